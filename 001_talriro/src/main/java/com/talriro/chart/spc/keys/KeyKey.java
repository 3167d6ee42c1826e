/*
 * Defines the keys a chart uses to address exkeys and dakeys. Each key has an Integer spcK code.
 * The groups are aggregate keys, plus four groups of twenty per-index keys: exkey names, fixed
 * exkeys, exkey values and the dakey name and value keys. The static getters build index-aligned
 * arrays of each group, and the instance lookups scan those arrays by identity to find a
 * constant's group and position. getName uses that position to pick a label out of the
 * SpcChartSetup name arrays, and getKeyFor turns stored integer codes back into constants.
 * isAtRawLevelDefined reads a value key from the parent sample of a raw data point and checks
 * whether it holds ".".
 */
package com.talriro.chart.spc.keys;

import static com.talriro.chart.spc.keys.SpcConstants.K_ALL_DAKEYS;
import static com.talriro.chart.spc.keys.SpcConstants.K_ALL_DAKEY_NAMES;
import static com.talriro.chart.spc.keys.SpcConstants.K_ALL_EXKEYS;
import static com.talriro.chart.spc.keys.SpcConstants.K_ALL_EXKEY_NAMES;
import static com.talriro.chart.spc.keys.SpcConstants.K_ALL_FIX_EXKEYS;
import static com.talriro.chart.spc.keys.SpcConstants.K_DAKEYS;
import static com.talriro.chart.spc.keys.SpcConstants.K_EXKEYS;
import static com.talriro.chart.spc.keys.SpcConstants.K_Q_QT_EXKEYS_WILDCARDS;
import static com.talriro.chart.spc.keys.SpcConstants.K_SAMPLE_ALL_DAKEY_VALUES;
import static com.talriro.chart.spc.keys.SpcConstants.K_SAMPLE_ALL_EXKEY_VALUES;
import static com.talriro.chart.spc.keys.SpcConstants.K_UNUSED;

import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.utility.Localizer;

public enum KeyKey implements ISpcK {
	
	/**
	 * ALL_EXKEYS2 and ALL_DAKEYS2 carry a null spcK, so getSpcK returns null for them, and
	 * getKeyFor has no case that yields either of them.
	 */
	ALL_EXKEYS2(null),
	ALL_DAKEYS2(null),
	
	/**
	 * Aggregate keys belong to none of the per-index groups, so getIndexForKey gives -1 for them.
	 * getName gives localized labels only for ALL_FIX_EXKEYS, ALL_EXKEYS and ALL_DAKEYS; the other
	 * aggregates fall through to their constant name.
	 */
	ALL_EXKEYS(K_ALL_EXKEYS),
	ALL_DAKEYS(K_ALL_DAKEYS),
	
	ALL_EXKEY_NAMES(K_ALL_EXKEY_NAMES),
	ALL_DAKEY_NAMES(K_ALL_DAKEY_NAMES),

	ALL_FIX_EXKEYS(K_ALL_FIX_EXKEYS),
	
	Q_QT_EXKEYS_WILDCARDS(K_Q_QT_EXKEYS_WILDCARDS),

	SAMPLE_ALL_EXKEY_VALUES(K_SAMPLE_ALL_EXKEY_VALUES),
	/**
	 * RAW_ALL_EXKEY_VALUES and RAW_ALL_DAKEY_VALUES both take K_UNUSED, so their spcK values are
	 * equal, and getKeyFor returns neither of them.
	 */
	RAW_ALL_EXKEY_VALUES(K_UNUSED),

	SAMPLE_ALL_DAKEY_VALUES(K_SAMPLE_ALL_DAKEY_VALUES),
	RAW_ALL_DAKEY_VALUES(K_UNUSED),

	// Sample: Exkey-Name: the configured exkey name from the assigned table.
	// Exkey-Name used to get the exkey value.
	// This will be included for every exkey used in the chart.
	SAMPLE_DATE_NAME(null),
	/**
	 * SAMPLE_ID_NAME, like SAMPLE_DATE_NAME, has a null spcK and sits in no per-index group, so
	 * getName returns its constant name even when a setup is given.
	 */
	SAMPLE_ID_NAME(null),
	
