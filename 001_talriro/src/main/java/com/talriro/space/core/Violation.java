package com.talriro.space.core;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO for storing necessary information about violations.
 * 
 * 
 */
public final class Violation {

	// -------------------------------------------------------------------
	// Instance Variables
	
	private int id;
	private List<Alarm> alarms;
	
	// -------------------------------------------------------------------
	
	/**
	 * Constructor
	 * <p>
	 * <em>Note</em> The alarms list is empty on construction. Add alarms
	 * via <code>addAlarm()</code>.
	 * 
	 * @param anId  The violation id
	 */
	public Violation(int anId) {
		id = anId;
		// The list is created here and never replaced, so getAlarms always returns the same live
		// list.
		alarms = new ArrayList<Alarm>();
	} // Violation(int)

	// -------------------------------------------------------------------
	// Getter methods

	public int getId() {return id;}
	/**
	 * Callers get the live list, not a copy. Changes through it bypass the null check in addAlarm.
	 */
	public List<Alarm> getAlarms() {return alarms;}
	
	// -------------------------------------------------------------------

	/**
	 * Add just one alarm.
	 * 
	 * Be aware that nothing is done besides adding the alarm to the list. So the consistency of the
	 * alarms list remains in the responsibility of the caller.
	 * 
	 * @param anAlarm  The alarm to be added; An attempt to add a null object is simply ignored
	 */
	public void addAlarm(Alarm anAlarm) {
		// Duplicates are not checked, so the same alarm can be added twice.
		if( anAlarm != null )
			alarms.add(anAlarm);
	} // addAlarm(Alarm)

} // end violation
