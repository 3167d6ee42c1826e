/*
 * Loads the SPC samples of one CKC element from the SPACE server through CORBA calls and turns the
 * returned parallel arrays into SpcSample objects held by the data set ds. There are two fetch
 * methods, and each fills the many holder fields as out parameters: the interval query i_ckc_smp3
 * is driven by a selection interval, while i_ckc_smp_cache takes no dates or counts.
 * createDataSource then reads those holders, builds and initialises the samples, finishes ds and
 * clears the holders again. The key id arrays set by initExkeysAndDakeys must exist before the
 * interval query, because their lengths and contents are sent with it. updateSelection runs the
 * whole chain for a new interval: fetch, build, restore exclusions, then load violations and
 * annotations.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitResolver;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.ExceptionWrapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.UserException;

/**
 * Base of SPACE data sources which derive their data from CKC elements.
 */
public abstract class AbstractCKCDataSource extends SpaceOfflineDataSource {

    /**
     * Suffix for elapsed time log messages.
     */
    public static final String MSEC = " msec";
    /**
     * The Logger for debug messages.
     */
    private static Logger logger4j = Logger.getLogger(AbstractCKCDataSource.class);
    
    /**
     * Fetch type for createDataSource when the holders came from the interval query. The selection
     * interval already set stays in place, and the raw flags follow rv_store_flag.
     */
    protected static final int I_CKC_SMP = 1;
    /**
     * Fetch type for holders filled by the cache call. createDataSource then derives a new
     * selection interval from the sample dates and reads raw_value_flag for the per-sample raw
     * flags.
     */
    protected static final int I_CKC_SMP_CACHE = 2;
    
	/**
	 * Creates the data source for the given data object.
	 * @param dataObject where this data source is assigned to
	 */
	public AbstractCKCDataSource(IChartConfigProvider dataObject) {
		super(dataObject);
	}

    /**
     * Implemented by subclasses to load violation data for the given chart id. updateSelection
     * calls it only after createDataSource has rebuilt the samples and the exclude list has been
     * set again.
     */
    protected abstract void loadSamplesCKCViolations(int chId) throws UserException;
    
    /**
     * Reloads all sample data for a new interval, and the order of steps matters. The interval is
     * handed to ds before the fetch, and the fetch takes its query parameters from the interval
     * stored under DsKey.SELECTION_INTERVAL. If call_i_ckc_smp3_x swallows a permission denial, it
     * returns normally and the build below still runs on whatever the holders contain.
     */
    @Override
    public final void updateSelection(SpcSelectionInterval aSelectionInterval) throws UserException {
        ds.initSelectionInterval(aSelectionInterval);            
        // Saved before the rebuild and set on ds again once createDataSource has finished, so the
        // exclusions carry over to the newly built samples.
        List<SpcSample> cvExclude = ds.getExcludeSamples();
        // The server to query is chosen from the interval by the inherited getAppServer.
        SpaceAdminServer srv = getAppServer(aSelectionInterval);
        call_i_ckc_smp3_x(srv);
        // I_CKC_SMP keeps the interval just set; the cache mode would replace it with one derived
        // from the sample dates.
        createDataSource(I_CKC_SMP);
        ds.setExcludeSamples(cvExclude);
        loadSamplesCKCViolations(dataObject.getChId());
        // Annotations are loaded from a separate service, after the samples and violations are in
        // place.
        loadChartAnnotations(SpaceServersWrapper.getChartAnnotationsService());
    }

    /**
     * Copies the ids of the LDS exkeys and datkeys into set_exkey_id and set_datkey_id, keeping
     * list order. call_i_ckc_smp3 sends these arrays and their lengths, and createDataSource uses
     * them to map flat key values onto samples, so this must run before either. Empty key lists
     * give empty arrays, which send a count of zero.
     */
    protected void initExkeysAndDakeys(DataLDS lds) {
        DataLDSExKey exkey = null;
        List<DataLDSExKey> exkeys = lds.getExKeys();
        set_exkey_id = new short[exkeys.size()];
        for (int i = 0; i < exkeys.size(); i++) {
            exkey = exkeys.get(i);
            set_exkey_id[i] = exkey.getId();
        }
        List<DataLDSDatKey> dakeys = lds.getDatKeys();
        set_datkey_id = new short[dakeys.size()];
        for (int i = 0; i < dakeys.size(); i++) {
            DataLDSDatKey elem = dakeys.get(i);
            set_datkey_id[i] = elem.getId();
        }
    }

    /**
     * Start of the interval query in epoch seconds. It is a CORBA holder, so the server call may
     * overwrite the value it was given.
     */
    private IntHolder select_from_date = new IntHolder();
    /**
     * End of the interval query in epoch seconds, copied from the selection interval.
     */
    private int select_to_date;
    /**
     * Sample limit sent to the server: positive for at most N samples, negative for at least N,
     * and zero when the restriction option sets no count.
     */
    private int select_max_count;
    /**
     * Raw value flag sent with both fetches. call_i_ckc_smp3 sets it to "Y"; the cache call sends
     * whatever value the field holds at that moment.
     */
    protected String select_raw_flag;
    /**
     * Sent unchanged as the attributes-data flag of the interval query; nothing in this class
     * reassigns it.
     */
    private String select_attributes_data = "Y";
    /**
     * Key id arrays filled by initExkeysAndDakeys and sent as inputs to the interval query.
     */
    private short[] set_exkey_id;
    private short[] set_datkey_id;
    
