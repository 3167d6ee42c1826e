/*
 * Subtracts the trigger from the first reference parameter. Both are compressed first if the
 * formula text contains "#mean". A "#comp" flag in the formula text is passed on to minus. The
 * result's specs are then handled by maskSpec according to the same formula text.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

/******************************************************************************/
/*
 *
 * Reference - Trigger [#mean]
 *
 */
/******************************************************************************/
public class ReferenceMinusTrigger implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		// Only the first entry of the first reference list is used, matching the single reference
		// declared below.
		Parameter reference = context.getReferenceParameters(0).get(0);
		// The "#comp" flag is forwarded to minus, where it is handled by Parameter.
		boolean enableCompressed = context.getFormulaText().indexOf("#comp") != -1 ? true : false;

		// Both operands are compressed together, so the subtraction works on matching kinds.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			reference = reference.toCompressed();
			trigger = trigger.toCompressed();
		}
		Parameter calcParam = reference.minus(trigger, enableCompressed);
		// maskSpec receives the whole formula text and decides from it what happens to the specs.
		return(calcParam.maskSpec(context.getFormulaText()));
	}

	public String getFormulaName() {
		return "Reference - Trigger [TransformedSpec][#mean][#comp]";
	}

	public short getNumberOfReferenceParameters() {
		return 1;
	}

	public short getFormulaId() {
		return 1200;
	}
}
