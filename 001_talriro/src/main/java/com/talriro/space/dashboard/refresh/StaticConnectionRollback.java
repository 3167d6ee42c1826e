package com.talriro.space.dashboard.refresh;

import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * The time argument is ignored; only the user's connection is rolled back.
 */
public final class StaticConnectionRollback extends DashboardStaticResultSet {

	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		// roll back the user's connection, then cancel the connections
		rollbackConnection(user);
		
		cancelConnections();
	}
}
