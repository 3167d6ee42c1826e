package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Selects MV Sigma Value for a given CKC.
 *
 */
public class SelectMvSigma extends DashboardParalelResultSet {
	private PreparedStatement selectMvSigma;		/** prepared Statement */
	static private final String sqlSelectMvSigma;	/** SQL statement for prepared Statement */

	private int chId;		/** Input Channel ID for SQL query*/
	private int ckcId;		/** Input CKC ID for SQL query*/

	private Double mvSigmaVal[];	/** MV sigma values: [0] EXT_MV_SIGMA_E, [1] EXT_MV_SIGMA_L */

	static {
		StringBuffer selectScript = new StringBuffer();
		selectScript.append("SELECT EXT_MV_SIGMA_E, EXT_MV_SIGMA_L FROM V_CKC_INH WHERE CH_ID=? and CKC_ID=?");
		
		sqlSelectMvSigma = selectScript.toString();
	}
	
	SelectMvSigma(int theChId, int theCkcId) {
		chId = theChId;
		ckcId = theCkcId;
	}
		
	/**
	 * Prepares and runs SQL statements. Fills the mvSigmaVal data.
	 * @param user user of the DB connection
	 * @throws SQLException if SQL problem occurred 
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		selectMvSigma = getPreparedStatement(user, sqlSelectMvSigma);
		
		selectMvSigma.setInt(1, chId);
		selectMvSigma.setInt(2, ckcId);

		try {
			ResultSet result = selectMvSigma.executeQuery();
			
			// Only the first row is read. When no row matches, mvSigmaVal keeps its earlier value,
			// which is null if it was never set.
			if(result.next()) {
				
				mvSigmaVal = new Double[2];
				
				// getDouble returns 0 for SQL NULL, so getObject is checked first to keep a
				// missing sigma apart from 0.
				Object ob = result.getObject("EXT_MV_SIGMA_E");
				
				if (ob != null) {
					mvSigmaVal[0] = new Double(result.getDouble("EXT_MV_SIGMA_E"));
				} else {
					mvSigmaVal[0] = null;
				}

				ob = result.getObject("EXT_MV_SIGMA_L");
				if (ob != null) {
					mvSigmaVal[1] = new Double(result.getDouble("EXT_MV_SIGMA_L"));
				} else {
					mvSigmaVal[1] = null;
				}
			}//if(result.next())
			
			result.close();
			
		} finally {
			selectMvSigma.close();
			closeConnection(user);
		}
	}

	/**
	 * Returns null if no row was found; either element may be null.
	 */
	public Double[] getMvSigmaVal() {
		return mvSigmaVal;
	}
}
