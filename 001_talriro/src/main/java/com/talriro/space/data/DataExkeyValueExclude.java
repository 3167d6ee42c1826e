/*
 * Stores an extractor key value exclusion: a name and a description added to the id, filter and
 * excluded values held by DataChannelExkey. The constructors hand id and filter to the superclass
 * and set the two local fields, and clone builds a fresh instance through the five-argument
 * constructor.
 */
package com.talriro.space.data;

import com.talriro.utility.CamVector;

/**
 * An DataExkeyValueExclude is a parameterEditor specific discipline data object.
**/


public class DataExkeyValueExclude extends DataChannelExkey {
/**
 * Name of extractor keyvalue to be excluded
 */
  private String name;
/**
 * Description
 */
  private String description;

  public DataExkeyValueExclude () {
    super();
  }
  
  public DataExkeyValueExclude(short pId, String pFilter, String pName, String pDescription) {
    super(pId, pFilter);
    name = pName;
    description = pDescription;
  }
  
  public DataExkeyValueExclude(short pId, String pFilter, String pName, String pDescription,
  			 CamVector<String> pExcludedValues) {
    super(pId, pFilter);
    name = pName;
    description = pDescription;
    setExcludedValues(pExcludedValues);
  }
  
  /**
   * The copy gets the excluded-values vector's own clone, not the same reference.
   */
  public DataExkeyValueExclude clone(){
  	return new DataExkeyValueExclude (
  					getId(), 
					getFilter(),
					getName(),
				    getDescription(),
					(CamVector<String>)this.getExcludedValues().clone());
  }
   // get- and set-methods
  public String getName() {
    return name;
  }
  
  public void setName(String newName) {
    name = newName;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String newDescription) {
    description = newDescription;
  }
  
  /**
   * For example, id 3, name A and filter F give "Exkey id=3 name=A filter=F Excluded values="
   * followed by the vector's string form.
   */
  public String toString() {
  		String result = "Exkey id=" + getId() +
								" name=" +getName() +
								" filter=" +getFilter() +
								" Excluded values="; 
		result += getExcludedValues();
		return result;
	}
}
