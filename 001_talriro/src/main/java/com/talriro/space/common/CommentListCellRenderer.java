package com.talriro.space.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* This <code>JPanel</code> is used as a cell renderer to display the comments
* in the <code>CommentEntryPanel</code>.
* 
*/ 
public final class CommentListCellRenderer implements TableCellRenderer {

    // paints the cell with the acoutriments, this panel will be returned as *the*
    // renderer. 
    JPanel pnRenderer = new JPanel() {

                    /**
                     * Auto-generated UID.
                     */
                    private static final long serialVersionUID = 0L;

                    public void paint(Graphics g) {
                        g.setColor(back);
                        // The whole cell is filled first, since this paint replaces the panel's
                        // normal painting.
                        g.fillRect(0, 0, getSize().width, getSize().height); // fill
                                                                             // back
                                                                             // first.

                        if (focused && selected) {
                            g.setColor(Color.yellow);
                            g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
                        }

                        g.setColor(fore); // set foreground color (text color)
                        // The baseline sits 5 pixels above the font height; with a font height of
                        // 16 the name is drawn at y = 11. Only the comment's name is drawn, never
                        // its text.
                        g.drawString(name, 2, g.getFontMetrics().getHeight() - 5); // baseline
                                                                                   // offset
                                                                                   // of the text
                    }
                }; // of JPanel

    private Color back, fore;

    // Color of both the background and the foreground (text)

    private String name;

    // name of the comment to be displayed

    private boolean focused, selected;

    // boolean variables to decide wether to draw the string selected or not or
    // with the rectangle
    // around the cell

    /**
     * <p>
     * Ctor.
     * </p>
     * 
     */
    CommentListCellRenderer() {
        pnRenderer.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
        // One panel serves all cells. These fields hold the state of the cell being rendered, and
        // paint reads them when Swing paints that cell right after this call. The table's focus is
        // used rather than hasFocus, so while the table has focus every selected cell gets the
        // yellow frame.
        focused = table.hasFocus();

        selected = isSelected;
        // Only Comment values are rendered; anything else gets null instead of a component.
        if (value instanceof Comment) {
            Comment comm = (Comment)value;

            name = comm.getName();

            // Selectable comments use system colours, with inactive text while the table is
            // disabled.
            if (comm.isSelectable()) {
                if (!table.isEnabled()) {
                    back = SystemColor.window;
                    fore = SystemColor.textInactiveText;
                } else if (isSelected) {
                    back = SystemColor.textHighlight;
                    fore = SystemColor.textHighlightText;
                } else {
                    back = SystemColor.window;
                    fore = SystemColor.textText;
                }
            } // comments that cannot be selected get their own colors
            else {
                // Comments that are not selectable use orange when selected and light gray
                // otherwise, even in a disabled table.
                if (isSelected) {
                    back = Color.orange;
                    fore = Color.black;
                } else {
                    back = Color.lightGray;
                    fore = Color.black;
                }
            }

            return pnRenderer;
        }
        // must be something else
        else
            return null;

    }

}
