/*
 * Fetches the per-sample data for one chId and ckcId from the application server with a single
 * i_ckc_smp_cache call and turns it into an array of Sample objects. retrieveData fills the holder
 * fields through CORBA out parameters, and getSamples reads those fields right after that call.
 * getSamples first merges each sample's tag effects, then builds each sample either from its raw
 * values or from the statistics the server stored for it. Calls on one instance must not overlap,
 * because they share and overwrite the same holder fields.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.Sample;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Retrieves and prepares the SPACE samples from application server (i_ckc_smp_cache)
 * into a Sample array
 *
 */
class SampleRetriever {
	// output members of the call to i_ckc_smp_cache
	private IntHolder samples_tot_l2 = new IntHolder();
	/**
	 * Sample ids in server order; every per-sample array below is indexed in this same order, and
	 * its length drives the tag loop in getSamples.
	 */
	private longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
	long_sequenceHolder sample_date = new long_sequenceHolder();
	string_sequenceHolder spc_com_extern = new string_sequenceHolder();
	string_sequenceHolder spc_flag_extern = new string_sequenceHolder();
	string_sequenceHolder spc_com_intern = new string_sequenceHolder();
	string_sequenceHolder spc_flag_intern = new string_sequenceHolder();
	short_sequenceHolder viol_count = new short_sequenceHolder();
	long_sequenceHolder prio_val_type_id = new long_sequenceHolder();
	string_sequenceHolder viol_comment = new string_sequenceHolder();
	long_sequenceHolder viol_comment_date = new long_sequenceHolder();
	string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
	double_sequenceHolder spec_upper = new double_sequenceHolder();
	double_sequenceHolder spec_target = new double_sequenceHolder();
	double_sequenceHolder spec_lower = new double_sequenceHolder();
	string_sequenceHolder spec_limit_enable = new string_sequenceHolder();
	double_sequenceHolder ext_spec_upper = new double_sequenceHolder();
	double_sequenceHolder ext_spec_lower = new double_sequenceHolder();
	string_sequenceHolder ext_spec_lim_enable = new string_sequenceHolder();
	double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();
	private double_sequenceHolder mv_lal = new double_sequenceHolder();
	double_sequenceHolder ext_mv_center = new double_sequenceHolder();
	private double_sequenceHolder mv_ual = new double_sequenceHolder();
	double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();
	double_sequenceHolder ext_raw_lcl = new double_sequenceHolder();
	private double_sequenceHolder raw_lal = new double_sequenceHolder();
	double_sequenceHolder ext_raw_center = new double_sequenceHolder();
	private double_sequenceHolder raw_ual = new double_sequenceHolder();
	double_sequenceHolder ext_raw_ucl = new double_sequenceHolder();
	double_sequenceHolder ext_sigma_lcl = new double_sequenceHolder();
	private double_sequenceHolder sigma_lal = new double_sequenceHolder();
	double_sequenceHolder ext_sigma_center = new double_sequenceHolder();
	private double_sequenceHolder sigma_ual = new double_sequenceHolder();
	double_sequenceHolder ext_sigma_ucl = new double_sequenceHolder();
	double_sequenceHolder ext_range_lcl = new double_sequenceHolder();
	private double_sequenceHolder range_lal = new double_sequenceHolder();
	double_sequenceHolder ext_range_center = new double_sequenceHolder();
	private double_sequenceHolder range_ual = new double_sequenceHolder();
	double_sequenceHolder ext_range_ucl = new double_sequenceHolder();
	string_sequenceHolder limit_enable = new string_sequenceHolder();
	private double_sequenceHolder ext_sigma = new double_sequenceHolder();
	private double_sequenceHolder ext_mv = new double_sequenceHolder();
	private double_sequenceHolder ext_min = new double_sequenceHolder();
	private double_sequenceHolder ext_max = new double_sequenceHolder();
	private double_sequenceHolder ext_median = new double_sequenceHolder();
	/**
	 * Also used by getSamples as scratch: flagged samples without raw values have their size set
	 * to 0 for a while and restored before the statistics-based build.
	 */
	private long_sequenceHolder ext_sample_size = new long_sequenceHolder();
	IntHolder sample_exval_tot_l2 = new IntHolder();
	IntHolder sample_datval_tot_l2 = new IntHolder();
	string_sequenceHolder exkey_value = new string_sequenceHolder();
	string_sequenceHolder dakey_value = new string_sequenceHolder();
	IntHolder tot_viol_count = new IntHolder();
	long_sequenceHolder val_type_ids = new long_sequenceHolder();
	private IntHolder raw_tot_l2 = new IntHolder();
	private IntHolder raw_exval_tot_l2 = new IntHolder();
	private IntHolder raw_datval_tot_l2 = new IntHolder();
	private string_sequenceHolder rv_store_flag = new string_sequenceHolder();
	/**
	 * "Y" marks a sample whose raw values were returned in raw_value; getSamples uses it to pick
	 * raw-based or statistics-based construction.
	 */
	private string_sequenceHolder raw_value_flag = new string_sequenceHolder();
	long_sequenceHolder ca_id_selected = new long_sequenceHolder();
	string_sequenceHolder spec_target_origin = new string_sequenceHolder();
	private string_sequenceHolder out_of_order = new string_sequenceHolder();
	private double_sequenceHolder raw_value = new double_sequenceHolder();
	/**
	 * Number of tags per sample; tag_id and tag_updated are flat arrays holding all samples' tags
	 * back to back in sample order.
	 */
	private long_sequenceHolder smp_tag_count = new long_sequenceHolder();
	private long_sequenceHolder tag_id = new long_sequenceHolder();
	private long_sequenceHolder tag_updated = new long_sequenceHolder();
	private IntHolder tag_num = new IntHolder();

