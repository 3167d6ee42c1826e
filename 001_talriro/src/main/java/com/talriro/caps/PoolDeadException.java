/*
 * Checked exception for a pool whose servers were all removed as unreachable, so waiting cannot
 * help.
 */
package com.talriro.caps;

/**
 * Thrown by a {@link ServerPool} when none of its servers can be reached.
 */
public class PoolDeadException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what happened
	 */
	public PoolDeadException(String message)
	{
		super(message);
	}
}
