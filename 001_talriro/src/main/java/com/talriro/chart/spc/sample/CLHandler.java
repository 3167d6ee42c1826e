/*
 * Answers lookups for statistical process control limits in a chain of handlers. get checks the
 * key's runtime type and serves StatisticCLKey, RawCLKey and MovingCLKey keys from two EnumMaps,
 * which putControlLimit and putAlarmLimit fill. Any other key goes to the inherited successor, or
 * gets null when there is none. Plain keys pass the stored Limit to its convertStat, convertAlarm
 * or convertMoving method, with the converter for that statistic, the inherited normMode and a
 * PosType. NORM_ keys read the stored high, low or nominal value directly; only statistic and raw
 * control limits in NORMALIZED_TO_CL mode go through a converter's getNormalizedValue, and the
 * mean zone keys derive points between center and limit from those values. dispose drops the
 * control limit map, so no lookup that reads that map may follow it.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.NormConverter;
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
 * This concrete handler is responsible to deliver control limits according to 
 * StatisticCLKey, RawCLKey and MovingCLKey. Other keys are passed to the successor.
 * 
 * Control limits are stored in attribute: controlLimits. The alarm limits
 * are stored in attribute: alarmLimits.
 * 
 * The both stored objects must be Limit types.
 */
public final class CLHandler extends RootHandler {

	/** Stores control limits */
	private Map<ChartType,Limit> controlLimits = new EnumMap<ChartType,Limit>(ChartType.class);

	/** Stores alarm limits */
	private Map<ChartType,Limit> alarmLimits = new EnumMap<ChartType,Limit>(ChartType.class);

	
	/**
	 * Constructor.
	 * 
	 * @param theNormMode the normalization mode
	 */
	CLHandler(NormalizationMode theNormMode) {
		// Only the normalization mode is passed on. Both limit maps start empty, so every limit
		// key served here answers null until the put methods store a Limit for its chart type.
		super(theNormMode);
	}
	
	/** 
	 * Sets control limit for particular ChartType
	 * 
	 * @param aCt the chart type
	 * @param aLimit the limit to set
	 */
	void putControlLimit(final ChartType aCt, final Limit aLimit) {
	    // A later call for the same aCt replaces the earlier limit. EnumMap rejects a null chart
	    // type with a NullPointerException. A null limit is stored, but get reads it back exactly
	    // like a missing entry and answers null.
	    controlLimits.put(aCt, aLimit);
	}
	
	/** 
	 * Put alarm limit for particular ChartType
	 * 
	 * @param aCt the chart type
	 * @param aLimit the limit to set
	 */
	void putAlarmLimit(final ChartType aCt, final Limit aLimit) {
	    // Alarm limits are kept apart from control limits, so storing an alarm limit for a chart
	    // type never touches its control limit, and get reads each from its own map. The same
	    // overwrite and null rules as putControlLimit apply.
	    alarmLimits.put(aCt, aLimit);
	}

	
	
