/*
 * Defines the CKC control-line keys for the mean, range and sigma charts, with normalized and
 * not-normalized variants of each line. Each key is grouped into its chart type and mapped
 * one-to-one onto the StatisticCLKey constant of the same name without the CKC_ prefix; getName
 * builds its label from that counterpart, so it depends on getC2CKey. getN2NKey pairs every key
 * with its twin of the other normalization form. The static lookups work the other way round: from
 * chart type, position or zone type, and normalization mode they choose one key, or null where no
 * such line exists. The enum keeps no mutable state.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

/**
 * Key-Enum used to define the CKC Mean-, Range- and Sigma-Control-Lines.
 * 
 * Each key maps to its regular statistic control-line-key (see
 * {@link #getC2CKey()}) and to its normalized or not normalized counterpart
 * (see {@link #getN2NKey()}).
 */
public enum CkcStatisticCLKey implements ISpcK {

	// === Mean-Control-Lines =================================================
	CKC_MEAN_UPPER,
	/**
	 * Every line except the alarm lines is declared as a pair: the plain key comes first and its
	 * NORM_ twin follows. getN2NKey and the static lookups rely on these pairings, so a new line
	 * needs both variants.
	 */
	CKC_NORM_MEAN_UPPER,

	CKC_MEAN_LOWER,
	CKC_NORM_MEAN_LOWER,

	CKC_MEAN_CENTER,
	CKC_NORM_MEAN_CENTER,

	CKC_MEAN_ZONE_A_UPPER,
	CKC_NORM_MEAN_ZONE_A_UPPER,

	CKC_MEAN_ZONE_A_LOWER,
	CKC_NORM_MEAN_ZONE_A_LOWER,

	CKC_MEAN_ZONE_C_UPPER,
	CKC_NORM_MEAN_ZONE_C_UPPER,

	CKC_MEAN_ZONE_C_LOWER,
	CKC_NORM_MEAN_ZONE_C_LOWER,

	/**
	 * The alarm lines are grouped differently: the plain upper and lower keys come first, then
	 * both normalized keys.
	 */
	CKC_MEAN_UAL,
	CKC_MEAN_LAL,
	CKC_NORM_MEAN_UAL,
	CKC_NORM_MEAN_LAL,

	/**
	 * The CALC_ alarm keys form a separate set from the plain alarm keys. getCalcAlarmKeyFor
	 * selects from this set, and getAlarmKeyFor selects from the set above.
	 */
	CKC_CALC_MEAN_UAL,
	CKC_CALC_MEAN_LAL,
	CKC_CALC_NORM_MEAN_UAL,
	CKC_CALC_NORM_MEAN_LAL,

	// === Range-Control-Lines ================================================
	CKC_RANGE_UPPER,
	CKC_NORM_RANGE_UPPER,

	CKC_RANGE_LOWER,
	CKC_NORM_RANGE_LOWER,

	CKC_RANGE_CENTER,
	CKC_NORM_RANGE_CENTER,

	CKC_RANGE_UAL,
	CKC_RANGE_LAL,
	CKC_NORM_RANGE_UAL,
	CKC_NORM_RANGE_LAL,

	CKC_CALC_RANGE_UAL,
	CKC_CALC_RANGE_LAL,
	CKC_CALC_NORM_RANGE_UAL,
	CKC_CALC_NORM_RANGE_LAL,

	// === Sigma-Control-Lines ================================================
	CKC_SIGMA_UPPER,
	CKC_NORM_SIGMA_UPPER,

	CKC_SIGMA_LOWER,
	CKC_NORM_SIGMA_LOWER,

	CKC_SIGMA_CENTER,
	CKC_NORM_SIGMA_CENTER,

	CKC_SIGMA_UAL,
	CKC_SIGMA_LAL,
	CKC_NORM_SIGMA_UAL,
	CKC_NORM_SIGMA_LAL,

