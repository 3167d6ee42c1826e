/*
 * Holds one sample as a data point whose property lookups go through two linked chains of
 * handlers, one for ordinary keys and one for CKC keys, then to the inherited DefaultDataPoint
 * store, then to the owning datasource. Loader code fills the handlers through init, add and set
 * methods, most of which forward to a single handler. The converter maps are installed separately
 * by initNormConverters and initCKCLimits, and both read the normalization mode back through get.
 * put sends recognised keys to setters on the sample or CKC sample handler and resets the
 * datasource's temporary properties after flag, exclusion and tag changes. The remaining methods
 * read values back through get to build LightSample and SampleChart objects, export the sample as
 * indexed properties, and query its tags; dispose releases the handlers.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.base.DefaultDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.Category;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.NormKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.NormalizationMode.NormConverterType;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.common.ViolationEventContext;
import com.talriro.space.core.Ch;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LightRaw;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.Limit;
import com.talriro.space.core.SampleChart;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.omg.CORBA.UserException;

import static com.talriro.space.core.WriteUtilities.writeProperty;

/**
 * Final data point for one sample; its values live in the handlers below, plus the inherited
 * DefaultDataPoint store for keys that put has no dedicated branch for.
 */
public final class SpcSample extends DefaultDataPoint {

    // the datasource
    private SpcDataSource ds;

    //root
    private RootHandler rootHandler;
    //basic
    private SampleHandler sampleHandler;
    /**
     * Receives the exkey and dakey values from addExkey and addDakey, and is the only handler get
     * consults for DataLDSDatKey keys, bypassing the other handlers, the inherited store and the
     * datasource.
     */
    private SampleKeysHandler sampleKeysHandler;
    //statistics + movings
    private StatisticsHandler statisticsHandler;
    /**
     * Receives the moving values from initMovings; in the chain it follows the statistics handler
     * and precedes the control limit handler.
     */
    private MovingsHandler movingsHandler;
    //working
    private SpecLimitsHandler specLimitsHandler;
    /**
     * Holds control limits from initCL and initMovingLimits and alarm limits from initAlarms, each
     * keyed by ChartType.
     */
    private CLHandler clHandler;
    /**
     * Holds the calculated limits and alarms from initCalcCL and initCalcAlarms; resetCalcLimits
     * sets every ChartType entry back to null.
     */
    private CalcCLHandler calcCLHandler;
    /**
     * Head of the non-CKC chain: every lookup of a non-CKC ISpcK key in get starts here.
     */
    private ConvertorsHandler normConvertorsHandler;
    //ckc
    private RootHandler ckcRootHandler;

    /**
     * Filled only by initCKCMovings.
     */
    private MovingsHandler ckcMovingsHandler;
    /**
     * Built with the same sample id as sampleHandler; put stores the CKC violation comment,
     * violation ids, corrective action id and to-be-commented flag here.
     */
    private SampleHandler ckcSampleHandler;
    /**
     * This class sets no spec limits on this handler; it only receives the CKC converter map in
     * initCKCLimits and is disposed with the rest.
     */
    private SpecLimitsHandler ckcSpecLimitsHandler;
    /**
     * Filled in a single call by initCKCLimits with nine control limits and four alarm limits.
     */
    private CLHandler ckcCLHandler;
    /**
     * Head of the CKC chain; get queries it with the key returned by a CKC key's getC2CKey, not
     * with the CKC key itself.
     */
    private ConvertorsHandler ckcNormConvertorsHandler;

    /**
     * Validates both arguments, then builds two separate handler chains whose handlers all share
     * theNormMode. No converter maps are set here; this class installs them later in
     * initNormConverters for the ordinary chain and in initCKCLimits for the CKC chain.
     */
    SpcSample(long theSampleId, SpcDataSource theDs, NormalizationMode theNormMode) {

        if (theDs == null) {
            throw new IllegalArgumentException("Expected a not null datasource. Found null!");
        }
        if (theNormMode == null) {
            throw new IllegalArgumentException("Expected a not null normalization mode. Found null!");
        }

        ds = theDs;

        //create handler
        rootHandler = new RootHandler(theNormMode);
        // The sample id is handed only to the two sample handlers; every other handler is built
        // from the normalization mode alone.
        sampleHandler = new SampleHandler(theSampleId, theNormMode);
        sampleKeysHandler = new SampleKeysHandler(theNormMode);
        statisticsHandler = new StatisticsHandler(theNormMode);
        movingsHandler = new MovingsHandler(theNormMode);
        specLimitsHandler = new SpecLimitsHandler(theNormMode);
        clHandler = new CLHandler(theNormMode);
        calcCLHandler = new CalcCLHandler(theNormMode);
        normConvertorsHandler = new ConvertorsHandler(theNormMode);
        //link handlers
        sampleHandler.setSuccessor(rootHandler);
        // With the link set just before this one, each setSuccessor call names the next handler,
        // giving the chain normConvertorsHandler, statisticsHandler, movingsHandler, clHandler,
        // specLimitsHandler, calcCLHandler, sampleKeysHandler, sampleHandler, rootHandler. get
        // enters only at the head, so a new handler must be linked into this sequence to be
        // reachable.
        sampleKeysHandler.setSuccessor(sampleHandler);
        calcCLHandler.setSuccessor(sampleKeysHandler);
        specLimitsHandler.setSuccessor(calcCLHandler);
        clHandler.setSuccessor(specLimitsHandler);
        movingsHandler.setSuccessor(clHandler);
        statisticsHandler.setSuccessor(movingsHandler);
        normConvertorsHandler.setSuccessor(statisticsHandler);

        //add handler for ckc
        ckcRootHandler = new RootHandler(theNormMode);
        // The CKC chain has its own root, sample, movings, spec limit, control limit and converter
        // handlers, but no statistics, calculated limit or sample key handler.
        ckcSampleHandler = new SampleHandler(theSampleId, theNormMode);
        ckcMovingsHandler = new MovingsHandler(theNormMode);
        ckcSpecLimitsHandler = new SpecLimitsHandler(theNormMode);
        ckcCLHandler = new CLHandler(theNormMode);
        ckcNormConvertorsHandler = new ConvertorsHandler(theNormMode);
        //link handler
        ckcSpecLimitsHandler.setSuccessor(ckcRootHandler);
        // The resulting CKC order is ckcNormConvertorsHandler, ckcMovingsHandler, ckcCLHandler,
        // ckcSampleHandler, ckcSpecLimitsHandler, ckcRootHandler.
        ckcSampleHandler.setSuccessor(ckcSpecLimitsHandler);
        ckcCLHandler.setSuccessor(ckcSampleHandler);
        ckcMovingsHandler.setSuccessor(ckcCLHandler);
        ckcNormConvertorsHandler.setSuccessor(ckcMovingsHandler);
    }

    /**
     * Builds a fresh map with one converter for each of the five chart types MEAN, SIGMA, RANGE,
     * RAW and MS, each obtained from NormalizationMode for this sample with the given mode and
     * converter type; the EWMA and MA chart types get no entry in the map.
     */
    private Map<ChartType, NormConverter> getNormConverters(NormalizationMode theNormMode, NormConverterType normConvType) {
        Map<ChartType, NormConverter> normConvsMap = new HashMap<>();
        normConvsMap.put(ChartType.MEAN, NormalizationMode.getNormalizationConverter(this, ChartType.MEAN, theNormMode, normConvType));
        normConvsMap.put(ChartType.SIGMA, NormalizationMode.getNormalizationConverter(this, ChartType.SIGMA, theNormMode, normConvType));
        normConvsMap.put(ChartType.RANGE, NormalizationMode.getNormalizationConverter(this, ChartType.RANGE, theNormMode, normConvType));
        normConvsMap.put(ChartType.RAW, NormalizationMode.getNormalizationConverter(this, ChartType.RAW, theNormMode, normConvType));
        normConvsMap.put(ChartType.MS, NormalizationMode.getNormalizationConverter(this, ChartType.MS, theNormMode, normConvType));

        return normConvsMap;
    }

