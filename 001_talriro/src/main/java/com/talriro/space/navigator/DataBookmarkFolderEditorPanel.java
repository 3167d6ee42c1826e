/*
 * Builds a two-tab editor for a DataBookmarkFolder: one tab holds a centered name and description
 * panel, the other a security panel. beginEdit copies the target's id, name and description into
 * the fields and, for a new folder, first gives it its private division. applyEdit lets the
 * security panel write back first, then stores name and description, but only in UPDATE, NEW or
 * INSERT mode. isInputValidated rejects an empty name, and dispose releases the child panels
 * before the base class.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataBookmarkFolder;
import com.talriro.ua.Division;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * DataBookmarkFolderEditorPanel.java <br>
 * 
 */
public class DataBookmarkFolderEditorPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;
	private JTabbedPane mainEditorTabbedPane;
	private SecurityEditPanel securityEditPanel;
	private NameDescriptionEditPanel bmfDefinitionMainEditPanel;

	/**
	 * Holds the localized label data for the name field; it is transient, so it is not serialized
	 * with the panel.
	 */
	private transient LocalizedMenuText lmt;

    /**
     * Constructor.
     */
	public DataBookmarkFolderEditorPanel() {
		super();
		mainEditorTabbedPane = new JTabbedPane();
		securityEditPanel = new SecurityEditPanel();
		// Looks up the localized text for key "mn.name" with the default "Name" and mnemonic 'F';
		// the result labels the name field of the edit panel built next.
		lmt = Localizer.localizeMenu(
					this,
					"mn.name",
					"Name",
					'F',
					"",
					"",
					1);
		// The name and description panel is given a fixed size of 250 by 200.
		bmfDefinitionMainEditPanel = new NameDescriptionEditPanel(lmt, new Dimension(250, 200));
		setLayout(new BorderLayout());
		JPanel pnTmp = new JPanel();
		// Center the bmfDefinitionMainEditPanel.
		pnTmp.setLayout(new GridBagLayout());
		// With only gridx and gridy set and no fill or weight, GridBagLayout keeps the panel at
		// its preferred size and centers it in any extra space.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnTmp.add(bmfDefinitionMainEditPanel, gbc);
		//set margin
		pnTmp.setBorder(
			BorderFactory.createEmptyBorder(
				50,
				50,
				50,
				50));
		// The folder tab is added first, so it is the one shown when the editor opens; the
		// security tab comes second.
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		mainEditorTabbedPane.addTab(
			Localizer.localize(this, "label.bookmark_folder", "Bookmark Folder"),
			pnTmp);
		mainEditorTabbedPane.addTab(
			Localizer.localize(this, "label.security", "Security"),
			securityEditPanel);
		mainEditorTabbedPane.validate();
	}

	@Override
	public void beginEdit() {
		super.beginEdit();
		// The cast requires the target to be a DataBookmarkFolder; any other target type throws
		// ClassCastException here.
		DataBookmarkFolder databmfDefinition = (DataBookmarkFolder) getTarget();

		// Only a new folder takes on its private division, and only when that division is
		// non-null; otherwise the existing division stays.
		if (getMode() == EditorMode.NEW) {
			Division div = databmfDefinition.getPrivateDivision();
			if(div != null)
				databmfDefinition.setDivision(div);
		}
		securityEditPanel.setTarget(databmfDefinition);
		bmfDefinitionMainEditPanel.setIdNumber(databmfDefinition.getId());
		bmfDefinitionMainEditPanel.setTextName(databmfDefinition.getName());
		bmfDefinitionMainEditPanel.setDescriptionTextArea(databmfDefinition.getDescription());

	}

	@Override
	public void applyEdit() {
		super.applyEdit();
		// Security changes are applied in every mode, while name and description are written only
		// in the three modes below, so VIEW never overwrites them.
		securityEditPanel.applyEdit();
		if (getMode() == EditorMode.UPDATE
			|| getMode() == EditorMode.NEW
			|| getMode() == EditorMode.INSERT) {
			DataBookmarkFolder databmfDefinition = (DataBookmarkFolder) getTarget();
			databmfDefinition.setName(bmfDefinitionMainEditPanel.getTextName());
			databmfDefinition.setDescription(bmfDefinitionMainEditPanel.getDescriptionTextArea());
		}
	}

	@Override
	public boolean isInputValidated() {
		// Fails on a null or empty name; a name of only spaces, such as "  ", is not equal to ""
		// and passes.
		if (bmfDefinitionMainEditPanel.getTextName() == null
			|| bmfDefinitionMainEditPanel.getTextName().equals("")) {
			setErrorText(
				Localizer.localize(this, "msg.input_required_for_folder_name", "Input required in input field <Folder Name>"));
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		// Children are disposed and their fields set to null before super.dispose, so the panel
		// cannot be edited again after this call.
		bmfDefinitionMainEditPanel.dispose();
		bmfDefinitionMainEditPanel = null;
		SomeUtilities.removeCompListeners(mainEditorTabbedPane);
		mainEditorTabbedPane.removeAll();
		mainEditorTabbedPane = null;
		securityEditPanel.dispose();
		securityEditPanel = null;
		super.dispose();
	}
}
