package com.talriro.space.api;

import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.nr.NrException;

/**
 * This class represents an easy to use data container for control limits.
 * 
 * A user is able to modify/get/check all control limits being used by the model.
 * 
 * Note: this class is a facade class.
 *
 */
public final class ControlLimitsConfig extends SampleLimits{

	/** limit offset */
	public static final int OFFSET_MEAN_UCL	= 1;
	/** limit offset */	
	public static final int OFFSET_MEAN_LCL	= 2;
	/** limit offset */	
	public static final int OFFSET_EWMA_UCL	= 3;
	/** limit offset */	
	public static final int OFFSET_EWMA_LCL	= 4;
	/** limit offset */	
	public static final int OFFSET_MA_UCL	= 5;
	/** limit offset */	
	public static final int OFFSET_MA_LCL = 6;

	// for ma limit set
	static final int NO_MA_LIMIT_SET = -1;
	// for ms limit set
	static final int NO_MS_LIMIT_SET = -1;
	// for ewma S limit set
	static final int NO_EWMA_S_LIMIT_SET = -1;
	// for ewma R limit set
	static final int NO_EWMA_R_LIMIT_SET = -1;
	// if sigmaTot is set last
	static final int SIGMA_TOT = 100;
	// if sigma of S is set last
	static final int SIGMA_OF_S = 101;
	// if sigma of R is set last
	static final int SIGMA_OF_R = 102;

	/** Check C_CP_CU_LT_DEMAND failed */
	public static final int C_CP_CU_LT_DEMAND = 11;
	/** Check C_CP_LT_DEMAND failed */
	public static final int C_CP_LT_DEMAND = 12;
	/** Check C_CP_CL_LT_DEMAND failed */
	public static final int C_CP_CL_LT_DEMAND = 13;

	/** Check C_CPK_CU_LT_DEMAND failed */
	public static final int C_CPK_CU_LT_DEMAND = 21;
	/** Check C_CPK_LT_DEMAND failed */
	public static final int C_CPK_LT_DEMAND = 22;
	/** Check C_CPK_CL_LT_DEMAND failed */
	public static final int C_CPK_CL_LT_DEMAND = 23;

	/** Check C_MV_CL_OUT_OF_SPEC */
	public static final int C_MV_CL_OUT_OF_SPEC = 31;

	/** Check C_STABILITY_NOT_STABLE failed */
	public static final int C_STABILITY_NOT_STABLE = 41;

	/** Check C_VIOL1_VALUES_WITH_VIOLATIONS failed */
	public static final int C_VIOL1_VALUES_WITH_VIOLATIONS = 51;

	/** Check C_VIOL2_10PCT_VIOLATIONS failed */
	public static final int C_VIOL2_10PCT_VIOLATIONS = 61;
	
	/** Check C_TIGHTER_LIMITS failed */
	public static final int C_TIGHTER_LIMITS = 71;
	
	/** Check C_TIGHTER_CKC_LIMITS failed */
	public static final int C_TIGHTER_CKC_LIMITS = 81;

	// FACADE FIELDS:
	private double sigmaTot = 0;
	private double sigmaOfS = 0;
	private double sigmaOfR = 0;
	private boolean globalLimitEnabled = false;
	private CalcLimitsResult clResult = null;
	private boolean independentLimits = false;
	private int lastMALimitSet = NO_MA_LIMIT_SET;
	private int lastMSLimitSet = NO_MS_LIMIT_SET;
	private int lastEWMA_S_LimitSet = NO_EWMA_S_LIMIT_SET;
	private int lastEWMA_R_LimitSet = NO_EWMA_R_LIMIT_SET;
	
	// Fxs
	private boolean useFxs;
	private int minSampleSize;
	private int maxSampleSize;
	private int normalSampleSize;
	private static final int FXS_IDX_MV_LCL		= 0;
	private static final int FXS_IDX_MV_UCL		= 1;
	private static final int FXS_IDX_RANGE_LCL	= 2;
	private static final int FXS_IDX_RANGE_CENTER = 3;
	private static final int FXS_IDX_RANGE_UCL	= 4;
	private static final int FXS_IDX_SIGMA_LCL	= 5;
	private static final int FXS_IDX_SIGMA_CENTER  = 6;
	private static final int FXS_IDX_SIGMA_UCL	= 7;
	private static final int FXS_IDX_MV_LAL		= 8;
	private static final int FXS_IDX_MV_UAL		= 9;
	private static final int FXS_IDX_RANGE_LAL	= 10;
	private static final int FXS_IDX_RANGE_UAL	= 11;
	private static final int FXS_IDX_SIGMA_LAL	= 12;
	private static final int FXS_IDX_SIGMA_UAL	= 13;
	private static final int FXS_NUM			= 14;
	/**
	 * Fourteen empty arrays, one per FXS_IDX_* slot. An instance that never receives variable
	 * limits fails checkConfig with "not all variable limits were set".
	 */
	private static final double[][] NO_FXS_LIMITS = new double[FXS_NUM][0]; 
	/**
	 * Only the outer array is cloned, so setVariableLimits replacing a slot never touches the
	 * shared constant. The empty inner arrays stay shared, but they hold no elements.
	 */
	private double[][] fxsLimits = NO_FXS_LIMITS.clone();

	/**
	 * Create a new instance of this class.
	 */
	ControlLimitsConfig() {
		// Every slot of the inherited limits array gets a ChannelLimit. The casts in
		// isEngineeringLimit, setEngineeringLimit, getOffset and setOffset rely on this.
		for (int i = 0; i < limits.length; i++) {
			limits[i] = new ChannelLimit();
		}
	}
	
	@Override
	public double getLimitValue(int whichLimit) {
		// Only the ids mapped by getFxsIdx (0, 2 to 8, 27 to 32) are blocked, and only while
		// variable limits are on. All other ids, including the mean center 1, always read the
		// plain value.
		if (isFxsLimits() && isLimitFxs(whichLimit))
			throw new IllegalArgumentException("variable limits are switched on, please use the getVariableLimits(int) method");
		return super.getLimitValue(whichLimit);
	}

