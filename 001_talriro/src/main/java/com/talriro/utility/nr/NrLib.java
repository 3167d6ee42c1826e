/*
 * Wraps commons-math distributions in static functions that check their arguments first and throw
 * NrException, for the functions that throw it, instead of the library's runtime exceptions. The
 * range chart factors are built here: d2 integrates the mean of the relative range, rangeCdf
 * integrates its distribution function, rangeQuantile inverts that by a Brent root search, and D3
 * and D4 divide the quantile by d2. Both integrals go through integrate, which splits [-9, 9] into
 * short pieces. Quartiles and ulp-based comparison are plain helpers.
 */
package com.talriro.utility.nr;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.IterativeLegendreGaussIntegrator;
import org.apache.commons.math3.analysis.integration.UnivariateIntegrator;
import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.distribution.BetaDistribution;
import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;
import org.apache.commons.math3.util.Precision;

/**
 * The numerical routines of the statistics: distributions and their quantiles, the control
 * chart constants c4, d2, D3, D4, quartiles, confidence regions and comparisons with tolerance.
 * The distributions are those of commons-math; the range distribution is integrated here.
 */
public final class NrLib
{
	/** Phi(-3): the probability of a standard normal value below -3 (0.0013498980...). */
	public static final double PHI_3 = 0.5 * Erf.erfc(3.0 / Math.sqrt(2.0));

	/** the tolerance of isEqual(double, double), in units in the last place */
	public static final int DEFAULT_TOLERANCE = 60;

	/**
	 * Shared by all methods; only its distribution, inverse and density functions are called.
	 */
	private static final NormalDistribution NORMAL = new NormalDistribution(0.0, 1.0);

	/** the standard normal values beyond this bound carry no weight in the range integrals */
	private static final double BOUND = 9.0;

	private NrLib()
	{
	}

	/**
	 * @param a first number
	 * @param b second number
	 * @return true where both differ by at most DEFAULT_TOLERANCE units in the last place
	 */
	public static boolean isEqual(double a, double b)
	{
		return isEqual(a, b, DEFAULT_TOLERANCE);
	}

	/**
	 * @param a first number
	 * @param b second number
	 * @param maxUlps the tolerance, in units in the last place
	 * @return true where both differ by at most maxUlps representable numbers
	 */
	public static boolean isEqual(double a, double b, int maxUlps)
	{
		// Precision.equals counts the representable doubles between a and b: 1.0 and 1.0 + 1e-14
		// lie about 45 apart, so they are equal under the default 60; NaN is never equal.
		return Precision.equals(a, b, maxUlps);
	}

	/**
	 * @param x a value
	 * @return the standard normal distribution function Phi(x)
	 */
	public static double phi(double x)
	{
		return NORMAL.cumulativeProbability(x);
	}

	/**
	 * The quantile of the standard normal distribution, e.g. z(0.975) = 1.95996.
	 * @param p a probability in (0, 1)
	 * @return z with Phi(z) = p
	 * @throws NrException where p is not in (0, 1)
	 */
	public static double z(double p) throws NrException
	{
		// Rejects 0 and 1, whose quantiles would be infinite, as well as NaN.
		checkOpenProbability(p);
		return NORMAL.inverseCumulativeProbability(p);
	}

	/**
	 * The quantile of the chi-square distribution.
	 * @param p a probability in (0, 1)
	 * @param df the degrees of freedom, above 0
	 * @return x with P(chi2(df) &lt;= x) = p
	 * @throws NrException where p or df is out of range
	 */
	public static double chi2inv(double p, double df) throws NrException
	{
		checkOpenProbability(p);
		checkPositive(df, "degrees of freedom");
		try
		{
			// For example, chi2inv(0.95, 1) is about 3.841; a convergence failure of the library
			// becomes an NrException.
			return new ChiSquaredDistribution(df).inverseCumulativeProbability(p);
		}
		catch (MathIllegalStateException e)
		{
			throw new NrException("chi2inv(" + p + ", " + df + ") does not converge", e);
		}
	}

