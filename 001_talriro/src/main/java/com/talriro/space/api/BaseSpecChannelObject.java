/*
 * Copies spec-limit settings between a DataSpecCKC data object and the SpecLimitsConfig held in a
 * BaseSpecConfig, checks those settings, and drives the delete, undelete and permanent-delete
 * steps for the object. fillConfig reads from the data object, applyConfig writes back to it, and
 * checkConfig validates a config; each calls its superclass version first, so the base fields are
 * handled before the spec limits. The four index constants are shared by fillConfig and
 * applyConfig to address the enable flags of the upper and lower spec and acceptance limits. Each
 * delete-type method first checks the marked-for-deletion state and a permission, then calls the
 * data object, and routes any UserException through SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpecCKC;

import org.omg.CORBA.UserException;

abstract class BaseSpecChannelObject extends BookmarkableObject {


	/**
	 * Positions in the data object's four-entry enable-flag array: fillConfig reads them one by
	 * one and applyConfig builds the whole array with them, so both stay in step only while these
	 * indices and the array length of 4 agree.
	 */
	private static final short UPPER_SPEC_LIMIT = 0;
	private static final short LOWER_SPEC_LIMIT = 1;
	private static final short UPPER_FACTOR_LIMIT = 2;
	private static final short LOWER_FACTOR_LIMIT = 3;


	BaseSpecChannelObject(DataObject newDataObject) throws ServerException, CommunicationException {
		super(newDataObject);
	}


	/**
	 * Each "disabled" flag in the config is the negation of the data object's enable flag at the
	 * matching index, so an enabled upper spec limit shows as upperDisabled false.
	 */
	void fillConfig(BaseSpecConfig config) {

		DataSpecCKC dataSpecCKC = (DataSpecCKC)getDataObject();

		super.fillConfig(config);
		// A fresh SpecLimitsConfig is built on each call and replaces whatever spec config the
		// passed config held.
		SpecLimitsConfig specConfig = new SpecLimitsConfig();

		specConfig.setSpecLimtModeInherit(dataSpecCKC.isInheritExtSpecMode());
		specConfig.setSpecLimitMode(dataSpecCKC.getExtSpecMode());
		specConfig.setUpperDisabled(!dataSpecCKC.isSpecLimitEnableAt(UPPER_SPEC_LIMIT));
		specConfig.setUpper(dataSpecCKC.getSpecUpper());
		specConfig.setTarget(dataSpecCKC.getSpecTarget());
		specConfig.setLowerDisabled(!dataSpecCKC.isSpecLimitEnableAt(LOWER_SPEC_LIMIT));
		specConfig.setLower(dataSpecCKC.getSpecLower());
		specConfig.setAcceptanceLimitInherit(dataSpecCKC.isInheritAcceptFactor());
		specConfig.setUseAcceptFactor(dataSpecCKC.isAcceptFactorUsed());
		specConfig.setAcceptanceFactor(dataSpecCKC.getAcceptFactor());
		specConfig.setUpperAcceptFactorDisabled(!dataSpecCKC.isSpecLimitEnableAt(UPPER_FACTOR_LIMIT));
		specConfig.setUpperAcceptFactor(dataSpecCKC.getAcceptUpper());
		specConfig.setLowerAcceptFactorDisabled(!dataSpecCKC.isSpecLimitEnableAt(LOWER_FACTOR_LIMIT));
		specConfig.setLowerAcceptFactor(dataSpecCKC.getAcceptLower());

		config.setSpecLimitConfig(specConfig);
	}


	/**
	 * Inverse of fillConfig; it does no validation itself, so any range checks must be run through
	 * checkConfig before this is called.
	 */
	void applyConfig(BaseSpecConfig config) {

		DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();

		super.applyConfig(config);
		// A null spec config would fail with NullPointerException on the next line; checkConfig
		// rejects that case with InvalidConfigException instead.
		SpecLimitsConfig specConfig = config.getSpecLimitConfig();

		dataCKC.setInheritExtSpecMode(specConfig.isSpecLimtModeInherit());
		dataCKC.setExtSpecMode(specConfig.getSpecLimitMode());

		// All four enable flags are replaced together in one array, so every flag is rewritten
		// even when only one changed.
		boolean[] limits = new boolean[4];
		limits[UPPER_SPEC_LIMIT] = !specConfig.isUpperDisabled();
		limits[LOWER_SPEC_LIMIT] = !specConfig.isLowerDisabled();
		limits[UPPER_FACTOR_LIMIT] = !specConfig.isUpperAcceptFactorDisabled();
		limits[LOWER_FACTOR_LIMIT] = !specConfig.isLowerAcceptFactorDisabled();

		dataCKC.setSpecLimitEnable(limits);
		dataCKC.setSpecUpper(specConfig.getUpper());
		dataCKC.setSpecTarget(specConfig.getTarget());
		dataCKC.setSpecLower(specConfig.getLower());
		dataCKC.setInheritAcceptFactor(specConfig.isAcceptanceLimitInherit());
		dataCKC.setAcceptFactorUsed(specConfig.isUseAcceptFactor());
		dataCKC.setAcceptFactor(specConfig.getAcceptanceFactor());
		dataCKC.setAcceptUpper(specConfig.getUpperAcceptFactor());
		dataCKC.setAcceptLower(specConfig.getLowerAcceptFactor());
	}


	/**
	 * Rules for an active spec mode: lower spec must be strictly below upper spec, target must lie
	 * within the enabled spec limits, and the acceptance settings are checked either as explicit
	 * limits or as a factor.
	 */
	void checkConfig(BaseSpecConfig config, boolean insert) throws InvalidConfigException {

		super.checkConfig(config, insert);
		SpecLimitsConfig specConfig = config.getSpecLimitConfig();

		if (specConfig == null) {
			throw new InvalidConfigException("Spec limits config = null");
		}
		// Mode 0 skips every ordering rule, so for example lower 5 with upper 3 passes.
		if (specConfig.getSpecLimitMode() == 0) {
			return;
		}
		// Equal limits fail here (lower 2, upper 2), while the target checks below use strict
		// comparisons, so a target equal to an enabled limit passes.
		if (!specConfig.isLowerDisabled() && !specConfig.isUpperDisabled() && 
				specConfig.getLower() >= specConfig.getUpper()) {
			throw new InvalidConfigException("Lower spec limit is greater or equal than upper spec limit");
		}
		if(!specConfig.isLowerDisabled() && (specConfig.getLower() > specConfig.getTarget())) {
			throw new InvalidConfigException("Spec target is smaller than lower spec limit");
		}
		if(!specConfig.isUpperDisabled() && (specConfig.getUpper() < specConfig.getTarget())) {
			throw new InvalidConfigException("Spec target is greater than upper spec limit");
		}
		// Without a factor, each enabled acceptance limit must lie on or outside the spec range:
		// with spec lower 10 and target 12, an acceptance lower of 8 passes and 11 fails.
		if (!specConfig.isUseAcceptFactor()) {
			if (!specConfig.isLowerAcceptFactorDisabled()) {
				if (!specConfig.isUpperAcceptFactorDisabled() && 
						(specConfig.getLowerAcceptFactor() > specConfig.getUpperAcceptFactor())) {
						throw new InvalidConfigException("acceptance lower > acceptance upper");
					}
				if (specConfig.getLowerAcceptFactor() > specConfig.getTarget()) {
					throw new InvalidConfigException("acceptance lower > spec target");
				}
				if (specConfig.getLowerAcceptFactor() > specConfig.getLower()) {
					throw new InvalidConfigException("acceptance lower > spec lower");
				}
			}
			// Mirrors the lower-limit rules: the acceptance upper must be at least the target and
			// the spec upper, so spec upper 20 with acceptance upper 19 fails.
			if (!specConfig.isUpperAcceptFactorDisabled()) {
				if (!specConfig.isLowerAcceptFactorDisabled() && 
						(specConfig.getUpperAcceptFactor() < specConfig.getLowerAcceptFactor())) {
						throw new InvalidConfigException("acceptance upper < acceptance lower");
					}
				if (specConfig.getUpperAcceptFactor() < specConfig.getTarget()) {
					throw new InvalidConfigException("acceptance upper < spec target");
				}
				if (specConfig.getUpperAcceptFactor() < specConfig.getUpper()) {
					throw new InvalidConfigException("acceptance upper < spec upper");
				}
			}	
		} else {
			// In factor mode only the factor is checked and the explicit acceptance values are
			// ignored; 1.0 passes and 0.5 fails.
			if (specConfig.getAcceptanceFactor() < 1) {
				throw new InvalidConfigException("acceptance factor must be >= 1.0");
			}
		}
	}


	/**
	 * Returns 0 when the data delete reports 1 or 4096, and 1 when the server raises an
	 * ApplicationException with aplerr 11; any other result ends in NotPermittedException.
	 */
	public short delete() throws CommunicationException, ServerException, NotPermittedException {

		if (isMarkedForDeletion()) {
			throw new IllegalStateException("The SPACE Spec object is already deleted!");
		}
		if (!isDeleteAllowed()) {
			throw new NotPermittedException("No delete permission for SPACE Spec Channel object " + getId());
		}

		try {
			DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();
			int result = dataCKC.delete(32);
			if (result == 1 || result == 4096) {
				return 0;
			}
		} catch (UserException ue) {
			if (ue instanceof ApplicationException) {
				ApplicationException ae = (ApplicationException)ue;
				if (ae.aplerr == 11) {
					return 1;
				}
			}
			// Any other UserException goes to the mapper; should it return, control falls through
			// to the NotPermittedException at the end.
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}

		throw new NotPermittedException("The SPACE Spec Channel object could not be deleted!");
	}


	/**
	 * Needs the object to be marked for deletion and reuses the delete permission; returns 2 when
	 * the data undelete completes without a UserException.
	 */
	public short undelete() throws CommunicationException, ServerException, NotPermittedException {

		if (!isMarkedForDeletion()) {
			throw new IllegalStateException("The SPACE Spec Channel object is not marked for deletion!");
		}
		if (!isDeleteAllowed()) {
			throw new NotPermittedException("No delete/undelete permission for SPACE Spec Channel object " + getId());
		}

		try {
			DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();
			dataCKC.undelete();
			return 2;
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}

		throw new NotPermittedException("The SPACE Spec Channel object could no be undeleted!");
	}


	/**
	 * Only a data result of 1 counts as success and returns 0; any other result raises
	 * IllegalStateException, which the UserException handler does not catch.
	 */
	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException {

		if (!isMarkedForDeletion()) {
			throw new IllegalStateException("The SPACE Spec Channel object is not marked for deletion!");
		}
		if (!isPermanentlyDeleteAllowed()) {
			throw new NotPermittedException("No permanently delete permission for SPACE Spec Channel object " + getId());
		}

		try {
			DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();
			int result = dataCKC.delete(8192);
			if (result == 1) {
				return 0;
			} else {
				throw new IllegalStateException("The SPACE Spec Channel object could no be permanently deleted!");
			}
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}
		throw new NotPermittedException("The SPACE Spec Channel object could no be permanently deleted!");
	}


	/**
	 * @return the ID of the channel for which this spec config belongs.
	 */
	public int getChannelId() {
		DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();
		return dataCKC.getChId();
	}


	/**
	 * @return the ID of the spec config.
	 */
	public int getCkcId(){
		DataSpecCKC dataCKC = (DataSpecCKC)getDataObject();
		return dataCKC.getId();
	}


	/**
	 * Cascading deletion is never allowed for spec channel objects.
	 */
	@Override
	boolean isDeleteCascadeAllowed() {
		return false;
	}
}