    /**
     * Installs one shared DATASOURCE converter map in every handler of the ordinary chain except
     * rootHandler. The mode is read through get rather than passed in, so it resolves through the
     * chain and otherwise the datasource, and the cast throws ClassCastException if the value
     * found is not a NormalizationMode.
     */
    void initNormConverters() {
        NormalizationMode normMode = (NormalizationMode) get(DsKey.NORMALIZATION_MODE);
        Map<ChartType, NormConverter> normConvsMap = getNormConverters(normMode, NormConverterType.DATASOURCE);

        // set all handlers
        sampleKeysHandler.setConvertersMap(normConvsMap);
        specLimitsHandler.setConvertersMap(normConvsMap);
        clHandler.setConvertersMap(normConvsMap);
        calcCLHandler.setConvertersMap(normConvsMap);
        sampleHandler.setConvertersMap(normConvsMap);
        movingsHandler.setConvertersMap(normConvsMap);
        statisticsHandler.setConvertersMap(normConvsMap);
        normConvertorsHandler.setConvertersMap(normConvsMap);
    }

    public SampleChCkcId getSampleChCkcId() {
        // Combines the sample id with CH_ID and CKC_ID as read through get; the casts require a
        // Long and two Integers.
        return new SampleChCkcId((Long) get(DpKey.SAMPLE_ID), (Integer) get(DsKey.CH_ID), (Integer) get(DsKey.CKC_ID));
    }

    @Override
    public long getId() {
        // Unboxes the SAMPLE_ID value, so an id that resolves to null raises NullPointerException.
        return (Long) get(DpKey.SAMPLE_ID);
    }

    /*
     * Lets managers get properties directly from the sample rather than going
     * through the datasource.
     */
    Object getProperty(Object key) {
        // Package-private alias for get, so the same handler, store and datasource routing
        // applies.
        return get(key);
    }

    public IDataSource getDataSource() {
        return ds;
    }

    @Override
    public Object get(Object key) {
        // Resolves a key in up to three stages: the handler chain, the inherited store, then the
        // datasource. A null result from one stage means not found and moves on, so a property
        // whose real value is null is also looked up in the later stages.
        ISpcK spcK = null;

        // Integer keys are translated to ISpcK first; an Integer with no translation goes straight
        // to the datasource, whereas put rejects it with an exception.
        if (key instanceof Integer) {
            spcK = KeyTranslator.getKeyFor((Integer) key);

            if (spcK == null) {
                // Neither found in ISpcK Keys nor in expression ones.
                // Leave since we have no idea how to deal with this key
                return ds.get(key);
            }
        }

        // A translated Integer and a key that is already an ISpcK follow the same path from here
        // on.
        if (key instanceof ISpcK) {
            spcK = (ISpcK) key;
        }

        if (spcK != null) {
            if (!spcK.isCkcKey()) {
                // Non CKC keys go through the sample's chain of handlers.
                Object value = normConvertorsHandler.get(spcK);
                if (value != null) {
                    return value;
                }
                // A non-null answer from the handler chain takes precedence over any value stored
                // through super.put under the same key.
                value = super.get(spcK);
                if (value != null) {
                    return value;
                }

                // The datasource receives the key as passed in, an Integer or an ISpcK, not the
                // translated ISpcK.
                return ds.get(key);
            } else if (spcK.isCkcKey()) {
                // CKC keys go through the CKC chain using their corresponding key.
                ISpcK correspondentKey = spcK.getC2CKey();

                // Only the chain lookup uses the translated key; the inherited store and the
                // datasource below are queried with the CKC key or Integer as passed in.
                Object value = ckcNormConvertorsHandler.get(correspondentKey);
                if (value != null) {
                    return value;
                }
                value = super.get(spcK);
                if (value != null) {
                    return value;
                }
                return ds.get(key);
            }

        }
        // DataLDSDatKey lookups go only to sampleKeysHandler, and its result, null included, is
        // returned as is without consulting the inherited store or the datasource.
        if (key instanceof DataLDSDatKey) {
            return sampleKeysHandler.get(key);
        }
        // The key could not be translated or is not a known key type
        return ds.get(key);
    }

    /**
     * This method and the following simple init, add and set methods up to setBPW each forward
     * their arguments to one handler and write nothing to the inherited data point store.
     */
    public void initSampleSizeAndDate(int sampleSize, int sampleTime) {
        sampleHandler.initSampleSize(sampleSize, sampleTime);
    }

    public void initFlags(String spcFlagIntern, String spcFlagExtern, String outOfOrderFlag) {
        sampleHandler.initFlags(spcFlagIntern, spcFlagExtern, outOfOrderFlag);
    }

    public void initStatistics(double extMean, double extSigma, double extRange, double extMin, double extMedian, double extMax) {
        // All six statistics are doubles passed by position as mean, sigma, range, min, median,
        // max, so swapped arguments would compile and be stored under the wrong statistic.
        statisticsHandler.init(extMean, extSigma, extRange, extMin, extMedian, extMax);
    }

    public void initMovings(double extEWMAMean, double extEWMASigma, double extEWMARange, double extMA, double extMS) {
        // Same positional rule as initStatistics: EWMA mean, EWMA sigma, EWMA range, MA, MS.
        movingsHandler.init(extEWMAMean, extEWMASigma, extEWMARange, extMA, extMS);
    }

    public void initComments(String anIntComment, String anExtComment, String aViolComment, String violComFlag) {
        sampleHandler.init(anIntComment, anExtComment, aViolComment, violComFlag);
    }

    void initViolations(ValuationConstants topViol, List<ValuationConstants> allViols, List<ValuationConstants> additionalViols, Integer caIdSelected) {
        sampleHandler.init(topViol, allViols, additionalViols, caIdSelected);
    }

    void initCorrectiveAction(CorrectiveAction ca) {
        sampleHandler.initCorrectiveAction(ca);
    }

    void initAttributiveAttributes(AttributeCount[] theAttributiveAttributes, int attrEntryCount) {
        // The entry count is passed separately from the array: put with DpKey.COUNTS passes the
        // array length, while initSampleAttributes passes smpCount.
        sampleHandler.initAttributive(theAttributiveAttributes, attrEntryCount);
    }

    public void initTags(List<SampleTag> sampleTags) {
        sampleHandler.initTags(sampleTags);
    }

    void initAnnotations(List<ChartAnnotation> theAnnotations) {
        sampleHandler.initAnnotations(theAnnotations);
    }

    void addExkey(DataLDSDatKey key, String value) {
        // Exkey values go to sampleKeysHandler, the same handler get consults for DataLDSDatKey
        // keys.
        sampleKeysHandler.addExkey(key, value);
    }

    void addDakey(DataLDSDatKey key, String value) {
        sampleKeysHandler.addDakey(key, value);
    }

    void initRaws(SpcRaw[] theRaws, boolean isRawValueInDb) {
        // put with DpKey.RAW_VALUES computes isRawValueInDb as true only for a non-null, non-empty
        // array; other callers pass the flag explicitly.
        sampleHandler.initRaws(theRaws, isRawValueInDb);
    }

