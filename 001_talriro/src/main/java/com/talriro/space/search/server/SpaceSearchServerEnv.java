/*
 * Holds the search server configuration loaded from a properties file, together with values
 * derived from it: the timeout in milliseconds and the delete protection period in hours. A failed
 * load leaves the properties empty and every derived value at its default. The chart-auth flag is
 * set from outside after construction.
 */
package com.talriro.space.search.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class represents the space search server Environment.<br>
 * It provides the configuration properties, the timeout and the delete protection period.
 */
public class SpaceSearchServerEnv
{
	private static Logger log4j = Logger.getLogger(SpaceSearchServerEnv.class);
	private Properties properties = new Properties();
	private long timeout = 300000;
	private short deleteProtectionPeriod = 8;
	private boolean isChartAuthExist = false;

	public SpaceSearchServerEnv(String propFileName)
	{
		try
		{
			InputStream sf = new FileInputStream(propFileName);
			try
			{
				properties.load(sf);
			}
			finally
			{
				sf.close();
			}
			try
			{
				// The property is given in seconds, so "120" gives 120000 ms. Zero or a negative
				// value resets to 300000, and a non-numeric value keeps the initial 300000 because
				// the assignment never happens.
				timeout = Long.parseLong(properties.getProperty("timeout", "300")) * 1000;
				log4j.info("timeout " + timeout + " ms");
				if (timeout <= 0)
					timeout = 300000;
			}
			catch (NumberFormatException e)
			{
				log4j.warn("timeout property not (correctly) set", e);
			}
			try
			{
				deleteProtectionPeriod = Short.parseShort(properties.getProperty("delete_protection_period", "8"));
				log4j.info("delete_protection_period " + deleteProtectionPeriod + " hours");
				// Negative values revert to 8, while zero is accepted.
				if (deleteProtectionPeriod < 0)
					deleteProtectionPeriod = 8;
			}
			catch (NumberFormatException e)
			{
				log4j.warn("delete_protection_period property not (correctly) set", e);
			}
		}
		catch (IOException e)
		{
			// An unreadable file is only logged, so construction never fails and every lookup
			// falls back to its default.
			log4j.warn("", e);
		}
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * @param props the properties to set
	 */
	public void setProperties(Properties props)
	{
		this.properties = props;
	}

	public long getTimeout()
	{
		return this.timeout;
	}

	public short getDeleteProtectionPeriod()
	{
		return this.deleteProtectionPeriod;
	}

	public String getProperty(String key, String def)
	{
		return properties.getProperty(key, def);
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}

	public boolean isChartAuthExist()
	{
		return isChartAuthExist;
	}

	public void setChartAuthExist( boolean isChartAuthExist )
	{
		this.isChartAuthExist = isChartAuthExist;
	}
}
