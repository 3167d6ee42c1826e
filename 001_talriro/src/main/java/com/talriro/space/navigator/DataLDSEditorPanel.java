/*
 * Tabbed editor for a logical data source (DataLDS) with five tabs: header, settings, charts and
 * routing, prerun, and clean up. beginEdit fills the tabs from the target. In NEW mode it first
 * imports a description file to seed the name, id and keys. isInputValidated checks each tab's
 * values. applyEdit then writes them back and calls endEdit. beginEdit registers the settings
 * panel with ValueService and dispose unregisters it, so every edit session must end in dispose.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataDashboard;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.LDSImport;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Holds one sub-panel per tab. Every field is nulled in dispose, so the editor cannot be reused
 * after disposal.
 */
public class DataLDSEditorPanel extends SpaceEditorPanel {

	private static final long serialVersionUID = 0L;

	private LDSHeaderEditPanel ldsHeaderEditPanel = new LDSHeaderEditPanel(); 

	private LDSSettingsEditPanel settingsEditPanel = new LDSSettingsEditPanel();
	
	private CleanUpEditPanel cleanupEditPanel = new CleanUpEditPanel();
	
	private CommonChartRoutingEditPanel commonEditPanel = new CommonChartRoutingEditPanel(true, true); 
    
	/**
	 * Created in the constructor rather than here because it needs the LDS_ILDS mode argument.
	 */
	private PrerunEditPanel prerunEditPanel = null;
	
	/**
	 * Adds the tabs in display order. The prerun panel is built just before its own tab is added.
	 */
	public DataLDSEditorPanel() {

		mainEditorTabbedPane.setPreferredSize(new Dimension(750, 500));
		mainEditorTabbedPane.addTab(Localizer.localize(this,"label.logical_data_source","Logical Data Source"), ldsHeaderEditPanel);
    	mainEditorTabbedPane.addTab(Localizer.localize(this,"label.settings","Settings"), settingsEditPanel);
    	mainEditorTabbedPane.addTab(Localizer.localize(this,"label.charts_routing","Charts & Routing"), commonEditPanel);

    	prerunEditPanel = new PrerunEditPanel(PrerunEditPanel.LDS_ILDS);
       mainEditorTabbedPane.addTab(Localizer.localize(this,"label.prerun","Prerun"), prerunEditPanel);
    	
    	mainEditorTabbedPane.addTab(Localizer.localize(this,"label.clean_up","Clean Up"), cleanupEditPanel);
    	
    	// Appends the dashboard, security and revision tabs from the superclass after the five LDS
    	// tabs.
    	addDashboardSecurityRevPanels();
	}

