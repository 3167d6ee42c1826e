package com.talriro.space.integration.struct;

/**
 * POJO representation of a troubleshooting guide (TSG) offered for a violated chart.
 */
public class Tsg {
}
