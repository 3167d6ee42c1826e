/*
 * Supplies the statcalc process with pooled database connections, property file streams and its
 * CORBA lifecycle. init must run first: it registers the Oracle JDBC driver and builds six named
 * pools in the shared DBPoolManager, a main pool and a shorter-timeout CalcParam pool for each of
 * three database accounts. It then creates a persistent POA, activates the StatCalc servant under
 * a fixed id and writes that servant's stringified reference to the IOR file. startup then blocks
 * in the ORB event loop, and shutdown stops the ORB and exits the JVM.
 */
package com.talriro.space.statcalc;

import com.talriro.caps.CORBAFactory;
import com.talriro.utility.jdbc.DBPoolManager;
import com.talriro.utility.jdbc.LogicalConnectionDesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.ServantRetentionPolicyValue;

class StatCalcProviderDefault implements IStatCalcProvider {
	private final DBPoolManager dbpm;
	private ORB orb;
	private POA poa;

	StatCalcProviderDefault() {
		// The pool manager logs under a child category of the StatCalc logger, named by appending
		// ".DBPoolManager", so its level can be set apart from the main logger.
		Logger dbLogger = Logger.getLogger(Logger.getLogger(StatCalc.class).getName() + ".DBPoolManager");
		dbpm = new DBPoolManager(dbLogger);		
	}
	
	public Connection getConnection(String name) throws SQLException {
		return dbpm.getConnection(name);
	}

	public InputStream getPropertiesStream(String name) throws IOException {
		// The name is taken as a file path, relative to the working directory when not absolute; a
		// missing file raises FileNotFoundException.
		return new FileInputStream(name);
	}
	
	protected final void  createDBPools() throws SQLException {
		DriverManager.registerDriver(new OracleDriver());
		
		Properties baseStatCalcProps = StatCalc.getAllBaseStatCalcProperties();
		// Both timeouts are in seconds. A missing or non-positive db_connection_time_out_aco falls
		// back to the smaller of 58 and the main timeout, e.g. a main timeout of 600 gives 58 and
		// one of 30 gives 30.
		int timeOut = StatCalc.getStatCalcPropertyInt("db_connection_time_out", 600); // sec
		int timeOutAco = StatCalc.getStatCalcPropertyInt("db_connection_time_out_aco", -1); // sec
		if (timeOutAco <= 0) {
			timeOutAco = Math.min(58, timeOut); //default value if no valid timeout is configured
		}
		
		String spaceUser = baseStatCalcProps.getProperty("space_db_user");
		String spacePwd = baseStatCalcProps.getProperty("space_db_pwd");
		// Each account gets two pools: the plain name uses the main timeout and the CalcParam name
		// uses the shorter one, which ValidationContext draws from.
		createPool("space", spaceUser, spacePwd, timeOut);
		createPool("spaceCalcParam", spaceUser, spacePwd, timeOutAco);
		
		String qradminUser = baseStatCalcProps.getProperty("qradmin_db_user");
		String qradminPwd = baseStatCalcProps.getProperty("qradmin_db_pwd");
		createPool("qradmin", qradminUser, qradminPwd, timeOut);
		createPool("qradminCalcParam", qradminUser, qradminPwd, timeOutAco);
		
		String spaceStatUser = baseStatCalcProps.getProperty("space_stat_db_user");
		String spaceStatPwd = baseStatCalcProps.getProperty("space_stat_db_pwd");
		createPool("spaceStat", spaceStatUser, spaceStatPwd, timeOut);
		createPool("spaceStatCalcParam", spaceStatUser, spaceStatPwd, timeOutAco);
	}
	
	/**
	 * Every pool shares the same connect string, driver class and validation query; only name,
	 * credentials and timeout differ per call.
	 */
	private void createPool(String poolName, String user, String password, int timeOut) throws SQLException {
		Properties baseStatCalcProps = StatCalc.getAllBaseStatCalcProperties();
		String connectString = baseStatCalcProps.getProperty("oracle_connect_string");
		String validationQuery = "select * from dual";
		String driver = "oracle.jdbc.driver.OracleDriver";
		
		// A count below 1 is raised to 1, so 0 or a negative setting still sizes the pool with one
		// connection slot.
		int numCalcInstances = StatCalc.getStatCalcPropertyInt("calc_instances_num", /*default*/5);
		if (numCalcInstances < 1) {
			numCalcInstances = 1;
		}
		
		LogicalConnectionDesc logicalConn = new LogicalConnectionDesc(
				poolName, 
				user, 
				password,
				driver, 
				connectString,
				(short)numCalcInstances, 
				(short)-1,
				(short)5, 
				timeOut /*sec*/, 
				-1, //no statement cache
				true, //use connection validation
				false, //validate on check out
				false, //validate on check in
				0, //not important since validate on check out is disabled
				validationQuery);
		dbpm.addPool(logicalConn);
	}

	public void init(StatCalc sc) throws Exception {
		// If any pool fails, the SQLException propagates before initializeORB, so no servant is
		// published for a process without its pools.
		createDBPools(); //initialize database pools for statcalc
		initializeORB(sc);
	}
	
	private void initializeORB(StatCalc consumer) throws Exception {
		orb = CORBAFactory.getInstance().getORB();
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		// USER_ID with PERSISTENT lets the servant keep a fixed object id across restarts;
		// UNIQUE_ID with RETAIN keeps one entry per servant in the active object map, which
		// servant_to_reference needs to find the reference.
		Policy[] policies = new Policy[4];
		policies[0] = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
		policies[1] = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
		policies[2] = rootpoa.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
		policies[3] = rootpoa.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);
		poa = rootpoa.create_POA("statcalc", rootpoa.the_POAManager(), policies);
		poa.activate_object_with_id("functions".getBytes(), consumer);
		// Requests to the POA are dispatched only once its manager is active.
		rootpoa.the_POAManager().activate();
		org.omg.CORBA.Object ref = poa.servant_to_reference(consumer);
		// write the IOR to a file, unless it already exists during initialization
		File ior = new File(StatCalc.getStatCalcIorPath());
		// Otherwise the IOR file is created, or overwritten if it is already there.
		if ((StatCalc.getStatCalcProperty("stat_calc_initialization") != null) && ior.exists()) {
			return;
		}
		FileWriter fw = new FileWriter(ior);
		PrintWriter pw = new PrintWriter(fw);
		try {
			pw.println(orb.object_to_string(ref));
		} finally {
			pw.close();
		}
	}

	public void startup() {
		// Blocks the calling thread until the ORB is shut down.
		orb.run();
	}
	
	public void shutdown(int exitCode) {
		if (orb != null) {
			// With false the call returns without waiting for running requests; the sleep below
			// then delays process exit by one second.
			orb.shutdown(false);
		}
        
        try {
            Thread.sleep(1000); // sleep for 1000 ms
        } catch (InterruptedException ex) {
            StatCalc.getLoggerEx().warn("", ex);
        }        
        
		System.exit(exitCode);
	}
}
