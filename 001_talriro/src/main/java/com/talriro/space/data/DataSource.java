/*
 * Models one stored data source node whose children are logical data sources (DataLDS). Reading
 * children, insert, update and delete each make one remote call on
 * SpaceServersWrapper.getAppServer().getFunctions(), passing plain values in and reading results
 * back out of CORBA holders. Times cross that boundary as whole seconds and are kept locally as
 * Date in milliseconds. getChildren fills the inherited children list once and marks it cached,
 * and getDataLDSForId searches whatever getChildrenExt returns. getChildPrototypes supplies an
 * unsaved DataLDS template with default settings for creating a new child.
 */
package com.talriro.space.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Persistent data source object whose children are LDS objects.<br>
 * Creation of children is limited to LDS objects.
 */
public class DataSource extends DataObject {

	/**
	 * Creates a data source using the label as its name.
	 * @param pLabel the label and name
	 */
	public DataSource(String pLabel) {
		super(pLabel);
		// The label passed to the superclass is also stored as the name, so toString and the name
		// column show it.
		setName(pLabel);
	}

	/**
	 * Default c'tor.
	 */
	public DataSource() {
		// DataSources.getChildren creates an instance this way only to call getReadDivisions on
		// it.
		this("DataSource");
	}

	@Override
	public PermissionObject getPermissionObject() {
		// The permission name is built from getClassIdent, giving "SPACE_DataSource", and lists
		// read, write, delete and create-children rights.
		return new PermissionObject("SPACE_" + getClassIdent(), new Permission[] { PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION });
	}

	/**
	 * Calls update() on the given object.
	 * @param clone the object to be updated
	 * @throws UserException thrown on server side
	 */
	public void update(IHierarchy clone) throws UserException {
		// Delegates to the given object's own update; nothing on this data source itself changes.
		clone.update();
	}

	/**
	 * Returns prototypes for children.
	 * @return the DataObjects for child creation
	 */
	@Override
	public List<DataObject> getChildPrototypes() {
		List<DataObject> v = new ArrayList<>();
		// The single prototype is a fresh, unsaved DataLDS labeled with a localized default text;
		// the settings below fill its display panel.
		DataLDS tmpLDS = new DataLDS(Localizer.localize(this, "label.lds_def", "Logical Data Source - LDS"));
		tmpLDS.setDetailsCached(true);
		// initialize the necessary data needed in SPACE_LDS display panel
		tmpLDS.setOwner(getCurrentUser());
		tmpLDS.setDivision(getDivision());
		// set defaults for lds
		tmpLDS.setAcceptFactor(3.0);
		tmpLDS.setExtSampleWindow((short) 20);
		tmpLDS.setExtChartSamples((short) 20);
		tmpLDS.setDigits((short) 6);
		tmpLDS.setExtClMode((short) 1);
		// Author, updater and update time are set to the current user and the present moment
		// because the prototype has never been stored.
		tmpLDS.setAuthor(getCurrentUser().getLoginName());
		tmpLDS.setUpdatedBy(getCurrentUser().getLoginName());
		tmpLDS.setUpdated(new Date());
		tmpLDS.setDivision(getDivision());
		// initialize reference chart setup
		DataSpaceStatSetup tmpStat = new DataSpaceStatSetup();
		tmpStat.setDetailsCached(true);
		tmpLDS.setRefChartDesign(tmpStat);
		// create empty charts
		CamVector<DataChartSetup> charts = new CamVector<>();
		// An empty vector is passed, so the whole chart setup comes from initOrCompleteCharts.
		SpaceChart.initOrCompleteCharts(charts);
		tmpLDS.setCharts(charts);

		// The parent is set before returning so the new child already points at this data source.
		tmpLDS.setParent(this);
		v.add(tmpLDS);
		return v;
	}

	@Override
	public String getClassIdent() {
		return "DataSource";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SOURCE;
	}

