/*
 * Checks how development results are laid on report cycles. fillCycleGaps turns each series' rows
 * into one row per daily cycle, with empty rows for cycles that have no result. calcNextReportTime
 * derives the next report time from the last one.
 */
package com.talriro.space.qr.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/**
 * The report cycles a development report lays its results on: one row per series and cycle, with
 * the cycles that brought no result filled by empty rows, and the time of the next report.
 */
public class ReportCycleGapsTest
{
	private static Date day(int d, int h)
	{
		// Months count from zero, so 2 is March.
		return new GregorianCalendar(2026, 2, d, h, 0).getTime();
	}

	private static ReportViewData.DataReportingRow row(int queryNum, String group, Date selEnd)
	{
		ReportViewData.DataReportingRow r = new ReportViewData.DataReportingRow();
		r.queryGroupQueryNum = queryNum;
		r.groupByVal = group;
		r.result = new DataResult();
		r.result.setSelEndTime(selEnd);
		r.setSelEndTime(selEnd);
		return r;
	}

	@Test
	public void everySeriesGetsOneRowPerDailyCycle()
	{
		List<ReportViewData.DataReportingRow> rows = new ArrayList<ReportViewData.DataReportingRow>();
		// The rows arrive unordered: series 0/A ends on the 8th and the 10th, and series 1/B only
		// on the 9th, so the cycles run from the 8th to the 10th.
		rows.add(row(0, "A", day(10, 0)));
		rows.add(row(1, "B", day(9, 0)));
		rows.add(row(0, "A", day(8, 0)));

		List<ReportViewData.DataReportingRow> filled =
				ReportViewData.fillCycleGaps(new DataReportCycle("D"), rows);

		StringBuilder sb = new StringBuilder();
		for (ReportViewData.DataReportingRow r : filled)
		{
			sb.append(r.queryGroupQueryNum).append(r.groupByVal).append(r.formattedDate)
					.append(r.emptyRow ? "-" : "+").append(' ');
		}
		// Grouped by query number, each series gets all three cycles: A is empty on the middle
		// one, and B on the two outer ones.
		assertEquals("0AC000000+ 0AC000001- 0AC000002+ 1BC000000- 1BC000001+ 1BC000002- ",
				sb.toString());
		// The gap row inserted for A still carries the end time of its cycle, the 9th.
		assertEquals(day(9, 0), filled.get(1).getSelEndTime());
	}

	@Test
	public void nextReportFollowsTheLastOneByTheIntervalOnFullHours()
	{
		DataReportCycle weekly = new DataReportCycle("W");
		weekly.setRepInterval(7);
		weekly.setLastReportTime(new GregorianCalendar(2026, 2, 5, 10, 37).getTime());
		// The last report on March 5 at 10:37 plus the 7-day interval, cut to the full hour, gives
		// March 12 at 10:00.
		weekly.calcNextReportTime(false);
		assertEquals(day(12, 10), weekly.getNextReportTime());

		DataReportCycle monthly = new DataReportCycle("M");
		monthly.setRepGranularity(ReportGranularity.MONTHLY);
		monthly.setLastReportTime(new GregorianCalendar(2026, 2, 5, 10, 37).getTime());
		monthly.calcNextReportTime(true);
		// Month 3 is April: with monthly granularity and true, the next report falls on the first
		// of the following month at midnight.
		assertEquals(new GregorianCalendar(2026, 3, 1, 0, 0).getTime(), monthly.getNextReportTime());
	}

	@Test
	public void aNextReportPassedByTheLastOneIsAdvancedAndALaterOneKept()
	{
		DataReportCycle weekly = new DataReportCycle("W");
		weekly.setRepInterval(7);
		weekly.setNextReportTime(day(5, 0));
		weekly.setLastReportTime(new GregorianCalendar(2026, 2, 5, 10, 37).getTime());
		weekly.calcNextReportTime(false);
		// A next report time that the last report has already passed is replaced by the 7-day step
		// from that last report.
		assertEquals(day(12, 10), weekly.getNextReportTime());
		weekly.setNextReportTime(day(20, 0));
		weekly.calcNextReportTime(false);
		assertEquals(day(20, 0), weekly.getNextReportTime());
	}
}
