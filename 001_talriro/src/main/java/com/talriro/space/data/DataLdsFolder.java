package com.talriro.space.data;

import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.IDashboardInh;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Folders are used to add structure to LDS files and to define the properties of the contained channels.
 * 
 */
public class DataLdsFolder extends SPACEDefaultRevs implements IPasteAttributes
{	
	private static Logger log4j = Logger.getLogger(DataLdsFolder.class);

	/* ------------------------------------------------------------------------
	 * Members
	 * ------------------------------------------------------------------------
	 */

	/**
	 * E-mail address
	 */
	private String email = "";

	/**
	 * Inherit e-mail address from parent?
	 */
	private boolean inheritEmail = true;
	
	/**
	 * Calculation parameter template id. setDetails sends -1 instead when inheritCalcParamTemplate
	 * is set.
	 */
	private int calcTemplId = 0;

	/**
	 * Numerical id if a default process equipment to be used for query matching
	 */
	private int defaultMatchDefId = 0;

	/**
	 * Flag, if normal or restricted query matching is used
	 */
	private ChartDisplayMode matchModeFlag = ChartDisplayMode.NORMAL;

	/**
	 * Should CKCs be autocreated?
	 */
	private AutocreateCkc autocreateCKC = AutocreateCkc.INH;

	/**
	 * SPC chart setup information
	 */
	private SpcChartSetup spcChartSetup;

	/**
	 * Statistical setup information
	 */
	private DataSpaceStatSetup statSetup = null;

	/**
	 * When creating a child this stores the mode for determining which statSetupId should be set.
	 */
	private int updateMode = 4;

	/**
	 * List of sort align rules of this folder
	 */
	private List<SortAlignRule> sortAlignRules = new CamVector();

	/**
	 * Children cache used when performing paste attributes operation
	 */
	private Vector<DataObject> childrenForPasteAttr = new Vector<DataObject>();
	
	/**
	 * Local violation template id
	 */
	private int violTemplate = -1;
	
	/**
	 * Violation template id to inherit?
	 */
	private boolean inheritViolTemplate = true;
	
	/**
	 * Calc param template id to inherit?
	 */
	private boolean inheritCalcParamTemplate = true;
	
	/**
	 * Number of samples offline
	 */
	private int samplesOffline = -1;
	
	/**
	 * Collection interval in seconds
	 */
	private int collectionInterval = 0;

	/**
	 * Dashboard preparation data
	 */
	private DataDashboard dashboard = null;

	/**
	 * Paste attributes names
	 */
	private static final String PA_EMAIL = Localizer.localize(DataLdsFolder.class, "label.email", "E-mail");
	/**
	 * These localized labels double as attribute keys. canThisPaste and doThisPaste match on them
	 * with binarySearch.
	 */
	private static final String PA_SETTINGS = Localizer.localize(DataLdsFolder.class, "label.settings", "Settings");
	private static final String PA_MATCHING_SETTINGS = Localizer.localize(DataLdsFolder.class, "label.matching_settings", "Matching Settings");
	private static final String PA_VISUAL_SETUP = Localizer.localize(DataLdsFolder.class, "label.visual_setup", "Visual Setup");
	private static final String PA_STATISTICAL_SETUP = Localizer.localize(DataLdsFolder.class, "label.statistical_setup_", "Statistical Setup");
	private static final String PA_MPC_SETTINGS = Localizer.localize(DataLdsFolder.class, "label.mpc_layout_tab", "MPC Layout Tab");
	private static final String PA_SECURITY = Localizer.localize(DataLdsFolder.class, "label.secutity", "Security");
	
	/**
	 * Paste attributes information
	 */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = DataDashboard.insertDashboardPasteableAttributesInfo(new PasteAttributesInfo []{
		new PasteAttributesInfo(PA_EMAIL, true),
		new PasteAttributesInfo(PA_SETTINGS, true),
		new PasteAttributesInfo(PA_MATCHING_SETTINGS, false),
		new PasteAttributesInfo(PA_VISUAL_SETUP, false),
		new PasteAttributesInfo(PA_STATISTICAL_SETUP, true),
		new PasteAttributesInfo(PA_MPC_SETTINGS, false),
		new PasteAttributesInfo(PA_SECURITY, false)
	});

	/**
	 * Paste attributes names from information
	 */
	private static final String []PASTEABLE_ATTRIBUTES = getPasteAttrNames(PASTEABLE_ATTRIBUTES_INFO);
	
	
	/* ------------------------------------------------------------------------
	 * Constructors
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Empty constructor for object streaming
	 */
	public DataLdsFolder()
	{
		this("");
	}

	/**
	 * Constructs a DataFolder with the given name and description
	 *
	 * @param pLabel The folder name and label
	 */
	public DataLdsFolder(String pLabel)
	{
		super(pLabel);
		dashboard = new DataDashboard(false);
		
		// Default rules are sample date ascending and aligned, then sample id ascending and not
		// aligned. fetchDetails replaces them with the stored list.
		sortAlignRules.add(new SortAlignRule(DataLDSSampleDate.SAMPLE_DATE.getId(),
			                                 DataLDSSampleDate.SAMPLE_DATE.getName(),
		                                     true,
	                                         true));
		sortAlignRules.add(new SortAlignRule(DataLDSSampleId.SAMPLE_ID.getId(),
			                                 DataLDSSampleId.SAMPLE_ID.getName(),
                                             true,
                                             false));
	}

	/* ------------------------------------------------------------------------
	 * Overridden methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Overrides the default implementation and returns "DataFolder"
	 *
	 * @return The classIdent of this class
	 */
	public String getClassIdent()
	{
		// Also forms the permission object name, so changing it changes the permission key.
		return "DataFolder";
	}

	/**
	 * Returns a human readable class type represented by this class. This is the
	 * value of ClassIdentifiers.CLASS_DESC_DATA_FOLDER.
	 *
	 * @return A textual class description
	 */
	public String getClassLabel()
	{
		return ClassIdentifiers.CLASS_DESC_DATA_FOLDER;
	}

	/**
	 * Provides the permission instance related to this class.
	 *
	 * @return A PermissionObject instance for this class
	 */
	public PermissionObject getPermissionObject()
	{
		// The name is "SPACE_" plus the class ident, giving "SPACE_DataFolder".
		return new PermissionObject("SPACE_" + getClassIdent(),
		                                                new Permission[]
		                                                               {
			                                                           		PermissionAdapter.READ_PERMISSION,
		                                                                    PermissionAdapter.WRITE_PERMISSION,
			                                                                PermissionAdapter.DELETE_PERMISSION,
		});
	}

	/**
	 * Returns the column headers this class wants to see in TableNavigator views
	 *
	 * @return An array of Strings containing column headers
	 */
	public String[] getColumnHeaders()
	{
		return ClassIdentifiers.DATA_FIELDS_DATA_FOLDER;
	}

	/**
	 * Returns the legend columns of this class.
	 *
	 * @return an array of strings (string[][]) containing the column headers, plus all rows.
	 */
	public String[][] getLegend()
	{
		return DataLdsFolderChangeLegend.getLegend();
	}

	/**
	 * Retrieves an array of all available Revisions for this class and its Id
	 *
	 * @return An array containing Revision instances
	 */
	public IRevision[] getRevisions() throws UserException
	{
		return call_i_revisions(TYPE_LDS_FOLDER, getId(), 0);
	}

	/**
	 * Compares two DataObject instances and returns the differences of their contents as
	 * a String array based on the legends.
	 *
	 * @param rev The Object to be compared against "this" instance
	 * @return An array of strings containing the changes detected
	 */
	public String[] compare(IHierarchy rev)
	{
		// rev must be a DataLdsFolder; any other type throws ClassCastException.
		DataLdsFolder revFolder = (DataLdsFolder) rev;
		Vector<String> tmpChanges = new Vector<String>();

		// name change
		if( !getName().equals(revFolder.getName()))
		{
			tmpChanges.addElement(SPACEChangeLegendUtils.NA);
		}

		// email change
		if(	!getEmail().equals(revFolder.getEmail()) || isInheritEmail() != revFolder.isInheritEmail())
		{
			tmpChanges.addElement(SPACEChangeLegendUtils.EM);
		}

		// settings change
		if(   getCollInterval()        != revFolder.getCollInterval()
		   || !getAutocreateCKC().equals(revFolder.getAutocreateCKC())
		   || isInheritAutocreateCKC() != revFolder.isInheritAutocreateCKC()
		   || getViolTemplate()        != revFolder.getViolTemplate()
		   || getCalTemplId()          != revFolder.getCalTemplId()
		   || isInheritViolTemplate()  != revFolder.isInheritViolTemplate())
		{
			tmpChanges.addElement(SPACEChangeLegendUtils.SET);
		}

		// statistical setup change
		if(		(!isInheritedStatisticalSetup()       || !revFolder.isInheritedStatisticalSetup())
			&& (  isInheritedStatisticalSetup()        != revFolder.isInheritedStatisticalSetup()
				|| !getStatSetup().equals(revFolder.getStatSetup())))
		{				
			tmpChanges.addElement(SPACEChangeLegendUtils.SS);
		}

		dashboard.compare(tmpChanges, revFolder.dashboard);

		// Changes keep their detection order: name, e-mail, settings, statistical setup, then the
		// dashboard entries.
		String []changes = new String[tmpChanges.size()];
		tmpChanges.toArray(changes);
		return changes;
	}

