/*
 * Loads the monitor's settings by merging a properties file with the JVM system properties. From
 * these it resolves connection settings for six servers, builds chart, comment, external-program
 * and UA property objects, and reads display and violation-handling options into fields, clamping
 * some of them to fixed ranges. The constructor does all of this in a set order: the merged
 * properties come first, chart properties must exist before comment properties because the comment
 * file name comes from them, and init() runs before the instance is registered with
 * SpaceProperties. Afterwards most methods return stored values, but getMaxChartNo caps and stores
 * its value, and the drop-chart checks re-read the raw "drop_handled_chart" property.
 */
package com.talriro.space.visualization;

import com.talriro.caps.ServerConfig;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.CommentProperties;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.core.Property;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.UaProperties;
import com.talriro.space.servers.SpaceServer;
import com.talriro.ua.MultiServerProperties;
import com.talriro.utility.Utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class SpaceMonitorProperties
{
	/**
	 * Compared case-insensitively with the raw "drop_handled_chart" value by showDropChartMessage
	 * and hasDropChartAction.
	 */
	private static final String FORCE = "force";
	/**
	 * Default host passed to every SpaceServer.getConfig call in the constructor.
	 */
	private final static String DEF_HOST = "space";
	private static Logger log4j = Logger.getLogger(SpaceMonitorProperties.class);
	private MultiServerProperties mspMonitor = null;
	/**
	 * A LinkedHashMap keeps the insertion order UA, SPACE_SEARCH, SPACE_STAT, EVENT, SPACE_EVENT,
	 * SPACE_OFFLINE_ALT for iteration. Values can be null, because the constructor puts each
	 * config without checking it.
	 */
	private Map<SpaceServer, ServerConfig> serversConfigMap;
	
	/**
	 * Passed to getConfig for every server except SPACE_OFFLINE_ALT, which gets
	 * longRequestTimeout.
	 */
	private int requestTimeout = 60;
	private int longRequestTimeout = 300;

	/**
	 * init() overwrites this value during construction. For the queue sizes and maxChartNo, the
	 * initial values match the fallbacks init() uses when a read value is out of range.
	 */
	private int eventConsumerRefreshTime = -1;

	private int maxChartNo = 6;

	private String windowTitle;

	private BasicChartProperties chartProperties;
	private CommentProperties commentProperties;

	private String computerName = null;

	private int sizeQueue1 = 5;
	private int sizeQueue2 = 5;
	private boolean profileEnabled = false;
	private int thresholdGuidis = 10;
	private int thresholdChartPaint = 10;

	private int launchOncePort = 0;
	private boolean violationLoginRequired;

	private boolean violationAcrossMpcParameters;

	private String violationHandlingMonitor;

	private String restoreChartsDirectory;
	private boolean dropHandledChart;

    private LaunchExtProgramProperties launchExtProgramProps;
	private UaProperties uaProperties;

	/**
	 * Constructor to get System properties
	 * @param theMonitorPropFileName the Monitor properties
	 * @param pluginPropertyFileNames the plugins properties files names
	 */
	public SpaceMonitorProperties(String theMonitorPropFileName, List<String> pluginPropertyFileNames) {
		mspMonitor = new MultiServerProperties(theMonitorPropFileName);
		// putAll runs after the file is loaded, so a system property replaces a file entry with
		// the same key.
		mspMonitor.putAll(System.getProperties());
		serversConfigMap = new LinkedHashMap<SpaceServer, ServerConfig>();

		ServerConfig uaConfig = SpaceServer.UA.getConfig(mspMonitor, DEF_HOST, requestTimeout);
		ServerConfig spaceSearchConfig = SpaceServer.SPACE_SEARCH.getConfig(mspMonitor, DEF_HOST, requestTimeout);
		
		ServerConfig spaceStatConfig = SpaceServer.SPACE_STAT.getConfig(mspMonitor, DEF_HOST, requestTimeout);
		
		ServerConfig eventServerConfig = SpaceServer.EVENT.getConfig(mspMonitor, DEF_HOST, requestTimeout);
		ServerConfig spaceEventServerConfig = SpaceServer.SPACE_EVENT.getConfig(mspMonitor, DEF_HOST, requestTimeout);

		ServerConfig spaceAltServerConfig = SpaceServer.SPACE_OFFLINE_ALT.getConfig(mspMonitor, DEF_HOST, longRequestTimeout);
		
		
		// Builds one multi-line log entry. A server whose config is null is left out of the log
		// but is still put into the map below with a null value.
		StringBuffer dbgMsg = new StringBuffer();
		dbgMsg.append("\n");
		if( uaConfig!= null )
			dbgMsg.append( uaConfig.combine("CAPS UA............ <") ).append("\n");
		if( spaceSearchConfig!= null )
			dbgMsg.append( spaceSearchConfig.combine("SPACE SEARCH....... <") ).append("\n");
		if( spaceStatConfig != null )
			dbgMsg.append( spaceStatConfig.combine("SPACE Stat......... <") ).append("\n");
		
		if( eventServerConfig != null )
			dbgMsg.append( eventServerConfig.combine("EVENT.............. <") ).append("\n");
		if( spaceEventServerConfig != null )
			dbgMsg.append( spaceEventServerConfig.combine("SPACE EVENT........ <") ).append("\n");
		if( spaceAltServerConfig != null )
			dbgMsg.append( spaceAltServerConfig.combine("SPACE Admin altern. <") ).append("\n");

		log4j.info(dbgMsg.toString());
		
		serversConfigMap.put(SpaceServer.UA, uaConfig);
		serversConfigMap.put(SpaceServer.SPACE_SEARCH, spaceSearchConfig);
		serversConfigMap.put(SpaceServer.SPACE_STAT, spaceStatConfig);
		serversConfigMap.put(SpaceServer.EVENT, eventServerConfig);
		serversConfigMap.put(SpaceServer.SPACE_EVENT, spaceEventServerConfig);
		serversConfigMap.put(SpaceServer.SPACE_OFFLINE_ALT, spaceAltServerConfig);

        launchExtProgramProps = new LaunchExtProgramProperties(mspMonitor);

		List<Properties> pluginPropertiesList = new ArrayList<Properties>();
		// A null list means no plugin properties. Otherwise each file is loaded in list order, and
		// the resulting list keeps that order.
		if( pluginPropertyFileNames != null ){
			for( String ppfn : pluginPropertyFileNames ){
				Properties pp = Utilities.loadProperties(ppfn);
				pluginPropertiesList.add(pp);
			}
		}
		chartProperties = new BasicChartProperties(mspMonitor, pluginPropertiesList );
				
		// Must follow construction of chartProperties, since the comment file name is read from
		// it.
		commentProperties = new CommentProperties( Utilities.loadProperties( chartProperties.getCommentFile() ) );
		uaProperties=new UaProperties(mspMonitor);
		// init() reads from mspMonitor, which by now holds both the file entries and the system
		// properties.
		init();

		// The last step, taken after every field is set, so the object is fully built before
		// SpaceProperties holds it.
		SpaceProperties.setSpaceMonitorProperties(this);
	}

	
	/**
	 * 
	 * @return the properties
	 */
	public Properties getProperties(){
		return mspMonitor;
	}
	
    /**
     * Returns the live map, not a copy, so a caller's changes affect later isEventConfigured and
     * isSpaceEventConfigured results.
     */
    public Map<SpaceServer, ServerConfig> getServersConfig() {
        return serversConfigMap;
    }

	/**
	 * 
	 * @return <code>true</code>if Event Server is configured (Host and Port <> 0 | Null)
	 */
    public boolean isEventConfigured() {
        // Configured means a non-null config with a non-null host and a port other than 0, so a
        // negative port still counts. The info message is logged on every call that returns false.
        boolean flag = false;
        ServerConfig eventServerConfig = serversConfigMap.get(SpaceServer.EVENT);

        if( (eventServerConfig != null) 
            && (eventServerConfig.getHost() != null) 
            && (eventServerConfig.getPort() != 0) ) {
            flag = true;
        }
        
        if( !flag )
        	log4j.info("Event Server not configured");
        
        return flag;
    }

	/**
	 * 
	 * @return <code>true</code>if Space Event Server is configured (Host and Port <> 0 | Null)
	 */
	
    public boolean isSpaceEventConfigured() {
        // Same test as isEventConfigured, applied to the SPACE_EVENT entry.
        boolean flag = false;
        ServerConfig spaceEventServerConfig = serversConfigMap.get(SpaceServer.SPACE_EVENT);
        if( (spaceEventServerConfig != null) 
            && (spaceEventServerConfig.getHost() != null) 
            && (spaceEventServerConfig.getPort() != 0) ) {
            flag = true;
        }
        
        if( !flag )
        	log4j.info("SpaceEvent Server not configured");
        
        return flag;
    }

	/**
	 * @return launchExtProgramProps
	 */
	public LaunchExtProgramProperties getLaunchExtProgramProps() {
		return launchExtProgramProps;
	}
	
	/**
	 * @return chartProperties
	 */
	public BasicChartProperties getChartProperties(){
		return chartProperties;
	}

	/**
	 * @return commentProperties
	 */
	public CommentProperties getCommentProperties(){
		return commentProperties;
	}

	/**
	 * Read properties
	 */
	private void init() {
		windowTitle = Property.readStringProperty(mspMonitor, Property.WINDOW_TITLE);

		launchOncePort = Property.readIntProperty(mspMonitor,Property.LAUNCH_ONCE_PORT);
		profileEnabled = Property.readBooleanProperty(mspMonitor,Property.PROFILE_ENABLED);

		thresholdGuidis = Property.readIntProperty(mspMonitor,Property.W_GUIDIS_CB_THRESHOLD);
		thresholdChartPaint = Property.readIntProperty(mspMonitor,Property.PAINT_TRESHHOLD);

		eventConsumerRefreshTime = Property.readIntProperty(mspMonitor,Property.EVENT_REFRESH_TIME);

		sizeQueue1 = Property.readIntProperty(mspMonitor,Property.NORMAL_QUEUE_SIZE);
		// Values outside 1..300 fall back to 5: 0 or 400 become 5, while 300 is kept. The same
		// rule applies to sizeQueue2 below.
		if( (sizeQueue1 < 1) || (sizeQueue1 > 300) ) {
			sizeQueue1 = 5;
		}

		sizeQueue2 = Property.readIntProperty(mspMonitor,Property.VIOLATION_QUEUE_SIZE);
		if( (sizeQueue2 < 1) || (sizeQueue2 > 300) ) {
			sizeQueue2 = 5;
		}

		maxChartNo = Property.readIntProperty(mspMonitor,Property.MONITOR_MAX_CHART_NUM);
		// Allowed range is 1..6, and anything else becomes 6; for example 10 or -1 both give 6.
		if( (maxChartNo <= 0) || (maxChartNo > 6) ) 
			maxChartNo = 6;

		computerName = Property.readStringProperty(mspMonitor,Property.COMPUTER_NAME);

		violationLoginRequired = Property.readBooleanProperty(mspMonitor,Property.VIOLATION_HANDLING_LOGIN);

		violationAcrossMpcParameters = Property.readBooleanProperty(mspMonitor,Property.VIOLATION_HANDLING_ONLY_ACROSS_MPC_PARAMETERS); 

		violationHandlingMonitor = Property.readStringProperty(mspMonitor,Property.VIOLATION_HANDLING_MONITOR);

		restoreChartsDirectory = Property.readStringPropertyReplaceSystemProperties(mspMonitor,Property.RESTORE_CHARTS_SER_DIR);

		dropHandledChart = Property.readBooleanProperty(mspMonitor,Property.DROP_HANDLED_CHART);
		
	}

	public boolean isLaunchPortDefined() {
		// A port of 0 or below counts as not defined.
		return (launchOncePort > 0);
	}

	public int getLaunchOncePort() {
		return launchOncePort;
	}

	/**
	 * 
	 * @return profileEnabled
	 */
	public boolean isProfileEnabled() {
		return profileEnabled;
	}
	
	/**
	 * 
	 * @return thresholdGuidis
	 */
	public int getThresholdGuidis() {
		return thresholdGuidis;
	}
	
	/**
	 * 
	 * @return thresholdChartPaint
	 */
	public int getThresholdChartPaint() {
		return thresholdChartPaint;
	}
	

	/**
	 * 
	 * @return <code>eventConsumerRefreshTime </code> the eventConsumer Refresh Time
	 */
	public long getEventRefreshTime() {
		// The int field is widened to long. It starts at -1 but is replaced in init().
		return eventConsumerRefreshTime;
	}

	/**
	 * 
	 * @return <code>sizeQueue1 </code> the size of first queue size
	 */
	public int getSizeQueue1() {
		return sizeQueue1;
	}

	/**
	 * 
	 * @return <code>sizeQueue2 </code> the size of second queue size
	 */
	public int getSizeQueue2() {
		return sizeQueue2;
	}

	/**
	 * 
	 * @return <code>maxChartNo </code> the max number of charts on the monitor
	 */
	public int getMaxChartNo() {
		// Caps the value at the sum of the two queue sizes and stores the capped result, so the
		// cap persists. For example, maxChartNo 6 with queues 2 and 3 gives 5.
		maxChartNo = (maxChartNo > (sizeQueue1 + sizeQueue2)) ? (sizeQueue1 + sizeQueue2) : maxChartNo;
		return maxChartNo; 
	}

	/**
	 * 
	 * @return <code>computerName </code> the name of local computer
	 */
	public String getComputerName() {
		return computerName;
	}
	
	/**
	 * 
	 * @return window title
	 */
	public String getWindowTitle() {
		return windowTitle;
	}

	/**
	 * 
	 * @return <code>true</code>if violation user login is required
	 */
	public boolean isViolationHandlingLoginRequired() {
		return violationLoginRequired;
	}

	public boolean showDropChartMessage() {
		// Returns true only when dropHandledChart is set and the raw value is not "force" in any
		// case; a missing raw value counts as not "force". For example, flag true with raw "FORCE"
		// gives false.
		String s = mspMonitor.getProperty("drop_handled_chart");
		return dropHandledChart && (s != null ? !s.equalsIgnoreCase(FORCE) : true);  
	}

	public boolean hasDropChartAction() {
		String s = mspMonitor.getProperty("drop_handled_chart");
		// True when the flag is set or the raw value equals "force" ignoring case. So "force"
		// enables the drop action while showDropChartMessage returns false, meaning the drop
		// happens without a message.
		return (dropHandledChart) || (s != null && s.equalsIgnoreCase(FORCE));
	}

	/**
	 * 
	 * @return the path were to save charts to file system
	 */
	public String getRestoreChartsDirectory() {
		return restoreChartsDirectory;
	}

	/**
	 * 
	 * @return <code>true</code> if charts on the monitor can not be handled
	 */
	public boolean isMonitorInViewOnlyMode() {
		// Only the value "all", in any case, means view-only; a null or any other value gives
		// false.
		return "all".equalsIgnoreCase(violationHandlingMonitor) ? true : false;
	}

	/**
	 * @return <code>true</code> if violation handling is only allowed across MPC parameters
	 */
	public boolean isViolationOnlyAcrossMpcParameters() {
		return violationAcrossMpcParameters;
	}


	/**
	 * @return <code>UaProperties</code>
	 */
	public UaProperties getUaProperties() {
		return uaProperties;
	}
}
