/*
 * Builds one plugin description from Properties whose keys have the form "plugin" + index + "." +
 * property name. The constructor loads the factory class by reflection, reads the type, the
 * default flag and a counted list of name/value pairs, and then passes those pairs to the
 * factory's init. If the factory key is missing or the class cannot be instantiated, the
 * constructor returns early and every field keeps its default. In that case getPluginFactory
 * returns null, and callers have to check it before calling isValid or toString, since both
 * dereference the factory.
 */
package com.talriro.space;

import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.space.plugins.core.PluginProperty;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class Plugin {

	private static final String PLUGIN = "plugin";

	private static final String DOT = ".";

    private static final Logger log4j = Logger.getLogger(Plugin.class);

    private ISpaceChartPluginFactory pluginFactory;

	private String type;

	private boolean isDefault;

	private int numProperties;

	/**
	 * maps plugin_property_name to plugin_property_value
	 */
	private Map<String, String> pluginAttributeMap;


	public Plugin(Properties properties, String index) {
		// With index "0", the key is "plugin0." followed by the FACTORY property name.
		// PluginPropertiesReader also passes "*" as the index.
		String factoryClass = properties.getProperty(PLUGIN + index + DOT + PluginProperty.FACTORY.getName());
		if (factoryClass == null) {
			return;
		}
		pluginFactory = createChartPluginFactory(factoryClass);
		if (pluginFactory == null) {
			return;
		}
		// When the key is absent, the type defaults to "CHART".
		type = properties.getProperty(PLUGIN + index + DOT + PluginProperty.TYPE.getName(), "CHART");
		if (type != null) {
			type = type.trim();
		}
		String sIsDefault = properties.getProperty(PLUGIN + index + DOT + PluginProperty.DEFAULT.getName(), "false");
		if (sIsDefault != null) {
			sIsDefault = sIsDefault.trim();
		}
		// Boolean.valueOf yields true only for "true", ignoring case, and false for anything else.
		Boolean bIsDefault = Boolean.valueOf(sIsDefault);
		isDefault = bIsDefault != null ? bIsDefault : false;
		String tmpNumPluginProperties = properties.getProperty(PLUGIN + index + DOT + PluginProperty.NUM_NAME_VALUE_PROPERTIES.getName(), "0");
		if (tmpNumPluginProperties != null) {
			tmpNumPluginProperties = tmpNumPluginProperties.trim();
		}
		// If the count cannot be parsed, it stays 0, so the map is empty but init is still called.
		numProperties = 0;
		try {
            numProperties = Integer.parseInt(tmpNumPluginProperties);
		} catch (NumberFormatException e) {
			log4j.info(PluginProperty.NUM_NAME_VALUE_PROPERTIES.getName() + " = " + tmpNumPluginProperties + " is unparsable to int!");
		}
		// Insertion order follows k. A missing name key is stored as a null key, and a repeated
		// name overwrites the earlier value.
		pluginAttributeMap = new LinkedHashMap<String, String>();
		for (int k = 0; k < numProperties; k++) {
			String pluginPropNameKey = PLUGIN + index + DOT + PluginProperty.PROP_NAME.getName() + k;
			String pluginPropName = properties.getProperty(pluginPropNameKey);
			if (pluginPropName != null) {
				pluginPropName = pluginPropName.trim();
			}
			String pluginPropNameValue = PLUGIN + index + DOT + PluginProperty.PROP_VALUE.getName() + k;
			String pluginPropValue = properties.getProperty(pluginPropNameValue);
			if (pluginPropValue != null) {
				pluginPropValue = pluginPropValue.trim();
			}
			pluginAttributeMap.put(pluginPropName, pluginPropValue);
		}
		pluginFactory.init(pluginAttributeMap);
    }

	/**
	 * Requires a public no-argument constructor. Failures are logged as warnings and return null,
	 * and an object that does not implement ISpaceChartPluginFactory also returns null, without
	 * logging.
	 */
	private static ISpaceChartPluginFactory createChartPluginFactory(String factoryClass) {
		if (factoryClass == null || factoryClass.trim().equals("")) {
        	log4j.debug("unspecified class name = " + factoryClass);
        	return null;
        }
		try {
			Class<?> c = Class.forName(factoryClass);
			Constructor<?> con = c.getConstructor((Class[]) null);
			Object unkownPlugin = con.newInstance();
			if (unkownPlugin instanceof ISpaceChartPluginFactory) {
				ISpaceChartPluginFactory spcPlugin = (ISpaceChartPluginFactory) unkownPlugin;
				return spcPlugin;
			}
		} catch (ClassNotFoundException e) {
			log4j.warn("plugin class not found", e);
		} catch (IllegalArgumentException e) {
			log4j.warn("plugin class not found", e);
		} catch (InstantiationException e) {
			log4j.warn("plugin class could not be instantiated", e);
		} catch (IllegalAccessException e) {
			log4j.warn("plugin class could not be instantiated", e);
		} catch (SecurityException e) {
			log4j.warn("plugin class could not be instantiated", e);
		} catch (NoSuchMethodException e) {
			log4j.warn("plugin class could not be instantiated", e);
		} catch (InvocationTargetException e) {
			log4j.warn("plugin class could not be instantiated", e);
		}
        return null;
	}

	public ISpaceChartPluginFactory getPluginFactory() {
		return pluginFactory;
	}

	public String getType() {
		return type;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public int getNumProperties() {
		return numProperties;
	}

    public Map<String, String> getPluginPropertiesMap() {
    	return pluginAttributeMap;
    }

    /**
     * Requires a full name, a provider and a version, plus at least one of short name or icon.
     * Each missing part is logged before returning, so one call reports every problem.
     */
    public boolean isValid() {
    	ISpacePluginSignature signature = pluginFactory.getSignature();
    	boolean valid = true;
    	if (signature.getFullName() == null) {
        	log4j.info(pluginFactory.getClass().getName() + " has an invalid signature: plugin's full name not specified");
        	valid = false;
    	}
    	if (signature.getProvider() == null) {
        	log4j.info(pluginFactory.getClass().getName() + " has an invalid signature: plugin's provider not specified");
        	valid = false;
    	}
    	if (signature.getShortName() == null && signature.getIcon() == null) {
        	log4j.info(pluginFactory.getClass().getName() + " has an invalid signature: plugin's short name or icon must be specified");
        	valid = false;
    	}
    	if (signature.getVersion() == null) {
        	log4j.info(pluginFactory.getClass().getName() + " has an invalid signature: plugin's version must be specified");
        	valid = false;
    	}
    	return valid;
    }

    public String toString() {
    	return pluginFactory.getSignature().toString();
    }
}
