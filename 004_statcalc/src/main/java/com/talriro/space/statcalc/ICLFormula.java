package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.utility.nr.NrException;

/**
 * An instance of the ICLFormula represents one certain formula used by the StatCalc
 * engine. Every formula is responsible for calculation statistic values belonging to
 * a certain parameter (one parameter per Formula). The Formula can also calculate
 * above mentioned statistic values for one Sample Group. The idea about Sample Group
 * is that it represents one cluster of similar operating production machines.
 */
public interface ICLFormula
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
     * Return true if formula is attributive formula.
     * 
     * @return true if formula is attributive formula.
     * */
    public boolean isAttributive();



   /** the actual implementation for the calculation of the limits UCL and LCL 
     * (=Ucl and Lcl) for the control chart.
     * 
     * @param triggerIsCalculated if set to true, the actual trigger
	 * parameter for which the formula is called is still virtual and must
	 * not used in order to calcuate values until it becomes a real parameter
	 * => use refs as source
     * @param stats
     *            statistic object to get results from.
     * @throws ApplicationException            
     * @throws NrException            
     * @throws FormulaException            
     * */
    public void calculateLimits(boolean triggerIsCalculated, IStatCalculation stats) throws ApplicationException, NrException, FormulaException;

     /**
      * Is invoked after statistical values were calculated to apply any modification of
      * statistic values like Rbar in case of a <em>Moving Center Line</em> chart.
      * @param triggerIsCalculated true if the trigger is a calculated parameter.
	  * false is for non calculated trigger parameter
      * @param stats
      *            statistic object to get results from.
      * @throws ApplicationException            
      * @throws NrException            
      * @throws FormulaException            
      *             in case of missing mandatory results or results which violate the
      *             recommended rules
      */
    public void applyAsymptoticLimits(boolean triggerIsCalculated, IStatCalculation stats) throws ApplicationException, NrException, FormulaException;


    /**
     * Is invoked after statistical values were calculated to validate the consistency
     * of these values.
     *
     * @param stats
     *            statistic object to get results from.
     * @throws ApplicationException            
     * @throws NrException            
     * @throws FormulaException            
     *             in case of missing mandatory results or results which violate the
     *             recommended rules
     */
     public void checkLimits(IStatCalculation stats) throws ApplicationException, NrException, FormulaException;
 }
