/*
 * Refreshes an event condition's CA choices from the server through RefreshModelManager, as
 * AlarmCondition does for alarms, and marks the condition with type "ca" and the "ca." automation
 * prefix.
 */
package com.talriro.space.search.conditions;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class CACondition extends EventCondition {

	private static Logger log4j = Logger.getLogger(CACondition.class);  

	private static final long serialVersionUID = -5791825575140911163L;

	public CACondition(String theName, boolean bNoneOf) {

		super(theName, bNoneOf);
	}
	// ================================================================================
	
	@Override
	public void refresh() {

		try {

			// After the server call, ca_num and the parallel ca_id and ca_name arrays are read
			// from RefreshModelManager and copied into new arrays of that length.
			RefreshModelManager.getCAsFromServer(ids);

			ids   = new int[RefreshModelManager.ca_num.value];
			names = new String[RefreshModelManager.ca_num.value];

			for (int i=0; i<RefreshModelManager.ca_num.value; i++) {

				ids[i]   = RefreshModelManager.ca_id.value[i];
				names[i] = RefreshModelManager.ca_name.value[i];
			}
		}
		catch (UserException ue) {

			// When the server call fails, ids and names keep their earlier values.
			log4j.warn("PANIC: the <" + this.getName() + "> condition could not be refreshed !", ue);
		}
	}
	// ================================================================================
	
	@Override
	String getTypeString() { return "ca"; }
	// ================================================================================
	
	@Override
	public String getAutomationNamePrefix() { return "ca."; }
}
