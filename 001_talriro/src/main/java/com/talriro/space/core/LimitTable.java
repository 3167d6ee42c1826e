/*
 * Holds the control and alarm limits of one chart setup, together with one enable flag per limit,
 * one engineered flag per limit, and the design parameters used to derive moving-chart limits.
 * Mean, sigma and range limits and their alarms are arrays with one row per sample size from
 * minSampleSize upward when useFxs is on, and a single row otherwise; getCheckedIndex maps a
 * sample size to a row. Edits arrive through valueChanged and engLimitChanged: the value is
 * stored, a sigma may be back-derived from an edited moving limit, and calculateAsymptoticLimits
 * then recomputes every moving limit whose engineered flag is clear, unless independent limits are
 * set. The getCalc methods hand out limits with disabled parts left null. The copy, equality and
 * clone methods split the state into control and alarm groups using the static flag classifiers at
 * the end, and the nested ControlLimitEnable keeps a static list that pairs each enable position
 * with its engineered position and a label.
 */
package com.talriro.space.core;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Cloneable through an overridden clone that rebuilds every Limit array and flag array, so a copy
 * does not share those arrays with the original.
 */
public class LimitTable implements Cloneable {

	/**
	 * Used only to record clone failures at debug level, after which the clone methods return
	 * null.
	 */
	private static Logger log4j = Logger.getLogger(LimitTable.class);
	
	/**
	 * Precomputed roots used by the MR and D1 moving-sigma formulas; for example an MR center of 2
	 * gives msMvSigma = 2 * SQRT_PI / 2, about 1.772.
	 */
	private static final double SQRT_2  = Math.sqrt(2.);
	private static final double SQRT_PI = Math.sqrt(Math.PI);
	
	/**
	 * LIMIT_* values are positions in limitEnable and the matching character positions of the Y/N
	 * enable string; several names share one position, so the aliases below read and write the
	 * same flag.
	 */
	public static final short LIMIT_MV_LCL       = 0;
	public static final short LIMIT_MV_UCL       = 1;
	
	/**
	 * Holds position 2, the same slot as LIMIT_S_LCL and LIMIT_SIGMA_LCL.
	 */
	@Deprecated
	public static final short LIMIT_R_S_LCL      = 2;
	
	public static final short LIMIT_S_LCL        = 2;
	
	// this alias may be used instead of LIMIT_S_LCL
	public static final short LIMIT_SIGMA_LCL    = 2;
	
	public static final short LIMIT_R_UCL        = 3;
	
	// this alias may be used instead of LIMIT_R_UCL
	public static final short LIMIT_RANGE_UCL    = 3;
	
	public static final short LIMIT_S_UCL        = 4;

	// this alias may be used instead of LIMIT_S_UCL
	public static final short LIMIT_SIGMA_UCL     = 4;
	
	/**
	 * Position of the independent-limits flag that isIndependentLimits reads; while it is set,
	 * valueChanged skips sigma derivation, and calculateAsymptoticLimits, the nonzero-value branch
	 * of engLimitChanged and both preview offset methods do nothing.
	 */
	public static final short LIMIT_FIXED_LIMITS = 5;
	public static final short LIMIT_MV_CENTER    = 6;
	
	public static final short LIMIT_S_CENTER     = 7;
	
	// this alias may be used instead of LIMIT_S_CENTER
	public static final short LIMIT_SIGMA_CENTER = 7;
	
	public static final short LIMIT_R_CENTER     = 8;
	
	// this alias may be used instead of LIMIT_R_CENTER
	public static final short LIMIT_RANGE_CENTER = 8;	
	/**
	 * Master flag: getValidatedMsg checks limits only while it is set, and enableAllButMasterFlag
	 * always clears it.
	 */
	public static final short LIMIT_ALL          = 9;
	
	/**
	 * The EWMA and MA mean triples run UCL, center, LCL upward (10 to 15), the opposite order to
	 * the EWMA S and R triples further down.
	 */
	public static final short LIMIT_EWMA_MV_UCL  = 10;
	public static final short LIMIT_EWMA_MV_CENTER = 11;
	public static final short LIMIT_EWMA_MV_LCL    = 12;
	public static final short LIMIT_MA_MV_UCL    = 13;  
	public static final short LIMIT_MA_MV_CENTER   = 14;
	public static final short LIMIT_MA_MV_LCL    = 15;
	public static final short LIMIT_MS_MV_UCL    = 16;
	
	public static final short LIMIT_MS_MV_CENTER   = 17;
	
	public static final short LIMIT_MS_MV_LCL   = 18;
	
	/**
	 * Raw limit flags at 19 to 21, single values with no per-sample-size rows.
	 */
	public static final short LIMIT_RAW_LCL      = 19;
	public static final short LIMIT_RAW_CENTER   = 20;
	public static final short LIMIT_RAW_UCL      = 21;
	
	// 22, 23, 24 -- correspond to Ewma for S curve
	public static final short LIMIT_EWMA_S_LCL    = 22;
	public static final short LIMIT_EWMA_S_CENTER = 23;
	public static final short LIMIT_EWMA_S_UCL    = 24;
	
	// 25, 26, 27 -- correspond to Ewma for R curve
	public static final short LIMIT_EWMA_R_LCL    = 25;
	public static final short LIMIT_EWMA_R_CENTER = 26;
	public static final short LIMIT_EWMA_R_UCL    = 27;

	/**
	 * Range LCL sits at 28, past the EWMA block, so enable arrays or strings of 28 or fewer
	 * entries lack it; both setLimitEnable overloads then copy the sigma LCL flag into it.
	 */
	public static final short LIMIT_R_LCL        = 28;
	
	// this alias may be used instead of LIMIT_R_LCL
	public static final short LIMIT_RANGE_LCL     = 28;
	
	/**
	 * Alarm flags occupy 29 to 36; isAlarmLimitEnableFlag recognises exactly these eight and
	 * isControlLimitEnableFlag excludes them.
	 */
	public static final short LIMIT_MV_LAL       = 29;
	public static final short LIMIT_MV_UAL       = 30;
	
	public static final short LIMIT_RAW_LAL      = 31;
	public static final short LIMIT_RAW_UAL      = 32;
	
	public static final short LIMIT_SIGMA_LAL    = 33;
	public static final short LIMIT_SIGMA_UAL    = 34;

	public static final short LIMIT_RANGE_LAL    = 35;
	public static final short LIMIT_RANGE_UAL    = 36;

	/**
	 * Length of limitEnable and of a valid enable string; isValidLimitEnable and disableLimit
	 * require strings of exactly this length.
	 */
	public static final short LIMIT_SIZE  = 37;    
	
	/**
	 * An enable string made of 'N' characters only, each of which clears its flag when passed to
	 * setLimitEnable(String).
	 */
	public static final String ALL_LIMITS_DISABLED = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";

	/**
	 * ENG_* values index engLimit; a true entry keeps calculateAsymptoticLimits from overwriting
	 * that limit and stops valueChanged from deriving a sigma from it. The numbering groups LCL,
	 * center, UCL per chart and differs from LIMIT_*, so ControlLimitEnable records both positions
	 * for each limit.
	 */
	public static final short ENG_MV_LCL         = 0;
	public static final short ENG_MV_CENTER      = 1;
	public static final short ENG_MV_UCL         = 2;
	public static final short ENG_RAW_LCL        = 3;
	public static final short ENG_RAW_CENTER     = 4;
	public static final short ENG_RAW_UCL        = 5;
	public static final short ENG_SIGMA_LCL      = 6;
	public static final short ENG_SIGMA_CENTER   = 7;
	public static final short ENG_SIGMA_UCL      = 8;
	public static final short ENG_RANGE_LCL      = 9;
	public static final short ENG_RANGE_CENTER   = 10;
	public static final short ENG_RANGE_UCL      = 11;

	public static final short ENG_EWMA_MV_LCL    = 12;
	public static final short ENG_EWMA_MV_CENTER = 13;
	public static final short ENG_EWMA_MV_UCL    = 14;
	public static final short ENG_MA_MV_LCL      = 15;
	public static final short ENG_MA_MV_CENTER   = 16;
	public static final short ENG_MA_MV_UCL      = 17;
	
	// 18, 19, 20 -- correspond to Ewma for S curve
	public static final short ENG_EWMA_S_LCL     = 18;
	public static final short ENG_EWMA_S_CENTER  = 19;
	public static final short ENG_EWMA_S_UCL     = 20;
	
	// 21, 22, 23 -- correspond to Ewma for R curve
	public static final short ENG_EWMA_R_LCL     = 21;
	public static final short ENG_EWMA_R_CENTER  = 22;
	public static final short ENG_EWMA_R_UCL     = 23;
	
	// 24, 25, 26 -- correspond to MS curve (MS / MR / D1)
	public static final short ENG_MS_MV_LCL      = 24;
	public static final short ENG_MS_MV_CENTER   = 25;
	public static final short ENG_MS_MV_UCL      = 26;
	
	/**
	 * Engineered alarm positions 27 to 34; isAlarmLimitEngFlag recognises these, and
	 * engLimitChanged has no derivation case for them.
	 */
	public static final short ENG_MV_LAL         = 27;
	public static final short ENG_MV_UAL         = 28;
	public static final short ENG_RAW_LAL        = 29;
	public static final short ENG_RAW_UAL        = 30;
	public static final short ENG_SIGMA_LAL      = 31;
	public static final short ENG_SIGMA_UAL      = 32;
	public static final short ENG_RANGE_LAL      = 33;
	public static final short ENG_RANGE_UAL      = 34;
	
	/**
	 * Length of engLimit; setEngLimit(boolean[]) rejects arrays of any other length.
	 */
	public static final int ENG_SIZE             = 35;
	
	/**
	 * VAL_* codes name the single value edited through valueChanged; codes 0 to 11 address row 0
	 * of the mean, raw, sigma and range limits, and valueChanged rejects codes outside 0 to
	 * VAL_MAX_VALUE.
	 */
	public static final short VAL_MV_LCL                   = 0;
	public static final short VAL_MV_CENTER                = 1;
	public static final short VAL_MV_UCL                   = 2;

	public static final short VAL_RAW_LCL                  = 3;
	public static final short VAL_RAW_CENTER               = 4;
	public static final short VAL_RAW_UCL                  = 5;

	public static final short VAL_SIGMA_LCL                = 6;
	public static final short VAL_SIGMA_CENTER             = 7;
	public static final short VAL_SIGMA_UCL                = 8;

	public static final short VAL_RANGE_LCL                = 9;
	public static final short VAL_RANGE_CENTER             = 10;
	public static final short VAL_RANGE_UCL                = 11;

	public static final short VAL_MAX_SHEWHART             = VAL_RANGE_UCL;

	public static final short VAL_EWMA_MV_LCL              = 12;
	public static final short VAL_EWMA_MV_CENTER           = 13;
	public static final short VAL_EWMA_MV_UCL              = 14;

	public static final short VAL_MA_MV_LCL                = 15;
	public static final short VAL_MA_MV_CENTER             = 16;
	public static final short VAL_MA_MV_UCL                = 17;
	
	// 18, 19, 20  -- correspond to ewmaSLimits
	public static final short VAL_EWMA_S_LCL               = 18;
	public static final short VAL_EWMA_S_CENTER            = 19;
	public static final short VAL_EWMA_S_UCL               = 20;	

	// 21, 22, 23  -- correspond to ewmaRLimits
	public static final short VAL_EWMA_R_LCL               = 21;
	public static final short VAL_EWMA_R_CENTER            = 22;
	public static final short VAL_EWMA_R_UCL               = 23;	

	public static final short VAL_MS_MV_LCL                = 24;
	public static final short VAL_MS_MV_CENTER             = 25;
	public static final short VAL_MS_MV_UCL                = 26;

	/**
	 * Codes 27 to 32 write sigma fields instead of a Limit; through the final
	 * calculateAsymptoticLimits call in valueChanged they move every non-engineered moving limit.
	 */
	public static final short VAL_MV_SIGMA_E               = 27;
	public static final short VAL_MV_SIGMA_L               = 28;
	public static final short VAL_MV_SIGMA_TOT             = 29;
	public static final short VAL_SIGMA_OF_S                 = 30;
	public static final short VAL_SIGMA_OF_R                 = 31;
	public static final short VAL_MS_MV_SIGMA              = 32;

	/*
	MV    -- mean of averages
	MR    -- moving range
	MA    -- moving average
	MS    -- moving sigma
	*/

	
	public static final short VAL_MV_LAL = 33;
	public static final short VAL_MV_UAL = 34;
	
	public static final short VAL_RAW_LAL = 35;
	public static final short VAL_RAW_UAL = 36;

	public static final short VAL_SIGMA_LAL = 37;
	public static final short VAL_SIGMA_UAL = 38;
	
	public static final short VAL_RANGE_LAL = 39;
	public static final short VAL_RANGE_UAL = 40;

	/**
	 * Highest valType that valueChanged accepts.
	 */
	public static final short VAL_MAX_VALUE = VAL_RANGE_UAL;
    
	public static final short C_EWMA_MEAN_CENTER_EST_MEAN   = 1;
	public static final short C_EWMA_MEAN_CENTER_EST_TARGET = 2;
	public static final short C_EWMA_MEAN_CENTER_EST_EWMA   = 3;

	// This is for moving average chart.
	public static final short C_MA_CENTER_EST_MEAN = C_EWMA_MEAN_CENTER_EST_MEAN;
	public static final short C_MA_CENTER_EST_TARGET = C_EWMA_MEAN_CENTER_EST_TARGET;
	public static final short C_MA_CENTER_EST_MOVING_MEAN = C_EWMA_MEAN_CENTER_EST_EWMA;

	// This is for EWMA sigma chart.
	public static final short C_EWMA_S_CENTER_EST_MEAN = C_EWMA_MEAN_CENTER_EST_MEAN;
	public static final short C_EWMA_S_CENTER_EST_EWMA   = 2;
	
	// This is for EWMA range chart.
	public static final short C_EWMA_R_CENTER_EST_MEAN = C_EWMA_MEAN_CENTER_EST_MEAN;
	public static final short C_EWMA_R_CENTER_EST_EWMA   = 2;
	
	public static final short C_FXS_MODEL_ONE_COMPONENT  = 0;
	public static final short C_FXS_MODEL_TWO_COMPONENTS = 1;
    
	/**
	 * Describes one enable flag: its label, its LIMIT_* position, its ENG_* position and two
	 * booleans. Equality rests on the two positions only, so a clone equals the template it came
	 * from.
	 */
	public static final class ControlLimitEnable implements Cloneable, Serializable {
    	
    	private static final long serialVersionUID = -4996616568759433049L;
    	
