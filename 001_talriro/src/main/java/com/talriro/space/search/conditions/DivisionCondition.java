package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.utility.Localizer;

import java.util.Properties;

/**
 * Division restriction: 5 = default division (needs no ids), 2 = one of, 3 = none of the listed
 * division ids.
 */
public class DivisionCondition extends Condition
{
	// For detecting when objects have been changed - do not forget to update
	// this when you change this class!
	static final long	serialVersionUID	= -5985605236169110965L;

	private boolean		prompt				= true;
	// 5 = default division
	private short		whichDivision		= 5;

	private long		defaultDivId		= 0;
	private String		defaultDivName		= "";

	private long[]		divisionIds			= new long[0];
	private String[]	divisionNames		= new String[0];

	public DivisionCondition(String name)
	{
		super(name);
	}

	/**
	 * Returns the division IDs
	 */
	public long[] getDivisionIds()
	{
		return divisionIds;
	}

	public short getWhichDivision()
	{
		return whichDivision;
	}

	/**
	 * Sets the division IDs
	 */
	public void setDivisionIds(long[] ids)
	{
		divisionIds = ids;
	}

	public void setWhichDivision(short whichDiv)
	{
		whichDivision = whichDiv;
	}

	/**
	 * Sets the user defined division name of this condition
	 */
	public void setDivisionNames(String[] names)
	{
		divisionNames = names;
	}

	/**
	 * Returns the user defined division name of this condition
	 */
	public String[] getDivisionNames()
	{
		return divisionNames;
	}

	public void setPrompt(boolean prompt)
	{
		this.prompt = prompt;
	}

	public boolean isPrompt()
	{
		return prompt;
	}

	/**
	 * Override inherited clone
	 */
	public Object clone()
	{
		DivisionCondition dc = (DivisionCondition) super.clone();

		// Make copies of the references

		// Copy the division IDs
		long[] copyDivIds = new long[(divisionIds != null) ? divisionIds.length
				: 0];
		for (int i = 0; divisionIds != null && i < divisionIds.length; i++)
			copyDivIds[i] = divisionIds[i];

		// Copy the divison names
		String[] copyDivNames = new String[(divisionNames != null) ? divisionNames.length
				: 0];
		for (int i = 0; divisionNames != null && i < divisionNames.length; i++)
			copyDivNames[i] = divisionNames[i];

		dc.setDivisionIds(copyDivIds);
		dc.setDivisionNames(copyDivNames);

		return dc;
	}

	@Override
	public boolean isValid(boolean ignorePrompt)
	{
		// ignorePrompt checks only the stored value; otherwise a prompted condition counts as
		// valid.
		if (ignorePrompt)
		{
			// Check default value when we ignore prompted settings
			return isDefaultValueValid();
		}
		else
		{
			// Prompted value is always valid
			return (prompt) ? true : isDefaultValueValid();
		}
	}

	protected boolean isDefaultValueValid()
	{
		// Every type except the default division needs at least one id.
		return whichDivision == 5 ? true
				: (divisionIds != null && divisionIds.length != 0);
	}

	public String toString()
	{
		String res = "";
		if (!isValid(false))
		{
			res = CondConsts.STR_INVALID_COND;
			return res;
		}

		res += "[";
		// Any other type leaves the brackets empty.
		switch (whichDivision)
		{
		case 2: // one of
			res += CondConsts.STR_ONE_OF + " "
					+ CondUtil.formatCommaSeparatedList(divisionNames);
			break;
		case 3: // none of
			res += CondConsts.STR_NONE_OF + " "
					+ CondUtil.formatCommaSeparatedList(divisionNames);
			break;
		case 5: // default division
			res += CondConsts.STR_DEFAULT_DIVISION;
		}
		res += "]";

		if (prompt == true)
			res += "<" + CondConsts.STR_PROMPT + ">";

		return res;
	}

	public long getDefaultDivId()
	{
		return defaultDivId;
	}

	public String getDefaultDivName()
	{
		return defaultDivName;
	}

	public void setDefaultDivId(long id)
	{
		this.defaultDivId = id;
	}

	public void setDefaultDivName(String name)
	{
		this.defaultDivName = name;
	}

	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
	{
		String prefix = this.getAutomationNamePrefix();
		// The type is worked out before the onlyPrompts check, so the clearPrompts check below
		// sees it even when nothing else is read.
		short division_type = whichDivision;
		String value = prop.getProperty(prefix + "which");
		if (value != null)
		{
			// read division type property
			if ("Default Division".equalsIgnoreCase(value))
				division_type = 5;
			else
				division_type = CondConsts.getWhichFromProperty(value);
		}
		
		// Returns the message before any field is changed; a non-null result signals an error.
		if (clearPrompts && division_type == 5)
		{
			// not allowed - division conditions must have one of or non of division type
			return Localizer.localize(this,"msg.division_condition", 
					"division condition must have 'one of' or 'none of' division type");
		}

		if (!onlyPrompts || prompt == true)
		{
			// read division property
			whichDivision = division_type;

			value = prop.getProperty(prefix + "num_division");
			if (value != null)
			{
				int numObj = 0;
				try
				{
					numObj = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
					// A non-numeric count is treated as 0, which empties divisionIds.
					numObj = 0;
				}
				long[] id_arr = new long[numObj];
				int idx = 0;
				String prefixObj = prefix + "division_id.";
				for (int i = 1; i <= numObj; i++)
				{
					value = prop.getProperty(prefixObj + i);
					if (value != null)
						id_arr[idx++] = Integer.parseInt(value);
				}
				// Missing ids are dropped and the array is compacted. Example: num_division=3 with
				// only division_id.1 and division_id.3 present gives two ids.
				if (idx == numObj)
					divisionIds = id_arr;
				else
				{
					divisionIds = new long[idx];
					System.arraycopy(id_arr, 0, divisionIds, 0, idx);
				}
			}
		}
		if (clearPrompts == true)
			prompt = false; // prompts get cleared

		return null;
	}

	public void writeProperties(Properties prop)
	{
		String prefix = this.getAutomationNamePrefix();
		// Only ids are persisted. Names are not written and must be filled in separately.
		if (whichDivision == 5)
			prop.setProperty(prefix + "which", "Default Division");
		else
			prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(whichDivision));
		prop.setProperty(prefix + "num_division", 
				Integer.toString((divisionIds != null) ? divisionIds.length : 0));
		String prefixObj = prefix + "division_id.";
		// Keys are 1-based: division_id.1 holds divisionIds[0].
		for (int i = 1; divisionIds != null && i <= divisionIds.length; i++)
			prop.setProperty(prefixObj + i, ""+divisionIds[i-1]);
	}

	@Override
	public String getAutomationNamePrefix()
	{
		return "division.";
	}
	
}
