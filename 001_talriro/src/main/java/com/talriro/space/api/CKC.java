package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Wraps a DataCKC and keeps its parent channel, which is never null. Config reads and writes pass
 * through CKCConfig copies; filter keys are only written on insert.
 */
final class CKC extends BaseChannelObject implements ICKC
{
//  The class representing the SPACE statistical filters.
//  A filter is matched by an identificator and the fixed values of the SPC Channel object's filters set

//  Member vars:
	
	private ISPCChannel parent;
	
	/**
	 * A shared empty result; a zero-length array has no elements to modify, so one instance can
	 * serve every caller.
	 */
	static final ICKC[] NO_CKCS = new ICKC[0];


//  Constructors:

    /**
     * Package level constructor.
     * Creates a new instance of CKC with created <tt>DataCKC</tt> object
     * @param theDataCKC the created <tt>DataCKC</tt> object
     * @param theParent the parent SPC channel
     * 
     * @throws ServerException   thrown if the user is not logged in or there is an error on the server-side
     * @throws CommunicationException  thrown if there is an error in communication in the CORBA layer.
     * @throws IllegalArgumentException if theParent argument is <tt>null</tt>
     */
	CKC(DataCKC theDataCKC, ISPCChannel theParent) throws ServerException, CommunicationException
	{
		// Java requires the super call first, so the DataCKC is wrapped before the parent is
		// checked.
		super(theDataCKC);
		
		if (theParent == null)
			throw new IllegalArgumentException("The parent of a CKC must be a valid ISPCChannel object!");
		
		parent = theParent;
	}

//  Implementation of the SpaceAPIObject interface:

	/**
     * Two CKC objects are equal iff their channel ids and their CKC ids are equal.
     * @param obj  the object to compare with
     */
	@Override
	public boolean equals(Object obj)
	{
		// Any IChart with the same channel id and CKC id counts as equal, whatever its concrete
		// class.
		if (!(obj instanceof IChart))
			return false;
		IChart chart = (IChart)obj;
		return getChannelId() == chart.getChannelId() && getCkcId() == chart.getCkcId();
	}
	
	/**
     * Returns an integer hash code for the CKC object
     */
	@Override
	public int hashCode()
	{
		// Uses the same two ids as equals. Example: channel 2, CKC 5 gives (17*37+2)*37+5 = 23352;
		// large ids wrap silently in int arithmetic.
		int result = 17;
		result = result * 37 + getChannelId();
		result = result * 37 + getCkcId();
		return result;
	}

//  Implementation of the interface IChart:

	/**
	 * Returns the identificator of the parent LDS for the current CKC
	 * @return the id of the LDS which belongs the current CKC
	 * 
	 * @throws ClassCastException if a cast to <tt>DataLDS</tt> object is not possible
	 * @throws NullPointerException if the <tt>adaptee</tt> or the parent <tt>DataLDS</tt>  
	 * 			object of the current CKC is null  
	 */
	@Override
	public int getLdsId()
	{
		// The LDS id is read through the data object's parent LDS, not through the API parent
		// channel.
		DataCKC dataCKC = (DataCKC)getDataObject();
		DataLDS dataLds = dataCKC.getParentLds();
		return dataLds.getId();
	}
	
