/*
 * Builds the parameterized insert for T_DB_VIOLATIONS_TMP when the class loads, and queues one
 * violation per call into the batch of a statement prepared from it. Each violation's criticality
 * is taken from the metrics of the matching CKC in its channel. insertScript also builds the
 * metrics insert of InsertMetricTmp, so a change to it affects both statements. As with the
 * metrics, the caller runs the batch and then calls execute(String, long) to log and reset the
 * count.
 */
package com.talriro.space.dashboard.refresh;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.omg.CORBA.UserException;

/**
 * Insert script for the {@link DbViolations violations} of a refresh into T_DB_VIOLATIONS_TMP,
 * from where {@link MergeViolations} merges them into T_DB_VIOLATIONS. The columns are those of
 * the merge, in its order.
 */
public class InsertViolationsTmp extends DashboardStaticResultSet {

	/** number of custom field columns */
	private static final int NUM_CF = 50;

	/**
	 * The insert statement with one bind variable per column.
	 */
	static final String sqlInsertViolations;

	static {
		StringBuffer cols = new StringBuffer();
		// The bind code sends 20 exval, 20 daval, NUM_CF custom field and 10 folder name values,
		// so the generated lists must yield exactly those counts. With the 45 fixed columns, the
		// statement has 145 bind variables.
		cols.append("CH_ID, CKC_ID, SAMPLE_ID, VAL_TYPE_ID, PRIO_VIOLATION, "
				+"SAMPLE_DATE, PARAMETER_NAME, CA_ID_SELECTED, CA_NAME, "
				+"VIOL_COMMENT_FLAG, VIOL_COMMENT, VIOL_COMMENT_DATE, "
				+"SPC_COM_INTERN, SPC_FLAG_INTERN, SPC_COM_EXTERN, SPC_FLAG_EXTERN, "
				+DashboardUtilities.generateExvalColList("{0}, ")
				+DashboardUtilities.generateDavalColList("{0}, ")
				+DashboardUtilities.generateCfColList("{0}, ")
				+"CRITICALITY, CHART_DIVISION_ID, CHART_DIVISION_NAME, CHART_OWNER, "
				+"FOLDER_DIVISION_ID, FOLDER_DIVISION_NAME, FOLDER_OWNER, "
				+DashboardUtilities.generateFolderNameColList("{0}, ")
				+"FOLDER_PATH, EXT_MIN, EXT_MAX, "
				+"EXT_SIGMA, EXT_MEAN, EXT_SAMPLE_SIZE, SPEC_LSL, SPEC_TARGET, "
				+"SPEC_USL, EXT_MV_UCL, EXT_MV_CENTER, EXT_MV_LCL, EXT_RAW_UCL, "
				+"EXT_RAW_CENTER, EXT_RAW_LCL, EXT_SIGMA_UCL, EXT_SIGMA_CENTER, "
				+"EXT_SIGMA_LCL, EXT_RANGE_UCL, EXT_RANGE_CENTER, EXT_RANGE_LCL, LDS_ID");
		sqlInsertViolations = insertScript("T_DB_VIOLATIONS_TMP", cols.toString());
	}

