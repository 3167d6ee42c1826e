package com.talriro.space.api;

import java.util.List;

/**
 * An LDS is itself a folder parent. The root folders returned by ILDSFolder.getParent hang
 * directly under it.
 */
public interface ILDS extends IFolderParent {

	/**
	 * Gets the name of the LDS object. Is equal to getConfig().getIdentity().getName()
	 */
	public String getName();

	/**
	 * Returns the parent source of this LDS
	 */
	public ISource getParent();

	/**
	 * Gets the complete server-side config of the LDS object.
	 * 
	 */
	public LDSConfig getConfig() throws CommunicationException, ServerException;

	/**
	 * Takes the same SPCChExtractorKey type used by the channel finders of IFolderParent.
	 */
	public List<ParameterWithUnit> getAllParameters(SPCChExtractorKey keys[]) throws ServerException, CommunicationException;

}
