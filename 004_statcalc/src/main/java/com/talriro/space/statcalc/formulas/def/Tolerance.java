/*
 * Computes the largest deviation of the trigger's min or max from its spec target and returns it
 * as a one-value parameter without specs. When the trigger has raw values, the result is a single
 * raw value that borrows the keys of the first sample. Otherwise it is a compressed parameter
 * whose statistics all equal the tolerance.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.RawValuesParameter;
import com.talriro.space.statcalc.StatCalc;

import org.apache.log4j.Logger;

/******************************************************************************/
/*
 *
 * Tolerance
 *
 */
/******************************************************************************/
public class Tolerance implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		Logger logger;
    	// The shared StatCalc logger records the full context at debug level.
    	logger = StatCalc.logger;
		logger.debug("Context: " + context.toString());
		
		SpaceStatistics stats = trigger.getStatistics();
		double target = trigger.getSpecs().getSpecTarget();
		// Example: target 10, min 7 and max 12 give max(3, 2) = 3. The deviation is one-sided, so
		// a value range entirely above the target makes the first term negative.
		double tolerance = Math.max(target - stats.getMin(), stats.getMax() - target);
		
		Parameter retVal = null;
		SpaceRawValue [] rawValues = trigger.getRawValue();
		// A non-null raw array decides the result type; the first element is read, so the array
		// must not be empty.
		if (rawValues != null) {
			SpaceRawValue [] singleRaw = new SpaceRawValue[1];
			
			//this is not perfect, but one sample in the trigger parameter is not neccessarily valid
			//--> we use data of the first sample and set the value of the parameter to the tolerance
			singleRaw[0] = new SpaceRawValue (
					tolerance, rawValues[0].getExkeyValues(), rawValues[0].getDatkeyValues());
			retVal = new RawValuesParameter(singleRaw);
		} else {
			// Every location statistic is set to the tolerance, with a sigma of 0 and a sample
			// size of 1, describing a single value.
			SpaceStatistics retStats = new SpaceStatistics();
			retStats.setMax(tolerance);
			retStats.setMean(tolerance);
			retStats.setMin(tolerance);
			retStats.setMedian(tolerance);
			retStats.setSampleSize(1);
			retStats.setSigma(0);
			retVal = new CompressedParameter(retStats);
		}

		// The result carries no specs, whichever branch built it.
		retVal.setSpecs(null);
		return (retVal);
	}

	public String getFormulaName() {
		return "Tolerance";
	}

	public short getNumberOfReferenceParameters() {
		return 0;
	}

	public short getFormulaId() {
		return 2001;
	}
}
