/*
 * Represents the fixed root node that lists every data source the current user may read. It
 * carries a constant node id and name, refuses editing, removal and bookmarking, and permits
 * creating children only when the user holds create-children rights in at least one division.
 * getChildren loads DataSource objects from the application server once, building each from
 * parallel arrays returned through CORBA holders, and getDataSourceForId searches that list by id.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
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
 * Container for objects of the DataSource class. Creation of children is limited to Data Source objects.
 */
public class DataSources extends DataObject {

	/**
	 * Default Constructor.
	 */
	public DataSources() {
		super("DataSources");
		// The id comes from FixedNodeId, so every instance stands for the same root node.
		setId(FixedNodeId.DATA_SOURCE_NODE_ID.getId());
		setName(ClassIdentifiers.CLASS_DESC_DATA_SOURCES);
	}

	@Override
	public PermissionObject getPermissionObject() {
		// Uses the shared "SPACE_DataRoot" permission name rather than one derived from
		// getClassIdent.
		return new PermissionObject("SPACE_DataRoot", new Permission[] { PermissionAdapter.READ_PERMISSION, PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION });
	}

	@Override
	public boolean isCreateChildsAllowed() {
		PermissionAdapter pa = getPermissionAdapter();

		Division[] divs = pa.getCreateChildsAllowedDivisions(getPermissionObject());

		// A null or empty division array means creation is not allowed in any division.
		return divs != null && divs.length > 0;
	}

	/**
	 * Returns the prototype for child creation.
	 * @return the prototype List
	 */
	@Override
	public List<DataObject> getChildPrototypes() {
		List<DataObject> v = new ArrayList<>();

		DataSource dsPrototype = new DataSource(Localizer.localize(this, "label.data_source_def", "Data Source - DS"));
		dsPrototype.setAuthor(getCurrentUser().getLoginName());
		dsPrototype.setParent(this);
		dsPrototype.setOwner(getCurrentUser());
		// The new source takes its division from this node's parent, which must implement
		// IOwnedObject or the cast throws.
		dsPrototype.setDivision(((IOwnedObject) getParent()).getDivision());

		v.add(dsPrototype);
		return v;
	}

	@Override
	public String getClassIdent() {
		return "DataSources";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SOURCES;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getChildren()
	 */
	@Override
	public List<DataObject> getChildren() throws UserException {
		if (isChildrenCached()) {
			return children;
		}

		String inp_owner;
		int[] readDivisions;
		inp_owner = getCurrentUser().getLoginName();

		// collect the division IDs for which the current user has a read permission
		DataSource ds = new DataSource();
		// A throwaway DataSource supplies getReadDivisions; its result limits the server query to
		// divisions the user may read.
		readDivisions = ds.getReadDivisions();

		short perm_num = (short) readDivisions.length;
		ShortHolder ds_num = new ShortHolder();
		int[] inp_perm_domain_id = readDivisions;
		long_sequenceHolder ds_id = new long_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder ds_name = new string_sequenceHolder();
		string_sequenceHolder ds_description = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();

		// The server writes the row count into ds_num and fills the sequence holders as parallel
		// arrays indexed by row.
		SpaceServersWrapper.getAppServer().getFunctions().w_dss_gch(inp_owner, perm_num, ds_num, inp_perm_domain_id, ds_id, perm_domain_id, owner, ds_name, ds_description, author, created, updated, updated_by);

		// With zero rows the list is returned without setting the cache flag, so the next call
		// asks the server again.
		if (ds_num.value == 0) {
			return children;
		}

		DataSource tmpDs = null;
		for (int i = 0; i < ds_num.value; i++) {
			tmpDs = new DataSource(ds_name.value[i]);
			tmpDs.setId(ds_id.value[i]);
			tmpDs.setName(ds_name.value[i]);
			tmpDs.setDescription(ds_description.value[i]);
			tmpDs.setAuthor(author.value[i]);
			// Times arrive as seconds and become milliseconds for Date, e.g. 60 becomes 60000.
			tmpDs.setCreated(new Date(created.value[i] * 1000L));
			tmpDs.setUpdated(new Date(updated.value[i] * 1000L));
			tmpDs.setUpdatedBy(updated_by.value[i]);
			tmpDs.setOwner(new User(owner.value[i]));
			tmpDs.setDivision(perm_domain_id.value[i]);
			tmpDs.setParent(this);
			children.add(tmpDs);
		}
		// childrenSize is taken from the server count ds_num rather than from the list size.
		childrenSize = ds_num.value;
		setChildrenCached(true);
		return children;
	}

	/**
	 * @return false
	 */
	public boolean isEditable() {
		return false;
	}

	/**
	 * @return false
	 * @see com.talriro.navigator.hierarchy.IHierarchy#isRemoveable()
	 */
	public boolean isRemoveable() {
		return false;
	}

	@Override
	public boolean isBookmarkable() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#getColumnHeaders()
	 */
	@Override
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_SOURCES;
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	@Override
	public Object getColumnValue(int anIndex) {
		// Every index, valid or not, returns the same class label.
		return ClassIdentifiers.CLASS_DESC_DATA_SOURCES;
	}

	/**
	 * @param id the wrapped id
	 * @return the DataSource for a given id
	 */
	public DataSource getDataSourceForId(int id) {
		// Returns null when getChildrenExt does; otherwise the first DataSource whose id matches,
		// skipping entries of other types, or null if none matches.
		List<DataObject> sources = getChildrenExt();

		if (sources == null) {
			return null;
		}

		for (int i = 0; i < sources.size(); ++i) {
			if (sources.get(i) instanceof DataSource) {
				DataSource ds = (DataSource) sources.get(i);
				if (ds.getId() == id) {
					return ds;
				}
			}
		}

		return null;
	}
}
