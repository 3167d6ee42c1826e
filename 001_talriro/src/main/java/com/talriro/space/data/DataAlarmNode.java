package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Node listing the alarms of its parent folder. The parent must be a DataEventFolder, or the casts
 * below throw ClassCastException.
 */
public class DataAlarmNode extends DataObject {
	
	/**
	 * Default Constructor
	 * Label is "";
	 */
	public DataAlarmNode(){
		this("");
	}
	
	/**
	 * Constructor
	 * @param pLabel the label
	 */
	public DataAlarmNode(String pLabel){
		super(pLabel);
	}
	
	/**
	 * Returns the class identifier of this DataObject
	 * @return the class identifier
	 */
	public String getClassIdent() {
		return("DataAlarmNode");
	}
	
	public String getClassLabel(){
		return ClassIdentifiers.CLASS_DESC_DATA_ALARM_NODE;
	}
	
	public PermissionObject getPermissionObject(){
		return new PermissionObject("SPACE_DataEventFolder", new Permission []{
			PermissionAdapter.READ_PERMISSION,
			PermissionAdapter.WRITE_PERMISSION,
			PermissionAdapter.DELETE_PERMISSION,
			PermissionAdapter.CREATE_CHILDREN_PERMISSION
		});
	}
	
	
	/**
	 * Gets the child prototypes (an alarm) for this folder
	 * @return List of child prototypes
	 */
	public List<DataObject> getChildPrototypes()
	{
		List<DataObject> v = new ArrayList<DataObject>();
		// The prototype is marked details-cached so fetchDetails never queries the server for an
		// alarm that is not yet stored.
		DataAlarm alarmPrototype = new DataAlarm(Localizer.localize(this, "label.alarm", "Alarm"));
		alarmPrototype.setAuthor(this.getCurrentUser().getLoginName());
		alarmPrototype.setOwner(this.getCurrentUser());
		alarmPrototype.setDivision( ((DataEventFolder)this.getParent()).getDivision() );
		alarmPrototype.setParent(this);
		alarmPrototype.setDetailsCached(true);
		v.add(alarmPrototype);
		return(v);
	}
	
	/**
	 * Gets the Alarms belonging to this folder
	 * @see DataObject#getChildren()
	 * @return List of children
	 */
	public List<DataObject> getChildren()
	throws UserException
	{
		// A first call that finds no records returns null, so callers must accept null as well as
		// a list.
		if (this.isChildrenCached()){
			return children;
		}
		/**
		 * IN
		 */
		int folder_id = this.getFolderID();
		String inp_owner = this.getCurrentUser().getLoginName();
		short recnum_perm_obj = 1;
		// This instance is created only to read the divisions the alarm permission allows.
		DataAlarm dataAl = new DataAlarm();
		int[] readDivisions = dataAl.getReadDivisions();
		short perm_num = (short)readDivisions.length;
		int[] inp_perm_domain_id = readDivisions;
		
		/**
		 * OUT
		 * KEY INFORMATION
		 * #define PERM_OBJECT_SPACE_EVENT  9  <--  FIXED
		 */
		ShortHolder recnum = new ShortHolder();
		short[] perm_obj = new short[] {9};
		short[] perm_obj_num = new short[] {0};
		long_sequenceHolder event_type_ids = new long_sequenceHolder();
		long_sequenceHolder event_id = new long_sequenceHolder();
		string_sequenceHolder event_name = new string_sequenceHolder();
		string_sequenceHolder event_discription = new string_sequenceHolder();
		long_sequenceHolder out_created = new long_sequenceHolder();
		string_sequenceHolder out_author = new string_sequenceHolder();
		long_sequenceHolder out_updated = new long_sequenceHolder();
		string_sequenceHolder out_updated_by = new string_sequenceHolder();
		string_sequenceHolder out_owner = new string_sequenceHolder();
		long_sequenceHolder out_perm_domain_id = new long_sequenceHolder();
		/**
		 * Execute the (imported) function
		 */
		SpaceServersWrapper.getAppServer().getFunctions().w_evfo_gch(folder_id, inp_owner,
				recnum_perm_obj, perm_num, recnum, perm_obj, perm_obj_num, inp_perm_domain_id,
				event_type_ids, event_id, event_name, event_discription,
				out_created, out_author, out_updated, out_updated_by, out_owner, out_perm_domain_id
		);
		
		// Marked cached before rows are added, so the server is asked only once.
		this.setChildrenCached(true);
		/**
		 * Insert the Events of type alarm in the children list
		 */
		if (recnum.value == 0){
			this.childrenSize = 0;
			return null;
		}
		DataAlarm tmpAlarm;
		int countAlarm = 0;
		for (int i=0; i < recnum.value; i++){
			// The folder returns events of every type; only rows with type id 3 become children,
			// and childrenSize counts only those.
			if (3 == event_type_ids.value[i]){ // --- alarms
				tmpAlarm = new DataAlarm(event_name.value[i]);
				tmpAlarm.setId(event_id.value[i]);
				tmpAlarm.setName(event_name.value[i]);
				tmpAlarm.setDescription(event_discription.value[i]);
				tmpAlarm.setAuthor(out_author.value[i]);
				tmpAlarm.setCreated(new Date(out_created.value[i] * 1000L));
				tmpAlarm.setUpdated(new Date(out_updated.value[i] * 1000L));
				tmpAlarm.setUpdatedBy(out_updated_by.value[i]);
				tmpAlarm.setOwner(new User(out_owner.value[i]));
				tmpAlarm.setDivision(out_perm_domain_id.value[i]);
				tmpAlarm.setParent(this);
				children.add(tmpAlarm);
				countAlarm ++;
			}
		}
		this.childrenSize = countAlarm;
		return children;
	}
	
	/**
	 * Wheter this node in the hierarchy tree is editable
	 * @return true = editable and false otherwise
	 */
	public boolean isEditable(){return false;}
	/**
	 *
	 * Wheter this node in the hierarchy tree is removeable
	 * @return true = removeable and false otherwise
	 */
	public boolean isRemoveable(){return false;}
	
	/**
	 * Wheter this node is bookmarkable
	 * @return true = bookmarkable and false otherwise
	 */
	public boolean isBookmarkable(){return false;}
	
	/**
	 * Returns the column headers
	 * @return the headers
	 */
	public String[] getColumnHeaders(){
		return ClassIdentifiers.DATA_FIELDS_DATA_ALARM_NODE;
	}
	
	/**
	 * Returns the class description for every column index
	 * @return the value
	 */
	public Object getColumnValue (int anIndex){
		// Returns the same value for every index.
		return ClassIdentifiers.CLASS_DESC_DATA_ALARM_NODE;
	}
	
	/**
	 * Each child in the hierarchy tree is related to an entry in the database
	 * and each row in the table of the database related to some entry in the
	 * hierarchy tree. Each table has an unique index to identify the
	 * corresponding row in the table (we need for our search functions). This
	 * index we gain by this function. By using this function, we are able to
	 * get inforamtions of the corresponding database row using space-functions
	 *
	 * @return the index
	 */
	public int getFolderID(){
		// The folder id is the parent event folder's id.
		return ((DataEventFolder)this.getParent()).getId();
	}
}
