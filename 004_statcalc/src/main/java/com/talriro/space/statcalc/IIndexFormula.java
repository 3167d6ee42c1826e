package com.talriro.space.statcalc;

/*-----------------------------------------------------------------------------
 *
 * IIndexFormula
 *
 */
public interface IIndexFormula
    {
    /**
     * Returns the name of the formula. By convention, formulas are expected to
     * follow the following naming convention: <em>whatever-you-implement</em>_<em>version</em>.<br>
     * The actual implementation for this method should return static textual information
     * which identifies the formula.
     *
     * Sample: <code>
     *      String getName()
     *      {
     *          String retVal = "my_setpoint_formula_1_0"; // format is: setpoint_formula_1_0
     *          return retVal;
     *      }
     * </code>
     * @return the name of the formula.
     *
     */
    public String getName();

    /**
     * Method to perform the calculation of the common statistic values.
     *
     * @param stats
     *            statistic object to get results from.
     */
    void calculateCommonStatistics(IStatCalculation stats) ;

    /**
     * Calculate Index for each value of H0 (IDI1 = IDI, IDI2, IDI3, IDI4) and store 
	 * result in stats
     * 
     * @param h  level of substructure
     * @param stats
     *            statistic object to get results from.
     * @return the chart-specific index that is to be stored for
     *         each value of H0
     */
	Result getResult (int h, IStatCalculation stats) ;

} // interface IIndexFormula
