/*
 * Creates a new PI test plugin for each request and reports the PI plugin signature. It returns no
 * about component, always reports itself as enabled, and its init, setEnabled and dispose methods
 * do nothing.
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
 * Factory of the PI test plugin.
 */
public class PiPluginFactory implements ISpaceChartPluginFactory {

    /**
     * Returns the signature of the PI plugin.
     */
    @Override
    public ISpacePluginSignature getSignature() {
        return PluginSignature.PI_PLUGIN;
    }

    /**
     * Just return null, no about info.
     */
    @Override
    public JComponent getAboutInfo() {
        return null;
    }

    @Override
    public ISpaceChartPlugin createPluginInstance(
            ISpaceChartPluginContext pluginCtx) {
        // A fresh plugin is built on every call, and the context is not handed to it.
        return new PiPlugin();
    }

    /**
     * Do nothing.
     */
    @Override
    public void init(Map<String, String> attributes) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void setEnabled(boolean isEnabled, ISpaceChartPluginContext pluginCtx) {
    }

    @Override
    public boolean isEnabled(ISpaceChartPluginContext pluginCtx) {
        // Always true, because setEnabled on this factory stores nothing.
        return true;
    }

    /**
     * Do nothing.
     */
    @Override
    public void dispose() {
    }

}
