package com.talriro.space.common;

import com.talriro.input.CamIntInputField;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.input.validators.IntegerRangeValidator;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.SpcSelectionInterval.RestrictionOption;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This panel contains a DateInputPanel for start and end date, a checkbox whether it is unlimited, the SpcSelectionIntervalRestrictionOption choice with it's options. You can instantiate an
 * SpcSelectionIntervalDialog with this panel or just put it to one of yours. Then after <p>addActionListener(ActionListener aListener)</p> perform getSelectionInterval() to get the selected
 * SelectionInterval
 */

public class SpcSelectionIntervalPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 0L;

	private static final int SHOW_BUTTONS_ALL = 1;
	private static final int SHOW_BUTTONS_NO_APPLY = 2;
	private static final int SHOW_BUTTONS_NO_BUTTON_PANEL = 3;

	private SpcSelectionInterval si;
	private boolean siValid;

	private DateInputPanel tfFrom;
	private boolean tfFromEditable;

	private DateInputPanel tfTo;

	private JButtonPanel jbp;
	private JButton btOk;
	private JButton btCancel;
	private JButton btApply;

	private JDialog dialog;
	private boolean isApplyToAllVisible;
	private boolean isApplyButton;

	private static final int RB = 6;
	private JRadioButton rbNoRestriction = (JRadioButton) Localizer.localizeButton(this, "label.sel_interval.no_restriction", new LocalizedMenuText("No additional restriction", 'r', "", "", RB));
	private JRadioButton rbAtMostDays = (JRadioButton) Localizer.localizeButton(this, "label.sel_interval.at_most", new LocalizedMenuText("At most", 'o', "", "", RB));
	private JRadioButton rbAtMostSamples = (JRadioButton) Localizer.localizeButton(this, "label.sel_interval.at_most", new LocalizedMenuText("At most", 'm', "", "", RB));
	private JRadioButton rbAtLeastSamples = (JRadioButton) Localizer.localizeButton(this, "label.sel_interval.at_least", new LocalizedMenuText("At least", 'l', "", "", RB));

	private CamIntInputField iifAtMostDays = null;
	private CamIntInputField iifAtMostSamples = null;
	private CamIntInputField iifAtLeastSamples = null;
	private CamIntInputField iifAtMostDays2 = null;

	private boolean cbFlaggedChangeable = true;
	private JCheckBox cbFlagged = (JCheckBox) Localizer.localizeButton(this, "label.sel_interval.flagged", new LocalizedMenuText("Flagged samples do not count", 'g', "", "", 7));
	private JCheckBox cbApplyToAll = (JCheckBox) Localizer.localizeButton(this, "label.sel_interval.apply_to_all", new LocalizedMenuText("Apply to all open charts", 'A', "", "", 7));

	private Icon imgWarning = Icons.getIcon(SpcSelectionIntervalPanel.class, "warning_small");
	private String msg1 = Localizer.localize(this, "msg_warning1", "The selection time, the operations in charts and the memory consumed");
	private String msg2 = Localizer.localize(this, "msg.warning2", "are direct proportional with the number of samples!");
	private String htmlMsg = new StringBuilder().append("<html><p>").append(msg1).append("</p> ").append("<p>").append(msg2).append("</p></html>").toString();
	private JLabel lbWarning = new JLabel(htmlMsg, imgWarning, SwingConstants.LEFT);
	private JLabel lbMaxSamplesInChart;
	private JLabel lbMaxRawValuesInChart;

	private ActionListener listener;

	/**
	 * Creates an SpcSelectionIntervalPanel with an <i>Apply</i> button and with all additional options active.
	 * 
	 * @param parentDialog
	 *            parent JDialog if this is used only in one, otherwise <code>null</code>
	 * @param aSi
	 *            SpcSelectionInterval with the initial values; the content is copied into this BE
	 * @see #SpcSelectionIntervalPanel(JDialog, boolean, SpcSelectionInterval)
	 * @see #SpcSelectionIntervalPanel(JDialog, boolean, boolean, boolean, SpcSelectionInterval)
	 */

	public SpcSelectionIntervalPanel(JDialog parentDialog, SpcSelectionInterval aSi) {
		this(parentDialog, true, aSi);
	}

	/**
	 * Creates an SpcSelectionIntervalPanel with all additional options active.
	 * 
	 * @param parentDialog
	 *            parent JDialog if this is used only in one, otherwise <code>null</code>
	 * @param hasApplyButton
	 *            should be there an <i>Apply</i> button
	 * @param aSi
	 *            SpcSelectionInterval with the initial values; the content is copied into this BE
	 * @see #SpcSelectionIntervalPanel(JDialog, SpcSelectionInterval)
	 * @see #SpcSelectionIntervalPanel(JDialog, boolean, boolean, boolean, SpcSelectionInterval)
	 */

	public SpcSelectionIntervalPanel(JDialog parentDialog, boolean hasApplyButton, SpcSelectionInterval aSi) {
		this(parentDialog, hasApplyButton, true, true, aSi);
	}

	/**
	 * Creates an SpcSelectionIntervalPanel.
	 * 
	 * @param parentDialog
	 *            parent JDialog if this is used only in one, otherwise <code>null</code>
	 * @param hasApplyButton
	 *            should be there an <i>Apply</i> button
	 * @param flaggedCheckboxChangeable
	 *            is the <i>flagged checkbox</i> editable or it is visible, but always selected (the SIs <i>FlaggedSamplesNotCound</i> is always <code>true</code>)
	 * @param applyToAllVisible
	 *            is the <i>Apply to all</i> checkbox visible
	 * @param aSi
	 *            SpcSelectionInterval with the initial values; the content is copied into this BE
	 * @see #SpcSelectionIntervalPanel(JDialog, SpcSelectionInterval)
	 * @see #SpcSelectionIntervalPanel(JDialog, boolean, SpcSelectionInterval)
	 */

	public SpcSelectionIntervalPanel(JDialog parentDialog, boolean hasApplyButton, boolean flaggedCheckboxChangeable, boolean applyToAllVisible, SpcSelectionInterval aSi) {
		if (aSi == null)
			throw new IllegalArgumentException("Expected selection interval not null. Found null!");
		// The panel edits its own clone, so the caller's interval is untouched until it reads the
		// result through getSelectionInterval.
		this.si = aSi.clone();

		// With no parent dialog the panel is embedded in the caller's container, so buttonPressed
		// has no dialog to hide or dispose.
		this.dialog = parentDialog;
		setLayout(new BorderLayout());

		this.cbFlaggedChangeable = flaggedCheckboxChangeable;
		this.isApplyButton = hasApplyButton;
		this.isApplyToAllVisible = applyToAllVisible;

		// Order matters: loadPnInterval creates the fields and radio buttons that
		// setSelectionInterval fills in afterwards.
		loadPnInterval();
		loadSelectionIntervalPanel();
		setSelectionInterval();

		if (dialog != null)
			SomeUtilities.setEscape(dialog, (this));
	}

	// ===============================================================================================================
	// =============================================== PN INTERVAL
	// ===============================================================================================================

	private void loadPnInterval() {
		// Integer.MAX_VALUE means no limit. The info label is created only when a real limit
		// exists, and that limit becomes the upper bound of both sample fields.
		int maxSamplesInChart = si.getSampleSelectMaxLimit(false);
		if (maxSamplesInChart < Integer.MAX_VALUE)
			lbMaxSamplesInChart = new JLabel(CommonLocalizedTexts.getMaxSamplesInChartInfo());

		int maxRawsInChart = si.getRawSelectMaxLimit(false);
		if (maxRawsInChart < Integer.MAX_VALUE)
			lbMaxRawValuesInChart = new JLabel(CommonLocalizedTexts.getMaxRawValuesInChartInfo());

		iifAtMostDays = new CamIntInputField(1, 5000);
		iifAtMostSamples = new CamIntInputField(1, maxSamplesInChart);
		iifAtLeastSamples = new CamIntInputField(1, maxSamplesInChart);
		// Unlike the other fields, this one accepts 0 as its lower bound.
		iifAtMostDays2 = new CamIntInputField(0, 5000);
		PanelMetrics localPm = new PanelMetrics(57, 150, 135, 20, 5, Integer.MIN_VALUE, true);

		String s1 = Localizer.localize(this, "label.sel_interval.from", "From");
		String s2 = Localizer.localize(this, "label.sel_interval.unlimited", "unlimited");
		tfFrom = new DateInputPanel(s1, s2, localPm, 2, 'F', 'u');
		tfFrom.getField().setEmptyIsValidState(false);
		tfFromEditable = true;

		s1 = Localizer.localize(this, "label.sel_interval.to", "To");
		tfTo = new DateInputPanel(s1, s2, localPm, 1, 'T', 'n');
		tfTo.getField().setEmptyIsValidState(false);
		// Only the To field notifies this panel, so that in the "at most days" mode a new To date
		// recomputes From.
		tfTo.getField().addActionListener(this);

		// -------------------------------------------------------------------------------------------------------- GUI
		ButtonGroup grp = new ButtonGroup();
		grp.add(rbNoRestriction);
		grp.add(rbAtMostDays);
		grp.add(rbAtMostSamples);
		grp.add(rbAtLeastSamples);

		rbNoRestriction.addActionListener(this);
		rbAtMostDays.addActionListener(this);
		rbAtMostSamples.addActionListener(this);
		rbAtLeastSamples.addActionListener(this);

		JLabel lblDays = new JLabel(Localizer.localize(this, "label.sel_interval.days", "days"));
		lblDays.setLabelFor(iifAtMostDays);
		lblDays.setDisplayedMnemonic('d');

		JLabel lblDays2 = new JLabel(lblDays.getText());
		lblDays2.setLabelFor(iifAtMostDays2);
		lblDays2.setDisplayedMnemonic('y');

		JLabel lblSamples = new JLabel(Localizer.localize(this, "label.sel_interval.samples", "samples"));
		lblSamples.setLabelFor(iifAtMostSamples);
		lblSamples.setDisplayedMnemonic('s');

		JLabel lblSamples2 = new JLabel(Localizer.localize(this, "label.sel_interval.samples2", "samples, at most"));
		lblSamples2.setLabelFor(iifAtLeastSamples);
		lblSamples2.setDisplayedMnemonic('p');

		CamPanel pnlOptions = new CamPanel(Localizer.localize(this, "label.sel_interval.additional_conditions", "Additional Conditions"));
		pnlOptions.getInsets().left = 50;
		pnlOptions.getInsets().bottom = 5;
		pnlOptions.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		// The row index advances only for labels actually shown, so the radio rows below move up
		// when there is no limit.
		if (lbMaxSamplesInChart != null) {
			pnlOptions.add(lbMaxSamplesInChart, gbc);
			gbc.gridy++;
		}
		if (lbMaxRawValuesInChart != null) {
			pnlOptions.add(lbMaxRawValuesInChart, gbc);
			gbc.gridy++;
		}

		pnlOptions.add(rbNoRestriction, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		// A gridx of -1 is GridBagConstraints.RELATIVE, which puts each following component to the
		// right of the previous one in the same row.
		gbc.gridx = -1;
		pnlOptions.add(rbAtMostDays, gbc);
		pnlOptions.add(iifAtMostDays, gbc);
		pnlOptions.add(lblDays, gbc);

		gbc.gridy++;
		pnlOptions.add(rbAtMostSamples, gbc);
		pnlOptions.add(iifAtMostSamples, gbc);
		pnlOptions.add(lblSamples, gbc);

		gbc.gridy++;
		pnlOptions.add(rbAtLeastSamples, gbc);
		pnlOptions.add(iifAtLeastSamples, gbc);
		pnlOptions.add(lblSamples2, gbc);
		pnlOptions.add(iifAtMostDays2, gbc);
		pnlOptions.add(lblDays2, gbc);

		gbc.gridy++;
		gbc.gridwidth = 3;
		pnlOptions.add(cbFlagged, gbc);
		if (!cbFlaggedChangeable) {
			cbFlagged.setEnabled(false);
			cbFlagged.setSelected(true);
		}

		iifAtMostDays.setColumns(4);
		iifAtMostSamples.setColumns(4);
		iifAtLeastSamples.setColumns(4);
		iifAtMostDays2.setColumns(4);

		JPanel cpInterval = new CamPanel(Localizer.localize(this, "label.sel_interval.selection", "Selection"));
		cpInterval.setLayout(new BoxLayout(cpInterval, BoxLayout.Y_AXIS));
		tfFrom.setAlignmentY(Component.TOP_ALIGNMENT);
		tfTo.setAlignmentY(Component.TOP_ALIGNMENT);
		cpInterval.add(tfFrom);
		cpInterval.add(tfTo);

		JPanel pnCenter = new JPanel();
		pnCenter.setLayout(new BoxLayout(pnCenter, BoxLayout.Y_AXIS));
		// Minimum and maximum height are pinned to the preferred height so the vertical BoxLayout
		// does not stretch these panels; only the width may grow.
		Dimension cpIntervalPrefSize = cpInterval.getPreferredSize();
		cpInterval.setMinimumSize(cpIntervalPrefSize);
		cpInterval.setMaximumSize(new Dimension(Integer.MAX_VALUE, cpIntervalPrefSize.height));
		Dimension pnlOptionsPrefSize = pnlOptions.getPreferredSize();
		pnlOptions.setMinimumSize(pnlOptionsPrefSize);
		pnlOptions.setMaximumSize(new Dimension(Integer.MAX_VALUE, pnlOptions.getPreferredSize().height));

		cpInterval.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlOptions.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnCenter.add(cpInterval);
		pnCenter.add(pnlOptions);

		if (isApplyToAllVisible) {
			JPanel pnlApplyToAll = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			pnlApplyToAll.add(cbApplyToAll);
			pnlApplyToAll.setMinimumSize(pnlApplyToAll.getPreferredSize());
			pnlApplyToAll.setMaximumSize(pnlApplyToAll.getMaximumSize());
			pnlApplyToAll.setAlignmentX(Component.LEFT_ALIGNMENT);
			cbApplyToAll.setMargin(new Insets(0, 0, 0, 0));
			pnCenter.add(pnlApplyToAll);
		}

		lbWarning.setAlignmentX(Component.LEFT_ALIGNMENT);
		Dimension lbWarningPrefSize = lbWarning.getPreferredSize();
		lbWarning.setMinimumSize(lbWarningPrefSize);
		lbWarning.setMaximumSize(new Dimension(Integer.MAX_VALUE, lbWarning.getPreferredSize().height));
		pnCenter.add(lbWarning);
		add(pnCenter, BorderLayout.CENTER);
	}

	// ===============================================================================================================
	// =========================================== PRIVATE
	// ===============================================================================================================

	private void loadSelectionIntervalPanel() {
		// -------------------------------------------------------------------------------------------- BUTTON PANEL
		int buttons = (this.isApplyButton ? SHOW_BUTTONS_ALL : SHOW_BUTTONS_NO_APPLY);
		if (buttons == SHOW_BUTTONS_NO_BUTTON_PANEL) // no button panel since this would be useless
			return;
		jbp = new JButtonPanel();
		btOk = jbp.addButton(CommonLocalizedComponents.getOkBt(), true, new Dimension(100, 25));

		// Enter anywhere in the window fires OK. The event source is btOk, so actionPerformed
		// routes it through validation like a click.
		btOk.registerKeyboardAction(this, "OK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		btCancel = jbp.addButton(CommonLocalizedComponents.getCancelBt(), true, new Dimension(100, 25));
		if (buttons != SHOW_BUTTONS_NO_APPLY)
			btApply = jbp.addButton(CommonLocalizedComponents.getApplyBt(), true, new Dimension(100, 25));

		jbp.addActionListener(this);
		jbp.setMinimumSize(jbp.getPreferredSize());
		jbp.setMaximumSize(jbp.getPreferredSize());
		jbp.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(jbp, BorderLayout.SOUTH);
	}

	/**
	 * Checks valid range and valid state and returns NULL when everything is OK or the message of the validation failure.
	 */

	private String getValidateErrTxt() {
		String errTxt = null;
		if (!tfFrom.isValueValid())
			errTxt = Localizer.localize(this, "msg.sel_interval.invalid_from", "<From> field is invalid");

		if (errTxt == null && !tfTo.isValueValid())
			errTxt = Localizer.localize(this, "msg.sel_interval.invalid_to", "<To> field is invalid");

		if (errTxt == null) { // check the <From>-<To> is OK
			// Times are compared in whole seconds. An unlimited From counts as 0 and an unlimited
			// To as the current time, e.g. 86_400_000 ms becomes 86_400 s.
			int start = (tfFrom.isSelected() ? 0 : (int) (tfFrom.getDate().getTime() / 1000));
			int end = (int) ((tfTo.isSelected() ? System.currentTimeMillis() : tfTo.getDate().getTime()) / 1000);
			if (start > end)
				errTxt = Localizer.localize(this, "msg.sel_interval.from_gt_end", "<From> greater than To");
		}
		// ----------------------------------------------------------------------------------------------------- OPTIONS
		SpcSelectionInterval.RestrictionOption ro = getRestrictionOption();
		// A switch on a null option throws NullPointerException, so one radio button must be
		// selected before validating. An error found here replaces any From/To message found
		// above.
		switch (ro) {
		case AT_MOST_DAYS:
			if (!iifAtMostDays.isValueValid()) {
				IntegerRangeValidator validator = iifAtMostDays.getValidator();
				errTxt = Localizer.localize(this, "msg.sel_interval.invalid_days_1", "<days> must be between {0} and {1}.", validator.getMin(), validator.getMax());
			}
			break;
		case AT_MOST_SAMPLES:
			if (!iifAtMostSamples.isValueValid()) {
				IntegerRangeValidator validator = iifAtMostSamples.getValidator();
				errTxt = Localizer.localize(this, "msg.sel_interval.invalid_samples", "<samples> count must be between {0} and {1}.", validator.getMin(), validator.getMax());
			}
			break;
		case AT_LEAST_SAMPLES:
			if (!iifAtLeastSamples.isValueValid()) {
				IntegerRangeValidator validator = iifAtLeastSamples.getValidator();
				errTxt = Localizer.localize(this, "msg.sel_interval.invalid_samples", "<samples> count must be between {0} and {1}.", validator.getMin(), validator.getMax());
			}
			// When both fields of this option are invalid, the days message is reported because it
			// is checked last.
			if (!iifAtMostDays2.isValueValid()) {
				IntegerRangeValidator validator = iifAtMostDays2.getValidator();
				errTxt = Localizer.localize(this, "msg.sel_interval.invalid_days_1", "<days> must be between {0} and {1}.", validator.getMin(), validator.getMax());
			}
			break;
		default:
			break;
		}

		return errTxt;
	}

	/** Sets the selection interval as initial values for initial GUI. */

	private void setSelectionInterval() {
		// An option not listed here leaves no radio button selected, and getRestrictionOption then
		// returns null.
		switch (si.getRestrictionOption()) {
		case AT_MOST_DAYS:
			rbAtMostDays.setSelected(true);
			break;
		case AT_MOST_SAMPLES:
			rbAtMostSamples.setSelected(true);
			break;
		case AT_LEAST_SAMPLES:
			rbAtLeastSamples.setSelected(true);
			break;
		case NO_RESTRICTION:
			rbNoRestriction.setSelected(true);
			break;
		default:
			break;
		}
		// ------------------------------------------------------------------------------------------------------ <FROM>
		setFromEditable(true);
		// Start is stored in seconds. Multiplying by 1000L keeps the product in long, because e.g.
		// 2_000_000_000 * 1000 would overflow int.
		tfFrom.setDate(new Date(si.getStart() * 1000L));
		tfFrom.setChecked(si.isUnlimited());
		// -------------------------------------------------------------------------------------------------------- <TO>
		tfTo.setDate(si.getProcessedEndAsDate());
		// An end of 0 means To is unlimited.
		tfTo.setChecked(si.getEnd() == 0);
		// ------------------------------------------------------------------------------------------- OPTIONS TEXT FIELDS
		iifAtMostDays.setValue(Integer.valueOf(si.getAtMostDays()));
		iifAtMostSamples.setValue(Integer.valueOf(si.getAtMostSamples()));
		iifAtLeastSamples.setValue(Integer.valueOf(si.getAtLeastSamples()));
		iifAtMostDays2.setValue(Integer.valueOf(si.getAtMostDays2()));
		// --------------------------------------------------------------------------------------------- CHECK BOX FLAGGED
		if (cbFlaggedChangeable)
			cbFlagged.setSelected(si.isFlaggedSamplesNotCount());
		// ---------------------------------------------------------------------------------------- CHECK BOX APPLY TO ALL
		cbApplyToAll.setSelected(si.isApplyToAllCharts());
		// --------------------------------------------------------------------------------------------------- OPTIONS
		updateFrom(si.getRestrictionOption());
	}

	/**
	 * Returns the SpcSelectionInterval with the selected values. <b>Make sure to call this method only after a <i>successful</i> validation.</b>
	 * 
	 * @return SpcSelectionInterval with calculated values.
	 */

	public SpcSelectionInterval getSelectionInterval() {
		// This returns null unless the last button press passed validation and was not Apply. A
		// clone is returned so the caller cannot change the panel's copy.
		return (!siValid ? null : si.clone());
	}

	/** Let the SpcSelectionInterval get the new values from the GUI. */

	private void updateSelectionInterval() {
		if ((tfFrom.isValueValid())) { // set the <FROM>-<TO>
			// Stored in seconds, with 0 meaning unlimited, the same encoding setSelectionInterval
			// reads back.
			si.setStart(tfFrom.isSelected() ? 0 : (int) (tfFrom.getDate().getTime() / 1000)); // 0 if <unlimited> is
			// checked
		}

		if (tfTo.isValueValid())
			si.setEnd(tfTo.isSelected() ? 0 : (int) (tfTo.getDate().getTime() / 1000)); // 0 if <unlimited> is checked
		// --------------------------------------------------------------------------------------------------- OPTIONS
		int atMostDays = si.getAtMostDays();
		if (iifAtMostDays.isValueValid())
			atMostDays = iifAtMostDays.getValue().intValue();

		int atMostSamples = si.getAtMostSamples();
		if (iifAtMostSamples.isValueValid())
			atMostSamples = iifAtMostSamples.getValue().intValue();

		int atLeastSamples = si.getAtLeastSamples();
		if (iifAtLeastSamples.isValueValid())
			atLeastSamples = iifAtLeastSamples.getValue().intValue();

		int atMostDays2 = si.getAtMostDays2();
		if (iifAtMostDays2.isValueValid())
			atMostDays2 = iifAtMostDays2.getValue().intValue();

		RestrictionOption ro = getRestrictionOption();
		si.setAllOptions(ro, atMostDays, atMostSamples, atLeastSamples, atMostDays2, cbFlagged.isSelected());

		si.setApplyToAllCharts(cbApplyToAll.isSelected());
	}

	// ===============================================================================================================
	// ================================================= LISTENER
	// ===============================================================================================================

	/**
	 * Standard method you have to call to connect TO an ActionListener. The source of such a notified ActionEvent can be the source of this panel. In any case the source is a JButton or allocated
	 * one as the panel is in a Dialog.
	 */

	public void addActionListener(ActionListener aListener) {
		// Only one listener is kept, and a new call replaces the previous one.
		listener = aListener;
	}

	private void buttonPressed(ActionEvent e) {
		// The flag is reset first, so Cancel or a failed validation leaves getSelectionInterval
		// returning null.
		siValid = false;
		boolean doDispose = false;
		try {
			if (e.getSource() == btCancel) { // Cancel button has been pressed
				if (dialog != null)
					doDispose = true;
				return;
			}

			// Validate and then update SI. If validation fails we never receive updated SI, so it is less complicated
			// to
			// manage the SI valid state
			String errTxt = getValidateErrTxt();
			if (errTxt != null) {
				JOptionPane.showMessageDialog(this, errTxt, CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The flag is set and the interval updated before the listener is notified, so the
			// listener can already read the new interval.
			siValid = true;
			updateSelectionInterval();

			if (e.getSource() == btOk && dialog != null)
				doDispose = true;

			if (listener != null)
				listener.actionPerformed(e);

			// After Apply the flag is cleared again, so the result is only available while the
			// listener runs.
			if (e.getSource() == btApply)
				// If Apply-Button was pressed SI is not valid. Apply's method does only application for the current
				// BE
				siValid = false;

		} finally {
			// Because this runs in finally, the early return on Cancel still closes the dialog.
			// The dialog is hidden first, then this panel drops its listeners, then the dialog is
			// disposed.
			if (doDispose) {
				dialog.setVisible(false);
				dispose();
				dialog.dispose();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null event is ignored.
		if (e == null)
			return;

		// Buttons validate and update the SI; any other source only refreshes the option dependent controls
		if (e.getSource() == btOk || e.getSource() == btCancel || e.getSource() == btApply)
			buttonPressed(e);
		else {
			RestrictionOption ro = getRestrictionOption();

			if (cbFlaggedChangeable) {
				// The flagged option only matters for sample-count restrictions. With any other
				// option it is disabled and cleared.
				boolean b = (ro == RestrictionOption.AT_MOST_SAMPLES || ro == RestrictionOption.AT_LEAST_SAMPLES);
				cbFlagged.setEnabled(b);
				if (!b)
					cbFlagged.setSelected(false);
			}
			updateFrom(ro);
		}
	}

	// ===============================================================================================================
	// =============================================== BASIC STUFF
	// ===============================================================================================================

	/** Returns the SpcSelectionIntervalRestrictionOption currently selected or <code>null</code> if none is selected. */

	private RestrictionOption getRestrictionOption() {
		RestrictionOption ro = null;
		// This returns null when no radio button is selected.
		if (rbNoRestriction.isSelected())
			ro = RestrictionOption.NO_RESTRICTION;
		else if (rbAtMostDays.isSelected())
			ro = RestrictionOption.AT_MOST_DAYS;
		else if (rbAtMostSamples.isSelected())
			ro = RestrictionOption.AT_MOST_SAMPLES;
		else if (rbAtLeastSamples.isSelected())
			ro = RestrictionOption.AT_LEAST_SAMPLES;
		return ro;
	}

	/** Recalculates <From>-Date according to new <code>SpcSelectionIntervalRestrictionOption</code> option */

	private void updateFrom(RestrictionOption ro) {
		// In "at most days" mode From is not editable: it is computed as To minus the day count.
		// For example, 7 days moves From one week back, across month and year boundaries as
		// Calendar handles them. If the day count is invalid, From keeps its last date.
		boolean b = (ro == RestrictionOption.AT_MOST_DAYS);

		setFromEditable(!b);
		if (b && iifAtMostDays.isValueValid()) {
			Date d = tfTo.getDate();
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DAY_OF_YEAR, -iifAtMostDays.getValue().intValue());
			tfFrom.setDate(c.getTime());
			tfFrom.setSelected(false);
		}
	}

	private void setFromEditable(boolean editable) {
		// The guard skips redundant calls. tfFromEditable starts as true, which matches the state
		// of the field when it is created.
		if (editable == tfFromEditable)
			return;
		tfFromEditable = editable;
		tfFrom.setEditable(tfFromEditable);
	}

	/** Should be called when this SpcSelectionIntervalPanel is not used anymore. */

	public void dispose() {
		// A null button panel means dispose already ran, so a second call does nothing.
		// buttonPressed calls it before closing the dialog.
		if (jbp == null)
			return;
		jbp.removeActionListener(this);
		jbp.dispose();
		tfTo.getField().removeActionListener(this);
		rbNoRestriction.removeActionListener(this);
		rbAtMostDays.removeActionListener(this);
		rbAtMostSamples.removeActionListener(this);
		rbAtLeastSamples.removeActionListener(this);

		removeAll();
		listener = null;
		jbp = null;
	}

}
