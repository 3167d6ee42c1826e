/*
 * Builds a Swing form for editing chart and limit settings, and gives callers typed getters and
 * setters for each value. The constructor localizes every label and mnemonic, fills the mode combo
 * boxes with enum constants and lays out labels and inputs in a two-column GridBagLayout. Setters
 * push values into the widgets, and getters read them back from the widgets, so they return
 * whatever the user has since edited. The mail-template boxes must first be filled through the
 * list setters before a template can be selected by id.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamCheckBox;
import com.talriro.input.CamDoubleInputField;
import com.talriro.input.CamIntInputField;
import com.talriro.space.api.MailTemplate;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The int and double fields keep the last value passed to each setter, but every getter reads the
 * widget instead, so those fields never feed a getter.
 */
final class LDSSettingsEditPanel extends JPanel implements ValueProvider {

	private static final long serialVersionUID = 0L;
	private static final int COLUMNS = 17;
	private JLabel lbSampleWindow = new JLabel();
	private JLabel lbSampleChart = new JLabel();
	private JLabel lbSamplesOffline = new JLabel();
	private JLabel lbControlMode = new JLabel();
	private JLabel lbSpecMode = new JLabel();
	private JLabel lbAcc = new JLabel();
	private JLabel lbViolTemplate = new JLabel();
	private JLabel lbCalcParamTemplate = new JLabel();
	private CamIntInputField nfSampleWindow = new CamIntInputField(1, 99);
	private CamIntInputField nfSampleInChart = new CamIntInputField(1, 99);
	private CamIntInputField nfSamplesOffline = new CamIntInputField(1, Integer.MAX_VALUE);
	private JComboBox cbControlLimitMode = new JComboBox();
	private JComboBox cbSpecLimitMode = new JComboBox();
	private CamDoubleInputField nfAcceptFactor = new CamDoubleInputField(1.0, Double.MAX_VALUE);
	private JComboBox cbViolTemplate = new JComboBox();
	private JComboBox cbCalcParamTemplate = new JComboBox();
	private CamCheckBox ckAutoCreateCKC = new CamCheckBox();
	private CamCheckBox ckStoreExcludedsamples = new CamCheckBox();
	private int sampleWindow;
	private int sampleInChart;
	private int samplesOffline;
	private double acceptanceFactor;
	private int digits;
	private JLabel lbDigits = new JLabel();
	private JLabel lbTsgDisplayMode = new JLabel();
	private JComboBox cbTSGDisplayMode = new JComboBox();
	private CamIntInputField nfDigits = new CamIntInputField(1, 15);

