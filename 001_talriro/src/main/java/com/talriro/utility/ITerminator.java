package com.talriro.utility;

/**
 * Ends the program, after the clean-up it needs (e.g. logging out from the server).
 */
public interface ITerminator
{
	/**
	 * @param reason why the program ends
	 * @param statusCode the exit status
	 * @param t the error that ends it, or null
	 */
	void terminate(String reason, int statusCode, Throwable t);
}
