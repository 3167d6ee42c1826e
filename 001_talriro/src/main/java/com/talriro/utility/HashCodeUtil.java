/*
 * Folds field values into a running int hash, multiplying by 37 and adding each value, and
 * recurses into array elements.
 */
package com.talriro.utility;

import java.lang.reflect.Array;

/**
 * Builds hash codes field by field: result = hash(result, field) for each field, starting
 * from a seed such as 17. Arrays are hashed by their elements.
 */
public final class HashCodeUtil
{
	private static final int PRIME = 37;

	private HashCodeUtil()
	{
	}

	/**
	 * @param seed the hash so far
	 * @param b the field
	 * @return the hash with the field folded in
	 */
	public static int hash(int seed, boolean b)
	{
		// Example: hash(17, true) = 37 * 17 + 1 = 630; int overflow wraps silently.
		return PRIME * seed + (b ? 1 : 0);
	}

	/**
	 * @param seed the hash so far
	 * @param i the field
	 * @return the hash with the field folded in
	 */
	public static int hash(int seed, int i)
	{
		return PRIME * seed + i;
	}

	/**
	 * @param seed the hash so far
	 * @param o the field: null, an object or an array, whose elements are folded in one by one
	 * @return the hash with the field folded in
	 */
	public static int hash(int seed, Object o)
	{
		if (o == null)
			return hash(seed, 0);
		// A non-array object adds its own hashCode, so a boxed Boolean adds 1231 or 1237, not 1.
		if (!o.getClass().isArray())
			return hash(seed, o.hashCode());
		int result = seed;
		int n = Array.getLength(o);
		for (int i = 0; i < n; i++)
			result = hash(result, Array.get(o, i));
		return result;
	}
}
