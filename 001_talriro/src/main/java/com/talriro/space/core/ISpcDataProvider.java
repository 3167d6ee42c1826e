/*
 * Declares the data source behind one SPC chart, extending IDataSource with sample access,
 * on-demand raw values, refresh and selection updates, calculated and original limit tables,
 * annotations and disposal. Samples can be read by id, by key and series, as first or last, or as
 * a full list. The make-available, refresh and selection-update calls declare UserException. The
 * three makeRawValuesAvailable variants report what they delivered through MAKE_RAWS_AVAIL_RETURN.
 */
package com.talriro.space.core;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IDataSourceListener;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.annotations.ChartAnnotationsService;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.nr.NrException;

import java.util.List;

import org.omg.CORBA.UserException;

public interface ISpcDataProvider extends IDataSource {

	/**
	 * LightSample.getLightRaws compares a sample's stored raw-value flag with YES to decide
	 * whether raws may be fetched.
	 */
	public static final String YES = "Y";
	public static final String NO = "N";

	/**
	 * The three outcomes the make-available calls can report.
	 */
	public enum MAKE_RAWS_AVAIL_RETURN {
		NOT_CALLED, RAWS_RETURNED, QUARTILES_RETURNED;
	}

	public IChartConfigProvider getDataObject();

	public ChCkcId getChartId();

	public boolean isEmpty();

	public int getNumSamples();

	public SpcSample getSample(Long vSampleId);

	public SpcSample getSample(ISpcK vSampleCoord, Object vSampleSeries);

	public SpcSample getFirstSample();

	public SpcSample getLastSample();

	public List<SpcSample> getSamples();

	public MAKE_RAWS_AVAIL_RETURN makeRawValuesAvailable(SpcSample vSpcSample) throws UserException;

	public MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailable() throws UserException;

	public MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailableAndInformDs() throws UserException;

	public void refresh() throws UserException;

	/**
	 * Same as refresh, but the flag chooses whether annotations are loaded too.
	 */
	public void refresh2(boolean loadAnnotations) throws UserException;

	public void refreshLastSamples() throws UserException;

	public void updateSelection(SpcSelectionInterval vSelection) throws UserException;

	/**
	 * Takes the limit table and the calculation result as a pair; getCalcLimitTable and
	 * getCalcLimitResult are the matching getters.
	 */
	public void setCalculatedData(LimitTable calculatedLimitTable, CalcLimitsResult calculationLimitResults)
			throws NrException;

	public CalcLimitsResult getCalcLimitResult();

	public LimitTable getCalcLimitTable();

	public LimitTable getOriginalLimitTable();

	public boolean isControlLimitsCalculated();

	public void loadChartAnnotations(ChartAnnotationsService annotationsService);

	public SpaceAdminServer getAppServer(SpcSelectionInterval vSelection);

	public void initSelectionInterval(SpcSelectionInterval vSelection);

	@Override
	public void fireDataSourceChanged(ChDsChangeEvent vEvent);

	@Override
	public Object get(Object vKey);

	/**
	 * Write counterpart to the inherited get.
	 */
	public void put(Object vKey, Object vValue);

	@Override
	public void addDataSourceListener(IDataSourceListener vListener);

	@Override
	public void removeDataSourceListener(IDataSourceListener vListener);

	public void dispose();
}
