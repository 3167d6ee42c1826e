package com.talriro.space.plugins.core;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.errcod.SimpleTextException;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.CustomerField;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.api.ISamplesSelectionInterval;
import com.talriro.space.api.ProcessIndex;
import com.talriro.space.api.ServerException;
import com.talriro.space.common.CalculationType;
import com.talriro.space.plugins.adapters.MakeRawsAvailResponse;

import java.util.List;
import java.util.Vector;

import org.omg.CORBA.UserException;

/**
 * This is an interface presenting a specific SPACE functionality to a plugin object that can be used inside
 * the SPACE application for charts environment.
 * <p>
 * Due to the specific context of charts, this interface directly offers the basic functionality needed by
 * plugins developed for charts app in SPACE.
 * 
 *
 */
public interface ISpaceChartPluginContext extends ISpacePluginContext {
	
	
	/*
	 * Selection & highlighting related information
	 */
	
	
	/**
	 * Returns a list containing all selected samples from all SPACE charts. In case there are no selected samples, the list is empty.
	 * @return a list containing all selected samples from all SPACE charts.
	 */
	public List<ISample> getSelectedSamples();
	
	
	
	/*
	 * Charts related information
	 */

	
	/**
	 * Makes all raw values available for the sample range inside specified SPACE chart.
	 * @param aChartsHandler, is the chart (handler) for whom corresponding raw values are made available
	 * 
	 * @return MakeRawsAvailResponse, which contains all the information as in response at the request to 
	 *         make raw values available. 
	 * 
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	public MakeRawsAvailResponse makeAllRawValuesAvailable(IChart aChartsHandler) throws ServerException, CommunicationException;
	
	/**
	 * Returns the charts associated with current plugin, in existing order of charts.
	 * @return the charts associated with current plugin, in existing order of charts.
	 */
	public List<IChart> getContextCharts();
	
	
	
	/**
	 * Returns the current (selected) chart from all app SPACE charts opened by the user.
	 * @return the current (selected) chart from all app SPACE charts opened by the user.
	 * 
	 */
	public IChart getCurrentChart();
	
	
	/**
	 * Retrieves all keys of type LDS (SPACE) that are used inside all contributing (to current plugin) charts for MPC keys.
	 * @return all keys of type LDS (SPACE) that are used inside all contributing (to current plugin) charts for MPC keys.
	 */
	public List<LdsKey> getMpcAlignKeys();
	
	
	/**
	 * Returns all chart divisions for specified list of charts.
	 * @param aCharts list of charts.
	 * @return all chart divisions for specified list of charts.
	 */
	public List<Long> getDivisionIds(List<IChart> aCharts);
	
	
	/**
	 * Returns all chart divisions for specified list of charts.
	 * @param aCharts list of charts.
	 * @return all chart divisions for specified list of charts.
	 */
	public List<Long> getDivisionIds(IChart[] aCharts);
	

	
	/**
	 * Checks if this chart Y-axes parameter is visible - or not.
	 * @param aChart the chart for which its y-axis parameter is checked. 
	 * @return true if the designated chart Y-axe parameter is visible, false otherwise.
	 */
	public boolean isParameterVisible(IChart aChart);

	
	/**
	 * Returns the samples associated with specified chart.
	 * @param aChart the chart for which we ask the contained samples.
	 * @return a list of samples associated with specified chart.
	 */
	public List<ISample> getSamplesInChart(IChart aChart);

	
	/**
	 * Returns current highlighted interval for selected chart.
	 * <p>
	 * It is information that can be taken into account (depending on charts preferences) in case of hightlighting 
	 * related operations like zoom-in or re-scaling.
	 * @param aChart chart for which current highlighted interval is returned.
	 * @return current highlighted interval for selected chart.
	 */
	public ISamplesSelectionInterval getSampleSelectionInterval(IChart aChart);
	
	
	/**
	 * Returns overall (meaning it takes into consideration all contents (charts) currently opened in charts app) matching supplier precomputed structure.
	 * @return overall (meaning it takes into consideration all contents (charts) currently opened in charts app) matching supplier precomputed structure.
	 */
	public IMatchingSupplier getMatchingSupplier();
	
	
	/**
	 * Checks matching for the current chart.
	 * @return true if the matching supplement preferences are enabled at chart level.
	 */
	public boolean isMatchingEnabled();
	
	
	/**
	 * Is matching sorted?
	 * @return true if matching series are sorted.
	 */
	public boolean isMatchingSorted();
	
	
	/** 
	 * Returns true if flagged samples are visible in current chart.
	 * @param aChart current chart you're asking for.
	 * @return true if flagged samples are visible in current chart.
	 */
	public boolean isFlaggedSamplesShown(IChart aChart);
	
	
	/**
	 * Returns true if specifications (lower and upper) are visible in current chart.
	 * @param aChart current chart you're asking for.
	 * @return true if specifications (lower and upper) are visible in current chart.
	 */
	public boolean isSpecLimitsShown(IChart aChart);
	
	
	/**
	 * Returns true if alarm lines or zones are visible in current chart.
	 * @param aChart the aChart for which alarm lines or zones visibility is queried.
	 * @return true if alarm lines or zones are visible in current chart, false otherwise.
	 */
	public boolean isAlarmLimitsShown(IChart aChart);
	
	
	/**
	 * Returns true if zones are visible in current chart.
	 * @param aChart current chart you're asking for.
	 * @return true if zones are visible in current chart.
	 */
	public boolean isZonesShown(IChart aChart);
	
