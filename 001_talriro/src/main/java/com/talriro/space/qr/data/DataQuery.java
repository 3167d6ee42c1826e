/*
 * Client-side model of one SPC query node in the navigator hierarchy: it loads its full record
 * from the query admin server in fetchDetails, lets the UI change it, and writes it back through
 * setDetails, which insert and update call with a create or update flag. Most settings (sample
 * count, chart rules, visual and statistical chart design, limits, default matching definition and
 * matching mode) hold either an own value or an inherit marker. The getters resolve the marker by
 * asking the parent query template, the parameter, or the underlying channel or CKC. A query built
 * on a channel takes its custom field values and state from that channel instead of its own
 * record. The paste-attributes methods copy selected settings from another query and then save
 * them all with one update call.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.Ch;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.BmDataQuery;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.space.data.PasteAttributesErrorMessages;
import com.talriro.space.data.Paths;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.DataMpcCache;
import com.talriro.space.navigator.IMpcProvider;
import com.talriro.space.navigator.MpcInfo;
import com.talriro.space.navigator.QueryMpcInfo;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Implements IPasteAttributes through getPasteableAttributes, canPaste and doPaste, and
 * IChartConfigProvider so charts can be configured from a query as well as from a channel or CKC;
 * chId and ckcId decide which kind of query an instance is.
 */
public class DataQuery extends DataObject implements IPasteAttributes, IChartConfigProvider {

    private static Logger log4j = Logger.getLogger(DataQuery.class);

    public static final String TYP_CH = "C";
    public static final String TYP_CKC = "K";
    /**
     * Type strings: getTypeString returns TYP_Q for a plain query, TYP_QC for one on a channel and
     * TYP_QK for one on a CKC, and column 1 of the navigator table shows them.
     */
    public static final String TYP_Q = "Q";
    public static final String TYP_QC = "QC";
    public static final String TYP_QK = "QK";

    /**
     * Inherit markers for the chart design. Both inheriting values are negative so they can travel
     * in the same integer as a real design id: setDetails sends the marker in place of the id,
     * fetchDetails reads it back, and any value of zero or more counts as INHERIT_NONE in
     * getInheritChartDesignId.
     */
    public static final int INHERIT_NONE = 0;
    public static final int INHERIT_FROM_QT = -1;
    public static final int INHERIT_FROM_CHANNEL = -2;

    /**
     * Level codes for isContainingWildcards: QT checks a query template filter, Q a query filter;
     * the two differ only in how a lone asterisk is treated.
     */
    private final static int QT = 0;
    private final static int Q = 1;

    /**
     * Returned by isEditable and isRemoveable; both start as true and change only through
     * setEditableFlag and setRemovableFlag.
     */
    private boolean editableFlag = true;
    private boolean removableFlag = true;
    /**
     * While true, setDetails sends no chart list and getChartDisplayRules asks the query template
     * instead of reading charts.
     */
    private boolean inheritCharts = true;
    /**
     * Own statistical chart design id; getChartDesignId returns it only while the inherit mode
     * resolves to INHERIT_NONE.
     */
    private int chartDesignId = -1;
    /**
     * INHERIT_NONE if it's not inherited.
     * INHERIT_FROM_CHANNEL if inherited from channel.
     * INHERIT_FROM_QT if inherited from query template.
     */
    private int chartDesignIdInheritMode = INHERIT_FROM_QT;
    /**
     * In case the query based on a channel/ckc,
     * this field contains the design-id of the channel.
     */
    private int channelChartDesignId = -1;
    /**
     * Own visual chart setup; null means the visual setup is inherited from the query template
     * (see isInheritSpcChartSetup), and setDetails then stores an empty blob.
     */
    private SpcChartSetup spcChartSetup;

    /**
     * Fixed scaling limits of the charts as one semicolon separated string; getFixedScaledLimits
     * assigns a default when it is still null.
     */
    private String fixedScaledLimits;

    /**
     * A negative count, -1 by default, marks the sample count as inherited from the query
     * template.
     */
    private int sampleCount = -1;
    /**
     * Exkey filters set on this query; setDetails sends their ids and filters as two parallel
     * arrays, index for index.
     */
    private List<DataChannelExkey> exkeys = new CamVector();
    /**
     * Own chart display rules; they reach the server only while inheritCharts is false.
     */
    private List<DataChartSetup> charts = new CamVector();

    /**
     * Statistical chart design setup, created and fetched lazily by getStatSetup from the resolved
     * design id; clones reuse the same object.
     */
    private DataSpaceStatSetup statSetup;
    /**
     * update mode defines what action is performed to the chart design
     * when the query is updated.
     * Default value is 3 (inherited before and after the update).
     */
    private int chartDesignUpdateMode = 3;
    /**
     * While true, getLimits swaps in the parameter's table, and setLimits and setLimitEnableAt
     * refuse changes.
     */
    private boolean inheritLimits = true;
    private String parameterName = "";
    private String parameterUnit = "";
    private LimitTable limits = new LimitTable();
    private ExternalSpec extSpec = new ExternalSpec();
    /**
     * Custom field values; getCFValues fills 50 empty strings when null, matching the count of 50
     * that setDetails sends.
     */
    private String[] cfValues;

    /**
     * State of the underlying channel or CKC, filled by selectChannelData; fetchDetails sets it to
     * null for a plain query.
     */
    private String chState;

    /**
     * Cache of the template's undefined exkeys used by getColumnValue while it walks the dynamic
     * columns of a row; reset to null once a call passes beyond them.
     */
    private List<DataExkeyValueExclude> undefTemplateExkeys;
    /**
     * -1 marks a plain query not based on a channel; any other value makes isChannelBasedQuery
     * true.
     */
    private int chId = -1;
    /**
     * 0 for a query on a channel, a positive value for one on a CKC; setCkcId stores -1 as 0.
     */
    private int ckcId = 0;

    /**
     * A negative id, -1 by default, means the default matching definition is inherited from the
     * parent query template.
     */
    private int defaultMatchDefId = -1;
    /**
     * INHERITED means the matching mode is taken from the parent query template; setDetails sends
     * its letter in that case.
     */
    private ChartDisplayMode matchModeFlag = ChartDisplayMode.INHERITED;

    private static final String PA_SAMPLE_COUNT = Localizer.localize(DataQuery.class, "label.sample_count","Sample Count");
    private static final String PA_SETTINGS = Localizer.localize(DataQuery.class, "label.settings_tab","Settings Tab");
    private static final String PA_INHERIT_LIMITS = Localizer.localize(DataCKC.class, "label.pa_inherit_limit","Inherit Limits flag");
    private static final String PA_CONTROL_LIMITS = Localizer.localize(DataCKC.class, "label.pa_control_limit_values","Control Limit values");
    private static final String PA_ALARM_LIMITS = Localizer.localize(DataCKC.class, "label.pa_alarm_limit_values","Alarm Limit values");
    private static final String PA_CONTROL_LIMIT_FLAGS = Localizer.localize(DataCKC.class, "label.pa_control_limit_flags","Control Limit Disable Flags");
    private static final String PA_ALARM_LIMIT_FLAGS = Localizer.localize(DataCKC.class, "label.pa_alarm_limit_flags","Alarm Limit Disable Flags");
    private static final String PA_MASTER_LIMIT_FLAG = Localizer.localize(DataCKC.class, "label.pa_master_flag","Master Limit Disable Flag");
    private static final String PA_EXT_SPEC_LIMITS = Localizer.localize(DataCKC.class, "label.pa_ext_spec_limits","External Specification Limits");
    private static final String PA_CL_OFFSETS = Localizer.localize(DataCKC.class, "label.cl_offsets", "CL Offsets");
    private static final String PA_CHARTS_AND_DISPLAY_RULES = Localizer.localize(DataQuery.class, "label.charts_display_rules","Charts & Display Rules");
    private static final String PA_VISUAL_SETUP = Localizer.localize(DataQuery.class, "label.visual_setup","Visual Setup");
    private static final String PA_STAT_SETUP = Localizer.localize(DataQuery.class, "label.statistical_setup","Statistical Setup");
    private static final String PA_SECURITY = Localizer.localize(DataQuery.class, "label.security_tab","Security Tab");
    private static final String PA_FIXED_SCALING = Localizer.localize(DataQuery.class, "label.fixed_scale","Fixed Scaling");
    /**
     * Complete lists including the custom field attributes, built once in the static block from
     * the lists without custom fields that follow.
     */
    private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO;
    private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO_WO_CF = {
            new PasteAttributesInfo(PA_SAMPLE_COUNT, false),
            new PasteAttributesInfo(PA_SETTINGS, false),
            new PasteAttributesInfo(PA_INHERIT_LIMITS, true),
            new PasteAttributesInfo(PA_CONTROL_LIMITS, true),
            new PasteAttributesInfo(PA_ALARM_LIMITS, true),
            new PasteAttributesInfo(PA_CONTROL_LIMIT_FLAGS, true),
            new PasteAttributesInfo(PA_ALARM_LIMIT_FLAGS, true),
            new PasteAttributesInfo(PA_MASTER_LIMIT_FLAG, true),
            new PasteAttributesInfo(PA_EXT_SPEC_LIMITS, true),
            new PasteAttributesInfo(PA_CL_OFFSETS, true),
            new PasteAttributesInfo(PA_CHARTS_AND_DISPLAY_RULES, false),
            new PasteAttributesInfo(PA_VISUAL_SETUP, false),
            new PasteAttributesInfo(PA_STAT_SETUP, false),
            new PasteAttributesInfo(PA_SECURITY, false),
            new PasteAttributesInfo(PA_FIXED_SCALING, false)
    };

    private static final String[] PASTEABLE_ATTRIBUTES;
    private static final String[] PASTEABLE_ATTRIBUTES_WO_CF = {
            PA_SAMPLE_COUNT,
            PA_SETTINGS,
            PA_INHERIT_LIMITS,
            PA_CONTROL_LIMITS,
            PA_ALARM_LIMITS,
            PA_CONTROL_LIMIT_FLAGS,
            PA_ALARM_LIMIT_FLAGS,
            PA_MASTER_LIMIT_FLAG,
            PA_EXT_SPEC_LIMITS,
            PA_CL_OFFSETS,
            PA_CHARTS_AND_DISPLAY_RULES,
            PA_VISUAL_SETUP,
            PA_STAT_SETUP,
            PA_SECURITY,
            PA_FIXED_SCALING
    };
    /**
     * Index 13 is where PA_SECURITY sits in both lists without custom fields. doPaste passes the
     * same index and the same (short) 101 to CustomFieldsManager.pasteCustomerFields, so those
     * calls must stay in step with this block.
     */
    private static final int FIRST_CF_PASTE_ATTR_IDX = 13;

    static {
        // Runs once at class load. canPaste checks requested names against PASTEABLE_ATTRIBUTES,
        // and getPasteableAttributes offers PASTEABLE_ATTRIBUTES_INFO.
        PASTEABLE_ATTRIBUTES = CustomFieldsManager.insertCFPasteableAttributes(PASTEABLE_ATTRIBUTES_WO_CF, FIRST_CF_PASTE_ATTR_IDX, (short) 101);
        PASTEABLE_ATTRIBUTES_INFO = CustomFieldsManager.insertCFPasteableAttributesInfo(PASTEABLE_ATTRIBUTES_INFO_WO_CF, FIRST_CF_PASTE_ATTR_IDX, false, (short) 101);
    }

    /**
     * Constructor.
     */
    public DataQuery() {
        // Delegates with an empty label, so getName later builds a default name from the parameter
        // and the exkey filters.
        this("");
    }

    /**
     * Constructor.
     *
     * @param pLabel
     */
    public DataQuery(String pLabel) {
        super(pLabel);
        // Stores the label as the name too; an empty label makes getName fall back to
        // buildDefaultName.
        setName(pLabel);
    }

    /** {@inheritDoc} */
    public String getClassIdent() {
        return "DataQuery";
    }

