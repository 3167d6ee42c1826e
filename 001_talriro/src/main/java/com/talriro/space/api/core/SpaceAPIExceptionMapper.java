/*
 * Turns any exception into either a CommunicationException or a ServerException and throws it, so
 * throwAPIException never returns normally. It tests the argument against a fixed sequence of
 * types. For the error types that carry an error code and text, it builds the message through
 * getMessage. Anything unmatched becomes a ServerException with the original message.
 */
package com.talriro.space.api.core;

import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.ServerException;

/**
 * SpaceAPIException Mapper
 * 
 * 
 */
public class SpaceAPIExceptionMapper {

	/**
	 * Private Constuctor
	 */
	private SpaceAPIExceptionMapper() {

	}

	/**
	 * Converts an exception to a <code>CommunicationException</code> or a
	 * <code>ServerException</code> and throws it.
	 * 
	 * @param aException
	 *            The exception to convert
	 * @throws ServerException
	 * 
	 * @throws CommunicationException
	 */
	public static void throwAPIException(Exception aException)
			throws ServerException, CommunicationException
	{
		// CORBA SystemException extends RuntimeException, so this test must come before the
		// RuntimeException test; otherwise CORBA failures would be reported as ServerException.
		if (aException instanceof org.omg.CORBA.SystemException) {
			throw new CommunicationException(aException.getMessage());
		}

		// Any other unchecked exception, whatever its concrete type, becomes a ServerException
		// with its message unchanged.
		if (aException instanceof RuntimeException) {
			throw new ServerException(aException.getMessage());
		}

		/*****************************
		 * CAPS EXCEPTIONS
		 *****************************/
		if (aException instanceof com.talriro.caps.exceptions.ApplicationException) {
			com.talriro.caps.exceptions.ApplicationException e = (com.talriro.caps.exceptions.ApplicationException) aException;
			// The errcod and aptext fields go to getMessage, which keeps only the first text
			// entry.
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}
		
		if (aException instanceof com.talriro.caps.exceptions.AlreadyExistsException) {
			// This exception's own code and text are ignored, and the caller always gets this
			// fixed wording.
			throw new ServerException("An object with the same settings already exists");
		}

		if (aException instanceof com.talriro.caps.exceptions.ApplicationWarningException) {
			com.talriro.caps.exceptions.ApplicationWarningException e = (com.talriro.caps.exceptions.ApplicationWarningException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		if (aException instanceof com.talriro.caps.exceptions.ChildExistsException) {
			com.talriro.caps.exceptions.ChildExistsException e = (com.talriro.caps.exceptions.ChildExistsException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		if (aException instanceof com.talriro.caps.exceptions.DefaultException) {
			com.talriro.caps.exceptions.DefaultException e = (com.talriro.caps.exceptions.DefaultException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		if (aException instanceof com.talriro.caps.exceptions.DoesNotExistException) {
			com.talriro.caps.exceptions.DoesNotExistException e = (com.talriro.caps.exceptions.DoesNotExistException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		if (aException instanceof com.talriro.caps.exceptions.InvalidParameterValueException) {
			com.talriro.caps.exceptions.InvalidParameterValueException e = (com.talriro.caps.exceptions.InvalidParameterValueException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		if (aException instanceof com.talriro.caps.exceptions.ParentNotFoundException) {
			com.talriro.caps.exceptions.ParentNotFoundException e = (com.talriro.caps.exceptions.ParentNotFoundException) aException;
			throw new ServerException(getMessage(e.errcod, e.aptext));
		}

		
		// Every exception that matches none of the tests above lands here. A null argument also
		// fails every instanceof test and reaches this line, where getMessage throws
		// NullPointerException.
		throw new ServerException(aException.getMessage());
				
	}

	
	/**
	 * Returns a message in case of exception
	 * @param errcode
	 * @param args
	 * @return
	 */
	private static String getMessage(int errcode, String[] args) 
	{
		// Example: code 42 with args {"Bad value\n"} gives "error code = 42; Bad value"; null or
		// empty args give just "error code = 42".
		String msg = "error code = " + errcode;
		
		if (args != null && args.length > 0) {
			msg += 	"; " + args[0];
			// Strips one trailing newline only, and a null first entry is appended as the text
			// null.
			if (msg.endsWith("\n"))
				msg = msg.substring(0, msg.length()-1);
		}
		
		return msg;
	}
}
