/*
 * Wraps chart-library objects (data sources, SPC samples, custom fields) in API types and builds
 * extractor and trigger keys from a short code plus settings. Each key builder constructs the key
 * with the code, then applies its setters.
 */
package com.talriro.space.api;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.customerFields.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory class for internal API objects.
 */
public class InternalAPIFactory {

	public static IChart createChart(IDataSource ds) {
		return new WeakCKC(ds);
	}
	public static ISample createSample(SpcSample anSpcSample) {
		return new Sample(anSpcSample);
	}
	/**
	 * Wraps each element through createSample in input order, so an empty list yields an empty
	 * list; a null list throws NullPointerException in the loop.
	 */
	public static List<ISample> createSamples(List<SpcSample> spcSamples) {
		List<ISample> samples = new ArrayList<ISample>();
		for (SpcSample spcSample : spcSamples) {
			samples.add(createSample(spcSample));
		}
		return samples;
	}
	
	public static SPCChExtractorKey createSPCChExtractorKey(
			short ctc, String fixedValue, String[] excluded) {
		SPCChExtractorKey result = new SPCChExtractorKey(ctc);
		result.setFixedValue(fixedValue);
		result.setExcludedValues(excluded);
		return result;
	}
	/**
	 * Passes null as the excluded values, so only the fixed value is set.
	 */
	public static SPCChExtractorKey createSPCChExtractorKey(
			short ctc, String fixedValue) {
		return createSPCChExtractorKey(ctc, fixedValue, null);
	}
	
	
	public static MPCTriggerKey createMPCTriggerKey(short ctc, String value, int filter) {
		MPCTriggerKey result = new MPCTriggerKey(ctc);
		result.setValue(value);
		result.setFilter(filter);
		return result;
	}
	public static CustomerField createCustomerField(CustomField aCustomField) {
		return new CustomerField(aCustomField);
	}
}
