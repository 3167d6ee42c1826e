/*
 * Navigator node listing the matching definitions of its parent logical data store. getChildren
 * makes one w_match_gch call and builds a DataMatchingDefinition per returned row, resolving keys
 * through the same signed key map as DataMatchingDefinition.fetchDetails. The result is cached in
 * the inherited children list. getChildPrototypes supplies a prefilled, unsaved definition, and
 * acceptChild only admits definitions whose parent is this node.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Matching definitions node holding all matching definitions associated with an upper logical data store.
 */
public final class DataMatchingDefsNode extends FixedNode {

	public DataMatchingDefsNode() {
		this("");
	}

	public DataMatchingDefsNode(String pLabel) {
		super(pLabel);
	}

	@Override
	public String getClassIdent() {
		return "DataMatchingDefsNode";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_MATCHING_DEFS_NODE;
	}

	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataMatchingDefsNode", 
				new Permission[] {PermissionAdapter.READ_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION});
	}

	/**
	 * Returns a vector containing a prototype of a DataMatchingDefinition
	 */
	public List<DataObject> getChildPrototypes() {
		List<DataObject> v = new ArrayList<DataObject>();
		DataMatchingDefinition matchingDefinitionPrototype = new DataMatchingDefinition();
		// The prototype is owned and authored by the current user and takes its division from the
		// parent, which must implement IOwnedObject or the cast throws. Marking its details cached
		// makes fetchDetails return at once instead of calling the server for this unsaved object.
		matchingDefinitionPrototype.setOwner(getCurrentUser());
		matchingDefinitionPrototype.setDivision(((IOwnedObject)getParent()).getDivision());
		matchingDefinitionPrototype.setAuthor(getCurrentUser().getLoginName());
		matchingDefinitionPrototype.setDetailsCached(true);
		matchingDefinitionPrototype.setParent(this);
		v.add(matchingDefinitionPrototype);
		return v;
	}

	public List<DataObject> getChildren() throws UserException {

		// Once cached, the same list object is returned without contacting the server; it is
		// refilled only while the flag is false.
		if (isChildrenCached()) {
			return children;
		}

		// The inherited list is reused, so it is emptied before the new rows are added.
		children.clear();

		int lds_id = getParentLds().getId();
		int ilds_id = 0;
		String inp_owner = getCurrentUser().getLoginName();

		// The read divisions are taken from a new DataMatchingDefinition instance rather than from
		// this node.
		int[] readDivisions = new DataMatchingDefinition().getReadDivisions();
		short perm_num = (short)readDivisions.length;

		IntHolder match_num = new IntHolder();
		IntHolder key_num_tot = new IntHolder();
		int[] inp_perm_domain_id = readDivisions;
		long_sequenceHolder match_def_id = new long_sequenceHolder();
		string_sequenceHolder match_def_name = new string_sequenceHolder();
		string_sequenceHolder match_def_desc = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		long_sequenceHolder matching_row_num = new long_sequenceHolder();
		short_sequenceHolder key_id = new short_sequenceHolder();
		short_sequenceHolder key_order = new short_sequenceHolder();

		SpaceServersWrapper.getAppServer().getFunctions().w_match_gch(lds_id, ilds_id, inp_owner, perm_num, match_num, key_num_tot, inp_perm_domain_id,
				match_def_id, match_def_name, match_def_desc, perm_domain_id, owner, author, created, updated, updated_by, matching_row_num, key_id, key_order);

		// Same key map as in fetchDetails: extended keys under positive ids, plain data keys under
		// negated ids, so the two kinds never collide.
		TreeMap<Integer, DataLDSDatKey> keyMap = new TreeMap<Integer, DataLDSDatKey>();

		List<DataLDSExKey> exkeyVector = getParentLds().getExKeys();

		for (int i = 0; i < exkeyVector.size(); i++) {
			DataLDSDatKey key = exkeyVector.get(i);
			keyMap.put((int)key.getId(), key);
		}

		List<DataLDSDatKey> dakeyVector = getParentLds().getDatKeys();

		for (int i = 0; i < dakeyVector.size(); i++) {
			DataLDSDatKey key = dakeyVector.get(i);
			keyMap.put(-(int)key.getId(), key);
		}

		// offset walks the flat key_id array across rows, and matching_row_num[i] entries belong
		// to row i. Ids missing from the map are skipped but still consumed, so later rows stay
		// aligned; with counts 2 and 1, row 1 starts at key_id[2].
		int offset = 0;

		DataMatchingDefinition tmpMatchingDef = null;
		for (int i = 0; i < match_num.value; i++) {
			tmpMatchingDef = new DataMatchingDefinition();
			// Each definition gets this node as its parent, which is what acceptChild checks.
			tmpMatchingDef.setParent(this);
			tmpMatchingDef.setDivision(perm_domain_id.value[i]);
			tmpMatchingDef.setOwner(new User(owner.value[i]));
			tmpMatchingDef.setAuthor(author.value[i]);
			tmpMatchingDef.setCreated(new Date((long)created.value[i]*1000));
			tmpMatchingDef.setUpdated(new Date((long)updated.value[i]*1000));
			tmpMatchingDef.setUpdatedBy(updated_by.value[i]);
			tmpMatchingDef.setId(match_def_id.value[i]);
			tmpMatchingDef.setName(match_def_name.value[i]);
			tmpMatchingDef.setDescription(match_def_desc.value[i]);

			CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();
			for (int j = 0; j < matching_row_num.value[i]; j++) {
				Integer keyId = (int)key_id.value[offset];
				DataLDSDatKey o = keyMap.get(keyId);
				if (o != null) {
					keys.add(o);
				}
				offset++;
			}

			tmpMatchingDef.setKeys(keys);
			children.add(tmpMatchingDef);
		}

		setChildrenCached(true);

		// childrenSize is kept equal to the refreshed list's length.
		childrenSize = children.size();

		return children;
	}

	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_MATCHING_DEFS_NODE;
	}

	public Object getColumnValue(int pIndex) {
		if (pIndex == 0) {
			return ClassIdentifiers.CLASS_DESC_DATA_MATCHING_DEFS_NODE;
		}
		return "wrong index";
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isRemoveable() {
		return false;
	}

	public boolean isViewable() {
		return false;
	}

	/**
	 * Only matching definitions whose parent equals this node are accepted; a child whose
	 * getParent returns null throws NullPointerException here.
	 */
	public boolean acceptChild(IHierarchy child) {
		if (!(child instanceof DataMatchingDefinition)) {
			return false;
		}
		if (child.getParent().equals(this)) {
			return true;
		}
		return false;
	}

	/**
	 * The division is always the parent's, and the parent must implement IOwnedObject or the cast
	 * throws.
	 */
	public Division getDivision() {
		return ((IOwnedObject)getParent()).getDivision();
	}

	public boolean isBookmarkable() {
		return false;
	}

}