	/**
	 * Returns a list of numerical (short) ids for the given String array based on the legend
	 *
	 * @param changes The string array to be transformed into id
	 * @return An array of short containing numerical values for the given changes
	 */
	public short[] getChangeIds(String[] changes)
	{
		short []changeIds = new short[changes.length];
		for(int i = 0; i < changes.length; ++i)
		{
			// One id per change, in the same order as the input.
			changeIds[i] = DataLdsFolderChangeLegend.getIdFor(changes[i]);
		}		
		return changeIds;
	}

	/**
	 * Overriden clone method
	 *
	 * @return A genuine clone of this instance
	 */
	public DataLdsFolder clone()
	{
		// Sort align rules are deep-copied and the dashboard is copied by value. The statistical
		// setup instance is shared with the original, so replace it rather than mutating it.
		DataLdsFolder copyLdsFolder = (DataLdsFolder) super.clone();

		// The chart setup is cloned only when this folder holds one.
		if(spcChartSetup != null){
			copyLdsFolder.spcChartSetup = getSpcChartSetup().clone();
		}
		copyLdsFolder.setStatSetup(statSetup);
		List<SortAlignRule> tmpSARs = new CamVector(sortAlignRules.size());
		SortAlignRule sar = null;
		for(int i = 0; i < sortAlignRules.size(); ++i)
		{
			sar = sortAlignRules.get(i);
			tmpSARs.add((SortAlignRule)sar.clone());
		}
		copyLdsFolder.setSortAlignRules(tmpSARs);
		copyLdsFolder.setDashboard(this.dashboard);
		return copyLdsFolder;
	}

	/**
	 * Fetches and returns the children of this instance
	 *
	 * @return The children nodes of this instance
	 */
	public List<DataObject> getChildren()
	{
		// Built once; later calls return the cached list until forgetChildren.
		if( isChildrenCached() )
		{
			return children;
		}

		// the default nodes are added to the folder if reading them is allowed
		DataSPCChannelNode spcChannelNode = new DataSPCChannelNode(ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL_NODE);
		DataSpecChannelNode specChannelNode = new DataSpecChannelNode(ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL_NODE);
		DataQueryNode queryNode = new DataQueryNode(com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERY_NODE);
		DataReportingNode reportingNode = new DataReportingNode(com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_REPORTING_NODE);
		DataCalcParametersNode calcParamNode = new DataCalcParametersNode(ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE);
		DataMPCDefNode dataMPCDefNode = new DataMPCDefNode(ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFS_NODE);

		// we set the parent before the read permission check
		spcChannelNode.setParent(this);	
		specChannelNode.setParent(this);
		queryNode.setParent(this);
		reportingNode.setParent(this);
		calcParamNode.setParent(this);
		dataMPCDefNode.setParent(this);

		// Only nodes the user may read are added. The order is always SPC channels, spec channels,
		// queries, reporting, calculated parameters, then MPC definitions. The lookup methods
		// below search this list.
		if( spcChannelNode.isReadAllowed() )
		{
			spcChannelNode.setParent(this);
			spcChannelNode.setOwner(getOwner());
			spcChannelNode.setDivision(getDivision());
			this.children.add(spcChannelNode);
		}
		if( specChannelNode.isReadAllowed() )
		{
			specChannelNode.setParent(this);
			specChannelNode.setOwner(getOwner());
			specChannelNode.setDivision(getDivision());
			this.children.add(specChannelNode);
		}
		if( queryNode.isReadAllowed() )
		{
			queryNode.setParent(this);
			queryNode.setOwner(getOwner());
			queryNode.setDivision(getDivision());
			this.children.add(queryNode);
		}
		if( reportingNode.isReadAllowed() )
		{
			reportingNode.setParent(this);
			reportingNode.setOwner(getOwner());
			reportingNode.setDivision(getDivision());
			this.children.add(reportingNode);
		}
		if( calcParamNode.isReadAllowed() )
		{
			calcParamNode.setParent(this);
			calcParamNode.setOwner(getOwner());
			calcParamNode.setDivision(getDivision());
			this.children.add(calcParamNode);
		}
		if( dataMPCDefNode.isReadAllowed() )
		{
			dataMPCDefNode.setParent(this);
			dataMPCDefNode.setOwner(getOwner());
			dataMPCDefNode.setDivision(getDivision());
			this.children.add(dataMPCDefNode);
		}

		childrenSize = children.size();
		setChildrenCached(true);
		return children;
	}

	/**
	 * Updates this folder in the database by calling the corresponding function module.
	 * An UserException is thrown in case of an error.
	 */
	public void update() throws UserException
	{				
		setDetails((short) 1);
	}

	/**
	 * This method calls the corresponding function module, passing the necessary
	 * values to perform the requested action. An UserException is thrown in case
	 * of an error.
	 */
	public void insert() throws UserException
	{			
		setDetails((short) 0);
	}

