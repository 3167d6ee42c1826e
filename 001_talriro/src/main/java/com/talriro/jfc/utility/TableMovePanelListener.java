package com.talriro.jfc.utility;

import java.util.EventListener;

/**
 * Listens to the moves of a TableAddMovePanel.
 */
public interface TableMovePanelListener extends EventListener
{
	/**
	 * @param e the move
	 */
	void objectMoved(TableMovePanelEvent e);
}
