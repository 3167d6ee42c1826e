/*
 * Holds the settings of one pool as final fields and answers the LogicalConnection questions from
 * them, turning a bare Oracle connect string into a JDBC URL.
 */
package com.talriro.utility.jdbc;

/**
 * The description of a pool: login, driver, URL, size and how connections are validated.
 */
public class LogicalConnectionDesc implements LogicalConnection
{
	private final String name;
	private final String user;
	private final String password;
	private final String driver;
	private final String url;
	/**
	 * Kept as a short and widened to int by getMaxConnections, so the limit ranges from -32768 to
	 * 32767.
	 */
	private final short maxConnections;
	private final short minConnections;
	private final short step;
	private final int inactiveTimeout;
	private final int statementCacheSize;
	private final boolean validateConnections;
	private final boolean validateOnCheckOut;
	private final boolean validateOnCheckIn;
	private final int validationInterval;
	private final String validationQuery;

	/**
	 * @param name the name of the pool
	 * @param user the database user
	 * @param password the password
	 * @param driver the class of the JDBC driver
	 * @param url the JDBC URL or an Oracle connect string
	 * @param maxConnections the most connections open at once; 0 or less for no limit
	 * @param minConnections the connections kept open; -1 for none
	 * @param step how many connections are opened at a time
	 * @param inactiveTimeout seconds after which an idle connection is closed
	 * @param statementCacheSize statements cached per connection; -1 for none
	 * @param validateConnections whether connections are validated at all
	 * @param validateOnCheckOut whether a connection is validated before it is handed out
	 * @param validateOnCheckIn whether a connection is validated when it is given back
	 * @param validationInterval seconds between validations
	 * @param validationQuery the query that tests a connection
	 */
	public LogicalConnectionDesc(String name, String user, String password, String driver, String url,
		short maxConnections, short minConnections, short step, int inactiveTimeout, int statementCacheSize,
		boolean validateConnections, boolean validateOnCheckOut, boolean validateOnCheckIn, int validationInterval,
		String validationQuery)
	{
		// Values are stored as given; nothing is checked here.
		this.name = name;
		this.user = user;
		this.password = password;
		this.driver = driver;
		this.url = url;
		this.maxConnections = maxConnections;
		this.minConnections = minConnections;
		this.step = step;
		this.inactiveTimeout = inactiveTimeout;
		this.statementCacheSize = statementCacheSize;
		this.validateConnections = validateConnections;
		this.validateOnCheckOut = validateOnCheckOut;
		this.validateOnCheckIn = validateOnCheckIn;
		this.validationInterval = validationInterval;
		this.validationQuery = validationQuery;
	}

	public String getName()
	{
		return name;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getUrl()
	{
		// A null URL or one already starting with "jdbc:" is returned unchanged; anything else
		// gets the Oracle thin prefix, so "host:1521:SID" becomes
		// "jdbc:oracle:thin:@host:1521:SID".
		if (url == null || url.startsWith("jdbc:"))
			return url;
		return "jdbc:oracle:thin:@" + url;
	}

	public int getMaxConnections()
	{
		return maxConnections;
	}

	public boolean isValidateOnCheckOut()
	{
		// Both flags must be set: with validateConnections false no check-out validation happens,
		// whatever validateOnCheckOut says.
		return validateConnections && validateOnCheckOut;
	}

	public String getValidationQuery()
	{
		return validationQuery;
	}

	@Override
	public String toString()
	{
		// DBPoolManager logs this text when it opens a connection; it shows name, user, the
		// converted URL and the limit, but not the password.
		return name + " (" + user + "@" + getUrl() + ", max " + maxConnections + ")";
	}
}
