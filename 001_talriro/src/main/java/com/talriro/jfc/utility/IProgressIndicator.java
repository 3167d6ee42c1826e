package com.talriro.jfc.utility;

/**
 * Shows that a long operation runs.
 */
public interface IProgressIndicator
{
	/**
	 * @param title the text shown while the operation runs
	 */
	void startProgressDisplay(String title);

	/**
	 * Ends the display.
	 */
	void stopProgressDisplay();
}
