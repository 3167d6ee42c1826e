package com.talriro.space.api;

/**
 * Both a folder parent and bookmarkable. Organizational folders can therefore nest and hold LDS
 * folders. setConfig takes no change description, unlike ILDSFolder.setConfig, and delete returns
 * a short status.
 */
public interface IOrganizationalFolder extends IFolderParent, IBookmarkableObject {

	/**
	 * Returns the parent lds of this folder
	 */
	public ILDS getLDS();

	/**
	 * Returns the parent folder of this folder
	 */
	public IFolderParent getFolderParent();

	/**
	 * There is a latest version of the config of this folder that this interface always represents. However, after changing a value of this config, client
	 * software needs a way to write back only the changed values to the server, in order to detect edit conflicts. To do so, use IOrganizationalFolder.setConfig.
	 */
	public OrganizationalFolderConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Sets the complete received config on the server
	 */
	public void setConfig(OrganizationalFolderConfig config) throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException;

	/**
	 * Marks this folder to be deleted
	 */
	public short delete() throws CommunicationException, ServerException, NotPermittedException;

}
