package com.talriro.space.api;

/**
 * Identified by a channel id plus a control chart id, matching the two arguments of
 * ISpaceAPISession.getSpecCKC(chId, ckcId).
 */
public interface ISpecCKC extends IBookmarkableObject {
	/**
	 * Returns the channel id of the SpecCKC object
	 */
	public int getChannelId();
	
	/**
	 * Returns the control chart id of the SpecCKC object
	 */
	public int getCkcId();
	
	/**
	 * Takes no cascade flag or change description and returns a short status.
	 */
	public short delete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Counterpart of delete. Unlike ISPCChannel.undelete, it takes no change description.
	 */
	public short undelete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Deletes this object immediately
	 */
	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException;
	
	/**
	 * Returns the config of this SpecCKC
	 */
	public SpecCkcConfig getConfig() throws CommunicationException, ServerException;
	
	/**
	 * Sets the complete received config on the server
	 * 
	 * @param config
	 *            new configuration (will replace the existing configuration even if not all configuration fields are set in the received config object
	 * @param changeDescription
	 *            a free text that will be shown in the revision log
	 */
	public void setConfig(SpecCkcConfig config, String changeDescription) throws CommunicationException,
			ServerException, InvalidConfigException, NotPermittedException;
	
	/**
	 * Returns the parent channel of this speccckc
	 */
	public ISpecChannel getParent();
}
