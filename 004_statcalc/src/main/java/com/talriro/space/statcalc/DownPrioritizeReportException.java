package com.talriro.space.statcalc;

/** signals that a report is to be down-prioritized
 * 
 */
public class DownPrioritizeReportException extends Exception {
	private static final long serialVersionUID = 0L;

	/**
	 * A checked exception carrying only an optional message.
	 */
	public DownPrioritizeReportException(){
	}
	
	public DownPrioritizeReportException(java.lang.String s) {
		super(s);
	}
}
