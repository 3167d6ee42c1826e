package com.talriro.space.statcalc.formulas.def;

import com.talriro.space.statcalc.CalculationFormula;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.StatCalc;

import org.apache.log4j.Logger;

/**
 * The formula ID: 2000<p>
 * <p>
 * This formula returns the data of the trigger parameter with the spec target value subtracted.<br>
 * This function yields one parameter (argument type Parameter).
 *
 * @see CalculationFormula
 *
 */
public class MeanToTarget implements CalculationFormula {


    @Override
    public Parameter getResult(Parameter trigger, FormulaContext context) {
        Logger logger = StatCalc.logger;
        logger.debug("Trigger: " + trigger.getName());

        // This requires the trigger to carry specs. For example, data 10.5 with target 10 becomes
        // 0.5.
        return trigger.minus(trigger.getSpecs().getSpecTarget());
    }



    @Override
    public short getFormulaId() {
        return 2000;
    }

        @Override
    public String getFormulaName() {
        return "Mean To Target";
    }


    
    @Override
    public short getNumberOfReferenceParameters() {
        return 0;
    }
   
}
