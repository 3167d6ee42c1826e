package com.talriro.space.navigator;

import com.talriro.utility.Localizer;

/**
 * Defines the possible values for the used spec limit mode.   
 * <p>
 * There are three spec limit modes: 
 * <ul> 
 * <li><code>EXTERNAL</code>:  external specs
 * <li><code>INTERNAL</code>:  internal specs
 * <li>LEARN:     spec limits are computed automatically.
 * </ul>
 *
 */

enum SPEC_LIMIT_MODE {

	
	///////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////
	
	EXTERNAL(	(short)0, Localizer.localize(LDSSettingsEditPanel.class,"label.external","external")),
	INTERNAL(	(short)1, Localizer.localize(LDSSettingsEditPanel.class,"label.internal","internal")), 
	LEARN(		(short)2, Localizer.localize(LDSSettingsEditPanel.class,"label.learn","learn")); 		
	
	
	/**
	 * Holds the localized label used by toString(). It is not stable across locales, so persist
	 * getId() instead.
	 */
	private String 	mode;
	private short	id;
	
	
	///////////////////////////////////////////////////////////////
	// Constructor/Initialising
	///////////////////////////////////////////////////////////////
	private SPEC_LIMIT_MODE(short specModeId,String specMode){
		this.id = specModeId;
		this.mode = specMode;
	}
	
	
	///////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////
	public String toString(){	
		return mode;
	}
	
	short getId(){
		return id;
	}
	
	/**
	 * Any id other than 1 or 2, including negatives, maps to EXTERNAL. An unknown stored value
	 * therefore reads back as external.
	 */
	static SPEC_LIMIT_MODE getModeForId(int specModeId){
		if(specModeId == INTERNAL.id){
			return INTERNAL;
		}else if(specModeId == LEARN.id){
			return LEARN;
		}else{
			return EXTERNAL;
		}
	}
	
}
