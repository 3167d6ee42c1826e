/*
 * Trims the refresh-cycle history table so that only the most recent cycles stay. The caller
 * passes the current sequence number and how many cycles to keep, and the statement is prepared,
 * run and closed within one call.
 */
package com.talriro.space.dashboard.refresh.cycle;

import com.talriro.space.dashboard.refresh.DashboardStaticResultSet;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Deletes old refresh cycles
 * 
 */
public class CleanupRefreshCycles extends DashboardStaticResultSet {

	private static final String sqlCleanRefreshCycle;
	
	
	static{
		StringBuffer sb = new StringBuffer();
		// The subtraction happens in SQL. For example, current 50 and keep 10 deletes every cycle
		// numbered 40 or lower.
		sb.append("DELETE FROM T_DB_CYCLES WHERE CYCLE_SEQ_NUM <= (? - ?)");
		sqlCleanRefreshCycle = sb.toString();
		
	}
	
	
	public CleanupRefreshCycles() {
		super();
	}

	public void execute(String dbUser, int currentCount, int maxRefreshCycles ) throws SQLException {
		
		PreparedStatement prstm = this.getPreparedStatement(dbUser, sqlCleanRefreshCycle);
		prstm.setInt(1, currentCount);
		prstm.setInt(2, maxRefreshCycles);
		prstm.execute();
		prstm.close();
		
	}

	/**
	 * Does nothing here; use the three-argument execute.
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		
	}

}
