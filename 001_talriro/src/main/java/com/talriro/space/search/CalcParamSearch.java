/*
 * Defines the search over calculated parameters. Its only behaviour is to return a fixed, ordered
 * list of search conditions, each built with its display label from SpaceSearch.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.CalcParamNameCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.space.search.conditions.FormulaTextCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ReferenceParamNameCondition;
import com.talriro.space.search.conditions.TriggerKeysCondition;
import com.talriro.space.search.conditions.TriggerParamNameCondition;

public class CalcParamSearch extends SpaceSearch {

	
	static final long serialVersionUID	=	4992027557056902087L;

	

	
	/**
	 * Static, so every CalcParamSearch instance shares these same condition objects. The array
	 * order is the order callers receive. ChangesCondition is given CALC_PARAM_SEARCH to mark this
	 * search type.
	 */
	protected static Condition[] availableConditions = {

			
			new NameDescriptionCondition(						STR_NAME_DESCRIPTION			),
			new DivisionCondition(										STR_DIVISION				),
			new OwnerCondition(													STR_OWNER				),
			new FolderCondition(												STR_FOLDER				),
			new CalcParamNameCondition(								STR_CALC_PARAM_NAME				),
			new TriggerParamNameCondition(						STR_TRIGGER_PARAM_NAME			),
			new TriggerKeysCondition(								STR_TRIGGER_KEYS				),
			new ReferenceParamNameCondition(				   STR_REF_PARAM_NAME				),
			new FormulaCondition(									STR_FORMULA						),
			new FormulaTextCondition(							STR_FORMULA_TEXT				),
	    new ChangesCondition(									STR_CHANGES, ChangesCondition.CALC_PARAM_SEARCH			)

	};


	
	/**
	 * Returns the static array itself, so a caller that replaces an element changes the conditions
	 * for all instances.
	 */
	public  Condition[] getAvailableConditions() {
		return availableConditions;
	}

	
	
	

}
