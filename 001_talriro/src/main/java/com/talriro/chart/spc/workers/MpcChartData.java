/*
 * Carries the prepared inputs for one multi-parameter chart, or an exception raised while
 * preparing them. MpcData builds the full form, MpcWorker builds the error forms and can add
 * exceptions later through setException, and isValid tells the two apart. On the event thread,
 * createChart first brings an already open chart for the same providers to the front. It builds a
 * new panel in the offline display frame only when no such chart is found.
 */
package com.talriro.chart.spc.workers;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.navigator.MpcGroup;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.servers.ServerExceptionHandler;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Intermediate holder for all MPC-related data.
 * 
 */
public final class MpcChartData {

	/**
	 * There is one data provider and one setup for each provider whose parameter was found in the
	 * MPC definition; chProviderIds keeps an entry for every provider.
	 */
	private ISpcDataProvider[] dss;
	private SpcChartSetup[] setups;
	private int[] chProviderIds;
	private List<IChartConfigProvider> chProviders;
	private DataMPCDef.Type mpcType;
	private DataMPCDef mpcDef;
	private MpcGroup mpcGroup;
	private ISampleChart sampleChart;
	
	// exceptions
	private UserException ue;
	private SystemException se;
	private Exception e;


	MpcChartData(DataMPCDef.Type theMpcType, 
			DataMPCDef theMpcDef,
			MpcGroup theMpcGroup,
			ISpcDataProvider[] theDss, 
			SpcChartSetup[] theSetups, 
			int[] theChProviderIds, 
			List<IChartConfigProvider> theChProviders,
			ISampleChart theSampleChart) {
		mpcType = theMpcType;
		mpcDef = theMpcDef;
		mpcGroup = theMpcGroup;
		dss = theDss;
		setups = theSetups;
		chProviderIds = theChProviderIds;
		chProviders = theChProviders;
		sampleChart = theSampleChart;
	}

	
	/**
	 * The error-only forms leave every chart field null, so isValid is false and createChart
	 * returns null.
	 */
	MpcChartData(UserException aUe) {
		ue = aUe;
	}

	
	MpcChartData(SystemException aSe) {
		se = aSe;
	}
	
	
	MpcChartData(Exception aE) {
		e = aE;
	}
	
	
	void setException(UserException aUe) {
		ue = aUe;
	}

	
	void setException(SystemException aSe) {
		se = aSe;
	}
	
	
	void setException(Exception aE) {
		e = aE;
	}
	
	
	// check for exceptions
	boolean isValid() {
		return (ue == null) && (se == null) && (e == null);
	}
	
	
	/**
	 * Reports each stored exception in turn, so an object with several exceptions set shows
	 * several messages.
	 */
	void displayException(JFrame parentFrame) {
		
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
	
	
	public SpaceDisplayPanel createChart(SpcSelectionInterval si) {
		
		// Returns before touching the frame when any exception is stored.
		if (!isValid())	return null;
		
		SpaceOfflineDisplayFrame frame = SpaceOfflineDisplayFrame.getInstance();
		
		// first try to select already displayed MPC
		SpaceDisplayPanel sdp = selectSpaceDisplayPanel(frame, si);
		
		if (sdp == null) {
			// need to create SpaceDisplayPanel
			sdp = createSpaceDisplayPanel(frame);
		}
		
		return sdp;
	}

	
	private SpaceDisplayPanel selectSpaceDisplayPanel(
			SpaceOfflineDisplayFrame frame, SpcSelectionInterval si) {
		
		SpaceDisplayPanel sdp = null;

		// With a sample to show, an open chart is reused; if selectSample fails on it, the
		// interval si is applied and the selection is tried again.
		if (sampleChart != null && sampleChart.getSample().getId() > 0) {
			sdp = frame.setMPCToFront(chProviders);
			if (sdp != null) {
				if (!sdp.selectSample(sampleChart.getSample().getId())) {
					sdp.setSelectionInterval(si);
					sdp.selectSample(sampleChart.getSample().getId());
				}
				return sdp;
			}
		}
		else {
			// Without a sample, any open chart for these providers is simply brought to the front.
			sdp = frame.setMPCToFront(chProviders);
			if (sdp != null) {
				return sdp;
			}
		}
			
		// A null result here tells createChart to build a new panel.
		return sdp;
	}
	
		
	private SpaceDisplayPanel createSpaceDisplayPanel(
			SpaceOfflineDisplayFrame frame) {
		
		// A missing sample chart gives a null id, so the new chart opens with no preselected
		// sample.
		Long sampleId = (sampleChart != null) ? sampleChart.getSample().getId() : null;		
		DataMatchingDefinition currMatchingDef = mpcDef.
				getDefaultMatchingDefinition();
		
		// The combinations excluded under the definition's default matching are derived from the
		// provider ids and the CKC or query type.
		Vector<Vector<String>> exclCombs = mpcDef.getExcludedMatchingCombinations(
				currMatchingDef, chProviderIds, mpcType);
		
		GroupChartSetup gcs = new GroupChartSetup(setups, mpcDef, 
				exclCombs, mpcGroup, mpcType);
		
		return frame.createChartFrame(gcs, dss, sampleId, false);
	}
	
	
	@Override
	public String toString() {
		return mpcDef.toString();
	}
}
