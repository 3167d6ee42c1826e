/*
 * Represents one Pareto group, which collects the values that share a composed key and keeps a
 * running total of their counts as values are added. The total changes only in addRawEntry, and
 * the entries are handed out read-only, so the total always matches the entries.
 */
package com.talriro.chart.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A group of Pareto values that share the values of the group-by categories.
 */
public class GroupAttribute {

	private final String composedKey;
	private final IParetoProperties paretoProperties;
	private final List<IParetoValue> rawEntries = new ArrayList<IParetoValue>();
	/**
	 * The sum of getCount over the added values; with values counting 3 and 5 it is 8. It is an
	 * int, so a sum above Integer.MAX_VALUE wraps around.
	 */
	private int counts;

	/**
	 * @param theComposedKey the values of the group-by categories joined into one key
	 * @param theParetoProperties the properties the group was made with
	 */
	public GroupAttribute(String theComposedKey, IParetoProperties theParetoProperties) {
		composedKey = theComposedKey;
		paretoProperties = theParetoProperties;
	}

	/**
	 * Adds a value to the group.
	 *
	 * @param pv the value
	 */
	public void addRawEntry(IParetoValue pv) {
		// The order of addition is kept, and a value added twice is stored twice and counted
		// twice.
		rawEntries.add(pv);
		counts += pv.getCount();
	}

	/** @return the values of the group-by categories joined into one key */
	public String getComposedKey() {
		return composedKey;
	}

	/** @return the sum of the counts of the values of the group */
	public int getCounts() {
		return counts;
	}

	/** @return the values of the group, in the order they were added */
	public Collection<IParetoValue> getRawEntries() {
		// A read-only view, so callers cannot add entries that bypass the count total.
		return Collections.unmodifiableList(rawEntries);
	}

	/** @return the properties the group was made with */
	public IParetoProperties getParetoProperties() {
		return paretoProperties;
	}

	@Override
	public String toString() {
		// Prints the key and the total; for example, key k with total 8 prints k=8.
		return composedKey + "=" + counts;
	}
}
