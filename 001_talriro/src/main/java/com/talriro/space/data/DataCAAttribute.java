package com.talriro.space.data;

/**
 * Data class for corrective action attributes.
 * Warning: Not a hierarchy object!
 */
final public class DataCAAttribute implements Cloneable
{
  private int id;
  private short attrNr;
  private String attribute;


  /**
   * Creates a new DataCAAttribute with the given specs.
   * @param pID the id.
   * @param pAttrNr the attribute number.
   * @param pAttribute the attribute.
   */
  public DataCAAttribute(final int pID, final short pAttrNr, final String pAttribute)
  {
    // The id is the id of the owning corrective action, as set by DataCA.fetchDetails.
    this.id = pID;
    this.attrNr = pAttrNr;
    this.attribute = pAttribute;
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone()
  {
    // Builds a new instance through the constructor rather than super.clone. The attribute string
    // is shared, since strings are immutable.
    final DataCAAttribute tmpCAAtribute = new DataCAAttribute(this.getId(), this.getAttrNr(), this.getAttribute()); 
    return tmpCAAtribute;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // Returns the attribute value itself, which may be null.
    return this.attribute;
  }
  
  /**
   * Sets the id.
   * @param newId the new id.
   */
  public void setId(final int newId)
  {
    this.id = newId;
  }
  
  /**
   * Gets the id.
   * @return the id.
   */
  public int getId() 
  {
    return this.id;
  }

  /**
   * Sets the attribute number.
   * @param newAttrNr the new attribute number.
   */
  public void setAttrNr(final short newAttrNr)
  {
    this.attrNr = newAttrNr;
  }
  
  /**
   * Gets the attribute number.
   * @return the attribute number.
   */
  public short getAttrNr() 
  {
    return this.attrNr;
  }

  /**
   * Sets the attribute.
   * @param newAttribute the new attribute.
   */
  public void setAttribute(final String newAttribute)
  {
    this.attribute = newAttribute;
  }
  
  /**
   * Gets the attribute.
   * @return the attribute.
   */
  public String getAttribute() 
  {
    return this.attribute;
  }


}
