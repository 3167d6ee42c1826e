package com.talriro.space.plugins.core;

/**
 * Interface implemented by any interested listener able to react when the
 * plugin changes and therefore it needs to perform multiplexing on its
 * held listeners.
 */
public interface ISpaceChartPluginChangeListener
{
	/**
	 * Tells the listener which plugin changed and what kind of change occurred.
	 */
	void pluginChanged(ISpaceChartPlugin plugin, PluginEvent pluginEvent);

}
