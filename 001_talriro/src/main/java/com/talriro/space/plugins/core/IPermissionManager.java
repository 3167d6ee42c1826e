package com.talriro.space.plugins.core;

import java.util.Map;

/**
 * <code>IPermissionManager</code> is aimed to offer interactive logon / logoff
 * user interface as well as checking permissions for various operations.
 */
public interface IPermissionManager
{
    /**
     * Tells if the specified action is permitted for user in the division
     * specified by divisionId.
     * <p>
     * The permission check is equivalent to:
     * 
     * <pre>
     * if (isPermitted(&quot;XYZ&quot;, &quot;view&quot;, 0, &quot;user&quot;)) {
     *      // do action XYZ here.         
     * }
     * </pre>
     * 
     * @param feature is the feature's code for which we check permission.
     * @param action is an action name (i.e resource qualifier).
     * @param divisionId is the division id.
     * @param user is the user's name.
     * @return true if she has sufficient authorization or false if she does
     *         not have enough authorization.
     */
    public abstract boolean isPermitted(String feature, String action, long divisionId, String user);

    /**
     * @return the authenticated and authorized username.
     */
    public abstract String getCurrentUser();

    /**
     * @return a map of existing divisions.
     */
    public abstract Map<Long, String> getDivisions();

    /**
     * Logins a user interactively. A modal dialog is opened and the GUI thread
     * is blocked until user clicks either "Cancel" or "Login"
     * 
     * @param port is the server's port number.
     * @return OK or CANCELED.
     * @throws PermissionException if lower-level exception occurred.
     */
    public LOGIN_STATUS login(String port) throws PermissionException;

    /**
     * Log-off a user and therefore invalidate the session.
     * 
     * @throws PermissionException if lower-level exception occurred.
     */
    public void logout() throws PermissionException;

    /**
     * <code>IPermissionManager.LOGIN_STATUS</code> constants.
     */
    public enum LOGIN_STATUS { OK, CANCELED }
}
