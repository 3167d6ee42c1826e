package com.talriro.space.inputapi;

import org.apache.log4j.Logger;

/**
 * This class is used for exchanging SPACE violation informations between
 * InputAPI <-> SPACE Core
 */
public class SpaceViolation implements Cloneable {

	private static Logger log4j = Logger.getLogger(SpaceViolation.class);
	
	/* misc informations for current violation */
	private int valuationTypeId;

	private int chId;

	private int ckcId;

	private boolean topPrio;

	/* -1 until set via setSampleId */
	private long sampleId;

	/**
	 * Constructs the SpaceViolation object
	 * 
	 * @param theTopPrio
	 *            Is this the top prio violation
	 * @param theValuationTypeId
	 * 			  Valuation type ID of this violation
	 * @param theCkcId
	 *            CKC ID that caused this violation
	 * @param theChId
	 *            Channel ID that caused this violation 
	 */
	SpaceViolation(boolean theTopPrio, int theValuationTypeId, int theChId,
			int theCkcId) {

		valuationTypeId = theValuationTypeId;
		chId = theChId;
		ckcId = theCkcId;
		topPrio = theTopPrio;

		// -1 marks "no sample"; toString leaves the sample id out while it holds this value.
		sampleId = -1; // it is not set yet
	}

	/**
	 * Returns the violation type id for the current violation
	 * @return Valuation type ID
	 * 
	 */
	public int getValuationTypeId() {
		return valuationTypeId;
	}

	/**
	 * Returns the channel id that caused the violation
	 */
	public int getChannelId() {
		return chId;
	}

	/**
	 * Returns the ckc id that caused the violation
	 */
	public int getCkcId() {
		return ckcId;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(": viol_id = ").append(this.getValuationTypeId());
		sb.append(", ch_id = ").append(this.getChannelId());
		sb.append(", ckc_id = ").append(this.getCkcId());
		if (sampleId != -1)
			sb.append(", sample_id = ").append(this.getSampleId());
		return sb.toString();
	}

	/**
	 * Returns whether this is the top priority violation
	 * 
	 */
	public boolean isTopPriority() {
		return topPrio;
	}

	public long getSampleId() {
		return sampleId;
	}

	/**
	 * Package-private, so only this package can attach a sample id after construction.
	 */
	void setSampleId(long smpId) {
		sampleId = smpId;
	}

	/**
	 * All fields are primitives, so the shallow copy is a full copy. If cloning fails, the error
	 * is logged at debug level and null is returned.
	 */
	protected Object clone() {
		SpaceViolation viol = null;

		try {
			viol = (SpaceViolation) super.clone();
			return viol;
		} catch (CloneNotSupportedException e) {
			log4j.debug("Unable to clone SpaceViolation object", e);
			return null;
		}
	}
} /* class SpaceViolation */
