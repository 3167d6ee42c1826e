package com.talriro.space.api;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;
import com.talriro.ua.Division;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Abstract base class for all SPACE API objects.
 * 
 * This class makes easier to create decorator classes for SPACE data objects.
 * It consists of an instance of type DataObject and provides functions which
 * handle common attributes (name, description, owner, division) of all
 * inheriting classes.
 */
public abstract class SpaceAPIObject implements ISpaceAPIObject {

	private com.talriro.space.data.DataObject dataObject;
	// boolean constants which are used as arguments for calling the
	// checkConfig()
	// function of subclasses
	static final boolean CHECK_FOR_INSERT = true;
	static final boolean CHECK_FOR_UPDATE = false;

	/**
	 * A null data object is rejected before anything else. When fetchDetails is true, both the
	 * checked CORBA UserException and any RuntimeException from loading go through
	 * SpaceAPIExceptionMapper, the same path that refresh, insert and update use.
	 */
	SpaceAPIObject(com.talriro.space.data.DataObject newDataObject,
			boolean fetchDetails) throws ServerException, CommunicationException {
		if (newDataObject != null) {
			dataObject = newDataObject;

			if (fetchDetails) {
				try {
					dataObject.fetchDetails();
				} catch (UserException ue) {
					SpaceAPIExceptionMapper.throwAPIException(ue);
				} catch (RuntimeException re) {
					SpaceAPIExceptionMapper.throwAPIException(re);
				}
			}
		} else {
			throw new IllegalArgumentException("The real object is null");
		}
	}

	/**
	 * This form always fetches the details while the object is being built.
	 */
	SpaceAPIObject(com.talriro.space.data.DataObject newDataObject)
			throws ServerException, CommunicationException {
		this(newDataObject, true);
	}

	/**
	 * This method is normally being called by the getConfig() method of derived
	 * classes. It fills the specified config object with name, description,
	 * owner and division properties of the respective data object.
	 * @param config Configuration object of a derived class
	 */
	void fillConfig(SpaceAPIObjectConfig config) {
		if (config == null) { throw new IllegalArgumentException(
				"The parameter <config> is null"); }

		// Owner and division are both checked before any setter runs, so the config is either
		// filled completely or not touched at all.
		com.talriro.ua.User owner = dataObject.getOwner();
		if (owner == null) { throw new IllegalStateException(
				"<Owner> is null"); }

		com.talriro.ua.Division division = dataObject.getDivision();
		if (division == null) { throw new IllegalStateException(
				"<Division> is null"); }

		config.setName(dataObject.getName());
		config.setDescription(dataObject.getDescription());
		config.setOwner(owner.getLoginName());
		config.setDivision(division.getName());
	}

	/**
	 * This method copies the data which are retrieved from the specified config
	 * (name, description, owner and division) into the respective data object.
	 * @param config Configuration object of a derived class
	 */
	void applyConfig(SpaceAPIObjectConfig config) {
		if (config == null) { throw new IllegalArgumentException(
				"The parameter <config> is null"); }

		dataObject.setName(config.getName());

		// a missing description is stored as an empty string
		String description = config.getDescription();
		if (description != null) {
			dataObject.setDescription(description);
		} else {
			dataObject.setDescription("");
		}

		// Nothing here checks that the owner or division exists. Callers such as SpecCKC.setConfig
		// run checkConfig first, and it rejects unknown names.
		PermissionAdapter permAdapter = SpaceAPISession.getPermissionAdapter();
		Division division = permAdapter.getDivisionForName(config
				.getDivision());

		dataObject.setOwner(new User(config.getOwner()));
		dataObject.setDivision(division);
	}

