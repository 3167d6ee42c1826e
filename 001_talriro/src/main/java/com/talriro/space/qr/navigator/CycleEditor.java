/*
 * Modal Swing editor that copies one DataReportCycle into a form, lets the user change it and
 * writes it back only when OK passes validation. The constructor builds every widget once and lays
 * them out in four titled groups inside a modal dialog owned by the window of the CyclesEditPanel.
 * showEditor loads the target, blocks on the dialog and copies the values back; it may be called
 * many times on the same instance. actionPerformed handles the buttons and also refreshes which
 * fields can be edited, and it is called with null for the refresh alone. dispose must come last,
 * because it nulls the widgets every other method uses.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamDateInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.input.DateInputDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.ComposedReportPriority;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.space.qr.data.ReportGranularity;
import com.talriro.space.qr.data.ReportPriority;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * Registers itself as the single ActionListener for the OK, Cancel and start-date buttons and for
 * the radio buttons and check boxes, so every click goes through actionPerformed.
 */
final class CycleEditor extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 0L;
	/**
	 * Owning panel: it supplies the parent window for the dialog and the list of cycle letters
	 * still free. It is the only reference that dispose keeps.
	 */
	private final CyclesEditPanel cyclesEditPanel;
	private JDialog dialog;
	private JPanel pnlCycle;
	private JLabel lblLetter;
	/**
	 * Holds the letters offered in spinLetter. Its selected value is written back as the cycle's
	 * interval string.
	 */
	private SpinnerListModel spinnerModel;
	private JSpinner spinLetter;
	private JLabel lblName;
	private CamStringInputField editName;
	private JPanel pnlGeneration;
	private JLabel lblPrio;
	@SuppressWarnings("rawtypes")
	private JComboBox cbPrio;
	private JLabel lblStartAt;
	private CamDateInputField editStartAt;
	private JButton btnStartAt;
	private JLabel lblDelay;
	private CamIntInputField editDelay;
	private JLabel lblDelayHours;
	private JLabel lblRunEvery;
	private CamIntInputField editRunEvery;
	@SuppressWarnings("rawtypes")
	private JComboBox cbRunEvery;
	private JCheckBox chkRegen;
	private CamIntInputField editRegen;
	private JLabel lblRegen;
	private JPanel pnlSelection;
	private JLabel lblSelPeriod;
	private CamIntInputField editSelPeriod;
	@SuppressWarnings("rawtypes")
	private JComboBox cbSelPeriod;
	private JLabel lblSampleCount;
	private JRadioButton rbAnyNumber;
	private JRadioButton rbAtMost;
	private CamIntInputField editAtMost;
	private JLabel lblAtMostSamples;
	private JRadioButton rbAtLeast;
	private CamIntInputField editAtLeast;
	private JLabel lblAtLeastSamples;
	private CamIntInputField editExtendDays;
	private JLabel lblExtendDays;
	private JPanel pnlRolling;
	private JCheckBox chkRolling;
	private CamIntInputField editRolling;
	@SuppressWarnings("rawtypes")
	private JComboBox cbRolling;
	private JButton btnOk;
	private JButton btnCancel;
	private JPanel pnlOkCancel;
	private JPanel mainPanel;
	/**
	 * Set only when OK passes validation. showEditor clears it before showing the dialog and reads
	 * it after the modal call returns to decide whether to write back.
	 */
	private boolean okPressed;
