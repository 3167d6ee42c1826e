/*
 * Holds one double value with two lists of Key objects, extractor keys and data keys, each list
 * created on first add.
 */
package com.talriro.space.integration.struct;

import java.util.ArrayList;
import java.util.List;

public class Raw {

	private double value;
	private List<Key> extractorKeys;
	private List<Key> dataKeys;

	public double getValue() {
		return value;
	}

	public void setValue(double aValue) {
		value = aValue;
	}

	public List<Key> getExtractorKeys() {
		return extractorKeys;
	}

	/**
	 * Stores the given list itself, so later adds go into the caller's list.
	 */
	public void setExtractorKeys(List<Key> theExtractorKeys) {
		extractorKeys = theExtractorKeys;
	}

	public void addExtractorKey(Key extractorKey) {
		// Until a setter or add runs the list is null, so the getter returns null.
		if (extractorKeys == null) {
			extractorKeys = new ArrayList<Key>();
		}
		extractorKeys.add(extractorKey);
	}

	public List<Key> getDataKeys() {
		return dataKeys;
	}

	public void setDataKeys(List<Key> theDataKeys) {
		dataKeys = theDataKeys;
	}

	public void addDataKey(Key dataKey) {
		if (dataKeys == null) {
			dataKeys = new ArrayList<Key>();
		}
		dataKeys.add(dataKey);
	}

}
