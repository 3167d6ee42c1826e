package com.talriro.space.data;

import java.util.List;

import org.apache.log4j.Logger;

/* <p>
 * This class is only used to store the Exkey's of a chart (CKC)
 * 
 * E.g. local, site, plant, etc
 *</p>
 */
public class DataCKCkey implements Cloneable {
  
  /**
   * concatenate skips exkeys whose filter is exactly this string.
   */
  public static final String STAR = "*";
  
  /**
   * The no-arg constructor leaves id -1 and an empty filter.
   */
  private short id = -1;
  
  private String filter = "";
  
  /**
   * Logger
   */
  private static Logger log4j = Logger.getLogger(DataCKCkey.class);
  
  /**
   * package-private no-arg constructor
   */
  DataCKCkey(){
    
  }
  
  /**
   * creates an exkey with the given id and filter
   */
  public DataCKCkey(short pId, String pFilter){
    this.id = pId;
    this.filter = pFilter;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public DataCKCkey clone(){
    try {
      // A shallow copy is enough here, since the fields are a short and an immutable String. The
      // catch is never reached because the class implements Cloneable.
      return (DataCKCkey)super.clone();
    } catch (CloneNotSupportedException e) {
      log4j.debug("error in clone", e);
      return null;
    }
  }

  /**
   * Returns the exkey id (nr).
   * @return Short id
   */
  public short getId(){
    return this.id;
  }
  
  /**
   * Sets the exkey id / nr
   */
  public void setId(short newId){
    this.id = newId;
  }
  
  /**
   * Sets the string filter of the ChartDataExkey.
   * @param newFilter
   */
  public void setFilter (String newFilter){
    this.filter = newFilter;
  }
  
  /**
   * Returns the string filter of the given ChartDataExkey
   * @return String filter
   */
  public String getFilter(){
    return this.filter;
  }
  
  /**
   * when the filter string has leading or trailing whitespaces 
   * then this string is returned
   * 
   * otherwise null
   * 
   * @return filter string
   */
  public String getFilterWithWhitespaces(){
    // A null or empty filter gives null. Every character at or below ' ' counts as whitespace, so
    // " a" is returned and "a" gives null.
    if (filter != null && filter.length() > 0){
      if (filter.charAt(0) > ' ' && filter.charAt(filter.length() - 1) > ' '){
        //no whitespaces
      } else {
        //whitespaces
        return filter;
      }
    }
    return null;
  }
  
  /**
   * Static! 
   * Concatenates the filters of the given exkeys with "/", skipping "*" filters;
   * the result is cut to 256 characters, "-" when no filter remains.
   * @param exkeys
   */
  public static String concatenate(List<? extends DataCKCkey> exkeys){

    StringBuilder sb = new StringBuilder();

    String filter = null;
    // Every filter must be non-null, or compareTo throws. Filters "A", "*", "B" give "A/B". An
    // empty list, or a list of only "*", gives "-".
    for(int i = 0; i < exkeys.size(); i++){
      DataCKCkey dce = exkeys.get(i);
      filter = dce.getFilter();

      if (filter.compareTo(DataCKCkey.STAR) != 0){
        if (sb.length() > 0){
          sb.append("/");
        }
        sb.append(filter);
      }
    }

    String generatedName = "-";
    if (sb.length() > 0){
      // The cut at 256 characters may fall in the middle of a filter.
      if (sb.length() > 256){
        sb.setLength(256);
      }
      generatedName  = sb.toString();
    }
    return generatedName;

  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj){
    // Equality uses the id alone, so keys with the same id and different filters are equal.
    // hashCode uses the id too, which keeps them consistent.
    if (!(obj instanceof DataCKCkey)){
      return false;
    }
    return getId() == ((DataCKCkey)obj).getId();
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode(){
    return id;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
    return getFilter();
  }

}
