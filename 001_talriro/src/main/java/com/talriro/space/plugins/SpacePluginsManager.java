package com.talriro.space.plugins;

import com.talriro.space.Plugin;
import com.talriro.space.plugins.adapters.ISpaceChartPluginFactoryAdaptee;
import com.talriro.space.plugins.adapters.SpaceChartPluginFactoryAdapter;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginFactory;
import com.talriro.space.plugins.core.ISpacePluginSignature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The Space Plugins Manager for objects implementing 
 * {@link ISpaceChartPluginFactory} from the 
 * {@link List} of 
 * {@link com.talriro.space.Plugin} instances.
 */
public final class SpacePluginsManager
{
	private static final Logger logger = Logger.getLogger(SpacePluginsManager.class);
	
	/**
	 * Space Plugins Manager singleton instance
	 */
	public static final SpacePluginsManager SPACE_PLUGINS_MANAGER_INSTANCE =  new SpacePluginsManager();
	
	/**
	 * Pool of registered/loaded plugins: signature to plugin
	 */
	private Map<ISpacePluginSignature, Plugin> pluginsPool;
	
	/**
	 * Vertical weight of the plugin containers representing the percentage
	 * of the vertical layout of the Space display panel assigned to the plugin containers.
	 * Should be a multiplier (default 0.4).
	 */
	private double pluginContainerVertWeight = 0.4;
	
	/**
	 * Constructor
	 */
	private SpacePluginsManager()
	{
	}
	
	/**
	 * Initialize the manager with the list of findings
	 * @param plugins	List of third-party plugins
	 * @param thePluginConstainerVertWeight
	 * 		Vertical weight for the plugin containers
	 */
	public void init(List<Plugin> plugins, double thePluginConstainerVertWeight)
	{
		// Each call replaces the pool and drops plugins registered earlier. The pool stays null
		// until init runs, and methods that iterate it without a null check require init first.
		pluginsPool = new LinkedHashMap<ISpacePluginSignature, Plugin>();
		// The weight is taken even when no plugin is found.
		pluginContainerVertWeight = thePluginConstainerVertWeight;
		if (plugins == null || plugins.isEmpty())
		{
			logger.info("Did not detect any plugin installed");
			return;
		}
		for (Plugin plugin: plugins)
		{
			// Null entries and plugins reporting themselves invalid are skipped without logging.
			if (plugin == null || !plugin.isValid())
			{
				continue;
			}
			ISpaceChartPluginFactory pluginFactory = plugin.getPluginFactory();
			ISpacePluginSignature signature = pluginFactory.getSignature();
			// For a duplicate signature, the first plugin in list order is kept, but the log line
			// below is written for each one. The LinkedHashMap keeps registration order, which all
			// lookups and the default list follow.
			if (pluginsPool.get(signature) == null)
			{
				pluginsPool.put(signature, plugin);
			}
			// log went well
			logger.info("Registered " + signature.getFullName() + " [" + signature.getProvider() + "]");
		}
	}
	
	/**
	 * Iterate the plugin factories pool
	 * @return Returns the signatures of the registered plugins
	 */
	public Collection<ISpacePluginSignature> getAllRegisteredSignatures()
	{
		// Returns the map's live key view, not a copy. A later init builds a new map and does not
		// update this view.
		return pluginsPool.keySet();
	}
	
	/**
	 * Returns the list of adapters for the signatures provided:
	 * the adaptees are fetched and returned wrapped.
	 * @param signatures				Filtered list
	 * @return							Empty list if no objects found
	 */
	public List<ISpaceChartPluginFactoryAdaptee> getSpaceChartPluginFactories(List<ISpacePluginSignature> signatures)
	{
		List<ISpaceChartPluginFactoryAdaptee> pluginFactoryList = new ArrayList<ISpaceChartPluginFactoryAdaptee>();
		if (pluginsPool == null || signatures == null)
			return pluginFactoryList;
		for (ISpacePluginSignature signature: signatures)
		{
			// Each given signature is expected to be a registered key.
			Plugin plugin = pluginsPool.get(signature);
			ISpaceChartPluginFactory pluginFactory = plugin.getPluginFactory(); 
			pluginFactoryList.add(
				new SpaceChartPluginFactoryAdapter(pluginFactory)
			);
		}
		return pluginFactoryList;
	}
	
