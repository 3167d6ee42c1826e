package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

/**
 * Base for conditions selecting objects by id. The subclass supplies the type string used in the
 * property keys.
 */
public abstract class EventCondition extends Condition
{
	// For detecting when objects have been changed - do not forget to update
	// this when you change this class!
	static final long	serialVersionUID	= -717112014284829078L;

	protected boolean	prompt				= true;
	protected int		folderEventId		= 0;
	// 2 = one of, 3 = none of
	protected short		which				= 2;

	protected int[]		ids					= new int[] {};
	protected String[]	names				= new String[] {};
	private boolean noneOfType				= true;

	/**
	 * bNoneOf chooses the label for which=3: "none of" when true, "one missing of" when false.
	 */
	public EventCondition(String name, boolean bNoneOf)
	{
		super(name);
		noneOfType = bNoneOf;
	}

	/**
	 * Returns the same descriptive text like the UI Headline
	 */
	public String toString()
	{
		// " {One|None} of {FLAG1, FLAG2}"
		String res = "[";
		// Every value other than 2 gets the which=3 label.
		res += which == 2 ? CondConsts.STR_ONE_OF
				: (noneOfType ? CondConsts.STR_NONE_OF : CondConsts.STR_ONE_MISS_OF);
		res += " " + CondUtil.formatCommaSeparatedList(names, true);
		res += "]";
		if (prompt == true)
		{
			res += "<" + CondConsts.STR_PROMPT + ">";
		}
		return res;
	}

	public int getFolderEventId()
	{
		return folderEventId;
	}

	public boolean isPrompt()
	{
		return prompt;
	}

	public short getWhich()
	{
		return which;
	}

	public void setFolderEventId(int theFolderEventId)
	{
		folderEventId = theFolderEventId;
	}

	public void setPrompt(boolean isPrompt)
	{
		prompt = isPrompt;
	}

	public void setWhich(short theWhich)
	{
		which = theWhich;
	}

	public int[] getIds()
	{
		return ids;
	}

	public void setIds(int[] theIds)
	{
		ids = theIds;
	}

	/**
	 * Returns true if list of selected condition-objects is empty...
	 * 
	 * @return true or false
	 */
	public boolean isEmptyList()
	{
		return ids == null || ids.length == 0;
	}

	public String[] getNames()
	{
		return names;
	}

	public void setNames(String[] theNames)
	{
		names = theNames;
	}

	/**
	 * Override inherited clone
	 */
	public Object clone()
	{
		// Arrays are copied so the clone can be edited independently.
		EventCondition ec = (EventCondition) super.clone();

		// Make copies of the references

		// Copy the ids
		int[] copyIds = new int[(ids != null) ? ids.length : 0];
		for (int i = 0; ids != null && i < ids.length; i++)
			copyIds[i] = ids[i];

		// Copy the names
		String[] copyNames = new String[(names != null) ? names.length : 0];
		for (int i = 0; names != null && i < names.length; i++)
			copyNames[i] = names[i];

		ec.setIds(copyIds);
		ec.setNames(copyNames);

		return ec;
	}

	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
	{
		String prefix = this.getAutomationNamePrefix();
		if (!onlyPrompts || this.prompt == true)
		{
			// read search mode property
			String value = prop.getProperty(prefix + "which");
			if (value != null)
			{
				// Anything other than "One of" (ignoring case) gives 3. This also reads back the
				// "Not all of" value that writeProperties writes.
				which = "One of".equalsIgnoreCase(value) ? (short) 2 : (short) 3;
			}

			// read ids of searched objects
			value = prop.getProperty(prefix + "num_" + getTypeString());
			if (value != null)
			{
				// A non-numeric count or id throws NumberFormatException.
				int numObj = Integer.parseInt(value);
				int[] id_arr = new int[numObj];
				int idx = 0;
				String prefixObj = prefix + getTypeString() + "_id.";
				for (int i = 1; i <= numObj; i++)
				{
					value = prop.getProperty(prefixObj + i);
					if (value != null)
						id_arr[idx++] = Integer.parseInt(value);
				}
				// Missing ids are dropped and the array is compacted to the ids that were found.
				if (idx == numObj)
					ids = id_arr;
				else
				{
					ids = new int[idx];
					System.arraycopy(id_arr, 0, ids, 0, idx);
				}
			}
		}
		if (clearPrompts == true)
			prompt = false; // prompts get cleared

		return null;
	}

	/**
	 * Abstract method to get the type string used in property keys
	 */
	abstract String getTypeString();

	public void writeProperties(Properties prop)
	{
		String prefix = this.getAutomationNamePrefix();
		prop.setProperty(prefix + "folder", Integer.toString(folderEventId));
		prop.setProperty(prefix + "which", which == 2 ? "One of" : "Not all of");
		prop.setProperty(prefix + "num_" + getTypeString(), 
				Integer.toString((ids != null) ? ids.length : 0));
		String prefixObj = prefix + getTypeString() + "_id.";
		// Keys are 1-based: the id with suffix 1 holds ids[0].
		for (int i = 1; ids != null && i <= ids.length; i++)
			prop.setProperty(prefixObj + i, ""+ids[i-1]);
	}

	public boolean isNoneOfType()
	{
		return noneOfType;
	}
}
