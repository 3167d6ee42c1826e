/*
 * A checked exception for the domain and convergence failures of NrLib, carrying a message and
 * optionally the commons-math exception that caused it.
 */
package com.talriro.utility.nr;

/**
 * Thrown by the numerical routines of NrLib where an argument lies outside the domain of the
 * routine (a probability outside (0, 1), degrees of freedom below one, ...) or the computation
 * does not converge.
 */
public class NrException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public NrException(String message)
	{
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param cause the failure of the underlying routine
	 */
	public NrException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
