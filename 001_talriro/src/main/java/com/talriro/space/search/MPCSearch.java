/*
 * Builds one fixed list of search conditions for this kind of space search. The list is a static
 * array created once when the class loads. getAvailableConditions hands that same array to every
 * instance, so all searches of this type share the same Condition objects.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;

public class MPCSearch extends SpaceSearch {
  /**	ID for serialization */
  static final long serialVersionUID = -2433478156321272582L;

	/** contains all available conditions */
	protected static Condition[] availableConditions = {
    new NameDescriptionCondition(STR_NAME_DESCRIPTION),
    new DivisionCondition(STR_DIVISION),
    new OwnerCondition(STR_OWNER),
    new FolderCondition(STR_FOLDER),
		new ParameterNameCondition(STR_PARAMETER_NAME),
		new TriggerKeysCondition(STR_KEYS),
		new RoutingListCondition(STR_ROUTING_LIST)
	};

	/**
	 * Returns the static field itself, not a copy, so a change a caller makes to an element is
	 * seen by every instance.
	 */
	public Condition[] getAvailableConditions() {
		return availableConditions;
	}
}
