package com.talriro.space.api;

/**
 * Child of an LDS folder, which getParent returns. Schedules follow the default-config then create
 * pattern, while report results can only be listed. delete(cascade) returns 0 when deleted and 1
 * when not. getId and refresh are inherited members redeclared here.
 */
public interface IReportDefinition extends IBookmarkableObject
{

	/**
	 * Returns Configurational Attributs of a Report Definition.
	 * 
	 * @return A ReportDefinitionConfig set to the configurational attributes
	 *         retrieved from the server or automatically set default values for
	 *         those not editable by the user.
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 */

	public ReportDefinitionConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the desired configurational attributes of a Report Definition.
	 * 
	 * @param config
	 *            An ReportDefinitionConfig set with the desired attributes'
	 *            vales.
	 * @param comment
	 *            Optional comment to this action for an entry in the change log.
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 * @throws InvalidConfigException
	 *             If given attributes are inconsistent.
	 * @throws NotPermittedException
	 *             If the current user is not permitted to perform the desired
	 *             action in the Report Definition.
	 */

	public void setConfig( ReportDefinitionConfig config, String comment ) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns the parent ILDSFolder object of this Report Definition object.
	 * 
	 */

	public ILDSFolder getParent();

	/**
	 * Returns ID of the Report Definition object.
	 */
	@Override
	public int getId();

	/**
	 * Returns all Report Result objects under this Report Definition object.
	 * 
	 * @return An array of IReportResult objects synchronized from the server.
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 */

	public IReportResult[] getAllResults() throws CommunicationException, ServerException;

	/**
	 * Returns Schedule objects that are contained in this Report Definition
	 * object.
	 * 
	 * @return An array of ISchedule objects.
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 */

	public ISchedule[] getAllSchedules() throws CommunicationException, ServerException;

	/**
	 * Creates a new Schedule object under this Report Definition parent
	 * according to a given configuration.
	 * 
	 * @param config
	 *            A ScheduleConfig set with configurational attributes.
	 * @return A Schedule created by the server.
	 * @throws ServerException
	 *             is thrown if any server problem occurs.
	 * @throws CommunicationException
	 *             is thrown if any communication problem occurs.
	 * @throws InvalidConfigException
	 *             is thrown if given attributes are inconsistent.
	 * @throws NotPermittedException
	 *             is thrown if the current user is not permitted to perform the
	 *             desired action in this SPACE server tree.
	 */

	public ISchedule createSchedule( ScheduleConfig config ) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Returns Configurational Attributs of a new Schedule currently possibly
	 * defined and saved under this Report Definition directly - or before a
	 * create command is sent.
	 * 
	 * @return A ScheduleConfig set to the configurational attributes retrieved
	 *         from the server or automatically set default values for those not
	 *         editable by the user.
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 */

	public ScheduleConfig getScheduleDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Deletes this Report Definition object - depending on the switch if deleting with or without children.
	 * 
	 * @param cascade
	 *           if set 'true' all child objects are deleted.
	 * @return 1: could not delete (might contain children); 0: deleted
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 * @throws NotPermittedException if the current user is not permitted
	 *             to perform the desired action in the tree.
	 */

	public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Refreshes local settings from values on the server.
	 * 
	 * @throws CommunicationException
	 *             If any communication problem occurs.
	 * @throws ServerException
	 *             If any server problem occurs.
	 */

	@Override
	public void refresh() throws CommunicationException, ServerException;


}
