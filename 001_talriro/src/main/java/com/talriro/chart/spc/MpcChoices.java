/*
 * Three constants, ALL_PARAMS, VISIBLE_PARAMS and FOCUSED_PARAMS, with no fields or behaviour.
 */
package com.talriro.chart.spc;

public enum MpcChoices {
    ALL_PARAMS,
    VISIBLE_PARAMS,
    FOCUSED_PARAMS
}
