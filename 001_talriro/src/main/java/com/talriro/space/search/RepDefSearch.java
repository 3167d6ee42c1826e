/*
 * Builds the fixed list of eight search conditions for report definition searches. The list is one
 * static array shared by all instances and returned unchanged by getAvailableConditions. The
 * customer-field and key conditions are given REPDEF_SEARCH, which marks the context they are used
 * in.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FailedCyclesCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;

public class RepDefSearch extends SpaceSearch {
  /**	ID for serialization */
  static final long serialVersionUID = -2433478156321276842L;

	/** contains all available conditions */
	protected static Condition[] availableConditions = {
    // 0
    new NameDescriptionCondition(STR_NAME_DESCRIPTION),
		// 1
    new DivisionCondition(STR_DIVISION),
    // 2
		new OwnerCondition(STR_OWNER),
		// 3
    new FolderCondition(STR_FOLDER),
		// 4
    new CFConditions(STR_CUSTOMER_FIELDS, CFConditions.REPDEF_SEARCH),
		// 5
    new QueryFilterKeysCondition(STR_KEYS, QueryFilterKeysCondition.REPDEF_SEARCH),
		// 6
    new CalculatedIndexCondition(STR_CALCULATED_INDEXES),
		// 7
    new FailedCyclesCondition(STR_FAILED_CYCLES)
	};

	/**
	 * Gives back the shared array as is, so element order matches the index comments above.
	 */
	public Condition[] getAvailableConditions() {
		return availableConditions;
	}
}
