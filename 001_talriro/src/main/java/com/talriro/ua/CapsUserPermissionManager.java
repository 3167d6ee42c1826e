/*
 * Logs a user in at the UA server over CORBA and answers permission checks from what the server
 * granted. Every login path (direct, single sign-on, auto-login and dialog) ends in accept, which
 * loads the user's permissions into a nested map before setting the current user; the isPermitted
 * methods and division lookups then read only that map and a cached division list. The server
 * connection is made lazily and reset when another server is chosen in the login dialog; logout
 * clears the user and the map.
 */
package com.talriro.ua;

import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.servers.SpaceServer;
import com.talriro.space.servers.UaServer;
import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;
import com.talriro.utility.Localizer;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * The user permission manager of the CAPS UA server: logs a user in at the server, keeps the
 * permissions the server grants that user, and answers the permission checks from them.
 */
public class CapsUserPermissionManager implements UserPermissionManager
{
    private static Logger log4j = Logger.getLogger(CapsUserPermissionManager.class);

    /** Login status of the UA server: logged in. */
    static final short LOGIN_OK = 0;
    /** Login status of the UA server: the user is unknown. */
    static final short LOGIN_NO_SUCH_USER = 1;
    /** Login status of the UA server: the password is wrong. */
    static final short LOGIN_INVALID_PASSWORD = 2;
    /** Login status of the UA server: the account is disabled. */
    static final short LOGIN_ACCOUNT_DISABLED = 3;
    /** Login status of the UA server: the password has expired. */
    static final short LOGIN_PASSWORD_EXPIRED = 4;
    /** Login status of the UA server: the password must be changed first. */
    static final short LOGIN_MUST_CHANGE_PASSWORD = 5;
    /** Login status of the UA server: logged in, but the password should be changed. */
    static final short LOGIN_SHOULD_CHANGE_PASSWORD = 6;

    /** The host the UA server is looked for on when the settings name none. */
    private static final String DEF_HOST = "space";
    /** The request timeout towards the UA server in seconds. */
    private static final int TIMEOUT = 60;

    /**
     * Set by the first two constructors; when null, getUaServer takes the config from the multi
     * server properties instead.
     */
    private ServerConfig serverConfig;
    private MultiServerProperties multiServerProperties;
    private UaServer uaServer;

    /**
     * Replaced on each successful login and cleared on logout; while it is null getDivisionIds
     * answers null, so the map-based checks fail.
     */
    private User currentUser;
    /**
     * Prefilled as user name in the login dialog and set to the normalized name after each
     * successful login.
     */
    private String lastUser;
    /**
     * Set by every login entry point, sent with the login and used again by logout, so the logout
     * names the application of the last login call.
     */
    private String appName = "";
    /** permission object name -> permission symbol -> ids of the divisions the user holds it in */
    private Map<String, Map<String, Set<Long>>> permissions = new HashMap<String, Map<String, Set<Long>>>();
    /**
     * Cached result of getAllDivisions, dropped together with uaServer when another server is
     * chosen.
     */
    private Vector<Division> divisions;

    /**
     * Action 1 makes a failed dialog login throw; any other value shows the error and asks again.
     */
    private int loginFailAction;
    /**
     * Set true for single sign-on and auto-login attempts, then overwritten by the dialog's OK or
     * cancel.
     */
    private boolean okPressed;
    private boolean ssoMode;
    private String ssoUser;
    private boolean preferWindowsAuthentication;
    private boolean userNameCaseInsensitive;

    /**
     * Creates the manager for the UA server of a server config.
     *
     * @param aServerConfig host, port and timeout of the UA server
     */
    public CapsUserPermissionManager(ServerConfig aServerConfig)
    {
        serverConfig = aServerConfig;
    }

    /**
     * Creates the manager for the UA server on a host and port.
     *
     * @param host the host of the UA server
     * @param port the port of the UA server
     */
    public CapsUserPermissionManager(String host, short port)
    {
        // Host and port get the fixed 60-second timeout.
        this(new ServerConfig(host, port, TIMEOUT));
    }

