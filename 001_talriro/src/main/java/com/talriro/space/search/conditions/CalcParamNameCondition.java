/*
 * Parameter name condition for calculated parameters; it inherits all behaviour and changes only
 * the prefix of its automation names.
 */
package com.talriro.space.search.conditions;

/**
 * The CalcParamNameCondition is a condition type for the names of calculated parameters.
 */
public class CalcParamNameCondition extends ParameterNameCondition
{
    private static final long serialVersionUID = 2319265093702418236L;

    /**
     * Constructor sets the class fields with given values
     * @param name the name of this ConditionType
     */
    public CalcParamNameCondition(String name)
    {
        // The name is passed to ParameterNameCondition unchanged.
        super(name);
    }

    /**
     * Only the property prefix differs from ParameterNameCondition; everything else is inherited.
     */
    @Override
    public String getAutomationNamePrefix()
    {
        return "calc_parameter.";
    }
}
