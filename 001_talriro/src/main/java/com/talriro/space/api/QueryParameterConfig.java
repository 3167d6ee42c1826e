package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * <CODE>QueryParameterConfig</CODE> wraps the configuration data of a
 * {@link QueryParameter} object.
 */
public class QueryParameterConfig extends SpaceAPIObjectConfig {
  /**
   * Holds the parameter unit.
   */
  private String parameterUnit = "";


  /**
   * Constructor with owner and division.
   *
   * @param theOwner    Owner.
   * @param theDivision Division.
   */
  QueryParameterConfig(User theOwner, Division theDivision) {
    super(theOwner, theDivision);
  }


  /**
   * Gets the parameter unit.
   *
   * @return Parameter unit.
   */
  public String getParameterUnit() {
    return parameterUnit;
  }


  /**
   * @param value New value.
   * @see #getParameterUnit()
   */
  public void setParameterUnit(String value) {
    // There is no check here. Null or empty units are rejected only by QueryParameter.checkConfig
    // when the config is applied.
    parameterUnit = value;
  }
}
