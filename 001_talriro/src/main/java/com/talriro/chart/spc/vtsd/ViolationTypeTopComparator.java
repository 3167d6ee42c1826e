package com.talriro.chart.spc.vtsd;

import java.util.Comparator;

/**
 * Comparator of ViolTypeDecoratorId elements of the Violation Chart model by their
 * top violation flag.
 */
class ViolationTypeTopComparator extends ViolationTypeComparator {
	private static final long serialVersionUID = -5429531241554970040L;
	
	/**
	 * This is the next comparator, typed as Comparator. It must not be null, since entries with
	 * equal top flags are passed to it.
	 */
	private Comparator<ViolTypeDecoratorId> comp;
	
	/**
	 * Sole ctor with one arg.
	 * @param aComp A comparator, possibly the next in the chain. This is the next one liked.
	 */
	public ViolationTypeTopComparator(Comparator<ViolTypeDecoratorId> aComp) {
		comp = aComp;
	}	
	
	/**
	 * The logic/strategy implementation of comparison.
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Top violations sort before the rest; equal flags fall through. In ViolationTypesTheme
		// this is the last criterion before the base comparator, which ends the chain.
		if (o2.isTopViolation() != o1.isTopViolation()) {
			// Only o2 is a top violation
			if (o2.isTopViolation()) {
				return 1;
			} 
			
			// Only o1 is a top violation
			else if (o2.isTopViolation() == false) {
				return -1;
			}
		} 
		
		/* If === then take the next comp.*/ 
		return comp.compare(o1, o2);
	}	
}
