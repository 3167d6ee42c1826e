/*
 * Names the fields a chart data point can hold, each constant wrapping an SpcConstants number or
 * null. As an ISpcK, each constant reports a display name, an optional chart type, a ckc
 * counterpart and the fixed SAMPLE category. getKeyFor translates old numeric keys into constants.
 * DecoratorCategory uses these constants to read values off data points when it decides on
 * decorations.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

public enum DpKey implements ISpcK {

	SAMPLE_ID(SpcConstants.K_SAMPLE_ID),
	ISAMPLE_DATE(SpcConstants.K_ISAMPLE_DATE),
	DSAMPLE_DATE(SpcConstants.K_DSAMPLE_DATE),
	SSAMPLE_DATE(SpcConstants.K_SSAMPLE_DATE),
	SSAMPLE_DATE_SHORT(SpcConstants.K_SSAMPLE_DATE_SHORT),

	SAMPLE_SIZE(SpcConstants.K_SAMPLE_SIZE),

	RAW_AVAIL(SpcConstants.K_RAW_AVAIL),
	NUM_RAW_VALUES(SpcConstants.K_NUM_RAW_VALUES),
	RAW_VALUES(SpcConstants.K_RAW_VALUES),
	/**
	 * IMPORTANT_RAW, CURRENT_INDEXES, COLUMN_ID, ALIGN_ID and VISIBLE carry no SpcConstants
	 * number. getSpcK returns null for them, and no old number in getKeyFor yields them.
	 */
	IMPORTANT_RAW(null),
	CURRENT_INDEXES(null),

	FLAG_INT(SpcConstants.K_FLAG_INT),
	FLAG_EXT(SpcConstants.K_FLAG_EXT),
	FLAGGED(SpcConstants.K_FLAGGED),
	EXCLUDED(SpcConstants.K_EXCLUDED),
	NOT_FILTER(SpcConstants.K_NOT_FILTER),

	FLAG_OUT_OF_ORDER(SpcConstants.K_FLAG_OUT_OF_ORDER),
	HAS_ORDER_VIOL(SpcConstants.K_HAS_ORDER_VIOL),
	HAS_WE_VIOL(SpcConstants.K_HAS_WE_VIOL),

	WE_TEXT(SpcConstants.K_WE_TEXT),

	VIOL_IN_CHART(SpcConstants.K_VIOL_IN_CHART),
	VIOL_IN_OTHER_CHART(SpcConstants.K_VIOL_IN_OTHER_CHART),

	COMMENTED(SpcConstants.K_COMMENTED),
	COMMENT_INT(SpcConstants.K_COMMENT_INT),	 		// text
	COMMENT_EXT(SpcConstants.K_COMMENT_EXT), // text
	COMMENT_VIOL(SpcConstants.K_COMMENT_VIOL), // text
	IS_COMMENT_INT(SpcConstants.K_IS_COMMENT_INT), // boolean
	IS_COMMENT_EXT(SpcConstants.K_IS_COMMENT_EXT), // boolean
	IS_COMMENT_VIOL(SpcConstants.K_IS_COMMENT_VIOL), // boolean
	/**
	 * The name differs from the SpcConstants name it wraps, K_UNCOMMENTED; getKeyFor reaches it
	 * from 10002.
	 */
	IS_UNCOMMENTED(SpcConstants.K_UNCOMMENTED),
	HAS_VIOLATIONS(SpcConstants.K_HAS_VIOLATIONS),
	ALL_VIOL_IDS(SpcConstants.K_ALL_VIOL_IDS),
	ALL_VIOL_TEXTS(SpcConstants.K_ALL_VIOL_TEXTS),
	
	/**
	 * Any non-null value stored under this key makes DecoratorCategory.isViolated return true.
	 */
	TOP_VIOL_ID(SpcConstants.K_TOP_VIOL_ID),
	TOP_VIOL_TEXT(SpcConstants.K_TOP_VIOL_TEXT),
	
	ADDITIONAL_VIOL_IDS(SpcConstants.K_ADDITIONAL_VIOL_IDS),
	ADDITIONAL_VIOL_TEXTS(SpcConstants.K_ADDITIONAL_VIOL_TEXTS),
	
	CA_ID_SELECTED(SpcConstants.K_CA_ID_SELECTED),
	CA_SELECTED(SpcConstants.K_CA_SELECTED),
	
	COLUMN_ID(null),
	ALIGN_ID(null),
	VISIBLE(null),
	
	COUNTS(SpcConstants.K_COUNTS),
	GROUP_ATTRIBUTE(SpcConstants.K_GROUP_ATTRIBUTE),
	ATTR_ENTRY_COUNT(SpcConstants.K_ATTR_ENTRY_COUNT),
	
	HAS_ADDITIONAL_ANNOTATIONS(SpcConstants.K_HAS_ADDITIONAL_ANNOTATIONS),
	ADDITIONAL_ANNOTATIONS(SpcConstants.K_ADDITIONAL_ANNOTATIONS),		// text
	
	/**
	 * isLogicalDecorated treats this key's value as a list of SampleTag and counts it only when
	 * the list is non-empty, unlike the Boolean flags.
	 */
	SAMPLE_TAGS(SpcConstants.K_SAMPLE_TAGS),
	ADDITIONAL_ANNOTATIONS_TAGS(SpcConstants.K_ADDTIONAL_ANNOTATIONS_TAGS)
	;

	/**
	 * Boxed so it can be null for the five keys without an SpcConstants number.
	 */
	private Integer spcK;

	DpKey(Integer theSpcK) {
		this.spcK = theSpcK;
	}
	
	/**
	 * Only NUM_RAW_VALUES and RAW_AVAIL belong to the RAW chart; every other constant returns
	 * null.
	 */
	@Override
	public ChartType getChartType() {
		switch (this) {
			case NUM_RAW_VALUES : 
			case RAW_AVAIL : return ChartType.RAW;
			
			default : return null;
		}
	}

	@Override
	public Integer getSpcK() {
		return spcK;
	}
	
	/**
	 * Always false for every DpKey constant.
	 */
	@Override
	public boolean isCkcKey() {
		return false;
	}
	
	@Override
	public String getName(SpcChartSetup setup) {
		switch (this) {
			case NUM_RAW_VALUES :
				// With a null setup, the constant name is passed in place of the RAW chart label
				// taken from setup.
				return Localizer.localize(SpcConstants.class, "label.chartname_values","{0} Values", setup == null ? name() : setup.getChartLabel(ChartType.RAW));
			case RAW_AVAIL : 
				return Localizer.localize(SpcConstants.class, "label.chartname_values_avail","{0} values available", setup == null ? name() : setup.getChartLabel(ChartType.RAW));			
			
			case SAMPLE_ID : return CommonLocalizedTexts.getSampleId();
			
			// ISAMPLE_DATE and DSAMPLE_DATE return their bare constant names rather than localized
			// text, unlike SSAMPLE_DATE and SSAMPLE_DATE_SHORT.
			case ISAMPLE_DATE : return ISAMPLE_DATE.name();
			case DSAMPLE_DATE : return DSAMPLE_DATE.name();
			case SSAMPLE_DATE : return CommonLocalizedTexts.getSampleDateAndTime();
			case SSAMPLE_DATE_SHORT : return CommonLocalizedTexts.getSampleDate();
			
			case SAMPLE_SIZE : return Localizer.localize(SpcConstants.class, "label.sample_size","Sample Size");
	
			case RAW_VALUES : return name();
			case CURRENT_INDEXES : return name();
			
			case FLAG_INT : return Localizer.localize(SpcConstants.class, "label.internal_flag","Internal Flag");
			case FLAG_EXT : return Localizer.localize(SpcConstants.class, "label.external_flag","External Flag");
			
			case COMMENT_INT : 	return Localizer.localize(SpcConstants.class, "label.internal_comment_","Internal Comment");
			case COMMENT_EXT : return Localizer.localize(SpcConstants.class, "label.external_comment_","External Comment");
			case COMMENT_VIOL : return Localizer.localize(SpcConstants.class, "label.violation_comment_","Violation Comment");
			
			case TOP_VIOL_TEXT : return Localizer.localize(SpcConstants.class, "label.viol_text","Violation Text");
			case TOP_VIOL_ID : 	return Localizer.localize(SpcConstants.class, "label.viol_id","Violation ID");
			case ALL_VIOL_TEXTS : return Localizer.localize(SpcConstants.class, "label.all_viol_texts","All Violation Texts");
			case ALL_VIOL_IDS : return Localizer.localize(SpcConstants.class, "label.all_viol_ids","All Violation IDs");
			
			case ADDITIONAL_VIOL_TEXTS : return Localizer.localize(SpcConstants.class, "label.additional_viol_texts","Additional Violation Texts");
			case ADDITIONAL_VIOL_IDS : return Localizer.localize(SpcConstants.class, "label.additional_viol_ids","Additional Violation IDs");
						
			case CA_ID_SELECTED : return Localizer.localize(SpcConstants.class, "label.selected_ca_id","Selected CA ID");
			case CA_SELECTED : return Localizer.localize(SpcConstants.class, "label.selected_ca","Selected CA");
			


			// These flag and layout keys share one fall-through to the constant name, which gives
			// the same result the default branch would.
			case COLUMN_ID : 
			case ALIGN_ID : 
			case VISIBLE : 
			
			case FLAGGED : 
			case EXCLUDED : 
			case NOT_FILTER : 
			case FLAG_OUT_OF_ORDER : 
			case HAS_ORDER_VIOL :
			case HAS_WE_VIOL :  
			case COMMENTED :
			case IS_COMMENT_INT : 
			case IS_COMMENT_EXT : 
			case IS_COMMENT_VIOL :
			case IS_UNCOMMENTED :
			
			case VIOL_IN_CHART : 
			case VIOL_IN_OTHER_CHART :
			case HAS_ADDITIONAL_ANNOTATIONS :
				return name();
			
			case ATTR_ENTRY_COUNT :
				return name();
						
			case WE_TEXT : 
				return Localizer
						.localize(SpcConstants.class,
								"label.we_violation", "WE Violation");
			
			case COUNTS :
				return Localizer
						.localize(SpcConstants.class,
								"label.counts","Counts");
			
			case GROUP_ATTRIBUTE : 
				return Localizer
						.localize(SpcConstants.class,
								"label.count_items","Count Items");
				
			
			case ADDITIONAL_ANNOTATIONS : 
				return Localizer
						.localize(SpcConstants.class,
								"label.additional_annotations", "Additional Annotations");
				
			case SAMPLE_TAGS:
				return Localizer
					    .localize(SpcConstants.class,
					    		"label.standard_sample_tags", "Standard Sample Tags");
			
			case ADDITIONAL_ANNOTATIONS_TAGS:
				return Localizer
					    .localize(SpcConstants.class,
					    		"label.additional_annotations_tags", "Additional Annotations Tags");
			
				
			// Reached only by IMPORTANT_RAW and HAS_VIOLATIONS, the two constants with no case
			// above.
			default :
				return name();
		}
	}
	
	/** Maps the old numeric keys to data point keys **/
	static public ISpcK getKeyFor(int oldSpcK) {
		if (oldSpcK == -1) {
			return null;
		}
    	switch (oldSpcK) {
    		case 11001  : return NUM_RAW_VALUES;
    		case 10010  : return VIOL_IN_OTHER_CHART;
    		case 10009  : return VIOL_IN_CHART;
    		case 11011  : return SAMPLE_ID;
    		case 11002  : return SAMPLE_SIZE;
    		case 11028  : return RAW_VALUES;
    		case 11004  : return TOP_VIOL_ID;
    		case 10004  : return HAS_VIOLATIONS;
    		case 11019  : return ALL_VIOL_IDS;
    		case 11021  : return ADDITIONAL_VIOL_IDS;
    		case 11012  : return ISAMPLE_DATE;
    		case 11013  : return DSAMPLE_DATE;
    		case 11014  : return SSAMPLE_DATE;
    		case 11015  : return SSAMPLE_DATE_SHORT;
    		case 11029  : return SAMPLE_TAGS;
    		case 11030  : return ADDITIONAL_ANNOTATIONS_TAGS;
    		case 10013 : return ADDITIONAL_ANNOTATIONS;
    		case 10014  : return HAS_ADDITIONAL_ANNOTATIONS;
    		
    		case 11008  : return COMMENT_VIOL;
    		case 11108  : return IS_COMMENT_VIOL;
    		case 11006  : return COMMENT_INT;
    		case 11106  : return IS_COMMENT_INT;
    		case 11007  : return COMMENT_EXT;
    		case 11107  : return IS_COMMENT_EXT;
    		case 11009  : return FLAG_INT;
    		case 11010  : return FLAG_EXT;
    		case 10000  : return FLAGGED;
    		case 10001  : return COMMENTED;
    		case 10002  : return IS_UNCOMMENTED;
    		case 10007  : return NOT_FILTER;
    		
    		case 11017  : return FLAG_OUT_OF_ORDER;
    		case 10006  : return HAS_ORDER_VIOL;
    		case 10005  : return HAS_WE_VIOL;
    		case 11005  : return WE_TEXT;
    		case 10003  : return EXCLUDED;
    		case 11003  : return TOP_VIOL_TEXT;
    		case 11018  : return ALL_VIOL_TEXTS;
    		case 11020  : return ADDITIONAL_VIOL_TEXTS;
    		case 11016  : return CA_ID_SELECTED;
    		case 20536:  return CA_SELECTED;
    		
    		case 11040  : return COUNTS;
    		case 11042  : return GROUP_ATTRIBUTE;
    		case 11043 : return ATTR_ENTRY_COUNT;
    		
    		case 30028	: return RAW_AVAIL;

     	}
    	return null;
    }

	/**
	 * Every constant reports SAMPLE, whatever its kind.
	 */
	@Override
	public KeyCategory getCategory() {
		return KeyCategory.SAMPLE;
	}
	
	/**
	 * No constant has an N2N counterpart.
	 */
	@Override
	public ISpcK getN2NKey() {
		return null;
	}
	
	/**
	 * Seven keys have a CkcDpKey counterpart. CA_ID_SELECTED maps to CKC_CA_SELECTED, and
	 * IS_UNCOMMENTED maps to CKC_UNCOMMENTED, which the LOGICAL category also checks directly;
	 * every other key returns null.
	 */
	@Override
	public ISpcK getC2CKey() {
		switch (this) {
			case COMMENT_INT : 			return CkcDpKey.CKC_COMMENT_INT;
			case COMMENT_EXT : 			return CkcDpKey.CKC_COMMENT_EXT;
			case COMMENT_VIOL : 		return CkcDpKey.CKC_COMMENT_VIOL;
			case ALL_VIOL_TEXTS : 		return CkcDpKey.CKC_VIOL_TEXTS;
			case ALL_VIOL_IDS : 		return CkcDpKey.CKC_VIOL_IDS;
			case CA_ID_SELECTED : 		return CkcDpKey.CKC_CA_SELECTED;
			case IS_UNCOMMENTED : 		return CkcDpKey.CKC_UNCOMMENTED;
			default : return null;
		}
	}
}
