/*
 * A keys condition limited to the basic operator set, whose selectable keys are the ex keys of the
 * current data LDS; its property prefix depends on its name.
 */
package com.talriro.space.search.conditions;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.CamVector;

public class TriggerKeysCondition extends KeysCondition 
{
	private static final long serialVersionUID = 9196291184691572523L;

	public TriggerKeysCondition(String name)
	{
		super(name);
	}
	
	@Override
	protected CamVector<com.talriro.space.search.conditions.KeysCondition.Op> getAllOperators() 
	{
		return Op.getAllOperators(KeysCondition.BASIC_OPERATOR);
	}

	@Override
	public CamVector<DataLDSDatKey> getAvailableKeys() 
	{
		DataLDS lds = getDataLds();
		// Returns null, not an empty vector, when no LDS is available.
		if ( lds == null )
			return null;
		else
			return new CamVector<DataLDSDatKey>(lds.getExKeys());
	}
	
	@Override
	public String getAutomationNamePrefix() 
	{
		// Only a condition named SpaceSearch.STR_TRIGGER_KEYS uses "trigger_keys."; any other name
		// falls back to "keys.".
		return (this.getName().equals(SpaceSearch.STR_TRIGGER_KEYS))?"trigger_keys.":"keys.";
	}
	
}
