package com.talriro.space.statcalc;

import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrLib;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/** This class contains the results of the calculation of control limits with
 * CalcLimits.calculateLimits() .
 * 
 */
public class CalcLimitsResult {

    /**
     * Keys are Integer. A Hashtable rejects null keys and values, so a map containing either makes
     * addAdditionalData throw.
     */
    private Hashtable<Integer, Object> additionalData = new Hashtable<Integer, Object>();

    /** qcc warn flags indicating that no check reported a violation */
    public static final String QCC_WARN_FLAGS_NO_VIOLATIONS = "NNNNNNNN";
    private static final String EXCEPTION_STR =
    "If you want to call this method create the object with the CalcLimitResult(String) contructor";

    /**
     * Null means the object was built without QCC flags, and every QCC method then throws. The
     * first 8 characters request one check each. A length above 10 marks the qsstatcalc caller.
     */
    private String qcc_warn_flags_in;
    /** array with '0'- '8' characters that indicate the results of the QCC-check*/
    public String qcc_warn_flags_out;
    /**
     * Output per slot: '0' means not set, 'N' means passed, and any other character is the failing
     * letter copied from the input flags. Only the first 8 entries are used.
     */
    private char qccWarnFlagsOut[] = "00000000".toCharArray();
    /** the number of observations considered normal for this control limits calculation */
    public int normal_sample_size;
    /** the minimum number of observations considered normal for this control limits calculation */
    public int min_sampleSize;
    /** the maximum number of observations considered normal for this control limits calculation */
    public int max_sampleSize;
    /** array with upper control limit(s) for observation(s) */
    public double[] mv_ucl;
    /** array with upper action limit(s) for observation(s) */
    public double[] mv_ual;
    /** the process mean for observation(s) */
    public double mv_center;
    /** array with lower action limit(s) for observation(s)*/
    public double[] mv_lal;
    /** array with lower control limit(s) for observation(s)*/
    public double[] mv_lcl;
    
    /** upper control limit (ucl) for raw data */
    public double raw_ucl;
    /** upper action limit (ual) for raw data */
    public double raw_ual;
    /** center line for raw data */
    public double raw_center;
    /** lower action limit (lal) for raw data */
    public double raw_lal;
    /** lower control limit (lcl) for raw data */
    public double raw_lcl;

    /** array with upper control limit(s) for range */
    public double[] range_ucl;
    /** array with upper action limit(s) for range */
    public double[] range_ual;
    /** array with center line(s) for range */
    public double[] range_center;
    /** array with lower action limit(s) for range */
    public double[] range_lal;
    /** array with lower control limit(s) for range */
    public double[] range_lcl;

    /** array with upper control limit(s) for sigma */
    public double[] sigma_ucl;
    /** array with upper action limit(s) for sigma */
    public double[] sigma_ual;
    /** array with center line(s) for sigma */
    public double[] sigma_center;
    /** array with lower action limit(s) for sigma */
    public double[] sigma_lal;
    /** array with lower control limit(s) for sigma */
    public double[] sigma_lcl;

    /** lower control limit (lcl) for EWMA of the process mean */
    public double ewma_mv_lcl;
    /** center line for EWMA of the process mean */
    public double ewma_mv_center;
    /** upper control limit (ucl) for EWMA of the process mean */
    public double ewma_mv_ucl;
    /** lower control limit (lcl) for the moving average of observation(s) mean */
    public double ma_mv_lcl;
    /** center line for the moving average of observation(s) mean */
    public double ma_mv_center;
    /** upper control limit (ucl) for the moving average of observation(s) mean */
    public double ma_mv_ucl;
    /** lower control limit (lcl) for the EWMA of sigma */
    public double ewma_s_lcl;
    /** center line for the EWMA of sigma */
    public double ewma_s_center;
    /** upper control limit (ucl) for the EWMA of sigma */
    public double ewma_s_ucl;
    /** lower control limit (lcl) for the EWMA of range */
    public double ewma_r_lcl;
    /** center line for the EWMA of range */
    public double ewma_r_center;
    /** upper control limit (ucl) for the EWMA of range */
    public double ewma_r_ucl;
    /** lower control limit (lcl) for the multivariate EWMA */
    public double ms_mv_lcl;
    /** center line for the multivariate EWMA */
    public double ms_mv_center;
    /** upper control limit (ucl) for the multivariate EWMA */
    public double ms_mv_ucl;
    /** the sigma in the case of the multivariate EWMA */
    public double ms_mv_sigma;

    /** estimated standard deviation of a single observation,
     *  based on one of the variation indicators R, S or RBAR. */
	public double mv_sigma_e;
    /** estimated standard deviation for observation(s) mean's part of the sigma */
	public double mv_sigma_l;
    /** estimated standard deviation including both the standard deviation of a single observation
     *  (derived from mv_sigma_e), and the standard deviation for observation(s) mean's part of the sigma */
	public double mv_sigma_tot;
    /** warning text of the QCC check */
    public String qcc_warning_text = "";
    /** indicates if the QCC check requires the control limits to be rejected */
    public boolean qcc_reject;
    /** record type to store customer model calculation parameters */
    public Object customerModelParameters;

