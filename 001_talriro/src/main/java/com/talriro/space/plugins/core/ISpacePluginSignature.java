package com.talriro.space.plugins.core;

import javax.swing.Icon;

/**
 * Provides information about the plugin such as name, version, description, etc.
 */
public interface ISpacePluginSignature
{
    /**
     * @return a unique integer ID for the plugin instance which 
     * also identified the plugin class.
     */
    int getId();
    
    /**
     * @return a full name for the plugin (e.g Chart Plugin).
     */
    String getFullName();

    /**
     * @return a short name for the plugin (e.g CHP).
     */
    String getShortName();
    
    /**
     * @return eventual icon.
     */
    Icon getIcon();
    
    /**
     * @return a short description.
     */
    String getShortDescription();
    
    /**
     * @return a full description.
     */
    String getFullDescription();

    /**
     * @return the name of the plugin provider.
     */
    String getProvider();

    /**
     * @return the version as string (for example 1.0.0).
     */
    String getVersion();

}