	public LDSSettingsEditPanel() {
		
		// One 192x24 Dimension is shared as the preferred and minimum size of the combo boxes. The
		// minimum matters because GridBagLayout falls back to minimum sizes when the panel is
		// smaller than its preferred size.
		Dimension dimNf = new Dimension(192, 24);
		
		// Localize elements:
		LocalizedMenuText lmt;
		lmt = Localizer.localizeMenu(this, "mn.sample_window", "Sample window", 'w', "", "", 1);
		lbSampleWindow.setText(lmt.getLabel());
		lbSampleWindow.setDisplayedMnemonic(lmt.getMnemonic());
		lbSampleWindow.setLabelFor(nfSampleWindow);
        
        lmt = Localizer.localizeMenu(this, "mn.samples_in_online_chart", "Samples in online chart", 'S', "", "", 1);
        lbSampleChart.setText(lmt.getLabel());
        lbSampleChart.setDisplayedMnemonic(lmt.getMnemonic());
        lbSampleChart.setLabelFor(nfSampleInChart);
        
        lmt = Localizer.localizeMenu(this, "mn.samples_in_offline_chart", "Samples in offline chart", 'O', "", "", 1);
        lbSamplesOffline.setText(lmt.getLabel());
        lbSamplesOffline.setDisplayedMnemonic(lmt.getMnemonic());
        lbSamplesOffline.setLabelFor(nfSamplesOffline);
    
        lmt = Localizer.localizeMenu(this, "mn.control_limit_mode", "Control limit mode", 'm', "", "", 1);
        lbControlMode.setText(lmt.getLabel());
        lbControlMode.setDisplayedMnemonic(lmt.getMnemonic());
        lbControlMode.setLabelFor(cbControlLimitMode);

        lmt = Localizer.localizeMenu(this, "mn.specification_limit_mode", "Specification limit mode", 'l', "", "", 1);
        lbSpecMode.setText(lmt.getLabel());
        lbSpecMode.setDisplayedMnemonic(lmt.getMnemonic());
        lbSpecMode.setLabelFor(cbSpecLimitMode);
        
        lmt = Localizer.localizeMenu(this, "mn.tsg_display_mode", "TSG display mode", 'T', "", "", 1);
        lbTsgDisplayMode.setText(lmt.getLabel());
        lbTsgDisplayMode.setDisplayedMnemonic(lmt.getMnemonic());
        lbTsgDisplayMode.setLabelFor(cbTSGDisplayMode);
        
        lmt = Localizer.localizeMenu(this, "mn.acceptance_factor", "Acceptance factor", 'f', "", "", 1);
        lbAcc.setText(lmt.getLabel());
        lbAcc.setDisplayedMnemonic(lmt.getMnemonic());
        lbAcc.setLabelFor(nfAcceptFactor);
        lmt = Localizer.localizeMenu(this, "mn.digits", "Digits", 'D', "", "", 1);
        lbDigits.setText(lmt.getLabel());
        lbDigits.setDisplayedMnemonic(lmt.getMnemonic());
        lbDigits.setLabelFor(nfDigits);

        lmt = Localizer.localizeMenu(this, "mn.viol_mail_template", "Violation mail template", 'V', "", "", 1);
        lbViolTemplate.setText(lmt.getLabel());
        lbViolTemplate.setDisplayedMnemonic(lmt.getMnemonic());
        lbViolTemplate.setLabelFor(cbViolTemplate);
        
        lmt = Localizer.localizeMenu(this, "mn.calc_param_mail_template", "Calculated Parameter mail template", 'V', "", "", 1);
        lbCalcParamTemplate.setText(lmt.getLabel());
        lbCalcParamTemplate.setDisplayedMnemonic(lmt.getMnemonic());
        lbCalcParamTemplate.setLabelFor(cbCalcParamTemplate);
        
        // Check boxes show their own text, so they take the mnemonic directly and need no separate
        // label.
        lmt = Localizer.localizeMenu(this, "mn.create_ckc_in_spc", "Create CKCs in SPC channel automatically", 'A', "", "", 1);
        ckAutoCreateCKC.setText(lmt.getLabel());
        ckAutoCreateCKC.setMnemonic(lmt.getMnemonic());

        lmt = Localizer.localizeMenu(this, "mn.store_excluded_samples", "Store excluded samples", 'E', "", "", 1);
        ckStoreExcludedsamples.setText(lmt.getLabel());
        ckStoreExcludedsamples.setMnemonic(lmt.getMnemonic());
        
        nfSampleWindow.setColumns(COLUMNS);
        nfSampleInChart.setColumns(COLUMNS);
        nfSamplesOffline.setColumns(COLUMNS);
        
        cbControlLimitMode.setPreferredSize(dimNf);
        cbControlLimitMode.setMinimumSize(dimNf);
        // The combo items are the enum constants themselves, and the getters cast the selection
        // back to the enum type, so only these types may be added. Adding the first item also
        // selects it, so EXTERNAL is selected until a setter changes it.
        cbControlLimitMode.addItem(CL_MODE.EXTERNAL);
    	cbControlLimitMode.addItem(CL_MODE.INTERNAL);
        
    	cbSpecLimitMode.setPreferredSize(dimNf);
    	cbSpecLimitMode.setMinimumSize(dimNf);
        cbSpecLimitMode.addItem(SPEC_LIMIT_MODE.EXTERNAL);
        cbSpecLimitMode.addItem(SPEC_LIMIT_MODE.INTERNAL);
        cbSpecLimitMode.addItem(SPEC_LIMIT_MODE.LEARN);
        
        cbTSGDisplayMode.setPreferredSize(dimNf);
        cbTSGDisplayMode.setMinimumSize(dimNf);
        cbTSGDisplayMode.setPreferredSize(dimNf);
        cbTSGDisplayMode.setMinimumSize(dimNf);
        cbTSGDisplayMode.addItem(TSG_DISPLAY_MODE.SELECT);
        cbTSGDisplayMode.addItem(TSG_DISPLAY_MODE.AUTOMATIC);
        
        nfAcceptFactor.setColumns(COLUMNS);
        nfDigits.setColumns(COLUMNS);
        
        cbViolTemplate.setPreferredSize(dimNf);

        nfAcceptFactor.setColumns(COLUMNS);
        nfDigits.setColumns(COLUMNS);
        
        cbCalcParamTemplate.setPreferredSize(dimNf);

        // Rows advance with gridy while gridx switches between 0 for labels and 1 for inputs. fill
        // BOTH and 5-pixel insets carry over to every later add because the same constraints
        // object is reused.
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridy = 0;
        gbc.weightx = 0.0; gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.gridx = 0; this.add(lbSampleWindow, gbc);
        gbc.gridx++; this.add(nfSampleWindow, gbc);

        gbc.gridy++; gbc.gridx = 0; this.add(lbSampleChart, gbc);
        gbc.gridx++; this.add(nfSampleInChart, gbc);

        gbc.gridy++; gbc.gridx = 0; this.add(lbSamplesOffline, gbc);
        gbc.gridx++; this.add(nfSamplesOffline, gbc);

        gbc.gridy++; gbc.gridx = 0; this.add(lbControlMode, gbc);
        gbc.gridx++; this.add(cbControlLimitMode, gbc);

        gbc.gridy++; gbc.gridx = 0; this.add(lbSpecMode, gbc);
        gbc.gridx++; this.add(cbSpecLimitMode, gbc);
        
        gbc.gridy++; gbc.gridx = 0; this.add(lbTsgDisplayMode, gbc);
        gbc.gridx++; this.add(cbTSGDisplayMode, gbc);
        
        gbc.gridy++; gbc.gridx = 0; this.add(lbAcc, gbc);
        gbc.gridx++; this.add(nfAcceptFactor, gbc);

        gbc.gridy++; gbc.gridx = 0; this.add(lbDigits, gbc);
        gbc.gridx++; this.add(nfDigits, gbc);
        gbc.gridy++;  gbc.gridx = 0; this.add(lbViolTemplate, gbc);
        gbc.gridx++; this.add(cbViolTemplate, gbc);
        gbc.gridy++;  gbc.gridx = 0; this.add(lbCalcParamTemplate, gbc);
        gbc.gridx++; this.add(cbCalcParamTemplate, gbc);
        // gridwidth 2 lets the check boxes span both columns, and anchor WEST keeps them
        // left-aligned. Both settings stay in effect for the last check box too.
        gbc.gridy++; gbc.gridx = 0; gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        this.add(ckAutoCreateCKC, gbc);
        gbc.gridy++;
        this.add(ckStoreExcludedsamples, gbc);
	}
	
