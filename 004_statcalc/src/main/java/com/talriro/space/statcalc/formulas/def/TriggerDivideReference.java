/*
 * Divides the trigger by the first reference parameter and passes the result through maskSpec with
 * the formula text. Unlike the other reference formulas, it does no "#mean" compression and
 * forwards no "#comp" flag.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

/******************************************************************************/
/*
 *
 * Trigger / Reference
 *
 */
/******************************************************************************/
public class TriggerDivideReference implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {
		// The operands are divided as received, whether raw or compressed; Parameter.divide
		// decides how they combine.
		Parameter calcParam = trigger.divide(context.getReferenceParameters(0).get(0));
		// Spec handling depends on the formula text given to maskSpec.
		return(calcParam.maskSpec(context.getFormulaText()));
	}
	
	public String getFormulaName() {
		return "Trigger / Reference [TransformedSpec]";
	}

	public short getNumberOfReferenceParameters() {
		return 1;
	}

	public short getFormulaId() {
		return 1600;
	}	

}
