/*
 * One renderer instance serves every table cell or list entry. Each get...RendererComponent call
 * first runs setValue, which picks the style through the subclass's toStyle and decides the text.
 * It then sets colors, font and border and returns itself for Swing to paint. paintComponent and
 * getPreferredSize read the style and text left by the last call, so they must follow it.
 */
package com.talriro.jfc.utility.renderer;

import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a style in a table cell or a list entry by letting the style paint itself. When the
 * style's description is to be rendered, the drawing takes the left part of the cell and the
 * description is written right of it.
 */
public abstract class StyleRenderer extends JPanel implements TableCellRenderer, ListCellRenderer<Object>
{
	private static final long serialVersionUID = 0L;

	/** the width of the drawing when the description is written beside it */
	private static final int DRAWING_WIDTH = 40;

	/**
	 * Transient, so a deserialized renderer has no style until the next render call.
	 */
	private transient RenderedSymbol style;
	private String text;

	/**
	 * Creates the renderer.
	 */
	protected StyleRenderer()
	{
		setOpaque(true);
	}

	/**
	 * @param value the value of the cell
	 * @return the style to draw, or null to write the value as text
	 */
	protected abstract RenderedSymbol toStyle(Object value);

	/**
	 * @param area the area of the drawing
	 * @return the size the style gets around the center of the area
	 */
	protected abstract Rectangle drawingSize(Rectangle area);

	private void setValue(Object value)
	{
		style = toStyle(value);
		// A style's text is its description only when the style asks for it to be rendered; a
		// value that is not a style is written through its toString.
		if (style != null)
			text = style.isDescriptionRendered() ? style.getDescription() : null;
		else
			text = value != null ? value.toString() : null;
	}

	/** {@inheritDoc} */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setValue(value);
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setFont(table.getFont());
		// Only the focused table cell gets a border; list entries never do.
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		return this;
	}

	/** {@inheritDoc} */
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		setValue(value);
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setFont(list.getFont());
		setBorder(null);
		return this;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Insets in = getInsets();
		Rectangle cell = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		boolean withText = text != null && text.length() > 0;
		Rectangle area = new Rectangle(cell);
		// For example, in a 200 px wide cell with text, the drawing is centered in the left 40 px
		// at x 20, and the text starts at 44.
		if (withText && style != null)
			area.width = Math.min(DRAWING_WIDTH, cell.width);
		if (style != null)
		{
			Point center = new Point(area.x + area.width / 2, area.y + area.height / 2);
			style.paint(g, center, drawingSize(area));
		}
		if (withText)
		{
			FontMetrics fm = g.getFontMetrics();
			// Without a style, the text starts 2 px into the cell.
			int x = style != null ? area.x + area.width + 4 : cell.x + 2;
			g.setColor(getForeground() != null ? getForeground() : Color.black);
			// Centers the text vertically: with height 20, ascent 12 and descent 3, the baseline
			// is at (20 + 12 - 3) / 2 = 14.
			g.drawString(text, x, cell.y + (cell.height + fm.getAscent() - fm.getDescent()) / 2);
		}
	}

	@Override
	public java.awt.Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		// Leaves room for the 40 px drawing plus 8 px, then the text. A font 15 px high gives a
		// height of 19, and the height is never below 18.
		int w = DRAWING_WIDTH + 8;
		if (text != null && text.length() > 0)
			w += fm.stringWidth(text);
		return new java.awt.Dimension(w, Math.max(fm.getHeight() + 4, 18));
	}

	@Override
	public String getToolTipText()
	{
		// The tooltip shows the description even when it is not written in the cell.
		return style != null ? style.getDescription() : text;
	}
}
