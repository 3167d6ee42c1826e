package com.talriro.space.statcalc;

/**
 * Additional information about the trigger param.
 */
public class TriggerParamInfo extends CalcParamInfo {

    /**
     * Package-private, so instances are created only within this package.
     */
    TriggerParamInfo() {
        super();
    }
}
