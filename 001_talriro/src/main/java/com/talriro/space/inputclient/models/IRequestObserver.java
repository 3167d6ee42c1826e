package com.talriro.space.inputclient.models;

/**
 * Interface to support the observer pattern for value requests.
 */
public interface IRequestObserver
{
	/**
	 * Receives each event kind; implementers decide which kinds to act on.
	 */
	void update(RequestEvent ev);

}// IRequestObserver
