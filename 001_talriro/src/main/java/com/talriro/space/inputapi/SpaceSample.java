package com.talriro.space.inputapi;

import com.talriro.space.core.ExcludeReason;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * A class representing a SPACE sample.
 *  
 */
public final class SpaceSample implements Cloneable
{
	/**
	 * Constructor for SpaceSample. Uses an empty parameter unit, the external flag "N", 
	 * no external comment and the raw value store flag "Y".
	 * 
	 * @param paramName The name of the parameter.
	 */
	public SpaceSample(String paramName)
	{
	   // Delegates to the full constructor so the flag checks and the tag id setup run here as
	   // well.
	   this(paramName, "", "N", null, "Y");
	}
	
	/**
	 * Constructor for SpaceSample. Uses the external flag "N", no external comment 
	 * and the raw value store flag "Y".
	 * 
	 * @param paramName The name of the parameter.
	 * @param paramUnit The unit of the parameter.
	 */
	public SpaceSample(String paramName, String paramUnit)
	{
	   this(paramName, paramUnit, "N", null, "Y");
	}
	
     
   /**
    * Constructor for SpaceSample with an empty parameter unit.
    * 
    * @param paramName The name of the parameter.
    * @param externalFlag An external flag. This must be a 1 character long String ("Y"/"N"), 
    * otherwise an <code>IllegalArgumentException</code> will be thrown.
    * @param externalComment An external comment. It can be empty.
    * @param rawValueStoreFlag A store raw-value flag. This must be a 1 character long String ("Y"/"N"), 
    * otherwise an <code>IllegalArgumentException</code> will be thrown.
    * @throws IllegalArgumentException If one of the flags is invalid.
    */
   public SpaceSample(String paramName, String externalFlag, String externalComment, String rawValueStoreFlag)
   {
      this(paramName, "", externalFlag, externalComment, rawValueStoreFlag);
   }
   
		/**
		 * Constructor for SpaceSample.
		 * @param paramName The name of the parameter.
		 * @param paramUnit The unit of the parameter.
		 * @param externalFlag An external flag. This must be a 1 character long String ("Y"/"N"), 
		 * otherwise an <code>IllegalArgumentException</code> will be thrown.
		 * @param externalComment An external comment. It can be empty.
		 * @param rawValueStoreFlag A store raw-value flag. This must be a 1 character long String ("Y"/"N"), 
		 * otherwise an <code>IllegalArgumentException</code> will be thrown.
		 * @throws IllegalArgumentException If one of the flags is invalid.
		 */
		public SpaceSample(String paramName, String paramUnit, String externalFlag,	String externalComment, String rawValueStoreFlag)
		{
			// The flags go through their setters, so a null value or a length other than 1 throws.
			// The unit and comment are stored as given and may be null.
			setParameterName(paramName);
			this.parameterUnit = paramUnit;
			setExternalFlag(externalFlag);
			this.comExt = externalComment;
			setRvStoreFlag(rawValueStoreFlag);
			
			// when we create a new sample with empty tags, they are automatically considering cleared
			setTagIds(EMPTY_INT_ARR);
		}
     
     /**
      * Creates a copy of the specified sample.
      * @param sample The sample from which to clone.
      */
     public SpaceSample(SpaceSample sample)
     {
     	 // Keeps the source's name and unit. All other copying happens in the next constructor.
     	 this(sample, sample.parameterName, sample.parameterUnit);
     }    
     
