package com.talriro.space.plugins;

import com.talriro.space.plugins.core.ISpacePluginSignature;

import javax.swing.ImageIcon;

/**
 * User interface plugin item.
 */
public enum PluginSignature implements ISpacePluginSignature
{
	/**
	 * Example SPACE plugin 1
	 */
	TALRIRO_EXAMPLE_PLUGIN_1(	"eX1", 
								"Acme Plugin Example 1", 
								"Gives an example about designing a SPACE chart plugin",
								"Gives an example about designing a SPACE chart plugin", 
								new ImageIcon(PluginSignature.class.getResource("images/ex1.gif")), 
								"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
								"1.0.0"
							
	),	
	
	/**
	 * Example SPACE plugin 2
	 */
	TALRIRO_EXAMPLE_PLUGIN_2(	"eX2", 
								"Acme Plugin Example 2", 
								"Gives an example about designing a SPACE chart plugin",
								"Gives an example about designing a SPACE chart plugin", 
								new ImageIcon(PluginSignature.class.getResource("images/ex2.gif")), 
								"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
								"1.0.0"
							
	),
	
	/**
	 * SPACE example SPACE plugin 3
	 */
	TALRIRO_EXAMPLE_PLUGIN_3(	"eX3", 
								"Acme Plugin Example 3", 
								"Gives an example about designing a SPACE chart plugin",
								"Gives an example about designing a SPACE chart plugin", 
								new ImageIcon(PluginSignature.class.getResource("images/ex3.gif")), 
								"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
								"1.0.0"
							
	),	
	
	/**
	 * SPACE Notifications SPACE plugin
	 */
	NOTIFICATIONS_PLUGIN(	"Nt", 
							"Notifications Plugin", 
							"Tests chart notifications sent to plugins and available context information",
							"Tests chart notifications sent to plugins and available context information (isA())", 
							new ImageIcon(PluginSignature.class.getResource("images/ex2.gif")), 
							"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
							"1.0.0"
							
	),
	
	/**
	 * SPACE Notifications SPACE plugin
	 */
	NOTIFICATIONS_PLUGIN2(	"Nt2", 
							"Notifications Plugin 2", 
							"Tests chart notifications sent to plugins and available context information",
							"Tests chart notifications sent to plugins and available context information (getPath())", 
							new ImageIcon(PluginSignature.class.getResource("images/ex1.gif")), 
							"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
							"1.0.0"
							
	),	

	/**
	 * SPACE Context plugin
	 */
	CONTEXT_PLUGIN(	"Ct", 
					"Context Plugin", 
					"Displays chart context information",
					"Displays chart context information", 
					new ImageIcon(PluginSignature.class.getResource("images/ex2.gif")), 
					"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
					"1.0.0"
					
	),	
	
	/**
	 * SPACE Process Indexes plugin
	 */
	PI_PLUGIN(	"Pi", 
				"Process Indexes Plugin", 
				"Displays process indexes",
				"Displays process indexes", 
				null, 
				"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
				"1.0.0"
				
	),	
	
	/**
	 * SPACE Plugin Events to Charts plugin
	 */
	PEV_PLUGIN(	"Pev", 
				"Plugin Events", 
				"Sends plugin events to charts",
				"Sends plugin events to charts", 
				null, 
				"Acme Ltd., 1 Sample Street, 00000 Sampletown", 
				"1.0.0"
				
	);
	
	/**
	 * Name of the plug in, short
	 */
	private String shortName;
	
	/**
	 * Name of the plug in, full
	 */
	private String fullName;
	
	/**
	 * Description, short
	 */
	private String shortDescription;
	
	/**
	 * Description, full
	 */
	private String fullDescription;
	
	/**
	 * Image Icon
	 */
	private ImageIcon imageIcon;
	
	/**
	 * Provider of the plug in
	 */
	private String provider;
	
	/**
	 * Version of the plug in
	 */
	private String version;
	
	/**
	 * Constructor
	 * @param theShortName				Name of the plug in, short
	 * @param theFullName				Name of the plug in, full
	 * @param theShortDescription		Description, short
	 * @param theFullDescription		Description, full
	 * @param theImageIcon				Image Icon
	 * @param theProvider				Provider of the plug in
	 * @param theVersion				Version of the plug in
	 */
	private PluginSignature(	String theShortName,
							String theFullName,
							String theShortDescription,
							String theFullDescription,
							ImageIcon theImageIcon,
							String theProvider,
							String theVersion) 
	{
		// Icons are loaded from class resources when the enum is initialized, so a missing image
		// file makes ImageIcon fail and with it every constant. PI_PLUGIN and PEV_PLUGIN pass no
		// icon, so getIcon returns null for them.
		shortName = theShortName;
		fullName = theFullName;
		shortDescription = theShortDescription;
		// The full description may differ from the short one, as it does for the two notification
		// plugins.
		fullDescription = theFullDescription;
		imageIcon = theImageIcon;
		provider = theProvider;
		version = theVersion;
	}
	
	/**
	 * @return Returns the id, always 0.
	 */
	public int getId() 
	{
		// Every constant returns 0, so the id cannot tell plugins apart. SpacePluginsManager tells
		// them apart by signature and by short name.
		return 0;
	}

	/**
	 * @return Returns the shortName.
	 */
	public String getShortName()
	{
		// SpacePluginsManager matches short names ignoring case and stops at the first hit. Short
		// names should therefore differ even when case is ignored, as "Nt" and "Nt2" do.
		return shortName;
	}

	/**
	 * @return Returns the fullName.
	 */
	public String getFullName() 
	{
		return fullName;
	}

	/**
	 * @return Returns the shortDescription.
	 */
	public String getShortDescription() 
	{
		return shortDescription;
	}

	/**
	 * @return Returns the fullDescription.
	 */
	public String getFullDescription() 
	{
		return fullDescription;
	}

	/**
	 * @return Returns the imageIcon.
	 */
	public ImageIcon getIcon() 
	{
		// May be null, see the constructor.
		return imageIcon;
	}

	/**
	 * @return Returns the provider.
	 */
	public String getProvider() 
	{
		return provider;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() 
	{
		return version;
	}
}