    private double sigmaOfS;
    private double sigmaOfR;

    /** constant for checking C(Cp limit by upper value) < demand QCCC warning */
    public static final int C_CP_CU_LT_DEMAND    = 11;
    /** constant for checking C(Cp limit by calculated Cp) < demand QCCC warning */
    public static final int C_CP_LT_DEMAND       = 12;
    /** constant for checking C(Cp limit by lower value) < demand QCCC warning */
    public static final int C_CP_CL_LT_DEMAND    = 13;
    /** constant for checking C(Cpk limit by upper value) < demand QCCC warning */
    public static final int C_CPK_CU_LT_DEMAND   = 21;
    /** constant for checking C(Cpk limit by calculated Cpk) < demand QCCC warning */
    public static final int C_CPK_LT_DEMAND      = 22;
    /** constant for checking C(Cpk limit by lower value) < demand QCCC warning */
    public static final int C_CPK_CL_LT_DEMAND   = 23;
    /** constant for checking C(Control limit out of specification) QCCC warning */
    public static final int C_MV_CL_OUT_OF_SPEC  = 31;
    /** constant for checking C(Not stable) QCCC warning */
    public static final int C_STABILITY_NOT_STABLE = 41;
    /** constant for checking C(Values with violation) QCCC warning */
    public static final int C_VIOL1_VALUES_WITH_VIOLATIONS = 51;
    /** constant for checking C(10% with violation) QCCC warning */
    public static final int C_VIOL2_10PCT_VIOLATIONS = 61;
    /** constant for checking C(Tighter limits) QCCC warning */
    public static final int C_TIGHTER_LIMITS = 71;
    /** constant for checking C(Check for tighter CKC limits failed) QCCC warning */
    public static final int C_TIGHTER_CKC_LIMITS = 81;

    /**
     * The order of this array is fixed by buildResultQccWarnFlags. Indices 0-2 are the A/B/C
     * letters of slot 0 (Cp) and 3-5 are the same letters of slot 1 (Cpk). Indices 6-11 are slots
     * 2-7. Each entry ends in a newline, so the concatenated text has one line per warning.
     */
    private static final String QCC_WARNING_TEXTS[] = {
        Localizer.localize(
            CalcLimitsResult.class, "upper_limit_cp_lower",
            "Upper confidence limit Cp < demand")+"\n", //11
        Localizer.localize(
            CalcLimitsResult.class, "cp_lower",
            "Cp < demand")+"\n", //12
        Localizer.localize(
            CalcLimitsResult.class, "lower_limit_cp_lower",
            "Lower confidence limit Cp < demand")+"\n", //13
        Localizer.localize(
            CalcLimitsResult.class, "upper_limit_cpk_lower",
            "Upper confidence limit Cpk < demand")+"\n", //21
        Localizer.localize(
            CalcLimitsResult.class, "cpk_lower",
            "Cpk < demand")+"\n", //22
        Localizer.localize(
            CalcLimitsResult.class, "lower_limit_cpk_lower",
            "Lower confidence limit Cpk < demand")+"\n", //23
        Localizer.localize(
            CalcLimitsResult.class, "cl_out_of_spec",
            "Control limit out of specification")+"\n", //31
        Localizer.localize(
            CalcLimitsResult.class, "stability_calc",
            "Not stable")+"\n", //41
        Localizer.localize(
            CalcLimitsResult.class, "values_with_viols",
            "Values with violations")+"\n", //51
        Localizer.localize(
            CalcLimitsResult.class, "10perc_with_viols",
            "More than 10% of the values with violations")+"\n", //61
        Localizer.localize(
            CalcLimitsResult.class, "check_tighter_lim",
            "Check for tighter limits failed")+"\n", //71
        Localizer.localize(
            CalcLimitsResult.class, "check_tighter_ckc_lim",
            "Check for tighter CKC limits failed")+"\n" //81
    };

// input flags
    /** enable all control limits for autocalc method */
	public boolean enableAllLimits;
    /** additionally enable only fixed control limits for autocalc method */
	public boolean fixedLimits;
	/** enable mv_lcl for autocalc method */
	public boolean enableMvLcl;
	/** enable mv_lal for autocalc method */
	public boolean enableMvLal;
	/** enable mv_center for autocalc method */
	public boolean enableMvCenter;
	/** enable mv_ual for autocalc method */
	public boolean enableMvUal;
	/** enable mv_ucl for autocalc method */
	public boolean enableMvUcl;
	/** enable raw_lcl for autocalc method */
	public boolean enableRawLcl;
	/** enable raw_lal for autocalc method */
	public boolean enableRawLal;
	/** enable raw_center for autocalc method */
	public boolean enableRawCenter;
	/** enable raw_ual for autocalc method */
	public boolean enableRawUal;
	/** enable raw_ucl for autocalc method */
	public boolean enableRawUcl;
	/** enable range_lcl and sigma_lcl for autocalc method */
	@Deprecated
	public boolean enableRangeAndSigmaLcl;
	/** only enable sigma_lcl for autocalc method */
	public boolean enableSigmaLcl;
	/** only enable sigma_lal for autocalc method */
	public boolean enableSigmaLal;
	/** only enable sigma_center for autocalc method */
	public boolean enableSigmaCenter;
	/** only enable sigma_ual for autocalc method */
	public boolean enableSigmaUal;
	/** only enable sigma_ucl for autocalc method */
	public boolean enableSigmaUcl;
	/** only enable range_lcl for autocalc method */
	public boolean enableRangeLcl;
	/** only enable range_lal for autocalc method */
	public boolean enableRangeLal;
	/** only enable range_center for autocalc method */
	public boolean enableRangeCenter;
	/** only enable range_ual for autocalc method */
	public boolean enableRangeUal;
	/** only enable range_ucl for autocalc method */
	public boolean enableRangeUcl;
	/** enable ewma_mv_lcl for autocalc method */
	public boolean enableEwmaMvLcl;
	/** enable ewma_mv_center for autocalc method */
	public boolean enableEwmaMvCenter;
	/** enable ewma_mv_ucl for autocalc method */
	public boolean enableEwmaMvUcl;
	/** enable ma_mv_lcl for autocalc method */
	public boolean enableMaMvLcl;
	/** enable ma_mv_center for autocalc method */
	public boolean enableMaMvCenter;
	/** enable ma_mv_ucl for autocalc method */
	public boolean enableMaMvUcl;
	/** enable ewma_s_lcl for autocalc method */
	public boolean enableEwmaSLcl;
	/** enable ewma_s_center for autocalc method */
	public boolean enableEwmaSCenter;
	/** enable ewma_s_ucl for autocalc method */
	public boolean enableEwmaSUcl;
	/** enable ewma_r_lcl for autocalc method */
	public boolean enableEwmaRLcl;
	/** enable ewma_r_center for autocalc method */
	public boolean enableEwmaRCenter;
	/** enable ewma_r_ucl for autocalc method */
	public boolean enableEwmaRUcl;
	/** enable ms_mv_lcl for autocalc method */
	public boolean enableMsMvLcl;
	/** enable ms_mv_center for autocalc method */
	public boolean enableMsMvCenter;
	/** enable ms_mv_ucl for autocalc method */
	public boolean enableMsMvUcl;


