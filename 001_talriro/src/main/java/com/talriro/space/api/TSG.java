/*
 * Wraps a TSG data object as an API event object whose configuration can be read and written,
 * adding an application name and a file name to the event fields of its parent class. getConfig
 * fetches the object's details, builds a TSGConfig from owner and division, then fills it through
 * the fillConfig chain, where each level first calls super. setConfig checks write permission,
 * validates through the checkConfig chain, copies values into the data object with applyConfig and
 * only then calls update.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataTSG;

import org.omg.CORBA.UserException;

/**
 * @exclude
 */
final class TSG extends ValuationEvent implements ITSG {

	/**
	 * A shared zero-length array that can stand for "no TSGs" without allocating a new array each
	 * time.
	 */
	static final ITSG[] NO_TSGS = new ITSG[0];
	
	/**
	 * The parent constructor rejects a null event folder with IllegalArgumentException.
	 */
	TSG(DataTSG newTsgDataObject, IEventFolder eventFolder) throws ServerException, CommunicationException {
		super(newTsgDataObject, eventFolder);
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.space.api.ITSG#getConfig()
	 */
	public TSGConfig getConfig() throws ServerException, CommunicationException {
		try {
			// Details are fetched before owner, division and the FC fields are read; CORBA user
			// exceptions and runtime exceptions are both handed to the mapper to become API
			// exceptions.
			getDataObject().fetchDetails();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		TSGConfig config = new TSGConfig(getDataObject().getOwner(), getDataObject()
				.getDivision());
		fillConfig(config);
		return config;
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.api.ITSG#setConfig(com.talriro.space.api.TSGConfig)
	 */
	public void setConfig(TSGConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException {
		// Permission is checked first, so a caller without write rights gets no validation and
		// causes no change.
		if (!isWriteAllowed())
			throw new NotPermittedException("No write permission for SPACE TSG object "
					+ getId());

		// insert is false because an existing object is being changed; all checks run before
		// applyConfig touches any field, so an invalid config leaves the data object unchanged.
		checkConfig(config, false);

		applyConfig(config);

		update();
	}

	void fillConfig(TSGConfig config) {
		super.fillConfig(config);

		// The cast holds because the constructor only accepts a DataTSG.
		DataTSG tsgObject = (DataTSG) getDataObject();
		config.setApplicationName(tsgObject.getFCApplName());
		config.setFileName(tsgObject.getFCFileName());
	}

	void applyConfig(TSGConfig config) {
		super.applyConfig(config);

		DataTSG tsgObject = (DataTSG) getDataObject();
		// Application name
		tsgObject.setFCApplName(config.getApplicationName());
		// File name
		tsgObject.setFCFileName(config.getFileName());
	}

	/**
	 * Parent checks run first, so event field errors are reported before these; for example a
	 * 160-character application name passes, 161 fails as too long, and null or "" fails as empty.
	 */
	void checkConfig(TSGConfig config, boolean insert) throws InvalidConfigException {
		super.checkConfig(config, insert);

		String s = config.getApplicationName();
		if (s == null || s.length() == 0)
			throw new InvalidConfigException("<Application name> is empty");

		if (s.length() > 160)
			throw new InvalidConfigException("<Application name> is too long");

		s = config.getFileName();
		if (s == null || s.length() == 0)
			throw new InvalidConfigException("<File name> is empty");

		if (s.length() > 160)
			throw new InvalidConfigException("<File name> is too long");
	}

}
