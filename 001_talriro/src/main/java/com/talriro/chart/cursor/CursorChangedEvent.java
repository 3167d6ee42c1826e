/*
 * Carries the cursor positions of all linked views; the constructor copies the given list, so the
 * caller's later changes to it do not show in the event.
 */
package com.talriro.chart.cursor;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Tells that the cursor moved; holds the cursor positions of all linked views.
 */
public class CursorChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<CursorPosition> cursorPositions;

	/**
	 * @param source the source of the change
	 * @param thePositions the positions of the cursors of all linked views
	 */
	public CursorChangedEvent(Object source, List<CursorPosition> thePositions) {
		super(source);
		cursorPositions = new ArrayList<CursorPosition>(thePositions);
	}

	/** @return the positions of the cursors of all linked views, a list of this event that its listeners may change */
	public List<CursorPosition> getCursorPositions() {
		// Returns the event's own copy, so a change made by one listener is seen by every other
		// listener that gets this same event.
		return cursorPositions;
	}
}
