package com.talriro.jfc.actions;

import java.util.List;
import java.util.Map;

/**
 * The set of actions of a target, ordered by menu group.
 */
public interface IActions
{
	/**
	 * @param <T> the descriptor type the caller reads
	 * @return all actions of the target
	 */
	<T extends IActionDescriptor> List<T> getActions();

	/**
	 * @return the actions of each menu group, in menu order
	 */
	Map<IActionGroup, List<TAction>> getGroupActions();

	/**
	 * Called when the target of the actions changed; the actions update their state.
	 */
	void targetChanged();
}
