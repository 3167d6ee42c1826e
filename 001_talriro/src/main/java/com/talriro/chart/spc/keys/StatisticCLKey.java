/*
 * Defines the keys that identify control-limit values for mean, range and sigma charts, each
 * carrying an optional Integer code from SpcConstants. A key is one combination of chart type,
 * position (upper, lower, center, UAL, LAL, or a mean-chart zone edge), plain or NORM_ form, and
 * with or without the CALC_ prefix. Static factories pick a key from a chart type, position and
 * NormalizationMode, and a further static lookup turns a legacy int code into a key. Instance
 * methods report a key's chart type, build its localized label, and map it to its NORM_ twin or to
 * its CkcStatisticCLKey counterpart.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * Constants form families of four along two axes, NORM_ and CALC_, so MEAN_UPPER, NORM_MEAN_UPPER,
 * CALC_MEAN_UPPER and CALC_NORM_MEAN_UPPER are one family. A new constant needs a case in
 * getChartType, getName, getN2NKey and, where it applies, getC2CKey. Each of those switches ends
 * in a null or name() fallback, so a missed case compiles and fails quietly instead of being
 * flagged.
 */
public enum StatisticCLKey implements ISpcK {
	
	/**
	 * Mean limits come first: each position has plain, NORM_, CALC_ and CALC_NORM_ forms, and the
	 * range and sigma groups below repeat the same four-way pattern.
	 */
	MEAN_UPPER( SpcConstants.K_MEAN_UCL ),	
	NORM_MEAN_UPPER( SpcConstants.K_NORM_MEAN_UCL ),	
	CALC_MEAN_UPPER( SpcConstants.K_CALC_MEAN_UCL ),
	CALC_NORM_MEAN_UPPER( SpcConstants.K_CALC_NORM_MEAN_UCL ),
	
	MEAN_LOWER( SpcConstants.K_MEAN_LCL ),	
	NORM_MEAN_LOWER( SpcConstants.K_NORM_MEAN_LCL ),	
	CALC_MEAN_LOWER( SpcConstants.K_CALC_MEAN_LCL ),
	CALC_NORM_MEAN_LOWER( SpcConstants.K_CALC_NORM_MEAN_LCL ),
	
	MEAN_CENTER( SpcConstants.K_MEAN_CENTER ),	
	NORM_MEAN_CENTER( SpcConstants.K_NORM_MEAN_CENTER ),	
	CALC_MEAN_CENTER( SpcConstants.K_CALC_MEAN_CENTER ),
	CALC_NORM_MEAN_CENTER( SpcConstants.K_CALC_NORM_MEAN_CENTER ),

	/**
	 * The eight zone keys carry a null spcK, so getSpcK returns null for them. They exist only for
	 * the mean chart and only in plain and NORM_ forms, with no CALC_ variant, and getZoneKeyFor
	 * accordingly never returns a CALC_ key.
	 */
	MEAN_ZONE_A_UPPER( null ),
	NORM_MEAN_ZONE_A_UPPER( null ),
	
	MEAN_ZONE_A_LOWER( null ),
	NORM_MEAN_ZONE_A_LOWER( null ),

	MEAN_ZONE_C_UPPER( null ),
	NORM_MEAN_ZONE_C_UPPER( null ),
	
	MEAN_ZONE_C_LOWER( null ),
	NORM_MEAN_ZONE_C_LOWER( null ),

	/**
	 * Each chart type has eight UAL/LAL keys: an upper and a lower one for each of the plain,
	 * NORM_, CALC_ and CALC_NORM_ forms. There is no center member, so the alarm factories return
	 * null for PosType.CENTER.
	 */
	MEAN_UAL( SpcConstants.K_MEAN_UAL ),
	MEAN_LAL( SpcConstants.K_MEAN_LAL ),
	NORM_MEAN_UAL( SpcConstants.K_NORM_MEAN_UAL ),
	NORM_MEAN_LAL( SpcConstants.K_NORM_MEAN_LAL ),
	CALC_MEAN_UAL( SpcConstants.K_CALC_MEAN_UAL ),
	CALC_MEAN_LAL( SpcConstants.K_CALC_MEAN_LAL ),
	CALC_NORM_MEAN_UAL( SpcConstants.K_CALC_NORM_MEAN_UAL ),
	CALC_NORM_MEAN_LAL( SpcConstants.K_CALC_NORM_MEAN_LAL ),

	/**
	 * Range keys mirror the mean layout but have no zone keys, which is why getZoneKeyFor returns
	 * null for RANGE.
	 */
	RANGE_UPPER( SpcConstants.K_R_UCL ),
	NORM_RANGE_UPPER( SpcConstants.K_NORM_R_UCL ),
	CALC_RANGE_UPPER( SpcConstants.K_CALC_R_UCL ),
	CALC_NORM_RANGE_UPPER( SpcConstants.K_CALC_NORM_R_UCL ),
	
	RANGE_LOWER( SpcConstants.K_R_LCL ),
	NORM_RANGE_LOWER( SpcConstants.K_NORM_R_LCL ),
	CALC_RANGE_LOWER( SpcConstants.K_CALC_R_LCL ),
	CALC_NORM_RANGE_LOWER( SpcConstants.K_CALC_NORM_R_LCL ),
	
