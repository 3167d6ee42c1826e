package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Transformation;
import com.talriro.utility.nr.NrLib;

import java.util.Arrays;

//****************************************************************************
/**
  * <b>Title: </b>FilterLogTrafo<br>
  * <b>Description: </b>Clips the trigger values to the IQR fences and takes the logarithm of the result.<br>
  */
public class FilterLogTrafo extends Transformation {


  //************************************************************************
  /**
   * Gets the result. The formula will be calculated using parameter trigger, the property object of the formula and the formula text.
   * @param trigger The trigger is a parameter
   * @param context The context is a formula context
   * @return result of formula calculation (a parameter)
   * @see com.talriro.space.statcalc.Transformation#getResult(com.talriro.space.statcalc.Parameter, com.talriro.space.statcalc.FormulaContext)
   */
  public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException {

    // IQR factor, 3.0 when f is not given.
    double f = context.getDoubleFromText("f", 3.0);


  	// The quartiles need individual values, so a trigger without raw values is rejected.
  	if (trigger.getRawValue() == null) {
  		throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "Need raw values to calculate log IQR-filter transformation");
  	}

  	// copy and sort raw values
  	double[] rawVals = new double[trigger.getRawValue().length];

  	for (int i = 0; i < rawVals.length; i++ ) {
  		rawVals[i] = trigger.getRawValue()[i].getRawValue();
  	}

  	// Sorting a copy leaves the trigger's own value order untouched.
  	Arrays.sort(rawVals);

    double  q1, q2, q3;

  	q1 = NrLib.quartile(1, rawVals);
  	q2 = NrLib.quartile(2, rawVals);
  	q3 = NrLib.quartile(3, rawVals);


    double iqr_upper, iqr_lower;

    // The fences use the spreads on each side of the median, e.g. q1=2, q2=4, q3=7, f=3 gives
    // bounds 2-3*2=-4 and 7+3*3=16.
    iqr_upper = q3 - q2;
    iqr_lower = q2 - q1;

  	// Clipping happens on the raw scale, before the logarithm.
  	Parameter calcParam = trigger.clip(q1 - f * iqr_lower, q3 + f * iqr_upper).log();
    return calcParam.maskSpec(context.getFormulaText());
  }

  //************************************************************************
  /**
   * Gets the formula id.
   * @return 3202 id of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaId()
   */
  public short getFormulaId() {
    return 3202;
  }

  //************************************************************************
  /**
   * Gets the formula name.
   * @return name of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaName()
   */
  public String getFormulaName() {
    return "log(IQR-filter(x)) [TransformedSpec][f=<IQR_factor>]";
  }
}
