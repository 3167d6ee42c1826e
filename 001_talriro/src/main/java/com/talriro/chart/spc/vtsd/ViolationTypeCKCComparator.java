package com.talriro.chart.spc.vtsd;

/**
 * Comparator of ViolTypeDecoratorId elements of the Violation Chart model by their
 * same CKC flag.
 */
class ViolationTypeCKCComparator extends ViolationTypeComparator {
	private static final long serialVersionUID = 5368973053993614740L;
	
	/**
	 * This is the next comparator in the chain. It must not be null, since every tie on the
	 * same-CKC flag is passed to it.
	 */
	private ViolationTypeComparator comp;
	
	/**
	 * Sole ctor with one arg.
	 * @param aComp A comparator, possibly the next in the chain. This is the next one liked.
	 */
	public ViolationTypeCKCComparator(ViolationTypeComparator aComp) {
		comp = aComp;
	}	
	
	/**
	 * The logic/strategy implementation of comparison.
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Entries without the same-CKC flag sort before those with it; equal flags fall through to
		// the next comparator.
		if (o2.isSameCKC() != o1.isSameCKC()) {
			// Only o2 is in the same CKC
			if (o2.isSameCKC()) {
				return -1;
			} 
			
			// Only o1 is in the same CKC
			else if (o2.isSameCKC() == false) {  
				return 1;
			}
		}
		
		/* If === then take the next comp.*/ 
		return comp.compare(o1, o2);
	}	
}
