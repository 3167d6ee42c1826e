/*
 * Fills in the control limits for one evaluation. getLimits calculates only the limits StatCalc
 * marked NaN, using the configured formula plug-in if there is one and its own variable or
 * attributive calculation otherwise. It then runs asymptotic limits, engineering limits, offsets
 * and checks in that order, so the checks see the final values. The remaining overrides run the
 * framework step first, then the configured index formulas or report hooks.
 */
package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import org.apache.log4j.Logger;

/**
 * The plain calculation of the statistical control limits, named by calc_class.default: Shewhart
 * limits from the sigma estimates that {@link #calculateModelParameters} has put into the result,
 * then the framework's asymptotic limits, engineering limits, offsets and QCC checks.
 * <p>
 * One table row stands for the sample size n = min_sampleSize + row (one row, the largest sample
 * size, without FxS). The choices this class makes where the framework leaves them open:
 * <ul>
 * <li>mean: center = mean of the sample means, limits center &plusmn; 3 sigma of the mean; that
 * sigma is mv_sigma_tot, or sqrt(sigma_e&sup2; / n + sigma_l&sup2;) with FxS, as in
 * {@link #applyAsymptoticLimits};</li>
 * <li>raw values: center = mean of all values &plusmn; 3 sqrt(sigma_e&sup2; + sigma_l&sup2;);</li>
 * <li>range: center d2(n) sigma_e, limits D3 and D4 times the center, with the probability
 * Phi(-3) beyond each (the form that fixQsSTATFxSLimits reads back);</li>
 * <li>standard deviation: center c4(n) sigma_e, limits (c4 &plusmn; 3 sqrt(1 - c4&sup2;)) sigma_e,
 * the lower one not below 0;</li>
 * <li>size 1: range and standard deviation limits are 0, as a single value has no spread;</li>
 * <li>attributive charts (p, np, c, u): center pbar (n pbar for np with one row), limits
 * &plusmn; 3 binomial or Poisson sigmas, sqrt(p(1-p)/n), sqrt(n p(1-p)), sqrt(c), sqrt(u/n), the
 * lower one not below 0; range, standard deviation and raw limits are 0;</li>
 * <li>action limits are not calculated: they keep what the caller or the engineering limits
 * give.</li>
 * </ul>
 * Limits that StatCalc hands in as engineering limits (mv_center not marked NaN) are kept.
 * <p>
 * The plug-ins that the settings name take part: the control limit formula of the repetitive
 * evaluation strategy (ControlLimitFormula.&lt;strategy&gt;.variable or .attributive) calculates,
 * completes and checks the limits in place of the choices above; the index formulas of the
 * process index strategy (ProcessIndexFormula.&lt;strategy&gt;.1, .2, ...) calculate with the common
 * statistics and answer the process indexes they know, before the framework; the report hooks
 * (ReportHook.1, .2, ...) are called at the begin and end of each report and row and when
 * reports are deleted.
 */
public class DefaultStatCalculation extends AbstractStatCalculation {

	private static Logger log4j = Logger.getLogger(DefaultStatCalculation.class);

	/** the distance of the control limits from the center, in sigmas */
	private static final double K = 3.0;

	/**
	 * Calculates the limits into limitsResult, the new limits of the context.
	 *
	 * @param isLimitCalculated true with FxS: one table row per sample size
	 * @param limitsResult the new limits, prepared by StatCalc
	 */
	@Override
	public void getLimits(boolean isLimitCalculated, CalcLimitsResult limitsResult)
			throws ApplicationException, NrException, FormulaException {
		// A null formula means the own calculations and checks below are used.
		ICLFormula formula = getCLFormula();
		// StatCalc marks the limits NaN that are still to be calculated
		if (Double.isNaN(limitsResult.mv_center)) {
			if (formula != null) {
				formula.calculateLimits(isLimitCalculated, this);
			} else if (context.isAttributive()) {
				calculateAttributiveLimits(limitsResult);
			} else {
				calculateVariableLimits(isLimitCalculated, limitsResult);
			}
		}
		// Engineering limits and offsets come after the asymptotic limits so they can override
		// them, and the checks come last.
		if (formula != null) {
			formula.applyAsymptoticLimits(isLimitCalculated, this);
		} else {
			applyAsymptoticLimits(isLimitCalculated);
		}
		applyEngineeringLimits();
		applyLimitOffsets();
		if (formula != null) {
			formula.checkLimits(this);
		} else {
			checkLimits();
		}
	}

	/** the framework's common statistics, then those of the index formulas */
	@Override
	public void calculateCommonStatistics() {
		// The framework's statistics come first so the index formulas can build on them.
		super.calculateCommonStatistics();
		IIndexFormula[] formulas = getIndexFormulas();
		if (formulas != null) {
			for (IIndexFormula formula : formulas) {
				formula.calculateCommonStatistics(this);
			}
		}
	}

	/** the first index formula that answers the process index key, else the framework */
	@Override
	public Result getResult(int procIndKey) {
		// Formulas are asked in order and the first non-null result wins; if all answer null, the
		// framework decides.
		IIndexFormula[] formulas = getIndexFormulas();
		if (formulas != null) {
			for (IIndexFormula formula : formulas) {
				Result r = formula.getResult(procIndKey, this);
				if (r != null) {
					return r;
				}
			}
		}
		return super.getResult(procIndKey);
	}

