package com.talriro.jfc.utility;

/**
 * Listens to the sorting of a CamTableViewPanel.
 */
public interface ISortListener
{
	/**
	 * @param colName the name of the sorted column
	 * @param asc true for ascending order
	 */
	void sort(String colName, boolean asc);
}
