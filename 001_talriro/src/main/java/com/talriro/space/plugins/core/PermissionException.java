/*
 * Checked exception that wraps a lower-level exception, reporting it as its cause and message.
 */
package com.talriro.space.plugins.core;

/**
 * An exception that occurred when handling permissions.
 */
public final class PermissionException extends Exception
{
	private static final long serialVersionUID = 0L;
	
	private Exception cause;
	
	public PermissionException(Exception aCause) 
	{
		cause = aCause;
	}
	
	@Override
	public Throwable getCause() 
	{
		return cause;
	}
	
	@Override
	public String getMessage()
	{
		return getFailureMessage();
	}
	
	@Override
	public String getLocalizedMessage() 
	{
		return getFailureMessage();
	}
	
	/**
	 * Used by getMessage and getLocalizedMessage: the wrapped exception's toString, its class name
	 * plus its message if any.
	 */
	private String getFailureMessage() 
	{
		return cause.toString();
	}
}
