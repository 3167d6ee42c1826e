/*
 * Adds the first reference parameter to the trigger. Both are compressed first when the formula
 * text contains "#mean". "#comp" is forwarded to plus, and the result's specs go through maskSpec
 * with the formula text.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

/******************************************************************************/
/*
 *
 * Trigger + Reference [#mean]
 *
 */
/******************************************************************************/
public class TriggerPlusReference implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		// Only the first entry of the first reference list takes part, matching the one reference
		// declared.
		Parameter reference = context.getReferenceParameters(0).get(0);
		// Any occurrence of "#comp" in the formula text turns on the flag passed to plus.
		boolean enableCompressed = context.getFormulaText().indexOf("#comp") != -1 ? true : false;

		// Compressing both operands keeps them of the same kind for the addition.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
			reference = reference.toCompressed();		
		}
		Parameter calcParam = trigger.plus(reference, enableCompressed);
		// The sum's specs are determined by maskSpec from the formula text.
		return(calcParam.maskSpec(context.getFormulaText()));
	}

	public String getFormulaName() {
		return "Trigger + Reference [TransformedSpec][#mean][#comp]";
	}

	public short getNumberOfReferenceParameters() {
		return 1;
	}

	public short getFormulaId() {
		return 1300;
	}
}