	/**
	 * @param signatures			List of signatures, typically
	 * 								those confronted with the active plugins
	 * @param misconfiguredPlugins	List of shortnames of the misconfigured plugins
	 * @return						True if the plugins area is necessary, i.e. 
	 * 								matches at least one of the given signatures or
	 * 								and exist at least some plugin misconfigured  							
	 */
	public boolean isPluginAreaNecessary(List<ISpacePluginSignature> signatures, List<String> misconfiguredPlugins)
	{
		// Misconfigured names alone make the area necessary, even when no plugin is registered.
		if (misconfiguredPlugins != null && misconfiguredPlugins.size() > 0)
		{
			return true;
		}
		
		if (pluginsPool == null || pluginsPool.size() == 0)
		{
			return false;
		}
		if (signatures == null || signatures.size() == 0)
		{
			return false;
		}
		
		// either match becomes true and breaks, or false
		Set<ISpacePluginSignature> registeredSignatures = pluginsPool.keySet();
		for (ISpacePluginSignature s: signatures)
		{
			if (registeredSignatures.contains(s))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the given plugin short name 
	 * - valid, according to the current registered signatures - 
	 * is to be presented as default.
	 * @param pluginShortName		Plugin short name
	 * @return						...
	 */
	public boolean isDefault(String pluginShortName) 
	{
		// Matches names case-insensitively; the first registered signature in pool order decides.
		if (pluginShortName == null || pluginShortName.length() == 0)
		{
			return false;
		}
		for (Map.Entry<ISpacePluginSignature, Plugin> entry: pluginsPool.entrySet())
		{
			ISpacePluginSignature signature = entry.getKey();
			if (pluginShortName.equalsIgnoreCase(signature.getShortName()))
			{
				Plugin plugin = entry.getValue();
				return plugin.isDefault();
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the given plugin short name 
	 * - valid, according to the current registered signatures - 
	 * is to be presented as default.
	 * @param signature				Plug in signature
	 * @return						...
	 */
	public boolean isDefault(ISpacePluginSignature signature) 
	{
		if(signature == null)
		{
			return false;
		}
		// The signature must be registered in an initialized pool.
		Plugin plugin = pluginsPool.get(signature);
		return plugin.isDefault();
	}
	
	/**
	 * Calculates and returns the plugin signatures for the given list of string
	 * short names 
	 * @param shortNames		List of various short names
	 * @return					List of actual matching plugin signatures
	 */
	private List<ISpacePluginSignature> getSignaturesFor(List<String> shortNames)
	{
		List<ISpacePluginSignature> signatures = new ArrayList<ISpacePluginSignature>();
		if (shortNames == null || shortNames.size() == 0)
		{
			return signatures;
		}	
		for (String shortName: shortNames)
		{
			if (shortName == null || shortName.length() == 0)
			{
				logger.warn("Invalid request, pluginShortName = " + shortName);
				continue;
			}
			
			// Output follows the order of shortNames, not pool order. A name given twice, e.g.
			// "ct" and "CT", yields the same signature twice. Unmatched names are dropped
			// silently.
			for (ISpacePluginSignature signature: pluginsPool.keySet())
			{
				if (shortName.equalsIgnoreCase(signature.getShortName()))
				{
					signatures.add(signature);

					// break from the inner loop
					break;
				}
			}
		}
		return signatures;
	}
	
	/**
	 * @param shortName		Plug in shortname
	 * @return the signature of the plugin with the given shortname, if exists
	 */
	public ISpacePluginSignature getPluginSignatureFor(String shortName)
	{
		// The blank check uses the trimmed name, but matching uses it untrimmed, so " Ct" finds
		// nothing.
		if(shortName == null || shortName.trim().length() == 0)
		{
			return null;
		}
		if(pluginsPool == null || pluginsPool.keySet().size() == 0)
		{
			return null;
		}
		
		for (ISpacePluginSignature signature: pluginsPool.keySet())
		{
			if (shortName.equalsIgnoreCase(signature.getShortName()))
			{
				return signature;
			}
		}
		return null;
	}

	/**
	 * @return the default plugin signatures mapping the Space Plugins Manager
	 */
	private List<ISpacePluginSignature> getDefaultPluginSignatures()
	{
		List<ISpacePluginSignature> defaultPluginSignatures = new ArrayList<ISpacePluginSignature>();
		for(ISpacePluginSignature signature : pluginsPool.keySet())
		{
			Plugin plugin = pluginsPool.get(signature);
			if(plugin.isDefault())
			{
				defaultPluginSignatures.add(signature);
			}
		}
		
		return defaultPluginSignatures;
	}
	
	/**
	 * Calculates and returns the list of plugin signatures including also defaults for a given
	 * list of string short names 
	 * @param shortNames		List of various short names
	 * @return the plugin signatures including defaults
	 */
	public List<ISpacePluginSignature> getPluginsIncludingDefaults(List<String> shortNames)
	{
		List<ISpacePluginSignature> allSignatures = getSignaturesFor(shortNames);
		List<ISpacePluginSignature> defaultPluginSignatures = getDefaultPluginSignatures();
		
		// Defaults are appended after the requested signatures unless already present. Example:
		// names ["ct"], with Pi as the only default, give [Ct, Pi].
		for(ISpacePluginSignature signature : defaultPluginSignatures)
		{
			if(!allSignatures.contains(signature))
			{
				allSignatures.add(signature);
			} 
		}
		
		return allSignatures;
	}
	
	/**
	 * Partition of the given list of short names in valid and 
	 * mis-configured plugin shortnames
	 * @param shortNames			Original list
	 * @return						List of shortnames with invalid signatures, if any
	 */
	public List<String> getMisconfiguredPlugins(List<String> shortNames)
	{
		List<String> misconfiguredPlugins = new ArrayList<String>();
		if (shortNames == null)
		{
			return misconfiguredPlugins; // just empty list
		}
		for (String shortName: shortNames)
		{
			// Null and blank names count as misconfigured.
			if (!hasValidSignature(shortName))
			{
				misconfiguredPlugins.add(shortName);
			}
		}
		return misconfiguredPlugins;
	}
	
	/**
	 * @param shortName		Plug in shortname
	 * @return true if the given shortname matches to at least a valid signature from 
	 * 			the given plugins pool
	 */
	public boolean hasValidSignature(String shortName)
	{
		if(shortName == null || shortName.trim().length() == 0)
		{
			return false;
		}
		
		for (ISpacePluginSignature signature: pluginsPool.keySet())
		{
			if (shortName.equalsIgnoreCase(signature.getShortName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Enable/disable the plug in factories of all registered signatures.
	 * @param isEnabled
	 * 			true/false
	 * @param pluginCtx
	 * 			Context
	 */
	public void setChartPluginEnabled(boolean isEnabled, ISpaceChartPluginContext pluginCtx)
	{
		if (pluginsPool == null)
			return;
	
		// Every registered factory is switched with the same context.
		for (ISpacePluginSignature signature: pluginsPool.keySet())
		{
			Plugin plugin = pluginsPool.get(signature);
			ISpaceChartPluginFactory pluginFactory = plugin.getPluginFactory();
			pluginFactory.setEnabled(isEnabled, pluginCtx);
			logger.info(signature.getFullName() + " [" + signature.getProvider() + "]");
		}
	}
	
	/**
	 * Disposes the plugins
	 */
	public void shutdown()
	{
		if (pluginsPool == null)
			return;
	
		for (ISpacePluginSignature signature: pluginsPool.keySet())
		{
			Plugin plugin = pluginsPool.get(signature);
			ISpaceChartPluginFactory pluginFactory = plugin.getPluginFactory();
			pluginFactory.dispose();
			logger.info(signature.getFullName() + " [" + signature.getProvider() + "]");
		}
	}

	/**
	 * @return Returns the vertical weight of the plugin containers, 0.4 default
	 */
	public static double getPluginContainerVertWeight()
	{
		// Static accessor on the singleton. It returns 0.4 until init sets another value.
		return SPACE_PLUGINS_MANAGER_INSTANCE.pluginContainerVertWeight;
	}
}
