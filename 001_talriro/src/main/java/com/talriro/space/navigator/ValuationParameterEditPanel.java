/*
 * Builds and runs a dialog that edits the notification targets, the comments-requested and
 * send-chart flags, and the type-specific parameters of valuation rules. Every component is
 * created once in the constructor. setValues then hides all parameter rows, shows and fills only
 * the rows that the given valuation's subtype uses, and records that choice in valType. OK
 * validates the input according to valType; on success it sets status true and only hides the
 * dialog, while Cancel sets status false and disposes it. The caller reads getStatus and passes
 * each valuation to getValues to write the edited values back. Several differing values are shown
 * as "<multiple>" or as a grayed tri-state box, and those are left unchanged.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamCheckBox;
import com.talriro.input.CamComboBoxInput;
import com.talriro.input.CamIntInputField;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.nfm.util.EventTarget;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.ValuationsManager;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel with all valuation parameter
 */
class ValuationParameterEditPanel extends JDialog{
	private static final long serialVersionUID = 0l;
	/**
	 * pnSet holds the general settings and pnParams holds the parameter rows; setValues toggles
	 * each row panel's visibility per valuation type.
	 */
	private JPanel pnSet = new JPanel();
	private JPanel pnN = new JPanel();
	private JPanel pnAlpha = new JPanel();
	private JPanel pnM = new JPanel();
	private SameSidePanel pnSameSide = new SameSidePanel();
	private JPanel pnNPercent = new JPanel();
	private JPanel pnRepeatViol = new JPanel();
	private JPanel pnEqSteps = new JPanel();
	private JPanel pnParams = new JPanel();
	private JPanel pnButtons = new JPanel();
	private JPanel pnAll = new JPanel();
	private JLabel lbN = new JLabel();
	private JLabel lbAlpha = new JLabel();
	private JLabel lbM = new JLabel();
	private JLabel lbNPercent = new JLabel();
	private JLabel lbRepeatViol = new JLabel();
	private JLabel lbEqSteps = new JLabel();
	/**
	 * Shows target names only; it is read-only so that it changes only through callTargetEditor,
	 * which keeps it in step with sTargetIds.
	 */
	private CamStringInputField tfTargets = new CamStringInputField();
	/**
	 * Target id string passed to the target editor and written to valuations; it is empty when the
	 * edited rules have differing targets.
	 */
	private String sTargetIds = "";
	/**
	 * Set only by callTargetEditor; getValues writes targets only when this is true, so otherwise
	 * every valuation keeps its own targets.
	 */
	private boolean bTargetChanged = false;
	// cbCommentsRequested
	private final LocalizedMenuText lmtComents = Localizer.localizeMenu(this, "cb.comments_requested", "Comments requested",
			'\0', "", "", 7);
	private CamCheckBox cbCommentsRequested = new CamCheckBox(lmtComents.getLabel());
	// cbSendChart
	private final LocalizedMenuText lmtPopup = Localizer.localizeMenu(this, "cb.popup_online_chart", "Popup online chart",
			'\0', "", "", 7);
	private CamCheckBox cbSendChart = new CamCheckBox(lmtPopup.getLabel());
	private CamIntInputField nfParamN = new CamIntInputField(1, 99);
	/**
	 * Alpha choices expressed in percent: setValues multiplies alpha by 100 before matching, and
	 * getValues divides the selected entry by 100. For example, entry 5.0 means 0.05. setValues
	 * selects one of these same objects, so the combo box can match the selection.
	 */
	private static Double[] alpha_combo_array = {
		new Double(0.05), new Double(0.1), new Double(0.135), new Double(0.25),
		new Double(0.5), new Double(1.0), new Double(5.0), new Double(10.0)
	};
	private CamComboBoxInput nfParamAlpha = new CamComboBoxInput(alpha_combo_array);
	private CamIntInputField nfParamM = new CamIntInputField(2, 99);
	private CamCheckBox cbParamTrend = new CamCheckBox();
	private CamCheckBox cbParamReset = new CamCheckBox();
	private CamCheckBox cbParamResetOnViolThisRule = new CamCheckBox();
	private CamCheckBox cbParamAllPointOnSameSize = new CamCheckBox();
	private CamIntInputField nfEqSteps = new CamIntInputField(0, 97);
	private CamStringInputField tfParamNPercent = new CamStringInputField();
	private ViolationEdPanelInput listRepeatViol = new ViolationEdPanelInput();
	private JButton btReceivers = new JButton("...");
	private JButton btOk = CommonLocalizedComponents.getOkBt();
	private JButton btCancel = CommonLocalizedComponents.getCancelBt();
	/**
	 * True only after OK passes validation; Cancel sets it false. getStatus returns it.
	 */
	private boolean status = false;
	/**
	 * Chooses the check in btOk_actionPerformed: 1 Run, 2 RegTrend, 3 NinRow, 4 NofMinZoneA/AorB,
	 * 5 NinZoneC or NoutZoneC, 6 NAlternating, 7 NRaw, 8 RepeatedViol; 0 accepts without checks.
	 */
	private int valType = 0; // none
	