	/**
	 * @return the name of this data source
	 */
	@Override
	public String toString() {
		return getName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#getChildren()
	 */
	@Override
	public List<DataObject> getChildren() throws UserException {
		// Once cached, the same list is returned without another server call; a fresh fetch needs
		// the cache flag cleared first.
		if (isChildrenCached()) {
			return children;
		}

		boolean retval;

		int ds_id;
		String owner;
		int[] readDivisions;

		ds_id = getId();
		owner = getCurrentUser().getLoginName();

		// collect the division IDs for which the current user has a read permission
		readDivisions = (new DataLDS()).getReadDivisions();

		// The division count is sent as a short beside the array so the server knows how many IDs
		// to read from it.
		short perm_num = (short) readDivisions.length;
		ShortHolder lds_num = new ShortHolder();
		int[] inp_perm_domain_id = readDivisions;
		long_sequenceHolder lds_id = new long_sequenceHolder();
		long_sequenceHolder perm_domain_id_ = new long_sequenceHolder();
		string_sequenceHolder owner_ = new string_sequenceHolder();
		long_sequenceHolder created_ = new long_sequenceHolder();
		long_sequenceHolder updated_ = new long_sequenceHolder();
		string_sequenceHolder updated_by_ = new string_sequenceHolder();
		string_sequenceHolder lds_name_ = new string_sequenceHolder();
		string_sequenceHolder lds_description_ = new string_sequenceHolder();
		short_sequenceHolder lds_exkeynum_ = new short_sequenceHolder();
		// The server writes the row count into lds_num and fills each sequence holder as a
		// parallel array, so index i in every holder describes the same LDS.
		SpaceServersWrapper.getAppServer().getFunctions().w_lds_gch(ds_id, owner, perm_num, lds_num, inp_perm_domain_id, lds_id,
				perm_domain_id_, owner_, created_, updated_, updated_by_, lds_name_, lds_description_, lds_exkeynum_);

		retval = true;

		if (retval) {
			for (int i = 0; i < lds_num.value; ++i) {
				DataLDS tmpLds = new DataLDS(lds_name_.value[i]);
				tmpLds.setName(lds_name_.value[i]);
				tmpLds.setDescription(lds_description_.value[i]);
				tmpLds.setId(lds_id.value[i]);
				tmpLds.setOwner(new User(owner_.value[i]));
				tmpLds.setDivision(perm_domain_id_.value[i]);
				// Server times are seconds since the epoch; multiplying by 1000L in long
				// arithmetic gives the milliseconds Date expects, e.g. 1000 becomes 1000000.
				tmpLds.setCreated(new Date(created_.value[i] * 1000L));
				tmpLds.setUpdated(new Date(updated_.value[i] * 1000L));
				tmpLds.setUpdatedBy(updated_by_.value[i]);
				tmpLds.setParent(this);
				children.add(tmpLds);
			}

			setChildrenCached(true);
			childrenSize = children.size();
			return children;

		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#delete()
	 */
	public void delete() throws UserException {
		int ds_id, inp_updated;
		ds_id = getId();
		// The stored update time is sent in whole seconds, e.g. 1500000 ms becomes 1500; the
		// division truncates any remainder before the cast to int.
		inp_updated = (int) (getUpdated().getTime() / 1000);
		ShortHolder exist_flag = new ShortHolder();
		IntHolder lds_id_ = new IntHolder();
		StringHolder lds_name_ = new StringHolder();
		StringHolder lds_description_ = new StringHolder();

		// Only exist_flag is inspected after the call; the LDS id, name and description holders
		// filled by the server are not read.
		SpaceServersWrapper.getAppServer().getFunctions().w_ds_del(ds_id, inp_updated, exist_flag, lds_id_, lds_name_, lds_description_);

		if (exist_flag.value != 0) {
			// A nonzero flag aborts with an ApplicationException whose single argument is this
			// source's name from toString.
			throw new ApplicationException((short) 191, (short) 1000, (short) 0, new String[] { toString() });
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#update()
	 */
	@Override
	public void update() throws UserException {
		short function_flag;
		IntHolder ds_id;
		int perm_domain_id;
		String owner;
		String ds_name, ds_description;
		String author;
		IntHolder updated;
		String updated_by;
		// Flag 1 selects the update branch of w_ds_sdt; insert sends 0 to the same function.
		function_flag = 1;
		ds_id = new IntHolder(getId());
		perm_domain_id = (int) getDivision().getId();
		owner = getOwner().getLoginName();

		ds_name = getName();
		ds_description = getDescription();
		author = getAuthor();
		// The holder goes out with the last known update time in seconds and comes back with the
		// value the server wrote into it.
		updated = new IntHolder((int) (getUpdated().getTime() / 1000));
		updated_by = getCurrentUser().getLoginName();

		SpaceServersWrapper.getAppServer().getFunctions().w_ds_sdt(function_flag, ds_id, perm_domain_id, owner, ds_name, ds_description, author, updated, updated_by);

		// The returned seconds are turned back into milliseconds so the local object carries the
		// server's timestamp.
		setUpdated(new Date(updated.value * 1000L));
		setUpdatedBy(getCurrentUser().getLoginName());
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#insert()
	 */
	@Override
	public void insert() throws UserException {
		short function_flag;
		IntHolder ds_id;
		int perm_domain_id;
		String owner;
		String ds_name, ds_description;
		String author;
		IntHolder updated;
		String updated_by;

		// Flag 0 selects creation; the id holder carries the current id in and the id assigned by
		// the server out.
		function_flag = 0;
		ds_id = new IntHolder(getId());
		perm_domain_id = (int) getDivision().getId();
		owner = getOwner().getLoginName();

		ds_name = getName();
		ds_description = getDescription();
		author = getCurrentUser().getLoginName();
		// Starts at 0; after the call it holds the time the server recorded, which becomes both
		// the created and the updated date below.
		updated = new IntHolder(0);
		updated_by = getCurrentUser().getLoginName();

		SpaceServersWrapper.getAppServer().getFunctions().w_ds_sdt(function_flag, ds_id, perm_domain_id, owner, ds_name, ds_description, author, updated, updated_by);

		setId(ds_id.value);
		setUpdatedBy(getCurrentUser().getLoginName());
		setAuthor(getAuthor());
		setCreated(new Date(updated.value * 1000L));
		setUpdated(new Date(updated.value * 1000L));
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#getColumnHeaders()
	 */
	@Override
	public String[] getColumnHeaders() {
		// Headers come from the LDS field list rather than a data-source-specific one.
		return ClassIdentifiers.DATA_FIELDS_DATA_LDS;
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	@Override
	public Object getColumnValue(int anIndex) {
		// Indices 0 to 6 map to id, name, description, author, created, updated and updated-by;
		// any other index, negatives included, yields null.
		switch (anIndex) {
			case 0 :
				return getId();
			case 1 :
				return getName();
			case 2 :
				return getDescription();
			case 3 :
				return getAuthor();
			case 4 :
				return getCreated();
			case 5 :
				return getUpdated();
			case 6 :
				return getUpdatedBy();
			default :
				return null;
		}
	}

	/**
	 * Clones this data source, keeping the same parent.
	 * @return the cloned object
	 */
	@Override
	public DataSource clone() {
		DataSource ds = (DataSource) super.clone();
		// the clone keeps the same parent
		ds.setParent(getParent());
		return ds;
	}

	/**
	 * @return the name used for serializing this data source
	 */
	@Override
	public String getSerializationName() {
		// Prefixes the numeric id, e.g. id 42 gives "datasource42".
		return "datasource" + getId();
	}

	/**
	 * @param id the internal id of the LDS
	 * @return the DataLDS object for a given LDS id
	 */
	public DataLDS getDataLDSForId(int id) {
		// getChildrenExt may return null, in which case there is nothing to search.
		List<DataObject> ldsVector = getChildrenExt();

		if (ldsVector == null) {
			return null;
		}

		// Linear scan: entries that are not DataLDS are skipped, the first id match wins, and null
		// is returned when none matches.
		for (int i = 0; i < ldsVector.size(); ++i) {
			if (ldsVector.get(i) instanceof DataLDS) {
				DataLDS lds = (DataLDS) ldsVector.get(i);
				if (lds.getId() == id) {
					return lds;
				}
			}

		}

		return null;
	}

	@Override
	public boolean isBookmarkable() {
		return false;
	}
}
