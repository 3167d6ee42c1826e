/*
 * Turns any exception into one of two API exceptions: ORB system failures become
 * CommunicationException, and everything else becomes ServerException. For the listed server
 * exception types, getMessage rebuilds the message from the exception's error code and its first
 * text entry.
 */
package com.talriro.space.api;

import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ApplicationWarningException;
import com.talriro.caps.exceptions.ChildExistsException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.exceptions.DoesNotExistException;
import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.ParentNotFoundException;

import org.omg.CORBA.SystemException;

/**
 * Helper class for mapping exceptions thrown by QIS modules to SPACE API exceptions.
 */
class SpaceAPIExceptionMapper {

    /**
     * The private constructor keeps the class static-only.
     */
    private SpaceAPIExceptionMapper() {
        // nothing to do
    }

    /**
     * Never returns normally, because every path throws. The type checks run top to bottom, so the
     * first matching type decides the message.
     */
    public static void throwAPIException(Exception e) throws ServerException, CommunicationException {
        // thrown by ORB
        if (e instanceof SystemException) {
            throw new CommunicationException(e.getMessage());
        }
        if (e instanceof ApplicationException) {
            ApplicationException ae = (ApplicationException) e;
            throw new ServerException(getMessage(ae.errcod, ae.aptext));
        }
        // This branch reads no fields from the exception and uses a fixed text instead.
        if (e instanceof AlreadyExistsException) {
            throw new ServerException("An object with the same settings already exists");
        }
        if (e instanceof ApplicationWarningException) {
            ApplicationWarningException awe = (ApplicationWarningException) e;
            throw new ServerException(getMessage(awe.errcod, awe.aptext));
        }
        if (e instanceof ChildExistsException) {
            ChildExistsException cee = (ChildExistsException) e;
            throw new ServerException(getMessage(cee.errcod, cee.aptext));
        }
        if (e instanceof DefaultException) {
            DefaultException de = (DefaultException) e;
            throw new ServerException(getMessage(de.errcod, de.aptext));
        }
        if (e instanceof DoesNotExistException) {
            DoesNotExistException dne = (DoesNotExistException) e;
            throw new ServerException(getMessage(dne.errcod, dne.aptext));
        }
        if (e instanceof InvalidParameterValueException) {
            InvalidParameterValueException ipve = (InvalidParameterValueException) e;
            throw new ServerException(getMessage(ipve.errcod, ipve.aptext));
        }
        if (e instanceof ParentNotFoundException) {
            ParentNotFoundException pnfe = (ParentNotFoundException) e;
            throw new ServerException(getMessage(pnfe.errcod, pnfe.aptext));
        }
        // Fallback for any type not matched above, which reuses the exception's own message.
        throw new ServerException(e.getMessage());
    }

    /**
     * For example, errcod 42 with texts {"Not found\n"} gives "error code = 42; Not found". A null
     * or empty array gives just "error code = 42". Only aptexts[0] is ever used.
     */
    private static String getMessage(int errcod, String[] aptexts) {
        String message = "error code = " + errcod;
        if (aptexts != null && aptexts.length > 0) {
            message += "; " + aptexts[0];
            // Removes at most one trailing newline, taken from the end of the appended server
            // text.
            if (message.endsWith("\n")) {
                message = message.substring(0, message.length() - 1);
            }
        }
        return message;
    }
}
