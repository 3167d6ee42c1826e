/*
 * Gathers what annotation providers need for one chart: the chart built from a data provider, the
 * processed start and end of its selection interval, and the dates of its first and last samples.
 * All values are fixed in the constructor and only read afterwards.
 */
package com.talriro.space.annotations;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.api.IChart;
import com.talriro.space.api.InternalAPIFactory;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISpcDataProvider;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ChartAnnotationsContext implements IChartAnnotationsContext {
  private static Logger logger = Logger
      .getLogger(ChartAnnotationsContext.class);

  private IChart chart;
  private Date from;
  private Date to;

  private Date dateOfFirstSample;
  private Date dateOfLastSample;

  public ChartAnnotationsContext(ISpcDataProvider dsProvider) {
    if (dsProvider == null)
      throw new IllegalArgumentException("dataSource = null");
    this.chart = InternalAPIFactory.createChart(dsProvider);
    
    // Retrieve first and last sample dates from the data source.
    List<SpcSample> samples = dsProvider.getSamples();
    if (samples.size() > 0) {
      SpcSample sample = samples.get(0);
      dateOfFirstSample = (Date) sample.get(DpKey.DSAMPLE_DATE);

      sample = samples.get(samples.size() - 1);
      dateOfLastSample = (Date) sample.get(DpKey.DSAMPLE_DATE);
    }
    
    // The selection interval is read from the data provider under the SELECTION_INTERVAL key and
    // supplies the from and to bounds.
    SpcSelectionInterval selectionInterval = 
      (SpcSelectionInterval) dsProvider.get(DsKey.SELECTION_INTERVAL);
    this.from = selectionInterval.getProcessedStartAsDate();
    this.to = selectionInterval.getProcessedEndAsDate();
    
    if (logger.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer(getClass().getName());
      sb.append("\nfrom = " + from);
      sb.append("\nto = " + to);
      logger.debug(sb);
    }
  }

  public IChart getChart() {
    return chart;
  }

  public Date getFrom() {
    return from;
  }

  public Date getTo() {
    return to;
  }

  public Date getDateOfFirstSample() {
    return dateOfFirstSample;
  }

  public Date getDateOfLastSample() {
    return dateOfLastSample;
  }
}
