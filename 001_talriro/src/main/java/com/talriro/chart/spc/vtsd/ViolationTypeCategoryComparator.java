package com.talriro.chart.spc.vtsd;

/**
 * Comparator of ViolTypeDecoratorId elements of the Violation Chart model by the
 * category of their valuation.
 */
class ViolationTypeCategoryComparator extends ViolationTypeComparator {
	private static final long serialVersionUID = -8760657683684078766L;
	
	/**
	 * This is the next comparator. It must not be null, since ties on category are passed to it.
	 */
	private ViolationTypeComparator comp;
	
	/**
	 * Sole ctor with one arg.
	 * @param aComp A comparator, possibly the next in the chain. This is the next one liked.
	 */
	public ViolationTypeCategoryComparator(ViolationTypeComparator aComp) {
		comp = aComp;
	}	
	
	/**
	 * The logic/strategy implementation of comparison.
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Sorting follows the declaration order of the category constants, so reordering that enum
		// reorders the map; equal categories fall through.
		if (o2.getValuation().getCategory().ordinal() > o1.getValuation().getCategory().ordinal()) {
			return -1;
		} else if (o2.getValuation().getCategory().ordinal() < o1.getValuation().getCategory().ordinal()) {
			return 1;
		} else {  /* If === then take the next comp.*/
			return comp.compare(o1, o2);
		}		
	}	
}