	/**
	 * The distribution function of Student's t distribution.
	 * @param t the t value
	 * @param df the degrees of freedom, above 0
	 * @return P(T &lt;= t)
	 * @throws NrException where df is not above 0
	 */
	public static double student(double t, double df) throws NrException
	{
		checkPositive(df, "degrees of freedom");
		return new TDistribution(df).cumulativeProbability(t);
	}

	/**
	 * The quantile of Student's t distribution.
	 * @param p a probability in (0, 1)
	 * @param df the degrees of freedom, above 0
	 * @return t with P(T &lt;= t) = p
	 * @throws NrException where p or df is out of range
	 */
	public static double studentinv(double p, double df) throws NrException
	{
		checkOpenProbability(p);
		checkPositive(df, "degrees of freedom");
		return new TDistribution(df).inverseCumulativeProbability(p);
	}

	/**
	 * The distribution function of Fisher's F distribution.
	 * @param f the F value
	 * @param df1 the degrees of freedom of the numerator, above 0
	 * @param df2 the degrees of freedom of the denominator, above 0
	 * @return P(F &lt;= f)
	 * @throws NrException where a degree of freedom is not above 0
	 */
	public static double fisher(double f, double df1, double df2) throws NrException
	{
		checkPositive(df1, "numerator degrees of freedom");
		checkPositive(df2, "denominator degrees of freedom");
		// An f of 0 or below gives 0, since the F distribution has no weight there.
		return new FDistribution(df1, df2).cumulativeProbability(f);
	}

	/**
	 * The binomial distribution function.
	 * @param k the count
	 * @param n the number of trials, 0 or more
	 * @param p the probability of one success, in [0, 1]
	 * @return P(X &lt;= k) for X binomial with n and p
	 * @throws NrException where n or p is out of range
	 */
	public static double binomial(int k, int n, double p) throws NrException
	{
		// The negated range test rejects NaN p too; k below 0 gives 0, and k of n or more gives 1.
		if (n < 0 || !(p >= 0 && p <= 1))
			throw new NrException("binomial: n = " + n + ", p = " + p + " out of range");
		return new BinomialDistribution(n, p).cumulativeProbability(k);
	}

	/**
	 * The exact (Clopper-Pearson) confidence region of a proportion.
	 * @param x the number of defective units, 0 to n
	 * @param n the number of units inspected, above 0
	 * @param alpha the error probability of the two-sided region, in (0, 1)
	 * @return {lower, upper} bound of the proportion
	 * @throws NrException where an argument is out of range
	 */
	public static double[] confPBinom(int x, int n, double alpha) throws NrException
	{
		checkOpenProbability(alpha);
		if (n <= 0 || x < 0 || x > n)
			throw new NrException("confPBinom: x = " + x + ", n = " + n + " out of range");
		// x == 0 has no beta quantile (shape 0), so the lower bound is 0; x = 0, n = 10, alpha =
		// 0.05 gives {0, 1 - 0.025^(1/10)} = {0, 0.3085}.
		double lower = x == 0 ? 0.0 : new BetaDistribution(x, n - x + 1).inverseCumulativeProbability(alpha / 2);
		// Likewise, x == n fixes the upper bound at 1.
		double upper = x == n ? 1.0 : new BetaDistribution(x + 1, n - x).inverseCumulativeProbability(1 - alpha / 2);
		return new double[] { lower, upper };
	}

