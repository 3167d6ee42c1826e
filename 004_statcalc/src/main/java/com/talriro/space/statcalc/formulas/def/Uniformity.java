/*
 * Computes the uniformity ratio (max - min) / (max + min) from the trigger's statistics. It
 * returns this as one raw value keyed by the context's raw exkeys and datkeys, with specs set to
 * null.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.RawValuesParameter;

/******************************************************************************/
/*
 *
 * Uniformity
 *
 */
/******************************************************************************/
public class Uniformity implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		Parameter calcParam = null;		
		double trgMax = trigger.getStatistics().getMax();
		double trgMin = trigger.getStatistics().getMin();
		// Example: max 12 and min 8 give 4 / 20 = 0.2. With double arithmetic, max + min = 0 gives
		// an infinite or NaN result instead of an exception.
		double calcRaw = (trgMax - trgMin) / (trgMax + trgMin);
		// The keys come from the context rather than from a trigger sample, so the result works
		// even when the trigger has no raw values.
		calcParam = new RawValuesParameter (new SpaceRawValue[] { new SpaceRawValue(
				calcRaw, 
				context.getRawExkeys(), context.getRawDataKeys()) });

		// The ratio is not measured against the trigger's spec limits, so the result carries none.
		calcParam.setSpecs(null);
		return(calcParam);
	}

	public String getFormulaName() {
		return "(Max - Min) / (Max + Min)";
	}

	public short getNumberOfReferenceParameters() {
		return 0;
	}

	public short getFormulaId() {
		return 2100;
	}
}
