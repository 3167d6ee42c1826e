package com.talriro.space.plugins.core;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Root plugin factory interface to which all other specialized plugin factories are
 * derived from.
 * <p>
 * The plugins developed with SPACE Plugins must provide plugin factory implementations
 * that conform to this interface. 
 */
public interface ISpacePluginFactory
{
    /**
     * @return a reference of ISpacePluginSignature that uniquely identifies the plugin.
     */
    ISpacePluginSignature getSignature();
    
    /**
     * @return a reference to JComponent that shows the plugin about information such as version,
     * name, etc.
     */
    JComponent getAboutInfo();
    
    /**
     * Initialises the plugin based on the provided name-value pairs
     * (i.e initialisation parameters dictionary).
     * 
     * @param properties is a Map of String keys and String values.
     */
    void init(Map<String, String> properties);
    
    /**
     * Disposes any resources held by this plugin.
     */
    void dispose();

}
