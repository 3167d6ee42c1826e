/*
 * Represents one raw measurement inside a parent SpcSample and answers keyed lookups about it. get
 * turns Integer keys into typed spc keys through KeyTranslator. Raw keys are computed from the
 * stored value, normalized with the parent sample's converter when asked. Exkey and dakey keys
 * index the arrays given to initExkeyValues and initDakeyValues. Any other key is read from this
 * point's own properties, then from the parent sample. The find methods pair the position of each
 * entry in the sample's key maps with those arrays, so the arrays must be initialised before they
 * or the indexed keys are used.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.base.DefaultDataPoint;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.CkcRawKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.NormKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.space.data.DataLDSDatKey;

import java.util.Map;
import java.util.Set;

public final class SpcRaw extends DefaultDataPoint {

	// members

	private SpcSample sample;

	private double value; // the raw value

	// the exkey values
	private String[] exkeyValues;

	// the dakey values
	private String[] dakeyValues;

	// constructors

	public SpcRaw(SpcSample theSample, double theValue) {
		super();

		// A parent is required because lookups that miss locally, and both find methods, read from
		// it.
		if (theSample == null)
			throw new IllegalArgumentException(
					"Expected the sample not null. Found null!");

		this.sample = theSample;
		this.value = theValue;
	}

	// getters & setters

	public SpcSample getParentSample() {
		return this.sample;
	}

	/**
	 * All four coordinate getters, and getYValueDeNorm, return null; a raw point gives its data
	 * only through keyed get lookups.
	 */
	@Override
	public Double getXValue() {
		return null;
	}

	@Override
	public Double getYValue() {
		return null;
	}

	public Double getYValueDeNorm() {
		return null;
	}

	@Override
	public Double getAValue() {
		return null;
	}

	@Override
	public Double getBValue() {
		return null;
	}

	public void initExkeyValues(String[] theExkeyValues) {
		this.exkeyValues = theExkeyValues;
	}

	public void initDakeyValues(String[] theDakeyValues) {
		this.dakeyValues = theDakeyValues;
	}

	// overrides

	@Override
	public long getId() { // this is the sample id
		// The id comes from get, so it falls back to the parent sample; the cast throws
		// NullPointerException if no id is found and ClassCastException if it is not a Long.
		return ((Long) get(DpKey.SAMPLE_ID)).longValue();
	}

	@Override
	public Object get(Object key) {
		ISpcK newSpcK = null;

		// An Integer with no translation skips this point's own property map and is answered by
		// the parent sample alone.
		if (key instanceof Integer) {
			// check for own properties first
			newSpcK = KeyTranslator.getKeyFor((Integer) key);

			// check for parent properties
			if (newSpcK == null)
				return sample.getProperty(key);
		}

		if (key instanceof ISpcK)
			newSpcK = (ISpcK) key; // new spc key type

		// check new spc keys
		if (newSpcK instanceof RawKey) {
			final RawKey spcK = (RawKey) newSpcK;

			switch (spcK) {
			case RAWV:
				return new Double(value);
			case NORM_RAWV:
				// The converter lives on the parent sample, so the normalized value is null until
				// the sample holds one under RAW_NORMALIZER.
				final NormConverter rawSmplNormConverter = (NormConverter) sample
						.get(NormKey.RAW_NORMALIZER);
				return (rawSmplNormConverter != null) ? new Double(
						rawSmplNormConverter.getNormalizedValue(value)) : null;
			default:
				// search in parent properties
				final Object propertyValue = super.get(key);
				return (propertyValue != null) ? propertyValue : sample
						.getProperty(key);
			}
		}

		if (newSpcK instanceof CkcRawKey) {
			final CkcRawKey spcK = (CkcRawKey) newSpcK;

			switch (spcK) {
			case CKC_NORM_RAWV:
				final NormConverter rawSmplNormConverter = (NormConverter) sample
						.get(NormKey.RAW_NORMALIZER);
				return (rawSmplNormConverter != null) ? new Double(
						rawSmplNormConverter.getNormalizedValue(value)) : null;
			default:
				// Other CkcRawKey values fall through to the generic lookup at the end of the
				// method.
				break;
			}
		}

		if (newSpcK instanceof KeyKey) {
			final KeyKey spcK = (KeyKey) newSpcK;

			final int keyInd;

			switch (spcK) {
			case RAW_ALL_EXKEY_VALUES:
				return exkeyValues;
			case RAW_ALL_DAKEY_VALUES:
				return dakeyValues;

			case EXKEY_VAL_0:
			case EXKEY_VAL_1:
			case EXKEY_VAL_2:
			case EXKEY_VAL_3:
			case EXKEY_VAL_4:
			case EXKEY_VAL_5:
			case EXKEY_VAL_6:
			case EXKEY_VAL_7:
			case EXKEY_VAL_8:
			case EXKEY_VAL_9:
			case EXKEY_VAL_10:
			case EXKEY_VAL_11:
			case EXKEY_VAL_12:
			case EXKEY_VAL_13:
			case EXKEY_VAL_14:
			case EXKEY_VAL_15:
			case EXKEY_VAL_16:
			case EXKEY_VAL_17:
			case EXKEY_VAL_18:
			case EXKEY_VAL_19:
				// The array from initExkeyValues must be set and long enough for the key's index,
				// or a NullPointerException or ArrayIndexOutOfBoundsException is thrown.
				keyInd = spcK.getIndexForKey();
				return exkeyValues[keyInd];

			case DAKEY_VAL_0:
			case DAKEY_VAL_1:
			case DAKEY_VAL_2:
			case DAKEY_VAL_3:
			case DAKEY_VAL_4:
			case DAKEY_VAL_5:
			case DAKEY_VAL_6:
			case DAKEY_VAL_7:
			case DAKEY_VAL_8:
			case DAKEY_VAL_9:
			case DAKEY_VAL_10:
			case DAKEY_VAL_11:
			case DAKEY_VAL_12:
			case DAKEY_VAL_13:
			case DAKEY_VAL_14:
			case DAKEY_VAL_15:
			case DAKEY_VAL_16:
			case DAKEY_VAL_17:
			case DAKEY_VAL_18:
			case DAKEY_VAL_19:
				keyInd = spcK.getIndexForKey();
				return dakeyValues[keyInd];
			default:
				// search in parent properties
				final Object propertyValue = super.get(key);
				return (propertyValue != null) ? propertyValue : sample
						.getProperty(key);
			}
		}

		// Keys of no handled type end here, with this point's stored properties taking precedence
		// over the parent's.
		final Object propertyValue = super.get(key);
		return (propertyValue != null) ? propertyValue : sample
				.getProperty(key);		
	}

	@Override
	public void put(Object aKey, Object aValue) {
		super.put(aKey, aValue);
	}

	/**
	 * The code relies on the sample's exkey map iterating in the same order as exkeyValues, and a
	 * map value of "." marks an exkey whose value is held per raw at that position. Example:
	 * entries A->"x", B->"." give findExkeyValue("B") = exkeyValues[1], while "A" matches without
	 * "." and is answered by sample.findExkeyValue("A").
	 */
	public String findExkeyValue(final String exkeyName) {
		// get samples exkeys
		@SuppressWarnings("unchecked")
		final Map<DataLDSDatKey, String> sampleExkeysMap = (Map<DataLDSDatKey, String>) sample
				.get(KeyKey.ALL_EXKEYS2);
		final Set<Map.Entry<DataLDSDatKey, String>> sampleExkeys = sampleExkeysMap
				.entrySet();
		int i = 0;
		for (final Map.Entry<DataLDSDatKey, String> entry : sampleExkeys) {
			final DataLDSDatKey exkey = entry.getKey();
			final String exkeyValue = entry.getValue();

			if (exkey.getName().equals(exkeyName)) {
				if (exkeyValue.equals("."))
					return exkeyValues[i];
			}
			// i counts every entry, matching or not, so it always equals the entry's position.
			++i;
		}

		return sample.findExkeyValue(exkeyName);
	}

	/**
	 * Uses the same position scheme as findExkeyValue, over ALL_DAKEYS2 and dakeyValues.
	 */
	public String findDakeyValue(final String dakeyName) {
		// get samples dakeys
		@SuppressWarnings("unchecked")
		final Map<DataLDSDatKey, String> sampleDakeysMap = (Map<DataLDSDatKey, String>) sample
				.get(KeyKey.ALL_DAKEYS2);
		final Set<Map.Entry<DataLDSDatKey, String>> sampleDakeys = sampleDakeysMap
				.entrySet();
		int i = 0;
		for (final Map.Entry<DataLDSDatKey, String> entry : sampleDakeys) {
			final DataLDSDatKey dakey = entry.getKey();
			final String dakeyValue = entry.getValue();

			if (dakey.getName().equals(dakeyName)) {
				if (dakeyValue.equals("."))
					return dakeyValues[i];
			}
			++i;
		}

		return sample.findDakeyValue(dakeyName);
	}

	@Override
	public String toString() {
		// Throws NullPointerException when no sample id can be found.
		return "Sample id = "+get(DpKey.SAMPLE_ID).toString();
	}
	
	public void dispose() {		
		// After this, any lookup that reaches the parent sample throws NullPointerException, so
		// call it only once the point is no longer queried.
		sample = null;
	}
}
