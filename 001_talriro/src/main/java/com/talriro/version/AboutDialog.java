/*
 * Shows a given about panel in an application-modal dialog whose title comes from Localizer, with
 * a centred OK button below the panel that hides the dialog. The dialog is packed once in the
 * constructor, so it takes the preferred size the panel has at that moment.
 */
package com.talriro.version;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.talriro.utility.Localizer;

/**
 * The modal about dialog around an about panel, closed with its OK button.
 */
public class AboutDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param aboutPanel the panel shown
	 * @param owner the window the dialog belongs to, or null
	 */
	public AboutDialog(JPanel aboutPanel, Window owner)
	{
		super(owner, Localizer.localize(AboutDialog.class, "label.about", "About"), ModalityType.APPLICATION_MODAL);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(aboutPanel, BorderLayout.CENTER);
		JButton btOk = new JButton(Localizer.localize(AboutDialog.class, "bt.ok", "OK"));
		btOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only hides the dialog and never disposes it, so the same instance can be shown
				// again.
				setVisible(false);
			}
		});
		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnButtons.add(btOk);
		getContentPane().add(pnButtons, BorderLayout.SOUTH);
		// Lets the Enter key close the dialog through the OK button.
		getRootPane().setDefaultButton(btOk);
		pack();
	}
}