    /**
     * Creates the manager of a multi server installation: the login dialog offers the servers,
     * and the UA server is the one of the server selected there.
     *
     * @param msp the multi server properties
     */
    public CapsUserPermissionManager(MultiServerProperties msp)
    {
        // With no server config, the UA server's config is taken from these properties when first
        // needed.
        multiServerProperties = msp;
    }

    /**
     * @param mode true to log in as the single sign-on user, without a dialog
     */
    public void setSsoMode(boolean mode)
    {
        ssoMode = mode;
    }

    /**
     * @param aUser the single sign-on user; null takes the user of the operating system
     */
    public void setSsoUser(String aUser)
    {
        ssoUser = aUser;
    }

    /**
     * @param prefer true to offer the user of the operating system in the login dialog
     */
    public void setPreferWindowsAuthentication(boolean prefer)
    {
        preferWindowsAuthentication = prefer;
    }

    /**
     * @param insensitive true to send user names in lower case, so that their case does not count
     */
    public void setUserNameCaseInsensitive(boolean insensitive)
    {
        userNameCaseInsensitive = insensitive;
    }

    /**
     * @return true if the last login dialog was closed with OK
     */
    public boolean isOkPressed()
    {
        return okPressed;
    }

    @Override
    public void setLoginFailAction(int action)
    {
        loginFailAction = action;
    }

    @Override
    public User getCurrentUser()
    {
        return currentUser;
    }

    @Override
    public String getLastUser()
    {
        return lastUser;
    }

    @Override
    public void setLastUser(String aUserName)
    {
        lastUser = aUserName;
    }

    /**
     * @return the multi server properties this manager was made with, or null
     */
    public MultiServerProperties getMultiServerProperties()
    {
        return multiServerProperties;
    }

    private void setAppName(String anAppName)
    {
        // Null becomes "" so appName is never null when sent to the server.
        appName = (anAppName == null) ? "" : anAppName;
    }

    private UaServer getUaServer()
    {
        // Created on first use and reused; loginDialog sets it to null when another server is
        // selected, so the next call connects to that server.
        if (uaServer == null) {
            ServerConfig config = serverConfig;
            if (config == null) {
                config = SpaceServer.UA.getConfig(multiServerProperties, DEF_HOST, TIMEOUT);
            }
            uaServer = new UaServer(config);
        }
        return uaServer;
    }

    private String normalize(String userName)
    {
        return userNameCaseInsensitive && userName != null ? userName.toLowerCase(Locale.ROOT) : userName;
    }

    /**
     * Logs a user in at the UA server and loads the permissions the server grants the user.
     *
     * @param userName the user name
     * @param password the password
     * @param anAppName the application that logs in
     * @throws NoSuchUserException the user is unknown
     * @throws InvalidPasswordException the password is wrong
     * @throws PermissionServerException the UA server failed
     * @throws AccountDisabledException the account is disabled
     * @throws PasswordExpiredException the password has expired
     * @throws UserMustChangePasswordException the password must be changed first
     * @throws UserShouldChangePasswordException logged in, but the password should be changed
     */
    public void login(String userName, String password, String anAppName)
        throws NoSuchUserException, InvalidPasswordException, PermissionServerException,
        AccountDisabledException, PasswordExpiredException, UserMustChangePasswordException,
        UserShouldChangePasswordException
    {
        setAppName(anAppName);
        String name = normalize(userName);
        // The server reports its login result through this holder, not by exception.
        ShortHolder status = new ShortHolder();
        try {
            // A null password is sent as an empty string, while the User created in accept keeps
            // the value as passed.
            getUaServer().getFunctions().w_login2(name, password == null ? "" : password, appName, status);
        } catch (UserException e) {
            // CORBA user and system exceptions both become PermissionServerException.
            throw new PermissionServerException(e.toString(), e);
        } catch (SystemException e) {
            throw new PermissionServerException(e.toString(), e);
        }
        // accept decides by the status; for status 6 it throws even though the user is then logged
        // in.
        accept(name, password, status.value);
    }