	/**
	 * This method calls the corresponding function module with necessary parameter to perform 
	 * requested action with the primary key defined in the underlying database.
	 * Type of action (insert or update is defined by the function_flag parameter:
	 * Insert: 0
	 * Update: 1
	 *
	 * @param function_flag defines the action to take place (insert or update)
	 */
	private void setDetails(short function_flag) throws UserException
	{	
		IntHolder folder_id = new IntHolder(getId());
		int perm_domain_id = (int) getDivision().getId();
		String owner = getOwner().getLoginName();
		String folder_name = getName();
		String folder_description = getDescription();
		String mail_addr = getEmail();
		String inherit_mail = isInheritEmail() ? "Y" : "N";
		int def_match_def_id = getDefaultMatchDefId();

		String match_mode_flag = getMatchModeFlag().getLetter();
		
		int root_object_id = getParentLds().getId();
		int parent_folder_id = getParentFolderId();		

		String author = getAuthor();
		// Timestamps travel as whole seconds, so the millisecond part is dropped (90,500 ms
		// becomes 90). The value read back from this holder after the call becomes the new update
		// time.
		IntHolder updated = new IntHolder((int) (getUpdated().getTime() / 1000L));
		// Set before updated_by is read, so the current user's login name is what gets written.
		setUpdatedBy(getCurrentUser().getLoginName()); // always store login name
		String updated_by = getUpdatedBy();

		short num_sort_align = (short) sortAlignRules.size();
		// An inheriting folder sends the INH letter rather than the parent's resolved flag, so the
		// server keeps the folder inheriting.
		String autocreate_ckc = isInheritAutocreateCKC() ? ""+AutocreateCkc.INH.getLetter() : getAutocreateCKC().getLetter();

		int collection_interval = getCollInterval();
		// -1 on the wire means inherit, and fetchDetails turns -1 back into the inherit flag. A
		// local template id therefore can never be -1.
		int viol_template = isInheritViolTemplate() ? -1 : getViolTemplate();
		int chart_design_id = -1;
		
		String db_enable = this.dashboard.getDbEnableStr();
		short db_t_age = this.dashboard.getDbTimeAge();
		short db_t_w = this.dashboard.getDbTimeWindow();
		short db_k_min = this.dashboard.getDbMinSamples();
		String db_calc_cpk = this.dashboard.getDbCalcCpkStr();
		short db_k_cpk_min = this.dashboard.getDbMinSamplesCpk();
		short db_n_cpk_min = this.dashboard.getDbMinRawValuesCpk();
		String db_coll_mail_addr = this.dashboard.getDbMailAddr();
		int db_coll_templ_id = this.dashboard.getDbTemplateId();
		String db_inh_age_enabled = this.dashboard.getInheritAgeEnableStr();
		String db_inh_age_window = this.dashboard.getInheritWindowStr();
		String db_inh_cpk = this.dashboard.getInheritCpkStr();
		String db_inh_mail_addr = this.dashboard.getInheritMailStr();	
		int samples_offline = getSamplesOffline();
		// Same -1 convention as the violation template.
		int calc_templ_id = isInheritCalcParamTemplate() ? -1 : getCalTemplId();
		
		// On insert, a local statistical setup is inserted first so its new setup id can be stored
		// as the folder's chart design id. Without a local setup, -1 (inherit) is sent.
		if(function_flag == 0)
		{
			if(statSetup == null)
			{
				chart_design_id = -1;
			}	
			else
			{
				statSetup.insert();
				chart_design_id = statSetup.getSetupId();
			}
		}
		else if(statSetup != null && getChartDesignUpdateMode() != 4)
		{
			// Mode 0 (local before and after) leaves both flags false.
			boolean oldInherit = false;
			boolean newInherit = false;
			if(getChartDesignUpdateMode() == 3)
			{
				oldInherit = true;
				newInherit = true;
			}
			else if(getChartDesignUpdateMode() == 1)
			{
				oldInherit = true;
				newInherit = false;
			}
			else if(getChartDesignUpdateMode() == 2)
			{
				oldInherit = false;
				newInherit = true;
			}
			chart_design_id = statSetup.getId(oldInherit, newInherit, Navigator.isRevisioningEnabled(), newRev != null ? newRev.getChanges() : null);
		}
		else
		{
			// This branch covers mode 4 on update, or no local setup. The current setup id is sent
			// unchanged, or -1 when inherited.
			chart_design_id = statSetup == null ? -1 : statSetup.getSetupId();
		}

		// A moved folder replaces any pending revision with a "moved" revision that is marked not
		// available.
		if(isMoved()){
			this.newRev = new SPACEDefaultRev();
			this.newRev.setChangeIds(new short[]{DataLdsFolderChangeLegend.getIdFor(SPACEChangeLegendUtils.M)});
			this.newRev.setAvailable("N");
			this.newRev.setComment(Localizer.localize(this, "msg.object_moved", "object moved"));
		}
		// 0 = no revision, 1 = deep revision, 2 = non-deep revision.
		short revision_type = newRev != null ? (newRev.isDeep() ? (short) 1 : (short) 2) : (short) 0;
		String revision_comment = newRev != null ? newRev.getComment() : "";
		short changes_count = newRev != null ? (short) newRev.getChangeIds().length : (short) 0;
		// Without a pending revision changes_count is 0, so this is an empty array.
		short[] change_id = newRev != null ? newRev.getChangeIds() : new short[changes_count];
		// The pending revision is consumed here and revs is cleared. Both happen before the server
		// call, so a later save never writes this revision again, even when this call throws.
		newRev = null;
		revs = null;
		
		short []sort_align_key = new short[num_sort_align];
		String []sort_direction = new String[num_sort_align];
		String []align_flag = new String[num_sort_align];
		SortAlignRule sarCur = null;
		// Rules are sent in list order as three parallel arrays: the key id, "A"/"D" for
		// ascending/descending, and "Y"/"N" for aligned.
		for(int i = 0; i < num_sort_align; ++i)
		{
			sarCur = sortAlignRules.get(i);
			sort_align_key[i] = sarCur.getKeyId();
			sort_direction[i] = sarCur.isAsc() ? "A" : "D";
			align_flag[i] = sarCur.isAligned() ? "Y" : "N";
		}

		// The argument order must match the server function exactly. function_flag 0 inserts and 1
		// updates.
		SpaceServersWrapper.getAppServer().getFunctions().w_ilfo_sdt(
	        function_flag, folder_id, perm_domain_id, owner, folder_name, folder_description,
	        mail_addr, inherit_mail,
			def_match_def_id, match_mode_flag, 
			getOwnChartSetupBlob(),
			root_object_id, parent_folder_id, author, updated, updated_by, 
			num_sort_align, autocreate_ckc, chart_design_id, revision_type, revision_comment,
			changes_count, collection_interval, viol_template, 
			db_enable, db_t_age, db_t_w, db_k_min, db_calc_cpk, db_k_cpk_min, db_n_cpk_min,
			db_coll_mail_addr, db_coll_templ_id, db_inh_age_enabled, db_inh_age_window,
			db_inh_cpk, db_inh_mail_addr, samples_offline, calc_templ_id,
			sort_align_key, sort_direction, align_flag, change_id
        );
		// The server returns the stored timestamp in whole seconds. The cast to long comes before
		// the multiply so the result does not overflow int: 3,000,000 s becomes 3,000,000,000 ms,
		// which is past the int limit of 2,147,483,647.
		setUpdated(new Date((long) updated.value * 1000L));
		setMoved(false);
		
		// Only an insert takes the id returned by the server, and it uses the update time as the
		// creation time.
		if(function_flag == 0)
		{
			setId( folder_id.value );
			setCreated(getUpdated());
		}
	}

	/**
	 * This method fetches the details of this folder from the underlying database.
	 * As with all Data classes the details are only retrieved on request and not when
	 * initially get streamed.
	 */
	public void fetchDetails() throws UserException
	{
		// Returns at once when details are cached. The cached flag is set only at the very end, so
		// a failed server call leaves it unset and the next call retries.
		if( isDetailsCached() ) return;
		
		int folder_id = getId();
		IntHolder parent_folder_id = new IntHolder();
		IntHolder perm_domain_id = new IntHolder();
		StringHolder owner = new StringHolder();
		StringHolder folder_name = new StringHolder();
		StringHolder folder_description = new StringHolder();
		StringHolder mail_addr = new StringHolder();
		StringHolder inherit_mail = new StringHolder();
		IntHolder def_match_def_id = new IntHolder();
		StringHolder match_mode_flag = new StringHolder();
		octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
		StringHolder author = new StringHolder();
		IntHolder created = new IntHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		ShortHolder num_sort_align = new ShortHolder();			
		StringHolder autocreate_ckc = new StringHolder();
		// The revision id applies to this one fetch only. It is reset to 0 at once so later
		// fetches read the current state.
		short revision_id = currentRevId;
		currentRevId = 0;
		IntHolder collection_interval = new IntHolder();
		IntHolder chart_design_id = new IntHolder();
		short_sequenceHolder sort_align_key = new short_sequenceHolder();
		string_sequenceHolder sort_direction = new string_sequenceHolder();
		string_sequenceHolder align_flag = new string_sequenceHolder();
		IntHolder viol_template = new IntHolder();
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
		IntHolder samples_offline = new IntHolder();
		IntHolder calc_templ_id = new IntHolder();
	
		SpaceServersWrapper.getAppServer().getFunctions().w_ilfo_gdt(
           folder_id, revision_id, parent_folder_id, perm_domain_id, owner, folder_name,
           folder_description, mail_addr, inherit_mail,
           def_match_def_id, match_mode_flag, chart_setup_blob, author, created, updated,
           updated_by, num_sort_align, autocreate_ckc, chart_design_id, collection_interval,
           viol_template, db_enable, db_t_age, db_t_w, db_k_min, db_calc_cpk, db_k_cpk_min,
           db_n_cpk_min, db_coll_mail_addr, db_coll_templ_id, db_inh_age_enabled,
           db_inh_age_window, db_inh_cpk, db_inh_mail_addr, samples_offline,
           calc_templ_id, sort_align_key, sort_direction, align_flag
        );
		
		setDivision(perm_domain_id.value);
		setOwner(new User(owner.value));
		setName(folder_name.value);
		setDescription(folder_description.value);
		setEmail(mail_addr.value);
		// equals is case-sensitive, so only exactly "Y" means inherit.
		setInheritEmail(inherit_mail.value.equals("Y"));
		setDefaultMatchDefId(def_match_def_id.value);
		setMatchModeFlag(ChartDisplayMode.getValueOf(match_mode_flag.value));
		setSpcChartSetup(chart_setup_blob.value);
		this.dashboard.readFromServer(db_enable.value, db_t_age.value, db_t_w.value, db_k_min.value,
				db_calc_cpk.value, db_k_cpk_min.value, db_n_cpk_min.value, db_coll_mail_addr.value,
				db_coll_templ_id.value, db_inh_age_enabled.value, db_inh_age_window.value,
				db_inh_cpk.value, db_inh_mail_addr.value);
		int chartDesignId = chart_design_id.value;
		// -1 from the server means the statistical setup is inherited, which this class models as
		// statSetup == null.
		if(chartDesignId == -1)
		{
			statSetup = null;
		}
		else
		{
			statSetup = new DataSpaceStatSetup(chartDesignId);
			// Clear the flag so the following fetchDetails loads from the server instead of
			// returning early.
			statSetup.setDetailsCached(false);
			statSetup.fetchDetails();
		}
		setAuthor(author.value);
		setCreated(new Date((long) created.value * 1000L));
		setUpdated(new Date((long) updated.value * 1000L));
		setUpdatedBy(updated_by.value);

		// Key names are looked up through the parent LDS, so the parent must be reachable.
		// Direction and align letters compare case-insensitively, so "a" also counts as ascending.
		List<SortAlignRule> sar = new CamVector(num_sort_align.value);
		String []keyNames = new String[num_sort_align.value];
		boolean []dirs = new boolean[num_sort_align.value];
		boolean []flags = new boolean[num_sort_align.value];
		for(int i = 0; i < num_sort_align.value; ++i)
		{
			keyNames[i] = getParentLds().getKey(sort_align_key.value[i]).getName();
			dirs[i] = sort_direction.value[i].compareToIgnoreCase("A") == 0;
			flags[i] = align_flag.value[i].compareToIgnoreCase("Y") == 0;
			sar.add(new SortAlignRule(sort_align_key.value[i], keyNames[i], dirs[i], flags[i]));
		}		
		setSortAlignRules(sar);
		setAutocreateCKC(AutocreateCkc.getValueOf((autocreate_ckc.value)));
		setCollInterval(collection_interval.value);
		setViolTemplate(viol_template.value);
		// -1 is how inheritance is stored on the server; see setDetails.
		setInheritViolTemplate(viol_template.value == -1);
		setCalTemplId(calc_templ_id.value);
		setInheritCalcParamTemplate(calc_templ_id.value == -1);	
		setSamplesOffline(samples_offline.value);

		this.setDetailsCached(true);
	}

