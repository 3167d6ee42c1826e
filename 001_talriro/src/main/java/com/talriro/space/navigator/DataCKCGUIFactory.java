/*
 * Supplies the CKC editor panel and the context actions for a CKC object. A null or deleted target
 * gets an empty list; any other target gets its chart, limit-wizard, prerun, reset and export
 * actions.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.CkcStartStopPrerun;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DisplaySamplesExportDialog;
import com.talriro.space.data.MovingChartResetAction;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DataCKCGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
	/* (non-Javadoc)
	 * @see com.talriro.space.navigator.SpaceDefaultGUIFactory#getEditorPanel()
	 */
	@Override
	public EditorPanel getEditorPanel() {
		return new DataCKCEditorPanel();
	}

	@Override
	public List<IAction> getActions(DataObject aProxy) {
		List<IAction> ckcActions;
		// A new list is returned on every call, so callers may change it.
		if (aProxy == null || aProxy.isDeleted()) {
			ckcActions = new ArrayList<IAction>();
		} else {
			ckcActions = new ArrayList<IAction>();
			ckcActions.add(new ShowOfflineCharts(aProxy));
			ckcActions.add(new ShowOfflineChartsSelInt(aProxy));
			ckcActions.add(new CkcShowMpc(aProxy));
			ckcActions.add(new CkcShowMpcSelInt(aProxy));
			// Three null entries split the actions into groups, so consumers of this list must
			// accept null items.
			ckcActions.add(null);
			ckcActions.add(new CLCalcWizardAction(aProxy));
			// The same prerun action class is added twice, once with true and once with false.
			ckcActions.add(new CkcStartStopPrerun(aProxy, true));
			ckcActions.add(new CkcStartStopPrerun(aProxy, false));
			ckcActions.add(null);
			ckcActions.add(new MovingChartResetAction(aProxy));
			ckcActions.add(null);
			ckcActions.add(new DisplaySamplesExportDialog(aProxy));
		}
		return ckcActions;
	}
}
