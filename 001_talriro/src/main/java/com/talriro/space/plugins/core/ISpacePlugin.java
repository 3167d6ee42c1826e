package com.talriro.space.plugins.core;

/**
 * Root plugin interface to which all other specialized plugin concepts are
 * derived from.
 */
public interface ISpacePlugin
{
    
}
