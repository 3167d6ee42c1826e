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
		case 9:
		case 11:
		case 12:
		case 14:
			// The centers 10 and 13 are not recorded, so setting only a center does not change
			// which limit get(LimitTable) recalculates from. EWMA and MA limits share this one
			// marker, and setSigmaTot overwrites it as well.
			lastMALimitSet = whichLimit;
			break;
		case 15:
		case 16:
			// MS
			lastMSLimitSet = whichLimit;
			break;
		// 18 falls through to 20, and 21 to 23, so the upper and lower limit of each chart record
		// into the same marker. The centers 19 and 22 are not recorded.
		case 18:
			// set R
		case 20:
			lastEWMA_R_LimitSet = whichLimit;
			break;
		case 21:
			// set S
		case 23:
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
		setGlobalLimitsEnabled(lt.isLimitEnableAt((short) 9));

		// Mean
		Limit lim = lt.getMvLimit(lt.getNormalSampleSize());
		setLimitValue(2, lim.getLow());
		setLimitValue(0, lim.getHigh());
		setLimitValue(1,  lim.getNominal());
		setOffset(2, lt.getMvLclOffset());
		setOffset(0, lt.getMvUclOffset());

		// mean alarms
		Limit meanAlarms = lt.getMvAlarm(lt.getNormalSampleSize());
		setLimitValue(28, meanAlarms.getLow());
		setLimitValue(27, meanAlarms.getHigh());
		
		// Sigma
		lim = lt.getSigmaLimit(lt.getNormalSampleSize());
		setLimitValue(5, lim.getLow());
		setLimitValue(3, lim.getHigh());
		setLimitValue(4,  lim.getNominal());
		// sigma alarms
		Limit sigmaAlarms = lt.getSigmaAlarm(lt.getNormalSampleSize());
		setLimitValue(30, sigmaAlarms.getLow());
		setLimitValue(29, sigmaAlarms.getHigh());
		
		// Range
		lim = lt.getRangeLimit(lt.getNormalSampleSize());
		setLimitValue(8, lim.getLow());
		setLimitValue(6, lim.getHigh());
		setLimitValue(7,  lim.getNominal());
		// range alarms
		Limit rangeAlarms = lt.getRangeAlarm(lt.getNormalSampleSize());
		setLimitValue(32, rangeAlarms.getLow());
		setLimitValue(31, rangeAlarms.getHigh());

		// Raw
		lim = lt.getRawLimit();
		setLimitValue(26, lim.getLow());
		setLimitValue(24, lim.getHigh());
		setLimitValue(25,  lim.getNominal());

		// Raw limit alarms
		Limit rawAlarms = lt.getRawAlarm();
		setLimitValue(34, rawAlarms.getLow());
		setLimitValue(33, rawAlarms.getHigh());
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
			setLimitValue(11, lim.getLow());
			setLimitValue(10, lim.getNominal());
			setLimitValue(9, lim.getHigh());
			setOffset(9, lt.getEwmaUclOffset());
			setOffset(11, lt.getEwmaLclOffset());
			
			// MA
			lim = lt.getMaMvLimit();
			setLimitValue(14, lim.getLow());
			setLimitValue(13, lim.getNominal());
			setLimitValue(12, lim.getHigh());
			
			// EWMA S
			lim = lt.getEwmaSLimit();
			setLimitValue(23, lim.getLow());
			setLimitValue(22, lim.getNominal());
			setLimitValue(21, lim.getHigh());
	
			// EWMA R
			lim = lt.getEwmaRLimit();
			setLimitValue(20, lim.getLow());
			setLimitValue(19, lim.getNominal());
			setLimitValue(18, lim.getHigh());
		
			setOffset(12, lt.getMaMvUclOffset());
			setOffset(14, lt.getMaMvLclOffset());
	
			// MS
			lim = lt.getMsMvLimit();
			setLimitValue(17, lim.getLow());
			setLimitValue(16, lim.getNominal());
			setLimitValue(15, lim.getHigh());
	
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
		setLimitEnabled(2, lt.isLimitEnableAt((short) 0));
		setLimitEnabled(0, lt.isLimitEnableAt((short) 1));
		setLimitEnabled(1, lt.isLimitEnableAt((short) 6));
		setLimitEnabled(28, lt.isLimitEnableAt((short) 29));
		setLimitEnabled(27, lt.isLimitEnableAt((short) 30));
		setLimitEnabled(5, lt.isLimitEnableAt((short) 2));
		setLimitEnabled(3, lt.isLimitEnableAt((short) 4));
		setLimitEnabled(4, lt.isLimitEnableAt((short) 7));
		setLimitEnabled(30, lt.isLimitEnableAt((short) 33));
		setLimitEnabled(29, lt.isLimitEnableAt((short) 34));
		setLimitEnabled(8, lt.isLimitEnableAt((short) 28));
		setLimitEnabled(6, lt.isLimitEnableAt((short) 3));
		setLimitEnabled(7, lt.isLimitEnableAt((short) 8));
		setLimitEnabled(32, lt.isLimitEnableAt((short) 35));
		setLimitEnabled(31, lt.isLimitEnableAt((short) 36));
		setLimitEnabled(26, lt.isLimitEnableAt((short) 19));
		setLimitEnabled(24, lt.isLimitEnableAt((short) 21));
		setLimitEnabled(25, lt.isLimitEnableAt((short) 20));
		setLimitEnabled(34, lt.isLimitEnableAt((short) 31));
		setLimitEnabled(33, lt.isLimitEnableAt((short) 32));
		setLimitEnabled(14, lt.isLimitEnableAt((short) 15));
		setLimitEnabled(12, lt.isLimitEnableAt((short) 13));
		setLimitEnabled(13, lt.isLimitEnableAt((short) 14));
		setLimitEnabled(17, lt.isLimitEnableAt((short) 18));
		setLimitEnabled(15, lt.isLimitEnableAt((short) 16));
		setLimitEnabled(16, lt.isLimitEnableAt((short) 17));
		setLimitEnabled(11, lt.isLimitEnableAt((short) 12));
		setLimitEnabled(9, lt.isLimitEnableAt((short) 10));
		setLimitEnabled(10, lt.isLimitEnableAt((short) 11));
		setLimitEnabled(23, lt.isLimitEnableAt((short) 22));
		setLimitEnabled(21, lt.isLimitEnableAt((short) 24));
		setLimitEnabled(22, lt.isLimitEnableAt((short) 23));
		setLimitEnabled(20, lt.isLimitEnableAt((short) 25));
		setLimitEnabled(18, lt.isLimitEnableAt((short) 27));
		setLimitEnabled(19, lt.isLimitEnableAt((short) 26));

		// now set all engineering limits
		setEngineeringLimit(2, lt.isEngLimitAt((short) 0));
		setEngineeringLimit(0, lt.isEngLimitAt((short) 2));
		setEngineeringLimit(1, lt.isEngLimitAt((short) 1));
		setEngineeringLimit(28, lt.isEngLimitAt((short) 27));
		setEngineeringLimit(27, lt.isEngLimitAt((short) 28));
		setEngineeringLimit(5, lt.isEngLimitAt((short) 6));
		setEngineeringLimit(3, lt.isEngLimitAt((short) 8));
		setEngineeringLimit(4, lt.isEngLimitAt((short) 7));
		setEngineeringLimit(30, lt.isEngLimitAt((short) 31));
		setEngineeringLimit(29, lt.isEngLimitAt((short) 32));
		setEngineeringLimit(8, lt.isEngLimitAt((short) 9));
		setEngineeringLimit(6, lt.isEngLimitAt((short) 11));
		setEngineeringLimit(7, lt.isEngLimitAt((short) 10));
		setEngineeringLimit(32, lt.isEngLimitAt((short) 33));
		setEngineeringLimit(31, lt.isEngLimitAt((short) 34));
		setEngineeringLimit(26, lt.isEngLimitAt((short) 3));
		setEngineeringLimit(24, lt.isEngLimitAt((short) 5));
		setEngineeringLimit(25, lt.isEngLimitAt((short) 4));
		setEngineeringLimit(34, lt.isEngLimitAt((short) 29));
		setEngineeringLimit(33, lt.isEngLimitAt((short) 30));
		setEngineeringLimit(11, lt.isEngLimitAt((short) 12));
		setEngineeringLimit(9, lt.isEngLimitAt((short) 14));
		setEngineeringLimit(10, lt.isEngLimitAt((short) 13));
		setEngineeringLimit(23, lt.isEngLimitAt((short) 18));
		setEngineeringLimit(21, lt.isEngLimitAt((short) 20));
		setEngineeringLimit(22, lt.isEngLimitAt((short) 19));
		setEngineeringLimit(20, lt.isEngLimitAt((short) 21));
		setEngineeringLimit(18, lt.isEngLimitAt((short) 23));
		setEngineeringLimit(19, lt.isEngLimitAt((short) 22));
		setEngineeringLimit(14, lt.isEngLimitAt((short) 15));
		setEngineeringLimit(12, lt.isEngLimitAt((short) 17));
		setEngineeringLimit(13, lt.isEngLimitAt((short) 16));
		setEngineeringLimit(17, lt.isEngLimitAt((short) 24));
		setEngineeringLimit(15, lt.isEngLimitAt((short) 26));
		setEngineeringLimit(16, lt.isEngLimitAt((short) 25));
	}

	void get(LimitTable lt) {
		// Enable slot 5 carries the independent-limits flag and slot 9, written at the end,
		// carries the global enable; neither is a facade limit id.
		lt.setLimitEnableAt((short) 5, isIndependentLimits());
		lt.setUseFxs(isFxsLimits());
		
		lt.setMinSampleSize(minSampleSize);
		lt.setMaxSampleSize(maxSampleSize);
		lt.setNormalSampleSize(normalSampleSize);
		// getFxsLimits yields the whole per-sample-size array when variable limits are on, and a
		// one-element array holding the plain value when they are off. The mean center (1) has no
		// variable form and is always passed as a plain value.
		lt.setMvLimit(getFxsLimits(2), getLimitValue(1), getFxsLimits(0));
		lt.setMvLclOffset(getOffset(2));
		lt.setMvUclOffset(getOffset(0));
		lt.setMvAlarm(getFxsLimits(28), getFxsLimits(27));
		
		lt.setSigmaLimit(getFxsLimits(5), getFxsLimits(4), getFxsLimits(3));
		lt.setSigmaAlarm(getFxsLimits(30), getFxsLimits(29));
		
		lt.setRangeLimit(getFxsLimits(8), getFxsLimits(7), getFxsLimits(6));
		lt.setRangeAlarm(getFxsLimits(32), getFxsLimits(31));
		
		lt.setRawLimit(getLimitValue(26), getLimitValue(25), getLimitValue(24));
		lt.setRawAlarm(getLimitValue(34), getLimitValue(33));

		lt.setEwmaMvLimit(getLimitValue(11), getLimitValue(10), getLimitValue(9));
		lt.setEwmaLclOffset(getOffset(11));
		lt.setEwmaUclOffset(getOffset(9));
	
		lt.setMaMvLimit(getLimitValue(14), getLimitValue(13), getLimitValue(12));
		lt.setMaMvLclOffset(getOffset(14));
		lt.setMaMvUclOffset(getOffset(12));
		lt.setEwmaSLimit(getLimitValue(23), getLimitValue(22), getLimitValue(21));
		lt.setEwmaRLimit(getLimitValue(20), getLimitValue(19), getLimitValue(18));
		lt.setMsMvLimit(getLimitValue(17), getLimitValue(16), getLimitValue(15));
	
		// set fields above and now recalculate the related limits from the one set last:
		try {
			// After all plain values are written above, only the limit recorded last in each group
			// drives a recalculation in the table. A marker of -1 (nothing set) falls to default
			// and changes nothing. The markers are not reset here, so a repeated get()
			// recalculates from the same limit again.
			switch (lastMALimitSet) {
			case 9:
				final double emwaUp = getLimitValue(9);
				lt.valueChanged((short) 14, emwaUp);
				break;
			case 11:
				final double emwaLow = getLimitValue(11);
				lt.valueChanged((short) 12, emwaLow);
				break;
			case 12:
				final double maUp = getLimitValue(12);
				lt.valueChanged((short) 17, maUp);
				break;
			case 14:
				final double maLow = getLimitValue(14);
				lt.valueChanged((short) 15, maLow);
				break;
			case SIGMA_TOT:
				lt.setMvSigmaTot(getSigmaTot());
				break;
			default:
				break;
			}
	
			// MA sigma
			switch (lastMSLimitSet) {
			case 15:
				final double msUp = getLimitValue(15);
				lt.valueChanged((short) 26, msUp);
				break;
			case 16:
				final double msCenter = getLimitValue(16);
				lt.valueChanged((short) 25, msCenter);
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
			case 21:
				final double emwaUp = getLimitValue(21);
				lt.valueChanged((short) 20, emwaUp);
				break;
			case 23:
				final double emwaLow = getLimitValue(23);
				lt.valueChanged((short) 18, emwaLow);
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
			case 18:
				final double emwaUp = getLimitValue(18);
				lt.valueChanged((short) 23, emwaUp);
				break;
			case 20:
				final double emwaLow = getLimitValue(20);
				lt.valueChanged((short) 21, emwaLow);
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
	
		lt.setLimitEnableAt((short) 0, isLimitEnabled(2));
		lt.setLimitEnableAt((short) 6, isLimitEnabled(1));
		lt.setLimitEnableAt((short) 1, isLimitEnabled(0));
		lt.setLimitEnableAt((short) 29, isLimitEnabled(28));
		lt.setLimitEnableAt((short) 30, isLimitEnabled(27));
		lt.setLimitEnableAt((short) 2, isLimitEnabled(5));
		lt.setLimitEnableAt((short) 7, isLimitEnabled(4));
		lt.setLimitEnableAt((short) 4, isLimitEnabled(3));
		lt.setLimitEnableAt((short) 33, isLimitEnabled(30));
		lt.setLimitEnableAt((short) 34, isLimitEnabled(29));
		lt.setLimitEnableAt((short) 28, isLimitEnabled(8));
		lt.setLimitEnableAt((short) 8, isLimitEnabled(7));
		lt.setLimitEnableAt((short) 3, isLimitEnabled(6));
		lt.setLimitEnableAt((short) 35, isLimitEnabled(32));
		lt.setLimitEnableAt((short) 36, isLimitEnabled(31));
		lt.setLimitEnableAt((short) 19, isLimitEnabled(26));
		lt.setLimitEnableAt((short) 20, isLimitEnabled(25));
		lt.setLimitEnableAt((short) 21, isLimitEnabled(24));
		lt.setLimitEnableAt((short) 31, isLimitEnabled(34));
		lt.setLimitEnableAt((short) 32, isLimitEnabled(33));
		lt.setLimitEnableAt((short) 12, isLimitEnabled(11));
		lt.setLimitEnableAt((short) 11, isLimitEnabled(10));
		lt.setLimitEnableAt((short) 10, isLimitEnabled(9));
		lt.setLimitEnableAt((short) 22, isLimitEnabled(23));
		lt.setLimitEnableAt((short) 23, isLimitEnabled(22));
		lt.setLimitEnableAt((short) 24, isLimitEnabled(21));
		lt.setLimitEnableAt((short) 25, isLimitEnabled(20));
		lt.setLimitEnableAt((short) 26, isLimitEnabled(19));
		lt.setLimitEnableAt((short) 27, isLimitEnabled(18));
		lt.setLimitEnableAt((short) 15, isLimitEnabled(14));
		lt.setLimitEnableAt((short) 14, isLimitEnabled(13));
		lt.setLimitEnableAt((short) 13, isLimitEnabled(12));
		lt.setLimitEnableAt((short) 18, isLimitEnabled(17));
		lt.setLimitEnableAt((short) 17, isLimitEnabled(16));
		lt.setLimitEnableAt((short) 16, isLimitEnabled(15));
		lt.setLimitEnableAt((short) 9, isGlobalLimitsEnable());
	
		// and also set engineering limits
		lt.setEngLimitAt((short) 0, isEngineeringLimit(2));
		lt.setEngLimitAt((short) 1, isEngineeringLimit(1));
		lt.setEngLimitAt((short) 2, isEngineeringLimit(0));
		lt.setEngLimitAt((short) 27, isEngineeringLimit(28));
		lt.setEngLimitAt((short) 28, isEngineeringLimit(27));
		lt.setEngLimitAt((short) 6, isEngineeringLimit(5));
		lt.setEngLimitAt((short) 7, isEngineeringLimit(4));
		lt.setEngLimitAt((short) 8, isEngineeringLimit(3));
		lt.setEngLimitAt((short) 31, isEngineeringLimit(30));
		lt.setEngLimitAt((short) 32, isEngineeringLimit(29));
		lt.setEngLimitAt((short) 9, isEngineeringLimit(8));
		lt.setEngLimitAt((short) 10, isEngineeringLimit(7));
		lt.setEngLimitAt((short) 11, isEngineeringLimit(6));
		lt.setEngLimitAt((short) 33, isEngineeringLimit(32));
		lt.setEngLimitAt((short) 34, isEngineeringLimit(31));
		lt.setEngLimitAt((short) 3, isEngineeringLimit(26));
		lt.setEngLimitAt((short) 4, isEngineeringLimit(25));
		lt.setEngLimitAt((short) 5, isEngineeringLimit(24));
		lt.setEngLimitAt((short) 29, isEngineeringLimit(34));
		lt.setEngLimitAt((short) 30, isEngineeringLimit(33));
		lt.setEngLimitAt((short) 12, isEngineeringLimit(11));
		lt.setEngLimitAt((short) 13, isEngineeringLimit(10));
		lt.setEngLimitAt((short) 14, isEngineeringLimit(9));
		lt.setEngLimitAt((short) 18, isEngineeringLimit(23));
		lt.setEngLimitAt((short) 19, isEngineeringLimit(22));
		lt.setEngLimitAt((short) 20, isEngineeringLimit(21));
		lt.setEngLimitAt((short) 21, isEngineeringLimit(20));
		lt.setEngLimitAt((short) 22, isEngineeringLimit(19));
		lt.setEngLimitAt((short) 23, isEngineeringLimit(18));
		lt.setEngLimitAt((short) 15, isEngineeringLimit(14));
		lt.setEngLimitAt((short) 16, isEngineeringLimit(13));
		lt.setEngLimitAt((short) 17, isEngineeringLimit(12));
		lt.setEngLimitAt((short) 24, isEngineeringLimit(17));
		lt.setEngLimitAt((short) 25, isEngineeringLimit(16));
		lt.setEngLimitAt((short) 26, isEngineeringLimit(15));
	}

	/**
	 * Returns the external spec, built from the spec limit values and enables.
	 */
	ExternalSpec getExternalSpec() {
		return new ExternalSpec(getLimitValue(36), getLimitValue(35), isLimitEnabled(36), isLimitEnabled(35));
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
		case 0:		return FXS_IDX_MV_UCL;
		case 2:		return FXS_IDX_MV_LCL;
		case 3:		return FXS_IDX_SIGMA_UCL;
		case 4:		return FXS_IDX_SIGMA_CENTER;
		case 5:		return FXS_IDX_SIGMA_LCL;
		case 6:		return FXS_IDX_RANGE_UCL;
		case 7:		return FXS_IDX_RANGE_CENTER;
		case 8:		return FXS_IDX_RANGE_LCL;
		case 27:	return FXS_IDX_MV_UAL;
		case 28:	return FXS_IDX_MV_LAL;
		case 29:	return FXS_IDX_SIGMA_UAL;
		case 30:	return FXS_IDX_SIGMA_LAL;
		case 31:	return FXS_IDX_RANGE_UAL;
		case 32:	return FXS_IDX_RANGE_LAL;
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
			case 0:
			case 2:
			case 9:
			case 11:
			case 12:
			case 14:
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
			case 0:
			case 2:
			case 9:
			case 11:
			case 12:
			case 14:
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
