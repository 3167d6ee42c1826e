package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * This class is used for detailed settings of SPACE Alarms. The mandatory 
 * parameter required within this configuration is the <i>alarm text</i>.
 * See {@link #setText(String) setText} for more details.
 * @see EventConfig
 */

public final class AlarmConfig extends EventConfig {

	/**
	 * Starts as null and setText does not validate. A fresh config therefore fails
	 * Alarm.checkConfig until a text of 1 to 2000 characters is set.
	 */
	private String text = null;

	// ==========================================================================
	// Constructor

	AlarmConfig (User theOwner, Division theDivision) {
		super(theOwner, theDivision);
	}

	// ==========================================================================
	// Access methods

	/**
	 * Returns the text of the alarm configuration.
	 * @return the alarm text.
	 */
	public String getText () {
		return text;
	}

	/**
	 * Sets the text of the alarm configuration.
	 * @param newText the alarm text; must not be empty.
	 */
	public void setText (String newText) {
		text = newText;
	}

}
