/*
 * Wraps a data source and adds rows built from the Pareto values of its master row, grouped by a
 * composed key of the group-by categories. The rows are built lazily on first use and cached until
 * clear is called or the wrapped source reports a change. Building ranks the groups by total count
 * and gives each one a bar style, which it also hands to the Pareto properties. It then lays out
 * either stacked bars per point or one Pareto bar row plus a cumulated percentage row. Rows of the
 * wrapped source whose names contain the destination chart type are hidden from the row names.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.AbstractDataRow;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.DefaultDataPoint;
import com.talriro.chart.base.GroupAttribute;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IParetoFrequency;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.IParetoValue;
import com.talriro.chart.views.painters.BarPainter;
import com.talriro.chart.views.painters.ParetoBarPainter;
import com.talriro.jfc.utility.styles.BarStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the Pareto values of the points of the master row of a data source by the group-by
 * categories. In stacked mode it serves one row per group with a bar per point, stacked on the
 * bars of the larger groups; in Pareto mode one row of bars, one per group in descending order, and
 * the row of their cumulated percentage. The rows of the wrapped source that carry the Pareto type
 * are replaced; the others are served as they are.
 */
public class StackedDataSource extends DataSourceHolder {

	/** Part of the name of the cumulated percentage row. */
	public static final String PERC_SUM = "._pareto_perc_sum_";
	/** Part of the name of the Pareto bar row. */
	public static final String PARETO = "._pareto_";
	/** Part of the names of the stacked rows. */
	public static final String STACKED = "._stacked_";

	/**
	 * Half the width of a bar, as a fraction of one unit on the x axis.
	 */
	private static final double BAR = 0.4;

	private final IChartProperties props;
	private final boolean pareto;
	/**
	 * The rows built, by name, in insertion order. A null value means they are not built yet; all
	 * access goes through the synchronized clear and rows methods.
	 */
	private Map<String, IDataRow> ownRows;

	/**
	 * @param ds the wrapped source
	 * @param theProps the properties of the view, with the Pareto properties
	 * @param isPareto <code>true</code> for Pareto mode, <code>false</code> for stacked mode
	 */
	public StackedDataSource(IDataSource ds, IChartProperties theProps, boolean isPareto) {
		super(ds);
		props = theProps;
		pareto = isPareto;
	}

	/** Forgets the rows built, so they are built again on the next use. */
	public synchronized void clear() {
		ownRows = null;
	}

	/**
	 * Builds the rows on first use and returns the same map until clear sets it back to null.
	 */
	private synchronized Map<String, IDataRow> rows() {
		if (ownRows == null) {
			ownRows = build();
		}
		return ownRows;
	}

	/**
	 * The prefix is the destination chart type and the row type's enum name, joined by a dot, so
	 * it reads as "destType.rowType".
	 */
	private String prefix(IParetoProperties pp) {
		Object type = pp.getParetoDataRowTypeValue();
		String t = type instanceof Enum<?> ? ((Enum<?>) type).name() : String.valueOf(type);
		return String.valueOf(pp.getDestChartTypeValue()) + '.' + t;
	}

	/**
	 * A row counts as replaced when its name contains the destination chart type as text. A row
	 * without a name is never replaced.
	 */
	private boolean isReplaced(IDataRow dr, IParetoProperties pp) {
		return dr.getName() != null && dr.getName().contains(String.valueOf(pp.getDestChartTypeValue()));
	}

	/**
	 * Returns the kept rows of the wrapped source first, then the built rows. Without Pareto
	 * properties every wrapped row is kept and none are built.
	 */
	@Override
	public Collection<String> getRowNames() {
		IParetoProperties pp = props.getParetoProperties();
		List<String> names = new ArrayList<String>();
		for (String n : dataSource.getRowNames()) {
			IDataRow dr = dataSource.getDataRow(n);
			if (pp == null || dr == null || !isReplaced(dr, pp)) {
				names.add(n);
			}
		}
		names.addAll(rows().keySet());
		return names;
	}

	@Override
	public IDataRow getDataRow(String rowName) {
		// A built row takes precedence over a wrapped row with the same name.
		IDataRow own = rows().get(rowName);
		return own != null ? own : super.getDataRow(rowName);
	}

	@Override
	public void dataSourceChanged(ChDsChangeEvent e) {
		// The cache is cleared before listeners are told, so anything they request is rebuilt from
		// the new data.
		clear();
		super.dataSourceChanged(e);
	}

