/*
 * Static, stateless helpers for decimal logarithms and for rounding a rough axis step to a nice
 * one.
 */
package com.talriro.chart.base;

/**
 * Mathematical helpers of the chart framework.
 */
public final class MathUtilities {

	private MathUtilities() {
	}

	/**
	 * The decimal logarithm.
	 *
	 * @param x a positive number
	 * @return log10(x); NaN for a negative number, -Infinity for 0
	 */
	public static double lg(double x) {
		return Math.log10(x);
	}

	/**
	 * Rounds a positive step up to 1, 2 or 5 times a power of ten.
	 *
	 * @param rough the rough step
	 * @return the nice step
	 */
	public static double niceStep(double rough) {
		// Non-positive, NaN and infinite steps have no usable logarithm, so they fall back to 1.
		if (rough <= 0 || Double.isNaN(rough) || Double.isInfinite(rough)) {
			return 1.0;
		}
		double pow = Math.pow(10.0, Math.floor(lg(rough)));
		double f = rough / pow;
		// Example: rough 3.7 gives pow 1 and f 3.7, so 5; rough 0.023 gives pow 0.01 and f 2.3, so
		// 0.05; f of 7 rounds up to 10 times pow.
		double nice = f <= 1.0 ? 1.0 : f <= 2.0 ? 2.0 : f <= 5.0 ? 5.0 : 10.0;
		return nice * pow;
	}
}
