package com.talriro.space.statcalc;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

/**
 * This class implements the CORBA <code>functions</code> interface.
 */
public final class StatCalc extends functionsPOA {
	private static Logger log4j = Logger.getLogger(StatCalc.class);
	private static Logger loggerExNotChecked;
	private static Properties baseStatCalcProps;
	private static IStatCalcProvider statCalcProvider;
	
	@Override
	public void c_calc_limits(
		short fxs_model, String spec_limit_enable,
		String spec_target_origin, double spec_upper,double spec_target,
		double spec_lower, short use_fxs, short normalize_mode,
		StringHolder limit_enable, String eng_limit,
		double mv_lcl_offset  , double mv_ucl_offset  ,
		double ewma_lcl_offset, double ewma_ucl_offset,
		double ma_mv_lcl_offset, double ma_mv_ucl_offset,
		int attr_cnt, int norm_smpl_size_old,
		double mv_lcl_old     , double mv_lal_old     , double mv_center_old     , double mv_ual_old  , double mv_ucl_old  ,
		double raw_lcl_old    , double raw_lal_old    , double raw_center_old    , double raw_ual_old , double raw_ucl_old ,
		double sigma_lcl_old  , double sigma_lal_old  , double sigma_center_old  , double sigma_ual_old, double sigma_ucl_old,
		double range_lcl_old  , double range_lal_old  , double range_center_old  , double range_ual_old, double range_ucl_old ,
		double ewma_mv_lcl_old, double ewma_mv_center_old, double ewma_mv_ucl_old, 
		double ma_mv_lcl_old, double ma_mv_center_old, double ma_mv_ucl_old, 
		double ewma_s_lcl_old  , double ewma_s_center_old  , double ewma_s_ucl_old,
		double ewma_r_lcl_old  , double ewma_r_center_old  , double ewma_r_ucl_old,
		double ms_mv_lcl_old	, double ms_mv_center_old	,  double ms_mv_ucl_old ,
		double mv_sigma_e_old, double mv_sigma_l_old, double mv_sigma_tot_old, double ms_mv_sigma_old,
		double sigma_of_s_old, double sigma_of_r_old,
		int no_samples_l, int no_raw_values_l, 
		int normal_sample_size, int min_sample_size, int max_sample_size, 
		byte[] qs_dfd_blob, String proc_ind_strat, String qs_ev_strat, String qs_r_ev_strat,
		double ewma_mv_factor, short ewma_mv_center_est, double ewma_mv_alpha,
		short ma_window, double ma_mv_alpha, short ma_mv_center_est, double ma_trim_pct,
		double ewma_s_factor, short ewma_s_center_est, double ewma_s_k,
		double ewma_r_factor, short ewma_r_center_est, double ewma_r_k,
		double ms_mv_alpha, short ms_mv_window, short ms_chart_type,
		StringHolder qcc_warning, ShortHolder qcc_reject, StringHolder qcc_warn_flags,
		DoubleHolder mv_center,
		DoubleHolder  raw_lcl, DoubleHolder  raw_lal, DoubleHolder  raw_center, DoubleHolder  raw_ual, DoubleHolder  raw_ucl,
		DoubleHolder  ewma_mv_lcl, DoubleHolder  ewma_mv_center, DoubleHolder  ewma_mv_ucl,
		DoubleHolder ma_mv_lcl, DoubleHolder ma_mv_center, DoubleHolder ma_mv_ucl,
		DoubleHolder  ewma_s_lcl, DoubleHolder  ewma_s_center, DoubleHolder  ewma_s_ucl, 
		DoubleHolder  ewma_r_lcl, DoubleHolder  ewma_r_center, DoubleHolder  ewma_r_ucl, 
		DoubleHolder ms_mv_lcl, DoubleHolder ms_mv_center, DoubleHolder ms_mv_ucl,
		DoubleHolder mv_sigma_e, DoubleHolder mv_sigma_l, DoubleHolder mv_sigma_tot, DoubleHolder ms_mv_sigma,
		DoubleHolder  sigma_of_s, DoubleHolder  sigma_of_r,
		ShortHolder limit_table_size,
		String[] attr_name, String[] attr_value,
		int[]    s_sample_size,
		double[] s_sigma,
		double[] s_mv,
		double[] s_median,
		double[] s_min,
		double[] s_max,
		double[] s_range,
		double[]  norm2cl_raw_mean,
		double[]  norm2cl_raw_sigma,
		double[]  norm2cl_mean_sigma,
		double[]  norm2cl_mean_range,
		String[] quartile_flag,
		double[] ext_q1,
		double[] ext_q3,
		double[] s_raw_value, 
		double_sequenceHolder mv_lcl, double_sequenceHolder mv_lal, double_sequenceHolder mv_ual, double_sequenceHolder mv_ucl, 
		double_sequenceHolder range_lcl, double_sequenceHolder range_lal, double_sequenceHolder range_center, double_sequenceHolder range_ual, double_sequenceHolder range_ucl, 
		double_sequenceHolder sigma_lcl, double_sequenceHolder sigma_lal, double_sequenceHolder sigma_center, double_sequenceHolder sigma_ual, double_sequenceHolder sigma_ucl
		) throws com.talriro.caps.exceptions.ApplicationException {
		AbstractStatCalculation customerCalc = null;
		Connection[] connections = new Connection[3];
		try {
			if (normalize_mode == NormalizationMode.NORMALIZED_TO_CL.getId()) {
				// reset the first seven warn flags to 'N'
				char [] cs = qcc_warn_flags.value.toCharArray();
				// Both limit sets below are built from the reset flags. The flags string must hold
				// at least 7 characters, or the fill throws.
				Arrays.fill(cs, 0, 7, 'N');
				qcc_warn_flags.value = new String(cs);
			}
			//information about old CL-s (as input parameters)
			CalcLimitsResult oldLimits = new CalcLimitsResult(qcc_warn_flags.value);
			oldLimits.mv_lcl = new double[]{ mv_lcl_old };
			oldLimits.mv_lal = new double[]{ mv_lal_old };
			oldLimits.mv_center = mv_center_old;
			oldLimits.mv_ual = new double[]{ mv_ual_old };
			oldLimits.mv_ucl = new double[]{ mv_ucl_old };
			oldLimits.raw_lcl = raw_lcl_old;
			oldLimits.raw_lal = raw_lal_old;
			oldLimits.raw_center = raw_center_old;
			oldLimits.raw_ual = raw_ual_old;
			oldLimits.raw_ucl = raw_ucl_old;
			oldLimits.sigma_lcl = new double[]{ sigma_lcl_old };
			oldLimits.sigma_lal = new double[]{ sigma_lal_old };
			oldLimits.sigma_center = new double[]{ sigma_center_old };
			oldLimits.sigma_ual = new double[]{ sigma_ual_old };
			oldLimits.sigma_ucl = new double[]{ sigma_ucl_old };
			oldLimits.range_lcl = new double[]{ range_lcl_old };
			oldLimits.range_lal = new double[]{ range_lal_old };
			oldLimits.range_center = new double[]{ range_center_old };
			oldLimits.range_ual = new double[]{ range_ual_old };
			oldLimits.range_ucl = new double[]{ range_ucl_old };
			oldLimits.ewma_mv_lcl = ewma_mv_lcl_old;
			oldLimits.ewma_mv_center = ewma_mv_center_old;
			oldLimits.ewma_mv_ucl = ewma_mv_ucl_old;
			oldLimits.ma_mv_lcl = ma_mv_lcl_old;
			oldLimits.ma_mv_center = ma_mv_center_old;
			oldLimits.ma_mv_ucl = ma_mv_ucl_old;
			oldLimits.ewma_s_lcl = ewma_s_lcl_old;
			oldLimits.ewma_s_center = ewma_s_center_old;
			oldLimits.ewma_s_ucl = ewma_s_ucl_old;
			oldLimits.ewma_r_lcl = ewma_r_lcl_old;
			oldLimits.ewma_r_center = ewma_r_center_old;
			oldLimits.ewma_r_ucl = ewma_r_ucl_old;
			oldLimits.ms_mv_lcl = ms_mv_lcl_old;
			oldLimits.ms_mv_center = ms_mv_center_old;
			oldLimits.ms_mv_ucl = ms_mv_ucl_old;
			oldLimits.mv_sigma_e = mv_sigma_e_old;
			oldLimits.mv_sigma_l = mv_sigma_l_old;
			oldLimits.mv_sigma_tot = mv_sigma_tot_old;
			oldLimits.ms_mv_sigma = ms_mv_sigma_old;
			oldLimits.setSigmaOfS(sigma_of_s_old);
			oldLimits.setSigmaOfR(sigma_of_r_old);
			oldLimits.setLimitEnable(limit_enable.value);
			oldLimits.normal_sample_size = norm_smpl_size_old;
			// The old limits always describe a one-entry table, so the min and max sample sizes
			// equal the old normal size.
			oldLimits.max_sampleSize = oldLimits.normal_sample_size;
			oldLimits.min_sampleSize = oldLimits.normal_sample_size;

			//information about new CL-s (output)
			CalcLimitsResult newLimits = new CalcLimitsResult(qcc_warn_flags.value);
			// Only the first 8 warn flags are carried into the output, so the incoming string must
			// hold at least 8 characters.
			newLimits.qcc_warn_flags_out = qcc_warn_flags.value.substring(0, 8);
			newLimits.qcc_warning_text = qcc_warning.value;
			newLimits.qcc_reject = (qcc_reject.value != 0);
			newLimits.setLimitEnable(limit_enable.value);
			newLimits.normal_sample_size = normal_sample_size;
			newLimits.min_sampleSize = min_sample_size;
			newLimits.max_sampleSize = max_sample_size;
			// A positive table size means the caller already filled the holders with engineering
			// limits. Their arrays are reused as they are and nothing is recalculated.
			if(limit_table_size.value > 0) {
				/*
				 * Engineering limits
				 */
				newLimits.mv_ucl = mv_ucl.value;
				newLimits.mv_center = mv_center.value;
				newLimits.mv_lcl = mv_lcl.value;
				newLimits.raw_ucl = raw_ucl.value;
				newLimits.raw_center = raw_center.value;
				newLimits.raw_lcl = raw_lcl.value;
				newLimits.range_ucl = range_ucl.value;
				newLimits.range_center = range_center.value;
				newLimits.range_lcl = range_lcl.value;
				newLimits.sigma_ucl = sigma_ucl.value;
				newLimits.sigma_center = sigma_center.value;
				newLimits.sigma_lcl = sigma_lcl.value;
				// events use following limits:
				newLimits.ewma_mv_center = newLimits.mv_center;
				// EWMA and MA events are centred on the engineering mean.
				newLimits.ma_mv_center = newLimits.mv_center;
				// make sure they are 0.0
				newLimits.mv_sigma_e = newLimits.mv_sigma_l = newLimits.mv_sigma_tot = newLimits.ms_mv_sigma = newLimits.ms_mv_lcl = 0.0;
			} else {
				/*
				 * Statistical limits
				 */
				if (use_fxs != 0 && max_sample_size > min_sample_size) {
					// One table row per sample size, both ends included. For example, min 3 and
					// max 5 give 3 rows. The span must fit in a short.
					limit_table_size.value = (short)(max_sample_size - min_sample_size +1);
				} else {
					//do the fixed-sample-size calculation ...
					limit_table_size.value = 1;
					// Despite the field name, this loop finds the largest sample size. For
					// example, sizes {4, 5, 3} give 5. With no samples it stays Integer.MIN_VALUE.
					newLimits.min_sampleSize = Integer.MIN_VALUE;
					for (int i = 0; i < s_sample_size.length; i++) {
						if (newLimits.min_sampleSize < s_sample_size[i])
							newLimits.min_sampleSize = s_sample_size[i];
					}
					newLimits.max_sampleSize = newLimits.min_sampleSize;
					newLimits.normal_sample_size = newLimits.min_sampleSize;
				}

				/* create output arrays */
				newLimits.mv_ucl = new double[limit_table_size.value];
				newLimits.mv_ual = new double[limit_table_size.value];
				newLimits.mv_lal = new double[limit_table_size.value];
				newLimits.mv_lcl = new double[limit_table_size.value];
				newLimits.range_ucl = new double[limit_table_size.value];
				newLimits.range_ual = new double[limit_table_size.value];
				newLimits.range_center = new double[limit_table_size.value];
				newLimits.range_lal = new double[limit_table_size.value];
				newLimits.range_lcl = new double[limit_table_size.value];
				newLimits.sigma_ucl = new double[limit_table_size.value];
				newLimits.sigma_ual = new double[limit_table_size.value];
				newLimits.sigma_center = new double[limit_table_size.value];
				newLimits.sigma_lal = new double[limit_table_size.value];
				newLimits.sigma_lcl = new double[limit_table_size.value];
        
				//mark them NaN until they are calculated
				newLimits.mv_center = Double.NaN;
				Arrays.fill(newLimits.mv_ucl, Double.NaN);
				Arrays.fill(newLimits.mv_lcl, Double.NaN);
				Arrays.fill(newLimits.range_ucl, Double.NaN);
				Arrays.fill(newLimits.range_center, Double.NaN);
				Arrays.fill(newLimits.range_lcl, Double.NaN);
				Arrays.fill(newLimits.sigma_ucl, Double.NaN);
				Arrays.fill(newLimits.sigma_center, Double.NaN);
				Arrays.fill(newLimits.sigma_lcl, Double.NaN);
				
			}

			//collect the calculation parameters
			Context context = new Context(
				qs_dfd_blob, proc_ind_strat, qs_ev_strat, qs_r_ev_strat,
				attr_name, attr_value, (no_raw_values_l == 0),
				qcc_warn_flags.value,
				ewma_mv_factor, ewma_mv_alpha, ewma_mv_center_est,
				ewma_s_factor, ewma_s_k, ewma_s_center_est,
				ewma_r_factor, ewma_r_k, ewma_r_center_est,
				fxs_model,
				ma_mv_alpha, ma_mv_center_est, ma_window, ma_trim_pct,
				ms_mv_alpha, ms_mv_window, ms_chart_type,
				eng_limit, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset, ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,
				oldLimits, newLimits
			);
			// The connections are kept in an array so the finally block can close every connection
			// opened so far, even if a later one fails.
			connections[0] = statCalcProvider.getConnection("space");
			connections[1] = statCalcProvider.getConnection("qradmin");
			connections[2] = statCalcProvider.getConnection("spaceStat");
			context.setConnections(connections);

			// The instance is checked back in by the finally block on every exit path.
			customerCalc = checkOutCalculationInstance(context);
			int rawIdx = 0;
			// no_samples_l must not exceed the length of any per-sample input array.
			Sample[] sampleArray = new Sample[no_samples_l];
			Sample s = null;
			for (int i=0; i<no_samples_l; i++) {
				s = new Sample(-1L, s_sample_size[i], s_mv[i],
					s_min[i], s_max[i], s_sigma[i], s_range[i], s_median[i], 0, null);
				sampleArray[i] = s;
				// s_raw_value holds all samples' raw values back to back, in sample order. The
				// returned index is where the next sample starts. For example, sizes 3 and 5 use
				// positions 0..2 and then 3..7.
				rawIdx = s.setRawValues(s_raw_value, rawIdx, s_sample_size[i]);
				s.setQuartiles(quartile_flag[i], ext_q1[i], ext_q3[i]);
				if (normalize_mode == NormalizationMode.NORMALIZED_TO_CL.getId())
					s.setNorm2ClData(norm2cl_raw_mean[i], norm2cl_raw_sigma[i], norm2cl_mean_sigma[i], norm2cl_mean_range[i]);
			}

			customerCalc.setSamples(sampleArray);

			// The QS-STAT fixed-sample-size correction applies only when all four conditions hold.
			// It is controlled by the fixQsSTATFxSLimits property.
			if (use_fxs != 0 && newLimits.isQsStatCalled() &&
					"true".equals(baseStatCalcProps.getProperty("fixQsSTATFxSLimits")) && !context.isAttributive()) {
				//fix the limits
				newLimits.fixQsSTATFxSLimits();
			}

			// The first flag belongs to the upper spec and the second to the lower, so
			// spec_limit_enable needs at least 2 characters. An infinite bound means a disabled
			// spec limit can never be crossed.
			if (spec_limit_enable.charAt(0) == 'N')
				spec_upper = Double.POSITIVE_INFINITY;
			if (spec_limit_enable.charAt(1) == 'N')
				spec_lower = Double.NEGATIVE_INFINITY;

			char stOrigin;
			// An empty origin string is mapped to '?' so the Spec always gets a character.
			if (spec_target_origin.length() == 0) {
				// unknown origin
				stOrigin = '?';
			} else {
				// the first character determines the origin
				stOrigin = spec_target_origin.charAt(0);
			}

			Spec spec = new Spec(
				spec_upper, spec_target, spec_lower, stOrigin
			);
			
			/* now start the calculation */
			customerCalc.setContext(context);
			customerCalc.setSpec(spec);
			customerCalc.calculateCommonStatistics();

			// Only NrException and FormulaException become a rejected result. Other exceptions
			// reach the outer handlers and end the call.
			Throwable ex = null;
			try {
				customerCalc.calculateModelParameters(newLimits);

				//calculates and assigns the limits into newLimits
				customerCalc.getLimits(use_fxs != 0, newLimits);
				
				checkLimits (newLimits, sampleArray);
			} catch (NrException e) {
				log4j.debug("", e);
				ex = e;
			} catch (FormulaException e) {
				log4j.debug("", e);
				ex = e;
			}
			
			if (ex != null) {
				// All 37 limit flags are switched off, so no limit from the failed calculation is
				// enabled.
				newLimits.setLimitEnable("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
				newLimits.qcc_reject = true;
				newLimits.qcc_warning_text = Localizer.localize(this,
					"msg.exception_in_cl_calculation", "exception in CL calculation"
				) + ":\n" + ex;
			}

			/* last statements in this method are the assignment-output-statements */


			/* the following fix is needed only for the right limit-table-size */
			limit_table_size.value = (short) newLimits.mv_ucl.length;

			/* the following assignments are just simples */
			mv_lcl.value    = newLimits.mv_lcl;
			mv_lal.value     = newLimits.mv_lal;
			mv_center.value = newLimits.mv_center;
			mv_ual.value     = newLimits.mv_ual;
			mv_ucl.value    = newLimits.mv_ucl;
			
			raw_lcl.value    = newLimits.raw_lcl;
			raw_lal.value     = newLimits.raw_lal;
			raw_center.value = newLimits.raw_center;
			raw_ual.value     = newLimits.raw_ual;
			raw_ucl.value    = newLimits.raw_ucl;
			
			sigma_lcl.value    = newLimits.sigma_lcl;
			sigma_lal.value     = newLimits.sigma_lal;
			sigma_center.value = newLimits.sigma_center;
			sigma_ual.value     = newLimits.sigma_ual;
			sigma_ucl.value    = newLimits.sigma_ucl;
			
			range_lcl.value    = newLimits.range_lcl;
			range_lal.value     = newLimits.range_lal;
			range_center.value = newLimits.range_center;
			range_ual.value     = newLimits.range_ual;
			range_ucl.value    = newLimits.range_ucl;
			
			ewma_mv_lcl.value    = newLimits.ewma_mv_lcl;
			ewma_mv_center.value = newLimits.ewma_mv_center;
			ewma_mv_ucl.value    = newLimits.ewma_mv_ucl;
			
			ma_mv_lcl.value    = newLimits.ma_mv_lcl;
			ma_mv_center.value = newLimits.ma_mv_center;
			ma_mv_ucl.value    = newLimits.ma_mv_ucl;
			
			ewma_s_lcl.value    = newLimits.ewma_s_lcl;
			ewma_s_center.value = newLimits.ewma_s_center;
			ewma_s_ucl.value    = newLimits.ewma_s_ucl;
			
			ewma_r_lcl.value    = newLimits.ewma_r_lcl;
			ewma_r_center.value = newLimits.ewma_r_center;
			ewma_r_ucl.value    = newLimits.ewma_r_ucl;
			
			ms_mv_lcl.value		= newLimits.ms_mv_lcl;
			ms_mv_center.value 	= newLimits.ms_mv_center;
			ms_mv_ucl.value		= newLimits.ms_mv_ucl;
			
			mv_sigma_e.value     = newLimits.mv_sigma_e;
			mv_sigma_l.value     = newLimits.mv_sigma_l;
			mv_sigma_tot.value     = newLimits.mv_sigma_tot;
			ms_mv_sigma.value     = newLimits.ms_mv_sigma;
			
			sigma_of_s.value    = newLimits.getSigmaOfS();
			sigma_of_r.value    = newLimits.getSigmaOfR();

			//qcc_reject is 0 or 1
			if (newLimits.qcc_reject) {
				qcc_reject.value = 1;
			} else {
				qcc_reject.value = 0;
			}
			
			// Bit value 2 is added on top of the 0/1 reject state, so 2 or 3 marks invalid
			// results.
			String limitsValidateMsg = getLimitsValidateMsg(newLimits, normalize_mode, context.isNPChart(), use_fxs != 0);
			if (limitsValidateMsg != null) {
				qcc_reject.value |= 2;
				newLimits.qcc_warning_text += (Localizer.localize(this,
					"msg.invalid_calculation_results", "invalid calculation results"
				) + "\n"+ limitsValidateMsg);
			}
			qcc_warning.value = newLimits.qcc_warning_text;
			qcc_warn_flags.value = newLimits.qcc_warn_flags_out;
			
			// for the limit_enable.value, all flags are valid
			newLimits.enableAllLimits = true;
			// enableAllLimits must be set before this read so that every flag is returned.
			char [] limEn = newLimits.getLimitEnable().toCharArray();
			/* pad the limEn-array to 37 flags with 'N' */
			if (limEn.length < 37) {
				// Flag indices up to 36 are written below, so a shorter string would overflow.
				// Missing flags default to 'N'.
				char[] tmp = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN".toCharArray();
				System.arraycopy(limEn, 0, tmp, 0, limEn.length);
				limEn = tmp;
			}
			
			int infflag = 0;
			/*
			 * Replace infinite and NaN values by zero and disable the affected limits.
			 */
			double_sequenceHolder [] checkMulti = {
				mv_lcl, mv_lal, mv_ual, mv_ucl,
				sigma_lcl, sigma_lal, sigma_center, sigma_ual, sigma_ucl,
				range_lcl, range_lal, range_center, range_ual, range_ucl
			};
			// Each entry is the limit-enable flag for the holder at the same position in
			// checkMulti. Both arrays must stay in the same order.
			short [] checkMultiLimitFlags = {
				0, 29, 30, 1,
				2, 33, 7, 34, 4,
				28, 35, 8, 36, 3
			};
			for (int i=0; i<checkMulti.length; i++) {
				for (int j=0; j<checkMulti[i].value.length; j++) {
					if ((Double.isInfinite(checkMulti[i].value[j])) ||
						(Double.isNaN(checkMulti[i].value[j]))) {
						// The zero is written into the array that is returned to the caller.
						checkMulti[i].value[j] = 0.0;
						infflag++;
						limEn[checkMultiLimitFlags[i]] = 'N';
					}
				}
			}
			DoubleHolder checkSingle [] = {
				mv_center, raw_lcl, raw_lal, raw_center, raw_ual, raw_ucl,
				ewma_mv_lcl, ewma_mv_center, ewma_mv_ucl,
				ma_mv_lcl, ma_mv_center, ma_mv_ucl,
				ewma_s_lcl, ewma_s_center, ewma_s_ucl,
				ewma_r_lcl, ewma_r_center, ewma_r_ucl,
				ms_mv_lcl, ms_mv_center, ms_mv_ucl,
				mv_sigma_e, mv_sigma_l, mv_sigma_tot, ms_mv_sigma,
				sigma_of_s, sigma_of_r
			};
			// Entries match checkSingle by position. -1 marks values that have no enable flag,
			// which are only zeroed.
			short [] checkSingleLimitFlags = {
				6, 19, 31, 20, 32, 21,
				12, 11, 10,
				15, 14, 13,
				22, 23, 24,
				25, 26, 27,
				18, 17, 16,
				-1, -1, -1, -1,
				-1, -1
			};
			for (int i=0; i<checkSingle.length; i++) {
				if ((Double.isInfinite(checkSingle[i].value)) ||
					(Double.isNaN(checkSingle[i].value))) {
					checkSingle[i].value = 0.0;
					infflag++;
					if (checkSingleLimitFlags[i] >= 0)
						limEn[checkSingleLimitFlags[i]] = 'N';
				}
			}
			if (infflag > 0) {
				qcc_warning.value += "\n" + Localizer.localize(this,
					"msg.infinite_or_nan",
					"Some values are infinite or NaN and were set to zero!"
				);
				// 89 replaces any earlier reject value, including the 2 bit.
				qcc_reject.value = 89;
			}
			limit_enable.value = new String(limEn);
			
			// This runs only on the success path. Nothing done through these connections is
			// committed.
			rollback(connections);
		} catch (OutOfMemoryError e) {
			// This catch comes before the general Error handler. The call returns normally, so
			// output holders may be only partly set.
			outOfMemory(e);
			return;
		} catch (SQLException e) {
			loggerExNotChecked.error("SQL exception : ", e);
			// The interface declares only ApplicationException, so SQL failures are wrapped.
			throw new ExceptionWrapper(e);
		} catch (RuntimeException e) {
			loggerExNotChecked.error("Runtime exception : ", e);
			throw e;
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			// This runs on every path, including the out-of-memory return.
			checkInCalculationInstance(customerCalc);
			closeConnections(connections);
		}
    }

}
