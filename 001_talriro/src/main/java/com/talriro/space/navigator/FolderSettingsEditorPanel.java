/*
 * Provides a Swing panel for editing the settings of one space directory, where most settings can
 * either hold their own value or take the parent directory's value through an "Inherit" checkbox.
 * The owner pushes data in through the package-private setters, and the panel keeps both the
 * directory's own value and the parent's value in fields. When an inherit checkbox is toggled,
 * actionPerformed swaps what the matching widget shows and enables or disables it. Getters read
 * the result back from the widgets, so inherited settings report the parent's value or a -1
 * marker. Two buttons open dialogs for the visual and statistical setups, and dispose detaches
 * listeners and drops references once the panel is no longer needed.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.VisualSetupEditPanel;
import com.talriro.input.CamCheckBox;
import com.talriro.input.CamComboBoxInput;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This panel displays the settings for a space directory,
 * especially which setups the protocols and CKCs created in a directory will
 * inherit.
 */
final class FolderSettingsEditorPanel extends JPanel implements ActionListener {

	private static Logger log4j = Logger.getLogger(FolderSettingsEditorPanel.class);

	private static final long serialVersionUID = 0L;

	/**
	 * Every inherit checkbox uses this label, and field initializers run in textual order, so this
	 * field must stay above the checkbox fields that read it.
	 */
	private transient LocalizedMenuText lmtInherit = Localizer
			.localizeMenu(
					this,
					"mn.inherit",
					"Inherit",
					'\0',
					"",
					"", 1);

	/* Default matching definition: */
	private transient LocalizedMenuText lmtDefaultMatchDef = Localizer
			.localizeMenu(
					this,
					"mn.default_match_def",
					"Default matching definition",
					'D',
					"",
					"", 1);
	/**
	 * setMatchDefList fills this combo; the item at index 0 is read back as "no default" by
	 * getDefaultMatchDef and getDefaultMatchDefId.
	 */
	private CamComboBoxInput cbDefaultMatchDef = new CamComboBoxInput();

	/* Chart content initially displayed in offline mode: */
	private transient LocalizedMenuText lmtSamplesOffline = Localizer
			.localizeMenu(
					this,
					"mn.samples_offline",
					"Samples in offline chart",
					'O',
					"",
					"", 1);
	/**
	 * Accepts 1 up to Integer.MAX_VALUE; the -1 inheritance marker is never stored here and is
	 * produced only by getSamplesOffline.
	 */
	private CamIntInputField ciSamplesOffline = new CamIntInputField(1,
			Integer.MAX_VALUE);
	private CamCheckBox cbInheritSamplesOffline = new CamCheckBox(lmtInherit
			.getLabel());

	/* Chart mode initially displayed in online charts: */
	private transient LocalizedMenuText lmtShowChartInitiallyIn = Localizer
			.localizeMenu(
					this,
					"mn.show_chart_initially_in",
					"Show chart initially in",
					'C',
					"",
					"", 1);
	/**
	 * Item positions are the mode codes that getShowChartInitiallyIn returns, so new items must be
	 * added in code order.
	 */
	private CamComboBoxInput cbShowChartInitiallyIn = new CamComboBoxInput();

	/* Chart setup for spc channels: */
	private JButton btnVisualSetup = (JButton) Localizer.localizeButton(this,
			"bt.visual_setup", new LocalizedMenuText(
					"Visual Setup", 'V', "", "", 5));
	private CamCheckBox cbInheritVisualSetup = new CamCheckBox(lmtInherit
			.getLabel());

	/* Statistical Setup button: */
	private JButton btnStatisticalSetup = (JButton) Localizer.localizeButton(this,
			"bt.statistical_setup_", new LocalizedMenuText(
					"Statistical Setup", 'S', "", "", 5));
	private CamCheckBox cbInheritStatisticalSetup = new CamCheckBox(lmtInherit
			.getLabel());

