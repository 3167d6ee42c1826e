/*
 * Represents one process indicator as an editable table row with a name, key, min, max, three
 * limits and a greater-is-better choice. Each numeric field has a current value and a default; the
 * constructor built from DataProcIndex fills only the defaults, and initFromDefaults copies them
 * into the current values. getColumnCount shows either all eight columns or only name and key,
 * depending on the left flag. Columns 2 to 6 are edited as doubles with a range validator, and
 * identity for equals and hashCode is the key alone.
 */
package com.talriro.space.qr.data;

import com.talriro.input.AutomaticDecimalFormat;
import com.talriro.input.validators.DoubleRangeValidator;
import com.talriro.input.validators.IValidator;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

public final class DataProcessIndex extends DefaultCamTableEntry implements Cloneable {

    private String indexName, shortName, key;
    /**
     * Current values edited in the table; a null value means no limit, as isNoLimit checks.
     */
    private Double limit1, limit2, limit3, min, max;
    /**
     * Defaults that initFromDefaults restores into the current values.
     */
    private Double limit1Default, limit2Default, limit3Default,
            minDefault, maxDefault;
    private String format;
    /**
     * Static list shared by every instance: index 0 means greater is better and index 1 means
     * worse.
     */
    private static CamVector<String> vstat = new CamVector<String>();

    static {
        vstat.add("better");
        vstat.add("worse");
    }
    /**
     * When true the row shows all eight columns; otherwise only name and key.
     */
    private boolean left;
    /**
     * Each instance has its own selection over the shared list, shown as column 7.
     */
    private DefaultVectorTableEntry<String> vte = new DefaultVectorTableEntry<String>(DataProcessIndex.vstat, 0);

    public DataProcessIndex() {
    }

    /**
     * Sets current values only; clone uses it and then adds defaults and format.
     */
    DataProcessIndex(final String pIndexName, final String pShortName,
            final String pKey, final Double pLimit1, final Double pLimit2,
            final Double pLimit3, final Double pMin, final Double pMax,
            final boolean pGreaterBetter) {
        this.indexName = pIndexName;
        this.shortName = pShortName;
        this.key = pKey;
        this.limit1 = pLimit1;
        this.limit2 = pLimit2;
        this.limit3 = pLimit3;
        this.min = pMin;
        this.max = pMax;
        this.vte.setSelectedIndex(pGreaterBetter ? 0 : 1);
    }

    /**
     * Fills defaults but not current limits, so min, max and the limits stay null until
     * initFromDefaults is called.
     */
    public DataProcessIndex(final DataProcIndex procInd) {
        setIndexName(procInd.getName());
        setShortName(procInd.getShortName());
        setKey(procInd.getKey());
        setDefaults(procInd.getLimit1Def(),
                procInd.getLimit2Def(),
                procInd.getLimit3Def(),
                procInd.getMinDef(),
                procInd.getMaxDef());
        setFormat(procInd.getFormat());
    }

    public DataProcessIndex clone() {
        // Builds a new instance with its own selection entry; the left flag is not passed on, so
        // the copy starts with left false and two columns.
        final DataProcessIndex obj2 = new DataProcessIndex(this.indexName,
                this.shortName,
                this.key,
                this.limit1,
                this.limit2,
                this.limit3,
                this.min,
                this.max,
                vte.getSelectedIndex() == 0);
        obj2.setDefaults(
                limit1Default,
                limit2Default,
                limit3Default,
                minDefault,
                maxDefault);
        obj2.setFormat(format);

        return obj2;
    }

    public Double getMin() {
        return this.min;
    }

    public void setMin(Double newMin) {
        this.min = newMin;
    }

    public Double getMax() {
        return this.max;
    }

    public void setMax(Double newMax) {
        this.max = newMax;
    }

    void setDefaults(final Double pLimit1,
            final Double pLimit2,
            final Double pLimit3,
            final Double pMin,
            final Double pMax) {
        this.limit1Default = pLimit1;
        this.limit2Default = pLimit2;
        this.limit3Default = pLimit3;
        this.minDefault = pMin;
        this.maxDefault = pMax;
    }

    /**
     * Overwrites any edited values, nulls included, with the stored defaults.
     */
    public void initFromDefaults() {
        this.limit1 = this.limit1Default;
        this.limit2 = this.limit2Default;
        this.limit3 = this.limit3Default;
        this.min = this.minDefault;
        this.max = this.maxDefault;
    }

    public static boolean isNoLimit(final Double limit) {
        return limit == null;
    }

    // pojo stuff

