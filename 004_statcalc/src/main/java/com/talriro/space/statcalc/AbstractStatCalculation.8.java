package com.talriro.space.statcalc;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.jdbc.PreparedStatementSupport;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Base for statistic calculations that hold samples, a context and per-key results, and that
 * delegate limit calculation to the remote stat server.
 */
public abstract class AbstractStatCalculation {
	
	
	/**
	 * Shared zero-length array used by cleanup.
	 */
	private static final Sample[] EMPTY_SAMPLE_ARRAY = new Sample[0];
	
	/**
	 * Pads attribute index suffixes to two digits, e.g. 5 becomes "05".
	 */
	private static DecimalFormat twoDigits = new DecimalFormat("00");
	public static String N = "N";
	public static String Y = "Y";	
	
	protected Sample[] sampleArray;
	private Sample[] sampleArrayIntPi;
	private Sample[] sampleArrayExtPi;
	
	protected Context context;
	
	private Hashtable<Integer, Result> privateResults = new Hashtable<Integer, Result>();
	
	
	/**
	 * Reads the configured limits for the context's chart and ckc, sends them with per-sample
	 * statistics and attributes to the stat server, and copies the computed limits into the
	 * result. Remote failures surface as UserException.
	 */
	public CalcLimitsResult callCalcLimits(Sample[] p_samples) throws UserException, SQLException {
		String attr = null;
		CalcLimitsResult limits = new CalcLimitsResult("NNNNNNNN");
		PreparedStatementSupport pstmt = null;		
		StringBuffer buf = new StringBuffer(500);
		buf.append("SELECT chart_design_id, normalize_type, limit_enable, eng_limit,\n")
		   .append("mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,\n")
		   .append("ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,\n")
		   .append("ext_mv_lcl, mv_lal, ext_mv_center, mv_ual, ext_mv_ucl,\n")
		   .append("ext_raw_lcl, raw_lal, ext_raw_center, raw_ual, ext_raw_ucl,\n")
		   .append("ext_sigma_lcl, sigma_lal, ext_sigma_center, sigma_ual, ext_sigma_ucl,\n")
		   .append("ext_range_lcl, range_lal, ext_range_center, range_ual, ext_range_ucl,\n")
		   .append("ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl,\n")
		   .append("ext_ma_mv_lcl, ext_ma_mv_center, ext_ma_mv_ucl,\n")
		   .append("ewma_s_lcl, ewma_s_center, ewma_s_ucl,\n")
		   .append("ewma_r_lcl, ewma_r_center, ewma_r_ucl,\n")
		   .append("ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl,\n")
		   .append("ext_mv_sigma_e, ext_mv_sigma_l, ext_mv_sigma_tot,\n")
		   .append("ext_ms_mv_sigma, sigma_of_s, sigma_of_r\n")
		   .append("FROM v_ckc_inh\n")
		   .append("WHERE ch_id = ? AND ckc_id = ?");
		try {
			pstmt = new PreparedStatementSupport(buf.toString(), context.getSpaceConn(), StatCalc.logger, StatCalc.logger.isDebugEnabled());
			pstmt.setInt(1, this.context.getChId());
			pstmt.setInt(2, this.context.getCkcId());
			ResultSet rset = pstmt.executeQuery();
			// No inherited configuration row for this ch_id/ckc_id yields null rather than limits.
			// The finally block still closes the statement.
			if (rset.next() == false) return null;

			// retrieve the spec values from the Spec object
			double spec_lower = this.getSpec().getSpecLower();
			double spec_target = this.getSpec().getSpecTarget();
			double spec_upper = this.getSpec().getSpecUpper();
			// Two characters, lower then upper. For example, lower enabled and upper disabled
			// gives "YN".
			String spec_limit_enable = (this.getSpec().isSpecLowerEnabled() ? Y : N) + (this.getSpec().isSpecUpperEnabled() ? Y : N);
			// specTargetOrigin is passed as a one-character string
			String spec_target_origin = new String (new char[] { this.getSpec().getSpecTargetOrigin() });
			
			short use_fxs = (short)0;

			// Each per-sample array has exactly one entry per sample, in the order of p_samples.
			int no_samples_l = p_samples.length;
			int[] s_sample_size = new int[no_samples_l];
			double[] s_sigma = new double[no_samples_l];
			double[] s_mv = new double[no_samples_l];
			double[] s_median = new double[no_samples_l];
			double[] s_min = new double[no_samples_l];
			double[] s_max = new double[no_samples_l];
			double[] s_range = new double[no_samples_l];
			double[] norm2cl_raw_mean = new double[no_samples_l];
			double[] norm2cl_raw_sigma = new double[no_samples_l];
			double[] norm2cl_mean_sigma = new double[no_samples_l];
			double[] norm2cl_mean_range = new double[no_samples_l];
			String[] quartile_flag = new String[no_samples_l];
			double[] ext_q1 = new double[no_samples_l];
			double[] ext_q3 = new double[no_samples_l];
			
			int no_raw_values_l = 0;
			boolean allSamplesHaveRawValues = true;
			Sample ss = null;	
			int i;
			for (i = 0; i < no_samples_l; i++) {
				ss = p_samples[i];
				s_mv[i] = ss.getMean();
				s_min[i] = ss.getMin();
				s_max[i] = ss.getMax();
				s_median[i] = ss.getMedian();
				s_sigma[i] = ss.getSigma();
				s_range[i] = ss.getRange();
				s_sample_size[i] = ss.getSampleSize();
				// Every sample is sent with quartile flag "N".
				quartile_flag[i] = "N";
				// Raw values are counted only while every sample so far has them. Once one sample
				// has none, the flag drops and later samples are no longer added to the count.
				if (allSamplesHaveRawValues) {			
					if (ss.getRawValues() == null || ss.getRawValues().length == 0) {
						allSamplesHaveRawValues = false;
					}
					no_raw_values_l += ss.getSampleSize();					
				}
			}		
			// also if just one sample raw value is null, send to server raw value collect size set to 0
			if (allSamplesHaveRawValues == false) {
				no_raw_values_l = 0;
			}	
			
			// Raw values of all samples are concatenated in sample order. For example, sizes 3 and
			// 5 give 8 values, with the second sample starting at index 3. If any sample lacks raw
			// values, the array is empty and the server is told 0.
			double[] s_raw_value = new double[no_raw_values_l];
			if (allSamplesHaveRawValues) {
				int idx = 0;
				for (i = 0; i < no_samples_l; i++) {
					ss = p_samples[i];		
					// Each sample's raw array must hold at least getSampleSize() values, or
					// arraycopy throws IndexOutOfBoundsException.
					System.arraycopy(ss.getRawValues(), 0, s_raw_value, idx, ss.getSampleSize());
					idx += ss.getSampleSize();
				}
			}
			
			String qs_name = "";
			StringHolder limit_enable = new StringHolder(rset.getString("limit_enable"));

			// Attributes
			int attr_cnt = 0;			
			
			Map<String, String> attrs = new HashMap<String,String>();
			attrs.put("LDS_ID", this.context.getAttribute("LDS_ID"));
			attrs.put("CH_ID", this.context.getAttribute("CH_ID"));
			attrs.put("CKC_ID", this.context.getAttribute("CKC_ID"));							
			attrs.put("FIRST_DATE", this.context.getAttribute("FIRST_DATE"));
			attrs.put("LAST_DATE", this.context.getAttribute("LAST_DATE"));
			attrs.put("PARAMETER_NAME", this.context.getAttribute("PARAMETER_NAME"));
			attrs.put("PARAMETER_UNIT", this.context.getAttribute("PARAMETER_UNIT"));			
			
			attr = this.context.getAttribute("QU_ID");
			if (attr != null) attrs.put("QU_ID", attr);
			// Probes QU_FILTER_00 through QU_FILTER_19. Only attributes that are present are
			// added, so absent ones never reach the server.
			for (i = 0; i < 20; i++) {
				attr = this.context.getAttribute("QU_FILTER_" + twoDigits.format(i));
				if (attr != null) attrs.put("QU_FILTER_" + twoDigits.format(i), attr);
			}
			for (i = 0; i < 20; i++) {
				attr = this.context.getAttribute("QU_CUSTOM_" + twoDigits.format(i));
				if (attr != null) attrs.put("QU_CUSTOM_" + twoDigits.format(i), attr);
			}
			
			// additional attributes never override the standard ones
			Map<String, String> additionalAttributes = getAdditionalContextAttributes();
			if (additionalAttributes != null) {
				// removeAll works through the key set view, so it deletes the overlapping keys
				// from the map the subclass returned. That map must therefore be modifiable and
				// must not be relied on afterwards. The standard keys always win over an
				// additional key of the same name.
				additionalAttributes.keySet().removeAll(attrs.keySet());
				attrs.putAll(additionalAttributes);
			}
			
			attr_cnt = attrs.size();
			String [] attr_name = new String[attr_cnt];
			String [] attr_value = new String[attr_cnt];

			i = 0;
			// HashMap order is arbitrary, but names and values share the same index, so pairs stay
			// matched.
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				// null names and values are passed as "<null>"
				attr = entry.getKey();
				// HashMap accepts a null key and null values. Both are sent as "<null>" so the
				// arrays never contain null.
				attr_name[i] = (attr == null ? "<null>" : attr);

				attr = entry.getValue();
				attr_value[i++] = (attr == null ? "<null>" : attr);					
			}

			// Falls back to 1 when there are no samples. Otherwise the first sample's size is
			// used.
			int normal_smpl_size_old = 1;
			if (p_samples.length > 0) {
				normal_smpl_size_old = p_samples[0].getSampleSize();
			}
			
			// output holders for the calculated limits
			DoubleHolder ewma_mv_lcl = new DoubleHolder();
			DoubleHolder ewma_mv_center = new DoubleHolder();
			DoubleHolder ewma_mv_ucl = new DoubleHolder();
			DoubleHolder ma_mv_lcl = new DoubleHolder();
			DoubleHolder ma_mv_center = new DoubleHolder();
			DoubleHolder ma_mv_ucl = new DoubleHolder();
			DoubleHolder ewma_s_lcl = new DoubleHolder();
			DoubleHolder ewma_s_center = new DoubleHolder();
			DoubleHolder ewma_s_ucl = new DoubleHolder();
			DoubleHolder ewma_r_lcl = new DoubleHolder();
			DoubleHolder ewma_r_center = new DoubleHolder();
			DoubleHolder ewma_r_ucl = new DoubleHolder();
			DoubleHolder ms_mv_lcl = new DoubleHolder();
			DoubleHolder ms_mv_center = new DoubleHolder();
			DoubleHolder ms_mv_ucl = new DoubleHolder();
			DoubleHolder mv_sigma_e = new DoubleHolder();
			DoubleHolder mv_sigma_l = new DoubleHolder();
			DoubleHolder mv_sigma_tot = new DoubleHolder();
			DoubleHolder ms_mv_sigma = new DoubleHolder();
			DoubleHolder sigma_of_s = new DoubleHolder();
			DoubleHolder sigma_of_r = new DoubleHolder();
			ShortHolder limit_table_size = new ShortHolder();		
			StringHolder qcc_warning = new StringHolder();
			ShortHolder qcc_reject = new ShortHolder();
			// Same eight-character default as the result's constructor.
			StringHolder qcc_warn_flags = new StringHolder("NNNNNNNN");
			IntHolder normal_sample_size = new IntHolder();
			IntHolder min_sample_size = new IntHolder();
			IntHolder max_sample_size = new IntHolder();
			DoubleHolder mv_center = new DoubleHolder();
			DoubleHolder raw_ucl = new DoubleHolder();
			DoubleHolder raw_ual = new DoubleHolder();
			DoubleHolder raw_center = new DoubleHolder();
			DoubleHolder raw_lal = new DoubleHolder();
			DoubleHolder raw_lcl = new DoubleHolder();
			double_sequenceHolder mv_lcl = new double_sequenceHolder();
			double_sequenceHolder mv_lal = new double_sequenceHolder();
			double_sequenceHolder mv_ucl = new double_sequenceHolder();
			double_sequenceHolder mv_ual = new double_sequenceHolder();
			double_sequenceHolder range_lcl = new double_sequenceHolder();
			double_sequenceHolder range_lal = new double_sequenceHolder();
			double_sequenceHolder range_center = new double_sequenceHolder();
			double_sequenceHolder range_ual = new double_sequenceHolder();
			double_sequenceHolder range_ucl = new double_sequenceHolder();
			double_sequenceHolder sigma_lcl = new double_sequenceHolder();
			double_sequenceHolder sigma_lal = new double_sequenceHolder();
			double_sequenceHolder sigma_center = new double_sequenceHolder();
			double_sequenceHolder sigma_ual = new double_sequenceHolder();
			double_sequenceHolder sigma_ucl = new double_sequenceHolder();						
			
			// Arguments are positional and must match the remote signature exactly. Every holder
			// and the zero-filled norm2cl/quartile arrays are passed in and filled or read by the
			// server.
			SpaceServersWrapper.getStatServer().getFunctions().w_calc_limits2(
					rset.getInt("chart_design_id"), 
					spec_limit_enable,
					spec_target_origin,
					spec_upper,
					spec_target,
					spec_lower,
					use_fxs,      
					rset.getShort("normalize_type"), //normalize_type
					qs_name,
					limit_enable,
					rset.getString("eng_limit"),
					rset.getDouble("mv_lcl_offset"),
					rset.getDouble("mv_ucl_offset"),
					rset.getDouble("ewma_lcl_offset"),
					rset.getDouble("ewma_ucl_offset"),
					rset.getDouble("ma_mv_lcl_offset"),
					rset.getDouble("ma_mv_ucl_offset"),
					attr_cnt,
					normal_smpl_size_old,
					rset.getDouble("ext_mv_lcl"),
					rset.getDouble("mv_lal"),
					rset.getDouble("ext_mv_center"),
					rset.getDouble("mv_ual"),
					rset.getDouble("ext_mv_ucl"),
					rset.getDouble("ext_raw_lcl"),
					rset.getDouble("raw_lal"),
					rset.getDouble("ext_raw_center"),
					rset.getDouble("raw_ual"),
					rset.getDouble("ext_raw_ucl"),
					rset.getDouble("ext_sigma_lcl"),
					rset.getDouble("sigma_lal"),
					rset.getDouble("ext_sigma_center"),
					rset.getDouble("sigma_ual"),
					rset.getDouble("ext_sigma_ucl"),
					rset.getDouble("ext_range_lcl"),
					rset.getDouble("range_lal"),
					rset.getDouble("ext_range_center"),
					rset.getDouble("range_ual"),
					rset.getDouble("ext_range_ucl"),
					rset.getDouble("ext_ewma_mv_lcl"),
					rset.getDouble("ext_ewma_mv_center"),
					rset.getDouble("ext_ewma_mv_ucl"),
					rset.getDouble("ext_ma_mv_lcl"),
					rset.getDouble("ext_ma_mv_center"),
					rset.getDouble("ext_ma_mv_ucl"),
					rset.getDouble("ewma_s_lcl"),
					rset.getDouble("ewma_s_center"),
					rset.getDouble("ewma_s_ucl"),
					rset.getDouble("ewma_r_lcl"),
					rset.getDouble("ewma_r_center"),
					rset.getDouble("ewma_r_ucl"),                                                                       
					rset.getDouble("ext_ms_mv_lcl"),
					rset.getDouble("ext_ms_mv_center"),
					rset.getDouble("ext_ms_mv_ucl"),
					rset.getDouble("ext_mv_sigma_e"),
					rset.getDouble("ext_mv_sigma_l"),
					rset.getDouble("ext_mv_sigma_tot"),
					rset.getDouble("ext_ms_mv_sigma"),
					rset.getDouble("sigma_of_s"), 
					rset.getDouble("sigma_of_r"),
					p_samples.length,
					no_raw_values_l,
					// out limit params
					qcc_warning,
					qcc_reject,
					qcc_warn_flags,
					normal_sample_size,
					min_sample_size,
					max_sample_size,
					mv_center,
					raw_lcl,
					raw_lal,
					raw_center,
					raw_ual,
					raw_ucl,
					ewma_mv_lcl,
					ewma_mv_center,
					ewma_mv_ucl,
					ma_mv_lcl,
					ma_mv_center,
					ma_mv_ucl,
					ewma_s_lcl,
					ewma_s_center,
					ewma_s_ucl,
					ewma_r_lcl,
					ewma_r_center,
					ewma_r_ucl,
					ms_mv_lcl,
					ms_mv_center,
					ms_mv_ucl,
					mv_sigma_e,
					mv_sigma_l,
					mv_sigma_tot,
					ms_mv_sigma,
					sigma_of_s,
					sigma_of_r,
					limit_table_size,
					attr_name,
					attr_value,
					s_sample_size,
					s_sigma,
					s_mv,
					s_median,
					s_min,
					s_max,
					s_range,
					norm2cl_raw_mean,
					norm2cl_raw_sigma,
					norm2cl_mean_sigma,
					norm2cl_mean_range,
					quartile_flag,
					ext_q1,
					ext_q3,
					s_raw_value,
					mv_lcl,
					mv_lal,
					mv_ual,
					mv_ucl,
					range_lcl,
					range_lal,
					range_center,
					range_ual,
					range_ucl,
					sigma_lcl,
					sigma_lal,
					sigma_center,
					sigma_ual,
					sigma_ucl			
			);
			
			limits.mv_lcl = mv_lcl.value;
			limits.mv_lal = mv_lal.value;
			limits.mv_center = mv_center.value;
			limits.mv_ual = mv_ual.value;
			limits.mv_ucl = mv_ucl.value;
			limits.range_lcl = range_lcl.value;
			limits.range_lal = range_lal.value;
			limits.range_center = range_center.value;
			limits.range_ual = range_ual.value;
			limits.range_ucl = range_ucl.value;
			limits.sigma_lcl = sigma_lcl.value;
			limits.sigma_lal = sigma_lal.value;
			limits.sigma_center = sigma_center.value;
			limits.sigma_ual = sigma_ual.value;
			limits.sigma_ucl = sigma_ucl.value;
			limits.raw_lcl = raw_lcl.value;
			limits.raw_lal = raw_lal.value;
			limits.raw_center = raw_center.value;
			limits.raw_ual = raw_ual.value;
			limits.raw_ucl = raw_ucl.value;
			limits.ewma_mv_lcl = ewma_mv_lcl.value;
			limits.ewma_mv_center = ewma_mv_center.value;
			limits.ewma_mv_ucl = ewma_mv_ucl.value;
			limits.ma_mv_lcl = ma_mv_lcl.value;
			limits.ma_mv_center = ma_mv_center.value;
			limits.ma_mv_ucl = ma_mv_ucl.value;
			limits.ewma_s_lcl = ewma_s_lcl.value;
			limits.ewma_s_center = ewma_s_center.value;
			limits.ewma_s_ucl = ewma_s_ucl.value;
			limits.ewma_r_lcl = ewma_r_lcl.value;
			limits.ewma_r_center = ewma_r_center.value;
			limits.ewma_r_ucl = ewma_r_ucl.value;
			limits.ms_mv_lcl = ms_mv_lcl.value;
			limits.ms_mv_center = ms_mv_center.value;
			limits.ms_mv_ucl = ms_mv_ucl.value;
			limits.mv_sigma_e = mv_sigma_e.value;
			limits.mv_sigma_l = mv_sigma_l.value;
			limits.mv_sigma_tot = mv_sigma_tot.value;
			// Any nonzero reject code counts as rejected.
			limits.qcc_reject = (qcc_reject.value == 0 ? false : true);
			limits.qcc_warn_flags_out = qcc_warn_flags.value;		
			limits.qcc_warning_text = qcc_warning.value;
			limits.normal_sample_size = normal_sample_size.value;
			limits.min_sampleSize = min_sample_size.value;
			limits.max_sampleSize = max_sample_size.value;
			
			// limit_enable is an in/out holder. It starts from the database column, but the value
			// stored here is whatever the server left in it.
			limits.setLimitEnable(limit_enable.value);
			
			limits.min_sampleSize = min_sample_size.value;
			limits.max_sampleSize = max_sample_size.value;
			limits.normal_sample_size = normal_sample_size.value;
			
			limits.setSigmaOfS(sigma_of_s.value);
			limits.setSigmaOfR(sigma_of_r.value);
			limits.ms_mv_sigma = ms_mv_sigma.value;
	
			return limits;
		}
		finally {
			// A close failure is only logged, so it cannot replace an exception or the value
			// already being returned.
			try {
				if (pstmt != null ) pstmt.close();
			}
			catch(SQLException e) {
				StatCalc.logger.warn("SQL exception : ",e);
			}
		}		
	}
	

	/**
	 * Subclass hook for extra attributes sent to the stat server. Null means none. A returned map
	 * loses any keys that clash with the standard attributes.
	 */
	protected Map<String, String> getAdditionalContextAttributes() {
		return null;
	}
	
	
	/**
	 * Positive or negative infinity is stored as the replacement string. NaN is not infinite and
	 * is stored as a double.
	 */
	private void setPrivateResult(int procIndKey, double limit,
			String replaceForInf) {
		if (Double.isInfinite(limit)) {
			setPrivateResult(procIndKey, replaceForInf);
		} else {
			setPrivateResult(procIndKey, limit);
		}
	}
	

	/**
	 * Arrays are reset to the shared empty array rather than null, so later loops see length 0.
	 * Context becomes null, so callCalcLimits must not run again until a new context is set.
	 */
	protected void cleanup(){
		sampleArrayIntPi = EMPTY_SAMPLE_ARRAY;
		sampleArrayExtPi = EMPTY_SAMPLE_ARRAY;
		sampleArray = EMPTY_SAMPLE_ARRAY;
		privateResults.clear();
		context = null;
	}

}
