package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.navigator.MpcGroup;
import com.talriro.space.qr.data.DataQuery;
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
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Data object for an MPC Definition.
 */
public final class DataMPCDef extends DataObject implements IPasteAttributes, IMatchingProvider	{
	
	private static final Logger log4j = Logger.getLogger(DataMPCDef.class);
	
	/* Possible values of DisplayRule property of the MPC group parameters */
	public final static short DR_OFFLINE_ONLY	=	0;	// display points only in offline mode
	public final static short DR_ALWAYS			=	1;	// display points in offline and online mode
	public final static short DR_VIOLATION_ONLY	=	2;	// display points only when violation exists
	public final static short DR_ON_DEMAND		=	3;	// display points only if the user requests them
	
	/* Possible values of the Filter/Toggle property ofthe trigger exkeys */
	public static final String FILTER_YES	=	CommonLocalizedTexts.getYesLabel();
	/**
	 * The yes and no values are localized labels. exkeyFilterFlags holds these labels, not the
	 * server letters; fetchDetails and setDetails translate between the two.
	 */
	public static final String FILTER_NO	=	CommonLocalizedTexts.getNoLabel();
	public static final String FILTER_EMPTY =	"";
	
	/**
	 *  The usage flag for the Offline mode.
	 */
	private String offlineFlag;
	
	/**
	 * True if the MPC trigger conditions access only charts in the folder of the 
	 * MPC definition itself.
 	 */
	private boolean folderFlag;

	private MpcChartSetup mpcSetup;
	
	/**
	 * The default matching definition id. If it contains -1, it is inherited 
	 * from the parent folder. 
	 */
	private int defMatchDefId;
	
	/**
	 * The match mode flag. Defines whether the default matching definition 
	 * is used. If this flag contains the ChartDisplayMode.INHERITED constant, 
	 * the value is inherited from the parent folder, otherwise the local value is used. 
	 */	
	private ChartDisplayMode matchModeFlag;
	
	/**
	 * True if the routing information shall be determined by parent LDS.
	 * False if the MPC group specific values shall be used.
	 */
	private boolean inheritRouting;
	
	/**
	 * True if the sort and align rules shall be determined by the parent folder.
	 * False if the MPC group specific values shall be used.
	 */
	private boolean inheritSortAlign;
	
	/**
	 * True if all MPC parameters are required 
	 */
	private boolean allParamsRequired;
	
	/**
	 * The number of MPC group trigger conditions (exkeys).
	 */
	private short noExkeys;
	
	/**
	 * The ids of MPC group trigger exkeys
	 */
	private short[] exkeyIds;
	
	/**
	 * The values used for the MPC group trigger conditions
	 */
	private String[] exkeyValues;
	
	/**
	 * The filter flags for the MPC group trigger conditions
	 */
	private String[] exkeyFilterFlags;
	
	/**
	 * The number of parameters for the MPC group.
	 */
	private short noParameters;
	
	/**
	 * The names of all parameters of the MPC group.
	 */
	private String[] parameterNames;
	
	/**
	 * The flags for all parameters of the MPC group.
	 */
	private boolean[] paramRequireds;
	
	/**
	 * The display rule property for all parameters of the MPC group.
	 */
	private short[] displayRules;
	
	/**
	 * The sort and align rules for the MPC group.
	 */
	private List<SortAlignRule> sortAlignRules;
	
	/**
	 * The MPC group routing info.
	 */
	private List<DataRouting> dataRouting;
	
	/**
	 * The list of Available Charts and Queries adequate to the MPC group trigger expression 
	 * and the parameters of the MPC
	 */
	private List<ICamTableEntry> availableCharts;
	
	/**
	 * Assigned in Group CKCs to all MPCs associated with the definition.
	 */
	private int[][] assignedInGroups;
	
	/**
	 * The kind of objects the exclude matching combinations refer to.
	 */
	public enum Type {
		/**
		 * CKC sends the exclusion calls to the app server, QUERY to the QR admin server.
		 */
		CKC,
		QUERY
	}
	
	/**
	 * True if cache of Available Charts and Queries is fetched.
	 */
	private boolean availableCached = false;
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Name</i> information */
	private static final String PA_NAME = 	Localizer.localize(DataMPCDef.class, "label.name", "Name");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Description</i> information */
	private static final String PA_DESCRIPTION = Localizer.localize(DataMPCDef.class, "label.description", "Description");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Group and Trigger</i> information */
	private static final String PA_GROUP_TRIGGER = Localizer.localize(DataMPCDef.class, "label.mpc_def_grp_trg", "Group and Trigger");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Sort and Align Rules</i> information */
	private static final String PA_SORT_ALIGN = Localizer.localize(DataMPCDef.class, "label.sort_align", "Sort and Align Rules");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Parameter List</i> information */
	private static final String PA_PARAMETER_LIST = Localizer.localize(DataMPCDef.class, "label.parameter", "Parameter");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Offline Flag</i> information */
	private static final String PA_OFFLINE_FLAG = Localizer.localize(DataMPCDef.class, "label.offline_flag", "Offline Flag");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Matching Settings</i> information */
	private static final String PA_MATCHING = Localizer.localize(DataMPCDef.class, "label.matching_settings", "Matching Settings");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Layout</i> information */
	private static final String PA_LAYOUT = Localizer.localize(DataMPCDef.class, "label.mpc_def_layout", "Layout");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Routing List</i> information */
	private static final String PA_ROUTING_LIST = Localizer.localize(DataMPCDef.class, "label.routing_list", "Routing List");
	
	/** A <code>PasteAttributesInfo</code> constant for the <i>Security</i> information */
	private static final String PA_SECURITY = Localizer.localize(DataCalculatedParameter.class, "label.security_tab", "Security Tab");

	/** The list of all <code>PasteAttributeInfo</code> constants */
	private static final PasteAttributesInfo PASTEALBE_ATTRIBUTES_INFO[] = {
		new PasteAttributesInfo(PA_NAME, false),
		new PasteAttributesInfo(PA_DESCRIPTION, false),
		new PasteAttributesInfo(PA_PARAMETER_LIST, false),
		new PasteAttributesInfo(PA_OFFLINE_FLAG, false),
		new PasteAttributesInfo(PA_GROUP_TRIGGER, false),
		new PasteAttributesInfo(PA_MATCHING, false),
		new PasteAttributesInfo(PA_LAYOUT, false),
		new PasteAttributesInfo(PA_SORT_ALIGN, false),
		new PasteAttributesInfo(PA_ROUTING_LIST, false),
		new PasteAttributesInfo(PA_SECURITY, false)
	};

	/**
	 * The pasteable attributes defined for a <code>DataMPCDef</code> object 
	 */
	private static final String PASTEABLE_ATTRIBUTES[] = {
		PA_NAME,
		PA_DESCRIPTION,
		PA_PARAMETER_LIST,
		PA_OFFLINE_FLAG,
		PA_GROUP_TRIGGER,
		PA_MATCHING,
		PA_LAYOUT,
		PA_SORT_ALIGN,
		PA_ROUTING_LIST,
		PA_SECURITY
	};

	/**
	 * Constructs an empty unnamed MPC Definition.
	 */
	public DataMPCDef()	{
		this("");
	}
	
	/**
	 * Constructs a MPC Definition with given name and empty exkey, parameter and routing lists.
	 * @param mpcName The name of the MPC Definition
	 */
	public DataMPCDef(String mpcName)	{
		super(mpcName);
		// New definitions use the offline flag "Y" and restrict triggers to their own folder. They
		// inherit routing, sort/align rules, the matching id (-1) and the match mode from their
		// parents.
		this.offlineFlag = "Y";
		this.folderFlag = true;
		this.mpcSetup = null;
		this.inheritRouting = true;
		this.inheritSortAlign = true;
		this.allParamsRequired = true;
		this.defMatchDefId = -1;
		this.matchModeFlag = ChartDisplayMode.INHERITED;
		// Zero-length arrays rather than null let the getters and setDetails iterate them without
		// checks.
		this.noExkeys = 0;
		this.exkeyIds = new short[this.noExkeys];
		this.exkeyValues = new String[this.noExkeys];
		this.exkeyFilterFlags = new String[this.noExkeys];
		this.noParameters = 0;
		this.parameterNames = new String[this.noParameters];
		this.paramRequireds = new boolean[this.noParameters];
		this.displayRules = new short[this.noParameters];
		this.dataRouting = new CamVector();
		this.sortAlignRules = new CamVector();
	}
	
