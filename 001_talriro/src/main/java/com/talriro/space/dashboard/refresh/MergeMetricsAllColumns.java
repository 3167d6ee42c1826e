/*
 * Builds one SQL MERGE statement that copies rows from T_DB_METRICS_TMP into T_DB_METRICS, and
 * runs it whenever the refresh step executes. The static block assembles the text once, when the
 * class loads, from fixed column names plus the column lists returned by three DashboardUtilities
 * helpers. execute only obtains a statement for that text, runs it and closes it. The statement
 * has no bind parameters, so nothing has to be set between preparing and running it.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Merge script for all columns in the {@link DashboardMetricTable metric table}.
 *
 */
public class MergeMetricsAllColumns extends DashboardStaticResultSet {

	/**
	 * Holds the statement only while execute runs; it is reassigned on each call and is closed
	 * before execute returns.
	 */
	private PreparedStatement mergeMetricsSt;
	/**
	 * The complete MERGE text, fixed for as long as the class stays loaded, because the static
	 * block builds it only once.
	 */
	private static final String sqlMergeMetric;
	
	static {
		// The buffer receives a single append of the concatenated text, so it just carries that
		// one string to toString.
		StringBuffer mergeScript = new StringBuffer();
		// Source rows are only those with UPDATE_CASE = 1, and a target row matches on the pair
		// CH_ID, CKC_ID. For example, a TMP row with UPDATE_CASE 1, CH_ID 5 and CKC_ID 7
		// overwrites every listed column of target row (5, 7) if that row exists, and is inserted
		// otherwise. A TMP row with UPDATE_CASE 2 is ignored. Under standard MERGE rules, two
		// qualifying TMP rows with the same pair make the statement fail. The INSERT column list
		// and the VALUES list must keep the same order and count, including the order of the three
		// helper calls, because values are matched to columns by position.
		mergeScript.append("MERGE INTO T_DB_METRICS T" + 
				" USING (SELECT * from T_DB_METRICS_TMP WHERE UPDATE_CASE =1) TMP ON" +
				" ( T.CH_ID = TMP.CH_ID AND T.CKC_ID = TMP.CKC_ID ) \n" +
				"WHEN MATCHED THEN UPDATE SET "
				+"T.UPDATED = TMP.UPDATED, "
				+"T.LDS_ID = TMP.LDS_ID, "
			    +"T.PARAMETER_NAME = TMP.PARAMETER_NAME, "
				+"T.PARAMETER_UNIT = TMP.PARAMETER_UNIT, "
				+DashboardUtilities.generateExvalColList("t.{0} = tmp.{0}, ")
				+DashboardUtilities.generateCfColList("t.{0} = tmp.{0}, ")
				+DashboardUtilities.generateFolderNameColList("t.{0} = tmp.{0}, ")
				+"T.FOLDER_PATH = TMP.FOLDER_PATH, "
				+"T.CHART_OWNER = TMP.CHART_OWNER, "
				+"T.CHART_DIVISION_NAME = TMP.CHART_DIVISION_NAME, "
				+"T.CHART_DIVISION_ID = TMP.CHART_DIVISION_ID, "
				+"T.FOLDER_OWNER = TMP.FOLDER_OWNER, "
				+"T.FOLDER_DIVISION_NAME = TMP.FOLDER_DIVISION_NAME, "
				+"T.FOLDER_DIVISION_ID = TMP.FOLDER_DIVISION_ID, "
				+"T.NUM_VIOL_SPEC = TMP.NUM_VIOL_SPEC, "
				+"T.NUM_VIOL_CL = TMP.NUM_VIOL_CL, "
				+"T.NUM_VIOL_SPEC_CL = TMP.NUM_VIOL_SPEC_CL, "
				+"T.NUM_VIOL_OTHER = TMP.NUM_VIOL_OTHER, "
				+"T.NUM_VIOL_NC = TMP.NUM_VIOL_NC, "
				+"T.NUM_VIOL_ALL = TMP.NUM_VIOL_ALL, "
				+"T.NUM_VIOL2_SPEC = TMP.NUM_VIOL2_SPEC, "
				+"T.NUM_VIOL2_CL = TMP.NUM_VIOL2_CL, "
				+"T.NUM_VIOL2_SPEC_CL = TMP.NUM_VIOL2_SPEC_CL, "
				+"T.NUM_VIOL2_OTHER = TMP.NUM_VIOL2_OTHER, "
				+"T.NUM_VIOL2_NC = TMP.NUM_VIOL2_NC, "
				+"T.NUM_VIOL2_ALL = TMP.NUM_VIOL2_ALL, "
				+"T.VIOLATIONS = TMP.VIOLATIONS, "
				+"T.NUM_FLAGGED = TMP.NUM_FLAGGED, "
				+"T.OLDEST_DATE = TMP.OLDEST_DATE, "
				+"T.OLDEST_ID = TMP.OLDEST_ID, "
				+"T.NEWEST_DATE = TMP.NEWEST_DATE, "
				+"T.NEWEST_ID = TMP.NEWEST_ID,  "
				+"T.COLLECT_INTERVAL = TMP.COLLECT_INTERVAL, "
				+"T.NUM_SAMPLES = TMP.NUM_SAMPLES, "
				+"T.NUM_SAMPLES2 = TMP.NUM_SAMPLES2, "
				+"T.NUM_RAW = TMP.NUM_RAW, "
				+"T.MEAN = TMP.MEAN, "
				+"T.MEDIAN = TMP.MEDIAN, "
				+"T.STDEV = TMP.STDEV, "
				+"T.MIN = TMP.MIN, "
				+"T.MAX = TMP.MAX, "
				+"T.Q1 = TMP.Q1, "
				+"T.Q3 = TMP.Q3, "
				+"T.CPK = TMP.CPK, "
				+"T.CPK_CU = TMP.CPK_CU, "
				+"T.CPK_CL = TMP.CPK_CL, "
                +"T.NUM_SAMPLES_CPK = TMP.NUM_SAMPLES_CPK, "
                +"T.NUM_RAW_CPK = TMP.NUM_RAW_CPK, "
                +"T.OLDEST_DATE_CPK = TMP.OLDEST_DATE_CPK, "
                +"T.OLDEST_ID_CPK = TMP.OLDEST_ID_CPK, "
		        +"T.MEAN_CPK = TMP.MEAN_CPK, "
	            +"T.MEDIAN_CPK = TMP.MEDIAN_CPK, "
	            +"T.STDEV_CPK = TMP.STDEV_CPK, "
				+"T.MIN_CPK = TMP.MIN_CPK, "
				+"T.MAX_CPK = TMP.MAX_CPK, "
				+"T.Q1_CPK = TMP.Q1_CPK, "
				+"T.Q3_CPK = TMP.Q3_CPK, "
				+"T.SPEC_USL = TMP.SPEC_USL, "
				+"T.SPEC_TARGET = TMP.SPEC_TARGET, "
				+"T.SPEC_LSL = TMP.SPEC_LSL, "
				+"T.NORM_A = TMP.NORM_A, "
				+"T.NORM_B = TMP.NORM_B, "
				+"T.CPK_TARGET = TMP.CPK_TARGET, "
				+"T.PCT_VIOL_LIMIT = TMP.PCT_VIOL_LIMIT, "
				+"T.CAPABILITY_CAT = TMP.CAPABILITY_CAT, "
				+"T.CAPABILITY_COMMENT = TMP.CAPABILITY_COMMENT, "
				+"T.STABILITY_CAT = TMP.STABILITY_CAT, "
				+"T.STABILITY_COMMENT = TMP.STABILITY_COMMENT, "
				+"T.COLL_FREQ_CAT = TMP.COLL_FREQ_CAT, "
				+"T.FLAGGED_CAT = TMP.FLAGGED_CAT, "
				+"T.CALC_MESSAGE = TMP.CALC_MESSAGE, "
				+"T.NORMALIZE_TYPE = TMP.NORMALIZE_TYPE, "
				+"T.LDS_NAME = TMP.LDS_NAME, "
				+"T.FOLDER_ID = TMP.FOLDER_ID, "
				+"T.CRITICALITY = TMP.CRITICALITY "
				+"\nWHEN NOT MATCHED THEN INSERT ( "
				+"T.CH_ID, T.CKC_ID,"
				+"T.UPDATED, T.LDS_ID, T.PARAMETER_NAME, T.PARAMETER_UNIT, "
				+DashboardUtilities.generateExvalColList("t.{0}, ")
				+DashboardUtilities.generateCfColList("t.{0}, ")
				+DashboardUtilities.generateFolderNameColList("t.{0}, ")
				+"T.FOLDER_PATH, T.CHART_OWNER, "
				+"T.CHART_DIVISION_NAME, T.CHART_DIVISION_ID, T.FOLDER_OWNER, "
				+"T.FOLDER_DIVISION_NAME, T.FOLDER_DIVISION_ID, T.NUM_VIOL_SPEC, "
				+"T.NUM_VIOL_CL, T.NUM_VIOL_SPEC_CL, T.NUM_VIOL_OTHER, T.NUM_VIOL_NC, "
				+"T.NUM_VIOL_ALL, T.NUM_VIOL2_SPEC, T.NUM_VIOL2_CL, T.NUM_VIOL2_SPEC_CL, "
				+"T.NUM_VIOL2_OTHER, T.NUM_VIOL2_NC, T.NUM_VIOL2_ALL, T.VIOLATIONS, "
				+"T.NUM_FLAGGED, T.OLDEST_DATE, T.OLDEST_ID, T.NEWEST_DATE, T.NEWEST_ID, "
				+"T.COLLECT_INTERVAL, T.NUM_SAMPLES, T.NUM_SAMPLES2, T.NUM_RAW, T.MEAN, "
				+"T.MEDIAN, T.STDEV, T.MIN, T.MAX, T.Q1, T.Q3, T.CPK, T.CPK_CU, T.CPK_CL, "
				+"T.NUM_SAMPLES_CPK, T.NUM_RAW_CPK, T.OLDEST_DATE_CPK, T.OLDEST_ID_CPK, "
		        +"T.MEAN_CPK, T.MEDIAN_CPK, T.STDEV_CPK, T.MIN_CPK, T.MAX_CPK, T.Q1_CPK, "  
				+"T.Q3_CPK, T.SPEC_USL, T.SPEC_TARGET, T.SPEC_LSL, T.NORM_A, T.NORM_B, "
				+"T.CPK_TARGET, T.PCT_VIOL_LIMIT, T.CAPABILITY_CAT, T.CAPABILITY_COMMENT, "
				+"T.STABILITY_CAT, T.STABILITY_COMMENT, T.COLL_FREQ_CAT, T.FLAGGED_CAT, "
				+"T.CALC_MESSAGE, T.NORMALIZE_TYPE, T.LDS_NAME, T.FOLDER_ID, T.CRITICALITY )" 
				+"\nVALUES ( TMP.CH_ID, TMP.CKC_ID, " 
				+"TMP.UPDATED, TMP.LDS_ID, TMP.PARAMETER_NAME, TMP.PARAMETER_UNIT, "
				+DashboardUtilities.generateExvalColList("tmp.{0}, ")
				+DashboardUtilities.generateCfColList("tmp.{0}, ")
				+DashboardUtilities.generateFolderNameColList("tmp.{0}, ")
				+"TMP.FOLDER_PATH, TMP.CHART_OWNER, "
				+"TMP.CHART_DIVISION_NAME, TMP.CHART_DIVISION_ID, TMP.FOLDER_OWNER, "
				+"TMP.FOLDER_DIVISION_NAME, TMP.FOLDER_DIVISION_ID, TMP.NUM_VIOL_SPEC, "
				+"TMP.NUM_VIOL_CL, TMP.NUM_VIOL_SPEC_CL, TMP.NUM_VIOL_OTHER, TMP.NUM_VIOL_NC, "
				+"TMP.NUM_VIOL_ALL, TMP.NUM_VIOL2_SPEC, TMP.NUM_VIOL2_CL, TMP.NUM_VIOL2_SPEC_CL, "
				+"TMP.NUM_VIOL2_OTHER, TMP.NUM_VIOL2_NC, TMP.NUM_VIOL2_ALL, TMP.VIOLATIONS, "
				+"TMP.NUM_FLAGGED, TMP.OLDEST_DATE, TMP.OLDEST_ID, TMP.NEWEST_DATE, TMP.NEWEST_ID, "
				+"TMP.COLLECT_INTERVAL, TMP.NUM_SAMPLES, TMP.NUM_SAMPLES2, TMP.NUM_RAW, TMP.MEAN, "
				+"TMP.MEDIAN, TMP.STDEV, TMP.MIN, TMP.MAX, TMP.Q1, TMP.Q3, TMP.CPK, TMP.CPK_CU, TMP.CPK_CL, "
				+"TMP.NUM_SAMPLES_CPK, TMP.NUM_RAW_CPK, TMP.OLDEST_DATE_CPK, TMP.OLDEST_ID_CPK, "
		        +"TMP.MEAN_CPK, TMP.MEDIAN_CPK, TMP.STDEV_CPK, TMP.MIN_CPK, TMP.MAX_CPK, TMP.Q1_CPK, "  
				+"TMP.Q3_CPK, TMP.SPEC_USL, TMP.SPEC_TARGET, TMP.SPEC_LSL, TMP.NORM_A, TMP.NORM_B, "
				+"TMP.CPK_TARGET, TMP.PCT_VIOL_LIMIT, TMP.CAPABILITY_CAT, TMP.CAPABILITY_COMMENT, "
				+"TMP.STABILITY_CAT, TMP.STABILITY_COMMENT, TMP.COLL_FREQ_CAT, TMP.FLAGGED_CAT, "
				+"TMP.CALC_MESSAGE, TMP.NORMALIZE_TYPE, TMP.LDS_NAME, TMP.FOLDER_ID, TMP.CRITICALITY ) ");
		// The helpers run here, during class initialisation, so an exception from any of them
		// makes class loading fail rather than execute.
		sqlMergeMetric = mergeScript.toString();
	}
	
	
	/**
	 * Neither user nor time changes the SQL text. user is only handed to getPreparedStatement.
	 */
	@Override
	public void execute(String user, long time) throws UserException, SQLException {
		// If getPreparedStatement throws, no statement exists yet, so this call stays outside the
		// try and nothing needs to be closed.
		mergeMetricsSt = getPreparedStatement(user, sqlMergeMetric);
		
		try {
			// All inserts and updates happen in this single statement call.
			mergeMetricsSt.execute();
		} finally {
			// Runs even when execute throws, so the statement is released and the original
			// exception still reaches the caller.
			mergeMetricsSt.close();
		}	
	}

}
