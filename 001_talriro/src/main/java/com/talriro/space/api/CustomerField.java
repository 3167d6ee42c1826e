package com.talriro.space.api;

import com.talriro.jfc.utility.customerFields.CustomField;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents a customer field. It is defined by
 * <ul>
 * <li> an id.
 * This is a one-up number so fields with adjacent ids appear on the screen next to each other.
 *  </li>
 * <li> a type.
 * The following values are defined:
 *  <ul>
 *  <li><code>TYPE_BOOLEAN</code> - boolean type with values
 *      <code>Boolean.TRUE</code> or <code>Boolean.FALSE</code></li>
 *  <li><code>TYPE_COMBO</code> - combo type with values as <code>String</code>.
 *      Customer fields of this type have a set of choices. For further information see the documentation of method {@link #getAvailableChoices()}</li>
 *  <li><code>TYPE_TEXT</code> - text type with values as <code>String</code></li>
 *  <li><code>TYPE_FILE</code> - file type, with values as <code>String</code>
 *      (the file path)</li>
 *  <li><code>TYPE_INTEGER</code> - integer type with values as
 *      <code>Integer</code></li>
 *  <li><code>TYPE_DOUBLE</code> - double type with values as
 *      <code>Double</code></li>
 *  </ul> 
 * </li>
 * <li> a name.
 * This is a <code>String</code> defining the label that appears on the right of the value.
 * </li>
 * <li> a value.
 * If an object has no value assigned it has the value <code>null</code> assigned. 
 * </li>
 * </ul>
 * <p>
 * Instances of this class cannot be constructed by client code.
 * 
 */
public final class CustomerField implements Cloneable {
  
  /**
   * A single shared empty result; a zero-length array has no elements that could be changed.
   */
  static final CustomerField[] NO_CFS = new CustomerField[0];

  
  /**
   * Constant for boolean customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_BOOLEAN = 1;

  /**
   * Constant for combo customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_COMBO = 2;

  /**
   * Constant for text customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_TEXT = 3;

  /**
   * Constant for file customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_FILE = 4;

  /**
   * Constant for integer customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_INTEGER = 5;

  /**
   * Constant for double customer field type.
   * 
   * @see #getType
   */
  public static final short TYPE_DOUBLE = 6;
  
  //Own Fields
  private CustomField cf = null;
  
  
  /**
   * Constructs a new CustomerField object
   * 
   * @param theCf the CustomField Object to set up this CustomerField
   * 
   * @throws IllegalArgumentException
   *         if the given customFiled had type combo and the set of choices
   *         is null or empty.
   */
  CustomerField(CustomField theCf)throws IllegalArgumentException{
    if(theCf == null){
      throw new IllegalArgumentException("theCf = null");
    }
    // A combo field needs at least one choice, so setValue and getAvailableChoices can rely on
    // choices being present for that type.
    if(theCf.getType() == TYPE_COMBO){
      String[] choices = theCf.getChoices();
      if(choices == null || choices.length == 0)
      throw new IllegalArgumentException("The choices for customer field type combo have been not defined");
    }
    // A clone of theCf is kept rather than the caller's object itself.
    this.cf = (CustomField)theCf.clone();
  }
  
  // -------- get Methods ---------------
  
  /**
   * Method to get the field id. This is a one-up number. Fields with adjacent ids appear on the screen
   * next to each other.
   * 
   * @return id the id for the customer field.
   */
  public int getId(){
  
    //Validate not necessary. Value is ok if it was constructed by the API
    return this.cf.getId();
  }
  
  /**
   * Method to get the type of the customer field object
   * 
   * @return type of the customer Field object
   */
  public int getType(){
    //Validation not necessary. Type is ok if it was constructed by the API
    return this.cf.getType();
  }

  /**
   * Method to get the name of a field object that will be the label that appears on the right of the value.
   * 
   * @return name of the field object
   */
  public String getName(){
    return this.cf.getName() ;
  }

  
  /**
   * Method to get the value. If it is set as <code>null</code> then the object has no value assigned
   * 
   * @return Value of the customer field object
   */
  public Object getValue(){
    return this.cf.getValue();
  }
  
  //------- set Methods ----------------
  
  /**
   * Method to set the Value. For a Customer Field of Type_Combo the value must be present in the Set of
   * {@link #getAvailableChoices()}
   * 
   * @param newValue the object to set as NewValue
   * 
   * @throws IllegalArgumentException
   *         if the customer field has type combo and the new value is not in
   *         set of {@link #getAvailableChoices()} or if newValue = null
   */
  public void setValue(Object newValue){
    // Null is rejected for every type, so a value that has been set cannot be cleared through this
    // method.
    if(newValue == null){
      throw new IllegalArgumentException("newValue = null");
    }
    if(this.cf.getType() == TYPE_COMBO){
      //Check if the new Value is in the Set of Choices
      if(!(newValue instanceof String)){
        throw new IllegalArgumentException(
            "For a customer field type combo, the value must be one from the set of choices");
      }
      String[] choices = this.cf.getChoices();
      List<String> listChoices = Arrays.asList(choices);
      if(listChoices.contains(newValue) == false){
        //Value is not one from the set of choices
        throw new IllegalArgumentException(
                    "For a customer field type combo, the value must be one from the set of choices");
      }
    }
    //Value is ok 
    this.cf.setValue(newValue);
  }
  
  /**
   * Method to get the available choices if the customer field is of type combo
   * or an Exception if it is not.
   * 
   * @return the Array of possible Choices
   * 
   * @throw UnsupportedOperationException
   *        if the customer field is not from type combo
   */
  public String[] getAvailableChoices(){
    if(this.cf.getType() != TYPE_COMBO){
      throw new UnsupportedOperationException("Only customer field type COMBO" +
       	                                       "have a set of choices!");
    }
    // A copy is returned so callers cannot change the stored choices.
    String[] choices = this.cf.getChoices();
    String[] copyChoices = new String[choices.length];
    System.arraycopy(choices, 0, copyChoices, 0, choices.length);
    return copyChoices;
  }
  
  // ---------- Object Methods ------------------
  
  /**
   * A deep cloning of this CustomerField object.
   * 
   * @return a cloned deep copy of this CustomerField object
   */
  protected Object clone() {

    try {
      // Object.clone copies only the reference to cf; it is replaced with its own clone so the two
      // objects don't share one CustomField.
      CustomerField copy = (CustomerField) super.clone();
      CustomField cfCopy = (CustomField) cf.clone();
      copy.cf = cfCopy;

      return copy;
    } catch (CloneNotSupportedException e) {

      // This cannot happen because the class implements Cloneable.
      throw new Error("Assertion error!");
    }

  }

  /**
   * Method to check if this CustomerField has the same content as another one.
   * 
   * @param obj another CustomerField
   * 
   * @return true if this customer fiels have the same content, false if not
   */
  public boolean equals(Object obj) {
    
    if (!(obj instanceof CustomerField)) {

      return false;
    }
    CustomerField theCf = (CustomerField) obj;
    
    // Equality and hashCode both delegate to the wrapped field, so they stay consistent with each
    // other.
    return theCf.cf.equals(this.cf);
  }

  /**
   * Method to get a hash code value for the CustomerField.
   * 
   * @return a hash code value for this object.
   */
  public int hashCode() {

    return this.cf.hashCode();
  }

  
  //------- Internal Methods ---------------
  
  CustomField getCustomField(){
    // A clone is handed out so internal callers cannot change this field's state.
    return (CustomField) this.cf.clone();
  }
}
