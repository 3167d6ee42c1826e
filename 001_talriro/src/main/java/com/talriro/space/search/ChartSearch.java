/*
 * Defines the chart search. It returns a fixed, ordered list of conditions and stores two division
 * arrays, one for CH and one for CKC, through plain getters and setters. The conditions cover
 * object attributes such as name, owner and folder, as well as chart content such as keys, limits,
 * sample dates, alarms and routing lists.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.AlarmCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.ChannelSampleDateCondition;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.PrerunCondition;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.TSGCondition;
import com.talriro.space.search.conditions.ValuationCondition;

public class ChartSearch extends SpaceSearch {

	
	
	static final long serialVersionUID	=	-8642859780509550963L;

	

	
	/**
	 * Static and shared by all instances. ChangesCondition is given CKC_SEARCH and CFConditions is
	 * given CHANNEL_SEARCH. CACondition, TSGCondition and AlarmCondition are each built with
	 * false, while SampleSearch builds CACondition with true.
	 */
	protected static Condition[] availableConditions = {

			
		new NameDescriptionCondition(				 STR_NAME_DESCRIPTION			),
		new DivisionCondition(								STR_DIVISION			),
		new OwnerCondition(							         STR_OWNER			),
		new ParameterNameCondition(						STR_PARAMETER_NAME			),
		new FolderCondition(									STR_FOLDER			),
		new ChangesCondition(									STR_CHANGES,	ChangesCondition.CKC_SEARCH	),	
		new CFConditions(									STR_CUSTOMER_FIELDS,	CFConditions.CHANNEL_SEARCH	),	   


		
	    new ChannelFilterKeysCondition(							STR_KEYS			),	
	    new StateCondition(										STR_STATE			),
	    new ControlLimitsCondition(							   STR_LIMITS			),
	    new PrerunCondition(									STR_PRERUN			),
       	new ChannelSampleDateCondition(				   STR_CHANNEL_SAMPLE_DATE  ),
      	new ValuationCondition(								STR_VALUATIONS			),
      	new CACondition(										STR_CA, false		),
      	new TSGCondition(							          STR_TSG, false		),
      	new AlarmCondition(										STR_ALARM, false	),
      	new ReportResultCondition(								STR_RESULT			),
      	new MailAddressCondition(							  STR_MAIL_ADDRESS 		),
      	new RoutingListCondition(							  STR_ROUTING_LIST		),
      	new DeletedCondition(							          STR_DELETED			)
	};



	
	/**
	 * Both arrays stay null until their setter is called. The setters keep the caller's array
	 * reference without copying it, so later changes to that array show through the getters.
	 */
	private int[]    readDivisionsCH;
	private int[]    readDivisionsCKC;



	/**
	 * Returns the shared static array, not a copy.
	 */
	public  Condition[] getAvailableConditions() {
		return availableConditions;
	}



	public int[] getReadDivisionsCH() {
		return readDivisionsCH;
	}



	public void 
	setReadDivisionsCH(int[] readDivisionsCH) {
		this.readDivisionsCH = readDivisionsCH;
	}



	public int[] getReadDivisionsCKC() {
		return readDivisionsCKC;
	}



	public void setReadDivisionsCKC(int[] readDivisionsCKC) {
		this.readDivisionsCKC = readDivisionsCKC;
	}



	
}
