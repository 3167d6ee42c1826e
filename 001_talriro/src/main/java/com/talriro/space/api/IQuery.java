package com.talriro.space.api;

/**
 * Child of a query template, created through IQueryTemplate.createQuery. Unlike IQueryGroup and
 * IQueryParameter, it offers only delete(cascade) and no permanentlyDelete.
 */
public interface IQuery extends IBookmarkableObject {

	/**
	 * Returns the parent query template
	 */
	public IQueryTemplate getParent();

	/**
	 * Returns the config of this object
	 */
	public QueryConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Type of the returned configuration object.
	 * 
	 * @return Type of the returned configuration object
	 */
	public String getType();

	/**
	 * Sets the complete received config on the server
	 */

	public void setConfig(QueryConfig config, String changeDescription) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Marks this object to be deleted later (as soon as the user terminates his SPACE session)
	 */
	public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException;

}
