/*
 * Checks the numerical routines against known values: normal, chi-square, Student, Fisher and
 * binomial distributions and their quantiles, the control chart constants c4, d2, D3 and D4,
 * quartiles, exact confidence bounds for binomial and Poisson counts, float comparison, and the
 * domain errors raised as NrException.
 */
package com.talriro.utility.nr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The statistics rest on these routines: checked against published table values.
 */
public class NrLibTest
{
	@Test
	public void distributionsAndQuantiles() throws NrException
	{
		// The 0.975 quantile of the standard normal is the two-sided 5% point, 1.959964.
		assertEquals(1.959964, NrLib.z(0.975), 1e-6);
		assertEquals(0.0013499, NrLib.PHI_3, 1e-7);
		assertEquals(NrLib.PHI_3, NrLib.phi(-3), 1e-12);
		// With one degree of freedom, chi-square is Z squared: 1.959964² = 3.841459.
		assertEquals(3.841459, NrLib.chi2inv(0.95, 1), 1e-6);
		assertEquals(2.228139, NrLib.studentinv(0.975, 10), 1e-6);
		// student is checked as the inverse of studentinv at the same point.
		assertEquals(0.975, NrLib.student(2.228139, 10), 1e-6);
		assertEquals(0.95, NrLib.fisher(4.102821, 2, 10), 1e-6);
		// With n = 3 and p = 0.5 the distribution is symmetric around 1.5, so the value at 1 is
		// exactly 0.5.
		assertEquals(0.5, NrLib.binomial(1, 3, 0.5), 1e-12);
	}

	@Test
	public void controlChartConstants() throws NrException
	{
		// For n = 2 the closed forms are c4 = sqrt(2/pi) = 0.797885 and d2 = 2/sqrt(pi) =
		// 1.128379.
		assertEquals(0.797885, NrLib.c4(2), 1e-6);
		assertEquals(0.939986, NrLib.c4(5), 1e-6);
		assertEquals(1.128379, NrLib.d2(2), 1e-6);
		assertEquals(2.325929, NrLib.d2(5), 1e-6);
		// d2 of a single value is exactly 0, while c4(1) throws, as the last test shows.
		assertEquals(0.0, NrLib.d2(1), 0.0);
		// n = 2: W = sqrt(2) |Z|, so the quantiles are known in closed form
		double a = NrLib.PHI_3;
		// P(W > w) = 2(1 - Phi(w/√2)) = a gives w = √2 z(1 - a/2), so D4 is the upper a-point of
		// the range divided by d2.
		assertEquals(Math.sqrt(2) * NrLib.z(1 - a / 2) / NrLib.d2(2), NrLib.D4(2, a), 1e-6);
		// P(W < w) = 2 Phi(w/√2) - 1 = a gives w = √2 z(0.5 + a/2) for the lower point that D3
		// scales.
		assertEquals(Math.sqrt(2) * NrLib.z(0.5 + a / 2) / NrLib.d2(2), NrLib.D3(2, a), 1e-6);
		// n = 5: upper 0.001 and lower 0.001 points of the relative range are 5.48 and 0.37 (tables)
		assertEquals(5.48, NrLib.D4(5, 0.001) * NrLib.d2(5), 5e-3);
		assertEquals(0.37, NrLib.D3(5, 0.001) * NrLib.d2(5), 5e-3);
	}

	@Test
	public void quartilesAndConfidenceRegions() throws NrException
	{
		// The median of an even count averages the middle pair: (2 + 3) / 2 = 2.5.
		assertEquals(2.5, NrLib.quartile(2, new double[] { 1, 2, 3, 4 }), 0);
		assertEquals(2.0, NrLib.quartile(1, new double[] { 1, 2, 3, 4, 5 }), 0);
		assertEquals(4.0, NrLib.quartile(3, new double[] { 1, 2, 3, 4, 5 }), 0);
		// An empty sample gives NaN, not an exception.
		assertTrue(Double.isNaN(NrLib.quartile(2, new double[0])));
		// Zero successes in 10 tries: the upper bound p solves (1 - p)^10 = 0.025, which is 1 -
		// 0.025^(1/10); the lower bound stays 0.
		assertArrayEquals(new double[] { 0, 1 - Math.pow(0.025, 0.1) }, NrLib.confPBinom(0, 10, 0.05), 1e-9);
		// Zero events: the upper bound is -ln 0.025 = 3.688879, half the 0.975 chi-square point
		// with 2 degrees of freedom.
		assertArrayEquals(new double[] { 0, 3.688879 }, NrLib.confPPoisson(0, 1, 0.05), 1e-6);
		double[] p = NrLib.confPPoisson(10, 5, 0.05);
		// Ten events over 5 units: the count bounds 4.795 and 18.39 divided by 5 give 0.959 and
		// 3.678.
		assertEquals(0.959, p[0], 1e-3);
		assertEquals(3.678, p[1], 1e-3);
	}

	@Test
	public void toleranceAndDomainErrors()
	{
		// Rounding makes 0.1 + 0.2 differ from 0.3 in the last bit, and isEqual tolerates that,
		// but it does not tolerate a gap of 1e-9.
		assertTrue(NrLib.isEqual(0.1 + 0.2, 0.3));
		assertFalse(NrLib.isEqual(1.0, 1.0 + 1e-9));
		// Two representable steps above 1.0 do not count as equal when the third argument is 1.
		assertFalse(NrLib.isEqual(1.0, Math.nextUp(Math.nextUp(1.0)), 1));
		// z needs p strictly between 0 and 1; both ends and NaN must throw.
		for (double p : new double[] { 0, 1, Double.NaN })
		{
			try
			{
				NrLib.z(p);
				fail("z(" + p + ")");
			}
			catch (NrException expected)
			{
			}
		}
		try
		{
			NrLib.c4(1);
			fail("c4(1)");
		}
		catch (NrException expected)
		{
		}
	}
}
