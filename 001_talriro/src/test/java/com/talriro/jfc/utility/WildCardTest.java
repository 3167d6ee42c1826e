/*
 * Checks WildCard.match: "*" matches any run of characters, "?" matches exactly one, the pattern
 * must cover the whole text, and a null text never matches.
 */
package com.talriro.jfc.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pattern matching of WildCard.
 */
public class WildCardTest
{
	@Test
	public void starAndQuestionMark()
	{
		assertTrue(WildCard.match("Channel_12", "Chan*"));
		assertTrue(WildCard.match("Channel_12", "*_1?"));
		assertTrue(WildCard.match("abc", "*"));
		assertFalse(WildCard.match("Channel_12", "*_1"));
		assertFalse(WildCard.match("abc", "a?"));
		assertFalse(WildCard.match((String) null, "*"));
	}
}
