package com.talriro.space.data;

/**
 * Klasse representiert ein Korrelation Aktion Attribut.
 */
public class SpaceCAAttribute {
	
	// private properties
	private String attribute;
  
	/**
	 * Konstruktor der Klasse <code>SpaceCAAttribute</code>.
	 * @param pAttribute the correlation action attribute
	 */
	public SpaceCAAttribute(String pAttribute) {
		// The attribute is stored as given. A null value makes toString return null.
		this.attribute = pAttribute;
    }

	/**
	 * Gibt die Definition of the attribut as String zurueck.
	 * @return the Definition of the correlation action attribut
	 */
	public String getAttribute() {
	  return this.attribute;
  }

  	/**
	 * Ueberladene Methode aus <code>java.lang.Object</code>.
	 * @return the name of the correlation action attribute 
	 */
	@Override
	public String toString() {
	  // The attribute text is also the display text.
	  return attribute;
	}

}  // end of class SpaceCAAttribute
