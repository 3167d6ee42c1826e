package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

public abstract class BaseSpecConfig extends SpaceAPIObjectConfig {

	private SpecLimitsConfig specLimitConfig;

	
	/**
	 * Creates an instance of an object for channel specification properties configuration 
	 * 
	 * @param theOwner		the owner user
	 * @param theDivision	the owner division
	 */
	BaseSpecConfig(User theOwner, Division theDivision) {
		super(theOwner, theDivision);
	}

	
	/**
	 * Creates an instance of an object for channel specification properties configuration 
	 * 
	 * @param theOwner		the owner user
	 * @param theDivision	the owner division
	 * @param theName			the SPACE object name
	 * @param theDescription	the SPACE object description
	 */
	BaseSpecConfig(User theOwner, Division theDivision, String theName, String theDescription) {
		super(theOwner, theDivision, theName, theDescription);
	}

	
	/**
	 * Retrieves the specification limits configuration for this channel specification
	 * 
	 * @return the specification limits configuration
	 */
	public SpecLimitsConfig getSpecLimitConfig() {
		// Callers get a clone, so edits to the returned object take effect only when passed back
		// through setSpecLimitConfig. The result is null until a config has been set.
		return specLimitConfig == null ? null : (SpecLimitsConfig)specLimitConfig.clone();
	}
	
	
	/**
	 * Sets the specification limits configuration for this channel specification
	 * 
	 * @param newConfig the specification limits configuration template
	 */
	public void setSpecLimitConfig(SpecLimitsConfig newConfig) {
		// A clone is stored, so later edits to the caller's object are not seen. Passing null
		// clears the config.
		specLimitConfig = newConfig == null ? null : (SpecLimitsConfig)newConfig.clone();
	}

	
}
