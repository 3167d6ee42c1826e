package com.talriro.chart.spc.vtsd;

import java.util.Comparator;

/**
 * Comparator of ViolTypeDecoratorId elements of the Violation Chart model by the
 * id of their valuation.
 */
class ViolationTypeIdsComparator extends ViolationTypeComparator {	
	private static final long serialVersionUID = 6792263252893221574L;
	
	/**
	 * This is typed as Comparator, so any comparator can end the chain. It must not be null, since
	 * equal ids are passed to it.
	 */
	private Comparator<ViolTypeDecoratorId> comp;
	
	/**
	 * Sole ctor with one arg.
	 * @param aComp A comparator, possibly the next in the chain. This is the next one liked.
	 */
	public ViolationTypeIdsComparator(Comparator<ViolTypeDecoratorId> aComp) {
		comp = aComp;
	}	
	
	/**
	 * The logic/strategy implementation of comparison.
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Ids sort ascending, e.g. ids 2 and 5 put 2 first. Comparing with < and > instead of
		// subtracting cannot overflow for ids far apart.
		if (o2.getValuation().getId() > o1.getValuation().getId()) {
			return -1;
		} else if (o2.getValuation().getId() < o1.getValuation().getId()) {
			return 1;
		} else {  /* If === then take the next comp.*/
			return comp.compare(o1, o2);
		}
	}	
}
