/*
 * Supplies a JDBC connection for a named pool, or throws SQLException.
 */
package com.talriro.space.statcalc;

import java.sql.Connection;
import java.sql.SQLException;

interface IStatCalcConnectionProvider {
	Connection getConnection(String poolName) throws SQLException;
}
