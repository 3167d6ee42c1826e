/*
 * Edits a matching definition in two tabs, one for its header values and keys and one for its
 * security settings. beginEdit copies the target definition into the header tab and offers the
 * parent LDS's keys as choices. applyEdit writes name, description and selected keys back, and
 * isInputValidated rejects an empty key selection. A target must be set before beginEdit runs, and
 * key editing is switched off outside INSERT and NEW modes.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The data editor panel for data matching definitions.
 */
public class DataMatchingDefinitionEditorPanel
	extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	private JTabbedPane mainEditorTabbedPane                   = new JTabbedPane();
	private MatchingDefinitionHeaderEditorPanel matchingDefinitionHeaderEditPanel = new MatchingDefinitionHeaderEditorPanel();
	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();

	private DataMatchingDefinition myDataMatchingDefinition = null;

	
	public DataMatchingDefinitionEditorPanel() {
		jbInit();
		validate();
		// Runs after jbInit so that every child component already exists when it gets its fixed
		// name.
		setNames();
	}

	private void jbInit() {
		setPreferredSize(new Dimension(700, 400));
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		mainEditorTabbedPane.addTab(
				Localizer.localize(this, "label.matching.definiton", "Matching Definition"),
				matchingDefinitionHeaderEditPanel);
		// add the security panel.
		mainEditorTabbedPane.addTab(
				Localizer.localize(this, "label.security", "Security"),
				securityEditPanel);
	} // jbInit

	/**
	 * Initializes the needed values for the edit panel with the data object.
	 */
	public void beginEdit() {
		// The target must be a DataMatchingDefinition, or the cast throws ClassCastException; a
		// null target fails at the first call on it below.
		myDataMatchingDefinition = (DataMatchingDefinition)getTarget();
		// update the security panel.
		securityEditPanel.setTarget(myDataMatchingDefinition);
		matchingDefinitionHeaderEditPanel.setId(
			myDataMatchingDefinition.getId());
		matchingDefinitionHeaderEditPanel.setTextName(
			myDataMatchingDefinition.getName());
		matchingDefinitionHeaderEditPanel.setDescription(
			myDataMatchingDefinition.getDescription());
		DataLDS lds =
			myDataMatchingDefinition.getParentLds();
		// The choice list holds the LDS's ex keys first, with its dat keys appended after them;
		// the definition's own keys are passed separately as the current selection.
		List<DataLDSDatKey> allKeys = new CamVector<DataLDSDatKey>(lds.getExKeys());
		allKeys.addAll(lds.getDatKeys());
		matchingDefinitionHeaderEditPanel.setAllKeys(
			myDataMatchingDefinition.getKeys(),
			allKeys);
		// This method only ever turns key editing off; in INSERT and NEW the header panel keeps
		// whatever key-editing state it already has.
		if ( (getMode() != EditorMode.INSERT) && (getMode() != EditorMode.NEW)) {
			// No editing of the keys !
			matchingDefinitionHeaderEditPanel.setKeysEditable(false);
		}
	} // beginEdit

	/**
	 * Reads the values from this edit panel and applies them to the data object
	 */
	public void applyEdit() {
		// Security changes are applied in every mode, before the mode check below can return
		// early.
		securityEditPanel.applyEdit();

		// In any mode other than UPDATE, NEW or INSERT the definition itself is left untouched.
		if (
			(getMode() != EditorMode.UPDATE) &&
			(getMode() != EditorMode.NEW) &&
			(getMode() != EditorMode.INSERT)
		) {
			return;
		}
		// The target is read again here rather than taken from the field set in beginEdit.
		myDataMatchingDefinition = (DataMatchingDefinition)getTarget();
		myDataMatchingDefinition.setName(matchingDefinitionHeaderEditPanel.getTextName());
		myDataMatchingDefinition.setDescription(matchingDefinitionHeaderEditPanel.getDescription());
		myDataMatchingDefinition.setKeys(
			matchingDefinitionHeaderEditPanel.getSelectedKeys());
	} // applyEdit

	/**
	 * {@inheritDoc}
	 */
	public boolean isInputValidated() {
		// At least one key must be selected; a count of zero sets the localized error text and
		// rejects the input.
		if (matchingDefinitionHeaderEditPanel.getSelectedKeyCount() <= 0) {
			setErrorText(
				Localizer.localize(this,
					"msg.no_keys_were_selected",
					"No keys were selected!"));
			return false;
		}
		return true;
	}

	private void setNames() {
		if (mainEditorTabbedPane != null) {
			mainEditorTabbedPane.setName("mainEditorTabbedPane"); //$NON-NLS-1$
		}
		if (matchingDefinitionHeaderEditPanel != null) {
			matchingDefinitionHeaderEditPanel.setName("matchingDefinitionHeaderEditPanel"); //$NON-NLS-1$
		}
		if (securityEditPanel != null) {
			securityEditPanel.setName("securityEditPanel"); //$NON-NLS-1$
		}
	} // setNames

	/** {@inheritDoc} */
	public void dispose() {
		// Both child panels are disposed, but the tabs and the cached definition stay in place.
		matchingDefinitionHeaderEditPanel.dispose();
		securityEditPanel.dispose();
	}	
}
