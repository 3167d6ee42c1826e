package com.talriro.jfc.utility.abstractions;

import java.util.List;

/**
 * Offers the actions of an object, e.g. those of a table's layout.
 */
public interface IActionProvider
{
	/**
	 * @return the actions; null entries stand for separators
	 */
	List<IAction> getActions();

	/**
	 * @param k the class of the action
	 * @return the first action of that class, or null
	 */
	IAction getAction(Class<?> k);

	/**
	 * @param className the fully qualified or simple name of the class of the action
	 * @return the first action of that class, or null
	 */
	IAction getAction(String className);
}
