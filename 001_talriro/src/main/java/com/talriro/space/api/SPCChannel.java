/*
 * Wraps one SPC channel data object behind the API interface: it turns the stored channel into an
 * SPCChannelConfig, and checks and writes an edited config back to it. A write runs permission
 * checks, then checkConfig, then the revision change ids (taken from a throwaway clone), then
 * applyConfig, and finally update, which sends the data object to the server through updateNoGui.
 * Revision ids and getChanges both apply the config to a cloned data object and compare it with
 * the live one, so the live object is untouched until the real apply. CKC children are built from
 * the channel's first child prototype, or are reloaded from the server on each query. Checked
 * server errors are passed to SpaceAPIExceptionMapper or wrapped in Error.
 */
package com.talriro.space.api;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.omg.CORBA.UserException;

final class SPCChannel extends BaseChannelObject implements ISPCChannel
  {
    /**
     * Shared zero-length array for callers that need an empty ISPCChannel result without
     * allocating a new one.
     */
    static final ISPCChannel NO_SPCS[] = new ISPCChannel[0];
    
    /**
     * Folder passed in at construction; the constructor rejects null, and the same folder is
     * handed to the throwaway SPCChannel copies that getChanges and getRevChangeIds build.
     */
    private ILDSFolder          parent;



    /**
     * Constructs a new SPCChannel.
     */
    SPCChannel(DataSPCChannel theDataSPCChannel, ILDSFolder theParent) throws ServerException, CommunicationException
      {
        // The data object is handed to the base class before the parent check, so a null parent
        // fails with IllegalArgumentException only after the superclass constructor has run.
        super(theDataSPCChannel);
        if (theParent == null)
            throw new IllegalArgumentException("No suitable parent set");
        this.parent = theParent;
      }


    /**
     * Compares this with the specified Object for equality
     * @param obj the object to compare to
     * @return true if and only if the specified object is also an instance of IChart;
     *                  both channel IDs are the same and the CKC ID of the other object is 0
     */
    public boolean equals(Object obj)
      {
        // Equal to any IChart, including a CKC-level chart, that has the same channel id and
        // reports a CKC id of 0; this object's own CKC id is not compared.
        if (!(obj instanceof IChart))
            return false;
        IChart chart = (IChart)obj;
        return    this.getChannelId() == chart.getChannelId()
               && chart.getCkcId() == 0;
      }
    
    
    /**
     * Returns a hash code value for this object.
     * @return a hash code value for this object.
     */
    public int hashCode()
      {
        // Standard 17/37 hash over channel id and CKC id; for example channel 5 with CKC 0 gives
        // 37*17+5 = 634, then 37*634+0 = 23458.
        int result = 17;
        result = 37 * result + this.getChannelId();
        result = 37 * result + this.getCkcId();
        return result;
      }
    
    
    /**
     * The id comes from the data object's parent LDS, not from the ILDSFolder kept in the parent
     * field.
     */
    public int getLdsId()
      {
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        DataLDS dataLDS = dataSPCChannel.getParentLds();
        return dataLDS.getId();
      }
    
    
    public ILDSFolder getParent()
      {
        return this.parent;
      }
    
    /**
     * Retrieves the configuration that is stored for this SPCChannel object
     * by the SPACE server. 
     * @return an SPCChannelConfig containing the requested information
     * @throws CommunicationException
     * @throws ServerException
     */
    public SPCChannelConfig getConfig() throws CommunicationException, ServerException
      {
        // Create a new Config object
        SPCChannelConfig config = null;
        try
          {
            DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
            // Details are fetched before owner and division are read, so the config reflects the
            // server's current values rather than a partly loaded object.
            dataSPCChannel.fetchDetails();


            // Create the SPCChannelConfig object and fill it with ID-based information
            config = new SPCChannelConfig(
                    dataSPCChannel.getOwner(),
                    dataSPCChannel.getDivision(),
                    this.getAvailableFilterKeys());
            // fillConfig reads the filter and exclude keys, settings, chart, statistics, prerun,
            // customer field and dashboard data into the new config; a UserException raised while
            // reading is mapped below.
            this.fillConfig(config);
          }
        catch (UserException ue)
          {
            SpaceAPIExceptionMapper.throwAPIException(ue);
          }
        catch (RuntimeException re)
          {
            SpaceAPIExceptionMapper.throwAPIException(re);
          }


        // Stays null if the exception mapper returns without throwing.
        return config;
      }


    /**
     * Writes an edited config to the server; the caller's config may be changed along the way,
     * since checkConfig can store a generated name in it and the prerun start can be cleared
     * afterwards.
     */
    public void setConfig(SPCChannelConfig config, String revisionComment, boolean detachSamples)
                                throws CommunicationException, ServerException, InvalidConfigException,
                                       NotPermittedException
      {
        if (this.isMarkedForDeletion())
            throw new IllegalStateException("The SPACE Channel object is marked for deletion!");
        if (!this.isWriteAllowed())
            throw new NotPermittedException("No write permission for SPACE Channel object " + this.getId());

        // Validation runs in update mode, so the parameter name, the fixed-value filters (unless
        // the user has filter-change permission) and the normalization mode must match the stored
        // values.
        this.checkConfig(config, false);

        short[] changeIds = null;
        boolean revisionEnabled = SpaceAPISession.getInstance().isRevisioningEnabled();
        if (revisionEnabled)
          {
            // Change ids must be computed before applyConfig, because they come from comparing the
            // live data object with a clone that has the new config applied; after the real apply,
            // the two would no longer differ.
            changeIds = this.getRevChangeIds(config);
            if (changeIds != null && changeIds.length > 0)
              {
                // A comment is demanded only when revisioning is on and the comparison found at
                // least one change; a config with no changes may be saved without one.
                if (revisionComment == null || revisionComment.trim().length() == 0)
                  throw new IllegalArgumentException(
                    "The parameter <revisionComment> must be not null and not an empty string when revisioning is enabled!");
              }
          }

        this.applyConfig(config, false);
        // Revision info is attached to the data object before update so that it is sent in the
        // same write.
        if (revisionEnabled && changeIds != null)
          {
            DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
            dataSPCChannel.setNewRevInfo(changeIds, revisionComment);
          }

        // detachSamples is passed straight to updateNoGui on the data object.
        this.update(detachSamples);

        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        SPCChannelPrerunConfig prerunConfig = config.getPrerunConfig();
        Date d1 = dataSPCChannel.getPrerunStart();
        Date d2 = prerunConfig.getPrerunStart();
        // After the write, the data object holds the stored prerun start; if it is now null while
        // the config still carries a start, the config is brought in line by clearing its start.
        if (d1 == null && d2 != null)
          {
            // prerun start has been canceled
            prerunConfig.setPrerunStart(null);
            config.setPrerunConfig(prerunConfig);
          }
      }

    /**
     * Returns the settings a new CKC would start with, read from the channel's CKC prototype, or
     * null when the channel offers no prototype.
     */
    public CKCConfig getCKCDefaultConfig() throws CommunicationException, ServerException
      {
        DataCKC dataCKCPrototype = this.getDataCKCPrototype();

        if (dataCKCPrototype == null)
          return null;
        else
          {
            CKC ckcPrototype = new CKC(dataCKCPrototype, this);
            try
              {
                return ckcPrototype.getConfig();
              }
            catch (CommunicationException e)
              {
                // getConfig failures on the prototype CKC are not expected here, so they are
                // turned into an unchecked Error rather than passed to the caller.
                throw new Error("Assertion failure!");
              }
            catch (ServerException e)
              {
                throw new Error("Assertion failure!");
              }
          }
      }


    /**
     * Creates and inserts a new CKC under this channel; it needs create-children permission and a
     * CKC prototype, otherwise NotPermittedException is thrown.
     */
    public ICKC createCKC(CKCConfig config)
                    throws CommunicationException, ServerException, InvalidConfigException,
                           NotPermittedException
      {
        if (this.isMarkedForDeletion())
            throw new IllegalStateException("The SPACE Channel object is marked for deletion!");
        if (!this.isCreateChildrenAllowed())
            throw new NotPermittedException("No create children permission for SPACE SPC Channel object " + this.getId());

        DataCKC dataCKCPrototype = this.getDataCKCPrototype();

        if (dataCKCPrototype == null)
            throw new NotPermittedException("Not allowed to create CKCs!");
        else
          {
            // The prototype is cloned so that checking and applying the config never change the
            // shared prototype; the clone is validated in insert mode, filled, and then inserted
            // on the server.
            CKC newCKC = new CKC(dataCKCPrototype.clone(), this);
            newCKC.checkConfig(config, true);
            newCKC.applyConfig(config, true);
            newCKC.insert();
            return newCKC;
          }
      }


    public ICKC[] getAllCKCs() throws CommunicationException, ServerException
      {
        // Query these from the server again.
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        // Cached children are dropped so that getChildren queries the server again and CKCs
        // created or deleted elsewhere are seen.
        dataSPCChannel.forgetChildren();  // force reload
        
        List<DataObject> children = null;
        try
          {
            children = dataSPCChannel.getChildren();
          }
        catch (UserException ue)
          {
            SpaceAPIExceptionMapper.throwAPIException(ue);
          }
        catch (RuntimeException re)
          {
            SpaceAPIExceptionMapper.throwAPIException(re);
          }

        // A null or empty child list yields the shared empty CKC array.
        if (children != null && children.size() != 0)
          {
            List<ICKC> ckcList = new ArrayList<ICKC>(children.size());
                
            DataCKC dataCKC = null;
            Object obj = null;
            
            for (int i = 0; i < children.size(); ++i)
              {
                obj = children.get(i);
                // Children that are not DataCKC are skipped, so the result can be shorter than the
                // child list.
                if (obj instanceof DataCKC)
                  {
                    dataCKC = (DataCKC)obj;
                    ckcList.add(new CKC(dataCKC, this));
                  }    
              }
            
            // The array is sized to the list, so toArray fills this same array instead of
            // allocating a new one.
            ICKC[] ckcs = new CKC[ckcList.size()];
            
            ckcs = ckcList.toArray(ckcs);
            
            return ckcs;
          }
        else
          return CKC.NO_CKCS;
      }


    /**
     * Reloads the children and wraps the DataCKC found for the given id in a new CKC bound to this
     * channel.
     */
    public ICKC getCKC(int ckcId) throws ServerException, CommunicationException
      {
        try
          {
            DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
            dataSPCChannel.forgetChildren();  // force reload
            DataCKC dataCkc = dataSPCChannel.getCkcFor(ckcId);
            
            return new CKC(dataCkc, this);
          }
        catch (UserException e)
          {
            SpaceAPIExceptionMapper.throwAPIException(e);
            // Reached only if the mapper returns instead of throwing.
            return null;
          }
      }

    
    /**
     * Fills the given SPCChannelConfig object with information from this SPACE SPC Channel 
     * object
     */
    void fillConfig(SPCChannelConfig config) throws UserException
      {
        // The base class fills the shared channel settings first; this method then adds the
        // SPC-specific keys, settings, chart, statistics, prerun, customer field and dashboard
        // data.
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();


        // First super class call for filling BaseChannelConfig-related info 
        super.fillConfig(config);


        // Now fill the filter (and maybe exclude) keys
        List<DataChannelExkey> filterKeys = dataSPCChannel.getExkeyCamVector();
        // With no stored filter keys, the config gets null keys, and the exclude list below is not
        // read.
        if (filterKeys == null)
          {
            config.setSPCChannelKeys(null);            
          }
        else
          {
            ArrayList<SPCChExtractorKey> apiKeys  = new ArrayList<SPCChExtractorKey>(filterKeys.size());
            SPCChExtractorKey apiKey = null;

            DataChannelExkey dataChExkey = null;
            for (int i = 0; i < filterKeys.size(); ++i)
              {
                dataChExkey = filterKeys.get(i);
                // Each stored filter key becomes an API key with the same id and its filter string
                // as the fixed value.
                apiKey = new SPCChExtractorKey(dataChExkey.getId());
    
                apiKey.setFixedValue(dataChExkey.getFilter());


                apiKeys.add(apiKey);
              }


            // Add (may be additional) exclude keys. The exclude keys must be in
            // the set of "filter" keys
            List<DataChannelExkey> exclKeys = dataSPCChannel.getExcludeCamVector();
            List<String> exclValues = null;
            int idx = -1;
            // Exclude keys are merged into the filter list: an exclude key whose id-based match is
            // already present reuses that API key and only gains the excluded values; otherwise a
            // new key holding only exclude values is added.
            for (int i = 0; i < exclKeys.size(); ++i)
              {
                dataChExkey = exclKeys.get(i);
                apiKey = new SPCChExtractorKey(dataChExkey.getId());

                // contains and indexOf use SPCChExtractorKey.equals, so the match depends on how
                // that class defines equality.
                if (apiKeys.contains(apiKey))
                  {
                    idx = apiKeys.indexOf(apiKey);
                    apiKey = apiKeys.get(idx);
                  }
                
                exclValues = dataChExkey.getExcludedValues();
                if (exclValues == null)
                    throw new IllegalStateException("The exclude keys cannot have the exclude set of keys null");
                
                // The excluded values are copied into a String array because the API key stores
                // excludes as an array.
                String[] exclValueStrings = new String[exclValues.size()];
                exclValues.toArray(exclValueStrings);
                
                apiKey.setExcludedValues(exclValueStrings);
                
                // A reused key is already in the list, so only a newly built exclude-only key is
                // appended.
                if (!apiKeys.contains(apiKey))
                    apiKeys.add(apiKey);
              }


            // Finally set the API keys
            SPCChExtractorKey[] channelKeys = new SPCChExtractorKey[apiKeys.size()];
            apiKeys.toArray(channelKeys);
            config.setSPCChannelKeys(channelKeys);
          }


          
            
        config.setParameterName(dataSPCChannel.getParameterName());
        config.setParameterUnit(dataSPCChannel.getParameterUnit());

        // The stored state string is wrapped in a new SPCChannelState object.
        config.setCurrentSPCChannelState(new SPCChannelState(dataSPCChannel.getState()));

        // The normalization mode is exposed by its short id; applyConfig later uses that id as an
        // index into NormalizationMode.values().
        config.setNormalizationMode(dataSPCChannel.getNormalizationMode().getId());


        SPCChannelSettingsConfig settingsConfig = new SPCChannelSettingsConfig();

        settingsConfig.setCollectionInterval(dataSPCChannel.getCollInterval());
        settingsConfig.setControlLimitMode(dataSPCChannel.getExtClMode());
        settingsConfig.setDigits(dataSPCChannel.getOwnDigits());
        settingsConfig.setSamplesInChart(dataSPCChannel.getExtChartSamples());
        settingsConfig.setSampleWindow(dataSPCChannel.getExtSampleWindow());
        settingsConfig.setTsgDisplayMode(dataSPCChannel.getTsgDisplayMode());

        // The three-valued stored setting becomes a boolean that is true only for YES; the
        // inherited case is given separately through the inherit flag on the next line.
        settingsConfig.setAutocreateCKCs(AutocreateCkc.YES == dataSPCChannel.getAutocreateCKC());
        settingsConfig.setInheritAutocreateCKCs(dataSPCChannel.isInheritAutocreateCKC());

        settingsConfig.setMode(dataSPCChannel.getAddAlwaysToDef());

        settingsConfig.setViolTemplateId(dataSPCChannel.getViolTemplate());
        settingsConfig.setInheritViolTemplateId(dataSPCChannel.isInheritViolTemplate());

        ChartDisplayModeConfig cdmc = new ChartDisplayModeConfig();
        cdmc.setDefaultMatchingDefInherited(dataSPCChannel.isInheritDefaultMatchDefId());
        cdmc.setDefaultMatchingDef(dataSPCChannel.getDefaultMatchDefId());
        cdmc.setShowChartInitiallyInInherited(dataSPCChannel.isInheritMatchModeFlag());
        // The stored match mode is converted to the config's form with ChartDisplayModeConfig.map;
        // applyConfig converts it back with the other map overload.
        cdmc.setShowChartInitiallyIn(ChartDisplayModeConfig.map(dataSPCChannel.getMatchModeFlag()));
        settingsConfig.setChartDMConfig(cdmc);

        config.setSPCChannelSettingsConfig(settingsConfig);


        DataLDS dataLds = dataSPCChannel.getParentLds();
        // The visual chart config is built from the channel's chart setup and its parent LDS, and
        // is filled even when the setup is marked as inherited.
        VisualChartConfig dataSPCChannelVisualChart = new VisualChartConfig(dataSPCChannel.getSpcChartSetup(),dataLds);
        config.setVisualChartConfig(dataSPCChannelVisualChart);
        config.setVisualChartConfigInherited(dataSPCChannel.isInheritSpcChartSetup());
        
        StatisticalConfig dataSPCChannelStat = new StatisticalConfig(dataSPCChannel.getStatSetup());
        config.setStatisticalConfig(dataSPCChannelStat);
        // The statistics inherit flag is taken from the chart design id inheritance on the data
        // object.
        config.setStatisticalConfigInherited(dataSPCChannel.isInheritChartDesignId());

        SPCChannelPrerunConfig prerunConfig = new SPCChannelPrerunConfig();

        prerunConfig.setPrerunLength(dataSPCChannel.getPrerunLength());
        prerunConfig.setPrerunLengthInherited(dataSPCChannel.isInheritPrerunLength());
        
        prerunConfig.setPrerunMailInherited(dataSPCChannel.isInheritSendPrerunMail());
        
        // The prerun start read here is what setConfig later compares against to detect a
        // cancelled prerun.
        prerunConfig.setPrerunStart(dataSPCChannel.getPrerunStart());
        
        prerunConfig.setSendPrerunMail(dataSPCChannel.isSendPrerunMail());

        prerunConfig.setAutoStartPrerun(dataSPCChannel.isAutostartPrerun());
        prerunConfig.setInheritAutoStartPrerun(dataSPCChannel.isInheritAutostartPrerun());

        prerunConfig.setPrerunTemplateId(dataSPCChannel.getPrerunTemplate());
        prerunConfig.setInheritPrerunTemplateId(dataSPCChannel.isInheritPrerunTemplate());


        config.setPrerunConfig(prerunConfig);


        // Now, finally collect the Customer Field values
        String[] cfValues = dataSPCChannel.getCFValues();
        // Customer field values are passed over in the order the data object returns them.
        config.setAttachedCustomerFieldsFor(cfValues);

        config.setDashboardConfig(new DashboardConfig(dataSPCChannel.getDashboard()));
      }


    /**
     * Turns API keys into data keys: a key with a fixed value goes to filterKeys, and a key with
     * exclude values goes to exclKeys; either list may be null to skip that kind.
     */
    static void applyFiltersAndExcludes(SPCChExtractorKey[] apiChKeys, List<DataChannelExkey> filterKeys, List<DataChannelExkey> exclKeys)
      {
        // Collect the channel keys first for filtering and further collect
        // the exclude keys 
        DataChannelExkey dataChExkey = null;
        SPCChExtractorKey apiKey = null;
        for (int i = 0; i < apiChKeys.length; ++i)
          {
            apiKey = apiChKeys[i];
            // One data key is built per API key, and the fixed value is stored as its filter.
            dataChExkey = new DataChannelExkey(apiKey.getId(), apiKey.getFixedValue());

            // For a key with fixed value "*" and exclude values, the same data object is added to
            // both lists; the setExcludeAvail(true) below then also applies to the copy in
            // filterKeys.
            if (   apiKey.getFixedValue() != null  
                   && filterKeys != null) 
              {
                dataChExkey.setExcludeAvail(false);
                filterKeys.add(dataChExkey);
              }
            
            // A key with no fixed value goes only to exclKeys, still carrying a null filter.
            if (   apiKey.getExcludedValues() != null
                   && exclKeys != null) 
              {
                dataChExkey.setExcludeAvail(true);
                dataChExkey.setExcludedValues(new CamVector(apiKey.getExcludedValues()));

                exclKeys.add(dataChExkey);
              }
          }    
      }


    /**
     * Applies the information from the given SPCChannelConfig object to this SPACE SPC Channel
     * object; the flag tells whether the object is about to be inserted
     */
    void applyConfig(SPCChannelConfig config, boolean insert)
      {
        // Copies the config onto the data object without contacting the server; insert lets the
        // parameter name be set, which is only done when the object is being created.
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();

        // First, the call to super class for settings not specific to this class
        super.applyConfig(config);


        SPCChExtractorKey[] apiChKeys = config.getSPCChannelKeys();
        // Both lists are sized to the full key count, an upper bound, since each key can land in
        // one list or both.
        CamVector<DataChannelExkey> filterKeys = new CamVector<DataChannelExkey>(apiChKeys.length);
        CamVector<DataChannelExkey> exclKeys = new CamVector<DataChannelExkey>(apiChKeys.length);

        applyFiltersAndExcludes(apiChKeys, filterKeys, exclKeys);

        dataSPCChannel.setExkeyCamVector(filterKeys);
        dataSPCChannel.setExcludeCamVector(exclKeys);

        
        // On update the parameter name is left as stored; checkConfig has already rejected any
        // attempt to change it.
        if (insert)
          {
            // The parameter name is not editable after insert
            dataSPCChannel.setParameterName(config.getParameterName());
          }

        dataSPCChannel.setParameterUnit(config.getParameterUnit());

        // The state string is copied as given; whether the transition is allowed was decided in
        // checkConfig.
        dataSPCChannel.setState(config.getCurrentSPCChannelState().getState());


        SPCChannelSettingsConfig settingsConfig = config.getSPCChannelSettingsConfig();

        dataSPCChannel.setCollInterval(settingsConfig.getCollectionInterval());
        dataSPCChannel.setExtClMode(settingsConfig.getControlLimitMode());
        dataSPCChannel.setDigits(settingsConfig.getDigits());
        dataSPCChannel.setExtChartSamples(settingsConfig.getSamplesInChart());
        dataSPCChannel.setExtSampleWindow(settingsConfig.getSampleWindow());

        dataSPCChannel.setTsgDisplayMode(settingsConfig.getTsgDisplayMode());

        // Inheritance takes priority: when the inherit flag is set, the autocreate value is
        // ignored and INH is stored.
        dataSPCChannel.setAutocreateCKC(settingsConfig.isInheritAutocreateCKCs() ?
                                          AutocreateCkc.INH : 
                                            (settingsConfig.isAutocreateCKCs() ? 
                                                AutocreateCkc.YES : AutocreateCkc.NO));

        // The int mode is narrowed to a char for storage; only the low 16 bits of the value are
        // kept.
        dataSPCChannel.setAddAlwaysToDef((char)settingsConfig.getMode());

        // The short id is used as an ordinal into the enum, so id 0 selects the first constant,
        // and an id outside the enum's range throws ArrayIndexOutOfBoundsException.
        dataSPCChannel.setNormalizationMode(NormalizationMode.values()[config.getNormalizationMode()]);

        dataSPCChannel.setViolTemplate(settingsConfig.getViolTemplateId());
        dataSPCChannel.setInheritViolTemplate(settingsConfig.isInheritViolTemplateId());
        
        ChartDisplayModeConfig cdmc = settingsConfig.getChartDMConfig();
        // -1 is stored to mark the default matching definition as inherited.
        dataSPCChannel.setDefaultMatchDefId(
                cdmc.isDefaultMatchingDefInherited() ? -1 : cdmc.getDefaultMatchingDefId());
        dataSPCChannel.setMatchModeFlag(
                cdmc.isShowChartInitiallyInInherited() ? ChartDisplayMode.INHERITED : ChartDisplayModeConfig.map(
                        cdmc.getShowChartInitiallyIn()));

        
        // When the visual chart config is inherited, only the inherit flag is set and the stored
        // chart setup is left as it was.
        if (config.isVisualChartConfigInherited())
          {
            dataSPCChannel.setInheritChartSetupBlob(true);    
          }
        else
          {
            VisualChartConfig vcs = config.getVisualChartConfig();
            dataSPCChannel.setSpcChartSetup(vcs == null ? null : vcs.getSpcChartSetup());  
          }

        /*
         * The original inheritance setting is taken from the data object,
         * the new inheritance flag from the config.
         */
        dataSPCChannel.computeChartDesignUpdateMode(
                insert,
                dataSPCChannel.isInheritChartDesignId(),
                config.isStatisticalConfigInherited());
        
        // The update mode above is worked out before the stat setup is replaced, while the data
        // object still holds the old inheritance flag; calling it after these lines would compare
        // the new flag with the new state.
        StatisticalConfig sc = config.getStatisticalConfig();
        dataSPCChannel.setStatSetup(sc == null ? null : sc.getSetup());
        
        /*
         * If the statistical settings are inherited, the stat setup is erased
         */
        if (config.isStatisticalConfigInherited())
          {
            // For example, an inherited config that also carries a StatisticalConfig first writes
            // its setup and then has it cleared here, so a null setup is what is stored.
            dataSPCChannel.setStatSetup(null);
          }

        
        SPCChannelPrerunConfig prerunConfig  = config.getPrerunConfig();
        // All prerun fields, including the start date, are copied one to one; a null start is
        // copied as null.
        dataSPCChannel.setPrerunStart(prerunConfig.getPrerunStart());
        dataSPCChannel.setInheritPrerunLength(prerunConfig.isPrerunLengthInherited());
        dataSPCChannel.setPrerunLength(prerunConfig.getPrerunLength());
        dataSPCChannel.setSendPrerunMail(prerunConfig.isSendPrerunMail());
        dataSPCChannel.setInheritSendPrerunMail(prerunConfig.isPrerunMailInherited());
        dataSPCChannel.setAutostartPrerun(prerunConfig.isAutoStartPrerun());
        dataSPCChannel.setInheritAutostartPrerun(prerunConfig.isInheritAutoStartPrerun());
        dataSPCChannel.setPrerunTemplate(prerunConfig.getPrerunTemplateId());
        dataSPCChannel.setInheritPrerunTemplate(prerunConfig.isInheritPrerunTemplateId());

        
        // Now collect the Customer Field values
        String[] apiCFValues = config.getAttachedCustomerFieldValues();
        // The values are passed as returned by the config, with no length check against the
        // attached fields.
        dataSPCChannel.setCFValues(apiCFValues);

        // The DashboardConfig object itself is handed to the data object.
        dataSPCChannel.setDashboard(config.getDashboardConfig());
      }




    /**
     * Validates a config before it is applied; insert chooses between creation rules and the
     * stricter update rules. An empty name is replaced by a generated one, which changes the
     * caller's config.
     */
    void checkConfig(SPCChannelConfig config, boolean insert) throws InvalidConfigException
      {
        if (config == null)
            throw new IllegalArgumentException("The parameter <config> is null");

        // Structural checks run first and rule out null keys, settings, prerun, state and
        // dashboard, so the code below can read them without null checks.
        this.sanityChecks(config);

        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();

        if (!insert)
          {
            // we want to update a channel

            // Check if the parameter name was changed
            String paramName = dataSPCChannel.getParameterName();
            String newParamName = config.getParameterName();
            if (paramName != null && !paramName.equals(newParamName))
                throw new InvalidConfigException("You are not allowed to change the SPCChannel parameter name.");
            
            // Check if filter changed
            SPCChExtractorKey[] apiKeys = config.getSPCChannelKeys();
            // Only keys with a fixed value take part in the filter comparison, so adding or
            // removing exclude-only keys never counts as a filter change.
            List<SPCChExtractorKey> apiFilterKeys = new ArrayList<SPCChExtractorKey>();
            for (int i = 0; i < apiKeys.length; ++i)
              {
                if (apiKeys[i].getFixedValue() != null)
                    apiFilterKeys.add(apiKeys[i]);
              }
            
            // For example, stored {id 3 = "A"} against requested {id 3 = "B"} is a change, and is
            // rejected unless the user holds the change-filter permission.
            boolean filterChanged = isFilterChanged(
                                            apiFilterKeys,
                                            dataSPCChannel.getExkeyCamVector());
            if (filterChanged && !this.isFilterChangeAllowed())
                throw new InvalidConfigException("You are not allowed to change the SPCChannel filter.");

            // Check if Normalization Mode changed
            short currentNormType = dataSPCChannel.getNormalizationMode().getId();
            short newNormType = config.getNormalizationMode();
            
            // Any change of normalization mode on an existing channel is rejected, with or without
            // permissions.
            if (currentNormType != newNormType)
                throw new InvalidConfigException("You are not allowed to change the SPCChannel normalizaton mode.");
          }

        // If the name is not filled by the user, a generated name is set
        String givenChannelName = config.getName();
        // A name made only of blanks counts as missing, since it is trimmed before the length
        // check.
        if (    givenChannelName == null
                || givenChannelName.trim().length() == 0)
          {
            SPCChExtractorKey[] apiChKeys = config.getSPCChannelKeys();
            List<DataChannelExkey> filterKeys = new CamVector<DataChannelExkey>();
            // Exclude data is not needed to build a name, so a null exclude list makes
            // applyFiltersAndExcludes collect only the fixed-value keys.
            applyFiltersAndExcludes(apiChKeys, filterKeys, null);

            // The name is generated from the requested filter keys; the stored keys are restored afterwards.
            List<DataChannelExkey> storedFilterKeys = dataSPCChannel.getExkeyCamVector();
            String generatedChannelName;
            try
              {
                // The data object generates the name from its own filter keys, so the requested
                // keys are swapped in briefly; the finally block puts the stored keys back even if
                // generation throws.
                dataSPCChannel.setExkeyCamVector(filterKeys);
                generatedChannelName = dataSPCChannel.getGeneratedName();
              }
            finally
              {
                dataSPCChannel.setExkeyCamVector(storedFilterKeys);
              }

            config.setName(generatedChannelName);
          }     
        
        
        // In addition to checks for user defined name,  we perform here some 
        // additional checks
        super.checkConfig(config, insert);

        

        // Now, check also the validity of the STATISTICAL DESIGN set up
        StatisticalConfig statConfig = config.getStatisticalConfig();
        DataSpaceStatSetup statSetup = null;
        // An inherited statistics config may be null, in which case statSetup stays null and the
        // control limit check below receives null.
        if (statConfig != null)
          {
            statSetup = statConfig.getSetup();
            // isValid returns an error text, or null when the setup is valid; the text becomes the
            // exception message.
            String errTxt = statSetup.isValid();
            if (errTxt != null)
                throw new InvalidConfigException(errTxt);
          }
        
        // Are control limits fine?
        
        ControlLimitsConfig clc = config.getControlLimitsConfig();
        // Control limits are checked against the stored limits, the requested stat setup, and
        // whether the stored parameter unit marks an np attribute chart.
        clc.checkConfig(
                dataSPCChannel.getLimits(),
                statSetup, 
                AttributiveChart.isNp(dataSPCChannel.getParameterUnit()));

        
        // Is state change allowed?
       
        String s1 = dataSPCChannel.getState();
        String s2 = config.getCurrentSPCChannelState().getState();
        // s1 is the stored state and s2 the requested one; a state change that is not allowed is
        // reported from this call.
        isStateChangeAllowed(config, insert, dataSPCChannel, s1, s2);
      }
    
    
    /**
     * Sends the already applied data object to the server; UserException and runtime failures are
     * converted by the exception mapper.
     */
    void update(boolean detachSamples) throws ServerException, CommunicationException
      {
        try
          {
            DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
            dataSPCChannel.updateNoGui(detachSamples);
          }
        catch (UserException ue)
          {
            SpaceAPIExceptionMapper.throwAPIException(ue);
          }
        catch (RuntimeException re)
          {
            SpaceAPIExceptionMapper.throwAPIException(re);
          }
      }


    /**
     * Creates the data object on the server; callers apply a checked config first.
     */
    void insert() throws ServerException, CommunicationException
      {
        try
          {
            ((DataSPCChannel)this.getDataObject()).insert(false);
          }
        catch (UserException ue)
          {
            SpaceAPIExceptionMapper.throwAPIException(ue);
          }
        catch (RuntimeException re)
          {
            SpaceAPIExceptionMapper.throwAPIException(re);
          }  
      }

    
    /**
     * True only when the data object reports the change-filter permission for the current user.
     */
    private boolean isFilterChangeAllowed()
      {
        // is the current user allowed to change the filters?
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();

        return dataSPCChannel.isPermitted(DataSPCChannel.CHANGE_FILTER_PERMISSION);
      }



    /**
     * Adds the channel-specific change codes to those of the base class by applying the config to
     * a clone and comparing it with the live data object.
     */
    List<Integer> getChanges(BaseChannelConfig config)
      {
        List<Integer> changes = super.getChanges(config);
        
        // get changes specific for this channel only
        DataSPCChannel dataSPCChannel = (DataSPCChannel) this.getDataObject();
        // The clone takes the simulated apply, so the live data object keeps its current values
        // for the comparison.
        DataSPCChannel fakeDataSPCChannel = dataSPCChannel.clone();
        
        try
          {
            // this.parent is never null once constructed, so the constructor's argument check
            // cannot fail here; its checked exceptions are therefore treated as assertion
            // failures.
            SPCChannel fakeSPCChannel = new SPCChannel(fakeDataSPCChannel, this.parent);

            fakeSPCChannel.applyConfig((SPCChannelConfig) config, false);
          }
        catch (ServerException e)
          {
            throw new Error("Assertion failure");
          }
        catch (CommunicationException e)
          {
            throw new Error("Assertion failure");
          }

        // compare returns legend codes for the differing areas, or null or an empty array when
        // nothing differs.
        String[] differences = dataSPCChannel.compare(fakeDataSPCChannel);
        if (differences != null && differences.length != 0)
          {
            // A lone state difference is ignored, so a config that changes only the state adds no
            // codes.
            if (differences.length == 1 && differences[0].equals(SPACEChangeLegendUtils.S))
                return changes;  // state had been changed, but this change is not relevant for revisioning
            
            
            for (int i = 0; i < differences.length; ++i)
              {
                // Control limit, alarm limit and external spec differences each add their own
                // code; other legend codes add nothing specific.
                if (differences[i].equals(SPACEChangeLegendUtils.CL))
                    changes.add(ChangesConstants.CONTROL_LIMITS_CHANGED);
                if (differences[i].equals(SPACEChangeLegendUtils.AL))
                    changes.add(ChangesConstants.ALARM_LIMITS_CHANGED);
                if (differences[i].equals(SPACEChangeLegendUtils.ES))
                    changes.add(ChangesConstants.EXTERNAL_SPEC_CHANGED);

              }
            
            // Any relevant difference also adds the general CHANGED code, so for example a CL
            // difference yields CONTROL_LIMITS_CHANGED followed by CHANGED.
            changes.add(ChangesConstants.CHANGED);
          }

        return changes;
      }
    
    
    /**
     * Same clone-and-apply simulation as getChanges, but the raw comparison result is turned into
     * revision change ids by the data object, without filtering out a state-only change.
     */
    private short[] getRevChangeIds(SPCChannelConfig config)
      {
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        DataSPCChannel fakeDataSPCChannel = dataSPCChannel.clone();
        try
          {
            SPCChannel fakeSPCChannel = new SPCChannel(fakeDataSPCChannel, this.parent);
            fakeSPCChannel.applyConfig(config, false);
          }
        catch (ServerException e)
          {
            throw new Error("Assertion failure");
          }
        catch (CommunicationException e)
          {
            throw new Error("Assertion failure");
          }
        
        return dataSPCChannel.getChangeIds(dataSPCChannel.compare(fakeDataSPCChannel));
      }
    
    
    /**
     * A key needs a fixed value or exclude values, and may hold both only when the fixed value is
     * the "*" wildcard. For example, fixed "A" with excludes is rejected, while fixed "*" with
     * excludes passes.
     */
    private static void checkIfValid(SPCChExtractorKey key) throws InvalidConfigException
      {
        if (key == null)
            throw new InvalidConfigException("key = null");

        String fixValue = key.getFixedValue();
        String[] exclValues = key.getExcludedValues();

        // The key must have either fix value or the excludes
        if (   fixValue == null
            && exclValues == null)
            throw new InvalidConfigException(
              "The channel key (id = " + key.getId() + ") must have either a fixed value or exclude values");
            
        // Only the wildcard fixed value may be combined with exclude values
        if (    fixValue != null
                && !fixValue.equals("*")  // permitted for the merging rule
                && exclValues != null)
            throw new InvalidConfigException(
              "The channel key (id = " + key.getId() 
                      + ") cannot have in the same time a fixed value and exclude values");
      }
    
    
    /**
     * A key counts as available when its id matches one of the parent LDS's keys that are not
     * reference-only; its values are not compared.
     */
    private boolean isInAvailableKeys(SPCChExtractorKey key)
      {
        if (key == null)
            return false;
        
        SPCChExtractorKey[] avFilterKeys = getAvailableFilterKeys();
        if (avFilterKeys == null)
            return false;
        
        for (int i = 0; i < avFilterKeys.length; ++i)
          {
            if (key.getId() == avFilterKeys[i].getId())
                return true;
          }
        
        return false;
      }
    

    /**
     * Rejects configs with missing parts and key lists that are empty, invalid, not available on
     * the parent LDS, or repeated.
     */
    private void sanityChecks(SPCChannelConfig config) throws InvalidConfigException
      {
        SPCChExtractorKey[] keys = config.getSPCChannelKeys();

        if (   keys == null
            || keys.length == 0)
            throw new InvalidConfigException("The channel set of keys can not be null or empty");

        SPCChExtractorKey key = null;
        // Fixed-value keys and exclude keys are tracked in separate sets, so one key with both "*"
        // and excludes is allowed once, while a second entry of either kind is rejected.
        Set<SPCChExtractorKey> fixKeys  = new HashSet<SPCChExtractorKey>(keys.length);
        Set<SPCChExtractorKey> exclKeys = new HashSet<SPCChExtractorKey>(keys.length);
        boolean added = true;
        
        for (int i = 0; i < keys.length; ++i)
          {
            key = keys[i];
            checkIfValid(key);

            // The key must be in the set of keys available for filtering on 
            if (!this.isInAvailableKeys(key))
                throw new InvalidConfigException(
                        "The key with the id " + key.getId() + " does not belong to available set of keys");
            
            if (key.getFixedValue() != null)
              {
                // Set.add returns false for an element equal to one already present, so duplicate
                // detection depends on SPCChExtractorKey's equals and hashCode.
                added = fixKeys.add(key);
                if (!added)
                    throw new InvalidConfigException(
                            "Please do not set the same key multiple times!");
              }
            
            if (key.getExcludedValues() != null)
              {
                added = exclKeys.add(key);
                if (!added)
                    throw new InvalidConfigException(
                            "Please do not set the same key multiple times!");
              }
          }

        
        // Now check the other main fields
        String parameterName = config.getParameterName();
        // Both name and unit must hold at least one character other than blanks.
        if (     parameterName == null
              || parameterName.trim().length() == 0)
            throw new InvalidConfigException("The parameter name cannot be null or zero-length!");
        
        String parameterUnit = config.getParameterUnit();
        if (parameterUnit == null || parameterUnit.trim().length() == 0)
          {
            throw new InvalidConfigException("The parameter unit cannot be null or zero-length!");
          }


        SPCChannelSettingsConfig settingsConfig = config.getSPCChannelSettingsConfig();
        if(settingsConfig == null)
        	throw new InvalidConfigException("Channel settings =  null");
        
        // Visual chart and statistics may be missing only when they are marked as inherited;
        // prerun and dashboard are always required.
        if(config.getVisualChartConfig() == null && !config.isVisualChartConfigInherited())
        	throw new InvalidConfigException("Channel Visual Chart settings = null and not inherited");

        if(config.getStatisticalConfig() == null && !config.isStatisticalConfigInherited())
        	throw new InvalidConfigException("Channel Statistical settings = null and not inherited");

        SPCChannelPrerunConfig prerunConfig = config.getPrerunConfig();
        if(prerunConfig == null)
        	throw new InvalidConfigException("Channel Prerun settings = null");

        CustomerField[] cfs = config.getAttachedCustomerFields();
        // A null customer field array is accepted; only its elements and their values are checked.
        if (cfs != null)
          {
            CustomerField cf = null;
            for (int i = 0; i < cfs.length; ++i)
              {
                cf = cfs[i];
                if (cf == null)
                    throw new InvalidConfigException("The elements of Customer Fields array cannot be null"); 
                if (cf.getValue() == null)
                    throw new InvalidConfigException("The value of a Customer Field cannot be null"); 
              }
          }

        SPCChannelState chState = config.getCurrentSPCChannelState();
        if (chState == null)
          throw new InvalidConfigException("Channel state = null");
        
        // A state object holding a null state raises IllegalStateException rather than
        // InvalidConfigException.
        if (chState.getState() == null)
            throw new IllegalStateException("Channel state = null");

        DashboardConfig dashboardConfig = config.getDashboardConfig();
        if (dashboardConfig == null)
          throw new InvalidConfigException("Channel Dashboard settings = null");
      }
    

    /**
     * Compares the requested fixed-value keys with the stored filter keys by id and filter text;
     * the order of the keys does not matter.
     */
    private static boolean isFilterChanged(List<SPCChExtractorKey> apiKeys, List<DataChannelExkey> dataChKeys)
      {
        DataChannelExkey dataChExkey = null;
        SPCChExtractorKey apiExkey = null;
        String dataExkeyFilter = null;
        String apiExkeyFilter = null;

        if (dataChKeys == null)
            throw new IllegalStateException("The DataSPCChannel returns a null set of filter keys");

        // Different counts count as a change at once; with equal counts, each stored key must find
        // a requested key with the same id and filter.
        if (apiKeys.size() != dataChKeys.size())
            return true;
        
        boolean found = false;
        for (int i = 0; i < dataChKeys.size(); ++i)
          {
            dataChExkey = dataChKeys.get(i);
            found = false;
            for (int k = 0; k < apiKeys.size(); ++k)
              {
                apiExkey = apiKeys.get(k);
                if (dataChExkey.getId() == apiExkey.getId())
                  {
                    dataExkeyFilter = dataChExkey.getFilter();
                    apiExkeyFilter = apiExkey.getFixedValue();
                    // Every key matched on both sides must have a non-null filter; a null on
                    // either side throws instead of returning a result.
                    if (   dataExkeyFilter == null
                        || apiExkeyFilter == null)
                        throw new IllegalStateException("Filter value can not be null");
                    
                    if (!dataExkeyFilter.equals(apiExkeyFilter))
                        return true;
                    
                    found = true;
                    break;
                  }
              }
            
            // A stored key whose id is missing from the request means the filter changed, even
            // when the counts match.
            if (!found)
                return true;
          }
        
        return false;
      }
    
    
    /**
     * Builds the selectable keys from the data object's parent LDS; a missing data object or
     * parent LDS is reported as IllegalStateException.
     */
    private SPCChExtractorKey[] getAvailableFilterKeys()
      {
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        if (dataSPCChannel == null)
          throw new IllegalStateException("The local dataSPCChannel has been not found!");

        DataLDS dataLDS = dataSPCChannel.getParentLds();
        if (dataLDS == null)
          throw new IllegalStateException("The DataLDS parent has been not found!");

        return getNonRefOnlyExKeys(dataLDS);
      }

    
    /**
     * Returns id-only keys, with no fixed or excluded values, one for each LDS extractor key that
     * is not reference-only, in the LDS order; an LDS without such keys throws.
     */
    static SPCChExtractorKey[] getNonRefOnlyExKeys(DataLDS lds)
      {
        List<DataLDSExKey> avKeys = lds.getNotReferenceOnlyExKeys();
        if (   avKeys == null
            || avKeys.size() == 0)
            throw new IllegalStateException("The local DataLDS must have some keys not reference only!");

        DataLDSExKey dataExkey = null;
        SPCChExtractorKey[] spcChExKeys = new SPCChExtractorKey[avKeys.size()];
        for (int i = 0; i < avKeys.size(); ++i)
          {
            dataExkey = avKeys.get(i);
            spcChExKeys[i] = new SPCChExtractorKey(dataExkey.getId()); 
          }
          
        return spcChExKeys;
      }
    
    
    /**
     * Details are fetched first so that the child prototypes are loaded before they are read.
     */
    private DataCKC getDataCKCPrototype() throws CommunicationException, ServerException
      {
        DataSPCChannel dataSPCChannel = (DataSPCChannel)this.getDataObject();
        try
          {
            dataSPCChannel.fetchDetails();
          }
        catch (UserException ue)
          {
            SpaceAPIExceptionMapper.throwAPIException(ue);
          }
        catch (RuntimeException re)
          {
            SpaceAPIExceptionMapper.throwAPIException(re);
          }

        // The prototypes should contain a prototype only for the CKC object
        List<DataObject> prototypes = dataSPCChannel.getChildPrototypes();
        if (   prototypes != null
            && prototypes.size() != 0)
          {
            // Only the first prototype is used and is cast to DataCKC; a different prototype type
            // in that position would cause a ClassCastException.
            return (DataCKC)prototypes.get(0);
          }

        return null;
      }


	/**
	 * Each of these interface getters builds a full SPCChannelConfig through getConfig, including
	 * fetchDetails, to read a single value; checked failures become an Error.
	 */
	@Override
	public SPCChExtractorKey[] getFilterKeys() {
		try {
			SPCChannelConfig chConfig = this.getConfig();
			return chConfig.getSPCChannelKeys();
		} catch (CommunicationException ex) {
			throw new Error(ex);
		} catch (ServerException ex) {
			throw new Error(ex);
		}
	}


	@Override
	public String getParameterName() {
		try {
			SPCChannelConfig chConfig = this.getConfig();
			return chConfig.getParameterName();
		} catch (CommunicationException ex) {
			throw new Error(ex);
		} catch (ServerException ex) {
			throw new Error(ex);
		}
	}


	@Override
	public String getParameterUnit() {
		try {
			SPCChannelConfig chConfig = this.getConfig();
			return chConfig.getParameterUnit();
		} catch (CommunicationException ex) {
			throw new Error(ex);
		} catch (ServerException ex) {
			throw new Error(ex);
		}
	}
	
	
	@Override
	public short getNormalizationMode() {
		try {
			SPCChannelConfig chConfig = this.getConfig();
			return chConfig.getNormalizationMode();
		} catch (CommunicationException ex) {
			throw new Error(ex);
		} catch (ServerException ex) {
			throw new Error(ex);
		}
	}

	
	/**
	 * The short id is turned into the API enum through NormalizationModeAPI.getNormMode.
	 */
	@Override
	public NormalizationModeAPI getNormalizationModeEnum() {
		short normModeId = this.getNormalizationMode();
		return NormalizationModeAPI.getNormMode(normModeId);
	}
	
	
	/**
	 * Reads the setup id from the statistical setup in a fresh config; the setup comes from the
	 * data object's stat setup.
	 */
	@Override
	public int getChartDesignId(){
		try {
			SPCChannelConfig chConfig = this.getConfig();
			StatisticalConfig statConfig = chConfig.getStatisticalConfig();
			DataSpaceStatSetup dataStatSetup = statConfig.getSetup();
			return dataStatSetup.getSetupId();
		} catch (CommunicationException e){
			throw new Error(e);
		} catch (ServerException e){
			throw new Error(e);
		}
	}
  }
