/*
 * Edits an LDS folder. It has tabs for name, description and e-mail, for settings, and for MPC
 * layout, followed by the panels added by addDashboardSecurityRevPanels. beginEdit fills the tabs
 * from the folder and from its parent LDS, which supplies match definitions, mail templates,
 * parent setups and sort/align rules. applyEdit writes everything back into the same target and
 * then calls endEdit. Several settings carry an inherit flag; choosing inheritance stores -1, INH
 * or a null setup instead of the folder's own value. isInputValidated runs the superclass checks
 * first, then checks the name, the violation template and the offline sample count.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.data.DataDashboard;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;

import org.omg.CORBA.UserException;

/**
 * Editor for an LDS Folder object.
 */
class DataFolderEditorPanel extends SpaceEditorPanel {

	private static final long serialVersionUID = 0L;
	private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(new Dimension(250, 200));
	private FolderSettingsEditorPanel settingsEditPanel = new FolderSettingsEditorPanel();
	private FolderMpcLayoutPanel folderMpcSettingsEditorPanel = new FolderMpcLayoutPanel(true);
	
	/**
	 * Constructor
	 */
	public DataFolderEditorPanel() {
		nameDescriptionEditPanel.setDescriptionLength(0, 2000);
		nameDescriptionEditPanel.setEmailVisible(true);
		nameDescriptionEditPanel.setVisible(true);
		JPanel pnTmp = new JPanel();
		pnTmp.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		// The GridBagLayout wrapper keeps the name panel at its preferred size, centred in the
		// tab.
		pnTmp.add(nameDescriptionEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.lds_folder", "LDS Folder"), pnTmp);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.settings", "Settings"), settingsEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.pc_layout", "MPC Layout"), folderMpcSettingsEditorPanel);
		// The superclass panels are added after the three folder tabs, so they appear to the right
		// of them.
		addDashboardSecurityRevPanels();
	}

