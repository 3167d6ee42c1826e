/*
 * Keeps a template's released and unreleased version ids in two sorted sets, from which the newest
 * of each kind and whether any exist are read.
 */
package com.talriro.space.ecap;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An eCAP template of the eCAP add-on with the ids of its released and unreleased versions.
 * A higher version id is a newer version.
 */
public class ECAPTemplate {

	private String name;
	/**
	 * TreeSet keeps ids ascending and drops duplicates, so last() is the largest id and adding 7
	 * twice stores it once.
	 */
	private SortedSet<Integer> released = new TreeSet<Integer>();
	private SortedSet<Integer> unreleased = new TreeSet<Integer>();

	/**
	 * @param aName the template name
	 */
	public ECAPTemplate(String aName) {
		name = aName;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds a version.
	 * @param versionId the version id
	 * @param isReleased true for a released version
	 */
	public void addVersion(int versionId, boolean isReleased) {
		(isReleased ? released : unreleased).add(Integer.valueOf(versionId));
	}

	public boolean hasVersion() {
		return hasReleasedVersion() || hasUnreleasedVersion();
	}

	public boolean hasReleasedVersion() {
		return !released.isEmpty();
	}

	public boolean hasUnreleasedVersion() {
		return !unreleased.isEmpty();
	}

	/**
	 * @return the newest released version id, -1 if none
	 */
	public int getLastReleased() {
		// Example: released ids 3, 7 and 5 give 7; an empty set gives -1.
		return released.isEmpty() ? -1 : released.last().intValue();
	}

	/**
	 * @return the newest unreleased version id, -1 if none
	 */
	public int getLastUnreleased() {
		return unreleased.isEmpty() ? -1 : unreleased.last().intValue();
	}
}
