package com.talriro.space.api;

/**
 * Belongs to a report definition and is obtained through IReportDefinition.createSchedule or
 * getAllSchedules. Its id accessor is getObjectId, not getId.
 */
public interface ISchedule {

	/**
	 * Returns the parent report definition.
	 */
	public IReportDefinition getParent();

	/**
	 * ID of the schedule object.
	 */
	public int getObjectId();

	/**
	 * Declares no checked exceptions, unlike setConfig, delete and permanentlyDelete on this
	 * schedule.
	 */
	public ScheduleConfig getConfig();

	/**
	 * Update the current schedule with a new configuration.
	 */
	public void setConfig(ScheduleConfig config, String changeDescription) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Marks this object to be deleted later (as soon as the user terminates his SPACE session)
	 */
	public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Deletes this object immediately
	 */
	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException;
}
