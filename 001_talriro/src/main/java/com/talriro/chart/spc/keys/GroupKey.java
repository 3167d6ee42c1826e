/*
 * Enumerates group keys under ISpcK with category ANY and no CKC or normalized counterpart. The
 * constants fall into two sets. Value groups come in pairs, a plain and a normalized constant per
 * chart type, and getChartType maps both to the same ChartType; structural groups have no chart
 * type. getName builds value-group labels from the chart label that SpcChartSetup gives for that
 * ChartType, and fixed localized labels for structural groups. getKeyFor maps legacy codes 30039
 * to 30066 one to one onto the constants.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

public enum GroupKey implements ISpcK{

	GROUP_ROOT(SpcConstants.K_GROUP_ROOT),
	GROUP_COMMON(SpcConstants.K_GROUP_COMMON),
	GROUP_EXKEY(SpcConstants.K_GROUP_EXKEY),
	GROUP_DATAKEY(SpcConstants.K_GROUP_DATAKEY),
	GROUP_OTHERITEMS(SpcConstants.K_GROUP_OTHERITEMS),
	GROUP_FLAG_ALARM_COMMENTS(SpcConstants.K_GROUP_ALARM),
	GROUP_MISC(SpcConstants.K_GROUP_MISC),	
	GROUP_PROCIDX(SpcConstants.K_GROUP_PROCIDX),
	GROUP_QCC(SpcConstants.K_GROUP_QCC),
	GROUP_STANDARD_SAMPLE_TAGS(SpcConstants.K_GROUP_STANDARD_TAGS),
	GROUP_MEAN(SpcConstants.K_GROUP_MEAN),
	GROUP_SIGMA(SpcConstants.K_GROUP_SIGMA),
	GROUP_RANGE(SpcConstants.K_GROUP_RANGE),
	GROUP_RAW(SpcConstants.K_GROUP_RAW),
	GROUP_EWMA_M(SpcConstants.K_GROUP_EWMA_M),
	GROUP_EWMA_S(SpcConstants.K_GROUP_EWMA_S),
	GROUP_EWMA_R(SpcConstants.K_GROUP_EWMA_R),
	GROUP_MA(SpcConstants.K_GROUP_MA),
	GROUP_MS(SpcConstants.K_GROUP_MS),
	GROUP_NORM_MEAN(SpcConstants.K_GROUP_NORM_MEAN),
	GROUP_NORM_SIGMA(SpcConstants.K_GROUP_NORM_SIGMA),
	GROUP_NORM_RANGE(SpcConstants.K_GROUP_NORM_RANGE),
	GROUP_NORM_RAW(SpcConstants.K_GROUP_NORM_RAW),
	GROUP_NORM_EWMA_M(SpcConstants.K_GROUP_NORM_EWMA_M),
	GROUP_NORM_EWMA_S(SpcConstants.K_GROUP_NORM_EWMA_S),
	GROUP_NORM_EWMA_R(SpcConstants.K_GROUP_NORM_EWMA_R),
	GROUP_NORM_MA(SpcConstants.K_GROUP_NORM_MA),
	GROUP_NORM_MS(SpcConstants.K_GROUP_NORM_MS);
	
	/**
	 * Assigned only in the constructor from SpcConstants; unlike DsKey, no constant here passes a
	 * literal null.
	 */
	private Integer spcK;

    private GroupKey(Integer aSpcK) {
        this.spcK = aSpcK;
    }
    
    @Override
	public ChartType getChartType() {
		// The plain and the NORM_ variant give the same ChartType, e.g. GROUP_NORM_EWMA_S and
		// GROUP_EWMA_S both return EWMA_S; structural groups reach default and return null.
		switch (this) {
			case GROUP_MEAN:
			case GROUP_NORM_MEAN:
				return ChartType.MEAN;
			case GROUP_SIGMA:
			case GROUP_NORM_SIGMA:
				return ChartType.SIGMA;
			case GROUP_RANGE:
			case GROUP_NORM_RANGE:
				return ChartType.RANGE;
			// Raw values are considered as a chart
			case GROUP_RAW:
			case GROUP_NORM_RAW:
				return ChartType.RAW;
			case GROUP_EWMA_M:
			case GROUP_NORM_EWMA_M:
				return ChartType.EWMA_MEAN;
			case GROUP_EWMA_S:
			case GROUP_NORM_EWMA_S:
				return ChartType.EWMA_S;
			case GROUP_EWMA_R:
			case GROUP_NORM_EWMA_R:
				return ChartType.EWMA_R;
			case GROUP_MA:
			case GROUP_NORM_MA:
				return ChartType.MA;
			case GROUP_MS:
			case GROUP_NORM_MS:
				return ChartType.MS;
			default: 
				return null;
			}
	}

	@Override
	public ISpcK getC2CKey() {
		return null;
	}

	@Override
	public ISpcK getN2NKey() {
		return null;
	}


	@Override
	public Integer getSpcK() {
		return spcK;
	}

	@Override
	public boolean isCkcKey() {
		return false;
	}
	
	/**
	 * Get the group key to a given old SpcK value.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		// -1 and codes outside 30039 to 30066 return null; each code in that range maps to exactly
		// one constant, and each of the 28 constants has exactly one code.
		if (oldSpcK == -1)
			return null;
		// Codes follow neither declaration order nor the plain/normalized pairing: 30041 to 30043
		// give MEAN, RANGE, SIGMA although the constants are declared MEAN, SIGMA, RANGE, and
		// 30066 gives GROUP_STANDARD_SAMPLE_TAGS, declared tenth.
		switch (oldSpcK) {
			case 30039: return GROUP_ROOT;
			case 30040: return GROUP_COMMON;
			case 30041: return GROUP_MEAN;
			case 30042: return GROUP_RANGE;
			case 30043: return GROUP_SIGMA;
			case 30044: return GROUP_RAW;
			case 30045: return GROUP_EXKEY;
			case 30046: return GROUP_DATAKEY;
			case 30047: return GROUP_OTHERITEMS;
			case 30048: return GROUP_FLAG_ALARM_COMMENTS;		
			case 30049: return GROUP_MISC;
			case 30050: return GROUP_PROCIDX;
			case 30051: return GROUP_EWMA_M;
			case 30052: return GROUP_MA;
			case 30053: return GROUP_MS;
			case 30054: return GROUP_EWMA_S;
			case 30055: return GROUP_EWMA_R;
			case 30056: return GROUP_QCC;
			case 30057: return GROUP_NORM_MEAN;
			case 30058: return GROUP_NORM_RANGE;
			case 30059: return GROUP_NORM_SIGMA;
			case 30060: return GROUP_NORM_RAW;
			case 30061: return GROUP_NORM_EWMA_M;
			case 30062: return GROUP_NORM_EWMA_S;
			case 30063: return GROUP_NORM_EWMA_R;
			case 30064: return GROUP_NORM_MA;
			case 30065: return GROUP_NORM_MS;
			case 30066: return GROUP_STANDARD_SAMPLE_TAGS;
		}
		return null;
	}
	
	@Override
	public String getName(SpcChartSetup setup) {
        // Value groups localize a pattern with one {0} argument. The argument is the setup's chart
        // label for getChartType(), or the enum name when setup is null. For example, GROUP_MEAN
        // with no setup passes GROUP_MEAN to label.chartname_values.
        switch (this) {
			case GROUP_MEAN:
			case GROUP_SIGMA:
			case GROUP_RANGE:
			case GROUP_RAW:
			case GROUP_EWMA_M:
			case GROUP_EWMA_S:
			case GROUP_EWMA_R:
			case GROUP_MA:
			case GROUP_MS:
				return Localizer.localize(SpcConstants.class, "label.chartname_values", "{0} Values", setup == null ? this.name() : setup.getChartLabel(getChartType()));
			case GROUP_NORM_MEAN:
			case GROUP_NORM_SIGMA:
			case GROUP_NORM_RANGE:
			case GROUP_NORM_RAW:
			case GROUP_NORM_EWMA_M:
			case GROUP_NORM_EWMA_S:
			case GROUP_NORM_EWMA_R:
			case GROUP_NORM_MA:
			case GROUP_NORM_MS:
				return Localizer.localize(SpcConstants.class, "label.norm_chartname_values", "Normalized {0} Values", setup == null ? this.name() : setup.getChartLabel(getChartType()));
	     	// Structural groups pass this constant as the localization context, except
	     	// GROUP_STANDARD_SAMPLE_TAGS, which uses SpcConstants.class like the value groups.
	     	case GROUP_ROOT: return Localizer.localize(this, "label.sample_info", "Sample Information");
	     	case GROUP_COMMON: return Localizer.localize(this, "label.common", "Common");
	     	case GROUP_EXKEY: return Localizer.localize(this, "label.exkey", "Extractor Keys");
	     	case GROUP_DATAKEY: return Localizer.localize(this, "label.cursorinfo.datakey", "Data Keys");
	     	case GROUP_OTHERITEMS: return Localizer.localize(this, "label.other_items", "Other Items");
	     	case GROUP_FLAG_ALARM_COMMENTS: return Localizer.localize(this, "label.flags_alarms_comments", "Flags, Alarms, Comments");
	     	case GROUP_MISC: return Localizer.localize(this, "label.cursorinfo.misc", "Miscellaneous");
	     	case GROUP_PROCIDX: return Localizer.localize(this, "label.process_indexes", "Process Indexes");
	     	case GROUP_QCC: return Localizer.localize(this, "label.qcc", "Control Limits Checks");
	     	case GROUP_STANDARD_SAMPLE_TAGS: return Localizer.localize(SpcConstants.class, "label.standard_sample_tags", "Standard Sample Tags");
    	}
        // Every current constant has a case above, so null is reached only by a constant added
        // without one; the ISpcK contract lets getName return null.
        return null;
	}

    @Override
    public KeyCategory getCategory() {
        return KeyCategory.ANY;
    }
	
}
