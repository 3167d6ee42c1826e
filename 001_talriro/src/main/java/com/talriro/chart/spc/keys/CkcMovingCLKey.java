/*
 * Enum keys naming the upper, lower and center control-limit lines of five moving chart kinds
 * (EWMA mean, range and sigma, MA and MS), each in a plain and a normalized form, and all flagged
 * as CKC keys. Every key maps to its ChartType, to its plain or normalized twin through getN2NKey,
 * and to the matching MovingCLKey through getC2CKey. getName builds its label from that
 * MovingCLKey counterpart. getKeyFor goes the other way, from chart type, position and
 * normalization mode back to a key.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcMovingCLKey implements ISpcK {

	/**
	 * Constants come in groups of six per chart kind: upper, lower and center, each followed by
	 * its NORM_ twin. getChartType, getN2NKey, getC2CKey and getKeyFor all name the constants case
	 * by case. A constant added here but left out of any of those switches falls to that switch's
	 * null default.
	 */
	CKC_EWMA_MEAN_UPPER,
	CKC_NORM_EWMA_MEAN_UPPER,
	CKC_EWMA_MEAN_LOWER,
	CKC_NORM_EWMA_MEAN_LOWER,
	CKC_EWMA_MEAN_CENTER,
	CKC_NORM_EWMA_MEAN_CENTER,
	
	CKC_EWMA_RANGE_UPPER,
	CKC_NORM_EWMA_RANGE_UPPER,
	CKC_EWMA_RANGE_LOWER,
	CKC_NORM_EWMA_RANGE_LOWER,
	CKC_EWMA_RANGE_CENTER,
	CKC_NORM_EWMA_RANGE_CENTER,
	
	CKC_EWMA_SIGMA_UPPER,
	CKC_NORM_EWMA_SIGMA_UPPER,
	CKC_EWMA_SIGMA_LOWER,
	CKC_NORM_EWMA_SIGMA_LOWER,
	CKC_EWMA_SIGMA_CENTER,
	CKC_NORM_EWMA_SIGMA_CENTER,
	
	CKC_MA_UPPER,
	CKC_NORM_MA_UPPER,
	CKC_MA_LOWER,
	CKC_NORM_MA_LOWER,
	CKC_MA_CENTER,
	CKC_NORM_MA_CENTER,
	
	CKC_MS_UPPER,
	CKC_NORM_MS_UPPER,
	CKC_MS_LOWER,
	CKC_NORM_MS_LOWER,
	CKC_MS_CENTER,
	CKC_NORM_MS_CENTER;

	@Override
	public ChartType getChartType() {
		switch (this) {
		case CKC_EWMA_MEAN_UPPER:
		case CKC_NORM_EWMA_MEAN_UPPER:
		case CKC_EWMA_MEAN_LOWER:
		case CKC_NORM_EWMA_MEAN_LOWER:
		case CKC_EWMA_MEAN_CENTER:
		case CKC_NORM_EWMA_MEAN_CENTER:
			return ChartType.EWMA_MEAN;
		case CKC_EWMA_RANGE_UPPER:
		case CKC_NORM_EWMA_RANGE_UPPER:
		case CKC_EWMA_RANGE_LOWER:
		case CKC_NORM_EWMA_RANGE_LOWER:
		case CKC_EWMA_RANGE_CENTER:
		case CKC_NORM_EWMA_RANGE_CENTER:
			return ChartType.EWMA_R;
		case CKC_EWMA_SIGMA_UPPER:
		case CKC_NORM_EWMA_SIGMA_UPPER:
		case CKC_EWMA_SIGMA_LOWER:
		case CKC_NORM_EWMA_SIGMA_LOWER:
		case CKC_EWMA_SIGMA_CENTER:
		case CKC_NORM_EWMA_SIGMA_CENTER:
			return ChartType.EWMA_S;
		case CKC_MA_UPPER:
		case CKC_NORM_MA_UPPER:
		case CKC_MA_LOWER:
		case CKC_NORM_MA_LOWER:
		case CKC_MA_CENTER:
		case CKC_NORM_MA_CENTER:
			return ChartType.MA;
		case CKC_MS_UPPER:
		case CKC_NORM_MS_UPPER:
		case CKC_MS_LOWER:
		case CKC_NORM_MS_LOWER:
		case CKC_MS_CENTER:
		case CKC_NORM_MS_CENTER:
			return ChartType.MS;
		default:
			return null;
		}
	}

	/**
	 * No key of this enum carries a number here, so callers always get null and must handle it.
	 */
	@Override
	public Integer getSpcK() {
		return null;
	}

	/**
	 * Every constant reports true, whatever its chart kind or position.
	 */
	@Override
	public boolean isCkcKey() {
		return true;
	}

	/**
	 * The label is "CKC " followed by whatever the MovingCLKey counterpart returns for the same
	 * setup. It depends on getC2CKey giving a non-null key, and it does for every listed constant.
	 */
	@Override
	public String getName(SpcChartSetup setup) {
		return "CKC " + this.getC2CKey().getName(setup);
	}
	
	/**
	 * The outer switch picks the chart kind and the inner one the position. NOT_NORMALIZED then
	 * selects the plain key, and any other mode selects the NORM_ key. For example, (EWMA_R,
	 * LOWER, NOT_NORMALIZED) gives CKC_EWMA_RANGE_LOWER, while the same kind and position with
	 * another mode give CKC_NORM_EWMA_RANGE_LOWER. A null aCt or posType makes the enum switch
	 * throw NullPointerException.
	 */
	public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
		case EWMA_MEAN:
			switch (posType) {
			// The identity comparison means any mode other than NOT_NORMALIZED, null included,
			// yields the normalized key.
			case UPPER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_MEAN_UPPER   : CKC_NORM_EWMA_MEAN_UPPER;
			case LOWER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_MEAN_LOWER   : CKC_NORM_EWMA_MEAN_LOWER;
			case CENTER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_MEAN_CENTER : CKC_NORM_EWMA_MEAN_CENTER;
			// Positions other than UPPER, LOWER and CENTER have no key and return null. The same
			// holds for each inner switch below.
			default:
				return null;
			}
		case EWMA_R:
			switch (posType) {
			case UPPER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_RANGE_UPPER   : CKC_NORM_EWMA_RANGE_UPPER;
			case LOWER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_RANGE_LOWER   : CKC_NORM_EWMA_RANGE_LOWER;
			case CENTER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_RANGE_CENTER : CKC_NORM_EWMA_RANGE_CENTER;
			default:
				return null;
			}
		case EWMA_S:
			switch (posType) {
			case UPPER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_SIGMA_UPPER   : CKC_NORM_EWMA_SIGMA_UPPER;
			case LOWER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_SIGMA_LOWER   : CKC_NORM_EWMA_SIGMA_LOWER;
			case CENTER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_SIGMA_CENTER : CKC_NORM_EWMA_SIGMA_CENTER;
			default:
				return null;
			}
		case MA:
			switch (posType) {
			case UPPER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MA_UPPER     : CKC_NORM_MA_UPPER;
			case LOWER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MA_LOWER     : CKC_NORM_MA_LOWER;
			case CENTER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MA_CENTER : CKC_NORM_MA_CENTER;
			default:
 				return null;
			}
		case MS:
			switch (posType) {
			case UPPER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MS_UPPER     : CKC_NORM_MS_UPPER;
			case LOWER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MS_LOWER     : CKC_NORM_MS_LOWER;
			case CENTER: return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MS_CENTER : CKC_NORM_MS_CENTER;
			default:
 				return null;
			}
			
		// Chart types outside these five have no control-limit key here.
		default:
			return null;
		}
	}

	@Override
	public ISpcK getN2NKey() {
		switch (this) {
		case CKC_EWMA_MEAN_UPPER: return CKC_NORM_EWMA_MEAN_UPPER;
		case CKC_NORM_EWMA_MEAN_UPPER: return CKC_EWMA_MEAN_UPPER;
		case CKC_EWMA_MEAN_LOWER: return CKC_NORM_EWMA_MEAN_LOWER;
		case CKC_NORM_EWMA_MEAN_LOWER: return CKC_EWMA_MEAN_LOWER;
		case CKC_EWMA_MEAN_CENTER: return CKC_NORM_EWMA_MEAN_CENTER;
		case CKC_NORM_EWMA_MEAN_CENTER: return CKC_EWMA_MEAN_CENTER;
		
		case CKC_EWMA_RANGE_UPPER: return CKC_NORM_EWMA_RANGE_UPPER;
		case CKC_NORM_EWMA_RANGE_UPPER: return CKC_EWMA_RANGE_UPPER;
		case CKC_EWMA_RANGE_LOWER: return CKC_NORM_EWMA_RANGE_LOWER;
		case CKC_NORM_EWMA_RANGE_LOWER: return CKC_EWMA_RANGE_LOWER;
		case CKC_EWMA_RANGE_CENTER: return CKC_NORM_EWMA_RANGE_CENTER;
		case CKC_NORM_EWMA_RANGE_CENTER: return CKC_EWMA_RANGE_CENTER;
		
		case CKC_EWMA_SIGMA_UPPER: return CKC_NORM_EWMA_SIGMA_UPPER;
		case CKC_NORM_EWMA_SIGMA_UPPER: return CKC_EWMA_SIGMA_UPPER;
		case CKC_EWMA_SIGMA_LOWER: return CKC_NORM_EWMA_SIGMA_LOWER;
		case CKC_NORM_EWMA_SIGMA_LOWER: return CKC_EWMA_SIGMA_LOWER;
		case CKC_EWMA_SIGMA_CENTER: return CKC_NORM_EWMA_SIGMA_CENTER;
		case CKC_NORM_EWMA_SIGMA_CENTER: return CKC_EWMA_SIGMA_CENTER;
		
		case CKC_MA_UPPER: return CKC_NORM_MA_UPPER;
		case CKC_NORM_MA_UPPER: return CKC_MA_UPPER;
		case CKC_MA_LOWER: return CKC_NORM_MA_LOWER;
		case CKC_NORM_MA_LOWER: return CKC_MA_LOWER;
		case CKC_MA_CENTER: return CKC_NORM_MA_CENTER;
		case CKC_NORM_MA_CENTER: return CKC_MA_CENTER;
		
		case CKC_MS_UPPER: return CKC_NORM_MS_UPPER;
		case CKC_NORM_MS_UPPER: return CKC_MS_UPPER;
		case CKC_MS_LOWER: return CKC_NORM_MS_LOWER;
		case CKC_NORM_MS_LOWER: return CKC_MS_LOWER;
		case CKC_MS_CENTER: return CKC_NORM_MS_CENTER;
		case CKC_NORM_MS_CENTER: return CKC_MS_CENTER;
		
		default:
			return null;
		}
	}

	@Override
	public ISpcK getC2CKey() {
		switch (this) {
		case CKC_EWMA_MEAN_UPPER: return MovingCLKey.EWMA_MEAN_UPPER;
		case CKC_NORM_EWMA_MEAN_UPPER: return MovingCLKey.NORM_EWMA_MEAN_UPPER;
		case CKC_EWMA_MEAN_LOWER: return MovingCLKey.EWMA_MEAN_LOWER;
		case CKC_NORM_EWMA_MEAN_LOWER: return MovingCLKey.NORM_EWMA_MEAN_LOWER;
		case CKC_EWMA_MEAN_CENTER: return MovingCLKey.EWMA_MEAN_CENTER;
		case CKC_NORM_EWMA_MEAN_CENTER: return MovingCLKey.NORM_EWMA_MEAN_CENTER;
		
		case CKC_EWMA_RANGE_UPPER: return MovingCLKey.EWMA_RANGE_UPPER;
		case CKC_NORM_EWMA_RANGE_UPPER: return MovingCLKey.NORM_EWMA_RANGE_UPPER;
		case CKC_EWMA_RANGE_LOWER: return MovingCLKey.EWMA_RANGE_LOWER;
		case CKC_NORM_EWMA_RANGE_LOWER: return MovingCLKey.NORM_EWMA_RANGE_LOWER;
		case CKC_EWMA_RANGE_CENTER: return MovingCLKey.EWMA_RANGE_CENTER;
		case CKC_NORM_EWMA_RANGE_CENTER: return MovingCLKey.NORM_EWMA_RANGE_CENTER;
		
		case CKC_EWMA_SIGMA_UPPER: return MovingCLKey.EWMA_SIGMA_UPPER;
		case CKC_NORM_EWMA_SIGMA_UPPER: return MovingCLKey.NORM_EWMA_SIGMA_UPPER;
		case CKC_EWMA_SIGMA_LOWER: return MovingCLKey.EWMA_SIGMA_LOWER;
		case CKC_NORM_EWMA_SIGMA_LOWER: return MovingCLKey.NORM_EWMA_SIGMA_LOWER;
		case CKC_EWMA_SIGMA_CENTER: return MovingCLKey.EWMA_SIGMA_CENTER;
		case CKC_NORM_EWMA_SIGMA_CENTER: return MovingCLKey.NORM_EWMA_SIGMA_CENTER;
		
		case CKC_MA_UPPER: return MovingCLKey.MA_UPPER;
		case CKC_NORM_MA_UPPER: return MovingCLKey.NORM_MA_UPPER;
		case CKC_MA_LOWER: return MovingCLKey.MA_LOWER;
		case CKC_NORM_MA_LOWER: return MovingCLKey.NORM_MA_LOWER;
		case CKC_MA_CENTER: return MovingCLKey.MA_CENTER;
		case CKC_NORM_MA_CENTER: return MovingCLKey.NORM_MA_CENTER;
		
		case CKC_MS_UPPER: return MovingCLKey.MS_UPPER;
		case CKC_NORM_MS_UPPER: return MovingCLKey.NORM_MS_UPPER;
		case CKC_MS_LOWER: return MovingCLKey.MS_LOWER;
		case CKC_NORM_MS_LOWER: return MovingCLKey.NORM_MS_LOWER;
		case CKC_MS_CENTER: return MovingCLKey.MS_CENTER;
		case CKC_NORM_MS_CENTER: return MovingCLKey.NORM_MS_CENTER;
		
		default:
			return null;
		}
	}

	@Override
	public KeyCategory getCategory() {
		return KeyCategory.CONTROL_LIMITS;
	}

}
