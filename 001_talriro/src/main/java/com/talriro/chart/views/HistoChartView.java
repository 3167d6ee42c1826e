/*
 * Turns each row of a data source into a histogram and a fitted normal curve, and draws them
 * through the base view. The constructor wraps the given source in a HistoDataSource, which lists
 * every source row twice: once under its own name and once with the normal distribution suffix. A
 * row is built from the source row only when it is first asked for, then cached under a lock on
 * the map; stateChanged and dataSourceChanged empty that cache so later requests rebuild it. count
 * sorts the finite y values into classes, and build turns the counts into bar points or into a
 * sampled normal curve.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.AbstractDataRow;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.DefaultDataPoint;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IScaleController;
import com.talriro.chart.views.painters.BarPainter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;

/**
 * A view that draws the histograms of the rows of a data source: one per row, with the normal
 * distribution fitted to its values. A horizontal histogram shares the value axis of the chart it
 * is associated with.
 */
public class HistoChartView extends ChartView {

	private static final long serialVersionUID = 1L;

	/** Suffix of the name of the normal distribution row of a histogram. */
	static final String NDISTR_SUFFIX = "._ndistr_";

	/**
	 * The curve is sampled at NDISTR_STEPS + 1 points, 61, because the loop includes both ends.
	 */
	private static final int NDISTR_STEPS = 60;

	/**
	 * @param theId the identifier of the view
	 * @param theDataSource the data source whose rows are counted
	 * @param theProps the properties the view is drawn with
	 * @param theScaleController computes the ranges of the scales
	 */
	public HistoChartView(int theId, IDataSource theDataSource, IChartProperties theProps,
			IScaleController theScaleController) {
		// The source is wrapped before it reaches the base view, and the casts in stateChanged and
		// dispose depend on getDataSource returning this wrapper.
		super(theId, new HistoDataSource(theDataSource, theProps), theProps, theScaleController);
	}

	/**
	 * Returns null when there is no associated chart or the layout is vertical. Otherwise it
	 * returns the y window the associated chart shows, because the horizontal layout puts the
	 * class values on the y axis.
	 */
	@Override
	protected double[] linkedValueRange() {
		ChartView chart = getAssociatedChart();
		if (chart == null || getChartProperties().isVertical()) {
			return null;
		}
		return chart.getShownYWindow();
	}

	/**
	 * Cached rows hold the class count and orientation read from the properties when they were
	 * built, so the cache is emptied before the base view reacts to the change.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		((HistoDataSource) getDataSource()).clear();
		super.stateChanged(e);
	}

	@Override
	public void dispose() {
		super.dispose();
		((HistoDataSource) getDataSource()).dispose();
	}

	/**
	 * Counts the values of a row into classes.
	 *
	 * @param values the values
	 * @param classes the number of classes, at least 1
	 * @return the lower end of the first class, the class width, then the count of each class
	 */
	static double[] count(List<Double> values, int classes) {
		// A class count below 1 is raised to 1. Example: values 1, 2, 3, 5 in 2 classes give min 1
		// and width 2, so the result is [1, 2, 2, 2].
		int k = Math.max(1, classes);
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (Double v : values) {
			min = Math.min(min, v.doubleValue());
			max = Math.max(max, v.doubleValue());
		}
		double width = (max - min) / k;
		// Catches a zero width when all values are equal, and also NaN. An invented width is then
		// centred on the value: for all values 4 in 10 classes, the width is 0.04 and min becomes
		// 3.8. When the value is 0, the width is 1.
		if (!(width > 0)) {
			width = min != 0 ? Math.abs(min) / 100.0 : 1.0;
			min -= width * k / 2.0;
		}
		double[] result = new double[k + 2];
		result[0] = min;
		result[1] = width;
		for (Double v : values) {
			// The largest value gives c == k, and the clamp puts it into the last class, so the
			// top class includes its upper end.
			int c = (int) Math.floor((v.doubleValue() - min) / width);
			c = Math.max(0, Math.min(k - 1, c));
			result[2 + c]++;
		}
		return result;
	}

	/**
	 * Serves for every row of the wrapped source a histogram row of the same name and a normal
	 * distribution row.
	 */
	private static final class HistoDataSource extends DataSourceHolder {

		private final IChartProperties props;
		/**
		 * Also caches null for names with no source row, so those are not looked up again.
		 */
		private final Map<String, IDataRow> rows = new HashMap<String, IDataRow>();

		HistoDataSource(IDataSource ds, IChartProperties theProps) {
			super(ds);
			props = theProps;
		}

		void clear() {
			synchronized (rows) {
				rows.clear();
			}
		}

		@Override
		public Collection<String> getRowNames() {
			List<String> names = new ArrayList<String>();
			for (String n : dataSource.getRowNames()) {
				names.add(n);
				names.add(n + NDISTR_SUFFIX);
			}
			return names;
		}

