/*
 * A Swing check box with a grayed state, drawn by holding the button model armed and pressed.
 * setState and getState translate between Status and the pair of selected flag and grayed flag,
 * and any user click clears the gray.
 */
package com.talriro.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A check box that may have a third state: selected but grayed (e.g. "inherited").
 */
public class CamCheckBox extends JCheckBox
{
	private static final long serialVersionUID = 0L;

	/** The states of the box. */
	public enum Status
	{
		/** Not selected. */
		CLEARED,
		/** Selected. */
		SELECTED,
		/** Selected and grayed: the third state. */
		SELECTED_AND_GRAYED
	}

	/**
	 * Only read by isTriState; set by setTriState and by setState.
	 */
	private boolean triState;
	private boolean grayed;

	/**
	 * Creates a box without text.
	 */
	public CamCheckBox()
	{
		this("");
	}

	/**
	 * @param text the text of the box
	 */
	public CamCheckBox(String text)
	{
		super(text);
		addActionListener(new ActionListener()
		{
			// Runs after the click has changed the selection, so after any click the state is
			// CLEARED or SELECTED.
			public void actionPerformed(ActionEvent e)
			{
				// a click on a grayed box leaves the third state
				if (grayed)
					setGrayed(false);
			}
		});
	}

	/**
	 * @param b true if the box offers the third state
	 */
	public void setTriState(boolean b)
	{
		triState = b;
		// Turning the third state off also removes any gray already shown.
		if (!b)
			setGrayed(false);
	}

	/**
	 * @return true if the box offers the third state
	 */
	public boolean isTriState()
	{
		return triState;
	}

	private void setGrayed(boolean b)
	{
		grayed = b;
		// Armed and pressed together make the button look held down, which is the only visible
		// mark of the grayed state.
		getModel().setArmed(b);
		getModel().setPressed(b);
	}

	/**
	 * @param s the new state; SELECTED_AND_GRAYED makes the box tri-state
	 */
	public void setState(Status s)
	{
		// Setting the third state switches tri-state on, but SELECTED or CLEARED never switch it
		// off.
		if (s == Status.SELECTED_AND_GRAYED)
			triState = true;
		setSelected(s != Status.CLEARED);
		setGrayed(s == Status.SELECTED_AND_GRAYED);
	}

	/**
	 * @return the state of the box
	 */
	public Status getState()
	{
		if (!isSelected())
			return Status.CLEARED;
		// A grayed box that has been deselected still reads as CLEARED.
		return grayed ? Status.SELECTED_AND_GRAYED : Status.SELECTED;
	}
}
