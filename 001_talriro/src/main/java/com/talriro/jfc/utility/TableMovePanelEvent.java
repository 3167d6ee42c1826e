/*
 * Describes one step of a move between the two tables of a TableAddMovePanel by a kind code, the
 * moved entry and a source. Per-entry events carry the entry as both source and entry; the closing
 * event has the panel as source and no entry.
 */
package com.talriro.jfc.utility;

import java.util.EventObject;

/**
 * A move of a TableAddMovePanel: one per moved entry (1, 2), then one that ends the move (5, 6).
 */
public class TableMovePanelEvent extends EventObject
{
	private static final long serialVersionUID = 0L;

	/** An entry was moved to the left (selected) table. */
	public static final int MOVED_TO_LEFT = 1;
	/** An entry was moved to the right (available) table. */
	public static final int MOVED_TO_RIGHT = 2;
	/** A move to the left has ended. */
	public static final int ADD_FINISHED = 5;
	/** A move to the right has ended. */
	public static final int REMOVE_FINISHED = 6;

	private final int type;
	private final ICamTableEntry entry;

	/**
	 * @param source the moved entry, or the panel at the end of a move
	 * @param aType the kind of move
	 * @param anEntry the moved entry, or null for the end of a move
	 */
	public TableMovePanelEvent(Object source, int aType, ICamTableEntry anEntry)
	{
		super(source);
		type = aType;
		entry = anEntry;
	}

	/**
	 * @return the kind of move
	 */
	public int getType()
	{
		return type;
	}
}