	/**
	 * The literal codes 12800 to 12819 are what getKeyFor maps back to EXKEY_NAME_0 to
	 * EXKEY_NAME_19. Suffix i here lines up with suffix i in the fixed, value and dakey groups
	 * through the static arrays below.
	 */
	EXKEY_NAME_0(12800),
	EXKEY_NAME_1(12801),
	EXKEY_NAME_2(12802),
	EXKEY_NAME_3(12803),
	EXKEY_NAME_4(12804),
	EXKEY_NAME_5(12805),
	EXKEY_NAME_6(12806),
	EXKEY_NAME_7(12807),
	EXKEY_NAME_8(12808),
	EXKEY_NAME_9(12809),
	EXKEY_NAME_10(12810),
	EXKEY_NAME_11(12811),
	EXKEY_NAME_12(12812),
	EXKEY_NAME_13(12813),
	EXKEY_NAME_14(12814),
	EXKEY_NAME_15(12815),
	EXKEY_NAME_16(12816),
	EXKEY_NAME_17(12817),
	EXKEY_NAME_18(12818),
	EXKEY_NAME_19(12819),

	// Sample: Exkey: the configured <b>fixed</b> exkey from the assigned table.
	// Used for fixed exkeys where the value is not stored explicitly.
	// The value is retrieved from the assigned table and is the same for all samples.
	// This will be included into the Sample table and used in the chart when the value is defined.
	FIX_KEY_0(12300),
	FIX_KEY_1(12301),
	FIX_KEY_2(12302),
	FIX_KEY_3(12303),
	FIX_KEY_4(12304),
	FIX_KEY_5(12305),
	FIX_KEY_6(12306),
	FIX_KEY_7(12307),
	FIX_KEY_8(12308),
	FIX_KEY_9(12309),
	FIX_KEY_10(12310),
	FIX_KEY_11(12311),
	FIX_KEY_12(12312),
	FIX_KEY_13(12313),
	FIX_KEY_14(12314),
	FIX_KEY_15(12315),
	FIX_KEY_16(12316),
	FIX_KEY_17(12317),
	FIX_KEY_18(12318),
	FIX_KEY_19(12319),
	
	// Sample: Exkey: the configured exkeys from the assigned table.
	// This will be included for every exkey used in the chart.
	// And also for X_axis exkeys, of course.
	EXKEY_VAL_0(K_EXKEYS[0]),
	EXKEY_VAL_1(K_EXKEYS[1]),
	EXKEY_VAL_2(K_EXKEYS[2]),
	EXKEY_VAL_3(K_EXKEYS[3]),
	EXKEY_VAL_4(K_EXKEYS[4]),
	EXKEY_VAL_5(K_EXKEYS[5]),
	EXKEY_VAL_6(K_EXKEYS[6]),
	EXKEY_VAL_7(K_EXKEYS[7]),
	EXKEY_VAL_8(K_EXKEYS[8]),
	EXKEY_VAL_9(K_EXKEYS[9]),
	EXKEY_VAL_10(K_EXKEYS[10]),
	EXKEY_VAL_11(K_EXKEYS[11]),
	EXKEY_VAL_12(K_EXKEYS[12]),
	EXKEY_VAL_13(K_EXKEYS[13]),
	EXKEY_VAL_14(K_EXKEYS[14]),
	EXKEY_VAL_15(K_EXKEYS[15]),
	EXKEY_VAL_16(K_EXKEYS[16]),
	EXKEY_VAL_17(K_EXKEYS[17]),
	EXKEY_VAL_18(K_EXKEYS[18]),
	EXKEY_VAL_19(K_EXKEYS[19]),

