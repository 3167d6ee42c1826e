/*
 * Reads the highest cycle sequence number stored in the cycle history table, which is where a new
 * refresh cycle takes its starting number. Each call to getMaxSeqNum prepares the query, reads one
 * value and then closes both the statement and the user's connection.
 */
package com.talriro.space.dashboard.refresh.cycle;

import com.talriro.space.dashboard.refresh.DashboardParalelResultSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Selects the greatest value for CYCLE_SEQ_NUM
 * 
 */
public class SelectMaxSeqNum extends DashboardParalelResultSet {

	/**
	 * This field holds the statement only for the length of one getMaxSeqNum call.
	 */
	private PreparedStatement _selectSeqNumSt;
	private static final String sqlSelectSeqNum;
	
	static{
		/*
		 * Get Sequence number to start the refresh cycle
		 */
		StringBuffer sb = new StringBuffer ();
		// On an empty table MAX yields NULL, and getInt reads NULL as 0.
		sb.append("(SELECT MAX(CYCLE_SEQ_NUM)FROM T_DB_CYCLES) ");	
		sqlSelectSeqNum = sb.toString();
		
	}

	@Override
	public void execute(String user, long time) throws UserException,
			SQLException {
	}
	
	public SelectMaxSeqNum() {
	}
	
	public int getMaxSeqNum( String user ) throws SQLException{
		
		// This stays 0 if the query returns no row.
		int seqNum = 0;
		this._selectSeqNumSt  = this.getPreparedStatement(user, sqlSelectSeqNum);
		try {
			ResultSet result = _selectSeqNumSt.executeQuery();
			if( result.next() )
				seqNum = result.getInt(1);
			result.close();
		} finally {
			// The finally block releases the statement and the connection even when the query
			// throws.
			this._selectSeqNumSt.close();
			this.closeConnection(user);
		}
		
		return seqNum;
		
	}
	

}