    /** constructor for optimized results (i.e. no QCC checking) */
    public CalcLimitsResult() {
        // A null input flag string selects the mode without QCC checks. isCheckRequired,
        // setCheckResult and isQsStatCalled then throw IllegalStateException.
        qcc_warn_flags_in = null;
    }


    /** constructor which automatically initializes qccWarnFlags_in field */
    public CalcLimitsResult(String qccWarnFlags) {

        // Fewer than 8 characters would make the charAt(0..7) calls in isCheckRequired and
        // setCheckResult fail. Longer strings are accepted, and the extra length is what
        // isQsStatCalled tests.
        if (qccWarnFlags == null || qccWarnFlags.length() < 8) {
            throw new IllegalArgumentException(
            "the length of qccWarnFlags must be at least 8!");
        }
        qcc_warn_flags_in = qccWarnFlags;
    }


    /**
     * Every mv_, range_ and sigma_ limit array of t must be non-null, because their lengths are
     * read without a check. Those arrays and the output flag array are copied, so later changes to
     * either object do not affect the other.
     */
    public CalcLimitsResult(
    CalcLimitsResult t) {

        this.enableAllLimits = t.enableAllLimits;
        this.fixedLimits = t.fixedLimits;
        this.enableMvLcl = t.enableMvLcl;
        this.enableMvLal = t.enableMvLal;
        this.enableMvCenter = t.enableMvCenter;
        this.enableMvUal = t.enableMvUal;
        this.enableMvUcl = t.enableMvUcl;
        this.enableRawLcl = t.enableRawLcl;
        this.enableRawLal = t.enableRawLal;
        this.enableRawCenter = t.enableRawCenter;
        this.enableRawUal = t.enableRawUal;
        this.enableRawUcl = t.enableRawUcl;
        // The deprecated flag is copied as stored rather than recomputed from the single flags.
        this.enableRangeAndSigmaLcl = t.enableRangeAndSigmaLcl;
        this.enableSigmaLcl = t.enableSigmaLcl;
        this.enableSigmaLal = t.enableSigmaLal;
        this.enableSigmaCenter = t.enableSigmaCenter;
        this.enableSigmaUal = t.enableSigmaUal;
        this.enableSigmaUcl = t.enableSigmaUcl;
        this.enableRangeLcl = t.enableRangeLcl;
        this.enableRangeLal = t.enableRangeLal;
        this.enableRangeCenter = t.enableRangeCenter;
        this.enableRangeUal = t.enableRangeUal;
        this.enableRangeUcl = t.enableRangeUcl;
        this.enableEwmaMvLcl = t.enableEwmaMvLcl;
        this.enableEwmaMvCenter = t.enableEwmaMvCenter;
        this.enableEwmaMvUcl = t.enableEwmaMvUcl;
        this.enableMaMvLcl = t.enableMaMvLcl;
        this.enableMaMvCenter = t.enableMaMvCenter;
        this.enableMaMvUcl = t.enableMaMvUcl;
        this.enableEwmaSLcl = t.enableEwmaSLcl;
        this.enableEwmaSCenter = t.enableEwmaSCenter;
        this.enableEwmaSUcl = t.enableEwmaSUcl;
        this.enableEwmaRLcl = t.enableEwmaRLcl;
        this.enableEwmaRCenter = t.enableEwmaRCenter;
        this.enableEwmaRUcl = t.enableEwmaRUcl;
        this.enableMsMvLcl = t.enableMsMvLcl;
        this.enableMsMvCenter = t.enableMsMvCenter;
        this.enableMsMvUcl = t.enableMsMvUcl;

        // customerModelParameters is a reference, so both objects share the same parameter object.
        this.customerModelParameters = t.customerModelParameters;
        this.ewma_mv_center = t.ewma_mv_center;
        this.ewma_mv_lcl = t.ewma_mv_lcl;
        this.ewma_mv_ucl = t.ewma_mv_ucl;
        this.ewma_r_center = t.ewma_r_center;
        this.ewma_r_lcl = t.ewma_r_lcl;
        this.ewma_r_ucl = t.ewma_r_ucl;
        this.ewma_s_center = t.ewma_s_center;
        this.ewma_s_lcl = t.ewma_s_lcl;
        this.ewma_s_ucl = t.ewma_s_ucl;
        this.fixedLimits = t.fixedLimits;
        this.ma_mv_center = t.ma_mv_center;
        this.ma_mv_lcl = t.ma_mv_lcl;
        this.ma_mv_ucl = t.ma_mv_ucl;
        this.max_sampleSize = t.max_sampleSize;
        this.min_sampleSize = t.min_sampleSize;
        this.ms_mv_center = t.ms_mv_center;
        this.ms_mv_lcl = t.ms_mv_lcl;
        this.ms_mv_sigma = t.ms_mv_sigma;
        this.ms_mv_ucl = t.ms_mv_ucl;
        this.mv_center = t.mv_center;
        this.mv_lcl = new double[t.mv_lcl.length];
        System.arraycopy(t.mv_lcl, 0, this.mv_lcl, 0, t.mv_lcl.length);
        this.mv_lal = new double[t.mv_lal.length];
        System.arraycopy(t.mv_lal, 0, this.mv_lal, 0, t.mv_lal.length);
        this.mv_sigma_e = t.mv_sigma_e;
        this.mv_sigma_l = t.mv_sigma_l;
        this.mv_sigma_tot = t.mv_sigma_tot;
        this.mv_ual = new double[t.mv_ual.length];
        System.arraycopy(t.mv_ual, 0, this.mv_ual, 0, t.mv_ual.length);
        this.mv_ucl = new double[t.mv_ucl.length];
        System.arraycopy(t.mv_ucl, 0, this.mv_ucl, 0, t.mv_ucl.length);
        this.normal_sample_size = t.normal_sample_size;
        this.qcc_reject = t.qcc_reject;
        // The copy keeps the QCC mode of t. It holds the same input flag string, which cannot
        // change, being a String.
        this.qcc_warn_flags_in = t.qcc_warn_flags_in;
        this.qcc_warn_flags_out = t.qcc_warn_flags_out;
        this.qcc_warning_text = t.qcc_warning_text;
        // A separate array, so setCheckResult on the copy leaves t's results unchanged.
        this.qccWarnFlagsOut = new char[t.qccWarnFlagsOut.length];
        System.arraycopy(t.qccWarnFlagsOut, 0,
            this.qccWarnFlagsOut, 0, t.qccWarnFlagsOut.length);

        this.range_lcl = new double[t.range_lcl.length];
        System.arraycopy(t.range_lcl, 0,
            this.range_lcl, 0, this.range_lcl.length);
        this.range_lal = new double[t.range_lal.length];
        System.arraycopy(t.range_lal, 0,
            this.range_lal, 0, this.range_lal.length);
        this.range_center = new double[t.range_center.length];
        System.arraycopy(t.range_center, 0,
            this.range_center, 0, this.range_center.length);
        this.range_ual = new double[t.range_ual.length];
        System.arraycopy(t.range_ual, 0,
            this.range_ual, 0, this.range_ual.length);
        this.range_ucl = new double[t.range_ucl.length];
        System.arraycopy(t.range_ucl, 0,
            this.range_ucl, 0, this.range_ucl.length);

        this.raw_center = t.raw_center;
        this.raw_lcl = t.raw_lcl;
        this.raw_lal = t.raw_lal;
        this.raw_ual = t.raw_ual;
        this.raw_ucl = t.raw_ucl;

        this.sigma_lcl = new double[t.sigma_lcl.length];
        System.arraycopy(t.sigma_lcl, 0,
            this.sigma_lcl, 0, this.sigma_lcl.length);
        this.sigma_lal = new double[t.sigma_lal.length];
        System.arraycopy(t.sigma_lal, 0,
            this.sigma_lal, 0, this.sigma_lal.length);
        this.sigma_center = new double[t.sigma_center.length];
        System.arraycopy(t.sigma_center, 0,
            this.sigma_center, 0, this.sigma_center.length);
        this.sigma_ual = new double[t.sigma_ual.length];
        System.arraycopy(t.sigma_ual, 0,
            this.sigma_ual, 0, this.sigma_ual.length);
        this.sigma_ucl = new double[t.sigma_ucl.length];
        System.arraycopy(t.sigma_ucl, 0,
            this.sigma_ucl, 0, this.sigma_ucl.length);

        // The private sigma values have no public fields, so they must be copied here explicitly.
        this.sigmaOfR = t.sigmaOfR;
        this.sigmaOfS = t.sigmaOfS;
    }


