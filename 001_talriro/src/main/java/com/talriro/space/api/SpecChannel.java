package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.omg.CORBA.UserException;

/**
 * 
 * This class represents the implementation of the <code>ISpecChannel</code>.
 * It also holds a reference to the parent <code>ILDSFolder</code>.
 * It is designed to be accessed both through the public API methods and through SPACE internal methods.<br> 
 * 
 *
 */

final class SpecChannel extends BaseSpecChannelObject implements ISpecChannel
{
    /** An empty array of <code>ISpecChannel</code>s, to be used by collaborator objects **/
    static final ISpecChannel[] NO_SPECS = new ISpecChannel[0];
    
    /** A reference to the parent <code>ILDSFolder</code> */
    private ILDSFolder parent = null;
    
    /**
     * Builds a new instance of this class with the underlying SPACE data object and the parent
     * <code>ILDSFolder</code>. The parent argument must not be null.
     * 
     * @param theDataSpecChannel the given SPACE data spec channel
     * @param theParent the parent folder
     * @throws ServerException 
     * @throws CommunicationException 
     */
    SpecChannel(DataSpecChannel theDataSpecChannel, ILDSFolder theParent) throws ServerException, CommunicationException
    {
    	// The superclass constructor runs first, as Java requires. A null parent therefore fails
    	// only after the data object has been passed to the superclass.
    	super(theDataSpecChannel);
    	if (theParent == null)
    	{
    		throw new IllegalArgumentException("No suitable parent set");
    	}
    	parent = theParent;
    }
    