	@Override
	public void beginEdit() {

		DataLDS myDataLDS = (DataLDS) getTarget();
		
		SpcChartSetup spcChartSetup;
		if (this.getMode() == EditorMode.NEW) {
			LDSImport myLDSImport = new LDSImport();
			if (!myLDSImport.doImportDescriptionFile()) {
				this.setBeginEditCancelled(true);
				return;
			}
			
			// Import results become the target's identity and keys. Marking the details as cached
			// stops them being loaded again for this new object.
			myDataLDS.setExKeys(myLDSImport.getLDSExtractorKeys());
			myDataLDS.setDatKeys(myLDSImport.getLDSDataKeys());
			myDataLDS.setName(myLDSImport.getLDSName());
			myDataLDS.setDescription(myLDSImport.getLDSDescription());
			myDataLDS.setId(myLDSImport.getLDSId());
			myDataLDS.setDetailsCached(true);

			// The same chart setup object goes to both the header panel and the charts panel, so
			// both panels work on a single instance.
			spcChartSetup = myDataLDS.getNewSpcChartSetup();
			
		} else {
			
			spcChartSetup = myDataLDS.getSpcChartSetup();
		}
		
		ldsHeaderEditPanel.setIdNumber(myDataLDS.getId());
		ldsHeaderEditPanel.setTextDescription(myDataLDS.getDescription());
		ldsHeaderEditPanel.setTextName(myDataLDS.getName());
		ldsHeaderEditPanel.setEmail(myDataLDS.getEmail());
		// Key lists are wrapped in new CamVector instances before the header panel receives them.
		ldsHeaderEditPanel.setDataKeys(new CamVector<DataLDSDatKey>(myDataLDS.getDatKeys()));
		ldsHeaderEditPanel.setExtractorKeys(new CamVector<DataLDSExKey>(myDataLDS.getExKeys()));
		ldsHeaderEditPanel.setChartSetup(spcChartSetup); 
		
		settingsEditPanel.setSampleWindow(myDataLDS.getExtSampleWindow());
		settingsEditPanel.setSampleInChart(myDataLDS.getExtChartSamples());
		settingsEditPanel.setSamplesOffline(myDataLDS.getSamplesOffline());
		settingsEditPanel.setControlLimitMode(myDataLDS.getExtClMode());
		settingsEditPanel.setSpecificationLimitMode(myDataLDS.getExtSpecMode());
		settingsEditPanel.setAcceptanceFactor(myDataLDS.getAcceptFactor());
		settingsEditPanel.setTsgDisplayMode(myDataLDS.getTsgDisplayMode());
		settingsEditPanel.setDigits(myDataLDS.getDigits());
		// The checkbox is checked only when the stored value equals AutocreateCkc.YES; any other
		// value leaves it unchecked.
		settingsEditPanel.setAutocreateCKC(AutocreateCkc.YES.equals(myDataLDS.getAutocreateCKC()));
		settingsEditPanel.setStoreExcludedSamples(myDataLDS.getStoreUnassigned());
		
		// If the template list cannot be fetched, the error is reported and the stored template is
		// still set, without the list of choices.
		try {
			List<MailTemplate> violMailTemplates = myDataLDS.getAvailableViolTemplates();
			settingsEditPanel.setViolTemplates(violMailTemplates);
		} catch (UserException ex) {
			ServerExceptionHandler.handle("\n" + CommonLocalizedTexts.couldNotGetViolMailTemplates(), ex, Navigator.getNavigator());
		}
		settingsEditPanel.setViolTemplate(myDataLDS.getViolTemplate());

		try {
			List<MailTemplate> calcParamMailTemplates = myDataLDS.getAvailableCalcParamTemplates();
			settingsEditPanel.setCalcParamlTemplates(calcParamMailTemplates);
		} catch (UserException ex) {
			ServerExceptionHandler.handle("\n" + CommonLocalizedTexts.couldNotGetCalcParamMailTemplates(), ex, Navigator.getNavigator());
		}
		settingsEditPanel.setCalcParamTemplate(myDataLDS.getCalcParamTemplate());
		
		// An LDS has no parent to inherit from, so every inherit option on the charts and routing
		// tab is hidden.
		commonEditPanel.setInheritChartsVisible(false);
		commonEditPanel.setInheritRoutingVisible(false);
		commonEditPanel.setInheritVSVisible(false);
		commonEditPanel.setInheritSSVisible(false, false);

		commonEditPanel.setChartSetup(spcChartSetup, null, myDataLDS);
		
		if(this.getMode() == EditorMode.NEW) {
			/* a new LDS gets an empty, already cached statistics setup */
			DataSpaceStatSetup  tmpStat = new DataSpaceStatSetup();
			tmpStat.setDetailsCached(true);
			commonEditPanel.setStatSetup(tmpStat, null);
		}
		else {
			// For existing data sources the stored reference chart design serves as the statistics
			// setup.
			commonEditPanel.setStatSetup(myDataLDS.getRefChartDesign(), null);
		}
		
		commonEditPanel.setCharts(myDataLDS.getCharts(), null, myDataLDS.getDigits());
		commonEditPanel.setRouting(myDataLDS.getRouting(), null);

		// Each prerun setter receives the stored value twice.
		prerunEditPanel.setPrerunLength(myDataLDS.getPrerunLength(), myDataLDS.getPrerunLength(), false);
		prerunEditPanel.setSendPrerunMail(myDataLDS.isSendPrerunMail(), myDataLDS.isSendPrerunMail());
		prerunEditPanel.setAutostartPrerun(myDataLDS.isAutostartPrerun(), myDataLDS.isAutostartPrerun());
		
		try {
			List<MailTemplate> prerunMailTemplates = myDataLDS.getAvailablePrerunTemplates();
			prerunEditPanel.setPrerunTemplates(prerunMailTemplates);
		} catch (UserException ex) {
			ServerExceptionHandler.handle("\n" + CommonLocalizedTexts.couldNotGetPrerunMailTemplates(), ex, Navigator.getNavigator());
		}
		
		// A new LDS keeps the panel's default prerun template. Only existing data sources have a
		// stored template applied.
		if(this.getMode() != EditorMode.NEW) {
			prerunEditPanel.setPrerunTemplate(myDataLDS.getPrerunTemplate(), myDataLDS.getPrerunTemplate(), false);
		}
		prerunEditPanel.setDisabledPrerun(myDataLDS.isDisablePrerun());
		
		cleanupEditPanel.setSelectRestriction(myDataLDS.getCleanupSelectDays());
		cleanupEditPanel.setKeepSamples(myDataLDS.getCleanupSample());
		cleanupEditPanel.setKeepRawValues(myDataLDS.getCleanupRaw());
		cleanupEditPanel.setKeepExcludedSamples(myDataLDS.getCleanupUnassigned());
		cleanupEditPanel.setSampleDeleteSlice(myDataLDS.getCleanupSmpSlice());
		cleanupEditPanel.setRestrictSampleSelectTo(myDataLDS.getCleanupSmpSel());
		cleanupEditPanel.setKeepReportResults(myDataLDS.getCleanupReport());
		cleanupEditPanel.setReportDeleteSlice(myDataLDS.getCleanupRepSlice());
		cleanupEditPanel.setCleanupOnlyArchived(myDataLDS.getCleanupOnlyArchived());
		cleanupEditPanel.setCleanupOnlyArchivedReports(myDataLDS.getCleanupOnlyArchivedRep());
		
		// The name is fixed once the data source exists, so its field is editable only while
		// creating.
		if (this.getMode() == EditorMode.UPDATE)
			ldsHeaderEditPanel.setNameFieldEnabled(false);

		// Registers the settings panel as a ValueService provider. It stays registered until
		// dispose removes it.
		ValueService.addProvider(settingsEditPanel);
		// Whether the key lists can be changed depends on the target's change-key permission.
		ldsHeaderEditPanel.setChangeKeysAllowed(myDataLDS.isPermitted(DataLDS.CHANGE_KEY_PERMISSION));
		
		// init and the dashboard setup run last, after every tab already holds the target's
		// values.
		init(myDataLDS);
		
		setDashboardData((DataDashboard)myDataLDS.getDashboard(), null);
	}

