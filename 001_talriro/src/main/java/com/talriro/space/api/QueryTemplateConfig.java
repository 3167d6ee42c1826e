package com.talriro.space.api;

import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.ua.Division;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <CODE>QueryTemplateConfig</CODE> wraps the configuration data of a
 * {@link QueryTemplate} object.
 */
public class QueryTemplateConfig extends SpaceAPIObjectConfig {
  /**
   * Holds the set key values.
   */
  private DataExkeyValueExclude[] exkeyArray;

  /**
   * Both maps are keyed by ex-key name. A second set call for the same name replaces the earlier
   * value.
   */
  private Map<String, List<String>> excludedValues = new HashMap<String, List<String>>();
  private Map<String, String> filters = new HashMap<String, String>();

  /**
   * Constructor with owner and division.
   *
   * @param theOwner    Owner.
   * @param theDivision Division.
   */
  QueryTemplateConfig(User theOwner, Division theDivision) {
    super(theOwner, theDivision);
  }

  
  /**
   * Gets the ex-keys with the set filters and excluded values applied.
   * 
   * @return ex-keys
   */
  DataExkeyValueExclude[] getExkeyArray() {
    // setExkeyArray must have been called with a non-null array first. Filters are written into
    // the held entries on every call, matching by name. Null slots and names without an entry are
    // skipped. Example: a filter for "A" over entries A and B sets only A.
    for(String key : filters.keySet())
    {
      for (int i = 0; i < exkeyArray.length; i++)
      {
        if (exkeyArray[i] != null && exkeyArray[i].getName().equals(key))
        {
          exkeyArray[i].setFilterAvail(true);
          exkeyArray[i].setFilter(filters.get(key));
        }
      }
    }
    
    // Exclusions are applied after filters. Each call copies the current list into a new CamVector
    // for every matching entry.
    for(String key : excludedValues.keySet())
    {
      for (int i = 0; i < exkeyArray.length; i++)
      {
        if (exkeyArray[i] != null && exkeyArray[i].getName().equals(key))
        {
          exkeyArray[i].setExcludeAvail(true);
          CamVector<String> exclValuesVector = new CamVector<String>();
          for (String string : excludedValues.get(key))
          {
            exclValuesVector.add(string);
          }
          exkeyArray[i].setExcludedValues(exclValuesVector);
        }
      }
    }
    
    return exkeyArray;
  }


  /**
   * Set the values for the ex-keys.
   *
   * @param theExkeyArray New values for the ex-keys.
   * @see #getExkeyArray()
   */
  void setExkeyArray(DataExkeyValueExclude[] theExkeyArray) {
    this.exkeyArray = theExkeyArray;
  }
  
  /**
   * Set the filter for an ex-key.
   *
   * @param keyName Name of the ex-key.
   * @param aFilter New filter for the ex-key.
   * @see #getExkeyArray()
   */
  public void setFilterForExKey(String keyName, String aFilter) {
    // The filter is stored by name only and takes effect when getExkeyArray next runs.
    this.filters.put(keyName, aFilter);
  }
  
  /**
   * Set the excluded values for an ex-key.
   *
   * @param keyName Name of the ex-key.
   * @param theExcludedValues Excluded values for the ex-key.
   * @see #getExkeyArray()
   */
  public void setExcludeForExKey(String keyName, List<String> theExcludedValues) {
    this.excludedValues.put(keyName, theExcludedValues);
  }
}
