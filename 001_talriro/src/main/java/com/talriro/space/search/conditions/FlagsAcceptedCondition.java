/*
 * Holds a search condition over an acceptance state and two flags, renders it as bracketed text,
 * and saves or loads it through a Properties object. toString picks one of three branches:
 * accepted (with an internal and/or external flag test), excluded, or not accepted. The excluded
 * text appears only when accepted is false. writeProperties writes six keys under one prefix, and
 * readProperties reads them back, leaving a field unchanged when its key is absent.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class FlagsAcceptedCondition extends Condition
{
	// For detecting when objects have been changed - do not forget to update
	// this when you change this class!
	static final long	serialVersionUID	= -6775980625377472212L;

	/**
	 * Starts false, so readProperties with onlyPrompts true reads no keys unless setPrompt(true)
	 * was called first.
	 */
	private boolean		prompt				= false;

	private boolean		accepted			= true;

	/**
	 * internalFlag says whether the internal flag is tested at all; internalFlagSet says whether
	 * it must be set or cleared. The external pair works the same way.
	 */
	private boolean		internalFlag		= true;
	private boolean		internalFlagSet		= true;

	private boolean		externalFlag		= true;
	private boolean		externalFlagSet		= true;

	private boolean		excluded			= true;

	public FlagsAcceptedCondition(String name)
	{
		super(name);
	}

	public String toString()
	{
		String res = "";
		res += "[";
		if (accepted == true)
		{
			res += CondConsts.STR_ACCEPTED;
			String intFlag = "";
			String extFlag = "";
			String intExtCond = "";
			if (internalFlag == true)
			{
				intFlag += "[" + CondConsts.STR_INTERNAL + " ";
				intFlag += (internalFlagSet == true) ? CondConsts.STR_SET
						: CondConsts.STR_CLEARED;
				intFlag += "] ";
			}
			if (externalFlag == true)
			{
				extFlag += "[" + CondConsts.STR_EXTERNAL + " ";
				extFlag += (externalFlagSet == true) ? CondConsts.STR_SET
						: CondConsts.STR_CLEARED;
				extFlag += "] ";
			}

			// When neither flag is tested, the else branch uses extFlag, which is then empty, so
			// only the accepted text appears. With only the internal flag tested and set, the
			// result is the accepted text followed by "[" + internal + " " + set + "] ".
			if (internalFlag == true && externalFlag == true)
				intExtCond = CondUtil.getComposedCond(intFlag, extFlag, "&");
			else if (internalFlag == true)
				intExtCond = intFlag;
			else
				intExtCond = extFlag;
			res += intExtCond;
		}
		else if (excluded == true)
		{
			// Reached only when accepted is false, and excluded takes precedence over the
			// not-accepted text.
			res += CondConsts.STR_EXCLUDED;
		}
		else
		{
			res += CondConsts.STR_NOT_ACCEPTED;
		}
		res += "]";

		if (prompt == true)
			res += "<" + CondConsts.STR_PROMPT + ">";

		return res;
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public boolean isExternalFlag()
	{
		return externalFlag;
	}

	public boolean isExternalFlagSet()
	{
		return externalFlagSet;
	}

	public boolean isInternalFlag()
	{
		return internalFlag;
	}

	public boolean isInternalFlagSet()
	{
		return internalFlagSet;
	}

	public boolean isExcluded()
	{
		return excluded;
	}

	public void setAccepted(boolean aAccepted)
	{
		accepted = aAccepted;
	}

	public void setExternalFlag(boolean anExternalFlag)
	{
		externalFlag = anExternalFlag;
	}

	public void setExternalFlagSet(boolean anExternalFlagSet)
	{
		externalFlagSet = anExternalFlagSet;
	}

	public void setInternalFlag(boolean anInternalFlag)
	{
		internalFlag = anInternalFlag;
	}

	public void setInternalFlagSet(boolean anInternalFlagSet)
	{
		internalFlagSet = anInternalFlagSet;
	}

	public void setExcluded(boolean anExcluded)
	{
		excluded = anExcluded;
	}

	public boolean isPrompt()
	{
		return prompt;
	}

	public void setPrompt(boolean aPrompt)
	{
		prompt = aPrompt;
	}

	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
	{
		String value;
		String prefix = this.getAutomationNamePrefix();
		// With onlyPrompts true, keys are read only for a prompted condition, but the clearPrompts
		// step below runs either way.
		if (!onlyPrompts || prompt == true)
		{
			value = prop.getProperty(prefix + "accepted");
			// Any value other than "True" (case ignored) gives false, so a misspelled value turns
			// the field off instead of keeping its old value.
			if (value != null)
				accepted = "True".equalsIgnoreCase(value) ? true : false;

			value = prop.getProperty(prefix + "excluded");
			if (value != null)
				excluded = "True".equalsIgnoreCase(value) ? true : false;

			value = prop.getProperty(prefix + "search_internal_flag");
			if (value != null)
				internalFlag = "True".equalsIgnoreCase(value) ? true : false;

			// For the "_is" keys, only "Set" yields true; "Cleared" or any other value yields
			// false, matching what writeProperties emits.
			value = prop.getProperty(prefix + "internal_flag_is");
			if (value != null)
				internalFlagSet = "Set".equalsIgnoreCase(value) ? 
						true : false;

			value = prop.getProperty(prefix + "search_external_flag");
			if (value != null)
				externalFlag = "True".equalsIgnoreCase(value) ? true : false;

			value = prop.getProperty(prefix + "external_flag_is");
			if (value != null)
				externalFlagSet = "Set".equalsIgnoreCase(value) ? true : false;
		}
		if (clearPrompts == true)
			prompt = false; // prompts get cleared

		// A null return means no error, unlike DivisionCondition, which can return a localized
		// message.
		return null;
	}

	public void writeProperties(Properties prop)
	{
		String prefix = this.getAutomationNamePrefix();
		
		// Values are written as "True"/"False" and "Set"/"Cleared" so readProperties maps them
		// back to the same fields; prompt itself is not written.
		prop.setProperty(prefix + "accepted", 
				(accepted == true ? "True" : "False"));

		prop.setProperty(prefix + "excluded", 
				(excluded == true ? "True" : "False"));

		prop.setProperty(prefix + "search_internal_flag", 
				(internalFlag == true ? "True" : "False"));
		prop.setProperty(prefix + "internal_flag_is", 
				(internalFlagSet == true ? "Set" : "Cleared"));

		prop.setProperty(prefix + "search_external_flag", 
				(externalFlag == true ? "True" : "False"));
		prop.setProperty(prefix + "external_flag_is", 
				(externalFlagSet == true ? "Set" : "Cleared"));
	}

	@Override
	public String getAutomationNamePrefix()
	{
		// Every key read and written starts with this, for example "sample_flags.accepted".
		return "sample_flags.";
	}
}
