/*
 * Multiplies the trigger by the first reference parameter. Both are compressed first when the
 * formula text contains "#mean". The product's specs are processed by maskSpec with the formula
 * text. There is no "#comp" handling.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

/******************************************************************************/
/*
 *
 * Trigger * Reference [#mean]
 *
 */
/******************************************************************************/
public class TriggerTimesReference implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		// Only the first parameter of the first reference list is used.
		Parameter reference = context.getReferenceParameters(0).get(0);

		// Both operands are compressed together so they stay of the same kind.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
			reference = reference.toCompressed();		
		}
		// times takes no compression flag, so "#comp" in the formula text has no effect here.
		Parameter calcParam = trigger.times(reference);
		// maskSpec decides the product's specs from the formula text.
		return(calcParam.maskSpec(context.getFormulaText()));
	}

	public String getFormulaName() {
		return "Trigger * Reference [TransformedSpec][#mean]";
	}

	public short getNumberOfReferenceParameters() {
		return 1;
	}

	public short getFormulaId() {
		return 1400;
	}
}
