package com.talriro.space.core;

import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.CommentProperties;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.UaProperties;
import com.talriro.space.navigator.ValuationProperties;
import com.talriro.space.visualization.SpaceMonitorProperties;

import java.util.Properties;

/**
 * Access to all properties of the Space application. If any properties are changed, it is safe to call
 * the setSpaceNavigatorProperties() and setSpaceMonitorProperties() methods again.  
 * 
 */
public final class SpaceProperties {

	/**
	 * Space Navigator properties.
	 */
	static private SpaceNavigatorProperties spaceNavigatorProperties;

	/**
	 * Space Monitor properties.
	 */
	static private SpaceMonitorProperties spaceMonitorProperties;

	/**
	 * Sets the Space Navigator properties.
	 * @param theSpaceNavigatorProperties 
	 */
	public static void setSpaceNavigatorProperties(SpaceNavigatorProperties theSpaceNavigatorProperties) {
		// The setters only replace the static reference. The getters read it on every call, so a
		// new value applies to later calls.
		SpaceProperties.spaceNavigatorProperties = theSpaceNavigatorProperties;
	}

	/**
	 * Sets the Space Monitor properties.
	 * @param theSpaceMonitorProperties 
	 */
	public static void setSpaceMonitorProperties(SpaceMonitorProperties theSpaceMonitorProperties) {
		SpaceProperties.spaceMonitorProperties = theSpaceMonitorProperties;
	}
	
	/**
	 * @return the UA properties.
	 */
	public static UaProperties getUaProperties() {
		// Navigator properties take precedence when both sources are set. Null is returned when
		// neither is set.
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getUaProperties();
		} else if (spaceMonitorProperties != null) {
			return spaceMonitorProperties.getUaProperties();
		} else {
			return null;
		}
	}

	/**
	 * @return the chart properties.
	 */
	public static BasicChartProperties getBasicChartProperties() {
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getChartProperties();
		} else if (spaceMonitorProperties != null) {
			return spaceMonitorProperties.getChartProperties();
		} else {
			return null;
		}
	}

	/**
	 * @return the launch external program properties.
	 */
	public static LaunchExtProgramProperties getLaunchExtProgramProps() {
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getLaunchExtProgramProps();
		} else if (spaceMonitorProperties != null) {
			return spaceMonitorProperties.getLaunchExtProgramProps();
		} else {
			return null;
		}
	}

	/**
	 * @return the valuation properties.
	 */
	public static ValuationProperties getValuationProperties() {
		// Valuation properties come only from the navigator, so a monitor-only setup gets null.
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getValuationProperties();
		} else {
			return null;
		}
	}

	/**
	 * @return the navigator properties.
	 */
	public static NavigatorProperties getNavigatorProperties() {
		// Navigator-only as well; a monitor-only setup gets null.
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getNavProperties();
		} else  {
			return null;
		}
	}

	/**
	 * @return the comment properties.
	 */
	public static CommentProperties getCommentProperties() {
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getCommentProperties();
		} else if (spaceMonitorProperties != null) {
			return spaceMonitorProperties.getCommentProperties();
		} else {
			return null;
		}
	}

	/**
	 * @return the original properties.
	 */
	public static Properties getOriginalProperties() {
		// The navigator supplies its multi-server properties, while the monitor supplies its plain
		// properties.
		if (spaceNavigatorProperties != null) {
			return spaceNavigatorProperties.getMultiServerProperties();
		} else if (spaceMonitorProperties != null) {
			return spaceMonitorProperties.getProperties();
		} else {
			return null;
		}
	}
}
