package com.talriro.space.plugins.core;

/**
 * Enumerates the list of dynamic properties that are currently managed at SPACE chart application level, from within
 * the SPACE app specific plugin.
 *
 */
public enum PluginDynamicProperty {
	/**
	 * These values are requested through getPropertyValue, and DefaultSpaceChartPlugin returns
	 * null for every one.
	 */
	PREFERRED_SIZE,//The preferred size for current plugin view
	SAMPLE_ID,//The id of a sample that was selected inside SPACE.
	MATCHING_COMBINATIONS;//The new matching combinations that are requested to be used inside SPACE app for current plugin

}
