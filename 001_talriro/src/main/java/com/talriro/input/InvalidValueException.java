/*
 * Signals a rejected input value with a checked exception whose message carries the reason.
 */
package com.talriro.input;

/**
 * Thrown when an input value is not valid; the message tells why.
 */
public class InvalidValueException extends Exception
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param msg why the value is not valid
	 */
	public InvalidValueException(String msg)
	{
		super(msg);
	}
}
