/*
 * Holds the product texts in static fields behind the class lock. buildInfo() combines them with
 * the module versions of every server in CapsServerRegistry into one about text. The setters turn
 * null into an empty string, except for the logo resource and the licence limit, which may stay
 * null. getInfo() only returns the stored text and never rebuilds it, so buildInfo() must run
 * first, and changes made after the last build are not seen.
 */
package com.talriro.version;

import org.apache.log4j.Logger;

/**
 * The product information shown in splash windows and about panels: name, version, build,
 * copyright, the limitation of the licence as the server reports it, and the versions of the
 * connected servers. buildInfo() puts them together into the text of the about panel.
 */
public final class Versions
{
	private static Logger log4j = Logger.getLogger(Versions.class);

	private static String productName = "";
	private static String productVersion = "";
	private static String productBuild = "";
	private static String copyright1 = "";
	private static String copyright2 = "";
	private static String company = "Example Corp";
	private static String productNameLogoResource;
	private static String limitTo;
	private static String info = "";

	private Versions()
	{
	}

	/** @param name the name of the product */
	public static synchronized void setProductName(String name)
	{
		// Storing an empty string instead of null lets buildInfo() and getCopyright() call
		// length() and append without null checks.
		productName = name == null ? "" : name;
	}

	/** @return the name of the product */
	public static synchronized String getProductName()
	{
		return productName;
	}

	/** @param version the version text, e.g. "Version 7.0.0" */
	public static synchronized void setProductVersion(String version)
	{
		productVersion = version == null ? "" : version;
	}

	/** @return the version text */
	public static synchronized String getProductVersion()
	{
		return productVersion;
	}

	/** @param build the build, e.g. "b4" */
	public static synchronized void setProductBuild(String build)
	{
		productBuild = build == null ? "" : build;
	}

	/** @return the build */
	public static synchronized String getProductBuild()
	{
		return productBuild;
	}

	/** @param text the first copyright line */
	public static synchronized void setCopyright1(String text)
	{
		copyright1 = text == null ? "" : text;
	}

	/** @return the first copyright line */
	public static synchronized String getCopyright1()
	{
		return copyright1;
	}

	/** @param text the second copyright line */
	public static synchronized void setCopyright2(String text)
	{
		copyright2 = text == null ? "" : text;
	}

	/** @return the second copyright line */
	public static synchronized String getCopyright2()
	{
		return copyright2;
	}

	/** @return both copyright lines */
	public static synchronized String getCopyright()
	{
		// An empty second line is left out, so no trailing newline is added: lines "A" and "" give
		// "A", while "A" and "B" give "A\nB".
		return copyright2.length() == 0 ? copyright1 : copyright1 + "\n" + copyright2;
	}

	/** @return the maker of the product */
	public static synchronized String getCompany()
	{
		return company;
	}

	/** @param resource the class path resource of the product logo */
	public static synchronized void setProductNameLogoResource(String resource)
	{
		productNameLogoResource = resource;
	}

	/** @param text the limitation of the licence as the server reports it, or null */
	public static synchronized void setLimitTo(String text)
	{
		limitTo = text;
	}

	/**
	 * Puts the product information and the module versions of every registered server together
	 * into the about text; a server that cannot be asked is named with the reason.
	 */
	public static synchronized void buildInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(productName).append('\n');
		sb.append(productVersion);
		if (productBuild.length() > 0)
			sb.append(' ').append(productBuild);
		sb.append('\n');
		if (limitTo != null && limitTo.length() > 0)
			sb.append(limitTo).append('\n');
		// The names are a snapshot from the registry. Each server is asked while the class lock is
		// held, so setters on other threads wait until all servers have answered.
		for (String server : CapsServerRegistry.getInstance().getServerNames())
		{
			sb.append('\n').append(server).append(':');
			try
			{
				String[][] modules = new VersionInfo(server).getModules();
				// Each module gets its own line, indented by two spaces, as its name followed by
				// its version.
				for (int i = 0; i < modules[0].length; i++)
					sb.append("\n  ").append(modules[0][i]).append(' ').append(modules[1][i]);
			}
			catch (Exception e)
			{
				// A server that fails is logged at debug level, and its block shows the exception
				// message after the colon instead of modules; the loop then goes on with the next
				// server.
				log4j.debug("no versions of " + server, e);
				sb.append(' ').append(e.getMessage());
			}
			sb.append('\n');
		}
		sb.append('\n').append(copyright1).append('\n').append(copyright2);
		// Replaces the whole stored text at once, so under the lock getInfo() returns either the
		// previous text or the new one.
		info = sb.toString();
	}

	/** @return the about text made by the last buildInfo() */
	public static synchronized String getInfo()
	{
		return info;
	}
}
