/*
 * Adapts a list of DataExkeyValueExclude rows, held in the inherited data vector, to a two-column
 * table of name and description. Rows enter through addRow, which keeps them ordered by id and
 * notifies table listeners of the insertion.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.AbstractMoveTableModel;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.utility.Localizer;

public class ExkeyTableModel<E> extends AbstractMoveTableModel<E> {
    
    private static final long serialVersionUID = 0L;

    public ExkeyTableModel() {
    }
    
    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int pCol) {
        if (pCol == 0)
            return Localizer.localize(this, "label.name", "Name");

        return Localizer.localize(this, "label.description", "Description");
    }

    public Object getValueAt(int pRow, int pCol) {
        // Each element is cast to DataExkeyValueExclude whatever E is, so only such objects may be
        // stored.
        DataExkeyValueExclude tmpValue = (DataExkeyValueExclude) data.elementAt(pRow);

        switch (pCol) {
        case 0 :
            return tmpValue.getName();
        case 1 :
            return tmpValue.getDescription();
        default:
            return "false";
        }
    }

    public void addRow(Object pRow) {
        short id = ((DataExkeyValueExclude) pRow).getId();
        DataExkeyValueExclude exkey;

        int idx;

        // insert before the first row with a greater id to keep rows sorted by id
        for (idx = 0; idx < data.size(); idx++) {
            exkey = (DataExkeyValueExclude) data.elementAt(idx);
            if (exkey.getId() > id)
                break;
        }

        // Equal ids land after the existing ones: with ids 1, 3, 5, adding id 3 stops at index 2
        // and gives 1, 3, 3, 5.
        data.insertElementAt((E) pRow, idx);
        fireTableRowsInserted(idx, idx);	  
    }
}