	/**
	 * The exact confidence region of a Poisson rate per unit, from the chi-square distribution.
	 * @param x the number of defects counted, 0 or more
	 * @param n the number of units inspected, above 0
	 * @param alpha the error probability of the two-sided region, in (0, 1)
	 * @return {lower, upper} bound of the defects per unit
	 * @throws NrException where an argument is out of range
	 */
	public static double[] confPPoisson(int x, int n, double alpha) throws NrException
	{
		checkOpenProbability(alpha);
		if (n <= 0 || x < 0)
			throw new NrException("confPPoisson: x = " + x + ", n = " + n + " out of range");
		// With x = 0 the chi-square would have 0 degrees of freedom, which chi2inv rejects, so the
		// lower bound is 0; x = 0, n = 1, alpha = 0.05 gives an upper bound of chi2inv(0.975, 2) /
		// 2 = -ln(0.025) = 3.689.
		double lower = x == 0 ? 0.0 : chi2inv(alpha / 2, 2.0 * x) / 2.0;
		double upper = chi2inv(1 - alpha / 2, 2.0 * x + 2.0) / 2.0;
		// Dividing both bounds by n turns counts into defects per unit.
		return new double[] { lower / n, upper / n };
	}

	/**
	 * A quartile of sorted values, interpolated linearly between the neighbouring values at
	 * position (n - 1) * q / 4; quartile 2 is the median.
	 * @param q 0 (minimum) to 4 (maximum)
	 * @param sorted the values in ascending order
	 * @return the quartile; NaN for no values
	 */
	public static double quartile(int q, double[] sorted)
	{
		if (sorted == null || sorted.length == 0)
			return Double.NaN;
		// q is clamped to 0..4, and the product is taken in int before dividing by 4.0; with 4
		// values and q = 2, pos = 3 * 2 / 4.0 = 1.5, giving the mean of sorted[1] and sorted[2].
		double pos = (sorted.length - 1) * Math.max(0, Math.min(4, q)) / 4.0;
		int i = (int) Math.floor(pos);
		double frac = pos - i;
		// Whole positions, and q = 4 at the last index, take the value directly; with 5 values, q
		// = 1 gives pos 1.0 and so sorted[1].
		if (i + 1 >= sorted.length || frac == 0)
			return sorted[i];
		return sorted[i] + frac * (sorted[i + 1] - sorted[i]);
	}

	/**
	 * The bias factor of the sample standard deviation: E(s) = c4(n) * sigma for n normal values,
	 * c4(n) = sqrt(2 / (n - 1)) * Gamma(n / 2) / Gamma((n - 1) / 2).
	 * @param n the sample size, 2 or more
	 * @return c4(n)
	 * @throws NrException where n is below 2
	 */
	public static double c4(double n) throws NrException
	{
		// The negated test rejects NaN as well.
		if (!(n >= 2))
			throw new NrException("c4: sample size " + n + " below 2");
		// The Gamma ratio goes through logGamma because Gamma alone overflows a double for
		// arguments above about 171; c4(2) = sqrt(2) / Gamma(0.5) = 0.7979.
		return Math.sqrt(2.0 / (n - 1)) * Math.exp(Gamma.logGamma(n / 2) - Gamma.logGamma((n - 1) / 2));
	}

	/**
	 * The mean of the relative range W = R / sigma of n normal values: E(R) = d2(n) * sigma.
	 * @param n the sample size
	 * @return d2(n); 0 for fewer than 2 values, whose range is always 0
	 */
	public static double d2(int n)
	{
		if (n < 2)
			return 0.0;
		// n is copied into a final local so the anonymous integrand can read it.
		final int m = n;
		return integrate(new UnivariateFunction()
		{
			public double value(double x)
			{
				double p = NORMAL.cumulativeProbability(x);
				// E(W) is the integral over x of 1 - Phi(x)^n - (1 - Phi(x))^n; for n = 2 this
				// gives 2 / sqrt(pi) = 1.1284.
				return 1 - Math.pow(p, m) - Math.pow(1 - p, m);
			}
		}, -BOUND, BOUND);
	}

