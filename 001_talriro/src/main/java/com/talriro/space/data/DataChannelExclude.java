/*
 * Holds the exclusion entries of an SPC channel, whose parent must be a DataSPCChannel.
 * getChildren loads them through w_chex_gch: exclude_num entries, each with lds_exkeynum extractor
 * key values packed one after another in one flat sequence. Only keys whose channel filter is "*"
 * are kept, which also matches the extra column headers from getExkeyNames. doSelectedEntries
 * records the ids and list indexes of the focused entries; update and delete then send those ids
 * to w_chex_updel and reload the list from the server, so the selection must be recorded before
 * either call.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class DataChannelExclude extends DataObject {

	private static Logger log4j = Logger.getLogger(DataChannelExclude.class);

	/**
	 * Entry ids sent to the server by update and delete, set through doSelectedEntries or
	 * setIdsToDelete.
	 */
	private int[] idsToDelete = {};
	/**
	 * Indexes into children, parallel to idsToDelete; update reads each entry's flag through them.
	 */
	private int[] selectedChildren = {};

public DataChannelExclude() {
	this(ClassIdentifiers.CLASS_DESC_DATA_CHANNEL_EXCLUDE);
}
public DataChannelExclude(String pLabel) {
	super(pLabel);
}
public String getClassIdent() {
	return "DataChannelExclude";
}
public String getClassLabel() {

	return ClassIdentifiers.CLASS_DESC_DATA_CHANNEL_EXCLUDE;
}
	public PermissionObject getPermissionObject() {
		
		return new PermissionObject("SPACE_DataSPCChannel", new Permission[] {
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.WRITE_PERMISSION,
					PermissionAdapter.DELETE_PERMISSION,
					PermissionAdapter.CREATE_CHILDREN_PERMISSION,
					PermissionAdapter.DELETE_CASCADE_PERMISSION,
					});
		}
/**
 * The copy gets new DataChannelExcludeEntry objects built from the original entries' values. If
 * loading children fails, a warning is logged, the clone has no entries, and it still copies the
 * cached flag.
 */
public DataChannelExclude clone() {
	
	DataChannelExclude exclude = (DataChannelExclude)super.clone();
	List<DataObject> org1 = null;
	try {
		org1 = getChildren();
	}
	catch (UserException e) {
		log4j.warn("", e);
	}
	
	// Drops whatever child list super.clone left before the rebuilt entries are added.
	exclude.forgetChildren();
	if (org1 != null) {
		DataChannelExcludeEntry de = null;
		for (int i = 0; i < org1.size(); i++) {
			de = new DataChannelExcludeEntry(
					((DataChannelExcludeEntry)org1.get(i)).getId(), 
					((DataChannelExcludeEntry)org1.get(i)).getParameterName(), 
					((DataChannelExcludeEntry)org1.get(i)).getExcludeFlag(), 
					((DataChannelExcludeEntry)org1.get(i)).getSampleDate(),
					((DataChannelExcludeEntry)org1.get(i)).getExtractorKeyValues());
			
			exclude.addChild(de);
		}		
	}
	exclude.setChildrenCached(isChildrenCached());
	exclude.setParent(getParent());	
	
	return exclude;
}
public boolean isViewable() {
	return false;
}
public boolean isEditable() {
	return false;
}
public boolean isRemoveable() {
	return false;
}
/**
 * Fixed headers come first, followed by the names of the "*"-filtered keys; 3 fixed headers and 2
 * such keys give 5 headers.
 */