    void initRawExkeyValues(String[][] rawExkeyValues) {
        sampleHandler.initRawExkeyValues(rawExkeyValues);
    }

    void initRawDakeyValues(String[][] rawDakeyValues) {
        sampleHandler.initRawDakeyValues(rawDakeyValues);
    }

    void setOutOfOrder(boolean isOutOfOrder) {
        sampleHandler.setOutOfOrder(isOutOfOrder);
    }

    void setNonMatchingFilterKey(boolean value) {
        sampleHandler.setNonMatchingKeyFilter(value);
    }

    public void setBPW(double aQ1, double aQ3) {
        statisticsHandler.setBPW(aQ1, aQ3);
    }

    /**
     * Reads this sample's slice of parallel attribute arrays starting at attributeIdx and returns
     * the index where the next sample's slice begins. For example attributeIdx 4 and smpCount 3
     * read entries 4, 5 and 6 and return 7. When smpCount is zero or less,
     * AttributeCount.NO_ATTR_DATA is stored and the index is returned unchanged.
     */
    public int initSampleAttributes(int attributeIdx, int smpCount, int[] counts, String[] types, String[] locations, String[] causes) {
        AttributeCount[] sampleAttributiveAttributes = AttributeCount.NO_ATTR_DATA;
        if (smpCount > 0) {
            sampleAttributiveAttributes = new AttributeCount[smpCount];
            for (int j = 0; j < smpCount; j++) {
                sampleAttributiveAttributes[j]
                        = new AttributeCount(counts[j + attributeIdx], types[j + attributeIdx], locations[j + attributeIdx], causes[j + attributeIdx]);
            }
            attributeIdx += smpCount;
        }
        initAttributiveAttributes(sampleAttributiveAttributes, smpCount);
        return attributeIdx;
    }

    /**
     * Reads this sample's slice of the parallel tag id and update time arrays and returns the next
     * start index. For example tagIdx 2 and smpTagCount 3 read entries 2, 3 and 4 and return 5; a
     * negative count is rejected before any array access.
     */
    public int initSampleTags(int tagIdx, int smpTagCount, int[] ids, int[] updated) {
        if (smpTagCount < 0) {
            throw new IllegalArgumentException("Sample tag count could not be negative. Found smpTagCount = " + smpTagCount);
        }
        List<SampleTag> tags = new ArrayList<>(smpTagCount);

        for (int j = 0; j < smpTagCount; j++) {
            // The update value is in seconds and is widened to long before the multiplication by
            // 1000L, so large values cannot overflow int; 90 becomes a Date 90000 ms after the
            // epoch.
            SampleTag sampleTag = SampleTagManager.getSampleTag(ids[j + tagIdx], new Date(updated[j + tagIdx] * 1000L));
            // Ids that SampleTagManager resolves to null are left out of the list but still
            // counted in the returned index.
            if (sampleTag != null) {
                tags.add(sampleTag);
            }
        }

        // skip all entries of this sample, including unknown tags
        tagIdx += smpTagCount;

        initTags(tags);
        return tagIdx;
    }

    /**
     * The enable string's first character controls the upper limit and its second the lower one,
     * each enabled only when it equals Ch.Y.getChar(), while the target is always stored. For
     * example, if only the second character matches, the Limit gets low specLower and nominal
     * specTarget and its high part stays null. Strings shorter than two characters are rejected.
     */
    public void initSpecificationLimits(String specLimitEnable, String specTargetOrigin, double specUpper, double specLower, double specTarget) {

        if (specLimitEnable == null || specLimitEnable.length() <= 1) {
            throw new IllegalArgumentException("Expected specLimitEnable having at least 2 characters. Found specLimitEnable = " + specLimitEnable);
        }
        // All three parts start null, so a disabled limit remains null instead of taking the
        // passed double.
        Limit sampleSpecLimits = new Limit(null, null, null);
        boolean uslEnabled = specLimitEnable.charAt(0) == Ch.Y.getChar();
        boolean lslEnabled = specLimitEnable.charAt(1) == Ch.Y.getChar();
        if (lslEnabled) {
            sampleSpecLimits.setLow(specLower);
        }
        sampleSpecLimits.setNominal(specTarget);
        if (uslEnabled) {
            sampleSpecLimits.setHigh(specUpper);
        }
        specLimitsHandler.initSpecLimit(sampleSpecLimits, specTargetOrigin);
    }

    /**
     * Same two-character enable rule as initSpecificationLimits, but no target is set, so the
     * nominal part stays null; the result goes to initExtSpecLimit rather than initSpecLimit.
     */
    public void initExtSpecificationLimits(String extSpecLimitEnable, double extSpecUpper, double extSpecLower) {

        if (extSpecLimitEnable == null || extSpecLimitEnable.length() <= 1) {
            throw new IllegalArgumentException("Expected specLimitEnable having at least 2 characters. Found specLimitEnable = " + extSpecLimitEnable);
        }
        Limit extSampleSpecLimits = new Limit(null, null, null);
        boolean extUslEnabled = extSpecLimitEnable.charAt(0) == Ch.Y.getChar();
        boolean extLslEnabled = extSpecLimitEnable.charAt(1) == Ch.Y.getChar();
        if (extUslEnabled) {
            extSampleSpecLimits.setHigh(extSpecUpper);
        }
        if (extLslEnabled) {
            extSampleSpecLimits.setLow(extSpecLower);
        }
        specLimitsHandler.initExtSpecLimit(extSampleSpecLimits);
    }

    /**
     * Splits the nine limits between initCL for the four base chart types and initMovingLimits for
     * the five moving ones; all end up in clHandler.
     */
    public void initLimits(Limit sampleMeanLimits, Limit sampleSigmaLimits, Limit sampleRangeLimits, Limit sampleRawLimits, Limit sampleEwmaMeanLimits, Limit sampleEwmaSigmaLimits, Limit sampleEwmaRangeLimits, Limit sampleMaLimits, Limit sampleMsLimits) {
        initCL(sampleMeanLimits, sampleSigmaLimits, sampleRangeLimits, sampleRawLimits);
        initMovingLimits(sampleEwmaMeanLimits, sampleEwmaSigmaLimits, sampleEwmaRangeLimits, sampleMaLimits, sampleMsLimits);
    }

    public void initCL(Limit sampleMeanLimits, Limit sampleSigmaLimits, Limit sampleRangeLimits, Limit sampleRawLimits) {
        // The arguments arrive in mean, sigma, range, raw order while the puts run mean, range,
        // sigma, raw; the ChartType key on each call, not the call order, decides where each Limit
        // is stored.
        clHandler.putControlLimit(ChartType.MEAN, sampleMeanLimits);
        clHandler.putControlLimit(ChartType.RANGE, sampleRangeLimits);
        clHandler.putControlLimit(ChartType.SIGMA, sampleSigmaLimits);
        clHandler.putControlLimit(ChartType.RAW, sampleRawLimits);
    }

    public void initMovingLimits(Limit sampleEwmaMeanLimits, Limit sampleEwmaSigmaLimits, Limit sampleEwmaRangeLimits, Limit sampleMaLimits, Limit sampleMsLimits) {
        clHandler.putControlLimit(ChartType.EWMA_MEAN, sampleEwmaMeanLimits);
        clHandler.putControlLimit(ChartType.EWMA_R, sampleEwmaRangeLimits);
        clHandler.putControlLimit(ChartType.EWMA_S, sampleEwmaSigmaLimits);
        clHandler.putControlLimit(ChartType.MA, sampleMaLimits);
        clHandler.putControlLimit(ChartType.MS, sampleMsLimits);
    }

