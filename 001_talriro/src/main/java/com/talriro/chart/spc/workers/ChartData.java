package com.talriro.chart.spc.workers;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelIntProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.Paths;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.space.servers.ServerExceptionHandler;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Helper class to process {@link IChartConfigProvider} data object 
 * and create {@link SpaceDisplayPanel} on Event Dispatch Thread.
 * It stores the chart or its exception.
 */
final class ChartData {

	/**
	 * A valid instance has chProv, ds and gcs set by init(). An exception-holding instance has
	 * only the exception, and all other fields are null.
	 */
	private ISpcDataProvider ds;
	private GroupChartSetup gcs;
	private IChartConfigProvider chProv;
	private SpcSelectionInterval si;
	private Long sampleId;

	// store user or system exception
	private UserException ue;
	private SystemException se;
	private Exception e;

	/**
	 * Constructor for the sample charts which were selected in the navigator.
	 * @param sampleCharts the selected sample charts
	 * @param aSi the selection interval, or {@code null} to compute it
	 * @throws UserException 
	 * @throws SystemException 
	 */
	ChartData(List<ISampleChart> sampleCharts, SpcSelectionInterval aSi) throws UserException, SystemException {
		// sampleCharts must be non-empty. Only the first entry decides the CKC and the sample,
		// while the whole list feeds the interval computation.
		ISampleChart firstSampleChart = sampleCharts.get(0);
		Paths paths = new Paths(firstSampleChart.getChCkcId());
		chProv = paths.getCKC(null);
		sampleId = firstSampleChart.getSample().getId();
		if (aSi != null) {
			si = aSi;
		} else {
			SpcSelIntProvider siProvider = new SpcSelIntProvider(chProv, sampleCharts);
			si = siProvider.computeSelectionInterval();
			if (siProvider.isAllInBlob()) {
				// When all samples lie in the blob, no interval is kept, so createChart() takes
				// the CKC sample-window path.
				si = null;
			}
		}
		init();
	}

	/**
	 * Constructor for all data object used to create the {@link SpaceDisplayPanel}s.
	 * @param aChProvider the configuration provider
	 * @param aSi the selection interval
	 * @param aSampleId the sample ID
	 * @throws UserException 
	 * @throws SystemException 
	 */
	ChartData(IChartConfigProvider aChProvider, SpcSelectionInterval aSi, Long aSampleId) throws UserException, SystemException {
		this.chProv = aChProvider;
		this.si = aSi;
		this.sampleId = aSampleId;
		init();
	}

	/**
	 * Constructor for invalid data holding an exception.
	 * @param aUe the user exception
	 */
	ChartData(UserException aUe) {
		ue = aUe;
	}

	/**
	 * @see ChartData#ChartData(UserException)
	 */
	ChartData(SystemException aSe) {
		se = aSe;
	}

	/**
	 * @see ChartData#ChartData(UserException)
	 */
	ChartData(Exception aE) {
		e = aE;
	}

	/**
	 * Check if all informations are available to create a {@link SpaceDisplayPanel}.
	 * @return {@code true}, if data is valid or {@code false}, if any exception was stored
	 */
	boolean isValid() {
		// An exception set after construction also makes the instance invalid, even though its
		// data is still present.
		return (ue == null && se == null && e == null);
	}

	/**
	 * Setter for user exception.
	 * @param aUe the user exception
	 */
	void setException(UserException aUe) {
		ue = aUe;
	}

	/**
	 * @see ChartData#setException(UserException)
	 */
	void setException(SystemException aSe) {
		se = aSe;
	}

	/**
	 * @see ChartData#setException(UserException)
	 */
	void setException(Exception aE) {
		e = aE;
	}

	/**
	 * Display any exception that was stored.
	 * @param parentFrame the parent frame
	 */
	void displayException(JFrame parentFrame) {
		// Every stored exception is shown, so more than one dialog can appear.
		if (ue != null) {
			ServerExceptionHandler.handle(ue, parentFrame);
		}
		if (se != null) {
			ServerExceptionHandler.handle(se, parentFrame);
		}
		if (e != null) {
			ServerExceptionHandler.handle(e, parentFrame);
		}
	}

	/**
	 * Initialize data source and group chart setup.
	 * @throws UserException
	 */
	private void init() throws UserException {
		if (chProv.isChannel() || chProv.isCkc()) {
			ds = new SpaceOfflineCKCDataSource(chProv, si);
		}
		// A query without an interval takes its default one. A chId of -1 selects the plain query
		// source, any other value the CKC query source.
		if (chProv.isQuery()) {
			if (si == null) {
				si = chProv.getDefaultSelectionInterval(null);
			}
			if (chProv.getChId() == -1) {
				ds = new SpaceQueryDataSource((DataQuery)chProv, si);
			} else {
				ds = new SpaceCKCQueryDataSource((DataQuery)chProv, si);
			}
		}
		// Anything that is neither channel nor CKC is treated as QUERY.
		DataMPCDef.Type mpcType = (!chProv.isChannel() && !chProv.isCkc()) ? DataMPCDef.Type.QUERY : DataMPCDef.Type.CKC;
		SpcChartSetup setups[] = {chProv.getSpcChartSetup()};
		Vector<Vector<String>> exclCombs = chProv.getExcludedMatchingCombinations(chProv.getDefaultMatchingDefinition(), new int[] {}, mpcType);
		gcs = new GroupChartSetup(setups, chProv, exclCombs);
		// Index 0 refers to the single setup in setups, which is paired with the single data
		// source.
		gcs.forceBpw(0, new ISpcDataProvider[] {ds});
	}

