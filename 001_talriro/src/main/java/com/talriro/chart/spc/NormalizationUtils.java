package com.talriro.chart.spc;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;

/**
 * Utility to deal with data normalization.
 * Provides converters for spec-normalization cases.
 * This allows to use same converters for charting
 * as for everything else: spec checks, cpmplex checks etc.
 *
 */
public class NormalizationUtils
{
	/**
	 * Normalization mode codes, 0 to 3.
	 */
	public static final short NOT_NORMALIZED = 0;
	public static final short NORMALIZED_TO_TARGET = 1;
	public static final short NORMALIZED_TO_SPEC = 2;
	public static final short NORMALIZED_TO_CL = 3;

	/**
	 * Converter that normalizes data to spec
	 * 
	 * @param chartTypeId Chart type id
	 * @param lsl Lower spec limit
	 * @param target Target
	 * @param usl Upper spec limit
	 * 
	 * @return Converter that normalizes data to spec limits and target
	 */
	public static NormConverter getNormToSpecConverter(int chartTypeId, Double lsl, Double target, Double usl)
	{
		// The numeric chart type Id is turned into a ChartType before the call is delegated.
		return NormalizationMode.getNormToSpecConverter(ChartType.valueOf(chartTypeId), lsl, target, usl);
	}
	
	/**
	 * Converter that normalizes data to target
	 * 
	 * @param chartTypeId Chart type id
	 * @param target Target
	 * 
	 * @return Converter that normalizes data to target
	 */
	public static NormConverter getNormToTargetConverter(int chartTypeId, Double target)
	{
		return NormalizationMode.getNormToTargetConverter(ChartType.valueOf(chartTypeId), target);
	}
}
