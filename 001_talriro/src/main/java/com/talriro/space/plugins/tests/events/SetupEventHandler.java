/*
 * Final EventHandler subtype with no added behavior; the constructor simply delegates both
 * arguments to the base.
 */
package com.talriro.space.plugins.tests.events;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.tests.NotificationsView;

public final class SetupEventHandler extends EventHandler {

	public SetupEventHandler(ChartEvent event, NotificationsView aView) {
		super(event, aView);
	}

}