    /**
     * Alarm limits are stored only for the four base chart types; no alarms exist for the moving
     * chart types.
     */
    public void initAlarms(Limit sampleMeanAlarmLimits, Limit sampleSigmaAlarmLimits, Limit sampleRangeAlarmLimits, Limit sampleRawAlarmLimits) {
        clHandler.putAlarmLimit(ChartType.MEAN, sampleMeanAlarmLimits);
        clHandler.putAlarmLimit(ChartType.RANGE, sampleRangeAlarmLimits);
        clHandler.putAlarmLimit(ChartType.SIGMA, sampleSigmaAlarmLimits);
        clHandler.putAlarmLimit(ChartType.RAW, sampleRawAlarmLimits);
    }

    /**
     * Fills ckcCLHandler with nine control limits and four alarm limits, then builds a CKC
     * converter map and installs it in every CKC handler except ckcRootHandler. This is the only
     * place this class sets CKC converters, so CKC lookups made before this call run without a
     * converter map set by this class.
     */
    public void initCKCLimits(Limit sampleMeanLimits, Limit sampleSigmaLimits, Limit sampleRangeLimits, Limit sampleRawLimits, Limit sampleEwmaMeanLimits, Limit sampleEwmaSigmaLimits, Limit sampleEwmaRangeLimits, Limit sampleMaLimits, Limit sampleMsLimits, Limit sampleMeanAlarmLimits, Limit sampleSigmaAlarmLimits, Limit sampleRangeAlarmLimits, Limit sampleRawAlarmLimits) {
        //Control Limits
        ckcCLHandler.putControlLimit(ChartType.MEAN, sampleMeanLimits);
        ckcCLHandler.putControlLimit(ChartType.RANGE, sampleRangeLimits);
        ckcCLHandler.putControlLimit(ChartType.SIGMA, sampleSigmaLimits);
        ckcCLHandler.putControlLimit(ChartType.RAW, sampleRawLimits);
        ckcCLHandler.putControlLimit(ChartType.EWMA_MEAN, sampleEwmaMeanLimits);
        ckcCLHandler.putControlLimit(ChartType.EWMA_R, sampleEwmaRangeLimits);
        ckcCLHandler.putControlLimit(ChartType.EWMA_S, sampleEwmaSigmaLimits);
        ckcCLHandler.putControlLimit(ChartType.MA, sampleMaLimits);
        ckcCLHandler.putControlLimit(ChartType.MS, sampleMsLimits);
        //Alarm Limits
        ckcCLHandler.putAlarmLimit(ChartType.MEAN, sampleMeanAlarmLimits);
        ckcCLHandler.putAlarmLimit(ChartType.RANGE, sampleRangeAlarmLimits);
        ckcCLHandler.putAlarmLimit(ChartType.SIGMA, sampleSigmaAlarmLimits);
        ckcCLHandler.putAlarmLimit(ChartType.RAW, sampleRawAlarmLimits);

        //Set Converter for CKC
        NormalizationMode normMode = (NormalizationMode) get(DsKey.NORMALIZATION_MODE);
        Map<ChartType, NormConverter> ckcNormConvsMap = getNormConverters(normMode, NormConverterType.CKC);
        // set all handlers
        ckcSpecLimitsHandler.setConvertersMap(ckcNormConvsMap);
        ckcCLHandler.setConvertersMap(ckcNormConvsMap);
        ckcSampleHandler.setConvertersMap(ckcNormConvsMap);
        ckcMovingsHandler.setConvertersMap(ckcNormConvsMap);
        ckcNormConvertorsHandler.setConvertersMap(ckcNormConvsMap);
    }

    /**
     * Stores calculated limits for nine chart types in calcCLHandler. The four base limits are
     * converted with the normalizers only in NORMALIZED_TO_CL mode; the five moving limits are
     * never converted.
     */
    void initCalcCL(Limit extMvLimits, Limit extSigmaLimit, Limit extRangeLimit, Limit extRawLimit,
            Limit extEWMAMeanLimit, Limit extEWMASigmaLimit, Limit extEWMARangeLimit, Limit extMALimit, Limit extMSLimit) {
        // The four normalizers are fetched through get before the mode check, although only the
        // NORMALIZED_TO_CL branch uses them.
        NormConverter meanNormConverter = (NormConverter) get(NormKey.MEAN_NORMALIZER);
        NormConverter sigmaNormConverter = (NormConverter) get(NormKey.SIGMA_NORMALIZER);
        NormConverter rangeNormConverter = (NormConverter) get(NormKey.RANGE_NORMALIZER);
        NormConverter rawNormConverter = (NormConverter) get(NormKey.RAW_NORMALIZER);
        Limit meanLimits, sigmaLimits, rangeLimits, rawLimits;

        NormalizationMode normMode = rootHandler.normMode;

        // Only limits normalized to CL are converted
        if (normMode != NormalizationMode.NORMALIZED_TO_CL) {
            // In every other mode each base Limit is passed through new Limit(...) without
            // conversion; these four are used without a null check, unlike the moving limits
            // below.
            meanLimits = new Limit(extMvLimits);
            sigmaLimits = new Limit(extSigmaLimit);
            rangeLimits = new Limit(extRangeLimit);
            rawLimits = new Limit(extRawLimit);
        } else {
            // Each base Limit is converted with the normalizer of its own chart type, for example
            // the range limit with RANGE_NORMALIZER.
            meanLimits = extMvLimits.convertLimit(meanNormConverter);
            sigmaLimits = extSigmaLimit.convertLimit(sigmaNormConverter);
            rangeLimits = extRangeLimit.convertLimit(rangeNormConverter);
            rawLimits = extRawLimit.convertLimit(rawNormConverter);
        }

        // An absent moving limit stays null and is stored as null for its chart type.
        Limit ewmaMeanLimits = extEWMAMeanLimit != null ? new Limit(extEWMAMeanLimit) : null;
        Limit ewmaSigmaLimits = extEWMASigmaLimit != null ? new Limit(extEWMASigmaLimit) : null;
        Limit ewmaRangeLimits = extEWMARangeLimit != null ? new Limit(extEWMARangeLimit) : null;
        Limit maLimits = extMALimit != null ? new Limit(extMALimit) : null;
        Limit msLimits = extMSLimit != null ? new Limit(extMSLimit) : null;

        calcCLHandler.putCL(ChartType.MEAN, meanLimits);
        calcCLHandler.putCL(ChartType.RANGE, rangeLimits);
        calcCLHandler.putCL(ChartType.SIGMA, sigmaLimits);
        calcCLHandler.putCL(ChartType.RAW, rawLimits);
        calcCLHandler.putCL(ChartType.EWMA_MEAN, ewmaMeanLimits);
        calcCLHandler.putCL(ChartType.EWMA_R, ewmaRangeLimits);
        calcCLHandler.putCL(ChartType.EWMA_S, ewmaSigmaLimits);
        calcCLHandler.putCL(ChartType.MA, maLimits);
        calcCLHandler.putCL(ChartType.MS, msLimits);
    }

