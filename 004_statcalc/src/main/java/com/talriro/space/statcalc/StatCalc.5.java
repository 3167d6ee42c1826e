package com.talriro.space.statcalc;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functionsPOA;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;

/**
 * CORBA servant for the statistics calculation functions. All state kept across calls is static,
 * and every call to c_calc_param builds its parameters again from the flat input arrays.
 */
public final class StatCalc extends functionsPOA {
	/**
	 * Formulas keyed by the numeric id that c_calc_param reads from the text before the first "|"
	 * of calc_operation.
	 */
	private static final Hashtable<Short, CalculationFormula> availableFormulas = new Hashtable<Short, CalculationFormula>();
	private static Logger loggerMain;
	/** Logger for exceptions. */
	private static Logger loggerEx;
	/**
	 * Receives unchecked exceptions and errors that escape c_calc_param, as opposed to per-formula
	 * failures, which go to loggerEx.
	 */
	private static Logger loggerExNotChecked;
	private static IStatCalcProvider statCalcProvider;

	/**
	 * Runs the statistical calculation for the given trigger and reference
	 * parameters and fills the output holders.
	 */
	public void c_calc_param(final int lds_id, final String lds_name,
			final int sample_date, final short lds_exkeynum,
			final short lds_dakeynum, final int batch_id,
			final String nfm_ior, final int trg_parameter_num,
			final int trg_exkey_num, final int trg_dakey_num,
			final int trg_raw_num, final int trg_raw_exval_num,
			final int trg_raw_daval_num, final ShortHolder calc_par_num,
			final short ref_par_num, final int ref_param_smp_num,
			final short ref_exval_num, final short ref_daval_num,
			final int ref_raw_num, final int ref_raw_exval_num,
			final int ref_raw_daval_num, final IntHolder calc_smp_num,
			final ShortHolder calc_exval_num,
			final ShortHolder calc_daval_num,
			final IntHolder calc_raw_num,
			final IntHolder calc_raw_exval_num,
			final IntHolder calc_raw_daval_num,
			final IntHolder calc_attr_entry_num, final IntHolder tag_num,
			final int attr_cnt, final long[] trg_sample_id,
			final String[] trigger_param_name,
			final String[] trg_param_unit,
			final double[] trg_spec_upper, final double[] trg_spec_target,
			final double[] trg_spec_lower,
			final String[] trg_spec_lmt_enable,
			final String[] trg_spec_tgt_origin,
			final short[] trg_ext_spec_flag,
			final double[] trg_ext_spec_upper,
			final double[] trg_ext_spec_lower,
			final String[] trg_ext_spec_lmt_en,
			final double[] trg_ext_sigma, final double[] trg_ext_mv,
			final double[] trg_ext_min, final double[] trg_ext_max,
			final double[] trg_ext_median,
			final int[] trg_ext_sample_size,
			final String[] trg_stat_flag,
			final String[] trg_com_extern, final int[] trg_smp_attr_count,
			final int[] trg_smp_tag_count,
			final String[] trg_exkey_val,
			final String[] trg_dakey_val,
			final double[] trg_raw_value,
			final String[] trg_raw_exval,
			final String[] trg_raw_daval,
			final int[] calc_param_id,
			final String[] calc_def_name,
			final String[] calc_param_name,
			final String[] calc_param_unit,
			final double[] calc_param_factor,
			final String[] calc_operation,
			final String[] calc_owner,
			final int[] calc_templ_id,
			final int[] trg_param_index, final short[] ref_param_nr,
			final long_sequenceHolder calc_sample_num,
			final short_sequenceHolder calc_error,
			final string_sequenceHolder exception_txt,
			final string_sequenceHolder has_standard_result,
			final String[] ref_param_name,
			final int[] ref_param_min_smp, final int[] ref_param_max_smp,
			final int[] ref_param_smp_cnt, final long[] ref_sample_id,
			final int[] ref_sample_date, final double[] ref_spec_upper,
			final double[] ref_spec_target,
			final double[] ref_spec_lower,
			final String[] ref_spec_lmt_enable,
			final String[] ref_spec_tgt_origin,
			final double[] ref_ext_sigma, final double[] ref_ext_mv,
			final double[] ref_ext_min, final double[] ref_ext_max,
			final double[] ref_ext_median, final int[] ref_ext_sample_size,
			final String[] ref_stat_flag,
			final int[] ref_smp_attr_count,
			final String[] ref_exval, final String[] ref_daval,
			final double[] ref_raw_value,
			final String[] ref_raw_exval, final String[] ref_raw_daval,
			final string_sequenceHolder calc_parameter_name,
			final string_sequenceHolder calc_parameter_unit,
			final string_sequenceHolder calc_ext_comment,
			final long_sequenceHolder calc_smp_tag_count,
			final short_sequenceHolder calc_spec_flag,
			final double_sequenceHolder calc_spec_upper,
			final double_sequenceHolder calc_spec_target,
			final double_sequenceHolder calc_spec_lower,
			final string_sequenceHolder calc_spec_enable,
			final string_sequenceHolder calc_spec_tgt_enable,
			final short_sequenceHolder calc_stat_flag,
			final short_sequenceHolder calc_ext_spec_flag,
			final double_sequenceHolder calc_ext_spec_upper,
			final double_sequenceHolder calc_ext_spec_lower,
			final string_sequenceHolder calc_ext_spec_lmt_en,
			final double_sequenceHolder calc_sigma,
			final double_sequenceHolder calc_mv,
			final double_sequenceHolder calc_max,
			final double_sequenceHolder calc_min,
			final double_sequenceHolder calc_median,
			final long_sequenceHolder calc_sample_size,
			final string_sequenceHolder calc_rv_store_flag,
			final long_sequenceHolder calc_smp_attr_count,
			final string_sequenceHolder calc_exval,
			final string_sequenceHolder calc_daval,
			final double_sequenceHolder calc_raw_value,
			final string_sequenceHolder calc_raw_exval,
			final string_sequenceHolder calc_raw_daval,
			final string_sequenceHolder calc_attr_type,
			final string_sequenceHolder calc_attr_location,
			final string_sequenceHolder calc_attr_cause,
			final long_sequenceHolder calc_attr_count,
			final long_sequenceHolder tag_id, final String[] attr_name,
			final String[] attr_value) {
		// One connection array is shared by every FormulaContext built in this call. It is rolled
		// back once after all formulas have run and closed in the finally block, so nothing a
		// formula does through it is committed here.
		final Connection[] connections = new Connection[3];
		try {
			// dump all input arguments
			if (loggerMain.isDebugEnabled()) {
				// Built only at debug level because it walks every input array. The calc_attr_*
				// and tag_id holders are read here as inputs, before they are overwritten with
				// results further down.
				final StringBuffer dbgBuf = new StringBuffer();
				dbgBuf.append("\nlds_id = ").append(lds_id);
				dbgBuf.append("\nlds_name = ").append(lds_name);
				dbgBuf.append("\nsample_date = ").append(sample_date);
				dbgBuf.append("\nlds_exkeynum = ").append(lds_exkeynum);
				dbgBuf.append("\nlds_dakeynum = ").append(lds_dakeynum);
				dbgBuf.append("\nbatch_id = ").append(batch_id);
				dbgBuf.append("\nnfm_ior = ").append(nfm_ior);
				dbgBuf.append("\n\ntrg_parameter_num = ").append(
						trg_parameter_num);
				int i;
				for (i = 0; i < trg_parameter_num; i++) {
					dbgBuf.append("\n\ntrg_sample_id[" + i + "] = "
							+ trg_sample_id[i]);
					dbgBuf.append("\ntrigger_param_name[" + i + "] = "
							+ trigger_param_name[i]);
					dbgBuf.append("\ntrg_param_unit[" + i + "] = "
							+ trg_param_unit[i]);
					dbgBuf.append("\ntrg_spec_upper[" + i + "] = "
							+ trg_spec_upper[i]);
					dbgBuf.append("\ntrg_spec_target[" + i + "] = "
							+ trg_spec_target[i]);
					dbgBuf.append("\ntrg_spec_lower[" + i + "] = "
							+ trg_spec_lower[i]);
					dbgBuf.append("\ntrg_spec_lmt_enable[" + i + "] = "
							+ trg_spec_lmt_enable[i]);
					dbgBuf.append("\ntrg_spec_tgt_origin[" + i + "] = "
							+ trg_spec_tgt_origin[i]);
					dbgBuf.append("\ntrg_ext_spec_flag[" + i + "] = "
							+ trg_ext_spec_flag[i]);
					dbgBuf.append("\ntrg_ext_spec_upper[" + i + "] = "
							+ trg_ext_spec_upper[i]);
					dbgBuf.append("\ntrg_ext_spec_lower[" + i + "] = "
							+ trg_ext_spec_lower[i]);
					dbgBuf.append("\ntrg_ext_spec_lmt_en[" + i + "] = "
							+ trg_ext_spec_lmt_en[i]);
					dbgBuf.append("\ntrg_ext_sigma[" + i + "] = "
							+ trg_ext_sigma[i]);
					dbgBuf.append("\ntrg_ext_mean_value[" + i + "] = "
							+ trg_ext_mv[i]);
					dbgBuf.append("\ntrg_ext_minimum[" + i + "] = "
							+ trg_ext_min[i]);
					dbgBuf.append("\ntrg_ext_maximum[" + i + "] = "
							+ trg_ext_max[i]);
					dbgBuf.append("\ntrg_ext_median[" + i + "] = "
							+ trg_ext_median[i]);
					dbgBuf.append("\ntrg_ext_sample_size[" + i + "] = "
							+ trg_ext_sample_size[i]);
					dbgBuf.append("\ntrg_stat_flag[" + i + "] = "
							+ trg_stat_flag[i]);
					dbgBuf.append("\ntrg_com_extern[" + i + "] = "
							+ trg_com_extern[i]);
					dbgBuf.append("\ntrg_smp_attr_count[" + i + "] = "
							+ trg_smp_attr_count[i]);
					dbgBuf.append("\ntrg_smp_tag_count[" + i + "] = "
							+ trg_smp_tag_count[i]);
				}
				dbgBuf.append("\n\ntrg_exkey_num = ").append(trg_exkey_num);
				for (i = 0; i < trg_exkey_num; i++) {
					dbgBuf.append("\ntrg_exkey_val[" + i + "] = "
							+ trg_exkey_val[i]);
				}
				dbgBuf.append("\n\ntrg_dakey_num = ").append(trg_dakey_num);
				for (i = 0; i < trg_dakey_num; i++) {
					dbgBuf.append("\ntrg_dakey_val[" + i + "] = "
							+ trg_dakey_val[i]);
				}
				dbgBuf.append("\n\ntrg_raw_num = ").append(trg_raw_num);
				for (i = 0; i < trg_raw_num; i++) {
					dbgBuf.append("\ntrg_raw_value[" + i + "] = "
							+ trg_raw_value[i]);
				}
				dbgBuf.append("\n\ntrg_raw_exval_num = ").append(
						trg_raw_exval_num);
				for (i = 0; i < trg_raw_exval_num; i++) {
					dbgBuf.append("\ntrg_raw_exval[" + i + "] = "
							+ trg_raw_exval[i]);
				}
				dbgBuf.append("\n\ntrg_raw_daval_num = ").append(
						trg_raw_daval_num);
				for (i = 0; i < trg_raw_daval_num; i++) {
					dbgBuf.append("\ntrg_raw_daval[" + i + "] = "
							+ trg_raw_daval[i]);
				}
				dbgBuf.append("\n\ncalc_par_num = ").append(calc_par_num.value);
				for (i = 0; i < calc_par_num.value; i++) {
					dbgBuf.append("\n\ncalc_param_id[" + i + "] = "
							+ calc_param_id[i]);
					dbgBuf.append("\ncalc_def_name[" + i + "] = "
							+ calc_def_name[i]);
					dbgBuf.append("\ncalc_param_name[" + i + "] = "
							+ calc_param_name[i]);
					dbgBuf.append("\ncalc_param_unit[" + i + "] = "
							+ calc_param_unit[i]);
					dbgBuf.append("\ncalc_param_factor[" + i + "] = "
							+ calc_param_factor[i]);
					dbgBuf.append("\ncalc_operation[" + i + "] = "
							+ calc_operation[i]);
					dbgBuf.append("\ncalc_owner[" + i + "] = "
							+ calc_owner[i]);
					dbgBuf.append("\ncalc_templ_id[" + i + "] = "
							+ calc_templ_id[i]);
					dbgBuf.append("\ntrg_param_index[" + i + "] = "
							+ trg_param_index[i]);
					dbgBuf.append("\nref_param_nr[" + i + "] = "
							+ ref_param_nr[i]);
				}
				dbgBuf.append("\n\nref_par_num = ").append(ref_par_num);
				for (i = 0; i < ref_par_num; i++) {
					dbgBuf.append("\nref_param_name[" + i + "] = "
							+ ref_param_name[i]);
					dbgBuf.append("\nref_param_min_smp[" + i + "] = "
							+ ref_param_min_smp[i]);
					dbgBuf.append("\nref_param_max_smp[" + i + "] = "
							+ ref_param_max_smp[i]);
					dbgBuf.append("\nref_param_smp_cnt[" + i + "] = "
							+ ref_param_smp_cnt[i]);
				}
				dbgBuf.append("\n\nref_param_smp_num = ").append(
						ref_param_smp_num);
				for (i = 0; i < ref_param_smp_num; i++) {
					dbgBuf.append("\n\nref_sample_id[" + i + "] = "
							+ ref_sample_id[i]);
					dbgBuf.append("\nref_sample_date[" + i + "] = "
							+ ref_sample_date[i]);
					dbgBuf.append("\nref_spec_upper[" + i + "] = "
							+ ref_spec_upper[i]);
					dbgBuf.append("\nref_spec_target[" + i + "] = "
							+ ref_spec_target[i]);
					dbgBuf.append("\nref_spec_lower[" + i + "] = "
							+ ref_spec_lower[i]);
					dbgBuf.append("\nref_spec_lmt_enable[" + i + "] = "
							+ ref_spec_lmt_enable[i]);
					dbgBuf.append("\nref_spec_tgt_origin[" + i + "] = "
							+ ref_spec_tgt_origin[i]);
					dbgBuf.append("\nref_ext_sigma[" + i + "] = "
							+ ref_ext_sigma[i]);
					dbgBuf.append("\nref_ext_mean_value[" + i + "] = "
							+ ref_ext_mv[i]);
					dbgBuf.append("\nref_ext_minimum[" + i + "] = "
							+ ref_ext_min[i]);
					dbgBuf.append("\nref_ext_maximum[" + i + "] = "
							+ ref_ext_max[i]);
					dbgBuf.append("\nref_ext_median[" + i + "] = "
							+ ref_ext_median[i]);
					dbgBuf.append("\nref_ext_sample_size[" + i + "] = "
							+ ref_ext_sample_size[i]);
					dbgBuf.append("\nref_stat_flag[" + i + "] = "
							+ ref_stat_flag[i]);
					dbgBuf.append("\nref_smp_attr_count[" + i + "] = "
							+ ref_smp_attr_count[i]);
				}
				dbgBuf.append("\n\nref_exval_num = ").append(ref_exval_num);
				for (i = 0; i < ref_exval_num; i++) {
					dbgBuf.append("\nref_exval[" + i + "] = " + ref_exval[i]);
				}
				dbgBuf.append("\nref_daval_num = ").append(ref_daval_num);
				for (i = 0; i < ref_daval_num; i++) {
					dbgBuf.append("\nref_daval[" + i + "] = " + ref_daval[i]);
				}
				dbgBuf.append("\nref_raw_num = ").append(ref_raw_num);
				for (i = 0; i < ref_raw_num; i++) {
					dbgBuf.append("\nref_raw_value[" + i + "] = "
							+ ref_raw_value[i]);
				}
				dbgBuf.append("\nref_raw_exval_num = ").append(
						ref_raw_exval_num);
				for (i = 0; i < ref_raw_exval_num; i++) {
					dbgBuf.append("\nref_raw_exval[" + i + "] = "
							+ ref_raw_exval[i]);
				}
				dbgBuf.append("\nref_raw_daval_num = ").append(
						ref_raw_daval_num);
				for (i = 0; i < ref_raw_daval_num; i++) {
					dbgBuf.append("\nref_raw_daval[" + i + "] = "
							+ ref_raw_daval[i]);
				}
				dbgBuf.append("\n\ncalc_attr_entry_num = ").append(
						calc_attr_entry_num.value);
				for (i = 0; i < calc_attr_entry_num.value; i++) {
					dbgBuf.append("\ncalc_attr_type[" + i + "] = "
							+ calc_attr_type.value[i]);
					dbgBuf.append("\ncalc_attr_location[" + i + "] = "
							+ calc_attr_location.value[i]);
					dbgBuf.append("\ncalc_attr_cause[" + i + "] = "
							+ calc_attr_cause.value[i]);
					dbgBuf.append("\ncalc_attr_count[" + i + "] = "
							+ calc_attr_count.value[i]);
				}
				dbgBuf.append("\n\ntag_num = ").append(tag_num.value);
				for (i = 0; i < tag_num.value; i++) {
					dbgBuf.append("\ntag_id[" + i + "] = " + tag_id.value[i]);
				}
				dbgBuf.append("\n\nattr_cnt = ").append(attr_cnt);
				for (i = 0; i < attr_cnt; i++) {
					dbgBuf.append("\nattr_name[" + i + "] = " + attr_name[i]);
					dbgBuf.append("\nattr_value[" + i + "] = "
							+ attr_value[i]);
				}
				loggerMain.debug(dbgBuf.toString());
			}

			// for trigger raw values
			int curTrgRawExkeyIdx = 0, curTrgRawDakeyIdx = 0, curTrgRawValueIdx = 0;
			// for reference raw values
			int curRefRawValueIdx = 0, curRefRawExkeyIdx = 0, curRefRawDakeyIdx = 0;
			// output values for calculated values
			CamVector<String> calcExvals = new CamVector<String>(); // all exkeys of all calculation results in one vector
			CamVector<String> calcDavals = new CamVector<String>(); // all davals of all calculation results in one vector
			CamVector<Double> calcRawValues = new CamVector<Double>(); // raw values of all calculation results
			CamVector<String> calcRawExvals = new CamVector<String>();
			CamVector<String> calcRawDavals = new CamVector<String>();
			// tags
			CamVector<Integer> calcTagIds = new CamVector<Integer>();
			// trigger (one or the other kind of parameters)
			final int numTriggerParameter = trg_parameter_num;// total number of (trigger) parameters
			Parameter[] triggerParam = new Parameter[numTriggerParameter];// all (trigger) parameters
			Parameter curTriggerParam = null;
			int exkeyValueIdx = 0, dakeyValueIdx = 0;
			String[][] exkeyValues = new String[numTriggerParameter][];
			String[][] dakeyValues = new String[numTriggerParameter][];
			int[] numRawExkeyVals = new int[numTriggerParameter];
			int[] numRawDakeyVals = new int[numTriggerParameter];
			int sampleSize = 0;
			// reference
			int refParNdxPerCalc = 0; // reference parameter index per calculation
			// common
			int k = 0;
			// for attributive data
			int attrIdx = 0;
			List<SpaceAttributiveData> attrData = null;
			// The input arrays are flat and consumed through running cursors, so each trigger
			// parameter takes its key values, raw values and attributive entries in this exact
			// order. Reordering the reads shifts every later parameter's data.
			for (int trgParNr = 0; trgParNr < numTriggerParameter; trgParNr++) {
				numRawExkeyVals[trgParNr] = 0;
				numRawDakeyVals[trgParNr] = 0;
				// Statistics
				SpaceStatistics triggerStats = new SpaceStatistics();
				triggerStats.setMin(trg_ext_min[trgParNr]);
				triggerStats.setMax(trg_ext_max[trgParNr]);
				triggerStats.setMean(trg_ext_mv[trgParNr]);
				triggerStats.setMedian(trg_ext_median[trgParNr]);
				triggerStats.setSigma(trg_ext_sigma[trgParNr]);
				triggerStats.setRange(trg_ext_max[trgParNr]
						- trg_ext_min[trgParNr]);
				triggerStats.setSampleSize(trg_ext_sample_size[trgParNr]);
				sampleSize = trg_ext_sample_size[trgParNr];
				// Exkeys
				exkeyValues[trgParNr] = new String[lds_exkeynum];
				for (refParNdxPerCalc = 0; refParNdxPerCalc < lds_exkeynum; refParNdxPerCalc++) {
					exkeyValues[trgParNr][refParNdxPerCalc] = trg_exkey_val[exkeyValueIdx];
					if (trg_exkey_val[exkeyValueIdx++].equals("."))
						numRawExkeyVals[trgParNr]++;
				}
				// Davals
				dakeyValues[trgParNr] = new String[lds_dakeynum];
				for (refParNdxPerCalc = 0; refParNdxPerCalc < lds_dakeynum; refParNdxPerCalc++) {
					dakeyValues[trgParNr][refParNdxPerCalc] = trg_dakey_val[dakeyValueIdx];
					if (trg_dakey_val[dakeyValueIdx++].equals("."))
						numRawDakeyVals[trgParNr]++;
				}
				// Flag "N" means raw values follow. Their count is taken from trg_ext_sample_size,
				// so a sample size of 5 with 2 dotted exkeys consumes 5 raw values and 10 raw
				// exkey values. Any other flag builds the parameter from the statistics alone.
				if (trg_stat_flag[trgParNr].equals("N")) {// raw samples used
															// for calculation
					SpaceRawValue[] rawValues = new SpaceRawValue[sampleSize];
					for (refParNdxPerCalc = 0; refParNdxPerCalc < sampleSize; refParNdxPerCalc++) {
						final double rawValue = trg_raw_value[curTrgRawValueIdx++];
						String[] rawExkeyVal = new String[numRawExkeyVals[trgParNr]];
						String[] rawDakeyVal = new String[numRawDakeyVals[trgParNr]];
						for (k = 0; k < numRawExkeyVals[trgParNr]; k++)
							rawExkeyVal[k] = trg_raw_exval[curTrgRawExkeyIdx++];
						for (k = 0; k < numRawDakeyVals[trgParNr]; k++)
							rawDakeyVal[k] = trg_raw_daval[curTrgRawDakeyIdx++];
						rawValues[refParNdxPerCalc] = new SpaceRawValue(
								rawValue, rawExkeyVal, rawDakeyVal);
					}
					triggerParam[trgParNr] = new RawValuesParameter(
							trg_sample_id[trgParNr], rawValues, triggerStats);
				} else { // work on statistics
					attrData = null;
					// A negative attribute count yields a null list and does not advance attrIdx.
					// A count of 0 yields an empty list. Entries are read from the calc_attr_*
					// holders, which act as input here.
					if (trg_smp_attr_count[trgParNr] >= 0) {
						attrData = new ArrayList<SpaceAttributiveData>();
						for (k = attrIdx; k < attrIdx
								+ trg_smp_attr_count[trgParNr]; k++)
							attrData
									.add(new SpaceAttributiveData(
											calc_attr_type.value[k],
											calc_attr_location.value[k],
											calc_attr_cause.value[k],
											calc_attr_count.value[k]));
					}
					triggerParam[trgParNr] = new CompressedParameter(
							trg_sample_id[trgParNr], triggerStats, attrData);
				}
				curTriggerParam = triggerParam[trgParNr];
				curTriggerParam.setReadOnly(false);
				curTriggerParam.setName(trigger_param_name[trgParNr]);
				curTriggerParam.setSampleDate(sample_date);
				curTriggerParam.setUnit(trg_param_unit[trgParNr]);
				curTriggerParam.setDakeys(dakeyValues[trgParNr]);
				curTriggerParam.setExkeys(exkeyValues[trgParNr]);
				curTriggerParam.setExtComment(trg_com_extern[trgParNr]);
				// tags
				int trgIdx = 0;
				// Math.max guards the array size against a negative count. A negative count then
				// simply skips the copy loop.
				int[] ids = new int[Math.max(0, trg_smp_tag_count[trgParNr])];
				for (int i = 0; i < trg_smp_tag_count[trgParNr]; i++) {
					ids[i] = tag_id.value[trgIdx++];
				}
				curTriggerParam.setTagIds(ids);
				// specs
				final StringBuilder sb = new StringBuilder(
						trg_spec_lmt_enable[trgParNr]);
				// Pads the enable flags to four characters with 'N'. For example, "Y" becomes
				// "YNNN". Position 0 enables the upper limit and position 1 the lower limit.
				if (sb.length() < 4) {
					sb.append("NNNN");
					sb.setLength(4);
				}
				// A disabled, infinite or NaN upper limit is stored as +infinity and flagged 'N',
				// so the limit can never be violated. The lower limit below uses -infinity in the
				// same way.
				if (sb.charAt(0) == 'N'
						|| Double.isInfinite(trg_spec_upper[trgParNr])
						|| Double.isNaN(trg_spec_upper[trgParNr])) {
					trg_spec_upper[trgParNr] = Double.POSITIVE_INFINITY;
					sb.setCharAt(0, 'N');
				}
				if (sb.charAt(1) == 'N'
						|| Double.isInfinite(trg_spec_lower[trgParNr])
						|| Double.isNaN(trg_spec_lower[trgParNr])) {
					trg_spec_lower[trgParNr] = Double.NEGATIVE_INFINITY;
					sb.setCharAt(1, 'N');
				}
				// Writes the normalised flags back into the caller's array. Positions 2 and 3 of
				// this string are copied into calc_spec_enable when results are written out.
				trg_spec_lmt_enable[trgParNr] = sb.toString();
				curTriggerParam.setSpecs(new Spec(trg_spec_upper[trgParNr],
						trg_spec_target[trgParNr], trg_spec_lower[trgParNr],
						trg_spec_tgt_origin[trgParNr].charAt(0)));
				// attributive data
				if (trg_smp_attr_count[trgParNr] >= 0)
					attrIdx += trg_smp_attr_count[trgParNr];
				// Trigger parameters become read-only before any formula sees them. A result that
				// is still read-only is copied via plus(0.0d) before it is renamed.
				curTriggerParam.setReadOnly(true);
			}
			// prepare holders
			// number of calculation results total
			final int numCalculatedParameter = calc_par_num.value;
			// trigger parameter
			int trgParamIdx = 0;
			// to hold all attributive data attached to the samples (calculated
			// parameter <-> list of SpaceAttributiveData objects)
			List<List<SpaceAttributiveData>> attrDataReturned = new ArrayList<List<SpaceAttributiveData>>();
			// hash map to be emptied after every call of c_calc
			Map<String, Object> userDataMap = new Hashtable<String, Object>();
			// holds all results
			List<CalculatedSamples> paramResults = new ArrayList<CalculatedSamples>();
			// reference (a parameter can be referenced more than once)
			int curRefParamIdx = 0, curRefParSampleNdx = 0; // reference parameter
												// index per reference
												// calculation
			int exvalRefIdx = 0, davalRefIdx = 0;
			String[] refExvals = null;
			String[] refDavals = null;
			/**
			 * number of raw values for a parameter as reference parameter
			 */
			final int[] numRefRawExkeyVals = new int[ref_param_smp_num];
			final int[] numRefRawDakeyVals = new int[ref_param_smp_num];
			final String[][] exkeyValuesRef = new String[ref_param_smp_num][];
			final String[][] dakeyValuesRef = new String[ref_param_smp_num][];
			// The key cursors are reused for ref_exval and ref_daval. Each reference sample again
			// consumes lds_exkeynum and lds_dakeynum values.
			exkeyValueIdx = 0;
			dakeyValueIdx = 0;
			// THE MAIN 'for' LOOP *****************************************
			for (int calcParNr = 0; calcParNr < numCalculatedParameter; calcParNr++) {

				// get (trigger) parameter that belongs to the calculated parameter
				trgParamIdx = trg_param_index[calcParNr];
				// trg_param_index picks the trigger for this calculation. Several calculations may
				// share one trigger.
				curTriggerParam = triggerParam[trgParamIdx];
				// determine reference parameter that belong to the (trigger)
				// parameter
				final int refParamNumPerCalc = ref_param_nr[calcParNr];
				// for current reference parameter set
				final List<ReferenceParameter> refParams = new ArrayList<ReferenceParameter>();
				// The reference cursors are never reset between calculations, so the reference
				// data for calculation n follows that of calculations 0..n-1 in the input. A
				// parameter referenced twice appears twice in ref_param_name and its samples.
				for (refParNdxPerCalc = 0; refParNdxPerCalc < refParamNumPerCalc; refParNdxPerCalc++) {
					final ReferenceParameter curRefParam = new ReferenceParameter(
							ref_param_name[curRefParamIdx],
							ref_param_min_smp[curRefParamIdx],
							ref_param_max_smp[curRefParamIdx]);
					// samples of the reference parameter
					for (int ndx = 0; ndx < ref_param_smp_cnt[curRefParamIdx]; ndx++) {
						numRefRawExkeyVals[curRefParSampleNdx] = 0;
						numRefRawDakeyVals[curRefParSampleNdx] = 0;
						// Statistics
						SpaceStatistics refStats = new SpaceStatistics();
						refStats.setMin(ref_ext_min[curRefParSampleNdx]);
						refStats.setMax(ref_ext_max[curRefParSampleNdx]);
						refStats.setMean(ref_ext_mv[curRefParSampleNdx]);
						refStats.setMedian(ref_ext_median[curRefParSampleNdx]);
						refStats.setSigma(ref_ext_sigma[curRefParSampleNdx]);
						refStats.setRange(ref_ext_max[curRefParSampleNdx]
								- ref_ext_min[curRefParSampleNdx]);
						refStats
								.setSampleSize(ref_ext_sample_size[curRefParSampleNdx]);
						// Exkeys
						exkeyValuesRef[curRefParSampleNdx] = new String[lds_exkeynum];
						for (int rexvNDx = 0; rexvNDx < lds_exkeynum; rexvNDx++) {
							exkeyValuesRef[curRefParSampleNdx][rexvNDx] = ref_exval[exkeyValueIdx];
							if (ref_exval[exkeyValueIdx++].equals(".")) {
								numRefRawExkeyVals[curRefParSampleNdx]++;
							}
						}
						// Davals
						dakeyValuesRef[curRefParSampleNdx] = new String[lds_dakeynum];
						for (int rdavNDx = 0; rdavNDx < lds_dakeynum; rdavNDx++) {
							dakeyValuesRef[curRefParSampleNdx][rdavNDx] = ref_daval[dakeyValueIdx];
							if (ref_daval[dakeyValueIdx++].equals("."))
								numRefRawDakeyVals[curRefParSampleNdx]++;
						}
						Parameter curSample;
						// Same raw-versus-statistics rule as for triggers. Raw counts come from
						// ref_ext_sample_size and the number of "." keys of this reference sample.
						if (ref_stat_flag[curRefParSampleNdx].equals("N")) {
							// use raw values
							sampleSize = ref_ext_sample_size[curRefParSampleNdx];
							SpaceRawValue[] rawValues = new SpaceRawValue[sampleSize];
							for (k = 0; k < sampleSize; k++) {
								final double rawValue = ref_raw_value[curRefRawValueIdx++];
								String[] rawExkeyVal = new String[numRefRawExkeyVals[curRefParSampleNdx]];
								String[] rawDakeyVal = new String[numRefRawDakeyVals[curRefParSampleNdx]];
								int m = 0;
								for (m = 0; m < numRefRawExkeyVals[curRefParSampleNdx]; m++) {
									rawExkeyVal[m] = ref_raw_exval[curRefRawExkeyIdx++];
								}
								for (m = 0; m < numRefRawDakeyVals[curRefParSampleNdx]; m++) {
									rawDakeyVal[m] = ref_raw_daval[curRefRawDakeyIdx++];
								}
								rawValues[k] = new SpaceRawValue(rawValue,
										rawExkeyVal, rawDakeyVal);
							}
							curSample = new RawValuesParameter(
									ref_sample_id[curRefParSampleNdx],
									rawValues, refStats);
						} else { // use statistics
							attrData = null;
							// attrIdx continues after all trigger entries. The calc_attr_* input
							// therefore lists every trigger's attributive data first, then the
							// reference samples' data in calculation order.
							if (ref_smp_attr_count[curRefParSampleNdx] >= 0) {
								attrData = new ArrayList<SpaceAttributiveData>();
								for (k = attrIdx; k < attrIdx
										+ ref_smp_attr_count[curRefParSampleNdx]; k++)
									attrData
											.add(new SpaceAttributiveData(
													calc_attr_type.value[k],
													calc_attr_location.value[k],
													calc_attr_cause.value[k],
													calc_attr_count.value[k]));
							}
							curSample = new CompressedParameter(
									ref_sample_id[curRefParSampleNdx],
									refStats, attrData);
						}

						// exvalRefIdx advances by the same lds_exkeynum steps as exkeyValueIdx.
						// Both point at the same slice of ref_exval for this sample.
						refExvals = new String[lds_exkeynum];
						refDavals = new String[lds_dakeynum];
						System.arraycopy(ref_exval, exvalRefIdx, refExvals, 0,
								lds_exkeynum);
						System.arraycopy(ref_daval, davalRefIdx, refDavals, 0,
								lds_dakeynum);

						curSample.setExkeys(refExvals);
						curSample.setDakeys(refDavals);
						exvalRefIdx += lds_exkeynum;
						davalRefIdx += lds_dakeynum;
						curSample.setName(ref_param_name[curRefParamIdx]);
						curSample
								.setSampleDate(ref_sample_date[curRefParSampleNdx]);
						// Unlike triggers, reference limits are switched off only by their flags.
						// Infinite or NaN values are passed to Spec unchanged.
						if (ref_spec_lmt_enable[curRefParSampleNdx].length() < 4) {
							String s = ref_spec_lmt_enable[curRefParSampleNdx]
									+ "NNNN";
							ref_spec_lmt_enable[curRefParSampleNdx] = s
									.substring(0, 4);
						}
						if (ref_spec_lmt_enable[curRefParSampleNdx].charAt(0) == 'N')
							ref_spec_upper[curRefParSampleNdx] = Double.POSITIVE_INFINITY;
						if (ref_spec_lmt_enable[curRefParSampleNdx].charAt(1) == 'N')
							ref_spec_lower[curRefParSampleNdx] = Double.NEGATIVE_INFINITY;
						curSample.setSpecs(new Spec(
								ref_spec_upper[curRefParSampleNdx],
								ref_spec_target[curRefParSampleNdx],
								ref_spec_lower[curRefParSampleNdx],
								ref_spec_tgt_origin[curRefParSampleNdx]
										.charAt(0)));
						// attributive data
						if (ref_smp_attr_count[curRefParSampleNdx] >= 0)
							attrIdx += ref_smp_attr_count[curRefParSampleNdx];
						curRefParam.addParameter(curSample);
						curRefParSampleNdx++;
					}
					refParams.add(curRefParam);
					curRefParamIdx++;
				}
				// determine formula ID and formula context
				final String calcOperation = calc_operation[calcParNr];
				// calc_operation has the form "<id>|...$<formula text>". For example, "12 | x $
				// a+b" gives id 12 and formula text " a+b". Without a "$", indexOf returns -1 and
				// the whole string becomes the formula text.
				final int separatorIdx = calcOperation.indexOf("|");
				final int formulaTextIdx = calcOperation.indexOf("$");
				final String formulaText;
				if (formulaTextIdx + 1 == calcOperation.length()) {
					formulaText = "";
				} else {
					formulaText = calcOperation.substring(formulaTextIdx + 1,
							calcOperation.length());
				}
				// A missing "|" or a non-numeric id throws here, outside the per-formula try, and
				// so aborts the whole call rather than just this calculation.
				final String tmpString = calcOperation.substring(0,
						separatorIdx).trim();
				final Short formulaId = new Short(tmpString);
				final CalculationFormula formula = availableFormulas
						.get(formulaId);
				FormulaContext formContext = null;
				// current calculation result
				final CalculatedSamples parSamples = new CalculatedSamples(
						calc_param_unit[calcParNr],
						calc_param_factor[calcParNr]);
				// Failures inside this try are stored in parSamples and reported per calculation,
				// so the remaining calculations still run.
				try {
					if (formula == null) {
						throw new FormulaException(
								FormulaException.FORMULA_NOT_FOUND, Localizer
										.localize(this,
												"msg.formula_not_found",
												"The formula with id={0,number,#0} is not available!!!",
												formulaId.longValue()));
					}
					loggerMain.debug("\n ******************\n"
							+ formula.getFormulaName() + ", calc_param_id = "
							+ calc_param_id[calcParNr] + ", calc_param_name = "
							+ calc_param_name[calcParNr] + " for "
							+ curTriggerParam.getName());
					final Logger logParam = Parameter.getLogger();
					formContext = new FormulaContext(statCalcProvider,
							connections, loggerEx, trgParamIdx, userDataMap);
					formContext.setTriggers(triggerParam);
					formContext.setReferences(refParams);
					formContext.setLds(lds_id, lds_name);
					formContext.setFormulaId(formulaId);
					formContext.setFormulaText(formulaText);
					formContext.setCalcParamId(calc_param_id[calcParNr]);
					formContext.setCalcParamName(calc_param_name[calcParNr]);
					// sample_date is in seconds. The long literal keeps the multiplication from
					// overflowing int: 1,000,000,000 s becomes 1,000,000,000,000 ms, which is
					// beyond Integer.MAX_VALUE.
					formContext.setSampleDate(new Date(sample_date * 1000L));
					final boolean trgHasAttrData = curTriggerParam
							.hasAttrData();
					// Reference samples get the formula context only when the trigger has
					// attributive data.
					if (trgHasAttrData) {
						for (final ReferenceParameter refPar : refParams) {
							if (refPar.getParameters() != null)
								for (final Parameter param : refPar
										.getParameters()) {
									param.setFormulaContext(formContext);
								}
						}
					}
					// A formula that requires 0 reference parameters accepts any number of them.
					// Otherwise the count must match exactly.
					if (formula.getNumberOfReferenceParameters() > 0
							&& formula.getNumberOfReferenceParameters() != refParams
									.size())
						throw new FormulaException(
								FormulaException.INVALID_INPUT_DATA, Localizer
										.localize(
												this,
												"msg.invalid_ref_param_num",
												"Number of reference parameters <{0}> does not match required number <{1}>",
												new Object[] {
														Integer.valueOf(refParams
																.size()),
														Integer.valueOf(
																formula
																		.getNumberOfReferenceParameters()) }));
					final Vector<Parameter> allSamplesForCalcParameter = new Vector<Parameter>();
					if (logParam.isDebugEnabled()) {
						final StringBuffer buf = new StringBuffer();
						buf.append("\nTrigger parameter:\n");
						curTriggerParam.logObject(buf);
						for (final ReferenceParameter refPar : refParams) {
							buf.append("Reference parameter: ").append(
									refPar.getName());
							buf.append(" min: ").append(refPar.getMinSmp());
							buf.append(" max: ").append(refPar.getMaxSmp());
							buf.append(" numSmp: ").append(
									refPar.getSampleNum());
							buf.append('\n');
							final List<Parameter> refParList = refPar
									.getParameters();
							if (refParList != null && refParList.size() > 0) {
								buf.append("Reference occurrences:\n");
								for (final Parameter param : refPar
										.getParameters())
									param.logObject(buf);
							}
						}
						logParam.debug(buf);
					}
					// perform the calculation
					Parameter tmpCalcParam = formula.getResult(
							curTriggerParam, formContext);// main parameter
					final List<Parameter> additionalResults = formContext
							.getAdditionalResults();
					// A null main result is allowed. The calculation then delivers only additional
					// results, or none at all.
					if (tmpCalcParam != null) {
						tmpCalcParam.check();
						// A read-only result, such as a trigger returned unchanged, is replaced by
						// the copy from plus(0.0d), so setName does not act on a shared input
						// parameter.
						if (tmpCalcParam.isReadOnly())
							tmpCalcParam = tmpCalcParam.plus(0.0d);
						tmpCalcParam.setName(calc_param_name[calcParNr]);
						allSamplesForCalcParameter.add(tmpCalcParam);
						parSamples.setHasStandardResult(true);
					} else {
						parSamples.setHasStandardResult(false);
					}
					if (additionalResults != null
							&& additionalResults.size() > 0) {
						allSamplesForCalcParameter.addAll(additionalResults);
						parSamples.setHasAdditionalResults(true);
					} else {
						parSamples.setHasAdditionalResults(false);
					}
					if (logParam.isDebugEnabled()) {
						final StringBuffer buf = new StringBuffer();
						buf.append("\nMain result:\n");
						if (tmpCalcParam != null) {
							tmpCalcParam.logObject(buf);
						}
						if (additionalResults != null
								&& additionalResults.size() > 0) {
							buf.append("Additional results: \n");
							for (final Parameter p : additionalResults) {
								p.logObject(buf);
							}
							logParam.debug(buf);
						}
					}
					// always add to the current parameter
					parSamples.setCalcParamNum(calcParNr);
					// Results are stored together with their calculation index. The output loop
					// uses that index rather than list position to fill the per-calculation
					// arrays.
					parSamples.setAllResultSamples(allSamplesForCalcParameter);
					parSamples.setDefaults(curTriggerParam);
					paramResults.add(parSamples);
					loggerMain.info("\nSuccessful Calculation\n\n"
							+ formContext.toString());
				} catch (FormulaException ex) {
					// The exception is recorded as the calculation's outcome, and the result
					// object is still added so the output keeps one entry per calculation.
					parSamples.setException(ex);
					parSamples.setCalcParamNum(calcParNr);
					if (loggerEx.isEnabledFor(Level.ERROR)) {
						final StringBuffer dbgBuf = new StringBuffer(
								"Error calculating formula\n");
						dbgBuf.append("Error: ").append(ex.getErrorCode());
						dbgBuf.append(", Message: ").append(ex.getMessage());
						if (formContext != null) {
							dbgBuf.append("\n").append(formContext.toString());
						}
						loggerEx.error(dbgBuf.toString());
					}
					paramResults.add(parSamples);
				} catch (RuntimeException ex) {
					parSamples.setException(ex);
					parSamples.setCalcParamNum(calcParNr);
					if (loggerEx.isEnabledFor(Level.ERROR)) {
						final StringBuffer dbgBuf = new StringBuffer(
								"Error calculating formula\n");
						dbgBuf.append(", Message: ").append(ex.getMessage());
						if (formContext != null) {
							dbgBuf.append("\n").append(formContext.toString());
						}
						loggerEx.error(dbgBuf.toString());
					}
					paramResults.add(parSamples);
				} finally {
					if (formContext != null) {
						// Disposed on success and on failure alike, while the shared connections
						// stay open until the end of the call.
						formContext.dispose();
					}
				}
			}
			// total number of calculated samples
			int calcSmpNdx = 0, calcParNdx = 0;
			// Per-calculation sample counts. Their sum sizes every per-sample output array below.
			calc_sample_num.value = new int[numCalculatedParameter];
			for (final CalculatedSamples tCR : paramResults) {
				try {
					// Failed calculations have no result list. The NullPointerException is caught
					// and mapped to a count of 0.
					calc_sample_num.value[calcParNdx] = ((List<?>) tCR
							.getAllResultSamples()).size();
				} catch (NullPointerException e) {
					calc_sample_num.value[calcParNdx] = 0;
				}
				calcSmpNdx += calc_sample_num.value[calcParNdx];
				calcParNdx++;
			}
			calc_smp_num.value = calcSmpNdx;
			String[] exceptionClass = new String[calcParNdx];
			String[] exceptionTxt = new String[calcParNdx];
			Arrays.fill(exceptionClass, "");
			Arrays.fill(exceptionTxt, "");
			calc_error.value = new short[numCalculatedParameter];
			has_standard_result.value = new String[numCalculatedParameter];
			exception_txt.value = new String[numCalculatedParameter];
			calc_parameter_name.value = new String[calcSmpNdx];
			calc_parameter_unit.value = new String[calcSmpNdx];
			calc_ext_comment.value = new String[calcSmpNdx];
			calc_smp_tag_count.value = new int[calcSmpNdx];
			calc_spec_flag.value = new short[calcSmpNdx];
			calc_spec_upper.value = new double[calcSmpNdx];
			calc_spec_target.value = new double[calcSmpNdx];
			calc_spec_lower.value = new double[calcSmpNdx];
			calc_spec_enable.value = new String[calcSmpNdx];
			calc_stat_flag.value = new short[calcSmpNdx];
			calc_spec_tgt_enable.value = new String[calcSmpNdx];
			calc_ext_spec_flag.value = new short[calcSmpNdx];
			calc_ext_spec_upper.value = new double[calcSmpNdx];
			calc_ext_spec_lower.value = new double[calcSmpNdx];
			calc_ext_spec_lmt_en.value = new String[calcSmpNdx];
			calc_sigma.value = new double[calcSmpNdx];
			calc_mv.value = new double[calcSmpNdx];
			calc_min.value = new double[calcSmpNdx];
			calc_max.value = new double[calcSmpNdx];
			calc_median.value = new double[calcSmpNdx];
			calc_sample_size.value = new int[calcSmpNdx];
			calc_rv_store_flag.value = new String[calcSmpNdx];
			calc_smp_attr_count.value = new int[calcSmpNdx];
			calcSmpNdx = 0;
			calcParNdx = 0;
			// tag_num was an input count until here. From now on it accumulates the number of
			// output tag ids.
			tag_num.value = 0;
			for (final CalculatedSamples tmpCalcRes : paramResults) {
				/* current parameter index */
				calcParNdx = tmpCalcRes.getCalcParamNum();
				if (tmpCalcRes.getException() != null) {
					Exception ex = tmpCalcRes.getException();
					exception_txt.value[calcParNdx] = getStackTraceAsString(ex);
					has_standard_result.value[calcParNdx] = "0";
					if (ex instanceof FormulaException) {
						calc_error.value[calcParNdx] = ((FormulaException) ex)
								.getErrorCode();
					} else {
						calc_error.value[calcParNdx] = FormulaException.RUNTIME_EXCEPTION;
					}
					if (exceptionTxt[calcParNdx].length() > 1900) {
						exceptionTxt[calcParNdx] = exceptionTxt[calcParNdx]
								.substring(0, 1900);
					}
					attrDataReturned.add(null);
					continue;
				}
				exceptionTxt[calcParNdx] = "";
				has_standard_result.value[calcParNdx] = "0";
				exception_txt.value[calcParNdx] = "";
				for (final Parameter parSample : tmpCalcRes
						.getAllResultSamples()) {
					calc_parameter_name.value[calcSmpNdx] = parSample.getName();
					calc_parameter_unit.value[calcSmpNdx] = parSample.getUnit();
					calc_ext_comment.value[calcSmpNdx] = parSample
							.getExtComment();
					// tags
					calc_smp_tag_count.value[calcSmpNdx] = parSample
							.getTagIds().length;
					for (int j = 0; j < calc_smp_tag_count.value[calcSmpNdx]; j++) {
						calcTagIds.add(parSample.getTagIds()[j]);
					}
					tag_num.value = tag_num.value
							+ calc_smp_tag_count.value[calcSmpNdx];
					// spec values
					if (parSample.getSpecs() == null) {
						calc_spec_flag.value[calcSmpNdx] = 0;
						calc_spec_enable.value[calcSmpNdx] = "NNNN";
						calc_spec_tgt_enable.value[calcSmpNdx] = "V";
					} else {
						Spec tmpSpec = parSample.getSpecs();
						calc_spec_flag.value[calcSmpNdx] = 1;
						// Positions 2 and 3 of the enable flags come from the trigger flags
						// normalised above, at index trgParamIdx. A disabled upper limit clears
						// positions 0 and 2, and a disabled lower limit clears positions 1 and 3.
						char[] trgSpecLmtEnable = trg_spec_lmt_enable[trgParamIdx]
								.toCharArray();
						char[] limit_enable = new char[] { 'Y', 'Y',
								trgSpecLmtEnable[2], trgSpecLmtEnable[3] };
						if (tmpSpec.isSpecUpperEnabled()) {
							calc_spec_upper.value[calcSmpNdx] = tmpSpec
									.getSpecUpper();
						} else {
							// Disabled limits are sent as 0.0 with an 'N' flag, never as infinity.
							calc_spec_upper.value[calcSmpNdx] = 0.0;
							limit_enable[0] = 'N';
							limit_enable[2] = 'N';
						}
						if (tmpSpec.isSpecLowerEnabled()) {
							calc_spec_lower.value[calcSmpNdx] = tmpSpec
									.getSpecLower();
						} else {
							calc_spec_lower.value[calcSmpNdx] = 0.0;
							limit_enable[1] = 'N';
							limit_enable[3] = 'N';
						}
						calc_spec_enable.value[calcSmpNdx] = new String(
								limit_enable);
						if (tmpSpec.isSpecTargetEnabled()) {
							calc_spec_tgt_enable.value[calcSmpNdx] = "Y";
							calc_spec_target.value[calcSmpNdx] = tmpSpec
									.getSpecTarget();
						} else {
							calc_spec_tgt_enable.value[calcSmpNdx] = "N";
							calc_spec_target.value[calcSmpNdx] = 0.0;
						}
					}
					// ................... external spec ...................
					if (parSample.getExternalSpec() == null) {
						// Without an external spec only the flag and "NN" are set. The limit
						// values keep their array default of 0.0.
						calc_ext_spec_flag.value[calcSmpNdx] = 0;
						calc_ext_spec_lmt_en.value[calcSmpNdx] = "NN";
					} else {
						final ExternalSpec tmpSpec = parSample
								.getExternalSpec();
						calc_ext_spec_flag.value[calcSmpNdx] = 1;
						char[] limit_enable = { 'Y', 'Y' };
						if (tmpSpec.isSpecUpperEnabled()) {
							calc_ext_spec_upper.value[calcSmpNdx] = tmpSpec
									.getSpecUpper();
						} else {
							calc_ext_spec_upper.value[calcSmpNdx] = 0.0;
							limit_enable[0] = 'N';
						}
						if (tmpSpec.isSpecLowerEnabled()) {
							calc_ext_spec_lower.value[calcSmpNdx] = tmpSpec
									.getSpecLower();
						} else {
							calc_ext_spec_lower.value[calcSmpNdx] = 0.0;
							limit_enable[1] = 'N';
						}
						calc_ext_spec_lmt_en.value[calcSmpNdx] = new String(
								limit_enable);
					}
					// exkeys
					final String[] keys = parSample.getExkeys();
					for (int i = 0; i < keys.length; i++)
						calcExvals.add(keys[i]);
					// davals
					final String[] dkeys = parSample.getDakeys();
					for (int i = 0; i < dkeys.length; i++)
						calcDavals.add(dkeys[i]);
					// raw values flag
					if (parSample.getRawValue() == null) {
						// No raw values means the sample is sent as statistics (stat flag 1, store
						// flag "N") and keeps its attributive data.
						final SpaceStatistics tmpStat = parSample
								.getStatistics();
						calc_stat_flag.value[calcSmpNdx] = 1;
						calc_sigma.value[calcSmpNdx] = tmpStat.getSigma();
						calc_mv.value[calcSmpNdx] = tmpStat.getMean();
						calc_min.value[calcSmpNdx] = tmpStat.getMin();
						calc_max.value[calcSmpNdx] = tmpStat.getMax();
						calc_median.value[calcSmpNdx] = tmpStat.getMedian();
						calc_sample_size.value[calcSmpNdx] = (int) tmpStat
								.getSampleSize();
						calc_rv_store_flag.value[calcSmpNdx] = "N";
						attrDataReturned.add(parSample.getAttrData());
					} else {
						// Raw samples send stat flag 0 and the raw value count as sample size.
						// They carry no attributive data.
						calc_stat_flag.value[calcSmpNdx] = 0;
						calc_rv_store_flag.value[calcSmpNdx] = "Y";
						calc_sample_size.value[calcSmpNdx] = 0;
						int numCurCalcRawValues = parSample.getRawValue().length;
						calc_sample_size.value[calcSmpNdx] = numCurCalcRawValues;
						final SpaceRawValue[] tmpRawValue = parSample
								.getRawValue();
						for (refParNdxPerCalc = 0; refParNdxPerCalc < numCurCalcRawValues; refParNdxPerCalc++) {
							calcRawValues.add(new Double(tmpRawValue[refParNdxPerCalc].getRawValue()));
							// exkeys
							final int numRawExkeys = parSample
									.getRawLevelExkeyNum();
							if (numRawExkeys > 0) {
								String[] tmpRawExval = tmpRawValue[refParNdxPerCalc]
										.getExkeyValues();
								if (tmpRawExval == null) {
									tmpRawExval = new String[0];
								}
								// Each raw value must yield exactly getRawLevelExkeyNum keys, so
								// the flat output can be sliced at a fixed width. Shorter arrays
								// are padded with "-" and longer ones cut, so ["a"] with 3 keys
								// becomes ["a","-","-"].
								if (tmpRawExval.length != numRawExkeys) {
									String[] rawEx = new String[numRawExkeys];
									// missing raw-level keys are filled with "-"
									for (int l = 0; l < rawEx.length; l++) {
										rawEx[l] = (l < tmpRawExval.length) ? tmpRawExval[l]
												: "-";
									}
									tmpRawExval = rawEx;
								}
								for (k = 0; k < tmpRawExval.length; k++)
									calcRawExvals.add(tmpRawExval[k]);
							}
							// davals
							int numRawDakeys = parSample.getRawLevelDakeyNum();
							if (numRawDakeys > 0) {
								String[] tmpRawDaval = tmpRawValue[refParNdxPerCalc]
										.getDatkeyValues();
								if (tmpRawDaval == null) {
									tmpRawDaval = new String[0];
								}
								// Same fixed-width rule for raw-level dakeys.
								if (tmpRawDaval.length != numRawDakeys) {
									String[] rawDa = new String[numRawDakeys];
									// missing raw-level keys are filled with "-"
									for (int l = 0; l < rawDa.length; l++) {
										rawDa[l] = (l < tmpRawDaval.length) ? tmpRawDaval[l]
												: "-";
									}
									tmpRawDaval = rawDa;
								}
								for (k = 0; k < tmpRawDaval.length; k++)
									calcRawDavals.add(tmpRawDaval[k]);
							}
						}
						attrDataReturned.add(null); // null --- because no
													// attributive data used for
													// raw parameters
					}
					calcSmpNdx++;
				}
			}
			// The user data map lives for the formulas of one call only.
			userDataMap.clear();
			// attributive data
			assert (attrIdx == calc_attr_entry_num.value);
			assert (numCalculatedParameter == attrDataReturned.size());
			// copy the calculated values to the idl types
			calc_exval_num.value = (short) calcExvals.size();
			calc_daval_num.value = (short) calcDavals.size();
			calc_raw_num.value = calcRawValues.size();
			calc_raw_exval_num.value = calcRawExvals.size();
			calc_raw_daval_num.value = calcRawDavals.size();
			// exkeys
			calc_exval.value = new String[calcExvals.size()];
			for (int i = 0; i < calc_exval_num.value; i++) {
				calc_exval.value[i] = (String) calcExvals.get(i);
			}
			// davals
			calc_daval.value = new String[calcDavals.size()];
			for (int i = 0; i < calc_daval_num.value; i++) {
				calc_daval.value[i] = (String) calcDavals.get(i);
			}
			// raw values
			calc_raw_value.value = new double[calcRawValues.size()];
			for (int i = 0; i < calcRawValues.size(); i++) {
				calc_raw_value.value[i] = ((Double) calcRawValues
						.get(i)).doubleValue();
			}
			// raw exkeys
			calc_raw_exval.value = new String[calcRawExvals.size()];
			for (int i = 0; i < calcRawExvals.size(); i++) {
				calc_raw_exval.value[i] = (String) calcRawExvals.get(i);
			}
			// raw davals
			calc_raw_daval.value = new String[calcRawDavals.size()];
			for (int i = 0; i < calcRawDavals.size(); i++) {
				calc_raw_daval.value[i] = (String) calcRawDavals.get(i);
			}
			List<SpaceAttributiveData> attrList = null;
			List<SpaceAttributiveData> attrListAll = new ArrayList<SpaceAttributiveData>();
			// calc_smp_attr_count is rebuilt per output sample. A null or empty list gives 0.
			calc_smp_attr_count.value = new int[calc_smp_num.value];
			calc_attr_entry_num.value = 0;
			// number of attributive entries per calculated sample
			Arrays.fill(calc_smp_attr_count.value, 0);
			for (int i = 0; i < calc_smp_num.value; i++) {
				attrList = attrDataReturned.get(i);
				if (attrList != null && attrList.size() > 0) {
					calc_smp_attr_count.value[i] = (int) attrList.size();
					calc_attr_entry_num.value += attrList.size();
					attrListAll.addAll(attrList);
				}
			}
			SpaceAttributiveData sad = null;
			// The attributive holders are overwritten only now, after all input entries were read
			// from them while the parameters were built.
			calc_attr_type.value = new String[calc_attr_entry_num.value];
			calc_attr_location.value = new String[calc_attr_entry_num.value];
			calc_attr_cause.value = new String[calc_attr_entry_num.value];
			calc_attr_count.value = new int[calc_attr_entry_num.value];
			for (int i = 0; i < calc_attr_entry_num.value; i++) {
				sad = (SpaceAttributiveData) attrListAll.get(i);
				calc_attr_type.value[i] = sad.getType();
				calc_attr_location.value[i] = sad.getLocation();
				calc_attr_cause.value[i] = sad.getCause();
				calc_attr_count.value[i] = sad.getCount();
			}
			// Sized from tag_num, which equals the number of ids collected in calcTagIds.
			tag_id.value = new int[tag_num.value];
			for (int i = 0; i < calcTagIds.size(); i++) {
				tag_id.value[i] = ((Integer) calcTagIds.get(i)).intValue();
			}
			if (loggerMain.isDebugEnabled()) {
				final StringBuffer dbgBuf = new StringBuffer();
				dbgBuf.append("\n\ncalc_par_num = ").append(calc_par_num.value);
				int i;
				for (i = 0; i < calc_par_num.value; i++) {
					dbgBuf.append("\ncalc_sample_num[" + i + "] = ").append(
							calc_sample_num.value[i]);
					dbgBuf.append("\ncalc_error[" + i + "] = ").append(
							calc_error.value[i]);
					dbgBuf.append("\nexception_txt[" + i + "] = ").append(
							exception_txt.value[i]);
					dbgBuf.append("\nhas_standard_result[" + i + "] = ").append(
							has_standard_result.value[i]);
				}
				dbgBuf.append("\n\ncalc_smp_num = ").append(calc_smp_num.value);
				for (i = 0; i < calc_smp_num.value; i++) {
					dbgBuf.append("\n\ncalc_parameter_name[" + i + "] = "
							+ calc_parameter_name.value[i]);
					dbgBuf.append("\ncalc_parameter_unit[" + i + "] = "
							+ calc_parameter_unit.value[i]);
					dbgBuf.append("\ncalc_ext_comment[" + i + "] = "
							+ calc_ext_comment.value[i]);
					dbgBuf.append("\ncalc_smp_tag_count[" + i + "] = "
							+ calc_smp_tag_count.value[i]);
					dbgBuf.append("\n\ncalc_spec_flag[" + i + "] = "
							+ calc_spec_flag.value[i]);
					dbgBuf.append("\ncalc_spec_upper[" + i + "] = "
							+ calc_spec_upper.value[i]);
					dbgBuf.append("\ncalc_spec_target[" + i + "] = "
							+ calc_spec_target.value[i]);
					dbgBuf.append("\ncalc_spec_lower[" + i + "] = "
							+ calc_spec_lower.value[i]);
					dbgBuf.append("\ncalc_spec_enable[" + i + "] = "
							+ calc_spec_enable.value[i]);
					dbgBuf.append("\ncalc_stat_flag[" + i + "] = "
							+ calc_stat_flag.value[i]);
					dbgBuf.append("\n\ncalc_ext_spec_flag[" + i + "] = "
							+ calc_ext_spec_flag.value[i]);
					dbgBuf.append("\ncalc_ext_spec_upper[" + i + "] = "
							+ calc_ext_spec_upper.value[i]);
					dbgBuf.append("\ncalc_ext_spec_lower[" + i + "] = "
							+ calc_ext_spec_lower.value[i]);
					dbgBuf.append("\ncalc_ext_spec_lmt_en[" + i + "] = "
							+ calc_ext_spec_lmt_en.value[i]);
					dbgBuf.append("\n\ncalc_sigma[" + i + "] = "
							+ calc_sigma.value[i]);
					dbgBuf.append("\ncalc_mean_value[" + i + "] = "
							+ calc_mv.value[i]);
					dbgBuf.append("\ncalc_maximum[" + i + "] = "
							+ calc_max.value[i]);
					dbgBuf.append("\ncalc_minimum[" + i + "] = "
							+ calc_min.value[i]);
					dbgBuf.append("\ncalc_median[" + i + "] = "
							+ calc_median.value[i]);
					dbgBuf.append("\ncalc_sample_size[" + i + "] = "
							+ calc_sample_size.value[i]);
					dbgBuf.append("\ncalc_rv_store_flag[" + i + "] = "
							+ calc_rv_store_flag.value[i]);
					dbgBuf.append("\ncalc_smp_attr_count[" + i + "] = "
							+ calc_smp_attr_count.value[i]);
				}
				// exkeys
				dbgBuf.append("\n\ncalc_exval_num = ").append(
						calc_exval_num.value);
				for (i = 0; i < calc_exval_num.value; i++) {
					dbgBuf.append("\ncalc_exval[" + i + "] = "
							+ calc_exval.value[i]);
				}
				// davals
				dbgBuf.append("\n\ncalc_daval_num = ").append(
						calc_daval_num.value);
				for (i = 0; i < calc_daval_num.value; i++) {
					dbgBuf.append("\ncalc_daval[" + i + "] = "
							+ calc_daval.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_num = ").append(calc_raw_num.value);
				for (i = 0; i < calc_raw_num.value; i++) {
					dbgBuf.append("\ncalc_raw_value[" + i + "] = "
							+ calc_raw_value.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_exval_num = ").append(
						calc_raw_exval_num.value);
				for (i = 0; i < calc_raw_exval_num.value; i++) {
					dbgBuf.append("\ncalc_raw_exval[" + i + "] = "
							+ calc_raw_exval.value[i]);
				}
				dbgBuf.append("\n\ncalc_raw_daval_num = ").append(
						calc_raw_daval_num.value);
				for (i = 0; i < calc_raw_daval_num.value; i++) {
					dbgBuf.append("\ncalc_raw_daval[" + i + "] = "
							+ calc_raw_daval.value[i]);
				}
				dbgBuf.append("\n\ncalc_attr_entry_num = ").append(
						calc_attr_entry_num.value);
				for (i = 0; i < calc_attr_entry_num.value; i++) {
					dbgBuf.append("\ncalc_attr_type[" + i + "] = "
							+ calc_attr_type.value[i]);
					dbgBuf.append("\ncalc_attr_location[" + i + "] = "
							+ calc_attr_location.value[i]);
					dbgBuf.append("\ncalc_attr_cause[" + i + "] = "
							+ calc_attr_cause.value[i]);
					dbgBuf.append("\ncalc_attr_count[" + i + "] = "
							+ calc_attr_count.value[i]);
				}
				dbgBuf.append("\n\ntag_num = ").append(tag_num.value);
				for (i = 0; i < tag_num.value; i++) {
					dbgBuf.append("\ntag_id[" + i + "] = " + tag_id.value[i]);
				}
				loggerMain.debug(dbgBuf.toString());
			}
			// The shared connections are always rolled back, even after a fully successful
			// calculation.
			rollback(connections); // always roll back
		} catch (OutOfMemoryError e) {
			// Must stay ahead of the Error handler, since OutOfMemoryError is an Error. It is
			// passed to outOfMemory rather than rethrown here.
			outOfMemory(e);
		} catch (RuntimeException ex) {
			if (loggerExNotChecked.isEnabledFor(Level.ERROR)) {
				final StringBuffer dbgBuf = new StringBuffer(
						"Error calculating formula\n");
				dbgBuf.append("Exception: ").append(ex);
				loggerExNotChecked.error(dbgBuf.toString(), ex);
			}
			// Only failures outside the per-formula try reach this point. They are logged and
			// rethrown to the caller.
			throw ex;
		} catch (Error e) {
			loggerExNotChecked.error("Error : ", e);
			throw e;
		} finally {
			// Runs on every exit path, including the rethrows above.
			closeConnections(connections);
		}
	}

}
