/*
 * Defines the six sample actions that can be granted on the permission target "SPACE_Sample", each
 * wrapping one Permission. Most isPermitted overloads reduce charts, chart ids and data objects to
 * a Division and ask UserPermissionManager whether the permission holds there, checking against a
 * shared PermissionObject that lists all six permissions. getOwnedSample builds ownership objects
 * for the same target.
 */
package com.talriro.space.common;

import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataObject;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public enum SamplePermission {

    /**
     * The constructors call the static method getTargetName rather than reading a static field,
     * because enum constants are built before the class's other static fields are initialized.
     */
    SET_FLAG(getTargetName(), new Permission("Set flag")), EDIT_COMMENT(getTargetName(), new Permission("Edit comment")), ADD_COMMENT(getTargetName(), new Permission("add_comment")), OVERWRITE_CA(getTargetName(),
            new Permission("Overwrite CA")), RESEND(getTargetName(), new Permission("Resend")), TAG(getTargetName(), new Permission("Tag"));
    private static Logger log4j = Logger.getLogger(SamplePermission.class);
    /**
     * Built once the constants exist, so it holds the same Permission instances each constant
     * checks against.
     */
    private static final PermissionObject SAMPLE_PERMISSION_OBJECT = new PermissionObject(getTargetName(), new Permission[]{SET_FLAG.permission, EDIT_COMMENT.permission, ADD_COMMENT.permission, OVERWRITE_CA.permission,
            RESEND.permission, TAG.permission});
    private String permObj;
    private Permission permission;

    SamplePermission(String permObj, Permission permission) {
        this.permObj = permObj;
        this.permission = permission;
    }

    public String getPermissionObject() {
        return permObj;
    }

    public String getSymbol() {
        return permission.getSymbol();
    }

    private static String getTargetName() {
        return "SPACE_Sample";
    }

    /**
     * Unlike the other overloads, this passes the owned object itself to the manager instead of a
     * division and the shared permission object.
     */
    public boolean isPermitted(IOwnedObject s, UserPermissionManager upm) {
        return upm.isPermitted(s, permission);
    }

    public boolean isPermitted(DataObject dataObj, UserPermissionManager upm) {
        Division div;

        div = dataObj.getDivision();
        return isPermitted(div, upm);
    }

    public boolean isPermitted(ChCkcId chCkcId, UserPermissionManager upm) throws UserException {
        return isPermitted(chCkcId.getDivision(null), upm);
    }

    public boolean isPermitted(Division div, UserPermissionManager upm) {
        return upm.isPermitted(SAMPLE_PERMISSION_OBJECT, div, permission);
    }

    public boolean isPermitted(ISampleChart sampleChart, UserPermissionManager upm) throws UserException {
        if ((sampleChart == null) || (upm == null))
            return false;

        Division division = sampleChart.getChCkcId().getDivision(null);
        return isPermitted(division, upm);
    }

    /**
     * Grants if at least one non-null chart in the collection is permitted. A null or empty
     * collection, or a null manager, gives false, and a UserException from any chart ends the
     * scan.
     */
    public boolean isPermitted(Collection<ISampleChart> samples, UserPermissionManager upm) throws UserException {
        if ((samples == null) || (upm == null))
            return false;

        for (ISampleChart sampleChart : samples) {
            if (sampleChart != null && isPermitted(sampleChart, upm))
                    return true;
        }
        return false;
    }

    /**
     * Asks for a login check with the current user's stored password; each of the three caught
     * exceptions is logged at debug level and yields false.
     */
    public boolean isLoginPermitted(Division div, UserPermissionManager upm) {
        User user = upm.getCurrentUser();
        String pwd = user.getPassword();
        boolean isPermitted = false;
        try {
            isPermitted = upm.isPermittedLogin(user, pwd, SAMPLE_PERMISSION_OBJECT, div, permission);
        } catch (NoSuchUserException e) {
            log4j.debug("Error trying to login", e);
        } catch (PermissionServerException e) {
            log4j.debug("Error trying to login", e);
        } catch (InvalidPasswordException e) {
            log4j.debug("Error trying to login", e);
       }
        return isPermitted;
    }

    /**
     * Takes the division and the owner name from the id; the owner becomes a new User built from
     * that name alone.
     */
    public static IOwnedObject getOwnedSample(ChCkcId chCkcId) throws UserException {
        Division division = chCkcId.getDivision(null);
        String ownerName = chCkcId.getOwner();
        return getOwnedSample(division, new User(ownerName));
    }

    /**
     * The returned object reports the given division, the given owner and the shared permission
     * object. Its setters do nothing, so these values stay fixed.
     */
    public static IOwnedObject getOwnedSample(Division division, User owner) {

        IOwnedObject owned = new IOwnedObject() {

            public PermissionObject getPermissionObject() {
                return SAMPLE_PERMISSION_OBJECT;
            }

            public void setDivision(Division d) {

            }

            public void setOwner(User u) {

            }

            public Division getDivision() {
                return division;
            }

            public User getOwner() {
                return owner;
            }
        };
        return owned;
    }

}
