/*
 * A chart plugin that owns one ContextView, built from the chart context given at construction,
 * and returns it as its component. It refreshes the view when the chart reports events or a change
 * in sample selection. The enabled flag lives here and is pushed to the view on every change, and
 * the view shows a placeholder text while it is disabled.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.api.ISample;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ContextPlugin extends DefaultSpaceChartPlugin
{
    private static final Logger log4j = Logger.getLogger( ContextPlugin.class );
    private ContextView view;
    private boolean enabled = true;

    /**
     * Package-private, so instances come from ContextPluginFactory. The view reads the context's
     * chart list once, here, and keeps it for its lifetime.
     */
    ContextPlugin( ISpaceChartPluginContext pluginCtx)
    {
        view = new ContextView( pluginCtx ); 
    }

    public boolean isEnabled( ISpacePluginContext pluginCtx)
    {
        return enabled;
    }

    public void setEnabled( boolean isEnabled, ISpacePluginContext pluginCtx)
    {
        enabled = isEnabled;
        // The view redraws at once on this call, so the text switches between the dump and
        // "Deactivated" without waiting for a chart event.
        view.setEnabled( enabled);
    }

    public JComponent getView( ISpaceChartPluginContext pluginCtx)
    {
        return view;
    }

    public void notificationReceived( List< ChartEvent> events, ISpaceChartPluginContext pluginCtx)
    {
        // Keep it simple.
        // Ignore notifications for zooming, gaining focus, resetting the layout and unknown codes:
        // if we only have one of those, we have nothing to do.
        if (events.size() == 1 && (events.contains(ChartEvent.CHART_RESET_ZOOM) ||
                                   events.contains( ChartEvent.CHART_GAINED_FOCUS) ||
                                   events.contains( ChartEvent.CHART_RESET_LAYOUT)  ||
                                   events.contains( ChartEvent.OTHER)))
        {
            return;
        }
        // Any other batch is logged and triggers a full refresh, including one of the ignored
        // events paired with another (a list of size 2 fails the size check).
        log4j.info( events);
        view.update( pluginCtx);
    }

    public void sampleSelectionChanged( ISpaceChartPluginContext pluginCtx, ISample selectedSample, List<ISample> primarySamples, List<ISample> associatedSamples)
    {
        view.update( pluginCtx);

    }

    /**
     * The view reference is cleared after the superclass disposal, so no other method of this
     * plugin may be called afterwards.
     */
    public void dispose()
    {
        super.dispose();
        view = null;
    }
}
