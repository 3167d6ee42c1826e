package com.talriro.space.plugins.core;

import com.talriro.space.api.ISample;

import java.util.List;

import javax.swing.JComponent;

/**
 * This is an interface for third party plugins that can be used inside
 * the SPACE environment. These plugins can receive notifications 
 * about events that occur in the charts windows.
 * <p>
 * Any plugin has the following minimal characteristics:
 * <ul>
 * 	<li>
 * It can be enabled or not
 * 	<li>
 * It offers a view (a JComponent)
 * 	<li>
 * It offers functionality by using the ISpaceChartPluginContext object 
 * </ul>
 * <p>
 * Be aware that regarding point 2, in case a plugin does not offer a view, then
 * the method getView returns null.
 * 
 */
public interface ISpaceChartPlugin extends ISpacePlugin {
	
	/**
	 * Interface fields are implicitly public, static and final, so implementations and callers
	 * share this one message text.
	 */
	String NOT_SUPPORTED_YET = "Not supported in this SPACE version";
	
	
	/**
	 * Returns the view associated with this plugin. In case such a view is available it is returned, otherwise null is returned.
	 * @param aSpaceContext the SPACE context associated with current plugin.
	 * @return the view associated with this plugin, or null in case no view was implemented.
	 */
	public JComponent getView(ISpaceChartPluginContext aSpaceContext);
	
	
	/**
	 * It is invoked whenever the samples selection in SPACE chart has changed.
	 * @param aSpaceContext the SPACE chart context associated with current plugin.
	 * @param singleSelected the sample that was selected directly (via a click operation) or indirectly (via a lasso selection). If no sample was selected, the paramater will have null value.
	 * @param fullySelectedSamples the samples that have all their charts selected. That is, all the values of the same sample from all charts have been selected within current lasso action.
	 * @param partiallySelectedSamples the sample that have partially selected charts.
	 */
	public void sampleSelectionChanged(ISpaceChartPluginContext aSpaceContext, ISample singleSelected, List<ISample> fullySelectedSamples, List<ISample> partiallySelectedSamples);
	
	
	/**
	 * This is a pushing mechanism for receiving notifications about chart events. This method is invoked whenever a new set of events matching the interests of current plugin have been forwarded by SPACE application.
	 * <p>
	 * Depending on the total amount of events that have been forwarded, this method can be called as soon as the event was initially received or in case of multiple pending events it is possible that this method to be called only once with all events occurring at the sime time.
	 * <p>
	 * <b>Beware that new events may imply further actions on the plugin context or may trigger complex operations. Thus be aware at what events you're subscribing for (all is possible).</b>
	 * @param events the set of events that are currently notified.
	 * @param appContext the application context linked to current plugin.
	 */
	public void notificationReceived(List<ChartEvent> events, ISpaceChartPluginContext appContext);
	
	
	/**
	 * 
	 * Activates/Deactivates the mechanism through which notified about chart events. Since notifications triggered by charts app may have impact on overall performance, they can be deactivated.
	 * @param enabled true to activate the notifications mechanism.
	 */
	public void setNotificationsMechanism(boolean enabled);
	
	
	/**
	 * Returns true if the above described notifications mechanism is currently active or not.
	 * @return true if the above described notifications mechanism is currently active or not.
	 */
	public boolean isNotificationMechanismEnabled();
	
	
	/**
	 * Returns the value of a dynamic property associated with current plugin.
	 * @param aSpecName the name of a dynamic property associated with current plugin.
	 * @return the value of specified dynamic property.
	 */
	public Object getPropertyValue(PluginDynamicProperty aSpecName);
	
	
	/**
	 * Checks if current plugin is enabled inside SPACE.
	 * @param aSpaceContext the SPACE context associated with current plugin.
	 * @return true if current plugin is enabled.
	 */
	public boolean isEnabled(ISpacePluginContext aSpaceContext);
	
	
	/**
	 * Sets the enabled status of the plugin.
	 * @param isEnabled if true then plugin enabled status context is set to enabled.
	 * @param aSpaceContext the SPACE context associated with current plugin.
	 */
	public void setEnabled(boolean isEnabled, ISpacePluginContext aSpaceContext); 
	
	
	/**
	 * Adds a new listener for plugin changes.
	 * @param pluginListener the plugin listener to be added.
	 * @return true if Listener was added successfully.
	 */
	public boolean addListener(ISpaceChartPluginChangeListener pluginListener);
	
	
	/**
	 * Removes current listener from plugin.
	 * @param pluginListener the plugin listener to be removed.
	 */
	public void removeListener(ISpaceChartPluginChangeListener pluginListener);
	
	
	/**
	 * Returns the list of plugin specific listeners registered till now for the current plugin.
	 * @return list of plugin specific listeners currently registered.
	 */
	public List<ISpaceChartPluginChangeListener> getPluginListeners();
	
	
	/**
	 * Called when plugin ends its activity. Current object should not be used anymore. 
	 * All listeners are cleared.
	 */
	public void dispose();

}
