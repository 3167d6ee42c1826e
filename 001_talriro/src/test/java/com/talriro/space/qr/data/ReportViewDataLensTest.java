/*
 * Checks how ReportViewData's table lens and comparers behave once put under inetsoft's sort and
 * cross-table filters, each test building a small JTable and reading the filtered cells back.
 * Sorting is checked three ways: group names with the "ALL" row kept apart, presenter-wrapped
 * index cells compared by their values, and formatted text compared by the number it shows. A
 * cross table then turns dates into columns, newest first. A PDF save into a folder that does not
 * exist must fail with an ExceptionWrapper holding the FileNotFoundException.
 */
package com.talriro.space.qr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.utility.ExceptionWrapper;

import inetsoft.report.TableLens;
import inetsoft.report.filter.CrossTabFilter;
import inetsoft.report.filter.SortFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The report tables as ReportViewData chains them: its table lens and comparers over the sort and
 * cross-table filters.
 */
public class ReportViewDataLensTest {

	private static JTable table(Object[][] rows, String... names) {
		return new JTable(new DefaultTableModel(rows, names));
	}

	/**
	 * Starts at getHeaderRowCount so only data rows are collected, and the header row stays out of
	 * list comparisons.
	 */
	private static List<Object> column(TableLens t, int c) {
		List<Object> l = new ArrayList<Object>();
		for (int r = t.getHeaderRowCount(); r < t.getRowCount(); r++) {
			l.add(t.getObject(r, c));
		}
		return l;
	}

	@Test
	public void groupByComparerSortsSumFirstAscendingAndLastDescending() {
		SortFilter sorted = new SortFilter(new ReportViewData.CamTableLens(
				table(new Object[][] { { "B" }, { "ALL" }, { "A" } }, "Group")), new int[] { 0 });
		sorted.setComparer(0, new ReportViewData.GroupByComparer(true, true));
		// The header row keeps row 0 while the data rows below it are reordered.
		assertEquals("Group", sorted.getObject(0, 0));
		// With (true, true), "ALL" comes first and the rest ascend; with (false, true), the rest
		// descend and "ALL" goes last.
		assertEquals(Arrays.asList("ALL", "A", "B"), column(sorted, 0));

		sorted.setComparer(0, new ReportViewData.GroupByComparer(false, true));
		assertEquals(Arrays.asList("B", "A", "ALL"), column(sorted, 0));
	}

	@Test
	public void indexCellsAreWrappedAndSortByValueAfterRefresh() {
		ReportViewData rvd = new ReportViewData(8.27, 11.69);
		RollingAndTrendPresenter.Data d10 = new RollingAndTrendPresenter.Data(10.0, "", RollingAndTrendPresenter.NULL, "");
		RollingAndTrendPresenter.Data d2 = new RollingAndTrendPresenter.Data(2.0, "", RollingAndTrendPresenter.NULL, "");
		RollingAndTrendPresenter.Data dm1 = new RollingAndTrendPresenter.Data(-1.0, "", RollingAndTrendPresenter.NULL, "");
		ReportViewData.CamTableLens lens = new ReportViewData.CamTableLens(table(
				new Object[][] { { d10, Double.valueOf(10) }, { d2, Double.valueOf(2) }, { dm1, Double.valueOf(-1) } },
				"Cpk", "Mean"));
		DecimalFormat fmt = new DecimalFormat("0.00");
		lens.setFormat(1, fmt);
		SortFilter sorted = new SortFilter(lens, new int[] { 0 });
		// NumberComparer is an inner class, so it needs the rvd instance to be built.
		ReportViewData.NumberComparer byIndex = rvd.new NumberComparer(true);
		sorted.setComparer(0, byIndex);

		// The presenter is set after the filter was built, and refresh re-sorts, so the wrapped
		// cells are the ones that get compared.
		lens.setPresenter(0, new RollingAndTrendPresenter(rvd));
		sorted.refresh();

		// Row 1 is the first data row; the -1.0 Data sorts ahead of 2.0 and 10.0, and it comes
		// back wrapped in a painter.
		Object first = sorted.getObject(1, 0);
		assertTrue(first instanceof ReportViewData.CamPresenterPainter);
		assertSame(dm1, ((ReportViewData.CamPresenterPainter) first).getObj());
		assertEquals("Mean", sorted.getObject(0, 1));
		// formatted text, compared by its value: "10.00" after "2.00"
		assertEquals(Arrays.asList("-1.00", "2.00", "10.00"), column(sorted, 1));

		ReportViewData.NumberComparer byMean = rvd.new NumberComparer(false);
		// With the formatter, the texts "10.00", "2.00" and "-1.00" are compared as numbers, so
		// descending gives 10 before 2, where plain text order would not.
		byMean.setFormatter(fmt);
		SortFilter byText = new SortFilter(lens, new int[] { 1 });
		byText.setComparer(1, byMean);
		assertEquals(Arrays.asList("10.00", "2.00", "-1.00"), column(byText, 1));
	}

	@Test
	public void crossTableDateColumnsRunNewestFirst() {
		Date d1 = new Date(1000);
		Date d2 = new Date(2000);
		Date d3 = new Date(3000);
		ReportViewData.CamTableLens lens = new ReportViewData.CamTableLens(table(new Object[][] {
				{ Integer.valueOf(1), "P1", d2, "x" }, { Integer.valueOf(1), "P1", d3, "y" },
				{ Integer.valueOf(2), "P2", d1, "z" } }, "Pos", "Param", "Date", "Cell"));
		// Rows are grouped by Pos and Param, columns come from the Date values and cells from
		// Cell, so data columns begin at index 2 after the two row-header columns.
		CrossTabFilter crosstab = new CrossTabFilter(lens, new int[] { 0, 1 }, 2, 3, null);
		crosstab.setColHeaderSorting(new ReportViewData.SpaceDateComparer(false));

		assertEquals(Arrays.asList(d3, d2, d1),
				Arrays.asList(crosstab.getObject(0, 2), crosstab.getObject(0, 3), crosstab.getObject(0, 4)));
		// Row 1 is Pos 1/P1, and column 2 is d3, the newest date, whose cell is "y".
		assertEquals("y", crosstab.getObject(1, 2));
		// Row 2 is Pos 2/P2, and column 4 is d1, the oldest date, whose cell is "z".
		assertEquals("z", crosstab.getObject(2, 4));
	}

	@Test
	public void aReportThatCannotBeWrittenIsNotTakenAsSaved() {
		try {
			new ReportViewData(8.27, 11.69).saveAsPdf(new File("no such folder", "report.pdf"));
			fail();
		} catch (ExceptionWrapper e) {
			assertTrue(e.getWrappedException() instanceof FileNotFoundException);
		}
	}
}
