/*
 * Provides the base of an SPC data provider: storage, samples, data rows, listeners and calculated
 * limits are all delegated to one held SpcDataSource, and chart ids come from the configuration
 * source given to the constructor. Subclasses load samples with the protected helpers, which read
 * flat arrays holding the values of all samples. Each helper takes a running offset and returns
 * the advanced one, so a caller that visits samples in order and feeds each result into the next
 * call reads consecutive slices. Annotations are attached by date to samples already held, and
 * dispose drops the data source, after which the provider must not be used.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IChartViewListener;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IDataSourceListener;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.annotations.ChartAnnotationsContext;
import com.talriro.space.annotations.ChartAnnotationsService;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.nr.NrException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class SpcDataProviderBase 
	implements ISpcDataProvider 
	{
	/**
	 * Delegate that holds every key/value entry, the sample list, the rows and the listeners; most
	 * public methods forward to it, and dispose sets it to null.
	 */
	protected SpcDataSource ds = new SpcDataSource();
	
	/**
	 * Source of the chart and ckc ids that getChartId combines; it must be non-null before
	 * getChartId is called.
	 */
	protected IChartConfigProvider dataObject;
	
/**
 * @see ISpcDataProvider#getDataObject()
 */
public IChartConfigProvider getDataObject() 
	{
	return this.dataObject;
	}

/**
 * ctor
 * @param theDataObject
 */
protected SpcDataProviderBase (IChartConfigProvider theDataObject)
	{
	super ();
	this.dataObject = theDataObject;
	}

/**
 * @see ISpcDataProvider#hasSameRootDs(IDataSource)
 */
public boolean hasSameRootDs (IDataSource obj)
	{
	// Uses reference identity, so only this very provider instance counts as having the same root.
	return this == obj;
	}

/**
 * @see IDataSource#get(Object)
 */
public Object get (Object key)
	{
	return this.ds.get (key);
	}

/**
 * @see IDataSource#put(Object, Object)
 */
public void put (Object key, Object value)
	{
	this.ds.put (key, value);
	}

/**
 * @see ISpcDataProvider#getChartId()
 */
public ChCkcId getChartId ()
	{
	IChartConfigProvider configProvider = getDataObject (); 
	int ch_id = configProvider.getChId ();
	int ckc_id = configProvider.getCkcId ();
	return new ChCkcId (ch_id, ckc_id);
	}

/**
 * @see ISpcDataProvider#getSamples()
 */
public List<SpcSample> getSamples ()
	{
	return this.ds.getSamples ();
	}

/**
 * @see ISpcDataProvider#isEmpty()
 */
public boolean isEmpty ()
	{
	List<SpcSample> samples = getSamples ();
	// A null sample list counts as empty, just as a list of size zero does.
	return samples == null || samples.size () == 0;
	}

/**
 * @see ISpcDataProvider#getNumSamples()
 */
public int getNumSamples ()
	{
	List<SpcSample> samples = getSamples ();
	return samples == null ? 0 : samples.size ();
	}

/**
 * @see ISpcDataProvider#getSample(Long)
 */
public SpcSample getSample (Long refSampleId)
	{
	return this.ds.getSample (refSampleId);
	}

/**
 * @see ISpcDataProvider#getSample(ISpcK, Object)
 */
public SpcSample getSample (ISpcK spcK, Object kv)
	{
	return this.ds.getSample (spcK, kv);
	}

/**
 * @see ISpcDataProvider#getFirstSample()
 */
public SpcSample getFirstSample ()
	{
	 // Checking the count first means a null or empty list returns null instead of throwing.
	 return getNumSamples () > 0 ? getSamples ().get (0) : null;
	}

/**
 * @see ISpcDataProvider#getLastSample()
 */
public SpcSample getLastSample ()
	{
	// The last sample is located through the count stored under SELECT_CNT, not through the list
	// size; with a count of 5 it returns index 4 even if the list is longer, and an absent or zero
	// count returns null.
	Integer numSamples = (Integer)this.ds.get (DsKey.SELECT_CNT);
	if (numSamples == null || numSamples.intValue () == 0)
		return null;
	List<SpcSample> samples = this.ds.getSamples ();
	return samples.get (numSamples.intValue () - 1);
	}

