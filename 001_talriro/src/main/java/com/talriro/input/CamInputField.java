/*
 * Base class of the typed text fields: a subclass supplies the validator, which this class uses
 * both to convert the text in getValue and to check it in check. Every document change calls
 * showValidity, which swaps between the recorded valid colors and the invalid colors.
 * setBackground and setForeground are overridden so that colors set from outside become the valid
 * colors. showValidity calls the superclass setters directly, so it never overwrites them.
 */
package com.talriro.input;

import com.talriro.input.validators.IValidator;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field whose text is checked by a validator and converted to a typed value. While the
 * text is not valid the field shows the invalid colors.
 */
public abstract class CamInputField extends JTextField implements IValidatable
{
	private static final long serialVersionUID = 0L;

	/**
	 * When false, an empty text fails check with a NotOptionalException; getValue still answers
	 * null.
	 */
	private boolean emptyIsValid = true;
	private Color invalidBackground = new Color(255, 200, 200);
	private Color invalidForeground = Color.black;
	private Color validBackground;
	private Color validForeground;
	private DocumentListener colorer = new DocumentListener()
	{
		public void insertUpdate(DocumentEvent e)
		{
			showValidity();
		}

		public void removeUpdate(DocumentEvent e)
		{
			showValidity();
		}

		public void changedUpdate(DocumentEvent e)
		{
			showValidity();
		}
	};

	/**
	 * Creates an empty field.
	 */
	protected CamInputField()
	{
		// The look-and-feel colors at construction are the first valid colors.
		validBackground = getBackground();
		validForeground = getForeground();
		getDocument().addDocumentListener(colorer);
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// Selecting all text on focus lets a typed value replace the old one.
				selectAll();
			}
		});
	}

	/**
	 * @return the validator that checks and converts the text
	 */
	protected abstract IValidator getTextValidator();

	/**
	 * @return the typed value of the text, or null if the text is empty or not valid
	 */
	public Object getValue()
	{
		String t = getText();
		// Blank text gives null whatever emptyIsValid says, and invalid text gives null as well,
		// so null alone does not tell the two apart.
		if (t == null || t.trim().length() == 0)
			return null;
		try
		{
			// The untrimmed text is passed on; any trimming is left to the validator.
			return getTextValidator().validate(t);
		}
		catch (InvalidValueException e)
		{
			return null;
		}
	}

	/** {@inheritDoc} */
	public void check() throws InvalidValueException
	{
		String t = getText();
		if (t == null || t.trim().length() == 0)
		{
			if (!emptyIsValid)
				throw new NotOptionalException(Localizer.localize(CamInputField.class, "msg.not_optional", "A value is required."));
			return;
		}
		// The converted result is discarded here; only the validator's exception matters.
		getTextValidator().validate(t);
	}

	/**
	 * @return true if the text is valid
	 */
	public boolean isValueValid()
	{
		try
		{
			check();
			return true;
		}
		catch (InvalidValueException e)
		{
			return false;
		}
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		return emptyIsValid;
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean emptyIsValidState)
	{
		emptyIsValid = emptyIsValidState;
		showValidity();
	}

	/**
	 * @param c the background shown while the text is not valid
	 */
	public void setInvalidBackground(Color c)
	{
		invalidBackground = c;
		showValidity();
	}

	/**
	 * @param c the text color shown while the text is not valid
	 */
	public void setInvalidForeground(Color c)
	{
		invalidForeground = c;
		showValidity();
	}

	/** Shows the valid or invalid colors. */
	protected void showValidity()
	{
		// Skipped while no valid background is recorded, for example after setBackground(null),
		// since there would be no color to switch back to.
		if (validBackground == null)
			return;
		boolean ok = isValueValid();
		// Going to the superclass setters leaves validBackground and validForeground untouched.
		super.setBackground(ok ? validBackground : invalidBackground);
		super.setForeground(ok ? validForeground : invalidForeground);
	}

	@Override
	public void setBackground(Color bg)
	{
		validBackground = bg;
		super.setBackground(bg);
	}

	@Override
	public void setForeground(Color fg)
	{
		validForeground = fg;
		super.setForeground(fg);
	}

	/**
	 * Releases the listeners of the field.
	 */
	public void dispose()
	{
		getDocument().removeDocumentListener(colorer);
		// Removes every focus listener of the field, including ones added by other code.
		for (java.awt.event.FocusListener l : getFocusListeners())
			removeFocusListener(l);
	}
}
