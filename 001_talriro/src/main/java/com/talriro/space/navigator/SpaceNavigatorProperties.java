package com.talriro.space.navigator;

import com.talriro.caps.ServerConfig;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.CommentProperties;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.servers.SpaceServer;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.MultiServerProperties;
import com.talriro.utility.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds the navigator properties.
 * Supports multi server configurations (see MultiServerProperties class).
 *
 */
public final class SpaceNavigatorProperties
{
	private static final String DEFAULT_PROP_FILENAME = "space.navigator.properties";
	private MultiServerProperties mspSpaceNavigator = null;
	private String spaceNavigatorPropFileName = DEFAULT_PROP_FILENAME;
	private NavigatorServersConfig serversConfig;
	private UaProperties uaProperties;
	private LaunchExtProgramProperties launchExtProgramProps;
	private BasicChartProperties chartProperties;
	private ValuationProperties valuationProperties;
	private NavigatorProperties navProperties;
	private CommentProperties commentProperties;
	
	/**
	 * Constructor without plugin config files.
	 * 
	 * @param selectedServer the selected server in the server list of a multi server installation (is null for ordinary non multi server installations)
	 * @param theSpaceNavigatorPropFileName the properties file name or null for default
	 * @param isPostLogin true if a post login context is available, otherwise false
	 */
	public SpaceNavigatorProperties(String selectedServer, String theSpaceNavigatorPropFileName, boolean isPostLogin)
	{
		this(selectedServer, theSpaceNavigatorPropFileName, isPostLogin, null);
	}


	/**
	 * Constructor with an optional list of plugin properties file names to also provide access to Chart properties defined in plugin properties files.
	 *  
	 * @param selectedServer the selected server in the server list of a multi server installation (is null for ordinary non multi server installations)
	 * @param theSpaceNavigatorPropFileName the properties file name or null for default
	 * @param isPostLogin true if a post login context is available, otherwise false
	 * @param pluginPropertyFileNames the optional list of plugin property file names
	 */
	public SpaceNavigatorProperties(String selectedServer, String theSpaceNavigatorPropFileName, boolean isPostLogin, List<String> pluginPropertyFileNames)
	{
		// A null or blank name keeps the default, so both "" and "  " fall back to
		// space.navigator.properties.
		if (theSpaceNavigatorPropFileName != null  &&  theSpaceNavigatorPropFileName.trim().length() != 0)
			spaceNavigatorPropFileName = theSpaceNavigatorPropFileName; 
	
		// This must be built first, because every property group created below reads from it.
		mspSpaceNavigator = new MultiServerProperties(spaceNavigatorPropFileName, selectedServer);
		
		serversConfig = new NavigatorServersConfig(mspSpaceNavigator, isPostLogin);
		uaProperties = new UaProperties(mspSpaceNavigator);
		launchExtProgramProps = new LaunchExtProgramProperties(mspSpaceNavigator);

		// Plugin files are loaded in list order, and each file adds one Properties entry. A null
		// list leaves this list empty.
		List<Properties> pluginPropertiesList = new ArrayList<Properties>();
		if (pluginPropertyFileNames != null)
		{
			for (String pluginPropertyFileName : pluginPropertyFileNames)
			{
				Properties pluginProperties = Utilities.loadProperties(pluginPropertyFileName);
				pluginPropertiesList.add(pluginProperties);
			}
		}
		chartProperties = new BasicChartProperties(mspSpaceNavigator, pluginPropertiesList);
		valuationProperties = new ValuationProperties(mspSpaceNavigator);
		navProperties = new NavigatorProperties(mspSpaceNavigator);
		// This must come after the chart properties, because the comment file name is taken from
		// them.
		commentProperties = new CommentProperties(Utilities.loadProperties(chartProperties.getCommentFile()));
		
		// Registration is the last step, so SpaceProperties only receives the instance once all
		// its fields are set.
		SpaceProperties.setSpaceNavigatorProperties(this);
	}

	public NavigatorServersConfig getServersConfig() 
	{
		return serversConfig;
	}

	public UaProperties getUaProperties() 
	{
		return uaProperties;
	}

	public LaunchExtProgramProperties getLaunchExtProgramProps() 
	{
		return launchExtProgramProps;
	}

	public BasicChartProperties getChartProperties() 
	{
		return chartProperties;
	}

	public NavigatorProperties getNavProperties() 
	{
		return navProperties;
	}

	public CommentProperties getCommentProperties() 
	{
		return commentProperties;
	}

	/**
	 * @return the multiServerProperties
	 */
	public MultiServerProperties getMultiServerProperties() 
	{
		return mspSpaceNavigator;
	}
	
	public ValuationProperties getValuationProperties()
	{
		return valuationProperties;
	}
	
	/**
	 * Checks if in the properties file is configured something for a specific server name 
	 * 
	 * @return true if configured, otherwise false
	 */
	public boolean isMultiple()
	{
		return mspSpaceNavigator.isMultiple();
	}
	
	/**
	 * @return CapsUserPermissionManager constructed by the navigator properties
	 */
	public CapsUserPermissionManager getUpm() 
	{
		CapsUserPermissionManager upm;
		
		// A multi server setup builds the manager from the multi server properties, and a single
		// setup builds it from the UA server config. The SSO and login options below are applied
		// in both cases.
		if(isMultiple())
		{
			upm = new CapsUserPermissionManager(mspSpaceNavigator);
		}
		else
		{
			ServerConfig uaConfig = serversConfig.getUaServerConfig();
			upm = new CapsUserPermissionManager(uaConfig);
		}
		
		upm.setSsoMode(uaProperties.isSso());
		upm.setSsoUser(uaProperties.getSsoUser());
		upm.setPreferWindowsAuthentication(uaProperties.isPreferWindowsAuthentication());
		upm.setUserNameCaseInsensitive(uaProperties.isUserNameCaseInsensitive());
		
		return upm;
	}

	/**
	 * Provide a CapsUserPermissionManager for the navigator fast login.
	 * 
	 * @return the CapsUserPermissionManager using the <u>User Authentication Server</u> config, in multi server mode with a 300 seconds expire time
	 */
	public CapsUserPermissionManager getUpm4FastLogin() 
	{
		ServerConfig uaConfig;
		
		// Unlike getUpm, this manager never gets SSO mode or an SSO user. Only the Windows
		// authentication preference and user name case handling are copied.
		if(isMultiple())
		{
			uaConfig = SpaceServer.UA.getConfig(mspSpaceNavigator, null, 300);
		}
		else
		{
			uaConfig = serversConfig.getUaServerConfig();
		}
		
		CapsUserPermissionManager upm = new CapsUserPermissionManager(uaConfig);
		upm.setPreferWindowsAuthentication(uaProperties.isPreferWindowsAuthentication());
		upm.setUserNameCaseInsensitive(uaProperties.isUserNameCaseInsensitive());
		
		return upm;
	}
}
