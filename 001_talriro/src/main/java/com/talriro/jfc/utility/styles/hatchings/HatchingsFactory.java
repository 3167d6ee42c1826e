/*
 * Creates hatchings, always as LineHatching, and copies them with a line style of their own.
 */
package com.talriro.jfc.utility.styles.hatchings;

import com.talriro.jfc.utility.styles.LineStyle;

import java.awt.Color;

/**
 * Builds hatchings by their type.
 */
public final class HatchingsFactory
{
	private HatchingsFactory()
	{
	}

	/**
	 * @param aType the kind of hatching, null for none
	 * @param aBackground the color under the lines
	 * @param aLineStyle the style of the lines
	 * @return a new hatching
	 */
	public static AbstractHatching create(AbstractHatching.Type aType, Color aBackground, LineStyle aLineStyle)
	{
		// A null type becomes NONE in the LineHatching constructor.
		return new LineHatching(aType, aBackground, aLineStyle);
	}

	/**
	 * @param aHatching the hatching to copy
	 * @return a new hatching of the same type, background and line look; its line style is a
	 *         copy, so changing it leaves the given hatching unchanged
	 */
	public static AbstractHatching createCopy(AbstractHatching aHatching)
	{
		// Only the line style is cloned; the background Color is shared, which is harmless because
		// Color is immutable.
		LineStyle ls = aHatching.getLineStyle() != null ? (LineStyle) aHatching.getLineStyle().clone() : null;
		return create(aHatching.getType(), aHatching.getBackgroundColor(), ls);
	}
}