CycleEditor(CyclesEditPanel cyclesEditPanel_in)
{
	cyclesEditPanel = cyclesEditPanel_in;
	pnlCycle = new JPanel();
	lblLetter = new JLabel(Localizer.localize(this,"label.letter","Letter")); //$NON-NLS-1$ //$NON-NLS-2$
	spinnerModel = new SpinnerListModel();
	spinLetter = new JSpinner(spinnerModel);
	lblName = new JLabel(Localizer.localize(this,"label.name","Name")); //$NON-NLS-1$ //$NON-NLS-2$
	editName = new CamStringInputField(1,40);
	pnlGeneration = new JPanel();
	lblPrio = new JLabel(Localizer.localize(this,"label.priority","Priority")); //$NON-NLS-1$ //$NON-NLS-2$
	cbPrio = new JComboBox<ReportPriority>(ReportPriority.values());
	lblStartAt = new JLabel(Localizer.localize(this,"label.start_at","Start at")); //$NON-NLS-1$ //$NON-NLS-2$
	editStartAt = new CamDateInputField();
	CyclesEditPanel.accept24HourFormat(editStartAt);
	btnStartAt = new JButton("..."); //$NON-NLS-1$
	lblDelay = new JLabel(Localizer.localize(this,"label.with_a_delay_of","With a delay of")); //$NON-NLS-1$ //$NON-NLS-2$
	editDelay = new CamIntInputField(0,1000);
	lblDelayHours = new JLabel(Localizer.localize(this,"label._hours"," hours")); //$NON-NLS-1$ //$NON-NLS-2$
	lblRunEvery = new JLabel(Localizer.localize(this,"label.run_every","Run every")); //$NON-NLS-1$ //$NON-NLS-2$
	editRunEvery = new CamIntInputField(1,1000);
	cbRunEvery = new JComboBox<ReportGranularity>(ReportGranularity.values());
	chkRegen = (JCheckBox)Localizer.localizeButton(this,"cb.re-generate_report_after",new LocalizedMenuText("Re-generate report after",'\0',"","",7));
	editRegen = new CamIntInputField(1,1000);
	lblRegen = new JLabel(Localizer.localize(this,"label.hours","hours")); //$NON-NLS-1$ //$NON-NLS-2$
	pnlSelection = new JPanel();
	lblSelPeriod = new JLabel(Localizer.localize(this,"label.selection_period","Selection period")); //$NON-NLS-1$ //$NON-NLS-2$
	editSelPeriod = new CamIntInputField(1,1000);
	cbSelPeriod = new JComboBox<ReportGranularity>(ReportGranularity.values());
	lblSampleCount = new JLabel(Localizer.localize(this,"label.sample_count","Sample Count")); //$NON-NLS-1$ //$NON-NLS-2$
	rbAnyNumber = (JRadioButton)Localizer.localizeButton(this,"rb.select_any_number_of_samples",new LocalizedMenuText("Any number of samples",'\0',"","",6));
	rbAnyNumber.setSelected(true);
	rbAtMost = (JRadioButton)Localizer.localizeButton(this,"rb.select_at_most",new LocalizedMenuText("At most",'\0',"","",6));
	rbAtLeast = (JRadioButton)Localizer.localizeButton(this,"rb.select_at_least",new LocalizedMenuText("At least",'\0',"","",6));
	editAtMost = new CamIntInputField(1,10000);
	lblAtMostSamples = new JLabel(Localizer.localize(this,"label.samples","samples")); //$NON-NLS-1$ //$NON-NLS-2$
	editAtLeast = new CamIntInputField(1,10000);
	lblAtLeastSamples = new JLabel(Localizer.localize(this,"label.samples_at_most","samples, at most")); //$NON-NLS-1$ //$NON-NLS-2$
	editExtendDays = new CamIntInputField(1,2000);
	lblExtendDays = new JLabel(Localizer.localize(this,"label.days","days")); //$NON-NLS-1$ //$NON-NLS-2$
	pnlRolling = new JPanel();
	chkRolling = (JCheckBox)Localizer.localizeButton(this,"cb.generate_rolling_results_over",new LocalizedMenuText("Generate rolling results over",'\0',"","",7));
	editRolling = new CamIntInputField(1,1000);
	cbRolling = new JComboBox<ReportGranularity>(ReportGranularity.values());
	btnOk = CommonLocalizedComponents.getOkBt();
	btnCancel = CommonLocalizedComponents.getCancelBt();
	pnlOkCancel = new JPanel();
	mainPanel = new JPanel();
	// The cast assumes the owning panel sits inside a JDialog, otherwise it throws
	// ClassCastException. The third constructor argument makes the new dialog modal, which is what
	// lets showEditor block until the user closes it.
	JDialog dlg = (JDialog)SomeUtilities.getParentWindow(cyclesEditPanel);
	dialog = new JDialog(dlg,Localizer.localize(this,"label.cycle_editor","Cycle Editor"),true); //$NON-NLS-1$ //$NON-NLS-2$
	SomeUtilities.setEscape(dialog,mainPanel);
	mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
	// Makes the three sample-count choices mutually exclusive, matching the three-way signed
	// encoding of getSelSamples used in showEditor.
	final ButtonGroup bg = new ButtonGroup();
	bg.add(rbAnyNumber);
	bg.add(rbAtLeast);
	bg.add(rbAtMost);
	rbAnyNumber.setSelected(true);
	// Every fixed-size component below gets the name field's preferred height, so all rows are the
	// same height.
	final int prefHeight = editName.getPreferredSize().height;
	CyclesEditPanel.setDimension(new Dimension(40,prefHeight),new JComponent[] {spinLetter,cbPrio,editDelay,editRunEvery,
		editRegen,editSelPeriod,editAtMost,editAtLeast,editExtendDays,editRolling,btnStartAt});
	CyclesEditPanel.setDimension(new Dimension(140,prefHeight),new JComponent[] {editName,editStartAt});
	CyclesEditPanel.setDimension(new Dimension(70,prefHeight),new JComponent[] {cbRunEvery,cbSelPeriod,cbRolling});
	// First-column labels and radio buttons are widened to the widest one so the second column
	// lines up. For example, preferred widths of 60, 95 and 80 all become 95. chkRegen and
	// chkRolling are not in this list and keep their own width.
	final JComponent[] align = {lblLetter,lblName,lblPrio,lblStartAt,lblDelay,lblRunEvery,lblSelPeriod,rbAtLeast,rbAtMost};
	int maxWidth = 0;
	Dimension dimTmp = null;
	for (int i=0; i<align.length; i++)
	{
		dimTmp = align[i].getPreferredSize();
		if (dimTmp.width > maxWidth)
			maxWidth = dimTmp.width;
	}
	CyclesEditPanel.setDimension(new Dimension(maxWidth,prefHeight),align);
	CyclesEditPanel.addRows(pnlCycle,Localizer.localize(this,"label.cycle","Cycle"),new JComponent[][] //$NON-NLS-1$ //$NON-NLS-2$
	{
		{lblLetter,spinLetter},
		{lblName,editName}
	});
	mainPanel.add(pnlCycle);
	CyclesEditPanel.addRows(pnlGeneration,Localizer.localize(this,"label.generation","Generation"),new JComponent[][] //$NON-NLS-1$ //$NON-NLS-2$
	{
		{lblPrio,cbPrio},
		{lblStartAt,editStartAt,btnStartAt},
		{lblDelay,editDelay,lblDelayHours},
		{lblRunEvery,editRunEvery,cbRunEvery},
		{chkRegen,editRegen,lblRegen}
	});
	mainPanel.add(pnlGeneration);
	CyclesEditPanel.addRows(pnlSelection,Localizer.localize(this,"label.selection","Selection"),new JComponent[][] //$NON-NLS-1$ //$NON-NLS-2$
	{
		{lblSelPeriod,editSelPeriod,cbSelPeriod},
		{lblSampleCount},
		{rbAnyNumber},
		{rbAtMost,editAtMost,lblAtMostSamples},
		{rbAtLeast,editAtLeast,lblAtLeastSamples,editExtendDays,lblExtendDays}
	});
	mainPanel.add(pnlSelection);
	CyclesEditPanel.addRows(pnlRolling,Localizer.localize(this,"label.rolling","Rolling"),new JComponent[][] //$NON-NLS-1$ //$NON-NLS-2$
	{
		{chkRolling,editRolling,cbRolling}
	});
	mainPanel.add(pnlRolling);
	pnlOkCancel.setLayout(new FlowLayout(FlowLayout.CENTER,15,10));
	pnlOkCancel.add(btnOk);
	pnlOkCancel.add(btnCancel);
	// The radio buttons and check boxes have no event branch of their own in actionPerformed.
	// Their clicks only reach the refresh step at the end of that method.
	btnOk.addActionListener(this);
	btnCancel.addActionListener(this);
	rbAnyNumber.addActionListener(this);
	rbAtLeast.addActionListener(this);
	rbAtMost.addActionListener(this);
	chkRegen.addActionListener(this);
	chkRolling.addActionListener(this);
	btnStartAt.addActionListener(this);
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.getContentPane().add(mainPanel,BorderLayout.CENTER);
	dialog.getContentPane().add(pnlOkCancel,BorderLayout.SOUTH);
}
/**
 * Returns true and overwrites the fields of target only when OK was accepted. On Cancel or Escape
 * it returns false and leaves target untouched.
 */
