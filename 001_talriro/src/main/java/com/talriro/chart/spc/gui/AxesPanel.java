/*
 * A Swing panel that edits the x-axis settings of an SPC chart setup: tick-label rotation, which
 * keys appear as tick labels, and, for the common axis, the label source and the calendar,
 * scrollbar and legend toggles. setSpcSetup reads these values for each given chart type, either
 * from the setup itself or from its MPC sub-setup depending on the constructor flag, and folds
 * them into one set of controls. When chart types disagree, "Keep" choices are preselected. apply
 * writes the controls back into the same setup object and returns it. Tick-label keys move between
 * a selected table and an available table, whose entries wrap a key and show its localized name.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.TicLabelRotation;
import com.talriro.chart.spc.TicLabelSource;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

final class AxesPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	/**
	 * Setup being edited; null until setSpcSetup is called, so apply must not run before that
	 * call.
	 */
	private SpcChartSetup setup;
	/**
	 * Chooses whether reads and writes go to the setup or to its MPC sub-setup.
	 */
	private boolean useMpc = false;
	private boolean readOnly;
	/**
	 * Chart types the panel edits together; every apply writes the same rotation, and possibly the
	 * same labels, to each of them.
	 */
	private ChartType[] chartTypes;
	/**
	 * Common-axis mode adds the show checkboxes and the label-source row, and hides the Keep
	 * rotation button and the chart-type list.
	 */
	private boolean commonAxis;

	private JPanel pnGeneral = new JPanel();
	private CamPanel cpTicLabels = new CamPanel(Localizer.localize(AxesPanel.class, "label.x_tic_labels",
                                                                       "X-Tic Labels"));
	private TableAddMovePanel<LabelsTableEntry> tampLabels;
	/**
	 * Keys not currently selected; setLabels rebuilds this list and it backs the right-hand table.
	 */
	private CamVector<LabelsTableEntry> availableTicLabels;

	// general axis properties
	private JRadioButton rb45 = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.45_degrees",
			new LocalizedMenuText("45 Degrees", '4', "", "", 6));;
	private JRadioButton rb90 = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.90_degrees",
			new LocalizedMenuText("90 Degrees", '9', "", "", 6));;
	private JRadioButton rbKeep = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.keep",
			new LocalizedMenuText("Keep", 'K', "", "", 6));;
	private JRadioButton rbRaw = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.raw_value",
			new LocalizedMenuText("Raw value", 'R', "", "", 6));
	private JRadioButton rbSample = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.sample",
			new LocalizedMenuText("Sample", 'a', "", "", 6));
	private JRadioButton rbMixed = (JRadioButton) Localizer.localizeButton(AxesPanel.class, "rb.mixed",
			new LocalizedMenuText("Mixed", 'M', "", "", 6));

	private JCheckBox chkKeep = (JCheckBox) Localizer.localizeButton(AxesPanel.class, "cb.keep",
			new LocalizedMenuText("Keep", 'e', "", "", 7));;
	private JCheckBox chkLegend = (JCheckBox) Localizer.localizeButton(AxesPanel.class, "cb.legend",
			new LocalizedMenuText("Legend", 'L', "", "", 7));;
	private JCheckBox chkScroll = (JCheckBox) Localizer.localizeButton(AxesPanel.class, "cb.scrollbar",
			new LocalizedMenuText("Scrollbar", 'S', "", "", 7));;
	private JCheckBox chkCalendar = (JCheckBox) Localizer.localizeButton(AxesPanel.class, "cb.calendar",
			new LocalizedMenuText("Calendar", 'C', "", "", 7));;

	private JLabel lbShow = new JLabel(Localizer.localize(this, "label.show", "Show"));
	private JLabel lbRotate = new JLabel(Localizer.localize(this, "label.rotate_label_by", "Rotate label by"));
	private JLabel lbUsetext = new JLabel(Localizer.localize(this, "label.labels_from", "Labels from"));
	// more charts
	private SelectedChartTypesPanel pnCharts = new SelectedChartTypesPanel();

	public AxesPanel(boolean comAxis, boolean mpc) {
		commonAxis = comAxis;
		useMpc = mpc;
		init();
	}

	/**
	 * The label table is editable only when the panel is writable and Keep is unchecked. setLabels
	 * also sets the table's enabled state, so the table stays read-only only if this runs after
	 * setSpcSetup.
	 */
	public void setReadOnly(boolean r) {
		readOnly = r;
		rb45.setEnabled(!readOnly);
		rb90.setEnabled(!readOnly);
		rbKeep.setEnabled(!readOnly);
		rbRaw.setEnabled(!readOnly);
		rbSample.setEnabled(!readOnly);
		rbMixed.setEnabled(!readOnly);

		chkKeep.setEnabled(!readOnly);
		chkLegend.setEnabled(!readOnly);
		chkScroll.setEnabled(!readOnly);
		chkCalendar.setEnabled(!readOnly);

		if (!readOnly)
			tampLabels.setEnabled(!chkKeep.isSelected());
		else
			tampLabels.setEnabled(false);
	}

	private void init() {
		if (commonAxis)
			setName("AxisPanel");
		else
			setName("CommonAxisPanel");
		
		// axis general panel
		pnGeneral.setLayout(new GridBagLayout());
		pnGeneral.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 0));

		// One constraints object is reused for every add, so each field that matters is reset
		// before each use. Common axis gives rows 0 to 2 (show, rotate, labels from); otherwise
		// the rotate row is row 0 and gains the Keep button.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 10);
		if (commonAxis) {
			pnGeneral.add(lbShow, gbc);

			gbc.gridx = 1;
			pnGeneral.add(chkCalendar, gbc);
			gbc.gridx = 2;
			pnGeneral.add(chkScroll, gbc);
			gbc.gridx = 3;
			pnGeneral.add(chkLegend, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 0, 0, 10);
		}
		pnGeneral.add(lbRotate, gbc);
		gbc.gridx = 1;
		pnGeneral.add(rb90, gbc);
		gbc.gridx = 2;
		pnGeneral.add(rb45, gbc);
		gbc.gridx = 3;
		if (!commonAxis)
			pnGeneral.add(rbKeep, gbc);

		gbc.gridx = 0;
		gbc.insets = new Insets(5, 0, 0, 10);
		if (commonAxis) {
			gbc.gridy = 2;
			pnGeneral.add(lbUsetext, gbc);
			gbc.gridx = 1;
			pnGeneral.add(rbRaw, gbc);
			gbc.gridx = 2;
			pnGeneral.add(rbSample, gbc);
			gbc.gridx = 3;
			pnGeneral.add(rbMixed, gbc);
		}

		// labels; combined feature flags of the add/move panel
		int flags = 1133;

		LabelsTableEntry prot = new LabelsTableEntry();
		tampLabels = new TableAddMovePanel<>(flags, prot, prot);
		tampLabels.setLeftTitle(Localizer.localize(this, "label.sel_labels", "Selected Labels"));
		tampLabels.setRightTitle(Localizer.localize(this, "label.avail_labels", "Available Labels"));
		tampLabels.setLeftGlobalEditingEnable(false);
		tampLabels.setRightGlobalEditingEnable(false);
		tampLabels.setLeftTablePreferredSize(new Dimension(151, 160));
		tampLabels.setRightTablePreferredSize(new Dimension(151, 160));
		tampLabels.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tampLabels.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// add checkbox
		tampLabels.setCustomComponent(Localizer.localizeButton(AxesPanel.class, "cb.keep",
                                                                       new LocalizedMenuText("Keep", 'e', "", "",
                                                                                             7)));
		// Ticking Keep locks the table, because apply then skips writing labels.
		ActionListener al_forTampLabels = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				tampLabels.setEnabled(!chkKeep.isSelected());
			}
		};
		chkKeep.addActionListener(al_forTampLabels);

		// cpTicLabels
		cpTicLabels.setLayout(new GridBagLayout());
		// The label table sits above the Keep checkbox inside the titled panel.
		cpTicLabels.setInsets(new Insets(20, 10, 20, 10));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 10, 0, 10);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		cpTicLabels.add(tampLabels, gbc);
		gbc.gridy = 1;
		cpTicLabels.add(chkKeep, gbc);

		JPanel panelG = new JPanel();
		panelG.setLayout(new BorderLayout());
		panelG.add(pnGeneral, BorderLayout.WEST);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(panelG, gbc);
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 10, 10, 10);
		panel.add(cpTicLabels, gbc);

		JPanel interPanel = new JPanel();
		interPanel.setLayout(new BorderLayout());
		interPanel.add(panel, BorderLayout.NORTH);

		// Content is pinned west and north so it keeps its preferred size when the dialog grows.
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		add(interPanel, BorderLayout.WEST);

		// Only the per-axis variant shows the chart-type list on the east side.
		if (!commonAxis) {
			JPanel secPanel = new JPanel();
			secPanel.setLayout(new BorderLayout());
			secPanel.add(pnCharts, BorderLayout.NORTH);
			add(secPanel, BorderLayout.EAST);
		}

		// Groups make the radio buttons mutually exclusive; rbKeep is grouped even in common mode,
		// where it is never added to the layout.
		ButtonGroup grp = new ButtonGroup();
		grp.add(rb45);
		grp.add(rb90);
		grp.add(rbKeep);

		if (commonAxis) {
			ButtonGroup grpTics = new ButtonGroup();
			grpTics.add(rbRaw);
			grpTics.add(rbSample);
			grpTics.add(rbMixed);
		}
	}

	/**
	 * Expects at least one chart type, because setRotation reads rotations[0]. Rotations and label
	 * keys are collected per chart type before the controls are set, so disagreement between
	 * charts can be detected.
	 */
	public void setSpcSetup(SpcChartSetup newSetup, ChartType[] newChartTypes) {
		setup = newSetup;
		chartTypes = newChartTypes;
		int len = chartTypes.length;
		TicLabelRotation[] rotations = new TicLabelRotation[len];
		ISpcK[][] selectedTicLabels = new ISpcK[len][];

		ChartType ct = null;
		for (int i = 0; i < len; i++) {
			ct = chartTypes[i];
			rotations[i] = !useMpc ? setup.getRotation(ct) : setup.getMpcChartSetup().getRotation(ct);
			selectedTicLabels[i] = !useMpc ? setup.getTicLabelKeys(ct) : setup.getMpcChartSetup().getTicLabelKeys(ct);
		}

		setRotation(rotations);
		setLabels(selectedTicLabels);

		if (commonAxis) {
			TicLabelSource ticLabelSource = !useMpc ? setup.getTicLabelSource()
					: setup.getMpcChartSetup().getTicLabelSource();
			// A source with no matching case leaves the radio group unchanged.
			switch (ticLabelSource) {
			case RAW_ROW:
				rbRaw.setSelected(true);
				break;
			case STATISTIC_ROW:
				rbSample.setSelected(true);
				break;
			case MIXED:
				rbMixed.setSelected(true);
				break;
			default:
				break;
			}
			chkCalendar.setSelected(!useMpc ? setup.hasTimeRuler() : setup.getMpcChartSetup().hasTimeRuler());
			chkScroll.setSelected(!useMpc ? setup.hasScrollBar() : setup.getMpcChartSetup().hasScrollBar());
			chkLegend.setSelected(!useMpc ? setup.hasLegend() : setup.getMpcChartSetup().hasLegend());
		}

		// The chart-type list gets the same setup and types.
		pnCharts.setSpcSetup(setup, chartTypes);
	}

	public SpcChartSetup apply() {
		return (!useMpc ? applySpcChartSetup() : applyMpcChartSetup());
	}

	/**
	 * Reads the selected (left) table in its displayed order, so the order the user arranged is
	 * the order stored.
	 */
	private List<ISpcK> getTicLabelKeys() {
		List<LabelsTableEntry> cvAvailableTicLabels = tampLabels.getLeftDataVector();
		int size = cvAvailableTicLabels.size();
		List<ISpcK> ticLabelKeys = new ArrayList<>(size);
		for (int j = 0; j < size; j++)
			ticLabelKeys.add(cvAvailableTicLabels.get(j).getKeyProp());
		return ticLabelKeys;
	}

	/**
	 * Falls through to MIXED when neither Sample nor Raw is selected, including when none of the
	 * three is selected.
	 */
	private TicLabelSource applyUseStatRawOrMixed() {
		if (rbSample.isSelected())
			return TicLabelSource.STATISTIC_ROW;
		else if (rbRaw.isSelected())
			return TicLabelSource.RAW_ROW;
		return TicLabelSource.MIXED;
	}

	/**
	 * getRotation returns UNDECIDED when Keep is chosen, and that value is written to every chart
	 * type. Labels are written only when the Keep checkbox is both visible and ticked off.
	 */
	private SpcChartSetup applySpcChartSetup() {
		ChartType ct = null;
		for (int i = 0; i < chartTypes.length; i++) {
			ct = chartTypes[i];
			// rotation
			TicLabelRotation rotation = getRotation();
			setup.setRotation(ct, rotation);

			// labels
			if (!isChkKeepSelected()) {
				List<ISpcK> newTicLabelKeys = getTicLabelKeys();
				setup.setTicLabelKeys(ct, newTicLabelKeys);
			}
		}
		if (commonAxis) {
			// axis props
			setup.setTicLabelSource(applyUseStatRawOrMixed());
			setup.setTimeRuler(chkCalendar.isSelected());
			setup.setLegend(chkLegend.isSelected());
			setup.setScrollBar(chkScroll.isSelected());
		}
		return setup;
	}

	/**
	 * Same steps as applySpcChartSetup but against the MPC sub-setup; it then calls
	 * fireStateChanged on the outer setup so listeners see the change.
	 */
	private SpcChartSetup applyMpcChartSetup() {
		ChartType ct = null;
		for (int i = 0; i < chartTypes.length; i++) {
			ct = chartTypes[i];
			setup.getMpcChartSetup().setRotation(ct, getRotation());
			if (!isChkKeepSelected()) {
				List<ISpcK> newTicLabels = getTicLabelKeys();
				setup.getMpcChartSetup().setTicLabelKeys(ct, newTicLabels);
			}
		}

		if (commonAxis) {
			// axis props
			setup.getMpcChartSetup().setTicLabelSource(applyUseStatRawOrMixed());
			setup.getMpcChartSetup().setTimeRuler(chkCalendar.isSelected());
			setup.getMpcChartSetup().setLegend(chkLegend.isSelected());
			setup.getMpcChartSetup().setScrollBar(chkScroll.isSelected());
		}
		setup.fireStateChanged();
		return setup;
	}

	/**
	 * If there is one list, or all lists hold the same keys, Keep is hidden and the table is
	 * editable. Otherwise Keep is shown and ticked and the table is locked. Matched entries are
	 * removed from the available list as they move left, so a key selected in several charts
	 * appears once. Example: lists [A,B] and [B,C] give a left side of A,B,C, and every other key
	 * stays on the right.
	 */
	private void setLabels(Object[][] allSelections) {
		// Test if there is only one list or all lists are equal
		int length = 0;
		if (allSelections.length == 1 || isAllListEquals(allSelections)) {
			chkKeep.setVisible(false);
			tampLabels.setEnabled(true);
		} else {
			chkKeep.setVisible(true);
			chkKeep.setSelected(true);
			tampLabels.setEnabled(false);
		}

		// The total of all list lengths is only a capacity hint for leftLabels.
		for (int i = 0; i < allSelections.length; i++)
			length += allSelections[i].length;

		CamVector<LabelsTableEntry> leftLabels = new CamVector<>(length);
		availableTicLabels = getAvailableTicLabels();// list with possible keys;

		for (int i = 0; i < allSelections.length; i++) {
			for (int j = 0; j < allSelections[i].length; j++) {
				// Keys are matched by comparing the selection's toString with the entry key's
				// toString, not the displayed name; a selected key that is not among the available
				// keys is dropped.
				LabelsTableEntry foundEntry = isThisEntryInRight(allSelections[i][j].toString(), availableTicLabels);
				if (foundEntry != null) {
					availableTicLabels.remove(foundEntry);
					leftLabels.add(foundEntry);
				}
			}
		}

		tampLabels.setLeftDataVector(leftLabels);
		tampLabels.setRightDataVector(availableTicLabels);
	}

	/**
	 * A hidden Keep checkbox means every chart shared the same labels, so the labels are then
	 * always written.
	 */
	private boolean isChkKeepSelected() {
		if (chkKeep.isVisible())
			return chkKeep.isSelected();
		return false;
	}

	/**
	 * With matching rotations, ROT45 selects 45 and any other value, UNDECIDED included, selects
	 * 90, and Keep is disabled. Mixed rotations enable and select Keep.
	 */
	private void setRotation(TicLabelRotation[] rotations) {
		if (rotations.length == 1 || isTheSameValue(rotations)) {
			if (rotations[0] == TicLabelRotation.ROT45)
				rb45.setSelected(true);
			else
				rb90.setSelected(true);
			rbKeep.setEnabled(false);
		} else {
			rbKeep.setEnabled(true);
			rbKeep.setSelected(true);
		}
	}

	/**
	 * Keep or no selection yields UNDECIDED.
	 */
	private TicLabelRotation getRotation() {
		if (rb90.isSelected())
			return TicLabelRotation.ROT90;
		else if (rb45.isSelected())
			return TicLabelRotation.ROT45;
		return TicLabelRotation.UNDECIDED;
	}

	// check if all of values are the same
	private static boolean isTheSameValue(TicLabelRotation[] rotations) {
		TicLabelRotation firstRot = rotations[0];
		for (int i = 1; i < rotations.length; i++) {
			if (firstRot != rotations[i])
				return false;
		}
		return true;
	}

	// check if the label is within the list of available labels
	// the input "entry" is the String of the label;
	// available list is the list of the available labels

	private static LabelsTableEntry isThisEntryInRight(String entry, List<LabelsTableEntry> available) {
		for (int i = 0; i < available.size(); i++) {
			if (entry.compareTo(available.get(i).getKeyProp().toString()) == 0)
				return available.get(i);
		}
		return null;
	}

	// check if both lists have the same length and every entry of list1 occurs in list2
	private static boolean isTheList1EqualList2(Object[] list1, Object[] list2) {
		if (list1.length != list2.length)
			return false;
		else {// lists have the same length
			int size = list1.length;
			a1: // check list1 within list2;
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					if (list1[i].equals(list2[j]))
						continue a1;
				}
				return false;
			}
		}
		return true;
	}

	// return false, if at least one pair of the lists does not match
	private static boolean isAllListEquals(Object[][] allSelections) {
		for (int i = 1; i < allSelections.length; i++) {
			if (!isTheList1EqualList2(allSelections[i - 1], allSelections[i]))
				return false;
		}
		return true;
	}

	/**
	 * Builds a new list on each call: one entry per exkey name, then one per dakey name, then the
	 * sample id and the two sample-date keys. Index i of each name array selects the key at the
	 * same index in KeyKey's value array, so that array must be at least as long.
	 */
	private CamVector<LabelsTableEntry> getAvailableTicLabels() {
		CamVector<LabelsTableEntry> cvAvailableTicLabels = new CamVector<>();
		String[] exkeyNames = setup.getExkeyNames();
		for (int i = 0; i < exkeyNames.length; i++)
			cvAvailableTicLabels.add(new LabelsTableEntry(setup, KeyKey.getExkeyVals()[i]));
		String[] dakeyNames = setup.getDakeyNames();
		for (int i = 0; i < dakeyNames.length; i++)
			cvAvailableTicLabels.add(new LabelsTableEntry(setup, KeyKey.getDakeyVals()[i]));
		cvAvailableTicLabels.add(new LabelsTableEntry(setup, DpKey.SAMPLE_ID));
		cvAvailableTicLabels.add(new LabelsTableEntry(setup, DpKey.SSAMPLE_DATE));
		cvAvailableTicLabels.add(new LabelsTableEntry(setup, DpKey.SSAMPLE_DATE_SHORT));
		return cvAvailableTicLabels;
	}

	/**
	 * Drops references and listeners; the panel cannot be used afterwards, because later calls
	 * would hit the nulled fields.
	 */
	void dispose() {
		setup = null;
		pnGeneral.removeAll();
		pnGeneral = null;
		pnCharts.dispose();
		pnCharts = null;
		tampLabels.dispose();
		tampLabels = null;

		SomeUtilities.removeListeners(chkKeep);
		SomeUtilities.removeCompListeners(this);
		removeAll();
	}

	/**
	 * A one-column table row that shows a key's name as resolved against the setup.
	 */
	private static class LabelsTableEntry extends DefaultCamTableEntry {
		private ISpcK keyProp;
		private SpcChartSetup setup;

		/**
		 * The no-argument form serves as the table prototype; it has no key, so it displays an
		 * empty string.
		 */
		LabelsTableEntry() {
			super();
		}

		LabelsTableEntry(SpcChartSetup aSetup, ISpcK aKeyProp) {
			keyProp = aKeyProp;
			setup = aSetup;
		}

		/**
		 * Returns the displayed, localized name, which is not the key's own toString used for
		 * matching in isThisEntryInRight.
		 */
		@Override
		public String toString() {
			return this.getColumnValue(0).toString();
		}

		public ISpcK getKeyProp() {
			return keyProp;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(final int c) {
			return Localizer.localize(this, "label.name", "Name");
		}

		@Override
		public Object getColumnValue(int c) {
			return keyProp != null ? keyProp.getName(setup) : "";
		}

		public int getDefaultColumnWidth(int c) {
			return 150;
		}
	}

}
