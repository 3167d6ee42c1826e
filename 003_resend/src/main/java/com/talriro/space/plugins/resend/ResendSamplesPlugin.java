/*
 * Chart plug-in that owns one ResendSamplesView, built in the constructor with the connection
 * settings and a reference back to this plugin so the view can notify the plugin's listeners.
 * Selection changes and chart notifications both pass the current context to the view's setData,
 * which rereads the charts and selected samples. The enabled flag is stored here and pushed into
 * the view, and the preferred-size property is answered from the view. dispose releases the view
 * and clears the reference, so getView returns null afterwards.
 */
package com.talriro.space.plugins.resend;

import com.talriro.space.api.ISample;
import com.talriro.space.plugins.core.ChartEvent;
import com.talriro.space.plugins.core.DefaultSpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.core.PluginDynamicProperty;

import java.util.List;

import javax.swing.JComponent;

/**
 * Resend samples plug-in
 */
final class ResendSamplesPlugin extends DefaultSpaceChartPlugin {
    
    private ResendSamplesView rsdView;
    private boolean enabled = true;

    /**
     * Constructor
     * @param spaceOnlineHost SPACE Online host
     * @param spaceOnlinePort SPACE Online port
     * @param senderAddress   sender address
     */
    ResendSamplesPlugin(String spaceOnlineHost, short spaceOnlinePort, String senderAddress) {
        rsdView = new ResendSamplesView(spaceOnlineHost, spaceOnlinePort, senderAddress, this);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.plugins.core.DefaultSpaceChartPlugin#getView(com.talriro.space.plugins.core.ISpaceChartPluginContext)
     */
    @Override
    public JComponent getView(ISpaceChartPluginContext pluginCtx) {
        return rsdView;
    }
    
    /* (non-Javadoc)
     * @see com.talriro.space.plugins.core.DefaultSpaceChartPlugin#setEnabled(boolean, com.talriro.space.plugins.core.ISpacePluginContext)
     */
    public void setEnabled(boolean isEnabled, ISpacePluginContext pluginCtx) {        
        // The flag is kept here because isEnabled reads it back; the view only applies it to its
        // controls.
        enabled = isEnabled;
        rsdView.setEnabled(enabled);
    }

    /**
     * @see DefaultSpaceChartPlugin#isEnabled(ISpacePluginContext)
     */
    public boolean isEnabled(ISpacePluginContext pluginCtx) {
        return this.enabled;
    }
    
    @Override
    public void sampleSelectionChanged(ISpaceChartPluginContext pluginCtx, ISample selectedSample, List<ISample> primarySamples,
                                       List<ISample> associatedSamples) {
        // The passed sample lists are not used directly; setData pulls the selected samples from
        // the context itself.
        rsdView.setData(pluginCtx);
    }
    
    @Override
    public void notificationReceived(List<ChartEvent> chartEvents, ISpaceChartPluginContext pluginCtx) {
        rsdView.setData(pluginCtx);
    }
  
    @Override
    public Object getPropertyValue(PluginDynamicProperty prop) {
        // Only the preferred size is served; every other property returns null.
        if (prop == PluginDynamicProperty.PREFERRED_SIZE) {
            return rsdView.getPreferredSize();
        }

        return null;
    }
    
    /*
     * @see DefaultSpaceChartPlugin#dispose();
     */
    @Override
    public void dispose() {
        super.dispose();
        
        // The null check lets dispose run more than once without failing.
        if (rsdView != null) {
            rsdView.dispose();
            rsdView = null;
        }
    }
}
