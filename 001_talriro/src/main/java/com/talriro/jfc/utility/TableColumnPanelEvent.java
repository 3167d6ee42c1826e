/*
 * Carries a change of a table view's columns as an event with a kind code; VISIBILITY_CHANGED is
 * the only kind defined here.
 */
package com.talriro.jfc.utility;

import java.util.EventObject;

/**
 * A change of the columns of a CamTableViewPanel.
 */
public class TableColumnPanelEvent extends EventObject
{
	private static final long serialVersionUID = 0L;

	/** A column was shown or hidden. */
	public static final int VISIBILITY_CHANGED = 0x10;

	/**
	 * Set once by the constructor and returned by getType for comparison with the constants.
	 */
	private final int type;

	/**
	 * @param source the panel
	 * @param aType the kind of change
	 */
	public TableColumnPanelEvent(Object source, int aType)
	{
		super(source);
		type = aType;
	}

	/**
	 * @return the kind of change
	 */
	public int getType()
	{
		return type;
	}
}