	/**
	 * Joins the values of the group-by keys with slashes; for example, the values A and 3 give
	 * "A/3". With no group-by keys, every value falls into the single group "*".
	 */
	private String composedKey(IParetoValue pv, List<Object> keys) {
		if (keys.isEmpty()) {
			return "*";
		}
		StringBuilder sb = new StringBuilder();
		for (Object k : keys) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(pv.getValue(k));
		}
		return sb.toString();
	}

	/**
	 * Returns an empty map when there are no Pareto properties or no master row. The Pareto
	 * properties are updated with the bar styles before the mode-specific rows are filled in.
	 */
	private Map<String, IDataRow> build() {
		Map<String, IDataRow> result = new LinkedHashMap<String, IDataRow>();
		IParetoProperties pp = props.getParetoProperties();
		if (pp == null) {
			return result;
		}
		IDataRow master = null;
		for (String n : dataSource.getRowNames()) {
			IDataRow dr = dataSource.getDataRow(n);
			// Only the first row that is master on the left-bottom scale is used.
			if (dr != null && pp.isMasterDataRow(dr, Const.Scale.SA_LEFT_BOTTOM)) {
				master = dr;
				break;
			}
		}
		if (master == null) {
			return result;
		}
		Set<?> groupBy = pp.getGroupByKeys();
		List<Object> keys = new ArrayList<Object>();
		// The group-by keys follow the order of getAllKeys, not the order of the group-by set, so
		// composed keys are stable.
		for (Object k : pp.getAllKeys()) {
			if (groupBy.contains(k)) {
				keys.add(k);
			}
		}
		// groups of each point and of all points
		List<IDataPoint> points = new ArrayList<IDataPoint>();
		List<Map<String, GroupAttribute>> perPoint = new ArrayList<Map<String, GroupAttribute>>();
		final Map<String, GroupAttribute> totals = new LinkedHashMap<String, GroupAttribute>();
		for (int i = 0; i < master.getCount(); i++) {
			IDataPoint dp = master.getDataPoint(i);
			// Points without an x value are dropped. This keeps points and perPoint index-aligned
			// and lets the layout assume that x is non-null.
			if (dp == null || dp.getXValue() == null) {
				continue;
			}
			Object o = dp.get(pp.getCountingKey());
			Map<String, GroupAttribute> groups = new LinkedHashMap<String, GroupAttribute>();
			// A point whose counting value is not an array of Pareto values still gets a bar slot,
			// with an empty group map.
			if (o instanceof IParetoValue[]) {
				for (IParetoValue pv : (IParetoValue[]) o) {
					String key = composedKey(pv, keys);
					// Hidden categories are left out of both the per-point groups and the totals,
					// so they affect neither bars nor ranking.
					if (pp.isCategoryHidden(key)) {
						continue;
					}
					add(groups, key, pv, pp);
					add(totals, key, pv, pp);
				}
			}
			points.add(dp);
			perPoint.add(groups);
		}
		// rank the groups by their total counts
		List<GroupAttribute> ranked = new ArrayList<GroupAttribute>(totals.values());
		// Groups are sorted in descending order of total count. The largest group becomes rank 0,
		// which sets its row, stacking level and style.
		Collections.sort(ranked, new Comparator<GroupAttribute>() {
			public int compare(GroupAttribute a, GroupAttribute b) {
				return b.getCounts() - a.getCounts();
			}
		});
		Map<String, IParetoFrequency> styles = new HashMap<String, IParetoFrequency>();
		List<BarStyle> barStyles = pp.getBarStyles();
		for (int r = 0; r < ranked.size(); r++) {
			// Styles cycle by rank. With five groups and three styles, rank 3 reuses style 0. When
			// there are no styles, the style is null.
			BarStyle bs = barStyles != null && !barStyles.isEmpty() ? barStyles.get(r % barStyles.size()) : null;
			styles.put(ranked.get(r).getComposedKey(), new Frequency(ranked.get(r).getCounts(), bs));
		}
		// The painter of the view reads these styles back by composed key.
		pp.setKeyBarStylesAssoc(styles);
		if (pareto) {
			buildPareto(pp, ranked, result);
		} else {
			buildStacked(pp, ranked, points, perPoint, result);
		}
		return result;
	}

	private static void add(Map<String, GroupAttribute> groups, String key, IParetoValue pv, IParetoProperties pp) {
		GroupAttribute ga = groups.get(key);
		if (ga == null) {
			ga = new GroupAttribute(key, pp);
			groups.put(key, ga);
		}
		ga.addRawEntry(pv);
	}

	private void buildStacked(IParetoProperties pp, List<GroupAttribute> ranked, List<IDataPoint> points,
			List<Map<String, GroupAttribute>> perPoint, Map<String, IDataRow> result) {
		// The half width shrinks to 0.4 of the smallest nonzero gap between consecutive x values.
		// For x at 0, 0.5 and 2, the gaps are 0.5 and 1.5, so half is 0.2.
		double half = BAR;
		for (int i = 1; i < points.size(); i++) {
			double d = Math.abs(points.get(i).getXValue().doubleValue() - points.get(i - 1).getXValue().doubleValue());
			if (d > 0) {
				half = Math.min(half, d * BAR);
			}
		}
		List<List<IDataPoint>> rowPoints = new ArrayList<List<IDataPoint>>();
		for (int r = 0; r < ranked.size(); r++) {
			rowPoints.add(new ArrayList<IDataPoint>());
		}
		for (int i = 0; i < points.size(); i++) {
			IDataPoint dp = points.get(i);
			double x = dp.getXValue().doubleValue();
			Map<String, GroupAttribute> groups = perPoint.get(i);
			// Every bar of a point carries all of that point's groups, not only its own.
			GroupAttribute[] all = groups.values().toArray(new GroupAttribute[groups.size()]);
			double base = 0;
			// Bars are stacked in rank order, and groups absent from a point are skipped. For
			// example, counts 5 for rank 0 and 3 for rank 1 give bars from 0 to 5 and from 5 to 8.
			for (int r = 0; r < ranked.size(); r++) {
				GroupAttribute ga = groups.get(ranked.get(r).getComposedKey());
				if (ga == null || ga.getCounts() == 0) {
					continue;
				}
				double top = base + ga.getCounts();
				BarPainter.BarPoint bp = new BarPainter.BarPoint(dp, x - half, x + half, base, top, x, top);
				bp.put(ParetoBarPainter.K_GROUP_KEY, ga.getComposedKey());
				bp.put(pp.getGroupAttributeKey(), all);
				rowPoints.get(r).add(bp);
				base = top;
			}
		}
		for (int r = 0; r < ranked.size(); r++) {
			// Row r holds the bars of rank r, named with the prefix, the stacked marker and r.
			String name = prefix(pp) + STACKED + r;
			result.put(name, row(pp, name, rowPoints.get(r)));
		}
	}

	private void buildPareto(IParetoProperties pp, List<GroupAttribute> ranked, Map<String, IDataRow> result) {
		boolean vertical = props.isVertical();
		int n = ranked.size();
		int total = 0;
		for (GroupAttribute ga : ranked) {
			total += ga.getCounts();
		}
		List<IDataPoint> bars = new ArrayList<IDataPoint>();
		List<IDataPoint> perc = new ArrayList<IDataPoint>();
		double cum = 0;
		for (int r = 0; r < n; r++) {
			GroupAttribute ga = ranked.get(r);
			double c = ga.getCounts();
			// The groups sit at positions 0 to n-1. In horizontal mode the order is reversed, so
			// rank 0 takes the highest position.
			double pos = vertical ? r : n - 1 - r;
			BarPainter.BarPoint bp = vertical ? new BarPainter.BarPoint(null, pos - BAR, pos + BAR, 0, c, pos, c)
					: new BarPainter.BarPoint(null, 0, c, pos - BAR, pos + BAR, c, pos);
			cum += c;
			// The percentage is cumulative. Counts 6, 3 and 1 give 60, 90 and 100. A total of zero
			// gives 0 instead of a division by zero.
			double p = total > 0 ? 100.0 * cum / total : 0.0;
			DefaultDataPoint pp2 = vertical ? new DefaultDataPoint(Double.valueOf(pos), Double.valueOf(p))
					: new DefaultDataPoint(Double.valueOf(p), Double.valueOf(pos));
			IParetoValue[] entries = ga.getRawEntries().toArray(new IParetoValue[0]);
			for (IDataPoint dp : new IDataPoint[] { bp, pp2 }) {
				dp.put(ParetoBarPainter.K_GROUP_KEY, ga.getComposedKey());
				dp.put(pp.getGroupAttributeKey(), new GroupAttribute[] { ga });
				dp.put(pp.getCountingKey(), entries);
				dp.put(pp.getTicLabelKey(), ga.getComposedKey());
			}
			bars.add(bp);
			perc.add(pp2);
		}
		String name = prefix(pp) + PARETO;
		result.put(name, row(pp, name, bars));
		String percName = prefix(pp) + PERC_SUM;
		result.put(percName, row(pp, percName, perc));
	}

	/**
	 * Tags each built row with the row type and the source and destination chart types from the
	 * Pareto properties.
	 */
	private static IDataRow row(IParetoProperties pp, String name, List<IDataPoint> points) {
		ParetoRow dr = new ParetoRow(name, points);
		dr.put(pp.getParetoDataRowTypeKey(), pp.getParetoDataRowTypeValue());
		dr.put(pp.getSourceChartTypeKey(), pp.getSourceChartTypeValue());
		dr.put(pp.getDestChartTypeKey(), pp.getDestChartTypeValue());
		return dr;
	}

	/** A row of bars or percentages. */
	private static final class ParetoRow extends AbstractDataRow {
		/**
		 * The list is held as passed in, without copying.
		 */
		private final List<IDataPoint> points;

		ParetoRow(String name, List<IDataPoint> thePoints) {
			super(name);
			points = thePoints;
		}

		public int getCount() {
			return points.size();
		}

		public IDataPoint getDataPoint(int index) {
			return points.get(index);
		}
	}

	/** The total count of a group and its bar style. */
	private static final class Frequency implements IParetoFrequency {
		private final int frequency;
		private final BarStyle barStyle;

		Frequency(int theFrequency, BarStyle theBarStyle) {
			frequency = theFrequency;
			barStyle = theBarStyle;
		}

		public BarStyle getBarStyle() {
			return barStyle;
		}
	}
}