	/**
	 * @see com.talriro.navigator.abstractions.EditorPanel#
	 * beginEdit()
	 */
	@Override
	public void beginEdit() {
		// The target must be a DataLdsFolder; otherwise this throws ClassCastException.
		DataLdsFolder myDataFolder = (DataLdsFolder) (DataObject) this.getTarget();
		
		nameDescriptionEditPanel.setTextName(myDataFolder.getName());
		nameDescriptionEditPanel.setIdNumber(myDataFolder.getId());
		nameDescriptionEditPanel.setDescriptionTextArea(myDataFolder.getDescription());
		nameDescriptionEditPanel.setInheritEmail(myDataFolder.isInheritEmail());
		nameDescriptionEditPanel.setEmail(myDataFolder.getEmail());
		nameDescriptionEditPanel.setParentEmail(myDataFolder.getParentEmail());
		// The parent LDS is used right away and in many later calls, so the folder must have one.
		DataLDS lds = myDataFolder.getParentLds();
		settingsEditPanel.setSamplesOfflineData(lds.getSamplesOffline(), myDataFolder.getSamplesOffline());
		settingsEditPanel.setMatchDefList(lds.getMatchDefList());
		settingsEditPanel.setDefaultMatchDef(lds.getMatchingDefinition(myDataFolder.getDefaultMatchDefId()));
		// MATCHING maps to index 1 and every other mode to 0. applyEdit maps 1 back to MATCHING
		// and everything else to NORMAL, so any other mode comes back as NORMAL.
		settingsEditPanel.setShowChartInitiallyIn(myDataFolder.getMatchModeFlag() == ChartDisplayMode.MATCHING ? 1 : 0);
		settingsEditPanel.setAutocreateCKCInherit(myDataFolder.isInheritAutocreateCKC());
		// Only YES counts as true. NO and INH both give false, and the inherit state is passed
		// separately.
		settingsEditPanel.setAutocreateCKCInheritedValue(AutocreateCkc.YES.equals(myDataFolder.getParentAutocreateCKC()));
		settingsEditPanel.setAutocreateCKC(AutocreateCkc.YES.equals(myDataFolder.getAutocreateCKC()));
		settingsEditPanel.setCollInterval(myDataFolder.getCollInterval());
		//violation mail template menu
		 try {
			 List<MailTemplate> violMailTemplates = lds.getAvailableViolTemplates();
			 settingsEditPanel.setViolTemplates(violMailTemplates);
		 }
		 catch(UserException ex){
			ServerExceptionHandler.handle(
					"\n" + CommonLocalizedTexts.couldNotGetViolMailTemplates(), 
					ex, 
					Navigator.getNavigator()
				);	
		 }
		settingsEditPanel.setViolTemplate(myDataFolder.getViolTemplate(),lds.getViolTemplate());
		settingsEditPanel.setInheritViolTemplate(myDataFolder.isInheritViolTemplate());
		//calc param template menu
		 try {
			 List<MailTemplate> calcParamTemplates = lds.getAvailableCalcParamTemplates();
			 settingsEditPanel.setCalcParamlTemplates(calcParamTemplates);
		 }
		 catch(UserException ex){
			// Same pattern as above, applied to the calculation-parameter templates.
			ServerExceptionHandler.handle(
				"\n" + CommonLocalizedTexts.couldNotGetCalcParamMailTemplates(), 
				ex, 
				Navigator.getNavigator()
			);	
		 }
		settingsEditPanel.setCalcParamTemplate(myDataFolder.getCalTemplId(), lds.getCalcParamTemplate());
		settingsEditPanel.setInheritCalcParamTemplate(myDataFolder.isInheritCalcParamTemplate());

		SpcChartSetup folderSpcSetup=myDataFolder.getSpcChartSetup();
		SpcChartSetup parentSetup=myDataFolder.getParentSpcChartSetup();
		// For a NEW folder, inheritance of the SPC chart setup is switched on in the target itself
		// before the flag is read.
		if(getMode() == EditorMode.NEW) myDataFolder.setInheritSpcChartSetup(true);
		boolean inherited = myDataFolder.isInheritSpcChartSetup();
		MpcChartSetup mpcSetup = myDataFolder.getMpcSetup();
		// The folder's own setup object gets the inherit flag and the MPC setup. The same object
		// is then passed to both the settings tab and the MPC layout tab.
		folderSpcSetup.setInherit(inherited);
		folderSpcSetup.setMpcChartSetup(mpcSetup);
		settingsEditPanel.setSpcChartSetup(folderSpcSetup, parentSetup);		
		
		DataSpaceStatSetup statSetup = null;
		DataSpaceStatSetup parentStatSetup = null;
		// A NEW folder starts from the parent's statistical setup with its setup id set to 0.
		// Other modes use the folder's own setup. The settings panel receives statSetup.clone(),
		// or null when there is no setup.
		if (getMode() == EditorMode.NEW) {
			statSetup = myDataFolder.getParentStatSetup();
			statSetup.setSetupId(0);
		} else {
			statSetup = myDataFolder.getStatSetup();
		}
		parentStatSetup = myDataFolder.getParentStatSetup();
		settingsEditPanel.setStatisticalSetup(statSetup != null ?  statSetup.clone() : null, parentStatSetup);
		settingsEditPanel.setInheritStatisticalSetup(myDataFolder.isInheritedStatisticalSetup());
		
		List<SortAlignRule> sortAlignRules = myDataFolder.getSortAlignRules();
		List<SortAlignRule> allSARs = lds.getAllSARs();
		folderMpcSettingsEditorPanel.setSortAlignRules(sortAlignRules, allSARs);
		folderMpcSettingsEditorPanel.setMpcChartSetup(folderSpcSetup);
		// super.init runs only after every folder tab is filled. The dashboard is then set from
		// the folder's own dashboard, plus a one-element array holding the LDS dashboard.
		super.init(myDataFolder);
		this.setDashboardData(
			(DataDashboard) myDataFolder.getDashboard(),
			new DataDashboard[] {(DataDashboard) lds.getDashboard()}
		);
	}

