package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamIntInputField;
import com.talriro.utility.Localizer;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An {@link AgePanel} is a panel specifying an age with days, hours and minutes.
 *
 */
class AgePanel
	extends JPanel
{
	private static final long serialVersionUID = 0L;

	/**
	 * Create the age panel. 
	 */
	public AgePanel()
	{
		// Field initializers at the bottom run before this body, so the components already exist.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Minimum, preferred and maximum sizes are the same so BoxLayout never stretches the input
		// fields.
		Dimension dimPref = new Dimension(30, 20);
		Dimension dimMax = new Dimension(30, 20);
		ifDays.setMinimumSize(dimPref);
		ifDays.setPreferredSize(dimPref);
		ifDays.setMaximumSize(dimMax);
		ifHours.setMinimumSize(dimPref);
		ifHours.setPreferredSize(dimPref);
		ifHours.setMaximumSize(dimMax);
		ifMinutes.setMinimumSize(dimPref);
		ifMinutes.setPreferredSize(dimPref);
		ifMinutes.setMaximumSize(dimMax);
		add(ifDays);
		// 5 px between each field and its label, 10 px between groups.
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(lbDays);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(ifHours);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(lbHours);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(ifMinutes);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(lbMinutes);
	}
	
	/**
	 * Sets the value of this age panel.
	 * @param ages the days, hours and minutes in short format
	 */
	void setValue(short[] ages)
	{
		ifDays.setValue(ages[0]);
		ifHours.setValue(ages[1]);
		ifMinutes.setValue(ages[2]);
	}
	
	/**
	 * Gets the value entered in this age panel.
	 * @return the days, hours and minutes in short format
	 */
	short[] getValue()
	{
		short res[] = new short[3];
		// An empty field reads as 0; the field ranges (at most 999) fit in a short.
		res[0] = ifDays.getValue() != null ? (short) ifDays.getValue().intValue() : 0;
		res[1] = ifHours.getValue() != null ? (short) ifHours.getValue().intValue() : 0;
		res[2] = ifMinutes.getValue() != null ? (short) ifMinutes.getValue().intValue() : 0;
		return res;
	}
	
	/**
	 * (De-)activates all components of this panel.
	 * @param enable true to activate
	 */
	public void setEnabled(boolean enable)
	{
		// Each child field and label is toggled individually.
		ifDays.setEnabled(enable);
		lbDays.setEnabled(enable);
		ifHours.setEnabled(enable);
		lbHours.setEnabled(enable);
		ifMinutes.setEnabled(enable);
		lbMinutes.setEnabled(enable);
	}
	
	/**
	 * Releases the children; the panel cannot be used after this.
	 */
	void dispose()
	{
		removeAll();
		lbDays = null;
		lbHours = null;
		lbMinutes = null;
		ifDays = null;
		ifHours = null;
		ifMinutes = null;
	}
	
	private JLabel lbDays = new JLabel(Localizer.localize(this, "label.days", "days"));
	private JLabel lbHours = new JLabel(Localizer.localize(this, "label.hours", "hours"));
	private JLabel lbMinutes = new JLabel(Localizer.localize(this, "label.minutes", "minutes"));
	/**
	 * Days 0-999, hours 0-23, minutes 0-59.
	 */
	private CamIntInputField ifDays = new CamIntInputField(0, 999);
	private CamIntInputField ifHours = new CamIntInputField(0, 23);
	private CamIntInputField ifMinutes = new CamIntInputField(0, 59);
}
