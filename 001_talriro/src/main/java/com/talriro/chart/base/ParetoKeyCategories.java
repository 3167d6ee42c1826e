/*
 * Copies the given keys into its own insertion-ordered set, so duplicates drop out and later
 * changes to the given collection do not reach it.
 */
package com.talriro.chart.base;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of composed Pareto group keys, such as the hidden ones.
 */
public class ParetoKeyCategories {

	private final Set<String> categories;

	/**
	 * @param theCategories the composed group keys
	 */
	public ParetoKeyCategories(Collection<String> theCategories) {
		categories = new LinkedHashSet<String>(theCategories);
	}

	/** @return the composed group keys */
	public Set<String> getCategories() {
		// The view is read-only, and the class has no mutators, so the keys stay as built.
		return Collections.unmodifiableSet(categories);
	}
}
