/*
 * Holds the settings of one CKC below an SPC channel (limits, valuations and their events,
 * routing, chart rules, prerun and state), loads them from the application server in fetchDetails
 * and writes them back in insert and update. insert and update both call w_spc_ckc_sdt, with a
 * function flag of 0 or 1. Most getters call fetchDetailsExt first and, when the matching inherit
 * flag or -1/null marker is set, return the parent channel's value instead of the local field.
 * Delete, mark-for-delete and undelete go through the alternate server, and deleteCascade turns
 * the reported samples and queries into a confirmation dialog. Attribute paste, revision
 * comparison into change-legend codes, and state-transition permissions built from ChannelStates
 * all work on clones compared through compare.
 */
package com.talriro.space.data;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ui.ResetMovingChartDialog;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.AutostartPrerun;
import com.talriro.space.core.CLInPrerun;
import com.talriro.space.core.Ch;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SendPrerunMail;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.DataRootAutomationGotoChart;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localization;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Data object for a channel selection (CKC).
 *
 */
public class DataCKC extends SPACEDefaultRevs implements IPasteAttributes, IChartConfigProvider {
    // logger for this class
    private static Logger log4j = Logger.getLogger(DataCKC.class);

    // additional attributes from CAPS
    private List<DataCKCkey> ckckeyList = new CamVector();
    /**
     * Own address, used only when inheritEmail is false; getEmail otherwise returns the fetched
     * parent's address.
     */
    private String email = "";
    private boolean inheritEmail = true;
    /**
     * Sent to the server as a one-character string and read back with charAt(0), so the server
     * value must not be empty.
     */
    private char addAlwaysToDef = 'D';
    /**
     * These short settings keep -1 until fetched or set; getExtSampleWindowInherited and
     * getExtChartSamplesInherited treat -1 as "ask the channel, then the LDS".
     */
    private short tsgDisplayMode = -1;
    private short extClMode = -1;
    private short extSampleWindow = -1;
    private short extChartSamples = -1;
    /**
     * -1 marks inheritance: getSamplesOffline then walks CKC, channel, LDS folder and LDS in that
     * order.
     */
    private int samplesOffline = -1;
    private boolean inheritLimits = true;
    private boolean inheritCharts = true;
    private boolean inheritScaleLimits = true;
    private boolean inheritValuations = true;
    private boolean inheritRouting = true;
    /**
     * A negative value means the prerun length is inherited (isInheritPrerunLength tests < 0); the
     * server receives -1 in that case.
     */
    protected short prerunLength = -1;
    private boolean sendPrerunMail;
    private boolean inheritSendPrerunMail = true;
    private boolean autostartPrerun = true;
    private boolean inheritAutostartPrerun = true;
    /**
     * null means no prerun start; insert sends it as 0 seconds and fetchDetails maps 0 back to
     * null.
     */
    private Date prerunStart;
    /**
     * -1 makes getParentPrerunTemplate continue up the parent chain; the same holds for
     * violTemplate.
     */
    private int prerunTemplate = -1;
    private boolean inheritPrerunTemplate = true;
    private int violTemplate = -1;
    private boolean inheritViolTemplate = true;
    private String qccWarnFlags = "";
    /**
     * -1 means the chart design comes from the parent's stat setup; getStatSetup and
     * getChartDesignId both test for it.
     */
    protected int chartDesignId = -1;
    protected DataSpaceStatSetup statSetup;
    /**
     * Mode codes from computeChartDesignUpdateMode; the initial 4 is the code it assigns for an
     * insert.
     */
    protected int chartDesignUpdateMode = 4;
    private short clOrigin = 0;
    /**
     * Sent as its letter in insert and update and rebuilt with CLInPrerun.getValueOf in
     * fetchDetails.
     */
    private CLInPrerun clInPrerun = CLInPrerun.INHERIT;
    private short digits = -1;
    /**
     * null means the chart setup is inherited; isInheritSpcChartSetup is simply spcChartSetup ==
     * null.
     */
    private SpcChartSetup spcChartSetup;
    /**
     * Semicolon-terminated list of '-' entries; parsed by FixedScalingLimits.getFixedScaleLimits
     * in getSpcChartSetup.
     */
    private String fixedScaledLimits = "-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;";

    // related objects for details
    private List<DataRouting> routing = new CamVector();
    /**
     * Own chart display rules; only used when inheritCharts is false, otherwise
     * getChartDisplayRules returns the parent's list.
     */
    private List<DataChartSetup> chartDisplayRules = new CamVector();
    /**
     * Own valuations; setValuations replaces a null list with an empty one, so this is never null
     * after a setter call.
     */
    private List<ValuationsManager.AbstractValuation> valuations = new CamVector();

    /**
     * Lazily built by initDisabledValConsts and kept for the object's lifetime, so permission
     * changes after the first call are not seen.
     */
    private List<ValuationConstants> disabledValConsts;

    // from TSG
    protected int collectionInterval = -1; // NEG = INHERIT
    /**
     * null means the CKC follows its channel's state; fetchDetails stores an empty server string
     * as null.
     */
    private String state;
    
    // from LIM
    protected LimitTable limits = new LimitTable();
    private boolean inheritExtSpec = true;
    private ExternalSpec extSpec = new ExternalSpec();

    // internal use
    protected Date resetDate = new Date(3*24*3600*1000);

    /**
     * Column index where the key-value columns start in getColumnValue; getColumnValue_ also uses
     * it to map indexes 6..10 to runtime offsets 0..4.
     */
    public static final int CKC_FIRST_EXKEY_COLUMN=6;
    
    /**
     * Grants resetting moving charts; it is one of the permissions in createPermissionObject.
     */
    static protected final Permission RESET_MOVING_CHART_PERMISSION = new Permission("Reset Moving Charts");
    /**
     * Valuation permissions whose grant marks a valuation as disabled (see initDisabledValConsts).
     */
    private static final PermissionObject valuationPermObj;
    private static final String VAL_PERM_STR = "Valuation ";
    /**
     * Holds the "A->B" style state-transition permissions checked in getAvailableStates.
     */
    private static final PermissionObject statePermObj;
    
	static { // Valuation permissions
		// One permission per valuation constant, named with a two-digit id: id 7 gives "Valuation
		// 07", id 12 gives "Valuation 12". initDisabledValConsts builds the same names, so both
		// places must keep this format.
		List<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
		Permission[] valuationPerms = new Permission[allValConsts.size()];
		for (int i = 0; i < allValConsts.size(); i++) {
			ValuationConstants valConst = allValConsts.get(i);
			int id = valConst.getId();
			if (id < 10) {
				valuationPerms[i] = new Permission(VAL_PERM_STR + "0" + id);
			} else {
				valuationPerms[i] = new Permission(VAL_PERM_STR + id);
			}
		}
		valuationPermObj = new PermissionObject("SPACE_DisabledValuations", valuationPerms);
	}

	static { // State permissions
		// Built from the channel states known at class load time; states added later have no
		// permission entry here.
		Permission[] statePerms = getStatePermissions();
		statePermObj = new PermissionObject("SPACE_DataSPCChannelState", statePerms);
	}

    /**
     * These localized labels double as attribute keys: canPaste and doLocalPaste look them up with
     * binarySearch in the sorted attribute array, so the localized text itself is the key.
     */
    protected static final String PA_NAME = Localizer.localize(DataCKC.class, "label.name", "Name"); //$NON-NLS-1$
	protected static final String PA_DESC = Localizer.localize(DataCKC.class, "label.description", "Description"); //$NON-NLS-1$
    protected static final String PA_EMAIL = Localizer.localize(DataCKC.class, "label.email", "E-mail"); //$NON-NLS-1$
    protected static final String PA_STATE = Localizer.localize(DataCKC.class, "label.state", "State"); //$NON-NLS-1$
    protected static final String PA_SETTINGS =  Localizer.localize(DataCKC.class, "label.settings", "Settings"); //$NON-NLS-1$
    protected static final String PA_INHERIT_LIMITS =  Localizer.localize(DataCKC.class, "label.pa_inherit_limit", "Inherit Limits flag"); //$NON-NLS-1$
    protected static final String PA_CONTROL_LIMITS =  Localizer.localize(DataCKC.class, "label.pa_control_limit_values", "Control Limit values"); //$NON-NLS-1$
    protected static final String PA_ALARM_LIMITS =  Localizer.localize(DataCKC.class, "label.pa_alarm_limit_values", "Alarm Limit values"); //$NON-NLS-1$
    protected static final String PA_CONTROL_LIMIT_FLAGS = Localizer.localize(DataCKC.class, "label.pa_control_limit_flags", "Control Limit Disable Flags"); //$NON-NLS-1$
    protected static final String PA_ALARM_LIMIT_FLAGS =  Localizer.localize(DataCKC.class, "label.pa_alarm_limit_flags", "Alarm Limit Disable Flags"); //$NON-NLS-1$
    protected static final String PA_MASTER_LIMIT_FLAG =  Localizer.localize(DataCKC.class, "label.pa_master_flag", "Master Limit Disable Flag"); //$NON-NLS-1$
    protected static final String PA_EXT_SPEC_LIMITS =  Localizer.localize(DataCKC.class, "label.pa_ext_spec_limits", "External Specification Limits"); //$NON-NLS-1$
    protected static final String PA_CL_OFFSETS = Localizer.localize(DataCKC.class, "label.cl_offsets", "CL Offsets"); //$NON-NLS-1$
    protected static final String PA_VALUATIONS_AND_EVENTS =  Localizer.localize(DataCKC.class, "label.valuations_events", "Valuations & Events"); //$NON-NLS-1$
    protected static final String PA_VIOLATION_MAIL =  Localizer.localize(DataCKC.class, "label.violation_notification", "Violation Notification"); //$NON-NLS-1$
    protected static final String PA_RULE_PARAMETER =  Localizer.localize(DataCKC.class, "label.valuation_parameters", "Valuation Parameters"); //$NON-NLS-1$
    protected static final String PA_ROUTING_LIST =  Localizer.localize(DataCKC.class, "label.routing_list", "Routing List"); //$NON-NLS-1$
    protected static final String PA_CHARTS_AND_DISPLAY_RULES =  Localizer.localize(DataCKC.class, "label.charts_display", "Charts Display"); //$NON-NLS-1$
    protected static final String PA_PRERUN =  Localizer.localize(DataCKC.class, "label.prerun", "Prerun"); //$NON-NLS-1$
    protected static final String PA_FIXED_SCALING =  Localizer.localize(DataCKC.class, "label.scaling_borders", "Scaling Borders"); //$NON-NLS-1$
	
	/**
	 * Pairs each pasteable label with a flag passed to PasteAttributesInfo; Description, Prerun
	 * and Fixed Scaling get false, all others true.
	 */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[] {
	 	new PasteAttributesInfo(PA_NAME, true),
		new PasteAttributesInfo(PA_DESC, false),
		new PasteAttributesInfo(PA_EMAIL, true),
	 	new PasteAttributesInfo(PA_STATE, true),
		new PasteAttributesInfo(PA_SETTINGS, true),
		new PasteAttributesInfo(PA_INHERIT_LIMITS, true),
		new PasteAttributesInfo(PA_CONTROL_LIMITS, true),
		new PasteAttributesInfo(PA_ALARM_LIMITS, true),
		new PasteAttributesInfo(PA_CONTROL_LIMIT_FLAGS, true),
		new PasteAttributesInfo(PA_ALARM_LIMIT_FLAGS, true),
		new PasteAttributesInfo(PA_MASTER_LIMIT_FLAG, true),
		new PasteAttributesInfo(PA_EXT_SPEC_LIMITS, true),
		new PasteAttributesInfo(PA_CL_OFFSETS, true),
		new PasteAttributesInfo(PA_VALUATIONS_AND_EVENTS, true),
		new PasteAttributesInfo(PA_VIOLATION_MAIL, true),
		new PasteAttributesInfo(PA_RULE_PARAMETER, true),
		new PasteAttributesInfo(PA_ROUTING_LIST, true),
		new PasteAttributesInfo(PA_CHARTS_AND_DISPLAY_RULES, true),
		new PasteAttributesInfo(PA_PRERUN, false),
		new PasteAttributesInfo(PA_FIXED_SCALING, false),
		};

    /**
     * The same labels as PASTEABLE_ATTRIBUTES_INFO; canPaste rejects any requested attribute not
     * in this array, so both arrays must list the same labels.
     */
    private static final String[] PASTEABLE_ATTRIBUTES = new String[] {
        PA_NAME, 
        PA_DESC, PA_EMAIL, PA_STATE, PA_SETTINGS,
        PA_INHERIT_LIMITS, PA_CONTROL_LIMITS, PA_ALARM_LIMITS,
        PA_CONTROL_LIMIT_FLAGS, PA_ALARM_LIMIT_FLAGS, PA_MASTER_LIMIT_FLAG, PA_EXT_SPEC_LIMITS,
        PA_CL_OFFSETS, PA_VALUATIONS_AND_EVENTS, PA_VIOLATION_MAIL, PA_RULE_PARAMETER, PA_ROUTING_LIST, PA_CHARTS_AND_DISPLAY_RULES,
        PA_PRERUN, PA_FIXED_SCALING };

    
    /**
     * Builds a fresh PermissionObject on every call; getPermissionObject returns this new object
     * each time.
     */
    static public PermissionObject createPermissionObject() {
        return new PermissionObject("SPACE_DataCKC",
                new Permission[] {
                    PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION,
                    PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.DELETE_CASCADE_PERMISSION,
                    RESET_MOVING_CHART_PERMISSION,
                    PermissionAdapter.VIEW_DEL_PERMISSION, PermissionAdapter.PERM_DEL_PERMISSION }
        );
    }

    /**
     * Builds the state transition permissions: "*->X", "X->*" and "X->Y" for all channel states.
     */
    public static Permission[] getStatePermissions() {
        // Stays empty when ChannelStates.getStates() returns null.
        Permission[] statePerms = new Permission[0];
        String[] chStates = ChannelStates.getStates();
        if (chStates != null) {
            // Per state: one "*->X", one "X->*" and one "X->Y" for each of the other n-1 states,
            // so n*(n+1) entries; three states give 12.
            statePerms = new Permission[chStates.length * (chStates.length - 1 + 2)];
            int idx = 0;
            for (int i = 0; i < chStates.length; i++) {
                statePerms[idx++] = new Permission("*->" + chStates[i]);
                statePerms[idx++] = new Permission("" + chStates[i] + "->*");
                for (int j = 0; j < chStates.length; j++) {
                    if (i != j) {
                        statePerms[idx++] = new Permission("" + chStates[i] + "->" + chStates[j]);
                    }
                }
            }
        }
        return statePerms;
    }
    
    /**
     * Constructor for DataCKC.
     */
    public DataCKC() {
        // Uses the class description as both label and initial name.
        this(ClassIdentifiers.CLASS_DESC_DATA_CKC);
    }

    /**
     */
    public DataCKC(String pLabel) {
        super(pLabel);
        // setName runs before details are cached, so the generated-name fallback in setName does
        // not apply here.
        setName(pLabel);
    }



    /**
     * private information
     */
    public String getClassIdent() {
        return "DataCKC";
    }

