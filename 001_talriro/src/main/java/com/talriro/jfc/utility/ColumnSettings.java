/*
 * Carries an optional text colour and background colour for a named column and paints them onto a
 * renderer component. Only the name is required, and both colours start null. A null colour leaves
 * that colour of the component as it was.
 */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.Component;

/**
 * The look of a column or of a cell: its colors.
 */
public class ColumnSettings
{
	private String name;
	private Color foreground;
	private Color background;

	/**
	 * @param aName the column name
	 */
	public ColumnSettings(String aName)
	{
		this(aName, null);
	}

	/**
	 * @param aName the column name
	 * @param aForeground the text color, or null
	 */
	public ColumnSettings(String aName, Color aForeground)
	{
		name = aName;
		foreground = aForeground;
	}

	/**
	 * @return the column name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param c the text color
	 */
	public void setForeground(Color c)
	{
		foreground = c;
	}

	/**
	 * @param c the background color
	 */
	public void setBackground(Color c)
	{
		background = c;
	}

	/**
	 * Colors a rendered cell that is not selected.
	 * @param c the renderer component
	 */
	public void applyTo(Component c)
	{
		if (foreground != null)
			c.setForeground(foreground);
		// Only the colours that are set are applied, so a reused renderer keeps whatever colour it
		// last had for an unset one.
		if (background != null)
			c.setBackground(background);
	}
}
