/*
 * Builds one Swing row for editing a parameter: a fixed-width label, a name field, and a card area
 * that shows either a free-text unit field or a combo box of four fixed unit choices. setParamUnit
 * picks the card from the unit string and records the mode in attributiveChannel, which
 * getParamUnit later reads to decide whether to rebuild an "@"-prefixed unit from the combo box or
 * to return the unit field's text. The getters read the widgets again on each call, so they return
 * the user's edits, not the values last set.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.utility.Localizer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ParameterEditPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	private static final String VARIABLE = "Variable";
	private static final String ATTRIBUTIVE = "Attributive";
	private static final String sParamName
		= Localizer.localize(
			ParameterEditPanel.class, "label.parameter_name",
			"Parameter Name");
	private JLabel lbParamName= new JLabel();
	private CamStringInputField tfName= new CamStringInputField();
	private JLabel lbUnit= new JLabel();
	private CamStringInputField tfUnit= new CamStringInputField();
	private String paramName;
	private String paramUnit;
	private CardLayout cardLayout= new CardLayout();
	private JPanel cardPanel= new JPanel();
	/**
	 * The items are the four attributive units without their leading "@"; setParamUnit strips it
	 * to select an item and getParamUnit adds it back, so the list and those two methods must
	 * change together.
	 */
	private JComboBox cboUnit= new JComboBox(new String[] {"p", "np", "u", "c"});
	private boolean attributiveChannel;

	ParameterEditPanel(int theLabelWidth) {
		super();
		lbParamName.setText(sParamName);
		tfName.setRange(1, 256);
		tfName.setBackground(Color.white);
		tfName.setEmptyIsValidState(false);
		lbUnit.setText(Localizer.localize(this, "label.unit", "Unit"));
		tfUnit.setPreferredSize(new Dimension(55, 23));
		tfUnit.setRange(1, 10);
		tfUnit.setEmptyIsValidState(false);
		JLabel lbType= new JLabel(Localizer.localize(this, "label.type", "Type"));
		FlowLayout flowLayout= new FlowLayout();
		flowLayout.setHgap(8);
		JPanel pnUnit= new JPanel();
		pnUnit.setLayout(flowLayout);
		pnUnit.add(lbUnit);
		pnUnit.add(tfUnit);
		JPanel pnAttributive= new JPanel();
		pnAttributive.setLayout(flowLayout);
		pnAttributive.add(lbType);
		cboUnit.setPreferredSize(new Dimension(45, 23));
		pnAttributive.add(cboUnit);
		cardPanel.setLayout(cardLayout);
		cardPanel.add(pnUnit, VARIABLE);
		cardPanel.add(pnAttributive, ATTRIBUTIVE);
		// Pins the card area to the unit card's preferred size instead of the size CardLayout
		// would compute across both cards.
		cardPanel.setPreferredSize(pnUnit.getPreferredSize());
		// layout
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Minimum, preferred and maximum are set to the same size so BoxLayout neither stretches
		// nor shrinks the label; passing a shared width, such as getLabelMax, lines up the name
		// fields of stacked panels.
		Dimension dimLbParamName= new Dimension(theLabelWidth, 23);
		lbParamName.setMinimumSize(dimLbParamName);
		lbParamName.setPreferredSize(dimLbParamName);
		lbParamName.setMaximumSize(dimLbParamName);
		Dimension dimTfParamName= new Dimension(183, 23);
		tfName.setMinimumSize(dimTfParamName);
		tfName.setPreferredSize(dimTfParamName);
		tfName.setMaximumSize(dimTfParamName);
		this.add(lbParamName);
		this.add(Box.createRigidArea(new Dimension(5, 0)));
		this.add(tfName);
		this.add(cardPanel);
	}

	void setParamNameEditable(boolean newEditable) {
		tfName.setEditable(newEditable);
		validate();
	}

	void setParamUnitEditable(boolean newEditable) {
		tfUnit.setEditable(newEditable);
		validate();
	}

	void setParamName(String newParamName) {
		paramName= newParamName;
		tfName.setText(paramName);
		validate();
	}

	/**
	 * Reads the field every time and overwrites the cached paramName, so unsaved typing is
	 * included.
	 */
	String getParamName() {
		paramName= tfName.getText();
		return paramName;
	}

	void setParamUnit(String newParamUnit) {
		paramUnit= newParamUnit;
		tfUnit.setText(paramUnit);
		// newParamUnit must not be null because equals is called on it. Example: "@np" shows the
		// attributive card and selects "np"; "mm" shows the unit field. The text field gets the
		// raw value in both cases.
		if (paramUnit.equals("@p")
				|| paramUnit.equals("@np")
				|| paramUnit.equals("@u")
				|| paramUnit.equals("@c")) {
			attributiveChannel= true;
			cboUnit.setSelectedItem(paramUnit.substring(1));
			cardLayout.show(cardPanel, ATTRIBUTIVE);
		} else {
			attributiveChannel= false;
			cardLayout.show(cardPanel, VARIABLE);
		}
	}

	String getParamUnit() {
		// In attributive mode the result is "@" plus the combo choice, so picking "u" returns
		// "@u"; otherwise it is the unit field's current text.
		if (attributiveChannel)
			paramUnit= "@" + cboUnit.getSelectedItem();
		else
			paramUnit= tfUnit.getText();
		return paramUnit;
	}

	boolean isAttributiveParam() {
		return attributiveChannel;
	}

	static int getLabelMax() {
		// Measures the preferred width of the localized label text, a suitable theLabelWidth for
		// the constructor.
		return new JLabel(sParamName).getPreferredSize().width;
	}
}
