/*
 * Shows a small "..." button that opens a DateInputDialog seeded with the field's date and writes
 * the picked date into the field; a cancelled dialog leaves the field unchanged.
 */
package com.talriro.input;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The button beside a date field that lets the user pick the date in a {@link DateInputDialog}.
 */
public class DateButtonPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final JButton button = new JButton("...");

	/**
	 * @param field the field the picked date is put into
	 */
	public DateButtonPanel(final CamDateInputField field)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The field is passed as parent, so the dialog is owned by the field's window and
				// placed relative to the field.
				Date d = DateInputDialog.getInputDialogValue(field, field.getValue());
				if (d != null)
					field.setValue(d);
			}
		});
		add(button);
	}

	/**
	 * @return the button that opens the dialog
	 */
	public JButton getButton()
	{
		return button;
	}

	@Override
	public void setEnabled(boolean b)
	{
		// Disabling a JPanel does not disable its children, so the button is switched by hand.
		super.setEnabled(b);
		button.setEnabled(b);
	}
}