    /**
     * CORBA holders that the fetch calls fill as out parameters. Per-sample arrays such as
     * sample_id, sample_date, the statistics and the limit arrays are parallel and are indexed by
     * sample position in createDataSource. The key value, raw, violation type, attribute and tag
     * arrays are flat and are read through running cursors. The IntHolder fields carry the totals.
     */
    private IntHolder samples_tot_l2 = new IntHolder();
    private longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
    /**
     * Sample times in epoch seconds. The code treats element 0 as the newest sample and the last
     * element as the oldest, both when logging and when building the cache interval.
     */
    private long_sequenceHolder sample_date = new long_sequenceHolder();
    private long_sequenceHolder sample_created = new long_sequenceHolder();
    private string_sequenceHolder spc_com_extern = new string_sequenceHolder();
    private string_sequenceHolder spc_flag_extern = new string_sequenceHolder();        // 's1s2...' in DISS
    private string_sequenceHolder spc_com_intern = new string_sequenceHolder();
    private string_sequenceHolder spc_flag_intern = new string_sequenceHolder();        // 'S11...' in DISS
    private short_sequenceHolder viol_count = new short_sequenceHolder();
    private long_sequenceHolder smp_attribute_count = new long_sequenceHolder();
    private long_sequenceHolder prio_val_type_id = new long_sequenceHolder();
    private string_sequenceHolder viol_comment = new string_sequenceHolder();
    private long_sequenceHolder viol_comment_date = new long_sequenceHolder();
    private string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
    private double_sequenceHolder spec_upper = new double_sequenceHolder();                              // LSG
    private double_sequenceHolder spec_target = new double_sequenceHolder();                             // TGT
    private double_sequenceHolder spec_lower = new double_sequenceHolder();                               // LSU
    private string_sequenceHolder spec_limit_enable = new string_sequenceHolder();                       // LIMIT/TGT_LIMIT
    private double_sequenceHolder ext_spec_upper = new double_sequenceHolder();
    private double_sequenceHolder ext_spec_lower = new double_sequenceHolder();
    private string_sequenceHolder ext_spec_lim_enable = new string_sequenceHolder();
    private double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();                              // LMV
    private double_sequenceHolder mv_lal = new double_sequenceHolder();                              // LAL
    private double_sequenceHolder ext_mv_center = new double_sequenceHolder();                           // CTR
    private double_sequenceHolder mv_ual = new double_sequenceHolder();                               // UAL
    private double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();                              // UMV
    private double_sequenceHolder ext_raw_lcl = new double_sequenceHolder();                             // LCLR
    private double_sequenceHolder raw_lal = new double_sequenceHolder();
    private double_sequenceHolder ext_raw_center = new double_sequenceHolder();
    private double_sequenceHolder raw_ual = new double_sequenceHolder();
    private double_sequenceHolder ext_raw_ucl = new double_sequenceHolder();
    private double_sequenceHolder ext_sigma_lcl = new double_sequenceHolder();                           // LCL_S
    private double_sequenceHolder sigma_lal = new double_sequenceHolder();
    private double_sequenceHolder ext_sigma_center = new double_sequenceHolder();
    private double_sequenceHolder sigma_ual = new double_sequenceHolder();
    private double_sequenceHolder ext_sigma_ucl = new double_sequenceHolder();
    private double_sequenceHolder ext_range_lcl = new double_sequenceHolder();                           // LCL_R
    private double_sequenceHolder range_lal = new double_sequenceHolder();
    private double_sequenceHolder ext_range_center = new double_sequenceHolder();
    private double_sequenceHolder range_ual = new double_sequenceHolder();
    private double_sequenceHolder ext_range_ucl = new double_sequenceHolder();                           // UCL_R
    private string_sequenceHolder limit_enable = new string_sequenceHolder();                               // LIMIT
    private double_sequenceHolder ext_sigma = new double_sequenceHolder();                                // SIG
    private double_sequenceHolder ext_mv = new double_sequenceHolder();                                    // MV
    private double_sequenceHolder ext_min = new double_sequenceHolder();
    private double_sequenceHolder ext_max = new double_sequenceHolder();
    private double_sequenceHolder ext_median = new double_sequenceHolder();
    private long_sequenceHolder ext_sample_size = new long_sequenceHolder();
    private double_sequenceHolder ext_ma_mv = new double_sequenceHolder();                                // MA_MV
    private double_sequenceHolder ext_ma_mv_lcl = new double_sequenceHolder();
    private double_sequenceHolder ext_ma_mv_center = new double_sequenceHolder();
    private double_sequenceHolder ext_ma_mv_ucl = new double_sequenceHolder();
    private double_sequenceHolder ext_ewma_mv = new double_sequenceHolder();                              // EWMA_MV
    private double_sequenceHolder ext_ewma_mv_center = new double_sequenceHolder();
    private double_sequenceHolder ext_ewma_mv_lcl = new double_sequenceHolder();
    private double_sequenceHolder ext_ewma_mv_ucl = new double_sequenceHolder();
    private double_sequenceHolder ewma_s = new double_sequenceHolder();                              // EWMA_S
    private double_sequenceHolder ewma_s_lcl = new double_sequenceHolder();
    private double_sequenceHolder ewma_s_center = new double_sequenceHolder();
    private double_sequenceHolder ewma_s_ucl = new double_sequenceHolder();
    private double_sequenceHolder ewma_r = new double_sequenceHolder();                              // EWMA_R
    private double_sequenceHolder ewma_r_lcl = new double_sequenceHolder();
    private double_sequenceHolder ewma_r_center = new double_sequenceHolder();
    private double_sequenceHolder ewma_r_ucl = new double_sequenceHolder();
    private double_sequenceHolder ext_ms_mv = new double_sequenceHolder();                                // MS_MV
    private double_sequenceHolder ext_ms_mv_ucl = new double_sequenceHolder();
    private double_sequenceHolder ext_ms_mv_lcl = new double_sequenceHolder();
    private double_sequenceHolder ext_ms_mv_center = new double_sequenceHolder();
    private IntHolder sample_exval_tot_l2 = new IntHolder();
    private IntHolder sample_datval_tot_l2 = new IntHolder();
    private string_sequenceHolder exkey_value = new string_sequenceHolder();
    private string_sequenceHolder dakey_value = new string_sequenceHolder();
    private IntHolder tot_viol_count = new IntHolder();
    private long_sequenceHolder val_type_ids = new long_sequenceHolder();
    private IntHolder raw_tot_l2 = new IntHolder();
    private IntHolder raw_exval_tot_l2 = new IntHolder();
    private IntHolder raw_datval_tot_l2 = new IntHolder();
    private string_sequenceHolder rv_store_flag = new string_sequenceHolder();
    private string_sequenceHolder raw_value_flag = new string_sequenceHolder();
    private long_sequenceHolder ca_id_selected = new long_sequenceHolder();
    private string_sequenceHolder spec_target_origin = new string_sequenceHolder();
    private string_sequenceHolder out_of_order = new string_sequenceHolder();
    private double_sequenceHolder raw_value = new double_sequenceHolder();
    private string_sequenceHolder raw_exval = new string_sequenceHolder();
    private string_sequenceHolder raw_daval = new string_sequenceHolder();
    /**
     * Flagged-sample flag for the interval query: "n" when flagged samples do not count toward the
     * limits, otherwise "N".
     */
    private String flag_flag;
    private IntHolder attribute_entry_num = new IntHolder();
    private string_sequenceHolder attribute_type = new string_sequenceHolder();
    private string_sequenceHolder attribute_location = new string_sequenceHolder();
    private string_sequenceHolder attribute_cause = new string_sequenceHolder();
    private long_sequenceHolder attribute_count = new long_sequenceHolder();
    private IntHolder quartile_num = new IntHolder();
    private double_sequenceHolder q1 = new double_sequenceHolder();
    private double_sequenceHolder q3 = new double_sequenceHolder();
    long_sequenceHolder smp_tag_count = new long_sequenceHolder();
    long_sequenceHolder tag_id = new long_sequenceHolder();
    long_sequenceHolder tag_updated = new long_sequenceHolder();
    private IntHolder tag_num = new IntHolder();
	
