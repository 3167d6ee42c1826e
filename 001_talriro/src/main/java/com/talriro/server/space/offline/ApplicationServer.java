/*
 * Static access point that forwards to the application server registered in SpaceServersWrapper
 * and returns its functions; the private constructor prevents instances.
 */
package com.talriro.server.space.offline;

import com.talriro.space.servers.SpaceServersWrapper;

/**
 * Access to the functions of the SPACE admin server of the process.
 */
public final class ApplicationServer
{
	private ApplicationServer()
	{
	}

	/**
	 * @return the functions of the standard SPACE admin server set in {@link SpaceServersWrapper}
	 */
	public static functions getFunctions()
	{
		return SpaceServersWrapper.getAppServer().getFunctions();
	}
}