	/**
	 * This method calls the corresponding function module with necessary parameter to delete
	 * an entry of the underlying database depending on the primary key passed by getId().
	 * To be able to determine if this object was edited by another user since this client
	 * read the object, the time stamp of last update must be also passed.
	 */
	public void delete() throws UserException
	{
		int folder_id = getId();
		// Same whole-second conversion as setDetails.
		int updated = (int) (getUpdated().getTime() / 1000L);

		SpaceServersWrapper.getAppServer().getFunctions().w_evfo_del(folder_id, updated);
	}

	/**
	 * Specifies the mode (0..4) to be used for determining the related statSetupId of this folder
	 *
	 * @param updMode The mode to be used.
	 */
	public void setChartDesignUpdateMode(int updMode)
	{
		this.updateMode = updMode;
	}

	/**
	 * Returns the current chart design update mode.
	 *
	 * @return The mode to be used during insert or update.
	 */
	public int getChartDesignUpdateMode()
	{
		return this.updateMode;
	}

	/**
	 * Computes the related mode for a statSetupId depending on the inheritance rules.
	 *
	 * @param insert flag if an insert is to be performed
	 * @param oldInherit The old inheritance rule (before editing)
	 * @param newInherit The current inheritance rule (after editing)
	 */
	public void computeChartDesignUpdateMode(boolean insert, boolean oldInherit, boolean newInherit)
	{
		// An insert always gives mode 4 regardless of the flags, and setDetails then inserts any
		// local setup.
		if(insert)
		{			 //insert new object
			setChartDesignUpdateMode(4);
		}
		else if(oldInherit)
		{
			if(newInherit)
			{
				setChartDesignUpdateMode(3);	//remain both inherit
			}
			else
			{
				setChartDesignUpdateMode(1);	//old->inherit, new->setting
			}
		}
		else if(newInherit)
		{
			setChartDesignUpdateMode(2);		//old->setting, new->inherit
		}
		else
		{
			setChartDesignUpdateMode(0);	//remain both settings
		}
	}

	/**
	 * Returns the inherited information about statisctical setup.
	 *
	 * @return true, if parent's statistical setup is used; otherwise false
	 */
	public boolean isInheritedStatisticalSetup()
	{
		// No local setup means the parent LDS setup applies.
		return statSetup == null;
	}

	/**
	 * Set the statistical setup object. This way inheritance is switched off.
	 *
	 * @param setup The statistical setup object
	 */
	public void setStatSetup(DataSpaceStatSetup setup)
	{
		// Passing null switches back to inheritance.
		this.statSetup = setup;	
	}

	/**
	 * Returns the local or inherited statistical setup.
	 *
	 * @return The statistical setup object
	 */
	public DataSpaceStatSetup getStatSetup()
	{
		if(statSetup == null)	//is inherited?
		{
			// Each inherited call fetches the parent's details and returns a fresh clone.
			return getParentStatSetup();
		}
		return statSetup;
	}

	/**
	 * Returns the statistical setup of the parent/inherited setup
	 *
	 * @return The statistical setup object
	 */
	public DataSpaceStatSetup getParentStatSetup()
	{		
		getParentLds().fetchDetailsExt();
		// Returns a clone, so edits never reach the parent LDS's setup.
		return getParentLds().getRefChartDesign().clone();
	}

	/**
	 * Returns the default match definition id of this folder.
	 *
	 * @return The database id of the match definition object
	 */
	public int getDefaultMatchDefId()
	{
		fetchDetailsExt();
		return this.defaultMatchDefId;
	}

	/**
	 * Sets the default match definition id to be used with queries and dashboard.
	 *
	 * @param id The database id of the match definition object
	 */
	public void setDefaultMatchDefId(int id)
	{
		this.defaultMatchDefId = id;
	}

	/**
	 * Returns the query matching mode flag.
	 *
	 * @return The query matching mode
	 */
	public ChartDisplayMode getMatchModeFlag()
	{
		fetchDetailsExt();
		return this.matchModeFlag;
	}

	/**
	 * Sets the query matching mode flag.
	 *
	 * @param flag The query matching mode
	 */
	public void setMatchModeFlag(ChartDisplayMode flag)
	{
		this.matchModeFlag = flag;
	}

	/**
	 * Returns the autocreate-ckc flag of the parent folder or root object
	 *
	 * @return The parents autocreateCKC flag
	 */
	public AutocreateCkc getParentAutocreateCKC()
	{
		getParentLds().fetchDetailsExt();
		return getParentLds().getAutocreateCKC();
	}

	/**
	 * Returns the inherited information about autocreate-ckc.
	 *
	 * @return true, if the parents autocreateCKC flag is used; otherwise false
	 */
	public boolean isInheritAutocreateCKC()
	{
		return this.autocreateCKC == AutocreateCkc.INH;
	}

	/**
	 * Returns inherited autocreate ckc flag
	 *
	 * @return The inherited autocreateCKC flag
	 */
	public AutocreateCkc getAutocreateCKC()
	{
		if( isInheritAutocreateCKC())
		{
			// inherited flag from parent
			return getParentAutocreateCKC();
		}
		// local flag
		return this.autocreateCKC;
	}

	/**
	 * Sets the local autocreate ckc flag
	 *
	 * @param flag The local autocreateCKC flag
	 */
	public void setAutocreateCKC(AutocreateCkc flag)
	{
		this.autocreateCKC = flag;
	}

	/**
	 * Returns the MpcChartSetup contained in the setupBlob
	 *
	 * @return The MpcChartSetup containing the localized texts
	 */
	public MpcChartSetup getMpcSetup()
	{
		MpcChartSetup cSetup = null;
		fetchDetailsExt();
		cSetup = spcChartSetup != null ? spcChartSetup.getMpcChartSetup() : null;
		return cSetup;
	}

	/**
	 * Sets a MpcChartSetup in the stored setupBlob
	 *
	 * @param mpcSetup The MpcChartSetup to be stored in the LDS setup blob
	 */
	public void setMpcSetup(MpcChartSetup mpcSetup)
	{
		// Without an own chart setup the call has no effect.
		if(spcChartSetup != null)
		{
			spcChartSetup.setMpcChartSetup(mpcSetup);
		}
	}

	/**
	 * Sets a SpcChartSetup in the stored setupBlob
	 *
	 * @param aSpcChartSetup The SPCChartSetup to be stored in the LDS setup blob
	 */
	public void setSpcChartSetup(SpcChartSetup aSpcChartSetup)
	{
		this.spcChartSetup = aSpcChartSetup;
	}

	/**
	 * Sets the given chart setup blob as a SPCChartSetup java object.
	 *
	 * @param newChartSetupBlob A blob containing a java object SPCChartSetup from the client implementation 
	 */
	private void setSpcChartSetup(byte[] newChartSetupBlob)
	{
		DataLDS dataLds = getParentLds();
		// Deserializing needs the parent LDS's key names, so the parent must be set before this is
		// called.
		spcChartSetup =  SpcChartSetup.getJavaObjectFrom(newChartSetupBlob, SpaceProperties.getBasicChartProperties(), dataLds.getExkeyNames(), dataLds.getDakeyNames());
	}

	/**
	 * Returns the inherited or the locally assigned SPCChartSetup
	 *
	 * @return The SPCChartSetup containing the localized texts
	 */
	public SpcChartSetup getSpcChartSetup()
	{
		if(isInheritSpcChartSetup())
		{
			return getParentSpcChartSetup();
		}
		return getOwnSpcChartSetup();
	}

	private byte[] getOwnChartSetupBlob()
	{
		// An empty array is sent when there is no own setup.
		return spcChartSetup != null ? spcChartSetup.getBytesArray() : new byte[0];
	}

