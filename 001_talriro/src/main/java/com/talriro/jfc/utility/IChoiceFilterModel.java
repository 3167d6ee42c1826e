package com.talriro.jfc.utility;

/**
 * Offers the values a ChoiceFilter lets the user pick from.
 */
public interface IChoiceFilterModel
{
	/**
	 * @param filter the filter that asks
	 * @return the values of its column, possibly narrowed by the other filters
	 */
	Object[] getChoicesFor(ColumnFilter filter);
}
