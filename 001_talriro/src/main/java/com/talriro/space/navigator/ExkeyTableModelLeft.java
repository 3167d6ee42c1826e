/*
 * Shows the same rows as name and filter instead of description. When the inherited editable flag
 * is set, the filter column can be edited in place, and changes are written back into the row
 * object.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.utility.Localizer;

public class ExkeyTableModelLeft<E> extends ExkeyTableModel<E> {
    
    private static final long serialVersionUID = 0L;

    @Override
    public String getColumnName(int pCol) {
        if (pCol == 0)
            return Localizer.localize(this, "label.name", "Name");

        return Localizer.localize(this, "label.value", "Value");
    }

    @Override
    public Object getValueAt(int pRow, int pCol) {
        DataExkeyValueExclude tmpValue = (DataExkeyValueExclude) data.elementAt(pRow);

        switch (pCol) {
        case 0 :
            return tmpValue.getName();
        case 1 :
            return tmpValue.getFilter();
        default:
            return "false";
        }
    }

    public boolean isCellEditable(int pRow, int pCol) {
        if (editable && pCol == 1)
            return true;

        return false;
    }

    public void setValueAt(Object pNew, int pRow, int pCol) {
        // Only the filter column is writable; the new value must be a String, otherwise the cast
        // throws ClassCastException.
        if (pCol != 1)
            return;

        ((DataExkeyValueExclude) data.elementAt(pRow)).setFilter((String) pNew);
        // Listeners are told of the single changed cell so the view redraws it.
        fireTableCellUpdated(pRow, pCol);
    }

}
