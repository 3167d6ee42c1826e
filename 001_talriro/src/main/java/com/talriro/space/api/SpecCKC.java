package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Class for SPEC CHANNEL's reduction channel context.
 */
final class SpecCKC extends BaseSpecChannelObject implements ISpecCKC {

	/**
	 * This is never null after construction.
	 */
	private ISpecChannel parent; // parent spec channel
	static final ISpecCKC[] NO_CKCS = new ISpecCKC[] {};
	
	// ----- constructor -----

	SpecCKC(DataSpecCKC theDataCKC,
			ISpecChannel theParent)		
		throws
			ServerException,
			CommunicationException
	{
		super(theDataCKC);
		
		if (theParent == null)
			throw new IllegalArgumentException("The parent of a CKC must be a valid ISpecChannel object!");

		parent = theParent;
	}

	@Override
	public SpecCkcConfig getConfig() 
		throws
			CommunicationException, 
			ServerException
	{
		SpecCkcConfig config = null;

		try {
			// The details are fetched before getParent is read.
			DataSpecCKC dataCKC = (DataSpecCKC) getDataObject();
			dataCKC.fetchDetails();

			// owner and division of the config are taken from the parent object
			config = new SpecCkcConfig(
							((DataObject)dataCKC.getParent()).getOwner(), 
							((DataObject)dataCKC.getParent()).getDivision());
			
			fillConfig(config);
		}
		catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		return config;
	}

	@Override
	public void setConfig(SpecCkcConfig config, String revisionComment) 
		throws 
			CommunicationException, 
			ServerException, 
			InvalidConfigException,
			NotPermittedException 
	{
		if (isMarkedForDeletion())
			throw new IllegalStateException("The SPACE Spec CKC object is marked for deletion!");

		if (!isWriteAllowed())
			throw new NotPermittedException("No write permission for SPACE Spec CKC object "+getId());

		// checkConfig may write a default name into the config. That has to happen before
		// getChangeIds, so the generated name is part of the change set.
		checkConfig(config, SpaceAPIObject.CHECK_FOR_UPDATE);
		
		// with revisioning enabled, a revision comment is required if anything changes
		short[] changeIds = null;
		boolean revisionEnabled = SpaceAPISession.getInstance().isRevisioningEnabled();
		
		if (revisionEnabled) {
			// The config is applied to a clone here and then compared. This must run before
			// applyConfig changes the real object, or the comparison would find no difference.
			changeIds = getChangeIds(config);
			if (changeIds != null && changeIds.length>0)
				if (revisionComment == null || revisionComment.trim().length() == 0)
					throw new IllegalArgumentException("<revisionComment> argument must be not null and not an empty \n" +
									"string when revisioning is enabled!");
		}

		// With CHECK_FOR_UPDATE the filter keys are left as they are. Only name, description,
		// owner and division are written.
		applyConfig(config, SpaceAPIObject.CHECK_FOR_UPDATE);

		// fill revision specific fields if revisioning is enabled
		if (revisionEnabled && changeIds != null) {
			DataSpecCKC dataCKC = (DataSpecCKC) getDataObject();
			dataCKC.setNewRevInfo(changeIds, revisionComment);
		}

		update();
	}

	@Override
	public ISpecChannel getParent() {
		return parent;
	}
	
	/**
	 * Compare IDs of both spec CKC objects
	 */
	@Override
	public boolean equals(Object obj) {
		// Any ISpecCKC with the same channel id and CKC id is equal, whatever its class.
		if (!(obj instanceof ISpecCKC)) return false;

		ISpecCKC spec = (ISpecCKC)obj;
		
		return (getChannelId() == spec.getChannelId() && getCkcId() == spec.getCkcId());
	}
	
	/**
	 * Return the combined ID.
	 */
	@Override
	public int hashCode() {
		// For example, channel 2 and CKC 3 give (17*37+2)*37+3 = 23350.
		int result=17;
		result=result*37+ getChannelId();
		result=result*37+ getCkcId();
		return result;
	}

	/**
	 * Fill the specified config object.
	 */
	void fillConfig(SpecCkcConfig config) {
		DataSpecCKC dataSpecCKC = (DataSpecCKC)getDataObject();

		super.fillConfig(config);
		
		List<DataChannelExkey> dataCKCKeys = dataSpecCKC.getExkeyCamVector();
		if (dataCKCKeys == null)
			throw new IllegalStateException("The SpecCKC's array of filter keys is null \n " +
							"and a SpecCKC object can not exist with no filter keys!");
		
		// There is one API key per data key, in the same order. The fixed value is set to the
		// stored filter and the excluded values are cleared.
		SPCChExtractorKey[] apiKeys = new SPCChExtractorKey[dataCKCKeys.size()];
		DataChannelExkey dataCKCKey = null;

		for (int i=0; i < apiKeys.length; i++) {
			dataCKCKey = dataCKCKeys.get(i);
			if (dataCKCKey == null)
				throw new IllegalStateException("The SpecCKC filter keys array with can not contain null elements!");

			apiKeys[i] = new SPCChExtractorKey(dataCKCKey.getId());
			apiKeys[i].setFixedValue(dataCKCKey.getFilter());
			apiKeys[i].setExcludedValues(null);
		}
		
		config.setFilterKeys(apiKeys);
	}

