package com.talriro.space.api;

/**
 * Not bookmarkable, unlike its parent IMPC. setConfig takes no change description, and delete
 * returns no status.
 */
public interface IMPCGroup extends ISpaceAPIObject {

	/**
	 * Returns the parent MPC of this group
	 */
	public IMPC getParent();

	/**
	 * Deletes this MPC group
	 */
	public void delete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Returns the config of this object
	 */
	public MPCGroupConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server as absolute config, i.e. attributes missing in the Diff object get removed.
	 */
	public void setConfig(MPCGroupConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

}
