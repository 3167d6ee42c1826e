package com.talriro.space.api;

/**
 * This class represents the different rules concerning the display of the Chart in CLIENT.
 *
 */
public enum ChartDisplayRuleAPI 
{
	DISPLAY_RULE_NEVER(1024),
	DISPLAY_RULE_ALWAYS(257),
	DISPLAY_RULE_VIOLATION_ONLY(2),
	DISPLAY_RULE_ON_DEMAND(516);
	
	private int value;
	
	ChartDisplayRuleAPI ( int aValue )
	{
		this.value = aValue;
	}
	
	public int getValue() { return value; } 

	/**
	 * Overloads Enum.valueOf(String) by parameter type. Unknown values return null rather than
	 * throwing, so callers must check for null.
	 */
	static  ChartDisplayRuleAPI valueOf(int aValue) 
	{
		switch ( aValue )
		{
			case 1024 : return DISPLAY_RULE_NEVER;
			case 257 : return DISPLAY_RULE_ALWAYS;
			case 2 : return DISPLAY_RULE_VIOLATION_ONLY;
			case 516 : return DISPLAY_RULE_ON_DEMAND;
		}
		return null;		
	}
}
