package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.qr.data.ClassIdentifiers;
import com.talriro.utility.Localizer;

/**
 * Table row for one StatCalcFormula. Equality, hash code and sort order all depend only on the
 * formula id.
 */
final class FormulaTableEntry extends DefaultCamTableEntry {
    private StatCalcFormula formula;
    private boolean smallTable;

    /**
     * A new formula table entry.
     * @param aFormula  The formula to be represented by the entry.
     */
    FormulaTableEntry(final StatCalcFormula aFormula) {
        super();
        formula = aFormula;
    }

    /**
     * Return the number of columns contained in the StatCalc formula table.
     */
    public int getColumnCount() {
        // Small mode shows only the id and name columns. Otherwise the count follows the
        // data-field identifier array, and every column past index 1 shows the name.
        return  ((smallTable == true) ?
            2
            :
            ClassIdentifiers.DATA_FIELDS_DATA_PARAMETERS_NODE.length);
    }

    /**
     * Set the table in small mode.
     * A small table does not show all data fields.
     * @param newSmallTable True the table should be in small mode.
     */
    public void setSmallTable(boolean newSmallTable) {
        smallTable = newSmallTable;
    }

    /**
     * Is the table in small mode.
     * A small table does not show all data fields.
     * @return True if table is in small mode.
     */
    public boolean isSmallTable() {
        return smallTable;
    }

    /**
     * Return the name of the column for a specified index.
     */
    public String getColumnName(int col) {
        switch (col) {
            case 0: return Localizer.localize(this, "label.id", "Id");
            case 1: return Localizer.localize(this, "label.name", "Name");
        }

        // Any index above 1 falls back to the name label, so extra columns repeat the name.
        return Localizer.localize(this, "label.name", "Name");
    }

    /**
     * Return the column value for a param index.
     */
    public Object getColumnValue(int col) {
        switch (col) {
            case 0: return formula.getId();
            case 1: return formula.getName();
        }

        // Any index above 1 falls back to the name, matching getColumnName.
        return formula.getName();
    }

    /**
     * Editing of table values enable.
     */
    public boolean isColumnValueEditable(int col) {
        // Editability depends only on isLeft(), whatever the column.
        return ((isLeft()) ? true : false);
    }

    /**
     * Get the default width of each column.
     */
    public int getDefaultColumnWidth(int col) {
        switch (col) {
            case 0:
                return 40;

            case 1:
                return 300;
        }

        return 300;
    }

    /**
     * Return the id of the formula.
     * @return The id of the formula.
     */
    public String getFormulaId() {
        return Integer.toString(formula.getId());
    }

    /**
     * Return the name of the formula.
     * @return The name of the formula.
     */
    public String getFormulaName() {
        return formula.getName();
    }

    /**
     * Return the formula item.
     * @return The formula item.
     */
    StatCalcFormula getFormula() {
        return formula;
    }

    /**
     * Check whether two formula table entries correspond to the same formula.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof FormulaTableEntry)) {
            return false;
        }

        // Only ids are compared, so entries with different names but the same id are equal;
        // hashCode matches this.
        return getFormula().getId() == ((FormulaTableEntry) obj).getFormula().getId();
    }

    /**
     * Compare two table entries in order to support the sort feature.
     * @param o The other table entry to be compare with.
     * @return The result of the comparison which is one of:
     * <ul>
     * <li> <b>-1</b> : The id of this entry is smaller than the id of param.
     *      entry.
     * <li> <b>0</b>  : The two entries are equal, i.e. have the same formula id.
     * <li> <b>1</b>  : The id of the parameter entry is smaller than the id
     *      of this entry.
     * </ul>
     */
    public int compareTo(FormulaTableEntry o) {
        // Explicit comparisons rather than subtracting ids, which could overflow: 2000000000 -
        // (-2000000000) wraps to a negative int.
        return ((formula.getId() < o.getFormula().getId()) ? -1 :
            (formula.getId() > o.getFormula().getId()) ? 1 : 0);
    }

    /**
     * Return the formula id hash code.
     */
    public int hashCode() {
        // The id itself is the hash, so equal entries always hash alike.
        return formula.getId();
    }
}
