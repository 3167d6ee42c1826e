/*
 * Supplies the navigator with a permission adapter and a hierarchy root for web reporting. The
 * constructor logs in to the user permission server at the configured host and port with the
 * configured user and password. Each caught login exception is only logged at debug level, so the
 * factory is still built when login fails. The hierarchy root is a single DataRoot, created on
 * first request and reused afterwards.
 */
package com.talriro.webreporting;

import com.talriro.navigator.abstractions.AbstractFactory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class SpaceReportFactory extends AbstractFactory<DataObject> {
    
    private static Logger log4j = Logger
            .getLogger(SpaceReportFactory.class);
    
    /**
     * Source of host, port, user and password; init reads it, so the constructor stores it before
     * calling init.
     */
    private ConfigWebreporting cwr;

    /**
     * Null until the first getHierarchyRoot call creates it.
     */
    private DataRoot root;

    public SpaceReportFactory(ConfigWebreporting aConfigWebRep) {
        super();
        cwr = aConfigWebRep;
        init();
    }

    public void init() {
        CapsUserPermissionManager upm = new CapsUserPermissionManager(cwr
                .getHost(), cwr.getUaPort());
        // Assigns the inherited adapter field before login, so getPermissionAdapter returns it
        // even when login throws one of the caught exceptions.
        this.userPermissionAdapter = new PermissionAdapter(upm);
        try {
            // The third argument is a fixed label sent along with the login.
            this.userPermissionAdapter.login(cwr.getUser(), cwr
                    .getPassword(), "Space Web Reporting");
            log4j.debug("Logged-in successfully...");
        } catch (UserException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (NoSuchUserException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (PermissionServerException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (InvalidPasswordException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (UserShouldChangePasswordException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (AccountDisabledException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (PasswordExpiredException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        } catch (UserMustChangePasswordException e) {
            log4j.debug("Logged-in insuccessfully!", e);
        }
    }

    @Override
    public IHierarchy getHierarchyRoot()  {
        // Lazy creation: later calls return the same instance.
        if (root == null) {
            root = new DataRoot();
        }
        return root;
    }

    @Override
    public PermissionAdapter getPermissionAdapter() {
        // The adapter assigned in init; whether it is logged in depends on whether login succeeded
        // there.
        return userPermissionAdapter;
    }

}
