/*
 * Shows a finished preview pane in a modal dialog whose only button hides it. The caller prints
 * the pane with the style sheet before constructing the dialog. The dialog only wraps the pane in
 * a JScrollPane and places the Close button underneath.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.Localizer;

import inetsoft.report.StyleSheet;
import inetsoft.report.j2d.JPreviewPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * A modal dialog that shows a print preview with a Close button.
 */
public class PrintPreviewDialog extends CamDialog
{
	private static final long serialVersionUID = 0L;

	private StyleSheet sheet;

	/**
	 * @param owner the owner frame
	 * @param pane the preview pane, already printed with the sheet
	 * @param aSheet the previewed report
	 */
	public PrintPreviewDialog(Frame owner, JPreviewPane pane, StyleSheet aSheet)
	{
		super(owner, Localizer.localize(PrintPreviewDialog.class, "title.print_preview", "Print Preview"), true);
		sheet = aSheet;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		JButton close = new JButton(Localizer.localize(PrintPreviewDialog.class, "bt.close", "Close"));
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only hides the dialog; it is not disposed here, so the dialog and its pane stay
				// in place until the caller releases them.
				setVisible(false);
			}
		});
		JButtonPanel buttons = new JButtonPanel();
		buttons.addButton(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Close is registered as the cancel button too, so it serves both as the visible button
		// and as the dialog's cancel action.
		setCancelButton(close);
	}
}