public String[] getColumnHeaders() {

	String[] toAppend = getExkeyNames();
	if (toAppend == null) {
		return ClassIdentifiers.DATA_FIELDS_DATA_CHANNEL_EXCLUDE;
	}
	int offset = ClassIdentifiers.DATA_FIELDS_DATA_CHANNEL_EXCLUDE.length;
	int size = offset + toAppend.length;	
	String[] retval = new String[size];
	for (int i = 0; i < offset; i++) {
		retval[i] = ClassIdentifiers.DATA_FIELDS_DATA_CHANNEL_EXCLUDE[i];
	}
	for (int i = 0; i < toAppend.length ; i++) {
		retval[i + offset] = toAppend[i];
	}
	return retval;
}
public List<DataObject> getChildren() throws UserException {
	if (isChildrenCached()) 
		return children;
		
	int ch_id = getChId();
	String inp_owner =  getCurrentUser().getLoginName();
	// perm_num must equal the length of inp_perm_domain_id, which comes from the same
	// getReadDivisions call.
	short perm_num = (short)getReadDivisions().length;
	
	IntHolder lds_id = new IntHolder();
	IntHolder ilds_id = new IntHolder();
	ShortHolder exclude_num = new ShortHolder();
	ShortHolder lds_exkeynum = new ShortHolder();
	ShortHolder exkey_value_num = new ShortHolder();	
	int[] inp_perm_domain_id = getReadDivisions();
	long_sequenceHolder ch_exclude_id = new long_sequenceHolder();			
	longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
	string_sequenceHolder exclude_flag = new string_sequenceHolder();
	long_sequenceHolder sample_date = new long_sequenceHolder();
	string_sequenceHolder exkey_value = new string_sequenceHolder();
			
	
	
		// Fills the holders: exclude_num entries, lds_exkeynum keys per entry, and exkey_value
		// holding all key values flattened entry by entry.
		SpaceServersWrapper.getAppServer().getFunctions().w_chex_gch(
				ch_id,
				inp_owner,
				perm_num,
				lds_id,
				ilds_id,
				exclude_num,
				lds_exkeynum,
				exkey_value_num,
				inp_perm_domain_id,
				ch_exclude_id,
				sample_id,
				exclude_flag,
				sample_date,
				exkey_value);
				
	// The key values of each entry are read in the order of this LDS key list, so position j is
	// taken to be key v.get(j).
	List<DataLDSExKey> v = getParentLds().getExKeys();
	String parameterName = ((DataSPCChannel)getParent()).getParameterName();
	// counter walks the flat exkey_value and advances once per key whether or not the key is kept.
	// With 2 keys, entry 1 reads slots 2 and 3, and a slot is kept only if its key id is among the
	// "*" keys.
	if ((int)exclude_num.value > 0) {
		int counter = 0;
		CamVector<DataCKCkey> values = null;
		DataChannelExcludeEntry dexe = null;
		DataChannelExkey dce = null;
		int idCrt;
		List<DataChannelExkey> chExkeyStarValues = getChExkeysWithValueStar();
		for (int i = 0; i < exclude_num.value; i++) {
			values = new CamVector<DataCKCkey>();
			for (int j = 0; j < lds_exkeynum.value; j++) {
				for (int k = 0; k < chExkeyStarValues.size(); k++) {
					dce = chExkeyStarValues.get(k);					
					idCrt = dce.getId();
					if (idCrt == v.get(j).getId()) {
						values.add(new DataCKCkey(v.get(j).getId(), exkey_value.value[counter]));			
					}
				}
				counter++;
			}
			// sample_date is in seconds and is scaled by 1000 to milliseconds for Date.
			dexe = new DataChannelExcludeEntry(ch_exclude_id.value[i], 
									parameterName,
									exclude_flag.value[i],
									new Date((long)sample_date.value[i] * 1000),
									values);
									
			dexe.setParent(this);							
			dexe.setOwner(getOwner());
			dexe.setDivision(getDivision());
			children.add(dexe);
		}	
	}

	// The child count is taken from the server count, not from the list size.
	childrenSize = (int)exclude_num.value;
	setChildrenCached(true);
	return children;
}
/**
 * Sends the current flags of the selected entries with function_flag 1 and does nothing if no ids
 * are set. The flags are read from children at the indexes in selectedChildren, which must be at
 * least as long as idsToDelete and refer to the currently cached list.
 */
public void update()
	throws UserException {

	if (this.idsToDelete == null || this.idsToDelete.length == 0) {
		return;
	}	
	short function_flag = 1;
	int ch_id = getChId();
	short exclude_num = (short) this.idsToDelete.length;
	int[] exclude_id = this.idsToDelete;
	String[] exclude_flag = new String[this.idsToDelete.length];
	DataChannelExcludeEntry entry = null;
	for (int i = 0; i < this.idsToDelete.length; i++) {
		entry = (DataChannelExcludeEntry) children.get(getSelectedChildren()[i]);
		exclude_flag[i] = entry.getExcludeFlag();
	}
	try {
		SpaceServersWrapper.getAppServer().getFunctions().w_chex_updel(function_flag,
				ch_id,
				exclude_num,
				exclude_id,
				exclude_flag);
	} catch (UserException e) {					
		throw e;
	}						

	// Reloads from the server so the list shows the stored state, then notifies the parent.
	setChildrenCached(false);
	forgetChildren();
	getChildren();
	((DataObject)getParent()).fireUpdated(this, 0);
}


/**
 * Replaces the children with new entries built from the clone's children, without calling the
 * server, and marks the list cached.
 */
public void update(IHierarchy clone)
	throws UserException
{
	List<DataObject> org = ((DataChannelExclude) clone).getChildren();
	
	DataChannelExcludeEntry de = null;
	DataChannelExcludeEntry old = null;
	
	forgetChildren();
	if(org != null) {
		for(int i = 0; i < org.size(); i++) {
			old = (DataChannelExcludeEntry) org.get(i);
			de = new DataChannelExcludeEntry(old.getId(), 
									 		 old.getParameterName(), 
									 		 old.getExcludeFlag(), 
									 		 old.getSampleDate(),
									 		 old.getExtractorKeyValues());
			
			children.add(de);
		}		
	}
	
	childrenSize = children.size();
	setChildrenCached(true);
	((DataObject)getParent()).fireUpdated(this, 0);	
		
}



/**
 * Removes the ids in idsToDelete using function_flag 0 and empty flag strings, then reloads and
 * notifies the parent. idsToDelete must not be null, because its length is read directly.
 */
