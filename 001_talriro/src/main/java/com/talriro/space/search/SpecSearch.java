/*
 * Declares the fixed set of search conditions a specification search offers, held in one static
 * array that getAvailableConditions hands to callers.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;

public class SpecSearch
    extends SpaceSearch
{

	static final long serialVersionUID = 6076803339276199331L;

	/**
	 * Built once when the class loads and shared by every instance; callers receive the entries in
	 * this order. Only ChangesCondition gets a second argument, the SPEC_SEARCH mode.
	 */
	protected static Condition[] availableConditions = { new NameDescriptionCondition(STR_NAME_DESCRIPTION),
                                                         new DivisionCondition(STR_DIVISION),
                                                         new OwnerCondition(STR_OWNER),
		                                                 new ParameterNameCondition(STR_PARAMETER_NAME),
		                                                 new FolderCondition(STR_FOLDER),
		                                                 new ChangesCondition(STR_CHANGES, ChangesCondition.SPEC_SEARCH),
		                                                 new ChannelFilterKeysCondition(STR_KEYS),
		                                                 new DeletedCondition(STR_DELETED)};

	public SpecSearch(){
		super();
	}

	/**
	 * Returns the shared static array itself, not a copy, so changing an entry affects every
	 * SpecSearch.
	 */
	public Condition[] getAvailableConditions() {
		return availableConditions;
	}


}