	/**
	 * This method checks if the respective object can be created respectively
	 * set due to the given configuration. Name, description and owner must
	 * fulfill the length constraints. The specified owner and division must
	 * exist. On update, changing the owner or the division must be allowed
	 * for the data object.
	 * @param config Configuration object of a derived class
	 * @param excludeIdProperty Has to be set true if the data object is being attempted to be
	 * inserted
	 * @throws InvalidConfigException: See method comment
	 */ 
	void checkConfig(SpaceAPIObjectConfig config, boolean excludeIdProperty)
			throws InvalidConfigException {
		if (config == null) { throw new IllegalArgumentException(
				"The parameter <config> is null"); }

		// length check for name and description property
		String value = config.getName();

		// get the name length constraint depending on the inheriting objects
		int allowedNameLength = 40; // default is 40


		// The name limit is 256 for channel, spec and query configs and 40 for everything else.
		// For example, a 41-character name passes for a BaseSpecConfig but fails for other
		// configs.
		if (config instanceof BaseChannelConfig

				|| config instanceof BaseSpecConfig ||

				// Query (ChannelType?)
				config instanceof QueryConfig) {
			allowedNameLength = 256;
		}
		checkConfigProperty(config.getName(), allowedNameLength, "<Name>");

		// The description may be null, and applyConfig stores it as an empty string. Only its
		// length is limited, to 160 characters.
		value = config.getDescription();
		if (value != null && value.length() > 160) { throw new InvalidConfigException(
				"<Description> is too long"); }

		// check if owner exists
		value = config.getOwner();
		// The owner must be non-empty and at most 25 characters long. This is checked before the
		// permission adapter looks the name up.
		checkConfigProperty(config.getOwner(), 25, "<Owner>");

		PermissionAdapter permAdapter = SpaceAPISession.getPermissionAdapter();
		User newOwner = permAdapter.getUserForName(value);
		if (newOwner == null) { throw new InvalidConfigException(
				"<Owner> is invalid: [" + value + "]"); }

		// check if division exists
		value = config.getDivision();
		// A limit of -1 turns off the length check, so the division only has to be non-empty and
		// known.
		checkConfigProperty(config.getDivision(), -1, "<Division>");

		Division newDiv = permAdapter.getDivisionForName(value);
		if (newDiv == null) { throw new InvalidConfigException(
				"<Division> is invalid: [" + value + "]"); }

		// check division/ownership change
		if (!excludeIdProperty) {
			if (!newOwner.equals(dataObject.getOwner())
					&& !dataObject.isOwnerChangeAllowed(newDiv)) {
				throw new InvalidConfigException("Owner change not allowed");
			}
			// Divisions are compared by id, while owners are compared with equals.
			if ((newDiv.getId() != dataObject.getDivision().getId())
					&& !dataObject.isDivisionChangeAllowed(newDiv)) {
				throw new InvalidConfigException("Division change not allowed");
			}
		}
	}

	private static void checkConfigProperty(String value, int maxLength,
			String name) throws InvalidConfigException {
		if (value == null || value.length() == 0) { throw new InvalidConfigException(
				name + " is empty"); }

		// A maxLength of zero or less means there is no upper limit.
		if (maxLength > 0 && value.length() > maxLength) {
			throw new InvalidConfigException(name + " is too long");
		}
	}

	/**
	 * This function checks name, description, division and owner of the passed
	 * configuration against the respective property of the object.
	 * @param config Configuration object of a derived class
	 * @return List containing one entry (value 1) for each property that differs
	 */
	List<Integer> getChanges(SpaceAPIObjectConfig config) {
		if (config == null) { throw new IllegalArgumentException(
				"The parameter <config> is null"); }

		// The list gets one entry with the value 1 for each of the four properties that differs.
		// Its size is the number of changes, and an empty list means nothing changed.
		List<Integer> changes = new ArrayList<Integer>(ChangesConstants.INITIAL_CAPACITY);

		checkChange(dataObject.getName(), config.getName(), changes);
		checkChange(dataObject.getDescription(), config.getDescription(),
				changes);
		checkChange(dataObject.getDivision(), config.getDivision(), changes);
		checkChange(dataObject.getOwner(), config.getOwner(), changes);

		return changes;
	}

