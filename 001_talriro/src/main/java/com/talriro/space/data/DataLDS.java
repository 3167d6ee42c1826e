/*
 * Holds the full configuration of one LDS and moves it to and from the application server:
 * extractor and data keys, chart display and SPC chart setup, prerun and mail template choices,
 * cleanup retention values, routing entries and dashboard parameters. fetchDetails fills every
 * field from one w_lds_gdt4 call and then marks the details cached. insert and update both go
 * through setDetails, which first inserts or resolves the reference chart design, then sends all
 * fields in one w_lds_sdt2 call. getChildren builds three fixed nodes plus the folder tree
 * returned by getChildFolders, and the folder lookups below walk that cached tree. compare turns
 * field differences into change-legend codes for revisioning.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.common.IDashboardParams;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.AutostartPrerun;
import com.talriro.space.core.CLInPrerun;
import com.talriro.space.core.Ch;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SendPrerunMail;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringInt;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public class DataLDS
extends SPACEDefaultRevs
{
    /**
     * Shared logger for every instance; the catch blocks below use it to warn or log errors before
     * returning null or a fallback value.
     */
    private static Logger log4j =
    	Logger.getLogger(DataLDS.class);

    // instance variables
    private List<DataLDSExKey>           exKeys   = new CamVector();
    /**
     * Ordered data keys; getKey finds them by the absolute value of a non-positive id, and
     * getAllSARs negates their ids.
     */
    private List<DataLDSDatKey>          datKeys  = new CamVector();

    // Chart panel
    private short                        tsgDisplayMode = 1;
    private short                        extSampleWindow = 20;
    /**
     * Unlike the key and cleanup getters, this chart field and its neighbours are read directly by
     * their getters, with no lazy fetch first.
     */
    private short                        extChartSamples = 20;   // No of displayed samples in the chart
    /**
     * An int where its sibling sample counts are shorts, matching the IntHolder used for it in
     * fetchDetails.
     */
    private int                          samplesOffline = 20;
    private short                        extClMode   = 1;
    private short                        extSpecMode = 0;
    /**
     * Initialised from the float literal 3f, which widens exactly to 3.0.
     */
    private double                       acceptFactor = 3f;
    /**
     * Filled from the reference chart design during setDetails; when the server returns -1,
     * fetchDetails loads no reference design.
     */
    private int                          chartDesignId = 0;
    /**
     * Sent to and read from the server as "Y" or "N" letters.
     */
    private boolean                      storeUnassigned;

    /**
     * Stays null until fetchDetails finds a chart design id other than -1, or until a caller sets
     * it.
     */
    private DataSpaceStatSetup           refChartDesign;
    private List<DataChartSetup>         charts = new CamVector();
    /**
     * Serialised with getBytesArray for the server blob and rebuilt with the LDS key names when
     * read.
     */
    private SpcChartSetup				 spcChartSetup;
    
    // Mail Report panel
    private short cleanupSelectDays  = 30;
    private short cleanupRaw         = 90;
    private short cleanupSample      = 180;
    /**
     * An int rather than a short, so it can hold values up to
     * CLEAN_UP_RESTRICT_SAMPLE_SELECT_TO_MAX (Integer.MAX_VALUE).
     */
    private int   cleanupSmpSel      = 10000;
    private short cleanupSmpSlice    = 1000;
    private short cleanupReport      = 360;
    private short cleanupRepSlice    = 1000;
    private short cleanupUnassigned  = 10;
    /**
     * A letter flag, not a boolean, and compare checks it with equals; the default "N" equals
     * CLEAN_UP_ONLYARCHIVED_DEFAULT.
     */
    private String cleanupOnlyArchived = "N"; 
    private String cleanupOnlyArchivedRep = "N"; 
    private String email = "";
    /**
     * setAutostartPrerun and setDisablePrerun keep this false whenever disablePrerun is true.
     */
    private boolean     autostartPrerun=true;
    /**
     * Stored as an enum but exposed through boolean accessors, and sent as a Y/N letter.
     */
    private CLInPrerun  clInPrerun=CLInPrerun.NO;
    private short       prerunLength=20;
    private boolean     sendPrerunMail=false;
    private boolean     disablePrerun=false;
    /**
     * Template lists loaded lazily from the server; null means not loaded yet, and once filled
     * they are never reloaded by the code here.
     */
    private List<MailTemplate>             availablePrerunTemplates     ,
                                    availableViolTemplates                          ,
                                    availableCollIntervalExpiredTemplates ,
                                    availableCalcParameterTemplates;
    /**
     * Ids of the chosen mail templates; setDetails sends all three (prerun, violation, calculated
     * parameter).
     */
    private int prerunTemplate=0;
    private int violTemplate=0;
    private int calcParamTemplate=0;
    
    /**
     * Number of digits, sent and read as a short.
     */
    private short                   digits = 6;

    /**
     * Routing entries, protected rather than private; setDetails sends each entry's number and
     * address in list order.
     */
    protected List<DataRouting>	routing = new CamVector();
    /**
     * Sent to the server as the enum's letter and rebuilt with AutocreateCkc.getValueOf.
     */
    private AutocreateCkc autocreateCkc = AutocreateCkc.NO;

    // Class constants
    public static final Permission CHANGE_KEY_PERMISSION      	= new Permission( "Change Key");
    public static final Permission PASTE_ATTRIBUTE_PERMISSION	= new Permission( "Paste Attributes");

    /**
     * Type names passed to i_templates to choose which list of mail templates the server returns.
     */
    private static final String   TEMPLATE_TYPE_PRERUN    = "PRERUN";
    private static final String   TEMPLATE_TYPE_VIOLATION = "VIOLATION";
    private static final String   TEMPLATE_TYPE_COLL_INTERVAL_EXPIRED = "COLL_INTERVAL_EXPIRED";
    private static final String   TEMPLATE_CALCULATED_PARAMETER = "CALC_PARAM";

    /**
     * Bounds and defaults for the cleanup fields; the setters in this class do not apply them.
     */
    public static final int  CLEAN_UP_SELECT_RESTRICTION_MIN           =     1;
    public static final int  CLEAN_UP_SELECT_RESTRICTION_MAX           =   300;
    public static final int  CLEAN_UP_SELECT_RESTRICTION_DEFAULT       =    30;

    public static final int  CLEAN_UP_KEEP_SAMPLES_MIN                 =    30;
    public static final int  CLEAN_UP_KEEP_SAMPLES_MAX                 = 32767;
    public static final int  CLEAN_UP_KEEP_SAMPLES_DEFAULT             =   180;

    public static final int  CLEAN_UP_KEEP_RAW_VALUES_MIN              =    30;
    public static final int  CLEAN_UP_KEEP_RAW_VALUES_MAX              = 32767;
    public static final int  CLEAN_UP_KEEP_RAW_VALUES_DEFAULT          =    90;

    public static final int  CLEAN_UP_KEEP_EXCLUDED_SAMPLES_MIN        =     7;
    public static final int  CLEAN_UP_KEEP_EXCLUDED_SAMPLES_MAX        =   180;
    public static final int  CLEAN_UP_KEEP_EXCLUDED_SAMPLES_DEFAULT    =    10;

    public static final int  CLEAN_UP_SAMPLE_DELETE_SLICE_MIN          =     1;
    public static final int  CLEAN_UP_SAMPLE_DELETE_SLICE_MAX          = 32767;
    public static final int  CLEAN_UP_SAMPLE_DELETE_SLICE_DEFAULT      =  1000;

    public static final int  CLEAN_UP_RESTRICT_SAMPLE_SELECT_TO_MIN    =             1;
    /**
     * The upper bound equals Integer.MAX_VALUE because the matching field cleanupSmpSel is an int.
     */
    public static final int  CLEAN_UP_RESTRICT_SAMPLE_SELECT_TO_MAX    =  Integer.MAX_VALUE;
    public static final int  CLEAN_UP_RESTRICT_SAMPLE_SELECT_TO_DEFAULT=         10000;

    public static final int  CLEAN_UP_KEEP_REPORT_RESULTS_MIN          =    30;
    public static final int  CLEAN_UP_KEEP_REPORT_RESULTS_MAX          = 32767;
    public static final int  CLEAN_UP_KEEP_REPORT_RESULTS_DEFAULT      =   360;

    public static final int  CLEAN_UP_REPORT_DELETE_SLICE_MIN          =     1;
    public static final int  CLEAN_UP_REPORT_DELETE_SLICE_MAX          = 32767;
    public static final int  CLEAN_UP_REPORT_DELETE_SLICE_DEFAULT      =  1000;

    public static final String CLEAN_UP_ONLYARCHIVED_DEFAULT           =   "N";

    /**
     * to indicate that one wants all child folders in getChildFolders
     */
    public static final int ALL_CHILD_FOLDERS = -2;

    /** Indicates the folder types */
    public static final int FOLDER_TYPE_LDS          = 1;
    public static final int FOLDER_TYPE_EVENT        = 2;
    public static final int FOLDER_TYPE_ORGANIZATIONAL = 3;

    /**
     * Static cache, keyed by LDS id and shared by all instances, filled by
     * getInitialChannelNameExkeys; no code here clears or refreshes an entry.
     */
    private static Map<Integer, short[]> initialChannelNameExkeys = new HashMap<Integer, short[]>();
    
    /**
     * Default constructor.
     */
    public DataLDS() {
        // An empty label is used when none is given.
        this( "");
    }

    /**
     * Constructor for a new lds or search.
     * @param pLabel the label
     */
    public DataLDS( String pLabel) {
        // The label is passed to the superclass and also assigned to the inherited label field.
        super( pLabel);
        label = pLabel;
    }
    
    /**
     * Get the class identifier.
     * @return the class identifier
     */
    @Override
	public String getClassIdent() {
        // Also forms the permission object name, so "SPACE_" + this yields "SPACE_DataLDS".
        return "DataLDS";
    }
    
   /**
    * Get the (localized) class descriptor.
    * @return the (localized) class descriptor
    */
