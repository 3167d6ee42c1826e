package com.talriro.space.api;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataRouting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * the <CODE>LDSConfig</CODE> class represents an LDS object. It is used
 * to get detailed information about the LDS when passing them to client
 * calling a corresponding method of <CODE>SPACEAPIManager</CODE>.
 *
 * @see SPACEAPIManager
 * @see SpaceAPIObjectConfig
 */
public final class LDSConfig extends SpaceAPIObjectConfig
{

    /** array of ChartDisplayRulesConfig objects */
    private ChartDisplayRulesConfig[] chartDispRuleConfigs;

    /** VisualChartConfig object, containing all tab information */
    private VisualChartConfig visualChartConfig;

    /** StatisticalConfig object, containing tab information */
    private StatisticalConfig statisticalConfig;

    /** CleanupConfig object, containing all cleanup information */
    private CleanupConfig cleanupConfig;

    /** LDSPrerunConfig object, containing all prerun information */
    private LDSPrerunConfig prerunConfig;

    /** LDSSettingsConfig object, containing all settings information */
    private LDSSettingsConfig settingsConfig;

    /** LDS email addresses */
    private String email;

    /** Configuration information for schedules */
    private String[] daKeyNames;
    private DataKey[] dataKeys;

    /** Configuration information for excludes */
    private String[] exKeyNames;
    private ExtractorKey[] extractorKeys;

    /** Array of routing keys */
    private String[] routingList;

    /** Array of SPCChExtractorKey */
    private SPCChExtractorKey[] chExKeys;

    /** Array of MPcTriggerKeys */
    private MPCTriggerKey[] mpcTrKeys;

    /** Dashboard tab config information */
    private DashboardConfig dashboardConfig;

    /**
     * Constructs a LDSConfig object
     * 
     * @param dlds prefilled LDS data
     */
    LDSConfig(DataLDS dlds)
    {
        super(
                dlds.getOwner(), dlds.getDivision(),
                dlds.getName(), dlds.getDescription());

        // Charts
        List<DataChartSetup> dschrL = dlds.getCharts();
        // A chart list is accepted only if it is non-null, has exactly one entry per supported
        // chart, and holds no two equal entries. The HashSet check depends on DataChartSetup's
        // equals and hashCode. For example, with 5 supported charts, a list of 5 that repeats one
        // entry gives a set of 4 and is rejected.
        if (dschrL == null
                || dschrL.size() != SpaceChart.getAllSupportedCharts().size()
                || dschrL.size() != new HashSet<DataChartSetup>(dschrL).size())
        {
            throw new IllegalArgumentException(
                    "Invalid charts configuration");
        }

        // The chart configs keep the order of the DataLDS chart list.
        chartDispRuleConfigs = new ChartDisplayRulesConfig[dschrL.size()];
        for (int i = 0; i < dschrL.size(); ++i)
        {
            chartDispRuleConfigs[i] = new ChartDisplayRulesConfig(dschrL.get(i));
        }

        // Routing
        List<DataRouting> routingL = dlds.getRouting();
        // A null routing list is rejected.
        if (routingL == null)
        {
            throw new IllegalArgumentException("Routing list = null");
        }
        else if (routingL.size() > 0)
        {
            // This runs only for a non-empty list. An empty routing list leaves routingList null,
            // so getRoutingList then returns null, not an empty array.
            routingList = new String[routingL.size()];
            for (int i = 0; i < routingL.size(); ++i)
            {
                routingList[i] = routingL.get(i).getRoutingAddress();
            }
        }

        // Chart setup
        SpcChartSetup cs = dlds.getSpcChartSetup();
        // The chart setup must be present before VisualChartConfig is built from it and the
        // DataLDS.
        if (cs == null)
        {
            throw new IllegalArgumentException("Chart Setup = null");
        }
        // This is stored as built, without the clone that setVisualChartConfig applies.
        visualChartConfig = new VisualChartConfig(cs, dlds);

        // Taken as-is, so this may be null. setEmail instead turns null into an empty string.
        email = dlds.getEmail();
    }

    /**
     * Retrieves the email field
     * 
     * @return String that contains the mail address
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * sets the email field
     * 
     * @param newEmail new email address
     */
    public void setEmail(final String newEmail)
    {
        // After any call to this setter, getEmail never returns null.
        this.email = newEmail == null ? "" : newEmail;
    }