	/* create CKCs in SPC channel automatically */
	private transient LocalizedMenuText lmtAutocreateCkc = Localizer
			.localizeMenu(
					this,
					"mn.create_ckc_in_spc",
					"Create CKCs in SPC channel automatically",
					'A',
					"",
					"", 1);

	/**
	 * Its text and mnemonic are set later in getAutoCreationPanel, not at construction.
	 */
	private CamCheckBox ckAutocreateCKC = new CamCheckBox();

	/* inherit the CKC auto-creation setting */
	private CamCheckBox ckAutocreateCKCInherit = new CamCheckBox(lmtInherit
			.getLabel());

	/* inherited value of the CKC auto-creation setting */
	private boolean autocreateCKCInheritedValue;

	/* Collection Interval fields */
	private transient LocalizedMenuText lmtCollectionInterval = Localizer
			.localizeMenu(
					this,
					"mn.collection_interval",
					"Collection interval",
					'i',
					"",
					"", 1);
	private JLabel lbCollInterval = new JLabel(lmtCollectionInterval
			.getLabel());
	/**
	 * Days range 0 to 999 and hours 0 to 23, so getCollInterval can return at most 999 * 24 + 23 =
	 * 23999 hours.
	 */
	private CamIntInputField ciCollIntervalDays = new CamIntInputField(0, 999);
	private CamIntInputField ciCollIntervalHours = new CamIntInputField(0, 23);

	/* Mail templates: */
	private LocalizedMenuText lmtViolTemplate = Localizer.localizeMenu(
			this,
			"mn.viol_mail_template",
			"Violation mail template",
			'V',
			"",
			"", 1);
	private LocalizedMenuText lmtCalcParamTemplate = Localizer.localizeMenu(
			this,
			"mn.calc_param_mail_template",
			"Calculated Parameter mail template",
			'V',
			"",
			"", 1);

	private CamComboBoxInput cbViolTemplate = new CamComboBoxInput();
	private CamCheckBox ckViolTemplateInherit = new CamCheckBox(lmtInherit
			.getLabel());
	/**
	 * Own and parent items resolved by setViolTemplate; user selections in the combo never write
	 * back here, so unchecking inherit restores the value last set by setViolTemplate.
	 */
	private MailTemplate violTemplate;
	private MailTemplate parentViolTemplate;

	private CamComboBoxInput cbCalcParamTemplate = new CamComboBoxInput();
	private CamCheckBox ckCalcParamTemplateInherit = new CamCheckBox(
			lmtInherit.getLabel());
	/**
	 * Own and parent items for the calculated parameter template, kept the same way as the
	 * violation template pair.
	 */
	private MailTemplate calcParamTemplate;
	private MailTemplate parentCalcParamTemplate;

	/* Sample for offline charts */
	private int parentSamplesOffline;
	/**
	 * Holds the directory's own value while the field shows the parent's value, so it can be
	 * restored when inheritance is switched off.
	 */
	private int samplesOffline;

	/* setup for spc chart appearance: */
	private SpcChartSetup spcChartSetup;
	private SpcChartSetup parentChartSetup;

	/* setup for statistical definitions: */
	private DataSpaceStatSetup statSetup;
	private DataSpaceStatSetup parentStatSetup;

	/**
	 * Kept as a field so dispose can remove exactly this listener instance.
	 */
	private ActionListener alCbInheritVisualSetup;

	/**
	 * Shared fixed gap used between widgets in both sub-panels.
	 */
	private final Dimension distance = new Dimension(10, 0);