    /**
     * Builds the samples in ds from the holders filled by the last fetch, then releases those
     * holders. In order it shares duplicate strings, sets up the keys, derives a new selection
     * interval in cache mode, works out the raw flags and creates the samples. Each sample is then
     * filled from index i of the parallel arrays and from running cursors into the flat arrays,
     * after which ds is finished and the holders are cleared. Because the count holders are
     * replaced at the end, a second call without a new fetch runs the sample loop zero times.
     */
    protected final void createDataSource(int fetchType) 
    		throws UserException, SystemException {
        long start = System.currentTimeMillis();
        
        // Makes equal strings in each array share one instance before they are stored on the
        // samples. Repeated key values, attributes and comments are then not kept as separate
        // copies.
        replaceDuplicates(exkey_value.value);
        replaceDuplicates(dakey_value.value);
        replaceDuplicates(raw_exval.value);
        replaceDuplicates(raw_daval.value);
        replaceDuplicates(attribute_type.value);
        replaceDuplicates(attribute_location.value);
        replaceDuplicates(attribute_cause.value);
        replaceDuplicates(spc_com_intern.value);
        replaceDuplicates(spc_com_extern.value);
        replaceDuplicates(viol_comment.value);

        // Taken once before the loop; its length and the names themselves are passed to the raw
        // exkey mapping for every sample.
        String[] exkeyNames = getExkeyNames();
		ds.initKeys(dataObject.getAllNonStarExkeyIds(), 
						dataObject.getAllNonStarExkeyValues(), 
						getExkeyNames(), 
						getDatkeyNames());
		
		// Running cursors into the flat arrays. Each init call returns the position where the next
		// sample's entries start, so the arrays are consumed strictly in index order.
		int attributeIndex = 0;
		int tagIndex =0;
		int idx_val_type_id = 0;
		int sampleExkeyIdx = 0;
		int sampleDakeyIdx = 0;
		int sampleRawExkeyIdx = 0;
		int sampleRawDakeyIdx = 0;
		
        // In cache mode no interval was sent, so one is built from the fetched dates. It runs from
        // the oldest sample to the newest sample date or now, whichever is later, with the day
        // limit from the navigator properties and the data object's sample window. Example: dates
        // [5000, 1000] with now at 9000 give an interval from 1000 to 9000. With no samples both
        // ends stay 0.
        if (fetchType == I_CKC_SMP_CACHE) {
            int firstSmpDate = 0;
            int lastSmpDate = 0;

            int daysLimit = 
            		SpaceProperties.getNavigatorProperties()
            						.getSelectFromDays();
            int samplesLimit = dataObject.getExtSampleWindow();
            
            if (sample_date.value != null && sample_date.value.length > 0) {
                lastSmpDate = sample_date.value[0];
                // Current time in seconds since the epoch, the same unit as sample_date.
                int now = (int) (System.currentTimeMillis() / 1000);
                if (lastSmpDate < now) {
            		lastSmpDate = now;
                }
                firstSmpDate = sample_date.value[sample_date.value.length - 1];
            }
            SpcSelectionInterval si = 
            		new SpcSelectionInterval(
            					firstSmpDate,
            					lastSmpDate,
            					daysLimit,    	// max days of calendar time interval
            					samplesLimit,   // max of this samples in interval
            					true);
            ds.initSelectionInterval(si);
        }

        // Per-sample raw flags. They stay empty arrays when rv_store_flag is null.
        boolean[] areRawValues = new boolean[0];
        boolean[] areRawsAvailable = new boolean[0];
        boolean areRawsFetched = true;             //Attention: all-or-nothing - we cannot avoid it (atm).
        boolean isAnyRawValue = false;
        // areRawsAvailable marks samples whose raws are stored ("Y" in rv_store_flag).
        // areRawValues marks samples whose raws are expected in this fetch: it follows
        // raw_value_flag in cache mode and equals the availability flag otherwise.
        if (rv_store_flag.value != null) {
			areRawValues = new boolean[rv_store_flag.value.length];
			areRawsAvailable = new boolean[rv_store_flag.value.length];
			for (int i = 0; i < rv_store_flag.value.length; i++) {
				areRawsAvailable[i] = rv_store_flag.value[i].equals("Y");
				if (fetchType == I_CKC_SMP_CACHE) {
					areRawValues[i] = raw_value_flag.value[i].equals("Y");
				}
				else {
					areRawValues[i] = areRawsAvailable[i];
				}
				isAnyRawValue = isAnyRawValue || areRawValues[i];
			}
        }
        // When some sample expects raw values but the server returned none, every expected-raw
        // flag is cleared and the whole set is marked not fetched; the availability flags stay as
        // they are. Example: flags Y, N, Y with raw_tot_l2 at 0 become false, false, false, and
        // areRawsFetched becomes false.
        if (isAnyRawValue &&
        	raw_tot_l2.value == 0) {
        	Arrays.fill(areRawValues, false);
    		areRawsFetched = false;
        }
        // Creates the sample objects in ds from the ids, raw values, sizes, raw flags and
        // quartiles. The loop below fills in everything else.
        ds.createSamples(sample_id.value, 
                            raw_value.value, 
                            ext_sample_size.value, 
                            areRawValues,
                            areRawsAvailable,
                            areRawsFetched,
                            q1.value,
                            q3.value);
        
		// Visits the first samples_tot_l2 positions of the parallel arrays. A sample id not found
		// in ds is skipped, and none of the cursors advance for it.
		for (int i=0; i<samples_tot_l2.value; i++) {
			SpcSample sample = ds.getSample(Long.valueOf(sample_id.value[i]));
			if (sample != null) {
				// Range is derived as max minus min; for example, min 2.0 and max 5.5 give 3.5.
				sample.initStatistics(ext_mv.value[i], 
						            ext_sigma.value[i], 
						            (ext_max.value[i] - ext_min.value[i]), // range
						            ext_min.value[i],
						            ext_median.value[i], // median
						            ext_max.value[i]);
				sample.initSampleSizeAndDate(ext_sample_size.value[i], 
											  sample_date.value[i]);
				sample.initMovings(ext_ewma_mv.value[i],
	                                ewma_s.value[i], //EWMA_S
	                                ewma_r.value[i], //EWMA_R
	                                ext_ma_mv.value[i],
	                                ext_ms_mv.value[i]);
				// Each sample gets its own resolver, built from that sample's limit enable string
				// as normalised by initLimitEnable. The resolver turns each lower/center/upper
				// triple below into a Limit.
				String extLimitEnable = initLimitEnable(limit_enable.value[i]);				
				LimitResolver limitResolver = new LimitResolver(extLimitEnable);
				Limit sampleMeanLimits = 
						limitResolver.getMeanLimit(
											ext_mv_lcl.value[i], 
											ext_mv_center.value[i], 
											ext_mv_ucl.value[i]);
				Limit sampleSigmaLimits = 
						limitResolver.getSigmaLimit(
											ext_sigma_lcl.value[i], 
											ext_sigma_center.value[i], 
											ext_sigma_ucl.value[i]);
				Limit sampleRangeLimits = 
						limitResolver.getRangeLimit(
											ext_range_lcl.value[i], 
											ext_range_center.value[i], 
											ext_range_ucl.value[i]);
				Limit sampleRawLimits = 
						limitResolver.getRawLimit(
											ext_raw_lcl.value[i], 
											ext_raw_center.value[i], 
											ext_raw_ucl.value[i]);
				Limit sampleEwmaMeanLimits = 
						limitResolver.getEwmaMeanLimits(
												ext_ewma_mv_lcl.value[i],
		                                        ext_ewma_mv_center.value[i],
		                                        ext_ewma_mv_ucl.value[i]);
				Limit sampleEwmaSigmaLimits = 
						limitResolver.getEwmaSigmaLimits(
												ewma_s_lcl.value[i],
		                                        ewma_s_center.value[i],
		                                        ewma_s_ucl.value[i]);
				Limit sampleEwmaRangeLimits = 
						limitResolver.getEwmaRangeLimits(
												ewma_r_lcl.value[i],
		                                        ewma_r_center.value[i],
		                                        ewma_r_ucl.value[i]);
				Limit sampleMaLimits = 
						limitResolver.getMaLimits(
					                        ext_ma_mv_lcl.value[i],
	                                        ext_ma_mv_center.value[i],
	                                        ext_ma_mv_ucl.value[i]);
				Limit sampleMsLimits = 
						limitResolver.getMsLimits(
					                        ext_ms_mv_lcl.value[i],
	                                        ext_ms_mv_center.value[i],
	                                        ext_ms_mv_ucl.value[i]);
			        
				sample.initLimits(sampleMeanLimits, 
								sampleSigmaLimits, 
								sampleRangeLimits, 
								sampleRawLimits,
								sampleEwmaMeanLimits,
								sampleEwmaSigmaLimits,
		                        sampleEwmaRangeLimits,
		                        sampleMaLimits,
		                        sampleMsLimits);
				
				// Alarm limits come as lower and upper pairs with no center value.
				Limit sampleMeanAlarmLimits = 
						limitResolver.getMeanAlarmLimits(
										mv_lal.value[i], 
										mv_ual.value[i]);			        
				Limit sampleSigmaAlarmLimits = 
						limitResolver.getSigmaAlarmLimits(
										sigma_lal.value[i], 
										sigma_ual.value[i]);			        
				Limit sampleRangeAlarmLimits = 
						limitResolver.getRangeAlarmLimits(
										range_lal.value[i], 
										range_ual.value[i]);			        
				Limit sampleRawAlarmLimits = 
						limitResolver.getRawAlarmLimits(
										raw_lal.value[i], 
										raw_ual.value[i]);
				
				sample.initAlarms(
							sampleMeanAlarmLimits, 
							sampleSigmaAlarmLimits, 
							sampleRangeAlarmLimits, 
							sampleRawAlarmLimits);
			
				// Pad a short spec limit enable string with 'N' to four flags.
				if (spec_limit_enable.value[i].length() < 4) {
					// Example: "YY" becomes "YYNNNN" and is cut to "YYNN", and an empty string
					// becomes "NNNN". Strings with four or more flags are left unchanged.
					StringBuilder sb = 
							new StringBuilder(spec_limit_enable.value[i]);
					sb.append("NNNN");
					sb.setLength(4);
					spec_limit_enable.value[i] = sb.toString();
				}
				sample.initSpecificationLimits(
										spec_limit_enable.value[i], 
										spec_target_origin.value[i],
										spec_upper.value[i], 
										spec_lower.value[i], 
										spec_target.value[i]);
				sample.initExtSpecificationLimits(
										ext_spec_lim_enable.value[i], 
										ext_spec_upper.value[i], 
										ext_spec_lower.value[i]);
				sample.initComments(
								spc_com_intern.value[i], 
								spc_com_extern.value[i], 
								viol_comment.value[i], 
								viol_comment_flag.value[i]);
		        // Returns the updated position in val_type_ids, which is passed back in for the
		        // next sample. viol_count and val_type_ids are handed over whole, not sliced.
		        idx_val_type_id = 
		        	initSampleViolations(
		        				i, 
		        				sample, 
		        				prio_val_type_id.value[i], 
		        				ca_id_selected.value[i],
		        				viol_count.value, 
		        				val_type_ids.value,
		        				idx_val_type_id);
		        sample.initFlags(
		        			spc_flag_intern.value[i], 
		        			spc_flag_extern.value[i], 
		        			out_of_order.value[i]);
		        
		        // attributeIndex moves through the flat attribute arrays, with
		        // smp_attribute_count[i] passed as this sample's entry count; the returned value
		        // is where the next sample starts.
		        attributeIndex = 
		        	sample.initSampleAttributes(
		        				attributeIndex, 
		        				smp_attribute_count.value[i], 
		        				attribute_count.value, 
		        				attribute_type.value, 
		        				attribute_location.value, 
		        				attribute_cause.value);
		        
		        // Same cursor scheme for tags, with smp_tag_count[i] passed for this sample and
		        // tagIndex carried over to the next one.
		        tagIndex = sample.initSampleTags(
		        						tagIndex, 
		        						smp_tag_count.value[i], 
		        						tag_id.value, 
		        						tag_updated.value);
		        
		        // Exkey and datkey values are read from their flat arrays, each with its own
		        // cursor, and paired with the LDS key ids and names.
		        sampleExkeyIdx = initSampleExkeyValues(
		        									sample,
		        									sampleExkeyIdx,
		        									set_exkey_id,
		        									getLDS().getExkeyNames(),
		        									exkey_value.value);
				sampleDakeyIdx = initSampleDakeyValues(
										sample,
										sampleDakeyIdx,
										set_datkey_id,
										getLDS().getDakeyNames(),
										dakey_value.value);
				// The helper's result for sample i is passed to the raw exkey mapping, whose
				// cursor into raw_exval is carried from one sample to the next.
				String[] tmpSampleRawExkeyValues = 
						initNumRawExkeysPerSample(
										i,
										exkey_value.value,
										exkeyNames.length);
				sampleRawExkeyIdx = 
						initSampleRawExkeyValues(
											i,
											sample, sampleRawExkeyIdx, 
											raw_exval.value, 
											tmpSampleRawExkeyValues, 
											set_exkey_id, exkeyNames);
				// Same two-step scheme for the datkeys, using set_datkey_id and the cursor into
				// raw_daval.
				String[] tmpSampleRawDakeyValues = 
						initNumRawDakeysPerSample(
										i,
										set_datkey_id,
										dakey_value.value);
				sampleRawDakeyIdx = 
						initSampleRawDakeyValues(
											i,
											sample,
											sampleRawDakeyIdx,
											raw_daval.value,
											tmpSampleRawDakeyValues,
											set_datkey_id,
											getLDS().getDakeyNames());
				// Runs last for each sample, after all its key values are set, and compares them
				// with the data object's non-star filter exkeys.
				ds.ckeckSampleExkeysAgainstFilterExkeys(
										i, 
										dataObject.getAllNonStarExkeyIds(), 
										dataObject.getAllNonStarExkeyValues());
			}
		}    
		// Finishing steps that run once after all samples are built. Calculated limits are reset,
		// initialisation is closed with true (the list-based createDataSource passes false), and
		// the corrective actions are set up.
		ds.resetCalcLimits();
		ds.endInit(true);
		ds.initCorrectiveActions();
        
		// Drops the fetched arrays so the large CORBA results are no longer referenced by this
		// object once the samples exist.
		disposeCorbaVariables();

		long end = System.currentTimeMillis();
        // Logs the build time in milliseconds.
        logger4j.info((end - start) + MSEC);
	}


