package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.core.MsChartType;
import com.talriro.space.statcalc.outlier.InwardRecursionOutlierFilter;
import com.talriro.space.statcalc.outlier.TrimmedValues;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;
import java.text.MessageFormat;
import java.util.Arrays;

import org.apache.log4j.Logger;

public abstract class AbstractStatCalculation {

  private static Logger log4j = Logger.getLogger(AbstractStatCalculation.class);

  /**
   * see {@link #calculateD1SigmaAndCl}
   */
  private static final double SQRT_2 = Math.sqrt(2d);

  /**
   * the square-root of the Pi
   */
  private static final double SQRT_PI = Math.sqrt(Math.PI);

  protected Context context;

  protected Spec spec;
  private Spec intSpec;
  private Spec extSpec;
  private double sigmaOfMM = 0.0;

  // /////////////////////////////////////////////////////
  //
  //  Exceptions

  /**
   * passes the error text to the outside applications;
   */
  protected static final void skipRow(String errorText) throws ApplicationException {
    // Always throws. The second code selects the action: 6 skips the row, 7 all rows, 9 the
    // report, 8 down-prioritizes it.
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 6, (short) 1, aptext);
  }

  protected static final void skipAllRows(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 7, (short) 1, aptext);
  }

  protected static final void skipReport(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 9, (short) 1, aptext);
  }

  protected static final void downPrioritizeReport(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 8, (short) 1, aptext);
  }

  // /////////////////////////////////////////////////////////////////////////////////////////
  //
  //  other methods

  public void calculateModelParameters(CalcLimitsResult c) throws FormulaException, NrException {
    
    // get samples
    Sample[] sArray = getSamples();
    
    // At least three samples are required; k<=2 is rejected.
    if (sArray.length <= 2) {
      throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
          Localizer.localize(this, "cannot_calc_cl", "cannot calculate CL from only two samples"));
    }

    // Hook for subclasses, run before the variance components; the default does nothing.
    calculateCustomerModelParameters(c);

    // calculate sigma_l and sigma_e
    calculateVarianceComponents(c);

    // calculate sigma of MEAN
    calculateSigmaOfMean(c);

    c.setSigmaOfS(getResult(2121).getValue());
    c.setSigmaOfR(getResult(2123).getValue());

    // Exactly one sigma path runs. Only MS sets ms_mv_lcl, and only D1 sets ms_mv_center.
    if (context.getMsChartType() == MsChartType.MR.getTypeAsShort()) {

      // calculate sigma MR
      calculateMRSigma(c);

    } else if (context.getMsChartType() == MsChartType.D1.getTypeAsShort()) {

      // calculate sigma and center D1
      calculateD1SigmaAndCl(c);

    } else {

      // calculate sigma and lcl MS
      calculateMSSigmaAndLcl(c);
    }

    // EWMA, MA, moving median
    calculateEwmaCenter(c);

    // Resetting to NaN on every call is required, because NaN later marks that no moving median
    // was calculated. A value left over from an earlier call would wrongly skip the MA center.
    sigmaOfMM = Double.NaN;

    if (context.isMovingMedianConfigured()) {
      Sample[] mmSampleArr = getSamplesForMM();

      if (mmSampleArr != null) {
        double[] mmValueArr = calcMMValues(mmSampleArr);

        // calculates the sigma for the moving median
        sigmaOfMM = calculateSigmaOfMM(mmSampleArr, mmValueArr);

        // calculates the center of the moving median
        calculateMovingMedianCenter(mmSampleArr, mmValueArr, c);
      }
    }

    // the MA center is only needed when no moving median was calculated
    if (Double.isNaN(sigmaOfMM)) {
      calculateMaCenter(c);
    }

    calculateEwmaSCenter(c);
    calculateEwmaRCenter(c);
  }

  /**
   * Calculates the center of the EWMA chart for the mean, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  protected void calculateEwmaCenter(CalcLimitsResult c) {

    // ewma_mv_center
    short centerEst = context.getEwmaMvCenterEst();
    double meanMean = getResult(50220).getValue();
    switch (centerEst) {
      case 1:
        c.ewma_mv_center = meanMean;
        break;
      case 2:
        if (getSpec().isSpecTargetEnabled()) {
          c.ewma_mv_center = getSpec().getSpecTarget();
        } else {
          c.ewma_mv_center = meanMean;
        }
        break;
      case 3:
        Sample[] sArray = getSamples();
        if (sArray.length > 0) {
          if (getSpec().isSpecTargetEnabled()) {
            c.ewma_mv_center = getSpec().getSpecTarget();
          } else {
            c.ewma_mv_center = meanMean;
          }
          // Runs from the last sample to the first, so sArray[0] receives the largest weight, the
          // factor itself. Example with factor 0.2, start 10 and means 12 (index 0) and 8 (index
          // 1): 0.8*10+0.2*8=9.6, then 0.8*9.6+0.2*12=10.08. With no samples the field keeps its
          // previous value.
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_mv_center = (1 - context.getEwmaFactor()) * c.ewma_mv_center + context.getEwmaFactor() * sArray[i].getMean();
          }
        }
        break;
      default:
        // Unknown estimators throw an unchecked exception not listed in throws.
        throw new IllegalArgumentException(getExceptionText("ewma", centerEst));
    }
  }

  /**
   * Calculates the center of the EWMA chart for the sigma, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  private void calculateEwmaSCenter(CalcLimitsResult c) {

    short centerEst = context.getEwmaSCenterEst();
    double sMean = getResult(1021).getValue();
    switch (centerEst) {
      case 1:
        c.ewma_s_center = sMean;
        break;
      case 2:
        Sample[] sArray = getSamples();
        if (sArray.length > 0) {
          c.ewma_s_center = sMean;
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_s_center = (1 - context.getEwmaSFactor()) * c.ewma_s_center + context.getEwmaSFactor() * sArray[i].getSigma();
          }
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ewmaS", centerEst));
    }
  }

  /**
   * Calculates the center of the EWMA chart for the range, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  private void calculateEwmaRCenter(CalcLimitsResult c) {

    short centerEst = context.getEwmaRCenterEst();
    double rMean = getResult(1023).getValue();
    switch (centerEst) {
      case 1:
        c.ewma_r_center = rMean;
        break;
      case 2:
        Sample[] sArray = getSamples();
        if (sArray.length > 0) {
          c.ewma_r_center = rMean;
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_r_center = (1 - context.getEwmaRFactor()) * c.ewma_r_center + context.getEwmaRFactor() * sArray[i].getRange();
          }
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ewmaR", centerEst));
    }
  }

  /**
   * Calculates the center of the Moving Average chart, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  protected void calculateMaCenter(CalcLimitsResult c) {

    short centerEst = context.getMaMvCenterEst();
    double meanMean = getResult(50220).getValue();
    Sample[] sArray = getSamples();
    // The window is clamped to the sample count, e.g. window 5 with 3 samples averages 3 means. A
    // window of 0 leaves the center at 0.
    int maWindow = (sArray.length < context.getMaWindow()) ? sArray.length : (int) context.getMaWindow();

    switch (centerEst) {
      case 1:
        c.ma_mv_center = meanMean;
        break;
      case 2:
        if (getSpec().isSpecTargetEnabled()) {
          c.ma_mv_center = getSpec().getSpecTarget();
        } else {
          c.ma_mv_center = meanMean;
        }
        break;
      case 3:
        c.ma_mv_center = 0;
        if (maWindow > 0) {
          for (int i = 0; i < maWindow; i++) {
            c.ma_mv_center += sArray[i].getMeanMean();
          }
          c.ma_mv_center /= (double) maWindow;
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ma", centerEst));
    }
  }

  /**
   * Unlike calculateMaCenter, this uses the unclamped window. The cases fall through 2 -> 1 -> 3.
   * mmValues needs at least samples.length - maWindow + 1 entries.
   */
  private void calculateMovingMedianCenter(Sample[] samples, double[] mmValues, CalcLimitsResult c) {
    short centerEst = context.getMaMvCenterEst();
    int maWindow = context.getMaWindow();

    c.ma_mv_center = 0;

    switch (centerEst) {
      case 2: // spec target; falls through if not enabled
        if (getSpec().isSpecTargetEnabled()) {
          c.ma_mv_center = getSpec().getSpecTarget();
          break;
        }
      case 1: // average of the moving median values; falls through if the window exceeds the samples
        if (maWindow <= samples.length) {
          // Averages the first samples.length - maWindow + 1 moving median values. For example, 10
          // samples with window 3 average mmValues[0..7], 8 values.
          for (int i = 0; i <= samples.length - maWindow; i++) {
            c.ma_mv_center += mmValues[i];
          }
          c.ma_mv_center /= (double) (samples.length - maWindow + 1);
          break;
        }

      case 3:
        // median of the sample medians (window 1) or of all raw values (window n)
        c.ma_mv_center = 0; // calculate center
        double[] values = null;

        if (maWindow == 1) {
          values = new double[samples.length];

          for (int i = 0; i < samples.length; i++) {
            values[i] = samples[i].getMedian();
          }
        } else {
          int nrRaw = 0;

          for (int i = 0; i < samples.length; i++) {
            nrRaw += samples[i].getSampleSize();
          }

          values = new double[nrRaw];

          int idx = 0;
          Sample s = null;

          for (int i = 0; i < samples.length; i++) {
            s = samples[i];
            // Copies only getSampleSize() values from each sample, so each raw array must hold at
            // least that many.
            System.arraycopy(s.getRawValues(), 0, values, idx, s.getSampleSize());
            idx += s.getSampleSize();
          }
        }

        // Sorts a newly built array, so the samples' own values keep their order.
        Arrays.sort(values);

        // Needs at least one value. For an even count it averages the two middle values, e.g.
        // [1,3,4,9] gives (3+4)/2=3.5.
        c.ma_mv_center = (values.length % 2 == 1) ? values[values.length / 2] :
            (values[values.length / 2 - 1] + values[values.length / 2]) / 2d;
        break;

      default:
        throw new IllegalArgumentException(getExceptionText("ma", centerEst));
    }
  }

  protected void calculateCustomerModelParameters(CalcLimitsResult c) {
    // do nothing by default
  }

  /**
   * calculates sigma_e and sigma_l
   */
  protected void calculateVarianceComponents(CalcLimitsResult c)
      throws NrException, FormulaException {

    // In normalized-to-CL mode, result 2110 is bias-corrected by c4 of the sample count and
    // sigma_l is 0.
    if (context.getNormalizedMode() == Context.NORMALIZED_TO_CL) {
      Sample[] sArray = getSamples();
      int k = sArray.length; // number of samples
      c.mv_sigma_e = getResult(2110).getValue() / NrLib.c4(k);
      c.mv_sigma_l = 0.0;
      return;
    }

    double stdev = getResult(2100).getValue(); // =sigma_ld
    // The result is a double, so it is rounded to the nearest int for c4.
    int n = (int) Math.round(getResult(6301).getValue()); // =n

    if (context.getFxsModel() == 0) {
      // sigma_e = sigma_ld / c4(n)
      c.mv_sigma_e = stdev / NrLib.c4(n);
      c.mv_sigma_l = 0.0;

    } else if (context.getFxsModel() == 1) {
      // pooled variance components

      c.mv_sigma_l = getResult(50203).getValue(); // s.d.
      c.mv_sigma_e = getResult(50202).getValue(); // s.d.

    } else {
      // Only variance component models 0 and 1 are accepted.
      throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "unknown value for variance component model");
    }
  }

  /**
   * calculates sigma of mean.
   */
  protected void calculateSigmaOfMean(CalcLimitsResult c) throws NrException {
    Sample[] sArray = getSamples();
    int k = sArray.length; // number of samples
    c.mv_sigma_tot = getResult(2110).getValue() / NrLib.c4(k);
  }

  protected void calculateMSSigmaAndLcl(CalcLimitsResult c) throws NrException {

    // get samples
    Sample[] sArray = getSamples();

    // calculate mean sample values
    int k = sArray.length; // number of samples
    double[] meanValues = new double[k];

    for (int i = 0; i < meanValues.length; i++) {
      meanValues[i] = sArray[i].getMean();
    }

    int msWindow = (context.getMsMvWindow() > k) ? k : (int) context.getMsMvWindow(); // m

    double sumMs = 0;
    double[] windowArr = new double[msWindow];
    // Slides k-m+1 windows over the means, e.g. k=5 and m=3 give 3 windows. The average window
    // sigma is bias-corrected by c4(m).
    for (int i = 0; i < k - msWindow + 1; i++) {
      System.arraycopy(meanValues, i, windowArr, 0, msWindow);
      sumMs += (new Sample(-1L, windowArr)).getSigma();
    }
    sumMs /= (k - msWindow + 1);
    c.ms_mv_sigma = sumMs / NrLib.c4(msWindow);
    // m must be at least 2, since m-1 is both the chi-square degrees of freedom and the divisor.
    // alpha/2 selects the lower quantile.
    c.ms_mv_lcl = c.ms_mv_sigma * Math.sqrt(NrLib.chi2inv(context.getMsMvAlpha() / 2, msWindow - 1) / (msWindow - 1));
  }

  protected void calculateMRSigma(CalcLimitsResult c) {
    // get samples
    Sample[] sArray = getSamples();

    // calculate c.ms_mv_sigma
    // MR
    int k = sArray.length; // number of samples
    int mrWindow = 2;
    double sumMr = 0;

    for (int i = 0; i < k - mrWindow + 1; i++) {
      sumMr += Math.abs(sArray[i + 1].getMean() - sArray[i].getMean());
    }

    // The average moving range divided by d2(2)=2/sqrt(pi) gives sigma. Example: means 10,12,11
    // give ranges 2 and 1, so sigma = 3*SQRT_PI/(2*2) ≈ 1.329.
    c.ms_mv_sigma = sumMr * SQRT_PI / (2 * (k - mrWindow + 1));
    // don't calculate LCL for MR, as there is none
  }

  /**
   * Calculates the sigma and center for the D1 chart.
   * 
   * @param c - the result object.
   */
  protected void calculateD1SigmaAndCl(CalcLimitsResult c) {
    // get samples
    Sample[] sArray = getSamples();

    int k = sArray.length;
    double[] meanValues = new double[k];

    for (int i = 0; i < meanValues.length; i++) {
      meanValues[i] = sArray[i].getMean();
    }

    // labeled m
    int msWindow = (context.getMsMvWindow() > k) ? k : (int) context.getMsMvWindow();

    // With fewer than two means no difference exists, so sigma and center are set to 0.
    if (msWindow < 2) {
      c.ms_mv_sigma = 0;
      c.ms_mv_center = 0;
      return;
    }

    // Holds k-m+1 differences of consecutive means. Since m>=2, i+1 stays at most k-1. With m=2
    // all k-1 differences are used.
    double[] vals = new double[k - msWindow + 1];

    for (int i = 0; i < k - msWindow + 1; i++) {
      vals[i] = meanValues[i] - meanValues[i + 1];
    }

    InwardRecursionOutlierFilter f = new InwardRecursionOutlierFilter();

    // A null strategy means only the plain key is read; the default is 3 recursions.
    int maxIterations = getIntPropertyForStrategy("d1.max_inward_recursions", null, 3);
    TrimmedValues filter = f.filter(vals, maxIterations, getD1OutlierAlphaLower(), getD1OutlierAlphaUpper());

    c.ms_mv_center = filter.getMean();
    // The difference of two independent values has sqrt(2) times their sigma, so dividing by
    // SQRT_2 gives the sigma of a single mean.
    c.ms_mv_sigma = filter.getSigma() / SQRT_2;
  }

  /**
   * get alpha for outlier recursion
   * 
   * @return alpha
   */
  private double getD1OutlierAlphaLower() {
    // Read per getQsREvStrat strategy; the default is NrLib.PHI_3. The upper default mirrors it as
    // 1 - PHI_3.
    return getDoublePropertyForStrategy("d1.outlier_alpha_lower", context.getQsREvStrat(), NrLib.PHI_3);
  }

  /**
   * get alpha for outlier recursion
   * 
   * @return alpha
   */
  private double getD1OutlierAlphaUpper() {
    return getDoublePropertyForStrategy("d1.outlier_alpha_upper", context.getQsREvStrat(), 1. - NrLib.PHI_3);
  }

  /**
   * get a property for a strategy, 
   * first try the property_key.strategy, then, in case it is not available, use the the property_key
   * 
   * @param key_ property-key
   * @param strategy name
   * @param defValue the default value if property can not be found
   * @return property value
   */
  private static double getDoublePropertyForStrategy(String key_, String strategy, double defValue) {
    // Lookup order is "key.strategy", then "key", then defValue. An unparsable strategy value
    // falls back to the plain key. An unparsable plain value returns defValue. A null strategy
    // skips the first lookup.
    String key = null;
    String strVal = null;
    double val = 0;

    if (strategy != null) {
      key = key_ + "." + strategy;

      try {
        strVal = StatCalc.getStatCalcProperty(key);

        if (strVal != null) {
          val = Double.parseDouble(strVal);
          return val;
        }
      } catch (NumberFormatException ex) {
        // ignore and try again without the strategy
        log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as double : <{1}>", key,
            strVal));
      }
    }

    key = key_;

    try {
      strVal = StatCalc.getStatCalcProperty(key);

      if (strVal == null) {
        return defValue;
      }

      val = Double.parseDouble(strVal);
      return val;
    } catch (NumberFormatException ex) {
      // ignore but log an error
      log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as double : <{1}>", key,
          strVal));
      return defValue;
    }
  }

  /**
   * get a property for a strategy, 
   * first try the property_key.strategy, then, in case it is not available, use the the property_key
   * 
   * @param key_ property-key
   * @param strategy name
   * @param defValue the default value if property can not be found
   * @return property value
   */
  private static int getIntPropertyForStrategy(String key_, String strategy, int defValue) {
    // Same lookup order and fallbacks as getDoublePropertyForStrategy, parsing with
    // Integer.parseInt.
    String key = null;
    String strVal = null;
    int val = 0;

    if (strategy != null) {
      key = key_ + "." + strategy;

      try {
        strVal = StatCalc.getStatCalcProperty(key);

        if (strVal != null) {
          val = Integer.parseInt(strVal);
          return val;
        }
      } catch (NumberFormatException ex) {
        // ignore and try again without the strategy
        log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as int : <{1}>", key,
            strVal));
      }
    }

    key = key_;

    try {
      strVal = StatCalc.getStatCalcProperty(key);

      if (strVal == null) {
        return defValue;
      }

      val = Integer.parseInt(strVal);
      return val;
    } catch (NumberFormatException ex) {
      // ignore but log an error
      log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as int : <{1}>", key,
          strVal));
      return defValue;
    }
  }

  public void setSpec(Spec specificationLimits) {
    // the internal spec is a copy of the spec
    spec = specificationLimits;
    // spec shares the caller's object, while intSpec is a new Spec built from it.
    intSpec = new Spec(specificationLimits);
  }

  public Spec getSpec() {
    return spec;
  }

  public void setExtSpec(Spec extSpecLimits) {
    extSpec = extSpecLimits;
  }

  public Spec getExtSpec() {
    // The external spec is used only if it has an enabled lower or upper limit. Otherwise the copy
    // made in setSpec is returned, which is null before setSpec is called.
    if ((extSpec != null) && (extSpec.isSpecLowerEnabled() || extSpec.isSpecUpperEnabled())) {
      return extSpec;
    }

    return intSpec;
  }

  /**
   * Check if any enabled mean control limits are outside the spec
   * 
   * @return true, if any enabled mean control limits are outside the spec
   */
  public boolean checkControlLimitsOutOfSpec() {

    CalcLimitsResult limits = context.getNewLimits();

    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;

    if (limits.enableMvUcl) {

      if (min > limits.mv_ucl[0]) {
        min = limits.mv_ucl[0];
      }

      if (max < limits.mv_ucl[0]) {
        max = limits.mv_ucl[0];
      }
    }

    if (limits.enableMvCenter) {

      if (min > limits.mv_center) {
        min = limits.mv_center;
      }

      if (max < limits.mv_center) {
        max = limits.mv_center;
      }
    }

    if (limits.enableMvLcl) {

      if (min > limits.mv_lcl[0]) {
        min = limits.mv_lcl[0];
      }

      if (max < limits.mv_lcl[0]) {
        max = limits.mv_lcl[0];
      }
    }

    // An infinite min means no mean limit is enabled, so nothing can be outside the spec.
    if (Double.isInfinite(min)) {
      return false;
    }

    // ////////////////////////////////////////////////////////////
    //      
    // check the limits against the enabled spec limits
    // 
    Spec sp = getSpec();

    // Checks against getSpec(), not getExtSpec(). Only the first entry of each limit array is
    // considered.
    if (((sp.isSpecUpperEnabled() && (sp.getSpecUpper() < max)))
        || ((sp.isSpecLowerEnabled() && (sp.getSpecLower() > min)))) {

      return true;
    }

    return false;
  }

  /**
   * Counts the samples that violate any enabled mean or sigma limit. For different sample sizes
   * the limit belonging to the (clamped) sample size is used.
   * 
   * @param percent allowed percentage of violating samples, clamped to 0..100
   * @return 2 if more than the given percentage of samples violate the limits, 1 if any sample
   *         violates them, otherwise 0
   */
  public int checkViols(double percent) {
    if (percent < 0) {
      percent = 0;
    }

    if (percent > 100) {
      percent = 100;
    }

    CalcLimitsResult newLimits = context.getNewLimits();
    int minSampleSize = newLimits.min_sampleSize;
    int maxSampleSize = newLimits.max_sampleSize;
    // More than one UCL entry means one limit per sample size. The index is the clamped size minus
    // the minimum: with min 3, max 7 and size 9 it is 7-3=4. Otherwise the index stays 0.
    boolean fxs = (newLimits.mv_ucl.length > 1);

    int sampleSize = 0;
    int limitIdx = 0;
    Sample s = null;

    boolean mvUclEnabled = newLimits.enableMvUcl;
    boolean mvLclEnabled = newLimits.enableMvLcl;
    boolean sigmaUclEnabled = newLimits.enableSigmaUcl;
    boolean sigmaLclEnabled = newLimits.enableSigmaLcl;

    int viol = 0;

    Sample[] sArray = getSamples();

    for (int i = 0; i < sArray.length; i++) {

      s = sArray[i];
      sampleSize = s.getSampleSize();

      if (fxs) {
        if (sampleSize < minSampleSize) {
          sampleSize = minSampleSize;
        }

        if (sampleSize > maxSampleSize) {
          sampleSize = maxSampleSize;
        }

        limitIdx = sampleSize - minSampleSize;
      }

      // The else-if chain counts each sample at most once, even if it breaks several limits.
      if (mvUclEnabled && (s.getMean() > newLimits.mv_ucl[limitIdx])) {
        viol++;
      } else if (mvLclEnabled && (s.getMean() < newLimits.mv_lcl[limitIdx])) {
        viol++;
      } else if (sigmaUclEnabled && (s.getSigma() > newLimits.sigma_ucl[limitIdx])) {
        viol++;
      } else if (sigmaLclEnabled && (s.getSigma() < newLimits.sigma_lcl[limitIdx])) {
        viol++;
      }
    }

    // The threshold is a share of all samples: with 20 samples and 10 percent, more than 2
    // violations return 2. Percent 0 returns 2 for any violation. Percent 100 never returns 2.
    if (viol > percent / 100 * sArray.length) {
      return 2;
    }

    if (viol > 0) {
      return 1;
    }

    return 0;
  }

  /**
   * Check if limits for mean or sigma are tighter than the existing ones,
   * return true if yes, otherwise false.
   * 
   * @return true - tighter limits exist
   *         false - tighter limits do not exist.
   */
  public boolean checkTighterLimits() {
    CalcLimitsResult newLimits = context.getNewLimits();
    CalcLimitsResult oldLimits = context.getOldLimits();

    int minSampleSize = newLimits.min_sampleSize;
    int maxSampleSize = newLimits.max_sampleSize;
    boolean fxs = (newLimits.mv_ucl.length > 1);

    int normalSampleSizeOld = oldLimits.normal_sample_size;
    int limitIdx = 0;

    if (fxs) {
      // The old normal sample size, clamped to the new size range, selects the new limit. The old
      // limits are always read at index 0.
      limitIdx = normalSampleSizeOld;

      if (limitIdx < minSampleSize) {
        limitIdx = minSampleSize;
      }

      if (limitIdx > maxSampleSize) {
        limitIdx = maxSampleSize;
      }

      limitIdx = limitIdx - minSampleSize;
    }

    // mv_ucl
    boolean mvUclEnabled = newLimits.enableAllLimits && newLimits.enableMvUcl;
    boolean mvOldUclEnabled = oldLimits.enableAllLimits && oldLimits.enableMvUcl;

    // Returns true only when a new limit lies beyond the old one by more than NrLib.isEqual
    // tolerates, and both limits are enabled.
    if (newLimits.mv_ucl[limitIdx] > oldLimits.mv_ucl[0] && mvUclEnabled && mvOldUclEnabled) {

      if (!isEqual(newLimits.mv_ucl[limitIdx], oldLimits.mv_ucl[0])) {
        return true;
      }
    }

    // mv_lcl
    boolean mvLclEnabled = newLimits.enableAllLimits && newLimits.enableMvLcl;
    boolean mvOldLclEnabled = oldLimits.enableAllLimits && oldLimits.enableMvLcl;

    if (newLimits.mv_lcl[limitIdx] < oldLimits.mv_lcl[0] && mvLclEnabled && mvOldLclEnabled) {

      if (!isEqual(newLimits.mv_lcl[limitIdx], oldLimits.mv_lcl[0])) {
        return true;
      }
    }

    // sigma_ucl
    boolean sigmaUclEnabled = newLimits.enableAllLimits && newLimits.enableSigmaUcl;
    boolean sigmaOldUclEnabled = oldLimits.enableAllLimits && oldLimits.enableSigmaUcl;

    if (newLimits.sigma_ucl[limitIdx] > oldLimits.sigma_ucl[0] && sigmaUclEnabled && sigmaOldUclEnabled) {

      if (!isEqual(newLimits.sigma_ucl[limitIdx], oldLimits.sigma_ucl[0])) {
        return true;
      }
    }

    return false;
  }

  /**
   * Delegates to the NrLib tolerance.
   */
  boolean isEqual(double a, double b) {
    return NrLib.isEqual(a, b);
  }

}
