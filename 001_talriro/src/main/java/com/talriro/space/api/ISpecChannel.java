package com.talriro.space.api;

/**
 * Lives in an LDS folder and owns specification control charts. Like ISpecCKC it exposes both
 * getChannelId and getCkcId, yet the session looks it up by a single chId.
 */
public interface ISpecChannel extends IBookmarkableObject {
	
	/**
	 * Returns the channel id of this specification channel
	 */
	public int getChannelId();
	
	/**
	 * Returns the control chart id of this specification channel
	 */
	public int getCkcId();
	
	/**
	 * Marks for later removal. It takes no cascade or change description parameters, unlike
	 * ISPCChannel.delete.
	 */
	public short delete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Counterpart of delete, with no change description.
	 */
	public short undelete() throws CommunicationException, ServerException, NotPermittedException;

	/**
	 * Deletes this object immediately
	 */
	public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException;
	
	/**
	 * Returns the config of this specification channel
	 */
	public SpecChannelConfig getConfig() throws CommunicationException, ServerException;
	
	/**
	 * Sets the complete received config on the server
	 * 
	 * @param config 
	 * 				new configuration (will replace the existing configuration)
	 * @param changeDescription a free text that will be shown in the revision log
	 */
	public void setConfig(SpecChannelConfig config, String changeDescription)
			throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Returns the parent 'ldsFolder' of this specchannel
	 */
	public ILDSFolder getParent();
	
	/**
	 * Gets the default specification control chart config for a new SpecCKC that should be created under this channel.
	 */
	public SpecCkcConfig getCKCDefaultConfig() throws CommunicationException, ServerException;

	/**
	 * Creates a specification control chart under this channel.
	 */
	public ISpecCKC createCKC(SpecCkcConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;

	/**
	 * Gets all specification control charts under this channel.
	 */
	public ISpecCKC[] getAllCKCs() throws CommunicationException, ServerException;
}
