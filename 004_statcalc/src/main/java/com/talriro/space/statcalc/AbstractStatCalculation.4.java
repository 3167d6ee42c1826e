package com.talriro.space.statcalc;

import com.talriro.space.common.ValuationConstants;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Base for statistic calculations. It stores each value under a numeric result id through
 * setPrivateResult and reads its selection and attributes from context.
 */
public abstract class AbstractStatCalculation {

	private static final Result R_NO_COMMENT = new Result("-");

	public static final Result R_NOT_APPLICABLE = new Result("NA");

	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	protected Context context;

	/**
	 * Fills the spec-limit counts and percentages from the raw values, then the violation
	 * percentages and per-type counts from the recorded violations of the selected samples. SQL
	 * errors are logged and the database-based results are then left unset.
	 */
	private void calculateViolPercentages() {
		Sample samples[] = getSamples();

		PreparedStatement pstmt = null;
		Statement stmt = null;

		// Empty or null selection: every result is set to zero and the violation string to "-".
		if ( samples != null && samples.length != 0 ) { 	// If there are no selected samples then all is zero.
			// With compressed samples the spec-limit counts are reported as NA, but the
			// recorded-violation query below still runs.
			if ( Sample.isCompressed(samples) ) {
				setPrivateResult(5001,	R_NOT_APPLICABLE);
				setPrivateResult(5506,	R_NOT_APPLICABLE);
				setPrivateResult(5101,	R_NOT_APPLICABLE);
				setPrivateResult(5516, 	R_NOT_APPLICABLE);
				setPrivateResult(5520,	R_NOT_APPLICABLE);
				setPrivateResult(5526, 	R_NOT_APPLICABLE);
				setPrivateResult(5530, 	R_NOT_APPLICABLE);
				setPrivateResult(5536,	R_NOT_APPLICABLE);
				// External spec limits
				setPrivateResult(51020, 	R_NOT_APPLICABLE);
				setPrivateResult(51021, 	R_NOT_APPLICABLE);
				setPrivateResult(51022, 	R_NOT_APPLICABLE);
				setPrivateResult(51023, 	R_NOT_APPLICABLE);
				setPrivateResult(51024, 	R_NOT_APPLICABLE);
				setPrivateResult(51025, 	R_NOT_APPLICABLE);
				setPrivateResult(51026, 	R_NOT_APPLICABLE);
				setPrivateResult(51027, 	R_NOT_APPLICABLE);
			}
			else {
				int n_usl = 0, n_lsl = 0;
				int ext_n_lsl = 0, ext_n_usl = 0;
				Spec specLm = getSpec();
				Spec extSpecLm = getExtSpec();
				for ( int i = 0; i < samples.length; i++ ) {
					double values[] = samples[i].getRawValues();
					for ( int j = 0; j < values.length; j++ ) {
						if ( specLm.isSpecUpperEnabled() && values[j] > specLm.getSpecUpper() ) {
							n_usl++;
						}
						if ( specLm.isSpecLowerEnabled() && values[j] < specLm.getSpecLower() ) {
							n_lsl++;
						}
						if ( extSpecLm.isSpecUpperEnabled() && values[j] > extSpecLm.getSpecUpper() ) {
							ext_n_usl++;
						}
						if ( extSpecLm.isSpecLowerEnabled() && values[j] < extSpecLm.getSpecLower() ) {
							ext_n_lsl++;
						}
					}
				}
				// Counts above are raw values, divided by result 6301. With n_lsl=3 and n=60,
				// result 5506 is 5.0. The product 100*n_lsl is computed in int before the division
				// by the double n.
				double n = getResult(6301).getValue();
				setPrivateResult(5001, n_lsl);
				setPrivateResult(5506, 100*n_lsl/n);
				setPrivateResult(5101, n_usl);
				setPrivateResult(5516, 100*n_usl/n);

				// Values within the limits are those not counted as above upper or below lower.
				setPrivateResult(5520, n - (n_usl + n_lsl));
				setPrivateResult(5526, 100 - (100*(n_usl + n_lsl)/n));
				setPrivateResult(5530, n_usl + n_lsl);
				setPrivateResult(5536, 100*(n_usl + n_lsl)/n);

				setPrivateResult(51020, 	ext_n_lsl);
				setPrivateResult(51021, 	100*ext_n_lsl/n);
				setPrivateResult(51022, 	ext_n_usl);
				setPrivateResult(51023, 	100*ext_n_usl/n);
				setPrivateResult(51024, 	n - (ext_n_usl + ext_n_lsl));
				setPrivateResult(51025, 	100 - (100*(ext_n_usl + ext_n_lsl)/n));
				setPrivateResult(51026, 	ext_n_usl + ext_n_lsl);
				setPrivateResult(51027, 	100*(ext_n_usl + ext_n_lsl)/n);
			}

			try {
				// Read the recorded violations of the samples in the date range
				String sql = "SELECT sample_id, val_type_id, viol_comment_flag FROM t_ext_samples_viol WHERE\n"
					+ " sample_date >= ?\n"
					+ " AND sample_date <= ?\n";

				Integer chId = context.getChId();
				Integer ckcId = context.getCkcId();				
				// A chart id of 0 or more selects a single chart. The ckc filter applies only
				// inside that case, and only for ids above 0.
				if ( chId != null && chId.intValue() >= 0 ) { // check if single chart
					sql += " AND ch_id = ?";
					if ( ckcId != null && ckcId.intValue() > 0 ) { // check if single ckc
						sql += " AND ckc_id = ?";
					}
				}
				else { // multiple charts
					stmt = context.getSpaceConn().createStatement();
					// Clears leftover ids first so the IN filter contains only this call's
					// samples.
					stmt.execute("DELETE FROM t_id_tmp");
					sql += " AND sample_id IN (SELECT id FROM t_id_tmp)";
					pstmt = context.getSpaceConn().prepareStatement("INSERT INTO t_id_tmp VALUES (?)"); 
					for (int i=0;i<samples.length;i++) {
						pstmt.setLong(1, samples[i].getId());
						pstmt.addBatch();
					}
					pstmt.executeBatch();
					pstmt.close();
				}
				sql += "\nORDER BY sample_id";
				pstmt = context.getSpaceConn().prepareStatement(sql);

				// FIRST_DATE and LAST_DATE hold epoch seconds, scaled to milliseconds for
				// Timestamp, e.g. 60 becomes 60000.
				long l = Long.parseLong(context.getAttribute("FIRST_DATE"));
				Timestamp from = new Timestamp(l*1000);
				pstmt.setTimestamp(1, from);
				l = Long.parseLong(context.getAttribute("LAST_DATE"));
				Timestamp to = new Timestamp(l*1000);
				pstmt.setTimestamp(2, to);
				// Parameters 3 and 4 must be bound in the same order and under the same conditions
				// as the clauses appended above.
				if ( chId != null && chId.intValue() >= 0 ) { // check if single chart
					pstmt.setInt(3,chId);
					if ( ckcId != null && ckcId.intValue() > 0 ) { // check if single ckc
						pstmt.setInt(4,ckcId);
					}
				}

				ResultSet rset = pstmt.executeQuery();
				// Empties the temporary id table once the query has run; stmt is set only on the
				// multi-chart path.
				if (stmt != null) {
					stmt.execute("DELETE FROM t_id_tmp");
				}
				double viol = 0;
				double oos = 0;
				double ooc = 0;
				double srv = 0;
				double nc = 0;
				double oosOoc = 0;
				double oocSrv = 0;
				int ooa = 0;
				int extOos = 0;
				long lastSampleId = -1;
				long lastSampleIdOos = -1;
				long lastSampleIdExtOos = -1;
				long lastSampleIdOoc = -1;
				long lastSampleIdSrv = -1;
				long lastSampleIdOoa = -1;
				long lastSampleIdOosOoc = -1;
				long lastSampleIdOocSrv = -1;
				int violCountsPerValType[] = new int[64];
				long lastSampleIdPerValType[] = new long[violCountsPerValType.length];
				for (int i = 0; i < lastSampleIdPerValType.length; i++) {
					lastSampleIdPerValType[i] = -1;
					violCountsPerValType[i] = 0;
				}

				// Rows are ordered by sample_id; walk the sorted samples alongside to skip unselected ones
				int idx = 0;
				int numSamples = samples.length;
				// Sorts a copy so the array from getSamples() keeps its order.
				Sample[] sa = (Sample[])samples.clone();
				Arrays.sort(sa);
				while ( rset.next() ) {
					long sampleId = rset.getLong(1);
					// Merge step: assumes rows arrive in sample_id order and that the natural
					// order of Sample matches getId(). A row with a larger id moves idx forward
					// past smaller sample ids. idx starts at 0, which is valid because samples was
					// checked non-empty above.
					if (sampleId > sa[idx].getId()) {
						for (; idx < numSamples && sa[idx].getId() < sampleId; idx++);
						// Every sample id has been passed, so no later row can match a selected
						// sample. The loop stops reading.
						if (idx >= numSamples)
							break;
					}
					// This row's sample lies between two selected ids, so it is not part of the
					// selection and is skipped.
					if (sampleId < sa[idx].getId())
						continue;
					int valTypeId = rset.getInt(2);
					ValuationConstants valType = ValuationConstants.getConstFor(valTypeId);

					// Counts samples per valuation type, not rows. This only works because rows
					// for one sample are adjacent. valTypeId must be in 0..63 or the array index
					// fails.
					if (sampleId != lastSampleIdPerValType[valTypeId]) {
						violCountsPerValType[valTypeId]++;
						lastSampleIdPerValType[valTypeId] = sampleId;
					}
					if (sampleId != lastSampleId) viol++;

					// Out of Spec
					if (sampleId != lastSampleIdOos
							&& valType.isInCategory(ValuationConstants.Category.SPEC)) {
						lastSampleIdOos = sampleId;
						oos++;
					}

					// Out of Control
					if (sampleId != lastSampleIdOoc
							&& valType.isInCategory(ValuationConstants.Category.CL)) {
						lastSampleIdOoc = sampleId;
						ooc++;
					}

					// Out of Spec or Out of Control
					if (sampleId != lastSampleIdOosOoc 
							&& (valType.isInCategory(ValuationConstants.Category.CL) 
							|| valType.isInCategory(ValuationConstants.Category.SPEC))) {
						lastSampleIdOosOoc = sampleId;
						oosOoc++;
					}
					// Out of Control or Other
					if ( sampleId != lastSampleIdOocSrv
							&& (valType.isInCategory(ValuationConstants.Category.CL) 
							|| valType.isInCategory(ValuationConstants.Category.OTHER))) {
						lastSampleIdOocSrv = sampleId;
						oocSrv++;
					}
					
					// Neither spec nor control limit violations
					if (sampleId != lastSampleIdSrv 
							&& !valType.isInCategory(ValuationConstants.Category.SPEC) && !valType
							.isInCategory(ValuationConstants.Category.CL)) {
						lastSampleIdSrv = sampleId;
						srv++;
					}
					
					// Out Of Action
					if (sampleId != lastSampleIdOoa && isOoaValuation(valType)) {
						lastSampleIdOoa = sampleId;
						ooa++;
					}

					// Out of External Spec
					if (sampleId != lastSampleIdExtOos && isExtOosValuation(valType)) {
						lastSampleIdExtOos = sampleId;
						extOos++;
					}

					String violCommentFlag = rset.getString(3);
					// Reads lastSampleId before it is updated below. Only the comment flag of a
					// sample's first row counts, so each sample adds at most one to nc.
					if ("Y".equals(violCommentFlag) && sampleId != lastSampleId) {
						nc++;
					}
					// Must stay the last step of the loop, since the viol and nc checks above
					// compare against the previous row's sample.
					lastSampleId = sampleId;
				}

				// Building violation string
				Iterator<ValuationConstants> it = ValuationConstants.getAllConstants().iterator();
				// Produces "(id:count)" pairs in getAllConstants() order, comma separated, e.g.
				// "(3:2),(7:1)". Types with zero count are left out.
				StringBuffer violStrBuf = new StringBuffer(50);
				while (it.hasNext()) {
					ValuationConstants vc = it.next();
					int cnt = violCountsPerValType[vc.getId()];
					if (cnt > 0) {
						if ( violStrBuf.length() > 0 ) { // add separator if not first
							violStrBuf.append(',');
						}
						violStrBuf.append('(').append(vc.getId()).append(':').append(cnt).append(')');
					}
				}

				// Percentages are of the selected sample count, not of raw values. With 2
				// violating samples out of 8 this gives 25.0.
				setPrivateResult(50102,		100*viol/numSamples);
				setPrivateResult(50103, 	100*oos/numSamples);
				setPrivateResult(50104, 	100*ooc/numSamples);
				setPrivateResult(50107, 	100*oosOoc/numSamples);
				setPrivateResult(50218, 	100*oocSrv/numSamples);
				setPrivateResult(50105,		100*srv/numSamples);
				// ooa and extOos are ints, so 100.0 keeps the division in floating point. With
				// ooa=1 and numSamples=3 this gives 33.33 rather than 33. The lines above use
				// double counters instead.
				setPrivateResult(51030,		100.0*ooa/numSamples);
				setPrivateResult(51028,		100.0*extOos/numSamples);

				setPrivateResult(50106, 	100*nc/numSamples);

				// Violation counts per valuation type id
				setPrivateResult(50110, violCountsPerValType[1]);
				setPrivateResult(50111, violCountsPerValType[2]);
				setPrivateResult(50112, violCountsPerValType[3]);
				setPrivateResult(50113, violCountsPerValType[4]);
				setPrivateResult(50114, violCountsPerValType[5]);
				setPrivateResult(50115, violCountsPerValType[6]);
				setPrivateResult(50116, violCountsPerValType[7]);
				setPrivateResult(50117, violCountsPerValType[8]);
				setPrivateResult(50118, violCountsPerValType[9]);
				setPrivateResult(50119, violCountsPerValType[10]);
				setPrivateResult(50120, violCountsPerValType[11]);
				setPrivateResult(50121, violCountsPerValType[12]);
				setPrivateResult(50122, violCountsPerValType[13]);
				setPrivateResult(50123, violCountsPerValType[14]);
				setPrivateResult(50124, violCountsPerValType[15]);
				setPrivateResult(50125, violCountsPerValType[16]);
				setPrivateResult(50126, violCountsPerValType[17]);
				setPrivateResult(50127, violCountsPerValType[18]);
				setPrivateResult(50128, violCountsPerValType[19]);
				setPrivateResult(50129, violCountsPerValType[20]);
				setPrivateResult(50130, violCountsPerValType[21]);
				setPrivateResult(50131, violCountsPerValType[22]);
				setPrivateResult(50132, violCountsPerValType[23]);
				setPrivateResult(50133, violCountsPerValType[24]);
				setPrivateResult(50134, violCountsPerValType[25]);
				setPrivateResult(50135, violCountsPerValType[26]);
				setPrivateResult(50136, violCountsPerValType[27]);
				setPrivateResult(50137, violCountsPerValType[28]);
				// Valuation type ids 29 and 59 are not reported as separate results, so ids 50138
				// and 50168 are never set.
				setPrivateResult(50139, violCountsPerValType[30]);
				setPrivateResult(50140, violCountsPerValType[31]);
				setPrivateResult(50141, violCountsPerValType[32]);
				setPrivateResult(50142, violCountsPerValType[33]);
				setPrivateResult(50143, violCountsPerValType[34]);
				setPrivateResult(50144, violCountsPerValType[35]);
				setPrivateResult(50145, violCountsPerValType[36]);
				setPrivateResult(50146, violCountsPerValType[37]);
				setPrivateResult(50147, violCountsPerValType[38]);
				setPrivateResult(50148, violCountsPerValType[39]);
				setPrivateResult(50149, violCountsPerValType[40]);
				setPrivateResult(50150, violCountsPerValType[41]);
				setPrivateResult(50151, violCountsPerValType[42]);
				setPrivateResult(50152, violCountsPerValType[43]);
				setPrivateResult(50153, violCountsPerValType[44]);
				setPrivateResult(50154, violCountsPerValType[45]);
				setPrivateResult(50155, violCountsPerValType[46]);
				setPrivateResult(50156, violCountsPerValType[47]);
				setPrivateResult(50157, violCountsPerValType[48]);
				setPrivateResult(50158, violCountsPerValType[49]);
				setPrivateResult(50159, violCountsPerValType[50]);
				setPrivateResult(50160, violCountsPerValType[51]);
				setPrivateResult(50161, violCountsPerValType[52]);
				setPrivateResult(50162, violCountsPerValType[53]);
				setPrivateResult(50163, violCountsPerValType[54]);
				setPrivateResult(50164, violCountsPerValType[55]);
				setPrivateResult(50165, violCountsPerValType[56]);
				setPrivateResult(50166, violCountsPerValType[57]);
				setPrivateResult(50167, violCountsPerValType[58]);
				setPrivateResult(50169, violCountsPerValType[60]);
				setPrivateResult(50170, violCountsPerValType[61]);
				setPrivateResult(50171, violCountsPerValType[62]);
				setPrivateResult(50172, violCountsPerValType[63]);

				// With no violations at all the result is "-" instead of an empty string.
				if ( violStrBuf.length() > 0 ) {
					setPrivateResult(50108, new Result(violStrBuf.toString()));
				} else {
					setPrivateResult(50108, R_NO_COMMENT);
				}

			} catch (SQLException ex) {
				StatCalc.logger.warn("SQL exception : ",ex);
			} finally {
				if (pstmt != null) {
					try {
						pstmt.close();
						if (stmt !=null) stmt.close();
					} catch (SQLException ex) {
						StatCalc.logger.warn("SQL exception : ",ex);
					}
				}
			}
		} else {
			setPrivateResult(50102,		0);
			setPrivateResult(50103,		0);
			setPrivateResult(50104,		0);
			setPrivateResult(50107,		0);
			setPrivateResult(50218,		0);
			setPrivateResult(50105, 	0);
			setPrivateResult(50106, 	0);
			setPrivateResult(51030, 	0);
			setPrivateResult(51028, 	0);

			setPrivateResult(5001, 		0);
			setPrivateResult(5506, 		0);
			setPrivateResult(5101, 		0);
			setPrivateResult(5516, 		0);
			setPrivateResult(5520, 		0);
			setPrivateResult(5526, 		0);
			setPrivateResult(5530, 		0);
			setPrivateResult(5536, 		0);

			setPrivateResult(51020, 	0);
			setPrivateResult(51021, 	0);
			setPrivateResult(51022, 	0);
			setPrivateResult(51023, 	0);
			setPrivateResult(51024, 	0);
			setPrivateResult(51025, 	0);
			setPrivateResult(51026, 	0);
			setPrivateResult(51027, 	0);

			setPrivateResult(50110, 	0);
			setPrivateResult(50111, 	0);
			setPrivateResult(50112, 	0);
			setPrivateResult(50113, 	0);
			setPrivateResult(50114, 	0);
			setPrivateResult(50115, 	0);
			setPrivateResult(50116, 	0);
			setPrivateResult(50117, 	0);
			setPrivateResult(50118, 	0);
			setPrivateResult(50119, 	0);
			setPrivateResult(50120, 	0);
			setPrivateResult(50121, 	0);
			setPrivateResult(50122, 	0);
			setPrivateResult(50123, 	0);
			setPrivateResult(50124, 	0);
			setPrivateResult(50125, 	0);
			setPrivateResult(50126, 	0);
			setPrivateResult(50127, 	0);
			setPrivateResult(50128, 	0);
			setPrivateResult(50129, 	0);
			setPrivateResult(50130, 	0);
			setPrivateResult(50131, 	0);
			setPrivateResult(50132, 	0);
			setPrivateResult(50133, 	0);
			setPrivateResult(50134, 	0);
			setPrivateResult(50135, 	0);
			setPrivateResult(50136, 	0);
			setPrivateResult(50137, 	0);
			setPrivateResult(50139, 	0);
			setPrivateResult(50140, 	0);
			setPrivateResult(50141, 	0);
			setPrivateResult(50142, 	0);
			setPrivateResult(50143, 	0);
			setPrivateResult(50144, 	0);
			setPrivateResult(50145, 	0);
			setPrivateResult(50146, 	0);
			setPrivateResult(50147, 	0);
			setPrivateResult(50148, 	0);
			setPrivateResult(50149, 	0);
			setPrivateResult(50150, 	0);
			setPrivateResult(50151, 	0);
			setPrivateResult(50152, 	0);
			setPrivateResult(50153, 	0);
			setPrivateResult(50154, 	0);
			setPrivateResult(50155, 	0);
			setPrivateResult(50156, 	0);
			setPrivateResult(50157, 	0);
			setPrivateResult(50158, 	0);
			setPrivateResult(50159, 	0);
			setPrivateResult(50160, 	0);
			setPrivateResult(50161, 	0);
			setPrivateResult(50162, 	0);
			setPrivateResult(50163, 	0);
			setPrivateResult(50164, 	0);
			setPrivateResult(50165, 	0);
			setPrivateResult(50166, 	0);
			setPrivateResult(50167, 	0);
			setPrivateResult(50169, 	0);
			setPrivateResult(50170, 	0);
			setPrivateResult(50171, 	0);
			setPrivateResult(50172, 	0);
			setPrivateResult(50108, R_NO_COMMENT);

		}
	}

