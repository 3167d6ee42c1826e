/*
 * Adds the trigger and every configured reference parameter in order. When the formula text
 * contains "#mean", all operands are compressed first. "#comp" is forwarded to each plus call. The
 * sum's specs are then processed by maskSpec using the formula text.
 */
package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;

/******************************************************************************/
/*
 *
 * Sum Of N [#mean]
 *
 */
/******************************************************************************/
public class SumOfNIncludingTrigger implements CalculationFormula {

	public Parameter getResult(Parameter trigger, FormulaContext context)
			throws FormulaException {

		// Each reference slot contributes the first parameter of its list.
		Parameter [] references = buildRefParametersArray(context);
		Parameter calcParam = trigger;
		boolean enableCompressed = context.getFormulaText().indexOf("#comp") != -1 ? true : false;

		// The trigger and every reference are compressed, so the additions never mix compressed
		// and raw operands.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			calcParam = trigger.toCompressed();
			for (int i=0; i<references.length; i++) {
				references[i] = references[i].toCompressed();
			}
		}

		// The running sum starts from the trigger; for example, with references R0 and R1 the
		// result is (trigger + R0) + R1.
		for (int i=0; i<references.length; i++) {
			calcParam = calcParam.plus(references[i], enableCompressed);
		}
		// With no references, adding 0.0 still sends the trigger through a plus call, just as the
		// path with references does.
		if (references.length == 0)
			calcParam = calcParam.plus(0.0);
		return(calcParam.maskSpec(context.getFormulaText()));
	}

	public String getFormulaName() {
		return "Sum Of N [TransformedSpec][#mean][#comp]";
	}

	public short getNumberOfReferenceParameters() {
		// Returns -1, unlike the single-reference formulas. The number actually summed comes from
		// context.getReferenceParameterNum().
		return -1;
	}

	public short getFormulaId() {
		return 1500;
	}

	private static Parameter[] buildRefParametersArray(FormulaContext context) {
		int numParams = context.getReferenceParameterNum();
		Parameter[] refParams = new Parameter[numParams];
		for(int i=0; i<numParams; i++) {
			refParams[i]=context.getReferenceParameters(i).get(0);
		}
		return refParams;
	}
}
