/*
 * Three states for a CL wizard chart: none, displayed, or closed.
 */
package com.talriro.space.navigator.offrk;

public enum CalcLimitsState {
	NO_CL_WIZARD_CHART,	
	CL_WIZARD_CHART_DISPLAYED,
	CL_WIZARD_CHART_CLOSED;
}
