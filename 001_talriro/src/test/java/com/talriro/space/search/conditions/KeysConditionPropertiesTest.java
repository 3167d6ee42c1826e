/*
 * Checks how a ChannelFilterKeysCondition keeps its keys, operators, values and prompt flags
 * through writeProperties and readProperties, and how refresh and getKeyIds treat its keys. A
 * condition with two extractor keys, only the second one prompted, is cloned, given new input and
 * written to Properties. A fresh condition then reads those properties back, either as a prompted
 * run or as an automation run. The last tests check the value rules of
 * KeysCondition.isErrorMessage, and that a ChangesCondition applied from its editor without a
 * revision comment still writes its properties.
 */
package com.talriro.space.search.conditions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.search.conditions.KeysCondition.Op;
import com.talriro.space.search.conditions.gui.ChangesRevCommentEdPanel;
import com.talriro.utility.CamVector;

import java.util.Properties;

import org.junit.Test;

/**
 * A chart search's key condition as the search definition stores its prompt values between runs
 * and as an automation action fills it from its parameters.
 */
public class KeysConditionPropertiesTest
{
	/**
	 * Lot and Tool have ids 1 and 2, both use IS, with values A1 and T1; only Tool is prompted.
	 */
	private static ChannelFilterKeysCondition condition()
	{
		ChannelFilterKeysCondition c = new ChannelFilterKeysCondition("Keys");
		CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();
		keys.add(new DataLDSExKey(1, "Lot", "", "N"));
		keys.add(new DataLDSExKey(2, "Tool", "", "N"));
		c.setKeys(keys);
		c.setOperators(new Op[] { Op.IS, Op.IS });
		c.setValues(new String[] { "A1", "T1" });
		c.setPromptValues(new boolean[] { false, true });
		return c;
	}

	/** What the user typed at the last run, written as the search definition stores it. */
	private static Properties lastRun()
	{
		// The new input is set on a clone, and each test reads the stored properties into a
		// separate condition built by condition().
		ChannelFilterKeysCondition typed = (ChannelFilterKeysCondition) condition().clone();
		typed.setValue("A9", 0);
		typed.setValue("T9", 1);
		typed.setOperator(Op.IS_NOT, 1);
		typed.setChannelSearch(false);
		Properties prop = new Properties();
		typed.writeProperties(prop);
		return prop;
	}

	@Test
	public void storedPromptValuesReturnOnlyForThePromptedKeys()
	{
		ChannelFilterKeysCondition c = condition();
		// null is expected back. In prompted mode only the prompted key takes the stored value and
		// operator, so Lot keeps A1 and IS while Tool takes T9 and IS_NOT. The stored
		// channel-search false is not taken in this mode.
		assertNull(c.readProperties(lastRun(), true, false));

		assertArrayEquals(new String[] { "A1", "T9" }, c.getValues());
		assertSame(Op.IS, c.getOperators()[0]);
		assertSame(Op.IS_NOT, c.getOperators()[1]);
		assertTrue(c.getPromptValues()[1]);
		assertTrue(c.isChannelSearch());
		// sent to the search server: extractor keys keep their ids
		assertArrayEquals(new int[] { 1, 2 }, c.getKeyIds());
	}

	@Test
	public void automationTakesEveryValueAndClearsThePrompts()
	{
		ChannelFilterKeysCondition c = condition();
		Properties prop = lastRun();
		// an operator of another condition type and an unknown key are not taken
		prop.setProperty("keys.key.op.1", Op.EQUAL.getName());
		// num_key 3, with a name for a third key the condition does not have, still leaves the
		// arrays at two entries.
		prop.setProperty("keys.num_key", "3");
		prop.setProperty("keys.key.name.3", "Shift");
		// Automation mode takes every stored value and the stored channel-search flag, and it
		// clears every prompt flag.
		assertNull(c.readProperties(prop, false, true));

		assertArrayEquals(new String[] { "A9", "T9" }, c.getValues());
		assertSame(Op.IS, c.getOperators()[0]);
		assertSame(Op.IS_NOT, c.getOperators()[1]);
		assertFalse(c.isChannelSearch());
		assertArrayEquals(new boolean[] { false, false }, c.getPromptValues());
	}

	/**
	 * A stored search opened after the key Lot was taken from the LDS: the remaining key keeps its
	 * own operator, value and prompt.
	 */
	@Test
	public void refreshDropsARemovedKeyWithItsValues()
	{
		ChannelFilterKeysCondition c = condition();
		DataLDS lds = new DataLDS("Film");
		lds.setDetailsCached(true);
		lds.setExKeys(new CamVector<DataLDSExKey>(new DataLDSExKey[] { new DataLDSExKey(2, "Tool", "", "N") }));
		// refresh finds the LDS through this custom property, keyed by the DataLDS class name.
		// That LDS now lists only Tool.
		c.setCustomProperty(DataLDS.class.getName(), lds);
		c.refresh();

		// Tool's value and prompt move from index 1 to index 0, so the entries follow the key
		// rather than its position.
		assertArrayEquals(new String[] { "T1" }, c.getValues());
		assertArrayEquals(new boolean[] { true }, c.getPromptValues());
	}

	@Test
	public void dataKeysAreSentWithNegativeIds()
	{
		ChannelFilterKeysCondition c = condition();
		c.getKeys().set(1, new DataLDSDatKey(3, "Date", ""));
		// Extractor key 1 keeps its id, while data key 3 is sent as -3.
		assertArrayEquals(new int[] { 1, -3 }, c.getKeyIds());
	}

	@Test
	public void comparedValuesMustBeGivenWithoutLeadingWildcard()
	{
		// null means the value is accepted. IS rejects an empty value, and EXCLUDES and DIFF
		// reject a value that starts with * or ?. IS_NOT accepts wildcards after the first
		// character, and IS_FILTER and IS_NOT_USED need no value at all.
		assertNotNull(KeysCondition.isErrorMessage(Op.IS, ""));
		assertNotNull(KeysCondition.isErrorMessage(Op.EXCLUDES, "*7"));
		assertNotNull(KeysCondition.isErrorMessage(Op.DIFF, "?*"));
		assertNull(KeysCondition.isErrorMessage(Op.IS_NOT, "L?7*"));
		assertNull(KeysCondition.isErrorMessage(Op.IS_FILTER, ""));
		assertNull(KeysCondition.isErrorMessage(Op.IS_NOT_USED, ""));
	}

	/**
	 * A changes condition whose revision comment the user left empty in its editor: the search
	 * definition stores its prompt values (a NullPointerException stopped the search).
	 */
	@Test
	public void changesConditionWithoutRevisionCommentIsStored()
	{
		ChangesCondition c = new ChangesCondition("Changes", ChangesCondition.SAMPLE_SEARCH);
		ChangesRevCommentEdPanel editor = new ChangesRevCommentEdPanel();
		editor.setTarget(c);
		// Nothing is typed between beginEdit and applyEdit, so the editor applies an empty
		// revision comment.
		editor.beginEdit();
		editor.applyEdit();
		Properties prop = new Properties();
		c.writeProperties(prop);
		// The revision comment is written under the condition's automation prefix as an empty
		// string rather than being left out.
		assertEquals("", prop.getProperty(c.getAutomationNamePrefix() + "revision_comment"));
	}
}