	@Override
	public void applyEdit() {
		DataLDS myDataLDS = (DataLDS) this.getTarget();
		if ((this.getMode() == EditorMode.UPDATE) || (this.getMode() == EditorMode.NEW)) {
			// In NEW mode the id came from the import and is not read back from the header panel.
			if (this.getMode() != EditorMode.NEW) {
				myDataLDS.setId(ldsHeaderEditPanel.getIdNumber());
			}
			myDataLDS.setDescription(ldsHeaderEditPanel.getTextDescription());
			myDataLDS.setName(ldsHeaderEditPanel.getTextName());
			myDataLDS.setEmail(ldsHeaderEditPanel.getEmail());
			myDataLDS.setExKeys(ldsHeaderEditPanel.getExtractorKeys());
			myDataLDS.setDatKeys(ldsHeaderEditPanel.getDataKeys());
			
			// Several panel values are cast to short. The ranges enforced in isInputValidated (at
			// most 99 samples, 15 digits) keep these within short.
			myDataLDS.setExtSampleWindow((short) this.settingsEditPanel.getSampleWindow());
			myDataLDS.setExtChartSamples((short) this.settingsEditPanel.getSampleInChart());
			myDataLDS.setSamplesOffline(this.settingsEditPanel.getSamplesOffline());
			myDataLDS.setExtClMode(settingsEditPanel.getControlLimitMode());
			myDataLDS.setExtSpecMode(settingsEditPanel.getSpecificationLimitMode());
			myDataLDS.setAcceptFactor(this.settingsEditPanel.getAcceptanceFactor());
			myDataLDS.setViolTemplate(this.settingsEditPanel.getViolTemplate());
			myDataLDS.setCalcParamTemplate(settingsEditPanel.getCalcParamTemplate());
			myDataLDS.setDigits((short) this.settingsEditPanel.getDigits());
			myDataLDS.setTsgDisplayMode((short) settingsEditPanel.getTsgDisplayMode());
			
			// The boolean is turned back into AutocreateCkc.YES or NO, reversing the conversion in
			// beginEdit.
			myDataLDS.setAutocreateCKC(this.settingsEditPanel.isAutocreateCKC() ? AutocreateCkc.YES : AutocreateCkc.NO);
			myDataLDS.setStoreUnassigned(settingsEditPanel.isStoreExcludedSamples());
			
			myDataLDS.setRouting(commonEditPanel.getRouting());
			myDataLDS.setCharts(commonEditPanel.getCharts());
			myDataLDS.setSpcChartSetup(commonEditPanel.getChartSetup());
			// The statistics setup is stored as the reference chart design, the same field
			// beginEdit read it from.
			myDataLDS.setRefChartDesign(commonEditPanel.getStatSetup());
			
			myDataLDS.setPrerunLength(prerunEditPanel.getPrerunLength());
			myDataLDS.setSendPrerunMail(prerunEditPanel.getSendPrerunMail());
			myDataLDS.setAutostartPrerun(prerunEditPanel.getAutostartPrerun());
			myDataLDS.setDisablePrerun(prerunEditPanel.isDisabledPrerun());
			myDataLDS.setPrerunTemplate(prerunEditPanel.getPrerunTemplate());
			
			myDataLDS.setCleanupSelectDays(this.cleanupEditPanel.getSelectRestriction());
			myDataLDS.setCleanupRaw(cleanupEditPanel.getKeepRawValues());
			myDataLDS.setCleanupUnassigned(cleanupEditPanel.getKeepExcludedSamples());
			myDataLDS.setCleanupSample(cleanupEditPanel.getKeepSamples());
			myDataLDS.setCleanupSmpSel(cleanupEditPanel.getRestrictSampleSelectTo());
			myDataLDS.setCleanupSmpSlice(cleanupEditPanel.getSampleDeleteSlice());
			myDataLDS.setCleanupReport(cleanupEditPanel.getKeepReportResults());
			myDataLDS.setCleanupRepSlice(cleanupEditPanel.getReportDeleteSlice());
			myDataLDS.setCleanupOnlyArchived(cleanupEditPanel.getCleanupOnlyArchived());
			myDataLDS.setCleanupOnlyArchivedRep(cleanupEditPanel.getCleanupOnlyArchivedReports());

			myDataLDS.setDashboard(getDashboard());
			// endEdit runs only after every tab's values, including the dashboard, have been
			// written to the target.
			this.endEdit();
		}
	}

