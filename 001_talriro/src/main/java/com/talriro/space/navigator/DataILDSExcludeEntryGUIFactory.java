/*
 * Builds the navigator's action list for one entry of an exclude list: the entry's own create,
 * write and delete permissions decide which actions appear, but every action is built against the
 * entry's parent DataILDSExclude. No table view panel is supplied for these entries.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.data.DataILDSExclude;
import com.talriro.space.data.DataILDSExcludeEntry;
import com.talriro.space.data.LdsExcludeListCreateSpcChannel;
import com.talriro.space.data.LdsExcludeListCreateSpecChannel;
import com.talriro.space.data.LdsExcludeListDeleteEntries;
import com.talriro.space.data.LdsExcludeListToggleFlag;

import java.util.ArrayList;
import java.util.List;

public class DataILDSExcludeEntryGUIFactory extends SpaceDefaultGUIFactory<DataILDSExcludeEntry> {

	@Override
	public ITableViewPanel getViewPanel() {
		// Returns null, so no table view panel is provided for an exclude entry.
		return null;
	}

	@Override
	public List<IAction> getActions(DataILDSExcludeEntry target) {
		List<IAction> actionList = new ArrayList<IAction>();

		// The cast requires the entry's parent to be a DataILDSExclude; any other parent type
		// throws ClassCastException before any action is built.
		DataILDSExclude ldsExclude = (DataILDSExclude) target.getParent();
		
		// Order is fixed: the two create actions, then toggle, then delete. An entry with none of
		// the three permissions yields an empty list.
		if (target.isCreateChildsAllowed()) {
			actionList.add(new LdsExcludeListCreateSpcChannel(ldsExclude));
			actionList.add(new LdsExcludeListCreateSpecChannel(ldsExclude));
		}
		
		if (target.isWriteAllowed()) {
			actionList.add(new LdsExcludeListToggleFlag(ldsExclude));
		}
		
		if (target.isDeleteAllowed()) {
			actionList.add(new LdsExcludeListDeleteEntries(ldsExclude));
		}
			
		return actionList;
	}
}
