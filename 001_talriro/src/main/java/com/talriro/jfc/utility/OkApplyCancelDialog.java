/*
 * Wraps an IEditorPanel in a modal dialog and passes the button clicks on to it. Every constructor
 * ends in build, which calls the panel's init before the panel is added and the dialog is packed.
 * On OK or Apply, canApply decides whether apply runs or whether displayErrorMessage is called and
 * the dialog stays open. After a successful OK, okPressed is set and the dialog is hidden, while
 * Apply leaves it open. The dialog is only hidden, never disposed here.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A modal dialog around an editor panel with OK, Apply and Cancel. OK and Apply store the input
 * of the panel when it can be applied and show the panel's error message otherwise; OK and
 * Cancel close the dialog. A read-only dialog offers Cancel only.
 */
public class OkApplyCancelDialog extends CamDialog implements ActionListener
{
	private static final long serialVersionUID = 0L;

	private IEditorPanel panel;
	private JButton btOk = new JButton(Localizer.localize(OkApplyCancelDialog.class, "bt.ok", "OK"));
	private JButton btApply = new JButton(Localizer.localize(OkApplyCancelDialog.class, "bt.apply", "Apply"));
	private JButton btCancel = new JButton(Localizer.localize(OkApplyCancelDialog.class, "bt.cancel", "Cancel"));
	/**
	 * Only a successful OK sets this flag, so Cancel leaves it false.
	 */
	private boolean okPressed;

	/**
	 * @param owner the owner frame
	 * @param title the title
	 * @param aPanel the editor panel, a Component
	 * @param readOnly true if the input cannot be stored
	 */
	public OkApplyCancelDialog(Frame owner, String title, IEditorPanel aPanel, boolean readOnly)
	{
		this(owner, title, aPanel, readOnly, true);
	}

	/**
	 * @param owner the owner frame
	 * @param title the title
	 * @param aPanel the editor panel, a Component
	 * @param readOnly true if the input cannot be stored
	 * @param hasApply true to offer an Apply button
	 */
	public OkApplyCancelDialog(Frame owner, String title, IEditorPanel aPanel, boolean readOnly, boolean hasApply)
	{
		super(owner, title, true);
		build(aPanel, readOnly, hasApply);
	}

	/**
	 * @param owner the owner dialog
	 * @param title the title
	 * @param aPanel the editor panel, a Component
	 * @param readOnly true if the input cannot be stored
	 */
	public OkApplyCancelDialog(Dialog owner, String title, IEditorPanel aPanel, boolean readOnly)
	{
		this(owner, title, aPanel, readOnly, true);
	}

	/**
	 * @param owner the owner dialog
	 * @param title the title
	 * @param aPanel the editor panel, a Component
	 * @param readOnly true if the input cannot be stored
	 * @param hasApply true to offer an Apply button
	 */
	public OkApplyCancelDialog(Dialog owner, String title, IEditorPanel aPanel, boolean readOnly, boolean hasApply)
	{
		super(owner, title, true);
		build(aPanel, readOnly, hasApply);
	}

	private void build(IEditorPanel aPanel, boolean readOnly, boolean hasApply)
	{
		panel = aPanel;
		// init is called once, here, before pack measures the dialog.
		panel.init();
		getContentPane().setLayout(new BorderLayout());
		// The cast requires every IEditorPanel passed in to also be a Component. Otherwise it
		// throws ClassCastException.
		getContentPane().add((Component) panel, BorderLayout.CENTER);
		JButtonPanel buttons = new JButtonPanel();
		// A read-only dialog leaves out OK and Apply, so there actionPerformed only ever sees
		// Cancel.
		if (!readOnly)
		{
			buttons.addButton(btOk);
			if (hasApply)
				buttons.addButton(btApply);
		}
		buttons.addButton(btCancel);
		buttons.equalizeButtonsToMax();
		// actionPerformed tells the buttons apart by the event source.
		buttons.addActionListener(this);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		if (!readOnly)
			setOkButton(btOk);
		setCancelButton(btCancel);
		pack();
		// Positioning comes after pack, so the final size is used when placing the dialog relative
		// to its owner.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Handles the three buttons.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == btOk || src == btApply)
		{
			// A failed check returns early, so the dialog stays open and the model is left
			// unchanged.
			if (!panel.canApply())
			{
				panel.displayErrorMessage();
				return;
			}
			panel.apply();
			if (src == btOk)
			{
				okPressed = true;
				setVisible(false);
			}
		}
		else if (src == btCancel)
		{
			setVisible(false);
		}
	}
}