	// Sample: Dakey-Name: the configured dakey name from the assigned table.
	// Dakey-Name used to get the dakey value.
	// This will be included for every dakey used in the chart.
	DAKEY_NAME_0(13800),
	DAKEY_NAME_1(13801),
	DAKEY_NAME_2(13802),
	DAKEY_NAME_3(13803),
	DAKEY_NAME_4(13804),
	DAKEY_NAME_5(13805),
	DAKEY_NAME_6(13806),
	DAKEY_NAME_7(13807),
	DAKEY_NAME_8(13808),
	DAKEY_NAME_9(13809),
	DAKEY_NAME_10(13810),
	DAKEY_NAME_11(13811),
	DAKEY_NAME_12(13812),
	DAKEY_NAME_13(13813),
	DAKEY_NAME_14(13814),
	DAKEY_NAME_15(13815),
	DAKEY_NAME_16(13816),
	DAKEY_NAME_17(13817),
	DAKEY_NAME_18(13818),
	DAKEY_NAME_19(13819),

	// Sample: Dakeys:
	// This will be included for every dakey used in the chart.
	DAKEY_VAL_0(K_DAKEYS[0]),
	DAKEY_VAL_1(K_DAKEYS[1]),
	DAKEY_VAL_2(K_DAKEYS[2]),
	DAKEY_VAL_3(K_DAKEYS[3]),
	DAKEY_VAL_4(K_DAKEYS[4]),
	DAKEY_VAL_5(K_DAKEYS[5]),
	DAKEY_VAL_6(K_DAKEYS[6]),
	DAKEY_VAL_7(K_DAKEYS[7]),
	DAKEY_VAL_8(K_DAKEYS[8]),
	DAKEY_VAL_9(K_DAKEYS[9]),
	DAKEY_VAL_10(K_DAKEYS[10]),
	DAKEY_VAL_11(K_DAKEYS[11]),
	DAKEY_VAL_12(K_DAKEYS[12]),
	DAKEY_VAL_13(K_DAKEYS[13]),
	DAKEY_VAL_14(K_DAKEYS[14]),
	DAKEY_VAL_15(K_DAKEYS[15]),
	DAKEY_VAL_16(K_DAKEYS[16]),
	DAKEY_VAL_17(K_DAKEYS[17]),
	DAKEY_VAL_18(K_DAKEYS[18]),
	DAKEY_VAL_19(K_DAKEYS[19]);

	/**
	 * Set once by the constructor and returned as-is by getSpcK; it is null for ALL_EXKEYS2,
	 * ALL_DAKEYS2, SAMPLE_DATE_NAME and SAMPLE_ID_NAME.
	 */
	private Integer spcK;
	
	private KeyKey(Integer theSpcK) {
		this.spcK = theSpcK;
	}
	
	/**
	 * Every constant reports the same values for these interface methods: no chart type, category
	 * KEYS, no C2C or N2N partner and not a CKC key.
	 */
	@Override
	public ChartType getChartType() {
		return null;
	}
	
	@Override
	public KeyCategory getCategory() {
		return KeyCategory.KEYS;
	}
	
	@Override
	public ISpcK getC2CKey() {
		return null;
	}

	@Override
	public ISpcK getN2NKey() {
		return null;
	}

	/**
	 * @return the spcK
	 */
	@Override
	public Integer getSpcK() {
		return spcK;
	}
	
	@Override
	public boolean isCkcKey() {
		return false;
	}
	
