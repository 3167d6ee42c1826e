package com.talriro.chart.spc.vtsd;

import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.space.common.ValuationConstants;
import com.talriro.utility.CamVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Key for violation-type decorators: a valuation plus the same-stat, same-CKC and top flags.
 * equals and hashCode use all four, while sorting goes through comp.
 */
public final class ViolTypeDecoratorId implements Serializable, Comparable<ViolTypeDecoratorId> {
	
	public static final long serialVersionUID = -3177318298202190633L;
			
	private ValuationConstants val;
	private boolean sameStat;
	private boolean sameCKC;
	private boolean topViolation;
	private ViolationTypeComparator comp;
	
	/**
	 * aVal must not be null, because equals and hashCode dereference it.
	 */
	public ViolTypeDecoratorId(ValuationConstants aVal, boolean isSameStat, boolean isSameCKC, boolean isTopViolation) {
		val = aVal;
		sameStat = isSameStat;
		sameCKC = isSameCKC;
		topViolation = isTopViolation;
		
		// Each comparator wraps the one before it. ViolationTypeCKCComparator, added last, is the
		// outermost.
		comp = new ViolationTypeComparator();
		comp = new ViolationTypeIdsComparator(comp);
		comp = new ViolationTypeTopComparator(comp);
		comp = new ViolationTypeStatsComparator(comp);
		comp = new ViolationTypeCKCComparator(comp);
	}
	
	public boolean isSameCKC() {
		return sameCKC;
	}
	
	public boolean isSameStat() {
		return sameStat;
	}
	
	public ValuationConstants getValuation() {
		return val;
	}
	
	public boolean isTopViolation() {
		return topViolation;
	}
	
	/**
	 * Generates all possible violation types
	 * 
	 * @return list of violation types.
	 */
	public static List<ViolTypeDecoratorId> generateAll() {
		// The result is four groups of 2 × n ids for n valuations. With 10 valuations that gives
		// 80 ids, in-chart group first.
		List<ViolTypeDecoratorId> violsInChart = generateAll(true,false);
		List<ViolTypeDecoratorId> violsInOtherChart = generateAll(false,false);
		List<ViolTypeDecoratorId> violsInCKCInChart = generateAll(true,true);
		List<ViolTypeDecoratorId> violsInCKCInOtherChart = generateAll(false,true);
		List<ViolTypeDecoratorId> all = new ArrayList<ViolTypeDecoratorId>();
		all.addAll(violsInChart);
		all.addAll(violsInOtherChart);
		all.addAll(violsInCKCInChart);
		all.addAll(violsInCKCInOtherChart);
		
		return all;
	}

	/**
	 * Generates all possible violation types from the selected stat and all ckcs
	 * 
	 * @return list of violation types.
	 */
	public static List<ViolTypeDecoratorId> generateAllInChart() {
		List<ViolTypeDecoratorId> violsInChart = generateAll(true,false);
		List<ViolTypeDecoratorId> violsInCKCInChart = generateAll(true,true);
		List<ViolTypeDecoratorId> all = new ArrayList<ViolTypeDecoratorId>();
		all.addAll(violsInChart);
		all.addAll(violsInCKCInChart);
		
		return all;
	}

	/**
	 * Generates all possible violation types from the not selected stat and all other ckcs
	 * 
	 * @return list of violation types.
	 */
	public static List<ViolTypeDecoratorId> generateAllInOtherChart() {
		List<ViolTypeDecoratorId> violsInOtherChart = generateAll(false,false);
		List<ViolTypeDecoratorId> violsInCKCInOtherChart = generateAll(false,true);
		List<ViolTypeDecoratorId> all = new ArrayList<ViolTypeDecoratorId>();
		all.addAll(violsInOtherChart);
		all.addAll(violsInCKCInOtherChart);
		
		return all;
	}

