/*
 * Holds one column of a saved table layout as an immutable name, view position and width. It is
 * Serializable so that it can be written out with the layout, and a changed column needs a new
 * object because the fields are final.
 */
package com.talriro.jfc.utility;

import java.io.Serializable;

/**
 * A column of a saved table layout: its name, position and width.
 */
public class ColNamePos implements Serializable
{
	private static final long serialVersionUID = 0L;

	private final String name;
	private final int pos;
	private final int width;

	/**
	 * @param aName the column name
	 * @param aPos the view position
	 * @param aWidth the width
	 */
	public ColNamePos(String aName, int aPos, int aWidth)
	{
		name = aName;
		pos = aPos;
		width = aWidth;
	}

	/**
	 * @return the column name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the view position
	 */
	public int getPos()
	{
		return pos;
	}

	/**
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}
}
