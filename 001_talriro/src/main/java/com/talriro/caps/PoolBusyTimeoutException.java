/*
 * Checked exception for a pool wait that ends at its deadline or on interruption.
 */
package com.talriro.caps;

/**
 * Thrown by a {@link ServerPool} when no server became free within the timeout.
 */
public class PoolBusyTimeoutException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what happened
	 */
	public PoolBusyTimeoutException(String message)
	{
		super(message);
	}
}
