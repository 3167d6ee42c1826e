package com.talriro.chart.spc.keys;

import com.talriro.utility.Localizer;

import java.util.Comparator;

/**
 * Keys for spc values, limits and groups drawn as lines.
 */
public enum LineType implements Comparator<LineType> {
	/** displayed line values for the appropriate sample data (line sample) */
	VALUE(6, false, Localizer.localize(LineType.class, "label.values", "Values"), 0),
	/** displayed line values for the appropriate sample data (overlay sample) */
	OVERLAY(10, false, Localizer.localize(LineType.class, "label.overlay.values", "Ovl. Values"), 10),
	/** displayed line values for the appropriate sample data (BPW sample) */
	BPW(34, false, Localizer.localize(LineType.class, "label.bpw", "BPW"), 100),

	/** the upper / lower control limit, adapted to current sample data */
	UCL(0, true, Localizer.localize(LineType.class, "label.cl", "Current CL"), 1),
	/**
	 * LCL uses the same label key and ordinal as UCL, so the upper and lower lines carry one
	 * common description.
	 */
	LCL(1, true, Localizer.localize(LineType.class, "label.cl", "Current CL"), 1),
	/** the center line, adapted to current sample data */
	CENTER(2, true, Localizer.localize(LineType.class, "label.center", "Current Center"), 2),

	/** the upper / lower alarm limit, adapted to current sample data */
	UAL(34, true, Localizer.localize(LineType.class, "label.current.alarm.limits", "Current Alarm Limits"), 1),
	LAL(35, true, Localizer.localize(LineType.class, "label.current.alarm.limits", "Current Alarm Limits"), 2),

