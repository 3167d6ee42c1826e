/*
 * Answers lookups for the calculated control limits and alarm limits of SPC chart types, as one
 * link in a handler chain built on RootHandler. Callers fill two enum-keyed maps through putCL and
 * putAlarm. get then resolves a StatisticCLKey, RawCLKey or MovingCLKey to the matching map entry,
 * and either passes it through a Limit conversion with the inherited converter and normMode or
 * returns one of its bounds directly. A missing map entry yields null for that key rather than
 * deferring to another handler. Keys of any other type, and enum constants without a case here, go
 * to the successor, or yield null when there is none.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.PosType;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.space.core.Limit;

import java.util.EnumMap;
import java.util.Map;

/**
 * Maps each recognised key to a chart type, a limit map and a converter, using the mean, sigma,
 * range, raw and MS converters and the normMode field it inherits from RootHandler.
 */
final class CalcCLHandler extends RootHandler {

    /**
     * Control limits keyed by chart type; an EnumMap holds at most one entry per ChartType, so a
     * second putCL for the same type replaces the first.
     */
    private Map<ChartType, Limit> calcLimits    = new EnumMap<>(ChartType.class);
    /**
     * Alarm limits are kept apart so that a chart type can have control limits without alarm
     * limits; only the UAL and LAL keys read this map.
     */
    private Map<ChartType, Limit> calcAlarmLimits   = new EnumMap<>(ChartType.class);

    /**
     * The mode goes to RootHandler and, through normMode, decides for the statistic and raw NORM
     * keys whether a bound goes through a converter.
     */
    CalcCLHandler(NormalizationMode theNormMode) {
	super(theNormMode);
    }

    /**
     * Stores or replaces the control limit for a chart type; a null limit makes the matching get
     * keys return null, and a null chart type makes the EnumMap throw NullPointerException.
     */
    void putCL(ChartType aCt, Limit aLimit) { calcLimits.put(aCt, aLimit);    }
    /**
     * Same rules as putCL, but for the alarm map read by the UAL and LAL keys.
     */
    void putAlarm(ChartType aCt, Limit aLimit) { calcAlarmLimits.put(aCt, aLimit);	}

