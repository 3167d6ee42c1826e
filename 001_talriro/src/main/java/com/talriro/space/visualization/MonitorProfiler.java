/*
 * Holds per-component profiling switches as static final boolean constants; every switch is on
 * except the one for the internal frame.
 */
package com.talriro.space.visualization;

final public class MonitorProfiler {
	// Profiling switches per component.
	public static final boolean	PROFILE_SODConsumer						= true;
	public static final boolean	PROFILE_SODDisplayFrame					= true;
	public static final boolean	PROFILE_SpaceOnlineDisplayPanel			= true;
	public static final boolean	PROFILE_SpaceOnlineInternalFrame		= false;
	public static final boolean PROFILE_WindowListPanel					= true;
}
