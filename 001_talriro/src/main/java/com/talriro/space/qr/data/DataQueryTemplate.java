package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.WildCard;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.BmDataQueryTemplate;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.space.data.PasteAttributesErrorMessages;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public class DataQueryTemplate extends DataObject implements IPasteAttributes {
	private static Logger log4j = Logger.getLogger(DataQueryTemplate.class);
	/**
	 * A Boolean flag which specifies if the information regarding the charts is taken from
	 * the Limit Data Set (True) or this Data Query Template (False)
	 */
	private boolean inheritCharts = true;

	/**
	 * The chart design for this Data Query Template. Inherited if -1.
	 */
	private int chartDesignId = -1;

	/**
	 * The SPC setup can either be taken from the parent context
	 * (a Folder's SPC setup) or defined locally.
	 * If no SPC Setup is defined locally, it is understood to be inherited.
	 */
	private SpcChartSetup spcChartSetup;

	/** Holds the query template's sample count.
	 * If the query template inherits this from the limit data set, it has no set value, i.e. == -1.
	 */
	private int sampleCount = -1;

	/** The charts information of this query template.
	 */
	private List<DataChartSetup> charts = new CamVector<DataChartSetup>();

	/**
	 * The statistical setup. When chartDesignId is -1 it is a copy of the folder's setup.
	 */
	private DataSpaceStatSetup refChartDesign;

	/** Indicates the relationship between the chart design of the query template definition
	 * and the definitions of the limit data set and folder.
	 */
	private int chartDesignUpdateMode = 3;
	
    /**
     * Indexed by exkey id, with 21 slots. The filter and exclude loops use slots 1..20.
     */
    private DataExkeyValueExclude[] exkeyArray;

	/** Holds the default data match definition id of this query template.
	 *
	 * ==-1 the inherited or is taken from the parent.
	 */
	private int defaultMatchDefId = -1;

	/** Match mode flag for this QT or INHERITED to get it from the parent (LDSFolder)
	 */
	private ChartDisplayMode matchModeFlag = ChartDisplayMode.INHERITED;


	/**
	 * The label for <code>exclude_values</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Exclude Values</code>.
	 */
	private final static String EXCLUDE_VALUE_LIST = Localizer.localize(DataQueryTemplate.class, "label.exclude_values","Exclude Values");  // NOTRANS
	
	/**
	 * The label for <code>sample_count</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Sample Count</code>.
	 */
	private final static String SAMPLE_COUNT   = Localizer.localize(DataQueryTemplate.class, "label.sample_count","Sample Count");  // NOTRANS
	
	/**
	 * The label for <code>settings_tab</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Settings Tab</code>.
	 */
	private final static String SETTINGS   = Localizer.localize(DataQueryTemplate.class, "label.settings_tab","Settings Tab");  // NOTRANS
	
	/**
	 * The label for <code>charts_display_rules</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Charts & Display Rules</code>.
	 */
	private final static String CHARTS_AND_DISPLAY_RULES = Localizer.localize(DataQueryTemplate.class, "label.charts_display_rules","Charts & Display Rules");  // NOTRANS
	
	/**
	 * The label for <code>visual_setup</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Visual Setup</code>.
	 */
	private final static String VISUAL_SETUP = Localizer.localize(DataQueryTemplate.class, "label.visual_setup","Visual Setup");  // NOTRANS
	
	/**
	 * The label for <code>statistical_setup</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Statistical Setup</code>.
	 */
	private final static String STATISTICAL_SETUP = Localizer.localize(DataQueryTemplate.class, "label.statistical_setup","Statistical Setup");  // NOTRANS
	
	/**
	 * The label for <code>security_tab</code> attributes to be used in case of cloning or copy-paste
	 * attributes.
	 * This is a localized value for <code>Security Tab</code>.
	 */
	private final static String SECURITY   = Localizer.localize(DataQueryTemplate.class, "label.security_tab","Security Tab");  // NOTRANS
	
	/** Holds the array of attriutes that are pasteable
	 */
	private final static PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[]{
		new PasteAttributesInfo(EXCLUDE_VALUE_LIST, false),
		new PasteAttributesInfo(SAMPLE_COUNT, false),
		new PasteAttributesInfo(SETTINGS, false),
		new PasteAttributesInfo(CHARTS_AND_DISPLAY_RULES, false),
		new PasteAttributesInfo(VISUAL_SETUP, false),
		new PasteAttributesInfo(STATISTICAL_SETUP, false),
		new PasteAttributesInfo(SECURITY, false)
	};
	
	/**
	 * Holds the same labels as PASTEABLE_ATTRIBUTES_INFO. canThisPaste checks the requested names
	 * against this list.
	 */
	private final static String[] PASTEABLE_ATTRIBUTES = new String[]{
		EXCLUDE_VALUE_LIST,
		SAMPLE_COUNT,
		SETTINGS,
		CHARTS_AND_DISPLAY_RULES,
		VISUAL_SETUP,
		STATISTICAL_SETUP,
		SECURITY
	};
	
	/**
	 * Filled by childrenAcceptAttributesFrom and used by the children paste methods.
	 */
	private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>();

	public DataQueryTemplate() {
		this("");  // NOTRANS
	}
	public DataQueryTemplate(String pLabel) {
		super(pLabel);
		setName(pLabel);
		// 21 slots, so exkey ids 0..20 index the array directly.
		exkeyArray = new DataExkeyValueExclude[21];
	}

	public String getClassIdent() {
		return "DataQueryTemplate";  // NOTRANS
	}
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_QUERY_TEMPLATE;
	}

	public PermissionObject getPermissionObject() {
		return new PermissionObject(
				"SPACE_DataQueryTemplate",  // NOTRANS
				new Permission[] {
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.WRITE_PERMISSION,
					PermissionAdapter.DELETE_PERMISSION,
					PermissionAdapter.CREATE_CHILDREN_PERMISSION,
					PermissionAdapter.DELETE_CASCADE_PERMISSION});
	}
    /**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getChildPrototypes()
	 */
	public List<DataObject> getChildPrototypes() {
		return null;
	}
	/**
	 * Clones the query template
	 */
	public DataQueryTemplate clone() {
		DataQueryTemplate copy = (DataQueryTemplate)super.clone();
		copy.setParent(getParent());
		copy.setDetailsCached(isDetailsCached());
		copy.setChildrenCached(isChildrenCached());
		copy.setOwner(new User(getOwner()));
		copy.setDivision(new Division(getDivision()));
		copy.sampleCount = sampleCount;
		copy.inheritCharts = inheritCharts;
		copy.chartDesignId = chartDesignId;
		copy.spcChartSetup = (spcChartSetup != null) ? spcChartSetup.clone() : null;
		copy.refChartDesign = refChartDesign;
		copy.chartDesignUpdateMode = chartDesignUpdateMode;
		// Cloning the array copies the slots only, so the DataExkeyValueExclude entries stay
		// shared with the original. refChartDesign is shared as well.
		copy.exkeyArray = exkeyArray.clone();
		List<DataChartSetup> originalCharts = charts;
		CamVector<DataChartSetup> copiedCharts = new CamVector(originalCharts.size());
		for (int i = 0; i < originalCharts.size(); i++) {
		    copiedCharts.add(originalCharts.get(i).clone());
        }
		copy.setDataChartSetupVector(copiedCharts);
		// A new list that holds the same child objects.
		copy.children = new ArrayList<DataObject>(children);
		// The flag must be set before the value, because setDefaultMatchDefId is ignored while the
		// copy inherits. The same holds for the match mode on the next two lines.
		copy.setInheritDefaultMatchDefId(isInheritDefaultMatchDefId());
		copy.setDefaultMatchDefId(getDefaultMatchDefId());
		copy.setInheritMatchModeFlag(isInheritMatchModeFlag());
		copy.setMatchModeFlag(getMatchModeFlag());
		return copy;
	}

	public void update(IHierarchy clone) throws UserException {
		clone.update();
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}

	public List<DataObject> getChildren() {
		// When cached, the same list is returned. Otherwise the three group nodes are added in the
		// fixed order queries, parameters, query groups. getQueriesNode, getParametersNode,
		// getQueryGroupsNode and getAllChildren read them by index 0, 1 and 2.
		if (isChildrenCached()) {
			return children;
		}
		DataQueriesNode queryesNode =
			new DataQueriesNode(ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE);
		queryesNode.setParent(this);
		queryesNode.setOwner(getOwner());
		queryesNode.setDivision(getDivision());
		children.add(queryesNode);
		DataParametersNode parametersNode =
			new DataParametersNode(ClassIdentifiers.CLASS_DESC_DATA_PARAMETERS_NODE);
		parametersNode.setParent(this);
		parametersNode.setOwner(getOwner());
		parametersNode.setDivision(getDivision());
		children.add(parametersNode);
		DataQueryGroupsNode queryGroupsNode =
			new DataQueryGroupsNode(ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE);
		queryGroupsNode.setParent(this);
		queryGroupsNode.setOwner(getOwner());
		queryGroupsNode.setDivision(getDivision());
		children.add(queryGroupsNode);
		childrenSize = children.size();
		setChildrenCached(true);
		return children;
	}
	public DataObject getQueriesNode(){
		List<DataObject> children_ = getChildren();
		return children_.get(0);
	}
	public DataParametersNode getParametersNode(){
		List<DataObject> children_ = getChildren();
		return (DataParametersNode)children_.get(1);
	}
	public DataObject getQueryGroupsNode(){
		List<DataObject> children_ = getChildren();
		return children_.get(2);
	}

	void getAllChildren()
		throws UserException
	{
		// The group nodes come from getChildren, so they exist before the fetched children are
		// reparented under them.
		DataQueriesNode queriesNode = (DataQueriesNode)getChildren().get(0);
		DataParametersNode parametersNode = (DataParametersNode)getChildren().get(1);
	    DataQueryGroupsNode queryGroupsNode = (DataQueryGroupsNode)getChildren().get(2);

		List<DataObject> queryList = new ArrayList<DataObject>();
		List<DataObject> parameterList = new ArrayList<DataObject>();
	    List<DataObject> queryGroupList = new ArrayList<DataObject>();

		getChildrenOfChildren(queryList, parameterList, queryGroupList);

	    for (int i = 0; i < queryList.size(); i++) {
	        ((IHierarchy)queryList.get(i)).setParent(queriesNode);
	    }
	    queriesNode.setChildren(queryList);

	    for (int i = 0; i < parameterList.size(); i++) {
	        ((IHierarchy)parameterList.get(i)).setParent(parametersNode);
	    }
	    parametersNode.setChildren(parameterList);

	    for (int i = 0; i < queryGroupList.size(); i++) {
	        ((IHierarchy)queryGroupList.get(i)).setParent(queryGroupsNode);
	    }
	    queryGroupsNode.setChildren(queryGroupList);
	}
	/**
	 * Calls the w_ilfo_qt_gch function and
	 * only puts data into the lists that are not null
	 */
	void getChildrenOfChildren(List<DataObject> queries, List<DataObject> parameters, List<DataObject> queryGroups)
	throws UserException {
        int qt_id = getId();
        String inp_owner = getCurrentUser().getLoginName();
        DataQuery q = new DataQuery();
        q.setParent(this);
        int[] inp_perm_domain_id = q.getReadDivisions();
        short perm_num = (short) inp_perm_domain_id.length;
        IntHolder query_num = new IntHolder();
        IntHolder exkey_num = new IntHolder();
        IntHolder param_pool_num = new IntHolder();
        IntHolder query_groups_num = new IntHolder();
        long_sequenceHolder query_id = new long_sequenceHolder();
        string_sequenceHolder query_name = new string_sequenceHolder();
        string_sequenceHolder query_desc = new string_sequenceHolder();
        string_sequenceHolder parameter_name = new string_sequenceHolder();
        string_sequenceHolder parameter_unit = new string_sequenceHolder();
        string_sequenceHolder author = new string_sequenceHolder();
        long_sequenceHolder created = new long_sequenceHolder();
        long_sequenceHolder updated = new long_sequenceHolder();
        string_sequenceHolder updated_by = new string_sequenceHolder();
        long_sequenceHolder perm_domain_id = new long_sequenceHolder();
        string_sequenceHolder owner = new string_sequenceHolder();

        long_sequenceHolder ch_id = new long_sequenceHolder();
        long_sequenceHolder ckc_id = new long_sequenceHolder();

        long_sequenceHolder query_exkey_num = new long_sequenceHolder();

        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder qu_exkey_filter = new string_sequenceHolder();

        string_sequenceHolder pp_parameter_name = new string_sequenceHolder();
        string_sequenceHolder pp_parameter_unit = new string_sequenceHolder();
        string_sequenceHolder pp_author = new string_sequenceHolder();
        long_sequenceHolder pp_created = new long_sequenceHolder();
        long_sequenceHolder pp_updated = new long_sequenceHolder();
        string_sequenceHolder pp_updated_by = new string_sequenceHolder();

        long_sequenceHolder query_group_id = new long_sequenceHolder();
		string_sequenceHolder qg_name = new string_sequenceHolder();
        string_sequenceHolder qg_desc = new string_sequenceHolder();
        string_sequenceHolder qg_author = new string_sequenceHolder();
        long_sequenceHolder qg_created = new long_sequenceHolder();
        long_sequenceHolder qg_updated = new long_sequenceHolder();
        string_sequenceHolder qg_updated_by = new string_sequenceHolder();

        SpaceServersWrapper
		.getQrAltAdminServer()
		.getFunctions()
		.w_ilfo_qt_gch(
			qt_id,
			inp_owner,
			perm_num,
			query_num,
			exkey_num,
			param_pool_num,
            query_groups_num,
			inp_perm_domain_id,
			query_id,
			query_name,
			query_desc,
			parameter_name,
			parameter_unit,
			author,
			created,
			updated,
			updated_by,
			perm_domain_id,
			owner,
			ch_id,
			ckc_id,
			query_exkey_num,
			exkey_id,
			qu_exkey_filter,
			pp_parameter_name,
			pp_parameter_unit,
			pp_author,
			pp_created,
			pp_updated,
			pp_updated_by,
			query_group_id,
			qg_name,
			qg_desc,
			qg_author,
			qg_created,
			qg_updated,
			qg_updated_by);

        // Exkey rows for all queries arrive in one flat sequence. offset walks it across the outer
        // loop, so query i reads query_exkey_num[i] rows starting where query i-1 stopped.
        // Example: counts 2, 0, 3 use rows 0-1, then none, then rows 2-4.
        int offset = 0;
        // A null list skips its part. The server call above is made regardless.
        if (queries != null) {
            offset = 0;
        	queries.clear();
        	List<ChCkcId> chList = new ArrayList<ChCkcId>();
	        for (int i = 0; i < query_num.value; i++) {
	        	DataQuery dataObj = new DataQuery();
	        	dataObj.setId(query_id.value[i]);
	        	dataObj.setName(query_name.value[i]);
	        	dataObj.setDescription(query_desc.value[i]);
	        	dataObj.setParameterName(parameter_name.value[i]);
	        	dataObj.setParameterUnit(parameter_unit.value[i]);
	            dataObj.setChId(ch_id.value[i]);
	            dataObj.setCkcId(ckc_id.value[i]);
                // Only queries with a positive channel id are sent to getChInfo2. The loop below
                // skips the same ones.
                if (ch_id.value[i] > 0) {
                    ChCkcId ch = new ChCkcId(dataObj.getChId(), dataObj.getCkcId());
                    chList.add(ch);
                }
	        	dataObj.setAuthor(author.value[i]);
	        	dataObj.setUpdatedBy(updated_by.value[i]);
	        	// The server counts in seconds. Widening to long before multiplying keeps the
	        	// product from overflowing int. Example: 1700000000 becomes 1700000000000 ms.
	        	dataObj.setCreated(new Date((long)created.value[i] * 1000L));
	        	dataObj.setUpdated(new Date((long)updated.value[i] * 1000L));
	        	dataObj.setOwner(new User(owner.value[i]));
	        	dataObj.setDivision(perm_domain_id.value[i]);
					        	
	        	CamVector<DataChannelExkey> exkeyCamVector = new CamVector<DataChannelExkey>();
	        	//start loop for exkey
	        	for (int j = 0; j < query_exkey_num.value[i]; j++) {
	        		DataChannelExkey tmpExkey = new DataChannelExkey();
	        		tmpExkey.setId(exkey_id.value[offset]);
	        		tmpExkey.setFilter(qu_exkey_filter.value[offset]);
					tmpExkey.setExcludedValues(null);
					exkeyCamVector.add(tmpExkey);
					offset++;
				}//end loop for exkey
				dataObj.setExkeyVector(exkeyCamVector);
				    
				queries.add(dataObj);
	        }
	        if (chList.size() > 0) {
	            List<ChCkcId> ckcs = SpaceServersWrapper.getAppServer().getChInfo2(chList);
	            if (ckcs.size() > 0) {
	                Iterator queryIterator = queries.iterator();
	                while (queryIterator.hasNext()) {
	                    IHierarchy query = (IHierarchy)queryIterator.next();
	                    int chId = ((DataQuery)query).getChId();
	                    if (chId > 0) {
	                        int ckcId = ((DataQuery)query).getCkcId();
	                        // binarySearch needs ckcs sorted in ChCkcId's ordering. A negative
	                        // index means the channel/key pair has no entry, and the query's state
	                        // and CF values are left unset.
	                        int idx = Collections.binarySearch(ckcs, new ChCkcId(chId, ckcId));
	                        if (idx > -1) {
	                            ChCkcId ckc = ckcs.get(idx);
	                            ((DataQuery)query).setChState(ckc.getState());
	                            ((DataQuery)query).setCFValues(ckc.getCfValues());
	                        }
	                    }
	                }
	        	}
			}
		}	

        if (parameters != null) {
            parameters.clear();
	        for (int i = 0; i < param_pool_num.value; i++){
		        DataQueryParameter dataObj = new DataQueryParameter();
	        	dataObj.setName(pp_parameter_name.value[i]);
	        	dataObj.setUnit(pp_parameter_unit.value[i]);
	        	dataObj.setQTId(getId());
	        	dataObj.setAuthor(pp_author.value[i]);
	        	dataObj.setUpdatedBy(pp_updated_by.value[i]);
	        	dataObj.setCreated(new Date((long)pp_created.value[i] * 1000L));
	        	dataObj.setUpdated(new Date((long)pp_updated.value[i] * 1000L));
	        	dataObj.setOwner(getOwner());
	        	dataObj.setDivision(getDivision());
		        parameters.add(dataObj);
	        }
        }

        if (queryGroups != null) {
            queryGroups.clear();
	        for (int i = 0; i < query_groups_num.value; i++){
		        DataQueryGroup dataObj = new DataQueryGroup();
	        	dataObj.setId(query_group_id.value[i]);
	        	dataObj.setName(qg_name.value[i]);
	        	dataObj.setDescription(qg_desc.value[i]);
	        	dataObj.setAuthor(qg_author.value[i]);
	        	dataObj.setUpdatedBy(qg_updated_by.value[i]);
	        	dataObj.setCreated(new Date((long)qg_created.value[i] * 1000L));
	        	dataObj.setUpdated(new Date((long)qg_updated.value[i] * 1000L));
	        	dataObj.setOwner(getOwner());
	        	dataObj.setDivision(getDivision());
		        queryGroups.add(dataObj);
	        }
        }
	}
	
    /**
	 * Corresponding to w_qt_del function
     */
    public int delete(int flags) 
	    throws UserException {

		int qt_id = getId();
		short check_cascade = 1;
	    // Setting flag bit 0x80 sends check_cascade 0. Otherwise the server is asked to check for
	    // children.
	    if (0 != (flags & 0x80)) {
	        check_cascade = 0;
	    }
        int updated = (int)(getUpdated().getTime() / 1000L);
        ShortHolder exist_flag = new ShortHolder();
		SpaceServersWrapper
		.getQrAdminServer()
		.getFunctions()
		.w_qt_del(
			qt_id,
			check_cascade,
			updated,
			exist_flag);
		// Returns 8 when the server reports existing children, otherwise 1.
		if (exist_flag.value == 1) {
		    // one or more children exist and cascade is not set
		    return 8;
		}
		return 1;
    }
    /** This method stores the details of this query template to database according to the function flag,
     *  calling the w_qt_sdt function.
     *  <ol>
     *  <li> function_flag = 0: insert details</li>
     *  <li> function_flag = 1: update details</li>
     *  </ol>
     * @param function_flag function flag, ==0 insert  ==1 update
     */
    private void setDetails(short function_flag) throws UserException {

        // Insert sends 0. Update sends the last known update time in seconds, e.g. 1700000000000
        // ms becomes 1700000000.
        int updatedVal = (int)(function_flag == 0 ? 0 : getUpdated().getTime() / 1000L);
        IntHolder updated = new IntHolder(updatedVal);
        IntHolder qt_id = new IntHolder(getId());
        int lds_id = getLdsId();
        int ilds_id = 0;
        int folder_id = getFolderId();
        int perm_domain_id = (int)getDivision().getId();
        String owner = getOwner().getLoginName();
        String qt_name = getName();
        String qt_description = getDescription();
        String inherit_charts = inheritCharts ? "Y" : "N";  // NOTRANS
        int chart_design_id = chartDesignId;
        if (function_flag == 0) {
	        if (chartDesignId != -1) {
	            refChartDesign.insert();
	            chart_design_id = refChartDesign.getSetupId();
	            chartDesignId = chart_design_id; // next call may be update!
	        }
        } else {
            boolean oldInherit = false;
            boolean newInherit = false;
            // Mode 3: the stored state and the new state both inherit. Mode 1: the stored state
            // inherits and the new one is own. Mode 2: the stored state is own and the new one
            // inherits. Mode 0: both are own. doThisPaste sets the mode the same way.
            if (getChartDesignUpdateMode() == 3) {
            	oldInherit = true;
                newInherit = true;
            } else if (getChartDesignUpdateMode() == 1) {
	            oldInherit = true;
            } else if (getChartDesignUpdateMode() == 2) {
                newInherit = true;
            } 
	        
	        chart_design_id = getRefChartDesign().getId(oldInherit,newInherit,false, new String[] {SPACEChangeLegendUtils.SS});
	        chartDesignId = chart_design_id;
        }
        byte[] chart_setup_blob = getOwnSpcChartSetupBlob();
        String author = getCurrentUser().getLoginName();
        String updated_by = getCurrentUser().getLoginName();
        int qt_sample_count = sampleCount;

        int def_match_def_id = isInheritDefaultMatchDefId() ? -1 : getDefaultMatchDefId();
        String match_mode_flag = isInheritMatchModeFlag() ?
        		ChartDisplayMode.INHERITED.getLetter() : getMatchModeFlag().getLetter();

        short exkey_filter_num 	= (short)0;
        short excludes_num 	= (short)0;
        short charts_num 	= (short)0;

        exkey_filter_num = (short)getExkeyVector().size();
        short[] fi_exkey_id = new short[exkey_filter_num];
        String[] qt_exkey_val = new String[exkey_filter_num];
        DataExkeyValueExclude entry;

        int j;
        for (j = 0; j < exkey_filter_num; j++) {
            entry = getExkeyVector().get(j);
            fi_exkey_id[j] = entry.getId();
            qt_exkey_val[j] = entry.getFilter();
        }
        excludes_num = 0;
        // Counting pass. The arrays sent to the server must be exactly as long as the number of
        // non-empty comma-separated excluded values, so those values are counted before the arrays
        // are allocated. Example: the entry "A, B,,C" counts 3. Slot 0 is never read.
        for (j = 1; j < 21; j++){
        	if (exkeyArray[j] != null) {
        	    List<String> values = (List<String>)exkeyArray[j].getExcludedValues();
  				for (int k = 0; values!=null && k < values.size(); k++) {
					String val = values.get(k);
					StringTokenizer tok = new StringTokenizer(val, ",");
					while (tok.hasMoreTokens()) {
					    if (tok.nextToken().trim().length() > 0) {
							excludes_num++;
					    }
					}
				}
			}
        }
        int exvalIndex = 0;
        short[] exkey_id 	= new short[excludes_num];
        String[] qt_exclude_val 	= new String[excludes_num];
        // Filling pass. It must split and trim exactly like the counting pass above, or exvalIndex
        // will not end at excludes_num. Each value is paired with the exkey id of its slot.
        for (j = 1; j < 21; j++){
        	if (exkeyArray[j] != null) {
                List<String> values = (List<String>)exkeyArray[j].getExcludedValues();
  				for (int k = 0; values!=null && k < values.size(); k++) {
					String val = values.get(k);
					StringTokenizer tok = new StringTokenizer(val, ",");
					while (tok.hasMoreTokens()) {
					    String token = tok.nextToken().trim();
					    if (token.length() > 0) {
							exkey_id[exvalIndex] = exkeyArray[j].getId();
							qt_exclude_val[exvalIndex] = token;
							exvalIndex++;
					    }
					}
				}
			}
        }
		
        int[] chart_type_id;
        if (inheritCharts) {
        	charts_num = 0;
        	chart_type_id = new int[0];
        } else {
            int size = charts.size();
            charts_num = 0;
            DataChartSetup dcs = null;
            for (int i = 0; i < size; i++) {
                dcs = charts.get(i);
                // Only charts with display-rule bit 0x100 set are stored. fetchDetails rebuilds
                // every fetched chart with rule 256, which is that same bit, so a fetch followed
                // by a store keeps them all.
                if ((dcs.getDisplayRule() & 0x00100) > 0) {
                    charts_num++;
                }
            }
            chart_type_id = new int[charts_num];
            int count = 0;
            for (int i = 0; i < size; i++) {
                dcs = charts.get(i);
                if ((dcs.getDisplayRule() & 0x00100) > 0) {
                	chart_type_id[count] = dcs.getId();
                	count++;
                }
            }
        }
		SpaceServersWrapper
		.getQrAdminServer()
		.getFunctions()
		.w_qt_sdt(
			function_flag,
			updated,
			qt_id,
			lds_id,
			ilds_id,
			folder_id,
			perm_domain_id,
			owner,
			qt_name,
			qt_description,
			inherit_charts,
			chart_design_id,
			chart_setup_blob,
			author,
			updated_by,
			qt_sample_count,
			def_match_def_id,
			match_mode_flag,
			exkey_filter_num,
			excludes_num,
			charts_num,
			fi_exkey_id,
			qt_exkey_val,
			exkey_id,
			qt_exclude_val,
			chart_type_id);
		// On insert the server returns the new id, and created takes the same returned timestamp
		// as updated.
		if (function_flag == 0) {
			setId(qt_id.value);
			setCreated(new Date((long)updated.value * 1000L));
		}
		setUpdated(new Date((long)updated.value * 1000L));
		setUpdatedBy(getCurrentUser().getLoginName());
    }
	public void insert() throws UserException {
		setDetails((short)0);
	}
	public void update() throws UserException {
		setDetails((short)1);
		NavigatorPanel<?> navigatorPanel = Navigator.getNavigatorPanel();
		if (navigatorPanel != null) {
			navigatorPanel.refreshNode(this);
		}
		// Dropping the cache makes the next getUndefinedExkeys read the stored filters again.
		undefinedExkeys = null;
	}

	public void fetchDetails() throws UserException {
		if (isDetailsCached())
			return;

		// Reset before filling, so keys no longer on the server do not survive a refetch.
		exkeyArray = new DataExkeyValueExclude[21];
	    int qt_id = getId();
	    IntHolder perm_domain_id = new IntHolder();
	    StringHolder qt_name = new StringHolder();
	    StringHolder qt_description = new StringHolder();
	    IntHolder updated = new IntHolder();
	    StringHolder updated_by = new StringHolder();
	    StringHolder inherit_charts = new StringHolder();
	    IntHolder chart_design_id = new IntHolder();
	    octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
	    IntHolder qt_sample_count = new IntHolder();
	    IntHolder def_match_def_id = new IntHolder();
	    StringHolder match_mode_flag = new StringHolder();
	    ShortHolder exkey_filter_num = new ShortHolder();
	    ShortHolder excludes_num = new ShortHolder();
	    ShortHolder charts_num = new ShortHolder();
        short_sequenceHolder fi_exkey_id = new short_sequenceHolder();
        string_sequenceHolder qt_exkey_val = new string_sequenceHolder();
        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder qt_exclude_val = new string_sequenceHolder();
        long_sequenceHolder chart_type_id = new long_sequenceHolder();
        
		SpaceServersWrapper
			.getQrAdminServer()
			.getFunctions()
			.w_qt_gdt(
				qt_id,
				perm_domain_id,
				qt_name,
				qt_description,
				updated,
				updated_by,
				inherit_charts,
				chart_design_id,
				chart_setup_blob,
				qt_sample_count,
		        def_match_def_id,
        		match_mode_flag,
				exkey_filter_num,
				excludes_num,
				charts_num,
				fi_exkey_id,
	            qt_exkey_val,
	            exkey_id,
	            qt_exclude_val,
				chart_type_id);
		setName(qt_name.value);
		setDescription(qt_description.value);
		setDivision(perm_domain_id.value);
		setUpdated(new Date((long)updated.value * 1000L));
		setUpdatedBy(updated_by.value);
		setInheritCharts(inherit_charts.value.equals("Y"));
		chartDesignId = chart_design_id.value;
		// -1 means inherited. refChartDesign then holds a copy of the folder's statistical setup,
		// not the folder's own object.
		if (chartDesignId == -1) {
			refChartDesign = getParentStatSetup();
		} else {
			refChartDesign = new DataSpaceStatSetup(chartDesignId);
			refChartDesign.setDetailsCached(false);
			refChartDesign.fetchDetails();
		}
		setSpcChartSetup(chart_setup_blob.value);
		setSampleCount(qt_sample_count.value);
    	defaultMatchDefId = def_match_def_id.value;
    	matchModeFlag = ChartDisplayMode.getValueOf(match_mode_flag.value);
		for (int i = 0; i < exkey_filter_num.value; i++){
	        DataExkeyValueExclude tmpExkey = new DataExkeyValueExclude();
	        tmpExkey.setId(fi_exkey_id.value[i]);
	        tmpExkey.setFilter(qt_exkey_val.value[i]);
					tmpExkey.setExcludedValues(null);
	        // Exkey ids index exkeyArray directly, so every id from the server must lie within
	        // 0..20.
	        exkeyArray[fi_exkey_id.value[i]] = tmpExkey;
				tmpExkey.setFilterAvail(true);
		}
        // An exclude row may name a key that has no filter row. That key gets a fresh entry marked
        // exclude-only. Each row appends one value to the key's list.
        for (int i = 0; i < excludes_num.value; i++){
	        DataExkeyValueExclude elem = null;
	        elem = exkeyArray[exkey_id.value[i]];
	        if (elem == null) {
		        elem = new DataExkeyValueExclude();
	            elem.setId(exkey_id.value[i]);
	            exkeyArray[exkey_id.value[i]] = elem;
	        }
        	elem.setExcludeAvail(true);
        	CamVector<String> v = elem.getExcludedValues();
	        if (v == null) {
	        	v = new CamVector<String>();
				elem.setExcludedValues(v);
				v.add(qt_exclude_val.value[i]);
	        } else {
		        v.add(qt_exclude_val.value[i]);
	        }
		}
		List<DataChartSetup> chartSetupCamVector = new ArrayList<DataChartSetup>();
		for (int i = 0; i < charts_num.value; i++) {
			chartSetupCamVector.add(new DataChartSetup(chart_type_id.value[i], 256));
		}
		// Runs on the rebuilt list before it replaces charts.
		SpaceChart.initOrCompleteCharts(chartSetupCamVector);
		setDataChartSetupVector(chartSetupCamVector);
		
		setDetailsCached(true);		
		findNamesForKeys();
    }
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_QUERY_TEMPLATE;
	}
	public Object getColumnValue(int index) {
		// The index order must match ClassIdentifiers.DATA_FIELDS_DATA_QUERY_TEMPLATE. Any other
		// index returns a fixed text.
		switch (index) {
			case 0 : {
				return getId();
			}
			case 1 : {
				return getName();
			}
			case 2 : {
				return getDescription();
			}
			case 3 : {
				return getOwner().getLoginName();
			}
			case 4 : {
				return getDivision().getName();
			}
			case 5 : {
				return getAuthor();
			}
			case 6 : {
				return getCreated();
			}
			case 7 : {
				return getUpdated();
			}
			case 8 : {
				return getUpdatedBy();
			}
			default :
				return "wrong index";  // NOTRANS
		}
	}
	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#isParent()
	 */
	public boolean isParent() {
		return true;
	}
	/**
	 * caches the vector with undefined exkeys
	 */
	private List<DataExkeyValueExclude> undefinedExkeys;
	public List<DataExkeyValueExclude> getUndefinedExkeys() {
		// Cached until update() clears it. A filter of "*" or an empty filter counts as undefined.
		if (undefinedExkeys == null) {
			List<DataExkeyValueExclude> exkeys = getExkeyVector();
			undefinedExkeys = new CamVector<DataExkeyValueExclude>();
			for (int i = 0; i < exkeys.size(); i++) {
				DataExkeyValueExclude key = exkeys.get(i);
				if (key.getFilter().equals("*") || key.getFilter().length() == 0) { // NOTRANS
					undefinedExkeys.add(key);
				}
			}
		}
		return undefinedExkeys;
	}
	/**
	 * returns Vector with defined exkeys
	 */
	public List<DataExkeyValueExclude> getDefinedExkeys() {
		List<DataExkeyValueExclude> keysIdFilter = getExkeyVector();
		List<DataExkeyValueExclude> defExkeys = new ArrayList<DataExkeyValueExclude>();
		int i;
		DataExkeyValueExclude dce;
		for (i=0; i < keysIdFilter.size(); i++) {
			dce = keysIdFilter.get(i);
			// Only "*" is left out here, so an empty filter is kept.
			if (!dce.getFilter().equals("*")) {  // NOTRANS
				defExkeys.add(dce);
			}
		}
		return defExkeys;
	}
	/**
	 * Fetch the details of the parent
	 */
	protected void fetchInheritedDetailsExt() {
	    getParentLds().fetchDetailsExt();
	}
	/**
	 * @return the id of the limit data set that this query template belongs
	 */
	public int getLdsId() {
		return getParentLds().getId();
	}
	/**
	 * @return the id of the limit data set folder that this query template belongs
	 */
	public int getFolderId() {
		return getParentLdsFolder().getId();
	}
	/**
	 * @return true if statistical setup is inherited
	 */
	public boolean isInheritedStatisticalSetup() {
		return chartDesignId == -1;
	}
	/**
	 * set the statisticasetup inherited or own chart design id
	 */
	void setInheritStatSetup(boolean inherited) {
		chartDesignId = (inherited ? -1 : chartDesignId);		
	}
	/**
	 * @return the chartDesignId
	 */
	public int getChartDesignId() {
		// -1 resolves to the folder's setup id. Each such call fetches the folder details and
		// clones its setup.
		return (chartDesignId != -1 ? chartDesignId : getParentStatSetup().getSetupId());
	}
	/**
	 * sets new chart design id
	 */
	public void setRefChartDesign(DataSpaceStatSetup pChartDesign) {
		// A null argument is ignored. Otherwise chartDesignId follows the given setup id.
		if (pChartDesign != null) {
		    refChartDesign = pChartDesign;
		    chartDesignId = refChartDesign.getSetupId();
		}
	}
	/**
	 * @return the refChartDesign
	 */
	public DataSpaceStatSetup getRefChartDesign() {
		// Created lazily from the effective design id. A failed fetch is logged, and the object is
		// returned without details.
		if (refChartDesign == null) {
			refChartDesign = new DataSpaceStatSetup(getChartDesignId());
			refChartDesign.setDetailsCached(false);
			try {
				refChartDesign.fetchDetails();
			} catch (UserException e) {
			    log4j.error("Fatal error fetching own statistical chart setup", e);
			}
		}
		return refChartDesign;
	}
	/**
	 * @return a copy of the parent folder's statistical setup
	 */
	DataSpaceStatSetup getParentStatSetup() {
	    // A clone, so edits made through this template do not change the folder's setup.
	    DataLdsFolder ldsFolder = getParentLdsFolder(); 
		ldsFolder.fetchDetailsExt();
		return ldsFolder.getStatSetup().clone();
	}
	public void setChartDesignUpdateMode(int pMode) {
		chartDesignUpdateMode = pMode;
	}
	protected int getChartDesignUpdateMode() {
		return chartDesignUpdateMode;
	}
	/*
	 * Methods for accessing properties
	 */
	/**
	 *
	 * @param newSampleCount the new sample count for this query template
	 */
	public void setSampleCount(int newSampleCount) {
		sampleCount = newSampleCount;
	}
	/**
	 * @return Returns the sampleCount.
	 */
	public int getSampleCount() {
	    if (isInheritSampleCount()) {
	        return getInheritedSampleCount();
	    }
		return sampleCount;
	}
	/** Get inherited sample count.
	 * @return the sample count inherited from the limit data set
	 */
	public int getInheritedSampleCount() {
		fetchInheritedDetailsExt();
		return getParentLds().getExtChartSamples();
	}
	/** Does this query template inherit its sample count?
	 * @return the boolean whether the sample count is inherited
	 */
	public boolean isInheritSampleCount() {
		fetchDetailsExt();
		// Any negative value means inherited, and setInheritSampleCount stores -1.
		return sampleCount < 0;
	}
	/** Lets this query template inherit its sample count, i.e. set "invalid"
	 */
	public void setInheritSampleCount() {
		// invalid:
		sampleCount = -1;
	}
    /**
     * @return the default match definition id
     */
    public int getDefaultMatchDefId() {
    	if (isInheritDefaultMatchDefId())
    		return getDefaultMatchDefIdParent();
    	else
    		return defaultMatchDefId;
	}
    /**
     * @return the parent (inherited) match definition id
     */
    public int getDefaultMatchDefIdParent() {
    	return getParentLdsFolder().getDefaultMatchDefId();
	}
    /**
     * @param id default match definition id
     */
    public void setDefaultMatchDefId(int id) {
        // Ignored while inheriting. Call setInheritDefaultMatchDefId(false) first.
        if (!isInheritDefaultMatchDefId())
        	defaultMatchDefId = id;
	}
    /**
     * @return true if default match definition is inherit
     */
    public boolean isInheritDefaultMatchDefId() {
        fetchDetailsExt();
        return defaultMatchDefId < 0;
	}
    /**
     * Changes match def id setting for insert and update.
     * @param newInherit, if true inherits from parent (folder)
     */
    public void setInheritDefaultMatchDefId(boolean newInherit) {
        // Leaving inheritance seeds the own value with the folder's current id, so the effective
        // value does not change at that moment.
        if (newInherit) defaultMatchDefId = -1;
        else {
            defaultMatchDefId = getDefaultMatchDefIdParent();
        }
	}
    /**
     * @return the default match mode flag
     */
    public ChartDisplayMode getMatchModeFlag() {
    	if (isInheritMatchModeFlag())
    		return getMatchModeFlagParent();
    	else
    		return matchModeFlag;
	}
    /**
     * @return the parent's (inherited) match mode flag
     */
    public ChartDisplayMode getMatchModeFlagParent() {
    	return getParentLdsFolder().getMatchModeFlag();
	}
    /**
     * @param flag default match mode flag
     */
    public void setMatchModeFlag(ChartDisplayMode flag) {
    	// Ignored while inheriting. Call setInheritMatchModeFlag(false) first.
    	if (!isInheritMatchModeFlag())
    		matchModeFlag = flag;
	}
    /**
     * @return true if default match mode flag is inherit
     */
    public boolean isInheritMatchModeFlag() {
    	fetchDetailsExt();
    	return matchModeFlag == ChartDisplayMode.INHERITED;
	}
    /**
     * Changes match mode flag setting for insert and update.
     * @param newInherit, if true inherits from parent (folder)
     */
    public void setInheritMatchModeFlag(boolean newInherit) {
    	// Leaving inheritance seeds the own flag with the folder's current flag, so the effective
    	// value does not change at that moment.
    	if (newInherit) matchModeFlag = ChartDisplayMode.INHERITED;
    	else matchModeFlag = getMatchModeFlagParent();
	}
    /**
     * Sets the names of the parent limit data set's exkeys on the matching entries.
     */
    private void findNamesForKeys() {
        List<DataLDSExKey> keysIdName = getParentLds().getExKeys();
        for (int j = 0; j < keysIdName.size(); j++){
        	DataLDSExKey dldse = keysIdName.get(j);
        	// Names are set only for keys this template has an entry for.
        	if (exkeyArray[dldse.getId()] != null) {
				exkeyArray[dldse.getId()].setName(dldse.getName());
			}
		}
    }
    public DataExkeyValueExclude[] getExkeyArray(){
    	fetchDetailsExt();
		return exkeyArray;
	}
    public void setExkeyArray(DataExkeyValueExclude[] exkeyArray_){
		exkeyArray = exkeyArray_;
	}
    /**
     * @return the exkeys that have a filter
     */
    public CamVector<DataExkeyValueExclude> getExkeyVector(){
    	// Only slots 1..20 whose entry has a filter. setDetails sends exactly these as filters.
    	fetchDetailsExt();
    	CamVector<DataExkeyValueExclude> v = new CamVector<DataExkeyValueExclude>();
        for (int i = 1; i < 21; i++){
        	if (exkeyArray[i] != null && exkeyArray[i].isFilterAvail()) {
				v.add(exkeyArray[i]);
			}
		}
		return v;
	}
    /**
     * @return the exkeys that have excluded values
     */
    public CamVector<DataExkeyValueExclude> getExcludeVector(){
    	// Only slots 1..20 whose entry has excluded values.
    	fetchDetailsExt();
    	CamVector<DataExkeyValueExclude> v = new CamVector<DataExkeyValueExclude>();
        for (int i = 1; i < 21; i++){
        	if (exkeyArray[i] != null && exkeyArray[i].isExcludeAvail()) {
				v.add(exkeyArray[i]);
			}
		}
		return v;
	}
    /**
     * @param newDataChartSetupCamVector The dataChartSetupCamVector entries for this query template to set.
     */
    public void setDataChartSetupVector(List<DataChartSetup> newDataChartSetupCamVector) {
        if (newDataChartSetupCamVector == null) {
            charts = new CamVector<DataChartSetup>();
        } else {
            charts = newDataChartSetupCamVector;
        }
    }
    /** Get chart information in the form of a Vector of DataChartSetup instances.
     * @return the chart setup information
     */
    public List<DataChartSetup> getDataChartSetupVector() {
        if (isInheritCharts()) {
            return getInheritedDataChartSetupVector();
        }
        return charts;
    }
    /** Get inherited DataChartSetup.
     * @return the dataChartSetup objects inherited from the parent limit data set
     */
    public List<DataChartSetup> getInheritedDataChartSetupVector() {
        // get parent LDS
        fetchInheritedDetailsExt();
        return getParentLds().getCharts();
    }
    /** Sets upon insert or update whether charts are inherited from the parent
     *  limit data set or locally defined.
     * @param newInheritCharts The inheritCharts flag for this query template to set.
     */
    public void setInheritCharts(boolean newInheritCharts) {
        inheritCharts = newInheritCharts;
    }
    /** Does this query template inherit its chart information from the limit data set?
     * @return Returns The inheritCharts flag for this query template.
     */
    public boolean isInheritCharts() {
        fetchDetailsExt();
        return inheritCharts;
    }
	public int getInheritedChartDesignId() {
		return getParentStatSetup().getSetupId();
	}
	public boolean isInheritChartDesignId(){
		fetchDetailsExt();
		return chartDesignId < 0;
	}
	public void setInheritChartDesignId(boolean inherit){
		// Switching to own seeds the id with the folder's current setup id.
		chartDesignId = (inherit ? -1 : getInheritedChartDesignId());
	}

	/**
	 * @param newChartSetupBlob The chartSetupBlob for this query template to set.
	 */
	private void setSpcChartSetup(byte[] newChartSetupBlob) {
	    // The blob is decoded with the parent limit data set's exkey and dakey names, so the
	    // parent must be resolvable at this point.
	    DataLDS dataLds = getParentLds();
		spcChartSetup = SpcChartSetup.getJavaObjectFrom(newChartSetupBlob, SpaceProperties.getBasicChartProperties(), 
		        dataLds.getExkeyNames(), dataLds.getDakeyNames());
	}
	private byte[] getOwnSpcChartSetupBlob() {
		// An empty blob is sent when the setup is inherited.
		return ((spcChartSetup != null) ? spcChartSetup.getBytesArray() : new byte[]{});
	}
	/**
	 * @return a copy of the own SPC chart setup, or the inherited one if there is no own setup
	 */
	public SpcChartSetup getSpcChartSetup() {
		if (isInheritSpcChartSetup()) {
			return getInheritedSpcChartSetup();
		}
		// return a copy of the SpcChartSetup:
		return spcChartSetup.clone();
	}

	/**
	 * @param aSetup the aSetup to set
	 */
	public void setSpcChartSetup(SpcChartSetup aSetup) {
		spcChartSetup = aSetup;
	}
	
	/**
     * @return the inherited SPC Chart Setup
     */
    public SpcChartSetup getInheritedSpcChartSetup() {
        return getParentLdsFolder().getSpcChartSetup();
    }

	/**
	 * @return the isInheritSpcChartSetup
	 */
	public boolean isInheritSpcChartSetup() {
		fetchDetailsExt();
		return spcChartSetup == null;  // if no own object, we're inheriting
	}
	public ICamTableEntry getTableEntryPrototype() {
		DataQueriesNode dqn = new DataQueriesNode();
		dqn.setParent(this);
		return dqn;
	}
	
	
	public PasteAttributesInfo[] getPasteableAttributes() {
		return PASTEABLE_ATTRIBUTES_INFO;
	}

	/**
	 * Assumes that this is the target query template we're pasting attributes to
	 * and <code>template</code> is the source.
	 * @see com.talriro.space.data.DataObject#acceptAttributesFrom(com.talriro.navigator.hierarchy.IHierarchy)
	 */
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
		if (template instanceof DataQueryTemplate) {
			return super.acceptAttributesFrom(template);
		}
		return childrenAcceptAttributesFrom(template);
	}
	
	private boolean childrenAcceptAttributesFrom(IHierarchy template)
			throws Exception {
		// Children that accept the source are remembered here. canChildrenPaste and
		// doChildrenPaste act only on this list, so acceptAttributesFrom must run before them.
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();
		DataObject datObj;
		boolean accept = false;
		for (int i = 0; i < ch.size(); i++) {
			datObj = ch.get(i);
			if (datObj.acceptAttributesFrom(template)) {
				childrenForPasteAttr.add(datObj);
				accept = true;
			}
		}
		return accept;
	}
	
	/**
	 * For this query template we can call the general paste method or it's children's.
	 * We decide depending on what the paste source is -  a query template or something else.
	 */
	public VetoDescription canPaste(	IPasteAttributes template,
								   		String[] attributes,
								   		Hashtable<String,Object> mementoHolder,
								   		Component parentComponent
								   		) throws Exception {
		if (template instanceof DataQueryTemplate) {
			return canThisPaste(template, attributes, mementoHolder, parentComponent);
		}
		return canChildrenPaste(template, attributes, mementoHolder, parentComponent);
	}
	
	private VetoDescription canThisPaste(	IPasteAttributes template,
									   		String[] attributes,
									   		Hashtable<String,Object> mementoHolder,
									   		Component parentComponent
									   		) throws UserException {
		DataQueryTemplate source = null;
		fetchDetailsExt();
		boolean error = false;
		String errorMessage = null;
		IHierarchy obj = ((DataObject) template).getRealObject();
		if (!(obj instanceof DataQueryTemplate)) {
			return new PasteAttributesErrorEntry(getId(), getName(), PasteAttributesErrorMessages.TEMPLATE_MISSMATCH);
		}
		source = (DataQueryTemplate)obj;
		source.fetchDetailsExt();
		// The checks run in order, and only the first failure is reported.
		if (!error && getId() == source.getId()) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
		}
		if (!error && !isWriteAllowed()) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
		}
		// Every requested attribute name must appear in PASTEABLE_ATTRIBUTES, otherwise the paste
		// is vetoed.
		if (!error && !Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(Arrays.asList(attributes))) {
			error = true;
			errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
		}
		if (!error) {
			// The binarySearch calls below need a sorted array. This sorts the caller's array in
			// place.
			Arrays.sort(attributes);
		}
		// A key that has excluded values in the source must not land on a target entry that has
		// only a filter. doThisPaste relies on this, because it overwrites such slots.
		if (!error && Arrays.binarySearch(attributes, EXCLUDE_VALUE_LIST)>=0) {
			for (int i = 0; i < exkeyArray.length && !error; i++) {
				if (source.exkeyArray[i] != null && source.exkeyArray[i].isExcludeAvail()) {
					if (exkeyArray[i] != null && !exkeyArray[i].isExcludeAvail()) {
						error = true;
						errorMessage = PasteAttributesErrorMessages.EXCLUDED_KEY_IS_FILTER;
					}
				}
			}
		}
		
		// Both the owner change and the division change are checked against the source's division.
		if (!error && Arrays.binarySearch(attributes, SECURITY)>=0) {
			if (!getOwner().equals(source.getOwner())) {
				if (!isOwnerChangeAllowed(source.getDivision())) {
					error = true;
					errorMessage = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;					
				}
			}
			if (!error && !getDivision().equals(source.getDivision())) {
				if (!isDivisionChangeAllowed(source.getDivision())) {
					error = true;
					errorMessage = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;					
				}				
			}
		}
	
		return error?new PasteAttributesErrorEntry(getId(), getName(), errorMessage):null;
	}
	
	private VetoDescription canChildrenPaste(	IPasteAttributes template,
	   											String[] attributes,
	   											Hashtable<String,Object> mementoHolder,
	   											Component parentComponent
	   											) throws Exception {
		DataObject dataObj;
		VetoDescription vd = null;
		VetoDescription lastVd = null;
		VetoDescription currVd = null;
		Iterator<DataObject> iterator = childrenForPasteAttr.iterator();
		while (iterator.hasNext()) {
			dataObj = iterator.next();
			if ((currVd = dataObj.canPaste(template, attributes, mementoHolder, parentComponent)) != null) {
				if (vd == null) {
					vd = currVd;
					// Walks to the tail, because a child's veto may already be a chain.
					for (lastVd = vd; lastVd != null && lastVd.getNext() != null; lastVd = lastVd.getNext()) {
					}
				} else if (lastVd != null) {
					lastVd.setNext(currVd);
					for (; lastVd != null && lastVd.getNext() != null; lastVd = lastVd.getNext()) {
					}
				}
				// A canceled child veto marks the whole chain canceled, and the remaining children
				// are not asked.
				if (currVd.isCanceled()) {
					vd.setCanceled(true);
					break;
				}
			}
		}
		return vd;
	}
	
	public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
		if (template instanceof DataQueryTemplate) {
			doThisPaste(template, attributes, revComment, mementoHolder);
		} else {
			doChildrenPaste(template, attributes, revComment, mementoHolder);
		}
	}
	
	private void doThisPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
		DataQueryTemplate source = (DataQueryTemplate)((DataObject)template).getRealObject();
		Arrays.sort(attributes);
		if (Arrays.binarySearch(attributes, EXCLUDE_VALUE_LIST)>=0) {
			// the excluded info must be exactly the same:
			for (int i = 0; i < exkeyArray.length; i++) {
				// Target slots with excludes are dropped, then the source's slots with excludes
				// are copied in. canThisPaste ensures that no target filter-only entry sits where
				// a source exclude goes.
				if (exkeyArray[i] != null && exkeyArray[i].isExcludeAvail()) {
					exkeyArray[i] = null;
				}
				if (source.exkeyArray[i] != null && source.exkeyArray[i].isExcludeAvail()) {
					exkeyArray[i] = source.exkeyArray[i].clone();
				}
			}
		}
		if (Arrays.binarySearch(attributes, SAMPLE_COUNT)>=0) {
			sampleCount = source.sampleCount;
		}
		if (Arrays.binarySearch(attributes, SETTINGS)>=0) {
			defaultMatchDefId = source.defaultMatchDefId;
			matchModeFlag = source.matchModeFlag;
		}
		if (Arrays.binarySearch(attributes, CHARTS_AND_DISPLAY_RULES)>=0) {
			inheritCharts = source.inheritCharts;
			charts.clear();
			for (int i = 0; i < source.charts.size(); i++) {
				charts.add(source.charts.get(i).clone());
			}
		}
		if (Arrays.binarySearch(attributes, VISUAL_SETUP)>=0) {
			spcChartSetup = source.getSpcChartSetup();
		}
		if (Arrays.binarySearch(attributes, STATISTICAL_SETUP)>=0) {
			boolean sourceInherits = source.chartDesignId == -1;
			boolean targetInherits = chartDesignId == -1;
			int updateMode = -1;

			// copy the source's design but keep this object's setup id
			refChartDesign = source.refChartDesign.clone();
			// The design content comes from the source, but the setup id stays the target's, which
			// is -1 if the target inherits.
			refChartDesign.setSetupId(chartDesignId);

			if (targetInherits) {
				if (sourceInherits) { // own and new inherit
					updateMode = 3;
				} else { // own inherit but new own
					updateMode = 1;
				}
			} else { // own but new inherits
				if (sourceInherits) {
					updateMode = 2;					
				} else { // both have own
					updateMode = 0;
				}
			}
			setChartDesignUpdateMode(updateMode);

			// chartDesignId changes only when exactly one side inherits. setDetails then resolves
			// the stored id from the update mode. Example: a target with own id 42 and a source
			// that inherits give chartDesignId -1 and mode 2.
			if (sourceInherits != targetInherits){
				chartDesignId = source.chartDesignId;
			}
		}
		
		if (Arrays.binarySearch(attributes, SECURITY)>=0) {
			setOwner(new User(source.getOwner()));
			setDivision(new Division(source.getDivision()));
		}
		// Stores all pasted attributes in one call and refreshes the navigator node.
		update();
	}
	
	private void doChildrenPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
		DataObject dataObj;
		for (int i = 0; i < childrenForPasteAttr.size(); i++) {
			dataObj = childrenForPasteAttr.get(i);
			dataObj.doPaste(template, attributes, revComment, mementoHolder);
		}
	}
	
	public boolean isCopyable() {
		return true;
	}
	public boolean isPasteable() {
		return false;
	}
	public void setBookmark(IHierarchy theParent, Hashtable<String,IHierarchy> mementoHolder) throws UserException {
		new BmDataQueryTemplate(getId()).insertBookmark(this, theParent, mementoHolder);
	}
	
	/**
	 * @param ex
	 * @param exKeys
	 * @return true, if both vectors exkeys, filters and excludes matches
	 */
	public static boolean matchCKC(DataExkeyValueExclude[] ex, List<? extends DataCKCkey> exKeys) {
		String qtFilter = null;
		String ckcFilter = null;
		boolean ckcFilterStar = false;
		boolean qtFilterStar = false;
		// Slots 1..20 are compared. A key missing on the CKC side counts as an empty filter.
		for (int i = 1; i < 21; i++) {
			qtFilter="";
			ckcFilter="";
			List<String> excluded = null;
			for (int j = 0; j < exKeys.size(); j++) {
				if (((DataCKCkey)exKeys.get(j)).getId() == i) {
					ckcFilter = ((DataCKCkey)exKeys.get(j)).getFilter();
					break;
				}
			}
			ckcFilterStar = "*".equals(ckcFilter);
			if (ex[i] != null && ex[i].isFilterAvail()) {
				qtFilter = ex[i].getFilter();
			}
			qtFilterStar = "*".equals(qtFilter);

			// Rules: a specific CKC filter needs a QT filter. A specific QT filter needs the
			// identical CKC filter. "*" on the QT side accepts any CKC filter, including none.
			// Examples: QT "L1" with CKC "L1" passes, QT "" with CKC "L1" fails, QT "L1" with CKC
			// "*" fails, QT "*" with CKC "" passes.
			if (0 < qtFilter.length()+ckcFilter.length()) {
			    if (ckcFilter.length() != 0 && !ckcFilterStar && qtFilter.length()==0) {
			        return false;
				    }
				if (!qtFilterStar && qtFilter.length() > 0) {
				    if (ckcFilterStar || ckcFilter.length() <= 0) {
				        return false;
					    }
					if (!qtFilter.equals(ckcFilter)) {
				        return false;
					    }
				}
			}
			// With QT "*" and a specific CKC filter, the pair still fails if WildCard.match of the
			// CKC filter against any comma-separated excluded value succeeds.
			if (ckcFilter.length() != 0 && !ckcFilterStar && qtFilterStar) {
		        // exclude-check:
				if (ex[i] != null && ex[i].isExcludeAvail()) {
					excluded = ex[i].getExcludedValues();
			    }
				if (excluded != null) {
				    for (int j = 0; j < excluded.size(); j++) {
                        StringTokenizer st = new StringTokenizer(excluded.get(j), ",");  // NOTRANS
					    while (st.hasMoreTokens()) {
					        if (WildCard.match(ckcFilter, st.nextToken())) {
					            return false;
						        }
					    }
					}
			    }
		    }
		}
		return true;
    }
}
