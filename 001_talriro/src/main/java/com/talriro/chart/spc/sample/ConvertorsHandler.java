/*
 * Returns, for each NormKey, one of the five normalizing converters inherited from RootHandler, as
 * one link in a handler chain.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.NormKey;
import com.talriro.chart.spc.keys.NormalizationMode;

final class ConvertorsHandler extends RootHandler {

    ConvertorsHandler(NormalizationMode theNormMode) { super(theNormMode); }

    @Override
    public Object get(Object key) {
	if (key instanceof NormKey) {
	    final NormKey spcK = (NormKey)key;
	    switch (spcK) {
	    case MEAN_NORMALIZER:
		return meanNormConverter;
	    case RANGE_NORMALIZER:
		return rangeNormConverter;
	    case SIGMA_NORMALIZER:
		return sigmaNormConverter;
	    case RAW_NORMALIZER:
		return rawNormConverter;
	    case MS_NORMALIZER:
		return msNormConverter;
	    default:
		break;
	    }
	}
	// Keys of other types, and NormKey constants without a case, go on to the successor, or yield
	// null at the end of the chain.
	return successor != null ? successor.get(key) : null;
    }
}
