package com.talriro.space.api;

/**
 * Each child kind has the same trio of methods: a default config to start from, a create method
 * taking that config, and a get-all method. The kinds are SPC channel, spec channel, calculated
 * parameter, MPC, query template and report definition. getParent is deprecated in favour of
 * getLDS, which names the LDS. getFolderParent names the direct parent, which may be another LDS
 * folder. delete takes no cascade flag and returns 1 when the folder could not be deleted.
 */
public interface ILDSFolder extends IBookmarkableObject
{

	/**
     *	Returns the parent LDS object of this LDS folder object.
	 * 
     *  @return
     *  			the parent ILDS object of this object.
	 *  @Deprecated
	 *  use getLDS()
     */
	
	@Deprecated
	public ILDS getParent();
	
	/**
     *	Returns the parent LDS object of this LDS folder object.
	 * 
     *  @return
     *  			the parent ILDS object of this object.
     */
	
	public ILDS getLDS();
	
	/**
	 *	Returns the Folder parent (LDS or LDS folder) of this LDS folder object.
	 *
	 *  @return
	 *  			the parent IFolderParent object of this object.
	 */
	public IFolderParent getFolderParent();

    /**
     *	Returns Configurational Attributs of an LDS Folder.
	 * 
     * @return
     *  			An LDSFolderConfig set to the configurational attributes
	 * 			   	retrieved from the server.
     * @throws 		ServerException If any server problem occurs.
     * @throws 		CommunicationException If any communication problem occurs.
     */
 
	public LDSFolderConfig getConfig( ) throws CommunicationException, ServerException;

	/**
	 *  Sets the configurational attributes of an LDS Folder.
	 * 
	 *  @param config
	 *  			An LDSFolderConfig set with the desired attributes' values.
	 *  @param comment
	 *              Optional comment to this action for an entry in the change
	 *              log.
	 *  @throws 	ServerException  if any server problem occurs.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	InvalidConfigException  if given attributes are inconsistent.
	 *  @throws 	NotPermittedException  if the current user is not permitted
	 * 				to perform the desired action in the LDS.
	 */

	public void setConfig( LDSFolderConfig config, String comment )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
     *	Deletes this LDS folder object on the server.
	 * 
     * @return 1: could not delete (might contain children); 0: deleted
     * @throws CommunicationException If any communication problem occurs.
     * @throws ServerException If any server problem occurs.
     */

	public short delete( ) throws CommunicationException, ServerException, NotPermittedException;

	/**
	 *  Returns Configurational Attributs of a new SPC Channel currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	An SPCChannelConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */

	public SPCChannelConfig getSPCChannelDefaultConfig()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new SPC Channel object under this LDS Folder parent 
	 * according to a given configuration.
	 * 
	 *  @param config 	An SPCChannelConfig set with configurational attributes.
	 * @return 			An SPC Channel object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					SPC Channel.
	 */
	
	public ISPCChannel createSPCChannel( SPCChannelConfig config )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All SPC Channels objects under this LDS Folder parent.
	 * 
	 *  @return	An array of ISPCChannel objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	
	public ISPCChannel[] getAllSPCChannels()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Returns Configurational Attributes of a new Spec Channel currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	An SpecChannelConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */
	public SpecChannelConfig getSpecChannelDefaultConfig()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new Spec Channel object under this LDS Folder parent 
	 * according to a given configuration.
	 * 
	 *  @param config 	An SpecChannelConfig set with configurational attributes.
	 * @return 			A Spec Channel object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					Spec Channel.
	 */
	
	public ISpecChannel createSpecChannel( SpecChannelConfig config )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All Spec Channels objects under this LDS Folder parent.
	 * 
	 *  @return	An array of ISpecChannel objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	
	public ISpecChannel[] getAllSpecChannels()
			   throws CommunicationException, ServerException;

	
	/**
	 *  Returns Configuration Attributes of a new Calculated Parameter currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	An CalcParamConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */
	public CalcParamConfig getCalculatedParameterDefaultConfig()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new Calculated Parameter object under this LDS Folder parent 
	 * according to a given configuration.
	 * 
	 *  @param config 	An CalcParamConfig set with configurational attributes.
	 * @return 			A Calculated Parameter object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					Calculated Parameter.
	 */
	
	public ICalcParam createCalculatedParameter( CalcParamConfig config )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All Calculated Parameter objects under this LDS Folder parent.
	 * 
	 *  @return	An array of ICalcParam objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	
	public ICalcParam[] getAllCalculatedParameter()
			   throws CommunicationException, ServerException;

	/**
	 *  Returns Configurational Attributes of a new MPC (Bootstrap/Bin) currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	An MPCConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */
	public MPCConfig getMPCDefaultConfig()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new MPC object (Bootstrap/Bin) under this LDS Folder parent 
	 * according to a given configuration.
	 * 
	 *  @param config 	An MPCConfig set with configurational attributes.
	 * @return 			A MPC object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					LDS Folder.
	 */
	
	public IMPC createMPC( MPCConfig config )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All MPCs objects under this LDS Folder parent.
	 * 
	 *  @return	An array of IMPC objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	
	public IMPC[] getAllMPCs()
			   throws CommunicationException, ServerException;
	
	/**
	 *  Returns Configuration Attributes of a new Query Template currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	A QueryTemplateConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */
	public QueryTemplateConfig getQueryTemplateDefaultConfig() throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new Query Template object under this LDS Folder parent
	 * according to a given configuration.
	 * 
	 *  @param config 	A QueryTemplateConfig set with configurational attributes.
	 * @return 			A Query Template object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					LDS Folder.
	 */
	
	public IQueryTemplate createQueryTemplate( QueryTemplateConfig config )
			   throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All Query Templates objects under this LDS Folder parent.
	 * 
	 *  @return	An array of IQueryTemplate objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	
	public IQueryTemplate[] getAllQueryTemplates()
			   throws CommunicationException, ServerException;

	/**
	 *  Returns Configurational Attributes of a new Report Definition currently possibly
	 * be defined under this LDS Folder.
	 * 
	 *  @return 	A ReportDefinitionConfig set to the configurational attributes
	 * 			   	retrieved from the server or automatically set default 
	 * 			   	values for those not editable by the user.
	 *  @throws 	CommunicationException If any communication problem occurs.
	 *  @throws 	ServerException If any server problem occurs.
	 */
	public ReportDefinitionConfig getReportDefinitionDefaultConfig() throws CommunicationException, ServerException;
	
	/**
	 *  Creates a new Report Definition object under this LDS Folder parent 
	 * according to a given configuration.
	 * 
	 *  @param config 	A ReportDefinitionConfig set with configurational attributes.
	 * @return 			An Report Definition object created by the server.
	 * @throws 			ServerException is thrown if any server problem occurs.
	 * @throws 			CommunicationException is thrown if any communication 
	 * 					problem occurs.
	 * @throws 			InvalidConfigException is thrown if given attributes 
	 * 					are inconsistent.
	 * @throws 			NotPermittedException is thrown if the current user is 
	 * 					not permitted to perform the desired action in this 
	 * 					Report Definition.
	 */
	public IReportDefinition createReportDefinition( ReportDefinitionConfig config ) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 *  Returns All Report Definition objects under this LDS Folder parent.
	 * 
	 *  @return	An array of IReportDefinition objects synchronized from the server.
	 *  @throws 	CommunicationException  if any communication problem occurs.
	 *  @throws 	ServerException  if any server problem occurs.
	 */
	public IReportDefinition[] getAllReportDefinitions() throws CommunicationException, ServerException;
	
}