    /** {@inheritDoc}
     */
    @Override
    public Object get(final Object key) {
        // Dispatch is by the key's runtime type. A null key matches none of the three instanceof
        // tests and goes straight to the successor. Inside each switch, every constant without its
        // own case falls to that switch's default, which also forwards to the successor.
        if (key instanceof StatisticCLKey) { // handle statistic key
            final StatisticCLKey spcK = (StatisticCLKey) key;
            Limit meanLimits;
            Limit sigmaLimits;
            Limit rangeLimits;
            // Each case looks its Limit up again at call time, so a limit replaced through a put
            // method between two calls is seen at once. The mean, sigma and range cases each pair
            // one ChartType with its own inherited converter.
            switch (spcK) {
            case MEAN_UPPER: 
                // When no MEAN control limit is stored, the answer is null and convertStat is not
                // called. Otherwise, turning the stored limit into the requested position on the
                // working scale is left to Limit.convertStat.
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.convertStat(meanNormConverter, normMode, PosType.UPPER) : null);
		    case MEAN_LOWER: 
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.convertStat(meanNormConverter, normMode, PosType.LOWER) : null);
		    case MEAN_CENTER: 
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.convertStat(meanNormConverter, normMode, PosType.CENTER) : null);
            // Alarm keys read alarmLimits, not controlLimits, and call convertAlarm. An alarm
            // limit stored without a matching control limit is still returned, and a missing alarm
            // limit gives null even when a control limit exists.
            case MEAN_UAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.MEAN);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(meanNormConverter, normMode, 
                     PosType.UPPER);
            }
            case MEAN_LAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.MEAN);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(meanNormConverter, normMode, 
                     PosType.LOWER);
            }
		    // Sigma keys mirror the mean keys but read the SIGMA entry and pass
		    // sigmaNormConverter. A sigma limit is therefore never converted with the mean
		    // converter.
		    case SIGMA_UPPER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
                return (sigmaLimits != null ?
                 sigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.UPPER) : null); 
		    case SIGMA_LOWER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
                return (sigmaLimits != null ?
                 sigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.LOWER) : null); 
		    case SIGMA_CENTER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
                return (sigmaLimits != null ?
                 sigmaLimits.convertStat(sigmaNormConverter, normMode, PosType.CENTER) : null);
		    case SIGMA_UAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.SIGMA);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(sigmaNormConverter, normMode, 
                     PosType.UPPER);
            }
            case SIGMA_LAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.SIGMA);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(sigmaNormConverter, normMode, 
                     PosType.LOWER);
            }
            // Range keys repeat the pattern with the RANGE entry and rangeNormConverter, for both
            // the control and the alarm positions.
            case RANGE_UPPER: 
                rangeLimits = controlLimits.get(ChartType.RANGE);
                return (rangeLimits != null ?
                 rangeLimits.convertStat(rangeNormConverter, normMode, PosType.UPPER) : null);
            case RANGE_LOWER: 
                rangeLimits = controlLimits.get(ChartType.RANGE);
                return (rangeLimits != null ?
                 rangeLimits.convertStat(rangeNormConverter, normMode, PosType.LOWER) : null); 
            case RANGE_CENTER:
                rangeLimits = controlLimits.get(ChartType.RANGE);
                return (rangeLimits != null ?
                 rangeLimits.convertStat(rangeNormConverter, normMode, PosType.CENTER) : null);
            case RANGE_UAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.RANGE);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(rangeNormConverter, normMode, 
                     PosType.UPPER);
            }
            case RANGE_LAL: {
                final Limit alarmLimit = alarmLimits.get(ChartType.RANGE);
                if (alarmLimit == null)
                    return null;
                return alarmLimit.convertAlarm(rangeNormConverter, normMode, 
                     PosType.LOWER);
            }
		    // The plain zone keys come straight from the stored MEAN Limit's zone getters, with no
		    // converter and no normMode. The NORM_MEAN_ZONE keys further down compute their
		    // boundary themselves from the center and the limit.
		    case MEAN_ZONE_A_UPPER:
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.getZoneAUpper() : null);  /* delegate to Limit */
			case MEAN_ZONE_A_LOWER:
                meanLimits = controlLimits.get(ChartType.MEAN);
		        return (meanLimits != null ?
		         meanLimits.getZoneALower() : null);  /* delegate to Limit */
            case MEAN_ZONE_C_UPPER:
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.getZoneCUpper() : null);  /* delegate to Limit */
            case MEAN_ZONE_C_LOWER:
                meanLimits = controlLimits.get(ChartType.MEAN);
                return (meanLimits != null ?
                 meanLimits.getZoneCLower() : null);
            
		    // These three keys share the private helpers with the NORM_MEAN_ZONE computations. The
		    // center and limits used for a zone are therefore the same values a caller gets for
		    // these keys under the same mode.
		    case NORM_MEAN_UPPER:
		        return getNormMeanUpper(normMode, meanNormConverter);
		   
		    case NORM_MEAN_LOWER:
		        return getNormMeanLower(normMode, meanNormConverter);
		       
		    case NORM_MEAN_CENTER:
		        return getNormMeanCenter(normMode, meanNormConverter);
		
            // NORM_ alarm keys return the stored high or low unchanged in every normalization
            // mode, and no converter is applied. This differs from the NORM_ control limit keys,
            // which are converted in NORMALIZED_TO_CL mode.
            case NORM_MEAN_UAL: {
                final Limit lim = alarmLimits.get(ChartType.MEAN);
                return (lim != null ? lim.getHigh() : null);
            }
		    case NORM_MEAN_LAL: {
                final Limit lim = alarmLimits.get(ChartType.MEAN);
                return (lim != null ? lim.getLow() : null);
		    }
            
		    // In NORMALIZED_TO_CL mode, the stored absolute high goes through sigmaNormConverter,
		    // and the answer is null if the limit, its high or the converter is missing. In any
		    // other mode, the stored high is returned as it is.
		    case NORM_SIGMA_UPPER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
		        if(normMode == NormalizationMode.NORMALIZED_TO_CL)
		            return (sigmaLimits != null && sigmaLimits.getHigh() != null ?
		             (sigmaNormConverter != null ?
		              sigmaNormConverter.getNormalizedValue(sigmaLimits.getHigh()) : null) : null); 
                
		        return (sigmaLimits != null ?
		         sigmaLimits.getHigh() : null);   /* return absolute value */
		    		   
		    // Same rule as NORM_SIGMA_UPPER, applied to the stored low of the SIGMA limit.
		    case NORM_SIGMA_LOWER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
			    if(normMode == NormalizationMode.NORMALIZED_TO_CL)
			        return (sigmaLimits != null && sigmaLimits.getLow() != null ?
			         (sigmaNormConverter != null ?
			          sigmaNormConverter.getNormalizedValue(sigmaLimits.getLow()) : null) : null);
			   
			    return (sigmaLimits != null ?
			     sigmaLimits.getLow() : null);     /* return absolute value */
			    
		    // Same rule again, applied to the stored nominal value, which serves as the sigma
		    // center line.
		    case NORM_SIGMA_CENTER:
                sigmaLimits = controlLimits.get(ChartType.SIGMA);
			    if (normMode == NormalizationMode.NORMALIZED_TO_CL)
			        return (sigmaLimits != null && sigmaLimits.getNominal() != null ?
			         (sigmaNormConverter != null ?
			          sigmaNormConverter.getNormalizedValue(sigmaLimits.getNominal()) : null) : null);
                
			    return (sigmaLimits != null ? sigmaLimits.getNominal() : null);
            // Sigma alarm values are returned unconverted, like the mean ones, whatever normMode
            // is.
            case NORM_SIGMA_UAL: {
                final Limit lim = alarmLimits.get(ChartType.SIGMA);
                return (lim != null ? lim.getHigh() : null);
            }
            case NORM_SIGMA_LAL: {
                final Limit lim = alarmLimits.get(ChartType.SIGMA);
                return (lim != null ? lim.getLow() : null);
            }
            
            // Range control limits follow the sigma scheme with rangeNormConverter. The explicit
            // else branch behaves the same as the fall-through return in the sigma cases, because
            // the NORMALIZED_TO_CL branch already returns.
            case NORM_RANGE_UPPER:
                rangeLimits = controlLimits.get(ChartType.RANGE);
                if (normMode == NormalizationMode.NORMALIZED_TO_CL) 
                    return (rangeLimits != null && rangeLimits.getHigh() != null ?
                     (rangeNormConverter != null ?
                      rangeNormConverter.getNormalizedValue(rangeLimits.getHigh()) : null) : null);
                else 
                    return (rangeLimits != null ? rangeLimits.getHigh() : null);
            case NORM_RANGE_LOWER:
                rangeLimits = controlLimits.get(ChartType.RANGE);
                if (normMode == NormalizationMode.NORMALIZED_TO_CL) 
                    return (rangeLimits != null && rangeLimits.getLow() != null ?
                     (rangeNormConverter != null ?
                      rangeNormConverter.getNormalizedValue(rangeLimits.getLow()) : null) : null);
                else 
                    return (rangeLimits != null ? rangeLimits.getLow() : null);
            case NORM_RANGE_CENTER:
                rangeLimits = controlLimits.get(ChartType.RANGE);
                if (normMode == NormalizationMode.NORMALIZED_TO_CL) 
                    return (rangeLimits != null && rangeLimits.getNominal() != null ?
                     (rangeNormConverter != null ?
                      rangeNormConverter.getNormalizedValue(rangeLimits.getNominal()) : null) : null);
                else 
                    return (rangeLimits != null ? rangeLimits.getNominal() : null);
            // Range alarm values are returned as stored, with no converter, in every mode.
            case NORM_RANGE_UAL: {
                final Limit lim = alarmLimits.get(ChartType.RANGE);
                return (lim != null ? lim.getHigh() : null);
            }
            case NORM_RANGE_LAL: {
                final Limit lim = alarmLimits.get(ChartType.RANGE);
                return (lim != null ? lim.getLow() : null);
            }
            
		    // With center 10 and UCL 16 on the working scale, the boundary is 10 + 2/3 * 6 = 14.
		    // If UCL equals the center, the result is the center itself.
		    case NORM_MEAN_ZONE_A_UPPER: {
                // point at two thirds of the distance from CL to UCL
                meanLimits = controlLimits.get(ChartType.MEAN);
                // Only the stored limit values are checked here. ucl and center are checked after
                // conversion, so a missing meanNormConverter in NORMALIZED_TO_CL mode gives null.
                if(meanLimits == null || meanLimits.getNominal() == null ||
                   meanLimits.getHigh() == null)
                    return null;
                else {
                    // Both values come from the helpers. In NORMALIZED_TO_CL mode the two-thirds
                    // point is therefore taken between converted values, not between the stored
                    // absolute ones.
                    final Double ucl = getNormMeanUpper(normMode, meanNormConverter);
                    final Double center = getNormMeanCenter(normMode, meanNormConverter);
                    if (ucl == null || center == null)
                        return null;
                    // The null check just above must stay before this line, because unboxing a
                    // null Double for the arithmetic would throw a NullPointerException.
                    final double value = center + (2./3.) * (ucl - center);  // 2/3 = 0.66  
                    return new Double(value);
                }
            }

		    // With center 10 and LCL 4, the boundary is 10 - 2/3 * 6 = 6, mirroring the upper zone
		    // A point below the center.
		    case NORM_MEAN_ZONE_A_LOWER: {
                // point at two thirds of the distance from CL to LCL
                meanLimits = controlLimits.get(ChartType.MEAN);
                // This case checks the stored low rather than the high, since only the lower limit
                // and the nominal value enter the result.
                if(meanLimits == null || meanLimits.getNominal() == null ||
                   meanLimits.getLow() == null)
                    return null;
                else {
                    final Double lcl = getNormMeanLower(normMode, meanNormConverter);
                    final Double center = getNormMeanCenter(normMode, meanNormConverter);
                    if (lcl == null || center == null)
                        return null;
                    final double value = center - (2./3.) * (center - lcl);  // 2/3 = 0.66  
                    return new Double(value);
                }
            }

            // With center 10 and UCL 16, the boundary is 10 + 1/3 * 6 = 12. Together with zone A
            // this splits the band into 10 to 12, 12 to 14 and 14 to 16.
            case NORM_MEAN_ZONE_C_UPPER: {
                // point at one third of the distance from CL to UCL
                meanLimits = controlLimits.get(ChartType.MEAN);
                if(meanLimits == null || meanLimits.getNominal() == null ||
                   meanLimits.getHigh() == null)
                    return null;
                else {
                    final Double ucl = getNormMeanUpper(normMode, meanNormConverter);
                    final Double center = getNormMeanCenter(normMode, meanNormConverter);
                    if (ucl == null || center == null)
                        return null;
                    final double value = center + (1./3.) * (ucl - center);  // 1/3 = 0.33  
                    return new Double(value);
                }
            }

            // With center 10 and LCL 4, the boundary is 10 - 1/3 * 6 = 8, so the lower side splits
            // at 8 and 6 just as the upper side splits at 12 and 14.
            case NORM_MEAN_ZONE_C_LOWER: {
                // point at one third of the distance from CL to LCL
                meanLimits = controlLimits.get(ChartType.MEAN);
                if(meanLimits == null || meanLimits.getNominal() == null ||
                   meanLimits.getLow() == null)
                    return null;
                else {
                    final Double lcl = getNormMeanLower(normMode, meanNormConverter);
                    final Double center = getNormMeanCenter(normMode, meanNormConverter);
                    if (lcl == null || center == null)
                        return null;
                    final double value = center - (1./3.) * (center - lcl);  // 1/3 = 0.33  
                    return new Double(value);
                }
            }
            // Statistic constants without a case here reach the successor, so another handler in
            // the chain can answer them. With no successor set, the answer is null.
            default:
                if (successor != null)
                    return successor.get(key);
                return null;
            }
        }
        else
            if (key instanceof RawCLKey) { // handle raw key
                // Raw keys read the RAW entries and use rawNormConverter. The plain, alarm and
                // NORM_ cases follow the same rules as the statistic keys, including NORM_ alarm
                // values returned without conversion.
                final RawCLKey spcK = (RawCLKey) key;
                Limit rawLimits;
                switch (spcK) {
                case RAW_UPPER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    return (rawLimits != null ?
                     rawLimits.convertStat(rawNormConverter, normMode, PosType.UPPER) : null); 
                case RAW_LOWER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    return (rawLimits != null ?
                     rawLimits.convertStat(rawNormConverter, normMode, PosType.LOWER) : null); 
                case RAW_CENTER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    return (rawLimits != null ?
                     rawLimits.convertStat(rawNormConverter, normMode, PosType.CENTER) : null);
                case RAW_UAL: {
                    final Limit alarmLimit = alarmLimits.get(ChartType.RAW);
                    if (alarmLimit == null)
                        return null;
                    return alarmLimit.convertAlarm(rawNormConverter, normMode, 
                         PosType.UPPER);
                }
                case RAW_LAL: {
                    final Limit alarmLimit = alarmLimits.get(ChartType.RAW);
                    if (alarmLimit == null)
                        return null;
                    return alarmLimit.convertAlarm(rawNormConverter, normMode, 
                         PosType.LOWER);
                }
                // In NORMALIZED_TO_CL mode, the absolute high is converted by rawNormConverter,
                // giving null when the limit, the value or the converter is missing. Other modes
                // return the stored high.
                case NORM_RAW_UPPER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    if(normMode == NormalizationMode.NORMALIZED_TO_CL)
                         return (rawLimits != null && rawLimits.getHigh() != null ?
                          (rawNormConverter != null ?
                           rawNormConverter.getNormalizedValue (rawLimits.getHigh()) : null) : null);
                    return (rawLimits != null ?
                     rawLimits.getHigh() : null);   /* return absolute value */
                case NORM_RAW_LOWER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    if(normMode == NormalizationMode.NORMALIZED_TO_CL)
                            return (rawLimits != null && rawLimits.getLow() != null ?
                             (rawNormConverter != null ?
                              rawNormConverter.getNormalizedValue(rawLimits.getLow()) : null) : null);
                   
                    return (rawLimits != null ?
                     rawLimits.getLow() : null); // return absolute value
                case NORM_RAW_CENTER:
                    rawLimits = controlLimits.get(ChartType.RAW);
                    if(normMode == NormalizationMode.NORMALIZED_TO_CL)
                        return (rawLimits != null && rawLimits.getNominal() != null ?
                         (rawNormConverter != null ?
                          rawNormConverter.getNormalizedValue(rawLimits.getNominal()) : null) : null);
                   	    		    
                    return (rawLimits != null ?
                     rawLimits.getNominal() : null);
                // Raw alarm values skip conversion in every mode, matching the statistic alarm
                // keys.
                case NORM_RAW_UAL: {
                    final Limit lim = alarmLimits.get(ChartType.RAW);
                    return (lim != null ? lim.getHigh() : null);
                }
                case NORM_RAW_LAL: {
                    final Limit lim = alarmLimits.get(ChartType.RAW);
                    return (lim != null ? lim.getLow() : null);
                }
                 // Raw constants not handled above are passed along the chain unchanged.
                 default:
                     if (successor != null)
                         return successor.get(key);
                     return null;
                }
            }
            else 
                if (key instanceof MovingCLKey) { // moving key
                    // Moving keys cover the EWMA_MEAN, EWMA_S, EWMA_R, MA and MS chart types. The
                    // plain cases call convertMoving. EWMA_S and EWMA_R pass sigmaNormConverter
                    // and rangeNormConverter, EWMA_MEAN and MA pass meanNormConverter, and MS
                    // passes msNormConverter.
                    final MovingCLKey spcK = (MovingCLKey) key;
                    Limit ewmaMeanLimits;
                    Limit ewmaSigmaLimits;
                    Limit ewmaRangeLimits;
                    Limit maLimits;
                    Limit msLimits;
                    switch (spcK) {
                    case EWMA_MEAN_UPPER: {
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        // The result is held in a Double before it is returned, so whatever
                        // convertMoving returns must be assignable to Double. The other moving
                        // cases return the same call's result directly.
                        final Double res = (ewmaMeanLimits!=null ?
                         ewmaMeanLimits.convertMoving(meanNormConverter,normMode,PosType.UPPER) : null);
                        return res;
                    }
                    case EWMA_MEAN_LOWER:
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        return (ewmaMeanLimits!=null?
                         ewmaMeanLimits.convertMoving(meanNormConverter,normMode,PosType.LOWER) : null);
                    case EWMA_MEAN_CENTER:
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        return (ewmaMeanLimits!=null?
                         ewmaMeanLimits.convertMoving(meanNormConverter,normMode,PosType.CENTER) : null);
                    case EWMA_SIGMA_UPPER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null?
                         ewmaSigmaLimits.convertMoving(sigmaNormConverter,normMode,PosType.UPPER) : null);
                    case EWMA_SIGMA_LOWER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null?
                         ewmaSigmaLimits.convertMoving(sigmaNormConverter,normMode,PosType.LOWER) : null);
                    case EWMA_SIGMA_CENTER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null?
                         ewmaSigmaLimits.convertMoving(sigmaNormConverter,normMode,PosType.CENTER) : null);
                    case EWMA_RANGE_UPPER: 
                        ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ?
                         ewmaRangeLimits.convertMoving(rangeNormConverter,normMode,PosType.UPPER) : null);
                    case EWMA_RANGE_LOWER:
                        ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ?
                         ewmaRangeLimits.convertMoving(rangeNormConverter,normMode,PosType.LOWER) : null);
                    case EWMA_RANGE_CENTER:
                        ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ?
                         ewmaRangeLimits.convertMoving(rangeNormConverter,normMode,PosType.CENTER) : null);
                    // MA limits are converted with the mean converter, the same one EWMA_MEAN
                    // uses.
                    case MA_UPPER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return maLimits!=null ?
                         maLimits.convertMoving(meanNormConverter,normMode,PosType.UPPER) : null;
                    case MA_LOWER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return (maLimits!=null ?
                         maLimits.convertMoving(meanNormConverter,normMode,PosType.LOWER) : null);
                    case MA_CENTER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return maLimits!=null ? 
                         maLimits.convertMoving(meanNormConverter,normMode,PosType.CENTER) : null;
                    // MS limits are the only moving chart type here that uses msNormConverter.
                    case MS_UPPER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return (msLimits!=null ?
                         msLimits.convertMoving(msNormConverter,normMode,PosType.UPPER) : null);
                    case MS_LOWER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return (msLimits!=null ?
                         msLimits.convertMoving(msNormConverter,normMode,PosType.LOWER) : null);
                    case MS_CENTER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return msLimits!=null ?
                         msLimits.convertMoving(msNormConverter,normMode,PosType.CENTER) : null;
                    // Every NORM_ moving key returns the stored high, low or nominal value
                    // unchanged, whatever normMode is. No converter is consulted in this branch,
                    // unlike the NORM_ statistic and raw control limit keys.
                    case NORM_EWMA_MEAN_UPPER:
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        return (ewmaMeanLimits!=null ? 
                         ewmaMeanLimits.getHigh() : null);
                    case NORM_EWMA_MEAN_LOWER:
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        return (ewmaMeanLimits!=null ? 
                         ewmaMeanLimits.getLow() : null);		    
                    case NORM_EWMA_MEAN_CENTER:
                        ewmaMeanLimits = controlLimits.get(ChartType.EWMA_MEAN);
                        return (ewmaMeanLimits!=null ?
                         ewmaMeanLimits.getNominal() : null);		    
                    case NORM_EWMA_SIGMA_UPPER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null ? 
                         ewmaSigmaLimits.getHigh() : null);
                    case NORM_EWMA_SIGMA_LOWER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null ? 
                         ewmaSigmaLimits.getLow() : null);		    
                    case NORM_EWMA_SIGMA_CENTER:
                        ewmaSigmaLimits = controlLimits.get(ChartType.EWMA_S);
                        return (ewmaSigmaLimits!=null ? 
                         ewmaSigmaLimits.getNominal() : null);
                     case NORM_EWMA_RANGE_UPPER:
                         ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ? 
                         ewmaRangeLimits.getHigh() : null);
                    case NORM_EWMA_RANGE_LOWER:
                        ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ? 
                         ewmaRangeLimits.getLow() : null);		    
                    case NORM_EWMA_RANGE_CENTER:
                        ewmaRangeLimits = controlLimits.get(ChartType.EWMA_R);
                        return (ewmaRangeLimits!=null ?
                         ewmaRangeLimits.getNominal() : null);
                    // MA values come from the MA entry as stored; a missing limit gives null.
                    case NORM_MA_UPPER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return maLimits!=null ? maLimits.getHigh() : null;
                    case NORM_MA_LOWER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return (maLimits!=null ? maLimits.getLow() : null);
                    case NORM_MA_CENTER:
                        maLimits = controlLimits.get(ChartType.MA);
                        return maLimits!=null ? maLimits.getNominal() : null;
                    // MS values likewise come straight from the MS entry, with null when none is
                    // stored.
                    case NORM_MS_UPPER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return msLimits!=null ? msLimits.getHigh() : null;
                    case NORM_MS_LOWER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return msLimits!=null ? msLimits.getLow() : null;
                    case NORM_MS_CENTER:
                        msLimits = controlLimits.get(ChartType.MS);
                        return msLimits!=null ? msLimits.getNominal() : null;
                     // Moving constants not handled above are forwarded to the successor when
                     // there is one.
                     default:
                     if (successor != null)
                         return successor.get(key);
                     return null;
                    }
                }
                else
                    if (successor != null)
                        return successor.get(key);
                    // Reached only when the key is none of the three handled types and no
                    // successor is set.
                    return null;
    }
    
    /**
     * Returns the MEAN center on the scale chosen by theNormMode. In NORMALIZED_TO_CL mode the
     * stored nominal is converted, giving null for a missing limit, nominal or converter; in any
     * other mode the nominal is returned as stored. The callers pass the inherited normMode and
     * meanNormConverter, so NORM_MEAN_CENTER and the zone cases always agree.
     */
    private Double getNormMeanCenter(NormalizationMode theNormMode, NormConverter theMeanNormConverter) {
        Double normMeanCenter = null;
        final Limit meanLimits = controlLimits.get(ChartType.MEAN);
        if (theNormMode == NormalizationMode.NORMALIZED_TO_CL)
            return (meanLimits != null && meanLimits.getNominal() != null ?
             (theMeanNormConverter != null ?
              /* pass absolute value to converter */
              theMeanNormConverter.getNormalizedValue(meanLimits.getNominal()) : null) : null);
       
        // Reached only outside NORMALIZED_TO_CL, where the converter argument is not used and may
        // be null.
        normMeanCenter = (meanLimits != null ? meanLimits.getNominal() : null);
        
        return normMeanCenter;
    }
    
    /**
     * Works like getNormMeanCenter but reads the stored low. The lower zone computations and
     * NORM_MEAN_LOWER share it, so the lower limit always has one definition.
     */
    private Double getNormMeanLower(NormalizationMode theNormMode, NormConverter theMeanNormConverter) {
        Double normMeanLower = null;
        final Limit meanLimits = controlLimits.get(ChartType.MEAN);
        if (theNormMode == NormalizationMode.NORMALIZED_TO_CL)
            return (meanLimits != null && meanLimits.getLow() != null ?
             (theMeanNormConverter != null ?
              /* pass absolute value to converter */
              theMeanNormConverter.getNormalizedValue(meanLimits.getLow()) : null) : null);
       
        // In modes other than NORMALIZED_TO_CL, the stored absolute low is returned, or null when
        // no MEAN limit is stored.
        normMeanLower = (meanLimits != null ? meanLimits.getLow() : null);
        return normMeanLower;
    }
    
    /**
     * Works like getNormMeanCenter but reads the stored high. The upper zone computations and
     * NORM_MEAN_UPPER share it, so the upper limit always has one definition.
     */
    private Double getNormMeanUpper(NormalizationMode theNormMode, NormConverter theMeanNormConverter) {
        Double normMeanUpper = null;
        final Limit meanLimits = controlLimits.get(ChartType.MEAN);
        if (theNormMode == NormalizationMode.NORMALIZED_TO_CL)
            return (meanLimits != null && meanLimits.getHigh() != null ?
             (theMeanNormConverter != null ?
              /* pass absolute value to converter */
              theMeanNormConverter.getNormalizedValue(meanLimits.getHigh()) : null) : null);
       
        // In modes other than NORMALIZED_TO_CL, the stored absolute high is returned, or null when
        // no MEAN limit is stored.
        normMeanUpper = (meanLimits != null ? meanLimits.getHigh() : null);
        return normMeanUpper;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    void dispose() {
        // The map is cleared and then dropped. Afterwards any get branch that reads controlLimits
        // throws a NullPointerException, so the handler must not be queried once disposed. The
        // null check lets dispose run a second time without failing.
        if (controlLimits != null) {
            controlLimits.clear(); 
            controlLimits = null;
        }
        // The superclass dispose runs last, after this handler has released its control limit map.
        super.dispose();
    }
}
