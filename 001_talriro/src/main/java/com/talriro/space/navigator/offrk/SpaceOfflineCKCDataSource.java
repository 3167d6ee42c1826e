/*
 * Loads control-chart data for a CKC channel in offline mode and attaches violations and
 * per-sample limits to the loaded samples. Each constructor first copies channel settings into ds
 * through initChannelData. It then builds samples from the sample cache (createFromCache), from a
 * database query bounded by a selection interval (createFromDatabase), or from a supplied sample
 * list. Once samples exist, loadSamplesCKCViolations queries the alternate server over the same
 * date span and writes violation ids, comments and limits onto the matching samples, so it must
 * run after the samples are created.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.common.SpaceChart;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitResolver;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.ExceptionWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.UserException;

public final class SpaceOfflineCKCDataSource extends AbstractCKCDataSource {
	/**
	 * Logs the server and client timing of the violation query at info level.
	 */
	private static Logger logger4j = Logger.getLogger(SpaceOfflineCKCDataSource.class);

	/**
	 * With no selection interval, decides whether raw values are wanted and loads from the cache
	 * through refresh2. Otherwise it queries the database for the given interval and then adds
	 * violations and annotations. Details are fetched before any other read of the config object.
	 */
	public SpaceOfflineCKCDataSource(IChartConfigProvider aDataCkc, SpcSelectionInterval si)
			throws UserException {
		super(aDataCkc);
		dataObject = aDataCkc;
		dataObject.fetchDetailsExt();

		if (si == null){
			boolean fetchRawChart = false;
			List<DataChartSetup> charts =  dataObject.getChartDisplayRules();
			DataChartSetup dcs=null;
			// Only the first chart setup whose id equals the raw chart's id decides the flag; if
			// none matches, the flag stays false when passed to refresh2.
			for(int i = 0;i<charts.size();i++){
				dcs = charts.get(i);	
				if(dcs.getId()==SpaceChart.C_RAW.getId()){
					// Attributive channels always request raw data; other channels request it only
					// when that chart's offline display rule equals 256 exactly.
					if(dataObject.isAttributive())
						fetchRawChart = true;
					else
						fetchRawChart = dcs.getOFFDisplayRule()==  256;  
					break;
				}
			}		
			refresh2(fetchRawChart);		
			return;
		}
		// Puts the caller's interval into ds before the database load. The violation lookup that
		// follows uses the first and last loaded sample dates.
		ds.initSelectionInterval(si);
		createFromDatabase();	
		loadSamplesCKCViolations(dataObject.getChId());		
		loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());
	}

	/**
	 * Builds the data source from samples already in hand, with no server sample query; violations
	 * and annotations are not loaded here.
	 */
	public SpaceOfflineCKCDataSource(DataCKC aSource,
			List<SpcSample> samples) throws UserException{
		super(aSource);
		dataObject = aSource;
		dataObject.fetchDetailsExt();
		initChannelData();
		createDataSource(samples);
	}

	/**
	 * Builds an interval from dates and a sample cap, then loads from the database. Checks run in
	 * this order: countMax must be positive, a null to becomes now, a null from becomes to minus
	 * the configured day count, and from must not be after to; a failed check throws
	 * IllegalArgumentException.
	 */
	public SpaceOfflineCKCDataSource(DataCKC aSource,
			Date from, Date to, int countMax, boolean isLimitation) throws UserException {
		super(aSource);

		if (countMax <= 0)
			throw new IllegalArgumentException("countMax <= 0");

		int fromInt = 0;
		int toInt = 0;
		if (to == null)
			to = new Date();
		// step directly from long to int
		toInt = (int) (to.getTime() / 1000);

		int select_from_days = SpaceProperties.getNavigatorProperties().getSelectFromDays();

		if (from == null) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(to);
			// Math.abs makes a setting of 7 and one of -7 both go back seven days.
			gc.add(Calendar.DAY_OF_YEAR, -Math.abs(select_from_days));
			from = gc.getTime();
		}

		// step directly from long to int
		fromInt = (int) (from.getTime() / 1000);

		if (fromInt > toInt)
			throw new IllegalArgumentException("\"from\" is after \"to\"");

		// The cap becomes an at-most-samples restriction; the interval also carries the configured
		// day count and the isLimitation flag.
		SpcSelectionInterval si = new SpcSelectionInterval(fromInt, toInt, select_from_days, countMax, isLimitation);
		si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
		// dataObject must be set before createFromDatabase, because its initChannelData reads it.
		dataObject = aSource;
		ds.initSelectionInterval(si);
		createFromDatabase();
	}

	/**
	 * Reloads from the cache with the raw flag set to Y, but unlike refresh2 it does not reload
	 * violations or annotations.
	 */
	@Override
	public void refreshLastSamples() throws UserException {
		createFromCache(true);
	}

	@Override
	public void refresh2(boolean selectRawFlag) throws UserException {
		createFromCache(selectRawFlag);
		loadSamplesCKCViolations(dataObject.getChId());
		loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());

	}

	private void createFromCache(boolean selectRawFlag)
	throws UserException {
		// initChannelData resets select_raw_flag to Y, so the caller's choice has to be set after
		// it; with the two steps reversed the flag would always be Y.
		initChannelData();

		select_raw_flag = selectRawFlag ? "Y" : "N";
		call_i_ckc_smp_cache3_x();
		createDataSource(I_CKC_SMP_CACHE);

		// After a cache load, the interval drops any restriction and uses the channel's offline
		// sample count for both sample-count fields. It keeps both day values and clears the final
		// option, then is stored back into ds.
		int samplesOffline = dataObject.getSamplesOffline();
		SpcSelectionInterval si = (SpcSelectionInterval) get(DsKey.SELECTION_INTERVAL);
		si.setAllOptions(SpcSelectionInterval.RestrictionOption.NO_RESTRICTION, 
				si.getAtMostDays(), 
				samplesOffline,
				samplesOffline,
				si.getAtMostDays2(), 
				false);
		ds.initSelectionInterval(si);
	}

	private void createFromDatabase()
	throws UserException {
		// Uses the alternate server, which is the same server the violation query calls.
		initChannelData();

		call_i_ckc_smp3_x(SpaceServersWrapper.getAltServer());
		createDataSource(I_CKC_SMP);
	}


	/**
	 * Copies channel, folder, LDS, owner, limits, custom-field and stat-setup settings from the
	 * config object into ds, then sets up the key names from the LDS. This needs a parent folder
	 * with a parent LDS, plus a division, an owner and a stat setup.
	 */
	private void initChannelData() throws UserException {
		DataLdsFolder folder = dataObject.getParentLdsFolder();
		DataLDS lds = folder.getParentLds();
		String[] cfValues = dataObject.getCFValues();
		// Custom fields are resolved from the stored string values for the SPC channel object
		// type.
		List<CustomField> cfs = CustomFieldsManager.getCustomFields(cfValues, CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
		// For a CKC, the channel name passed is that of the underlying SPC channel; otherwise it
		// is the object's own name. The object's name is also passed separately after the CKC id.
		ds.initChannelProperties(
				dataObject.getNormalizationMode(), 
				dataObject.getParameterName(), 
				dataObject.getParameterUnit(), 
				dataObject.getDigits(), 
				lds.getId(), 
				lds.getName(),
				folder.getId(),
				folder.getName(), 
				dataObject.getChId(), 
				(dataObject.isCkc()?dataObject.getDataSpcChannel().getName():dataObject.getName()), 
				dataObject.getCkcId(),
				dataObject.getName(),
				dataObject.getDivision().getId(),
				dataObject.getOwner().getLoginName(),
				dataObject.getLimits(),
				cfs,
				dataObject.getStatSetup().getSetupId());
		//-- init exkeyNames and dataTypes
		initExkeysAndDakeys(lds);

		// Defaults the raw flag to Y; createFromCache overrides it right afterward.
		select_raw_flag = "Y";
	}
	

	/**
	 * Fetches violations and per-sample limits from the alternate server for the date span of the
	 * loaded samples and writes them onto those samples. It returns at once when ds already holds
	 * a positive CKC id. Violation rows arrive as parallel arrays of viol_count entries, and
	 * per-sample limits as parallel arrays of sample_count entries.
	 */
	@Override
	public void loadSamplesCKCViolations(int parentChannelId) throws UserException {
		Integer locCkcId = (Integer) get(DsKey.CKC_ID);
		if (locCkcId != null && locCkcId > 0)
			return;
		long startTS = System.currentTimeMillis();

		Integer start = null;
		Integer end = null;
		// With no samples, both bounds stay null and the query gets 0 for start and for end.
		if (!this.isEmpty()) {
			SpcSample lastDp = getLastSample();
			SpcSample firstDp = getFirstSample();
			// The bounds are the ISAMPLE_DATE values of the first and last samples, so sample
			// order sets the span.
			start = (Integer) firstDp.get(DpKey.ISAMPLE_DATE);
			end = (Integer) lastDp.get(DpKey.ISAMPLE_DATE);	
		}

		int        chid             = parentChannelId;
		int        sel_start_time    = (start != null)?start:0;
		int        sel_end_time      = (end != null)?end:0	;

		// These holders are CORBA out parameters that the server call fills in.
		ShortHolder viol_count               = new ShortHolder();
		long_sequenceHolder ckcid	             = new long_sequenceHolder();
		longlong_sequenceHolder sample_id             = new longlong_sequenceHolder();               //longlong
		long_sequenceHolder sample_date   	         = new long_sequenceHolder();
		long_sequenceHolder val_type_id              = new long_sequenceHolder();
		string_sequenceHolder viol_comment_flag      = new string_sequenceHolder();
		string_sequenceHolder viol_comment           = new string_sequenceHolder();
		long_sequenceHolder viol_comment_date        = new long_sequenceHolder();
		long_sequenceHolder ca_id_selected           = new long_sequenceHolder();

		IntHolder  sample_count              = new IntHolder();
		longlong_sequenceHolder sample_id1            = new longlong_sequenceHolder();
		string_sequenceHolder limit_enable           = new string_sequenceHolder();
		double_sequenceHolder ext_mv_lcl              = new double_sequenceHolder();
		double_sequenceHolder mv_lal                  = new double_sequenceHolder();
		double_sequenceHolder ext_mv_center           = new double_sequenceHolder();
		double_sequenceHolder mv_ual                  = new double_sequenceHolder();
		double_sequenceHolder ext_mv_ucl              = new double_sequenceHolder();
		double_sequenceHolder ext_raw_lcl             = new double_sequenceHolder();
		double_sequenceHolder raw_lal                 = new double_sequenceHolder();
		double_sequenceHolder ext_raw_center          = new double_sequenceHolder();
		double_sequenceHolder raw_ual                 = new double_sequenceHolder();
		double_sequenceHolder ext_raw_ucl             = new double_sequenceHolder();
		double_sequenceHolder ext_sigma_lcl           = new double_sequenceHolder();
		double_sequenceHolder sigma_lal               = new double_sequenceHolder();
		double_sequenceHolder ext_sigma_center        = new double_sequenceHolder();
		double_sequenceHolder sigma_ual               = new double_sequenceHolder();
		double_sequenceHolder ext_sigma_ucl           = new double_sequenceHolder();
		double_sequenceHolder ext_range_lcl           = new double_sequenceHolder();
		double_sequenceHolder range_lal               = new double_sequenceHolder();
		double_sequenceHolder ext_range_center        = new double_sequenceHolder();
		double_sequenceHolder range_ual               = new double_sequenceHolder();
		double_sequenceHolder ext_range_ucl           = new double_sequenceHolder();
		double_sequenceHolder ext_ma_mv_lcl           = new double_sequenceHolder();
		double_sequenceHolder ext_ma_mv_center        = new double_sequenceHolder();
		double_sequenceHolder ext_ma_mv_ucl           = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_center      = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_lcl         = new double_sequenceHolder();
		double_sequenceHolder ext_ewma_mv_ucl         = new double_sequenceHolder();
		double_sequenceHolder ewma_s_lcl              = new double_sequenceHolder();
		double_sequenceHolder ewma_s_center           = new double_sequenceHolder();
		double_sequenceHolder ewma_s_ucl              = new double_sequenceHolder();
		double_sequenceHolder ewma_r_lcl              = new double_sequenceHolder();
		double_sequenceHolder ewma_r_center           = new double_sequenceHolder();
		double_sequenceHolder ewma_r_ucl              = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_ucl           = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_lcl           = new double_sequenceHolder();
		double_sequenceHolder ext_ms_mv_center        = new double_sequenceHolder();
		double_sequenceHolder ewma_mv                 = new double_sequenceHolder();
		double_sequenceHolder ma_mv                   = new double_sequenceHolder();
		double_sequenceHolder ms_mv                   = new double_sequenceHolder();
		double_sequenceHolder ewma_s                  = new double_sequenceHolder();
		double_sequenceHolder ewma_r                  = new double_sequenceHolder();
		string_sequenceHolder ext_spec_lim_enable     = new string_sequenceHolder();
		double_sequenceHolder ext_spec_upper          = new double_sequenceHolder();
		double_sequenceHolder ext_spec_lower          = new double_sequenceHolder();

		try {
			SpaceServersWrapper.getAltServer().getFunctions().i_ckc_get_viol(
					chid,
					sel_start_time,
					sel_end_time,
					viol_count,                                     // # of samples with viol.
					sample_count,                                   // Total # of samples   
					ckcid,                                          // CKC-Id list 
					sample_id,                                      // Sample-Id list (viol.)
					sample_date,
					val_type_id,                                    // Viol.-Type list (viol.)
					viol_comment_flag,                              // Flag comment viol. list 
					viol_comment,                                   // Comment viol. list
					viol_comment_date,
					ca_id_selected,
					sample_id1,                                     // Sample-Id list (all)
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
					ext_ewma_mv_lcl,
					ext_ewma_mv_center,
					ext_ewma_mv_ucl,
					ext_ma_mv_lcl,
					ext_ma_mv_center,
					ext_ma_mv_ucl,
					ewma_s_lcl,
					ewma_s_center,
					ewma_s_ucl,
					ewma_r_lcl,
					ewma_r_center,
					ewma_r_ucl,
					ext_ms_mv_lcl,
					ext_ms_mv_center,
					ext_ms_mv_ucl,
					ewma_mv,
					ma_mv,
					ms_mv,
					ewma_s,
					ewma_r,
					ext_spec_lim_enable,
					ext_spec_upper,
					ext_spec_lower);

			// The first log line times the server call. startTS is then reset, so the finally
			// block times only the client-side processing, or the whole call if the server throws.
			long endTS = System.currentTimeMillis();
			logger4j.info((endTS - startTS) + " msec" + " server");
			startTS = System.currentTimeMillis();
			//-- create viol-ids list. every sample can have more than one viol-ids!
			Long sampleId = null;
			// Collects distinct sample ids; a sample with several violation rows appears only
			// once.
			final Set<Long> samples = new HashSet<Long>(viol_count.value);
			for(int i = 0; i < viol_count.value; i++) {
				sampleId = sample_id.value[i];
				samples.add(sampleId);
			}

			// ordSamples fixes one order of ids, and sampleViolIdsList holds that id's
			// violation-type list at the same index.
			final List<Long> ordSamples = new ArrayList<Long>(samples);

			final List<ArrayList<Integer> > sampleViolIdsList = new ArrayList< ArrayList<Integer> >( ordSamples.size() );

			for(int i = 0; i < ordSamples.size(); i++) {
				sampleViolIdsList.add( new ArrayList<Integer>() );	
			}
			
			final Map<Long, String> sampleViolCommMap = new HashMap<Long, String>();
			final Map<Long, String> sampleViolCommFlagMap = new HashMap<Long, String>();
			final Map<Long, Integer> sampleViolCAMap = new HashMap<Long, Integer>();
			
			int idx = 0;

			// Groups rows per sample: rows (s1, type 3), (s1, type 5), (s2, type 3) give s1 the
			// list [3, 5] and s2 the list [3]. The comment, flag and CA maps keep the value from
			// the last row seen for each sample.
			for(int i = 0; i < viol_count.value; i++) {
				sampleId = sample_id.value[i];
				idx = ordSamples.indexOf(sampleId);
				sampleViolIdsList.get(idx).add(val_type_id.value[i]);

				sampleViolCommMap.put(sampleId, viol_comment.value[i]);
				sampleViolCommFlagMap.put(sampleId, viol_comment_flag.value[i]);
				sampleViolCAMap.put(sampleId, ca_id_selected.value[i]);
			}
			//-- finally create viol-sample-list
			idx = 0;
			List<Integer> sampleValIdsList = null;
			for(Iterator<Long> it = ordSamples.iterator(); it.hasNext(); ) {
				sampleId = it.next();
				sampleValIdsList = sampleViolIdsList.get(idx);
				Integer[] sampleValIds = new Integer[sampleValIdsList.size()];
				sampleValIdsList.toArray(sampleValIds);
				idx++;

				// Ids not found among the loaded samples are skipped.
				SpcSample sample = getSample(sampleId);

				if (sample != null) {
					sample.put(CkcDpKey.CKC_UNCOMMENTED, sampleViolCommFlagMap.get(sampleId));
					sample.put(CkcDpKey.CKC_VIOL_IDS, sampleValIds);
					sample.put(CkcDpKey.CKC_COMMENT_VIOL, sampleViolCommMap.get(sampleId));
					sample.put(CkcDpKey.CKC_CA_SELECTED, sampleViolCAMap.get(sampleId));	
				}
			}

			// This second pass covers every sample the server returned, not only violating ones,
			// and sets their moving values and limits.
			for (int i = 0; i < sample_count.value; i++) {
				Long smplId = sample_id1.value[i];
				SpcSample sample = getSample(smplId);

				if (sample != null) {
					// Each sample's enable string, after initLimitEnable, builds its own
					// LimitResolver. Every limit triple (lcl, center, ucl) goes through that
					// resolver; alarm limits pass only the lower and upper values.
					String extLimitEnable = initLimitEnable(limit_enable.value[i]);
					
					sample.initCKCMovings(ewma_mv.value[i], ewma_s.value[i], ewma_r.value[i],
							ma_mv.value[i], ms_mv.value[i]);
					
					LimitResolver limitResolver = new LimitResolver(extLimitEnable);
					Limit sampleMeanLimits = limitResolver.getMeanLimit(
							ext_mv_lcl.value[i], ext_mv_center.value[i], ext_mv_ucl.value[i]);
					Limit sampleSigmaLimits = limitResolver.getSigmaLimit(
							ext_sigma_lcl.value[i], ext_sigma_center.value[i], ext_sigma_ucl.value[i]);
					Limit sampleRangeLimits = limitResolver.getRangeLimit(
							ext_range_lcl.value[i], ext_range_center.value[i], ext_range_ucl.value[i]);
					Limit sampleRawLimits = limitResolver.getRawLimit(
							ext_raw_lcl.value[i], ext_raw_center.value[i], ext_raw_ucl.value[i]);	
					Limit sampleEwmaMeanLimits = limitResolver.getEwmaMeanLimits(
							ext_ewma_mv_lcl.value[i], ext_ewma_mv_center.value[i], ext_ewma_mv_ucl.value[i]);
					Limit sampleEwmaSigmaLimits = limitResolver.getEwmaSigmaLimits(
							ewma_s_lcl.value[i], ewma_s_center.value[i], ewma_s_ucl.value[i]);
					Limit sampleEwmaRangeLimits = limitResolver.getEwmaRangeLimits(
							ewma_r_lcl.value[i], ewma_r_center.value[i], ewma_r_ucl.value[i]);
					Limit sampleMaLimits = limitResolver.getMaLimits(
							ext_ma_mv_lcl.value[i], ext_ma_mv_center.value[i], ext_ma_mv_ucl.value[i]);
					Limit sampleMsLimits = limitResolver.getMsLimits(
							ext_ms_mv_lcl.value[i], ext_ms_mv_center.value[i], ext_ms_mv_ucl.value[i]);

					Limit sampleMeanAlarmLimits = limitResolver.getMeanAlarmLimits(mv_lal.value[i], mv_ual.value[i]);
					Limit sampleSigmaAlarmLimits = limitResolver.getSigmaAlarmLimits(sigma_lal.value[i], sigma_ual.value[i]);
					Limit sampleRangeAlarmLimits = limitResolver.getRangeAlarmLimits(range_lal.value[i], range_ual.value[i]);
					Limit sampleRawAlarmLimits = limitResolver.getRawAlarmLimits(raw_lal.value[i], raw_ual.value[i]);
					
					sample.initCKCLimits(sampleMeanLimits,
							sampleSigmaLimits,
							sampleRangeLimits,
							sampleRawLimits,
							sampleEwmaMeanLimits,
							sampleEwmaSigmaLimits,
							sampleEwmaRangeLimits,
							sampleMaLimits,
							sampleMsLimits,
							sampleMeanAlarmLimits,
							sampleSigmaAlarmLimits,
							sampleRangeAlarmLimits,
							sampleRawAlarmLimits);
				}
			}	
			
		} catch (TIMEOUT timeout) {
			// A CORBA TIMEOUT is rethrown wrapped in ExceptionWrapper; other exceptions pass out
			// unchanged.
			throw new ExceptionWrapper(timeout);
		} finally {
			long endTS = System.currentTimeMillis();
			logger4j.info((endTS - startTS) + " msec" + " client");
		}
	}
}
