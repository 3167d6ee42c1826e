package com.talriro.space.statcalc;

/**
 * A class wanting to implement this interface must provide a implementation which 
 * returns the right StatCalculation implementation for a certain Sample group.
 *
 */
public interface ICalculationFactory
{
    /**
     * Returns the StatCalculation class which is responsible to calculate
     * the correct values for the specified sample group.
     * 
     * @param context object which delivers needed information to decide which
     * StatCalculation class should be used.
     * */    
    public Class<? extends AbstractStatCalculation> getCalculationClass (Context context);
}