    /**
     * Releases the fetch results: sequence holders get a null value, and count holders are
     * replaced by new ones whose value is 0. The next fetch fills them again; until then
     * createDataSource sees a sample count of 0.
     */
    private void disposeCorbaVariables() {
        
        samples_tot_l2 = new IntHolder();
        sample_id.value = null;
        sample_date.value = null;
        spc_com_extern.value = null;
        spc_flag_extern.value = null;        // 's1s2...' in DISS
        spc_com_intern.value = null;
        spc_flag_intern.value = null;        // 'S11...' in DISS
        viol_count.value = null;
        smp_attribute_count.value = null;
        prio_val_type_id.value = null;
        viol_comment.value = null;
        viol_comment_date.value = null;
        viol_comment_flag.value = null;
        spec_upper.value = null; // LSG
        spec_target.value = null; // TGT
        spec_lower.value = null; // LSU
        spec_limit_enable.value = null; // LIMIT/LGLG
        ext_mv_lcl.value = null; // LMV
        ext_mv_center.value = null; // CTR
        ext_mv_ucl.value = null; // UMV
        ext_raw_lcl.value = null;
        ext_raw_center.value = null;
        ext_raw_ucl.value = null;
        ext_sigma_lcl.value = null;
        ext_sigma_center.value = null;
        ext_sigma_ucl.value = null;
        ext_range_lcl.value = null; // LCL_R
        ext_range_center.value = null;
        ext_range_ucl.value = null; // UCL_R
        limit_enable.value = null; // LIMIT
        ext_sigma.value = null; // SIG
        ext_mv.value = null; // MV
        ext_min.value = null;
        ext_max.value = null;
        ext_median.value = null;
        ext_sample_size.value = null;
        ext_ma_mv.value= null;
        ext_ma_mv_lcl.value = null;
        ext_ma_mv_center.value = null;
        ext_ma_mv_ucl.value = null;
        ext_ewma_mv.value = null;
        ext_ewma_mv_center.value = null;
        ext_ewma_mv_lcl.value = null;
        ext_ewma_mv_ucl.value = null;
        ewma_s.value = null;
        ewma_s_lcl.value = null;
        ewma_s_center.value = null;
        ewma_s_ucl.value = null;
        ewma_r.value = null;
        ewma_r_lcl.value = null;
        ewma_r_center.value = null;
        ewma_r_ucl.value = null;
        ext_ms_mv.value= null;
        ext_ms_mv_ucl.value = null;
        ext_ms_mv_lcl.value = null;
        ext_ms_mv_center.value = null;
        sample_exval_tot_l2 = new IntHolder();
        sample_datval_tot_l2 = new IntHolder();
        exkey_value.value = null;
        dakey_value.value = null;
        tot_viol_count = new IntHolder();
        val_type_ids.value = null;
        raw_tot_l2 = new IntHolder();
        raw_exval_tot_l2 = new IntHolder();
        raw_datval_tot_l2 = new IntHolder();
        rv_store_flag.value = null;
        raw_value_flag.value = null;
        ca_id_selected.value = null;
        spec_target_origin.value = null;
        out_of_order.value = null;
        raw_value.value = null;
        raw_exval.value = null;
        raw_daval.value = null;
        attribute_type.value = null;
        attribute_location.value = null;
        attribute_cause.value = null;
        attribute_count.value = null;
        q1.value = null;
        q3.value = null;
    }
    
