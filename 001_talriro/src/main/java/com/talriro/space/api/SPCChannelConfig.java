package com.talriro.space.api;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.ua.Division;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * {@code SPCChannelConfig} holds the configuration of a <em>Space</em> channel:
 * the parameter, the trait keys, the state and the attached configurations.
 * <p>
 * Every <em>Space</em> channel has a state which is represented by the 
 * {@link SPCChannelState} class that provides methods for obtaining the 
 * state's name and what is enabled in that state.
 * </p>
 * <p>
 * {@code SPCChannelConfig} provides methods for obtaining the channel's current state, 
 * and also for setting the new state to the given channel.
 * </p>
 */
public final class SPCChannelConfig extends BaseChannelConfig {
	/**
	 * Field {@code NO_CHANNEL_STATES} represents an array with no states. 
	 */
	private static final SPCChannelState[] NO_CHANNEL_STATES = new SPCChannelState[0];

	
	/**
	 * The SPCChannelConfig's normalization mode through constants, indicating, that measured values are not normalized
	 * in this channel
	 */
	public static final short NORMALIZE_OFF = NormalizationMode.NOT_NORMALIZED.getId();
	
	/**
	 * The SPCChannelConfig's normalization mode through constants, indicating, that measured values are normalized to target
	 * in this channel.
	 */
	public static final short NORMALIZE_TO_TARGET = NormalizationMode.NORMALIZED_TO_TARGET.getId();
	
	/**
	 * The SPCChannelConfig's normalization mode through constants, indicating, that measured values are normalized to spec
	 * in this channel.
	 */
	public static final short NORMALIZE_TO_SPEC = NormalizationMode.NORMALIZED_TO_SPEC.getId();	

	/**
	 * The SPCChannelConfig's normalization mode through constants, indicating, that measured values are normalized to CL
	 * in this channel.
	 */
	public static final short NORMALIZE_TO_CL = NormalizationMode.NORMALIZED_TO_CL.getId();	
	
	
	private String parameterName, parameterUnit;
	private SPCChannelState state;
	private SPCChExtractorKey[] filterKeys, allAvailableKeys;
	private SPCChannelPrerunConfig prerunConfig;
	private SPCChannelSettingsConfig settingsConfig;
	private CustomerField[] cfs;
	
	private VisualChartConfig visualChartConfig;
	/**
	 * Both inheritance flags start as true until they are set explicitly.
	 */
	private boolean visualChartConfigInherited = true;
	
	private StatisticalConfig statisticalConfig;
	private boolean statisticalConfigInherited = true;
	
	private NormalizationModeAPI normalizationMode = NormalizationModeAPI.NOT_NORMALIZED;
	
	private DashboardConfig dashboardConfig;

	
	/**
	 * Constructs a new {@code SPCChannelConfig} object with the given owner
	 * and the division. The array with all available trait keys is also passed to
	 * this constructor; the keys are copied.
	 * @param theOwner			Channel's owner.
	 * @param theDivision		Channel's division.
	 * @param theAvailableKeys	The set of all available traits for the given contract
	 * @throws IllegalArgumentException if {@code theAvailableKeys} is null, empty
	 * 			or contains a null key.
	 */
	SPCChannelConfig(
		User theOwner, 
		Division theDivision,
		SPCChExtractorKey[] theAvailableKeys) {
		
		super(theOwner, theDivision);
		
		// Both null and empty are rejected here, which is why getAllSPCChannelKeys can treat an
		// empty key array as an illegal state instead of an expected case.
		if (theAvailableKeys == null || theAvailableKeys.length == 0 ) {
			throw new IllegalArgumentException("theAvailableKeys = null or empty");
		}

		// Iterate through all keys and check if they are not 'null'.
		this.allAvailableKeys = new SPCChExtractorKey[theAvailableKeys.length];
		SPCChExtractorKey exkey = null;
		for (int i = 0; i < theAvailableKeys.length; i ++) {
			exkey = theAvailableKeys[i];
			if (exkey == null) {
				throw new IllegalArgumentException("theAvailableKeys[" + i +"] = null");
			}
			
			// Each key is cloned, so later changes to the caller's keys do not reach this config.
			// A null at any index aborts construction.
			this.allAvailableKeys[i] = (SPCChExtractorKey)exkey.clone();
		}
	}

	
	/**
	 * Returns the name of the parameter attached to this channel.
	 * @return The name of the parameter attached to this channel. 
	 * 		   This method might return {@code null} if a parameter is not
	 * 		   attached to this {@code SPCChannelConfig}.
	 */
	public String getParameterName() {
		return this.parameterName;
	}
	

