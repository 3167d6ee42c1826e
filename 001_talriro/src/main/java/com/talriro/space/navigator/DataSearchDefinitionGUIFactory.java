package com.talriro.space.navigator;

import com.talriro.jfc.utility.CTVPPreferences;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.IHierarchyTableModel;
import com.talriro.navigator.ui.NavigatorSelectionTableViewPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchDefinition;

import java.util.ArrayList;
import java.util.List;

public class DataSearchDefinitionGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataSearchDefinitionGUIFactory()
	{
		super();
	}
	public EditorPanel getEditorPanel()
	{
		return new DataSearchDefinitionEditorPanel();
	}
	
	public ITableViewPanel getViewPanel()
	{
		// The view is always built for the current parent of the hierarchy selection, which must
		// be a DataSearchDefinition.
		DataSearchDefinition sd = (DataSearchDefinition)HierarchySelectionModel.getHierarchySelectionModel().getParent();
		
		//load the settings before the view is created (and populated)
		sd.loadSettings();

		// Both save-settings preferences are switched off after loadSettings and before the panel
		// is created and populated.
		sd.setPreference(CTVPPreferences.CtrlKeys.IS_SAVE_SETTINGS_ON_DISPOSE.toString(), Boolean.FALSE);
		sd.setPreference(CTVPPreferences.CtrlKeys.IS_SAVE_SETTINGS_NOW.toString(), Boolean.FALSE);
		//create view panel
		ITableViewPanel tableViewPanel = new NavigatorSelectionTableViewPanel(new IHierarchyTableModel(), sd, sd);
		//if global table view settings are used, they are NOT saved on view panel disposing
		if(sd.isUsedGlobalSettings())
			tableViewPanel.setSaveSettingsOnDispose(false);
		//set export model provider
		tableViewPanel.setExportModelProvider(sd);
		//give the definition access to the table
		sd.setTablePanel(tableViewPanel.getTable());
		
		return tableViewPanel;
	}
	
	/**
	 * Offers the execute action only when the target is the current parent and is a search
	 * definition. Otherwise it returns null, not an empty list.
	 */
	public List<IAction> getActions(DataObject target)
	{
		if(HierarchySelectionModel.getHierarchySelectionModel().getParent()==target && target instanceof DataSearchDefinition)
		{
			List v = new ArrayList();
			v.add(new SearchDefinitionExecute((DataSearchDefinition)target));
			return v;
		}
		return null;
	}
}
