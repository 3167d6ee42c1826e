/*
 * Lets the user type text up to a maximum length and checks a minimum length on demand. A
 * DocumentFilter cuts every insert or replace down to the room left, so typing or pasting never
 * grows the document past maxLength, and setRange trims text that is already there. check compares
 * the length against both bounds, and an empty text passes while empty-is-valid is set. An
 * optional focus listener selects all the text when the area gets the focus, and dispose removes
 * it.
 */
package com.talriro.input;

import com.talriro.utility.Localizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text area whose text length is limited.
 */
public class CamTextArea extends JTextArea implements IValidatable
{
	private static final long serialVersionUID = 0L;

	private int minLength = 0;
	private int maxLength = Integer.MAX_VALUE;
	private boolean emptyIsValid = true;
	private FocusListener selector;

	/**
	 * Creates an empty area that wraps words.
	 */
	public CamTextArea()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				// An insert is a replace of zero characters, so the limit is applied in one place.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
			{
				// Room is the maximum minus what stays after the replaced span is removed; for
				// example, with maxLength 10, 8 characters and 2 of them replaced, room is 10 - 6
				// = 4, so "abcdef" becomes "abcd".
				int room = maxLength - (fb.getDocument().getLength() - length);
				if (text != null && text.length() > room)
					text = text.substring(0, Math.max(0, room));
				super.replace(fb, offset, length, text, attrs);
			}
		});
	}

	/**
	 * @param aMinLength the shortest valid length
	 * @param aMaxLength the longest length; longer input is cut
	 */
	public void setRange(int aMinLength, int aMaxLength)
	{
		minLength = aMinLength;
		maxLength = aMaxLength;
		if (getText().length() > maxLength)
			setText(getText().substring(0, maxLength));
	}

	/**
	 * @param select true to select the whole text when the area gets the focus
	 */
	public void setSelectionOnFocusGained(boolean select)
	{
		// Removing the old listener first keeps repeated calls from stacking listeners.
		if (selector != null)
			removeFocusListener(selector);
		selector = null;
		if (select)
		{
			selector = new FocusAdapter()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					selectAll();
				}
			};
			addFocusListener(selector);
		}
	}

	/** {@inheritDoc} */
	public void check() throws InvalidValueException
	{
		int len = getText().length();
		if (len == 0 && emptyIsValid)
			return;
		if (len < minLength || len > maxLength)
			throw new InvalidValueException(Localizer.localize(CamTextArea.class, "msg.length", "The text must have between ") + minLength + " - " + maxLength
				+ Localizer.localize(CamTextArea.class, "msg.characters", " characters"));
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		return emptyIsValid;
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean b)
	{
		emptyIsValid = b;
	}

	/**
	 * Releases the listeners.
	 */
	public void dispose()
	{
		setSelectionOnFocusGained(false);
	}
}
