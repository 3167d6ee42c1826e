package com.talriro.space.plugins.core;

/**
 * When a plugin is hosted together with a frame, this interface provides interaction between the 
 * hosted plugin and the hosting window state.
 * <p>
 * Plugins fire normalize or maximize events when they want to change state. 
 */
public interface ISpaceChartPluginViewState 
{
    /**
     * Normalize the plugin.
     */
    void normalize();
    
    /**
     * Maximize the plugin.
     */
    void maximize();
}
