/*
 * Builds one row of a label, a date field with a picker button beside it, and an optional check
 * box. The check box and the editable flag together decide, in updateEditable, whether the field
 * and the button accept input; setEditable, setSelected and clicks on the box all go through that
 * method. dateValue treats a checked box as no date, while getDate always reads the field.
 * isValueValid accepts a checked box even when the field text is not a valid date.
 */
package com.talriro.input;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An input row of a label, a date field with a button to pick the date, and optionally a check
 * box (such as "now" or "unlimited") that stands for no date: while it is checked the field cannot
 * be changed and {@link #dateValue()} gives null.
 */
public class DateInputPanel extends TriplePanel
{
	private static final long serialVersionUID = 0L;

	private final JLabel label;
	private final CamDateInputField field = new CamDateInputField();
	/**
	 * Field initializers run in textual order, so field must be declared above this line or the
	 * button panel would get null.
	 */
	private final DateButtonPanel buttonPanel = new DateButtonPanel(field);
	private final JCheckBox checkBox;
	/**
	 * Set only by setEditable; even while this is true, a checked box can still lock the field.
	 */
	private boolean editable = true;

	/**
	 * @param aLabel the text of the label
	 * @param pm the widths and gaps of the row
	 */
	public DateInputPanel(String aLabel, PanelMetrics pm)
	{
		// No check box label is passed, so this row has no check box and isSelected is always
		// false.
		this(aLabel, null, pm, 0, '\0', '\0');
	}

	/**
	 * @param aLabel the text of the label, or null
	 * @param pm the widths and gaps of the row
	 * @param kind the kind of the date input; all kinds are read and shown alike
	 * @param mnemonic the mnemonic of the label, '\0' for none
	 */
	public DateInputPanel(String aLabel, PanelMetrics pm, int kind, char mnemonic)
	{
		this(aLabel, null, pm, kind, mnemonic, '\0');
	}

	/**
	 * @param aLabel the text of the label
	 * @param checkLabel the text of the check box that stands for no date
	 * @param pm the widths and gaps of the row
	 * @param kind the kind of the date input; all kinds are read and shown alike
	 */
	public DateInputPanel(String aLabel, String checkLabel, PanelMetrics pm, int kind)
	{
		this(aLabel, checkLabel, pm, kind, '\0', '\0');
	}

	/**
	 * @param aLabel the text of the label, or null
	 * @param checkLabel the text of the check box that stands for no date, null for no check box
	 * @param pm the widths and gaps of the row
	 * @param kind the kind of the date input; all kinds are read and shown alike
	 * @param mnemonic the mnemonic of the label, '\0' for none
	 * @param checkMnemonic the mnemonic of the check box, '\0' for none
	 */
	public DateInputPanel(String aLabel, String checkLabel, PanelMetrics pm, int kind, char mnemonic, char checkMnemonic)
	{
		super(pm);
		label = new JLabel(aLabel);
		label.setLabelFor(field);
		if (mnemonic != '\0')
			label.setDisplayedMnemonic(mnemonic);
		JPanel pnField = new JPanel(new BorderLayout(2, 0));
		pnField.add(field, BorderLayout.CENTER);
		pnField.add(buttonPanel, BorderLayout.EAST);
		// checkBox is final, so both branches assign it; when there is no box, null is passed to
		// setComponents as the third component.
		if (checkLabel != null)
		{
			checkBox = new JCheckBox(checkLabel);
			if (checkMnemonic != '\0')
				checkBox.setMnemonic(checkMnemonic);
			// A click on the box locks or unlocks the field at once; setSelected fires no action
			// event, so it calls updateEditable itself.
			checkBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateEditable();
				}
			});
		}
		else
			checkBox = null;
		setComponents(label, pnField, checkBox);
	}

	private void updateEditable()
	{
		// For example, editable true with the box checked gives false: the field becomes read-only
		// and the button disabled, while the text stays.
		boolean b = editable && !isSelected();
		field.setEditable(b);
		buttonPanel.setEnabled(b);
	}

	/**
	 * @return the date field
	 */
	public CamDateInputField getField()
	{
		return field;
	}

	/**
	 * @return the panel of the button that opens the date dialog
	 */
	public DateButtonPanel getDateButtonPanel()
	{
		return buttonPanel;
	}

	/**
	 * @param b true to check the box that stands for no date
	 */
	public void setChecked(boolean b)
	{
		setSelected(b);
	}

	/**
	 * @param b true to check the box that stands for no date
	 */
	public void setSelected(boolean b)
	{
		// Without a check box this does nothing, so setChecked and setSelected can be called on
		// any row.
		if (checkBox == null)
			return;
		checkBox.setSelected(b);
		updateEditable();
	}

	/**
	 * @return true if the box that stands for no date is checked
	 */
	public boolean isSelected()
	{
		return checkBox != null && checkBox.isSelected();
	}

	/**
	 * @param d the date shown, null for none
	 */
	public void setDate(Date d)
	{
		field.setValue(d);
	}

	/**
	 * @return the date of the field, null if it is empty or not valid; the check box is not read
	 */
	public Date getDate()
	{
		return field.getValue();
	}

	/**
	 * @return null if the box that stands for no date is checked, else the date of the field
	 */
	public Date dateValue()
	{
		return isSelected() ? null : field.getValue();
	}

	/**
	 * @param b true if an empty field is valid
	 */
	public void setEmptyStateAsValid(boolean b)
	{
		field.setEmptyIsValidState(b);
	}

	/**
	 * @return true if the box that stands for no date is checked or the field holds a valid date
	 */
	public boolean isValueValid()
	{
		return isSelected() || field.isValueValid();
	}

	/**
	 * @param b true if the date can be changed (while the box is not checked)
	 */
	public void setEditable(boolean b)
	{
		editable = b;
		// The box follows the editable flag too, so a read-only row cannot be switched between a
		// date and no date.
		if (checkBox != null)
			checkBox.setEnabled(b);
		updateEditable();
	}

	/**
	 * @param alignment the horizontal alignment of the label, a SwingConstants value
	 */
	public void setLabelAlignment(int alignment)
	{
		label.setHorizontalAlignment(alignment);
	}
}