	/**
	 * Create or bring to front the {@link SpaceDisplayPanel} using 
	 * {@link SpaceOfflineDisplayFrame}.
	 * @param isHistory 
	 * @return the spc display panel, or {@code null} if the sample could not be shown
	 * @throws UserException
	 * @throws SystemException
	 */
	SpaceDisplayPanel createChart(boolean isHistory) throws UserException, SystemException {
		// Exception-holding instances never create a frame.
		if (!isValid()) return null;
		SpaceOfflineDisplayFrame frame = SpaceOfflineDisplayFrame.getInstance();

		SpaceDisplayPanel sdp = null;
		// With no sample id (null or at most 0), an existing chart is brought to front. If one is
		// found, execution continues into the interval branches below.
		if (sampleId == null || sampleId <= 0L) {
			// look for a chart to bring to front
			sdp = frame.setChartToFront(chProv);
			if(sdp == null) {
				// chart not found so create it
				sdp = frame.createChartFrame(gcs, new ISpcDataProvider[] {ds}, sampleId, isHistory);
				return sdp;
			}
		}
		// selection interval specified
		if (si != null) {
			sdp = frame.setChartToFront(chProv);
			if (sdp == null) {
				// chart not found -> create it and select sample
				sdp = frame.createChartFrame(gcs, new ISpcDataProvider[] {ds}, sampleId, isHistory);
				// A new frame that shows no chart is returned without selecting a sample.
				if(!sdp.isAnyChartDisplayed()) {
					return sdp;
				}
			}
			// If the sample is outside the current interval, si is applied and the selection
			// retried. The result is null if it still fails.
			if (!sdp.selectSample(sampleId)) {
				sdp.setSelectionInterval(si);
				if (!sdp.selectSample(sampleId)) {
					sdp = null;
				}
			}
		} else {
			// Without an interval, only a DataCKC with a sample is handled. Otherwise the result
			// from above, possibly null, is returned.
			if ((chProv instanceof DataCKC) && (sampleId != null)) {
				DataCKC ckc = (DataCKC)chProv;
				SampleChCkcId sampleChCkcId = new SampleChCkcId(sampleId.longValue(), ckc.getChId(), ckc.getCkcId());
				SampleInfo sampleInfo = sampleChCkcId.getSampleInfo();
				// is sample hit? -> if not, there is no reason to create/open a chart
				if (!sampleInfo.isSampleHitCKC()) {
					sdp = null;
					return sdp;
				}
				sdp = frame.setChartToFront(chProv);
				if (sdp == null) {
					// chart not found so create it
					sdp = frame.createChartFrame(gcs, new ISpcDataProvider[] {ds}, sampleId, isHistory);
					// check if sample is within blob interval -> if not create a selection interval for it
					if (!sampleInfo.isSampleInBlob()) {
						// The sample lies outside the blob, so a window around it is shown
						// instead.
						sdp.setSelectionInterval(ckc.getSampleWindow(sampleInfo, null));
						sdp.selectSample(sampleId);
					}
				} else if (!sdp.selectSample(sampleId)) {
					sdp.setSelectionInterval(ckc.getSampleWindow(sampleInfo, null));
					sdp.selectSample(sampleId);
				}
			}
		}
		return sdp;
	}

	/**
	 * Return the configuration provider.
	 * @return loaded data object from configuration
	 */
	IChartConfigProvider getDataObject() {
		return chProv;
	}

	/**
	 * Return the sample ID.
	 * @return sample ID
	 */
	Long getSampleId() {
		return sampleId;
	}

	/**
	 * Check if box plot and whisker is forced.
	 * @return {@code true} if any chart is box plot and whisker forced or 
	 *  {@code false} otherwise
	 */
	boolean isBoxPlotAnsWhiskerForced() {
		// gcs is null for exception-holding instances, so callers check isValid() first.
		return gcs.isAnyChartForcedToBpw();
	}

	/**
	 * Return the group chart setup object.
	 * @return the group chart setup
	 */
	GroupChartSetup getGroupChartSetup() {
		return gcs;
	}

	/** 
	 * {@inheritDoc} Outputs the configuration provider or the stored exception, if any.
	 */
	@Override
	public String toString() {
		// The provider takes precedence over any stored exception. The result is empty only when
		// nothing is set.
		if (chProv != null) {
			return chProv.toString();
		} else if (ue != null) {
			return ue.toString();
		} else if (se != null) {
			return se.toString();
		} else if (e != null) {
			return e.toString();
		}
		return "";
	}
}
