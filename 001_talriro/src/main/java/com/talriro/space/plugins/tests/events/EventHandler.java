/*
 * Links handlers into a successor chain and forwards update calls along it. The base update only
 * passes the list on to the successor, if there is one. Each handler holds one ChartEvent, and
 * toString gives "root" when that event is null.
 */
package com.talriro.space.plugins.tests.events;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.tests.NotificationsView;

import java.util.List;

public class EventHandler {
	
	protected EventHandler successor;
	
	private ChartEvent event;
	
	public EventHandler(ChartEvent aEvent, NotificationsView aView) {
		this.event = aEvent;
	}
	
	private void setSuccessor(EventHandler aSuccessor) {
		this.successor = aSuccessor;
	}
	
	public void update(List<EventHandler> evHandlerList) { 
		if (successor != null) {
			successor.update(evHandlerList);
		}
	}
	
	public ChartEvent getEvent() {
		return event;
	}
	
	public EventHandler createEventHandlerChain(List<EventHandler> eventHandlersList) {
		if(eventHandlersList == null || eventHandlersList.isEmpty())
			return null;
		
		EventHandler evH = eventHandlersList.get(0);
		if(eventHandlersList.size() == 1){
			return evH;
		} 
		EventHandler nextEvH = null;
		// Each later element gets the previous element as its successor, and the last element is
		// returned, so an update started there walks the list backwards; for example, [A, B, C]
		// gives C→B→A.
		for(int i = 1; i < eventHandlersList.size(); i++) {
			nextEvH = eventHandlersList.get(i);
			nextEvH.setSuccessor(evH);
			evH = nextEvH;
		}
			
		return nextEvH;
	}

	@Override
	public String toString() {
		return (event == null) ? "root" : event.name();
	}
}
