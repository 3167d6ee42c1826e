/*
 * Adds lifecycle calls to the connection provider: init with the StatCalc instance, startup,
 * shutdown with a code, and opening named properties streams.
 */
package com.talriro.space.statcalc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

interface IStatCalcProvider extends IStatCalcConnectionProvider {
	void init(StatCalc statCalc) throws Exception;
	void startup();
	void shutdown(int code);
	InputStream getPropertiesStream(String filename) throws IOException;
	@Override
	Connection getConnection(String poolName) throws SQLException;
}