     /**
      * Creates a new instance of this object using a specified prototype and 
      * parameter name and parameter unit.
      * @param sample The sample from which to clone.
      * @param paramName The parameter the returned sample will refer to.
      * @param paramUnit The unit for the parameter the returned sample will refer to.
      */
     public SpaceSample(SpaceSample sample, String paramName, String paramUnit)
     {
     	// This constructor does not start from super.clone, so it copies scalar and reference
     	// fields by hand before copyTo copies the deep sub-objects. The sample id is copied too,
     	// so the copy carries the same id.
     	this.parameterName = paramName;
    	this.parameterUnit = paramUnit;  
    	
    	acceptFlag = sample.acceptFlag;
      comExt = sample.comExt;
      excludeReason = sample.excludeReason;
      flagExt = sample.flagExt;
      offlineFlag = sample.offlineFlag;
      rvStoreFlag = sample.rvStoreFlag;
      sampleId = sample.sampleId;
      q1 = sample.q1;
      q3 = sample.q3;
      hasQuartiles = sample.hasQuartiles;
      sendAcceptanceLimits = sample.sendAcceptanceLimits;
      acceptanceLower = sample.acceptanceLower;
      acceptanceUpper = sample.acceptanceUpper;
      tagIds = sample.tagIds;
      
      // copyTo only writes fields that are non-null in the source. Anything it skips keeps this
      // object's field default.
      sample.copyTo(this); 	
     }

   /**
    * Gets the parameter name.
    * @return Returns the parameterName.
    * @see #setParameterName(String) 
    * @see #setParameterUnit(String) 
    */
	public String getParameterName()
	{
		return parameterName;
	}
	
   /**
    * Gets the parameter unit.
    * @return Returns the parameterUnit.
    * @see #setParameterName(String) 
    * @see #setParameterUnit(String) 
    */
	public String getParameterUnit()
	{
		// A null unit can come in through a constructor or setParameterUnit and is reported as "".
		if ( parameterUnit == null )
		    return "";
		return parameterUnit;
	}
	
   /**
    * Sets the parameter name.
    * @param paramName The name of the parameter to set.
    * @see #getParameterName() 
    * @see #getParameterUnit() 
    */
	public void setParameterName(String paramName)
	{
	   this.parameterName = paramName;
	}
	
   /**
    * Sets the parameter unit.
    * @param paramUnit The unit of the parameter to set.
    * @see #getParameterName() 
    * @see #getParameterUnit() 
    */
	public void setParameterUnit(String paramUnit)
	{
	   this.parameterUnit = paramUnit;
	}

	/**
	 * Gets the external flag (corresponds to <code>flag_ext</code> in <code>samples</code> table).
	 * @return Returns the flagExt.
	 * @see #setExternalFlag(String)
	 */
	public String getFlagExt()
	{
		return flagExt;
	}
    
    /**
     * Sets the external flag (corresponds to <code>flag_ext</code> in <code>samples</code> table).
	 * @param externalFlag The flagExt to set.
     * @see #getFlagExt()
     */
    public void setExternalFlag(String externalFlag)
    {
    	// this field has to be a one character string
    	if( externalFlag == null || externalFlag.length() != 1)
    	{
    		// Only the length is checked here, so any single character such as "X" is accepted.
    		throw new IllegalArgumentException("external flag must be a string of length 1 (Y or N)");
    	}
    	
        flagExt = externalFlag;
	}
    
	/**
	 * Sets the external comment (corresponds to <code>com_ext</code> in <code>samples</code> table).
	 */
	public void setComExt(String comment)
	{
		comExt = comment;
	}
	
	/**
	 * Gets the external comment (corresponds to <code>com_ext</code> in <code>samples</code> table).
	 * @return Returns the external comment, an empty String if none.
	 * @see #setComExt(String)
	 */
	public String getComExt()
	{
		// A null comment, the default of the short constructors, is reported as "".
		if ( comExt == null )
			return "";
		return comExt;
	}	
		
	/**
	 * Gets the raw value store flag (corresponds to <code>rv_store_flag</code> in <code>samples</code> table).
	 * @return Returns the raw value store flag.
	 * @see #setRvStoreFlag(String)
	 */
	public String getRvStoreFlag()
	{
		return rvStoreFlag;
	}
    
	/**
	 * Sets the raw value store flag (corresponds to <code>rv_store_flag</code> in <code>samples</code> table).
	 * @param rawValueStoreFlag The raw value store flag to set.
	 * @see #getRvStoreFlag()
	 */
	public void setRvStoreFlag(String rawValueStoreFlag)
	{
    	// this field has to be a one character string
		if( rawValueStoreFlag == null || rawValueStoreFlag.length() != 1)
		{
			// As with the external flag, only the length is checked, not the character itself.
			throw new IllegalArgumentException("raw value store flag must be a string of length 1 (Y or N)");
		}
		
		this.rvStoreFlag = rawValueStoreFlag;
	}
	
