package com.talriro.navigator.hierarchy;

import java.io.OutputStream;
import java.util.Properties;

/**
 * An action that an automation request (for example over HTTP) runs on a hierarchy object.
 */
public interface IAutomationAction
{
    /**
     * @return the name the request calls the action by
     */
    String getActionName();

    /**
     * Runs the action.
     *
     * @param target the object to run it on
     * @param actionParameters the parameters of the request
     * @param log the stream the messages of the action go to
     * @return true if the action succeeded
     * @throws IllegalArgumentException on wrong parameters
     */
    boolean performAction(IHierarchy target, Properties actionParameters, OutputStream log)
        throws IllegalArgumentException;

    /**
     * Stops a running action.
     */
    void cancel();
}
