package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Transformation;

//****************************************************************************
/**
  * <b>Title: </b>InvertTrigger<br>
  * <b>Description: </b>Calculates the InvertTrigger using the function <b>1 / X</b>.<br>
  */
public class InvertTrigger extends Transformation{


	//************************************************************************
	/**
	 * Gets the result. The formula will be calculated using parameter trigger, the property object of the formula and the formula text.
	 * @param trigger The trigger is a parameter
	 * @param context The context is a formula context
	 * @return result of formula calculation (a parameter)
	 * @see com.talriro.space.statcalc.Transformation#getResult(com.talriro.space.statcalc.Parameter, com.talriro.space.statcalc.FormulaContext)
	 */
	public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException {

		// "#mean", matched anywhere in the formula text, compresses the trigger before inversion.
		// 1/X is then taken of the compressed form, not of each raw value.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
		}

		Parameter calcParam = trigger.inv();

		return calcParam.maskSpec(context.getFormulaText());
	}

	//************************************************************************
	/**
	 * Gets the formula id.
	 * @return 1700 id of this formula
	 * @see com.talriro.space.statcalc.Transformation#getFormulaId()
	 */
	public short getFormulaId() {
		return 1700;
	}

	//************************************************************************
	/**
	 * Gets the formula name.
	 * @return name of this formula
	 * @see com.talriro.space.statcalc.Transformation#getFormulaName()
	 */
	public String getFormulaName() {
		// The bracketed flags are the ones read from the formula text.
		return "1 / Trigger [TransformedSpec][#mean]";
	}

}