    /**
     * Gets the sample identifier corresponding to <code>sample_id</code> in the <code>samples</code> table.
     * If the method is called before the sample is inserted, the result is undefined.
     * @return The sample id. 
     */
    public long getSampleId()
    {
      // The id is 0 until setSampleId is called from within the package.
      return sampleId;
    }
    
    /**
     * Sets the sample id.
     */
    void setSampleId(long id)
    {
        sampleId = id;
    }

	
	/**
	 * Gets the count of violations.
	 * @return The count of violations.
	 */   
    public short getViolationCount()
    {
		// The count is cast to short, so more than 32767 violations wrap, for example 32768
		// becomes -32768.
		return (short)(violation != null ? violation.length : 0);
    }
    
	/**
	 * Gets the exclude reason for the sample.
	 * @return The exclude reason ID for this sample.
	 * @see ExcludeReason
	 * @see ExcludeReason#getId()
	 */   
    public short getExcludeReason()
    {
        // excludeReason starts as NOT_EXCLUDED and changes only through setExcludeReason.
        return excludeReason.getId();
    }
    
	/**
	 * Gets the exclude reason name.
	 * @return The exclude reason name for this sample.
	 * @see ExcludeReason
	 * @see ExcludeReason#getName()
	 */   
    public String getExcludeReasonName()
    {
        return excludeReason.getName();        
    }
    
    /**
     * This setter and the accept, offline, violation and sample id setters are package-private, so
     * only package code changes those fields.
     */
    void setExcludeReason(short reason)
    {
        excludeReason = ExcludeReason.valueOf(reason);
    }
    
    public String getAcceptFlag()
    {
	   return acceptFlag;
	}
    void setAcceptFlag(String flag)
    {
	   acceptFlag = flag;
	}

	public String getOfflineFlag()
	{
		return offlineFlag;
	}
    
    void setOfflineFlag(String flag)
    {
    	offlineFlag = flag;
    }

    /**
     * Sets the control limits for the sample.
     * @param externalControlLimits The control limits.
     */
    public void setControlLimit(SpaceControlLimits externalControlLimits)
	{
		this.controlLimit = externalControlLimits;
	}

	/**
	 * Gets the control limits.
	 * @return The control limits. It may be <code>null</code> if none are set.
	 */
	public SpaceControlLimits getControlLimit()
	{
		return controlLimit;
	}
	
    /**
     * Sets/updates the raw control limits.
     * @param externalRawControlLimits The raw control limits.
     * @see SpaceRawControlLimits
     */
    public void setRawControlLimit(SpaceRawControlLimits externalRawControlLimits)
	{
		this.rawControlLimit = externalRawControlLimits;
	}

	/**
	 * Gets the raw control limits.
	 * @return The raw control limits. It may be <code>null</code> if no raw control limits
	 * are set for the sample.
	 */
	public SpaceRawControlLimits getRawControlLimit()
    {
		return rawControlLimit;
    }
  
	void setViolation(SpaceViolation[] pViolation)
	{
		violation = pViolation;
	}
    
	/**
	 * Gets a list of violations.
	 * @return The list of violations.
	 */
	public SpaceViolation[] getViolation()
    {
		return violation;
    }
	
    /**
     * Sets the spec limits (aka transformed spec limits).
     * <p><b>Note</b>: this method does <b>not</b> update the spec limits as they are defined 
     * on the ext_spec_limits table, use {@link #setExtSpecLimit(SpaceExtSpecLimits)} for those.</p>
     * @param specLimits The spec limits.
     */
    public void setSpecLimit(SpaceSpecLimits specLimits)
	{
		this.specLimit = specLimits;
	}

    /**
     * Gets the spec limits (aka transformed spec limits).
     */
    public SpaceSpecLimits getSpecLimit()
    {
        return this.specLimit;
    }