	/**
	 * Sets the new parameter's name. It is possible to set {@code null} 
	 * parameter's name.
	 * @param newParameterName		New parameter's name.
	 */
	public void setParameterName(String newParameterName) {
		this.parameterName = newParameterName;
	}
	
	
	/**
	 * Returns the parameter's name together with its unit.
	 * @return A new {@code ParameterWithUnit} built from the parameter's name and unit.
	 */
	public ParameterWithUnit getParameterWithUnit() {
		// A new object is built on each call, and either part may be null.
		return new ParameterWithUnit(this.parameterName, this.parameterUnit);
	}
	
	
	/**
	 * Returns the unit of the parameter attached to this channel.
	 * @return The unit of the parameter attached to this channel.
	 * 		   This method might return {@code null} if a parameter is not
	 * 		   attached to this {@code SPCChannelConfig}.
	 */
	public String getParameterUnit() {
		return this.parameterUnit;
	}
	
	
	/**
	 * Sets the new parameter's unit. It is possible to set {@code null} 
	 * parameter's unit.
	 * @param newParameterUnit		New parameter's unit.
	 */
	public void setParameterUnit(String newParameterUnit) {
		this.parameterUnit = newParameterUnit;
	}
	
	
	/**
	 * Returns whether this channel is <i>Attribute</i> or <i>Variable</i> 
	 * channel.
	 * @return <code>true</code> if the parameter unit denotes an attributive 
	 * 		   channel, otherwise <code>false</code>
	 */
	public boolean isAttributive(){
		// Only the parameter unit decides this; the parameter name plays no part.
		return AttributiveChart.isAttributive(this.parameterUnit);
	}
	