public String getClassLabel() {
       return ClassIdentifiers.CLASS_DESC_DATA_LDS;
   }

    /**
     * Get the permission depending object.
     * @return the permission object of this class
     */
    @Override
	public PermissionObject getPermissionObject() {
        // A new permission object is built on each call; it combines read, write, delete and
        // create-children with the two LDS-specific permissions.
        return new PermissionObject(
                "SPACE_" + getClassIdent(),
                new Permission[] {
                    PermissionAdapter.READ_PERMISSION,
                    PermissionAdapter.WRITE_PERMISSION,
                    PermissionAdapter.DELETE_PERMISSION,
                    PermissionAdapter.CREATE_CHILDREN_PERMISSION,
                    CHANGE_KEY_PERMISSION,
                    PASTE_ATTRIBUTE_PERMISSION
                }
            );
    }
    
    /**
     * Get the SPACE change legend.
     * 
     * @return the SPACE Change Legend
     */
    @Override
	public String[][] getLegend() {
    	// Legend rows come from DataLDSChangeLegend, the same class getChangeIds uses to map
    	// labels to ids.
    	return DataLDSChangeLegend.getLegend();
    }

    /**
     * Get the revisions information.
     * @return the revisions
     * @exception UserException 
     */
    @Override
	public IRevision[] getRevisions() throws UserException {
    	// The revision list is asked from the server by object type TYPE_LDS and this LDS id.
    	return call_i_revisions(TYPE_LDS, getId(), 0);
    }
    
	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getParentRevisions()
	 * @return IRevision[] the list of the elements' revisions
	 */
	@Override
	public IRevision[] getParentRevisions() {
		// This class offers no parent revisions, which matches isParentRevisionsSupported
		// returning false.
		return null;
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#isParentRevisionsSupported()
	 * @return boolean
	 */
	@Override
	public boolean isParentRevisionsSupported() {
		return false;
	}

	/**********************
	 * Description:         Compare the current (this) object with rev
	 *                      and returns the changes (empty if the
	 *                      objects are equal).
	 **********************/
	@Override
	public String[] compare( IHierarchy rev) {
		// rev must be a DataLDS, or the cast throws ClassCastException.
		DataLDS    revLDS = (DataLDS)rev;
		// Legend codes are collected in a fixed order: NA, SET, K, R, CH, SS, EM, each at most
		// once.
		Vector   tmpChanges = new Vector();

	//    N - name of the LDS has changed
		if( ! this.getName().equals( revLDS.getName()))
		    tmpChanges.add(SPACEChangeLegendUtils.NA);

		// A single SET code stands for any difference among these settings; other fields such as
		// extChartSamples, prerun length, digits, prerunTemplate and the numeric cleanup values
		// are not part of this test.
		if (this.getExtSampleWindow() != revLDS.getExtSampleWindow() ||
			this.getExtClMode() != revLDS.getExtClMode() ||
			this.getExtSpecMode() != revLDS.getExtSpecMode() ||
			this.getTsgDisplayMode() != revLDS.getTsgDisplayMode() ||
			this.getAcceptFactor() != revLDS.getAcceptFactor() ||
			!this.getAutocreateCKC().equals(revLDS.getAutocreateCKC()) ||
			this.getStoreUnassigned() != revLDS.getStoreUnassigned() ||
			!this.getCleanupOnlyArchived().equals(revLDS.getCleanupOnlyArchived()) ||
			!this.getCleanupOnlyArchivedRep().equals(revLDS.getCleanupOnlyArchivedRep()) ||
			this.getCalcParamTemplate()!=revLDS.getCalcParamTemplate()||
			this.getViolTemplate()!=revLDS.getViolTemplate()
		){
			// Added once, however many of the settings above differ.
			tmpChanges.add(SPACEChangeLegendUtils.SET);
		}

	// K - there has been a change of a key

		List<DataLDSExKey> v1 = this.getExKeys();
		List<DataLDSExKey> v2 = revLDS.getExKeys();

		boolean keysChanged=false;
		// If either key list differs by List.equals, K is set at once; otherwise equal lists imply
		// equal sizes, so the index loops below never go past v2 or v4.
		if( !v1.equals(  v2) || !this.getDatKeys().equals( revLDS.getDatKeys())){
			// the key lists differ
			keysChanged=true;
		}else{
			// Shared index for both name-comparison loops below.
			int i;
			// compare Keynames
			for( i = 0; i < v1.size(); i++) {
				DataLDSExKey ek1 = v1.get( i);
				DataLDSExKey ek2 = v2.get( i);
			
				// Name and reference-only flag are compared explicitly, so K is still set when
				// these differ even though the lists compared equal.
				if( !ek1.getName().equals ( ek2.getName()) ||
				    !ek1.getReferenceOnly().equals(ek2.getReferenceOnly())
				  )
				{
					// key name has changed
				    keysChanged=true;
					break;
				}
			}
			// Data keys are checked only when no extractor key difference was found, since K is
			// added at most once.
			if (!keysChanged){
				List<DataLDSDatKey> v3 = this.getDatKeys();
				List<DataLDSDatKey> v4 = revLDS.getDatKeys();
				// Only the data key names are compared here; data keys have no reference-only
				// flag.
				for( i = 0; i < v3.size(); i++) {
					DataLDSDatKey dk1 = v3.get( i);
					DataLDSDatKey dk2 = v4.get( i);
					if( !dk1.getName().equals ( dk2.getName())) {
						// key name has changed
						keysChanged=true;
						break;
					}
				}
			}
		}
		// One K entry covers any mix of key list and key name differences.
		if (keysChanged){
			tmpChanges.add(SPACEChangeLegendUtils.K);		
		}
		
		// compare the routings
		if(!this.getRouting().equals(revLDS.getRouting())){
			// Routing lists are compared with List.equals, which depends on DataRouting.equals
			// element by element.
			tmpChanges.add(SPACEChangeLegendUtils.R) ;
		}
	// CH - one or more charts have been changed or added
		if( ! this.getCharts().equals( revLDS.getCharts()))
		    tmpChanges.add(SPACEChangeLegendUtils.CH);

	// SS - the reference chart config has been modified
		if( ! this.getRefChartDesign().equals( revLDS.getRefChartDesign()))
		    tmpChanges.add(SPACEChangeLegendUtils.SS);
		
	// EM - the recipient list has changed
		if( ! this.getEmail().equals( revLDS.getEmail()))
			tmpChanges.add(SPACEChangeLegendUtils.EM);

	// RE - array to String[]
		String[] changes = new String[tmpChanges.size()];

		// When nothing differs, the result is an empty array, not null.
		tmpChanges.toArray( changes);
		return changes;
	}

	/**********************
	 * Description:         Map the change labels to their ids.
	 **********************/
	@Override
	public short[] getChangeIds( String[] changes) {
		// Ids come out in the same order as the labels, so changes[i] maps to changeIds[i].
		short[] changeIds = new short[changes.length];

		for( int i = 0; i < changes.length; i++)
		    changeIds[i] = DataLDSChangeLegend.getIdFor( changes[i]);
		
		return changeIds;
	}

    /**
     * Update an LDS on the server.
     * @exception UserException 
     */
    @Override
	public void update() throws UserException {
        // Flag 1 selects the update path of setDetails, which resolves the chart design id instead
        // of inserting a new design.
        setDetails( (short) 1);
    }

    /**
     * Insert a new LDS on the server.
     * @exception UserException 
     */
    @Override
	public void insert() throws UserException {
        // Flag 0 selects the insert path, which inserts the reference chart design first and
        // afterwards sets the created date from the server timestamp.
        setDetails( (short) 0);
    }

    /**
     * @see com.talriro.navigator.hierarchy.IHierarchy#update(IHierarchy)
     */
	public void update( IHierarchy clone) throws UserException {
    	// clone must be a DataLDS. Only the scalar settings below are copied; this object's keys,
    	// charts, routing, cleanup values, template ids, store-unassigned and dashboard stay as
    	// they are, and update() then sends all of them together.
    	DataLDS lds = (DataLDS)clone;
    	// copy the fields of the clone
		this.setId( lds.getId());
		this.setTsgDisplayMode(lds.getTsgDisplayMode());
		this.setExtSampleWindow(lds.getExtSampleWindow());
		this.setExtChartSamples(lds.getExtChartSamples ());
		this.setExtClMode(lds.getExtClMode());
		this.setExtSpecMode(lds.getExtSpecMode());
		this.setAcceptFactor(lds.getAcceptFactor());
		this.setChartDesignId(lds.getChartDesignId());
		// The source's blob is rebuilt into a setup using this object's extractor and data key
		// names, not the source's.
		this.setSpcChartSetup(lds.getChartSetupBlob().clone());

		this.setClInPrerun(lds.isClInPrerun()); 
		this.setEmail(lds.getEmail());
		this.setPrerunLength(lds.getPrerunLength());
		this.setSendPrerunMail(lds.isSendPrerunMail());
		// setAutostartPrerun uses this object's disablePrerun, which is not copied, so a disabled
		// prerun here still forces autostart to false.
		this.setAutostartPrerun(lds.isAutostartPrerun());

		this.setAuthor(lds.getAuthor());
		this.setCreated(lds.getCreated());
		// The copied updated time matters because setDetails sends it as the timestamp and then
		// replaces it with the value the server returns.
		this.setUpdated(lds.getUpdated());
		this.setUpdatedBy(lds.getUpdatedBy());
		this.setDigits(lds.getDigits());
		this.setAutocreateCKC(lds.getAutocreateCKC());		
		
		this.setOwner(lds.getOwner());
		this.setName(lds.getName());
		this.setDescription(lds.getDescription());
		this.setDivision(lds.getDivision());

		// write the changes to the server
		this.update();
    }

    /**
     * Make a clone of me.
     * @see com.talriro.navigator.hierarchy.IHierarchy#clone()
     * @return Object a clone
     */
    @Override
	public DataLDS clone() {
    	// super.clone gives a shallow copy, so the mutable members are replaced below with new
    	// lists whose elements are each copied with their own clone().
    	DataLDS dataLDS = (DataLDS )super.clone();
    	// The parent is set explicitly on the copy.
    	dataLDS.setParent( this.getParent());
    	
		// clone() spcChartSetup, refChartSetup, charts, routing, exKeys and datKeys too
    	// when the SpcChartSetup is null init a new object
    	dataLDS.spcChartSetup	 	= (this.spcChartSetup != null) ?  this.spcChartSetup.clone() : this.getNewSpcChartSetup();
    	// A null reference design stays null on the clone.
    	dataLDS.refChartDesign	 	= (this.refChartDesign == null) ? null : this.refChartDesign.clone();

    	// Each list is copied into a new CamVector so that adding or removing entries on the clone
    	// leaves this object's lists untouched.
    	List<DataChartSetup> org = this.getCharts(); 
    	List<DataChartSetup> copy = new CamVector(org.size());
    	for (int i = 0; i < org.size(); i++) copy.add(org.get(i).clone());
    	dataLDS.setCharts(copy);

    	List<DataRouting> orgro = this.getRouting();
    	List<DataRouting> copyro = new CamVector(orgro.size());
    	for (int i = 0; i < orgro.size(); i++) copyro.add((DataRouting)orgro.get(i).clone());
    	dataLDS.setRouting(copyro);

    	List<DataLDSExKey> orgex = this.getExKeys();
    	List<DataLDSExKey> copyex = new CamVector(orgex.size());
    	for (int i = 0; i < orgex.size(); i++) copyex.add((DataLDSExKey)orgex.get(i).clone());
    	dataLDS.setExKeys(copyex);

    	List<DataLDSDatKey> orgda = this.getDatKeys();
    	List<DataLDSDatKey> copyda = new CamVector(org.size());
    	for (int i = 0; i < orgda.size(); i++) copyda.add((DataLDSDatKey)orgda.get(i).clone());
    	dataLDS.setDatKeys(copyda);

    	// setDashboard builds a new DataDashboard from the values, so the clone does not share
    	// this object's dashboard instance.
    	dataLDS.setDashboard(this.dashboard);
     
    	// Copying the cached flag means fetchDetails on the clone returns early when this object
    	// was already loaded, so the copied values are not reloaded from the server.
    	dataLDS.setDetailsCached( this.isDetailsCached());
    	
    	return dataLDS;
    }

    /**
     * Get a vector of all children prototypes.
     * @return an array of prototypes
     */
    @Override
	public List<DataObject> getChildPrototypes() {
        // Two prototypes are returned in a fixed order, an LDS folder then an organizational
        // folder, both owned and authored by the current user and placed in this LDS's division.
        List<DataObject> v =
            new ArrayList<DataObject>();

        // The prototype folder starts with an empty name.
        DataLdsFolder folder = new DataLdsFolder( "");
        folder.setParent( this);
        folder.setAuthor( getCurrentUser().getLoginName());
        folder.setUpdated( new Date());
        folder.setUpdatedBy( getCurrentUser().getLoginName());
        folder.setOwner(getCurrentUser());
        folder.setDivision(getDivision());
        // Marked detail-cached because the prototype has no server record to load.
        folder.setDetailsCached(true);
        v.add( folder);

		DataOrganizationalFolder orgFolder = new DataOrganizationalFolder();
		orgFolder.setParent(this);
		orgFolder.setAuthor( getCurrentUser().getLoginName());
		orgFolder.setUpdated( new Date());
		orgFolder.setUpdatedBy( getCurrentUser().getLoginName());
		orgFolder.setOwner(getCurrentUser());
		orgFolder.setDivision(getDivision());
		// Marked detail-cached for the same reason as the LDS folder prototype.
		orgFolder.setDetailsCached(true);
		v.add(orgFolder);

        return v;
    }

    /**
     * Get a vector of all children.
     * @return vector containing the children
     * @exception UserException 
     */
    @Override
	public List<DataObject> getChildren() throws UserException {
		// Once cached, the same list instance is returned with no server call.
		if( isChildrenCached())
		    return children;
		
		// The shared children list is cleared and refilled in place.
		children.clear();

		// Add exclusion list
		DataILDSExclude excludeList = new DataILDSExclude( ClassIdentifiers.CLASS_DESC_DATA_ILDS_EXCLUDE);
		excludeList.setParent( this);
		excludeList.setOwner( getOwner());
		excludeList.setDivision( getDivision());
		children.add( excludeList);

        // Add scheduled/automatic data search definition list
        DataSearchesDefsNode searchList = new DataSearchesDefsNode( ClassIdentifiers.CLASS_DESC_DATA_SEARCH_DEFS_NODE);
        searchList.setParent(this);
        searchList.setOwner(getOwner());
        searchList.setDivision(getDivision());
        // The search definitions node is shown only to users allowed to read it.
        if (searchList.isReadAllowed()) {
            children.add(searchList);
        }

        // Add scheduled/automatic matching definition list
        DataMatchingDefsNode matchingList = new DataMatchingDefsNode( ClassIdentifiers.CLASS_DESC_DATA_MATCHING_DEFS_NODE);
        matchingList.setParent(this);
        matchingList.setOwner(getOwner());
        matchingList.setDivision(getDivision());
        // The matching definitions node is likewise added only when readable, which
        // getMatchDefList relies on when it looks for it.
        if (matchingList.isReadAllowed()) {
            children.add(matchingList);
        }


		// Add contents
		getChildFolders( this);

		 // The cached flag is set only after getChildFolders returns; if it throws, the flag stays
		 // false and the next call clears and rebuilds the list.
		 setChildrenCached(true);

		 return children;
    }

    /**
     * Fetch all children folders of parent
     *  
     * @param parentObj the LDS or organizational folder
     * */
    
	static void getChildFolders(DataObject parentObj) throws UserException {

		// parentObj must be an LDS or an organizational folder, else IllegalArgumentException is
		// thrown.
		boolean parentIsLds = parentObj instanceof DataLDS;
		if (!parentIsLds && !(parentObj instanceof DataOrganizationalFolder)) {
			throw new IllegalArgumentException("Internal Error : " + parentObj);
		}
		// type interface with server functions
		int lds_id = parentObj.getParentLds().getId();
		// An LDS parent asks for every folder (-2); an organizational folder asks only for folders
		// below its own id.
		int parent_folder_id = (parentIsLds) ? ALL_CHILD_FOLDERS : parentObj.getId();
		
        String inp_owner = parentObj.getCurrentUser().getLoginName();
        // Read divisions are gathered separately for LDS folders and organizational folders, and
        // each count is cast to short for the server call.
        int[] readDivisions = new DataLdsFolder().getReadDivisions();
        short perm_num = (short) readDivisions.length;
        int[] inp_perm_domain_id = readDivisions;
        // Add the permission for getting the organizational folders
        readDivisions = new DataOrganizationalFolder().getReadDivisions();
        short perm_num_org = (short) readDivisions.length;
        int[] inp_perm_domain_id_org = readDivisions;
    
        // Output holders that the server fills as parallel arrays, one entry per folder, with the
        // count in folder_num.
        ShortHolder          folder_num               = new ShortHolder();
        long_sequenceHolder  folder_id                = new long_sequenceHolder();
        long_sequenceHolder  folder_id_parent         = new long_sequenceHolder();
        short_sequenceHolder folder_type              = new short_sequenceHolder();
        long_sequenceHolder  perm_domain_id           = new long_sequenceHolder();
        string_sequenceHolder owner                  = new string_sequenceHolder();
        string_sequenceHolder folder_name            = new string_sequenceHolder();
        string_sequenceHolder folder_description     = new string_sequenceHolder();
        string_sequenceHolder mail_addr              = new string_sequenceHolder();
        string_sequenceHolder inherit_mail           = new string_sequenceHolder();
        string_sequenceHolder author                 = new string_sequenceHolder();
        long_sequenceHolder  created                  = new long_sequenceHolder();
        long_sequenceHolder  updated                  = new long_sequenceHolder();
        string_sequenceHolder updated_by             = new string_sequenceHolder();

        // Get the child folders of the LDS from the server
        SpaceServersWrapper.getAppServer().getFunctions().w_ilds_gch(lds_id, parent_folder_id, inp_owner, perm_num, perm_num_org, folder_num,
        		inp_perm_domain_id,
        		inp_perm_domain_id_org,
        		folder_id, folder_id_parent, folder_type, perm_domain_id,
        		owner, folder_name, folder_description, 
                mail_addr, inherit_mail, author, created, updated, updated_by );

        // Two passes: the first builds a folder object per returned row and indexes it by id, the
        // second links each folder to its parent.
        DataObject tmpFolder;
        int i=0;
        TreeMap<Integer, DataObject> map = new TreeMap<Integer, DataObject>();
		for (i = 0; i < folder_num.value; i++) {
			// Type and name
			if (folder_type.value[i] == FOLDER_TYPE_LDS) {
				DataLdsFolder tmpLdsFolder;
				tmpFolder = tmpLdsFolder = new DataLdsFolder(folder_name.value[i]);
				tmpLdsFolder.setEmail(mail_addr.value[i]);
				tmpLdsFolder.setInheritEmail(inherit_mail.value[i].equals(Ch.Y.toString()));
			} else {
				tmpFolder = new DataOrganizationalFolder(folder_name.value[i]);
				// all folders are fetched at once, so the children are already known
				if (parent_folder_id == ALL_CHILD_FOLDERS) {
					tmpFolder.setChildrenCached(true);
				}
			}

			// The id is set before the folder goes into the map under that same id.
			tmpFolder.setId(folder_id.value[i]);

			// other attributes
			tmpFolder.setName(folder_name.value[i]);
			tmpFolder.setDescription(folder_description.value[i]);
			tmpFolder.setOwner(new User(owner.value[i]));
			tmpFolder.setAuthor(author.value[i]);
			// Server times are seconds; multiplying by 1000L turns them into milliseconds in long
			// arithmetic, so 1700000000 seconds does not overflow an int.
			tmpFolder.setCreated(new Date(created.value[i] * 1000L));
			tmpFolder.setUpdated(new Date(updated.value[i] * 1000L));
			tmpFolder.setUpdatedBy(updated_by.value[i]);
			tmpFolder.setDivision(perm_domain_id.value[i]);
			 
			// A repeated folder id would replace the earlier object in the map.
			map.put(folder_id.value[i], tmpFolder);
		}

		// Work variables reused across the linking loop.
		int id = 0;
		DataObject parent=null;
		DataObject fldr=null;
		// only for LDS parent objects and for expanded org folders
		for (i = 0; i < folder_num.value; i++) {
			// retrieve id of parent
			id = folder_id_parent.value[i];
			parent = map.get(id);
			// to be sure that it is an LDS (or organizational) parent object
			if (parentIsLds && (id == -1) || !parentIsLds && parent == null && id == parentObj.getId()) {
				// set new parent
				parent = parentObj;
			}
			// A folder whose parent matches neither case is built but never attached.
			fldr = map.get(folder_id.value[i]);
			if (parent != null)
				parent.addChild(fldr, false);
		}
    }

	/**
	 * This methods returns a list of all the LDS-folders belonging to the lds.
	 * @return the list of the LDS-folders
	 */
	public List<DataLdsFolder> getChildLdsFolders() {

		try {
			// Returns null, not an empty list, when loading the children fails, so callers must
			// check for null.
			List<DataLdsFolder> allLdsFolders = new Vector<DataLdsFolder>();
			//children are loaded from de DB server
			fillChildLdsFolders(getChildren(), allLdsFolders);
			return allLdsFolders; 
		} catch (UserException ue) {
			log4j.warn("", ue);
			return null;
		}
	}

	/**
	 * Iterates over the objects from childVector, and puts the lds-folders into the allLdsFolders list.
	 * @param childVector the list of objects to iterate on
	 * @param allLdsFolders the list where the LDS-folders are stored
	 */
	static void fillChildLdsFolders(List<DataObject> childVector, List<DataLdsFolder> allLdsFolders) throws UserException {
		int i = 0;
		// A null list adds nothing.
		if(childVector == null) {
			return;
		}
		DataObject obj = null;
		for(i=0; i<childVector.size(); i++) {
			obj = childVector.get(i);
			// LDS folders are collected; recursion happens only through organizational folders,
			// not through the children of an LDS folder.
			if(obj instanceof DataLdsFolder) {
				allLdsFolders.add((DataLdsFolder) obj);
			}
			if(obj instanceof DataOrganizationalFolder) {
				fillChildLdsFolders(obj.getChildren(), allLdsFolders);
			}
		}
	}

	/**
	 * This methods returns a list of all the Organizational-folders belonging to the lds.
	 * @return the list of the Organizational-folders
	 */
	public List<DataOrganizationalFolder> getChildOrgFolders()
	 {

		try {
			// Like getChildLdsFolders, this returns null after a logged UserException.
			List<DataOrganizationalFolder> allOrgFolders = new Vector<DataOrganizationalFolder>();
			//children are loaded from de DB server
			fillChildOrgFolders(getChildren(), allOrgFolders);
			return allOrgFolders; 
		} catch (UserException ue) {
			log4j.warn("", ue);
			return null;
		}
	}

	/**
	 * Iterates over the objects from childVector, and puts the Organizational-folders into the allOrgFolders list.
	 * @param childVector the list of objects to iterate on
	 * @param allOrgFolders the list where the Organizational-folders are stored
	 */
	static void fillChildOrgFolders(List<DataObject> childVector, List<DataOrganizationalFolder> allOrgFolders) throws UserException
	 {
		if(childVector == null) {
			return;
		}
		DataObject obj = null;
		for(int i=0; i<childVector.size(); i++) {
			obj = childVector.get(i);
			// Each organizational folder is added before its descendants, giving pre-order.
			if(obj instanceof DataOrganizationalFolder) {
				allOrgFolders.add((DataOrganizationalFolder) obj);
				fillChildOrgFolders(obj.getChildren(), allOrgFolders);
			}
		}
	}
	
    /**
     * Retuns number of viewable children.
     * @return no of children
     */
    @Override
	public int getChildNum() {
    	// Children are loaded first if needed; errors are shown in a dialog and counting goes on
    	// with whatever the list holds.
    	if (! isChildrenCached()) {
    		try {
				getChildren();
    		} catch (UserException ex) {
				Navigator.getErrorCode().displayException(
						ex,
						"errors",
						null,
						Localizer.localize( this, "label.error_during_getchildnum", "Error during getChildNum()"),
						Navigator.getNavigator());
    		} catch (Exception exx) {
    			Navigator.getErrorCode().displayException(
    					exx,
    					"errors",
    					null,
    					CommonLocalizedTexts.getErrLabel(),
    					Navigator.getNavigator());
    		}
    	}
    	// Only viewable children are counted, so the result can be smaller than children.size().
    	int contor = 0;
    	if (this.children != null){
    		for (int i = 0; i < this.children.size(); i++){
    			if (this.children.get(i).isViewable()){
    				contor ++;
    			}
    		}
    	}
    	return contor;
    }

    /**
     *  Delete the LDS on the server.
     *  @return  4 if the delete-children flag is not set, else 1
     * @exception UserException 
     *  @see DataObject#delete()
     */
    @Override
	public int delete(int flags) throws UserException {
        // Without bit 0x40 in flags the method returns 4 and calls no server; for example flags
        // 0x41 deletes and returns 1, while flags 0x01 returns 4.
        if(0 == (flags & 0x40))return 4;
        int  lds_id         = getId();
        // Milliseconds are turned into whole seconds for the server's int timestamp.
        int  inp_updated    = (int)(this.getUpdated().getTime() / 1000);
        SpaceServersWrapper.getAppServer().getFunctions().w_lds_del(lds_id,inp_updated);
        return 1;
    }

    /**
     * Write the LDS details to the server.
     * @param function_flag 0 to insert, 1 to update
     * @exception UserException 
     */
    private void setDetails( short function_flag) throws UserException {
        // On insert the reference chart design is inserted first so its new setup id can be stored
        // with the LDS; a failure is logged and rethrown before the LDS is written.
        if (function_flag == 0) {
		    try {
			    getRefChartDesign().insert();
			    setChartDesignId( getRefChartDesign().getSetupId());
		    } catch (UserException e) {
			    log4j.error( "StatisticSetup - Fatal error creating/updating statistical chart setup", e);
			    throw e;
			    }
		    } 
        else {
		    try {
			    // On update the design id is resolved with the revisioning switch and the pending
			    // revision's changes, or null changes when no revision is pending.
			    int tmpChartDesignId = getRefChartDesign().getId( false, false, 
                Navigator.isRevisioningEnabled(), 
                    newRev != null ?  newRev.getChanges() : null);
    	                
			    setChartDesignId( tmpChartDesignId);
		    } catch (UserException e) {
			    log4j.error( "StatisticSetup - Fatal error creating/updating statistical chart setup", e);
			    throw e;
			    }
		    }
        
          // getDsId casts the parent to DataSource, so the LDS must sit under a data source.
          int    ds_id                = getDsId();
          
          int    lds_id               = getId();
          int    perm_domain_id       = (int)getDivision().getId();
          String owner                = getOwner().getLoginName();
          
          String lds_name             = getName();
          String lds_description      = getDescription();
          short  lds_exkeynum         = getLDSExKeyNum();
        // In/out holder: sent as the current updated time in seconds and read back afterwards as
        // the server's new timestamp.
        IntHolder updated = new IntHolder( (int) (getUpdated().getTime() / 1000L));
          // The current user, not the stored updatedBy, is sent as the updater.
          String updated_by           = getPermissionAdapter().getCurrentUser().getLoginName();
          // The key arrays are sized from the lists and filled by index in the loops below; the
          // counts are cast to short.
          short  exkey_num            = (short)exKeys.size();
          short   exkey_id[]              = new short[exKeys.size()];
          String  exkey_name[]            = new String[exKeys.size()];
          String  exkey_description[]     = new String[exKeys.size()];
          String  reference_only[]        = new String[exKeys.size()];
          short  datkey_num           = (short)datKeys.size();
          short   datkey_id[]             = new short[datKeys.size()];
          String  datkey_name[]           = new String[datKeys.size()];
          String  datkey_description[]    = new String[datKeys.size()];
          String mail_addr            = getEmail();
          short  tsg_display_mode     = getTsgDisplayMode();
          short  ext_sample_window    = getExtSampleWindow();
          short  ext_chart_samples    = getExtChartSamples();
          int  samples_offline		  = getSamplesOffline();
          int calc_templ_id = this.getCalcParamTemplate();
          
          short  ext_cl_mode          = getExtClMode();
          short  ext_spec_mode        = getExtSpecMode();
          double accept_factor        = getAcceptFactor();
          int    chart_design_id         = getChartDesignId();
          // Boolean flags go to the server as the letters of Ch.Y or Ch.N.
          String disable_prerun       = isDisablePrerun()?Ch.Y.toString():Ch.N.toString();

          // An empty array is sent when no SPC chart setup exists.
          byte   [] chart_setup_blob = getChartSetupBlob();

          String cl_in_prerun         = isClInPrerun()?Ch.Y.toString():Ch.N.toString();
          short  prerun_length        = getPrerunLength();
          String send_prerun_mail     = isSendPrerunMail()?SendPrerunMail.YES.getLetter():SendPrerunMail.NO.getLetter();
          String autostart_prerun     = isAutostartPrerun()?AutostartPrerun.YES.getLetter():AutostartPrerun.NO.getLetter();

          short  dig                  = getDigits();
          String autocreate_ckc       = getAutocreateCKC().getLetter();
          int    prerun_template      = this.getPrerunTemplate();
          int    viol_template        = this.getViolTemplate();
          String store_unassigned     = this.getStoreUnassigned() ? Ch.Y.toString() : Ch.N.toString();

          // Chart and routing counts are sent as shorts together with parallel arrays of the same
          // length.
          short  chart_num =            (short)getCharts().size(); 
          int    chart_type_id[] =      new int[getCharts().size()];
          int    display_rule[] =       new int[getCharts().size()];

          short  routing_num =(short)   getRouting().size();
          short  routing_nr[] =         new short[getRouting().size()];
          String routing_address[] =    new String[getRouting().size()];

          short  cleanup_select_days  = getCleanupSelectDays();
          short  cleanup_raw          = getCleanupRaw();
          short  cleanup_sample       = getCleanupSample();
          int    cleanup_smp_sel      = getCleanupSmpSel();
          short  cleanup_smp_slice    = getCleanupSmpSlice();
          short  cleanup_report       = getCleanupReport();
          short  cleanup_rep_slice    = getCleanupRepSlice();
          short  cleanup_unassigned   = getCleanupUnassigned(); 
          String cleanup_onlyarchived = getCleanupOnlyArchived();
          String cleanup_arch_rep 	  = getCleanupOnlyArchivedRep();
          
          // Dashboard values are read from the private dashboard field directly, not from the copy
          // getDashboard returns.
          String db_enable            = dashboard.getDbEnableStr();
          short  db_t_age             = dashboard.getDbTimeAge();
          short  db_t_w               = dashboard.getDbTimeWindow();
          short  db_k_min             = dashboard.getDbMinSamples();
          String db_calc_cpk          = dashboard.getDbCalcCpkStr();
          short  db_k_cpk_min         = dashboard.getDbMinSamplesCpk();
          short  db_n_cpk_min         = dashboard.getDbMinRawValuesCpk();
          String db_coll_mail_addr    = dashboard.getDbMailAddr();
          int    db_coll_templ_id     = dashboard.getDbTemplateId();
          	
          // 0 means no pending revision, 1 a deep revision, 2 any other revision.
          short  revision_type = (short)(newRev!=null? (newRev.isDeep()?1:2) : 0);
          String revision_comment = newRev!=null? newRev.getComment() : "";
          short changes_count = (short)(newRev!=null? newRev.getChangeIds().length : 0);
          // Without a pending revision, an empty change id array is sent with a count of 0.
          short[] change_id = (newRev!=null ? newRev.getChangeIds() : new short[changes_count]);
          
          // The pending revision and cached revisions are dropped before the server call, so they
          // are gone even if the call throws.
          newRev = null;
          revs = null;
           
          // an empty description is sent as a blank
          if(lds_description.equals(""))
        	  lds_description = " ";
          
          // Index i refers to the same key in all four extractor key arrays.
          for( int i=0; i<exKeys.size(); i++){
              exkey_id[i]          = exKeys.get(i).getId();
              exkey_name[i]        = exKeys.get(i).getName();
              exkey_description[i] = exKeys.get(i).getDescription();
              reference_only[i]  = exKeys.get(i).getReferenceOnly();
              
          }
            
          // Data keys fill three parallel arrays the same way.
          for( int i=0; i<datKeys.size(); i++){
              datkey_id[i]          = datKeys.get(i).getId();
              datkey_name[i]        = datKeys.get(i).getName();
              datkey_description[i] = datKeys.get(i).getDescription();
          }

          // Each chart contributes its id and display rule at the same index.
          for( int i=0; i < getCharts().size(); i++) {
              DataChartSetup tmpChart = getCharts().get( i);
              chart_type_id[ i] = tmpChart.getId();
              display_rule[ i] = tmpChart.getDisplayRule();
          }
        
          // Each routing entry contributes its number and address at the same index.
          for( int i=0; i < getRouting().size(); i++) {
              DataRouting tmpRouting = getRouting().get( i);
              
              routing_nr[ i] = tmpRouting.getRoutingNr();
              routing_address[ i] = tmpRouting.getRoutingAddress();
          }
          
          // Arguments are positional; their order must stay in step with the server function's
          // parameter list.
          SpaceServersWrapper.getAppServer().getFunctions().w_lds_sdt2(function_flag,     ds_id,                    lds_id,                   perm_domain_id,
                      owner,                    lds_name,                 lds_description,          lds_exkeynum,      
                      revision_type,          revision_comment,
		              store_unassigned,         updated,         			updated_by,
                      exkey_num,                datkey_num,       changes_count,
                      /* start email */         mail_addr,
    
                      /* Display chart*/        tsg_display_mode,         ext_sample_window,        ext_chart_samples,
                                                ext_cl_mode,              ext_spec_mode,            accept_factor,
                      
                      chart_design_id,          disable_prerun,
                      chart_setup_blob,
                      
                      /* Mail Report*/          cl_in_prerun,             prerun_length,            send_prerun_mail,
                                                autostart_prerun,         dig,         autocreate_ckc,
                                                prerun_template,          viol_template,
	                                            chart_num,                routing_num,
                                                cleanup_select_days,      cleanup_raw,              cleanup_sample,
                                                cleanup_smp_sel,          cleanup_smp_slice,        cleanup_report,
                                                cleanup_rep_slice,        cleanup_unassigned,
                                                cleanup_onlyarchived,     cleanup_arch_rep,     
                                                db_enable,                db_t_age,                 db_t_w,
                                                db_k_min,                 db_calc_cpk,              db_k_cpk_min,
                                                db_n_cpk_min,             db_coll_mail_addr,        db_coll_templ_id,
		                        samples_offline,
		                        calc_templ_id,
		    // start individual chart and tabulator column definitions
                      exkey_id,                 exkey_name,               exkey_description,
                      reference_only,         datkey_id,                datkey_name,
                      datkey_description,
                      change_id,
		    /* Tab Col Display Rules */
                      chart_type_id,                display_rule,

		    /* start routing_setup */   
                      routing_nr,
		      routing_address);
          
          // The server's returned timestamp becomes the updated date, and on insert it also
          // becomes the created date.
          setUpdated( new Date( updated.value * 1000L));
          if( function_flag == 0)
        	  setCreated( new Date( updated.value * 1000L)); 
    }

    /**
     * Read the LDS details from the server.
     * @exception UserException 
     */
    @Override
	public void fetchDetails() throws UserException {
        // Cached details are never refetched here; the chart design below is reloaded by clearing
        // its flag first.
        if( isDetailsCached())
            return;
      
        // var declarations
        int lds_id               = getId();
        String inp_owner         = getCurrentUser().getLoginName();
        // The permission count is the number of read divisions, sent along with the division id
        // array.
        short perm_num           = (short)getReadDivisions().length;
        
        StringHolder owner                  = new StringHolder();
        StringHolder lds_name               = new StringHolder();
        StringHolder lds_description        = new StringHolder();
        StringHolder store_unassigned       = new StringHolder();
        ShortHolder  exkey_num            = new ShortHolder();
        ShortHolder  datkey_num           = new ShortHolder();
        StringHolder mail_addr              = new StringHolder();
        StringHolder inherit_mail           = new StringHolder();
        ShortHolder  tsg_display_mode       = new ShortHolder();
        ShortHolder  ext_sample_window      = new ShortHolder();
        ShortHolder  ext_chart_samples      = new ShortHolder();
        IntHolder  samples_offline      = new IntHolder();
        IntHolder  calc_templ_id  = new IntHolder();
    
        ShortHolder  ext_cl_mode            = new ShortHolder();
        ShortHolder  ext_spec_mode          = new ShortHolder();
        DoubleHolder accept_factor  = new DoubleHolder();
        ShortHolder  dig                    = new ShortHolder();
        IntHolder    chart_design_id            = new IntHolder();
        StringHolder inherit_charts         = new StringHolder();
        StringHolder inherit_routing        = new StringHolder();
        StringHolder author                 = new StringHolder();
        IntHolder    created                = new IntHolder();
        IntHolder    updated                = new IntHolder();
        StringHolder updated_by             = new StringHolder();
        StringHolder cl_in_prerun           = new StringHolder();
        ShortHolder  prerun_length          = new ShortHolder();
        StringHolder send_prerun_mail       = new StringHolder();
        StringHolder autostart_prerun       = new StringHolder();
        StringHolder autocreate_ckc = new StringHolder();
        StringHolder disable_prerun         = new StringHolder();
        IntHolder  prerun_template		= new IntHolder();
        IntHolder  viol_template         = new IntHolder();
        ShortHolder  chart_num                 = new ShortHolder();
        ShortHolder  routing_num               = new ShortHolder();
        octet_sequenceHolder chart_setup_blob     = new octet_sequenceHolder();
        ShortHolder  cleanup_select_days              = new ShortHolder();
        ShortHolder  cleanup_raw                   = new ShortHolder();
        ShortHolder  cleanup_sample                = new ShortHolder();
        IntHolder  cleanup_smp_sel                 = new IntHolder();
        ShortHolder  cleanup_smp_slice                 = new ShortHolder();
        ShortHolder  cleanup_report                = new ShortHolder();
        ShortHolder  cleanup_rep_slice                 = new ShortHolder();
        ShortHolder  cleanup_unassigned            = new ShortHolder();
        StringHolder cleanup_onlyarchived          = new StringHolder();
        StringHolder cleanup_arch_rep = new StringHolder();
        
        StringHolder db_enable                      = new StringHolder();
        ShortHolder  db_t_age                       = new ShortHolder();
        ShortHolder  db_t_w                         = new ShortHolder();
        ShortHolder  db_k_min                       = new ShortHolder();
        StringHolder db_calc_cpk                    = new StringHolder();
        ShortHolder  db_k_cpk_min                   = new ShortHolder();
        ShortHolder  db_n_cpk_min                   = new ShortHolder();
        StringHolder db_coll_mail_addr              = new StringHolder();
        IntHolder  db_coll_templ_id            = new IntHolder();
        
        // The requested revision id is used once and reset to 0, so the next fetch sends 0 unless
        // it is set again.
        short    revision_id = currentRevId;
        currentRevId = 0;

        int []   inp_perm_domain_id       = getReadDivisions();
        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder exkey_name          = new string_sequenceHolder();
        string_sequenceHolder exkey_description   = new string_sequenceHolder();
        string_sequenceHolder reference_only      = new string_sequenceHolder();
        short_sequenceHolder datkey_id = new short_sequenceHolder();
        string_sequenceHolder datkey_name         = new string_sequenceHolder();
        string_sequenceHolder datkey_description  = new string_sequenceHolder();
        long_sequenceHolder chart_type_id = new long_sequenceHolder();
        long_sequenceHolder display_rule  = new long_sequenceHolder();
        short_sequenceHolder routing_nr           = new short_sequenceHolder();
        string_sequenceHolder routing_address     = new string_sequenceHolder();
        
        
        // Get the details of the LDS from the server
        SpaceServersWrapper.getAppServer().getFunctions().w_lds_gdt4(lds_id , inp_owner, perm_num, revision_id, owner,
                lds_name, lds_description,
                store_unassigned,
                exkey_num, datkey_num, prerun_template,viol_template,  disable_prerun,
                mail_addr, inherit_mail,

                tsg_display_mode, ext_sample_window, ext_chart_samples, ext_cl_mode, 
                ext_spec_mode, accept_factor, dig,
                chart_design_id, inherit_charts, inherit_routing,
                
                author, created, updated, updated_by,
                cl_in_prerun, prerun_length, send_prerun_mail, autostart_prerun, autocreate_ckc, 
                chart_num, routing_num, chart_setup_blob,
                cleanup_select_days, cleanup_raw, cleanup_sample,
                cleanup_smp_sel, cleanup_smp_slice, cleanup_report,
                cleanup_rep_slice, cleanup_unassigned,
                cleanup_onlyarchived, cleanup_arch_rep,
		db_enable, db_t_age, db_t_w,
                db_k_min, db_calc_cpk, db_k_cpk_min,
                db_n_cpk_min, db_coll_mail_addr, db_coll_templ_id,
		samples_offline,
		calc_templ_id,
                inp_perm_domain_id,
                exkey_id,
                exkey_name,
                exkey_description,
                reference_only,
                datkey_id,
                datkey_name,
                datkey_description,
                     
                chart_type_id,
                display_rule,
          
                routing_nr,
                routing_address);    
        setName( lds_name.value);
        setDescription( lds_description.value);

        // New lists replace the old key lists, and the names are gathered in key order to rebuild
        // the chart setup blob below.
        exKeys =  new CamVector();
        // The arrays and loops use the server's counts, so any extra entries in the value arrays
        // are ignored.
        String[] exkeyNames=new String[exkey_num.value];
        for( int i=0; i < exkey_num.value; i++) {
            DataLDSExKey tmpExKey = new DataLDSExKey( exkey_id.value[i],
                                            exkey_name.value[i],
                                            exkey_description.value[i],
                                            reference_only.value[i]);
            exKeys.add( tmpExKey);
            exkeyNames[i]=exkey_name.value[i]; 
        }
        
        datKeys =  new CamVector();
        String[] dakeyNames=new String[datkey_num.value];
        for( int i=0; i < datkey_num.value; i++) {
            DataLDSDatKey tmpDatKey = new DataLDSDatKey( datkey_id.value[i],
                                            datkey_name.value[i],
                                            datkey_description.value[i]);
            datKeys.add( tmpDatKey);
            dakeyNames[i]=datkey_name.value[i]; 
        }
        
        setEmail( mail_addr.value);
  
        setTsgDisplayMode( tsg_display_mode.value);
        setExtSampleWindow( ext_sample_window.value);
        setExtChartSamples( ext_chart_samples.value);
        setSamplesOffline(samples_offline.value);
        setExtClMode( ext_cl_mode.value);
        setExtSpecMode( ext_spec_mode.value);
        setAcceptFactor( accept_factor.value);
      
        setDigits( dig.value);
        setAutocreateCKC(AutocreateCkc.getValueOf(autocreate_ckc.value));
        setChartDesignId( chart_design_id.value);

        setViolTemplate(viol_template.value);
        setCalcParamTemplate(calc_templ_id.value);
        // load reference chart config
        if( chart_design_id.value != -1) {
            DataSpaceStatSetup statSetup = new DataSpaceStatSetup( chart_design_id.value);
                // The cached flag is cleared so fetchDetails really reads the design from the
                // server.
                statSetup.setDetailsCached( false);
            statSetup.fetchDetails();

            setRefChartDesign( statSetup);
        }

        setAuthor(author.value);
        setCreated( new Date( created.value * 1000L));
        setUpdated( new Date( updated.value * 1000L));
        setUpdatedBy(updated_by.value);
        
        // Only the letter "Y" counts as true; any other value gives false.
        setDisablePrerun(disable_prerun.value.equals(Ch.Y.toString()));
        setClInPrerun(cl_in_prerun.value.equals(Ch.Y.toString()));
        setPrerunLength(prerun_length.value);
        setStoreUnassigned(store_unassigned.value.equals(Ch.Y.toString()));

        SendPrerunMail spm = SendPrerunMail.getValueOf(send_prerun_mail.value);
        // Any value that does not map to SendPrerunMail.YES gives false.
        setSendPrerunMail(spm == SendPrerunMail.YES);
        
        AutostartPrerun asp = AutostartPrerun.getValueOf(autostart_prerun.value);
        // Runs after setDisablePrerun, so a disabled prerun forces autostart to false whatever the
        // server sent.
        setAutostartPrerun(asp == AutostartPrerun.YES);
        setPrerunTemplate(prerun_template.value);
        
        // Create a new SpcChartSetup object from the blob binary data
        spcChartSetup =    SpcChartSetup.getJavaObjectFrom(chart_setup_blob.value, 
        	SpaceProperties.getBasicChartProperties(), exkeyNames, dakeyNames );
        
        // Cleanup values are stored as received, without checks against the MIN/MAX constants.
        setCleanupSelectDays( cleanup_select_days.value);
        setCleanupRaw( cleanup_raw.value);
        setCleanupSample( cleanup_sample.value);
        setCleanupSmpSel( cleanup_smp_sel.value);
        setCleanupSmpSlice( cleanup_smp_slice.value);
        setCleanupReport( cleanup_report.value);
        setCleanupRepSlice( cleanup_rep_slice.value);
        setCleanupUnassigned( cleanup_unassigned.value);
        setCleanupOnlyArchived( cleanup_onlyarchived.value);
        setCleanupOnlyArchivedRep(cleanup_arch_rep.value);
        
        // The dashboard takes the nine dashboard values in the same order setDetails sends them.
        dashboard.readFromServer( db_enable.value, db_t_age.value, db_t_w.value, 
            db_k_min.value, db_calc_cpk.value, db_k_cpk_min.value, db_n_cpk_min.value, 
                            db_coll_mail_addr.value, db_coll_templ_id.value );

        // send in the DataChartSetup objects
        List<DataChartSetup> theCharts = new CamVector();
        // Charts are built from id and display rule pairs, then completed by SpaceChart before
        // being stored.
        for( int i=0; i < chart_num.value; i++) {
            DataChartSetup tmpChart =
                new DataChartSetup( chart_type_id.value[i], display_rule.value[i]);
            theCharts.add( tmpChart);
            }
        
        // initialize charts
        SpaceChart.initOrCompleteCharts( theCharts);
        setCharts( theCharts);

        // send in the DataRouting objects
        List<DataRouting> tmpRoutings = new CamVector();
        // Routing entries are rebuilt from the parallel number and address arrays.
        for( int i=0; i < routing_num.value; i++) {
            DataRouting tmpRouting =
                new DataRouting( routing_nr.value[i], routing_address.value[i]);

            tmpRoutings.add( tmpRouting);
            }

        setRouting( tmpRoutings);

        setUpdated( new Date( updated.value * 1000L));
        // Set last, so an exception anywhere above leaves details uncached and the next call
        // fetches again.
        setDetailsCached( true);
    }

    /**
     * Return the column headers of the different attributes of the
     * class.
     * @return list containing all columns
     */
    @Override
	public String[] getColumnHeaders() {
        // The headers line up with the indexes handled in getColumnValue.
        return ClassIdentifiers.DATA_FIELDS_DATA_LDS;
    }

    /**
     * Return the column value of the different attributes of the
     * class.
     * @param anIndex column index
     * @return the column value
     */
    @Override
	public Object getColumnValue(int anIndex) {
        // Columns 3 and 4 both return the owner; an index outside 0 to 8 gives null.
        switch(anIndex) {
            case 0:
                return getId();
            case 1:
                return getName();
            case 2:
                return getDescription();
            case 3:
                return getOwner();
            case 4:
                return getOwner();
            case 5:
                return getDivision();
            case 6:
                return getCreated();
            case 7:
                return getUpdated();
            case 8:
                return getUpdatedBy();
            default:
                return null;
        }
    }

	/**
	 * Get the data source ID which the current LDS is connected to.
	 * @return int the id of the datasource
	 */
	public int getDsId() {
       // Throws ClassCastException if the parent is not a DataSource.
       return ((DataSource)getParent()).getId();
    }

    /**
     * Sets the instance variable exKeys
     * @param newExKeys the new instance variable.
     **/
    public void setExKeys( List<DataLDSExKey> newExKeys) {
        // The given list is stored as it is, without a copy.
        exKeys = newExKeys;
    }
    
    /**
     * Returns the instance variable exKey.
     * @return List  the instance variable
     **/
    public List<DataLDSExKey> getExKeys() {
        fetchDetailsExt(); // lazy init
        return exKeys;
    }    
    
    /**
     * Names come in list order, the same order fetchDetails uses when it rebuilds the chart setup.
     */
    public String[] getExkeyNames(){
    	fetchDetailsExt();
    	List<String> exkeyNames = new ArrayList<String>(exKeys.size());
    	Iterator it = exKeys.iterator();
    	while(it.hasNext()){
    		DataLDSExKey key = (DataLDSExKey) it.next();
    		exkeyNames.add(key.getName());
    	}
    	String[] tmp = new String[exkeyNames.size()]; 
    	exkeyNames.toArray(tmp);
    	return tmp;
    }      

    /**
     * Sets the instance variable datKeys
     * @param newDatKeys the new instance variable.
     **/
    public void setDatKeys( List<DataLDSDatKey> newDatKeys) {
        datKeys = newDatKeys;
    }
    
    /**
     * Returns the instance variable datKeys.
     * @return List the instance variable
     **/
    public List<DataLDSDatKey> getDatKeys() {
        fetchDetailsExt(); // lazy init
        return datKeys;
    }   
    
/**
 * Returns the number of defined extractor keys
 * */
    private short getLDSExKeyNum(){
    	
    	// Unlike getExKeys, this reads the field without a lazy fetch.
    	return (short)exKeys.size();
    }
    
    
    /**
     * Data key names in list order, used with getExkeyNames to build or rebuild chart setups.
     */
    public String[] getDakeyNames(){
    	fetchDetailsExt();
    	List<String> dakeyNames = new ArrayList<String>( datKeys.size());
    	Iterator it = datKeys.iterator();
    	while(it.hasNext()){
    		DataLDSDatKey key = (DataLDSDatKey)it.next();
    		dakeyNames.add(key.getName());
    	}
    	String[] tmp = new String[dakeyNames.size()]; 
    	dakeyNames.toArray(tmp);
    	return tmp;
    }    
    
    /**
     * Get the number of days that have to pass between the last selection of 
     * samples (by the user or automatically) for manual (stored) samples and 
     * the next autocleanup. 
     * Default value: 30
     */
    public short getCleanupSelectDays() { fetchDetailsExt(); return cleanupSelectDays; }
    
    /**
     * Set the number of days that have to pass between the last selection of 
     * samples (by the user or automatically) for manual (stored) samples and 
     * the next autocleanup. 
     * Default value: 30
     */
    public void setCleanupSelectDays( short newValue) { this.cleanupSelectDays = newValue; }
    
    /**
     * Get the number of days that raw data should be kept. 
     * Default value: 90
     */
    public short getCleanupRaw() { fetchDetailsExt(); return cleanupRaw; }
    
    /**
     * Set the number of days that raw data should be kept. 
     * Default value: 90
     */
    public void setCleanupRaw( short newValue) { this.cleanupRaw = newValue; }
    
    /**
     * Get the number of days that samples should be kept depending on their archive status. 
     * Default value: 180
     */
    public short getCleanupSample() { fetchDetailsExt(); return cleanupSample; }
    
    /**
     * Set the number of days that samples should be kept depending on their archive status. 
     * Default value: 180
     */
    public void setCleanupSample( short newValue) { this.cleanupSample = newValue; }
    
    /**
     * Get the number of entries that can be selected by an autoclean object accross 
     * all LDS objects at once up to the limit specified here.
     * Default value: 10000
     */
    public int getCleanupSmpSel() { fetchDetailsExt(); return cleanupSmpSel; }
    
    /**
     * Set the number of entries that can be selected by an autoclean object accross 
     * all LDS objects at once up to the limit specified here.
     * Default value: 10000
     */
    public void setCleanupSmpSel( int newValue) { this.cleanupSmpSel = newValue; }
    
    
    /**
     * Get the number of entries that have to be deleted in one slice  i.e. "tranaction size".
     * Default value: 1000
     */
    public short getCleanupSmpSlice() { fetchDetailsExt(); return cleanupSmpSlice; }
    
    /**
     * Set the number of entries that have to be deleted in one slice  i.e. "tranaction size".
     * Default value: 1000
     */
    public void setCleanupSmpSlice( short newValue) { this.cleanupSmpSlice = newValue; }
    
    /**
     * Get the number of days that reports should be kept depending on their archive status. 
     * Default value: 360
     */
    public short getCleanupReport() { fetchDetailsExt(); return cleanupReport; }
    
    /**
     * Set the number of days that reports should be kept depending on their archive status. 
     * Default value: 360
     */
    public void setCleanupReport( short newValue) { this.cleanupReport = newValue; }
    
    /**
     * Get the number of entries that have to be deleted in one slice  i.e. "tranaction size".
     * Default value: 1000
     */
    public short getCleanupRepSlice() { fetchDetailsExt(); return cleanupRepSlice; }
    
    /**
     * Set the number of entries that have to be deleted in one slice  i.e. "tranaction size".
     * Default value: 1000
     */
    public void setCleanupRepSlice( short newValue) { this.cleanupRepSlice = newValue; }
    
    /**
     * Get the number of days that manual samples should be kept if they are not 
     * assigned and of any class except empty/unassigned themself.
     * Default value: 10
     */
    public short getCleanupUnassigned() { fetchDetailsExt(); return cleanupUnassigned; }
    
    /**
     * Set the number of days that manual samples should be kept if they are not 
     * assigned and of any class except empty/unassigned themself.
     * Default value: 10
     */
    public void setCleanupUnassigned( short newValue) { this.cleanupUnassigned = newValue; }
    
    /**
     * Get the flag that indicates whether samples shall be treated as 'not archived'.
     * Default value: N
    */
    public String getCleanupOnlyArchived() { fetchDetailsExt(); return cleanupOnlyArchived; }
    
    /**
     * Set the flag that indicates whether samples shall be treated as 'not archived'.
     * Default value: N
    */
    public void setCleanupOnlyArchived( String newValue) { this.cleanupOnlyArchived = newValue; }

    /**
     * Get the flag that indicates whether reports shall be treated as 'not archived'.
     * Default value: N
    */
    public String getCleanupOnlyArchivedRep() { fetchDetailsExt(); return cleanupOnlyArchivedRep; }
    
    /**
     * Set the flag that indicates whether reports shall be treated as 'not archived'.
     * Default value: N
    */
    public void setCleanupOnlyArchivedRep( String newValue) { this.cleanupOnlyArchivedRep = newValue; }
    



/**
 * set store unassigned 
 *
 */
	public void setStoreUnassigned(boolean newValue) { 
		// The setter stores the value directly; only the getter triggers the lazy fetch.
		this.storeUnassigned = newValue; 
	}

	/**
	 * get store unassigned 
	 *
	 */
	public boolean getStoreUnassigned() { 
		fetchDetailsExt(); 
		return storeUnassigned; 
	}
 /**
 * Returns the name of the Java object for this instance.
 *
 * @return              The serialization name.
 **/
    @Override
	public String getSerializationName() {
        // The name is "lds" followed by the id, for example "lds42" for id 42.
        return "lds" + getId();
    }

    /**
     * Positive ids match extractor keys; zero or negative ids first match the sample-date and
     * sample-id constants, then a data key whose id equals the absolute value, so -3 finds data
     * key 3. No match gives null.
     */
    public DataLDSDatKey getKey(short id){
    	if (id > 0){
    		List<DataLDSExKey> exkeys = getExKeys();
    		DataLDSExKey exkeyCur = null;
    		for (int i = 0; i < exkeys.size(); i++){
    			exkeyCur = exkeys.get(i);
    			if (exkeyCur.getId() == id)return exkeyCur;
    		}
    		return null;
    	}
    	else{
    		if (id == DataLDSSampleDate.SAMPLE_DATE.getId())return DataLDSSampleDate.SAMPLE_DATE;
    		if (id == DataLDSSampleId.SAMPLE_ID.getId())return DataLDSSampleId.SAMPLE_ID;
    		List<DataLDSDatKey> dakeys = getDatKeys();
    		DataLDSDatKey dakeyCur = null;
    		for (int i = 0; i < dakeys.size(); i++){
    			dakeyCur = dakeys.get(i);
    			if (dakeyCur.getId() == Math.abs(id))return dakeyCur;
    		}
    		return null;
    	}
    }
    
    /**
     * The rules are data keys with negated ids, then extractor keys, then sample date and sample
     * id, so data key 3 becomes rule id -3, which getKey resolves back to that key.
     */
    public CamVector<SortAlignRule> getAllSARs() {
    	CamVector<SortAlignRule> allSARs = new CamVector<SortAlignRule>();
    	SortAlignRule sar = null;
    	List<DataLDSDatKey> daKeys = getDatKeys();
    	for (DataLDSDatKey daKey : daKeys) {
			// The negated id is cast back to short for the rule.
			sar = new SortAlignRule((short)-daKey.getId(), daKey.getName(), true, true);
			allSARs.add(sar);
		}
    	List<DataLDSExKey> exkeys = getExKeys();
    	for (DataLDSExKey exKey : exkeys) {
			sar = new SortAlignRule(exKey.getId(), exKey.getName(), true, true);
			allSARs.add(sar);
		}
    	allSARs.add(new SortAlignRule(DataLDSSampleDate.SAMPLE_DATE.getId(), DataLDSSampleDate.SAMPLE_DATE.getName(), true, true));
    	allSARs.add(new SortAlignRule(DataLDSSampleId.SAMPLE_ID.getId(), DataLDSSampleId.SAMPLE_ID.getName(), true, true));
    	return allSARs;
    }    
    
    /** Get all extractor keys that are not defined referenceOnly.
     * @return List containing all defined extractor keys 
     */
    public List<DataLDSExKey> getNotReferenceOnlyExKeys(){
    	List<DataLDSExKey> exkeys = getExKeys();
    	List<DataLDSExKey> v = new CamVector();
    	DataLDSExKey ek;
    	for (int i = 0; i < exkeys.size(); i++) {
    		ek = exkeys.get(i);
    		// Any flag value other than "Y" counts as not reference-only.
    		if ( !ek.getReferenceOnly().equals(Ch.Y.toString()))
    			v.add(ek);
    	}
    	return v;
    }
    
    /**
     * Matching relies on equals of the key objects in usedKeys.
     */
    public List<DataLDSExKey> getAvailableNotReferenceExKeys(List<? extends DataLDSDatKey> usedKeys){
    	List<DataLDSExKey> availableNotRefExkeys = new CamVector();
    	List<DataLDSExKey> notRefExkeys = getNotReferenceOnlyExKeys();
    	for (int i = 0; i < notRefExkeys.size(); i++){
    		if (!usedKeys.contains(notRefExkeys.get(i))) {
    			availableNotRefExkeys.add(notRefExkeys.get(i));
    		}
    	}
    	
    	return availableNotRefExkeys;
    }
    
    /**
     * Reads the property "initial_channel_name_exkeys.<LDS id>" as a comma list and keeps, in
     * property order, only ids this LDS has; "3,1,9" with keys 1, 2, 3 gives [3, 1]. The result,
     * even an empty one, is cached for good.
     */
    private short[] getInitialChannelNameExkeys() {
    	/* initial_channel_name_exkeys.<LDS>=1,2,3 */
    	int ldsId = getId();
    	short[] exkeyIds = initialChannelNameExkeys.get(ldsId);
    	if (exkeyIds != null ) return exkeyIds;
    	List<DataLDSExKey> ldsExkeys = getExKeys();
    	short sh = Short.MIN_VALUE;
    	short[] ldsExkeyIds = new short[ldsExkeys.size()];
    	for (int i=0; i<ldsExkeys.size(); i++) {
    		ldsExkeyIds[i] = ldsExkeys.get(i).getId(); 
    	}
    	// The ids are sorted because binarySearch below needs a sorted array.
    	Arrays.sort(ldsExkeyIds);
    	Properties p = SpaceProperties.getOriginalProperties();
    	// An empty default yields no tokens and so an empty result.
    	String prop = p.getProperty("initial_channel_name_exkeys."+ldsId,"");
    	StringTokenizer st = new StringTokenizer(prop, ",");
    	List<Short> v = new CamVector();
    	String s;
       	while(st.hasMoreTokens()){
       		s = st.nextToken();
       		// Tokens must be bare numbers; text such as " 2" with a space makes parseShort throw
       		// NumberFormatException.
       		sh = Short.parseShort(s);
       		if ( Arrays.binarySearch(ldsExkeyIds,sh) >= 0 ) v.add(Short.valueOf(sh));
       	}
       	exkeyIds = new short[v.size()];
       	for (int i=0; i<v.size(); i++) {
       		exkeyIds[i] = v.get(i).shortValue();
       	}
       	// The result is stored under this LDS id and reused by later calls.
       	initialChannelNameExkeys.put(ldsId, exkeyIds);
    	return exkeyIds;
    }

    /**
     * Works on a copy so the caller's list is unchanged. With no configured ids the whole copy is
     * returned; otherwise only keys matching the configured ids, in configured order, each taken
     * once. Ids [3, 1] with keys 1, 2, 3 give [key 3, key 1].
     */
    public List<? extends DataCKCkey> excludeInitialChannelKeysFrom(List<? extends DataCKCkey> exkeyList) {
    	exkeyList = new ArrayList(exkeyList);
    	short[] initialChannelExkeyIds = getInitialChannelNameExkeys();
    	if (initialChannelExkeyIds.length < 1) return exkeyList;
    	List<DataCKCkey> v = new ArrayList();
    	for (int i=0; i<initialChannelExkeyIds.length; i++) {
    		for (int j=0; j<exkeyList.size(); j++) {
    			DataCKCkey key = (DataCKCkey)exkeyList.get(j); 
    			if ( key.getId() == initialChannelExkeyIds[i] ) {
    				v.add(key);
    				// Removing the match stops a second configured id from picking the same key.
    				exkeyList.remove(j);
    				break;
    			}
    		}
    	}
    	return v;
    }
    
    /**
     * The concatenation is built from the list that excludeInitialChannelKeysFrom returns.
     */
    public String concatenate(List<? extends DataCKCkey> exkeyList) {
    	exkeyList = excludeInitialChannelKeysFrom(exkeyList);
    	return DataCKCkey.concatenate(exkeyList);
    }
    
	/* (non-Javadoc)
	 * @see com.talriro.space.data.SPACEDefaultRevs#isRevertAllowed(com.talriro.navigator.hierarchy.IRevision, java.util.Hashtable, java.awt.Component)
	 */
	@Override
	public VetoDescription isRevertAllowed(IRevision rev, Hashtable<String, Object> mementoHolder, Component parentComp) throws Exception {
		// The base class's veto is checked first and returned unchanged if it exists.
		VetoDescription vd = super.isRevertAllowed(rev, mementoHolder, parentComp);
		if( vd != null ) return vd;
		
		DataLDS newLds = (DataLDS)rev.getIHierarchyObject();
    	// A revert is refused when the target revision has fewer extractor keys; for example 5
    	// current keys against 4 in the revision gives a veto.
    	if (newLds.getExKeys().size() < getExKeys().size()) {
			return new PasteAttributesErrorEntry( getId(), getName(), 
					Localizer.localize( this, "msg.cannot_revert_a_revision_with_less_extractor_key", "cannot revert to a revision with less extractor keys"));
    	}

    	// The same rule applies to data keys.
    	if (newLds.getDatKeys().size() < getDatKeys().size()) {
			return new PasteAttributesErrorEntry( getId(), getName(), 
					Localizer.localize( this, "msg.cannot_revert_a_revision_with_less_data_key", "cannot revert to a revision with less data keys"));
    	}

    	
		// Null means the revert may go ahead.
		return null;
	}

	public void setTsgDisplayMode(short newTsgDisplayMode) { this.tsgDisplayMode = newTsgDisplayMode; }
    public short getTsgDisplayMode() { return tsgDisplayMode; }
    public void setExtSampleWindow(short newExtSampleWindow) { this.extSampleWindow = newExtSampleWindow; }
    public short getExtSampleWindow() { return extSampleWindow; }
    public void setExtChartSamples(short newExtChartSamples) {this.extChartSamples = newExtChartSamples; }
    public short getExtChartSamples() { return extChartSamples; }
    public int getSamplesOffline() { return samplesOffline; }
    public void setSamplesOffline(int samples_offline) {
		samplesOffline = samples_offline;
	}
    public void setExtClMode(short newExtClMode) { this.extClMode = newExtClMode; }
    public short getExtClMode() { return extClMode; }
    public void setExtSpecMode(short newExtSpecMode) { this.extSpecMode = newExtSpecMode; }
    public short getExtSpecMode() { return extSpecMode; }
    public void setAcceptFactor(double newAcceptFactor) { this.acceptFactor = newAcceptFactor; }
    public double getAcceptFactor() { return acceptFactor; }
    public void setChartDesignId(int newChartDesignId) { this.chartDesignId = newChartDesignId; }
    public int getChartDesignId() { return chartDesignId; }
    
    /**
     * A null blob gives a fresh default setup; otherwise the blob is rebuilt with this LDS's key
     * names, which may trigger the lazy detail fetch.
     */
    private void setSpcChartSetup( byte[] newChartSetupBlob){
    	if (newChartSetupBlob == null)
    		spcChartSetup = this.getNewSpcChartSetup();
    	else
    		spcChartSetup = SpcChartSetup.getJavaObjectFrom(newChartSetupBlob, 
    				SpaceProperties.getBasicChartProperties(), getExkeyNames(), getDakeyNames());
    }
    
    /**
     * A null setup is replaced by a default one; otherwise the given object is stored without a
     * copy.
     */
    public void setSpcChartSetup( SpcChartSetup aSetup ){
    	if ( aSetup == null )
    		spcChartSetup = this.getNewSpcChartSetup();
    	else
    		spcChartSetup= aSetup;
    }
    
    /**
     * Returns an empty array rather than null when no setup exists.
     */
    private byte[] getChartSetupBlob(){
    	
    	return spcChartSetup != null ? spcChartSetup.getBytesArray() : new byte[0] ;
    }
    
	/**
	 * Callers get a clone, so edits do not reach the stored setup; a missing setup yields a new
	 * default that is not stored.
	 */
	public SpcChartSetup getSpcChartSetup() {
		
    	return spcChartSetup != null ? this.spcChartSetup.clone() : this.getNewSpcChartSetup();
	}
	
	/**
	 * Builds a new default setup on each call from the basic chart properties and the current key
	 * names.
	 */
	public SpcChartSetup getNewSpcChartSetup(){
    	return new SpcChartSetup( SpaceProperties.getBasicChartProperties(), getExkeyNames(), getDakeyNames());
    }
	
    /**
     * The boolean is mapped onto the CLInPrerun enum, and isClInPrerun maps it back.
     */
    public void setClInPrerun(boolean newClInPrerun) { this.clInPrerun = newClInPrerun?CLInPrerun.YES:CLInPrerun.NO; }
    public boolean isClInPrerun() { return this.clInPrerun == CLInPrerun.YES; }
    public void setPrerunLength(short newPrerunLength) { this.prerunLength = newPrerunLength;}
    public short getPrerunLength() {return this.prerunLength; }
    public void setSendPrerunMail(boolean newSendPrerunMail) { this.sendPrerunMail = newSendPrerunMail; }
    public boolean isSendPrerunMail() { return this.sendPrerunMail; }
    /**
     * While disablePrerun is true, any value stores false.
     */
    public void setAutostartPrerun(boolean newAutostartPrerun) { this.autostartPrerun = disablePrerun ? false : newAutostartPrerun; }
    public boolean isAutostartPrerun() { return this.autostartPrerun; }
    public void setDigits(short newDigits) { this.digits = newDigits; }
    public short getDigits() { return digits; }
    /**
     * Returns the live list; changes made through it show up in setDetails and compare.
     */
    public List<DataChartSetup> getCharts(){ return this.charts;}
    public void setCharts( List<DataChartSetup> pCharts) { this.charts = pCharts;}
    public List<DataRouting> getRouting(){ return this.routing;}
    public void setRouting( List<DataRouting> pRouting){ this.routing=pRouting; }
    public void setEmail(String _email) {    	this.email = _email;    }
    public String getEmail() {    	return this.email;    }
    /**
     * The design is stored as given; setDetails later inserts it or resolves its id.
     */
    public void setRefChartDesign( DataSpaceStatSetup pChartDesign) { 
    	this.refChartDesign = pChartDesign;  
    	}
    public DataSpaceStatSetup getRefChartDesign() {
    	return this.refChartDesign;
    }
    public AutocreateCkc getAutocreateCKC() { return autocreateCkc; }
    public void setAutocreateCKC(AutocreateCkc flag) { autocreateCkc = flag; }
    
    /**
     * The list always starts with the NO_MATCHING_DEF placeholder, followed by the children of the
     * first matching definitions node; if the node is absent, for instance because it was not
     * readable, only the placeholder is returned.
     */
    public CamVector<DataMatchingDefinition> getMatchDefList() {
    	DataMatchingDefsNode matchingNode = null;
		CamVector<DataMatchingDefinition> matchingDefs = new CamVector<DataMatchingDefinition>();
		matchingDefs.add( DataMatchingDefinition.NO_MATCHING_DEF);
		try {
			List<DataObject> v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				DataObject o = v.get(i);
				if( o instanceof DataMatchingDefsNode )
					{
						matchingNode = (DataMatchingDefsNode) o;
						break;
					}	
			}
			if ( matchingNode != null ){
				v = matchingNode.getChildren();
				Iterator it = v.iterator();
				while (it.hasNext() ){
					// Each child is cast to DataMatchingDefinition; a child of another type would
					// throw ClassCastException.
					IHierarchy dmdef = (DataObject)it.next();
					matchingDefs.add(( DataMatchingDefinition)dmdef);
				}
			}
		} catch (UserException e) {
			// After an error the entries collected so far are still returned.
			log4j.error( "Error getting matching definition list", e);
		}
		return matchingDefs;
	}
    
    /**
     * A linear search that falls back to NO_MATCHING_DEF when no definition has the id.
     */
    public DataMatchingDefinition getMatchingDefinition( int id ){
    	List<DataMatchingDefinition> v = getMatchDefList();
    	for (int i = 0; i < v.size(); i++) {
			DataMatchingDefinition o = v.get(i);
			if( o.getId() ==  id)
				return o;
		}
    	return DataMatchingDefinition.NO_MATCHING_DEF;
    }
    
    /**
	 * This methods searches the requested folderId into the tree structure, belonging to the current LDS.
	 * @param folderId the id of the folder to search
	 * @return the requested folder or null if it cannot be found
	 */
	public DataLdsFolder getFolderForId(int folderId) {
		// The server returns the folder's ancestor ids; the array becomes [folderId, ancestors...]
		// and is walked from the last entry down to folderId, each step searching the current
		// object's children. Ids [5, 2] for folder 9 search 2 under the LDS, then 5, then 9.
		try {
			DataObject obj = this;
			
			//load children once and get all parent folder ids
			getChildren();
			
			// One input folder id is sent, so the count is 1.
			IntHolder          folder_num               = new IntHolder( 1);
			IntHolder         all_parent_folders       = new IntHolder();
			int[] folder_id               = { folderId};
			long_sequenceHolder  num_parent_folders       = new long_sequenceHolder();
			long_sequenceHolder  parent_folder_id         = new long_sequenceHolder();
			string_sequenceHolder folder_name              = new string_sequenceHolder();
			
			//compute array with folder ids 
			log4j.info("i_parent_folders() for folderId = "+folderId);
			
			SpaceServersWrapper.getAppServer().getFunctions().i_parent_folders(folder_num, all_parent_folders,
							folder_id, num_parent_folders, parent_folder_id,
							folder_name);
			
			// The count comes from the returned array length, not from num_parent_folders.
			int cnt = parent_folder_id.value.length;
			
			int folderIdArr[] = new int[cnt+1];
			// Ancestors are shifted one place right so index 0 can hold the requested id.
			System.arraycopy(parent_folder_id.value, 0, folderIdArr, 1, cnt);
			folderIdArr[0] = folderId;
			
			List<DataObject> childVect = null;
			
			// walk down from the topmost parent folder to the requested folder
	  outer:for (int idx=cnt; idx>=0; idx--) {
				childVect = obj.getChildren();
				for (int i=0; i<childVect.size(); i++) {
					obj = childVect.get(i);
					if ( (obj instanceof DataLdsFolder || obj instanceof DataOrganizationalFolder ) && obj.getId() == folderIdArr[idx]) {
						// The matched folder stays in obj and becomes the parent searched at the
						// next level.
						continue outer; //no recursion needed
					}
				}
				// If any level has no matching folder, the lookup ends with null.
				return null;
			}
			return (DataLdsFolder)obj;
		} catch (UserException e) {
			log4j.warn("Could not get the folder for folderId = " +folderId, e);
			return null;
		}
	}
    
	
	/** Returns the folderName for the folder id . */  
	public String getNameForFolderId(int folderId) {
		// Falls back to the string "unknown" when the folder cannot be found.
		DataLdsFolder folder = getFolderForId(folderId);
		if (folder != null) {
			return folder.getName();
		}
		return "unknown";
	}
	@Override
	public boolean acceptChild(IHierarchy child) {
		// Only LDS folders and organizational folders can be children, and only when
		// objectsInTheSameLds accepts the pair.
		if (! (child instanceof DataLdsFolder) && 
			! (child instanceof DataOrganizationalFolder)) return false;
				
		if (objectsInTheSameLds(child, this)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#isBookmarkable()
	 */
	@Override
	public boolean isBookmarkable() {
		// LDS objects cannot be bookmarked.
		return false;
	}
	
	/**
	 * Disabling clears autostart; enabling again does not turn it back on.
	 */
	public void setDisablePrerun(boolean b) {
		disablePrerun = b;
		if (disablePrerun)
			autostartPrerun = false;
	}

	public boolean isDisablePrerun() {
		return this.disablePrerun;
	}
	public void setPrerunTemplate(int pTemplate){
		this.prerunTemplate = pTemplate;
	}
	public int getPrerunTemplate(){
		return this.prerunTemplate;
	}
	
	/**
	 * Asks the server for this LDS's templates of the given type and turns each name and id pair
	 * into a MailTemplate; the count comes from templ_num.
	 */
	private List<MailTemplate> call_i_templates(String templ_type) throws UserException {
		
		int lds_id=getId();
		IntHolder templ_num= new IntHolder();
		long_sequenceHolder templ_id = new long_sequenceHolder();
		string_sequenceHolder templ_name = new string_sequenceHolder();
		
		SpaceServersWrapper.getAppServer().getFunctions().i_templates(lds_id, templ_type, templ_num, templ_id, templ_name ); 				
		
		List<MailTemplate> availableTemplates = new ArrayList<MailTemplate>(templ_num.value);
		
		for (int i = 0; i < templ_num.value; i++) {
			availableTemplates.add(new MailTemplate(new StringInt(templ_name.value[i], templ_id.value[i])));
		}
		
		
		return availableTemplates;
	}
	
	/**
	 * The list is cached after the first successful call; a failed call leaves it null, so the
	 * next call tries again.
	 */
	public List<MailTemplate> getAvailablePrerunTemplates()throws UserException {
		
		if(this.availablePrerunTemplates!=null)
			return this.availablePrerunTemplates;
		
		this.availablePrerunTemplates=call_i_templates(TEMPLATE_TYPE_PRERUN);
			
		return this.availablePrerunTemplates;
	}
	/**
	 * @return the violTemplate
	 */
	public int getViolTemplate() {
		return violTemplate;
	}

	/**
	 * @param vTemplate the violTemplate to set
	 */
	public void setViolTemplate(int vTemplate) {
		this.violTemplate = vTemplate;
	}

	/**
	 * Same lazy caching as the prerun templates, for the violation type.
	 */
	public List<MailTemplate> getAvailableViolTemplates()throws UserException {
		
		if(this.availableViolTemplates!=null)
			return this.availableViolTemplates;
		
		this.availableViolTemplates=call_i_templates(TEMPLATE_TYPE_VIOLATION);
			
		return this.availableViolTemplates;
	}

	/**
	 * Same lazy caching, for expired collection interval templates.
	 */
	public List<MailTemplate> getAvailableCollIntervalExpiredTemplates() throws UserException {
		if (this.availableCollIntervalExpiredTemplates != null)
			return this.availableCollIntervalExpiredTemplates;
		
		this.availableCollIntervalExpiredTemplates = call_i_templates(TEMPLATE_TYPE_COLL_INTERVAL_EXPIRED);
		
		return this.availableCollIntervalExpiredTemplates;

	}
	/**
	 * Same lazy caching, for calculated parameter templates.
	 */
	public List<MailTemplate> getAvailableCalcParamTemplates() throws UserException {
		if (this.availableCalcParameterTemplates != null)
			return this.availableCalcParameterTemplates;
		
		this.availableCalcParameterTemplates = call_i_templates(TEMPLATE_CALCULATED_PARAMETER);
		
		return this.availableCalcParameterTemplates;

	}
	
	/**
	 * Declared here but already used by setDetails and fetchDetails; callers only ever get clones
	 * of it.
	 */
	private DataDashboard dashboard = new DataDashboard( true);
	public IDashboardParams getDashboard() { 
		// A clone is returned so callers cannot change the stored dashboard.
		return (DataDashboard)dashboard.clone();
	}
	public void setDashboard( IDashboardParams db ){
		// A new dashboard is built from the values, so the passed object is not kept.
		dashboard = new DataDashboard(
			db.getDbEnable(),
			db.getDbTimeAge(),
			db.getDbTimeWindow(),
			db.getDbMinSamples(),
			db.getDbCalcCpk(),
			db.getDbMinSamplesCpk(),
			db.getDbMinRawValuesCpk(),
			db.getDbMailAddr(),
			db.getDbTemplateId()			
		);
	}
	/**
	 * The calculated parameter template id, sent and read as calc_templ_id and checked by compare.
	 */
	public int getCalcParamTemplate() {
		return this.calcParamTemplate;
	}

	public void setCalcParamTemplate(int calcParamTemplate) {
		this.calcParamTemplate = calcParamTemplate;
	}
}
