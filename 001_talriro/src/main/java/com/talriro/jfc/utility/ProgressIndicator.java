/*
 * Shows a running, indeterminate progress bar with an optional caption while a long operation
 * runs. startProgressDisplay and stopProgressDisplay switch the bar on and off and keep the
 * running flag up to date. stopThread and dispose read that flag, so they stop the display only
 * while it runs.
 */
package com.talriro.jfc.utility;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A running progress bar with a text, shown while a long operation runs.
 */
public class ProgressIndicator extends JPanel implements IProgressIndicator
{
	private static final long serialVersionUID = 0L;

	private JProgressBar bar = new JProgressBar();
	/**
	 * A single space keeps the label at its usual height while no text is shown.
	 */
	private JLabel label = new JLabel(" ");
	private boolean running;

	/**
	 * @param showText true to show the text beside the bar
	 */
	public ProgressIndicator(boolean showText)
	{
		super(new BorderLayout(5, 0));
		add(bar, BorderLayout.CENTER);
		if (showText)
			add(label, BorderLayout.WEST);
		bar.setVisible(false);
	}

	/** {@inheritDoc} */
	public void startProgressDisplay(String title)
	{
		running = true;
		label.setText(title);
		bar.setIndeterminate(true);
		bar.setVisible(true);
		// revalidate lays the panel out again now that the bar has become visible.
		revalidate();
	}

	/** {@inheritDoc} */
	public void stopProgressDisplay()
	{
		running = false;
		bar.setIndeterminate(false);
		bar.setVisible(false);
		// The label goes back to a single space instead of empty text, for the same height reason
		// as at construction.
		label.setText(" ");
	}

	/**
	 * Stops the running bar, e.g. when the operation was cancelled.
	 */
	public void stopThread()
	{
		if (running)
			stopProgressDisplay();
	}

	/**
	 * @param text a text shown beside the progress
	 */
	public void displayText(String text)
	{
		label.setText(text);
	}

	/**
	 * Stops the display and empties the panel.
	 */
	public void dispose()
	{
		stopThread();
		removeAll();
	}
}
