/*
 * A subtype of the invalid-value exception, so any handler that catches InvalidValueException also
 * catches an empty required input.
 */
package com.talriro.input;

/**
 * Thrown when a required input is empty.
 */
public class NotOptionalException extends InvalidValueException
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param msg the message
	 */
	public NotOptionalException(String msg)
	{
		super(msg);
	}
}
