package com.talriro.space.api;

import java.util.Date;

/**
 * An SPC channel is itself an IChart, so it can be passed wherever ISample expects a chart.
 * Removal has three forms: delete, optionally forced and keeping data history; undelete; and
 * permanentlyDelete. All three report their outcome as 0 or 1.
 */
public interface ISPCChannel extends IBookmarkableObject, IChart {

	/**
	 * Returns Configurational Attributs of an SPC Channel specified with 'setConfig'.
	 *
	 * @return A SPCChannelConfig set to the configurational attributes
	 * retrieved from the server or automatically set default
	 * values for those not editable by the user.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public SPCChannelConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the desired configurational attributes of an SPC Channel.
	 *
	 * @param config An SPCChannelConfig set with the desired attributes' vales.
	 * @param comment
	 *                Optional comment to this action for an entry in the change
	 *                log.
	 * @param provideValueLists
	 *                Whether value lists are provided.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 * @throws InvalidConfigException If given attributes are inconsistent.
	 * @throws NotPermittedException  If the current user is not permitted to
	 *                                perform the desired action in the SPC Channel.
	 */
	public void setConfig(SPCChannelConfig config, String comment, boolean provideValueLists)
		throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns the parent ILDSFolder object of this SPC Channel object.
	 *
	 * @return the parent ILDSFolder object of this object.
	 */
	public ILDSFolder getParent();

	/**
	 * Returns a new SPC Channel CKC Config (= temporary SPC Chart) created by
	 * the server and based on this SPC Channel parent and its latest config.
	 *
	 * @return A CKCConfig set to the configurational attributes
	 * retrieved from the server or automatically set default
	 * values for those not editable by the user.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public CKCConfig getCKCDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Creates a new SPC Channel CKC (= persistent SPC Chart) object
	 * under this SPC Channel parent according to a given configuration.
	 *
	 * @param config A CKCConfig set with configurational attributes.
	 * @return An ICKC entity object.
	 * @throws ServerException        is thrown if any server problem occurs.
	 * @throws CommunicationException is thrown if any communication problem occurs.
	 * @throws InvalidConfigException is thrown if given attributes are inconsistent.
	 * @throws NotPermittedException  is thrown if the current user is not permitted
	 *                                to perform the desired action in the server tree.
	 */
	public ICKC createCKC(CKCConfig config)
		throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns All SPC Channel CKC objects under this SPC Channel parent.
	 *
	 * @return An array of ICKC objects synchronized from the server.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public ICKC[] getAllCKCs() throws CommunicationException, ServerException;

	/**
	 * Returns a specific SPC Channel CKC object under this SPC Channel parent
	 * from the server.
	 *
	 * @return An ICKC object created by the server.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public ICKC getCKC(int ckcId) throws CommunicationException, ServerException;

	/**
	 * Deletes this SPC Channel.
	 *
	 * @param force           If set 'true' all child objects are deleted.
	 * @param keepDataHistory If set 'true' the data history of the objects in the
	 *                        sub-tree is kept.
	 * @return 1: could not delete (might contain children); 0: deleted
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 * @throws NotPermittedException  if the current user is not permitted to
	 *                                perform the desired action in the tree.
	 */
	public short delete(boolean force, boolean keepDataHistory)
		throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Deletes this SPC Channel.
	 *
	 * @param force           If set 'true' all child objects are deleted.
	 * @param keepDataHistory If set 'true' the data history of the objects in the
	 *                        sub-tree is kept.
	 * @param comment
	 *                        Optional comment to this action for an entry in the change
	 *                        log.
	 * @return 1: could not delete (might contain children); 0: deleted
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 * @throws NotPermittedException  if the current user is not permitted to
	 *                                perform the desired action in the tree.
	 */
	public short delete(boolean force, boolean keepDataHistory, String comment)
		throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Undeletes this SPC Channel.
	 *
	 * @param comment
	 *                Optional comment to this action for an entry in the change
	 *                log.
	 * @return 1: could not undelete; 0: undeleted
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 * @throws NotPermittedException  if the current user is not permitted to
	 *                                perform the desired action in the tree.
	 */

	public short undelete(String comment) throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Permanently deletes this SPC Channel.
	 *
	 * @return 1: could not delete (might contain children); 0: deleted
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 * @throws NotPermittedException  if the current user is not permitted to
	 *                                perform the desired action in the tree.
	 */
	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Calculate new channel control limits according to a given start and end date
	 * of considered SPC Channel data. A certain sample size has to be set,
	 * which defines the sub-sets of considered individual Sample values for
	 * the requested stochastic calculations.
	 *
	 * @param startDate       Start Date of sample time interval.
	 * @param endDate         End Date of sample time interval.
	 * @param subgroupSize    Common size of all calculated data subsets.
	 * @param excludeFlagged  exclude internally or externally flagged samples
	 * @param movingRange	  spefify how moving range should be cumputed
	 * @return A ControlLimitsConfig set with resulting control limits settings.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public ControlLimitsConfig calculateControlLimits(Date startDate, Date endDate,
			int subgroupSize, boolean excludeFlagged, String movingRange)
		throws ServerException, CommunicationException;

	/**
	 * Calculate new channel control limits according to a set of given SPC
	 * samples of this SPC Channel.
	 *
	 * @param samples         sample objects for which limits should be calculated
	 * @param excludeFlagged  exclude all internally or externally flagged samples
	 * @param movingRange	  spefify how moving range should be cumputed
	 * @return A ControlLimitsConfig set with resulting control limits settings.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public ControlLimitsConfig calculateControlLimits(ISample[] samples, boolean excludeFlagged, String movingRange)
		throws ServerException, CommunicationException;

	/**
	 * Date-range counterpart of calculateControlLimits. It takes the same subgroup size, flag
	 * exclusion and moving-range arguments, plus the process indexes to compute and an
	 * accuratelyOnly switch. It returns nothing.
	 */
	public void calculateProcessIndexes(Date startDate, Date endDate,
			int subgroupSize, ProcessIndex[] indexes, boolean excludeFlagged, boolean accuratelyOnly, String movingRange)
		throws ServerException, CommunicationException;

	/**
	 * Same calculation over an explicit sample set instead of a date range; no subgroup size is
	 * passed.
	 */
	public void calculateProcessIndexes(ISample[] samples, ProcessIndex[] indexes, boolean excludeFlagged, boolean accuratelyOnly, String movingRange)
		throws ServerException, CommunicationException;

	/**
	 * Returns all SPC Samples of this SPC Channel measured in a given
	 * time interval.
	 *
	 * @param startDate        Optional parameter to provide a start date for available
	 *                         SPC Samples. Send 'null' if not used.
	 * @param endDate          Optional parameter to provide an end date for available
	 *                         SPC Samples. Send 'null' if not used.
	 * @return An array of ISample objects synchronized from the server.
	 * @throws CommunicationException If any communication problem occurs.
	 * @throws ServerException        If any server problem occurs.
	 */
	public ISample[] getSamples(Date startDate, Date endDate, int offset,
			int limit, boolean includeExcluded)
		throws CommunicationException, ServerException;

}
