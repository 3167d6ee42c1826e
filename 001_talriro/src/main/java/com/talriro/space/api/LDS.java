package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DataRouting;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.gui.ParametersManager;
import com.talriro.utility.CamVector;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * This class refers to a SPACE LDS (Line/Device/Section) object. It gives access to the
 * keys, the routing list and the chart, statistical, prerun and cleanup settings of the LDS.
 * Each LDS has a fixed reference to a SPACE data source.
 *
 * @see     com.talriro.space.api.ISource
 */

final class LDS extends FolderParent implements ILDS
{
    /**
     * A zero-length array cannot be modified, so this single instance can be returned wherever an
     * empty result is needed.
     */
    static final ILDS[] NO_LDS = new ILDS[0];
   
    /**
     * Set once in the constructor and never null, because a null parent is rejected there.
     */
    private final ISource parentObject;
    
    /**
     * Java runs super(pData) first, so the data object reaches the superclass before the parent is
     * checked. A null parent throws IllegalArgumentException, not a declared API exception.
     */
    LDS(DataLDS pData, ISource pParentSource) throws ServerException, CommunicationException
    {
        super (pData);
        if(pParentSource != null)
        {
            parentObject = (pParentSource);            
        }
        else
            throw new IllegalArgumentException("No suitable parent set");
    }
    
    /**
     * Changes the id on the shared data object directly, which is the same object getConfig and
     * applyConfig work on.
     */
    void setId(int pId)
    {
        getDataObject().setId(pId);
    }

    /**
     * Returns the parent data source object of this LDS.
     * @return an instance of <code>ISource</code>.
     * @see ISource
     */
    public ISource getParent()
    {
        return parentObject;
    }

    /**
     * Returns the user-defined name of this LDS.
     * @deprecated
     * @return a string reflecting the user-defined name of this LDS.
     */
    @Deprecated
    public String getName()
    {
        return getDataObject().getName();
    }