/**
 * @see IDataSource#getDataRow(String)
 */
public IDataRow getDataRow (String rowName)
	{
	return this.ds.getDataRow (rowName);
	}

/**
 * @see IDataSource#reinit(com.talriro.chart.base.ChDsChangeEvent.ChDsEffectType)
 */
public void reinit (ChDsChangeEvent.ChDsEffectType effectType)
	{
	//at present no reinits implemented
	}

/**
 * @see IDataSource#getRowNames()
 */
public Collection<String> getRowNames ()
	{
	return this.ds.getRowNames ();
	}

/**
 * @see SpcDataSource#setCalculatedData(LimitTable, CalcLimitsResult)
 */
public final void setCalculatedData (LimitTable newLimitTable, CalcLimitsResult theCalcLimitResult)
	throws NrException 
	{
	this.ds.setCalculatedData (newLimitTable, theCalcLimitResult);
	
	}

/**
 * @see ISpcDataProvider#getCalcLimitResult()
 */
public final CalcLimitsResult getCalcLimitResult ()
	{
	// Reads back the result kept under CALC_LIMIT_RESULT; it is null until something stores it
	// there.
	return (CalcLimitsResult)this.ds.get (DsKey.CALC_LIMIT_RESULT);
	}

/**
 * @see ISpcDataProvider#getCalcLimitTable()
 */
public final LimitTable getCalcLimitTable ()
	{
	return (LimitTable)this.ds.get (DsKey.LIMIT_TABLE);
	}

public boolean isControlLimitsCalculated ()
{
	return this.ds.isCalcLimits();
}

/**
 * @see IDataSource#fireDataSourceChanged(ChDsChangeEvent)
 */
public void fireDataSourceChanged (ChDsChangeEvent e)
	{
	this.ds.fireDataSourceChanged (e);
	}

/**
 * @see IDataSource#addDataSourceListener(IDataSourceListener)
 */
public void addDataSourceListener (IDataSourceListener dsListener)
	{
	this.ds.addDataSourceListener (dsListener);
	}

/**
 * @see IDataSource#removeDataSourceListener(IDataSourceListener)
 */
public void removeDataSourceListener (IDataSourceListener dsListener)
	{
	this.ds.removeDataSourceListener (dsListener);
	}

/**
 * @see SpcDataSource#addChartViewListener(IChartViewListener)
 */
public void addChartViewListener (IChartViewListener cvListener)
	{
	this.ds.addChartViewListener (cvListener);
	}

/**
 * @see SpcDataSource#removeChartViewListener(IChartViewListener)
 */
public void removeChartViewListener (IChartViewListener cvListener)
	{
	this.ds.removeChartViewListener (cvListener);
	}

/**
 * @see SpcDataSource#resetTemporaryProperties()
 */
public void resetTemporaryProperties ()
	{
	this.ds.resetTemporaryProperties ();
	}

/**
 * @see ISpcDataProvider#initSelectionInterval(SpcSelectionInterval)
 */
public void initSelectionInterval (SpcSelectionInterval theSelectionInterval)
	{
	this.ds.initSelectionInterval (theSelectionInterval);
	}

/**
 * @see ISpcDataProvider#loadChartAnnotations(ChartAnnotationsService)
 */
public void loadChartAnnotations (ChartAnnotationsService annotationsService) 
	{
	// Without a service nothing is loaded; otherwise the service receives a context built on this
	// provider, and its result goes to initAnnotations.
	if (annotationsService != null) {
		ChartAnnotationsContext context = new ChartAnnotationsContext(this);
		initAnnotations (annotationsService.getAnnotations (context));
	}
	}

/**
 * @see SpcDataSource#toString()
 */
public String toString ()
	{
	return this.ds.toString ();
	}

/**
 * @see SpcDataSource#getName()
 */
public String getName ()
	{
	return this.ds.getName ();
	}

/**
 * @see IDataSource#dispose()
 */
public void dispose ()
	{
	this.ds.dispose ();
	// Once the delegate is null, every forwarding method here would throw a NullPointerException.
	this.ds = null;
	}

