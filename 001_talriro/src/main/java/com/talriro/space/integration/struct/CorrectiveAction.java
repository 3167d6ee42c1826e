package com.talriro.space.integration.struct;

/**
 * POJO representation of a corrective action offered for a violated chart.
 */
public class CorrectiveAction {
}
