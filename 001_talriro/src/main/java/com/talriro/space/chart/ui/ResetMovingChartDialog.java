/*
 * Shows a modal dialog that collects a reset date for moving charts, an optional "reset CKCs as
 * well" flag and, when revisions are enabled, a mandatory revision comment. OK checks the date and
 * then the comment, showing one error message for the first failure; only when both pass does it
 * set okPressed and hide the dialog. Cancel just hides it. Callers show the dialog with display(),
 * which blocks because it is modal, and then call isOkPressed(). That call copies the widget
 * values into fields, so the getters reflect the input only after it, with a generated reset-date
 * line appended to the comment.
 */
package com.talriro.space.chart.ui;

import com.talriro.input.CamCheckBox;
import com.talriro.input.CamDateInputField;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public final class ResetMovingChartDialog extends JDialog
{
	private static final long	serialVersionUID	= 0L;
	private static final String	TITLE				= Localizer.localize(ResetMovingChartDialog.class, "label.reset_moving_charts", "Reset Moving Charts");	//$NON-NLS-1$
	private static final String	INVALID_DATE		= Localizer.localize(ResetMovingChartDialog.class, "label.invalid_date", "Invalid date");					//$NON-NLS-1$
	private static final String	ENTER_VALID_DATE	= Localizer.localize(ResetMovingChartDialog.class, "msg.invalid_date", "Please enter a valid date");		//$NON-NLS-1$
	private static final String	EMPTY_COMMENT		= Localizer.localize(ResetMovingChartDialog.class, "label.empty_revision_comment", "Empty Revision Comment");	//$NON-NLS-1$

	private static final String	ENTER_A_COMMENT		= Localizer.localize(ResetMovingChartDialog.class, "msg.empty_rev_comment", "Please enter a revision comment");	//$NON-NLS-1$
	private static final String	RESET_CKCS			= Localizer.localize(ResetMovingChartDialog.class, "label.reset_ckcs_as_well", "reset CKCs as well");			//$NON-NLS-1$

	private DateInputPanel		dip;
	private JTextArea			taRevComment;
	private CamCheckBox			cbCKC;
	/**
	 * Created at field initialization, before the constructor body attaches their listeners.
	 */
	private JButton				btnOk				= CommonLocalizedComponents.getOkBt();
	private JButton				btnCancel			= CommonLocalizedComponents.getCancelBt();

	/**
	 * Configuration flags fixed by the constructor; they decide which widgets are added and which
	 * checks OK performs.
	 */
	private boolean				revEnabled;
	private boolean				applyToCKCShown;
	private boolean				okPressed;

	/**
	 * Results filled only by isOkPressed after OK; until then they keep false, null and "".
	 */
	private boolean				applyToCKC;
	private Date				resetDate;
	private String				revComment			= "";													//$NON-NLS-1$

	/**
	 * Constructs a modal dialog in which the user can enter a reset date for moving charts
	 * 
	 * @param ownerFrame
	 */
	public ResetMovingChartDialog(JFrame ownerFrame, Date initialDate, String initialComment, boolean isRevEnabled, boolean isApplyToCKCShown)
	{
		super(ownerFrame, TITLE, true);
		this.revEnabled = isRevEnabled;
		this.applyToCKCShown = isApplyToCKCShown;

		// Set up the desired panel
		PanelMetrics pm = new PanelMetrics(70, 120, 50, 10, 10);

		LocalizedMenuText lmt = Localizer.localizeMenu(ResetMovingChartDialog.class, "mn.reset_date", "Reset date", 'R', "", "", 0);

		// The date field treats an empty state as invalid, so OK rejects a blank date as well as a
		// malformed one.
		dip = new DateInputPanel(lmt.getLabel(), pm, 0, lmt.getMnemonic());
		dip.setDate(initialDate);
		dip.setEmptyStateAsValid(false);
		dip.setLabelAlignment(SwingConstants.LEFT);
		dip.setAlignmentX(Component.LEFT_ALIGNMENT);
		final CamDateInputField inpf = dip.getField();

		// Created even when revisions are disabled, but then it is never added to the layout or
		// read.
		taRevComment = new JTextArea(initialComment);

		JButtonPanel pnlLow = new JButtonPanel();
		pnlLow.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLow.addButton(btnOk);

		// Register OK listener
		btnOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// The checks run in sequence and each is skipped once one has failed, so the user
				// sees at most one error message per click.
				boolean invalidInput = false;

				if (!invalidInput && !inpf.isValueValid())
				{
					invalidInput = true;
					JOptionPane.showMessageDialog(ResetMovingChartDialog.this, ENTER_VALID_DATE, INVALID_DATE, JOptionPane.ERROR_MESSAGE);
				}

				if (!invalidInput && revEnabled)
				{
					// Only a zero-length text is rejected; a comment made solely of spaces passes.
					if (taRevComment.getText().length() == 0)
					{
						invalidInput = true;
						JOptionPane.showMessageDialog(ResetMovingChartDialog.this, ENTER_A_COMMENT, EMPTY_COMMENT, JOptionPane.ERROR_MESSAGE);
					}
				}

				if (!invalidInput)
				{
					okPressed = true;
					setVisible(false);
				}
			}
		});

		pnlLow.addButton(btnCancel);
		pnlLow.equalizeButtonsToMax();

		// Add cancel listener
		ActionListener cancelListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// Hides without setting okPressed, so isOkPressed reports false and the result
				// fields keep their defaults.
				setVisible(false);
			}
		};
		btnCancel.addActionListener(cancelListener);

		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(dip);

		// Always created so isOkPressed can read it, but added only when the option is shown;
		// otherwise applyToCKC stays false.
		cbCKC = new CamCheckBox();
		if (applyToCKCShown)
		{
			cbCKC.setText(RESET_CKCS);
			cbCKC.setAlignmentX(Component.LEFT_ALIGNMENT);
			cbCKC.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			pnl.add(cbCKC);
			pnl.add(Box.createRigidArea(new Dimension(0, 5)));
		}

		if (revEnabled)
		{
			JScrollPane jspRevComment = new JScrollPane(taRevComment);
			jspRevComment.setPreferredSize(new Dimension(180, 120));
			jspRevComment.setAlignmentX(Component.LEFT_ALIGNMENT);

			JLabel lblRevComment = new JLabel(Localizer.localize(ResetMovingChartDialog.class, "label.revision_comment", "Revision comment"));
			pnl.add(Box.createRigidArea(new Dimension(0, 5)));
			pnl.add(lblRevComment);
			pnl.add(Box.createRigidArea(new Dimension(0, 5)));
			pnl.add(jspRevComment);
			pnl.add(Box.createRigidArea(new Dimension(0, 10)));
		}
		pnl.add(pnlLow);

		pnl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		getContentPane().add(pnl);
		SomeUtilities.setEscape(this, pnl);
		pack();
		SomeUtilities.centerDialog(this);
	}


	public boolean isOkPressed()
	{
		// Reading happens here, not in the OK listener. Each call re-reads the widgets and
		// rebuilds the comment from the current text, so the auto line is never appended twice.
		// Example: text "Spec update" becomes "Spec update" plus a newline and "moving chart reset
		// date = " with the formatted date.
		if (okPressed)
		{
			if (applyToCKCShown)
			{
				applyToCKC = cbCKC.isSelected();
			}
			resetDate = dip.getDate();
			if (revEnabled)
			{
				revComment = taRevComment.getText();
				revComment += getAutoComment(resetDate);
			}
		}
		return okPressed;
	}

	/**
	 * Returns whether the CKC charts should be also reset
	 * 
	 * @return true if the CKC charts should be also reset
	 */
	public boolean isApplyToCKC()
	{
		return applyToCKC;
	}

	/**
	 * Returns the entered reset date for reseting the moving charts
	 * 
	 * @return the entered date or null if none was entered
	 */
	public Date getResetDate()
	{
		return resetDate;
	}

	/**
	 * Returns the entered comment for reseting the moving charts
	 * 
	 * @return the entered comment or empty String if none was entered
	 */
	public String getRevComment()
	{
		return revComment;
	}

	/**
	 * Display the dialog
	 */
	public void display()
	{
		setVisible(true);
	}

	/**
	 * Returns an automatic comment that tells when the moving chart was reset.
	 * 
	 * @param chartResetDate the chart reset date
	 * @return a user friendly auto comment.
	 */
	public static String getAutoComment(Date chartResetDate)
	{
		String comment;
		// The leading newline puts the line below any user text; the date uses CamDateInputField's
		// default format.
		comment = "\n" + Localizer.localize(ResetMovingChartDialog.class, "label.comment_mov_chart_reset", "moving chart reset date = {0}", CamDateInputField.getDefaultFormat(false).format(chartResetDate)); //$NON-NLS-1$ //$NON-NLS-2$
		return comment;
	}

	/**
	 * cleanup the dialog at the end of life
	 */
	@Override
	public void dispose()
	{
		// Clears the component tree and strips all listeners from both buttons before the window
		// is released.
		getRootPane().removeAll();
		getContentPane().removeAll();
		SomeUtilities.removeListeners(btnOk);
		SomeUtilities.removeListeners(btnCancel);
		super.dispose();
	}
}
