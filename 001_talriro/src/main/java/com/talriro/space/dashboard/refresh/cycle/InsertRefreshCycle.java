/*
 * Writes one refresh cycle as a new row in the cycle history table. All six columns come from the
 * getters of a RefreshCycle, so the caller must fill that object before calling execute. The
 * statement is prepared for the given database user, run once and then closed.
 */
package com.talriro.space.dashboard.refresh.cycle;

import com.talriro.space.dashboard.refresh.DashboardStaticResultSet;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.omg.CORBA.UserException;

/**
 * Saves a refresh cycle
 * 
 */
public class InsertRefreshCycle extends DashboardStaticResultSet {

	private static final String sqlInsertCycle;
	
	
	static{
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO T_DB_CYCLES (CYCLE_SEQ_NUM, CYCLE_END_DATE, CYCLE_START_DATE, NUM_CHARTS_REFRESHED, ");
		sb.append("CYCLE_STATUS, EXCEPTION_MESSAGE ) ");
		sb.append("VALUES ( ?, ?, ?, ?, ?, ? )");
		
		sqlInsertCycle = sb.toString();
	}
	
	
	public InsertRefreshCycle() {
		super();
	}

	public void execute(String dbUser, RefreshCycle cycle) throws SQLException {
		
		PreparedStatement prstm = this.getPreparedStatement(dbUser, sqlInsertCycle);
		prstm.setInt(1, cycle.getCycleSeqNum());
		// The end and start dates are stored in the object as epoch milliseconds and are turned
		// into SQL timestamps here.
		prstm.setTimestamp(2, new Timestamp(cycle.getCycleEndDate()) );
		prstm.setTimestamp(3, new Timestamp(cycle.getCycleStartDate()) );
		prstm.setInt(4, cycle.getNumChartsRefreshed());
		// The status is written as whatever string the RefreshCycle holds, and this code does not
		// check it against CycleStatus.
		prstm.setString(5, cycle.getCycleStatus() );
		prstm.setString(6, cycle.getExceptionMessage() );
		prstm.execute();
		prstm.close();
		
	}

	/**
	 * Does nothing here; the insert runs only through the two-argument execute that takes a
	 * RefreshCycle.
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		
	}

}
