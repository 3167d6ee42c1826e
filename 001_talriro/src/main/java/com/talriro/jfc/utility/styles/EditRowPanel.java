/*
 * Base for one-row editors laid out by a horizontal BoxLayout. A subclass creates its controls,
 * then calls initRow once with the column array, keeping slot 0 for the shared label. After that,
 * getSize and setSize read and write one kind of size for every column by index. A caller can take
 * the sizes from one row or a header and push them to other rows to line up the columns.
 * setReadOnly and dispose walk the same array from column 1 and leave the label alone.
 */
package com.talriro.jfc.utility.styles;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of edit components, left to right, whose sizes can be read and set column by column so
 * that a header and several rows line up. The first component is the label of the row. Sizes are
 * chosen by kind: 1 minimum, 2 preferred, 4 maximum.
 */
public abstract class EditRowPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** the label of the row */
	protected final JLabel label = new JLabel();

	/** the components of the row, by column; a null column is not shown */
	protected JComponent[] comps;

	/**
	 * Lays out the components with a gap of 5 pixels; a component of a given dimension gets it as
	 * its minimum, preferred and maximum size, the others keep their preferred size as all three.
	 *
	 * @param theComps the components by column; the first is the label
	 * @param dims the sizes of the first columns, or null
	 */
	protected void initRow(JComponent[] theComps, Dimension[] dims)
	{
		comps = theComps;
		comps[0] = label;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] == null)
				continue;
			// A given dimension wins; otherwise the component's current preferred size is used.
			// For example, dims {120x20} with a 60x22 combo in column 1 pins the label at 120x20
			// and the combo at 60x22.
			Dimension d = dims != null && i < dims.length && dims[i] != null ? dims[i] : comps[i].getPreferredSize();
			// Edit columns are always pinned to one size. The label is pinned only when dims has
			// entries; without them it keeps its natural, stretchable sizes.
			if (i > 0 || (dims != null && dims.length > 0))
				fix(comps[i], d);
			// The gap goes before every column but the first. Null columns were skipped above, so
			// they leave no gap.
			if (i > 0)
				add(Box.createRigidArea(new Dimension(5, 0)));
			add(comps[i]);
		}
	}

	private static void fix(JComponent c, Dimension d)
	{
		// Each setter gets its own copy, so the row never shares a Dimension with the caller or
		// between its sizes.
		c.setMinimumSize(new Dimension(d));
		c.setPreferredSize(new Dimension(d));
		c.setMaximumSize(new Dimension(d));
	}

	/**
	 * @param which 1 for the minimum, 2 for the preferred, 4 for the maximum sizes
	 * @return a copy of the sizes of the columns; an absent column has size 0x0
	 */
	public Dimension[] getSize(int which)
	{
		Dimension[] dims = new Dimension[comps.length];
		for (int i = 0; i < comps.length; i++)
		{
			// A missing column still gets an entry, so indexes stay the same in every row. Any
			// value of which other than 1 or 4 reads the preferred size.
			if (comps[i] == null)
				dims[i] = new Dimension(0, 0);
			else if (which == 1)
				dims[i] = new Dimension(comps[i].getMinimumSize());
			else if (which == 4)
				dims[i] = new Dimension(comps[i].getMaximumSize());
			else
				dims[i] = new Dimension(comps[i].getPreferredSize());
		}
		return dims;
	}

	/**
	 * @param dims the sizes of the columns
	 * @param which 1 for the minimum, 2 for the preferred, 4 for the maximum sizes
	 */
	public void setSize(Dimension[] dims, int which)
	{
		// Only indexes present in both arrays are changed; a null entry leaves its column as it
		// is.
		for (int i = 0; i < comps.length && i < dims.length; i++)
		{
			if (comps[i] == null || dims[i] == null)
				continue;
			if (which == 1)
				comps[i].setMinimumSize(new Dimension(dims[i]));
			else if (which == 4)
				comps[i].setMaximumSize(new Dimension(dims[i]));
			else
				comps[i].setPreferredSize(new Dimension(dims[i]));
		}
		// Revalidating makes the layout pick up the new sizes.
		revalidate();
	}

	/**
	 * @param c the mnemonic of the label, which focuses the first edit component
	 */
	public void setMnemonic(char c)
	{
		label.setDisplayedMnemonic(c);
	}

	/**
	 * @param isReadOnly true to disable all edit components
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		// Starts at 1, so the label stays enabled.
		for (int i = 1; i < comps.length; i++)
		{
			if (comps[i] != null)
				comps[i].setEnabled(!isReadOnly);
		}
	}

	/**
	 * Releases the components; the row is not used afterwards.
	 */
	public void dispose()
	{
		// Chooser buttons drop their click listener before all components are removed from the
		// row.
		for (int i = 1; i < comps.length; i++)
		{
			if (comps[i] instanceof ColorChooserButton)
				((ColorChooserButton) comps[i]).dispose();
		}
		removeAll();
	}
}
