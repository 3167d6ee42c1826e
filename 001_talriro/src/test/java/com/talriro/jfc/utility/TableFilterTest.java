/*
 * Checks TableFilter and its column filters on three-column rows. A row passes only if every
 * enabled column filter matches its column's value. ChoiceFilter matches exactly or by wildcard,
 * NumberFilter parses textual conditions into a NumberInterval for its numeric type, and
 * DateFilter matches within a SelectionInterval. Once initFrom has been called, filter values are
 * written to an IPreferenceProvider or a file, and a new TableFilter with the same columns
 * restores them.
 */
package com.talriro.jfc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The table filters: which rows pass, and how the values are kept and restored.
 */
public class TableFilterTest
{
	/** A row with a name, an amount and a date. */
	private static final class Row extends DefaultCamTableEntry
	{
		/**
		 * Cell values in column order Name, Amount, Date; the varargs array is kept as passed.
		 */
		private final Object[] values;

		Row(Object... theValues)
		{
			values = theValues;
		}

		public int getColumnCount()
		{
			return 3;
		}

		public String getColumnName(int col)
		{
			return new String[] {"Name", "Amount", "Date"}[col];
		}

		public Object getColumnValue(int col)
		{
			return values[col];
		}
	}

	private static final class Prefs implements IPreferenceProvider
	{
		/**
		 * An in-memory preference store; setPreference returns the previous value, as Map.put
		 * does.
		 */
		private final Map<String, Object> map = new HashMap<String, Object>();

		public Object getPreference(String key)
		{
			return map.get(key);
		}

		public Object setPreference(String key, Object o)
		{
			return map.put(key, o);
		}
	}

	private static ChoiceFilter choice(String column, int method)
	{
		ChoiceFilter cf = new ChoiceFilter();
		cf.setColumnName(column);
		cf.setMatchMethod(method);
		return cf;
	}

	@Test
	public void rowPassesOnlyWhenEveryActiveFilterMatches()
	{
		TableFilter tf = new TableFilter();
		ChoiceFilter name = choice("Name", ChoiceFilter.MATCH_WILDCARD);
		NumberFilter amount = new NumberFilter(NumberFilter.LONG);
		amount.setColumnName("Amount");
		tf.addColumnFilter(name);
		tf.addColumnFilter(amount);
		Row a = new Row("alpha", 5L, null);
		Row b = new Row("beta", 20L, null);
		// With no values set, both filters are in their default state and let every row pass.
		assertTrue(tf.match(a) && tf.match(b));

		name.setFilterValue("a*");
		assertTrue(tf.match(a));
		assertFalse(tf.match(b));

		amount.setFilterValue(NumberFilter.parse("> 10", NumberFilter.LONG));
		// Alpha's amount of 5 fails "> 10", so alpha is now rejected even though its name matches.
		assertFalse(tf.match(a));

		name.setEnabled(false);
		// Beta's 20 passes the amount filter and its name filter is off; disabling the whole
		// TableFilter then lets any row pass.
		assertTrue(tf.match(b));
		tf.setEnabled(false);
		assertTrue(tf.match(a));
	}

	@Test
	public void choiceFilterMatchesExactlyOrByPatternAndNullByName()
	{
		ChoiceFilter exact = choice("Name", ChoiceFilter.MATCH_EXACT);
		exact.setFilterValue("a*");
		// Exact matching takes "a*" literally, so only that very text matches.
		assertFalse(exact.match("alpha"));
		assertTrue(exact.match("a*"));
		ChoiceFilter empty = choice("Name", ChoiceFilter.MATCH_WILDCARD);
		// For a wildcard filter the text "null" selects a missing value: it matches null and not
		// other text.
		empty.setFilterValue("null");
		assertTrue(empty.match(null));
		assertFalse(empty.match("x"));
		empty.reset();
		assertTrue(empty.isDefault());
	}

	@Test
	public void numberConditionIsParsedAndTypeChecked()
	{
		NumberInterval ni = NumberFilter.parse(">= 1 and < 3", NumberFilter.DOUBLE);
		assertNotNull(ni);
		assertTrue(ni.match(1.0));
		// The upper bound "< 3" is strict, so 3.0 fails while the lower bound 1.0 passes.
		assertFalse(ni.match(3.0));
		assertTrue(NumberFilter.parse("2", NumberFilter.LONG).match(2));
		// parse returns null for a decimal under LONG and for a non-numeric value; "*" yields an
		// interval that leaves the filter in its default state.
		assertNull(NumberFilter.parse("1.5", NumberFilter.LONG));
		assertNull(NumberFilter.parse("> x", NumberFilter.DOUBLE));
		NumberFilter nf = new NumberFilter(NumberFilter.LONG);
		nf.setFilterValue(NumberFilter.parse("*", NumberFilter.LONG));
		assertTrue(nf.isDefault());
	}

	@Test
	public void dateFilterLetsOnlyDatesOfItsIntervalPass()
	{
		DateFilter df = new DateFilter();
		assertTrue(df.isDefault());
		SelectionInterval si = new SelectionInterval(1000, 2000, 0);
		df.setFilterValue(si);
		assertFalse(df.isDefault());
		assertTrue(df.match(new Date(1500 * 1000L)));
		assertFalse(df.match(new Date(2500 * 1000L)));
	}

	@Test
	public void valuesAreKeptInTheProviderAndRestored()
	{
		Prefs prefs = new Prefs();
		TableFilter tf = new TableFilter();
		tf.addColumnFilter(choice("Name", ChoiceFilter.MATCH_WILDCARD));
		tf.initFrom(prefs);
		final int[] changes = {0};
		// The listener is added after initFrom, so it counts only the later value change. That
		// change is both reported once and stored in the provider, where the second filter with
		// the same column finds it.
		tf.addChangeListener(e -> changes[0]++);
		tf.getColumnFilter("Name").setFilterValue("b*");
		assertEquals(1, changes[0]);

		TableFilter restored = new TableFilter();
		restored.addColumnFilter(choice("Name", ChoiceFilter.MATCH_WILDCARD));
		restored.initFrom(prefs);
		assertEquals("b*", restored.getColumnFilter("Name").getFilterValue());
	}

	@Test
	public void valuesAreKeptInAFileAndRestored() throws Exception
	{
		File f = File.createTempFile("filter", ".ser");
		// The temp file is deleted at once, so initFrom starts without a stored file. Setting the
		// value writes it, the second filter reads it, and the finally block removes it again.
		f.delete();
		try
		{
			TableFilter tf = new TableFilter();
			tf.addColumnFilter(choice("Name", ChoiceFilter.MATCH_WILDCARD));
			tf.initFrom(f.getPath());
			tf.getColumnFilter("Name").setFilterValue("x?");
			TableFilter restored = new TableFilter();
			restored.addColumnFilter(choice("Name", ChoiceFilter.MATCH_WILDCARD));
			restored.initFrom(f.getPath());
			assertEquals("x?", restored.getColumnFilter("Name").getFilterValue());
		}
		finally
		{
			f.delete();
		}
	}
}
