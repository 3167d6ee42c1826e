package com.talriro.jfc.utility;

/**
 * A panel that edits a setting inside an OkApplyCancelDialog.
 */
public interface IEditorPanel
{
	/**
	 * Loads the edited setting into the panel.
	 */
	void init();

	/**
	 * @return true if the input is valid and can be applied
	 */
	boolean canApply();

	/**
	 * Stores the input into the edited setting.
	 */
	void apply();

	/**
	 * Tells the user why the input cannot be applied.
	 */
	void displayErrorMessage();

	/**
	 * Releases the panel.
	 */
	void dispose();
}
