/*
 * A two-tab Swing editor for a DataSearchDefinition: the first tab holds the id, name, description
 * and search conditions, and the second holds security. beginEdit copies the target into both tabs
 * and tags every condition with the parent LDS. applyEdit writes the name, description and
 * selected conditions back, then the security edits, and finally strips prompt properties.
 * isInputValidated gates the apply by checking the name, that at least one condition is selected,
 * and that every selected condition is valid. The constructor calls jbInit and setNames, which a
 * subclass may override.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.search.Condition;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataSearchDefinition;
import com.talriro.space.search.SpaceSearch;
import com.talriro.ua.Division;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class DataSearchDefinitionEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	/**
	 * Package-visible so the sample-definition subclass can insert its Settings tab into this pane
	 * from its own jbInit.
	 */
	JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private SearchDefinitionMainEditorPanel searchDefinitionMainEditPanel = new SearchDefinitionMainEditorPanel();
	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();

	public DataSearchDefinitionEditorPanel()
	{
		// Tabs must exist before setNames names them; jbInit runs from this constructor even when
		// a subclass overrides it.
		jbInit();
		validate();
		setNames();
	}

	void jbInit()
	{
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		
      mainEditorTabbedPane.addTab(Localizer.localize(this,"label.search_definition","Search Definition"), searchDefinitionMainEditPanel);
      mainEditorTabbedPane.addTab(Localizer.localize(this,"label.security","Security"), securityEditPanel);
	}

	public void beginEdit()
	{
		DataSearchDefinition dataSearchDefinition = (DataSearchDefinition)getTarget();
		
		// Only NEW mode takes over the private division, and only when one is defined.
		if (getMode() == EditorMode.NEW)
		{
			// In case private division is defined,
			// this division must be assigned to the new object
			Division div = dataSearchDefinition.getPrivateDivision();
			if(null != div)
				dataSearchDefinition.setDivision(div);
		}
		securityEditPanel.setTarget(dataSearchDefinition);

		searchDefinitionMainEditPanel.setId(dataSearchDefinition.getId());
		searchDefinitionMainEditPanel.setName(dataSearchDefinition.getName());
		searchDefinitionMainEditPanel.setDescription(dataSearchDefinition.getDescription());
		SpaceSearch ss = dataSearchDefinition.getSpaceSearch();
		DataLDS lds = dataSearchDefinition.getParentLds();		

		// Only INSERT mode ties the search to the parent LDS id; other modes keep the LDS id the
		// search already has.
		if (getMode() == EditorMode.INSERT)
			ss.setLdsId(lds.getId());

		// Every available and selected condition gets the parent LDS stored under DataLDS's class
		// name; a null array is skipped, not treated as empty.
		Condition[] avails = ss.getAvailableConditions();
		if (avails != null)
		{
			for (int i = 0; i < avails.length; i++)
				avails[i].setCustomProperty(DataLDS.class.getName(), lds);
		}
		Condition[] sels = ss.getSelectedConditions();
		if (sels != null)
		{
			for (int i = 0; i < sels.length; i++)
				sels[i].setCustomProperty(DataLDS.class.getName(), lds);
		}
		
		// Either array may still be null here when the search returned none.
		searchDefinitionMainEditPanel.setConditions(avails, sels);
	}

	/**
	 * Applies any changes that have been made to the model
	 * in UPDATE, NEW or INSERT mode.
	 */
	public void applyEdit()
	{
		// VIEW and any other mode leave the target untouched.
		if (getMode() != EditorMode.UPDATE && getMode() != EditorMode.NEW && getMode() != EditorMode.INSERT)
		{
			return;
		}

		DataSearchDefinition dataSearchDefinition = (DataSearchDefinition)getTarget();

		dataSearchDefinition.setName(searchDefinitionMainEditPanel.getName());
		dataSearchDefinition.setDescription(searchDefinitionMainEditPanel.getDescription());
		SpaceSearch ss = dataSearchDefinition.getSpaceSearch();
		// The panel's current selection replaces the search's selected conditions as a whole.
		ss.setSelectedConditions(searchDefinitionMainEditPanel.getSelectedConditions());
		
		// Applies to the target handed to the security panel in beginEdit.
		securityEditPanel.applyEdit();

		// Runs last, after every field and the security data have been written.
		dataSearchDefinition.removePromptProperties();
	}

	/**
	* Validates the data values that have been manually entered.
	* @return true if all values validate
	*/
	public boolean isInputValidated()
	{
		// Only an exactly empty name fails; a name of blanks passes this check.
		if ("".equals(searchDefinitionMainEditPanel.getName()))
		{
			setErrorText(Localizer.localize(this,"msg.field_name_empty","The field Name is empty."));
			return false;
		}
		Condition[] selectedConds = searchDefinitionMainEditPanel.getSelectedConditions();
		if (selectedConds == null || selectedConds.length == 0)
		{
			setErrorText(Localizer.localize(this,"msg.no_condition_selected","There is no condition selected."));
			return false;
		}
		
		Condition c = null;
		// Stops at the first condition whose isValid(false) is false and names it in the message
		// as {0}.
		for (int i = 0; i < selectedConds.length; i++)
		{
			c = selectedConds[i];
			if (!c.isValid(false))
			{
				setErrorText(	Localizer.localize(this,"msg.condition_invalid",
																"The <{0}> condition has become invalid.\n Please remove it or change it.",
																c.getName()));
				return false;
			}
		}
		return true;
	}

	/**
	* Sets the panel component names.
	*/
	void setNames()
	{
		// Main Edit Panel Tabs:
		if (mainEditorTabbedPane != null)
		{
			mainEditorTabbedPane.setName("mainEditorTabbedPane");
		}
		if (searchDefinitionMainEditPanel != null)
		{
			searchDefinitionMainEditPanel.setName("matchingDefinitionHeaderEditPanel");
		}
		if (securityEditPanel != null)
		{
			securityEditPanel.setName("securityEditPanel");
		}
	}
	
	public void dispose()
	{
		// Child panels are disposed and released before the superclass disposes itself.
		searchDefinitionMainEditPanel.dispose();
		searchDefinitionMainEditPanel = null;
		securityEditPanel.dispose();
		securityEditPanel = null;
		super.dispose();
	}
}
