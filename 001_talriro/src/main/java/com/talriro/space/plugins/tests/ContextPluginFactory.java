/*
 * Factory registered under the context plugin signature that gives each chart context a new
 * ContextPlugin. It has no about component, ignores init attributes and enable requests, and
 * always reports itself enabled. Enabling is therefore tracked only by each plugin instance.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.plugins.PluginSignature;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import java.util.Map;

import javax.swing.JComponent;

public class ContextPluginFactory implements ISpaceChartPluginFactory
{

    public ISpacePluginSignature getSignature()
    {
        return PluginSignature.CONTEXT_PLUGIN;
    }

    public JComponent getAboutInfo()
    {
        return null;
    }

    /**
     * A new instance is made per call, so each chart context gets its own view and enabled state.
     */
    public ISpaceChartPlugin createPluginInstance( ISpaceChartPluginContext pluginCtx)
    {
        ContextPlugin plugin = new ContextPlugin( pluginCtx);
        return plugin;
    }

    public void init( Map< String, String> attributes)
    {
    }

    public void setEnabled( boolean isEnabled, ISpaceChartPluginContext pluginCtx)
    {
    }

    public boolean isEnabled( ISpaceChartPluginContext pluginCtx)
    {
        return true;
    }

    public void dispose()
    {
    }

}
