package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * This class represents a configuration of an Event object of the SPACE API.
 * 
 */
abstract class EventConfig extends SpaceAPIObjectConfig {


  // Own fields
  private String author        = null;
  /**
   * All three fields start null, and their setters store any value, including null, without
   * checks.
   */
  private String department    = null;
  private String costSection   = null;

  
  /**
   * Constructor.
   * 
   * @param theOwner  the owner user of the corresponding API object
   * @param theDivision  the division of the corresponding API object
   */
  EventConfig(User theOwner, Division theDivision) {
    
    // Owner and division go to the base class; this class adds only author, department and cost
    // section.
    super(theOwner, theDivision);
  }
  

  /**
   * Returns the author.
   * 
   * @return the author
   */
  public String getAuthor() {
    
    return this.author;
  }

  
  /**
   * Sets a new author. newAuthor may be null or have any value.
   * 
   * @param newAuthor  the new author; may be <code>null</code>
   */
  public void setAuthor(String newAuthor) {
    
    this.author = newAuthor;
  }

  
  /**
   * Returns the department.
   * 
   * @return the department
   */
  public String getDepartment() {
    
    return this.department;
  }

  
  /**
   * Sets a new department. newDepartment may be null or have any value.
   * 
   * @param newDepartment  the new department; may be <code>null</code>
   */
  public void setDepartment(String newDepartment) {
    
    this.department = newDepartment;
  }

  
  /**
   * Returns the cost section.
   * 
   * @return the cost section
   */
  public String getCostSection() {
    
    return this.costSection;
  }

  
  /**
   * Sets a new cost section. newCostSection may be null or have any value.
   * 
   * @param newCostSection  the new cost section; may be <code>null</code>
   */
  public void setCostSection(String newCostSection) {
    
    this.costSection = newCostSection;
  }
}
