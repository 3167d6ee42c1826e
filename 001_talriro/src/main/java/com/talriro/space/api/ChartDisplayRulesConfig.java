package com.talriro.space.api;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.space.data.DataChartSetup;

/**
 * Display rules of one chart type, packed as bit fields: the offline rule in bits 8-15 and the
 * online rule in bits 0-7. Equality and hash use the chart type only.
 */
public final class ChartDisplayRulesConfig implements Cloneable {
	/*
	 * For backward compatibility! The implementation uses the SPACEsdk
	 * definitions, but these constants are still supported
	 */
	@Deprecated
	public static final int CHART_TYPE_MEAN = SpaceChartType.MEAN.getId();
	@Deprecated
	public static final int CHART_TYPE_SIGMA = SpaceChartType.SIGMA.getId();
	@Deprecated
	public static final int CHART_TYPE_RANGE = SpaceChartType.RANGE.getId();
	@Deprecated
	public static final int CHART_TYPE_RAW = SpaceChartType.RAW.getId();
	@Deprecated
	public static final int CHART_TYPE_EWMA_MEAN = SpaceChartType.EWMA_MEAN.getId();
	@Deprecated
	public static final int CHART_TYPE_EWMA_S = SpaceChartType.EWMA_SIGMA.getId();
	@Deprecated
	public static final int CHART_TYPE_EWMA_R = SpaceChartType.EWMA_RANGE.getId();
	@Deprecated
	public static final int CHART_TYPE_MA = SpaceChartType.MA.getId();
	@Deprecated
	public static final int CHART_TYPE_MS = SpaceChartType.MS.getId();

	/**
	 * The chart is never displayed.
	 */
	public static final int DISPLAY_RULE_NEVER = 1024;
	/**
	 * The chart is always displayed.
	 */
	public static final int DISPLAY_RULE_ALWAYS = 257;
	/**
	 * In online mode only: The chart is displayed only if a violation occurred.
	 */
	public static final int DISPLAY_RULE_VIOLATION_ONLY = 2;
	/**
	 * The chart is displayed only if the user selects it.
	 */
	public static final int DISPLAY_RULE_ON_DEMAND = 516;

	/*
	 * Masks to isolate the bit fields holding the offline and online display rules and
	 * the MPC flag.
	 */
	static final int ONLINE_MASK = 255;
	/**
	 * Each public rule constant carries both parts: ALWAYS 257 = 0x0101, ON_DEMAND 516 = 0x0204,
	 * NEVER 1024 = 0x0400 (online byte 0), VIOLATION_ONLY 2 (offline byte 0, so it is valid online
	 * only).
	 */
	static final int OFFLINE_MASK = 65280;
	/**
	 * Shares bit 0x80 with the online byte; no valid online value uses it, since check accepts
	 * only 0, 1, 2 and 4 there.
	 */
	static final int MPC_MASK = 128;

	private int chartTypeId = 0;
	/* Display rules are stored as bit fields, see the masks above. */
	private int offlineDisplayRule = 0;
	private int onlineDisplayRule = 0;
	private boolean displayedInMPC = false;

	ChartDisplayRulesConfig(DataChartSetup theDCS) {
		// Validation comes first, so each field below gets exactly one of the branch assignments;
		// any other raw value throws before the id is read.
		check(theDCS.getOFFDisplayRule(), theDCS.getONDisplayRule());

		chartTypeId = theDCS.getId();

		// Raw offline values are bare high-byte flags and are widened to the full constants, e.g.
		// 0x0100 becomes ALWAYS (257).
		if (theDCS.getOFFDisplayRule() == 0x0100) {
			offlineDisplayRule = DISPLAY_RULE_ALWAYS;
		}
		if (theDCS.getOFFDisplayRule() == 0x0200) {
			offlineDisplayRule = DISPLAY_RULE_ON_DEMAND;
		}
		if (theDCS.getOFFDisplayRule() == 0x0400) {
			offlineDisplayRule = DISPLAY_RULE_NEVER;
		}

		if (theDCS.getONDisplayRule() == 1) {
			onlineDisplayRule = DISPLAY_RULE_ALWAYS;
		}
		if (theDCS.getONDisplayRule() == 4) {
			onlineDisplayRule = DISPLAY_RULE_ON_DEMAND;
		}
		// Raw online 0 maps to NEVER (1024), whose online byte is 0.
		if (theDCS.getONDisplayRule() == 0) {
			onlineDisplayRule = DISPLAY_RULE_NEVER;
		}
		if (theDCS.getONDisplayRule() == 2) {
			onlineDisplayRule = DISPLAY_RULE_VIOLATION_ONLY;
		}

		displayedInMPC = theDCS.isDisplayedInMPC();
	}