	/**
	 * Sets the value of the specified limit.
	 *
	 * NOTE: when variable limits are switched on, the variable size limits must be set via
	 * setVariableLimits(int, double[]).
	 */
	@Override
	public void setLimitValue(int whichLimit, double newValue) {
		if (isFxsLimits() && isLimitFxs(whichLimit))
			throw new IllegalArgumentException("variable limits are switched on, please use the setVariableLimits(int, double[]) method");
		
		super.setLimitValue(whichLimit, newValue);
		// remember the limit set last, so get(LimitTable) can recalculate the related limits
		switch (whichLimit) {
			// EWMA / MA
		case EWMA_UCL:
		case EWMA_LCL:
		case MA_UCL:
		case MA_LCL:
			// The centers 10 and 13 are not recorded, so setting only a center does not change
			// which limit get(LimitTable) recalculates from. EWMA and MA limits share this one
			// marker, and setSigmaTot overwrites it as well.
			lastMALimitSet = whichLimit;
			break;
		case MS_UCL:
		case MS_CENTER:
			// MS
			lastMSLimitSet = whichLimit;
			break;
		// 18 falls through to 20, and 21 to 23, so the upper and lower limit of each chart record
		// into the same marker. The centers 19 and 22 are not recorded.
		case EWMA_R_UCL:
			// set R
		case EWMA_R_LCL:
			lastEWMA_R_LimitSet = whichLimit;
			break;
		case EWMA_S_UCL:
			// set S
		case EWMA_S_LCL:
			lastEWMA_S_LimitSet = whichLimit;
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the specified limit on/off.
	 */
	@Override
	public void setLimitEnabled(int whichLimit, boolean newEnabled) {
		super.setLimitEnabled(whichLimit, newEnabled);
	}

	////////////////////// sigma_total //////////////////////
	/**
	 * Get total mean standard deviation
	 */
	public double getSigmaTot() {
		return this.sigmaTot;
	}

	/**
	 * Set total mean standard deviation
	 */
	public void setSigmaTot( double newValue ) {
		this.sigmaTot = newValue;
		this.lastMALimitSet = SIGMA_TOT;
	}


	////////////////////// global limit enabling ///////////
	/**
	 * Is global limits enabled/disabled
	 */
	public boolean isGlobalLimitsEnable() {
		return globalLimitEnabled;
	}

	/**
	 * Enables/disables global limits
	 */
	public void setGlobalLimitsEnabled(boolean newEnabled) {
		this.globalLimitEnabled = newEnabled;
	}

	void set(LimitTable lt) {
		// Must come before the setLimitValue calls below, because setLimitValue throws for the
		// variable-size ids while variable limits are on. Switching off never throws; variable
		// limits are switched back on after the raw block only if the table uses them.
		this.setFxsLimits(false); // switch variable limits off so the plain limit values can be set
		// The sample sizes must be stored before setFxsLimits(true) further down, which throws
		// when max equals min.
		minSampleSize = lt.getMinSampleSize();
		maxSampleSize = lt.getMaxSampleSize();
		normalSampleSize = lt.getNormalSampleSize();
		setIndependentLimits(lt.isIndependentLimits());
		// Table enable slot 9 holds the global enable rather than a limit.
		setGlobalLimitsEnabled(lt.isLimitEnableAt(LimitTable.LIMIT_ALL));

		// Mean
		Limit lim = lt.getMvLimit(lt.getNormalSampleSize());
		setLimitValue(MEAN_VALUE_LCL, lim.getLow());
		setLimitValue(MEAN_VALUE_UCL, lim.getHigh());
		setLimitValue(MEAN_VALUE_CENTER,  lim.getNominal());
		setOffset(MEAN_VALUE_LCL, lt.getMvLclOffset());
		setOffset(MEAN_VALUE_UCL, lt.getMvUclOffset());

		// mean alarms
		Limit meanAlarms = lt.getMvAlarm(lt.getNormalSampleSize());
		setLimitValue(MEAN_VALUE_LAL, meanAlarms.getLow());
		setLimitValue(MEAN_VALUE_UAL, meanAlarms.getHigh());
		
		// Sigma
		lim = lt.getSigmaLimit(lt.getNormalSampleSize());
		setLimitValue(SIGMA_LCL, lim.getLow());
		setLimitValue(SIGMA_UCL, lim.getHigh());
		setLimitValue(SIGMA_CENTER,  lim.getNominal());
		// sigma alarms
		Limit sigmaAlarms = lt.getSigmaAlarm(lt.getNormalSampleSize());
		setLimitValue(SIGMA_LAL, sigmaAlarms.getLow());
		setLimitValue(SIGMA_UAL, sigmaAlarms.getHigh());
		
		// Range
		lim = lt.getRangeLimit(lt.getNormalSampleSize());
		setLimitValue(RANGE_LCL, lim.getLow());
		setLimitValue(RANGE_UCL, lim.getHigh());
		setLimitValue(RANGE_CENTER,  lim.getNominal());
		// range alarms
		Limit rangeAlarms = lt.getRangeAlarm(lt.getNormalSampleSize());
		setLimitValue(RANGE_LAL, rangeAlarms.getLow());
		setLimitValue(RANGE_UAL, rangeAlarms.getHigh());

		// Raw
		lim = lt.getRawLimit();
		setLimitValue(RAW_LCL, lim.getLow());
		setLimitValue(RAW_UCL, lim.getHigh());
		setLimitValue(RAW_CENTER,  lim.getNominal());

		// Raw limit alarms
		Limit rawAlarms = lt.getRawAlarm();
		setLimitValue(RAW_LAL, rawAlarms.getLow());
		setLimitValue(RAW_UAL, rawAlarms.getHigh());
		if(lt.isUseFxs()) {
			setFxsLimits(true);
			fxsLimits = lt.getFxsLimits();
		}

		// asymptotic limits
		try {
			// Must run before the EWMA, MA and MS getters below. An NrException in this block
			// becomes an IllegalStateException. By then the mean, sigma, range and raw values are
			// already set, but the enables and engineering flags are not yet applied.
			lt.calculateAsymptoticLimits();
			// ewma
			lim = lt.getEwmaMvLimit();
			setLimitValue(EWMA_LCL, lim.getLow());
			setLimitValue(EWMA_CENTER, lim.getNominal());
			setLimitValue(EWMA_UCL, lim.getHigh());
			setOffset(EWMA_UCL, lt.getEwmaUclOffset());
			setOffset(EWMA_LCL, lt.getEwmaLclOffset());
			
			// MA
			lim = lt.getMaMvLimit();
			setLimitValue(MA_LCL, lim.getLow());
			setLimitValue(MA_CENTER, lim.getNominal());
			setLimitValue(MA_UCL, lim.getHigh());
			
			// EWMA S
			lim = lt.getEwmaSLimit();
			setLimitValue(EWMA_S_LCL, lim.getLow());
			setLimitValue(EWMA_S_CENTER, lim.getNominal());
			setLimitValue(EWMA_S_UCL, lim.getHigh());
	
			// EWMA R
			lim = lt.getEwmaRLimit();
			setLimitValue(EWMA_R_LCL, lim.getLow());
			setLimitValue(EWMA_R_CENTER, lim.getNominal());
			setLimitValue(EWMA_R_UCL, lim.getHigh());
		
			setOffset(MA_UCL, lt.getMaMvUclOffset());
			setOffset(MA_LCL, lt.getMaMvLclOffset());
	
			// MS
			lim = lt.getMsMvLimit();
			setLimitValue(MS_LCL, lim.getLow());
			setLimitValue(MS_CENTER, lim.getNominal());
			setLimitValue(MS_UCL, lim.getHigh());
	
		} catch (NrException e) {
			throw new IllegalStateException("Some asymptotic getters threw NrException, which means some limit calculations have been wrong");
		}
		
		// These setters also overwrite lastMALimitSet, lastEWMA_S_LimitSet and lastEWMA_R_LimitSet
		// with the SIGMA_* markers. A later get(LimitTable) therefore pushes the three sigma
		// values instead of recalculating from the limits set above. They must stay after the
		// setLimitValue calls. lastMSLimitSet is not touched and stays at 15 from the MS block.
		setSigmaTot(lt.getMvSigmaTot());
		setSigmaOfS(lt.getSigmaOfS());
		setSigmaOfR(lt.getSigmaOfR());
		
		// The facade ids and the table's enable slots use different numbering; for example, facade
		// 2 is enable slot 0. get(LimitTable) must use the same pairs in reverse.
		setLimitEnabled(MEAN_VALUE_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_MV_LCL));
		setLimitEnabled(MEAN_VALUE_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_MV_UCL));
		setLimitEnabled(MEAN_VALUE_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_MV_CENTER));
		setLimitEnabled(MEAN_VALUE_LAL, lt.isLimitEnableAt(LimitTable.LIMIT_MV_LAL));
		setLimitEnabled(MEAN_VALUE_UAL, lt.isLimitEnableAt(LimitTable.LIMIT_MV_UAL));
		setLimitEnabled(SIGMA_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_SIGMA_LCL));
		setLimitEnabled(SIGMA_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_SIGMA_UCL));
		setLimitEnabled(SIGMA_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_SIGMA_CENTER));
		setLimitEnabled(SIGMA_LAL, lt.isLimitEnableAt(LimitTable.LIMIT_SIGMA_LAL));
		setLimitEnabled(SIGMA_UAL, lt.isLimitEnableAt(LimitTable.LIMIT_SIGMA_UAL));
		setLimitEnabled(RANGE_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_RANGE_LCL));
		setLimitEnabled(RANGE_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_RANGE_UCL));
		setLimitEnabled(RANGE_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_RANGE_CENTER));
		setLimitEnabled(RANGE_LAL, lt.isLimitEnableAt(LimitTable.LIMIT_RANGE_LAL));
		setLimitEnabled(RANGE_UAL, lt.isLimitEnableAt(LimitTable.LIMIT_RANGE_UAL));
		setLimitEnabled(RAW_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_RAW_LCL));
		setLimitEnabled(RAW_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_RAW_UCL));
		setLimitEnabled(RAW_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_RAW_CENTER));
		setLimitEnabled(RAW_LAL, lt.isLimitEnableAt(LimitTable.LIMIT_RAW_LAL));
		setLimitEnabled(RAW_UAL, lt.isLimitEnableAt(LimitTable.LIMIT_RAW_UAL));
		setLimitEnabled(MA_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_MA_MV_LCL));
		setLimitEnabled(MA_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_MA_MV_UCL));
		setLimitEnabled(MA_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_MA_MV_CENTER));
		setLimitEnabled(MS_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_MS_MV_LCL));
		setLimitEnabled(MS_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_MS_MV_UCL));
		setLimitEnabled(MS_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_MS_MV_CENTER));
		setLimitEnabled(EWMA_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_MV_LCL));
		setLimitEnabled(EWMA_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_MV_UCL));
		setLimitEnabled(EWMA_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_MV_CENTER));
		setLimitEnabled(EWMA_S_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_S_LCL));
		setLimitEnabled(EWMA_S_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_S_UCL));
		setLimitEnabled(EWMA_S_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_S_CENTER));
		setLimitEnabled(EWMA_R_LCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_R_LCL));
		setLimitEnabled(EWMA_R_UCL, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_R_UCL));
		setLimitEnabled(EWMA_R_CENTER, lt.isLimitEnableAt(LimitTable.LIMIT_EWMA_R_CENTER));

		// now set all engineering limits
		setEngineeringLimit(MEAN_VALUE_LCL, lt.isEngLimitAt(LimitTable.ENG_MV_LCL));
		setEngineeringLimit(MEAN_VALUE_UCL, lt.isEngLimitAt(LimitTable.ENG_MV_UCL));
		setEngineeringLimit(MEAN_VALUE_CENTER, lt.isEngLimitAt(LimitTable.ENG_MV_CENTER));
		setEngineeringLimit(MEAN_VALUE_LAL, lt.isEngLimitAt(LimitTable.ENG_MV_LAL));
		setEngineeringLimit(MEAN_VALUE_UAL, lt.isEngLimitAt(LimitTable.ENG_MV_UAL));
		setEngineeringLimit(SIGMA_LCL, lt.isEngLimitAt(LimitTable.ENG_SIGMA_LCL));
		setEngineeringLimit(SIGMA_UCL, lt.isEngLimitAt(LimitTable.ENG_SIGMA_UCL));
		setEngineeringLimit(SIGMA_CENTER, lt.isEngLimitAt(LimitTable.ENG_SIGMA_CENTER));
		setEngineeringLimit(SIGMA_LAL, lt.isEngLimitAt(LimitTable.ENG_SIGMA_LAL));
		setEngineeringLimit(SIGMA_UAL, lt.isEngLimitAt(LimitTable.ENG_SIGMA_UAL));
		setEngineeringLimit(RANGE_LCL, lt.isEngLimitAt(LimitTable.ENG_RANGE_LCL));
		setEngineeringLimit(RANGE_UCL, lt.isEngLimitAt(LimitTable.ENG_RANGE_UCL));
		setEngineeringLimit(RANGE_CENTER, lt.isEngLimitAt(LimitTable.ENG_RANGE_CENTER));
		setEngineeringLimit(RANGE_LAL, lt.isEngLimitAt(LimitTable.ENG_RANGE_LAL));
		setEngineeringLimit(RANGE_UAL, lt.isEngLimitAt(LimitTable.ENG_RANGE_UAL));
		setEngineeringLimit(RAW_LCL, lt.isEngLimitAt(LimitTable.ENG_RAW_LCL));
		setEngineeringLimit(RAW_UCL, lt.isEngLimitAt(LimitTable.ENG_RAW_UCL));
		setEngineeringLimit(RAW_CENTER, lt.isEngLimitAt(LimitTable.ENG_RAW_CENTER));
		setEngineeringLimit(RAW_LAL, lt.isEngLimitAt(LimitTable.ENG_RAW_LAL));
		setEngineeringLimit(RAW_UAL, lt.isEngLimitAt(LimitTable.ENG_RAW_UAL));
		setEngineeringLimit(EWMA_LCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_MV_LCL));
		setEngineeringLimit(EWMA_UCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_MV_UCL));
		setEngineeringLimit(EWMA_CENTER, lt.isEngLimitAt(LimitTable.ENG_EWMA_MV_CENTER));
		setEngineeringLimit(EWMA_S_LCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_S_LCL));
		setEngineeringLimit(EWMA_S_UCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_S_UCL));
		setEngineeringLimit(EWMA_S_CENTER, lt.isEngLimitAt(LimitTable.ENG_EWMA_S_CENTER));
		setEngineeringLimit(EWMA_R_LCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_R_LCL));
		setEngineeringLimit(EWMA_R_UCL, lt.isEngLimitAt(LimitTable.ENG_EWMA_R_UCL));
		setEngineeringLimit(EWMA_R_CENTER, lt.isEngLimitAt(LimitTable.ENG_EWMA_R_CENTER));
		setEngineeringLimit(MA_LCL, lt.isEngLimitAt(LimitTable.ENG_MA_MV_LCL));
		setEngineeringLimit(MA_UCL, lt.isEngLimitAt(LimitTable.ENG_MA_MV_UCL));
		setEngineeringLimit(MA_CENTER, lt.isEngLimitAt(LimitTable.ENG_MA_MV_CENTER));
		setEngineeringLimit(MS_LCL, lt.isEngLimitAt(LimitTable.ENG_MS_MV_LCL));
		setEngineeringLimit(MS_UCL, lt.isEngLimitAt(LimitTable.ENG_MS_MV_UCL));
		setEngineeringLimit(MS_CENTER, lt.isEngLimitAt(LimitTable.ENG_MS_MV_CENTER));
	}

	void get(LimitTable lt) {
		// Enable slot 5 carries the independent-limits flag and slot 9, written at the end,
		// carries the global enable; neither is a facade limit id.
		lt.setLimitEnableAt(LimitTable.LIMIT_FIXED_LIMITS, isIndependentLimits());
		lt.setUseFxs(isFxsLimits());
		
		lt.setMinSampleSize(minSampleSize);
		lt.setMaxSampleSize(maxSampleSize);
		lt.setNormalSampleSize(normalSampleSize);
		// getFxsLimits yields the whole per-sample-size array when variable limits are on, and a
		// one-element array holding the plain value when they are off. The mean center (1) has no
		// variable form and is always passed as a plain value.
		lt.setMvLimit(getFxsLimits(MEAN_VALUE_LCL), getLimitValue(MEAN_VALUE_CENTER), getFxsLimits(MEAN_VALUE_UCL));
		lt.setMvLclOffset(getOffset(MEAN_VALUE_LCL));
		lt.setMvUclOffset(getOffset(MEAN_VALUE_UCL));
		lt.setMvAlarm(getFxsLimits(MEAN_VALUE_LAL), getFxsLimits(MEAN_VALUE_UAL));
		
		lt.setSigmaLimit(getFxsLimits(SIGMA_LCL), getFxsLimits(SIGMA_CENTER), getFxsLimits(SIGMA_UCL));
		lt.setSigmaAlarm(getFxsLimits(SIGMA_LAL), getFxsLimits(SIGMA_UAL));
		
		lt.setRangeLimit(getFxsLimits(RANGE_LCL), getFxsLimits(RANGE_CENTER), getFxsLimits(RANGE_UCL));
		lt.setRangeAlarm(getFxsLimits(RANGE_LAL), getFxsLimits(RANGE_UAL));
		
		lt.setRawLimit(getLimitValue(RAW_LCL), getLimitValue(RAW_CENTER), getLimitValue(RAW_UCL));
		lt.setRawAlarm(getLimitValue(RAW_LAL), getLimitValue(RAW_UAL));

		lt.setEwmaMvLimit(getLimitValue(EWMA_LCL), getLimitValue(EWMA_CENTER), getLimitValue(EWMA_UCL));
		lt.setEwmaLclOffset(getOffset(EWMA_LCL));
		lt.setEwmaUclOffset(getOffset(EWMA_UCL));
	
		lt.setMaMvLimit(getLimitValue(MA_LCL), getLimitValue(MA_CENTER), getLimitValue(MA_UCL));
		lt.setMaMvLclOffset(getOffset(MA_LCL));
		lt.setMaMvUclOffset(getOffset(MA_UCL));
		lt.setEwmaSLimit(getLimitValue(EWMA_S_LCL), getLimitValue(EWMA_S_CENTER), getLimitValue(EWMA_S_UCL));
		lt.setEwmaRLimit(getLimitValue(EWMA_R_LCL), getLimitValue(EWMA_R_CENTER), getLimitValue(EWMA_R_UCL));
		lt.setMsMvLimit(getLimitValue(MS_LCL), getLimitValue(MS_CENTER), getLimitValue(MS_UCL));
	
		// set fields above and now recalculate the related limits from the one set last:
		try {
			// After all plain values are written above, only the limit recorded last in each group
			// drives a recalculation in the table. A marker of -1 (nothing set) falls to default
			// and changes nothing. The markers are not reset here, so a repeated get()
			// recalculates from the same limit again.
			switch (lastMALimitSet) {
			case EWMA_UCL:
				final double emwaUp = getLimitValue(EWMA_UCL);
				lt.valueChanged(LimitTable.VAL_EWMA_MV_UCL, emwaUp);
				break;
			case EWMA_LCL:
				final double emwaLow = getLimitValue(EWMA_LCL);
				lt.valueChanged(LimitTable.VAL_EWMA_MV_LCL, emwaLow);
				break;
			case MA_UCL:
				final double maUp = getLimitValue(MA_UCL);
				lt.valueChanged(LimitTable.VAL_MA_MV_UCL, maUp);
				break;
			case MA_LCL:
				final double maLow = getLimitValue(MA_LCL);
				lt.valueChanged(LimitTable.VAL_MA_MV_LCL, maLow);
				break;
			case SIGMA_TOT:
				lt.setMvSigmaTot(getSigmaTot());
				break;
			default:
				break;
			}
	
			// MA sigma
			switch (lastMSLimitSet) {
			case MS_UCL:
				final double msUp = getLimitValue(MS_UCL);
				lt.valueChanged(LimitTable.VAL_MS_MV_UCL, msUp);
				break;
			case MS_CENTER:
				final double msCenter = getLimitValue(MS_CENTER);
				lt.valueChanged(LimitTable.VAL_MS_MV_CENTER, msCenter);
				break;
			default:
				break;
			}
		} catch (final NrException e) {
			throw new IllegalStateException("<sigmaTot> cannot be identified!");
		}
	
		// EWMA S
		try {
			switch (lastEWMA_S_LimitSet) {
			// EWMA
			case EWMA_S_UCL:
				final double emwaUp = getLimitValue(EWMA_S_UCL);
				lt.valueChanged(LimitTable.VAL_EWMA_S_UCL, emwaUp);
				break;
			case EWMA_S_LCL:
				final double emwaLow = getLimitValue(EWMA_S_LCL);
				lt.valueChanged(LimitTable.VAL_EWMA_S_LCL, emwaLow);
				break;
			case SIGMA_OF_S:
				lt.setSigmaOfS(getSigmaOfS());
				break;
			default:
				break;
			}
		} catch (final NrException e) {
			throw new IllegalStateException("<sigmaOfS> cannot be identified!");
		}
	
		// EWMA R
		try {
			switch (lastEWMA_R_LimitSet) {
			case EWMA_R_UCL:
				final double emwaUp = getLimitValue(EWMA_R_UCL);
				lt.valueChanged(LimitTable.VAL_EWMA_R_UCL, emwaUp);
				break;
			case EWMA_R_LCL:
				final double emwaLow = getLimitValue(EWMA_R_LCL);
				lt.valueChanged(LimitTable.VAL_EWMA_R_LCL, emwaLow);
				break;
			case SIGMA_OF_R:
				lt.setSigmaOfR(getSigmaOfR());
				break;
			default:
				break;
			}
		} catch (final NrException e) {
			throw new IllegalStateException("<sigmaOfR> cannot be identified!");
		}
	
		lt.setLimitEnableAt(LimitTable.LIMIT_MV_LCL, isLimitEnabled(MEAN_VALUE_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MV_CENTER, isLimitEnabled(MEAN_VALUE_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_MV_UCL, isLimitEnabled(MEAN_VALUE_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MV_LAL, isLimitEnabled(MEAN_VALUE_LAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MV_UAL, isLimitEnabled(MEAN_VALUE_UAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_SIGMA_LCL, isLimitEnabled(SIGMA_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_SIGMA_CENTER, isLimitEnabled(SIGMA_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_SIGMA_UCL, isLimitEnabled(SIGMA_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_SIGMA_LAL, isLimitEnabled(SIGMA_LAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_SIGMA_UAL, isLimitEnabled(SIGMA_UAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RANGE_LCL, isLimitEnabled(RANGE_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RANGE_CENTER, isLimitEnabled(RANGE_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_RANGE_UCL, isLimitEnabled(RANGE_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RANGE_LAL, isLimitEnabled(RANGE_LAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RANGE_UAL, isLimitEnabled(RANGE_UAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RAW_LCL, isLimitEnabled(RAW_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RAW_CENTER, isLimitEnabled(RAW_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_RAW_UCL, isLimitEnabled(RAW_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RAW_LAL, isLimitEnabled(RAW_LAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_RAW_UAL, isLimitEnabled(RAW_UAL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_MV_LCL, isLimitEnabled(EWMA_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_MV_CENTER, isLimitEnabled(EWMA_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_MV_UCL, isLimitEnabled(EWMA_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_S_LCL, isLimitEnabled(EWMA_S_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_S_CENTER, isLimitEnabled(EWMA_S_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_S_UCL, isLimitEnabled(EWMA_S_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_R_LCL, isLimitEnabled(EWMA_R_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_R_CENTER, isLimitEnabled(EWMA_R_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_EWMA_R_UCL, isLimitEnabled(EWMA_R_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MA_MV_LCL, isLimitEnabled(MA_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MA_MV_CENTER, isLimitEnabled(MA_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_MA_MV_UCL, isLimitEnabled(MA_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MS_MV_LCL, isLimitEnabled(MS_LCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_MS_MV_CENTER, isLimitEnabled(MS_CENTER));
		lt.setLimitEnableAt(LimitTable.LIMIT_MS_MV_UCL, isLimitEnabled(MS_UCL));
		lt.setLimitEnableAt(LimitTable.LIMIT_ALL, isGlobalLimitsEnable());
	
		// and also set engineering limits
		lt.setEngLimitAt(LimitTable.ENG_MV_LCL, isEngineeringLimit(MEAN_VALUE_LCL));
		lt.setEngLimitAt(LimitTable.ENG_MV_CENTER, isEngineeringLimit(MEAN_VALUE_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_MV_UCL, isEngineeringLimit(MEAN_VALUE_UCL));
		lt.setEngLimitAt(LimitTable.ENG_MV_LAL, isEngineeringLimit(MEAN_VALUE_LAL));
		lt.setEngLimitAt(LimitTable.ENG_MV_UAL, isEngineeringLimit(MEAN_VALUE_UAL));
		lt.setEngLimitAt(LimitTable.ENG_SIGMA_LCL, isEngineeringLimit(SIGMA_LCL));
		lt.setEngLimitAt(LimitTable.ENG_SIGMA_CENTER, isEngineeringLimit(SIGMA_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_SIGMA_UCL, isEngineeringLimit(SIGMA_UCL));
		lt.setEngLimitAt(LimitTable.ENG_SIGMA_LAL, isEngineeringLimit(SIGMA_LAL));
		lt.setEngLimitAt(LimitTable.ENG_SIGMA_UAL, isEngineeringLimit(SIGMA_UAL));
		lt.setEngLimitAt(LimitTable.ENG_RANGE_LCL, isEngineeringLimit(RANGE_LCL));
		lt.setEngLimitAt(LimitTable.ENG_RANGE_CENTER, isEngineeringLimit(RANGE_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_RANGE_UCL, isEngineeringLimit(RANGE_UCL));
		lt.setEngLimitAt(LimitTable.ENG_RANGE_LAL, isEngineeringLimit(RANGE_LAL));
		lt.setEngLimitAt(LimitTable.ENG_RANGE_UAL, isEngineeringLimit(RANGE_UAL));
		lt.setEngLimitAt(LimitTable.ENG_RAW_LCL, isEngineeringLimit(RAW_LCL));
		lt.setEngLimitAt(LimitTable.ENG_RAW_CENTER, isEngineeringLimit(RAW_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_RAW_UCL, isEngineeringLimit(RAW_UCL));
		lt.setEngLimitAt(LimitTable.ENG_RAW_LAL, isEngineeringLimit(RAW_LAL));
		lt.setEngLimitAt(LimitTable.ENG_RAW_UAL, isEngineeringLimit(RAW_UAL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_MV_LCL, isEngineeringLimit(EWMA_LCL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_MV_CENTER, isEngineeringLimit(EWMA_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_MV_UCL, isEngineeringLimit(EWMA_UCL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_S_LCL, isEngineeringLimit(EWMA_S_LCL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_S_CENTER, isEngineeringLimit(EWMA_S_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_S_UCL, isEngineeringLimit(EWMA_S_UCL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_R_LCL, isEngineeringLimit(EWMA_R_LCL));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_R_CENTER, isEngineeringLimit(EWMA_R_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_EWMA_R_UCL, isEngineeringLimit(EWMA_R_UCL));
		lt.setEngLimitAt(LimitTable.ENG_MA_MV_LCL, isEngineeringLimit(MA_LCL));
		lt.setEngLimitAt(LimitTable.ENG_MA_MV_CENTER, isEngineeringLimit(MA_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_MA_MV_UCL, isEngineeringLimit(MA_UCL));
		lt.setEngLimitAt(LimitTable.ENG_MS_MV_LCL, isEngineeringLimit(MS_LCL));
		lt.setEngLimitAt(LimitTable.ENG_MS_MV_CENTER, isEngineeringLimit(MS_CENTER));
		lt.setEngLimitAt(LimitTable.ENG_MS_MV_UCL, isEngineeringLimit(MS_UCL));
	}

	/**
	 * Returns the external spec, built from the spec limit values and enables.
	 */
	ExternalSpec getExternalSpec() {
		return new ExternalSpec(getLimitValue(EXT_SPEC_LOWER), getLimitValue(EXT_SPEC_UPPER), isLimitEnabled(EXT_SPEC_LOWER), isLimitEnabled(EXT_SPEC_UPPER));
	}

	/**
	 *  Checks if variable control limits are switched on or off
	 */
	public boolean isFxsLimits() {
		return useFxs;
	}

	/**
	 * Switches variable control limits on or off.
	 */
	public void setFxsLimits(boolean fxsLimits) {
		// Only enabling is checked; switching off always succeeds. Both size fields start at 0, so
		// a fresh instance cannot enable variable limits until the sizes differ. For example, min
		// 5 and max 5 throws, while min 3 and max 7 is accepted.
		if (maxSampleSize == minSampleSize && fxsLimits)
			throw new IllegalArgumentException("max sample size = min sample size => cannot enable variable limits");
		useFxs = fxsLimits;
	}
	
	/**
	 * Returns an array index
	 * @param whichLimit limit identifier
	 * @return array index or negative value if this is not a variable size limit
	 */
	private static int getFxsIdx(int whichLimit){
		switch (whichLimit) {
		case MEAN_VALUE_UCL:		return FXS_IDX_MV_UCL;
		case MEAN_VALUE_LCL:		return FXS_IDX_MV_LCL;
		case SIGMA_UCL:		return FXS_IDX_SIGMA_UCL;
		case SIGMA_CENTER:		return FXS_IDX_SIGMA_CENTER;
		case SIGMA_LCL:		return FXS_IDX_SIGMA_LCL;
		case RANGE_UCL:		return FXS_IDX_RANGE_UCL;
		case RANGE_CENTER:		return FXS_IDX_RANGE_CENTER;
		case RANGE_LCL:		return FXS_IDX_RANGE_LCL;
		case MEAN_VALUE_UAL:	return FXS_IDX_MV_UAL;
		case MEAN_VALUE_LAL:	return FXS_IDX_MV_LAL;
		case SIGMA_UAL:	return FXS_IDX_SIGMA_UAL;
		case SIGMA_LAL:	return FXS_IDX_SIGMA_LAL;
		case RANGE_UAL:	return FXS_IDX_RANGE_UAL;
		case RANGE_LAL:	return FXS_IDX_RANGE_LAL;
		default:	return -1;
		}
	}
	
	/**
	 * Check if a limit is flagged as variable size limit
	 * @param whichLimit
	 * @return boolean
	 */
	private static boolean isLimitFxs(int whichLimit) {
		return getFxsIdx(whichLimit) >= 0;
	}

	/**
	 * Get variable control limits for a specific control limit
	 * @param whichLimit limit identifier
	 * @return limit array
	 */
	public double[] getVariableLimits(int whichLimit){
		final int fxsIdx = getFxsIdx(whichLimit);
		if (fxsIdx < 0)
			throw new IllegalArgumentException("Not a variable size limit");

		// Returns a copy, so changing the returned array does not alter the stored limits.
		return fxsLimits[fxsIdx].clone();
	}
	
	/**
	 * Get variable Control Limits.
	 * If variable limits are switched off then the manual limit is returned as a one-element array.
	 * @param whichLimit identifier
	 * @return limit array
	 */
	private double[] getFxsLimits(int whichLimit) {		
		final int fxsIdx = getFxsIdx(whichLimit);
		if (fxsIdx < 0)
			throw new IllegalArgumentException("Not a variable size limit");
		
		if(useFxs)
			return fxsLimits[fxsIdx];
		// Reached only with variable limits off, so the overridden getLimitValue does not throw
		// here.
		return new double[]{getLimitValue(whichLimit)};
	}
	
	/**
	 * Sets the min, max and normal sample sizes used for variable limits.
	 */
	void setFxsSampleSizes(int min, int max, int normal){
		// No consistency check here. setFxsLimits rejects min equal to max, and checkConfig
		// enforces the ordering and equality with the stat setup.
		minSampleSize = min;
		maxSampleSize = max;
		normalSampleSize = normal;
	}

	/**
	 * Set the variable Control Limits of a specific control limit.
	 * 
	 * @param whichLimit
	 *            limit identifier
	 * @param limitValues
	 *            the limit values, must not be empty
	 */
	public void setVariableLimits(int whichLimit, double[] limitValues) {
		final int fxsIdx = getFxsIdx(whichLimit);
		if (fxsIdx < 0)
			throw new IllegalArgumentException("Not a variable size limit");
		
		if(limitValues.length == 0)
			throw new IllegalArgumentException("empty array as variable limits is not allowed");
		// Stored as a copy, so later edits of the caller's array have no effect. A null array
		// fails with a NullPointerException at the length check above. Lengths are not checked
		// here; checkConfig requires max - min + 1 entries.
		fxsLimits[fxsIdx] = limitValues.clone();
	}

	/**
	 * Sets the Calclimits Result.
	 * 
	 * @param result
	 */
	void setCalclimitsResult(CalcLimitsResult result) {
		// Because null is rejected here, a null clResult can only mean that no result was set yet.
		if (result == null)
			throw new IllegalArgumentException("result cannot be null");
		clResult = result;
	}

	/**
	 * checks if the requested check failed
	 * 
	 * @param checkIndex
	 *            use ControlLimitsConfig.C_***
	 * @return true <=> given check failed
	 */
	public boolean isCheckFailed(int checkIndex) {
		// Requires setCalclimitsResult first; until then this method and isShouldBeRejected throw
		// IllegalStateException. The answer is whatever clResult.isCheckRequired reports for the
		// index.
		if (clResult == null)
			throw new IllegalStateException("The control limits are not (yet) calculated");
		return clResult.isCheckRequired(checkIndex);
	}

	/**
	 * Returns if the control limits should be rejected.
	 * 
	 * @return <code>true</code> if the control limits should be rejected.
	 *         Otherwise <code>false</code> is returned.
	 */
	public boolean isShouldBeRejected() {
		if (clResult == null)
			throw new IllegalStateException("The control limits are not (yet) calculated");
		return clResult.qcc_reject;
	}

	/**
	 * Checks if the limits are independent or not.
	 * 
	 * @return <code>true</code> if the limits are independent. Otherwise
	 *         <code>false</code> is returned.
	 */
	public boolean isIndependentLimits() {
		return independentLimits;
	}

	/**
	 * Sets an indicator if the limits are independent.
	 * 
	 * @param newIndependentLimits
	 *            <code>true</code> if the limits are independent.
	 */
	public void setIndependentLimits(boolean newIndependentLimits) {
		independentLimits = newIndependentLimits;
	}

	/**
	 * Checks if this control limit is an engineering limit.
	 * 
	 * @param whichLimit
	 *            the limit type
	 * @return <code>true</code> if the limit is an engineering limit.
	 *         Otherwise <code>false</code> is returned.
	 */
	public boolean isEngineeringLimit(int whichLimit) {
		check(whichLimit);
		return ((ChannelLimit) limits[whichLimit]).isEngineering();
	}

	/**
	 * Set an engineering flag to this control limit.
	 * 
	 * @param whichLimit
	 *            the limit type
	 * @param newEngineeringLimit
	 *            If <code>true</code> the limit is an engineering limit.
	 */
	public void setEngineeringLimit(int whichLimit, boolean newEngineeringLimit) {
		check(whichLimit);
		((ChannelLimit) limits[whichLimit]).setEngineering(newEngineeringLimit);
	}

	////////////////////// sigma_of_s //////////////////////

	/**
	 * Get sigma of S
	 */
	public double getSigmaOfS() {
		return sigmaOfS;
	}

	/**
	 * Set sigma of S
	 */
	public void setSigmaOfS(double sigmaOfS) {
		this.sigmaOfS = sigmaOfS;
		this.lastEWMA_S_LimitSet = SIGMA_OF_S;
	}

	////////////////////// sigma_of_r //////////////////////

	/**
	 * Get sigma of R
	 */
	public double getSigmaOfR() {
		return sigmaOfR;
	}

	/**
	 * Set sigma of R
	 */
	public void setSigmaOfR(double sigmaOfR) {
		this.sigmaOfR = sigmaOfR;
		this.lastEWMA_R_LimitSet = SIGMA_OF_R;
	}

////////////////////// offset //////////////////////

	/**
	 * Returns the offset of the specified limit.
	 */
	public double getOffset(int whichLimit) {
		// Only ids 0, 2, 9, 11, 12 and 14 carry offsets; set(LimitTable) fills exactly these, and
		// any other id throws.
		switch(whichLimit) {
			case MEAN_VALUE_UCL:
			case MEAN_VALUE_LCL:
			case EWMA_UCL:
			case EWMA_LCL:
			case MA_UCL:
			case MA_LCL:
				break;
			default:
				throw new IllegalArgumentException("Invalid limit type: " + whichLimit);
		}
		return ((ChannelLimit) limits[whichLimit]).getOffset();
	}

	/**
	 * Sets the offset of this limit.
	 */
	public void setOffset(int whichLimit, double offsetValue) {
		switch(whichLimit) {
			case MEAN_VALUE_UCL:
			case MEAN_VALUE_LCL:
			case EWMA_UCL:
			case EWMA_LCL:
			case MA_UCL:
			case MA_LCL:
				break;
			default:
				throw new IllegalArgumentException("Invalid limit type: " + whichLimit);
		}
		((ChannelLimit) limits[whichLimit]).setOffset(offsetValue);
	}

	/**
	 * Checks if configuration stored in this instance is consistent.
	 * @param ckcLimits the limits to use for ranges/offset checking
	 * @param statSetup the stat setup
	 * @param isNPChart type of the chart
	 * @throws InvalidConfigException
	 */
	void checkConfig(LimitTable ckcLimits, DataSpaceStatSetup statSetup, boolean isNPChart)
			throws InvalidConfigException {
		// The sample size and variable limit checks run only with variable limits on; the
		// external spec and the table validation always run.
		if (isFxsLimits()) {
		if (maxSampleSize != statSetup.getMaxSampleSize())
			throw new InvalidConfigException("max sample size from ControlLimitConfig must be equal to the max sample size in statistical setup");
		if (minSampleSize != statSetup.getMinSampleSize())
			throw new InvalidConfigException("min sample size from ControlLimitConfig must be equal to the min sample size in statistical setup");
		if (normalSampleSize != statSetup.getNormSampleSize())
			throw new InvalidConfigException("normal sample size from ControlLimitConfig must be equal to the normal sample size in statistical setup");
		// Together with the three equality checks above, these require min <= normal <= max.
		if (minSampleSize > normalSampleSize)
			throw new InvalidConfigException("min sample size > normal sample size");
		if (maxSampleSize < normalSampleSize)
			throw new InvalidConfigException("max sample size < normal sample size");
		
		if (maxSampleSize == minSampleSize)
			throw new InvalidConfigException("variable sample size is not possible because max sample size = min sample size = " + maxSampleSize);
		
		// check variable control limits
		final int numFxs = maxSampleSize - minSampleSize + 1;
		for (int i = 0; i < FXS_NUM; i++) {
			if (fxsLimits[i] == null || fxsLimits[i].length == 0)
				throw new InvalidConfigException("not all variable limits were set");
			
			if (fxsLimits[i].length != numFxs){
				StringBuilder sb = new StringBuilder();
				sb.append("All variable limits must be of length max_sample_size (");
				sb.append(maxSampleSize);
				sb.append(") - min_sample_size (");
				sb.append(minSampleSize);
				sb.append(") + 1 =");
				sb.append(numFxs);
				throw new InvalidConfigException(sb.toString());
			}
		}
		}

		// first, check the external spec:
		final ExternalSpec extSpec = getExternalSpec();
		if (extSpec != null) {
			if (extSpec.isLslEnabled() && extSpec.isUslEnabled()) {
				final double usl = extSpec.getUsl();
				final double lsl = extSpec.getLsl();
				// The two spec limits are compared only when both are enabled; equal values are
				// accepted.
				if (usl < lsl)
					throw new InvalidConfigException("LSL(ext) > USL(ext)");
			}
		}

		// validate all other limits on a copy of the given limit table
		LimitTable lt = ckcLimits.clone();
		this.get(lt);
		String validatedMsg = lt.getValidatedMsg(null, isNPChart);
		if (validatedMsg != null)
			throw new InvalidConfigException(validatedMsg);
	}

	@Override
	protected ControlLimitsConfig clone() {
		// The outer array and each inner fxs array are copied, so editing the clone's variable
		// limits does not reach the original.
		ControlLimitsConfig c = (ControlLimitsConfig) super.clone();
		double[][] fxs = fxsLimits.clone();
		for (int i = 0; i < fxs.length; i++)
			fxs[i] = fxsLimits[i].clone();
		c.fxsLimits = fxs;
		return c;
	}

////////////////////// INNER CLASSES //////////////////// 

	/**
	 * APILimit enhanced by offset/isEngineering limit
	 */
	static final class ChannelLimit extends APILimit {

		private double offset = 0.0;
		private boolean engineering = false;

		/**
		 * Create a new instance
		 */
		ChannelLimit() {
		}

		/**
		 * Create a new instance with a given limit value.
		 * 
		 * @param newValue
		 *            value to set
		 * @param isEnabled
		 *            if limit is enabled
		 * @param isEngineering
		 *            if limit is an engineering limit
		 */
		ChannelLimit(double newValue, boolean isEnabled, boolean isEngineering) {
			super(newValue, isEnabled);
			this.engineering = isEngineering;
		}

		/**
		 * Returns the offset of this limit
		 */
		double getOffset() {
			return this.offset;
		}

		/**
		 * Returns if this limit is an engineering limit.
		 */
		boolean isEngineering() {
			return this.engineering;
		}

		/**
		 * Sets the offset of this limit
		 * 
		 * @param newOffset
		 *            to set
		 */
		void setOffset(double newOffset) {
			this.offset = newOffset;
		}

		/**
		 * Sets a flag if this limit is an engineering limit.
		 * @param isEngineering <code>true</code> if the limit is an engineering limit, otherwise <code>false</code>.
		 */
		void setEngineering(boolean isEngineering) {
			this.engineering = isEngineering;
		}
	}
	
}
