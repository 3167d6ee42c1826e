/*
 * Wraps a JProgressBar with a caption in front and a text painted on the bar, and passes value and
 * range calls on to the bar. No call here changes the bar's range, so it stays JProgressBar's
 * default of 0 to 100.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress bar with a caption label in front and an info text written on the bar.
 */
public class ProgressPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final JLabel lbProgress = new JLabel(Localizer.localize(ProgressPanel.class, "label.progress", "Progress"));
	private final JProgressBar bar;

	/**
	 * @param orientation the orientation of the bar, SwingConstants.HORIZONTAL (0) or VERTICAL
	 */
	public ProgressPanel(int orientation)
	{
		super(new BorderLayout(5, 0));
		bar = new JProgressBar(orientation);
		bar.setStringPainted(true);
		// An empty string instead of null stops the bar from painting its percentage before
		// setInfoText is called.
		bar.setString("");
		add(lbProgress, BorderLayout.WEST);
		add(bar, BorderLayout.CENTER);
	}

	/**
	 * @return the caption label in front of the bar
	 */
	public JLabel getProgressLabel()
	{
		return lbProgress;
	}

	/**
	 * @param text the text written on the bar
	 */
	public void setInfoText(String text)
	{
		bar.setString(text);
	}

	/**
	 * @param v the progress, between the minimum and the maximum
	 */
	public void setValue(int v)
	{
		// The bar's model clamps values outside the minimum and maximum.
		bar.setValue(v);
	}

	/**
	 * @return the progress
	 */
	public int getValue()
	{
		return bar.getValue();
	}

	/**
	 * @return the smallest progress
	 */
	public int getMinimum()
	{
		return bar.getMinimum();
	}

	/**
	 * @return the largest progress
	 */
	public int getMaximum()
	{
		return bar.getMaximum();
	}
}
