package com.talriro.jfc.utility;

import java.util.EventListener;

/**
 * Listens to a CamTableViewPanel: double clicks (1), Enter (2) and selection changes (100).
 */
public interface ICamTableListener extends EventListener
{
	/**
	 * @param e the event
	 */
	void actionPerformed(CamTableEvent e);
}