	/**
	 * Returns current state of the given SPC channel.
	 * @return Current state of the given SPC channel.
	 */
	public SPCChannelState getCurrentSPCChannelState() {
		return this.state;
	}
	
	
	/**
	 * Sets the new SPCChannelState for the given SPCChannelConfig.
	 * @param	newState	New state.
	 */
	public void setCurrentSPCChannelState(SPCChannelState newState) {
		// No null check is made. SPCChannelState holds only a final name, so keeping the caller's
		// instance needs no copy.
		this.state = newState;
	}
	
	
	/**
	 * Returns the list of the channel states available in the system.
	 * @return Array of states available in the system.
	 */
	public SPCChannelState[] getAvailableSPCChannelStates() {
		// The result does not depend on this channel; it is the same list for every config.
		return getAvailableSPCChannelStates2();
	}

	
	/**
	 * Returns the list of the channel states available in the system.
	 * <b>Implementation note:</b> this is a static helper for the 
	 * getAvailableSPCChannelStates() method.
	 * @return Array of states available in the system; empty if there are none.
	 */
	public static SPCChannelState[] getAvailableSPCChannelStates2() {
		// When ChannelStates reports no states, the shared empty array is returned. A zero-length
		// array cannot be modified, so sharing it is harmless.
		String[] states = ChannelStates.getStates();
		if (states == null) {
			return NO_CHANNEL_STATES;
		}

		SPCChannelState[] avStates = new SPCChannelState[states.length];
		for (int i = 0; i < states.length; i ++) {
			// A null entry in the state names makes the SPCChannelState constructor throw
			// IllegalArgumentException.
			avStates[i] = new SPCChannelState(states[i]);
		}
		
		return avStates;
	}	
	
	
	/**
	 * Returns a copy of the array with <b>ALL</b> available trait keys for the 
	 * given contract.
	 * @return	Array with <b>ALL</b> available trait keys for the given contract.
	 */
	public SPCChExtractorKey[] getAllSPCChannelKeys() {
		// The constructor already guarantees this array is non-null and non-empty, and nothing
		// shown reassigns it.
		if (this.allAvailableKeys == null || this.allAvailableKeys.length == 0) {
			throw new IllegalStateException("The array of all available keys is null or empty");
		}
		
		SPCChExtractorKey[] copy = new SPCChExtractorKey[this.allAvailableKeys.length];
		SPCChExtractorKey exkey = null;
		for ( int i = 0; i < this.allAvailableKeys.length; i ++) {
			exkey = this.allAvailableKeys[i];
			// The constructor rejected null keys, so no null check is needed before cloning.
			// Callers get clones and cannot alter the stored keys.
			copy[i] = (SPCChExtractorKey)exkey.clone();
		}
		return copy;
	}
	
	
	/**
	 * Sets the channel keys of this channel config.
	 * @param newKeys	The new keys, or {@code null} to clear them.
	 * @throws IllegalArgumentException if one of the keys is null.
	 */
	public void setSPCChannelKeys(SPCChExtractorKey[] newKeys) {
		// Null clears the keys, but an empty array is kept as an empty array.
		// setAttachedCustomerFields maps both null and empty to null.
		if (newKeys == null) {
			this.filterKeys = null;
		}
		else {

			// Keys are collected in a temporary array first. If a null key is found, filterKeys
			// keeps its previous value.
			SPCChExtractorKey[] tmpFilterKeys = new SPCChExtractorKey[newKeys.length];
			SPCChExtractorKey exkey = null;
			for (int i = 0; i < newKeys.length; i ++) {
				exkey = newKeys[i];
				if (exkey == null) {
					throw new IllegalArgumentException("newKeys["+ i + "] = null");
				}

				tmpFilterKeys[i] = exkey;
			}

			this.filterKeys = tmpFilterKeys;
		}
	}

	
	/**
	 * Returns the array of the channel keys that are set for this channel config.
	 * @return Array of channel keys that are set for this channel config.
	 */
	public SPCChExtractorKey[] getSPCChannelKeys()  {
		if (this.filterKeys == null) {
			return null;
		}
		
		// Go through all keys and check if they are not null.
		for (int i = 0; i < this.filterKeys.length; i ++) {
			// All entries are checked before any clone is made, so a null entry throws before a
			// partial copy exists.
			if (this.filterKeys[i] == null) {
				throw new IllegalStateException("filterKeys[" + i + "] = null");
			}
		}
		
		SPCChExtractorKey[] copy = new SPCChExtractorKey[this.filterKeys.length];
		for (int i = 0; i < this.filterKeys.length; i++) {
			copy[i] = (SPCChExtractorKey)this.filterKeys[i].clone();
		}

		return copy;
	}


	/**
	* Returns current settings configuration - SPCChannelSettingsConfig.
	* @return Current settings configuration - SPCChannelSettingsConfig.
	*/
	public SPCChannelSettingsConfig getSPCChannelSettingsConfig() {
		// A clone is returned, so changes to the result must be passed back through
		// setSPCChannelSettingsConfig to take effect.
		return (this.settingsConfig == null) ? null : (SPCChannelSettingsConfig)this.settingsConfig.clone();
	}
	
	
	/**
	 * Sets new settings configuration for the given channel.
	 * @param newConfig		New settings configuration for the given channel, or {@code null}.
	 */
	public void setSPCChannelSettingsConfig(SPCChannelSettingsConfig newConfig) {
		this.settingsConfig = (newConfig == null) ? null : (SPCChannelSettingsConfig)newConfig.clone();
	}
	

