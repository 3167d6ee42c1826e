/*
 * Checks the path from plug-in settings to a running plug-in. Building BasicChartProperties from
 * application properties and one plug-in file registers the resend factory in the singleton
 * SpacePluginsManager. The manager then lists its signature, and PluginsContainer2, built from
 * that list, starts the plug-in, fires the change listener and exposes its adaptee by short name.
 * The manager is shut down at the end because the singleton outlives this test.
 */
package com.talriro.space.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.space.plugins.core.PluginEvent;
import com.talriro.space.plugins.gui.PluginsContainer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;

import org.junit.Test;

/**
 * The chart programs read their plug-ins from the properties, register them in the plug-ins
 * manager, and the chart's plug-in container starts each one and shows its view: here the resend
 * plug-in, named only by its factory class, as in a plug-in properties file (-p1).
 */
public class ResendPluginLoadingTest
{
	@Test
	public void resendPluginIsFoundRegisteredAndStarted()
	{
		// The "plugin*" key form of a plug-in file. properties.num 2 announces the two name and
		// value pairs that follow, handed to the plug-in as its settings.
		Properties pluginFile = new Properties();
		pluginFile.setProperty("plugin*.factory", "com.talriro.space.plugins.resend.ResendSamplesFactory");
		pluginFile.setProperty("plugin*.default", "true");
		pluginFile.setProperty("plugin*.properties.num", "2");
		pluginFile.setProperty("plugin*.prop.name.0", "space.online.host.port");
		pluginFile.setProperty("plugin*.prop.value.0", "localhost:10001");
		pluginFile.setProperty("plugin*.prop.name.1", "sender_address");
		pluginFile.setProperty("plugin*.prop.value.1", "tester");
		Properties appProps = new Properties();
		appProps.setProperty("plugins.container.vertical.weight", "25");
		// The constructed object is discarded; what the test checks is its effect on
		// SPACE_PLUGINS_MANAGER_INSTANCE.
		new BasicChartProperties(appProps, Collections.singletonList(pluginFile));

		SpacePluginsManager manager = SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE;
		// The weight is a percentage: 25 becomes 0.25.
		assertEquals(0.25, SpacePluginsManager.getPluginContainerVertWeight(), 1e-9);
		// Nothing is requested by name, so the single result is the plug-in marked default.
		List<ISpacePluginSignature> signatures = manager.getPluginsIncludingDefaults(Collections.<String>emptyList());
		assertEquals(1, signatures.size());
		assertEquals("Rsd", signatures.get(0).getShortName());

		final List<PluginEvent> events = new ArrayList<PluginEvent>();
		// Built with no actions, one null context and a listener that records every event. The
		// misconfigured list for "rsd" is checked against the registered "Rsd", because names are
		// matched regardless of case.
		PluginsContainer2 container = new PluginsContainer2(new ArrayList<AbstractAction>(), signatures,
			manager.getMisconfiguredPlugins(Collections.singletonList("rsd")),
			Collections.singletonList((ISpaceChartPluginContext) null), new ISpaceChartPluginChangeListener()
			{
				public void pluginChanged(ISpaceChartPlugin plugin, PluginEvent pluginEvent)
				{
					events.add(pluginEvent);
				}
			});
		assertTrue(container.isNecessary());
		// Starting the container fires exactly one event, ACTIVATE.
		assertEquals(Collections.singletonList(PluginEvent.ACTIVATE), events);
		ISpaceChartPluginAdaptee started = container.getPluginAdaptersMap().get("Rsd");
		assertEquals("ResendSamplesView", started.getView(null).getClass().getSimpleName());
		assertTrue(started.isEnabled(null));
		// Shuts down the shared manager so later tests do not see this plug-in running.
		manager.shutdown();
	}
}
