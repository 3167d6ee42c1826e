/*
 * Paints each cursor info cell as a text area. Column 0 shows the item's name and other columns
 * show its value, with font and colors chosen by the item type. Item rows are grown while painting
 * so that multi-line values fit; heights are only raised here, and separator heights are set by
 * the table.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

final class CursorInfoTableRenderer extends TextAreaCellRenderer
{
    private static final long serialVersionUID = 1L;

    public static final int SEP_ROW_HEIGHT = 5;

    /**
     * This is the vertical space added per text line on top of the font size: 3 when Swing uses
     * the system font settings, otherwise 4.
     */
    private static final int ITEM_ROW_HEIGHT_OFFSET = "true".equals(System.getProperty("swing.useSystemFontSettings")) ? 3 : 4;
    private static final int CELL_HEIGHT_OFFSET = 3;

    /**
     * These fonts are read once at class load from the look and feel, so a later look-and-feel
     * change does not reach them.
     */
    private static final Font FONT_FOR_ITEM = UIManager.getFont("TextField.font");
    private static final Font FONT_FOR_HEADLINE = FONT_FOR_ITEM.deriveFont(Font.BOLD);

    private static final Color COLOR_FOR_SEPARATOR = new Color(200, 200, 200);

    public Component getTableCellRendererComponent(
                                                   JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component component = super
                .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Cells whose component is not a text area, or whose value is not a SampleContextData, get
        // null.
        if (!(component instanceof JTextArea))
            return null;

        if (!(value instanceof SampleContextData))
            return null;

        JTextArea textArea = (JTextArea) component;

        SampleContextData item = (SampleContextData) value;

        String valueStr = item.getValue();

        textArea.setText(column == 0 ? item.getName() : valueStr);

        Font textFont = textArea.getFont();
        // The height is measured with the font the text area holds before this call sets the item
        // font.
        int itemRowHeight = textFont.getSize() + ITEM_ROW_HEIGHT_OFFSET;

        int lineCount = textArea.getLineCount();
        if (item.getType() == SampleContextType.ITEM) //adjust the row height
        {
            // Example: font size 12 and offset 4 give 16 per line, so two lines give 2 * 16 + 3 =
            // 35. A row of height 16 is raised to 35. A row of 34 or more is left alone because of
            // the minus one, and rows never shrink here.
            int cellHeight = lineCount * itemRowHeight + CELL_HEIGHT_OFFSET;
            if (cellHeight - 1 > table.getRowHeight(row)) table.setRowHeight(row, cellHeight);
 
            textArea.setFont(FONT_FOR_ITEM);
        }
        else if ( (item.getType() == SampleContextType.GROUP) || 
        		  (item.getType() == SampleContextType.HEADLINE) )
        {
            textArea.setFont(FONT_FOR_HEADLINE);
        }

        //apply adjustments for every cell 
        if ( (item.getType() == SampleContextType.ITEM) && 
        	 (column == 0) )
        {
            if (isSelected)
            {
                textArea.setBackground(SystemColor.textHighlight);
                textArea.setForeground(Color.WHITE);

                //set the selected color also at the next column
                TableCellRenderer rendererNextCol = table.getCellRenderer(row, column + 1);
                JTextArea textAreaNextCol = (JTextArea) rendererNextCol
                        .getTableCellRendererComponent(table, value, true, false, row, column + 1);
                textAreaNextCol.setText(item.getName());
                textAreaNextCol.setBackground(SystemColor.textHighlight);
                textAreaNextCol.setForeground(Color.WHITE);
            }
            else
            {
                textArea.setBackground(SpcChartSetup.COLOR_LIGHT_GRAY);
                textArea.setForeground(Color.BLACK);
            }

        }
        else if ( (item.getType() == SampleContextType.ITEM) && 
        		  (column == 1) )
        {
            // Unselected value cells keep whatever colors the base renderer set.
            if (isSelected)
            {
                textArea.setBackground(SystemColor.textHighlight);
                textArea.setForeground(Color.WHITE);
            }
        }
        else if (item.getType() == SampleContextType.HEADLINE)
        {
            textArea.setBackground(SystemColor.activeCaption);
            textArea.setForeground(SystemColor.activeCaptionText);
            textArea.setFont(FONT_FOR_HEADLINE);
        }
        else if (item.getType() == SampleContextType.GROUP)
        {
            textArea.setBackground(SystemColor.inactiveCaption);
            textArea.setForeground(SystemColor.inactiveCaptionText);
            textArea.setFont(FONT_FOR_HEADLINE);
        }
        else if (item.getType() == SampleContextType.SEP)
        {
            // Separators get only a background color here; their height comes from the table.
            textArea.setBackground(COLOR_FOR_SEPARATOR);
        }

        return textArea;
    }

}
