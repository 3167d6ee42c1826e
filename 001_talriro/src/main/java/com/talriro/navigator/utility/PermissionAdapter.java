/*
 * Wraps a CapsUserPermissionManager and forwards logins, user and division lookups, and permission
 * checks to it. The checks use the named Permission constants. The create-children and delete
 * variants go through protected getters, so a subclass can substitute other permissions while the
 * isXxxAllowed methods stay the same. The list lookups turn a PermissionServerException into a
 * logged warning: divisions then come back as an empty list but users as null, so callers must
 * handle the two cases differently. getHierarchyPermissionAdapter gives the adapter of the
 * navigator's current factory, which the editor panels and the signature dialog use.
 */
package com.talriro.navigator.utility;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.MultiServerProperties;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The navigator's access to the user permission manager: the login of the navigator user and
 * the permission checks on the objects of the hierarchy.
 */
public class PermissionAdapter
{
    private static Logger log4j = Logger.getLogger(PermissionAdapter.class);

    /** Permission to see an object. */
    public static final Permission READ_PERMISSION = new Permission("Read");
    /** Permission to change an object. */
    public static final Permission WRITE_PERMISSION = new Permission("Write");
    /** Permission to delete an object. */
    public static final Permission DELETE_PERMISSION = new Permission("Delete");
    /** Permission to create children of an object. */
    public static final Permission CREATE_CHILDREN_PERMISSION = new Permission("Create children");
    /** Permission to delete an object with all its children. */
    public static final Permission DELETE_CASCADE_PERMISSION = new Permission("Delete cascade");
    /** Permission to delete an object for good. */
    public static final Permission PERM_DEL_PERMISSION = new Permission("Permanently delete");
    /** Permission to see deleted objects. */
    public static final Permission VIEW_DEL_PERMISSION = new Permission("View deleted");

    /**
     * Never checked for null; every instance method dereferences it, so a null manager fails on
     * the first call.
     */
    private final CapsUserPermissionManager upm;

    /**
     * @param anUpm the user permission manager the checks go to
     */
    public PermissionAdapter(CapsUserPermissionManager anUpm)
    {
        upm = anUpm;
    }

    /**
     * @return the permission adapter of the factory the navigator runs with, or null if there is
     *         no factory yet
     */
    public static PermissionAdapter getHierarchyPermissionAdapter()
    {
        // Looked up anew on each call through Navigator.getFactory, so the adapter follows
        // whatever factory is current, and is null before there is one.
        Factory<?> factory = Navigator.getFactory();
        return (factory == null) ? null : factory.getPermissionAdapter();
    }

    /**
     * @return the longest password the login and signature fields take, from the system
     *         property ua.max_password_length (default 32)
     */
    public int getMaxPasswordLength()
    {
        // Integer.getInteger also returns the default 32 when the property is set but is not a
        // valid integer; because the property is read on every call, a change at runtime takes
        // effect.
        return Integer.getInteger("ua.max_password_length", 32);
    }

    /**
     * @return the user permission manager
     */
    public UserPermissionManager getUserPermissionManager()
    {
        return upm;
    }

    /**
     * @return the multi server properties of the user permission manager, or null for a single
     *         server
     */
    public MultiServerProperties getMultiserverProperties()
    {
        return upm.getMultiServerProperties();
    }

    /**
     * @return the logged-in user, or null before the login
     */
    public User getCurrentUser()
    {
        return upm.getCurrentUser();
    }

    /**
     * Logs a user in with name and password.
     *
     * @param user the user
     * @param password the password
     * @param appName the application that logs in
     * @throws UserException never from the UA server itself; declared for the callers' handling
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong
     * @throws UserShouldChangePasswordException logged in, but the password should be changed
     * @throws AccountDisabledException the account is disabled
     * @throws PasswordExpiredException the password has expired
     * @throws UserMustChangePasswordException the password must be changed first
     */
    public void login(User user, String password, String appName)
        throws UserException, NoSuchUserException, PermissionServerException, InvalidPasswordException,
        UserShouldChangePasswordException, AccountDisabledException, PasswordExpiredException,
        UserMustChangePasswordException
    {
        // Only the login name of the User is passed on; its other fields play no part in the
        // login.
        login(user.getLoginName(), password, appName);
    }

    /**
     * Logs a user in with name and password.
     *
     * @param userName the user name
     * @param password the password
     * @param appName the application that logs in
     * @throws UserException never from the UA server itself; declared for the callers' handling
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong
     * @throws UserShouldChangePasswordException logged in, but the password should be changed
     * @throws AccountDisabledException the account is disabled
     * @throws PasswordExpiredException the password has expired
     * @throws UserMustChangePasswordException the password must be changed first
     */
    public void login(String userName, String password, String appName)
        throws UserException, NoSuchUserException, PermissionServerException, InvalidPasswordException,
        UserShouldChangePasswordException, AccountDisabledException, PasswordExpiredException,
        UserMustChangePasswordException
    {
        // Every exception of the manager reaches the caller unchanged.
        upm.login(userName, password, appName);
    }

