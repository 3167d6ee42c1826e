package com.talriro.space.plugins.adapters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IEvent;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginContext;
import com.talriro.space.plugins.core.PluginDynamicProperty;

import java.util.List;

import javax.swing.JComponent;

/**
 * This interface defines an adapter for Talriro Space plugins. The adapter
 * delegates to an implementation of the plugin interface, so the application
 * talks to the adapter instead of the plugin itself.
 */
public interface ISpaceChartPluginAdaptee {

   // --- Interface Cycles ------------------------------------------

   /**
    * Returns the real implementation of this adapter.
    * 
    * @return the plugin wrapped by this adapter.
    * @post Result != null
    */
   ISpaceChartPlugin getSpaceChartPlugin();

   // --- Services --------------------------------------------------

   /**
    * Informs the plugin that a new data point was selected.
    * 
    * @param pluginCtx the plugin context
    * @param selectedDataPoint the currently selected data point.
    * @param primaryLimitDataPoints the data points valid for primary control
    *           limits.
    * @param getAssociatedLimitPrimary the data points valid for associated
    *           control limits.
    * @param aCt the current chart type.
    */
   void sampleSelectionChanged(ISpaceChartPluginContext pluginCtx,
         IDataPoint selectedDataPoint,
         List<IDataPoint> primaryLimitDataPoints,
         List<IDataPoint> getAssociatedLimitPrimary,
         ChartType aCt);

   /**
    * Send a special notification to the plugins. A plugin can get
    * notifications from the charts. The notifications are generally
    * informations about changes in the chart. The list of notifications
    * are delivered to the plugins.
    * 
    * @param someEvents the chart events to deliver
    * @param pluginCtx the plugin context
    * @pre /true/
    */
   void sendNotification(List<IEvent> someEvents, ISpaceChartPluginContext pluginCtx);

   /**
    * Switches the notification mechanism of the plugin on or off.
    * 
    * @param yesOrNo true to enable notifications
    * @pre /true/
    */
   void setNotificationsMechanism(boolean yesOrNo);

   /**
    * Decides, whether the plugin would like to be notified on changes
    * regarding the limits.
    * 
    * @return true, if the plugin wants to be notified about limits
    *         changes.
    * @pre /true/
    */
   boolean isNotificationMechanismEnabled();

   /**
    * Allows the space application to get dynamic properties from the
    * plugin.
    * 
    * @param property the property identifying the desired information.
    * @return the information requested. Note: It depends on the property
    *         what information is returned. Please refer to the
    *         implementation class for more detailed information. It is
    *         most probable that you need to cast the return value a
    *         specific implementation type of the plugin.
    * @pre property != null
    */
   Object getPropertyValue(PluginDynamicProperty property);

   /**
    * The space application can ask the plugin to give access to some UI
    * components the plugin offers. A plugin that simply observes chart
    * changes and does not offer any GUI components will return
    * <code>null</code> for this request.
    * 
    * @param pluginCtx the plugin context for which a GUI view should be
    *           returned
    * @return an UI component or <code>null</code>, if no UI is
    *         available.
    * @pre true
    */
   JComponent getView(ISpaceChartPluginContext pluginCtx);

   // --- Plugin activation
   /**
    * Determines the enable state (active or not) of a plugin. This
    * method reflects the plugin state.
    * 
    * @param pluginCtx the plugin context
    * @return true if the plugin is enabled, otherwise false
    * @pre true
    */
   boolean isEnabled(ISpacePluginContext pluginCtx);

   /**
    * Enables or disables a plugin. It depends on the real implementation
    * of the <code>ISpaceChartPlugin</code> how to react onto an
    * activation request.
    * 
    * @param isEnabled when true plugin are activated, otherwise
    *           de-activated.
    * @param pluginCtx the plugin context
    * @pre /none/
    * @post isEnabled( pluginCtx ) == isEnabled
    */
   void setEnabled(boolean isEnabled, ISpacePluginContext pluginCtx);

   /**
    * Adds a listener that is informed about changes of the plugin state.
    * 
    * @param pluginListener the listener which should be informed on
    *           plugin state changes.
    * @return <code>true</code>, if the listener is not already listed,
    *         otherwise <code>false</code>.
    * @pre pluginListener != null
    * @post getPluginListeners().contains( pluginListener )
    */
   boolean addListener(ISpaceChartPluginChangeListener pluginListener);

   /**
    * Removes the specified <code>pluginListener</code> from the list.
    * 
    * @param pluginListener the listener to remove.
    * @pre pluginListener != null
    */
   void removeListener(ISpaceChartPluginChangeListener pluginListener);

   /**
    * Gets the list of listener which are interested in changes of this
    * plugin.
    * 
    * @return a list of listeners, never <code>null</code>. If no
    *         listener available, an empty list is returned.
    * @post result != null
    */
   List<ISpaceChartPluginChangeListener> getPluginListeners();

   /**
    * Frees all resources held by this plugin.
    */
   void dispose();

}
