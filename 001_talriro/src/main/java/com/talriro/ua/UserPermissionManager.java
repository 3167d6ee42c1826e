package com.talriro.ua;

import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;

import java.awt.Frame;
import java.util.Vector;

/**
 * Logs a user in at the UA (user administration) server and answers the permission checks for
 * the logged-in user.
 */
public interface UserPermissionManager
{
    /**
     * Asks for user name and password in a login dialog and logs that user in.
     *
     * @param parent the parent frame of the dialog
     * @return true if a user is logged in, false if the dialog was cancelled
     * @throws NoSuchUserException the user is unknown (only with login fail action 1)
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong (only with login fail action 1)
     */
    boolean login(Frame parent) throws NoSuchUserException, PermissionServerException, InvalidPasswordException;

    /**
     * Logs the current user out; no user is logged in afterwards.
     *
     * @throws PermissionServerException the UA server failed
     */
    void logout() throws PermissionServerException;

    /**
     * Sets what a failed dialog login does: 0 shows the error and asks again, 1 ends the login
     * with the exception.
     *
     * @param action 0 or 1
     */
    void setLoginFailAction(int action);

    /**
     * @return the logged-in user, or null before a login
     */
    User getCurrentUser();

    /**
     * @return the name of the last user that logged in or was set, or null
     */
    String getLastUser();

    /**
     * @param aUserName the user name the next login dialog offers
     */
    void setLastUser(String aUserName);

    /**
     * @param permObj the permission object
     * @param division the division; null or Division.NO_DIVISION asks for any division
     * @param permission the permission
     * @return true if the current user holds the permission on the object in the division
     */
    boolean isPermitted(PermissionObject permObj, Division division, Permission permission);

    /**
     * Checks a permission on an owned object, in its own division.
     *
     * @param ownedObject the object
     * @param permission the permission
     * @return true if the current user holds the permission on the object
     */
    boolean isPermitted(IOwnedObject ownedObject, Permission permission);

    /**
     * Checks a permission on an owned object with the given permission object and division. The
     * owner of the object needs the permission in one division only.
     *
     * @param ownedObject the object
     * @param permObj the permission object
     * @param division the division
     * @param permission the permission
     * @return true if the current user holds the permission
     */
    boolean isPermitted(IOwnedObject ownedObject, PermissionObject permObj, Division division, Permission permission);

    /**
     * Logs the given user in with the password again and checks a permission for that user.
     *
     * @param user the user
     * @param password the password
     * @param permObj the permission object
     * @param division the division
     * @param permission the permission
     * @return true if the login succeeded and the user holds the permission
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong
     */
    boolean isPermittedLogin(User user, String password, PermissionObject permObj, Division division,
        Permission permission) throws NoSuchUserException, PermissionServerException, InvalidPasswordException;

    /**
     * @return all divisions of the UA server
     * @throws PermissionServerException the UA server failed
     */
    Vector<Division> getAllDivisions() throws PermissionServerException;

    /**
     * @param permObj the permission object
     * @param permission the permission
     * @return the divisions where the current user holds the permission on the object
     */
    Division[] getDivisionsWherePermission(PermissionObject permObj, Permission permission);

    /**
     * @param divisionId a division id
     * @return the name of the division, or "" if there is none with that id
     */
    String getNameForDivisionId(int divisionId);
}
