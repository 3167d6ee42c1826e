/*
 * Starts the refresh process. It reads a properties file, validates the numeric settings against
 * defaults, and registers the database pool and the logical connection. It then connects to the
 * admin, statistics and user-permission servers and runs DashboardMainThread on a new thread.
 * Static fields keep the settings, connection descriptor, divisions and a cached IOR string for
 * other classes to fetch through the getters.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.caps.ServerConfig;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.jdbc.DBPoolManager;
import com.talriro.utility.jdbc.LogicalConnection;
import com.talriro.utility.jdbc.LogicalConnectionDesc;

import java.util.Vector;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public class DashboardRefreshServer
{
	private static DashboardRefreshEnv env;

    private static LogicalConnection logicalConnection;

    private static Vector<Division> divs;
    private static String nfmIorString;
    
	public static void main( String[] args ) throws Exception
	{
		// A relative name, resolved against the working directory when the file is opened.
		String propFileName = "space_db_refresh.properties";

		final int len = args.length;
		for( int i = 0; i < len; i++ )
		{
			// The option needs a following argument; a trailing -f is ignored, and when it is
			// repeated the last one wins.
			if( ( args[ i ].equals( "-f" ) || args[ i ].equals( "--file" ) ) && ( i + 1 < len ) )
			{
				propFileName = args[ i + 1 ];
			}
		}

		// load env data from configuration file
		env = DashboardRefreshEnv.getInstance( propFileName );

		// set configuration file name for log4j
		SpaceSystemProperties.setProperty( "log4j.configuration", "file:log4j_db_refresh.properties" );

		// load env data
		final String dbConnectString = env.getProperty( "db_connect_string", "jdbc:oracle:oci:@" );
		// Each key falls back to its default when absent; the numeric ones are checked below.
		final String dbConnectTimeOut = env.getProperty( "db_connection_time_out", "600" );
		final String dbUser = env.getProperty( "db_user", "space_bd" );
		final String dbPasswd = env.getProperty( "db_pass", "DB_PASSWORD_PLACEHOLDER" );
		final String dbSpaceServer = env.getProperty( "db_space_server", "space-host.example:10000" );
		final String dbStatServer = env.getProperty( "db_stat_server", "space-host.example:10021" );
		final String dbUaServer = env.getProperty( "db_ua_server", "space-host.example:10023" );
		final String dbSleepTime = env.getProperty( "db_sleep_time", "120" );
		final String dbMaxThread = env.getProperty( "db_max_threads", "3" );
		final String dbMaxCharts = env.getProperty( "db_max_charts_per_refresh", "1000" );
		String dbOfflinePort = env.getProperty( "OFFLINE_HTTP_PORT", "3000" );
		final String dbMaxRefreshCycles = env.getProperty( "db_max_refresh_cycles", "300");
		// Not checked like the others; it goes straight to Short.parseShort below, so a
		// non-numeric value ends main with NumberFormatException.
		final String dbMaxActiveDBConnections = env.getProperty( "db_max_active_connections", "6" );

		// verify env data
		int timeOut;

		// Each numeric setting follows the same rule: values below 1 or not parsable are replaced
		// by the default, so "0" or "abc" become 600 here.
		try
		{
			timeOut = Integer.parseInt( dbConnectTimeOut );
			if( timeOut < 1 )
			{
				timeOut = 600;
			}
		}
		catch( NumberFormatException e )
		{
			timeOut = 600;
		}

		int timeToSleep;
		try
		{
			timeToSleep = Integer.parseInt( dbSleepTime );
			if( timeToSleep < 1 )
			{
				timeToSleep = 120;
			}
		}
		catch( NumberFormatException e )
		{
			timeToSleep = 120;
		}

		int dbMaxThreadNo = 0;
		try
		{
			dbMaxThreadNo = Integer.parseInt( dbMaxThread );
			if( dbMaxThreadNo < 1 )
			{
				dbMaxThreadNo = 3;
			}
		}
		catch( NumberFormatException e )
		{
			dbMaxThreadNo = 3;
		}

		int dbMaxChartsNo = 0;
		try
		{
			dbMaxChartsNo = Integer.parseInt( dbMaxCharts );
			if( dbMaxChartsNo < 1 )
			{
				dbMaxChartsNo = 1000;
			}
		}
		catch( NumberFormatException e )
		{
			dbMaxChartsNo = 1000;
		}

		try
		{
			// The port is only checked here and stays a string.
			int n = Integer.parseInt( dbOfflinePort );
			if( n < 1 )
			{
				dbOfflinePort = "3000";
			}
		}
		catch( NumberFormatException e )
		{
			dbOfflinePort = "3000";
		}

		int dbMaxRefreshCyclesNo = 0;
		try
		{
			dbMaxRefreshCyclesNo = Integer.parseInt( dbMaxRefreshCycles );
			if( dbMaxRefreshCyclesNo < 1 )
			{
				dbMaxRefreshCyclesNo = 300;
			}
		}
		catch( NumberFormatException e )
		{
			dbMaxRefreshCyclesNo = 300;
		}

		// The pool manager is set before the main thread runs, because stop() uses it to close the
		// DASHBOARD_REFRESH connections.
		DashboardResultSet.setDBConnectionManager( new DBPoolManager( DashboardResultSet.getLogger() ) );

		// The node name here is the same one that DashboardMainThread.stop() cancels.
		logicalConnection = new LogicalConnectionDesc(
				"DASHBOARD_REFRESH",	// nodeName
				dbUser,					// dbUser
				dbPasswd,				// dbPass
				"oracle.jdbc.driver.OracleDriver",	// driver
				dbConnectString,		// connString
				Short.parseShort( dbMaxActiveDBConnections ),			// maxConnections
				(short)-1,		//minConnections
				(short)5,		//step
				timeOut,		// inactiveTimeout,
				-1,				// lifeTimeOut,
				false,			// reusable,
				false,			// queryInfo,
				false,			// dbInfo,
				0,				// dbMaxTimeOut,
				"select * from dual" );				// nativeSql

		// Server and division setup come before the refresh thread; if either throws, main exits
		// and no cycle starts.
		initServers( dbSpaceServer, dbStatServer, timeOut );
		setDivisions( dbUaServer );

		DashboardMainThread main = new DashboardMainThread(
				dbUser, dbMaxThreadNo, timeToSleep, dbMaxChartsNo, dbMaxRefreshCyclesNo );

		// run() executes on this fresh thread rather than through main.start().
		new Thread( main ).start();
	}

	/**
	 * Both arguments must be "host:port". A missing colon makes substring throw. The port is
	 * parsed as an int and kept in the short, as ServerConfig keeps it.
	 */
	private static void initServers( String spaceServer, String statServer, int timeout ) throws UserException
	{
		int indexOf = spaceServer.indexOf( ":" );
		String spaceHost = spaceServer.substring( 0, indexOf );
		// A port above 32767 wraps on the cast: 40000 becomes -25536.
		short spacePort = (short) Integer.parseInt( spaceServer.substring( indexOf + 1 ) );
		ServerConfig spaceAdminConfig = new ServerConfig( spaceHost, spacePort, timeout );

		indexOf = statServer.indexOf( ":" );
		String statHost = statServer.substring( 0, indexOf );
		short statPort = (short) Integer.parseInt( statServer.substring( indexOf + 1 ) );
		ServerConfig spaceStatConfig = new ServerConfig( statHost, statPort, timeout );

		SpaceAdminServer spaceAdminServer  = new SpaceAdminServer( spaceAdminConfig, true );

		SpaceServersWrapper.initSpaceAdminServers( spaceAdminServer, null, null );

		SpaceStatServer spaceStatServer = new SpaceStatServer( spaceStatConfig );

		SpaceServersWrapper.initSpaceStatServer( spaceStatServer );
	}

   public static String getNFMIorString()
   {
      // A cached value is returned first; on UserException null is returned and nothing is cached,
      // so the next call asks again.
      if (nfmIorString != null)
      {
         return nfmIorString;
      }
      StringHolder ior = new StringHolder();
      try 
      {
		SpaceServersWrapper.getAppServer().getFunctions().i_nfm_ior( ior );
	  }
	  catch( UserException uex )
      {
         return null;
      }

	  nfmIorString = ior.value;

      return nfmIorString;
   }

   public static DashboardRefreshEnv getEnv()
   {
		return env;
   }

   public static LogicalConnection getLogicalConnection()
   {
		return logicalConnection;
   }

   private static void setDivisions( String uaServer ) throws PermissionServerException
   {
		// Uses the same host:port split as initServers; the divisions are fetched once at startup
		// and served from divs afterwards.
		int indexOf = uaServer.indexOf( ":" );
		CapsUserPermissionManager cupm = new CapsUserPermissionManager( uaServer.substring( 0, indexOf ), (short) Integer.parseInt( uaServer.substring( indexOf + 1 ) ) );

		divs = cupm.getAllDivisions();
   }

   public static Vector<Division> getDivisions()
   {
		return divs;
   }
}