	/**
	 * Generates all possible violation types
	 * @param inChart true if same stat or false for other chart
	 * @param inCKC true if same ckc or false for in other ckc
	 * @return list of violation types.
	 */
	public static List<ViolTypeDecoratorId> generateAll(boolean inChart, boolean inCKC) {
		// For each valuation, the top-violation id is added before the non-top one, so n
		// valuations give 2 × n ids.
		List<ViolTypeDecoratorId> aList = new ArrayList<ViolTypeDecoratorId>();
		CamVector<ValuationConstants> allVals = ValuationConstants.getAllConstants();
		
		for (int i = 0; i < allVals.size(); i++) {
			ValuationConstants val = allVals.get(i);
			
			ViolTypeDecoratorId vtd = new ViolTypeDecoratorId(val, inChart, inCKC, true);
			boolean added = aList.add(vtd);
			if (added == false) {
				throw new IllegalStateException("Not unique " + vtd);
			}
			vtd = new ViolTypeDecoratorId(val, inChart, inCKC, false);
			added = aList.add(vtd);
			if (added == false) {
				throw new IllegalStateException("Not unique " + vtd);
			}
		}
		return aList;
	}

	/**
	 * Generates all possible violation types
	 * @param cat the category
	 * @param inChart true if same stat or false for other chart
	 * @param inCKC true if same ckc or false for in other ckc
	 * @return list of violation types.
	 */
	public static List<ViolTypeDecoratorId> generateAllInCategory(ValuationConstants.Category cat, boolean inChart, boolean inCKC) {
		// Same layout as generateAll(inChart, inCKC), but limited to the valuations of cat.
		List<ViolTypeDecoratorId> aList = new ArrayList<ViolTypeDecoratorId>();
		List<ValuationConstants> catValuations = ValuationConstants.getValuationsInCategory(cat);
		
		for (int i = 0; i < catValuations.size(); i++) {
			ValuationConstants val = catValuations.get(i);
			
			ViolTypeDecoratorId vtd = new ViolTypeDecoratorId(val, inChart, inCKC, true);
			boolean added = aList.add(vtd);
			if (added == false) {
				throw new IllegalStateException("Not unique " + vtd);
			}
			vtd = new ViolTypeDecoratorId(val, inChart, inCKC, false);
			added = aList.add(vtd);
			if (added == false) {
				throw new IllegalStateException("Not unique " + vtd);
			}
		}
		return aList;
	}
	
	/**
	 * Returns the special symbol for this type.
	 * 
	 * @return the symbol.
	 */
	public PointStyle.Symbol getSymbol() {
		PointStyle.Symbol symbol;

		// The symbol depends only on the two flags; valuation and topViolation do not change it.
		// The same-CKC cases use the triangles of the CKC decorators in AbstractTheme.
		if (isSameStat() && !isSameCKC()) {
			symbol = PointStyle.Symbol.SQUARE_EMPTY;
		} else if (!isSameStat() && !isSameCKC()) {
			symbol = PointStyle.Symbol.CIRCLE_EMPTY;
		} else if (isSameStat() && isSameCKC()) {
			symbol = PointStyle.Symbol.TRIANGLE;
		} else {
			symbol = PointStyle.Symbol.TRIANGLE2;
		}
  		return symbol;
	}

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof ViolTypeDecoratorId) )
			return false;
		ViolTypeDecoratorId vtd = (ViolTypeDecoratorId) obj;
		return vtd.getValuation().equals(val) && 
				vtd.isSameCKC() == sameCKC && 
				vtd.isSameStat() == sameStat && 
				vtd.topViolation == topViolation;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = 37*result + val.hashCode();
		// Each flag maps true to 0 and false to 1. These are the same fields equals compares, so
		// equal ids hash alike.
		result = 37*result + (sameStat ? 0 : 1);
		result = 37*result + (sameCKC ? 0 : 1);
		result = 37*result + (topViolation ? 0 : 1);
		return result;
	}
	
	@Override
	public int compareTo(ViolTypeDecoratorId o) {
		// The arguments are swapped, so ids sort in the reverse of comp's order.
		return comp.compare(o, this);
	}
	
	@Override
	public String toString() {
		// Example: a valuation with id 5, same stat, other CKC, top violation gives "5, Y, N, Y".
		return val.getId() + ", " + (sameStat ? "Y" : "N") + ", " + (sameCKC ? "Y" : "N") + ", " + (topViolation ? "Y" : "N");
	}
}
