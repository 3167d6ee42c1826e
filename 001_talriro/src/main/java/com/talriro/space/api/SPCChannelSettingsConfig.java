package com.talriro.space.api;

/**
 * Channel related settings managed by PQalis.
 */
public final class SPCChannelSettingsConfig extends CKCSettingsConfig
{
	// properties	
	private int mode = ADD_ALL_SAMPLES_TO_CHANNEL;
	private ChartDisplayModeConfig chartDMConfig = null;
	private boolean autocreateCKCs = false;
	private boolean inheritAutocreateCKCs = true;
	/**
	 * The violation template defaults to -1 with inheritance on, matching the prerun template
	 * defaults.
	 */
	private int violTemplateId = -1;
	private boolean inheritViolTemplateId = true;
	
	/**
	 * Value for context "mode" meaning "Add all samples to a 
	 * SPC channel including filtered samples not having violation CKCs".<br>      
	 */
    public static final int ADD_ALL_SAMPLES_TO_CHANNEL = 89;
    
    /**
	 * Value for context "mode" meaning "Add all samples without
	 * violation CKCs to a SPC channel excluding filtered ones".<br>      
	 */
    public static final int ADD_ALL_SAMPLES_WITHOUT_CKC_TO_CHANNEL = 78;
    
    /**
	 * Value for context "mode" meaning "Add all samples to a SPC 
     * channel - no duplicate values".
	 * Outliers inside of pareto will be added, 
	 * all other outliers will be added only once".<br>      
	 */
    public static final int ADD_ALL_SAMPLES_TO_CHANNEL_NO_DUPLICATE_VALUATIONS = 68;
    
    /**
     * Sets the chart display mode configuration.
     *
     * @param config An instance of <code>ChartDisplayModeConfig</code>
     * 		specifying the chart display mode settings, or <code>null</code>.
     * 
     * @see #getChartDMConfig()
     */
	void setChartDMConfig( ChartDisplayModeConfig config )
	{
		// The display mode config is cloned on set and on get, so edits on either side stay
		// separate.
		chartDMConfig = config == null ? null : (ChartDisplayModeConfig)config.clone();
	}
    
    /**
     * Defines whether CLs are automatically
     * created for an SPC Channel once a limit set is calculated. 
     *
     * @param b <code>true</code> when CLs are created, otherwise 
     * 		<code>false</code>.
     * 
     * @see #isAutocreateCKCs()
     */
	void setAutocreateCKCs( boolean b )
	{
		autocreateCKCs = b;
	}

    /**
     * Returns/sets whether CLs are automatically created for an SPC
     * Channel once a limit set is calculated.
     *
     * @return <code>true</code> when CLs are created, otherwise 
     * 			<code>false</code>.
     * 
     * @see #setAutocreateCKCs(boolean)
     */
	boolean isAutocreateCKCs()
	{
		return autocreateCKCs;
	}
	
	/**
     * Returns the <code>ChartDisplayModeConfig</code> object containing the context related
     * arguments as they are defined in PQa le service for
     * Display Parameters.
     *
     * @return The <code>ChartDisplayModeConfig</code> object containing the context related
     * 			arguments as they are defined in PQa le service or
     * 			<code>null</code> if none is set.
     * 
     * @see #setChartDMConfig(ChartDisplayModeConfig)
     */
    ChartDisplayModeConfig getChartDMConfig()
    {
    	return chartDMConfig == null ? null : (ChartDisplayModeConfig)chartDMConfig.clone();
    }
	
    /**
     * Returns whether the config to create CKCs automatically 
     * is inherited from the library 
     * the selected SPC Channel belongs to or not.
     *
     * @return <code>true</code> when inherit, otherwise <code>
     * 			false</code>.
     * 
     * @see #setInheritAutocreateCKCs(boolean)
     */
    boolean isInheritAutocreateCKCs()
	{
		// Defaults to true, so CKC auto-creation follows the library unless set otherwise.
		return inheritAutocreateCKCs;
	}
	
	/**
     * Sets whether the config to create CKCs automatically is inherited from the library.
     *
     * @param b <code>true</code> when inherited
     * 
     * @see #isInheritAutocreateCKCs()
     */
	void setInheritAutocreateCKCs( boolean b )
	{
		inheritAutocreateCKCs = b;
	}
	
	/**
     * Sets the mode as it is defined in PQa le service.
     *
     * @param i Specifies the entries to be accepted from the system.      
     * 
     * @see #getMode()
     */
	void setMode( int i )
	{
		// The value is stored without checking. The documented values are
		// ADD_ALL_SAMPLES_TO_CHANNEL, ADD_ALL_SAMPLES_WITHOUT_CKC_TO_CHANNEL and
		// ADD_ALL_SAMPLES_TO_CHANNEL_NO_DUPLICATE_VALUATIONS.
		mode = i;
	}
	
	/**
     * Gets the mode as it is defined in PQa le service.
     *
     * @return The mode as it is defined in PQa le service.
     * 
     * @see #setMode(int)
     */
	int getMode()
	{
		// These accessors are package-private, so only classes in com.talriro.space.api read or
		// set the mode.
		return mode;
	}
	
	/**
	 * Returns the violation template id.
	 * @return the violation template id.
	 */
	int getViolTemplateId()
	{
		return violTemplateId ;
	}
	
	/**
	 * Returns whether the violation template of this config is inherited/
	 * @return true if inherited, false otherwise.
	 */
	boolean isInheritViolTemplateId()
	{
		return inheritViolTemplateId;
	}
	
	/**
	 * Sets the violation template id.
	 * @param i the violation template id.
	 */
	void setViolTemplateId( int i )
	{
		violTemplateId = i;
	}
	
	/**
	 * Sets whether the violation template of this config should be inherited or not.
	 * @param b true to inherit, false otherwise.
	 */
	void setInheritViolTemplateId( boolean b )
	{
		// Defaults to true; setting the template id does not change this flag.
		inheritViolTemplateId = b;
	}
}
