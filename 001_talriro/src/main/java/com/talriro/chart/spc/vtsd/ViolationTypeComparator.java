package com.talriro.chart.spc.vtsd;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This is the start base comparator
 * 
 * It can be expanded with
 * ViolationTypeComparator comparator = new ViolationTypeComparator();
 * comparator = new ViolationTypeStatsComparator(comparator);
 * comparator = new ViolationTypeCKCComparator(comparator);
 * .
 */
public class ViolationTypeComparator implements Serializable, Comparator<ViolTypeDecoratorId> {

	private static final long serialVersionUID = -652298672093477131L;

	@Override
	public int compare(ViolTypeDecoratorId o1, ViolTypeDecoratorId o2) {
		// Every pair ties here, so any ordering comes only from the comparators wrapped around
		// this one.
		return 0;
	}
}
