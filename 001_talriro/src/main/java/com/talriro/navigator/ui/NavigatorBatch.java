/*
 * Immutable holder, built only within this package, for where the navigator's property files come
 * from; a null URL means they are read from the file system.
 */
package com.talriro.navigator.ui;

import java.net.URL;

/**
 * How the navigator was started: the base URL its property files are read from when it was
 * started over the network, else none.
 */
public class NavigatorBatch
{
    private final URL propertyBaseURL;

    /**
     * @param aPropertyBaseURL the base URL of the property files, or null for the file system
     */
    NavigatorBatch(URL aPropertyBaseURL)
    {
        propertyBaseURL = aPropertyBaseURL;
    }

    /**
     * @return the base URL of the property files, or null for the file system
     */
    public URL getPropertyBaseURL()
    {
        return propertyBaseURL;
    }
}
