package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

/**
 * Condition without settings. Its description is constant and nothing is persisted.
 */
public class FailedCyclesCondition extends Condition
{
	// For detecting when objects have been changed - do not forget to update
	// this when you change this class!
	private static final long serialVersionUID = -6866247182630730361L;

	public FailedCyclesCondition(String name)
	{
		super(name);
	}

	/**
	 * Returns the description of this condition...
	 */
	public String toString()
	{
		return CondConsts.STR_FAILED_CYCLES;
	}

	/**
	 * Nothing to read. Null means no error, and there is no prompt to clear.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
	{
		return null;
	}

	public void writeProperties(Properties prop)
	{
	}
}
