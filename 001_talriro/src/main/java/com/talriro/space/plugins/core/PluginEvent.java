package com.talriro.space.plugins.core;

/**
 * Plugin events.
 */
public enum PluginEvent
{
	/**
	 * These values are passed to ISpaceChartPluginChangeListener.pluginChanged as the kind of
	 * change.
	 */
	ACTIVATE,
	RESIZE,
	SELECT_SAMPLE,
	SELECT_RAW, 
	UPDATE_MATCHING; // when matching is changing
} // PluginEvent