    /**
     * Sets the spec limits as defined on the ext_spec_limits table.
     * @param externalSpecLimits The external spec limits.
     */
    public void setExtSpecLimit(SpaceExtSpecLimits externalSpecLimits)
   {
      this.extSpecLimit = externalSpecLimits;
   }

   /**
    * Gets the spec limits as defined on the ext_spec_limits table.
    */
   public SpaceExtSpecLimits getExtSpecLimit()
   {
      return extSpecLimit;
   }
   
   /**
	 * Sets the array raw values represented by this sample.
	 */
   public void setRawValues(SpaceRawValue[] pRawValue)
   {
       rawValue = pRawValue;
   }
   
    /**
	 * Gets the array of processed raw values this sample represents. 
	 * @return The processed raw values.
	 * @see SpaceRawValue
	 * @see SpaceStatistics
	 */
    public SpaceRawValue[] getRawValues()
	{
		return rawValue;
	}
   
    public void setStatistics(SpaceStatistics pStatistics)
    {
        statistics = pStatistics;
    }
    
	/**
	 * Gets the statistics calculated on this sample.
	 * @return The summary statistics calculated on this all raw 
	 * values this sample represents. 
	 * @see SpaceStatistics
	 * @see SpaceRawValue
	 */
	public SpaceStatistics getStatistics()
	{
		return statistics;
	}

	/**
     * Gets the extractor key values for the sample. The values are ordered by the
     * parameter <code>exkey_sno</code> as defined on the <code>extractor_keys</code> 
     * table.
     * @return An order array containing the extractor key values of this sample, null if none are set.
     */
    public String[] getExkeyValue()
    {
        return exkeyValue;
    }
    
    /**
     * Gets the extractor key values if the sample. However, if the sample does not contain
     * any extractor keys, it auto-checks the request to see if it has them and returns them
     * instead.
     * @param req The parent request.
     * @return The extractor keys, null if none found.
     */
    public String[] getExkeyValue(SpaceRequest req)
    {
    	// The request is used only when the sample's own array is null. An empty array is returned
    	// as it is, and req is not touched in that case.
    	if( exkeyValue != null )
    	{
    		return exkeyValue;
    	}
    	else
    	{
    		return req.getExkeyValue();
    	}
    }
        
    /**
     * Sets the extractor key values for the sample. (@see {@link SpaceSample#getExkeyValue()}
     */
    public void setExkeyValue(String[] exkeyValues)
    {
    	this.exkeyValue = exkeyValues;
    }
    
    /**
     * Gets the values for the datakeys that this sample has. The data keys values are 
     * returned in an array, ordered by their corresponding <code>datkey_sno</code> values as 
     * defined on the the <code>datakeys</code> table.
     * @return An order array containing the datakey values of this sample, null if none are set.
     */
    public String[] getDakeyValue()
    {
        return dakeyValue;
    }
    
    /**
     * Gets the values for the datakeys that this sample has. If the sample does not
     * have any data keys, it auto-checks the request to see if it has them and returns
     * them instead.  
     * @param req The parent request.
     * @return An order array containing the datakey values of this sample or if the 
     * sample does not have any, of its request.
     */
    public String[] getDakeyValue(SpaceRequest req)
    {
    	// Same fallback rule as for extractor keys: only null triggers the lookup on req.
    	if( dakeyValue != null )
    	{
    		return dakeyValue;
    	}
    	else
    	{
    		return req.getDatkeyValue();
    	}
    }
    
    /**
     * Sets the datakey values for the sample. (@see {@link SpaceSample#getDakeyValue()}
     */
    public void setDakeyValue(String[] dakeyValues)
    {
    	this.dakeyValue = dakeyValues;
    }
    
    /**
     * Sets the IDs of the tag groups that are assigned to the sample.
     * @param tagIds the IDs of the tag groups
     */
	public void setTagIds(int[] tagIds)
	{
		// Null is stored as the shared empty array, so a read right after this setter never
		// returns null.
		if( tagIds == null )
		{
			this.tagIds = EMPTY_INT_ARR;
		}
		else
		{
			this.tagIds = tagIds;
		}
	}
	