	/**
	 * 
	 * @return visualChartConfig
	 */
	public VisualChartConfig getVisualChartConfig() {
		return (this.visualChartConfig == null) ? null : this.visualChartConfig.clone();
	}
	
	
	/**
	 * Sets a copy of the given visual chart configuration.
	 * @param newVisualChartConfig	The new visual chart configuration, or {@code null}.
	 */
	public void setVisualChartConfig(VisualChartConfig newVisualChartConfig) {
		this.visualChartConfig = (newVisualChartConfig == null) ? null : newVisualChartConfig.clone();
	}
	
	
	/**
	 * Returns the information whether the inheriting policy for the VisualChartConfig is 
	 * switched on or off.
	 * @return	The boolean value that indicates whether the 
	 * 			inheriting policy for the VisualChartConfig is switched on or off. 
	 */
	public boolean isVisualChartConfigInherited() {
		return this.visualChartConfigInherited;
	}
	
	
	/**
	 * Sets the inheriting policy for the VisualChartConfig.
	 * @param newInherited	The boolean value that indicates the inheriting 
	 * 						policy for the VisualChartConfig.
	 */
	public void setVisualChartConfigInherited(boolean newInherited) {
		this.visualChartConfigInherited = newInherited;
	}

	
	/**
	 * 
	 * @return statisticalConfig
	 */
	public StatisticalConfig getStatisticalConfig() {
		return (this.statisticalConfig == null) ? null : (StatisticalConfig)this.statisticalConfig.clone();
	}
	
	
	/**
	 * Sets a copy of the given statistical configuration and passes its sample
	 * sizes on to the control limits configuration.
	 * @param newStatisticalConfig	The new statistical configuration, or {@code null}.
	 */
	public void setStatisticalConfig(StatisticalConfig newStatisticalConfig) {
		// Null clears only the statistical config; the control limits config is left as it was.
		if (newStatisticalConfig == null) {
			this.statisticalConfig = null;
		}
		else {

			this.statisticalConfig = (StatisticalConfig)newStatisticalConfig.clone();
			// The sample sizes are read from the clone, so they are the values
			// newStatisticalConfig had at the time of this call.
			ControlLimitsConfig clc = this.getControlLimitsConfig();
			if (clc != null) {
				// The argument order is min, max, normal sample size.
				clc.setFxsSampleSizes(
						this.statisticalConfig.getMinSampleSize(),
						this.statisticalConfig.getMaxSampleSize(), 
						this.statisticalConfig.getNormalSampleSize());
			}
			// The modified control limits config is written back through setControlLimitsConfig.
			// This also runs when clc is null.
			this.setControlLimitsConfig(clc);
		}
	}


	/**
	 * 
	 * @return inheriting policy of the Statistical Config
	 */
	public boolean isStatisticalConfigInherited() {
		return this.statisticalConfigInherited;
	}
	
	
	/**
	 * 
	 * @param newInherited	The flag that sets the inheriting policy
	 */
	public void setStatisticalConfigInherited(boolean newInherited) {
		this.statisticalConfigInherited = newInherited;
	}
	
	
	/**
	 * Gets channel prerun configuration.
	 * @return	The channel prerun configuration.
	 */
	public SPCChannelPrerunConfig getPrerunConfig() {
		// A clone is returned; changes take effect only through setPrerunConfig.
		return (this.prerunConfig == null) ? null : (SPCChannelPrerunConfig)this.prerunConfig.clone();
	}
	
	
	/**
	 * Sets new channel prerun configuration.
	 * @param newConfig		The new channel prerun configuration.
	 */
	public void setPrerunConfig(SPCChannelPrerunConfig newConfig) {
		this.prerunConfig = (newConfig == null) ? null : (SPCChannelPrerunConfig)newConfig.clone();
	}
	
	
	/**
	 * Gets all valuations defined in <em>Space</em>.
	 * @return	All defined valuations.
	 */
	public static Valuation[] getAllDefinedValuations() {
		return BaseChannelConfig.getAllDefinedValuations();
	}
	

