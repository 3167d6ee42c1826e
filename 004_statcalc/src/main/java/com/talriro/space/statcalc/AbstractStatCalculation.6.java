package com.talriro.space.statcalc;
import com.talriro.space.core.MsChartType;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Base for the statistical limit calculations. Subclasses fill sampleArray and context, and the
 * methods here post-process context.getNewLimits() in place.
 */
public abstract class AbstractStatCalculation {
    private static Logger log4j = Logger.getLogger(AbstractStatCalculation.class);

    private static final double SQRT_2 = Math.sqrt(2.0);
    private static final double SQRT_PI = Math.sqrt(Math.PI);

    protected Sample[] sampleArray;

    /**
     * For extended PI calculation.
     */
    private Sample[] sampleArrayExtPi;

    /**
     * Typesafe calculation configuration context. Used internally in statistical algorithms.
     */
    protected Context context;

    /**
     * Sigma of mm, only used if moving median is configured.
     */
    private double sigmaOfMM = 0.0d;



    /**
     * Check if the database holds a tighter limit for CKC 0 of this channel than the new limits.
     * <p>
     * The upper and lower location limits and the upper variation limit are compared, each only
     * if it is enabled in both the new limits and the stored limits. A stored limit is tighter if
     * <b>new_limit > stored_limit</b> (upper) or <b>new_limit < stored_limit</b> (lower).
     * <p>
     * This looks at the DB, so better only used on the server side, not in the client.
     *
     * @return <code>true</code> if at least one tighter limit exists in DB
     */
    public boolean checkTighterCkcLimits() {
        boolean res;

        CalcLimitsResult newLimits = context.getNewLimits();
        if (context.getAttribute("QU_ID") != null)
            return false; // skip when QU_ID is set
        // The CKC 0 limits are compared below, so a calculation that is itself for CKC 0 has
        // nothing to compare against.
        if (context.getCkcId().intValue() == 0)
            return false; // ignore, only for valid CKC

        int minVP = newLimits.min_sampleSize;
        int maxVP = newLimits.max_sampleSize;
        // More than one mv_ucl entry means limits are stored per sample size, from min_sampleSize
        // to max_sampleSize.
        boolean fxs = newLimits.mv_ucl.length > 1;
        int vp_index = context.getOldLimits().normal_sample_size;

        // The old normal sample size is clamped into [minVP, maxVP] and shifted to a zero-based
        // index. For example, minVP=3, maxVP=7 and a size of 10 give index 4. Single-entry limits
        // always use index 0.
        if (fxs) {
            if (vp_index < minVP) vp_index = minVP;
            if (vp_index > maxVP) vp_index = maxVP;
            vp_index -= minVP;
        } else {
            vp_index = 0;
        }

        Connection conn = context.getSpaceConn();
        String sql = "SELECT ext_mv_ucl, ext_mv_lcl, ext_sigma_ucl, limit_enable" +
            " FROM t_ckc_spc_data WHERE ch_id = ? and ckc_id = 0";

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, context.getChId());

            ResultSet rset = pstmt.executeQuery();
            if (!rset.next())
                return false; // no limits stored for CKC 0

            // limit_enable is read as a Y/N flag string of at least ten characters. Position 9
            // switches all checks off, and positions 0, 1 and 4 enable the lower location, upper
            // location and upper sigma limits.
            char[] limEn = rset.getString("limit_enable").toCharArray();
            if (limEn[9] == 'N') {
                // violations not enabled at all
                return false;
            }

            // location
            double mvUclCh = rset.getDouble("ext_mv_ucl");
            boolean mvUclEnabled = newLimits.enableMvUcl;
            boolean mvUclEnabledCh = limEn[1] == 'Y';
            // A stored limit counts as tighter only if it is enabled on both sides and isEqual
            // does not treat the two values as the same, so rounding differences alone do not
            // trigger it.
            if (newLimits.mv_ucl[vp_index] > mvUclCh && mvUclEnabled && mvUclEnabledCh
                    && !isEqual(newLimits.mv_ucl[vp_index], mvUclCh)) {
                return true;
            }

            // location
            double mvLclCh = rset.getDouble("ext_mv_lcl");
            boolean mvLclEnabled = newLimits.enableMvLcl;
            boolean mvLclEnabledCh = limEn[0] == 'Y';
            if (newLimits.mv_lcl[vp_index] < mvLclCh && mvLclEnabled && mvLclEnabledCh
                    && !isEqual(newLimits.mv_lcl[vp_index], mvLclCh)) {
                return true;
            }