	/** 
	 * Gets the IDs of the tag groups that are assigned to the sample. 
	 * @return the IDs of the tag groups
	 */
	public int[] getTagIds()
	{
		// Returns the stored array itself, so changes made through it affect this sample.
		return tagIds;
	}
	
    /**
     * Sets the quartiles for the sample.
     * @param hasQuartiles Whether to send the quartiles to SPACE or not.
     * @param q1 The first quartile.
     * @param q3 The third quartile.
     * @see #hasQuartiles()
     * @see #getQ1()
     * @see #getQ3()
     */
    public void setQuartiles(boolean hasQuartiles, double q1, double q3)
    {
    	// q1 and q3 are stored even when hasQuartiles is false.
    	this.hasQuartiles = hasQuartiles;
    	this.q1 = q1;
    	this.q3 = q3;
    }
    
    /**
     * Tells whether the quartiles for this sample will be sent to SPACE or not.
     * @return <code>true</code> iff quartiles will be sent, <code>false</code> otherwise.
     * @see #setQuartiles(boolean, double, double)
     * @see #getQ1()
     * @see #getQ3()
     */
    public boolean hasQuartiles()
    {
    	return hasQuartiles;
    }
    
    /**
     * Gets the first quartile.
     * @return The first quartile.
     * @see #hasQuartiles()
     */
    public double getQ1()
    {
    	return q1;
    }
    
    /**
     * Gets the third quartile.
     * @return The third quartile.
     * @see #hasQuartiles()
     */
    public double getQ3()
    {
    	return q3;
    }
    
	/**
	 * Gets whether the acceptance limits should be sent to SPACE.
	 * @see #getLowerAcceptanceLimit()
	 * @see #getUpperAcceptanceLimit()
	 */
    public boolean isSendAcceptanceLimits()
	{
		return sendAcceptanceLimits;
	}
	
	/**
	 * Sets the acceptance limits for this sample.
	 * @param sendAcceptanceLimits Whether the provided upper and lower acceptance limits
	 * should be sent to SPACE.
	 * @param theAcceptanceLower The lower acceptance limit.
	 * @param theAcceptanceUpper The upper acceptance limit.
	 */
    public void setAcceptanceLimits(boolean sendAcceptanceLimits, double theAcceptanceLower, double theAcceptanceUpper)
	{
		// The limits are stored even when sendAcceptanceLimits is false.
		this.sendAcceptanceLimits = sendAcceptanceLimits;
		acceptanceLower = theAcceptanceLower;
		acceptanceUpper = theAcceptanceUpper;
	}
    
	/**
	 * Gets the lower acceptance limit for this sample.
	 * @see #setAcceptanceLimits(boolean,double,double)
	 * @see #isSendAcceptanceLimits()
	 */
    public double getLowerAcceptanceLimit()
    {
    	return acceptanceLower;
    }
	
	/**
	 * Gets the upper acceptance limit for this sample.
	 * @see #setAcceptanceLimits(boolean,double,double)
	 * @see #isSendAcceptanceLimits()
	 */
    public double getUpperAcceptanceLimit()
    {
    	return acceptanceUpper;
    }
	
	/**
	 * Creates a deep copy of the object. Limits, raw values, violations, statistics, key values,
	 * CKC hits, user data and tag ids are copied and null references are preserved.
	 * @return A copy of this object and its subobjects. 
	 */
	public SpaceSample clone()
	{
		SpaceSample sample = null;

        try
        {
            // super.clone copies every reference, so before copyTo runs the copy shares all
            // arrays, lists and limits with this sample.
            sample = (SpaceSample)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // this should never happen since we implement Cloneable
        	log4j.debug("Unable to clone SpaceSample object", e);
        	return null;
        }
        
        // clone the arrays and objects
        copyTo(sample);
        return sample;
	}
	
