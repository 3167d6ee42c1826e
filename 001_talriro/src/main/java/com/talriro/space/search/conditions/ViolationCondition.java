package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.space.common.ValuationConstants;
import com.talriro.utility.CamVector;

import java.util.Properties;

/**
 * A ViolationCondition is a {@link com.talriro.navigator.search.Condition} for violated constraints that can be
 * resolved to "true" or "false".
 *
 */
public class ViolationCondition
	extends Condition
{
	/**
	 * Fixed serialization id; serialized forms written with this value must keep matching it.
	 */
	static final long serialVersionUID = -4137892546790679726L;

	private boolean prompt = true;

	/**
	 * Only 2 (one of) and 3 (none of) are rendered by toString; any other value leaves the
	 * brackets empty.
	 */
	private short whichViolation = 2;

	/** The ValuationConstants object of the list defining the selected violations */
    private ValuationConstants[] valConsts = new ValuationConstants[0];

	/**
	 * Create a violation condition.
	 * @param name the condition name
	 */
	public ViolationCondition(String name)
	{
		super(name);
	}

	/**
	 * Gets a String representation.
	 * @return a String representation
	 */
	public String toString()
	{
		String res = "[";
		// A null array is treated like an empty one here and in clone and writeProperties.
		String[] strIds = new String[valConsts != null ? valConsts.length : 0];
		for(int i = 0; valConsts != null && i < valConsts.length; i++)
			strIds[i] = "" + valConsts[i].getId();
		switch(whichViolation)
		{
			case 2:	res += CondConsts.STR_ONE_OF + " " + CondUtil.formatCommaSeparatedList(strIds, true); break;
			case 3: res += CondConsts.STR_NONE_OF + " " + CondUtil.formatCommaSeparatedList(strIds, true); break;
		}
		res += "]";
		if(prompt)
			res += "<" + CondConsts.STR_PROMPT + ">";
		return res;
	}

	/**
	 * Gets which option is valid.
	 * @return which option is valid
	 */
	public short getWhichViolation()
		{return whichViolation;}

	/**
	 * Sets which option is valid.
	 * @param theWhichViolation which option is valid
	 */
	public void setWhichViolation(short theWhichViolation)
		{whichViolation = theWhichViolation;}

	public void setPrompt(boolean isPrompt)
		{prompt = isPrompt;}

	public boolean isPrompt()
		{return prompt;}

	/**
	 * Gets the array of ValuationConstants defining the selected violations.
	 * @return the ValuationConstants objects
	 */
	public ValuationConstants[] getValConsts()
		{return valConsts;}

	/**
	 * Sets the array of ValuationConstants of the list defining the selected violations.
	 * @param theValConsts the ValuationConstants objects
	 */
	public void setValConsts(ValuationConstants[] theValConsts)
		{valConsts = theValConsts;}

	/**
	 * Check if the array of selected violations is empty.
	 * @return true if the array of selected violations is empty
	 */
	public boolean isEmptyList()
		{return valConsts == null || valConsts.length == 0;}

	/**
	 * Check if the array of selected violations contains all ValuationConstants.
	 * @return true if the array of selected violations contains all ValuationConstants
	 */
	public boolean isFullList()
	{
		// Counts are compared, not contents, so any array of equal length counts as full.
		CamVector<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
		// With no constant registry, every selection is reported as full.
		if(allValConsts == null)
			return true;
		if(valConsts == null)
			return false;
		return allValConsts.size() == valConsts.length;
	}

	/**
	 * Creates a clone of this object.
	 * @return the clone
	 */
	public Object clone()
	{
		ViolationCondition vc = (ViolationCondition) super.clone();
		// New array so later changes to the clone's array do not touch this one; the constants
		// themselves are shared.
		ValuationConstants[] copyIds = new ValuationConstants[valConsts != null ? valConsts.length : 0];
		for(int i = 0; valConsts != null && i < valConsts.length; i++)
			copyIds[i] = valConsts[i];
		vc.setValConsts(copyIds);
		return vc;
	}

	/**
	 * Reads the keys written by writeProperties. With onlyPrompts set, a non-prompted condition
	 * keeps its values. Always returns null.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
	{
		String prefix = getAutomationNamePrefix();

		if(!onlyPrompts || prompt)
		{
			String value = prop.getProperty(prefix + "which");
			if(value != null)
				whichViolation = CondConsts.getWhichFromProperty(value);

			value = prop.getProperty(prefix + "num_violation_id");
			if(value != null)
			{
				// Non-numeric text here or in an id throws NumberFormatException.
				int numObj = Integer.parseInt(value);
				// Ids are packed from index 0; keys missing in the 1..numObj range are skipped, so
				// idx ends as the count actually present.
				int id_arr[] = new int[numObj];
				int idx = 0;
				String prefixObj = prefix + "violation_id.";
				for(int i = 1; i <= numObj;i++)
				{
					value = prop.getProperty(prefixObj + i);
					if(value != null)
						id_arr[idx++] = Integer.parseInt(value);
				}
				// Each id is resolved to its registered constant; ids with no match are dropped
				// silently.
				CamVector<ValuationConstants> v = ValuationConstants.getAllConstants();
				// Sized for the declared count, so it can hold every resolved id.
				ValuationConstants[] vals = new ValuationConstants[numObj];
				numObj = idx;
				idx = 0;
				for(int i = 0; i < numObj; i++)
				{
					int val_id = id_arr[i];
					for(int j = 0; j < v.size(); j++)
					{
						ValuationConstants val = v.elementAt(j);
						if(val.getId() == val_id)
						{
							vals[idx++] = val;
							break;
						}
					}
				}
				// Trim only when some ids were missing or unresolved, e.g. 3 declared, 2 found
				// gives an array of 2.
				if(idx == numObj)
					valConsts = vals;
				else
				{
					valConsts = new ValuationConstants[idx];
					System.arraycopy(vals, 0, valConsts, 0, idx);
				}
			}
		}

		// Applied even when the read above was skipped.
		if(clearPrompts)
			prompt = false;

		return null;
	}

	public void writeProperties(Properties prop)
	{
		String prefix = getAutomationNamePrefix();

		// Keys are 1-based: ids 5 and 7 give num_violation_id=2, violation_id.1=5,
		// violation_id.2=7.
		prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(whichViolation));

		prop.setProperty(prefix + "num_violation_id", Integer.toString(valConsts != null ? valConsts.length : 0));
		String prefixObj = prefix + "violation_id.";
		for(int i = 1; valConsts != null && i <= valConsts.length;i++)
			prop.setProperty(prefixObj + i, Integer.toString(valConsts[i-1].getId()));
	}

	public String getAutomationNamePrefix()
		{return "violation.";}

}