	/**
	 * Returns an array of all defined Customer Fields for channels.
	 * @return	An array of all defined Customer Fields.
	 */
	public static CustomerField[] getAllCustomerFields() {
		return SpaceAPISession.getInstance().getAllChannelsCustomerFields();
	}
	
	
	/**
	 * This method returns an array of {@code CustomerField} objects attached to 
	 * this {@code SPCChannelConfig}. If there are no 
	 * attached {@code CustomerField} objects, this method might return a null
	 * array.
	 * <br />
	 * <em>( NOTE: this method does NOT return an array of ALL the Customer Fields
	 * available in the system, but those attached to this &lsquo;SPC Channels&rsquo;
	 * configuration and their current values.)
	 * </em>
	 *  
	 * @return	An array of {@code CustomerField} objects attached to 
	 * 			this {@code SPCChannelConfig}.
	 */
	public CustomerField[] getAttachedCustomerFields() {
		if (this.cfs == null) {
			return null;
		}
 
		CustomerField[] copy = new CustomerField[this.cfs.length];
		for (int i = 0; i < this.cfs.length; i++) {
			if (this.cfs[i] == null) {
				throw new IllegalStateException("cfs[" + i + "] = null");
			}
			
			copy[i] = (CustomerField)this.cfs[i].clone();	
		}
		
		return copy;
	}
	
	
	/**
	 * Sets an array of {@code CustomerField} objects to be attached to this 
	 * {@code SPCChannelConfig}. It is possible to pass a {@code null value} 
	 * or an empty array to this method, in this case there will be no Customer 
	 * Fields attached to this {@code SPCChannelConfig}. 
	 * If an array with a length > 0 is passed to this method, all the provided 
	 * {@code CustomerField} objects must be different, otherwise an 
	 * {@code IllegalArgumentException} is thrown.
	 *  
	 * @param newFields	The Customer Fields to attach.
	 * @throws IllegalArgumentException if a field is null or the fields contain duplicates.
	 */
	public void setAttachedCustomerFields(CustomerField[] newFields) {
		
		// Null and empty both end up as null, so getAttachedCustomerFields then returns null
		// rather than an empty array.
		if (newFields == null || newFields.length == 0) {
			this.cfs = null;
			return;
		}
		
		// Duplicates are detected through CustomerField's equals and hashCode. All checks finish
		// before cfs is touched, so a rejected array leaves the previous fields attached.
		HashSet<CustomerField> hs = new HashSet<CustomerField>();
		boolean added = true;
		for (int i = 0 ; i < newFields.length; i++) {
			if (newFields[i] == null) {
				throw new IllegalArgumentException("newFields[" + i + "] = null");
			}
			
			added = hs.add(newFields[i]);
			if (!added) {
				throw new IllegalArgumentException("Duplicates are not allowed");
			}
		}
		
		this.cfs = new CustomerField[newFields.length];
		for (int i = 0 ; i < newFields.length; i++) {
			// The stored fields are clones, so later changes to the caller's objects do not affect
			// this config.
			this.cfs[i] = (CustomerField)newFields[i].clone();
		}
	}
	
	
	/**
	 * <em>Package private accessor method to retrieve the String values 
	 * representing the Custom Fields attached to this {@link SPCChannelConfig}.</em>
	 * @return	The String values representing the Custom Fields attached to this
	 * {@link SPCChannelConfig}.
	 */
	String[] getAttachedCustomerFieldValues() {
		// With no fields attached, an empty CustomField array is passed on instead of null.
		CustomField[] spaceCFs = (this.cfs == null) ? 
				new CustomField[0] : new CustomField[this.cfs.length];
			
		if (this.cfs != null) {
			for (int i = 0; i < this.cfs.length; i++) {
				// No null check is made here. The shown setters never store a null entry in cfs.
				spaceCFs[i] = cfs[i].getCustomField();
			}
		}
		
		return CustomFieldsManager.getStringValuesFor(spaceCFs);
	}
	
	
	/**
	 * <em>Package private accessor method in order to set this 
	 * {@link SPCChannelConfig} CustomerFields, starting from a list
	 * of Custom Fields values.</em> Custom Fields with a null value are not attached.
	 * @param cfValues	The list of the Custom Fields values associated with this
	 * {@link SPCChannelConfig}.
	 * @throws UserException Thrown if looking up the Custom Fields fails.
	 */
	void setAttachedCustomerFieldsFor(String[] cfValues) throws UserException {
		// type 1: Custom Fields of SPC channels
		CustomField[] spaceCFs = CustomFieldsManager.getCustomFieldsFor(
				cfValues, (short) 1);
			
		// If the lookup returns null, apiCFs stays null and cfs ends up null.
		List<CustomerField> apiCFs = null;
		if (spaceCFs != null){
			apiCFs = new ArrayList<CustomerField>(spaceCFs.length);
			for (int i = 0; i < spaceCFs.length; i++) {
				if (spaceCFs[i] == null) {
					// A null entry means a value could not be resolved. Throwing here happens
					// before cfs is reset, so the previous fields stay attached.
					throw new IllegalStateException("Could not find the correspondent Custom Field!");
				}
				// Custom Fields having a null value are skipped
				if (spaceCFs[i].getValue() != null) {
					// For example, three resolved fields where one has a null value give a cfs
					// array of length 2.
					apiCFs.add(new CustomerField(spaceCFs[i]));
				}
			}
		}
		
		this.cfs = null;
		if (apiCFs != null) {
			// If every resolved field has a null value, cfs becomes an empty array rather than
			// null.
			this.cfs = new CustomerField[apiCFs.size()];
			apiCFs.toArray(this.cfs);
		}
	}
	

	
	
