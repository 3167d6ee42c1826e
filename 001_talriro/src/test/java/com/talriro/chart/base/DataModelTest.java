/*
 * Exercises the chart data model: row bounds with gaps, sorting and trimming a default row,
 * holders that wrap sources and points, change events passed from a source through a filter, and
 * the list of row names. Each test builds its own source or row, so the tests share no state.
 */
package com.talriro.chart.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the chart data model: row bounds over gaps, filters over sources and the change
 * events they hand on.
 */
public class DataModelTest {

	/**
	 * The smallest subclass of AbstractDataSource, adding nothing but the name "src".
	 */
	private static final class Source extends AbstractDataSource {
		Source() {
			super("src");
		}
	}

	private static IDataPoint p(double x, double y) {
		return new DefaultDataPoint(Double.valueOf(x), Double.valueOf(y));
	}

	@Test
	public void rowBoundsSkipGapsAndKeepSentinelsWhenEmpty() {
		// The gap built with 7 sets the largest X, so gaps count for the X bounds, while the Y
		// bounds come from the real points only: X spans 1 to 7 and Y spans -2 to 5.
		List<IDataPoint> pts = new ArrayList<IDataPoint>(Arrays.asList(p(1, 5), new Gap(7), p(3, -2), new Gap()));
		DefaultDataRow dr = new DefaultDataRow("r", pts);
		assertEquals(1.0, dr.getMinX(), 0);
		assertEquals(7.0, dr.getMaxX(), 0);
		assertEquals(-2.0, dr.getMinY(), 0);
		assertEquals(5.0, dr.getMaxY(), 0);
		assertFalse(dr.hasOnlyGaps());
		assertTrue(new Gap().isGap());

		DefaultDataRow gaps = new DefaultDataRow("g", new ArrayList<IDataPoint>(Arrays.<IDataPoint>asList(new Gap(1))));
		assertTrue(gaps.hasOnlyGaps());
		// With only gaps, the Y bounds keep their start values: the largest double for the minimum
		// and its negative for the maximum, so the minimum ends above the maximum.
		assertEquals(Double.MAX_VALUE, gaps.getMinY(), 0);
		assertEquals(-Double.MAX_VALUE, gaps.getMaxY(), 0);
	}

	@Test
	public void defaultRowSortsAndDropsItsLastPoint() {
		DefaultDataRow dr = new DefaultDataRow("r", new ArrayList<IDataPoint>(Arrays.asList(p(3, 0), p(1, 0), p(2, 0))));
		// The points come in with x values 3, 1 and 2. Sorting by x gives 1, 2, 3, and removeLast
		// drops the 3, leaving two points.
		dr.sort(new Comparator<IDataPoint>() {
			public int compare(IDataPoint a, IDataPoint b) {
				return a.getXValue().compareTo(b.getXValue());
			}
		});
		dr.removeLast();
		assertEquals(2, dr.getCount());
		assertEquals(1.0, dr.getDataPoint(0).getXValue(), 0);
		assertEquals(2.0, dr.getDataPoint(1).getXValue(), 0);
	}

	@Test
	public void holdersForwardAndUnwrapToTheOriginal() {
		Source src = new Source();
		src.put("k", "v");
		src.addRow(new DefaultDataRow("STAT", new ArrayList<IDataPoint>(Arrays.asList(p(0, 1)))));
		DataSourceHolder inner = new DataSourceHolder(src);
		DataSourceHolder outer = new DataSourceHolder(inner);
		// The outer holder reaches the source's key value and rows through the inner holder.
		assertEquals("v", outer.get("k"));
		assertEquals(1, outer.getDataRow("STAT").getCount());
		// Unwrapping goes through both holder layers down to the source, and hasSameRootDs holds
		// whichever side is the holder.
		assertSame(src, DataSourceHolder.getOriginalDataSourceOf(outer));
		assertTrue(outer.hasSameRootDs(inner));
		assertTrue(src.hasSameRootDs(outer));

		IDataPoint dp = p(0, 1);
		DataPointHolder h = new DataPointHolder(new DataPointHolder(dp));
		assertSame(dp, DataPointHolder.getOriginalDataPoint(h));
		// A holder of null acts as a gap and gives a null Y value instead of failing.
		assertTrue(new DataPointHolder(null).isGap());
		assertNull(new DataPointHolder(null).getYValue());
	}

	@Test
	public void changesReachTheListenersOfEveryFilterUntilDisposed() {
		Source src = new Source();
		DataSourceHolder filter = new DataSourceHolder(src);
		final List<ChDsChangeEvent> got = new ArrayList<ChDsChangeEvent>();
		filter.addDataSourceListener(new IDataSourceListener() {
			public void dataSourceChanged(ChDsChangeEvent e) {
				got.add(e);
			}
		});
		ChDsChangeEvent e = new ChDsChangeEvent(src, "REFRESHED");
		src.fireDataSourceChanged(e);
		assertEquals(1, got.size());
		// The listener gets the very event fired on the source, not a copy made by the filter.
		assertSame(e, got.get(0));
		// An event built from a type string has the effect CHANGE_THIS_AND_SYNC_ALL and the NULL
		// event type, while an event built from an event type keeps that type.
		assertEquals(ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, e.getEffectType());
		assertEquals("REFRESHED", e.getType());
		assertEquals(ChDsChangeEvent.ChDsEventType.NULL, e.getDsEventType());
		assertEquals(ChDsChangeEvent.ChDsEventType.FILTER_REINIT,
				new ChDsChangeEvent(filter, ChDsChangeEvent.ChDsEventType.FILTER_REINIT).getDsEventType());

		// After dispose the filter no longer passes events on, so firing again leaves one received
		// event.
		filter.dispose();
		src.fireDataSourceChanged(e);
		assertEquals(1, got.size());
	}

	@Test
	public void rowNamesKeepTheirOrderAndAreACopy() {
		Source src = new Source();
		// A row may be built with a null point list.
		src.addRow(new DefaultDataRow("STAT", null));
		src.addRow(new DefaultDataRow("XRAW", null));
		Collection<String> names = src.getRowNames();
		src.addRow(new DefaultDataRow("MORE", null));
		// The names were taken before MORE was added, so the collection is a copy in insertion
		// order, not a live view.
		assertEquals(Arrays.asList("STAT", "XRAW"), new ArrayList<String>(names));
	}
}
