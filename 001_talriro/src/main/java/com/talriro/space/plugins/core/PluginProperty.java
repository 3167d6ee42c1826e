package com.talriro.space.plugins.core;

/**
 * <code>SpacePlugins</code> plugins property keys that are in use (i.e the plugin configuration
 * file).
 * <p>
 * Plugin configuration file is a simple name-value pairs format (Java properties) with
 * two parts: 
 * <ul>
 * <li>root part 
 * <li>plugin-specific section. 
 * </ul> 
 * The root part has the <code>plugins.num</code> number of plugins (init parameter). The 
 * plugins stanzas are numbered i.e <code>plugin.0, plugin.1, ...</code> this is the property
 * prefix<i>.*</i>. The plugins root part and the plugin stanza are how
 * a plugin can be configured.
 * <p>
 * Basically a plugin is instantiated based on a classpath related factory. The initialization
 * parameters are name-value pairs provided by the plugin factory.
 * <br>
 * Example of a configuration properties file:
 * <pre>
 * plugins.num=2 
 * 
 * plugin.0.type=CHART
 * plugin.0.factory=com.talriro.spc.plugins.NPIPluginFactory 
 * plugin.0.properties.num=2
 * plugin.0.prop.name.0=a 
 * plugin.0.prop.value.0=1
 * plugin.0.prop.name.1=b
 * plugin.0.prop.value.1=2
 *
 * plugin.1.factory=com.talriro.spc.plugins.NPIVPlugin    
 * plugin.1.properties.num=4
 * ...
 * </pre>
 */
public enum PluginProperty
{
	/**
	 * The only key used as written in the root part. Per the example above, the other keys follow
	 * a plugin stanza prefix, as in plugin.0.factory.
	 */
	NUM_PLUGINS("plugins.num"), 
	FACTORY("factory"), 
	TYPE("type"), 
	DEFAULT("default"),
	NUM_NAME_VALUE_PROPERTIES("properties.num"),
	/**
	 * Ends with a dot because a property index is appended, as in plugin.0.prop.name.1. That index
	 * runs from 0 up to properties.num minus one.
	 */
	PROP_NAME("prop.name."), 
	/**
	 * Paired with PROP_NAME by the same index, as in plugin.0.prop.value.1.
	 */
	PROP_VALUE("prop.value.");
	
	private String name;
	
	PluginProperty(String aName)
	{
		name = aName;
	}
	
	public String getName() { return name; }
} // PluginProperty.java
