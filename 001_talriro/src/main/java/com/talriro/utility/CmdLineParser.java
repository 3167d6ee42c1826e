/*
 * Scans the arguments once in the constructor, storing each option in lower case with the word
 * after it as its value; the getters only read that map.
 */
package com.talriro.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the command line of the programs of the suite:
 * <pre>
 *   [factory class]             the class the program is built by (a first argument without "-")
 *   -f | --file &lt;file&gt;        the application properties
 *   -log4j &lt;file&gt;             the log4j configuration
 *   -jacorb &lt;file&gt;            the ORB properties
 *   -help &lt;file&gt;              the help properties
 *   -csv &lt;file&gt;               the CSV file to import
 *   -p1 ... -p99 &lt;file&gt;       the properties of plug-ins
 * </pre>
 * Option names are matched without regard to case; an option given twice keeps its last value.
 */
public class CmdLineParser
{
	/**
	 * Keys are the options in lower case with their dash; values are "" where no value followed.
	 */
	private final Map<String, String> options = new HashMap<String, String>();
	private String factoryName;

	/**
	 * @param args the command line
	 */
	public CmdLineParser(String[] args)
	{
		this(args == null ? new ArrayList<String>() : Arrays.asList(args));
	}

	/**
	 * @param args the command line
	 */
	public CmdLineParser(List<String> args)
	{
		for (int i = 0; i < args.size(); i++)
		{
			String a = args.get(i);
			if (a == null)
				continue;
			if (a.startsWith("-"))
			{
				String value = "";
				// The next argument is a value only when it exists, is not null and does not begin
				// with "-". Example: -f app.props -log4j -csv x.csv gives -f=app.props, -log4j=""
				// and -csv=x.csv.
				if (i + 1 < args.size() && args.get(i + 1) != null && !args.get(i + 1).startsWith("-"))
					value = args.get(++i);
				options.put(a.toLowerCase(), value);
			}
			else if (i == 0)
			{
				// Only a bare word at position 0 names the factory; a later bare word that no
				// option consumed is dropped.
				factoryName = a;
			}
		}
	}

	/**
	 * @param option the option with its "-", e.g. "-p1"
	 * @return the value after the option, "" for an option without value, null where the option is not given
	 */
	public String getValue(String option)
	{
		return options.get(option.toLowerCase());
	}

	/** @return the factory class named first, or null */
	public String getFactoryName()
	{
		return factoryName;
	}

	/** @return the file of -f or --file, or null */
	public String getAppPropertyFileName()
	{
		// -f is read first, so it wins when both are given; an empty -f falls back to --file.
		String v = value("-f");
		return v != null ? v : value("--file");
	}

	/** @return the file of -log4j, or null */
	public String getLog4jPropertyFile()
	{
		return value("-log4j");
	}

	/** @return the file of -jacorb, or null */
	public String getJacorbPropertyFileName()
	{
		return value("-jacorb");
	}

	/** @return the file of -help, or null */
	public String getHelpPropertiesFile()
	{
		return value("-help");
	}

	/** @return the file of -csv, or null */
	public String getCsvFileName()
	{
		return value("-csv");
	}

	/** the value of an option that needs one: null where it is missing or empty */
	private String value(String option)
	{
		String v = getValue(option);
		// Turns the "" of an option given without a value into null, so callers test one case.
		return v == null || v.length() == 0 ? null : v;
	}
}
