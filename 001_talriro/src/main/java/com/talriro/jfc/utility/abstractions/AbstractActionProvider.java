/*
 * Finds an action in a list either by class, matching instances of that class or of its
 * subclasses, or by the full or simple name of the action's exact class. The instance methods run
 * the same searches over the list the subclass returns from getActions().
 */
package com.talriro.jfc.utility.abstractions;

import java.util.List;

/**
 * A provider of actions that finds its actions by class with the helpers of this class.
 */
public abstract class AbstractActionProvider implements IActionProvider
{
	/**
	 * @param actions the actions to search, null entries allowed
	 * @param k the class of the action
	 * @return the first action that is an instance of the class, or null
	 */
	public static IAction getAction(List<IAction> actions, Class<?> k)
	{
		if (actions == null || k == null)
			return null;
		for (IAction a : actions)
		{
			if (k.isInstance(a))
				return a;
		}
		return null;
	}

	/**
	 * @param actions the actions to search, null entries allowed
	 * @param className the fully qualified or simple name of the class of the action
	 * @return the first action of a class of that name, or null
	 */
	public static IAction getAction(List<IAction> actions, String className)
	{
		if (actions == null || className == null)
			return null;
		for (IAction a : actions)
		{
			// Only the action's own class name is compared, so unlike the Class search a subclass
			// instance does not match its parent's name; the first hit in list order wins.
			if (a != null && (a.getClass().getName().equals(className) || a.getClass().getSimpleName().equals(className)))
				return a;
		}
		return null;
	}

	public IAction getAction(Class<?> k)
	{
		return getAction(getActions(), k);
	}

	public IAction getAction(String className)
	{
		return getAction(getActions(), className);
	}
}
