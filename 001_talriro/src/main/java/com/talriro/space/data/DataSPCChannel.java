/*
 * Represents one SPC channel in the navigator tree and moves its full settings between the client
 * and the server: fetchDetails fills the fields from w_spc_ch_gdt, insert and update2 flatten them
 * into the argument list of w_spc_ch_sdt, and getChildren builds the CKC child list from
 * w_channel_gch with a CKC-candidates node always placed first. The filter exkeys in exkeys are
 * compared with the deep-copied snapshot in oldExkeys. A difference makes update run a check pass,
 * ask the user through dialogs, react to FilterConditionChangeException by detaching samples or
 * rewriting channel-based queries, and then run the final pass. Because update2 clears newRev and
 * revs, every caller that calls it twice saves those fields first and restores them before the
 * second call. Paste-attribute and revert flows share a memento Hashtable across many target
 * channels: isChangeAllowed stores the user's choices, the filter structures and the query data in
 * it, and doThisPaste and revert read them later.
 */
package com.talriro.space.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.functions;
import com.talriro.space.common.IDashboardInh;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.AutostartPrerun;
import com.talriro.space.core.CLInPrerun;
import com.talriro.space.core.Ch;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SendPrerunMail;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public class DataSPCChannel extends DataCKC {
	private static Logger log4j = Logger.getLogger( DataSPCChannel.class );
	/**
	 * Column position at which the exkey filter columns are inserted among the channel's table
	 * columns. getColumnHeaders puts the first six base field names before the exkey names,
	 * getColumnValue returns exkey filters from this index on, and the value is also passed to the
	 * custom-field paste helpers.
	 */
	public static final int CH_FIRST_EXKEY_COLUMN = 6;

  /**
   * Of the permissions declared in this class, only the rule-parameter, filter and state
   * permissions are placed in the object built by createPermissionObject.
   */
  public final static Permission EDIT_RULE_PARAMETERS_PERMISSION =
    new Permission("Edit Rule Parameters");
  public final static Permission CHANGE_CL_PERMISSION =
    new Permission("Change Control Limits");
  public final static Permission CHANGE_ALARMS_PERMISSION =
    new Permission("Change Alarm Limits");
  public final static Permission CHANGE_EXT_SPEC_PERMISSION =
    new Permission("Change External Spec Limits");
  public final static Permission CHANGE_STATE_PERMISSION =
    new Permission("Change State");
  /**
   * Checked by isChangeAllowed whenever the sorted change list of a paste or revert contains
   * SPACEChangeLegendUtils.F.
   */
  public final static Permission CHANGE_FILTER_PERMISSION =
    new Permission("Change Filter");
  
  /**
   * Answer from showFilterChangeDialog. In update, KEEP_NO_CHECK leads to an UPDATE_CHECK_QUERY
   * pass followed by an update that keeps all samples. KEEP_CHECK and DELETE send UPDATE_TRY, so
   * the server can report non-matching samples. DELETE also makes showNonMatchingSamplesDialog
   * return REMOVE_SAMPLES on OK.
   */
  private enum FilterChanged {
  	KEEP_NO_CHECK,
  	KEEP_CHECK,
  	DELETE
  };
  
  /**
   * Answer from showNonMatchingSamplesDialog. DO_NOTHING means the dialog was cancelled and the
   * edit is abandoned. KEEP_SAMPLES maps to UPDATE_DO_NOT_DETACH_SAMPLES and REMOVE_SAMPLES to
   * UPDATE_DETACH_SAMPLES for the final update2 call.
   */
  private enum FilterChangedMatchingSamples {
  	DO_NOTHING,
  	KEEP_SAMPLES,
  	REMOVE_SAMPLES
  };
  
  /**
   * Memento key for the UpdateFlags chosen in isChangeAllowed. revert and doThisPaste read it,
   * stop at UPDATE_CANCEL, and use UPDATE_DO_NOT_DETACH_SAMPLES when nothing was stored.
   */
  private static final String MEMENTO_UPDATE_FLAGS = "NonMatchingSamples";
  /**
   * Memento key for the FilterChanged answer. It is stored so the filter dialog appears only once
   * while the same memento serves several channels.
   */
  private static final String MEMENTO_FILTER_ACTION = "FilterChanged";
  /**
   * Suffix of the per-channel memento key "ch<channel id>/<ckc id>". For a channel getCkcId is 0,
   * so channel 17 stores its ChannelBasedQueriesData under "ch17/0ChannelBasedQueriesData".
   */
  private static final String MEMENTO_QUERIES = "ChannelBasedQueriesData";
  /**
   * Memento key for a list of filter lists. It is package-visible because the static check
   * canPasteSpcOrSpecChannel reads it, and isChangeAllowed appends each accepted channel's filters
   * to it.
   */
  static final String MEMENTO_FILTERS = "filters";
  
  /**
   * These localized labels also serve as attribute identifiers. doLocalPaste and doThisPaste look
   * them up with Arrays.binarySearch in the attribute array, so the strings a caller passes must
   * come from the same Localizer calls.
   */
  private static final String PA_MATCHING_SETTINGS = Localizer.localize(DataLdsFolder.class, "label.matching_settings", "Matching Settings");
  protected static final String PA_FILTER_CONDITION = Localizer.localize(DataSPCChannel.class, "label.keys_and_values", "Keys and Values"); 
  protected static final String PA_EXCLUDE_VALUE_LIST = Localizer.localize(DataSPCChannel.class, "label.exclude_values", "Exclude Values");
  protected static final String PA_VISUAL_SETUP = Localizer.localize(DataSPCChannel.class, "label.visual_setup", "Visual Setup"); 
  protected static final String PA_STATISTICAL_SETUP = Localizer.localize(DataSPCChannel.class, "label.statistical_setup_", "Statistical Setup");
  protected static final String PA_SECURITY = Localizer.localize(DataSPCChannel.class, "label.owner_and_division", "Owner and Division");
  /**
   * Full attribute list returned by getPasteableAttributes. The static block builds it from the
   * base list below and adds custom-field and dashboard entries.
   */
  private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO;
  /**
   * Base attributes of a channel before custom-field and dashboard entries are inserted. Each
   * entry pairs a label from above or from the superclass with a boolean flag interpreted by
   * PasteAttributesInfo.
   */
  private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO_WO_CF = {  
    new PasteAttributesInfo(PA_FILTER_CONDITION, true),
    new PasteAttributesInfo(PA_EXCLUDE_VALUE_LIST, true),
    new PasteAttributesInfo(DataSPCChannel.PA_NAME, true),
    new PasteAttributesInfo(DataSPCChannel.PA_DESC, false),
    new PasteAttributesInfo(DataSPCChannel.PA_EMAIL, true),
    new PasteAttributesInfo(DataSPCChannel.PA_STATE, true),
    new PasteAttributesInfo(DataSPCChannel.PA_SETTINGS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_MATCHING_SETTINGS, false),
    new PasteAttributesInfo(DataSPCChannel.PA_CONTROL_LIMITS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_ALARM_LIMITS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_CONTROL_LIMIT_FLAGS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_ALARM_LIMIT_FLAGS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_MASTER_LIMIT_FLAG, true),
    new PasteAttributesInfo(DataSPCChannel.PA_EXT_SPEC_LIMITS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_CL_OFFSETS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_VALUATIONS_AND_EVENTS, true),
    new PasteAttributesInfo(DataSPCChannel.PA_VIOLATION_MAIL, true),
    new PasteAttributesInfo(DataSPCChannel.PA_RULE_PARAMETER, true),
    new PasteAttributesInfo(DataSPCChannel.PA_ROUTING_LIST, true),
    new PasteAttributesInfo(DataSPCChannel.PA_CHARTS_AND_DISPLAY_RULES, true),
    new PasteAttributesInfo(PA_VISUAL_SETUP, false),
    new PasteAttributesInfo(PA_STATISTICAL_SETUP, true),
    new PasteAttributesInfo(DataSPCChannel.PA_PRERUN, false),
    new PasteAttributesInfo(PA_SECURITY, false),
    new PasteAttributesInfo(DataSPCChannel.PA_FIXED_SCALING, false)
  };
  /**
   * Plain names of all pasteable attributes. canPasteSpcOrSpecChannel rejects any requested
   * attribute not in this array, and the custom-field paste helper receives it to locate
   * custom-field names.
   */
  private static final String[] PASTEABLE_ATTRIBUTES;
  static {
    // Custom-field entries are inserted first, with CH_FIRST_EXKEY_COLUMN, true and 1 as further
    // arguments, and the dashboard helper then adds its entries to that result.
    PASTEABLE_ATTRIBUTES_INFO = DataDashboard.insertDashboardPasteableAttributesInfo(
        CustomFieldsManager.insertCFPasteableAttributesInfo(PASTEABLE_ATTRIBUTES_INFO_WO_CF,
                                                            CH_FIRST_EXKEY_COLUMN,
                                                            true,
                                                            (short) 1)
    );
    // Derived only after both insertions, so the name array also covers custom-field and dashboard
    // attributes.
    PASTEABLE_ATTRIBUTES = getPasteAttrNames(PASTEABLE_ATTRIBUTES_INFO);
  }
  /**
   * The index inside the PASTEABLE_ATTRIBUTES array where the custom field attributes start.
   */
  private static final int FIRST_CF_PASTE_ATTR_IDX = 6;
  /**
   * Children that accepted a non-channel template in childrenAcceptAttributesFrom.
   * canChildrenPaste and doChildrenPaste work on this list, so acceptAttributesFrom must run
   * before canPaste and doPaste for a folder or LDS template. The list is cleared at the start of
   * each acceptance pass.
   */
  private Vector<DataObject> childrenForPasteAttr = new Vector<DataObject>();

	public static final char ADD_ALL_SAMPLES_TO_CHANNEL                    = 'Y';
	public static final char ADD_ALL_SAMPLES_WITHOUT_CKC_TO_CHANNEL = 'N';
	public static final char ADD_ALL_SAMPLES_TO_CHANNEL_NO_DUPLICATE_VALUATIONS = 'D';

  /**
   * Single-letter codes passed as filter_flags to w_spc_ch_sdt. update2 treats UPDATE_CHECK and
   * UPDATE_CHECK_QUERY as check passes: it skips stopPrerunIfNecessary, sends the current
   * chartDesignId without resolving the statistical setup, and neither stores the returned update
   * date nor takes a new exkey snapshot. UPDATE_CANCEL is never sent to the server; it is only
   * stored in the memento to stop revert and doThisPaste.
   */
  public enum UpdateFlags {
    UPDATE_DETACH_SAMPLES("Y"),
    UPDATE_DO_NOT_DETACH_SAMPLES("N"),
    UPDATE_TRY("T"),
    UPDATE_CHECK("C"),
    UPDATE_CHECK_QUERY("Q"),
    UPDATE_CANCEL("A");

    private String flag;

    UpdateFlags(String updateFlag) {
    	flag = updateFlag;
    }
    
    String getFlag() {
    	return flag;
    }
  }

  private String parameterName = "";
  /**
   * Sent unchanged as the active argument of every insert and update2 call. The active_ value
   * returned in fetchDetails is not read back into any field.
   */
  private static final String active = Ch.Y.toString();
  private String parameterUnit = "";
  /**
   * Own default matching definition id. A negative value means the folder's id is used, as
   * isInheritDefaultMatchDefId and getDefaultMatchDefId show.
   */
  private int defaultMatchDefId = -1;
  /**
   * INHERITED makes getMatchModeFlag return the parent folder's flag, and insert and update2 then
   * send the INHERITED letter.
   */
  private ChartDisplayMode matchModeFlag = ChartDisplayMode.INHERITED;
  private AutocreateCkc autocreateCKC = AutocreateCkc.INH;
  /**
   * Custom field values. getCFValues lazily fills this with 50 empty strings, which matches the
   * cf_num of 50 sent to the server.
   */
  private String[] cfValues;
  private NormalizationMode normalizationMode = NormalizationMode.NOT_NORMALIZED;
  /**
   * Exclude-value lists, one DataChannelExkey per exkey carrying the values for which no chart is
   * displayed. insert and update2 flatten them into three arrays, and fetchDetails rebuilds them
   * from that layout.
   */
  private List<DataChannelExkey> excludeList = new CamVector<DataChannelExkey>();
  /**
   * Current filter condition, with one entry per exkey holding a fixed value or "*". The "*"
   * entries are the ones copied into CKC keys by getCkcPrototype and createChildCkc.
   */
  private List<DataChannelExkey> exkeys = new CamVector<DataChannelExkey>();
  /**
   * Deep-copied snapshot of exkeys, taken by generateOldExkeys after fetchDetails, after insert
   * and after a completed filter update. isExkeysChanged(oldExkeys, exkeys) decides whether update
   * shows the filter dialog and which server update2 calls.
   */
  private List<DataChannelExkey> oldExkeys = new CamVector<DataChannelExkey>();
  /**
   * Dashboard settings owned by this channel. getDashboard hands out clones and setDashboard
   * builds a fresh object, so these two methods never share the field with callers.
   */
  private DataDashboard dashboard = new DataDashboard(false);
  


  public DataSPCChannel() {
  	this( "" );
  }
  
  public DataSPCChannel( String pLabel ) {
    super( pLabel );
    // a channel never inherits limits, valuations, spec or scale limits
    setInheritValuations(false);
    setInheritLimits(false);
    setInheritExtSpec(false);
    setInheritScaleLimits(false);
  }

  /**
 * Returns PermissionObject for current user instance of DataSPCChannel class
 */
  public PermissionObject getPermissionObject() {
    return createPermissionObject();
  }


  /**
 * Creates PermissionObject for DataSPCChannel
 * @return PermissionObject instance for DataSPCChannel
 */
  public static PermissionObject createPermissionObject() {
    // The array size must equal the number of entries filled below. The last entry,
    // RESET_MOVING_CHART_PERMISSION, is not declared in this class. The object is registered under
    // the name "SPACE_DataSPCChannel".
    Permission[]  permObjects = new Permission[11];
    permObjects[0] = PermissionAdapter.READ_PERMISSION;
    permObjects[1] = PermissionAdapter.WRITE_PERMISSION;
    permObjects[2] = PermissionAdapter.DELETE_PERMISSION;
    permObjects[3] = PermissionAdapter.CREATE_CHILDREN_PERMISSION;
    permObjects[4] = PermissionAdapter.DELETE_CASCADE_PERMISSION;
    permObjects[5] = PermissionAdapter.VIEW_DEL_PERMISSION;
    permObjects[6] = PermissionAdapter.PERM_DEL_PERMISSION;
    permObjects[7] = EDIT_RULE_PARAMETERS_PERMISSION;
    permObjects[8] = CHANGE_FILTER_PERMISSION;
    permObjects[9] = CHANGE_STATE_PERMISSION;
    permObjects[10] = RESET_MOVING_CHART_PERMISSION;

    return new PermissionObject("SPACE_DataSPCChannel", permObjects);
  }

  /**
   * An object can be deleted if the user has the delete permission for its division.
   */
  public boolean isDeleteAllowed() {
    return isPermitted(getPermissionObject(), getDivision(), PermissionAdapter.DELETE_PERMISSION);
  }


  /**
   * Returns the class identifier for this object.
   */
  public String getClassIdent() {
    return "DataSPCChannel";
  }

  /**
   * Returns the descriptive class identifier for this object.
   */
  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL;
  }

  /**
   * Returns this channel.
   */
  public DataSPCChannel getDataSpcChannel() {
    return this;
  }

  /**
   * Returns true for objects which contain an attribute- or continuous- measure plan (such as in CKC or channel).
   */
  public boolean isCkc() {
    return false;
  }

  public boolean isChannel() {
    return true;
  }

  public IRevision[] getRevisions() throws UserException {
    IRevision[]  revisions;

    revisions = call_i_revisions(TYPE_SPC, getId(), 0);
    return revisions;
  }

  /**
   * Builds the sorted list of change codes between this channel and a revision or clone.
   * Superclass codes come first, followed by codes for the fixed-limit flag, filters, settings,
   * custom fields, statistical setup and the dashboard. The final sort is required because
   * isChangeAllowed looks codes up with Arrays.binarySearch.
   */
  public String[] compare(IHierarchy rev) {
    DataSPCChannel revChannel = (DataSPCChannel) rev;
    String[] commonChanges;

    commonChanges = super.compare(revChannel);
    Vector<String> tmpChanges = new Vector<String>();

    for (int i = 0; i < commonChanges.length; i += 1) {
      tmpChanges.add(commonChanges[i]);
    }

    // SPACEChangeLegendUtils.CL is added for a changed fixed-limit flag only when the superclass
    // has not already reported it, which keeps the code unique.
    if (!tmpChanges.contains(SPACEChangeLegendUtils.CL)) {
      if (limits.isUseFxs() != revChannel.limits.isUseFxs()) {
        tmpChanges.add(SPACEChangeLegendUtils.CL);
      }
    }
    List<DataChannelExkey> thisExkeys = getExkeyCamVector();
    List<DataChannelExkey> revChannelExkeys = revChannel.getExkeyCamVector();
    List<DataChannelExkey> thisExcludes = getExcludeCamVector();
    List<DataChannelExkey> revChannelExcludes = revChannel.getExcludeCamVector();
    // Filters count as changed when either the filter exkeys or the exclude-value lists differ.
    // getExcludeCamVector may first fetch the extended details of both channels.
    if (!DataChannelExkey.equalsFilters(thisExkeys, revChannelExkeys)
        || !DataChannelExkey.equalsExcludeValues(thisExcludes, revChannelExcludes)) {
      tmpChanges.add(SPACEChangeLegendUtils.F);
    }
    // Any difference in this group of settings yields one SPACEChangeLegendUtils.SET entry, which
    // is added only if it is not already present.
    if ((getAddAlwaysToDef() != revChannel.getAddAlwaysToDef()
    || getTsgDisplayMode() != revChannel.getTsgDisplayMode()
        || getExtClMode() != revChannel.getExtClMode()
        || getExtSampleWindow() != revChannel.getExtSampleWindow()
        || isInheritAutocreateCKC() != revChannel.isInheritAutocreateCKC()
        || !getAutocreateCKC().equals(revChannel.getAutocreateCKC())
        || isInheritViolTemplate() != revChannel.isInheritViolTemplate()
        || getViolTemplate() != revChannel.getViolTemplate()) &&
        !tmpChanges.contains(SPACEChangeLegendUtils.SET)) {
      tmpChanges.add(SPACEChangeLegendUtils.SET);
    }
    // Custom fields are compared value by value, in order, through Vector.equals. For example,
    // ["a", ""] against ["a", "b"] adds SPACEChangeLegendUtils.CF.
    String[] thisCFs = getCFValues();
    String[] revChannelCFs = revChannel.getCFValues();
    if (((thisCFs == null) ^ (revChannelCFs == null))) {
      tmpChanges.add(SPACEChangeLegendUtils.CF);
    } else {
      if (thisCFs != null && revChannelCFs != null) {
        Vector<String> thisV = new Vector<String>(thisCFs.length);
        int i;
        for (i = 0; i < thisCFs.length; i++) {
          thisV.add(thisCFs[i]);
        }
        Vector<String> revChannelV = new Vector<String>(revChannelCFs.length);
        for (i = 0; i < revChannelCFs.length; i++) {
          revChannelV.add(revChannelCFs[i]);
        }
        if (!thisV.equals(revChannelV)) {
          tmpChanges.add(SPACEChangeLegendUtils.CF);
        }
      }
    }
    // Nothing is reported when both channels inherit the chart design. A difference in inheritance
    // adds SPACEChangeLegendUtils.SS directly; otherwise the two statistical setups are compared,
    // and one missing setup counts as a change.
    if (!(isInheritChartDesignId() && revChannel.isInheritChartDesignId())) {
    if (isInheritChartDesignId() != revChannel.isInheritChartDesignId()) {
        tmpChanges.add(SPACEChangeLegendUtils.SS);
    } else {
        DataSpaceStatSetup thisSS = getStatSetup();
        DataSpaceStatSetup revChannelSS = revChannel.getStatSetup();
        if ((thisSS != null && revChannelSS == null) || (thisSS == null && revChannelSS != null)) {
      tmpChanges.add(SPACEChangeLegendUtils.SS);
        } else {
          if (thisSS != null && revChannelSS != null) {
            if (!thisSS.equals(revChannelSS)) {
              tmpChanges.add(SPACEChangeLegendUtils.SS);
            }
      }
    }
    }
    }
    
    // The dashboard appends its own codes to the same list before the list is converted and
    // sorted.
    dashboard.compare(tmpChanges, revChannel.dashboard);

    String[] changes = new String[tmpChanges.size()];
    tmpChanges.toArray( changes );
    Arrays.sort(changes);
    return changes;
  }

  /**
   * Prototype for a new table row: a CKC prototype whose prerun start is set to now, whether or
   * not autostart is on.
   */
  public ICamTableEntry getTableEntryPrototype() {
  	DataCKC p = getCkcPrototype();
  	p.setPrerunStart( new Date() );
    return p;
  }
    
  /**
   * A CKC prototype is offered only when at least one exkey has the "*" filter; otherwise the list
   * stays empty and no child can be created.
   */
  public List<DataObject> getChildPrototypes() {
    List<DataObject> v = new ArrayList<DataObject>();

    if(!canHaveCKCChilds()) return v;
    		
    DataCKC dckcPrototype = getCkcPrototype();
    v.add(dckcPrototype);
    return v;
  }

	/**
	 * Template CKC for this channel. It takes the channel's owner and division and the current
	 * user as author, has no state, sets both templates to -1, zeroes the runtime statistics and
	 * copies the channel's autostart flag. Its prerun start is set only when autostart is on.
	 */
	private DataCKC getCkcPrototype() {
		DataCKC dckcPrototype = new DataCKC("");
    dckcPrototype.setDetailsCached(true);
    dckcPrototype.setParent(this);	
    dckcPrototype.setOwner( getOwner() );
    dckcPrototype.setDivision( getDivision() );
    dckcPrototype.setAuthor(  getCurrentUser().getLoginName() );
    dckcPrototype.setState(null);
    dckcPrototype.setViolTemplate(-1);
    dckcPrototype.setPrerunTemplate(-1);
    
    List<DataChannelExkey> allExkeys = getExkeyCamVector();
    List<DataCKCkey> ckcKeys = new CamVector<DataCKCkey>(allExkeys.size());
    for( int i = 0; i < allExkeys.size(); i++ ) {
    	DataChannelExkey exkey = allExkeys.get(i);
    	// Only "*" exkeys become CKC keys. Each one is cloned, so editing the prototype's keys
    	// does not change the channel's filter list.
    	if( "*".equals( exkey.getFilter() )) {
    		ckcKeys.add( exkey.clone() );
    	}
    }
		dckcPrototype.setCkckeyList(ckcKeys);

		dckcPrototype.setCkcRuntimeInfo((short) 0, (short) 0, (short) 0, 1l, 1l);    		
    dckcPrototype.setAutostartPrerun( isAutostartPrerun() );
    
    if (dckcPrototype.isAutostartPrerun()) {
    	dckcPrototype.setPrerunStart(new Date());
    }
		return dckcPrototype;
	}

  /**
   * Copy used for paste previews and revision comparison. The exclude and exkey lists get cloned
   * elements, and the statistical setup is cloned only when the channel has its own (otherwise it
   * is null). The custom field array is cloned, and setDashboard builds a new dashboard from this
   * one's values. Details are marked cached, so a later fetchDetails on the copy returns at once
   * and does not overwrite its values.
   */
  public DataSPCChannel clone() {
    DataSPCChannel channel = (DataSPCChannel) super.clone();

    channel.setParameterName( getParameterName() );
    channel.setParameterUnit( getParameterUnit() );
    if (!isInheritChartDesignId()) {
    channel.setStatSetup( statSetup.clone() );
    } else {
      channel.setStatSetup(null);
    }
    List<DataChannelExkey> org = getExcludeCamVector();
    List<DataChannelExkey> copy = new CamVector<DataChannelExkey>(org.size()); 
    for( int i = 0; i < org.size(); i++ ) {
    	copy.add( org.get(i).clone() );
    }
    channel.setExcludeCamVector(copy);
    List<DataChannelExkey> org1 = getExkeyCamVector();
    List<DataChannelExkey> copy1 = new CamVector<DataChannelExkey>(org.size());
    for (int i = 0; i < org1.size() ; i += 1) {
      copy1.add(org1.get(i).clone());
    }
    channel.setExkeyCamVector(copy1);
    channel.setDefaultMatchDefId( defaultMatchDefId );
    channel.setMatchModeFlag( matchModeFlag );
    channel.setAutocreateCKC( autocreateCKC );
    channel.setCFValues(getCFValues().clone());
    channel.setDashboard(this.dashboard);
    channel.setDetailsCached( true );
    return channel;
  }

  /**
   * Saves the given object itself, not this channel.
   */
  public void update(IHierarchy clone) throws UserException {
    clone.update();
  }


  public String toString() {
    return getName();
  }

  /**
   * Parent LDS with its extended details loaded. The parent-derived getters further down rely on
   * this.
   */
  public DataLDS getFetchedLDS() {
    DataLDS lds;
    
    lds = getParentLds();
    lds.fetchDetailsExt();
    return lds;
  }

  /**
 * Get children of given chart
 * @throws UserException
 * @return Children of the chart
 */
  public List<DataObject> getChildren() throws UserException {
    // Once loaded, the same list is returned until the children-cached flag is reset.
    if (isChildrenCached()) {
      return children;
    }

    // The server returns one entry per CKC in parallel arrays, plus flattened key/value arrays.
    // ckc_key_value_num gives how many consecutive key/value entries belong to each CKC.
    int       ch_id = getId();
    String    inp_owner = getCurrentUser().getLoginName();
    // get allowed read domains
    int[]       inp_perm_domain_id = new DataCKC().getReadDivisions();
    short     perm_num = (short) inp_perm_domain_id.length; // allowed domain_number
    int[]       del_perm_domain_id = new DataCKC().getViewDelDivisions(); // allowed delete domains
    short     del_perm_num = (short) del_perm_domain_id.length;
    // Sends 1 to include deleted CKCs, following the navigator's view-deleted setting, and 0
    // otherwise.
    short     view_deleted = (short)(Navigator.isViewDeletedObjects() ? 1 : 0);
    IntHolder ckc_num_l2 = new IntHolder(); // number of CKC records
    IntHolder key_num_tot = new IntHolder(); // number of key values
    long_sequenceHolder ckc_id = new long_sequenceHolder(); // chart ID
    string_sequenceHolder ckc_name = new string_sequenceHolder(); // char name
    string_sequenceHolder ckc_description = new string_sequenceHolder(); // CKC description
    long_sequenceHolder created = new long_sequenceHolder(); // CKC created timestamp
    long_sequenceHolder updated = new long_sequenceHolder(); // CKC last update timestamp
    string_sequenceHolder updated_by = new string_sequenceHolder(); // CKC last updated by user
    string_sequenceHolder author = new string_sequenceHolder(); // CKC_AUTHOR
    // number of key/value records per CKC
    short_sequenceHolder ckc_key_value_num = new short_sequenceHolder();
    long_sequenceHolder prerun_start = new long_sequenceHolder(); // prerun start (0=undefined)
    string_sequenceHolder autostart_prerun = new string_sequenceHolder();
    string_sequenceHolder ch_state = new string_sequenceHolder(); // current state
    short_sequenceHolder sample_num = new short_sequenceHolder(); // statistics
    short_sequenceHolder violation_num = new short_sequenceHolder();  // statistics
    short_sequenceHolder to_be_commented = new short_sequenceHolder();// statistics
    long_sequenceHolder first_sample_date = new long_sequenceHolder();// statistics
    long_sequenceHolder last_sample_date = new long_sequenceHolder(); // statistics
    string_sequenceHolder deleted = new string_sequenceHolder();
    long_sequenceHolder del_date = new long_sequenceHolder();
    // key/value pairs of all CKCs
    short_sequenceHolder exkey_id = new short_sequenceHolder();
    string_sequenceHolder exkey_value = new string_sequenceHolder();


    // Get only basic view of all CKC's for your channel:
    SpaceServersWrapper.getAltServer().getFunctions().w_channel_gch(
      ch_id,
      inp_owner,
      perm_num,
      del_perm_num,
      view_deleted,
      ckc_num_l2,
      key_num_tot,
      inp_perm_domain_id,
      del_perm_domain_id,
      ckc_id,
      ckc_name,
      ckc_description,
      created,
      updated,
      updated_by,
      author,
      ckc_key_value_num,
      prerun_start,
      autostart_prerun,
      ch_state,
      sample_num,
      violation_num,
      to_be_commented,
      first_sample_date,
      last_sample_date,
      deleted,
      del_date,
      exkey_id,
      exkey_value
      );
    //----------------------------------------------------
    // Create a Dummy CKC for CKC Candidates and insert it as first element
    //----------------------------------------------------
    children.clear();

    // Child 0 is always this candidates node. getChildNum subtracts it, and update2 resets its
    // children after a filter change.
    DataChannelExclude tmpDce = new DataChannelExclude(Localizer.localize(this, "label.ckc_candidates", "CKC Candidates"));
    tmpDce.setParent(this);
    tmpDce.setOwner(getOwner());
    tmpDce.setDivision(getDivision());
    children.add(tmpDce);
    
    // k walks the flattened key/value arrays across all CKCs. With counts [2, 1], the first CKC
    // takes entries 0 and 1 and the second takes entry 2.
    int k = 0;

    for(int i = 0; i < ckc_num_l2.value; i++) {
      // The next ckc_key_value_num records of the key/value lists belong to this CKC.

      // Create a CKC for basic Explorer-Mode CKC View
      DataCKC tmpCkc = new DataCKC(ckc_name.value[i]);
      tmpCkc.setId(ckc_id.value[i]);
      tmpCkc.setName(ckc_name.value[i]);
      tmpCkc.setDescription(ckc_description.value[i]);
      // Server times are in seconds and are multiplied by 1000 for Date, so 1700 becomes 1700000
      // ms.
      tmpCkc.setCreated(new Date(created.value[i] * 1000l));
      tmpCkc.setUpdated(new Date(updated.value[i] * 1000l));
      tmpCkc.setUpdatedBy(updated_by.value[i]);
      tmpCkc.setAuthor(author.value[i]);
      tmpCkc.setOwner(getOwner());
      tmpCkc.setDivision(getDivision());
      // statistics for the CKC list view
      tmpCkc.setCkcRuntimeInfo(
                               sample_num.value[i],
                               violation_num.value[i],
                               to_be_commented.value[i],
                               (long) first_sample_date.value[i],
                               (long) last_sample_date.value[i]
                               );
      // A prerun start of 0 leaves the CKC without a start date.
      if (prerun_start.value[i] != 0) {
        tmpCkc.setPrerunStart(new Date(prerun_start.value[i] * 1000l));
      }
      // INHERIT sets the inherit flag. Any other letter sets an own autostart flag, which is true
      // only for YES.
      AutostartPrerun asp = AutostartPrerun.getValueOf(autostart_prerun.value[i]);
      if (asp == AutostartPrerun.INHERIT) {
        tmpCkc.setInheritAutostartPrerun(true);
      } else {
        tmpCkc.setInheritAutostartPrerun(false);
        tmpCkc.setAutostartPrerun(asp == AutostartPrerun.YES);
      }
      // An empty state string is stored as null.
      if (ch_state.value[i].length() > 0) {
        tmpCkc.setState(ch_state.value[i]);
      } else {
        tmpCkc.setState(null);
      }

      if (boolFromYesNo(deleted.value[i])) {
        tmpCkc.setDeleted(true);
        tmpCkc.setDeleteDate(new Date(del_date.value[i] * 1000l));
      } else {
        tmpCkc.setDeleted(false);
        tmpCkc.setDeleteDate(null);
      }

      List<DataCKCkey> ckckeyList = new CamVector<DataCKCkey>();

      for (int j = 0 ; j < ckc_key_value_num.value[i]; j += 1) {
        ckckeyList.add(new DataCKCkey(exkey_id.value[k], exkey_value.value[k]));
        k += 1;
      }
      tmpCkc.setCkckeyList(ckckeyList);
      tmpCkc.setParent(this);

      children.add(tmpCkc);
    }

    // childrenSize includes the candidates node, so it is one more than the CKC count.
    childrenSize = ckc_num_l2.value + 1; // inserted dummy Node
    setChildrenCached(true);
    return children;
  }

  /**
   * Returns the number of CKC children, not counting the candidates node. Loading errors are shown
   * in a dialog instead of being thrown, and the count then comes from whatever the list holds.
   */
  public int getChildNum() {
    if (!isChildrenCached()) {
      try {
        getChildren();
      } catch (UserException ex) {
        Navigator.getErrorCode().displayException(ex, "errors", null, Localizer.localize(this, "label.error_during_getchildnum", "Error during getChildNum()"), Navigator.getNavigator());
      } catch (Exception exx) {
        Navigator.getErrorCode().displayException(exx, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigator());
      }
    }
    return children == null ? 0 : ((children.size() - 1));

  }

  // parent, details caching is ignored:
  public DataCKC.ResultCheckDelete checkDelete(int flags) throws UserException {
    // Asks the server whether the channel can be deleted. Bit 0x80 in flags switches the cascade
    // check off: flags 0x80 sends check_cascade 0, and flags 0x01 sends 1.
    short     check_cascade = 1;
    if (0 != (flags & 0x80)) {
      check_cascade = 0;
    }

    int       ch_id = getId();
    // The local update date is sent in whole seconds, the unit that the fetch and update calls
    // also use.
    int       updated = (int)(getUpdated().getTime()/1000l);
    ShortHolder exist_flag = new ShortHolder();
    IntHolder num_queries = new IntHolder();
    long_sequenceHolder query_id = new long_sequenceHolder();
    string_sequenceHolder query_name = new string_sequenceHolder();
    short_sequenceHolder query_cascade_flag = new short_sequenceHolder();
    SpaceServersWrapper.getAltServer().getFunctions().w_spc_ch_del2(
      ch_id,
      updated,
      check_cascade,
      exist_flag,
      num_queries,
      query_id,
      query_name,
      query_cascade_flag
      );

    // A null result means deletion can proceed. Otherwise the result carries the server's exist
    // flag and the parallel arrays of queries that block it.
    if (exist_flag.value != 1 && num_queries.value == 0) { // nothing prevents the deletion
      return null;
    }
    DataCKC.ResultCheckDelete rcd = new DataCKC.ResultCheckDelete();
    rcd.exist_flag = exist_flag.value;
    rcd.num_queries = num_queries.value;
    rcd.query_name = query_name.value;
    rcd.query_id   = query_id.value;
    rcd.query_cascade_flag = query_cascade_flag.value;
    return rcd;
  }

  // parent, details caching is ignored:
  public DataCKC.ResultCheckDelete markForDelete(int flags)  throws UserException
  {
    // Marks the channel deleted on the server, with the same blocking checks as checkDelete. It
    // also sends the current login, the pending revision comment and the change id for DE.
    short     check_cascade = 1;
    if (0 != (flags & 0x80)) {
      check_cascade = 0;
    }

    int       ch_id = getId();
    int       updated = (int)(getUpdated().getTime()/1000l);
    String revComment = newRev != null ? newRev.getComment() : ""; 
    ShortHolder exist_flag = new ShortHolder();
    IntHolder num_queries = new IntHolder();
    IntHolder del_date = new IntHolder();
    long_sequenceHolder query_id = new long_sequenceHolder();
    string_sequenceHolder query_name = new string_sequenceHolder();
    short_sequenceHolder query_cascade_flag = new short_sequenceHolder();
    SpaceServersWrapper.getAltServer().getFunctions().w_spc_ch_mark_del(
      ch_id,
      updated,
      check_cascade,
      getCurrentUser().getLoginName(),
      revComment,
      getChangeIds(new String[] { DE } )[0],
      exist_flag,
      num_queries,
      del_date,
      query_id,
      query_name,
      query_cascade_flag
      );
    // On success, the channel and each cached DataCKC child take the server's delete date as both
    // delete and update date, so the tree shows them deleted without a reload. Children that are
    // not cached are not loaded.
    if (exist_flag.value != 1 && num_queries.value == 0) { // Channel Marked
      setDeleted(true);
      Date  delDate = new Date(del_date.value * 1000l);
      setDeleteDate(delDate);
      setUpdated(delDate);
      // Mark all in memory child elements
      if (isChildrenCached()) {
        for (int i = 0; i < children.size(); i += 1) {
          Object child = children.get(i);
          if (child instanceof DataCKC) {
            ((DataCKC) child).setDeleted(true);
            ((DataCKC) child).setDeleteDate(delDate);
            ((DataCKC) child).setUpdated(delDate);
          }
        }
      }
      return null;
    }
    DataCKC.ResultCheckDelete rcd = new DataCKC.ResultCheckDelete();
    rcd.exist_flag = exist_flag.value;
    rcd.num_queries = num_queries.value;
    rcd.query_name = query_name.value;
    rcd.query_id   = query_id.value;
    rcd.query_cascade_flag = query_cascade_flag.value;
    return rcd;
    }


  /**
   * Insert triggered from the GUI, so a rejected-sample warning may be shown.
   */
  public void insert() throws UserException {
    insert(true);
  }

  /**
   * Insert current DataSPCChannel with given LDS instance
   * @throws UserException
 * @param gui indicates if the actual insert has been triggered from the GUI or if it is a service call
 */
  public void insert( boolean gui ) throws UserException {
    setDeleted(false);// Just to be sure
    setDeleteDate(null);
    LimitTable limitTable = getLimits();

    // Builds the same argument list as update2, but with function flag 0, UPDATE_TRY, an update
    // date of 0 and no revision data. The server returns the new id and its timestamp through
    // ch_id and updated.
    IntHolder   ch_id = new IntHolder(getId());      // ID of created channel
    int         samples_offline = getOwnSamplesOffline();
    short       function_flag = 0; // 0=insert, 1=update
    String      filter_flags = UpdateFlags.UPDATE_TRY.getFlag();  //  see UpdateFlags constants
    int         lds_id = getLdsId(); // LDS_ID
    String      parameter_name = getParameterName();
    int         perm_domain_id = (int) getDivision().getId(); // permission domain ID
    String      owner = getOwner().getLoginName(); // channel owner
    int         folder_id = getFolderId();
    String      ch_name = getName(); // channel name
    String      ch_descr = getDescription(); // channel description
    String      mail_addr = getEmail();
    String      inherit_mail = yesNoString(isInheritEmail());
    String      channel_type =  getType(); // channel type
    String      parameter_unit = getParameterUnit(); // parameter unit
    IntHolder   updated = new IntHolder(0); // insert=0, update: last update date
    String      updated_by = getUpdatedBy();
    String      add_always_to_def = "" + getAddAlwaysToDef();
    short       tsg_display_mode = getTsgDisplayMode();
    short       ext_cl_mode = getExtClMode();
    short       ext_sample_window = getExtSampleWindow();
    short       ext_chart_samples =  getExtChartSamples();
    String      limit_enable = limitTable.getLimitEnableString();
    String      eng_limit = limitTable.getEngLimitString();    
    String      inherit_charts        = yesNoString(isInheritCharts());
    String      inherit_routing       = yesNoString(isInheritRouting());
    // A chart design id of -1 makes the channel use the folder's chart design. Otherwise the
    // statistical setup is inserted first, so its new id can be referenced.
    int chart_design_id     = 0;
    if (chartDesignId == -1) {
      chart_design_id = -1;
    } else {
      statSetup.insert();
      chart_design_id = statSetup.getSetupId();
    }
    // BLOBSC
    byte[] chart_setup_blob = null;

    // An empty blob stands for an inherited chart setup.
    chart_setup_blob = isInheritSpcChartSetup() ? new byte[0] : getChartSetupBlob();
    double      ext_mv_center = limitTable.getMvCenter(); // level 1 
    // getFixLimits returns fourteen arrays in a fixed order, unpacked by the indices below: mean,
    // range and sigma control limits, then the mean, range and sigma alarm pairs.
    double[][]  fxsL = limitTable.getFxsLimits();
    double[]    ext_mv_lcl = fxsL[0];
    double[]    ext_mv_ucl = fxsL[1];
    double[]    ext_range_lcl = fxsL[2];
    double[]    ext_range_center = fxsL[3];
    double[]    ext_range_ucl = fxsL[4];
    double[]    ext_sigma_lcl = fxsL[5];
    double[]    ext_sigma_center = fxsL[6];
    double[]    ext_sigma_ucl = fxsL[7];
    double[]    mv_lal = fxsL[8];
    double[]    mv_ual = fxsL[9];
    double[]    range_lal = fxsL[10];
    double[]    range_ual = fxsL[11];
    double[]    sigma_lal = fxsL[12];
    double[]    sigma_ual = fxsL[13];
    Limit   lim = limitTable.getRawLimit();
    double      ext_raw_lcl = lim.getLow();
    double      ext_raw_center = lim.getNominal();
    double      ext_raw_ucl = lim.getHigh();
    lim = limitTable.getEwmaMvLimit();
    double      ext_ewma_mv_lcl = lim.getLow();
    double      ext_ewma_mv_center = lim.getNominal();
    double      ext_ewma_mv_ucl = lim.getHigh();
    lim = limitTable.getMaMvLimit();
    double      ext_ma_mv_lcl = lim.getLow();
    double      ext_ma_mv_center = lim.getNominal();
    double      ext_ma_mv_ucl = lim.getHigh();
    lim = limitTable.getEwmaSLimit();
    double      ewma_s_lcl = lim.getLow();
    double      ewma_s_center = lim.getNominal();
    double      ewma_s_ucl = lim.getHigh();
    lim = limitTable.getEwmaRLimit();
    double      ewma_r_lcl = lim.getLow();
    double      ewma_r_center = lim.getNominal();
    double      ewma_r_ucl = lim.getHigh();
    lim = limitTable.getMsMvLimit();    
    double      ext_ms_mv_lcl = lim.getLow();
    double      ext_ms_mv_center = lim.getNominal();
    double      ext_ms_mv_ucl = lim.getHigh();
    double      ext_mv_sigma_e = limitTable.getMvSigmaE();
    double      ext_mv_sigma_l = limitTable.getMvSigmaL();
    double      ext_mv_sigma_tot = limitTable.getMvSigmaTot();
    double      ext_ms_mv_sigma = limitTable.getMsMvSigma();
    double      sigma_of_s = limitTable.getSigmaOfS();
    double      sigma_of_r = limitTable.getSigmaOfR();
    double      mv_lcl_offset = limitTable.getMvLclOffset(); 
    double      mv_ucl_offset = limitTable.getMvUclOffset(); 
    double      ewma_lcl_offset = limitTable.getEwmaLclOffset();
    double      ewma_ucl_offset = limitTable.getEwmaUclOffset();
    double      ma_mv_lcl_offset = limitTable.getMaMvLclOffset();
    double      ma_mv_ucl_offset = limitTable.getMaMvUclOffset();
    lim         = limitTable.getRawAlarm();
    double      raw_lal = lim.getLow();
    double      raw_ual = lim.getHigh();
    String      inherit_ext_spec = Ch.N.toString();
    double      ext_spec_lower = getExtSpec().getLsl();
    double      ext_spec_upper = getExtSpec().getUsl();
    String      ext_spec_lim_enable = getExtSpec().getLimitEnableStr();
    int         reset_date = (int)(resetDate.getTime()/1000l); // last control limit update
    short       cl_origin = getClOrigin(); // how were the control limits set?
    // A prerun length of -1 tells the server to inherit it; own values are sent unchanged.
    short       prerun_length = isInheritPrerunLength() ? (short) -1 : getPrerunLength(); // -1=inherit
    String      cl_in_prerun = getClInPrerun().getLetter();
    String      send_prerun_mail = isInheritSendPrerunMail() ? SendPrerunMail.INHERIT.getLetter() : getSendPrerunEmail().getLetter();
    int         prerun_start;
    if (getPrerunStart() == null) {
      prerun_start = 0;
    } else {
      prerun_start = (int) (getPrerunStart().getTime()/1000l);
    }
    String      autostart_prerun = isInheritAutostartPrerun() ? AutostartPrerun.INHERIT.getLetter() : getAutostartPrerun().getLetter();
    short       digits = getOwnDigits();
    String      qcc_warn_flags = getQccWarnFlags();
    // Record counts are cast to short, so a list with more than 32767 entries would wrap to a
    // negative count.
    short       recnum_exkey = (short) exkeys.size();
    short       recnum_exkey_id_keyval = (short) getExcludeCamVector().size();
    short       recnum_exclude_value = 0;
    short       recnum_routing = (short) getRouting().size();
    short       recnum_charts = (short) getChartDisplayRules().size();
    short       recnum_valuations = (short) getValuations().size();
    short       recnum_events = 0; // total number of events
    short       use_fxs = (short) (limitTable.isUseFxs() ? 1:0);
    int         normal_sample_size = limitTable.getNormalSampleSize();
    int         min_sample_size = limitTable.getMinSampleSize();
    int         max_sample_size = limitTable.getMaxSampleSize();
    short limit_table_size = (short) limitTable.getLimitTableSize();
    int defaultMatchingDefinition = isInheritDefaultMatchDefId() ? -1 : getDefaultMatchDefId();
    String matchModeFlag = isInheritMatchModeFlag() ? ChartDisplayMode.INHERITED.getLetter() : getMatchModeFlag().getLetter();
    String autocreateCKC = isInheritAutocreateCKC() ? AutocreateCkc.INH.getLetter() : getAutocreateCKC().getLetter();
    // Fixed at 50, the number of custom field slots that getCFValues allocates.
    short       cf_num = (short) 50;
    int prerun_template = isInheritPrerunTemplate() ? -1 : getPrerunTemplate();
    int violation_template = isInheritViolTemplate() ? -1 : getViolTemplate();
    IntHolder   reject_flag = new IntHolder();
    IntHolder   sample_count = new IntHolder(0);
    String db_enable = dashboard.getDbEnableStr();
    short db_t_age = dashboard.getDbTimeAge();
    short db_t_w = dashboard.getDbTimeWindow();
    short db_k_min = dashboard.getDbMinSamples(); 
    String db_calc_cpk = dashboard.getDbCalcCpkStr();
    short db_k_cpk_min = dashboard.getDbMinSamplesCpk();
    short db_n_cpk_min = dashboard.getDbMinRawValuesCpk();
    String db_coll_mail_addr = dashboard.getDbMailAddr();
    int db_coll_templ_id = dashboard.getDbTemplateId();
    String db_inh_age_enabled = dashboard.getInheritAgeEnableStr();
    String db_inh_age_window = dashboard.getInheritWindowStr();
    String db_inh_cpk = dashboard.getInheritCpkStr();
    String db_inh_mail_addr = dashboard.getInheritMailStr();

    // ---- Item N.1
    short[]     exkey_id_keys = new short[recnum_exkey];
    String[]    exkey_filter  = new String[recnum_exkey];
    short[]     exkey_id_keyval = new short[recnum_exkey_id_keyval];
    short[] exclude_values_num = new short[recnum_exkey_id_keyval];
    // ---- Item N.2
    String[]  routing_address = new String[recnum_routing];
    short[]   routing_nr = new short[recnum_routing];
    // Chart Display Rules Settings
    int[]     chart_type_id = new int[recnum_charts];
    int[]     display_rule = new int[recnum_charts];
    // Valuations - Item N.4
    int[]     val_type_id = new int[recnum_valuations];
    short[]   val_nr = new short[recnum_valuations];
    String[]  viol_comment_flag = new String[recnum_valuations];
    String[]  viol_mailaddr = new String[recnum_valuations];
    String[]  val_parameter = new String[recnum_valuations];
    short[]   recnum_val_events = new short[recnum_valuations];
    // custom fields values
    String[] cf_values = getCFValues();
    // A new channel is sent without revision data: type 0, an empty comment and no change ids.
    short revision_type = 0;
    String revision_comment = "";
    short changes_count = 0;
    short[] change_id = new short[changes_count];
    String ch_state = getState();
    int collect_interval = getCollInterval();
    short normalize_type = getNormalizationMode().getId();
    String      inh_fixed_scale_lim = "N";
    String fixed_scale_limits = getFixedScaledLimits();
    int count = 0;
    // calculate number of exclude values
    for(int i = 0; i < recnum_exkey_id_keyval; i++) {
      count += excludeList.get(i).getExcludedValues().size();
    }
    String[]  exclude_value = new String[count];
    recnum_exclude_value = (short) count;
    short k = 0;
    for (int i = 0 ; i < recnum_exkey_id_keyval; i++) {
      // join exclude values
      DataChannelExkey tmpExkey = excludeList.get(i);
      List<String> values = tmpExkey.getExcludedValues();
      exkey_id_keyval[i] = tmpExkey.getId();
      exclude_values_num[i] = (short) values.size();
      for (int j = 0 ; j < values.size() ; j += 1) {
        exclude_value[k] = values.get(j);
        k += 1;
      }
    }
    // merge exkeys
    DataChannelExkey[] a1 = new DataChannelExkey[recnum_exkey];
    exkeys.toArray(a1);
    Arrays.sort(a1, new SPACEDefaultRevs.CompareDataChExkey());
    for (int i = 0 ; i < a1.length ; i++) {
      DataChannelExkey tmpExkey = a1[i];
      exkey_id_keys[i] = tmpExkey.getId();
      exkey_filter[i] = tmpExkey.getFilter();
    }
    // join routing
    for (int i = 0 ; i < recnum_routing ; i++) {
      DataRouting drs = getRouting().get(i);
      routing_address[i] = drs.getRoutingAddress();
      routing_nr[i] = drs.getRoutingNr();
    }
    // join charts
    for (int i = 0; i < recnum_charts ; i++) {
      DataChartSetup dcs = getChartDisplayRules().get(i);
      chart_type_id[i] = dcs.getId();
      display_rule[i] = dcs.getDisplayRule();
    }
    // The event arrays are sized from the total of all valuations' events.
    // convertValuationClassToServer then fills them together with the per-valuation arrays.
    int eventSize = 0;
    for (int i = 0 ; i < getValuations().size() ; i += 1) {
      eventSize += getValuations().get(i).getEventList().size();
    }
    recnum_events = (short) eventSize;
    int[] ca_id = new int[recnum_events];
    int[] tsg_id = new int[recnum_events];
    int[] alarm_id = new int[recnum_events];
    short[] event_nr = new short[recnum_events];
    convertValuationClassToServer(val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, recnum_val_events, event_nr, ca_id, tsg_id, alarm_id);

    // Uses the alternate server when the parent LDS stores unassigned samples, and the application
    // server otherwise.
    functions func;
    if (getFetchedLDS().getStoreUnassigned()) {
      func = SpaceServersWrapper.getAltServer().getFunctions();
    } else {
      func = SpaceServersWrapper.getAppServer().getFunctions();
    }
    func.w_spc_ch_sdt (
            // ----
            // Header
            function_flag, // INSERT/UPDATE
            ch_id, // IN: channel ID | OUT: created channel ID
            // ----- filter_flags
            filter_flags, // Flags
            // ----- Data Section - Channel Attributes
            lds_id, // ID of selected parent LDS
            parameter_name, // Parameter NAME
            parameter_unit, // parameter unit
            perm_domain_id, // permission domain ID
            owner, // login name of the owner user
            folder_id, // ID of the parent LDS folder
            ch_name,// channel name
            ch_descr,// channel description
            channel_type,// channel type
            active,
            updated, // insert=0, update: last update date
            updated_by,
            add_always_to_def,
            tsg_display_mode, // time series graph display mode
            ext_cl_mode, // external cl behaviour
            ext_sample_window,
            ext_chart_samples, // sample number in chart
            inherit_charts,

            // ----- Data Section - Chart Flags
            inherit_routing,
            chart_design_id,
            // BLOBSC
            chart_setup_blob,
            limit_enable,
            eng_limit, // engineering limit ON/OFF
            // ----- Data section - Control Limits (normal tables)
            ext_mv_center, // level 1
            ext_raw_lcl,
            ext_raw_center,
            ext_raw_ucl,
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
            ext_mv_sigma_e,
            ext_mv_sigma_l,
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
            raw_lal,
            raw_ual,
            inherit_ext_spec,
            ext_spec_lower,
            ext_spec_upper,
            ext_spec_lim_enable,
            reset_date, // last control limit update
            cl_origin, // how were the control limits set?
            prerun_length, // -1=inherit
            cl_in_prerun,
            // ----- Data section - individual digits parameter
            digits,
            // ----- Data Section - Automatic Control Limit Logic
            send_prerun_mail,
            prerun_start, // startup
            autostart_prerun,
            // ----- Data section - Alarm on QCC OOC, NR rules
            qcc_warn_flags,
            // ----- Data section - channel owner e-mail
            mail_addr,
            inherit_mail,
            // ----- Default match def id. -1 == inherit
            defaultMatchingDefinition,
            // ----- Match mode flag
            matchModeFlag,
            // ----- Autocreate ckc flag
            autocreateCKC,
            // ----- Data section - sample collect interval
            collect_interval,
            // Data section - channel state
            ch_state,
            // ----- Data section - normalization type
            normalize_type,
            // ----- inherit fixed scale limits
            inh_fixed_scale_lim,
            fixed_scale_limits,
            samples_offline, // own sample offline mode
            // ------ Level 1 data
            recnum_exkey,
            recnum_exkey_id_keyval,
            recnum_exclude_value,
            recnum_routing,
            recnum_charts,
            recnum_valuations,
            recnum_events,
            use_fxs,
            normal_sample_size,
            min_sample_size,
            max_sample_size,
            limit_table_size,
            cf_num,
            revision_type,
            revision_comment,
            changes_count,
            prerun_template,
            violation_template,
            reject_flag, // OUT: 1 = single unassigned samples were deleted
            sample_count, // OUT: this is the current number of samples in the channel
            // Dashboard data
            db_enable,
            db_t_age,
            db_t_w,
            db_k_min,
            db_calc_cpk,
            db_k_cpk_min,
            db_n_cpk_min,
            db_coll_mail_addr,
            db_coll_templ_id,
            db_inh_age_enabled,
            db_inh_age_window,
            db_inh_cpk,
            db_inh_mail_addr,
            // ----- Item N.1
            exkey_id_keys,
            exkey_filter,
            exkey_id_keyval,
            exclude_values_num,
            exclude_value,
            // ----- Item N.2
            routing_address,
            routing_nr,
            // ----- Item N.3
            chart_type_id,
            display_rule,
            // ----- Item N.4
            val_type_id,
            val_nr,
            viol_comment_flag,
            viol_mailaddr,
            val_parameter,
            recnum_val_events,
            ca_id,
            tsg_id,
            alarm_id,
            event_nr,
            // ----- Level 2 Data
            ext_mv_lcl,
            ext_mv_ucl,
            ext_range_lcl,
            ext_range_center,
            ext_range_ucl,
            ext_sigma_lcl,
            ext_sigma_center,
            ext_sigma_ucl,
            mv_lal,
            mv_ual,
            sigma_lal,
            sigma_ual,
            range_lal,
            range_ual,
            cf_values,
            // ----- value changes
            change_id
            );
    // The id, update date and creation date all come from the server's output; the creation date
    // uses the same returned timestamp as the update date.
    setId(ch_id.value);
    setUpdated(new Date(updated.value * 1000l));
    setCreated(new Date(updated.value * 1000l));
    // Takes a snapshot of the just-saved filters, so the next update sees no filter change.
    generateOldExkeys();
    // The warning appears only for GUI inserts, and only when the server sets reject_flag to 1.
    if (gui && reject_flag.value == 1) {
      JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(this, "msg.unassigned_smp_ignored", "Error when adding excluded samples. They have been deleted"), CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Non-interactive update: an UPDATE_CHECK_QUERY pass first, then the real update with the
   * caller's detach choice. Any FilterConditionChangeException from the first pass, whatever its
   * flags, leads to checking and rewriting channel-based queries. A blocking check becomes a
   * DefaultException, and the real update is then not run.
   */
  public void updateNoGui(boolean detachSamples) throws UserException {
  	SPACEDefaultRevs.SPACEDefaultRev backupNewRev = newRev;
  	SPACEDefaultRevs.SPACEDefaultRev[] backupRevs = revs;
  	try {
  		update2(UpdateFlags.UPDATE_CHECK_QUERY);
  	} catch (DataSPCChannel.FilterConditionChangeException e) {
      // ignore exception and update queries
      String errTxt = updateChannelBasedQueries();
      if( null != errTxt ) {
        throw new DefaultException((short) 0, (short) 0, (short) 0, new String[] {errTxt});
      }
    }
    // update2 clears newRev and revs, so the saved revision info is put back before the second
    // call writes it.
    newRev = backupNewRev;
    revs = backupRevs;
    update2(detachSamples ? DataSPCChannel.UpdateFlags.UPDATE_DETACH_SAMPLES : DataSPCChannel.UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES);
  }

  /**
   * Interactive update. When the filters differ from the snapshot, the user picks how non-matching
   * samples are handled. The first update2 either checks only queries (KEEP_NO_CHECK) or tries the
   * full update. A FilterConditionChangeException then drives the follow-up dialogs and a final
   * update2 with the revision info restored.
   */
  public void update() throws UserException {
  	SPACEDefaultRevs.SPACEDefaultRev backupNewRev = newRev;
    SPACEDefaultRevs.SPACEDefaultRev[] backupRevs = revs;
    UpdateFlags filterFlags = UpdateFlags.UPDATE_TRY;
    DataSPCChannel.FilterChanged userAction = null;
    
  	if( isExkeysChanged( oldExkeys, exkeys ) ) {
  		userAction = showFilterChangeDialog( Navigator.getNavigator() );
  		if( userAction == null ) {
		  	// Cancelling the dialog reloads the stored details, which discards the unsaved edits.
		  	forgetDetails();
		  	fetchDetails();
  			return;
  		}
   		if( userAction == FilterChanged.KEEP_NO_CHECK ) {
   			filterFlags = UpdateFlags.UPDATE_CHECK_QUERY;
   		}
  	}
    try {
      update2(filterFlags);
      // Do the real update
      if( filterFlags == UpdateFlags.UPDATE_CHECK_QUERY ) {
        // The check pass succeeded, so the real update runs with the restored revision info and
        // keeps all samples.
        newRev = backupNewRev;
        revs = backupRevs;
        update2(UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES);
      }
    } catch (FilterConditionChangeException e) {
      Navigator nav = Navigator.getNavigator();
    	UpdateFlags detachSamples = UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES;
      // Flag bit 1 means samples no longer match. The user decides whether to keep or detach them,
      // and cancelling abandons the edit and reloads.
      if ((e.getFlags() & FilterConditionChangeException.REJECT_FLAG_SAMPLE) != 0) {
        assert( userAction != FilterChanged.KEEP_NO_CHECK );
        FilterChangedMatchingSamples action = showNonMatchingSamplesDialog(nav, e.getNumNonMatchingSamples(), userAction );
      	if( action == FilterChangedMatchingSamples.DO_NOTHING ) {
      		forgetDetails();
      		fetchDetails();
      		return;
      	}
        detachSamples = action == FilterChangedMatchingSamples.KEEP_SAMPLES ? UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES : UpdateFlags.UPDATE_DETACH_SAMPLES;
      }
      // Flag bit 2 means channel-based queries reference changed exkeys. The queries are rewritten
      // before the final update, or the edit is abandoned with a warning when the check forbids
      // it. Both bits can arrive together, as flags 3.
      if ((e.getFlags() & FilterConditionChangeException.REJECT_FLAG_QUERY) != 0) {
        ChannelBasedQueriesData data = checkChannelBasedQueries();
      	if( !data.filterChangePossible() ) {
         	JOptionPane.showMessageDialog(nav, data.getErrorText(), CommonLocalizedTexts.getWarnLabel(), JOptionPane.WARNING_MESSAGE);
         	forgetDetails();
         	fetchDetails();
         	return;
      	}
      	updateChannelBasedQueries( data );
      }
      // do the final update after deleting samples and queries
      newRev = backupNewRev;
      revs = backupRevs;
      update2(detachSamples);
    }
  }

  /**
   * @param parent parent component of the dialog
   * @return FilterChangedMatchingSamples
   */
	private static FilterChangedMatchingSamples showNonMatchingSamplesDialog(Component parent, int numberNonMatchingSamples, FilterChanged userAction) {
		// Temporarily relabels the OK button to Apply. The finally block restores the previous
		// UIManager value even if the dialog throws.
		Object okText = UIManager.get("OptionPane.okButtonText");
		try {
			UIManager.put("OptionPane.okButtonText", Localizer.localize(DataSPCChannel.class,"label.apply", "Apply"));
			JRadioButton rbKeep = (JRadioButton) Localizer.localizeButton( DataSPCChannel.class, "rb.keep_asignment", 
			    new LocalizedMenuText("Keep assignment but mark those samples visually.", '\0', "", "", 6 ) );
			// With no earlier choice, radio buttons are shown with keep preselected. With a choice
			// from the filter dialog, only a confirmation text for that choice is shown and the
			// radio buttons are not displayed.
			if( userAction == null ) {
				rbKeep.setSelected(true);
			}
			JRadioButton rbRemove = (JRadioButton) Localizer.localizeButton( DataSPCChannel.class, "rb.remome_asignments", 
			    new LocalizedMenuText("Remove the assignment of those samples.", '\0', "", "", 6 ) );
			ButtonGroup bg = new ButtonGroup();
			bg.add( rbKeep );
			bg.add( rbRemove );
			String msg = Localizer.localize(DataSPCChannel.class,"msg.ch_non_matching_samples", "{0} samples don't match the new filter condition", 
		      numberNonMatchingSamples);
			Object[] message;
			if( userAction != null ) {
				String msgKeep = Localizer.localize(DataSPCChannel.class,"msg.ch_non_matching_samples_keep", "Keep them in the chart?");
				String msgDelete = Localizer.localize(DataSPCChannel.class,"msg.ch_non_matching_samples_delete", "Delete them from the chart?");
				message = new Object[] { msg, userAction == FilterChanged.DELETE ? msgDelete : msgKeep };
			}
			else {
				message = new Object[] { msg, rbKeep, rbRemove };
			}
			int opt = JOptionPane.showOptionDialog(parent, message, Localizer.localize(DataSPCChannel.class,"label.samples_spc_channel_asign", "Keep/Remove"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			// OK returns REMOVE_SAMPLES when the earlier choice was DELETE or the remove button is
			// selected, and KEEP_SAMPLES otherwise. Closing or cancelling falls through to
			// DO_NOTHING.
			if( opt == JOptionPane.OK_OPTION ) {
				if( userAction == FilterChanged.DELETE || rbRemove.isSelected() ) {
					return FilterChangedMatchingSamples.REMOVE_SAMPLES;
				}
				return FilterChangedMatchingSamples.KEEP_SAMPLES;
			}	
		}
		finally {
			UIManager.put("OptionPane.okButtonText", okText );
		}
 		return FilterChangedMatchingSamples.DO_NOTHING;
	}

	/**
	 * @param parentComponent parent component of the dialog
	 * @return FilterChanged or null if the dialog was cancelled
	 */
	private static FilterChanged showFilterChangeDialog(Component parentComponent) {
    // Returns null on cancel or close. On OK it returns the selected option; KEEP_NO_CHECK is both
    // preselected and the fallback.
    JRadioButton rbKeepNoCheck = (JRadioButton) Localizer.localizeButton( DataSPCChannel.class, "rb.filter_changed_keep_no_check", 
        new LocalizedMenuText("Keep samples without check for non-matching samples", '\0', "", "", 6 ) );
    rbKeepNoCheck.setSelected(true);
    JRadioButton rbKeepCheck = (JRadioButton) Localizer.localizeButton( DataSPCChannel.class, "rb.filter_changed_keep_check", 
        new LocalizedMenuText("Keep samples, but check how many first", '\0', "", "", 6 ) );
    JRadioButton rbDelete = (JRadioButton) Localizer.localizeButton( DataSPCChannel.class, "rb.filter_changed_delete", 
        new LocalizedMenuText("Delete, but check how many first", '\0', "", "", 6 ) );
    ButtonGroup bg = new ButtonGroup();
    bg.add( rbKeepNoCheck );
    bg.add( rbKeepCheck );
    bg.add( rbDelete );
    String msg = Localizer.localize(DataSPCChannel.class,"label.filter_changed_text", 
      "There could be samples in the chart that do not match the new filter condition.\n" +
      "How should these samples be handled ?");
    Object[] message = new Object[] { msg, rbKeepNoCheck, rbKeepCheck, rbDelete };
    int opt = JOptionPane.showOptionDialog(parentComponent, message, 
    		Localizer.localize(DataSPCChannel.class,"label.filter_changed_title", "Filter condition changed"), 
      JOptionPane.OK_CANCEL_OPTION, 
      JOptionPane.QUESTION_MESSAGE, null, null, null);
    if( opt != JOptionPane.OK_OPTION ) {
    	return null;
    }
    FilterChanged userAction = FilterChanged.KEEP_NO_CHECK; 
    if( rbKeepCheck.isSelected() ) {
    	userAction = FilterChanged.KEEP_CHECK;
    } else if( rbDelete.isSelected() ) {
    	userAction = FilterChanged.DELETE;
    }
	  return userAction;
	}


  /**
   * Checks if the filter change causes conflicts with channel-based queries
   * @return Vector <DataChannelExKeys> the modified exkeys to check - if the return value is null, 
   * the filter change is not allowed for channel-based queries.  
   */
  private Vector<DataChannelExkey> checkFilterChangesForQueries() {
    // if an exkey was removed from the filter, the change is not allowed
    {
      // Removing an exkey from the filter is never allowed when channel-based queries are
      // involved: the old list minus the current one, compared by DataChannelExkey.equals, must be
      // empty.
      List<DataChannelExkey> tempOld = new CamVector<DataChannelExkey>(oldExkeys);
      tempOld.removeAll(exkeys);
      if( tempOld.size() > 0 ) {
        return null;
      }
    }
  	// Collects the current keys whose fixed filter is new or changed. A newly added key counts
  	// only when its filter is not "*". A change between two fixed values is kept, while a change
  	// to or from "*" returns null. For example, a key whose filter went from A to B is returned,
  	// and one that went from A to "*" rejects the change.
  	Vector<DataChannelExkey> retVal = new Vector<DataChannelExkey>();
    for( int i = 0; i < exkeys.size(); i++ ) {
      DataChannelExkey key1 = exkeys.get(i); // current key
      int idx = oldExkeys.indexOf( key1 );
      if( idx < 0 ) {
        if( !"*".equals( key1.getFilter() ) ) { // new ExKey added with a fixed filter
          retVal.add( key1 );
        }
      } else {
        DataChannelExkey key2 = oldExkeys.get( idx );
        // check if exkeys were changed. key1 - current, key2 - old
        if( !key1.getFilter().equals( key2.getFilter() )) {
          // One of them has "*"
          if( key1.getFilter().equals("*") || key2.getFilter().equals("*") ) {
            return null;
          }
          retVal.add( key1 );
        }
      }
    }
    return retVal;
  }

  /**
   * Holds the queries which will have a change in their filter condition if the user is permitted to change the filter
   */
  private static class ChannelBasedQueriesData {
    /**
     * Parallel arrays in which entry i gives a query id, its query template id and its folder id;
     * updateChannelBasedQueries uses them to find cached query nodes. They stay null when the
     * check failed or no exkey needed checking, which turns the update into a no-op.
     */
    int[] qu_id;
    int[] qt_id;
    int[] folder_id;
    
    /** used for the server call w_qu_filter_upd() */
    Vector<DataChannelExkey> exkeysToCheck;
    
    /**
     * Null means the filter change is allowed; otherwise this holds the message to show.
     */
    String errorText;
    
    ChannelBasedQueriesData() {
    }
    
    public boolean filterChangePossible() {
      return errorText == null;
    }
    
    public String getErrorText() {
      return errorText;
    }    
  }
  /**
   * If the modified channel is referenced in channel-based queries then check
   * if the modified filter condition causes conflicts for the queries.
   * @throws UserException
   * @return the queries to update, or the error text of the check
   */
  public ChannelBasedQueriesData checkChannelBasedQueries() throws UserException {
  	// Checks the affected queries in three cases. A null key list from
  	// checkFilterChangesForQueries is an immediate error. An empty list needs no server call.
  	// Otherwise w_qu_filter_chk on the query admin server reports the conflicting templates and
  	// the affected queries.
  	Vector<DataChannelExkey> exkeyList = checkFilterChangesForQueries();
    ChannelBasedQueriesData retVal = new ChannelBasedQueriesData();
  	StringBuilder sb = new StringBuilder();
  	Vector<DataChannelExkey> exkeysToCheck = new Vector<DataChannelExkey>();
    DataChannelExkey chKey = null;
  	if( exkeyList == null) {
  		retVal.errorText = Localizer.localize(this, "msg.change_filter_not_allowed", "Channel-based queries are referencing this channel,\n" +
  				"and the filter condition change is not allowed");
  		return retVal;
  	}
  	if( exkeyList.size() == 0 ) {
      return retVal;
    }
  	exkeysToCheck.addAll( exkeyList );
  	
    IntHolder query_template_num = new IntHolder();
    IntHolder query_num = new IntHolder();
    long_sequenceHolder bad_qt_id = new long_sequenceHolder();
    string_sequenceHolder qt_name = new string_sequenceHolder();
    long_sequenceHolder bad_folder_id = new long_sequenceHolder();
    long_sequenceHolder query_id = new long_sequenceHolder();
    long_sequenceHolder qt_id = new long_sequenceHolder();
    long_sequenceHolder folder_id = new long_sequenceHolder();

    int ch_id = getId(); // modified channel id
    String inp_owner = getOwner().getLoginName();
    // Write divisions are taken from a fresh DataQuery, not from this channel.
    int[] writeDivisions = new DataQuery().getWriteDivisions();
    short perm_num = (short) writeDivisions.length; // allowed domain_number
    int exkey_num = exkeysToCheck.size(); // number of modified exkeys
    int[] inp_perm_domain_id = writeDivisions;
    short[] exkey_id = new short[exkey_num];
    String[] qu_exkey_filter = new String[exkey_num];
    for (int i = 0; i < exkey_num; i++) {
      chKey = exkeysToCheck.get(i);
      exkey_id[i] = chKey.getId();
      qu_exkey_filter[i] = chKey.getFilter();
    }
    SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_filter_chk(
        ch_id,// modified channel id
        inp_owner,
        perm_num,
        exkey_num,
        query_template_num, // OUT: number of query templates with conflicting queries
        query_num, // OUT: number of matched queries
        inp_perm_domain_id,
        exkey_id, // new exkey ids
        qu_exkey_filter, // new filter values
        bad_qt_id, // conflicting query templates
        qt_name,
        bad_folder_id,
        // queries which are influenced by the channel change
        query_id,
        qt_id,
        folder_id
        );
      // Any conflicting template makes the change impossible. The error text lists one
      // "qt_id/folder_id/qt_name" line per template.
      if (query_template_num.value > 0) {
        String warningMsg = Localizer.localize(this,"msg.qt_list_not_updatable", "Some queries in the following Query Templates cannot be updated,\n"
              + "either because you have no rights to change the queries or\n"
              + "the Query Template filter does not allow it\n"
              +"List (qt_id/folder_id/qt_name):\n");
      sb.append( warningMsg );
      for (int i = 0; i < query_template_num.value; i++ ) {
        sb.append( bad_qt_id.value[i] ).append( '/' );
        sb.append( bad_folder_id.value[i] ).append( '/' );
        sb.append( qt_name.value[i] ).append( '\n' );
      }
      retVal.errorText = sb.toString();
      }
      else {
        // Without conflicts, the affected queries are kept for the later update.
        retVal.qu_id = query_id.value;
        retVal.qt_id = qt_id.value;
        retVal.folder_id = folder_id.value;
      }
      retVal.exkeysToCheck = exkeysToCheck;
    return retVal;
  }
  
  /**
   * Updates the queries based on the modified channel
   * @param data contains the new queries values 
   * @throws UserException
   */
  private void updateChannelBasedQueries( ChannelBasedQueriesData data ) throws UserException {
    // Rewrites the filters of the affected queries on the server, then makes their cached copies
    // reload. Does nothing for null data or data without queries, which covers every failed check.
    if( data == null || data.qu_id == null || data.qu_id.length == 0 ) {
    	return;
    }
    int query_num = data.qu_id.length;
    int[] query_id = data.qu_id;
    DataChannelExkey chKey = null;
    int exkey_num = data.exkeysToCheck == null ? 0 : data.exkeysToCheck.size();
    short[] exkey_id = new short[exkey_num];
    String[] qu_exkey_filter = new String[exkey_num];
    for (int i = 0; i < exkey_num; i++) {
      chKey = data.exkeysToCheck.get(i);
      exkey_id[i] = chKey.getId();
      qu_exkey_filter[i] = chKey.getFilter();
    }
      
      SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_filter_upd(
        query_num,
        exkey_num,
        query_id,
        exkey_id,
        qu_exkey_filter
      );
      // Only already-loaded nodes are searched, along the path folder, query node, query template,
      // queries node, query. Nothing is loaded here, and a matching query only has its details
      // forgotten, so its next access refetches them.
      List<DataLdsFolder> ldsFolders = getFetchedLDS().getChildLdsFolders(); 
      Vector<DataLdsFolder> ldsFoldersVector = new Vector<DataLdsFolder>(ldsFolders);
			int j=0;
      // find the cached queries which must be refreshed
      DataLdsFolder[] folderArr  = new DataLdsFolder[ldsFoldersVector.size()];
			ldsFoldersVector.copyInto(folderArr);
      int[] quIdArr = data.qu_id;
      int[] qtIdArr = data.qt_id;
      int[] folderIdArr = data.folder_id;
      DataLdsFolder folder = null;
      DataQueryTemplate qt = null;
      DataQuery qu  = null;
      List<DataObject> childs = null;
      for( int i = 0; i < quIdArr.length; i++ ){
        folder = null;
        for( j = 0; j < folderArr.length; j++ ) {
          if( folderArr[j].getId() == folderIdArr[i] ) {
            if( folderArr[j].isChildrenCached() ) {
              folder = folderArr[j];
            }
            // The folder search stops at the first id match even if that folder's children are not
            // cached; folder then stays null.
            break;
          }
        }
        if( folder != null ) {
          DataQueryNode queryNode = folder.getQueryNode();
          if( queryNode.isChildrenCached() ) {
            childs = queryNode.getChildren();
            qt = null;
            for( j = 0; j < childs.size(); j++ ) {
              if( (childs.get(j) instanceof DataQueryTemplate) 
                    && ((DataQueryTemplate)childs.get(j)).getId() == qtIdArr[i] ) {
                qt = (DataQueryTemplate) childs.get(j);
                break;
              }
              
            }
            if( qt != null ) {
              if( qt.isChildrenCached() ) {
                DataObject queriesNode = qt.getQueriesNode();
                if( queriesNode != null ) {
                  if( queriesNode.isChildrenCached() ) {
                    childs = queriesNode.getChildren();
                    qu = null;
                    for( j = 0; j < childs.size(); j++ ) {
                      if( (childs.get(j) instanceof DataQuery) 
                            && ((DataQuery)childs.get(j)).getId() == quIdArr[i] ) {
                        qu = (DataQuery) childs.get(j);
                        break;
                      }
                    }
                    if( qu != null ) {
                      qu.forgetDetails();
                    }  
                  }
                }
              }
            }
          }
        }
      }
  }
  
/**
 * Sends the channel data to the server.
 * @param filter_flags - see UpdateFlags constants
 */
  private void update2(UpdateFlags filter_flags) throws UserException {
    // Change channel state according prerun state
    if (filter_flags != UpdateFlags.UPDATE_CHECK && filter_flags != UpdateFlags.UPDATE_CHECK_QUERY) {
      // Check passes leave the prerun alone. Real passes first stop preruns when the channel state
      // does not allow changing control limits.
      stopPrerunIfNecessary();
    }
    // Collects the same arguments as insert, but with function flag 1, the caller's filter flags,
    // the current update date and the revision data. The returned reject flags decide whether
    // FilterConditionChangeException is thrown.
    LimitTable  limitTable = getLimits();
    int         lds_id = getLdsId(); // LDS_ID
    String      parameter_name = getParameterName();
    String      channel_type =  getType(); // channel type
    IntHolder   ch_id = new IntHolder(getId()); // ID of the channel
    int samples_offline = getOwnSamplesOffline();
    short       function_flag = 1; // 0=insert, 1=update
    int         perm_domain_id = (int) getDivision().getId(); // permission domain ID
    String      owner = getOwner().getLoginName(); // channel owner
    int         folder_id = getFolderId();
    String      ch_name = getName(); // channel name
    String      ch_descr = getDescription(); // channel description
    String      mail_addr = getEmail();
    String      inherit_mail = yesNoString(isInheritEmail());
    String      parameter_unit = getParameterUnit(); // parameter unit
    // The current update date goes to the server in seconds. After a real pass it is replaced by
    // the value the server returns.
    IntHolder   updated = new IntHolder((int)( getUpdated().getTime()/1000l)); // last update date
    // updatedBy is set to the current user locally before sending, even on check passes.
    setUpdatedBy( getCurrentUser().getLoginName() );
    String      updated_by = getUpdatedBy();
    String      add_always_to_def = "" + getAddAlwaysToDef();
    short       tsg_display_mode = getTsgDisplayMode();
    short       ext_cl_mode = getExtClMode();
    short       ext_sample_window = getExtSampleWindow();
    short ext_chart_samples =  getExtChartSamples();
    String      limit_enable = limitTable.getLimitEnableString();
    String      eng_limit = limitTable.getEngLimitString();    
    String      inherit_charts        = yesNoString(isInheritCharts());
    String      inherit_routing       = yesNoString(isInheritRouting());

    int chart_design_id=0;
    // For update modes other than 4, mode 3 sets both inherit flags, 1 sets only the old one and 2
    // sets only the new one. Check passes send the current chartDesignId. Real passes let the
    // statistical setup resolve the id from those flags, the revisioning setting and the pending
    // changes, and store it in chartDesignId. Mode 4 sends chartDesignId unchanged.
    if ( getChartDesignUpdateMode() != 4 ) {
    	
    	boolean oldInherit = false;
    	boolean newInherit = false;
    	
    	if ( getChartDesignUpdateMode() == 3 )
    	{
    		oldInherit = true;
    		newInherit = true;
    	}

    	else if ( getChartDesignUpdateMode() == 1 )
    		oldInherit = true;

    	else if ( getChartDesignUpdateMode() == 2 )
    		newInherit = true;
    	
	    if ( UpdateFlags.UPDATE_CHECK == filter_flags || UpdateFlags.UPDATE_CHECK_QUERY == filter_flags ) {
	      chart_design_id = chartDesignId;
	    }
	    else {
	    	DataSpaceStatSetup sss = getStatSetup();
	      chart_design_id = chartDesignId = sss.getId(oldInherit, newInherit, Navigator.isRevisioningEnabled(), 
	      		newRev != null ? newRev.getChanges() : null);	      
	    }    
    } else
        chart_design_id = chartDesignId;
    // BLOBSC
    byte[] chart_setup_blob = null;

    chart_setup_blob = isInheritSpcChartSetup() ? new byte[0] : getChartSetupBlob();
    double      ext_mv_center = limitTable.getMvCenter(); // level 1 
    double[][]  fxsL = limitTable.getFxsLimits();
    double[]    ext_mv_lcl = fxsL[0];
    double[]    ext_mv_ucl = fxsL[1];
    double[]    ext_range_lcl = fxsL[2];
    double[]    ext_range_center = fxsL[3];
    double[]    ext_range_ucl = fxsL[4];
    double[]    ext_sigma_lcl = fxsL[5];
    double[]    ext_sigma_center = fxsL[6];
    double[]    ext_sigma_ucl = fxsL[7];
    double[]    mv_lal = fxsL[8];
    double[]    mv_ual = fxsL[9];
    double[]    range_lal = fxsL[10];
    double[]    range_ual = fxsL[11];
    double[]    sigma_lal = fxsL[12];
    double[]    sigma_ual = fxsL[13];
    Limit   lim = limitTable.getRawLimit();
    double      ext_raw_lcl = lim.getLow();
    double      ext_raw_center = lim.getNominal();
    double      ext_raw_ucl = lim.getHigh();
    lim = limitTable.getEwmaMvLimit();
    double      ext_ewma_mv_lcl = lim.getLow();
    double      ext_ewma_mv_center = lim.getNominal();
    double      ext_ewma_mv_ucl = lim.getHigh();
    lim = limitTable.getMaMvLimit();
    double      ext_ma_mv_lcl = lim.getLow();
    double      ext_ma_mv_center = lim.getNominal();
    double      ext_ma_mv_ucl = lim.getHigh();
    lim = limitTable.getEwmaSLimit();
    double      ewma_s_lcl = lim.getLow();
    double      ewma_s_center = lim.getNominal();
    double      ewma_s_ucl = lim.getHigh();
    lim = limitTable.getEwmaRLimit();
    double      ewma_r_lcl = lim.getLow();
    double      ewma_r_center = lim.getNominal();
    double      ewma_r_ucl = lim.getHigh();
    lim = limitTable.getMsMvLimit();    
    double      ext_ms_mv_lcl = lim.getLow();
    double      ext_ms_mv_center = lim.getNominal();
    double      ext_ms_mv_ucl = lim.getHigh();
    double      ext_mv_sigma_e = limitTable.getMvSigmaE();
    double      ext_mv_sigma_l = limitTable.getMvSigmaL();
    double      ext_mv_sigma_tot = limitTable.getMvSigmaTot();
    double      ext_ms_mv_sigma = limitTable.getMsMvSigma();
    double      sigma_of_s = limitTable.getSigmaOfS();
    double      sigma_of_r = limitTable.getSigmaOfR();
    double      mv_lcl_offset = limitTable.getMvLclOffset(); 
    double      mv_ucl_offset = limitTable.getMvUclOffset(); 
    double      ewma_lcl_offset = limitTable.getEwmaLclOffset();
    double      ewma_ucl_offset = limitTable.getEwmaUclOffset();
    double      ma_mv_lcl_offset = limitTable.getMaMvLclOffset();
    double      ma_mv_ucl_offset = limitTable.getMaMvUclOffset();
    lim         = limitTable.getRawAlarm();
    double      raw_lal = lim.getLow();
    double      raw_ual = lim.getHigh();
    String      inherit_ext_spec = Ch.N.toString();
    double      ext_spec_lower = getExtSpec().getLsl();
    double      ext_spec_upper = getExtSpec().getUsl();
    String      ext_spec_lim_enable = getExtSpec().getLimitEnableStr();
    int         reset_date = (int)(getResetDate().getTime()/1000l); // last control limit update
    short       cl_origin = getClOrigin(); // how were the control limits set?
    short       prerun_length = isInheritPrerunLength() ? (short) -1 : getPrerunLength(); // -1=inherit
    String      cl_in_prerun = getClInPrerun().getLetter();
    String      send_prerun_mail = isInheritSendPrerunMail() ? SendPrerunMail.INHERIT.getLetter() : getSendPrerunEmail().getLetter();
    // Sent as the constant 1 on update, not as the stored prerun start.
    int         prerun_start = 1;
    String      autostart_prerun = isInheritAutostartPrerun() ? AutostartPrerun.INHERIT.getLetter() : getAutostartPrerun().getLetter();
    short       digits = getOwnDigits();
    String      qcc_warn_flags = getQccWarnFlags();
    short       recnum_exkey = (short) exkeys.size();
    short       recnum_exkey_id_keyval = (short) getExcludeCamVector().size();
    short       recnum_exclude_value = 0;
    short       recnum_routing = (short) getRouting().size();
    short       recnum_charts = (short) getChartDisplayRules().size();
    short       recnum_valuations = (short) getValuations().size();
    short       recnum_events = 0; // total number of events
    short       use_fxs = (short) (limitTable.isUseFxs() ? 1:0);
    short       normal_sample_size = (short) limitTable.getNormalSampleSize();
    short       min_sample_size = (short) limitTable.getMinSampleSize();
    short       max_sample_size = (short) limitTable.getMaxSampleSize();
    short limit_table_size = (short) limitTable.getLimitTableSize();
    int defaultMatchingDefinition = isInheritDefaultMatchDefId() ? -1 : getDefaultMatchDefId();
    String matchModeFlag = isInheritMatchModeFlag() ? ChartDisplayMode.INHERITED.getLetter() : getMatchModeFlag().getLetter();
    String autocreateCKC = isInheritAutocreateCKC() ? AutocreateCkc.INH.getLetter() : getAutocreateCKC().getLetter();
    short       cf_num = (short) 50;
    int prerun_template = isInheritPrerunTemplate() ? -1 : getPrerunTemplate();
    int violation_template = isInheritViolTemplate() ? -1 : getViolTemplate();
    IntHolder   reject_flag = new IntHolder();
    IntHolder   sample_count = new IntHolder(0);
    String db_enable = dashboard.getDbEnableStr();
    short db_t_age = dashboard.getDbTimeAge();
    short db_t_w = dashboard.getDbTimeWindow();
    short db_k_min = dashboard.getDbMinSamples(); 
    String db_calc_cpk = dashboard.getDbCalcCpkStr();
    short db_k_cpk_min = dashboard.getDbMinSamplesCpk();
    short db_n_cpk_min = dashboard.getDbMinRawValuesCpk();
    String db_coll_mail_addr = dashboard.getDbMailAddr();
    int db_coll_templ_id = dashboard.getDbTemplateId();
    String db_inh_age_enabled = dashboard.getInheritAgeEnableStr();
    String db_inh_age_window = dashboard.getInheritWindowStr();
    String db_inh_cpk = dashboard.getInheritCpkStr();
    String db_inh_mail_addr = dashboard.getInheritMailStr();

    // ---- Item N.1
    short[]     exkey_id_keys = new short[recnum_exkey]; // filter exkey ids
    String[]    exkey_filter  = new String[recnum_exkey]; // filter values
    short[]     exkey_id_keyval = new short[recnum_exkey_id_keyval]; // exkeys of the exclude value lists
    short[] exclude_values_num = new short[recnum_exkey_id_keyval]; // number of exclude values per exkey_id_keyval
    // ---- Item N.2

    String[]  routing_address = new String[recnum_routing];
    short[]   routing_nr = new short[recnum_routing];

    // Chart Display Rules Settings
    int[]     chart_type_id = new int[recnum_charts];
    int[]     display_rule = new int[recnum_charts];

    // Valuations - Item N.4
    int[]     val_type_id = new int[recnum_valuations];
    short[]   val_nr = new short[recnum_valuations];
    String[]  viol_comment_flag = new String[recnum_valuations];
    String[]  viol_mailaddr = new String[recnum_valuations];
    String[]  val_parameter = new String[recnum_valuations];
    short[]   recnum_val_events = new short[recnum_valuations];

    // custom fields values
    String[] cf_values = getCFValues();
    // A moved channel replaces any pending revision with one that records only the move change,
    // marked not available, with a localized comment.
    if (isMoved()) {
      newRev = new SPACEDefaultRevs.SPACEDefaultRev();
      newRev.setChangeIds(new short[] { DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.M)});
      newRev.setAvailable("N");
      newRev.setComment(Localizer.localize(this, "msg.object_moved", "object moved"));
    }
    processRevisionInfo();    
    short revision_type = newRev != null ? (newRev.isDeep() ? (short)1 : (short)2) : (short)0; // 0-Basic; 1-Deep, 2-Light
    String revision_comment = newRev != null ? newRev.getComment() : ""; 
    short changes_count = newRev != null ? (short) newRev.getChangeIds().length : (short) 0;
    short[] change_id = newRev != null ? newRev.getChangeIds() : new short[changes_count];  
    // clear revision info
    newRev = null;
    // Revision info is consumed here, before the server call. Callers that call update2 twice must
    // save newRev and revs and restore them between the calls.
    revs = null;
    String ch_state = getState();    
    // sample collect interval
    int collect_interval = getCollInterval();
    short normalize_type = getNormalizationMode().getId();
    String      inh_fixed_scale_lim = "N";
    String fixed_scale_limits = getFixedScaledLimits();
    int count = 0;
    // calculate number of exclude values
    for(int i = 0; i < recnum_exkey_id_keyval; i++) {
      count += excludeList.get(i).getExcludedValues().size();
    }
    String[]  exclude_value = new String[count];
    recnum_exclude_value = (short) count;
    // Merge to single arrays
      short k = 0;
      for (int i = 0 ; i < recnum_exkey_id_keyval; i++) {
        // join exclude values
        DataChannelExkey tmpExkey = excludeList.get(i);
        List<String> values = tmpExkey.getExcludedValues();
        exkey_id_keyval[i] = tmpExkey.getId();
        exclude_values_num[i] = (short) values.size();
        for (int j = 0 ; j < values.size() ; j += 1) {
          exclude_value[k] = values.get(j);
          k += 1;
        }
      }
    // merge exkeys
      DataChannelExkey[] a1 = new DataChannelExkey[recnum_exkey];
      exkeys.toArray(a1);
      Arrays.sort(a1, new SPACEDefaultRevs.CompareDataChExkey());
      for (int i = 0 ; i < a1.length ; i++) {
        DataChannelExkey tmpExkey = a1[i];
        exkey_id_keys[i] = tmpExkey.getId();
        exkey_filter[i] = tmpExkey.getFilter();
      }

    // join routing
    for (int i = 0 ; i < recnum_routing ; i++) {
      DataRouting drs = getRouting().get(i);
      routing_address[i] = drs.getRoutingAddress();
      routing_nr[i] = drs.getRoutingNr();
    }
    // join charts
    for (int i = 0; i < recnum_charts ; i++) {
      DataChartSetup dcs = getChartDisplayRules().get(i);
      chart_type_id[i] = dcs.getId();
      display_rule[i] = dcs.getDisplayRule();
    }
    int eventSize = 0;
    List<ValuationsManager.AbstractValuation> vals = getValuations();
    for (int i = 0 ; i < vals.size() ; i += 1) {
      eventSize += vals.get(i).getEventList().size();
    }
    recnum_events = (short) eventSize;
    int[] ca_id = new int[recnum_events];
    int[] tsg_id = new int[recnum_events];
    int[] alarm_id = new int[recnum_events];
    short[] event_nr = new short[recnum_events];
    convertValuationClassToServer(val_type_id, val_nr, viol_comment_flag, viol_mailaddr, val_parameter, recnum_val_events, event_nr, ca_id, tsg_id, alarm_id);
    // Computed from the snapshot before the call. A filter change routes the call to the alternate
    // server and later triggers the column and view refresh and, on a real pass, the new snapshot.
    boolean filterConditionChanged = isExkeysChanged( oldExkeys, exkeys );
    functions func;
    if ( filterConditionChanged ) {
      func = SpaceServersWrapper.getAltServer().getFunctions();
      
    } else {
      func = SpaceServersWrapper.getAppServer().getFunctions();
    }
    func.w_spc_ch_sdt (
            // ----
            // Header
            function_flag, // INSERT/UPDATE
            ch_id, // IN: channel ID | OUT: channel ID
            // ----- filter_flags
            filter_flags.getFlag(), // Flags
            // ----- Data Section - Channel Attributes
            lds_id, // ID of selected parent LDS
            parameter_name, // Parameter NAME
            parameter_unit, // parameter unit
            perm_domain_id, // permission domain ID
            owner, // login name of the owner user
            folder_id, // ID of the parent LDS folder
            ch_name,// channel name
            ch_descr,// channel description
            channel_type,// channel type
            active,
            updated, // last update date
            updated_by,
            add_always_to_def,
            tsg_display_mode, // time series graph display mode
            ext_cl_mode, // external cl behaviour
            ext_sample_window,
            ext_chart_samples, // sample number in chart
            inherit_charts,

            // ----- Data Section - Chart Flags
            inherit_routing,
            chart_design_id,
            // BLOBSC
            chart_setup_blob,
            limit_enable,
            eng_limit, // engineering limit ON/OFF
            // ----- Data section - Control Limits (normal tables)
            ext_mv_center, // level 1
            ext_raw_lcl,
            ext_raw_center,
            ext_raw_ucl,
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
            ext_mv_sigma_e,
            ext_mv_sigma_l,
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
            raw_lal,
            raw_ual,
            inherit_ext_spec,
            ext_spec_lower,
            ext_spec_upper,
            ext_spec_lim_enable,
            reset_date, // last control limit update
            cl_origin, // how were the control limits set?
            prerun_length, // -1=inherit
            cl_in_prerun,
            // ----- Data section - individual digits parameter
            digits,
            // ----- Data Section - Automatic Control Limit Logic
            send_prerun_mail,
            prerun_start, // startup
            autostart_prerun,
            // ----- Data section - Alarm on QCC OOC, NR rules
            qcc_warn_flags,
            // ----- Data section - channel owner e-mail
            mail_addr,
            inherit_mail,
            // ----- Default match def id. -1 == inherit
            defaultMatchingDefinition,
            // ----- Match mode flag
            matchModeFlag,
            // ----- Autocreate ckc flag
            autocreateCKC,
            // ----- Data section - sample collect interval
            collect_interval,
            // Data section - channel state
            ch_state,
            // ----- Data section - normalization type
            normalize_type,
            // ----- inherit fixed scale limits
            inh_fixed_scale_lim,
            fixed_scale_limits,
            samples_offline, // own sample offline mode
            // ------ Level 1 data
            recnum_exkey,
            recnum_exkey_id_keyval,
            recnum_exclude_value,
            recnum_routing,
            recnum_charts,
            recnum_valuations,
            recnum_events,
            use_fxs,
            normal_sample_size,
            min_sample_size,
            max_sample_size,
            limit_table_size,
            cf_num,
            revision_type,
            revision_comment,
            changes_count,
            prerun_template,
            violation_template,
            reject_flag, // OUT: reject flags, see FilterConditionChangeException
            sample_count, // OUT: number of non-matching samples
            // Dashboard data
            db_enable,
            db_t_age,
            db_t_w,
            db_k_min,
            db_calc_cpk,
            db_k_cpk_min,
            db_n_cpk_min,
            db_coll_mail_addr,
            db_coll_templ_id,
            db_inh_age_enabled,
            db_inh_age_window,
            db_inh_cpk,
            db_inh_mail_addr,
            // ----- Item N.1
            exkey_id_keys,
            exkey_filter,
            exkey_id_keyval,
            exclude_values_num,
            exclude_value,
            // ----- Item N.2
            routing_address,
            routing_nr,
            // ----- Item N.3
            chart_type_id,
            display_rule,
            // ----- Item N.4
            val_type_id,
            val_nr,
            viol_comment_flag,
            viol_mailaddr,
            val_parameter,
            recnum_val_events,
            ca_id,
            tsg_id,
            alarm_id,
            event_nr,
            // ----- Level 2 Data
            ext_mv_lcl,
            ext_mv_ucl,
            ext_range_lcl,
            ext_range_center,
            ext_range_ucl,
            ext_sigma_lcl,
            ext_sigma_center,
            ext_sigma_ucl,
            mv_lal,
            mv_ual,
            sigma_lal,
            sigma_ual,
            range_lal,
            range_ual,
            cf_values,
            // ----- value changes
            change_id
            );
    // Any reject flag aborts here, after the server call but before the local update date,
    // snapshot and children are touched, so a follow-up update2 sends the same timestamp.
    // sample_count then holds the number of non-matching samples.
    if (reject_flag.value != 0) {
      throw new FilterConditionChangeException(reject_flag.value, sample_count.value);
    }
    if (filterConditionChanged) {
      // if the filter condition really changed
      // we must check the hierarchy model
      HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
      // Column headers depend on the filters and are rebuilt lazily. When the parent of the
      // current tree selection is this channel, the view panel is removed and the navigator is
      // told that the parent changed.
      if (hsm != null) {
      	if( hsm.getParent() == this ) {
          // if the channel has selected children,
          // we need to refresh the entire view
          Navigator.getNavigatorPanel().removeViewPanel();
          columnHeaders_ = null;
          Navigator.getNavigatorPanel().parentChanged(this);
      	} else {
      		columnHeaders_ = null;
      	}
      } else {
        columnHeaders_ = null;
      }
    }
    // The moved flag is cleared on every pass that reaches this line, check passes included.
    setMoved(false);
    if (UpdateFlags.UPDATE_CHECK != filter_flags && UpdateFlags.UPDATE_CHECK_QUERY != filter_flags) {
      setUpdated(new Date((long) updated.value * 1000l));
      // After a real filter change, the snapshot is retaken. If loaded, the children of the
      // candidates node (child 0) are forgotten, so they are rebuilt from the new filters.
      if ( filterConditionChanged ) {
      	// if filters were changed, reset the children of the CKC candidates node
      	generateOldExkeys();
      	if( isChildrenCached() && children != null && children.size() > 0 ) {
      		if( children.get(0).isChildrenCached() ) {
      			DataObject dataObject = children.get(0);
      			dataObject.forgetChildren();
      		}
      	}
      }
    }
  }

  /**
   * Get fields from server for current details of given channel
   * @throws UserException
   */
  public void fetchDetails() throws UserException {
    // Loads all details once and returns at once when they are cached. currentRevId selects a
    // stored revision, 0 being the current data. Some steps depend on earlier ones; for example,
    // limits.setChartDesignInfo uses the statistical setup loaded before it.
    if (isDetailsCached()) {
      return;
    }
    int[]     readDivisions = getReadDivisions();
    int ch_id = getId();
    IntHolder lds_id = new IntHolder();
    String    inp_owner = getCurrentUser().getLoginName();
    short     perm_num  = (short) readDivisions.length; // number of allowed permissions' Domains_ID
    short     revision_id = currentRevId;

    StringHolder parameter_name = new StringHolder();
    IntHolder    perm_domain_id = new IntHolder();
    StringHolder owner = new StringHolder();
    IntHolder    folder_id = new IntHolder();
    StringHolder ch_name = new StringHolder();
    StringHolder ch_descr = new StringHolder();
    StringHolder mail_addr = new StringHolder();
    StringHolder inherit_mail = new StringHolder();
    StringHolder channel_type = new StringHolder();
    StringHolder active_ = new StringHolder();
    StringHolder parameter_unit = new StringHolder();
    IntHolder    created = new IntHolder();
    IntHolder    updated = new IntHolder();
    StringHolder updated_by = new StringHolder();
    StringHolder author = new StringHolder();
    StringHolder add_always_to_def = new StringHolder();
    ShortHolder  tsg_display_mode = new ShortHolder();
    ShortHolder  ext_cl_mode = new ShortHolder();
    ShortHolder  ext_sample_window = new ShortHolder();
    ShortHolder ext_chart_samples = new ShortHolder();
    IntHolder samples_offline = new IntHolder();
    StringHolder limit_enable = new StringHolder();
    StringHolder eng_limit = new StringHolder();
    StringHolder inherit_charts = new StringHolder();
    StringHolder inherit_routing = new StringHolder();
    IntHolder chart_design_id = new IntHolder();
    // BLOBSC
    octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
    DoubleHolder ext_mv_center = new DoubleHolder();
    double_sequenceHolder  ext_mv_lcl = new double_sequenceHolder();
    double_sequenceHolder  ext_mv_ucl = new double_sequenceHolder();
    double_sequenceHolder  ext_sigma_lcl = new double_sequenceHolder();
    double_sequenceHolder  ext_sigma_center = new double_sequenceHolder();
    double_sequenceHolder  ext_sigma_ucl = new double_sequenceHolder();
    double_sequenceHolder  ext_range_lcl = new double_sequenceHolder();
    double_sequenceHolder  ext_range_center = new double_sequenceHolder();
    double_sequenceHolder  ext_range_ucl = new double_sequenceHolder();
    double_sequenceHolder  mv_lal = new double_sequenceHolder();
    double_sequenceHolder  mv_ual = new double_sequenceHolder();
    double_sequenceHolder  sigma_lal = new double_sequenceHolder();
    double_sequenceHolder  sigma_ual = new double_sequenceHolder();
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
    ShortHolder digits = new ShortHolder();
    StringHolder qcc_warn_flags = new StringHolder();
    ShortHolder recnum_exkey = new ShortHolder();
    ShortHolder rcn_exkey_id_keyval = new ShortHolder();
    ShortHolder rcn_exclude_values = new ShortHolder();
    ShortHolder recnum_routing = new ShortHolder();
    ShortHolder recnum_charts = new ShortHolder();
    ShortHolder recnum_valuations = new ShortHolder();
    ShortHolder recnum_events = new ShortHolder();
    // permission domains for user
    int[] inp_perm_domain_id = readDivisions;
    // filter exkeys
    short_sequenceHolder exkey_id_keys = new short_sequenceHolder();
    string_sequenceHolder exkey_filter = new string_sequenceHolder();
    // exkeys of the exclude value lists
    short_sequenceHolder exkey_id_keyval = new short_sequenceHolder();
    // number of exclude values per exkey_id_keyval
    short_sequenceHolder exclude_values_num = new short_sequenceHolder();
    string_sequenceHolder exclude_value = new string_sequenceHolder();
    // Routing
    string_sequenceHolder routing_address = new string_sequenceHolder();
    short_sequenceHolder routing_nr = new short_sequenceHolder();
    // Chart Display
    long_sequenceHolder chart_type_id = new long_sequenceHolder();
    long_sequenceHolder display_rule = new long_sequenceHolder();
    // Valuation
    short_sequenceHolder val_nr = new short_sequenceHolder();
    long_sequenceHolder val_type_id = new long_sequenceHolder();
    string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
    string_sequenceHolder viol_mailaddr = new string_sequenceHolder();
    string_sequenceHolder val_parameter = new string_sequenceHolder();
    short_sequenceHolder recnum_val_events = new short_sequenceHolder();
    // events
    short_sequenceHolder event_nr = new short_sequenceHolder();
    long_sequenceHolder ca_id = new long_sequenceHolder();
    long_sequenceHolder tsg_id = new long_sequenceHolder();
    long_sequenceHolder alarm_id = new long_sequenceHolder();
    string_sequenceHolder cf_values = new string_sequenceHolder();
    StringHolder  del = new StringHolder();
    IntHolder del_date = new IntHolder();
    StringHolder ch_state = new StringHolder();
    // Sampling Interval
    IntHolder collect_interval = new IntHolder();
    // Prerun Template: -1 = inherit
    IntHolder prerun_template = new IntHolder();
    // Violation Template: -1 = inherit
    IntHolder viol_template = new IntHolder();
    ShortHolder use_fxs = new ShortHolder();
    IntHolder normal_sample_size = new IntHolder();
    IntHolder min_sample_size = new IntHolder();
    IntHolder max_sample_size = new IntHolder();
    ShortHolder limit_table_size = new ShortHolder();
    IntHolder def_match_def_id = new IntHolder();
    StringHolder match_mode_flag = new StringHolder();
    StringHolder autocreate_ckc = new StringHolder();
    ShortHolder cf_num = new ShortHolder();
    StringHolder db_enable = new StringHolder();
    ShortHolder db_t_age = new ShortHolder();
    ShortHolder db_t_w = new ShortHolder();
    ShortHolder db_k_min = new ShortHolder();
    StringHolder db_calc_cpk = new StringHolder();
    ShortHolder db_k_cpk_min = new ShortHolder();
    ShortHolder db_n_cpk_min = new ShortHolder();
    StringHolder db_coll_mail_addr = new StringHolder();
    IntHolder db_coll_templ_id = new IntHolder();
    StringHolder db_inh_age_enabled = new StringHolder();
    StringHolder db_inh_age_window = new StringHolder();
    StringHolder db_inh_cpk = new StringHolder();
    StringHolder db_inh_mail_addr = new StringHolder();
    ShortHolder normalize_type = new ShortHolder();
    StringHolder inh_fixed_scale_lim = new StringHolder();
    StringHolder fixed_scale_limits = new StringHolder();

    SpaceServersWrapper.getAppServer().getFunctions().w_spc_ch_gdt (
            ch_id,
            inp_owner,
            perm_num,
            revision_id,
            lds_id,
            parameter_name,
            parameter_unit,
            perm_domain_id,
            owner,
            folder_id,
            ch_name,
            ch_descr,
            channel_type,
            active_,
            created,
            updated,
            updated_by,
            author,
            add_always_to_def,
            tsg_display_mode,
            ext_cl_mode,
            ext_sample_window,
            ext_chart_samples,
            inherit_charts,
            inherit_routing,
            chart_design_id,
            // BLOBSC
            chart_setup_blob,
            limit_enable,
            eng_limit,
            ext_mv_center,
            ext_raw_lcl,
            ext_raw_center,
            ext_raw_ucl,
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
            ext_mv_sigma_e,
            ext_mv_sigma_l,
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
            raw_lal,
            raw_ual,
            inherit_ext_spec,
            ext_spec_lower,
            ext_spec_upper,
            ext_spec_lim_enable,
            reset_date,
            cl_origin,
            prerun_length,
            cl_in_prerun,
            digits,
            send_prerun_mail,
            prerun_start,
            autostart_prerun,
            qcc_warn_flags,
            mail_addr,
            inherit_mail,
            def_match_def_id,
            match_mode_flag,
            autocreate_ckc,
            collect_interval,
            ch_state,
            normalize_type,
            inh_fixed_scale_lim,
            fixed_scale_limits,
            samples_offline,
            recnum_exkey,
            rcn_exkey_id_keyval,
            rcn_exclude_values,
            recnum_routing,
            recnum_charts,
            recnum_valuations,
            recnum_events,
            use_fxs,
            normal_sample_size,
            min_sample_size,
            max_sample_size,
            limit_table_size,
            cf_num,
            prerun_template,
            viol_template,
            db_enable,
            db_t_age,
            db_t_w,
            db_k_min,
            db_calc_cpk,
            db_k_cpk_min,
            db_n_cpk_min,
            db_coll_mail_addr,
            db_coll_templ_id,
            db_inh_age_enabled,
            db_inh_age_window,
            db_inh_cpk,
            db_inh_mail_addr,
            del,
            del_date,
            inp_perm_domain_id,
            exkey_id_keys,
            exkey_filter,
            exkey_id_keyval,
            exclude_values_num,
            exclude_value,
            routing_address,
            routing_nr,
            chart_type_id,
            display_rule,
            val_type_id,
            val_nr,
            viol_comment_flag,
            viol_mailaddr,
            val_parameter,
            recnum_val_events,
            ca_id,
            tsg_id,
            alarm_id,
            event_nr,
            ext_mv_lcl,
            ext_mv_ucl,
            ext_range_lcl,
            ext_range_center,
            ext_range_ucl,
            ext_sigma_lcl,
            ext_sigma_center,
            ext_sigma_ucl,
            mv_lal,
            mv_ual,
            sigma_lal,
            sigma_ual,
            range_lal,
            range_ual,
            cf_values
            );
    if (currentRevId == 0) { // if we fetch a revision, parameter name must not be overwritten
      setParameterName(parameter_name.value);
    }
    setDivision(perm_domain_id.value);
    setOwner(new User(owner.value));
    setDivision(perm_domain_id.value);

    setName(ch_name.value);
    setDescription(ch_descr.value);
    setEmail(mail_addr.value);
    setInheritEmail(boolFromYesNo(inherit_mail.value));
    setParameterUnit(parameter_unit.value);
    setCreated(new Date((long) created.value * 1000l));
    setUpdated(new Date((long) updated.value * 1000l));
    setUpdatedBy(updated_by.value);
    setAuthor(author.value);
    // Only the first character of the returned string is used; an empty string would throw
    // StringIndexOutOfBoundsException.
    setAddAlwaysToDef(add_always_to_def.value.charAt(0));
    setTsgDisplayMode(tsg_display_mode.value);
    setExtClMode(ext_cl_mode.value);
    setExtSampleWindow(ext_sample_window.value);
    setExtChartSamples(ext_chart_samples.value);
    setSamplesOffline(samples_offline.value);
    {
      // Limits are disabled through LimitTable when the channel is attributive, before the enable
      // string is stored.
      String newLimEn = LimitTable.disableLimitsIfAttributive(isAttributive(), limit_enable.value);
      limits.setLimitEnable(newLimEn);
    }
    limits.setEngLimit(eng_limit.value);
    setInheritLimits(false);
    setInheritCharts(boolFromYesNo(inherit_charts.value));
    setInheritValuations(false);
    setInheritRouting(boolFromYesNo(inherit_routing.value));
    setInheritScaleLimits(boolFromYesNo(inh_fixed_scale_lim.value));
    setFixedScaledLimits(fixed_scale_limits.value);
    // Begin Chart Design - Inheritance part
    chartDesignId = chart_design_id.value;
    // A chart design id of -1 means the folder's statistical setup is used, as a clone; any other
    // id loads that setup from the server.
    if (chartDesignId == -1) {
      statSetup = getParentStatSetup();
    } else {
      statSetup = new DataSpaceStatSetup(chartDesignId);
      statSetup.setDetailsCached(false);
      statSetup.fetchDetails();
    }
    // BLOBSC
    setChartSetupBlob(chart_setup_blob.value);
    // A negative length means inherit; only own lengths are stored in prerunLength.
    if (prerun_length.value < 0) {
      setInheritPrerunLength(true);
    } else {
      setInheritPrerunLength(false);
      prerunLength = prerun_length.value;
    }
    setClInPrerun(CLInPrerun.getValueOf(cl_in_prerun.value));
    SendPrerunMail spm = SendPrerunMail.getValueOf(send_prerun_mail.value);
    if (spm == SendPrerunMail.INHERIT) {
      setInheritSendPrerunMail(true);
    } else {
      setInheritSendPrerunMail(false);
      setSendPrerunMail( spm == SendPrerunMail.YES );
    }
    // A prerun start of 0 means there is no prerun start.
    if (prerun_start.value != 0) {
      setPrerunStart(new Date((prerun_start.value * 1000l)));
    } else {
      setPrerunStart(null);
    }
    AutostartPrerun asp = AutostartPrerun.getValueOf(autostart_prerun.value);
    if ( asp == AutostartPrerun.INHERIT) {
      setInheritAutostartPrerun(true);
    } else {
      setInheritAutostartPrerun( false );
      setAutostartPrerun( asp == AutostartPrerun.YES );
    }
    setDefaultMatchDefId(def_match_def_id.value);
    setMatchModeFlag(ChartDisplayMode.getValueOf(match_mode_flag.value));
    setDigits(digits.value);
    setQccWarnFlags(qcc_warn_flags.value);
    setAutocreateCKC(AutocreateCkc.getValueOf(autocreate_ckc.value));
    // The server number indexes NormalizationMode.values(), so it must be a valid ordinal, or an
    // ArrayIndexOutOfBoundsException is thrown.
    setNormalizationMode(NormalizationMode.values()[normalize_type.value]);
    setCFValues(cf_values.value);
    // dashboard data
    dashboard.readFromServer(db_enable.value, db_t_age.value, db_t_w.value, db_k_min.value, 
        db_calc_cpk.value, db_k_cpk_min.value, db_n_cpk_min.value, db_coll_mail_addr.value,
        db_coll_templ_id.value, db_inh_age_enabled.value, db_inh_age_window.value, 
        db_inh_cpk.value, db_inh_mail_addr.value);
    // filter exkeys
    exkeys = new CamVector<DataChannelExkey>();
    // The filters are rebuilt from the server and then snapshotted by generateOldExkeys, so
    // filter-change detection starts from the stored state.
    for (int i = 0 ; i < recnum_exkey.value ; i += 1) {
      exkeys.add(new DataChannelExkey(exkey_id_keys.value[i], exkey_filter.value[i]));
    }
    
    generateOldExkeys();

    List<DataChannelExkey> excludeValue = new CamVector<DataChannelExkey>(rcn_exkey_id_keyval.value);
    // exclude values per exkey
    int k = 0;
    // Reverses the flattening done in insert: with counts [2, 1] and values [x, y, z], the first
    // exkey gets [x, y] and the second gets [z].
    for (int i = 0; i < rcn_exkey_id_keyval.value; i += 1) {
      DataChannelExkey tmpExclude = new DataChannelExkey();
      tmpExclude.setId(exkey_id_keyval.value[i]);
      CamVector<String> tmpValues = new CamVector<String>(exclude_values_num.value[i]);
      for (int j = 0; j < exclude_values_num.value[i]; j += 1) {
        tmpValues.add(exclude_value.value[k]);
        k += 1;
      }
      tmpExclude.setExcludedValues(tmpValues);
      excludeValue.add(tmpExclude);
    }
    setExcludeCamVector(excludeValue);
    // join control limits and cl offsets
    limits.setRawLimit(ext_raw_lcl.value,
                       ext_raw_center.value,
                       ext_raw_ucl.value);
    limits.setRawAlarm(raw_lal.value, raw_ual.value);
    limits.setEwmaMvLimit(ext_ewma_mv_lcl.value,
                          ext_ewma_mv_center.value,
                          ext_ewma_mv_ucl.value);
    limits.setMaMvLimit(ext_ma_mv_lcl.value,
                        ext_ma_mv_center.value,
                        ext_ma_mv_ucl.value);
    limits.setEwmaSLimit(ewma_s_lcl.value,
                         ewma_s_center.value,
                         ewma_s_ucl.value);
    limits.setEwmaRLimit(ewma_r_lcl.value,
                         ewma_r_center.value,
                         ewma_r_ucl.value);
    limits.setMsMvLimit(ext_ms_mv_lcl.value,
                        ext_ms_mv_center.value,
                        ext_ms_mv_ucl.value);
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
    setExtSpec(new ExternalSpec(ext_spec_lower.value,
                                ext_spec_upper.value,
                                ext_spec_lim_enable.value));
    // Must follow the chart-design step above, because the limits receive the statistical setup
    // loaded there.
    limits.setChartDesignInfo(statSetup);
    resetDate = new Date ((long) reset_date.value * 1000l);

    // Routing
    List<DataRouting> v2 = new CamVector<DataRouting> (recnum_routing.value);
    for (int i = 0; i<recnum_routing.value; i++){
        DataRouting drs = new DataRouting(routing_nr.value[i], routing_address.value[i]);
        v2.add(drs);
    }
    setRouting(v2);

    // Display rules
    List<DataChartSetup> v1 = new CamVector<DataChartSetup>(recnum_charts.value);
    for (int i = 0 ; i < recnum_charts.value ; i += 1) {
      DataChartSetup dcs = new DataChartSetup(chart_type_id.value[i], display_rule.value[i]);
      v1.add(dcs);
    }
    SpaceChart.initOrCompleteCharts(v1);
    setChartDisplayRules(v1);
    convertValuationServerToClass(recnum_valuations.value, val_type_id, val_nr, viol_comment_flag,
                                  viol_mailaddr, val_parameter, recnum_val_events, event_nr,
                                  ca_id, tsg_id, alarm_id);

    limits.setUseFxs(use_fxs.value > 0);
    limits.setNormalSampleSize(normal_sample_size.value);
    limits.setMinSampleSize(min_sample_size.value);
    limits.setMaxSampleSize(max_sample_size.value);
    double mv_center = ext_mv_center.value;
    limits.setMvLimit(ext_mv_lcl.value,
                      mv_center,
                      ext_mv_ucl.value);
    limits.setMvAlarm(mv_lal.value,
                                 mv_ual.value);
    limits.setRangeLimit(ext_range_lcl.value,
                         ext_range_center.value,
                         ext_range_ucl.value);
    limits.setRangeAlarm(range_lal.value,
                         range_ual.value);
    limits.setSigmaLimit(ext_sigma_lcl.value,
                         ext_sigma_center.value,
                         ext_sigma_ucl.value);
    limits.setSigmaAlarm(sigma_lal.value,
                         sigma_ual.value);
    // A failure to compute the asymptotic limits is only logged, and the fetch continues.
    try {
      limits.calculateAsymptoticLimits();
	} catch (NrException e) {
		log4j.warn("", e);
	}
    // state
    setState( ch_state.value );
    // sample collect interval
    setCollInterval(collect_interval.value);
    // prerun template
    setPrerunTemplate( prerun_template.value );
    // -1 marks the prerun template as inherited; the same rule applies to the violation template
    // below.
    setInheritPrerunTemplate( prerun_template.value == -1 );
    // violation template
    setViolTemplate( viol_template.value );
    setInheritViolTemplate( viol_template.value == -1 );
    if (boolFromYesNo(del.value)) {
      setDeleted(true);
      setDeleteDate(new Date((long) del_date.value * 1000l));
    } else {
      setDeleted(false);
      setDeleteDate(null);
    }
    // Details are marked cached only after every field is set, so an exception earlier leaves the
    // channel uncached and the next call retries.
    setDetailsCached(true);
  }

  /**
   * Lazily built headers; update2 sets this to null after a filter change.
   */
  private String[] columnHeaders_;

  /**
   * Headers are the base channel fields, with the names of the channel exkeys left after the
   * empty-filter pass inserted at CH_FIRST_EXKEY_COLUMN. With two such exkeys the result is base
   * fields 0 to 5, then the two names, then the remaining base fields.
   */
  public String[] getColumnHeaders() {
    if( columnHeaders_ == null ) {
          List<DataChannelExkey> v = new CamVector<DataChannelExkey>( getExkeyCamVector() );
          List<DataLDSExKey> ldsExkeys = getExKeys();
          // leave out exkeys with an empty filter
          for( int i = 0; i < v.size(); i++ ) {
              DataChannelExkey exkey =  v.get(i);
              if( exkey.getFilter().length() == 0 ) {
                  v.remove(i);
                  continue;
              }
          }
          String[] exkeyNames = new String[v.size()];
          // Names are matched by a forward-only scan of the LDS exkeys, so the channel's exkeys
          // must appear in LDS order and each id must exist there.
          for( int i = 0, j = 0; i < v.size(); i++ ) {
              short id = v.get(i).getId();
              DataLDSExKey tmpKey;
              do {
                  tmpKey = ldsExkeys.get(j++);
              } while( tmpKey.getId() != id );
              exkeyNames[i] = tmpKey.getName();
          }
          columnHeaders_ = new String[exkeyNames.length + ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL.length];
          for( int i = 0, k = 0, insertAt = CH_FIRST_EXKEY_COLUMN; i < columnHeaders_.length; i++ ) {
              if( i < insertAt ) {
                  columnHeaders_[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL[k++];
              } else if( i < (insertAt + exkeyNames.length) ) {
                  columnHeaders_[i] = exkeyNames[i - insertAt];
              } else {
                  columnHeaders_[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL[k++];
              }
          }
      }
      return columnHeaders_;
  }
  
  /**
   * Returns base column values by base index. Indexes 7 to 11 map to CKC runtime fields 0 to 4,
   * and an unknown index returns a "wrong index" text instead of throwing.
   */
  private Object getColumnValue_(int index) {
		switch (index) {
			case 0 :
				return (getId());
			case 1 :
				return (getName());
			case 2 :
				return (getDescription());
			case 3 :
				return (getParameterName());
			case 4 :
				return (getParameterUnit());
			case 5 :
				return (getState());
			case 6 :
				return (getPrerunStart());
			case 13 :
				return (getOwner());
			case 14 :
				return (getDivision());
			case 12 :
				return (getAuthor());
			case 15 :
				return getCreated();
			case 16 :
				return (getUpdated());
			case 17 :
				return (getUpdatedBy());
			case 18 :
				return (isDeleted() ? Boolean.TRUE : Boolean.FALSE);
			case 19 :
				return (getDeleteDate());
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
				return (getCkcRuntimeField(index - 7));
		}
      return ("wrong index: " + index);
	}
  
  
  /**
   * Indexes 0 to 5 are base columns, then there is one filter column per non-reference-only LDS
   * exkey (empty when the channel has no entry for it), then the remaining base columns, shifted
   * back. With three exkey columns, index 7 returns the second exkey's filter and index 9 returns
   * base column 6, the prerun start.
   */
  public Object getColumnValue(int index) {
    if( index < 6) {
      return getColumnValue_(index);
    }
    List<DataLDSExKey> ldsExkeys =  getFetchedLDS().getNotReferenceOnlyExKeys();      
    List<DataChannelExkey> channelExkeyCamVector = getExkeyCamVector();
    String[] exkeyFilters = new String[ldsExkeys.size()];
    int k;
    for( int i = 0; i < ldsExkeys.size(); i++ ) {
    	DataLDSExKey ldsExkey = ldsExkeys.get(i);
    	 exkeyFilters[i] = "";
    	 for( k = 0; k < channelExkeyCamVector.size(); k++ ) {
    		 DataChannelExkey dce = channelExkeyCamVector.get(k);
    		if( dce.getId() == ldsExkey.getId() ) {
    			exkeyFilters[i] = dce.getFilter();
    			break;
    		}
    	 }
    }
    
    if( index < (CH_FIRST_EXKEY_COLUMN + exkeyFilters.length) ) {
      return exkeyFilters[index - CH_FIRST_EXKEY_COLUMN];
    } 
    return getColumnValue_(index - exkeyFilters.length);
  }

    /**
     * One column per base node field, plus one per non-reference-only LDS exkey.
     */
    public int getColumnCount() {
        return ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL_NODE.length
                + this.getExkeyNames(false).length;
    }

  public boolean isParent() {
    return true;
  }

  /**
   * Loads the folder's extended details before reading its e-mail.
   */
  public String getParentEmail() {
    DataLdsFolder folder = getParentLdsFolder();
    folder.fetchDetailsExt();
    return folder.getEmail();
  }


  /**
   * Prerun defaults come from the fetched parent LDS.
   */
  public short getParentPrerunLength() {
    return getFetchedLDS().getPrerunLength();
  }
  public boolean isParentSendPrerunMail() {
    return getFetchedLDS().isSendPrerunMail();
  }
  public boolean isParentAutostartPrerun() {
    return getFetchedLDS().isAutostartPrerun();
  }
  public void setParameterName(String newParameterName) {
    parameterName = newParameterName;
  }

  public String getParameterName() {
    return parameterName;
  }

  public void setParameterUnit(String newParameterUnit) {
    parameterUnit = newParameterUnit;
  }

  public String getParameterUnit() {
    return parameterUnit;
  }

  /**
 * Get channel type - always "N"
 * @return channel type
 */
  public static String getType() {
    return "N";
  }

  /**
   * null is replaced by an empty list. Any other list is stored as given, so later changes to that
   * list change this channel's filters.
   */
  public void setExkeyCamVector(List<DataChannelExkey> newExkeyCamVector) {
    if (newExkeyCamVector == null) {
      exkeys = new CamVector<DataChannelExkey>();
    } else {
      exkeys = newExkeyCamVector;
    }
  }

  /**
   * Returns the channel exkeys.
   */
  public List<DataChannelExkey> getExkeyCamVector() {
    return exkeys;
  }

  public void setExcludeCamVector(List<DataChannelExkey> newExcludes) {
    if (newExcludes == null) {
      excludeList = new CamVector<DataChannelExkey>();
    } else {
      excludeList = newExcludes;
    }
  }

  /**
   * Returns the fixed filter values in list order, leaving out "*" entries; getAllNonStarExkeyIds
   * returns the matching ids in the same order.
   */
  public String[] getAllNonStarExkeyValues() {
    String[] s = null;
    List<DataChannelExkey> spcChannelExkeyValues = getExkeyCamVector();
    List<String> tmpList = new CamVector<String>();
    if(spcChannelExkeyValues != null){
      for(int i=0; i<spcChannelExkeyValues.size(); i++) {
        if(!spcChannelExkeyValues.get(i).getFilter().equals("*")) tmpList.add(spcChannelExkeyValues.get(i).getFilter());
      }
      s = new String[tmpList.size()];
      for(int i=0; i<tmpList.size(); i++){
        s[i]=tmpList.get(i);
      }
    }
    return s;
  }

  public short[] getAllNonStarExkeyIds() {
    short[] s = null;
    List<DataChannelExkey> spcChannelExkeyValues = getExkeyCamVector();
    List<Short> tmpList = new CamVector<Short>();
    if(spcChannelExkeyValues != null){
      for(int i=0; i<spcChannelExkeyValues.size(); i++) {
        if(!spcChannelExkeyValues.get(i).getFilter().equals("*")) tmpList.add(Short.valueOf(spcChannelExkeyValues.get(i).getId()));
      }
      s = new short[tmpList.size()];
      for(int i=0; i<tmpList.size(); i++){
        s[i]=tmpList.get(i).shortValue();
      }
    }
    return s;
  }
  
  /**
   * @return all the exkey ids which are no fixkeys.
   */
  private short[] getNonFixExkeyIds(){
  	// Collects the ids of the "*" exkeys into an array sized for all exkeys, then trims it to the
  	// count found. getSerializationName uses the result.
  	int counter = 0;
    short[] s = null;
    List<DataChannelExkey> spcChannelExkeyValues = getExkeyCamVector();
    if(spcChannelExkeyValues != null){
    	short[] tmp = new short[spcChannelExkeyValues.size()];
      for(int i=0; i<spcChannelExkeyValues.size(); i++) {
        if(spcChannelExkeyValues.get(i).getFilter().equals("*")) {
        	tmp[counter++] = spcChannelExkeyValues.get(i).getId();
        }
      }
      s = new short[counter];
      System.arraycopy(tmp, 0, s, 0, counter);
    }
    return s;
  }

  /**
   * includeRefOnly chooses between all LDS exkeys and only those not marked reference-only; a
   * missing list gives an empty array.
   */
  public String[] getExkeyNames(boolean includeRefOnly) {
    DataLDS lds = getParentLds();
    List<DataLDSExKey> ldsExkeys = includeRefOnly ? lds.getExKeys() : lds.getNotReferenceOnlyExKeys();
    int size = ldsExkeys != null ? ldsExkeys.size() : 0;
    String[] exkeyNames_ = new String[size];

    if (ldsExkeys != null) {
      for (int i = 0 ; i < ldsExkeys.size() ; i += 1) {
        exkeyNames_[i] = ldsExkeys.get(i).getName();
      }
    }
    return exkeyNames_;
  }

  public String[] getDatkeyNames() {
    int size;
    int j = 0;
    List<DataLDSDatKey> dakeys = getParentLds().getDatKeys();
    size = dakeys != null ? dakeys.size() : 0;
    String[] s = new String[size];
    if (dakeys != null) {
      for (int i = 0 ; i < dakeys.size() ; i += 1) {
        s[j++] = dakeys.get(i).getName();
      }
    }
    return s;
  }

  /**
   * Returns the exkey values for which is no chart display.
   */
  public List<DataChannelExkey> getExcludeCamVector() {
    // Loads extended details first, so insert, update2 and compare can trigger a server fetch
    // through this getter.
    fetchDetailsExt();
    return excludeList;
  }

  /**
   * Returns the foreign folder id.
   */
  public int getFolderId() {
    return ( getParentLdsFolder()).getId();
  }

  /**
   * Always false for a channel, whatever flags are stored.
   */
  public boolean isInheritValuations() {
    return false;
  }

  public boolean isInheritLimits() {
    return false;
  }

  public boolean isInheritScaleLimits() {
    return false;
  }

  /**
   * Returns a clone of the folder's statistical setup, so edits on the channel do not change the
   * folder's copy.
   */
  DataSpaceStatSetup getParentStatSetup() {
    DataLdsFolder ldsFolder = getParentLdsFolder();
    ldsFolder.fetchDetailsExt();
    return ldsFolder.getStatSetup().clone();
  }

  public SpcChartSetup getParentSpcChartSetup() {
    return getParentLdsFolder().getSpcChartSetup();
  }

  public List<DataLDSExKey> getExKeys() {
    return getFetchedLDS().getExKeys();
  }
  
  public List<DataRouting> getParentRouting() {
    return getFetchedLDS().getRouting();
  }
  
  public List<DataChartSetup> getParentChartDisplayRules() {
    return getFetchedLDS().getCharts();
  }

  /**
   * A negative own id falls back to the parent folder's id.
   */
  public int getDefaultMatchDefId() {
    if (isInheritDefaultMatchDefId()) {
      return getDefaultMatchDefIdParent();
    } else {
      return defaultMatchDefId;
    }
  }
  
  /**
   * Matching mode is required only when the effective flag is MATCHING and the effective default
   * matching definition is not NO_MATCHING_DEF.
   */
  public boolean isMatchingModeRequired( ) {
  	ChartDisplayMode flag = getMatchModeFlag();
  	DataMatchingDefinition defMatch = getDefaultMatchingDefinition();
    return flag == ChartDisplayMode.MATCHING && defMatch != DataMatchingDefinition.NO_MATCHING_DEF;
  }

  public DataMatchingDefinition getDefaultMatchingDefinition() {
    DataLDS lds = getParentLds();
    return lds.getMatchingDefinition(getDefaultMatchDefId());
  }
  
  /**
   * Adds a null check on the matching definition to the test in isMatchingModeRequired.
   */
  public boolean isMatchingModeAllowed() {
    if( !isMatchingModeRequired() ) {
      return false;
    }
    DataMatchingDefinition defDataMatchingDef = getDefaultMatchingDefinition();
    if( defDataMatchingDef == null || defDataMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF ) {
      return false;
    }
    return true;
  }

  /**
   * Discards unsaved local edits by refetching, then stores only the new default id (0 for null)
   * through updateExt.
   */
  public void saveDefaultMatchingDefinition(
      DataMatchingDefinition defaultMatchingDefinition) {
    forgetDetails();
    fetchDetailsExt();
    setDefaultMatchDefId( defaultMatchingDefinition == null ? 0 : defaultMatchingDefinition.getId() );
    updateExt();
  }
  
  public short[] getMatchingKeyIds(){
  	return getDefaultMatchingDefinition().getKeyIds();
  }
  
	/**
	 * This method is used by rules parameter wizard.
	 * @param aMatchingDef the matching definition; if null the default matching def will be used
	 * @param ids mpc ids
	 * @return vector with combination of values. The entries in the vector 
	 * correspond to the entries of the matching entry. At the 0. place is the 
	 * entry for the key at the 0. position in the matching def 
	 */
	public Vector<Vector<String>> getExcludedMatchingCombinations(DataMatchingDefinition aMatchingDef, int[] ids, DataMPCDef.Type mpcType) {
		// A null definition means the default one is used, and NO_MATCHING_DEF yields an empty
		// result without a server call. Server errors are rethrown wrapped in ExceptionWrapper.
		// The definition converts the flat server arrays into one row per combination.
		if( aMatchingDef == null ) {
			aMatchingDef = getDefaultMatchingDefinition();
		}
		if( aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF ) {
		  return new Vector<Vector<String>>();
		}
	  IntHolder match_excl_num = new IntHolder();
	  short_sequenceHolder key_id = new short_sequenceHolder();
	  short_sequenceHolder comb_id = new short_sequenceHolder();
	  string_sequenceHolder key_value = new string_sequenceHolder();
	  
	  try {
	  	SpaceServersWrapper.getAppServer().getFunctions().w_ch_match_excl_gdt( 
	  	  aMatchingDef.getId(),
	  	  getId(),
	  	  match_excl_num,
	  	  key_id,
	  	  comb_id,
	  	  key_value 
	    );
	  } catch( UserException e ) {
	  	throw new ExceptionWrapper( e );
	  }
	  
		return aMatchingDef.loadExclCombsHelper(match_excl_num, key_id, comb_id,
				key_value);
	}
	
	/**
	 * This method is used by rules parameter wizard to store the 
	 * combinations entered by the user.
	 * @param exclCombinations list of matching key value combinations excluded from the matching rule
	 * @param aMatchingDef the matching def; if null the default matching def will be used
	 * @param ids mpc ids
	 */
	public void saveExcludeMatchingCombinations(Vector<Vector<String>> exclCombinations, DataMatchingDefinition aMatchingDef, int[] ids, DataMPCDef.Type mpcType) {
		// A null definition means the default one, and NO_MATCHING_DEF returns without a call. A
		// null or empty combination list sends zero entries; otherwise the combinations are
		// flattened row by row over the definition's keys.
		if( aMatchingDef == null ) {
			aMatchingDef = getDefaultMatchingDefinition();
		}
		if( aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF ) {
		  return;
		}
		int match_def_id = 0;
		int match_excl_num = 0;
	  short[] key_id = new short[0];
	  short[] comb_id = new short[0];
	  String[] key_value = new String[0]; 
	  
	  match_def_id = aMatchingDef.getId();
	  List<DataLDSDatKey> matchingKeys = aMatchingDef.getKeys();
	  
	  if( exclCombinations != null && exclCombinations.size() > 0 ) {
	  	int keyNum = matchingKeys.size();
	    match_excl_num = exclCombinations.size() * keyNum;
	    key_id = new short[match_excl_num];
	    comb_id = new short[match_excl_num];
	    key_value = new String[match_excl_num];
	    
	    Vector<String> tblEntry = null;
	    for( int i = 0; i < exclCombinations.size(); i++ ) {
	    	tblEntry = exclCombinations.get( i );
	    	for( int j = 0; j < keyNum; j++ ) {
	    		DataLDSDatKey key = matchingKeys.get( j );
	    		// Exkeys are sent with positive ids and other data keys with negated ids, and
	    		// comb_id numbers the combinations from 1. With two combinations over three keys,
	    		// six entries are sent, with comb_id [1, 1, 1, 2, 2, 2].
	    		key_id[i*keyNum + j] = (short)( key instanceof DataLDSExKey ? key.getId() : -key.getId() );
	    		comb_id[i*keyNum + j] = (short) ( i + 1 );
	    		key_value[i*keyNum + j] = tblEntry.get( j );
	    	}
	    }
	  }
	  
	  try {
			SpaceServersWrapper.getAppServer().getFunctions().w_ch_match_excl_sdt(
				match_def_id,
				getId(),
				match_excl_num,
				key_id,
				comb_id,
				key_value 
			);
		} catch( UserException e ) {
			throw new ExceptionWrapper( e );			
		}
	}
	
  /**
   * Returns the default matching definition id of the parent folder.
   */
  public int getDefaultMatchDefIdParent() {
    DataLdsFolder f = getParentLdsFolder();
    return f.getDefaultMatchDefId();
  }

  public void setDefaultMatchDefId(int id) {
    defaultMatchDefId = id;
  }

  /**
   * Fetches extended details first; a negative id means the value is inherited.
   */
  public boolean isInheritDefaultMatchDefId() {
    fetchDetailsExt();
    return defaultMatchDefId < 0;
  }

  /**
   * Returns the matching mode flag.
   * The flag will determine how the tolerance chart is to be drawn.
   * @return MatchingModeFlag
   */
  public ChartDisplayMode getMatchModeFlag() {
    if (isInheritMatchModeFlag()) {
      return getMatchModeFlagParent();
    } else {
      return matchModeFlag;
    }
  }
  
  /**
   * Returns the matching mode flag of the parent folder.
   */
  public ChartDisplayMode getMatchModeFlagParent() {
    DataLdsFolder f = getParentLdsFolder();
    return f.getMatchModeFlag();
  }

  /**
   * Sets the matching mode flag.
   * the flag will determine how the tolerance chart is to be drawn.
   */
  public void setMatchModeFlag(ChartDisplayMode flag) {
    matchModeFlag = flag;
  }

  /**
   * Returns true if the matching mode flag is inherited.
   * @return boolean
   */
  public boolean isInheritMatchModeFlag() {
    fetchDetailsExt();
    return matchModeFlag.equals(ChartDisplayMode.INHERITED);
  }

  /**
   * Returns the Autocreate CKC flag. The value set has the same meaning as the 
   * {@link com.talriro.space.core.AutocreateCkc} item.
   * The flag will determine if chart CKCs are autocreated or not. A CKC will be 
   * autocreated if there is a filter structure combination matching that of the channel.
   * @return AutocreateCKCFlag
   */
  public AutocreateCkc getAutocreateCKC() {
    if (isInheritAutocreateCKC()) {
      return getParentAutocreateCKC();
    } else {
      return autocreateCKC;
    }
  }
  
  /**
   * Returns the Autocreate CKC flag of the parent. 
   */
  public AutocreateCkc getParentAutocreateCKC() {
    DataLdsFolder f = getParentLdsFolder();
    return f.getAutocreateCKC();
  }
  
  /**
   * Sets the Autocreate CKC flag.
   * The flag will determine if chart CKCs are autocreated or not. A CKC will be 
   * autocreated if there is a filter structure combination matching that of the channel.
   */
  public void setAutocreateCKC(AutocreateCkc flag) {
    autocreateCKC = flag;
  }

  /**
   * Returns true if the autocreate CKC flag is inherited.
   * @return boolean
   */
  public boolean isInheritAutocreateCKC() {
    return autocreateCKC == AutocreateCkc.INH;
  }
  public void setNormalizationMode(NormalizationMode type) {
    normalizationMode = type;
  }

  public NormalizationMode getNormalizationMode() {
    fetchDetailsExt();
    return normalizationMode;
  }

  public int getParentCollInterval() {
    DataLdsFolder f = getParentLdsFolder();
    return f.getCollInterval();
  }

  /**
   * Returns the folder's violation template, or the LDS's when the folder reports -1.
   */
  public int getParentViolTemplate() {
    DataLdsFolder f = getParentLdsFolder();
    int vt = f.getViolTemplate();
    if (vt == -1) {
      return getFetchedLDS().getViolTemplate();
    } else {
      return vt;
    }
  }

  /**
   * Get prerun template from LDS.
   */
  public int getParentPrerunTemplate() {
    return getFetchedLDS().getPrerunTemplate();

  }
  public void setCFValues(String[] newValues) {
    cfValues = newValues;
  }

  /**
   * Created on first access with 50 empty strings and then kept, so later edits to the returned
   * array persist.
   */
  public String[] getCFValues() {
    if (cfValues == null) {
      cfValues = new String[50];
      Arrays.fill(cfValues, "");
    }
    return cfValues;
  }

  
  public boolean isMoveable() {
    return true;
  }

  /**
   * Return true if this channel has an EXKEY with '*'  as a filter
   */
  protected boolean canHaveCKCChilds() {
      List<DataChannelExkey> spcChannelExkeyValues = getExkeyCamVector();
      if(spcChannelExkeyValues != null){
        for(int i=0; i<spcChannelExkeyValues.size(); i++) {
          if(spcChannelExkeyValues.get(i).getFilter().equals("*"))
            return true;
        }
      }
      return false;
  }

  /**
   * Builds the name from the LDS id, the folder id and the ids of the "*" exkeys, without the
   * channel id. For example, LDS 4, folder 9 and "*" ids 2 and 5 give "spcch_4_9_2_5".
   */
  public String getSerializationName() {
    short[] starIDs = getNonFixExkeyIds();
    StringBuffer sb = new StringBuffer("spcch");
    sb.append('_');
    sb.append(getLdsId());
    sb.append('_');
    sb.append(getFolderId());
    if (starIDs != null && starIDs.length > 0) {
      for (int i = 0; i < starIDs.length; i++) {
        sb.append('_');
        sb.append(starIDs[i]);
      }
    }
    return sb.toString();
  }

  public int getChId() {
    return getId();
  }

  /**
   * Channels report CKC id 0, which appears in the memento key "ch<id>/0".
   */
  public int getCkcId() {
    return 0;
  }

  /**
   * Creates a single child CKC from the list of CKC keys
   * @param extrKeyValues The list of CKC keys
   * @return the new CKC
   */
   DataCKC createChildCkc(  List<DataCKCkey> extrKeyValues) {

    // Builds an unsaved CKC (id -1) whose keys are the given values for the channel's "*" exkeys,
    // in the channel's exkey order. Values for other exkeys are ignored, and a value is added once
    // for each matching entry in the input.
    StringBuilder ckcNameBuf = new StringBuilder();
    List<DataChannelExkey> channelExkeys = getExkeyCamVector();
    DataCKC tmpCkc = new DataCKC(Localizer.localize(this, "label.action_create_ckc", "action create ckc"));
    tmpCkc.setDetailsCached(true);
    tmpCkc.setParent(this);
    tmpCkc.setId(-1);
    tmpCkc.setCreated(new Date());
    tmpCkc.setUpdated(new Date());
    tmpCkc.setUpdatedBy(getCurrentUser().getLoginName());
    tmpCkc.setAuthor(getCurrentUser().getLoginName());
    tmpCkc.setOwner(getOwner());
    tmpCkc.setDivision(getDivision());
    tmpCkc.setTsgDisplayMode((short) -1);
    tmpCkc.setExtClMode((short) -1);
    tmpCkc.setExtSampleWindow((short) -1);
    tmpCkc.setExtChartSamples((short) -1);
    tmpCkc.setDigits((short) -1);
    tmpCkc.setPrerunLength((short) -1);
    tmpCkc.setPrerun(isAutostartPrerun());
    List<DataCKCkey> ckckeyList = new CamVector<DataCKCkey>();

    for (int j = 0; j < channelExkeys.size(); j += 1) {
      DataChannelExkey chexkey = channelExkeys.get(j);
      if (chexkey.getFilter().equals("*")) {
        DataCKCkey exclValue = null;

        for (int m = 0 ; m < extrKeyValues.size() ; m += 1) {
          exclValue = extrKeyValues.get(m);
          if(chexkey.getId() == exclValue.getId()) {
            ckckeyList.add(new DataCKCkey(exclValue.getId(),exclValue.getFilter()));
            ckcNameBuf.append(exclValue.getFilter()).append( "/" );
          }
        }
      }
    }
    // The name joins the values with '/', is cut to 256 characters and then loses a trailing '/';
    // for example, values L1 and A give "L1/A".
    if (ckcNameBuf.length() >= 256) {
    	ckcNameBuf.setLength(256);
    }
    if (ckcNameBuf.length() > 0 && ckcNameBuf.charAt( ckcNameBuf.length() - 1 ) == '/') {
      ckcNameBuf.setLength( ckcNameBuf.length() - 1 );
    }
    tmpCkc.setName(ckcNameBuf.toString());
    tmpCkc.setCkckeyList(ckckeyList);
    return tmpCkc;
  }

    /**
     * True when the current state is among the states reachable from fromState.
     */
    public boolean isChannelStateAllowed(String fromState) {
        String[] permittedStates = getAvailableStates(fromState, true);
        for (int i = 0; i < permittedStates.length; i++) {
            if (permittedStates[i].equals(getState())) {
                return true;
            }
        }
        return false;
    }

    public PasteAttributesInfo[] getPasteableAttributes() {
        return PASTEABLE_ATTRIBUTES_INFO;
    }

    /**
     * A channel template is handled by the superclass. Any other template is offered to the CKC
     * children, and the children that accept it are remembered.
     */
    public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
        if (template instanceof DataSPCChannel) {
            return super.acceptAttributesFrom(template);
        }
        // template is a lds folder or a lds
        return childrenAcceptAttributesFrom( template );
    }

    private boolean childrenAcceptAttributesFrom( IHierarchy template ) throws Exception{
        childrenForPasteAttr.clear();
        List<DataObject> ch = getChildren();
        boolean accept = false;
        for( int i = 0; i < ch.size(); i++ ) {
            DataObject datObj = ch.get(i);
            if( datObj.acceptAttributesFrom( template ) ) {
                childrenForPasteAttr.add( datObj );
                accept = true;
            }
        }
        return accept;
    }

    /**
     * Channel templates are checked against this channel; other templates are checked against the
     * children recorded in childrenForPasteAttr.
     */
    public VetoDescription canPaste(IPasteAttributes template,  String[] attributes,
            Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception {
        if (template instanceof DataSPCChannel) {
            return canThisPaste( (DataSPCChannel) template, attributes, mementoHolder, parentComponent);
        }
        // template is a lds folder or a lds
        return  canChildrenPaste(template, attributes, mementoHolder, parentComponent);
    }

    /**
     * Validates a paste from another channel in three steps: the classes must be the same, the
     * shared checks in canPasteSpcOrSpecChannel must pass, and a simulated paste on a clone must
     * pass isChangeAllowed with the server-side filter check.
     */
    private VetoDescription canThisPaste(DataSPCChannel template, 
        String[] attributes, Hashtable<String, Object> mementoHolder,Component parentComponent)
            throws UserException {
        fetchDetailsExt();
        template.fetchDetailsExt();
        String errorMessage = null;
        List<DataChannelExkey> exkeys = getExkeyCamVector();
        List<DataChannelExkey> exkeys2 = template.getExkeyCamVector();

        if( !template.getClass().equals(getClass()) ) {
          return new PasteAttributesErrorEntry(getId(), getName(),
              PasteAttributesErrorMessages.TEMPLATE_MISSMATCH);
        }
        errorMessage = DataSPCChannel.canPasteSpcOrSpecChannel(this, exkeys, template, exkeys2, attributes, mementoHolder,
        	      PASTEABLE_ATTRIBUTES, PA_FILTER_CONDITION);
        if( errorMessage == null ) {
        	DataSPCChannel clone = clone();
        	// doLocalPaste gets a null memento and comment here, so the preview changes only the
        	// clone.
        	clone.doLocalPaste(template, attributes, null, null);
        	String[] diffs = compare(clone);
        	return isChangeAllowed(clone, diffs, true, mementoHolder, parentComponent);
        }

        return new PasteAttributesErrorEntry(getId(), getName(), errorMessage);
    }

    /**
     * Shared check for SPC and spec channels, returning an error message or null. It rejects
     * pasting onto itself, a target without write permission and unknown attributes. It sorts
     * attributes in place, which later binarySearch calls rely on. When the filter condition is
     * pasted, the "*" positions must agree with the template and with the first channel recorded
     * in the memento.
     */
    static String canPasteSpcOrSpecChannel(DataObject spcOrSpecChannel, List<DataChannelExkey> exkeysChannel, DataObject template, List<DataChannelExkey> exkeysTemplate, 
    		String[] attributes, Hashtable<String, Object> mementoHolder, String[] pasteable_attributes,
    		String pasteAttrFilterCondition) {
    	
    	String errorMessage = null;
    	DataChannelExkey ek1 = null;
    	DataChannelExkey ek2 = null;
    	// Each later check runs only while no error is set, so the message of the first failure is
    	// the one returned.
    	if( spcOrSpecChannel.getId() == template.getId() ) {
    		errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
    	}
    	if( errorMessage == null && !spcOrSpecChannel.isWriteAllowed() ) {
    		errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
    	}
    	if( errorMessage == null ) {
    		Arrays.sort( attributes );
    		if (!Arrays.asList( pasteable_attributes ).containsAll( Arrays.asList( attributes ) ) ) {
    			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
    		}
    	}
    	
    	// Whether the filter condition is pasted decides if the "*" checks below run at all.
    	boolean filterConditionPaste = Arrays.binarySearch( attributes, pasteAttrFilterCondition ) >= 0;
    	
    	if( errorMessage == null && filterConditionPaste ) {
      	String msg = Localizer.localize( spcOrSpecChannel, "msg._must_be_on_same_position_in_template_and_target",
      	      "*'s must be on the same position in the template and target channels");
      	
      	int idx1 = 0;
      	int idx2 = 0;
      	int id1 = 0;
      	int id2 = 0;
      	// Walks both id-ordered exkey lists like a merge. An id on both sides must be "*" on both
      	// or on neither, and an id on one side only must not be "*". Channel [1:*, 2:A] against
      	// template [1:*, 2:B] passes; template [1:C, 2:B] fails at id 1.
      	while( errorMessage == null && (idx1 < exkeysChannel.size() || idx2 < exkeysTemplate.size()) ) {
      		// special case target or template has more ExKeys
      		if( idx1 < exkeysChannel.size() ) {
      			ek1 = exkeysChannel.get( idx1 );
      			id1 = (int)ek1.getId();
      		} else {
      			id1 = 21; // special value
      		}
      		if( idx2 < exkeysTemplate.size() ) {
      			ek2 = exkeysTemplate.get( idx2 );
      			id2 = (int)ek2.getId();
      		} else {
      			id2 = 21; // special value
      		}
      		if( id1 == id2 ) {
      			if( ek1 != null && ek2 != null && ("*".equals( ek1.getFilter() ) ^ "*".equals( ek2.getFilter() ))) {
      				errorMessage = msg;
      			}
      			idx1++;
      			idx2++;
      		} else if( id1 < id2 ){
      			if( ek1 != null && "*".equals(ek1.getFilter()) ) {
      				errorMessage = msg;
      			}
      			idx1++;
      		} else {
      			if( ek2 != null && "*".equals(ek2.getFilter()) ) {
      				errorMessage = msg;
      			}
      			idx2++;
      		}
      	}
    	}

    	// in mementoHolder the filter conditions are added to determine, 
    	// if all channels really have the same paste data
    	List<List<DataChannelExkey>> filters = (List<List<DataChannelExkey>>) mementoHolder.get(DataSPCChannel.MEMENTO_FILTERS);
    	// The memento list is created on first use. isChangeAllowed adds each accepted channel's
    	// filters, so the first entry becomes the reference for later targets.
    	if( filters == null ) {
    		filters = new CamVector<List<DataChannelExkey>>();
    		mementoHolder.put(DataSPCChannel.MEMENTO_FILTERS, filters);
    	}
    	
    	// Later targets must have the same exkey ids in the same order, with "*" at the same
    	// positions as the first recorded channel.
    	if( errorMessage == null && filters.size() > 0 && filterConditionPaste ) {
      	exkeysTemplate = filters.get(0);
      	String msg = Localizer.localize( spcOrSpecChannel, "msg.all_target_must_have_same_filter_structure",
      	    "All target channels must have the same filter structure");
      	
      	if( exkeysChannel.size() != exkeysTemplate.size() ) {
      		errorMessage = msg;
      	} else {
      		for( int i = 0; errorMessage == null && i < exkeysChannel.size(); i++ ) {
      			ek1 = exkeysChannel.get( i );
      			ek2 = exkeysTemplate.get( i );
      			if( ek1.getId() != ek2.getId() ) {
      				errorMessage = msg;
      			}
      			if( ("*".equals( ek1.getFilter() ) ^ "*".equals( ek2.getFilter() ))) {
      				errorMessage = msg;
      			}
      		}
      	}
    	}
    	
     return errorMessage;
   }
    
    
  /**
   * The superclass may veto first. Otherwise the revision object is cloned, given the current
   * update date, compared with this channel and checked like a paste.
   */
  public VetoDescription isRevertAllowed(IRevision rev, Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception {
  	VetoDescription te = super.isRevertAllowed( rev, mementoHolder, parentComponent );
  	if( te != null) {
  		return te;
  	}
    DataSPCChannel newChRev = (DataSPCChannel) rev.getIHierarchyObject().clone();
    newChRev.setUpdated( getUpdated() );
    String[] diffs = compare(newChRev);
    return isChangeAllowed(newChRev, diffs, true, mementoHolder,  parentComponent);
  }
  
	/**
	 * Restores a revision as a new change. It compares the current data with the revision, reloads
	 * the details at the revision id, then writes them back with update2 as current data, carrying
	 * the change codes and comment.
	 */
	public void revert(IRevision matchRev, String comment, Hashtable<String, Object> mementoHolder) throws Exception {
	  
		if( matchRev == null ) {
	  	return;
	  }
	  // The memento holds the sample handling chosen during isChangeAllowed; UPDATE_CANCEL skips
	  // this channel.
	  UpdateFlags nms = (UpdateFlags) mementoHolder.get(MEMENTO_UPDATE_FLAGS);
		if( nms == UpdateFlags.UPDATE_CANCEL ) {
			return;
		}
		if( nms == null ) {
			nms = UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES;
		}
	  IHierarchy revObj = matchRev.getIHierarchyObject();
	  fetchDetails();
	  // The current filter snapshot and chart design id are kept before the reload. The write-back
	  // then compares against the filters stored before the revert and computes the update mode
	  // from the old and new chart design ids.
	  List<DataChannelExkey> backupOldExkeys = oldExkeys;
	  int fromChartDesignId = chartDesignId;
    // Changes are computed before forgetDetails, while the current data is still loaded.
    String[] changes = compare(revObj);
    Date updated = getUpdated();
		forgetDetails();
    setRevisionId(matchRev.getId());
    fetchDetails();
    oldExkeys = backupOldExkeys;
    int toChartDesignId = chartDesignId;
    
  	// The current update date replaces the revision's, and the revision id returns to 0, so the
  	// write targets the current data.
  	setUpdated(updated);
  	setRevisionId((short) 0);
    setNewRevInfo(changes, comment);
    computeChartDesignUpdateMode(false, fromChartDesignId == -1, toChartDesignId == -1);

    String s = "ch" + getChId() + "/" + getCkcId();
    ChannelBasedQueriesData data = (ChannelBasedQueriesData) mementoHolder.get(s + MEMENTO_QUERIES);
    // Queries are rewritten from the memento data before the channel itself is updated.
    updateChannelBasedQueries(data);
    update2(nms);
  }
    
	
	
    /**
     * Adds checks on top of the superclass check. Owner and division changes need permission, a
     * filter change needs CHANGE_FILTER_PERMISSION, and with checkFiltersInServer the candidate
     * goes through a check pass of update2. Dialog answers, sample handling and query data are
     * stored in the memento for doThisPaste and revert. A cancel returns an entry marked as
     * canceled.
     */
    public PasteAttributesErrorEntry isChangeAllowed(DataSPCChannel newChRev, String[] diffs, boolean checkFiltersInServer,
	        Hashtable<String, Object> mementoHolder, Component parentComponent) throws UserException {
	    boolean error = false; //just to check if we must update
	    boolean isCanceled = false;
	    String reason = null;
	    // The superclass veto is returned unchanged.
	    PasteAttributesErrorEntry paee = isChangeAllowed(newChRev, diffs);
	    if (paee != null) {
	      return paee;
	    }
	    if (!error) {
	      User sourceUser = newChRev.getOwner();
	      // An owner change needs permission for the new division. The division change is checked
	      // only when the owner check passed.
	      if (!getOwner().equals(sourceUser) && !isOwnerChangeAllowed(newChRev.getDivision())) {
	        error = true;
	        reason = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;
	      }
	      Division newDivision = newChRev.getDivision();
	      if (!error && !getDivision().equals(newDivision) && !isDivisionChangeAllowed(newChRev.getDivision())) {
	        error = true;
	        reason = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
	      }
	    }
      // diffs must be sorted for this binarySearch; compare returns them sorted.
      boolean filtersDiffers = Arrays.binarySearch( diffs, SPACEChangeLegendUtils.F ) >= 0;
			if( !error && filtersDiffers ) {
				error = !isPermitted( CHANGE_FILTER_PERMISSION );
				reason = Localizer.localize(this, "msg.no_permission_to_change_filter", "No permission to change filter");
			}
			List<DataChannelExkey> exkeysOld = getExkeyCamVector();
			if (!error && checkFiltersInServer) {
				if( filtersDiffers ) {
				// The candidate's snapshot is set to this channel's current filters, so its
				// update2 sees the change and uses the alternate server.
				newChRev.oldExkeys = exkeys;
				reason = Localizer.localize(this, "msg.error_calling_func_w_spc_ch_std", "Error calling w_spc_ch_sdt server function");
				// check the filter change on the server; the user choice
				// is stored in the memento in order to reuse it
				FilterChanged userAction = (FilterChanged) mementoHolder.get(MEMENTO_FILTER_ACTION);
				// The filter dialog is shown only for the first channel; later channels reuse the
				// stored answer.
				if( userAction == null ) {
					userAction = showFilterChangeDialog(parentComponent);
					if( userAction == null ) {
						error = true;
						isCanceled = true;
					} else {
						mementoHolder.put(MEMENTO_FILTER_ACTION, userAction);
					}
				}
	      try {
	      	// Only a check pass runs here; KEEP_NO_CHECK limits it to the query check.
	      	if( !error && userAction != null ) {
	      		if( userAction == FilterChanged.KEEP_NO_CHECK ) {
	      			newChRev.update2(UpdateFlags.UPDATE_CHECK_QUERY);
	      		} else {
	          	newChRev.update2(UpdateFlags.UPDATE_CHECK);
	      		}
	      	}
	      } catch (UserException e) {
	        // Server errors are appended to the reason text: the application text array for
	        // ApplicationException, and toString otherwise.
	        if (e instanceof ApplicationException) {
	          ApplicationException ae = (ApplicationException) e;
	          error = true;
	          reason += " : " + Arrays.asList(ae.aptext).toString();
	        } else {
	          error = true;
	          reason += " : " + e.toString();
	        }
	      } catch (FilterConditionChangeException e) {
	 	    Navigator nav = Navigator.getNavigator();
	 	    // On sample rejection, the user's keep or remove decision, or the cancel, is stored
	 	    // under MEMENTO_UPDATE_FLAGS for the later paste or revert.
	 	    if ((e.getFlags() & FilterConditionChangeException.REJECT_FLAG_SAMPLE) != 0) {
	 	      FilterChangedMatchingSamples action = DataSPCChannel.showNonMatchingSamplesDialog(nav,
	 	      		e.getNumNonMatchingSamples(), userAction);
	 	      if( action == FilterChangedMatchingSamples.DO_NOTHING ) {
	 	      	error = true;
	 	      	isCanceled = true;
	 	      	reason = Localizer.localize(this, "msg.cancel_pressed", "Cancel was pressed");
	 	    		mementoHolder.put(MEMENTO_UPDATE_FLAGS, UpdateFlags.UPDATE_CANCEL);
	 	      } else {
	 	        UpdateFlags nms =  action == FilterChangedMatchingSamples.KEEP_SAMPLES ? UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES : UpdateFlags.UPDATE_DETACH_SAMPLES;
	 	    		mementoHolder.put(MEMENTO_UPDATE_FLAGS, nms);
	 	      }
	 	    }
	      // On query rejection, an impossible change becomes the error reason. A possible one
	      // stores its query data under the per-channel key that doThisPaste and revert read.
	      if ((e.getFlags() & FilterConditionChangeException.REJECT_FLAG_QUERY) != 0) {
	      	ChannelBasedQueriesData data = newChRev.checkChannelBasedQueries();
	      	if( !data.filterChangePossible() ) {
	      		error = true;
	      		reason =  data.getErrorText();
	      	} else {
	        	String s = "ch" + getChId() + "/" + getCkcId();
	        	mementoHolder.put(s + MEMENTO_QUERIES, data);
	      	}
	      }
	      }
				}
			}
	    if (!error) {
	    	// Each accepted target records its current filter list, which canPasteSpcOrSpecChannel
	    	// uses to compare later targets.
	    	List<List<DataChannelExkey>> filters = (List<List<DataChannelExkey>>) mementoHolder.get(MEMENTO_FILTERS);
	    	if( filters == null ) {
	    		filters = new CamVector<List<DataChannelExkey>>();
	    		mementoHolder.put(MEMENTO_FILTERS, filters);
	    	}
	    	filters.add(exkeysOld);
	    }
	    if (!error) {
	      return null;
	    }
	    paee =  new PasteAttributesErrorEntry(getId(), getName(), reason);
	    paee.setCanceled(isCanceled);
	    return paee;
	}


    /**
     * Delegates to the superclass overload with the recorded children.
     */
    public VetoDescription canChildrenPaste(IPasteAttributes template, 
        String[] attributes,Hashtable<String, Object> mementoHolder, 
        Component parentComp) throws Exception {
        return canPaste(template,  attributes, mementoHolder, parentComp, 
            childrenForPasteAttr, true);
    }

 

    /**
     * Called from doLocalPaste when the filter condition is pasted.
     * Builds the new filter structure from the template filters, reusing
     * the exkeys of this channel where they match.
     */
    private List<DataChannelExkey> applyFilterConditionPaste(List<DataChannelExkey> sourceExkeyVector) {

        // Builds the new filter list in template order. "*" keys take this channel's object;
        // canPasteSpcOrSpecChannel has already required matching "*" positions. Fixed keys keep
        // this channel's object when the filter is equal, and otherwise use a clone of the
        // template key with its exclude values cleared. Exkeys missing from the template are
        // dropped. Template [1:*, 2:B] over channel [1:*, 2:A, 3:C] gives [own 1, clone of 2:B].
        List<DataChannelExkey> oldExkeyVector = getExkeyCamVector();
        List<DataChannelExkey> newExkeyVector = new CamVector<DataChannelExkey>();

        int idx;
        for(int i=0; i < sourceExkeyVector.size(); i++) {
            DataChannelExkey chexkey = sourceExkeyVector.get(i);
            if("*".equals(chexkey.getFilter())) {
                // a * exkey always has a corresponding one in the old exkey vector
                idx = oldExkeyVector.indexOf(chexkey);
                newExkeyVector.add( oldExkeyVector.get(idx));
            } else { // not a *
                // look out in old exkey vector
                idx = oldExkeyVector.indexOf(chexkey);
                if( idx >=0) {
                    // extkey exists, but filter differs
                    // take the new values
                    DataChannelExkey extemp = oldExkeyVector.get(idx);
                    if( extemp.getFilter().equals(chexkey.getFilter()) )
                        newExkeyVector.add(extemp);
                    else{
                        chexkey = chexkey.clone();
                        chexkey.setExcludedValues(null);
                        newExkeyVector.add(chexkey);
                    }
                }else {
                    // use the exkey object of the template
                    chexkey = chexkey.clone();
                    chexkey.setExcludedValues(null);
                    newExkeyVector.add(chexkey);
                }
            }
        }
        // exkeys which were not in the template are dropped
        return newExkeyVector;
    }

    public void doPaste(IPasteAttributes template, String[] attributes,String revComment,  Hashtable<String, Object> mementoHolder)
            throws Exception {
        if (template instanceof DataSPCChannel) {
            doThisPaste( template, attributes, revComment, mementoHolder);
        } else {
            // template is a lds folder or a lds
            doChildrenPaste(template, attributes,revComment, mementoHolder);
        }
    }

    /**
     * Pastes in memory, then derives change ids for the new revision by comparing with a pre-paste
     * clone. It then rewrites queries and writes the channel using the memento's choices, and
     * updates the prerun start when the prerun attribute was pasted. UPDATE_CANCEL in the memento
     * leaves the in-memory changes unsaved.
     */
    private void doThisPaste(IPasteAttributes template, String[] attributes,String revComment, Hashtable<String, Object> mementoHolder)
            throws Exception {
    	// used for revision. 
    	// create a new clone in order to obtain the fields which will change
    	DataSPCChannel clone = clone();
    	doLocalPaste(template, attributes, revComment, mementoHolder);
    	String[] changes = compare( clone );
    	if( changes != null && changes.length > 0 ) {
    		short[] changeIDs = new short[changes.length];
    		for( int i = 0; i < changeIDs.length; i++ ) {
    			changeIDs[i] = DataCKCChangeLegend.getIdFor( changes[i] );
    		}
    		this.newRev = new SPACEDefaultRevs.SPACEDefaultRev((short) 0, null, null, Ch.Y.toString(), revComment, "", changeIDs);
    	}
    	UpdateFlags filterFlags = (UpdateFlags) mementoHolder.get(MEMENTO_UPDATE_FLAGS);
  		if( filterFlags == UpdateFlags.UPDATE_CANCEL ) {
  			return;
  		}
  		if( filterFlags == null ) {
  			filterFlags = UpdateFlags.UPDATE_DO_NOT_DETACH_SAMPLES;
  		}
    	String s = "ch" + getChId() + "/" + getCkcId();
    	// update the channel based queries if necessary
    	ChannelBasedQueriesData data = (ChannelBasedQueriesData) mementoHolder.get(s + MEMENTO_QUERIES);
    	updateChannelBasedQueries(data);
    	update2( filterFlags );
    	// binarySearch needs the attribute array sorted, which canPasteSpcOrSpecChannel did in
    	// place.
    	if( Arrays.binarySearch( attributes, PA_PRERUN ) >= 0 ) {
    	  updatePrerunStart();
    	}
    }

    /**
     * Copies the selected attribute groups from the template's real object into this channel,
     * after the superclass has pasted its own groups. Each group is selected by a binarySearch on
     * the sorted attribute array.
     */
    protected void doLocalPaste( IPasteAttributes template, 
        String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws UserException {
      DataSPCChannel source = (DataSPCChannel) ((DataObject)template).getRealObject();
      super.doLocalPaste(template, attributes, revComment, mementoHolder);
      

        List<DataChannelExkey> sourceExkeyVector = source.getExkeyCamVector();
        // check for set filters
        // in this case first thing is to resynchronize the vector
        if(Arrays.binarySearch(attributes, PA_FILTER_CONDITION) >= 0 ) {
            // The filter list is replaced first, because the exclude-list step below checks
            // against the new exkeys.
            List<DataChannelExkey> newExkeyVector = applyFilterConditionPaste(sourceExkeyVector);
            setExkeyCamVector(newExkeyVector);
        }

        // exclude list
        if(Arrays.binarySearch(attributes, PA_EXCLUDE_VALUE_LIST) >= 0 ) {
            // Exclude lists are replaced by the template's entries, added as the same objects. Any
            // entry equal to one of this channel's fixed-filter exkeys is then removed.
            List<DataChannelExkey> excludes = getExcludeCamVector();
            List<DataChannelExkey> sourceExcludes = source.getExcludeCamVector();
            excludes.clear();
            excludes.addAll(sourceExcludes);
            // remove no longer valid exclude elements
            List<DataChannelExkey> exkeyList = getExkeyCamVector();
            for(int i=0; i  < exkeyList.size(); i++)  {
                DataChannelExkey ex = exkeyList.get(i);
                if ( "*".equals( ex.getFilter()) )
                    continue;
                excludes.remove(ex);
            }
        }

        CustomFieldsManager.pasteCustomerFields(
                source.getCFValues(),
                cfValues,
                attributes, PASTEABLE_ATTRIBUTES,
                CH_FIRST_EXKEY_COLUMN,
                (short) 1);

        // Settings copy own values. An inherited autocreate flag is copied as INH, not as the
        // resolved parent value.
        if( Arrays.binarySearch(attributes, PA_SETTINGS) >= 0 ) {
            setAddAlwaysToDef(source.getAddAlwaysToDef());
            setTsgDisplayMode(source.getTsgDisplayMode());
            setExtClMode(source.getExtClMode());
            setExtSampleWindow(source.getExtSampleWindow());
            setExtChartSamples(source.getExtChartSamples());
            setSamplesOffline(source.getOwnSamplesOffline());
            setDigits(source.getOwnDigits());
            setAutocreateCKC( source.isInheritAutocreateCKC() ? AutocreateCkc.INH : source.getAutocreateCKC());
            setCollInterval(source.getCollInterval());
            setViolTemplate( source.getViolTemplate() );
            setInheritViolTemplate( source.isInheritViolTemplate() );
        }
        // Raw fields are copied, so inheritance markers (a negative id, INHERITED) pass over as
        // they are.
        if( Arrays.binarySearch(attributes, PA_MATCHING_SETTINGS) >= 0 ) {
        	setDefaultMatchDefId( source.defaultMatchDefId );
        	setMatchModeFlag( source.matchModeFlag );
        }
        if( Arrays.binarySearch(attributes, PA_VISUAL_SETUP) >= 0 ) {
        	if( source.isInheritSpcChartSetup() ) {
        	  setInheritChartSetupBlob( true );
        	} else {
        		setChartSetupBlob( source.getChartSetupBlob().clone() );
        	}
        }
        // The template's setup is cloned but keeps this channel's setup id. The update mode is
        // computed from both inheritance states, and the template's chartDesignId is adopted only
        // when those states differ.
        if( Arrays.binarySearch(attributes, PA_STATISTICAL_SETUP) >= 0 ) {
        	boolean sourceInherits = source.chartDesignId == -1;
        	boolean targetInherits = chartDesignId == -1;
	        statSetup = source.statSetup.clone();
	        statSetup.setSetupId( chartDesignId );
	        computeChartDesignUpdateMode(false, targetInherits, sourceInherits);
	        if( sourceInherits != targetInherits ) {
	        	chartDesignId = source.chartDesignId;
	        }
        }
        // Owner and division are copied as new objects.
        if( Arrays.binarySearch(attributes, PA_SECURITY) >= 0 ) {
            User sourceUser = source.getOwner();
            setOwner(new User(sourceUser.getLoginName(), sourceUser.getPassword()));
            Division sourceDivision = source.getDivision();
            setDivision(new Division(sourceDivision.getId(), sourceDivision.getName()));
        }
        DataDashboard.pasteAttributes(attributes, dashboard, source.dashboard);
    }

    /**
     * Applies the paste to each child recorded during acceptAttributesFrom.
     */
    private void doChildrenPaste(IPasteAttributes template, String[] attributes,
        String revComment, Hashtable<String, Object> mementoHolder ) throws Exception {
        for(int i=0; i < childrenForPasteAttr.size(); i++ ) {
            DataObject daObj = childrenForPasteAttr.get(i);
            daObj.doPaste(template, attributes, revComment, mementoHolder);
        }
    }
    
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
  		BmDataSPCChannel bookmark = new BmDataSPCChannel( getId() );
  		bookmark.insertBookmark( this, theParent, mementoHolder );
    }    
    
    /**
     * Stops the prerun of this channel and of its CKCs when the
     * channel state does not allow changing the control limits.
     * @throws UserException 
     */
    protected void stopPrerunIfNecessary() throws UserException {
      if ( ChannelStates.isChangeCLEnabled( getState() ) ) {
        return;
      }
      // This channel is added to its children list (it is a DataCKC too), so one server call
      // covers all of them; getChildren may load the children first. Entries that are not DataCKC
      // or have no prerun start are removed, and the rest have their start cleared locally.
      List<IHierarchy> childrenClone = new CamVector<IHierarchy>(getChildren());
      childrenClone.add(this);
      Iterator<IHierarchy> it = childrenClone.iterator();
      DataCKC ckc = null;
      Object obj = null;
      while(it.hasNext()) {
        obj = it.next();
        if( !(obj instanceof DataCKC) ) {
          it.remove();
          continue;
        }
        ckc = (DataCKC) obj;
        if (ckc.getPrerunStart() == null ) {
          it.remove();
          continue;
        }
        ckc.setPrerunStart(null);
      }
      // The server call is made only when something has a prerun. Each entry is sent with its
      // channel id, its CKC id and a prerun start of 0.
      if( childrenClone.size() > 0 ) {
      	short ckcnum = (short) childrenClone.size();
      	int[] ch_id = new int[ckcnum];
      	int[] ckc_id = new int[ckcnum];
      	int[] prerun_start = new int[ckcnum];
      	for( int i = 0; i < ckcnum; i++) {
      		ckc = (DataCKC) childrenClone.get( i );
      		ch_id[i] = ckc.getChId();
          ckc_id[i] = ckc.getCkcId();
          prerun_start[i] = 0;
      	}
        SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl(
          ckcnum,
          (short) 2,
          (short)0,
          "",
          "",
          (short)0,
          ch_id,
          ckc_id,
          new String[0],
          new int[0],
          prerun_start,
          new short[0]
        );
      }
    }
    
    /**
     * return A string which will be used as default for channel name 
     */
    public String getGeneratedName(){
        DataLDS lds = getFetchedLDS();
        List<DataChannelExkey> exkeyList = getExkeyCamVector();
        // Returns an empty string when the parameter name, filter list or LDS is missing.
        // Otherwise the name is the parameter name, '/' and the LDS's rendering of the filters,
        // cut to 256 characters.
        if(parameterName == null || exkeyList == null || lds == null) return "";
        String generatedName = parameterName + "/" + lds.concatenate(exkeyList) ;
        if( generatedName.length() > 256 ) {
          generatedName = generatedName.substring(0,256);
        }
        return generatedName ;
    }
    public void setName(String objName){
        // A blank name is replaced by the generated one only when details are cached. Names set
        // during fetchDetails, before the cached flag is set, are therefore kept as the server
        // sent them.
        if ( isDetailsCached() && (objName == null || objName.trim().length() == 0 )){
            objName =   getGeneratedName();
        }
        super.setName(objName);
    }

    /**
     * fires the event
     * @param which source datas
     * @param index child index
     */
    public void fireUpdated( IHierarchy which, int index ) {
    	try {
        super.fireUpdated(which,  index);
    	} catch(IllegalArgumentException e) {
    		// this happens if filter keys are added to or removed from the
    		// channel while it is selected on the tree
    		log4j.debug("Channel is selected on the tree and filter keys are added/removed", e);
    	}
    }

	/**
	 * @return The Dashboard
	 */
	public IDashboardInh getDashboard() {
		// Returns a clone, so callers cannot change the channel's dashboard.
		return (DataDashboard)dashboard.clone();
	}
	
	/**
	 * Sets the Dashboard
	 * @param db Dashboard copied from
	 */
	public void setDashboard( IDashboardInh db ) {
		// Copies the values into a new DataDashboard instead of keeping the passed object.
		dashboard = new DataDashboard(
			db.getDbEnable(), 
      db.getDbTimeAge(), db.getDbTimeWindow(), db.getDbMinSamples(), db.getDbCalcCpk(), 
      db.getDbMinSamplesCpk(), db.getDbMinRawValuesCpk(), db.getDbMailAddr(), db.getDbTemplateId(),
      db.isInheritAgeEnable(), db.isInheritWindow(), db.isInheritCpk(), db.isInheritMail());
	}
	
  private void generateOldExkeys()
  {
    this.oldExkeys = generateOldExkeys( exkeys ); // clone old exkeys for later compare
  }
	
  /**
   * Deep copy in which each exkey is cloned, so later edits to exkeys do not alter the snapshot.
   */
  static CamVector<DataChannelExkey> generateOldExkeys( List<DataChannelExkey> exkeyList)
  {
    CamVector<DataChannelExkey> retVal = new CamVector<DataChannelExkey>();
    for( int i = 0; i < exkeyList.size(); i++ ) {
      retVal.add( exkeyList.get(i).clone());
    }
    return retVal;
  }
  
	/**
	 * Compares position by position: different sizes, or different ids or filters at any index,
	 * count as a change. The same keys in another order, such as [1, 2] against [2, 1], also count
	 * as a change, and so does a null filter on one side only.
	 */
	static boolean isExkeysChanged(List<DataChannelExkey> oldKeys, List<DataChannelExkey> newKeys) {
		if( newKeys.size() != oldKeys.size() ) {
      return true;
    }
    DataChannelExkey newKey = null;
    DataChannelExkey oldKey = null;
    String newFilter = null;
    String oldFilter = null;
    for( int i = 0; i < newKeys.size(); i++ ) {
    	newKey = newKeys.get( i ); 
    	oldKey = oldKeys.get( i );
    	if( newKey.getId() != oldKey.getId() ) {
        return true;    
    	}
    	newFilter = newKey.getFilter();
      oldFilter = oldKey.getFilter();
    	if( (newFilter == null) ^ (oldFilter == null) ) {
    	  return true;	
    	}
      if( newFilter != null && !newFilter.equals( oldKey.getFilter() ) ) {
        return true;    
      }
    }
    return false;
	}
  
  /**
   * Checks the queries and updates the filter values in case they exist
   * @throws UserException
   * @return the error text of the check or null
   */
  public String updateChannelBasedQueries() throws UserException {
    // Checks, then rewrites the queries. A failed check discards local edits by forgetting details
    // and returns the error text; null means success.
    ChannelBasedQueriesData data = checkChannelBasedQueries();
    if( !data.filterChangePossible() ) {
      forgetDetails();
      return data.errorText;
    }
    updateChannelBasedQueries(data);
    return null;
  }
  
  /**
   * This Exception is thrown, when somebody tries to change the filter condition of the
   * channel, while there are samples or queries which will not fit into the new filter
   * condition
   */
  public final static class FilterConditionChangeException extends RuntimeException
  {
	private static final long serialVersionUID = 0L;

	/**
	 * Bit flags that may be combined: 1 for samples that no longer match, 2 for affected
	 * channel-based queries. update2 throws with the server's reject_flag as it is.
	 */
	public static final int REJECT_FLAG_SAMPLE = 1;
    
    public static final int REJECT_FLAG_QUERY = 2;
    
    private int flags;
    
    private int numNonMatchingSamples = 0;
    
    public FilterConditionChangeException( int rejectFlags, int numSamples ) {
      this.flags = rejectFlags;
      this.numNonMatchingSamples = numSamples;
    }
    
    /** return the flags which caused the exception. here can be for example
     *  REJECT_FLAG_SAMPLE and REJECT_FLAG_QUERY
     *  @return flags int
     */
    public int getFlags(){
      return flags;
    }
    
    /**
     * Returns the number of non-matching samples, which will be displayed to the user 
     * @return numNonMatchingSamples
     */
    public int getNumNonMatchingSamples(){
     return numNonMatchingSamples ;
      
    }
    
  }
				
  public DataSPCChannel getChannel() {
    return this;
  }

  /**
   * Finds the CKC for the given sample.
   * It is necessary that the details of the samples are already
   * loaded from the database and that the CKCs are already loaded
   * @param spcSample
   * @return DataCKC it the appropriate CKC if found else returns null
   */
  public DataCKC findCkcForSample( SpcSample spcSample ) {
    // Returns the first DataCKC child, in list order, whose isSampleInCkc accepts the sample.
    // Children of other types are skipped.
    List<DataObject> ckcs = getChildrenExt();
    Iterator<DataObject> iter = ckcs.iterator();
    while( iter.hasNext() ) {
      Object child =  iter.next();
      if( !( child instanceof DataCKC ) ) {
        continue;
      }
      DataCKC ckc = (DataCKC) child;
      boolean isCkcMatch = ckc.isSampleInCkc( spcSample );
      if( isCkcMatch ) {
        return ckc;
      }
    }
    return null;
  }
  
  /**
   * Returns the child CKC with the given id.
   * @param ckcId
   * @return the CKC or null if not found
   */
  public DataCKC getCkcFor( int ckcId ) throws UserException {
    // Loads the children if needed and returns the DataCKC with the given id, or null.
    List<DataObject> ckcs = getChildren();
    for ( DataObject child : ckcs ) {
      if( !( child instanceof DataCKC ) ) {
        continue;
      }
      DataCKC ckc = (DataCKC) child;
      if( ckc.getId() == ckcId ) {
        return ckc;  
      }
    }
    return null;
  }
  
  /**
   * Undeletes the channel on the server with the pending revision comment and the change id for
   * RE. It then clears the local deleted state and takes the server's new update date. The
   * revision info is consumed, and the method always returns 1.
   */
  public int undelete() throws UserException {
    int ch_id = getChId();
    int inp_updated = (int) (getUpdated().getTime() / 1000l);
    String revComment = newRev != null ? newRev.getComment() : "";
    newRev = null;
    revs = null;

    IntHolder updated = new IntHolder();
    SpaceServersWrapper.getAppServer().getFunctions().w_spc_ch_undel(
      ch_id,
      inp_updated,
      getCurrentUser().getLoginName(),
      revComment,
      getChangeIds(new String[] {RE})[0],
      updated
      );
    setDeleted(false);
    setDeleteDate(null);
    setUpdated(new Date((long) updated.value * 1000l));
    return 1;
  }
  
  public boolean equals(Object obj) {
  	return super.equals(obj);
  }
  
  public int hashCode() {
  	return super.hashCode();
  }
  
}