	/**
     * Returns a configuration object with the current CKC's settings
     * @return the corresponding CKC`s settings
     * @see CKCConfig
     * 
     * @throws ServerException thrown if the user is not logged in or there is an error on the server-side
     * @throws CommunicationException thrown if there is an error in communication in the CORBA layer.
     */
	@Override
	public CKCConfig getConfig() throws CommunicationException, ServerException
	{
		CKCConfig config = null;
		
		try
		{
			DataCKC dataCKC = (DataCKC)getDataObject();
			// Details are loaded before fillConfig reads settings, prerun data and state from this
			// same object.
			dataCKC.fetchDetails();
			
			// Owner and division come from the parent data object, not from the CKC. CKCConfig
			// ignores later setOwner/setDivision calls.
			config = new CKCConfig(
						((DataObject)dataCKC.getParent()).getOwner(), 
						((DataObject)dataCKC.getParent()).getDivision());
			fillConfig(config);
		
		} catch (UserException ue)
		{
			// Both CORBA user exceptions and runtime exceptions go through the mapper; config is
			// only non-null if fillConfig completed.
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re)
		{
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		return config;
	}

	/**
     * Stores the given configuration for the CKC's attributes
     * @exception InvalidConfigException if any attribute is invalid set
     * @exception NotPermittedException if the object's write flag is not set
     * @exception ServerException thrown if the user is not logged in or there is an error on the server-side
     * @exception CommunicationException thrown if there is an error in communication in the CORBA layer.
     */
	@Override
	public void setConfig(CKCConfig config, String revisionComment) 
		throws CommunicationException,
			   ServerException, 
			   InvalidConfigException,
			   NotPermittedException
	{
		// Deletion mark, write permission and config validity are all checked before anything on
		// the data object changes.
		if (isMarkedForDeletion())
		{
			throw new IllegalStateException("The SPACE CKC object is marked for deletion!");
		}
		
		if (!isWriteAllowed())
			throw new NotPermittedException("No write permission for SPACE CKC object "+getId());
		
		// With insert=false the filter-key checks are skipped, since updates never touch the keys.
		// This call may also fill in an empty name.
		checkConfig(config, false);
		
		short[] changeIds = null;
		
		boolean revisionEnabled = SpaceAPISession.getInstance().isRevisioningEnabled();
		
		if (revisionEnabled)
		{
			// Change ids must be computed before applyConfig. They compare the live object with a
			// modified clone, and after applying there would be no difference left.
			changeIds = getChangeIds(config);
        	
			// A comment is demanded only when something would actually change; saving an unchanged
			// config passes with a null comment.
			if (changeIds != null && changeIds.length > 0 && 
				(revisionComment == null || revisionComment.trim().length() == 0))
				throw new IllegalArgumentException(
						"<revisionComment> argument must be not null and not an empty \n"+
						"string when revisioning is enabled!");
		}
			
		applyConfig(config, false);
		
		// Revision info is set on the data object before update(), so it is stored in the same
		// write as the changes.
		if (revisionEnabled && changeIds != null)
    	{
    		DataCKC dataCKC = (DataCKC)getDataObject();
    		dataCKC.setNewRevInfo(changeIds, revisionComment);
    	}
    	
		update();

		// clear the prerun start in the given config if the stored CKC has none
		DataCKC dataCKC = (DataCKC)getDataObject();
		CKCPrerunConfig prerunConfig = config.getPrerunConfig();
		Date d1 = dataCKC.getPrerunStart();
		// getPrerunConfig returns a clone, so the cleared copy must be set back into config for
		// the caller to see it.
		Date d2 = prerunConfig.getPrerunStart();
		if (d1 == null && d2 != null)
		{
			prerunConfig.setPrerunStart(null);
			config.setPrerunConfig(prerunConfig);
		}
	}

	/**
	 * Returns the parent ISPCChannel object
	 * DO NOT RETURN NULL!!!
	 * 
	 * @return the current CKC's parent SPC channel object.
     */
	@Override
	public ISPCChannel getParent()
	{
		return parent;
	}


//  Helper methods:

	/**
     * Duplicates the data from this adaptee instance to the given SPACEConfig object.
     *
     * @param config the SPACE CKC configuration that will be filled with the data
     * @see BaseChannelConfig
     */

	void fillConfig(CKCConfig config)
	{
		DataCKC dataCKC = (DataCKC)getDataObject();
        // Base fields are filled first; the CKC-specific fields follow.
        super.fillConfig(config);
		
        List<DataCKCkey> dataCKCKeys = dataCKC.getCkckeyList();
        
        // A null key list means the data object is inconsistent; a CKC cannot exist without filter
        // keys.
        if (dataCKCKeys == null)
        	throw new IllegalStateException("The CKC's array of filter keys is null \n" + 
        									" and a CKC object can not exist with no filter keys!");
        
        SPCChExtractorKey[] apiKeys = new SPCChExtractorKey[dataCKCKeys.size()];
        
        for (int i = 0; i < apiKeys.length; i++)
        {
        	DataCKCkey dataCKCKey = dataCKCKeys.get(i);
        	
        	if (dataCKCKey == null)
        		throw new IllegalStateException("The CKC filter keys array can not contain null elements!");
        	
        	// Each key keeps its id and fixed value; excluded values are always null in the
        	// result.
        	apiKeys[i] = new SPCChExtractorKey(dataCKCKey.getId());
        	apiKeys[i].setFixedValue(dataCKCKey.getFilter());
        	apiKeys[i].setExcludedValues(null);
        }
        
       	// setFilterKeys clones the array and its elements, so apiKeys no longer affects config.
       	config.setFilterKeys(apiKeys);
		
        CKCSettingsConfig settingsConfig = new com.talriro.space.api.CKCSettingsConfig();
        settingsConfig.setCollectionInterval(dataCKC.getCollInterval());
        settingsConfig.setControlLimitMode(dataCKC.getExtClMode());
        settingsConfig.setDigits(dataCKC.getOwnDigits());
        settingsConfig.setSamplesInChart(dataCKC.getExtChartSamples());
        settingsConfig.setSampleWindow(dataCKC.getExtSampleWindow());
        settingsConfig.setTsgDisplayMode(dataCKC.getTsgDisplayMode());
        config.setCKCSettingsConfig(settingsConfig);
        
        config.setControlLimitsInherited(dataCKC.isInheritLimits());
        config.setExternalSpecInherited(dataCKC.isInheritExtSpec());
        
        CKCPrerunConfig prerunConfig = new com.talriro.space.api.CKCPrerunConfig();
        prerunConfig.setPrerunLength(dataCKC.getPrerunLength());
        prerunConfig.setPrerunLengthInherited(dataCKC.isInheritPrerunLength());
        prerunConfig.setSendPrerunMail(dataCKC.isSendPrerunMail());
        prerunConfig.setPrerunMailInherited(dataCKC.isInheritSendPrerunMail());
        prerunConfig.setPrerunStart(dataCKC.getPrerunStart());
        config.setPrerunConfig(prerunConfig);
        
        config.setValuationsInherited(dataCKC.isInheritValuations());
        
        // A null stored state maps to a null config state; checkConfig then falls back to the
        // channel's state.
        String chState = dataCKC.getState();
        
        if (chState != null)
        {
        	config.setCurrentSPCChannelState(new SPCChannelState(chState));
        }
        else
        	config.setCurrentSPCChannelState(null);
	}

	/**
     * Transfers data from the given <tt>CKCConfig</tt> object to this adaptee instance.
     * The method checkConfig() should be called before calling this method
     * to guarantee, that all containing data is valid!
     *
     * @param config the SPACECKC configuration that contains the data
     * @see CKCConfig
     * @see #checkConfig(CKCConfig, boolean)
     */
	void applyConfig(CKCConfig config, boolean insert)
	{
		// Precondition: checkConfig has passed. Settings and prerun configs are dereferenced here
		// without null checks.
		DataCKC dataCKC = (DataCKC)getDataObject();
		super.applyConfig(config);
		
		// Filter keys are written only on insert; on update the existing keys stay, whatever the
		// config holds.
		if (insert)
		{
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();
			List<DataCKCkey> dataCKCKeys = new CamVector(apiKeys.length);
			// applyFilters skips keys with a null fixed value, but the insert check has already
			// rejected those.
			applyFilters(apiKeys, dataCKCKeys);
			dataCKC.setCkckeyList(dataCKCKeys);
		}
		
		CKCSettingsConfig settingsConfig = config.getCKCSettingsConfig();
		dataCKC.setCollInterval(settingsConfig.getCollectionInterval());
		dataCKC.setExtClMode(settingsConfig.getControlLimitMode());
		dataCKC.setDigits(settingsConfig.getDigits());
		dataCKC.setExtChartSamples(settingsConfig.getSamplesInChart());
		dataCKC.setExtSampleWindow(settingsConfig.getSampleWindow());
		dataCKC.setTsgDisplayMode(settingsConfig.getTsgDisplayMode());
		
		dataCKC.setInheritLimits(config.isControlLimitsInherited());
		dataCKC.setInheritExtSpec(config.isExternalSpecInherited());
		
		CKCPrerunConfig prerunConfig = config.getPrerunConfig();
		dataCKC.setPrerunStart(prerunConfig.getPrerunStart());
	    dataCKC.setInheritPrerunLength(prerunConfig.isPrerunLengthInherited());
	    dataCKC.setPrerunLength(prerunConfig.getPrerunLength());
	    dataCKC.setSendPrerunMail(prerunConfig.isSendPrerunMail());
	    dataCKC.setInheritSendPrerunMail(prerunConfig.isPrerunMailInherited());
	    
     	dataCKC.setInheritValuations(config.isValuationsInherited());
		
	    // A null config state clears the CKC's own state.
	    SPCChannelState apiState = config.getCurrentSPCChannelState();
	    
	    if (apiState != null)
	    {
	    	dataCKC.setState(apiState.getState());
	    }
	    else
	    	dataCKC.setState(null);
	}

	/**
     * Checks, if the configuration of the adaptee object to which this <tt>CKCConfig</tt> 
     * object is applied is allowed and consistent. The method consults the data repository.
     *
     * @param config the SPACE CKC configuration that contains the data
     * @exception InvalidConfigException if the values don`t fulfill the consistency rules
     * @see BaseChannelConfig
     */
	void checkConfig(CKCConfig config, boolean insert) throws InvalidConfigException
	{
		// Validates the config and may modify it: a blank name is replaced by the concatenated
		// filter keys.
		if (config == null)
			throw new IllegalArgumentException("The parameter <config> is null");
		
		DataCKC dataCKC = (DataCKC)getDataObject();
		
		if (dataCKC == null)
			throw new IllegalStateException("dataCKC object could not be retrieved");
		
		// if config is used on insert and filter keys are not valid, throw exception
		if(insert)
		{
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();
	    	
			if (apiKeys == null || apiKeys.length == 0)
				throw new InvalidConfigException("The filter keys of a CKC can not be a null or empty array!");
			
			for (int i = 0; i < apiKeys.length; i++)
			{
				if(apiKeys[i] == null)
					throw new InvalidConfigException("The filter keys array of a CKC can not contain null elements!");
				
				String fixedValue = apiKeys[i].getFixedValue();
				
				// On insert every key needs a concrete fixed value; null, blank and the "*"
				// wildcard are rejected.
				if (fixedValue == null || fixedValue.trim().equals("*") || fixedValue.trim().length() == 0)
					throw new InvalidConfigException("The filter keys of CKC must have fixed value \n" + 
														"(not null, not empty string, not *)!");
			}
			
			// On insert the data object must already carry the allowed key set. The given keys
			// must match its size, and each id must occur in it. Example: allowed ids {3,7} accept
			// {7,3} and reject {3,9}. {3,3} also passes, since each id is only checked for
			// presence.
			List<DataCKCkey> dataCKCKeys = dataCKC.getCkckeyList();
			
			// if database does not return valid values, throw error
			if (dataCKCKeys == null || dataCKCKeys.size() == 0)
				throw new IllegalStateException("The SPACE DataCKC object is in an inconsistent state!");
			
			if (dataCKCKeys.size() != apiKeys.length)
				throw new InvalidConfigException("The number of CKC filter keys must be "+dataCKCKeys.size()
													+" and "+apiKeys.length+" is given!");
			
			DataCKCkey dataCKCKey = null;
			int k = -1;
			
			for (int i = 0 ; i < apiKeys.length; i++)
			{
				for (k = 0; k < dataCKCKeys.size(); k++)
				{
					dataCKCKey = dataCKCKeys.get(k);
					
					if (dataCKCKey == null)
						throw new IllegalStateException("The SPACE DataCKC object is in an inconsistent state!");
		        	
					if (apiKeys[i].getId() == dataCKCKey.getId())
						break;
				}
				
				// k reaches the size only when the inner loop ended without a break, meaning the
				// id was not found.
				if (k == dataCKCKeys.size())
					throw new InvalidConfigException("The key with id = "+apiKeys[i].getId()
														+" is not allowed to create this CKC!");
			}
		}
		
		String givenCkcName = config.getName();
		
		// A null or blank name is replaced by the concatenated filter keys; keys with a null fixed
		// value are left out.
		if (givenCkcName == null || givenCkcName.trim().length() == 0)
		{
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();
			
			List<DataCKCkey> dataCKCKeys = new ArrayList<DataCKCkey>();
			applyFilters(apiKeys, dataCKCKeys);
			
			String concatenatedCkcKeys = DataCKCkey.concatenate(dataCKCKeys);
			
			config.setName(concatenatedCkcKeys);
		}
			
		// The base check runs after the name is generated, so it sees the final name.
		super.checkConfig(config, insert);
		
		DataSpaceStatSetup statSetup = dataCKC.getStatSetup();
		
		ControlLimitsConfig clc = config.getControlLimitsConfig();
		// Limits are checked against the stored limits, the stat setup, and whether the parameter
		// unit marks an np chart.
		clc.checkConfig(
				dataCKC.getLimits(), 
				statSetup, 
				AttributiveChart.isNp(dataCKC.getParameterUnit()));
		
		CKCSettingsConfig settingsConfig = config.getCKCSettingsConfig();
		
		if (settingsConfig == null)
			throw new InvalidConfigException("CKC settings = null");
		
		CKCPrerunConfig prerunConfig = config.getPrerunConfig();
		
		if (prerunConfig == null)
			throw new InvalidConfigException("CKC Prerun settings = null");
		
		// s1 is the current state (the CKC's own, else the channel's); s2 is the requested state
		// (the config's, else the channel's).
		DataSPCChannel dataSPCChannel = (DataSPCChannel)dataCKC.getParent();
		String s1 = dataCKC.getState();
		String s2;
		
		if (s1 == null)
			s1 = dataSPCChannel.getState();
		
		SPCChannelState apiState = config.getCurrentSPCChannelState();
		
	    if (apiState != null)
	    {
	    	s2 = apiState.getState();
	    }
	    else
	    	s2 = dataSPCChannel.getState();
	    
	    isStateChangeAllowed(config, insert, dataSPCChannel, s1, s2);
	}
	
	/**
     * Transfers the filters from the API extractor key array to the persistent
     * DataCKCkey list. 
     *
     * @param apiChKeys the binding representation of the filters
     * @param dataCKCKeys the list of CKC keys where the data is copied
     * @see SPCChExtractorKey
     * @see DataCKCkey
     */
	static void applyFilters(SPCChExtractorKey[] apiChKeys, List<DataCKCkey> dataCKCKeys)
	{
		// apiChKeys and its elements must be non-null. Keys with a null fixed value are dropped,
		// and a null target list collects nothing.
		DataCKCkey dataChExkey = null;
		SPCChExtractorKey apiKey = null;
		
		for (int i = 0; i < apiChKeys.length; i++)
		{
			apiKey = apiChKeys[i];
			dataChExkey = new DataCKCkey(apiKey.getId(), apiKey.getFixedValue());
			
			if(apiKey.getFixedValue() != null)
				if(dataCKCKeys != null)
					dataCKCKeys.add(dataChExkey);
		}
	}
	
	private short[] getChangeIds(CKCConfig config)
	{
		// The config is applied to a clone through a throwaway CKC, so the live data object stays
		// untouched while the differences are computed.
		DataCKC dataCKC = (DataCKC)getDataObject();
		
	    DataCKC fakeDataCKC = dataCKC.clone();
	    
	    try {
	    	CKC ckcFake = new CKC(fakeDataCKC, parent);
			ckcFake.applyConfig(config, false);
		} catch (ServerException e) {
			throw new Error("Assertion failure");
		} catch (CommunicationException e) {
			throw new Error("Assertion failure");
		}
	    
	    return dataCKC.getChangeIds(dataCKC.compare(fakeDataCKC));
	}
	
	/**
	 * Adds change codes to the base list: 2 for CL, 3 for AL, 4 for ES, then 1 for any difference.
	 * Example: {CL, ES} appends 2, 4, 1. Null differences, or only S, add nothing.
	 */
	@Override
	List<Integer> getChanges(BaseChannelConfig config)
	{
		List<Integer> changes = super.getChanges(config);
		
		DataCKC dataCKC = (DataCKC)getDataObject();
		
	    DataCKC fakeDataCKC = dataCKC.clone();
	    
	    try {
	    	CKC fakeCKC = new CKC(fakeDataCKC, parent);
			fakeCKC.applyConfig((CKCConfig)config, false);
		} catch (ServerException e) {
			throw new Error("Assertion failure");
		} catch (CommunicationException e) {
			throw new Error("Assertion failure");
		}
	    
	    String[] differences = dataCKC.compare(fakeDataCKC);
	    
	    if(differences == null)
	    	return changes;
	    
	    if (differences.length == 1 && differences[0].equals(SPACEChangeLegendUtils.S))
	    	return changes;
	    	
	    for(int i = 0; i < differences.length; i++)
	    {
	    	if(differences[i].equals(SPACEChangeLegendUtils.CL))
	    		changes.add(Integer.valueOf(ChangesConstants.CONTROL_LIMITS_CHANGED));
	    	if(differences[i].equals(SPACEChangeLegendUtils.AL))
	    		changes.add(Integer.valueOf(ChangesConstants.ALARM_LIMITS_CHANGED));
	    	if(differences[i].equals(SPACEChangeLegendUtils.ES))
	    		changes.add(Integer.valueOf(ChangesConstants.EXTERNAL_SPEC_CHANGED));
	    }
	    
	    // change any setting for this CKC
	    changes.add(Integer.valueOf(ChangesConstants.CHANGED));
	     
	    
		return changes;
	}
	
	/**
	 * Each call fetches and builds a full config from the server; checked exceptions are rethrown
	 * as Error.
	 */
	@Override
	public SPCChExtractorKey[] getFilterKeys()
	{
		try
		{			
			return getConfig().getFilterKeys();
		}
		catch(CommunicationException ex)
		{
			throw new Error(ex);
		}
		catch(ServerException ex)
		{
			throw new Error(ex);
		}
	}
	
	@Override
	public String getParameterName()
	{
		try
		{
			// Parameter data come from the parent channel's config, fetched on each call.
			return parent.getConfig().getParameterName();
		}
		catch(CommunicationException ex)
		{
			throw new Error(ex);
		}
		catch(ServerException ex)
		{
			throw new Error(ex);
		}
	}
	
	@Override
	public String getParameterUnit()
	{
		try
		{
			return parent.getConfig().getParameterUnit();
		}
		catch(CommunicationException ex)
		{
			throw new Error(ex);
		}
		catch(ServerException ex)
		{
			throw new Error(ex);
		}
	}
	
	@Override
	public short getNormalizationMode()
	{
		try
		{
			return parent.getConfig().getNormalizationMode();
		}
		catch(CommunicationException ex)
		{
			throw new Error(ex);
		}
		catch(ServerException ex)
		{
			throw new Error(ex);
		}
	}
	
	@Override
	public NormalizationModeAPI getNormalizationModeEnum()
	{
		short normModeId = getNormalizationMode();
		
		return NormalizationModeAPI.getNormMode(normModeId);
	}
	
	/**
	 * The chart design id is the stat setup id of the parent channel's statistical config.
	 */
	@Override
	public int getChartDesignId()
	{
		try 
		{
			SPCChannelConfig chConfig = parent.getConfig();
			StatisticalConfig statConfig = chConfig.getStatisticalConfig();
			DataSpaceStatSetup dataStatSetup = statConfig.getSetup();
			return dataStatSetup.getSetupId();
		} catch (CommunicationException e) {
			throw new Error(e);
		} catch (ServerException e) {
			throw new Error(e);
		}
	}
}
