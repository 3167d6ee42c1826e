package com.talriro.utility.jdbc;

/**
 * A named database login that DBPoolManager keeps a pool of connections for.
 */
public interface LogicalConnection
{
	/** @return the name of the pool */
	String getName();

	/** @return the database user */
	String getUser();

	/** @return the password of the user */
	String getPassword();

	/** @return the class of the JDBC driver */
	String getDriver();

	/** @return the JDBC URL (a bare Oracle connect string is taken as jdbc:oracle:thin:@...) */
	String getUrl();

	/** @return the most connections open at once; 0 or less for no limit */
	int getMaxConnections();

	/** @return true to test a connection with the validation query before it is handed out */
	boolean isValidateOnCheckOut();

	/** @return the query that tests a connection, or null */
	String getValidationQuery();
}
