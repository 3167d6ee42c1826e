/*
 * Static access point that forwards to the QR admin server registered in SpaceServersWrapper; the
 * private constructor prevents instances.
 */
package com.talriro.server.space.QRAdmin;

import com.talriro.space.servers.SpaceServersWrapper;

/**
 * Access to the functions of the QR admin server of the process.
 */
public final class ApplicationServer
{
	private ApplicationServer()
	{
	}

	/**
	 * @return the functions of the QR admin server set in {@link SpaceServersWrapper}
	 */
	public static functions getFunctions()
	{
		return SpaceServersWrapper.getQrAdminServer().getFunctions();
	}
}
