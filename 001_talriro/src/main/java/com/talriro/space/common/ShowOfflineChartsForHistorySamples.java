/*
 * Responds to an action by opening offline charts for the samples currently selected through an
 * ISampleChartProvider. It asks the provider for the selected samples' charts and passes a fresh
 * list that the call may fill with sample ids. With no charts it shows an error dialog over the
 * navigator; otherwise it hands the charts and ids to a SampleChartsWorker. CORBA user and system
 * exceptions from the provider are passed to ServerExceptionHandler.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.workers.SampleChartsWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISampleChartProvider;
import com.talriro.space.servers.ServerExceptionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class ShowOfflineChartsForHistorySamples implements ActionListener
{
  private ISampleChartProvider sampleChartProvider;

  ShowOfflineChartsForHistorySamples(ISampleChartProvider aSampleChartProvider)
  {
    sampleChartProvider = aSampleChartProvider;
  }
  public void actionPerformed(ActionEvent e)
  {
    try{
      // A new list on each action keeps ids gathered for one selection out of the next.
      List<Long> orphanSampleIds = new ArrayList<Long>();
      List<ISampleChart> sampleCharts = sampleChartProvider.getSelectedSamplesInCharts(orphanSampleIds, false);
      // A null result and an empty result are treated the same, and both produce the "charts could
      // not be found" error.
      if(sampleCharts == null || sampleCharts.isEmpty()){
        JOptionPane.showMessageDialog(
            Navigator.getNavigator(),
            CommonLocalizedTexts.getChartsCouldNotBeFound(), 
            CommonLocalizedTexts.getErrLabel(), 
            JOptionPane.ERROR_MESSAGE);
      }else{
        SampleChartsWorker sampleChartsWorker = new SampleChartsWorker(sampleCharts, orphanSampleIds, null, true);
        sampleChartsWorker.execute();
      }
    }catch(UserException x){
      ServerExceptionHandler.handle(x, Navigator.getNavigator());
    }
    catch(SystemException x){
      ServerExceptionHandler.handle(x, Navigator.getNavigator());
    }
  }
}
