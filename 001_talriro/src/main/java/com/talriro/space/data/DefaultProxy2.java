package com.talriro.space.data;

import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;

import java.awt.Component;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * All Proxy Classes can be derived from this Class.
 * This class gives an default implemation for some methods of IRevisions
 */
public abstract class DefaultProxy2 extends DefaultProxy implements IRevisions
	, IPasteAttributes
{
	/**
	 * Every IRevisions and IPasteAttributes call below resolves the real object, which must
	 * implement these interfaces or the cast fails.
	 */
	static Logger log4j = Logger.getLogger(DefaultProxy2.class);

	public DefaultProxy2()
	{
		super();
	}
	
	public DefaultProxy2(String pLabel)
	{
		super(pLabel);
	}
	
	
	/**
	 * Delegates to the real object.
	 * 
	 * This Method is very time comsuming. The Implementation should be overwritten.
	 */
	@Override
	public boolean isChangeDeterminable()
	{
		// Logs a stack trace on every call so callers that need a subclass override can be found.
		log4j.warn("", new Throwable("Time consuming operation!! Owerwrite this method"));
		return ((IRevisions)getRealObject()).isChangeDeterminable();
	}
	
	
	/**
	 * Delegates to the real object.
	 * 
	 * This Method is very time comsuming. The Implementation should be overwritten.
	 */
	@Override
	public boolean isCommentRequired()
	{
		log4j.warn("", new Throwable("Time consuming operation!! Owerwrite this method"));
		return ((IRevisions)getRealObject()).isCommentRequired();
	}
	
	
	/**
	 * Delegates to the real object.
	 * 
	 * This Method is very time comsuming. The Implementation should be overwritten.
	 */
	@Override
	public int getSupportedRevertMode()
	{
		log4j.warn("", new Throwable("Time consuming operation!! Owerwrite this method"));
		return ((IRevisions)getRealObject()).getSupportedRevertMode();
	}
	

	/**
	 * isRevertAllowed
	 */
	@Override
	public VetoDescription isRevertAllowed( IRevision rev, Hashtable<String, Object> mementoHolder, Component prnt )
		throws Exception
	{
		// Returns the real object's veto, or null when it allows the revert.
		return ((IRevisions)getRealObject()).isRevertAllowed(rev, mementoHolder, prnt);
	}
	

	/**
	 * @see com.talriro.navigator.hierarchy.IRevisions#revert
	 * @param matchRev the IRevision Object
	 * @param comment s user comment
	 */
	@Override
	public void revert(IRevision matchRev, String comment, Hashtable<String, Object> mementoHolder) throws Exception
	{
		((IRevisions)getRealObject()).revert(matchRev, comment, mementoHolder);
	}

	/**
	 * Liefert die Revisions des Realobjektes.
	 * @return revisions of this object
	 * @throws UserException if operation fails
	 */
	@Override
	public IRevision[] getRevisions() throws UserException
	{
		return ((IRevisions)getRealObject()).getRevisions();
	}


	@Override
	public String[][] getLegend()
	{
		return ((IRevisions)getRealObject()).getLegend();
	}

	/*
		Revisions for Parents
	*/

	/**
	 * Returns true if the revisions for any possible parent of
	 * this object are supported. Delegates to the real object.
	 */
	@Override
	public boolean isParentRevisionsSupported()
	{
		log4j.warn("", new Throwable("Time consuming operation!! Owerwrite this method"));
		return ((IRevisions)getRealObject()).isParentRevisionsSupported();
	}


	@Override
	public IRevision[] getParentRevisions() throws UserException
	{
		return ((IRevisions)getRealObject()).getParentRevisions();
	}
	
	
	@Override
	public void setNewRevInfo(String[] changes, String revComment)
	{
		((IRevisions)getRealObject()).setNewRevInfo(changes, revComment);
	}


	/**
	 * Only marks the details as cached; nothing is fetched for the proxy.
	 */
	@Override
	public void fetchDetails() throws UserException
	{
		// A proxy has no details of its own; callers can treat them as loaded without a server
		// call.
		setDetailsCached(true);
	}

	@Override
	public String[] getColumnHeaders()
	{
		// The proxy supplies no headers of its own.
		return null;
	}

	/**
	 * Wird das Objekt ein Bookmark, kann das Objekt bestimmen, ob der Change eine Signatur
	 * benötigt.
	 */
	@Override
	public boolean changeRequiresSignature()
	{
		// The target decides whether a change needs a signature; this resolves it, which may
		// throw.
		return getRealObject().changeRequiresSignature();
	}
}