	@Override
	public void beginReport() throws SkipReportException, DownPrioritizeReportException {
		super.beginReport();
		// Hooks run after the framework; a skip exception from the framework or from a hook stops
		// the hooks after it.
		for (IReportHook hook : getReportHooks()) {
			hook.beginReport(this);
		}
	}

	@Override
	public void beginReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		super.beginReportRow();
		for (IReportHook hook : getReportHooks()) {
			hook.beginReportRow(this);
		}
	}

	@Override
	public void endReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		super.endReportRow();
		for (IReportHook hook : getReportHooks()) {
			hook.endReportRow(this);
		}
	}

	@Override
	public void endReport() throws SkipReportException, DownPrioritizeReportException {
		super.endReport();
		for (IReportHook hook : getReportHooks()) {
			hook.endReport(this);
		}
	}

	/** logs the ids, then each report hook deletes its reports of them */
	@Override
	public void deleteReports(int[] repIds) {
		super.deleteReports(repIds);
		for (IReportHook hook : getReportHooks()) {
			hook.deleteReports(repIds, this);
		}
	}

	private void calculateVariableLimits(boolean fxs, CalcLimitsResult c) throws NrException {
		// Both sigmas come from the model parameters already placed in the result.
		double sigmaE = c.mv_sigma_e;
		double sigmaL = c.mv_sigma_l;
		c.mv_center = getResult(K_MEAN_MEAN).getValue();

		// Example: sigma_e 0.3 and sigma_l 0.4 give 0.5, so the raw limits are center ± 1.5.
		double sigmaRaw = Math.sqrt(sigmaE * sigmaE + sigmaL * sigmaL);
		c.raw_center = getResult(K_MEAN_VALUE).getValue();
		c.raw_lcl = c.raw_center - K * sigmaRaw;
		c.raw_ucl = c.raw_center + K * sigmaRaw;

		for (int i = 0; i < c.mv_ucl.length; i++) {
			int n = c.min_sampleSize + i;
			// With FxS, sigma_e 0.6, sigma_l 0 and n = 4 give 0.3, so ± 0.9; without FxS every row
			// uses the same mv_sigma_tot.
			double sigmaOfMean = fxs ? Math.sqrt(sigmaE * sigmaE / n + sigmaL * sigmaL) : c.mv_sigma_tot;
			c.mv_lcl[i] = c.mv_center - K * sigmaOfMean;
			c.mv_ucl[i] = c.mv_center + K * sigmaOfMean;
			// Size 1 keeps its mean limits but skips c4, which throws for n = 1, and the range
			// constants.
			if (n < 2) {
				setNoSpreadLimits(c, i);
				continue;
			}
			// Example: n = 5 with sigma_e 1 gives d2 = 2.325929 as the range center.
			c.range_center[i] = NrLib.d2(n) * sigmaE;
			c.range_lcl[i] = NrLib.D3(n, NrLib.PHI_3) * c.range_center[i];
			c.range_ucl[i] = NrLib.D4(n, NrLib.PHI_3) * c.range_center[i];

			double c4 = NrLib.c4(n);
			// For n = 2: c4 = 0.797885 and w = 3 · sqrt(1 - 0.636620) = 1.808430, so the lower
			// factor is clipped to 0 and the upper is 2.606315.
			double w = K * Math.sqrt(1 - c4 * c4);
			c.sigma_center[i] = c4 * sigmaE;
			c.sigma_lcl[i] = Math.max(0.0, c4 - w) * sigmaE;
			c.sigma_ucl[i] = (c4 + w) * sigmaE;
		}
		log4j.debug("limits of " + c.mv_ucl.length + " sample size(s) from sigma_e " + sigmaE);
	}

	private void calculateAttributiveLimits(CalcLimitsResult c) {
		// pbar serves as p for p and np charts and as the mean count or rate for c and u charts.
		double p = getResult(K_ATT_P_BAR).getValue();
		boolean np = context.isNPChart();
		// with several sample sizes the np center stays pbar and grows with n in each row
		c.mv_center = (np && c.mv_ucl.length == 1) ? p * c.min_sampleSize : p;

		for (int i = 0; i < c.mv_ucl.length; i++) {
			int n = c.min_sampleSize + i;
			double center = np ? p * n : p;
			double sigma;
			// The checks run in order p, np, u; any other chart gets the c chart sigma.
			if (context.isPChart()) {
				sigma = Math.sqrt(p * (1 - p) / n);
			} else if (np) {
				sigma = Math.sqrt(n * p * (1 - p));
			} else if (context.isUChart()) {
				sigma = Math.sqrt(p / n);
			} else {
				sigma = Math.sqrt(p);
			}
			// Example p chart: pbar 0.02, n = 50, sigma 0.019799; the lower 0.02 - 0.0594 is
			// clipped to 0, the upper is 0.0794.
			c.mv_lcl[i] = Math.max(0.0, center - K * sigma);
			c.mv_ucl[i] = center + K * sigma;
			setNoSpreadLimits(c, i);
		}
		// Attributive charts have no raw value limits.
		c.raw_lcl = c.raw_center = c.raw_ucl = 0.0;
	}

	/**
	 * Zeroes the range and standard deviation limits of row i.
	 */
	private static void setNoSpreadLimits(CalcLimitsResult c, int i) {
		c.range_lcl[i] = c.range_center[i] = c.range_ucl[i] = 0.0;
		c.sigma_lcl[i] = c.sigma_center[i] = c.sigma_ucl[i] = 0.0;
	}
}