    /**
     * Logs the navigator user in: by single sign-on if the manager is set to it, else in the
     * login dialog.
     *
     * @param parent the parent frame of the dialog
     * @param appName the application that logs in
     * @return true if a user is logged in, false if the dialog was cancelled
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong
     */
    public boolean login(Frame parent, String appName)
        throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        return upm.login(parent, appName);
    }

    /**
     * Logs in the single sign-on user.
     *
     * @param appName the application that logs in
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed
     */
    public void loginSso(String appName) throws NoSuchUserException, PermissionServerException
    {
        upm.loginSso(appName);
    }

    /**
     * @return all divisions of the UA server, empty if the server failed
     */
    public List<Division> getAllDivisions()
    {
        // A server failure yields a fresh empty list, so getDefaultDivision, getDivisionForName
        // and the editors can iterate without a null check.
        try {
            return upm.getAllDivisions();
        } catch (PermissionServerException e) {
            log4j.warn("Divisions not available", e);
            return new ArrayList<Division>();
        }
    }

    /**
     * @return all users of the UA server, or null if the server failed
     */
    public List<User> getAllUsers()
    {
        // Unlike getAllDivisions, a failure gives null; getUserForName and SecurityEditPanel check
        // for it.
        try {
            return upm.getAllUsers();
        } catch (PermissionServerException e) {
            log4j.warn("Users not available", e);
            return null;
        }
    }

    /**
     * @return the first division of the UA server, or null if there is none
     */
    public Division getDefaultDivision()
    {
        // Asks the server again on every call; the default is whichever division the manager lists
        // first.
        List<Division> divisions = getAllDivisions();
        return divisions.isEmpty() ? null : divisions.get(0);
    }

    /**
     * @param name a division name
     * @return the division of that name, or null
     */
    public Division getDivisionForName(String name)
    {
        // Linear scan over a fresh server list; the first division whose name equals the given one
        // wins.
        for (Division division : getAllDivisions()) {
            if (division.getName().equals(name)) {
                return division;
            }
        }
        return null;
    }

    /**
     * @param name a user name
     * @return the user of that name, or null
     */
    public User getUserForName(String name)
    {
        // A server failure and an unknown name both end in null, and the caller cannot tell them
        // apart.
        List<User> users = getAllUsers();
        if (users != null) {
            for (User user : users) {
                // Matched on the login name with equals, so the case must agree.
                if (user.getLoginName().equals(name)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * @param divisionId a division id
     * @return the name of the division, or ""
     */
    public String getNameForDivisionId(int divisionId)
    {
        return upm.getNameForDivisionId(divisionId);
    }

    /**
     * @param permObj the permission object
     * @param division the division
     * @param permission the permission
     * @return true if the current user holds the permission on the object in the division
     */
    public boolean isPermitted(PermissionObject permObj, Division division, Permission permission)
    {
        return upm.isPermitted(permObj, division, permission);
    }

    /**
     * @param permObj the permission object
     * @return the divisions where the current user may read objects of this kind
     */
    public Division[] getReadAllowedDivisions(PermissionObject permObj)
    {
        // Read permission is passed directly, while create-children below goes through the
        // overridable getter.
        return upm.getDivisionsWherePermission(permObj, READ_PERMISSION);
    }

    /**
     * @param permObj the permission object
     * @return the divisions where the current user may create children of objects of this kind
     */
    public Division[] getCreateChildsAllowedDivisions(PermissionObject permObj)
    {
        return upm.getDivisionsWherePermission(permObj, getCreateChildsPermission());
    }

    /**
     * Passes the object itself, its permission object and the division it holds at the moment of
     * the call, so the check follows the current division; after SecurityEditPanel writes a new
     * division, later checks use that one.
     */
    private boolean isAllowed(IOwnedObject ownedObject, Permission permission)
    {
        return upm.isPermitted(ownedObject, ownedObject.getPermissionObject(), ownedObject.getDivision(), permission);
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may read it
     */
    public boolean isReadAllowed(IOwnedObject ownedObject)
    {
        return isAllowed(ownedObject, READ_PERMISSION);
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may change it
     */
    public boolean isWriteAllowed(IOwnedObject ownedObject)
    {
        return isAllowed(ownedObject, WRITE_PERMISSION);
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may create children of it
     */
    public boolean isCreateChildsAllowed(IOwnedObject ownedObject)
    {
        // Create-children and the three delete checks take their permission from the protected
        // getters, so a subclass changes them all in one place.
        return isAllowed(ownedObject, getCreateChildsPermission());
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may delete it
     */
    public boolean isDeleteAllowed(IOwnedObject ownedObject)
    {
        return isAllowed(ownedObject, getDeletePermission());
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may delete it with its children
     */
    public boolean isDeleteCascadeAllowed(IOwnedObject ownedObject)
    {
        return isAllowed(ownedObject, getDeleteCascadePermission());
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may delete it for good
     */
    public boolean isPermanentlyDeleteAllowed(IOwnedObject ownedObject)
    {
        return isAllowed(ownedObject, getPermanentDelPermission());
    }

    /**
     * @param ownedObject the object
     * @return true if the current user may see it when deleted
     */
    public boolean isViewDeletedAllowed(IOwnedObject ownedObject)
    {
        // View-deleted, like read and write, always uses its constant and cannot be replaced by a
        // subclass.
        return isAllowed(ownedObject, VIEW_DEL_PERMISSION);
    }

    /**
     * @return the permission to create children
     */
    protected Permission getCreateChildsPermission()
    {
        return CREATE_CHILDREN_PERMISSION;
    }

    /**
     * @return the permission to delete
     */
    protected Permission getDeletePermission()
    {
        return DELETE_PERMISSION;
    }

    /**
     * @return the permission to delete with the children
     */
    protected Permission getDeleteCascadePermission()
    {
        return DELETE_CASCADE_PERMISSION;
    }

    /**
     * @return the permission to delete for good
     */
    protected Permission getPermanentDelPermission()
    {
        return PERM_DEL_PERMISSION;
    }
}
