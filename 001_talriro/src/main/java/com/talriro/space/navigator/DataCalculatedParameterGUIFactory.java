/*
 * Returns a DataCalculatedParameterEditorPanel as the editor for its objects and offers no actions
 * of its own.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

import java.util.List;

@SuppressWarnings("deprecation")
public class DataCalculatedParameterGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

	/* (non-Javadoc)
	 * @see com.talriro.space.navigator.SpaceDefaultGUIFactory#getEditorPanel()
	 */
	@Override
	public EditorPanel getEditorPanel() {
		return new DataCalculatedParameterEditorPanel();
	}

	@Override
	public List<IAction> getActions(DataObject target) {
		// Returns null rather than an empty list, so callers must check for null before using the
		// result.
		return null;
	}

}
