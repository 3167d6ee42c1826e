/*
 * Holds the layout numbers of one input row: the widths of the label, field and third column, the
 * gap between columns and between rows, an optional fixed row height and the label alignment. The
 * class has no setters, so the values are fixed once it is constructed. TriplePanel reads them to
 * size its components and to build its border.
 */
package com.talriro.input;

/**
 * The sizes of an input row: label width, field width, width of the third column, gaps.
 */
public class PanelMetrics
{
	private int labelWidth;
	private int fieldWidth;
	private int thirdWidth;
	private int hGap;
	private int vGap;
	/**
	 * Integer.MIN_VALUE is the sentinel for "use each component's preferred height".
	 * TriplePanel.sized compares against exactly this value, so any other number, negative ones
	 * included, is used as the height.
	 */
	private int height;
	private boolean labelRight;

	/**
	 * @param aLabelWidth the label width
	 * @param aFieldWidth the field width
	 * @param aThirdWidth the width of the third column
	 * @param anHGap the gap between the columns
	 * @param aVGap the gap between rows
	 */
	public PanelMetrics(int aLabelWidth, int aFieldWidth, int aThirdWidth, int anHGap, int aVGap)
	{
		// Passes the sentinel height and a left-aligned label, so rows built this way take the
		// preferred height of each component.
		this(aLabelWidth, aFieldWidth, aThirdWidth, anHGap, aVGap, Integer.MIN_VALUE, false);
	}

	/**
	 * @param aLabelWidth the label width
	 * @param aFieldWidth the field width
	 * @param aThirdWidth the width of the third column
	 * @param anHGap the gap between the columns
	 * @param aVGap the gap between rows
	 * @param aHeight the row height, Integer.MIN_VALUE for the preferred height
	 * @param isLabelRight true to right-align the label
	 */
	public PanelMetrics(int aLabelWidth, int aFieldWidth, int aThirdWidth, int anHGap, int aVGap, int aHeight, boolean isLabelRight)
	{
		labelWidth = aLabelWidth;
		fieldWidth = aFieldWidth;
		thirdWidth = aThirdWidth;
		hGap = anHGap;
		vGap = aVGap;
		height = aHeight;
		labelRight = isLabelRight;
	}

	/** @return the label width */
	public int getLabelWidth()
	{
		return labelWidth;
	}

	/** @return the field width */
	public int getFieldWidth()
	{
		return fieldWidth;
	}

	/** @return the width of the third column */
	public int getThirdWidth()
	{
		return thirdWidth;
	}

	/** @return the gap between the columns */
	public int getHGap()
	{
		return hGap;
	}

	/** @return the gap between rows */
	public int getVGap()
	{
		return vGap;
	}

	/** @return the row height, Integer.MIN_VALUE for the preferred height */
	public int getHeight()
	{
		return height;
	}

	/** @return true to right-align the label */
	public boolean isLabelRight()
	{
		return labelRight;
	}
}
