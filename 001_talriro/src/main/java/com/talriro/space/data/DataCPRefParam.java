/*
 * Holds one reference parameter: its name, a maximum age, minimum and maximum sample counts for a
 * CL reference, and a map from integer keys to exkey filter strings. Both constructors start with
 * an empty HashMap. clone gives the copy its own map, so adding an entry to either object
 * afterwards leaves the other unchanged. getRefParamExkeys and setRefParamExkeys hand over the
 * stored map itself, so changes made by the caller show through.
 */
package com.talriro.space.data;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is a data class for SPC Reference Parameters.
 */
public final class DataCPRefParam implements Cloneable {
  /**
   * Logger
   */
	private static Logger log4j = Logger.getLogger(DataCPRefParam.class);
	/**
	 * Parameter Name.
	 */
	private String param_name;
	/**
	 * Oldest Sample allowed.
	 */
	private int param_max_age;
  /**
   * key=ref_param, value=Exkeyfilter
   */
  private Map<Integer, String> refParamExkey;
  /**
   * Minimal number of samples for CL reference
   */
  private int ref_param_min_smp = 0;
  /**
   * Maximal number of samples for CL reference
   */
  private int ref_param_max_smp = 0;

	public DataCPRefParam(String pParamName, int pParamMaxAge){
		param_name = pParamName;
		param_max_age = pParamMaxAge;
		refParamExkey = new HashMap<Integer, String>();
	}

	/**
	 * The two-argument constructor leaves both sample counts at 0.
	 */
	public DataCPRefParam(String pParamName, int pParamMaxAge, int refParamMinSmp, int refParamMaxSmp){
	  param_name = pParamName;
	  param_max_age = pParamMaxAge;
	  ref_param_min_smp = refParamMinSmp;
	  ref_param_max_smp = refParamMaxSmp;
	  refParamExkey = new HashMap<Integer, String>();
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone(){
		DataCPRefParam tmpRefParam;
		try {
      tmpRefParam = (DataCPRefParam) super.clone();
    } catch (CloneNotSupportedException e) {
      log4j.debug("error in clone", e);
      return null;
    }
		// super.clone copies only the map reference, so without this new map the original and the
		// clone would share one map and see each other's additions.
		Map<Integer, String>orig = getRefParamExkeys(); 
		Map<Integer, String>copy = new HashMap<Integer, String>(orig.size());
		copy.putAll(orig);     
		tmpRefParam.setRefParamExkeys(copy);
		return tmpRefParam;
	}
	
	public String getParamName(){
		return param_name;
	}
	public void setParamName(String newName){
		param_name = newName;
	}
	public void setParamAge(int newAge){
		param_max_age = newAge;
	}
	public int getParamAge(){
		return param_max_age;
	}
	
	public void addRefParamExkeys(Integer key, String value){
		refParamExkey.put(key, value);
	}
	/**
	 * Stores the given map without copying it; later changes by the caller appear in this object
	 * and in anything cloned from it afterwards.
	 */
	public void setRefParamExkeys(Map<Integer, String> newRefParamExkey){
		refParamExkey = newRefParamExkey;
	}
	public Map<Integer, String> getRefParamExkeys(){
		return refParamExkey;
	}
	@Override
  public String toString(){
	  // Only the name and maximum age appear; the sample counts and the exkey map are left out.
	  return getClass().getName() + "[" + param_name + ";" + param_max_age + "]";
	}
public int getRef_param_min_smp() {
    return ref_param_min_smp;
}
public void setRef_param_min_smp(int refParamMinSmp) {
    ref_param_min_smp = refParamMinSmp;
}
public int getRef_param_max_smp() {
    return ref_param_max_smp;
}
public void setRef_param_max_smp(int refParamMaxSmp) {
    ref_param_max_smp = refParamMaxSmp;
}

}
