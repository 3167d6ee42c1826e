/*
 * Edits a LineStyle in one EditRowPanel row. setLineStyle remembers the style, shows its
 * description as the label and loads dash style, thickness and color into the controls.
 * getLineStyle applies the current control values to edited.clone(), or to a new default LineStyle
 * when nothing was shown. Fields the row does not edit, such as the description, therefore come
 * from the style that was shown.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.jfc.utility.renderer.LineStyleListRenderer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits a line style in one row: its description as label, the dash style, the thickness and the
 * color.
 */
public class LineStyleEditPanel extends EditRowPanel
{
	private static final long serialVersionUID = 0L;

	/**
	 * The columns of the row, in order.
	 */
	public enum COMPS
	{
		/** the description */
		LB_DESCR,
		/** the dash style */
		CB_STYLES,
		/** the thickness */
		CB_THICKNESS,
		/** the color */
		BT_COLOR
	}

	private static final Dimension COLOR_SIZE = new Dimension(40, 22);

	private final JComboBox<LineStyle.Style> cbStyles = new JComboBox<LineStyle.Style>(LineStyle.Style.values());
	private final JComboBox<RenderedSymbol.Thickness> cbThickness = new JComboBox<RenderedSymbol.Thickness>(
			RenderedSymbol.Thickness.values());
	private final ColorChooserButton btColor = new ColorChooserButton();
	private LineStyle edited;

	/**
	 * Creates a row whose label takes the width of its text.
	 */
	public LineStyleEditPanel()
	{
		this(null);
	}

	/**
	 * @param dims the sizes of the first columns (usually only the label), or null
	 */
	public LineStyleEditPanel(Dimension[] dims)
	{
		cbStyles.setRenderer(new LineStyleListRenderer());
		// Set before initRow, which then pins the button's minimum and maximum to this size.
		btColor.setPreferredSize(COLOR_SIZE);
		label.setLabelFor(cbStyles);
		// dims can pin the label to a width shared with a header or with other rows.
		initRow(new JComponent[] {null, cbStyles, cbThickness, btColor}, dims);
	}

	/**
	 * Shows a line style; its description becomes the label.
	 *
	 * @param ls the style, not null
	 */
	public void setLineStyle(LineStyle ls)
	{
		edited = ls;
		// A null style fails here, at the first call on it.
		label.setText(ls.getDescription());
		cbStyles.setSelectedItem(ls.getStyle());
		cbThickness.setSelectedItem(ls.getThickness());
		btColor.setBackground(ls.getColor());
	}

	/**
	 * @return a copy of the style shown, with the dash style, thickness and color chosen
	 */
	public LineStyle getLineStyle()
	{
		LineStyle ls = edited != null ? (LineStyle) edited.clone() : new LineStyle();
		ls.setStyle((LineStyle.Style) cbStyles.getSelectedItem());
		ls.setThickness((RenderedSymbol.Thickness) cbThickness.getSelectedItem());
		Color c = btColor.getBackground();
		ls.setColor(c);
		return ls;
	}
}
