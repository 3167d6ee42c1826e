/*
 * Loads the refresh server's settings once from a properties file and keeps them as a process-wide
 * singleton. It also provides the shared date format used to parse and print reference times.
 */
package com.talriro.space.dashboard.refresh;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

public final class DashboardRefreshEnv
{
	/**
	 * Month/day/year with 24-hour time; used to parse the currentTime override and to log the
	 * selection date.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	private Properties properties;
	private static DashboardRefreshEnv instance;

	/**
	 * The file name matters only on the first call; later calls return the existing instance
	 * whatever name is passed.
	 */
	public static final synchronized DashboardRefreshEnv getInstance( String propFileName ) throws IOException
	{
		if( instance == null )
		{
			instance = new DashboardRefreshEnv( propFileName );
		}

		return instance;
	}

	private DashboardRefreshEnv( String propFileName ) throws IOException
	{
		this.properties = new Properties();
		InputStream sf=null;

		try
		{
			sf = new FileInputStream( propFileName );
			this.properties.load( sf );
		}
		finally
		{
			if( sf != null )
			{
				sf.close();
			}
		}
	}

	public Properties getProperties()
	{
		return this.properties;
	}
	public String getProperty( String key, String def )
	{
		return this.properties.getProperty( key, def );
	}
	/**
	 * Reads through the singleton, so getInstance must have run first.
	 */
	public static String getProperty( String key )
	{
		return instance.getProperties().getProperty( key );
	}

	public void setProperty( String key, String value )
	{
		this.properties.setProperty( key, value );
	}
}
