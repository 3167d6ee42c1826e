package com.talriro.caps;

/**
 * Where a CORBA server of the suite is reached: host, port and the timeout of its requests.
 */
public class ServerConfig
{
	private final String host;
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
		return (host == null ? 0 : host.hashCode()) * 31 + port * 7 + timeout;
	}

	@Override
	public String toString()
	{
		return host + ":" + port + ":" + timeout;
	}
}
