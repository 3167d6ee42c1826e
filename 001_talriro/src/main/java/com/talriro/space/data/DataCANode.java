/*
 * Represents the corrective-action folder below an event folder. getChildren fetches the folder's
 * entries from the server once with w_evfo_gch, keeps only the corrective actions and caches them.
 * getChildPrototypes supplies a preset blank DataCA for creating a new one. The folder id and the
 * prototype's division both come from the parent, which must be a DataEventFolder or the casts
 * fail.
 */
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
 * CA folder. Holds the corrective actions of an event folder and
 * provides the prototype for creating new CA objects.
 *
 */
public class DataCANode extends DataObject {

  /**
   * Uses an empty label.
   */
  public DataCANode() {
    this("");
  }

  public DataCANode(String pLabel) {
    super(pLabel);
  }

  public String getClassIdent() {
    return "DataCANode";
  }

  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_CA_NODE;
  }

  public PermissionObject getPermissionObject() {
    return new PermissionObject("SPACE_DataEventFolder", new Permission[] {
      PermissionAdapter.READ_PERMISSION,
      PermissionAdapter.WRITE_PERMISSION,
      PermissionAdapter.DELETE_PERMISSION,
      PermissionAdapter.CREATE_CHILDREN_PERMISSION
    });
  }

  /**
   * Returns a single new prototype on each call, with this node as parent, the current user as
   * author and owner, and the parent folder's division.
   */
  public List<DataObject> getChildPrototypes() {
    List<DataObject> v = new ArrayList<DataObject>();
    // prototype label
    DataCA caPrototype = new DataCA(Localizer.localize(this, "label.corrective_action", "Corrective Action"));
    caPrototype.setParent(this);
    // owner and creator is the current user
    caPrototype.setAuthor(getCurrentUser().getLoginName());
    caPrototype.setOwner(getCurrentUser());
    // set to proper domain
    caPrototype.setDivision(((DataEventFolder)getParent()).getDivision());
    // new object, no details to fetch
    caPrototype.setDetailsCached(true);
    v.add(caPrototype);
    return v;
  }

  /**
   * On a cache miss this makes one server call for the folder and adds the matching entries to
   * children.
   */
  public List<DataObject> getChildren() throws UserException {
    // children already read ?
    if (isChildrenCached()) {
      // return already loaded list
      return children;
    }
	int folder_id = getFolderID();
	String inp_owner = getOwner().getLoginName();
    short recnum_perm_obj = 1;
    // Read divisions are taken from a new DataCA, so the query uses the read divisions of a
    // DataCA.
    int[] readDivisions = new DataCA().getReadDivisions();
    short perm_num = (short) readDivisions.length;
	ShortHolder recnum = new ShortHolder();
	// Single-entry arrays, matching a recnum_perm_obj of 1.
	short[] perm_obj = {7};
	short[] perm_obj_num = {0};
	int[] inp_perm_domain_id = readDivisions;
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
	SpaceServersWrapper.getAppServer().getFunctions().w_evfo_gch(folder_id, inp_owner, recnum_perm_obj, perm_num, recnum, perm_obj,
	perm_obj_num, inp_perm_domain_id, event_type_ids, event_id, event_name, event_discription, out_created,
	out_author, out_updated, out_updated_by, out_owner, out_perm_domain_id);

	// The cached flag is set before the list is filled, so later calls return children even if the
	// loop adds nothing.
	setChildrenCached(true);
    // countCA counts only the rows that are kept; 5 returned rows with 3 of type 1 leave
    // childrenSize at 3.
    int countCA = 0;
	// recnum gives how many rows came back; each index i reads the same row from every parallel
	// sequence.
	for( int i=0; i < recnum.value; i++ ) {
        // only entries of event type 1 are corrective actions
        if (1 == event_type_ids.value[i]) {
            // The event name serves as both the label and the name.
            DataCA tmpCA = new DataCA(event_name.value[i]);
            tmpCA.setId(event_id.value[i]);
            tmpCA.setName(event_name.value[i]);
            tmpCA.setDescription(event_discription.value[i]);
            tmpCA.setAuthor(out_author.value[i]);
            // Returned times are in seconds; widening to long before multiplying by 1000 avoids
            // int overflow.
            tmpCA.setCreated(new Date((long)out_created.value[i] * 1000));
            tmpCA.setUpdated(new Date((long)out_updated.value[i] * 1000));
            tmpCA.setUpdatedBy(out_updated_by.value[i]);
            tmpCA.setOwner(new User(out_owner.value[i]));
            tmpCA.setDivision(out_perm_domain_id.value[i]);
			tmpCA.setParent(this);

            children.add(tmpCA);
            countCA ++;
        }
	}
	// Tatsächlich eingelesene Objekte
	childrenSize = countCA;
    return children;
  }

  /**
   * This folder cannot be edited, removed or bookmarked.
   */
  public boolean isEditable() {
    return false;
  }

  public boolean isRemoveable() {
    return false;
  }

  public boolean isBookmarkable() {
    return false;
  }

  public String[] getColumnHeaders() {
    return ClassIdentifiers.DATA_FIELDS_DATA_CA_NODE;
  }

  /**
   * Casts the parent, so calling this without a DataEventFolder parent throws ClassCastException.
   */
  public int getFolderID() {
    return  ((DataEventFolder) getParent()).getId();
  }

  /**
   * Every column index returns the same class description.
   */
  public Object getColumnValue(int anIndex) {
    return ClassIdentifiers.CLASS_DESC_DATA_CA_NODE;
  }
}
