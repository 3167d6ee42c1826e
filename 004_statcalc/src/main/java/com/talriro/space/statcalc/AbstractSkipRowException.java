package com.talriro.space.statcalc;

/**
 * root class for Exceptions that should cause the skip of processing spc or email notification rule condition (in case of QC-Space i.e)<br/>
 * when this Exceptions are thrown it is not neccessary that any Alarm or Error has to be logged, it can simply mean that we are waiting for some
 * additional values in some buffer or that the rule is not active at the moment, ...
 * 
 */

public abstract class AbstractSkipRowException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructors are package-private, so subclasses must live in this package. Throwing one
	 * skips the row and need not mean an error.
	 */
	AbstractSkipRowException()
	{
		super();
	}

	AbstractSkipRowException(String message)
	{
		super(message);
	}
}
