package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * This class represents a config DTO for Spec Channel objects.<br>
 * 
 * The <code>SpecChannelConfig</code> as a configuration DTO always represents a reification of the channel state as 
 * entered by the user.
 * The possibility that the fields have been modified by an administrator or by another user is not taken
 * into account. The user that accesses an Spec Channel object for the first time, will figure out that is not valid any
 * more when he makes a call to <code>setConfig()</code> of his configObject. Furthermore, 
 * each CKC belonging to a particular channel will have has its own Config object and we will
 * never make any assumption regarding their properties.<br>
 * 
 * The method <code>getAllAvailableKeys()</code> returns all keys available
 * to be used as channel filter keys when creating the channel.
 */

public final class SpecChannelConfig extends BaseSpecConfig
{
    /** A bean property. <code>parameterName</code> refers to the name of the measured 
     *  value which is represented by an SPC Channel object  */
    
    private String parameterName;
	
    /** A bean property. <code>parameterUnit</code> refers to the measured value's unit */
    
    private String parameterUnit;
    
    /** This is a data structure containing all the available keys associated to the SPC Channel */
    
	private SPCChExtractorKey[] allAvailableKeys;
    
	/** This is a read-write data structure containing the filter keys necessary to create this channel */
    
	private SPCChExtractorKey[] filterKeys;
    
    /**
     * SpecChannelConfig constructor.
     * The constructor is declared as package private.
     * 
     * @param theOwner the owner
     * @param theDivision the division
     * @param theAvailableKeys the available keys, copied by cloning
     * 
     * @throws IllegalArgumentException
     */
	
	SpecChannelConfig(User theOwner,
                      Division theDivision,
	                  SPCChExtractorKey[] theAvailableKeys)
	{
        super(theOwner, theDivision);
        
		// A null or empty array is rejected. getNonRefOnlyExKeys already throws before it would
		// build an empty one.
		if (theAvailableKeys == null || theAvailableKeys.length ==0)
        {
            throw new IllegalArgumentException("theAvailableKeys = null or empty");
        }
		allAvailableKeys = new SPCChExtractorKey[theAvailableKeys.length];
        SPCChExtractorKey exkey = null;
        for (int i = 0; i < theAvailableKeys.length; i++)
        {
        	exkey = theAvailableKeys[i];
            if(exkey == null)
            {
                throw new IllegalArgumentException("theAvailableKeys["
                        + i + "] = null");
            }
            // Each key is cloned, so later changes to the caller's array or key objects do not
            // reach this config. A null entry throws after earlier entries were cloned, but then
            // no config object results.
            allAvailableKeys[i] = (SPCChExtractorKey)exkey.clone();
        } 
	}
	
    /** Returns a copy of all available keys. **/
	
	public SPCChExtractorKey[] getAllAvailableKeys()
	{
		if (allAvailableKeys == null || allAvailableKeys.length ==0)
		{
		    throw new IllegalStateException("The array of all available keys is null or empty");
		}
		else
		{
			// Clones are returned, so callers cannot change the stored available keys.
			SPCChExtractorKey[] copy = new SPCChExtractorKey[allAvailableKeys.length];
			SPCChExtractorKey exkey = null;
			for (int i = 0; i < allAvailableKeys.length; i++)
			{		
			    exkey = allAvailableKeys[i];
			    copy[i] = (SPCChExtractorKey)exkey.clone();
			}
			return copy;
		}
	}
	
	/** Sets the channel keys; null clears them. **/
	
	public void setSPCChannelKeys(SPCChExtractorKey[] newKeys)
	{
	    if(newKeys == null)
		{
	        filterKeys = null;
		}
	    else
	    {
    		SPCChExtractorKey exkey = null;
            SPCChExtractorKey[] tmpFilterKeys = new SPCChExtractorKey[newKeys.length];
            
    		// The whole array is checked before filterKeys is replaced, so a null entry leaves the
    		// previous keys in place.
    		for(int i = 0; i < newKeys.length; i++)
    		{
    			exkey = newKeys[i];
    			if(exkey == null)
    			{
    			    throw new IllegalArgumentException("newKeys["
    			            + i + "] = null");
    			}
                // Key objects are stored as given, not cloned. Later changes the caller makes to
                // them show up in this config.
                tmpFilterKeys[i] = exkey;
    		}
    		filterKeys = tmpFilterKeys;
	    }
	}
	
	/** Returns a copy of the channel keys, or null if none are set. **/
	
	public SPCChExtractorKey[] getSPCChannelKeys()
	{
	    // Keys never set, or set to null, yield null here; checkConfig rejects such a config.
	    if(this.filterKeys == null)
	    {
	        return null;
	    }
	    
	    SPCChExtractorKey[] copy = new SPCChExtractorKey[filterKeys.length];
	    
	    for(int i = 0; i < filterKeys.length; i++)
	    {
	        // All entries are checked before any is cloned, so a null entry fails before any
	        // copying.
	        if(filterKeys[i] == null)
	        {
	            throw new IllegalStateException("filterKeys["+ i + "] = null");
	        }
	    }
	    
	    for(int i = 0; i < filterKeys.length; i++)
	    {
	        // Clones are returned. Changing them does not alter the config until they are passed
	        // back to setSPCChannelKeys.
	        copy[i] = (SPCChExtractorKey)filterKeys[i].clone();
	    }
	    
	    return(copy);
	}
	
    /**
     * This method returns the channel's parameter name.
     * 
     * @return a <code>String</code> representing the parameter name
     * 
     */
    
    public String getParameterName()
    {
        return parameterName;
    }
    
    /**
     * This methods sets the new parameter name of a channel.
     * @param newParameterName The new parameter name
     */
    
    public void setParameterName(String newParameterName)
    {
        this.parameterName = newParameterName;
    }
    
    /**
     * This method returns the measured value's parameter unit.
     * 
     * @return The name of the channel's parameter unit.
     * 
     */
    
    public String getParameterUnit()
    {
        return parameterUnit;
    }
    
    /**
     * This method sets the new parameter unit.
     * @param newParameterUnit The new parameter unit
     * 
     */
    
    public void setParameterUnit(String newParameterUnit)
    {
        this.parameterUnit = newParameterUnit;
    }
}
