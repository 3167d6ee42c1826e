/*
 * Pairs a stored priority number with one of the ReportPriority levels. It can be built from a
 * level, which supplies the number, or from a number, which picks the level from its remainder
 * modulo 20. Both fields are set only in the constructors, and toString prints the number.
 */
package com.talriro.space.qr.data;

public final class ComposedReportPriority {
	
	private short realPriority;
	private ReportPriority userGivenPriority;
	
	/**
	 * Constructor.
	 * 
	 * @param aUserGivenPriority
	 */
	public ComposedReportPriority(ReportPriority aUserGivenPriority) {
		realPriority = (short) aUserGivenPriority.getPriorityAsShort();
		userGivenPriority = aUserGivenPriority;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param aRealPriority
	 */
	public ComposedReportPriority(int aRealPriority) {
		// The cast keeps the low 16 bits: 70000 becomes 4464, whose remainder is 4, giving FOUR.
		realPriority = (short) aRealPriority;
		int prio = (int) realPriority % 20;
		// Java's % keeps the sign of the dividend, so -3 gives -3, which this line moves to 17.
		if(prio < 0) { prio += 20; }
		switch (prio) {
		case 0:
			userGivenPriority = ReportPriority.ZERO;
			break;
		case 1:
			userGivenPriority = ReportPriority.ONE;
			break;
		case 2:
			userGivenPriority = ReportPriority.TWO;
			break;
		case 3:
			userGivenPriority = ReportPriority.THREE;
			break;
		case 4:
			userGivenPriority = ReportPriority.FOUR;
			break;
		case 5:
			userGivenPriority = ReportPriority.FIVE;
			break;
		case 6:
			userGivenPriority = ReportPriority.SIX;
			break;
		case 7:
			userGivenPriority = ReportPriority.SEVEN;
			break;
		case 8:
			userGivenPriority = ReportPriority.EITGH;
			break;
		case 9:
			userGivenPriority = ReportPriority.NINE;
			break;
		case 10:
			userGivenPriority = ReportPriority.TEN;
			break;
		// Remainders 11 to 19 land here; 35 gives 15, for example, and -3 (adjusted to 17) also
		// ends as TEN.
		default:
			userGivenPriority = ReportPriority.TEN;
			break;
		}
	}
	
	/**
	 * Get the real priority value.
	 * 
	 * @return <b>short</b> real priority
	 */
	public short getRealPriority() {
		return realPriority;
	}
	
	/**
	 * Get the user given priority.
	 * 
	 * @return <b>ReportPriority</b>
	 */
	public ReportPriority getUserGivenPriority() {
		return userGivenPriority;
	}
	
	/**
	 * Get the readable priority.
	 * 
	 * @return <b>String</b> readable priority
	 */
	public String toString() {
		return String.valueOf(realPriority);
	}
}
