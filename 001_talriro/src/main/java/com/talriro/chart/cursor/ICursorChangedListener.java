package com.talriro.chart.cursor;

/**
 * Listens to the moves of the cursor of linked chart views.
 */
public interface ICursorChangedListener {

	/**
	 * @param e the event with the new positions
	 */
	void cursorChanged(CursorChangedEvent e);
}