	@Override
	public boolean isInputValidated() {

		if(!super.isInputValidated())
			return false;

		String tmpName = ldsHeaderEditPanel.getTextName();
		if (tmpName == null || tmpName.length() == 0) {
			setErrorText(Localizer.localize(this, "msg.input_name_empty", "<Name> is empty"));
			return false;
		}

		// A name containing any space is rejected. For example, "my lds" fails while "my_lds"
		// passes.
		if(tmpName.indexOf(' ') >= 0) {
			setErrorText(Localizer.localize(this, "msg.no_spaces_allowed_in_name", "No spaces are allowed in input field <Name>"));
			return false;
		}
		
		// digits has to be in the interval [1, 15]
		if (settingsEditPanel.getDigits() < 1 || settingsEditPanel.getDigits() > 15) {
			setErrorText(Localizer.localize(this,"msg.input_in_digits_greater_or_equal_1",
					"<Digits> must be in the interval [1, 15]"));
			return false;
		}

		// sample window cannot be smaller than sample in chart
		if (settingsEditPanel.getSampleWindow() < settingsEditPanel.getSampleInChart()) {
			// This ordering check runs before the range checks. For example, a window of 5 with 10
			// samples in chart reports this message, although both values lie in 1..99.
			setErrorText(Localizer.localize(this,"msg.value_sample_window_equal_or_greater_samples_in_charts",
					"<Sample window> must be equal or greater than <Samples in online chart>"));
			return false;
		}
		// sample window has to be in an interval between 1 and 99
		if (settingsEditPanel.getSampleWindow() < 1 || settingsEditPanel.getSampleWindow() > 99) {
			setErrorText(Localizer.localize(this,"msg.sample_window_between_1_99", "<Sample window> must be between 1 and 99"));
			return false;
		}

		// sample in chart has to be in an interval between 1 and 99
		if (settingsEditPanel.getSampleInChart() < 1 || settingsEditPanel.getSampleInChart() > 99) {
			setErrorText(Localizer.localize(this,"msg.sample_in_chart_between_1_99", "<Samples in online chart> must be between 1 and 99"));
			return false;
		}
		// sample in offline chart must between 1 and 32000
		if (settingsEditPanel.getSamplesOffline() < 1 || settingsEditPanel.getSamplesOffline() > 32000) {
			setErrorText(Localizer.localize(this,"msg.sample_in_offchart_between_1_32000", "<Samples in offline chart> must be between 1 and 32000"));
			return false;
		}

		// The factor may equal 1.0. For example, 0.9 fails and 1.0 passes.
		if (settingsEditPanel.getAcceptanceFactor() < 1.0) {
			setErrorText(Localizer.localize(this,"msg.input_acceptance_factor_greater_or_equal_1",
					"<Acceptance Factor> must be greater than or equal to 1"));
			return false;
		}

		// A template value of -1 is treated as no violation template selected. The calculation
		// parameter template is not checked here.
		if (settingsEditPanel.getViolTemplate() == -1) {
			setErrorText(Localizer.localize(this, "msg.input_viol_template_empty", "No violation mail template selected"));
			return false;
		}

		// The charts and routing panel returns a message when its input is invalid and null when
		// it is valid.
		String tmpText = commonEditPanel.getInputValidatedMsg();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}
		
