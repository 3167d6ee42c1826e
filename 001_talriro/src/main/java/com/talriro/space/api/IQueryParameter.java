package com.talriro.space.api;

/**
 * Extends nothing, so it has no getId or refresh of its own. It is reached through
 * IQueryTemplate.getAllQueryParameters or createQueryParameter.
 */
public interface IQueryParameter {

	/**
	 * Returns the parent query template
	 */
	public IQueryTemplate getParent();

	/**
	 * Returns the config of this object
	 */
	public QueryParameterConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server
	 */

	public void setConfig(QueryParameterConfig config, String changeDescription) throws CommunicationException,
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
