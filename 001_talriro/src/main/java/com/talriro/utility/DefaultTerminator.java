/*
 * Ends the program by writing the reason to a logger and then calling System.exit with the given
 * status.
 */
package com.talriro.utility;

import org.apache.log4j.Logger;

/**
 * Logs why the program ends and exits with the status code.
 */
public class DefaultTerminator implements ITerminator
{
	/** the name of the application */
	protected final String appName;

	/** the logger of the application */
	protected final Logger log4j;

	/**
	 * @param appName the name of the application
	 * @param logger the logger the reason is written to
	 */
	public DefaultTerminator(String appName, Logger logger)
	{
		this.appName = appName;
		// A null logger falls back to this class's category.
		this.log4j = logger != null ? logger : Logger.getLogger(DefaultTerminator.class);
	}

	/** {@inheritDoc} */
	public void terminate(String reason, int statusCode, Throwable t)
	{
		// With an error the message goes out at fatal level with its stack trace, otherwise at
		// info; System.exit then never returns.
		if (t != null)
			log4j.fatal(appName + " terminates: " + reason, t);
		else
			log4j.info(appName + " terminates: " + reason);
		System.exit(statusCode);
	}
}
