package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;

import java.util.Map;

/**
 * Base of a chain of handlers which answer keyed queries, converting normalized values back to real values according to the
 * normalization mode. Queries not answered by a handler are forwarded to its successor.
 * <p>
 * Always call the dispose method to release the references held by the handler.
 */
public class RootHandler {

	/** reference to the successor. **/
	protected RootHandler successor;

	/** Current normalization mode. **/
	protected NormalizationMode normMode;

	// aliases to the normalization converters to avoid the if (map != null) subsequently
	protected NormConverter meanNormConverter;
	/**
	 * Each of these stays null when the map has no entry for its chart type, so users must check
	 * before converting.
	 */
	protected NormConverter sigmaNormConverter;
	protected NormConverter rangeNormConverter;
	protected NormConverter rawNormConverter;
	protected NormConverter msNormConverter;

	/**
	 * Create a normalization handler.
	 * 
	 * @param theNormMode
	 */
	RootHandler(NormalizationMode theNormMode) {
		normMode = theNormMode;
		// A new handler ends the chain. On its own it answers only the NORMALIZATION_MODE key.
		successor = null;
	}

	/**
	 * Sets the normalization converters from the given map
	 * 
	 * @param theConvertersMap
	 */
	void setConvertersMap(Map<ChartType, NormConverter> theConvertersMap) {
		// A null map is rejected. Chart types missing from the map reset the matching converter to
		// null, replacing any earlier one.
		if (theConvertersMap == null) {
			throw new IllegalArgumentException("Expected a not null map with normalization converters. Found null!");
		}
		meanNormConverter = theConvertersMap.get(ChartType.MEAN);
		sigmaNormConverter = theConvertersMap.get(ChartType.SIGMA);
		rangeNormConverter = theConvertersMap.get(ChartType.RANGE);
		rawNormConverter = theConvertersMap.get(ChartType.RAW);
		msNormConverter = theConvertersMap.get(ChartType.MS);
	}

	/**
	 * Sets the successor
	 * 
	 * @param aSuccessor
	 */
	void setSuccessor(RootHandler aSuccessor) {
		successor = aSuccessor;
	}

	/***************************************************************************************************************************************************************************************************************************
	 ****** API ...
	 **************************************************************************************************************************************************************************************************************************/

	public Object get(Object key) {
		// Compared by identity, which is enough for an enum constant.
		if (key == DsKey.NORMALIZATION_MODE) {
			return normMode;
		}
		return null;
	}

	/**
	 * Dispose all references from this class.
	 */
	void dispose() {
		// After dispose the mode is null. Subclasses then fail the NOT_NORMALIZED test and, with
		// null converters, answer null.
		normMode = null;
		meanNormConverter = null;
		sigmaNormConverter = null;
		rangeNormConverter = null;
		rawNormConverter = null;
		msNormConverter = null;
		// Only the link is cleared, so each handler in the chain has to be disposed on its own.
		successor = null;
	}
}
