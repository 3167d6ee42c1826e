/*
 * Shows a panel of five mutually exclusive radio buttons, one per exclude reason, above an
 * OK/Cancel button row, and hosts it in the CamDialog given to the constructor. Callers seed the
 * selection with setExcludeReason and register one listener with addActionListener. On OK the
 * listener gets the button event, and it can then read the choice through getExcludeReason. Cancel
 * only hides the dialog. Either button hides the dialog, and the selection stays as it was between
 * showings.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ExcludeReason;
import com.talriro.space.data.DataExcludeReason;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel used to determine why a sample is excluded.
 */
public class ExcludeReasonPanel extends JPanel {
	private static final long serialVersionUID = 0L;

	/**
	 * Kept so that either button can hide the hosting dialog.
	 */
	private JDialog dialog;
	/**
	 * Single slot: addActionListener replaces any earlier listener and removeActionListener clears
	 * it.
	 */
	private ActionListener listener;
	private JRadioButton rbNoReason = new JRadioButton(ExcludeReason.NOT_EXCLUDED.getName());
	private JRadioButton rbNoChannel = new JRadioButton(ExcludeReason.NO_SPC_CHANNEL_FOUND.getName());
	private JRadioButton rbNoSpec = new JRadioButton(ExcludeReason.NO_SPEC_CHANNEL_FOUND.getName());
	private JRadioButton rbMoreThanOneSpec = new JRadioButton(ExcludeReason.AMBIGOUS_SPEC.getName());
	private JRadioButton rbSpecNotSent = new JRadioButton(ExcludeReason.SPEC_NOT_SENT.getName());
	private JButton btOk;
	private JButton btCancel;

	public ExcludeReasonPanel(CamDialog aDialog) {
		super();

		dialog = aDialog;

		JPanel pnChoices = new JPanel();
		// Five rows of one column with 5-pixel gaps, one row per radio button, so a sixth reason
		// would need this row count raised.
		pnChoices.setLayout(new GridLayout(5, 1, 5, 5));
		pnChoices.add(rbNoReason);
		pnChoices.add(rbNoChannel);
		pnChoices.add(rbNoSpec);
		pnChoices.add(rbMoreThanOneSpec);
		pnChoices.add(rbSpecNotSent);
		pnChoices.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));

		// The group lets only one reason be selected at a time. No button is selected until
		// setExcludeReason runs.
		ButtonGroup btGroup = new ButtonGroup();
		btGroup.add(rbNoReason);
		btGroup.add(rbNoChannel);
		btGroup.add(rbNoSpec);
		btGroup.add(rbMoreThanOneSpec);
		btGroup.add(rbSpecNotSent);
		JButtonPanel jbp = new JButtonPanel();
		btOk = CommonLocalizedComponents.getOkBt();
		aDialog.setOkButton(btOk);
		btCancel = CommonLocalizedComponents.getCancelBt();
		aDialog.setCancelButton(btCancel);
		jbp.addButton(btOk);
		jbp.addButton(btCancel);
		jbp.equalizeButtonsToMax();

		// Both buttons report through this one listener, and the handler tells them apart by event
		// source.
		jbp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonPanel_actionPerformed(e);
			}
		});

		setLayout(new BorderLayout());
		JPanel pnTmp = new JPanel();
		// A lone GridBag cell with default constraints keeps the choices at their preferred size
		// and centred, not stretched across the dialog.
		pnTmp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnTmp.add(pnChoices, gbc);
		add(pnTmp, BorderLayout.CENTER);
		add(jbp, BorderLayout.SOUTH);

		setNames();
	}

	/**
	 * This method is invoked when an action occurs: here i react on ok/cancel.
	 * 
	 * @param e An ActionEvent object describing the event source.
	 */
	void buttonPanel_actionPerformed(ActionEvent e) {
		// Any source other than the Cancel button is handled as OK.
		if (e.getSource().equals(btCancel)) {
			dialog.setVisible(false);
			return;
		}

		// ok: notify the listener and close the dialog
		if (listener != null) {
			listener.actionPerformed(e);
		}

		dialog.setVisible(false);
	}

	/**
	 * Set the current exclude reason.
	 * 
	 * @param dataExclReason
	 */
	public void setExcludeReason(DataExcludeReason dataExclReason) {
		// A null reason makes the switch throw NullPointerException. NOT_EXCLUDED and any reason
		// without its own button fall to the default branch.
		ExcludeReason exclReason = dataExclReason.getExcludeReason();
		switch (exclReason) {
		case NO_SPC_CHANNEL_FOUND:
			rbNoChannel.setSelected(true);
			break;
		case NO_SPEC_CHANNEL_FOUND:
			rbNoSpec.setSelected(true);
			break;
		case AMBIGOUS_SPEC:
			rbMoreThanOneSpec.setSelected(true);
			break;
		case SPEC_NOT_SENT:
			rbSpecNotSent.setSelected(true);
			break;
		default:
			rbNoReason.setSelected(true);
		}
	}

	/**
	 * Get the current exclude reason.
	 * 
	 * @return current exclude reason
	 */
	public DataExcludeReason getExcludeReason() {
		// Wraps the reason from getExclReason, which can be null if no button has been selected
		// yet.
		return new DataExcludeReason(getExclReason());
	}

	private ExcludeReason getExclReason() {
		// The checks run in the same order the buttons are laid out. Because the group allows one
		// selection, at most one branch can match.
		if (rbNoReason.isSelected()) {
			return ExcludeReason.NOT_EXCLUDED;
		}
		if (rbNoChannel.isSelected()) {
			return ExcludeReason.NO_SPC_CHANNEL_FOUND;
		}
		if (rbNoSpec.isSelected()) {
			return ExcludeReason.NO_SPEC_CHANNEL_FOUND;
		}
		if (rbMoreThanOneSpec.isSelected()) {
			return ExcludeReason.AMBIGOUS_SPEC;
		}
		if (rbSpecNotSent.isSelected()) {
			return ExcludeReason.SPEC_NOT_SENT;
		}

		// Reached only when nothing in the group is selected, which happens before
		// setExcludeReason has been called.
		return null;
	}

	/**
	 * Add an ActionListener
	 * 
	 * @param aListener
	 */
	public void addActionListener(ActionListener aListener) {
		listener = aListener;
	}

	/**
	 * Remove the ActionListener.
	 */
	public void removeActionListener() {
		listener = null;
	}

	/**
	 * Set the component names needed for testing
	 */
	private void setNames() {
		if (rbNoReason != null) {
			rbNoReason.setName("rbNoReason");
		}
		if (rbNoChannel != null) {
			rbNoChannel.setName("rbNoChannel");
		}
		if (rbNoSpec != null) {
			rbNoSpec.setName("rbNoSpec");
		}
		if (rbMoreThanOneSpec != null) {
			rbMoreThanOneSpec.setName("rbMoreThanOneSpec");
		}
	}
}