	/**
	 * Clones the subobjects of <tt>this</tt> SpaceSample into another SpaceSample. 
	 * @param sample The sample to copy to.
	 */
	private void copyTo(SpaceSample sample)
	{
        // Each sub-object is replaced only when it is non-null. A null source field leaves the
        // target field as it is.
        if (controlLimit != null)
        	sample.controlLimit = (SpaceControlLimits)controlLimit.clone();
        
        if (rawControlLimit != null)
        	sample.rawControlLimit = (SpaceRawControlLimits)rawControlLimit.clone();
        
        // Elements are cloned one by one, so the array must not contain null entries.
        if(rawValue != null)
        {
            sample.rawValue = new SpaceRawValue[rawValue.length];
            for(int i = 0; i < rawValue.length; i++)
                sample.rawValue[i] = rawValue[i].clone();
        }
        
        if(violation != null)
        {
            sample.violation = new SpaceViolation[violation.length];
            // Violations are cloned element by element, so null entries are not allowed here
            // either.
            for(int i = 0; i < violation.length; i++)
                sample.violation[i] = (SpaceViolation)violation[i].clone();
        }
        
        if(specLimit != null)
        {
            sample.specLimit = specLimit.clone();
        }
        
        if(extSpecLimit != null)
        {
            sample.extSpecLimit = extSpecLimit.clone();
        }

        if(statistics != null)
        {
            sample.statistics = (SpaceStatistics)statistics.clone();
        }
        
        if(exkeyValue != null)
        {
            sample.exkeyValue = exkeyValue.clone();
        }

        if(dakeyValue != null)
        {
            sample.dakeyValue = dakeyValue.clone();
        }
        
        if( this.ckcsHit != null )
        {
            // A fresh list is built from the getCKCHit snapshot. Each hit clone still shares its
            // violations list with the original hit.
            sample.ckcsHit = new ArrayList<SpaceSampleCKCHit>();
            SpaceSampleCKCHit[] hits = getCKCHit();
            for(int i = 0; i < hits.length; i++)
            	sample.ckcsHit.add((SpaceSampleCKCHit)hits[i].clone());
        }
        
        if( this.userData != null )
        {
            // The new map has its own entries, but the stored values are shared with the original.
            sample.userData = new TreeMap<String, Object>(userData);
        }
        
        if( this.attrData != null )
        {
            sample.attrData = new ArrayList<SpaceAttributiveData>(attrData);
        }
        
        // An empty array is left shared because it has no elements to change.
        if( this.tagIds != null && this.tagIds.length > 0 )
        {
        	sample.tagIds = this.tagIds.clone();
        }
	}
	
	/**
	 * Clears the assigned CKC hits. 
	 */
	void clear()
	{
		// The list is emptied but kept, so a later clone gets an empty list rather than null.
		if( this.ckcsHit != null )
		{
			this.ckcsHit.clear();
		}
	}
	   
	/**
	 * Adds a hit to the sample.
	 * @param hitCkc The hit to add; <code>null</code> is ignored.
	 */
	void addCKCHit(SpaceSampleCKCHit hitCkc)
	{
		// The list is created even when hitCkc is null.
		if( this.ckcsHit == null )
		{
			this.ckcsHit = new ArrayList<SpaceSampleCKCHit>();
		}

		if( hitCkc != null )
			this.ckcsHit.add(hitCkc);
	}
   
	/**
	 * Gets the CKC hits of the sample.
	 */
    public SpaceSampleCKCHit[] getCKCHit()
    {
        // Never returns null. Each call returns a new array, so changing that array does not alter
        // the sample.
        if (ckcsHit == null)
            return new SpaceSampleCKCHit[0];
            
        SpaceSampleCKCHit[] ckcs = new SpaceSampleCKCHit[ckcsHit.size()];
        return ckcsHit.toArray(ckcs);
    }
    
    /** 
     * Adds an instance of class {@link SpaceAttributiveData} to this sample
     * @param attributiveData The attributiveData to add.
     */
    public void addAttributiveData(SpaceAttributiveData attributiveData)
    {
    	if( this.attrData == null )
    	{
    		this.attrData = new ArrayList<SpaceAttributiveData>();
    	}
    	
    	if( attributiveData != null )
    		this.attrData.add(attributiveData);    	
    }
    
