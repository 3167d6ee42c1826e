/*
 * A JComboBox of plain objects whose constructors only pass their arguments to JComboBox, adding
 * no behavior of their own.
 */
package com.talriro.input;

import javax.swing.JComboBox;

/**
 * A combo box of input panels.
 */
public class CamComboBoxInput extends JComboBox<Object>
{
	private static final long serialVersionUID = 0L;

	/**
	 * Creates an empty combo box.
	 */
	public CamComboBoxInput()
	{
		super();
	}

	/**
	 * @param items the choices
	 */
	public CamComboBoxInput(Object[] items)
	{
		super(items);
	}
}
