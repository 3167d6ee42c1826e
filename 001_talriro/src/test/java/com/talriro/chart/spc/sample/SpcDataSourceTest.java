/*
 * Checks how SpcDataSource fills its samples, box plot quartiles and rows once endInit() has run.
 * Quartiles come from the raws where they are fetched and available, from mean and sigma where
 * they are not, and from the server where raws are not fetched. It also checks the reversed order
 * that endInit(true) gives the statistic row.
 */
package com.talriro.chart.spc.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.StatisticKey;

import org.junit.Test;

/**
 * Builds a chart data source from samples as the online display does (createSamples, the
 * statistics of each sample, endInit) and checks what the charts read from it.
 */
public class SpcDataSourceTest {

	private static SpcDataSource source(boolean[] rawsAvailable, boolean rawsFetched, double[] q1, double[] q3) {
		SpcDataSource ds = new SpcDataSource();
		ds.put(DsKey.NORMALIZATION_MODE, NormalizationMode.NOT_NORMALIZED);
		// sample 1: five raws given unsorted, sample 2: none, sample 3: two raws
		boolean[] rawsGiven = { rawsFetched, false, rawsFetched };
		// The raw array is split by the counts of the samples whose raws are given: 5, 1, 4, 2, 3
		// go to sample 1 and 20, 10 to sample 3, while sample 2's count of 4 takes no raws.
		ds.createSamples(new long[] { 1, 2, 3 }, new double[] { 5, 1, 4, 2, 3, 20, 10 }, new int[] { 5, 4, 2 },
				rawsGiven, rawsAvailable, rawsFetched, q1, q3);
		// The first two arguments are the mean and the sigma, as the quartiles asserted for sample
		// 2 show.
		ds.getSample(1L).initStatistics(3, 1.5811, 4, 1, 3, 5);
		ds.getSample(2L).initStatistics(10, 2, 5, 7, 10, 12);
		ds.getSample(3L).initStatistics(15, 7.0711, 10, 10, 15, 20);
		return ds;
	}

	@Test
	public void boxPlotsComeFromTheRawsOrFromMeanAndSigma() {
		SpcDataSource ds = source(new boolean[] { true, false, true }, true, null, null);
		ds.endInit(false);

		SpcSample s1 = ds.getSample(1L);
		// Sample 1's raws sorted are 1, 2, 3, 4, 5, so Q1, the median and Q3 are 2, 3 and 4.
		assertEquals(2.0, (Double) s1.get(StatisticKey.BP_Q1), 1e-9);
		assertEquals(4.0, (Double) s1.get(StatisticKey.BP_Q3), 1e-9);
		assertEquals(3.0, (Double) s1.get(StatisticKey.BP_Q2), 1e-9);
		SpcSample s3 = ds.getSample(3L);
		// The two raws 10 and 20 give quartiles a quarter and three quarters of the way between
		// them: 12.5 and 17.5.
		assertEquals(12.5, (Double) s3.get(StatisticKey.BP_Q1), 1e-9);
		assertEquals(17.5, (Double) s3.get(StatisticKey.BP_Q3), 1e-9);
		// no raws: the normal approximation mean -+ 0.67449 sigma
		SpcSample s2 = ds.getSample(2L);
		assertEquals(10 - 0.67449 * 2, (Double) s2.get(StatisticKey.BP_Q1), 1e-9);
		assertEquals(10 + 0.67449 * 2, (Double) s2.get(StatisticKey.BP_Q3), 1e-9);
		// Sample 2 holds no raw values even though its count is 4.
		assertEquals(0, s2.get(DpKey.NUM_RAW_VALUES));

		IDataRow stat = ds.getDataRow(SpcDataRow.NAM_STAT_ROW);
		IDataRow raws = ds.getDataRow(SpcDataRow.NAM_RAW_ROW);
		assertEquals(3, stat.getCount());
		assertEquals(7, raws.getCount());
		// The raw row keeps the given order, unsorted: its first point is 5, and index 5 holds
		// sample 3's first raw, 20.
		assertEquals(5.0, (Double) raws.getDataPoint(0).get(RawKey.RAWV), 0);
		assertEquals(20.0, (Double) raws.getDataPoint(5).get(RawKey.RAWV), 0);
		// SELECT_CNT counts the three samples.
		assertEquals(3, ds.get(DsKey.SELECT_CNT));
	}

	@Test
	public void serverQuartilesStayWhenRawsAreNotFetchedAndReverseKeepsRawsPerSample() {
		SpcDataSource ds = source(new boolean[] { true, false, true }, false, new double[] { 1.5, 0, 11 },
				new double[] { 4.5, 0, 19 });
		ds.endInit(true);

		// Without fetched raws, the quartiles passed in stay as they are instead of being
		// computed.
		assertEquals(1.5, (Double) ds.getSample(1L).get(StatisticKey.BP_Q1), 0);
		assertEquals(19.0, (Double) ds.getSample(3L).get(StatisticKey.BP_Q3), 0);
		assertNull(ds.getSample(3L).get(DpKey.RAW_VALUES));

		IDataRow stat = ds.getDataRow(SpcDataRow.NAM_STAT_ROW);
		// endInit(true) reverses the statistic row, so sample 3 comes first and sample 1 last.
		assertEquals(3L, ((SpcSample) stat.getDataPoint(0)).getId());
		assertEquals(1L, ((SpcSample) stat.getDataPoint(2)).getId());
		// No raws were fetched, so the raw row is empty.
		assertEquals(0, ds.getDataRow(SpcDataRow.NAM_RAW_ROW).getCount());
	}
}
