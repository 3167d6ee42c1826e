/*
 * A key id and value pair of a sample input, with a comparator that sorts keys by id.
 */
package com.talriro.space.integration.struct;

import java.util.Comparator;

/**
 * One extractor or data key of a sample input: the 1-based key id within the LDS and the key value.
 */
public class Key {

	private int id;
	private String value;

	/**
	 * Creates a key.
	 * @param theId the 1-based key id
	 * @param theValue the key value
	 */
	public Key(int theId, String theValue) {
		id = theId;
		value = theValue;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Orders keys by ascending id.
	 */
	public static class KeyIdComparator implements Comparator<Key> {

		@Override
		public int compare(Key k1, Key k2) {
			// Integer.compare gives the right sign for any two ints; keys with the same id compare
			// as 0, so a sorted set built with this comparator keeps only one of them.
			return Integer.compare(k1.getId(), k2.getId());
		}
	}
}