	CKC_CALC_SIGMA_UAL,
	CKC_CALC_SIGMA_LAL,
	CKC_CALC_NORM_SIGMA_UAL,
	CKC_CALC_NORM_SIGMA_LAL;

	/**
	 * Returns the chart type this control line belongs to
	 */
	@Override
	public ChartType getChartType() {
		// Every constant declared above is listed in exactly one of the three groups. A constant
		// added without a case here would fall to the default and get a null chart type.
		switch (this) {
		// --- Mean Section ---
		case CKC_MEAN_UPPER:
		case CKC_NORM_MEAN_UPPER:
		case CKC_MEAN_LOWER:
		case CKC_NORM_MEAN_LOWER:
		case CKC_MEAN_CENTER:
		case CKC_NORM_MEAN_CENTER:
		case CKC_MEAN_ZONE_A_UPPER:
		case CKC_NORM_MEAN_ZONE_A_UPPER:
		case CKC_MEAN_ZONE_A_LOWER:
		case CKC_NORM_MEAN_ZONE_A_LOWER:
		case CKC_MEAN_ZONE_C_UPPER:
		case CKC_NORM_MEAN_ZONE_C_UPPER:
		case CKC_MEAN_ZONE_C_LOWER:
		case CKC_NORM_MEAN_ZONE_C_LOWER:
		case CKC_MEAN_UAL:
		case CKC_MEAN_LAL:
		case CKC_NORM_MEAN_UAL:
		case CKC_NORM_MEAN_LAL:

		case CKC_CALC_MEAN_UAL:
		case CKC_CALC_MEAN_LAL:
		case CKC_CALC_NORM_MEAN_UAL:
		case CKC_CALC_NORM_MEAN_LAL:
			return ChartType.MEAN;

		// --- Range Section ---
		case CKC_RANGE_UPPER:
		case CKC_NORM_RANGE_UPPER:
		case CKC_RANGE_LOWER:
		case CKC_NORM_RANGE_LOWER:
		case CKC_RANGE_CENTER:
		case CKC_NORM_RANGE_CENTER:
		case CKC_RANGE_UAL:
		case CKC_RANGE_LAL:
		case CKC_NORM_RANGE_UAL:
		case CKC_NORM_RANGE_LAL:

		case CKC_CALC_RANGE_UAL:
		case CKC_CALC_RANGE_LAL:
		case CKC_CALC_NORM_RANGE_UAL:
		case CKC_CALC_NORM_RANGE_LAL:
			return ChartType.RANGE;
		// --- Sigma Section ---
		case CKC_SIGMA_UPPER:
		case CKC_NORM_SIGMA_UPPER:
		case CKC_SIGMA_LOWER:
		case CKC_NORM_SIGMA_LOWER:
		case CKC_SIGMA_CENTER:
		case CKC_NORM_SIGMA_CENTER:
		case CKC_SIGMA_UAL:
		case CKC_SIGMA_LAL:
		case CKC_NORM_SIGMA_UAL:
		case CKC_NORM_SIGMA_LAL:

		case CKC_CALC_SIGMA_UAL:
		case CKC_CALC_SIGMA_LAL:
		case CKC_CALC_NORM_SIGMA_UAL:
		case CKC_CALC_NORM_SIGMA_LAL:
			return ChartType.SIGMA;
		default:
			return null;
		}
	}

	/**
	 * Return null, CKC only does not have a link to SPC
	 */
	@Override
	public Integer getSpcK() {
		// Because CKC keys carry no SPC number, callers that read getSpcK must handle null for
		// every key of this enum.
		return null;
	}

	/**
	 * Returns always true for this class
	 */
	@Override
	public boolean isCkcKey() {
		// Always returning true lets callers tell these keys apart from the regular statistic keys
		// through ISpcK alone, without an instanceof check.
		return true;
	}

