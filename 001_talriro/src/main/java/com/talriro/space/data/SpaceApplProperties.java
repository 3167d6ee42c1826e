package com.talriro.space.data;

import com.talriro.space.CommonOnlineOffline;
import com.talriro.space.Plugin;
import com.talriro.space.PluginPropertiesReader;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.utility.Utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Diese Klasse laedt die Properties-Datei (standardmaessig space.properties)
 * von einer URL oder aus dem Dateisystem.
 * Insbesondere enthält sie event_server und space_event_server Angaben.
 */

public class SpaceApplProperties {
	 // aktuelle properties
	 Properties properties = null;

	 // FileName
	 private String propFileName = "space.properties";

	 // static keys to space properties
	 public static final String KEY_SPACE_UA_SERVER = "space_ua_server";
	 public static final String KEY_EVENT_SERVER = "event_server";
	 public static final String KEY_SPACE_EVENT_SERVER  = "space_event_server";
	 public static final String KEY_EVENT_REFRESH_TIME = "event_refresh_time";
	 public static final String KEY_MAX_CHART_NO = "max_chart_no";
	 public static final String KEY_COMPUTER_NAME = "computer_name";

	 // attributes
	 private String eventServerHost = null;
	 /**
	  * The ports stay 0, and the hosts stay null, when the key is missing or has no colon.
	  */
	 private short  eventServerPort = 0;
	 private String  uaServerHost = null;
	 private short  uaServerPort= 0;
	 private String displayServerHost = null;
	 private short  displayServerPort = 0;
	 /**
	  * -1 means no refresh time was configured.
	  */
	 private long eventConsumerRefreshTime = -1;
	 private int  maxChartNo = 6;
	 // logical computer name
	 private String computerName = null;
	 
	 private Properties defaultProperties = null;
  
  //logger
	 public static Logger logger = Logger.getLogger(SpaceApplProperties.class);

	/**
	 * Constructor takes property file name for custom SPACE properties
	 * @param pFileName Name des properties files
	 */
	public SpaceApplProperties(String pFileName){
		this (null, pFileName, null);
	}
  
  	/**
	 * Constructor takes property file name for custom SPACE properties
	 * @param pFileName Name des properties files
	 */
	public SpaceApplProperties(String pFileName, Properties defaultProps){
		this (null, pFileName, defaultProps);
	}
  
  	/**
	 * Constructor takes property file name for custom SPACE properties
	 * @param propertyBaseURL The base URL of the properties file to load 
	 * @param pFileName Name des properties files
	 */
	public SpaceApplProperties(URL propertyBaseURL, String pFileName, Properties defaultProps){
		// A null or empty name keeps the default "space.properties".
		if ((pFileName != null) && (pFileName.length() > 0))
			propFileName = pFileName;
		
		defaultProperties = defaultProps;
		
		// download Properties if a base URL is given
		if ( propertyBaseURL != null ){
			// The given defaults back every lookup that the loaded file does not answer.
			properties = new Properties( defaultProps );
			boolean loadOK = Utilities.loadClientPropertiesFromURL( properties, propertyBaseURL, pFileName);
			// Resetting to null makes init() fall back to loading the file from the file system.
			if ( ! loadOK ){
				// fallback: load from file in init()
				properties = null;
			}
		}
		init();
	}
  
  
	/**
	 * Diese Methode holt die Properties aus dem space.properties File.
	 * @return Properties der Klasse Properties
	 */
	public Properties getProperties() {
		// The file is loaded lazily, once, relative to the working directory. On IOException an
		// empty set backed by the defaults is cached and never reloaded.
		if (properties == null) {
			  properties = new Properties( defaultProperties );
				 try{
					FileInputStream sf = new FileInputStream(propFileName);
					properties.load(sf);
				sf.close();      
				logger.debug("Using custom properties");
				} catch (IOException e) {
				logger.debug("Using default properties");
  		}
		}
		
		return properties;
	}
  
  public String getProperty( String key )
  {
  	return getProperties().getProperty( key );
  }
  
  public String getProperty( String key, String defaultValue )
  {
  	return getProperties().getProperty( key, defaultValue );
  }
  
