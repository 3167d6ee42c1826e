/*
 * Six categories that keys are grouped under, each holding a display name. The name is looked up
 * once through Localizer, with a resource key and an English label, when the enum class
 * initializes.
 */
package com.talriro.chart.spc.keys;

import com.talriro.utility.Localizer;

public enum KeyCategory 
{
	CONTROL_LIMITS(Localizer.localize(KeyCategory.class, "lb.category_control_limits", "Control Limits")),
	SPECIFICATION_LIMITS(Localizer.localize(KeyCategory.class, "lb.category_specification_limits", "Specification Limits")),
	CHART(Localizer.localize(KeyCategory.class, "lb.category_chart", "Chart")),
	SAMPLE(Localizer.localize(KeyCategory.class, "lb.category_sample", "Sample")),
	KEYS(Localizer.localize(KeyCategory.class, "lb.category_keys", "LDS Keys")),
	ANY(Localizer.localize(KeyCategory.class, "lb.category_miscellaneous", "Miscellaneous"));
	
	private String name;
	
	/**
	 * The name is stored once, so a later change of locale does not update it.
	 */
	private KeyCategory(String aName)
	{
		name = aName;
	}
	
	public String getName()
	{
		return name;
	}
}
