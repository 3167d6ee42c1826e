/*
 * Builds the context actions for an entry that sits below a channel exclude. It climbs from the
 * entry to the exclude and then to its SPC channel, and offers three actions bound to the exclude
 * unless the channel forbids creating children.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.data.ChannelExcludeCreateCKC;
import com.talriro.space.data.ChannelExcludeDeleteEntries;
import com.talriro.space.data.ChannelExcludeToggleFlag;
import com.talriro.space.data.DataChannelExclude;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;

import java.util.ArrayList;
import java.util.List;

public class DataChannelExcludeEntryGUIFactory extends SpaceDefaultGUIFactory<DataObject>  {

	@Override
	public ITableViewPanel getViewPanel() {
		return null;
	}

	@Override
	public List<IAction> getActions(DataObject target) {
		// The entry's parent must be a DataChannelExclude, and that exclude's parent must be a
		// DataSPCChannel. Any other tree shape throws ClassCastException here.
		DataChannelExclude channelExclude = (DataChannelExclude) target.getParent();
		DataSPCChannel channel = (DataSPCChannel) channelExclude.getParent();
		if(!channel.isCreateChildsAllowed()) {
			// Returns null, not an empty list, when child creation is not allowed.
			return null;
		}
		
		List<IAction> actions = new ArrayList<IAction>();
		// All actions work on the shared exclude, not on the clicked entry.
		actions.add(new ChannelExcludeCreateCKC(channelExclude));
		actions.add(new ChannelExcludeToggleFlag(channelExclude));
		actions.add(new ChannelExcludeDeleteEntries(channelExclude));
		return actions;
	}

}
