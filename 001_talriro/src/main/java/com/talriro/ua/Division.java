/*
 * Holds an immutable id and name pair whose identity is the id alone: equals and hashCode use only
 * the id, and the name serves display through toString. NO_DIVISION, with id -1 and an empty name,
 * stands for objects without a division, and the copy constructor maps a null source onto it.
 */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A division (permission domain) of the UA server: the objects of a division are permitted to
 * the users that hold the permission in it.
 */
public class Division implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /** The division of objects that belong to no division. */
    public static final Division NO_DIVISION = new Division(-1, "");

    private final long id;
    private final String name;

    /**
     * Creates a division.
     *
     * @param anId the division id of the UA server
     * @param aName the division name; null is taken as ""
     */
    public Division(long anId, String aName)
    {
        id = anId;
        name = (aName == null) ? "" : aName;
    }

    /**
     * Creates a copy of a division; a null division gives a copy of NO_DIVISION.
     *
     * @param source the division to copy
     */
    public Division(Division source)
    {
        // For a null source this reads NO_DIVISION's fields, so the copy has id -1 and name "".
        this(source == null ? NO_DIVISION.id : source.id, source == null ? NO_DIVISION.name : source.name);
    }

    /**
     * @return the division id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @return the division name, never null
     */
    public String getName()
    {
        return name;
    }

    /**
     * Two divisions are equal when their ids are.
     */
    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof Division) && ((Division) obj).id == id;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into an int the way Long.hashCode does, which keeps it consistent
        // with equals by id.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * @return the division name, as shown in tables and lists
     */
    @Override
    public String toString()
    {
        return name;
    }

    /**
     * @return a copy of this division
     */
    @Override
    public Division clone()
    {
        try {
            // A shallow copy suffices because both fields are final and the name is an immutable
            // String.
            return (Division) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
