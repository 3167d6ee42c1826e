/*
 * Defines the sample search. Besides its fixed condition list, it keeps two independent view flags
 * and two table-settings stores. tmpSampleView decides which store the table-settings getter and
 * setter use: the one in SpaceSearch when true, and a local chart store when false. The class also
 * holds CH and CKC division arrays and exposes eleven integer column constants.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CFConditions;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleIdCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.space.search.conditions.ViolationCondition;

import java.util.Hashtable;

public class SampleSearch extends SpaceSearch {


	
	static final long serialVersionUID	=	5760684559178414680L;

	
	/**
	 * The eleven constants take the consecutive values 1 to 11, so each is distinct and can serve
	 * as an array or column offset.
	 */
	public final static int  OFFS_COL_VIOL_COMM         = 1;
	public final static int  OFFS_COL_CA_NAME           = 2;
	public final static int  OFFS_COL_TAGS              = 3;
	public final static int  OFFS_COL_CH_CKC            = 4;
	public final static int  OFFS_COL_VIOL_ID           = 5;
	public final static int  OFFS_COL_CA_ID             = 6;
	public final static int  OFFS_COL_VIOL_COMM_VECT    = 7;
	public final static int  OFFS_COL_UCL               = 8;
	public final static int  OFFS_COL_CL                = 9;
	public final static int  OFFS_COL_LCL               = 10;
	public final static int  OFFS_COL_NORM_TYPE         = 11;
	

	

	
	/**
	 * This static array is shared by all instances. CACondition gets true here, unlike false in
	 * ChartSearch, and ChangesCondition gets SAMPLE_SEARCH.
	 */
	protected static Condition[] availableConditions = {

			
		new SampleDateCondition(			 STR_SAMPLE_DATE			),
		new DivisionCondition(								STR_DIVISION			),
		new OwnerCondition(							         STR_OWNER			),
		new SampleKeysCondition(										STR_KEYS			),	
		new ParameterNameCondition(						STR_PARAMETER_NAME			),
		new SampleIdCondition(							   STR_SAMPLE_ID			),
		new CACondition(										STR_CA, true		),
		new CAAttributesCondition(						  STR_CA_ATTRIBUTE			),
		new FolderCondition(									STR_FOLDER			),	   
		new ViolationCondition(								STR_VIOLATION			),
		new FlagsAcceptedCondition(							STR_FLAGS_ACCEPTED			),
		new CommentsCondition(									STR_COMMENTS			),	 
		new ChangesCondition(									STR_CHANGES,	ChangesCondition.SAMPLE_SEARCH	),	
		new CFConditions(									STR_CUSTOMER_FIELDS,	CFConditions.CHANNEL_SEARCH	),	   
		new StateCondition(										STR_STATE			),	   
		new SampleTagCondition(								STR_SAMPLE_TAGS			)

	};


	/**
	 * Starts true and is changed only through setSamplesView. Table settings do not depend on it.
	 */
	private boolean samplesView = true;
	/**
	 * Starts true, so until setTmpSampleView(false) is called the table settings live in the
	 * superclass store.
	 */
	private boolean tmpSampleView = true;
	
	
	/**
	 * Used only while tmpSampleView is false, which keeps a second set of settings apart from the
	 * superclass one.
	 */
	private Hashtable<String, Object> chartTableSettings;	
	/**
	 * Stored by reference with no copy, like readDivisionsCKC below. Both stay null until set.
	 */
	private int[]    readDivisionsCH;
	private int[]    readDivisionsCKC;
	public boolean isSamplesView() {
		return samplesView;
	}
	public void setSamplesView(boolean view) {
		this.samplesView = view;
	}

	
    /**
     * Returns the shared static array, so an element changed here changes it for all instances.
     */
    public  Condition[] getAvailableConditions() {
    	return availableConditions;
    }
    
    /**
     * Reads from whichever store the current flag selects. For example, after
     * setTmpSampleView(false) and then setTableSettings(h), this returns h. Switching the flag
     * back to true returns the superclass settings, which h left unchanged.
     */
    public Hashtable<String, Object>
    getTableSettings()
    {
    	if(tmpSampleView)  return super.getTableSettings();
    	return chartTableSettings;
    }
    
    /**
     * A null argument clears both stores whatever the flag. A non-null map goes only to the store
     * the current flag selects, so the flag must be set before saving.
     */
    public void
    setTableSettings(Hashtable<String, Object> tableSettings)
    {
    	if(tableSettings == null) {
    		super.setTableSettings(null);	    		
        	chartTableSettings = null;
    	}else if(tmpSampleView) {
    		super.setTableSettings(tableSettings);
    	}else {
    		chartTableSettings = tableSettings;
    	}
    }
    
	public boolean isTmpSampleView() {
		return this.tmpSampleView;
	}
	/**
	 * Changing this flag does not move any settings: each store keeps what it held.
	 */
	public void setTmpSampleView(boolean view) {
		this.tmpSampleView = view;
	}
    public int[] getReadDivisionsCH() {
    	return readDivisionsCH;
    }

    
    public void setReadDivisionsCH(int[] readDivisionsCH) {
    	this.readDivisionsCH = readDivisionsCH;
    }

    
    public int[] getReadDivisionsCKC() {
    	return readDivisionsCKC;
    }

    
    public void setReadDivisionsCKC(int[] readDivisionsCKC) {
    	this.readDivisionsCKC = readDivisionsCKC;
    }
    

    
    
}
