package com.talriro.space.integration.struct;

/**
 * POJO representation of an alarm offered for a violated chart.
 */
public class Alarm {
}
