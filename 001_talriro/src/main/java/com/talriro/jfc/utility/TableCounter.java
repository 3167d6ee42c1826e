/*
 * Holds the display settings of a row-number column and turns a view row into its number as text
 * by adding the first number. The boolean constructor maps its zero-based flag to a first number
 * of 0 or 1.
 */
package com.talriro.jfc.utility;

/**
 * The value of a row-number column: one shared object whose text is the row number, counted
 * from a first number.
 */
public class TableCounter
{
	private final int first;
	private final boolean headerLook;
	private final boolean zeroBased;
	private final boolean centered;

	/**
	 * @param aFirst the number of the first row
	 * @param isHeaderLook true to paint the number like a header cell
	 * @param unused2 kept for the callers' argument order
	 * @param isCentered true to center the number
	 */
	public TableCounter(int aFirst, boolean isHeaderLook, boolean unused2, boolean isCentered)
	{
		first = aFirst;
		headerLook = isHeaderLook;
		zeroBased = aFirst == 0;
		centered = isCentered;
	}

	/**
	 * @param isZeroBased true to count from 0, else from 1
	 * @param isHeaderLook true to paint the number like a header cell
	 * @param unused2 kept for the callers' argument order
	 * @param isCentered true to center the number
	 */
	public TableCounter(boolean isZeroBased, boolean isHeaderLook, boolean unused2, boolean isCentered)
	{
		this(isZeroBased ? 0 : 1, isHeaderLook, unused2, isCentered);
	}

	/**
	 * @param row the view row
	 * @return the text shown in the row
	 */
	public String getText(int row)
	{
		// There is no range check: with a first number of 1, row 0 gives "1" and row 4 gives "5",
		// while a negative row gives a smaller number.
		return String.valueOf(first + row);
	}

	/**
	 * @return true to paint the number like a header cell
	 */
	public boolean isHeaderLook()
	{
		return headerLook;
	}

	/**
	 * @return true to center the number
	 */
	public boolean isCentered()
	{
		return centered;
	}

	@Override
	public String toString()
	{
		// The text for row 0, which is the first number itself.
		return getText(0);
	}
}
