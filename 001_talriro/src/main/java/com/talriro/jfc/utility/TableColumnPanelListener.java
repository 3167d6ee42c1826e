package com.talriro.jfc.utility;

import java.util.EventListener;

/**
 * Listens to changes of the shown columns of a CamTableViewPanel.
 */
public interface TableColumnPanelListener extends EventListener
{
	/**
	 * @param e the event
	 */
	void columnChanged(TableColumnPanelEvent e);
}