	/**
	 * Returns a clone of the locally assigned SPCChartSetup
	 */
	public SpcChartSetup getOwnSpcChartSetup()
	{
		fetchDetailsExt();
		// Without an own setup, a new setup from the parent LDS is returned.
		return spcChartSetup != null ? spcChartSetup.clone() : getParentLds().getNewSpcChartSetup();
	}

	public SpcChartSetup getParentSpcChartSetup()
	{
		return getParentLds().getSpcChartSetup(); 
	}

	public boolean isInheritSpcChartSetup()
	{
		fetchDetailsExt();
		// Having no own setup counts as inherited.
		return spcChartSetup != null ? spcChartSetup.isInherited() : true;		
	}

	public void setInheritSpcChartSetup(boolean inherit)
	{
		// Without an own chart setup the call has no effect.
		if(spcChartSetup != null)
		{
			spcChartSetup.setInherit(inherit);	
		}		
	}

	/**
	 * Overrides the default implementation and returns "ldsfolder" with id appended
	 *
	 * @return The String "ldsfolder" followed by the id
	 */
	public String getSerializationName()
	{
		// For example, id 17 gives "ldsfolder17".
		return "ldsfolder" + getId();
	}

	/**
	 * Returns the cached list of sort align rules.
	 *
	 * @return The list of sort and align rules for this folders.
	 */
	public List<SortAlignRule> getSortAlignRules()
	{
		fetchDetailsExt();
		return this.sortAlignRules;
	}

	/**
	 * Sets the given list of sort rules in this folder.
	 *
	 * @param sar The list of sort and align rules
	 */
	public void setSortAlignRules(List<SortAlignRule> sar)
	{
		this.sortAlignRules = sar;
	}

	/**
	 * Get the CKC with the given id.
	 *
	 * @param chCkcId A unique identification of channel and CKC
	 * @return The DataCKC
	 */
	public DataCKC getCkcForId(ChCkcId chCkcId)throws UserException {
		return getCkcForId(chCkcId.getChId(), chCkcId.getCkcId());  
	}

	/**
	 * Get the CKC with the given id.
	 *
	 * @param chId The database id of the channel
	 * @param ckcId The database id of the CKC
	 * @return The DataCKC for the given id
	 * @throws UserException Thrown in cas of UA error
	 */
	public DataCKC getCkcForId(int chId, int ckcId)throws UserException{

		DefaultProxy aCkcProxy = null;

		// A CKC id above 0 selects that CKC. Zero or below loads the channel itself.
		if(ckcId > 0){
			aCkcProxy = new BmDataCkc(chId, ckcId);			
		}else{
			aCkcProxy = new BmDataSPCChannel(chId);

		}
		DataLDS parentLds = getParentLds();
		// Paths run from the LDS's parent through LDS, folder, channel and CKC. Ids 10, 20, 30,
		// 40, 50 give idPath "10 , 20 , 30 , 40 , 50" and navPath "10 / 20 / 30 / 40 / 50". The
		// CKC part is left out when ckcId is 0 or below.
		String idPath = ((DataObject)parentLds.getParent()).getId()+"";
		String navPath = idPath;
		idPath += " , "+parentLds.getId();
		idPath += " , "+getId();
		idPath += " , "+chId;
		if(ckcId > 0){
			idPath += " , "+ckcId;
		}
		navPath += " / "+parentLds.getId();
		navPath += " / "+getId();
		navPath += " / "+chId;
		if(ckcId > 0){
			navPath += " / "+ckcId;
		}		
		List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
		proxyList.add(new SourceProxyData(aCkcProxy,navPath,idPath,"xxx","xxx",this.getCurrentUser().getLoginName(),-1));
		SourceProxyData.initializeProxies(proxyList);

		return (DataCKC)aCkcProxy.getRealObject();
	}

	/**
	 * Get the MPC with the given id.
	 *
	 * @param mpcId The database id of the MPC definition
	 * @return The DataMpcDef for the given id
	 */
	public DataMPCDef getMPCForId(int mpcId)
	{
		DefaultProxy anMpcProxy = null;

		anMpcProxy = new BmDataMpcDef(mpcId);
		DataLDS parentLds = getParentLds();
		String idPath = ((DataObject)parentLds.getParent()).getId()+"";
		String navPath = idPath;
		idPath += " , "+parentLds.getId();
		idPath += " , "+getId();
		idPath += " , "+mpcId;
		navPath += " / "+parentLds.getId();
		navPath += " / "+getId();
		navPath += " / "+mpcId;
		List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
		proxyList.add(new SourceProxyData(anMpcProxy, navPath, idPath, "xxx","xxx",
		                                  this.getCurrentUser().getLoginName(), -1));
		
		DataMPCDef anMpc = null;
		Exception e = null;
		
		try {
			
			SourceProxyData.initializeProxies(proxyList);
			log4j.info("mpcId = "+mpcId);
			anMpc = (DataMPCDef)anMpcProxy.getRealObject();
			
		} catch (UserException ue) {
			e = ue;
			
		} catch (ExceptionWrapper ew) {
			e = ew.getWrappedException();
			
		}
		// Errors are shown in a dialog and null is returned instead of throwing. A wrapped
		// exception is unwrapped first.
		if(e != null) {
			Navigator.getErrorCode().displayException(e, "errors", null,
					CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
			return null;
		}

		return anMpc;
	}

	/**
	 * Set the email address if notification.
	 *
	 * @param mail The e-mail address
	 */
	public void setEmail(String mail)
	{
		this.email = mail;
	}

	/**
	 * Returns the notification mail address of this folder.
	 * If inheritance is set, always the mail address of the parent folder os returned.
	 *
	 * @return The e-mail address
	 */
	public String getEmail()
	{
		if(isInheritEmail())
		{
			// An inheriting folder returns the parent LDS's address.
			return getParentEmail();
		}
		return this.email;
	}

	/**
	 * Is the mail address set to be inherited from the parent?
	 *
	 * @return true if inheritance of the mail address is set
	 */
	public boolean isInheritEmail()
	{
		return this.inheritEmail;
	}

	/**
	 * Set inheritance for the mail address.
	 *
	 * @param newInherit Flag, if mail address is inherited from the parent
	 */
	public void setInheritEmail(boolean newInherit)
	{
		this.inheritEmail = newInherit;
	}

	/**
	 * Returns the e-mail address from parents details.
	 *
	 * @return The e-mail address of the parent
	 */
	public String getParentEmail()
	{
		getParentLds().fetchDetailsExt();
		return getParentLds().getEmail();
	}

	/**
	 * Sets the given collection intervl as the intervl to be used for data collection
	 * on channelgroups of this folder.
	 *
	 * @param interval the collection interval in seconds
	 */
	public void setCollInterval(int interval)
	{
		this.collectionInterval = interval;
	}

	/**
	 * Gets the collection interval which may be used as such or to be inhertited from parent lds.
	 *
	 */
	public int getCollInterval()
	{
		fetchDetailsExt();
		return this.collectionInterval;
	}

	/**
	 * Returns true, if we do delegate the value (in TM) from parent. False means own value
	 *
	 */
	public boolean isInheritViolTemplate()
	{
		return inheritViolTemplate;
	}

	/**
	 * Sets the given flag: true means using the value of LDS, false means using own value
	 *
	 * @param b
	 */
	public void setInheritViolTemplate(boolean b)
	{
		inheritViolTemplate = b;
	}

	/**
	 * Returns the local violation template id.
	 *
	 */
	public int getViolTemplate()
	{
		return violTemplate;
	}

	/**
	 * Sets the local id of a violation template to be used in this folder. -1 means inheriting alway
	 *
	 * @param vTemplate
	 */
	public void setViolTemplate(int vTemplate)
	{
		violTemplate = vTemplate;
	}

	/**
	 * Returns the local offline sample amount to be used in this folder.
	 *
	 */
	public int getSamplesOffline()
	{	
		return samplesOffline;		
	}

	/**
	 * Set the local number of offline samples; -1 means inherited.
	 *
	 * @param samples_offline The number of samples to be calculated for offline charts
	 */
	public void setSamplesOffline(int samples_offline)
	{		
		samplesOffline = samples_offline;		
	}

	/**
	 * Get the number of offline samples of this folder, depending on the inheritance. If this folder is
	 * following its parent, the parent object will be requested.
	 *
	 * @return the number of samples, whether from fathers object or local object
	 */
	public int getSamplesOfflineInherited()
	{
		fetchDetailsExt();
		if(samplesOffline == -1)	//inherited
		{
			// -1 on this folder means the parent LDS value is used.
			return getParentLds().getSamplesOffline();
		}
		return samplesOffline;	
	}

	/**
	 * Returns the Paste Attributes information.
	 * @return Array of paste attributes information.
	 */
	public PasteAttributesInfo []getPasteableAttributes()
	{
		return PASTEABLE_ATTRIBUTES_INFO;
	}

	/**
	 * @see IPasteAttributes#canPaste(IPasteAttributes, String[], Hashtable, Component)
	 */
	public VetoDescription canPaste(IPasteAttributes template, String []attributes, Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception
	{
		// A folder template is checked against this folder. Any other template is checked against
		// the children collected by childrenAcceptAttributesFrom.
		return template instanceof DataLdsFolder ?
		canThisPaste(template, attributes, mementoHolder, parentComponent) : canChildrenPaste(template, attributes, mementoHolder, parentComponent);
	}


	/**
	 * Checks run in a fixed order and stop at the first failure: source type, write permission,
	 * supported attribute names, pasting onto itself, then owner and division changes for the
	 * security attribute. Returns null when the paste is allowed.
	 */
	private VetoDescription canThisPaste(IPasteAttributes template, String []attributes, Hashtable<String, Object> mementoHolder, Component parentComponent) throws UserException
	{
		boolean error = false;
		fetchDetailsExt();
		String errorMessage = null;
		// is source same type?
		if(!(((DataObject)template).getRealObject() instanceof DataLdsFolder))
		{
			error = true; errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
		}
		// do I have write permission?
		if(!error)
		{
			if(!isWriteAllowed())
			{
				error = true; errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
			}
		}
		// are we receiving only supported attributes?
		if(!error)
		{
			// Sorting changes the caller's array. doThisPaste relies on this order for
			// binarySearch.
			Arrays.sort(attributes);
			// The names are the localized labels, including the dashboard entries merged into
			// PASTEABLE_ATTRIBUTES_INFO.
			error = !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes));
			// Set even when there is no error; it is only used when error is true.
			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
		}
		// are we pasting on ourself?
		if(!error)
		{
			if(getId() == ((DataObject)template).getRealObject().getId())
			{
				error = true; errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
			}
		}
		// security paste - do I have the right to change owner and division would the security attribute get pasted?
		if(!error)
		{
			DataObject source = ((DataObject)template).getRealObject();
			source.fetchDetailsExt();
			if(Arrays.binarySearch(attributes, PA_SECURITY) >= 0)
			{
				if(!getOwner().equals(source.getOwner()))	// check owner
				{
					if(!isOwnerChangeAllowed(source.getDivision()))
					{
						error = true; errorMessage = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;
					}
				}
				if(!error)
				{
					if(!getDivision().equals(source.getDivision()))	// check division
					{
						if(!isDivisionChangeAllowed(source.getDivision()))
						{
							error = true; errorMessage = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
						}
					}
				}
			}
		}
		return error ? new PasteAttributesErrorEntry(getId(), getName(), errorMessage) : null;
	}

