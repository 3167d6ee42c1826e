package com.talriro.space.data;

import java.util.ArrayList;

/**
 * This is base class for all kinds of alarms, corrective actions, and troubleshootings.
 * It provides some common data.
 */
public abstract class DataEvent extends DataObject {

  /**
   * Department where this event is originated.
   */
  private String department ;
  
  /**
   * Cost section this event belongs to.
   */
  private String costSection ;

  /**
   * Constructor, creates a new <code>DataEvent</code> instance. 
   * It can be created as the temporary object (create dialog) without any label
   */
  public DataEvent() {
    this( "" ) ;
  }
  
  /**
   * Constructor, creates a new <code>DataEvent</code> instance, with its label (label). 
   *   
   * @param pLabel the given label
   */
  public DataEvent( String pLabel ) {
    super( pLabel ) ;
  }

  /**
   * Sets the department.
   * 
   * @param newDepartment  the department
   */
  public void setDepartment( String newDepartment ) {
    department = newDepartment ;
  }
  
  /**
   * Gets the department.
   * 
   * @return department  the department
   */
  public String getDepartment() {
    return department ;
  }
  
  /**
   * Sets the cost section.
   * 
   * @param newCostSection the cost section
   */
  public void setCostSection( String newCostSection ) {
    costSection = newCostSection ;
  }
  
  /**
   * Gets the cost section
   * 
   * @return costSection  the cost section
   */
  public String getCostSection() {
    return costSection ;
  }
  
  /**
   * Gets the id of the event folder this event belongs to (the parent of its parent). 
   * 
   * @return the id of the event folder 
   */
  public int getFolderID() {
    // Both casts assume the event sits two levels below a DataEventFolder. Any other tree shape
    // fails with ClassCastException.
    DataEventFolder dataEventFolder =
      (DataEventFolder) ( (DataObject) getParent() ).getParent() ;
    
    return dataEventFolder.getId() ;
  }

  /**
   * Clones this object and marks the details of the clone as cached.
   * 
   * @return DataEvent clone of <code>DataEvent</code> object
   */
  public DataEvent clone() {
    DataEvent de = (DataEvent) super.clone() ;
    de.setDetailsCached( true ) ;    
    return de ;
  }

  public boolean isBookmarkable() {
    return false ;
  }

  @Override
  public boolean isParent() {
    return false;
  }

  public boolean isMoveable() {
    return true ;
  }

  public boolean isCopyable() {
    return true ;
  }

  public int getChildNum() {
    return 0 ;
  }

  /**
   * Events are leaves. This returns null, not an empty list, so callers must check for null.
   */
  public ArrayList<DataObject> getChildren() {
    return null ;
  } 
  
  /**
   * toString method: creates a String representation of the object
   * 
   * @return the String representation
   */
  public String toString() {
    return getName() ;
  }
}