	/**
	 * Takes the data from the specified config and fills it into the
	 * SpecCKCObject.
	 */
	void applyConfig(SpecCkcConfig config, boolean insert) {
		DataSpecCKC dataSpecCKC = (DataSpecCKC)getDataObject();
		
		super.applyConfig(config);
		
		// Filter keys are written only on insert. On update, any filter keys in the config are
		// ignored.
		if (insert) {
			// create the keys array out of the API keys
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();
			// apiKeys is not null-checked here. Insert callers run checkConfig with insert set,
			// and it rejects a null or empty key array.
			List<DataChannelExkey> dataCKCKeys = new CamVector(apiKeys.length);

			SPCChExtractorKey apiKey = null;
			DataChannelExkey dataCKCKey = null;

			for (int i=0; i < apiKeys.length; i++) {
				apiKey = apiKeys[i];
				dataCKCKey = new DataChannelExkey(apiKey.getId(), apiKey.getFixedValue());
				dataCKCKeys.add(dataCKCKey);
			}
			dataSpecCKC.setExkeyCamVector(dataCKCKeys);
		}
	}

	/**
	 * Checks, if the data from the specified config fulfill all constraints
	 * and actually is applicable for this SpecCKC object
	 */
	void checkConfig(SpecCkcConfig config, boolean insert) throws InvalidConfigException {
		if (config == null)
			throw new IllegalArgumentException("The parameter <config> is null");

		DataSpecCKC dataSpecCKC = (DataSpecCKC) getDataObject();
		if (dataSpecCKC == null)	
			throw new IllegalStateException("dataspecCKC object could not be retrieved");

		if (insert) {

			// be sure that the SpecCKC filter keys are fix and not patterns  
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();

			if (apiKeys == null || apiKeys.length == 0)
				throw new InvalidConfigException(
							"The filter keys of a SpecCKC can not be a null or empty array!");
			 
			for (int i=0; i< apiKeys.length; i++) {
				if (apiKeys[i]==null)
					throw new InvalidConfigException(
								"The filter keys array of a SpecCKC can not contain null elements!");
				
				String fixedValue = apiKeys[i].getFixedValue();

				// The value is trimmed before the tests, so " * " and a value made only of
				// whitespace are both rejected.
				if (fixedValue == null ||
						fixedValue.trim().equals("*") ||
						fixedValue.trim().length() == 0)
					throw new InvalidConfigException(
								"The filter keys of SpecCKC must have fixed value \n" +
								"(not null, not empty string, not *)!");
			}

			// Be sure that the number of keys are equal to the keys of the CKC and
			// each spec key must have a key id which does exist also in the CKC
			List<DataChannelExkey> dataCKCKeys = dataSpecCKC.getExkeyCamVector();
			
			if (dataCKCKeys == null || dataCKCKeys.size() == 0)
				throw new IllegalStateException("The SPACE DataSpecCKC object is in an inconsistent state!");

			// The number of keys must equal the number of keys the data object has.
			if (dataCKCKeys.size() != apiKeys.length)
				throw new InvalidConfigException("The number of SpecCKC filter keys must be " +
									dataCKCKeys.size() + " and " + apiKeys.length + " is given!");
			
			DataChannelExkey dataCKCKey = null;
			int k = -1;
			
			for (int i=0; i < apiKeys.length; i++) {
				for (k=0; k<dataCKCKeys.size(); k++) {
					dataCKCKey= dataCKCKeys.get(k);
					if (dataCKCKey == null)
						throw new IllegalStateException(
									"The SPACE DataCKC object is in an inconsistent state!");

					if (apiKeys[i].getId() == dataCKCKey.getId()) {
						break;
					}
				}
				
				// The inner loop ends with k equal to the size only when no data key matched this
				// API key's id.
				if (k==dataCKCKeys.size())
					throw new InvalidConfigException("The key with id = "+apiKeys[i].getId()+
																" is not allowed to create this Spec CKC!");	
			}
		}

		// set the default name if not given
		String givenCkcName = config.getName();
		// A blank name is replaced by the concatenated filter keys. This happens before
		// super.checkConfig, so the generated name is held to the same emptiness and length
		// limits.
		if (givenCkcName == null || givenCkcName.trim().length() == 0) {

			// create a concatenated string that shows the keys of this CKC
			SPCChExtractorKey[] apiKeys = config.getFilterKeys();
			List<DataCKCkey> dataCKCKeys = new ArrayList<DataCKCkey>();
			CKC.applyFilters(apiKeys, dataCKCKeys);
			String concatenatedKeys = DataCKCkey.concatenate(dataCKCKeys);
			
			config.setName(concatenatedKeys);
		}
		
		super.checkConfig(config, insert);
	}
	
	/**
	 * Create an array identifying all properties of the SpecCkc Object
	 * that have changed due to the specified config for an update of the SpecCkc
	 * @param config SpecCkcConfig object containing the new states of SpecCkc properties
	 * @return Array containing the IDs of properties of the SpecCkc Object
	 * that have changed
	 */
	private short[] getChangeIds(SpecCkcConfig config) {
		DataSpecCKC dataSpecCKC = (DataSpecCKC) getDataObject();
		
		// instance and initialize a dummy
		DataSpecCKC fakeDataSpecCKC = dataSpecCKC.clone();

		try{
			// ServerException and CommunicationException are not expected from building the
			// wrapper around the clone. If they do occur, they surface as an Error, not as a
			// declared exception.
			SpecCKC ckcFake = new SpecCKC(fakeDataSpecCKC, parent);
			ckcFake.applyConfig(config, SpaceAPIObject.CHECK_FOR_UPDATE);
		}
		catch (ServerException e) {
			throw new Error("Assertion failure");
		}
		catch (CommunicationException e) {
			throw new Error("Assertion failure");
		}
		
		// return array of property constants
		return dataSpecCKC.getChangeIds(dataSpecCKC.compare(fakeDataSpecCKC));
	}
}
