package com.talriro.space;

import com.talriro.space.core.SpaceSystemProperties;

import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A very simple profiler for localizing performance bottlenecks.
 * <p> The profiler only works if profiling is enabled in the system properties.</p>
 * <p> <code>Profiler.start</code> and <code>Profiler.stop</code> calls must be equal in number otherwise it leaks on memory, by
 * allocating objects like dates.</p>
 */
public final class Profiler {
    private final static Logger logger = Logger.getLogger(Profiler.class);

    /**
     * One stack is shared by all threads, so interleaved start/stop calls from different threads
     * pair up by order, not by thread.
     */
    private static Vector<Date> dateStack = new Vector<Date>();

    /**
     * The enable check runs on each call. Switching profiling between start and stop leaves the
     * stack unbalanced.
     */
    public static void start() {
        if (!SpaceSystemProperties.isProfileEnabled()) {
            return;
        }
        Date date = new Date();
        dateStack.addElement(date);
    }

    /**
     *
     * @param msg message to be emitted when the measurement starts
     */
    public static void start(String msg) {
        if (!SpaceSystemProperties.isProfileEnabled()) {
            return;
        }
        Date date = new Date();
        dateStack.addElement(date);

        log(msg + "-START <" + date.getTime() + ">");
    }

    /**
     * Ends the measurement started by the matching start call.
     * @param msg Considered message for logging.
     * @return utilization (in ms) of the measured code, which is logged together with the message; -1 if profiling is disabled.
     */
    public static long stop(String msg) {
        if (!SpaceSystemProperties.isProfileEnabled()) {
            return -1;
        }
        Date date = new Date();
        Date dateOld = date;
        long retval = 0;
        int indent = 0;

        try {
            dateOld = dateStack.lastElement();
            dateStack.removeElement(dateOld);
        } catch (NoSuchElementException ex) {
            logger.warn("unmatched profiler calls", ex);
        }
        retval = date.getTime() - dateOld.getTime();
        // Indent is two spaces per measurement still open. Example: stopping an inner measurement
        // inside one outer gives 2 spaces.
        indent = 2 * dateStack.size();

        StringBuilder indention = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            indention.append(' ');
        }
        log(indention.append("PROFILING-STOP \t").append(retval).append(" ms\t").append(msg).toString());

        return retval;
    }

    /**
     * @param msg Write the message to the profiler's logger and, if stack trace printing is enabled, the current thread stack as well.
     */
    public static void log(String msg) {
        // When stack printing is enabled, every frame of the current thread is logged in one
        // message.
        logger.info(msg);
        if (SpaceSystemProperties.isPrintStackTraceEnabled()) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < stack.length; i++) {
                buf.append(stack[i]).append('\n');
            }
            logger.info(buf);
        }
    }
}