	RANGE_CENTER( SpcConstants.K_R_CENTER ),
	NORM_RANGE_CENTER(	SpcConstants.K_NORM_R_CENTER ),
	CALC_RANGE_CENTER( SpcConstants.K_CALC_R_CENTER ),
	CALC_NORM_RANGE_CENTER( SpcConstants.K_CALC_NORM_R_CENTER ),
	
	RANGE_UAL( SpcConstants.K_RANGE_UAL ),
	RANGE_LAL( SpcConstants.K_RANGE_LAL ),
	NORM_RANGE_UAL( SpcConstants.K_NORM_RANGE_UAL ),
	NORM_RANGE_LAL( SpcConstants.K_NORM_RANGE_LAL ),
	CALC_RANGE_UAL( SpcConstants.K_CALC_RANGE_UAL ),
	CALC_RANGE_LAL( SpcConstants.K_CALC_RANGE_LAL ),
	CALC_NORM_RANGE_UAL( SpcConstants.K_CALC_NORM_RANGE_UAL ),
	CALC_NORM_RANGE_LAL( SpcConstants.K_CALC_NORM_RANGE_LAL ),

	/**
	 * Sigma keys follow the same layout as range, again without zone keys.
	 */
	SIGMA_UPPER( SpcConstants.K_S_UCL ),	
	NORM_SIGMA_UPPER( SpcConstants.K_NORM_S_UCL ),	
	CALC_SIGMA_UPPER( SpcConstants.K_CALC_S_UCL ),
	CALC_NORM_SIGMA_UPPER( SpcConstants.K_CALC_NORM_S_UCL ),
	
	SIGMA_LOWER( SpcConstants.K_S_LCL ),	
	NORM_SIGMA_LOWER( SpcConstants.K_NORM_S_LCL ),	
	CALC_SIGMA_LOWER( SpcConstants.K_CALC_S_LCL ),
	CALC_NORM_SIGMA_LOWER( SpcConstants.K_CALC_NORM_S_LCL ),

	SIGMA_CENTER( SpcConstants.K_S_CENTER ),	
	NORM_SIGMA_CENTER( SpcConstants.K_NORM_S_CENTER ),	
	CALC_SIGMA_CENTER( SpcConstants.K_CALC_S_CENTER ),
	CALC_NORM_SIGMA_CENTER( SpcConstants.K_CALC_NORM_S_CENTER ),
		
	SIGMA_UAL( SpcConstants.K_SIGMA_UAL ),
	SIGMA_LAL( SpcConstants.K_SIGMA_LAL ),
	NORM_SIGMA_UAL( SpcConstants.K_NORM_SIGMA_UAL ),
	NORM_SIGMA_LAL( SpcConstants.K_NORM_SIGMA_LAL ),
	CALC_SIGMA_UAL( SpcConstants.K_CALC_SIGMA_UAL ),
	CALC_SIGMA_LAL( SpcConstants.K_CALC_SIGMA_LAL ),
	CALC_NORM_SIGMA_UAL( SpcConstants.K_CALC_NORM_SIGMA_UAL ),
	CALC_NORM_SIGMA_LAL( SpcConstants.K_CALC_NORM_SIGMA_LAL );

	/**
	 * Code passed in at construction and returned as is by getSpcK; it is null for the zone keys,
	 * so a caller unboxing it to int gets a NullPointerException for those.
	 */
	private Integer spcK;

	/**
	 * Stores the code exactly as given, null included; nothing here checks that codes are distinct
	 * across constants.
	 */
	private StatisticCLKey(Integer theSpcK) {
		this.spcK = theSpcK;
	}

	/**
	 * Groups every constant by its base chart. All 28 mean keys, zone keys included, give MEAN;
	 * the 20 range keys give RANGE; and the 20 sigma keys give SIGMA. getName uses this result to
	 * build the chart part of its label.
	 */
	@Override
	public ChartType getChartType() {
		switch (this) {
			case MEAN_UPPER:
			case NORM_MEAN_UPPER:
			case CALC_MEAN_UPPER:
			case CALC_NORM_MEAN_UPPER:
			case MEAN_LOWER:
			case NORM_MEAN_LOWER:
			case CALC_MEAN_LOWER:
			case CALC_NORM_MEAN_LOWER:
			case MEAN_CENTER:
			case NORM_MEAN_CENTER:
			case CALC_MEAN_CENTER:
			case CALC_NORM_MEAN_CENTER:
			case MEAN_ZONE_A_UPPER:
			case NORM_MEAN_ZONE_A_UPPER:
			case MEAN_ZONE_A_LOWER:
			case NORM_MEAN_ZONE_A_LOWER:
			case MEAN_ZONE_C_UPPER:
			case NORM_MEAN_ZONE_C_UPPER:
			case MEAN_ZONE_C_LOWER:
			case NORM_MEAN_ZONE_C_LOWER:
			case MEAN_UAL:
			case MEAN_LAL:
			case NORM_MEAN_UAL:
			case NORM_MEAN_LAL:
			case CALC_MEAN_UAL:
			case CALC_MEAN_LAL:
			case CALC_NORM_MEAN_UAL:
			case CALC_NORM_MEAN_LAL:
				return ChartType.MEAN;

			case RANGE_UPPER:
			case NORM_RANGE_UPPER:
			case CALC_RANGE_UPPER:
			case CALC_NORM_RANGE_UPPER:
			case RANGE_LOWER:
			case NORM_RANGE_LOWER:
			case CALC_RANGE_LOWER:
			case CALC_NORM_RANGE_LOWER:
			case RANGE_CENTER:
			case NORM_RANGE_CENTER:
			case CALC_RANGE_CENTER:
			case CALC_NORM_RANGE_CENTER:
			case RANGE_UAL:
			case RANGE_LAL:
			case NORM_RANGE_UAL:
			case NORM_RANGE_LAL:
			case CALC_RANGE_UAL:
			case CALC_RANGE_LAL:
			case CALC_NORM_RANGE_UAL:
			case CALC_NORM_RANGE_LAL:
				return ChartType.RANGE;

			case SIGMA_UPPER:
			case NORM_SIGMA_UPPER:
			case CALC_SIGMA_UPPER:
			case CALC_NORM_SIGMA_UPPER:
			case SIGMA_LOWER:
			case NORM_SIGMA_LOWER:
			case CALC_SIGMA_LOWER:
			case CALC_NORM_SIGMA_LOWER:
			case SIGMA_CENTER:
			case NORM_SIGMA_CENTER:
			case CALC_SIGMA_CENTER:
			case CALC_NORM_SIGMA_CENTER:
			case SIGMA_UAL:
			case SIGMA_LAL:
			case NORM_SIGMA_UAL:
			case NORM_SIGMA_LAL:
			case CALC_SIGMA_UAL:
			case CALC_SIGMA_LAL:
			case CALC_NORM_SIGMA_UAL:
			case CALC_NORM_SIGMA_LAL:
				return ChartType.SIGMA;

			// Not reached by the 68 constants as declared, since each one is listed above. A
			// constant added without a case would get null here, and getName would then use an
			// empty chart label.
			default:
				return null;
		}
	}