	/**
	 * Constructor.
	 * @param owner Owner
	 */
	ValuationParameterEditPanel(Dialog owner){
		super(owner);
		// The layout is built once here; later calls only change texts, selections and visibility.
		loadPnSet();
		loadPnParam();
		loadPnButtons();
		this.loadPnAll();
		this.setTitle(Localizer.localize(this, "label.valuations_editor", "Valuation Editor"));
		this.setResizable(false);
		this.getContentPane().add(pnAll, BorderLayout.CENTER);
	}

	/**
	 * Set and load general settings panel.
	 */
	private void loadPnSet(){
		// Stacks the targets row and the two checkbox rows vertically.
		pnSet.setLayout(new BoxLayout(pnSet,BoxLayout.Y_AXIS));
		final JLabel lbMail = new JLabel(Localizer.localize(this, "label.notify", "Notify"));
		lbMail.setHorizontalAlignment(SwingConstants.LEFT);
		tfTargets.setColumns(20);
		tfTargets.setEditable(false);
		btReceivers.addActionListener(new AbstractAction(){
			private static final long serialVersionUID = 0l;
			public void actionPerformed(ActionEvent e) {
				callTargetEditor();
			}
		});
		JPanel jp;
		jp = new JPanel();
		jp.add(lbMail);
		jp.add(tfTargets);
		jp.add(btReceivers);
		pnSet.add(jp);
		// cbCommentsRequested
		jp = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jp.add(cbCommentsRequested);
		pnSet.add(jp);
		// cbSendChart
		jp = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jp.add(cbSendChart);
		pnSet.add(jp);
		pnSet.setBorder(new TitledBorder(Localizer.localize(this, "label.general_settings", "General Settings")));
	}
	/**
	 * Set and load param panel.
	 */
	private void loadPnParam(){
		// gridx 0 with gridy RELATIVE puts each added component on the next row of one column,
		// left-aligned, so hidden rows simply drop out. The placeholder label texts are replaced
		// with the valuation's parameter names in setValues.
		pnParams.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		lbN.setText("Param1:");
		nfParamN.setColumns(2);
		pnN.add(lbN);
		pnN.add(nfParamN);
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.WEST;
		pnParams.add(pnN, gbc);
		//
		lbM.setText("Param3:");
		lbM.setHorizontalAlignment(SwingConstants.LEFT);
		nfParamM.setColumns(2);
		pnM.add(lbM);
		pnM.add(nfParamM);
		pnParams.add(pnM, gbc);
		//
		lbAlpha.setText("Param2:");
		pnAlpha.add(lbAlpha);
		pnAlpha.add(nfParamAlpha);
		pnParams.add(pnAlpha, gbc);
		//
		cbParamTrend.setText("Param4:");
		pnParams.add(cbParamTrend, gbc);
		//
		pnParams.add(pnSameSide, gbc);
		//
		cbParamReset.setText("Param5:");
		pnParams.add(cbParamReset, gbc);
		//
		lbNPercent.setText("Param6:");
		lbNPercent.setHorizontalAlignment(SwingConstants.LEFT);
		tfParamNPercent.setPreferredSize(new Dimension(35,22));
		tfParamNPercent.setRange(1, 4); // xx% - 4chars
		pnNPercent.add(lbNPercent);
		pnNPercent.add(tfParamNPercent);
		pnParams.add(pnNPercent, gbc);
		//
		lbRepeatViol.setText("Param7:");
		lbRepeatViol.setHorizontalAlignment(SwingConstants.LEFT);
		pnRepeatViol.add(lbRepeatViol);
		pnRepeatViol.add(listRepeatViol);
		pnParams.add(pnRepeatViol, gbc);
		//
		lbEqSteps.setText("Param8:");
		nfEqSteps.setColumns(2);
		pnEqSteps.add(lbEqSteps);
		pnEqSteps.add(nfEqSteps);
		pnParams.add(pnEqSteps, gbc);
		//
		pnParams.add(cbParamResetOnViolThisRule, gbc);
		//
		pnParams.add(cbParamAllPointOnSameSize, gbc);
		//
		pnParams.setBorder(new TitledBorder(Localizer.localize(this, "label.valuation_parameters", "Valuation Parameters")));
	}
	/**
	 * Set and load buttons panel.
	 */
	private void loadPnButtons(){
		// The same action serves the OK button and Enter. Enter is bound in the root pane for
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it validates from any focused field.
		AbstractAction okAction = new AbstractAction(){
			private static final long serialVersionUID = 0l;
			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed();
			}
		};
		btOk.addActionListener(okAction);
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "OK");
		this.getRootPane().getActionMap().put("OK", okAction);
		AbstractAction cancelAction = new AbstractAction(){
			private static final long serialVersionUID = 0l;
			public void actionPerformed(ActionEvent e) {
				// Cancel clears status and disposes the dialog, which also removes its components,
				// so this instance cannot be shown again.
				status = false;
    			dispose();
			}
		};
		btCancel.addActionListener(cancelAction);
		SomeUtilities.setEscape(this, btCancel);
		pnButtons.add(btOk, null);
		pnButtons.add(btCancel, null);
	}
	/**
	 * Set and load all main panels.
	 */
	private void loadPnAll(){
		pnAll.setLayout(new BorderLayout());
		pnAll.add(pnSet, BorderLayout.NORTH);
		pnAll.add(pnParams, BorderLayout.CENTER);
		pnAll.add(pnButtons, BorderLayout.SOUTH);
	}
	
	
	public void setVisible(boolean pVisible)
	{
		if(pVisible)
		{
			// pack runs before showing so that the size follows the rows made visible and the
			// label widths fixed in setValues.
			pack();
			super.setVisible(pVisible);
			SomeUtilities.centerDialog(this);
		}
		else
			super.setVisible(pVisible);
	}
	
	
	/**
	 * Change values of parameters with mail addresses and comments requested info.
	 * @param pval Valuation object to get info.
	 * @param tIds Array of target ids.
	 * @param tStrings Array of target names.
	 * @param commentsRequested Array of comment requested values.
	 * @param sendChart Array of send chart values.
	 */
	void setValues(ValuationsManager.AbstractValuation pval, String[] tIds, String[] tStrings,
			Boolean[] commentsRequested, Boolean[] sendChart){
		// Every parameter row is hidden first so that nothing shown by an earlier call lingers.
		// pnParams stays hidden unless the valuation has parameters.
		pnN.setVisible(false);
		pnAlpha.setVisible(false);
		pnM.setVisible(false);
		cbParamTrend.setVisible(false);
		cbParamReset.setVisible(false);
		cbParamResetOnViolThisRule.setVisible(false);
		pnEqSteps.setVisible(false);
		pnSameSide.setVisible(false);
		pnNPercent.setVisible(false);
		pnRepeatViol.setVisible(false);
		cbParamAllPointOnSameSize.setVisible(false);
		pnParams.setVisible(false);
		// set actual param
		if (pval == null){
			// With no valuation, or one without parameters, valType 0 makes OK accept at once.
			valType = 0;
		} else if(pval.getParameterNum() == 0){
			valType = 0;
		}else{
			pnParams.setVisible(true);
			/** check type **/
			if (pval instanceof ValuationsManager.ValuationRun){
				// Parameter indexes per type must match those written back in getValues. Here 0 is
				// the Integer N, and 1 and 2 are "yes"/"no" strings mapped to checkboxes.
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);
				cbParamReset.setSelected("yes".equals(pval.getParameter(1)));
				cbParamReset.setText(pval.getParameterName(1));
				cbParamReset.setVisible(true);
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(2)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(2));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 1;
			} else if (pval instanceof ValuationsManager.ValuationRegTrend){
				// n is read first because it is also needed to convert the stored t value into
				// alpha.
				int n = ((Integer)pval.getParameter(0)).intValue();
				nfParamN.setValue(n);
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);
				double t_value = ((Double)pval.getParameter(1)).doubleValue();
				// Parameter 1 is stored as a t value; t2alpha turns it into alpha using n so that
				// it can be shown as a confidence level.
				double alpha = ValuationsManager.ValuationRegTrend.t2alpha(t_value,n);
				NumberFormat df = NumberFormat.getInstance();
				df.setMaximumFractionDigits(3);
				df.setMinimumFractionDigits(1);
				// Formats alpha as a percent with 1 to 3 fraction digits. The comma is replaced so
				// that the Double constructor can parse output from locales that use a decimal
				// comma.
				Double alphaObj = new Double(df.format(alpha*100.0).replace(',','.'));
				double diff = 100.0;
				double new_diff;
				Double selectionObj = alpha_combo_array[0];
				// Picks the combo entry closest to the computed percent. For example, 0.12 is 0.07
				// from 0.05, 0.02 from 0.1 and 0.015 from 0.135, so 0.135 is chosen. Because the
				// comparison is strict, a tie keeps the earlier entry.
				for (int i=0; i<alpha_combo_array.length; i++){
					new_diff = Math.abs(alphaObj.doubleValue()-alpha_combo_array[i].doubleValue());
					if (new_diff < diff) {
						diff = new_diff;
						selectionObj = alpha_combo_array[i];
					}
				}
				nfParamAlpha.setSelectedItem(selectionObj);
				lbAlpha.setText(pval.getParameterName(1));
				pnAlpha.setVisible(true);

				cbParamTrend.setSelected("yes".equals(pval.getParameter(2)));
				cbParamTrend.setText(pval.getParameterName(2));
				cbParamTrend.setVisible(true);

				cbParamReset.setSelected("yes".equals(pval.getParameter(3)));
				cbParamReset.setText(pval.getParameterName(3));
				cbParamReset.setVisible(true);
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(4)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(4));
				cbParamResetOnViolThisRule.setVisible(true);
				cbParamAllPointOnSameSize.setSelected("yes".equals(pval.getParameter(5)));
				cbParamAllPointOnSameSize.setText(pval.getParameterName(5));
				cbParamAllPointOnSameSize.setVisible(true);
				valType = 2;
			} else if (pval instanceof ValuationsManager.ValuationNinRow){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);

				cbParamTrend.setSelected("yes".equals(pval.getParameter(1)));
				cbParamTrend.setText(pval.getParameterName(1));
				cbParamTrend.setVisible(true);
				cbParamReset.setSelected("yes".equals(pval.getParameter(2)));
				cbParamReset.setText(pval.getParameterName(2));
				cbParamReset.setVisible(true);
				nfEqSteps.setValue(((Integer)pval.getParameter(3)).intValue());
				lbEqSteps.setText(pval.getParameterName(3));
				pnEqSteps.setVisible(true);
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(4)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(4));
				cbParamResetOnViolThisRule.setVisible(true);
				cbParamAllPointOnSameSize.setSelected("yes".equals(pval.getParameter(5)));
				cbParamAllPointOnSameSize.setText(pval.getParameterName(5));
				cbParamAllPointOnSameSize.setVisible(true);
				valType = 3;
			} else if (pval instanceof ValuationsManager.ValuationNofMinZoneA
					|| pval instanceof ValuationsManager.ValuationNofMinZoneAorB){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);
				nfParamM.setValue(((Integer)pval.getParameter(1)).intValue());
				lbM.setText(pval.getParameterName(1));
				pnM.setVisible(true);
				// The same-side panel is selected when parameter 2 is "N"; getValues writes "N" or
				// "M" back. Unlike the other rows, this row gets no parameter name here.
				pnSameSide.setSelected("N".equals(pval.getParameter(2)));
				pnSameSide.setVisible(true);
				cbParamReset.setSelected("yes".equals(pval.getParameter(3)));
				cbParamReset.setText(pval.getParameterName(3));
				cbParamReset.setVisible(true);				
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(4)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(4));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 4;
			} else if (pval instanceof ValuationsManager.ValuationNinZoneC){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);

				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(1)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(1));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 5;
			} else if (pval instanceof ValuationsManager.ValuationNoutZoneC){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);

				cbParamReset.setSelected("yes".equals(pval.getParameter(1)));
				cbParamReset.setText(pval.getParameterName(1));
				cbParamReset.setVisible(true);
				
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(2)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(2));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 5;
			} else if (pval instanceof ValuationsManager.ValuationNAlternating){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);

				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(1)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(1));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 6;
			} else if (pval instanceof ValuationsManager.ValuationNRaw){
				// NRaw keeps its parameter as text that may contain '%'. btOk_actionPerformed
				// parses it with or without the sign.
				tfParamNPercent.setText(((String)pval.getParameter(0))); // % is included
				lbNPercent.setText(pval.getParameterName(0));
				pnNPercent.setVisible(true);
				valType = 7;
			} else if (pval instanceof ValuationsManager.ValuationRepeatedViol){
				nfParamN.setValue(((Integer)pval.getParameter(0)).intValue());
				lbN.setText(pval.getParameterName(0));
				pnN.setVisible(true);

				nfParamM.setValue(((Integer)pval.getParameter(1)).intValue());
				lbM.setText(pval.getParameterName(1));
				pnM.setVisible(true);
				
				lbRepeatViol.setText(pval.getParameterName(2));
				// The repeated-violation list is loaded from and saved as a single string
				// parameter.
				listRepeatViol.setInputFieldAsString((String)pval.getParameter(2));
				pnRepeatViol.setVisible(true);
				
				cbParamResetOnViolThisRule.setSelected("yes".equals(pval.getParameter(3)));
				cbParamResetOnViolThisRule.setText(pval.getParameterName(3));
				cbParamResetOnViolThisRule.setVisible(true);
				valType = 8;
			}
		}
		// mail
		if (tIds.length == 1 || isTheSameValue(tIds)) {
			sTargetIds = tIds[0];
			tfTargets.setText(tStrings[0]);
		} else { // more as one values and not the same
			sTargetIds = "";
			tfTargets.setText(Localizer.localize(this, "label._multiple_", "<multiple>"));
		}
		// commentsRequested
		if (commentsRequested.length == 1 || isTheSameValue(commentsRequested)) {
			// Tri-state is switched off for a uniform value so that a mixed state from an earlier
			// call does not remain.
			cbCommentsRequested.setTriState(false);
			cbCommentsRequested.setSelected((commentsRequested[0]).booleanValue());
		} else { // more as one values and not the same
			// Differing values show as SELECTED_AND_GRAYED, and getValues treats that state as
			// "leave each rule's value as is".
			cbCommentsRequested.setTriState(true);
			cbCommentsRequested.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
		}
		// sendChart
		if (sendChart.length == 1 || isTheSameValue(sendChart)) {
			cbSendChart.setTriState(false);
			cbSendChart.setSelected((sendChart[0]).booleanValue());
		} else { // more as one values and not the same
			cbSendChart.setTriState(true);
			cbSendChart.setState(CamCheckBox.Status.SELECTED_AND_GRAYED);
		}
		//
		setLabelWidth();
	}

	/**
	 * Set the width of all parameter labels depend on width of the longest.
	 */
	private void setLabelWidth(){
		// Takes the widest preferred width among the visible label rows and gives all five labels
		// that width with height 22, so that their input fields line up. For example, widths 40
		// and 70 give both labels 70.
		int maxWidth = 0;
		if (pnN.isVisible()) {
			maxWidth = maxWidth > lbN.getPreferredSize().width?
					maxWidth:lbN.getPreferredSize().width;
		}
		if (pnAlpha.isVisible()) {
			maxWidth = maxWidth > lbAlpha.getPreferredSize().width?
					maxWidth:lbAlpha.getPreferredSize().width;
		}
		if (pnM.isVisible()) {
			maxWidth = maxWidth > lbM.getPreferredSize().width?
					maxWidth:lbM.getPreferredSize().width;
		}
		if (pnRepeatViol.isVisible()) {
			maxWidth = maxWidth > lbRepeatViol.getPreferredSize().width?
					maxWidth:lbRepeatViol.getPreferredSize().width;
		}
		if (pnNPercent.isVisible()) {
			maxWidth = maxWidth > lbNPercent.getPreferredSize().width?
					maxWidth:lbNPercent.getPreferredSize().width;
		}
		
		// set same width
		Dimension dimLabel = new Dimension(maxWidth, 22);
		lbN.setPreferredSize(dimLabel);
		lbM.setPreferredSize(dimLabel);
		lbAlpha.setPreferredSize(dimLabel);
		lbNPercent.setPreferredSize(dimLabel);
		lbRepeatViol.setPreferredSize(dimLabel);
	}
	/**
	 * Return true if all elements are the same in the given array.
	 * @param list Array of object.
	 * @return True if all elements are the same, false otherwise.
	 */
	private static boolean isTheSameValue(Object[] list){
		// Compares each element with the first by equals. One element gives true, and {TRUE, TRUE,
		// FALSE} gives false at index 2. The array must be non-empty with a non-null first
		// element.
		Object crtValue = list[0];
		for (int i = 1; i < list.length; i++){
			if (!crtValue.equals(list[i])) return false;
		}
		return true;
	}
	/**
	 * Returns the target ids.
	 */
	private String getTargetIds(){
		return this.sTargetIds;
	}
	/**
	 * Returns the value of the check comment requested.
	 */
	private CamCheckBox.Status getCommentRequestedValue(){
		// In tri-state mode the box's own state is returned, which may still be the grayed mixed
		// state; otherwise the boolean is mapped to SELECTED or CLEARED.
		if (cbCommentsRequested.isTriState()) return cbCommentsRequested.getState();
		return cbCommentsRequested.isSelected()? CamCheckBox.Status.SELECTED : CamCheckBox.Status.CLEARED;
	}
	/**
	 * Returns the value of the check send chart.
	 */
	private CamCheckBox.Status getSendChartValue(){
		if (cbSendChart.isTriState()) return cbSendChart.getState();
		return cbSendChart.isSelected()? CamCheckBox.Status.SELECTED : CamCheckBox.Status.CLEARED;
	}
	/**
	 * Change values of the corresponding valuation based on the user data.
	 * @param pval Valuation to change.
	 * @param singleSel indicates that only a single rule is selected
	 */		
	void getValues(ValuationsManager.AbstractValuation pval, boolean singleSel){
		/** 1 mail address
		 ---------------*/
		if (this.bTargetChanged) {
			// The same ids and names are written to every valuation passed in while the dialog
			// holds a new target selection.
			pval.setMailAddress(this.getTargetIds());
			pval.setTargetNames(this.tfTargets.getText());
		}
		/** 2 comments requested
		 ----------------------*/
		CamCheckBox.Status commentRequestedValue = getCommentRequestedValue();
		// A grayed state means mixed values that the user did not resolve, so this valuation keeps
		// its own flag.
		if (commentRequestedValue != CamCheckBox.Status.SELECTED_AND_GRAYED){
			pval.setCommentRequest((commentRequestedValue == CamCheckBox.Status.SELECTED));
		}
		/** 3 send charts requested
		 ------------------------*/
		CamCheckBox.Status sendChartValue = getSendChartValue();
		if (sendChartValue != CamCheckBox.Status.SELECTED_AND_GRAYED){
			pval.setSendChart((sendChartValue == CamCheckBox.Status.SELECTED));
		}
		/** 4 types of rules
		 ------------------*/
		if(singleSel)
		{
			// Type parameters are written only for a single selection; with several rules only the
			// general settings above are applied. Indexes mirror setValues for each type.
			if (pval instanceof ValuationsManager.ValuationNinZoneC
					|| pval instanceof ValuationsManager.ValuationNAlternating){
				pval.setParameter(0, nfParamN.getValue());
				pval.setParameter(1, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
			} else if (pval instanceof ValuationsManager.ValuationNoutZoneC
					|| pval instanceof ValuationsManager.ValuationRun){
				pval.setParameter(0, nfParamN.getValue());
				pval.setParameter(1, cbParamReset.isSelected()? "yes":"no");
				pval.setParameter(2, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
			} else if (pval instanceof ValuationsManager.ValuationRegTrend){
				Integer n_obj = nfParamN.getValue();
				pval.setParameter(0, n_obj);
				// Parameter2 - 1-side confidence level
				double alpha = ((Double)nfParamAlpha.getSelectedItem()).doubleValue()/100;
				double t_value = ValuationsManager.ValuationRegTrend.alpha2t(alpha,n_obj.intValue());
				// NumberFormat format
				NumberFormat df = NumberFormat.getInstance();
				df.setMaximumFractionDigits(3);
				df.setMinimumFractionDigits(1);
				// The comma is replaced so that the Double constructor can parse locales that
				// format with a decimal comma.
				pval.setParameter(1, new Double(df.format(t_value).replace(',', '.')));
				//
				pval.setParameter(2, cbParamTrend.isSelected()? "yes":"no");
				pval.setParameter(3, cbParamReset.isSelected()? "yes":"no");
				pval.setParameter(4, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
				pval.setParameter(5, cbParamAllPointOnSameSize.isSelected()? "yes":"no");
			} else if (pval instanceof ValuationsManager.ValuationNinRow){
				pval.setParameter(0, nfParamN.getValue());
				pval.setParameter(1, cbParamTrend.isSelected()? "yes":"no");
				pval.setParameter(2, cbParamReset.isSelected()? "yes":"no");
				pval.setParameter(3, nfEqSteps.getValue());
				pval.setParameter(4, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
				pval.setParameter(5, cbParamAllPointOnSameSize.isSelected()? "yes":"no");				
			} else if (pval instanceof ValuationsManager.ValuationNofMinZoneA
					|| pval instanceof ValuationsManager.ValuationNofMinZoneAorB){
				pval.setParameter(0, nfParamN.getValue());
				pval.setParameter(1, nfParamM.getValue());
				// Mirrors setValues: a selected panel is stored as "N", otherwise as "M".
				pval.setParameter(2, pnSameSide.getSelected()?"N":"M");
				pval.setParameter(3, cbParamReset.isSelected()? "yes":"no");
				pval.setParameter(4, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
			} else if (pval instanceof ValuationsManager.ValuationNRaw){
				pval.setParameter(0, tfParamNPercent.getValue());
			} else if (pval instanceof ValuationsManager.ValuationRepeatedViol){
				pval.setParameter(0, nfParamN.getValue());
				pval.setParameter(1, nfParamM.getValue());
				pval.setParameter(2, listRepeatViol.getInputFieldAsString());
				pval.setParameter(3, cbParamResetOnViolThisRule.isSelected()? "yes":"no");
			}
		}
	}
	/**
	 * Return the status of input dialog.
	 */	
	boolean getStatus(){
		return status;
	}
	/**
	 * Try to validate input and set status.
	 */	
	private void btOk_actionPerformed(){
		// Each case checks that the field values are non-null and within the rule's limits. Any
		// status value leaves the dialog open with an error message.
		Integer nObj = null;
		Integer mObj = null;
		switch (valType){
		case 0: status = true; break; // None
		case 1: // Run
			nObj = nfParamN.getValue();
			status = nObj != null && nObj.intValue() >= 2;
			break;
		case 2: // RegTrend
			nObj = nfParamN.getValue();
			status = nObj != null && nObj.intValue() >= 3 && nfParamAlpha.getSelectedItem() != null;
			break;
		case 3: // NinRow
			nObj = nfParamN.getValue();
			mObj = nfEqSteps.getValue();
			// Equal steps may be at most N - 2, so N=5 allows at most 3 and N=2 allows only 0.
			status = nObj != null && mObj != null && nObj.intValue() >= 2 && mObj.intValue() <= (nObj.intValue()-2);
			break;
		case 4: // NofMinZone
			nObj = nfParamN.getValue();
			mObj = nfParamM.getValue();
			// Requires 1 <= N <= M, so N=2, M=3 passes and N=4, M=3 fails.
			status = nObj != null && mObj != null && nObj.intValue() >= 1 && nObj.intValue() <= mObj.intValue();
			break;
		case 5: // one parameter at least 1
			nObj = nfParamN.getValue();
			status = nObj != null && nObj.intValue() >= 1;
			break;
		case 6: // one parameter at least 3
			nObj = nfParamN.getValue();
			status = nObj != null && nObj.intValue() >= 3;
			break;
		case 7: // N%
			// "15%" parses to 15 and must lie in 1..100, so "150%" fails. Without '%', "150"
			// passes as any positive count. Empty or non-numeric text throws and sets status
			// false.
			String s = tfParamNPercent.getText();
			int pos = s.indexOf('%');
			try{
				if (pos == -1){
					nObj = new Integer(s);
					status = nObj.intValue() > 0;
				} else {
					nObj = new Integer(s.substring(0, pos));
					status = nObj.intValue() > 0 && nObj.intValue() <= 100;
				}
			} catch(NumberFormatException ex){
				status = false;
			}
			break;
		case 8: // two parameters at least 2, N not below M, the list valid
			nObj = nfParamN.getValue();
			mObj = nfParamM.getValue();
			// Needs M >= 2, N >= M and a list that the list input itself accepts.
			status = (nObj != null && mObj != null && mObj.intValue() >= 2 && nObj.intValue() >= mObj.intValue() && listRepeatViol.isInputValidated());
			break;			
		}
		if (status){
			// On success the dialog is hidden rather than disposed, so the caller can still read
			// the fields through getValues.
			this.setVisible(false);
		} else {
			JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.valuation_invalid_param", "Invalid input"),
					CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
	}  // end of btOk_actionPerformed
	/**
	 * Call corresponding target selection dialog.
	 */	
	private void callTargetEditor(){
		// Passes the current ids to the editor. A null result (no selection) sets bTargetChanged
		// false and leaves the field and ids untouched.
		List<EventTarget> selectedTargets = TargetEditorDialog.showTargetEditorDialog(this, sTargetIds, false);
		bTargetChanged = (selectedTargets != null);
		if (bTargetChanged) {
			// change name
			tfTargets.setText(TargetManager.getTargetNamesAsString(selectedTargets));
			// save ids
			sTargetIds = TargetManager.getTargetsAsString(selectedTargets);
		}
	}

	/**
	 * Delete panels and remove all listeners and components.
	 */
	public void dispose(){
		// Drops the Enter binding and the button listeners and disposes the list input. The
		// content is removed after super.dispose, so the instance cannot be reused.
		this.getRootPane().resetKeyboardActions();
		SomeUtilities.removeListeners(btOk);
		SomeUtilities.removeListeners(btCancel);
		SomeUtilities.removeListeners(btReceivers);
		listRepeatViol.dispose();
		super.dispose();
		this.getContentPane().removeAll();
		this.getRootPane().removeAll();
	}
}
