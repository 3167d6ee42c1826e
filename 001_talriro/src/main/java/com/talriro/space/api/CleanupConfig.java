/*
 * Holds the day counts and deletion limits that drive cleanup of samples, raw values, excluded
 * values and report results. Getters are public, but the constructor and setters are
 * package-private, so only code in this package can build or change an instance. clone yields an
 * independent copy because every field is a primitive.
 */
package com.talriro.space.api;

public final class CleanupConfig implements Cloneable {

	/**
	 * Value to be used to indicate no restriction.
	 */
	public static final int UNRESTRICTED = -1;

	/**
	 * Value that can be used to set the underlying data to be kept forever.
	 */
	public static final int KEEP_FOREVER = 0;

	/**
	 * Every field starts at 0, the same value as KEEP_FOREVER.
	 */
	private short deleteAMaximumOfDays = 0;
	private short keepSamplesDays = 0;
	private short keepRawValuesDays = 0;
	private short keepExcludedValues = 0;
	private short deleteSlicesOfSamples = 0;
	/**
	 * This is the only int limit, so it can hold sample counts above the short maximum of 32767.
	 */
	private int deleteMaximumOfSamples = 0;

	private short keepReportResultsDays = 0;
	private short deleteSlicesOfReports = 0;

	CleanupConfig() {
		super();
	}

	public short getDeleteAMaximumOfDays() {
		return deleteAMaximumOfDays;
	}

	void setDeleteAMaximumOfDays(short newValue) {
		this.deleteAMaximumOfDays = newValue;
	}

	public short getKeepSamplesDays() {
		return keepSamplesDays;
	}

	void setKeepSamplesDays(short newValue) {
		this.keepSamplesDays = newValue;
	}

	public short getKeepRawValuesDays() {
		return keepRawValuesDays;
	}

	void setKeepRawValuesDays(short newValue) {
		this.keepRawValuesDays = newValue;
	}

	public short getKeepExcludedValues() {
		return keepExcludedValues;
	}

	void setKeepExcludedValues(short newValue) {
		this.keepExcludedValues = newValue;
	}

	public short getDeleteSlicesOfSamples() {
		return deleteSlicesOfSamples;
	}

	void setDeleteSlicesOfSamples(short newValue) {
		this.deleteSlicesOfSamples = newValue;
	}

	public int getDeleteMaximumOfSamples() {
		return deleteMaximumOfSamples;
	}

	void setDeleteMaximumOfSamples(int newValue) {
		this.deleteMaximumOfSamples = newValue;
	}

	public short getKeepReportResultsDays() {
		return keepReportResultsDays;
	}

	void setKeepReportResultsDays(short newValue) {
		this.keepReportResultsDays = newValue;
	}

	public short getDeleteSlicesOfReports() {
		return deleteSlicesOfReports;
	}

	void setDeleteSlicesOfReports(short newValue) {
		this.deleteSlicesOfReports = newValue;
	}


	@Override
	protected Object clone() {
		// The class implements Cloneable, so Object.clone cannot throw here, and the Error only
		// marks that impossible case.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error("Assert failure");
		}
	}

}
