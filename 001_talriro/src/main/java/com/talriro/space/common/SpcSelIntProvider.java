package com.talriro.space.common;

import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataCKC;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Computes max selection interval params from all available sample charts.
 */
public final class SpcSelIntProvider {
	
	private IChartConfigProvider chProv;
	private List<ISampleChart> sampleCharts;
	private boolean allInBlob;
	
	/**
	 * @param aChProv
	 *            Provider of chart config
	 * @param chProvSampleCharts
	 *            all samples to read max min values from
	 */
	public SpcSelIntProvider(IChartConfigProvider aChProv, List<ISampleChart> chProvSampleCharts) {
		chProv = aChProv;
		sampleCharts = chProvSampleCharts;
	}
	
	/**
	 * Joins the selection intervals of all sample charts referenced.
	 * @return A selection interval joined from all. If there were no sample charts 
	 *         registered this methods returns null. 
	 * @throws UserException
	 * @throws SystemException
	 */
	public SpcSelectionInterval computeSelectionInterval() throws UserException, SystemException {
		
		List<SpcSelectionInterval> siAll = new ArrayList<SpcSelectionInterval>();
		// The flag is reset on every call. It is meaningful only after computeSelectionInterval()
		// has run, and before that it reads false.
		allInBlob = true;
		// A null chart list throws NullPointerException. An empty list makes join() return null.
		for (ISampleChart sampleChart : sampleCharts) {
			SampleChCkcId sampleChCkcId = sampleChart.getSampleChCkcId();
			SampleInfo sampleInfo = sampleChCkcId.getSampleInfo();
			SpcSelectionInterval aSi = null;
			
			if (!sampleInfo.isSampleInBlob()) {
				// This branch needs the chart config provider to be a DataCKC, and it is reached
				// only for samples outside the blob.
				aSi = ((DataCKC)chProv).getSampleWindow(sampleInfo, null);
				allInBlob = false;
			}
			else {
				// A blob sample spans from the first sample date in the blob to its own sample
				// date.
				aSi = new SpcSelectionInterval(sampleInfo.getFirstSampleDateInBlob(), 
						sampleInfo.getSampleDate(), true);
			}
			// join() skips null entries, so a null window does not affect the result.
			siAll.add(aSi);
		}
		
		SpcSelIntMinMaxProvider minMaxProvider = 
			new SpcSelIntMinMaxProvider(siAll);
		return minMaxProvider.join();
	}

	/**
	 * Tells whether all samples were found in the blob.
	 * 
	 * @return true if all blob
	 */
	public boolean isAllInBlob() {
		return allInBlob;
	}
}
