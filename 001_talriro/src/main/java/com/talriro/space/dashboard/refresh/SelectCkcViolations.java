package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Selects all viol data of the samples of the channel of a given CKC.
 * The sample ids are written to the temporary id table first.
 */
public class SelectCkcViolations extends DashboardParalelResultSet {
	private PreparedStatement insertSampleIdsSt;		/** prepared Statement for inserting the sample ids */
	static private final String sqlInsertSampleIds;	/** SQL statement for prepared Statement */
	private PreparedStatement selectCkcViolSt;		/** prepared Statement */
	static private final String sqlSelectCkcViol;	/** SQL statement for prepared Statement */
	private PreparedStatement cleanTempIdSt;		/** prepared Statement for first statement */
	static private final String celanTempId;		/** SQL statement for prepared Statement */

	
	private DbCKCData ckc;									/** CKC object for selecting viol data */

	
	static {
		StringBuffer insertIdScript = new StringBuffer();
		insertIdScript.append(" INSERT INTO T_ID_TMP (ID) VALUES (?)");
		sqlInsertSampleIds = insertIdScript.toString();
	
		StringBuffer deleteIdScript = new StringBuffer();
		deleteIdScript.append("DELETE FROM T_ID_TMP");
		celanTempId = deleteIdScript.toString();
		
		StringBuffer selectScript = new StringBuffer();
		
		selectScript.append("SELECT a.CH_ID, a.CKC_ID, a.SAMPLE_ID, a.VAL_TYPE_ID, a.PRIO_VIOLATION, a.SAMPLE_DATE, "
				+ "c.PARAMETER_NAME, a.CA_ID_SELECTED, a.VIOL_COMMENT_FLAG, a.VIOL_COMMENT, a.VIOL_COMMENT_DATE,"
				+ "SPC_COM_INTERN, SPC_FLAG_INTERN, SPC_COM_EXTERN, SPC_FLAG_EXTERN, "
				+ "EXVAL_00, EXVAL_01, EXVAL_02, EXVAL_03, EXVAL_04, "
				+ "EXVAL_05, EXVAL_06, EXVAL_07, EXVAL_08, EXVAL_09, "
				+ "EXVAL_10, EXVAL_11, EXVAL_12, EXVAL_13, EXVAL_14, "
				+ "EXVAL_15, EXVAL_16, EXVAL_17, EXVAL_18, EXVAL_19, "
				+ "DAVAL_00, DAVAL_01, DAVAL_02, DAVAL_03, DAVAL_04, "
				+ "DAVAL_05, DAVAL_06, DAVAL_07, DAVAL_08, DAVAL_09, "
				+ "DAVAL_10, DAVAL_11, DAVAL_12, DAVAL_13, DAVAL_14, "
				+ "DAVAL_15, DAVAL_16, DAVAL_17, DAVAL_18, DAVAL_19, "
				+ "EXT_MIN, EXT_MAX, "
				+ "EXT_SIGMA, EXT_MV, "
				+ "EXT_SAMPLE_SIZE, SPEC_LOWER, SPEC_TARGET, SPEC_UPPER, "
				+ "EXT_MV_UCL, EXT_MV_CENTER, EXT_MV_LCL, "
				+ "EXT_RAW_UCL, EXT_RAW_CENTER, EXT_RAW_LCL, "
				+ "EXT_SIGMA_UCL, EXT_SIGMA_CENTER, EXT_SIGMA_LCL, "
				+ "EXT_RANGE_UCL, EXT_RANGE_CENTER, EXT_RANGE_LCL "
				+ "FROM T_EXT_SAMPLES_VIOL a, T_EXT_SAMPLES_CALC b, T_EXT_SAMPLES c, T_EXT_SAMPLES_CALC2 d "
				+ "WHERE a.CH_ID = ? AND a.SAMPLE_ID IN (SELECT ID FROM T_ID_TMP) AND a.CH_ID = b.CH_ID AND a.CKC_ID = b.CKC_ID "
				+ "AND a.SAMPLE_ID = b.SAMPLE_ID AND a.SAMPLE_ID = c.SAMPLE_ID AND b.CALC2_ID = d.CALC2_ID");
		
		sqlSelectCkcViol = selectScript.toString();
	}
	
	/**
	 * Constructor, sets CKC object.
	 * @param theCkc CKC object
	 */
	public SelectCkcViolations(DbCKCData theCkc){
		ckc = theCkc;
	}
	

	/**
	 * Prepares and runs SQL statements.
	 * @param user user of the DB connection
	 * @return result of the violation select
	 * @throws SQLException if SQL problem occurred 
	 */
	public ResultSet execute(String user) throws SQLException {
		
		// Empty the temp id table first, so ids left from an earlier run cannot widen the IN
		// subquery of the select.
		cleanTempIdSt = getPreparedStatement(user, celanTempId);
		try {
			cleanTempIdSt.execute();
		} finally {
			cleanTempIdSt.close();
		}
		
		long []chSampleIds = ckc.getChannel().getChannelSampleIds();
		
		// With no sample ids nothing is inserted, the table stays empty after the delete, and the
		// select returns no rows.
		if(chSampleIds != null && chSampleIds.length > 0) {
			insertSampleIdsSt = getPreparedStatement(user, sqlInsertSampleIds);
			
			// All ids go into one batch; the select reads them back through SELECT ID FROM
			// T_ID_TMP.
			for(int i = 0; i < chSampleIds.length; i++) {
				insertSampleIdsSt.setLong(1, chSampleIds[i]);
				insertSampleIdsSt.addBatch();
			}

			try {
				insertSampleIdsSt.executeBatch();
			} finally {
				insertSampleIdsSt.close();
			}
		}
		
		// This must run after the delete and the insert; only CH_ID is bound here, and the sample
		// ids come from the temp table.
		selectCkcViolSt = getPreparedStatement(user, sqlSelectCkcViol);
		selectCkcViolSt.setInt(1, ckc.getChannel().getChId());			
		// The result set is returned open. Read it before calling closeStat, because closing the
		// statement also closes its result set.
		ResultSet result = selectCkcViolSt.executeQuery();

		return result;
	}

	/**
	 * Does nothing; the violation data comes from execute(String), which returns the result set.
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {}

	
	/**
	 * Closes only the select statement; the delete and insert statements are already closed in
	 * execute. The null check covers a call before execute.
	 */
	public void closeStat() throws SQLException {
		if(selectCkcViolSt != null)
			selectCkcViolSt.close();
	}

}
