/*
 * Loads the extra-key id and name pairs for one chart's data set, using the LDS id already set on
 * its channel. execute binds that id and fills a TreeMap, so getExkeyMap returns the pairs in
 * ascending id order. The statement and connection are closed even when the query fails.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import org.omg.CORBA.UserException;

public class SelectExkyesName extends DashboardParalelResultSet {
	
	private PreparedStatement selectExkeyNamesSt;
	
	private static final String sqlSelectExkeyNames;

	private Map<Integer, String> exkeyMap;
	
	private DbCKCData ckc;
	
	static {
		StringBuffer selectNamesScript = new StringBuffer();
		selectNamesScript.append("select exkey_id, exkey_name from t_lds_ex_keys where lds_id = ? order by exkey_id asc");
		
		sqlSelectExkeyNames = selectNamesScript.toString();
	}
	
	SelectExkyesName(DbCKCData theCkc) {
		ckc = theCkc;
	}
	
	@Override
	public void execute(String user, long time) 
		throws UserException, SQLException {
		
		selectExkeyNamesSt = getPreparedStatement(user, sqlSelectExkeyNames);
		selectExkeyNamesSt.setInt(1, ckc.getChannel().getLdsId());
		try {
			ResultSet result = selectExkeyNamesSt.executeQuery();
	        exkeyMap = new TreeMap<Integer,String>();
	        while (result.next()) {
	        	exkeyMap.put(result.getInt("EXKEY_ID"), result.getString("EXKEY_NAME"));
	        }
	        result.close();
		} finally {
			selectExkeyNamesSt.close();
			closeConnection(user);
		}
	}

	
	/**
	 * @return the exkeyMap
	 */
	public Map<Integer, String> getExkeyMap() {
		// Null until execute has run.
		return exkeyMap;
	}
}