/**
 * Gives each sample the annotations dated strictly after its own date and up to and including the
 * next sample's date, and gives the last sample all annotations after its date. Annotations at or
 * before the first sample's date are attached to no sample. For samples at 10:00, 11:00, 11:00 and
 * 12:00, an annotation at 11:00 goes to the first sample and one at 11:30 goes to the third.
 */
private void initAnnotations (List<ChartAnnotation> annotations)
	{
	if (annotations == null)
		return;

	List<SpcSample> samples = getSamples ();

	for (int i = 0; i < samples.size (); i++) {
		Date sampleDate = (Date)samples.get (i).get (DpKey.DSAMPLE_DATE);
		Date nextSampleDate = null;

		// If the sample has the same date as the next date, we do not handle
		// the sample here but assign the annotations to the last of them

		if (i < samples.size () - 1 ) {
			nextSampleDate = (Date)samples.get (i + 1).get (DpKey.DSAMPLE_DATE);

			// For a run of equal dates only the last sample of the run is handled, and its window
			// opens at the shared date.
			if (sampleDate.equals (nextSampleDate))
				continue;
		}

		List<ChartAnnotation> sampleAnnotations = new ArrayList<> ();

		for (ChartAnnotation annotation: annotations) {
			Date annotationDate = annotation.getDate ();

			// Window check: before() excludes an annotation exactly at the sample date, and the
			// equals test includes one exactly at the next sample's date.
			if (sampleDate.before (annotationDate) && 
				(nextSampleDate == null || nextSampleDate.after (annotationDate) ||
				nextSampleDate.equals (annotationDate)))
			    sampleAnnotations.add (annotation);
		}

		// Only samples with at least one match get initAnnotations called, so the annotation state
		// of the others is left alone.
		if (sampleAnnotations.size () > 0)
			samples.get (i).initAnnotations (sampleAnnotations);
	}
}

/**
 * Init the limit enable string. It has to be 37 long.
 * Everything that is not set will be filled with "N".
 * That means it is not enabled. 
 * 
 * @param extLimitEnable
 * @return the limit enable string padded to 37 characters
 */
protected static String initLimitEnable (String extLimitEnable) 
	{
	// Appends "N" until the length reaches 37; "YY" becomes "YY" followed by 35 of "N", and input
	// that already has 37 or more characters is returned unchanged.
	StringBuilder sb = new StringBuilder (extLimitEnable);
	for (int j = extLimitEnable.length (); j < 37;j++)
		sb.append("N");
	return sb.toString ();
}

protected final int initSampleViolations (int i, 
							SpcSample sample,
							Integer topValTypeId,
							Integer aCAIdSelected,
							short[] viol_count,
							int[] val_type_ids,
							int idx_val_type_id)
	{
	// The flag accumulates across calls: once any sample has a positive top type id, it stays true
	// for the whole data source.
	Boolean hasViolations = (Boolean)ds.get (DsKey.DS_HAS_VIOLATIONS);
	boolean bHasViolation = hasViolations != null ? hasViolations.booleanValue () : false;
	boolean bTopViolId = topValTypeId != null && topValTypeId.intValue () > 0;
	
	hasViolations = bHasViolation || bTopViolId;
	
	ds.put (DsKey.DS_HAS_VIOLATIONS, hasViolations);
	
	ValuationConstants topViol = null;
	// A null or non-positive top id means the sample has no top violation.
	if (topValTypeId != null && topValTypeId.intValue () > 0)
		topViol = ValuationConstants.getConstFor(topValTypeId);
	Integer caIdSelected = null;
	// A non-positive CA id is passed on as null.
	if (aCAIdSelected != null && aCAIdSelected.intValue () > 0)
		caIdSelected = aCAIdSelected;

	List<ValuationConstants> additionalViols = null;
	List<ValuationConstants> allViols = null;
	int[] allViolTypeIds = null;
	
	// viol_count[i] is how many violation type ids sample i has in the flat val_type_ids array,
	// starting at idx_val_type_id. With counts {2,0,3}, sample 0 copies ids 0..1 and returns 2,
	// sample 1 returns 2 unchanged, and sample 2 copies ids 2..4 and returns 5.
	if (viol_count != null && viol_count[i] > 0) {
		allViolTypeIds = new int[viol_count[i]];
		System.arraycopy (val_type_ids, idx_val_type_id, allViolTypeIds, 0, viol_count[i]);
		idx_val_type_id += viol_count[i];
	}
	
	if (allViolTypeIds != null) {
		allViols = ValuationConstants.getConstsFor(allViolTypeIds);
		additionalViols = new ArrayList<ValuationConstants> ();
		for (int j = 0; j < allViolTypeIds.length; j++) {
			// The additional list leaves out the top type id; when topValTypeId is null, the list
			// stays empty even though allViols is filled.
			if (topValTypeId != null && allViolTypeIds[j] != topValTypeId.intValue ())
				additionalViols.add (ValuationConstants.getConstFor (allViolTypeIds[j]));
		}
	}
 
	sample.initViolations (topViol, allViols, additionalViols, caIdSelected);
	
	// The advanced offset must be passed into the call for the next sample.
	return idx_val_type_id;
	}