    /** returns true if valid control limits were calculated, false if not */
    public boolean isValid() {

        // Only NaN counts as invalid. Zero or infinite centers still report valid limits.
        return !Double.isNaN(mv_center);
    }


    /** sets the internal limitEnable flags as defined in QSBeanUtils.setLimitEnableFlags() 
     * @param limitEnable the limitEnable flags as defined in QSBeanUtils.setLimitEnableFlags()
     */
    public void setLimitEnable(String limitEnable) {

        // The string needs at least 37 characters, because index 36 is read, otherwise charAt
        // throws. Only an uppercase 'Y' enables a flag, and any other character, 'y' included,
        // disables it. The positions must match getLimitEnable exactly.
        enableAllLimits = limitEnable.charAt(9) == 'Y';
        fixedLimits = limitEnable.charAt(5) == 'Y';

        enableMvLcl = limitEnable.charAt(0) == 'Y';
        enableMvLal = limitEnable.charAt(29) == 'Y';
        enableMvCenter = limitEnable.charAt(6) == 'Y';
        enableMvUal = limitEnable.charAt(30) == 'Y';
        enableMvUcl = limitEnable.charAt(1) == 'Y';

        enableRawLcl = limitEnable.charAt(19) == 'Y';
        enableRawLal = limitEnable.charAt(31) == 'Y';
        enableRawCenter = limitEnable.charAt(20) == 'Y';
        enableRawUal = limitEnable.charAt(32) == 'Y';
        enableRawUcl = limitEnable.charAt(21) == 'Y';

        enableSigmaLcl = limitEnable.charAt(2) == 'Y';
        enableSigmaLal = limitEnable.charAt(33) == 'Y';
        enableSigmaCenter = limitEnable.charAt(7) == 'Y';
        enableSigmaUal = limitEnable.charAt(34) == 'Y';
        enableSigmaUcl = limitEnable.charAt(4) == 'Y';
        enableRangeLcl = limitEnable.charAt(28) == 'Y';
        enableRangeLal = limitEnable.charAt(35) == 'Y';
        enableRangeCenter = limitEnable.charAt(8) == 'Y';
        enableRangeUal = limitEnable.charAt(36) == 'Y';
        enableRangeUcl = limitEnable.charAt(3) == 'Y';
        // The deprecated flag is derived from the two single flags rather than read from the
        // string, and it has no position of its own.
        enableRangeAndSigmaLcl = enableSigmaLcl && enableRangeLcl;

        enableEwmaMvLcl = limitEnable.charAt(12) == 'Y';
        enableEwmaMvCenter = limitEnable.charAt(11) == 'Y';
        enableEwmaMvUcl = limitEnable.charAt(10) == 'Y';
        enableMaMvLcl = limitEnable.charAt(15) == 'Y';
        enableMaMvCenter = limitEnable.charAt(14) == 'Y';
        enableMaMvUcl = limitEnable.charAt(13) == 'Y';
        enableEwmaSLcl = limitEnable.charAt(22) == 'Y';
        enableEwmaSCenter = limitEnable.charAt(23) == 'Y';
        enableEwmaSUcl = limitEnable.charAt(24) == 'Y';
        enableEwmaRLcl = limitEnable.charAt(25) == 'Y';
        enableEwmaRCenter = limitEnable.charAt(26) == 'Y';
        enableEwmaRUcl = limitEnable.charAt(27) == 'Y';
        enableMsMvLcl = limitEnable.charAt(18) == 'Y';
        enableMsMvCenter = limitEnable.charAt(17) == 'Y';
        enableMsMvUcl = limitEnable.charAt(16) == 'Y';
    }


