/*
 * Snapshot of one chart's identity and metadata, read once from an IDataSource in the constructor:
 * LDS, channel and CKC ids, parameter name and unit, normalization mode, chart design id and fixed
 * extractor filter keys. The data source is not kept, so later changes to it are not seen.
 * Identity is the channel and CKC pair: equals accepts any IChart with the same pair and hashCode
 * combines the same two values. Package-level setters let calling code replace filter keys, name,
 * unit and normalization mode after construction.
 */
package com.talriro.space.api;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.NormalizationMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class WeakCKC implements IChart {
	
	private int ldsId;
	private int channelId;
	private int ckcId;
	private Map<Integer, String> filterKeys;
	private String parameterName;
	private String parameterUnit;
	private NormalizationMode normalizationMode = NormalizationMode.NOT_NORMALIZED;
	private int chartDesignId;
	
	WeakCKC(IDataSource ds) {
		// Each Integer cast unboxes, so a missing id throws NullPointerException and a wrong type
		// throws ClassCastException.
		this.ldsId = (Integer) ds.get(DsKey.LDS_ID);
		this.channelId = (Integer) ds.get(DsKey.QT_CH_ID);
		this.ckcId = (Integer) ds.get(DsKey.QU_CKC_ID);
		this.parameterName = (String) ds.get(DsKey.PARAM_NAME);
		this.parameterUnit = (String) ds.get(DsKey.PARAM_UNIT);
		// Replaces the NOT_NORMALIZED field default with whatever the source holds.
		this.normalizationMode = (NormalizationMode) ds.get(DsKey.NORMALIZATION_MODE);
		this.chartDesignId = (Integer)ds.get(DsKey.CHART_DESIGN_ID);
		// filter keys are stored with 1-based ids
		this.filterKeys = new HashMap<Integer, String>();
		// Only KeyKey entries are kept; other ISpcK kinds in the array are skipped.
		ISpcK[] fixKeyConsts = (ISpcK[]) ds.get(KeyKey.ALL_FIX_EXKEYS);
		for (ISpcK fixKeyConst : fixKeyConsts) {
			if (fixKeyConst instanceof KeyKey) {
				KeyKey kk = (KeyKey) fixKeyConst;
				// Shifts the 0-based key index to a 1-based id, so index 0 is stored under 1.
				Integer fixKeyId = kk.getIndexForKey()+1;
				String value = (String) ds.get(fixKeyConst);
				filterKeys.put(fixKeyId, value);
			}
		}
	}
	
	public boolean equals(Object obj) {
		if (! (obj instanceof IChart)) {
			return false;
		}
		IChart chart = (IChart) obj;
		// Only channel and CKC ids are compared; LDS id, names and filter keys are ignored, and
		// any IChart implementation can match.
		return channelId == chart.getChannelId() && ckcId == chart.getCkcId();
	}

	public int hashCode() {
		// Example: channel 5 and CKC 2 give 17*37+5 = 634, then 634*37+2 = 23460.
		int result = 17;

		result = 37 * result + getChannelId();
		result = 37 * result + getCkcId();

		return result;
	}
	
	public int getLdsId() {
		return ldsId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getCkcId() {
		return ckcId;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getParameterUnit() {
		return parameterUnit;
	}

	public SPCChExtractorKey[] getFilterKeys() {
		// Keys come out in HashMap iteration order, not sorted by id, and each id is narrowed to
		// short.
		Set<Integer> ids = filterKeys.keySet();
		SPCChExtractorKey[] keys = new SPCChExtractorKey[ids.size()];
		
		int i = 0;
		for (Integer id : ids) {
			keys[i++] = InternalAPIFactory.createSPCChExtractorKey(
					(short)id.intValue(), filterKeys.get(id));	
		}
		
		return keys;
	}

	public short getNormalizationMode() {
		return normalizationMode.getId();
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.api.IChart#getNormalizationModeEnum()
	 */
	public NormalizationModeAPI getNormalizationModeEnum() {
		// Maps the numeric mode id to the API enum.
		short normModeId = getNormalizationMode();
		return NormalizationModeAPI.getNormMode(normModeId);
	}

	public int getChartDesignId() {
		return chartDesignId;
	}
	
	void setFilterKeys(Map<Integer, String> keys) {
		// Stores the given map itself, so later changes by the caller show through.
		this.filterKeys = keys;
	}

	void setParameterName(String name) {
		this.parameterName = name;
	}

	void setParameterUnit(String unit) {
		this.parameterUnit = unit;
	}
	
	void setNormalizationMode(NormalizationMode mode) {
		this.normalizationMode = mode;
	}

	public String toString() {
		// Produces "[channel,ckc],name/unit/mode".
		return new StringBuilder()
			.append("[").append(channelId)
			.append(",").append(ckcId)
			.append("]")
			.append(',')
			.append(parameterName)
			.append("/")
			.append(parameterUnit)
			.append("/")
			.append(normalizationMode)
			.toString();
	}

}