    /**
     * Replaces, in place, each string that equals an earlier one with that earlier instance, so
     * equal values share one object. Example: for "A", "A", "B", where the two "A" are different
     * objects, both slots end up pointing to the first "A". A null array is ignored and null
     * elements stay null. The map starts at a tenth of the array length and grows as needed.
     */
    private static void replaceDuplicates(String[] sArr) {
        if (sArr == null) {
            return;
        }
        Map<String, String> sMap = new HashMap<String, String>(sArr.length / 10);
        for (int i = 0; i < sArr.length; i++) {
            String string = sArr[i];
            String dup = sMap.get(string);
            if (dup == null) {
                sMap.put(string, string);
            }
            else {
                sArr[i] = dup;
            }
        }
    }

	/**
	 * Builds the data set from samples already in memory rather than from holders. Keys are set up
	 * the same way as in the fetch-based variant, the list is handed to ds, and initialisation
	 * ends with false instead of true.
	 */
	protected void createDataSource(List<SpcSample> samples) {
		ds.initKeys(dataObject.getAllNonStarExkeyIds(), 
						dataObject.getAllNonStarExkeyValues(), 						
						getExkeyNames(), 
						getDatkeyNames());
		ds.setSamples(samples);		
		ds.endInit(false);		
	}

    /**
     * Fetches a list of samples for the specified CKC with given from date and max samples.
     * 
     * @param server which server to query
     * @throws UserException in case of transaction problems
     */
    private void call_i_ckc_smp3(SpaceAdminServer server) throws UserException {

        // All query parameters below are taken from the selection interval stored under
        // DsKey.SELECTION_INTERVAL.
        SpcSelectionInterval si = 
        		(SpcSelectionInterval) get(DsKey.SELECTION_INTERVAL);
        int select_max_limit = si.getSampleSelectMaxLimit(true);
        
        int select_max_count_raw = si.getRawSelectMaxLimit(true);
        // Defaults of no count and no day limit, which stay in place when the restriction option
        // matches none of the cases.
        select_max_count = 0;
        select_raw_flag = "Y";
        
        int sel_days_interval = 0;
        select_to_date = si.getEnd();
        select_from_date.value = si.getProcessedStart();
        
        // Example: AT_LEAST_SAMPLES with 50 samples and 30 days sends a count of -50 and a day
        // interval of 30. AT_MOST_SAMPLES with 50 sends +50 and 0 days. The sign of the count is
        // what tells the two sample options apart in the request.
        switch (si.getRestrictionOption()) {
            case AT_MOST_DAYS : 
            	sel_days_interval = si.getAtMostDays();
            	break;
            case AT_MOST_SAMPLES :
            	select_max_count = si.getAtMostSamples();
            	break;
            case AT_LEAST_SAMPLES :
                select_max_count = -si.getAtLeastSamples();
                sel_days_interval = si.getAtMostDays2();
                break;
            default :
            	break;
        }
        
        flag_flag = si.isFlaggedSamplesNotCount() ? "n" : "N";
        
        String inp_owner = dataObject.getCurrentUser().getLoginName();
        boolean hasReadFlag = dataObject.isReadAllowedUA();
        // Read permission is sent as 1 or 0.
        short ua_read_exist = (short) (hasReadFlag ? 1 : 0);
        // The holders after the inputs are out parameters that the call fills. set_exkey_id and
        // set_datkey_id go in twice, once as lengths and once as arrays.
        try {
            server.getFunctions().i_ckc_smp3(
                    dataObject.getChId(),
                    dataObject.getCkcId(),
                    select_from_date,
                    select_to_date,
                    select_max_count,
                    select_raw_flag,
                    select_attributes_data,
                    select_max_count_raw,
                    (short) set_exkey_id.length,
                    (short) set_datkey_id.length,
                    flag_flag,
                    sel_days_interval, 
                    select_max_limit,
                    inp_owner,
                    ua_read_exist, 

                    samples_tot_l2,
                    sample_exval_tot_l2,
                    sample_datval_tot_l2,
                    raw_tot_l2,
                    raw_exval_tot_l2,
                    raw_datval_tot_l2,
                    tot_viol_count,
                    attribute_entry_num,
                    quartile_num,
                    tag_num,
                    
                    set_exkey_id,
                    set_datkey_id,
                    sample_id,
                    sample_date,
                    sample_created,
                    spc_com_extern,
                    spc_flag_extern,
                    spc_com_intern,
                    spc_flag_intern,
                    rv_store_flag,
                    viol_count,
                    smp_attribute_count,
                    prio_val_type_id,
                    viol_comment,
                    viol_comment_date,
                    viol_comment_flag,
                    ca_id_selected,
                    spec_limit_enable, //lglg root cause limit enable string 
                    spec_upper, // LSG 
                    spec_target, // TGT
                    spec_lower, // LSU
                    spec_target_origin,
                    ext_spec_lim_enable,
                    ext_spec_upper,
                    ext_spec_lower,
                    out_of_order,
                    ext_sample_size, // sample size 
                    ext_mv, // sample mean value
                    ext_min, // sample min value 
                    ext_max, // sample max value 
                    ext_median, // sample median 
                    ext_sigma, // sigma_avg 
                    ext_ewma_mv, // EWMA_MV
                    ext_ma_mv, // MA_MV
                    ext_ms_mv, // MS_MV
                    ewma_s, // EWMA_S
                    ewma_r, // EWMA_R
                    limit_enable, // LIMIT
                    ext_mv_lcl, // LMV

                    mv_lal, // LAL
                    ext_mv_center, // CTR

                    mv_ual, // UAL
                    ext_mv_ucl, // UMV

                    ext_raw_lcl,
                    raw_lal,
                    ext_raw_center,
                    raw_ual,
                    ext_raw_ucl,
                    ext_sigma_lcl, // LCL_S

                    sigma_lal, // LAL_S
                    ext_sigma_center,

                    sigma_ual, // UAL_S
                    ext_sigma_ucl, // UCL_S

                    ext_range_lcl, // LCL_R
                    range_lal, // LAL_R
                    ext_range_center,
                    range_ual, // UAL_R
                    ext_range_ucl, // UCLR

                    ext_ewma_mv_lcl, // LCL_EWMA_MV
                    ext_ewma_mv_center,
                    ext_ewma_mv_ucl, // UCL_EWMA_MV

                    ext_ma_mv_lcl, // LCL_MA_MV
                    ext_ma_mv_center,
                    ext_ma_mv_ucl, // UCL_MA_MV

                    ewma_s_lcl, // LCL_EWMA_S
                    ewma_s_center,
                    ewma_s_ucl, // UCL_EWMA_S
                    
                    ewma_r_lcl, // LCL_EWMA_R
                    ewma_r_center,
                    ewma_r_ucl, // UCL_EWMA_R
                    
                    ext_ms_mv_lcl, // LCL_MS_MV
                    ext_ms_mv_center,
                    ext_ms_mv_ucl, // UCL_MS_MV
                    
                    smp_tag_count,
                    exkey_value,
                    dakey_value, // text_value
                    raw_value,
                    raw_exval,
                    raw_daval,
                    val_type_ids,
                    attribute_type, 
                    attribute_location, 
                    attribute_cause, 
                    attribute_count, 
                    q1,
                    q3,
                    tag_id,
                    tag_updated
            );
        }
        catch (TIMEOUT ex) {
            // CORBA TIMEOUT is rethrown wrapped. Since the method declares only UserException, the
            // wrapper has to be an unchecked exception.
            throw new ExceptionWrapper(ex);
        }
        finally {
            // Runs in finally, so the request parameters are logged even when the call throws.
            if (logger4j.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder("call i_ckc_smp3() for ");
                SimpleDateFormat sdf = 
                		new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                sb.append(getDataObjectToString());
                sb.append(" [");
                // Dates are epoch seconds and are multiplied by 1000 for Date; a value of 0 or
                // less prints "*".
                int selStart = si.getProcessedStart();
                if (selStart > 0) { // paranoia
                	sb.append(sdf.format(new Date(selStart * 1000L)));
                }
                else {
                	sb.append("*");
                }
                sb.append(" - ");
                if (select_to_date > 0) { // paranoia
                	sb.append(sdf.format(new Date(select_to_date * 1000L)));                    
                }
                else {
                	sb.append("*");
                }
                sb.append("] max=");
                sb.append(select_max_count);
                sb.append(", raws=");
                sb.append(select_raw_flag);
                sb.append(", flag=");
                sb.append(flag_flag);
                sb.append(", days=");
                sb.append(sel_days_interval);
                sb.append(" -> numSmp=");
                sb.append(samples_tot_l2.value);
                sb.append(", numRaw=");
                sb.append(raw_tot_l2.value);
                // the dates are not set when the call failed
                if (sample_date.value != null && sample_date.value.length > 0) {
                    sb.append(" [");
                    // Printed oldest to newest: the last array element first, then element 0.
                    sb.append(sdf.format(new Date(1000L * sample_date.value[sample_date.value.length - 1])));
                    sb.append(" - ");
                    sb.append(sdf.format(new Date(1000L * sample_date.value[0])));
                    sb.append("]");
                }
                logger4j.info(sb.toString());
            }
        }
    }

