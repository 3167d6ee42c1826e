package com.talriro.navigator.hierarchy;

import com.talriro.ua.User;

/**
 * A hierarchy object with owner and division, checked by the permission adapter.
 */
public interface IHierarchyOwnedObject extends IHierarchy
{
    /**
     * @return the user logged in to the navigator, or null before the login
     */
    User getCurrentUser();
}
