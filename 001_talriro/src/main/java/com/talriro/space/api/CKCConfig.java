package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/*
 	<<< - PERSISTENT DOMAIN OBJECTS - >>>
 	CLASS: CKCConfig
 */

/**
 * The class <tt>CKCConfig</tt> is a binding 
 * representation of the persistent class <tt>DataCKC</tt>.
 */
public final class CKCConfig extends BaseChannelConfig
{
	//Member vars:
	private boolean controlLimitsInherited;
	private boolean externalSpecInherited;
	private boolean valuationInherited;
	private SPCChExtractorKey[] filterKeys;
	private CKCSettingsConfig settingsConfig;
	private CKCPrerunConfig prerunConfig;
	private SPCChannelState state;
	
	
	//Constructors:
	
	/**
	 * Constructs a new instance of a CKCConfig object with 
	 * the given parameters.
	 * 
	 * @param owner          the owner
	 * @param division       the defining division
	 */
	CKCConfig(User owner, Division division)
	{
		// Owner and division are fixed here; the overridden setters below ignore later changes.
		super(owner, division);
	}

	/**
	 * Constructs a new instance of a CKCConfig object with 
	 * the given parameters.
	 * 
	 * @param owner          the owner
	 * @param division       the defining division
	 * @param name           the name of the object
	 * @param description    the description of the object
	 */
	CKCConfig(User owner, Division division, String name, String description)
	{
		super(owner, division, name, description);
	}
	
	// public overriding of inherited methods to make them ineffective
	/**
     * Specifies the owner's name; can be set only on construction,
     * so this call has no effect
     */
	@Override
	public void setOwner(String newOwner)
	{
	}
	
	/**
     * Specifies the division's name; can be set only on construction,
     * so this call has no effect
     */
	@Override
	public void setDivision(String newDivision)
	{
	}

	//Getter & Setter Methods:
	
	/**
     * Returns CKC's filter keys
     *
     * @return the filter keys associated with the object
     */
	public SPCChExtractorKey[] getFilterKeys()
	{
		// Null stays null. Null elements are kept, and other keys are cloned, so editing the
		// result leaves this config unchanged.
		if (filterKeys == null)
			return null;
		
		SPCChExtractorKey[] copyFilterKeys = new SPCChExtractorKey[filterKeys.length];
		
		for (int i = 0; i < copyFilterKeys.length; i++)
		    copyFilterKeys[i] = filterKeys[i] == null ? null : (SPCChExtractorKey)filterKeys[i].clone();
		
		return copyFilterKeys;
	}
	
	 /**
     * Specifies the new filter keys, associated with the object;
     * replaces the existing keys
     *
     * @param newKeys the new filter keys
     */
	public void setFilterKeys(SPCChExtractorKey[] newKeys)
	{
		// Passing null clears the keys. Otherwise the array and each element are copied.
		if (newKeys == null)
			filterKeys = null;
		else
		{
			filterKeys = new SPCChExtractorKey[newKeys.length];
			SPCChExtractorKey exkey = null;
			
			for (int i = 0; i < newKeys.length; i++)
		   	{
				exkey = newKeys[i];
				filterKeys[i] = exkey == null ? null : (SPCChExtractorKey)exkey.clone();
		   	}
	   }
	}
	
	/**
     * Returns CKCs settings config containning values from DataCKC attributes:
     * collectionInterval
	 * controlLimitMode
	 * digits
	 * samplesInChart
	 * sampleWindow
	 * tsgDisplayMode
     * 
     * @return the settings config of an CKC
     */	
	public CKCSettingsConfig getCKCSettingsConfig()
	{
		// Returns a clone; changes to it only take effect after setCKCSettingsConfig.
		return settingsConfig == null ? null : (CKCSettingsConfig)settingsConfig.clone();
	}
	
	/**
     * Specifies the new settings config associated with the object; 
     * 
     * @param newConfig the new settings config
     */
	public void setCKCSettingsConfig(CKCSettingsConfig newConfig)
	{
		settingsConfig = newConfig == null ? null : (CKCSettingsConfig)newConfig.clone();
	}
	
	/**
	 * Returns true if CKC's control limits are inherited from the parent LDS
	 * 
	 * @return <code>true</code> iff the the limits are inherited
	 */
	public boolean isControlLimitsInherited()
	{
		return controlLimitsInherited;
	}

	/**
     * Sets whether CKCs control limits 
     * are inherited form the parent LDS
     * 
     * @param newInherited the new value
     */
	public void setControlLimitsInherited(boolean newInherited)
	{
		controlLimitsInherited = newInherited;
	}
	
	/**
	 * Returns true if the external specification is inherited from the parent LDS
	 * 
	 * @return <code>true</code> iff the the external specification is inherited
	 */
	public boolean isExternalSpecInherited()
	{
		return externalSpecInherited;
	}

	/**
     * Sets whether the external specificationn are inherited form the parent LDS
     * 
     * @param newInherited the new value
     */
	public void setExternalSpecInherited(boolean newInherited)
	{
		externalSpecInherited = newInherited;
	}
	
	/**
	 * Returns true if the CKC's valuations are inherited from the parent SPC Channel
	 * 
	 * @return <code>true</code> iff the the valuations are inherited
	 */
	public boolean isValuationsInherited()
	{
		return valuationInherited;
	}

	/**
     * Sets whether the CKCs valuations 
     * are inherited form the parent SPC Channel
     * 
     * @param newInherited the new value
     */
	public void setValuationsInherited(boolean newInherited)
	{
		valuationInherited = newInherited;
	}
	
	/**
     * Returns CKC`s Prerun configuration
     * 
     * @return the prerun configuration of an instance
     */
	public CKCPrerunConfig getPrerunConfig()
	{
		// Returns a clone; CKC.setConfig relies on this by setting an edited copy back.
		return prerunConfig == null ? null : (CKCPrerunConfig)prerunConfig.clone();
	}
	
	/**
     * Specifies the new prerun configuration associated with the object; 
     * replaces the existing configuration
     * 
     * @param newConfig the new prerun configuration
     */
	public void setPrerunConfig(CKCPrerunConfig newConfig)
	{
		prerunConfig = newConfig == null ? null : (CKCPrerunConfig)newConfig.clone();
	}
	
	/**
     * Returns SPCchannel's State
     *
     * @return the SPC State associated with the object
     * @see SPCChannelState
     */
	public SPCChannelState getCurrentSPCChannelState()
	{
		// The state object is shared, not copied, unlike the other fields.
		return state;
	}
	
	/**
     * Specifies the new SPC channel state associated with the object; 
     * replaces the existing state
     *
     * @param newState the new SPC state
     */
	public void setCurrentSPCChannelState(SPCChannelState newState)
	{
		state = newState;
	}
	
	/**
	 * Makes the base class's valuations reachable through this class.
	 */
	public static Valuation[] getAllDefinedValuations()
	{
		return BaseChannelConfig.getAllDefinedValuations();
	}
}
// end of class CKCConfig
