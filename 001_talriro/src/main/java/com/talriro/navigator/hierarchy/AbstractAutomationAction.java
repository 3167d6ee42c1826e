/*
 * Holds the run state shared by automation actions. performAction stores the target, parameters
 * and output stream and clears the cancel flag. A subclass then works from those fields and checks
 * canceled. printLogMessage sends each message both to log4j and to the run's stream. Calling
 * performAction again overwrites all of them.
 */
package com.talriro.navigator.hierarchy;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The common part of the automation actions: keeps target, parameters and log of a run.
 */
public abstract class AbstractAutomationAction implements IAutomationAction
{
    private static Logger log4j = Logger.getLogger(AbstractAutomationAction.class);

    /** The object of the running action. */
    protected IHierarchy target;
    /** The parameters of the running action. */
    protected Properties actionParameters;
    /** The stream the messages of the running action go to. */
    protected OutputStream log;
    /** True once the running action is cancelled. */
    protected boolean canceled;

    /**
     * Keeps target, parameters and log for the run.
     *
     * @return true if target and parameters are given
     */
    @Override
    public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream theLog)
        throws IllegalArgumentException
    {
        target = theTarget;
        // A null parameter set becomes an empty one, so subclasses can read actionParameters
        // without null checks, while the return value still reports the null.
        actionParameters = (theActionParameters == null) ? new Properties() : theActionParameters;
        log = theLog;
        canceled = false;
        return theTarget != null && theActionParameters != null;
    }

    /**
     * Marks the running action as cancelled.
     */
    @Override
    public void cancel()
    {
        canceled = true;
    }

    /**
     * Writes a line to the log of the running action.
     *
     * @param message the message
     */
    protected void printLogMessage(String message)
    {
        log4j.info(message);
        if (log != null) {
            try {
                // Each message gets a newline and is flushed at once; a write error is only
                // logged, so the action goes on.
                log.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                log.flush();
            } catch (IOException e) {
                log4j.warn("Automation log not written", e);
            }
        }
    }
}
