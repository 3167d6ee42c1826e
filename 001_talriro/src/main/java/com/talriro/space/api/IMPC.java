package com.talriro.space.api;

/**
 * An MPC lives in an LDS folder and owns MPC groups. Groups are created through
 * getMPCGroupDefaultConfig, then createMPCGroup. setConfig takes no change description.
 */
public interface IMPC extends IBookmarkableObject {

	/**
	 * Sets the complete received config on the server as absolute config, i.e. attributes missing in the Diff object get removed.
	 */
	public void setConfig(MPCConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns the config of this object
	 */
	public MPCConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Returns the parent lds folder of this MPC
	 */
	public ILDSFolder getParent();

	/**
	 * Takes no cascade flag and returns a short status, whereas IMPCGroup.delete returns nothing.
	 */
	public short delete() throws ServerException, CommunicationException, NotPermittedException;

	/**
	 * Gets all MPC groups of this MPC
	 */
	public IMPCGroup[] getAllMPCGroups() throws CommunicationException, ServerException;

	/**
	 * Creates an MPC group under this MPC
	 */
	public IMPCGroup createMPCGroup(MPCGroupConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Gets the default MPC group config for a new MPC group that should be created under this MPC
	 */
	public MPCGroupConfig getMPCGroupDefaultConfig() throws CommunicationException, ServerException;

}
