package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.AutostartPrerun;
import com.talriro.space.core.LimitTable;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/** Fixed node below an LDS folder, it contains the SPC channels.
 */
public final class DataSPCChannelNode extends FixedNode implements IPasteAttributes{
  /**
   * An empty array that all instances share, so this node offers no attributes of its own to
   * paste.
   */
  private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[0];
  
  /** Buffers the children for passing them to doPaste */
  private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>();
  
  /** Creates the SPC channel node with the default label. */
  public DataSPCChannelNode() {
    this(ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL_NODE);
  }
  
  /** Creates the SPC channel node with the given label.<br>*/
  public DataSPCChannelNode(String pLabel) {
    super(pLabel);
    this.setId( FixedNodeId.CHANNELS_NODE_ID.getId() );
  }
  
  /**Gets the class identifier.
   * @return the identifier of the class
   */
  public String getClassIdent() {
    return "DataSPCChannelNode";
  }

  /**Gets the class descriptor.
   * @return the label of the class
   */
  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL_NODE;
  }
  
  /**Gets the permisson object of this instance.
   * */
  public PermissionObject getPermissionObject() {
	  // A new permission object is built on each call and grants only read and create children.
	  return new PermissionObject( "SPACE_" + getClassIdent(),
	 			new Permission[]{PermissionAdapter.READ_PERMISSION, 
	 							 PermissionAdapter.CREATE_CHILDREN_PERMISSION});
  }

  /**
   * Creates a variable or attributive SPC channel
   * @param attributive
   * @return the newly created SPC channel as prototype
   */
  private DataSPCChannel createPrototype(boolean attributive) {
	 DataSPCChannel spcChannelPrototype;
	 if(attributive) {
		 spcChannelPrototype = new DataAttributiveSPCChannel();
		 // Attributive prototypes take the unit of the NP chart.
		 spcChannelPrototype.setParameterUnit(AttributiveChart.NP.getUnit());
	 }
	 else {
		 spcChannelPrototype = new DataSPCChannel();
	 }
	    
	    spcChannelPrototype.setDetailsCached(true);
	    spcChannelPrototype.setParent(this);
	    spcChannelPrototype.setOwner(getCurrentUser());
	    spcChannelPrototype.setDivision(getParentLdsFolder().getDivision());
	    spcChannelPrototype.setAuthor(getCurrentUser().getLoginName());
	    spcChannelPrototype.setUpdatedBy(getCurrentUser().getLoginName());
        // copy static limit values
	    LimitTable limits = new LimitTable();
	    DataSpaceStatSetup spaceStatSetup = getParentLdsFolder().getStatSetup();
	    limits.setChartDesignInfo( spaceStatSetup );
	    limits.enableAllButMasterFlag( attributive );
	    spcChannelPrototype.setLimits(limits);
	    // The prototype gets its own limit table filled from the folder's stat setup, so the
	    // limits are not inherited.
	    spcChannelPrototype.setInheritLimits( false );
	    //use first available State as default
	    String[] avStates = spcChannelPrototype.getAvailableStates(null, true);
	    // The list of states must not be empty, or this throws ArrayIndexOutOfBoundsException.
	    spcChannelPrototype.setState( avStates[0] );    
	    spcChannelPrototype.setAutostartPrerun(getParentLds().isAutostartPrerun()); 
	    // Prerun starts out equal to the LDS autostart prerun setting.
	    spcChannelPrototype.setPrerun(spcChannelPrototype.isAutostartPrerun()); 
	    spcChannelPrototype.setCkcRuntimeInfo((short)0, (short)0, (short)0, 1L, 1L); 
	    return spcChannelPrototype;
  }
  
  /** Gibt die Prototypen der Children (und nur der Children) zurück.*/
  public List<DataObject> getChildPrototypes() {
    List<DataObject> prototypes = new ArrayList<DataObject>();
    // create also Prototype for attributive SPC charts
    DataSPCChannel variableSpcChannelPrototype = createPrototype( false );
    DataSPCChannel attributiveSpcChannelPrototype = createPrototype( true );
    // we add the first one and make sure that this one is variable
    prototypes.add(variableSpcChannelPrototype);
    prototypes.add(attributiveSpcChannelPrototype);

    return prototypes;
  }

  /** Returns a prototype for a given SPC chart type
   * @param attributive if true the prototype for an attributive chart
   * @return the prototype
   */
  public DataSPCChannel getSPCPrototype( boolean attributive ) {
    return createPrototype( attributive );
  }

   /** Gets all children, i.e. SPC channels belonging to the LDS folder.
   */
  public List<DataObject> getChildren() throws UserException{
	  // A cached list is returned as it is; otherwise the same list is cleared and refilled from
	  // the server.
	  if( isChildrenCached() ) {
		  return children;
	  }
	  children.clear();
	  int folder_id = getParentLdsFolder().getId();
	  String inp_owner = getCurrentUser().getLoginName();
	  int[] readDivisions = (new DataSPCChannel()).getReadDivisions();
	  int[] viewDelDivisions = (new DataSPCChannel()).getViewDelDivisions();
	  // Division counts go to the server as short and must match the lengths of the arrays passed
	  // with them.
	  short perm_num = (short)readDivisions.length;
	  IntHolder channel_num = new IntHolder();
	  IntHolder exkey_num = new IntHolder();
	  
	  short perm_obj = 3;
	  int[] inp_perm_domain_id = readDivisions;
	  int[] del_perm_domain_id = viewDelDivisions;
	  short del_perm_num = (short)viewDelDivisions.length;
	  // The server gets 1 to include deleted channels and 0 to leave them out, following the
	  // navigator setting.
	  short view_deleted = (short)(Navigator.isViewDeletedObjects() ? 1 : 0);
	  
	  long_sequenceHolder ch_id = new long_sequenceHolder();
	  string_sequenceHolder parameter_name = new string_sequenceHolder();
	  string_sequenceHolder ch_name = new string_sequenceHolder();
	  string_sequenceHolder ch_descr = new string_sequenceHolder();
	  string_sequenceHolder channel_type = new string_sequenceHolder();
	  string_sequenceHolder parameter_unit = new string_sequenceHolder();
	  long_sequenceHolder created = new long_sequenceHolder();
	  long_sequenceHolder updated = new long_sequenceHolder();
	  string_sequenceHolder updated_by = new string_sequenceHolder();
	  string_sequenceHolder author = new string_sequenceHolder();
	  string_sequenceHolder owner = new string_sequenceHolder();
	  long_sequenceHolder perm_domain_id = new long_sequenceHolder();
	  short_sequenceHolder recnum_exkey_num = new short_sequenceHolder();
	  long_sequenceHolder prerun_start = new long_sequenceHolder();
	  string_sequenceHolder autostart_prerun = new string_sequenceHolder();
	  string_sequenceHolder ch_state = new string_sequenceHolder();
	  short_sequenceHolder sample_num = new short_sequenceHolder();
	  short_sequenceHolder violation_num = new short_sequenceHolder();
	  short_sequenceHolder to_be_commented = new short_sequenceHolder();
	  long_sequenceHolder first_sample_date = new long_sequenceHolder();
	  long_sequenceHolder last_sample_date = new long_sequenceHolder();
	  
	  string_sequenceHolder deleted = new string_sequenceHolder();
	  long_sequenceHolder del_date = new long_sequenceHolder();
	  
	  short_sequenceHolder exkey_id = new short_sequenceHolder();
	  string_sequenceHolder exkey_filter = new string_sequenceHolder();
	  
	  SpaceServersWrapper.getAltServer().getFunctions().w_ilfo_gch(folder_id, inp_owner, perm_obj, perm_num, 
			  										del_perm_num, view_deleted,channel_num, exkey_num, 
			  										inp_perm_domain_id, del_perm_domain_id, ch_id, 
			  										parameter_name, ch_name, ch_descr, channel_type, parameter_unit, 
			  										created, updated, updated_by, author, owner, perm_domain_id, recnum_exkey_num,
			  										prerun_start, autostart_prerun, ch_state,
			  										sample_num, violation_num, to_be_commented, first_sample_date, 
			  										last_sample_date,
			  										deleted, del_date,
			  										exkey_id, exkey_filter);
	  DataSPCChannel tmpCh;
	  
	  // k is a running position in the flat exkey_id/exkey_filter arrays and is never reset, so
	  // each added channel takes the next recnum_exkey_num[i] entries after those of the channel
	  // before it.
	  int k = 0;
	  int counter = 0;
	  for(int i = 0; i < channel_num.value; i++) {
		  // only the normal charts are shown
		  if(channel_type.value[i].equals("N")) {
			  counter++;
			  tmpCh = new DataSPCChannel(ch_name.value[i]);
			  tmpCh.setId(ch_id.value[i]);
			  tmpCh.setParameterName(parameter_name.value[i]);
			  tmpCh.setParameterUnit(parameter_unit.value[i]);
			  tmpCh.setName(ch_name.value[i]);
			  tmpCh.setDescription(ch_descr.value[i]);
			  tmpCh.setDivision(perm_domain_id.value[i]);
			  tmpCh.setState(ch_state.value[i]);
			  // The server sends seconds and Date wants milliseconds, so created 86400 becomes
			  // 86,400,000 ms, one day after the epoch.
			  tmpCh.setCreated(new java.util.Date(created.value[i]*1000L));
			  tmpCh.setUpdated(new java.util.Date(updated.value[i]*1000L));
			  tmpCh.setUpdatedBy(updated_by.value[i]);
			  tmpCh.setAuthor(author.value[i]);
			  tmpCh.setOwner(new User(owner.value[i]));
			  tmpCh.setDivision(perm_domain_id.value[i]);

			  tmpCh.setCkcRuntimeInfo(sample_num.value[i], violation_num.value[i], to_be_commented.value[i], first_sample_date.value[i],
					  last_sample_date.value[i]);
			  
			  // A zero prerun start means none, and the channel's prerun start stays unset.
			  if(prerun_start.value[i] != 0) {
				  tmpCh.setPrerunStart(new java.util.Date((long)prerun_start.value[i]*1000));
			  }
			  
			  AutostartPrerun asp = AutostartPrerun.getValueOf( autostart_prerun.value[i] );
			  // INHERIT takes the flag from above; YES or NO fixes it on the channel, and only YES
			  // turns autostart prerun on.
			  if( asp == AutostartPrerun.INHERIT ) {
				  tmpCh.setInheritAutostartPrerun(true);
			  } 
			  else {
				// if set to YES,NO it means: can't inherit, inheritance fixed by user
				  tmpCh.setInheritAutostartPrerun(false);
				  tmpCh.setAutostartPrerun( asp == AutostartPrerun.YES );
			  }
			  
			  // Only "Y" marks a channel deleted; any other value clears both the flag and the
			  // delete date.
			  if(deleted.value[i].equals("Y")) {
				  tmpCh.setDeleted(true);
				  tmpCh.setDeleteDate(new java.util.Date(((long)del_date.value[i])*1000));
			  }
			  else {
				  tmpCh.setDeleted(false);
				  tmpCh.setDeleteDate(null);
			  }
			  CamVector<DataChannelExkey> exkeyList = new CamVector<DataChannelExkey>();
			  for(int j = 0; j < recnum_exkey_num.value[i]; j++) {
				  exkeyList.add(new DataChannelExkey(exkey_id.value[k], exkey_filter.value[k]));
				  k++;
			  }
			  tmpCh.setExkeyCamVector(exkeyList);
			  tmpCh.setParent(this);
			  children.add(tmpCh);
		  }
		  else {
			  k += recnum_exkey_num.value[i];
		  }
	  }
	  // Only channels of type "N" are counted, so childrenSize can be smaller than channel_num.
	  childrenSize = counter; //update size of children
	  setChildrenCached(true);
	  return children;
  }
  
  /**
   * Generates the column headers for this type of object.
   * @return all generated column headers for this object
   */
  public String[] getColumnHeaders() {
	  // every exkey that is not reference-only gets its own column
	  List<DataLDSExKey> notRefOnlyExkeysLds = getParentLds().getNotReferenceOnlyExKeys();
	  int exkeyNum = notRefOnlyExkeysLds.size();
	  
	  // With 2 exkeys and 10 fixed headers, the result has 12 entries: 0 to 5 are fixed, 6 and 7
	  // are exkey names, and 8 to 11 are fixed headers 6 to 9. The fixed header array needs at
	  // least 6 entries.
	  final int insertAt = 6;  // insert the exkeys after column 6
	  String[] result = new String[exkeyNum + ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL_NODE.length];
	  int k = 0;
	  int i;
	  for(i = 0; i < insertAt; i++) {
		  result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL_NODE[k++];
	  }
	  for(; i < insertAt + exkeyNum; i++) {
		  result[i] = notRefOnlyExkeysLds.get(i - insertAt).getName();
	  }
	  for(; i < result.length; i++) {
		  result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPC_CHANNEL_NODE[k++];
	  }
	  return result;
  }
  
  /**
   * Gets the column values of this object for one column with given index.
   * @return the values of this object for the requested column
   */
  public Object getColumnValue(int pIndex) {
	  // Only index 0 has a value; every other index gets the text "wrong index".
	  if (pIndex == 0) {
		  return ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL_NODE;
	  }
	  return "wrong index";
  }
  
  /**
   * @return false
   */
  public boolean isEditable() {
  	return false;
  }
  
  /**
   * @return false
   */
  public boolean isRemoveable() {
  	return false;
  }
  /**
   * Sets the bookmark at this object.
   * @param theParent the parent IHierarchy
   * @param mementoHolder the memento holder
   */
  public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException
  {
  	BmFixedNode fn = new BmFixedNode(0, ((DataObject)getParent()).getId(), ProxySubType.PROXY_SUBTYPE_FOLDER_SPC_NODE);
  	fn.insertBookmark(this, theParent, mementoHolder);
  }

	/**
	 * Check if the specified child is allowed to be added to this tree node hierarchy.
	 * @param child the child to check
	 * @return true: the specified child is allowed
	 */
  	public boolean acceptChild(IHierarchy child) {
		if (!(child instanceof DataSPCChannel)) {
			return false;
		}
		else {
			boolean accpt = super.acceptChild(child);
			if (!accpt) {
				return false;
			}
			// The channel is accepted only if it belongs to the same LDS as this node, compared by
			// id.
			if(((DataObject)child).getParentLds().getId() == getParentLds().getId()) {
				return true;
			}
			else {
				return false;
			}
		}
	}
  	
	/**
	 * Gets the parent´s division.
	 * @return parent´s division
	 */
	public Division getDivision() {
		// The division comes from the parent, which must be an IOwnedObject.
		return ((IOwnedObject)getParent()).getDivision();
	}
	
	/** Server unique serialization name.*/
	public String getSerializationName() {
		// Built from the LDS and folder ids: LDS 12 in folder 34 gives "spcchn12_34_0".
		return "spcchn" + getParentLds().getId() + "_" + getParentLdsFolder().getId() + "_0";
	}
	  
  /**	Get the attributes that can be applied.
   * @see com.talriro.navigator.hierarchy.IPasteAttributes#getPasteableAttributes()
   */
  public PasteAttributesInfo[] getPasteableAttributes() {
    return PASTEABLE_ATTRIBUTES_INFO;
  }    
  
  /**	Check if the given template can be accepted.
   * @see com.talriro.navigator.hierarchy.IPasteAttributes#acceptAttributesFrom(com.talriro.navigator.hierarchy.IHierarchy)
   */
  public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
	  // Only a DataCKC template can be pasted here, and only if at least one child channel accepts
	  // it.
	  if( template instanceof DataCKC ) {
		  return childrenAcceptAttributesFrom( template );
	  }
	  //no template accepted
	  return false;
  }
  
  /** Check if the given template can be accepted by DataSCPChannels under this node */
  private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception {
	  // The buffer is rebuilt on each call and holds only the children that accept the template;
	  // canPaste and doPaste work on this buffer, so they must come after acceptAttributesFrom
	  // with the same template.
	  childrenForPasteAttr.clear();
	  List<DataObject> ch = getChildren();
	  boolean accept = false;
	  for( int i=0; i<ch.size(); i++ ) {
		  DataObject datObj = ch.get( i );
		  if( datObj.acceptAttributesFrom( template ) ) {
			  childrenForPasteAttr.add( datObj );
			  accept = true;
		  }
	  }
	  return accept;
  }
  
  /** Checks whether the template can be pasted to the buffered children.
   * @see com.talriro.navigator.hierarchy.IPasteAttributes#canPaste(com.talriro.navigator.hierarchy.IPasteAttributes, java.lang.String[], java.util.Hashtable, java.awt.Component)
   */
  public VetoDescription canPaste(IPasteAttributes template,
                                  String[] attributes,
                                  Hashtable<String, Object> mementoHolder,
                                  Component parentComp) throws Exception {
	boolean remove = template instanceof DataSPCChannel;
    return canPaste(template,
    		        attributes,
		    	    mementoHolder,
		    	    parentComp,
		    	    childrenForPasteAttr,
		    	    remove);
  }  
  
  /**	Perform the paste
   * @see com.talriro.navigator.hierarchy.IPasteAttributes#doPaste(com.talriro.navigator.hierarchy.IPasteAttributes, java.lang.String[], java.lang.String, java.util.Hashtable)
   */
  public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
	   for( int i=0; i<childrenForPasteAttr.size(); i++ ) {
	     DataObject dataObj = childrenForPasteAttr.get( i );
	     dataObj.doPaste(template, attributes, revComment, mementoHolder);
	   }
  }
  
/**
 * Get any instance of the objects that are managed by a ICamTable.
 * @return an instance of objects that have the same type as the objects
 * that are managed by a ICamTable.
 */
public ICamTableEntry getTableEntryPrototype() {	
	// A fresh prototype is built on each call and then cloned, so the table entry shares no state
	// with any child.
	DataSPCChannel prototype = (DataSPCChannel)getChildPrototypes().get(0);
	prototype = prototype.clone();
	prototype.setPrerunStart(new Date());//the table entry prototype is used as a paste destination and as a paste source
	return prototype;
}

  
}