    /**
     * Retrieves the schedules of the LDS
     * 
     * @return a list of schedule names
     */
    public String[] getDataKeyNames()
    {
        if (daKeyNames == null)
        {
            return null;
        }
        // Only the array is copied, so callers cannot reorder or replace the stored names.
        String[] ret = new String[daKeyNames.length];
        System.arraycopy(daKeyNames, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Retrieves the schedules of the LDS
     * 
     * @return a list of schedules
     */
    public DataKey[] getDataKeys()
    {
        if (dataKeys == null)
        {
            return null;
        }
        // This is a shallow copy: the returned array is new, but the DataKey objects are shared
        // with this config.
        DataKey[] ret = new DataKey[dataKeys.length];
        System.arraycopy(dataKeys, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Select a list of DataKeys
     * 
     * @param daKeys New list of DataKeys
     */
    public void setDataKeys(DataKey[] daKeys)
    {
        if (daKeys == null)
        {
            daKeyNames = null;
            dataKeys = null;
        }
        else
        {
            // daKeyNames and dataKeys are parallel by index. Names are captured now, so a later
            // rename of a key does not reach daKeyNames. A null element throws
            // NullPointerException.
            daKeyNames = new String[daKeys.length];
            dataKeys = new DataKey[daKeys.length];
            for (int i = 0; i < daKeys.length; ++i)
            {
                daKeyNames[i] = daKeys[i].getName();
                dataKeys[i] = daKeys[i];
            }
        }
    }

    /**
     * Retrieves the excludes of the LDS
     * 
     * @return a list of exclude names
     */
    public String[] getExtractorKeyNames()
    {
        if (exKeyNames == null)
        {
            return null;
        }
        String[] ret = new String[exKeyNames.length];
        System.arraycopy(exKeyNames, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Retrieves the extractors of the LDS
     * 
     * @return a list of excludes
     */
    public ExtractorKey[] getExtractorKeys()
    {
        if (extractorKeys == null)
        {
            return null;
        }
        ExtractorKey[] ret = new ExtractorKey[extractorKeys.length];
        System.arraycopy(extractorKeys, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Select a list of extractor
     * 
     * @param exKeys New list of excludes
     */
    public void setExtractorKeys(ExtractorKey[] exKeys)
    {
        // Null clears the derived filter and trigger keys as well, so all four arrays are always
        // reset together.
        if (exKeys == null)
        {
            exKeyNames = null;
            extractorKeys = null;
            chExKeys = null;
            mpcTrKeys = null;
        }
        else
        {
            // exKeyNames and extractorKeys hold every key, including reference-only ones.
            exKeyNames = new String[exKeys.length];
            extractorKeys = new ExtractorKey[exKeys.length];
            List<ExtractorKey> l = new ArrayList<ExtractorKey>();
            for (int i = 0; i < exKeys.length; ++i)
            {
                exKeyNames[i] = exKeys[i].getName();
                extractorKeys[i] = exKeys[i];
                // Only keys whose reference-only flag is not "Y" become filter and trigger keys. A
                // null flag throws NullPointerException. Example: flags Y, N, N give 3 names but 2
                // filter keys.
                if (!exKeys[i].getReferenceOnly().equals("Y"))
                {
                    l.add(exKeys[i]);
                }
            }

            // chExKeys and mpcTrKeys have the same length and order, both built from the ids of
            // the non-reference keys.
            chExKeys = new SPCChExtractorKey[l.size()];
            mpcTrKeys = new MPCTriggerKey[l.size()];
            for (int i = 0; i < l.size(); ++i)
            {
                chExKeys[i] = new SPCChExtractorKey(l.get(i).getId());
                mpcTrKeys[i] = new MPCTriggerKey(l.get(i).getId());
            }
        }
    }

    /**
     * Retrieves the chart configurations of the LDS
     * 
     * @return array of <code>ChartDisplayRulesConfig</code> objects
     */
    public ChartDisplayRulesConfig[] getChartConfigurations()
    {
        if (chartDispRuleConfigs == null)
        {
            return null;
        }
        ChartDisplayRulesConfig[] ret =
            new ChartDisplayRulesConfig[chartDispRuleConfigs.length];

        // Each element is cloned, so callers get independent chart configs. A null element would
        // throw NullPointerException.
        for (int i = 0; i < ret.length; ++i)
        {
            ret[i] = (ChartDisplayRulesConfig)chartDispRuleConfigs[i].clone();
        }

        return ret;
    }

    /**
     * Sets the chart configurations of the LDS
     * 
     * @param configs the <code>ChartDisplayRulesConfig</code> objects to set
     */
    public void setChartConfigurations(ChartDisplayRulesConfig[] configs)
    {
        // Stores the caller's array itself, so later changes to it are seen by this object.
        chartDispRuleConfigs = configs;
    }

    /**
     * Retrieves the routing entries of the LDS
     * 
     * @return a list of routing entries
     */
    public String[] getRoutingList()
    {
        if (routingList == null)
        {
            return null;
        }
        else
        {
            String[] ret = new String[routingList.length];
            System.arraycopy(routingList, 0, ret, 0, ret.length);
            return ret;
        }
    }

    /**
     * Retrieves the Visual Chart tab config of the LDS
     * 
     * @return <code>VisualChartConfig</code> with contents
     */
    public VisualChartConfig getVisualChartConfig()
    {
        // Cloning on both get and set means callers never share the stored instance.
        return (visualChartConfig == null ? null : visualChartConfig.clone());
    }

    /**
     * Sets the visual chart config to use with this LDS
     * 
     * @param newConfig new visual chart config object
     */
    public void setVisualChartConfig(VisualChartConfig newConfig)
    {
        visualChartConfig = (newConfig == null ? null : newConfig.clone());
    }

    /**
     * Retrieves the Statistics tab config of the LDS
     * 
     * @return <code>StatisticalConfig</code> with contents
     */
    public StatisticalConfig getStatisticalConfig()
    {
        return (statisticalConfig == null ? null
                : (StatisticalConfig)statisticalConfig.clone());
    }

    /**
     * Sets the statistics config to use with this LDS
     * 
     * @param newConfig new statistics config object
     */
    public void setStatisticalConfig(StatisticalConfig newConfig)
    {
        statisticalConfig = (newConfig == null ? null : (StatisticalConfig)newConfig.clone());
    }

    /**
     * Retrieves the Cleanup tab config of the LDS
     * 
     * @return <code>CleanupConfig</code> with contents
     */
    public CleanupConfig getCleanupConfig()
    {
        return (cleanupConfig == null ? null : (CleanupConfig)cleanupConfig.clone());
    }

    /**
     * Sets the cleanup config to use with this LDS
     * 
     * @param newConfig new CleanupConfig object
     */
    public void setCleanupConfig(CleanupConfig newConfig)
    {
        cleanupConfig = (newConfig == null ? null : (CleanupConfig)newConfig.clone());
    }

    /**
     * @return Returns the allPossibleChFilterKeys.
     */
    public SPCChExtractorKey[] getAllPossibleChFilterKeys()
    {
        // chExKeys is built by setExtractorKeys with a non-null array. It is null after
        // construction and after setExtractorKeys(null), and then null is returned.
        if (chExKeys == null)
        {
            return null;
        }
        SPCChExtractorKey[] retArray = new SPCChExtractorKey[chExKeys.length];
        for (int i = 0; i < chExKeys.length; i++)
        {
            retArray[i] = (SPCChExtractorKey)chExKeys[i].clone();
        }
        return retArray;
    }

    /**
     * @return Returns the allPossibleMpcTriggerKeys.
     */
    public MPCTriggerKey[] getAllPossibleMPCTriggerKeys()
    {
        // mpcTrKeys is built by setExtractorKeys with a non-null array. It is null after
        // construction and after setExtractorKeys(null), and then null is returned.
        if (mpcTrKeys == null)
        {
            return null;
        }
        MPCTriggerKey[] retArray = new MPCTriggerKey[mpcTrKeys.length];
        for (int i = 0; i < mpcTrKeys.length; i++)
        {
            retArray[i] = (MPCTriggerKey)mpcTrKeys[i].clone();
        }
        return retArray;
    }

    /**
     * Retrieves the LDSPrerunConfig object
     * 
     * @return <code>LDSPrerunConfig</code> with contents
     */
    public LDSPrerunConfig getPrerunConfig()
    {
        return (prerunConfig == null ? null : (LDSPrerunConfig)prerunConfig.clone());
    }

    /**
     * @param newConfig new LDSPrerunConfig object
     */
    public void setPrerunConfig(LDSPrerunConfig newConfig)
    {
        prerunConfig = (newConfig == null ? null : (LDSPrerunConfig)newConfig.clone());
    }

    /**
     * Retrieves the LDSSettingsConfig object
     * 
     * @return <code>LDSSettingsConfig</code> with contents
     */
    public LDSSettingsConfig getSettingsConfig()
    {
        return (settingsConfig == null ? null : (LDSSettingsConfig)settingsConfig.clone());
    }

    /**
     * @param newConfig new LDSSettingsConfig object
     */
    public void setSettingsConfig(LDSSettingsConfig newConfig)
    {
        settingsConfig = (newConfig == null ? null : (LDSSettingsConfig)newConfig.clone());
    }

    /**
     * Sets a new routing list for the LDS
     * 
     * @param newRoutingList new routing list
     */
    public void setRoutingList(String[] newRoutingList)
    {
        if (newRoutingList == null)
        {
            this.routingList = null;
        }
        else
        {
            this.routingList = new String[newRoutingList.length];
            // Copies the array so later changes by the caller do not affect this LDS.
            System.arraycopy(newRoutingList, 0, this.routingList, 0, newRoutingList.length);
        }
    }

    /**
     * @return Returns the dashboardConfig.
     */
    public DashboardConfig getDashboardConfig()
    {
        return (dashboardConfig == null ? null
                : (DashboardConfig)dashboardConfig.clone());
    }

    /**
     * Sets the default dashboard layout for this LDS
     * 
     * @param newConfig The dashboardConfig to set.
     */
    public void setDashboardConfig(DashboardConfig newConfig)
    {
        // The field is cleared first, so a null argument leaves no dashboard config.
        this.dashboardConfig = null;
        if (newConfig == null)
        {
            return;
        }

        // Never inherit settings for an LDS
        this.dashboardConfig = (DashboardConfig)newConfig.clone();
        // These flags are forced off on the clone only, so the caller's object keeps its own
        // inherit flags.
        this.dashboardConfig.setInheritAgeEnable(false);
        this.dashboardConfig.setInheritCpk(false);
        this.dashboardConfig.setInheritMail(false);
        this.dashboardConfig.setInheritWindow(false);
    }

    /**
     * 
     * @param ldsId
     * @return mail templates
     * @throws CommunicationException
     * @throws ServerException
     */
    public static MailTemplate[] getAllViolationTemplates(int ldsId)
    throws CommunicationException, ServerException
    {
        // A DataLDS carrying only the id is used to query the templates.
        DataLDS dataLds = new DataLDS();
        dataLds.setId(ldsId);

        List<MailTemplate> availTemplates = null;
        try
        {
            availTemplates = dataLds.getAvailableViolTemplates();
        }
        catch (UserException ex)
        {
            // If the mapper returns instead of throwing, availTemplates stays null and the method
            // returns null.
            SpaceAPIExceptionMapper.throwAPIException(ex);
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // Null means no templates. An empty list yields an empty array instead.
        if (availTemplates == null)
        {
            // No templates available
            return null;
        }

        // The array keeps the list's iteration order.
        MailTemplate[] ids = new MailTemplate[availTemplates.size()];
        int i = 0;
        for (MailTemplate templEntry : availTemplates)
        {
            ids[i++] = templEntry;
        }

        return ids;
    }

    /**
     * 
     * @param ldsId
     * @return mail templates
     * @throws CommunicationException
     * @throws ServerException
     */
    public static MailTemplate[] getAllPrerunTemplates(int ldsId)
    throws CommunicationException, ServerException
    {
        // A DataLDS carrying only the id is used to query the prerun templates.
        DataLDS dataLds = new DataLDS();
        dataLds.setId(ldsId);

        List<MailTemplate> availTemplates = null;
        try
        {
            availTemplates = dataLds.getAvailablePrerunTemplates();
        }
        catch (UserException ex)
        {
            // If the mapper returns instead of throwing, null is returned.
            SpaceAPIExceptionMapper.throwAPIException(ex);
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // Null means no templates. An empty list yields an empty array.
        if (availTemplates == null)
        {
            // No templates available
            return null;
        }

        MailTemplate[] ids = new MailTemplate[availTemplates.size()];
        int i = 0;
        for (MailTemplate templEntry : availTemplates)
        {
            ids[i++] = templEntry;
        }

        return ids;
    }

    /**
     * 
     * @param ldsId
     * @return mail templates
     * @throws CommunicationException
     * @throws ServerException
     */
    public static MailTemplate[] getAllCalculatedParameterTemplates(int ldsId)
    throws CommunicationException, ServerException
    {
        // A DataLDS carrying only the id is used to query the calculated parameter templates.
        DataLDS dataLds = new DataLDS();
        dataLds.setId(ldsId);

        List<MailTemplate> availTemplates = null;
        try
        {
            availTemplates = dataLds.getAvailableCalcParamTemplates();
        }
        catch (UserException ex)
        {
            // If the mapper returns instead of throwing, null is returned.
            SpaceAPIExceptionMapper.throwAPIException(ex);
        }
        catch (RuntimeException re)
        {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // Null means no templates. An empty list yields an empty array.
        if (availTemplates == null)
        {
            // No templates available
            return null;
        }

        MailTemplate[] ids = new MailTemplate[availTemplates.size()];
        int i = 0;
        for (MailTemplate templEntry : availTemplates)
        {
            ids[i++] = templEntry;
        }

        return ids;
    }
}