	/**
	 * Maps a key to the exkey or dakey name key at the same index. Value and fixed keys map to
	 * their partner name key, and name keys return themselves. For example, EXKEY_VAL_4 gives
	 * EXKEY_NAME_4, FIX_KEY_3 gives EXKEY_NAME_3, DAKEY_VAL_7 gives DAKEY_NAME_7, and DAKEY_NAME_2
	 * returns DAKEY_NAME_2. Aggregate and other keys fall through every loop and get null. This
	 * pairing depends on the getter arrays keeping the same order.
	 */
	public KeyKey getKeyForKey() {
		KeyKey[] keysForExkeyValues = getExkeyVals();
		for (int i = 0; i < keysForExkeyValues.length; i++) {
			KeyKey keyKey = keysForExkeyValues[i];
			if (keyKey == this) {
				return getExkeyNames()[i];
			}
		}
		// Fixed keys have no name group of their own, so they share the exkey name at the same
		// index.
		KeyKey[] keysForFixExkey = getFixKeys();
		for (int i = 0; i < keysForFixExkey.length; i++) {
			KeyKey keyKey = keysForFixExkey[i];
			if (keyKey == this) {
				return getExkeyNames()[i];
			}
		}
		KeyKey[] keysForExkeyNames = getExkeyNames();
		for (int i = 0; i < keysForExkeyNames.length; i++) {
			KeyKey keyKey = keysForExkeyNames[i];
			if (keyKey == this) {
				return keyKey;
			}
		}
		KeyKey[] keysForDakeyValues = getDakeyVals();
		for (int i = 0; i < keysForDakeyValues.length; i++) {
			KeyKey keyKey = keysForDakeyValues[i];
			if (keyKey == this) {
				return getDakeyNames()[i];
			}
		}
		KeyKey[] keysForDakeyNames = getDakeyNames();
		for (int i = 0; i < keysForDakeyNames.length; i++) {
			KeyKey keyKey = keysForDakeyNames[i];
			if (keyKey == this) {
				return keyKey;
			}
		}
		return null;
	}
	
