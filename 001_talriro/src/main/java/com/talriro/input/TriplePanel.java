/*
 * Lays out one row of up to three components side by side with a BoxLayout, fixing the label and
 * field widths from the PanelMetrics. Subclasses call setComponents after super(pm). Each call
 * clears the row and rebuilds it, so it can be called again to swap components.
 */
package com.talriro.input;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A row of up to three components laid out with the widths of its panel metrics: a label, a field
 * and a third component (a check box, a button, ...).
 */
public class TriplePanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** The widths and gaps of the row. */
	protected final PanelMetrics metrics;

	/**
	 * @param pm the widths and gaps of the row
	 */
	public TriplePanel(PanelMetrics pm)
	{
		metrics = pm;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Splits the row gap between top and bottom and gives the odd pixel to the bottom: a gap
		// of 5 yields 2 above and 3 below.
		setBorder(new EmptyBorder(pm.getVGap() / 2, 0, pm.getVGap() - pm.getVGap() / 2, 0));
	}

	/**
	 * Puts the components into the row, replacing those set before.
	 * @param label the component of the label column, or null
	 * @param field the component of the field column, or null
	 * @param thirdComp the component of the third column, or null
	 */
	public void setComponents(Component label, Component field, Component thirdComp)
	{
		removeAll();
		// A label width of 0 or less drops both the label and its gap, so the field starts at the
		// left edge.
		if (label != null && metrics.getLabelWidth() > 0)
		{
			if (label instanceof JLabel && metrics.isLabelRight())
				((JLabel) label).setHorizontalAlignment(JLabel.RIGHT);
			add(sized(label, metrics.getLabelWidth()));
			add(javax.swing.Box.createRigidArea(new Dimension(metrics.getHGap(), 0)));
		}
		if (field != null)
			add(sized(field, metrics.getFieldWidth()));
		if (thirdComp != null)
		{
			add(javax.swing.Box.createRigidArea(new Dimension(metrics.getHGap(), 0)));
			// A third width of 0 or less leaves the third component at its own sizes instead of
			// forcing a width.
			add(metrics.getThirdWidth() > 0 ? sized(thirdComp, metrics.getThirdWidth()) : thirdComp);
		}
		// Trailing glue takes up any extra width, so the fixed-size columns stay packed to the
		// left.
		add(javax.swing.Box.createHorizontalGlue());
		revalidate();
	}

	/**
	 * Fixes the width of a component to the given one; the height is the row height of the metrics
	 * or the preferred height of the component.
	 */
	private Component sized(Component c, int width)
	{
		// With the sentinel height, the component's current preferred height is kept, so a size
		// set before this call, as TextAreaPanel does for its scroll pane, survives.
		int h = metrics.getHeight() != Integer.MIN_VALUE ? metrics.getHeight() : c.getPreferredSize().height;
		Dimension d = new Dimension(width, h);
		// Setting the preferred, minimum and maximum sizes to one value stops BoxLayout from
		// stretching or shrinking the component.
		c.setPreferredSize(d);
		c.setMinimumSize(d);
		c.setMaximumSize(d);
		if (c instanceof JComponent)
			((JComponent) c).setAlignmentY(CENTER_ALIGNMENT);
		return c;
	}
}