	/**
	 * Returns true if overlay mode is on or not.
	 * @param aChart chart for which overlay mode state is queried.
	 * @return true if overlay mode is on or not.
	 */
	public boolean isOverlayModeOn(IChart aChart);
	
	/**
	 * Returns true if additional annotation symbols are visible in current chart, false otherwire.
	 */
	public boolean isAdditionalAnnotationsShown(IChart aChart);
	
	/**
	 * Checks if current chart is scaled to values and returns with result.
	 * @param aChart current chart you're asking for.
	 * @return true if current chart is scaled to values.
	 */
	public boolean isScaleByValues(IChart aChart);
	
	
	/**
	 * Checks if current chart is scaled to control limits and returns with result.
	 * @param aChart current chart you're asking for.
	 * @return true if current chart is scaled to control limits, false otherwise.
	 */
	public boolean isScaleByControlLimits(IChart aChart);
	
	
	/**
	 * Checks if current chart is scaled to specification limits and returns with result.
	 * @param aChart current chart you're asking for.
	 * @return true if current chart is scaled to specification limits, false otherwise.
	 */
	public boolean isScaleBySpecLimits(IChart aChart);
	
	
	/**
	 * Checks if current chart is scaled to fixed (chosen by the user) limits and returns with result.
	 * @param aChart current chart you're asking for.
	 * @return true if current chart is scaled to fixed (chosen by the user) limits, false otherwise.
	 */
	public boolean isScaleByFixedLimits(IChart aChart);
	
	/**
	 * Returns true if PPM per type visualization mode is currently set for specified chart.
	 */
	public boolean isDefectPerType(IChart aChart);
	
	/**
	 * Returns true if PPM per location visualization mode is currently set for specified chart.
	 */
	public boolean isDefectPerLocation(IChart aChart);
	
	/**
	 * Returns true if PPM per cause visualization mode is currently set for specified chart.
	 */
	public boolean isDefectPerCause(IChart aChart);
	
	
	/**
	 * Retrieves the chart's corresponding lower manual limit.
	 * @param aType which chart type you're asking for.
	 * @return the chart's corresponding lower manual limit.
	 */
	public Double getManualLowerLimit(IChart aChart, ChartType aType);
	
	
	/**
	 * Retrieves the chart's corresponding upper manual limit.
	 * @param aType which chart type you're asking for.
	 * @return the chart's corresponding upper manual limit.
	 */
	public Double getManualUpperLimit(IChart aChart, ChartType aType);
	
	
	/**
	 * Returns the basic line style for line type.
	 */
	public LineStyle getBasicLineStyle(IChart aChart, LineType aLineType);
	
	
	/**
	 * Returns the bar histogram style for specified chart.
	 */
	public BarStyle getHistogramBarStyle(IChart aChart);
	
	
	/**
	 * Returns all defects bar styles fo specified chart. 
	 * @param aChart the chart for which you want to retrieve all defects bar styles.
	 */
	public List<BarStyle> getDefectsBarStyles(IChart aChart);
	
	
	/**
	 * Returns the line style for normal distribution curve.
	 */
	public LineStyle getHistogramNormDistribStyle(IChart aChart);
	
	
	
	
	/*
	 * Server related information
	 */
	
	
	
	
	/**
	 * Returns all customer fields defined so far at server level.
	 * <p>
	 * Empty list is returned in case there are no defined customer fields at all.
	 * @return empty list is returned in case there are no defined customer fields at all.
	 */
	public List<CustomerField> getCustomerFields(IChart aChart);
	
	
	/**
	 * Retrieves the list of all process indexes paramaterized at server side.
	 * @throws UserException
	 */
	public List<ProcessIndex> getAllProcessIndexes() throws UserException;
	
	
	/**
	 * Returns all strategies that were defined to be used for quick study purpose.
	 * @return all strategies that were defined to be used for quick study purpose, but stripped of full content
	 */
	public Vector<QsStrategy> getQsStrategies() throws UserException;
	
	/**
	 * Calculates process indexes for a specified chart.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @throws UserException 
	 * @throws SimpleTextException 
	 */
	public void calculateProcessIndexes(List<ProcessIndex> processIndexes, IChart aDsHndl, boolean withCalculation, CalculationType aCalculationType, String aQsStrategy) throws ServerException, CommunicationException, UserException, SimpleTextException;

}
