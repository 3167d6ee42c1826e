/*
 * Holds the identification data of one sample (its id, the control and data key values, the raw
 * values with a flag telling whether they were all read, and the boxplot quartiles) and serves
 * them through get. Keys it does not handle go down the successor chain, and get returns null when
 * there is no successor. initRaws must run before initRawExkeyValues and initRawDakeyValues,
 * because both do nothing while spcRaws is null. dispose drops the arrays, disposes each raw, then
 * hands on to the superclass.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.MiscKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.StatisticKey;

final class IdentificationHandler extends SampleHandler {

	/**
	 * Returned for SAMPLE_ID; it is set only through initId, not from the id given to the
	 * constructor.
	 */
	private int id;
	/**
	 * Array with the control key values for the regarded sample.
	 * **/
	private String[] exkeyValues;

	/**
	 * Array with the data key values for the regarded sample.
	 * **/
	private String[] dakeyValues;

	/**
	 * Array with the single raws of the sample
	 **/
	private SpcRaw[] spcRaws;

	/**
	 * May be not all raws are read for an aggr.SPC chart. In that case this
	 * member var is set to false, otherwise to true.
	 **/
	private boolean rawValuesInDb;

	/**
	 * Lower border of the boxplot.
	 */
	private Double q1;

	/**
	 * Upper border of the boxplot.
	 */
	private Double q3;

	IdentificationHandler(int theSampleId, NormalizationMode theNormMode) {
		super(theSampleId, theNormMode);
	}

	void initId(int theSmplId) {
		id = theSmplId;
	}

	void setSampleExKeys(String[] theExkeyValues) {

		if (theExkeyValues == null)
			throw new IllegalArgumentException("Expected the sample's exkeyValues array not null. Found null!");

		exkeyValues = theExkeyValues;
	}

	void setSampleDakeys(String[] theDakeyValues) {

		if (theDakeyValues == null)
			throw new IllegalArgumentException("Expected the sample's dakeyValues array not null. Found null!");

		dakeyValues = theDakeyValues;
	}

	void initRaws(SpcRaw[] theRaws, boolean isRawValuesInDb) {
		spcRaws = theRaws;
		rawValuesInDb = isRawValuesInDb;
	}

	/**
	 * Row i of rawExkeyValues goes to raw i, so the outer array needs at least as many rows as
	 * there are raws.
	 */
	void initRawExkeyValues(String[][] rawExkeyValues) {

		if (spcRaws == null)
			return;

		for (int i = 0; i < spcRaws.length; i++) {
			spcRaws[i].initExkeyValues(rawExkeyValues[i]);
		}
	}

	void initRawDakeyValues(String[][] rawDakeyValues) {

		if (spcRaws == null)
			return;

		for (int i = 0; i < spcRaws.length; i++) {
			spcRaws[i].initDakeyValues(rawDakeyValues[i]);
		}
	}

	/**
	 * Both quartiles stay null until this is called, and get then returns null for BP_Q1 and
	 * BP_Q3.
	 */
	void setBPW(double aQ1, double aQ3) {
		q1 = new Double(aQ1);
		q3 = new Double(aQ3);
	}

	@Override
	public Object get(ISpcK key) {

		if (key instanceof MiscKey) {
			final MiscKey spcK = (MiscKey) key;
			switch (spcK) {
			case SAMPLE_ID:
				return id;
			case RAW_AVAIL:
				return new Boolean(rawValuesInDb);
			case NUM_RAW_VALUES:
				// No raws count as zero rather than null.
				return (spcRaws != null) ? new Integer(spcRaws.length) : new Integer(0);
			case RAW_VALUES:
				return spcRaws;

			default:
				// MiscKey values not matched here are left to the next handler in the chain.
				return (successor != null) ? successor.get(key) : null;
			}
		} else if (key instanceof StatisticKey) {
			StatisticKey sk = (StatisticKey) key;
			switch (sk) {
			case BP_Q1:
				return q1;
			case BP_Q3:
				return q3;
			default:
				return (successor != null) ? successor.get(key) : null;
			}
		} else if (key instanceof KeyKey) {
			final KeyKey spcK = (KeyKey) key;
			final int keyInd;
			switch (spcK) {
			case SAMPLE_ALL_EXKEY_VALUES:
				return exkeyValues;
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
				// The index is the key's code minus 12000, so a code of 12003 reads
				// exkeyValues[3]; the array must be long enough for that index.
				keyInd = spcK.getSpcK().intValue() - 12000;
				return exkeyValues[keyInd];
			case SAMPLE_ALL_DAKEY_VALUES:
				return dakeyValues;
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
				// Same offset scheme with base 13000: a code of 13005 reads dakeyValues[5].
				keyInd = spcK.getSpcK().intValue() - 13000;
				return dakeyValues[keyInd];
			default:
				return (successor != null) ? successor.get(key) : null;
			}
		} else {
			// Key types this handler does not know are always forwarded unchanged.
			return (successor != null) ? successor.get(key) : null;
		}
	}

	@Override
	void dispose() {
		exkeyValues = null;
		dakeyValues = null;
		// Null entries in the raw array are skipped.
		if (spcRaws != null) {
			for (SpcRaw spcRaw : spcRaws) {
				if (spcRaw != null) {
					spcRaw.dispose();
					spcRaw = null;
				}
			}
		}
		// The superclass is cleared only after this handler's own references are released.
		super.dispose();
	}

}
