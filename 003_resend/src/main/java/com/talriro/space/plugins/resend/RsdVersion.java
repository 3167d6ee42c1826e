package com.talriro.space.plugins.resend;

/**
 * Version of resend samples plugin.
 *
 */
public class RsdVersion {
	/**
	 * Plugin version.
	 */
	public static final String VERSION = "V_2_0_0_b1";
}
