/*
 * Final EventHandler subtype whose only change is toString, which returns the event's own toString
 * instead of the base class's name() or "root".
 */
package com.talriro.space.plugins.tests.events;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.tests.NotificationsView;

public final class ShowHideEventHandler extends EventHandler {

	public ShowHideEventHandler(ChartEvent event, NotificationsView aView) {
		super(event, aView);
	}
	
	@Override
	public String toString() {
		return getEvent().toString();
	}

}
