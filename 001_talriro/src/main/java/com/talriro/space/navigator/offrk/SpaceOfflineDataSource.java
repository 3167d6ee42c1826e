/*
 * Base for offline SPC data sources. It exposes LDS key names and limits, picks the admin server
 * from the LDS cleanup settings, and fetches raw values for the loaded samples.
 * makeAllRawValuesAvailable fetches raws for all samples in ds and updates the ds flags.
 * makeAllRawValuesAvailableAndInformDs wraps it and fires a DS_RAW_VALUES_MADE_AVAILABLE event,
 * using firedRawValueMadeAvailable to skip repeats when nothing new was fetched.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcDataProviderBase;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataLDS;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.List;

import org.omg.CORBA.UserException;

public abstract class SpaceOfflineDataSource extends SpcDataProviderBase {
	
	// set once DS_RAW_VALUES_MADE_AVAILABLE has been fired for the current raw data
	private boolean firedRawValueMadeAvailable = false;
	
	protected SpaceOfflineDataSource(IChartConfigProvider theDataObject) {
		super(theDataObject);
	}

	public DataLDS getLDS() {
		return dataObject.getParentLds();
	}

	public String[] getExkeyNames() {
		DataLDS lds = getLDS();
		return lds.getExkeyNames();
	}

	public String[] getDatkeyNames() {
		DataLDS lds = getLDS();
		return lds.getDakeyNames();
	}

	@Override
	public LimitTable getOriginalLimitTable() {
		return dataObject.getLimits();
	}

	/**
	 * The server is chosen from the interval together with the cleanup seconds from
	 * getCleanupInfo.
	 */
	@Override
	public SpaceAdminServer getAppServer(SpcSelectionInterval si) {
		int cleanupInfoSeconds = getCleanupInfo();

		return SpaceServersWrapper.getAppServer(si, cleanupInfoSeconds);		
	}

	/**
	 * Returns the smaller of the two cleanup values only when both are nonzero, else 0: samples 30
	 * and raw 10 give 10, while samples 30 and raw 0 give 0.
	 */
	private int getCleanupInfo() {
		int cleanupRaw = 0;
		int cleanupSamples = 0;
		int cleanupInfo = 0;	

		DataLDS lds = getLDS();
		cleanupRaw = lds.getCleanupRaw();
		cleanupSamples = lds.getCleanupSample();

		//important info is only when both cleanups are done
		if (cleanupSamples != 0 && cleanupRaw != 0) {
			cleanupInfo = Math.min(cleanupSamples, cleanupRaw);	
		}
		return cleanupInfo;
	}

	/**
	 * Re-applies the stored selection interval, so data reload over the same span.
	 */
	@Override
	public void refresh() throws UserException {
		SpcSelectionInterval currSelInterval = (SpcSelectionInterval) get(
				DsKey.SELECTION_INTERVAL);
		this.updateSelection(currSelInterval);
	}

	@Override
	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeRawValuesAvailable(SpcSample currSample)
			throws UserException {
		// A null sample yields NOT_CALLED without any server call.
		if (currSample == null)
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;

		return currSample.makeRawValuesAvailable();
	}

	@Override
	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailable()
			throws UserException {
		List<SpcSample> samples = ds.getSamples();
		SpaceAdminServer adminServer = SpaceServersWrapper.getAppServer(samples, getCleanupInfo());
		SpaceAdminServer.RawData rawData = adminServer.getRawData(samples);
		// A null result returns before the ds flags or the fired flag are touched.
		if (rawData == null)
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;

		// Before mapping the result, raws-fetched is cleared, init is ended and the event flag is
		// reset, so the next informing call fires again. Only RAWS sets raws-fetched to true;
		// ATTRIBUTIVES reports RAWS_RETURNED but leaves it false.
		ds.put(DsKey.DS_HAS_RAWS_FETCHED, Boolean.FALSE);
		ds.endInit(false);
		firedRawValueMadeAvailable = false;
		switch (rawData) {
		case RAWS:
			ds.put(DsKey.DS_HAS_RAWS_FETCHED, Boolean.TRUE);
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
		case QUARTILES:
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.QUARTILES_RETURNED;
		case ATTRIBUTIVES:
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
		default:
			return ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED;
		}
	}

	@Override
	public ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailableAndInformDs()
			throws UserException {
		ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval = makeAllRawValuesAvailable();
		// Fires when something was fetched, or when nothing was fetched and no event has fired
		// yet. For example, a first call with a null result still fires once, and a second such
		// call does not.
		if (retval != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED || !firedRawValueMadeAvailable) {
			ChDsChangeEvent dsEvent = new ChDsChangeEvent(this,
					DsEventType.DS_RAW_VALUES_MADE_AVAILABLE);
			fireDataSourceChanged(dsEvent);
			firedRawValueMadeAvailable = true;
		}
		return retval;
	}
}
