package com.talriro.space.data;

import java.util.Date;

/**
 * Klasse representiert einen Alarm.
 */
public class SpaceAlarm extends SpaceEvent {

	// private properties
	private String text;

	/**
	 * Konstruktor der Klasse <code>SpaceAlarm</code>.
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
	 */
	public SpaceAlarm(final int pId,
					  final String pName,
					  final String pDescription, 
					  final String pText,
					  final String pAuthor,
					  final String pCostSection,
					  final String pDepartment,
					  final Date pCreated,
					  final Date pUpdated,
					  final String pUpdatedBy) {
		// Inherited SpaceEvent fields are assigned directly without validation; null arguments are
		// stored as given.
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
	}

	/**
	 * Ueberladene Methode aus <code>java.lang.Object</code>.
	 * @return the name of the alarm plus an identification number (id)
	 */
	@Override
	public String toString() {
		// Produces name and id joined by a dash, for example "Limit-5". A null name gives
		// "null-5".
		return name + "-" + id;
	}

	/**
	 * Gibt die Alarm Action als String zurueck.
	 * @return the Definition of the alarm action
	 */
	public String getText() {
		return this.text;
	}
  
}  // end of class SpaceAlarm