	private VetoDescription canChildrenPaste(IPasteAttributes template, String []attributes, Hashtable<String, Object> mementoHolder, Component parentComp) throws Exception
	{
		// childrenForPasteAttr is filled by acceptAttributesFrom, which must run first. A veto
		// from the children is marked as ignorable.
		VetoDescription vd = canPaste(template, attributes, mementoHolder, parentComp, childrenForPasteAttr,false);			
		if(vd != null)
		{
			vd.setIgnore(true);
		}
		return vd;
	}

	/**
	 * @see IPasteAttributes#doPaste(IPasteAttributes, String[], String, Hashtable)
	 */
	public void doPaste(IPasteAttributes template, String []attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		if(template instanceof DataLdsFolder)
		{
			doThisPaste(template, attributes, revComment, mementoHolder);
		}
		else
		{
			doChildrenPaste(template, attributes, revComment, mementoHolder);
		}
	}

	private void doThisPaste(IPasteAttributes template, String []attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		DataLdsFolder source = (DataLdsFolder) ((DataObject)template).getRealObject();
		// Snapshot taken before any change. It is compared at the end to decide whether a revision
		// is created.
		DataLdsFolder clone = this.clone();
		// email
		if(Arrays.binarySearch(attributes, PA_EMAIL) >= 0)
		{
			// Fields are copied directly rather than through getters. A source that inherits
			// therefore yields a target that inherits, instead of one holding the parent's
			// resolved value.
			this.email  = source.email;
			this.inheritEmail = source.inheritEmail;
		}
		// settings
		if(Arrays.binarySearch(attributes, PA_SETTINGS) >= 0)
		{
			this.samplesOffline = source.samplesOffline;
			this.collectionInterval = source.collectionInterval;
			this.autocreateCKC = source.autocreateCKC;
			this.violTemplate = source.violTemplate;
			this.inheritViolTemplate = source.inheritViolTemplate;
			this.inheritCalcParamTemplate = source.inheritCalcParamTemplate;
			this.calcTemplId = source.calcTemplId;			
		}
		// matching settings
		if(Arrays.binarySearch(attributes, PA_MATCHING_SETTINGS) >= 0)
		{
			setDefaultMatchDefId(source.defaultMatchDefId);
			setMatchModeFlag(source.matchModeFlag);
		}
		// visual setup
		if(Arrays.binarySearch(attributes, PA_VISUAL_SETUP) >= 0)
		{
			// The source's chart setup is taken, but the target keeps its own MPC setup. MPC
			// layout is pasted only through the MPC attribute.
			SpcChartSetup sourceSpcChartSetup = source.getSpcChartSetup();
			sourceSpcChartSetup.setMpcChartSetup(getMpcSetup());
			this.spcChartSetup = sourceSpcChartSetup;
		}
		// statistical setup
		if(Arrays.binarySearch(attributes, PA_STATISTICAL_SETUP) >= 0)
		{
			boolean sourceInherits = source.statSetup == null;
			boolean targetInherits = this.statSetup == null;
			// The pasted setup keeps the target's chart design id so it is written to the target's
			// record. With target id 42 and source id 7, the target ends up with a copy of the
			// source setup carrying id 42. If the target inherits, the id is -1.
			int targetChartDesignId = targetInherits ? -1 : this.statSetup.getSetupId();
			this.statSetup = sourceInherits ? null : source.statSetup.clone();
			if(this.statSetup != null) this.statSetup.setSetupId(targetChartDesignId);
			// Here oldInherit is the target's previous state and newInherit is the source's state.
			// setDetails reads the resulting mode during update.
			this.computeChartDesignUpdateMode(false, targetInherits, sourceInherits);
		}
		// mpc 
		if(Arrays.binarySearch(attributes, PA_MPC_SETTINGS) >= 0)
		{
			// mpc setup
			SpcChartSetup sourceSetup = source.getSpcChartSetup();
			setMpcSetup(sourceSetup.getMpcChartSetup());
			// sort and align rules to be saved into LDS
			this.sortAlignRules.clear();
			List<SortAlignRule> sar = source.getSortAlignRules();					
			for(int i = 0; i < sar.size(); ++i)
			{
				SortAlignRule copy = (SortAlignRule)sar.get(i).clone();
				this.sortAlignRules.add(copy);	
			}	
		}
		// security
		if(Arrays.binarySearch(attributes, PA_SECURITY) >= 0)
		{
			setOwner(new User(source.getOwner()));
			setDivision(new Division(source.getDivision()));
		}
		// dashboard
		DataDashboard.pasteAttributes(attributes,this.dashboard,source.dashboard);

		// a new revision is created only if changes are detected
		String []changes = compare(clone);
		// A revision is attached only when the comparison finds a difference.
		if(changes != null && changes.length > 0)
		{
			short []changeIDs = new short[changes.length];
			for(int i = 0; i < changeIDs.length; ++i)
			{
				changeIDs[i] = DataLdsFolderChangeLegend.getIdFor(changes[i]);
			}
			this.newRev = new SPACEDefaultRev((short)0, null, null,"Y", revComment,"", changeIDs);
		}
		try
		{
			update();	// save changes
		}
		catch (UserException e)
		{
			// Update errors are shown to the user and not rethrown.
			Navigator.getErrorCode().displayException(
				e, "errors", null,
				Localizer.localize(this, "label.err_updating_folder_", "Error updating LDS Folder [{0}/{1}]",
		          new Object[] {getName(), Integer.valueOf(getId())}),
		          Navigator.getNavigator()
	        );
		}
	}

	/**
	 * @see IPasteAttributes#acceptAttributesFrom(IHierarchy)
	 */
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception
	{
		// A template from another LDS is never accepted.
		if(!objectsInTheSameLds(this, template))
			return false;

		if(template instanceof DataLdsFolder)
		{
			return super.acceptAttributesFrom(template);			
		}
		else
		{
			return childrenAcceptAttributesFrom(template);
		}
	}

