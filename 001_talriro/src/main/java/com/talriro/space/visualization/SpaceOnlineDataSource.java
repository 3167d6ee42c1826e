/*
 * Builds an SPC chart data source from one w_guidis_params bundle of parallel per-sample arrays.
 * The constructor first sets the keys, fetches the channel's custom fields from the app server,
 * sets the channel properties and creates the samples. It then fills each sample's statistics,
 * limits, alarms, specification limits, comments, violations, flags, attributes, tags and key
 * values, advancing running offsets into flat arrays that all samples share. Finally it builds a
 * selection interval spanning the sample dates, ends initialization, converts the newest-sample
 * index and loads chart annotations. The refresh, selection-update and raw-value methods here do
 * nothing or return NOT_CALLED.
 */
package com.talriro.space.visualization;

import com.talriro.chart.spc.sample.SpcDataProviderBase;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.IViolationDataProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.ViolationEventContext;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitResolver;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

public class SpaceOnlineDataSource extends SpcDataProviderBase implements IViolationDataProvider {

	/**
	 * Holds wgp.max_sample_id_idx during construction. The constructor then converts it to
	 * sample_num-1-idx, which getSample() uses as an index into getSamples().
	 */
	private int newestSampleIdx = -1;

	private ViolationEventContext violEvCtx;
	