public void delete() throws UserException {
	
	if (this.idsToDelete.length == 0) {
		return;
	}
	
	short function_flag = 0;
	int ch_id = getChId();
	short exclude_num = (short)this.idsToDelete.length;
	int[] exclude_id = this.idsToDelete;
	String[] exclude_flag = new String[this.idsToDelete.length];
	for (int i = 0; i < this.idsToDelete.length; i++) {
		exclude_flag[i] = "";
	}					

		SpaceServersWrapper.getAppServer().getFunctions().w_chex_updel(function_flag,
				ch_id,
				exclude_num,
				exclude_id,
				exclude_flag);
							
	setChildrenCached(false);
	forgetChildren();
	getChildren();
	((DataObject)getParent()).fireUpdated(this, 0);
}
public int getChId() {
	return ((DataSPCChannel)getParent()).getId();
}
/**
 * Keeps the channel keys whose filter is exactly "*".
 */
private CamVector<DataChannelExkey> getChExkeysWithValueStar() {
	DataSPCChannel ch = (DataSPCChannel) getParent();
	List<DataChannelExkey> chExkeyValues = ch.getExkeyCamVector();	
	CamVector<DataChannelExkey> chExkeyStarValues = new CamVector<DataChannelExkey>();
	DataChannelExkey dce = null;	
	for (int i = 0; i < chExkeyValues.size(); i++) {
		dce = chExkeyValues.get(i);
		if (dce.getFilter().compareTo("*") == 0) {
			chExkeyStarValues.add(dce);
		}
	}
	return chExkeyStarValues;
}
/**
 * Finds each "*" key's name by matching its id against the channel's extractor keys. A key with no
 * match leaves its slot null.
 */
public String[] getExkeyNames() {
	DataSPCChannel ch = (DataSPCChannel) getParent();
	List<DataChannelExkey> chExkeyStarValues = getChExkeysWithValueStar();
	int length = chExkeyStarValues.size();
	String[] retval = new String[length];
	
	List<DataLDSExKey> chExkeys = ch.getExKeys();
	DataChannelExkey dce = null;
	int idCrt = 0;
	DataLDSExKey exkeyCrt = null;
	for (int i = 0; i < chExkeyStarValues.size(); i++) {
		dce = chExkeyStarValues.get(i);		
		idCrt = dce.getId();
		for (int j = 0; j < chExkeys.size(); j++) {
			exkeyCrt = chExkeys.get(j);
			if (idCrt == exkeyCrt.getId()) {
				retval[i] = exkeyCrt.getName();
				break;
			}				
		}
	}
	return retval;
}
public void setIdsToDelete(int[] newIdsToDelete) {
	idsToDelete = newIdsToDelete;
}
void setSelectedChildren(int[] pSelectedChildren) {
	selectedChildren = pSelectedChildren;
}
int[] getSelectedChildren() {
	return selectedChildren;
}
/**
 * With setFlag true, each focused entry's flag toggles: "Y" becomes "N" and any other value
 * becomes "Y". Every focused item must be a DataChannelExcludeEntry. An index is -1 if the entry
 * is not in the list. On UserException the error is shown and the previous ids and indexes stay in
 * place.
 */
void doSelectedEntries(boolean setFlag) {
	HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
	int[] selIdsToDelete = {};
	int[] selIndexes = {};
	// With nothing focused, both arrays are emptied, so a following update or delete does nothing.
	if (selectionModel.getFocusCount() == 0) {
		setIdsToDelete(selIdsToDelete);
		setSelectedChildren(selIndexes);
		return;
	}
	List<IHierarchy> v = selectionModel.getFocusCamVector();
	selIdsToDelete = new int[v.size()];
	selIndexes = new int[v.size()];	
	DataChannelExcludeEntry entry = null;
	try {		
		for (int i = 0; i < v.size(); i++) {			
			entry = (DataChannelExcludeEntry)v.get(i);
			if (setFlag) {
				entry.setExcludeFlag((entry.getExcludeFlag().equals("Y") ? "N" : "Y"));
			}			
			selIdsToDelete[i] = entry.getId();
			selIndexes[i] = getChildren().indexOf(entry);
		}
		setIdsToDelete(selIdsToDelete);
		setSelectedChildren(selIndexes);		
	} catch (UserException ex) {
		Navigator.getErrorCode().displayException(
			ex, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigatorPanel());
	}
}
/**
 * With no children, the prototype is a blank entry parented to this node; otherwise it is a clone
 * of the first entry.
 */
public ICamTableEntry getTableEntryPrototype() {

	DataChannelExcludeEntry dcee = null;
	
	if (children == null || children.size() == 0) {
		dcee = new DataChannelExcludeEntry(0, "", "", new Date(), new CamVector());
		dcee.setParent(this);
	}
	else {
		dcee = (DataChannelExcludeEntry)((DataChannelExcludeEntry)children.get(0)).clone();
	}
	return dcee;
}

	

	/**
	 * The name combines "chexcl" with the channel id, so channel 42 gives "chexcl42".
	 */
	public String getSerializationName() {
		return "chexcl" + ((DataSPCChannel)getParent()).getId();
	}

}
