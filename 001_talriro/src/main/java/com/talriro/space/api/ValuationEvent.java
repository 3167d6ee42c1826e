/*
 * Base class for event objects that live in an event folder: it keeps the parent folder, deletes
 * the underlying data object after a permission check, and adds author, cost section and
 * department to the config chain. fillConfig, applyConfig and checkConfig each call super first
 * and then handle their three fields, and subclasses extend them the same way. Errors from the
 * data layer are converted to API exceptions by the mapper.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataEvent;

import org.omg.CORBA.UserException;

/**
 * @exclude
 */
abstract class ValuationEvent extends SpaceAPIObject {

	/**
	 * Assigned once in the constructor and never null afterwards.
	 */
	private IEventFolder parentObject;
	
	ValuationEvent(DataEvent newDataObject, IEventFolder eventFolder)
			throws ServerException, CommunicationException {
		super(newDataObject, false);
		// A null folder is rejected here, so getParent never returns null.
		if (eventFolder != null)
			this.parentObject = eventFolder;
		else
			throw new IllegalArgumentException("No suitable parent set");
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.api.IValuationEvent#getParent()
	 */
	public IEventFolder getParent() {
		return parentObject;
	}

	public short delete() throws CommunicationException, ServerException,
			NotPermittedException {
		// Without delete permission nothing reaches the data object and NotPermittedException
		// names the object id.
		if (isDeleteAllowed()) {
			try {
				// Data-layer failures, both CORBA user exceptions and runtime exceptions, go
				// through the mapper instead of escaping raw.
				getDataObject().delete(32);
			} catch (UserException ue) {
				SpaceAPIExceptionMapper.throwAPIException(ue);
			} catch (RuntimeException re) {
				SpaceAPIExceptionMapper.throwAPIException(re);
			}
			// Reached after the data object's delete returns normally.
			return 0;
		} else
			throw new NotPermittedException("No delete permission for SPACE Event object "
					+ getId());
	}

	void fillConfig(EventConfig config) {
		super.fillConfig(config);

		// The cast relies on the constructor having been given a DataEvent.
		DataEvent eventObject = (DataEvent) getDataObject();
		// Author
		config.setAuthor(eventObject.getAuthor());
		// Cost
		config.setCostSection(eventObject.getCostSection());
		// Department
		config.setDepartment(eventObject.getDepartment());
	}

	void applyConfig(EventConfig config) {
		super.applyConfig(config);

		DataEvent eventObject = (DataEvent) getDataObject();
		// Author
		eventObject.setAuthor(config.getAuthor());
		// Cost
		eventObject.setCostSection(config.getCostSection());
		// Department
		eventObject.setDepartment(config.getDepartment());
	}

	/**
	 * Length rules: author 1 to 25 characters, cost section and department 1 to 40; for example a
	 * 26-character author throws "too long".
	 */
	void checkConfig(EventConfig config, boolean insert)
			throws InvalidConfigException {
		super.checkConfig(config, insert);

		// mandatory: Author set?
		String s = config.getAuthor();
		// Null and the empty string are treated alike as missing.
		if (s == null || s.length() == 0)
			throw new InvalidConfigException("<Author> is empty");

		if (s.length() > 25)
			throw new InvalidConfigException("<Author> is too long");

		// mandatory: CostSection set?
		s = config.getCostSection();
		if (s == null || s.length() == 0)
			throw new InvalidConfigException("<Cost section> is empty");

		if (s.length() > 40)
			throw new InvalidConfigException("<Cost> is too long");

		// mandatory: Department set?
		s = config.getDepartment();
		if (s == null || s.length() == 0)
			throw new InvalidConfigException("<Department> is empty");

		if (s.length() > 40)
			throw new InvalidConfigException("<Department> is too long");
	}

}
