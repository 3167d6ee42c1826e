package com.talriro.jfc.utility;

/**
 * Decides whether an entry of a TableAddMovePanel may be moved.
 */
public interface IMoveVetoListener
{
	/**
	 * @param entry the entry
	 * @param moveType TableMovePanelEvent.MOVED_TO_LEFT or MOVED_TO_RIGHT
	 * @return true if the move is allowed
	 */
	boolean isMoveAllowed(ICamTableEntry entry, int moveType);
}
