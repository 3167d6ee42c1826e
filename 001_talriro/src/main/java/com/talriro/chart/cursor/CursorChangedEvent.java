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

<<<<<<< HEAD
	/** @return the positions of the cursors of all linked views, a list of its own to each caller (which may clear it) */
=======
	/** @return the positions of the cursors of all linked views, a list of this event that its listeners may change */
>>>>>>> main
	public List<CursorPosition> getCursorPositions() {
		return new ArrayList<CursorPosition>(cursorPositions);
	}
}
