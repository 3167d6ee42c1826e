package com.talriro.space.dashboard.refresh;

import com.talriro.utility.jdbc.DBPoolManager;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Abstract base class that defines default implementations for optional or unsupported methods.
 */
public
abstract class DashboardResultSet implements DashboardResultSetOperations
{
	/**
	 * Shared by all subclasses and by DashboardMainThread.stop(). It must be set through
	 * setDBConnectionManager before any execute.
	 */
	protected static DBPoolManager dbConnManager;
	protected static Logger logger = Logger.getLogger( DashboardResultSet.class );

	// no row count available by default
	public int getTotalRows()
	{
		return 0;
	}
	/**
	 * currentTime is the cycle's reference time in milliseconds.
	 */
	public abstract void execute( String abstractUser, long currentTime ) throws UserException, SQLException;

	public static void setDBConnectionManager( DBPoolManager manager )
	{
		dbConnManager = manager;
	}

	public static Logger getLogger()
	{
		return logger;
	}

	public static void setLogger( Logger log )
	{
		logger = log;
	}
}
