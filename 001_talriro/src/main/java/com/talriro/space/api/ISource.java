package com.talriro.space.api;

/**
 * A source holds LDS objects, and ILDS.getParent leads back here. createLDS needs a creator id in
 * addition to the config, which getLDSDefaultConfig can supply.
 */
public interface ISource extends ISpaceAPIObject {

	/**
	 * Gets the name of the Source object. Is equal to getConfig().getIdentity().getName()
	 */
	public String getName();

	/**
	 * Gets the complete server-side config of the Source object.
	 */
	public SourceConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Gets all accessible LDS objects under this source.
	 */
	public ILDS[] getAllLDSes() throws CommunicationException, ServerException;

	/**
	 * Gets all accessible LDS objects under this Source that start with the specified name.
	 */
	public ILDS[] getAllLDSNamed(String name) throws CommunicationException, ServerException;

	/**
	 * Returns the default config for a new LDS object under this Source.
	 */
	public LDSConfig getLDSDefaultConfig() throws ServerException, CommunicationException;

	/**
	 * Creates an LDS under this source.
	 */
	public ILDS createLDS(int ldsCreatorId, LDSConfig config) throws CommunicationException,
			InvalidConfigException, NotPermittedException, ServerException;

}