boolean showEditor(DataReportCycle target)
{
	String interval = target.getInterval();
	ArrayList<String> letterList = cyclesEditPanel.getNonAssignedCycles(interval);
	// SpinnerListModel.setValue throws IllegalArgumentException for a value not in its list, so
	// the list returned for this interval must contain the interval itself.
	spinnerModel.setList(letterList);
	spinnerModel.setValue(interval);
	// built-in cycles keep their letter and run interval
	final boolean builtInType = ("DMWQ".indexOf(interval) >= 0); //$NON-NLS-1$
	spinLetter.setEnabled(!builtInType);
	editRunEvery.setEnabled(!builtInType);
	cbRunEvery.setEnabled(!builtInType);
	editStartAt.setValue(target.getNextReportTime());
	editName.setText(target.getCycleName());
	editRunEvery.setValue(target.getRepInterval());
	cbRunEvery.setSelectedItem(target.getRepGranularity());
	editSelPeriod.setValue(target.getSelInterval());
	cbSelPeriod.setSelectedItem(target.getSelGranularity());
	cbPrio.setSelectedItem(target.getUserPrio().getUserGivenPriority());
	editDelay.setValue(target.getReportOffset());
	// Sample count is stored signed: 0 means any number, a positive n means at most n, and a
	// negative n means at least -n. For example, -5 selects "At least" with 5 in its field.
	// Because 0 is caught first, the second branch only sees positive values.
	int val = target.getSelSamples();
	// Both count fields are cleared first because the editor is reused, so the unused field would
	// otherwise still show a value from the previous target.
	editAtMost.setText(""); //$NON-NLS-1$
	editAtLeast.setText(""); //$NON-NLS-1$
	if (val == 0)
		rbAnyNumber.setSelected(true);
	else if (val >= 0)
	{
		rbAtMost.setSelected(true);
		editAtMost.setValue(val);
	}
	else
	{
		rbAtLeast.setSelected(true);
		editAtLeast.setValue(-val);
	}
	val = target.getExtendDays();
	editExtendDays.setValue(val);
	chkRolling.setSelected(target.isRolling());
	editRolling.setValue(target.getRollingInterval());
	cbRolling.setSelectedItem(target.getRollingGranularity());
	val = target.getReportRegenOffset();
	// A regeneration offset of 0 means regeneration is off. The field still receives the value, so
	// it shows 0 while disabled.
	chkRegen.setSelected(val > 0);
	editRegen.setValue(val);
	// Passing null skips all event handling and only makes the editable and enabled state match
	// the selections just loaded.
	actionPerformed(null);
	dialog.pack();
	SomeUtilities.centerDialog(dialog);
	// Reset before showing so that an OK from an earlier call cannot count for this one.
	okPressed = false;
	// Blocks here until actionPerformed hides the dialog or the Escape handling closes it.
	dialog.setVisible(true);
	if (!okPressed)
		return false;
	target.setInterval((String)spinnerModel.getValue());
	target.setCycleName(editName.getText());
	target.setRepInterval(editRunEvery.getValue());
	target.setRepGranularity((ReportGranularity)cbRunEvery.getSelectedItem());
	target.setSelInterval(editSelPeriod.getValue());
	target.setSelGranularity((ReportGranularity)cbSelPeriod.getSelectedItem());
	final ReportPriority repPrio = (ReportPriority)cbPrio.getSelectedItem();
	// The priority is read back through getUserPrio().getUserGivenPriority() and stored by
	// wrapping the chosen value in a new ComposedReportPriority.
	target.setPrio(new ComposedReportPriority(repPrio));
	target.setReportOffset(editDelay.getValue());
	// Extend days only has meaning with "At least", so it is stored as 0 for the other two
	// choices.
	int extendDays = 0;
	if (rbAnyNumber.isSelected())
		target.setSelSamples(0);
	else if (rbAtMost.isSelected())
		target.setSelSamples(editAtMost.getValue());
	else
	{
		// Negated to keep the signed encoding: an entry of 12 is stored as -12.
		target.setSelSamples(-editAtLeast.getValue());
		extendDays = editExtendDays.getValue();
	}
	target.setExtendDays(extendDays);
	target.setRolling(chkRolling.isSelected());
	// When rolling is off, only the flag is written, and the target keeps its previous rolling
	// interval and granularity.
	if (chkRolling.isSelected())
	{
		target.setRollingInterval(editRolling.getValue());
		target.setRollingGranularity((ReportGranularity)cbRolling.getSelectedItem());
	}
	// Unchecked or empty regeneration is stored as 0. shortValue narrows the value, which is safe
	// because the field allows values from 1 to 1000, within short range.
	Integer ii = editRegen.getValue();
	if ((ii == null) || (!chkRegen.isSelected()))
		ii = new Integer(0);
	target.setReportRegenOffset(ii.shortValue());
	// An empty start field stores null and then asks the target to compute its next report time
	// itself.
	target.setNextReportTime(editStartAt.getValue());
	if (editStartAt.getValue() == null)
		target.calcNextReportTime(true);
	return true;
}
/**
 * Event sources other than OK and Cancel fall through to the state refresh at the end, including
 * the start-date button and all the toggles.
 */
