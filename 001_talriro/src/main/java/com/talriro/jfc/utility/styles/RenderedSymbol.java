/*
 * Base of the styles that draw themselves: it holds a color, an optional description and a flag,
 * true by default, telling renderers whether to write that description beside the drawing.
 * Subclasses supply paint; clone gives a field-by-field copy that subclasses inherit, and the
 * Thickness enum maps each line width to its pixel count and a localized label.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The common part of the styles that draw themselves: a color, a description and whether the
 * description is drawn beside the style. Styles are stored with the setups, so they are
 * serializable and can be copied with {@link #clone()}.
 */
public abstract class RenderedSymbol implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private static Logger log4j = Logger.getLogger(RenderedSymbol.class);

	/**
	 * The line width of a style.
	 */
	public enum Thickness
	{
		/** one pixel */
		THIN(1, Localizer.localize(RenderedSymbol.class, "label.thickness.thin", "thin")),
		/** two pixels */
		MEDIUM(2, Localizer.localize(RenderedSymbol.class, "label.thickness.medium", "medium")),
		/** three pixels */
		THICK(3, Localizer.localize(RenderedSymbol.class, "label.thickness.thick", "thick"));

		/**
		 * id is the width in pixels; text is the label looked up once when the enum is first
		 * loaded, and toString returns it so combo boxes show the localized text.
		 */
		private final int id;
		private final String text;

		private Thickness(int anId, String aText)
		{
			id = anId;
			text = aText;
		}

		/**
		 * @return the line width in pixels
		 */
		public int getId()
		{
			return id;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	private String description;
	/**
	 * Starts true, so a new style has its description drawn unless a caller turns it off.
	 */
	private boolean descriptionRendered = true;
	private Color color;

	/**
	 * @param aDescription the description, may be null
	 * @param aColor the color, may be null
	 */
	protected RenderedSymbol(String aDescription, Color aColor)
	{
		description = aDescription;
		color = aColor;
	}

	/**
	 * Paints the style.
	 *
	 * @param g the graphics
	 * @param p the center of the drawing
	 * @param r the size of the area the drawing uses around the center
	 */
	public abstract void paint(Graphics g, Point p, Rectangle r);

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param aDescription the new description
	 */
	public void setDescription(String aDescription)
	{
		description = aDescription;
	}

	/**
	 * @return true if the renderers write the description beside the style
	 */
	public boolean isDescriptionRendered()
	{
		return descriptionRendered;
	}

	/**
	 * @param b true to have the renderers write the description beside the style
	 */
	public void setDescriptionRendered(boolean b)
	{
		descriptionRendered = b;
	}

	/**
	 * @return the color
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * @param aColor the new color
	 */
	public void setColor(Color aColor)
	{
		color = aColor;
	}

	/**
	 * @return a copy of this style
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Object.clone copies the fields by reference; the String and Color kept here are
			// immutable, so a setter called on the copy replaces only the copy's field.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			log4j.error("", e);
			// Not reached, because the class implements Cloneable; the checked exception is still
			// turned into an error so that callers of clone need no try block.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public String toString()
	{
		// A null description prints as the empty string, so a list never shows the word null.
		return description != null ? description : "";
	}
}