    /**
     * Calculated alarms cover only the four base chart types, and the Limit objects are stored as
     * given, without the new Limit or conversion step used in initCalcCL.
     */
    public void initCalcAlarms(Limit meanAlarm, Limit sigmaAlarm, Limit rangeAlarm, Limit rawAlarm) {
        calcCLHandler.putAlarm(ChartType.MEAN, meanAlarm);
        calcCLHandler.putAlarm(ChartType.SIGMA, sigmaAlarm);
        calcCLHandler.putAlarm(ChartType.RANGE, rangeAlarm);
        calcCLHandler.putAlarm(ChartType.RAW, rawAlarm);
    }

    // reset the calculated control and alarm limits of all chart types
    void resetCalcLimits() {
        ChartType[] chartTypes = ChartType.values();
        // Looping over ChartType.values() also clears chart types that initCalcCL never sets, so
        // an enum constant added later is reset as well.
        for (int i = 0; i < chartTypes.length; i++) {
            calcCLHandler.putCL(chartTypes[i], null);
            calcCLHandler.putAlarm(chartTypes[i], null);
        }
    }

    /**
     * CKC counterpart of initMovings, writing to ckcMovingsHandler with the same positional
     * argument order.
     */
    public void initCKCMovings(double extEWMAMean, double extEWMASigma, double extEWMARange, double extMA, double extMS) {
        ckcMovingsHandler.init(extEWMAMean, extEWMASigma, extEWMARange, extMA, extMS);
    }

    @Override
    public void put(Object key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key = null");
        }

        ISpcK spcK = null;

