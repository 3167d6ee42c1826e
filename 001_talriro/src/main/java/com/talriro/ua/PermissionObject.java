/*
 * Pairs an object name with a fixed array of permissions; only the name is exposed, through
 * getName and toString, and with no equals or hashCode of its own two instances compare by
 * identity.
 */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A kind of object the UA server grants permissions on (for example "SPACE_DataLDS"), with the
 * permissions that exist for it.
 */
public class PermissionObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final Permission[] permissions;

    /**
     * @param aName the name of the permission object on the UA server
     * @param thePermissions the permissions that exist for it
     */
    public PermissionObject(String aName, Permission[] thePermissions)
    {
        name = aName;
        // Cloning keeps later changes to the caller's array from reaching this object; null
        // becomes an empty array, so the field is never null.
        permissions = (thePermissions == null) ? new Permission[0] : thePermissions.clone();
    }

    /**
     * @return the name of the permission object on the UA server
     */
    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