	/**
	 * Builds "INSERT INTO table (columns) VALUES (?, ..., ?)" with one bind variable per column.
	 *
	 * @param table the table name
	 * @param columns the column names, separated by commas
	 * @return the insert statement
	 */
	static String insertScript(String table, String columns) {
		// For example, table T with columns "A, B, C" gives INSERT INTO T (A, B, C) VALUES (?, ?,
		// ?).
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (").append(columns).append(") VALUES (");
		// Every comma counts as a separator, so the number of ? equals the number of
		// comma-separated pieces. An empty column string still yields one piece and therefore one
		// ?.
		int num = columns.split(",").length;
		for (int i = 0; i < num; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.append(')').toString();
	}

	/** rows added since the last {@link #execute(String, long)} */
	private int rows;

	/**
	 * Binds one violation to the insert statement and adds it to the statement's batch.
	 *
	 * @param v the violation
	 * @param pstmt a statement of {@link #sqlInsertViolations}
	 * @param time the refresh time
	 * @throws SQLException
	 */
	public void execute(DbViolations v, PreparedStatement pstmt, long time) throws SQLException {
		DbChannelData ch = v.getChannel();
		// Indexes start at 1 and are positional. The 16 fixed fields take 1 to 16, exvals 17 to
		// 36, davals 37 to 56, custom fields 57 to 106, and CRITICALITY 107.
		int i = 1;
		DashboardUtilities.setBindInt(pstmt, i++, ch.getChId());
		DashboardUtilities.setBindInt(pstmt, i++, v.getCkcId());
		DashboardUtilities.setBindLong(pstmt, i++, v.getSampleId());
		DashboardUtilities.setBindInt(pstmt, i++, v.getValTypeId());
		DashboardUtilities.setBindString(pstmt, i++, v.getPrioViolation());
		DashboardUtilities.setBindTimestamp(pstmt, i++, v.getSampleDate());
		DashboardUtilities.setBindString(pstmt, i++, v.getParameterName());
		DashboardUtilities.setBindInt(pstmt, i++, v.getCaIdSelected());
		DashboardUtilities.setBindString(pstmt, i++, v.getCaName());
		DashboardUtilities.setBindString(pstmt, i++, v.getViolCommentFlag());
		DashboardUtilities.setBindString(pstmt, i++, v.getViolComment());
		DashboardUtilities.setBindTimestamp(pstmt, i++, v.getViolCommentDate());
		DashboardUtilities.setBindString(pstmt, i++, v.getSpcComIntern());
		DashboardUtilities.setBindString(pstmt, i++, v.getSpcFlagIntern());
		DashboardUtilities.setBindString(pstmt, i++, v.getSpcComExtern());
		DashboardUtilities.setBindString(pstmt, i++, v.getSpcFlagExtern());
		// bindStrings returns the next free index, which must be assigned back to i; otherwise
		// later binds would overwrite these positions.
		i = bindStrings(pstmt, i, new String[] {
			v.getExval00(),
			v.getExval01(),
			v.getExval02(),
			v.getExval03(),
			v.getExval04(),
			v.getExval05(),
			v.getExval06(),
			v.getExval07(),
			v.getExval08(),
			v.getExval09(),
			v.getExval10(),
			v.getExval11(),
			v.getExval12(),
			v.getExval13(),
			v.getExval14(),
			v.getExval15(),
			v.getExval16(),
			v.getExval17(),
			v.getExval18(),
			v.getExval19() });
		i = bindStrings(pstmt, i, new String[] {
			v.getDaval00(),
			v.getDaval01(),
			v.getDaval02(),
			v.getDaval03(),
			v.getDaval04(),
			v.getDaval05(),
			v.getDaval06(),
			v.getDaval07(),
			v.getDaval08(),
			v.getDaval09(),
			v.getDaval10(),
			v.getDaval11(),
			v.getDaval12(),
			v.getDaval13(),
			v.getDaval14(),
			v.getDaval15(),
			v.getDaval16(),
			v.getDaval17(),
			v.getDaval18(),
			v.getDaval19() });
		for (int cf = 0; cf < NUM_CF; cf++) {
			DashboardUtilities.setBindString(pstmt, i++, ch.getCfValue(cf));
		}
		// Null when no CKC of the channel matches with metrics; that null is passed to the bind
		// helper as it is.
		DashboardUtilities.setBindString(pstmt, i++, getCriticality(v));
		// This block follows this class's column order, CHART_DIVISION_ID, CHART_DIVISION_NAME,
		// CHART_OWNER, which differs from the order in the metrics insert. Keep it matched to the
		// list above, not to that class.
		DashboardUtilities.setBindInt(pstmt, i++, ch.getChartDivisionId());
		DashboardUtilities.setBindString(pstmt, i++, ch.getChartDivisionName());
		DashboardUtilities.setBindString(pstmt, i++, ch.getChartOwner());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getFolderDivisionId());
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderDivisionName());
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderOwner());
		// Folder names take indexes 114 to 123 and FOLDER_PATH takes 124.
		i = bindStrings(pstmt, i, new String[] {
			ch.getFolderName00(),
			ch.getFolderName01(),
			ch.getFolderName02(),
			ch.getFolderName03(),
			ch.getFolderName04(),
			ch.getFolderName05(),
			ch.getFolderName06(),
			ch.getFolderName07(),
			ch.getFolderName08(),
			ch.getFolderName09() });
		DashboardUtilities.setBindString(pstmt, i++, ch.getFolderPath());
		// The 21 remaining binds, from EXT_MIN to LDS_ID, must match the tail of the column list
		// one for one. LDS_ID comes from the channel, the rest from the violation.
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMin());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMax());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtSigma());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMean());
		DashboardUtilities.setBindInt(pstmt, i++, v.getExtSampleSize());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getSpecLsl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getSpecTarget());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getSpecUsl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMvUcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMvCenter());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtMvLcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRawUcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRawCenter());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRawLcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtSigmaUcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtSigmaCenter());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtSigmaLcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRangeUcl());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRangeCenter());
		DashboardUtilities.setBindDouble(pstmt, i++, v.getExtRangeLcl());
		DashboardUtilities.setBindInt(pstmt, i++, ch.getLdsId());
		// Only queued; the caller's batch execution writes the rows.
		pstmt.addBatch();
		rows++;
	}

	/**
	 * The criticality of a violation is the one computed for its CKC in this refresh.
	 */
	private static String getCriticality(DbViolations v) {
		// Searches the channel's CKC list in order for the violation's CKC id. The first match
		// that has metrics wins; null results when the list is null, no id matches, or no matching
		// CKC has metrics yet.
		if (v.getChannel().getCkcList() != null) {
			for (DbCKCData ckc : v.getChannel().getCkcList()) {
				if (ckc.getCkcId().equals(v.getCkcId()) && ckc.getMetrics() != null) {
					return ckc.getMetrics().getCriticality();
				}
			}
		}
		return null;
	}

	/**
	 * Binds the values in order starting at first and returns the index after the last; for
	 * example, first 17 with 20 values returns 37.
	 */
	private static int bindStrings(PreparedStatement pstmt, int first, String[] values) throws SQLException {
		int i = first;
		for (String value : values) {
			DashboardUtilities.setBindString(pstmt, i++, value);
		}
		return i;
	}

	/**
	 * Ends the insert of a refresh: logs how many violations were inserted.
	 */
	@Override
	public void execute(String dbUser, long time) throws UserException, SQLException {
		logger.debug(rows + " violations inserted into T_DB_VIOLATIONS_TMP");
		// Resetting lets the same instance count the next refresh from zero.
		rows = 0;
	}
}
