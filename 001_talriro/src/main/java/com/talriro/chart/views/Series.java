/*
 * Builds the tic labels of a logarithmic scale as text and value pairs, one per power of ten that
 * covers the range. The numbers are formatted in the given locale, and the labels come back in
 * ascending order of their values.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.MathUtilities;
import com.talriro.utility.StringDouble;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Series of tic values of the scales.
 */
public final class Series {

	private Series() {
	}

	/**
	 * The tic labels of a logarithmic scale: the powers of ten from the one at or below the lower
	 * end to the one at or above the upper end. For two negative ends the labels are the negated
	 * powers of ten of their absolute values, from the lowest up.
	 *
	 * @param min the lower end, of the same sign as the upper end and not 0
	 * @param max the upper end
	 * @param locale the locale of the label texts
	 * @return the labels in ascending order of their values, at least one
	 */
	public static StringDouble[] makeLgLabels(double min, double max, Locale locale) {
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		// Allowing up to 15 fraction digits lets small powers such as 0.00001 print in full.
		// Turning grouping off makes 1000 print without a thousands separator.
		nf.setMaximumFractionDigits(15);
		nf.setGroupingUsed(false);
		boolean negative = max < 0;
		// For two negative ends the magnitudes are used. For example, min -250 and max -3 give lo
		// 3 and hi 250, so the loop works on positive powers and negates them afterwards.
		double lo = negative ? Math.abs(max) : Math.min(min, max);
		double hi = negative ? Math.abs(min) : Math.max(min, max);
		int from = (int) Math.floor(MathUtilities.lg(lo));
		int to = (int) Math.ceil(MathUtilities.lg(hi));
		// When both ends round to the same exponent, for example from = to = 2, to becomes 3. This
		// keeps at least two labels, here 100 and 1000.
		if (to <= from) {
			to = from + 1;
		}
		List<StringDouble> labels = new ArrayList<StringDouble>();
		for (int p = from; p <= to; p++) {
			double v = Math.pow(10.0, p);
			labels.add(new StringDouble(nf.format(negative ? -v : v), negative ? -v : v));
		}
		// Negated powers come out in descending order, such as -1, -10, -100. Reversing them gives
		// -100, -10, -1, so every result is ascending.
		if (negative) {
			java.util.Collections.reverse(labels);
		}
		return labels.toArray(new StringDouble[labels.size()]);
	}
}