	/**
	 * The factor of the lower probability limit of the range chart: LCL = D3 * center, where
	 * the lower limit is the alpha quantile of the range and the center its mean.
	 * @param n the sample size, 2 or more
	 * @param alpha the probability of a range below the lower limit, in (0, 1)
	 * @return w(alpha) / d2(n), w being the quantile of the relative range
	 */
	public static double D3(int n, double alpha)
	{
		// rangeQuantile runs first and throws IllegalArgumentException, not NrException, for n
		// below 2 or alpha outside (0, 1), so a zero d2 is never divided by here.
		return rangeQuantile(n, alpha) / d2(n);
	}

	/**
	 * The factor of the upper probability limit of the range chart: UCL = D4 * center, where
	 * the upper limit is the 1 - alpha quantile of the range and the center its mean.
	 * @param n the sample size, 2 or more
	 * @param alpha the probability of a range above the upper limit, in (0, 1)
	 * @return w(1 - alpha) / d2(n), w being the quantile of the relative range
	 */
	public static double D4(int n, double alpha)
	{
		// With alpha as the upper tail, 1 - alpha is the quantile sought; the same argument checks
		// apply.
		return rangeQuantile(n, 1 - alpha) / d2(n);
	}

	/**
	 * The distribution function of the relative range of n standard normal values,
	 * P(W &lt;= w) = n * integral phi(x) (Phi(x + w) - Phi(x))^(n - 1) dx.
	 */
	static double rangeCdf(final int n, final double w)
	{
		// A range is never negative, so the distribution is 0 up to w = 0.
		if (w <= 0)
			return 0.0;
		double f = n * integrate(new UnivariateFunction()
		{
			public double value(double x)
			{
				double d = NORMAL.cumulativeProbability(x + w) - NORMAL.cumulativeProbability(x);
				// For n = 2 this gives 2 Phi(w / sqrt(2)) - 1, the distribution of |X1 - X2|.
				return NORMAL.density(x) * Math.pow(d, n - 1);
			}
		}, -BOUND, BOUND);
		// Integration error can push the sum slightly above 1; the cap keeps the result a
		// probability for the root search.
		return Math.min(1.0, f);
	}

	private static double rangeQuantile(final int n, final double p)
	{
		// The negated range test rejects NaN p too.
		if (n < 2 || !(p > 0 && p < 1))
			throw new IllegalArgumentException("range quantile: n = " + n + ", p = " + p + " out of range");
		UnivariateFunction g = new UnivariateFunction()
		{
			public double value(double w)
			{
				return rangeCdf(n, w) - p;
			}
		};
		// g is -p at w = 0 and about 1 - p at w = 18, so the root lies in [0, 18]; Brent stops at
		// an absolute accuracy of 1e-12 or after 1000 evaluations, each of which integrates 36
		// pieces.
		return new BrentSolver(1e-12).solve(1000, g, 0.0, 2 * BOUND);
	}

	/** integrates piecewise, so that the narrow peaks of the integrands are not missed */
	private static double integrate(UnivariateFunction f, double a, double b)
	{
		// A 16-point Gauss-Legendre rule, refined until a relative accuracy of 1e-12 or an
		// absolute accuracy of 1e-14 is met.
		UnivariateIntegrator integrator = new IterativeLegendreGaussIntegrator(16, 1e-12, 1e-14);
		int pieces = 36;
		// Over [-9, 9] the 36 pieces are 0.5 wide each.
		double h = (b - a) / pieces;
		double sum = 0;
		for (int i = 0; i < pieces; i++)
			sum += integrator.integrate(100000, f, a + i * h, a + (i + 1) * h);
		return sum;
	}

	private static void checkOpenProbability(double p) throws NrException
	{
		// The negated test makes NaN fail; 0 and 1 themselves are rejected.
		if (!(p > 0 && p < 1))
			throw new NrException("probability " + p + " not in (0, 1)");
	}

	private static void checkPositive(double v, String what) throws NrException
	{
		// The negated test makes NaN and 0 fail.
		if (!(v > 0))
			throw new NrException(what + " " + v + " not above 0");
	}

}
