package com.talriro.space.api;

/**
 * Child of a query template. delete(cascade) defers removal until the session ends, while
 * permanentlyDelete removes the object at once.
 */
public interface IQueryGroup extends IBookmarkableObject {

	/**
	 * Returns the parent query template
	 */
	public IQueryTemplate getParent();

	/**
	 * Returns the config of this object
	 */
	public QueryGroupConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server
	 */

	public void setConfig(QueryGroupConfig config, String changeDescription) throws CommunicationException,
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