    	/**
    	 * Built once in the static block with one entry per LIMIT_* position, 37 in all, ordered
    	 * per chart as LCL, LAL, center, UAL, UCL; getAllCLEs hands out clones, so setEnabled on a
    	 * returned entry does not touch this list.
    	 */
    	private static final Vector<ControlLimitEnable> allCLEs = new Vector<ControlLimitEnable>(LIMIT_SIZE);
    	static {
    		
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_lcl", "Mean LCL"), LIMIT_MV_LCL, false, ENG_MV_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_lal", "Mean LAL"), LIMIT_MV_LAL, false, ENG_MV_LAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_center", "Mean Center"), LIMIT_MV_CENTER, false, ENG_MV_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_ual", "Mean UAL"), LIMIT_MV_UAL, false, ENG_MV_UAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.mean_ucl", "Mean UCL"), LIMIT_MV_UCL, false, ENG_MV_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_lcl", "Raw LCL"), LIMIT_RAW_LCL, false, ENG_RAW_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_lal", "Raw LAL"), LIMIT_RAW_LAL, false, ENG_RAW_LAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_center", "Raw Center"), LIMIT_RAW_CENTER, false, ENG_RAW_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_ual", "Raw UAL"), LIMIT_RAW_UAL, false, ENG_RAW_UAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.raw_ucl", "Raw UCL"), LIMIT_RAW_UCL, false, ENG_RAW_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_lcl", "Range LCL"), LIMIT_RANGE_LCL, false, ENG_RANGE_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_lal", "Range LAL"), LIMIT_RANGE_LAL, false, ENG_RANGE_LAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_center", "Range Center"), LIMIT_RANGE_CENTER, false, ENG_RANGE_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_ual", "Range UAL"), LIMIT_RANGE_UAL, false, ENG_RANGE_UAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.range_ucl", "Range UCL"), LIMIT_RANGE_UCL, false, ENG_RANGE_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_lcl", "Sigma LCL"), LIMIT_S_LCL, false, ENG_SIGMA_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_lal", "Sigma LAL"), LIMIT_SIGMA_LAL, false, ENG_SIGMA_LAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_center", "Sigma Center"), LIMIT_S_CENTER, false, ENG_SIGMA_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_ual", "Sigma UAL"), LIMIT_SIGMA_UAL, false, ENG_SIGMA_UAL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.sigma_ucl", "Sigma UCL"), LIMIT_S_UCL, false, ENG_SIGMA_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_lcl", "EWMA Mean LCL"), LIMIT_EWMA_MV_LCL, false, ENG_EWMA_MV_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_center", "EWMA Mean Center"), LIMIT_EWMA_MV_CENTER, false, ENG_EWMA_MV_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_mean_ucl", "EWMA Mean UCL"), LIMIT_EWMA_MV_UCL, false, ENG_EWMA_MV_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_lcl", "EWMA S LCL"), LIMIT_EWMA_S_LCL, false, ENG_EWMA_S_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_center", "EWMA S Center"), LIMIT_EWMA_S_CENTER, false, ENG_EWMA_S_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_s_ucl", "EWMA S UCL"), LIMIT_EWMA_S_UCL, false, ENG_EWMA_S_UCL, false));
    		
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_lcl", "EWMA R LCL"), LIMIT_EWMA_R_LCL, false, ENG_EWMA_R_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_center", "EWMA R Center"), LIMIT_EWMA_R_CENTER, false, ENG_EWMA_R_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ewma_r_ucl", "EWMA R UCL"), LIMIT_EWMA_R_UCL, false, ENG_EWMA_R_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_lcl", "MA Mean LCL"), LIMIT_MA_MV_LCL, false, ENG_MA_MV_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_center", "MA Mean Center"), LIMIT_MA_MV_CENTER, false, ENG_MA_MV_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ma_mean_ucl", "MA Mean UCL"), LIMIT_MA_MV_UCL, false, ENG_MA_MV_UCL, false));

    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_lcl", "MS MV LCL"), LIMIT_MS_MV_LCL, false, ENG_MS_MV_LCL, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_center", "MS MV Center"), LIMIT_MS_MV_CENTER, false, ENG_MS_MV_CENTER, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.ms_mv_ucl", "MS MV UCL"), LIMIT_MS_MV_UCL, false, ENG_MS_MV_UCL, false));

    		// The master and independent flags have no engineered counterpart, so their engPos is
    		// -1; getAllCLEs looks them up by that value.
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.limits_master_flag", "Limits master flag"), LIMIT_ALL, false, (short)-1, false));
    		allCLEs.add(new ControlLimitEnable(Localizer.localize(ControlLimitEnable.class, "label.indep_limits_flag", "Independent limits flag"), LIMIT_FIXED_LIMITS, false, (short)-1, false));

    	}
    	
    	/**
    	 * Localized label with a fallback text, returned by getDescriptor.
    	 */
    	private String name;
    	private short pos;
    	private boolean enable;

        /** engLimit equivalents */
    	private short engPos;
    	/**
    	 * Engineered state of this flag; false in every template entry.
    	 */
    	private boolean eng;

    	public ControlLimitEnable(String cleName, short clePos, boolean cleEnable, short cleEngPos, boolean cleEng) {
    		this.name = cleName;
    		this.pos = clePos;
    		this.enable = cleEnable;
    		this.engPos = cleEngPos;
    		this.eng = cleEng;
    	}

    	public short getPos() {
    		return pos;
    	}

    	public String getDescriptor() {
    		return name;
    	}

    	public boolean isEnabled() {
    		return enable;
    	}

    	public void setEnabled(boolean enable) {
    		this.enable = enable;
    	}

    	public short getEngPos() {
    		return engPos;
    	}

    	public boolean isEngineering() {
    		return eng;
    	}

    	public void setEngineering(boolean eng) {
    		this.eng = eng;
    	}

    	/**
    	 * Linear search over the static list for the entry matching both positions; returns -1
    	 * when none matches, for example getCLEnableIndex(LIMIT_ALL, -1) finds the master-flag
    	 * entry.
    	 */
    	private static int getCLEnableIndex(int enableFlagPos, short fixedFlagPos) {
    		
    		for (int i=0; i<allCLEs.size(); i++) {
    			
    			ControlLimitEnable cle = allCLEs.get(i);
    			
    			if ((cle.getPos() == enableFlagPos) && (cle.getEngPos() == fixedFlagPos)) {
    				return i;
    			}
    			
    		}
    		
    		return -1;
    	}

    	/**
    	 * Clones every template entry; with onlyFixed the master and independent flag entries are
    	 * removed, leaving 35 entries whose positions all address control or alarm limits.
    	 */
    	public static List<ControlLimitEnable> getAllCLEs(boolean onlyEnabled, boolean onlyFixed) {

    	    List<ControlLimitEnable> copyAllCLEs = new ArrayList<ControlLimitEnable>(allCLEs.size());

    	    for (int i=0; i<allCLEs.size(); i++) {
    	        copyAllCLEs.add((ControlLimitEnable)allCLEs.get(i).clone());
    	    }

    	    if (onlyFixed) {

    	        // remove by value, the indexes of the copy shift after the first removal
    	        int idx = getCLEnableIndex(LIMIT_ALL, (short)-1);
    	        if (idx > -1) {
    	            copyAllCLEs.remove(allCLEs.get(idx));
    	        }
    	        
    	        idx = getCLEnableIndex(LIMIT_FIXED_LIMITS, (short)-1);
                if (idx > -1) {
                    copyAllCLEs.remove(allCLEs.get(idx));
                }
    	    }

    		return copyAllCLEs;
    	}

    	/**
    	 * Compares positions only; name, enable and eng take no part, which lets List.remove in
    	 * getAllCLEs match a clone against its template.
    	 */
    	public boolean equals(Object obj) {
    		if (obj == null || !(obj instanceof ControlLimitEnable)) {
    		    return false;
    		} else {
    		    ControlLimitEnable cleObj = (ControlLimitEnable)obj;
    		    return cleObj.pos == pos && cleObj.engPos == engPos;
    		}
      	}

	    /**
	     * Packs pos into the upper bits and adds engPos, using the same two fields as equals; for
	     * the master flag (9, -1) this gives 9 * 65536 - 1 = 589823.
	     */
	    public int hashCode() {
	    	return (pos << 16) + engPos;
	    }

	    /**
	     * Object.clone copies every field, all of them primitives or a String; on failure it logs
	     * and returns null.
	     */
	    public Object clone() {
	    	try {
				return super.clone();
			} catch (CloneNotSupportedException ex) {
				log4j.debug("Unable to clone", ex);
				return null;
			}
	    }

    }
    
    /**
     * Row i of the mean, sigma, range and alarm arrays belongs to sample size minSampleSize + i;
     * getCheckedIndex clamps lookups into [minSampleSize, maxSampleSize]. normalSampleSize picks
     * the row kept by setUseFxs(false) and is the n of the fxs sigma formula.
     */
    private int minSampleSize = 1;
    private int normalSampleSize = 1;
    private int maxSampleSize = 1;

    /**
     * When true, the Shewhart and alarm arrays may hold several rows, the EWMA and MA asymptotic
     * sigma comes from mvSigmaE and mvSigmaL, and valueChanged drops certain edits.
     */
    private boolean useFxs = false;
    /**
     * Moving-chart design parameters filled by setChartDesignInfo; they enter the asymptotic-limit
     * formulas and their inverses.
     */
    private double ewmaMvFactor;
    private double ewmaMvAlpha;
    private int    maMvWindow;
    private double maMvAlpha;
    private double maTrimPct;
    /**
     * Chooses the MS formulas: MS, MR or D1.
     */
    private MsChartType msChartType;
    private double ewmaSK;
    private double ewmaSFactor;
    private double ewmaRK;
    private double ewmaRFactor;
    private int    msMvWindow;
    private double msMvAlpha;

    // sigma's
    private double mvSigmaE;
    private double mvSigmaL;
    private double mvSigmaTot;
    private double msMvSigma;
    
    private double sigmaOfS;
    private double sigmaOfR;
    
    // limit offsets
    private double mvLclOffset;
    private double mvUclOffset;
    
    private double ewmaLclOffset;
    private double ewmaUclOffset;

    private double maMvLclOffset;
    private double maMvUclOffset;

    // enable/disable limit
    private boolean[] limitEnable = new boolean[LIMIT_SIZE];

    // engineered limit
    private boolean[] engLimit = new boolean[ENG_SIZE];

    // Shewhart limits
    private Limit[] mvLimit = {
    	new Limit()
    };

    private Limit[] sigmaLimit = {
    	new Limit()
    };

    private Limit[] rangeLimit = {
    	new Limit()
    };

    /**
     * Raw and moving-chart limits are single objects with no per-sample-size rows.
     */
    private Limit rawLimit = new Limit();

    private Limit ewmaMvLimit = new Limit();
    private Limit maMvLimit   = new Limit();
    private Limit ewmaSLimit  = new Limit();
    private Limit ewmaRLimit  = new Limit();
    private Limit msMvLimit   = new Limit();

    //alarm limits
    private Limit[] mvAlarm = {
    	new Limit()
    };

    private Limit[] rangeAlarm = {
    	new Limit()
    };

    private Limit[] sigmaAlarm = {
    	new Limit()
    };

    private Limit rawAlarm = new Limit();

    /**
     * Builds the mean limit for a sample size, leaving each disabled part null. The center is
     * scaled only for an np chart with useFxs on, more than one row and a non-null nominal:
     * nominal 0.1 and aSampleSize 5 inside [min, max] give 0.5. In that branch the passed sSize
     * and mvCenter are replaced.
     */
    public Limit getCalcMeanLimit(
    	int aSampleSize,
    	int sSize,
    	boolean npChart,
    	double mvCenter)
    {
    	Double cMeanLCL = null;
    	Double cMeanUCL = null;
    	Double cMeanCenter = null;

    	Limit lim = getMvLimit(aSampleSize);

    	if (isLimitEnableAt(LIMIT_MV_UCL)) {
    	    cMeanUCL = lim.getHigh();
    	}
    	
    	if (isLimitEnableAt(LIMIT_MV_LCL)) {
    	    cMeanLCL = lim.getLow();
    	}
    	
    	if (isLimitEnableAt(LIMIT_MV_CENTER)) {

    		if (npChart && isUseFxs() && getLimitTableSize() > 1 && lim.getNominal() != null) {
                mvCenter = lim.getNominal();
    			sSize = aSampleSize;
                // The same bounds getCheckedIndex applies, so the scale matches the chosen row;
                // size 9 with maxSampleSize 6 scales by 6.
                if (sSize < minSampleSize) {
                    sSize = minSampleSize;
                }
                if (sSize > maxSampleSize) {
                    sSize = maxSampleSize;
                }
                mvCenter *= sSize;

                cMeanCenter = new Double(mvCenter);
    		} else {
                cMeanCenter = lim.getNominal();
    		}
    	}

    	return new Limit(cMeanLCL, cMeanCenter, cMeanUCL);
    }

    /**
     * Copies each part only while its LIMIT_S_* flag is set; the row comes from getCheckedIndex.
     */
    public Limit getCalcSigmaLimit(int aSampleSize) {
        Double cSigmaLCL = null;
        Double cSigmaUCL = null;
        Double cSigmaCenter = null;

        Limit lim = getSigmaLimit(aSampleSize);

        if (isLimitEnableAt(LIMIT_S_UCL)) {
            cSigmaUCL = lim.getHigh();
        }
        
        if (isLimitEnableAt(LIMIT_S_CENTER)) {
            cSigmaCenter = lim.getNominal();
        }
        
        if (isLimitEnableAt(LIMIT_S_LCL)) {
            cSigmaLCL = lim.getLow();
        }

        return new Limit(cSigmaLCL, cSigmaCenter, cSigmaUCL);
    }

    /**
     * The LCL check reads position 28, which setLimitEnable fills from the sigma LCL flag for
     * short inputs.
     */
    public Limit getCalcRangeLimit(int aSampleSize) {

        Double cRangeLCL = null;
        Double cRangeUCL = null;
        Double cRangeCenter = null;

        Limit lim = getRangeLimit(aSampleSize);

        if (isLimitEnableAt(LIMIT_R_UCL)) {
            cRangeUCL = lim.getHigh();
        }

        if (isLimitEnableAt(LIMIT_R_CENTER)) {
            cRangeCenter = lim.getNominal();
        }

        if (isLimitEnableAt(LIMIT_R_LCL)) {
            cRangeLCL = lim.getLow();
        }

        return new Limit(cRangeLCL, cRangeCenter, cRangeUCL);
    }

    /**
     * Raw limits have one row, so no sample size is needed.
     */
    public Limit getCalcRawLimit() {
        Double cRawLCL = null;
        Double cRawUCL = null;
        Double cRawCenter = null;

        Limit lim = getRawLimit();

        if (isLimitEnableAt(LIMIT_RAW_UCL)) {
            cRawUCL = lim.getHigh();
        }
        
        if (isLimitEnableAt(LIMIT_RAW_CENTER)) {
            cRawCenter = lim.getNominal();
        }
        
        if (isLimitEnableAt(LIMIT_RAW_LCL)) {
            cRawLCL = lim.getLow();
        }

        return new Limit(cRawLCL, cRawCenter, cRawUCL);
    }

    /**
     * Returns the stored values, which include any preview offsets added by
     * addMovingOffsetsForPreview and not yet removed.
     */
    public Limit getCalcEwmaMeanLimit() {

        Double emLCL = null;
        Double emUCL = null;
        Double emCenter = null;

        Limit lim = getEwmaMvLimit();

        if (isLimitEnableAt(LIMIT_EWMA_MV_UCL)) {
            emUCL = lim.getHigh();
        }
        if (isLimitEnableAt(LIMIT_EWMA_MV_CENTER)) {
            emCenter = lim.getNominal();
        }
        if (isLimitEnableAt(LIMIT_EWMA_MV_LCL)) {
            emLCL = lim.getLow();
        }

        return new Limit(emLCL, emCenter, emUCL);
    }

    public Limit getCalcEwmaSigmaLimit() {

        Double esLCL = null;
        Double esUCL = null;
        Double esCenter = null;

        Limit lim = getEwmaSLimit();

        if (isLimitEnableAt(LIMIT_EWMA_S_UCL)) {
            esUCL = lim.getHigh();
        }
        if (isLimitEnableAt(LIMIT_EWMA_S_CENTER)) {
            esCenter = lim.getNominal();
        }
        if (isLimitEnableAt(LIMIT_EWMA_S_LCL)) {
            esLCL = lim.getLow();
        }

        return new Limit(esLCL, esCenter, esUCL);
    }

    public Limit getCalcEwmaRangeLimit() {

        Double erLCL = null;
        Double erUCL = null;
        Double erCenter = null;

        Limit lim = getEwmaRLimit();

        if (isLimitEnableAt(LIMIT_EWMA_R_UCL)) {
            erUCL = lim.getHigh();
        }
        if (isLimitEnableAt(LIMIT_EWMA_R_CENTER)) {
            erCenter = lim.getNominal();
        }
        if (isLimitEnableAt(LIMIT_EWMA_R_LCL)) {
            erLCL = lim.getLow();
        }

        return new Limit(erLCL, erCenter, erUCL);
    }

    public Limit getCalcMaLimit() {

        Double cMaLCL = null;
        Double cMaUCL = null;
        Double cMaCenter = null;
 
        Limit lim = getMaMvLimit();

        if (isLimitEnableAt(LIMIT_MA_MV_UCL)) {
            cMaUCL = lim.getHigh();
        }
        if (isLimitEnableAt(LIMIT_MA_MV_CENTER)) {
            cMaCenter = lim.getNominal();
        }
        if (isLimitEnableAt(LIMIT_MA_MV_LCL)) {
            cMaLCL = lim.getLow();
        }

        return new Limit(cMaLCL, cMaCenter, cMaUCL);
    }

    /**
     * For the MR type calculateAsymptoticLimits stores 0 as the LCL of msMvLimit, so an enabled
     * LCL reads 0 unless engineered.
     */
    public Limit getCalcMsLimit() {
        Double cMsLCL = null;
        Double cMsUCL = null;
        Double cMsCenter = null;

        Limit lim = getMsMvLimit();

        if (isLimitEnableAt(LIMIT_MS_MV_UCL)) {
            cMsUCL = lim.getHigh();
        }
        if (isLimitEnableAt(LIMIT_MS_MV_CENTER)) {
            cMsCenter = lim.getNominal();
        }
        if (isLimitEnableAt(LIMIT_MS_MV_LCL)) {
            cMsLCL = lim.getLow();
        }

        return new Limit(cMsLCL, cMsCenter, cMsUCL);
    }

    /**
     * Alarm limits carry no center; only the parts whose LAL or UAL flag is set are filled.
     */
    public Limit getCalcMeanAlarm(int aSampleSize) {

        Double cMeanAlarmLower = null;
        Double cMeanAlarmUpper = null;

        Limit lim = getMvAlarm(aSampleSize);

        if (isLimitEnableAt(LIMIT_MV_UAL)) {
            cMeanAlarmUpper = lim.getHigh();
        }

        if (isLimitEnableAt(LIMIT_MV_LAL)) {
            cMeanAlarmLower = lim.getLow();
        }

        return new Limit(cMeanAlarmLower, null, cMeanAlarmUpper);
    }

    public Limit getCalcSigmaAlarm(int aSampleSize) {

        Double cSigmaAlarmLower = null;
        Double cSigmaAlarmUpper = null;

        Limit lim = getSigmaAlarm(aSampleSize);

        if (isLimitEnableAt(LIMIT_SIGMA_UAL)) {

            cSigmaAlarmUpper = lim.getHigh();

        }

        if (isLimitEnableAt(LIMIT_SIGMA_LAL)) {

            cSigmaAlarmLower = lim.getLow();

        }

        return new Limit(cSigmaAlarmLower, null, cSigmaAlarmUpper);
    }

    public Limit getCalcRangeAlarm(int aSampleSize) {

        Double cRangeAlarmLower = null;
        Double cRangeAlarmUpper = null;

        Limit lim = getRangeAlarm(aSampleSize);

        if (isLimitEnableAt(LIMIT_RANGE_UAL)) {
            cRangeAlarmUpper = lim.getHigh();
        }

        if (isLimitEnableAt(LIMIT_RANGE_LAL)) {
            cRangeAlarmLower = lim.getLow();
        }

        return new Limit(cRangeAlarmLower, null, cRangeAlarmUpper);
    }

    public Limit getCalcRawAlarm() {

        Double cRawAlarmLower = null;
        Double cRawAlarmUpper = null;

        Limit lim = getRawAlarm();

        if (isLimitEnableAt(LIMIT_RAW_UAL)) {
            cRawAlarmUpper = lim.getHigh();
        }

        if (isLimitEnableAt(LIMIT_RAW_LAL)) {
            cRawAlarmLower = lim.getLow();
        }

        return new Limit(cRawAlarmLower, null, cRawAlarmUpper);
    }

    /**
     * Builds one row per entry of mvAlarmUpper, pairing lower[i] with upper[i]; mvAlarmLower must
     * be at least as long. getMvAlarm reads the rows by sample size from minSampleSize upward.
     */
    public void setMvAlarm(double[] mvAlarmLower, double[] mvAlarmUpper) {

		mvAlarm = new Limit[mvAlarmUpper.length];
		for (int i = 0; i < mvAlarm.length; i++) {
			mvAlarm[i] = new Limit(Double.valueOf(mvAlarmLower[i]), null, Double.valueOf(mvAlarmUpper[i]));
		}

    }

    /**
     * With min 2, max 5 and rangeLimit of 4 rows, size 7 clamps to 5 and reads row 3, size 1
     * clamps to 2 and reads row 0.
     */
    public Limit getMvAlarm(int sampleSize) {

        return mvAlarm[getCheckedIndex(sampleSize)];

    }

    public void setRangeAlarm(double[] rangeAlarmLower, double[] rangeAlarmUpper) {
		rangeAlarm = new Limit[rangeAlarmUpper.length];
		for (int i = 0; i < rangeAlarm.length; i++) {
		    rangeAlarm[i] = new Limit(Double.valueOf(rangeAlarmLower[i]), null, Double.valueOf(rangeAlarmUpper[i]));
		}

    }

    public Limit getRangeAlarm(int sampleSize) {

        return rangeAlarm[getCheckedIndex(sampleSize)];

    }

    public void setSigmaAlarm(double[] sigmaAlarmLower, double[] sigmaAlarmUpper) {
		sigmaAlarm = new Limit[sigmaAlarmUpper.length];
		for (int i = 0; i < sigmaAlarm.length; i++) {
		    sigmaAlarm[i] = new Limit(Double.valueOf(sigmaAlarmLower[i]), null, Double.valueOf(sigmaAlarmUpper[i]));
		}
    }

    public Limit getSigmaAlarm(int sampleSize) {

        return sigmaAlarm[getCheckedIndex(sampleSize)];

    }

    /**
     * Unlike setRawLimit, updates the existing rawAlarm object in place, so a reference obtained
     * earlier from getRawAlarm sees the new values.
     */
    public void setRawAlarm(double rawAlarmLower, double rawAlarmUpper) {

        rawAlarm.setHigh(rawAlarmUpper);
        rawAlarm.setLow(rawAlarmLower);
    }

    public Limit getRawAlarm() {

        return rawAlarm;
    }

    public int getMinSampleSize() {
        return minSampleSize;
    }

    public void setMinSampleSize(int newMinSampleSize) {
        minSampleSize = newMinSampleSize;
    }

    public int getMaxSampleSize() {
        return maxSampleSize;
    }

    public void setMaxSampleSize(int newMaxSampleSize) {
        maxSampleSize = newMaxSampleSize;
    }

    public int getNormalSampleSize() {
        return normalSampleSize;
    }

    public void setNormalSampleSize(int newNormalSampleSize) {
        normalSampleSize = newNormalSampleSize;
    }

    /**
     * Reads row 0 only; setMvLimit gives every row the same center and valueChanged(VAL_MV_CENTER)
     * sets every row, so row 0 stands for all.
     */
    public double getMvCenter() {

       return mvLimit[0].getNominal().doubleValue();
    }

    public Limit getMvLimit(int sampleSize) {

        return mvLimit[getCheckedIndex(sampleSize)];
    }

    /**
     * low decides the row count and high must be at least as long; every row shares one Double
     * center object.
     */
    public void setMvLimit(double[] low, double center, double[] high) {
		mvLimit = new Limit[low.length];
        Double dcenter = new Double(center);
		for (int i = 0; i < low.length; i++) {
		    Double dlow = new Double(low[i]);
		    Double dhigh = new Double(high[i]);
		    mvLimit[i] = new Limit(dlow, dcenter, dhigh);
		}
    }

    public Limit getRawLimit() {

        return rawLimit;
    }

    /**
     * Replaces the Limit object, so a reference from an earlier getRawLimit call keeps the old
     * values; the moving-limit setters below behave the same way.
     */
    public void setRawLimit(double low, double center, double high) {

        rawLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    public Limit getSigmaLimit(int sampleSize) {
        return sigmaLimit[getCheckedIndex(sampleSize)];
    }

    public void setSigmaLimit(double[] low, double[] center, double[] high) {
        sigmaLimit = new Limit[low.length];
		for (int i = 0; i < low.length; i++) {
		    Double dcenter = new Double(center[i]);
		    Double dlow = new Double(low[i]);
		    Double dhigh = new Double(high[i]);
		    sigmaLimit[i] = new Limit(dlow, dcenter, dhigh);
		}
    }

    public Limit getRangeLimit(int sampleSize) {
        return rangeLimit[getCheckedIndex(sampleSize)];
    }

    public void setRangeLimit(double[] low, double[] center, double[] high) {
        rangeLimit = new Limit[low.length];
		for (int i = 0; i < low.length; i++) {
		    Double dcenter = new Double(center[i]);
		    Double dlow = new Double(low[i]);
		    Double dhigh = new Double(high[i]);
		    rangeLimit[i] = new Limit(dlow, dcenter, dhigh);
        }
    }

    public Limit getEwmaMvLimit() {

        return ewmaMvLimit;
    }

    public void setEwmaMvLimit(double low, double center, double high) {

        ewmaMvLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    public Limit getMaMvLimit() {
        return maMvLimit;

    }

    public void setMaMvLimit(double low, double center, double high) {

        maMvLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    public Limit getEwmaSLimit() {

        return ewmaSLimit;
    }

    public void setEwmaSLimit(double low, double center, double high) {

        ewmaSLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    public Limit getEwmaRLimit() {

        return ewmaRLimit;
    }

    public void setEwmaRLimit(double low, double center, double high) {

        ewmaRLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    public Limit getMsMvLimit() {
        return msMvLimit;

    }

    public void setMsMvLimit(double low, double center, double high) {

        msMvLimit = new Limit(new Double(low), new Double(center), new Double(high));

    }

    /**
     * Copies into the existing array, so positions past newLimitEnable.length keep their old
     * values; an array longer than LIMIT_SIZE makes System.arraycopy throw.
     */
    public void setLimitEnable(boolean[] newLimitEnable) {

        System.arraycopy(
        	newLimitEnable,
        	0,
        	limitEnable,
        	0,
        	newLimitEnable.length);

        // shorter arrays carry no range LCL flag, take it from the sigma LCL flag
        if (newLimitEnable.length <= LIMIT_R_LCL) {
            limitEnable[LIMIT_R_LCL] = limitEnable[LIMIT_S_LCL];
        }

    }

    /**
     * Null or empty clears every flag. Otherwise character i sets flag i, true only for 'Y'; extra
     * characters are ignored and missing positions keep their old values. For "YN", positions 0
     * and 1 are set and whatever position 2 holds is copied into 28.
     */
    public void setLimitEnable(String strLimitEnable) {

        if (strLimitEnable == null
            || strLimitEnable.length() == 0) {

            Arrays.fill(limitEnable, false);

        } else {

	        for (int i = 0; i < limitEnable.length && i < strLimitEnable.length(); i++) {
	            limitEnable[i] = (strLimitEnable.charAt(i) == 'Y');
	        }

	        // shorter strings carry no range LCL flag, take it from the sigma LCL flag
	        if (strLimitEnable.length() <= LIMIT_R_LCL) {

            	limitEnable[LIMIT_R_LCL] = limitEnable[LIMIT_S_LCL];
            }

        }
    }

    /**
     * Returns the live array, not a copy; the copy*FlagsTo methods rely on this by editing the
     * destination's array and handing it back.
     */
    public boolean[] getLimitEnable() {

        return limitEnable;
    }

    /**
     * Inverse of setLimitEnable(String): LIMIT_SIZE characters, 'Y' for a set flag and 'N'
     * otherwise.
     */
    public String getLimitEnableString() {

        char[] tmp = new char[limitEnable.length];
        for (int i = 0; i < limitEnable.length; i++)
        	tmp[i] = (limitEnable[i])? 'Y' : 'N';

        return new String(tmp);
    }

    /**
     * An index outside 0 to LIMIT_SIZE - 1 raises IllegalArgumentException naming the index.
     */
    public void setLimitEnableAt(short index, boolean value) {

        if (index >= 0 && index < limitEnable.length) {
            limitEnable[index] = value;
        } else {
        	throw new IllegalArgumentException("index="+index+" not allowed");
        }
    }

    public boolean isLimitEnableAt(short index) {

        if (index >= 0 && index < limitEnable.length) {

            return limitEnable[index];

        } else {

        	throw new IllegalArgumentException("index="+index+" not allowed ");
        }

    }

    /**
     * Returns the live array; copyControlLimitEngFlagsTo and copyAlarmLimitEngFlagsTo edit it and
     * pass it back to setEngLimit.
     */
    public boolean[] getEngLimit() {

        return engLimit;
    }

    /**
     * One 'Y' or 'N' per engineered flag, ENG_SIZE characters, readable again by
     * setEngLimit(String).
     */
    public String getEngLimitString() {

        char[] tmp = new char[engLimit.length];
        for (int i=0; i<engLimit.length; i++) {
        	tmp[i] = (engLimit[i])? 'Y' : 'N';
        }

        return new String(tmp);
    }

    /**
     * Valid indices are 0 to ENG_SIZE - 1; others raise IllegalArgumentException.
     */
    public boolean isEngLimitAt(short index) {

        if (index >= 0 && index < engLimit.length) {

            return engLimit[index];

        } else {

        	throw new IllegalArgumentException("index = "+index+" not allowed ");
        }

    }

    /**
     * Goes through engLimitChanged, so clearing a flag may re-derive a sigma or a limit; an
     * NrException from those formulas is rethrown as IllegalStateException carrying only its
     * message.
     */
    public void setEngLimitAt(short index, boolean value) {
        try {
            engLimitChanged(index, value);
        } catch(NrException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change this table; a length
     * other than ENG_SIZE throws.
     */
    public void setEngLimit(boolean[] newEngLimit) {

        if (newEngLimit.length != engLimit.length) {
            throw new IllegalArgumentException("engLimit must be of "+engLimit.length+" length");
        }
        engLimit = newEngLimit;

    }

    /**
     * Null or empty clears every flag; otherwise the string must hold at least ENG_SIZE characters
     * and only 'Y' sets a flag. Unlike setEngLimitAt, no sigma or limit is derived.
     */
    public void setEngLimit(String strEngLimit) {

        if (strEngLimit == null
            || strEngLimit.length() == 0) {

            Arrays.fill(engLimit, false);

        } else {

	        for (int i = 0; i < engLimit.length; i++) {

	            engLimit[i] = (strEngLimit.charAt(i) == 'Y');

	        }

        }
    }

    /**
     * Clamps the size into [minSampleSize, maxSampleSize], turns it into an offset from
     * minSampleSize, and bounds the offset by the last row of rangeLimit. With min 3, max 8 and 6
     * rows, size 2 gives row 0 and size 10 gives row 5; a single-row table always yields 0. The
     * same index serves the mean, sigma, range and alarm arrays.
     */
    private int getCheckedIndex(int sampleSize) {
        if (sampleSize < minSampleSize) {
            sampleSize = minSampleSize;
        }

        if (sampleSize > maxSampleSize) {
            sampleSize = maxSampleSize;
        }

        int newIdx = sampleSize - minSampleSize;

        // If maxSampleSize is below minSampleSize, the second clamp leaves a negative offset,
        // which becomes row 0 here.
        if (newIdx < 0) {
            newIdx = 0;
        } else if (newIdx > rangeLimit.length - 1) {
            newIdx = rangeLimit.length - 1;
        }

        return newIdx;
    }

    // sigma's
    public double getMvSigmaE() {
        return mvSigmaE;
    }

    public void setMvSigmaE(double theMvSigmaE) {
        this.mvSigmaE = theMvSigmaE;

    }

    public double getMvSigmaL() {
        return mvSigmaL;
    }

    public void setMvSigmaL(double theMvSigmaL) {
        this.mvSigmaL = theMvSigmaL;
    }

    public double getMvSigmaTot() {
        return mvSigmaTot;
    }

    public void setMvSigmaTot(double theMvSigmaTot) {
        this.mvSigmaTot = theMvSigmaTot;

    }

    public double getMsMvSigma() {
        return msMvSigma;
    }

    public void setMsMvSigma(double theMsMvSigma) {
        this.msMvSigma = theMsMvSigma;
    }

    public double getEwmaMvFactor() {
        return ewmaMvFactor;
    }

    public double getEwmaMvAlpha() {
        return ewmaMvAlpha;
    }

    public double getMaMvAlpha() {
        return maMvAlpha;
    }

    public int getMaMvWindow() {
        return maMvWindow;
    }

    public double getMaTrimPct() {
        return maTrimPct;
    }

    public double getEwmaSFactor() {
        return ewmaSFactor;
    }

    public double getEwmaSK() {
        return ewmaSK;
    }

    public double getEwmaRFactor() {
        return ewmaRFactor;
    }

    public double getEwmaRK() {
        return ewmaRK;
    }

    public double getMsMvAlpha() {
        return msMvAlpha;
    }

    public int getMsMvWindow() {

        return msMvWindow;
    }

    /**
     * Object.clone copies the primitive fields; each Limit array and boolean array is then
     * rebuilt, with every Limit replaced by its own clone() and null entries kept null. Returns
     * null when super.clone fails.
     */
    public LimitTable clone() {
		LimitTable inst;
		try {
			inst = (LimitTable)super.clone();
		} catch(CloneNotSupportedException ex) {
			log4j.debug("Unable to clone LimitTable object", ex);
			return null;
		}
    	
		// clone all limit objects
    	
		if (mvLimit != null) {
			inst.mvLimit = new Limit[mvLimit.length];
			for (int i=0; i<mvLimit.length; i++) {
				inst.mvLimit[i] = (mvLimit[i] == null)? null : mvLimit[i].clone();
			}
		} else {
			inst.mvLimit = null;
		}
		
		if (rangeLimit != null) {
			inst.rangeLimit = new Limit[rangeLimit.length];
			for (int i=0; i<rangeLimit.length; i++) {
				inst.rangeLimit[i] = (rangeLimit[i] == null)? null : rangeLimit[i].clone();
			}
		} else {
			inst.rangeLimit = null;
		}
		
		if (sigmaLimit != null) {
			inst.sigmaLimit = new Limit[sigmaLimit.length];
			for (int i=0; i<sigmaLimit.length; i++) {
				inst.sigmaLimit[i] = (sigmaLimit[i] == null)? null : sigmaLimit[i].clone();
			}
		} else {
			inst.sigmaLimit = null;
		}
		
		if (mvAlarm != null) {
			inst.mvAlarm = new Limit[mvAlarm.length];
			for (int i=0; i<mvAlarm.length; i++) {
				inst.mvAlarm[i] = (mvAlarm[i] == null)? null : mvAlarm[i].clone();
			}
		} else {
			inst.mvAlarm = null;
		}
		
		if (rangeAlarm != null) {
			inst.rangeAlarm = new Limit[rangeAlarm.length];
			for (int i=0; i<rangeAlarm.length; i++) {
				inst.rangeAlarm[i] = (rangeAlarm[i] == null)? null : rangeAlarm[i].clone();
			}
		} else {
			inst.rangeAlarm = null;
		}
		
		if (sigmaAlarm != null) {
			inst.sigmaAlarm = new Limit[sigmaAlarm.length];
			for (int i=0; i<sigmaAlarm.length; i++) {
				inst.sigmaAlarm[i] = (sigmaAlarm[i] == null)? null : sigmaAlarm[i].clone();
			}
		} else {
			inst.sigmaAlarm = null;
		}
		
		if (rawLimit != null) {
			inst.rawLimit = rawLimit.clone();
		}
		
		if (rawAlarm != null) {
			inst.rawAlarm = rawAlarm.clone();
		}
		
		if (ewmaMvLimit != null) {
			inst.ewmaMvLimit = ewmaMvLimit.clone();
		}
		
		if (maMvLimit != null) {
			inst.maMvLimit = maMvLimit.clone();
		}
		
		if (ewmaSLimit != null) {
			inst.ewmaSLimit = ewmaSLimit.clone();
		}
		
		if (ewmaRLimit != null) {
			inst.ewmaRLimit = ewmaRLimit.clone();
		}
		
		if (msMvLimit != null) {
			inst.msMvLimit = msMvLimit.clone();
		}
		
		if (limitEnable != null) {
			inst.limitEnable = new boolean[limitEnable.length];
			for (int i=0; i<limitEnable.length; i++) {
				inst.limitEnable[i] = limitEnable[i];
			}
		} else {
			inst.limitEnable = null;
		}
		
		if (engLimit != null) {
			inst.engLimit = new boolean[engLimit.length];
			for (int i=0; i<engLimit.length; i++) {
				inst.engLimit[i] = engLimit[i];
			}
		} else {
			inst.engLimit = null;
		}
		
		return inst;
    	
    }
     
    /**
     * Copies values, not objects: destination Limits are updated through their setters, so dest
     * keeps its own objects and array lengths, and array rows past the shorter length stay
     * untouched. Afterwards the design parameters, sample sizes, sigmas, useFxs, offsets and
     * control engineered flags are copied; msChartType and the enable flags are not.
     */
    public void copyControlLimitValuesTo(LimitTable dest) {

        Limit[][] clFxsClLimitsSrc = new Limit[][] {
        	this.mvLimit,
        	this.sigmaLimit,
        	this.rangeLimit
   		};
        
        Limit[][] clFxsClLimitsDest = new Limit[][] {
        	dest.mvLimit,
        	dest.sigmaLimit,
        	dest.rangeLimit
    	};

        for (int i = 0; i < clFxsClLimitsSrc.length; i++) {
            for (int j = 0; j < clFxsClLimitsSrc[i].length
                 && j < clFxsClLimitsDest[i].length; j++) {

                clFxsClLimitsDest[i][j].setLow(clFxsClLimitsSrc[i][j].getLow());
                clFxsClLimitsDest[i][j].setNominal(clFxsClLimitsSrc[i][j].getNominal());
                clFxsClLimitsDest[i][j].setHigh(clFxsClLimitsSrc[i][j].getHigh());

            }
        }

        // Raw and moving limits are single objects, copied with all three parts.
        Limit[] clClLimitsSrc = {
        	this.rawLimit,
        	this.ewmaMvLimit,
        	this.ewmaSLimit,
        	this.ewmaRLimit,
        	this.maMvLimit,
        	this.msMvLimit
        };
        
        Limit[] clClLimitsDest = {
        	dest.rawLimit,
        	dest.ewmaMvLimit,
        	dest.ewmaSLimit,
        	dest.ewmaRLimit,
        	dest.maMvLimit,
        	dest.msMvLimit
        };

        for (int j = 0; j < clClLimitsSrc.length; j++) {

            clClLimitsDest[j].setLow(clClLimitsSrc[j].getLow());
            clClLimitsDest[j].setNominal(clClLimitsSrc[j].getNominal());
            clClLimitsDest[j].setHigh(clClLimitsSrc[j].getHigh());

        }            

        dest.ewmaMvAlpha    = this.ewmaMvAlpha;
        dest.ewmaMvFactor   = this.ewmaMvFactor;
        dest.ewmaRFactor    = this.ewmaRFactor;
        dest.ewmaRK         = this.ewmaRK;
        dest.ewmaSFactor    = this.ewmaSFactor;
        dest.ewmaSK         = this.ewmaSK;
        dest.maMvAlpha      = this.maMvAlpha;
        dest.maMvWindow     = this.maMvWindow;
        dest.maTrimPct      = this.maTrimPct;
        dest.maxSampleSize  = this.maxSampleSize;
        dest.minSampleSize  = this.minSampleSize;
        dest.normalSampleSize = this.normalSampleSize;
        dest.msMvAlpha      = this.msMvAlpha;
        dest.msMvSigma      = this.msMvSigma;
        dest.msMvWindow     = this.msMvWindow;
        dest.mvSigmaE       = this.mvSigmaE;
        dest.mvSigmaL       = this.mvSigmaL;
        dest.mvSigmaTot     = this.mvSigmaTot;
        dest.sigmaOfR    = this.sigmaOfR;
        dest.sigmaOfS    = this.sigmaOfS;
        dest.useFxs          = this.useFxs;
        
        copyLimitOffsetsTo(dest);

        copyControlLimitEngFlagsTo(dest);

    }

    /**
     * Copies only positions accepted by isControlLimitEnableFlag, writing into dest's live array,
     * which setLimitEnable then copies onto itself.
     */
    public void copyControlLimitFlagsTo(LimitTable dest) {
        boolean[] limEnSrc = getLimitEnable();
        boolean[] limEnDest = dest.getLimitEnable();
        for (int i=0; i<limEnDest.length; i++) {
            if (isControlLimitEnableFlag(i)) {
                limEnDest[i] = limEnSrc[i];
            }
        }
        dest.setLimitEnable(limEnDest);
    }
    
    /**
     * Copies only positions accepted by isControlLimitEngFlag; setEngLimit stores the same array
     * back into dest.
     */
    public void copyControlLimitEngFlagsTo(LimitTable dest) {
        boolean[] engSrc = getEngLimit();
        boolean[] engDest = dest.getEngLimit();
        for (int i=0; i<engDest.length; i++) {
            if (isControlLimitEngFlag(i)) {
                engDest[i] = engSrc[i];
            }
        }
        dest.setEngLimit(engDest);
    }
    
    /**
     * Copies low and high of the mean, sigma and range alarm rows up to the shorter length, all
     * three parts of rawAlarm, and then the alarm engineered flags; alarm enable flags need
     * copyAlarmLimitFlagsTo.
     */
    public void copyAlarmLimitValuesTo(LimitTable dest) {

        Limit[][] clFxsClLimitsSrc = new Limit[][] {
        	this.mvAlarm,
        	this.sigmaAlarm,
        	this.rangeAlarm
    	};
        
        Limit[][] clFxsClLimitsDest = new Limit[][] {
        	dest.mvAlarm,
        	dest.sigmaAlarm,
        	dest.rangeAlarm
    	};

        for (int i = 0; i < clFxsClLimitsSrc.length; i++) {
            for (int j = 0; j < clFxsClLimitsSrc[i].length
                 && j < clFxsClLimitsDest[i].length; j++) {

                clFxsClLimitsDest[i][j].setLow(clFxsClLimitsSrc[i][j].getLow());
                clFxsClLimitsDest[i][j].setHigh(clFxsClLimitsSrc[i][j].getHigh());

            }
        }

        Limit[] clClLimitsSrc = {
        	this.rawAlarm
        };
        
        Limit[] clClLimitsDest = {
        	dest.rawAlarm
        };

        for (int j = 0; j < clClLimitsSrc.length; j++) {

            clClLimitsDest[j].setLow(clClLimitsSrc[j].getLow());
            clClLimitsDest[j].setNominal(clClLimitsSrc[j].getNominal());
            clClLimitsDest[j].setHigh(clClLimitsSrc[j].getHigh());

        }

        copyAlarmLimitEngFlagsTo(dest);

    }

    /**
     * Copies only the eight alarm enable positions, writing into dest's live array.
     */
    public void copyAlarmLimitFlagsTo(LimitTable dest) {
        boolean[] limEnSrc = getLimitEnable();
        boolean[] limEnDest = dest.getLimitEnable();
        for (int i=0; i<limEnDest.length; i++) {
            if (isAlarmLimitEnableFlag(i)) {
                limEnDest[i] = limEnSrc[i];
            }
        }
        dest.setLimitEnable(limEnDest);
    }

    /**
     * Copies only the engineered alarm positions 27 to 34.
     */
    public void copyAlarmLimitEngFlagsTo(LimitTable dest) {
        boolean[] engSrc = getEngLimit();
        boolean[] engDest = dest.getEngLimit();
        for (int i=0; i<engDest.length; i++) {
            if (isAlarmLimitEngFlag(i))  {
                engDest[i] = engSrc[i];
            }
        }
        dest.setEngLimit(engDest);
    }

    /**
     * Copies the six offset fields and nothing else.
     */
    public void copyLimitOffsetsTo(LimitTable dest) {

        dest.mvLclOffset = this.mvLclOffset;
        dest.mvUclOffset = this.mvUclOffset;
        dest.ewmaLclOffset = this.ewmaLclOffset;
        dest.ewmaUclOffset = this.ewmaUclOffset;
        dest.maMvLclOffset = this.maMvLclOffset;
        dest.maMvUclOffset = this.maMvUclOffset;
    }

    /**
     * Flattens the rows into a 14 by getLimitTableSize() matrix, one column per row: 0 and 1 mean
     * low and high, 2 to 4 range low, center and high, 5 to 7 sigma, 8 and 9 mean alarm, 10 and 11
     * range alarm, 12 and 13 sigma alarm. The mean center is left out, and every part read is
     * unboxed, so each must be non-null.
     */
    public double[][] getFxsLimits() {

        double[][] fxsL = new double[14][getLimitTableSize()];

        for (int i = 0; i < this.mvLimit.length; i++) {

            Limit l = this.mvLimit[i];
            fxsL[0][i] = l.getLow();
            fxsL[1][i] = l.getHigh();

            l = this.rangeLimit[i];
            fxsL[2][i] = l.getLow();
            fxsL[3][i] = l.getNominal();
            fxsL[4][i] = l.getHigh();

            l = this.sigmaLimit[i];
            fxsL[5][i] = l.getLow();
            fxsL[6][i] = l.getNominal();
            fxsL[7][i] = l.getHigh();

            l = this.mvAlarm[i];
            fxsL[8][i] = l.getLow();
            fxsL[9][i] = l.getHigh();

            l = this.rangeAlarm[i];
            fxsL[10][i] = l.getLow();
            fxsL[11][i] = l.getHigh();
            l = this.sigmaAlarm[i];

            fxsL[12][i] = l.getLow();
            fxsL[13][i] = l.getHigh();

        }

        return fxsL;
    }

    /**
     * Row count of mvLimit; getFxsLimits reads the other five arrays at the same indices, so they
     * need at least this many rows.
     */
    public int getLimitTableSize() {
        return mvLimit.length;
    }

    /**
     * Independence is read from the LIMIT_FIXED_LIMITS enable flag alone.
     */
    public boolean isIndependentLimits() {

        return limitEnable[LIMIT_FIXED_LIMITS];

    }

    /**
     * Equal when equalLimits holds and the minimum, maximum and normal sample sizes match.
     */
    public boolean equals(Object o) {
        if (o instanceof LimitTable) {
	        LimitTable inst = (LimitTable)o;
            if (equalLimits(o)) {
            	if (minSampleSize == inst.minSampleSize
                    && maxSampleSize == inst.maxSampleSize
                    && normalSampleSize == inst.normalSampleSize) {

                    return true;
                }
            }
        }

        return false;
    }

	public int hashCode() {
	    UnsupportedHashCodeException.throwIfEnabled();
	    return super.hashCode();
	}

	/**
	 * Built from System.identityHashCode so the text never goes through the overridden hashCode.
	 */
	public String toString() {
		return getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this));
	}

    public boolean equalLimits(Object o) {
        if (!(o instanceof LimitTable)) return false;

        LimitTable inst = (LimitTable) o;
        
        if (!isControlLimitsEqual(inst)) return false;
        if (!isAlarmLimitsEqual(inst)) return false;
        
        return true;

    }

    /**
     * Compares useFxs, every enable and engineered flag that is not an alarm flag (master and
     * independent flags included), each control-limit group under this table's flags for that
     * group, then sigmas and offsets through Limit.isEqualWithTolerance. Design parameters and
     * msChartType take no part.
     */
    public boolean isControlLimitsEqual(LimitTable inst) {

        if (useFxs != inst.useFxs) return false;

        if (limitEnable.length != inst.limitEnable.length) return false;
        for (int i=0; i<limitEnable.length; i++) {
            if (!isAlarmLimitEnableFlag(i)) {
                if (limitEnable[i] != inst.limitEnable[i]) {
                    return false;
                }
            }
        }

        if (engLimit.length != inst.engLimit.length) return false;
        for (int i=0; i<engLimit.length; i++) {
            if (!isAlarmLimitEngFlag(i)) {
                if (engLimit[i] != inst.engLimit[i]) {
                    return false;
                }
            }
        }

        if (!compareLimitArr(
            	mvLimit,
            	inst.mvLimit,
            	LIMIT_MV_LCL,
            	LIMIT_MV_CENTER,
            	LIMIT_MV_UCL)) {

            return false;
        }

        if (!compareLimitArr(
            	sigmaLimit,
            	inst.sigmaLimit,
            	LIMIT_S_LCL,
            	LIMIT_S_CENTER,
            	LIMIT_S_UCL)) {

            return false;
        }

        if (!compareLimitArr(
            	rangeLimit,
            	inst.rangeLimit,
            	LIMIT_R_LCL,
            	LIMIT_R_CENTER,
            	LIMIT_R_UCL)) {

            return false;
        }

        if (!compareLimits(
            	rawLimit,
            	inst.rawLimit,
            	LIMIT_RAW_LCL,
            	LIMIT_RAW_CENTER,
            	LIMIT_RAW_UCL)) {

            return false;
        }

        if (!compareLimits(
            	ewmaMvLimit,
            	inst.ewmaMvLimit,
            	LIMIT_EWMA_MV_LCL,
            	LIMIT_EWMA_MV_CENTER,
            	LIMIT_EWMA_MV_UCL)) {

            return false;
        }

        if (!compareLimits(
            	maMvLimit,
            	inst.maMvLimit,
  	            LIMIT_MA_MV_LCL,
            	LIMIT_MA_MV_CENTER,
            	LIMIT_MA_MV_UCL)) {

            return false;
        }

        if (!compareLimits(
            	ewmaSLimit,
            	inst.ewmaSLimit,
            	LIMIT_EWMA_S_LCL,
            	LIMIT_EWMA_S_CENTER,
            	LIMIT_EWMA_S_UCL)) {

            return false;
        }

        if (!compareLimits(
            	ewmaRLimit,
            	inst.ewmaRLimit,
            	LIMIT_EWMA_R_LCL,
            	LIMIT_EWMA_R_CENTER,
            	LIMIT_EWMA_R_UCL)) {

            return false;
        }

        if (!compareLimits(
            	msMvLimit,
            	inst.msMvLimit,
            	LIMIT_MS_MV_LCL,
            	LIMIT_MS_MV_CENTER,
            	LIMIT_MS_MV_UCL)) {

            return false;
        }

        if (!(
             Limit.isEqualWithTolerance(mvSigmaE, inst.mvSigmaE) &&
             Limit.isEqualWithTolerance(mvSigmaL, inst.mvSigmaL) &&
             Limit.isEqualWithTolerance(mvSigmaTot, inst.mvSigmaTot) &&
             Limit.isEqualWithTolerance(msMvSigma, inst.msMvSigma) &&
             Limit.isEqualWithTolerance(sigmaOfS, inst.sigmaOfS)&&
             Limit.isEqualWithTolerance(sigmaOfR, inst.sigmaOfR)&&
             Limit.isEqualWithTolerance(mvLclOffset, inst.mvLclOffset)&&
             Limit.isEqualWithTolerance(mvUclOffset, inst.mvUclOffset)&&
             Limit.isEqualWithTolerance(ewmaLclOffset, inst.ewmaLclOffset)&&
             Limit.isEqualWithTolerance(ewmaUclOffset, inst.ewmaUclOffset)&&
             Limit.isEqualWithTolerance(maMvLclOffset, inst.maMvLclOffset)&&
             Limit.isEqualWithTolerance(maMvUclOffset, inst.maMvUclOffset)
             )) {

            return false;
        }

        return true;

    }

    /**
     * Alarm counterpart: useFxs, only the alarm flags, then the alarm arrays and rawAlarm with -1
     * as the center position, so no center flag applies.
     */
    public boolean isAlarmLimitsEqual(LimitTable inst) {

        if (useFxs != inst.useFxs) return false;
        
        if (limitEnable.length != inst.limitEnable.length) return false;
        for (int i=0; i<limitEnable.length; i++) {
            if (isAlarmLimitEnableFlag(i)) {
                if (limitEnable[i] != inst.limitEnable[i]) {
                    return false;
                }
            }
        }

        if (engLimit.length != inst.engLimit.length) return false;
        for (int i=0; i<engLimit.length; i++) {
            if (isAlarmLimitEngFlag(i)) {
                if (engLimit[i] != inst.engLimit[i]) {
                    return false;
                }
            }
        }

        if (!compareLimitArr(
        	mvAlarm,
        	inst.mvAlarm,
        	LIMIT_MV_LAL,
        	-1,
        	LIMIT_MV_UAL)) {

            return false;
        }

        if (!compareLimitArr(
        	sigmaAlarm,
        	inst.sigmaAlarm,
        	LIMIT_SIGMA_LAL,
        	-1,
        	LIMIT_SIGMA_UAL)) {

            return false;
        }

        if (!compareLimitArr(
        	rangeAlarm,
        	inst.rangeAlarm,
        	LIMIT_RANGE_LAL,
        	-1,
        	LIMIT_RANGE_UAL)) {

            return false;
        }

        if (!compareLimits(
        	rawAlarm,
        	inst.rawAlarm,
        	LIMIT_RAW_LAL,
        	-1,
        	LIMIT_RAW_UAL)) {

            return false;
        }

        return true;

    }

    /**
     * Both null counts as equal and one null as unequal; otherwise each negative position becomes
     * a false flag before Limit.limitEquals. Only this table's flags are read, never those of the
     * other table.
     */
    private boolean compareLimits(
    	Limit lim1,
    	Limit lim2,
    	int idxLcl,
    	int idxCl,
    	int idxUcl)
    {

        if (lim1 == null && lim2 == null) {
        	
                return true;
                
        } else if (lim1 != null && lim2 != null) {

	        boolean lclEnable = (idxLcl < 0)? false : limitEnable[idxLcl];
	        boolean clEnable = (idxCl < 0)? false : limitEnable[idxCl];
	        boolean uclEnable = (idxUcl < 0)? false : limitEnable[idxUcl];
        	
            return lim1.limitEquals(lim2, lclEnable, clEnable, uclEnable);
        }

        return false;
    }

    /**
     * Each entry of lim1 needs a counterpart at the same index of lim2 that compareLimits accepts.
     */
    private boolean compareLimitArr(
    	Limit[] lim1,
    	Limit[] lim2,
    	int idxLcl,
    	int idxCl,
    	int idxUcl)
    {

        if (lim1 == null && lim2 == null) {
            return true;
        } else if (lim1 != null && lim2 != null) {

        	for (int i=0; i<lim1.length; i++) {
	                if (i >= lim2.length || !compareLimits(lim1[i], lim2[i], idxLcl, idxCl, idxUcl)) {
	                    return false;
	                }
        	}
        	return true;
        	
        }

        return false;
    }

    /**
     * EWMA mean UCL = center + NrLib.z(1 - alpha/2) * sigma * sqrt(f / (2 - f)) with f =
     * ewmaMvFactor. sigma is mvSigmaTot, or with useFxs sqrt(sigmaE^2 / n + sigmaL^2) for n =
     * normalSampleSize: sigmaE 2, n 4, sigmaL 1 give sqrt(2), about 1.414, and f 0.2 gives the
     * factor sqrt(0.2 / 1.8) = 1/3.
     */
    private double getAsymptoticEwmaUcl() throws NrException {
    	
    	double sigma = (isUseFxs())?
    			Math.sqrt((mvSigmaE * mvSigmaE)/normalSampleSize + mvSigmaL * mvSigmaL)
    			: mvSigmaTot;

    	return ewmaMvLimit.getNominal().doubleValue() +
           NrLib.z(1. - ewmaMvAlpha / 2.) * sigma * Math.sqrt(ewmaMvFactor / (2 - ewmaMvFactor));
    }

    /**
     * Mirrors the UCL around the center: center 10 and UCL 11.5 give 8.5.
     */
    private double getAsymptoticEwmaLcl() throws NrException {
    	return 2. * ewmaMvLimit.getNominal().doubleValue() - getAsymptoticEwmaUcl();
    }

    /**
     * EWMA S UCL = center + ewmaSK * sigmaOfS * sqrt(f / (2 - f)) with f = ewmaSFactor; here the
     * factor ewmaSK multiplies directly instead of a NrLib.z value. For f 0.2, K 3 and sigmaOfS
     * 0.6 the UCL lies 0.6 above center.
     */
    private double getAsymptoticEwmaSUcl() {

    	return ewmaSLimit.getNominal().doubleValue() +
    		ewmaSK * sigmaOfS * Math.sqrt(this.ewmaSFactor / (2 - this.ewmaSFactor));

    }

    /**
     * Same mirroring as getAsymptoticEwmaLcl, around the EWMA S center.
     */
    private double getAsymptoticEwmaSLcl() {

    	return 2 * ewmaSLimit.getNominal().doubleValue() - getAsymptoticEwmaSUcl();

    }

    /**
     * Inverts getAsymptoticEwmaSUcl: the distance of the given limit from the center over K *
     * sqrt(f / (2 - f)); the absolute value lets an LCL or a UCL give the same sigma. Center 2,
     * limit 1.4, K 3, f 0.2 give 0.6 / 1 = 0.6. A zero divisor produces NaN or infinity, stored as
     * 0.
     */
    private void calculateSigmaOfSFromEwmaSLimit(double ewmaSLim)  {

    	sigmaOfS= Math.abs(ewmaSLim - ewmaSLimit.getNominal().doubleValue()) /
                (ewmaSK * Math.sqrt(this.ewmaSFactor / (2 - this.ewmaSFactor)));

        if (Double.isNaN(sigmaOfS) || Double.isInfinite(sigmaOfS)) {

        	sigmaOfS = 0.;
        	
        }

    }

    /**
     * EWMA R UCL, built like the S version from ewmaRK, sigmaOfR and ewmaRFactor.
     */
    private double getAsymptoticEwmaRUcl() {

    	return ewmaRLimit.getNominal().doubleValue() +
    		ewmaRK * sigmaOfR * Math.sqrt(ewmaRFactor / (2. - ewmaRFactor));

    }

    private double getAsymptoticEwmaRLcl() {
    	return 2. * ewmaRLimit.getNominal().doubleValue() - getAsymptoticEwmaRUcl();
    }

    /**
     * Inverts getAsymptoticEwmaRUcl in the same way as the S version, storing 0 for a NaN or
     * infinite result.
     */
    private void calculateSigmaOfRFromEwmaRLimit(double ewmaRLim)  {
    	
    	sigmaOfR = Math.abs(ewmaRLim - ewmaRLimit.getNominal().doubleValue()) /
                (ewmaRK * Math.sqrt(ewmaRFactor / (2. - ewmaRFactor)));
    	
        if (Double.isNaN(sigmaOfR) || Double.isInfinite(sigmaOfR)) {

        	sigmaOfR = 0.;
        }

    }

    /**
     * Inverts getAsymptoticEwmaUcl for the mvSigmaTot case: mvSigmaTot = |limit - center| /
     * (NrLib.z(1 - alpha/2) * sqrt(f / (2 - f))); the recomputed UCL and LCL then sit at that same
     * distance from the center.
     */
    private void calculateSigmaTotFromEwmaLimit(double ewmaLimit) throws NrException {
    	
    	mvSigmaTot = Math.abs(ewmaLimit - ewmaMvLimit.getNominal().doubleValue()) /
    			(NrLib.z(1. - ewmaMvAlpha / 2.) * Math.sqrt(this.ewmaMvFactor / (2 - this.ewmaMvFactor)));
    	
    }

    /**
     * Inverts getAsymptoticMaUcl for the mvSigmaTot case: mvSigmaTot = |limit - center| *
     * sqrt(window) / NrLib.z(1 - alpha/2); a window of 4 doubles the distance before dividing.
     */
    private void calculateSigmaTotFromMaLimit(double maLimit) throws NrException {

    	mvSigmaTot = Math.abs(maLimit - maMvLimit.getNominal().doubleValue()) * Math.sqrt(this.maMvWindow) /
    	 	NrLib.z(1 - maMvAlpha/2);
    	
    }

    /**
     * MA UCL = center + NrLib.z(1 - alpha/2) * sigma / sqrt(maMvWindow), with sigma chosen as in
     * getAsymptoticEwmaUcl; a window of 4 halves the spread.
     */
    private double getAsymptoticMaUcl() throws NrException {

    	double sigma = (isUseFxs())?
    			Math.sqrt((mvSigmaE * mvSigmaE)/normalSampleSize + mvSigmaL * mvSigmaL)
    			: mvSigmaTot;

        return maMvLimit.getNominal().doubleValue() +
            NrLib.z(1. - maMvAlpha / 2.) * sigma / Math.sqrt(maMvWindow);
    }

    private double getAsymptoticMaLcl() throws NrException {
    	
        return 2 * maMvLimit.getNominal().doubleValue() - getAsymptoticMaUcl();
    }

    /**
     * msMvSigma * sqrt(NrLib.chi2inv(1 - alpha/2, w - 1) / (w - 1)) with w = msMvWindow; the
     * result is linear in msMvSigma, which calculateMsMvSigmaFromMsUcl relies on.
     */
    private double getAsymptoticMsMvUcl() throws NrException {

        return msMvSigma * Math.sqrt( NrLib.chi2inv(1 - msMvAlpha / 2., msMvWindow - 1) / (msMvWindow - 1) );
    }

    /**
     * msMvSigma * NrLib.c4(msMvWindow), also linear in msMvSigma.
     */
    private double getAsymptoticMsMvCenter() throws NrException {

        return msMvSigma * NrLib.c4(msMvWindow);
    }

    /**
     * Clears the master flag, leaves the independent flag as it was and sets every other flag.
     * With attributive, the sigma, range, raw, EWMA S and EWMA R control flags are cleared
     * instead, while the alarm flags of those charts are still set.
     */
    public void enableAllButMasterFlag(boolean attributive) {

        for (short k = 0; k < LIMIT_SIZE; k++) {

            if (k != LIMIT_FIXED_LIMITS) {

            	if (k == LIMIT_ALL) {
            		
                    setLimitEnableAt(k, false);
                    
                } else if (attributive) {
                    
                    switch (k) {
                    
                    	case LIMIT_S_LCL:
                        case LIMIT_R_UCL:
                        case LIMIT_S_UCL:
                        case LIMIT_R_CENTER:
                        case LIMIT_S_CENTER:

                        case LIMIT_R_LCL:
                        case LIMIT_RAW_LCL:
                        case LIMIT_RAW_UCL:
                        case LIMIT_RAW_CENTER:

                        case LIMIT_EWMA_S_LCL:
                        case LIMIT_EWMA_S_CENTER:
                        case LIMIT_EWMA_S_UCL:
                        case LIMIT_EWMA_R_LCL:
                        case LIMIT_EWMA_R_CENTER:
                        case LIMIT_EWMA_R_UCL:
                        	
                            setLimitEnableAt(k, false);
                            break;

                        default:
                            setLimitEnableAt(k, true);
                            break;

                    }
                    
                } else {
                    setLimitEnableAt(k, true);
                }

            }
        }
    }


    /**
     * Copies the design parameters, sample-size bounds and MS chart type from the setup; no limit
     * is recomputed here.
     */
    public void setChartDesignInfo(DataSpaceStatSetup spaceStatSetup) {

        this.ewmaMvFactor = spaceStatSetup.getEwmaMFactor();
        this.ewmaMvAlpha = spaceStatSetup.getEwmaMMvAlpha();
        this.maMvWindow = spaceStatSetup.getMaWindow();
        this.maMvAlpha = spaceStatSetup.getMaMvAlpha();
        this.msMvWindow = spaceStatSetup.getMsMvWindow();
        this.maTrimPct = spaceStatSetup.getMaTrimPct();
        this.msMvAlpha = spaceStatSetup.getMsMvAlpha();
        this.ewmaSK = spaceStatSetup.getEwmaSLimitFactor();
        this.ewmaSFactor = spaceStatSetup.getEwmaSFactor();
        this.ewmaRK = spaceStatSetup.getEwmaRLimitFactor();
        this.ewmaRFactor = spaceStatSetup.getEwmaRFactor();
        this.normalSampleSize = spaceStatSetup.getNormSampleSize();
        this.minSampleSize = spaceStatSetup.getMinSampleSize();
        this.maxSampleSize = spaceStatSetup.getMaxSampleSize();
        this.msChartType = spaceStatSetup.getMsChartType();

    }

    /**
     * Set new chart design info from DataSpaceStatSetup and reset the MS center limit if
     * the MS chart type is switched from MS or MR to D1
     * @param spaceStatSetup the new chart design setup
     */
    public void setChartDesignInfoGUI (DataSpaceStatSetup spaceStatSetup) {

        // Reads the old msChartType before setChartDesignInfo replaces it, so these two steps must
        // stay in this order.
        if ((spaceStatSetup.getMsChartType() == MsChartType.D1) &&
                !this.isIndependentLimits() &&
                (this.msChartType == MsChartType.MS || this.msChartType == MsChartType.MR) &&
                !this.isEngLimitAt(ENG_MS_MV_CENTER)) {

            msMvLimit.setNominal(0.);

        }

        setChartDesignInfo(spaceStatSetup);

    }

    public double getSigmaOfS() {
		return sigmaOfS;
	}

	public void setSigmaOfS(double theSigmaOfS) {
		sigmaOfS = theSigmaOfS;
	}

	public double getSigmaOfR() {
		return sigmaOfR;
	}

	public void setSigmaOfR(double theSigmaOfR) {
		sigmaOfR = theSigmaOfR;
	}

	public double getMvLclOffset() {
		return mvLclOffset;
	}

	public void setMvLclOffset(double theMvLclOffset) {
		mvLclOffset = theMvLclOffset;
	}

	public double getMvUclOffset() {
		return mvUclOffset;
	}

	public void setMvUclOffset(double theMvUclOffset) {
		mvUclOffset = theMvUclOffset;
	}

	public double getEwmaLclOffset() {
		return ewmaLclOffset;
	}

	public void setEwmaLclOffset(double theEwmaLclOffset) {
		ewmaLclOffset = theEwmaLclOffset;
	}

	public double getEwmaUclOffset() {
		return ewmaUclOffset;
	}

	public void setEwmaUclOffset(double theEwmaUclOffset) {
		ewmaUclOffset = theEwmaUclOffset;
	}

	public double getMaMvLclOffset() {
		return maMvLclOffset;
	}

	public void setMaMvLclOffset(double theMaMvLclOffset) {
		maMvLclOffset = theMaMvLclOffset;
	}

	public double getMaMvUclOffset() {
		return maMvUclOffset;
	}

	public void setMaMvUclOffset(double theMaMvUclOffset) {
		maMvUclOffset = theMaMvUclOffset;
	}

	// sorted, searched with Arrays.binarySearch
	private static short[] cannotChangedIfFxsShewhart = {
		LimitTable.VAL_MV_LCL, LimitTable.VAL_MV_UCL, LimitTable.VAL_SIGMA_LCL,
		LimitTable.VAL_SIGMA_CENTER, LimitTable.VAL_SIGMA_UCL, LimitTable.VAL_RANGE_LCL,
		LimitTable.VAL_RANGE_CENTER, LimitTable.VAL_RANGE_UCL, LimitTable.VAL_MV_LAL,
		LimitTable.VAL_MV_UAL, LimitTable.VAL_SIGMA_LAL, LimitTable.VAL_SIGMA_UAL,
		LimitTable.VAL_RANGE_LAL, LimitTable.VAL_RANGE_UAL
	};

    // sorted, searched with Arrays.binarySearch
    private static short[] cannotChangedIfFxsMoving = {
    	LimitTable.VAL_EWMA_MV_LCL, LimitTable.VAL_EWMA_MV_UCL, LimitTable.VAL_MA_MV_LCL,
    	LimitTable.VAL_MA_MV_UCL, LimitTable.VAL_EWMA_S_LCL, LimitTable.VAL_EWMA_S_UCL,
    	LimitTable.VAL_EWMA_R_LCL, LimitTable.VAL_EWMA_R_UCL
    };

    /**
     * Validates the code, drops edits that fxs mode blocks, writes the value, then, unless limits
     * are independent and the limit is engineered, back-derives a sigma and finally recomputes
     * every non-engineered moving limit. Without fxs, because the sigma is derived first, the
     * recomputation reproduces the edit: an EWMA LCL of 8 with center 10 gives a distance of 2, so
     * a non-engineered UCL becomes 12 and the LCL stays 8.
     */
    public void valueChanged(short valType, double newValue) throws NrException {

        if (valType < VAL_MV_LCL || valType > VAL_MAX_VALUE) {
        	throw new IllegalArgumentException("invalid valType value : " + valType);
        }

        if (isUseFxs()){

            // With more than one row, the listed Shewhart and alarm codes return without any
            // change.
            if (valType <= VAL_RANGE_UCL) {

                if (mvLimit.length > 1) {

                    int idx = Arrays.binarySearch(cannotChangedIfFxsShewhart, valType);
                    if (idx >= 0) {
                       return;
                    }
               }
            } else {

            	// For the other codes, while the independent flag is clear, the listed moving
            	// limits are dropped, except the MA LCL and UCL when the moving median (trim 0) is
            	// configured.
            	if (!limitEnable[LIMIT_FIXED_LIMITS]) {
            		
	                int idx = Arrays.binarySearch(cannotChangedIfFxsMoving, valType);
	                if (idx >= 0) {

	                	// allow changing of these limits in multi comp mode if they correspond
	                	// to moving median limits
	                	
		                if ((valType < VAL_MA_MV_LCL ||
		        			valType > VAL_MA_MV_UCL ||
		        			!isMovingMedianConfigured()))
	                	{
	                		return;
	                	}
	                }
                }

            }
        }

        // Boxed once and shared by every Limit written below.
        Double d = new Double(newValue);

        // VAL_MV_CENTER updates the nominal of every row here; the switch below sets row 0 again.
        if (valType == VAL_MV_CENTER) {

             for (int i = 0; i < mvLimit.length; i++) {

            	mvLimit[i].setNominal(d);

             }

        }

        // Every other Shewhart and alarm code touches row 0 only.
        switch (valType) {

            case VAL_MV_LCL:

                mvLimit[0].setLow(d);
                break;

            case VAL_MV_CENTER:

                mvLimit[0].setNominal(d);
                break;

            case VAL_MV_UCL:

                mvLimit[0].setHigh(d);
                break;

            case VAL_RAW_LCL:

                rawLimit.setLow(d);
                break;

            case VAL_RAW_CENTER:

                rawLimit.setNominal(d);
                break;

            case VAL_RAW_UCL:

                rawLimit.setHigh(d);
                break;

            case VAL_SIGMA_LCL:

                sigmaLimit[0].setLow(d);
                break;

            case VAL_SIGMA_CENTER:

                sigmaLimit[0].setNominal(d);
                break;

            case VAL_SIGMA_UCL:

                sigmaLimit[0].setHigh(d);
                break;

            case VAL_RANGE_LCL:

                rangeLimit[0].setLow(d);
                break;

            case VAL_RANGE_CENTER:

                rangeLimit[0].setNominal(d);
                break;

            case VAL_RANGE_UCL:

                rangeLimit[0].setHigh(d);
                break;

            case VAL_EWMA_MV_LCL:

                ewmaMvLimit.setLow(d);
                break;

            case VAL_EWMA_MV_CENTER:

                ewmaMvLimit.setNominal(d);
                break;

            case VAL_EWMA_MV_UCL:

                ewmaMvLimit.setHigh(d);
                break;

            case VAL_MA_MV_LCL:

                maMvLimit.setLow(d);
                break;

            case VAL_MA_MV_CENTER:

                maMvLimit.setNominal(d);
                break;

            case VAL_MA_MV_UCL:
                maMvLimit.setHigh(d);
                break;

            case VAL_EWMA_S_LCL:

                ewmaSLimit.setLow(d);
                break;

            case VAL_EWMA_S_CENTER:

                ewmaSLimit.setNominal(d);
                break;

            case VAL_EWMA_S_UCL:

                ewmaSLimit.setHigh(d);
                break;

            case VAL_EWMA_R_LCL:

                ewmaRLimit.setLow(d);
                break;

            case VAL_EWMA_R_CENTER:

                ewmaRLimit.setNominal(d);
                break;

            case VAL_EWMA_R_UCL:

                ewmaRLimit.setHigh(d);
                break;

            case VAL_MS_MV_LCL:

                msMvLimit.setLow(d);
                break;

            case VAL_MS_MV_CENTER:

                msMvLimit.setNominal(d);
                break;

            case VAL_MS_MV_UCL:

                msMvLimit.setHigh(d);
                break;

            case VAL_MV_SIGMA_E:

                mvSigmaE = newValue;
                break;

            case VAL_MV_SIGMA_L:

                mvSigmaL = newValue;
                break;

            case VAL_MV_SIGMA_TOT:

                mvSigmaTot = newValue;
                break;

            case VAL_SIGMA_OF_S:

                sigmaOfS = newValue;
                break;

            case VAL_SIGMA_OF_R:
            	
                sigmaOfR = newValue;
                break;

            case VAL_MS_MV_SIGMA:

                msMvSigma = newValue;
                break;

            case VAL_MV_LAL:

                mvAlarm[0].setLow(d);
                break;

            case VAL_MV_UAL:

                mvAlarm[0].setHigh(d);
                break;

            case VAL_RAW_LAL:

                rawAlarm.setLow(d);
                break;

            case VAL_RAW_UAL:

                rawAlarm.setHigh(d);
                break;

            case VAL_SIGMA_LAL:

                sigmaAlarm[0].setLow(d);
                break;

            case VAL_SIGMA_UAL:

                sigmaAlarm[0].setHigh(d);
                break;

            case VAL_RANGE_LAL:

                rangeAlarm[0].setLow(d);
                break;

            case VAL_RANGE_UAL:

                rangeAlarm[0].setHigh(d);
                break;

        }

        // Each case skips an engineered limit; the EWMA and MA mean cases derive mvSigmaTot only
        // without fxs, and the MA cases only when trim is nonzero.
        if (!isIndependentLimits()) {

        	switch (valType) {

	            case VAL_EWMA_MV_LCL:

	                if (!isEngLimitAt(ENG_EWMA_MV_LCL)) {

	                    if (!isUseFxs()) {
	                        calculateSigmaTotFromEwmaLimit(newValue);
	                    }

	                }
	                break;

	            case VAL_EWMA_MV_UCL:

	                if (!isEngLimitAt(ENG_EWMA_MV_UCL)) {

	                    if (!isUseFxs()) {
	                        calculateSigmaTotFromEwmaLimit(newValue);
	                    }

	                }
	                break;

	            case VAL_MA_MV_LCL:

	                if (!isEngLimitAt(ENG_MA_MV_LCL)) {

	                    if (!isUseFxs()) {
	                        if (!isMovingMedianConfigured())
	                            calculateSigmaTotFromMaLimit(newValue);
	                    }

	                }
	                break;

	            case VAL_MA_MV_UCL:

	                if (!isEngLimitAt(ENG_MA_MV_UCL)) {

	                    if (!isUseFxs()) {
	                        if (!isMovingMedianConfigured())
	                            calculateSigmaTotFromMaLimit(newValue);

	                    }

	                }
	                break;

	            case VAL_EWMA_S_LCL:
	                if (!isEngLimitAt(ENG_EWMA_S_LCL)) {

	                    calculateSigmaOfSFromEwmaSLimit(newValue);

	                }
	                break;

	            case VAL_EWMA_S_UCL:

	                if (!isEngLimitAt(ENG_EWMA_S_UCL)) {

	                    calculateSigmaOfSFromEwmaSLimit(newValue);

	                }

	                break;

	            case VAL_EWMA_R_LCL:

	                if (!isEngLimitAt(ENG_EWMA_R_LCL)) {

	                    calculateSigmaOfRFromEwmaRLimit(newValue);

	                }
	                break;

	            case VAL_EWMA_R_UCL:

	                if (!isEngLimitAt(ENG_EWMA_R_UCL)) {

	                    calculateSigmaOfRFromEwmaRLimit(newValue);

	                }

	                break;

            	// D1 is the only MS type with an LCL-based formula.
            	case VAL_MS_MV_LCL: {

	                if (!isEngLimitAt(ENG_MS_MV_LCL) && msChartType == MsChartType.D1) {

	                	calculateMsMvSigmaFromD1Lcl (newValue);

	                }
	                break;

              	}
            	
	            // Only MS and MR have a center-based formula; a D1 center is stored without
	            // deriving a sigma.
	            case VAL_MS_MV_CENTER:

	                if (!isEngLimitAt(ENG_MS_MV_CENTER)) {

	                    if (msChartType == MsChartType.MS) {

	                    	calculateMsMvSigmaFromMsCenter(newValue);

	                    } else if (msChartType == MsChartType.MR) {

	                    	calculateMsMvSigmaFromMrCenter(newValue);

	                    }



	                }
	                break;

	            case VAL_MS_MV_UCL:

	                if (!isEngLimitAt(ENG_MS_MV_UCL)) {

	                    if (msChartType == MsChartType.MS) {

	                    	calculateMsMvSigmaFromMsUcl(newValue);

	            		} else if (msChartType == MsChartType.MR) {

	                       	calculateMsMvSigmaFromMrUcl(newValue);

	                    } else if (msChartType == MsChartType.D1) {
	                      	calculateMsMvSigmaFromD1Ucl(newValue);

	                    }

	                }
	                break;

	        }
	    }

       // Runs for every code; calculateAsymptoticLimits itself returns at once when limits are
       // independent.
       calculateAsymptoticLimits();
    }


    /**
     * Setting msMvSigma to 1 first makes getAsymptoticMsMvUcl return its bare factor, so the
     * division yields the sigma; a UCL of 3 with a factor of 1.5 gives 2.
     */
    private void calculateMsMvSigmaFromMsUcl (double msUcl) throws NrException {
    	
    	msMvSigma = 1;
    	msMvSigma = msUcl/getAsymptoticMsMvUcl();
    	
    }

    /**
     * The same step as for the UCL, using the c4-based center.
     */
    private void calculateMsMvSigmaFromMsCenter (double msCenter) throws NrException {

        msMvSigma = 1;
        msMvSigma = msCenter/getAsymptoticMsMvCenter();

   }

    /**
     * Inverse of the MR UCL set in calculateAsymptoticLimits, msMvSigma * SQRT_2 * NrLib.z(1 -
     * alpha/2).
     */
    private void calculateMsMvSigmaFromMrUcl (double mrUcl) throws NrException {

        msMvSigma = mrUcl / ( SQRT_2 * NrLib.z(1. - msMvAlpha / 2.));

    }

    /**
     * Inverse of the MR center msMvSigma * 2 / SQRT_PI: a center of 1.128 gives 1.128 * 1.7725 /
     * 2, about 1.0.
     */
    private void calculateMsMvSigmaFromMrCenter (double mrCenter) {

        msMvSigma = (mrCenter * SQRT_PI) / 2.;

    }

    /**
     * D1 limits are center plus or minus msMvSigma * SQRT_2 * NrLib.z(1 - alpha/2); this solves
     * for msMvSigma from the gap below the center. If NrLib.z returns 2, the divisor is about
     * 2.83, so center 0 and LCL -2.83 give about 1.
     */
    private void calculateMsMvSigmaFromD1Lcl (double d1Lcl) throws NrException {

        msMvSigma = (msMvLimit.getNominal().doubleValue() - d1Lcl) / ( SQRT_2 * NrLib.z(1. - msMvAlpha / 2.));

    }

    private void calculateMsMvSigmaFromD1Ucl (double d1Ucl) throws NrException {

        msMvSigma = (d1Ucl - msMvLimit.getNominal().doubleValue()) / ( SQRT_2 * NrLib.z(1. - msMvAlpha / 2.));

    }

    /**
     * Returns at once when the flag already has the new value. Clearing the flag of a moving limit
     * (ENG_EWMA_MV_LCL and above) with non-independent limits either back-derives the sigma from
     * the stored limit or, for EWMA and MA mean limits in fxs mode, recomputes that limit from
     * mvSigmaE and mvSigmaL. Setting a flag only stores it, and calculateAsymptoticLimits is not
     * called.
     */
    public void engLimitChanged(short engLimitType, boolean newValue) throws NrException {

        // The check accepts values from ENG_MV_LCL up to ENG_SIZE.
        if (engLimitType < ENG_MV_LCL || engLimitType > ENG_SIZE) {
            throw new IllegalArgumentException("invalid engLimitType value : " + engLimitType);
        }

        if (engLimit[engLimitType] == newValue) return;
        
        engLimit[engLimitType] = newValue;
        
        if (!newValue && !isIndependentLimits() && engLimitType >= ENG_EWMA_MV_LCL) {

            // calculateAsymptoticLimits also skips the MA limits while trim is 0, so clearing
            // their flags here changes nothing else.
            if (maTrimPct == 0 && engLimitType >= ENG_MA_MV_LCL && engLimitType <= ENG_MA_MV_UCL) {
                return;
            }

            switch (engLimitType) {
            case ENG_EWMA_MV_LCL:
                if (!isUseFxs()) {
                    calculateSigmaTotFromEwmaLimit(ewmaMvLimit.getLow());
                } else {
                    ewmaMvLimit.setLow(new Double(getAsymptoticEwmaLcl()));
                }
                break;
            case ENG_EWMA_MV_UCL:
                if (!isUseFxs()) {
                    calculateSigmaTotFromEwmaLimit(ewmaMvLimit.getHigh());
                } else {
                    ewmaMvLimit.setHigh(new Double(getAsymptoticEwmaUcl()));
                }
                break;
            case ENG_MA_MV_LCL:
                if (!isUseFxs()) {
                    calculateSigmaTotFromMaLimit(maMvLimit.getLow());
                } else {
                    maMvLimit.setLow(new Double(getAsymptoticMaLcl()));
                }
                break;

            case ENG_MA_MV_UCL:
                if (!isUseFxs()) {
                    calculateSigmaTotFromMaLimit(maMvLimit.getHigh());
                } else {
                    maMvLimit.setHigh(new Double(getAsymptoticMaUcl()));
                }
                break;

            case ENG_EWMA_S_LCL:
                calculateSigmaOfSFromEwmaSLimit(ewmaSLimit.getLow());
                break;

            case ENG_EWMA_S_UCL:
                calculateSigmaOfSFromEwmaSLimit(ewmaSLimit.getHigh());
                break;

            case ENG_EWMA_R_LCL:
                calculateSigmaOfRFromEwmaRLimit(ewmaRLimit.getLow());
                break;

            case ENG_EWMA_R_UCL:
                calculateSigmaOfRFromEwmaRLimit(ewmaRLimit.getHigh());
                break;

            // Only D1 has an LCL-based derivation; the MS and MR types leave the sigma unchanged.
            case ENG_MS_MV_LCL:
                if (msChartType == MsChartType.D1) {
                    calculateMsMvSigmaFromD1Lcl(msMvLimit.getLow());
                }
                break;

            case ENG_MS_MV_UCL:
                if (msChartType == MsChartType.MS) {
                    calculateMsMvSigmaFromMsUcl(msMvLimit.getHigh());
                } else if (msChartType == MsChartType.MR) {
                    calculateMsMvSigmaFromMrUcl(msMvLimit.getHigh());
                } else if (msChartType == MsChartType.D1) {
                    calculateMsMvSigmaFromD1Ucl(msMvLimit.getHigh());
                }
                break;
            // D1 has no center-based derivation, so clearing its center flag changes nothing else.
            case ENG_MS_MV_CENTER:
                if (msChartType == MsChartType.MS) {
                    calculateMsMvSigmaFromMsCenter(msMvLimit.getNominal());
                } else if (msChartType == MsChartType.MR) {
                    calculateMsMvSigmaFromMrCenter(msMvLimit.getNominal());
                }
                break;
            }

        }
    }

    /**
     * Recomputes each moving limit whose engineered flag is clear, from the current centers,
     * sigmas and design parameters. The MA limits are skipped while trim is 0, and the MS formulas
     * depend on msChartType.
     */
    public void calculateAsymptoticLimits() throws NrException {

        if (isIndependentLimits()) {
             return;
        }

        if (!isEngLimitAt(ENG_EWMA_MV_LCL)) {

            ewmaMvLimit.setLow(new Double(getAsymptoticEwmaLcl()));

        }

        if (!isEngLimitAt(ENG_EWMA_MV_UCL)) {

            ewmaMvLimit.setHigh(new Double(getAsymptoticEwmaUcl()));

        }

        if (maTrimPct > 0) {

	        if (!isEngLimitAt(ENG_MA_MV_LCL)) {

	            maMvLimit.setLow(new Double(getAsymptoticMaLcl()));
	        }

	        if (!isEngLimitAt(ENG_MA_MV_UCL)) {

	            maMvLimit.setHigh(new Double(getAsymptoticMaUcl()));
	        }

        }

        if (!isEngLimitAt(ENG_EWMA_S_LCL)) {

            ewmaSLimit.setLow(new Double(getAsymptoticEwmaSLcl()));

        }

        if (!isEngLimitAt(ENG_EWMA_S_UCL)) {

            ewmaSLimit.setHigh(new Double(getAsymptoticEwmaSUcl()));

        }

        if (!isEngLimitAt(ENG_EWMA_R_LCL)) {

            ewmaRLimit.setLow(new Double(getAsymptoticEwmaRLcl()));

        }

        if (!isEngLimitAt(ENG_EWMA_R_UCL)) {

            ewmaRLimit.setHigh(new Double(getAsymptoticEwmaRUcl()));

        }

        // MR: LCL 0, center msMvSigma * 2 / SQRT_PI and UCL msMvSigma * SQRT_2 * NrLib.z(1 -
        // alpha/2); msMvSigma 1 gives a center of about 1.128.
        if (msChartType == MsChartType.MR) {

            if (!isEngLimitAt(ENG_MS_MV_LCL)) {

            	msMvLimit.setLow(0.);

            }

            if (!isEngLimitAt(ENG_MS_MV_CENTER)) {

            	msMvLimit.setNominal((msMvSigma*2/SQRT_PI));

            }

            if (!isEngLimitAt(ENG_MS_MV_UCL)) {

            	msMvLimit.setHigh((msMvSigma*SQRT_2*NrLib.z(1 - msMvAlpha/2)));

            }

        } else if (msChartType == MsChartType.D1) {

        	if (msMvLimit.isNominalLimitEnabled()) {

        		double d = (msMvSigma*SQRT_2*NrLib.z(1 - msMvAlpha/2));

           		if (!isEngLimitAt(ENG_MS_MV_LCL)) {

	           		msMvLimit.setLow (msMvLimit.getNominal().doubleValue() - d);

           		}

           		if (!isEngLimitAt(ENG_MS_MV_UCL)) {

	            	msMvLimit.setHigh(msMvLimit.getNominal().doubleValue() + d);

           		}

        	}

        } else {

        	if (!isEngLimitAt(ENG_MS_MV_CENTER)) {

        		msMvLimit.setNominal(new Double(getAsymptoticMsMvCenter()));

        	}

        	if (!isEngLimitAt(ENG_MS_MV_UCL)) {

        		msMvLimit.setHigh(new Double(getAsymptoticMsMvUcl()));

        	}


        }

    }

    public boolean isUseFxs() {
        return useFxs;
    }

    /**
     * Turning fxs off shrinks every multi-row array to the row at normalSampleSize -
     * minSampleSize, for example row 3 for min 2 and normal 5; arrays that already have one row
     * are kept as they are.
     */
    public void setUseFxs(boolean anUseFxs) {

        useFxs = anUseFxs;

        if (anUseFxs) {

            // limits computed by the fxs schema are not engineered
            engLimit[ENG_MV_LCL] = false;
            engLimit[ENG_MV_UCL] = false;
            engLimit[ENG_SIGMA_LCL] = false;
            engLimit[ENG_SIGMA_CENTER] = false;
            engLimit[ENG_SIGMA_UCL] = false;
            engLimit[ENG_RANGE_LCL] = false;
            engLimit[ENG_RANGE_CENTER] = false;
            engLimit[ENG_RANGE_UCL] = false;
            engLimit[ENG_MV_LAL] = false;
            engLimit[ENG_MV_UAL] = false;
            engLimit[ENG_SIGMA_LAL] = false;
            engLimit[ENG_SIGMA_UAL] = false;
            engLimit[ENG_RANGE_LAL] = false;
            engLimit[ENG_RANGE_UAL] = false;
            
        }

        if (!useFxs) {

        	// The length of mvLimit decides for all three Shewhart arrays, while each alarm array
        	// is checked on its own below.
        	if (mvLimit.length != 1) {

                Limit normalSampleSizeLimit =
                	mvLimit[normalSampleSize - minSampleSize];
                mvLimit = new Limit[] {
                	normalSampleSizeLimit
                };

                normalSampleSizeLimit =
                	rangeLimit[normalSampleSize - minSampleSize];
                rangeLimit = new Limit[] {
                	normalSampleSizeLimit
                };

                normalSampleSizeLimit =
                	sigmaLimit[normalSampleSize - minSampleSize];
                sigmaLimit = new Limit[] {
                	normalSampleSizeLimit
                };

        	}

        	if (mvAlarm.length != 1) {
                mvAlarm = new Limit[] {
                	mvAlarm[normalSampleSize - minSampleSize]
                };
        	}

        	if (rangeAlarm.length != 1) {
                rangeAlarm = new Limit[] {
                	rangeAlarm[normalSampleSize - minSampleSize]
                };
        	}

        	if (sigmaAlarm.length != 1) {
                sigmaAlarm = new Limit[] {
                	sigmaAlarm[normalSampleSize - minSampleSize]
                };
        	}
        }
    }


    /**
     * setUseFxs(false) runs first, so the alarm arrays shrink to one row to match the one-row
     * control limits set below. The Shewhart and raw limits become -3, 0, 3 and the mean offsets
     * are cleared; moving limits and alarm flags stay as they were.
     */
    public void adjustForNorm2Cl() {
    	
        setUseFxs(false);
        // Enables the mean, raw, sigma and range control-limit flags.
        limitEnable[LIMIT_MV_LCL] = true;
        limitEnable[LIMIT_MV_CENTER] = true;
        limitEnable[LIMIT_MV_UCL] = true;
        limitEnable[LIMIT_RAW_LCL] = true;
        limitEnable[LIMIT_RAW_CENTER] = true;
        limitEnable[LIMIT_RAW_UCL] = true;
        limitEnable[LIMIT_SIGMA_LCL] = true;
        limitEnable[LIMIT_SIGMA_CENTER] = true;
        limitEnable[LIMIT_SIGMA_UCL] = true;
        limitEnable[LIMIT_RANGE_LCL] = true;
        limitEnable[LIMIT_RANGE_CENTER] = true;
        limitEnable[LIMIT_RANGE_UCL] = true;

        setMvLimit(new double[] {
        	-3.
        }, 0., new double[] {
        	3.
        });
        setRawLimit(-3., 0., 3.);
        setSigmaLimit(new double[] {
        	-3.
        }, new double[] {
        	0.
        }, new double[] {
        	3.
        });
        setRangeLimit(new double[] {
        	-3.
        }, new double[] {
        	0.
        }, new double[] {
        	3.
        });

        mvLclOffset = 0.;
        mvUclOffset = 0.;
    }

    /**
     * Runs only while the master flag is set and returns the first localized message, or null when
     * every check passes. Order: mean rows with their alarms, sigma rows, range rows, raw, then
     * the moving charts without alarms, then negative sigmas.
     */
    public String getValidatedMsg(SpcChartSetup setup, boolean isNPChart) {

        if (limitEnable[LIMIT_ALL]) {
            // mean
            double center = getMvCenter();
        	
            boolean lclEnabled = limitEnable[LIMIT_MV_LCL];
            boolean lalEnabled = limitEnable[LIMIT_MV_LAL];
            boolean centerEnabled = limitEnable[LIMIT_MV_CENTER];
        	
            boolean ualEnabled = limitEnable[LIMIT_MV_UAL];
            boolean uclEnabled = limitEnable[LIMIT_MV_UCL];

            for (int i = 0; i < mvLimit.length; i++) {

                double lcl = mvLimit[i].getLow();
                double ucl = mvLimit[i].getHigh();

                // For np charts with several fxs rows the center scales with the sample size of
                // row i: center 0.1, min 3 and row 2 give 0.5.
                if (isNPChart && isUseFxs() && getLimitTableSize() > 1) {
                     center = getMvCenter() * (i + getMinSampleSize());
                }

                String errText = checkControlLimits(setup, ChartType.MEAN, lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
                if (errText != null) return errText;

                double lal = mvAlarm[i].getLow();
                double ual = mvAlarm[i].getHigh();

                errText = checkAlarmLimits(setup, ChartType.MEAN, lal, ual, lalEnabled, ualEnabled);
                if (errText != null) return errText;

        	}
            
            // sigma
            lclEnabled = limitEnable[LIMIT_S_LCL];
            lalEnabled = limitEnable[LIMIT_SIGMA_LAL];
            centerEnabled = limitEnable[LIMIT_S_CENTER];
            
            ualEnabled = limitEnable[LIMIT_SIGMA_UAL];
            uclEnabled = limitEnable[LIMIT_S_UCL];

            for (int i = 0; i < sigmaLimit.length; i++) {

                double lcl = sigmaLimit[i].getLow();
                center = sigmaLimit[i].getNominal();
                double ucl = sigmaLimit[i].getHigh();

                String errText = checkControlLimits(setup, ChartType.SIGMA, lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
                if (errText != null) return errText;
                
                double lal = sigmaAlarm[i].getLow();
                double ual = sigmaAlarm[i].getHigh();
    			
                errText = checkAlarmLimits(setup, ChartType.SIGMA, lal, ual, lalEnabled, ualEnabled);
                if (errText != null) return errText;
                
            }
            
            // range
            lclEnabled = limitEnable[LIMIT_R_LCL];
            lalEnabled = limitEnable[LIMIT_RANGE_LAL];
            centerEnabled = limitEnable[LIMIT_R_CENTER];
            
            ualEnabled = limitEnable[LIMIT_RANGE_UAL];
            uclEnabled = limitEnable[LIMIT_R_UCL];

            for (int i = 0; i < rangeLimit.length; i++) {

                double lcl = rangeLimit[i].getLow();
                center = rangeLimit[i].getNominal();
                double ucl = rangeLimit[i].getHigh();

                String errText = checkControlLimits(setup, ChartType.RANGE, lcl, center, ucl, lclEnabled, centerEnabled, uclEnabled);
                if (errText != null) return errText;
                
                double lal = rangeAlarm[i].getLow();
                double ual = rangeAlarm[i].getHigh();
    			
                errText = checkAlarmLimits(setup, ChartType.RANGE, lal, ual, lalEnabled, ualEnabled);
                if (errText != null) return errText;
            }

            String errText = checkControlLimits(setup, ChartType.RAW, rawLimit.getLow(), rawLimit.getNominal(), rawLimit.getHigh(),
            		limitEnable[LIMIT_RAW_LCL], limitEnable[LIMIT_RAW_CENTER], limitEnable[LIMIT_RAW_UCL]);
            if (errText != null) return errText;
            
            errText = checkAlarmLimits(setup, ChartType.RAW, rawAlarm.getLow(), rawAlarm.getHigh(),
            		limitEnable[LIMIT_RAW_LAL], limitEnable[LIMIT_RAW_UAL]);
            if (errText != null) return errText;
            

            errText = checkControlLimits(setup, ChartType.EWMA_MEAN, ewmaMvLimit.getLow(), ewmaMvLimit.getNominal(), ewmaMvLimit.getHigh(),
            		limitEnable[LIMIT_EWMA_MV_LCL], limitEnable[LIMIT_EWMA_MV_CENTER], limitEnable[LIMIT_EWMA_MV_UCL]);
            if (errText != null) return errText;

            errText = checkControlLimits(setup, ChartType.MA, maMvLimit.getLow(), maMvLimit.getNominal(), maMvLimit.getHigh(),
            		limitEnable[LIMIT_MA_MV_LCL], limitEnable[LIMIT_MA_MV_CENTER], limitEnable[LIMIT_MA_MV_UCL]);
            if (errText != null) return errText;
            
            errText = checkControlLimits(setup, ChartType.EWMA_S, ewmaSLimit.getLow(), ewmaSLimit.getNominal(), ewmaSLimit.getHigh(),
            		limitEnable[LIMIT_EWMA_S_LCL], limitEnable[LIMIT_EWMA_S_CENTER], limitEnable[LIMIT_EWMA_S_UCL]);
            if (errText != null) return errText;

            errText = checkControlLimits(setup, ChartType.EWMA_R, ewmaRLimit.getLow(), ewmaRLimit.getNominal(), ewmaRLimit.getHigh(),
            		limitEnable[LIMIT_EWMA_R_LCL], limitEnable[LIMIT_EWMA_R_CENTER], limitEnable[LIMIT_EWMA_R_UCL]);
            if (errText != null) return errText;

            errText = checkControlLimits(setup, ChartType.MS, msMvLimit.getLow(), msMvLimit.getNominal(), msMvLimit.getHigh(),
            		limitEnable[LIMIT_MS_MV_LCL], limitEnable[LIMIT_MS_MV_CENTER], limitEnable[LIMIT_MS_MV_UCL]);
            if (errText != null) return errText;

            if (isUseFxs()) {

                // With fxs, a negative within-sample sigma is reported before a negative
                // between-sample sigma; only one message is returned.
                if (getMvSigmaE() < 0) {

                	return Localizer.localize(this, "msg.cl_sigma_within_samples", "Control Limits: Sigma within samples < 0");
                	
                } else if (getMvSigmaL() < 0) {

                	return Localizer.localize(this, "msg.cl_sigma_between_samples", "Control Limits: Sigma between samples < 0");

                }

            } else {

                if (getMvSigmaTot() < 0) {

                	return Localizer.localize(this, "msg.cl_sigma_of_mean", "Control Limits: Sigma of mean < 0");

                }
            }

            if (getSigmaOfS() < 0) {

            	return Localizer.localize(this, "msg.cl_sigma_of_s", "Control Limits: Sigma of S < 0");

            }

            if (getSigmaOfR() < 0) {

            	return Localizer.localize(this, "msg.cl_sigma_of_r", "Control Limits: Sigma of R < 0");

            }
        }

        return null;

    }

	/**
	 * Compares the enabled parts pairwise, UCL against center, UCL against LCL, then center
	 * against LCL, reporting only the first failure; equal values pass because only a negative
	 * difference fails. UCL 5 with center 6 fails the first check. The chart label comes from
	 * setup, or from the enum name when setup is null.
	 */
	private static String checkControlLimits (
        SpcChartSetup setup,
		ChartType ct, double lcl, double center, double ucl,
		boolean lclEnabled, boolean centerEnabled, boolean uclEnabled)
	{
		String errText = null;
		
		if (uclEnabled) {
			if (centerEnabled && ucl - center < 0)
				errText = Localizer.localize(LimitTable.class, "msg.ucl_grater_than_center", "UCL needs to be greater than CENTER");
			if (errText == null && (lclEnabled) && ucl - lcl < 0) {
				errText = Localizer.localize(LimitTable.class, "msg.ucl_grater_than_lcl", "UCL need to be greater than LCL");
			}
		}
		if (errText == null && centerEnabled && lclEnabled && center - lcl < 0)
			errText = Localizer.localize(LimitTable.class, "msg.center_grater_than_lcl", "CENTER needs to be greater than LCL");

		if (errText == null)
			return null;
		String chartLabel = (setup == null) ? ct.name() : setup.getChartLabel(ct);
		return Localizer.localize(LimitTable.class, "msg.cl_err", "Control Limits: {0}: \n {1}", chartLabel, errText);
	}


	/**
	 * Checks only when both alarm flags are set; a UAL below the LAL fails.
	 */
	private static String checkAlarmLimits (
		SpcChartSetup setup,
		ChartType ct,
		double lal, double ual,
		boolean lalEnabled, boolean ualEnabled)
	{
		String errText = null;
		
		if (ualEnabled && lalEnabled && ual - lal < 0) {
			errText = Localizer.localize(LimitTable.class, "msg.ual_greater_than_lal", "UAL need to be greater than LAL");
		}

		if (errText == null)
			return null;
		String chartLabel = (setup == null) ? ct.name() : setup.getChartLabel(ct);
		return Localizer.localize(LimitTable.class, "msg.cl_err_alarm", "Alarm Limits: {0}: \n {1}", chartLabel, errText);
	}

    /**
	 * Add the user defined EWMA and Moving Average limit offsets to the limit values -
	 * this is for the LimitTable object used for limits preview.
	 * Does nothing if independent limits are configured.
	 */
	public void addMovingOffsetsForPreview() {

        if (isIndependentLimits()) {
            return;
        }

        double ewmaLcl = ewmaMvLimit.getLow();
        double ewmaUcl = ewmaMvLimit.getHigh();

        ewmaLcl -= ewmaLclOffset;
        ewmaUcl += ewmaUclOffset;

        ewmaMvLimit.setLow(new Double(ewmaLcl));
        ewmaMvLimit.setHigh(new Double(ewmaUcl));

        double maLcl = maMvLimit.getLow();
        double maUcl = maMvLimit.getHigh();

        maLcl -= maMvLclOffset;
        maUcl += maMvUclOffset;

        maMvLimit.setLow(new Double(maLcl));
        maMvLimit.setHigh(new Double(maUcl));

	}

	/**
	 * Remove the user defined EWMA and Moving Average limit offsets from the limit values -
	 * this is for the LimitTable object used for limits preview.
	 * Does nothing if independent limits are configured.
	 */
	public void removeMovingOffsetsForPreview() {

        if (isIndependentLimits()) {
            return;
        }

        double maLcl = maMvLimit.getLow();
        double maUcl = maMvLimit.getHigh();


        double ewmaLcl = ewmaMvLimit.getLow();
        double ewmaUcl = ewmaMvLimit.getHigh();

        maLcl += maMvLclOffset;
        maUcl -= maMvUclOffset;

        ewmaLcl += ewmaLclOffset;
        ewmaUcl -= ewmaUclOffset;

        maMvLimit.setLow(new Double(maLcl));
        maMvLimit.setHigh(new Double(maUcl));

        // moving ewma
        ewmaMvLimit.setLow(new Double(ewmaLcl));
        ewmaMvLimit.setHigh(new Double(ewmaUcl));

	}

	/**
	 * Returns <code>true</code> if median is configured for moving average chart -
	 * trim is zero, <code>false</code> otherwise.
	 *
	 * @return  <code>true</code> if median is configured for moving average chart -
	 * trim is zero, <code>false</code> otherwise.
	 *
	 */
	public boolean isMovingMedianConfigured() {
        return maTrimPct == 0;
    }

    /**
     * Disables the sigma, range, raw, EWMA S and EWMA R limit flags if attributive flag is <code>true</code>.
     *
     * @param attributive       a <code>boolean</code> value, attributive or not.
     * @param limEnable         limits enable as a String.
     *
     * @return limEnable unchanged if attributive is <code>false</code>, otherwise a copy
     * with those positions set to 'N' (Not Enable).
     *
     */
    public static String disableLimitsIfAttributive(boolean attributive, String limEnable) {
    	
        if (!attributive) return limEnable;
        
        // toCharArray works on a copy, so the argument is unchanged; the string needs at least 29
        // characters because LIMIT_R_LCL is 28. Alarm positions are left as they are.
        char[] arr = limEnable.toCharArray();

        arr[LIMIT_S_UCL]         = 'N';
        arr[LIMIT_S_CENTER]      = 'N';
        arr[LIMIT_S_LCL]         = 'N';
        
        arr[LIMIT_R_UCL]         = 'N';
        arr[LIMIT_R_CENTER]      = 'N';
        arr[LIMIT_R_LCL]         = 'N';
        
        arr[LIMIT_RAW_LCL]       = 'N';
        arr[LIMIT_RAW_UCL]       = 'N';
        arr[LIMIT_RAW_CENTER]    = 'N';
        
        arr[LIMIT_EWMA_S_UCL]    = 'N';
        arr[LIMIT_EWMA_S_CENTER] = 'N';
        arr[LIMIT_EWMA_S_LCL]    = 'N';
        
        arr[LIMIT_EWMA_R_UCL]    = 'N';
        arr[LIMIT_EWMA_R_CENTER] = 'N';
        arr[LIMIT_EWMA_R_LCL]    = 'N';

        return new String(arr);
    }


    /**
     * Returns the argument itself when not attributive, otherwise a new LIMIT_SIZE array; unlike
     * the String overload this also clears the sigma, range and raw alarm flags. An input longer
     * than LIMIT_SIZE makes System.arraycopy throw.
     */
    public static boolean[] disableLimitsIfAttributive(boolean attributive, boolean[] limEn) {
        if (!attributive) return limEn;

        boolean[] retLimEn = new boolean[LIMIT_SIZE];
        System.arraycopy(limEn, 0, retLimEn, 0, limEn.length);

            retLimEn[LIMIT_S_UCL]         = false;
            retLimEn[LIMIT_SIGMA_UAL]     = false;

            retLimEn[LIMIT_S_CENTER]      = false;
            retLimEn[LIMIT_SIGMA_LAL]     = false;
            retLimEn[LIMIT_S_LCL]         = false;

            retLimEn[LIMIT_R_UCL]         = false;
            retLimEn[LIMIT_RANGE_UAL]     = false;

            retLimEn[LIMIT_R_CENTER]      = false;
            retLimEn[LIMIT_RANGE_LAL]     = false;
            retLimEn[LIMIT_R_LCL]         = false;

            retLimEn[LIMIT_RAW_UCL]       = false;
            retLimEn[LIMIT_RAW_UAL]       = false;

            retLimEn[LIMIT_RAW_CENTER]    = false;
            retLimEn[LIMIT_RAW_LAL]       = false;
            retLimEn[LIMIT_RAW_LCL]       = false;

            retLimEn[LIMIT_EWMA_S_UCL]    = false;
            retLimEn[LIMIT_EWMA_S_CENTER] = false;
            retLimEn[LIMIT_EWMA_S_LCL]    = false;
            retLimEn[LIMIT_EWMA_S_LCL]    = false;

            retLimEn[LIMIT_EWMA_R_UCL]    = false;
            retLimEn[LIMIT_EWMA_R_CENTER] = false;
            retLimEn[LIMIT_EWMA_R_LCL]    = false;

        return retLimEn;
    }

    /**
     * Returns a copy with one position set to 'N'; a wrong length or an index outside 0 to
     * LIMIT_SIZE - 1 raises IllegalArgumentException.
     */
    static public String disableLimit(String limits, int limitIdxToDisable) {
        if (limits.length() != LIMIT_SIZE) {
            throw new IllegalArgumentException("'limit' input parameter must have length 28");
        }
        if (limitIdxToDisable < LIMIT_MV_LCL || limitIdxToDisable >= LIMIT_SIZE) {
            throw new IllegalArgumentException("'idxToDisable' must be in range 0..36");
        }

        char[] cs = limits.toCharArray();
        cs[limitIdxToDisable] = 'N';
        limits = new String(cs);

        return limits;

    }

    /**
     * One flag per character at its own length; any character other than 'Y' reads as false.
     */
    public static boolean[] convertStringToArr(String s) {

        boolean[] bArr = new boolean[s.length()];
        for (int i = s.length() - 1; i >= 0; i--) {
            bArr[i] = s.charAt(i) == 'Y';
        }

        return bArr;
    }

    /**
     * Inverse of convertStringToArr for strings made of 'Y' and 'N'.
     */
    public static String convertArrToString(boolean[] arr) {
        char[] chArr = new char[arr.length];
        for (int i = arr.length - 1; i >= 0; i--) {
            chArr[i] = arr[i] ? 'Y' : 'N';
        }

        return new String(chArr);
    }

    /**
     * Accepts exactly LIMIT_SIZE characters, each 'Y' or 'N'; null is rejected.
     */
    public static boolean isValidLimitEnable(String limEn) {

        if (limEn == null) return false;

        char[] cs = limEn.toCharArray();

        if (cs.length != LIMIT_SIZE) {
            return false;
        }

        for (int i=0; i<cs.length; i++) {
            if (cs[i] != 'Y' && cs[i] != 'N') {
                return false;
            }
        }

        return true;

    }

    /**
     * Every position in range except the master flag and the eight alarm flags; the independent
     * flag counts as a control flag, so copyControlLimitFlagsTo copies it.
     */
    public static boolean isControlLimitEnableFlag(int limitEnableFlagIdx) {

        if (limitEnableFlagIdx < 0 || limitEnableFlagIdx >= LIMIT_SIZE) {
            return false;
        }

        switch (limitEnableFlagIdx) {
        case LIMIT_ALL: return false;
        case LIMIT_MV_LAL: return false;
        case LIMIT_MV_UAL: return false;
        case LIMIT_SIGMA_LAL: return false;
        case LIMIT_SIGMA_UAL: return false;
        case LIMIT_RANGE_LAL: return false;
        case LIMIT_RANGE_UAL: return false;
        case LIMIT_RAW_LAL: return false;
        case LIMIT_RAW_UAL: return false;
        default: return true;
        }

    }

    /**
     * Exactly the eight LAL and UAL positions; any other value, in range or not, gives false.
     */
    public static boolean isAlarmLimitEnableFlag(int limitEnableFlagIdx) {

        switch (limitEnableFlagIdx) {
        case LIMIT_MV_LAL: return true;
        case LIMIT_MV_UAL: return true;
        case LIMIT_RAW_LAL: return true;
        case LIMIT_RAW_UAL: return true;
        case LIMIT_SIGMA_LAL: return true;
        case LIMIT_SIGMA_UAL: return true;
        case LIMIT_RANGE_LAL: return true;
        case LIMIT_RANGE_UAL: return true;
        default: return false;
        }

    }

    /**
     * Every engineered position in range except the eight alarm positions; used by
     * copyControlLimitEngFlagsTo.
     */
    public static boolean isControlLimitEngFlag(int engFlagIdx) {

        if (engFlagIdx < 0 || engFlagIdx >= ENG_SIZE) {
            return false;
        }

        switch (engFlagIdx) {
        case ENG_MV_LAL: return false;
        case ENG_MV_UAL: return false;
        case ENG_RAW_LAL: return false;
        case ENG_RAW_UAL: return false;
        case ENG_SIGMA_LAL: return false;
        case ENG_SIGMA_UAL: return false;
        case ENG_RANGE_LAL: return false;
        case ENG_RANGE_UAL: return false;
        default: return true;
        }

    }

    /**
     * Positions 27 to 34; isControlLimitsEqual compares every engineered flag outside this set and
     * isAlarmLimitsEqual every flag inside it.
     */
    public static boolean isAlarmLimitEngFlag(int engFlagIdx) {

        switch (engFlagIdx) {
        case ENG_MV_LAL: return true;
        case ENG_MV_UAL: return true;
        case ENG_RAW_LAL: return true;
        case ENG_RAW_UAL: return true;
        case ENG_SIGMA_LAL: return true;
        case ENG_SIGMA_UAL: return true;
        case ENG_RANGE_LAL: return true;
        case ENG_RANGE_UAL: return true;
        default: return false;
        }

    }

}
