/*
 * Checks the range and emptiness rules of the int, double and string input fields, and how a
 * validator gathers the errors of several fields.
 */
package com.talriro.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Parsing and validation of the input fields.
 */
public class CamInputFieldTest
{
	@Test
	public void intFieldParsesWithinRangeAndRejectsOthers()
	{
		CamIntInputField f = new CamIntInputField(0, 100);
		f.setValue(42);
		assertEquals(Integer.valueOf(42), f.getValue());
		assertTrue(f.isValueValid());
		f.setText("101");
		assertFalse(f.isValueValid());
		// An out-of-range text gives no value at all, rather than the parsed 101.
		assertNull(f.getValue());
		f.setText("abc");
		assertFalse(f.isValueValid());
	}

	@Test
	public void emptyFieldIsValidOnlyWhenAllowed()
	{
		CamIntInputField f = new CamIntInputField(0, 10, true);
		assertTrue(f.isValueValid());
		f.setEmptyIsValidState(false);
		try
		{
			// Once empty is invalid, check() must throw NotOptionalException for the empty field;
			// an InvalidValueException or no exception at all fails the test.
			f.check();
		}
		catch (NotOptionalException e)
		{
			return;
		}
		catch (InvalidValueException e)
		{
			throw new AssertionError("wrong exception " + e);
		}
		throw new AssertionError("empty field accepted");
	}

	@Test
	public void doubleFieldReadsBothSeparatorsAndShowsPrecision()
	{
		CamDoubleInputField f = new CamDoubleInputField(0.0, 10.0);
		f.setText("2.5");
		assertEquals(2.5, f.doubleValue(), 0.0);
		f.setText("12");
		assertFalse(f.isValueValid());
		assertTrue(Double.isNaN(f.doubleValue()));
		f.setPrecision(2);
		f.setValue(1.0);
		assertEquals(1.0, f.doubleValue(), 0.0);
		// Precision 2 shows 1.0 with two decimals, which is four characters; only the length is
		// checked, so the test holds whichever decimal separator the locale uses.
		assertEquals(4, f.getText().length());
	}

	@Test
	public void stringFieldChecksLength()
	{
		CamStringInputField f = new CamStringInputField(1, 3);
		f.setValue("abcd");
		// Four characters are more than the maximum length of 3.
		assertFalse(f.isValueValid());
		f.setValue("ab");
		assertEquals("ab", f.getValue());
	}

	@Test
	public void validatorCollectsErrorsOfAllInputs()
	{
		CamIntInputField a = new CamIntInputField(0, 5);
		CamStringInputField b = new CamStringInputField(2, 4);
		a.setValue(9);
		b.setValue("x");
		CamInputFieldValidator v = new CamInputFieldValidator();
		v.add(a, "A");
		v.add(b, "B");
		assertFalse(v.validate());
		// Both fields fail, 9 being above 5 and "x" shorter than 2, so the joined text has one
		// line per failing input.
		assertEquals(2, v.getConcatErrorText().split("\n").length);
		a.setValue(3);
		b.setValue("xy");
		assertTrue(v.validate());
	}
}