/**
 * Values are stored sample by sample, numExkeys per sample, so sample i owns indices numExkeys*i
 * to numExkeys*i+numExkeys-1; with 3 keys, sample 2 reads indices 6, 7 and 8.
 */
protected static String[] initNumRawExkeysPerSample (int i, 
										String[] exkeyValuesOfAllSamples, 
										int numExkeys)
	{
	String[] tmpSampleRawExkeyValues = new String[numExkeys];
	for (int k = 0; k < numExkeys; k++) {
		String exkeyValue = exkeyValuesOfAllSamples[numExkeys * i + k];
		tmpSampleRawExkeyValues[k] = exkeyValue;
	}
	return tmpSampleRawExkeyValues;
	}

protected final int initSampleExkeyValues (SpcSample sample, 
										int keyIdx, 
										short[] exkeyIds,
										String[] exkeyNames,
										String[] exkeyValues)
	{
	// The array must hold exactly one value per key for every sample, or IllegalArgumentException
	// is thrown. keyIdx is the start of this sample's block: with 4 samples and 2 keys, sample 1
	// starts at 2, reads indices 2 and 3, and returns 4.
	if (exkeyValues != null && 
		exkeyValues.length == getSamples ().size () * exkeyIds.length) {
		String[] sampleExkeyValues = new String[exkeyIds.length];
		for (int j = 0; j < exkeyIds.length; j++) {
			sampleExkeyValues[j] = exkeyValues[j + keyIdx];
			// Each value is stored under a key built from the id and name, with an empty string as
			// the third argument.
			DataLDSDatKey key = new DataLDSDatKey (exkeyIds[j], exkeyNames[j], "");
			sample.addExkey (key, sampleExkeyValues[j]);
		}
		return keyIdx + exkeyIds.length;
	}
	else {
		throw new IllegalArgumentException ("Inconsistent sample exkey values");
	}
	}

protected final int initSampleDakeyValues (SpcSample sample, 
											int keyIdx, 
											short[] dakeyIds,
											String[] dakeyNames,
											String[] dakeyValues)
	{
	// Same layout and size check as initSampleExkeyValues, applied to dakeys and addDakey.
	if (dakeyValues != null && 
		dakeyValues.length == getSamples ().size () * dakeyIds.length) { 
		String[] sampleDakeyValues = new String[dakeyIds.length];
		for (int j = 0; j < dakeyIds.length; j++) {
			sampleDakeyValues[j] = dakeyValues[j + keyIdx];
			DataLDSDatKey key = new DataLDSDatKey (dakeyIds[j], dakeyNames[j], "");
			sample.addDakey (key, sampleDakeyValues[j]);
		}
		return keyIdx + dakeyIds.length;
	}
	else {
		throw new IllegalArgumentException ("Inconsistent sample dakey values");
	}
	}

/**
 * Dakey ids act as one-based positions inside each sample's block, so index = block start + id -
 * 1; with ids {2,1} and i = 1, the result is the values at indices 3 and 2, in that order.
 */
protected static String[] initNumRawDakeysPerSample (int i, 
									short[] dakeyIds,
									String[] dakeyValuesOfAllSamples)
	{
	String[] tmpSampleRawDakeyValues = new String[dakeyIds.length];
	for (int k = 0; k < dakeyIds.length; k++) {
		String dakeyValue = dakeyValuesOfAllSamples[dakeyIds.length * i + 
		                                            dakeyIds[k] - /* cause the first value is 1 instead of 0 */ 1];
		tmpSampleRawDakeyValues[k] = dakeyValue;
	}
	return tmpSampleRawDakeyValues;
	}