    /**
     * Dispatches by instanceof over three key families; plain keys call Limit.convertStat,
     * convertAlarm or convertMoving with a converter and a PosType, while NORM keys read getHigh,
     * getLow or getNominal directly.
     */
    @Override
    public Object get(Object key) {
	// Statistic keys cover the MEAN, SIGMA and RANGE charts, each with center, upper, lower and
	// two alarm positions, in both plain and NORM form.
	if (key instanceof StatisticCLKey) {
	    final StatisticCLKey spcK = (StatisticCLKey)key;
	    Limit calcMeanLimits, calcSigmaLimits, calcRangeLimits;
	    switch (spcK) {
	    // A return inside the switch ends the lookup, so CALC_MEAN_UPPER with no MEAN entry gives
	    // null and is never offered to the successor.
	    case CALC_MEAN_UPPER:
		calcMeanLimits = calcLimits.get(ChartType.MEAN);
		return calcMeanLimits != null ? calcMeanLimits.convertStat(meanNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_MEAN_LOWER:
		calcMeanLimits = calcLimits.get(ChartType.MEAN);
		return calcMeanLimits != null ? calcMeanLimits.convertStat(meanNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_MEAN_CENTER:
		calcMeanLimits = calcLimits.get(ChartType.MEAN);
		return calcMeanLimits != null ? calcMeanLimits.convertStat(meanNormConverter, normMode, PosType.CENTER) : null;
	    // Alarm positions read calcAlarmLimits and call convertAlarm, but use the same converter
	    // as the mean control limits; a missing alarm entry returns null early.
	    case CALC_MEAN_UAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.MEAN);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(meanNormConverter, normMode, PosType.UPPER);
	    }
	    case CALC_MEAN_LAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.MEAN);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(meanNormConverter, normMode, PosType.LOWER);
	    }
	    // The sigma cases mirror the mean cases, using the SIGMA entry and sigmaNormConverter; the
	    // same rule holds for the alarm cases further down.
	    case CALC_SIGMA_UPPER:
		calcSigmaLimits = calcLimits.get(ChartType.SIGMA);
		return calcSigmaLimits != null ? calcSigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_SIGMA_LOWER:
		calcSigmaLimits = calcLimits.get(ChartType.SIGMA);
		return calcSigmaLimits != null ? calcSigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_SIGMA_CENTER:
		calcSigmaLimits = calcLimits.get(ChartType.SIGMA);
		return calcSigmaLimits != null ? calcSigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.CENTER) : null;
	    case CALC_SIGMA_UAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.SIGMA);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(sigmaNormConverter, normMode, PosType.UPPER);
	    }
	    case CALC_SIGMA_LAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.SIGMA);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(sigmaNormConverter, normMode, PosType.LOWER);
	    }
	    // The range cases mirror the mean cases, using the RANGE entry and rangeNormConverter.
	    case CALC_RANGE_UPPER:
		calcRangeLimits = calcLimits.get(ChartType.RANGE);
		return calcRangeLimits != null ? calcRangeLimits.convertStat(rangeNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_RANGE_LOWER:
		calcRangeLimits = calcLimits.get(ChartType.RANGE);
		return calcRangeLimits != null ? calcRangeLimits.convertStat(rangeNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_RANGE_CENTER:
		calcRangeLimits = calcLimits.get(ChartType.RANGE);
		return calcRangeLimits != null ? calcRangeLimits.convertStat(rangeNormConverter, normMode, PosType.CENTER) : null;
	    case CALC_RANGE_UAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.RANGE);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(rangeNormConverter, normMode, PosType.UPPER);
	    }
	    case CALC_RANGE_LAL: {
		final Limit alarmLimit = calcAlarmLimits.get(ChartType.RANGE);
		if (alarmLimit == null) return null;
		return alarmLimit.convertAlarm(rangeNormConverter, normMode, PosType.LOWER);
	    }
	    // Yields null when the limit or its high is missing; in NORMALIZED_TO_CL mode the high
	    // goes through meanNormConverter.getNormalizedValue, or yields null when that converter is
	    // null, while in any other mode a stored high of 10.5 comes back as 10.5.
	    case CALC_NORM_MEAN_UPPER: {
		final Limit lim = calcLimits.get(ChartType.MEAN);
		return (lim  != null && lim.getHigh() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(meanNormConverter != null ? meanNormConverter.getNormalizedValue(lim.getHigh()) : null)
				: lim.getHigh()) : null;
	    }
	    case CALC_NORM_MEAN_LOWER: {
		final Limit lim = calcLimits.get(ChartType.MEAN);
		return (lim  != null && lim.getLow() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(meanNormConverter != null ? meanNormConverter.getNormalizedValue(lim.getLow()) : null)
				: lim.getLow()) : null;
	    }
	   case  CALC_NORM_MEAN_CENTER: {
		final Limit lim = calcLimits.get(ChartType.MEAN);
		return (lim  != null && lim.getNominal() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(meanNormConverter != null ? meanNormConverter.getNormalizedValue(lim.getNominal()) : null)
				: lim.getNominal()) : null;
	    }
	    // NORM alarm keys return the stored alarm bound without checking normMode or calling a
	    // converter; only a missing alarm entry yields null.
	    case CALC_NORM_MEAN_UAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.MEAN);
		return lim != null ? lim.getHigh() : null;
	    }
	    case CALC_NORM_MEAN_LAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.MEAN);
		return lim != null ? lim.getLow() : null;
	    }
	    // Same null checks and mode switch as the mean NORM cases, applied to the SIGMA entry and
	    // sigmaNormConverter.
	    case CALC_NORM_SIGMA_UPPER: {
		final Limit lim = calcLimits.get(ChartType.SIGMA);
		return (lim  != null && lim.getHigh() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(sigmaNormConverter != null ? sigmaNormConverter.getNormalizedValue(lim.getHigh()) : null)
				: lim.getHigh()) : null;
	    }
	    case CALC_NORM_SIGMA_LOWER: {
		final Limit lim = calcLimits.get(ChartType.SIGMA);
		return (lim  != null && lim.getLow() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(sigmaNormConverter != null ? sigmaNormConverter.getNormalizedValue(lim.getLow()) : null)
				: lim.getLow()) : null;
	    }
	    case CALC_NORM_SIGMA_CENTER: {
		final Limit lim = calcLimits.get(ChartType.SIGMA);
		return (lim  != null && lim.getNominal() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(sigmaNormConverter != null ? sigmaNormConverter.getNormalizedValue(lim.getNominal()) : null)
				: lim.getNominal()) : null;
	    }
	    case CALC_NORM_SIGMA_UAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.SIGMA);
		return lim != null ? lim.getHigh() : null;
	    }
	    case CALC_NORM_SIGMA_LAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.SIGMA);
		return lim != null ? lim.getLow() : null;
	    }
	    // Same null checks and mode switch again, for the RANGE entry with rangeNormConverter.
	    case CALC_NORM_RANGE_UPPER: {
		final Limit lim = calcLimits.get(ChartType.RANGE);
		return (lim  != null && lim.getHigh() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rangeNormConverter != null ? rangeNormConverter.getNormalizedValue(lim.getHigh()) : null)
				: lim.getHigh()) : null;
	    }
	    case CALC_NORM_RANGE_LOWER: {
		final Limit lim = calcLimits.get(ChartType.RANGE);
		return (lim  != null && lim.getLow() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rangeNormConverter != null ? rangeNormConverter.getNormalizedValue(lim.getLow()) : null)
				: lim.getLow()) : null;
	    }
	    case CALC_NORM_RANGE_CENTER: {
		final Limit lim = calcLimits.get(ChartType.RANGE);
		return (lim  != null && lim.getNominal() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rangeNormConverter != null ? rangeNormConverter.getNormalizedValue(lim.getNominal()) : null)
				: lim.getNominal()) : null;
	    }
	    case CALC_NORM_RANGE_UAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.RANGE);
		return lim != null ? lim.getHigh() : null;
	    }
	    case CALC_NORM_RANGE_LAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.RANGE);
		return lim != null ? lim.getLow() : null;
	    }
	    // StatisticCLKey constants without a case leave the switch and reach the successor call at
	    // the end.
	    default:
		break;
	    }
	} else if (key instanceof RawCLKey) {
	    // Raw keys follow the statistic pattern for the single RAW chart type and always use
	    // rawNormConverter.
	    final RawCLKey spcK = (RawCLKey)key;
	    Limit calcRawLimits;
	    switch (spcK) {
	    case CALC_RAW_UPPER:
		calcRawLimits = calcLimits.get(ChartType.RAW);
		return calcRawLimits != null ? calcRawLimits.convertStat(rawNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_RAW_LOWER:
		calcRawLimits = calcLimits.get(ChartType.RAW);
		return calcRawLimits != null ? calcRawLimits.convertStat(rawNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_RAW_CENTER:
		calcRawLimits = calcLimits.get(ChartType.RAW);
		return calcRawLimits != null ? calcRawLimits.convertStat(rawNormConverter, normMode, PosType.CENTER) : null;
	    // Raw alarm bounds come from calcAlarmLimits via convertAlarm; without a RAW alarm entry
	    // the result is null.
	    case CALC_RAW_UAL: {
		final Limit alarmLimits = calcAlarmLimits.get(ChartType.RAW);
		if (alarmLimits == null) return null;
		return alarmLimits.convertAlarm(rawNormConverter, normMode, PosType.UPPER);
	    }
	    case CALC_RAW_LAL: {
		final Limit alarmLimits = calcAlarmLimits.get(ChartType.RAW);
		if (alarmLimits == null) return null;
		return alarmLimits.convertAlarm(rawNormConverter, normMode, PosType.LOWER);
	    }
	    // Raw NORM keys repeat the statistic checks: null for a missing limit or bound, and
	    // conversion through rawNormConverter only in NORMALIZED_TO_CL mode.
	    case CALC_NORM_RAW_UPPER: {
		final Limit lim = calcLimits.get(ChartType.RAW);
		return (lim  != null && lim.getHigh() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rawNormConverter != null ? rawNormConverter.getNormalizedValue(lim.getHigh()) : null)
				: lim.getHigh()) : null;
	    }
	    case CALC_NORM_RAW_LOWER: {
		final Limit lim = calcLimits.get(ChartType.RAW);
		return (lim  != null && lim.getLow() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rawNormConverter != null ? rawNormConverter.getNormalizedValue(lim.getLow()) : null)
				: lim.getLow()) : null;
	    }
	    case CALC_NORM_RAW_CENTER: {
		final Limit lim = calcLimits.get(ChartType.RAW);
		return (lim  != null && lim.getNominal() != null) ?
			(normMode == NormalizationMode.NORMALIZED_TO_CL ?
				(rawNormConverter != null ? rawNormConverter.getNormalizedValue(lim.getNominal()) : null)
				: lim.getNominal()) : null;
	    }
	    // As with the statistic alarms, the raw NORM alarm bounds are returned exactly as stored.
	    case CALC_NORM_RAW_UAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.RAW);
		return lim != null ? lim.getHigh() : null;
	    }
	    case CALC_NORM_RAW_LAL: {
		final Limit lim = calcAlarmLimits.get(ChartType.RAW);
		return lim != null ? lim.getLow() : null;
	    }
	    // Unmatched RawCLKey constants reach the successor as well.
	    default:
		break;
	    } 
	} else if (key instanceof MovingCLKey) {
	    // Moving keys cover the EWMA mean, EWMA_S, EWMA_R, MA and MS charts and go through
	    // convertMoving; this switch handles no alarm positions, so such keys would fall to the
	    // successor.
	    final MovingCLKey spcK = (MovingCLKey)key;
	    Limit calcEWMAMeanLimits, calcEWMASigmaLimits, calcEWMARangeLimits, calcMALimits, calcMSLimits;
	    switch (spcK) {
	    case CALC_EWMA_MEAN_UPPER:
		calcEWMAMeanLimits = calcLimits.get(ChartType.EWMA_MEAN);
		return calcEWMAMeanLimits != null ? calcEWMAMeanLimits.convertMoving(meanNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_EWMA_MEAN_LOWER:
		calcEWMAMeanLimits = calcLimits.get(ChartType.EWMA_MEAN);
		return calcEWMAMeanLimits != null ? calcEWMAMeanLimits.convertMoving(meanNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_EWMA_MEAN_CENTER:
		calcEWMAMeanLimits = calcLimits.get(ChartType.EWMA_MEAN);
		return calcEWMAMeanLimits != null ? calcEWMAMeanLimits.convertMoving(meanNormConverter, normMode, PosType.CENTER) : null;
	    // The EWMA sigma keys read the EWMA_S entry, not SIGMA, but pair it with
	    // sigmaNormConverter.
	    case CALC_EWMA_SIGMA_UPPER:
		calcEWMASigmaLimits = calcLimits.get(ChartType.EWMA_S);
		return calcEWMASigmaLimits != null ? calcEWMASigmaLimits.convertMoving(sigmaNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_EWMA_SIGMA_LOWER:
		calcEWMASigmaLimits = calcLimits.get(ChartType.EWMA_S);
		return calcEWMASigmaLimits != null ? calcEWMASigmaLimits.convertMoving(sigmaNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_EWMA_SIGMA_CENTER:
		calcEWMASigmaLimits = calcLimits.get(ChartType.EWMA_S);
		return calcEWMASigmaLimits != null ? calcEWMASigmaLimits.convertMoving(sigmaNormConverter, normMode, PosType.CENTER) : null;
	    // The EWMA range keys read the EWMA_R entry with rangeNormConverter.
	    case CALC_EWMA_RANGE_UPPER:
		calcEWMARangeLimits = calcLimits.get(ChartType.EWMA_R);
		return calcEWMARangeLimits != null ? calcEWMARangeLimits.convertMoving(rangeNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_EWMA_RANGE_LOWER:
		calcEWMARangeLimits = calcLimits.get(ChartType.EWMA_R);
		return calcEWMARangeLimits != null ? calcEWMARangeLimits.convertMoving(rangeNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_EWMA_RANGE_CENTER:
		calcEWMARangeLimits = calcLimits.get(ChartType.EWMA_R);
		return calcEWMARangeLimits != null ? calcEWMARangeLimits.convertMoving(rangeNormConverter, normMode, PosType.CENTER) : null;

	    // MA limits reuse meanNormConverter, while MS limits use their own msNormConverter.
	    case CALC_MA_UPPER:
		calcMALimits = calcLimits.get(ChartType.MA);
		return calcMALimits != null ? calcMALimits.convertMoving(meanNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_MA_LOWER:
		calcMALimits = calcLimits.get(ChartType.MA);
		return calcMALimits != null ? calcMALimits.convertMoving(meanNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_MA_CENTER:
		calcMALimits = calcLimits.get(ChartType.MA);
		return calcMALimits != null ? calcMALimits.convertMoving(meanNormConverter, normMode, PosType.CENTER) : null;
	    case CALC_MS_UPPER:
		calcMSLimits = calcLimits.get(ChartType.MS);
		return calcMSLimits != null ? calcMSLimits.convertMoving(msNormConverter, normMode, PosType.UPPER) : null;
	    case CALC_MS_LOWER:
		calcMSLimits = calcLimits.get(ChartType.MS);
		return calcMSLimits != null ? calcMSLimits.convertMoving(msNormConverter, normMode, PosType.LOWER) : null;
	    case CALC_MS_CENTER:
		calcMSLimits = calcLimits.get(ChartType.MS);
		return calcMSLimits != null ? calcMSLimits.convertMoving(msNormConverter, normMode, PosType.CENTER) : null;

	    // Moving NORM keys return the stored bound as is, with no normMode check and no converter,
	    // unlike the statistic and raw NORM keys; only a missing limit yields null.
	    case CALC_NORM_EWMA_MEAN_UPPER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_MEAN);
		return (lim  != null) ? lim.getHigh() : null;
	    }
	    case CALC_NORM_EWMA_MEAN_LOWER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_MEAN);
		return (lim  != null) ? lim.getLow() : null;
	    }
	   case  CALC_NORM_EWMA_MEAN_CENTER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_MEAN);
		return (lim  != null) ? lim.getNominal() : null;
	    }
	    case CALC_NORM_EWMA_SIGMA_UPPER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_S);
		return (lim  != null) ? lim.getHigh() : null;
	    }
	    case CALC_NORM_EWMA_SIGMA_LOWER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_S);
		return (lim  != null) ? lim.getLow() : null;
	    }
	    case CALC_NORM_EWMA_SIGMA_CENTER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_S);
		return (lim  != null) ? lim.getNominal() : null;
	    }
	    case CALC_NORM_EWMA_RANGE_UPPER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_R);
		return (lim  != null) ? lim.getHigh() : null;
	    }
	    case CALC_NORM_EWMA_RANGE_LOWER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_R);
		return (lim  != null) ? lim.getLow() : null;
	    }
	    case CALC_NORM_EWMA_RANGE_CENTER: {
		final Limit lim = calcLimits.get(ChartType.EWMA_R);
		return (lim  != null) ? lim.getNominal() : null;
	    }

	    case CALC_NORM_MA_UPPER: {
		final Limit lim = calcLimits.get(ChartType.MA);
		return (lim  != null) ? lim.getHigh() : null;
	    }
	    case CALC_NORM_MA_LOWER: {
		final Limit lim = calcLimits.get(ChartType.MA);
		return (lim  != null) ? lim.getLow() : null;
	    }
	    case CALC_NORM_MA_CENTER: {
		final Limit lim = calcLimits.get(ChartType.MA);
		return (lim  != null) ? lim.getNominal() : null;
	    }

	    case CALC_NORM_MS_UPPER: {
		final Limit lim = calcLimits.get(ChartType.MS);
		return (lim  != null) ? lim.getHigh() : null;
	    }
	    case CALC_NORM_MS_LOWER: {
		final Limit lim = calcLimits.get(ChartType.MS);
		return (lim  != null) ? lim.getLow() : null;
	    }
	    case CALC_NORM_MS_CENTER: {
		final Limit lim = calcLimits.get(ChartType.MS);
		return (lim  != null) ? lim.getNominal() : null;
	    }
	    // MovingCLKey constants without a case fall through to the successor.
	    default:
		break;
	    } 	    
	} 
	// Reached by keys of other types and by unmatched constants; the key passes to the next
	// handler, and the last link in the chain returns null.
	return successor != null ? successor.get(key) : null;
    }

    @Override
    void dispose() {
	if (calcLimits != null) {
	    calcLimits.clear();
	    calcLimits = null;
	}
	super.dispose();
    }
}