@SuppressWarnings({"static-access","boxing"})
public void actionPerformed(ActionEvent e)
{
	if (e != null)
	{
		if (e.getSource() == btnStartAt)
		{
			Date selectedDate = editStartAt.getValue();
			// With no date entered, the picker opens at the current time.
			if (selectedDate == null)
				selectedDate = new Date();
			selectedDate = DateInputDialog.getInputDialogValue(editStartAt,selectedDate);
			// A null result from the date dialog leaves the field as it was.
			if (selectedDate != null)
				editStartAt.setValue(selectedDate);
		}
		if (e.getSource() == btnOk)
		{
			// Fields are checked in a fixed order and only the first failure is reported. Optional
			// fields are checked only when their option is selected.
			String error = null;
			if (!editRunEvery.isValueValid())
				error = Localizer.localize(this,"msg.input_required_in_input_field_run_every","input required in input field <Run every>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (!editSelPeriod.isValueValid())
				error = Localizer.localize(this,"msg.input_required_in_input_field_sel_period","input required in input field <Selection period>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (!editDelay.isValueValid())
				error = Localizer.localize(this,"msg.input_required_in_input_field_delay_of","input required in input field <With a delay of>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if ((rbAtMost.isSelected() && (!editAtMost.isValueValid()))
				|| (rbAtLeast.isSelected() && (!editAtLeast.isValueValid())))
				error = Localizer.localize(this,"msg.input_required_in_input_field_samples","input required in input field <samples>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (rbAtLeast.isSelected() && (!editExtendDays.isValueValid()))
				error = Localizer.localize(this,"msg.input_required_in_input_field_extend_days","input required in input field <extend days>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (chkRolling.isSelected() && (!editRolling.isValueValid()))
				error = Localizer.localize(this,"msg.input_required_in_input_field_rolling_interval","input required in input field <rolling interval>"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (chkRegen.isSelected() && (!editRegen.isValueValid()))
				error = Localizer.localize(this,"msg.input_required_in_input_field_regenerate_hours","input required in input field <regenerate hours>"); //$NON-NLS-1$ //$NON-NLS-2$
			if (error != null)
			{
				JOptionPane.showMessageDialog(this,error);
				// Returning here keeps the dialog open with okPressed still false, so the user can
				// correct the input.
				return;
			}
			okPressed = true;
		}
		// OK (after validation) and Cancel both hide the modal dialog, which lets the blocked
		// setVisible call in showEditor return.
		if ((e.getSource() == btnOk) || (e.getSource() == btnCancel))
		{
			dialog.setVisible(false);
			return;
		}
	}
	// Each count or interval field stays visible but can only be edited when its radio button or
	// check box is selected. editExtendDays and cbRolling are disabled instead of being made
	// read-only.
	editAtMost.setEditable(rbAtMost.isSelected());
	editAtLeast.setEditable(rbAtLeast.isSelected());
	editExtendDays.setEnabled(rbAtLeast.isSelected());
	editRolling.setEditable(chkRolling.isSelected());
	cbRolling.setEnabled(chkRolling.isSelected());
	editRegen.setEditable(chkRegen.isSelected());
}
@SuppressWarnings("static-access")
void dispose()
{
	dialog.dispose();
	btnOk.removeActionListener(this);
	btnCancel.removeActionListener(this);
	rbAnyNumber.removeActionListener(this);
	rbAtLeast.removeActionListener(this);
	rbAtMost.removeActionListener(this);
	chkRegen.removeActionListener(this);
	chkRolling.removeActionListener(this);
	btnStartAt.removeActionListener(this);
	dialog = null;
	pnlCycle = null;
	lblLetter = null;
	spinnerModel = null;
	spinLetter = null;
	lblName = null;
	editName = null;
	pnlGeneration = null;
	lblPrio = null;
	cbPrio = null;
	lblStartAt = null;
	editStartAt = null;
	btnStartAt = null;
	lblDelay = null;
	editDelay = null;
	lblDelayHours = null;
	lblRunEvery = null;
	editRunEvery = null;
	cbRunEvery = null;
	chkRegen = null;
	editRegen = null;
	lblRegen = null;
	pnlSelection = null;
	lblSelPeriod = null;
	editSelPeriod = null;
	cbSelPeriod = null;
	lblSampleCount = null;
	rbAnyNumber = null;
	rbAtMost = null;
	editAtMost = null;
	lblAtMostSamples = null;
	rbAtLeast = null;
	editAtLeast = null;
	lblAtLeastSamples = null;
	editExtendDays = null;
	lblExtendDays = null;
	pnlRolling = null;
	chkRolling = null;
	editRolling = null;
	cbRolling = null;
	btnOk = null;
	btnCancel = null;
	pnlOkCancel = null;
	mainPanel.removeAll();
	mainPanel = null;
}
}
