package com.talriro.space.dashboard.refresh;

import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * the DB result set interface.
 * 
 */
public interface DashboardResultSetOperations {

	/**
	 * execute an operation.
	 * 
	 */
	public abstract void execute(String user, long refreshCycle) throws UserException, SQLException;

	/**
	 * get the total # of rows inserted.
	 * 
	 * @return - # of row inserted
	 */
	public abstract int getTotalRows();

}
