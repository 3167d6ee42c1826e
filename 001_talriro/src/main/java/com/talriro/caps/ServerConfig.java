/*
 * Immutable host, port and timeout of one server, with a parser for "host:port" settings that logs
 * a wrong setting and falls back to port 0. Equality and hash code cover all three values, so
 * configurations can serve as map keys.
 */
package com.talriro.caps;

import org.apache.log4j.Logger;

/**
 * Where a CORBA server of the suite is reached: host, port and the timeout of its requests.
 */
public class ServerConfig
{
	private final String host;
	/**
	 * A short holds 0 to 65535 only as a bit pattern: ports above 32767 are stored negative, and
	 * readers mask with 0xFFFF.
	 */
	private final short port;
	private final int timeout;

	/**
	 * @param host host name of the server
	 * @param port port the server listens on
	 * @param timeout request timeout in seconds
	 */
	public ServerConfig(String host, short port, int timeout)
	{
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	/**
	 * @return host name of the server
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @return port the server listens on
	 */
	public short getPort()
	{
		return port;
	}

	/**
	 * @return request timeout in seconds
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Reads a server setting "host:port".
	 *
	 * @param property name of the setting, for the log
	 * @param value value of the setting
	 * @param timeout request timeout in seconds
	 * @param logger where a wrong setting is told
	 * @return the configuration; the port is 0 where the setting holds none or no number
	 */
	public static ServerConfig resolveServerConfig(String property, String value, int timeout, Logger logger)
	{
		// A null setting is read as empty, which has no colon: the host becomes "" and the port 0.
		String setting = value == null ? "" : value.trim();
		int colon = setting.indexOf(':');
		short port = 0;
		if (colon >= 0)
		{
			try
			{
				// Everything after the first colon must be a number: "host:8080" gives 8080, while
				// "host:80:1" fails and leaves the port at 0.
				int parsed = Integer.parseInt(setting.substring(colon + 1).trim());
				// Values outside Short.MIN_VALUE to 65535 count as a wrong port. Values above
				// 32767 wrap in the cast, so 50000 becomes -15536.
				if (parsed < Short.MIN_VALUE || parsed > 0xFFFF)
				{
					throw new NumberFormatException(String.valueOf(parsed));
				}
				port = (short) parsed;
			}
			catch (NumberFormatException e)
			{
				logger.error("Wrong port in " + property + "=" + value);
			}
		}
		else
		{
			logger.error("No port in " + property + "=" + value);
		}
		// The host is the part before the colon even when the port was wrong, so only the port
		// falls back.
		return new ServerConfig(colon >= 0 ? setting.substring(0, colon).trim() : setting, port, timeout);
	}

	/**
	 * @param prefix text in front, e.g. the server's name
	 * @return the prefix followed by host, port and timeout, for a log line
	 */
	public String combine(String prefix)
	{
		return prefix + host + ":" + port + "> timeout " + timeout + " s";
	}

	/**
	 * Two configurations are equal when host, port and timeout are.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ServerConfig))
		{
			return false;
		}
		ServerConfig other = (ServerConfig) obj;
		return port == other.port && timeout == other.timeout
				&& (host == null ? other.host == null : host.equals(other.host));
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, so equal configurations get equal hash codes.
		return (host == null ? 0 : host.hashCode()) * 31 + port * 7 + timeout;
	}

	@Override
	public String toString()
	{
		return host + ":" + port + ":" + timeout;
	}
}
