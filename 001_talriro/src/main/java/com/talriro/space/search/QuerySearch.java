/*
 * Defines the query search. It returns a fixed, ordered list of conditions and stores one array of
 * query read divisions. CFConditions and QueryFilterKeysCondition are each given QUERY_SEARCH, and
 * the list ends with a report result condition.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.QueryFilterKeysCondition;
import com.talriro.space.search.conditions.ReportResultCondition;

public class QuerySearch extends SpaceSearch {

	
	
	static final long serialVersionUID	=	-2249333140950956184L;

	
	
	
	/**
	 * Static and shared by every QuerySearch instance. Entries are returned in this order.
	 */
	protected static Condition[] availableConditions = {

		
		new NameDescriptionCondition(				 STR_NAME_DESCRIPTION			),
		new DivisionCondition(								STR_DIVISION			),
		new OwnerCondition(							         STR_OWNER			),
		new FolderCondition(									STR_FOLDER			),
		new ParameterNameCondition(						STR_PARAMETER_NAME			),
		new CFConditions(									STR_CUSTOMER_FIELDS,	CFConditions.QUERY_SEARCH	),	   
		new QueryFilterKeysCondition(							STR_KEYS,	 QueryFilterKeysCondition.QUERY_SEARCH			),
       	new ReportResultCondition(								STR_RESULT		)
	};


	
    /**
     * Null until setReadDivisionsQuery is called. The array reference is stored as given, without
     * a copy.
     */
    private int[]    readDivisionsQuery;

	
    /**
     * Hands back the static array itself, so changing an element affects all instances.
     */
    public  Condition[] 
            getAvailableConditions() {
    	return availableConditions;
    }

    
   
    
    public int[] getReadDivisionsQuery() {
    	return readDivisionsQuery;
    }

    
    public void setReadDivisionsQuery(int[] readDivisionsQuery) {
    	this.readDivisionsQuery = readDivisionsQuery;
    }

	
}