    /**
     * @return string representation of the data object for logging
     */
    private String getDataObjectToString() {
    	// DataCKC objects use their own text form in the log; other data objects use toString.
    	if (dataObject instanceof DataCKC) {
    		return ((DataCKC) dataObject).toStringTalriro();
    	}
    	else {
    		return dataObject.toString();
    	}    	
    }
    
    /**
     * Fetches the cached list of samples for the CKC.
     * 
     * @throws UserException in case of transaction problems
     */
    private void call_i_ckc_smp_cache3() throws UserException {
		// Unlike the interval query, no dates, counts or key ids are sent. The raw value limit
		// comes from the navigator properties, and the call goes to the alternate server.
		NavigatorProperties navProps = 
				SpaceProperties.getNavigatorProperties();
        int select_max_count_raw = navProps.getMaxRawValuesInChart();
        String inp_owner = dataObject.getCurrentUser().getLoginName();
        boolean hasReadFlag = dataObject.isReadAllowedUA();
        short ua_read_exist = (short) (hasReadFlag ? 1 : 0);
        SpaceServersWrapper.getAltServer().getFunctions().i_ckc_smp_cache(
                dataObject.getChId(),
                dataObject.getCkcId(),
                select_raw_flag,
                select_max_count_raw,
                inp_owner,
                ua_read_exist,
                
                samples_tot_l2,
                sample_exval_tot_l2,
                sample_datval_tot_l2,
                raw_tot_l2,
                raw_exval_tot_l2,
                raw_datval_tot_l2,
                tot_viol_count,
                attribute_entry_num,
                quartile_num,
                tag_num,
                
                sample_id,
                sample_date,
                spc_com_extern,
                spc_flag_extern,
                spc_com_intern,
                spc_flag_intern,
                rv_store_flag,
                viol_count,
                smp_attribute_count,
                prio_val_type_id,
                viol_comment,
                viol_comment_date,
                viol_comment_flag,
                ca_id_selected,
                raw_value_flag,
                spec_limit_enable, //lglg root cause limit enable string 
                spec_upper, // LSG 
                spec_target, // TGT
                spec_lower, // LSU
                spec_target_origin,
                ext_spec_lim_enable, // lglg_root cause limit enable string
                ext_spec_upper,   // lglg spec limits
                ext_spec_lower,   // lglg spec limits
                out_of_order,
                ext_sample_size, // sample size 
                ext_mv, // mean value
                ext_min,
                ext_max,
                ext_median,
                ext_sigma, // sigma_avg
                ext_ewma_mv, // EWMA_MV
                ext_ma_mv, // MA_MV
                ext_ms_mv, // MS_MV
                ewma_s, // EWMA_S
                ewma_r, // EWMA_R
                limit_enable, // LIMIT
                ext_mv_lcl, // LMV
                mv_lal, // LAL
                ext_mv_center, // CTR
                mv_ual, // UAL
                ext_mv_ucl, // UMV
                ext_raw_lcl,
                raw_lal,
                ext_raw_center,
                raw_ual,
                ext_raw_ucl,
                ext_sigma_lcl, // LCL_S
                sigma_lal, // LAL_S
                ext_sigma_center,
                sigma_ual, // UAL_S
                ext_sigma_ucl, // UCL_S
                ext_range_lcl, // LCL_R
                range_lal, // LAL_R
                ext_range_center,
                range_ual, // UAL_R
                ext_range_ucl, // UCLR
                ext_ewma_mv_lcl, // LCL_EWMA_MV
                ext_ewma_mv_center,
                ext_ewma_mv_ucl, // UCL_EWMA_MV
                ext_ma_mv_lcl, // LCL_MA_MV
                ext_ma_mv_center,
                ext_ma_mv_ucl, // UCL_MA_MV
                ewma_s_lcl, // LCL_EWMA_S
                ewma_s_center,
                ewma_s_ucl, // UCL_EWMA_S
                ewma_r_lcl, // LCL_EWMA_R
                ewma_r_center,
                ewma_r_ucl, // UCL_EWMA_R
                ext_ms_mv_lcl, // LCL_MS_MV
                ext_ms_mv_center,
                ext_ms_mv_ucl, // UCL_MS_MV
                smp_tag_count,
                exkey_value,
                dakey_value,
                raw_value,
                raw_exval,
                raw_daval,
                val_type_ids,
                attribute_type, 
                attribute_location, 
                attribute_cause, 
                attribute_count, 
                q1,
                q3,
                tag_id,
                tag_updated
        );
        // Logs only after a call that returned normally; the interval query instead logs in
        // finally.
        if (logger4j.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder("call i_ckc_smp_cache() for ");
            SimpleDateFormat sdf = 
            		new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            sb.append(getDataObjectToString());
            sb.append(" raws=");
            sb.append(select_raw_flag);
            sb.append(" -> numSmp=");
            sb.append(samples_tot_l2.value);
            sb.append(", numRaw=");
            sb.append(raw_tot_l2.value);
            if (sample_date.value.length > 0) {
                sb.append(" [");
                sb.append(sdf.format(new Date(1000L * sample_date.value[sample_date.value.length - 1])));
                sb.append(" - ");
                sb.append(sdf.format(new Date(1000L * sample_date.value[0])));
                sb.append("]");
            }
            logger4j.info(sb.toString());
        }
    }


