package com.talriro.space.statcalc;
import com.talriro.utility.Localizer;
import com.talriro.utility.NumberFormatter2;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Base for statistical calculations that store results under integer ids. Several calculations
 * read results stored by earlier ones, so their order matters.
 */
public abstract class AbstractStatCalculation {

    /**
     * Comment value used when a category needs no explanation.
     */
    private final static Result R_NO_COMMENT = new Result("-");

    /**
     * Result object which describes that no samples are available for the
     * calculation.
     */
    public final static Result R_NO_SAMPLES = new Result("NA");

    /**
     * Result object which describes that a result is not applicable.
     */
    public final static Result R_NOT_APPLICABLE = new Result("NA");

    /**
     * Holds the current context.
     */
    protected Context context;

    /**
     * Percentage of flagged samples mapped to 0 (below limit1), 1 (limit1..limit2) or 2 (above
     * limit2). For example, 3 flagged of 40 samples is 7.5 %, which gives 1 with the default
     * limits 5,10. It needs 6401 and 50109, which calculateMappedIndexes sets.
     */
    private void calculateFlaggedCategory() {
        // Read the category limits from the properties
        String flaggedPctLimitStr = StatCalc.getStatCalcProperty("FlaggedCategoryLimits", "5,10");
        StringTokenizer st = new StringTokenizer(flaggedPctLimitStr, ",");
        double limit1 = 5.0;
        double limit2 = 10.0;

        if (st.countTokens() < 2) {
            StatCalc.logger.warn("Too few limits in STAT_CALC property FlaggedCategoryLimits=" + flaggedPctLimitStr
                    + ", using default");
        }
        else {

            // Tokens beyond the second are ignored. If the first parses and the second does not,
            // limit1 keeps the parsed value and limit2 stays 10.
            try {
                String lowerLimitStr = st.nextToken();
                limit1 = Double.parseDouble(lowerLimitStr);
                String upperLimitStr = st.nextToken();
                limit2 = Double.parseDouble(upperLimitStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn(
                        "Invalid number format in FlaggedCategoryLimits=" + flaggedPctLimitStr + ", using default");
            }
            catch (NoSuchElementException ex) {
                StatCalc.logger
                        .warn("Too few tokens in FlaggedCategoryLimits=" + flaggedPctLimitStr + ", using default");
            }
        }

        // Fetch results which have been calculated previously.
        double numberSamples = getResult(6401).getValue();

        // Avoids dividing by zero. No samples counts as category 0.
        if (numberSamples == 0) {
            setPrivateResult(50214, 0);
            return;
        }

        double flaggedPct = (getResult(50109).getValue()) / numberSamples * 100.0;

        if (flaggedPct > limit2) { // Category C
            setPrivateResult(50214, 2);
        }
        else if (flaggedPct >= limit1) { // Category B
            setPrivateResult(50214, 1);
        }
        else { // Category A
            setPrivateResult(50214, 0);
        }
    }

    private void calculateStabilityCategory() {
        // Fetch results which have been calculated previously.
        int numSamples = (int) getResult(6401).getValue();

        if (numSamples <= 0) {
            setPrivateResult(50212, R_NO_SAMPLES);
            setPrivateResult(50213, Localizer.localize(this, "db_no_samples", "no samples"));
            return;
        }

        // 50102 is a percentage, so it is converted back to a count of samples. For example, 2.5 %
        // of 40 samples rounds to 1 violation.
        int numViol = (int) Math.round(getResult(50102).getValue() / 100.0 * (double) numSamples);

        if (numViol == 0) {
            // No violations, we are very stable!
            setPrivateResult(50212, 0);
            setPrivateResult(50213, R_NO_COMMENT);
            return;
        }

        // At least one violation, no 0 or A category possible. Search which
        // violations occurred.
        StringBuffer comBuf = new StringBuffer(100);
        // Any violation gives at least category 1. Each test below can raise it to 2 and appends
        // its reason, separated by commas.
        int stabCat = 1;
        double repeatViolNum = getResult(50169).getValue() + getResult(50170).getValue() + getResult(50171).getValue()
                + getResult(50172).getValue();

        if (repeatViolNum > 0) {
            // Some of the repeat violations occurred => C category
            stabCat = 2;
            comBuf.append(Localizer.localize(this, "db_repeat_violations", "repeat violations"));
        }

        int numOoc = (int) Math.round(getResult(50104).getValue() / 100.0 * (double) numSamples);
        double pctViolLimit = getResult(50217).getValue();

        // 50217 comes from calculateMappedIndexes and is used as a probability, so values outside
        // 0..100 skip the OOC test.
        if ((numOoc > 0) && (pctViolLimit >= 0) && (pctViolLimit <= 100)) {

            try {
                // The complement is taken at numOoc - 1 so that the tail includes numOoc itself. A
                // small value means this many OOC points is unlikely at the target rate.
                double binomialProb = 1.0 - NrLib.binomial(numOoc - 1, numSamples, pctViolLimit / 100.0);
                double binomialProbLimit = Double.parseDouble("0.01");

                try {
                    // StabilityTestLevel overrides 0.01. An unparsable value keeps 0.01.
                    binomialProbLimit = Double.parseDouble(StatCalc.getStatCalcProperty("StabilityTestLevel", "0.01"));
                }
                catch (NumberFormatException ex) {
                    StatCalc.logger.warn("Wrong format in ", ex);
                }

                if (binomialProb < binomialProbLimit) {
                    stabCat = 2;

                    if (comBuf.length() > 0) {
                        comBuf.append(',');
                    }

                    comBuf.append(Localizer.localize(this, "db_to_many_ooc", "too many OOC"));
                }
            }
            catch (NrException ex) {
                // If the binomial fails, the OOC test is skipped, and the category and comment
                // keep what the earlier tests set.
                StatCalc.logger.error(ex);
            }
        }

        double pctSpecViol = getResult(50103).getValue();

        if (pctSpecViol > 0.0) {
            stabCat = 2;

            if (comBuf.length() > 0) {
                comBuf.append(',');
            }

            comBuf.append(Localizer.localize(this, "db_spec_violations", "spec violations"));
        }

        setPrivateResult(50212, stabCat);

        if (stabCat == 1) {
            comBuf.append(Localizer.localize(this, "db_violations_occured", "violations occured"));
        }

        if (comBuf.length() == 0) {
            setPrivateResult(50213, R_NO_COMMENT);
        }
        else {
            setPrivateResult(50213, comBuf.toString());
        }
    }

    /**
     * The customer field named by cfNameProperty wins. Next comes the value of
     * defaultValueProperty, then the coded defaultValue. An empty or unparsable field falls back
     * to the default.
     */
    private double getDoubleCF(String cfNameProperty, String cfNameDefault, String defaultValueProperty,
            double defaultValue) {
        String cfName = StatCalc.getStatCalcProperty(cfNameProperty, cfNameDefault);
        String valStr = context.getCustomerFieldValue(cfName);
        String defaultValStr = StatCalc.getStatCalcProperty(defaultValueProperty);

        if (defaultValStr != null) {

            try {
                defaultValue = Double.parseDouble(defaultValStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in property " + defaultValueProperty + "=" + defaultValStr, ex);
            }
        }

        double val = defaultValue;

        if ((valStr != null) && !valStr.equals("")) {

            try {
                val = Double.parseDouble(valStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in customer field " + cfName + "=" + valStr, ex);
            }
        }

        return val;
    }

    /**
     * Must run before the flagged, capability and stability categories, which read 50109, 50215
     * and 50217. 50109 stays NA unless NUM_FLAGGED parses as an int.
     */
    private void calculateMappedIndexes() {
        // At first, we initialize all indexes are not applicable
        setPrivateResult(50109, R_NOT_APPLICABLE);

        String numFlaggedStr = context.getAttribute("NUM_FLAGGED");

        if (numFlaggedStr != null) {

            try {
                int numFlagged = Integer.parseInt(numFlaggedStr);
                setPrivateResult(50109, numFlagged);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in attribute NUM_FLAGGED=" + numFlaggedStr, ex);
            }
        }

        // Get Cpk target
        double cpkTarget = getDoubleCF("CpkTargetCFName", "Cpk target", "CpkTargetDefault", 1.33);
        setPrivateResult(50215, cpkTarget);

        // Read Criticality from customer field and set it as mapped index
        String criticalityCFName = StatCalc.getStatCalcProperty("CriticalityCFName", "Criticality");
        String criticality = context.getCustomerFieldValue(criticalityCFName);

        if ((criticality == null) || "".equals(criticality)) {
            criticality = StatCalc.getStatCalcProperty("default.criticality", "Critical");
        }

        setPrivateResult(50216, new Result(criticality));

        // get target value of % OOC in stab. analysis
        double pctViolLimit = getDoubleCF("ViolLimitCFName", "%OOC target", "ViolLimitDefault", 5.0);
        setPrivateResult(50217, pctViolLimit);
    }

    /**
     * Category 0 if Cpk reaches the target. Otherwise it is 2 if the upper Cpk confidence limit
     * 15223 is also below the target, and 1 if the target is still inside the interval. For
     * example, target 1.33, Cpk 1.2 and upper limit 1.45 give 1.
     */
    private void calculateCapabilityCategory() {
        setPrivateResult(50210, R_NOT_APPLICABLE);

        // Fetch results which have been calculated previously.
        Result cpkTargetRes = getResult(50215);
        Result cpkRes = getResult(5220);

        // The non-numeric Cpk result itself is stored as the category, so its NA marker is passed
        // on.
        if (!cpkRes.isNumeric()) {
            // Cpk not calculated => lets NA
            setPrivateResult(50210, cpkRes);
            setPrivateResult(50211, Localizer.localize(this, "db_cpk_not_computed", "Cpk could not be computed"));
            return;
        }

        double cpk = cpkRes.getValue();
        double cpkTarget = cpkTargetRes.getValue();

        if (cpkTarget <= cpk) {
            // Very capable: Cpk above target
            setPrivateResult(50210, 0);
            setPrivateResult(50211, R_NO_COMMENT);
            return;
        }

        // If cpk < cpkTarget, we have to test where the confidence limit
        // below it or not?
        Result cpkConfUpperRes = getResult(15223);

        if (!cpkConfUpperRes.isNumeric()) {
            setPrivateResult(50210, cpkConfUpperRes);
            setPrivateResult(50211,
                    Localizer.localize(this, "db_cpk_conf_not_computed", "Cpk confidence interval could not be computed"));
            return;
        }

        double cpkConfUpper = cpkConfUpperRes.getValue();

        if (cpkConfUpper < cpkTarget) {
            // Category C: not capable
            setPrivateResult(50210, 2);
            setPrivateResult(50211,
                    Localizer.localize(this, "db_cpk_conf_below_target", "Cpk confidence interval below target"));
            return;
        }

        // Category B: not sufficient capable
        setPrivateResult(50210, 1);
        setPrivateResult(50211, Localizer.localize(this, "db_cpk_below_target",
                "Cpk below target, but target still included in confidence interval"));
    }

    /**
     * Compressed samples carry no raw values, so quartiles cannot be formed from them.
     */
    private void calculateRawQuartiles() {
        Sample[] sArray = getSamples();

        if ((sArray == null) || (Sample.isCompressed(sArray))) {
            setPrivateResult(1100, R_NOT_APPLICABLE);
            setPrivateResult(50204, R_NOT_APPLICABLE);
            setPrivateResult(50205, R_NOT_APPLICABLE);
            return;
        }

        int ntot = 0;

        for (int i = 0; i < sArray.length; i++) {
            ntot = ntot + sArray[i].getSampleSize();
        }

        if (ntot == 0) {
            setPrivateResult(1100, R_NO_SAMPLES);
            setPrivateResult(50204, R_NO_SAMPLES);
            setPrivateResult(50205, R_NO_SAMPLES);
            return;
        }

        double[] rawValues = new double[ntot];
        int rawIndex = 0;

        for (int i = 0; i < sArray.length; i++) {
            Sample s = sArray[i];
            // Only the first getSampleSize() raw values of each sample are taken, matching the
            // size of ntot.
            System.arraycopy(s.getRawValues(), 0, rawValues, rawIndex, s.getSampleSize());
            rawIndex += s.getSampleSize();
        }

        // The values must be sorted before NrLib.quartile reads positions from them.
        Arrays.sort(rawValues);

        // Median and quartiles of the sorted raw values
        double median = NrLib.quartile(2, rawValues);
        double q1 = NrLib.quartile(1, rawValues);
        double q3 = NrLib.quartile(3, rawValues);

        setPrivateResult(1100, median);
        setPrivateResult(50204, q1);
        setPrivateResult(50205, q3);
    }

    private void calculateANOVA() {
        Sample[] sArray = getSamples();

        try {
            int k = sArray.length;

            if (k <= 0) {
                setPrivateResult(4720, R_NO_SAMPLES);
                setPrivateResult(4710, R_NO_SAMPLES);
                setPrivateResult(4721, R_NO_SAMPLES);
                setPrivateResult(4711, R_NO_SAMPLES);
                setPrivateResult(4611, R_NO_SAMPLES);
                setPrivateResult(50200, R_NO_SAMPLES);
                setPrivateResult(50201, R_NO_SAMPLES);
                setPrivateResult(50203, R_NO_SAMPLES);
                setPrivateResult(50202, R_NO_SAMPLES);
                setPrivateResult(2601, R_NO_SAMPLES);
                setPrivateResult(2602, R_NO_SAMPLES);
                setPrivateResult(2603, R_NO_SAMPLES);
                return;
            }

            double stdev = getResult(2100).getValue();
            int n = (int) Math.round(getResult(6301).getValue());
            double c4k = NrLib.c4(k);
            double mean = getResult(1000).getValue();
            double sigma_e = 0;
            double sigma_e2 = 0;
            double sigma_l = 0;
            double sigma_l2 = 0;
            double sigma_r = 0;
            double ssb = 0;
            double sumNi2 = 0;

            // Within-group estimates are pooled with weights ni - 1. Groups of size 1 add nothing
            // to them, but they still count in n - k and in SSB.
            for (int i = 0; i < sArray.length; i++) {
                Sample s = sArray[i];
                int ni = s.getSampleSize();

                if (ni > 1) {
                    double si = s.getSigma(); // here stdev has to be calculated with divisor ni - 1 !
                    sigma_e += (ni - 1) * si / NrLib.c4(ni);
                    sigma_e2 += (ni - 1) * si * si;
                    sigma_r += (ni - 1) * (s.getMax() - s.getMin()) / NrLib.d2(ni);
                }

                double dm = s.getMean() - mean;
                ssb += ni * dm * dm;
                sumNi2 += ni * ni;
            }

            // Divide only if there are degrees of freedom left
            if (n > k) {
                sigma_e = sigma_e / (n - k);
                sigma_e2 = sigma_e2 / (n - k);
                sigma_r = sigma_r / (n - k);
            }
            else {
                sigma_e = 0.0;
                sigma_e2 = 0.0;
                sigma_r = 0.0;
            }

            // mse is captured before the fallback below can overwrite sigma_e2, so 50201 and the F
            // test always use the pooled within variance.
            double mse = sigma_e2;

            setPrivateResult(50201, mse);
            setPrivateResult(4710, sigma_e2);
            setPrivateResult(50202, sigma_e);

            setPrivateResult(2601, Math.sqrt(sigma_e2));
            setPrivateResult(2602, sigma_e);
            setPrivateResult(2603, sigma_r);

            // With a single level all variance is within, so its share 4711 is 1 and the between
            // results are NA.
            if (k == 1) {
                // only one level, there is no between variance
                setPrivateResult(4720, R_NO_SAMPLES);
                setPrivateResult(4721, R_NO_SAMPLES);
                setPrivateResult(4711, 1);
                setPrivateResult(4611, R_NO_SAMPLES);
                setPrivateResult(50200, R_NO_SAMPLES);
                setPrivateResult(50203, R_NO_SAMPLES);
                return;
            }

            // More than one level available, find estimates for the between variance

            sigma_l = (ssb / (c4k * c4k) - (k - 1) * sigma_e * sigma_e) / (n - (sumNi2 / n));

            sigma_l2 = (ssb - (k - 1) * sigma_e2) / (n - (sumNi2 / n));

            // A negative estimate means the between variance is taken as zero. sigma_e2 then takes
            // result 2100, so 4711 comes out as 1 whenever that value is positive.
            if (sigma_l < 0 || sigma_l2 < 0) {
                // esimated between variance was negative
                sigma_e2 = stdev;
                sigma_l = 0.0;
                sigma_l2 = 0.0;
            }
            else {
                sigma_l = Math.sqrt(sigma_l);
            }

            double totalVar = sigma_e2 + sigma_l2;

            setPrivateResult(4720, sigma_l2);
            setPrivateResult(50200, ssb / (k - 1));
            setPrivateResult(50203, sigma_l);

            if (totalVar > 0.0) {
                setPrivateResult(4721, sigma_l2 / totalVar);
                setPrivateResult(4711, sigma_e2 / totalVar);
            }
            else {
                setPrivateResult(4721, R_NOT_APPLICABLE);
                setPrivateResult(4711, R_NOT_APPLICABLE);
            }

            if (mse > 0) {
                // F = MSB / MSE with k-1 and n-k degrees of freedom. For example, SSB=8, k=3 and
                // MSE=2 give F=2.
                double f = ssb / (k - 1) / mse;
                double p = NrLib.fisher(f, k - 1, n - k);
                setPrivateResult(4611, p);
            }
            else {
                setPrivateResult(4611, R_NOT_APPLICABLE);
            }
        }
        catch (NrException ex) {
            StatCalc.logger.warn("Could not calculate ANOVA, setting results to error code.", ex);
            setPrivateResult(4720, R_NOT_APPLICABLE);
            setPrivateResult(4710, R_NOT_APPLICABLE);
            setPrivateResult(4721, R_NOT_APPLICABLE);
            setPrivateResult(4711, R_NOT_APPLICABLE);
            setPrivateResult(4611, R_NOT_APPLICABLE);
            setPrivateResult(50200, R_NOT_APPLICABLE);
            setPrivateResult(50201, R_NOT_APPLICABLE);
            setPrivateResult(50203, R_NOT_APPLICABLE);
            setPrivateResult(50202, R_NOT_APPLICABLE);
            setPrivateResult(2601, R_NOT_APPLICABLE);
            setPrivateResult(2602, R_NOT_APPLICABLE);
            setPrivateResult(2603, R_NOT_APPLICABLE);
        }
    }

    /**
     * NP charts store a count per sample, while P, U and C charts store a rate. Each is converted
     * to the other: with ni=50, an NP mean of 3 gives pi=0.06, and a P mean of 0.06 gives xi=3.
     */
    private void calculateAttributiveIndexes() {
        Sample[] sArray = getSamples();

        if ((sArray == null) || (sArray.length <= 0)) {
            setPrivateResult(3511, R_NO_SAMPLES);
            setPrivateResult(3512, R_NO_SAMPLES);
            setPrivateResult(3513, R_NO_SAMPLES);
            setPrivateResult(3514, R_NO_SAMPLES);
            setPrivateResult(3515, R_NO_SAMPLES);
            setPrivateResult(3520, R_NO_SAMPLES);
            setPrivateResult(13520, R_NO_SAMPLES);
            setPrivateResult(3521, R_NO_SAMPLES);
            setPrivateResult(3522, R_NO_SAMPLES);
            return;
        }

        boolean isNPChart = context.isNPChart();
        int numUnits = 0;
        double sumX = 0;
        double minN = Double.POSITIVE_INFINITY;
        double maxN = Double.NEGATIVE_INFINITY;
        double minP = Double.POSITIVE_INFINITY;
        double maxP = Double.NEGATIVE_INFINITY;
        int numSamples = sArray.length;

        for (int i = 0; i < numSamples; i++) {
            Sample s = sArray[i];
            int ni = s.getSampleSize();
            double xi, pi;

            if (isNPChart) {
                xi = s.getMean(); // This is not the sample size!
                pi = xi / (double) ni;
            }
            else {
                pi = s.getMean(); // Also for U and C charts, pi represents directly the frequency
                xi = pi * (double) ni;
            }

            sumX += xi;
            numUnits += ni;

            if (ni < minN) {
                minN = ni;
            }

            if (ni > maxN) {
                maxN = ni;
            }

            if (pi < minP) {
                minP = pi;
            }

            if (pi > maxP) {
                maxP = pi;
            }
        }

        // Calculate the confidence region
        double[] pconf = { Double.NaN, Double.NaN };
        double alpha = 0.01;
        boolean isPoisson = context.isUChart() || context.isCChart();
        boolean isBinomial = context.isPChart() || context.isNPChart();
        // Counts rebuilt from rate times size can carry floating error, so they are rounded before
        // the interval is computed.
        int xTot = (int) Math.round(sumX);

        try {

            if (isPoisson) {
                pconf = NrLib.confPPoisson(xTot, numUnits, alpha);
            }

            // If both chart flags are set, the binomial interval replaces the Poisson one.
            if (isBinomial) {
                pconf = NrLib.confPBinom(xTot, numUnits, alpha);
            }
        }
        catch (NrException ex) {
            StatCalc.logger.warn("Could not calculate attributive confidence regions.", ex);
        }

        setPrivateResult(3511, numUnits);
        setPrivateResult(3512, (double) numUnits / (double) numSamples);
        setPrivateResult(3513, minN);
        setPrivateResult(3514, maxN);
        setPrivateResult(3515, sumX);
        setPrivateResult(3520, sumX / (double) numUnits);
        // Stored as "lower;upper", each shaped to 4.
        setPrivateResult(13520, new Result(NumberFormatter2.shapeValue(new Double(pconf[0]), 4) + ";"
                + NumberFormatter2.shapeValue(new Double(pconf[1]), 4)));
        setPrivateResult(3521, minP);
        setPrivateResult(3522, maxP);
    }

    /**
     * Method to calculate the basic process capability results.
     */
    protected void calculateProcessCapabilities() {
        calculateProcessCapabilities2();
    }

    /**
     * Uses basic statistics recomputed from the integrated external samples rather than the stored
     * results. The generic result ids are copied into the 51xxx range.
     */
    private void calculateProcessCapabilitiesExt() {
        // Calculate Cp/Cpk results for features of external spec
        Spec theSpec = getExtSpec();

        // Calculate basic statistics for integrated sampling
        Map<Integer, Result> resBasic = calculateBasicStatistics(getSamplesExtPi());
        double sigma = resBasic.get(2604).getValue();
        double meanValue = resBasic.get(1000).getValue();

        Map<Integer, Result> res = calculateProcessCapabilities(theSpec, sigma, meanValue);
        Result extCp = res.get(5210);
        Result extCpk = res.get(5220);

        setPrivateResult(51004, extCp);
        setPrivateResult(51005, extCpk);
        setPrivateResult(51008, res.get(5005));

        double totalStdev = resBasic.get(2100).getValue();
        double nTot = resBasic.get(6301).getValue();
        res = calculateProcessCapabilitiesConfidenceRegion(totalStdev, extCp, extCpk, nTot, null, null);
        setPrivateResult(51009, res.get(15210));
        setPrivateResult(51011, res.get(15214));
        setPrivateResult(51010, res.get(15213));
        setPrivateResult(51012, res.get(15220));
        setPrivateResult(51014, res.get(15224));
        setPrivateResult(51013, res.get(15223));
    }

    /**
     * Reads the stored results 2604 and 1000, so those must be calculated before this runs.
     */
    private void calculateProcessCapabilities2() {
        // Calculate general Cp/Cpk results for spec
        Spec theSpec = getSpec();
        double sigma = getResult(2604).getValue();
        double meanValue = getResult(1000).getValue();
        Map<Integer, Result> res = calculateProcessCapabilities(theSpec, sigma, meanValue);
        setPrivateResults(res);
    }
}
