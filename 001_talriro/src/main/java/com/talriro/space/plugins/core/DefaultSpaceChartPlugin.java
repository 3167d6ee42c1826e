package com.talriro.space.plugins.core;

import com.talriro.space.api.ISample;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A default implementation for plugins that manipulates one or more charts as part of their activity in SPACE. Applications
 * should normally extend this class and override only the methods they need.
 * 
 *
 */
public abstract class DefaultSpaceChartPlugin implements ISpaceChartPlugin {

	/*
	 * Attributes.
	 */
	private List<ISpaceChartPluginChangeListener> pluginListeners;
	
	private boolean notificationsEnabled;
	
	
	/*
	 * Constructors.
	 */
	public DefaultSpaceChartPlugin() {
		super();
		
		pluginListeners = new ArrayList<ISpaceChartPluginChangeListener>();
		// Notifications start enabled.
		notificationsEnabled = true;
	}
	

	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public JComponent getView(ISpaceChartPluginContext aSpaceContext) {
		return null;
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void sampleSelectionChanged(ISpaceChartPluginContext aSpaceContext, ISample singleSelected, List<ISample> fullySelectedSamples, List<ISample> partiallySelectedSamples) {
		
	}

	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void setEnabled(boolean isEnabled, ISpacePluginContext aSpaceContext) {
	}

	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public Object getPropertyValue(PluginDynamicProperty aSpecName) {
		return null;
	}

	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public boolean isEnabled(ISpacePluginContext aSpaceContext) {
		// The plugin reports itself disabled unless a subclass overrides this, and setEnabled
		// above ignores its argument.
		return false;
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void notificationReceived(List<ChartEvent> aEvents, ISpaceChartPluginContext aSpaceContext) {
		
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void setNotificationsMechanism(boolean enabled) {
		notificationsEnabled = enabled;
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public boolean isNotificationMechanismEnabled() {
		return notificationsEnabled;
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public boolean addListener(ISpaceChartPluginChangeListener pluginListener) {
		// Null and already registered listeners are rejected and reported as false. Duplicates are
		// detected with equals.
		if (pluginListener == null  ||  pluginListeners.contains(pluginListener)) {
			return false;
		}
		
		return pluginListeners.add(pluginListener);
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void removeListener(ISpaceChartPluginChangeListener pluginListener) {
		// The list is null once dispose has run.
		if (pluginListeners != null) {
			pluginListeners.remove(pluginListener);
		}
	}
	

	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public List<ISpaceChartPluginChangeListener> getPluginListeners() {
		// This is the internal list itself, so changes made by callers alter the registration. It
		// returns null after dispose.
		return pluginListeners;
	}
	
	
	/* (non-Javadoc)
	 * implements ISpaceChartPlugin
	 */
	@Override
	public void dispose() {
		// The guard makes repeated dispose calls harmless.
		if (pluginListeners != null) {
			pluginListeners.clear();
			pluginListeners = null;
		}
	}

}
