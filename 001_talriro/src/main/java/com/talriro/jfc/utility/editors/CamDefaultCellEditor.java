/*
 * Adapts a text input field as a table cell editor whose editing starts only after a double click.
 */
package com.talriro.jfc.utility.editors;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * A cell editor on one of the input fields, e.g. a CamDateInputField.
 */
public class CamDefaultCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param field the editing field
	 */
	public CamDefaultCellEditor(JTextField field)
	{
		super(field);
		setClickCountToStart(2);
	}
}
