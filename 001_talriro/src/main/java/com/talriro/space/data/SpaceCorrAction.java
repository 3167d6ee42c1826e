package com.talriro.space.data;

import java.util.Date;

/**
 * Klasse representiert eine Korrelation Aktion.
 */
public class SpaceCorrAction extends SpaceEvent {

  // private properties
  private String  text;
  private short	noOfAttributes;
  private SpaceCAAttribute[] caAttributes= null;
  
	 /**
	  * Konstruktor der Klasse <code>SpaceCorrAction</code>.
	  * @param pId event id
	  * @param pName event name
	  * @param pDescription event description
	  * @param pText event text
	  * @param pAuthor first author
	  * @param pCostSection cost section
	  * @param pDepartment space data department
	  * @param pCreated created date
	  * @param pUpdated updated date
	  * @param pUpdatedBy last author (updated by)
	  * @param pNoOfAttributes number of attributes
	  * @param pCaAttributes array of attributes
	  */
	 public SpaceCorrAction(final int pId,
							final String pName,
							final String pDescription,
							final String pText,
							final String pAuthor,
							final String pCostSection,
							final String pDepartment,
							final Date pCreated,
							final Date pUpdated,
							final String pUpdatedBy,
							final short pNoOfAttributes,
							final SpaceCAAttribute[] pCaAttributes) {
		// The inherited SpaceEvent fields are assigned directly; no argument is validated.
		super();

		this.id = pId;
		this.name = pName;
		this.description = pDescription;
		this.text = pText;
		this.author = pAuthor;
		this.costSection = pCostSection;
		this.department = pDepartment;
		this.created = pCreated;
		this.updated = pUpdated;
		this.updatedBy = pUpdatedBy;
		// The count is stored independently of the array and is not checked against
		// caAttributes.length, so callers should not assume they match.
		this.noOfAttributes = pNoOfAttributes;
		// The array is kept by reference. getCaAttributes returns this same array, so changes by
		// any holder are visible everywhere.
		this.caAttributes = pCaAttributes;
	}

	/**
	 * Ueberladene Methode aus <code>java.lang.Object</code>.
	 * @return the name of the correlation action plus an identification number (id)
	 */
	@Override
	public String toString() {
		// Same format as the other events: name, a dash and the id. A null name prints as "null".
		return name + "-" + id;
	}

	/**
	 * Gibt the Definition of the correlation action as String zurueck.
	 * @return the Definition of the correlation action
	 */
	public String getText() {
		return this.text;
  }

	/**
	 * number of attributes
	 * @return number of attributes
	 */
	public short getNoOfAttributes() {
	    return this.noOfAttributes;
	}

	/**
	 * Gibt die Attribute der correlation action zurueck.
	 * @return array of attributes
	 */
	public SpaceCAAttribute[] getCaAttributes() {
	  return this.caAttributes;
    }

}  // end of class SpaceCorrAction
