package com.talriro.space.annotations;

import java.util.List;
import java.util.Properties;

/**
 * Provides annotations to be displayed on a control or screen chart. 
 */
public interface IChartAnnotationProvider {
  /**
   * Common mechanism to pass any kind of data (preferably in the form of String key-value pairs) to particular providers 
   * of chart annotations. The main purpose of this method is to allow the extensions for setting up specific properties 
   * for accessing external systems like: name of the DB server connected to or DB connection parameters. 
   * Generally, any custom info required by a chart annotations provider during annotation retrieval can be sent here. 
   * The implementation shouldn't assume that the value of the 'props' parameter will be different than null.
   *  
   * @param props any properties or settings required by the chart annotations provider 
   */
  void initialize(Properties props);
  
  /**
   * Provide annotation objects which are returned to space app. server with no preferable order. It is up
   * to the app. server to sort the results accordingly. 
   *
   * @param context contains info regarding the selected chart and the selected time interval
   * @return List of ChartAnnotation objects that will be displayed on the X axis of the chart
   * @throws any exception may be thrown - space app. server will handle it and log an error
   */
  List<ChartAnnotation> getAnnotations(IChartAnnotationsContext context) throws Exception;
}
