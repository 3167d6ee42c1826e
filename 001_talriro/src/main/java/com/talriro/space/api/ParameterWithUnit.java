package com.talriro.space.api;

import com.talriro.space.search.conditions.gui.ParametersManager;

/**
 * A class that represents a parameter with a name and a unit.
 * <br>This class is represented by use of <code>Parameter</code> from <code>com.talriro.space.search.conditions.gui.ParametersManager</code>.
 *
 */
public class ParameterWithUnit {

	private ParametersManager.Parameter parameter;
		
	/**
	 * Package-private constructor for internal use only.
	 * @param param
	 */
	ParameterWithUnit(ParametersManager.Parameter param) {
		// Both constructors reject a null name or unit, so a wrapper is never built around either
		// being null.
		if(param == null) {
			throw new IllegalArgumentException("param = null");}
		if(param.getName() == null) {
			throw new IllegalArgumentException("name = null");}
		if(param.getUnit() == null) {
			throw new IllegalArgumentException("unit = null"); }
		
		// The given Parameter is kept, not copied.
		parameter = param;
	}
	
	/**
	 * Package-private constructor for internal use only.
	 * @param name
	 * @param unit
	 */
	ParameterWithUnit(String name, String unit) {	
		if(name == null) {
			throw new IllegalArgumentException("name = null"); }
		if(unit == null) {
			throw new IllegalArgumentException("unit = null"); }
		
		parameter = new ParametersManager.Parameter(name, unit);
	}
	
	/**
	 * Returns the name of this <code>ParameterWithUnit</code>.
	 */
	public String getName() {
		return parameter.getName();
	}
	
	/**
	 * Returns the unit of this <code>ParameterWithUnit</code>.
	 */
	public String getUnit() {
		return parameter.getUnit();		
	}
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof ParameterWithUnit)) return false;
		
		// Equality, hash and text all delegate to the wrapped Parameter, so two wrappers are equal
		// exactly when their Parameters are.
		return parameter.equals(((ParameterWithUnit)obj).parameter);
	}
	
	public int hashCode()
	{
		return parameter.hashCode();
	}
	
	public String toString() {
		return parameter.toString();
	}

}
