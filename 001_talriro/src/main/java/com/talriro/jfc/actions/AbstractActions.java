/*
 * Flattens the grouped actions from getGroupActions into one list, placing each composed action's
 * sub-actions right after it.
 */
package com.talriro.jfc.actions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base of the action sets: collects all actions from the menu groups.
 */
public abstract class AbstractActions implements IActions
{
	private static Logger log4j = Logger.getLogger(AbstractActions.class);

	/**
	 * @return every action of every group, the sub-actions of composed actions included
	 */
	protected List<TAction> getAllActions()
	{
		List<TAction> all = new ArrayList<TAction>();
		for (List<TAction> actions : getGroupActions().values())
		{
			for (TAction action : actions)
			{
				all.add(action);
				// Only one level is expanded: sub-actions that are themselves composed do not have
				// their own children added.
				if (action instanceof ComposedAction)
					all.addAll(((ComposedAction) action).getActions());
			}
		}
		log4j.debug("actions: " + all.size());
		return all;
	}
}
