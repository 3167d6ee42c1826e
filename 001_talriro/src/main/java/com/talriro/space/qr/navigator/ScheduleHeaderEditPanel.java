/*
 * Editing panel for a report schedule, laid out as three titled groups: generation, selection and
 * rolling. updateFromTarget copies a DataSchedule into the fields and loads the report
 * definition's cycles into reportCycles. itemStateChanged and updateTarget both index
 * reportCycles, so updateFromTarget must run before them. actionPerformed and itemStateChanged
 * keep field editability in step with the choices made, and the cycle handler derives the
 * select-from date for a non-free cycle. validateInput should pass before updateTarget writes the
 * fields back, because updateTarget unboxes field values that validateInput checks for null.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamDateInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.DateInputDialog;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.ComposedReportPriority;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataSchedule;
import com.talriro.space.qr.data.ReportGranularity;
import com.talriro.space.qr.data.ReportPriority;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ScheduleHeaderEditPanel extends JPanel implements ActionListener,
		ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Report cycles of the schedule's report definition, filled by updateFromTarget; combo entry 0
	 * is the free choice, and entry i (i >= 1) stands for reportCycles[i - 1].
	 */
	DataReportCycle[] reportCycles;

	private JPanel pnlGeneration;
	private JLabel lblReportCycle;
	private JComboBox cbReportCycle;

	private JLabel lblNrCycles;
	private CamIntInputField editNrCycles;

	private JLabel lblPrio;
	private JComboBox cbPrio;
	private JLabel lblStartAt;
	private CamDateInputField editStartAt;
	private JButton btnStartAt;

	private JPanel pnlSelection;
	private JLabel lblSelectFrom;
	private CamDateInputField editSelectFrom;
	private JButton btnSelectFrom;
	private JLabel lblSelectTo;
	private CamDateInputField editSelectTo;
	private JButton btnSelectTo;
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
	private JComboBox cbRolling;

	public ScheduleHeaderEditPanel() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// BuildGeneration panel
		pnlGeneration = new JPanel();

		lblReportCycle = new JLabel(Localizer.localize(this,
				"label.report_cycle", "Report cycle"));
		cbReportCycle = new JComboBox();

		lblNrCycles = new JLabel(Localizer.localize(this,
				"label.number_of_cycles", "Number of cycles"));
		editNrCycles = new CamIntInputField(0, 1000);

		lblPrio = new JLabel(Localizer.localize(this, "label.priority",
				"Priority"));
		cbPrio = new JComboBox(ReportPriority.values());

		lblStartAt = new JLabel(Localizer.localize(this, "label.start_at",
				"Start at"));
		editStartAt = new CamDateInputField();
		// The same helper is applied to every date field here, so all three date inputs accept one
		// format.
		CyclesEditPanel.accept24HourFormat(editStartAt);
		btnStartAt = new JButton("...");

		// BuildSelection panel
		pnlSelection = new JPanel();

		lblSelectFrom = new JLabel(Localizer.localize(this,
				"label.select_from", "Select from"));
		editSelectFrom = new CamDateInputField();
		CyclesEditPanel.accept24HourFormat(editSelectFrom);
		btnSelectFrom = new JButton("...");
		lblSelectTo = new JLabel(Localizer.localize(this, "label.select_to",
				"Select to"));
		editSelectTo = new CamDateInputField();
		CyclesEditPanel.accept24HourFormat(editSelectTo);
		btnSelectTo = new JButton("...");

		lblSampleCount = new JLabel(Localizer.localize(this,
				"label.sample_count", "Sample Count"));
		rbAnyNumber = (JRadioButton) Localizer
				.localizeButton(
						this,
						"rb.select_any_number_of_samples",
						new LocalizedMenuText("Any number of samples",
								(char) 0, "", "", 6));
		rbAnyNumber.setSelected(true);
		rbAtMost = (JRadioButton) Localizer.localizeButton(this,
				"rb.select_at_most", new LocalizedMenuText("At most", (char) 0,
						"", "", 6));
		rbAtLeast = (JRadioButton) Localizer.localizeButton(this,
				"rb.select_at_least", new LocalizedMenuText("At least",
						(char) 0, "", "", 6));
		editAtMost = new CamIntInputField(1, 10000);
		lblAtMostSamples = new JLabel(Localizer.localize(this, "label.samples",
				"samples"));
		editAtLeast = new CamIntInputField(1, 10000);
		lblAtLeastSamples = new JLabel(Localizer.localize(this,
				"label.samples_at_most", "samples, at most"));

		editExtendDays = new CamIntInputField(0, 2000); // 2000 days
		lblExtendDays = new JLabel(Localizer.localize(this, "label.days",
				"days"));

		// BuildRolling panel
		pnlRolling = new JPanel();

		chkRolling = (JCheckBox) Localizer.localizeButton(this,
				"cb.generate_rolling_results_over",
				new LocalizedMenuText("Generate rolling results over", (char) 0,
						"", "", 7));
		editRolling = new CamIntInputField(1, 1000);
		cbRolling = new JComboBox(ReportGranularity.values());

		// Row height is taken from a text field so that every sized component below matches its
		// height.
		int prefHeight = editNrCycles.getPreferredSize().height;
		{
			// Grouping makes the three sample-count choices mutually exclusive; any-number is the
			// initial choice.
			ButtonGroup group = new ButtonGroup();
			group.add(rbAnyNumber);
			group.add(rbAtLeast);
			group.add(rbAtMost);
			rbAnyNumber.setSelected(true);
		}

		CyclesEditPanel.setDimension(
				new Dimension(40, prefHeight),
				new JComponent[] { cbPrio, editAtMost, editAtLeast,
						editExtendDays, editRolling, btnStartAt, btnSelectFrom,
						btnSelectTo, editNrCycles });

		CyclesEditPanel.setDimension(
				new Dimension(130, prefHeight),
				new JComponent[] { cbReportCycle, editStartAt, editSelectFrom,
						editSelectTo });

		CyclesEditPanel.setDimension(new Dimension(70, prefHeight),
				new JComponent[] { cbRolling });

		{
			// The labels and the two radio buttons that open rows are widened to the widest
			// preferred size, so the fields after them line up as a column; this needs the
			// localized texts already set.
			JComponent[] align = new JComponent[] { lblReportCycle,
					lblNrCycles, lblPrio, lblStartAt, lblSelectFrom,
					lblSelectTo, rbAtLeast, rbAtMost };
			int maxWidth = 0;
			Dimension dimTmp = null;
			for (int i = 0; i < align.length; i++) {
				dimTmp = align[i].getPreferredSize();
				if (dimTmp.width > maxWidth) {
					maxWidth = dimTmp.width;
				}
			}
			CyclesEditPanel.setDimension(new Dimension(maxWidth, prefHeight),
					align);
		}

		String title = Localizer.localize(this, "label.generation", "Generation");
		// Each inner array becomes one row of the titled group, with its components in the given
		// order.
		CyclesEditPanel.addRows(pnlGeneration, title, new JComponent[][] {
				{ lblReportCycle, cbReportCycle }, { lblNrCycles, editNrCycles },
				{ lblPrio, cbPrio }, { lblStartAt, editStartAt, btnStartAt }, });
		this.add(pnlGeneration);

		title = Localizer.localize(this, "label.selection", "Selection");
		CyclesEditPanel.addRows(pnlSelection, title, new JComponent[][] {
				{ lblSelectFrom, editSelectFrom, btnSelectFrom },
				{ lblSelectTo, editSelectTo, btnSelectTo },
				{ lblSampleCount }, { rbAnyNumber },
				{ rbAtMost, editAtMost, lblAtMostSamples },
				{ rbAtLeast, editAtLeast, lblAtLeastSamples, editExtendDays,
						lblExtendDays }, });
		this.add(pnlSelection);

		title = Localizer.localize(this, "label.rolling", "Rolling");
		CyclesEditPanel.addRows(pnlRolling, title, new JComponent[][] { {
				chkRolling, editRolling, cbRolling }, });
		this.add(pnlRolling);

		// Only the cycle combo uses item events; radio buttons, checkbox and date buttons share
		// actionPerformed, which tells them apart by source.
		cbReportCycle.addItemListener(this);

		rbAnyNumber.addActionListener(this);
		rbAtLeast.addActionListener(this);
		rbAtMost.addActionListener(this);
		chkRolling.addActionListener(this);

		btnSelectFrom.addActionListener(this);
		btnSelectTo.addActionListener(this);
		btnStartAt.addActionListener(this);
	}

	/**
	 * Loads a schedule into the fields; the report definition is found as the parent of the
	 * schedule's parent, and its cycles replace reportCycles.
	 */
	void updateFromTarget(DataSchedule sched) {
		if (sched.getEndTime() != null) {
			editSelectTo.setValue(sched.getEndTime());
		}
		DataReportDefinition rd = (DataReportDefinition) ((DataObject) sched
				.getParent()).getParent();
		reportCycles = rd.getReportCycles();
		// One slot more than there are cycles, because index 0 holds the free entry.
		String[] cycles = new String[reportCycles.length + 1];
		cycles[0] = Localizer.localize(this, "label.free_f_", "Free (F)");
		String cycleInterval = sched.getInterval();
		// default free, if not found
		int idx = 0;
		for (int i = 0; i < reportCycles.length; i++) {
			// get the report cycle interval
			String s = reportCycles[i].getInterval();
			cycles[i + 1] = reportCycles[i].getCycleName() + " (" + s + ")";
			// Cycles are matched by interval string; if several share the schedule's interval, the
			// last one is selected.
			if (s.equals(cycleInterval))
				idx = i + 1;
		}
		cbReportCycle.setModel(new DefaultComboBoxModel(cycles));
		cbReportCycle.setSelectedIndex(idx);
		if (sched.getStartTime() != null) {
			editSelectFrom.setValue(sched.getStartTime());
		}
		if (sched.getExecTime() != null) {
			editStartAt.setValue(sched.getExecTime());
		}
		cbPrio.setSelectedItem(sched.getPrio().getUserGivenPriority());
		editNrCycles.setValue(sched.getExecCount());
		int samples = sched.getSelSamples();
		// Both count fields are cleared first, so the one not used by the stored encoding stays
		// empty.
		editAtMost.setText("");
		editAtLeast.setText("");
		// selSamples encodes the choice by sign: 0 is any number, a positive value is at most, and
		// a negative value is at least with its magnitude, so -50 shows At least 50.
		if (samples == 0) {
			rbAnyNumber.setSelected(true);
		} else if (samples >= 0) {
			rbAtMost.setSelected(true);
			editAtMost.setValue(samples);
		} else {
			rbAtLeast.setSelected(true);
			editAtLeast.setValue(-samples);
		}
		editExtendDays.setValue(sched.getSelExtendDays());
		chkRolling.setSelected(sched.isRolling());
		editRolling.setValue(sched.getRollingInterval());
		cbRolling.setSelectedItem(sched.getRollingGranularity());
		// Null events refresh editability without opening a date dialog; for a non-free cycle,
		// itemStateChanged then overwrites the loaded select-from with the value derived from
		// select-to.
		actionPerformed(null);
		itemStateChanged(null);
	}

	/**
	 * Writes the fields back into the schedule; counts are unboxed without null checks, so
	 * validateInput should pass first.
	 */
	void updateTarget(DataSchedule sched) {
		sched.setEndTime(editSelectTo.getValue());
		int idx = cbReportCycle.getSelectedIndex();
		// Index 0 is stored as the free interval "F"; any other index takes the interval of
		// reportCycles[idx - 1].
		if (idx == 0) {
			// free
			sched.setInterval("F");
		} else {
			sched.setInterval(reportCycles[idx - 1].getInterval());
		}
		sched.setStartTime(editSelectFrom.getValue());
		sched.setExecTime(editStartAt.getValue());
		ReportPriority selectedRepPriority = (ReportPriority) cbPrio.getSelectedItem();
		sched.setPrio(new ComposedReportPriority(selectedRepPriority));
		Integer execCount = editNrCycles.getValue();
		// An empty cycle count is stored as 0 and also shown as 0 in the field.
		if (execCount == null) {
			editNrCycles.setValue(0);
			execCount = 0;
		}
		sched.setExecCount(execCount);
		// Extend days are kept only with the at-least choice; with the other two choices 0 is
		// stored.
		int extendDays = 0;
		if (rbAnyNumber.isSelected()) {
			sched.setSelSamples(0);
		} else if (rbAtMost.isSelected()) {
			sched.setSelSamples(editAtMost.getValue());
		} else {
			// At least is stored negated, so 20 becomes -20, matching the decoding in
			// updateFromTarget.
			sched.setSelSamples(-editAtLeast.getValue().intValue());
			extendDays = editExtendDays.getValue();
		}
		sched.setSelExtendDays(extendDays );
		sched.setRolling(chkRolling.isSelected());
		// When rolling is off, only the flag is written; the interval and granularity keep their
		// earlier values.
		if (chkRolling.isSelected()) {
			sched.setRollingInterval(editRolling.getValue());
			sched.setRollingGranularity((ReportGranularity) cbRolling
					.getSelectedItem());
		}
	}

	/**
	 * Returns null when the input is acceptable; otherwise it returns the localized message of the
	 * first failed check.
	 */
	public String validateInput() {
		// Recomputes select-from for a chosen cycle before the dates are checked.
		this.itemStateChanged(null);
		// An empty start-at field is filled with the current time instead of being reported.
		if (editStartAt.getValue() == null) {
			editStartAt.setValue(new Date());
		}
		Date to = editSelectTo.getValue();
		if (to == null) {
			return Localizer.localize(this,
					"msg.input_required_in_input_field_sel_to",
					"input required in input field <Select to>");
		}
		Date from = editSelectFrom.getValue();
		if (from == null) {
			return Localizer.localize(this,
					"msg.input_required_in_input_field_sel_from",
					"input required in input field <Select from>");
		}
		if (editStartAt.getValue() == null) {
			return Localizer.localize(this,
					"msg.input_required_in_input_field_start_at",
					"input required in input field <Start at>");
		}
		// Equal from and to dates pass; only a from date later than the to date is rejected.
		if (from.after(to)) {
			return Localizer.localize(this, "msg.from_greater_than_to",
					"<Select from> is greater than <Select to> ");
		}
		// && binds tighter than ||, so each clause pairs a selected radio button with its own
		// count field.
		if (rbAtMost.isSelected() && editAtMost.getValue() == null
				|| rbAtLeast.isSelected() && editAtLeast.getValue() == null) {
			return Localizer.localize(this, "msg.samples_field_value_is_invalid",
					"The <samples> field value is invalid");
		}
		if (rbAtLeast.isSelected() && editExtendDays.getValue() == null) {
			return Localizer.localize(this, "msg.extend_days_field_value_is_invalid",
					"The <extend days> field value is invalid");
		}
		// The rolling interval is checked only when rolling is enabled, and it must be at least 1.
		if (chkRolling.isSelected()) {
			Integer rollInt = editRolling.getValue();
			if (rollInt == null
					|| rollInt.intValue() <= 0) {
				return Localizer.localize(this,
						"msg.rolling_interval_is_invalid",
						"The <rolling interval> field value is invalid");
			}
		}
		return null;
	}

	/**
	 * Called both by the components and directly with null; a null event skips the date dialog and
	 * only refreshes which fields can be edited.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		CamDateInputField dateField = null;
		if (e != null) {
			if (e.getSource() == btnStartAt) {
				dateField = editStartAt;
			}
			if (e.getSource() == btnSelectFrom) {
				dateField = editSelectFrom;
			}
			if (e.getSource() == btnSelectTo) {
				dateField = editSelectTo;
			}
			if (dateField != null) {
				Date selectedDate = dateField.getValue();
				// An empty date field opens the dialog at the current time.
				if (selectedDate == null) {
					selectedDate = new Date();
				}
				selectedDate = DateInputDialog.getInputDialogValue(dateField,
						selectedDate);
				// A null result from the dialog leaves the field unchanged.
				if (selectedDate != null) {
					dateField.setValue(selectedDate);
				}
			}
		}

		// The count and extend-days fields can be edited only under their radio button, and the
		// rolling controls only while the checkbox is set.
		editAtMost.setEditable(rbAtMost.isSelected());
		editAtLeast.setEditable(rbAtLeast.isSelected());
		editExtendDays.setEditable(rbAtLeast.isSelected());
		editRolling.setEditable(chkRolling.isSelected());
		cbRolling.setEnabled(chkRolling.isSelected());
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo change sends a deselect and a select event; only the select event is handled,
		// and a null event is treated as a select.
		if (e != null) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
		}
		int idx = cbReportCycle.getSelectedIndex();
		// With the free entry, select-from is entered by hand and the cycle count cannot be
		// edited; with a cycle, select-from is computed.
		boolean freeSelected = idx == 0;
		editSelectFrom.setEditable(freeSelected);
		btnSelectFrom.setEnabled(freeSelected);
		editNrCycles.setEditable(!freeSelected);
		if (freeSelected) {
			return;
		}
		// An empty select-to stays empty when called with null, but a user's cycle choice fills it
		// with the current time.
		if (editSelectTo.getValue() == null) {
			if (e == null) {
				return;
			}
			editSelectTo.setValue(new Date());
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(editSelectTo.getValue());
		// Hourly granularity steps in hours and monthly in months; every other granularity steps
		// in days.
		int granularity = Calendar.DAY_OF_YEAR;
		switch (reportCycles[idx - 1].getSelGranularity()) {
		case HOURLY:
			granularity = Calendar.HOUR_OF_DAY;
			break;
		case MONTHLY:
			granularity = Calendar.MONTH;
			break;
		default:
			granularity = Calendar.DAY_OF_YEAR;
		}
		// Select-from is set to select-to minus the cycle's selection interval; for an hourly
		// cycle with interval 24, it lands 24 hours before select-to.
		calendar.add(granularity, -reportCycles[idx - 1].getSelInterval());
		editSelectFrom.setValue(calendar.getTime());
	}
}
