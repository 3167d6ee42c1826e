/*
 * A parameter-name condition whose properties are keyed under the fixed prefix
 * reference_parameter. instead of the inherited prefix.
 */
package com.talriro.space.search.conditions;

public class ReferenceParamNameCondition extends ParameterNameCondition{

  private static final long serialVersionUID = -31193138526010797L;
  
  public ReferenceParamNameCondition(String name) {
    super(name);
  }

  @Override
  public String getAutomationNamePrefix() {
    return "reference_parameter.";
  }
  
  

}