    /**
     * Returns the {@link com.talriro.space.api.LDSConfig} object for the current LDS.
     * The config Object represents all attributes of the LDS.
     * @return a {@link com.talriro.space.api.LDSConfig} object.
     * @see LDSConfig
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    public LDSConfig getConfig() throws CommunicationException, ServerException    
    {
        // The details are fetched first so that LDSConfig and fillConfig are built from the
        // fetched data. Checked CORBA user exceptions and runtime failures both go through the
        // mapper, which is how they surface as the declared API exceptions.
        final DataLDS lds = (DataLDS) getDataObject();
        try
        {
            lds.fetchDetails();
        }
        catch (final UserException e)
        {
            SpaceAPIExceptionMapper.throwAPIException(e);
        }
        catch(final RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }

        final LDSConfig config = new LDSConfig(lds);
        // The constructor takes the data object, and fillConfig then adds the keys, settings,
        // chart, statistical, routing, cleanup, prerun and dashboard parts.
        fillConfig(config);
        
        return config;
    }     

    void fillConfig(final LDSConfig config) throws CommunicationException, ServerException
    {
        final DataLDS dataLds = (DataLDS) getDataObject();

        // The superclass fills the inherited attributes first, and the LDS-specific sections
        // follow.
        super.fillConfig(config);
        
        // email
        config.setEmail(dataLds.getEmail());

        // fill extractor keys
        final List<DataLDSExKey> exKeys = dataLds.getExKeys();
        // The array has the same size and order as the data list, so an empty list gives an empty
        // array, not null.
        final ExtractorKey[] extractorKeys = new ExtractorKey[exKeys.size()];

        for (int i = 0 ; i < exKeys.size();i++)
        {
            final DataLDSExKey key = exKeys.get(i);
            extractorKeys[i] = new ExtractorKey(key.getId(), key.getName(),
                    key.getDescription(), key.getReferenceOnly());
        }
        config.setExtractorKeys(extractorKeys);
        
        // fill data keys
        final List<DataLDSDatKey> daKeys = dataLds.getDatKeys();
        final DataKey[] dataKeys = new DataKey[daKeys.size()];

        for (int i = 0;i < daKeys.size();i++)
        {
            final DataLDSDatKey key = daKeys.get(i);
            dataKeys[i] = new DataKey(key.getId(), key.getName(), key.getDescription());
         }
        config.setDataKeys(dataKeys);
        
        // fill LDS settings
        final LDSSettingsConfig settingsConfig = new LDSSettingsConfig();
        settingsConfig.setSampleInWindow(dataLds.getExtSampleWindow());
        settingsConfig.setSampleInChart(dataLds.getExtChartSamples());
        settingsConfig.setClMode(dataLds.getExtClMode());
        settingsConfig.setSpecLimitMode(dataLds.getExtSpecMode());
        settingsConfig.setTsgDisplayMode(dataLds.getTsgDisplayMode());
        settingsConfig.setAcceptanceFactor(dataLds.getAcceptFactor());
        settingsConfig.setDigits(dataLds.getDigits());
        // The violation template is resolved by id among the templates for this LDS. templates and
        // tId are reused below for the prerun template.
        MailTemplate[] templates = LDSConfig.getAllViolationTemplates(getId());
        int tId = dataLds.getViolTemplate();
        settingsConfig.setViolationTemplate(MailTemplate.getTemplateById(templates,tId));
        settingsConfig.setCalcParamTemplate(MailTemplate.getTemplateById(LDSConfig.getAllCalculatedParameterTemplates(getId()),dataLds.getCalcParamTemplate()));
        // Only AutocreateCkc.YES maps to true; any other value reads as false.
        settingsConfig.setAutoCreateCkc(dataLds.getAutocreateCKC() == AutocreateCkc.YES);
        settingsConfig.setStoreExcludedSamples(dataLds.getStoreUnassigned());
        config.setSettingsConfig(settingsConfig);
        
        // fill DB Chart Setup
        final VisualChartConfig visualConfig = new VisualChartConfig(dataLds.getSpcChartSetup(),dataLds);
        config.setVisualChartConfig(visualConfig);

        // fill statistical config
        final StatisticalConfig statConfig = new StatisticalConfig(dataLds.getRefChartDesign());
        config.setStatisticalConfig(statConfig);
        
        // fill routing
        final List<DataRouting> dataRoutings =  dataLds.getRouting();
        // The routing list stays null when the data object has no routing list. checkConfig
        // rejects a null routing list, so a config read that way needs a list set before it can be
        // passed to setConfig.
        String[] routingList = null;

        if (dataRoutings != null)
        {
            routingList = new String[dataRoutings.size()];
            DataRouting dr = null;
            for (int i = 0; i < routingList.length; i++)
            {
                dr = dataRoutings.get(i);
                // A null routing element throws IllegalStateException, not one of the declared API
                // exceptions.
                if(dr == null)
                    throw new IllegalStateException("Routing list cannot contain null elements");
                // The routing array keeps the order of the data list.
                routingList[i] =  dr.getRoutingAddress();
            }
        }
        config.setRoutingList(routingList);

        // cleanup config
        final CleanupConfig cleanupConfig = new CleanupConfig();
        cleanupConfig.setDeleteAMaximumOfDays(dataLds.getCleanupSelectDays());
        cleanupConfig.setDeleteMaximumOfSamples(dataLds.getCleanupSmpSel());
        cleanupConfig.setDeleteSlicesOfReports(dataLds.getCleanupRepSlice());
        cleanupConfig.setDeleteSlicesOfSamples(dataLds.getCleanupSmpSlice());
        cleanupConfig.setKeepRawValuesDays(dataLds.getCleanupRaw());
        cleanupConfig.setKeepExcludedValues(dataLds.getCleanupUnassigned());
        cleanupConfig.setKeepReportResultsDays(dataLds.getCleanupReport());
        cleanupConfig.setKeepSamplesDays(dataLds.getCleanupSample());
        config.setCleanupConfig(cleanupConfig);
        
        // fill prerun config
        final LDSPrerunConfig prerunConfig = new LDSPrerunConfig();
        prerunConfig.setDisablePrerun(dataLds.isDisablePrerun());
        prerunConfig.setPrerunLength(dataLds.getPrerunLength());
        prerunConfig.setSendPrerunMail(dataLds.isSendPrerunMail());
        prerunConfig.setStartPrerun(dataLds.isAutostartPrerun());
        templates = LDSConfig.getAllPrerunTemplates(getId());
        tId = dataLds.getPrerunTemplate();
        prerunConfig.setTemplate(MailTemplate.getTemplateById(templates,tId));
        config.setPrerunConfig(prerunConfig);

        // fill dashboard config
        config.setDashboardConfig(new DashboardConfig(dataLds.getDashboard()));

    }

    /**
     * Updates the configuration of this LDS.
     *
     * If the user has write permission and the config is valid, the config is applied.
     * If the config is invalid, {@code InvalidConfigException}s are thrown.
     *
     * @param config a configuration with the new attributes of the LDS.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   InvalidConfigException if the config passed to the method is not valid.
     * @throws   NotPermittedException if you are not allowed to use this method.
     * @throws   ServerException if there was a error working with the SPACE server
     * @see LDSConfig
     */
    public void setConfig(final LDSConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
    {
        // Permission is checked before validation, so a caller without write permission gets
        // NotPermittedException even when the config is also invalid.
        if(!isWriteAllowed())
        {
            throw new NotPermittedException("No write permission for SPACE LDS object " + getId());
        }

        // The config is validated before anything is applied, so an invalid config leaves the data
        // object untouched. applyConfig then changes only the local data object, and update()
        // persists it. If update() fails, the local data object already holds the new values.
        checkConfig(config, false);
        applyConfig(config);
        update();
    }

    /**
     * throws {@code InvalidConfigException} if the {@code config} is not valid.
     * This method is used by {@link #setConfig}.
     * @param config {@code LDSConfig} that we will check.
     * @param insert true if the config should be also valid for an insert.
     * @throws   InvalidConfigException if the config is not valid.
     */
    void checkConfig(final LDSConfig config, final boolean insert) throws InvalidConfigException
    {
        // The inherited attributes are validated before the LDS-specific ones.
        super.checkConfig(config, insert);

        if (config.getEmail() == null)
            throw new InvalidConfigException("Email = null");

        final ChartDisplayRulesConfig[] chDisplayRules = config.getChartConfigurations();
        // An empty chart rules array is rejected just like a null one, although the message only
        // says null.
        if (chDisplayRules == null || chDisplayRules.length == 0)
            throw new InvalidConfigException("LDS Chart Display Rules = null");

        VisualChartConfig chVisualConfig = config.getVisualChartConfig();
        if (chVisualConfig == null)
            throw new InvalidConfigException("LDS Visual Chart settings = null");

        StatisticalConfig statConfig = config.getStatisticalConfig();
        if (statConfig == null)
            throw new InvalidConfigException("LDS Statistical settings = null");
        
        final DataSpaceStatSetup spaceStatSetup = statConfig.getSetup();
        // The statistical setup counts as invalid whenever isValid() returns anything non-null.
        if (spaceStatSetup == null || spaceStatSetup.isValid() != null)
            throw new InvalidConfigException("LDS Statistical settings invalid");

        final CleanupConfig cleanConfig = config.getCleanupConfig();
        if (cleanConfig == null)
            throw new InvalidConfigException("LDS Cleanup settings = null");

        final LDSSettingsConfig settingsConfig = config.getSettingsConfig();
        if (settingsConfig == null)
            throw new InvalidConfigException("LDS settings = null");

        // Both templates are required here, yet applyConfig still stores -1 for a null template.
        // The calc-param template is not checked at all and may be null.
        if(settingsConfig.getViolationTemplate() == null)
        	throw new InvalidConfigException("Violation Template Id = null");

        final LDSPrerunConfig prerunConfig = config.getPrerunConfig();
        if (prerunConfig == null)
            throw new InvalidConfigException("LDS Prerun settings = null");

        if(prerunConfig.getTemplate() == null)
        	throw new InvalidConfigException("Prerun Template Id = null");
        
        String[] routingAddresses = config.getRoutingList();
        if(routingAddresses != null)
        {
            // no null elements and no duplicates allowed
            boolean added;
            // The set is sized to the array length, since at most that many entries are added.
            final HashSet<String> hs = new HashSet<String>(routingAddresses.length);

            for (int i = 0; i < routingAddresses.length; i++)
            {
                // Entries that are empty or only whitespace are rejected as well as null entries,
                // although the message mentions only null.
                if(routingAddresses[i] == null || routingAddresses[i].trim().length() == 0)
                    throw new InvalidConfigException("Routing array cannot contain null elements");
                
                // The 100-character limit is checked on the untrimmed string, so "  a" counts as 3
                // characters.
                if(routingAddresses[i].length() > 100)
                    throw new InvalidConfigException("Routing list entry[" + i + "] cannot have more than 100 characters");


                // Duplicates are detected by exact string equality, so "a" and "a " are both
                // accepted, and so are "A" and "a".
                added = hs.add(routingAddresses[i]);

                if (!added)
                {
                    throw new InvalidConfigException("Routing array cannot contain duplicates");
                }
            }
        }
        else
            throw new InvalidConfigException("LDS routing list = null");

        final DashboardConfig dashboardConfig = config.getDashboardConfig();
        if (dashboardConfig == null)
            throw new InvalidConfigException("LDS Dashboard settings = null");
    }
    
    /**
     * Apply the config to the object (only in the data object).
     * @param config the configuration to apply
     */

    void applyConfig(final LDSConfig config)
    {
        final DataLDS dataLds = (DataLDS) getDataObject();

        // The inherited attributes are applied first, and the LDS-specific fields follow.
        super.applyConfig(config);
        dataLds.setEmail(config.getEmail());
        
        // fill data keys
        final DataKey[] apiDaKeys = config.getDataKeys();
        // The key lists are rebuilt from the config and replace the data object's lists wholesale.
        // The key ids come from the config.
        final CamVector<DataLDSDatKey> datKeys = new CamVector<DataLDSDatKey>();
        
        // Precondition: getDataKeys() and getExtractorKeys() must be non-null, because their
        // lengths are read directly and checkConfig does not test either array.
        for (int i = 0 ; i < apiDaKeys.length ; i++)
        {
            final DataKey key = apiDaKeys[i];
            datKeys.add(new DataLDSDatKey(key.getId(), key.getName(), key.getDescription()));
        }
        dataLds.setDatKeys(datKeys);
        
        // fill extractor keys
        final ExtractorKey[] apiExKeys = config.getExtractorKeys();
        final CamVector<DataLDSExKey> exkeys = new CamVector<DataLDSExKey>();
        
        for (int i = 0 ; i < apiExKeys.length ; i++)
        {
            final ExtractorKey key = apiExKeys[i];
            exkeys.add(new DataLDSExKey(key.getId(), key.getName(), key.getDescription(), key.getReferenceOnly()));
        }
        dataLds.setExKeys(exkeys);
        
        // fill lds settings
        final LDSSettingsConfig ldsSettings = config.getSettingsConfig();
        dataLds.setExtSampleWindow(ldsSettings.getSampleInWindow());
        dataLds.setExtChartSamples(ldsSettings.getSampleInChart());
        dataLds.setExtClMode(ldsSettings.getClMode());
        dataLds.setExtSpecMode(ldsSettings.getSpecLimitMode());
        dataLds.setTsgDisplayMode(ldsSettings.getTsgDisplayMode());
        dataLds.setAcceptFactor(ldsSettings.getAcceptanceFactor());
        dataLds.setDigits(ldsSettings.getDigits());
        MailTemplate mt = ldsSettings.getViolationTemplate();
        // A missing template is stored as id -1. The same mapping is used for the calc-param and
        // prerun templates.
        dataLds.setViolTemplate(mt != null ? mt.getId() : -1);
        mt = ldsSettings.getCalcParamTemplate();
        dataLds.setCalcParamTemplate(mt != null ? mt.getId() : -1);
        dataLds.setAutocreateCKC(ldsSettings.isAutoCreateCkc() ? AutocreateCkc.YES : AutocreateCkc.NO);
        dataLds.setStoreUnassigned(ldsSettings.isStoreExcludedSamples());
        
        // fill chart Configurations
        final ChartDisplayRulesConfig[] chartRules = config.getChartConfigurations();
        // The chart list keeps the order of the chart rules, with each rule reduced to its chart
        // type id and display rule.
        final List<DataChartSetup> charts = new CamVector<DataChartSetup>(chartRules.length);

        DataChartSetup dcs = null;

        for (int i = 0 ; i < chartRules.length ; i++)
        {
            dcs = new DataChartSetup(chartRules[i].getSpaceChartType().getId(), chartRules[i].getDisplayRule());
            charts.add(dcs);
        }
        dataLds.setCharts(charts);

        // fill Routing
        final String[] apiRoutingAddreses = config.getRoutingList();
        List<DataRouting> dataRouting = null;

        if(apiRoutingAddreses != null)
        {
            dataRouting = new CamVector<DataRouting>(apiRoutingAddreses.length);

            for (int i = 0; i < apiRoutingAddreses.length; i++)
            {
                // Routing positions are 1-based and follow the array order, so {"x", "y"} is
                // stored as positions 1 and 2. The short cast wraps past 32767, so the 32768th
                // entry would get position -32768.
                DataRouting dr = new DataRouting((short) (i+1),apiRoutingAddreses[i]);
                dataRouting.add(dr);
            }
        }// null Routing list means no routing
        dataLds.setRouting(dataRouting);

        dataLds.setRefChartDesign(config.getStatisticalConfig().getSetup());

        dataLds.setSpcChartSetup(config.getVisualChartConfig().getSpcChartSetup());

        // fill prerun
        final LDSPrerunConfig prerun = config.getPrerunConfig();
        dataLds.setPrerunLength(prerun.getPrerunLength());
        dataLds.setSendPrerunMail(prerun.isSendPrerunMail());
        dataLds.setAutostartPrerun(prerun.isStartPrerun());
        dataLds.setDisablePrerun(prerun.isDisablePrerun());
        mt = prerun.getTemplate();
        dataLds.setPrerunTemplate(mt != null ? mt.getId() : -1);

        // fill cleanup
        final CleanupConfig cleanup = config.getCleanupConfig();
        // The cleanup fields are set in a different order than in fillConfig, but each pair must
        // match fillConfig so that a read-modify-write round trip keeps the values, for example
        // keepSamplesDays with CleanupSample.
        dataLds.setCleanupSelectDays(cleanup.getDeleteAMaximumOfDays());
        dataLds.setCleanupSample(cleanup.getKeepSamplesDays());
        dataLds.setCleanupRaw(cleanup.getKeepRawValuesDays());
        dataLds.setCleanupUnassigned(cleanup.getKeepExcludedValues());
        dataLds.setCleanupSmpSlice(cleanup.getDeleteSlicesOfSamples());
        dataLds.setCleanupSmpSel(cleanup.getDeleteMaximumOfSamples());
        dataLds.setCleanupReport(cleanup.getKeepReportResultsDays());
        dataLds.setCleanupRepSlice(cleanup.getDeleteSlicesOfReports());

        // fill dashboard
        dataLds.setDashboard(config.getDashboardConfig());
    }

    /**
     * @return this LDS.
     */
    ILDS getLDS()
    {
        // An LDS is its own LDS, so anything asking a folder parent for its LDS gets this object.
        return this;
    }

    /**
     * @param   refreshChildren Whether the children need to be fetched from the service.
     * @return a list containing all data LDS folders, which are attached to this LDS.
     * @see ILDSFolder
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server 
     */
    List<DataLdsFolder> getAllExistingDataLDSFolders(final boolean refreshChildren) throws CommunicationException, ServerException
    {
        final DataLDS dataLDS = (DataLDS) getDataObject();
        // With refreshChildren set, the cached children are dropped so that the following call
        // fetches them again from the service.
        if(refreshChildren)
            dataLDS.forgetChildren();
        
        try
        {
            return dataLDS.getChildLdsFolders();
        }
        catch (final RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
            // This return is only there for the compiler, because it cannot tell that the mapper
            // call always throws.
            return Collections.emptyList();
        }
    }

    /**
     * @param   refreshChildren Whether the children need to be fetched from the service.
     * @return a list containing all data Organizational folders, which are attached to this LDS.
     * @see IOrganizationalFolder
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server 
     */
    List<DataOrganizationalFolder> getAllExistingDataOrgFolders(final boolean refreshChildren) throws CommunicationException,
            ServerException
    {
        final DataLDS dataLDS = (DataLDS) getDataObject();
        if(refreshChildren)
            dataLDS.forgetChildren();

        try
        {
            return dataLDS.getChildOrgFolders();
        }
        catch (final RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
            // This return is only there for the compiler, because it cannot tell that the mapper
            // call always throws.
            return Collections.emptyList();
        }
    }

    /**
     * @param filterKeys an array of SPCH Extractor keys. Only parameters of these keys will be returned.
     * If null, all the parameters are returned.
     * @return a {@code List} of the {@code ParameterWithUnit} objects contained in this LDS.
     * @throws   CommunicationException if there was a error with the CORBA communication
     * @throws   ServerException if there was a error working with the SPACE server
     */
    public List<ParameterWithUnit> getAllParameters(final SPCChExtractorKey[] filterKeys) throws ServerException,
            CommunicationException
    {
        // A null condition means no filter, so all parameters are returned.
        ChannelFilterKeysCondition kc = null;
        if (filterKeys != null)
        {
            checkArray(filterKeys, "filterKeys");
            kc = createFilterKeyCondition(filterKeys, SEARCH_TYPE_KEYS_CONDITION.CHANNEL_CKC);
            final KeysCondition.Op[] ops = kc.getOperators();
            for (int i = 0; i < ops.length; i++)
            {
                // Every EXCLUDES operator is rewritten to IS_NOT in place, in the array returned
                // by getOperators, before the condition is handed to the parameter lookup.
                if (ops[i].equals(KeysCondition.Op.EXCLUDES))
                    ops[i] = KeysCondition.Op.IS_NOT;
            }
        }
        // This static setter must run before getSPCParameters, which takes no condition itself. It
        // is also called with null when no filter keys are given.
        ParametersManager.setKeysCondition(kc);

        try
        {
            final ParametersManager.Parameter[] params = ParametersManager.getSPCParameters((DataLDS)getDataObject(), false);

            final List<ParameterWithUnit> list = new LinkedList<ParameterWithUnit>();
            for(int i = 0; i< params.length ;i++)
                list.add(new ParameterWithUnit(params[i]));

            // The result is read-only, so callers cannot add or remove parameters.
            return Collections.unmodifiableList(list);

        }
        catch (final UserException e)
        {
            SpaceAPIExceptionMapper.throwAPIException(e);
            // This return is only there for the compiler, because it cannot tell that the mapper
            // call always throws.
            return Collections.emptyList();
        }
    }

}
