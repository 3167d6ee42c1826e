/*
 * Wraps a checked exception in a RuntimeException, keeping it both as a field and as the cause.
 */
package com.talriro.utility;

/**
 * Carries a checked exception through code that may throw only unchecked ones; the catcher
 * takes the original back with getWrappedException().
 */
public class ExceptionWrapper extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final Exception wrapped;

	/**
	 * @param wrapped the exception carried
	 */
	public ExceptionWrapper(Exception wrapped)
	{
		// Setting the cause makes stack traces show the wrapped exception; a null argument gives a
		// null message and cause.
		super(wrapped == null ? null : wrapped.toString(), wrapped);
		this.wrapped = wrapped;
	}

	/** @return the exception carried */
	public Exception getWrappedException()
	{
		return wrapped;
	}
}
