package com.talriro.space.dashboard.refresh;

import com.talriro.utility.jdbc.PreparedStatementSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Each instance keeps one lazily opened connection with auto-commit off. Its work is committed
 * only in closeConnection.
 */
public abstract class DashboardParalelResultSet extends DashboardResultSet {

    private Connection spaceConn;

    @Override
    public int getTotalRows() {
        // Always reports 0 rows.
        return 0;
    }

    /**
     * Opens a connection to the database for the given user, with auto-commit disabled.
     * 
     * @throws SQLException if the connection cannot be opened
     */
    private void openConnection(String userId) throws SQLException {
        logger.debug("trying to get connection for user " + userId);
        spaceConn = dbConnManager.getConnection(DashboardRefreshServer.getLogicalConnection(), userId);
        spaceConn.setAutoCommit(false);
        logger.debug("connection opened for user " + userId);
    }

    /***********************************************************************************
     * Commits and closes the connection if it is still open.
     * 
     * @throws SQLException if the commit or close hasn't finished with success
     ***********************************************************************************/
    protected void closeConnection(String userId) throws SQLException {
        if (spaceConn != null) {
            // Commit comes before close. Because the field is set to null, a second call does
            // nothing.
            spaceConn.commit();
            spaceConn.close();
            spaceConn = null;
            logger.debug("connection closed for user " + userId);
        }
    }

    /*********************************************************************************
     * Cancel the statements and the connection if they are already opened
     **********************************************************************************/
    protected void cancelConnection(String userId) {
        if (spaceConn != null) {
            // With a null userId nothing is cancelled, but the field is still dropped, so the next
            // getPreparedStatement opens a new connection.
            if (userId != null) {
                // cancel connection and statements
                dbConnManager.cancelAndCloseAll("DASHBOARD_REFRESH", userId);
                logger.debug("connection closed for user " + userId);
            }
            spaceConn = null;
        }
    }

    protected void cancelConnections() {
        // Cancels all DASHBOARD_REFRESH connections, including those held by other instances.
        dbConnManager.cancelAndCloseAll("DASHBOARD_REFRESH");
        spaceConn = null;
        logger.debug("all connections closed");
    }

    /*********************************************************************
     * Prepares the statement for the execution.
     * 
     * @param userId
     * @param sql the simple query needed to be executed.
     * 
     * @exception SQLException In case the connection cannot be opened or the statement cannot be prepared
     *********************************************************************/
    protected PreparedStatement getPreparedStatement(String userId, String sql) throws SQLException {
        // The open connection is reused, so all statements of one instance share the same
        // transaction until closeConnection.
        if (spaceConn == null) {
            openConnection(userId);
        }
        PreparedStatement statement = new PreparedStatementSupport(sql, spaceConn, logger, true);
        statement.setFetchSize(500);
        return statement;
    }

    @Override
    public abstract void execute(String userId, long currentTime) throws UserException, SQLException;
}
