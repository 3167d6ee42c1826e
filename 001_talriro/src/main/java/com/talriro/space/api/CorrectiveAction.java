/*
 * Wraps a corrective action data object (DataCA) as the public proxy, and the ValuationEvent
 * superclass handles the shared fields through the super calls. Reading runs getConfig: it fetches
 * details from the server, builds a config with owner and division, then fillConfig copies the
 * text and attribute strings. Writing runs setConfig: it checks write permission, validates,
 * applies the values to the data object, and only then calls update to send them.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataCA;
import com.talriro.space.data.DataCAAttribute;
import com.talriro.utility.CamVector;

import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Implementation class for corrective action proxies.
 */
final class CorrectiveAction extends ValuationEvent implements ICorrectiveAction {

	static final ICorrectiveAction[] NO_CAS = new ICorrectiveAction[0];

	/**
	 * Package-private C'tor, loads an existing CA object.
	 *
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	CorrectiveAction(DataCA newCaDataObject, IEventFolder eventFolder) throws
			ServerException, CommunicationException {
		super(newCaDataObject, eventFolder);
	}

	@Override
	public CorrectiveActionConfig getConfig() throws ServerException, CommunicationException {
		try {
			// Details must be fetched before owner, division, text and attributes are read, so the
			// config reflects server state; caught exceptions are passed to
			// SpaceAPIExceptionMapper.throwAPIException.
			getDataObject().fetchDetails();
		}
		catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}
		catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		CorrectiveActionConfig config = new CorrectiveActionConfig(
			getDataObject().getOwner(), getDataObject().getDivision());
		fillConfig(config);
		return config;
	}

	@Override
	public void setConfig(CorrectiveActionConfig config) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException {
		if (!isWriteAllowed()) {
			throw new NotPermittedException("No write permission for SPACE CA object " +
				getId());
		}
		// Validation comes first so an invalid config never reaches the data object; insert is
		// false because this object already exists.
		checkConfig(config, false);
		applyConfig(config);
		update();
	}

	void fillConfig(CorrectiveActionConfig config) {
		super.fillConfig(config);
		DataCA caObject = (DataCA)getDataObject();
		config.setText(caObject.getText());
		List<DataCAAttribute> caAttrs = caObject.getAttributes();
		String[] attrs = new String[caAttrs.size()];
		for (int i = 0; i < caAttrs.size(); i++) {
			attrs[i] = caAttrs.get(i).getAttribute();
		}
		config.setAttributes(attrs);
	}

	/* Applies the values from config to the SPACE objects.
	 * Does not send any data (update) to the server!
	 */
	void applyConfig(CorrectiveActionConfig config) {
		super.applyConfig(config);
		DataCA caObject = (DataCA)getDataObject();
		caObject.setText(config.getText());
		String[] attributes = config.getAttributes();
		List<DataCAAttribute> caAttrs = new CamVector();
		// A null attributes array leaves the list empty, so any existing attributes are cleared.
		// Each array index becomes the attribute's short position, so {"a","b"} yields positions 0
		// and 1 under caObject's id.
		if (attributes != null) {
			for (short i = 0; i < attributes.length; i++) {
				DataCAAttribute caAttr = new DataCAAttribute(caObject.getId(), i, attributes[i]);
				caAttrs.add(caAttr);
			}
		}
		caObject.setAttributes(caAttrs);
	}

	void checkConfig(CorrectiveActionConfig config, boolean insert) throws
			InvalidConfigException {
		super.checkConfig(config, insert);
		String s = config.getText();
		if (s == null || s.length() == 0) {
			throw new InvalidConfigException("<Text> is empty");
		}
		// Text must hold 1 to 2000 characters; whitespace-only text passes here, while a blank
		// attribute is rejected because it is trimmed, yet its 80-character limit counts untrimmed
		// length.
		if (s.length() > 2000) {
			throw new InvalidConfigException("<Text> is too long");
		}
		String[] attr = config.getAttributes();
		if (attr != null && attr.length > 0) {
			for (int i = 0; i < attr.length; i++) {
				if (attr[i] == null || attr[i].trim().length() == 0) {
					throw new InvalidConfigException("<Attributes[" + i + "]> is null or empty");
				}
				if (attr[i].length() > 80) {
					throw new InvalidConfigException("<Attributes[" + i + "]> is too long");
				}
			}
		}
	}
}