	/**
	 * Returns the constructor's value, which is separate from the literal table in getKeyFor(int):
	 * MEAN_UPPER returns SpcConstants.K_MEAN_UCL regardless of which int maps to MEAN_UPPER there.
	 */
	@Override
	public Integer getSpcK() {
		return spcK;
	}

	/**
	 * Fixed false for every constant of this enum; the keys reached through getC2CKey belong to
	 * CkcStatisticCLKey, a different type.
	 */
	@Override
	public boolean isCkcKey() {
		return false;
	}

	/**
	 * Builds the label in two steps. It first resolves the chart label through getChartType and
	 * ChartType.getName(setup), then picks a message key and default pattern by form and position,
	 * passing the chart label as the argument for {0}. For example, CALC_NORM_SIGMA_LAL uses
	 * label.calc_norm_chartname_lal with the default "Calc. Normalized {0} LAL" and the sigma
	 * chart label. The setup is used only to get the chart label.
	 */
	@Override
	public String getName(SpcChartSetup setup) {
		ChartType ct = getChartType();
		// Guards against a null chart type so an unmapped constant still gets a pattern, with an
		// empty string in place of the chart name.
		final String chLabel = (ct != null? ct.getName(setup) : "");
		switch (this) {
		    case MEAN_UPPER:
		    case RANGE_UPPER:
		    case SIGMA_UPPER:
		    	// Message key and default text are shared by mean, range and sigma, and only
		    	// chLabel tells them apart. Editing one of these patterns therefore changes the
		    	// label for all three chart types together.
		    	return Localizer.localize( SpcConstants.class, "label.chartname_ucl", "{0} UCL", chLabel );
		    case NORM_MEAN_UPPER:
		    case NORM_RANGE_UPPER:
		    case NORM_SIGMA_UPPER:
		    	return Localizer.localize( SpcConstants.class, "label.norm_chartname_ucl", "Normalized {0} UCL", chLabel );			
		    case CALC_MEAN_UPPER:
		    case CALC_RANGE_UPPER:
		    case CALC_SIGMA_UPPER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_chartname_ucl", "Calc. {0} UCL", chLabel );			
		    case CALC_NORM_MEAN_UPPER:
		    case CALC_NORM_RANGE_UPPER:
		    case CALC_NORM_SIGMA_UPPER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_norm_chartname_ucl", "Calc. Normalized {0} UCL", chLabel );
		    case MEAN_LOWER:
		    case RANGE_LOWER:
		    case SIGMA_LOWER:
		    	return Localizer.localize( SpcConstants.class, "label.chartname_lcl", "{0} LCL", chLabel );
		    case NORM_MEAN_LOWER:
		    case NORM_RANGE_LOWER:
		    case NORM_SIGMA_LOWER:
		    	return Localizer.localize( SpcConstants.class, "label.norm_chartname_lcl", "Normalized {0} LCL", chLabel );
		    case CALC_MEAN_LOWER:
		    case CALC_RANGE_LOWER:
		    case CALC_SIGMA_LOWER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_chartname_lcl", "Calc. {0} LCL", chLabel );
		    case CALC_NORM_MEAN_LOWER:
		    case CALC_NORM_RANGE_LOWER:
		    case CALC_NORM_SIGMA_LOWER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_norm_chartname_lcl", "Calc. Normalized {0} LCL", chLabel );
		    case MEAN_CENTER:
		    case RANGE_CENTER:
		    case SIGMA_CENTER:
		    	return Localizer.localize( SpcConstants.class, "label.chartname_center", "{0} Center", chLabel );
		    case NORM_MEAN_CENTER:
		    case NORM_RANGE_CENTER:
		    case NORM_SIGMA_CENTER:
		    	return Localizer.localize( SpcConstants.class, "label.norm_chartname_center", "Normalized {0} Center", chLabel );
		    case CALC_MEAN_CENTER:
		    case CALC_RANGE_CENTER:
		    case CALC_SIGMA_CENTER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_chartname_center", "Calc. {0} Center", chLabel );
		    case CALC_NORM_MEAN_CENTER:
		    case CALC_NORM_RANGE_CENTER:
		    case CALC_NORM_SIGMA_CENTER:
		    	return Localizer.localize( SpcConstants.class, "label.calc_norm_chartname_center", "Calc. Normalized {0} Center", chLabel );
		    // The four plain mean zone keys are localized against this constant rather than
		    // SpcConstants.class and get no chart-label argument, so their text carries no chart
		    // name.
		    case MEAN_ZONE_A_UPPER:
		    	return Localizer.localize( this, "label.zone_a_upper", "Zone A Upper" );
		    case MEAN_ZONE_A_LOWER:
		    	return Localizer.localize( this, "label.zone_a_lower", "Zone A Lower" );
		    case MEAN_ZONE_C_UPPER:
		    	return Localizer.localize( this, "label.zone_c_upper", "Zone C Upper" );
		    case MEAN_ZONE_C_LOWER:
		    	return Localizer.localize( this, "label.zone_c_lower", "Zone C Lower" );
		    case MEAN_UAL:
		    case RANGE_UAL:
		    case SIGMA_UAL:
		    	return Localizer.localize( SpcConstants.class, "label.chartname_ual", "{0} UAL", chLabel );
		    case MEAN_LAL:
		    case RANGE_LAL:
		    case SIGMA_LAL:
		    	return Localizer.localize( SpcConstants.class, "label.chartname_lal", "{0} LAL", chLabel );
	    	case NORM_MEAN_UAL:
		    case NORM_RANGE_UAL:
		    case NORM_SIGMA_UAL:
		    	return Localizer.localize( SpcConstants.class, "label.norm_chartname_ual", "Normalized {0} UAL", chLabel );
		    case NORM_MEAN_LAL:
		    case NORM_RANGE_LAL:
		    case NORM_SIGMA_LAL:
		    	return Localizer.localize( SpcConstants.class, "label.norm_chartname_lal", "Normalized {0} LAL", chLabel );
		    case CALC_MEAN_UAL:
		    case CALC_RANGE_UAL:
		    case CALC_SIGMA_UAL:
		    	return Localizer.localize( SpcConstants.class, "label.calc_chartname_ual", "Calc. {0} UAL", chLabel );
		    case CALC_MEAN_LAL:
		    case CALC_RANGE_LAL:
		    case CALC_SIGMA_LAL:
		    	return Localizer.localize( SpcConstants.class, "label.calc_chartname_lal", "Calc. {0} LAL", chLabel );
		    case CALC_NORM_MEAN_UAL:
		    case CALC_NORM_RANGE_UAL:
		    case CALC_NORM_SIGMA_UAL:
		    	return Localizer.localize( SpcConstants.class, "label.calc_norm_chartname_ual", "Calc. Normalized {0} UAL", chLabel );
		    case CALC_NORM_MEAN_LAL:
		    case CALC_NORM_RANGE_LAL:
		    case CALC_NORM_SIGMA_LAL:
		    	return Localizer.localize( SpcConstants.class, "label.calc_norm_chartname_lal", "Calc. Normalized {0} LAL", chLabel );
		}
		// Fallback for any constant without a case above, including the four NORM_MEAN_ZONE keys.
		// These come back as their raw enum name, such as NORM_MEAN_ZONE_A_UPPER.
		return this.name();		// Unknown....
	}

