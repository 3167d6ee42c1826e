package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * This class represents a configuration of a Corrective Action object of the
 * SPACE API.
 * <p>
 * Instances of this class cannot be constructed by client code. Clients can
 * retrieve a configuration object of an existing Corrective Action.
 * 
 */
public final class CorrectiveActionConfig extends EventConfig {


  // Own fields
  private String         text        = null;
  private String[]       attributes  = null;

  
  /**
   * Constructor.
   * <p>
   * This constructor is package-private.
   * 
   * @param theOwner  the owner user of the corresponding API object
   * @param theDivision  the division of the corresponding API object
   */
  CorrectiveActionConfig(User theOwner, Division theDivision) {
    
    super(theOwner, theDivision);
  }
  

  /**
   * Returns the corrective action text.
   * 
   * @return the corrective action text
   */
  public String getText() {
    
    return this.text;
  }

  
  /**
   * Sets a new corrective action text. <code>newText</code> must not be 
   * <code>null</code> or <code>newText.length() == 0</code> or
   * <code>newText.length() &gt; 2000</code>.
   * 
   * @param newText  the new corrective action text
   */
  public void setText(String newText) {
    
    // The text is stored unchecked; the length rules above are enforced only when the
    // configuration is passed to setConfig.
    this.text = newText;
  }

  
  /**
   * Returns the attributes
   * 
   * @return the attributes; may be <code>null</code>
   */
  public String[] getAttributes() {
    
    // A copy is returned, so changing the array does not alter this configuration; null stays
    // null.
    if (this.attributes == null) {
      
      return null;
    }
    String[] newAttributes = new String[this.attributes.length];
    System.arraycopy(this.attributes, 0, newAttributes, 0, this.attributes.length);
    
    return newAttributes;
  }

  
  /**
   * Sets the new attributes. The array may be null but must not contain
   * entries which are <code>null</code> or <code>""</code> or longer than
   * 80 characters.
   * 
   * @param newAttributes  the new attributes; may be <code>null</code>
   */
  public void setAttributes(String[] newAttributes) {
    
    if (newAttributes == null) {
      
      this.attributes = null;
    }
    else {
      
      // The given array is copied, so later changes by the caller don't reach this configuration.
      // Entries are not validated here; CorrectiveAction.checkConfig does that when the
      // configuration is set.
      this.attributes = new String[newAttributes.length];
      System.arraycopy(newAttributes, 0, this.attributes, 0, newAttributes.length);
    }
  }
}
