/*
 * Mutable holder for a count and three text fields (type, cause, location) that can be copied into
 * a SpaceAttributiveData.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.inputapi.SpaceAttributiveData;

public class Attributive {

	private int count;
	private String type;
	private String cause;
	private String location;

	public int getCount() {
		return count;
	}

	public void setCount(int theCount) {
		count = theCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String theType) {
		type = theType;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String theCause) {
		cause = theCause;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String theLocation) {
		location = theLocation;
	}

	/**
	 * Package-private; the constructor's placeholder arguments are all overwritten by the four
	 * setters, so the result carries this object's current values, including a zero count or null
	 * strings if never set.
	 */
	SpaceAttributiveData createSpaceAttributiveData() {
		SpaceAttributiveData attributiveData = new SpaceAttributiveData("", "", "", 0);
		attributiveData.setCount(count);
		attributiveData.setType(type);
		attributiveData.setCause(cause);
		attributiveData.setLocation(location);

		return attributiveData;
	}

}
