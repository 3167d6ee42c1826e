/*
 * Returns a new parameter built from the trigger, without arithmetic of its own. It wraps the
 * trigger's raw values when present, or its statistics otherwise. A "#mean" flag in the formula
 * text compresses the trigger first, so the compressed branch is taken. The trigger's specs are
 * copied over when they exist.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.RawValuesParameter;

/******************************************************************************/
/*
 *
 * Unit Transformation [#mean]
 *
 */
/******************************************************************************/
public class UnitTransformation implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {

		// Once compressed, the trigger is expected to have no raw values, which steers it into the
		// statistics branch below.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
		}
		Parameter calcParam  = null;
		// Raw values take priority; the statistics are used only when the raw array is null.
		if (trigger.getRawValue() != null) {
			calcParam = new RawValuesParameter(trigger.getRawValue());
		} else {
			calcParam = new CompressedParameter(trigger.getStatistics());
		}
		// A null spec is not written to the result, so the result keeps whatever specs its
		// constructor gives it.
		if (trigger.getSpecs() != null) {
			calcParam.setSpecs(trigger.getSpecs());
		}
		return(calcParam);
	}

	public String getFormulaName() {
		return "Unit Transformation [#mean]";
	}

	public short getNumberOfReferenceParameters() {
		return 0;
	}

	public short getFormulaId() {
		return 5100;
	}
}
