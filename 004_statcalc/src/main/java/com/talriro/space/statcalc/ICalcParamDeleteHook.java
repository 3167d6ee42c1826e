package com.talriro.space.statcalc;

/**
 * Hook invoked when a calculated parameter is deleted.
 */
public interface ICalcParamDeleteHook {
    /**
     * Executed when a calculated parameter is removed.
     */
    void deleteCalcParam(DeleteCalcParamContext context);
}
