/*
 * Adds array and collection constructors to Vector; all other behaviour is Vector's own.
 */
package com.talriro.utility;

import java.util.Collection;
import java.util.Vector;

/**
 * A Vector with a few additions used throughout the suite.
 * @param <E> the element type
 */
public class CamVector<E> extends Vector<E>
{
	private static final long serialVersionUID = 1L;

	/** An empty vector. */
	public CamVector()
	{
		super();
	}

	/**
	 * @param initialCapacity the initial capacity
	 */
	public CamVector(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * @param elements the elements, in the array's order
	 */
	public CamVector(E[] elements)
	{
		// Capacity is set to the array length so the adds that follow never grow the storage;
		// elements keep the array's order, nulls included.
		super(elements.length);
		for (E e : elements)
			add(e);
	}

	/**
	 * @param c the elements, in the collection's order
	 */
	public CamVector(Collection<? extends E> c)
	{
		super(c);
	}
}