protected final int initSampleRawExkeyValues (int i, 
							SpcSample sample, 
								int sampleKeyIdx, 
								String[] keyValues,
								String[] patternSampleRawExkeyValues, 
								short[] exkeyIds,
								String[] exkeyNames)
	{
	String[][][] sampleRawExkeyValues = new String[getSamples ().size ()][][]; 
	String[][][] sampleRawExkeyValues2 = new String[getSamples ().size ()][][]; 
	DataLDSDatKey[][][] sampleRawExkeys = new DataLDSDatKey[getSamples ().size ()][][];
	
	// The raw count is read from the sample at index i of the list, not from the sample parameter;
	// a count of zero consumes nothing and returns the offset unchanged.
	int numRaws = ((Integer)getSamples ().get (i).get (DpKey.NUM_RAW_VALUES)).intValue ();
	if (numRaws == 0) {
		return sampleKeyIdx;
	}
	
	String[] tmpSampleRawExkeyValues = new String[patternSampleRawExkeyValues.length];
	sampleRawExkeyValues[i] = new String[numRaws][];
	sampleRawExkeyValues2[i] = new String[numRaws][];
	sampleRawExkeys[i] = new DataLDSDatKey[numRaws][]; 
	List<DataLDSDatKey> pureExkeys = new ArrayList<DataLDSDatKey> (exkeyIds.length);
	int numRawExkeysPerSample = 0;//count of pure exkeys
	// A "." in the pattern marks a key whose value differs for each raw value; the other pattern
	// entries are copied as they are into every raw.
	for (int k = 0; k < exkeyIds.length; k++) {//same for all raws of a sample
		String exkeyValue = patternSampleRawExkeyValues[k];
		if (exkeyValue.equals (".")) {
			pureExkeys.add (new DataLDSDatKey (exkeyIds[k], exkeyNames[k], ""));
			numRawExkeysPerSample++;
		}
	}
	// Each raw starts from a fresh copy of the pattern, and its "." slots are filled left to right
	// from keyValues[sampleKeyIdx + j*n + k]. With pattern {"A",".","B","."}, n = 2, three raws
	// and offset 10, raw 0 becomes {"A",v10,"B",v11}, raw 1 uses 12 and 13, and 16 is returned.
	for (int j = 0; j < numRaws; j++) {//for raw 1+n for the sample
		int m = 0;
		System.arraycopy (patternSampleRawExkeyValues, 
				0, 
				tmpSampleRawExkeyValues, 
				0,
				patternSampleRawExkeyValues.length);//sample specific!
		List<String> tmpSampleRawExkeyValues2 = new ArrayList<String> ();
		for (int k = 0; k < numRawExkeysPerSample; k++) {//for pure exkeys of the current sample for the current raw
			String rawExkeyValue = keyValues[sampleKeyIdx + 
												j * numRawExkeysPerSample + k];
			// m carries over between values of k, so each value goes to the next "." after the
			// previous one; the m++ before break is needed because break skips the loop's own
			// increment.
			for (; m < tmpSampleRawExkeyValues.length; m++) {//fill the correct place for raw k for the sample
				if (tmpSampleRawExkeyValues[m].equals (".")) {
					tmpSampleRawExkeyValues[m] = rawExkeyValue;
					tmpSampleRawExkeyValues2.add (rawExkeyValue);
					m++;
					break;
				}
			}
		}
		sampleRawExkeys[i][j] = new DataLDSDatKey[pureExkeys.size ()];
		pureExkeys.toArray (sampleRawExkeys[i][j]);
		sampleRawExkeyValues[i][j] = new String[tmpSampleRawExkeyValues.length];
		sampleRawExkeyValues2[i][j] = new String[tmpSampleRawExkeyValues2.size()];
		tmpSampleRawExkeyValues2.toArray (sampleRawExkeyValues2[i][j]);
		System.arraycopy (tmpSampleRawExkeyValues, 
								0, 
								sampleRawExkeyValues[i][j],
								0,
								tmpSampleRawExkeyValues.length);
	}
	// The sample receives one full array per raw value, holding both the fixed and the filled
	// values.
	sample.initRawExkeyValues (sampleRawExkeyValues[i]);
	return sampleKeyIdx + numRaws * numRawExkeysPerSample; 
	}

