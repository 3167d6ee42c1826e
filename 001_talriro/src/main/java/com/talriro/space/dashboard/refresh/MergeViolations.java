/*
 * Builds one SQL MERGE statement that upserts every row of T_DB_VIOLATIONS_TMP into
 * T_DB_VIOLATIONS, and runs it through the shared prepare, execute and close sequence. The static
 * block fixes the text at class load from literal columns and four DashboardUtilities column-list
 * helpers. Unlike the metrics merge, it reads the whole temporary table with no filter, and it
 * matches on four key columns instead of two.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Merge script for all {@link DashboardViolationsTable violations}.
 *
 */
public class MergeViolations extends DashboardStaticResultSet {

	/**
	 * Reassigned on each execute call; it refers to a closed statement once execute returns.
	 */
	private PreparedStatement mergeViolationsSt;
	/**
	 * The finished MERGE text. Because it has no placeholders, the prepared statement can run
	 * without any values being bound.
	 */
	private static final String sqlMergeViolations;
	
	static {
		StringBuffer mergeScript = new StringBuffer();
		// A target row matches only when CH_ID, CKC_ID, SAMPLE_ID and VAL_TYPE_ID are all equal.
		// Two TMP rows that share one of these keys would therefore match the same target row,
		// which standard MERGE rejects. The key columns appear only in the INSERT branch, never in
		// UPDATE SET. Target columns not named here keep their values on update. In the INSERT
		// column list and the VALUES list, the helper calls sit between the same literal columns
		// and in the same order, because each value fills the column at its position.
		mergeScript.append("MERGE INTO T_DB_VIOLATIONS T "
				+"USING T_DB_VIOLATIONS_TMP TMP ON "
				+"( T.CH_ID = TMP.CH_ID AND T.CKC_ID = TMP.CKC_ID AND T.SAMPLE_ID = TMP.SAMPLE_ID AND T.VAL_TYPE_ID = TMP.VAL_TYPE_ID )\n"
				+"WHEN MATCHED THEN UPDATE SET "
				+"T.PRIO_VIOLATION = TMP.PRIO_VIOLATION, "
			    +"T.SAMPLE_DATE = TMP.SAMPLE_DATE, "
				+"T.PARAMETER_NAME = TMP.PARAMETER_NAME, "
				+"T.CA_ID_SELECTED = TMP.CA_ID_SELECTED, "
				+"T.CA_NAME = TMP.CA_NAME, "
				+"T.VIOL_COMMENT_FLAG = TMP.VIOL_COMMENT_FLAG, "
				+"T.VIOL_COMMENT = TMP.VIOL_COMMENT, "
				+"T.VIOL_COMMENT_DATE = TMP.VIOL_COMMENT_DATE, "
				+"T.SPC_COM_INTERN = TMP.SPC_COM_INTERN, "
				+"T.SPC_FLAG_INTERN = TMP.SPC_FLAG_INTERN, "
				+"T.SPC_COM_EXTERN = TMP.SPC_COM_EXTERN, "
				+"T.SPC_FLAG_EXTERN = TMP.SPC_FLAG_EXTERN, "
				+DashboardUtilities.generateExvalColList("t.{0} = tmp.{0}, ")
				+DashboardUtilities.generateDavalColList("t.{0} = tmp.{0}, ")
				+DashboardUtilities.generateCfColList("t.{0} = tmp.{0}, ")
				+"T.CRITICALITY = TMP.CRITICALITY, "
				+"T.CHART_DIVISION_ID = TMP.CHART_DIVISION_ID, "
				+"T.CHART_DIVISION_NAME = TMP.CHART_DIVISION_NAME, "
				+"T.CHART_OWNER = TMP.CHART_OWNER, "
				+"T.FOLDER_DIVISION_ID = TMP.FOLDER_DIVISION_ID, "
				+"T.FOLDER_DIVISION_NAME = TMP.FOLDER_DIVISION_NAME, "
				+"T.FOLDER_OWNER = TMP.FOLDER_OWNER, "
				+DashboardUtilities.generateFolderNameColList("t.{0} = tmp.{0}, ")
				+"T.FOLDER_PATH = TMP.FOLDER_PATH, "
				+"T.EXT_MIN = TMP.EXT_MIN, "
				+"T.EXT_MAX = TMP.EXT_MAX, "
				+"T.EXT_SIGMA = TMP.EXT_SIGMA, "
				+"T.EXT_MEAN = TMP.EXT_MEAN, "
				+"T.EXT_SAMPLE_SIZE = TMP.EXT_SAMPLE_SIZE, "
				+"T.SPEC_LSL = TMP.SPEC_LSL, "
				+"T.SPEC_TARGET = TMP.SPEC_TARGET, "
				+"T.SPEC_USL = TMP.SPEC_USL, "
				+"T.EXT_MV_UCL = TMP.EXT_MV_UCL, "
				+"T.EXT_MV_CENTER = TMP.EXT_MV_CENTER, "
				+"T.EXT_MV_LCL = TMP.EXT_MV_LCL, "
				+"T.EXT_RAW_UCL = TMP.EXT_RAW_UCL, "
				+"T.EXT_RAW_CENTER = TMP.EXT_RAW_CENTER, "
				+"T.EXT_RAW_LCL = TMP.EXT_RAW_LCL, "
				+"T.EXT_SIGMA_UCL = TMP.EXT_SIGMA_UCL, "
				+"T.EXT_SIGMA_CENTER = TMP.EXT_SIGMA_CENTER, "
				+"T.EXT_SIGMA_LCL = TMP.EXT_SIGMA_LCL, "
				+"T.EXT_RANGE_UCL = TMP.EXT_RANGE_UCL, "
				+"T.EXT_RANGE_CENTER = TMP.EXT_RANGE_CENTER, "
				+"T.EXT_RANGE_LCL = TMP.EXT_RANGE_LCL, "
				+"T.LDS_ID = TMP.LDS_ID "
				+"\nWHEN NOT MATCHED THEN INSERT ( "
				+"T.CH_ID, T.CKC_ID, T.SAMPLE_ID, T.VAL_TYPE_ID, T.PRIO_VIOLATION, "
				+"T.SAMPLE_DATE, T.PARAMETER_NAME, T.CA_ID_SELECTED, T.CA_NAME, "
				+"T.VIOL_COMMENT_FLAG, T.VIOL_COMMENT, T.VIOL_COMMENT_DATE, "
				+"T.SPC_COM_INTERN, T.SPC_FLAG_INTERN, T.SPC_COM_EXTERN, T.SPC_FLAG_EXTERN, "
				+DashboardUtilities.generateExvalColList("t.{0}, ")
				+DashboardUtilities.generateDavalColList("t.{0}, ")
				+DashboardUtilities.generateCfColList("t.{0}, ")
				+"T.CRITICALITY, T.CHART_DIVISION_ID, T.CHART_DIVISION_NAME, T.CHART_OWNER, "
				+"T.FOLDER_DIVISION_ID, T.FOLDER_DIVISION_NAME, T.FOLDER_OWNER, "
				+DashboardUtilities.generateFolderNameColList("t.{0}, ")
				+"T.FOLDER_PATH, T.EXT_MIN, T.EXT_MAX, "
				+"T.EXT_SIGMA, T.EXT_MEAN, T.EXT_SAMPLE_SIZE, T.SPEC_LSL, T.SPEC_TARGET, "
				+"T.SPEC_USL, T.EXT_MV_UCL, T.EXT_MV_CENTER, T.EXT_MV_LCL, T.EXT_RAW_UCL, "
				+"T.EXT_RAW_CENTER, T.EXT_RAW_LCL, T.EXT_SIGMA_UCL, T.EXT_SIGMA_CENTER, "
				+"T.EXT_SIGMA_LCL, T.EXT_RANGE_UCL, T.EXT_RANGE_CENTER, T.EXT_RANGE_LCL, T.LDS_ID )"
				+"\nVALUES ("
				+"TMP.CH_ID, TMP.CKC_ID, TMP.SAMPLE_ID, TMP.VAL_TYPE_ID, TMP.PRIO_VIOLATION, "
				+"TMP.SAMPLE_DATE, TMP.PARAMETER_NAME, TMP.CA_ID_SELECTED, TMP.CA_NAME, "
				+"TMP.VIOL_COMMENT_FLAG, TMP.VIOL_COMMENT, TMP.VIOL_COMMENT_DATE, "
				+"TMP.SPC_COM_INTERN, TMP.SPC_FLAG_INTERN, TMP.SPC_COM_EXTERN, TMP.SPC_FLAG_EXTERN, "
				+DashboardUtilities.generateExvalColList("tmp.{0}, ")
				+DashboardUtilities.generateDavalColList("tmp.{0}, ")
				+DashboardUtilities.generateCfColList("tmp.{0}, ")
				+"TMP.CRITICALITY, TMP.CHART_DIVISION_ID, TMP.CHART_DIVISION_NAME, TMP.CHART_OWNER, "
				+"TMP.FOLDER_DIVISION_ID, TMP.FOLDER_DIVISION_NAME, TMP.FOLDER_OWNER, "
				+DashboardUtilities.generateFolderNameColList("tmp.{0}, ")
				+"TMP.FOLDER_PATH, TMP.EXT_MIN, TMP.EXT_MAX, "
				+"TMP.EXT_SIGMA, TMP.EXT_MEAN, TMP.EXT_SAMPLE_SIZE, TMP.SPEC_LSL, TMP.SPEC_TARGET, "
				+"TMP.SPEC_USL, TMP.EXT_MV_UCL, TMP.EXT_MV_CENTER, TMP.EXT_MV_LCL, TMP.EXT_RAW_UCL, "
				+"TMP.EXT_RAW_CENTER, TMP.EXT_RAW_LCL, TMP.EXT_SIGMA_UCL, TMP.EXT_SIGMA_CENTER, "
				+"TMP.EXT_SIGMA_LCL, TMP.EXT_RANGE_UCL, TMP.EXT_RANGE_CENTER, TMP.EXT_RANGE_LCL, TMP.LDS_ID )");
		// Any exception from the four helpers surfaces during class initialisation, before execute
		// is ever reached.
		sqlMergeViolations = mergeScript.toString();
	}

	
	/**
	 * The user argument selects how the statement is prepared. time does not enter the SQL.
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		// The call stays outside the try, so a failure here leaves nothing to close.
		mergeViolationsSt = getPreparedStatement(user, sqlMergeViolations);
		try {
			// Inserts and updates of all violation rows happen in this one call.
			mergeViolationsSt.execute();
		} finally {
			// Closes the statement whether or not the merge throws. Any exception from the merge
			// still propagates.
			mergeViolationsSt.close();
		}	
	}
	
}