	private void doChildrenPaste(IPasteAttributes template, String []attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		// Only the children collected by the last acceptAttributesFrom call are pasted to.
		for(int i = 0; i < childrenForPasteAttr.size(); ++i)
		{
			DataObject dataObj = childrenForPasteAttr.get(i);
			dataObj.doPaste(template, attributes, revComment, mementoHolder);
		}
	}

	private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception
	{
		// get children and accept it's attributes one by one
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();
		DataObject datObj;
		boolean accept = false;
		for(int i = 0; i < ch.size(); ++i)
		{
			datObj = ch.get(i);
			if(datObj.acceptAttributesFrom(template))
			{
				childrenForPasteAttr.add(datObj); accept = true;
			}
		}
		return accept;
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#isCopyable()
	 */
	public boolean isCopyable() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#isPasteable()
	 */
	public boolean isPasteable() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#setBookmark(com.talriro.navigator.hierarchy.IHierarchy, java.util.Hashtable)
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		
		BmDataLdsFolder dataLDSBookmark=new BmDataLdsFolder(getId());
		dataLDSBookmark.insertBookmark(this, theParent, mementoHolder);
	}

	/**
	 * @see com.talriro.navigator.hierarchy.AbstractHierarchy#forgetChildren()
	 */
	public void forgetChildren()
	{
		super.forgetChildren();
		childrenForPasteAttr.clear();
	}

	/**
	 * @see SPACEDefaultRevs#revert(com.talriro.navigator.hierarchy.IRevision, java.lang.String, java.util.Hashtable)
	 */
	public void revert(IRevision matchRev, String comment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		if(matchRev == null)
			return;

		IHierarchy revObj = matchRev.getIHierarchyObject();
		
		// Order matters. First load the current state and note its chart design id and timestamp,
		// then reload the object as the chosen revision.
		fetchDetails();
		int oldChartDesignId = this.statSetup == null ? -1 : this.statSetup.getSetupId();	
		// The changes between the current state and the target revision are computed before the
		// object is overwritten.
		String changes[] = compare(revObj);	
		
		Date updated = getUpdated();
		forgetDetails(); // clear object and set rev
		setRevisionId(matchRev.getId());
		fetchDetails();
		int newChartDesignId = this.statSetup == null ? -1 : this.statSetup.getSetupId();
		// Restore the current update timestamp, not the revision's, because setDetails sends it to
		// the server with the update.
		setUpdated(updated);
		// Back to revision 0 so later fetches read the current state.
		setRevisionId((short)0);
		setNewRevInfo(changes == null ? new String[0] : changes, comment);

		boolean oldInherit = oldChartDesignId == -1;
		boolean newInherit = newChartDesignId == -1;
		// Each side counts as inherited when its chart design id is -1.
		computeChartDesignUpdateMode(false, oldInherit, newInherit);
		update();
	}
	
	
	public DataQueryNode getQueryNode() {
		
		List<DataObject> v = this.getChildren();
		
		int i = 0;
		while (i < v.size()) {
			if (v.get(i) instanceof DataQueryNode) {
				return (DataQueryNode) v.get(i);
			}
			i++;
		}
		
		// null when the user may not read the query node.
		return null;
	}
	
	
	/**
	 * Returns all SPC channels of this folder's SPC channel node.
	 * 
	 * @return the list of SPC channels
	 * @throws UserException
	 */
	public List<DataSPCChannel> getSPCChannels() throws UserException{		
		
		List<DataSPCChannel> channels= new ArrayList<DataSPCChannel>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only SPC channel node
			if(!(child instanceof DataSPCChannelNode)){
				continue;
			}
			
			DataSPCChannelNode chNode = (DataSPCChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren){
				
				// process only SPC channels
				if(!(chNodeChild instanceof DataSPCChannel)){
					continue;
				}
				
				DataSPCChannel dataSpcChannel = (DataSPCChannel) chNodeChild;
				channels.add(dataSpcChannel);
				
			}
			
		}		
		
