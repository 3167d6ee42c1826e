package com.talriro.space.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact raw value of a light sample.
 * A raw consists out of:
 * <ol>
 *  <li> a reference to a light sample it belongs to,
 *  <li> an actual raw value from sample series,
 *  <li> all raw key values concatenated in an array.
 * </ol>
 * No raw key names are included, they are taken from the light sample.
 */
public final class LightRaw {

	private LightSample lightSample;
	private Double rawValue;

	/**
	 * Values line up by position with the sample's raw exkey and dakey names; this class stores no
	 * names.
	 */
	private String[] exkeyValues;
	private String[] dakeyValues;

	/**
	 * A null sample throws IllegalArgumentException; null key lists give empty arrays. The lists
	 * are copied into arrays, so later changes to them do not reach this raw.
	 */
	public LightRaw(LightSample aLightSample, double aRawValue, List<String> aExkeyValues,
			List<String> aDakeyValues) {

		// raw must be member of existing sample
		if (aLightSample == null) {
			throw new IllegalArgumentException(
					"You cannot create a light raw that does not belong to a light sample.\n" +
							"Found aLightSample variable null!");
		}
		lightSample = aLightSample;

		rawValue = aRawValue;

		// The empty default keeps the getters and getKeyValues free of null until dispose.
		exkeyValues = new String[0]; // default
		if (aExkeyValues != null) {
			exkeyValues = new String[aExkeyValues.size()];
			aExkeyValues.toArray(exkeyValues);
		}

		dakeyValues = new String[0]; // default
		if (aDakeyValues != null) {
			dakeyValues = new String[aDakeyValues.size()];
			aDakeyValues.toArray(dakeyValues);
		}
	}

	public LightSample getLightSample() {
		return lightSample;
	}

	public Double getRawValue() {
		return rawValue;
	}

	/**
	 * Returns the internal array, so changes by the caller alter this raw.
	 */
	public String[] getExkeyValues() {
		return exkeyValues;
	}

	public String[] getDakeyValues() {
		return dakeyValues;
	}

	/**
	 * Returns combined list of existing raw keys (both exkeys and dakeys are
	 * included). Exception keys are returned first, data keys are attached to the
	 * end of this list.
	 */
	public List<String> getKeyNames() {

		// Names come from the owning sample and cover only keys whose sample value is DOT. They
		// pair with getKeyValues by position only when both lists have the same length.
		String[] exkeyNames = lightSample.getRawExkeyNames();
		String[] dakeyNames = lightSample.getRawDakeyNames();

		List<String> keyNames = new ArrayList<String>(exkeyNames.length + dakeyNames.length);

		for (int i = 0; i < exkeyNames.length; i++) {
			keyNames.add(exkeyNames[i]);
		}
		for (int i = 0; i < dakeyNames.length; i++) {
			keyNames.add(dakeyNames[i]);
		}

		return keyNames;
	}

	/**
	 * Returns combined list of raw key values (both exkey and dakey values are
	 * included). Exception key values are returned first, data key values are
	 * attached to the end of this list.
	 */
	public List<String> getKeyValues() {

		List<String> keyValues = new ArrayList<String>(); // N.B. there are no dups eliminated
		for (int i = 0; i < exkeyValues.length; i++) {
			keyValues.add(exkeyValues[i]);
		}
		for (int i = 0; i < dakeyValues.length; i++) {
			keyValues.add(dakeyValues[i]);
		}
		return keyValues;
	}

	/**
	 * Afterwards getKeyValues throws NullPointerException and the array getters return null. The
	 * sample link is kept, so toString still works.
	 */
	public void dispose() {

		exkeyValues = null;
		dakeyValues = null;
	}

	@Override
	public String toString() {
		return "sample id = " + lightSample.getId() + ", rawValue = " + rawValue;
	}
}