	/**
	 * True when the valuation type is one of the action-limit types.
	 */
	private static final boolean isOoaValuation(ValuationConstants valType) {
		final int ooaValuationTypes[] = { ValuationConstants.C_MV_UAL.getId(), ValuationConstants.C_MV_LAL.getId(),
				ValuationConstants.C_RAW_UAL.getId(), ValuationConstants.C_RAW_LAL.getId(), ValuationConstants.C_SIGMA_UAL.getId(),
				ValuationConstants.C_SIGMA_LAL.getId(), ValuationConstants.C_RANGE_UAL.getId(), ValuationConstants.C_RANGE_LAL.getId() };

		// binarySearch needs a sorted array. The array is rebuilt and sorted on every call.
		Arrays.sort(ooaValuationTypes);
		return (Arrays.binarySearch(ooaValuationTypes, valType.getId()) >= 0);
	}

	/**
	 * True only for the two external spec-limit types.
	 */
	private static final boolean isExtOosValuation(ValuationConstants valType) {
		final int extOosValuationTypes[] = { ValuationConstants.C_RAW_USL_EXTERNAL.getId(),
				ValuationConstants.C_RAW_LSL_EXTERNAL.getId() };

		Arrays.sort(extOosValuationTypes);
		return (Arrays.binarySearch(extOosValuationTypes, valType.getId()) >= 0);
	}

	/**
	 * Formats FIRST_DATE as "MM/dd/yyyy HH:mm:ss". Returns NA when the attribute is absent.
	 */
	private Result getFirstSampleDate() {
		String attr = context.getAttribute("FIRST_DATE");
		if (attr != null) {
			Date sampleDate = new Date(Long.parseLong(attr) * 1000);
			return new Result(dateFormatter.format(sampleDate));
		}
		return R_NOT_APPLICABLE;
	}

	/**
	 * Same as getFirstSampleDate, but for LAST_DATE.
	 */
	private Result getLastSampleDate() {
		final String attr = context.getAttribute("LAST_DATE");
		if (attr != null) {
			final Date sampleDate = new Date(Long.parseLong(attr) * 1000);
			return new Result(dateFormatter.format(sampleDate));
		}
		return R_NOT_APPLICABLE;
	}

}
