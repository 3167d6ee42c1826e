/*
 * Final EventHandler subtype with no behavior of its own; it only hands the event and view to the
 * base constructor.
 */
package com.talriro.space.plugins.tests.events;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.tests.NotificationsView;

public final class MatchingHandler extends EventHandler {
	
	public MatchingHandler(ChartEvent ev, NotificationsView aView) {
		super(ev, aView);
	}

}
