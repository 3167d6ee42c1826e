package com.talriro.space.api;

/**
 * Lives in an event folder. setConfig takes no change description.
 */
public interface ITSG extends ISpaceAPIObject {

	/**
	 * Returns the parent Event folder of this TSG
	 */
	public IEventFolder getParent();

	/**
	 * Returns a short status and takes no cascade flag.
	 */
	public short delete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Gets the server-side config of the object.
	 */
	public TSGConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server
	 */
	public void setConfig(TSGConfig config) throws CommunicationException, ServerException, InvalidConfigException,
			NotPermittedException;
}
