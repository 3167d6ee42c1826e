/*
 * Edits a query template through four tabs (header, settings, charts, security) under a fixed life
 * cycle. beginEdit copies the target template and its parent LDS into the tab panels.
 * isInputValidated checks the panels' input. applyEdit writes the panels back into the template,
 * but only in UPDATE, NEW or INSERT mode. The template, its LDS and the original key vector are
 * held in fields between these calls, so beginEdit must run first, and dispose, which clears the
 * sub-panels, must run last.
 */
package com.talriro.space.qr.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.navigator.CommonChartRoutingEditPanel;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class DataQueryTemplateEditorPanel extends EditorPanel {

	private static Logger log4j = Logger.getLogger(DataQueryTemplateEditorPanel.class);

	private static final long serialVersionUID = 0;

	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();

	private QueryTemplateHeaderEditPanel headerEditPanel = new QueryTemplateHeaderEditPanel();

	private SettingsEditorPanel settingsEditorPanel = new SettingsEditorPanel();

	private CommonChartRoutingEditPanel commonEditPanel = new CommonChartRoutingEditPanel(false, false);

	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();

	private DataLDS myDataLDS;

	private DataQueryTemplate myQueryTemplate;

	/**
	 * Key vector read from the template in beginEdit and kept by reference; isInputValidated
	 * compares the edited keys against it, and no other method sets it.
	 */
	private CamVector<DataExkeyValueExclude> exkeys;

	public DataQueryTemplateEditorPanel() {
		Dimension totalDim = new Dimension(700, 550);

		setPreferredSize(totalDim);
		setLayout(new BorderLayout());
		// The tabs are added in this order, so the header tab is at index 0 and security is at
		// index 3.
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.query_template", "Query Template"),
				headerEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.settings", "Settings"), settingsEditorPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.charts", "Charts"), commonEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.security", "Security"), securityEditPanel);
		// Only the charts panel gets its own preferred size, shorter than the 700x550 panel that
		// holds it.
		commonEditPanel.setPreferredDim(new Dimension(700, 215));
		validate();
	}

	public void beginEdit() {
		// getTarget() is cast without a check, so the target must be a DataQueryTemplate.
		myQueryTemplate = (DataQueryTemplate) getTarget();
		securityEditPanel.setTarget(myQueryTemplate);
		myDataLDS = myQueryTemplate.getParentLds();
		headerEditPanel.setId(myQueryTemplate.getId());
		headerEditPanel.setQTName(myQueryTemplate.getName());
		headerEditPanel.setDescription(myQueryTemplate.getDescription());
		headerEditPanel.setSampleCountInherited(myQueryTemplate.isInheritSampleCount());
		headerEditPanel.setSampleCount(myQueryTemplate.getSampleCount());
		headerEditPanel.setParentSampleCount(myQueryTemplate.getInheritedSampleCount());
		exkeys = myQueryTemplate.getExkeyVector();
		headerEditPanel.setAllKeys(myDataLDS.getExKeys(), myQueryTemplate.getExkeyVector(),
				myQueryTemplate.getExcludeVector());
		// Keys can still be edited in NEW and INSERT modes; in UPDATE mode they are locked.
		if (getMode() == EditorMode.UPDATE) {
			headerEditPanel.setKeysEditable(false);
		}
		settingsEditorPanel.setMatchDefList(myDataLDS.getMatchDefList());
		DataMatchingDefinition defaultMatchDefParent = myDataLDS
				.getMatchingDefinition(myQueryTemplate.getDefaultMatchDefIdParent());
		DataMatchingDefinition defaultMatchDef = myDataLDS.getMatchingDefinition(myQueryTemplate.getDefaultMatchDefId());
		settingsEditorPanel.setDefaultMatchDef(defaultMatchDefParent, defaultMatchDef,
				myQueryTemplate.isInheritDefaultMatchDefId());

		// The settings panel takes an int rather than the enum, so MATCHING maps to 1 and any
		// other mode maps to 0. applyEdit maps 1 back to MATCHING and everything else to NORMAL.
		int showChartInitiallyInParent = (myQueryTemplate.getMatchModeFlagParent() == ChartDisplayMode.MATCHING) ? 1
				: 0;
		int showChartInitiallyIn = (myQueryTemplate.getMatchModeFlag() == ChartDisplayMode.MATCHING) ? 1 : 0;

		settingsEditorPanel.setShowChartInitiallyIn(showChartInitiallyInParent, showChartInitiallyIn,
				myQueryTemplate.isInheritMatchModeFlag());

		commonEditPanel.setEnabled(true, false);
		commonEditPanel.setInheritChartsVisible(true);
		commonEditPanel.setInheritVSVisible(true);
		commonEditPanel.setInheritSSVisible(true, false);
		commonEditPanel.setInheritSSEnable(true);
		commonEditPanel.setInheritVSEnable(true);

		commonEditPanel.setInheritCharts(myQueryTemplate.isInheritCharts());

		SpcChartSetup own = myQueryTemplate.getSpcChartSetup();
		SpcChartSetup par = myQueryTemplate.getInheritedSpcChartSetup();

		commonEditPanel.setChartSetup(own, par, myDataLDS);
		commonEditPanel.setInheritVS(myQueryTemplate.isInheritSpcChartSetup());
		commonEditPanel.setCharts(myQueryTemplate.getDataChartSetupVector(),
				myQueryTemplate.getInheritedDataChartSetupVector(), myDataLDS.getDigits());
		commonEditPanel.setInheritSS(myQueryTemplate.isInheritChartDesignId(), false);
		// The parent statistical setup is built from the inherited chart design id and always
		// fetched. A failed fetch is only logged, so editing goes on with an undetailed setup.
		DataSpaceStatSetup tmpOwnStat, tmpParentStat = new DataSpaceStatSetup(
				myQueryTemplate.getInheritedChartDesignId());
		tmpParentStat.setDetailsCached(false);
		try {
			tmpParentStat.fetchDetails();
		} catch (SystemException se) {
			log4j.warn("Fatal error fetching parent statistical chart setup", se);
		} catch (UserException ue) {
			log4j.warn("Fatal error fetching parent statistical chart setup", ue);
		}
		if (myQueryTemplate.isInheritChartDesignId()) {
			// While the design is inherited, the own setup starts as a clone of the parent with
			// its setup id reset to 0, so it does not carry the parent's id if the user switches
			// off inheritance.
			tmpOwnStat = tmpParentStat.clone();
			tmpOwnStat.setSetupId(0);
		} else {
			// A setup that is not inherited is fetched by the template's own design id, and its
			// failures are logged the same way.
			tmpOwnStat = new DataSpaceStatSetup(myQueryTemplate.getChartDesignId());
			tmpOwnStat.setDetailsCached(false);
			try {
				tmpOwnStat.fetchDetails();
			} catch (SystemException se) {
				log4j.warn("Fatal error fetching own statistical chart setup", se);
			} catch (UserException ue) {
				log4j.warn("Fatal error fetching own statistical chart setup", ue);
			}
		}
		commonEditPanel.setStatSetup(tmpOwnStat, tmpParentStat);

		// In VIEW mode only the header and chart tabs are disabled here.
		if (getMode() == EditorMode.VIEW) {
			headerEditPanel.setAllFieldsEnabled(false);
			commonEditPanel.setEnabled(false, false);
		}
		securityEditPanel.setTarget(myQueryTemplate);
	}

	public void applyEdit() {
		if ((getMode() == EditorMode.UPDATE) || (getMode() == EditorMode.NEW) || (getMode() == EditorMode.INSERT)) {
			// The template and LDS are read again from the target rather than trusted from
			// beginEdit.
			myQueryTemplate = (DataQueryTemplate) getTarget();
			myDataLDS = myQueryTemplate.getParentLds();
			myQueryTemplate.setName(headerEditPanel.getQTName());
			myQueryTemplate.setDescription(headerEditPanel.getDescription());
			myQueryTemplate.setExkeyArray(headerEditPanel.getExkeyArray());
			// An inherited sample count is stored through setInheritSampleCount, and the count
			// typed in the header is then ignored.
			if (headerEditPanel.isSampleCountInherited()) {
				myQueryTemplate.setInheritSampleCount();
			} else {
				myQueryTemplate.setSampleCount(headerEditPanel.getSampleCount());
			}

			// Commit changes from settings tab
			myQueryTemplate.setInheritDefaultMatchDefId(settingsEditorPanel.isDefaultMatchDefInherit());
			// An inherited default matching definition keeps its stored id untouched, and only the
			// inherit flag changes.
			if (!settingsEditorPanel.isDefaultMatchDefInherit()) {
				myQueryTemplate.setDefaultMatchDefId(settingsEditorPanel.getDefaultMatchDefId());
			}

			myQueryTemplate.setInheritMatchModeFlag(settingsEditorPanel.isShowChartInitiallyInInherit());
			if (!settingsEditorPanel.isShowChartInitiallyInInherit()) {
				myQueryTemplate.setMatchModeFlag(
						(settingsEditorPanel.getShowChartInitiallyIn() == 1) ? ChartDisplayMode.MATCHING
								: ChartDisplayMode.NORMAL);
			}

			// commit charts
			myQueryTemplate.setInheritCharts(commonEditPanel.isInheritCharts());
			myQueryTemplate.setDataChartSetupVector(commonEditPanel.getCharts());

			// When the SPC chart setup is inherited, the template's own setup is cleared to null.
			if (!commonEditPanel.isInheritVS()) {
				myQueryTemplate.setSpcChartSetup(commonEditPanel.getChartSetup());
			} else {
				myQueryTemplate.setSpcChartSetup(null);
			}

			// The update mode records how the design inheritance changes: inherited to inherited
			// gives 3, inherited to own gives 1, own to inherited gives 2, and own to own gives 0.
			// It reads the old flag from the template, so it must run before the flag is
			// overwritten below.
			if (getMode() == EditorMode.UPDATE) {
				boolean oldInherit = myQueryTemplate.isInheritChartDesignId();
				boolean newInherit = commonEditPanel.isInheritSS();

				if (oldInherit) {
					if (newInherit) {
						myQueryTemplate.setChartDesignUpdateMode(3);
					} else {
						myQueryTemplate.setChartDesignUpdateMode(1);
					}
				} else {
					if (newInherit) {
						myQueryTemplate.setChartDesignUpdateMode(2);
					} else {
						myQueryTemplate.setChartDesignUpdateMode(0);
					}
				}
			}

			myQueryTemplate.setInheritChartDesignId(commonEditPanel.isInheritSS());

			// An own statistical setup is stored as the referenced chart design, and an inherited
			// one clears that reference.
			if (!commonEditPanel.isInheritSS()) {
				myQueryTemplate.setRefChartDesign(commonEditPanel.getStatSetup());
			} else {
				myQueryTemplate.setRefChartDesign(null);
			}
			securityEditPanel.applyEdit();
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure sets the error text and returns
	 * false.
	 */
	public boolean isInputValidated() {
		String text = headerEditPanel.getErrorText();

		// The header panel's own error message comes first, and a non-null text means its input is
		// invalid.
		if (text != null) {
			setErrorText(text);
			return false;
		}
		CamVector<DataExkeyValueExclude> newExkeys = new CamVector<DataExkeyValueExclude>(
				headerEditPanel.getExkeyArray());

		// Keys may be added but never removed. For example, original keys {A,B} with edited keys
		// {A,B,C} pass, while {A,C} fails.
		if (!newExkeys.containsAll(exkeys)) {
			setErrorText(Localizer.localize(this, "msg.keys_cannot_be_removed", "Keys cannot be removed"));
			return false;
		}

		for (int i = 0; i < newExkeys.size(); i++) {
			DataChannelExkey entry = (DataChannelExkey) newExkeys.elementAt(i);

			// Null entries are skipped, but an entry that is present with a null or empty filter
			// is rejected.
			if (entry != null) {
				String filter = entry.getFilter();

				if ((filter == null) || filter.equals("")) {
					setErrorText(Localizer.localize(this, "msg.input_required_in_input_field_extractor_key_filter",
							"Enter a value in the input field <Extractor Key Filter>"));
					return false;
				}
			}
		}
		// The chart panel is checked last, and it follows the same rule that a non-null message
		// means invalid input.
		text = commonEditPanel.getInputValidatedMsg();
		if (text != null) {
			setErrorText(text);
			return false;
		}
		return true;
	}

	public void dispose() {
		// Once the sub-panels are nulled here, any later call to beginEdit, applyEdit or
		// isInputValidated would fail on null fields.
		super.dispose();
		headerEditPanel.dispose();
		headerEditPanel = null;
		settingsEditorPanel = null;
		commonEditPanel.dispose();
		commonEditPanel = null;
		securityEditPanel.dispose();
		securityEditPanel = null;
		mainEditorTabbedPane = null;
	}
}
