package com.talriro.space.search.conditions;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class TSGCondition extends EventCondition {
	private static Logger log4j = Logger.getLogger(TSGCondition.class);
	private static final long serialVersionUID = -5478401434948790131L;

	/**
	 * Constructs the condition.
	 *
	 * @param name
	 *            name of this condition
	 * @param bNoneOf
	 *            passed on to the event condition
	 */
	public TSGCondition(String name, boolean bNoneOf) {
		super(name, bNoneOf);
	}

	/** Refreshes the TSG ids and names of this condition from the server */
	@Override
	public void refresh() {
		try {
			// If this call throws, ids and names keep their previous contents and only a warning
			// is logged.
			RefreshModelManager.getTSGsFromServer(ids);
			// Both arrays are sized by tsg_num and filled from tsg_id and tsg_name at the same
			// index.
			ids = new int[RefreshModelManager.tsg_num.value];
			names = new String[RefreshModelManager.tsg_num.value];

			for (int i = 0; i < RefreshModelManager.tsg_num.value; i++) {
				ids[i] = RefreshModelManager.tsg_id.value[i];
				names[i] = RefreshModelManager.tsg_name.value[i];
			}
		} catch (UserException ue) {
			log4j.warn("PANIC: the <" + getName() + "> condition could not be refreshed !", ue);
		}
	}

	@Override
	String getTypeString() {
		return "tsg";
	}

	@Override
	public String getAutomationNamePrefix()
	{
		return "tsg.";
	}
}