	public SpaceOnlineDataSource(w_guidis_params wgp) {
		super(null);

		ds.initKeys(wgp.getFixExkeyIds(), wgp.getFixExkeyValues(), wgp.exkey_name, wgp.datkey_name);

		// channel info is requested and returned as a list
		List<ChCkcId> chCkcInputList = new ArrayList<ChCkcId>();
		ChCkcId chCkcId = new ChCkcId(wgp.ch_id, wgp.ckc_id);
		chCkcInputList.add(chCkcId);
		// Sends a single-element list and uses only the first returned entry's custom-field
		// values. A null or empty result leaves cfs empty.
		List<ChCkcId> chCkcOutputList = SpaceServersWrapper.getAppServer().getChInfo2(chCkcInputList);

		List<CustomField> cfs = new ArrayList<CustomField>();

		if(chCkcOutputList!=null && chCkcOutputList.size()>0){
			ChCkcId chCkcOutput = chCkcOutputList.get(0);
			String[] cfValues = chCkcOutput.getCfValues();
			cfs = CustomFieldsManager.getCustomFields(cfValues, CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
		}

		ds.initChannelProperties(wgp.normalizationMode, wgp.parameter_name, wgp.parameter_unit, wgp.getDigits(), wgp.lds_id, wgp.lds_name,
				wgp.folder_id, wgp.folder_name, wgp.ch_id, wgp.ch_name, wgp.ckc_id, wgp.ckc_name, wgp.division_id, wgp.owner, null, cfs, wgp.chart_design_id);

		// Each flag decodes as follows: "Y" means fetched, available and raw; "y" means available
		// only; any other value leaves all three false. areRawValues ends up equal to
		// areRawsFetched, since fetched implies available.
		boolean[] areRawValues = new boolean[wgp.raw_value_flag.length];
		boolean[] areRawsAvailable = new boolean[wgp.raw_value_flag.length];
		boolean[] areRawsFetched = new boolean[wgp.raw_value_flag.length];
		for (int i=0;i<wgp.raw_value_flag.length;i++) {
			areRawsFetched[i]=wgp.raw_value_flag[i].equals("Y");
			areRawsAvailable[i]=areRawsFetched[i]||wgp.raw_value_flag[i].equals("y");
			areRawValues[i] = areRawsAvailable[i] && areRawsFetched[i];
		}
		ds.createSamples(wgp.sample_id64, wgp.raw_value, wgp.ext_sample_size, areRawValues, areRawsAvailable,true,
				null,null);


		// Both bounds start at the first sample date, or 0 when there are no dates. The loop
		// widens them using each sample found by getSample.
		int iSelectFrom = wgp.sample_date.length>0 ? wgp.sample_date[0] : 0;
		int iSelectTo = wgp.sample_date.length>0 ? wgp.sample_date[0] : 0;
		newestSampleIdx = wgp.max_sample_id_idx;
		// Running offsets into flat arrays that span all samples. Each init call consumes this
		// sample's entries and returns the next offset, so samples must be processed in array
		// order.
		int attributeIndex = 0;
		int tagIndex = 0;
		int sampleExkeyIdx = 0;
		int sampleDakeyIdx = 0;
		int sampleRawExkeyIdx = 0;
		int sampleRawDakeyIdx = 0;
		int idx_val_type_id = 0;

		for (int i=0; i<wgp.sample_num; i++) {

			Long smplId = wgp.sample_id64[i];

			SpcSample sample = getSample(smplId);

			if (sample!=null) {

				// initialize statistics

				sample.initStatistics(wgp.ext_mv[i], wgp.ext_sigma[i], wgp.ext_max[i]-wgp.ext_min[i], wgp.ext_min[i], wgp.ext_median[i], wgp.ext_max[i] );

				sample.initSampleSizeAndDate(wgp.ext_sample_size[i], wgp.sample_date[i]);
				sample.initMovings(wgp.ewma_mv[i],wgp.ewma_s[i],wgp.ewma_r[i], wgp.ma_mv[i], wgp.ms_mv[i]);

				String extLimitEnable = initLimitEnable(wgp.limit_enable[i]);
				
				// limit resolver
				LimitResolver limitResolver = new LimitResolver(extLimitEnable);
				// One resolver, built from this sample's limit-enable string, resolves every limit
				// and alarm group for the sample.
				Limit sampleMeanLimits = limitResolver.getMeanLimit(wgp.ext_mv_lcl[i], wgp.ext_mv_center[i], wgp.ext_mv_ucl[i]);
				Limit sampleSigmaLimits = limitResolver.getSigmaLimit(wgp.ext_sigma_lcl[i], wgp.ext_sigma_center[i], wgp.ext_sigma_ucl[i]);
				Limit sampleRangeLimits = limitResolver.getRangeLimit(wgp.ext_range_lcl[i], wgp.ext_range_center[i], wgp.ext_range_ucl[i]);
				Limit sampleRawLimits = limitResolver.getRawLimit(wgp.ext_raw_lcl[i], wgp.ext_raw_center[i], wgp.ext_raw_ucl[i]);

				Limit sampleEwmaMeanLimits = limitResolver.getEwmaMeanLimits(wgp.ewma_mv_lcl[i], wgp.ewma_mv_center[i],  wgp.ewma_mv_ucl[i]);
				Limit sampleEwmaSigmaLimits = limitResolver.getEwmaSigmaLimits(wgp.ewma_s_lcl[i], wgp.ewma_s_center[i], wgp.ewma_s_ucl[i]);
				Limit sampleEwmaRangeLimits = limitResolver.getEwmaRangeLimits(wgp.ewma_r_lcl[i], wgp.ewma_r_center[i], wgp.ewma_r_ucl[i]);

				Limit sampleMaLimits = limitResolver.getMaLimits(wgp.ma_mv_lcl[i], wgp.ma_mv_center[i], wgp.ma_mv_ucl[i]);
				Limit sampleMsLimits = limitResolver.getMsLimits(wgp.ms_mv_lcl[i], wgp.ms_mv_center[i], wgp.ms_mv_ucl[i]);

				sample.initLimits(sampleMeanLimits, sampleSigmaLimits, sampleRangeLimits, sampleRawLimits, sampleEwmaMeanLimits, sampleEwmaSigmaLimits, sampleEwmaRangeLimits, sampleMaLimits, sampleMsLimits);

				Limit sampleMeanAlarmLimits = limitResolver.getMeanAlarmLimits(wgp.mv_alarm_lal[i], wgp.mv_alarm_ual[i]);
				Limit sampleSigmaAlarmLimits = limitResolver.getSigmaAlarmLimits(wgp.sigma_alarm_lal[i], wgp.sigma_alarm_ual[i]);
				Limit sampleRangeAlarmLimits = limitResolver.getRangeAlarmLimits(wgp.range_alarm_lal[i], wgp.range_alarm_ual[i]);
				Limit sampleRawAlarmLimits = limitResolver.getRawAlarmLimits(wgp.raw_alarm_lal[i], wgp.raw_alarm_ual[i]);

				sample.initAlarms(sampleMeanAlarmLimits, sampleSigmaAlarmLimits, sampleRangeAlarmLimits, sampleRawAlarmLimits);

				sample.initSpecificationLimits(wgp.spec_limit_enable[i], wgp.spec_target_origin[i], wgp.spec_upper[i], wgp.spec_lower[i], wgp.spec_target[i]);
				sample.initExtSpecificationLimits(wgp.ext_spec_lim_enable[i], wgp.ext_spec_upper[i], wgp.ext_spec_lower[i]);
				sample.initComments(wgp.spc_com_intern[i], wgp.spc_com_extern[i], wgp.viol_comment[i], wgp.viol_comment_flag[i]);

				// Returns the offset into all_viol_ids where the next sample's violations start.
				idx_val_type_id = initSampleViolations(i, sample, wgp.top_val_type_id[i], null, wgp.viol_count, wgp.all_viol_ids, idx_val_type_id);

				// A sample is marked out of order when the fourth character of spec_limit_enable
				// is lower case. For example, "YYYn" gives "Y", while strings shorter than four
				// characters stay "N".
				String outOfOrder = "N";
				if (wgp.spec_limit_enable[i].length() >= 4 &&
						Character.isLowerCase(wgp.spec_limit_enable[i].charAt(3))) {
					outOfOrder = "Y";
				}

				sample.initFlags(wgp.spc_flag_intern[i], wgp.spc_flag_extern[i], outOfOrder);

				// Like the tag, key and violation calls, this returns the advanced offset that the
				// next sample uses.
				attributeIndex = sample.initSampleAttributes(attributeIndex, wgp.smp_attributes_count[i], wgp.attribute_count, wgp.attribute_type, wgp.attribute_location, wgp.attribute_cause);
				tagIndex = sample.initSampleTags(tagIndex, wgp.smp_tag_count[i], wgp.tag_id, wgp.tag_updated);

				// exkeys
				sampleExkeyIdx = initSampleExkeyValues(sample, sampleExkeyIdx, wgp.getExkeyIds(), wgp.exkey_name, wgp.exkey_value);


				// dakeys
				sampleDakeyIdx = initSampleDakeyValues(sample, sampleDakeyIdx, wgp.getDakeyIds(), wgp.datkey_name, wgp.datkey_value);

				// raw values exkeys
				String[] tmpSampleRawExkeyValues = initNumRawExkeysPerSample(i, wgp.exkey_value, wgp.exkey_name.length);
				// The raw exkey values for sample i are derived first and then passed in together
				// with the running raw offset.
				sampleRawExkeyIdx = initSampleRawExkeyValues(i,sample, sampleRawExkeyIdx, wgp.raw_exval, tmpSampleRawExkeyValues, wgp.getExkeyIds(), wgp.exkey_name);

				// raw values dakeys
				String[] tmpSampleRawDakeyValues = initNumRawDakeysPerSample(i, wgp.getDakeyIds(), wgp.datkey_value);
				sampleRawDakeyIdx = initSampleRawDakeyValues(i,sample, sampleRawDakeyIdx, wgp.raw_datval, tmpSampleRawDakeyValues, wgp.getDakeyIds(), wgp.datkey_name);

				// check the sample exkeys against the filter exkeys
				ds.ckeckSampleExkeysAgainstFilterExkeys(i, wgp.getFixExkeyIds(), wgp.getFixExkeyValues());


				// Keeps the smallest and largest date seen. For example, a first date of 50 and
				// later dates 40 and 70 give the range 40..70.
				iSelectFrom = (iSelectFrom > wgp.sample_date[i]) ? wgp.sample_date[i] : iSelectFrom;
				iSelectTo = (iSelectTo < wgp.sample_date[i]) ? wgp.sample_date[i] : iSelectTo;
			}
		}

		// create selection interval and initialize datasource
		SpcSelectionInterval si = new SpcSelectionInterval(iSelectFrom, iSelectTo, 7, wgp.sample_num, true);
		ds.initSelectionInterval(si);

		violEvCtx = wgp.getViolationEventContext();
		// Ending initialization comes after the selection interval and violation context are set,
		// and before the newest index is converted and annotations are loaded.
		ds.endInit(true);

		 // Counts the stored index from the other end of the sample list. For example, sample_num
		 // 10 with max_sample_id_idx 2 gives index 7.
		 newestSampleIdx = wgp.sample_num-1-newestSampleIdx;
		 
		 loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());
	}

