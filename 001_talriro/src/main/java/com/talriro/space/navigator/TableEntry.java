/*
 * One table row per channel state string. Column 0 shows the state itself, and columns 1 to 6
 * show, as Booleans, whether ChannelStates enables each permission for that state. Headers are
 * localized and default widths are fixed.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.ChannelStates;
import com.talriro.utility.Localizer;

class TableEntry extends DefaultCamTableEntry {
	private String state;
	
	/** constructor to create an entry  */
	TableEntry(String obj) {
		state = obj;
	}
	
	/** provides names of table columns */
	@Override
	public String getColumnName(int col) {
		// These indexes must match getColumnValue and getDefaultColumnWidth. An index outside 0 to
		// 6 gives an empty header.
		switch (col) {
         case 0: return Localizer.localize(this, "label.state", "State");
         case 1: return Localizer.localize(this, "label.apply_valuations", "Apply Valuations");
         case 2: return Localizer.localize(this, "label.send_notifications", "Send Notifications");
         case 3: return Localizer.localize(this, "label.show_online_charts", "Show Online Charts");
         case 4: return Localizer.localize(this, "label.accept_samples", "Accept Samples");
         case 5: return Localizer.localize(this, "label.change_settings", "Change Settings");
         case 6: return Localizer.localize(this, "label.change_cl", "Change CL");
			default: return "";
		}
	}
	
	/** provides defualt column widths */
	public int getDefaultColumnWidth(int col) {
		// Show Online Charts is the wide column at 80, and any unknown index gets 20.
		switch (col) {
         case 0: return 10;
         case 1: return 25;
         case 2: return 25;
         case 3: return 80;
         case 4: return 25;
         case 5: return 25;
         case 6: return 25;
			default: return 20;
		}
	}
	
	/** provides the number of columns */
	@Override
	public int getColumnCount() {
		// Must agree with the seven cases, 0 to 6, handled in each switch.
		return 7;
	}
	
	/** returns the value of a particular column */
	@Override
	public Object getColumnValue(int col) {
		// Each flag is recomputed from the state string on every call, with nothing cached. An
		// unknown column yields an empty String instead of a Boolean.
		switch (col) {
         case 0: return state;
         case 1: return Boolean.valueOf(ChannelStates.isApplyValuationsEnabled(state));
         case 2: return Boolean.valueOf(ChannelStates.isSendNotificationsEnabled(state));
         case 3: return Boolean.valueOf(ChannelStates.isShowOnlineChartsEnabled(state));
         case 4: return Boolean.valueOf(ChannelStates.isAcceptSamplesEnabled(state));
         case 5: return Boolean.valueOf(ChannelStates.isChangeSettingsEnabled(state));
         case 6: return Boolean.valueOf(ChannelStates.isChangeCLEnabled(state));
			default: return "";
		}
	}
}
