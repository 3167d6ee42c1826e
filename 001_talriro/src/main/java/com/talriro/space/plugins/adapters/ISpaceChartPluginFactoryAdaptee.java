/*
 * Contract for a plugin factory: it builds an adapter for a given plugin context, reports its
 * signature and an about component, and decides per context whether the plugin is enabled.
 */
package com.talriro.space.plugins.adapters;

import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import javax.swing.JComponent;

public abstract interface ISpaceChartPluginFactoryAdaptee
{
  public abstract ISpaceChartPluginAdaptee createPluginAdapterInstance(ISpaceChartPluginContext pluginCtx);

  public abstract ISpacePluginSignature getSignature();

  public abstract JComponent getAboutInfo();

  public abstract boolean isEnabled(ISpaceChartPluginContext pluginCtx);
}
