/*
 * Drives inherit panels as a user would, by clicking their check box, and checks which of the
 * parent and own values they show and report. It also checks how range and emptiness decide
 * validity, the factory's shared validator, combo inputs, and the no-date check box of the date
 * panel.
 */
package com.talriro.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Date;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * Inheriting, overriding, reading and validating the values of the input panels.
 */
public class InheritInputPanelTest
{
	private static final PanelMetrics PM = new PanelMetrics(100, 100, 60, 5, 5);

	/**
	 * Looks only at direct children and returns the first check box found.
	 */
	private static JCheckBox checkBoxOf(java.awt.Container c)
	{
		for (Component comp : c.getComponents())
			if (comp instanceof JCheckBox)
				return (JCheckBox) comp;
		throw new AssertionError("no check box");
	}

	@Test
	public void uncheckingInheritShowsTheOwnValueAndCheckingShowsTheParentsAgain()
	{
		InheritInputPanel p = new InheritInputPanel("Digits", "Inherit", PM, InheritInputPanel.INT, true);
		// setData takes the parent value, the own value and whether to inherit; with inheriting
		// on, 5 is shown and read.
		p.setData(Integer.valueOf(5), Integer.valueOf(7), true);
		assertTrue(p.isChecked());
		assertEquals(Integer.valueOf(5), p.intValue());

		JCheckBox cb = checkBoxOf(p);
		cb.doClick();
		assertFalse(p.isChecked());
		assertEquals(Integer.valueOf(7), p.intValue());

		// Setting the data while own values are shown changes the own value, which then survives a
		// round trip through inheriting.
		p.setData(Integer.valueOf(9));
		cb.doClick();
		assertEquals(Integer.valueOf(5), p.intValue());
		cb.doClick();
		assertEquals("the own value typed before inheriting comes back", Integer.valueOf(9), p.intValue());
	}

	@Test
	public void anEmptyOwnNumberStaysEmptyAfterInheritingAndBack()
	{
		InheritInputPanel p = new InheritInputPanel("Digits", "Inherit", PM, InheritInputPanel.INT, true);
		p.setData(Integer.valueOf(5), null, false);
		JCheckBox cb = checkBoxOf(p);
		cb.doClick();
		// Inheriting shows the parent's 5; unchecking again brings back the empty own text, not 5
		// or 0.
		assertEquals("5", p.stringValue());
		cb.doClick();
		assertEquals("", p.stringValue());
	}

	@Test
	public void numbersOutOfRangeAreReadButNotValidUnlessInherited()
	{
		InheritInputPanel p = new InheritInputPanel("Prerun length", "Inherit", PM, InheritInputPanel.INT, true);
		p.applyRange(10.0, 120.0);
		p.setData(Integer.valueOf(50), Integer.valueOf(5), false);
		// A value outside 10 to 120 is still read as 5 but makes the panel invalid.
		assertEquals(Integer.valueOf(5), p.intValue());
		assertFalse(p.isValueValid());
		p.setData(Integer.valueOf(500), Integer.valueOf(500), true);
		assertTrue("an inherited value is the parent's and always valid", p.isValueValid());
		p.setData(null, null, false);
		// An empty own number reads as 0 and is valid only while empty counts as valid.
		assertEquals(Integer.valueOf(0), p.intValue());
		assertTrue(p.isValueValid());
		p.setEmptyIsValidState(false);
		assertFalse(p.isValueValid());
	}

	@Test
	public void doubleAndTextInputsParseAndCheckTheirRange()
	{
		InheritInputPanel d = new InheritInputPanel("p", PM, InheritInputPanel.DOUBLE, false);
		d.applyRange(0d, 1d);
		d.setData(Double.valueOf(0.25));
		assertEquals(0.25, d.doubleValue(), 0);
		assertTrue(d.isValueValid());
		d.setData(Double.valueOf(1.5));
		assertFalse(d.isValueValid());
		d.setData(null);
		assertTrue(Double.isNaN(d.doubleValue()));

		InheritInputPanelFactory fact = new InheritInputPanelFactory(PM);
		// The validator is created before the panel and still checks it, so panels made by the
		// factory join its validator.
		CamInputFieldValidator validator = fact.createValidator();
		InheritInputPanel name = fact.create(InheritInputPanel.STRING, "Name", 1.0, 5.0, true);
		name.setEmptyIsValidState(false);
		name.setData("toolong");
		assertFalse(validator.validate());
		// Errors start with the panel's label; "toolong" has seven characters, more than the
		// maximum of 5.
		assertTrue(validator.getConcatErrorText().startsWith("Name: "));
		name.setData("ok");
		assertTrue(validator.validate());
		assertEquals("ok", name.stringValue());
	}

	@Test
	public void comboGivesTheSelectedItemAndIsRequiredWhenEmptyIsInvalid()
	{
		InheritInputPanel c = new InheritInputPanel("Mode", "Inherit", PM, InheritInputPanel.COMBO, true);
		c.setEmptyIsValidState(false);
		// An empty combo counts as empty, so it is invalid once empty is not allowed.
		assertFalse(c.isValueValid());
		c.addInCombo("A");
		c.addInCombo(java.util.Arrays.asList("B", "C"));
		c.setData("A", "C", false);
		// Without inheriting, the own item C is selected; with inheriting, the parent's A is.
		assertEquals("C", c.objValue());
		c.setData("A", "C", true);
		assertEquals("A", c.objValue());
		c.clearCombo();
		// With the items cleared, nothing is selected.
		assertNull(c.objValue());
	}

	@Test
	public void dateCheckBoxStandsForNoDate()
	{
		DateInputPanel p = new DateInputPanel("To", "now", PM, 1);
		p.getField().setEmptyIsValidState(false);
		Date d = new Date(1000000000000L);
		p.setDate(d);
		assertEquals(d, p.dateValue());
		p.setChecked(true);
		// Checking the box stands for no date: dateValue() gives null while getDate() still
		// returns the field's date.
		assertNull(p.dateValue());
		assertEquals(d, p.getDate());
		p.setDate(null);
		assertTrue(p.isValueValid());
		p.setChecked(false);
		// The checked box alone makes an empty date valid; once it is unchecked, the empty field
		// fails.
		assertFalse(p.isValueValid());
	}
}
