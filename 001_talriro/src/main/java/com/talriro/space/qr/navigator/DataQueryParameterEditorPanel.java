package com.talriro.space.qr.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.navigator.ControlLimitsEditPanel2;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * This class implements an editor panel for query parameter's.
 * 
 */
public class DataQueryParameterEditorPanel extends EditorPanel {

	// needed to be serializable
	private static final long serialVersionUID = 0L;

	// a flag indicating whether we terminated this dialog by OK
	private boolean okButtonPressed = false;

	// the tabpane contains the possible editor panels of a param
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();

	// Layouter
	private BorderLayout borderLayout3 = new BorderLayout();

	// Subeditors
	private QueryParameterHeaderEditPanel headerEditPanel;
	private ControlLimitsEditPanel2 limitsEditPanel;

	// Local field to take up the param data to save in accept/apply
	private DataQueryParameter myTarget = null;

	/**
	 * constructor
	 */
	public DataQueryParameterEditorPanel() {

		// First of all, initialize the GUI
		setLayout(borderLayout3);
		add(mainEditorTabbedPane, BorderLayout.CENTER);

		// Header editor panel
		headerEditPanel = new QueryParameterHeaderEditPanel();

		// ControlLimits Editor panel
		// ctor ( <isForQuery> )
		limitsEditPanel = new ControlLimitsEditPanel2(true);

		mainEditorTabbedPane.addTab(
			Localizer.localize(this, "label.query_parameter", "Query Parameter"),
			headerEditPanel);
		mainEditorTabbedPane.addTab(
			Localizer.localize(this, "label.control_limits", "Control Limits"),
			limitsEditPanel);

		// set unique symbolic names at the sub-editors
		setNames();

	}

	/**
	 * transfers the parameter to editor
	 */
	public void beginEdit() {

		myTarget = (DataQueryParameter) getTarget();
		okButtonPressed = false;

		// SPC chart setup will be taken over by the parent if it has one, or
		// newly be created, if not.
		
		DataQueryTemplate myParentTarget = myTarget.getQueryTemplate();
		
		// The LDS is only used when the template has no SPC chart setup of its own.
		DataLDS dataLds = myTarget.getParentLds();

		// The template's setup wins. A fresh LDS setup serves only as the default when the
		// template has none.
		SpcChartSetup spcChartSetup = myParentTarget.getSpcChartSetup ();
		if (spcChartSetup == null) {
			// get a new setup from the LDS as default for the parameter
			spcChartSetup = dataLds.getNewSpcChartSetup();
		}
		limitsEditPanel.setSetup (spcChartSetup);

		headerEditPanel.setParameter(myTarget);
		headerEditPanel.setCalcRawFlag(myTarget.isCalcRawFlag());

		// A unit starting with "@" marks an attributive parameter. Only the exact unit "@np"
		// selects the np chart.
		limitsEditPanel.setAttributive(myTarget.getUnit().startsWith("@"));
		limitsEditPanel.setNpChart(
			"@np".equals(myTarget.getUnit()));
		limitsEditPanel.setInheritVisible(false);
		limitsEditPanel.setAllFieldsEnabled(true);
		limitsEditPanel.setPrecision(myTarget.getParentLds().getDigits());
		
		// Set once here and again below, after the chart design and flag changes, so the panel
		// shows the adjusted limits.
		limitsEditPanel.setLimits(myTarget.getLimits());
		limitsEditPanel.setInheritLimits(false);
		if (getMode() == EditorMode.UPDATE) {
			headerEditPanel.setEditMode();
		}

		LimitTable limits = myTarget.getLimits();
		DataSpaceStatSetup statDesign = myTarget.getQueryTemplate().getRefChartDesign();
		// Attached before the limits go back to the panel, so its GUI update sees the chart
		// design.
		limits.setChartDesignInfo(statDesign);
		if (getMode() == EditorMode.NEW) {
			/* enable all but the "Ma." flags in new mode */
			limits.enableAllButMasterFlag(false);
		}
		limitsEditPanel.setLimits(limits);
		limitsEditPanel.hideExtSpec();
		limitsEditPanel.updateGui();
		// Applied after updateGui so the refresh cannot re-enable the fields.
		if (getMode() == EditorMode.VIEW) {
			limitsEditPanel.setReadOnly();
		}
	}

	/**
	 * transfers the editor data to the parameter
	 */
	public void applyEdit() {
		myTarget = (DataQueryParameter) getTarget();
		if (getMode() == EditorMode.UPDATE || getMode() == EditorMode.NEW) {
			myTarget.setName(headerEditPanel.getParameterName());
			myTarget.setUnit(headerEditPanel.getUnit());
			myTarget.setCalcRawFlag(headerEditPanel.isCalcRawFlag());
			myTarget.setLimits(limitsEditPanel.getLimits());
			// Stays false in VIEW mode. beginEdit resets it on every edit.
			okButtonPressed = true;
		}
	}

	/**
	 * checks the input of name, unit and limits
	 */
	public boolean isInputValidated() {
		String text;

		text = headerEditPanel.getParameterName();
		if (text == null || text.length() == 0) {
			setErrorText(Localizer.localize(this, "msg.parameter_name_cannot_be_empty", "<Parameter Name> cannot be empty"));
			return false;
		}

		text = headerEditPanel.getUnit();
		if (text == null || text.length() == 0) {
			setErrorText(Localizer.localize(this, "msg.parameter_unit_cannot_be_empty", "<Parameter Unit> cannot be empty"));
			return false;
		}

		/* don't allow a parameter to be changed to attributive... */
		if (getMode() == EditorMode.UPDATE && (!headerEditPanel.isAttributiveParam()) && text.startsWith("@")) {
			setErrorText(Localizer.localize(this, "msg.parameter_type_cannot_be_changed_after_creation", "The parameter type cannot be changed after parameter creation"));
			return false;
		}

		// The limits panel returns null when valid and an error message otherwise.
		text = limitsEditPanel.getInputValidatedMsg();
		if (text != null) {
			setErrorText(text);
			return false;
		}

		return true;
	}

	boolean getOkButtonPressed() {
		return okButtonPressed;
	}

	// sets symbolic names at the sub-editors so that the particular
	// visual widgets can be identified by their names.
	private void setNames() {
		
		if (headerEditPanel != null) 
			headerEditPanel.setName("headerEditPanel");
			
		if (limitsEditPanel != null) 
			limitsEditPanel.setName("controlLimitsEditPanel");
	}

}
