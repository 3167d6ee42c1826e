/*
 * Groups the parameters collected under one reference name together with the minimum and maximum
 * sample counts given at construction. The counts and name are fixed once built, while the list
 * grows through addParameter or is replaced by setParameters, both package-private.
 */
package com.talriro.space.statcalc;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference parameter class. Holds a named list of parameters
 * together with the minimum and maximum sample counts.
 * 
 */
public final class ReferenceParameter {

  private String name;
  
  private int minSmp;
  
  private int maxSmp;
  
  private List<Parameter> parameters;

  ReferenceParameter(String parameterName, int minSmp, int maxSmp) {
    this.name = parameterName;
    this.minSmp = minSmp;
    this.maxSmp = maxSmp;
    // Starts with an empty, modifiable list, so getSampleNum is 0 and addParameter works right
    // after construction.
    parameters = new ArrayList<Parameter>();
  }

  public String getName() {
    return name;
  }
  
	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		output.append("parameter name <");
		output.append(name);
		output.append(">; ");
		output.append("minSmp <");
		output.append(minSmp);
		output.append(">; ");
		output.append("maxSmp <");
		output.append(maxSmp);
		output.append(">; ");
		output.append("smpCount <");
		// smpCount is the current list size, not minSmp or maxSmp.
		output.append(parameters.size());
		output.append(">");
		return( output.toString() );
	}

  public int getMinSmp() {
    return minSmp;
  }

  public int getMaxSmp() {
    return maxSmp;
  }

  public List<Parameter> getParameters() {
    // Returns the list itself, so changes made by a caller show up in getSampleNum and toString.
    return parameters;
  }

  /**
   * @return number of held parameters
   */
  public int getSampleNum() {
    return parameters.size();
  }

  void setParameters(List<Parameter> parameters) {
    // Null becomes a new empty list, so addParameter and the size queries keep working; any other
    // list is stored as given, so the caller shares it.
    if(parameters == null) {
      this.parameters = new ArrayList<Parameter>();
      return;
    } // if
    this.parameters = parameters;
  }

  void addParameter(Parameter p) {
    parameters.add(p);
  }

}