	/**
	 * Returns the plain or NORM_ limit key, never a CALC_ one, for a chart type and position. Any
	 * normMode other than NOT_NORMALIZED, null included, selects the NORM_ form. A null aCt or
	 * posType throws NullPointerException from the switch. Example: (SIGMA, LOWER, NOT_NORMALIZED)
	 * gives SIGMA_LOWER, and the same call with any other mode gives NORM_SIGMA_LOWER.
	 */
	public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_UPPER : NORM_MEAN_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_LOWER : NORM_MEAN_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_CENTER : NORM_MEAN_CENTER);
				}
				// Reached when posType matches none of UPPER, LOWER and CENTER; the break leads to
				// the null return below.
				break;
			case SIGMA:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? SIGMA_UPPER : NORM_SIGMA_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? SIGMA_LOWER : NORM_SIGMA_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? SIGMA_CENTER : NORM_SIGMA_CENTER);
				}
				break;
			case RANGE:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? RANGE_UPPER : NORM_RANGE_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? RANGE_LOWER : NORM_RANGE_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? RANGE_CENTER : NORM_RANGE_CENTER);
				}
				break;
		}
		// Returned for a chart type other than MEAN, SIGMA or RANGE, or for an unmatched position,
		// so callers must handle null.
		return null;
	}
	
	/**
	 * Same selection as getKeyFor but yields the CALC_ and CALC_NORM_ forms. For example, (RANGE,
	 * CENTER, NOT_NORMALIZED) gives CALC_RANGE_CENTER. The normalization test and the null and
	 * exception behaviour match getKeyFor.
	 */
	public static ISpcK getCalcKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_MEAN_UPPER : CALC_NORM_MEAN_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_MEAN_LOWER : CALC_NORM_MEAN_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_MEAN_CENTER : CALC_NORM_MEAN_CENTER);
				}
				break;
			case SIGMA:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_SIGMA_UPPER : CALC_NORM_SIGMA_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_SIGMA_LOWER : CALC_NORM_SIGMA_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_SIGMA_CENTER : CALC_NORM_SIGMA_CENTER);
				}
				break;
			case RANGE:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_RANGE_UPPER : CALC_NORM_RANGE_UPPER);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_RANGE_LOWER : CALC_NORM_RANGE_LOWER);
				case CENTER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_RANGE_CENTER : CALC_NORM_RANGE_CENTER);
				}
				break;
		}
		return null;		
	}
	
	/**
	 * Only the mean chart has zone keys, so any other chart type returns null. zoneType picks the
	 * A or C edge, upper or lower, and normMode picks plain versus NORM_ exactly as in getKeyFor.
	 * A null zoneType for MEAN throws from the inner switch.
	 */
	public static ISpcK getZoneKeyFor(ChartType aCt, ZoneType zoneType, NormalizationMode normMode) {
		switch (aCt) {
		case MEAN:
			switch (zoneType) {
			case A_UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_ZONE_A_UPPER : NORM_MEAN_ZONE_A_UPPER);
			case A_LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_ZONE_A_LOWER : NORM_MEAN_ZONE_A_LOWER);
			case C_UPPER:
				return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_ZONE_C_UPPER : NORM_MEAN_ZONE_C_UPPER);
			case C_LOWER:
				return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_ZONE_C_LOWER : NORM_MEAN_ZONE_C_LOWER);
			}
			break;
		// Explicit default for the other chart types; it breaks to the null return instead of
		// throwing.
		default:
			break;
		}
		return null;		
	}
	
	/**
	 * Picks a UAL or LAL key in plain or NORM_ form. PosType.CENTER has no case in any inner
	 * switch, so a center request breaks out and returns null. For example, (MEAN, CENTER,
	 * NOT_NORMALIZED) yields null rather than MEAN_CENTER.
	 */
	public static ISpcK getAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_UAL : NORM_MEAN_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? MEAN_LAL : NORM_MEAN_LAL);
				}
				break;
			case SIGMA:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? SIGMA_UAL : NORM_SIGMA_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? SIGMA_LAL : NORM_SIGMA_LAL);
				}
				break;
			case RANGE:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? RANGE_UAL : NORM_RANGE_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? RANGE_LAL : NORM_RANGE_LAL);
				}
				break;
		}
		return null;
	}
	
	/**
	 * Calculated counterpart of getAlarmKeyFor, returning CALC_ or CALC_NORM_ UAL/LAL keys. For
	 * example, (SIGMA, UPPER, any mode other than NOT_NORMALIZED) gives CALC_NORM_SIGMA_UAL.
	 * CENTER and any other unmatched position give null.
	 */
	public static ISpcK getCalcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_MEAN_UAL : CALC_NORM_MEAN_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_MEAN_LAL : CALC_NORM_MEAN_LAL);
				}
				break;
			case SIGMA:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_SIGMA_UAL : CALC_NORM_SIGMA_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_SIGMA_LAL : CALC_NORM_SIGMA_LAL);
				}
				break;
			case RANGE:
				switch (posType) {
				case UPPER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_RANGE_UAL : CALC_NORM_RANGE_UAL);
				case LOWER:
					return (normMode == NormalizationMode.NOT_NORMALIZED? CALC_RANGE_LAL : CALC_NORM_RANGE_LAL);
				}
				break;
		}
		return null;		
	}
	
	/**
	 * Translates a legacy int code into a key by literal match; the values are neither derived
	 * from nor checked against the spcK field. Limit codes come in runs of three ordered upper,
	 * lower, center, and within each block the chart order is mean, sigma, range, the reverse of
	 * the enum's range-before-sigma order. So 20003 gives SIGMA_UPPER and 20006 gives RANGE_UPPER.
	 * Zone keys have no code here.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		switch (oldSpcK) {
			// -1 is matched explicitly and gives null, the same result as any unlisted code
			// reaching the default.
			case -1:
				return null;

			case 20000:
				return MEAN_UPPER;
			case 20001:
				return MEAN_LOWER;
			case 20002:
				return MEAN_CENTER;

			case 20003:
				return SIGMA_UPPER;
			case 20004:
				return SIGMA_LOWER;
			case 20005:
				return SIGMA_CENTER;
				
			case 20006:
				return RANGE_UPPER;
			case 20007:
				return RANGE_LOWER;
			case 20008:
				return RANGE_CENTER;
				
			// CALC_ limit codes start at 20051, NORM_ ones at 20156 and CALC_NORM_ ones at 20400,
			// each block again ordered mean, sigma, range. So 20405 gives CALC_NORM_SIGMA_CENTER.
			case 20051:
				return  CALC_MEAN_UPPER;
			case 20052:
				return  CALC_MEAN_LOWER;
			case 20053:
				return  CALC_MEAN_CENTER;

			case 20054:
				return  CALC_SIGMA_UPPER;
			case 20055:
				return  CALC_SIGMA_LOWER;
			case 20056:
				return  CALC_SIGMA_CENTER;

			case 20057:
				return  CALC_RANGE_UPPER;
			case 20058:
				return  CALC_RANGE_LOWER;
			case 20059:
				return  CALC_RANGE_CENTER;
		
			case 20156:
				return  NORM_MEAN_UPPER;
			case 20157:
				return  NORM_MEAN_LOWER;
			case 20158:
				return  NORM_MEAN_CENTER;
				
			case 20159:
				return  NORM_SIGMA_UPPER;
			case 20160:
				return  NORM_SIGMA_LOWER;
			case 20161:
				return  NORM_SIGMA_CENTER;
				
			case 20162:
				return  NORM_RANGE_UPPER;
			case 20163:
				return  NORM_RANGE_LOWER;
			case 20164:
				return  NORM_RANGE_CENTER;
				
			case 20400:
				return  CALC_NORM_MEAN_UPPER;
			case 20401:
				return  CALC_NORM_MEAN_LOWER;
			case 20402:
				return  CALC_NORM_MEAN_CENTER;
				
			case 20403:
				return  CALC_NORM_SIGMA_UPPER;
			case 20404:
				return  CALC_NORM_SIGMA_LOWER;
			case 20405:
				return  CALC_NORM_SIGMA_CENTER;
				
			case 20406:
				return  CALC_NORM_RANGE_UPPER;
			case 20407:
				return  CALC_NORM_RANGE_LOWER;
			case 20408:
				return  CALC_NORM_RANGE_CENTER;

			// Alarm codes run in groups of eight per chart: plain UAL and LAL, then NORM_, then
			// CALC_, then CALC_NORM_. So 20500 gives MEAN_UAL, 20502 NORM_MEAN_UAL, 20504
			// CALC_MEAN_UAL and 20506 CALC_NORM_MEAN_UAL. The cases are listed out of numeric
			// order, but each code appears once.
			case 20500:
				return  MEAN_UAL;
			case 20501:
				return  MEAN_LAL;
			case 20504:
				return  CALC_MEAN_UAL;
			case 20505:
				return  CALC_MEAN_LAL;
				
			case 20502:
				return  NORM_MEAN_UAL;
			case 20503:
				return  NORM_MEAN_LAL;
			case 20506:
				return  CALC_NORM_MEAN_UAL;
			case 20507:
				return  CALC_NORM_MEAN_LAL;
				
			case 20508:
				return  SIGMA_UAL;
			case 20509:
				return  SIGMA_LAL;
			case 20512:
				return  CALC_SIGMA_UAL;
			case 20513:
				return  CALC_SIGMA_LAL;
				
			case 20510:
				return  NORM_SIGMA_UAL;
			case 20511:
				return  NORM_SIGMA_LAL;
			case 20514:
				return  CALC_NORM_SIGMA_UAL;
			case 20515:
				return  CALC_NORM_SIGMA_LAL;
				
			case 20516:
				return  RANGE_UAL;
			case 20517:
				return  RANGE_LAL;
			case 20520:
				return  CALC_RANGE_UAL;
			case 20521:
				return  CALC_RANGE_LAL;
				
			case 20518:
				return  NORM_RANGE_UAL;
			case 20519:
				return  NORM_RANGE_LAL;
			case 20522:
				return  CALC_NORM_RANGE_UAL;
			case 20523:
				return  CALC_NORM_RANGE_LAL;
				
			// Any code not listed, including gaps such as 20009 or 20050, returns null rather than
			// throwing.
			default:
				return null;
		}
	}

	/**
	 * Swaps the NORM_ prefix while keeping CALC_, chart type and position. MEAN_UPPER gives
	 * NORM_MEAN_UPPER, and CALC_NORM_RANGE_LAL gives CALC_RANGE_LAL. Each mapping is paired with
	 * its reverse, so calling it twice returns the starting key. It never moves between CALC_ and
	 * non-CALC_ forms.
	 */
	@Override
	public ISpcK getN2NKey() {
		// Alle (Non-)CALC- und (Non-)NORM-Keys weisen aufeinander.
		switch (this) {
			case MEAN_UPPER:
				return NORM_MEAN_UPPER;
			case NORM_MEAN_UPPER:
				return MEAN_UPPER;
			case CALC_MEAN_UPPER:
				return CALC_NORM_MEAN_UPPER;
			case CALC_NORM_MEAN_UPPER:
				return CALC_MEAN_UPPER;
				
			case MEAN_LOWER:
				return NORM_MEAN_LOWER;
			case NORM_MEAN_LOWER:
				return MEAN_LOWER;
			case CALC_MEAN_LOWER:
				return CALC_NORM_MEAN_LOWER;
			case CALC_NORM_MEAN_LOWER:
				return CALC_MEAN_LOWER;
				
			case MEAN_CENTER:
				return NORM_MEAN_CENTER;
			case NORM_MEAN_CENTER:
				return MEAN_CENTER;
			case CALC_MEAN_CENTER:
				return CALC_NORM_MEAN_CENTER;
			case CALC_NORM_MEAN_CENTER:
				return CALC_MEAN_CENTER;
	
			case MEAN_ZONE_A_UPPER:
				return NORM_MEAN_ZONE_A_UPPER;
			case NORM_MEAN_ZONE_A_UPPER:
				return MEAN_ZONE_A_UPPER;
				
			case MEAN_ZONE_A_LOWER:
				return NORM_MEAN_ZONE_A_LOWER;
			case NORM_MEAN_ZONE_A_LOWER:
				return MEAN_ZONE_A_LOWER;
				
			case MEAN_ZONE_C_UPPER:
				return NORM_MEAN_ZONE_C_UPPER;
			case NORM_MEAN_ZONE_C_UPPER:
				return MEAN_ZONE_C_UPPER;
				
			case MEAN_ZONE_C_LOWER:
				return NORM_MEAN_ZONE_C_LOWER;
			case NORM_MEAN_ZONE_C_LOWER:
				return MEAN_ZONE_C_LOWER;
				
			case MEAN_UAL:
				return NORM_MEAN_UAL;
			case MEAN_LAL:
				return NORM_MEAN_LAL;
			case NORM_MEAN_UAL:
				return MEAN_UAL;
			case NORM_MEAN_LAL:
				return MEAN_LAL;
			case CALC_MEAN_UAL:
				return CALC_NORM_MEAN_UAL;
			case CALC_MEAN_LAL:
				return CALC_NORM_MEAN_LAL;
			case CALC_NORM_MEAN_UAL:
				return CALC_MEAN_UAL;
			case CALC_NORM_MEAN_LAL:
				return CALC_MEAN_LAL;
				
			case RANGE_UPPER:
				return NORM_RANGE_UPPER;
			case NORM_RANGE_UPPER:
				return RANGE_UPPER;
			case CALC_RANGE_UPPER:
				return CALC_NORM_RANGE_UPPER;
			case CALC_NORM_RANGE_UPPER:
				return CALC_RANGE_UPPER;	

			case RANGE_LOWER:
				return NORM_RANGE_LOWER;
			case NORM_RANGE_LOWER:
				return RANGE_LOWER;
			case CALC_RANGE_LOWER:
				return CALC_NORM_RANGE_LOWER;
			case CALC_NORM_RANGE_LOWER:
				return CALC_RANGE_LOWER;
				
			case RANGE_CENTER:
				return NORM_RANGE_CENTER;
			case NORM_RANGE_CENTER:
				return RANGE_CENTER;
			case CALC_RANGE_CENTER:
				return CALC_NORM_RANGE_CENTER;
			case CALC_NORM_RANGE_CENTER:
				return CALC_RANGE_CENTER;

			case RANGE_UAL:
				return NORM_RANGE_UAL;
			case RANGE_LAL:
				return NORM_RANGE_LAL;
			case NORM_RANGE_UAL:
				return RANGE_UAL;
			case NORM_RANGE_LAL:
				return RANGE_LAL;
			case CALC_RANGE_UAL:
				return CALC_NORM_RANGE_UAL;
			case CALC_RANGE_LAL:
				return CALC_NORM_RANGE_LAL;
			case CALC_NORM_RANGE_UAL:
				return CALC_RANGE_UAL;
			case CALC_NORM_RANGE_LAL:
				return CALC_RANGE_LAL;
				
			case SIGMA_UPPER:
				return NORM_SIGMA_UPPER;
			case NORM_SIGMA_UPPER:
				return SIGMA_UPPER;
			case CALC_SIGMA_UPPER:
				return CALC_NORM_SIGMA_UPPER;
			case CALC_NORM_SIGMA_UPPER:
				return CALC_SIGMA_UPPER;
				
			case SIGMA_LOWER:
				return NORM_SIGMA_LOWER;
			case NORM_SIGMA_LOWER:
				return SIGMA_LOWER;
			case CALC_SIGMA_LOWER:
				return CALC_NORM_SIGMA_LOWER;
			case CALC_NORM_SIGMA_LOWER:
				return CALC_SIGMA_LOWER;
				
			case SIGMA_CENTER:
				return NORM_SIGMA_CENTER;
			case NORM_SIGMA_CENTER:
				return SIGMA_CENTER;
			case CALC_SIGMA_CENTER:
				return CALC_NORM_SIGMA_CENTER;
			case CALC_NORM_SIGMA_CENTER:
				return CALC_SIGMA_CENTER;

			case SIGMA_UAL:
				return NORM_SIGMA_UAL;
			case SIGMA_LAL:
				return NORM_SIGMA_LAL;
			case NORM_SIGMA_UAL:
				return SIGMA_UAL;
			case NORM_SIGMA_LAL:
				return SIGMA_LAL;
			case CALC_SIGMA_UAL:
				return CALC_NORM_SIGMA_UAL;
			case CALC_SIGMA_LAL:
				return CALC_NORM_SIGMA_LAL;
			case CALC_NORM_SIGMA_UAL:
				return CALC_SIGMA_UAL;
			case CALC_NORM_SIGMA_LAL:
				return CALC_SIGMA_LAL;

			// Not reached by the constants as declared, since each has a case; a constant added
			// without one would get null.
			default:
				return null;
		}
	}

	/**
	 * Maps each key to the CkcStatisticCLKey constant of the same name with a CKC_ prefix. The
	 * CALC_ and CALC_NORM_ upper, lower and center keys have no case, while their UAL/LAL keys do
	 * map. So CALC_MEAN_UAL gives CKC_CALC_MEAN_UAL, but CALC_MEAN_UPPER falls through to null.
	 */
	@Override
	public ISpcK getC2CKey() {
		switch (this) {
			case MEAN_UPPER:
				return CkcStatisticCLKey.CKC_MEAN_UPPER;
			case NORM_MEAN_UPPER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_UPPER;				
			case MEAN_LOWER:
				return CkcStatisticCLKey.CKC_MEAN_LOWER;
			case NORM_MEAN_LOWER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_LOWER;
			case MEAN_CENTER:
				return CkcStatisticCLKey.CKC_MEAN_CENTER;
			case NORM_MEAN_CENTER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_CENTER;
			case MEAN_ZONE_A_UPPER:
				return CkcStatisticCLKey.CKC_MEAN_ZONE_A_UPPER;
			case NORM_MEAN_ZONE_A_UPPER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_A_UPPER;
			case MEAN_ZONE_A_LOWER:
				return CkcStatisticCLKey.CKC_MEAN_ZONE_A_LOWER;
			case NORM_MEAN_ZONE_A_LOWER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_A_LOWER;
			case MEAN_ZONE_C_UPPER:
				return CkcStatisticCLKey.CKC_MEAN_ZONE_C_UPPER;
			case NORM_MEAN_ZONE_C_UPPER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_C_UPPER;
			case MEAN_ZONE_C_LOWER:
				return CkcStatisticCLKey.CKC_MEAN_ZONE_C_LOWER;
			case NORM_MEAN_ZONE_C_LOWER:
				return CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_C_LOWER;
			case MEAN_UAL:
				return CkcStatisticCLKey.CKC_MEAN_UAL;
			case MEAN_LAL:
				return CkcStatisticCLKey.CKC_MEAN_LAL;
			case NORM_MEAN_UAL:
				return CkcStatisticCLKey.CKC_NORM_MEAN_UAL;
			case NORM_MEAN_LAL:
				return CkcStatisticCLKey.CKC_NORM_MEAN_LAL;
			case CALC_MEAN_UAL:
				return CkcStatisticCLKey.CKC_CALC_MEAN_UAL;
			case CALC_MEAN_LAL:
				return CkcStatisticCLKey.CKC_CALC_MEAN_LAL;
			case CALC_NORM_MEAN_UAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_MEAN_UAL;
			case CALC_NORM_MEAN_LAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_MEAN_LAL;
				
			case RANGE_UPPER:
				return CkcStatisticCLKey.CKC_RANGE_UPPER;
			case NORM_RANGE_UPPER:
				return CkcStatisticCLKey.CKC_NORM_RANGE_UPPER;
			case RANGE_LOWER:
				return CkcStatisticCLKey.CKC_RANGE_LOWER;
			case NORM_RANGE_LOWER:
				return CkcStatisticCLKey.CKC_NORM_RANGE_LOWER;
			case RANGE_CENTER:
				return CkcStatisticCLKey.CKC_RANGE_CENTER;
			case NORM_RANGE_CENTER:
				return CkcStatisticCLKey.CKC_NORM_RANGE_CENTER;
			case RANGE_UAL:
				return CkcStatisticCLKey.CKC_RANGE_UAL;
			case RANGE_LAL:
				return CkcStatisticCLKey.CKC_RANGE_LAL;
			case NORM_RANGE_UAL:
				return CkcStatisticCLKey.CKC_NORM_RANGE_UAL;
			case NORM_RANGE_LAL:
				return CkcStatisticCLKey.CKC_NORM_RANGE_LAL;
			case CALC_RANGE_UAL:
				return CkcStatisticCLKey.CKC_CALC_RANGE_UAL;
			case CALC_RANGE_LAL:
				return CkcStatisticCLKey.CKC_CALC_RANGE_LAL;
			case CALC_NORM_RANGE_UAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_RANGE_UAL;
			case CALC_NORM_RANGE_LAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_RANGE_LAL;
				
			case SIGMA_UPPER:
				return CkcStatisticCLKey.CKC_SIGMA_UPPER;
			case NORM_SIGMA_UPPER:
				return CkcStatisticCLKey.CKC_NORM_SIGMA_UPPER;
			case SIGMA_LOWER:
				return CkcStatisticCLKey.CKC_SIGMA_LOWER;
			case NORM_SIGMA_LOWER:
				return CkcStatisticCLKey.CKC_NORM_SIGMA_LOWER;
			case SIGMA_CENTER:
				return CkcStatisticCLKey.CKC_SIGMA_CENTER;
			case NORM_SIGMA_CENTER:
				return CkcStatisticCLKey.CKC_NORM_SIGMA_CENTER;
			case SIGMA_UAL:
				return CkcStatisticCLKey.CKC_SIGMA_UAL;
			case SIGMA_LAL:
				return CkcStatisticCLKey.CKC_SIGMA_LAL;
			case NORM_SIGMA_UAL:
				return CkcStatisticCLKey.CKC_NORM_SIGMA_UAL;
			case NORM_SIGMA_LAL:
				return CkcStatisticCLKey.CKC_NORM_SIGMA_LAL;
			case CALC_SIGMA_UAL:
				return CkcStatisticCLKey.CKC_CALC_SIGMA_UAL;
			case CALC_SIGMA_LAL:
				return CkcStatisticCLKey.CKC_CALC_SIGMA_LAL;
			case CALC_NORM_SIGMA_UAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_SIGMA_UAL;
			case CALC_NORM_SIGMA_LAL:
				return CkcStatisticCLKey.CKC_CALC_NORM_SIGMA_LAL;
				
			// Null for the 18 CALC_ and CALC_NORM_ limit keys, six per chart type, so callers must
			// check the result before use.
			default:
				return null;
		}
	}

	/**
	 * Every constant, whether a limit, zone or UAL/LAL key, reports CONTROL_LIMITS; the value does
	 * not vary by constant.
	 */
	@Override
	public KeyCategory getCategory() {
		return KeyCategory.CONTROL_LIMITS;
	}

}
