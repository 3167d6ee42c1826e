package com.talriro.space.core;

import com.talriro.utility.PluginManager;

import java.net.MalformedURLException;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * Space specific system properties reader.<br>
 * 
 *
 */
public final class SpaceSystemProperties {
	
	private static Logger logger = Logger.getLogger(SpaceSystemProperties.class);
	
    // Frequently used strings
    public static final String EMPTY_STR = "";  //$NON-NLS-1$
    public static final String SPACE_STR = " ";  //$NON-NLS-1$
    public static final String PERCENT_STR = "%";  //$NON-NLS-1$
    public static final String MSEC = " msec";  //$NON-NLS-1$

    // Frequently used System properties
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");   //$NON-NLS-1$ //$NON-NLS-2$
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");   //$NON-NLS-1$
    public static final String USER_HOME = System.getProperty("user.home");   //$NON-NLS-1$
    public static final String USER_NAME = System.getProperty("user.name");   //$NON-NLS-1$
    public static final String USER_DIR = System.getProperty("user.dir");   //$NON-NLS-1$
    
    private static String decoZorderCompatibility = "5";          //$NON-NLS-1$
    private static String appendToViolComment = null;
    private static boolean noGui = false;
    private static String currentTime = null;
    private static String spaceChannelExcludePrefix = null;
    private static String pdfExportFile = null;
    private static String useIText = "false";  //$NON-NLS-1$
    private static String reportStringsProperties = "report.strings.properties";  //$NON-NLS-1$
    private static String reportGenProperties = "rep_gen.properties";  //$NON-NLS-1$
    private static String junitProperties = "./java/junit/space_junit.properties";  //$NON-NLS-1$
    private static String spaceEventPostProcessorProperties = "space_event_postprocessor.properties";  //$NON-NLS-1$
    private static String privateDivision = null;
    private static boolean clipboardChartLink = true;
    private static String pluginPath = null;
    private static String autoLoginUser = null;
    private static String autoLoginPass = null;
    private static boolean printStackTraceEnabled = false;
    private static boolean profileEnabled = false;
    private static int timeOut = 300;
    private static String noMinMax = EMPTY_STR;
    private static String runWebInterface = EMPTY_STR;
    private static String skin = "yellow";

    static {
        // Every field below is reassigned from the system properties here. The values given at
        // declaration only survive if the Property readers return them for an unset property. All
        // values are read once at class load, so later changes to the system properties are not
        // seen.
        Properties sysProperties = System.getProperties();

        // Debugging features used by Space itself
        printStackTraceEnabled = Property.readBooleanProperty(sysProperties, Property.ENABLE_PROFILE_STACK_TRACE);
        profileEnabled = Property.readBooleanProperty(sysProperties, Property.ENABLE_PROFILE);
        timeOut = Property.readIntProperty(sysProperties, Property.TIME_OUT);

        decoZorderCompatibility = Property.readStringProperty(sysProperties, Property.DECO_Z_ORDER_COMPATIBILITY);
        appendToViolComment = Property.readStringProperty(sysProperties, Property.APPEND_TO_VIOL_COMMENT);

        noGui = Property.readBooleanProperty(sysProperties, Property.NO_GUI);

        currentTime = Property.readStringProperty(sysProperties, Property.CURRENT_TIME);

        spaceChannelExcludePrefix = Property.readStringProperty(sysProperties, Property.SPACE_CHANNEL_EXCLUDE_PREFIX);

        spaceEventPostProcessorProperties = Property.readStringProperty(sysProperties, Property.SEPP_PROPERTIES);

        reportStringsProperties = Property.readStringProperty(sysProperties, Property.REPORT_STRINGS);

        pdfExportFile = Property.readStringProperty(sysProperties, Property.PDF_EXPORT_FILE);
        useIText = Property.readStringProperty(sysProperties, Property.USE_ITEXT);

        reportGenProperties = Property.readStringProperty(sysProperties, Property.REPORT_GEN_PROPERTIES);
        privateDivision = Property.readStringProperty(sysProperties, Property.PRIVATE_DIVISION);

        clipboardChartLink = Property.readBooleanProperty(sysProperties, Property.CLIPBOARD_CHART_LINK);

        pluginPath = Property.readStringProperty(sysProperties, Property.PLUGIN_PATH);

        autoLoginUser = Property.readStringProperty(sysProperties, Property.AUTO_LOGIN_USER);
        autoLoginPass = Property.readStringProperty(sysProperties, Property.AUTO_LOGIN_PASS);
        
        junitProperties = Property.readStringProperty(sysProperties, Property.JUNIT_PROPERTIES);

        // Suppress Min/Max buttons
        noMinMax = Property.readStringProperty(sysProperties, Property.NO_MIN_MAX);

        runWebInterface = Property.readStringProperty(sysProperties, Property.RUN_WEB_INTERFACE);
        skin = Property.readStringProperty(sysProperties, Property.SKIN);
    }
    
    
    /**
     * Reads the HTTP port number from the system properties.
     * @param selectedServer The http server name (if there is a multi selection with ro ALL option) or 
     * null if there is a single selected http server.
     * @return The port number the HTPP server was started with or null if not defined.
     */
    public static String getHttpPort(String selectedServer) {
    	Properties properties = System.getProperties();
    	String logMsg = "System Property HTTP port";
    	String httpPort = null;
    	Set<Object> keys = properties.keySet();
    	for(Object k : keys) {
    		String key = k.toString();
    		// Matching is by substring of the key, so any key that contains the HTTP port key
    		// qualifies, including server-qualified variants.
    		if(key != null && key.contains(Property.HTTP_PORT.getKey())) {
    			String serverName = Property.getHttpServerName(key);
    			// The first key whose derived server name equals selectedServer wins. Iteration
    			// order over the properties is not defined, so duplicate matches give no fixed
    			// winner.
    			if(serverName.equals(selectedServer)) {
    				httpPort = properties.getProperty(key);
        	    	if(selectedServer != null && !selectedServer.isEmpty()) {
        	    		logger.info(logMsg + " for " + selectedServer + " = " + httpPort);
        	    	} else {
        	    		logger.info(logMsg + " = " + httpPort);
        	    	}
    				return httpPort;
    			}
    		}
    	}
    	if(selectedServer != null && !selectedServer.isEmpty()) {
    		logger.info(logMsg + " for " + selectedServer + " = " + httpPort);
    	} else {
    		logger.info(logMsg + " = " + httpPort);
    	}
		// Reaching this point means nothing matched, so null is logged and returned.
		return httpPort;
    }

