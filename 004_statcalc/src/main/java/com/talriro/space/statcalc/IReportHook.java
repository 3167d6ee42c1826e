package com.talriro.space.statcalc;

/**
 * An instance of the IReportHook is responsible for persisting all charts for one
 * sample group. The charts are the data container for informations representing one
 * series of parameters graphically.
 * 
 */
public interface IReportHook 
{
   
    /**
     * Returns the name of the charts.
     * @return the name of the charts.
     */
    String getName();

    
    /**
     * This method gets called at the beginning of a report.
     * 
     * @param statcalc StatCalculation related to the actual sample group for
     *        which the charts reports will be beginning
     * @throws SkipReportException exception which has to be thrown when this particular
     *         chart should not be saved
     * @throws DownPrioritizeReportException exception which has to be thrown 
	 *         when this particular chart should not be saved
     */
    void beginReport(IStatCalculation statcalc) throws SkipReportException, DownPrioritizeReportException;
    

    /**
     * This method gets called at the beginning of a report row.
     * 
     * @param statcalc StatCalculation related to the actual sample group for
     *        which the charts reports will be forced to row-change
	 * @throws SkipRowException exception which has to be thrown when this particular
     *         chart should not force a row-change at this moment
     * @throws SkipAllRowsException exception which has to be thrown when this charts
	 *         reports should not force row-change ever
	 * @throws SkipReportException exception which has to be thrown when this particular
     *         chart should not be saved
     * @throws DownPrioritizeReportException exception which has to be thrown 
	 *         when this particular chart should not be saved
     */
	void beginReportRow(IStatCalculation statcalc) throws SkipRowException, SkipAllRowsException, SkipReportException, DownPrioritizeReportException;

    /**
     * This method gets called when processing end for all data belonging to a particular
     * report row
     * 
     * 
     * @param statcalc StatCalculation related to the actual sample group for
     *        which the charts reports will be forced to row-change
	 * @throws SkipRowException exception which has to be thrown when this particular
     *         chart should not force a row-change at this moment
     * @throws SkipAllRowsException exception which has to be thrown when this charts
	 *         reports should not force row-change ever
	 * @throws SkipReportException exception which has to be thrown when this particular
     *         chart should not be saved
     * @throws DownPrioritizeReportException exception which has to be thrown 
	 *         when this particular chart should not be saved
     */
	void endReportRow(IStatCalculation statcalc) throws SkipRowException, SkipAllRowsException, SkipReportException, DownPrioritizeReportException;
        
    /**
     * This method gets called at the end of all data belonging to a particular
     * sample.
     * 
     * @param statcalc StatCalculation related to the actual sample group for
     *        which the charts reports will be ending
     * @throws SkipReportException exception which has to be thrown when this particular
     *         chart should not be saved
     * @throws DownPrioritizeReportException exception which has to be thrown 
	 *         when this particular chart should not be saved
     */
	void endReport(IStatCalculation statcalc)  throws SkipReportException, DownPrioritizeReportException;

    /**
     * This method must be invoked in its implementation in order to delete a 
	 * list of certain charts for a sample.
     * 
     * @param ids
     * @param statcalc
     */
    void deleteReports (int []ids, IStatCalculation statcalc);

    
    
} //  interface IReportHook
