package com.talriro.space.common;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleChartContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/** Action to launch last program with results */
final public class HistoryLaunchLastProgram implements ActionListener
{
	private static final Logger logger = Logger.getLogger(HistoryLaunchLastProgram.class);		

	private CamTableViewPanel<HistoryResultTableEntry> table;		
	private IHistorySupportProvider hsp;
	
	 // should not be instantiated elsewhere
	HistoryLaunchLastProgram(CamTableViewPanel<HistoryResultTableEntry> aTable , IHistorySupportProvider aHsp)
	 {
		table = aTable;
		hsp = aHsp;		
	 }	
	 
	/**
	 * launch the last program for currently selected results
	 * @param   e    ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		List<HistoryResultTableEntry> selectedItems = table.getSelectedItemsCamVector();
		// Nothing happens unless exactly one row is selected; no message is shown for none or
		// several.
		if (selectedItems == null || selectedItems.size() == 0) return;
		
		if (selectedItems.size() > 1)
		{
			// launch last program will go silently back (if selection is not 1)
			return;
		}
		
		HistoryResultTableEntry entry = selectedItems.get(0);
		List<ISampleChart> sampleChartArray = entry.getSampleChartArray();
		// The context file is built from the selected entry's charts before the LDS id is known.
		SampleChartContext sampleChartContext = new SampleChartContext(sampleChartArray, hsp.getContextFileName());
		try {
			String contextFileName  = sampleChartContext.writeContextFile();
	  
			Integer destLdsId = null;
			
			// get the ldsId from the first sample chart, if any
			Integer  ldsId = hsp.getLdsId();
	        if (sampleChartArray != null && sampleChartArray.size() >= 1) 
	        {
	            ISampleChart sampleChart = sampleChartArray.get(0);
	    		LightSample sample = sampleChart.getSample();
	    		destLdsId = sample.getLdsId();
	    		ldsId = destLdsId;
	        }
			
			// try to determine the last program
			// which was launched for this LDS
			// check, if a program file has been saved for this ldsID
			 LaunchExtProgramProperties launchExtProgramProps = hsp.getLaunchExtProgramProps();
			 // This ldsId's saved programs are added to the properties first, so the following
			 // lookup can find them.
			 launchExtProgramProps.appendLdsPrograms(hsp.getAppProperties(),ldsId);
			// getting the executable file path saved with the last program
			 Program ldsLastLaunchedProgram = launchExtProgramProps.getLastLaunchedProgram(ldsId);
			ldsLastLaunchedProgram.launch(contextFileName,hsp.getParentFrame());
		}
		catch (UserException x)
		{
			// Only UserException is handled here and shown as an error dialog; other exceptions
			// pass to the caller.
			logger.error("Exception occurred",x);	
			
			JOptionPane.showMessageDialog(hsp.getParentFrame(), 
				CommonLocalizedTexts.getErrorFetchingRawValues(), 
				CommonLocalizedTexts.getErrLabel(), 
				JOptionPane.ERROR_MESSAGE);
		}
		
		
	}
	
	/**
	 * After this, actionPerformed must not be called, since table and hsp are null.
	 */
	void dispose()
	{		
		table = null;
		hsp = null;
	} 
}
