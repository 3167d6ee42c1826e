/*
 * Shows the chart events this plugin receives as text in a NotificationsView with a pink
 * background. On each notification, every event is mapped to an EventHandler subclass by testing
 * its kind with isA, from the most specific kinds down to their group kind. The handlers go into a
 * list that starts with a root handler. The root links them with createEventHandlerChain, and the
 * last handler in the chain and then the view are updated from that list. For three of the event
 * kinds, the matching combinations are also logged.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.IMatchingSupplier;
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

import org.apache.log4j.Logger;

/**
 * A sample plugin that shows the chart events received by the plugin.
 *
 */
public class NotificationsPlugin extends DefaultSpaceChartPlugin {

	/**
	 * Logs batches that hold more than one event, and the matching combinations for three event
	 * kinds.
	 */
	private static final Logger log4j = Logger.getLogger(NotificationsPlugin.class);

	/** the plugin view */
	private NotificationsView view;
	
	/**
	 * Replaced on every notificationReceived call, so it only ever refers to the root of the
	 * latest batch.
	 */
	private EventHandler rootEvHandler;

	/**
	 * A new plugin starts enabled; the flag is kept here and not in the factory.
	 */
	private boolean enabled = true;
	
	/**
	 * The view is built once per plugin instance and returned by every getView call.
	 */
	NotificationsPlugin(){
		view = new NotificationsView(Color.pink.brighter());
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
		// Passes the state on so the view can enable or disable its text area and Clear button.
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
	 * Add to the history text area the new chart events.
	 * @param events the new received chart events
	 */
	@Override
	public void notificationReceived(final List<ChartEvent> events, final ISpaceChartPluginContext pluginCtx) {
		// The order here is the chain order: the root first, then one handler for each recognised
		// event, in the order the events arrived.
		List<EventHandler> eventHandlersList = new ArrayList<EventHandler>();
		
		// The root handler carries no event; it only starts the chain.
		rootEvHandler = new EventHandler(null, view);
		eventHandlersList.add(rootEvHandler);
		if(events.size() > 1)
			log4j.info("More events in list: " + events);
		for(ChartEvent ev : events){
			EventHandler eventHandler = null;
			// Specific kinds are tested before their group kind, such as DS_SAMPLE_FLAGGED before
			// DS. The chain stops at the first match, so a group test moved higher would take any
			// later kind it also matches, and the logging in the specific branches would be
			// skipped.
			if(ev.isA(ChartEvent.DS_REFRESHED_FOCUS_CHART))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS_REFRESHED_ALL_CHARTS))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS_REFRESHED))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS_SAMPLE_FLAGGED)){
				// Every data-set kind gets the same DsEventHandler, so the branch chosen only
				// decides what extra logging happens.
				eventHandler = new DsEventHandler(ev, view);
				
				// retrieve the matching combinations
				IMatchingSupplier matchingSupplier = pluginCtx.getMatchingSupplier();
				// The supplier is fetched from the context on each event rather than kept, so the
				// combinations logged are the current ones.
				log4j.info("ChartEvent.DS_SAMPLE_FLAGGED:" + matchingSupplier.getMatchingCombinations());	
			}
			else if(ev.isA(ChartEvent.DS_SAMPLE_EXCLUDED))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS_SELECTION_INTERVAL_CHANGED)){
				eventHandler = new DsEventHandler(ev, view);
				
				// retrieve the matching combinations
				IMatchingSupplier matchingSupplier = pluginCtx.getMatchingSupplier();
				log4j.info(matchingSupplier.getMatchingCombinations());
			}
			else if(ev.isA(ChartEvent.DS_SAMPLE_COMMENTED))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS_SAMPLE_CA_APPLIED))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.DS))
				eventHandler = new DsEventHandler(ev, view);
			else if(ev.isA(ChartEvent.MATCHING_ON))
				eventHandler = new MatchingHandler(ev, view);
			else if(ev.isA(ChartEvent.MATCHING_OFF))
				eventHandler = new MatchingHandler(ev, view);
			else if(ev.isA(ChartEvent.MATCHING_EXCL_COMBS_CHANGED))
				eventHandler = new MatchingHandler(ev, view);
			else if(ev.isA(ChartEvent.MATCHING_SORTING_CHANGED))
				eventHandler = new MatchingHandler(ev, view);
			else if(ev.isA(ChartEvent.MATCHING_KC_VISIBILITY_CHANGED)){
				// Like the flagged and interval-changed branches, this one also logs the current
				// matching combinations.
				eventHandler = new MatchingHandler(ev, view);
				
				// retrieve the matching combinations
				IMatchingSupplier matchingSupplier = pluginCtx.getMatchingSupplier();
				log4j.info("ChartEvent.MATCHING_KC_VISIBILITY_CHANGED: " + matchingSupplier.getMatchingCombinations());	
			}
			else if(ev.isA(ChartEvent.MATCHING))
				eventHandler = new MatchingHandler(ev, view);
			else if(ev.isA(ChartEvent.SETUP_BASIC_LINES_CHANGED))
				eventHandler = new SetupEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SETUP_MATCHING_LINES_CHANGED))
				eventHandler = new SetupEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SETUP_HISTO_BAR_STYLE_CHANGED))
				eventHandler = new SetupEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SETUP_HISTO_NORM_DISTRIB_STYLE_CHANGED))
				eventHandler = new SetupEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SETUP))
				eventHandler = new SetupEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_VALUES))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_CONTROL_LIMITS))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_SPEC_LIMITS))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_MANUAL_LIMITS))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_CHANGING_MANUAL_LIMITS))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING_BY_CHANGING_LINEAR_LOG))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SCALING))
				eventHandler = new ScalingEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_PARAMETER))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_FLAGGED_SAMPLES))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_SPECIFICATIONS))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_ZONES))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_OVERLAY))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE_ANNOTATIONS))
				eventHandler = new ShowHideEventHandler(ev, view);
			else if(ev.isA(ChartEvent.SHOW_HIDE))
				eventHandler = new ShowHideEventHandler(ev, view);
			// An event that matches no branch adds no handler, so it is dropped without any
			// message.
			if(eventHandler != null) eventHandlersList.add(eventHandler);
		}
		
		// The list passed here still holds the root at index 0.
		EventHandler lastEvHandler = rootEvHandler.createEventHandlerChain(eventHandlersList);
		
		if(lastEvHandler != null){
			// The root is taken out before updating, so the last handler and the view get only the
			// handlers for real events. For example, a batch with one SCALING event leaves a list
			// holding just its ScalingEventHandler.
			eventHandlersList.remove(rootEvHandler);
			lastEvHandler.update(eventHandlersList);			
		}
		
		// If no handler comes back, the list still holds the root. If the root was removed from a
		// list that had no recognised events, the list is empty and the view leaves its text
		// unchanged.
		view.update(eventHandlersList);
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, getView returns null.
		view = null;
	}

}
