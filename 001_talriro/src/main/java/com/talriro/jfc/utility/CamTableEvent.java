/*
 * The event handed to ICamTableListeners, carrying the source panel and an int type; the panel
 * builds a new one for each notification using one of the three constants.
 */
package com.talriro.jfc.utility;

import java.util.EventObject;

/**
 * An event of a CamTableViewPanel.
 */
public class CamTableEvent extends EventObject
{
	private static final long serialVersionUID = 0L;

	/** A row was double clicked. */
	public static final int DOUBLE_CLICK = 1;
	/** Enter was pressed on a row. */
	public static final int ENTER = 2;
	/** The selection changed. */
	public static final int SELECTION_CHANGED = 100;

	private final int type;

	/**
	 * @param source the panel
	 * @param aType the kind of event
	 */
	public CamTableEvent(CamTableViewPanel<?> source, int aType)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		type = aType;
	}

	/**
	 * @return the panel the event comes from
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public CamTableViewPanel getSource()
	{
		// The cast always succeeds because the constructor only takes a CamTableViewPanel. It is
		// raw because the event does not know the entry type.
		return (CamTableViewPanel) super.getSource();
	}

	/**
	 * @return the kind of event
	 */
	public int getType()
	{
		// The value is not checked against the constants, so any int passed to the constructor
		// comes back here.
		return type;
	}
}