	/** the A1 / A2 border lines (upper / lower) */
	ZONE_A_UPPER(11, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	/**
	 * Both A border lines share one "Zones" description and ordinal 3, as do the C border lines
	 * below.
	 */
	ZONE_A_LOWER(12, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	/** the C1 / C2 border lines (upper / lower) */
	ZONE_C_UPPER(13, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	ZONE_C_LOWER(14, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),

	/** the actual USL (not from the sample, but from the element) */
	USL(3, true, Localizer.localize(LineType.class, "label.sl", "SL"), 6),
	/** the actual LSL (not from the sample, but from the element) */
	LSL(4, true, Localizer.localize(LineType.class, "label.sl", "SL"), 6),
	/** the target, e.g. "the middle of the window" */
	TARGET(5, true, Localizer.localize(LineType.class, "label.target", "Target"), 7),

	/** the bounds for an extern raw-spec-normalizer */
	RAW_EXT_USL(40, true, Localizer.localize(LineType.class, "label.raw_ext_sl", "Raw Ext. SL"), 6),
	/**
	 * This shares its label and ordinal 6 with RAW_EXT_USL.
	 */
	RAW_EXT_LSL(41, true, Localizer.localize(LineType.class, "label.raw_ext_sl", "Raw Ext. SL"), 6),
	/** the bounds for an extern mean-spec-normalizer */
	MEAN_EXT_USL(42, true, Localizer.localize(LineType.class, "label.mean_ext_sl", "Mean Ext. SL"), 6),
	/**
	 * This shares its label and ordinal 6 with MEAN_EXT_USL.
	 */
	MEAN_EXT_LSL(43, true, Localizer.localize(LineType.class, "label.mean_ext_sl", "Mean Ext. SL"), 6),

	/** the constant USL for raw charttypes ( = the USL of the spec element for the group ) */
	USLRAW(7, true, Localizer.localize(LineType.class, "label.sl", "SL"), 6),
	/** the constant LSL for raw charttypes ( = the LSL of the spec element for the group ) */
	LSLRAW(8, true, Localizer.localize(LineType.class, "label.sl", "SL"), 6),
	/** the constant target for raw charttypes ( = the middle of the window of the spec element for the group  ) */
	TARGETRAW(9, true, Localizer.localize(LineType.class, "label.target", "Target"), 7),

	/** the upper / lower overlay control limit, adapted to current sample data */
	OVERLAY_UCL(15, true, Localizer.localize(LineType.class, "label.overlay.cl", "Ovl. CL"), 11),
	OVERLAY_LCL(16, true, Localizer.localize(LineType.class, "label.overlay.cl", "Ovl. CL"), 11),
	/** the overlay center line, adapted to current sample data */
	OVERLAY_CENTER(17, true, Localizer.localize(LineType.class, "label.overlay.center", "Ovl. Center"), 12),

	/** the upper / lower control limit, adapted to current sample data for all calc charttypes but CKC */
	CALC_UCL(18, true, Localizer.localize(LineType.class, "label.calc.cl", "Calc. CL"), 4),
	CALC_LCL(19, true, Localizer.localize(LineType.class, "label.calc.cl", "Calc. CL"), 4),
	/** the center line, adapted to current sample data for all calc charttypes but CKC */
	CALC_CENTER(20, true, Localizer.localize(LineType.class, "label.calc.center", "Calc. Center"), 5),

	/** the upper / lower alarm limit, adapted to current sample data for all calc charttypes but CKC */
	CALC_UAL(36, true, Localizer.localize(LineType.class, "label.calc.alarm.limits", "Calculated Alarm Limits"), 4),
	CALC_LAL(37, true, Localizer.localize(LineType.class, "label.calc.alarm.limits", "Calculated Alarm Limits"), 4),

	/** the upper / lower calculated overlay control limit, adapted to current sample data */
	CALC_OVERLAY_UCL(21, true, Localizer.localize(LineType.class, "label.calc.overlay.cl", "Calc. Ovl. CL"), 14),
	CALC_OVERLAY_LCL(22, true, Localizer.localize(LineType.class, "label.calc.overlay.cl", "Calc. Ovl. CL"), 14),
	/** the calculated overlay center line, adapted to current sample data */
	CALC_OVERLAY_CENTER(23, true, Localizer.localize(LineType.class, "label.calc.overlay.center", "Calc. Ovl. Center"), 15),

	// lines for the CKC elements
	/** the upper / lower control limit, adapted to current sample data */
	CKC_UCL(24, true, Localizer.localize(LineType.class, "label.cl", "Current CL"), 1),
	/**
	 * This reuses the "label.cl" key and ordinal 1 of UCL/LCL, so CKC and plain control limits get
	 * identical descriptions.
	 */
	CKC_LCL(25, true, Localizer.localize(LineType.class, "label.cl", "Current CL"), 1),
	/** the center line, adapted to current sample data */
	CKC_CENTER(26, true, Localizer.localize(LineType.class, "label.center", "Current Center"), 2),

	/** the upper / lower alarm limit, adapted to current sample data for CKC only */
	CKC_UAL(38, true, Localizer.localize(LineType.class, "label.ckc.alarm.limits", "CKC Alarm Limits"), 1),
	CKC_LAL(39, true, Localizer.localize(LineType.class, "label.ckc.alarm.limits", "CKC Alarm Limits"), 1),

	/** the upper / lower overlay control limit, adapted to current sample data */
	CKC_OVERLAY_UCL(27, true, Localizer.localize(LineType.class, "label.overlay.cl", "Ovl. CL"), 11),
	/**
	 * This reuses the OVERLAY_UCL/OVERLAY_LCL label and ordinal 11.
	 */
	CKC_OVERLAY_LCL(28, true, Localizer.localize(LineType.class, "label.overlay.cl", "Ovl. CL"), 11),
	/** the overlay center line, adapted to current sample data	 */
	CKC_OVERLAY_CENTER(29, true, Localizer.localize(LineType.class, "label.overlay.center", "Ovl. Center"), 12),

	/** the A1 / A2 border lines (upper / lower) */
	CKC_ZONE_A_UPPER(30, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	CKC_ZONE_A_LOWER(31, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	/** the C1 / C2 border lines (upper / lower) */
	CKC_ZONE_C_UPPER(32, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),
	CKC_ZONE_C_LOWER(33, true, Localizer.localize(LineType.class, "label.zones", "Zones"), 3),

	;

	private int spcK;
	/**
	 * This is false only for VALUE, OVERLAY and BPW. Every limit, spec, zone and alarm key passes
	 * true.
	 */
	private boolean stairsType;
	private String description;
	/**
	 * This is a grouping value, not the declaration position. Several constants share it; for
	 * example, 6 is used by USL, LSL, USLRAW, LSLRAW and the RAW_EXT and MEAN_EXT bounds.
	 */
	private int ordinal;

	/**
	 * The description is localized once, when the enum class is initialized, and stored as it is;
	 * changing the locale later does not alter it.
	 */
	private LineType(int theSpcK, boolean isStairsType, String aDescription, int anOrdinal) {
		spcK = theSpcK;
		stairsType = isStairsType;
		description = aDescription;
		ordinal = anOrdinal;
	}

	public int getSpcK() { return spcK; }
	public boolean isStairsType() { return stairsType; }

	@Override
	public int compare(LineType lt1, LineType lt2) {
		return 0;
	}

	/**
	 * Returns the control limit key for {@code posType}, the overlay one if {@code isOverlay} is set,
	 * or null for any other {@code posType}.
	 */
	public static LineType getCLKeyFor(PosType posType, boolean isOverlay) {
		// A null posType throws NullPointerException here, because Java switches unbox the enum.
		// This applies to every PosType switch in this class.
		switch(posType) {
			case UPPER:  return !isOverlay ? UCL : OVERLAY_UCL;
			case LOWER:  return !isOverlay ? LCL : OVERLAY_LCL;
			case CENTER: return !isOverlay ? CENTER : OVERLAY_CENTER;
			default: return null;
		}
	}
	/**
	 * Returns the CKC control limit key for {@code posType}, the overlay one if {@code isOverlay} is set,
	 * or null for any other {@code posType}.
	 */
	public static LineType getCkcCLKeyFor(PosType posType, boolean isOverlay) {
		switch(posType) {
			case UPPER:  return !isOverlay ? CKC_UCL : CKC_OVERLAY_UCL;
			case LOWER:  return !isOverlay ? CKC_LCL : CKC_OVERLAY_LCL;
			case CENTER: return !isOverlay ? CKC_CENTER : CKC_OVERLAY_CENTER;
			default: return null;
		}
	}
	/**
	 * Returns the calculated control limit key for {@code posType}, the overlay one if {@code isOverlay} is set,
	 * or null for any other {@code posType}.
	 */
	public static LineType getCalcCLKeyFor(PosType posType, boolean isOverlay) {
		switch(posType) {
			case UPPER:  return !isOverlay ? CALC_UCL : CALC_OVERLAY_UCL;
			case LOWER:  return !isOverlay ? CALC_LCL : CALC_OVERLAY_LCL;
			case CENTER: return !isOverlay ? CALC_CENTER : CALC_OVERLAY_CENTER;
			default: return null;
		}
	}

	/**
	 * There is no overlay variant. CENTER maps to TARGET, not to a center line.
	 */
	public static LineType getSpecKeyFor(PosType posType) {
		switch(posType) {
			case UPPER:  return USL;
			case LOWER:  return LSL;
			case CENTER: return TARGET;
			default: return null;
		}
	}

	/**
	 * Only upper and lower bounds exist, so CENTER returns null.
	 */
	public static LineType getRawExtSpecKeyFor(PosType posType) {
		switch(posType) {
			case UPPER: return RAW_EXT_USL;
			case LOWER: return RAW_EXT_LSL;
			default: return null;
		}
	}

	/**
	 * Only upper and lower bounds exist, so CENTER returns null.
	 */
	public static LineType getMeanExtSpecKeyFor(PosType posType) {
		switch(posType) {
			case UPPER: return MEAN_EXT_USL;
			case LOWER: return MEAN_EXT_LSL;
			default: return null;
		}
	}
	/**
	 * @return the appropriate zone key for a certain zone type
	 */
	public static LineType getZoneKeyFor(ZoneType zoneType) {
		// A null zoneType throws NullPointerException.
		switch(zoneType) {
			case A_UPPER: return ZONE_A_UPPER;
			case A_LOWER: return ZONE_A_LOWER;
			case C_UPPER: return ZONE_C_UPPER;
			case C_LOWER: return ZONE_C_LOWER;
			default: return null;
		}
	}
	/**
	 * @return the appropriate CKC zone key for a certain zone type
	 */
	public static LineType getCkcZoneKeyFor(ZoneType zoneType) {
		switch(zoneType) {
			case A_UPPER: return CKC_ZONE_A_UPPER;
			case A_LOWER: return CKC_ZONE_A_LOWER;
			case C_UPPER: return CKC_ZONE_C_UPPER;
			case C_LOWER: return CKC_ZONE_C_LOWER;
			default: return null;
		}
	}
	/** Returns either {@link #UAL} or {@link #LAL}, depending on the {@code posType} */
	public static LineType getAlarmKeyFor(PosType posType) {
		// There is no center alarm line, so CENTER returns null.
		switch(posType) {
			case UPPER: return UAL;
			case LOWER: return LAL;
			default: return null;
		}
	}
	/** Returns either {@link #CALC_UAL} or {@link #CALC_LAL}, depending on the {@code posType} */
	public static LineType getCalcAlarmKeyFor(PosType posType) {
		switch(posType) {
			case UPPER: return CALC_UAL;
			case LOWER: return CALC_LAL;
			default: return null;
		}
	}
	/** Returns either {@link #CKC_UAL} or {@link #CKC_LAL}, depending on the {@code posType} */
	public static LineType getCkcAlarmKeyFor(PosType posType) {
		switch(posType) {
			case UPPER: return CKC_UAL;
			case LOWER: return CKC_LAL;
			default: return null;
		}
	}

	/**
	 * This is the localized text fixed at class initialization.
	 */
	public String getDescription() { return description; }
	/**
	 * This returns the constructor's grouping value, not Enum.ordinal(), which is the declaration
	 * position.
	 */
	public int getOrdinal() { return ordinal; }
}