	/**
	 * Each predicate rebuilds one group array and tests identity, so it costs a scan of twenty
	 * entries per call. isKeyForFixExkeyName tests membership in the FIX_KEY group.
	 */
	public boolean isKeyForExkeyName() {
		KeyKey[] keysForExkeyNames = getExkeyNames();
		for (int i = 0; i < keysForExkeyNames.length; i++) {
			KeyKey keyKey = keysForExkeyNames[i];
			if (keyKey == this) {
				return true;
			}
		}
		return false;
	}
	public boolean isKeyForExkeyValue() {
		KeyKey[] keysForExkeyValues = getExkeyVals();
		for (int i = 0; i < keysForExkeyValues.length; i++) {
			KeyKey keyKey = keysForExkeyValues[i];
			if (keyKey == this) {
				return true;
			}
		}
		return false;
	}
	public boolean isKeyForFixExkeyName() {
		KeyKey[] keysForFixExkey = getFixKeys();
		for (int i = 0; i < keysForFixExkey.length; i++) {
			KeyKey keyKey = keysForFixExkey[i];
			if (keyKey == this) {
				return true;
			}
		}
		return false;
	}
	public boolean isKeyForDakeyName() {
		KeyKey[] keysForDakeyNames = getDakeyNames();
		for (int i = 0; i < keysForDakeyNames.length; i++) {
			KeyKey keyKey = keysForDakeyNames[i];
			if (keyKey == this) {
				return true;
			}
		}
		return false;
	}
	public boolean isKeyForDakeyValue() {
		KeyKey[] keysForDakeyValues = getDakeyVals();
		for (int i = 0; i < keysForDakeyValues.length; i++) {
			KeyKey keyKey = keysForDakeyValues[i];
			if (keyKey == this) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the position of this key within whichever group holds it, checked in the order exkey
	 * values, fixed, exkey names, dakey values, dakey names. Each constant sits in one group only,
	 * so the order does not change the answer: EXKEY_VAL_5 gives 5, DAKEY_NAME_19 gives 19, and
	 * ALL_EXKEYS gives -1.
	 */
	public int getIndexForKey() {
		KeyKey[] keysForExkeyValues = getExkeyVals();
		for (int i = 0; i < keysForExkeyValues.length; i++) {
			KeyKey keyKey = keysForExkeyValues[i];
			if (keyKey == this) {
				return i;
			}
		}
		KeyKey[] keysForFixExkey = getFixKeys();
		for (int i = 0; i < keysForFixExkey.length; i++) {
			KeyKey keyKey = keysForFixExkey[i];
			if (keyKey == this) {
				return i;
			}
		}
		KeyKey[] keysForExkeyNames = getExkeyNames();
		for (int i = 0; i < keysForExkeyNames.length; i++) {
			KeyKey keyKey = keysForExkeyNames[i];
			if (keyKey == this) {
				return i;
			}
		}
		KeyKey[] keysForDakeyValues = getDakeyVals();
		for (int i = 0; i < keysForDakeyValues.length; i++) {
			KeyKey keyKey = keysForDakeyValues[i];
			if (keyKey == this) {
				return i;
			}
		}
		KeyKey[] keysForDakeyNames = getDakeyNames();
		for (int i = 0; i < keysForDakeyNames.length; i++) {
			KeyKey keyKey = keysForDakeyNames[i];
			if (keyKey == this) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Each getter returns a new array on every call, so a caller that writes into it does not
	 * affect other callers. The element order is the index contract that getKeyForKey,
	 * getIndexForKey and getName rely on.
	 */
	public static KeyKey[] getExkeyNames() {
		return new KeyKey[]{
				EXKEY_NAME_0,
				EXKEY_NAME_1,
				EXKEY_NAME_2,
				EXKEY_NAME_3,
				EXKEY_NAME_4,
				EXKEY_NAME_5,
				EXKEY_NAME_6,
				EXKEY_NAME_7,
				EXKEY_NAME_8,
				EXKEY_NAME_9,
				EXKEY_NAME_10,
				EXKEY_NAME_11,
				EXKEY_NAME_12,
				EXKEY_NAME_13,
				EXKEY_NAME_14,
				EXKEY_NAME_15,
				EXKEY_NAME_16,
				EXKEY_NAME_17,
				EXKEY_NAME_18,
				EXKEY_NAME_19,
			};
	}
	 
	public static KeyKey[] getExkeyVals() {
		return new KeyKey[]{
				EXKEY_VAL_0,
				EXKEY_VAL_1,
				EXKEY_VAL_2,
				EXKEY_VAL_3,
				EXKEY_VAL_4,
				EXKEY_VAL_5,
				EXKEY_VAL_6,
				EXKEY_VAL_7,
				EXKEY_VAL_8,
				EXKEY_VAL_9,
				EXKEY_VAL_10,
				EXKEY_VAL_11,
				EXKEY_VAL_12,
				EXKEY_VAL_13,
				EXKEY_VAL_14,
				EXKEY_VAL_15,
				EXKEY_VAL_16,
				EXKEY_VAL_17,
				EXKEY_VAL_18,
				EXKEY_VAL_19,
			};
	}

	public static KeyKey[] getFixKeys() {
		return new KeyKey[]{
				FIX_KEY_0,
				FIX_KEY_1,
				FIX_KEY_2,
				FIX_KEY_3,
				FIX_KEY_4,
				FIX_KEY_5,
				FIX_KEY_6,
				FIX_KEY_7,
				FIX_KEY_8,
				FIX_KEY_9,
				FIX_KEY_10,
				FIX_KEY_11,
				FIX_KEY_12,
				FIX_KEY_13,
				FIX_KEY_14,
				FIX_KEY_15,
				FIX_KEY_16,
				FIX_KEY_17,
				FIX_KEY_18,
				FIX_KEY_19,
			};
	}
	 
	public static KeyKey[] getDakeyNames() {
		return new KeyKey[]{
				DAKEY_NAME_0,
				DAKEY_NAME_1,
				DAKEY_NAME_2,
				DAKEY_NAME_3,
				DAKEY_NAME_4,
				DAKEY_NAME_5,
				DAKEY_NAME_6,
				DAKEY_NAME_7,
				DAKEY_NAME_8,
				DAKEY_NAME_9,
				DAKEY_NAME_10,
				DAKEY_NAME_11,
				DAKEY_NAME_12,
				DAKEY_NAME_13,
				DAKEY_NAME_14,
				DAKEY_NAME_15,
				DAKEY_NAME_16,
				DAKEY_NAME_17,
				DAKEY_NAME_18,
				DAKEY_NAME_19,
			};
	}
	 
	public static KeyKey[] getDakeyVals() {
		return new KeyKey[]{
				DAKEY_VAL_0,
				DAKEY_VAL_1,
				DAKEY_VAL_2,
				DAKEY_VAL_3,
				DAKEY_VAL_4,
				DAKEY_VAL_5,
				DAKEY_VAL_6,
				DAKEY_VAL_7,
				DAKEY_VAL_8,
				DAKEY_VAL_9,
				DAKEY_VAL_10,
				DAKEY_VAL_11,
				DAKEY_VAL_12,
				DAKEY_VAL_13,
				DAKEY_VAL_14,
				DAKEY_VAL_15,
				DAKEY_VAL_16,
				DAKEY_VAL_17,
				DAKEY_VAL_18,
				DAKEY_VAL_19,
			};
	}
	
	@Override
	public String getName(SpcChartSetup setup) {
		switch (this) {
		case ALL_FIX_EXKEYS:
			return Localizer.localize(SpcConstants.class, "label.all_fixed_exkeys",	"All fixed exkeys");
		case ALL_EXKEYS:
			return Localizer.localize(SpcConstants.class, "label.all_exkeys",	"All exkeys");
		case ALL_DAKEYS:
			return Localizer.localize(SpcConstants.class, "label.all_data_keys",	"All data keys");

		default:
			break;
		}

		// Fixed keys are labelled from the exkey names, the same way getKeyForKey pairs them with
		// EXKEY_NAME keys.
		if (isKeyForExkeyName()
				|| isKeyForFixExkeyName()
				|| isKeyForExkeyValue()) {
			// Without a setup there are no configured names to look up, so the enum constant name
			// such as EXKEY_VAL_3 is the label.
			if( setup == null ){
				return name();
			}
			
			// If the setup lists only the exkeys in use, a higher index gets an empty label
			// instead of an exception. For example, EXKEY_VAL_4 with three configured names gives
			// idx 4, which fails idx < 3, and returns "".
			String[] exkeyNames = setup.getExkeyNames();
			int idx = getIndexForKey();
			if(idx>=0 && idx<exkeyNames.length) {
				return exkeyNames[idx];
			}
			return "";
			
		} else if (isKeyForDakeyName()
				|| isKeyForDakeyValue()) {
			if( setup == null ){
				return name();
			}

			// Dakey keys use the same rule against the dakey name array: DAKEY_NAME_1 with names
			// {"A","B"} returns "B".
			String[] dakeyNames = setup.getDakeyNames();
			int idx = getIndexForKey();
			if(idx>=0 && idx<dakeyNames.length) {
				return dakeyNames[idx];
			}
			return "";
		}
		
		// Keys outside every per-index group, such as SAMPLE_DATE_NAME or ALL_EXKEY_NAMES, are
		// labelled by their constant name.
		return name();
	}
	
	/**
	 * Resolves a stored integer code to its constant and returns null for -1 or any code without a
	 * case. It compares against literals rather than getSpcK, so both the 12000 and 12500 ranges
	 * land on the same value keys.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		if (oldSpcK == -1) {
			return null;
		}

		switch (oldSpcK) {
		case 12800: return EXKEY_NAME_0;
		case 12801: return EXKEY_NAME_1;
		case 12802: return EXKEY_NAME_2;
		case 12803: return EXKEY_NAME_3;
		case 12804: return EXKEY_NAME_4;
		case 12805: return EXKEY_NAME_5;
		case 12806: return EXKEY_NAME_6;
		case 12807: return EXKEY_NAME_7;
		case 12808: return EXKEY_NAME_8;
		case 12809: return EXKEY_NAME_9;
		case 12810: return EXKEY_NAME_10;
		case 12811: return EXKEY_NAME_11;
		case 12812: return EXKEY_NAME_12;
		case 12813: return EXKEY_NAME_13;
		case 12814: return EXKEY_NAME_14;
		case 12815: return EXKEY_NAME_15;
		case 12816: return EXKEY_NAME_16;
		case 12817: return EXKEY_NAME_17;
		case 12818: return EXKEY_NAME_18;
		case 12819: return EXKEY_NAME_19;
	
		case 12300: return FIX_KEY_0;
		case 12301: return FIX_KEY_1;
		case 12302: return FIX_KEY_2;
		case 12303: return FIX_KEY_3;
		case 12304: return FIX_KEY_4;
		case 12305: return FIX_KEY_5;
		case 12306: return FIX_KEY_6;
		case 12307: return FIX_KEY_7;
		case 12308: return FIX_KEY_8;
		case 12309: return FIX_KEY_9;
		case 12310: return FIX_KEY_10;
		case 12311: return FIX_KEY_11;
		case 12312: return FIX_KEY_12;
		case 12313: return FIX_KEY_13;
		case 12314: return FIX_KEY_14;
		case 12315: return FIX_KEY_15;
		case 12316: return FIX_KEY_16;
		case 12317: return FIX_KEY_17;
		case 12318: return FIX_KEY_18;
		case 12319: return FIX_KEY_19;

		// Two code ranges map to each exkey value key: 12003 and 12503 both give EXKEY_VAL_3.
		// Going the other way, getSpcK gives K_EXKEYS[3], so a round trip does not always return
		// the code that was read.
		case 12000: return EXKEY_VAL_0;
		case 12001: return EXKEY_VAL_1;
		case 12002: return EXKEY_VAL_2;
		case 12003: return EXKEY_VAL_3;
		case 12004: return EXKEY_VAL_4;
		case 12005: return EXKEY_VAL_5;
		case 12006: return EXKEY_VAL_6;
		case 12007: return EXKEY_VAL_7;
		case 12008: return EXKEY_VAL_8;
		case 12009: return EXKEY_VAL_9;
		case 12010: return EXKEY_VAL_10;
		case 12011: return EXKEY_VAL_11;
		case 12012: return EXKEY_VAL_12;
		case 12013: return EXKEY_VAL_13;
		case 12014: return EXKEY_VAL_14;
		case 12015: return EXKEY_VAL_15;
		case 12016: return EXKEY_VAL_16;
		case 12017: return EXKEY_VAL_17;
		case 12018: return EXKEY_VAL_18;
		case 12019: return EXKEY_VAL_19;
		case 12500: return EXKEY_VAL_0;
		case 12501: return EXKEY_VAL_1;
		case 12502: return EXKEY_VAL_2;
		case 12503: return EXKEY_VAL_3;
		case 12504: return EXKEY_VAL_4;
		case 12505: return EXKEY_VAL_5;
		case 12506: return EXKEY_VAL_6;
		case 12507: return EXKEY_VAL_7;
		case 12508: return EXKEY_VAL_8;
		case 12509: return EXKEY_VAL_9;
		case 12510: return EXKEY_VAL_10;
		case 12511: return EXKEY_VAL_11;
		case 12512: return EXKEY_VAL_12;
		case 12513: return EXKEY_VAL_13;
		case 12514: return EXKEY_VAL_14;
		case 12515: return EXKEY_VAL_15;
		case 12516: return EXKEY_VAL_16;
		case 12517: return EXKEY_VAL_17;
		case 12518: return EXKEY_VAL_18;
		case 12519: return EXKEY_VAL_19;

		case 13800: return DAKEY_NAME_0;
		case 13801: return DAKEY_NAME_1;
		case 13802: return DAKEY_NAME_2;
		case 13803: return DAKEY_NAME_3;
		case 13804: return DAKEY_NAME_4;
		case 13805: return DAKEY_NAME_5;
		case 13806: return DAKEY_NAME_6;
		case 13807: return DAKEY_NAME_7;
		case 13808: return DAKEY_NAME_8;
		case 13809: return DAKEY_NAME_9;
		case 13810: return DAKEY_NAME_10;
		case 13811: return DAKEY_NAME_11;
		case 13812: return DAKEY_NAME_12;
		case 13813: return DAKEY_NAME_13;
		case 13814: return DAKEY_NAME_14;
		case 13815: return DAKEY_NAME_15;
		case 13816: return DAKEY_NAME_16;
		case 13817: return DAKEY_NAME_17;
		case 13818: return DAKEY_NAME_18;
		case 13819: return DAKEY_NAME_19;

		// Dakey values follow the same two-range rule: 13000–13019 and 13500–13519 both give
		// DAKEY_VAL_0 to DAKEY_VAL_19.
		case 13000: return DAKEY_VAL_0;
		case 13001: return DAKEY_VAL_1;
		case 13002: return DAKEY_VAL_2;
		case 13003: return DAKEY_VAL_3;
		case 13004: return DAKEY_VAL_4;
		case 13005: return DAKEY_VAL_5;
		case 13006: return DAKEY_VAL_6;
		case 13007: return DAKEY_VAL_7;
		case 13008: return DAKEY_VAL_8;
		case 13009: return DAKEY_VAL_9;
		case 13010: return DAKEY_VAL_10;
		case 13011: return DAKEY_VAL_11;
		case 13012: return DAKEY_VAL_12;
		case 13013: return DAKEY_VAL_13;
		case 13014: return DAKEY_VAL_14;
		case 13015: return DAKEY_VAL_15;
		case 13016: return DAKEY_VAL_16;
		case 13017: return DAKEY_VAL_17;
		case 13018: return DAKEY_VAL_18;
		case 13019: return DAKEY_VAL_19;
		case 13500: return DAKEY_VAL_0;
		case 13501: return DAKEY_VAL_1;
		case 13502: return DAKEY_VAL_2;
		case 13503: return DAKEY_VAL_3;
		case 13504: return DAKEY_VAL_4;
		case 13505: return DAKEY_VAL_5;
		case 13506: return DAKEY_VAL_6;
		case 13507: return DAKEY_VAL_7;
		case 13508: return DAKEY_VAL_8;
		case 13509: return DAKEY_VAL_9;
		case 13510: return DAKEY_VAL_10;
		case 13511: return DAKEY_VAL_11;
		case 13512: return DAKEY_VAL_12;
		case 13513: return DAKEY_VAL_13;
		case 13514: return DAKEY_VAL_14;
		case 13515: return DAKEY_VAL_15;
		case 13516: return DAKEY_VAL_16;
		case 13517: return DAKEY_VAL_17;
		case 13518: return DAKEY_VAL_18;
		case 13519: return DAKEY_VAL_19;
		// These codes map onto aggregate keys. Among the aggregates, ALL_EXKEYS2, ALL_DAKEYS2 and
		// the RAW keys have no code here.
		case 30015: return ALL_FIX_EXKEYS;
		case 30016: return ALL_EXKEY_NAMES;
		case 30017: return ALL_DAKEY_NAMES;
		case 30018: return ALL_EXKEYS;
		case 30019: return ALL_DAKEYS;
		case 30020: return Q_QT_EXKEYS_WILDCARDS;
		case 30080: return SAMPLE_ALL_EXKEY_VALUES;
		case 30081: return SAMPLE_ALL_DAKEY_VALUES;
		}

		return null;
	}

	/**
	 * @return true if the parent sample holds "." as the value of this key.
	 */
	public Boolean isAtRawLevelDefined(IDataPoint dp) {
		// The point passed in may be a wrapper, so the original data point is resolved first. Only
		// an SpcRaw original provides a parent sample.
		IDataPoint odp = DataPointHolder.getOriginalDataPoint(dp);
		SpcRaw spcRaw = null;
		SpcSample spcSample = null;
		if (odp instanceof SpcRaw) {
			spcRaw = (SpcRaw) odp;
			spcSample = spcRaw.getParentSample();
		}
		// Only the value keys read sample data here. Name keys, fixed keys and aggregates always
		// return FALSE, as do data points that are not raw or have no parent sample.
		switch (this) {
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
			if (spcSample != null) {
				// The sample's value for this key is compared by its string form, so any stored
				// object whose toString is "." counts as defined at raw level.
				Object value = spcSample.get(this); 
				return (".".equals(value.toString()));
			} else {
				return Boolean.FALSE;
			}
		default:
			return Boolean.FALSE;
		}
	}
}
