/*
 * Starts a CORBA server that hosts search result-set factories backed by a pooled Oracle
 * connection. main loads the settings file, builds the shared connection descriptor, and opens one
 * connection only to check whether T_CHART_AUTH can be queried. It then copies ORB settings into
 * system properties, gets the ORB, and creates two child POAs under the root: a persistent,
 * user-id POA holding eight factory servants under fixed ids, and a POA with default policies.
 * After the POA manager is activated, an offline admin server is set up, and any CORBA failure
 * there is only logged before orb.run blocks. Static getters hand the settings, ORB, POA and
 * connection descriptor to other classes, so main must run before they return anything but null.
 */
package com.talriro.space.search.server;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Utilities;
import com.talriro.utility.jdbc.DBPoolManager;
import com.talriro.utility.jdbc.LogicalConnection;
import com.talriro.utility.jdbc.LogicalConnectionDesc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.IdAssignmentPolicy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicy;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class SpaceSearchServer
{
    private static Logger log4j = Logger.getLogger(SpaceSearchServer.class);

    /** the CORBA orb. */
    private static ORB orb = null;

    /** the POA for the search factories. */
    private static POA searchPoa;
    /**
     * POA with default policies, created in main and returned by getSearchPoa.
     */
    private static POA resultPoa;
    
    /**
     * Settings loaded in main from the properties file; getEnv returns null until main has
     * assigned it.
     */
    private static SpaceSearchServerEnv env;
    /**
     * logical connection descriptor for the connection pool
     */
    private static LogicalConnection logicalConnection;

    /**
     * Main method for the server.
     * @param args the arguments.
     * @throws Exception the generic exception.
     */
    public static void main(String[] args) throws Exception
    {
        StatCalcFormulaManager.noGui();
		String propFileName = "space_search.properties";
		// looks for the conf property
		for (int i = 0; i < args.length; i++)
		{
			// The flag takes the next argument, so a trailing -f with nothing after it keeps the
			// default file, and if the flag is repeated the last value wins.
			if (args[i].equals("-f") || args[i].equals("--file"))
			{
				if (i+1 < args.length)
					propFileName = args[i+1];
			}
		}
		env = new SpaceSearchServerEnv(propFileName);
		
		SpaceSystemProperties.setProperty("log4j.configuration", "file:log4j_search.properties");

		String spaceDB = env.getProperty("space_db", "jdbc:oracle:oci:@");
		String spaceUser = env.getProperty("space_search_db_user", "space_search");
		String spacePwd = env.getProperty("space_search_db_pwd", "space_search");
		String maxActiveConn = env.getProperty("max_active_connections", "20");
		try
		{
			// A non-numeric value or one below 1 falls back to 20, so "abc" and "0" both become
			// "20".
			int n = Integer.parseInt(maxActiveConn);
			if (n < 1)
				maxActiveConn = "20";
		}
		catch (NumberFormatException e)
		{
			maxActiveConn = "20";
		}
		
		// SearchResultSet gets its own pool manager, which logs through SearchResultSet's logger
		// rather than this class's.
		SearchResultSet.setDBConnectionManager(new DBPoolManager(SearchResultSet.getLogger()));
		
		// Descriptor shared through getLogicalConnection; the pool size comes from the checked
		// value above, and "select * from dual" is passed as the query string.
		logicalConnection = new LogicalConnectionDesc("SPACE_SEARCH",
				spaceUser, spacePwd, "oracle.jdbc.driver.OracleDriver",
				spaceDB, Short.parseShort(maxActiveConn),
				(short) -1, (short) 5, 600, -1, false, false, false, 0,
				"select * from dual");
		
		log4j.debug("trying to get connection for user " + spaceUser);		
		DBPoolManager dbConnManager = new DBPoolManager(log4j);
		// This connection is used only for the table probe below and is closed again before the
		// ORB starts.
		Connection spaceConn = dbConnManager.getConnection(getLogicalConnection(), spaceUser);
		spaceConn.setAutoCommit(false);
		
		// test table
		Statement st = spaceConn.createStatement();
		try
		{
			// Only whether the query throws matters; the rows are never read, and any
			// SQLException, such as a missing table, sets the flag to false.
			st.executeQuery( "SELECT * FROM T_CHART_AUTH" );			
			getEnv().setChartAuthExist(true);
		}
		catch( SQLException sqle )
		{
			getEnv().setChartAuthExist(false);
		}
		st.close();
		
		log4j.debug("connection opened for user " + spaceUser);
				
		spaceConn.close();
		
        // Runs before the ORB is obtained, so the orb.properties.N entries are already system
        // properties when getORB is called.
        setOrbProperties(env.getProperties());
		// initialize the orb
        orb = CORBAFactory.getInstance().getORB();

        org.omg.CORBA.Object objRef = orb.resolve_initial_references("RootPOA");

        POA rootpoa = POAHelper.narrow(objRef);

		// creation of policies for persistent (i.e.: not to close on inactivity) poa
        LifespanPolicy persistent = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
        // USER_ID lets each factory be activated under the fixed byte id chosen below, and
        // PERSISTENT makes references outlive this POA instance, so the same id keeps naming the
        // same factory.
        IdAssignmentPolicy userId = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
        
        Policy[] pol = new Policy[2];
        pol[0] = persistent;
        pol[1] = userId;
		
		// poa for the search object
		searchPoa = rootpoa.create_POA("search", rootpoa.the_POAManager(), pol);
		// no particular policy for the search result (they are volatile)
		resultPoa = rootpoa.create_POA("searchResult", rootpoa.the_POAManager(), new Policy[0]);

        SampleSearchResultSetFactoryImpl sampleImpl = new SampleSearchResultSetFactoryImpl();
        // Each object id is the default-charset bytes of a fixed string; each of the eight
        // factories gets a distinct string.
        byte[] id = "com.talriro.space.search.server.SampleSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, sampleImpl );

        ChartSearchResultSetFactoryImpl spcChannelImpl = new ChartSearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.SPCSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, spcChannelImpl);
        
        SpecSearchResultSetFactoryImpl specChannelImpl = new SpecSearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.SpecSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, specChannelImpl);

        CalcParamSearchResultSetFactoryImpl calcParamImpl = new CalcParamSearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.CalcParamSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, calcParamImpl);

        MPCSearchResultSetFactoryImpl mpcImpl = new MPCSearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.MPCSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, mpcImpl);
        
        RepDefSearchResultSetFactoryImpl repDefImpl = new RepDefSearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.RepDefSearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, repDefImpl);
        
        QuerySearchResultSetFactoryImpl queryImpl = new QuerySearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.QuerySearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, queryImpl);
        
        HistorySearchResultSetFactoryImpl historyImpl = new HistorySearchResultSetFactoryImpl();
        id = "com.talriro.space.search.server.HistorySearchResultSetFactory".getBytes();
        searchPoa.activate_object_with_id(id, historyImpl);
                
        // this activates poas associated to this poa manager
        rootpoa.the_POAManager().activate();
        
        log4j.info("Space Search Server ready to listen."
        		+ spaceDB + "/" + spaceUser);

        // the offline server is set up while serving; the searches are served without it too
        try
        {
            // Called after the POA manager is active, so the factories are already served if this
            // step fails.
            initOfflineServer();
        }
        catch (UserException | org.omg.CORBA.SystemException e)
        {
            log4j.error("SPACE offline server not reached", e);
        }
        
        orb.run();
    }
    
	/**
	 * Reads space_offline_server as host:port:timeout, where missing or non-numeric parts keep the
	 * defaults space, 10020 and 60. For example, "db1:abc:30" gives host db1, port 10020 and
	 * timeout 30. The port is cast to short, so 40000 becomes -25536.
	 */
	private static void initOfflineServer() throws UserException 
	{
		String hostPort = env.getProperty("space_offline_server");
		String host = "space";
		short port = 10020;
		int timeout = 60;
		if (hostPort != null)
		{
			String[] split = hostPort.split(":");
			if (split.length > 0)
				host = split[0];
			if (split.length > 1)
			{
				try
				{
					port = (short) Integer.parseInt(split[1]);
				}
				catch (NumberFormatException e)
				{
					// we leave the default
				}
			}
			if (split.length > 2)
			{
				try
				{
					timeout = Integer.valueOf(split[2]);
				}
				catch (NumberFormatException e)
				{
					// we leave the default
				}
			}
		}
		ServerConfig offlineServerConfig = new ServerConfig(host, port, timeout);
		SpaceAdminServer spaceOfflineServer = new SpaceAdminServer(offlineServerConfig, true);
		SpaceServersWrapper.initSpaceAdminServers(spaceOfflineServer,
				null, null);
	}

    /**
     * Reads orb.properties.1, .2, and so on, stopping at the first missing index, so with .1 and
     * .3 set but not .2, only .1 is read. Each entry has the form key=value. An entry whose first
     * '=' is at position 0 or missing is skipped, but the counter still advances.
     */
    private static void setOrbProperties(Properties source)
    {
        int i = 1;
        String s = null;
        String key = null;
        String value = null;
        int idx = 0;
		while (true)
		{
		    key = "orb.properties." + i;
		    s = source.getProperty(key);
		    if (s == null)
		        break;
		    idx = s.indexOf('=');
		    //TODO should else throw exception ?
		    if (idx > 0)
		    {
		        key = s.substring(0, idx);
		        value = s.substring(idx + 1);
		        // A value starting with @ names another property in the same source. For example,
		        // "x=@orb_port" with orb_port=1050 sets x to 1050.
		        if (value.charAt(0) == '@')
		            value = source.getProperty(value.substring(1));
		        SpaceSystemProperties.setProperty(key, value);
		    }
		    i++;
		}
    }
    
	public static SpaceSearchServerEnv getEnv()
	{
		return env;
	}

	/**
	 * Returns resultPoa, the POA created with no extra policies.
	 */
	public static POA getSearchPoa() {
		return resultPoa;
	}

	public static ORB getOrb() {
		return orb;
	}
	
	/**
	 * Deserializes via Utilities and casts the result to SpaceSearch.
	 */
	public static SpaceSearch getSearchFromByteArray(byte[] search)
	{
		return (SpaceSearch) Utilities.deserializeFromByteArrayNoEx(search);
	}

	/**
	 * Assigned in main before the first pooled connection is requested.
	 */
	public static LogicalConnection getLogicalConnection() {
		return logicalConnection;
	}
}
