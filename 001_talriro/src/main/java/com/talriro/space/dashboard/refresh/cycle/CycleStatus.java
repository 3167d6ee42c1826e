package com.talriro.space.dashboard.refresh.cycle;

/**
 * CycleStatus is saved as a string.
 * 
 */
public enum CycleStatus {
	
	/**
	 * The status reaches CYCLE_STATUS as a String through RefreshCycle.
	 */
	BROKEN, // failed to start or workers broken ( fatal error, no samples )
	FAILURES, // exception in work unit, no samples
	OK // all samples, no errors
	
}
