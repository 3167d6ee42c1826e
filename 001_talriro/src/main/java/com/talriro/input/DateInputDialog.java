/*
 * Lets the user pick a date and time in a spinner. getInputDialogValue builds the dialog, shows it
 * modally and reads result after setVisible returns. Only the OK button sets result, so cancelling
 * or closing the window yields null. Each call makes a new dialog, so no state carries over
 * between calls.
 */
package com.talriro.input;

import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog in which the user picks a date and time.
 */
public class DateInputDialog extends JDialog
{
	private static final long serialVersionUID = 0L;

	private final SpinnerDateModel model;
	private Date result;

	private DateInputDialog(Window owner, Date initial)
	{
		super(owner, Localizer.localize(DateInputDialog.class, "title", "Select date"), ModalityType.APPLICATION_MODAL);
		// The spinner has no lower or upper bound; it starts at the given date, or at now, and
		// steps by minutes.
		model = new SpinnerDateModel(initial != null ? initial : new Date(), null, null, java.util.Calendar.MINUTE);
		JSpinner spinner = new JSpinner(model);
		// The spinner text uses the same pattern as CamDateInputField.getDefaultFormat(true).
		spinner.setEditor(new JSpinner.DateEditor(spinner, CamDateInputField.getDefaultFormat(true).toPattern()));
		JButton btOk = new JButton(Localizer.localize(DateInputDialog.class, "bt.ok", "OK"));
		JButton btCancel = new JButton(Localizer.localize(DateInputDialog.class, "bt.cancel", "Cancel"));
		btOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				result = model.getDate();
				dispose();
			}
		});
		btCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel pnCenter = new JPanel(new BorderLayout());
		pnCenter.setBorder(new EmptyBorder(10, 10, 10, 10));
		pnCenter.add(spinner, BorderLayout.CENTER);
		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnButtons.add(btOk);
		pnButtons.add(btCancel);
		getContentPane().add(pnCenter, BorderLayout.CENTER);
		getContentPane().add(pnButtons, BorderLayout.SOUTH);
		// Pressing Enter in the spinner confirms the date like the OK button.
		getRootPane().setDefaultButton(btOk);
		pack();
	}

	/**
	 * Shows the dialog and waits until the user closes it.
	 * @param parent a component of the window the dialog belongs to, or null
	 * @param initial the date shown first, null for now
	 * @return the date picked, or null if the user cancelled
	 */
	public static Date getInputDialogValue(Component parent, Date initial)
	{
		// A Window parent owns the dialog itself, any other component lends its enclosing window,
		// and null gives a dialog with no owner.
		Window owner = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		DateInputDialog d = new DateInputDialog(owner, initial);
		d.setLocationRelativeTo(parent);
		// APPLICATION_MODAL makes this call block until dispose runs in a button handler or the
		// window is closed.
		d.setVisible(true);
		return d.result;
	}
}