    /**
     * Handles an eventually process security exception. CKC / SPC chart data 
     * belong to high security area. The transaction of data can be 
     * limited to permission of the user. In case of insufficient 
     * permissions a user exception is thrown, which is caught 
     * here and handled as "no new data available".
     * 
     * @throws UserException all but application security exception
     */
    void call_i_ckc_smp_cache3_x() throws UserException {
        try {
            call_i_ckc_smp_cache3();
        }
        catch (UserException e) {
            if (e instanceof ApplicationException) {
                ApplicationException ae = (ApplicationException)e;
                // The combination aplerr 32 with errcod -191 is the one case treated as missing
                // permission. It is logged with the current user and the first message text, and
                // the method returns normally. Any other UserException, including other
                // ApplicationException codes, is rethrown.
                if (ae.aplerr == 32 && ae.errcod == -191) {
                    PermissionAdapter pa = dataObject.getPermissionAdapter();
                    logger4j.info(pa.getCurrentUser() + " " + ae.aptext[0]);
                    return;
                }
            }
            throw e;
        }
    }

    /**
     * Handles an eventually process security exception. CKC / SPC chart fetch 
     * data belongs to high security area. This transaction of data can be 
     * limited to permission of the user. In case of insufficient 
     * permissions a user exception is thrown, which is caught 
     * here and handled as "no new data available".
     * @param server which server to query
     * @throws UserException all but application security exception
     */
    public void call_i_ckc_smp3_x(SpaceAdminServer server) throws UserException {
        try {
            call_i_ckc_smp3(server);
        }
        catch (UserException e) {
            if (e instanceof ApplicationException) {
                ApplicationException ae = (ApplicationException)e;
                // Same permission rule as the cache variant. When the denial is swallowed,
                // updateSelection still goes on to build samples from the holders.
                if (ae.aplerr == 32 && ae.errcod == -191) {
                    PermissionAdapter pa = dataObject.getPermissionAdapter();
                    logger4j.info(pa.getCurrentUser() + " " + ae.aptext[0]);
                    return;
                }
            }
            throw e;
        }
    }

}
