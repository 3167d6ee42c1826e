package com.talriro.space.api;

/**
 * Implemented by ILDS and IOrganizationalFolder. This means LDS folders and organizational folders
 * can be created directly under an LDS or inside an organizational folder, and organizational
 * folders can nest. Each child kind is created in two steps: get...DefaultConfig, then
 * create...(config). Every query here can fail with CommunicationException or ServerException.
 */
public interface IFolderParent extends ISpaceAPIObject {

	/**
	 * Gets the default folder config for a new folder that should be created under this parent
	 */
	public LDSFolderConfig getLDSFolderDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Creates a LDS folder under this parent.
	 */
	public ILDSFolder createLDSFolder(LDSFolderConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Gets the default organizational folder config for a new organizational folder that should be created under this parent
	 */
	public OrganizationalFolderConfig getOrganizationalFolderDefaultConfig() throws CommunicationException,
			ServerException;

	/**
	 * Creates an organizational folder under this parent
	 */
	public IOrganizationalFolder createOrganizationalFolder(OrganizationalFolderConfig config)
			throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Get all LDS folders of this parent.
	 */
	public ILDSFolder[] getAllLDSFolders() throws CommunicationException, ServerException;

	/**
	 * Get all LDS folders of this parent. If "includeDeleted" is true, the deleted ones are included as well.
	 */
	public ILDSFolder[] getAllLDSFolders(boolean includeDeleted) throws CommunicationException, ServerException;

	/**
	 * Gets all LDS folders under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public ILDSFolder[] getAllLDSFoldersNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Get all organizational folders of this parent
	 */
	public IOrganizationalFolder[] getAllOrganizationalFolders() throws CommunicationException, ServerException;

	/**
	 * Get all organizational folders of this parent. If "includeDeleted" is true, the deleted ones are included as well.
	 */
	public IOrganizationalFolder[] getAllOrganizationalFolders(boolean includeDeleted) throws CommunicationException, ServerException;

	/**
	 * Gets all organizational folders under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public IOrganizationalFolder[] getAllOrganizationalFoldersNamed(String name) throws CommunicationException,
			ServerException;

	/**
	 * Gets all channels under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public ISPCChannel[] getAllSPCChannelsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Gets all SPC channels under this folder whose configs match all the given extractor keys
	 */
	public ISPCChannel[] findAllSpcChannels(SPCChExtractorKey[] extractorKeys) throws CommunicationException,
			ServerException;

	/**
	 * Gets SPC channels under the given folder whose configs match all the given extractor keys
	 */
	public ISPCChannel[] findAllSpcChannels(ILDSFolder folder, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Gets SPC channels with the given name patterns under the given folder whose configs match all the given extractor keys
	 */
	public ISPCChannel[] findAllSpcChannels(ILDSFolder folder, String[] names, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Gets all Control charts under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public ICKC[] getAllCKCsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Gets all control charts under this folder whose configs match all the given extractor keys
	 */
	public ICKC[] findAllCKCs(SPCChExtractorKey[] extractorKeys) throws CommunicationException, ServerException;

	/**
	 * Control chart counterpart of findAllSpcChannels(ILDSFolder, SPCChExtractorKey[]), taking the
	 * same arguments.
	 */
	public ICKC[] findAllCKCs(ILDSFolder folder, SPCChExtractorKey[] extractorKeys) throws CommunicationException,
			ServerException;

	/**
	 * Control chart counterpart of findAllSpcChannels(ILDSFolder, String[], SPCChExtractorKey[]),
	 * taking the same arguments.
	 */
	public ICKC[] findAllCKCs(ILDSFolder folder, String[] names, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Gets all Specification channels under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public ISpecChannel[] getAllSpecChannelsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Specification channels are matched with the same SPCChExtractorKey type used for SPC
	 * channels and control charts.
	 */
	public ISpecChannel[] findAllSpecChannels(SPCChExtractorKey[] extractorKeys) throws CommunicationException,
			ServerException;

	/**
	 * Specification channel counterpart of findAllSpcChannels(ILDSFolder, SPCChExtractorKey[]).
	 */
	public ISpecChannel[] findAllSpecChannels(ILDSFolder folder, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Specification channel counterpart of findAllSpcChannels(ILDSFolder, String[],
	 * SPCChExtractorKey[]).
	 */
	public ISpecChannel[] findAllSpecChannels(ILDSFolder folder, String[] names, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Gets all Specification Control charts under this parent with the specified name pattern. Uppercase and lowercase is ignored.
	 */
	public ISpecCKC[] getAllSpecCKCsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Specification control charts are also matched with SPCChExtractorKey, not with a key type of
	 * their own.
	 */
	public ISpecCKC[] findAllSpecCKCs(SPCChExtractorKey[] extractorKeys) throws CommunicationException, ServerException;

	/**
	 * Specification control chart counterpart of findAllCKCs(ILDSFolder, SPCChExtractorKey[]).
	 */
	public ISpecCKC[] findAllSpecCKCs(ILDSFolder folder, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Specification control chart counterpart of findAllCKCs(ILDSFolder, String[],
	 * SPCChExtractorKey[]).
	 */
	public ISpecCKC[] findAllSpecCKCs(ILDSFolder folder, String[] names, SPCChExtractorKey[] extractorKeys)
			throws CommunicationException, ServerException;

	/**
	 * Gets all calculated parameters under this parent with the specified name pattern.
	 */
	public ICalcParam[] getAllCalculatedParametersNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Gets all MPC's under this parent with the specified name pattern.
	 */
	public IMPC[] getAllMPCsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Gets all report definitions under this parent with the specified name pattern.
	 */
	public IReportDefinition[] getAllReportDefinitionsNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Calculated parameters are filtered by names, units, triggers and references instead of
	 * extractor keys. Only this folder-based form exists.
	 */
	public ICalcParam[] findAllCalculatedParams(ILDSFolder folder, String[] names, String[] units,
			CalcParamTrigger[] triggers, CalcParamReference[] references) throws CommunicationException,
			ServerException;

	/**
	 * MPCs are matched with MPCTriggerKey rather than SPCChExtractorKey. There is no overload
	 * without a folder.
	 */
	public IMPC[] findAllMPCs(ILDSFolder folder, String[] names, MPCTriggerKey[] triggerKeys)
			throws CommunicationException, ServerException;

}