	/**
	 * Maps a stored id to its enum constant and selects that constant in the box.
	 */
	void setControlLimitMode(short newId) {
		cbControlLimitMode.setSelectedItem(CL_MODE.getModeForId(newId));
	}
	
	/**
	 * Converts the selected enum back to its stored id. A selection exists from construction on,
	 * because the constructor's first addItem selected it.
	 */
	short getControlLimitMode() {
		CL_MODE clMode = (CL_MODE) cbControlLimitMode.getSelectedItem();
		return clMode.getId();
	}
	
	void setSpecificationLimitMode(short newId) {
		cbSpecLimitMode.setSelectedItem(SPEC_LIMIT_MODE.getModeForId(newId));
	}
	
	short getSpecificationLimitMode() {
		SPEC_LIMIT_MODE specMode = (SPEC_LIMIT_MODE) cbSpecLimitMode.getSelectedItem();
		return specMode.getId();
	}

	/**
	 * Stores the value and displays it. A later getSampleWindow reads the field's current content,
	 * so a user edit after this call is what gets returned.
	 */
	void setSampleWindow(int newSampleWindow) {
		sampleWindow = newSampleWindow;
		nfSampleWindow.setValue(sampleWindow);
	}
	
	int getSampleWindow() {
		return nfSampleWindow.intValue();
	}
	
	void setSampleInChart(int newSampleInChart) {
		this.sampleInChart = newSampleInChart;
		nfSampleInChart.setValue(sampleInChart);
	}
	
	int getSampleInChart() {
		return nfSampleInChart.intValue();
	}
	
	void setSamplesOffline(int newSamplesOffline) {
		this.samplesOffline = newSamplesOffline;
		nfSamplesOffline.setValue(samplesOffline);
	}
	
	int getSamplesOffline() {
		return nfSamplesOffline.intValue();
	}
	
	void setAcceptanceFactor(double newAcceptanceFactor) {
		acceptanceFactor = newAcceptanceFactor;
		nfAcceptFactor.setValue(acceptanceFactor);
	}
	
	double getAcceptanceFactor() {
		return nfAcceptFactor.doubleValue();
	}

	/**
	 * Only these five inputs are switched. The offline-sample, digits, TSG, template and check-box
	 * inputs keep whatever enabled state they had.
	 */
	void setAllFieldsEnabled(boolean newEnabled) {
		nfSampleWindow.setEnabled(newEnabled);
		nfSampleInChart.setEnabled(newEnabled);
		cbControlLimitMode.setEnabled(newEnabled);
		cbSpecLimitMode.setEnabled(newEnabled);
		nfAcceptFactor.setEnabled(newEnabled);
	}

