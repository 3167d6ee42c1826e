/*
 * One text area serves as the stamp for every cell; each call resets the font, colors and text, so
 * nothing from the previously painted cell carries over into the next.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer showing the cell as wrapped, multi-line text in the table's colors and
 * font. Subclasses adjust the returned text area.
 */
class TextAreaCellRenderer extends JTextArea implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;

    TextAreaCellRenderer()
    {
        // Wrapping at word boundaries spreads long values over several lines instead of cutting
        // them; the row height is not set here.
        setLineWrap(true);
        setWrapStyleWord(true);
        // Opaque so that the background set on each call is actually painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
        setFont(table.getFont());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // A null cell shows as empty text rather than the word null.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
