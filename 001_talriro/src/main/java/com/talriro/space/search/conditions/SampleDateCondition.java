/*
 * Extends an age condition with two flags: samples still in the online chart, and searching the
 * offline database. toString adds a label for each flag that is set, and the property methods save
 * and restore both flags under the sample_date. prefix.
 */
package com.talriro.space.search.conditions;

import com.talriro.utility.Utilities;

import java.util.Properties;

public class SampleDateCondition extends AgeCondition {
	private static final long serialVersionUID = 1614924029699514975L;
	private boolean stillInOnlineChart;
	private boolean searchInOfflineDB;
	
	public SampleDateCondition(String name) {
		super(name);
	}
	
	public String toString() {
		String res = super.toString();
		// A cleared flag adds an empty part to the composed text.
		res = Utilities.getComposedCond(res, stillInOnlineChart?CondConsts.STR_IN_ON_CHART:"", CondConsts.STR_AND );
		res = Utilities.getComposedCond(res, searchInOfflineDB?CondConsts.STR_IN_OFF_DB:"", CondConsts.STR_AND );
		return res;
	}
	
	public boolean isSearchInOfflineDB() {
		return searchInOfflineDB;
	}
	public boolean isStillInOnlineChart() {
		return stillInOnlineChart;
	}
	public void setSearchInOfflineDB(boolean offDB) {
		searchInOfflineDB = offDB;
	}
	public void setStillInOnlineChart(boolean onlineChart) {
		stillInOnlineChart = onlineChart;
	}
	
	/**
	 * If only Prompts flag is true, only sections containing prompts will be read.
	 * 
	 * If clearPrompts is true, all read prompts are cleared to false.
	 */	
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
		String prefix    = getAutomationNamePrefix();
		String retVal  = super.readProperties(prop, onlyPrompts, clearPrompts);
		// Errors from the parent are passed on. In prompt-only mode these flags are skipped, since
		// they are not prompts.
		if ( retVal != null || onlyPrompts ) {
			return retVal;
		}
		if ( !onlyPrompts ) {
			String value = prop.getProperty(prefix + "still_in_online_chart");
			if ( value != null )
				stillInOnlineChart = "True".equalsIgnoreCase(value);
			value = prop.getProperty(prefix + "search_in_offline_db");
			if ( value != null )
				searchInOfflineDB = "True".equalsIgnoreCase(value);
			
		}
		return null;
	}
	public void writeProperties(Properties prop) {
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		// Writes "True" or "False", the exact text readProperties recognises.
		prop.setProperty(prefix + "still_in_online_chart",stillInOnlineChart?"True":"False");
		prop.setProperty(prefix + "search_in_offline_db",searchInOfflineDB?"True":"False");
	}
	public String getAutomationNamePrefix() {
		return "sample_date.";
	}

}
