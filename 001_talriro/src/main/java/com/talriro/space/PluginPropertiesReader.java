package com.talriro.space;

import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.PluginProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * PluginPropertiesReader reads all about the chart plugins from SPACE client property files.
 */
public final class PluginPropertiesReader {


    /**
     * logging mechanism
     */
    private static final Logger log4j = Logger.getLogger(PluginPropertiesReader.class);


	private static final String PLUGINS_CONTAINER_VERTICAL_WEIGHT = "plugins.container.vertical.weight";


    /**
     * Read and load all plugin properties.
     * Part of the plugins properties is stored in the application properties,
     * another part in the given list of plugin properties.
     * @param appProperties the space properties
     * @param pluginPropertiesList the additional plugin property list, may be null.
     * Each entry is interpreted by the constructor Plugin(Properties properties, String index).
     * @return a list of plugin properties. Not null.
     */
	public static List<Plugin> initPlugins(Properties appProperties, List<Properties> pluginPropertiesList) {
		List<Plugin> pluginProperties = new ArrayList<Plugin>();

        // A missing or unparsable count means no plugins are read from the application properties.
        String tmpNumPlugins = appProperties.getProperty(PluginProperty.NUM_PLUGINS.getName(), "0");
        if (tmpNumPlugins != null) {
        	tmpNumPlugins = tmpNumPlugins.trim();
        }

        int numPlugins = 0;

        try {
            numPlugins = Integer.parseInt(tmpNumPlugins);
        } catch (NumberFormatException e) {
        	log4j.info(PluginProperty.NUM_PLUGINS.getName() + " = " + tmpNumPlugins + " is unparsable to int!");
        }

        // Indices run from 0 to count-1. An entry whose factory cannot be created is skipped, and
        // later indices are still read.
        for (int i = 0; i < numPlugins; i++) {
			Plugin plugin = new Plugin(appProperties, Integer.toString(i));
            ISpaceChartPluginFactory pFactory = plugin.getPluginFactory();
			if (pFactory != null) {
				pluginProperties.add(plugin);
			}
		}

        if (pluginPropertiesList != null) {
            for (Properties pp : pluginPropertiesList) {
    			// Extra property sets use index "*", so their keys look like "plugin*.<name>".
    			// They come after the application-property plugins.
    			Plugin plugin = new Plugin(pp, "*");
    			ISpaceChartPluginFactory pFactory = plugin.getPluginFactory();
    			if (pFactory == null) {
    				continue;
    			}
    			pluginProperties.add(plugin);
            }
		}

        return pluginProperties;
    }

    /**
     * The value is a percentage limited to 10..50, with 40 as the default, returned as a fraction.
     * Example: "25" gives 0.25, while "60" or "abc" give 0.40.
     */
    public static double getPluginsContainerVerticalWeight(Properties properties) {
    	String sVertWeight = properties.getProperty(PLUGINS_CONTAINER_VERTICAL_WEIGHT);
    	int defaultVertWeight = 40;
    	double vertWeight = defaultVertWeight;
    	try {
    		vertWeight = (sVertWeight != null) ? Double.parseDouble(sVertWeight) : defaultVertWeight;
    		if (vertWeight < 10 || vertWeight > 50) {
    			log4j.info("Changed " + PLUGINS_CONTAINER_VERTICAL_WEIGHT + " to " + defaultVertWeight + "%");
    			vertWeight = defaultVertWeight;
    		}
    	} catch (NumberFormatException e) {
    		log4j.info("Could not parse " + sVertWeight + ". The plugin container will have 40 percent from CursorInfoPanel.", e);
    	}
    	return vertWeight/100.0;

    }
}