	/**
	 * Returns one Sample per server sample. If every non-flagged sample has raw values,
	 * raw-capable samples are built from raw values and flagged samples lacking raws from stored
	 * statistics; if any non-flagged sample lacks raws, all samples come from stored statistics.
	 * Server errors surface as UserException.
	 */
	Sample[] getSamples(int chId, int ckcId, boolean selectRawIfNotInBlob) throws UserException {

		retrieveData(chId, ckcId, selectRawIfNotInBlob);
		// The output array length comes from the server's total count, while the tag loop uses
		// sample_id's length, so both are expected to agree.
		int sampleNo = samples_tot_l2.value;
		int tagIdx = 0;
		String[] mergedTagEffects = new String[sample_id.value.length];
		List<SampleTag> tagList = new ArrayList<SampleTag>();
		// Walks all samples once, consuming tags in order with the shared tagIdx; for
		// smp_tag_count {2,0,1}, sample 0 gets tags 0 and 1, sample 1 none, sample 2 tag 2.
		for (int i = 0; i < sample_id.value.length; i++) {
			tagList.clear();
			for (int j = 0; j < smp_tag_count.value[i]; j++) {
				// The timestamp arrives as seconds in an int array; multiplying by 1000L widens to
				// long before scaling, so a value like 1,000,000,000 becomes 10^12 ms instead of
				// overflowing int.
				tagList.add(SampleTagManager.getSampleTag(tag_id.value[tagIdx],
						new Date(tag_updated.value[tagIdx] * 1000L)));
				tagIdx++;
			}
			// The merged string is taken before the next iteration clears tagList, so one list can
			// be reused for every sample.
			mergedTagEffects[i] = SampleTagEffect.getMergedEffectsAsString(tagList);
		}

		// flagged samples without raw values are built from the stored statistics
		boolean hasRaws = true;
		// Keys are sample indexes, values the sizes that were zeroed, so they can be written back
		// later.
		Map<Integer, Integer> flagSampleSizeMap = new HashMap<Integer, Integer>(); // original sample sizes of flagged samples
		// A sample counts as flagged if either the internal or the external flag is "Y"; for each
		// sample the loop either records it, skips it, or stops the scan.
		for (int i = 0; i < raw_value_flag.value.length; i++) {
			if ("Y".equals(spc_flag_intern.value[i])
			|| "Y".equals(spc_flag_extern.value[i])) {
				// Flagged samples that do have raw values are treated like non-flagged ones and go
				// through the raw-value path.
				if ("Y".equals(raw_value_flag.value[i])) {
					continue;
				}
				//temporarily store sample size in map for flagged samples
				final int ext_sample_size_ai = ext_sample_size.value[i];
				flagSampleSizeMap.put(i, ext_sample_size_ai);
				ext_sample_size.value[i] = 0;
				continue;
			} else {
				// A non-flagged sample with raw values needs no action; only a non-flagged sample
				// without them falls through to the lines below.
				if ("Y".equals(raw_value_flag.value[i])) {
					continue;
				}
			}
			// Samples already recorded in the map stay zeroed here, which is why the else branch
			// restores their sizes before building.
			hasRaws = false; // empty RAW found
			break;
		}
		// Filled either in one call or slot by slot from the raw-built and statistics-built
		// arrays.
		Sample[] samples = new Sample[sampleNo];
		final int flagMapSize = flagSampleSizeMap.size();
		//if raw values are available for all non flagged samples
		if (hasRaws) {
			if (flagMapSize == 0) {
				// No flagged sample lacks raws, so all samples are built from raw values in their
				// original order.
				samples = Sample.getSamples(sampleNo, sample_id.value, ext_sample_size.value, sample_date.value,
						mergedTagEffects, raw_value.value);
			} else {
				//mixture of flagged and non flagged.
				//select array of non flagged
				final int nonFlaged = (sampleNo - flagMapSize);
				long[] tmpSampleId = new long[nonFlaged];
				int[] tmpSampleDate = new int[nonFlaged];
				int[] tmpExtSize = new int[nonFlaged];
				String[] tmpTagEffects = new String[nonFlaged];
				int j = 0;
				// Copies the non-zeroed samples into dense arrays; for sizes {4,0,3}, samples 0
				// and 2 land at positions 0 and 1 and j ends at 2.
				for (int i = 0; i < sampleNo; i++) {
					if (ext_sample_size.value[i] != 0) {
						tmpSampleId[j] = sample_id.value[i];
						tmpSampleDate[j] = sample_date.value[i];
						tmpExtSize[j] = ext_sample_size.value[i];
						tmpTagEffects[j] = mergedTagEffects[i];
						j++;
					}
				}
				//build samples from raw values for non flagged
				Sample[] samplesNoFlag = Sample.getSamples(nonFlaged, tmpSampleId, tmpExtSize, tmpSampleDate,
						tmpTagEffects, raw_value.value);
				//insert non flagged
				int j1 = 0;
				// Uses the same zero-size test as the compaction loop, so the compacted results
				// return to their original indexes in the same order.
				for (int i = 0; i < sampleNo; i++) {
					if (ext_sample_size.value[i] != 0) {
						samples[i] = samplesNoFlag[j1++];
					}
				}
			}
			// Sizes are restored before the statistics build so flagged samples get their real
			// sample sizes rather than 0.
			if (flagMapSize > 0) {
				//put back flag counts
				for (Map.Entry<Integer, Integer> entry: flagSampleSizeMap.entrySet()) {
					ext_sample_size.value[entry.getKey()] = entry.getValue();
				}
				// get min, max, mean from database
				Sample[] samplesFlag = Sample.getSamples(sample_id.value, sample_date.value, ext_sample_size.value,
						ext_mv.value, ext_min.value, ext_max.value, ext_sigma.value, ext_range_center.value,
						ext_median.value, mergedTagEffects);
				//set samples in samples array based on sample kept in flag Map
				for (Integer index: flagSampleSizeMap.keySet()) {
					samples[index] = samplesFlag[index];
				}
			}
		} else {
			//put back flag counts
			for (Map.Entry<Integer, Integer> entry: flagSampleSizeMap.entrySet()) {
				// Undoes any zeroing done before the scan stopped, so the statistics build sees
				// every original size.
				ext_sample_size.value[entry.getKey()] = entry.getValue();
			}
			// get min, max, mean from database
			samples = Sample.getSamples(sample_id.value, sample_date.value, ext_sample_size.value, ext_mv.value,
					ext_min.value, ext_max.value, ext_sigma.value, ext_range_center.value, ext_median.value,
					mergedTagEffects);
		}
		return samples;
	}

