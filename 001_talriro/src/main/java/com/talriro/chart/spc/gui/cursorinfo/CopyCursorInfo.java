/*
 * Copies the item rows selected in a cursor info table to the system clipboard as tab-separated
 * text. The constructor binds the action to the table's Ctrl+C key, so both the key and a menu
 * entry end in actionPerformed. That method builds the text with getTableSelection and hands it to
 * the clipboard. Rows whose column 0 value is not of item type, such as headlines, groups and
 * separators, are skipped.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.space.core.SpaceSystemProperties;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * This action handles the copy operation for the cursorInfo panel 
 */
public final class CopyCursorInfo extends AbstractAction
{
    private static final long serialVersionUID = 0L;
    private static final String TAB = "\t";
    private CursorInfoTable table;

	CopyCursorInfo(CursorInfoTable aTable)
    {
        table = aTable;
        putValue(Action.NAME, "Copy");
        // The accelerator shown in the menu is the release of Ctrl+C, while the table binding
        // below reacts to the press.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, true));
        replaceJTableDefaultControlC();
    }

    private void replaceJTableDefaultControlC()
    {
        KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
        InputMap im = table.getInputMap();
        ActionMap am = table.getActionMap();
        // This replaces the table's own Ctrl+C entry, so each new instance takes the key over from
        // the one before it.
        im.put(ctrlC, "copy_selection");
        am.put("copy_selection", this);
    }

    /**
     * handle the copy operation (trigger on ctrl-C)
     */
    public void actionPerformed(ActionEvent e)
    {
        String selectionStr = getTableSelection();

        StringSelection stringSelection = new StringSelection(selectionStr);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // An empty selection still reaches this line and puts an empty string on the clipboard.
        clipboard.setContents(stringSelection, null);
    }

    private String getTableSelection()
    {
        String selStr = "";

        int[] selectedRows = table.getSelectedRows();
        int[] selectedCols = table.getSelectedColumns();
        int numRows = selectedRows.length;
        int numcols = selectedCols.length;

        //nothing selected
        if ((numRows == 0) || (numcols == 0))
        {
        	return selStr;
        }

        TableModel model = table.getModel();

        //keep only the item rows
        List<SampleContextData> selectedItems = new ArrayList<>();
        for (int k = 0; k < selectedRows.length; k++)
        {
            int row = selectedRows[k];
            // Column 0 must hold a SampleContextData on every selected row; the whole item is read
            // from it whatever columns are selected.
            SampleContextData item = (SampleContextData) model.getValueAt(row, 0);
            if (item.getType() == SampleContextType.ITEM) selectedItems.add(item);
        }

        int numItems = selectedItems.size();
        for (int i = 0; i < numItems; i++)
        {
            SampleContextData item = selectedItems.get(i);
            for (int col: selectedCols)
            {
                if (col == 0)
                {
                    selStr = selStr.concat(item.getName() + TAB + item.getValue());
                    break;
                }
                else if (col == 1)
                {
                    selStr = selStr.concat(item.getValue());
                    break;
                }
            }
            // The separator goes only between lines, so two items give "A\t1", separator, "B\t2",
            // with nothing after the last line.
            if (i < numItems - 1) selStr = selStr.concat(SpaceSystemProperties.LINE_SEPARATOR);
        }

        return selStr;
    }


}