	/**
	 * Stored values are compared through toString(), so a User or a Division counts as unchanged
	 * only if its toString() equals the config string. A null description in the config against a
	 * stored "" counts as a change.
	 */
	private static void checkChange(Object dataObj, String configStringValue,
			List<Integer> changes) {
		if ((dataObj == null) && (configStringValue == null)) return; // no change,
		// both
		// not set

		if ((dataObj == null) || (configStringValue == null)) {
			// property was not set before (or specified null for setting), so
			// there is a change
			changes.add(new Integer(ChangesConstants.CHANGED));
		} else if (!dataObj.toString().equals(configStringValue)) {
			// both values are set and they do differ, so there is a change
			changes.add(new Integer(ChangesConstants.CHANGED));
		}
	}

	/**
	 * Returns the unique ID.
	 */
	@Override
	public int getId() {
		return dataObject.getId();
	}

	/**
	 * Forgets the details and fetches all data again from the server.
	 */
	@Override
	public void refresh() throws CommunicationException, ServerException {
		dataObject.forgetDetails();
		try {
			dataObject.fetchDetails();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
	}

	/**
	 * Forgets all child objects.
	 */
	@Override
	public void forgetChildren() {
		dataObject.forgetChildren();
	}

	/**
	 * Tests if current user is allowed to read this object.
	 */
	boolean isReadAllowed() {
		return dataObject.isReadAllowed();
	}

	/**
	 * Tests if current user is allowed to write this object.
	 */
	boolean isWriteAllowed() {
		// A deleted object is never writable, whatever the permission says.
		return (!dataObject.isDeleted() && dataObject.isWriteAllowed());
	}

	/**
	 * Tests if current user is allowed to delete this object.
	 */
	boolean isDeleteAllowed() {
		return dataObject.isDeleteAllowed();
	}

	/**
	 * Tests if current user is allowed to delete this object together with
	 * its children.
	 */
	boolean isDeleteCascadeAllowed() {
		return dataObject.isDeleteCascadeAllowed();
	}

	/**
	 * Checks if the current user can create children of this object.
	 */
	boolean isCreateChildrenAllowed() {
		// Children are never allowed under a deleted object.
		return (!dataObject.isDeleted() && dataObject.isCreateChildsAllowed());
	}

	/**
	 * Tests if current user is allowed to permanently delete this object.
	 */
	boolean isPermanentlyDeleteAllowed() {
		return dataObject.isPermanentlyDeleteAllowed();
	}

	public DataObject getDataObject() {
		return dataObject;
	}

	protected void setDataObject(DataObject object) {
		dataObject = object;
	}

	// ########## OBJECT METHODS ##########

	/**
	 * Compare IDs of both objects
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		// Objects are equal only when they have exactly the same class and the same id. An
		// instance of a subclass never equals an instance of its parent class, even with the same
		// id. This matches hashCode, which is the id.
		if (getClass().equals(obj.getClass())) { return dataObject.getId() == ((SpaceAPIObject) obj)
				.getId(); }

		return false;
	}

	/**
	 * Return the ID
	 */
	@Override
	public int hashCode() {
		return dataObject.getId();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.talriro.space.api.ISpaceAPIObject#isSupportingUndelete
	 * ()
	 */
	@Override
	public boolean isSupportingUndelete() {
		// standard objects do not support undelete, to be overwritten for
		// derived object types
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.talriro.space.api.ISpaceAPIObject#isMarkedForDeletion
	 * ()
	 */
	@Override
	public boolean isMarkedForDeletion() {
		return dataObject.isDeleted();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.talriro.space.api.ISpaceAPIObject#getMarkedForDeletionDate
	 * ()
	 */
	@Override
	public Date getMarkedForDeletionDate() {
		return dataObject.getDeleteDate();
	}

	void insert() throws CommunicationException, ServerException {
		try {
			getDataObject().insert();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
	}

	void update() throws CommunicationException, ServerException {
		try {
			getDataObject().update();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
	}
}
