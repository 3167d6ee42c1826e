/*
 * Factory for PevPlugin instances, identified by the PEV_PLUGIN signature. It holds no state. It
 * reports itself enabled in every case and ignores setEnabled, so each plugin instance manages its
 * own enabled flag.
 */
package com.talriro.space.plugins.tests;

import com.talriro.space.plugins.PluginSignature;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import java.util.Map;

import javax.swing.JComponent;

/**
 * The factory for creating PevPlugin instances.
 */
public class PevPluginFactory implements
		ISpaceChartPluginFactory {

	@Override
	public ISpacePluginSignature getSignature() {
		return PluginSignature.PEV_PLUGIN;
	}

	@Override
	public JComponent getAboutInfo() {
		// No about panel is offered; callers get null.
		return null;
	}

	@Override
	public ISpaceChartPlugin createPluginInstance(ISpaceChartPluginContext pluginCtx) {
		// Each call builds a new plugin with its own PevView; the context is not used.
		return new PevPlugin();
	}

	/**
	 * No configuration is read; the attributes are ignored.
	 */
	@Override
	public void init(Map<String, String> attributes) {
	}

	
	/**
	 * Plugins are always enabled.
	 */
	@Override
	public boolean isEnabled(ISpaceChartPluginContext pluginCtx) {
		return true;
	}

	/**
	 * Enabling or disabling is ignored.
	 */
	@Override
	public void setEnabled(boolean isEnabled, ISpaceChartPluginContext pluginCtx) {
		
	}
	
	@Override
	public void dispose() {
	}

}
