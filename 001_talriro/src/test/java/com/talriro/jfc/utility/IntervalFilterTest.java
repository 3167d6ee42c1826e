/*
 * Exercises the comparisons behind the numeric and date filters. NumberInterval combines one or
 * two operator and value conditions with AND or OR. NumberIntervalPanel checks text against a
 * numeric type and copies a valid interval into another. SelectionInterval accepts dates or second
 * counts between a processed start and its end.
 */
package com.talriro.jfc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * The number and date filters of the search and the parsing of the number interval panel.
 */
public class IntervalFilterTest
{
	@Test
	public void oneOrTwoComparisonsJoinedByAndOr()
	{
		NumberInterval ni = new NumberInterval();
		assertEquals("*", ni.toString());
		ni.setFirstOp(NumberInterval.Operator.GR);
		ni.setFirstValue("1");
		assertTrue(ni.match(Integer.valueOf(2)));
		// GR is strict: 1.0 equals the bound and fails, while 2 passes whatever its number class.
		assertFalse(ni.match(Double.valueOf(1.0)));
		ni.setSecondCondActivated(true);
		ni.setSecondOp(NumberInterval.Operator.LEE);
		ni.setSecondValue("5");
		assertEquals("> 1 and <= 5", ni.toString());
		// The string "5" is read as a number and meets both conditions under the default AND join.
		assertTrue(ni.match("5"));
		assertFalse(ni.match(Integer.valueOf(6)));
		ni.setConcatOp(NumberInterval.Operator.OR);
		// With OR, 6 passes through the first condition alone; non-numeric text and null still
		// fail.
		assertTrue(ni.match(Integer.valueOf(6)));
		assertFalse(ni.match("abc"));
		assertFalse(ni.match(null));
	}

	@Test
	public void panelAcceptsOnlyNumbersOfItsType()
	{
		// Type 0 takes whole numbers only and trims blanks. Type 1 takes decimals and turns a
		// decimal comma into a point, but it refuses empty text and a suffix such as "5d", which
		// Java's own double parsing would accept.
		assertEquals("12", NumberIntervalPanel.normalize(" 12 ", (short) 0));
		assertNull(NumberIntervalPanel.normalize("1.5", (short) 0));
		assertEquals("1.5", NumberIntervalPanel.normalize("1,5", (short) 1));
		assertNull(NumberIntervalPanel.normalize("5d", (short) 1));
		assertNull(NumberIntervalPanel.normalize("", (short) 1));

		NumberIntervalPanel p = new NumberIntervalPanel((short) 0);
		NumberInterval ni = new NumberInterval();
		ni.setFirstValue("x");
		p.setModel(ni);
		// An unparsable first value leaves an error message in the panel; a valid one clears it,
		// and applyModel copies that value into another interval.
		assertTrue(p.isErrorMessage() != null);
		ni.setFirstValue("3");
		p.setModel(ni);
		assertNull(p.isErrorMessage());
		NumberInterval target = new NumberInterval();
		p.applyModel(target);
		assertEquals("3", target.getFirstValue());
	}

	@Test
	public void selectionIntervalMatchesDatesBetweenProcessedStartAndEnd()
	{
		SelectionInterval si = new SelectionInterval(1000, 100000000, 2000);
		// Dates are built from seconds times 1000, so 5000 s lies inside the interval and 999 s
		// lies before its start of 1000.
		assertTrue(si.match(new Date(5000 * 1000L)));
		assertFalse(si.match(new Date(999 * 1000L)));
		si.setUnlimited(true);
		assertEquals(0, si.getProcessedStart());
		si.setUnlimited(false);
		si.setRestricted(true);
		si.setRestrictedToDays(true);
		si.setUserWish(2);
		int start = si.getProcessedStart();
		// Restricting to 2 days puts the processed start about 2 * 86400 s before the end, with up
		// to 3600 s of difference tolerated. The start itself matches, one second earlier does
		// not, and plain Integer seconds are accepted as values.
		assertTrue(Math.abs(100000000 - 2 * 86400 - start) <= 3600);
		assertFalse(si.match(Integer.valueOf(start - 1)));
		assertTrue(si.match(Integer.valueOf(start)));
	}
}