protected final int initSampleRawDakeyValues (int i, 
								SpcSample sample, 
								int sampleKeyIdx,
								String[] keyValues,
								String[] patternSampleRawDakeyValues,
								short[] dakeyIds,
								String[] dakeyNames)
	{
	String[][][] sampleRawDakeyValues = new String[getSamples ().size ()][][]; 
	String[][][] sampleRawDakeyValues2 = new String[getSamples ().size ()][][];
	DataLDSDatKey[][][] sampleRawDakeys = new DataLDSDatKey[getSamples ().size ()][][];
	
	// Same as in the exkey method: a count of zero returns the offset unchanged and reads no
	// values.
	int numRaws = ((Integer)getSamples ().get (i).get (DpKey.NUM_RAW_VALUES)).intValue ();
	if (numRaws == 0) {
		return sampleKeyIdx;
	}
	
	String[] tmpSampleRawDakeyValues = new String[patternSampleRawDakeyValues.length];
	sampleRawDakeyValues[i] = new String[numRaws][];
	sampleRawDakeyValues2[i] = new String[numRaws][];
	sampleRawDakeys[i] = new DataLDSDatKey[numRaws][];
	List<DataLDSDatKey> pureDakeys = new ArrayList<DataLDSDatKey> (dakeyIds.length);
	int numRawDakeysPerSample = 0;//count of pure dakeys
	// A "." marks a dakey that varies per raw value; the count n sets how many values each raw
	// takes from keyValues.
	for (int k = 0; k < dakeyIds.length; k++) {//same for all raws of a sample
		String dakeyValue = patternSampleRawDakeyValues[k];
		if (dakeyValue.equals (".")) {
			pureDakeys.add (new DataLDSDatKey (dakeyIds[k], dakeyNames[k], ""));
			numRawDakeysPerSample++;
		}
	}
	// Same fill as for exkeys: raw j takes n consecutive values starting at sampleKeyIdx + j*n and
	// places them in the "." slots in order.
	for (int j = 0; j < numRaws; j++) {//for raw 1+n for the sample
		int m = 0;
		System.arraycopy (patternSampleRawDakeyValues, 
				0, 
				tmpSampleRawDakeyValues, 
				0,
				patternSampleRawDakeyValues.length);//sample specific
		List<String> tmpSampleRawDakeyValues2 = new ArrayList<String> (numRawDakeysPerSample);
		for (int k = 0; k < numRawDakeysPerSample; k++) {//for pure dakeys of the current sample for the current raw
			String rawDakeyValue = keyValues[sampleKeyIdx + 
												j * numRawDakeysPerSample + k];
			// m is kept across values of k and advanced before break, so no "." slot is filled
			// twice.
			for (; m < tmpSampleRawDakeyValues.length; m++) {//fill the correct place for raw k for the sample
				if (tmpSampleRawDakeyValues[m].equals (".")) {
					tmpSampleRawDakeyValues[m] = rawDakeyValue;
					tmpSampleRawDakeyValues2.add (rawDakeyValue);
					m++;
					break;
				}
			}
		}
		sampleRawDakeys[i][j] = new DataLDSDatKey[pureDakeys.size ()];
		pureDakeys.toArray (sampleRawDakeys[i][j]);
		sampleRawDakeyValues2[i][j] = new String[tmpSampleRawDakeyValues2.size ()];
		tmpSampleRawDakeyValues2.toArray(sampleRawDakeyValues2[i][j]);
		sampleRawDakeyValues[i][j] = new String[tmpSampleRawDakeyValues.length];
		System.arraycopy (tmpSampleRawDakeyValues, 
								0, 
								sampleRawDakeyValues[i][j],
								0,
								tmpSampleRawDakeyValues.length);
	}
	sample.initRawDakeyValues (sampleRawDakeyValues[i]);
	// Returns the offset just past this sample's raw dakey values, numRaws * n beyond the start.
	return sampleKeyIdx + numRaws * numRawDakeysPerSample; 
	}

}
