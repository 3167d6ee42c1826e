package com.talriro.space.annotations;

import com.talriro.space.api.IChart;

import java.util.Date;

/**
 * Defines context (externally-defined properties) for the chart by means of which interval 
 * (absolute start/end dates) it is possible to interpret times of particular samples which may be 
 * part of chart annotations. Specifically, {@link ISpcDataProvider#getSamples()} may return empty arrays
 * when there are no samples which can be calculated. In such case {@link #getDateOfFirstSample()} and 
 * {@link #getDateOfLastSample()} return null and the result of {@link #getFrom()} and {@link #getTo()} 
 * allows to interpret boundaries of the processing interval in the db server.
 */
public interface IChartAnnotationsContext {
  IChart getChart();
  
  /**
   * This is the start of the processed selection interval. It bounds the query when there are no
   * samples.
   */
  Date getFrom();

  Date getTo();

  /**
   * This is null when the chart has no samples. Callers then use getFrom and getTo instead.
   */
  Date getDateOfFirstSample();

  Date getDateOfLastSample();
}