	/**
	 * The input was built with bounds 1 and 15, and intValue in getDigits reads back what the
	 * field holds.
	 */
	void setDigits(int newDigits) {
		digits = newDigits;
		nfDigits.setValue(digits);
	}
	
	void setAutocreateCKC(boolean isAuto) {
		ckAutoCreateCKC.setSelected(isAuto);
	}
	
	boolean isAutocreateCKC() {
		return ckAutoCreateCKC.isSelected();
	}
	void setStoreExcludedSamples(boolean isAuto) {
		ckStoreExcludedsamples.setSelected(isAuto);
	}
	
	boolean isStoreExcludedSamples() {
		return ckStoreExcludedsamples.isSelected();
	}

	int getDigits() {
		return nfDigits.intValue();
	}

	/**
	 * The TSG box holds only the SELECT and AUTOMATIC constants from the constructor, so the cast
	 * holds. SELECT is selected until setTsgDisplayMode runs.
	 */
	int getTsgDisplayMode() {
		TSG_DISPLAY_MODE tsgMode = (TSG_DISPLAY_MODE) cbTSGDisplayMode.getSelectedItem();
		return tsgMode.getId();
	}

	void setTsgDisplayMode(int newId) {
		cbTSGDisplayMode.setSelectedItem(TSG_DISPLAY_MODE.getModeForId(newId));
	}
	
	/**
	 * Appends to whatever the box already holds, so calling this twice lists each template twice.
	 * The raw Iterator is why each element needs a cast. The first template added becomes the
	 * selection if the box was empty.
	 */
	void setViolTemplates(List<MailTemplate> templates) {
		MailTemplate templEntry;
		for (Iterator it = templates.iterator(); it.hasNext();) {
			templEntry = (MailTemplate)it.next();
			cbViolTemplate.addItem(templEntry);
		}
	}
	
	/**
	 * Scans every item and compares ids, so it has to run after setViolTemplates. If two items
	 * share the id, the later one ends up selected. If none matches, the selection stays
	 * unchanged, for example the first template selected when the list was added.
	 */
	void setViolTemplate(int newViolTemplate) {
		int count = cbViolTemplate.getItemCount();
		MailTemplate item;
		for (int i = 0; i < count; i++) {
			item = (MailTemplate) cbViolTemplate.getItemAt(i);
			if (item.getId() == newViolTemplate) {
				cbViolTemplate.setSelectedItem(item);
			}
		}
	}
	
	/**
	 * An empty box has no selection, which this reports as -1 instead of an id.
	 */
	int getViolTemplate() {
		MailTemplate item = (MailTemplate) cbViolTemplate.getSelectedItem();
		if (item == null) {
			return -1;
		}
		return item.getId();
	}

	/**
	 * Same convention as getViolTemplate: -1 stands for no selection, here in the
	 * calculated-parameter box.
	 */
	int getCalcParamTemplate() {
		MailTemplate item = (MailTemplate) cbCalcParamTemplate.getSelectedItem();
		if (item == null) {
			return -1;
		}
		return item.getId();
	}

	/**
	 * Uses a typed iterator, so no cast is needed. Like setViolTemplates, it appends and does not
	 * clear earlier entries.
	 */
	void setCalcParamlTemplates(List<MailTemplate> templates) {
		MailTemplate templEntry;
		for (Iterator<MailTemplate> it = templates.iterator(); it.hasNext();) {
			templEntry = it.next();
			cbCalcParamTemplate.addItem(templEntry);
		}
	}
	
	/**
	 * Same linear id match as setViolTemplate, and it depends on setCalcParamlTemplates having
	 * filled the box first. A matching id selects the last matching item. An unmatched id leaves
	 * the current selection in place.
	 */
	void setCalcParamTemplate(int newCalcParamTemplate) {
		int count = cbCalcParamTemplate.getItemCount();
		MailTemplate item;
		for (int i = 0; i < count; i++) {
			item = (MailTemplate) cbCalcParamTemplate.getItemAt(i);
			if (item.getId() == newCalcParamTemplate) {
				cbCalcParamTemplate.setSelectedItem(item);
			}
		}
	}

	/**
	 * The ValueProvider lookup answers only the name "SampleWindow", returning the field's current
	 * int boxed as an Integer. Any other name returns null, including a null name, which the
	 * literal-first equals handles without an exception.
	 */
	@Override
	public Object getValueFor(String fieldName) {
		if (!"SampleWindow".equals(fieldName)) {
			return null;
		}
		return getSampleWindow();
	}
}
