/*
 * Checks SpacePluginsManager on settings read by PluginPropertiesReader: which factories get
 * registered and in what order, which plug-in is a default, which plug-ins a chart gets for
 * requested names, and which names are reported as misconfigured. A second test checks how the
 * container's vertical weight is read from a percentage with limits and a fallback.
 */
package com.talriro.space.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.space.PluginPropertiesReader;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Which configured plug-ins are registered, which ones a chart gets, and which names are reported
 * as misconfigured.
 */
public class SpacePluginsManagerTest
{
	/**
	 * Package prefix of the factory classes used by the test.
	 */
	private static final String TESTS = "com.talriro.space.plugins.tests.";

	@Test
	public void registrationDefaultsAndMisconfiguredNames()
	{
		Properties props = new Properties();
		// Four entries: plugin1 names a class that is not there, and plugin3 repeats plugin0's
		// factory.
		props.setProperty("plugins.num", "4");
		props.setProperty("plugin0.factory", TESTS + "PiPluginFactory");
		props.setProperty("plugin0.default", "TRUE");
		props.setProperty("plugin1.factory", TESTS + "NoSuchFactory");
		props.setProperty("plugin2.factory", TESTS + "PevPluginFactory");
		props.setProperty("plugin3.factory", TESTS + "PiPluginFactory");
		SpacePluginsManager manager = SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE;
		manager.init(PluginPropertiesReader.initPlugins(props, null), 0.3);

		List<ISpacePluginSignature> registered = new ArrayList<ISpacePluginSignature>(manager.getAllRegisteredSignatures());
		// Only Pi and Pev are registered, once each and in settings order: the missing class is
		// dropped and the duplicate is not registered twice.
		assertEquals(Arrays.<ISpacePluginSignature>asList(PluginSignature.PI_PLUGIN, PluginSignature.PEV_PLUGIN), registered);
		// "TRUE" counts as default, and names are looked up regardless of case ("pi" finds Pi).
		assertTrue(manager.isDefault("pi"));
		assertFalse(manager.isDefault("Pev"));

		// Requested names are kept in order with repeats, so "pev" and "PEV" both give Pev. The
		// unregistered "Nt" is dropped and the default Pi is added at the end.
		assertEquals(Arrays.<ISpacePluginSignature>asList(PluginSignature.PEV_PLUGIN, PluginSignature.PEV_PLUGIN, PluginSignature.PI_PLUGIN),
			manager.getPluginsIncludingDefaults(Arrays.asList("pev", "PEV", "Nt")));
		// The registered "pi" is left out; the blank name, null and the unregistered "Nt" are
		// reported in the order given.
		assertEquals(Arrays.asList(" ", null, "Nt"), manager.getMisconfiguredPlugins(Arrays.asList("pi", " ", null, "Nt")));

		List<String> none = Collections.emptyList();
		// The area is needed when a misconfigured name is reported, or when the chart has Pev next
		// to Notifications. Notifications alone is not enough.
		assertTrue(manager.isPluginAreaNecessary(Collections.<ISpacePluginSignature>emptyList(), Arrays.asList("Nt")));
		assertTrue(manager.isPluginAreaNecessary(Arrays.<ISpacePluginSignature>asList(PluginSignature.NOTIFICATIONS_PLUGIN, PluginSignature.PEV_PLUGIN), none));
		assertFalse(manager.isPluginAreaNecessary(Arrays.<ISpacePluginSignature>asList(PluginSignature.NOTIFICATIONS_PLUGIN), none));
	}

	@Test
	public void containerWeightIsAPercentageBetween10And50()
	{
		Properties props = new Properties();
		props.setProperty("plugins.container.vertical.weight", "10");
		// 10 gives 0.1. 51 is above 50 and "abc" is not a number; both fall back to 0.4.
		assertEquals(0.1, PluginPropertiesReader.getPluginsContainerVerticalWeight(props), 1e-9);
		props.setProperty("plugins.container.vertical.weight", "51");
		assertEquals(0.4, PluginPropertiesReader.getPluginsContainerVerticalWeight(props), 1e-9);
		props.setProperty("plugins.container.vertical.weight", "abc");
		assertEquals(0.4, PluginPropertiesReader.getPluginsContainerVerticalWeight(props), 1e-9);
	}
}
