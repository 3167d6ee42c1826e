/*
 * Value object for one eCAP instance, compared and hashed by its id alone, with the status codes
 * that its int status is matched against.
 */
package com.talriro.space.ecap;

/**
 * One eCAP (electronic corrective action plan) instance of the eCAP add-on: its id, status and
 * template. Instances are equal when their ids are equal.
 */
public class ECAPInstance {

	/**
	 * The states of an eCAP instance, with the codes the add-on uses.
	 */
	public enum Status {
		/** being worked on */
		IN_PROGRESS(1),
		/** all steps done */
		COMPLETED(2),
		/** given up */
		CANCELLED(3);

		private final int ecapStatus;

		private Status(int code) {
			// This code is what getStatus returns and what the controller's status filter compares
			// with; COMPLETED's code 2 also counts in isCompleted.
			ecapStatus = code;
		}

		/**
		 * @return the code of this status
		 */
		public int getEcapStatus() {
			return ecapStatus;
		}
	}

	private int instanceId;
	private int status;
	private String templateName;
	private boolean monitor;
	private boolean completed;

	/**
	 * @param anInstanceId the instance id
	 * @param aStatus the status code, see {@link Status#getEcapStatus()}
	 * @param aTemplateName the name of the template the instance was made from
	 * @param isMonitor true if the instance was started from a Monitor (":M") TSG
	 * @param isCompleted true if the instance is completed
	 */
	public ECAPInstance(int anInstanceId, int aStatus, String aTemplateName, boolean isMonitor, boolean isCompleted) {
		instanceId = anInstanceId;
		status = aStatus;
		templateName = aTemplateName;
		monitor = isMonitor;
		completed = isCompleted;
	}

	public int getStatus() {
		return status;
	}

	public String getTemplateName() {
		return templateName;
	}

	public boolean isMonitor() {
		return monitor;
	}

	/**
	 * @return true if flagged completed or in status COMPLETED
	 */
	public boolean isCompleted() {
		// Either source suffices: flag false with status 2 is completed, and so is flag true with
		// status 1.
		return completed || status == Status.COMPLETED.getEcapStatus();
	}

	@Override
	public boolean equals(Object obj) {
		// Status, template and flags are ignored, so two objects for instance 7 count once in a
		// set even when their status differs.
		return obj instanceof ECAPInstance && ((ECAPInstance) obj).instanceId == instanceId;
	}

	@Override
	public int hashCode() {
		return instanceId;
	}

	@Override
	public String toString() {
		// Example: template "T" and id 7 give "T#7".
		return templateName + "#" + instanceId;
	}
}
