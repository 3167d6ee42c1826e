package com.talriro.caps;

import org.omg.CORBA.UserException;

/**
 * One call that a {@link ServerPool} runs on one of its servers.
 */
public interface IServerPoolCall
{
	/**
	 * Runs the call.
	 * 
	 * @param obj the server object, already narrowed by the pool
	 * @throws UserException as thrown by the server
	 */
	void call(org.omg.CORBA.Object obj) throws UserException;
}