    /**
     * There is no required check for this method.
     * 
     * @see com.talriro.space.api.ISpecChannel#getConfig()
     */
	@Override
	public SpecChannelConfig getConfig() throws CommunicationException, ServerException 
	{
		SpecChannelConfig config = null;
		try
		{
            // Details are fetched first, so the owner, division, keys and parameter values read
            // below come from the fetched data object.
            DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
            dataSpecChannel.fetchDetails();
            
            config = new SpecChannelConfig(dataSpecChannel.getOwner(),
                                               dataSpecChannel.getDivision(),
                                               getAvailableFilterKeys());
            fillConfig(config);
        }
        catch(UserException ue)
        {
            // If the mapper returns instead of throwing, config stays null and null is returned.
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch(RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
		return config;
	}

	/**
     * This method checks explicitly if this spec channel is marked for deletion or not or if the user 
     * is allowed to do write operation or not.
     * If the spec channel is marked for deletion, an <code>IllegalStateException</code>
     * will be thrown. If the spec channel is not marked for deletion, but the user is not allowed to make 
     * the write operation, a <code>NotPermittedException</code> will be thrown.
     * 
     * @throws IllegalStateException
     * @see com.talriro.space.api.ISpecChannel#setConfig(com.talriro.space.api.SpecChannelConfig, java.lang.String)
     */
	@Override
	public void setConfig(SpecChannelConfig config, String revisionComment)
	throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
	{
        // Deletion is checked before permission. A deleted channel always yields
        // IllegalStateException, even for a user without write permission.
        if(isMarkedForDeletion())
        {
            throw new IllegalStateException("The SPACE Spec Channel object is marked for deletion!");
        }
        if(!isWriteAllowed())
        {
            throw new NotPermittedException("No write permission for SPACE Spec Channel object " + getId());
        }
        
        // This must run before getRevChangeIds. checkConfig may write a generated name into
        // config, and the change ids must be computed against that final config.
        checkConfig(config, false);
        
        short[] changeIds = null;
        boolean revisionEnabled = SpaceAPISession.getInstance().isRevisioningEnabled();
        if(revisionEnabled)
        {
            // Change ids come from applying the config to a clone, so the real data object is
            // still unchanged here. A missing comment aborts without touching it.
            changeIds = getRevChangeIds(config);
            if((changeIds != null) && (changeIds.length > 0))
            {
                // A comment is demanded only when something changes. An empty change array lets a
                // null or blank comment through.
                if((revisionComment==null) || (revisionComment.trim().length() == 0))
                {
                    throw new IllegalArgumentException("The parameter <revisionComment> must be not null and not an empty string when revisioning is enabled!");
                }
            }
        }
        
        applyConfig(config, false);
        
        // Revision info is attached after applyConfig and before update, so both are stored
        // together. A non-null but empty change array still reaches this call, possibly with a
        // null comment.
        if (revisionEnabled && changeIds != null)
        {
            DataSpecChannel dataSpecChannel = (DataSpecChannel) getDataObject();
            dataSpecChannel.setNewRevInfo(changeIds, revisionComment);
        }
        
        // update runs last, only after all checks passed and the config and revision info were
        // applied.
        update();
	}
	
	/**
	 * @see com.talriro.space.api.ISpecChannel#getParent()
	 */
	@Override
	public ILDSFolder getParent()
	{
	    return parent;
	}
	
	/**
	 * This method gets the default CKC configuration that would be 
	 * associated to a prototype SPACE CKC object based on this spec channel.
	 * If the child prototypes of the underlying SPACE <code>DataSpecChannel</code> do not contain 
	 * a CKC data object, this method returns null. Only the first prototype is used.
	 * 
	 * @see com.talriro.space.api.ISpecChannel#getCKCDefaultConfig
	 */
	@Override
	public SpecCkcConfig getCKCDefaultConfig() throws CommunicationException, ServerException
	{
	    DataSpecCKC dataCKCPrototype = getDataSpecCKCPrototype();
	    if (dataCKCPrototype == null)
	    {
	        return null;
	    }
	    
	    // Unlike in createCKC, the prototype is wrapped here without cloning. Only getConfig is
	    // called on it.
	    SpecCKC ckcPrototype = new SpecCKC(dataCKCPrototype, this);

        try
        {
            return ckcPrototype.getConfig();
        }
        catch(CommunicationException ce)
        {
            // Checked exceptions from getConfig are treated as an assertion failure and rethrown
            // as Error, not mapped to API exceptions.
            throw new Error("Assertion failure!");
        }
        catch(ServerException se)
        {
            throw new Error("Assertion failure!");
        }
	}

	/**
	 * This method creates a new SPACE CKC object, containing a clone of
	 * the first CKC prototype from the list of child prototypes of the underlying SPACE <code>DataSpecChannel</code> 
	 * data object.<br> This method will perform the required checks and after the checks 
	 * will apply the config and will insert the newly created SPACE CKC object as a persistent CKC object.
	 * 
	 * @see com.talriro.space.api.ISpecChannel#createCKC(com.talriro.space.api.SpecCkcConfig)
	 */
	@Override
	public ISpecCKC createCKC(SpecCkcConfig config)
	throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
	{
		// The check order matches setConfig: deletion first, then the create-children permission.
		if(isMarkedForDeletion())
        {
            throw new IllegalStateException("The SPACE Spec Channel object is marked for deletion!");
        }
        if(!isCreateChildrenAllowed())
        {
            throw new NotPermittedException("No create children permission for SPACE Spec Channel object "+ getId());
        }
		
        DataSpecCKC dataCKCPrototype = getDataSpecCKCPrototype();
        // A channel without a CKC prototype cannot get new CKCs, and this is reported as a
        // permission failure.
        if (dataCKCPrototype == null)
        {
            throw new NotPermittedException("Not allowed to create Spec CKCs!");
        }
        // The prototype is cloned so the new CKC gets its own copy, and the prototype stays as it
        // was for later calls.
        SpecCKC newCKC = new SpecCKC(dataCKCPrototype.clone(), this);
        // Checks run with insert=true before applyConfig and insert, so a failed check leaves
        // nothing inserted.
        newCKC.checkConfig(config, true);
        newCKC.applyConfig(config, true);
        newCKC.insert();
        
		return newCKC;
	}

	/**
     * If the underlying data object has no children, this method returns an empty array
     * of <code>ISpecCKC</code> objects.<br>
     * Otherwise, for each <code>DataSpecCKC</code> child an API <code>SpecCKC</code> is instantiated
     * with a reference to this spec channel.
     *
	 * @see com.talriro.space.api.ISpecChannel#getAllCKCs()
	 */
	@Override
	public ISpecCKC[] getAllCKCs() throws CommunicationException, ServerException 
    {
		DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
		
		// This is called before getChildren so the child list is read anew on every call.
		dataSpecChannel.forgetChildren();
	    List<DataObject> children = null;
	    
	    try
	    {
            children = dataSpecChannel.getChildren();
        }
        catch(UserException ue)
        {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch(RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        // Null or empty children return the shared SpecCKC.NO_CKCS instance, not a new array.
        if((children==null) || (children.size()==0))
        {
            return SpecCKC.NO_CKCS;
        }
        
        List<ISpecCKC> ckcList = new ArrayList<ISpecCKC>(children.size());
        
        DataSpecCKC dataCKC = null;
        Object obj = null;
        for(int i=0; i < children.size(); i++)
        {
            obj = children.get(i);
            // Children that are not DataSpecCKC are skipped. If all are skipped, a new empty array
            // is returned rather than NO_CKCS.
            if(obj instanceof DataSpecCKC)
            {
                dataCKC = (DataSpecCKC)obj;
                ckcList.add(new SpecCKC(dataCKC, this));
            }
        }
        
        // The array's runtime type is SpecCKC[]. Storing any other ISpecCKC type in it would throw
        // ArrayStoreException.
        ISpecCKC[] ckcs = new SpecCKC[ckcList.size()];
        ckcs = ckcList.toArray(ckcs);
                
		return ckcs;
	}

	/**
	 * Two <code>SpecChannel</code> objects are equal if their channel IDs are equal
	 * and the CKC ID of the other object is equal to zero.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ISpecChannel))
		{
			return false;
		}
		
		ISpecChannel spec = (ISpecChannel)obj;

		// Only the other object's CKC id is tested for zero, not this one's. Any ISpecChannel, not
		// only SpecChannel, can compare equal.
		return (this.getChannelId() == spec.getChannelId()) && (spec.getCkcId() == 0);
	}

	@Override
	public int hashCode()
	{
		// Example: channel id 5 and CKC id 0 give (17*37 + 5)*37 + 0 = 634*37 = 23458.
		int result = 17;
		result = result*37 + this.getChannelId();
		result = result*37 + this.getCkcId();
		return result;
	}
	
	/**
     * This method checks the validity of the SpecChannelConfig before the applyConfig call.<br>
     * 
     * Because the channel name is not allowed to be an empty string, the config will also be modified and
     * a generated name will be set if none was given.<br>
     * 
     * Because there are additional constraints related to each key to be set, the constraint checks 
     * are performed by the sanityChecks() method.
     */
	
	void checkConfig(SpecChannelConfig config, boolean insert) throws InvalidConfigException
	{
        if(config == null)
        {
            throw new IllegalArgumentException("The parameter <config> is null");
        }
        
        // Sanity checks run first, so the key array, parameter name and unit are non-null and
        // non-blank for everything below.
        sanityChecks(config);

        DataSpecChannel dataSPCChannel = (DataSpecChannel)getDataObject();
        
        // If we are applying a config to an existing object, we check to see if the
        // parameter name has been changed. This is illegal.
        
        if (!insert)
        {
            String paramName = dataSPCChannel.getParameterName();
            String newParamName = config.getParameterName();
            // A stored null parameter name allows any new name. Otherwise the new name must match
            // exactly, case included.
            if (paramName != null && !paramName.equals(newParamName))
            {
            	throw new InvalidConfigException("You are not allowed to change the SPCChannel parameter name.");
            }
            
            // Now we check if the filter has been in some way changed
            
            SPCChExtractorKey[] apiKeys = config.getSPCChannelKeys();
            // Only keys with a fixed value form the filter. Exclude-only keys are left out of the
            // comparison, so changing excludes needs no filter permission.
            List<SPCChExtractorKey> apiFilterKeys = new ArrayList<SPCChExtractorKey>(); 
            for (int i = 0; i < apiKeys.length; i++)
            {
            	if (apiKeys[i].getFixedValue() != null)
            	{
            		apiFilterKeys.add(apiKeys[i]);
            	}
            }
            
            boolean filterChanged = isFilterChanged(apiFilterKeys, dataSPCChannel.getExkeyCamVector());
            // A changed filter is rejected only when the user lacks the change-filter permission.
            if (filterChanged && !isFilterChangeAllowed())
            {
            	throw new InvalidConfigException("You are not allowed to change the SPCChannel filter.");
            }
        }
     
        String givenChannelName = config.getName();
        // The generated name is written into the caller's config object. The caller sees it
        // afterwards, and later steps read it from there.
        if(givenChannelName == null || (givenChannelName.trim().length()==0))
        {
            SPCChExtractorKey[] apiChKeys = config.getSPCChannelKeys();
            
            CamVector<DataChannelExkey> filterKeys = new CamVector<DataChannelExkey>();
            SPCChannel.applyFiltersAndExcludes(apiChKeys, filterKeys, null);
            
            DataSpecChannel nameSource = dataSPCChannel.clone();
            nameSource.setExkeyCamVector(filterKeys);
            String generatedChannelName = nameSource.getGeneratedName();            
            config.setName(generatedChannelName);
        }
                
        // The superclass check runs last, so it sees the generated name.
        super.checkConfig(config, insert);
	}
	
    /**
     * Here we are doing all the required checks for each filter key to be included in this channel.
     * 
     * @param config A <code>SpecChannelConfig</code> based on which we do the sanity checks.
     * @throws InvalidConfigException
     */
    
    private void sanityChecks(SpecChannelConfig config) throws InvalidConfigException
    {
        SPCChExtractorKey[] keys = config.getSPCChannelKeys();
        // A null or empty key array is rejected here, so applyConfig and getRevChangeIds can rely
        // on a non-empty key array.
        if (keys == null || keys.length ==0)
        {
            throw new InvalidConfigException("The channel set of keys can not be null or empty");
        }
        else
        {
            SPCChExtractorKey key = null;
            Set<SPCChExtractorKey> fixKeys = new HashSet<SPCChExtractorKey>(keys.length); 
            Set<SPCChExtractorKey> exclKeys = new HashSet<SPCChExtractorKey>(keys.length); 
            boolean added = true;
            for (int i = 0; i < keys.length; i++)
            {
                key = keys[i];
                checkIfValid(key);
                // Membership is decided by key id only. The available keys are rebuilt from the
                // parent LDS for every key checked.
                if (!isInAvailableKeys(key))
                {
                    throw new InvalidConfigException("The key with the id " + key.getId() + " does not belong to available set of keys");
                }
                // Duplicates are found through the key's equals and hashCode, separately for fixed
                // and exclude keys, so one key may sit in both sets.
                if (key.getFixedValue() != null)
                {
                    added = fixKeys.add(key);
                    if (!added)
                    {
                        throw new  InvalidConfigException("Please do not set the same key multiple times!");
                    }
                }
                if (key.getExcludedValues() != null)
                {
                    added = exclKeys.add(key);
                    if (!added)
                    {
                        throw new InvalidConfigException("Please do not set the same key multiple times!");
                    }
                }               
            }
            
            String parameterName = config.getParameterName();
            // trim() makes a name of only whitespace count as empty.
            if((parameterName == null) || (parameterName.trim().length() == 0))
            {
                throw new InvalidConfigException("The parameter name cannot be null or zero-length!");
            }
            
            String parameterUnit = config.getParameterUnit();
            if((parameterUnit == null) || (parameterUnit.trim().length() == 0))
            {
                throw new InvalidConfigException("The parameter unit cannot be null or zero-length!");
            }
        }
    }
    
    /**
     * Fills the given <code>SpecChannelConfig</code> arg with configuration
     * taken from the underlying SPC channel details info.
     * 
     * @param config The <code>SpecChannelConfig</code> configuration to be filled
     * with info from the underlying channel details.
     * 
     * @throws IllegalStateException
     */
	
	void fillConfig(SpecChannelConfig config) throws IllegalStateException

	{
		DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
		
		super.fillConfig(config);

		// Without a filter key list, the config keys are set to null and the exclude list is not
		// read at all.
		List<DataChannelExkey> filterKeys = dataSpecChannel.getExkeyCamVector();
		if (filterKeys == null)
		{
		    config.setSPCChannelKeys(null);
		}
		else
		{
    		ArrayList<SPCChExtractorKey> apiKeys = new ArrayList<SPCChExtractorKey>(filterKeys.size());
    		SPCChExtractorKey apiKey = null;
            DataChannelExkey dataChExkey = null;
            for (int i = 0; i < filterKeys.size(); i++)
    
            {
                // Each filter key becomes an API key with only the id and the fixed value set.
                dataChExkey = filterKeys.get(i);
                
                apiKey = new SPCChExtractorKey(dataChExkey.getId());
                apiKey.setFixedValue(dataChExkey.getFilter());
                apiKeys.add(apiKey);
            }
            
            List<DataChannelExkey> exclKeys = dataSpecChannel.getExcludeCamVector();
            CamVector<String> exclValues = null;
            
            int idx = -1;
            
            for (int i = 0; i < exclKeys.size(); i++)
            {
                dataChExkey = exclKeys.get(i);
                apiKey = new SPCChExtractorKey(dataChExkey.getId());
                // An exclude entry equal to an existing key is merged into it rather than added
                // twice. Example: filters {1:"*"} and excludes {1:[a,b], 2:[c]} give keys [1 fixed
                // "*" excluding a,b; 2 excluding c].
                if (apiKeys.contains(apiKey))
                {
                    idx = apiKeys.indexOf(apiKey);
                    // The instance already in the list is taken, so setting excluded values below
                    // changes that list entry.
                    apiKey = apiKeys.get(idx);
                }
                exclValues = dataChExkey.getExcludedValues();
                if (exclValues == null)
                {
                    // Every exclude entry must carry its excluded values. A null list is treated
                    // as an invalid data object state.
                    throw new IllegalStateException("The exclude keys cannot have the exclude set of keys null");
                }
                String[] exclValueStrings = new String[exclValues.size()];
                exclValues.toArray(exclValueStrings);
                apiKey.setExcludedValues(exclValueStrings);
                // After a merge the key is already present, so only new exclude-only keys are
                // appended.
                if (!apiKeys.contains(apiKey))
                {
                    apiKeys.add(apiKey);
                }
            }
            
            SPCChExtractorKey[] channelKeys = new SPCChExtractorKey[apiKeys.size()];
            
            apiKeys.toArray(channelKeys);
            config.setSPCChannelKeys(channelKeys);
		}
		
		config.setParameterName(dataSpecChannel.getParameterName());
        config.setParameterUnit(dataSpecChannel.getParameterUnit());

	}

    /**
     * @return the DataSpecCKC prototype, as found in the child prototypes of the spec channel
     */
    private DataSpecCKC getDataSpecCKCPrototype() throws CommunicationException, ServerException
    {
        DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
        
        try
        {
            // Details are fetched before reading the prototypes, so the list comes from the
            // fetched data.
            dataSpecChannel.fetchDetails();
        }
        catch(UserException ue)
        {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch(RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        
        List<DataObject> prototypes = dataSpecChannel.getChildPrototypes();
        if (prototypes == null || prototypes.size() == 0)
        {
            return null;
        }
        else
        {
            // Only the first prototype is used, and it is assumed to be a DataSpecCKC. Any other
            // type throws ClassCastException.
            return (DataSpecCKC)prototypes.get(0);
        }
    }
    
    /**
     * 
     * @return a list of keys (to be) used for filters for this channel contained in a <code>SPCChExtractorKey</code> array 
     */
    
    private SPCChExtractorKey[] getAvailableFilterKeys()
    {
        DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
        if (dataSpecChannel == null)
        {
            throw new IllegalStateException("The local dataSpecChannel has been not found!");
        }
        DataLDS dataLDS = dataSpecChannel.getParentLds();
        if (dataLDS == null)
        {
            throw new IllegalStateException("The DataLDS parent has been not found!");
        }
        
        return getNonRefOnlyExKeys(dataLDS);
    }
    
    /**
     * This method retrieves the DataLDS's extraction keys that are not marked as reference only.
     * 
     * @param lds the related <code>DataLDS</code>
     * @return the maintained keys
     * 
     * @throws IllegalStateException
     */
    
    static SPCChExtractorKey[] getNonRefOnlyExKeys(DataLDS lds)
    {
        List<DataLDSExKey> avKeys = lds.getNotReferenceOnlyExKeys();
        if (avKeys == null || avKeys.size() == 0)
        {
            // An LDS with only reference-only keys cannot back a channel. This also keeps the
            // SpecChannelConfig constructor from receiving an empty array.
            throw new IllegalStateException("The local DataLDS must have some keys not reference only!");
        }
        
        DataLDSExKey dataExkey = null;
        
        SPCChExtractorKey[] spcChExKeys = new SPCChExtractorKey[avKeys.size()];
            
        for (int i =0; i < avKeys.size(); i++)
        {
            dataExkey = avKeys.get(i);
            // The keys carry only the id; no fixed or excluded values are set.
            spcChExKeys[i] = new SPCChExtractorKey(dataExkey.getId());
        }
        
        return spcChExKeys;
    }

	/**
     * Applies the given <code>SpecChannelConfig</code> to the underlying DataSpecChannel.
     * The filter and exclude keys are rebuilt from the config keys; the parameter name is
     * only set on insert, the parameter unit always.
     * Here the checks must not be done because they were already done in the checkConfig,
     * which is called just before the applyConfig call.
     */
    
	void applyConfig(SpecChannelConfig config, boolean insert)
	{
		
		DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
		
		super.applyConfig(config);
		
		// SPACE filter
		SPCChExtractorKey[] apiChKeys = config.getSPCChannelKeys();
        
		// The filter and exclude lists are rebuilt from the config keys and replace the old lists
		// wholesale. Keys absent from the config are dropped.
		CamVector<DataChannelExkey> filterKeys = new CamVector<DataChannelExkey>(apiChKeys.length);
		CamVector<DataChannelExkey> exclKeys = new CamVector<DataChannelExkey>(apiChKeys.length);

        SPCChannel.applyFiltersAndExcludes(apiChKeys, filterKeys, exclKeys);
        
        dataSpecChannel.setExkeyCamVector(filterKeys);
        dataSpecChannel.setExcludeCamVector(exclKeys);

        // The parameter name is written only on insert, which matches checkConfig forbidding later
        // changes to it.
        if (insert)
        {
        	dataSpecChannel.setParameterName(config.getParameterName());
        }
        dataSpecChannel.setParameterUnit(config.getParameterUnit());
	}
	
	/**
     * We create a completely separate fake SPACE structure filled with the data from the
     * SpecChannelConfig argument. Then we compare the local DataSpecChannel with the tmp one and the 
     * resulting change array will give us indicated value.
     * 
     * @param config The SpecChannelConfig with values to be applied
     * @return the revision change ids
     * 
     *
     */
    
    private short[] getRevChangeIds(SpecChannelConfig config)
    {
        DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
        // The config is applied to a clone so the real data object stays unchanged. Comparing the
        // two then yields the change ids.
        DataSpecChannel fakeDataSpecChannel = dataSpecChannel.clone();
        
        try
        {
            // The existing parent is reused, which satisfies the constructor's non-null rule.
            // Checked exceptions here are treated as assertion failures.
            SpecChannel fakeSpecChannel = new SpecChannel(fakeDataSpecChannel, parent);
            fakeSpecChannel.applyConfig(config, false);
        }
        catch(ServerException se)
        {
            throw new Error("Assertion failure");
        }
        catch(CommunicationException ce)
        {
            throw new Error("Assertion failure");
        }
        
        return dataSpecChannel.getChangeIds(dataSpecChannel.compare(fakeDataSpecChannel));
    }
    
    /**
     * Checks if the received <code>SPCChExtractorKey</code> is valid.<br>
     * The key is supposed valid if it has a fixed value or at least an excluded value set. If the
     * key has a fixed value and the exclude set is also filled (expect for some special case), the key is invalid.<br>
     * If the fixed value is equal with '*' a wildcard for all available values, the key is valid even if it
     * has also a filled exclude set.
     * 
     * @param key the given <code>SPCChExtractorKey</code> to be checked
     * @throws InvalidConfigException the exception thrown if the received <code>SPCChExtractorKey</code> is invalid
     */
    
    private static void checkIfValid(SPCChExtractorKey key) throws InvalidConfigException
    {
        if (key==null)
        {
            throw new InvalidConfigException("key = null");
        }
        String fixValue = key.getFixedValue();
        String[] exclValues = key.getExcludedValues();
        
        // Examples: fixed "*" with excludes {a} is valid; fixed "L1" with excludes {a} is invalid;
        // excludes alone are valid. An empty exclude array is non-null and counts as set.
        if(fixValue==null && exclValues==null)
        {
            throw new InvalidConfigException("The channel key (id = "+key.getId()+") must have either a fixed value or exclude values");
        }
        // "*" is compared exactly, so surrounding spaces are not recognised as the wildcard.
        if (fixValue!=null && !fixValue.equals("*"))
        {
            if (exclValues!=null)
            {
                throw new InvalidConfigException("The channel key (id = "+key.getId()+") cannot have in the same time a fixed value and exclude values");
            }
        }
    }
    
    /**
     * Checks if the received <code>SPCChExtractorKey</code> is in the set of the available keys.
     * 
     * @param key
     * @return true if the key is contained in available keys
     * @see #getAvailableFilterKeys()
     */
    
    private boolean isInAvailableKeys(SPCChExtractorKey key)
    {
        if (key == null)
        {
            return false;
        }
        SPCChExtractorKey[] avFilterKeys = getAvailableFilterKeys();
        if(avFilterKeys==null) {
        	return false;
        }
        for (int i =0; i < avFilterKeys.length; i++)
        {
            // Keys match by id alone; fixed and excluded values are ignored here.
            if (key.getId()==avFilterKeys[i].getId())
            {
                return true;
            }
        }
        return false;
    }
	    
    /**
     * @return true if the user has the permission to modify the filter of
     *         this SPC Channel.
     */
    
    private boolean isFilterChangeAllowed()
    {
		DataSpecChannel dataSpecChannel = (DataSpecChannel)getDataObject();
		return dataSpecChannel.isPermitted(DataSpecChannel.CHANGE_FILTER_PERMISSION);
    }    
    
    /**
     * @return true if the fixed-value API keys differ from the data channel filter keys
     *         in count, ids or filter values.
     */
    private static boolean isFilterChanged(List<SPCChExtractorKey> apiKeys, List<DataChannelExkey> dataChKeys)
    {
    	DataChannelExkey dataChExkey = null;
        SPCChExtractorKey apiExkey = null;
        String dataExkeyFilter = null;
        String apiExkeyFilter = null;
        
    	if (dataChKeys == null)
        {
            throw new IllegalStateException("The DataSPCChannel returns a null set of filter keys");
        }
        else if (apiKeys.size() != dataChKeys.size())
        {
        	return true;
        }
        else
        {
            boolean found = false;
            // Every data key must find an API key with the same id and an equal filter. Example:
            // data {1:"a", 2:"b"} against API {1:"a", 3:"b"} returns true, because id 2 has no
            // partner.
            for (int i = 0; i < dataChKeys.size(); i++)
            {
                dataChExkey = dataChKeys.get(i);
                found = false;
                for (int k = 0; k < apiKeys.size(); k++)
                {
                	apiExkey = apiKeys.get(k);
                    if (dataChExkey.getId()==apiExkey.getId())
                    {
                        dataExkeyFilter = dataChExkey.getFilter();
                        apiExkeyFilter  = apiExkey.getFixedValue();
                        if (dataExkeyFilter==null || apiExkeyFilter==null)
                        {
                            throw new IllegalStateException("Filter value can not be null");
                        }
                        else
                        {
                            // Filter values are compared exactly, case-sensitively.
                            if (!dataExkeyFilter.equals(apiExkeyFilter))
                            {
                                return true;
                            }
                            found = true;
                            break;
                        }
                    }
                }
                if (!found)
                {
                    return true;
                }
            }
            return false;
        }
    }

}
