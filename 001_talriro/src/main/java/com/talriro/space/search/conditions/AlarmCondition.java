/*
 * Refreshes an event condition's alarm choices from the server through RefreshModelManager and
 * marks the condition with type "alarm" and the "alarm." automation prefix.
 */
package com.talriro.space.search.conditions;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class AlarmCondition extends EventCondition {

	private static Logger log4j = Logger.getLogger(AlarmCondition.class);  

	private static final long serialVersionUID = -1563079854394852397L;

	public AlarmCondition(String theName, boolean bNoneOf) {

		super(theName, bNoneOf);
	}
	// ================================================================================
	
	@Override
	public void refresh() {

		try {
			
			// After the server call, the count and the parallel id and name arrays are read from
			// RefreshModelManager's alarm holders and copied into new arrays of that size; the old
			// ids array is passed in before it is replaced.
			RefreshModelManager.getAlarmsFromServer(ids);

			ids   = new int[RefreshModelManager.alarm_num.value];
			names = new String[RefreshModelManager.alarm_num.value];

			for (int i=0; i<RefreshModelManager.alarm_num.value; i++) {

				ids[i]   = RefreshModelManager.alarm_id.value[i];
				names[i] = RefreshModelManager.alarm_name.value[i];
			}
		}
		catch (UserException ue) {

			// When the server call fails, ids and names keep the values they had before this
			// refresh.
			log4j.warn("PANIC: the <" + this.getName() + "> condition could not be refreshed !", ue);
		}
	}
	// ================================================================================
	
	@Override
	String getTypeString() { return "alarm"; }
	// ================================================================================
	
	@Override
	public String getAutomationNamePrefix() { return "alarm."; }
}