    /**
     * Returns true if Deco Z-order of Space 5 is used
     * 
     * @return true if compatibility is to be preserved.
     */
    public static boolean isZOrderSpace5Compatible() {
        // Only the exact string "5" selects the old Z-order. Any other value, including "5.0",
        // does not.
        return "5".equals(decoZorderCompatibility);                 //$NON-NLS-1$
    }

    public static boolean isAppendToViolCommentDisabled() {
        // Any value at all, even an empty string, enables appending. Only an absent value disables
        // it.
        return appendToViolComment == null;
    }

    public static boolean isNoGui() {
        return noGui;
    }

    public static String getCurrentTime() {
        return currentTime;
    }

    public static String getSpaceChannelExcludePrefix() {
        return spaceChannelExcludePrefix;
    }

    public static String getPdfExportFile() {
        return pdfExportFile;
    }

    public static boolean isITextUsed() {
        // Every value except a case-insensitive "false" counts as enabled. This includes null,
        // because "false".equalsIgnoreCase(null) is false.
        return ! "false".equalsIgnoreCase(useIText);                //$NON-NLS-1$
    }

    public static String getReportStringsProperties() {
        return reportStringsProperties;
    }

    public static String getReportGenProperties() {
        return reportGenProperties;
    }

    public static String getJunitProperties() {
        return junitProperties;
    }

    public static String getSpaceEventPostProcessorProperties() {
        return spaceEventPostProcessorProperties;
    }

    public static String getPrivateDivision() {
        return privateDivision;
    }

    /**
     * Return the clipboard-chart-link setting
     * @return true if clipboard-chart-link is enabled.
     */
    public static boolean isClipboardChartLink() {
        return clipboardChartLink;
    }

    public static PluginManager getPluginManager() {
        // Returns null in two cases: when no plug-in path is configured, and when the path is not
        // a valid URL. The second case is logged only at debug level, so callers must handle null.
        if (pluginPath == null) {
            return null;
        }
        PluginManager pim = null;
        try {
            pim = new PluginManager(pluginPath);
        } catch (MalformedURLException e) {
            logger.debug("pluginPath = " + pluginPath + "; Check URL", e);          //$NON-NLS-1$ //$NON-NLS-2$
        }
        return pim;
    }

    public static String getAutoLoginUser() {
        return autoLoginUser;
    }

    public static String getAutoLoginPass() {
        return autoLoginPass;
    }

    /**
     * Returns true if stack traces of profile event are to be printed.
     * @return true if stack traces of profile event are to be printed
     */
    public static boolean isPrintStackTraceEnabled() {
        return printStackTraceEnabled;
    }

    /**
     * Returns true if profile mode is enabled, false otherwise.
     * @return true if profile mode is enabled, false otherwise.
     */
    public static boolean isProfileEnabled() {
        return profileEnabled;
    }
    
    /**
     * Returns the Time Out to unlogin the User.
     * 
     * @return Time Out
     */
    public static int getTimeOut() {
    	return timeOut;
    }

    /**
     * Returns true if the NoMinMax string representation is set to true.
     * @return true if NoMinMax is set to a true string value.
     */
    public static boolean isNoMinMax() {
        // Only a case-insensitive "true" suppresses the buttons. Values such as "yes" or "1" do
        // not.
        return noMinMax.equalsIgnoreCase("true");               //$NON-NLS-1$
    }

    public static boolean isWebInterfaceNotRuning() {
        // An empty string means not running. Any non-empty value means the web interface runs.
        return runWebInterface.length() == 0;
    }

    /**
     * Returns the log4j configuration file set (if any)
     * @return the log4j configuration file set (if any)
     */
    public static String getLog4jConfigurationFile() {
        return System.getProperty("log4j.configuration");
    }

    /**
     * Returns true if the log4j configuration file has NOT been set.
     * @return true if the log4j configuration file has NOT been set.
     */
    public static boolean isLog4jConfigFileNotDefined() {
        return getLog4jConfigurationFile() == null;
    }

    /**
     * Returns the skin to use 
     * return the name of the skin
     */
    public static String getSkin() {
        return skin;
    }

    /**
     * Sets a property. The method first checks if the system property is already set and silently ignores
     * any call to change an existing property.
     * @param propertyName the property name.
     * @param propertyValue the property value.
     */
    public static void setProperty(String propertyName, String propertyValue) {
        // A null name is silently ignored.
        if (propertyName == null) {
            return;
        }
        Properties systemProperties = System.getProperties();
        String existingPropertyValue = systemProperties.getProperty(propertyName);
        // First value wins: an existing system property is never overwritten. When the property is
        // unset, propertyValue must not be null, since Properties rejects null values.
        if (existingPropertyValue == null) {
            systemProperties.put(propertyName, propertyValue);
        }
    }

}
