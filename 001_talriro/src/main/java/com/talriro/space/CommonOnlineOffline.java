/*
 * Reads plugin settings and a layout weight out of a Properties object. initPlugins walks indexed
 * keys of the form plugin<i>.<suffix> and builds one inner map per plugin that names a factory
 * class. Each inner map holds that plugin's trimmed type, default flag, property count and
 * numbered name/value pairs. getPluginsContainerVerticalWeight turns a percentage setting into a
 * fraction. Both methods are static and share only the logger, and malformed numbers are logged
 * instead of thrown.
 */
package com.talriro.space;

import com.talriro.space.plugins.core.PluginProperty;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Contains functionality that is needed in several parts of code of Navigator
 * but for which there is not another class available that could serve it
 *  
 */
public class CommonOnlineOffline
{
	private static final Logger log4j = Logger.getLogger(CommonOnlineOffline.class);

	/**
	 * Holds the container height as a percentage of the cursor information panel, for example 40.
	 */
	private static final String PLUGINS_CONTAINER_VERTICAL_WEIGHT = "plugins.container.vertical.weight";
	
	/**
	 * PLUGIN and DOT build per-plugin keys such as "plugin0." followed by a PluginProperty name.
	 */
	private static final String PLUGIN= "plugin";
	private static final String DOT = ".";
	
	/**
	 * Indices without a factory key are skipped but still use up a slot, so with a count of 3 and
	 * no factory for plugin1 the result holds plugin0 and plugin2. Because the outer map is keyed
	 * by factory class, a repeated factory keeps its first position but takes the later index's
	 * settings.
	 */
	public static Map<String, Map<String, String>> initPlugins(Properties properties)
	{
        Map<String, Map<String, String>> pluginStartups = new LinkedHashMap<String, Map<String, String>>();
        
        String tmpNumPlugins = properties.getProperty(PluginProperty.NUM_PLUGINS.getName(), "0");
        
        if(tmpNumPlugins != null)
        {
        	tmpNumPlugins = tmpNumPlugins.trim();
        }
        
        int numPlugins = 0;
        
		try
		{
			// If the count cannot be parsed, numPlugins stays 0 and an empty map is returned.
			numPlugins = Integer.parseInt(tmpNumPlugins);
		}
		catch(NumberFormatException ne)
		{
			 log4j.info(PluginProperty.NUM_PLUGINS.getName() + " = " + tmpNumPlugins + " is unparsable to int!");
		}

        for(int i=0; i < numPlugins; i++)
        {
            Map<String, String> pluginMap = new HashMap<String, String>();
            
            String pFactoryClass = properties.getProperty(PLUGIN + i + DOT + PluginProperty.FACTORY.getName());
            
            if(pFactoryClass != null)
            {
                pFactoryClass = pFactoryClass.trim();
                
                // The map is stored before it is filled, and later puts reach the same object.
                pluginStartups.put(pFactoryClass, pluginMap);
                
                // add a type into the pluginMap
                String pluginType = properties.getProperty(PLUGIN + i + DOT + PluginProperty.TYPE.getName(), "CHART");
                
                if(pluginType != null)
                {
                	pluginType = pluginType.trim();
                }
                
                pluginMap.put(PluginProperty.TYPE.getName(), pluginType);
                
                // add a is default property into the pluginMap
                String pIsDefault = properties.getProperty(PLUGIN + i + DOT + PluginProperty.DEFAULT.getName(), "false");
                
                if(pIsDefault != null)
                {
                	pIsDefault = pIsDefault.trim();
                }
                
                pluginMap.put(PluginProperty.DEFAULT.getName(), pIsDefault);
                
                // add the number of name - value properties of the current plugin
                String tmpNumPluginProperties = properties.getProperty(PLUGIN + i + DOT + PluginProperty.NUM_NAME_VALUE_PROPERTIES.getName(), "0");
                
                if(tmpNumPluginProperties != null)
                {
                	tmpNumPluginProperties = tmpNumPluginProperties.trim();
                }
                
                int numPluginProperties = 0;
                
        		try
        		{
        			// An unparsable property count falls back to 0 and skips the pair loop.
        			numPluginProperties = Integer.parseInt(tmpNumPluginProperties);
        		}
        		catch(NumberFormatException ne)
        		{
       			 log4j.info(PluginProperty.NUM_NAME_VALUE_PROPERTIES.getName() + " = " + tmpNumPluginProperties + " is unparsable to int!");
        		}
        		
                // The count is written back in normalised form, so " 2 " is stored as "2" and "x"
                // is stored as "0".
                pluginMap.put(PluginProperty.NUM_NAME_VALUE_PROPERTIES.getName(), Integer.toString(numPluginProperties));
                
                for(int k = 0; k < numPluginProperties; k++)
                {
                	// The source key carries the plugin prefix, but the inner key does not, so
                	// plugin0.<name>1 is stored under <name>1.
                	String pluginPropNameKey = PLUGIN + i + DOT + PluginProperty.PROP_NAME.getName() + k;
                	String pluginPropName = properties.getProperty(pluginPropNameKey);
                	
                	if(pluginPropName != null)
                	{
                		pluginPropName = pluginPropName.trim();
                	}
                	
                	// A missing name or value is stored as null in the map.
                	pluginMap.put(PluginProperty.PROP_NAME.getName() + k, pluginPropName);
                	
                	String pluginPropNameValue = PLUGIN + i + DOT + PluginProperty.PROP_VALUE.getName() + k;
                	
                	String pluginPropValue = properties.getProperty(pluginPropNameValue);
                	
                	if(pluginPropValue != null)
                	{
                		pluginPropValue = pluginPropValue.trim();
                	}
                	
                	pluginMap.put(PluginProperty.PROP_VALUE.getName() + k, pluginPropValue);
                }
            }
        }
        return pluginStartups;
	}
	
	/**
	 * Returns the vertical weight of the plugin container from cursor information panel
	 * 
	 * @param properties the specified properties
	 * @return double value of the vertical weight which should be between 0.1 and 0.5;
	 * default is 0.4
	 */
    public static double getPluginsContainerVerticalWeight(Properties properties)
    {
		String sVertWeight = properties.getProperty(PLUGINS_CONTAINER_VERTICAL_WEIGHT);
		//will have the defaultvertWeight value if parsing fails
		int defaultVertWeight = 40;
		double vertWeight = defaultVertWeight;

		try
		{
			// A missing key uses the default without parsing.
			vertWeight =  (sVertWeight != null) ? Double.parseDouble(sVertWeight) : defaultVertWeight;
			// Both bounds are inclusive, so 10 and 50 are kept, while "60" is replaced by 40 and
			// becomes 0.4.
			if (vertWeight < 10 || vertWeight > 50)
			{
				log4j.info("Changed " + 
						PLUGINS_CONTAINER_VERTICAL_WEIGHT + " to " + defaultVertWeight + "%");
				vertWeight = defaultVertWeight;
			}
		}
		catch (NumberFormatException e)
		{
			// The failed parse never assigns vertWeight, so it keeps 40.
			log4j.info("Could not parse " 
					+ sVertWeight + ". " 
			+ "The plugin container will have " 
			+ defaultVertWeight + " percent from CursorInfoPanel." , e);
		}
		
		//will return a value between 0.1 and 0.5 default value is 0.4
		return vertWeight/100;
    }

}
