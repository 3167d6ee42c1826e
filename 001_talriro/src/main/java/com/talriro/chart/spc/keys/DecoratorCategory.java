/*
 * Groups chart decorators into four categories and tests whether a data point or a key belongs to
 * one. Each constant holds a default flag, data-point keys to inspect, classic DecoratorKey values
 * and an optional list of ViolTypeDecoratorId values. isLogicalDecorated and isViolated read the
 * data-point keys of LOGICAL and VIOLATIONS_IN_CHART, and isKeyInCategory matches a key against a
 * chosen category's decorator lists. getDistinctClassicDecoKeys drops repeated decorator keys and
 * can reorder them with the Space5 z-order comparator set up in the static block.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.deco.IDecoratorCategory;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.space.core.SampleTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public enum DecoratorCategory implements IDecoratorCategory {

	/** Always on [default]. **/
	ALWAYS(true,
			null,
			new DecoratorKey[] {DecoratorKey.BASIC, DecoratorKey.OVERLAY_EWMA},
			null),

	/** Logical Decorators. **/
	LOGICAL(false,
			new ISpcK[] {DpKey.FLAGGED, DpKey.EXCLUDED,
		// int
		DpKey.IS_COMMENT_INT, DpKey.IS_COMMENT_EXT, DpKey.IS_COMMENT_VIOL, DpKey.IS_UNCOMMENTED,
		CkcDpKey.CKC_UNCOMMENTED,
		// rest
		DpKey.NOT_FILTER, DpKey.HAS_ORDER_VIOL, DpKey.HAS_WE_VIOL, DpKey.SAMPLE_TAGS,
		DpKey.HAS_ADDITIONAL_ANNOTATIONS},
			new DecoratorKey[] {DecoratorKey.FLAGGED, DecoratorKey.EXCLUDED,
		// int
		DecoratorKey.COMMENT_INTERN, DecoratorKey.COMMENT_EXTERN, DecoratorKey.COMMENT_VIOL, DecoratorKey.COMMENT_INTERN,
		DecoratorKey.COMMENT_EXTERN, DecoratorKey.COMMENT_VIOL, DecoratorKey.UNCOMMENTED, DecoratorKey.UNCOMMENTED,
		// rest
		DecoratorKey.NOT_FILTER, DecoratorKey.OUT_OF_ORD, DecoratorKey.WE_VIOL, DecoratorKey.SAMPLE_TAGS,
		DecoratorKey.ADDITIONAL_ANNOTATIONS},
			null
			),

	/** Viol. Decorators in Chart (i.e. current selected chart). **/
	VIOLATIONS_IN_CHART(false,
			new ISpcK[] {DpKey.TOP_VIOL_ID, DpKey.ADDITIONAL_VIOL_IDS, CkcDpKey.CKC_VIOL_IDS},
			new DecoratorKey[] {DecoratorKey.VIOL_IN_CHART,  DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE},
			ViolTypeDecoratorId.generateAllInChart()
			),

	/** Viol. Decorators in Other Charts. **/
	VIOLATIONS_IN_OTHER_CHARTS(false,
			new ISpcK[] {DpKey.TOP_VIOL_ID, DpKey.ADDITIONAL_VIOL_IDS, CkcDpKey.CKC_VIOL_IDS},
			new DecoratorKey[] {DecoratorKey.VIOL_IN_OTHER_CHART, DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE},
			ViolTypeDecoratorId.generateAllInOtherChart()
			);

	private boolean def;
		
	/**
	 * Data-point keys read by the static checks. ALWAYS leaves this list empty, and only the
	 * LOGICAL and VIOLATIONS_IN_CHART lists are read in this enum.
	 */
	private List<ISpcK> keys;
	
	private List<DecoratorKey> classicDecoKeys;
	/**
	 * Null for ALWAYS and LOGICAL, which isKeyInCategory treats as holding no violation-type key.
	 */
	private List<ViolTypeDecoratorId> violSpecificKeys;
	
	
	// init
	{
		keys = new LinkedList<ISpcK>();
		classicDecoKeys = new LinkedList<DecoratorKey>();
	}
	
		
	DecoratorCategory(boolean isDefault, ISpcK[] theKeys, DecoratorKey[] theClassicDecoKeys, List<ViolTypeDecoratorId> theViolSpecificKeys) {
		this.def = isDefault;
	
		if (theKeys != null) {
			for (ISpcK k : theKeys) {
				keys.add(k);
			}	
		}
		
		if (theClassicDecoKeys != null) {
			for (DecoratorKey dk : theClassicDecoKeys) {
				classicDecoKeys.add(dk);
			}	
		}
		
		this.violSpecificKeys = theViolSpecificKeys;
	}
	
	public boolean isDefault() {	return def;	}


	public List<DecoratorKey> getClassicDecoKeys() {
		return this.classicDecoKeys;
	}

	
	/** 
	 * Returns the classic deco keys in a Collection that purges any duplicates<br>
	 * and also does a zOrder sort when isSpace5Compatible == true;
	 */
	public Collection<DecoratorKey> getDistinctClassicDecoKeys(boolean isSpace5Compatible) {
		// LinkedHashSet keeps first-seen order. LOGICAL's 15 entries, with COMMENT_INTERN,
		// COMMENT_EXTERN, COMMENT_VIOL and UNCOMMENTED each listed twice, shrink to 11.
		LinkedHashSet<DecoratorKey> distinctKeys = new LinkedHashSet<DecoratorKey>(this.classicDecoKeys);
		if (isSpace5Compatible) {
			List<DecoratorKey> distinctSpace5Keys = new ArrayList<DecoratorKey>(distinctKeys);
			// The sort is stable, so equal z-orders keep set order. LOGICAL comes out WE_VIOL(6),
			// OUT_OF_ORD(7), FLAGGED(8), EXCLUDED(9), the three COMMENT_ keys at 10,
			// UNCOMMENTED(11), NOT_FILTER(12), ADDITIONAL_ANNOTATIONS(13), SAMPLE_TAGS(15).
			Collections.sort(distinctSpace5Keys, dkSpace5ZOrderComparator);
			return distinctSpace5Keys;
		}
		else {
			return distinctKeys;
		}
	}

	/**
	 * Returns true on the first LOGICAL key that hits. SAMPLE_TAGS hits only with a non-empty
	 * List, and every other key only with Boolean.TRUE, so null, false or other types are skipped.
	 */
	public static boolean isLogicalDecorated(IDataPoint dp) {
		for (ISpcK spcK : LOGICAL.keys) {
			Object value =  dp.get(spcK);
			if (spcK == DpKey.SAMPLE_TAGS) {
				if (value instanceof List<?>) {
					@SuppressWarnings("unchecked")
					List<SampleTag> sampleTags = (List<SampleTag>) value;
					if (!sampleTags.isEmpty()) {
						return true;
					}
				} 
			}
			else if(Boolean.TRUE.equals(value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any non-null value counts, so even an empty collection stored under TOP_VIOL_ID,
	 * ADDITIONAL_VIOL_IDS or CKC_VIOL_IDS marks the point as violated.
	 */
	public static boolean isViolated(IDataPoint dp) {
		for (ISpcK spcK : VIOLATIONS_IN_CHART.keys) {
			if (dp.get(spcK) != null) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * An Integer goes through DecoratorKey.getKey, which takes the old 10000-range numbers rather
	 * than valueOf ids. An unmapped number or another type leaves dk null and falls into the
	 * violation branch.
	 */
	public static boolean isKeyInCategory(Object aKey, DecoratorCategory cat) {
		
		DecoratorKey dk = null;
		ViolTypeDecoratorId vtdk = null;
		
		if (aKey instanceof Integer) {
			 dk = DecoratorKey.getKey((Integer) aKey);
		}
		else if (aKey instanceof DecoratorKey) {
			dk = (DecoratorKey) aKey;
		}
		else if (aKey instanceof ViolTypeDecoratorId) {
			vtdk = (ViolTypeDecoratorId) aKey;
		}
		
		if (dk != null) {
			return cat.classicDecoKeys.contains(dk);
		}
		else {
			return cat.violSpecificKeys != null ? cat.violSpecificKeys.contains(vtdk) : false;
		}
		
	}
	
	private static Comparator<DecoratorKey> dkSpace5ZOrderComparator = null;
	static {
		if (dkSpace5ZOrderComparator == null) {
			dkSpace5ZOrderComparator = new DkSpace5ZOrderComparator();
		}
	}
	
	private static class DkSpace5ZOrderComparator implements Comparator<DecoratorKey> {

		@Override
		public int compare(DecoratorKey o1, DecoratorKey o2) {
			// The subtraction cannot overflow because every z-order lies between 0 and 15.
			return o1.getSpace5ZOrder() - o2.getSpace5ZOrder();
		}
		
	}


	
}