            // variation
            double s_uclCh = rset.getDouble("ext_sigma_ucl");
            boolean s_uclEnabled = newLimits.enableSigmaUcl;
            boolean s_uclEnabledCh = limEn[4] == 'Y';
            if (newLimits.sigma_ucl[vp_index] > s_uclCh && s_uclEnabled && s_uclEnabledCh
                    && !isEqual(newLimits.sigma_ucl[vp_index], s_uclCh)) {
                return true;
            }

            // found no violation
            res = false;
        } catch (SQLException e) {
            throw new ExceptionWrapper(e);
        } finally {
            try {
                // Under JDBC, closing the statement also closes the ResultSet it produced.
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new ExceptionWrapper(e);
            }
        }

        return res;
    }

    /**
     * Wrapper for {@link Sample#getSamples}, without ranges.
     */
    @Deprecated
    public static Sample[] createSampleArray(int[] sampleIds, int[] sampleSizes, double[] means,
                                             double[] mins, double[] maxs, double[] sigmas, double[] medians) {
        Sample[] samples = Sample.getSamples(sampleIds, sampleSizes, means, mins, maxs, sigmas, null, medians);
        return samples;
    }

    /**
     * Wrapper for {@link Sample#getSamples}.
     */
    @Deprecated
    public static Sample[] createSampleArray(int[] sampleIds, int[] sampleSizes, double[] means,
                                             double[] mins, double[] maxs, double[] sigmas, double[] ranges, double[] medians) {
        Sample[] samples = Sample.getSamples(sampleIds, sampleSizes, means, mins, maxs, sigmas, ranges, medians);
        return samples;
    }

    /**
     * Retrieve an exception text in case of unknown estimator.
     */
    private static String getExceptionText(String chart, short estimatorValue) {
        return chart + " center estimator=<" + estimatorValue + "> is illegal";
    }

    /**
     * Computes asymptotic EWMA, MA, EWMA sigma, EWMA range and MS limits from the sigmas in the
     * new limits, overwriting what is there. With fxs, sigma_tot combines within- and
     * between-sample sigma.
     */
    public final void applyAsymptoticLimits(boolean fxs) throws NrException {
        double d;
        CalcLimitsResult newLim = context.getNewLimits();

        // sigmas to be used
        double sigma_tot = newLim.mv_sigma_tot;
        if (fxs) {
            double sigma_e = newLim.mv_sigma_e;
            double sigma_l = newLim.mv_sigma_l;
            // For example, sigma_e=2, n=4 and sigma_l=1 give sqrt(4/4 + 1) = 1.414.
            sigma_tot = Math.sqrt((sigma_e * sigma_e) / newLim.normal_sample_size + (sigma_l * sigma_l));
        }

        // EWMA location
        d = NrLib.z(1d - context.getEwmaMvAlpha() / 2d) * sigma_tot * Math
            .sqrt(context.getEwmaFactor() / (2d - context.getEwmaFactor()));

        // The half-width is z(1 - alpha/2) * sigma_tot * sqrt(f / (2 - f)). The EWMA factor must
        // stay below 2, or the root turns NaN. For example, f=0.2 scales by 1/3.
        newLim.ewma_mv_lcl = newLim.ewma_mv_center - d;
        newLim.ewma_mv_ucl = newLim.ewma_mv_center + d;

        // MA location
        double nrz = NrLib.z(1d - context.getMaMvAlpha()/2d);
        // With a moving median, the sigma of the medians replaces sigma_tot / sqrt(window). NaN
        // falls back to the window formula.
        if(context.isMovingMedianConfigured() && !Double.isNaN(sigmaOfMM)) {
            d = sigmaOfMM * nrz;
        } else {
            d = nrz * sigma_tot/ Math.sqrt(context.getMaWindow());            
        }

        newLim.ma_mv_lcl = newLim.ma_mv_center - d;
        newLim.ma_mv_ucl = newLim.ma_mv_center + d;

        // EWMA Sigma
        d = context.getEwmaSK() * newLim.getSigmaOfS() *
            Math.sqrt(context.getEwmaSFactor() / (2d - context.getEwmaSFactor()));
        // The EWMA sigma and EWMA range factors follow the same f / (2 - f) rule as the EWMA
        // location.
        newLim.ewma_s_lcl = newLim.ewma_s_center - d;
        newLim.ewma_s_ucl = newLim.ewma_s_center + d;

        // EWMA Range
        d = context.getEwmaRK() * newLim.getSigmaOfR() *
            Math.sqrt(context.getEwmaRFactor() / (2d - context.getEwmaRFactor()));
        newLim.ewma_r_lcl = newLim.ewma_r_center - d;
        newLim.ewma_r_ucl = newLim.ewma_r_center + d;

        // MS location
        MsChartType msChartType = MsChartType.convertToEnum(context.getMsChartType());
        // The difference of two points has sigma ms_mv_sigma * sqrt(2), and its mean absolute
        // value is 2 * sigma / sqrt(pi). A range cannot be negative, so the lower limit is fixed
        // at 0.
        if (msChartType == MsChartType.MR) {
            newLim.ms_mv_lcl = 0.0d;
            newLim.ms_mv_center = 2 * newLim.ms_mv_sigma / SQRT_PI;
            newLim.ms_mv_ucl = newLim.ms_mv_sigma * SQRT_2 * NrLib.z(1d - context.getMsMvAlpha() / 2d);
        } else if (msChartType == MsChartType.D1) {
            // The D1 limits are symmetric around the existing center, using the sigma of a
            // difference, sigma * sqrt(2).
            d = newLim.ms_mv_sigma * SQRT_2 * NrLib.z(1d - context.getMsMvAlpha() / 2d);
            newLim.ms_mv_lcl = newLim.ms_mv_center - d;
            newLim.ms_mv_ucl = newLim.ms_mv_center + d;
        } else {
            // other chart types
            d = NrLib.chi2inv(1d - context.getMsMvAlpha() / 2d, context.getMsMvWindow() - 1);
            // This uses the chi-square quantile with window - 1 degrees of freedom, so the MS
            // window must be at least 2. ms_mv_lcl is not set on this branch.
            newLim.ms_mv_ucl = newLim.ms_mv_sigma * Math.sqrt(d / (context.getMsMvWindow() - 1));
            newLim.ms_mv_center = newLim.ms_mv_sigma * NrLib.c4(context.getMsMvWindow());
        }
    }

    /**
     * Widens the limits by the configured offsets: lower limits are decreased and upper limits
     * increased. Any limit pinned as an engineering limit (ids 0, 2, 12, 14, 15, 17) is left as
     * is.
     */
    public final void applyLimitOffsets() {
        CalcLimitsResult newLim = context.getNewLimits();

        if (!newLim.isQsStatCalled()) {
            if (!context.isEngLimitAt((short) 0)) {
                // applyEngineeringLimits assigns the old arrays by reference, so this guard also
                // keeps the offsets from shifting the old limits' arrays.
                for (int i = 0; i < newLim.mv_lcl.length; i++) {
                    newLim.mv_lcl[i] -= context.getMvLclOffset();
                }
            }
            if (!context.isEngLimitAt((short) 2)) {
                for (int i = 0; i < newLim.mv_ucl.length; i++) {
                    newLim.mv_ucl[i] += context.getMvUclOffset();
                }
            }
        }

        // EWMA and MA offsets only for fixed limits
        if (newLim.fixedLimits) {
            // The EWMA and MA offsets only apply to fixed limits.
            if (!context.isEngLimitAt((short) 12)) {
                newLim.ewma_mv_lcl -= context.getEwmaMvLclOffset();
            }
            if (!context.isEngLimitAt((short) 14)) {
                newLim.ewma_mv_ucl += context.getEwmaMvUclOffset();
            }
            if (!context.isEngLimitAt((short) 15)) {
                newLim.ma_mv_lcl -= context.getMaMvLclOffset();
            }
            if (!context.isEngLimitAt((short) 17)) {
                newLim.ma_mv_ucl += context.getMaMvUclOffset();
            }
        }
    }

    /**
     * Each engineering-limit id copies one limit from the old limits into the new ones. Arrays are
     * shared, not copied, so new and old then point to the same array.
     */
    public final void applyEngineeringLimits() {
        CalcLimitsResult newLim = context.getNewLimits();
        CalcLimitsResult oldLim = context.getOldLimits();

        // location
        if (context.isEngLimitAt((short) 0)) {
            newLim.mv_lcl = oldLim.mv_lcl;
        }
        if (context.isEngLimitAt((short) 1)) {
            newLim.mv_center = oldLim.mv_center;
        }
        if (context.isEngLimitAt((short) 2)) {
            newLim.mv_ucl = oldLim.mv_ucl;
        }

        // raw data
        if (context.isEngLimitAt((short) 3)) {
            newLim.raw_lcl = oldLim.raw_lcl;
        }
        if (context.isEngLimitAt((short) 4)) {
            newLim.raw_center = oldLim.raw_center;
        }
        if (context.isEngLimitAt((short) 5)) {
            newLim.raw_ucl = oldLim.raw_ucl;
        }

        // variation
        if (context.isEngLimitAt((short) 6)) {
            newLim.sigma_lcl = oldLim.sigma_lcl;
        }
        if (context.isEngLimitAt((short) 7)) {
            newLim.sigma_center = oldLim.sigma_center;
        }
        if (context.isEngLimitAt((short) 8)) {
            newLim.sigma_ucl = oldLim.sigma_ucl;
        }

        // range
        if (context.isEngLimitAt((short) 9)) {
            newLim.range_lcl = oldLim.range_lcl;
        }
        if (context.isEngLimitAt((short) 10)) {
            newLim.range_center = oldLim.range_center;
        }
        if (context.isEngLimitAt((short) 11)) {
            newLim.range_ucl = oldLim.range_ucl;
        }

        // EWMA mean
        if (context.isEngLimitAt((short) 12)) {
            newLim.ewma_mv_lcl = oldLim.ewma_mv_lcl;
        }
        if (context.isEngLimitAt((short) 13)) {
            newLim.ewma_mv_center = oldLim.ewma_mv_center;
        }
        if (context.isEngLimitAt((short) 14)) {
            newLim.ewma_mv_ucl = oldLim.ewma_mv_ucl;
        }

        // MA
        if (context.isEngLimitAt((short) 15)) {
            newLim.ma_mv_lcl = oldLim.ma_mv_lcl;
        }
        if (context.isEngLimitAt((short) 16)) {
            newLim.ma_mv_center = oldLim.ma_mv_center;
        }
        if (context.isEngLimitAt((short) 17)) {
            newLim.ma_mv_ucl = oldLim.ma_mv_ucl;
        }

        // EWMA sigma
        if (context.isEngLimitAt((short) 18)) {
            newLim.ewma_s_lcl = oldLim.ewma_s_lcl;
        }
        if (context.isEngLimitAt((short) 19)) {
            newLim.ewma_s_center = oldLim.ewma_s_center;
        }
        if (context.isEngLimitAt((short) 20)) {
            newLim.ewma_s_ucl = oldLim.ewma_s_ucl;
        }

        // EWMA range
        if (context.isEngLimitAt((short) 21)) {
            newLim.ewma_r_lcl = oldLim.ewma_r_lcl;
        }
        if (context.isEngLimitAt((short) 22)) {
            newLim.ewma_r_center = oldLim.ewma_r_center;
        }
        if (context.isEngLimitAt((short) 23)) {
            newLim.ewma_r_ucl = oldLim.ewma_r_ucl;
        }

        // location spike
        if (context.isEngLimitAt((short) 24)) {
            newLim.ms_mv_lcl = oldLim.ms_mv_lcl;
        }
        if (context.isEngLimitAt((short) 25)) {
            newLim.ms_mv_center = oldLim.ms_mv_center;
        }
        if (context.isEngLimitAt((short) 26)) {
            newLim.ms_mv_ucl = oldLim.ms_mv_ucl;
        }

        // ----- action limits ----

        // location
        if (context.isEngLimitAt((short) 27)) {
            // Ids 27 to 34 cover the action limits.
            newLim.mv_lal = oldLim.mv_lal;
        }
        if (context.isEngLimitAt((short) 28)) {
            newLim.mv_ual = oldLim.mv_ual;
        }

        // raw data
        if (context.isEngLimitAt((short) 29)) {
            newLim.raw_lal = oldLim.raw_lal;
        }
        if (context.isEngLimitAt((short) 30)) {
            newLim.raw_ual = oldLim.raw_ual;
        }

        // variation
        if (context.isEngLimitAt((short) 31)) {
            newLim.sigma_lal = oldLim.sigma_lal;
        }
        if (context.isEngLimitAt((short) 32)) {
            newLim.sigma_ual = oldLim.sigma_ual;
        }

        // range
        if (context.isEngLimitAt((short) 33)) {
            newLim.range_lal = oldLim.range_lal;
        }
        if (context.isEngLimitAt((short) 34)) {
            newLim.range_ual = oldLim.range_ual;
        }
    }

    /**
     * Run the required QCC checks on the new limits (Cp and Cpk against their targets,
     * control limits beyond spec, CKC repetitive, violations, tighter limits).
     * <p>
     * Results are written to <code>qcc_warning_text</code> and the rejection flags.
     */
    public final void checkLimits() {
        CalcLimitsResult newLimits = context.getNewLimits();
        // Cleared first so that repeated calls do not accumulate text.
        newLimits.qcc_warning_text = "";

        // get Cpk(target), default value 1.33
        double cpkDemand = 1.33d;
        // Only the Cpk target can be overridden by a customer field, and the Cp target stays 1.33.
        double cpDemand = 1.33d;
        String s = context.getCustomerFieldValue("Cpk target");
        try {
            if (s != null) {
                cpkDemand = Double.parseDouble(s);
            }
        } catch (NumberFormatException e) {
            // An unparsable value keeps the 1.33 default.
            log4j.warn("Unable to parse Cpk target=" + s + ", using default 1.33", e);
        }

        Result r = null;
        boolean res = true;

        // pairs of check id and result key: first three Cp, last three Cpk
        int[][] cp_cpk_checks = {
            {11, 15213},
            {12, 5210},
            {13, 15214},
            {21, 15223},
            {22, 5220},
            {23, 15224}};

        int i;
        // set to false if no numeric result exists for Cp or Cpk, adds a warning text
        boolean cpOk = true;
        boolean cpkOk = true;

        // Cp
        for (i = 0; i < 3; i++) {
            if (newLimits.isCheckRequired(cp_cpk_checks[i][0]) && !context.isAttributive()) {
                r = getResult(cp_cpk_checks[i][1]);
                // A missing or non-numeric result does not flag the check, but it adds a warning
                // text at the end.
                if (r == null || !r.isNumeric()) {
                    cpOk = false;
                }
                // true marks the check as failed, meaning the index is below its target.
                res = r != null && r.isNumeric() && r.getValue() < cpDemand;

                newLimits.setCheckResult(cp_cpk_checks[i][0], res);
            }
        }
        // Cpk
        r = null;
        for (i = 3; i < 6; i++) {
            if (newLimits.isCheckRequired(cp_cpk_checks[i][0]) && !context.isAttributive()) {
                r = getResult(cp_cpk_checks[i][1]);
                if (r == null || !r.isNumeric()) {
                    cpkOk = false;
                }
                res = r != null && r.isNumeric() && r.getValue() < cpkDemand;

                newLimits.setCheckResult(cp_cpk_checks[i][0], res);
            }
        }

        // control limits beyond spec
        if (newLimits.isCheckRequired(31)) {
            newLimits.setCheckResult(31, checkControlLimitsOutOfSpec());
        }

        // CKC repetitive
        if (newLimits.isCheckRequired(41) && !context.isAttributive()) {
            // Any non-zero numeric value marks the CKC as repetitive.
            r = getResult(8910);
            res = r != null && r.isNumeric() && r.getValue() != 0.0d;

            newLimits.setCheckResult(41, res);
        }

        // violated limits
        if (newLimits.isCheckRequired(51)
            || newLimits.isCheckRequired(61)) {
            // Check 51 fails on one or more violations, and check 61 only on two or more.
            int v = checkViols(10.0d);

            if (newLimits.isCheckRequired(51)) {
                newLimits.setCheckResult(51, v > 0);
            }
            if (newLimits.isCheckRequired(61)) {
                newLimits.setCheckResult(61, v > 1);
            }
        }

        // tighter limits existing
        if (newLimits.isCheckRequired(71)) {
            newLimits.setCheckResult(71, checkTighterLimits());
        }

        // tighter CKC limits existing
        if (newLimits.isCheckRequired(81)) {
            newLimits.setCheckResult(81, checkTighterCkcLimits());
        }

        // The flags are built before the Cp/Cpk texts are appended, and rejection is derived last
        // from those flags.
        newLimits.buildResultQccWarnFlags();

        if (!cpOk) {
            newLimits.qcc_warning_text += Localizer.localize
            (this, "calc_cp_test_fail", "Calculation for Cp test not successful\n");
        }
        if (!cpkOk) {
            newLimits.qcc_warning_text += Localizer.localize
            (this, "calc_cpk_test_fail", "Calculation for Cpk test not successful\n");
        }

        newLimits.calculateRejectedFromQccWarnFlags();
    }

    /**
     * Get the {@link Sample}s for this result calculation.
     *
     * @return the samples
     */
    public Sample[] getSamples() {
        return sampleArray;
    }

    /**
     * Get the extended {@link Sample}s for this result calculation.
     *
     * @return the extended samples
     */
    Sample[] getSamplesExtPi() {
        return sampleArrayExtPi;
    }
    
    /**
     * True for keys 51001 to 51014, except 51006 and 51007.
     */
    public boolean isExternalProcIndKey(int procIndKey){
        switch (procIndKey) {
            case 51001:
            case 51002:
            case 51003:
            case 51004:
            case 51005:
            case 51008:
            case 51009:
            case 51010:
            case 51011:
            case 51012:
            case 51013:
            case 51014:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get the context of the calculation.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }
}
