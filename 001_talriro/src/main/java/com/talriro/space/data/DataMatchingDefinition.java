/*
 * Models one matching definition of the parent logical data store: its metadata plus an ordered
 * list of keys, each either an extended key or a plain data key. Reads go through w_match_gch in
 * fetchDetails (and in the sibling node's getChildren); insert and update write through setDetails
 * and w_match_sdt; delete goes through w_match_del with an optional cascade the user confirms. On
 * the wire, plain data keys carry negated ids and extended keys positive ids, and fetchDetails,
 * setDetails and calcMatchingKeyMappings all apply that sign rule. Timestamps travel as whole
 * seconds and are converted to and from Date by a factor of 1000.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Matching definition of a logical data store, holding an ordered list of keys.
 */
public final class DataMatchingDefinition extends com.talriro.space.data.DataObject {

	public static final int MATCHING_MODE_NORMAL = 0;
	public static final int MATCHING_MODE_MATCHING = 1;

	public static final String SHOW_CHARTS_IN_MATCHING_MODE = Localizer.localize(DataMatchingDefinition.class, "label.matching_mode", "matching mode");
	public static final String SHOW_CHARTS_IN_NORMAL_MODE = Localizer.localize(DataMatchingDefinition.class, "label.normal_mode", "normal mode");

	/**
	 * Permission constant for saving excludes.
	 */
	public final static Permission SAVE_EXCLUDE_PERMISSION = new Permission("SaveExclude");

	public final static DataMatchingDefinition NO_MATCHING_DEF = new DataMatchingDefinition(Localizer.localize(DataMatchingDefinition.class, "label._no_matching_def_", "(no matching definition)"));

	// associated keys in order
	private List<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();

	public DataMatchingDefinition() {
		this("");
	}

	public DataMatchingDefinition(String pLabel) {
		super(pLabel);
	}

	@Override
	public String getClassIdent() {
		return "DataMatchingDefinition";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_MATCHING_DEFINITION;
	}