    /** {@inheritDoc} */
    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_QUERY;
    }

    /** {@inheritDoc} */
    public PermissionObject getPermissionObject() {
        // Builds a new permission object on each call, naming the five rights that the user
        // administration checks for a query.
        return new PermissionObject(
                "SPACE_DataQuery",
                new Permission[]{
                        PermissionAdapter.READ_PERMISSION,
                        PermissionAdapter.WRITE_PERMISSION,
                        PermissionAdapter.DELETE_PERMISSION,
                        PermissionAdapter.CREATE_CHILDREN_PERMISSION,
                        PermissionAdapter.DELETE_CASCADE_PERMISSION
                });
    }

    /**
     * Always true, so reading is not blocked at this level; isReadAllowedUA returns the
     * user-access result from DataObject instead.
     */
    public boolean isReadAllowed() {
        return true;
    }

    public boolean isReadAllowedUA() {
        return super.isReadAllowed();
    }

    public boolean isControlLimitChangeAllowed() {
        return true;
    }

    /**
     * A CKC query has a channel id of 0 or more and a positive ckcId, while a channel query has
     * ckcId 0 or below; e.g. chId 12 with ckcId 0 makes isChannel true and isCkc false.
     */
    public boolean isCkc() {
        return getChId() > -1 && getCkcId() > 0;
    }

    public boolean isChannel() {
        return getChId() > -1 && getCkcId() <= 0;
    }

    public boolean isQuery() {
        return true;
    }

    /**
     * A channel-based query returns the CKC or channel behind it; a plain query (chId -1) returns
     * the query looked up through Paths by its own id; a chId below -1 yields null.
     */
    public IChartConfigProvider getChartConfigProvider(DataLdsFolderCache folderCache) throws UserException {
        if (getChId() > -1) {
            Paths paths = new Paths(getChId(), getCkcId());
            DataCKC ckc = paths.getCKC(folderCache);
            return ckc;
        } else if (getChId() == -1) {
            Paths paths = new Paths(getId(), getCkcId());
            DataQuery dataQuery = paths.getQuery();
            return dataQuery;
        } else {
            return null;
        }
    }

    public boolean isResetMovingChartSupported() {
        return false;
    }


    /**
     * A plain query is also writable when the user may write its parameter; a channel-based query
     * needs write permission on itself alone.
     */
    public boolean isWriteAllowed() {
        PermissionAdapter pa = getPermissionAdapter();
        if (getChId() == -1){
            return pa.isWriteAllowed(this) || pa.isWriteAllowed(getParameter());
        } else {
            return pa.isWriteAllowed(this);
        }
    }

    /**
     * A channel id of 0 or more loads the channel through Paths with CKC id 0, so a CKC query also
     * gets its channel; a plain query yields null.
     */
    public DataSPCChannel getDataSpcChannel() throws UserException {
        if(getChId() > -1) {
            Paths paths = new Paths(getChId(), 0);
            return (DataSPCChannel) paths.getCKC(null);
        } else {
            return null;
        }
    }

    /**
     * Taken from the parent LDS, as getDigits and getSamplesOffline are.
     */
    public short getPrerunLength() {
        return getParentLds().getPrerunLength();
    }

    /**
     * Builds a window reaching back the configured number of days, sized by the resolved sample
     * count from getSampleCount, and restricted so at most that many samples are selected.
     */
    public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache folderCache) {
        int selectFromDays = SpaceProperties.getNavigatorProperties().getSelectFromDays();
        SpcSelectionInterval si = new SpcSelectionInterval(0, 0, selectFromDays, getSampleCount(), true);
        si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
        return si;
    }

    /**
     * Get a list of prototypical child objects.
     * A query has none, so null is returned.
     *
     * @return null
     */
    @Override
    public List<DataObject> getChildPrototypes() {
        return null;
    }

    /** {@inheritDoc} */
    public DataQuery clone() {
        // Starts from super.clone and then replaces shared references: owner and division get new
        // objects, the limit table and visual setup are cloned, and exkeys and chart rules go into
        // new lists of cloned entries. Parent and cache flags are copied over.
        DataQuery obj2 = (DataQuery)super.clone();
        obj2.setParent(getParent());
        obj2.setDetailsCached(isDetailsCached());
        obj2.setChildrenCached(isChildrenCached());

        obj2.setOwner(new User(getOwner()));
        obj2.setDivision(new Division(getDivision()));


        obj2.limits = limits.clone();                           // clone Limit Table
        // A clone of a query that inherits its visual setup inherits it as well.
        obj2.spcChartSetup = (spcChartSetup != null) ? spcChartSetup.clone() : null;        // clone visual SPC chart setup
        obj2.statSetup = statSetup;          // share statistical chart design setup

        // clone ExKeyVector
        List<DataChannelExkey> org = this.exkeys;
        // A new list of cloned entries, so adding or removing exkeys on the copy leaves the
        // original list untouched.
        List<DataChannelExkey> copy = new CamVector(org.size());
        for (int i = 0; i < org.size(); i++) {
            copy.add(org.get(i).clone());
        }
        obj2.setExkeyVector(copy);

        // clone DataChartSetup Vector
        List<DataChartSetup> org1 = this.charts;
        List<DataChartSetup> copy1 = new CamVector(org1.size());
        for (int i = 0; i < org1.size(); i++) {
            copy1.add(org1.get(i).clone());
        }
        obj2.setCharts(copy1);

        obj2.setDetailsCached(isDetailsCached());
        // getCFValues fills the original with 50 empty strings first if it had none, so the copy
        // never receives null.
        obj2.setCFValues(getCFValues().clone());

        return obj2;
    }


    /**
     * Updates the given hierarchy object.
     */
    public void update(IHierarchy clone) throws UserException{
        // Delegates to the given object's own update, so a DataQuery passed here is saved through
        // update() below.
        clone.update();
    }

    /**
     * Return the String representation of this object.
     *
     * @return the String representation of this object.
     */
    public String toString() {
        return super.toString();
    }


   /**
    * Return the children (Q under this Q).
    *
    * @return the vector of children.
    */
   public List<DataObject> getChildren() {
       // Marks the children as cached without loading anything and returns the inherited children
       // list as it stands.
       if (!isChildrenCached()) {
           setChildrenCached(true);
       }

       return children;

   }



    public int delete(int flags) throws UserException {
        // Real deletion
        short check_cascade = 1; /* cascade check is on by default */
        // Bit 0x80 of flags switches the server-side cascade check off; all other bits are ignored
        // here.
        if (0 != (flags & 0x80)) {
            check_cascade = 0; /* delete cascade should be ignored */
        }
        int query_id = getId();
        // The last-update time goes to the server in whole seconds, the same unit setDetails and
        // fetchDetails use.
        int updated = (int) (getUpdated().getTime()/1000);
        ShortHolder exist_flag = new ShortHolder();

        SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_del(query_id, updated, check_cascade, exist_flag);

        // Returns 8 when the server reports a non-zero exist flag and 1 otherwise; a server
        // failure surfaces as UserException.
        if (exist_flag.value != 0) { // != QR_OK
            return 8;
        }

        return 1; // Return OK
    }



    ////////   Detail set and get ////////


    private boolean setDetails(short function_flag)  throws UserException {
        // Sends the whole query record to w_qu_sdt: function_flag 0 creates a new row, 1 updates
        // the existing one. Every field and limit value is unpacked into its own argument, and the
        // id and timestamp holders carry the server's values back. Returns true; failures arrive
        // as UserException.
        boolean retval = true;

        // getLimits resolves inheritance first, so with inherited limits the parameter's values
        // are what gets sent.
        LimitTable limTbl = getLimits();

        IntHolder query_id = new IntHolder(getId());
        String query_name = getName();
        String query_desc = getDescription();
        String parameter_name = parameterName;
        String parameter_unit = parameterUnit;
        // Creation sends 0 as the last-update time; an update sends the stored time truncated to
        // seconds, e.g. 1,234,567 ms becomes 1234.
        int updatedVal = (int) ((function_flag == 0) ? 0 : getUpdated().getTime()/1000);
        IntHolder updated = new IntHolder(updatedVal);
        String updated_by = getCurrentUser().getLoginName();
        // getQueryTemplate walks up the parents, so the query must already hang below its template
        // when it is saved.
        int qt_id = getQueryTemplate().getId();
        int perm_domain_id = (int)getDivision().getId();
        String owner = getOwner().getLoginName();
        String author = getAuthor();
        String inherit_charts = (inheritCharts ? Ch.Y.toString() : Ch.N.toString()) ;
        String inherit_limits = (inheritLimits ? Ch.Y.toString() : Ch.N.toString()) ;
        // While inheriting, the negative mode (-1 for template, -2 for channel) is sent instead of
        // an id; fetchDetails later copies the value it gets back into chartDesignIdInheritMode,
        // which is how the mode survives a round trip. With INHERIT_NONE the own id, e.g. 57, is
        // sent.
        int chart_design_id = chartDesignIdInheritMode < 0? chartDesignIdInheritMode : chartDesignId;
        // An empty array when spcChartSetup is null, that is when the visual setup is inherited.
        byte[] chart_setup_blob = getOwnSpcChartSetupBlob();
        int qu_sample_count = sampleCount;
        int ch_id = chId;
        int ckc_id = ckcId;

        // --- Matching criteria fields
        int def_match_def_id = isInheritDefaultMatchDefId() ? -1 :
            getDefaultMatchDefId();

        // Inherited matching settings are sent as -1 and the INHERITED letter, the same markers
        // isInheritDefaultMatchDefId and isInheritMatchModeFlag test for after a reload.
        String match_mode_flag = isInheritMatchModeFlag()?
            ChartDisplayMode.INHERITED.getLetter() : getMatchModeFlag().getLetter();

        // --- Matching criteria fields -end

        String limit_enable = limTbl.getLimitEnableString();
        String eng_limit = limTbl.getEngLimitString();
        // Only index 0 of the mv, sigma and range limits and alarms goes into the record.
        Limit lim = limTbl.getMvLimit(0);
        double ext_mv_lcl = lim.getLow();
        double ext_mv_center = lim.getNominal();
        double ext_mv_ucl = lim.getHigh();
        lim = limTbl.getRawLimit();
        double ext_raw_lcl = lim.getLow();
        double ext_raw_center = lim.getNominal();
        double ext_raw_ucl = lim.getHigh();
        lim = limTbl.getSigmaLimit(0);
        double ext_sigma_lcl = lim.getLow();
        double ext_sigma_center = lim.getNominal();
        double ext_sigma_ucl = lim.getHigh();
        lim = limTbl.getRangeLimit(0);
        double ext_range_lcl = lim.getLow();
        double ext_range_center = lim.getNominal();
        double ext_range_ucl = lim.getHigh();
        lim = limTbl.getEwmaMvLimit();
        double ext_ewma_mv_lcl = lim.getLow();
        double ext_ewma_mv_center = lim.getNominal();
        double ext_ewma_mv_ucl = lim.getHigh();
        lim = limTbl.getMaMvLimit();
        double ext_ma_mv_lcl = lim.getLow();
        double ext_ma_mv_center = lim.getNominal();
        double ext_ma_mv_ucl = lim.getHigh();
        lim = limTbl.getEwmaSLimit();
        double ewma_s_lcl = lim.getLow();
        double ewma_s_center = lim.getNominal();
        double ewma_s_ucl = lim.getHigh();
        lim = limTbl.getEwmaRLimit();
        double ewma_r_lcl = lim.getLow();
        double ewma_r_center = lim.getNominal();
        double ewma_r_ucl = lim.getHigh();
        lim = limTbl.getMsMvLimit();
        double ext_ms_mv_lcl = lim.getLow();
        double ext_ms_mv_center = lim.getNominal();
        double ext_ms_mv_ucl = lim.getHigh();
        lim = limTbl.getMvAlarm(0);
        double mv_lal = lim.getLow();
        double mv_ual = lim.getHigh();
        lim = limTbl.getRawAlarm();
        double raw_lal = lim.getLow();
        double raw_ual = lim.getHigh();
        lim = limTbl.getSigmaAlarm(0);
        double sigma_lal = lim.getLow();
        double sigma_ual = lim.getHigh();
        lim = limTbl.getRangeAlarm(0);
        double range_lal = lim.getLow();
        double range_ual = lim.getHigh();
        double ext_mv_sigma_tot = limTbl.getMvSigmaTot();
        double ext_ms_mv_sigma = limTbl.getMsMvSigma();
        double sigma_of_s = limTbl.getSigmaOfS();
        double sigma_of_r = limTbl.getSigmaOfR();
        double mv_lcl_offset = limTbl.getMvLclOffset();
        double mv_ucl_offset = limTbl.getMvUclOffset();
        double ewma_lcl_offset = limTbl.getEwmaLclOffset();
        double ewma_ucl_offset = limTbl.getEwmaUclOffset();
        double ma_mv_lcl_offset = limTbl.getMaMvLclOffset();
        double ma_mv_ucl_offset = limTbl.getMaMvUclOffset();
        // Fixed scale limits are always sent as not inherited.
        String inh_fixed_scale_lim = Ch.N.toString();
        String fixed_scale_limits = getFixedScaledLimits();
        double ext_spec_lower = getExtSpec().getLsl();
        double ext_spec_upper = getExtSpec().getUsl();
        String ext_spec_lim_enable = getExtSpec().getLimitEnableStr();

        short charts_num;
        // Custom fields always go out as 50 values, the length getCFValues creates.
        short cf_num = 50;


        String[] cf_values = getCFValues(); // get custom fields
        // A null array is replaced by 50 empty strings through getCFValues before sending.
        if (cf_values == null) {
            setCFValues(null);
            cf_values = getCFValues();
        }

        short exkey_filter_num;
        // get and init exkey arrays
        exkey_filter_num = (short)exkeys.size();
        short[] exkey_id = new short[exkey_filter_num];
        String[] qu_exkey_filter = new String[exkey_filter_num];
        for(int j=0; j<exkey_filter_num; j++) {
            DataChannelExkey entry = exkeys.get(j);
            exkey_id[j] = entry.getId();
            qu_exkey_filter[j] = entry.getFilter();
        }

        // get and init charts
        int[] chart_type_id;
        int[] display_rule;

        // Inherited chart rules send zero entries; otherwise each rule contributes its chart type
        // id and its offline display rule at the same index.
        if (inheritCharts) {
            charts_num = 0;
            chart_type_id  = new int[0];
            display_rule = new int[0];
        } else {
            int size = charts.size();
            charts_num = (short)size;
            chart_type_id  = new int[charts_num];
            display_rule =  new int[charts_num];

            for(int i=0; i<size; i++) {
                DataChartSetup dcs = charts.get(i);
                chart_type_id[i] = dcs.getId();
                display_rule[i] = dcs.getOFFDisplayRule();
            }
        }

        SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_sdt(
                function_flag,
                query_id,
                query_name,
                query_desc,
                parameter_name,
                parameter_unit,
                updated,
                updated_by,
                qt_id,
                perm_domain_id,
                owner,
                author,
                inherit_charts,
                inherit_limits,
                chart_design_id,
                chart_setup_blob,
                qu_sample_count,
                ch_id,
                ckc_id,
                def_match_def_id,
                match_mode_flag,
                limit_enable,
                eng_limit,
                ext_mv_lcl,
                ext_mv_center,
                ext_mv_ucl,
                ext_raw_lcl,
                ext_raw_center,
                ext_raw_ucl,
                ext_sigma_lcl,
                ext_sigma_center,
                ext_sigma_ucl,
                ext_range_lcl,
                ext_range_center,
                ext_range_ucl,
                ext_ewma_mv_lcl,
                ext_ewma_mv_center,
                ext_ewma_mv_ucl,
                ext_ma_mv_lcl,
                ext_ma_mv_center,
                ext_ma_mv_ucl,
                ewma_s_lcl,
                ewma_s_center,
                ewma_s_ucl,
                ewma_r_lcl,
                ewma_r_center,
                ewma_r_ucl,
                ext_ms_mv_lcl,
                ext_ms_mv_center,
                ext_ms_mv_ucl,
                mv_lal,
                mv_ual,
                raw_lal,
                raw_ual,
                sigma_lal,
                sigma_ual,
                range_lal,
                range_ual,
                ext_mv_sigma_tot,
                ext_ms_mv_sigma,
                sigma_of_s,
                sigma_of_r,
                mv_lcl_offset,
                mv_ucl_offset,
                ewma_lcl_offset,
                ewma_ucl_offset,
                ma_mv_lcl_offset,
                ma_mv_ucl_offset,
                inh_fixed_scale_lim,
                fixed_scale_limits,
                ext_spec_lower,
                ext_spec_upper,
                ext_spec_lim_enable,
                charts_num,
                cf_num,
                exkey_filter_num,
                chart_type_id,
                display_rule,
                cf_values,
                exkey_id,
                qu_exkey_filter
                                                        );

        // On create the server returns the new id and its timestamp, which also becomes the
        // creation time.
        if (function_flag == 0) {
            this.setId(query_id.value);
            this.setCreated(new Date(updated.value * 1000L));
        }

        // Multiplying by 1000L does the arithmetic in long; an int product would overflow for any
        // value above 2,147,483 seconds.
        this.setUpdated(new Date(updated.value * 1000L));
        // Updated-by is set locally to the current user rather than read back from the server.
        this.setUpdatedBy(getCurrentUser().getLoginName());

        return retval;
    }

    /**
     * Creates the query on the server. An own statistical design is stored first so its new setup
     * id is in chartDesignId before setDetails sends it; a failure there is logged and rethrown,
     * so no query row is created.
     */
    public void insert() throws UserException {

        // own chart design: store it first
        if (getInheritChartDesignId() == INHERIT_NONE) {

            try {
                getStatSetup().insert();
                setChartDesignId(getStatSetup().getSetupId());
            } catch(UserException e) {
                log4j.error("Fatal error creating/updating statistical chart setup", e);
                throw e;
            }
        }

        setDetails((short)0); // create new object via setting function flag to 0
    }


    /**
     * Writes changes back. chartDesignUpdateMode tells the statistical setup whether the design
     * was inherited before (oldInherit) and will be after (newInherit): 3 sets both, 1 only the
     * old, 2 only the new, and any other value, e.g. 0 from doPaste, neither.
     */
    public void update() throws UserException {

        try {
            boolean oldInherit=false, newInherit=false;
            if (getChartDesignUpdateMode() == 3) {
                oldInherit = true;
                newInherit = true;

            } else if (getChartDesignUpdateMode() == 1) {
               oldInherit = true;

            } else if (getChartDesignUpdateMode() == 2) {
                newInherit = true;
            }

            int chart_design_id;
            // A channel-inherited design stays INHERIT_FROM_CHANNEL; otherwise the statistical
            // setup resolves an id from the two flags. While the inherit mode is negative,
            // setDetails sends the mode instead of this id.
            if (chartDesignIdInheritMode == INHERIT_FROM_CHANNEL) {
                // inherited from channel: keep it that way
                chart_design_id = INHERIT_FROM_CHANNEL;
            } else {
                 chart_design_id = getStatSetup().getId(oldInherit, newInherit, false,
                                                    new String[]{SPACEChangeLegendUtils.SS});
            }
            setChartDesignId(chart_design_id);
        } catch(UserException e) {
            log4j.error("Fatal error creating/updating statistical chart setup", e);
            throw e;
        }

        setDetails((short)1); // update object via setting function flag to 1
    }



    /**
     * Fetch the hierarchy object details.
     *
     * @throws UserException if the query fails.
     */
    public void fetchDetails() throws UserException {
        // Don't fetch details twice
        if(isDetailsCached()) {
            return;
        }

        // get from Server
        int[] readDivisions = getReadDivisions();
        // Loads the full record from w_qu_gdt for the current user and the divisions they may
        // read, then spreads it over the fields, the limit table, the exkeys and the chart rules.
        // Nothing is fetched when details are already cached.
        int query_id = getId();
        StringHolder query_name = new StringHolder();
        StringHolder query_desc = new StringHolder();
        String inp_owner = getCurrentUser().getLoginName();
        // perm_num must equal the length of the divisions array passed as inp_perm_domain_id.
        short perm_num = (short)readDivisions.length;
        StringHolder parameter_name = new StringHolder();
        StringHolder parameter_unit = new StringHolder();
        IntHolder updated = new IntHolder();
        StringHolder updated_by = new StringHolder();
        IntHolder perm_domain_id = new IntHolder();
        StringHolder owner = new StringHolder();
        StringHolder inherit_charts = new StringHolder();
        StringHolder inherit_limits = new StringHolder();
        IntHolder chart_design_id = new IntHolder();
        octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
        IntHolder qu_sample_count = new IntHolder();
        IntHolder ch_id = new IntHolder();
        IntHolder ckc_id = new IntHolder();

        // --- matching settings
        IntHolder def_match_def_id = new IntHolder();
        StringHolder match_mode_flag = new StringHolder();
        // --- matching settings end

        StringHolder limit_enable = new StringHolder();
        StringHolder eng_limit = new StringHolder();
        DoubleHolder ext_mv_lcl = new DoubleHolder();
        DoubleHolder ext_mv_center = new DoubleHolder();
        DoubleHolder ext_mv_ucl = new DoubleHolder();
        DoubleHolder ext_raw_lcl = new DoubleHolder();
        DoubleHolder ext_raw_center = new DoubleHolder();
        DoubleHolder ext_raw_ucl = new DoubleHolder();
        DoubleHolder ext_sigma_lcl = new DoubleHolder();
        DoubleHolder ext_sigma_center = new DoubleHolder();
        DoubleHolder ext_sigma_ucl = new DoubleHolder();
        DoubleHolder ext_range_lcl = new DoubleHolder();
        DoubleHolder ext_range_center = new DoubleHolder();
        DoubleHolder ext_range_ucl = new DoubleHolder();
        DoubleHolder ext_ewma_mv_lcl = new DoubleHolder();
        DoubleHolder ext_ewma_mv_center = new DoubleHolder();
        DoubleHolder ext_ewma_mv_ucl = new DoubleHolder();
        DoubleHolder ext_ma_mv_lcl = new DoubleHolder();
        DoubleHolder ext_ma_mv_center = new DoubleHolder();
        DoubleHolder ext_ma_mv_ucl = new DoubleHolder();
        DoubleHolder ewma_s_lcl = new DoubleHolder();
        DoubleHolder ewma_s_center = new DoubleHolder();
        DoubleHolder ewma_s_ucl = new DoubleHolder();
        DoubleHolder ewma_r_lcl = new DoubleHolder();
        DoubleHolder ewma_r_center = new DoubleHolder();
        DoubleHolder ewma_r_ucl = new DoubleHolder();
        DoubleHolder ext_ms_mv_lcl = new DoubleHolder();
        DoubleHolder ext_ms_mv_center = new DoubleHolder();
        DoubleHolder ext_ms_mv_ucl = new DoubleHolder();
        DoubleHolder mv_lal = new DoubleHolder();
        DoubleHolder mv_ual = new DoubleHolder();
        DoubleHolder raw_lal = new DoubleHolder();
        DoubleHolder raw_ual = new DoubleHolder();
        DoubleHolder sigma_lal = new DoubleHolder();
        DoubleHolder sigma_ual = new DoubleHolder();
        DoubleHolder range_lal = new DoubleHolder();
        DoubleHolder range_ual = new DoubleHolder();
        DoubleHolder ext_mv_sigma_tot = new DoubleHolder();
        DoubleHolder ext_ms_mv_sigma = new DoubleHolder();
        DoubleHolder sigma_of_s = new DoubleHolder();
        DoubleHolder sigma_of_r = new DoubleHolder();
        DoubleHolder mv_lcl_offset = new DoubleHolder();
        DoubleHolder mv_ucl_offset = new DoubleHolder();
        DoubleHolder ewma_lcl_offset = new DoubleHolder();
        DoubleHolder ewma_ucl_offset = new DoubleHolder();
        DoubleHolder ma_mv_lcl_offset = new DoubleHolder();
        DoubleHolder ma_mv_ucl_offset = new DoubleHolder();
        StringHolder inh_fixed_scale_lim = new StringHolder();
        StringHolder fixed_scale_limits = new StringHolder();
        DoubleHolder ext_spec_lower = new DoubleHolder();
        DoubleHolder ext_spec_upper = new DoubleHolder();
        StringHolder ext_spec_lim_enable = new StringHolder();

        ShortHolder charts_num = new ShortHolder();
        ShortHolder cf_num = new ShortHolder();
        ShortHolder exkey_filter_num = new ShortHolder();
        int[] inp_perm_domain_id = readDivisions;
        long_sequenceHolder chart_type_id = new long_sequenceHolder();
        long_sequenceHolder display_rule = new long_sequenceHolder();
        string_sequenceHolder cf_values = new string_sequenceHolder();
        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder qu_exkey_filter = new string_sequenceHolder();

        SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_gdt (
                query_id,
                inp_owner,
                perm_num,
                query_name,
                query_desc,
                parameter_name,
                parameter_unit,
                updated,
                updated_by,
                perm_domain_id,
                owner,
                inherit_charts,
                inherit_limits,
                chart_design_id,
                chart_setup_blob,
                qu_sample_count,
                ch_id,
                ckc_id,
                def_match_def_id,
                match_mode_flag,
                limit_enable,
                eng_limit,
                ext_mv_lcl,
                ext_mv_center,
                ext_mv_ucl,
                ext_raw_lcl,
                ext_raw_center,
                ext_raw_ucl,
                ext_sigma_lcl,
                ext_sigma_center,
                ext_sigma_ucl,
                ext_range_lcl,
                ext_range_center,
                ext_range_ucl,
                ext_ewma_mv_lcl,
                ext_ewma_mv_center,
                ext_ewma_mv_ucl,
                ext_ma_mv_lcl,
                ext_ma_mv_center,
                ext_ma_mv_ucl,
                ewma_s_lcl,
                ewma_s_center,
                ewma_s_ucl,
                ewma_r_lcl,
                ewma_r_center,
                ewma_r_ucl,
                ext_ms_mv_lcl,
                ext_ms_mv_center,
                ext_ms_mv_ucl,
                mv_lal,
                mv_ual,
                raw_lal,
                raw_ual,
                sigma_lal,
                sigma_ual,
                range_lal,
                range_ual,
                ext_mv_sigma_tot,
                ext_ms_mv_sigma,
                sigma_of_s,
                sigma_of_r,
                mv_lcl_offset,
                mv_ucl_offset,
                ewma_lcl_offset,
                ewma_ucl_offset,
                ma_mv_lcl_offset,
                ma_mv_ucl_offset,
                inh_fixed_scale_lim,
                fixed_scale_limits,
                ext_spec_lower,
                ext_spec_upper,
                ext_spec_lim_enable,
                charts_num,
                cf_num,
                exkey_filter_num,
                inp_perm_domain_id,
                chart_type_id,
                display_rule,
                cf_values,
                exkey_id,
                qu_exkey_filter
                                             );


        // set on DataQuery
        setName(query_name.value);
        setDescription(query_desc.value);
        setOwner(new User(owner.value));
        setDivision(perm_domain_id.value);
        setUpdated(new Date(updated.value * 1000L));
        setUpdatedBy(updated_by.value);
        setInheritCharts(inherit_charts.value.equals(Ch.Y.toString()));
        setChartDesignId(chart_design_id.value);
        // The returned id is either a real design id or a negative inherit marker (see
        // setDetails); copying it into the mode restores inheritance, e.g. -2 gives
        // INHERIT_FROM_CHANNEL and 57 gives INHERIT_NONE through getInheritChartDesignId.
        chartDesignIdInheritMode = chartDesignId;
        // setChartSetupBlob decodes with the parent LDS's key names, so the parent LDS must be
        // reachable at this point.
        setChartSetupBlob(chart_setup_blob.value.clone());
        setFixedScaledLimits(fixed_scale_limits.value);
        setSampleCount(qu_sample_count.value);
        setInheritLimits(inherit_limits.value.equals(Ch.Y.toString()));
        setParameterName(parameter_name.value);
        setParameterUnit(parameter_unit.value);

        // Runs after setParameterUnit, since isAttributive reads the unit just set; the adjusted
        // enable string then goes into the table.
        String newLimEn = LimitTable.disableLimitsIfAttributive(isAttributive(), limit_enable.value);
        limits.setLimitEnable(newLimEn);  // set limit enable String to LimitTable
        limits.setEngLimit(eng_limit.value);
        limits.setUseFxs(false); // do not apply fixed scaling to these limits
        limits.setMvLimit(new double[]{ext_mv_lcl.value}, ext_mv_center.value, new double[]{ext_mv_ucl.value});
        limits.setSigmaLimit(new double[]{ext_sigma_lcl.value}, new double[]{ext_sigma_center.value}, new double[]{ext_sigma_ucl.value});
        limits.setRangeLimit(new double[]{ext_range_lcl.value}, new double[]{ext_range_center.value}, new double[]{ext_range_ucl.value});
        limits.setRawLimit(ext_raw_lcl.value, ext_raw_center.value, ext_raw_ucl.value);
        limits.setMvAlarm(new double[]{mv_lal.value}, new double[]{mv_ual.value});
        limits.setRawAlarm(raw_lal.value, raw_ual.value);
        limits.setSigmaAlarm(new double[]{sigma_lal.value}, new double[]{sigma_ual.value});
        limits.setRangeAlarm(new double[]{range_lal.value}, new double[]{range_ual.value});
        limits.setEwmaMvLimit(ext_ewma_mv_lcl.value, ext_ewma_mv_center.value, ext_ewma_mv_ucl.value);
        limits.setMaMvLimit(ext_ma_mv_lcl.value, ext_ma_mv_center.value, ext_ma_mv_ucl.value);
        limits.setEwmaSLimit(ewma_s_lcl.value, ewma_s_center.value, ewma_s_ucl.value);
        limits.setEwmaRLimit(ewma_r_lcl.value, ewma_r_center.value, ewma_r_ucl.value);
        limits.setMsMvLimit(ext_ms_mv_lcl.value, ext_ms_mv_center.value, ext_ms_mv_ucl.value);
        // Both sigma estimates are reset to 0; only the total sigma is part of the stored record.
        limits.setMvSigmaE(0);
        limits.setMvSigmaL(0);
        limits.setMvSigmaTot(ext_mv_sigma_tot.value);
        limits.setMsMvSigma(ext_ms_mv_sigma.value);
        limits.setSigmaOfS(sigma_of_s.value);
        limits.setSigmaOfR(sigma_of_r.value);
        limits.setMvLclOffset(mv_lcl_offset.value);
        limits.setMvUclOffset(mv_ucl_offset.value);
        limits.setEwmaLclOffset(ewma_lcl_offset.value);
        limits.setEwmaUclOffset(ewma_ucl_offset.value);
        limits.setMaMvLclOffset(ma_mv_lcl_offset.value);
        limits.setMaMvUclOffset(ma_mv_ucl_offset.value);

        // ExternalSpec
        extSpec = new ExternalSpec(ext_spec_lower.value, ext_spec_upper.value, ext_spec_lim_enable.value);

        // charts: TYP_CH or TYP_CKC
        setChId(ch_id.value);
        // A -1 from the server becomes 0 in setCkcId.
        setCkcId(ckc_id.value);

        // set --- matching criteria settings
        defaultMatchDefId = def_match_def_id.value;
        // The letter sent by setDetails, including the INHERITED one, is turned back into a mode
        // here.
        matchModeFlag = ChartDisplayMode.getValueOf(match_mode_flag.value);
        // end -- matching criteria settings

        CamVector<DataChartSetup> chartSetupCamVector = new CamVector();
        int i;
        for(i=0; i<charts_num.value; i++) {
            // Rules arrive as parallel arrays of chart type ids and display rules, charts_num
            // entries long; initOrCompleteCharts works on the list before it is stored.
            chartSetupCamVector.add(new DataChartSetup(chart_type_id.value[i], display_rule.value[i]));
        }
        SpaceChart.initOrCompleteCharts(chartSetupCamVector);
        setCharts(chartSetupCamVector);

        CamVector<DataChannelExkey> v = new CamVector();
        DataChannelExkey tmpExkey;
        for(i=0; i<exkey_filter_num.value; i++) {
                tmpExkey = new DataChannelExkey();
                tmpExkey.setId(exkey_id.value[i]);
                tmpExkey.setFilter(qu_exkey_filter.value[i]);
                // Excluded values are not part of the query record, so each exkey starts without
                // them.
                tmpExkey.setExcludedValues(null);
                v.add(tmpExkey);
        }
        setExkeyVector(v);

        // A channel-based query takes its custom field values and state from the channel; for a
        // plain query the state is cleared and the record's own values are kept.
        if (isChannelBasedQuery()) {
            selectChannelData();
        } else {
            setChState(null);
            setCFValues(cf_values.value);
        }

        // Marked cached before the statistical setup is resolved, because getStatSetup goes
        // through getChartDesignId and fetchDetailsExt.
        setDetailsCached(true);

        limits.setChartDesignInfo(getStatSetup());
        try {
            // A failure while computing asymptotic limits is only logged; the loaded details stay
            // in place.
            limits.calculateAsymptoticLimits();
        } catch (NrException e) {
            log4j.warn("", e);
        }

    }

    /**
     * Get the column headers.
     *
     * @return the column Headers.
     */
    public String[] getColumnHeaders() {
        return ClassIdentifiers.DATA_FIELDS_DATA_QUERY;
    }

    /**
     * Gets the default width in pixels of that column.
     *
     * @param  c the column index.
     * @return the width in pixels.
     */
    public int getDefaultColumnWidth(int c) {
        // Columns 0, 4 and 5 (id, channel and CKC) get 50 pixels, column 1 (type) 30, and all
        // others 70.
        switch (c) {
        case 0:
        case 4:
        case 5:
            return 50;

        case 1:
            return 30;
        }

        return 70;
    }

    /**
     * Return the value of a column.
     *
     * @param index the column index.
     *
     * @return Object value of the column.
     */
    public Object getColumnValue(int index) {
        // Columns 0 to 7 are fixed, then come one column per exkey the template leaves undefined,
        // then six common columns; any index beyond yields "*". With two undefined exkeys, index 9
        // reads the second exkey's filter and index 10 the owner's login name.
        switch (index) {
        // static (Q at least 5 static cols)
        case 0:
            return Integer.valueOf(getId());
        case 1:
            return getTypeString();
        case 2:
            return getName();
        case 3:
            return getDescription();
        case 4:
            // Channel and CKC columns stay empty for a plain query.
            return chId ==-1?null:Integer.valueOf(chId);
        case 5:
            return chId ==-1?null:Integer.valueOf(ckcId);
        case 6:
            return getParameterName();
        case 7:
            return getParameterUnit();
        }

        index -= 8; // Table starts with index=0


        // dynamic (undefined template exkeys!)

        if (undefTemplateExkeys == null) { // add keys to this Vector and return them in succession
            // The template's undefined exkeys are looked up once and reused for the following
            // columns of the same row until a call passes beyond them.
            undefTemplateExkeys =
                getQueryTemplate().getUndefinedExkeys(); // Vector with all commonly undefined exkeys
        }

        // Returns the query's filter for that exkey; when the query has none, the index drops
        // below zero after the subtraction and the call ends with "*".
        if (index < undefTemplateExkeys.size()) {
            DataExkeyValueExclude undefExEntry = undefTemplateExkeys.get(index);
            List<DataChannelExkey> myExkeys = getExkeyVector();
            for (int i = 0; i < myExkeys.size(); i++) {
                DataChannelExkey myExEntry = myExkeys.get(i);
                if (undefExEntry.getId() == myExEntry.getId()) {
                    return myExEntry.getFilter();
                }
            }
        }

        index -= undefTemplateExkeys.size(); // Empty this Vector after undef ex keys!!
        undefTemplateExkeys = null;


        // common (creation (author), changing, ... (owner, permissions)

        switch (index) {
        case 0:
            return getOwner().getLoginName();
        case 1:
            return getDivision().getName();
        case 2:
            return getAuthor();
        case 3:
            return getCreated();
        case 4:
            return getUpdated();
        case 5:
            return getUpdatedBy();
        }

        return "*";
    }


    /**
     * Property: show has children toggle?
     *
     * @return always false, a query has no children.
     */
    public boolean isParent() {
        return false;
    }


    public boolean isCopyable() {
        return true;
    }

    public boolean isMoveable() {
        return true;
    }

    /**
     * Property: editable
     *
     * @return true if hierarchy is editable, false otherwise.
     */
    public boolean isEditable() {
        return editableFlag;
    }

    /**
     * Property: removable
     *
     * @return true if hierarchy is removable, false otherwise.
     */
    public boolean isRemoveable() {
        return removableFlag;
    }

    /**
     * Property: isEditable.
     *
     * @param newValue true if hierarchy is editable, false otherwise.
     */
    public void setEditableFlag(boolean newValue) {
        editableFlag = newValue;
    }

    /**
     * Property: removable flag
     *
     * @param newValue true if hierarchy is removable, false otherwise.
     */
    public void setRemovableFlag(boolean newValue) {
        removableFlag = newValue;
    }

    /**
     * Walks the parent chain starting at this object and returns the first DataQueryTemplate met.
     * Any exception on the way is logged and rethrown wrapped; when the chain ends without a
     * template, a warning is logged and null is returned.
     */
    public DataQueryTemplate getQueryTemplate() {
        try {

            // travers parents up to the point you find the query template
            DataObject o = this;
            while (o != null) {
                if (o instanceof DataQueryTemplate) {
                    return (DataQueryTemplate) o;
                }
                // Each parent is cast to DataObject; a parent of another type throws and ends up
                // wrapped.
                o = (DataObject)o.getParent();
            }

        } catch (Exception e) {
            log4j.warn("", e);
            throw new ExceptionWrapper(e);
        }

        // not found ??
        log4j.warn("", new Exception("getQueryTemplate() returns null!!\nquery_id = " + getId()));
        return null;
    }

    /**
     * The label shown on gui.
     *
     * @return the label.
     */
    public String getName() {
        // A null or empty name is replaced by the built default, which is stored, so the build
        // runs only while no name exists.
        String name = super.getName();
        if (name == null || name.length()==0) {
            // build it from the parameter name and the exkey filters
            buildDefaultName();
        }

        return super.getName();
    }

    /**
     * Returns the normalization mode of the query.
     * A query is never normalized.
     *
     * @return the normalization mode
     */
    public NormalizationMode getNormalizationMode() {
        return NormalizationMode.NOT_NORMALIZED;
    }

    /**
     * Property: parameterName
     * get the name of the parameter.
     *
     * @return the name of the parameter.
     */
    public String getParameterName() {
        return parameterName;
    }

    /**
     * Property: parameterName
     * set the name of the parameter.
     *
     * @param value the name of the parameter.
     */
    public void setParameterName(String value) {
        parameterName = value;
    }

    /**
     * Property: parameterUnit
     * get the unit of the parameter.
     *
     * @return the unit of the parameter.
     */
    public String getParameterUnit() {
        return parameterUnit;
    }

    /**
     * Property: parameterUnit
     * set the unit of the parameter.
     *
     * @param value the unit of the parameter.
     */
    public void setParameterUnit(String value) {
        parameterUnit = value;
    }

    public short getDigits() {
        return getParentLds().getDigits();
    }

    /**
     * Narrowed to short, so a sample window above 32767 would wrap.
     */
    public short getExtSampleWindow() {
        return (short)getSamplesOffline();
    }

    public int getSamplesOffline() {
        return getParentLds().getSamplesOffline();
    }


    /**
     * Created on first use from the resolved design id (own, template or channel). A fetch failure
     * is only logged; the object is still cached and returned without loaded details.
     */
    public DataSpaceStatSetup getStatSetup() {
        if (statSetup == null) {
            int chartDesignIdLocal = getChartDesignId();

            statSetup = new DataSpaceStatSetup(chartDesignIdLocal);
            try {
                statSetup.fetchDetails();
            } catch(UserException e) {
                log4j.warn("", e);
            }

        }
        return statSetup;
    }

    /**
     * Replaces the cached setup; getStatSetup does not refetch while it is non-null.
     */
    public void setStatSetup(DataSpaceStatSetup pChartDesign) {
        statSetup = pChartDesign;
    }

    /**
     * Read by update to choose the old and new inherit flags; doPaste sets it from the source's
     * and target's inheritance.
     */
    public void setChartDesignUpdateMode(int pMode) {
        chartDesignUpdateMode = pMode;
    }

    protected int getChartDesignUpdateMode() {
        return chartDesignUpdateMode;
    }

    /**
     * Set ExkeyVector with the exkeys of the query.
     * If the given exkey vector is null CamVector is created.
     */
    public void setExkeyVector(List<DataChannelExkey> newExkeyCamVector) {
        // Stores the given list itself, so later changes the caller makes to it show in this
        // query.
        if (newExkeyCamVector == null) {
            exkeys = new CamVector();
        } else {
            exkeys = newExkeyCamVector;
        }
    }

    /**
     * Returns the exkeys of the query.
     *
     * @return the exkey list
     */
    public List<DataChannelExkey> getExkeyVector() {
        return exkeys;
    }

    /**
     * Collects the ids of exkeys with a concrete filter: first the template's defined exkeys, then
     * the query's own, skipping any whose filter is exactly "*".
     */
    @Override
    public short[] getAllNonStarExkeyIds() {
        List<Short> fixExkeyIds = new ArrayList<Short>();

        // get ids from fixed QT ExKeys while not taking "wildcard" ones!
        List<DataExkeyValueExclude> fixExkeysQT = getQueryTemplate().getDefinedExkeys();
        DataExkeyValueExclude deveElem = null;
        for (int i=0; i<fixExkeysQT.size(); i++) {
            deveElem = fixExkeysQT.get(i);
            String keyValue = deveElem.getFilter();
            if (!"*".equals(keyValue)) {
                fixExkeyIds.add(deveElem.getId());
            }
        }


        // get ids from fixed Q ExKeys while not taking "wildcard" ones!
        List<DataChannelExkey> fixExkeysQ = getExkeyVector();
        DataChannelExkey dceElem = null;
        for (int i=0; i<fixExkeysQ.size(); i++) {
            dceElem = fixExkeysQ.get(i);
            String keyValue = dceElem.getFilter();
            if (!"*".equals(keyValue)) {
                fixExkeyIds.add(dceElem.getId());
            }
        }

        // convert ArrayList<short> to short[]
        short[] fixExkeysIds = new short[fixExkeyIds.size()];
        for (int i=0; i<fixExkeysIds.length; i++) {
            fixExkeysIds[i] = (short)fixExkeyIds.get(i);
        }
        return fixExkeysIds;
    }

    /**
     * Same walk as getAllNonStarExkeyIds but returns the filter strings, in the same order, so the
     * two arrays line up index for index.
     */
    public String[] getAllNonStarExkeyValues() {
        // get exkey values from fixed QT ExKeys while not taking "any" ones!
        List<String> fixExkeysValuesV = new ArrayList<String>();

        List<DataExkeyValueExclude> fixExkeysQT = getQueryTemplate().getDefinedExkeys();
        DataExkeyValueExclude deveElem = null;
        for(int i=0; i<fixExkeysQT.size(); i++) {
            deveElem = fixExkeysQT.get(i);
            String keyValue = deveElem.getFilter();
            if (!"*".equals(keyValue)) {
                // Use this!! (can be single_value or complex_expression)
                fixExkeysValuesV.add(keyValue);
            }
        }


        // Get query's ex keys
        List<DataChannelExkey> fixExkeysQ = getExkeyVector();
        DataChannelExkey dceElem = null;
        for (int i=0; i<fixExkeysQ.size(); i++) {
            dceElem = fixExkeysQ.get(i);
            String keyValue = dceElem.getFilter();
            if (!"*".equals(keyValue)) {
                fixExkeysValuesV.add(keyValue);
            }
        }


        // convert ArrayList<String> to String[]
        String[] fixExkeysValues = new String[fixExkeysValuesV.size()];
        fixExkeysValuesV.toArray(fixExkeysValues);
        return fixExkeysValues;
    }


    /**
     * Builds sample context entries for every template or query exkey whose filter holds a
     * pattern. A query filter identical to one already reported from the template is skipped, so
     * template "A*" and query "A*" give a single entry.
     */
    public List<SampleContextData> getWildcardsExkeys()
    {
        List<SampleContextData> retval = new ArrayList<SampleContextData>();
        // evaluate Q template keys
        Vector<String> buffer = new Vector<String>();
        List<DataExkeyValueExclude> exkeysQT = getQueryTemplate().getExkeyVector();
        for (int i=0; i< exkeysQT.size(); i++) {
            DataExkeyValueExclude deveElem = exkeysQT.get(i);
            String curValue = deveElem.getFilter();
            if (isContainingWildcards(curValue,QT)) {
                short curId = deveElem.getId();
                // Exkey ids start at 1 while getExkeyNames is indexed from 0.
                String curName = getParentLds().getExkeyNames()[curId-1];
                retval.add(new SampleContextData(curName, curValue, SampleContextType.ITEM));
                buffer.add(curValue);
            }
        }

        // evaluate query keys
        List<DataChannelExkey> exkeysQ = getExkeyVector();
        for (int i=0; i<exkeysQ.size(); i++) {
            DataChannelExkey dceElem = exkeysQ.get(i);
            String curValue = dceElem.getFilter();
            if (isContainingWildcards(curValue, Q)
                    && !buffer.contains(curValue)) {
                short curId = dceElem.getId();
                String curName = getParentLds().getExkeyNames()[curId-1];
                retval.add(new SampleContextData(curName, curValue, SampleContextType.ITEM));
            }
        }
        return retval;
    }

    /**
     * A filter counts as a pattern when it holds "?", "," or "*"; at template level a lone "*"
     * does not count, so "*" is false for QT but true for Q, while "A*" is true for both.
     */
    private static boolean isContainingWildcards(String curString, int whichLevel) {
        switch(whichLevel) {
        case QT:
            return curString.indexOf("?") != -1
                   || (curString.length() > 1
                        && curString.indexOf("*") != -1)
                   || curString.indexOf(",") != -1;
        case Q:
            return curString.indexOf("?") != -1
                   ||curString.indexOf("*") != -1
                   || curString.indexOf(",") != -1;
        default:
            return false;
        }
    }

    /**
     * Get the parameter under which this query belongs to.
     *
     * @return the parameter.
     */
    public DataQueryParameter getParameter() {
        // Finds the parameter under the template's parameters node whose name equals
        // getParameterName; null when there is no template, no node or no match. Each child is
        // cast to DataQueryParameter, so the node must hold only parameters.
        try {
            DataQueryTemplate qt = getQueryTemplate();
            if (qt == null) {
                return null;
            }

            DataParametersNode parNode = qt.getParametersNode();
            if (parNode != null) {
                List<DataObject> parChildren = parNode.getChildren();

                Iterator<DataObject> it = parChildren.iterator();
                while (it.hasNext()) {
                    DataQueryParameter dqp = (DataQueryParameter) it.next();
                    if (dqp.getName().equals(getParameterName())) {
                        return dqp;
                    }
                }
            } else {
                log4j.warn("",new Exception("Parameters Node not found!!\nquery_id = " + getId()));
            }

            return null;

        } catch (UserException e) {
            log4j.warn("", e);
            throw new ExceptionWrapper(e);
        }
    }

    // Sample Count
    public void setSampleCount(int newSampleCount) {
        // Any negative value makes the count inherited.
        sampleCount = newSampleCount;
    }

    /**
     * Own value when non-negative, otherwise the template's count, which may itself be inherited
     * further up.
     */
    public int getSampleCount() {
        if (isInheritSampleCount()) {
            return getInheritedSampleCount();
        } else {
            return sampleCount;
        }
    }

    /**
     * Same value as getSampleCount.
     */
    public int getMostSamples() {
        return getSampleCount();
    }

    /**
     * Follows the template's own inheritance: its inherited count when it inherits, its stored
     * count otherwise.
     */
    public int getInheritedSampleCount() {
        DataQueryTemplate qt = getQueryTemplate();
        if (qt.isInheritSampleCount()) {
            return qt.getInheritedSampleCount();
        } else {
            return qt.getSampleCount();
        }
    }

    /**
     * fetchDetailsExt runs first, so the answer reflects stored data rather than field defaults.
     */
    public boolean isInheritSampleCount() {
        fetchDetailsExt();
        return (sampleCount < 0);
    }

    /**
     * -1 is the marker getSampleCount treats as inherited.
     */
    public void setInheritSampleCount() {
        sampleCount = -1;
    }


    // Set of Charts to Display
    public void setCharts(List<DataChartSetup> newDataChartSetupCamVector) {
        // null is replaced by an empty list; any other list is stored as given.
        if (newDataChartSetupCamVector == null) {
            charts = new CamVector();
        } else {
            charts = newDataChartSetupCamVector;
        }
    }

    /**
     * Own rules unless inheriting, in which case the template's effective rules are returned.
     */
    public List<DataChartSetup> getChartDisplayRules() {
        if (isInheritCharts()) {
            return getInheritedCharts();
        } else {
            return charts;
        }
    }

    /**
     * The template's inherited rules when it inherits, else its own list.
     */
    public List<DataChartSetup> getInheritedCharts() {
        DataQueryTemplate qt = getQueryTemplate();
        if (qt.isInheritCharts()) {
            return qt.getInheritedDataChartSetupVector();
        } else {
            return qt.getDataChartSetupVector();
        }
    }

    public void setInheritCharts(boolean newInheritCharts) {
        inheritCharts = newInheritCharts;
    }

    public boolean isInheritCharts() {
        fetchDetailsExt();
        return inheritCharts;
    }

    // Statistical Chart Design Setup
    public void setChartDesignId(int newChartDesignId) {
        chartDesignId = newChartDesignId;
    }

    /**
     * Resolves the effective design id from the inherit mode, e.g. mode -2 asks
     * getChannelChartDesignId, mode -1 the template, and any non-negative mode returns
     * chartDesignId.
     */
    public int getChartDesignId() {
        int inhCDI = getInheritChartDesignId();
        if (inhCDI == INHERIT_FROM_QT) {
            return getParentChartDesignId();
        } else if (inhCDI == INHERIT_FROM_CHANNEL) {
            return getChannelChartDesignId();
        } else {
            // no inheritance
            return chartDesignId;
        }
    }

    /**
     * @return the chart design id of the query template
     */
    public int getParentChartDesignId() {
        // The template's inherited design id when it inherits, else its own.
        DataQueryTemplate qt = getQueryTemplate();
        if (qt.isInheritChartDesignId()) {
            return qt.getInheritedChartDesignId();
        } else {
            return qt.getChartDesignId();
        }
    }

    /**
     * Asks the app server for the design of chId and ckcId and caches the answer; -1 is not
     * cached, so the call returns -1 and asks again next time. setDetailsCached(false) clears the
     * cache. Server errors are rethrown wrapped.
     */
    public int getChannelChartDesignId() {
        if (channelChartDesignId != -1) {
            return channelChartDesignId;
        }

        int chart_design_id = 0;
        try {
            chart_design_id = SpaceServersWrapper.getAppServer().getChartDesignId(chId, ckcId);
        } catch (Exception e) {
            throw new ExceptionWrapper(e);
        }
        if (chart_design_id != -1) {
            channelChartDesignId = chart_design_id;
        }
        return channelChartDesignId;
    }




    /**
     * The raw own id without resolving inheritance, after making sure details are loaded.
     */
    public int getOwnChartDesignId() {
        fetchDetailsExt();
        return chartDesignId;
    }

    /** returns {@link #INHERIT_NONE} if not inherited,
      * {@link #INHERIT_FROM_CHANNEL}
      * if inherited from channel/ckc,
      * {@link #INHERIT_FROM_QT}
      * if inherited from query template.
     */
    public int getInheritChartDesignId() {
        // Any non-negative mode, such as a real design id stored there by fetchDetails, counts as
        // not inherited.
        fetchDetailsExt();
        if (chartDesignIdInheritMode >= 0) {
            // not inherited
            return INHERIT_NONE;
        }
        return chartDesignIdInheritMode;
    }

    /**
     * @param inherit {@link #INHERIT_NONE}, {@link #INHERIT_FROM_CHANNEL}
     * or {@link #INHERIT_FROM_QT}.
     */
    public void setInheritChartDesignId(int inherit) {
        // Switching to an inheriting mode copies the currently inherited id into chartDesignId;
        // INHERIT_NONE leaves chartDesignId as it is until insert or update assigns the own
        // setup's id.
        if (inherit==INHERIT_FROM_CHANNEL) {
            chartDesignId = getChannelChartDesignId();
            chartDesignIdInheritMode = INHERIT_FROM_CHANNEL;
        } else if (inherit==INHERIT_FROM_QT) {
            chartDesignId = getParentChartDesignId();
            chartDesignIdInheritMode = INHERIT_FROM_QT;
        } else {
            // INHERIT_NONE ; we will get own design setup
            chartDesignIdInheritMode = INHERIT_NONE; // don't inherit design
        }
    }

    /**
     * Passing null makes the visual setup inherited, since isInheritSpcChartSetup tests for null.
     */
    public void setSpcChartSetup(SpcChartSetup aSetup)
    {
        spcChartSetup = aSetup;
    }

    /**
     * Sets the chart setup from the given byte array.
     *
     * @param newChartSetupBlob
     */
    private void setChartSetupBlob(byte[] newChartSetupBlob) {
        // Decodes the stored bytes using the basic chart properties and the parent LDS's exkey and
        // dakey names.
        DataLDS dataLds = getParentLds();
        spcChartSetup = SpcChartSetup.getJavaObjectFrom(newChartSetupBlob,
                                                        SpaceProperties.getBasicChartProperties(),
                                                        dataLds.getExkeyNames(),
                                                        dataLds.getDakeyNames());
    }

    /**
     * In case of inheritance of setup the byte array
     * will be empty.
     *
     * @return The byte array of the chart setup.
     */
    private byte[] getOwnSpcChartSetupBlob() {
        return (spcChartSetup != null) ? spcChartSetup.getBytesArray() : new byte[0];
    }
    /** {@inheritDoc}
     * Processes SpcChartSetup from DataQuery or DataQueryTemplate
     * that is to say: numerates DataChartSetup vector for OFF-Line
     * mode and sets the fixed scale limits.
     *
     * @return the clone of the detected setup.
     */
    public SpcChartSetup getSpcChartSetup() {
        // Resolves the own or template setup, applies the current chart rules, fixed scale limits
        // and attributive restrictions to that resolved object itself, and returns a clone of it.
        // The stored own or template object is therefore also changed by these steps.
        SpcChartSetup localSpcChartSetup = null;
        if (isInheritSpcChartSetup()) {
            localSpcChartSetup = getInheritedSpcChartSetup();
        } else {
            localSpcChartSetup = spcChartSetup;
        }
        // numerate chartsPack according currently displayed Type-Ids (IN and OFF-Line)
        DataChartSetup.setDisplayedChartsInOfflineSPC(localSpcChartSetup,
                getChartDisplayRules());

        // get fixed limits and set them to the chart setup
        localSpcChartSetup.setFixedScaleLimits(
                FixedScalingLimits.getFixedScaleLimits(getFixedScaledLimits()));
        localSpcChartSetup.disableNonAttrCharts(isAttributive(), isUnitsChart());
        return localSpcChartSetup.clone();
    }

    /**
     * Follows the template's inheritance like the other getInherited methods.
     */
    public SpcChartSetup getInheritedSpcChartSetup() {
        DataQueryTemplate qt = getQueryTemplate();
        if (qt.isInheritSpcChartSetup()) {
            return qt.getInheritedSpcChartSetup();
        } else {
            return qt.getSpcChartSetup();
        }
    }

    /**
     * A null own setup means inherited; details are loaded first.
     */
    public boolean isInheritSpcChartSetup() {
        fetchDetailsExt();
        return (spcChartSetup == null);
    }


    // Limits
    public void setInheritLimits(boolean newInheritLimits) {
        // Only the flag changes here; the own table stays in limits until getLimits swaps in the
        // parameter's.
        inheritLimits = newInheritLimits;
    }

    public boolean isInheritLimits() {
        fetchDetailsExt();
        return inheritLimits;
    }

    // channel id
    public void setChId(int newChId) {
        chId = newChId;
    }

    public int getChId() {
        return this.chId;
    }

    // ckc id
    public void setCkcId(int newCkcId) {
        if (newCkcId == -1) newCkcId = 0;  // something else is wrong but avoid problem!
        ckcId = newCkcId;
    }

    public int getCkcId() {
        return ckcId;
    }

    public String getDataObjectState() {
        return "all_actions_permitted";
    }

    // --- matching criteria settings //
    /**
     * getDefaultMatchDefId
     * returns either its own value or the one of its
     * parent query template.
     */
    public int getDefaultMatchDefId() {
        // A negative own id means inherit; the parent value comes from the grandparent, see
        // getDefaultMatchDefIdParent.
        if(isInheritDefaultMatchDefId()) {
            return getDefaultMatchDefIdParent();
        } else {
            return defaultMatchDefId;
        }
    }

    /**
     * True only when the effective mode is MATCHING and the default definition is not
     * NO_MATCHING_DEF.
     */
    public boolean isMatchingModeRequired() {
        ChartDisplayMode flag = getMatchModeFlag();
            DataMatchingDefinition defMatch = getDefaultMatchingDefinition();
        return flag == ChartDisplayMode.MATCHING && defMatch != DataMatchingDefinition.NO_MATCHING_DEF;
    }

    /**
     * isMatchingModeRequired lets a null definition through, since null differs from
     * NO_MATCHING_DEF; the check below also rejects it.
     */
    public boolean isMatchingModeAllowed() {
        if(!isMatchingModeRequired()) {
            return false;
        }
        DataMatchingDefinition defDataMatchingDef = getDefaultMatchingDefinition();
        if(defDataMatchingDef == null || defDataMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the effective default id, own or inherited, in the parent LDS.
     */
    public DataMatchingDefinition getDefaultMatchingDefinition() {
        DataLDS lds = getParentLds();
        return lds.getMatchingDefinition(getDefaultMatchDefId());
    }

    /**
     * Reloads details, turns inheritance off first because setDefaultMatchDefId ignores values
     * while inheriting, stores the given id or 0 for null, and saves through updateExt.
     */
    public void saveDefaultMatchingDefinition(DataMatchingDefinition defaultMatchingDefinition) {
        this.forgetDetails();
        fetchDetailsExt();
        setInheritDefaultMatchDefId(false);
        setDefaultMatchDefId(defaultMatchingDefinition == null ? 0 : defaultMatchingDefinition.getId());
        updateExt();
    }

    public short[] getMatchingKeyIds() {
        return getDefaultMatchingDefinition().getKeyIds();
    }

    /**
     * A null definition means the default one, and NO_MATCHING_DEF yields an empty list without a
     * server call. The server returns the exclusions as flat arrays, which loadExclCombsHelper
     * turns back into rows of key values.
     */
    public Vector<Vector<String>> getExcludedMatchingCombinations(DataMatchingDefinition aMatchingDef,
                                                                  int[] ids,
                                                                  DataMPCDef.Type mpcType) {
        if(aMatchingDef == null) {
            aMatchingDef = getDefaultMatchingDefinition();
        }
        if(aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
            return new Vector<Vector<String>>();
        }

        // call server functions

        IntHolder match_excl_num = new IntHolder();
        short_sequenceHolder key_id = new short_sequenceHolder();
        short_sequenceHolder comb_id = new short_sequenceHolder();
        string_sequenceHolder key_value = new string_sequenceHolder();

        try {
            SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_match_excl_gdt(
                aMatchingDef.getId(),
                getId(),
                match_excl_num,
                key_id,
                comb_id,
                key_value
            );
        } catch (UserException e) {
            throw new ExceptionWrapper(e);
        }

        return
            aMatchingDef.loadExclCombsHelper(match_excl_num, key_id, comb_id, key_value);
    }

    /**
     * Flattens the combinations into one entry per key per combination and sends them with
     * w_qu_match_excl_sdt; null or empty input sends zero entries and empty arrays. Server errors
     * are rethrown wrapped.
     */
    public void saveExcludeMatchingCombinations(Vector<Vector<String>> exclCombinations,
                                                DataMatchingDefinition aMatchingDef,
                                                int[] ids,
                                                DataMPCDef.Type mpcType) {
        if(aMatchingDef == null) {
            aMatchingDef = getDefaultMatchingDefinition();
        }
        if(aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
            return;
        }


        // call server functions

        int match_def_id = 0;
        int match_excl_num = 0;
        short[] key_id = new short[0];
        short[] comb_id = new short[0];
        String[] key_value = new String[0];

        // prepare arguments
        match_def_id = aMatchingDef.getId();

        List<DataLDSDatKey> matchingKeys = aMatchingDef.getKeys();
            // get defined keys (ex/ch)
        int nrExComb = exclCombinations != null ?
            exclCombinations.size() : 0;
        if ( nrExComb > 0) {
            int keyNum = matchingKeys.size();
            // With 2 combinations over 3 keys, 6 entries are sent; combination i=1, key j=2 lands
            // at index 1*3+2=5 with comb_id 2.
            match_excl_num = nrExComb * keyNum;
            key_id = new short[match_excl_num];
            comb_id = new short[match_excl_num];
            key_value = new String[match_excl_num];
            Vector<String> tblEntry = null;
            for(int i=0;exclCombinations != null && i<nrExComb; i++) {
               tblEntry = exclCombinations.get(i);
               for(int j=0; j<keyNum; j++) {
                    DataLDSDatKey key = matchingKeys.get(j);
                    // Exkeys keep their id and all other key kinds are sent negated, e.g. exkey 4
                    // as 4 and another key with id 4 as -4; each row needs a value for every key
                    // of the definition.
                    key_id[i*keyNum+j] = (short)(key instanceof DataLDSExKey ? key.getId(): -key.getId());
                    comb_id[i*keyNum+j] = (short)(i+1);
                    key_value[i*keyNum+j] = tblEntry.get(j);
               }
            }
        }
        // call the server methods
        try {
            SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_match_excl_sdt(
                    match_def_id,
                    getId(),
                    match_excl_num,
                    key_id,
                    comb_id,
                    key_value
              );

        } catch (UserException e) {
            throw new ExceptionWrapper(e);
        }

    }

    @Override
    public List<SortAlignRule> getSortAlignRules() {
        // A new empty list on each call.
        return new ArrayList<SortAlignRule>();// constant empty vector
    }

    /**
     * Goes through getSpcChartSetup, so the MPC setup comes from the resolved and processed copy.
     */
    public MpcChartSetup getMpcSetup() {
        return getSpcChartSetup().getMpcChartSetup();
    }

    /**
     * Lists the MPC definitions matching the last sample shown by the provider. Each exkey of that
     * sample is sent with its value and a flag saying whether the query or its template fixes it;
     * the server answers with parallel arrays that are wrapped into QueryMpcInfo objects. Without
     * a last sample an empty list comes back with no server call.
     */
    public List<QueryMpcInfo> getMpcInfoList(IMpcProvider mpcDsProvider,
                                             DataLdsFolderCache folderCache,
                                             DataMpcCache mpcCache,
                                             SpaceDataSourceCache aDataSourceCache) throws UserException {

        int lds_id = getQueryTemplate().getLdsId();
        int parent_folder_id = getQueryTemplate().getFolderId();
        String parameter_name = getParameterName();
        String inp_owner = getOwner().toString();
        ShortHolder mpc_num = new ShortHolder();
        long_sequenceHolder mpc_def_id = new long_sequenceHolder();
        string_sequenceHolder mpc_name = new string_sequenceHolder();
        long_sequenceHolder folder_id = new long_sequenceHolder();
        string_sequenceHolder folder_name = new string_sequenceHolder();
        string_sequenceHolder owner = new string_sequenceHolder();
        long_sequenceHolder perm_domain_id = new long_sequenceHolder();

        List<QueryMpcInfo> infos = new ArrayList<QueryMpcInfo>();

        ISampleChart lastSample = mpcDsProvider.getSampleChart();
        if (lastSample == null) {
            // no last chart
            return infos;
        }

        // Ids, values and defined flags are filled in the map's iteration order.
        Map<DataLDSDatKey, String> lastSampleExkeys = lastSample.getSample().getExkeys();

        Set<Map.Entry<DataLDSDatKey,String>> entries = lastSampleExkeys.entrySet();
        short lds_exkeynum = (short)entries.size();

        short[] exkey_id = new short[lds_exkeynum];
        String[] exkey_value = new String[exkey_id.length];
        String[] exkey_defined = new String[exkey_id.length];

        int numKeys = 0;
        // fill in query specific info
        for (Map.Entry<DataLDSDatKey,String> entry : entries) {
            DataLDSDatKey exkey = entry.getKey();
            exkey_id[numKeys] = exkey.getId();
            exkey_value[numKeys] = entry.getValue();
            // Every key starts as undefined; the loop below marks the ones the template or the
            // query fixes.
            exkey_defined[numKeys] = "N"; // currently undefined

            numKeys ++;
        }

        // for all query template defined exkeys mark the corresponding exkey in query specific info
        List<DataExkeyValueExclude> qtExkey = getQueryTemplate().getExkeyVector();
        for (int i=0; i<qtExkey.size(); i++) {
            DataExkeyValueExclude dce = qtExkey.get(i);
            // A template "*" leaves the key to the query, and the key is then marked only when the
            // query's filter for it is not "*". Marks go to index dce.getId()-1, taking ids as
            // 1-based positions in the key arrays.
            if ("*".equals(dce.getFilter())) {
                // query template leaves the key open
                // check the query exkeys
                List<DataChannelExkey> quExkeys = getExkeyVector();
                String findExkey = findExkey(quExkeys, dce.getId());
                if (!"*".equals(findExkey)) {
                    // query defines it, # '*'
                    exkey_defined[dce.getId()-1] = "Y";             // mark exkey with filter
                }
            } else {
                // query template defines the key
                exkey_defined[dce.getId()-1] = "Y";             // mark exkey with filter
            }
        }

        // The same read divisions as fetchDetails uses, with perm_num as their count.
        int[] inp_perm_domain_id = getReadDivisions();
        short perm_num = (short)inp_perm_domain_id.length;

        SpaceServersWrapper.getAppServer().getFunctions().i_mpc(lds_id,
                                                                parent_folder_id,
                                                                parameter_name,
                                                                lds_exkeynum,
                                                                inp_owner,
                                                                perm_num,
                                                                mpc_num,
                                                                exkey_id,
                                                                exkey_value,
                                                                exkey_defined,
                                                                inp_perm_domain_id,
                                                                mpc_def_id,
                                                                mpc_name,
                                                                folder_id,
                                                                folder_name,
                                                                owner,
                                                                perm_domain_id // rights mpc_def table
                                                                );
        PermissionAdapter pa = getPermissionAdapter();
        // mpc_num tells how many entries of each returned array are filled; division ids are
        // turned into names for display.
        infos = new ArrayList<QueryMpcInfo>(mpc_num.value);
        for (int i = 0; i< mpc_num.value; i++) {
            MpcInfo mpcInfo = new MpcInfo(mpc_def_id.value[i],
                                                                 mpc_name.value[i],
                                                                 folder_id.value[i],
                                                                 folder_name.value[i],
                                                                 owner.value[i],
                                                                 pa.getNameForDivisionId(perm_domain_id.value[i]),
                                                                 mpcDsProvider,
                                                                 folderCache,
                                                                 mpcCache);
            QueryMpcInfo queryMpcInfo = new QueryMpcInfo
                (mpcInfo, this, aDataSourceCache);

            infos.add(queryMpcInfo);
        }

        return infos;
    }

    /**
     * Filter of the first exkey with that id, or null when the list has none.
     */
    private static String findExkey(List<? extends DataChannelExkey> exkeys, short keyId) {
        for (int i=0; i < exkeys.size(); i++) {
            DataChannelExkey deve = exkeys.get(i);
            if (deve.getId() == keyId) {
                return deve.getFilter();
            }
        }
        return null;
    }

    // --- matching criteria settings ////
    public int getDefaultMatchDefIdParent()
    {
        // Casts the parent's parent to the template, so the query must sit exactly two levels
        // below it; unlike getQueryTemplate this does not walk further up.
        DataQueryTemplate f = (DataQueryTemplate) ((DataObject)getParent()).getParent();
        return f.getDefaultMatchDefId();
    }

    /**
     * Ignored while inheriting; call setInheritDefaultMatchDefId(false) first.
     */
    public void setDefaultMatchDefId(int id) {
        if (!isInheritDefaultMatchDefId()) {
            defaultMatchDefId = id;
        }
    }

    public boolean isInheritDefaultMatchDefId() {
        fetchDetailsExt();
        return defaultMatchDefId < 0;
    }

    /**
     * Turning inheritance off copies the parent's current id, so the effective value stays the
     * same until it is changed.
     */
    public void setInheritDefaultMatchDefId(boolean newInherit) {
        if (newInherit) {
            // inherit from parent
            defaultMatchDefId = -1;
        } else {
            // take over the parent's value locally
            defaultMatchDefId = getDefaultMatchDefIdParent();
        }
    }

    public ChartDisplayMode getMatchModeFlag() {
        if(isInheritMatchModeFlag()) {
            return getMatchModeFlagParent();
        } else {
            return matchModeFlag;
        }
    }

    /**
     * Same two-level lookup as getDefaultMatchDefIdParent.
     */
    public ChartDisplayMode getMatchModeFlagParent()
    {
        DataQueryTemplate f = (DataQueryTemplate) ((DataObject)getParent()).getParent();
        return f.getMatchModeFlag();
    }

    /**
     * Ignored while the mode is INHERITED.
     */
    public void setMatchModeFlag(ChartDisplayMode flag) {
        if(!isInheritMatchModeFlag()) {
            matchModeFlag = flag;
        }
    }

    public boolean isInheritMatchModeFlag() {
        fetchDetailsExt();
        return matchModeFlag == ChartDisplayMode.INHERITED;
    }

    /**
     * Turning inheritance off copies the parent's current mode, keeping the effective value
     * unchanged.
     */
    public void setInheritMatchModeFlag(boolean newInherit) {
        if(newInherit) {
            matchModeFlag = ChartDisplayMode.INHERITED;
        } else {
            matchModeFlag = getMatchModeFlagParent();
        }
    }

    /**
     * Only own limits can be changed; with inherited limits this throws instead of touching the
     * parameter's table.
     */
    public void setLimitEnableAt(int index, boolean newFlag) {
        if (inheritLimits) {
            throw new IllegalStateException("The limits are inherited, limit flag cannot be set");
        }
        getLimits().setLimitEnableAt((short) index, newFlag);
    }

    public boolean[] isLimitEnable() {
        return getLimits().getLimitEnable();
    }

    /**
     * Q for chId -1; otherwise QK when ckcId is positive and QC when it is 0 or below.
     */
    public String getTypeString() {
        if (chId == -1) {
            return TYP_Q;
        } else if (ckcId > 0) {
            return TYP_QK;
        } else {
            return TYP_QC;
        }
    }


    /**
     *  Builds the default name from the parameter name and the exkey filters,
     *  e.g. <parameter name>/<exkey1 filter>/...
     */
    private void buildDefaultName() {

        StringBuffer sb = new StringBuffer(getParameterName());


        /* Hierarchy Level exkey */
        List<DataChannelExkey> v = getExkeyVector();
        for (int i = 0; i < v.size(); i++) {
            sb.append("/").append(v.get(i).getFilter());
        }

        // truncate to 256 chars
        if (sb.length() >= 256) {
            sb.setLength(256);
        }

        setName(sb.toString());

    }

    public boolean isChannelBasedQuery() {
        return chId != -1;
    }

    /**
     * Package-private; fetchDetails sets it through selectChannelData, or to null for a plain
     * query.
     */
    void setChState(String state) {
        chState = state;
    }

    public String getChState() {
        return chState;
    }

    public void setCFValues(String[] newValues) {
        cfValues = newValues;
    }

    /**
     * The first call on a query without values allocates 50 empty strings, which are kept and
     * returned from then on.
     */
    public String[] getCFValues() {
        if (cfValues == null) { // init empty
            cfValues = new String[50];
            Arrays.fill(cfValues, "");
        }

        return cfValues;
    }

    /**
     * Fetches the custom field values and the state
     * of the underlying channel/ckc.
     */
    private void selectChannelData()
    {
        // A negative ckcId is sent as 0. Only the custom field values and the channel state from
        // the reply are stored on the query; if the call fails, the error is logged and the
        // holders' initial values are stored.
        int ch_id = chId;
        int ckc_id = (ckcId < 0) ? 0 : ckcId;
        StringHolder limit_enable = new StringHolder();
        DoubleHolder ext_mv_ucl = new DoubleHolder();
        DoubleHolder ext_mv_lcl = new DoubleHolder();
        DoubleHolder ext_mv_center = new DoubleHolder();
        DoubleHolder ext_range_lcl = new DoubleHolder();
        DoubleHolder ext_range_center = new DoubleHolder();
        DoubleHolder ext_range_ucl = new DoubleHolder();
        DoubleHolder ext_sigma_lcl = new DoubleHolder();
        DoubleHolder ext_sigma_center = new DoubleHolder();
        DoubleHolder ext_sigma_ucl = new DoubleHolder();
        DoubleHolder ext_raw_lcl = new DoubleHolder();
        DoubleHolder ext_raw_center = new DoubleHolder();
        DoubleHolder ext_raw_ucl = new DoubleHolder();
        DoubleHolder ext_ewma_mv_so = new DoubleHolder();
        DoubleHolder ext_ewma_mv_si = new DoubleHolder();
        StringHolder ch_state = new StringHolder();
        ShortHolder cf_num = new ShortHolder();
        string_sequenceHolder cf_values = new string_sequenceHolder();


        try {
            SpaceServersWrapper.getAppServer().getFunctions().i_ckc_get_rep_data(ch_id,
                                                      ckc_id,
                                                      limit_enable,
                                                      ext_mv_ucl, ext_mv_center, ext_mv_lcl,
                                                      ext_range_ucl, ext_range_center, ext_range_lcl,
                                                      ext_sigma_ucl, ext_sigma_center, ext_sigma_lcl,
                                                      ext_raw_ucl, ext_raw_center, ext_raw_lcl,
                                                      ext_ewma_mv_si, ext_ewma_mv_so,
                                                      ch_state, cf_num, cf_values
                                                      );
        } catch (UserException ex) {
            log4j.warn("", ex);
        }

        setCFValues(cf_values.value);
        setChState(ch_state.value);
    }

    /**
     * Clearing the cache also forgets the cached channel design id and resets the inherit mode to
     * the default for the query's kind, template for a plain query and channel otherwise, until
     * fetchDetails reads the stored mode again.
     */
    public void setDetailsCached(boolean cached) {
        super.setDetailsCached(cached);
        if (!cached) {
            channelChartDesignId = -1;
            chartDesignIdInheritMode = (chId == -1? INHERIT_FROM_QT : INHERIT_FROM_CHANNEL);
        }
    }

    /**
     * Returns the table filter with a filter on the query type column.
     */
    public TableFilter getTableFilter() {
        // Filters on column 1, which getColumnValue fills with the type string.
        TableFilter tableFilter = new TableFilter();

        QueryTypeFilter rf = new QueryTypeFilter(true, false);
        rf.setColumnName(getColumnName(1));
        rf.setEditable(false);
        rf.setEnabled(true);

        tableFilter.addColumnFilter(rf);

        return tableFilter;
    }

    public IAutomationAction[] getAutomationActions() {
        // A new array on each call, holding the shared export action instance.
        return new IAutomationAction[]{DataQueryAutomationExport.getInstance()};
    }

    // //////////////////////
    // Begin IPasteAttributes implementation
    // //////////////////////
    public PasteAttributesInfo[] getPasteableAttributes() {
        return PASTEABLE_ATTRIBUTES_INFO;
    }

    /**
     * Checks run in order and only the first failure is reported: wrong template type, no write
     * access, unknown attribute names, pasting onto itself, and CL offsets without control limits
     * while this query inherits limits. null means the paste may go ahead.
     */
    public VetoDescription canPaste(IPasteAttributes template,
                                    String[] attributes,
                                    Hashtable<String,Object> mementoHolder,
                                    Component parentComponent) throws UserException {

        boolean error = false;
        // Loads this query's details so inheritLimits reflects stored data for the last check.
        fetchDetails();
        String errorMessage = null;

        // Sorted in place because the binarySearch calls below need sorted input; the caller's
        // array is reordered.
        Arrays.sort(attributes);

        // template must be a DataQuery
        if ( !(((DataObject)template).getRealObject() instanceof DataQuery) ) {
            error = true;
            errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
        }

        // the user has write access for the current object
        if (!error && !isWriteAllowed()) {
            error = true;
            errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
        }

        // if there are no unrecognized attributes - no error
        if (!error && !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes))) {
            error = true;
            errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
        }

        // can't paste on itself
        if (!error) {
            DataQuery source = (DataQuery) ((DataObject)template).getRealObject();
            source.fetchDetailsExt();               // calculate defaults and inheritance for source copy
            if ( getId()==source.getId() ) {
                error = true;
                errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
            }
        }

        // if we have inherited limits, we can't copy CL offsets
        if (!error && inheritLimits && (Arrays.binarySearch(attributes, PA_CL_OFFSETS) >= 0)
                && (Arrays.binarySearch(attributes, PA_CONTROL_LIMITS) < 0) ) {
            error = true;
            errorMessage = Localizer.localize(this, "msg.cannot_paste_cl_offsets", "Cannot paste CL Offsets if the limits are inherited");
        }

        return error ? (new PasteAttributesErrorEntry(getId(), getName(), errorMessage)) : null;
    }

    /**
     * Copies the selected settings from the source's own fields, so inherit markers travel too,
     * e.g. a source sample count of -1 makes this query inherit. Everything is saved by one update
     * call at the end; canPaste's checks are not repeated here.
     */
    public void doPaste(IPasteAttributes template,
                        String[] attributes,
                        String revComment,
                        Hashtable<String,Object> mementoHolder) throws UserException {
        DataQuery source = (DataQuery) ((DataObject)template).getRealObject();
        // Sorted again because binarySearch below needs sorted input and doPaste may receive an
        // unsorted array.
        Arrays.sort(attributes);

        // SAMPLE COUNT
        if (Arrays.binarySearch(attributes, PA_SAMPLE_COUNT) >= 0) {
            sampleCount = source.sampleCount;
        }

        // SETTINGS
        if (Arrays.binarySearch(attributes, PA_SETTINGS) >= 0) {
            defaultMatchDefId = source.defaultMatchDefId;
            matchModeFlag = source.matchModeFlag;
        }
        // LIMITS
        doLocalPasteLimits(attributes, source);

        // CHARTS & DISPLAY RULES
        if (Arrays.binarySearch(attributes, PA_CHARTS_AND_DISPLAY_RULES) >= 0) {
            inheritCharts = source.inheritCharts;
            // Existing rules are cleared in place; when the source inherits, the list stays empty
            // and inheritance is switched on.
            charts.clear();
            if (!inheritCharts) {
                for (int i=0; i<source.charts.size(); i++) {
                    charts.add(source.charts.get(i).clone());
                }
            }
        }

        // VISUAL SETUP
        if (Arrays.binarySearch(attributes, PA_VISUAL_SETUP) >= 0) {
            // Takes the source's resolved and processed visual setup, so this query gets an own
            // setup even when the source inherits its one.
            spcChartSetup = source.getSpcChartSetup();
        }

        // FIXED SCALING
        if (Arrays.binarySearch(attributes, PA_FIXED_SCALING) >= 0) {
            setFixedScaledLimits(source.getFixedScaledLimits());
        }

        // STATISTICAL SETUP
        if (Arrays.binarySearch(attributes, PA_STAT_SETUP) >= 0) {

            boolean sourceInherits = ( source.chartDesignIdInheritMode<0 );
            boolean targetInherits = ( chartDesignIdInheritMode<0 );
            int updateMode = -1;

            // The source's setup is cloned but given this query's design id.
            statSetup = source.getStatSetup().clone();
            statSetup.setSetupId(this.chartDesignId);
            // Update mode from the two inherit states: both inheriting gives 3, only the target 1,
            // only the source 2, neither 0, which are the flag pairs update derives.
            if(targetInherits) {
                if(sourceInherits) {
                    updateMode = 3;
                } else {
                    updateMode = 1;
                }
            } else {
                if(sourceInherits) {
                    updateMode = 2;
                } else {
                    updateMode = 0;
                }
            }

            setChartDesignUpdateMode(updateMode);
            // When exactly one side inherits, the source's design id is taken over as well.
            if ( sourceInherits != targetInherits) { // inherited copied to not inherited or vice versa
                this.chartDesignId = source.chartDesignId;
            }
            // determine INHERIT type for local dataQuery
            if (this.chId > 0) {
                // if the source has an own chart design, take it over,
                // otherwise inherit from channel
                 this.chartDesignIdInheritMode = source.chartDesignIdInheritMode;
                 // For a channel-based target any inheriting source mode becomes channel
                 // inheritance, while a source's own mode is copied.
                 if (this.chartDesignIdInheritMode<0) {
                      this.chartDesignIdInheritMode = INHERIT_FROM_CHANNEL;
                 }
            }
            else if(source.chId > 0) {
                // A plain target pasting from a channel-based source gets mode 0 (own design) when
                // its id is positive, otherwise -1 (template).
                this.chartDesignIdInheritMode = (this.chartDesignId>0? 0 : -1);
            }
            else{
                // Between plain queries the source's mode is copied as is.
                this.chartDesignIdInheritMode = source.chartDesignIdInheritMode;
            }
        } // STATISTICAL SETUP

        // CUSTOM FIELDS
        CustomFieldsManager.pasteCustomerFields(source.getCFValues(),
                                                cfValues,
                                                attributes,
                                                PASTEABLE_ATTRIBUTES,
                                                FIRST_CF_PASTE_ATTR_IDX,
                                                (short) 101);

        // SECURITY
        if (Arrays.binarySearch(attributes, PA_SECURITY) >= 0) {
            setOwner(new User(source.getOwner())); // clone
            setDivision(new Division(source.getDivision())); // clone
        }

        // Saves all pasted values at once; the statistical setup is written according to the
        // update mode set above.
        update();
    }

    /**
     * The inherit flag is copied first, and the value and flag copies below run only if the target
     * then owns its limits. The attributive adjustment follows, and external specification limits
     * are copied whether limits are inherited or not.
     */
    protected void doLocalPasteLimits(String[] sortedAttributes, DataQuery source)
    {
        // INHERIT LIMITS flag
        if (Arrays.binarySearch(sortedAttributes, PA_INHERIT_LIMITS) >= 0) {
            inheritLimits = source.inheritLimits;
        }

        if(!inheritLimits) {
            // A clone of the source's table is used; on an inheriting source, getLimits returns
            // its parameter's table.
            LimitTable srcLimits = source.getLimits().clone();

            // MASTER LIMIT FLAG
            if (Arrays.binarySearch(sortedAttributes, PA_MASTER_LIMIT_FLAG) >= 0) {
                // Only the LIMIT_ALL master flag is copied here.
                boolean en = srcLimits.getLimitEnable()[LimitTable.LIMIT_ALL];
                limits.setLimitEnableAt(LimitTable.LIMIT_ALL, en);
            }

            if (Arrays.binarySearch(sortedAttributes, PA_CONTROL_LIMITS) >= 0) {  // copy main axis only
                srcLimits.copyControlLimitValuesTo(limits); // copy main axis only
            }

            if (Arrays.binarySearch(sortedAttributes, PA_ALARM_LIMITS) >= 0) {
                srcLimits.copyAlarmLimitValuesTo(limits); // copy main axis only
            }

            if (Arrays.binarySearch(sortedAttributes, PA_CONTROL_LIMIT_FLAGS) >= 0) {
                srcLimits.copyControlLimitFlagsTo(limits); // copy main axix only
            }

            if (Arrays.binarySearch(sortedAttributes, PA_ALARM_LIMIT_FLAGS) >= 0) {
                srcLimits.copyAlarmLimitFlagsTo(limits); // copy main axix only
            }

            if (Arrays.binarySearch(sortedAttributes, PA_CL_OFFSETS) >= 0) {  // copy main axis only
                srcLimits.copyLimitOffsetsTo(limits); // copy main axis only
            }
        }

        // Runs after the copies so that the attributive adjustment sees the pasted flags.
        limits.setLimitEnable(LimitTable.disableLimitsIfAttributive(isAttributive(),
            limits.getLimitEnable()));

        // EXTERNAL SPECIFICATION LIMITS
        if (Arrays.binarySearch(sortedAttributes, PA_EXT_SPEC_LIMITS) >= 0) {
            setExtSpec(source.getExtSpec().clone());
        }
    }
    // //////////////////////
    // End IPasteAttributes implementation
    // //////////////////////

    public void setBookmark(IHierarchy theParent, Hashtable<String,IHierarchy> mementoHolder) throws UserException {
        // Records a bookmark for this query's id under the given parent.
        new BmDataQuery(getId()).insertBookmark(this, theParent, mementoHolder);
    }

    public short getEWMACenterEst() {
        return getStatSetup().getEwmaMMvCenterEst();
    }


    public short getMACenterEst() {
        return getStatSetup().getMaMvCenterEst();
    }


    /**
     * @return the limit object; the parameter's limits if they are inherited
     */
    public LimitTable getLimits() {
        // With inherited limits, the field is switched to the parameter's table and given this
        // query's statistical setup, so this and later calls use the parameter's limits. Without a
        // matching parameter, the table already in the field is returned.
        fetchDetailsExt();
        if(inheritLimits) {
            // return the parameter's limit
            DataQueryParameter param = getParameter();
            if(param != null) {
                limits = param.getLimits();
                limits.setChartDesignInfo(getStatSetup());
            }
        }

        return limits;
    }

    public boolean[] getLimitEnable() {
        return getLimits().getLimitEnable();
    }

    /**
     * Returns whether internal (Engineering Limits)
     * or external (Specification Limits)
     * representation of the limits is currently taking place.
     *
     * @return always false
     */
    public boolean isExtClMode() {
        return false;
    }

    /**
     * @param lt
     */
    public void setLimits(LimitTable lt) {
        // Rejects null and refuses while limits are inherited, so only own limits can be replaced.
        if (lt != null) {
            if(inheritLimits) {
                // the limits are inherited do not set
                throw new IllegalStateException("The limits are inherited, it cannot be set");
            }
            limits = lt;
        } else {
            throw new IllegalArgumentException("Error: DataQuery.setLimits called with null parameter!!");
        }
    }

    /**
     * Decided only by the parameter unit; fetchDetails and doLocalPasteLimits use it to adjust the
     * limit flags.
     */
    public boolean isAttributive() {
        return AttributiveChart.isAttributive(parameterUnit);
    }

    /**
     * np and c unit charts; getSpcChartSetup passes this with isAttributive when disabling charts.
     */
    boolean isUnitsChart(){
       return AttributiveChart.isNp(parameterUnit) ||
              AttributiveChart.isC(parameterUnit);
    }

    /**
     * Get the fixed scaled limits.
     * The limits of all of the charts are present in
     * this string separated by semicolon.
     *
     * @return
     */
    public String getFixedScaledLimits() {
        // A default string of dash entries, each followed by a semicolon, is stored on first
        // access, so getSpcChartSetup and setDetails never receive null.
        if(fixedScaledLimits == null) {
            fixedScaledLimits = "-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;";
        }
        return fixedScaledLimits;
    }

    /**
     * Set the string with the fixed scaled limits.
     *
     * @param fixedLimits
     */
    public void setFixedScaledLimits(String fixedLimits) {
        fixedScaledLimits = fixedLimits;
    }

    public void setExtSpec(ExternalSpec externalSpec) {
        this.extSpec = externalSpec;
    }

    /**
     * Loads details first; fetchDetails and setExtSpec replace the object as a whole.
     */
    public ExternalSpec getExtSpec() {
        fetchDetailsExt();
        return extSpec;
    }

}
