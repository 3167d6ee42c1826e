/*
 * Eleven priority levels, each carrying its number 0 to 10, which equals the constant's ordinal;
 * toString gives that number for display.
 */
package com.talriro.space.qr.data;

/**
 * The priorities a user can give a report cycle or schedule, from 0 to 10.
 */
public enum ReportPriority {

	ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EITGH(8), NINE(9), TEN(10);

	private final int priority;

	private ReportPriority(int aPriority) {
		priority = aPriority;
	}

	/**
	 * @return the priority as number, e.g. 5 for FIVE
	 */
	public int getPriorityAsShort() {
		return priority;
	}

	/**
	 * @return the number, as shown in the priority combo boxes
	 */
	@Override
	public String toString() {
		return String.valueOf(priority);
	}
}