 	  	CamVector<DataLDSExKey> tmpVec = ldsHeaderEditPanel.getExtractorKeys();
 	  	// Only extractor key descriptions are checked here. The first key with a null or empty
 	  	// description stops validation.
 	  	for (int i=0;i<tmpVec.size();i++) {
 	  		
 	  		DataLDSExKey newKey = tmpVec.get(i);
 	  		if (newKey.getDescription() == null || newKey.getDescription().length() == 0) {

 	  			setErrorText(Localizer.localize(this,"msg.input_required_inextraxtorkeys_list",
					"Input required in <Extractor Keys> input list line {0} for Description ({1})", i+1, newKey.getDescription()));
				return false;
 	  		}
 	  	}
		
		// The prerun and clean up panels are checked last, each returning null when its input is
		// valid.
		tmpText = prerunEditPanel.getInputValidatedMsg();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}

		tmpText = cleanupEditPanel.getInputErrorMessage();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}


		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		ValueService.removeProvider(settingsEditPanel);
		
		// Only the header and charts panels get their own dispose call. All five panel fields are
		// then nulled.
		ldsHeaderEditPanel.dispose();
		ldsHeaderEditPanel = null;
		commonEditPanel.dispose();
		commonEditPanel = null;
		cleanupEditPanel = null;
		prerunEditPanel = null;

		settingsEditPanel = null;
	}
}
