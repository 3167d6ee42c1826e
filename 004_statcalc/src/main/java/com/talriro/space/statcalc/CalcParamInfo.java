package com.talriro.space.statcalc;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

/**
 *  Defines all the informations
 *  (key,value) pairs for a paticular calculate parameter
 *  The calc parameters info can be either Query parameters info
 *  or a Report parameters INFO
 *
 *
 */
public abstract class CalcParamInfo {

  /**
   * Set only through setExtractorKeys; until then, every key and value accessor below throws
   * NullPointerException.
   */
  private Hashtable<Short, String> extractorKeys;
  private String parameterName;

  protected CalcParamInfo(){
  }

  /**
   * Getter for the values  of the "Extractor keys"
   *
   * @param keyId
   * @return value for the key. If doesn't exist returns <I>null</I>
   */
  public String getKeyById(short keyId) {
    return extractorKeys.get(keyId);
  }


  /**
   * Check if the an extractor value exists.
   * @param keyId The valid id of the key
   * @return <I>true</I> if there is a value associated with this key
   */
  public boolean hasKey(short keyId){
    return extractorKeys.containsKey(keyId);
  }

  /**
   * Get the keys <b>IDS</b> that are defined for this <I>Calc Parameter</I>
   * @return array with the key IDs
   */
  public short[] getAllKeyIds(){
    // The keys are copied into a TreeSet so the returned ids are in ascending order, not in the
    // Hashtable's own order.
    TreeSet<Short> keySet = new TreeSet<Short>(extractorKeys.keySet());
    short[] keyIdArray = new short[keySet.size()];
    int i =0;
    // store the keys in a sorted way
    for(Short intK : keySet) {
      keyIdArray[i++] = intK.shortValue();
    }
    return keyIdArray;
  }

  /**
   *  Gets the values for all the keys.
   *  
   *  
   *  @return string array with all the extractor values
   */
  public String[] getAllValues() {
    // The values follow the Hashtable's internal order, so positions here need not line up with
    // those from getAllKeyIds.
    Enumeration<String> valueEnum = extractorKeys.elements();
    List<String> values = new ArrayList<String>(20);
    while (valueEnum.hasMoreElements()) {
      values.add(valueEnum.nextElement());
    }
    String[] valArray = new String[values.size()];
    values.toArray(valArray);
    return valArray;
  }


  /**
   * Get the name of the <I>calc parameter</I>
   * @return parameter name
   */
  public String getParameterName(){
    return parameterName;
  }

  /**
   * Keeps the given table itself, not a copy, so later changes made by the caller show through
   * this object.
   */
  void setExtractorKeys(Hashtable<Short, String> exkeys) {
    this.extractorKeys = exkeys;
  }

  void setParameterName(String paramName){
    this.parameterName = paramName;
  }

}
