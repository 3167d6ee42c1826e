/*
 * A panel whose insets come from one stored Insets object rather than from its border. The
 * constructors compute that object from an optional titled border plus margins. Both getInsets
 * variants report it, so layout managers use these values. Because getInsets hands out the stored
 * object, changes to it take effect at the next layout; setInsets replaces it and revalidates.
 */
package com.talriro.jfc.utility;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel with an optional titled frame and insets that callers may change in place.
 */
public class CamPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** The insets of the panel; getInsets hands out this object, so callers can adjust it. */
	private Insets insets;

	/**
	 * Creates a panel without frame.
	 */
	public CamPanel()
	{
		this(null, 0, 0);
	}

	/**
	 * Creates a panel framed with a title.
	 * @param title the title of the frame
	 */
	public CamPanel(String title)
	{
		// A framed panel gets a margin of five on each side.
		this(title, 5, 5);
	}

	/**
	 * Creates a panel framed with a title and inner margins.
	 * @param title the title of the frame, or null for no frame
	 * @param vMargin the margin above and below the contents
	 * @param hMargin the margin left and right of the contents
	 */
	public CamPanel(String title, int vMargin, int hMargin)
	{
		if (title != null)
		{
			Border b = BorderFactory.createTitledBorder(title);
			setBorder(b);
			// The border's insets are measured against this panel and the margins are added.
			// Example: border insets 16, 2, 2, 2 with margins 5 and 5 give insets 21, 7, 7, 7.
			Insets bi = b.getBorderInsets(this);
			insets = new Insets(bi.top + vMargin, bi.left + hMargin, bi.bottom + vMargin, bi.right + hMargin);
		}
		else
		{
			// Without a title no border is set; the no-argument constructor therefore yields
			// all-zero insets.
			insets = new Insets(vMargin, hMargin, vMargin, hMargin);
		}
	}

	/**
	 * @param anInsets the new insets of the panel
	 */
	public void setInsets(Insets anInsets)
	{
		insets = anInsets;
		revalidate();
	}

	/**
	 * @return the insets object of the panel itself (not a copy)
	 */
	@Override
	public Insets getInsets()
	{
		return insets;
	}

	@Override
	public Insets getInsets(Insets in)
	{
		// Copies the values into the caller's object, which must not be null.
		in.set(insets.top, insets.left, insets.bottom, insets.right);
		return in;
	}
}
