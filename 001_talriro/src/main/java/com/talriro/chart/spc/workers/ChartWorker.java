/*
 * Loads chart data for one selected DataCKC or DataQuery on a background thread while a progress
 * dialog is shown, then builds the chart in done on the event thread. Exceptions raised during
 * loading are stored inside the returned ChartData instead of being thrown. done then chooses
 * between creating the chart and reporting the error. A null result means there is nothing to
 * chart.
 */
package com.talriro.chart.spc.workers;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.servers.ServerExceptionHandler;

import javax.swing.SwingWorker;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Single select SpcChart worker.
 * 
 */
public final class ChartWorker extends SwingWorker<ChartData, ChartData> {
 
	private DataObject dataObj;
	private SpcSelectionInterval si;
	private Long sampleId;
	private boolean history;
	
	private ChartProgressIndicator d;
	
	
	public ChartWorker(DataObject aDataObject, SpcSelectionInterval aSi, Long aSampleId,
			boolean isHistory) {
		
		dataObj = aDataObject; 
		si = aSi;
		sampleId = aSampleId;
		history = isHistory;
		
		// Creating the worker shows the dialog at once, before execute is called; the listener is
		// added afterwards so that progress events reach the bar.
		d = new ChartProgressIndicator(Navigator.getNavigator(), 
				CommonLocalizedTexts.showOfflineChartsFor(), 1, this);
		d.setVisible();
		
		addPropertyChangeListener(d);
	}
 
	 
	@Override
	protected ChartData doInBackground() {

		// empty object or removed
		if (dataObj == null || dataObj.isDeleted()) {
			// A null result makes done close the dialog without showing a message.
			return null;
		}
		
		ChartData chartData = null;
	    
	    try {	    	
	    	// Any other DataObject subtype leaves chartData null and is handled like a deleted
	    	// object.
	    	if (dataObj instanceof DataCKC) {
		    	DataCKC ckc = (DataCKC)dataObj;
		    	if (!ckc.isDeleted()) {
		    		chartData = new ChartData(ckc, si, sampleId);
		    	}
		    }
		    else if (dataObj instanceof DataQuery) {
		    	DataQuery query = (DataQuery)dataObj;
		    	if (!query.isDeleted()) {
		    		chartData = new ChartData(query, si, sampleId);
		    	}
		    }
	    }
	    catch(UserException e) {
	    	chartData = new ChartData(e);
	    }
	    catch(SystemException e) {
	    	chartData = new ChartData(e);
	    }
	    catch(Exception e) {
	    	chartData = new ChartData(e);
	    }
	    
	    publish(new ChartData[]{chartData});
	    // There is only one step, so the bar goes from indeterminate straight to 100.
	    setProgress(100);
	    
		return chartData;
	}

		
	@Override
	protected void done() {
	   
		ChartData chartData;
		
		try {
			chartData = get();
		
			if (chartData == null) {
				d.dispose();
				return;	// irrelevant object
			}
				
			if (chartData.isValid()) {
				// history is passed unchanged to createChart; the dialog is closed in the finally
				// block once this returns.
				chartData.createChart(history);
			}
			else {
				d.dispose();
				chartData.displayException(Navigator.getNavigator());
			}
		} 
		catch(UserException e) {
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		}
		catch(SystemException e) {
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		}
		catch(Exception e) {
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		}
		finally {
			// Runs on every path, including after a successful createChart.
			d.dispose();			
		}
	}
	
	
	@Override
	public String toString() {
		return (dataObj != null) ? dataObj.toString() : "?";
	}
}
