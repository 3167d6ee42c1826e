package com.talriro.space.dashboard.refresh;

import com.talriro.utility.jdbc.PreparedStatementSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.omg.CORBA.UserException;

/**
 * Subclasses share one static connection across all instances. getStatement or
 * getPreparedStatement opens it on first use, and only closeConnection, rollbackConnection or a
 * cancel method release it.
 */
public abstract class DashboardStaticResultSet extends DashboardResultSet {

	// Connection to be opened/closed one time
	private static Connection spaceConn;
	
	@Override
	public abstract void execute(String dbUser, long processId)
		throws UserException, SQLException;

	@Override
	public int getTotalRows() {
		return 0;
	}

	/**
	 * Returns a Statement objects, which produce ResultSet objects with forward
	 * only cursors.
	 * 
	 * @return Statement
	 * @throws SQLException
	 */
	protected Statement getStatement(String dbUser) throws SQLException {
		
		// The first caller's dbUser decides whose connection is opened. Later calls with a
		// different user reuse it until it is released.
		if ( spaceConn == null ) {
			openConnection(dbUser);
		}
		
		Statement st=spaceConn.createStatement();
		st.setFetchSize(500);
		return st;
	}

	/**
	 * opens the shared connection for the given user
	 * 
	 * @throws SQLException
	 */
	private static void openConnection(String dbUser) throws SQLException {
		logger.debug("trying to get connection for user " + dbUser);
		
		spaceConn = dbConnManager.getConnection(
				DashboardRefreshServer.getLogicalConnection(), dbUser);
		// With auto-commit off, nothing is written until closeConnection commits, and
		// rollbackConnection discards the work.
		spaceConn.setAutoCommit(false);
		logger.debug("connection opened for user " + dbUser);
	}

	/**
	 * commits and closes the connection
	 * 
	 * @throws SQLException
	 */
	protected void closeConnection(String dbUser) throws SQLException {
		if ( spaceConn != null ) {
			spaceConn.commit();
			spaceConn.close();
			spaceConn = null;
			logger.debug("connection closed for user " + dbUser);
		}
	}

	/**
	 * closes a connection previously obtained from the
	 * DbConnectionManager.
	 * 
	 * @param dbUser
	 */
	protected void cancelConnection(String dbUser) {
		if ( spaceConn != null ) {
			if ( dbUser != null ) {
				// Cancelling goes through the manager by logical name and user. With a null user,
				// only the shared reference is dropped.
				dbConnManager.cancelAndCloseAll("DASHBOARD_REFRESH", dbUser);
				logger.debug("connection closed for user " + dbUser);
			}			
			spaceConn = null;
		}
	}

	/**
	 * closes connections previously obtained from the
	 * DbConnectionManager for all users
	 */
	protected void cancelConnections() {
		dbConnManager.cancelAndCloseAll("DASHBOARD_REFRESH");
		spaceConn = null;		
		logger.debug("all connections closed");
	}

	/**
	 * @return PreparedStatement
	 * @throws SQLException
	 */
	protected PreparedStatement getPreparedStatement(String dbUser, String sql)
		throws SQLException {
		
		if ( spaceConn == null ) {
			openConnection(dbUser);
		}

		PreparedStatement pstmt = new PreparedStatementSupport(
				sql, spaceConn, logger, true );
		pstmt.setFetchSize(500);
		
		return pstmt;
	}

	/**
	 * rolls back and closes the connection
	 * 
	 * @throws SQLException
	 */
	protected void rollbackConnection(String dbUser) throws SQLException {
		if ( spaceConn != null ) {
			spaceConn.rollback();
			spaceConn.close();
			spaceConn = null;
			logger.debug("connection closed for user " + dbUser);
		}
	}	
}
