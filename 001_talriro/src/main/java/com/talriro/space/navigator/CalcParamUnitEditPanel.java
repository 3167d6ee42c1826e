/*
 * Swing panel for editing a calculated parameter's name, its unit and a factor, with a choice
 * between taking the unit from the trigger and entering a new unit. setCalcParam loads a
 * DataCalculatedParameter and clicks the matching radio button, whose action enables or greys out
 * the unit and factor fields. The getters then read the edited values back, and getSelectedButton
 * reports the choice as the TRIGGER or CUSTOM constant of DataCalculatedParameterEditorPanel.
 * getLabelsMaxWidth is static, so a caller can measure the labels before building the panel and
 * pass that width in.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class CalcParamUnitEditPanel extends JPanel {
	private static final long serialVersionUID = 0L;

	private static final String LB_PARAM_NAME = Localizer.localize(CalcParamUnitEditPanel.class,
			"label.name", "Name");
	private static final String LB_PARAM_UNIT = Localizer.localize(CalcParamUnitEditPanel.class,
			"label.unit", "Unit");
	private static final String LB_APPLY_FACTOR = Localizer.localize(CalcParamUnitEditPanel.class,
			"label.apply_factor_of", "Apply a factor of");

	private JLabel lbParamName = new JLabel(LB_PARAM_NAME);
	private CamStringInputField tfName = new CamStringInputField(1, 40);
	private JLabel lbUnit = new JLabel(LB_PARAM_UNIT);
	private CamStringInputField tfUnit = new CamStringInputField();
	private JLabel lbFactor = new JLabel(LB_APPLY_FACTOR);
	private CamDoubleInputField dfFactor = new CamDoubleInputField();
	private JRadioButton rbTrigger = (JRadioButton) Localizer.localizeButton(this, "bt.from_trigger_",
			new LocalizedMenuText("From trigger", (char)0, "", "", 6));
	private JRadioButton rbNew = (JRadioButton) Localizer.localizeButton(this, "bt.new",
			new LocalizedMenuText("New", (char)0, "", "", 6));

	CalcParamUnitEditPanel(int labelsMaxWidth, Dimension inputAreaDim) {
		tfUnit = new CamStringInputField(0, 10);
		Dimension tfNameDim = new Dimension(inputAreaDim.width, 23);
		tfName.setMinimumSize(tfNameDim);
		tfName.setPreferredSize(tfNameDim);
		tfName.setMaximumSize(tfNameDim);
		tfName.setRange(0, 256);
		Dimension tfDim = new Dimension(100, 23);
		tfUnit.setMinimumSize(tfDim);
		tfUnit.setPreferredSize(tfDim);
		tfUnit.setMaximumSize(tfDim);
		tfUnit.setBackground(Color.white);
		tfUnit.setInvalidBackground(Color.lightGray);
		tfUnit.setInvalidForeground(Color.darkGray);
		
		dfFactor = new CamDoubleInputField();
		dfFactor.setValue(1.0);
		dfFactor.setMinimumSize(tfDim);
		dfFactor.setPreferredSize(tfDim);
		dfFactor.setMaximumSize(tfDim);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbTrigger);
		buttonGroup.add(rbNew);
		// Sets the starting greyed-out state directly, because setSelected below fires no
		// ActionEvent and so would not run the listener.
		rbTrigger_action();
		
		rbTrigger.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbTrigger_action();
			}
		});
		rbNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbNew_action();
			}
		});
		rbTrigger.setSelected(true);
		setBorder(BorderFactory.createTitledBorder(Localizer.localize(this, "label.calculated_parameter",
						"Calculated Parameter")));
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		// Param Name
		gbc.gridy = 0;
		gbc.gridx = 0;
		Dimension lbDim = new Dimension(labelsMaxWidth, 23);
		lbParamName.setMinimumSize(lbDim);
		lbParamName.setPreferredSize(lbDim);
		lbParamName.setMaximumSize(lbDim);
		add(lbParamName, gbc);
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		gbc.weightx = 0.5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(tfName, gbc);
		// Resets weight, fill and span so the later cells do not inherit the name field's
		// horizontal stretching or its four-column span.
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		// Unit radio buttons
		gbc.gridy = 1;
		gbc.gridx = 0;
		add(lbUnit, gbc);
		gbc.gridy = 1;
		gbc.gridx = 1;
		add(rbTrigger, gbc);
		gbc.gridy = 2;
		gbc.gridx = 1;
		add(rbNew, gbc);
		gbc.gridy = 2;
		gbc.gridx = 2;
		add(tfUnit, gbc);
		gbc.gridy = 2;
		gbc.gridx = 3;
		// Insets stay in the constraints once set, so they apply only to this cell and the factor
		// field, which resets them to a 15-pixel left gap.
		gbc.insets = new Insets(0, 5, 0, 0);
		add(lbFactor, gbc);
		gbc.gridy = 2;
		gbc.gridx = 4;
		gbc.insets = new Insets(0,15, 0, 0);
		add(dfFactor, gbc);
	}
	
	/**
	 * Trigger mode clears the unit and forces the factor to 1.0, so the getters then return an
	 * empty unit and a factor of 1.0. It also selects the button itself, which matters for the
	 * constructor call made before any click.
	 */
	void rbTrigger_action() {
		rbTrigger.setSelected(true);
		tfUnit.setText("");
		tfUnit.setEditable(false);
		tfUnit.setEnabled(false);
		tfUnit.setBackground(Color.lightGray);
		dfFactor.setValue(1.0);
		dfFactor.setEditable(false);
		dfFactor.setEnabled(false);
		dfFactor.setBackground(Color.lightGray);
	}

	/**
	 * Leaves the current unit text and factor untouched, so values copied in by setCalcParam
	 * before its doClick survive the mode switch.
	 */
	void rbNew_action() {
		tfUnit.setEditable(true);
		tfUnit.setEnabled(true);
		tfUnit.setBackground(Color.white);
		dfFactor.setEditable(true);
		dfFactor.setEnabled(true);
		dfFactor.setBackground(Color.white);
		
	}

	String getParameterUnit() {
		return tfUnit.getText();
	}
	
	Double getParameterFactor() {
		return dfFactor.getValue();
	}
	
	String getParameterName() {
		return tfName.getText();
	}

	String getSelectedButton() {
		if (rbTrigger.isSelected()) {
			return DataCalculatedParameterEditorPanel.TRIGGER;
		} else {
			return DataCalculatedParameterEditorPanel.CUSTOM;
		}
	}

	/**
	 * Measures fresh labels with the same text, so the result does not depend on any panel
	 * instance. It returns the wider of the name and unit labels.
	 */
	static int getLabelsMaxWidth() {
		return Math.max(new JLabel(LB_PARAM_NAME).getPreferredSize().width,
				new JLabel(LB_PARAM_UNIT).getPreferredSize().width);
	}

	void setCalcParam(DataCalculatedParameter myDataCalcParam) {
		if (myDataCalcParam.getCalcParamUnit().trim().equalsIgnoreCase("@trigger")) {
			tfUnit.setText(" ");
			dfFactor.setValue(1.0);
			rbTrigger.doClick();
		} else {
			tfUnit.setText(myDataCalcParam.getCalcParamUnit());
			dfFactor.setValue(myDataCalcParam.getCalcParamFactor());
			rbNew.doClick();
		}
		// The name is set in both branches, independent of the unit mode.
		tfName.setText(myDataCalcParam.getCalcParamName());
	}
}
