package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.Transformation;
import com.talriro.utility.nr.NrLib;

import java.util.Arrays;

//****************************************************************************
/**
  * <b>Title: </b>IQRFilter<br>
  * <b>Description: </b>Clips the trigger values to the IQR fences <b>[q1 - f * (q2 - q1), q3 + f * (q3 - q2)]</b>.<br>
  */
public class IQRFilter extends Transformation {


  //************************************************************************
  /**
   * Gets the result. The formula will be calculated using parameter trigger, the property object of the formula and the formula text.
   * @param trigger The trigger is a parameter
   * @param context The context is a formula context
   * @return result of formula calculation (a parameter)
   * @see com.talriro.space.statcalc.Transformation#getResult(com.talriro.space.statcalc.Parameter, com.talriro.space.statcalc.FormulaContext)
   */
  public Parameter getResult(Parameter trigger, FormulaContext context) throws FormulaException {

    // f scales the distance beyond the quartiles, 3.0 when not given.
    double f = context.getDoubleFromText("f", 3.0);


  	// The quartiles need individual values, so a trigger without raw values is rejected.
  	if (trigger.getRawValue() == null) {
  		throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "Need raw values to calculate IQR-filter");
  	}

  	// copy and sort raw values
  	double[] rawVals = new double[trigger.getRawValue().length];

  	// Values are copied into a new array so the sort below does not reorder the trigger.
  	for (int i = 0; i < rawVals.length; i++ ) {
  		rawVals[i] = trigger.getRawValue()[i].getRawValue();
  	}

  	Arrays.sort(rawVals);

    double  q1, q2, q3;

  	q1 = NrLib.quartile(1, rawVals);
  	q2 = NrLib.quartile(2, rawVals);
  	q3 = NrLib.quartile(3, rawVals);


    double iqr_upper, iqr_lower;

    // The upper and lower spreads differ for skewed data, e.g. q1=1, q2=2, q3=6, f=1 clips to [0,
    // 10].
    iqr_upper = q3 - q2;
    iqr_lower = q2 - q1;

  	Parameter calcParam = trigger.clip(q1 - f * iqr_lower, q3 + f * iqr_upper);
    return calcParam.maskSpec(context.getFormulaText());
  }

  //************************************************************************
  /**
   * Gets the formula id.
   * @return 3201 id of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaId()
   */
  public short getFormulaId() {
    return 3201;
  }

  //************************************************************************
  /**
   * Gets the formula name.
   * @return name of this formula
   * @see com.talriro.space.statcalc.Transformation#getFormulaName()
   */
  public String getFormulaName() {
    return "IQR-filter(x) [TransformedSpec][f=<IQR_factor>]";
  }
}
