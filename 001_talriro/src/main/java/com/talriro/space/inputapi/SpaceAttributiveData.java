package com.talriro.space.inputapi;

import org.apache.log4j.Logger;

/**
 * This dataholder class represents all the
 * attributive data that can be provided for input samples.
 * The attributive data describes e. g. the sample type, its source and
 * the bad quality cause which leaded to a rejection of the sample by the datasource system.
 */
public class SpaceAttributiveData implements Cloneable {
	/* only used for Log4j*/ private static Logger log4j = Logger.getLogger(SpaceAttributiveData.class);
	
	/**
	 * Constructors and setters keep type, location and cause non-blank and count at 0 or above.
	 */
	private String type;
	private String location;
	private String cause;
	private int count;
	
	/**
	 * @param theType the DataSource specific type information (e. g. PD)
	 * @param theLocation the DataSource specific location information (e. g. Sensor A)
	 * @param theCause the DataSource specific cause information (e. g. painting 05.04.10 10:57-11:03)
	 * @param theCount the DataSource specific count  information (e. g. 123 hits). Mostly used for DEFECT values.
	 */
	public SpaceAttributiveData(String theType, String theLocation, String theCause, int theCount){
		// Blankness is tested on the trimmed value, so "  " is rejected, but a valid value is
		// stored untrimmed.
		if(theType == null || theType.trim().length() == 0)
			throw new IllegalArgumentException("The attributes type cannot be null or empty!");
		if(theLocation == null || theLocation.trim().length() == 0)
			throw new IllegalArgumentException("The attribute location cannot be null or empty!");
		if(theCause == null || theCause.trim().length() == 0)
			throw new IllegalArgumentException("The attribute cause cannot be null or empty!");
		if( theCount < 0)
			throw new IllegalArgumentException("count must be >= 0");
		
		this.type = theType;
		this.location = theLocation;
		this.cause = theCause;
		this.count = theCount;
	}
	
	/**
	 * creates an attributive data record with neutral "-" parameter settings.
	 */
	public SpaceAttributiveData() {
		// Uses "-" placeholders and a count of 1, which passes every check.
		this("-", "-", "-", 1);
	}
	
	public SpaceAttributiveData(SpaceAttributiveData attrData) {
		// The source must not be null; its values are checked again.
		this(attrData.getType(), attrData.getLocation(), attrData.getCause(), attrData.getCount());
	}
	
	
	/**
	 * @return the DataSource specific type information (e. g. PD)
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param theType the DataSource specific type information (e. g. PD)
	 */
	public void setType(String theType) {
		if(theType == null || theType.trim().length() == 0)
			throw new IllegalArgumentException("The attributes type cannot be null or empty!");
		this.type = theType;
	}
	/**
	 * @return the DataSource specific location information (e. g. Sensor A)
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * @param theLocation the DataSource specific location information (e. g. Sensor A)
	 */
	public void setLocation(String theLocation) {
		if(theLocation == null || theLocation.trim().length() == 0)
			throw new IllegalArgumentException("The attribute location cannot be null or empty!");
		this.location = theLocation;
	}
	/**
	 * @return the DataSource specific cause information (e. g. painting 05.04.10 10:57-11:03)
	 */
	public String getCause() {
		return cause;
	}
	/**
	 * @param theCause the DataSource specific cause information (e. g. painting 05.04.10 10:57-11:03)
	 */
	public void setCause(String theCause) {
		if(theCause == null || theCause.trim().length() == 0)
			throw new IllegalArgumentException("The attribute cause cannot be null or empty!");
		this.cause = theCause;
	}
	/**
	 * @return the DataSource specific count  information (e. g. 123 hits). Mostly used for DEFECT values.
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param theCount the DataSource specific count  information (e. g. 123 hits). Mostly used for DEFECT values.
	 */
	public void setCount(int theCount) {
		if( theCount < 0)
			throw new IllegalArgumentException("count must be >= 0");
		this.count = theCount;
	}
	
	@Override
	protected SpaceAttributiveData clone() {
		try {
			return (SpaceAttributiveData)super.clone();
		} catch (CloneNotSupportedException e) {
			log4j.warn("error cloning object",e);
			return null;
		}
	}
	
	/**
	 * Appends "type: ..., location: ..., cause: ..., count: ..." with no leading or trailing
	 * separator.
	 */
	public void logObject(StringBuffer buf) {
		buf.append("type: "    ).append(    type );
		buf.append(", location: ").append( location);
		buf.append(", cause: "   ).append(   cause);
		buf.append(", count: "   ).append(   count);
	}
	
}