	public String getClassIdent() {
		return "DataMPCDef";
	}
	
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFINITION;
	}

	/**
	 * Creates the <code>PermissionObject</code> for <code>DataMPCDef</code> class.
	 * 
	 * @return The <code>PermissionObject</code> to use for permission checking of a <code>DataMPCDef</code> object.
	 */
	public static PermissionObject createPermissionObject() {
		return new PermissionObject(
			"SPACE_DataMPCDef",
			new Permission[] { 
				PermissionAdapter.READ_PERMISSION, 
				PermissionAdapter.WRITE_PERMISSION, 
				PermissionAdapter.DELETE_PERMISSION, 
				PermissionAdapter.CREATE_CHILDREN_PERMISSION		
			}
		);
	}

	/**
	 * Returns the PermissionObject concerning the hierarchy node.
	 * @return The PermissionObject concerning this hierarchy object
	 */
	public PermissionObject getPermissionObject() {
		return createPermissionObject();
	}
	
	/**
	 * Returns the predefined column header names consisting of the column captions for the table view of this node.
	 * @return An array containing the localized column names.
	 */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_MPC_GROUP_DEFS;
	}
	
	@Override
	public List<DataObject> getChildPrototypes()	{
		DataMPCGroupDef mpcDefGroupPrototype = getMPCGroupPrototype();	
		List<DataObject> v = new ArrayList<DataObject>(1);
		v.add(mpcDefGroupPrototype);
		return v;
	}
	
	public DataMPCGroupDef getMPCGroupPrototype()	{
		
		// the new group is named after the number of existing groups
		StringBuffer mpcGroupName = new StringBuffer(Localizer.localize(this, "label.MPCGroup", "Group"));
		try {
			// Example: with 3 existing groups the new one is named "Group4" with the localized
			// prefix. If the children cannot be loaded, the name is the prefix alone.
			int nextChildIdx = getChildren().size() + 1;
			mpcGroupName.append(nextChildIdx);
		} catch (UserException e)	{
			log4j.debug("Could not compute mpcGroupName", e);
		}
		
		DataMPCGroupDef mpcDefGroupPrototype = new DataMPCGroupDef(mpcGroupName.toString());
		mpcDefGroupPrototype.setParent(this);
		
		return mpcDefGroupPrototype;
	}
	/**
	 * Returns the associated MPC Groups for this Definition.
	 * @throws UserException If the call to the server fails
	 * @return The associated MPC Groups for this Definition.
	 */
	public List<DataObject> getChildren() throws UserException {
		if (isChildrenCached()) {
			return children;
		}
		
		// create v_mpc_group vector to store the MPC Groups associated to the MPC Definition
		children = new ArrayList<DataObject>();
		
		/* Backend call to get the associated MPC Groups */
		// i_mpc_gch
		
		int mpc_def_id = getId();
		// children was reset just above. If i_mpc_gch fails, it stays empty and uncached, so the
		// next call asks the server again.
		IntHolder mpc_group_num = new IntHolder();
		long_sequenceHolder mpc_group_id = new long_sequenceHolder();
		string_sequenceHolder mpc_group_name = new string_sequenceHolder();
		short_sequenceHolder mpc_group_type = new short_sequenceHolder();
		
		SpaceServersWrapper.getAppServer().getFunctions().i_mpc_gch(
			mpc_def_id, 
			mpc_group_num, 
			mpc_group_id, 
			mpc_group_name,
			mpc_group_type
		);
		
		/* Set the values of the returned MPC Groups: mpc_group_num, mpc_group_id, mpc_group_name */
		DataMPCGroupDef curMpcGroupDef = null;
		for (int i = 0; i < mpc_group_num.value; i++)	{
			curMpcGroupDef = new DataMPCGroupDef();
			curMpcGroupDef.setParent(this);
			curMpcGroupDef.setId(mpc_group_id.value[i]);
			curMpcGroupDef.setName(mpc_group_name.value[i]);
			// The group type arrives as a short and is mapped with MpcGroupType.valueOf.
			curMpcGroupDef.setGroupType(MpcGroupType.valueOf(mpc_group_type.value[i]));
			children.add(curMpcGroupDef);
		}
		setChildrenCached(true);
		
		return children;
	}

	/**
	 * Returns the column values consisting of the column values 
	 * for one row of the the node.
	 * @param index Defines which column value shall be returned.
	 * @return The column value for the specific column index
	 */
	public Object getColumnValue(int index) {
		// Indexes 0 to 8 map to the fields below; any other index yields null.
		switch(index)	{
		case	0	:	// Id
			return getId();
		case	1	:	// Name
			return getName();
		case	2	:	// Description
			return getDescription();
		case	3	:	// Author
			return getAuthor();
		case	4	:	// Owner
			return getOwner();
		case	5	:	// Division
			return getDivision();
		case	6	:	// Created
			return getCreated();
		case	7	:	// Updated
			return getUpdated();
		case	8	:	// UpdatedBy
			return getUpdatedBy();
		default	:
			return null;
		}
	}

	/**
	 * Indicates if this object is copyable.
	 * @return true if this object is copyable
	 */
	public boolean isCopyable()	{
		return true;
	}
	
	/**
	 * Indicates if this object is movable.
	 * @return true if this object is movable
	 */
	public boolean isMoveable()	{
		return true;
	}

	public void update(IHierarchy clone) throws UserException {
		
		// Only the name, description and the audit and security fields are copied from the clone.
		// Everything else that update() sends is this object's current state.
		DataMPCDef mpc = (DataMPCDef)clone;
		
		/* Update the MPC data object */
		setName(mpc.getName());
		setDescription(mpc.getDescription());
		
		setCreated(mpc.getCreated());
		setUpdated(mpc.getUpdated());
		setUpdatedBy(mpc.getUpdatedBy());
		setOwner(new User(mpc.getOwner()));
		setDivision(mpc.getDivision());
		setAuthor(mpc.getAuthor());
		
		update();
	}
	
	/**
	 * Insert an MPC Definition.
	 * @throws UserException If the call to the server fails.
	 */
	public void insert() throws UserException {
		// Function flag 0 makes w_mpc_sdt insert a new definition; the generated id is set
		// afterwards.
		setDetails((short) 0);
	}
	
	/**
	 * Update an MPC Definition.
	 * @throws UserException If the call to the server fails
	 */
	public void update() throws UserException {
		// Function flag 1 makes w_mpc_sdt update the definition with this object's id.
		setDetails((short) 1);
	}

	/**
	 * Deletes this MPC Definition.
	 * @throws UserException If the delete call to the server fails
	 */
	public void delete() throws UserException	{
		//w_mpc_del
		
		int mpc_def_id = getId();
		// The update time is sent in seconds, the unit used by w_mpc_gdt and w_mpc_sdt.
		int inp_updated = (int)(getUpdated().getTime() / 1000);
		
		SpaceServersWrapper.getAppServer().getFunctions().w_mpc_del(
			mpc_def_id, 
			inp_updated
		);
	}
	
	public String toString()	{
		  return getName();
	}
	
	/**
	 * Creates and returns a copy of this MPCDef.
	 * 
	 * @return A clone of this MPCDef.
	 */
	public DataMPCDef clone()	{
		// The arrays, the layout and the routing and sort/align lists are copied deeply, so
		// editing the copy never changes this object. Null arrays and lists stay null.
		DataMPCDef copy = (DataMPCDef)super.clone();
		copy.mpcSetup = this.mpcSetup != null ? this.mpcSetup.clone() : null;
		copy.exkeyIds = this.exkeyIds == null ? null : this.exkeyIds.clone();
		copy.exkeyValues = this.exkeyValues == null ? null : this.exkeyValues.clone();
		copy.exkeyFilterFlags = this.exkeyFilterFlags == null ? null : this.exkeyFilterFlags.clone();
		copy.parameterNames = this.parameterNames == null ? null : this.parameterNames.clone();
		copy.paramRequireds = this.paramRequireds == null ? null : this.paramRequireds.clone();
		copy.displayRules = this.displayRules == null ? null : this.displayRules.clone();
		copy.dataRouting = this.dataRouting == null ? null : new CamVector(this.dataRouting.size());
		for (int i = 0; this.dataRouting != null && i < this.dataRouting.size(); i++) {
			copy.dataRouting.add((DataRouting)this.dataRouting.get(i).clone());
		}
		copy.sortAlignRules = this.sortAlignRules == null ? null : new CamVector(this.sortAlignRules.size());
		for (int i = 0; this.sortAlignRules != null && i < this.sortAlignRules.size(); i++) {
			copy.sortAlignRules.add((SortAlignRule)this.sortAlignRules.get(i).clone());
		}
		// The copy is marked cached so that fetchDetails returns at once on it instead of loading
		// server values over the copied ones.
		copy.setDetailsCached(true);
		return copy;
	}
	
	/**
	 * Copy the state of the given object into this object.
	 * @param source	The MPCDef object that shall be copied.
	 */
	public void copyFrom(DataMPCDef source)	{
		// A null source leaves this object unchanged.
		if (source == null) {
			return;
		}
		
		// The id is copied too, so this object then refers to the same definition as source.
		setId(source.getId());
		setName(source.getName());
		setDescription(source.getDescription());
		setAuthor(source.getAuthor());
		setCreated(source.getCreated());
		setUpdated(source.getUpdated());
		setUpdatedBy(source.getUpdatedBy());
		setDivision(source.getDivision());
		setOwner(source.getOwner());
		this.folderFlag = source.folderFlag;
		this.defMatchDefId = source.defMatchDefId;
		this.inheritRouting = source.inheritRouting;
		this.inheritSortAlign = source.inheritSortAlign;
		this.noExkeys = source.noExkeys;
		this.noParameters = source.noParameters;
		this.offlineFlag = source.offlineFlag;
		this.allParamsRequired = source.allParamsRequired;
		this.matchModeFlag = source.matchModeFlag;
		this.mpcSetup = source.mpcSetup != null ? source.mpcSetup.clone() : null;
		// The source's arrays and its routing and sort/align lists must not be null here.
		this.exkeyIds = source.exkeyIds.clone();
		this.exkeyValues = source.exkeyValues.clone();
		this.exkeyFilterFlags = source.exkeyFilterFlags.clone();
		this.parameterNames = source.parameterNames.clone();
		this.paramRequireds = source.paramRequireds.clone();
		this.displayRules = source.displayRules.clone();
		this.dataRouting = new CamVector(source.dataRouting.size());
		for (int i = 0; i < source.dataRouting.size(); i++)	{
			this.dataRouting.add((DataRouting)source.dataRouting.get(i).clone());
		}
		this.sortAlignRules = new CamVector(source.sortAlignRules.size());
		for (int i = 0; i < source.sortAlignRules.size(); i++)	{
			this.sortAlignRules.add((SortAlignRule)source.sortAlignRules.get(i).clone());
		}
	}
	
	/**
	 * Checks if the given attributes can be pasted to this DataMPCDef.
	 * 
	 * @param template Template object to paste the attributes from.
	 * @param attributes The list of the attributes to be checked.
	 * @param mementoHolder A mementoHolder to hold some data even the clone has been changed.
	 * @param parentComp The parentComp component of dialogs to be displayed, or null
	 * 		  if no dialogs shall be shown.
	 * @return A description why the passed attributes couldn't be pasted to this DataMPCDef,
	 * 		   or null if all the passed attributes can be pasted.
	 * @throws UserException If an Exception occurs while trying to fetch data from the server.
	 */
	public VetoDescription canPaste(IPasteAttributes template, String attributes[], 
			Hashtable<String, Object> mementoHolder, Component parentComp) throws UserException
	{
		boolean error = false;
		String errorMessage = null;
		
		fetchDetailsExt();

		// This sorts the caller's array in place, because binarySearch below needs sorted input.
		Arrays.sort(attributes);
		
		// Check if the template is an object of the same implementation as this DataMPCDef.
		if (!error && (! (((DataObject)template).getRealObject() instanceof DataMPCDef))) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
		}
		
		// Check if this DataMPCDef can be modified by the current user.
		if (!error && !isWriteAllowed()) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
		}
		
		// Check if the attribute list contains only attributes defined in PASTEABLE_ATTRIBUTES.
		if (!error && !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes))) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
		}
		
		// Check if owner or division will change and if this is allowed.
		if (!error) {
			DataMPCDef source = (DataMPCDef)((DataObject)template).getRealObject();
			source.fetchDetailsExt();
			// Owner and division are checked only when the security attribute is being pasted. The
			// owner check comes first, and the division check is skipped if the owner check
			// already failed.
			if (Arrays.binarySearch(attributes, PA_SECURITY) >= 0) {
				// First we check if the owner will change.
				if (!getOwner().equals(source.getOwner())) {
					if (!isOwnerChangeAllowed(source.getDivision())) {
						error = true;
						errorMessage = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;
					}
				}
				// Now check if the division will change.
				if (!error && !getDivision().equals(source.getDivision())) {
					if (!isDivisionChangeAllowed(source.getDivision())) {
						error = true;
						errorMessage = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
					}
				}
			}
		}
		
		// null means every requested attribute may be pasted.
		return error ? new PasteAttributesErrorEntry(getId(), getName(), 
				errorMessage) : null;
	}
	
	/**
	 * Pastes attributes from a given template object.
	 * 
	 * @param template Template object to paste the attributes from.
	 * @param attributes The list of the attributes to be pasted.
	 * @param mementoHolder A mementoHolder to hold some data even the clone has been changed.
	 * @throws UserException If an Exception occurs while trying to fetch data from the server.
	 */
	public void doPaste(IPasteAttributes template, String attributes[], 
			String revComment, Hashtable<String, Object> mementoHolder) throws UserException 
	{
		// Get the source object.
		DataMPCDef source = (DataMPCDef)((DataObject)template).getRealObject();
		// binarySearch needs the array sorted; the caller's array is reordered in place.
		Arrays.sort(attributes);
		
		if (Arrays.binarySearch(attributes, PA_NAME) >= 0) {
			setName(source.getName());
		}
		if (Arrays.binarySearch(attributes, PA_DESCRIPTION) >= 0) {
			setDescription(source.getDescription());
		}
		if (Arrays.binarySearch(attributes, PA_OFFLINE_FLAG) >= 0) {
			setOfflineFlag(source.getOfflineUsed());
		}
		if (Arrays.binarySearch(attributes, PA_MATCHING) >= 0) {
			// The source's getters resolve inheritance through the source's folder. These checks
			// keep -1 and INHERITED instead of freezing the folder's current value.
			setDefaultMatchingDefinitionId(
					source.isDefaultMachingDefinitionInherit() 
						? -1 
						: source.getDefaultMatchingDefinitionId());
			
			setMatchModeFlag(
				source.isMatchModeFlagInherit() 
					? ChartDisplayMode.INHERITED 
					: source.getMatchModeFlag());
		}
		if (Arrays.binarySearch(attributes, PA_ROUTING_LIST) >= 0) {
			setRoutingInherit(source.isRoutingInherit());
			// This copies the source's own routing list, not the inherited list its getter would
			// return, and replaces the contents of this list.
			this.dataRouting.clear();
			for (int i = 0; i < source.dataRouting.size(); i++) {
				this.dataRouting.add((DataRouting)source.dataRouting.get(i).clone());
			}
		}
		if (Arrays.binarySearch(attributes, PA_SORT_ALIGN) >= 0) {
			setSortAlignInherit(source.isSortAlignInherit());
			this.sortAlignRules.clear();
			for (int i = 0; i < source.sortAlignRules.size(); i++) {
				this.sortAlignRules.add((SortAlignRule)source.sortAlignRules.get(i).clone());
			}
		}
		if (Arrays.binarySearch(attributes, PA_LAYOUT) >= 0) {
			// An inherited source layout makes this one inherited too; otherwise a copy of the
			// source's own layout is stored.
			if (source.isXAxisBlobInherit()) {
				setXAxisBlobInherit(true);
			}
			else {
				setMpcSetup(source.getMpcSetup().clone());
			}
		}
		if (Arrays.binarySearch(attributes, PA_GROUP_TRIGGER) >= 0) {
			setFolderFlag(source.isSameFolder());
			// The source getters return copies, so the arrays stored here are not shared with
			// source.
			setNoTriggerExkeys(source.getNoTriggerExkeys());
			setTriggerExkeyIds(source.getTriggerExkeyIds());
			setTriggerExkeyValues(source.getTriggerExkeyValues());
			setTriggerExkeyFilterFlags(source.getTriggerExkeyFilterFlags());
		}
		if (Arrays.binarySearch(attributes, PA_PARAMETER_LIST) >= 0) {
			setAllParamsRequired(source.isAllParamsRequired());
			setNoParameters(source.getNoParameters());
			setParameterNames(source.getParameterNames());
			setRequests(source.getRequests());
			setDisplayRules(source.getDisplayRules());
		}
		if (Arrays.binarySearch(attributes, PA_SECURITY) >= 0) {
			// owner and division
			setOwner(new User(source.getOwner()));
			setDivision(new Division(source.getDivision()));
		}
		// Everything is saved in one update call. A failure is shown in an error dialog and not
		// rethrown, so the caller cannot tell it from success.
		try	{
			// update the MPC Definition
			update();
		} catch (UserException e) {
			Navigator.getErrorCode().displayException(
				e, 
				"errors", 
				null, 
				Localizer.localize(this, "label.error_updating_mpc_definition", "Error updating MPC Definition [{0}/{1}]", new Object[] {getName(), Integer.valueOf(getId())}), 
				Navigator.getNavigator()
			);
		}
	}
	
	/**
	 * Returns the lds id owning this MPC Definition.
	 * 
	 * @return int The id of the lds owning this MPC Definition.
	 */
	public int getLdsId() {
		return getParentLds().getId();
	}
	
	/**
	 * Returns the folder id in which this MPC Definition is stored.
	 * 
	 * @return The id of the folder containing this MPC Definition.
	 */
	public int getFolderId() {
		return getParentLdsFolder().getId();
	}
	
	/**
	 * Sets the usage flag for the offline LDS mode for this MPC Definition.
	 * @param anOfflineFlag The offline flag for this MPC Definition
	 */
	public void setOfflineFlag(String anOfflineFlag) {
		this.offlineFlag = anOfflineFlag;
	}
	
	/**
	 * Returns the usage flag for the offline LDS mode for this MPC Definition.
	 * @return the offlineFlag The usage flag for the offline mode
	 */
	public String getOfflineUsed() {
		return this.offlineFlag;
	}
	
	/**
	 * Sets the default matching definition id; -1 means inherited from the parent folder.
	 * @param theDefMatchDefId The default matching definition id
	 */
	public void setDefaultMatchingDefinitionId(int theDefMatchDefId) {
		this.defMatchDefId = theDefMatchDefId;
	}
	
	/**
	 * Returns the default matching definition id, taken from the parent folder if inherited.
	 * @return The default matching definition id
	 */
	public int getDefaultMatchingDefinitionId() {
		// -1 is the inherit marker; in that case the parent folder's id is returned instead.
		return isDefaultMachingDefinitionInherit() ? this.getParentLdsFolder().getDefaultMatchDefId() : this.defMatchDefId;
	}
	
	/**
	 * @see com.talriro.space.core.IMatchingProvider#isMatchingModeRequired()
	 */
	public boolean isMatchingModeRequired() {
		ChartDisplayMode flag = this.getMatchModeFlag();
		DataMatchingDefinition defMatch = this.getDefaultMatchingDefinition();
		
		// This needs both the resolved mode MATCHING and a matching definition other than
		// NO_MATCHING_DEF.
		return flag == ChartDisplayMode.MATCHING 
			&& defMatch != DataMatchingDefinition.NO_MATCHING_DEF;
	}

	/**
	 * Checks if this MPC can be used in matching mode and if so returns <i>true</i>.
	 *  
	 * @see com.talriro.space.core.IMatchingProvider#isMatchingModeAllowed()
	 */
	public boolean isMatchingModeAllowed() {
		if (!isMatchingModeRequired()) {
			return false;
		}

		DataMatchingDefinition defDataMatchingDef = this.getDefaultMatchingDefinition();
		// This also rejects a null definition, which isMatchingModeRequired lets through when the
		// mode is MATCHING.
		if (defDataMatchingDef == null 
					|| defDataMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) 
		{
			return false;	
		}

		return true;
	}
	
	/**
	 * Gets the default matching definition of this MPC Definition from the parent LDS.
	 * 
	 * @return DataMatchingDefinition The default matching definition of this MPC Definition.
	 */
	public DataMatchingDefinition getDefaultMatchingDefinition() {
		DataLDS lds = this.getParentLds();
		
		return lds.getMatchingDefinition(getDefaultMatchingDefinitionId());
	}
	
	public void saveDefaultMatchingDefinition(DataMatchingDefinition defaultMatchingDefinition) {
		// Details are fetched again so that the update sends the complete current state.
		forgetDetails();
		fetchDetailsExt();
		
		// A null definition stores 0, which is not the inherit marker -1, so the setting stops
		// being inherited.
		setDefaultMatchingDefinitionId(defaultMatchingDefinition == null ? 0 : defaultMatchingDefinition.getId());
		
	    updateExt();
	}
	
	public short[] getMatchingKeyIds() {
		return this.getDefaultMatchingDefinition().getKeyIds();
	}
	
	public Vector<Vector<String>> getExcludedMatchingCombinations(
									DataMatchingDefinition aMatchingDef, 
									int ids[], 
									Type mpcType) 
	{
		// check if a matching definition is provided
		if (aMatchingDef == null) {
			// A null matching definition means the default one of this MPC Definition, which may
			// come from the parent folder.
			aMatchingDef = this.getDefaultMatchingDefinition();
		}

		// With no matching definition or no ids the result is an empty vector. A null mpcType
		// matches neither branch below and also yields an empty vector.
		if (aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF || ids == null) {
			return new Vector<Vector<String>>();
		}		
		
		Vector<Vector<String>> vExValues = new Vector<Vector<String>>();
		
		// The same holders are passed to every server call in the loops below. Each call
		// overwrites their values, and loadExclCombsHelper reads them before the next call.
		IntHolder match_excl_num = new IntHolder();
		short_sequenceHolder key_id = new short_sequenceHolder();
		// Combination id according to matching key combination id.
		short_sequenceHolder comb_id = new short_sequenceHolder();
		string_sequenceHolder key_value = new string_sequenceHolder();
		
		if (mpcType == Type.CKC) {
			for (int k = 0; k < ids.length; k++) {
				try {
					SpaceServersWrapper.getAppServer().getFunctions().w_ch_match_excl_gdt(
						aMatchingDef.getId(),
						ids[k],
						match_excl_num,
						key_id,
						comb_id,
						key_value
					);
				} catch (Exception e) {
					// Any failure of the server call is rethrown wrapped in ExceptionWrapper,
					// which this method does not declare.
					throw new ExceptionWrapper(e);
				}
					
				List<Vector<String>> vExValuesParam = 
					aMatchingDef.loadExclCombsHelper(match_excl_num, key_id, comb_id, key_value);
					
				// A null is appended after every non-empty result as the separator
				// makeExcludeIntersection splits on; an id without combinations adds nothing.
				if (vExValuesParam.size() > 0) {
					// Separating exclude combinations related to current parameter.
					vExValuesParam.add(null);
				}
					
				vExValues.addAll(vExValuesParam);
			}
		}
		if (mpcType == Type.QUERY) {
			for (int k = 0; k < ids.length; k++) {
				try {
					SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_match_excl_gdt(
						aMatchingDef.getId(),
						ids[k],
						match_excl_num,
						key_id,
						comb_id,
						key_value
					);
				}
				catch (UserException e)	{
					// A failing query call is likewise rethrown wrapped in ExceptionWrapper.
					throw new ExceptionWrapper(e);
				}
						
				List<Vector<String>> vExValuesParam = 
					aMatchingDef.loadExclCombsHelper(match_excl_num, key_id, comb_id, key_value);
							
				if (vExValuesParam.size() > 0)	{
					// Separating exclude combinations related to current parameter.
					vExValuesParam.add(null);
				}
						
				vExValues.addAll(vExValuesParam);
			}
		}
		
		//  Compute intersection of exclude combinations for given parameters.
		if (vExValues.size() > 0) {
			// remove last null element
			vExValues.remove(vExValues.size() - 1);		
			// vExValues holds the combinations of each id in turn, separated by a single null. The
			// trailing null has already been removed; every non-empty result ended with one. Ids
			// that returned no combinations add neither entries nor a separator, so they take no
			// part in the intersection. Example: id 1 gives [a, b], id 2 gives [b, c] and id 3
			// gives nothing, so the input is a, b, null, b, c and the result is [b].
			makeExcludeIntersection(vExValues);
		}
		return vExValues;
	}
	
	/**
	 * Makes an intersection of exclude combinations
	 * 
	 * @param vExValues Vector of combinations for making intersection
	 */
	private static void makeExcludeIntersection(Vector<Vector<String>> vExValues) {
		// Find cluster of concatenated combinations for all parameters.
		int start = 0;
		
		// Place iterator to the first separator after the combinations of the first parameter.
		for (int i = 0; i < vExValues.size(); i++) {
			// start ends up as the number of combinations before the first null, i.e. those of the
			// first id that returned any.
			if (vExValues.get(i) != null) {
				start++;
			} else {
				break;
			}
		}
		
		// If there is only one parameter, list of 
		// combinations is constructed of single cluster.
		if (start == vExValues.size()) { 
			// No separator means a single contributing id, whose combinations already are the
			// result, so the vector is left as it is.
			return; 
		}
		
		List<List<List<String>>> cluster = new Vector<List<List<String>>>();
		List<List<String>> paramExclList = new Vector<List<String>>();
		
		for (int i = start; i < vExValues.size(); i++) {
			if (vExValues.get(i) == null) {
				if (paramExclList.size() > 0) {
					// Each null closes one id's segment; the size check keeps an empty list out of
					// cluster.
					cluster.add(paramExclList);
				}
				paramExclList = new Vector<List<String>>();
			} else {
				paramExclList.add(vExValues.get(i));
			}
		}
		
		// To add last list into cluster
		if (paramExclList.size() > 0) {
			cluster.add(paramExclList);
		}
		
		// for each combination of the first parameter it is checked if it occurs in each cluster 
		// of the other parameters.		
		List<Vector<String>> temp = new Vector<Vector<String>>();
		// A combination of the first id is kept only if an equal combination occurs in every other
		// id's segment. List.contains compares the Vectors element by element.
		for (int i = 0; i < start; i++) {
			if (isExclInCluster(vExValues.get(i), cluster)) {
				temp.add(vExValues.get(i));
			}	
		}
		
		// The result replaces the contents of the passed vector in place, because the caller
		// returns that same object.
		vExValues.clear();
		for (int i = 0; i < temp.size(); i++) {
			vExValues.add(temp.get(i));
		}		
	}
	
	/**
	 * Checks if current exclude combination appears in each cluster
	 * @param excl Exclude combination which occurance is checked in clusters
	 * @param cluster data to be checked
	 * @return true if exclude combination is found in all clusters false in other way
	 */
	private static boolean isExclInCluster(List<String> excl, List<List<List<String>>> cluster) {
		// With no clusters at all the combination counts as found.
		boolean retval = true;
		for (int i = 0; i < cluster.size(); i++) {
			if (!cluster.get(i).contains(excl)) {
				retval = false;
				break;
			}
		}
		
		return retval;
	}

	/**
	 * @see com.talriro.space.core.IMatchingProvider#saveExcludeMatchingCombinations(Vector, DataMatchingDefinition, int[], Type)
	 */
	public void saveExcludeMatchingCombinations(
						Vector<Vector<String>> exclCombinations, 
						DataMatchingDefinition aMatchingDef, 
						int ids[], 
						Type mpcType) 
	{
		// check if a matching definition is provided
		if (aMatchingDef == null) {
			aMatchingDef = this.getDefaultMatchingDefinition();
		}
		
		// Without ids, a type or a real matching definition nothing is sent. These checks come
		// after a null definition was replaced by the default one.
		if (ids == null) {
			return;
		}
		if (mpcType == null) {
			return;
		}		
		if (aMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
			return;
		}
		
		// When exclCombinations is null or empty, this zero count and these empty arrays are sent
		// unchanged, so each id receives zero combinations.
		int match_def_id = 0;
		int match_excl_num = 0;
		short key_id[] = new short[0];
		short comb_id[] = new short[0];
		String key_value[] = new String[0];
		
		match_def_id = aMatchingDef.getId();
		
		List<DataLDSDatKey> matchingKeys = null;
		
		matchingKeys = aMatchingDef.getKeys();

		if (exclCombinations != null && exclCombinations.size() > 0) {
			int keyNum = matchingKeys.size();
			// The combinations go out as flat parallel arrays with one entry per combination and
			// key, at index i*keyNum+j. Example: 2 combinations over 3 matching keys give 6
			// entries, and the first key of the second combination sits at index 3 with comb_id 2.
			// Each combination must hold at least keyNum values, ordered like
			// aMatchingDef.getKeys().
			match_excl_num = exclCombinations.size() * keyNum;
			
			key_id = new short[match_excl_num];
			comb_id = new short[match_excl_num];				
			key_value = new String[match_excl_num];

			Vector<String> tblEntry = null;
			for (int i = 0; i < exclCombinations.size(); i++) {
				tblEntry = exclCombinations.get(i);
				for(int j = 0; j < keyNum; j++) {
					// exkeys are sent with positive ids, other keys with negative ids
					DataLDSDatKey key = matchingKeys.get(j);
					// Exkeys are sent with their positive id and all other keys with the negated
					// id, so both kinds share one array. Example: a non-exkey key with id 7 is
					// sent as -7.
					key_id[i*keyNum+j] = 
						(short)(key instanceof DataLDSExKey ? key.getId() : -key.getId());
					// Combination numbers start at 1.
					comb_id[i*keyNum+j] = (short)(i + 1);
					key_value[i*keyNum+j] = tblEntry.get(j);
				}
			}
		}

		// The same arrays are sent once per id. A UserException on one id stops the loop, so
		// earlier ids keep the new combinations and later ones are not sent.
		if (mpcType == Type.CKC) {
			for (int k = 0; k < ids.length; k++) {
				try {
					SpaceServersWrapper.getAppServer().getFunctions().w_ch_match_excl_sdt(
						match_def_id, 
						ids[k], 
						match_excl_num, 
						key_id, 
						comb_id, 
						key_value
					);
				}
				catch (UserException e)	{
					throw new ExceptionWrapper(e);
				}
			}
		}
		if (mpcType == Type.QUERY) {
			for (int k = 0; k < ids.length; k++) {
				try {
					SpaceServersWrapper.getQrAdminServer().getFunctions().w_qu_match_excl_sdt(
						match_def_id, 
						ids[k], 
						match_excl_num, 
						key_id, 
						comb_id, 
						key_value
					);
				}
				catch (UserException e)	{
					throw new ExceptionWrapper(e);
				}
			}
		}		
	}

	/**
	 * Sets the match mode flag.
	 * @param theMatchModeFlag The match mode flag
	 */
	public void setMatchModeFlag(ChartDisplayMode theMatchModeFlag) {
		this.matchModeFlag = theMatchModeFlag;
	}

	/**
	 * Returns the match mode flag, taken from the parent folder if inherited.
	 * @return The match mode flag
	 */
	public ChartDisplayMode getMatchModeFlag() {
		// Inheritance is read from the stored field without fetching details first.
		if (isMatchModeFlagInherit()) {
			return this.getParentLdsFolder().getMatchModeFlag();
		}
		else {
			return this.matchModeFlag;	
		}
	}

    /**
     * Returns the property if the charts used for the MPC trigger 
     * conditions are only allowed from the folder of this MPC Definition.
     * @return Boolean TRUE if the charts must come from the folder of this 
     * MPC Definition, FALSE otherwise.
     */
    public boolean isSameFolder() {
		return this.folderFlag;
    }

    /**
     * Set the property if the charts used for the MPC trigger conditions
     * are only allowed from the folder of this MPC Definition.
     * @param same If TRUE, all the charts must come from the folder of this
     * MPC Definition.
     */
    public void setFolderFlag(boolean same) {
    	this.folderFlag = same;
    }
    
	/**
	 * Returns the number of parameters.
	 * @return The number of parameters.
	 */
	public short getNoParameters() {
		// retrieve the details
		// backend call w_mpc_gdt
		fetchDetailsExt();
		return noParameters;
	}

	/**
	 * Sets the number of parameters for this MPC Group.
	 * @param noOfParameters The number of the MPC Group parameters.
	 */
	public void setNoParameters(short noOfParameters) {
		this.noParameters = noOfParameters;
	}
	
	/**
	 * Returns the parameter names.
	 * @return A sequence of parameter names.
	 */
	public String[] getParameterNames() {
		// retrieve the details
		// backend call w_mpc_gdt
		fetchDetailsExt();
		String[] cloneParameterNames = new String[this.parameterNames.length];
		for (int i = 0; i < this.parameterNames.length; i++) {
			cloneParameterNames[i] = this.parameterNames[i];
		}
		return cloneParameterNames;
	}
	
	/**
	 * Returns the parameter names.
	 * @return A sequence of parameter names.
	 */
	public List<String> getParameterNamesAsList() {
		String[] paramNames = this.getParameterNames();
		// Arrays.asList gives a fixed-size list over a fresh copy. add and remove throw
		// UnsupportedOperationException, and changes do not reach this object.
		return Arrays.asList(paramNames);
	}
	
	/**
	 * Set the parameter names.
	 * @param parameters The parameter names of the MPC Group.
	 */
	public void setParameterNames(String parameters[]) {
		// The array is stored as given, not copied, and noParameters is not adjusted to its
		// length.
		this.parameterNames = parameters;
	}
	
	/**
	 * Returns the parameter requests.
	 * @return A sequence of boolean, indicating the parameter requests.
	 */
	public boolean [] getRequests() {
		// retrieve the details
		// backend call w_mpc_gdt
		fetchDetailsExt();
		boolean [] cloneParamRequireds = new boolean[paramRequireds.length];
		System.arraycopy(paramRequireds, 0, cloneParamRequireds, 0, paramRequireds.length);
		return cloneParamRequireds;
	}
	
	/**
	 * Set the parameter requests.
	 * @param requests Array of boolean, indicating the parameter requests.
	 */
	public void setRequests(boolean [] requests) {
		this.paramRequireds = requests;
	}
	
	/**
	 * Returns the sequence containing the display rules for the parameters.
	 * @return The array of the display rule values
	 */
	public short[] getDisplayRules() {
		// retrieve the details 
		// backend call w_mpc_gdt
		fetchDetailsExt();
		return this.displayRules.clone();
	}
	
	/**
	 * Set the display rules for the parameters.
	 * @param rules The display rules
	 */
	public void setDisplayRules(short[] rules) {
		this.displayRules = rules;
	}
	
	/**
	 * Sets the number of exkeys used as condition for the MPC group.
	 * @param noOfExkeys The number of MPC trigger exkeys
	 */
	public void setNoTriggerExkeys(short noOfExkeys) {
		this.noExkeys = noOfExkeys;
	}
	
	/**
	 * Returns the number of exkeys used as condition for the MPC group.
	 * @return The number of MPC trigger exkeys
	 */
	public short getNoTriggerExkeys() {
		return this.noExkeys;
	}
	
	/**
	 * Returns the names of the MPC trigger exkeys.
	 * @return The names of the MPC trigger exkeys.
	 */
	public String[] getTriggerExkeyNames() {
		// retrieve the details 
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		// get the names for the exkey ids
		String[] exkeyNames = new String[exkeyIds.length];
		for (int i = 0; i < exkeyIds.length; i++) {
			// Each id must be a key of the parent LDS.
			exkeyNames[i] = getParentLds().getKey(exkeyIds[i]).getName();
		}
		return exkeyNames;
	}
	
	/**
	 * Returns the ids of the MPC trigger exkeys.
	 * @return The ids of the MPC trigger exkeys.
	 */
	public short[] getTriggerExkeyIds() {
		// retrieve the details 
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		// copy the exkey ids
		short[] cloneExkeyIds = new short[exkeyIds.length];
		System.arraycopy(exkeyIds, 0, cloneExkeyIds, 0, exkeyIds.length);
		return cloneExkeyIds;
	}
	
	/**
	 * Sets the ids of the MPC trigger exkeys.
	 * @param ids The ids of the MPC trigger exkeys.
	 */
	public void setTriggerExkeyIds(short[] ids) {
		// The array is stored as given, not copied, and noExkeys is not adjusted to its length.
		this.exkeyIds = ids;
	}
	
	/**
	 * Returns the values of the MPC trigger exkeys.
	 * @return The values of the MPC trigger exkeys.
	 */
	public String[] getTriggerExkeyValues() {
		// retrieve the details 
		// backend call w_mpc_gdt
		fetchDetailsExt();
		return this.exkeyValues.clone();
	}
	
	/**
	 * Sets the values of the MPC trigger exkeys.
	 * @param values The values of the MPC trigger exkeys.
	 */
	public void setTriggerExkeyValues(String[] values) {
		this.exkeyValues = values;
	}
	
	/**
	 * Returns the filter flags of the MPC trigger exkeys.
	 * @return The filter flags of the MPC trigger exkeys.
	 */
	public String[] getTriggerExkeyFilterFlags() {
		// retrieve the details 
		// backend call w_mpc_gdt
		fetchDetailsExt();
		return this.exkeyFilterFlags.clone();
	}
	
	/**
	 * Sets the filter flags of the MPC trigger exkeys.
	 * @param flags The filter flags of the MPC trigger exkeys.
	 */
	public void setTriggerExkeyFilterFlags(String[] flags) {
		this.exkeyFilterFlags = flags;
	}
	
	/**
	 * Sets the rules for the sort and align functionality.
	 * @param saRules The sort and align rules
	 */
	public void setSortAlignRules(List<SortAlignRule> saRules) {
		this.sortAlignRules = saRules;
	}
	
	/**
	 * Calculates and returns all MPC trigger conditions
	 * 
	 * @return All MPC trigger conditions as <code>MpcGroupTriggerCondition</code> objects.
	 */
	public List<MpcGroupTriggerCondition> getTriggerConditions() {
		// first get the data
		short[] mpcExkeyIDs = this.getTriggerExkeyIds();
		String[] mpcExkeyValues = this.getTriggerExkeyValues();
		String[] mpcExkeyFilters = this.getTriggerExkeyFilterFlags();
		
		// create the list of MpcGroupTriggerCondition objects
		List<MpcGroupTriggerCondition> mpcTriggerConditions = new ArrayList<MpcGroupTriggerCondition>();
		
		for (int i = 0; i < mpcExkeyIDs.length; i++) { 			// for each trigger Exkey
			short mpcKeyId = mpcExkeyIDs[i];
			// The three arrays are parallel and must have equal length; index i of each describes
			// one condition.
			String mpcExkeyValue =  mpcExkeyValues[i];
			String mpcExkeyFilter =  mpcExkeyFilters[i];
			
			MpcGroupTriggerCondition mpcTriggerCond = new MpcGroupTriggerCondition(
				mpcKeyId, 
				mpcExkeyValue, 
				mpcExkeyFilter); 
			
			mpcTriggerConditions.add(mpcTriggerCond);
		}
		
		// return the trigger conditions
		return mpcTriggerConditions;
	}
	
	/**
	 * Returns the sort and align rules for the MPC.
	 * @return List-of SortAlignRule An array of rules for sort and align functionality
	 */
	public List<SortAlignRule> getSortAlignRules() {
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		if (isSortAlignInherit()) {
			// Inherited rules are returned as the folder gives them, without the per-rule copy
			// made for own rules.
			return this.getParentLdsFolder().getSortAlignRules();
		}
		
		List<SortAlignRule> cloneSortAlignRules = new CamVector(this.sortAlignRules.size());
		SortAlignRule curSar = null;
		for (int i = 0; i < this.sortAlignRules.size();i++) {
			curSar = sortAlignRules.get(i);
			cloneSortAlignRules.add((SortAlignRule)curSar.clone());
		}
		
		return cloneSortAlignRules;
	}
	
	/**
	 * Set the routing data list for this MPC Definition.
	 * @param data Routing objects with key Id and routing address information.
	 */
	public void setDataRouting(List<DataRouting> data) {
		this.dataRouting = data;
	}

	/**
	 * Return routing data list for this MPC Definition.
	 * @return The routing information for this MPC Definition.
	 */
	public List<DataRouting> getDataRouting() {
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		if (isRoutingInherit()) {
			// Both branches return deep copies, so callers may edit the result.
			List<DataRouting> org = this.getParentLds().getRouting();
			List<DataRouting> copy = new CamVector(org.size());
			for (int i = 0; i < org.size(); i++) {
				copy.add((DataRouting)org.get(i).clone());
			}
			return copy;
		}
		
		DataRouting curDr = null;
		List<DataRouting> cloneDataRouting = new CamVector(this.dataRouting.size());
		for (int i = 0; i < this.dataRouting.size();i++) {
			curDr = this.dataRouting.get(i);
			cloneDataRouting.add((DataRouting)curDr.clone());
		}
		
		return cloneDataRouting;
	}
	
    /** 
     * Sets the MPC layout; null means inherited from the parent folder.
     * @param theMpcSetup The MPC layout
     */
    public void setMpcSetup(MpcChartSetup theMpcSetup) {
    	this.mpcSetup = theMpcSetup;
    }
    
    /** 
     * Returns the MPC layout, inherited from the parent folder or own.
     * @return The MPC layout
     */
    public MpcChartSetup getMpcSetup() {
		// backend call w_mpc_gdt
		fetchDetailsExt();

    	if (isXAxisBlobInherit()) {
    		// With an inherited layout, the folder's own SPC setup supplies the MPC part. A folder
    		// without one yields a fresh default MpcChartSetup.
    		SpcChartSetup spcSetupInherited = getParentLdsFolder().getOwnSpcChartSetup();
    		if (spcSetupInherited != null) {
    			return spcSetupInherited.getMpcChartSetup();
    		}
    		else {
    			return new MpcChartSetup();	
    		}
    	}
    	
    	return this.mpcSetup.clone();
    }
    
	/**
	 * Indicate if the sort and align rules for this MPCDef are taken from the parent folder
	 * @return True if the rules are taken from the parent or false if from the MPC settings
	 */
	public boolean isSortAlignInherit() {
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		return inheritSortAlign;
	}

	/**
	 * Sets the sort and align rules of this MPCDef to be taken from the current parent folder.
	 * @param inherited True if the sort and align rules shall be taken from the parent folder.
	 */
	public void setSortAlignInherit(boolean inherited) {
		this.inheritSortAlign = inherited;
	}
		
	/**
	 * Indicate if the routing information for this MPC Definition is taken from the parent LDS
	 * @return True if the routing data is taken from the parent or false if from this MPC Definition.
	 */
	public boolean isRoutingInherit() {
		// backend call w_mpc_gdt
		fetchDetailsExt();
		
		return inheritRouting;
	}

	/**
	 * Sets the routing information of this MPCDef to be taken from the parent LDS.
	 * @param inherited True if the routing info shall be taken from the parent LDS.
	 */
	public void setRoutingInherit(boolean inherited) {
		this.inheritRouting = inherited;
	}
	
	/**
	 * Indicates whether the MPC layout is taken from the parent folder.
	 * 
	 * @return True, if the layout is taken from the parent folder, otherwise false.
	 */
    public boolean isXAxisBlobInherit() {
       	// backend call w_mpc_gdt
		fetchDetailsExt();

       	// A null layout is the only marker for an inherited layout.
       	return (this.mpcSetup == null);
    }

    /**
     * Sets the MPC layout to be taken from the parent folder.
     * @param inherited True if the layout shall be taken from the parent folder. False, otherwise.
     */
    public void setXAxisBlobInherit(boolean inherited) {
        // Passing false keeps the current layout, so a null layout stays inherited until
        // setMpcSetup stores one.
        this.mpcSetup = (inherited) ? null : this.mpcSetup;
    }
    
	/**
	 * Indicate if the default matching definition for this MPC Definition is taken from the parent folder.
	 * @return True if the definition is taken from the parent or false if from the MPC itself.
	 */
	public boolean isDefaultMachingDefinitionInherit() {
		// retrieve the details
		fetchDetailsExt();

		return this.defMatchDefId == -1;
	}
	
	/**
	 * Tells whether or not the match mode flag of this object is inherited
	 * from the mode flag of the container folder.
	 * @return boolean True if match mode flag is taken from the parent folder
	 */
	public boolean isMatchModeFlagInherit() {
		return matchModeFlag == ChartDisplayMode.INHERITED;
	}
	
	public void fetchDetails() throws UserException {
		// The method returns early once the details are cached. setDetailsCached(true) is the last
		// step, so a failed server call or conversion leaves the cache unset and the next call
		// fetches again.
		if (isDetailsCached()) {
			return;
		}
    	
    	/* Backend call to get the MPC Definition details */
    	// w_mpc_gdt
		int mpc_def_id = getId();
		IntHolder lds_id = new IntHolder();
		IntHolder folder_id = new IntHolder();
		StringHolder mpc_name = new StringHolder();
		StringHolder mpc_desc = new StringHolder();
		StringHolder mpc_offline_flag = new StringHolder();
		StringHolder mpc_folder_flag = new StringHolder();
		octet_sequenceHolder mpc_xaxis_blob = new octet_sequenceHolder(); 
		IntHolder def_match_def_id = new IntHolder();
		StringHolder match_mode_flag = new StringHolder();
		StringHolder inherit_routing = new StringHolder();
		StringHolder inherit_sort_align = new StringHolder();
		StringHolder all_required_params = new StringHolder();
		IntHolder perm_domain_id = new IntHolder();
		StringHolder owner = new StringHolder();
		StringHolder author = new StringHolder();
		IntHolder created = new IntHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		IntHolder mpc_row_num = new IntHolder();
		IntHolder mpc_parameter_num = new IntHolder();
		ShortHolder routing_num = new ShortHolder();
		IntHolder mpc_sort_align_num = new IntHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder exkey_value = new string_sequenceHolder();
		string_sequenceHolder exkey_filter_flag = new string_sequenceHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder mpc_param_required = new string_sequenceHolder();
		short_sequenceHolder mpc_display_rule = new short_sequenceHolder();
		string_sequenceHolder routing_address = new string_sequenceHolder();
		short_sequenceHolder sort_align_key = new short_sequenceHolder();
		string_sequenceHolder sort_direction = new string_sequenceHolder();
		string_sequenceHolder align_flag = new string_sequenceHolder();
		
		SpaceServersWrapper.getAppServer().getFunctions().w_mpc_gdt(
			mpc_def_id, 
			lds_id, 
			folder_id, 
			mpc_name, 
			mpc_desc, 
			mpc_offline_flag, 
			mpc_folder_flag, 
			mpc_xaxis_blob, 
			def_match_def_id, 
			match_mode_flag, 
			inherit_routing, 
			inherit_sort_align, 
			all_required_params, 
			perm_domain_id, 
			owner, 
			author, 
			created, 
			updated, 
			updated_by, 
			mpc_row_num, 
			mpc_parameter_num, 
			routing_num, 
			mpc_sort_align_num, 
			exkey_id, 
			exkey_value, 
			exkey_filter_flag, 
			parameter_name, 
			mpc_param_required, 
			mpc_display_rule, 
			routing_address, 
			sort_align_key, 
			sort_direction, 
			align_flag
		);

		/* Set the values returned for the MPC definition: perm_domain_id, owner, mpc_name, mpc_desc, author, created, updated, updated_by, */
		setDivision(perm_domain_id.value);
		setOwner(new User(owner.value));
		setName(mpc_name.value);
		setDescription(mpc_desc.value);
		setAuthor(author.value);
		// The server sends seconds. The cast to long must come before the multiplication, because
		// an int product overflows once the value exceeds 2,147,483 seconds; 1,700,000,000 * 1000
		// only fits in a long.
		setCreated(new Date((long)created.value * 1000));
		setUpdated(new Date((long)updated.value * 1000));
		setUpdatedBy(updated_by.value);
		
		this.offlineFlag = mpc_offline_flag.value;
		// Only "Y" sets the flag; any other value, including an empty one, clears it.
		this.folderFlag = mpc_folder_flag.value.equals("Y");
		// An empty blob means the layout is inherited from the parent folder and is kept as a null
		// mpcSetup. setDetails sends an empty array back for null.
		this.mpcSetup = (mpc_xaxis_blob.value.length != 0) 
							? MpcChartSetup.getJavaObjectFrom(mpc_xaxis_blob.value) 
							: null;
		// The inherit markers -1 and INHERITED are stored as received, not resolved, so
		// inheritance survives a later update.
		this.defMatchDefId = def_match_def_id.value;
		this.matchModeFlag = ChartDisplayMode.getValueOf(match_mode_flag.value);
		this.inheritRouting = inherit_routing.value.equals("Y");
		this.inheritSortAlign = inherit_sort_align.value.equals("Y");
		this.noExkeys = (short) mpc_row_num.value;
		this.exkeyIds = exkey_id.value;
		this.exkeyValues = exkey_value.value;
		// Server flags become display labels: "Y" maps to FILTER_YES, "N" to FILTER_NO and
		// anything else to FILTER_EMPTY. exkey_filter_flag must hold at least noExkeys entries.
		this.exkeyFilterFlags = new String[this.noExkeys];
		for (int i = 0; i < this.noExkeys; i++) {
			if (exkey_filter_flag.value[i].equals("Y")) {
				this.exkeyFilterFlags[i] = DataMPCDef.FILTER_YES;
			} else if (exkey_filter_flag.value[i].equals("N")) {
				this.exkeyFilterFlags[i] = DataMPCDef.FILTER_NO;
			} else {
				this.exkeyFilterFlags[i] = DataMPCDef.FILTER_EMPTY;
			}
		}
		this.noParameters =  (short) mpc_parameter_num.value;
		this.parameterNames = parameter_name.value;
		// paramRequireds takes its length from the server's flags rather than from noParameters,
		// and only "Y" counts as required.
		this.paramRequireds = new boolean[mpc_param_required.value.length];		
		this.displayRules = mpc_display_rule.value.clone();
		for (int i = 0; i < mpc_param_required.value.length; i++)	{
			if (mpc_param_required.value[i].equals("Y")) {
				paramRequireds[i] = true;
			} else {
				paramRequireds[i] = false;
			}
		}
		this.allParamsRequired = all_required_params.value.equals("Y"); 
		this.dataRouting = new CamVector();
		for (int i = 0; i < routing_num.value; i++) {
			// Routing entries are numbered 1..n by position, since the server sends only the
			// addresses.
			this.dataRouting.add(new DataRouting((short)(i+1), routing_address.value[i]));
		}
		this.sortAlignRules = new CamVector(mpc_sort_align_num.value);
		boolean[] saDirs = new boolean[mpc_sort_align_num.value];
		boolean[] saFlags = new boolean[mpc_sort_align_num.value];
		String[] saKeyNames = new String[mpc_sort_align_num.value];
		for (int i = 0; i < mpc_sort_align_num.value; i++) {
			// Sort keys are turned into names through the parent LDS. "A" means ascending and any
			// other direction descending; only "Y" sets the aligned flag.
			saKeyNames[i] = getParentLds().getKey(sort_align_key.value[i]).getName();
			saDirs[i] = sort_direction.value[i].equals("A");
			saFlags[i] = align_flag.value[i].equals("Y");
			this.sortAlignRules.add(new SortAlignRule(sort_align_key.value[i],
					saKeyNames[i], saDirs[i], saFlags[i]));
		}

		setDetailsCached(true);
	}
	
	/**
	 * Insert the MPC Definition or update this MPC Definition depending on
	 * the function flag.
	 * @param functionFlag The flag indicating the function (insert:0 or update:1)
	 * @throws UserException If the call to the server fails
	 */
	private void setDetails(short functionFlag) throws UserException {
		
		// The cache is cleared first, so the next getAvailableCharts asks the server again with
		// the trigger exkeys and parameters being saved. It stays cleared even if the save fails.
		this.setAvailableCached(false);

		// get input values for w_mpc_sdt function
		short function_flag = functionFlag;
		int lds_id =  getLdsId();
		int folder_id = getFolderId();
		// The update time is sent in seconds, or 0 when the object has none yet. The holder also
		// receives the new time from the server, which is stored below.
		IntHolder updated = new IntHolder(getUpdated() != null 
											? (int) (getUpdated().getTime() / 1000) 
											: 0);
		// On insert the server returns the generated id through this holder, and setId below picks
		// it up.
		IntHolder mpc_def_id = new IntHolder(getId());
		String mpc_name = getName();
		String mpc_desc = getDescription();
		String mpc_offline_flag = offlineFlag;
		String mpc_folder_flag = this.folderFlag ? "Y" : "N";
		byte[] mpc_xaxis_blob = this.mpcSetup != null 
									? this.mpcSetup.getBytesArray() 
									:new byte[0];
		int def_match_def_id = this.defMatchDefId;
		// The raw match mode, the -1 matching id and a null layout are sent unresolved, so
		// inherited settings stay inherited.
		String match_mode_flag = this.matchModeFlag.getLetter();
		String inherit_routing = this.inheritRouting ? "Y" : "N";
		String inherit_sort_align = this.inheritSortAlign ? "Y" : "N";
		String all_required_params = this.allParamsRequired ? "Y" : "N";
		int perm_domain_id = (int) this.getDivision().getId();  
		String owner = this.getOwner().toString();
		String author = this.getAuthor();
		String updated_by = this.getCurrentUser().getLoginName();
		short mpc_row_num = this.noExkeys;
		short[] exkey_id  = this.exkeyIds;
		String[] exkey_value = this.exkeyValues;
		// Labels become server flags again: FILTER_YES maps to "Y", FILTER_NO to "N" and anything
		// else to "T". A flag loaded as neither "Y" nor "N" therefore goes back as "T".
		String[] exkey_filter_flag = new String[this.exkeyFilterFlags.length];
		for (int i = 0; i < this.exkeyFilterFlags.length; i++) {
			if (this.exkeyFilterFlags[i].equals(DataMPCDef.FILTER_YES)) {
				exkey_filter_flag[i] = "Y";
			} else if (this.exkeyFilterFlags[i].equals(DataMPCDef.FILTER_NO)) {
				exkey_filter_flag[i] = "N";
			} else {
				exkey_filter_flag[i] = "T";
			}
		}
		short mpc_parameter_num = this.noParameters;
		String[] parameter_name = this.parameterNames; 
		String [] mpc_param_required = new String[this.paramRequireds.length]; 
		for (int i = 0; i < this.paramRequireds.length; i++)	{
			if (this.paramRequireds[i]) {
				mpc_param_required[i] = "Y";
			} else {
				mpc_param_required[i] = "N";
			}
		}
		short[] mpc_display_rule = this.displayRules; 
		// The routing and sort/align counts come from the list sizes. mpc_row_num and
		// mpc_parameter_num are the stored counters, which callers must keep equal to the array
		// lengths.
		short routing_num = (short) this.dataRouting.size();
		String[] routing_address = new String[routing_num];
		for (int i = 0; i < routing_num; i++) {
			routing_address[i] = this.dataRouting.get(i).getRoutingAddress();
		}
		short mpc_sort_align_num = (short)this.sortAlignRules.size(); 
		short[] sort_align_key = new short[mpc_sort_align_num];
		String[] sort_direction = new String[mpc_sort_align_num];
		String[] align_flag = new String[mpc_sort_align_num]; 
		SortAlignRule saCur = null;
		for (int i = 0; i < mpc_sort_align_num; i++)	{
			saCur = this.sortAlignRules.get(i);
			sort_align_key[i] = saCur.getKeyId();
			// Ascending goes out as "A" and descending as "D"; fetchDetails reads "A" back as
			// ascending.
			sort_direction[i] = saCur.isAsc() ? "A" : "D"; 
			align_flag[i] = saCur.isAligned() ? "Y" : "N";
		}
		
		/* Backend call to Update the MPC Definition */
		// w_mpc_sdt
		SpaceServersWrapper.getAppServer().getFunctions().w_mpc_sdt(
			function_flag, lds_id, 
			folder_id, updated, 
			mpc_def_id, 
			mpc_name, 
			mpc_desc, 
			mpc_offline_flag, 
			mpc_folder_flag, 
			mpc_xaxis_blob, 
			def_match_def_id, 
			match_mode_flag, 
			inherit_routing, 
			inherit_sort_align, 
			all_required_params, 
			perm_domain_id, 
			owner, 
			author, 
			updated_by, 
			mpc_row_num, 
			mpc_parameter_num, 
			routing_num, 
			mpc_sort_align_num, 
			exkey_id, 
			exkey_value, 
			exkey_filter_flag, 
			parameter_name, 
			mpc_param_required, 
			mpc_display_rule, 
			routing_address, 
			sort_align_key, 
			sort_direction, 
			align_flag
		);
		
		// set the generated id to the MPC Definition object
		setId(mpc_def_id.value);
		// The returned time is in seconds; it is widened to long before multiplying, as in
		// fetchDetails.
		setUpdated(new Date((long)updated.value * 1000));
		setUpdatedBy(getCurrentUser().getLoginName());
	}
	
	/**
	 * Creates the bookmark object for a MPCDef.
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		new BmDataMpcDef(getId()).insertBookmark(this, theParent, mementoHolder);
	}

	/**
	 * Returns the possible paste attributes for this DataMPCDef.
	 * 
	 * @return The PasteAttributesInfo[] due to the DataObject.
	 */
	public PasteAttributesInfo[] getPasteableAttributes()	{
		return PASTEALBE_ATTRIBUTES_INFO;
	}

    /**
     * Returns TRUE if all the parameters have to be determined before the chart
     * belonging to the MPC can be seen by the user (offline mode).
     * @return TRUE if all the parameters have to be determined before the chart
     * in offline mode, FALSE otherwise.
     */
    public boolean isAllParamsRequired() {
        return allParamsRequired;
    }
   
    /**
     * Sets the flag describing if all the parameters have to be determined before the chart
     * belonging to the MPC can be seen by the user (offline mode).
     * @param areAllParamsRequired TRUE if all the parameters have to be determined, FALSE otherwise.
     */
    public void setAllParamsRequired(boolean areAllParamsRequired) {
        this.allParamsRequired = areAllParamsRequired;
    }

    /**
     * Returns the filter flags of the MPC trigger keys.
     * @return DataMPCDef.FILTER_YES, FILTER_NO or FILTER_EMPTY for each trigger key.
     */
    public String[] getExkeyFilterFlags() {
        return exkeyFilterFlags;
    }

    /**
     * Returns the ids of the MPC trigger keys.
     * @return The ids of the MPC trigger keys.
     */
    public short[] getExkeyIds() {
        // This returns the internal array without fetching details or copying, unlike
        // getTriggerExkeyIds.
        return exkeyIds;
    }

    /**
     * Returns the values of the MPC trigger keys.
     * @return The values of the MPC trigger keys.
     */
    public String[] getExkeyValues() {
        return exkeyValues;
    }

    /**
     * Returns the number of the MPC trigger keys.
     * @return The number of the MPC trigger keys.
     */
    public short getNoExkeys() {
        return noExkeys;
    }
    
	/**
	 * Returns the channels and CKCs that fit the trigger exkeys and parameters of this MPC Definition.
	 * @param mpcGroup The MPC group set as parent of the returned entries
	 * @return List<ICamTableEntry>
	 * @throws UserException
	 */
	public List<ICamTableEntry> getAvailableCharts(DataMPCGroupDef mpcGroup) throws UserException {
		
		// Return the cached data if available
		if (isAvailableCached()) {
			// The cache is filled once. Its entries keep the mpcGroup of the call that built them,
			// and a later mpcGroup is ignored until setAvailableCached(false).
			return availableCharts;
		}

    	availableCharts = new CamVector();	
		
	    this.fetchDetails();
		
		/* Backend call to retrieve the list of channels and CKCs to be shown in the MPC */
		// i_chbrws
		int lds_id = this.getParentLds().getId();
		String inp_owner = this.getCurrentUser().getLoginName();
		String channel_type = "N";
		IntHolder ckc_num_l2 = new IntHolder();
		IntHolder recnum_ckc = new IntHolder();
		IntHolder ckc_exkey_fnum = new IntHolder();
		IntHolder tot_ch_exkeys_l2 = new IntHolder(); 
		IntHolder tot_ch_exclvals_l2 = new IntHolder();
		
		int perm_domain_id[] = (new DataSPCChannel()).getReadDivisions();
		
		// Take MPC exkeys whose value is not "="
		
		List<Short> filterIds = new CamVector();
		List<String> filterValues = new CamVector();
		List<String> filterFlags = new CamVector();
		
		short[] ids = this.getExkeyIds();
		String[] values = this.getExkeyValues();
		String[] filters = this.getExkeyFilterFlags();
		
		for (int i = 0; i < this.getNoExkeys(); i++)	{
			// Trigger exkeys whose value is "=" are left out of the server filter, and each
			// remaining exkey sends exactly one value.
			if (!values[i].equals("="))	{
				filterIds.add(Short.valueOf(ids[i]));
				filterValues.add(values[i]);
				filterFlags.add(filters[i]);
			}
		}
		
		short whe_exkey_id[] = new short[filterIds.size()];
		for (int i = 0; i < filterIds.size(); i++)	{
			whe_exkey_id[i] = filterIds.get(i).shortValue();
		}
		short whe_exkey_vcnt[] = new short[filterValues.size()];
		Arrays.fill(whe_exkey_vcnt, (short)1);
		
		String whe_exkey_value[] = filterValues.toArray(new String[filterValues.size()]); 
		String whe_parameter_name[] = this.getParameterNames();
		long_sequenceHolder ch_id = new long_sequenceHolder(); 
		string_sequenceHolder parameter_name = new string_sequenceHolder(); 
		string_sequenceHolder parameter_unit = new string_sequenceHolder(); 
		long_sequenceHolder perm_domain_id_rcv = new long_sequenceHolder(); 
		string_sequenceHolder owner = new string_sequenceHolder(); 
		string_sequenceHolder ch_name = new string_sequenceHolder(); 
		string_sequenceHolder ch_descr = new string_sequenceHolder(); 
		string_sequenceHolder ch_state = new string_sequenceHolder();
		string_sequenceHolder active = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder(); 
		string_sequenceHolder author = new string_sequenceHolder(); 
		long_sequenceHolder created = new long_sequenceHolder(); 
		long_sequenceHolder updated = new long_sequenceHolder(); 
		string_sequenceHolder updated_by = new string_sequenceHolder(); 
		short_sequenceHolder norm_type = new short_sequenceHolder();
		short_sequenceHolder num_ch_exkeys = new short_sequenceHolder(); 
		short_sequenceHolder num_ch_exclvals = new short_sequenceHolder(); 
		short_sequenceHolder ckcnum = new short_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder(); 
		string_sequenceHolder folder_name = new string_sequenceHolder(); 
		string_sequenceHolder ckc_name = new string_sequenceHolder(); 
		string_sequenceHolder ckc_description = new string_sequenceHolder(); 
		string_sequenceHolder ckc_state = new string_sequenceHolder();
		string_sequenceHolder ckc_exkey_filter = new string_sequenceHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder(); 
		string_sequenceHolder exkey_filter = new string_sequenceHolder();
		short_sequenceHolder exkey_id_excl = new short_sequenceHolder(); 
		string_sequenceHolder exclude_value = new string_sequenceHolder();
		IntHolder cf_num = new IntHolder();
		string_sequenceHolder cf_values = new string_sequenceHolder();
		
		short whe_attr_cnt = 0;
		String[] whe_attr_name = new String[whe_attr_cnt];
		String[] whe_attr_value = new String[whe_attr_cnt];

		SpaceServersWrapper.getAltServer().getFunctions().i_chbrws(
			lds_id,
			inp_owner,
			channel_type,
			"Y",
			(short) perm_domain_id.length,
			(short) whe_exkey_id.length, 
			(short) whe_exkey_value.length,
			(short) whe_parameter_name.length,
			whe_attr_cnt,
			ckc_num_l2,
			tot_ch_exkeys_l2,
			tot_ch_exclvals_l2,
			recnum_ckc,
			ckc_exkey_fnum,
			cf_num,
			perm_domain_id,
			whe_exkey_id,
			whe_exkey_vcnt,
			whe_exkey_value,
			whe_parameter_name,
			whe_attr_name,
			whe_attr_value,
			ch_id,
			parameter_name,
			parameter_unit,
			perm_domain_id_rcv,
			owner,
			ch_name,
			ch_descr,
			ch_state,
			ckcnum,
			folder_name,
			active,
			folder_id,			
			author,
			created,
			updated,
			updated_by,
			norm_type,
			num_ch_exkeys,
			num_ch_exclvals,
			exkey_id,
			exkey_filter,
			exkey_id_excl,
			exclude_value,
			ckc_id,
			ckc_name,
			ckc_description,
			ckc_state,
			ckc_exkey_filter,
			cf_values
		);		

		/* Create the data objects */
		DataLDS lds = this.getParentLds();
		// Paths start with the id of the LDS's parent followed by the LDS id. Id paths use " , "
		// and navigation paths " / ". Example: parent 5, LDS 12, folder 30, channel 400 and CKC
		// 401 give "5 , 12 , 30 , 400 , 401" and "5 / 12 / 30 / 400 / 401".
		String idPathBegin = "" + ((DataObject)lds.getParent()).getId();
		String navPathBegin = idPathBegin;
		idPathBegin = idPathBegin + " , " + lds_id;
		navPathBegin = navPathBegin + " / " + lds_id;
		
		// These are cursors into the flat result arrays: count_exkey runs over the exkeys of all
		// channels, count_ckc over all CKCs, and count_exkey_ckc over the CKC values for "*"
		// exkeys.
		int count_exkey = 0;
		int count_ckc = 0;
		int count_exkey_ckc = 0;
		int mpc_folder_id = getFolderId();
		boolean ignoreCh = false;

		List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
		
		for (int i = 0; i < ckc_num_l2.value; i++)	{
			// With the same-folder flag, channels from other folders are dropped together with
			// their CKCs, but the cursors must still advance past their entries.
			ignoreCh = isSameFolder() && mpc_folder_id != folder_id.value[i];
			
			short exkId[] = new short[num_ch_exkeys.value[i]]; 
			String exkValue[] = new String[num_ch_exkeys.value[i]];
			
			String idPath = idPathBegin + " , " + folder_id.value[i];
			String navPath = navPathBegin + " / " + folder_id.value[i];
			idPath = idPath + " , " + ch_id.value[i];
			navPath = navPath + " / " + ch_id.value[i];
			
			// Channel i owns the next num_ch_exkeys[i] entries of exkey_id and exkey_filter.
			for (int j = 0; j < num_ch_exkeys.value[i]; j++)	{
				exkId[j] = exkey_id.value[count_exkey];
				exkValue[j] = exkey_filter.value[count_exkey];
				count_exkey++;
			}
			
			if (!ignoreCh) {
				// norm_type is used as an ordinal index into NormalizationMode.values().
				DataMPCGroupChannel dmgc = 
					new DataMPCGroupChannel(
						ch_id.value[i], 
                    	ch_name.value[i], 
                    	parameter_name.value[i], 
                    	exkId, 
                    	exkValue, 
                    	perm_domain_id_rcv.value[i], 
                    	ch_state.value[i], 
                    	NormalizationMode.values()[norm_type.value[i]], 
                    	lds);
				
				proxyList.add(new SourceProxyData(dmgc, navPath, idPath, ch_descr.value[i], ch_name.value[i], inp_owner, -1));
				
				dmgc.setParent(mpcGroup);
				availableCharts.add(dmgc);
			}
			
			if (ckcnum.value[i] > 0)	{
				for (int j = 0; j < ckcnum.value[i]; j++)	{
					// Each "*" in the channel's exkey filters takes the next value from
					// ckc_exkey_filter. Example: channel filters [A, *, *] with 2 CKCs consume 4
					// values.
					String[] ckc_exkeyVal = exkValue.clone();
					for(int index = 0; index < ckc_exkeyVal.length; ++index){
						if ("*".equals(ckc_exkeyVal[index])) {
							ckc_exkeyVal[index] = ckc_exkey_filter.value[count_exkey_ckc++];
						}
					}
					
					if (!ignoreCh) {
						// An empty CKC state falls back to the channel's state.
						String ckcState = ckc_state.value[count_ckc]; 
						DataMPCGroupCKC dmgckc = 
							new DataMPCGroupCKC(
								ch_id.value[i], 
								ckc_id.value[count_ckc], 
								ckc_name.value[count_ckc], 
								parameter_name.value[i], 
		                    	exkId, 
		                    	ckc_exkeyVal, 
		                    	perm_domain_id_rcv.value[i], 
		                    	"".equals(ckcState) ? ch_state.value[i] : ckcState, 
		                    	NormalizationMode.values()[norm_type.value[i]], 
		                    	getParentLds());

						proxyList.add(
								new SourceProxyData(
									dmgckc, 
									navPath + " / " + ckc_id.value[count_ckc], 
									idPath + " , " + ckc_id.value[count_ckc], 
									ckc_description.value[count_ckc], 
									ckc_name.value[count_ckc], 
									inp_owner, 
									-1));
	
						dmgckc.setParent(mpcGroup);
						availableCharts.add(dmgckc);
					}
					
					// count_ckc also advances for ignored channels, which keeps later CKCs aligned
					// with their ids.
					count_ckc++;
				}
			}
		}

		SourceProxyData.initializeProxies(proxyList);
		
		// Entries whose exkeys do not fit the trigger filter flags are removed after the server's
		// selection. The cache is marked valid only afterwards, so a failure anywhere leaves it
		// unset.
		fiterAvailableCharts(this.getExkeyIds(), this.getExkeyFilterFlags());
		setAvailableCached(true);
		
		return availableCharts;
	}
	
	/**
	 * Filter MPCDef Channels and CKCs leaving only those which are 
	 * suitable for position keys
	 * 
	 * @param filter_ids The ids of the trigger exkeys
	 * @param filter_flag The filter flags of the trigger exkeys
	 */
	private void fiterAvailableCharts(short[] filter_ids, String[] filter_flag){
		DataMPCGroupEntryData entryData = null;
		
		// The loop runs backwards so that removing index i does not shift entries not yet checked.
		for (int i = availableCharts.size() - 1; i >= 0; --i){
			entryData = DataMPCGroupDef.getGroupEntryData(availableCharts.get(i));
			if (!entryData.fit(filter_ids, filter_flag)) {
				availableCharts.remove(i);
			}
		}
	}
	
	/**
	 * Returns assigned in Group CKCs to all MPCs associated with the definition.
	 * 
	 * @return Row 0 holds the channel ids, row 1 the CKC ids and row 2 the number of assignments.
	 * @throws UserException Error reading Assigned in Group CKCs.
	 */
	public int[][] getAssignedInGroups() throws UserException {
		int mpc_def_id = getId();
		IntHolder num_mpc_ckc = new IntHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		long_sequenceHolder num_assigned = new long_sequenceHolder();
		
		SpaceServersWrapper.getAppServer().getFunctions().i_mpc_grp_ckcs(
			mpc_def_id,
			num_mpc_ckc,
			ch_id,
			ckc_id,
			num_assigned
		);
			
		assignedInGroups = new int[3][num_mpc_ckc.value];
		// The rows are replaced by the server arrays, so their lengths come from the server and
		// the sizes allocated above are discarded. Each call fetches again and overwrites
		// assignedInGroups.
		assignedInGroups[0] = ch_id.value;
		assignedInGroups[1] = ckc_id.value;
		assignedInGroups[2] = num_assigned.value;
		
		return assignedInGroups;
	}
	
	/**
	 * @return the availableCached
	 */
	private boolean isAvailableCached() {
		return availableCached;
	}
	/**
	 * @param anAvailableCached the availableCached to set
	 */
	public void setAvailableCached(boolean anAvailableCached) {
		this.availableCached = anAvailableCached;
	}

	/**
	 * Get list of ids (channel and CKC) which match current Mpc definition
	 * @param ldsId - id of processing LDS
	 * @param folderId - id of folder with this Mpc definition
	 * @param sampleChart - charts to attach
	 * @param channelStarExkeys list of filters by star exkeys
	 * 
	 * @return ChCkcId[] - Array of ChCkcId
	 * @throws UserException 
	 */
	public ChCkcId[] getChCkcIdsList(int ldsId, int folderId, ISampleChart sampleChart, List<DataCKCkey> channelStarExkeys) 
		throws UserException 
	{
		int lds_id = ldsId;
		int parent_folder_id = folderId;
		String mpc_folder_flag = this.isSameFolder() ? "Y" : "N";
		// The counts are taken from the array lengths, not from the stored counters.
		short mpc_row_num = (short)this.getTriggerExkeyIds().length;
		short mpc_parameter_num = (short)this.getParameterNames().length;
		short[] exkey_id = this.getTriggerExkeyIds();
		String[] exkey_value = this.getTriggerExkeyValues();
		String[] exkey_filter_flag = this.getTriggerExkeyFilterFlags();
		String[] parameter_name = this.getParameterNames();
		IntHolder ckc_num_l2 = new IntHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();

		String[] exkey_smp_value = new String[exkey_id.length];
		
		for (int i = 0; i < exkey_id.length; i++) {
			// Every trigger exkey is sent with the start sample's value.
			exkey_smp_value[i] = sampleChart.getSample().getExkeyValue(exkey_id[i]);
		}
		
		// The getter returned a copy, so translating the labels to "Y", "N" and "T" in place
		// leaves this object unchanged.
		for (int i = 0; i < exkey_filter_flag.length; i++)	{
			if (exkey_filter_flag[i].equals(DataMPCDef.FILTER_YES)) {
				exkey_filter_flag[i] = "Y";
			} else if (exkey_filter_flag[i].equals(DataMPCDef.FILTER_NO)) {
				exkey_filter_flag[i] = "N";
			} else {
				exkey_filter_flag[i] = "T";
			}
		}

		if (channelStarExkeys != null) {
			DataCKCkey key = null;
			int j = 0;
			
			for (int i = 0; i < channelStarExkeys.size(); i++) {
				key = channelStarExkeys.get(i);
				for (j = 0; j < exkey_id.length; j++) {
					if (key.getId() == exkey_id[j]) {
						// A trigger exkey that is a star exkey of the channel is sent with value
						// "=" and flag "N". Only the first trigger with that id is changed.
						exkey_filter_flag[j] = "N";
						exkey_value[j] = "=";
						break;
					}
				}
			}
		}

 		SpaceServersWrapper.getAppServer().getFunctions().i_mpc_gtch(
			lds_id,
			parent_folder_id,
    		mpc_folder_flag,
    		mpc_row_num,
    		mpc_parameter_num,
    		ckc_num_l2,
    		exkey_id,
    		exkey_value,
    		exkey_filter_flag,
    		exkey_smp_value,
    		parameter_name,
    		ch_id,
    		ckc_id,
    		folder_id
    	);
 		
 		ChCkcId[] chCkcIds = new ChCkcId[ckc_num_l2.value];
 		for (int i = 0; i < ckc_num_l2.value; i++) {
 			chCkcIds[i] = new ChCkcId(ch_id.value[i], ckc_id.value[i]);
 			chCkcIds[i].setFolderId(folder_id.value[i]);
 		}
 		
 		return chCkcIds;
	}		
		
	/**
	 * Get id entries refere to the CKC groups associated with passed MPC group.
	 * @param mpcGroup - processing MPC
	 * @param sampleChart - sample providing the exkey values
	 * @param startCkc - the chart that started the MPC
	 * @return ChCkcId[] - Array of ChCkcId
	 * @throws UserException 
	 */
	public ChCkcId[] getChCkcIdsList(MpcGroup mpcGroup, ISampleChart sampleChart, DataCKC startCkc) throws UserException {
		/* Backend call to retrieve the list of channels or channel groups to be shown in the MPC */
		// i_mpc_grp_gtch
		int mpc_group_id = mpcGroup.getId();
		short mpc_group_type = mpcGroup.getType().getId(); 
		String inp_owner = this.getCurrentUser().getLoginName();
		
		int inp_perm_domain_id_ch[] = (new DataSPCChannel()).getReadDivisions();
		int inp_perm_domain_id_ckc[] = (new DataCKC()).getReadDivisions();
		short exkey_num = 0 ;
		short exkey_id[] = new short[0];
		String exkey_value[] = new String[0];
		ShortHolder ckcnum = new ShortHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder();
		long_sequenceHolder ckc_id = new long_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		
		// Only channel-type groups send exkeys; for other types exkey_num stays 0 and the arrays
		// stay empty.
		if (mpcGroup.getType() == MpcGroupType.CHANNEL) {
			short[] trgExkeyIds = this.getTriggerExkeyIds();
			String[] trgExkeyValues = this.getTriggerExkeyValues();
			String[] trgExkeyFilterFlags = this.getTriggerExkeyFilterFlags();

			if (startCkc instanceof DataSPCChannel) {
				DataSPCChannel ch = (DataSPCChannel) startCkc; 
				List<DataChannelExkey> chExkeys = ch.getExkeyCamVector();
				DataChannelExkey chExkey = null;
				int j = 0;
				
				for (int i = 0; i < chExkeys.size(); i++) {
					chExkey = chExkeys.get(i);
					if ("*".equals(chExkey.getFilter())) {
						for (j = 0; j < trgExkeyIds.length; j++) {
							if (trgExkeyIds[j] == chExkey.getId()) {
								trgExkeyIds[j] = (short)-trgExkeyIds[j];
								break;
							}
						}
					}
				}
			}
			
			exkey_num = 0; 
			for (int i = 0; i < trgExkeyIds.length; i++) {
				// Counting and filling use the same test, value "=" with FILTER_YES. Both loops
				// must keep it identical, or the arrays are sized wrong.
				if ("=".equals(trgExkeyValues[i]) && DataMPCDef.FILTER_YES.equals(trgExkeyFilterFlags[i])) {
					exkey_num++;
				}
			}
			 
			exkey_id = new short[exkey_num];
			exkey_value = new String[exkey_num];
			short idx = 0;
			for (int i = 0; i < trgExkeyIds.length; i++) {
				if ("=".equals(trgExkeyValues[i]) && DataMPCDef.FILTER_YES.equals(trgExkeyFilterFlags[i])) {
					// Math.abs restores ids negated above, and each exkey is sent with the
					// sample's value.
					exkey_id[idx] = (short)Math.abs(trgExkeyIds[i]);
					exkey_value[idx] = sampleChart.getSample().getExkeyValue(exkey_id[idx]);
					idx++;
				}
			}
		}
		
		SpaceServersWrapper.getAppServer().getFunctions().i_mpc_grp_gtch(
			mpc_group_id,
			mpc_group_type,
			inp_owner,
			(short) inp_perm_domain_id_ch.length,
			(short) inp_perm_domain_id_ckc.length,
			exkey_num,
			ckcnum,
			inp_perm_domain_id_ch,
			inp_perm_domain_id_ckc,
			exkey_id,
			exkey_value,
			ch_id,
			ckc_id,
			folder_id
		);

		ChCkcId[] chCkcIds = new ChCkcId[(int)ckcnum.value];
		for (int i = 0; i < ckcnum.value; i++) {
			chCkcIds[i] = new ChCkcId(ch_id.value[i], ckc_id.value[i]);
			chCkcIds[i].setFolderId(folder_id.value[i]);
		}
		
		return chCkcIds;
	}
	
	/**
	 * This method returns a list, which contains the <code>DataQuery</code> 
	 * objects that match the channel trigger exkeys of the MPC definition.
	 * The list is created to be later passed to the function that creates
	 * the quality charts for the MPC group.
	 * @param aQuery the query that has been used to select the MPC and could be used as parent for other queries.
	 * @param lastSample The sample for which to create the chart(s).
	 * @return The list of the queries that match the trigger exkeys.
	 * @throws UserException if there was an exception while executing the queries. 
	 */
	public List<IChartConfigProvider> getChartProviders(DataQuery aQuery, ISampleChart lastSample) throws UserException {
		/*
		 * 1.) Select the queries with the same parameters as the MPC. If the 
		 * 		MPC has parameters not present in the queries, ignore them.</br>
		 * 2.) Test if any queries are matching the MPC trigger expressions.  
		 */

		/*
		 * 1.) Select the queries with the same parameters as the MPC. If the 
		 * 		MPC has parameters not present in the queries, ignore them
		 */
		String[] mpcParameters = this.getParameterNames();
		DataObject parent = (DataObject) aQuery.getParent();
		List<DataObject> allQueries = parent.getChildren();
		
		List<IChartConfigProvider> selQueries = new ArrayList<IChartConfigProvider>();
		// Parameters drive the outer loop, so the result follows the MPC parameter order. Every
		// child of the query's parent is cast to DataQuery.
		for (int j = 0; j < mpcParameters.length; j++) {
			for (int i = 0; i < allQueries.size(); i++) {
				DataQuery qu = (DataQuery) allQueries.get(i);
				if (mpcParameters[j].equals(qu.getParameterName())) {
					selQueries.add(qu);
				}
			}
		}

		/*
		 * 2.) Test if any queries are matching the MPC trigger expressions
		 */

		List<IChartConfigProvider> nonMatchingQueries = new ArrayList<IChartConfigProvider>();
		for (IChartConfigProvider query : selQueries) {
			if (!this.isQueryMatchingMPC((DataQuery) query, lastSample)) {
				nonMatchingQueries.add(query);
			}
		}
		// removeAll drops every occurrence of each query that does not match.
		selQueries.removeAll(nonMatchingQueries);

		return selQueries;
	}
	
	/**
	 * Checks if the given query matches the MPC trigger conditions.
	 * 
	 * @param startQuery The query to check
	 * @param lastSampleChart The sample used for the trigger conditions
	 * @return A Boolean - true if the query is matching. false in other way. 
	 */
	private boolean isQueryMatchingMPC(DataQuery startQuery, ISampleChart lastSampleChart) {
		// Get the MPC trigger conditions
		List<MpcGroupTriggerCondition> mpcTriggerConditions = this.getTriggerConditions();

		boolean retValue = true;
		for (int i = 0; i < mpcTriggerConditions.size(); i++) {
			MpcGroupTriggerCondition mpcTriggerCond = mpcTriggerConditions.get(i);
			// Each condition receives the result so far and returns the new one; with no
			// conditions the query matches.
			retValue = mpcTriggerCond.isMatchingQuery(retValue, startQuery, lastSampleChart);
		}
			
		return retValue;
	}
	
	/**
	 * Returns the list of the assigned data CKCs in the assigned to multi period
	 * control group CKC list, which has the same parameters as the MPC 
	 * parameters. If a MPC group is selected, the missing parameters are
	 * restricted to the parameters of the group members. 
	 * 
	 * @param missingParams The list of the parameters of the MPC group. It is
	 * changed to contain only the MPC group parameters that do not have assigned
	 * complex data ckcs.
	 * @param chCkcIdsList A list of CkcIds related to the MPC asigned CKCs
	 * @param selectedGroup The selected MPC group which parameters should be considered
	 * @param ckcCache The cache used to look up the CKCs
	 * @return The list of the assigned CKCs in the assigned to multi period 
	 * control group ckc list, which has the same parameters as the MPC parameters.
	 * @throws UserException
	 */
	public List<IChartConfigProvider> getDataCkcsList(
			List<String> missingParams, 
			ChCkcId[] chCkcIdsList, 
			MpcGroup selectedGroup, 
			DataCkcCache ckcCache) 
		throws UserException 
	{
		// Get all the CKCs 
		DataLDS lds = getParentLds();
		List<DataCKC> allCKCs = new ArrayList<DataCKC>();
		
		for (int i = 0; i < chCkcIdsList.length; i++) {
			ChCkcId chCkcId = chCkcIdsList[i];
			DataCKC aDataCkc = ckcCache.getDataCkc(lds, chCkcId);
			// Ids not found in the cache are skipped.
			if (aDataCkc != null) {
				allCKCs.add(aDataCkc);
			}
		}

		/* Get the assigned to MPC ckc list, which has the same parameters as the MPC parameters. */

		// Loop through the MPC parameters and search for assigned CKC with
		// the parameter name. We loop through the parameters first in order to have 
		// the CKCs in order that fits to the order of the parameters of the MPC!
		List<String> params = this.getParameterNamesAsList();
		List<String> foundParams = new ArrayList<String>();
		List<IChartConfigProvider> ckcsInMPC = new ArrayList<IChartConfigProvider>();
		// For each param 
		for (String param : params) {
			// Loop through the CKCs.
			for (DataCKC aDataCkc : allCKCs) {
				// Parameters drive the outer loop, so the CKCs follow the MPC parameter order. A
				// CKC is added once per matching parameter name.
				if (aDataCkc.getParameterName().equals(param)) {
					ckcsInMPC.add(aDataCkc);
					foundParams.add(param);
				}
			}
		}
		// missingParams is changed in place and keeps only parameters for which no CKC was found.
		missingParams.removeAll(foundParams);

		if (selectedGroup != null) {
			// Get the MPC group
			List<DataObject> mpcGroups = this.getChildren();
			DataMPCGroupDef mpcGroupDef = null;
			// Loop through the MPC groups
			for (DataObject mpcGroup : mpcGroups) {
				if (mpcGroup instanceof DataMPCGroupDef && mpcGroup.getId() == selectedGroup.getId().intValue()) {
					mpcGroupDef = (DataMPCGroupDef) mpcGroup;
					break;
				}
			}

			// Get the MPC group members, the parameter they have in this MPCDef
			List<String> groupEntryParams = new ArrayList<String>();
			// If the selected group is not among the children, groupEntryParams stays empty and
			// retainAll below empties missingParams.
			if (mpcGroupDef != null) {
				List<DataObject> groupEntries = mpcGroupDef.getChildren();
				for (DataObject groupEntry : groupEntries) {
					DataMPCGroupEntryData entryData = DataMPCGroupDef.getGroupEntryData(groupEntry);
					groupEntryParams.add(entryData.getParameterName());
				}
			} 

			// Keep only the missing parameters that belong to the selected group.
			missingParams.retainAll(groupEntryParams);
			return ckcsInMPC;
		} else {
			return ckcsInMPC;
		}
	}

}