        // Integer keys must translate because put has no datasource fallback. A key that is
        // neither Integer nor ISpcK goes straight to the inherited store; a value put under a
        // DataLDSDatKey is therefore not what get returns, since get sends those keys only to
        // sampleKeysHandler.
        if (key instanceof Integer) {
            spcK = KeyTranslator.getKeyFor((Integer) key);
            if (spcK == null) {
                // ISpcK not found, we have no idea how to deal with this key
                throw new IllegalArgumentException("ISpcK not found for " + key);
            }
        } else if (key instanceof ISpcK) {
            spcK = (ISpcK) key;
        } else {
            super.put(key, value);
            return;
        }
        // Each branch compares the key by identity and acts only on its expected value type; a
        // value of another type is ignored without an error, except in the comment, raw and count
        // branches noted below.
        if (spcK == DpKey.FLAG_INT) {
            if (value instanceof Boolean) {
                sampleHandler.setInternalFlagged((Boolean) value);
                // The datasource's temporary properties are reset after the sample handler has
                // taken the new flag.
                ds.resetTemporaryProperties();
            }
        } else if (spcK == DpKey.EXCLUDED) {
            if (value instanceof Boolean) {
                sampleHandler.setExcludedFlagged((Boolean) value);
                ds.resetTemporaryProperties();
            }
        } else if (spcK == DpKey.SAMPLE_TAGS) {
            // A single SampleTag and a List are both accepted; the unchecked cast assumes the List
            // holds only SampleTag elements.
            if (value instanceof SampleTag) {
                SampleTag smplTag = (SampleTag) value;
                sampleHandler.add(smplTag);
                ds.resetTemporaryProperties();
            }
            if (value instanceof List) {
                List<SampleTag> sampleTags = (List<SampleTag>) value;
                sampleHandler.add(sampleTags);
                ds.resetTemporaryProperties();
            }
        } else if (spcK == DpKey.COMMENT_INT) {
            if (value instanceof String) {
                sampleHandler.setIntComment((String) value);
            }
        } else if (spcK == DpKey.COMMENT_VIOL) {
            // Any non-String value, null included, clears the violation comment. A comment of only
            // whitespace, such as two spaces, is stored but leaves the to-be-commented flag as it
            // was.
            String violComment = null;
            if (value instanceof String) {
                violComment = (String) value;
            }
            sampleHandler.setViolComment(violComment);
            if (violComment != null && violComment.trim().length() > 0) {
                // no need of toBeCommented if there is a commentViol
                sampleHandler.setToBeCommentedFlagged(Boolean.FALSE);
            }
        } else if (spcK == DpKey.IS_UNCOMMENTED) {
            if (value instanceof String) {
                // Only the exact String "Y" sets the flag; any other String clears it, and
                // non-String values are ignored.
                sampleHandler.setToBeCommentedFlagged("Y".equals(value));
            }
        } else if (spcK == DpKey.CA_ID_SELECTED) {
            if (value instanceof Integer) {
                sampleHandler.setCaIdSelected((Integer) value);
            }
        } else if (spcK == CkcDpKey.CKC_UNCOMMENTED) {
            if (value instanceof String) {
                ckcSampleHandler.setToBeCommentedFlagged("Y".equals(value));
            }
        } else if (spcK == CkcDpKey.CKC_VIOL_IDS) {
            // The ids must arrive as an Integer[]; an int[] or a List fails the instanceof check
            // and is ignored.
            if (value instanceof Integer[]) {
                ckcSampleHandler.setAllViols(ValuationConstants.getConstsFor((Integer[]) value));
            }
        } else if (spcK == CkcDpKey.CKC_CA_SELECTED) {
            if (value instanceof Integer) {
                Integer theCkcCaIdSelected = (Integer) value;
                // Zero and negative ids are stored as null, so 0 and -1 have the same effect.
                if (theCkcCaIdSelected.intValue() <= 0) {
                    ckcSampleHandler.setCaIdSelected(null);
                } else {
                    ckcSampleHandler.setCaIdSelected(theCkcCaIdSelected);
                }
            }
        } else if (spcK == CkcDpKey.CKC_COMMENT_VIOL) {
            String ckcViolComment = null;
            if (value instanceof String) {
                ckcViolComment = (String) value;
            }
            ckcSampleHandler.setViolComment(ckcViolComment);
            if (ckcViolComment != null && ckcViolComment.trim().length() > 0) {
                // no need of toBeCommented if there is a commentViol
                ckcSampleHandler.setToBeCommentedFlagged(Boolean.FALSE);
            }
        } else if (spcK == DpKey.RAW_VALUES) {
            // The cast throws ClassCastException for anything other than an SpcRaw[] or null; null
            // or an empty array is passed on with isRawValueInDb false.
            SpcRaw[] raws = (SpcRaw[]) value;
            initRaws(raws, (raws != null && raws.length > 0));
        } else if (spcK == DpKey.COUNTS) {
            AttributeCount[] attrData = (AttributeCount[]) value;
            // The value must be a non-null AttributeCount[], because its length is read directly
            // to give the entry count.
            int attrEntryCount = attrData.length;
            initAttributiveAttributes(attrData, attrEntryCount);
        } else {
            // Recognised key types without a dedicated branch, including the other DpKey
            // constants, land in the inherited store, where get finds them only when the handler
            // chain returns null.
            super.put(key, value);
        }
    }

    /**
     * Asks the application server for this sample's raw data and maps the kind it reports to a
     * return code: RAWS and ATTRIBUTIVES both give RAWS_RETURNED, QUARTILES gives
     * QUARTILES_RETURNED, and null or any other kind gives NOT_CALLED. A UserException from the
     * server call propagates to the caller.
     */
    public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeRawValuesAvailable() throws UserException {
        SpaceAdminServer adminServer = SpaceServersWrapper.getAppServer();
        SpaceAdminServer.RawData rawData = adminServer.getRawData(this);

        if (rawData == null) {
            return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
        }
        switch (rawData) {
            case RAWS:
                return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
            case QUARTILES:
                return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.QUARTILES_RETURNED;
            case ATTRIBUTIVES:
                return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
            default:
                return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
        }
    }

    /**
     * Linear search of the exkey map by DataLDSDatKey name with a case-sensitive equals; the first
     * match in the map's iteration order wins, and an empty string is returned when no name
     * matches.
     */
    public String findExkeyValue(String exkeyName) {
        Map<DataLDSDatKey, String> sampleExkeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_EXKEYS2);
        Set<DataLDSDatKey> exkeys = sampleExkeys.keySet();
        for (DataLDSDatKey exkey : exkeys) {
            if (exkey.getName().equals(exkeyName)) {
                return (sampleExkeys.get(exkey));
            }
        }
        return "";
    }

    /**
     * Same search as findExkeyValue, over the dakey map.
     */
    public String findDakeyValue(String dakeyName) {
        Map<DataLDSDatKey, String> sampleDakeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_DAKEYS2);
        Set<DataLDSDatKey> dakeys = sampleDakeys.keySet();
        for (DataLDSDatKey dakey : dakeys) {
            if (dakey.getName().equals(dakeyName)) {
                return (sampleDakeys.get(dakey));
            }
        }
        return "";
    }

    /**
     * Builds a SampleChart from getLightSample plus values read through get; the int[] of all
     * violation ids is boxed into a list that stays empty when the array is null, and a null
     * selected corrective action id is passed as -1.
     */
    public SampleChart getSampleChart() {
        LightSample lightSample = getLightSample();
        int[] allViolIds = (int[]) get(DpKey.ALL_VIOL_IDS);
        List<Number> allViolIdsList = new ArrayList<>();
        if (allViolIds != null) {
            for (int i = 0; i < allViolIds.length; i++) {
                allViolIdsList.add(allViolIds[i]);
            }
        }
        Integer caId = (Integer) get(DpKey.CA_ID_SELECTED);
        return new SampleChart(lightSample, new ChCkcId(this), (Integer) get(DsKey.LDS_ID),
                (NormalizationMode) get(DsKey.NORMALIZATION_MODE),
                (Double) get(StatisticCLKey.MEAN_UPPER), (Double) get(StatisticCLKey.MEAN_LOWER), (Double) get(StatisticCLKey.MEAN_CENTER),
                allViolIdsList, (String) get(DpKey.COMMENT_VIOL), (caId != null ? caId : -1));
    }

    /**
     * Flattens the sample into a LightSample: exkey and dakey names and values become parallel
     * arrays in map iteration order, then each raw value and each attribute count is attached.
     * Positions whose sample-level value is "." are collected so that each raw supplies its own
     * value for those positions.
     */
    public LightSample getLightSample() {
        Map<DataLDSDatKey, String> exkeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_EXKEYS2);
        Set<Entry<DataLDSDatKey, String>> exkeysSet = exkeys.entrySet();
        List<String> exkeyNames = new ArrayList<>();
        List<String> exkeyValues = new ArrayList<>();

        List<Integer> rawExkeyIndexes = new ArrayList<>();

        // k is the entry's position in the map's iteration order; for example values A, ., B, .
        // record indexes 1 and 3.
        int k = 0;
        for (Entry<DataLDSDatKey, String> entry : exkeysSet) {
            exkeyNames.add(entry.getKey().getName());
            String exkeyValue = entry.getValue();
            exkeyValues.add(exkeyValue);
            if (exkeyValue.equals(".")) {
                rawExkeyIndexes.add(k);
            }
            k++;
        }
        // toArray fills the presized arrays in list order, so names and values stay aligned by
        // position.
        String[] exkeyNamesArray = new String[exkeyNames.size()];
        exkeyNames.toArray(exkeyNamesArray);

        String[] exkeyValuesArray = new String[exkeyValues.size()];
        exkeyValues.toArray(exkeyValuesArray);

        Map<DataLDSDatKey, String> dakeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_DAKEYS2);
        Set<Entry<DataLDSDatKey, String>> dakeysSet = dakeys.entrySet();
        List<String> dakeyNames = new ArrayList<>();
        List<String> dakeyValues = new ArrayList<>();
        List<Integer> rawDakeyIndexes = new ArrayList<>();
        k = 0;
        for (Entry<DataLDSDatKey, String> entry : dakeysSet) {
            dakeyNames.add(entry.getKey().getName());
            String dakeyValue = entry.getValue();
            dakeyValues.add(dakeyValue);
            if (dakeyValue.equals(".")) {
                rawDakeyIndexes.add(k);
            }
            k++;
        }
        String[] dakeyNamesArray = new String[dakeyNames.size()];
        dakeyNames.toArray(dakeyNamesArray);

        String[] dakeyValuesArray = new String[dakeyValues.size()];
        dakeyValues.toArray(dakeyValuesArray);

        Boolean rawAvailable = (Boolean) get(DpKey.RAW_AVAIL);
        // Only Boolean.TRUE gives "Y"; false or a null value gives "N".
        String rvStoreFlag = Boolean.TRUE.equals(rawAvailable) ? "Y" : "N";
        // The flags are read back as Strings, and only "Y" counts as set in the booleans passed
        // below.
        String internalFlag = (String) get(DpKey.FLAG_INT);
        String externalFlag = (String) get(DpKey.FLAG_EXT);

        LightSample lightSample = new LightSample(getId(), (Integer) get(DpKey.SAMPLE_SIZE), (Date) get(DpKey.DSAMPLE_DATE),
                (String) get(DpKey.COMMENT_INT), (String) get(DpKey.COMMENT_EXT),
                "Y".equals(internalFlag), "Y".equals(externalFlag),
                (String) get(DsKey.PARAM_NAME), (Double) get(SpecKey.UPPER), (Double) get(SpecKey.LOWER), (Double) get(SpecKey.TARGET), true, true,
                (Double) get(StatisticKey.MIN), (Double) get(StatisticKey.MAX), (Double) get(StatisticKey.MV), (Double) get(StatisticKey.SV),
                rvStoreFlag, exkeyNamesArray, exkeyValuesArray, dakeyNamesArray, dakeyValuesArray,
                (List<SampleTag>) get(DpKey.SAMPLE_TAGS));
        // For each raw, the values at the recorded positions of its own exkey and dakey arrays are
        // collected in position order; with recorded indexes 1 and 3 a raw contributes
        // rawExkeys[1] and rawExkeys[3], so each raw array must be longer than the highest
        // recorded index.
        SpcRaw[] spcRaws = (SpcRaw[]) get(DpKey.RAW_VALUES);
        if (spcRaws != null) {
            for (int i = 0; i < spcRaws.length; i++) {
                SpcRaw spcRaw = spcRaws[i];
                Double rawValue = (Double) spcRaw.get(RawKey.RAWV);
                String[] rawExkeys = (String[]) spcRaw.get(KeyKey.RAW_ALL_EXKEY_VALUES);

                List<String> rawExkeyValues = new ArrayList<>();
                if (!rawExkeyIndexes.isEmpty()) {
                    for (Integer exkeyIndex : rawExkeyIndexes) {
                        String keyValue = rawExkeys[exkeyIndex];
                        rawExkeyValues.add(keyValue);
                    }
                }

                String[] rawDakeys = (String[]) spcRaw.get(KeyKey.RAW_ALL_DAKEY_VALUES);
                List<String> rawDakeyValues = new ArrayList<>();
                if (!rawDakeyIndexes.isEmpty()) {
                    for (Integer dakeyIndex : rawDakeyIndexes) {
                        String keyValue = rawDakeys[dakeyIndex];
                        rawDakeyValues.add(keyValue);
                    }
                }

                // Each LightRaw is built with a reference to the LightSample and then added to it.
                LightRaw lightRaw = new LightRaw(lightSample, rawValue, rawExkeyValues, rawDakeyValues);
                lightSample.addLightRaw(lightRaw);
            }
        }
        // A null attribute array skips this step.
        AttributeCount[] attributes = (AttributeCount[]) get(DpKey.COUNTS);
        if (attributes != null) {
            for (AttributeCount attribute : attributes) {
                lightSample.addAttribute(attribute);
            }
        }
        return (lightSample);
    }

    public boolean isSampleExcluded() {
        // Scans the tags in list order and stops at the first one marked exclude-from-view; an
        // empty list gives false.
        List<SampleTag> sampleTags = (List<SampleTag>) get(DpKey.SAMPLE_TAGS);
        boolean isSampleExcludeFromView = false;
        for (SampleTag sampleTag : sampleTags) {
            isSampleExcludeFromView = sampleTag.isExcludeFromView();
            if (isSampleExcludeFromView) {
                break;
            }
        }
        return (isSampleExcludeFromView);
    }

    /**
     * Returns false for a null effect or a null tag list, otherwise true as soon as any tag
     * reports the effect.
     */
    public boolean hasTagEffect(SampleTagEffect effect) {
        if (effect == null) {
            return (false);
        }

        List<SampleTag> tags = (List<SampleTag>) get(DpKey.SAMPLE_TAGS);
        if (tags == null) {
            return (false);
        }

        for (SampleTag sampleTag : tags) {
            if (sampleTag.hasTagEffect(effect)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Writes the sample as key-value properties numbered by idx: parameter data, exkey and dakey
     * values, raw values or attribute counts, then identifiers, violations, and limits and values
     * for each chart type. Nearly every value is read through get, so it resolves through the
     * handler chain before the inherited store and the datasource.
     */
    public void writeSampleData(BufferedWriter writer, ViolationEventContext violEvCtx, int idx) throws IOException {
        // These two keys put the index after the name, as in parameter.name.2, whereas every later
        // key uses the prefix parameter.2. followed by the name.
        writeProperty(writer, "parameter.name." + idx, get(DsKey.PARAM_NAME));
        writeProperty(writer, "parameter.unit." + idx, get(DsKey.PARAM_UNIT));
        Long sampleId = (Long) get(DpKey.SAMPLE_ID);
        String strParamIdx = "parameter." + idx + ".";
        writeProperty(writer, strParamIdx + "ch_id", this.get(DsKey.CH_ID));
        writeProperty(writer, strParamIdx + "ckc_id", this.get(DsKey.CKC_ID));
        writeProperty(writer, strParamIdx + "sample_size", this.get(DpKey.SAMPLE_SIZE));
        Map<DataLDSDatKey, String> sampleExkeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_EXKEYS2);
        Set<Entry<DataLDSDatKey, String>> exkeyEntries = sampleExkeys.entrySet();
        List<Integer> rawExkeyIndexes = new ArrayList<>();
        int numExkeys = 0;
        // Exkey values are written under consecutive positions in map iteration order, and
        // positions holding "." are recorded the same way as in getLightSample, so the raw keys
        // written below refer to these positions.
        for (Entry<DataLDSDatKey, String> entry : exkeyEntries) {
            String keyVal = entry.getValue();
            writeProperty(writer, strParamIdx + "exkey.value." + numExkeys, keyVal);
            if (keyVal.equals(".")) {
                rawExkeyIndexes.add(numExkeys);
            }
            numExkeys++;
        }
        Map<DataLDSDatKey, String> sampleDakeys = (Map<DataLDSDatKey, String>) get(KeyKey.ALL_DAKEYS2);
        Set<Entry<DataLDSDatKey, String>> dakeyEntries = sampleDakeys.entrySet();
        List<Integer> rawDakeyIndexes = new ArrayList<>();
        int numDakeys = 0;
        for (Entry<DataLDSDatKey, String> entry : dakeyEntries) {
            String keyVal = entry.getValue();
            writeProperty(writer, strParamIdx + "dakey.value." + numDakeys, keyVal);
            if (keyVal.equals(".")) {
                rawDakeyIndexes.add(numDakeys);
            }
            numDakeys++;
        }
        SpcRaw[] spcRaws = (SpcRaw[]) get(DpKey.RAW_VALUES);
        // A null raw array is treated as empty, so rvnum is then written as 0.
        if (spcRaws == null) {
            spcRaws = new SpcRaw[0];
        }
        writeProperty(writer, strParamIdx + "rvnum", spcRaws.length);
        // get(DsKey.ATTRIBUTIVE) must resolve to a non-null value because equals is called on it.
        // For attributive samples the attribute count and four category values per attribute are
        // written in place of raw values, under keys such as parameter.2.attribute.0. followed by
        // each Category export key.
        if (get(DsKey.ATTRIBUTIVE).equals(Boolean.TRUE)) {
            AttributeCount[] sampleAttributes = (AttributeCount[]) get(DpKey.COUNTS);
            writeProperty(writer, strParamIdx + "attributes", sampleAttributes.length);
            for (int i = 0; i < sampleAttributes.length; i++) {
                AttributeCount attributeCount = sampleAttributes[i];
                String attributePrefix = strParamIdx + "attribute." + i + ".";
                writeProperty(writer, attributePrefix + Category.COUNT.getExportKey(), attributeCount.getValue(Category.COUNT));
                writeProperty(writer, attributePrefix + Category.TYPE.getExportKey(), attributeCount.getValue(Category.TYPE));
                writeProperty(writer, attributePrefix + Category.LOCATION.getExportKey(), attributeCount.getValue(Category.LOCATION));
                writeProperty(writer, attributePrefix + Category.CAUSE.getExportKey(), attributeCount.getValue(Category.CAUSE));
            }
        } else {
            // For each raw i its value goes under rawval.i, then each recorded exkey and dakey
            // position found in the raw's arrays is written as exkey.raw.position.i or
            // dakey.raw.position.i; the outer loop runs over the raw array, so recorded positions
            // at or past its length are not written.
            for (int i = 0; i < spcRaws.length; i++) {
                SpcRaw spcRaw = spcRaws[i];
                writeProperty(writer, strParamIdx + "rawval." + i, spcRaw.get(RawKey.RAWV));
                String rawPrefix;
                if (!rawExkeyIndexes.isEmpty()) {
                    String[] rawExkeys = (String[]) spcRaw.get(KeyKey.RAW_ALL_EXKEY_VALUES);
                    for (int k = 0; k < rawExkeys.length; k++) {
                        for (Integer exkeyIndex : rawExkeyIndexes) {
                            // Comparing the int k with the Integer unboxes it, so the match is by
                            // value.
                            if (k == exkeyIndex) {
                                // Get the displayed Raw Exkey value
                                String keyValue = rawExkeys[exkeyIndex];
                                rawPrefix = strParamIdx + "exkey.raw." + exkeyIndex + "." + i;
                                writeProperty(writer, rawPrefix, keyValue);
                            }
                        }
                    }
                }
                if (!rawDakeyIndexes.isEmpty()) {
                    String[] totalRawDakeys = (String[]) spcRaw.get(KeyKey.RAW_ALL_DAKEY_VALUES);
                    for (int k = 0; k < totalRawDakeys.length; k++) {
                        for (Integer dakeyIndex : rawDakeyIndexes) {
                            if (k == dakeyIndex) {
                                // Get the displayed Raw Dakey value
                                String keyValue = totalRawDakeys[dakeyIndex];
                                rawPrefix = strParamIdx + "dakey.raw." + dakeyIndex + "." + i;
                                writeProperty(writer, rawPrefix, keyValue);
                            }
                        }
                    }
                }
            }
        }
        writeProperty(writer, strParamIdx + "sample_id", sampleId);
        writeProperty(writer, strParamIdx + "sample_date", this.get(DpKey.DSAMPLE_DATE));
        writeProperty(writer, strParamIdx + "violation_id", this.get(DpKey.TOP_VIOL_ID));
        writeProperty(writer, strParamIdx + "additional_violation_ids", this.get(DpKey.ADDITIONAL_VIOL_IDS));
        // Unlike the other properties, this flag comes from the passed context rather than from
        // the sample.
        writeProperty(writer, strParamIdx + "violation_comment_flag", violEvCtx.isViolCommentRequested() ? "Y" : "N");
        // Each chart type contributes its upper, center and lower limit followed by its value; raw
        // has limits only, and the spec limits close the block.
        writeProperty(writer, strParamIdx + "mean.ucl", this.get(StatisticCLKey.MEAN_UPPER));
        writeProperty(writer, strParamIdx + "mean.center", this.get(StatisticCLKey.MEAN_CENTER));
        writeProperty(writer, strParamIdx + "mean.lcl", this.get(StatisticCLKey.MEAN_LOWER));
        writeProperty(writer, strParamIdx + "mean.value", this.get(StatisticKey.MV));
        writeProperty(writer, strParamIdx + "range.ucl", this.get(StatisticCLKey.RANGE_UPPER));
        writeProperty(writer, strParamIdx + "range.center", this.get(StatisticCLKey.RANGE_CENTER));
        writeProperty(writer, strParamIdx + "range.lcl", this.get(StatisticCLKey.RANGE_LOWER));
        writeProperty(writer, strParamIdx + "range.value", this.get(StatisticKey.RV));
        writeProperty(writer, strParamIdx + "sigma.ucl", this.get(StatisticCLKey.SIGMA_UPPER));
        writeProperty(writer, strParamIdx + "sigma.center", this.get(StatisticCLKey.SIGMA_CENTER));
        writeProperty(writer, strParamIdx + "sigma.lcl", this.get(StatisticCLKey.SIGMA_LOWER));
        writeProperty(writer, strParamIdx + "sigma.value", this.get(StatisticKey.SV));
        writeProperty(writer, strParamIdx + "raw.ucl", this.get(RawCLKey.RAW_UPPER));
        writeProperty(writer, strParamIdx + "raw.center", this.get(RawCLKey.RAW_CENTER));
        writeProperty(writer, strParamIdx + "raw.lcl", this.get(RawCLKey.RAW_LOWER));
        writeProperty(writer, strParamIdx + "ewmaMean.ucl", this.get(MovingCLKey.EWMA_MEAN_UPPER));
        writeProperty(writer, strParamIdx + "ewmaMean.center", this.get(MovingCLKey.EWMA_MEAN_CENTER));
        writeProperty(writer, strParamIdx + "ewmaMean.lcl", this.get(MovingCLKey.EWMA_MEAN_LOWER));
        writeProperty(writer, strParamIdx + "ewmaMean.value", this.get(MovingKey.EWMA_MEAN));
        writeProperty(writer, strParamIdx + "ewmaSigma.ucl", this.get(MovingCLKey.EWMA_SIGMA_UPPER));
        writeProperty(writer, strParamIdx + "ewmaSigma.center", this.get(MovingCLKey.EWMA_SIGMA_CENTER));
        writeProperty(writer, strParamIdx + "ewmaSigma.lcl", this.get(MovingCLKey.EWMA_SIGMA_LOWER));
        writeProperty(writer, strParamIdx + "ewmaSigma.value", this.get(MovingKey.EWMA_S));
        writeProperty(writer, strParamIdx + "ewmaRange.ucl", this.get(MovingCLKey.EWMA_RANGE_UPPER));
        writeProperty(writer, strParamIdx + "ewmaRange.center", this.get(MovingCLKey.EWMA_RANGE_CENTER));
        writeProperty(writer, strParamIdx + "ewmaRange.lcl", this.get(MovingCLKey.EWMA_RANGE_LOWER));
        writeProperty(writer, strParamIdx + "ewmaRange.value", this.get(MovingKey.EWMA_R));
        writeProperty(writer, strParamIdx + "ma.ucl", this.get(MovingCLKey.MA_UPPER));
        writeProperty(writer, strParamIdx + "ma.center", this.get(MovingCLKey.MA_CENTER));
        writeProperty(writer, strParamIdx + "ma.lcl", this.get(MovingCLKey.MA_LOWER));
        writeProperty(writer, strParamIdx + "ma.value", this.get(MovingKey.MA));
        writeProperty(writer, strParamIdx + "ms.ucl", this.get(MovingCLKey.MS_UPPER));
        writeProperty(writer, strParamIdx + "ms.center", this.get(MovingCLKey.MS_CENTER));
        writeProperty(writer, strParamIdx + "ms.lcl", this.get(MovingCLKey.MS_LOWER));
        writeProperty(writer, strParamIdx + "ms.value", this.get(MovingKey.MS));
        writeProperty(writer, strParamIdx + "usl", this.get(SpecKey.UPPER));
        writeProperty(writer, strParamIdx + "target", this.get(SpecKey.TARGET));
        writeProperty(writer, strParamIdx + "lsl", this.get(SpecKey.LOWER));
    }

    @Override
    public String toString() {
        // Throws NullPointerException when SAMPLE_ID resolves to null.
        return get(DpKey.SAMPLE_ID).toString();
    }

    /**
     * Disposes the handlers, clears their fields and drops the datasource reference; the null
     * checks make a second call skip handlers already cleared. get, put and the init methods
     * dereference these fields, so the sample must not be used after dispose.
     */
    public void dispose() {
        if (sampleKeysHandler != null) {
            sampleKeysHandler.dispose();
            sampleKeysHandler = null;
        }

        if (sampleHandler != null) {
            sampleHandler.dispose();
            sampleHandler = null;
        }

        if (specLimitsHandler != null) {
            specLimitsHandler.dispose();
            specLimitsHandler = null;
        }

        if (clHandler != null) {
            clHandler.dispose();
            clHandler = null;
        }

        if (calcCLHandler != null) {
            calcCLHandler.dispose();
            calcCLHandler = null;
        }

        if (movingsHandler != null) {
            movingsHandler.dispose();
            movingsHandler = null;
        }

        if (statisticsHandler != null) {
            statisticsHandler.dispose();
            statisticsHandler = null;
        }

        if (normConvertorsHandler != null) {
            normConvertorsHandler.dispose();
            normConvertorsHandler = null;
        }

        if (ckcRootHandler != null) {
            ckcRootHandler.dispose();
            ckcRootHandler = null;
        }

        if (ckcNormConvertorsHandler != null) {
            ckcNormConvertorsHandler.dispose();
            ckcNormConvertorsHandler = null;
        }

        if (ckcSpecLimitsHandler != null) {
            ckcSpecLimitsHandler.dispose();
            ckcSpecLimitsHandler = null;
        }

        if (ckcCLHandler != null) {
            ckcCLHandler.dispose();
            ckcCLHandler = null;
        }

        if (ckcMovingsHandler != null) {
            ckcMovingsHandler.dispose();
            ckcMovingsHandler = null;
        }

        ds = null;
    }
}
