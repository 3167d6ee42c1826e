/*
 * Builds a one-column table whose prototype row carries a TableFilter, wraps it in a
 * CamTableViewPanel, and checks that the view's row count follows that filter. The data rows carry
 * no filter of their own, so only the prototype's filter applies. A change of the choice filter's
 * value reaches both the view and the panel's filter listeners, and disabling the filter through
 * the table wrapper brings every row back.
 */
package com.talriro.jfc.utility;

import static org.junit.Assert.assertEquals;

import com.talriro.utility.CamVector;

import org.junit.Test;

/**
 * The filters that the prototype entry of a table offers hide the rows of the view.
 */
public class CamTableViewPanelFilterTest
{
	/** A row whose prototype offers a filter on its only column. */
	private static final class Row extends DefaultCamTableEntry
	{
		private final String name;
		private final TableFilter filter;

		Row(String aName, TableFilter aFilter)
		{
			name = aName;
			// The filter is what getTableFilter returns; the data rows pass null and only the
			// prototype passes a real filter.
			filter = aFilter;
		}

		public int getColumnCount()
		{
			return 1;
		}

		public String getColumnName(int col)
		{
			return "Name";
		}

		public Object getColumnValue(int col)
		{
			return name;
		}

		@Override
		public TableFilter getTableFilter()
		{
			return filter;
		}
	}

	@Test
	public void filterOfThePrototypeHidesRowsUntilSwitchedOff()
	{
		TableFilter tf = new TableFilter();
		ChoiceFilter cf = new ChoiceFilter();
		cf.setColumnName("Name");
		cf.setMatchMethod(ChoiceFilter.MATCH_WILDCARD);
		tf.addColumnFilter(cf);
		CamVector<Row> rows = new CamVector<Row>();
		rows.add(new Row("alpha", null));
		rows.add(new Row("beta", null));
		rows.add(new Row("anna", null));
		CamTableModel<Row> model = new CamTableModel<Row>(rows);
		model.setPrototype(new Row("", tf));
		CamTableViewPanel<Row> panel = new CamTableViewPanel<Row>(model, null, 0);
		// A one-element array lets the lambda count while the variable stays effectively final.
		final int[] told = {0};
		panel.addFilterChangeListener(e -> told[0]++);
		CamTableWrapper<Row> table = panel.getTableView();
		assertEquals(3, table.getRowCount());

		// Two of the three names start with "a", so two rows remain, and this single value change
		// notifies the listener once.
		cf.setFilterValue("a*");
		assertEquals(2, table.getRowCount());
		assertEquals(1, told[0]);

		table.getFilter().setFilterEnabled(false);
		assertEquals(3, table.getRowCount());
	}
}
