/*
 * Works like NotificationsPlugin but with a cyan view, and chooses each event's handler by
 * switching on the first entry of the event's path instead of testing isA. Each event adds its own
 * root handler before its event handler. The whole list is then chained from the last root, and
 * only the last handler is updated; the view is not updated directly here.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.tests.events.DsEventHandler;
import com.talriro.space.plugins.tests.events.EventHandler;
import com.talriro.space.plugins.tests.events.MatchingHandler;
import com.talriro.space.plugins.tests.events.ScalingEventHandler;
import com.talriro.space.plugins.tests.events.SetupEventHandler;
import com.talriro.space.plugins.tests.events.ShowHideEventHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class NotificationsPlugin2 extends DefaultSpaceChartPlugin {

	/** the plugin view */
	private NotificationsView view;
	
	/**
	 * Set again for each event in a batch, so after the loop it holds the root created for the
	 * last event.
	 */
	private EventHandler rootEvHandler;

	private boolean enabled = true;
	
	/**
	 * The cyan background tells this plugin's view apart from the pink NotificationsPlugin view.
	 */
	NotificationsPlugin2(){
		view = new NotificationsView(Color.cyan.brighter());
	}
	
	
	/**
	 * Whether this plugin enabled.
	 */
	@Override
	public boolean isEnabled(ISpacePluginContext pluginCtx){
		return enabled;
	}
	/**
	 * Sets whether this plugin is enabled.
	 */
	@Override
	public void setEnabled(boolean isEnabled, ISpacePluginContext pluginCtx){
		enabled = isEnabled;
		view.setEnabled(enabled);
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public JComponent getView(ISpaceChartPluginContext pluginCtx) {
		return view;
	}

	/**
	 * Dispatches the new chart events to their event handlers, by the root of each event's path.
	 * @param events the new received chart events
	 */
	@Override
	public void notificationReceived(final List<ChartEvent> events, final ISpaceChartPluginContext pluginCtx) {
		List<EventHandler> eventHandlersList = new ArrayList<EventHandler>();

		for(ChartEvent ev : events){
			// A new root is made for each event. For events a and b the list becomes [root1,
			// handler(a), root2, handler(b)].
			rootEvHandler = new EventHandler(null, view);
			eventHandlersList.add(rootEvHandler);
			List<ChartEvent> evPath = ev.getPath();
			// Index 0 of the path is the top-level kind. For DS and MATCHING, index 1 is also
			// read, so those paths need at least two entries or get(1) throws.
			ChartEvent rootEv = evPath.get(0);
			
			EventHandler eventHandler = null;
			switch(rootEv){
				case DS:
					ChartEvent firstLevelEv = evPath.get(1);
					// All inner cases build the same DsEventHandler; the switch only names the
					// sub-kinds.
					switch(firstLevelEv){
						case DS_SAMPLE_FLAGGED:
							eventHandler = new DsEventHandler(ev, view);
							break;
						case DS_SAMPLE_EXCLUDED:
							eventHandler = new DsEventHandler(ev, view);
							break;
						default:
							eventHandler = new DsEventHandler(ev, view);
							break;
					}
					break;
					
				case MATCHING:
					firstLevelEv = evPath.get(1);
					switch(firstLevelEv){
						case MATCHING_ON:
							eventHandler = new MatchingHandler(ev, view);
							break;
						case MATCHING_OFF:
							eventHandler = new MatchingHandler(ev, view);
							break;
						case MATCHING_EXCL_COMBS_CHANGED:
							eventHandler = new MatchingHandler(ev, view);
							break;
						default:
							eventHandler = new MatchingHandler(ev, view);
							break;
					}
					break;
				case SETUP:
					eventHandler = new SetupEventHandler(ev, view);
					break;
				case SCALING:
					eventHandler = new ScalingEventHandler(ev, view);
					break;
				case SHOW_HIDE:
					eventHandler = new ShowHideEventHandler(ev, view);
					break;
				// A top-level kind not listed here adds no event handler, but its root handler is
				// already in the list.
				default:
					break;
			}			
			if(eventHandler != null) eventHandlersList.add(eventHandler);
		}		
		// The roots stay in the list passed to the chain and to update, unlike
		// NotificationsPlugin, which removes its root first.
		EventHandler lastEvHandler = rootEvHandler.createEventHandlerChain(eventHandlersList);
		if(lastEvHandler != null){
			lastEvHandler.update(eventHandlersList);			
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		view = null;
	}

}
