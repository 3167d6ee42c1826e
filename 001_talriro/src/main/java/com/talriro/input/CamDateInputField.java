/*
 * A CamInputField whose validator parses the trimmed text with a strict SimpleDateFormat and whose
 * value is a Date; setFormat swaps the pattern and rewrites the current value in it.
 */
package com.talriro.input;

import com.talriro.input.validators.IValidator;
import com.talriro.utility.Localizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An input field for a date (and time), read and shown with a date format.
 */
public class CamDateInputField extends CamInputField
{
	private static final long serialVersionUID = 0L;

	/**
	 * Starts as date and time; this initializer runs after the superclass constructor and before
	 * the constructor body of this class.
	 */
	private SimpleDateFormat format = getDefaultFormat(true);

	/**
	 * @param withTime true for date and time, false for the date only
	 * @return a new default format
	 */
	public static SimpleDateFormat getDefaultFormat(boolean withTime)
	{
		SimpleDateFormat f = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		// Not lenient, so an impossible day or month is rejected instead of being rolled over into
		// the next month.
		f.setLenient(false);
		return f;
	}

	/**
	 * Creates an empty field with the default date and time format.
	 */
	public CamDateInputField()
	{
		setColumns(14);
	}

	@Override
	protected IValidator getTextValidator()
	{
		return new IValidator()
		{
			public Object validate(String text) throws InvalidValueException
			{
				try
				{
					return parse(text.trim());
				}
				catch (ParseException e)
				{
					// The message ends with the pattern the user must follow.
					throw new InvalidValueException(Localizer.localize(CamDateInputField.class, "msg.invalid_date", "Not a date of the form ") + format.toPattern());
				}
			}
		};
	}

	private Date parse(String text) throws ParseException
	{
		java.text.ParsePosition pp = new java.text.ParsePosition(0);
		Date d = format.parse(text, pp);
		// Rejects text left over after the date, such as stray trailing characters, which
		// SimpleDateFormat.parse alone would accept.
		if (d == null || pp.getIndex() != text.length())
			throw new ParseException(text, pp.getErrorIndex());
		return d;
	}

	/**
	 * Sets the date format; a text already typed is shown in the new format.
	 * @param datePattern the pattern of the date part
	 * @param timePattern the pattern of the time part, or null/empty for none
	 */
	public void setFormat(String datePattern, String timePattern)
	{
		// The value is read with the old format before that format is replaced; afterwards the
		// text might no longer parse.
		Date d = getValue();
		String p = timePattern == null || timePattern.length() == 0 ? datePattern : datePattern + " " + timePattern;
		format = new SimpleDateFormat(p);
		format.setLenient(false);
		// An empty or invalid text is kept as it is.
		if (d != null)
			setValue(d);
		// Needed because an unchanged text fires no document event, yet its validity may change
		// with the new pattern.
		showValidity();
	}

	/**
	 * @return the date, or null if the text is empty or not valid
	 */
	@Override
	public Date getValue()
	{
		return (Date) super.getValue();
	}

	/**
	 * @param d the date, or null to empty the field
	 */
	public void setValue(Date d)
	{
		setText(d != null ? format.format(d) : "");
	}
}
