/*
 * Prepares and displays several multi-parameter charts in one background run under a shared
 * progress dialog. doInBackground builds an MpcChartData for each MpcData in turn and publishes
 * it. process, on the event thread, opens each valid chart and collects the failures. done closes
 * the dialog and reports the collected failures over the last frame a chart was shown in. A
 * SystemException stops the run, while other errors are recorded and the next chart is tried.
 */
package com.talriro.chart.spc.workers;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.MpcSelIntProvider;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Multiple-select SpcChart worker.
 * 
 */
public final class MpcWorker extends SwingWorker<List<MpcChartData>, MpcChartData> {
	
	private List<MpcData> mpcDataList;
	private SpcSelectionInterval si;
	private ChartProgressIndicator d = null;
	/**
	 * Samples chosen across all charts; each MpcData receives only the samples that belong to its
	 * own providers.
	 */
	private List<ISampleChart> allSampleCharts;
	private List<MpcChartData> invalidMpcCharts;
	/**
	 * Starts as the navigator and moves to the frame of the most recently opened chart, so error
	 * messages appear over that frame.
	 */
	private JFrame parentFrame = null;
	
	
	public MpcWorker(List<MpcData> theMpcDataList, SpcSelectionInterval aSi, 
			List<ISampleChart> sampleCharts) {

		mpcDataList = theMpcDataList;
		si = aSi;
		allSampleCharts = sampleCharts;
		
		// The dialog shows the item count only when more than one MPC is selected.
		d = new ChartProgressIndicator(Navigator.getNavigator(), 
				CommonLocalizedTexts.showOfflineChartsFor(), 
				mpcDataList.size(), this);
		d.setVisible();
		
		addPropertyChangeListener(d);
		
		invalidMpcCharts = new ArrayList<MpcChartData>();
		parentFrame = Navigator.getNavigator();
	}
 
	 
	@Override
	protected List<MpcChartData> doInBackground() {

	    List<MpcChartData> allMpcChartData = new ArrayList<MpcChartData>();
	    int i = 0;
	    MpcChartData mpcChartData = null;
	    
	    for (MpcData mpcData : mpcDataList) {
	    	// Cancelling from the dialog stops the loop before the next item; items already
	    	// published are still handled by process.
	    	if (isCancelled()) { break; }
	    	
		    try {
		    	List<ISampleChart> mpcSampleCharts = getMpcSampleCharts(mpcData);
		    	MpcSelIntProvider siProvider = 
		    		new MpcSelIntProvider(mpcData.getChartProviders(), mpcSampleCharts);
		    	SpcSelectionInterval siMpc = si;
		    	// compute SelectionInterval if not provided
		    	if (siMpc == null) {
		    		siMpc = siProvider.computeSelectionInterval();
		    	}
			    mpcChartData = mpcData.createMpcChartData(siMpc);
		    }
		    catch(UserException e) {
		    	mpcChartData = new MpcChartData(e);
		    }
		    catch(SystemException e) {
		    	mpcChartData = new MpcChartData(e);
		    	
		    	// The failing item is published so its error gets reported, but it is left out of
		    	// the returned list and no further items are built.
		    	publish(new MpcChartData[]{mpcChartData});
		    	
		    	break;	    
		    }
		    catch(Exception e) {
		    	mpcChartData = new MpcChartData(e);
		    }
		    
		    
		    publish(new MpcChartData[]{mpcChartData});
		    // Progress is taken before i is incremented, so with four items it reads 0, 25, 50 and
		    // 75, and then 100 after the loop.
		    int progress = 100 * i/mpcDataList.size();
		    setProgress(progress);
		    
		    allMpcChartData.add(mpcChartData);
		    
		    i ++;
		    
		    try {
				// Pauses half a second between items. An interrupt from cancel(true) ends the
				// pause, and the cancelled check at the top of the loop then stops the loop.
				Thread.sleep(500);
			} catch (InterruptedException e1) {}
	    }
	    
	    setProgress(100);        
		return allMpcChartData;
	}
	
	
	private List<ISampleChart> getMpcSampleCharts(MpcData mpcData) {
		
		List<ISampleChart> mpcSampleCharts = new ArrayList<ISampleChart>();
		
		if (allSampleCharts == null) return mpcSampleCharts;
		
		for (ISampleChart sc : allSampleCharts) {
			ChCkcId chCkcId = sc.getChCkcId();
			for (IChartConfigProvider chProv : mpcData.getChartProviders()) {
				// A sample chart belongs to this MPC when both its chart id and its CKC id match
				// one of the providers.
				if (chProv.getChId() == chCkcId.getChId() &&
						chProv.getCkcId() == chCkcId.getCkcId()) {
					mpcSampleCharts.add(sc);
				}
			}
		}
		
		return mpcSampleCharts;
	}

	  
	@Override
	protected void process(List<MpcChartData> allMpcCharts) {
	   
		for (MpcChartData mpcChartData : allMpcCharts) {
			if (isCancelled()) { break; }
			
			try {
				if (mpcChartData.isValid()) {
					SpaceDisplayPanel sdp = mpcChartData.createChart(si);
					if (sdp != null) {
						parentFrame = sdp.getParentFrame();
					}
				}
				else {
					// Invalid items are kept for done instead of being reported here, so all the
					// messages are shown together there.
					invalidMpcCharts.add(mpcChartData);
				}
			} 
			catch(SystemException e) {
				// A SystemException while opening a chart also ends the handling of the rest of
				// this batch of chunks.
				mpcChartData.setException(e);
				
				invalidMpcCharts.add(mpcChartData);
				
				break;
			}
			catch(Exception e) {
				mpcChartData.setException(e);
				
				invalidMpcCharts.add(mpcChartData);
				
			}
		}
	}

	
	@Override
	protected void done() {
		
		// Closing the always-on-top dialog first keeps it from covering the error messages shown
		// next.
		d.dispose();

		for (MpcChartData mpcChartData : invalidMpcCharts) {
			mpcChartData.displayException(parentFrame);
		}
	}
}