	/**
	 * Constructor.
	 */
	FolderSettingsEditorPanel() {
		super();
		// Writes the inherit flag straight into spcChartSetup, so setSpcChartSetup must have
		// supplied a non-null setup before the user can click this checkbox.
		alCbInheritVisualSetup = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				spcChartSetup
						.setInherit(cbInheritVisualSetup.isSelected());
			}
		};
		cbInheritVisualSetup.addActionListener(alCbInheritVisualSetup);
		cbInheritVisualSetup.setMnemonic(lmtInherit.getMnemonic());
		cbInheritStatisticalSetup.setMnemonic(lmtInherit.getMnemonic());

		// Collection Interval fields...
		lbCollInterval.setDisplayedMnemonic(lmtCollectionInterval
				.getMnemonic());
		// Pressing the label's mnemonic moves focus to the days field, the first of the two
		// interval fields.
		lbCollInterval.setLabelFor(ciCollIntervalDays);

		cbDefaultMatchDef.setEditable(false);

		cbShowChartInitiallyIn.addItem(Localizer.localize(this,
				"label.normal_mode", "normal mode"));
		cbShowChartInitiallyIn.addItem(
				Localizer.localize(this, "label.matching_mode", "matching mode"));
		// Normal mode is shown until setShowChartInitiallyIn picks another index.
		cbShowChartInitiallyIn.setSelectedIndex(0);

		// Lay out the panel:
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Rows use three columns: label, input, and an optional inherit checkbox; gridy advances
		// once per row.
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 10, 10, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		add(new JLabel(lmtSamplesOffline.getLabel()), gbc);
		gbc.gridx++;
		add(ciSamplesOffline, gbc);
		gbc.gridx++;
		add(cbInheritSamplesOffline, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(new JLabel(lmtDefaultMatchDef.getLabel()), gbc);
		gbc.gridx = 1;
		add(cbDefaultMatchDef, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(new JLabel(lmtShowChartInitiallyIn.getLabel()), gbc);
		gbc.gridx = 1;
		add(cbShowChartInitiallyIn, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(new JLabel(lmtCollectionInterval.getLabel()), gbc);
		gbc.gridx = 1;
		add(getCollectionIntevalPanel(), gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(new JLabel(lmtViolTemplate.getLabel()), gbc);
		gbc.gridx = 1;
		add(cbViolTemplate, gbc);
		gbc.gridx = 2;
		add(ckViolTemplateInherit, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(new JLabel(lmtCalcParamTemplate.getLabel()), gbc);
		gbc.gridx = 1;
		add(cbCalcParamTemplate, gbc);
		gbc.gridx = 2;
		add(ckCalcParamTemplateInherit, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		// The auto-creation panel spans the label and input columns; gridwidth is reset to 1
		// before the next row, otherwise the setup buttons would also span two columns.
		gbc.gridwidth = 2;
		add(getAutoCreationPanel(), gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		gbc.gridwidth = 1;
		add(btnVisualSetup, gbc);
		gbc.gridx = 1;
		add(cbInheritVisualSetup, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		add(btnStatisticalSetup, gbc);
		gbc.gridx = 1;
		add(cbInheritStatisticalSetup, gbc);

		validate();

		// Listeners are added after layout, and all but the visual-inherit checkbox are routed
		// through actionPerformed.
		btnVisualSetup.addActionListener(this);
		btnStatisticalSetup.addActionListener(this);
		ckAutocreateCKCInherit.addActionListener(this);
		ckViolTemplateInherit.addActionListener(this);
		ckCalcParamTemplateInherit.addActionListener(this);
		cbInheritSamplesOffline.addActionListener(this);
	}

	private void inhAutocreateCkcChanged() {
		// Checking inherit disables the checkbox and shows the inherited value; unchecking leaves
		// the last shown value in place for the user to change.
		ckAutocreateCKC.setEnabled(!ckAutocreateCKCInherit.isSelected());
		if (ckAutocreateCKCInherit.isSelected()) {
			ckAutocreateCKC.setSelected(autocreateCKCInheritedValue);
		}
	}

	private void inhViolTemplateChanged() {
		// Inheriting shows the parent's template and locks the combo; otherwise the directory's
		// own template is shown again.
		cbViolTemplate.setEnabled(!ckViolTemplateInherit.isSelected());
		if (ckViolTemplateInherit.isSelected()) {
			cbViolTemplate.setSelectedItem(parentViolTemplate);
		} else {
			cbViolTemplate.setSelectedItem(violTemplate);
		}
	}

	private void inhCalcParamTemplateChanged() {
		cbCalcParamTemplate.setEnabled(!ckCalcParamTemplateInherit
				.isSelected());
		if (ckCalcParamTemplateInherit.isSelected()) {
			cbCalcParamTemplate.setSelectedItem(parentCalcParamTemplate);
		} else {
			cbCalcParamTemplate.setSelectedItem(calcParamTemplate);
		}
	}

	private JPanel getCollectionIntevalPanel() {
		JPanel pnCollInterval = new JPanel();
		// Three columns keeps each field narrow enough for its range (up to three digits for
		// days).
		ciCollIntervalDays.setColumns(3);
		ciCollIntervalHours.setColumns(3);
		pnCollInterval.setLayout(new BoxLayout(pnCollInterval,
				BoxLayout.X_AXIS));
		pnCollInterval.add(ciCollIntervalDays);
		pnCollInterval.add(Box.createRigidArea(distance));
		pnCollInterval.add(new JLabel(Localizer.localize(this,
				"label.days", "days")));
		// A wider 30-pixel gap separates the days group from the hours group.
		pnCollInterval.add(Box.createRigidArea(new Dimension(30, 0)));
		pnCollInterval.add(ciCollIntervalHours);
		pnCollInterval.add(Box.createRigidArea(distance));
		pnCollInterval.add(new JLabel(Localizer.localize(this,
				"label.hours", "hours")));
		return pnCollInterval;
	}

	private JPanel getAutoCreationPanel() {
		JPanel pnAutocreateCKC = new JPanel();
		pnAutocreateCKC.setLayout(new BoxLayout(pnAutocreateCKC,
				BoxLayout.X_AXIS));
		ckAutocreateCKC.setText(lmtAutocreateCkc.getLabel());
		ckAutocreateCKC.setMnemonic(lmtAutocreateCkc.getMnemonic());
		pnAutocreateCKC.add(ckAutocreateCKC);
		pnAutocreateCKC.add(Box.createRigidArea(distance));
		pnAutocreateCKC.add(ckAutocreateCKCInherit);
		return pnAutocreateCKC;
	}

	/**
	 * Returns current setting of sample for offline chart. May return {@code
	 * -1} if that value is inherited.
	 *
	 * @return See above.
	 */
	int getSamplesOffline() {
		// -1 matches the marker that setSamplesOfflineData accepts for an inherited value.
		if (cbInheritSamplesOffline.isSelected()) {
			return -1;
		} else {
			return ciSamplesOffline.getValue();
		}
	}

	boolean isInheritSamplesOffline() {
		return cbInheritSamplesOffline.isSelected();
	}

	void setSamplesOfflineData(final int parentValue, final int thisValue) {

		// A value of -1 means inherited: setSamplesOfflineData(50, -1) ticks the checkbox, makes
		// the field read-only and shows 50, while (50, 20) leaves it editable with 20.
		final boolean inherited = thisValue == -1;
		cbInheritSamplesOffline.setSelected(inherited);
		ciSamplesOffline.setEditable(!inherited);
		parentSamplesOffline = parentValue;
		samplesOffline = inherited ? parentValue : thisValue;
		ciSamplesOffline.setValue(samplesOffline);
	}

	/**
	 * Setup the matching definitions pulldown menu.
	 *
	 * @param matchDefList
	 *                     defines the items available to select from
	 */
	public void setMatchDefList(List<DataMatchingDefinition> matchDefList) {

		// The old items are cleared before the model is replaced; the list order decides which
		// entry sits at index 0 and is therefore read as "no default".
		cbDefaultMatchDef.removeAllItems();
		cbDefaultMatchDef
				.setModel(new DefaultComboBoxModel<Object>(matchDefList
						.toArray()));

	}

	/**
	 * Selects the default matching definition.
	 *
	 * @param newDefaultMatchDef
	 *                           default matching definition setting for this
	 *                           chart setup.
	 */
	void setDefaultMatchDef(DataMatchingDefinition newDefaultMatchDef) {
		// Null selects index 0, which getDefaultMatchDef reads back as null, so a null setting
		// round-trips unchanged.
		if (newDefaultMatchDef == null) {
			cbDefaultMatchDef.setSelectedIndex(0);
		} else {
			cbDefaultMatchDef.setSelectedItem(newDefaultMatchDef);
		}
		validate();
	}

	DataMatchingDefinition getDefaultMatchDef() {
		if (cbDefaultMatchDef.getSelectedIndex() == 0) {
			return null;
		} else {
			return (DataMatchingDefinition) cbDefaultMatchDef
					.getSelectedItem();
		}
	}

	int getDefaultMatchDefId() {
		// 0 is returned for "no default", matching the null returned by getDefaultMatchDef.
		if (cbDefaultMatchDef.getSelectedIndex() == 0) {
			return 0;
		} else {
			return ((DataMatchingDefinition) cbDefaultMatchDef
					.getSelectedItem()).getId();
		}
	}

	/**
	 * Defines which chart mode to use initially in online charts.
	 *
	 * @param newShowChartInitiallyIn
	 *                                - 0: normal mode, 1: matching mode.
	 */
	void setShowChartInitiallyIn(int newShowChartInitiallyIn) {
		// With the two items added in the constructor, only 0 and 1 are accepted; for example 2 is
		// logged and the current selection is kept.
		if (newShowChartInitiallyIn >= 0
				&& newShowChartInitiallyIn < cbShowChartInitiallyIn
				.getItemCount()) {
			cbShowChartInitiallyIn.setSelectedIndex(newShowChartInitiallyIn);
			validate();
		} else {
			log4j.warn("invalid matching mode: " + newShowChartInitiallyIn);
		}
	}

	int getShowChartInitiallyIn() {
		return cbShowChartInitiallyIn.getSelectedIndex();
	}

	/**
	 * Define which chart setup to use for the spc channels.
	 *
	 * @param setup
	 *                useable setup
	 * @param parent
	 *                setup used by the parent directory
	 */
	void setSpcChartSetup(SpcChartSetup setup, SpcChartSetup parent) {

		spcChartSetup = setup;
		parentChartSetup = parent;

		// A null setup leaves the inherit checkbox as it was.
		if (spcChartSetup != null) {
			cbInheritVisualSetup.setSelected(spcChartSetup.isInherited());
		}
	}

	SpcChartSetup getSpcChartSetup() {
		return spcChartSetup;
	}

	/**
	 * Define whether the CKCs should be automatically created in the SPC
	 * channel.
	 *
	 * @param autocreate
	 *                   true if the CKC is supposed to be created in the SPC
	 *                   channel automatically
	 */
	void setAutocreateCKC(boolean autocreate) {
		ckAutocreateCKC.setSelected(autocreate);
	}

	/**
	 * Unlike toggling the checkbox by hand, this does not copy autocreateCKCInheritedValue into
	 * the checkbox; setAutocreateCKC sets the shown value.
	 */
	void setAutocreateCKCInherit(boolean isInherited) {
		ckAutocreateCKCInherit.setSelected(isInherited);
		ckAutocreateCKC.setEnabled(!isInherited);
	}

	/**
	 * Read only when the user ticks the inherit checkbox, in inhAutocreateCkcChanged.
	 */
	void setAutocreateCKCInheritedValue(boolean inheritedValue) {
		autocreateCKCInheritedValue = inheritedValue;
	}

	boolean isAutocreateCKCInherited() {
		return ckAutocreateCKCInherit.isSelected();
	}

	boolean isAutocreateCKC() {
		return ckAutocreateCKC.isSelected();
	}

	/**
	 * Define a statistical setup.
	 *
	 * @param newStatSetup
	 *                           - statistical setup to be available for this
	 *                           chart.
	 *
	 * @param newParentStatSetup
	 *                           - statistical setup of the parent directory.
	 */
	void setStatisticalSetup(DataSpaceStatSetup newStatSetup,
			DataSpaceStatSetup newParentStatSetup) {
		statSetup = newStatSetup;
		parentStatSetup = newParentStatSetup;
	}

	DataSpaceStatSetup getStatisticalSetup() {
		// While inheriting, the parent's setup is returned in place of the directory's own setup.
		return cbInheritStatisticalSetup.isSelected() ? parentStatSetup
				: statSetup;
	}

	void setInheritStatisticalSetup(boolean inherited) {
		cbInheritStatisticalSetup.setSelected(inherited);
	}

	boolean isStatisticalSetupInherited() {
		return cbInheritStatisticalSetup.isSelected();
	}

	/**
	 * Returns the definition for the collection interval.
	 * 
	 * @return the collection interval in hours.
	 */
	int getCollInterval() {
		// Converts the two fields to hours, for example 2 days and 5 hours gives 2 * 24 + 5 = 53.
		Integer days = ciCollIntervalDays.getValue();
		Integer hours = ciCollIntervalHours.getValue();
		return days.intValue() * 24 + hours.intValue();
	}

	/**
	 * Define the collection interval.
	 * 
	 * @param interval
	 *                 the collection interval in hours
	 */
	void setCollInterval(int interval) {
		// Splits hours back into the two fields, for example 53 gives 53 / 24 = 2 days and 53 % 24
		// = 5 hours.
		ciCollIntervalDays.setValue(interval / 24);
		ciCollIntervalHours.setValue(interval % 24);
	}

	/**
	 * Appends without clearing, so it should be called once, before setViolTemplate, which
	 * searches these items.
	 */
	void setViolTemplates(List<MailTemplate> templates) {
		for (MailTemplate templEntry : templates) {
			cbViolTemplate.addItem(templEntry);
		}
	}

	/**
	 * Selects the given mail template.
	 * 
	 * @param newViolTemplate
	 *                              id of the template of this directory
	 * @param newParentViolTemplate
	 *                              id of the template of the parent directory
	 */
	void setViolTemplate(final int newViolTemplate, final int newParentViolTemplate) {
		// A single pass matches both ids, since one item may serve as both the own and the parent
		// template.
		int count = cbViolTemplate.getItemCount();
		for (int i = 0; i < count; i++) {
			MailTemplate item = (MailTemplate) cbViolTemplate.getItemAt(i);
			if (item.getId() == newViolTemplate) {
				this.violTemplate = item;
			}
			if (item.getId() == newParentViolTemplate) {
				this.parentViolTemplate = item;
			}
		}
		// An id with no matching item falls back to the first item, but only while the field is
		// still null.
		if (violTemplate == null && count > 0) {
			violTemplate = (MailTemplate) cbViolTemplate.getItemAt(0);
		}
		if (parentViolTemplate == null && count > 0) {
			parentViolTemplate = (MailTemplate) cbViolTemplate.getItemAt(0);
		}

		// Shows the directory's own template; setInheritViolTemplate, called afterwards, switches
		// to the parent's template if inheritance is on.
		cbViolTemplate.setSelectedItem(violTemplate);
	}

	void setInheritViolTemplate(boolean isInherited) {
		ckViolTemplateInherit.setSelected(isInherited);
		cbViolTemplate.setEnabled(!isInherited);
		// Selects from the stored pair, so setViolTemplate must run first for the right item to
		// appear.
		cbViolTemplate.setSelectedItem(isInherited ? parentViolTemplate
				: violTemplate);
	}

	boolean isInheritViolTemplate() {
		return ckViolTemplateInherit.isSelected();
	}

	int getViolTemplate() {
		// Returns the id of whatever is shown, which is the parent's template while inheriting; -1
		// means the combo has no selection.
		MailTemplate item = (MailTemplate) cbViolTemplate.getSelectedItem();
		if (item == null) {
			return -1;
		} else {
			return item.getId();
		}
	}

	/**
	 * Appends without clearing; call once before setCalcParamTemplate.
	 */
	void setCalcParamlTemplates(List<MailTemplate> templates) {
		for (MailTemplate templEntry : templates) {
			cbCalcParamTemplate.addItem(templEntry);
		}
	}

	/**
	 * Selects the given mail template.
	 * 
	 * @param newCalcParamTemplate
	 *                                   id of the template of this directory
	 * @param newParentCalcParamTemplate
	 *                                   id of the template of the parent
	 *                                   directory
	 */
	void setCalcParamTemplate(final int newCalcParamTemplate,
			final int newParentCalcParamTemplate) {
		// Resolves the own and parent ids against the combo items, with the same first-item
		// fallback as setViolTemplate.
		int count = cbCalcParamTemplate.getItemCount();
		for (int i = 0; i < count; i++) {
			MailTemplate item = (MailTemplate) cbCalcParamTemplate
					.getItemAt(i);
			if (item.getId() == newCalcParamTemplate) {
				this.calcParamTemplate = item;
			}
			if (item.getId() == newParentCalcParamTemplate) {
				this.parentCalcParamTemplate = item;
			}
		}
		if (calcParamTemplate == null && count > 0) {
			calcParamTemplate = (MailTemplate) cbCalcParamTemplate.getItemAt(0);
		}
		if (parentCalcParamTemplate == null && count > 0) {
			parentCalcParamTemplate = (MailTemplate) cbCalcParamTemplate
					.getItemAt(0);
		}

		cbCalcParamTemplate.setSelectedItem(calcParamTemplate);
	}

	void setInheritCalcParamTemplate(boolean isInherited) {
		ckCalcParamTemplateInherit.setSelected(isInherited);
		cbCalcParamTemplate.setEnabled(!isInherited);
		// Selects the parent's or the directory's own template from the pair stored by
		// setCalcParamTemplate.
		cbCalcParamTemplate.setSelectedItem(isInherited ? parentCalcParamTemplate
				: calcParamTemplate);
	}

	boolean isInheritCalcParamTemplate() {
		return ckCalcParamTemplateInherit.isSelected();
	}

	int getCalcParamTemplate() {
		// Returns -1 when nothing is selected, otherwise the id of the item shown, which is the
		// parent's template while inheriting.
		MailTemplate item = (MailTemplate) cbCalcParamTemplate
				.getSelectedItem();
		if (item == null) {
			return -1;
		} else {
			return item.getId();
		}
	}

	private void displayVisualSetupDialog() {
		VisualSetupEditPanel pnVisualSetup = new VisualSetupEditPanel(
				Navigator.getHelpManager());

		// The setup flag chooses which setup to show and the checkbox chooses read-only; the
		// checkbox listener set up in the constructor keeps the two in step.
		pnVisualSetup
				.setSpcSetup(spcChartSetup.isInherited() ? parentChartSetup
						: spcChartSetup);
		pnVisualSetup.setReadOnly(cbInheritVisualSetup.isSelected());

		final String title = Localizer.localize(this, "label.visual_setup",
				"Visual Chart Setup");
		JDialog d = new OkApplyCancelDialog(Navigator.getNavigator(), title,
				pnVisualSetup, cbInheritVisualSetup.isSelected(), false);
		// The dialog and the edit panel are disposed once setVisible returns.
		d.setVisible(true);
		d.dispose();
		pnVisualSetup.dispose();

	}

	/* Display statistical setup: */
	private void displayStatSetup() {
		// Open statistical setup panel:
		StatisticalSetupEditorPanel pnStatisticalSetup = new StatisticalSetupEditorPanel();
		// The chart setup is chosen the same way as in displayVisualSetupDialog, so spcChartSetup
		// must not be null here.
		pnStatisticalSetup
				.setSpcSetup(spcChartSetup.isInherited() ? parentChartSetup
						: spcChartSetup);
		boolean retVal;
		// When inheriting, the parent's setup is loaded and shown read-only; if the panel rejects
		// it, no dialog opens.
		if (cbInheritStatisticalSetup.isSelected()) {
			retVal = pnStatisticalSetup.setSpaceStatSetup(parentStatSetup);
			if (!retVal) {
				return;
			} else {
				pnStatisticalSetup.setEditable(false);
			}
		} else {
			// Both statSetup and parentStatSetup must have been set by setStatisticalSetup before
			// this branch runs; an own setup that carries the parent's id has its id reset to 0
			// before it is edited.
			if (statSetup.getSetupId() == parentStatSetup.getSetupId()) {
				statSetup.setSetupId(0);
			}
			retVal = pnStatisticalSetup.setSpaceStatSetup(statSetup);
			if (!retVal) {
				return;
			} else {
				pnStatisticalSetup.setEditable(true);
			}
		}
		final String title = Localizer.localize(this, "label.statistical_setup",
				"Statistical Setup");
		OkApplyCancelDialog d = new OkApplyCancelDialog(Navigator.getNavigator(),
				title, pnStatisticalSetup, cbInheritStatisticalSetup
						.isSelected(), false);
		d.setVisible(true);
		d.dispose();
		pnStatisticalSetup.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events are told apart by comparing the source with the component fields.
		if (e == null)
			return;
		Object src = e.getSource();
		if (src == btnVisualSetup) {
			displayVisualSetupDialog();
		} else if (src == btnStatisticalSetup) {
			displayStatSetup();
		} else if (src == ckAutocreateCKCInherit) {
			inhAutocreateCkcChanged();
		} else if (src == ckViolTemplateInherit) {
			inhViolTemplateChanged();
		} else if (src == ckCalcParamTemplateInherit) {
			inhCalcParamTemplateChanged();
		} else if (src == cbInheritSamplesOffline) {
			// Checking inherit first saves a valid own value, then shows the parent's; for example
			// own 20 and parent 50 shows 50, and unchecking shows 20 again.
			ciSamplesOffline.setEditable(!cbInheritSamplesOffline.isSelected());
			if (cbInheritSamplesOffline.isSelected()) {
				if (ciSamplesOffline.isValueValid()) {
					samplesOffline = ciSamplesOffline.getValue().intValue();
				}
				ciSamplesOffline.setValue(parentSamplesOffline);
			} else {
				ciSamplesOffline.setValue(samplesOffline);
			}
		}
	}

	/**
	 * removes the action listener and all references to local elements.
	 */
	void dispose() {
		// Listeners are detached before the references are dropped; afterwards any method touching
		// the nulled fields would throw NullPointerException, so this must be the last call on the
		// panel.
		cbInheritVisualSetup.removeActionListener(alCbInheritVisualSetup);
		btnVisualSetup.removeActionListener(this);
		btnStatisticalSetup.removeActionListener(this);
		ckAutocreateCKCInherit.removeActionListener(this);
		ckViolTemplateInherit.removeActionListener(this);
		cbInheritSamplesOffline.removeActionListener(this);
		removeAll();
		alCbInheritVisualSetup = null;
		btnVisualSetup = null;
		btnStatisticalSetup = null;
		ckAutocreateCKCInherit = null;
		ckViolTemplateInherit = null;
		cbInheritSamplesOffline = null;
		parentChartSetup = null;
		parentStatSetup = null;
		spcChartSetup = null;
		statSetup = null;
	}

}