	/**
	 * Runs the server call and leaves all outputs that getSamples needs in the holder fields;
	 * nothing is returned directly.
	 */
	private void retrieveData(int chId, int ckcId, boolean selectRawIfNotInBlob) throws UserException {
		// input
		String select_raw_flag = (selectRawIfNotInBlob ? "y": "N"); // include raw values
		int select_max_count_raw = 0;
		String inp_owner = "_INTERNAL_";
		short ua_read_exist = 1;
		// output
		double_sequenceHolder ext_ma_mv = new double_sequenceHolder();
		// These local holders take outputs that the call's signature requires but getSamples never
		// reads; they are dropped when the method returns.
		double_sequenceHolder ext_ma_mv_lcl = new double_sequenceHolder();
		double_sequenceHolder ext_ma_mv_center = new double_sequenceHolder();
		double_sequenceHolder ext_ma_mv_ucl = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_center = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_lcl = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_ucl = new double_sequenceHolder();
		double_sequenceHolder ewma_s = new double_sequenceHolder();
		double_sequenceHolder ewma_s_lcl = new double_sequenceHolder();
		double_sequenceHolder ewma_s_center = new double_sequenceHolder();
		double_sequenceHolder ewma_s_ucl = new double_sequenceHolder();
		double_sequenceHolder ewma_r = new double_sequenceHolder();
		double_sequenceHolder ewma_r_lcl = new double_sequenceHolder();
		double_sequenceHolder ewma_r_center = new double_sequenceHolder();
		double_sequenceHolder ewma_r_ucl = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_ucl = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_lcl = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_center = new double_sequenceHolder();
		string_sequenceHolder raw_exval = new string_sequenceHolder();
		string_sequenceHolder raw_daval = new string_sequenceHolder();
	
		IntHolder defect_entry_num = new IntHolder();

		long_sequenceHolder smp_defect_count = new long_sequenceHolder();

		string_sequenceHolder defect_type = new string_sequenceHolder();
		string_sequenceHolder defect_location = new string_sequenceHolder();
		string_sequenceHolder defect_cause = new string_sequenceHolder();
		long_sequenceHolder defect_count = new long_sequenceHolder();
		IntHolder quartile_num = new IntHolder();
		double_sequenceHolder q1 = new double_sequenceHolder();
		double_sequenceHolder q3 = new double_sequenceHolder();

		// The arguments are positional and must keep the exact order of the generated stub's
		// signature; every holder passed in receives its value from the call, and a failure
		// propagates as UserException.
		SpaceServersWrapper.getAppServer().getFunctions().i_ckc_smp_cache(chId, ckcId,
				select_raw_flag, select_max_count_raw,
				inp_owner,
				ua_read_exist,
				samples_tot_l2, sample_exval_tot_l2, sample_datval_tot_l2, raw_tot_l2,
				raw_exval_tot_l2, raw_datval_tot_l2, tot_viol_count,
				defect_entry_num, quartile_num,
				tag_num, sample_id,
				sample_date,
				spc_com_extern,
				spc_flag_extern,
				spc_com_intern,
				spc_flag_intern,
				rv_store_flag,
				viol_count,
				smp_defect_count,
				prio_val_type_id,
				viol_comment,
				viol_comment_date,
				viol_comment_flag,
				ca_id_selected,
				raw_value_flag,
				spec_limit_enable,
				spec_upper,
				spec_target,
				spec_lower,
				spec_target_origin,
				ext_spec_lim_enable,
				ext_spec_upper,
				ext_spec_lower,
				out_of_order,
				ext_sample_size,
				ext_mv,
				ext_min,
				ext_max,
				ext_median,
				ext_sigma,
				ext_ewma_mv,
				ext_ma_mv,
				ext_ms_mv,
				ewma_s,
				ewma_r,
				limit_enable,
				ext_mv_lcl,
				mv_lal,
				ext_mv_center,
				mv_ual,
				ext_mv_ucl,
				ext_raw_lcl,
				raw_lal,
				ext_raw_center,
				raw_ual,
				ext_raw_ucl,
				ext_sigma_lcl,
				sigma_lal,
				ext_sigma_center,
				sigma_ual,
				ext_sigma_ucl,
				ext_range_lcl,
				range_lal,
				ext_range_center,
				range_ual,
				ext_range_ucl,
				ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl, ext_ma_mv_lcl, ext_ma_mv_center, ext_ma_mv_ucl,
				ewma_s_lcl, ewma_s_center, ewma_s_ucl, ewma_r_lcl, ewma_r_center, ewma_r_ucl, ext_ms_mv_lcl,
				ext_ms_mv_center, ext_ms_mv_ucl,
				smp_tag_count, exkey_value, dakey_value, raw_value, raw_exval,
				raw_daval, val_type_ids,
				defect_type, defect_location, defect_cause, defect_count,
				q1, q3, // quartiles
				tag_id,
				tag_updated);
	}
}
