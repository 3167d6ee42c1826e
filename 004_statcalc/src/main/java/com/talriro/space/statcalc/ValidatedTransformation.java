package com.talriro.space.statcalc;

/**
 * Base class for validated formulas with 0 reference parameters.
 */
public abstract class ValidatedTransformation implements ValidatedCalculationFormula {
	/**
	 * Final method which returns 0, so that subclasses cannot override the
	 * number of reference parameters. Number of reference parameters must be 0.  
	 * 
	 * @return 0
	 */
	public final short getNumberOfReferenceParameters() {
		// Final for the same reason as in Transformation: validated transformations can never take
		// reference parameters.
		return 0;
	}
	
	/**
	 * The default constructor is protected.
	 */
	protected ValidatedTransformation() {
	}
}