	public ViolationEventContext getViolationEventContext() {
		return violEvCtx;
	}

	public SpcSample getSample() {
		List<SpcSample> samples = this.getSamples();
		// Returns the newest sample using the converted index, or null when there are no samples.
		return (samples!=null && !samples.isEmpty() ? samples.get(newestSampleIdx) : null);

	}

	public boolean makeRawValuesAvailable() {
		// With the overload below returning NOT_CALLED, the comparison gives false.
		return makeRawValuesAvailable(getSample())==ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
	}
	
	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeRawValuesAvailable(SpcSample currSample) {
		// No raw values are fetched for this data source, whatever sample is passed.
		return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
	}

	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailable() {
		return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
	}
	
	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailableAndInformDs() {
		return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
	}
	
	/**
	 * No-op, so refreshing leaves the samples built in the constructor unchanged; the same holds
	 * for the refresh and selection methods below.
	 */
	public void refresh() throws UserException { }
	
	public void refresh2(boolean selectRawFlag) throws UserException { }
	
	public void refreshLastSamples() throws UserException { }
	
	public void updateSelection(SpcSelectionInterval aSelectionInterval) throws UserException { }
	
	public SpaceAdminServer getAppServer(SpcSelectionInterval aName) {
		// The interval argument is ignored, and the shared app server is returned.
		return SpaceServersWrapper.getAppServer() ;
	}

	public LimitTable getOriginalLimitTable() {
		// Returns null, so this data source supplies no original limit table.
		return null;
	}

}
