/*
 * Builds a Swing panel for editing one calculated parameter's key selection. A two-table mover
 * holds available keys on the right and chosen keys with editable filter values on the left; above
 * it sit a parameter-name field with a Select button and, outside trigger mode, a reference-sample
 * range row; below it sit a max-age choice and Apply/Cancel buttons. Callers fill the panel
 * through init, setCalcParam or setAllValues1, install a formula with setFormula, then call
 * setFormulaSupportsRange to apply sample bounds, and read results back through the getters after
 * isInputValidated. The formula bounds, the from/to pair and paramsNumForFormula are shared by
 * range setup, validation and isParamsEnough. The panel itself listens only to the two radio
 * buttons; Apply, Cancel and Select actions come from listeners supplied by the caller.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Handles only the radio-button events itself; the constructor flag forTrigger selects trigger or
 * reference labels, whether the titled border is shown, and whether the sample-range row is built.
 */
class CalcParamExkeyEditPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 0L;

	/**
	 * Value getParamMaxAge returns when the unlimited radio button is selected; setParamMaxAge
	 * recognises it by exact equality.
	 */
	private static final double UNLIMITED_PERIOD = -1;
	/**
	 * Upper bound of the max-age field, whose unit label reads days; the field accepts 0 to this
	 * value.
	 */
	private static final double MAX_MAX_AGE = 10000;

	/**
	 * Prototype entries handed to the table mover, using the same boolean flag that
	 * setRightDataVector (false) and setLeftDataVector (true) give to each wrapped key.
	 */
	ExkeyTableEntry rightPrototype = new ExkeyTableEntry(new DataExkeyValueExclude((short) 0, "", "", ""), false);
	ExkeyTableEntry leftPrototype = new ExkeyTableEntry(new DataExkeyValueExclude((short) 0, "", "", ""), true);
	private TableAddMovePanel<ExkeyTableEntry> tableMover = new TableAddMovePanel<ExkeyTableEntry>(rightPrototype,
			leftPrototype);
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanelRefSamples = new JPanel();
	private TitledBorder titledBorder1;
	private JLabel lblParamName = new JLabel();
	private JLabel lblNumberOfReferences = new JLabel();
	private JLabel lblMaxAgeUnit = new JLabel();
	private JLabel lblRange = new JLabel();

	private CamStringInputField jInputFieldParamName = new CamStringInputField();
	private CamIntInputField jInputFieldAtLeast = new CamIntInputField(3, 10);
	private CamIntInputField jInputFieldAtMost = new CamIntInputField(3, 100);
	private JRadioButton rbUnlimited = (JRadioButton) Localizer.localizeButton(this, "rb.unlimited_selection_period", //$NON-NLS-1$
			new LocalizedMenuText("Unlimited selection period", (char) 0, "", "", 6)); //$NON-NLS-1$ //$NON-NLS-2$
	private JRadioButton rbSelection = (JRadioButton) Localizer.localizeButton(this, "rb.selection_period_of", //$NON-NLS-1$
			new LocalizedMenuText("Selection period of", (char) 0, "", "", 6)); //$NON-NLS-1$ //$NON-NLS-2$

	private JButton btApply = CommonLocalizedComponents.getApplyBt();
	private JButton btCancel = CommonLocalizedComponents.getCancelBt();
	private CamDoubleInputField jInputFieldMaxAge = new CamDoubleInputField();
	private JButton btnSelect = (JButton) Localizer.localizeButton(this, "bt.select_", //$NON-NLS-1$
			new LocalizedMenuText("Select...", (char) 0, "", "", 5)); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Per-reference-parameter sample bounds taken from the formula and indexed by parameter
	 * number; they are empty until setFormula runs, and while the max array is null or empty the
	 * range fields are disabled and range validation is skipped.
	 */
	private int[] samplesForFormulaMin = new int[] {};
	private int[] samplesForFormulaMax = new int[] {};
	/**
	 * Bounds for the current parameter, copied by setFormulaSupportsRange and checked by
	 * isInputValidated; the initial 0 and 1 apply only before that first call.
	 */
	private int from = 0;
	private int to = 1;
	/**
	 * Set by callers and compared with the length of samplesForFormulaMax in isParamsEnough.
	 */
	private int paramsCount = 0;
	/**
	 * Reference parameter count from the formula; -1 makes setFormulaSupportsRange use index 0 and
	 * makes isParamsEnough always true.
	 */
	private int paramsNumForFormula = 0;

	CalcParamExkeyEditPanel(boolean forTrigger) {

		tableMover.removeLeftBorder();
		tableMover.removeRightBorder();

		if (forTrigger) {
			tableMover.setLeftTitle(Localizer.localize(this, "label.trigger_keys_and_values", "Trigger Keys and Values")); //$NON-NLS-1$ //$NON-NLS-2$
			lblParamName.setText(Localizer.localize(this, "label.trigger_parameter_name", "Trigger parameter name")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			tableMover.setLeftTitle(
					Localizer.localize(this, "label.reference_keys_and_values", "Reference Keys and Values")); //$NON-NLS-1$ //$NON-NLS-2$
			lblParamName.setText(Localizer.localize(this, "label.reference_param_name", "Reference parameter name")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		lblNumberOfReferences.setText(Localizer.localize(this, "label.number_references_sample", //$NON-NLS-1$
				"Number of reference samples needed:")); //$NON-NLS-1$
		tableMover.setRightTitle(Localizer.localize(this, "label.available_extractor_keys", "Available Extractor Keys")); //$NON-NLS-1$ //$NON-NLS-2$
		tableMover.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableMover.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Only the left table is editable, so filter values can be typed only for keys that have
		// been chosen.
		tableMover.setLeftGlobalEditingEnable(true);
		tableMover.setRightGlobalEditingEnable(false);

		// The left table edits its String cells through this input field rather than through a
		// plain text field.
		CamStringInputField tmpField = new CamStringInputField(0, 80);

		tableMover.getLeftViewPanel().getTableView().setDefaultEditor(String.class,
				new DefaultCellEditor(tmpField));

		// The border is created in both modes so setBorderTitle always has a target, but it is
		// attached to jPanel1 only in trigger mode.
		titledBorder1 = new TitledBorder((String) null);
		this.tableMover.setPreferredSize(new Dimension(485, 100));
		// jPanel2 must be filled before it is placed at the top of jPanel1.
		this.loadPanel2(forTrigger);
		if (forTrigger) {
			jPanel1.setBorder(
					BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		}
		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		jPanel1.add(this.tableMover, BorderLayout.CENTER);

		ButtonGroup bgMaxAge = new ButtonGroup();
		bgMaxAge.add(rbUnlimited);
		bgMaxAge.add(rbSelection);
		rbSelection.addActionListener(this);
		// Selection period is the default, so the max-age field starts out editable.
		rbSelection.setSelected(true);

		rbUnlimited.addActionListener(this);
		jInputFieldMaxAge.setPreferredSize(new Dimension(50, 20));
		jInputFieldMaxAge.setRange(0, MAX_MAX_AGE);
		lblMaxAgeUnit.setText(Localizer.localize(this, "label._days", " days")); //$NON-NLS-1$ //$NON-NLS-2$

		this.loadPanel3();

		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(500, 350));

		this.add(jPanel1, BorderLayout.CENTER);

		this.add(jPanel3, BorderLayout.SOUTH);
	}

	/**
	 * Both branches leave the max-age field editable exactly when the selection-period button is
	 * the selected one of the pair.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e == null) {
			return;
		}
		if (e.getSource() == rbSelection) {
			jInputFieldMaxAge.setEditable(rbSelection.isSelected());
		}

		if (e.getSource() == rbUnlimited) {
			jInputFieldMaxAge.setEditable(!rbUnlimited.isSelected());
		}
	}

	/**
	 * Max-age editing needs both enabled and the selection-period choice, so re-enabling the panel
	 * while unlimited is selected keeps the field locked. setFormulaSupportsRange later ties the
	 * at-least and at-most fields to the name field's state.
	 */
	void setEnabledRefParams(boolean enabled) {
		btApply.setEnabled(enabled);
		btCancel.setEnabled(enabled);
		btnSelect.setEnabled(enabled);

		rbSelection.setEnabled(enabled);
		rbUnlimited.setEnabled(enabled);

		tableMover.setLeftGlobalEditingEnable(enabled);
		tableMover.setEnabled(enabled);

		if (enabled && rbSelection.isSelected()) {
			jInputFieldMaxAge.setEditable(true);
		} else {
			jInputFieldMaxAge.setEditable(false);
		}

		lblMaxAgeUnit.setEnabled(enabled);
		jInputFieldAtLeast.setEnabled(enabled);
		jInputFieldAtMost.setEnabled(enabled);
		jInputFieldParamName.setEnabled(enabled);
	}

	void setActionForApply(ActionListener al) {
		btApply.addActionListener(al);
	}

	void setActionForCancel(ActionListener al) {
		btCancel.addActionListener(al);
	}

	/**
	 * Builds the bottom row: the max-age radio buttons, stacked and left-aligned, on the west
	 * side, and Apply and Cancel 10 px apart on the east side.
	 */
	private void loadPanel3() {

		JPanel pnSelectPeriod = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnSelectPeriod.add(rbSelection);
		pnSelectPeriod.add(jInputFieldMaxAge);
		pnSelectPeriod.add(lblMaxAgeUnit);

		JPanel pnLeft = new JPanel();
		pnLeft.setLayout(new BoxLayout(pnLeft, BoxLayout.Y_AXIS));
		{ // set the alignment to put it to left
			rbUnlimited.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnLeft.add(rbUnlimited);
			pnSelectPeriod.setAlignmentX(Component.LEFT_ALIGNMENT);
			pnLeft.add(pnSelectPeriod);
		}

		btApply.setPreferredSize(new Dimension(100, 25));
		btCancel.setPreferredSize(new Dimension(100, 25));

		JPanel pnRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnRight.setBorder(BorderFactory.createEmptyBorder(22, 0, 0, 0)); // top, left, bottom, right
		pnRight.add(btApply);
		pnRight.add(Box.createRigidArea(new Dimension(10, 0)));
		pnRight.add(btCancel);

		jPanel3.setLayout(new BorderLayout());
		jPanel3.setBorder(
				BorderFactory.createEmptyBorder(10, 0, 0, 0));

		jPanel3.add(pnLeft, BorderLayout.WEST);
		jPanel3.add(pnRight, BorderLayout.EAST);

	}

	/**
	 * Row 0 holds the label, the name field and the Select button; the name field carries weight
	 * 1, so it takes any extra width. Row 1 spans all three columns with the sample panel.
	 */
	private void loadPanel2(boolean forTrigger) {

		jPanel2.setLayout(new GridBagLayout());
		jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0)); // top, left, bottom, right

		jInputFieldParamName.setPreferredSize(new Dimension(255, 20));
		jInputFieldParamName.setEditable(true);
		jInputFieldParamName.setRange(0, 256);

		btnSelect.setPreferredSize(new Dimension(110, 25));
		btnSelect.setMinimumSize(new Dimension(110, 25));
		btnSelect.setMaximumSize(new Dimension(110, 25));

		// A single constraints object is reused for every add, so each step must reset every field
		// that differs; gridwidth is changed only for the last add.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 10);

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		jPanel2.add(lblParamName, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		jPanel2.add(jInputFieldParamName, gbc);

		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		jPanel2.add(btnSelect, gbc);

		// In trigger mode the sample panel stays empty but is still added below, with its 20 px
		// top inset.
		if (!forTrigger) {
			loadPanelRefSamples();
		}

		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		jPanel2.add(jPanelRefSamples, gbc);

	}

	/**
	 * Builds the reference-sample row from left to right: at-least field, at-most field, and a
	 * label showing the range the formula supports, separated by 8 px gaps.
	 */
	private void loadPanelRefSamples() {

		Dimension hRiging = new Dimension(8, 0);

		jPanelRefSamples.setLayout(new BoxLayout(jPanelRefSamples, BoxLayout.Y_AXIS));
		jPanelRefSamples.setAlignmentX(0f);

		JPanel jPanelRefDaten = new JPanel();
		jPanelRefDaten.setLayout(new BoxLayout(jPanelRefDaten, BoxLayout.X_AXIS));
		jPanelRefDaten.setAlignmentX(0f);
		jPanelRefDaten.setBorder(new EmptyBorder(10, 0, 10, 10)); // top, left, bottom, right

		JLabel jLblAtLeast = new JLabel(Localizer.localize(this, "label.at_least", "at least:")); // ////$NON-NLS-1$
		jPanelRefDaten.add(jLblAtLeast);
		// Field height follows the label font: a label 16 px tall gives 22 px. The fields then
		// take 40 px as their minimum and preferred width and 100 px as their maximum.
		int fHeight = jLblAtLeast.getPreferredSize().height + 6;

		jPanelRefDaten.add(Box.createRigidArea(hRiging));
		jPanelRefDaten.add(jInputFieldAtLeast);
		Dimension dimInputMin = new Dimension(40, fHeight);
		Dimension dimInputMax = new Dimension(100, fHeight);
		jInputFieldAtLeast.setMinimumSize(dimInputMin);
		jInputFieldAtLeast.setMaximumSize(dimInputMax);
		jInputFieldAtLeast.setPreferredSize(dimInputMin);

		jPanelRefDaten.add(Box.createRigidArea(hRiging));
		jPanelRefDaten.add(new JLabel(Localizer.localize(this, "label.at_most", "at most:"))); // ////$NON-NLS-1$

		jPanelRefDaten.add(Box.createRigidArea(hRiging));
		jInputFieldAtMost.setMinimumSize(dimInputMin);
		jInputFieldAtMost.setMaximumSize(dimInputMax);
		jInputFieldAtMost.setPreferredSize(dimInputMin);
		jPanelRefDaten.add(jInputFieldAtMost);

		jPanelRefDaten.add(Box.createRigidArea(hRiging));
		// Left blank until setFormulaSupportsRange writes "from - to".
		lblRange.setText(""); // //$NON-NLS-1$

		JLabel lblSupportRangeText = new JLabel();
		lblSupportRangeText.setText(Localizer.localize(this, "label.formula_supports_range", "Formula supports range:")); // //$NON-NLS-1$
																															// //$NON-NLS-2$
		jPanelRefDaten.add(lblSupportRangeText);
		jPanelRefDaten.add(Box.createRigidArea(hRiging));
		jPanelRefDaten.add(lblRange);

		jPanelRefSamples.add(lblNumberOfReferences);
		jPanelRefSamples.add(jPanelRefDaten);
	}

	void addActionListenerToSelect(ActionListener newListener) {
		btnSelect.addActionListener(newListener);
	}

	/**
	 * Hides Apply and Cancel along with the max-age controls.
	 */
	void setMaxAgeVisible(boolean newVisible) {
		rbSelection.setVisible(newVisible);
		rbUnlimited.setVisible(newVisible);
		jInputFieldMaxAge.setVisible(newVisible);
		lblMaxAgeUnit.setVisible(newVisible);
		btCancel.setVisible(newVisible);
		btApply.setVisible(newVisible);
	}

	/**
	 * A null list leaves the table as it is; every key is wrapped with the right-side flag false.
	 */
	private void setRightDataVector(List<DataExkeyValueExclude> keys) {
		if (keys != null) {
			CamVector<ExkeyTableEntry> available = new CamVector<ExkeyTableEntry>();
			for (DataExkeyValueExclude o : keys) {
				available.add(new ExkeyTableEntry(o, false));
			}
			this.tableMover.setRightDataVector(available);
		}
	}

	/**
	 * Unwraps the right table's entries into a new list, keeping table order.
	 */
	List<DataExkeyValueExclude> getRightDataVector() {
		List<ExkeyTableEntry> selected = this.tableMover.getRightDataVector();
		List<DataExkeyValueExclude> keys = new CamVector<DataExkeyValueExclude>();
		for (ExkeyTableEntry entry : selected) {
			keys.add(entry.getData());
		}
		return keys;
	}

	private void setLeftDataVector(List<DataExkeyValueExclude> keys) {
		if (keys != null) {
			CamVector<ExkeyTableEntry> selected = new CamVector<ExkeyTableEntry>();
			for (DataExkeyValueExclude o : keys) {
				selected.add(new ExkeyTableEntry(o, true));
			}
			this.tableMover.setLeftDataVector(selected);
		}
	}

	/**
	 * Same unwrapping for the left table, whose keys carry the user's filter values.
	 */
	List<DataExkeyValueExclude> getLeftDataVector() {
		List<ExkeyTableEntry> selected = this.tableMover.getLeftDataVector();
		List<DataExkeyValueExclude> keys = new CamVector<DataExkeyValueExclude>();
		for (Iterator it = selected.iterator(); it.hasNext();) {
			keys.add(((ExkeyTableEntry) it.next()).getData());
		}
		return keys;
	}

	/**
	 * Puts every key on the right with an empty filter, then, for each map entry, moves the first
	 * right key whose id equals the entry's key (as a short) to the left with the entry's value as
	 * its filter. Example: ids 1, 2, 3 and map {2="x"} give right 1, 3 and left 2 with filter "x".
	 * Map keys that match no id are ignored, and the left order follows the map's iteration order.
	 */
	void setAllValues1(List<DataLDSExKey> pLdsExkeyList, Map<Integer, String> pFilterMap) {
		CamVector<DataExkeyValueExclude> right = new CamVector<DataExkeyValueExclude>();
		CamVector<DataExkeyValueExclude> left = new CamVector<DataExkeyValueExclude>();

		for (int i = 0; i < pLdsExkeyList.size(); i++) {
			DataLDSExKey tmpLdsExkey = pLdsExkeyList.get(i);
			right.add(new DataExkeyValueExclude(tmpLdsExkey.getId(), "", tmpLdsExkey.getName(), //$NON-NLS-1$
					tmpLdsExkey.getDescription()));
		}

		for (Integer key : pFilterMap.keySet()) {
			for (int j = 0; j < right.size(); j++) {
				DataExkeyValueExclude tmpKey = right.get(j);
				if (key.shortValue() == tmpKey.getId()) {
					tmpKey.setFilter(pFilterMap.get(key));
					left.add(tmpKey);
					// The break after the removal stops the scan before the shifted index is used
					// again.
					right.remove(j);
					break;
				}
			}
		}

		this.setRightDataVector(right);
		this.setLeftDataVector(left);
	}

	void setInputFieldParamValue(String newValue) {
		this.jInputFieldParamName.setText(newValue);
	}

	String getInputFieldParamValue() {
		return this.jInputFieldParamName.getText();
	}

	/**
	 * Returns -1 for unlimited; otherwise returns the field's number, which isInputValidated
	 * checks for validity.
	 */
	double getParamMaxAge() {
		if (rbUnlimited.isSelected()) {
			return UNLIMITED_PERIOD;
		} else {
			return jInputFieldMaxAge.doubleValue();
		}
	}

	/**
	 * Unlimited shows 0 and locks the field; any other value selects the selection-period button
	 * and shows that value.
	 */
	private void setParamMaxAge(double newMaxAge) {
		if (newMaxAge == UNLIMITED_PERIOD) {
			rbUnlimited.setSelected(true);
			jInputFieldMaxAge.setEditable(false);
			jInputFieldMaxAge.setText("0"); // //$NON-NLS-1$
		} else {
			rbSelection.setSelected(true);
			jInputFieldMaxAge.setEditable(true);
			jInputFieldMaxAge.setValue(newMaxAge);
		}
	}

	/**
	 * Only stores the bounds and blanks the range fields; the bounds take effect when
	 * setFormulaSupportsRange is called.
	 */
	void setFormula(StatCalcFormula formula) {

		this.paramsNumForFormula = formula.getRefParamNum();
		samplesForFormulaMin = formula.getRefParamMinSmp();
		samplesForFormulaMax = formula.getRefParamMaxSmp();

		resetRangeFields();
	}

	/**
	 * Without max bounds, both fields are disabled and may stay empty. Otherwise the bounds at
	 * paramNr (index 0 when the parameter count is -1) become both fields' range, and the fields
	 * are prefilled with those bounds. Example: min {2,5}, max {10,20} and paramNr 1 give the
	 * range 5 to 20, the fields "5" and "20", and the label "5 - 20". paramNr must index both
	 * arrays.
	 */
	void setFormulaSupportsRange(int paramNr) {
		if (samplesForFormulaMax == null || samplesForFormulaMax.length == 0) {
			jInputFieldAtLeast.setEnabled(false);

			jInputFieldAtLeast.setEmptyIsValidState(true);
			jInputFieldAtMost.setEmptyIsValidState(true);

			jInputFieldAtMost.setEnabled(false);
			return;
		}
		if (this.paramsNumForFormula == -1) {
			paramNr = 0;
		}

		// Following the name field keeps these fields disabled when setEnabledRefParams has turned
		// the panel off.
		jInputFieldAtLeast.setEnabled(jInputFieldParamName.isEnabled());
		jInputFieldAtMost.setEnabled(jInputFieldParamName.isEnabled());

		from = samplesForFormulaMin[paramNr];
		to = samplesForFormulaMax[paramNr];

		jInputFieldAtLeast.setRange(from, to);
		jInputFieldAtLeast.setEmptyIsValidState(false);
		setFieldAtLeast(String.valueOf(from));

		jInputFieldAtMost.setRange(from, to);
		jInputFieldAtMost.setEmptyIsValidState(false);
		setFieldAtMost(String.valueOf(to));

		lblRange.setText("" + from + " - " + to); // //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Clears only the displayed text; the ranges and from/to stay as they were.
	 */
	void resetRangeFields() {
		String empt = ""; //$NON-NLS-1$

		jInputFieldAtLeast.setText(empt);
		jInputFieldAtMost.setText(empt);
		lblRange.setText(empt);
	}

	void setFieldAtLeast(String atLeast) {
		jInputFieldAtLeast.setText(atLeast);
	}

	String getFieldAtLeast() {
		return jInputFieldAtLeast.getText();
	}

	void setFieldAtMost(String atMost) {
		jInputFieldAtMost.setText(atMost);
	}

	String getFieldAtMost() {
		return jInputFieldAtMost.getText();
	}

	void setBorderTitle(String newBorderTitle) {
		titledBorder1.setTitle(newBorderTitle);
	}

	CamStringInputField getInputFieldParameterName() {
		return jInputFieldParamName;
	}

	/**
	 * Checks in this order: the name is not blank; the max age is valid unless unlimited is
	 * selected; when bounds exist, both fields parse as ints with from <= at least <= at most <=
	 * to; every chosen key has a non-blank filter. Example with from 2 and to 10: "3" and "8"
	 * pass, "8" and "3" fail, and an empty field fails the parse.
	 */
	boolean isInputValidated() {

		if (getInputFieldParamValue().trim().equalsIgnoreCase("")) { // //$NON-NLS-1$
			return false;
		}

		if (!rbUnlimited.isSelected() && !jInputFieldMaxAge.isValueValid()) {
			return false;
		}

		if (samplesForFormulaMax != null && samplesForFormulaMax.length != 0) {
			int mn = 0;
			int mx = 0;
			try {
				mn = Integer.parseInt(getFieldAtLeast());
				mx = Integer.parseInt(getFieldAtMost());
			} catch (Exception e) {
				return false;
			}
			if (mn > mx || (mn < from || mx > to)) {
				return false;
			}
		}

		List<DataExkeyValueExclude> referenceSel = getLeftDataVector();
		for (int i = 0; i < referenceSel.size(); i++) {
			DataExkeyValueExclude deve = referenceSel.get(i);
			if (deve.getFilter().trim().equalsIgnoreCase("")) { // //$NON-NLS-1$
				return false;
			}
		}

		return true;
	}

	/**
	 * The sample minimum and maximum strings go straight into the fields; they are checked against
	 * the formula range only by isInputValidated.
	 */
	void init(DefinedParamsEntry dpe) {
		init(dpe.getLeftExKeys(), dpe.getRightExKeys(), dpe.getParameterName(), dpe.getMaxAge(), dpe.getRefParamMinSmp(),
				dpe.getRefParamMaxSmp());
	}

	/**
	 * Leaves the range fields untouched, unlike the six-argument form.
	 */
	void init(List<DataExkeyValueExclude> left, List<DataExkeyValueExclude> rigth, String parameterName,
			double maxAge) {

		setLeftDataVector(left);
		setRightDataVector(rigth);
		jInputFieldParamName.setText(parameterName);
		setParamMaxAge(maxAge);
		this.repaint();
	}

	void init(List<DataExkeyValueExclude> left, List<DataExkeyValueExclude> rigth, String parameterName, double maxAge,
			String refParamMinSmp, String refParamMaxSmp) {

		setLeftDataVector(left);
		setRightDataVector(rigth);
		setFieldAtLeast(refParamMinSmp);
		setFieldAtMost(refParamMaxSmp);
		jInputFieldParamName.setText(parameterName);
		setParamMaxAge(maxAge);
		this.repaint();
	}

	/**
	 * Rebuilds both key tables from the parameter's keys and trigger filter map, then shows its
	 * trigger parameter name; max age and sample range are not changed.
	 */
	void setCalcParam(DataCalculatedParameter myDataCalcParam) {

		List<DataLDSExKey> tmpExkeys = myDataCalcParam.getExKeys();
		Map<Integer, String> tmpTrgExkeys = myDataCalcParam.getTrgExkeys();
		this.setAllValues1(tmpExkeys, tmpTrgExkeys);
		jInputFieldParamName.setText(myDataCalcParam.getTriggerParamName());
	}

	/**
	 * Strips listeners from the buttons and radio buttons, including this panel's own radio
	 * listener, then empties the panel, drops its layout and disposes the table mover.
	 */
	void dispose() {
		SomeUtilities.removeListeners(btApply);
		SomeUtilities.removeListeners(btCancel);
		SomeUtilities.removeListeners(btnSelect);
		SomeUtilities.removeListeners(rbSelection);
		SomeUtilities.removeListeners(rbUnlimited);
		removeAll();
		setLayout(null);
		tableMover.dispose();
	}

	public int getParamsCount() {
		return paramsCount;
	}

	public void setParamsCount(int paramsCount) {
		this.paramsCount = paramsCount;
	}

	/**
	 * Returns true whenever the parameter count is -1; otherwise returns true only while
	 * paramsCount is below the number of max-bound entries. With two entries, counts 0 and 1 give
	 * true and 2 gives false.
	 */
	public boolean isParamsEnough() {
		if (paramsNumForFormula == -1) {
			return true;
		}
		if (paramsCount >= samplesForFormulaMax.length) {
			return false;
		}
		return true;
	}

}