	/**
	 * This method returns the current Normalization Mode of the 
	 * {@link SPCChannelConfig}. Possible values for this method are
	 * <em>NORMALIZED_TO_TARGET</em>, <em>NORMALIZED_TO_SPEC</em>, 
	 * <em>NORMALIZED_TO_CL</em>, <em>NOT_NORMALIZED</em>.
	 * @return	The current Normalization Mode of this {@link SPCChannelConfig}.
	 * @see NormalizationModeAPI
	 */
	public short getNormalizationMode() {
		// This reads the id from the field, so it relies on a non-null mode. The field starts as
		// NOT_NORMALIZED.
		return this.normalizationMode.getId();
	}

	
	/**
	 * @return	the normalizationMode
	 */
	public NormalizationModeAPI getNormalizationModeEnum() {
		return this.normalizationMode;
	}


	/**
	 * This method sets a new Normalization Mode for this {@link SPCChannelConfig}.
	 * Possible values for this method are <code>NORMALIZED_TO_TARGET</code>,
	 * <code>NORMALIZED_TO_SPEC</code>, <code>NORMALIZED_TO_CL</code>,
	 * <code>NOT_NORMALIZED</code>.
	 * @param normModeId	The id of the Normalization Mode.
	 * @see NormalizationModeAPI
	 */
	public void setNormalizationMode(short normModeId) {
		this.normalizationMode = NormalizationModeAPI.getNormMode(normModeId);
	}

	
	/**
	 * @param normMode the normalizationMode to set
	 */
	public void setNormalizationModeEnum(NormalizationModeAPI normMode) {
		// The enum is stored as given, and getNormalizationMode reads its id.
		this.normalizationMode = normMode;
	}

	
	/**
	 * @return	the dashboardConfig
	 */
	public DashboardConfig getDashboardConfig() {
		// Callers get a clone; changes take effect only through setDashboardConfig.
		return (this.dashboardConfig == null) ? null : 
			(DashboardConfig)this.dashboardConfig.clone();
	}


	/**
	 * @param newConfig the dashboardConfig to set
	 */
	public void setDashboardConfig(DashboardConfig newConfig) {
		this.dashboardConfig = (newConfig == null) ? null : 
			(DashboardConfig)newConfig.clone();
	}
	
}
