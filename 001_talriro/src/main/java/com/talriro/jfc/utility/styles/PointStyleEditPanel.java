/*
 * Shows one point style as a row of controls and builds an edited copy from them. setPointStyle
 * remembers the style and loads its values into the controls; getPointStyle clones that remembered
 * style and writes the current control values over it. The text field and the side box exist only
 * when the row is built with text editing, and both methods check them for null, so one class
 * serves rows with and without those columns.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.jfc.utility.renderer.PointStyleListRenderer;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a point style in one row: its description as label, the symbol, the size, the thickness,
 * the color and, if wanted, the decoration text and the side it is written on.
 */
public class PointStyleEditPanel extends EditRowPanel
{
	private static final long serialVersionUID = 0L;

	/**
	 * The columns of the row, in order.
	 */
	public enum COMPS
	{
		/** the description */
		LB_DESCR,
		/** the symbol */
		CB_SYMBOL,
		/** the size */
		CB_SIZE,
		/** the thickness */
		CB_THICKNESS,
		/** the color */
		BT_COLOR,
		/** the decoration text */
		TF_TEXT,
		/** the side of the decoration text */
		CB_TX_ORIENTATION
	}

	/**
	 * Fixed preferred size of the color button, so the color column has the same width in every
	 * row.
	 */
	private static final Dimension COLOR_SIZE = new Dimension(40, 22);

	private final JComboBox<PointStyle.Symbol> cbSymbol = new JComboBox<PointStyle.Symbol>(PointStyle.Symbol.values());
	private final JComboBox<PointStyle.Size> cbSize = new JComboBox<PointStyle.Size>(PointStyle.Size.values());
	private final JComboBox<RenderedSymbol.Thickness> cbThickness = new JComboBox<RenderedSymbol.Thickness>(
			RenderedSymbol.Thickness.values());
	private final ColorChooserButton btColor = new ColorChooserButton();
	private final JTextField tfText;
	private final JComboBox<PointStyle.Orientation> cbOrientation;
	/**
	 * The style last given to setPointStyle, possibly null; getPointStyle clones it, so values
	 * this row does not edit, such as the description, are carried into the result.
	 */
	private PointStyle edited;

	/**
	 * Creates a row whose label takes the width of its text.
	 *
	 * @param withText true to edit the decoration text and its side too
	 */
	public PointStyleEditPanel(boolean withText)
	{
		this(null, withText);
	}

	/**
	 * @param dims the sizes of the first columns, or null
	 * @param withText true to edit the decoration text and its side too
	 */
	public PointStyleEditPanel(Dimension[] dims, boolean withText)
	{
		// Both optional controls are created or left null together from the same flag; the null
		// checks in setPointStyle and getPointStyle rely on that.
		tfText = withText ? new JTextField(6) : null;
		cbOrientation = withText ? new JComboBox<PointStyle.Orientation>(PointStyle.Orientation.values()) : null;
		cbSymbol.setRenderer(new PointStyleListRenderer());
		btColor.setPreferredSize(COLOR_SIZE);
		label.setLabelFor(cbSymbol);
		// The array follows the order of COMPS: index 0, LB_DESCR, is null here, and the last two
		// entries are null when text editing is off.
		initRow(new JComponent[] {null, cbSymbol, cbSize, cbThickness, btColor, tfText, cbOrientation}, dims);
	}

	/**
	 * Shows a point style; its description becomes the label.
	 *
	 * @param style the style; null (a new object has none yet) shows the defaults of a style
	 */
	public void setPointStyle(PointStyle style)
	{
		edited = style;
		// The cast picks the String constructor; a style built from a null description supplies
		// the values shown for a new object.
		PointStyle ps = style != null ? style : new PointStyle((String) null);
		label.setText(ps.getDescription());
		cbSymbol.setSelectedItem(ps.getSymbol());
		cbSize.setSelectedItem(ps.getSize());
		cbThickness.setSelectedItem(ps.getThickness());
		btColor.setBackground(ps.getColor());
		if (tfText != null)
			tfText.setText(ps.getDecorationText());
		// A style without a text descriptor shows NORTH as its side.
		if (cbOrientation != null)
			cbOrientation.setSelectedItem(ps.getDecorationTextDescriptor() != null
					? ps.getDecorationTextDescriptor().getOrientation() : PointStyle.Orientation.NORTH);
	}

	/**
	 * @return a copy of the style shown, with the values chosen; without text editing the text
	 *         and its side stay those of the style shown
	 */
	public PointStyle getPointStyle()
	{
		// The result is always a new object, never the one given to setPointStyle, so the caller
		// decides whether to keep the changes.
		PointStyle ps = edited != null ? (PointStyle) edited.clone() : new PointStyle((String) null);
		ps.setSymbol((PointStyle.Symbol) cbSymbol.getSelectedItem());
		ps.setSize((PointStyle.Size) cbSize.getSelectedItem());
		ps.setThickness((RenderedSymbol.Thickness) cbThickness.getSelectedItem());
		ps.setColor(btColor.getBackground());
		if (tfText != null)
			ps.setDecorationText(tfText.getText());
		// A new descriptor built from the chosen side replaces whatever descriptor the cloned
		// style carried.
		if (cbOrientation != null)
			ps.setDecorationTextDescriptor(
					new PointStyle.TextDescriptor((PointStyle.Orientation) cbOrientation.getSelectedItem()));
		return ps;
	}
}