		return channels;
	}	
	
	/**
	 * Searches and returns in this LDS folder the dataspcchannel associated with
	 * given <code>chId</code> in parameter as argument.
	 * 
	 * @param chId channel id.
	 * @return the dataspcchannel if found, <code>null</code> otherwise.
	 */
	public DataSPCChannel getSPCChannel(int chId) throws UserException
	{
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren)
		{
			// process only SPC channel node
			if(!(child instanceof DataSPCChannelNode))
			{
				continue;
			}
			
			DataSPCChannelNode chNode = (DataSPCChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren)
			{
				// process only SPC channels
				if(!(chNodeChild instanceof DataSPCChannel))
				{
					continue;
				}
				
				DataSPCChannel dataSpcChannel = (DataSPCChannel) chNodeChild;
				if (dataSpcChannel.getChId() == chId)
					return dataSpcChannel;
			}
		}
		// null when no channel matches or the SPC channel node is not readable.
		return null;
	}
	

	/**
	 * Returns the SPC channels corresponding to given channel id's <code>chIds</code>.
	 * 
	 * @param chIds an array of channel id's
	 * @return an unique list of dataspcchannels corresponding to the <code>chIds</code>.
	 * @throws UserException
	 */
	public List<DataSPCChannel> getSPCChannels(int[] chIds) throws UserException{		
		
		List<DataSPCChannel> channels= new ArrayList<DataSPCChannel>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only SPC channel node
			if(!(child instanceof DataSPCChannelNode)){
				continue;
			}
			
			DataSPCChannelNode chNode = (DataSPCChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren){
				
				// process only SPC channels
				if(!(chNodeChild instanceof DataSPCChannel)){
					continue;
				}
				
				DataSPCChannel dataSpcChannel = (DataSPCChannel) chNodeChild;
				
				// The result follows the node's channel order, not the order of chIds. An id
				// repeated in chIds adds its channel only once.
				for(int i = 0; i < chIds.length; i++)
				{				
					if(dataSpcChannel.getChId() == chIds[i] 
						&& !channels.contains(dataSpcChannel))
					{
							channels.add(dataSpcChannel);
					}
					
				}
			}
			
		}		
		
		return channels;
	}	
	
	/**
	 * Returns a map of {@link DataSPCChannel} defined in this folder and matching given <code>chId</code> in parameter, 
	 * which contains the associated list of {@link DataCKC} matching <code>ckcIds</code> in parameter.
	 * 
	 * @param chId the identifier of channel to search in this folder.
	 * @param ckcIds
	 * @return the {@link DataSPCChannel} matching the <code>chId</code> with its {@link DataCKC} associated 
	 * which match the <code>ckcIds</code>.
	 * @throws UserException
	 */
	public Map<DataSPCChannel, List<DataCKC>> getCKCs(Integer chId, List<Integer> ckcIds) throws UserException{		
		
		// using LinkedHashMap to preserve ordering of chId inside map
		Map<DataSPCChannel, List<DataCKC>> chCkcsMap = new LinkedHashMap<DataSPCChannel, List<DataCKC>>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only SPC channel node
			if(!(child instanceof DataSPCChannelNode)){
				continue;
			}
			
			DataSPCChannelNode chNode = (DataSPCChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren){
				
				// process only SPC channels
				if(!(chNodeChild instanceof DataSPCChannel)){
					continue;
				}
				
				DataSPCChannel dataSpcChannel = (DataSPCChannel) chNodeChild;
				
				// is it our target SPC channel?
				if(dataSpcChannel.getChId() == chId)
				{
					
					
					// list containing DataCKCs coming with the SPC channel
					List<DataCKC> ckcs = new ArrayList<DataCKC>();
					
					// for each ckcIds: add DataCKC
					for(Integer ckcId : ckcIds)
					{
						DataCKC ckc = dataSpcChannel.getCkcFor(ckcId);
						
						if(ckc != null)
							ckcs.add(ckc);
					}
					
					// add channel and its CKCs
					chCkcsMap.put(dataSpcChannel, ckcs);
					
					// get out (no need to look after more)
					return chCkcsMap;
				}
				
			}
			
		}		
		
		// Empty map when no readable channel has chId.
		return chCkcsMap;
	}	
	
	/**
	 * Returns the SPEC channels corresponding to given channel id's <code>chIds</code>.
	 * 
	 * @param chIds an array of channel id's
	 * @return an unique list of dataspecchannels corresponding to the <code>chIds</code>.
	 * @throws UserException
	 */
	public List<DataSpecChannel> getSpecChannels(int[] chIds) throws UserException{		
		
		List<DataSpecChannel> specChannels= new ArrayList<DataSpecChannel>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only SPEC channel node
			if(!(child instanceof DataSpecChannelNode)){
				continue;
			}
			
			DataSpecChannelNode chNode = (DataSpecChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren){
				
				// process only SPEC channels
				if(!(chNodeChild instanceof DataSpecChannel)){
					continue;
				}
				
				DataSpecChannel dataSpecChannel = (DataSpecChannel) chNodeChild;
				
				// The result follows the node's channel order; each channel is added once.
				for(int i = 0; i < chIds.length; i++)
				{				
					if(dataSpecChannel.getChId() == chIds[i] 
						&& !specChannels.contains(dataSpecChannel))
					{
							specChannels.add(dataSpecChannel);
					}
					
				}
			}
			
		}		
		
		return specChannels;
	}	
	
	/**
	 * Returns a map of {@link DataSpecChannel} defined in this folder and matching given <code>chId</code> in parameter, 
	 * which contains the associated list of {@link DataSpecCKC} matching <code>ckcIds</code> in parameter.
	 * 
	 * @param chId the identifier of channel to search in this folder.
	 * @param ckcIds
	 * @return the {@link DataSpecChannel} matching the <code>chId</code> with its {@link DataSpecCKC} associated 
	 * which match the <code>ckcIds</code>.
	 * @throws UserException
	 */
	public Map<DataSpecChannel, List<DataSpecCKC>> getSpecCKCs(Integer chId, List<Integer> ckcIds) throws UserException{		
		
		// using LinkedHashMap to preserve ordering of chId inside map
		Map<DataSpecChannel, List<DataSpecCKC>> chCkcsMap = new LinkedHashMap<DataSpecChannel, List<DataSpecCKC>>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only SPEC channel node
			if(!(child instanceof DataSpecChannelNode)){
				continue;
			}
			
			DataSpecChannelNode chNode = (DataSpecChannelNode) child;
			
			List<DataObject> chNodeChildren = chNode.getChildren();
			
			for(DataObject chNodeChild : chNodeChildren){
				
				// process only SPEC channels
				if(!(chNodeChild instanceof DataSpecChannel)){
					continue;
				}
				
				DataSpecChannel dataSpecChannel = (DataSpecChannel) chNodeChild;
				
				// is it our target SPEC channel?
				if(dataSpecChannel.getChId() == chId)
				{
					
					
					// list containing DataSpecCKCs coming with the SPEC channel
					List<DataSpecCKC> specCkcs = new ArrayList<DataSpecCKC>();
					
					// for each ckcIds: add DataSpecCKC
					for(Integer specCkcId : ckcIds)
					{
						DataSpecCKC ckc = dataSpecChannel.getSpecCkcFor(specCkcId);
						
						if(ckc != null)
							specCkcs.add(ckc);
					}
					
					// add channel and its CKCs
					chCkcsMap.put(dataSpecChannel, specCkcs);
					
					// get out (no need to look after more)
					return chCkcsMap;
				}
				
			}
			
		}		
		
		// Empty map when no readable spec channel has chId.
		return chCkcsMap;
	}		
	

	/**
	 * Returns the report definitions for given folder's reporting node.
	 * 
	 * @param repIds an array of reports id's
	 * @return an unique list of data report definitions corresponding to the <code>repIds</code>.
	 * @throws UserException
	 */
	public List<DataReportDefinition> getReportDefinitions(int[] repIds) throws UserException{		
		
		List<DataReportDefinition> reportDefs= new ArrayList<DataReportDefinition>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only reporting node
			if(!(child instanceof DataReportingNode)){
				continue;
			}
			
			DataReportingNode repNode = (DataReportingNode) child;
			
			List<DataObject> repNodeChildren = repNode.getChildren();
			
			for(DataObject repNodeChild : repNodeChildren){
				
				// process only data report definitions
				if(!(repNodeChild instanceof DataReportDefinition)){
					continue;
				}
				
				DataReportDefinition dataRepDefinition = (DataReportDefinition) repNodeChild;
				
				// The result follows the node's order; each definition is added once.
				for(int i = 0; i < repIds.length; i++)
				{				
					if(dataRepDefinition.getId()== repIds[i] 
						&& !reportDefs.contains(dataRepDefinition))
					{
							reportDefs.add(dataRepDefinition);
					}
					
				}
			}
			
		}		
		
		return reportDefs;
	}	
	
	
	/**
	 * Returns the MPC definitions for given folder's MPC defs node.
	 * 
	 * @param mpcIds an array of MPCs id's
	 * @return an unique list of data MPC definitions corresponding to the <code>mpcIds</code>.
	 * @throws UserException
	 */
	public List<DataMPCDef> getMpcDefinitions(int[] mpcIds) throws UserException{		
		
		List<DataMPCDef> mpcDefs= new ArrayList<DataMPCDef>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only MPC node
			if(!(child instanceof DataMPCDefNode)){
				continue;
			}
			
			DataMPCDefNode mpcNode = (DataMPCDefNode) child;
			
			List<DataObject> mpcNodeChildren = mpcNode.getChildren();
			
			for(DataObject mpcNodeChild : mpcNodeChildren){
				
				// process only data MPC definitions
				if(!(mpcNodeChild instanceof DataMPCDef)){
					continue;
				}
				
				DataMPCDef dataMpcDefinition = (DataMPCDef) mpcNodeChild;
				
				// The result follows the node's order; each definition is added once.
				for(int i = 0; i < mpcIds.length; i++)
				{				
					if(dataMpcDefinition.getId()== mpcIds[i] 
						&& !mpcDefs.contains(dataMpcDefinition))
					{
							mpcDefs.add(dataMpcDefinition);
					}
					
				}
			}
			
		}		
		
		return mpcDefs;
	}	
	
	/**
	 * Returns the Calc Params for given folder's CalcParams node.
	 * 
	 * @param calcParamIds an array of CalcParams id's
	 * @return an unique list of data CalcParams corresponding to the <code>calcParamIds</code>.
	 * @throws UserException
	 */
	public List<DataCalculatedParameter> getCalcParameters(int[] calcParamIds) throws UserException{		
		
		List<DataCalculatedParameter> calcParams= new ArrayList<DataCalculatedParameter>();
		
		List<DataObject> allChildren = getChildren();
		
		for(DataObject child : allChildren){
			
			// process only CalcParam node
			if(!(child instanceof DataCalcParametersNode)){
				continue;
			}
			
			DataCalcParametersNode calcParamNode = (DataCalcParametersNode) child;
			
			List<DataObject> calcParamNodeChildren = calcParamNode.getChildren();
			
			for(DataObject calcParamNodeChild : calcParamNodeChildren){
				
				// process only data CalcParam definitions
				if(!(calcParamNodeChild instanceof DataCalculatedParameter)){
					continue;
				}
				
				DataCalculatedParameter dataCalcParam = (DataCalculatedParameter) calcParamNodeChild;
				
				// The result follows the node's order; each parameter is added once.
				for(int i = 0; i < calcParamIds.length; i++)
				{				
					if(dataCalcParam.getId()== calcParamIds[i] 
						&& !calcParams.contains(dataCalcParam))
					{
							calcParams.add(dataCalcParam);
					}
					
				}
			}
			
		}		
		
		return calcParams;
	}	

	public IDashboardInh getDashboard() {
		// Returns a copy; changes take effect only through setDashboard.
		return (DataDashboard)this.dashboard.clone();
	}

	public void setDashboard(IDashboardInh db) {
		// The values are copied into a new instance, so later changes to db do not reach this
		// folder.
		this.dashboard = new DataDashboard(db.getDbEnable(), 
				db.getDbTimeAge(), 
				db.getDbTimeWindow(), 
				db.getDbMinSamples(), 
				db.getDbCalcCpk(), 
				db.getDbMinSamplesCpk(), 
				db.getDbMinRawValuesCpk(), 
				db.getDbMailAddr(), 
				db.getDbTemplateId(), 
				db.isInheritAgeEnable(), 
				db.isInheritWindow(), 
				db.isInheritCpk(), 
				db.isInheritMail());
	}
	
	int getParentFolderId()
	{		
		// -1 for any parent that is not an organizational folder.
		if(getParent() instanceof DataOrganizationalFolder)
		{
			return ((DataObject)getParent()).getId();
		}
		else
		{
			return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#isMoveable()
	 */
	public boolean isMoveable() {
		return true;
	}

	public int getCalTemplId() {
		// A failed fetch is only logged at debug level, and the current field value is returned (0
		// if never loaded).
		try {
			fetchDetails();
		}
		catch (UserException e) {
			log4j.debug("Could not get template id", e);
		}
		return calcTemplId;
	}

	public void setCalTemplId(int aCalcTemplId) {
		this.calcTemplId = aCalcTemplId;
	}

	public boolean isInheritCalcParamTemplate() {
		return inheritCalcParamTemplate;
	}

	public void setInheritCalcParamTemplate(boolean isInheritCalcParamTemplate) {
		this.inheritCalcParamTemplate = isInheritCalcParamTemplate;
	}

	
}