	/**
	 * Return the name for separating them from regular statistics (show
	 * "CKC" in front)
	 */
	@Override
	public String getName(SpcChartSetup setup) {
		// The label comes from the mapped statistic key. For example, CKC_MEAN_UPPER yields "CKC "
		// followed by the name StatisticCLKey.MEAN_UPPER gives for the same setup. A constant
		// missing from getC2CKey would make this call fail with a NullPointerException.
		return "CKC " + getC2CKey().getName(setup);
	}

	/**
	 * Given chart-type, pos-type and normalization-mode return the appropriate
	 * control-line-key. For every mode other than NOT_NORMALIZED the
	 * norm-type is returned.
	 * 
	 * @param aCt
	 *            chart-type
	 * @param posType
	 *            pos-type
	 * @param normMode
	 *            norm-mode
	 * @return the key, or null if there is none
	 */
	public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// The mode is compared only against NOT_NORMALIZED, so every other mode, and also a null
		// mode, selects the NORM_ key. For example, (RANGE, LOWER, NOT_NORMALIZED) gives
		// CKC_RANGE_LOWER, while (RANGE, LOWER, any other mode) gives CKC_NORM_RANGE_LOWER. A null
		// chart type or pos type makes the Java enum switch throw a NullPointerException.
		switch (aCt) {
		case MEAN:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_UPPER : CKC_NORM_MEAN_UPPER;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_LOWER : CKC_NORM_MEAN_LOWER;
			case CENTER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_CENTER : CKC_NORM_MEAN_CENTER;
			}
			// Each break matters: without it, a pos type with no case in the MEAN block would fall
			// through into the SIGMA block and return a sigma key instead of null.
			break;
		case SIGMA:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_SIGMA_UPPER : CKC_NORM_SIGMA_UPPER;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_SIGMA_LOWER : CKC_NORM_SIGMA_LOWER;
			case CENTER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_SIGMA_CENTER : CKC_NORM_SIGMA_CENTER;
			}
			break;
		case RANGE:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_RANGE_UPPER : CKC_NORM_RANGE_UPPER;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_RANGE_LOWER : CKC_NORM_RANGE_LOWER;
			case CENTER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_RANGE_CENTER : CKC_NORM_RANGE_CENTER;
			}
			break;
		}
		// This is reached by a pos type other than UPPER, LOWER or CENTER, or by a chart type
		// other than the three handled.
		return null;
	}

	/**
	 * Given chart-type, zone-type and normalization-mode return the
	 * appropriate zone-key. For every mode other than NOT_NORMALIZED the
	 * norm-type is returned.
	 * 
	 * @param aCt
	 *            chart-type
	 * @param zoneType
	 *            zone-type
	 * @param normMode
	 *            norm-mode
	 * @return the key, or null if there is none
	 */
	public static ISpcK getZoneKeyFor(ChartType aCt, ZoneType zoneType, NormalizationMode normMode) {
		// Only the mean chart has zone lines. Any other chart type falls through to null, and so
		// does any zone type without a case. For example, (MEAN, C_LOWER, NOT_NORMALIZED) gives
		// CKC_MEAN_ZONE_C_LOWER, while (SIGMA, C_LOWER, any mode) gives null.
		switch (aCt) {
		case MEAN:
			switch (zoneType) {
			case A_UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_ZONE_A_UPPER : CKC_NORM_MEAN_ZONE_A_UPPER;
			case A_LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_ZONE_A_LOWER : CKC_NORM_MEAN_ZONE_A_LOWER;
			case C_UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_ZONE_C_UPPER : CKC_NORM_MEAN_ZONE_C_UPPER;
			case C_LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_ZONE_C_LOWER : CKC_NORM_MEAN_ZONE_C_LOWER;
			}
			// Without this break, an unmatched zone type would reach the shared return null
			// anyway, but the break keeps the structure the same as in the other lookups.
			break;
		}
		return null;
	}

	/**
	 * Given chart-type, pos-type and normalization-mode return the appropriate
	 * alarm-line-key. For every mode other than NOT_NORMALIZED the norm-type
	 * is returned.
	 * 
	 * @param aCt
	 *            chart-type
	 * @param posType
	 *            pos-type
	 * @param normMode
	 *            norm-mode
	 * @return the key, or null if there is none
	 */
	public static ISpcK getAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// Alarm lines exist only for UPPER and LOWER, so CENTER, or any other pos type, returns
		// null for all three chart types. For example, (SIGMA, UPPER, NOT_NORMALIZED) gives
		// CKC_SIGMA_UAL, and any other mode gives CKC_NORM_SIGMA_UAL.
		switch (aCt) {
		case MEAN:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_UAL : CKC_NORM_MEAN_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MEAN_LAL : CKC_NORM_MEAN_LAL;
			}
			// This break stops a non-matching pos type from running into the SIGMA block.
			break;
		case SIGMA:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_SIGMA_UAL : CKC_NORM_SIGMA_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_SIGMA_LAL : CKC_NORM_SIGMA_LAL;
			}
			break;
		case RANGE:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_RANGE_UAL : CKC_NORM_RANGE_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_RANGE_LAL : CKC_NORM_RANGE_LAL;
			}
			break;
		}
		return null;
	}

	/**
	 * Given chart-type, pos-type and normalization-mode return the appropriate
	 * calculated alarm-line-key. For every mode other than NOT_NORMALIZED the
	 * norm-type is returned.
	 * 
	 * @param aCt
	 *            chart-type
	 * @param posType
	 *            pos-type
	 * @param normMode
	 *            norm-mode
	 * @return the key, or null if there is none
	 */
	public static ISpcK getCalcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// This has the same shape as getAlarmKeyFor but returns the CALC_ alarm keys. For example,
		// (MEAN, LOWER, NOT_NORMALIZED) gives CKC_CALC_MEAN_LAL, and any other mode gives
		// CKC_CALC_NORM_MEAN_LAL.
		switch (aCt) {
		case MEAN:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_MEAN_UAL : CKC_CALC_NORM_MEAN_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_MEAN_LAL : CKC_CALC_NORM_MEAN_LAL;
			}
			break;
		case SIGMA:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_SIGMA_UAL : CKC_CALC_NORM_SIGMA_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_SIGMA_LAL : CKC_CALC_NORM_SIGMA_LAL;
			}
			break;
		case RANGE:
			switch (posType) {
			case UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_RANGE_UAL : CKC_CALC_NORM_RANGE_UAL;
			case LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_CALC_RANGE_LAL : CKC_CALC_NORM_RANGE_LAL;
			}
			break;
		}
		return null;
	}

	/**
	 * Return the other, normalized or not normalized, form of this key.<br>
	 * ATTENTION: If there is no corresponding key, null is returned!!!! This
	 * case should be handled!!!
	 */
	@Override
	public ISpcK getN2NKey() {
		// Every case maps a key to its twin, and the twin maps back. Applying this twice therefore
		// returns the starting key: CKC_MEAN_UAL goes to CKC_NORM_MEAN_UAL and back to
		// CKC_MEAN_UAL. The mapping changes only the normalization and never the chart type or
		// line position; a CALC_ key stays a CALC_ key.
		switch (this) {
		case CKC_MEAN_UPPER:
			return CKC_NORM_MEAN_UPPER;
		case CKC_NORM_MEAN_UPPER:
			return CKC_MEAN_UPPER;
		case CKC_MEAN_LOWER:
			return CKC_NORM_MEAN_LOWER;
		case CKC_NORM_MEAN_LOWER:
			return CKC_MEAN_LOWER;
		case CKC_MEAN_CENTER:
			return CKC_NORM_MEAN_CENTER;
		case CKC_NORM_MEAN_CENTER:
			return CKC_MEAN_CENTER;

		case CKC_MEAN_ZONE_A_UPPER:
			return CKC_NORM_MEAN_ZONE_A_UPPER;
		case CKC_NORM_MEAN_ZONE_A_UPPER:
			return CKC_MEAN_ZONE_A_UPPER;

		case CKC_MEAN_ZONE_A_LOWER:
			return CKC_NORM_MEAN_ZONE_A_LOWER;
		case CKC_NORM_MEAN_ZONE_A_LOWER:
			return CKC_MEAN_ZONE_A_LOWER;

		case CKC_MEAN_ZONE_C_UPPER:
			return CKC_NORM_MEAN_ZONE_C_UPPER;
		case CKC_NORM_MEAN_ZONE_C_UPPER:
			return CKC_MEAN_ZONE_C_UPPER;

		case CKC_MEAN_ZONE_C_LOWER:
			return CKC_NORM_MEAN_ZONE_C_LOWER;
		case CKC_NORM_MEAN_ZONE_C_LOWER:
			return CKC_MEAN_ZONE_C_LOWER;

		case CKC_MEAN_UAL:
			return CKC_NORM_MEAN_UAL;
		case CKC_MEAN_LAL:
			return CKC_NORM_MEAN_LAL;
		case CKC_NORM_MEAN_UAL:
			return CKC_MEAN_UAL;
		case CKC_NORM_MEAN_LAL:
			return CKC_MEAN_LAL;
		// The CALC_ keys pair only among themselves. They are never mapped to the plain alarm keys
		// above.
		case CKC_CALC_MEAN_UAL:
			return CKC_CALC_NORM_MEAN_UAL;
		case CKC_CALC_MEAN_LAL:
			return CKC_CALC_NORM_MEAN_LAL;
		case CKC_CALC_NORM_MEAN_UAL:
			return CKC_CALC_MEAN_UAL;
		case CKC_CALC_NORM_MEAN_LAL:
			return CKC_CALC_MEAN_LAL;

		// === RANGE ===
		case CKC_RANGE_UPPER:
			return CKC_NORM_RANGE_UPPER;
		case CKC_NORM_RANGE_UPPER:
			return CKC_RANGE_UPPER;
		case CKC_RANGE_LOWER:
			return CKC_NORM_RANGE_LOWER;
		case CKC_NORM_RANGE_LOWER:
			return CKC_RANGE_LOWER;
		case CKC_RANGE_CENTER:
			return CKC_NORM_RANGE_CENTER;
		case CKC_NORM_RANGE_CENTER:
			return CKC_RANGE_CENTER;
		case CKC_RANGE_UAL:
			return CKC_NORM_RANGE_UAL;
		case CKC_RANGE_LAL:
			return CKC_NORM_RANGE_LAL;
		case CKC_NORM_RANGE_UAL:
			return CKC_RANGE_UAL;
		case CKC_NORM_RANGE_LAL:
			return CKC_RANGE_LAL;
		case CKC_CALC_RANGE_UAL:
			return CKC_CALC_NORM_RANGE_UAL;
		case CKC_CALC_RANGE_LAL:
			return CKC_CALC_NORM_RANGE_LAL;
		case CKC_CALC_NORM_RANGE_UAL:
			return CKC_CALC_RANGE_UAL;
		case CKC_CALC_NORM_RANGE_LAL:
			return CKC_CALC_RANGE_LAL;
		// === SIGMA ===
		case CKC_SIGMA_UPPER:
			return CKC_NORM_SIGMA_UPPER;
		case CKC_NORM_SIGMA_UPPER:
			return CKC_SIGMA_UPPER;
		case CKC_SIGMA_LOWER:
			return CKC_NORM_SIGMA_LOWER;

		case CKC_NORM_SIGMA_LOWER:
			return CKC_SIGMA_LOWER;
		case CKC_SIGMA_CENTER:
			return CKC_NORM_SIGMA_CENTER;
		case CKC_NORM_SIGMA_CENTER:
			return CKC_SIGMA_CENTER;
		case CKC_SIGMA_UAL:
			return CKC_NORM_SIGMA_UAL;
		case CKC_SIGMA_LAL:
			return CKC_NORM_SIGMA_LAL;
		case CKC_NORM_SIGMA_UAL:
			return CKC_SIGMA_UAL;
		case CKC_NORM_SIGMA_LAL:
			return CKC_SIGMA_LAL;
		case CKC_CALC_SIGMA_UAL:
			return CKC_CALC_NORM_SIGMA_UAL;
		case CKC_CALC_SIGMA_LAL:
			return CKC_CALC_NORM_SIGMA_LAL;
		case CKC_CALC_NORM_SIGMA_UAL:
			return CKC_CALC_SIGMA_UAL;
		case CKC_CALC_NORM_SIGMA_LAL:
			return CKC_CALC_SIGMA_LAL;
		// Every declared constant has a case above, so null is returned only for a constant added
		// later without a pair here.
		default:
			return null;
		}
	}

	/**
	 * Return the corresponding controlLine to Statistic-Key. There is always a
	 * key, provided CkcK-s are configured correctly!!!!!!!
	 */
	@Override
	public ISpcK getC2CKey() {
		// The counterpart always has the same name without the CKC_ prefix. For example,
		// CKC_CALC_NORM_SIGMA_LAL maps to StatisticCLKey.CALC_NORM_SIGMA_LAL. The normalization
		// form and the CALC_ marker carry over unchanged, which is what getName relies on for its
		// label.
		switch (this) {

		case CKC_MEAN_UPPER:
			return StatisticCLKey.MEAN_UPPER;
		case CKC_NORM_MEAN_UPPER:
			return StatisticCLKey.NORM_MEAN_UPPER;
		case CKC_MEAN_LOWER:
			return StatisticCLKey.MEAN_LOWER;
		case CKC_NORM_MEAN_LOWER:
			return StatisticCLKey.NORM_MEAN_LOWER;
		case CKC_MEAN_CENTER:
			return StatisticCLKey.MEAN_CENTER;
		case CKC_NORM_MEAN_CENTER:
			return StatisticCLKey.NORM_MEAN_CENTER;
		case CKC_MEAN_ZONE_A_UPPER:
			return StatisticCLKey.MEAN_ZONE_A_UPPER;
		case CKC_NORM_MEAN_ZONE_A_UPPER:
			return StatisticCLKey.NORM_MEAN_ZONE_A_UPPER;
		case CKC_MEAN_ZONE_A_LOWER:
			return StatisticCLKey.MEAN_ZONE_A_LOWER;
		case CKC_NORM_MEAN_ZONE_A_LOWER:
			return StatisticCLKey.NORM_MEAN_ZONE_A_LOWER;
		case CKC_MEAN_ZONE_C_UPPER:
			return StatisticCLKey.MEAN_ZONE_C_UPPER;
		case CKC_NORM_MEAN_ZONE_C_UPPER:
			return StatisticCLKey.NORM_MEAN_ZONE_C_UPPER;
		case CKC_MEAN_ZONE_C_LOWER:
			return StatisticCLKey.MEAN_ZONE_C_LOWER;
		case CKC_NORM_MEAN_ZONE_C_LOWER:
			return StatisticCLKey.NORM_MEAN_ZONE_C_LOWER;
		case CKC_MEAN_UAL:
			return StatisticCLKey.MEAN_UAL;
		case CKC_MEAN_LAL:
			return StatisticCLKey.MEAN_LAL;
		case CKC_NORM_MEAN_UAL:
			return StatisticCLKey.NORM_MEAN_UAL;
		case CKC_NORM_MEAN_LAL:
			return StatisticCLKey.NORM_MEAN_LAL;
		case CKC_CALC_MEAN_UAL:
			return StatisticCLKey.CALC_MEAN_UAL;
		case CKC_CALC_MEAN_LAL:
			return StatisticCLKey.CALC_MEAN_LAL;
		case CKC_CALC_NORM_MEAN_UAL:
			return StatisticCLKey.CALC_NORM_MEAN_UAL;
		case CKC_CALC_NORM_MEAN_LAL:
			return StatisticCLKey.CALC_NORM_MEAN_LAL;

		// === RANGE ===
		case CKC_RANGE_UPPER:
			return StatisticCLKey.RANGE_UPPER;
		case CKC_NORM_RANGE_UPPER:
			return StatisticCLKey.NORM_RANGE_UPPER;
		case CKC_RANGE_LOWER:
			return StatisticCLKey.RANGE_LOWER;
		case CKC_NORM_RANGE_LOWER:
			return StatisticCLKey.NORM_RANGE_LOWER;
		case CKC_RANGE_CENTER:
			return StatisticCLKey.RANGE_CENTER;
		case CKC_NORM_RANGE_CENTER:
			return StatisticCLKey.NORM_RANGE_CENTER;
		case CKC_RANGE_UAL:
			return StatisticCLKey.RANGE_UAL;
		case CKC_RANGE_LAL:
			return StatisticCLKey.RANGE_LAL;
		case CKC_NORM_RANGE_UAL:
			return StatisticCLKey.NORM_RANGE_UAL;
		case CKC_NORM_RANGE_LAL:
			return StatisticCLKey.NORM_RANGE_LAL;
		case CKC_CALC_RANGE_UAL:
			return StatisticCLKey.CALC_RANGE_UAL;
		case CKC_CALC_RANGE_LAL:
			return StatisticCLKey.CALC_RANGE_LAL;
		case CKC_CALC_NORM_RANGE_UAL:
			return StatisticCLKey.CALC_NORM_RANGE_UAL;
		case CKC_CALC_NORM_RANGE_LAL:
			return StatisticCLKey.CALC_NORM_RANGE_LAL;

		// === SIGMA ===
		case CKC_SIGMA_UPPER:
			return StatisticCLKey.SIGMA_UPPER;
		case CKC_NORM_SIGMA_UPPER:
			return StatisticCLKey.NORM_SIGMA_UPPER;
		case CKC_SIGMA_LOWER:
			return StatisticCLKey.SIGMA_LOWER;
		case CKC_NORM_SIGMA_LOWER:
			return StatisticCLKey.NORM_SIGMA_LOWER;
		case CKC_SIGMA_CENTER:
			return StatisticCLKey.SIGMA_CENTER;
		case CKC_NORM_SIGMA_CENTER:
			return StatisticCLKey.NORM_SIGMA_CENTER;
		case CKC_SIGMA_UAL:
			return StatisticCLKey.SIGMA_UAL;
		case CKC_SIGMA_LAL:
			return StatisticCLKey.SIGMA_LAL;
		case CKC_NORM_SIGMA_UAL:
			return StatisticCLKey.NORM_SIGMA_UAL;
		case CKC_NORM_SIGMA_LAL:
			return StatisticCLKey.NORM_SIGMA_LAL;
		case CKC_CALC_SIGMA_UAL:
			return StatisticCLKey.CALC_SIGMA_UAL;
		case CKC_CALC_SIGMA_LAL:
			return StatisticCLKey.CALC_SIGMA_LAL;
		case CKC_CALC_NORM_SIGMA_UAL:
			return StatisticCLKey.CALC_NORM_SIGMA_UAL;
		case CKC_CALC_NORM_SIGMA_LAL:
			return StatisticCLKey.CALC_NORM_SIGMA_LAL;
		// All declared constants are handled above. Reaching this default would make getName
		// throw, because getName dereferences the result without a check.
		default:
			return null;
		}
	}

	/**
	 * Every key reports CONTROL_LIMITS, including the zone, alarm and CALC_ alarm keys, so the
	 * category alone cannot tell these kinds apart.
	 */
	@Override
	public KeyCategory getCategory() {
		return KeyCategory.CONTROL_LIMITS;
	}
}