    @Override
    public boolean equals(Object other) {
        // Only the key counts, so two indices with the same key but different limits are equal;
        // getKey() must be non-null here.
        if (other instanceof DataProcessIndex)
        {
            final DataProcessIndex obj2 = (DataProcessIndex) other;

            if (this.getKey().equals(obj2.getKey())) {
                return true;
            }

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the key alone; a null key throws here.
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        // Missing limits print as "null".
        return getIndexName() + ", l1=" + this.limit1 + ", l2=" + this.limit2 +
                ", l3=" + this.limit3 + ", min=" + this.min + ", max=" +
                this.max;
    }

    public String getIndexName() {
        return this.indexName;
    }

    public void setIndexName(String newIndexName) {
        this.indexName = newIndexName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String newShortName) {
        this.shortName = newShortName;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String newKey) {
        this.key = newKey;
    }

    public Double getLimit1() {
        return this.limit1;
    }

    public void setLimit1(Double newLimit1) {
        this.limit1 = newLimit1;
    }

    public Double getLimit2() {
        return this.limit2;
    }

    public void setLimit2(Double newLimit2) {
        this.limit2 = newLimit2;
    }

    public Double getLimit3() {
        return this.limit3;
    }

    public void setLimit3(Double newLimit3) {
        this.limit3 = newLimit3;
    }

    /**
     * Selection index 0 stands for "better", as set up in the static list.
     */
    public boolean isGreaterBetter() {
        return (vte.getSelectedIndex() == 0);
    }

    public void setGreaterBetter(boolean newGreaterBetter) {
        this.vte.setSelectedIndex(newGreaterBetter ? 0 : 1);
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String newFormat) {
        this.format = newFormat;
    }

    public void setLeft(boolean isLeft) {
        this.left = isLeft;
    }

    public String getColumnName(int c) {
        switch (c) {
            case 0:
                return Localizer.localize(this, "label.name", "Name");
            case 1:
                return Localizer.localize(this, "label._key", "Key");
            case 2:
                return Localizer.localize(this, "label.min", "Min");
            case 3:
                return Localizer.localize(this, "label.max", "Max");
            case 4:
                return Localizer.localize(this, "label.limit1", "Limit1");
            case 5:
                return Localizer.localize(this, "label.limit2", "Limit2");
            case 6:
                return Localizer.localize(this, "label.limit3", "Limit3");
            case 7:
                return Localizer.localize(this, "label.greater_means",
                        "Greater means...");
        }
        return Localizer.localize(this, "label.unknown", "unknown");
    }

    public int getColumnCount() {
        // Eight columns when left is set, otherwise only columns 0 and 1.
        return (this.left) ? 8 : 2;
    }

    public Object getColumnValue(int c) {
        switch (c) {
            case 0:
                return getIndexName();
            case 1:
                return getKey();
            case 2:
                return getMin();
            case 3:
                return getMax();
            case 4:
                return getLimit1();
            case 5:
                return getLimit2();
            case 6:
                return getLimit3();
            case 7:
                // Returns the selection entry itself rather than its text, so the table can edit
                // it.
                return this.vte;
        }
        return null;
    }

    public void setColumnValue(Object o, int c) {
        // Column 7 is handled through the selection entry, so it is skipped here.
        if (c == 7) {
            return;
        }
        
        // Runs for every column except 7, so o must be a Double or null; columns 0 and 1 then pass
        // through the switch unchanged.
        Double d = (Double) o;
        
        switch (c) {
            case 2:
                setMin(d);
                break;
            case 3:
                setMax(d);
                break;
            case 4:
                setLimit1(d);
                break;
            case 5:
                setLimit2(d);
                break;
            case 6:
                setLimit3(d);
                break;
        }
    }

    public boolean isColumnValueEditable(int c) {
        // Name and key, columns 0 and 1, are read-only.
        return c >= 2;
    }

    public int getDefaultColumnWidth(int c) {
        switch (c) {
            case 0:
                // The name column is wider than the rest.
                return 242;
            default:
                return 60;
        }
    }
    
    @Override
    public IValidator getValidator(final int col, final Object value) { 
        // The same columns that setColumnValue writes as doubles get a validator over the whole
        // finite double range; other columns use the superclass validator.
        if (col == 2 || col == 3 || col == 4 || col == 5 || col == 6) {
            return new DoubleRangeValidator(-Double.MAX_VALUE, Double.MAX_VALUE, true, new AutomaticDecimalFormat());
        }
        return super.getValidator(col, value);
    }
}
