package com.talriro.space.statcalc;

/**
 * Components calculating Parameter values from measured values must implement this interface.
 * 
 */
public interface CalculationFormula
{
	/**
	 * The identifier used to identify the formular.
	 */
	public String getFormulaName();

	/**
	 * The unique ID which identifies this formula.
	 */
	public short getFormulaId();

	/**
	 * The number of first values of each formula which represent input values to calculate the result.<br/>
	 * 
	 */
	public short getNumberOfReferenceParameters();

	/**
	 * Calculates the result parameter of this formula.
	 * 
	 * @return the calculated <code>Parameter</code>
	 * @throws FormulaException
	 *             if a requested value can not be calculated.
	 */
	public Parameter getResult(Parameter timeFrame, FormulaContext context) throws FormulaException;
}
