/*
 * Connects one process-index view to the chart plugin's events and keeps an enabled flag and a
 * remembered chart alongside it. Every DS event and the MATCHING on, off and exclusion-change
 * events refresh the view; a DS_INITIALIZED event also records the current chart. A sample
 * selection refreshes the view only after a chart has been recorded and only when the current
 * chart differs from it, and the new chart then becomes the recorded one. dispose releases the
 * view and sets the field to null.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;

import java.util.List;

import javax.swing.JComponent;

/**
 * Test plugin showing the process indexes.
 */
public final class PiPlugin extends DefaultSpaceChartPlugin {

    /**
     * Created in the constructor; set to null by dispose.
     */
    private PiView view;
    /**
     * Starts as true and is changed only through setEnabled.
     */
    private boolean enabled = true;

    /**
     * Current chart stored.
     */
    private IChart oldCurrentChart;

    PiPlugin() {
        super();

        view = new PiView();
    } // -- constructor

    /**
     * Returns the stored enabled state.
     */
    @Override
    public boolean isEnabled(ISpacePluginContext pluginCtx) {
        return enabled;
    } // -- isEnabled

    @Override
    public void setEnabled(boolean isEnabled, ISpacePluginContext pluginCtx) {
        this.enabled = isEnabled;
        // The flag is stored first because the view recomputes from its own copy when enabled.
        view.setEnabled(enabled);
    } // -- setEnabled()


    @Override
    public JComponent getView(ISpaceChartPluginContext pluginCtx) {
        return view;
    }

    @Override
    public void notificationReceived(List<ChartEvent> events,
            ISpaceChartPluginContext pluginCtx) {
        enabled = isEnabled(pluginCtx);

        for (ChartEvent ev : events) {
            List<ChartEvent> evPath = ev.getPath();
            // The first element of the event path is the root event and the second is the
            // first-level event, so DS and MATCHING events need paths with at least two entries.
            ChartEvent rootEv = evPath.get(0);
            ChartEvent firstLevelEv;
            switch (rootEv) {
            case DS:
                firstLevelEv = evPath.get(1);
                // Only DS_INITIALIZED records the chart, but every DS event refreshes the view.
                if (firstLevelEv == ChartEvent.DS_INITIALIZED) {
                    oldCurrentChart = pluginCtx.getCurrentChart();
                }
                view.update(pluginCtx, enabled);
                break;
            case MATCHING:
                firstLevelEv = evPath.get(1);
                // Other MATCHING sub-events leave the view as it is.
                switch (firstLevelEv) {
                case MATCHING_ON:
                case MATCHING_OFF:
                case MATCHING_EXCL_COMBS_CHANGED:
                    view.update(pluginCtx, enabled);
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        } // end for loop
    } // -- notificationReceived

    @Override
    public void sampleSelectionChanged(ISpaceChartPluginContext pluginCtx,
            ISample selectedSample,
            List<ISample> primarySamples,
            List<ISample> associatedSamples) {
        IChart currentChart = pluginCtx.getCurrentChart();
        // Until a DS_INITIALIZED event has recorded a chart, selection changes are ignored.
        if (oldCurrentChart == null) {
            return;
        }
        // Picking another sample on the same chart causes no refresh; only a switch to a different
        // chart does.
        if (!oldCurrentChart.equals(currentChart)) {
            view.update(pluginCtx, isEnabled(pluginCtx));
            oldCurrentChart = currentChart;
        }
    } // -- sampleSelectionChanged

    /**
     * Disposes all the Swing listeners and sets Swing view to null.
     */
    @Override
    public void dispose() {
        // The null check makes a second dispose skip the view.
        if (view != null) {
            view.dispose();
            view = null;
        }

        // Dispose the object ...
        super.dispose();

    } // -- dispose

} // -- PiPlugin
