package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Transformation;

//****************************************************************************
/**
  * <b>Title: </b>LogarithmicTransformation<br>
  * <b>Description: </b>Calculates the LogarithmicTransformation using the function <b>c * log(a * X + b)</b>.<br>
  */
public class LogarithmicTransformation extends Transformation {

  //************************************************************************
  /**
   * Gets the result. The formula will be calculated using parameter trigger, the property object of the formula and the formula text.
   * @param trigger The trigger is a parameter
   * @param context The context is a formula context
   * @return result of formula calculation (a parameter)
   * @see com.talriro.space.statcalc.Transformation#getResult(com.talriro.space.statcalc.Parameter, com.talriro.space.statcalc.FormulaContext)
   */
  public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException {

		// "#mean" anywhere in the formula text compresses the trigger before the transformation is
		// applied.
		if (context.getFormulaText().indexOf("#mean") != -1) {
			trigger = trigger.toCompressed();
		}

		// The defaults a=1, b=0, c=1 reduce the formula to log(X).
		double aValue = context.getDoubleFromText("a", 1);
		double bValue = context.getDoubleFromText("b", 0);
		double cValue = context.getDoubleFromText("c", 1);

		// The order is scale, shift, log, then scale the log, e.g. a=2, b=1, x=4 gives c * log(9).
		Parameter calcParam = trigger.times(aValue).plus(bValue).log().times(cValue);

    return calcParam.maskSpec(context.getFormulaText());
  }

  //************************************************************************
  /**
   * Gets the formula id.
   * @return 3200 id of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaId()
   */
  public short getFormulaId() {
    return 3200;
  }

  //************************************************************************
  /**
   * Gets the formula name.
   * @return name of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaName()
   */
  public String getFormulaName() {
    return "c * log( ax + b ) [TransformedSpec][#mean]";
  }
}