	/**
	 * Applies the changes made in this view.
	 * 
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	@Override
	public void applyEdit() {
		
		DataLdsFolder	myDataFolder = (DataLdsFolder) getTarget();
		myDataFolder.setName(nameDescriptionEditPanel.getTextName());
		// The id is copied only in NEW and INSERT mode. In UPDATE mode the stored id is kept.
		if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT)
			myDataFolder.setId(nameDescriptionEditPanel.getIdNumber());
		myDataFolder.setDescription(nameDescriptionEditPanel.getDescriptionTextArea());
		myDataFolder.setEmail(nameDescriptionEditPanel.getEmail());
		myDataFolder.setInheritEmail(nameDescriptionEditPanel.isInheritEmail());
		myDataFolder.setSamplesOffline(settingsEditPanel.getSamplesOffline());
		myDataFolder.setDefaultMatchDefId(settingsEditPanel.getDefaultMatchDefId());
		myDataFolder.setMatchModeFlag(settingsEditPanel.getShowChartInitiallyIn() == 1 ? ChartDisplayMode.MATCHING: ChartDisplayMode.NORMAL);
		// Inheriting takes precedence over the checkbox. An inherited value stores INH; otherwise
		// a checked box stores YES and an unchecked box stores NO.
		myDataFolder.setAutocreateCKC(
			settingsEditPanel.isAutocreateCKCInherited() ?
			AutocreateCkc.INH :
			(	settingsEditPanel.isAutocreateCKC() ?
				AutocreateCkc.YES :
				AutocreateCkc.NO
			)
		);
		myDataFolder.setCollInterval(settingsEditPanel.getCollInterval());
		myDataFolder.setInheritViolTemplate(settingsEditPanel.isInheritViolTemplate());
		// Inheriting stores -1 as the template id. isInputValidated rejects -1 when the template
		// is not inherited, so -1 here only comes from inheritance.
		if(settingsEditPanel.isInheritViolTemplate()){
			myDataFolder.setViolTemplate(-1);
		}
		else
			myDataFolder.setViolTemplate(settingsEditPanel.getViolTemplate());	
		myDataFolder.setInheritCalcParamTemplate(settingsEditPanel.isInheritCalcParamTemplate());
		// The calculation-parameter template follows the same -1 rule, but isInputValidated does
		// not check it.
		if(settingsEditPanel.isInheritCalcParamTemplate()){
			myDataFolder.setCalTemplId(-1);
		}
		else
			myDataFolder.setCalTemplId(settingsEditPanel.getCalcParamTemplate());	
		SpcChartSetup folderSpcSetup=settingsEditPanel.getSpcChartSetup();
		// The MPC layout tab's setup is attached to the SPC setup from the settings tab before
		// that setup is stored.
		MpcChartSetup mpcSetup = folderMpcSettingsEditorPanel.applyMpcChartSetup();
		folderSpcSetup.setMpcChartSetup(mpcSetup);
		
		myDataFolder.setSpcChartSetup(folderSpcSetup);
		// This runs while the folder still has its old statistical setup, before setStatSetup
		// below. It receives the folder's old inherit flag and the panel's new one.
		myDataFolder.computeChartDesignUpdateMode(
			getMode() == EditorMode.INSERT,
			myDataFolder.isInheritedStatisticalSetup(),
			settingsEditPanel.isStatisticalSetupInherited()
		);
		// An inherited statistical setup is stored as null.
		if (settingsEditPanel.isStatisticalSetupInherited()) {
			myDataFolder.setStatSetup(null);
		} else {
			myDataFolder.setStatSetup(settingsEditPanel.getStatisticalSetup());
		}
		List<SortAlignRule> sortAlignRules = folderMpcSettingsEditorPanel.applySortAlignRules();
		myDataFolder.setSortAlignRules(sortAlignRules);
		myDataFolder.setDashboard(getDashboard());
		endEdit();
	}

	/**
	 * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
	 */
	@Override
	public boolean isInputValidated() {
		// The checks run in order. The first failure sets the error text and returns false.
		if(!super.isInputValidated())
			return false;
		if (nameDescriptionEditPanel.getTextName() == null || nameDescriptionEditPanel.getTextName().length() == 0) {
			setErrorText(Localizer.localize(this, "msg.input_name_empty", "<Name> is empty" ));
			return false;
		}
		if(!settingsEditPanel.isInheritViolTemplate() && settingsEditPanel.getViolTemplate() == -1){
			setErrorText(Localizer.localize(this, "msg.input_viol_template_empty", "No violation mail template selected" ));
			return false;
		}
		// The offline sample count is checked only when it is not inherited, and must lie between
		// 1 and 32000 inclusive. For example, 0 and 32001 fail, while 1 and 32000 pass.
		if(
			!settingsEditPanel.isInheritSamplesOffline() &&
			(
				settingsEditPanel.getSamplesOffline() < 1 ||
				settingsEditPanel.getSamplesOffline() > 32000
			)
		) {
			setErrorText(
				Localizer.localize(
					this, "msg.sample_in_offchart_between_1_32000",
					"<Samples in offline chart> must be between 1 and 32000"
				)
			);
			return false;
		}
		return true;
	}
	
	@Override
	public void dispose() {
		// The superclass is disposed first, then each sub-panel is disposed and set to null. After
		// this, beginEdit and applyEdit would throw NullPointerException.
		super.dispose();
		nameDescriptionEditPanel.dispose(); nameDescriptionEditPanel = null;
		folderMpcSettingsEditorPanel.dispose();folderMpcSettingsEditorPanel=null;
		settingsEditPanel.dispose();settingsEditPanel = null;
	}

}
