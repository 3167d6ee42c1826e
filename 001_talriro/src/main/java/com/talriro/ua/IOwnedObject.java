package com.talriro.ua;

/**
 * An object with an owner and a division, whose permissions are checked against a permission
 * object of the UA server.
 */
public interface IOwnedObject
{
    /**
     * @return the permission object to check the permissions of this object against
     */
    PermissionObject getPermissionObject();

    /**
     * @return the division of this object
     */
    Division getDivision();

    /**
     * @param aDivision the new division of this object
     */
    void setDivision(Division aDivision);

    /**
     * @return the owner of this object
     */
    User getOwner();

    /**
     * @param anOwner the new owner of this object
     */
    void setOwner(User anOwner);
}