	private static void check(final int theOfflineDisplayRule, final int theOnlineDisplayRule) {
		if (theOfflineDisplayRule != 0x0100 &&
				theOfflineDisplayRule != 0x0400 &&
				theOfflineDisplayRule != 0x0200) {
			throw new IllegalArgumentException("theOfflineDisplayRule is "
					+ theOfflineDisplayRule + ", but it must be one of\n"
					+ "DISPLAY_RULE_ALWAYS, DISPLAY_RULE_NEVER or DISPLAY_RULE_ON_DEMAND!");
		}
		if (theOnlineDisplayRule != 0 &&
				theOnlineDisplayRule != 1 &&
				theOnlineDisplayRule != 2 &&
				theOnlineDisplayRule != 4) {
			throw new IllegalArgumentException("theOnlineDisplayRule is "
					+ theOnlineDisplayRule + ", but it must be one of\n"
					+ "DISPLAY_RULE_NEVER, DISPLAY_RULE_ALWAYS, DISPLAY_RULE_VIOLATION_ONLY or DISPLAY_RULE_ON_DEMAND!");
		}
	}

	/**
	 * Get the chart id const that identifies the chart type
	 *
	 * @return the type of the chart associated with this chart display rule config
	 * @see SpaceChartType
	 */
	@Deprecated
	public int getChartType() { return chartTypeId; }
	/**
	 * Get the chart id const that identifies the chart type
	 *
	 * @return the type of the chart associated with this chart display rule config
	 * @see SpaceChartType
	 */
	public SpaceChartType getSpaceChartType() { return SpaceChartType.valueOf(chartTypeId); }

	/**
	 * Offline display rule, currently
	 * DISPLAY_RULE_NEVER,
	 * DISPLAY_RULE_ON_DEMAND or
	 * DISPLAY_RULE_ALWAYS.
	 * @return Offline display rule, one of the DISPLAY_RULE_* constants
	 */
	public int getOfflineDisplayRule() { return offlineDisplayRule; }
	/**
	 * Set the offline display rule - of course you can set any
	 * integer here, but if it's not exactly
	 * DISPLAY_RULE_NEVER,
	 * DISPLAY_RULE_ALWAYS or
	 * DISPLAY_RULE_ON_DEMAND an IllegalArgumentException is
	 * thrown!
	 * @param newOfflineDisplayRule new offline display rule (one of the DISPLAY_RULE_* constants)
	 */
	public void setOfflineDisplayRule(int newOfflineDisplayRule) {
		// Only bits 8-15 are validated, but the full value is stored. VIOLATION_ONLY masks to 0
		// here and is rejected.
		check(newOfflineDisplayRule & OFFLINE_MASK, 0);
		offlineDisplayRule = newOfflineDisplayRule;
	}

	public int getOnlineDisplayRule() { return onlineDisplayRule; }
	/**
	 * Set the online display rule - of course you can set any
	 * integer here, but if it's not exactly one of
	 * DISPLAY_RULE_NEVER,
	 * DISPLAY_RULE_ALWAYS,
	 * DISPLAY_RULE_ON_DEMAND or
	 * DISPLAY_RULE_VIOLATION_ONLY, an IllegalArgumentException
	 * is thrown!
	 * @param newOnlineDisplayRule new online display rule (one of the DISPLAY_RULE_* constants)
	 */
	public void setOnlineDisplayRule(int newOnlineDisplayRule) {
		// NEVER is passed only to satisfy the offline check. The online byte of the argument must
		// be 0, 1, 2 or 4, e.g. ALWAYS gives 257 & 0xFF = 1.
		check(DISPLAY_RULE_NEVER, newOnlineDisplayRule & ONLINE_MASK);
		onlineDisplayRule = newOnlineDisplayRule;
	}

	/**
	 * Get the online and offline display rules combined
	 * in an integer value
	 *
	 * @return offline rule in the high byte, online rule in the low byte, plus MPC bitmask
	 */
	int getDisplayRule() {
		// The MPC bit is inverted: it is set when the chart is not shown in MPC. Example: offline
		// ALWAYS, online VIOLATION_ONLY, not in MPC gives 0x0100 | 0x02 | 0x80 = 386.
		return (offlineDisplayRule & OFFLINE_MASK) | (onlineDisplayRule & ONLINE_MASK)
				| (displayedInMPC ? 0 : MPC_MASK);
	}

	/**
	 * @return <code>true</code>, if the chart is displayed in MPC
	 */
	public boolean isDisplayedInMPC() { return displayedInMPC; }
	/**
	 * @param newDisplayInMPC <code>true</code> to display the chart in MPC
	 */
	public void setDisplayedInMPC(boolean newDisplayInMPC) { displayedInMPC = newDisplayInMPC; }

	@Override
	protected Object clone() {
		try {
			// All fields are primitives, so the shallow copy shares no state with the original.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable.
			throw new Error("Assertion failure");
		}
	}
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ChartDisplayRulesConfig)) {
			return false;
		}
		else {
			// Only the chart type is compared, so configs with differing rules are equal. hashCode
			// must stay consistent with this.
			return chartTypeId == ((ChartDisplayRulesConfig)obj).chartTypeId;
		}
	}
	@Override
	public int hashCode() { return chartTypeId; }
	@Override
	public String toString() {
		return (
			"\n" + ChartType.valueOfServerId(chartTypeId).name()
			+ "\n offlineDisplayRule = " + ChartDisplayRuleAPI.valueOf(getOfflineDisplayRule())
			+ "\n onlineDisplayRule = " + ChartDisplayRuleAPI.valueOf(getOnlineDisplayRule())
			+ "\n isInMPC = " + isDisplayedInMPC()
		);
	}
}