  /**
   * Methode die eigentliche Properties laden und interpretieren
   */
  public void init() {

	 if (properties==null) {
		// Ensures properties is non-null before the keys are read below.
		getProperties();
	 }
	 
	String  tmpHost1=null, tmpHost2=null, tmpHost3=null ;
	String  tmpEventConsumerRefreshTime = null;
	String  tmpMaxChartNo = null;
	 
	// All three "host:port" values are parsed in one try block, so a bad port skips the values
	// after it. The port is parsed as an int and kept in the short, as ServerConfig keeps it:
	// "srv:40000" gives host "srv" and port 40000 (0xFFFF & the short).
	try {
	  tmpHost1 = properties.getProperty(KEY_EVENT_SERVER);
	  tmpHost2 = properties.getProperty(KEY_SPACE_EVENT_SERVER);
	  tmpHost3 = properties.getProperty(KEY_SPACE_UA_SERVER);
	  
	  logger.info(KEY_EVENT_SERVER+" = "+tmpHost1);
	  logger.info(KEY_SPACE_EVENT_SERVER+" = "+tmpHost2);
	  logger.info(KEY_SPACE_UA_SERVER+" = "+tmpHost3);
	  
	  if (tmpHost1 != null){
		if (tmpHost1.indexOf(":") != -1){
	  	  eventServerHost = tmpHost1.substring(0, tmpHost1.indexOf(":"));
  	  	  eventServerPort = (short) Integer.parseInt(tmpHost1.substring(tmpHost1.indexOf(":") + 1));
		}
	  }
		
	  if (tmpHost2 != null){
	  	if (tmpHost2.indexOf(":") != -1){
				displayServerHost = tmpHost2.substring(0, tmpHost2.indexOf(":"));
				displayServerPort = (short) Integer.parseInt(tmpHost2.substring(tmpHost2.indexOf(":") + 1));
	  	}
	  } 
	  
	  if (tmpHost3 != null){
	  	if (tmpHost3.indexOf(":") != -1){
				uaServerHost = tmpHost3.substring(0, tmpHost3.indexOf(":"));
				uaServerPort = (short) Integer.parseInt(tmpHost3.substring(tmpHost3.indexOf(":") + 1));
	  	}
	  } 
	}
	catch (NumberFormatException e) {
  	  String dbgMsg="ERROR loading/parsing properties";
  	  logger.error(dbgMsg, e);
	}
	
	tmpEventConsumerRefreshTime = properties.getProperty(KEY_EVENT_REFRESH_TIME);
	// Parsed outside any try block, so a non-numeric value throws out of init() and the
	// constructor.
	if (tmpEventConsumerRefreshTime != null) 
		eventConsumerRefreshTime = Long.parseLong(tmpEventConsumerRefreshTime);

	// An unset value defaults to 6. Values outside 1..6 become 6, and a non-numeric value is
	// logged and leaves the previous value.
	tmpMaxChartNo = properties.getProperty(KEY_MAX_CHART_NO, "6");
	try {
		maxChartNo = Integer.parseInt(tmpMaxChartNo);
		if (maxChartNo <= 0 || maxChartNo > 6)
			maxChartNo = 6;
	}  catch (NumberFormatException e) {
  	  String dbgMsg="ERROR loading/parsing properties";
  	  logger.error(dbgMsg, e);
	}
	
  // Retrieve the logical computer name
	computerName = properties.getProperty(KEY_COMPUTER_NAME); 
	
	// The plugin manager is initialized on every init() call.
	List<Plugin> pluginStartups = PluginPropertiesReader.initPlugins( this.properties, null ); 
	double pluginsContainerVerticalHeight = CommonOnlineOffline.getPluginsContainerVerticalWeight( this.properties ); 
	SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.init( pluginStartups, pluginsContainerVerticalHeight );
	

	if (logger.isDebugEnabled()) {
	  String dbgMsg="loaded properties";
	  dbgMsg+="\nNode SPC Event Server.............. <"+eventServerHost+">";
	  dbgMsg+="\nPort SPC Event Server.............. <"+eventServerPort+">";
	  dbgMsg+="\nNode SPC Display Server............ <"+displayServerHost+">";
	  dbgMsg+="\nPort SPC Display Server............ <"+displayServerPort+">";
	  dbgMsg+="\nEvent Consumer Refresh Time ( sec ) <"+eventConsumerRefreshTime+">";
	  dbgMsg+="\nMax chart no ...................... <"+maxChartNo+">";
	  dbgMsg+="\nLogical computer name ............. <"+computerName+">";
	  dbgMsg+="\nProperties file <"+propFileName+">";
	  logger.debug(dbgMsg);
	}
	 
  }

  /**
   * Gibt Event Server Host zurueck.
   * @return hostname of the event server
   */
    public String getEventServerHost() {
        return( eventServerHost );
    }

  /**
   * Gibt Event Server Port zurueck.
   * @return port number of the event server
   */
    public short getEventServerPort() {
        return( eventServerPort );
    }

	/**
	 * Gibt UA Server Host zurueck.
	 * @return hostname of the UA server
	 */
	public String getUaServerHost() {
		return uaServerHost;
	}

	/**
	 * Gibt UA Server Port zurueck.
	 * @return port number of the UA server
	 */
	public short getUaServerPort() {
		return uaServerPort;
	}

    /**
     * Gibt Display Server Host zurueck.
     * @return hostname of the display server
     */
      public String getDisplayServerHost() {
          return( displayServerHost );
      }

    /**
     * Gibt Display Server Port zurueck.
     * @return portnumber of the display server
     */
      public short getDisplayServerPort() {
          return( displayServerPort );
      }

/**
 * Gibt die Refresh-Zeit des Event Consumers zurueck.
 * @return long
 */
public long getEventRefreshTime() {
	return eventConsumerRefreshTime;
}
/**
 * Gibt die maximale Anzahl der Charts zurueck.
 * @return int
 */
public int getMaxChartNo() {
	return maxChartNo;
}

  /**
   * Methode liefert den logischen Computernamen
   */
  public String getComputerName() {
    return computerName;
	}

}
