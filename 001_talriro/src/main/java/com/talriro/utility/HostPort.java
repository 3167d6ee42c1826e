/*
 * Holds a host and port, parsed from "host:port" text by getFromString and printed back in that
 * form by toString.
 */
package com.talriro.utility;

/**
 * A host and port, as written "host:port".
 */
public final class HostPort
{
	private final String host;
	private final short port;

	/**
	 * @param host the host name or address
	 * @param port the port
	 */
	public HostPort(String host, short port)
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * @param s "host:port"; "[v6 address]:port" for an IPv6 address
	 * @return the host and port
	 * @throws IllegalArgumentException where s has no port or the port is no number
	 */
	public static HostPort getFromString(String s)
	{
		// The last colon starts the port, so a bracketed IPv6 host keeps its colons: "[::1]:8080"
		// gives host ::1, port 8080. A null string, a leading colon or a trailing colon all throw.
		int i = s == null ? -1 : s.lastIndexOf(':');
		if (i <= 0 || i == s.length() - 1)
			throw new IllegalArgumentException("not host:port: " + s);
		String host = s.substring(0, i).trim();
		if (host.startsWith("[") && host.endsWith("]"))
			host = host.substring(1, host.length() - 1);
		try
		{
			return new HostPort(host, (short) Integer.parseInt(s.substring(i + 1).trim()));
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("not host:port: " + s, e);
		}
	}

	/** @return the host */
	public String getHost()
	{
		return host;
	}

	/** @return the port */
	public short getPort()
	{
		return port;
	}

	@Override
	public String toString()
	{
		return host + ":" + port;
	}
}
