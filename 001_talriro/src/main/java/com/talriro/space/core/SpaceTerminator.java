package com.talriro.space.core;

import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.UaServer;
import com.talriro.utility.DefaultTerminator;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * 
 * Makes sure that a client is logged out from the server when the application terminates.
 * 
 *
 */
public final class SpaceTerminator extends DefaultTerminator {

    // User name to logout
    private String userName = "?";

    /**
     * @param theAppName     the Application name to use to log out.
     * @param logger the logger the caller wants to use
     */
    public SpaceTerminator(String theAppName, Logger logger) {
        super(theAppName, logger);
    }

    /**
     * @param theUserName The username to logout to the server.
     */
    public void setUserName(String theUserName) {
        // A null name keeps the previous one. If no name is ever set, logout is attempted as "?".
        if (theUserName != null) {
            userName = theUserName;
        }
    }

    /**
     * Terminates this client and logs out from the server (if any).
     * @param reason The reason why this client is terminated.
     * @param statusCode The status code.
     * @param t The error.
     */
    @Override
    public void terminate(String reason, int statusCode, Throwable t) {
        UaServer uaServer = SpaceServersWrapper.getUaServer();
        if (uaServer != null) {
            try {
                // A short timeout is set first so a stalled server holds up shutdown only briefly.
                uaServer.setTimeout(5);
                // CORBA failures are logged and swallowed so the base termination below always
                // runs.
                uaServer.logout(userName, appName);
            } catch (UserException e) {
                log4j.info("Could not properly log-out", e);
            } catch (SystemException e) {
                log4j.info("Could not properly log-out", e);
            }
        }
        // This runs last, after the logout attempt, whether or not the logout succeeded.
        super.terminate(reason, statusCode, t);
    }

}