		@Override
		public IDataRow getDataRow(String rowName) {
			synchronized (rows) {
				if (rows.containsKey(rowName)) {
					return rows.get(rowName);
				}
				// A suffixed name is traced back to the source row it was derived from by cutting
				// off the suffix.
				boolean nd = rowName.endsWith(NDISTR_SUFFIX);
				String srcName = nd ? rowName.substring(0, rowName.length() - NDISTR_SUFFIX.length()) : rowName;
				IDataRow src = dataSource.getDataRow(srcName);
				IDataRow row = src != null ? build(src, rowName, nd) : null;
				rows.put(rowName, row);
				return row;
			}
		}

		@Override
		public void dataSourceChanged(ChDsChangeEvent e) {
			// The cache is emptied before the change is passed on, so rows fetched afterwards are
			// built from the new data.
			clear();
			super.dataSourceChanged(e);
		}

		private IDataRow build(IDataRow src, String name, boolean nd) {
			List<Double> values = new ArrayList<Double>();
			for (int i = 0; i < src.getCount(); i++) {
				IDataPoint dp = src.getDataPoint(i);
				Double y = dp != null ? dp.getYValue() : null;
				// Skips missing, NaN and infinite y values, so count only sees finite numbers.
				if (y != null && !y.isNaN() && !y.isInfinite()) {
					values.add(y);
				}
			}
			List<IDataPoint> points = new ArrayList<IDataPoint>();
			boolean vertical = props.isVertical();
			// With no usable values, the row is still created but has no points.
			if (!values.isEmpty()) {
				double[] h = count(values, props.getClasses());
				double min = h[0];
				double width = h[1];
				if (nd) {
					normalDistribution(values, min, width, h.length - 2, vertical, points);
				} else {
					for (int c = 0; c < h.length - 2; c++) {
						double lo = min + c * width;
						double n = h[2 + c];
						double center = lo + width / 2;
						// The vertical and horizontal forms swap the class bounds and the count
						// between the two axis positions.
						points.add(vertical ? new BarPainter.BarPoint(null, lo, lo + width, 0, n, center, n)
								: new BarPainter.BarPoint(null, 0, n, lo, lo + width, n, center));
					}
				}
			}
			HistoRow row = new HistoRow(name, src, points);
			if (nd) {
				// This flag is stored on the curve row itself, so HistoRow.get finds it before it
				// falls back to the source row.
				row.put(Const.K_HIST_NDISTR, Boolean.TRUE);
			}
			return row;
		}

		private static void normalDistribution(List<Double> values, double min, double width, int classes,
				boolean vertical, List<IDataPoint> points) {
			double sum = 0;
			for (Double v : values) {
				sum += v.doubleValue();
			}
			double mean = sum / values.size();
			double sq = 0;
			for (Double v : values) {
				sq += (v.doubleValue() - mean) * (v.doubleValue() - mean);
			}
			// With fewer than two values or no spread, the curve cannot be fitted and gets no
			// points.
			if (values.size() < 2 || sq <= 0) {
				return;
			}
			// Uses the sample standard deviation, dividing by n - 1.
			double sigma = Math.sqrt(sq / (values.size() - 1));
			// The curve spans both the histogram classes and mean ± 3 sigma.
			double from = Math.min(min, mean - 3 * sigma);
			double to = Math.max(min + classes * width, mean + 3 * sigma);
			for (int i = 0; i <= NDISTR_STEPS; i++) {
				double v = from + (to - from) * i / NDISTR_STEPS;
				double z = (v - mean) / sigma;
				// Scaling the density by n × width puts the curve on the same scale as the class
				// counts. Example: with n = 100, width 2 and sigma 5, the value at the mean is 200
				// / 12.53 ≈ 15.96.
				double f = values.size() * width * Math.exp(-0.5 * z * z) / (sigma * Math.sqrt(2 * Math.PI));
				points.add(vertical ? new DefaultDataPoint(Double.valueOf(v), Double.valueOf(f))
						: new DefaultDataPoint(Double.valueOf(f), Double.valueOf(v)));
			}
		}
	}

	/**
	 * A row of counted values; the properties it does not hold come from the counted row.
	 */
	private static final class HistoRow extends AbstractDataRow {

		private final IDataRow source;
		private final List<IDataPoint> points;

		HistoRow(String name, IDataRow theSource, List<IDataPoint> thePoints) {
			super(name);
			source = theSource;
			points = thePoints;
		}

		public int getCount() {
			return points.size();
		}

		public IDataPoint getDataPoint(int index) {
			return points.get(index);
		}

		/**
		 * Keys this row does not set are answered by the counted source row.
		 */
		@Override
		public Object get(Object key) {
			Object v = super.get(key);
			return v != null ? v : source.get(key);
		}
	}
}
