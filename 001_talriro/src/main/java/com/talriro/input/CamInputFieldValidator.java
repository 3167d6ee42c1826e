/*
 * Collects inputs with display names in two parallel lists. On validate it calls check on each
 * input and builds one error line per failing input, and the text stays available through
 * getConcatErrorText until the next validate.
 */
package com.talriro.input;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of named inputs together and collects their error texts.
 */
public class CamInputFieldValidator
{
	private final List<IValidatable> inputs = new ArrayList<IValidatable>();
	private final List<String> names = new ArrayList<String>();
	private final StringBuilder errors = new StringBuilder();

	/**
	 * @param input an input
	 * @param name the name shown with its error
	 */
	public void add(IValidatable input, String name)
	{
		inputs.add(input);
		names.add(name);
	}

	/**
	 * Checks all inputs.
	 * @return true if all are valid
	 */
	public boolean validate()
	{
		// Cleared so that each run reports only its own errors.
		errors.setLength(0);
		for (int i = 0; i < inputs.size(); i++)
		{
			try
			{
				inputs.get(i).check();
			}
			catch (InvalidValueException e)
			{
				if (errors.length() > 0)
					errors.append('\n');
				// All inputs are checked, not just up to the first error: failing inputs "Name"
				// and "Age" give "Name: message" and "Age: message" on two lines.
				errors.append(names.get(i)).append(": ").append(e.getMessage());
			}
		}
		return errors.length() == 0;
	}

	/**
	 * @return the errors of the last validate, one line per input
	 */
	public String getConcatErrorText()
	{
		return errors.toString();
	}
}