    /** returns the internal limitEnable flags as defined in QSBeanUtils.setLimitEnableFlags() */
    public String getLimitEnable() {

        // All 37 positions are written, so setLimitEnable(getLimitEnable()) restores every flag
        // except enableRangeAndSigmaLcl, which is recomputed there. Characters other than 'Y' come
        // back as 'N'.
        char[] limitEnable = new char[37];
        Arrays.fill(limitEnable, 'N');

        limitEnable[9] = enableAllLimits ? 'Y' : 'N';
        limitEnable[5] = fixedLimits ? 'Y' : 'N';

        limitEnable[0] = enableMvLcl ? 'Y' : 'N';
        limitEnable[29] = enableMvLal ? 'Y' : 'N';
        limitEnable[6] = enableMvCenter ? 'Y' : 'N';
        limitEnable[30] = enableMvUal ? 'Y' : 'N';
        limitEnable[1] = enableMvUcl ? 'Y' : 'N';

        limitEnable[19] = enableRawLcl ? 'Y' : 'N';
        limitEnable[31] = enableRawLal ? 'Y' : 'N';
        limitEnable[20] = enableRawCenter ? 'Y' : 'N';
        limitEnable[32] = enableRawUal ? 'Y' : 'N';
        limitEnable[21] = enableRawUcl ? 'Y' : 'N';

        limitEnable[2] = enableSigmaLcl ? 'Y' : 'N';
        limitEnable[33] = enableSigmaLal ? 'Y' : 'N';
        limitEnable[7] = enableSigmaCenter ? 'Y' : 'N';
        limitEnable[34] = enableSigmaUal ? 'Y' : 'N';
        limitEnable[4] = enableSigmaUcl ? 'Y' : 'N';
        limitEnable[28] = enableRangeLcl ? 'Y' : 'N';
        limitEnable[35] = enableRangeLal ? 'Y' : 'N';
        limitEnable[8] = enableRangeCenter ? 'Y' : 'N';
        limitEnable[36] = enableRangeUal ? 'Y' : 'N';
        limitEnable[3] = enableRangeUcl ? 'Y' : 'N';

        limitEnable[12] = enableEwmaMvLcl ? 'Y' : 'N';
        limitEnable[11] = enableEwmaMvCenter ? 'Y' : 'N';
        limitEnable[10] = enableEwmaMvUcl ? 'Y' : 'N';
        limitEnable[15] = enableMaMvLcl ? 'Y' : 'N';
        limitEnable[14] = enableMaMvCenter ? 'Y' : 'N';
        limitEnable[13] = enableMaMvUcl ? 'Y' : 'N';
        limitEnable[22] = enableEwmaSLcl ? 'Y' : 'N';
        limitEnable[23] = enableEwmaSCenter ? 'Y' : 'N';
        limitEnable[24] = enableEwmaSUcl ? 'Y' : 'N';
        limitEnable[25] = enableEwmaRLcl ? 'Y' : 'N';
        limitEnable[26] = enableEwmaRCenter ? 'Y' : 'N';
        limitEnable[27] = enableEwmaRUcl ? 'Y' : 'N';
        limitEnable[18] = enableMsMvLcl ? 'Y' : 'N';
        limitEnable[17] = enableMsMvCenter ? 'Y' : 'N';
        limitEnable[16] = enableMsMvUcl ? 'Y' : 'N';

        return new String(limitEnable);
    }


