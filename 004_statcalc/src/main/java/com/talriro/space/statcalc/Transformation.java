package com.talriro.space.statcalc;

/**
 * Base class for formulas which are transformations of a single parameter,
 * i.e. formulas without reference parameters.
*/
public abstract class Transformation implements CalculationFormula {
	/**
	 * Final method which returns 0, so that subclasses cannot override the
	 * number of reference parameters. Number of reference parameters must be 0.  
	 * 
	 * @return 0
	 */
	public final short getNumberOfReferenceParameters() {
		// Being final, this keeps every subclass at zero reference parameters. Subclasses can
		// change only the name, id and result.
		return 0;
	}	
	
	/**
	 * Must be overridden by subclasses to specify the formula name.
	 *
	 * @return A String which contains a human readable name of the formula.
	 */
	public abstract String getFormulaName();	

	
	/**
	 * Must be overridden by subclasses to publish a unique Id for the formula.
	 *
	 * @return A short which has the unique ID of the formula.
	 */
	public abstract short getFormulaId();
	
	/**
	 * Calculates the transformed parameter.
	 * 
	 * @param trigger The trigger parameter as a parsed input parameter.
	 * @param context A context to hold run time access to the configuration or resources.
	 * @return The calculated parameter.
	 * @throws FormulaException 
	*/
	public abstract Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException;
}
