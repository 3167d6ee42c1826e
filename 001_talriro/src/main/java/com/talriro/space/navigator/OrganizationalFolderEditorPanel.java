package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Editor panel to visualize and edit the properties of an organizational folder.
 * 
 */
public class OrganizationalFolderEditorPanel extends SpaceEditorPanel {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 0L;

  // input elements
  private NameDescriptionEditPanel nameDescriptionEditPanel =
      new NameDescriptionEditPanel(new Dimension(250, 150));

  // ------------------ public methods ------------------

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit
   */
  @Override
  public void beginEdit() {
    // The target must be a DataOrganizationalFolder; any other type throws ClassCastException.
    DataOrganizationalFolder myDataFolder = (DataOrganizationalFolder) getTarget();

    nameDescriptionEditPanel.setTextName(myDataFolder.getName());
    nameDescriptionEditPanel.setIdNumber(myDataFolder.getId());
    nameDescriptionEditPanel.setDescriptionTextArea(myDataFolder.getDescription());

    // Called after the fields are filled from the folder.
    init(myDataFolder);
  }

  /**
   * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit
   */
  @Override
  public void applyEdit() {
    DataOrganizationalFolder myDataFolder = (DataOrganizationalFolder) getTarget();

    // The id is taken from the panel only for new or inserted folders; existing folders keep
    // theirs.
    if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
      // set id number in new DataObject
      myDataFolder.setId(nameDescriptionEditPanel.getIdNumber());
    } // else omit editing of id number since it's constant

    myDataFolder.setName(nameDescriptionEditPanel.getTextName());
    myDataFolder.setDescription(nameDescriptionEditPanel.getDescriptionTextArea());

    // Runs after the folder has received all edited values.
    endEdit();
  }

  /**
   * Verifies whether the user inputs needed data correctly or not.
   */
  @Override
  public boolean isInputValidated() {
    // call overriden method first
    if (!super.isInputValidated()) {
      return false;
    }

    // process fields one by one
    if (nameDescriptionEditPanel.getTextName() == null
        || nameDescriptionEditPanel.getTextName().length() == 0) {
      // Only null or empty names are rejected; a name of spaces has nonzero length and passes.
      setErrorText(Localizer.localize(this, "msg.input_name_empty", "<Name> is empty"));
      return false;
    }

    return true;
  }

  /**
   * @see SpaceEditorPanel#dispose
   */
  @Override
  public void dispose() {
    super.dispose();

    // dispose editors
    nameDescriptionEditPanel.dispose();
    // Cleared after disposal, so the panel cannot be edited again afterwards.
    nameDescriptionEditPanel = null;
  }

  /**
   * Creates an editor for the table data object.
   */
  public OrganizationalFolderEditorPanel() {
    // Prepare Tabs

    // create top editor panel
    JPanel pnTmp = new JPanel();
    pnTmp.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;

    pnTmp.add(nameDescriptionEditPanel);

    // The tab holds the name and description panel; the tabbed pane comes from the superclass.
    mainEditorTabbedPane.addTab(Localizer.localize(this, "label.org_folder", "Organizational Folder"), pnTmp);

    // insert "Security" panel to rights tab
    addSecurityPanel();

    // ----- Prepare a GUI -----
    setLayout(new BorderLayout());
    add(mainEditorTabbedPane, BorderLayout.CENTER);

    // Set preferred size of the dialog
    setPreferredSize(new Dimension(500, 350));
  }

}
