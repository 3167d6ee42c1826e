package com.talriro.space.statcalc;

/**
 * Extends the normal formula with a validation method.
 */
public interface ValidatedCalculationFormula extends CalculationFormula {
    
    /**
     * Validates given formula. Returns an error message if the
     * formula has a wrong syntax. Can also extract useful
     * information about how to get the result of the formula.
     * Can set infos for trigger or reference parameters into
     * the ValidationContext.
     * @param formulaText full text e.g. 'Absolute ( reference 0 )'
     * @param context with some useful information about the
     * reference and trigger parameter
     * @return error text or "" if valid
     */
    String validateFormulaText(
            String formulaText,
            ValidationContext context);
}
