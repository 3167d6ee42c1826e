package com.talriro.space.search.conditions;

/**
 * The TriggerParamNameCondition is a condition type for the trigger parameters.
 */
public class TriggerParamNameCondition extends ParameterNameCondition
{
    private static final long serialVersionUID = -6327468004275848357L;

    /**
     * Constructor sets the class fields with given values
     * @param name the name of this ConditionType
     */
    public TriggerParamNameCondition(String name)
    {
        super(name);
    }

    /**
     * Only the property prefix differs from ParameterNameCondition; everything else is inherited.
     */
    @Override
    public String getAutomationNamePrefix()
    {
        return "trigger_parameter.";
    }
}