    /**
     * Turns the login status of the UA server into the current user or an exception.
     */
    private void accept(String name, String password, short status)
        throws NoSuchUserException, InvalidPasswordException, PermissionServerException,
        AccountDisabledException, PasswordExpiredException, UserMustChangePasswordException,
        UserShouldChangePasswordException
    {
        switch (status) {
        case LOGIN_OK:
        case LOGIN_SHOULD_CHANGE_PASSWORD:
            // Permissions load before currentUser is set, so if loading fails the previous user
            // and permission map stay in place. For status 6 the user is fully logged in before
            // the exception is thrown, which is why callers treat it as success.
            loadPermissions(name);
            currentUser = new User(name, password);
            lastUser = name;
            if (status == LOGIN_SHOULD_CHANGE_PASSWORD) {
                throw new UserShouldChangePasswordException(Localizer.localize(this, "msg.should_change_password",
                    "Your password expires soon, please change it"));
            }
            return;
        case LOGIN_NO_SUCH_USER:
            throw new NoSuchUserException(Localizer.localize(this, "msg.no_such_user", "Unknown user") + " " + name);
        case LOGIN_INVALID_PASSWORD:
            throw new InvalidPasswordException(Localizer.localize(this, "msg.invalid_password", "Invalid password"));
        case LOGIN_ACCOUNT_DISABLED:
            throw new AccountDisabledException(Localizer.localize(this, "msg.account_disabled", "The account is disabled"));
        case LOGIN_PASSWORD_EXPIRED:
            throw new PasswordExpiredException(Localizer.localize(this, "msg.password_expired", "The password has expired"));
        case LOGIN_MUST_CHANGE_PASSWORD:
            throw new UserMustChangePasswordException(Localizer.localize(this, "msg.must_change_password",
                "The password must be changed before logging in"));
        // Any other code, e.g. 9, is reported as a server error.
        default:
            throw new PermissionServerException("Unknown login status " + status);
        }
    }

    /**
     * Logs the single sign-on user in: the one set, else the user of the operating system.
     *
     * @param anAppName the application that logs in
     * @throws NoSuchUserException the user is unknown
     * @throws PermissionServerException the UA server failed or refused the login
     */
    public void loginSso(String anAppName) throws NoSuchUserException, PermissionServerException
    {
        setAppName(anAppName);
        // A null or empty ssoUser falls back to the operating system's user.name property.
        String name = normalize(ssoUser != null && ssoUser.length() > 0 ? ssoUser : System.getProperty("user.name"));
        ShortHolder status = new ShortHolder();
        try {
            getUaServer().getFunctions().w_login_sso(name, appName, status);
            // accept runs inside the try so its exceptions are sorted by the catches below.
            accept(name, null, status.value);
        } catch (UserException e) {
            throw new PermissionServerException(e.toString(), e);
        } catch (SystemException e) {
            throw new PermissionServerException(e.toString(), e);
        } catch (NoSuchUserException e) {
            // An unknown user passes through unchanged; a should-change notice is only logged
            // since the user is logged in; every other failure is wrapped in a new
            // PermissionServerException.
            throw e;
        } catch (UserShouldChangePasswordException e) {
            log4j.info(e.getMessage());
        } catch (Exception e) {
            throw new PermissionServerException(e.getMessage(), e);
        }
    }

