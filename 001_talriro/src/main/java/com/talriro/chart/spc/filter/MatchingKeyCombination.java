package com.talriro.chart.spc.filter;

import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Identity is the ordered list of key values. equals, hashCode and compareTo use only keyValues,
 * so the flags and base row never affect set membership.
 */
public final class MatchingKeyCombination
		implements
			Comparable<MatchingKeyCombination> {

	private static Logger log4j = Logger
			.getLogger(MatchingKeyCombination.class);

	private static final String STAR = "*";

	private IDataRow baseRow;

	/**
	 * key names of all matching keys defined for this matching combination
	 */
	private List<String> keyNames = new ArrayList<String>();

	/**
	 * key values of all matching keys defined for this matching combination
	 */
	private Vector<String> keyValues = new Vector<String>();

	private boolean visible;

	private boolean selected;

	private boolean filtered;

	private boolean rawKeyBased;

	/**
	 * Stores one value per matching key id, in the setup's order. Key names are deduplicated, so
	 * keyNames can be shorter than keyValues.
	 */
	public MatchingKeyCombination(IDataPoint dp, GroupChartSetup gcs) {

		short[] matchingKeyIds = gcs.getMatchingKeyIds();

		for (int i = 0; i < matchingKeyIds.length; i++) {
			
			short keyId = matchingKeyIds[i];
			ISpcK key = KeyTranslator.getSpcValueKey(keyId);

			// from name key here for external keys
			// we use IDataSource
			IDataPoint origDp = DataPointHolder.getOriginalDataPoint(dp);
			SpcSample spcSample = null;
			if (origDp instanceof SpcSample)
				spcSample = (SpcSample) origDp;
			if (origDp instanceof SpcRaw) {
				SpcRaw spcRaw = (SpcRaw) origDp;
				spcSample = spcRaw.getParentSample();
			}
			IDataSource ds = spcSample == null ? null : spcSample
					.getDataSource();
			String keyName = KeyTranslator.getSpcNameKey(keyId, ds);

			if (!keyNames.contains(keyName))
				keyNames.add(keyName);

			// Once true it stays true, and later keys are not checked.
			if (rawKeyBased == false)
				rawKeyBased = isDefinedPerRaw(dp, matchingKeyIds[i]);

			String value = (String) dp.get(key);
			if (value == null && log4j.isDebugEnabled())
				log4j.debug("key = " + key.toString() + " has value = null");

			// A null value is still stored, which keeps positions aligned with the key ids.
			keyValues.add(value);

		}

		 // baseRow is not set yet, so these calls only set the flags. No data point changes until
		 // setBaseRow is called.
		 setFiltered(gcs.isMatchingCombFiltered(keyValues));
		 setVisible(!gcs.isMatchingCombExcluded(keyValues));

	}

	/**
	 * Works only at SPC Value level
	 * 
	 * @param dp
	 * @param matchingKeyId
	 * @return true if the matching key is defined at raw level for the data point
	 */
	private static boolean isDefinedPerRaw(IDataPoint dp, short matchingKeyId) {

		ISpcK key = KeyTranslator.getSpcValueKey(matchingKeyId);
		if (key instanceof KeyKey) {
			KeyKey kk = (KeyKey) key;
			Boolean b = kk.isAtRawLevelDefined(dp);
			if (b != null && b.booleanValue())
				return true;
		}

		return false;
	}

	boolean isRawKeyBased() {
		return rawKeyBased;
	}

	void setBaseRow(IDataRow aBaseRow) {
		baseRow = aBaseRow;
	}

	IDataRow getBaseRow() {
		return baseRow;
	}

	/**
	 * returns the list of key names in this matching key
	 * combination, in the order it was defined when added
	 * 
	 * @return the list of key names in this matching key
	 *         combination
	 */
	public List<String> getKeyNames() {
		// Returns the live list.
		return keyNames;
	}

	/**
	 * returns the key values in this matching key combination in the order it
	 * was placed when added
	 * 
	 * @return the vector with the values defined
	 */
	public Vector<String> getKeyValues() {
		// Returns the live vector. Changing it alters equality, hash and ordering, so it must not
		// be modified while the combination sits in a sorted set.
		return keyValues;
	}

	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean isVisible)
	{
		visible = isVisible;
		setDpVisibility();
	};
	
	public void setSelected(boolean isSelected)
	{
		selected = isSelected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * Sets the filter flag and updates the visibility of the data points
	 * in the base row
	 * 
	 * @param isFiltered
	 */
	public void setFiltered(boolean isFiltered) {
		this.filtered = isFiltered;
		setDpVisibility();
	}

	/**
	 * Set the flag visible on all data points of the base row
	 */
	private void setDpVisibility(){
		if (baseRow != null) {
			for (int i = 0; i < baseRow.getCount(); i++) {
				IDataPoint dp = baseRow.getDataPoint(i);
				boolean isDpVisible = !filtered && this.visible;
				dp.put(DpKey.VISIBLE, isDpVisible);
			}
		}
	}
	
	public boolean isFiltered() {
		return filtered;
	}

	/**
	 * Shorter value lists sort first, and equal lengths compare value by value. For example, [A,
	 * B] < [A, C] < [A, B, C].
	 */
	public int compareTo(MatchingKeyCombination kc) {

		if (keyValues.size() != kc.keyValues.size())
			return keyValues.size() < kc.keyValues.size() ? -1 : 1;

		for (int i = 0; i < keyValues.size(); i++) {
			String a = keyValues.get(i);
			String b = kc.keyValues.get(i);
			int v = a == b ? 0 : a == null ? -1 : b == null ? 1 : a
					.compareTo(b);

			if (v != 0)
				return v;
		}
		return 0;
	}

	/**
	 * True only when the name contains a star and everything from the first star on equals "*"
	 * plus toString. For example, [L1, T2] matches "MEAN*L1-T2".
	 */
	public boolean matchesSuffix(String drName) {

		if (drName == null)
			return false;

		int starIdx = drName.indexOf(STAR);

		if (starIdx == -1)
			return false;

		String drNameSuffix = drName.substring(starIdx);

		if (drNameSuffix == null)
			return false;

		return drNameSuffix.equals(getMatchingSuffix());

	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {

		if (!(other instanceof MatchingKeyCombination))
			return false;

		return this.compareTo((MatchingKeyCombination) other) == 0;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {

		// Combinations equal by compareTo have equal value lists, so their hashes agree with
		// equals.
		return this.keyValues.hashCode() + this.keyValues.size() * 31;
	}

	public String getMatchingSuffix() {

		return STAR + this.toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		// Values are joined by "-", so [L1, T2] gives "L1-T2", and a null value appears as "null".
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < keyValues.size(); i++) {
			str.append(keyValues.get(i));

			if (i != keyValues.size() - 1)
				str.append("-");
		}

		return str.toString();
	}
}
