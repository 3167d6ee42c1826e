/*
 * Carries a login name and an optional password as an immutable value. Equality, hashing and the
 * display text all use the login name alone, so a user known by name only and the same user
 * holding a login password are equal. Every constructor funnels through the two-argument one,
 * which turns a null name into the empty string.
 */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A user of the UA (user administration) server: the login name and, for the logged-in user,
 * the password the login was made with.
 */
public class User implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private final String loginName;
    private final String password;

    /**
     * Creates a user known by name only.
     *
     * @param aLoginName the login name; null is taken as ""
     */
    public User(String aLoginName)
    {
        this(aLoginName, null);
    }

    /**
     * Creates a user with the password of a login.
     *
     * @param aLoginName the login name; null is taken as ""
     * @param aPassword the password, may be null
     */
    public User(String aLoginName, String aPassword)
    {
        // Mapping null to "" is what lets equals, hashCode and toString use loginName without null
        // checks.
        loginName = (aLoginName == null) ? "" : aLoginName;
        password = aPassword;
    }

    /**
     * Creates a copy of a user; a null user gives the user "".
     *
     * @param source the user to copy
     */
    public User(User source)
    {
        // The null check is repeated for each argument because this(...) must be the first
        // statement; both fields are immutable Strings, so sharing them is enough for a copy.
        this(source == null ? null : source.loginName, source == null ? null : source.password);
    }

    /**
     * @return the login name, never null
     */
    public String getLoginName()
    {
        return loginName;
    }

    /**
     * @return the password of the login, or null if this user did not log in here
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Two users are equal when their login names are.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The password plays no part here, so the same name with different passwords is equal.
        return (obj instanceof User) && ((User) obj).loginName.equals(loginName);
    }

    @Override
    public int hashCode()
    {
        return loginName.hashCode();
    }

    /**
     * @return the login name, as shown in tables and lists
     */
    @Override
    public String toString()
    {
        return loginName;
    }

    /**
     * @return a copy of this user
     */
    @Override
    public User clone()
    {
        try {
            // Cannot throw because the class implements Cloneable; the shallow copy shares the two
            // immutable strings.
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
