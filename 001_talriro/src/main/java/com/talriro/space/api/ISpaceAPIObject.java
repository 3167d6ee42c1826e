package com.talriro.space.api;

import java.util.Date;

/**
 * Features common to all SPC objects
 */
public interface ISpaceAPIObject {

	/**
	 * ID which works stable over time since the object was created.
	 * 
	 */
	public int getId();

	/**
	 * Refreshes the cached state with the data that currently exists on the server.
	 * 
	 */
	public void refresh() throws CommunicationException, ServerException;

	/**
	 * Forgets the local knowledge of all child objects of this object. Use this method to force a new load from the server of the configuration of any of
	 * the objects and settings of the objects that are subitems of this object.
	 */
	public void forgetChildren();

	/**
	 * Returns true if undeletion is supported on this object
	 */
	public boolean isSupportingUndelete();

	/**
	 * Returns true if the object is marked for deletion
	 */
	public boolean isMarkedForDeletion();

	/**
	 * Returns the date when the object has been deleted
	 */
	public Date getMarkedForDeletionDate();
}
