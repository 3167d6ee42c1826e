/*
 * Builds the header section of a matching-definition editor, with a name/description editor
 * stacked above an LDS key selector in one column. The remaining methods forward reads and writes
 * to one of those two child panels, so this class holds no editing state of its own.
 */
package com.talriro.space.navigator;

import com.talriro.space.chart.ui.LdsKeysPanel;
import com.talriro.space.data.DataLDSDatKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Class to build the panel to be displayed in the Matching Definition Editor
 * for: 1) Name and description of the Matching; 2) LDS keys to be selected for
 * the Matching definition
 */
final class MatchingDefinitionHeaderEditorPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	// /////////////////////////////////////////////////////////////////////////////
	// private data members
	// /////////////////////////////////////////////////////////////////////////////
	private NameDescriptionEditPanel pnlNameDescription;
	private LdsKeysPanel pnLdsKeys;

	// /////////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////////
	MatchingDefinitionHeaderEditorPanel() {
		pnlNameDescription = new NameDescriptionEditPanel();
		pnLdsKeys = new LdsKeysPanel();
		setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		// Both rows get equal weight and BOTH fill, so they split any extra height evenly and
		// stretch to the full width; only gridy changes between the two add calls.
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(pnlNameDescription, gbc);
		gbc.gridy = 1;
		add(pnLdsKeys, gbc);
		pnlNameDescription.setVisible(true);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	void setId(final int id) {
		pnlNameDescription.setIdNumber(id);
	}

	String getTextName() {
		return pnlNameDescription.getTextName();
	}

	void setTextName(final String name) {
		pnlNameDescription.setTextName(name);
	}

	String getDescription() {
		return pnlNameDescription.getDescriptionTextArea();
	}

	void setDescription(final String description) {
		pnlNameDescription.setDescriptionTextArea(description);
	}

	void setAllKeys(final List<DataLDSDatKey> matchingKeys,
			final List<DataLDSDatKey> ldsKeys) {
		pnLdsKeys.setAllKeys(matchingKeys, ldsKeys);

	}

	void setKeysEditable(final boolean editable) {
		pnLdsKeys.setKeysEditable(editable);
	}

	int getSelectedKeyCount() {
		return pnLdsKeys.getSelectedKeyCount();
	}

	List<DataLDSDatKey> getSelectedKeys() {
		return pnLdsKeys.getSelectedKeys();
	}

	/**
	 * Empties the container and then disposes both child panels and drops them; every other method
	 * dereferences these fields, so none may be called after dispose.
	 */
	void dispose() {
		removeAll();
		pnlNameDescription.dispose();
		pnlNameDescription = null;
		pnLdsKeys.dispose();
		pnLdsKeys = null;
	}

}
