package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataSource;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
* Editor panel for a data source, with a name/description tab
* and a security tab.
*/
public class DataSourceEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private NameDescriptionEditPanel nameDescriptionEditPanel1 = new NameDescriptionEditPanel(new Dimension (250,200));
	private SecurityEditPanel securityEditPanel1 = new SecurityEditPanel();
    
	/**
	 * jbInit must run before setNames, which names the child panels built there.
	 */
	public DataSourceEditorPanel()
	{
		jbInit();
		validate();
		setNames();
	}

	private void jbInit()
	{
		// set-up the Name / Text tab
		nameDescriptionEditPanel1.setNameLength(1, 20);
		nameDescriptionEditPanel1.setVisible(true);
        
        JPanel pnTmp = new JPanel();
		pnTmp.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        pnTmp.add(nameDescriptionEditPanel1, gbc);
        // A 50-pixel empty border surrounds the panel on each side. The GridBagLayout keeps the
        // name panel centred at its 250 by 200 preferred size.
        pnTmp.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
        setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		mainEditorTabbedPane.addTab(Localizer.localize(this,"label.data_source","Data Source"), pnTmp);
		mainEditorTabbedPane.addTab(Localizer.localize(this,"label.security","Security"), securityEditPanel1);
		mainEditorTabbedPane.validate();
	}

	/**
	* Fills the edit fields from the target.
	*/
	public void beginEdit()
	{
		securityEditPanel1.setTarget(getTarget());
		DataSource myDataSource = (DataSource)getTarget();
		
		// Fields are filled only in UPDATE and VIEW. In other modes they stay as constructed.
		if (this.getMode() == EditorMode.UPDATE || this.getMode() == EditorMode.VIEW)
		{
			nameDescriptionEditPanel1.setTextName(myDataSource.getName());
			nameDescriptionEditPanel1.setIdNumber(myDataSource.getId());
			nameDescriptionEditPanel1.setDescriptionTextArea(myDataSource.getDescription());
		}

		securityEditPanel1.setTarget(myDataSource);
		
		// Name must not be editable in Update mode
		if(this.getMode() == EditorMode.UPDATE)
			nameDescriptionEditPanel1.setNameFieldEnabled(false);
		
	}

	/**
	 * Applies any changes that have been made to the model
	 * in UPDATE or NEW mode.
	 */
	public void applyEdit()
	{
		DataSource myDataSource = (DataSource)getTarget();

		// Only UPDATE and NEW write values back. The id is copied only in UPDATE, so a new data
		// source keeps its own id.
		if (this.getMode() == EditorMode.UPDATE || this.getMode() == EditorMode.NEW)
		{
			myDataSource.setName(nameDescriptionEditPanel1.getTextName());
			if (this.getMode() != EditorMode.NEW)
			{
				myDataSource.setId(nameDescriptionEditPanel1.getIdNumber());
			}
			myDataSource.setDescription(nameDescriptionEditPanel1.getDescriptionTextArea());
			securityEditPanel1.applyEdit();
		}
	}

	/**
	 * After a new data source is stored, its id field shows the id the server gave it, which the
	 * next Apply or OK stores under.
	 */
	public void updateGUIAfterTargetUpdate()
	{
		super.updateGUIAfterTargetUpdate();
		nameDescriptionEditPanel1.setIdNumber(((DataSource) getTarget()).getId());
	}

	/**
	* Validates the data values that have been manually entered.
	* @return true if all values validate
	*/
	public boolean isInputValidated()
	{
		// After trimming, a space cannot sit at index 0. The check below therefore catches any
		// inner space. For example, "ab cd" has a space at index 2 and is rejected.
		String tmpDesc = nameDescriptionEditPanel1.getTextName().trim();
		
		if (tmpDesc == null || tmpDesc.equals(""))
		{
			setErrorText(Localizer.localize(this,"msg.input_required_in_field_name","Input required in input field <Name>"));
			return false;
		}
		
		if (tmpDesc.indexOf(" ") > 0)
		{
			setErrorText(Localizer.localize(this,"msg.no_spaces_allowed_in_name_","no spaces are allowed in input field <Name>"));
			return false;
		}
		return true;
		
	}

	/**
	 * After super.dispose(), both child panel fields are null and the tabbed pane is emptied.
	 */
	public void dispose()
	{
		super.dispose();
		nameDescriptionEditPanel1 = null;
		securityEditPanel1 = null;
		mainEditorTabbedPane.removeAll();
	}

	void setNames()
	{
		// Main Edit Panel Tabs:
		if (nameDescriptionEditPanel1!=null)
		{
			nameDescriptionEditPanel1.setName("nameDescriptionEditPanel1");
		}
		if (securityEditPanel1 != null)
		{
			securityEditPanel1.setName("securityEditPanel1");
		}
	}
}