    @Override
    public boolean login(Frame parent) throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        // Uses the appName left by the last login call, "" if none.
        return loginDialog(parent, Localizer.localize(this, "label.login", "Login"));
    }

    /**
     * Asks for user name and password in a login dialog and logs that user in for an application.
     *
     * @param parent the parent frame of the dialog
     * @param anAppName the application that logs in
     * @return true if a user is logged in, false if the dialog was cancelled
     * @throws NoSuchUserException the user is unknown (only with login fail action 1)
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong (only with login fail action 1)
     */
    public boolean login(Frame parent, String anAppName)
        throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        setAppName(anAppName);
        // The name is stored first because login(Frame) reads appName rather than taking it as
        // argument.
        return login(parent);
    }

    private boolean loginDialog(Frame parent, String title)
        throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        okPressed = false;
        // Single sign-on skips the dialog completely; its exceptions propagate, and on normal
        // return okPressed is true.
        if (ssoMode) {
            loginSso(appName);
            okPressed = true;
            return true;
        }
        String autoUser = System.getProperty("autoLoginUser");
        String autoPass = System.getProperty("autoLoginPass");
        // Auto-login needs both system properties and a non-empty password. If the attempt fails,
        // tryLogin may already have shown an error and the dialog follows; with login fail action
        // 1 the failure throws instead.
        if (autoUser != null && autoPass != null && autoPass.length() > 0) {
            okPressed = true;
            if (tryLogin(parent, autoUser, autoPass)) {
                return true;
            }
        }
        // Prefill order: the last logged-in user, then the auto-login user, then the OS user when
        // preferWindowsAuthentication is set, else empty.
        String userName = (lastUser != null) ? lastUser
            : (autoUser != null ? autoUser : (preferWindowsAuthentication ? System.getProperty("user.name") : ""));
        FastLoginDialog dialog = new FastLoginDialog(parent, title, userName, multiServerProperties);
        try {
            // The dialog is shown again after every failed attempt, until a login succeeds, the
            // user cancels or tryLogin throws.
            while (true) {
                dialog.setVisible(true);
                okPressed = dialog.isOkPressed();
                if (!okPressed) {
                    return false;
                }
                if (multiServerProperties != null && dialog.getSelectedServer() != null) {
                    multiServerProperties.setSelectedServer(dialog.getSelectedServer());
                    // Dropping the cached server and divisions makes the attempt below use the
                    // newly selected server.
                    uaServer = null;
                    divisions = null;
                }
                if (tryLogin(parent, dialog.getUserName(), dialog.getPassword())) {
                    return true;
                }
            }
        } finally {
            // The dialog is disposed on every exit, including exceptions from tryLogin.
            dialog.dispose();
        }
    }

    /**
     * One login attempt of a dialog login: true when logged in, false to ask again; with login
     * fail action 1 a wrong user or password ends the login with its exception.
     */
    private boolean tryLogin(Frame parent, String userName, String password)
        throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        try {
            login(userName, password, appName);
            return true;
        } catch (UserShouldChangePasswordException e) {
            // The password warning is shown, but the user is already logged in, so the attempt
            // counts as success.
            JOptionPane.showMessageDialog(parent, e.getMessage(), Localizer.localize(this, "label.login", "Login"),
                JOptionPane.WARNING_MESSAGE);
            return true;
        } catch (NoSuchUserException e) {
            if (loginFailAction == 1) {
                throw e;
            }
            showError(parent, e);
        } catch (InvalidPasswordException e) {
            if (loginFailAction == 1) {
                throw e;
            }
            showError(parent, e);
        } catch (AccountDisabledException e) {
            // Disabled, expired and must-change accounts are not among the declared exceptions, so
            // with action 1 they are wrapped in PermissionServerException.
            failOrShow(parent, e);
        } catch (PasswordExpiredException e) {
            failOrShow(parent, e);
        } catch (UserMustChangePasswordException e) {
            failOrShow(parent, e);
        }
        // Reached after an error dialog; a PermissionServerException from login itself is not
        // caught and always propagates.
        return false;
    }

    private void failOrShow(Frame parent, Exception e) throws PermissionServerException
    {
        if (loginFailAction == 1) {
            throw new PermissionServerException(e.getMessage(), e);
        }
        showError(parent, e);
    }

    private void showError(Frame parent, Exception e)
    {
        JOptionPane.showMessageDialog(parent, e.getMessage(), Localizer.localize(this, "label.login", "Login"),
            JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void logout() throws PermissionServerException
    {
        User user = currentUser;
        // Local state is cleared before the server call, so the manager counts as logged out even
        // if that call throws; with no user logged in the server is not contacted.
        currentUser = null;
        permissions.clear();
        if (user == null) {
            return;
        }
        try {
            getUaServer().logout(user.getLoginName(), appName);
        } catch (UserException e) {
            throw new PermissionServerException(e.toString(), e);
        } catch (SystemException e) {
            throw new PermissionServerException(e.toString(), e);
        }
    }

    /**
     * Reads the permissions of a user from the UA server.
     */
    private void loadPermissions(String userName) throws PermissionServerException
    {
        ShortHolder count = new ShortHolder();
        string_sequenceHolder permObjects = new string_sequenceHolder();
        string_sequenceHolder perms = new string_sequenceHolder();
        long_sequenceHolder divisionIds = new long_sequenceHolder();
        try {
            // The server fills count parallel arrays: entry i says the user holds permission
            // perms[i] on object permObjects[i] in division divisionIds[i].
            getUaServer().getFunctions().i_user_perm(userName, count, permObjects, perms, divisionIds);
        } catch (UserException e) {
            throw new PermissionServerException(e.toString(), e);
        } catch (SystemException e) {
            throw new PermissionServerException(e.toString(), e);
        }
        Map<String, Map<String, Set<Long>>> loaded = new HashMap<String, Map<String, Set<Long>>>();
        for (int i = 0; i < count.value; i++) {
            Map<String, Set<Long>> bySymbol = loaded.get(permObjects.value[i]);
            if (bySymbol == null) {
                bySymbol = new HashMap<String, Set<Long>>();
                loaded.put(permObjects.value[i], bySymbol);
            }
            Set<Long> divs = bySymbol.get(perms.value[i]);
            if (divs == null) {
                divs = new HashSet<Long>();
                bySymbol.put(perms.value[i], divs);
            }
            // Example: (Query, READ, 1), (Query, READ, 2) and (Query, WRITE, 1) give {Query:
            // {READ: {1, 2}, WRITE: {1}}}; a repeated triple adds nothing.
            divs.add(Long.valueOf(divisionIds.value[i]));
        }
        // The map is swapped in whole only after the loop, so a failed server call leaves the
        // previous permissions in place.
        permissions = loaded;
    }

    private Set<Long> getDivisionIds(PermissionObject permObj, Permission permission)
    {
        // Null means no entry: no user logged in, a null argument, or a permission object or
        // symbol the server did not list.
        if (currentUser == null || permObj == null || permission == null) {
            return null;
        }
        Map<String, Set<Long>> bySymbol = permissions.get(permObj.getName());
        return (bySymbol == null) ? null : bySymbol.get(permission.getSymbol());
    }

    @Override
    public boolean isPermitted(PermissionObject permObj, Division division, Permission permission)
    {
        Set<Long> divs = getDivisionIds(permObj, permission);
        if (divs == null || divs.isEmpty()) {
            return false;
        }
        // A null division or NO_DIVISION asks whether the permission is held in any division.
        // Example: READ held in {1, 2} is permitted for division 2 but not for 3.
        if (division == null || division.equals(Division.NO_DIVISION)) {
            return true;
        }
        return divs.contains(Long.valueOf(division.getId()));
    }

    @Override
    public boolean isPermitted(IOwnedObject ownedObject, Permission permission)
    {
        // The object's own permission object and division are used.
        return isPermitted(ownedObject, ownedObject.getPermissionObject(), ownedObject.getDivision(), permission);
    }

    @Override
    public boolean isPermitted(IOwnedObject ownedObject, PermissionObject permObj, Division division,
        Permission permission)
    {
        if (isPermitted(permObj, division, permission)) {
            return true;
        }
        User owner = ownedObject.getOwner();
        // Fallback for owners: a current user who owns the object needs the permission only in
        // some division, not in the object's own.
        return owner != null && owner.equals(currentUser) && isPermitted(permObj, null, permission);
    }

    @Override
    public boolean isPermittedLogin(User user, String password, PermissionObject permObj, Division division,
        Permission permission) throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        try {
            // The given user is logged in, replacing the current user and permissions, so the
            // check below is for that user, who stays logged in afterwards. Account states other
            // than should-change become PermissionServerException.
            login(user.getLoginName(), password, appName);
        } catch (UserShouldChangePasswordException e) {
            log4j.info(e.getMessage());
        } catch (AccountDisabledException e) {
            throw new PermissionServerException(e.getMessage(), e);
        } catch (PasswordExpiredException e) {
            throw new PermissionServerException(e.getMessage(), e);
        } catch (UserMustChangePasswordException e) {
            throw new PermissionServerException(e.getMessage(), e);
        }
        return isPermitted(permObj, division, permission);
    }

    /**
     * Asks for a login in a dialog and checks a permission on an owned object for the user that
     * logged in.
     *
     * @param parent the parent frame of the dialog
     * @param title the title of the dialog
     * @param ownedObject the object
     * @param permission the permission
     * @return true if a user logged in and holds the permission
     * @throws NoSuchUserException the user is unknown (only with login fail action 1)
     * @throws PermissionServerException the UA server failed
     * @throws InvalidPasswordException the password is wrong (only with login fail action 1)
     */
    public boolean isPermittedLogin(Frame parent, String title, IOwnedObject ownedObject, Permission permission)
        throws NoSuchUserException, PermissionServerException, InvalidPasswordException
    {
        // A cancelled dialog returns false without checking; otherwise the check is for whoever
        // logged in.
        return loginDialog(parent, title) && isPermitted(ownedObject, permission);
    }

    @Override
    public Vector<Division> getAllDivisions() throws PermissionServerException
    {
        if (divisions == null) {
            try {
                // Loaded once per server; the empty string argument is passed as is to the UA
                // server.
                divisions = new Vector<Division>(getUaServer().getDivisions(""));
            } catch (UserException e) {
                throw new PermissionServerException(e.toString(), e);
            } catch (SystemException e) {
                throw new PermissionServerException(e.toString(), e);
            }
        }
        // A copy is returned so callers cannot change the cache.
        return new Vector<Division>(divisions);
    }

    /**
     * @return all users of the UA server
     * @throws PermissionServerException the UA server failed
     */
    public List<User> getAllUsers() throws PermissionServerException
    {
        ShortHolder count = new ShortHolder();
        string_sequenceHolder names = new string_sequenceHolder();
        try {
            // Asked fresh on every call, not cached; the users carry only their names.
            getUaServer().getFunctions().i_users(count, names);
        } catch (UserException e) {
            throw new PermissionServerException(e.toString(), e);
        } catch (SystemException e) {
            throw new PermissionServerException(e.toString(), e);
        }
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < count.value; i++) {
            users.add(new User(names.value[i]));
        }
        return users;
    }

    @Override
    public Division[] getDivisionsWherePermission(PermissionObject permObj, Permission permission)
    {
        Set<Long> ids = getDivisionIds(permObj, permission);
        List<Division> result = new ArrayList<Division>();
        if (ids != null) {
            try {
                // Divisions keep the order of getAllDivisions; ids missing from that list are
                // skipped, and a server failure only logs and gives an empty array.
                for (Division div : getAllDivisions()) {
                    if (ids.contains(Long.valueOf(div.getId()))) {
                        result.add(div);
                    }
                }
            } catch (PermissionServerException e) {
                log4j.warn("Divisions not available", e);
            }
        }
        return result.toArray(new Division[result.size()]);
    }

    @Override
    public String getNameForDivisionId(int divisionId)
    {
        try {
            for (Division div : getAllDivisions()) {
                if (div.getId() == divisionId) {
                    return div.getName();
                }
            }
        } catch (PermissionServerException e) {
            log4j.warn("Divisions not available", e);
        }
        // An unknown id and a server failure both give an empty name.
        return "";
    }
}