    /** method used for explicitly checking the reason of the QCC control limit rejection.
     * first the object must be created with CalcLimitResult(String) constructor.
     * with this method, you don't have to know the internal structure of the qcc_warn_flags
     * @param checkType must be one of the next constants:
     * C_CP_XX, C_CPK_XX, C_MV_CL_OUT_OF_SPEC, C_STABILITY_NOT_STABLE, C_VIOL1_VALUES_WITH_VIOLATIONS, 
     * C_VIOL2_10PCT_VIOLATIONS, C_TIGHTER_LIMITS, C_TIGHTER_CKC_LIMITS
     */
    public boolean isCheckRequired(int checkType) {

        // Upper and lower case both count as "required", because the case only matters for
        // rejection. Slots 0 and 1 hold one of A, B or C to select a Cp/Cpk variant. Slots 2-7
        // recognise only A or a.
        if (qcc_warn_flags_in == null) {
            throw new IllegalStateException(EXCEPTION_STR);
        }

        switch (checkType) {

            case C_CP_CU_LT_DEMAND: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(0)) >= 0;
            }
            case C_CP_LT_DEMAND: {
                return "Bb".indexOf(qcc_warn_flags_in.charAt(0)) >= 0;
            }
            case C_CP_CL_LT_DEMAND: {
                return "Cc".indexOf(qcc_warn_flags_in.charAt(0)) >= 0;
            }
            case C_CPK_CU_LT_DEMAND: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(1)) >= 0;
            }
            case C_CPK_LT_DEMAND: {
                return "Bb".indexOf(qcc_warn_flags_in.charAt(1)) >= 0;
            }
            case C_CPK_CL_LT_DEMAND: {
                return "Cc".indexOf(qcc_warn_flags_in.charAt(1)) >= 0;
            }
            case C_MV_CL_OUT_OF_SPEC: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(2)) >= 0;
            }
            case C_STABILITY_NOT_STABLE: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(3)) >= 0;
            }
            case C_VIOL1_VALUES_WITH_VIOLATIONS: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(4)) >= 0;
            }
            case C_VIOL2_10PCT_VIOLATIONS: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(5)) >= 0;
            }
            case C_TIGHTER_LIMITS: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(6)) >= 0;
            }
            case C_TIGHTER_CKC_LIMITS: {
                return "Aa".indexOf(qcc_warn_flags_in.charAt(7)) >= 0;
            }
            // Unknown check types throw here, while setCheckResult returns false for them instead.
            default: {
                throw new IllegalArgumentException(
                "<checkType> argument must be one of the next constants:\n" +
                "C_CP_XX, C_CPK_XX, C_MV_CL_OUT_OF_SPEC, C_STABILITY_NOT_STABLE, " +
                "C_VIOL1_VALUES_WITH_VIOLATIONS, \nC_VIOL2_10PCT_VIOLATIONS, " +
                "C_TIGHTER_LIMITS, C_TIGHTER_CKC_LIMITS");
            }
        }
    }


    /** method used for explicitly storing a check result in the qcc_warn_flags.
     * first the object must be created with CalcLimitResult(String) constructor.
     * with this method, you don't have to know the internal structure of the qcc_warn_flags
     * @param checkType must be one of the next constants:
     * C_CP_XX, C_CPK_XX, C_MV_CL_OUT_OF_SPEC, C_STABILITY_NOT_STABLE, C_VIOL1_VALUES_WITH_VIOLATIONS, 
     * C_VIOL2_10PCT_VIOLATIONS, C_TIGHTER_LIMITS, C_TIGHTER_CKC_LIMITS
     * @param result the check result should be true if the check failed (i.e. the check says that the control limits should be rejected), false otherwise
     */
    public boolean setCheckResult(
    int checkType, boolean result) {

        if (qcc_warn_flags_in == null) {
            throw new IllegalStateException(EXCEPTION_STR);
        }

        // The switch assigns both idx and checkValues before they are used, because the default
        // branch returns early.
        int idx = -1;
        String checkValues = null;

        switch (checkType) {

            case C_CP_CU_LT_DEMAND: {
                idx = 0;
                checkValues = "Aa";
                break;
            }
            case C_CP_LT_DEMAND: {
                idx = 0;
                checkValues = "Bb";
                break;
            }
            case C_CP_CL_LT_DEMAND: {
                idx = 0;
                checkValues = "Cc";
                break;
            }
            case C_CPK_CU_LT_DEMAND: {
                idx = 1;
                checkValues = "Aa";
                break;
            }
            case C_CPK_LT_DEMAND: {
                idx = 1;
                checkValues = "Bb";
                break;
            }
            case C_CPK_CL_LT_DEMAND: {
                idx = 1;
                checkValues = "Cc";
                break;
            }
            case C_MV_CL_OUT_OF_SPEC: {
                idx = 2;
                checkValues = "Aa";
                break;
            }
            case C_STABILITY_NOT_STABLE: {
                idx = 3;
                checkValues = "Aa";
                break;
            }
            case C_VIOL1_VALUES_WITH_VIOLATIONS: {
                idx = 4;
                checkValues = "Aa";
                break;
            }
            case C_VIOL2_10PCT_VIOLATIONS: {
                idx = 5;
                checkValues = "Aa";
                break;
            }
            case C_TIGHTER_LIMITS: {
                idx = 6;
                checkValues = "Aa";
                break;
            }
            case C_TIGHTER_CKC_LIMITS: {
                idx = 7;
                checkValues = "Aa";
                break;
            }
            default: {
                return false;
            }
        }

        // If the input slot does not ask for this check, the output slot is left untouched and the
        // result is dropped. True is returned only when a failure has been recorded.
        char c = qcc_warn_flags_in.charAt(idx);
        if (checkValues.indexOf(c) == -1) {
            return false;
        }
        if (result) {
            // Stores the input letter with its case unchanged, because the case later decides
            // between reject and warn.
            qccWarnFlagsOut[idx] = c;
            return true;
        } else {
            // 'N' marks "checked and passed", as distinct from '0', which means never set.
            qccWarnFlagsOut[idx] = 'N';
            return false;
        }
    }


    /** to be called after checks are done, to generate the qcc_warn_flags_out and qcc_warning_text fields
     */
    public void buildResultQccWarnFlags() {

        //build QCC warning flags array and message
        char[] result = QCC_WARN_FLAGS_NO_VIOLATIONS.toCharArray();

        // Walks the 8 check slots and appends one text line per failed check. The text is appended
        // to the existing qcc_warning_text, so calling this twice repeats every warning. Example:
        // qccWarnFlagsOut "bNNA0000" with a prior qcc_warn_flags_out of "NNNNNNNN" gives
        // "bNNANNNN" and the text "Cp < demand\nNot stable\n".
        for (int i = 0; i < 8; i++) {
            if (qccWarnFlagsOut[i] != '0') {
                result[i] = qccWarnFlagsOut[i];
                if (result[i] == 'N') {
                    continue;
                }
                if (i == 0) {
                    switch (result[i]) {
                        case 'a':
                        case 'A':
                            qcc_warning_text += QCC_WARNING_TEXTS[0];
                            break;
                        case 'b':
                        case 'B':
                            qcc_warning_text += QCC_WARNING_TEXTS[1];
                            break;
                        case 'c':
                        case 'C':
                            qcc_warning_text += QCC_WARNING_TEXTS[2];
                            break;
                    }
                } else if (i == 1) {
                    switch (result[i]) {
                        case 'a':
                        case 'A':
                            qcc_warning_text += QCC_WARNING_TEXTS[3];
                            break;
                        case 'b':
                        case 'B':
                            qcc_warning_text += QCC_WARNING_TEXTS[4];
                            break;
                        case 'c':
                        case 'C':
                            qcc_warning_text += QCC_WARNING_TEXTS[5];
                            break;
                    }
                } else {
                    // Slots 2 to 7 each have a single warning, at index slot+4 in
                    // QCC_WARNING_TEXTS. Slot 2 maps to 6 ("Control limit out of specification")
                    // and slot 7 maps to 11.
                    qcc_warning_text += QCC_WARNING_TEXTS[i + 4];
                }
            } else {
                // A slot still at '0' was never set by setCheckResult, so its character is taken
                // from the existing qcc_warn_flags_out. That field must already hold at least 8
                // characters whenever any slot is left at '0'.
                result[i] = qcc_warn_flags_out.charAt(i);
            }
        }
        qcc_warn_flags_out = new String(result);
    }


    /** returns true if it is the qsstatcalc package that calls CalcLimits
     * first the object must be created with CalcLimitResult(String) constructor.
     */
    public boolean isQsStatCalled() {

        if (qcc_warn_flags_in == null) {
            throw new IllegalStateException(EXCEPTION_STR);
        }

        // 11 or more characters means qsstatcalc is the caller, and 8 to 10 characters means it is
        // not.
        return qcc_warn_flags_in.length() > 10;
    }


    /** to be called after checks are done, to generate the qcc_reject field
     */
    public void calculateRejectedFromQccWarnFlags() {

        // Reads qcc_warn_flags_out, so it must run after buildResultQccWarnFlags. An uppercase
        // letter in any of the first 8 slots means reject, while a lowercase letter only warns.
        // 'N' and '0' never reject. Example: "bNNANNNN" rejects because of the 'A'.
        char c = 0;
        qcc_reject = false;
        for (int i = 0; i < 8; i++) {
            c = qcc_warn_flags_out.charAt(i);
            if (c != 'N') {
                if (Character.isUpperCase(c)) {
                    qcc_reject = true;
                    break;
                    }
            }
        }
    }


    /** returns the sigma of the R values */
    public double getSigmaOfR() {
        return sigmaOfR;
    }


    /** sets the sigma of the R values */
    public void setSigmaOfR(double theSigmaOfR) {
        sigmaOfR = theSigmaOfR;
    }


    /** returns the sigma of the S values */
    public double getSigmaOfS() {
        return sigmaOfS;
    }


    /** sets the sigma of the S values */
    public void setSigmaOfS(double theSigmaOfS) {
        sigmaOfS = theSigmaOfS;
    }


    /** returns the qcc warning text for control calculation rejected state */
    public String getQccReject() {
        // Returns a fixed localized message and does not look at qcc_reject.
        return Localizer.localize(this,
            "msg.control_limits_should_be_rejected", "Control limits should be rejected");
      }


    /** returns the qcc warning text for control limit calculation state */
    public String getQccWarningText() {
        return qcc_warning_text;
    }
        
        
    /**
     * A null map is ignored. Entries whose keys already exist overwrite the earlier values.
     */
    public void addAdditionalData(Map<Integer, Object> data) {
        if (data == null) return;
        additionalData.putAll(data);
    }


    /**
     * The live table is returned, so callers' changes affect this object.
     */
    public Hashtable<Integer, Object> getAdditionalData() {
        return additionalData; 
    }
    
    
    /**
     * Index i of the range and sigma arrays belongs to sample size min_sampleSize+i. range_center
     * is rebuilt from range_ucl, so range_ucl must be filled first. range_ucl and range_lcl must
     * be at least as long as range_center. Example: with min_sampleSize 1, index 0 has sample size
     * 1 and gets a center of 0.
     */
    void fixQsSTATFxSLimits() {

        double alpha = 0.0013498980732555843;
        for(int i=0; i < range_center.length; i++) {
            int ss = min_sampleSize+i;
            if(ss>1)
                range_center[i] = range_ucl[i]/NrLib.D4(ss, alpha);
            else range_center[i] = 0;
            // A lower range limit is replaced only when it is not below the newly derived center.
            if(range_lcl[i] >= range_center[i])
                range_lcl[i] = range_center[i] * NrLib.D3(ss, alpha);
        }

        // A sigma lower limit that is not below its center is set to 0. sigma_center must be at
        // least as long as sigma_lcl.
        for(int i=0; i < sigma_lcl.length; i++) {
            if(sigma_lcl[i] >= sigma_center[i])
                sigma_lcl[i] = 0;
        }
    }

}
