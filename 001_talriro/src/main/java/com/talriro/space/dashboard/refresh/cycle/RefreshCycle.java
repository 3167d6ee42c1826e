package com.talriro.space.dashboard.refresh.cycle;

/**
 * Stores informations about one refresh cycle.
 * 
 */
public class RefreshCycle {

	/**
	 * Compared against in CleanupRefreshCycles, and its maximum is read by SelectMaxSeqNum.
	 */
	private int cycleSeqNum;
	/**
	 * Epoch milliseconds, turned into a Timestamp when the cycle is inserted.
	 */
	private long cycleEndDate;
	private long cycleStartDate;
	private int numChartsRefreshed;
	/**
	 * Holds a CycleStatus value as a String.
	 */
	private String cycleStatus;
	/**
	 * May stay null when the cycle had no exception.
	 */
	private String exceptionMessage;
	
	
	/**
	 * @return the cycleEndDate
	 */
	public long getCycleEndDate() {
		return cycleEndDate;
	}
	/**
	 * @param theCycleEndDate the cycleEndDate to set
	 */
	public void setCycleEndDate(long theCycleEndDate) {
		this.cycleEndDate = theCycleEndDate;
	}
	/**
	 * @return the cycleSeqNum
	 */
	public int getCycleSeqNum() {
		return cycleSeqNum;
	}
	/**
	 * @param theCycleSeqNum the cycleSeqNum to set
	 */
	public void setCycleSeqNum(int theCycleSeqNum) {
		this.cycleSeqNum = theCycleSeqNum;
	}
	/**
	 * @return the cycleStartDate
	 */
	public long getCycleStartDate() {
		return cycleStartDate;
	}
	/**
	 * @param theCycleStartDate the cycleStartDate to set
	 */
	public void setCycleStartDate(long theCycleStartDate) {
		this.cycleStartDate = theCycleStartDate;
	}
	/**
	 * @return the cycleStatus
	 */
	public String getCycleStatus() {
		return cycleStatus;
	}
	/**
	 * @param theCycleStatus the cycleStatus to set
	 */
	public void setCycleStatus(String theCycleStatus) {
		this.cycleStatus = theCycleStatus;
	}
	/**
	 * @return the exceptionMessage
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}
	/**
	 * @param theExceptionMessage the exceptionMessage to set
	 */
	public void setExceptionMessage(String theExceptionMessage) {
		this.exceptionMessage = theExceptionMessage;
	}
	/**
	 * @return the numChartsRefreshed
	 */
	public int getNumChartsRefreshed() {
		return numChartsRefreshed;
	}
	/**
	 * @param theNumChartsRefreshed the numChartsRefreshed to set
	 */
	public void setNumChartsRefreshed(int theNumChartsRefreshed) {
		this.numChartsRefreshed = theNumChartsRefreshed;
	}
	
}
