/*
 * Builds one parameterized insert for T_DB_METRICS_TMP when the class loads, and each per-chart
 * call binds one CKC's metrics into the batch of a statement prepared from it. The caller prepares
 * that statement, calls the per-chart execute for every chart, runs the batch, and then calls
 * execute(String, long), which only logs and resets the row counter. The column list and the bind
 * order must change together: a column added to the list needs a bind at the same position.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Insert script for the {@link DbCKCMetrics metrics} of a refresh into T_DB_METRICS_TMP, from
 * where {@link MergeMetricsAllColumns} and {@link MergeMetricsUpdateFreqStatus} merge them into
 * T_DB_METRICS, chosen by UPDATE_CASE. The columns are those of the merges, in their order.
 */
public class InsertMetricTmp extends DashboardStaticResultSet {

	/** number of custom field columns */
	private static final int NUM_CF = 50;

	/**
	 * The insert statement with one bind variable per column.
	 */
	static final String sqlInsertMetric;

	static {
		// The bind code sends 20 exval values, NUM_CF custom field values and 10 folder name
		// values, so the generated lists must yield exactly those counts. With the 75 fixed
		// columns, the statement then has 155 bind variables.
		StringBuffer cols = new StringBuffer();
		cols.append("CH_ID, CKC_ID, "
				+"UPDATED, LDS_ID, PARAMETER_NAME, PARAMETER_UNIT, "
				+DashboardUtilities.generateExvalColList("{0}, ")
				+DashboardUtilities.generateCfColList("{0}, ")
				+DashboardUtilities.generateFolderNameColList("{0}, ")
				+"FOLDER_PATH, CHART_OWNER, "
				+"CHART_DIVISION_NAME, CHART_DIVISION_ID, FOLDER_OWNER, "
				+"FOLDER_DIVISION_NAME, FOLDER_DIVISION_ID, NUM_VIOL_SPEC, "
				+"NUM_VIOL_CL, NUM_VIOL_SPEC_CL, NUM_VIOL_OTHER, NUM_VIOL_NC, "
				+"NUM_VIOL_ALL, NUM_VIOL2_SPEC, NUM_VIOL2_CL, NUM_VIOL2_SPEC_CL, "
				+"NUM_VIOL2_OTHER, NUM_VIOL2_NC, NUM_VIOL2_ALL, VIOLATIONS, "
				+"NUM_FLAGGED, OLDEST_DATE, OLDEST_ID, NEWEST_DATE, NEWEST_ID, "
				+"COLLECT_INTERVAL, NUM_SAMPLES, NUM_SAMPLES2, NUM_RAW, MEAN, "
				+"MEDIAN, STDEV, MIN, MAX, Q1, Q3, CPK, CPK_CU, CPK_CL, "
				+"NUM_SAMPLES_CPK, NUM_RAW_CPK, OLDEST_DATE_CPK, OLDEST_ID_CPK, "
				+"MEAN_CPK, MEDIAN_CPK, STDEV_CPK, MIN_CPK, MAX_CPK, Q1_CPK, "
				+"Q3_CPK, SPEC_USL, SPEC_TARGET, SPEC_LSL, NORM_A, NORM_B, "
				+"CPK_TARGET, PCT_VIOL_LIMIT, CAPABILITY_CAT, CAPABILITY_COMMENT, "
				+"STABILITY_CAT, STABILITY_COMMENT, COLL_FREQ_CAT, FLAGGED_CAT, "
				+"CALC_MESSAGE, NORMALIZE_TYPE, LDS_NAME, FOLDER_ID, CRITICALITY, UPDATE_CASE");
		// Calling the static helper of InsertViolationsTmp first initializes that class, which
		// builds its own insert too. The helper places one ? per comma-separated column.
		sqlInsertMetric = InsertViolationsTmp.insertScript("T_DB_METRICS_TMP", cols.toString());
	}

	/** rows added since the last {@link #execute(String, long)} */
	private int rows;

