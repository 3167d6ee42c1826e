package com.talriro.chart.spc.vtsd;

/**
 * Comparator of ViolTypeDecoratorId elements of the Violation Chart model by their
 * same statistic flag.
 */
class ViolationTypeStatsComparator extends ViolationTypeComparator {		
	private static final long serialVersionUID = 6036765265438380660L;
	
	/**
	 * This is the next comparator. It must not be null, since entries with equal same-stat flags
	 * are passed to it.
	 */
	private ViolationTypeComparator comp;
	
	/**
	 * Sole ctor with one arg.
	 * @param aComp A comparator, possibly the next in the chain. This is the next one liked.
	 */
	public ViolationTypeStatsComparator(ViolationTypeComparator aComp) {
		comp = aComp;
	}	
	
	/**
	 * The logic/strategy implementation of comparison.
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Entries with the same-stat flag sort before those without, the opposite direction of the
		// same-CKC rule; equal flags fall through to the next comparator.
		if (o2.isSameStat() != o1.isSameStat()) {
			// Only o2 has the same statistic
			if (o2.isSameStat()) {
				return 1;
			} 
			
			// Only o1 has the same statistic
			else if (o2.isSameStat() == false) {
				return -1;
			}
		} 
		
		/* If === then take the next comp.*/ 
		return comp.compare(o1, o2);
	}	
}
