package com.talriro.space.plugins.core;

/**
 * Base context plugin interface.
 */
public interface ISpacePluginContext
{
    /**
     * @return the permission manager to check and enforce user action 
     * authorisation.
     */
    IPermissionManager getPermissionManager();
}