    /**
     * private information
     */
    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_CKC;
    }

    public PermissionObject getPermissionObject() {
        return createPermissionObject();
    }
    
    /*
     * get all the permissions granted to the user for this CKC - using the plain permission model
     * ONLY!
     */
    public boolean isReadAllowed() {
        // Always grants read; isReadAllowedUA below gives the superclass's permission check.
        return true;
    }
    
    /*
     * get all the permissions granted to the user for this CKC - using the PLAIN PERMISSION MODEL!!!
     */
    public boolean isReadAllowedUA() {
    	return super.isReadAllowed();
    }
    
    /**
     * Checks cascade delete against this object's division; deleteCascade refuses with a dialog
     * when it fails.
     */
    public boolean isDeleteCascadeAllowed() {
        return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.DELETE_CASCADE_PERMISSION);
    }
    
    public boolean isPermanentlyDeleteAllowed() {
    	return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.PERM_DEL_PERMISSION);
    }
    
    /**
     * Uses the effective state (own, else channel) and requires both settings change and CL change
     * to be enabled there, plus write permission.
     */
    public boolean isControlLimitChangeAllowed() {
        String chState = getDataObjectState();
		boolean changeAllowed = ChannelStates.isChangeSettingsEnabled(chState)
    		&& ChannelStates.isChangeCLEnabled(chState);
		return isWriteAllowed() && changeAllowed;
    }
    
    /**
     * Every general permission must pass first; with checkStatePermissions, only the CKC's own
     * state is tested, and a null own state passes without consulting the channel.
     */
    public boolean isPermitted(boolean checkStatePermissions, Permission... generalPermissions) {
        for (Permission permission : generalPermissions) {
			if (!isPermitted(getDivision(), permission)) {
				return false;
			}
        }
        if (checkStatePermissions) {
			String chState = getState();
			boolean changeAllowed = chState == null ? 
				true : ChannelStates.isChangeSettingsEnabled(chState)
	    		&& ChannelStates.isChangeCLEnabled(chState);
			if (!changeAllowed) {
				return false;
			}
        }
        return true;
    }

    /**
     * The CKC itself supplies chart configuration; the folder cache argument is not needed.
     */
    public IChartConfigProvider getChartConfigProvider(DataLdsFolderCache folderCache) {
        return this;
    }

    /**
     */
    public boolean isCkc() {
        return true;
    }
    
    public boolean isChannel() {
    	return false;
    }

    /**
     * get the icon for this object
     */
    public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus) {
    	// Attributive CKCs take the attributive channel icon, all others the SPC channel icon.
    	return isAttributive() 
    	    ? SpaceIcons.getIcon(DataAttributiveSPCChannel.class.getSimpleName())
    	    : SpaceIcons.getIcon(DataSPCChannel.class.getSimpleName());
    }

    //  ************************************* HierarchyNguiIf *************************************************************

    public boolean isQuery() {
        return false;
    }

    public DataSPCChannel getDataSpcChannel() {
        // The parent is always treated as a DataSPCChannel; the cast fails for any other parent.
        return (DataSPCChannel) getParent();
    }

    public boolean isResetMovingChartSupported() {
        return true;
    }

    /*
     * ********************************** IHierarchy ***********************************************
     */
    /**
     *  
     */
    public String[][] getLegend() {
        return DataCKCChangeLegend.getLegend();
    }

    /**
     * 
     */
    public IRevision[] getRevisions() throws UserException {
        // Revisions are addressed by the parent channel id plus this CKC's id.
        DataSPCChannel ch = (DataSPCChannel) getParent();
        return call_i_revisions(TYPE_SPC, ch.getId(), getId());
    }

    /**
     *  
     */
    public String[] compare(IHierarchy rev) {
        // Collects change-legend codes for every difference against the revision, then sorts them;
        // the result feeds isChangeAllowed and the change ids of a new revision.
        DataCKC revCKC = (DataCKC) rev;
        Vector<String> tmpChanges = new Vector<String>();
        // check name
        if (!getName().equals(revCKC.getName()))
            tmpChanges.add(SPACEChangeLegendUtils.NA);
        // check email
        if (!getEmail().equals(revCKC.getEmail()) || (isInheritEmail() != revCKC.isInheritEmail()))
            tmpChanges.add(SPACEChangeLegendUtils.EM);
        // check collection interval
       	if (getCollInterval() != revCKC.getCollInterval() || (isInheritCollInterval() != revCKC.isInheritCollInterval()))
       		tmpChanges.add(SPACEChangeLegendUtils.SET);
        // check limits
        if (inheritLimits != revCKC.inheritLimits || (!inheritLimits && !getLimits().isControlLimitsEqual(revCKC.getLimits())))
            tmpChanges.add(SPACEChangeLegendUtils.CL);
        // Control and alarm limits count as changed when the inherit flag differs, or when both
        // own their limits and the values differ; with both inheriting no limit difference is
        // reported.
        if (inheritLimits != revCKC.inheritLimits || (!inheritLimits && !getLimits().isAlarmLimitsEqual(revCKC.getLimits())))
            tmpChanges.add(SPACEChangeLegendUtils.AL);
        // External spec limits follow the same rule: flag change, or value change only while not
        // inherited.
        if (inheritExtSpec != revCKC.inheritExtSpec || (!inheritExtSpec && !getExtSpec().equals(revCKC.getExtSpec())))
            tmpChanges.add(SPACEChangeLegendUtils.ES);
        // check state
        String st1 = getState();
        String st2 = revCKC.getState();
        // Null-safe state comparison: one null and one set, or two different strings, records S;
        // two nulls count as equal.
        if (
        		(st1 != null && st2 == null) || 
        		(st1 == null && st2 != null) || 
        		(st1 != null && (st2 != null) && !st1.equals(st2))
        ) {
            tmpChanges.add(SPACEChangeLegendUtils.S);
        }
        // check valuations
        List<ValuationsManager.AbstractValuation> thisValsVector = getValuations();
        List<ValuationsManager.AbstractValuation> revValsVector = revCKC.getValuations();
        // List equality depends on AbstractValuation.equals and on element order.
        if (isInheritValuations() != revCKC.isInheritValuations() || !thisValsVector.equals(revValsVector)) {
            tmpChanges.add(SPACEChangeLegendUtils.VL);
        }
        // check valuation mail
        if (!thisValsVector.equals(revValsVector)) {
            // results[0] reports a mail address change, results[1] a rule-setting change; they are
            // only checked when the lists differ.
            Boolean[] results = new Boolean[2]; 
            isViolationEmailOrRuleSetingsChanged(thisValsVector, revValsVector, results);
            if (results[0].equals(Boolean.TRUE)) {
                tmpChanges.add(SPACEChangeLegendUtils.VM);
            }
            if (results[1].equals(Boolean.TRUE)) {
                tmpChanges.add(SPACEChangeLegendUtils.RS);
            }
        }
        // check valuation events
        ValuationsManager.AbstractValuation[] thisVals = new ValuationsManager.AbstractValuation[thisValsVector.size()];
        // Event comparison pairs valuations by constant; each pair's event lists are compared as
        // sets via containsAll in both directions, so order and duplicates are ignored.
        thisValsVector.toArray(thisVals);
        ValuationsManager.AbstractValuation[] revVals = new ValuationsManager.AbstractValuation[revValsVector.size()];
        revValsVector.toArray(revVals);        
        ValuationsManager.AbstractValuation thisVal = null;
        ValuationsManager.AbstractValuation revVal = null;
        List<DataValuationEvent> thisEventList = null;
        List<DataValuationEvent> revEventList = null;
        for (int i=0; i<thisVals.length; i++) {
            thisVal = thisVals[i];
            thisEventList = thisVal.getEventList();            
            boolean valFound = false; 
            for (int k=0; k<revVals.length; k++) {
                revVal = revVals[k];    
                revEventList = revVal.getEventList();
                if (thisVal.getConst().equals(revVal.getConst())) {
                    // Entered when at least one side has an event list; exactly one side null
                    // already counts as an event change.
                    if (thisEventList != null || revEventList != null) {
                        if ((thisEventList != null && revEventList == null) || (thisEventList == null && revEventList != null)) {                            
                            tmpChanges.add(SPACEChangeLegendUtils.EV);
                        } else if (thisEventList != null) { 
                            if (revEventList != null) {
                                if ((thisEventList.containsAll(revEventList)) && (revEventList.containsAll(thisEventList))) {                                    
                                    // the same
                                } else {                                    
                                    tmpChanges.add(SPACEChangeLegendUtils.EV);
                                }
                            } else {                                
                                tmpChanges.add(SPACEChangeLegendUtils.EV);
                            }
                        }
                    } 
                    valFound = true;
                    break;
                } else {
                    continue;
                }
            }
            // A valuation with events that has no partner in the revision is an event change; a
            // partner-less valuation with no events is not.
            if (!valFound && thisEventList != null) {
                if (thisEventList.size()>0) {
                    tmpChanges.add(SPACEChangeLegendUtils.EV);
                }                
            }
            // Stops scanning once EV is recorded, since the code is added at most once.
            if (tmpChanges.contains(SPACEChangeLegendUtils.EV)) {
                break;
            }
        }
        // Second pass: valuations that exist only in the revision and carry events also mean an
        // event change.
        if (!tmpChanges.contains(SPACEChangeLegendUtils.EV)) {
            // events of valuations that exist only in the revision
            for (int k=0; k<revVals.length; k++) {
                revVal = revVals[k];    
                revEventList = revVal.getEventList();
                boolean valFound = false;
                for (int i=0; i<thisVals.length; i++) {
                    thisVal = thisVals[i];
                    if (revVal.getConst().equals(thisVal.getConst())) {
                        valFound = true;
                        break;
                    } else {
                        continue;
                    }
                }
                if (!valFound && revEventList != null) {
                    if (revEventList.size() > 0) {
                        tmpChanges.add(SPACEChangeLegendUtils.EV);
                    }
                }
                if (tmpChanges.contains(SPACEChangeLegendUtils.EV)) {
                    break;
                }
            }
        }

        // check routing
        if (!getRouting().equals(revCKC.getRouting()) || isInheritRouting() != revCKC.isInheritRouting())
            tmpChanges.add(SPACEChangeLegendUtils.R);
        // check charts
        if (!getChartDisplayRules().equals(revCKC.getChartDisplayRules()) || isInheritCharts() != revCKC.isInheritCharts())
            tmpChanges.add(SPACEChangeLegendUtils.CH);
        // check reset date
        if (!getResetDate().equals(revCKC.getResetDate()))
            tmpChanges.add(SPACEChangeLegendUtils.RD);
        // Sorting lets callers use Arrays.binarySearch on the codes, as isChangeAllowed does.
        String changes[] = new String[tmpChanges.size()];
        tmpChanges.toArray(changes);
        Arrays.sort(changes);
        return changes;
    }

    public short[] getChangeIds(String[] changes) {
    	// Translates each legend code to its short id in the same order as the input.
    	short changeIds[] = new short[changes.length];
    	for (int i = 0; i < changes.length; i++) {
    		changeIds[i] = DataCKCChangeLegend.getIdFor(changes[i]);
    	}
    	return changeIds;
    }

    /*
     * ******************************** Clone and update ***********************************************
     */
    /*
     * (non Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public DataCKC clone() {
        // Copies the shared data, then gives the clone its own copies of the key entries.
        DataCKC ckc = (DataCKC) super.clone();
        copyClonableCKCDataTo(ckc);
        CamVector<DataCKCkey> copy = new CamVector();
        for (int i = 0; i < ckckeyList.size(); i++) 
            copy.add(ckckeyList.get(i).clone());
        ckc.setCkckeyList(copy);
        // Marking details as cached makes fetchDetails return at once for the clone, so the copied
        // values are not overwritten by a server reload.
        ckc.setDetailsCached(true);
        return ckc;
    }

    /**
     * Most values are copied through the getters, which resolve inheritance; the clone's email,
     * for example, holds the parent's address when inheritEmail is set.
     */
    protected void copyClonableCKCDataTo(DataCKC ckc) {
        ckc.setParent(getParent());
        ckc.setEmail(getEmail());
        ckc.setInheritEmail(isInheritEmail());
        ckc.setAddAlwaysToDef(getAddAlwaysToDef());
        ckc.setTsgDisplayMode(getTsgDisplayMode());
        ckc.setExtClMode(getExtClMode());
        ckc.setExtSampleWindow(getExtSampleWindow());
        ckc.setExtChartSamples(getExtChartSamples());      
        ckc.setInheritLimits(isInheritLimits());
        ckc.setInheritCharts(isInheritCharts());
        ckc.setInheritScaleLimits(isInheritScaleLimits());
        ckc.setInheritValuations(isInheritValuations());
        ckc.setInheritRouting(isInheritRouting());
        // Passing null only sets chartDesignId to -1, so the clone resolves its stat setup from
        // the parent.
        ckc.setStatSetup(null);
        ckc.setResetDate((Date) resetDate.clone());

        // An own chart setup is deep-copied; an inherited one leaves the clone's field null.
        boolean inheritChartSetupBlob = isInheritSpcChartSetup(); 
        ckc.setInheritChartSetupBlob(inheritChartSetupBlob);
        if (!inheritChartSetupBlob)
            ckc.spcChartSetup = spcChartSetup.clone();
        ckc.setFixedScaledLimits(getFixedScaledLimits());
        // The inherit flag must be set before the length: setPrerunLength ignores its argument
        // while the length is inherited.
        ckc.setInheritPrerunLength(isInheritPrerunLength());
        ckc.setPrerunLength(getPrerunLength());
        ckc.setInheritSendPrerunMail(isInheritSendPrerunMail());
        ckc.setSendPrerunMail(isSendPrerunMail());
        ckc.setInheritAutostartPrerun(isInheritAutostartPrerun());
        ckc.setAutostartPrerun(isAutostartPrerun());
        // The Date instance is shared with the clone, not copied.
        ckc.setPrerunStart(getPrerunStart());
        ckc.setClInPrerun(getClInPrerun());
        ckc.setClOrigin(getClOrigin());
        // getOwnDigits keeps -1, so the clone still inherits digits.
        ckc.setDigits(getOwnDigits());
        // The raw field is copied, so -1 (inherit) stays -1.
        ckc.setCollInterval(collectionInterval);
        ckc.setState(state);
        // getLimits returns the parent's table while inheriting, so the clone then holds a copy of
        // the parent's effective limits.
        ckc.setLimits(getLimits().clone());

        // Routing, chart rules and valuations are deep-copied only when owned; inherited lists are
        // left to be resolved on the clone.
        if (!isInheritRouting()) {
            List<DataRouting> org = getRouting();
            List<DataRouting> copy = new CamVector(org.size());
            for (int i = 0; i < org.size(); i++) 
                copy.add((DataRouting)org.get(i).clone());
            ckc.setRouting(copy);
        }

        if (!isInheritCharts()) {
            List<DataChartSetup> org = getChartDisplayRules();
            List<DataChartSetup> copy = new CamVector(org.size());
            for (int i = 0; i < org.size(); i++) 
                copy.add(org.get(i).clone());
            ckc.setChartDisplayRules(copy);
        }

        if (!isInheritValuations()) {
            List<ValuationsManager.AbstractValuation> org = getValuations();
            List<ValuationsManager.AbstractValuation> copy = new CamVector(org.size());
            for (int i = 0; i < org.size(); i++) 
                copy.add(org.get(i).clone());
            ckc.setValuations(copy);
        } else {
            // setValuations turns null into an empty list.
            ckc.setValuations(null);
        }
    }

    /**
     * Returns the parent SPC channel after fetching its details.
     */
    private DataSPCChannel getFetchedParent() {
        // Fetches the parent channel's details before returning it, so inherited getters read
        // loaded values.
        DataSPCChannel ch = getChannel();
        ch.fetchDetailsExt();
        return ch;
    }

   public List<DataObject> getChildPrototypes() {
      // CKCs offer no child types to create.
      return null; // no prototypes
   }

    public void update(IHierarchy clone) throws UserException {
      // Saving is delegated to the clone's own update.
      clone.update();
   }

    public String toString() {
        // Renders "channelId/ckcId/name", for example "12/3/Line A".
        return getChId() + "/" + getCkcId() + "/" + getName();
    }
    
   public String toStringTalriro() {
      return getChId() + "/" + getCkcId() + "/" + getName();
   }

   /**
    * Returns the value of a basic CKC property for the given column index.
    */
   private Object getColumnValue_(int index) {
       // Column values by index: 0 to 16 are id, name, description, parameter, state, prerun
       // start, the five runtime fields, then audit and delete data.
       switch(index) {
           case 0:
               return getId(); // Id
           case 1:
               return getName(); // Name 
           case 2:
               return getDescription(); // Description
           case 3:
               return getParameterName(); // Parameter
           case 4:
               // A CKC without its own state shows the parent channel's state.
               String aState = getState();
               if (aState == null) {
                   return getParentChannelState();
               }
               return getState(); // State
           case 5:
               return getPrerunStart(); // Prerun
           // Indexes 6..10 map to runtime offsets 0..4 of getCkcRuntimeField.
           case 6: case 7: case 8: case 9: case 10: 
               return getCkcRuntimeField(index-CKC_FIRST_EXKEY_COLUMN); // SAMPLE_NUM .. LAST_SAMPLE_DATE
           case 11: 
               return getAuthor(); // Author
           case 12: 
               return getCreated(); // Created
           case 13: 
               return getUpdated(); // Updated      
           case 14:
               return getUpdatedBy(); // Updated by
           case 15:
               return isDeleted() ? Boolean.TRUE : Boolean.FALSE; // Deleted             
           case 16: return getDeleteDate(); // Delete Date
           
           // An unknown index yields a marker string, not an exception.
           default:
               return "wrong index";
       }
   }
   
   /**
    * Key-value columns are inserted at index 6, shifting the later columns: with 2 key values,
    * indexes 6 and 7 return them, 8 returns getColumnValue_(6) (sample count) and 18 returns
    * getColumnValue_(16) (delete date).
    */
   public Object getColumnValue(int index) {
       if (index<CKC_FIRST_EXKEY_COLUMN) 
           return getColumnValue_(index);
       else {
           int index1 = index-CKC_FIRST_EXKEY_COLUMN;
           String[] exkeyValues = getAllNonStarExkeyValues();
           if (index1<exkeyValues.length)
               return exkeyValues[index1];
           else
               return getColumnValue_(index - exkeyValues.length);
       }
   }
   
   public boolean isParent() {
       return false;
   }

    /**
     * Server answer for a delete attempt: whether samples exist plus the queries that depend on
     * this CKC and their cascade flags.
     */
    protected static class ResultCheckDelete {
        short exist_flag;
        int num_queries;
        int[] query_id;
        String[] query_name;
        short[] query_cascade_flag;
    }
    
    /**
     * Asks the server to delete; a null result means it went through because no samples and no
     * dependent queries were reported.
     */
    public ResultCheckDelete checkDelete(int flags) throws UserException {
        // Bit 0x80 in flags switches the server's cascade check off (check_cascade 0).
        short check_cascade = 1;
        if (0 != (flags & 0x80) )
            check_cascade = 0;

        int ch_id = getChId();
        int ckc_id = getId();
        // The last known update time is passed as whole seconds.
        int inp_updated = (int) (getUpdated().getTime() / 1000);

        IntHolder num_queries = new IntHolder();
        long_sequenceHolder query_id = new long_sequenceHolder();
        string_sequenceHolder query_name = new string_sequenceHolder();
        short_sequenceHolder query_cascade_flag = new short_sequenceHolder();
        ShortHolder exist_flag = new ShortHolder();

        SpaceServersWrapper.getAltServer().getFunctions().w_spc_ckc_del(ch_id, ckc_id, inp_updated, check_cascade, exist_flag, num_queries, query_id,
                query_name, query_cascade_flag);

        // Only exist_flag 1 or at least one query keeps the object; otherwise null signals
        // success.
        if (exist_flag.value != 1 && num_queries.value == 0)
            return null;
        ResultCheckDelete rd = new ResultCheckDelete();
        rd.exist_flag = exist_flag.value;
        rd.num_queries = num_queries.value;
        rd.query_name = query_name.value;
        rd.query_id = query_id.value;
        rd.query_cascade_flag = query_cascade_flag.value;
        return rd;
    }

    /**
     * Like checkDelete, but marks the CKC as deleted instead of removing it and records a revision
     * with the DE change id.
     */
    public ResultCheckDelete markForDelete(int flags) throws UserException {
        short check_cascade = 1;
        if (0 != (flags & 0x80) )
            check_cascade = 0;

        int ch_id = getChId();
        int ckc_id = getId();
        int inp_updated = (int) (getUpdated().getTime() / 1000);
        // Uses the pending revision's comment if there is one.
        String revComment = newRev != null ? newRev.getComment() : "";

        IntHolder num_queries = new IntHolder();
        long_sequenceHolder query_id = new long_sequenceHolder();
        string_sequenceHolder query_name = new string_sequenceHolder();
        short_sequenceHolder query_cascade_flag = new short_sequenceHolder();
        ShortHolder exist_flag = new ShortHolder();
        IntHolder del_date = new IntHolder();

        SpaceServersWrapper.getAltServer().getFunctions().w_spc_ckc_mark_del(ch_id, ckc_id, inp_updated, check_cascade, getCurrentUser().getLoginName(),
                revComment, getChangeIds(new String[] {DE})[0], exist_flag, num_queries, del_date, query_id, query_name, query_cascade_flag);

        if (exist_flag.value != 1 && num_queries.value == 0) {
            setDeleted(true);
            // The server's delete time is in seconds; multiplying by 1000L in long avoids int
            // overflow.
            Date delDate = new Date(del_date.value * 1000L);
            setDeleteDate(delDate);
            setUpdated(delDate);
            return null;
        }
        
        ResultCheckDelete rd = new ResultCheckDelete();
        rd.exist_flag = exist_flag.value;
        rd.num_queries = num_queries.value;
        rd.query_name = query_name.value;
        rd.query_id = query_id.value;
        rd.query_cascade_flag = query_cascade_flag.value;
        return rd;
    }

    /**
     * Return codes: 1 after a permanent delete, 4096 after marking, otherwise the code from
     * deleteCascade. Bit 0x2000 forces the permanent path even when undelete support is on.
     */
    public int delete(int flags) throws UserException {
        // 0x2000: delete permanently
        if (!Navigator.isUndeleteSupportEnabled() || 0 != (flags & 0x2000)) {
            ResultCheckDelete rd = checkDelete(flags);
            if (rd != null)
                return deleteCascade(rd);
            return 1;
        }

        // Marking an already marked CKC throws instead of reaching the server.
        if (isDeleted())
            throw new IllegalStateException("The SPACE SPC object is already deleted!");
        
        ResultCheckDelete rd = markForDelete(flags);
        int res = 4096;
        if (rd != null)
            res = deleteCascade(rd);
        // The pending revision has been used by markForDelete and is dropped here.
        if (Navigator.isRevisioningEnabled()) {
            newRev = null;
            revs = null;
        }
        return res;
    }

    /**
     * Like delete, but without the cascade dialog: the caller receives the server result. Asking
     * for a permanent delete (0x2000) while undelete support is off throws.
     */
    public ResultCheckDelete simpleDelete(int flags, String revComment) throws UserException {
        if (!Navigator.isUndeleteSupportEnabled() && 0 != (flags & 0x2000)) {
            throw new IllegalStateException("Undelete support not enabled!");
        }
        // On the permanent path this only returns what checkDelete reports.
        if (!Navigator.isUndeleteSupportEnabled() || 0 != (flags & 0x2000)) {
           return checkDelete(flags);
        }
        
        if (isDeleted()) {
            throw new IllegalStateException("The SPACE SPC object is already deleted!");
        }
        
        // Registers a DE revision so markForDelete can take its comment.
        if (Navigator.isRevisioningEnabled()) {
            setNewRevInfo(new String[] { DE }, revComment, false);
        }
        
        ResultCheckDelete rd = markForDelete(flags);

        if (Navigator.isRevisioningEnabled()) {
            newRev = null;
            revs = null;
        }

        return rd;
    }
    
    /**
     * Asks whether to delete cascading and maps the answer to codes: Yes returns the code of
     * delete(0x80); Yes to all turns 1 into 256 and 4096 into 8192; No returns 2; Cancel or
     * closing the dialog returns 2048.
     */
    protected int deleteCascade(ResultCheckDelete rd) throws UserException {
        String ckclabel = this instanceof DataSPCChannel ? Localizer.localize(this, "label.channel", "channel") : Localizer.localize(this, "label.ckc", "CKC");
        // Without cascade permission the user only sees an error and 2 is returned.
        if (!isDeleteCascadeAllowed()) {
            JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(this, "msg.object_has_cascades_dont_have_permissions", "\"{0}\" has cascades.\nCascades could be deleted, but you do not\nhave sufficient permissions.", new Object[]{this}),
                    Localizer.localize(this, "label.error_deleting_object", "Error deleting object"), JOptionPane.ERROR_MESSAGE);
            return 2;
        }

        StringBuilder sbMsg = new StringBuilder(Localizer.localize(this, "msg.standard_deletion_failed_on_", "Standard deletion failed on {0} \"{1}\"\n", new Object[]{ckclabel, this}));
        String sampleType = this instanceof DataSPCChannel ? Localizer.localize(this, "msg.or_it_contains_ckcs", "\nor it contains CKCs") : ""; 
        // When samples exist, the header message is replaced by the samples message; for a channel
        // it adds that CKCs may be present.
        if (rd.exist_flag == 1) {
            sbMsg = new StringBuilder(Localizer.localize(this, "msg.there_are_samples_in_ckc_", "There are samples in this {0}{1}.\n", new Object[]{ckclabel, sampleType}));
        }
        if (rd.num_queries > 0) {
            // At most ten queries are listed: with 13 queries, ten lines are followed by "... (3
            // more queries)".
            int numQuToList = 10;
            sbMsg.append(Localizer.localize(this, "msg.queries_based_on_", "The following queries are based on this {0}:\n", ckclabel));
            for (int i = 0; i < rd.num_queries && i < numQuToList; i++) {
                sbMsg.append(Localizer.localize(this, "msg.query_name_id", "Query \"{0}\" ID={1,number,#}", new Object[]{truncateString(rd.query_name[i]), rd.query_id[i]})); 
                // Cascade flag 1 means the query belongs to a query group; any other non-zero
                // value means report results exist.
                if (rd.query_cascade_flag[i] != 0) {
                    sbMsg.append(' ');
                    if (rd.query_cascade_flag[i] == 1)
                        sbMsg.append(Localizer.localize(this, "msg.included_in_query_group", "[included in query group]"));
                    else
                        sbMsg.append(Localizer.localize(this, "msg._report_result_exist", "[report results exist]"));
                }
                sbMsg.append("\n");
            }
            if (rd.num_queries > numQuToList) {
                sbMsg.append("... (");
                sbMsg.append(Localizer.localize(this, "msg.more_queries", "{0} more queries", rd.num_queries - numQuToList));
                sbMsg.append(")\n");
            }
        }
        sbMsg.append(Localizer.localize(this, "msg.want_to_delete_cascading", "Do you want to delete cascading?"));
        Localization loc = Navigator.getLocalization();
        // Option index 0 is Yes, 1 Yes to all, 2 No and 3 Cancel; showOptionDialog returns -1 when
        // the dialog is closed.
        Object[] deleteOptions = {loc.getBasicText("yes"), loc.getBasicText("yes_to_all"), loc.getBasicText("no"), loc.getBasicText("cancel")};
        int res = JOptionPane.showOptionDialog(Navigator.getNavigatorPanel(), sbMsg.toString(),
                Localizer.localize(this, "label.delete_cascades_", "Delete cascades?"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, deleteOptions, deleteOptions[0]);
        // Retrying with 0x80 switches off the cascade check, so the second attempt is not blocked
        // by the same queries.
        if (res == 0) {
            res = delete(0x80);
            return res;
        }
        if (res == 1) {
            res = delete(0x80);
            if (res == 1)
                return 256;
            if (res == 4096)
                res = 8192;
            return res;
        }
        if (res == 2)
            return 2;
        // Cancel (3) and a closed dialog (-1) both end here.
        return 2048;
    }
    
    /**
     * Creates the CKC on the server with function flag 0; the server assigns the id and the update
     * time, which are written back afterwards.
     */
    public void insert() throws UserException {
        setDeleted(false);
        setDeleteDate(null);
        // getLimits resolves inheritance, so an inheriting CKC sends its parent's limit values.
        LimitTable realLimits = getLimits(); // channel limits of inherit flags are set
        // general parameters
        short function_flag = 0;
        // The id holder is in-out: the server returns the new CKC id in it.
        int ch_id = getChId();
        IntHolder ckc_id = new IntHolder(getId());
        String ckc_name = getName();
        String ckc_description = getDescription();
        String mail_addr = getEmail();
        // Boolean flags travel as yes/no strings built by yesNoString.
        String inherit_mail = yesNoString(isInheritEmail());
        // updated is filled by server and returned!
        IntHolder updated = new IntHolder(0);
        // The current login is sent as updater and later stored as author too.
        String updated_by = getCurrentUser().getLoginName();
        // ckc parameters
        String add_always_to_def = "" + getAddAlwaysToDef();
        // The ext settings are sent as stored, so -1 (inherit) reaches the server unchanged.
        short tsg_display_mode = getTsgDisplayMode();
        short ext_cl_mode = getExtClMode();
        short ext_sample_window = getExtSampleWindow();
        short ext_chart_samples = getExtChartSamples();
        int samples_offline = getOwnSamplesOffline();
        
        // Limits are sent from the resolved table, not the local field.
        String limit_enable = realLimits.getLimitEnableString();  
        String eng_limit = realLimits.getEngLimitString();
        String inherit_limits = yesNoString(isInheritLimits());

        String inherit_charts = yesNoString(isInheritCharts());
        String inherit_valuations = yesNoString(isInheritValuations());
        String inherit_routing = yesNoString(isInheritRouting());
        int chart_design_id = -1; // this field is not used
        // An empty blob tells the server the chart setup is inherited.
        byte[] chart_setup_blob = isInheritSpcChartSetup() ? new byte[0] : getChartSetupBlob();
        double ext_mv_center = realLimits.getMvCenter();
        // Rows 0 to 13 of the fixed-size table are, in order, mv lcl/ucl, range lcl/center/ucl,
        // sigma lcl/center/ucl, then mv, range and sigma alarm low/high pairs.
        double[][] fxsL = realLimits.getFxsLimits();
        double[] ext_mv_lcl = fxsL[0];
        double[] ext_mv_ucl = fxsL[1];
        double[] ext_range_lcl = fxsL[2];
        double[] ext_range_center = fxsL[3];
        double[] ext_range_ucl = fxsL[4];
        double[] ext_sigma_lcl = fxsL[5];
        double[] ext_sigma_center = fxsL[6];
        double[] ext_sigma_ucl = fxsL[7];

        double[] mv_lal = fxsL[8];
        double[] mv_ual = fxsL[9];
        double[] range_lal = fxsL[10];
        double[] range_ual = fxsL[11];
        double[] sigma_lal = fxsL[12];
        double[] sigma_ual = fxsL[13];

        // The single Limit variable is reused for each block; each block reads low, nominal and
        // high in turn.
        Limit lim = realLimits.getRawLimit();
        double ext_raw_lcl = lim.getLow();
        double ext_raw_center = lim.getNominal();
        double ext_raw_ucl = lim.getHigh();
        lim = realLimits.getEwmaMvLimit();
        double ext_ewma_mv_lcl = lim.getLow();
        double ext_ewma_mv_center = lim.getNominal();
        double ext_ewma_mv_ucl = lim.getHigh();
        lim = realLimits.getMaMvLimit();
        double ext_ma_mv_lcl = lim.getLow();
        double ext_ma_mv_center = lim.getNominal();
        double ext_ma_mv_ucl = lim.getHigh();
        lim = realLimits.getEwmaSLimit();
        double ewma_s_lcl = lim.getLow();
        double ewma_s_center = lim.getNominal();
        double ewma_s_ucl = lim.getHigh();
        lim = realLimits.getEwmaRLimit();
        double ewma_r_lcl = lim.getLow();
        double ewma_r_center = lim.getNominal();
        double ewma_r_ucl = lim.getHigh();
        lim = realLimits.getMsMvLimit();
        double ext_ms_mv_lcl = lim.getLow();
        double ext_ms_mv_center = lim.getNominal();
        double ext_ms_mv_ucl = lim.getHigh();
        double ext_mv_sigma_e = realLimits.getMvSigmaE();
        double ext_mv_sigma_l = realLimits.getMvSigmaL();
        double ext_mv_sigma_tot = realLimits.getMvSigmaTot();
        double ext_ms_mv_sigma = realLimits.getMsMvSigma();
        double sigma_of_s = realLimits.getSigmaOfS();
        double sigma_of_r = realLimits.getSigmaOfR();
        double mv_lcl_offset = realLimits.getMvLclOffset();
        double mv_ucl_offset = realLimits.getMvUclOffset();
        double ewma_lcl_offset = realLimits.getEwmaLclOffset();
        double ewma_ucl_offset = realLimits.getEwmaUclOffset();
        double ma_mv_lcl_offset = realLimits.getMaMvLclOffset();
        double ma_mv_ucl_offset = realLimits.getMaMvUclOffset();
        lim = realLimits.getRawAlarm();
        double raw_lal = lim.getLow();
        double raw_ual = lim.getHigh();

        // External spec values come from getExtSpec, which returns the parent's spec when
        // inherited.
        String inherit_ext_spec = yesNoString(isInheritExtSpec());
        double ext_spec_lower = getExtSpec().getLsl();
        double ext_spec_upper = getExtSpec().getUsl();
        String ext_spec_lim_enable = getExtSpec().getLimitEnableStr();

        String inh_fixed_scale_lim = yesNoString(isInheritScaleLimits());
        String fixed_scale_limits = getFixedScaledLimits();
        // A null scale-limit string is sent as empty.
        if (fixed_scale_limits == null)
            fixed_scale_limits = "";
        
        // Milliseconds to whole seconds, truncated.
        int reset_date = (int) (resetDate.getTime() / 1000);
        
        short cl_origin = getClOrigin();
        // -1 is the server's marker for an inherited prerun length.
        short prerun_length = isInheritPrerunLength() ? -1 : getPrerunLength();
        String cl_in_prerun = getClInPrerun().getLetter();
        // Inherited mail and autostart settings are sent as the INHERIT letter; otherwise the
        // letter of the resolved value.
        String send_prerun_mail = isInheritSendPrerunMail() ? SendPrerunMail.INHERIT.getLetter() : getSendPrerunEmail().getLetter();
        int prerun_start;
        // A missing prerun start is sent as 0, which fetchDetails reads back as null.
        if (getPrerunStart() == null)
            prerun_start = 0;
        else
            prerun_start = (int) (getPrerunStart().getTime() / 1000);
        String autostart_prerun = isInheritAutostartPrerun() ? AutostartPrerun.INHERIT.getLetter() : getAutostartPrerun().getLetter();

        String qcc_warn_flags = getQccWarnFlags();
        // Counts are narrowed to short; lists over 32767 entries would wrap.
        short recnum_ckc_key = (short) ckckeyList.size();
        // Inherited routing and chart lists are sent with zero entries.
        short recnum_routing = (short) (isInheritRouting() ? 0 : getRouting().size());
        short recnum_charts = (short) (isInheritCharts() ? 0 : getChartDisplayRules().size());
        // Valuations are counted from the field directly, without an inherit check.
        short recnum_valuations = (short) valuations.size();
        // Replaced below by the total event count of all valuations.
        short recnum_events = (short)0;
        short use_fxs = (short) (realLimits.isUseFxs() ? 1 : 0);
        short normal_sample_size = (short) realLimits.getNormalSampleSize();
        short min_sample_size = (short) realLimits.getMinSampleSize();
        short max_sample_size = (short) realLimits.getMaxSampleSize();
        short limit_table_size = (short) realLimits.getLimitTableSize();

        // arrays 
        short[] exkey_id = new short[recnum_ckc_key];
        // All arrays are sized from the counters above, and the server reads the counters to split
        // the flat arrays.
        String[] exkey_value = new String[recnum_ckc_key];
        String[] routing_address = new String[recnum_routing];
        short[] routing_nr = new short[recnum_routing];
        int[] chart_type_id = new int[recnum_charts];
        int[] display_rule = new int[recnum_charts];
        int[] val_type_id = new int[recnum_valuations];
        short[] val_nr = new short[recnum_valuations];
        String[] viol_comment_flag = new String[recnum_valuations];
        String[] viol_mailaddr = new String[recnum_valuations];
        String[] val_parameter = new String[recnum_valuations];
        short[] recnum_val_events = new short[recnum_valuations];
        // A missing own state is sent as an empty string, the form fetchDetails maps back to null.
        String st = getState();
        String ch_state;
        if (st == null) {
            ch_state = "";
        } else {
            ch_state = st;
        }

        // Sent raw, so -1 (inherit) goes to the server.
        int collect_interval = getCollInterval();
        
		// revision parameters
		short revision_type = 0;
		// A new CKC carries no revision, so type 0, empty comment and no change ids are sent.
		String revision_comment = "";
		short changes_count = 0;
		short[] change_id = new short[changes_count];
		
        // fill arrays
        // key list
        for (int i = 0; i < recnum_ckc_key; i++) {
            // Key entries are sent in list order as parallel id/filter arrays.
            DataCKCkey dck = ckckeyList.get(i);
            exkey_id[i] = dck.getId();
            exkey_value[i] = dck.getFilter();
        }
        // routing list
        for (int i = 0; i < recnum_routing; i++) { 
            DataRouting drs = getRouting().get(i);
            routing_address[i] = drs.getRoutingAddress();
            routing_nr[i] = drs.getRoutingNr();
        }
        // charts list
        for (int i = 0; i < recnum_charts; i++) {
            DataChartSetup dcs = getChartDisplayRules().get(i);
            chart_type_id[i] = dcs.getId();
            display_rule[i] = dcs.getDisplayRule();
        }
        // valuations
        int eventSize = 0;
        // Events of all valuations go into one flat set of arrays; their total fixes the array
        // size.
        for (int i=0;i<valuations.size();i++) {
            eventSize += valuations.get(i).getEventList().size();
        }
        recnum_events = (short)eventSize;
        int[] ca_id = new int[recnum_events];
        int[] tsg_id = new int[recnum_events];
        int[] alarm_id = new int[recnum_events];
        short[] event_nr = new short[recnum_events];
        // Fills the valuation and event arrays in one pass; see convertValuationClassToServer for
        // the layout.
        convertValuationClassToServer(val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, recnum_val_events, event_nr, ca_id, tsg_id, alarm_id);

        // The argument order must match the server signature exactly; every group is positional.
        SpaceServersWrapper.getAppServer().getFunctions().w_spc_ckc_sdt(function_flag, ch_id, ckc_id, // general
                ckc_name, ckc_description, updated, updated_by, add_always_to_def, tsg_display_mode, ext_cl_mode, // selection general
                ext_sample_window, ext_chart_samples, inherit_limits, inherit_charts, inherit_valuations, inherit_routing, // inherit infos
                chart_design_id, chart_setup_blob, limit_enable, eng_limit, // chart design
                ext_mv_center, ext_raw_lcl, ext_raw_center, ext_raw_ucl, // mv/raw
                ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl, ext_ma_mv_lcl, ext_ma_mv_center,
                ext_ma_mv_ucl, // ewma/mw
                ewma_s_lcl, ewma_s_center, ewma_s_ucl, ewma_r_lcl, ewma_r_center, ewma_r_ucl, // ewma
                ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl, // ms/mv
                ext_mv_sigma_e, ext_mv_sigma_l, ext_mv_sigma_tot, ext_ms_mv_sigma, sigma_of_s, sigma_of_r, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,
                ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset, // cl offsets 
                raw_lal, raw_ual, // raw alarm
                inherit_ext_spec, ext_spec_lower, ext_spec_upper, ext_spec_lim_enable, // ext spec limits
                reset_date, cl_origin, prerun_length, cl_in_prerun, // ckc reset ..
                digits, send_prerun_mail, prerun_start, autostart_prerun, qcc_warn_flags, mail_addr, inherit_mail, collect_interval, // prerun ..
                ch_state, // ckc_state
                inh_fixed_scale_lim, fixed_scale_limits,
                samples_offline,
                // counters
                recnum_ckc_key, recnum_routing, recnum_charts, recnum_valuations, recnum_events, // number of following flexible list items
                // ewma
                use_fxs, normal_sample_size, min_sample_size, max_sample_size, limit_table_size, // ewma simple cl: sample infos
                // revision parameters
                revision_type, revision_comment, changes_count, 
                // key list
                exkey_id, exkey_value, // key list
                // routing list
                routing_address, routing_nr, // routing list
                // charts list
                chart_type_id, display_rule, // charts list
                // valuations
                val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, // valuations
                // events in valuations
                recnum_val_events, ca_id, tsg_id, alarm_id, event_nr, // valuations
                // ewma and ma limits in ewma form
                ext_mv_lcl, ext_mv_ucl, ext_range_lcl, ext_range_center, ext_range_ucl, ext_sigma_lcl, ext_sigma_center, ext_sigma_ucl, mv_lal, mv_ual,
                sigma_lal, sigma_ual, range_lal, range_ual, change_id);

        // The server's id and time (seconds) are copied back; created equals updated for a new
        // object.
        setId(ckc_id.value);
        setUpdated(new Date(updated.value * 1000L));
        setCreated(new Date(updated.value * 1000L));
        setAuthor(getCurrentUser().getLoginName());
        setUpdatedBy(getCurrentUser().getLoginName());
        // Owner and division are taken from the parent, which must be an IOwnedObject.
        setOwner(((IOwnedObject) getParent()).getOwner());
        setDivision(((IOwnedObject) getParent()).getDivision());
        // The navigator panel is refreshed later on the Swing event thread, and only when the
        // current selection's parent is a CKC.
        HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        
        if (hsm != null && hsm.getParent() instanceof DataCKC) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Navigator.getNavigatorPanel().refreshCurrentParent();
                }
            });
        }
        
    }
    
    /**
     * Stops a running prerun before settings are saved, unless the effective state (own, else
     * channel) allows CL changes.
     */
    protected void stopPrerunIfNecessary() throws UserException {
    	String localState = state;
    	if (localState == null) {
    		localState = ((DataSPCChannel)getParent()).getState();
    	}
    	if (ChannelStates.isChangeCLEnabled(localState)) {
    		return;
    	}
    	
        // Sends function flag 2 for this channel/CKC pair, the same flag updatePrerunStart sends
        // when there is no prerun start.
        SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl(
            (short) 1, (short) 2, (short) 0, 
            "", "", (short) 0, 
            new int[] { getChId() }, new int[] { getCkcId() }, 
            new String[0], new int[0], new int[] {0}, new short[0]);
    }

    /**
     * Saves changes with function flag 1 after stopping any prerun the state does not permit; it
     * mirrors insert but also sends the pending revision.
     */
    public void update() throws UserException {
    	stopPrerunIfNecessary();
        // As in insert, the resolved table is sent, so an inheriting CKC writes its parent's
        // values.
        LimitTable realLimits = getLimits(); // channel limits of inherit flags are set
        // general parameters
        int ch_id = getChId();
        IntHolder ckc_id = new IntHolder(getId());
        short function_flag = 1;
        String ckc_name = getName();
        String ckc_description = getDescription();
        String mail_addr = getEmail();
        String inherit_mail = yesNoString(isInheritEmail());
        // updated is filled by server and returned!
        IntHolder updated = new IntHolder((int) (getUpdated().getTime() / 1000));
        // The holder starts with the last known update time in seconds; the server returns the new
        // time in it.
        String updated_by = getCurrentUser().getLoginName();
        // ckc parameters
        String add_always_to_def = "" + getAddAlwaysToDef();
        short tsg_display_mode = getTsgDisplayMode();
        short ext_cl_mode = getExtClMode();
        short ext_sample_window = getExtSampleWindow();
        short ext_chart_samples = getExtChartSamples();
        int samples_offline = getOwnSamplesOffline();

        String limit_enable = realLimits.getLimitEnableString();
        String eng_limit = realLimits.getEngLimitString();
        String inherit_limits = yesNoString(isInheritLimits());

        String inherit_charts = yesNoString(isInheritCharts());
        String inherit_valuations = yesNoString(isInheritValuations());
        String inherit_routing = yesNoString(isInheritRouting());
        int chart_design_id = -1; // this field is not used
        // As in insert, an empty blob signals an inherited chart setup.
        byte[] chart_setup_blob = isInheritSpcChartSetup() ? new byte[0] : getChartSetupBlob();
        double ext_mv_center = realLimits.getMvCenter();
        double[][] fxsL = realLimits.getFxsLimits();
        double[] ext_mv_lcl = fxsL[0];
        double[] ext_mv_ucl = fxsL[1];
        double[] ext_range_lcl = fxsL[2];
        double[] ext_range_center = fxsL[3];
        double[] ext_range_ucl = fxsL[4];
        double[] ext_sigma_lcl = fxsL[5];
        double[] ext_sigma_center = fxsL[6];
        double[] ext_sigma_ucl = fxsL[7];

        double[] mv_lal = fxsL[8];
        double[] mv_ual = fxsL[9];
        double[] range_lal = fxsL[10];
        double[] range_ual = fxsL[11];
        double[] sigma_lal = fxsL[12];
        double[] sigma_ual = fxsL[13];

        Limit lim = realLimits.getRawLimit();
        double ext_raw_lcl = lim.getLow();
        double ext_raw_center = lim.getNominal();
        double ext_raw_ucl = lim.getHigh();
        lim = realLimits.getEwmaMvLimit();
        double ext_ewma_mv_lcl = lim.getLow();
        double ext_ewma_mv_center = lim.getNominal();
        double ext_ewma_mv_ucl = lim.getHigh();
        lim = realLimits.getMaMvLimit();
        double ext_ma_mv_lcl = lim.getLow();
        double ext_ma_mv_center = lim.getNominal();
        double ext_ma_mv_ucl = lim.getHigh();
        lim = realLimits.getEwmaSLimit();
        double ewma_s_lcl = lim.getLow();
        double ewma_s_center = lim.getNominal();
        double ewma_s_ucl = lim.getHigh();
        lim = realLimits.getEwmaRLimit();
        double ewma_r_lcl = lim.getLow();
        double ewma_r_center = lim.getNominal();
        double ewma_r_ucl = lim.getHigh();
        lim = realLimits.getMsMvLimit();
        double ext_ms_mv_lcl = lim.getLow();
        double ext_ms_mv_center = lim.getNominal();
        double ext_ms_mv_ucl = lim.getHigh();
        double ext_mv_sigma_e = realLimits.getMvSigmaE();
        double ext_mv_sigma_l = realLimits.getMvSigmaL();
        double ext_mv_sigma_tot = realLimits.getMvSigmaTot();
        double ext_ms_mv_sigma = realLimits.getMsMvSigma();
        double sigma_of_s = realLimits.getSigmaOfS();
        double sigma_of_r = realLimits.getSigmaOfR();
        double mv_lcl_offset = realLimits.getMvLclOffset();
        double mv_ucl_offset = realLimits.getMvUclOffset();
        double ewma_lcl_offset = realLimits.getEwmaLclOffset();
        double ewma_ucl_offset = realLimits.getEwmaUclOffset();
        double ma_mv_lcl_offset = realLimits.getMaMvLclOffset();
        double ma_mv_ucl_offset = realLimits.getMaMvUclOffset();
        lim = realLimits.getRawAlarm();
        double raw_lal = lim.getLow();
        double raw_ual = lim.getHigh();

        String inherit_ext_spec = yesNoString(isInheritExtSpec());
        double ext_spec_lower = getExtSpec().getLsl();
        double ext_spec_upper = getExtSpec().getUsl();
        String ext_spec_lim_enable = getExtSpec().getLimitEnableStr();
        
        String inh_fixed_scale_lim = yesNoString(isInheritScaleLimits());
        String fixed_scale_limits = getFixedScaledLimits();
        
        // The reset date is read through the getter, which fetches details first.
        int reset_date = (int) (getResetDate().getTime() / 1000);
        
        short cl_origin = getClOrigin();
        short prerun_length = isInheritPrerunLength() ? -1 : getPrerunLength();
        String cl_in_prerun = getClInPrerun().getLetter();
        String send_prerun_mail = isInheritSendPrerunMail() ? SendPrerunMail.INHERIT.getLetter() : getSendPrerunEmail().getLetter();
        // Update always sends 1 here; a changed prerun start is sent separately through
        // updatePrerunStart (see doPaste).
        int prerun_start = 1;
        String autostart_prerun = isInheritAutostartPrerun() ? AutostartPrerun.INHERIT.getLetter() : getAutostartPrerun().getLetter();
        
        // getOwnDigits keeps -1 for inherited digits.
        short digits_ = getOwnDigits();

        String qcc_warn_flags = getQccWarnFlags();
        short recnum_ckc_key = (short) ckckeyList.size();
        short recnum_routing = (short) (isInheritRouting() ? 0 : getRouting().size());
        short recnum_charts = (short) (isInheritCharts() ? 0 : getChartDisplayRules().size());
        short recnum_valuations = (short) getValuations().size();
        short recnum_events = (short)0;
        short use_fxs = (short) (realLimits.isUseFxs() ? 1 : 0);
        // Unlike insert, the sample sizes are passed as int.
        int normal_sample_size = realLimits.getNormalSampleSize();
        int min_sample_size = realLimits.getMinSampleSize();
        int max_sample_size = realLimits.getMaxSampleSize();
        short limit_table_size = (short) realLimits.getLimitTableSize();

        // arrays 
        short[] exkey_id = new short[recnum_ckc_key];
        String[] exkey_value = new String[recnum_ckc_key];
        String[] routing_address = new String[recnum_routing];
        short[] routing_nr = new short[recnum_routing];
        int[] chart_type_id = new int[recnum_charts];
        int[] display_rule = new int[recnum_charts];
        int[] val_type_id = new int[recnum_valuations];
        short[] val_nr = new short[recnum_valuations];
        String[] viol_comment_flag = new String[recnum_valuations];
        String[] viol_mailaddr = new String[recnum_valuations];
        String[] val_parameter = new String[recnum_valuations];
        short[] recnum_val_events = new short[recnum_valuations];
        String st = getState();
        String ch_state;
        if (st == null) {
            ch_state = "";
        } else {
            ch_state = st;
        }

        int collect_interval = getCollInterval();
        
		// revision parameters
        processRevisionInfo();
		// Revision type 1 is a deep revision, 2 a shallow one, 0 none.
		short revision_type = newRev != null ? (newRev.isDeep() ? (short)1 : (short)2) : (short)0;
		String revision_comment = newRev != null ? newRev.getComment() : "";
		short changes_count = newRev != null ? (short)newRev.getChangeIds().length : (short)0;
		short[] change_id = newRev != null ? newRev.getChangeIds() : new short[changes_count];
        // The pending revision is cleared before the server call, so it is gone even if the call
        // throws.
        newRev = null;
        revs = null;

        // fill arrays
        // key list
        for (int i = 0; i < recnum_ckc_key; i++) {
            DataCKCkey dck = ckckeyList.get(i);
            exkey_id[i] = dck.getId();
            exkey_value[i] = dck.getFilter();
        }
        // routing list
        for (int i = 0; i < recnum_routing; i++) { 
            DataRouting drs = getRouting().get(i);
            routing_address[i] = drs.getRoutingAddress();
            routing_nr[i] = drs.getRoutingNr();
        }
        // charts list
        for (int i = 0; i < recnum_charts; i++) {
            DataChartSetup dcs = getChartDisplayRules().get(i);
            chart_type_id[i] = dcs.getId();
            display_rule[i] = dcs.getDisplayRule();
        }
        // valuations
        int eventSize = 0;
        // The event count is summed from the field, matching how convertValuationClassToServer
        // walks getValuations.
        for (int i=0;i<valuations.size();i++) {
            eventSize += valuations.get(i).getEventList().size();
        }
        recnum_events = (short)eventSize;
        int[] ca_id = new int[recnum_events];
        int[] tsg_id = new int[recnum_events];
        int[] alarm_id = new int[recnum_events];
        short[] event_nr = new short[recnum_events];
        convertValuationClassToServer(val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, recnum_val_events, event_nr, ca_id, tsg_id, alarm_id);

        // Same positional signature as in insert; the group order must not change.
        SpaceServersWrapper.getAppServer().getFunctions().w_spc_ckc_sdt(function_flag, ch_id, ckc_id, // general
                ckc_name, ckc_description, updated, updated_by, add_always_to_def, tsg_display_mode, ext_cl_mode, // selection general
                ext_sample_window, ext_chart_samples, inherit_limits, inherit_charts, inherit_valuations, inherit_routing, // inherit infos
                chart_design_id, chart_setup_blob, limit_enable, eng_limit, // chart design
                ext_mv_center, ext_raw_lcl, ext_raw_center, ext_raw_ucl, // mv/raw
                ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl, ext_ma_mv_lcl, ext_ma_mv_center,
                ext_ma_mv_ucl, // ewma/mw
                ewma_s_lcl, ewma_s_center, ewma_s_ucl, ewma_r_lcl, ewma_r_center, ewma_r_ucl, // ewma
                ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl, // ms/mv
                ext_mv_sigma_e, ext_mv_sigma_l, ext_mv_sigma_tot, ext_ms_mv_sigma, sigma_of_s, sigma_of_r, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,
                ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset, // cl offsets 
                raw_lal, raw_ual, // raw alarm
                inherit_ext_spec, ext_spec_lower, ext_spec_upper, ext_spec_lim_enable, // ext spec limits
                reset_date, cl_origin, prerun_length, cl_in_prerun, // ckc reset ..
                digits_, send_prerun_mail, prerun_start, autostart_prerun, qcc_warn_flags, mail_addr, inherit_mail, collect_interval, // prerun ..
                ch_state, // ckc_state
                inh_fixed_scale_lim, fixed_scale_limits, 
                samples_offline,
                // counters
                recnum_ckc_key, recnum_routing, recnum_charts, recnum_valuations, recnum_events, // number of following flexible list items
                // ewma
                use_fxs, normal_sample_size, min_sample_size, max_sample_size, limit_table_size, // ewma simple cl: sample infos
                // revision parameters
                revision_type, revision_comment, changes_count, 
                // key list
                exkey_id, exkey_value, // key list
                // routing list
                routing_address, routing_nr, // routing list
                // charts list
                chart_type_id, display_rule, // charts list
                // valuations
                val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, // valuations
                // events in valuations
                recnum_val_events, ca_id, tsg_id, alarm_id, event_nr, // valuations
                // ewma and ma limits in ewma form
                ext_mv_lcl, ext_mv_ucl, ext_range_lcl, ext_range_center, ext_range_ucl, ext_sigma_lcl, ext_sigma_center, ext_sigma_ucl, mv_lal, mv_ual,
                sigma_lal, sigma_ual, range_lal, range_ual, change_id);
        // Stores the server's new update time (seconds to milliseconds).
        setUpdated(new Date(updated.value * 1000L));
        setUpdatedBy(getCurrentUser().getLoginName());
        setOwner(((IOwnedObject) getParent()).getOwner());
        setDivision(((IOwnedObject) getParent()).getDivision());
    }

    /**
     * Adjusts the pending revision: a revision that only resets the moving chart and/or records a
     * prerun is marked not available, and any reset gets the reset dialog's auto comment appended.
     */
    void processRevisionInfo() {
        if (newRev != null) {
            short cid[] = newRev.getChangeIds();
            short idRD = DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.RD);
            short idPR = DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.PR);
            
            
            // Matches exactly one change of RD or PR, or exactly the two of them in either order.
            if ((cid.length == 1 && (cid[0] == idRD || cid[0] == idPR)) ||
        		(cid.length == 2 && (cid[0] == idRD && cid[1] == idPR || cid[1] == idRD && cid[0] == idPR))) {
        		newRev.setAvailable("N");
        	}
            

            // Sorting enables the binary search for the reset-date id.
            Arrays.sort(cid);
            if (Arrays.binarySearch(cid, idRD) > -1) {
                // The appended text is built from the current resetDate.
                newRev.setComment(newRev.getComment() + ResetMovingChartDialog.getAutoComment(resetDate));
                
            }
        }
    }    
    
    /**
     * Loads the CKC details from the server unless they are already cached. A previously set revision id is
     * used for this fetch only.
     */
    public void fetchDetails() throws UserException {
        // Loads all CKC details in one server call and copies them into the fields; a cached
        // object is left untouched.
        if (isDetailsCached())
            return;

        int ch_id = getChId();
        int ckc_id = getId();
        // The revision id selects which revision to load, and it is reset right away so later
        // fetches load the current state.
        short revision_id = currentRevId;
        currentRevId = 0; // reset current revision, it is used only for the first fetch operation
        String inp_owner = getCurrentUser().getLoginName();
        // Read divisions are taken from a fresh DataSPCChannel.
        int[] inp_perm_domain_id = (new DataSPCChannel()).getReadDivisions();

        StringHolder ckc_name = new StringHolder();
        StringHolder ckc_description = new StringHolder();
        StringHolder mail_addr = new StringHolder();
        StringHolder inherit_mail = new StringHolder();
        StringHolder author = new StringHolder();
        IntHolder created = new IntHolder();
        IntHolder updated = new IntHolder();
        StringHolder updated_by = new StringHolder();
        StringHolder add_always_to_def = new StringHolder();
        ShortHolder tsg_display_mode = new ShortHolder();
        ShortHolder ext_cl_mode = new ShortHolder();
        ShortHolder ext_sample_window = new ShortHolder();
        ShortHolder ext_chart_samples = new ShortHolder();
        IntHolder samples_offline = new IntHolder();
        StringHolder inherit_limits = new StringHolder();
        StringHolder inherit_charts = new StringHolder();
        StringHolder inherit_valuations = new StringHolder();
        StringHolder inherit_routing = new StringHolder();
        IntHolder chart_design_id = new IntHolder();
        StringHolder limit_enable = new StringHolder();
        StringHolder eng_limit = new StringHolder();
        
        DoubleHolder ext_mv_center = new DoubleHolder();
        double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_center = new double_sequenceHolder(); 
        double_sequenceHolder ext_sigma_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_range_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_range_center = new double_sequenceHolder();
        double_sequenceHolder ext_range_ucl = new double_sequenceHolder(); 
        double_sequenceHolder mv_lal = new double_sequenceHolder(); 
        double_sequenceHolder mv_ual = new double_sequenceHolder(); 
        double_sequenceHolder sigma_lal = new double_sequenceHolder(); 
        double_sequenceHolder sigma_ual = new double_sequenceHolder(); 
        double_sequenceHolder range_lal = new double_sequenceHolder(); 
        double_sequenceHolder range_ual = new double_sequenceHolder(); 
        
        DoubleHolder ext_raw_lcl = new DoubleHolder();
        DoubleHolder ext_raw_center = new DoubleHolder();
        DoubleHolder ext_raw_ucl = new DoubleHolder();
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
        
        DoubleHolder ext_mv_sigma_e = new DoubleHolder();
        DoubleHolder ext_mv_sigma_l = new DoubleHolder();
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
        
        DoubleHolder raw_lal = new DoubleHolder(); 
        DoubleHolder raw_ual = new DoubleHolder();
        StringHolder inherit_ext_spec = new StringHolder();
        DoubleHolder ext_spec_lower = new DoubleHolder();
        DoubleHolder ext_spec_upper = new DoubleHolder();
        StringHolder ext_spec_lim_enable = new StringHolder();
        
        IntHolder reset_date = new IntHolder();
        
        ShortHolder cl_origin = new ShortHolder();
        ShortHolder prerun_length = new ShortHolder();
        StringHolder cl_in_prerun = new StringHolder();
        StringHolder send_prerun_mail = new StringHolder();
        IntHolder prerun_start = new IntHolder();
        StringHolder autostart_prerun = new StringHolder();
        
        ShortHolder digits_ = new ShortHolder();
        StringHolder qcc_warn_flags = new StringHolder();
        ShortHolder recnum_ckc_key = new ShortHolder();
        ShortHolder recnum_routing = new ShortHolder();
        ShortHolder recnum_charts = new ShortHolder();
        ShortHolder recnum_valuations = new ShortHolder();
        ShortHolder recnum_events = new ShortHolder();
        octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
        StringHolder ch_state = new StringHolder();
        IntHolder collect_interval = new IntHolder();
        ShortHolder normalize_type = new ShortHolder();
        StringHolder inh_fixed_scale_lim = new StringHolder();
        StringHolder fixed_scale_limits = new StringHolder();
        ShortHolder use_fxs = new ShortHolder();
        IntHolder normal_sample_size = new IntHolder();
        IntHolder min_sample_size = new IntHolder();
        IntHolder max_sample_size = new IntHolder();
        ShortHolder limit_table_size = new ShortHolder();
        StringHolder del = new StringHolder();
        IntHolder del_date = new IntHolder();

        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder exkey_value = new string_sequenceHolder();
        string_sequenceHolder routing_address = new string_sequenceHolder();
        short_sequenceHolder routing_nr = new short_sequenceHolder();
        long_sequenceHolder chart_type_id = new long_sequenceHolder(); 
        long_sequenceHolder display_rule = new long_sequenceHolder(); 
        short_sequenceHolder val_nr = new short_sequenceHolder();
        long_sequenceHolder val_type_id = new long_sequenceHolder();
        string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
        string_sequenceHolder viol_mailaddr = new string_sequenceHolder();
        string_sequenceHolder val_parameter = new string_sequenceHolder();
        short_sequenceHolder recnum_val_events = new short_sequenceHolder();
        short_sequenceHolder event_nr = new short_sequenceHolder();
        long_sequenceHolder ca_id = new long_sequenceHolder();
        long_sequenceHolder tsg_id = new long_sequenceHolder();
        long_sequenceHolder alarm_id = new long_sequenceHolder();
        
        // All holders are filled by the server; the argument order must match its signature
        // exactly.
        SpaceServersWrapper.getAppServer().getFunctions().w_spc_ckc_gdt(ch_id, ckc_id, revision_id, inp_owner, (short) inp_perm_domain_id.length,
                ckc_name, ckc_description, author, created, updated, updated_by, add_always_to_def, tsg_display_mode, ext_cl_mode, ext_sample_window, 
                ext_chart_samples, inherit_limits, inherit_charts, inherit_valuations, inherit_routing, chart_design_id, chart_setup_blob, 
                limit_enable, eng_limit, ext_mv_center, ext_raw_lcl, ext_raw_center, ext_raw_ucl,
                ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl, ext_ma_mv_lcl, ext_ma_mv_center, ext_ma_mv_ucl, ewma_s_lcl, ewma_s_center, ewma_s_ucl, 
                ewma_r_lcl, ewma_r_center, ewma_r_ucl, ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl,
                ext_mv_sigma_e, ext_mv_sigma_l, ext_mv_sigma_tot, ext_ms_mv_sigma, sigma_of_s, sigma_of_r, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,
                ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,
                raw_lal, raw_ual, inherit_ext_spec, ext_spec_lower, ext_spec_upper, ext_spec_lim_enable, 
                reset_date, cl_origin, prerun_length, cl_in_prerun, digits_, 
                send_prerun_mail, prerun_start, autostart_prerun, qcc_warn_flags, mail_addr, inherit_mail, 
                collect_interval, ch_state, normalize_type, inh_fixed_scale_lim, fixed_scale_limits, samples_offline, recnum_ckc_key, recnum_routing, 
                recnum_charts, recnum_valuations, recnum_events, use_fxs, normal_sample_size, min_sample_size, max_sample_size, limit_table_size,
                del, del_date, inp_perm_domain_id, exkey_id, exkey_value,  
                routing_address, routing_nr, chart_type_id, display_rule, val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, 
                recnum_val_events, ca_id, tsg_id, alarm_id, event_nr,
                ext_mv_lcl, ext_mv_ucl, ext_range_lcl, ext_range_center, ext_range_ucl, ext_sigma_lcl, ext_sigma_center, ext_sigma_ucl, mv_lal, mv_ual,
                sigma_lal, sigma_ual, range_lal, range_ual);

        // general
        setName(ckc_name.value);
        
        // Digits are applied here and again after the prerun settings.
        setDigits(digits_.value);
        setDescription(ckc_description.value);
        setEmail(mail_addr.value);
        setInheritEmail(boolFromYesNo(inherit_mail.value));
        setCreated(new Date(created.value * 1000L));
        setUpdated(new Date(updated.value * 1000L));
        setUpdatedBy(updated_by.value);
        setAuthor(author.value);
        setOwner(((IOwnedObject) getParent()).getOwner());
        setDivision(((IOwnedObject) getParent()).getDivision());
        // ckc parameters
        setAddAlwaysToDef(add_always_to_def.value.charAt(0));
        setTsgDisplayMode(tsg_display_mode.value);
        setExtClMode(ext_cl_mode.value);
        setExtSampleWindow(ext_sample_window.value);
        setExtChartSamples(ext_chart_samples.value);
        setSamplesOffline(samples_offline.value);
        
        // For attributive parameters the enable string is passed through
        // disableLimitsIfAttributive before it is stored.
        String newLimEn = LimitTable.disableLimitsIfAttributive(isAttributive(), limit_enable.value);
        limits.setLimitEnable(newLimEn);
        limits.setEngLimit(eng_limit.value);

        // Inherit flags arrive as yes/no strings.
        setInheritLimits(boolFromYesNo(inherit_limits.value));
        setInheritCharts(boolFromYesNo(inherit_charts.value));
        setInheritValuations(boolFromYesNo(inherit_valuations.value));
        setInheritRouting(boolFromYesNo(inherit_routing.value));
        setInheritScaleLimits(boolFromYesNo(inh_fixed_scale_lim.value));
        setFixedScaledLimits(fixed_scale_limits.value);
        
        chartDesignId = -1; // this field is not used
        // The stat setup is a clone of the parent's, fetched with its details.
        statSetup = getParentStatSetup();
        // The blob holder from the server is not applied; null goes to setChartSetupBlob.
        setChartSetupBlob(null);

        // A negative length from the server means inherit; otherwise the field is set directly,
        // because setPrerunLength would ignore it while still inheriting.
        if (prerun_length.value < 0) {
            setInheritPrerunLength(true);
        } else {
            setInheritPrerunLength(false);
            this.prerunLength = prerun_length.value;
        }
        setClInPrerun(CLInPrerun.getValueOf(cl_in_prerun.value));

        // Tri-state letter: INHERIT sets the inherit flag, otherwise the boolean is YES or not.
        SendPrerunMail spm = SendPrerunMail.getValueOf(send_prerun_mail.value);
        if (spm == SendPrerunMail.INHERIT) {
            setInheritSendPrerunMail(true);
        } else {
            setInheritSendPrerunMail(false);
            setSendPrerunMail(spm == SendPrerunMail.YES);
        }

        // A start of 0 seconds means no prerun start.
        if (prerun_start.value != 0)
            setPrerunStart(new Date(prerun_start.value * 1000L));
        else
            setPrerunStart(null);
        // Same tri-state handling as the prerun mail setting.
        AutostartPrerun asp = AutostartPrerun.getValueOf(autostart_prerun.value);
        if (asp == AutostartPrerun.INHERIT) {
            setInheritAutostartPrerun(true);
        } else {
            setInheritAutostartPrerun(false);
            setAutostartPrerun(asp == AutostartPrerun.YES);
        }
        
        setDigits(digits_.value);
        
        setQccWarnFlags(qcc_warn_flags.value);

        // Key entries are rebuilt from the parallel id/value arrays.
        List<DataCKCkey> ckckeys = new CamVector();
        for (int j = 0; j < recnum_ckc_key.value; j++) {
            ckckeys.add(new DataCKCkey(exkey_id.value[j],exkey_value.value[j]));
        }
        setCkckeyList(ckckeys);

        // With more than one table row, the index is normal minus minimum sample size, for example
        // 5 - 2 = 3, and falls back to 0 when outside the mv ucl array.
        int normalSampleSizeIdx = 0; // Assume all ranges for a Channel are the same
        if (limit_table_size.value > 1) {
            normalSampleSizeIdx = normal_sample_size.value - min_sample_size.value;

            // Guards against a negative index or one past the returned row count.
            if (normalSampleSizeIdx < 0 || normalSampleSizeIdx >= ext_mv_ucl.value.length) {
                normalSampleSizeIdx = 0;
            }
        }
        
        // limits
        limits.setEwmaMvLimit(ext_ewma_mv_lcl.value, ext_ewma_mv_center.value, ext_ewma_mv_ucl.value);
        limits.setMaMvLimit(ext_ma_mv_lcl.value, ext_ma_mv_center.value, ext_ma_mv_ucl.value);
        limits.setEwmaSLimit(ewma_s_lcl.value, ewma_s_center.value, ewma_s_ucl.value);
        limits.setEwmaRLimit(ewma_r_lcl.value, ewma_r_center.value, ewma_r_ucl.value);
        limits.setMsMvLimit(ext_ms_mv_lcl.value, ext_ms_mv_center.value, ext_ms_mv_ucl.value);
        limits.setMvSigmaE(ext_mv_sigma_e.value);
        limits.setMvSigmaL(ext_mv_sigma_l.value);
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
        // A fresh ExternalSpec replaces the old one instead of being updated.
        extSpec = new ExternalSpec(ext_spec_lower.value, ext_spec_upper.value, ext_spec_lim_enable.value);
        
        inheritExtSpec = boolFromYesNo(inherit_ext_spec.value);
        
        // Passes the stat setup fetched from the parent into the limit table.
        limits.setChartDesignInfo(statSetup);
        
        // reset date
        this.resetDate = new Date(reset_date.value * 1000L);
        // routing 
        List<DataRouting> tmpList = new CamVector(recnum_routing.value);
        // Routing entries keep the server order.
        for (int i = 0; i < recnum_routing.value; i++) {
            DataRouting drs = new DataRouting(routing_nr.value[i], routing_address.value[i]);
            tmpList.add(drs);
        }
        setRouting(tmpList);
        
        // chart display rules (chart type set/selection)
        List<DataChartSetup> tmpCharts = new CamVector();
        for (int i = 0; i < recnum_charts.value; i++) {
            DataChartSetup dcs = new DataChartSetup(chart_type_id.value[i], display_rule.value[i]);
            tmpCharts.add(dcs);
        }
        // initOrCompleteCharts works on the list before it is stored as the display rules.
        SpaceChart.initOrCompleteCharts(tmpCharts);
        setChartDisplayRules(tmpCharts);
        
        // valuations
        convertValuationServerToClass(recnum_valuations.value, val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, recnum_val_events, event_nr,  ca_id, tsg_id, alarm_id);
        
        // The use-fxs flag is always taken from the parent channel's limits, not from the CKC's
        // own data.
        limits.setUseFxs(((DataSPCChannel) getParent()).getLimits().isUseFxs()); // from channel !!!
        limits.setNormalSampleSize(normal_sample_size.value);
        limits.setMinSampleSize(min_sample_size.value);
        limits.setMaxSampleSize(max_sample_size.value);
        
        // The mv, range, sigma and raw limits are set after the sample sizes.
        double mv_center = ext_mv_center.value;
        limits.setMvLimit(ext_mv_lcl.value, mv_center, ext_mv_ucl.value);
        limits.setMvAlarm(mv_lal.value, mv_ual.value);
        limits.setRangeLimit(ext_range_lcl.value, ext_range_center.value, ext_range_ucl.value);
        limits.setRangeAlarm(range_lal.value, range_ual.value);
        limits.setSigmaLimit(ext_sigma_lcl.value, ext_sigma_center.value, ext_sigma_ucl.value);
        limits.setSigmaAlarm(sigma_lal.value, sigma_ual.value);
        limits.setRawLimit(ext_raw_lcl.value, ext_raw_center.value, ext_raw_ucl.value);
        limits.setRawAlarm(raw_lal.value, raw_ual.value);
        
        try {
			// A calculation failure is only logged; loading goes on with the limits as read.
			limits.calculateAsymptoticLimits();
		} catch (NrException e) {
			log4j.warn("", e); //$NON-NLS-1$
		}
        
		// Stored raw, so -1 from the server keeps the interval inherited.
		setCollInterval(collect_interval.value);
		
		// An empty state string means the CKC follows its channel (null).
		if (ch_state.value.length() > 0) {
			setState(ch_state.value);
		} else {
			setState(null);
		}

		// The delete flag arrives as yes/no; the delete time in seconds is kept only when set.
		if (boolFromYesNo(del.value)) {
			setDeleted(true);
			setDeleteDate(new Date(del_date.value * 1000L));
		} else {
			setDeleted(false);
			setDeleteDate(null);
		}
        // Marked cached only after all fields are set, so an exception above leaves the object
        // uncached for the next attempt.
        setDetailsCached(true);
    }

    /**
     * Flattens the valuations into the server arrays the caller sized: each valuation gets number
     * i+1, and all events share one running index k. Two valuations with 2 and 1 events give k =
     * 0,1,2 and event numbers 1,2,1.
     */
    protected void convertValuationClassToServer(int[] pId, short[] pNr, String[] pCommentFlag, String[] pMailAddr, String[] pParam, 
            short[] pNumEvent, short[] pNrEvent, int[] pCaId, int[] pTsgId, int[] pAlarmId) {
        short k = 0;
        for (int i = 0; i < pId.length; i++) {
            ValuationsManager.AbstractValuation dvs = getValuations().get(i);
            pId[i] = dvs.getId();
            // Valuation numbers are 1-based positions in the list.
            pNr[i] = (short) (i+1);
            pCommentFlag[i] = yesNoString(dvs.isCommentRequest());
            pMailAddr[i] = dvs.getMailAddress();
            // The "OFF|" prefix tells the server not to send the chart;
            // convertValuationServerToClass strips it again.
            pParam[i] = (dvs.isSendChart() ? "" : "OFF|") + dvs.getParametersForServer();
            List<DataValuationEvent> tmpVec = dvs.getEventList();
            // Event counts per valuation let the server split the flat event arrays.
            pNumEvent[i] = (short) tmpVec.size();
            for (int j=0;j<tmpVec.size();j++) {
                DataValuationEvent tmpEvent = tmpVec.get(j);
                pNrEvent[k] = (short)(j+1);
                // Only the id of the event's own type is filled; the two others get -1. Any other
                // type leaves all three at 0.
                switch (tmpEvent.getType()) {
                    case DataValuationEvent.TYPE_CA : // corrective action
                        pCaId[k] = tmpEvent.getId();
                        pTsgId[k] = -1;
                        pAlarmId[k] = -1;
                        break;
                    case DataValuationEvent.TYPE_TSG : // TSG
                        pTsgId[k] = tmpEvent.getId();
                        pAlarmId[k] = -1;
                        pCaId[k] = -1;
                        break;
                    case DataValuationEvent.TYPE_ALARM : // alarm
                        pAlarmId[k] = tmpEvent.getId();
                        pCaId[k] = -1;
                        pTsgId[k] = -1;
                        break;
                }
                k++;
            }
        }
    }
    
    /**
     * Rebuilds the valuations from the flat server arrays: pNumEvent[i] events are taken for
     * valuation i, continuing the shared index k.
     */
    protected void convertValuationServerToClass(short pValNum, long_sequenceHolder pId, short_sequenceHolder pNr, string_sequenceHolder pCommentFlag,
            string_sequenceHolder pMailAddr, string_sequenceHolder pParam, short_sequenceHolder pNumEvent, short_sequenceHolder pNrEvent, 
            long_sequenceHolder pCaId, long_sequenceHolder pTsgId, long_sequenceHolder pAlarmId) {
        List<ValuationsManager.AbstractValuation> v = new CamVector();
        int k = 0;
        for (int i = 0; i < pValNum; i++) {
            List<DataValuationEvent> eventsTmp = new CamVector();
            for (int j=0;j<pNumEvent.value[i];j++) {
                DataValuationEvent tmpEvent = new DataValuationEvent();    
                tmpEvent.setNr(pNrEvent.value[k]);
                // The type is the first positive id in the order corrective action, TSG, alarm;
                // with both others not positive the event is an alarm.
                if (pCaId.value[k] > 0) {
                    tmpEvent.setType(DataValuationEvent.TYPE_CA);
                    tmpEvent.setId(pCaId.value[k]);
                } else if (pTsgId.value[k] > 0) {
                    tmpEvent.setType(DataValuationEvent.TYPE_TSG);
                    tmpEvent.setId(pTsgId.value[k]);
                } else {
                    tmpEvent.setType(DataValuationEvent.TYPE_ALARM);
                    tmpEvent.setId(pAlarmId.value[k]);	
                }
                eventsTmp.add(tmpEvent);
                k++;
            }
            
            // A parameter "OFF|3;5" gives sendChart false and parameters "3;5"; an empty string or
            // one without the prefix keeps sendChart true.
            boolean pSendChart = pParam.value[i].length() == 0 || !pParam.value[i].startsWith("OFF|");
            String pParamString = pParam.value[i];
            if (!pSendChart) {
                pParamString = pParam.value[i].substring("OFF|".length());
            }
            if (log4j.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Adding valuation to CH/CKC (" + getChId() + "/" + getCkcId() + "): ");
                sb.append(pId.value[i] + "," + pNr.value[i] + "\n");
                log4j.debug(sb.toString());
            }
            // A null result is logged and skipped below, but its events were still consumed from
            // the flat arrays, so k stays aligned.
            ValuationsManager.AbstractValuation aVal = ValuationsManager.getClass(pId.value[i], pNr.value[i], boolFromYesNo(pCommentFlag.value[i]), pSendChart,
                    pMailAddr.value[i], pParamString, new Date(), new Date(), "-", eventsTmp);
            // An unknown valuation id is only logged, and the null result is not added to the
            // list.
            if (aVal == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown valuation id for CH/CKC (");
                sb.append(getChId() + "/" + getCkcId() + "): ");
                sb.append(pId.value[i] + "," + pNr.value[i] + "\n");
                log4j.warn(sb.toString());
                continue;
            }
            v.add(aVal);
        }
        
        setValuations(v);
    }
    
    /**
     * A null list is replaced by an empty one, so the key list is never null.
     */
    public void setCkckeyList(List<DataCKCkey> newCkckeyList) {
        if (newCkckeyList == null)
            this.ckckeyList = new CamVector();
        else
            this.ckckeyList = newCkckeyList;
    }
    
    public List<DataCKCkey> getCkckeyList() {
        return ckckeyList;
    }

    /**
     * Merges the channel's fixed key values and this CKC's key values in key-id order:
     * definedBy[id-1] is 1 for a channel key and 2 for a CKC key. Channel ids 1,3 with values A,C
     * plus CKC id 2 with value B give A,B,C.
     */
    public String[] getAllNonStarExkeyValues() {
        // Sized by the channel's full key name list; every key id must lie between 1 and that
        // length.
        short[] definedBy = new short[getExkeyNames(true).length]; 
        int cnt = 0;
        short[] channelIds = getDataSpcChannel().getAllNonStarExkeyIds(); 
        for (int i = 0; i < channelIds.length; i++) {
            // Both sources are consumed in sequence, so each must already be ordered by id for
            // values to line up.
            definedBy[channelIds[i] - 1] = 1;
            cnt++;
        }
        for (int i = 0; i < ckckeyList.size(); i++) {
            definedBy[ckckeyList.get(i).getId() - 1] = 2;
            cnt++;
        }
        String[] result = new String[cnt];
        cnt = 0;
        int channel = 0;
        int ckc = 0;
        // Walks the ids in ascending order and takes the next value from whichever source defined
        // the id.
        for (int i = 0; i < definedBy.length; i++) {
            if (definedBy[i] == 1) {
                result[cnt] = getDataSpcChannel().getAllNonStarExkeyValues()[channel];
                cnt++;
                channel++;
            } else if (definedBy[i] == 2) {
                result[cnt] = ckckeyList.get(ckc).getFilter();
                cnt++;
                ckc++;
            }
        }
        return result;
    }

    /**
     * Same merge as getAllNonStarExkeyValues, returning the ids instead of the values, in the same
     * order.
     */
    public short[] getAllNonStarExkeyIds() {
        short[] definedBy = new short[getExkeyNames(true).length]; 
        int cnt = 0;
        short[] channelIds = getDataSpcChannel().getAllNonStarExkeyIds(); 
        for (int i = 0; i < channelIds.length; i++) {
            definedBy[channelIds[i] - 1] = 1;
            cnt++;
        }
        for (int i = 0; i < ckckeyList.size(); i++) {
            definedBy[ckckeyList.get(i).getId() - 1] = 2;
            cnt++;
        }
        short[] result = new short[cnt];
        cnt = 0;
        int channel = 0;
        int ckc = 0;
        for (int i = 0; i < definedBy.length; i++) {
            if (definedBy[i] == 1) {
                result[cnt] = getDataSpcChannel().getAllNonStarExkeyIds()[channel++];
                cnt++;
            } else if (definedBy[i] == 2) {
                result[cnt] = ckckeyList.get(ckc++).getId();
                cnt++;
            }
        }

        return result;
    }

    /**
     * Names come from the parent LDS key for each merged id, in the same order as the id list.
     */
    public String[] getExkeyNames() {
        short[] predefIds = getAllNonStarExkeyIds();
    	String[] predefNames = new String[predefIds.length];
	    DataLDS lds = getParentLds();
    	for (int i = 0; i < predefIds.length; i++) {
    		predefNames[i] = lds.getKey(predefIds[i]).getName();
    	}
        return predefNames;
    }

    /**
     * CKCs report no wildcard keys; an empty list is returned each time.
     */
    @Override
    public List<SampleContextData> getWildcardsExkeys() {
        return new ArrayList<SampleContextData>();
    }
    
    /**
     * Key names are those of the channel.
     */
    public String[] getExkeyNames(boolean includeRefOnly) {
        return getDataSpcChannel().getExkeyNames(includeRefOnly);
    }
    
    /**
     * Starts from the channel's keys and replaces each "*" key with the CKC key of the same id; a
     * "*" key that the CKC does not set is left out.
     */
    public List<DataChannelExkey> getExkeyCamVector() {
        List<DataChannelExkey> exKeys = new CamVector();
        DataChannelExkey chKey = null, newKey = null;
        DataCKCkey ckcKey  = null;
        
        List<DataChannelExkey> chExKeys = ((DataSPCChannel) getParent()).getExkeyCamVector();
        for (int i=0;i<chExKeys.size();i++) {
            chKey = chExKeys.get(i);
            // Non-star channel keys are added as the same objects, not copies.
            if (chKey.getFilter().equals("*")) {
                for (int j=0;j<ckckeyList.size();j++) {
                    ckcKey = ckckeyList.get(j);
                    if (chKey.getId() == ckcKey.getId()) {
                        newKey = new DataChannelExkey(ckcKey.getId(), ckcKey.getFilter());
                        exKeys.add(newKey);
                        break;
                    }
                }
                
            } else {
                exKeys.add(chKey);
            }
        } 
        return exKeys;
    }
    
    /**
     * No data keys at the LDS gives an empty array.
     */
    public String[] getDatkeyNames() {
        int j = 0;
        List<DataLDSDatKey> dakeys = getParentLds().getDatKeys();
        int size = dakeys != null ? dakeys.size() : 0;
        String[] s = new String[size];
        if (dakeys != null) {
            for (int i = 0; i < dakeys.size(); i++)
                s[j++] = dakeys.get(i).getName();
        }
        return s;
    }

    /**
     * @return the channel id
     */
    public int getChId() {
        // The channel id is the parent's id; the parent must be a DataSPCChannel.
        return ((DataSPCChannel) getParent()).getId();
    }

    /**
     * @return the ckc id
     */
    public int getCkcId() {
        return getId();
    }

    /**
     * @return the ckc's chid/ckcid pair
     */
    public ChCkcId getChCkcId() {
        return new ChCkcId(getChId(), getCkcId());
    }

    public void setEmail(String anEmail) {
        email = anEmail;
    }

    /**
     * return the ckc email address if any, or the channel one otherwise
     * 
     * @return String
     */
    public String getEmail() {
        // Details are fetched first so the inherit flag is current.
        fetchDetailsExt();
        if (inheritEmail)
            return getParentEmail();
        return email;
    }

    /**
     * @return String
     */
    public String getParentEmail() {
        return getFetchedParent().getEmail();
    }

    public boolean isInheritEmail() {
        fetchDetailsExt();
        return inheritEmail;
    }

    public void setInheritEmail(boolean newInherit) {
        inheritEmail = newInherit;
    }

    public void setAddAlwaysToDef(char newAddAlwaysToDef) {
        addAlwaysToDef = newAddAlwaysToDef;
    }

    public char getAddAlwaysToDef() {
        fetchDetailsExt();
        return addAlwaysToDef;
    }

    public void setTsgDisplayMode(short newTsgDisplayMode) {
        tsgDisplayMode = newTsgDisplayMode;
    }

    public short getTsgDisplayMode() {
        fetchDetailsExt();
        return tsgDisplayMode;
    }

    public void setExtClMode(short newExtClMode) {
        extClMode = newExtClMode;
    }

    public short getExtClMode() {
        fetchDetailsExt();
        return extClMode;
    }
    
    /**
     * An extClMode of 0 counts as ext CL mode; -1 and any other value do not.
     */
    public boolean isExtClMode() {
        return getExtClMode() == 0;
    }

    public void setExtSampleWindow(short newExtSampleWindow) {
        extSampleWindow = newExtSampleWindow;
    }

    public short getExtSampleWindow() {
        fetchDetailsExt();
        return extSampleWindow;
    }

    /**
     * -1 means inherit: a CKC asks its channel, and a channel (this code also runs as
     * DataSPCChannel) asks its LDS.
     */
    public short getExtSampleWindowInherited() {
        fetchDetailsExt();
        if (extSampleWindow == -1) {
            if (this instanceof DataSPCChannel)
                return getParentLds().getExtSampleWindow();
            return ((DataSPCChannel) getParent()).getExtSampleWindowInherited();
        }
        return extSampleWindow;
    }
    
    public void setExtChartSamples(short newExtChartSamples) {
        extChartSamples = newExtChartSamples;
    }

    public short getExtChartSamples() {
        fetchDetailsExt();
        return extChartSamples;
    }
    
    /**
     * Same inheritance chain as the sample window.
     */
    public short getExtChartSamplesInherited() {
        fetchDetailsExt();
        if (extChartSamples == -1) {
            if (this instanceof DataSPCChannel)
                return getParentLds().getExtChartSamples();
            return ((DataSPCChannel) getParent()).getExtChartSamplesInherited();
        }
        return extChartSamples;
    }
    
    /**
     * Returns the raw value, including -1 for inherit; insert and update send this form.
     */
    public int getOwnSamplesOffline() {
        fetchDetailsExt();
        return samplesOffline;
    }
    
    public void setSamplesOffline(int samples_offline) {
        this.samplesOffline = samples_offline;
    }

    /**
     * A sample already in the blob uses its date range directly; otherwise the server places a
     * window around the sample.
     */
    public SpcSelectionInterval getSampleWindow(
    	SampleInfo sampleInfo, DataLdsFolderCache folderCache) throws UserException, SystemException {
        ISampleSelection sampleSelection = getSampleSelection();
        SpcSelectionInterval defaultSi = sampleSelection.getDefaultSelectionInterval(folderCache);
    	// The days bound is negated when handed to SpcSelectionInterval.
    	if (sampleInfo.isSampleInBlob()) {
        	return new SpcSelectionInterval(
        		sampleInfo.getFirstSampleDateInBlob(), 
        		sampleInfo.getSampleDate(), 
        		-defaultSi.getAtMostDays(), 
        		defaultSi.getAtMostSamples(),
        		true);
    	}
    	IntHolder select_from_date = new IntHolder();
    	LongHolder select_from_sample_id = new LongHolder();
    	IntHolder select_to_date = new IntHolder();
    	LongHolder select_to_sample_id = new LongHolder();
    	// Half of the inherited window goes on each side, rounded: 25 gives 13 before and 13
    	// after.
    	short no_samples = getExtSampleWindowInherited();
    	SpaceServersWrapper.getAppServer().getFunctions().
    		i_sample_window(
    			sampleInfo.getSampleId(), sampleInfo.getSampleDate(), 
    			getChId(), getCkcId(), 
    			(short) (int)Math.round(no_samples / 2d), (short) (int)Math.round(no_samples / 2d), 
    			select_from_date, select_from_sample_id, select_to_date, select_to_sample_id);
    	// Logs the window the server returned, with dates converted from seconds.
    	if (log4j.isInfoEnabled()) {
    		StringBuilder sb = new StringBuilder("call i_sample_window for (smpId/chId/ckcId) "); //$NON-NLS-1$
    		sb.append(sampleInfo.getSampleId());
    		sb.append("/"); //$NON-NLS-1$
    		sb.append(getChId());
    		sb.append("/");
    		sb.append(getCkcId());
    		sb.append(" -> ["); //$NON-NLS-1$
    		sb.append(select_from_sample_id.value);
    		sb.append("/"); //$NON-NLS-1$
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss"); //$NON-NLS-1$
    		sb.append(sdf.format(new Date(select_from_date.value * 1000L)));
    		sb.append(" .. ");
    		sb.append(select_to_sample_id.value);
    		sb.append("/"); //$NON-NLS-1$
    		sb.append(sdf.format(new Date(select_to_date.value * 1000L)));
    		sb.append("]"); //$NON-NLS-1$
    		log4j.info(sb.toString());
    	}
    	// The server dates are in seconds.
    	return new SpcSelectionInterval(select_from_date.value, select_to_date.value, 
    			-defaultSi.getAtMostDays(), defaultSi.getAtMostSamples(), true);
    }
    
    /**
     * Resolves -1 in order: CKC, channel, LDS folder, then LDS.
     */
    public int getSamplesOffline() {
        fetchDetailsExt();
        if (samplesOffline == -1) {
            if (this instanceof DataSPCChannel) {
                int samplesOfflineInherited = getParentLdsFolder().getSamplesOffline();
                if (samplesOfflineInherited == -1)
                    samplesOfflineInherited = getParentLds().getSamplesOffline();
                return samplesOfflineInherited;
            } else {
                return getChannel().getSamplesOffline();
            }
        }
        return samplesOffline;
    }
    
    /**
     * The most samples value is the resolved offline sample count.
     */
    public int getMostSamples() {
        return getSamplesOffline();
    }
    
    
    /***************************************************************************
     * cached LDS parameters
     **********************************************************************************/
    public void setLimitEnable(boolean[] newLimitEnable) {
        // The setter writes to the CKC's own table, while the getter below reads the resolved one,
        // so changes are lost from view while limits are inherited.
        limits.setLimitEnable(newLimitEnable);
    }

    public boolean[] getLimitEnable() {
        return getLimits().getLimitEnable();
    }

    public void setLimitEnableAt(short pIndex, boolean value) {
        limits.setLimitEnableAt(pIndex, value);
    }

    public boolean isLimitEnableAt(short pIndex) {
        return getLimits().isLimitEnableAt(pIndex);
    }

    public void setInheritLimits(boolean newInheritLimits) {
        inheritLimits = newInheritLimits;
    }

    public boolean isInheritLimits() {
        fetchDetailsExt();
        return inheritLimits;
    }

    public void setInheritCharts(boolean newInheritCharts) {
        inheritCharts = newInheritCharts;
    }

    public boolean isInheritCharts() {
        fetchDetailsExt();
        return inheritCharts;
    }
    
    /**
     * Unlike most flags, this one does not trigger a fetch.
     */
    public boolean isInheritScaleLimits() {
        return inheritScaleLimits;
    }
    
    public void setInheritScaleLimits(boolean newInheritScaleLimits) {
        inheritScaleLimits = newInheritScaleLimits;
    }
    
    public void setInheritValuations(boolean newInheritValuations) {
        inheritValuations = newInheritValuations;
    }

    public boolean isInheritValuations() {
        fetchDetailsExt();
        return inheritValuations;
    }

    public void setInheritRouting(boolean newInheritRouting) {
        inheritRouting = newInheritRouting;
    }

    public boolean isInheritRouting() {
        fetchDetailsExt();
        return inheritRouting;
    }

    /**
     * -1 means the design is inherited from the parent.
     */
    public boolean isInheritChartDesignId() {
        return chartDesignId == -1;
    }

    /**
     * Returns the parent's stat setup id while inherited.
     */
    public int getChartDesignId() {
        return chartDesignId == -1 ? getParentChartDesignId() : chartDesignId;
    }

    DataSpaceStatSetup getParentStatSetup() {
        DataSPCChannel spcChannel = (DataSPCChannel) getParent();
        spcChannel.fetchDetailsExt();
        // Returns a clone, so changes do not reach the channel's setup.
        return spcChannel.getStatSetup().clone();
    }
    
    public int getParentChartDesignId() {
        return getParentStatSetup().getSetupId();
    }
    
    /**
     * Deserializes with the basic chart properties and the LDS key and data-key names.
     */
    void setChartSetupBlob(byte[] newChartSetupBlob) {
        DataLDS dataLds = getParentLds();
        spcChartSetup = SpcChartSetup.getJavaObjectFrom(
            newChartSetupBlob, 
            SpaceProperties.getBasicChartProperties(), 
            dataLds.getExkeyNames(), 
            dataLds.getDakeyNames());
    }
    
    public void setSpcChartSetup(SpcChartSetup aSetup) {
        spcChartSetup = aSetup;
    }
    
    /**
     * Serializes the resolved setup; no setup at all gives an empty array.
     */
    byte[] getChartSetupBlob() {
    	SpcChartSetup localSpcChartSetup = getSpcChartSetup();
        return localSpcChartSetup != null ? localSpcChartSetup.getBytesArray() : new byte[0]; 
    }

    /**
     * Resolves own or parent setup, then sets its displayed charts, fixed scale limits and
     * attributive restrictions on that object itself (the field or the parent's copy) before
     * returning a clone.
     */
    public SpcChartSetup getSpcChartSetup() {
        fetchDetailsExt();
        SpcChartSetup localSpcChartSetup;
        if (isInheritSpcChartSetup()) {
            localSpcChartSetup = getParentSpcChartSetup();
        } else {
            localSpcChartSetup = spcChartSetup;
        }
        // set the displayed charts 
        DataChartSetup.setDisplayedChartsInOfflineSPC(localSpcChartSetup, getChartDisplayRules());
        // set the fixed scale limits
        localSpcChartSetup.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(getFixedScaledLimits()));
        // Charts not suited to attributive or unit parameters are disabled according to the
        // parameter unit.
        localSpcChartSetup.disableNonAttrCharts(isAttributive(), isUnitsChart());
        // Callers receive a clone, so changing it does not touch the stored setup.
        return localSpcChartSetup.clone();
    }    

    public SpcChartSetup getParentSpcChartSetup() {
        return getFetchedParent().getSpcChartSetup();
    }

    /**
     * Details are fetched first because fetchDetails resets the setup.
     */
    public boolean isInheritSpcChartSetup() {
        fetchDetailsExt();
        return spcChartSetup == null;
    }
    
    /**
     * Turning inheritance off seeds the own setup with the parent's resolved setup (already a
     * clone).
     */
    public void setInheritChartSetupBlob(boolean isInherit) {
        if (isInherit)
            spcChartSetup = null;
        else
            spcChartSetup = getFetchedParent().getSpcChartSetup();
    }

    public void setClOrigin(short newClOrigin) {
        clOrigin = newClOrigin;
    }

    public short getClOrigin() {
        fetchDetailsExt();
        return clOrigin;
    }

    public void setClInPrerun(CLInPrerun newClInPrerun) {
        clInPrerun = newClInPrerun;
    }

    public CLInPrerun getClInPrerun() {
        fetchDetailsExt();
        return clInPrerun;
    }

    /**
     * Ignored while the length is inherited; call setInheritPrerunLength(false) first.
     */
    public void setPrerunLength(short newPrerunLength) {
        if (!isInheritPrerunLength())
            this.prerunLength = newPrerunLength;
    }

    /**
     * While inheriting, the parent's length is returned instead of -1.
     */
    public short getPrerunLength() {
        fetchDetailsExt();
        if (isInheritPrerunLength()) {
            return getParentPrerunLength();
        }
        return prerunLength;
    }

    /**
     * Days back come from the navigator properties; at-most-samples is the resolved offline count,
     * with the AT_MOST_SAMPLES restriction.
     */
    public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache folderCache) {
    	int select_from_days = SpaceProperties.getNavigatorProperties().getSelectFromDays();
        SpcSelectionInterval si = new SpcSelectionInterval(0, 0, select_from_days, getSamplesOffline(), true);
        si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
        return si;
    }
    
    public short getParentPrerunLength() {
        return getFetchedParent().getPrerunLength();
    }

    /**
     * Any negative stored length means inherit.
     */
    public boolean isInheritPrerunLength() {
        fetchDetailsExt();
        if (prerunLength < 0)
            return true;
        else
            return false;
    }

    /**
     * Switching to an own length starts from the parent's current length.
     */
    public void setInheritPrerunLength(boolean newInherit) {
        if (newInherit)
            this.prerunLength = -1;
        else
            this.prerunLength = getParentPrerunLength();
    }

    public void setSendPrerunMail(boolean newSendPrerunMail) {
        this.sendPrerunMail = newSendPrerunMail;
    }

    /**
     * Resolves through the fetched parent when inherited.
     */
    public boolean isSendPrerunMail() {
        fetchDetailsExt();
        if (inheritSendPrerunMail)
            return isParentSendPrerunMail();
        return sendPrerunMail;
    }
    
    /**
     * Maps the resolved boolean to the enum used for the server letter.
     */
    public SendPrerunMail getSendPrerunEmail() {
        return SendPrerunMail.getValueOf(isSendPrerunMail());
    }

    public boolean isParentSendPrerunMail() {
        return getFetchedParent().isSendPrerunMail();
    }

    public boolean isInheritSendPrerunMail() {
        fetchDetailsExt();
        return inheritSendPrerunMail;
    }

    public void setInheritSendPrerunMail(boolean newInherit) {
        inheritSendPrerunMail = newInherit;
    }
    
    public void setAutostartPrerun(boolean newAutostartPrerun) {
        this.autostartPrerun = newAutostartPrerun;
    }

    /**
     * An own autostart setting only holds if the LDS does not disable prerun.
     */
    public boolean isAutostartPrerun() {
        if (isInheritAutostartPrerun())
            return isParentAutostartPrerun();
        return autostartPrerun && !getFetchedLDS().isDisablePrerun();
    }
    
    public AutostartPrerun getAutostartPrerun() {
        return AutostartPrerun.getValueOf(isAutostartPrerun());
    }

    public boolean isParentAutostartPrerun() {
        // The parent is cast to DataCKC, so the channel's version of this method decides.
        return ((DataCKC) getParent()).isAutostartPrerun();
    }

    public boolean isInheritAutostartPrerun() {
        return inheritAutostartPrerun;
    }

    public void setInheritAutostartPrerun(boolean newInherit) {
        inheritAutostartPrerun = newInherit;
    }

    public Date getPrerunStart() {
        return prerunStart;
    }

    public void setPrerunStart(Date newPrerunStart) {
        prerunStart = newPrerunStart;
    }

    /**
     * Disabling clears the start; enabling sets a fixed calendar time in the local zone.
     */
    public void setPrerun(boolean enable) {
        if (!enable) {
            setPrerunStart(null);
            return;
        }
        
        // Calendar.set with six fields keeps the current milliseconds, but the server receives
        // whole seconds.
        Calendar cal = Calendar.getInstance();
        cal.set(1975, Calendar.JANUARY, 1, 0, 0, 0);
        setPrerunStart(cal.getTime());
    }

    public String getQccWarnFlags() {
        fetchDetailsExt();
        return qccWarnFlags;
    }

    public void setQccWarnFlags(String warnFlags) {
        qccWarnFlags = warnFlags;
    }

    public void setDigits(short newDigits) {
        this.digits = newDigits;
    }

    public short getOwnDigits() {
        fetchDetailsExt();
        return digits;
    }

    /**
     * -1 resolves to the channel's digits for a CKC and to the LDS's for a channel.
     */
    public short getDigits() {
        if (getOwnDigits() == -1) {
            if (this instanceof DataSPCChannel) {
                return getParentLds().getDigits();
            } 
            return getDataSpcChannel().getDigits();
        }
        return digits;
    }

    /******************************************************************************* List of DataRouting Objects *********************************************************************************/
    public List<DataRouting> getRouting() {
        // Inherited routing is returned as a deep copy of the parent's list, so editing it does
        // not change the channel; own routing is the live list.
        fetchDetailsExt();
        if (isInheritRouting()) {
            List<DataRouting> org = getParentRouting();
            // DataRouting.clone needs the cast.
            List<DataRouting> copy = new CamVector(org.size());
            for (int i = 0; i < org.size(); i++) 
                copy.add((DataRouting)org.get(i).clone());
            return copy;
        }
        return routing;
    }

    public void setRouting(List<DataRouting> pRouting) {
        if (pRouting == null) this.routing = new CamVector();
        else this.routing = pRouting;
    }

    public List<DataRouting> getParentRouting() {
        return getFetchedParent().getRouting();
    }

    /**************************************************************** List of ChartDisplayRules *******************************************************************************************/
    public List<DataChartSetup> getChartDisplayRules() {
        // Unlike routing, inherited chart rules are the parent's own list, not a copy.
        fetchDetailsExt();
        if (isInheritCharts())
            return getParentChartDisplayRules();
        return chartDisplayRules;
    }

    public void setChartDisplayRules(List<DataChartSetup> theChartDisplayRules) {
        if (theChartDisplayRules == null)
            this.chartDisplayRules = new CamVector();
        else
            this.chartDisplayRules = theChartDisplayRules;
    }

    public List<DataChartSetup> getParentChartDisplayRules() {
        return getFetchedParent().getChartDisplayRules();
    }

    /**********************************************************************************************
     * List of abstract valuation
     *  *
     *********************************************************************************************/
    public void setValuations(List<ValuationsManager.AbstractValuation> newValuations) {
        // null becomes an empty list.
        if (newValuations == null)
            this.valuations = new CamVector();
        else
            this.valuations = newValuations;
    }

    public List<ValuationsManager.AbstractValuation> getValuations() {
        fetchDetailsExt();
        return valuations;
    }

    /**
     * Valuations the user may not use, built on first access.
     */
    public List<ValuationConstants> getDisabledValConsts() {
    	initDisabledValConsts();
		return disabledValConsts;
	}
    
    /*******************************************************************************************
     * EXT SPEC LIMITS
     * 
     *******************************************************************************************/
    public void setExtSpec(ExternalSpec externalSpec) {
        extSpec = externalSpec;
    }

    /**
     * Resolves to the parent's spec while inherited.
     */
    public ExternalSpec getExtSpec() {
        fetchDetailsExt();
        if (isInheritExtSpec())
            return getParentExtSpec();
        return extSpec;
    }
    
    public ExternalSpec getParentExtSpec() {
        return getFetchedParent().getExtSpec();
    }

    public boolean isInheritExtSpec() {
        fetchDetailsExt();
        return inheritExtSpec;
    }

    public void setInheritExtSpec(boolean newInherit) {
        inheritExtSpec = newInherit;
    }

    /*******************************************************************************************
     * org infos from LDS
     *  *
     *********************************************************************************************/
    public int getFolderId() {
        return ((DataSPCChannel) getParent()).getFolderId();
    }

    /**
     * Reads the id of the fetched LDS via the channel.
     */
    public int getLdsId() {
        return getFetchedLDS().getId();
    }

    public String getParameterName() {
        return ((DataSPCChannel) getParent()).getParameterName();
    }

    public String getParameterUnit() {
    	return ((DataSPCChannel) getParent()).getParameterUnit();
    }
    
	/**
	 * Whether the channel is attributive depends only on its parameter unit.
	 */
	public boolean isAttributive() {
		return AttributiveChart.isAttributive(getParameterUnit());
	}
	
    /**
     * np and c units count as unit charts.
     */
    public boolean isUnitsChart() {
        return AttributiveChart.isNp(getParameterUnit()) || AttributiveChart.isC(getParameterUnit());
    }

    /**
     * null only resets the id to -1 (inherit); the old statSetup object stays in the field.
     */
    public void setStatSetup(DataSpaceStatSetup pChartDesign) {
        if (pChartDesign != null) {
            this.statSetup = pChartDesign;
            this.chartDesignId = statSetup.getSetupId();
        } else {
            this.chartDesignId = -1;
        }
    }
    
    /**
     * An inherited setup is a fresh clone of the parent's on each call.
     */
    public DataSpaceStatSetup getStatSetup() {
        if (chartDesignId == -1)
            return getParentStatSetup();
        return statSetup;
    }

    /************************************************************************************* Chart design update ***********************************************************************************/
    public void setChartDesignUpdateMode(int pMode) {
        this.chartDesignUpdateMode = pMode;
    }

    protected int getChartDesignUpdateMode() {
        return this.chartDesignUpdateMode;
    }
    
    /**
     * Codes: insert 4; inherited before and after 3; inherited before, own after 1; own before,
     * inherited after 2; own before and after 0.
     */
    public void computeChartDesignUpdateMode(boolean insert, boolean oldInherit, boolean newInherit) {
        if (insert)
            setChartDesignUpdateMode(4);
        else if (oldInherit) {
            if (newInherit)
                setChartDesignUpdateMode(3);
            else
                setChartDesignUpdateMode(1);
        }
        else {
            if (newInherit)
                setChartDesignUpdateMode(2);
            else
                setChartDesignUpdateMode(0);
        }
    }

    /**
     * Columns named after a channel key with filter "*" get a blue foreground.
     */
    public ColumnSettings getColumnSettingsFor(int col) {
        DataSPCChannel channel = getChannel();

        // The channel itself (this code also runs as DataSPCChannel) uses plain settings.
        if(channel == this) {
            return super.getColumnSettingsFor(col);			
        }

        List<DataChannelExkey> spcChannelExkeyValues = channel.getExkeyCamVector();
        if(spcChannelExkeyValues != null) {
            for(int i = 0; i < spcChannelExkeyValues.size(); i++) {
                DataChannelExkey exKey = spcChannelExkeyValues.get(i);

                if(exKey.getFilter().equals("*")) {
                    // Key ids are 1-based positions in the channel's full name list.
                    String starFilterKey = channel.getExkeyNames(true)[exKey.getId() -1];
                    if(starFilterKey.equals(getColumnName(col))){
                        ColumnSettings cs = super.getColumnSettingsFor(col);
                        if (cs != null) {
                            cs.setForeground(Color.BLUE);
                        } else {
                            cs = new ColumnSettings(starFilterKey, Color.BLUE);
                        }
                        return cs;
                    }
                }
            }
        }
        return super.getColumnSettingsFor(col);
    } 
    
    
    /**
     * A null table is logged and ignored, keeping the current limits.
     */
    public void setLimits(LimitTable lt) {
        if (lt == null) {
            log4j.error("Error: DataCKC.setLimitTable called with null parameter!!"); //$NON-NLS-1$
            
            return;
        }

        this.limits = lt; 
    }

    public String[] getCFValues() {
        return ((DataSPCChannel) getParent()).getCFValues();
    }

    /**
     * @param interval
     *            Collection interval; must be either >= 0 or -1 (inherit)
     */
    public void setCollInterval(int interval) {
        // A value of -1 means inherit, as isInheritCollInterval checks.
        collectionInterval = interval;
    }

    public int getCollInterval() {
        fetchDetailsExt();
        return this.collectionInterval;
    }

    /**
     * Walks up through the parents until one has an interval other than -1.
     */
    public int getParentCollInterval() {
        DataSPCChannel p = (DataSPCChannel) getParent();
        int pInterval = p.getCollInterval();
        if (pInterval == -1) { // parent value is inherited, ask parent's parent
            return p.getParentCollInterval();
        }
        return pInterval;
    }

    public boolean isInheritCollInterval() {
        fetchDetailsExt();
        return this.collectionInterval == -1;
    }
    
    /**
     * The own state only; null means the channel's state applies.
     */
    public String getState() {
		return state;
	}

	public void setState(String chState) {
	    state = chState;
    }
    
	public String getParentChannelState() {
		DataSPCChannel p = (DataSPCChannel) getParent();
		if (p == null) {
		    return null;
		}
	    return p.getState();
	}
	
    /**
     * Own state if set, else the channel's; a missing parent gives null.
     */
    public String getDataObjectState() {
        if (state != null) {
            return state;
        }
        return getParentChannelState();
    } 
    
    public boolean isInheritChannelState() {
    	return state == null;
    }
  

    /*
     * (non-Javadoc)
     * 
     * @see com.talriro.navigator.hierarchy.IHierarchy#getAutomationActions()
     */
    public IAutomationAction[] getAutomationActions() {
        // Export plus go-to-chart actions.
        return new IAutomationAction[] { DataCKCAutomationExport.getInstance(), new DataRootAutomationGotoChart() };
    }

    /**
     * Pairs valuations by id and records in results whether the mail address and/or the rule
     * settings differ.
     */
    private static void isViolationEmailOrRuleSetingsChanged(List<ValuationsManager.AbstractValuation> thisValuations, 
            List<ValuationsManager.AbstractValuation> revValuations, Boolean[] results) 
        throws UnsupportedOperationException {
        // The caller must pass an array of at least two elements.
        if (results == null || results.length < 2) {
            throw new UnsupportedOperationException("please pass as an argument an array of 2 elements!");
        }
        results[0] = Boolean.FALSE;
        results[1] = Boolean.FALSE;
        for (int i = 0; i < thisValuations.size(); i++) {
            ValuationsManager.AbstractValuation thisVal = thisValuations.get(i);
            for (int j = 0; j < revValuations.size(); j++) {
                ValuationsManager.AbstractValuation revVal = revValuations.get(j);
                if (thisVal.getId() == revVal.getId()) {
                    if (!thisVal.equals(revVal)) {//they differ in Mail address or Rule Setings
                        // A mail difference is recorded, then the clones are compared again with
                        // the revision's mail replaced by this one's; any remaining difference
                        // must be in the rule settings.
                        if (!thisVal.getMailAddress().equals(revVal.getMailAddress())) {
                            results[0] = Boolean.TRUE;
                            //if they differ in Mail address lets check if the differ in Rule Setings too!
                            ValuationsManager.AbstractValuation tmpThisVal = thisVal.clone();
                            // Clones keep the real valuations untouched while aligning the mail
                            // address.
                            ValuationsManager.AbstractValuation tmpRevVal = revVal.clone();
                            tmpRevVal.setMailAddress(tmpThisVal.getMailAddress());
                            if (!tmpThisVal.equals(tmpRevVal)) {
                                //they differ in Rule Setings too!
                                results[1] = Boolean.TRUE;
                            }
                        } else {
                            //Mail addresses are equal so they are different in Rule Setings
                            results[1] = Boolean.TRUE;
                        }
                        
                    }
                }
            }
        }
    }
    
    /*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.navigator.hierarchy.IPasteAttributes#getPasteableAttributes()
	 */
	public PasteAttributesInfo[] getPasteableAttributes() {
		// The same shared array is returned each time.
		return PASTEABLE_ATTRIBUTES_INFO;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.navigator.hierarchy.IPasteAttributes#canPaste(com.talriro.navigator.hierarchy.IPasteAttributes,
	 *      java.lang.String[], java.util.Hashtable, java.awt.Component)
	 */
	@SuppressWarnings("deprecation")
    public VetoDescription canPaste(
		IPasteAttributes template, String[] attributes, 
		Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception {
    	// Checks in order template class, write permission, known attributes and pasting onto
    	// itself, keeping the first failure; the state and limit checks of isChangeAllowed run on
    	// a pasted clone and take precedence over it.
    	boolean error = false;
    	fetchDetailsExt();
		String errorMessage = null;
		
		// Sorted in place, because the binary searches below need sorted input.
		Arrays.sort(attributes);
		
		// The template's real object must have exactly this class, so a CKC cannot take attributes
		// from a channel.
		if (!((DataObject)template).getRealObject().getClass().equals(this.getClass())) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
		}
		
		if (!error && !isWriteAllowed()) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
		}
		
		// Every requested label must be one of PASTEABLE_ATTRIBUTES.
		if (!error && !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes))) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
		}
		
		if (!error) {
			// Same channel id and CKC id means the target is the source.
			DataCKC source = (DataCKC)((DataObject)template).getRealObject();
			source.fetchDetailsExt();
			if (this.getId() == source.getId()  && this.getChId() == source.getChId() ) {
				error = true;
				errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
			}
		}
		
		// The paste is tried on a clone, and compare against it yields the codes isChangeAllowed
		// checks.
		DataCKC newCKCRev = clone();
		newCKCRev.doLocalPaste(template, attributes, null, null);
		String[] diffs = compare(newCKCRev);
	    
	    VetoDescription vd = isChangeAllowed(newCKCRev, diffs);
        if (vd != null) {
            return vd;
        }
	    
	    // Violation mail and rule parameters cannot be pasted while this CKC inherits its
	    // valuations.
	    if (inheritValuations) {
			if (!error && Arrays.binarySearch(attributes, PA_VIOLATION_MAIL) >= 0) {
				error = true;
				errorMessage = Localizer.localize(
						this, "msg.cannot_paste_violation_mail",
						"Cannot paste Violation Mail if the valuations are inherited");
			}
			
			if (!error && Arrays.binarySearch(attributes, PA_RULE_PARAMETER) >= 0) {
				error = true;
				errorMessage = Localizer.localize(
						this, "msg.cannot_paste_rule_parameter",
						"Cannot paste Rule Parameter if the valuations are inherited");
			}
	    }
		
		return error ? new PasteAttributesErrorEntry(getId(), getName(), errorMessage) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talriro.navigator.hierarchy.IPasteAttributes#doPaste(com.talriro.navigator.hierarchy.IPasteAttributes,
	 *      java.lang.String[], java.lang.String, java.util.Hashtable)
	 */
	public void doPaste(
		IPasteAttributes template, String[] attributes, String revComment, 
		Hashtable<String, Object> mementoHolder) throws Exception {
		// The clone keeps the state before the paste so compare can list the changes for the new
		// revision.
		DataCKC clone = clone();
		doLocalPaste(template, attributes, revComment, mementoHolder);
		String[] changes = compare(clone);
		if (changes != null && changes.length > 0) {
			short changeIDs[] = new short[changes.length];
			for (int i = 0; i < changeIDs.length; i++) {
				changeIDs[i] = DataCKCChangeLegend.getIdFor(changes[i]);
			}
			// A revision is only created when something changed; update sends it and clears it.
			newRev = new SPACEDefaultRev(
				(short)0, null, null, Ch.Y.toString(), 
				revComment, "", changeIDs);
		}
		update();
		// A pasted prerun is sent separately, because update always passes a fixed prerun start.
		if (Arrays.binarySearch(attributes, PA_PRERUN) >= 0) {
			updatePrerunStart();
		}
	}

	@SuppressWarnings("deprecation")
    protected void doLocalPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws UserException {
	    // Copies the chosen attributes straight from the source's fields, mostly without resolving
	    // inheritance.
	    DataCKC source = (DataCKC)((DataObject)template).getRealObject();
	    
	    // Sorted in place for the binary searches below.
	    Arrays.sort(attributes);
	    
	    if (Arrays.binarySearch(attributes, PA_NAME) >= 0) {
	        setName(source.getName());
	    }
		if (Arrays.binarySearch(attributes, PA_DESC) >= 0) {
			setDescription(source.getDescription());
		}
		// The inherit flag and the resolved address are copied together.
		if (Arrays.binarySearch(attributes, PA_EMAIL) >= 0) {
		    setInheritEmail(source.isInheritEmail());
		    setEmail(source.getEmail());
		}
	    // Copies the raw state, so a source following its channel makes this CKC follow its own
	    // channel too.
	    if (Arrays.binarySearch(attributes, PA_STATE) >= 0) {
	        state = source.state;
	    }
		// Settings here means the collection interval, copied raw (-1 stays inherit).
		if (Arrays.binarySearch(attributes, PA_SETTINGS) >= 0) {
			collectionInterval = source.collectionInterval;
		}
        // Limits and external spec are handled in doLocalPasteLimits.
        doLocalPasteLimits(attributes, source);

		// Only the source's own valuations are copied, and only those not disabled for this
		// target; a source that inherits gives an empty list with inheritance on.
		if (Arrays.binarySearch(attributes, PA_VALUATIONS_AND_EVENTS) >= 0) {
			List<ValuationsManager.AbstractValuation> v = new CamVector();
			if (!source.inheritValuations) {
				List<ValuationsManager.AbstractValuation> vs = source.valuations;
				// Disabled constants are those of the target CKC, not of the source.
				List<ValuationConstants> disValConsts = getDisabledValConsts();
				for (int i = 0; i < vs.size(); i++) {
					ValuationsManager.AbstractValuation val = vs.get(i);
					if (!disValConsts.contains(val.getConst())) {
    					v.add(val.clone());
    				}
				}
			}
			setValuations(v);
		    inheritValuations = source.inheritValuations;
		}
		
		// Takes the addresses from the source, or from its parent's own list if the source
		// inherits; only valuations present in both, matched by id, are updated.
		if (Arrays.binarySearch(attributes, PA_VIOLATION_MAIL) >= 0) {
		    List<ValuationsManager.AbstractValuation> sourceValuations = source.valuations;
		    if (source.inheritValuations) {
		        sourceValuations = ((DataCKC)source.getParent()).valuations;
		    }
			for (int i = 0; i < valuations.size(); i++) {
			    ValuationsManager.AbstractValuation val1 = valuations.get(i);
				for (int j = 0; j < sourceValuations.size(); j++) {
				    ValuationsManager.AbstractValuation val2 = sourceValuations.get(j);
					if (val1.getId() == val2.getId()) {
						val1.setMailAddress(val2.getMailAddress());
						break;
					}
				}
			}
		}
		// Copies getParameterNum() parameters by position from the matching source valuation.
		if (Arrays.binarySearch(attributes, PA_RULE_PARAMETER) >= 0) {
		    List<ValuationsManager.AbstractValuation> sourceValuations = source.valuations;
		    if (source.inheritValuations) {
		        sourceValuations = ((DataCKC)source.getParent()).valuations;
		    }
			for (int i = 0; i < valuations.size(); i++) {
			    ValuationsManager.AbstractValuation val1 = valuations.get(i);
				for (int j = 0; j < sourceValuations.size(); j++) {
				    ValuationsManager.AbstractValuation val2 = sourceValuations.get(j);
					if (val1.getId() == val2.getId()) {
						int paramNr = val1.getParameterNum();
						for (int k = 0; k < paramNr; k++) {
							val1.setParameter(k, val2.getParameter(k));
						}
						break;
					}
				}
			}
		}

		// The own list is cleared and refilled with clones of the source's raw routing list.
		if (Arrays.binarySearch(attributes, PA_ROUTING_LIST) >= 0) {
		    inheritRouting = source.inheritRouting;
			routing.clear();
			for (int i = 0; i < source.routing.size(); i++) {
				routing.add((DataRouting)source.routing.get(i).clone());
			}
		}
		
		// Rules are replaced by index, so this list must already have an entry at every index the
		// source has.
		if (Arrays.binarySearch(attributes, PA_CHARTS_AND_DISPLAY_RULES) >= 0) {			
			inheritCharts = source.inheritCharts;
			for (int i = 0; i < source.chartDisplayRules.size(); i++) {
			    // Leave the charts Range, Sigma, EWMA RANGE, EWMA SIGMA
                if (isAttributive() && (i == ChartType.SIGMA.getSpcK() || i == ChartType.RANGE.getSpcK()
                        || i == ChartType.EWMA_R.getSpcK() || i == ChartType.EWMA_S.getSpcK())) {
                    continue;
                }
                // Each source rule is cloned, so later edits do not reach the source.
                chartDisplayRules.set(i, source.chartDisplayRules.get(i).clone());
            }			    
		}
		
		// Copies the raw string, which may be the "-" placeholder form.
		if (Arrays.binarySearch(attributes, PA_FIXED_SCALING) >= 0) {			
			inheritScaleLimits = source.inheritScaleLimits; 
			fixedScaledLimits = source.fixedScaledLimits;
		}		
		
		// The start date is cloned; the other prerun fields are copied raw, including the negative
		// length for inherit.
		if (Arrays.binarySearch(attributes, PA_PRERUN) >= 0) {			
			if (source.prerunStart == null) {
				prerunStart = null;
			} else {
				prerunStart = (Date)source.prerunStart.clone();
			}
			prerunLength = source.prerunLength;
			sendPrerunMail = source.sendPrerunMail;
			inheritSendPrerunMail = source.inheritSendPrerunMail;
			autostartPrerun = source.autostartPrerun;
			inheritAutostartPrerun = source.inheritAutostartPrerun;
		}
	}
	
	/**
	 * The inherit flag is applied first, and limit values are copied only when this CKC ends up
	 * with own limits.
	 */
	protected void doLocalPasteLimits(String[] sortedAttributes, DataCKC source) {
		if (Arrays.binarySearch(sortedAttributes, PA_INHERIT_LIMITS) >= 0) {
		    inheritLimits = source.inheritLimits;
		}
		if (!inheritLimits) {
		    LimitTable srcLimits = source.getLimits().clone(); // getLimits resolve inheritance
		    // Copies only the master enable flag at LimitTable.LIMIT_ALL.
		    if (Arrays.binarySearch(sortedAttributes, PA_MASTER_LIMIT_FLAG) >= 0) {
		        // index 9: master limit flag
        		boolean en = srcLimits.getLimitEnable()[LimitTable.LIMIT_ALL];
        		limits.setLimitEnableAt(LimitTable.LIMIT_ALL, en);
		    }
    		if (Arrays.binarySearch(sortedAttributes, PA_CONTROL_LIMITS) >= 0) {
    		    srcLimits.copyControlLimitValuesTo(limits);
    		}
    		
    		if (Arrays.binarySearch(sortedAttributes, PA_ALARM_LIMITS) >= 0) {
    		    srcLimits.copyAlarmLimitValuesTo(limits);
    		}
    		
    		if (Arrays.binarySearch(sortedAttributes, PA_CONTROL_LIMIT_FLAGS) >= 0) {
    			srcLimits.copyControlLimitFlagsTo(limits);
    		}
    
    		if (Arrays.binarySearch(sortedAttributes, PA_ALARM_LIMIT_FLAGS) >= 0) {
    			srcLimits.copyAlarmLimitFlagsTo(limits);
    		}
    	
    		if (Arrays.binarySearch(sortedAttributes, PA_CL_OFFSETS) >= 0) {
    			srcLimits.copyLimitOffsetsTo(limits);
    		}
		}
		// Runs even while inheriting; attributive parameters always get their limit enables
		// trimmed.
		limits.setLimitEnable(LimitTable.disableLimitsIfAttributive(isAttributive(), limits.getLimitEnable()));
    
		// The resolved spec is cloned, then the inherit flag set.
		if (Arrays.binarySearch(sortedAttributes, PA_EXT_SPEC_LIMITS) >= 0) {
			setExtSpec(source.getExtSpec().clone());			
			setInheritExtSpec(source.isInheritExtSpec());
		}
	}

	@Override
	public VetoDescription isRevertAllowed(
		IRevision rev, 
		Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception {
		// Returns the superclass veto if any; otherwise the revision is checked like a paste.
		VetoDescription vd = super.isRevertAllowed(rev, mementoHolder, parentComponent);
		if (vd != null) {
			return vd;
		}
		// The revision object is cloned so the checks leave it unchanged.
		DataCKC newCKCRev = (DataCKC) rev.getIHierarchyObject().clone();
		newCKCRev.setUpdated(getUpdated());
		String[] diffs = compare(newCKCRev);
		return isChangeAllowed(newCKCRev, diffs);
	}
	
	/**
	 * Returns an error entry for the first failing rule, or null if the change is allowed; diffs
	 * are legend codes from compare.
	 */
	public PasteAttributesErrorEntry isChangeAllowed(DataCKC newCKCRev, String[] diffs) {
	    boolean error = false;
		String reason = null;
        // The reason text is set together with each check and kept only if that check failed.
        error = !isWriteAllowed();
        reason = Localizer.localize(this, "msg.no_write_permission", "No write permission");
        
        // Both old and new states fall back to the channel's state when unset.
        String s1 = this.state;
        if (s1 == null) {
        	s1 = this.getParentChannelState();
        }
        String s2 = newCKCRev.state;
        if (s2 == null) {
        	s2 = newCKCRev.getParentChannelState();
        }
        
        DataSPCChannel spcChannel = getDataSpcChannel();
        
        // Sorted in place for the binary searches below.
        Arrays.sort(diffs);
        

        if (!error) {
	        // Any change other than a pure state change needs one of the two states to allow
	        // settings changes.
	        if (diffs.length > 1 || 
	        		diffs.length == 1 && !diffs[0].equals(SPACEChangeLegendUtils.S)) {
		        error = !ChannelStates.isChangeSettingsEnabled(s1) && !ChannelStates.isChangeSettingsEnabled(s2);
    	        reason = Localizer.localize(this, "msg.ckc_state_does_not_allow_changes",
    	                "CKC state does not allow changes");
	        }
        }
        
        // A state change is allowed only to a state getAvailableStates offers for the old state.
        if (!error && Arrays.binarySearch(diffs, SPACEChangeLegendUtils.S) >= 0) {
	        String[] availableStates = spcChannel.getAvailableStates(s1, true);
	        boolean contains = false;
	        for (int i = 0; !contains && i < availableStates.length; i++) {
	        	contains = availableStates[i].equals(s2);
	        }
	        error = !contains;
	        reason = Localizer.localize(this, "msg.change_state_not_allowed",
	                "Change to state ''{0}'' is not allowed", s2);
        }
        
        // Limit or spec changes need at least one of the two states to allow CL changes.
        if (!error && 
        		(Arrays.binarySearch(diffs, SPACEChangeLegendUtils.CL) >= 0 ||
        				Arrays.binarySearch(diffs, SPACEChangeLegendUtils.AL) >= 0 ||
        				Arrays.binarySearch(diffs, SPACEChangeLegendUtils.ES) >= 0)) {
	        error = !ChannelStates.isChangeCLEnabled(s1) && !ChannelStates.isChangeCLEnabled(s2);
	        reason = Localizer.localize(this, "msg.ckc_state_not_allow_limits_change",
	                "CKC state does not allow limit change");
        }
        
        // Each kind of limit change then needs its own channel permission.
        if (!error && Arrays.binarySearch(diffs, SPACEChangeLegendUtils.CL) >= 0) {
	        error = !spcChannel.isPermitted(DataSPCChannel.CHANGE_CL_PERMISSION);
	        reason = Localizer.localize(this, "msg.no_right_to_change_control_limits",
	                "No right to change control limits");
        }
        
        if (!error && Arrays.binarySearch(diffs, SPACEChangeLegendUtils.AL) >= 0) {
	        error = !spcChannel.isPermitted(DataSPCChannel.CHANGE_ALARMS_PERMISSION);
	        reason = Localizer.localize(this, "msg.no_right_to_change_alarm_limits",
	                "No right to change alarm limits");
        }
        
        if (!error && Arrays.binarySearch(diffs, SPACEChangeLegendUtils.ES) >= 0) {
	        error = !spcChannel.isPermitted(DataSPCChannel.CHANGE_EXT_SPEC_PERMISSION);
	        reason = Localizer.localize(this, "msg.no_right_to_change_external_spec",
	                "No right to change external specification limits");
        }
        if (!error && Arrays.binarySearch(diffs, SPACEChangeLegendUtils.RS) >= 0) {
            error = !spcChannel.isPermitted(DataSPCChannel.EDIT_RULE_PARAMETERS_PERMISSION);
            reason = Localizer.localize(this, "msg.no_right_to_change_valuation_rule_param",
                    "No right to change valuation rule parameter");
        }
		// The entry carries this CKC's id and name for the error list.
		return error ? new PasteAttributesErrorEntry(getId(), getName(), reason) : null;
	}
	 
	/**
	 * Lists the states reachable from fromState under the user's permissions, always including the
	 * starting state.
	 */
	public String[] getAvailableStates(String fromState, boolean isGui) {
        String[] possibleStates = ChannelStates.getStates();
        String[] fromStates;
        // With no starting state, the default states are the starting points; none defined is
        // treated as fatal.
        if (fromState == null) {
        	fromStates = ChannelStates.getDefaultStates();
        	if (fromStates == null || fromStates.length == 0) {
        		String errMsg = Localizer.localize(this, "msg.no_initial_spc_channel_state_is_defined", 
        				"No initial SPC channel state is defined.\n" +
        				"Please contact your application administrator.\n" +
        				"The program will now exit.");
        		
        	    if (isGui) {
	        		JOptionPane.showMessageDialog(Navigator.getNavigator(), 
	        				errMsg, 
	        				Localizer.localize(this, "label.channel_state_error", "Channel State Error"),
	        				JOptionPane.ERROR_MESSAGE);
	            }
	            throw new IllegalStateException(errMsg);
        	}
        } else {
        	// Otherwise the only starting point is the given state.
        	fromStates = new String[] { fromState };
        }

        PermissionAdapter pa = getPermissionAdapter();
    	PermissionObject pobj = getPermissionObject();
     	
        Division div = getDivision();
    	List<String> toStates = new ArrayList<String>();
    	for (int idx = 0; idx < fromStates.length; idx++) {
	    	String aState = fromStates[idx];
	    	if (!toStates.contains(aState)) {
	    		toStates.add(aState);
	    	}
            // The general change-state permission or "X->*" opens every target state.
            Permission fromAnyPerm = new Permission("" + aState + "->*");
	    	boolean perm1 = pa.isPermitted(pobj, div, DataSPCChannel.CHANGE_STATE_PERMISSION) || 
	    		pa.isPermitted(statePermObj, div, fromAnyPerm);
	    	for (int i = 0; i < possibleStates.length; i++) {
	    		boolean addState = perm1; 
	    		// Without them, a target needs "X->Y" or "*->Y"; the starting state itself needs
	    		// no permission.
	    		if (!addState && !aState.equals(possibleStates[i])) { 
	                Permission p1 = new Permission("" + aState + "->" + possibleStates[i]);
	                Permission p2 = new Permission("*->" + possibleStates[i]);
	                if (pa.isPermitted(statePermObj, div, p1) || 
	                	pa.isPermitted(statePermObj, div, p2)) {
	                	addState = true;
	                }
	    		}
	    		// Duplicates from several starting states are skipped.
	    		if (addState && !toStates.contains(possibleStates[i])) {
	    			toStates.add(possibleStates[i]);
	    		}
	    	}
    	}
    	String[] tmpStates = new String[toStates.size()];
    	toStates.toArray(tmpStates);
    	return tmpStates;
	}
	 

	/**
	 * Sends the prerun start in seconds with function flag 1, or flag 2 and 0 when there is no
	 * start.
	 */
	protected void updatePrerunStart() throws UserException {
	    int[] ch_id = new int[] {getChId()};
	    int[] ckc_id = new int[] {getCkcId()};
	    int[] prerun_start = new int[] { prerunStart == null ? 0 : (int) (prerunStart.getTime() / 1000)};
	
	    short function_flag = (short) (prerun_start[0] != 0 ? 1 : 2);
	    SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl((short) 1, function_flag, (short) 0, "", "", (short) 0, ch_id, ckc_id, new String[0], new int[0], prerun_start, new short[0]);
	}
	
	public boolean isCopyable() {
		return true;
	}
	
	public boolean isPasteable() {
		return true;
	}
	
    /**
     * Bookmarks address the CKC by channel id and CKC id.
     */
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
        (new BmDataCkc(getChId(), getId())).insertBookmark(this, theParent, bmParentHolder);
    }

    /**
     * The LDS is reached through the channel.
     */
    public DataLDS getFetchedLDS() {
        return getChannel().getFetchedLDS();
    }
    
    /**
     * Details are fetched first so the inherit flag is current.
     */
    public LimitTable getLimits() {
        fetchDetailsExt();
        if (inheritLimits )
            return getFetchedParent().getLimits();
        
        return limits;
    }

    public Date getResetDate() {
        fetchDetailsExt();
        return resetDate;
    }
    
    public void setResetDate(Date resetdate) {
        this.resetDate = resetdate;
    }
    
	public NormalizationMode getNormalizationMode() {
		return ((DataSPCChannel)getParent()).getNormalizationMode();
	}
	
	/**
	 * Beyond the superclass check, equality needs the same channel and CKC ids.
	 */
	public boolean equals(Object obj) {
	    if (!super.equals(obj)) return false;
	    
	    DataCKC dataCKC = (DataCKC)obj;
	    return (dataCKC.getChId() == this.getChId()) && (dataCKC.getCkcId() == this.getCkcId());
	}
	
	/**
	 * Channel 2 and CKC 5 give 2*37+5 = 79.
	 */
	public int hashCode() {
	    return getChId() * 37 + getCkcId();
	}
	
	/**
	 * A granted valuation permission puts that valuation on the disabled list, using the same
	 * two-digit names as the static block.
	 */
	private void initDisabledValConsts() {
		if (disabledValConsts != null) {
			return;
		}
		disabledValConsts = new CamVector();
		
		PermissionAdapter pa = getPermissionAdapter();
		
		Division div = getDivision();
		List<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
		for (int i = 0; i < allValConsts.size(); i++) {
			ValuationConstants valConst = allValConsts.get(i);
			int id = valConst.getId();
			Permission p;
			if (id < 10) {
				p = new Permission(VAL_PERM_STR + "0" + id);
			} else {
				p = new Permission(VAL_PERM_STR + id);
			}
	
	        if (pa.isPermitted(valuationPermObj, div, p)) {
	            disabledValConsts.add(valConst);
	        }
		}
		
    	// Attributive parameters also disable the range, sigma, EWMA range/sigma and raw
    	// valuations; one may already be on the list from permissions.
    	if (isAttributive()) {
        	disabledValConsts.add(ValuationConstants.C_RANGE_UCL);
        	disabledValConsts.add(ValuationConstants.C_RANGE_UAL);
        	disabledValConsts.add(ValuationConstants.C_RANGE_LCL);
        	disabledValConsts.add(ValuationConstants.C_RANGE_LAL);
        	disabledValConsts.add(ValuationConstants.C_R_RUN_UP);
        	disabledValConsts.add(ValuationConstants.C_R_ALTERNATING);
        	disabledValConsts.add(ValuationConstants.C_SIGMA_LCL);
        	disabledValConsts.add(ValuationConstants.C_SIGMA_LAL);
        	disabledValConsts.add(ValuationConstants.C_SIGMA_UCL);
        	disabledValConsts.add(ValuationConstants.C_SIGMA_UAL);
        	disabledValConsts.add(ValuationConstants.C_S_RUN_UP);
        	disabledValConsts.add(ValuationConstants.C_S_ALTERNATING);
        	disabledValConsts.add(ValuationConstants.C_EWMA_R_LCL);
        	disabledValConsts.add(ValuationConstants.C_EWMA_R_UCL);
        	disabledValConsts.add(ValuationConstants.C_EWMA_S_LCL);
        	disabledValConsts.add(ValuationConstants.C_EWMA_S_UCL);
        	
        	disabledValConsts.add(ValuationConstants.C_N_RAW_USL);
        	disabledValConsts.add(ValuationConstants.C_N_RAW_LSL);
        	disabledValConsts.add(ValuationConstants.C_N_RAW_UCL);
        	disabledValConsts.add(ValuationConstants.C_N_RAW_LCL);
        	disabledValConsts.add(ValuationConstants.C_RAW_UCL);
        	disabledValConsts.add(ValuationConstants.C_RAW_UAL);
        	disabledValConsts.add(ValuationConstants.C_RAW_LCL);
        	disabledValConsts.add(ValuationConstants.C_RAW_LAL);
    	}
	}
    
    /**
     * @return prerunTemplate
     */
    public int getParentPrerunTemplate() {
        // Walks up the parents until one has a template other than -1.
        DataSPCChannel p = (DataSPCChannel) getParent();
        int pInterval = p.getPrerunTemplate();
        if (pInterval == -1) { 
            return p.getParentPrerunTemplate();
        }
        return pInterval;
    }
    
    /**
     * @param pTemplate
     */
    public void setPrerunTemplate(int pTemplate) {
        this.prerunTemplate = pTemplate;
    }

    /**
     * @return prerunTemplate
     */
    public int getPrerunTemplate() {
        // Returns the stored value; -1 is not resolved here.
        return prerunTemplate;
    }

    /**
     * @param b
     */
    public void setInheritPrerunTemplate(boolean b) {
        this.inheritPrerunTemplate = b;
    }

    /**
     * @return inheritPrerunTemplate
     */
    public boolean isInheritPrerunTemplate() {
        return inheritPrerunTemplate;
    }

    /**
     * @return inheritViolTemplate
     */
    public boolean isInheritViolTemplate() {
        return inheritViolTemplate;
    }

    /**
     * @param b
     */
    public void setInheritViolTemplate(boolean b) {
        this.inheritViolTemplate = b;
    }

    /**
     * @return violTemplate
     */
    public int getViolTemplate() {
        return violTemplate;
    }

    /**
     * @param vTemplate
     */
    public void setViolTemplate(int vTemplate) {
        this.violTemplate = vTemplate;
    }

    /**
     * @return parent violTemplate
     */
    public int getParentViolTemplate() {
        // Same upward walk as for the prerun template.
        DataSPCChannel p = (DataSPCChannel) getParent();
        int pInterval = p.getViolTemplate();
        if (pInterval == -1) { 
            return p.getParentViolTemplate();
        }
        return pInterval;
    }
    
    public String getParentFixedScaleLimits() {
        return getFetchedParent().getFixedScaledLimits();
    }
    
    /**
     * @return fixedScaledLimits
     */
    public String getFixedScaledLimits() {
        // Resolves to the parent's string while inherited.
        return isInheritScaleLimits() ? getParentFixedScaleLimits() : fixedScaledLimits;
    }

    /**
     * @param theFixedScaledLimits fixedScaledLimits to set
     */
    public void setFixedScaledLimits(String theFixedScaledLimits) {
        this.fixedScaledLimits = theFixedScaledLimits;
    }

    /**
     * Runtime figures shown in table columns 6 to 10; set by setCkcRuntimeInfo, null until then.
     */
    private Integer percViol;
    private Short sampleNum;
    private Integer percNC;
    private Date firstSampleDate;
    private Date lastSampleDate;

    /**
     * Stores the sample count, violation and to-be-commented shares as rounded whole percents, and
     * the sample dates.
     */
    public void setCkcRuntimeInfo(short sample_num, short violation_num, short to_be_commented, long first_sample_date, long last_sample_date) { 
        sampleNum = sample_num; 
        // Rounds half up: 3 violations in 8 samples is 37.5, stored as 38; zero samples give 0.
        double d = (sample_num != 0 ? (double) violation_num / sample_num : 0) * 100; 
        percViol = (int)(d + 0.5); 
        d = (sample_num != 0 ? (double)to_be_commented / sample_num : 0) * 100; 
        percNC = (int)(d + 0.5);
        
        firstSampleDate = null; 
        // Dates arrive in seconds; 0 means none, stored as null.
        if (first_sample_date != 0)
            firstSampleDate = new Date(first_sample_date * 1000);
        lastSampleDate = null; 
        if (last_sample_date != 0)
            lastSampleDate = new Date(last_sample_date * 1000);
    }

    /**
     * Offsets 0 to 4 match table columns 6 to 10 in getColumnValue_; any other offset gives null.
     */
    Object getCkcRuntimeField(int offs) {
        switch (offs) {
            // Widens the short count to an Integer for the table.
            case 0: return sampleNum == null ? null : (int)sampleNum.shortValue(); // SAMPLE_NUM
            case 1: return percViol; // %VIOL
            case 2: return percNC; // %NC
            case 3: return firstSampleDate; // FIRST_SAMPLE_DATE
            case 4: return lastSampleDate; // LAST_SAMPLE_DATE
        }
        return null;
    }
    
    public DataSPCChannel getChannel() {
        return (DataSPCChannel)getParent();
    }

    /**
     * Deletes of this type mark the CKC instead of removing it.
     */
    public boolean deleteShouldMark() {
        return true;
    }
    
    /**
     * Restores a marked CKC with an RE revision whose comment undelete sends.
     */
    public short simpleUndelete(String revComment) throws UserException {
        if (!Navigator.isUndeleteSupportEnabled()) {
            throw new IllegalStateException("Undelete support not enabled!");
        }
        
        if (!isDeleted()) {
            throw new IllegalStateException("The SPACE SPC object is not marked for deletion!");
        }
        
        setNewRevInfo(new String[] { RE }, revComment, false);
        
        undelete();
        return 1;
    }

    /**
     * Undeletes on the alternate server, taking the pending revision's comment and clearing the
     * revision before the call.
     */
    public int undelete() throws UserException {
        int ch_id = getChId();
        int ckc_id = getId();
        int inp_updated = (int) (getUpdated().getTime() / 1000);
        String revComment = newRev != null ? newRev.getComment() : "";
        newRev = null;
        revs = null;
        
        
        IntHolder updated = new IntHolder();
        // The server returns the new update time in seconds.
        SpaceServersWrapper.getAltServer().getFunctions().w_spc_ckc_undel(ch_id, ckc_id, inp_updated,
                getCurrentUser().getLoginName(), revComment, 
                getChangeIds(new String[] { RE })[0],
                updated);
        setDeleted(false);
        setDeleteDate(null);
        setUpdated(new Date(updated.value * 1000L));
        return 1;
    }
    
    /**
     * Creating and deleting a CKC both need a signature.
     */
    public boolean createRequiresSignature() {
        return true;
    }

    public boolean deleteRequiresSignature() {
        return true;
    }
    
    /**
     * Checks whether the fixed key values of the sample match the non-star key values of this CKC.
     * @param spcSample
     * @return
     */
    boolean isSampleInCkc(SpcSample spcSample) {
        // Compares the sample's values for the fixed keys with this CKC's values, as sets in both
        // directions, so order and duplicates do not matter.
        List<String> smplFixKeyValues = new ArrayList<String>();
        List<String> ckcFixKeyValues = new ArrayList<String>();
        // Ids and values come from the same merge, so index i refers to the same key in both.
        short[] ckcFixKeyIds = getAllNonStarExkeyIds();
        for (int i = 0; i < ckcFixKeyIds.length; i++) {
            ISpcK spcK = KeyTranslator.getSpcValueKey(ckcFixKeyIds[i]);
            String smplFixKeyValue = (String)spcSample.get(spcK);
            smplFixKeyValues.add(smplFixKeyValue);
            ckcFixKeyValues.add(getAllNonStarExkeyValues()[i]);
        }
        return smplFixKeyValues.containsAll(ckcFixKeyValues) &&
            ckcFixKeyValues.containsAll(smplFixKeyValues);
    }

    /**
     * Matching settings are taken from and saved to the parent channel.
     */
    @Override
    public boolean isMatchingModeRequired() {
    	return getChannel().isMatchingModeRequired();
    }
    
    @Override
    public boolean isMatchingModeAllowed() {
    	return getChannel().isMatchingModeAllowed();
    }
    
    @Override
    public DataMatchingDefinition getDefaultMatchingDefinition() {
    	return getChannel().getDefaultMatchingDefinition();
    }
    
    @Override
    public void saveDefaultMatchingDefinition(DataMatchingDefinition defaultMatchingDefinition) {
    	getChannel().saveDefaultMatchingDefinition(defaultMatchingDefinition);
    }

    @Override
	public short[] getMatchingKeyIds() {
	    return getChannel().getMatchingKeyIds();
	}
    
    @Override
    public Vector<Vector<String>> getExcludedMatchingCombinations(
		DataMatchingDefinition aMatchingDef, int[] ids, DataMPCDef.Type mpcType) {
	    return getChannel().getExcludedMatchingCombinations(aMatchingDef, ids, mpcType);
	}
    
    @Override
    public void saveExcludeMatchingCombinations(
		Vector<Vector<String>> exclCombinations,
	    DataMatchingDefinition aMatchingDef, int[] ids,
	    DataMPCDef.Type mpcType) {
	    getChannel().saveExcludeMatchingCombinations(exclCombinations, aMatchingDef, ids, mpcType);
	}
    
	/**
	 * CKCs define no sort/align rules.
	 */
	@Override
	public List<SortAlignRule> getSortAlignRules() {
		return new ArrayList<SortAlignRule>();
	}

	/**
	 * The MPC setup comes from the resolved chart setup.
	 */
	@Override
	public MpcChartSetup getMpcSetup() {
		return getSpcChartSetup().getMpcChartSetup();
	}
	
    /**
     * The generated name joins the CKC key entries with DataCKCkey.concatenate.
     */
    @Override
    public String getGeneratedName() {
        return DataCKCkey.concatenate(getCkckeyList());
    }

	@Override
    public void setName(String objName) {
	    // A blank name is replaced by the generated name, but only once details are cached; before
	    // that the name is stored as given.
	    if (isDetailsCached() && (objName == null || objName.trim().length() == 0)) {
	        objName = getGeneratedName();
	    }
        super.setName(objName);
    }
    
}
