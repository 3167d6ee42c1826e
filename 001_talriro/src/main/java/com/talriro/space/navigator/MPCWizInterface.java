/*
 * Contract for an action's lifecycle (init, start, interrupt, continue, finish), with a query for
 * whether it is interrupted.
 */
package com.talriro.space.navigator;

public interface MPCWizInterface
{
	public void initAction ();
	public void startAction ();
	public void interruptAction ();
	public void continueAction ();
	public void finishedAction ();
	public boolean isActionInterrupted ();
}
