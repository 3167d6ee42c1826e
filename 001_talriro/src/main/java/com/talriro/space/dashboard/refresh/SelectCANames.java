/*
 * Loads every CA_ID to CA_NAME pair from T_CA through the inherited prepared-statement and
 * connection helpers and keeps them in a map sorted by id, readable after execute has run.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import org.omg.CORBA.UserException;

/**
 * Retrieves the CA names mapped by CA id, ordered by id.
 *
 */
public class SelectCANames extends DashboardParalelResultSet {

	private PreparedStatement selectCANamesSt;

	private static final String sqlSelectCANames;
	static {
		StringBuffer selectNamesScript = new StringBuffer();
		selectNamesScript.append("SELECT CA_ID, CA_NAME FROM T_CA ORDER BY CA_ID ASC ");
		sqlSelectCANames = selectNamesScript.toString();
	}

	private Map<Integer, String> caNameMap;

	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		selectCANamesSt = getPreparedStatement(user, sqlSelectCANames);
		try {
			ResultSet result = selectCANamesSt.executeQuery();
			// Each execute builds a fresh TreeMap; getCANamesMap returns null before the first
			// run.
			caNameMap = new TreeMap<Integer, String>();
			while (result.next()) {
				caNameMap.put(result.getInt("CA_ID"), result.getString("CA_NAME"));
			}
			result.close();
		} finally {
			// Statement and connection are released on both success and failure of the query.
			selectCANamesSt.close();
			closeConnection(user);
		}
	}

	/**
	 * Returns the held map instance itself, not a copy.
	 */
	public Map<Integer, String> getCANamesMap() {
		return caNameMap;
	}
}