    /** 
     * Gets all the instances of class {@link SpaceAttributiveData} that are assigned to this sample
     * @return An array containing all the attribute data of the sample.
     */    
    public SpaceAttributiveData[] getAttributiveData()
    {
        // Never returns null. Each call returns a new array.
        if (attrData == null)
            return new SpaceAttributiveData[0];
            
        SpaceAttributiveData[] attrArr = new SpaceAttributiveData[attrData.size()];
        return attrData.toArray(attrArr);    	
    }
    
    /**
     * This is a map containing user data. The user can store here any objects 
     * (using an arbitrary key) that he needs. 
     */
    private TreeMap<String, Object> userData = new TreeMap<String, Object>();
    
    /**
     * Sets an object for a user specified key and this key to the object's user data
     * map.
     * @param key the key which this object will be indexed with
     * @param value The data to store
     * @return The value previously stored for the key, <code>null</code> if none.
     * @see #getUserData(String)
     * @see #clearUserData()
     */
    public Object setUserData(String key, Object value)
    {
    	// TreeMap with natural ordering throws NullPointerException on a null key, so keys must be
    	// non-null.
    	if( this.userData.containsKey(key))
    	{
    		log4j.warn("user data with for the key " + key + " is overwritten");
    	}
    	
    	// Returns the replaced value, or null if the key was new or was mapped to null.
    	return this.userData.put(key, value);
    }
    
    /** 
     * Returns user specific data from the user data map of this sample.
     * @see #setUserData(String, Object)
     * @see #clearUserData()
     */
    public Object getUserData(String key)
    {
    	return this.userData.get(key);
    }
    
	/**
	 * Clears the user data from the internal map.
	 * @see #setUserData(String, Object)
	 * @see #getUserData(String)
	 */
	public void clearUserData()
	{
		this.userData.clear();
	}
	    
    /**
     * Converts this sample into a String.
     * @return This sample into a String.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("\n sample id = " + String.valueOf(getSampleId()));
        sb.append("\n parameter = " + String.valueOf(getParameterName()));
        sb.append("\n accept flag = " + getAcceptFlag());
        sb.append("\n offline flag = " + getOfflineFlag());
        sb.append("\n exclude reason = " + excludeReason.getName());
        
        sb.append("\n raw value store flag = " + getRvStoreFlag());
        
        int violCount = getViolationCount();
        
        sb.append("\n viol count = " + violCount);
        // violCount is 0 when violation is null, so the array is not read in that case.
        for(int j = 0; j < violCount; j++)
        {
            SpaceViolation v = violation[j];
            sb.append("\n  viol #").append(j);
            sb.append(v); 
        }
        
        return sb.toString();
    }
    
	
	//***************** internal instance variables *****************//
    
    private static final Logger    log4j        = Logger.getLogger(SpaceSample.class);
    /**
     * A zero-length array has no elements to modify, so one instance is shared by all samples.
     */
    private static final int[] EMPTY_INT_ARR = new int[0];
    
    public static final String DOT = ".";
    
	private long sampleId;
	private String parameterName;
	private String parameterUnit = "";
	/**
	 * The default "N" matches the flag passed by the short constructors.
	 */
	private String flagExt = "N";
	private String comExt;
	/**
	 * The default "Y" matches the flag passed by the short constructors.
	 */
	private String rvStoreFlag = "Y";
	private ExcludeReason excludeReason = ExcludeReason.NOT_EXCLUDED;
	private String offlineFlag;
	private SpaceRawValue[] rawValue;
	private SpaceControlLimits controlLimit;
	private SpaceRawControlLimits rawControlLimit;
	private SpaceStatistics statistics;
	private SpaceViolation[] violation;
	private SpaceSpecLimits specLimit;
	private String acceptFlag;
	private String[] exkeyValue;
	private String[] dakeyValue;
	private List<SpaceSampleCKCHit> ckcsHit;
	private List<SpaceAttributiveData> attrData;
	private SpaceExtSpecLimits extSpecLimit;
	private int[] tagIds;
    private boolean hasQuartiles;
    private double q1;
    private double q3;
    private double acceptanceUpper;
    private double acceptanceLower;
    private boolean sendAcceptanceLimits;
	
}
