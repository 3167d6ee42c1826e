package com.talriro.space.navigator;

import com.talriro.space.search.conditions.gui.ViolationEdPanelInputPrompt;

/**
 * This class implements the Panel used in the ViolationEditor to display the time given
 * by the user
 */
class ViolationEdPanelInput extends ViolationEdPanelInputPrompt {
	private static final long serialVersionUID = 0L;

	/** sets the time to display.
	 * @param input	- The time as a string to display
	 */
	void setInputFieldAsString(String input){
		// inputField comes from ViolationEdPanelInputPrompt. The text is stored and read back
		// unchanged, with no time parsing here.
		inputField.setText(input);
	}
	
	/** fetches the time given by the user
	 * @return	The time given by the user
	 */
	String getInputFieldAsString(){
		return inputField.getText();
	}
}