	@Override
	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataMatchingDefinition", 
				new Permission[] {PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.DELETE_CASCADE_PERMISSION, SAVE_EXCLUDE_PERMISSION});
	}

	/**
	 * Copies each editable field from an edited clone into this object and then persists the
	 * result through update(). Owner and division are wrapped in new User and Division objects,
	 * and the key list is passed into a new CamVector. The argument must be a
	 * DataMatchingDefinition, or the cast throws ClassCastException.
	 */
	public void update(IHierarchy clone) throws UserException {

		DataMatchingDefinition match = (DataMatchingDefinition)clone;

		setName(match.getName());
		setDescription(match.getDescription());
		setCreated(match.getCreated());
		setUpdated(match.getUpdated());
		setUpdatedBy(match.getUpdatedBy());
		setOwner(new User(match.getOwner()));
		setDivision(new Division(match.getDivision()));
		setAuthor(match.getAuthor());
		setKeys(new CamVector<DataLDSDatKey>(match.getKeys()));

		update();

	}

	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_MATCHING_DEFINITION;
	}

	/**
	 * Any index outside 0 to 8 returns the text "wrong index" rather than throwing.
	 */
	public Object getColumnValue(int whichone) {
		switch(whichone) {
			case 0:
				return getId();
			case 1:
				return getName();
			case 2:
				return getDescription();
			case 3:
				return getAuthor();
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
				return("wrong index");
		}
	}

	/**
	 * Each key becomes a leaf DataMatchDefChild, so the keys appear under the definition in list
	 * order; new wrapper objects are built on every call.
	 */
	public List<DataObject> getChildren() {

		List<DataObject> v = new ArrayList<DataObject>();
		for (int i = 0; i < keys.size(); i++) {
			DataLDSDatKey key = keys.get(i);
			v.add(new DataMatchDefChild(key));
		}
		return v;

	}

	/**
	 * After the first completed call, isDetailsCached short-circuits, so server changes are not
	 * seen until that flag is reset.
	 */
	public void fetchDetails() throws UserException {

		if (isDetailsCached()) {
			return;
		}

		int lds_id = getParentLds().getId();
		int ilds_id = 0;
		String inp_owner = getCurrentUser().getLoginName();

		// The caller's readable divisions are sent with their count cast to short. The call fills
		// match_num rows of parallel arrays, and this method picks out its own row by id further
		// down.
		int[] inp_perm_domain_id = getReadDivisions();
		short perm_num = (short)inp_perm_domain_id.length;

		IntHolder match_num = new IntHolder();
		IntHolder key_num_tot = new IntHolder();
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

		// Keys are indexed by their wire id: extended keys under their own id, plain data keys
		// under the negated id. For example, data key 3 is found under -3 while extended key 3
		// stays under 3, so the two cannot collide.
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

		// key_id is one flat array holding every row's keys back to back, and matching_row_num[i]
		// says how many belong to row i. With row counts 2 and 3, row 0 reads key_id[0..1] and row
		// 1 reads key_id[2..4]. offset advances even for ids missing from keyMap, so an unknown
		// key is dropped without shifting later rows.
		int offset = 0;
		for (int i = 0; i < match_num.value; i++) {

			List<DataLDSDatKey> ldsKeys = new CamVector<DataLDSDatKey>();
			for (int j = 0; j < matching_row_num.value[i]; j++) {
				Integer keyId = (int)key_id.value[offset];
				DataLDSDatKey o = keyMap.get(keyId);
				if (o != null) {
					ldsKeys.add(o);
				}
				offset++;
			}
			// Only the row whose id equals this object's id is applied; the other rows are walked
			// just to advance offset. If no row matches, the fields stay unchanged, yet details
			// are still marked cached.
			if (getId() == match_def_id.value[i]) {
				setDivision(perm_domain_id.value[i]);
				setOwner(new User(owner.value[i]));
				setAuthor(author.value[i]);
				// Server times are seconds. The cast to long before multiplying by 1000 keeps the
				// product in 64-bit arithmetic; for example, 1,700,000,000 times 1000 would exceed
				// the int range.
				setCreated(new Date((long)created.value[i]*1000));
				setUpdated(new Date((long)updated.value[i]*1000));
				setUpdatedBy(updated_by.value[i]);
				setName(match_def_name.value[i]);
				setDescription(match_def_desc.value[i]);
				setKeys(ldsKeys);
			}

		}

		setDetailsCached(true);
	}

	/**
	 * Returns 1 when the server reports the object gone. Returns 2 when it remains because the
	 * user declined the cascade or lacks the cascade permission. A confirmed cascade returns
	 * whatever the recursive call returns.
	 */
	public int delete(int flags) throws UserException {

		short check_cascade = 1;

		// Bit 0x80 is the only flag bit read here; it marks a cascading request and turns the
		// cascade check sent to the server off.
		if (0 != (flags & 0x80)) {
			check_cascade = 0;
		}

		int match_def_id = getId();
		// The last known updated time, in seconds, is sent along with the delete.
		int inp_updated = (int)(getUpdated().getTime()/1000);
		ShortHolder exist_flag = new ShortHolder();

		SpaceServersWrapper.getAppServer().getFunctions().w_match_del(match_def_id, inp_updated, check_cascade, exist_flag);

		// exist_flag 0 counts as success; any other value leads to the cascade prompt or the
		// permission error below.
		if (exist_flag.value == 0) {
			return 1;
		}

		if (isDeleteCascadeAllowed()) {

			String mesg = Localizer.localize(this,
					"msg.standard_deletion_failed_on_matching_def",
					"Standard deletion failed on matching definition {0}\n\n" +
					"The object is referenced by other objects\n" +
					"(Folders, SPC Channels, Queries or Query Templates)\n" +
					"or it has exclude rows defined.\n" +
					"Do you want to delete cascading?",
					getName());

			// The dialog is modal on the navigator window, and a yes answer retries once with bit
			// 0x80 set.
			boolean deleteCascade = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Navigator.getNavigator(),
					mesg, Localizer.localize(this, "label.delete_cascading_", "Delete cascading?"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (deleteCascade) {
				return delete(0x80);
			}

		}
		else {
			JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(this, "msg.object_has_cascades_dont_have_permissions",
					"\"{0}\" has cascades.\nCascades could be deleted, but you do not\nhave sufficient permissions.", new Object[]{this}),
					Localizer.localize(this, "label.error_deleting_object", "Error deleting object"), JOptionPane.ERROR_MESSAGE);
		}

		return 2;
	}

	public boolean isParent() {
		return true;
	}

	public void update() throws UserException {
		setDetails((short)1);
	}

	public void insert() throws UserException {
		setDetails((short)0);
	}

	/**
	 * function_flag 0 inserts and 1 updates. The server returns the id and the updated time
	 * through holders, and both overwrite the local values, so a new object gets its id only here.
	 */
	private void setDetails(short function_flag) throws UserException {

		IntHolder match_def_id = new IntHolder(getId());
		int lds_id = getParentLds().getId();
		int ilds_id = 0;
		String match_def_name = getName();
		String match_def_desc = getDescription();
		String owner = getOwner().getLoginName();
		String author = getAuthor();
		// On insert, both timestamps are set to now and author and updatedBy are set to the
		// owner's login before sending. author is read again because it was captured above, before
		// this reset.
		if (function_flag == 0) {
			setUpdated(new Date());
			setCreated(getUpdated());
			setUpdatedBy(getOwner().getLoginName());
			setAuthor(getOwner().getLoginName());
			author = getAuthor();
		}
		int created = (int)(getCreated().getTime()/1000);
		IntHolder updated = new IntHolder((int)(getUpdated().getTime()/1000));
		// The updated_by value sent is the current user's login, while on insert the local
		// updatedBy field was set to the owner's login.
		String updated_by = getCurrentUser().getLoginName();
		int perm_domain_id = (int)getDivision().getId();
		int matching_row_num = 0;

		// Keys are sent only on insert; an update passes zero key rows, so both arrays are empty
		// and the loop does not run.
		if (function_flag == 0) {
			matching_row_num = getKeys().size();
		}
		short[] key_id = new short[matching_row_num];
		short[] key_order = new short[matching_row_num];

		List<DataLDSDatKey> v = getKeys();

		for (int i = 0; i < matching_row_num; i++) {
			DataLDSDatKey key = v.get(i);
			key_id[i] = key.getId();
			// Only an exact DataLDSDatKey gets a negated id; subclasses such as DataLDSExKey keep
			// a positive one, matching the key map in fetchDetails. For example, data key 4 is
			// sent as -4 and extended key 4 as 4.
			if (key.getClass().equals(DataLDSDatKey.class)) {
				key_id[i] = (short)-key_id[i];
			}
			key_order[i] = (short)i;
		}

		SpaceServersWrapper.getAppServer().getFunctions().w_match_sdt(function_flag, match_def_id, lds_id, ilds_id, match_def_name, match_def_desc,
				owner, author, created, updated, updated_by, perm_domain_id,
				matching_row_num, key_id, key_order);

		setId(match_def_id.value);
		setUpdated(new Date((long)updated.value*1000));

		if (function_flag == 0) {
			// On insert, created is replaced by the server's updated time, so the two are equal.
			setCreated(new Date((long)updated.value*1000));
		}

	}

	/**
	 * Return the name of this definition
	 */
	public String toString() {
		return getName();
	}
	
	/**
	 * The clone gets its own list holding the same key objects, so adding or removing keys on the
	 * clone leaves this list alone while the key instances stay shared. The parent is copied
	 * explicitly.
	 */
	public DataMatchingDefinition clone() {
		DataMatchingDefinition match = (DataMatchingDefinition)super.clone();
		match.setParent(getParent());
		List<DataLDSDatKey> copyKeys = new CamVector<DataLDSDatKey>(keys.size());
		for (int i = 0; i < keys.size(); i++) {
			copyKeys.add(keys.get(i));
		}
		match.setKeys(copyKeys);
		return match;
	}

	/**
	 * Overrides default behaviour to return the name of this definition.
	 * If the name of this definition is null or empty String then a name is generated from the associated keys building a String
	 * containing associated keys separated by / up to a length of 39 characters.
	 */
	public String getName() {
		String originalName = super.getName();
		if ((originalName == null) || (originalName.trim().length() == 0)) {
			return buildDefaultName();
		}
		return originalName;
	}

	/**
	 * Keys named Lot, Wafer and Die give "Lot/Wafer/Die". A longer joined string is cut at 39
	 * characters, possibly mid-name, and a definition with no keys yields an empty string.
	 */
	private String buildDefaultName() {
		StringBuffer constructedName = new StringBuffer();
		List<DataLDSDatKey> definedKeys = getKeys();
		int numberOfKeys = definedKeys.size();
		for (int i = 0; i < numberOfKeys; i++) {
			constructedName.append(definedKeys.get(i).getName());
			if (i < numberOfKeys -1) {
				constructedName.append("/");
			}
		}
		if (constructedName.length() > 39) {
			constructedName.setLength(39);
		}
		return constructedName.toString();
	}

	public boolean isCopyable() {
		return true;
	}

	public boolean isMoveable() {
		return true;
	}

	public boolean isBookmarkable() {
		return false;
	}

	/**
	 * The given list is stored as is, without a copy. Its order is the key_order sent on insert
	 * and the order that exclude combinations are rearranged into.
	 */
	public void setKeys( List<DataLDSDatKey> newKeys ) {
		keys = newKeys;
	}

	public List<DataLDSDatKey> getKeys() {
		return keys;
	}

	/**
	 * Returns a short array containing all key ids. See {@link DataLDSDatKey#getConventionalId()}
	 * @return The associated keys ids
	 */
	public short[] getKeyIds() {
		// A null key list yields an empty array rather than null.
		short[] keysId = new short[0];
		List<DataLDSDatKey> matchingKeys = getKeys();
		if (matchingKeys != null) {
			int nrOfKeys = matchingKeys.size();
			keysId = new short[nrOfKeys];
			for (int i = 0; i < nrOfKeys; i++) {
				DataLDSDatKey key = matchingKeys.get(i);
				keysId[i] = key.getConventionalId();
			}
		}
		return keysId;
	}

	/**
	 * Returns a vector containing all key names.
	 * @return The associated keys names
	 */
	public Vector<String> getKeyNames() {
		Vector<String> vNames = new Vector<String>();
		List<DataLDSDatKey> matchingKeys = getKeys();
		for (int i = 0; i < matchingKeys.size(); i++) {
			DataLDSDatKey key = matchingKeys.get(i);
			vNames.add(key.getName());
		}
		return vNames;
	}

	/**
	 * Returns a vector containing vectors which itself contains the exclude key values as strings, ordered
	 * as the keys of this matching definition.
	 * @param match_excl_num The number of exclude values.
	 * @param key_id The key id of each exclude value.
	 * @param comb_id The combination id of each exclude value.
	 * @param key_value The exclude values.
	 * @return A vector containing key values ordered as the keys of this matching definition
	 */
	public Vector<Vector<String>> loadExclCombsHelper(IntHolder match_excl_num, short_sequenceHolder key_id, short_sequenceHolder comb_id, string_sequenceHolder key_value) {

		// Consecutive entries with the same comb_id form one combination, and a change of comb_id
		// closes the current group. For example, comb_id 7,7,9,9 with values a,b,c,d gives the
		// groups [a,b] and [c,d], each reordered into this definition's key order. Zero entries
		// yield an empty vector.
		Vector<Vector<String>> vExValues = new Vector<Vector<String>>();
		short oldCombId = -1;
		Vector<String> combination = new Vector<String>();

		int[] mapMatchingKeys = calcMatchingKeyMappings(this, key_id.value);

		for (int i = 0; i < match_excl_num.value; i++) {
			if (oldCombId != comb_id.value[i]) {
				oldCombId = comb_id.value[i];
				if (combination.size() > 0) {
					vExValues.add(orderMatchingKeys(mapMatchingKeys, combination));
					combination = new Vector<String>();
				}
			}
			combination.add(key_value.value[i]);
		}
		if (combination.size() > 0) {
			vExValues.add(orderMatchingKeys(mapMatchingKeys, combination));
		}

		return vExValues;
	}

	/**
	 * For each key of the definition, finds where its wire id (negated for plain data keys,
	 * positive for extended keys) sits among the first keyNum entries of keyIds, the first
	 * combination's order. Keys A (data id 3) and B (extended id 5) with keyIds 5,-3 give the map
	 * [1,0]. A key that is not found, or an empty keyIds, leaves index 0; a keyIds shorter than
	 * keyNum can throw ArrayIndexOutOfBoundsException.
	 */
	private static int[] calcMatchingKeyMappings(DataMatchingDefinition matchDef, short[] keyIds) {

		List<DataLDSDatKey> matchKeys = matchDef.getKeys();
		int keyNum = matchKeys.size();
		int[] mapMatchingKeys = new int[keyNum];

		if (keyIds.length > 0) {

			for (int i = 0; i < keyNum; i++) {

				DataLDSDatKey key = matchKeys.get(i);
				short keyId = (short)-key.getId();
				if (key instanceof DataLDSExKey) {
					keyId = (short)-keyId;
				}

				for (int j = 0; j < keyNum; j++) {

					if (keyIds[j] == keyId) {
						mapMatchingKeys[i] = j;
						break;
					}

				}

			}

		}

		return mapMatchingKeys;

	}

	/**
	 * ordered[i] is combination[map[i]]; with the map [1,0], the combination [b,a] becomes [a,b].
	 * The combination must hold every mapped index.
	 */
	private static Vector<String> orderMatchingKeys(int[] mapMachingKeys, Vector<String> combination) {
		Vector<String> ordered = new Vector<String>();
		for (int i = 0; i < mapMachingKeys.length; i++) {
			ordered.add(combination.get(mapMachingKeys[i]));
		}
		return ordered;
	}

	/**
	 * Leaf row showing one key of the definition in a single "Keys" column; it has no children and
	 * an empty label.
	 */
	private static class DataMatchDefChild extends DataObject {

		private DataLDSDatKey key;

		DataMatchDefChild(DataLDSDatKey pKey) {
			super("");
			key = pKey;
		}

		@Override
		public String getClassIdent() {
			return "DataMatchDefChild";
		}

		public PermissionObject getPermissionObject() {
			return new PermissionObject("SPACE_DataRoot", 
					new Permission[] {PermissionAdapter.READ_PERMISSION, PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION});
		}

		public String getColumnName(int col) {
			return Localizer.localize(this, "label.keys", "Keys");
		}

		public int getColumnCount() {
			return 1;
		}

		public Object getColumnValue(int whichone) {
			return key.getName();
		}

		public boolean isParent() {
			return false;
		}

	}

}
