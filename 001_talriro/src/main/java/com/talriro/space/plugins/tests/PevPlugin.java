/*
 * Controller-style plugin whose view is a PevView. For each notification or sample selection
 * change, it asks the context to make all raw values of the current chart available and then shows
 * the first selected sample, or the newly selected one, in the view. The notifications mechanism
 * is switched off around that work and back on afterwards. Some single-event batches are ignored,
 * and defect settings for the context charts are logged on grouping or redraw events. The view's
 * requested sample id is given out as the SAMPLE_ID property.
 */
package com.talriro.space.plugins.tests;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.api.ServerException;
import com.talriro.space.plugins.adapters.MakeRawsAvailResponse;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.core.PluginDynamicProperty;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * A controller-style plugin where the view is {@link PevView}
 *
 */
public class PevPlugin extends DefaultSpaceChartPlugin {

	private static final Logger log4j = Logger.getLogger(PevPlugin.class);
	
	/** the plugin view */
	private PevView view;

	/**
	 * A new plugin starts enabled; the flag is kept here and not in the factory.
	 */
	private boolean enabled = true;
	
	PevPlugin(){
		// The view gets a reference back to this plugin.
		view = new PevView(this);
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

	
	
	
	@Override
	public void notificationReceived(final List<ChartEvent> events, final ISpaceChartPluginContext pluginCtx) {

		// Only a batch of exactly one of these four events is ignored. A batch with
		// CHART_RESET_ZOOM plus any other event is still handled.
		if(events.size() == 1 && 
				(events.contains(ChartEvent.CHART_RESET_ZOOM) || 
					events.contains(ChartEvent.CHART_GAINED_FOCUS) ||
					events.contains(ChartEvent.CHART_RESET_LAYOUT) ||
					events.contains(ChartEvent.OTHER))) return;
					
		// Runs when the only event is a grouping change, or when CHART_REDRAWN appears anywhere in
		// the batch.
		if(
			(events.size() == 1 && events.contains(ChartEvent.PARETO_CHANGED_GROUPING))||
			 events.contains(ChartEvent.CHART_REDRAWN))
		{
			List<IChart> charts = pluginCtx.getContextCharts();
			for (IChart chart:charts){
				log4j.info("isDefectPerType = "+pluginCtx.isDefectPerType(chart));
				log4j.info("isDefectPerCause = "+pluginCtx.isDefectPerCause(chart));
				log4j.info("isDefectPerLocation = " +pluginCtx.isDefectPerLocation(chart));
				
				List<BarStyle> barStyles = pluginCtx.getDefectsBarStyles(chart);
				log4j.info("getDefectsBarStyles = " + barStyles);
			}
		}
		
		log4j.info(events);
		try {
			// The mechanism is switched back on in each catch and again at the end, so it is on
			// again whether or not the request fails.
			setNotificationsMechanism(false);
			// make all the raw values available
			MakeRawsAvailResponse response = pluginCtx.makeAllRawValuesAvailable(pluginCtx.getCurrentChart());
			log4j.info("Make all raw values available response: " + response);
		} catch (ServerException e) {
			setNotificationsMechanism(true);
			log4j.debug("Exception calling makeAllRawValuesAvailable: " + e);
		} catch (CommunicationException e) {
			setNotificationsMechanism(true);
			log4j.debug("Exception calling makeAllRawValuesAvailable: " + e);

		}
		
		// Only the first selected sample is shown; a null or empty selection leaves the view as it
		// is.
		List<ISample> selSamples = pluginCtx.getSelectedSamples();
		if(selSamples != null && selSamples.size() > 0){
			ISample selSample = selSamples.get(0);
			// update is static, so it is called on the class and not on the view field.
			PevView.update(pluginCtx, selSample);
		}
		setNotificationsMechanism(true);
	}
	
	/** 
	 * Makes all raw values available and updates the view with the newly selected sample.
	 */
	@Override
	public void sampleSelectionChanged(ISpaceChartPluginContext pluginCtx, ISample selectedSample, List<ISample> primarySamples, List<ISample> associatedSamples){
		
		try {
			setNotificationsMechanism(false);
			// make all the raw values available
			MakeRawsAvailResponse response = pluginCtx.makeAllRawValuesAvailable(pluginCtx.getCurrentChart());
			log4j.info("Make all raw values available response: " + response);

		} catch (ServerException e) {
			setNotificationsMechanism(true);
			log4j.debug("Exception calling makeAllRawValuesAvailable: " + e);
		} catch (CommunicationException e) {
			setNotificationsMechanism(true);
			log4j.debug("Exception calling makeAllRawValuesAvailable: " + e);

		}
		
		log4j.info("sampleSelectionChanged called");
		// Unlike notificationReceived, the sample passed in goes to the view with no null check.
		PevView.update(pluginCtx, selectedSample);
		setNotificationsMechanism(true);
	}
	
	
	@Override
	public Object getPropertyValue(PluginDynamicProperty prop){
		// Only SAMPLE_ID is answered here, from the view; every other property goes to the
		// superclass.
		if(prop == PluginDynamicProperty.SAMPLE_ID)
			return view.getRequestedSampleId();
		return super.getPropertyValue(prop);
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, getView returns null.
		view = null;
	}

}
