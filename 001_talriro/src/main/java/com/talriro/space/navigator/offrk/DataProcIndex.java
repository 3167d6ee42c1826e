package com.talriro.space.navigator.offrk;

import com.talriro.space.common.ProcessIndexType;

import java.io.Serializable;

import org.apache.log4j.Logger;

/** Keeps the values of a process index.
 **
 */
public final class DataProcIndex implements Cloneable, Serializable {
	private static Logger log4j = Logger.getLogger(DataProcIndex.class);
	
	/**
	 * Fixed so that serialized instances stay readable while the fields are unchanged.
	 */
	static final long serialVersionUID = -5404231646198460610L;
	
	private int seqNum = 0;
	private String key;
	private String shortName;
	private String name;
	private int attrType = ProcessIndexType.BOTH.getId();
	private Double limit1Def;
	private Double limit2Def;
	private Double limit3Def;
	private Double minDef;
	private Double maxDef;
	private String format;
	private String value;
			
	public DataProcIndex (String theKey, String theShortName, String theName) {
		this(0, theKey, theShortName, theName, null, null, null, null, null, null, null, null);
	}
	
	public DataProcIndex (int theSeqNum, String theKey, String theShortName, String theName) {
		this(theSeqNum, theKey, theShortName, theName, null, null, null, null, null, null, null, null);
	}
	
	public DataProcIndex(int theSeqNum, String theKey, String theShortName, String theName, String fmt, Double lim1, Double lim2, Double lim3, Double min, Double max, String attrTypeStr, String theValue) {
		seqNum = theSeqNum;
		key = theKey;
		shortName = theShortName;
		name = theName;
		limit1Def = lim1;
		limit2Def = lim2;
		limit3Def = lim3;
		minDef = min;
		maxDef = max;	
		format = fmt;
		// The shorter constructors pass a null attrTypeStr, so this relies on
		// ProcessIndexType.getValueOf accepting null.
		attrType = ProcessIndexType.getValueOf(attrTypeStr).getId();
		value = theValue;
	}

	/**
	 * @return the seqNum
	 */
	public int getSeqNum() {
		return seqNum;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the limit1Def
	 */
	public Double getLimit1Def() {
		return limit1Def;
	}

	/**
	 * @return the limit2Def
	 */
	public Double getLimit2Def() {
		return limit2Def;
	}

	/**
	 * @return the limit3Def
	 */
	public Double getLimit3Def() {
		return limit3Def;
	}

	/**
	 * @return the minDef
	 */
	public Double getMinDef() {
		return minDef;
	}

	/**
	 * @return the maxDef
	 */
	public Double getMaxDef() {
		return maxDef;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param newValue the value to set
	 */
	public void setValue(String newValue) {
		value = newValue;
	}
		
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the type
	 */
	public ProcessIndexType getProcessIndexType() {
		return ProcessIndexType.getValueOf(attrType);
	}
	
	public String toString() {
		return getName();
	}
	
	/** Clones the object.
	 * 
	 * @return the copy, or null if cloning fails
	 */
	public DataProcIndex clone() {
		DataProcIndex dpi;
		try {
			dpi = (DataProcIndex)super.clone();
		} catch (CloneNotSupportedException e) {// Must never happen.
			log4j.debug("Unable to clone DataProcIndex object", e);
			return null;
		}
		return dpi;
	}
	
	/**
	 * Equality and hash use the key alone. Two indexes with the same key but different limits or
	 * values are equal.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DataProcIndex)) {
			return false;
		}
		DataProcIndex dpi = (DataProcIndex)obj;
		return key.equals(dpi.getKey());
	}
	
}
