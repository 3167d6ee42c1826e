/*
 * Adapts a list of sample context items to a two-column JTable. The list is kept, not copied, so
 * its size must not change unless the table is told, or the row indexes go out of range.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model of the cursor info table: one row per item, two columns (name and value).
 * Both cells of a row hold the item itself; the renderer shows its name or its value.
 */
final class CursorInfoTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private final List<SampleContextData> items;

    /**
     * @param theItems the rows, kept as given
     */
    CursorInfoTableModel(List<SampleContextData> theItems)
    {
        items = theItems;
    }

    public int getRowCount()
    {
        return items.size();
    }

    public int getColumnCount()
    {
        // Fixed at two: column 0 is headed by the localized name label, and every other index by
        // the value label.
        return 2;
    }

    @Override
    public String getColumnName(int column)
    {
        return column == 0 ? Localizer.localize(CursorInfoTableModel.class, "label.name", "Name")
                           : Localizer.localize(CursorInfoTableModel.class, "label.value", "Value");
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The column index is ignored, and a row outside the list throws
        // IndexOutOfBoundsException, as List.get does.
        return items.get(rowIndex);
    }
}
