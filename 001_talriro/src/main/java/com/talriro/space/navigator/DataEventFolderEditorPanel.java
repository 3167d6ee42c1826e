/*
 * Edits an event folder's name, id, description and security in a two-tab panel. beginEdit hands
 * the target to the security panel and, for UPDATE or VIEW, loads the target's name, id and
 * description into the name panel. applyEdit writes the security settings and, in UPDATE or NEW
 * mode, the name fields back. isInputValidated rejects an empty name. The security panel receives
 * its target only in beginEdit.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataEventFolder;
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
 * A {@link EditorPanel} for the Event Folder.
 * <p>
 * This panel contains following tabs:
 * <ul>
 * <li>Event Folder
 * <li>Security
 * </ul>
 */
public class DataEventFolderEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();
	/**
	 * Label text for the name field, passed to the name/description panel when it is built.
	 */
	private LocalizedMenuText lmtFolderName = Localizer.localizeMenu(this, "mn.folder_name", "Folder Name", 'F', "", "", 1);
	private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(lmtFolderName, new Dimension(250, 200));
	private DataEventFolder myDataEventFolder;

	/**
	 * Constructor
	 * Initialize GUI
	 */
	public DataEventFolderEditorPanel()
	{
		jbInit();
		validate();
		setNames();
	}

	/**
	 * gui building
	 */
	private void jbInit()
	{
		
		this.setPreferredSize(new Dimension(450, 400));

		// nameDescriptionEditPanel
		nameDescriptionEditPanel.setDescriptionLength(0, 2000);
		// The empty border adds padding around the name panel. The GridBagLayout wrapper below
		// keeps that panel centred at its preferred size instead of stretching it over the tab.
		nameDescriptionEditPanel.setBorder(BorderFactory.createEmptyBorder(40, 40, 40, 40));
		JPanel pnTmp = new JPanel();
		pnTmp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnTmp.add(nameDescriptionEditPanel, gbc);

		// mainEditorTabbedPane
		this.setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);

		// mainEditorTabbedPane : add panel holding nameDescriptionEditPanel
		
		mainEditorTabbedPane
				.addTab(
					Localizer.localize(
						this,
						"label.event_folder",
						"Event Folder"
					),
				pnTmp);

		mainEditorTabbedPane.addTab(
			Localizer.localize(
				this,
				"label.security", "Security"),
			securityEditPanel
		);
		mainEditorTabbedPane.validate();
	}

	/**
	 * Begin editing session
	 * 
	 * @throws ClassCastException
	 * @see EditorPanel#beginEdit()
	 */
	@Override
	public void beginEdit()
	{
		// The security panel gets the target in every mode. A NEW folder does not fill the name
		// fields, so they keep whatever the panel already holds.
		securityEditPanel.setTarget(getTarget());
		myDataEventFolder = (DataEventFolder) getTarget();
		if (getMode() == EditorMode.UPDATE || getMode() == EditorMode.VIEW)
		{
			nameDescriptionEditPanel.setTextName(myDataEventFolder.getName());
			nameDescriptionEditPanel.setIdNumber(myDataEventFolder.getId());
			nameDescriptionEditPanel.setDescriptionTextArea(myDataEventFolder.getDescription());
		}
	}

	/**
	 * Applies the changes made in this view.
	 * 
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	@Override
	public void applyEdit()
	{
		// Reads the target again instead of relying on the value cached by beginEdit.
		myDataEventFolder = (DataEventFolder) getTarget();
		securityEditPanel.applyEdit();
		// In VIEW mode only the security panel is applied. In NEW mode the name and description
		// are copied, but the id is not.
		if (getMode() == EditorMode.UPDATE || getMode() == EditorMode.NEW)
		{
			myDataEventFolder.setName(nameDescriptionEditPanel.getTextName());
			// Inside this branch, this test is true only in UPDATE mode.
			if (EditorMode.NEW != getMode())
			{
				myDataEventFolder.setId(nameDescriptionEditPanel.getIdNumber());
			}
			myDataEventFolder.setDescription(nameDescriptionEditPanel.getDescriptionTextArea());
		}
	}

	/**
	 * After a new event folder is stored, its id field shows the id the server gave it, which the
	 * next Apply or OK stores under.
	 */
	@Override
	public void updateGUIAfterTargetUpdate()
	{
		super.updateGUIAfterTargetUpdate();
		nameDescriptionEditPanel.setIdNumber(((DataEventFolder) getTarget()).getId());
	}

	/**
	 * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
	 */
	@Override
	public boolean isInputValidated()
	{
		// A null name and an empty name both fail, but a name made only of spaces passes.
		if (nameDescriptionEditPanel.getTextName() == null || nameDescriptionEditPanel.getTextName().equals(""))
		{
			setErrorText(Localizer.localize(
					this,
					"msg.input_required_for_folder_name",
					"Input required in input field <Folder Name>"
					));
			return false;
		}
		return true;
	}

	/**
	 * Gives the two sub-panels fixed component names. The constructor calls this after jbInit, so
	 * both fields are already set.
	 */
	void setNames()
	{
		if (nameDescriptionEditPanel != null)
			nameDescriptionEditPanel.setName("nameDescriptionEditPanel");
		if (securityEditPanel != null)
			securityEditPanel.setName("securityEditPanel");

	}

}
