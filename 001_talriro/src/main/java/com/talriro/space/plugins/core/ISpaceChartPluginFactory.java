package com.talriro.space.plugins.core;

/**
 * Provides the enablement mechanism in SPACE context. A plugin that is 
 * enabled loads its configuration and is put in the active plugins registry.
 * A plugin that is disabled is unloaded from the registry and configuration
 * saved.
 */
public interface ISpaceChartPluginFactory extends ISpacePluginFactory
{
    /**
     * Called with the context the new plugin will run in. One factory may create instances for
     * several contexts.
     */
    ISpaceChartPlugin createPluginInstance(ISpaceChartPluginContext pluginCtx);
    
    /**
     * Enable (true) or disable (false) the plugin according to state of
     * SPACE context.
     */
    void setEnabled(boolean isEnabled, ISpaceChartPluginContext pluginCtx);
    
    /**
     * @return true if the plugin is enabled or false if disabled.
     */
    boolean isEnabled(ISpaceChartPluginContext pluginCtx);    
}
