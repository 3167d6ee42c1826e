/*
 * Stand-in for inetsoft.report.ReportEnv of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.util.Properties;

/**
 * Settings of the report stand-in, shared by the whole program.
 */
public final class ReportEnv {
	private static final Properties PROPS = new Properties();

	private ReportEnv() {
	}

	/**
	 * Stores a setting.
	 * @param name the setting name
	 * @param value its value
	 */
	public static void setProperty(String name, String value) {
		// Stored settings are never read back in this stub, so none of them changes any output,
		// unlike the library, whose settings steer its behaviour.
		PROPS.setProperty(name, value);
	}

}