	/**
	 * Binds the metrics of one chart to the insert statement and adds them to its batch.
	 *
	 * @param m the metrics
	 * @param pstmt a statement of {@link #sqlInsertMetric}
	 * @param time the refresh time
	 * @throws SQLException
	 */
	public void execute(DbCKCMetrics m, PreparedStatement pstmt, long time) throws SQLException {
		// m must carry its CKC, and the CKC its channel; both are dereferenced without checks.
		DbCKCData ckc = m.getCkc();
		DbChannelData ch = ckc.getChannel();
		// Bind indexes start at 1 and advance with each call, so a value lands in a column by its
		// position alone. CH_ID is 1, exvals take 7 to 26, custom fields 27 to 76, folder names 77
		// to 86, and the seven path and owner columns 87 to 93.
		int i = 1;
		DashboardUtilities.setBindInt(pstmt, i++, ch.getChId());
		DashboardUtilities.setBindInt(pstmt, i++, ckc.getCkcId());
		DashboardUtilities.setBindTimestamp(pstmt, i++, ckc.getUpdated());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getLdsId());
		DashboardUtilities.setBindString(pstmt, i++, ch.getParameterName());
		DashboardUtilities.setBindString(pstmt, i++, ch.getParameterUnit());
		for (String value : new String[] {
			ckc.getExval00(),
			ckc.getExval01(),
			ckc.getExval02(),
			ckc.getExval03(),
			ckc.getExval04(),
			ckc.getExval05(),
			ckc.getExval06(),
			ckc.getExval07(),
			ckc.getExval08(),
			ckc.getExval09(),
			ckc.getExval10(),
			ckc.getExval11(),
			ckc.getExval12(),
			ckc.getExval13(),
			ckc.getExval14(),
			ckc.getExval15(),
			ckc.getExval16(),
			ckc.getExval17(),
			ckc.getExval18(),
			ckc.getExval19() }) {
			DashboardUtilities.setBindString(pstmt, i++, value);
		}
		for (int cf = 0; cf < NUM_CF; cf++) {
			DashboardUtilities.setBindString(pstmt, i++, ch.getCfValue(cf));
		}
		for (String value : new String[] {
			ch.getFolderName00(),
			ch.getFolderName01(),
			ch.getFolderName02(),
			ch.getFolderName03(),
			ch.getFolderName04(),
			ch.getFolderName05(),
			ch.getFolderName06(),
			ch.getFolderName07(),
			ch.getFolderName08(),
			ch.getFolderName09() }) {
			DashboardUtilities.setBindString(pstmt, i++, value);
		}
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderPath());
		DashboardUtilities.setBindString(pstmt, i++, ch.getChartOwner());
		DashboardUtilities.setBindString(pstmt, i++, ch.getChartDivisionName());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getChartDivisionId());
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderOwner());
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderDivisionName());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getFolderDivisionId());
		// These twelve counts follow NUM_VIOL_* and then NUM_VIOL2_*, each in the order SPEC, CL,
		// SPEC_CL, OTHER, NC, ALL.
		for (Short value : new Short[] {
			m.getNumViolSpec(), m.getNumViolCl(), m.getNumViolSpecCl(), m.getNumViolOther(),
			m.getNumViolNc(), m.getNumViolAll(), m.getNumViol2Spec(), m.getNumViol2Cl(),
			m.getNumViol2SpecCl(), m.getNumViol2Other(), m.getNumViol2Nc(), m.getNumViol2All() }) {
			DashboardUtilities.setBindShort(pstmt, i++, value);
		}
		DashboardUtilities.setBindString(pstmt, i++, m.getViolations());
		DashboardUtilities.setBindShort(pstmt, i++, m.getNumFlagged());
		DashboardUtilities.setBindTimestamp(pstmt, i++, m.getOldestDate());
		DashboardUtilities.setBindLong(pstmt, i++, m.getOldestId());
		DashboardUtilities.setBindTimestamp(pstmt, i++, m.getNewestDate());
		DashboardUtilities.setBindLong(pstmt, i++, m.getNewestId());
		DashboardUtilities.setBindInt(pstmt, i++, Integer.valueOf(ckc.getCollectInterval()));
		DashboardUtilities.setBindShort(pstmt, i++, m.getNumSamples());
		DashboardUtilities.setBindShort(pstmt, i++, m.getNumSamples2());
		DashboardUtilities.setBindInt(pstmt, i++, m.getNumRaw());
		// Ten doubles from MEAN to CPK_CL. After four CPK sample columns come fourteen more, from
		// MEAN_CPK to PCT_VIOL_LIMIT. Moving an array element moves its value into another column.
		for (Double value : new Double[] {
			m.getMean(), m.getMedian(), m.getStdev(), m.getMin(), m.getMax(), m.getQ1(), m.getQ3(),
			m.getCpk(), m.getCpkCu(), m.getCpkCl() }) {
			DashboardUtilities.setBindDouble(pstmt, i++, value);
		}
		DashboardUtilities.setBindShort(pstmt, i++, m.getNumSamplesCpk());
		DashboardUtilities.setBindInt(pstmt, i++, m.getNumRawCpk());
		DashboardUtilities.setBindTimestamp(pstmt, i++, m.getOldestDateCpk());
		DashboardUtilities.setBindLong(pstmt, i++, m.getOldestIdCpk());
		for (Double value : new Double[] {
			m.getMeanCpk(), m.getMedianCpk(), m.getStdevCpk(), m.getMinCpk(), m.getMaxCpk(),
			m.getQ1Cpk(), m.getQ3Cpk(), m.getSpecUsl(), m.getSpecTarget(), m.getSpecLsl(),
			m.getNormA(), m.getNormB(), m.getCpkTarget(), m.getPctViolLimit() }) {
			DashboardUtilities.setBindDouble(pstmt, i++, value);
		}
		// The last twelve binds, from CAPABILITY_CAT to UPDATE_CASE, mix metrics and channel
		// values in column order. UPDATE_CASE must stay last because it closes the column list.
		DashboardUtilities.setBindShort(pstmt, i++, m.getCapabilityCat());
		DashboardUtilities.setBindString(pstmt, i++, m.getCapabilityComment());
		DashboardUtilities.setBindShort(pstmt, i++, m.getStabilityCat());
		DashboardUtilities.setBindString(pstmt, i++, m.getStabilityComment());
		DashboardUtilities.setBindShort(pstmt, i++, m.getCollFreqCat());
		DashboardUtilities.setBindShort(pstmt, i++, m.getFlaggedCat());
		DashboardUtilities.setBindString(pstmt, i++, m.getCalcMessage());
		DashboardUtilities.setBindShort(pstmt, i++, Short.valueOf(ch.getNormalizeType()));
		DashboardUtilities.setBindString(pstmt, i++, ch.getLdsName());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getFolderId());
		DashboardUtilities.setBindString(pstmt, i++, m.getCriticality());
		DashboardUtilities.setBindShort(pstmt, i++, m.getUpdateCase());
		// The row is only queued; nothing reaches the table until the caller executes the batch.
		pstmt.addBatch();
		// Counts charts queued since the last end-of-refresh call, for its log line.
		rows++;
	}

	/**
	 * Ends the insert of a refresh: logs how many charts were inserted.
	 */
	@Override
	public void execute(String dbUser, long time) throws UserException, SQLException {
		logger.debug(rows + " charts inserted into T_DB_METRICS_TMP");
		// Resetting lets the same instance count the next refresh from zero.
		rows = 0;
	}
}
