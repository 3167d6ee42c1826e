package com.talriro.space.core;

import com.talriro.caps.ServerConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Space general utilities
 * 
 */
public final class SpaceCoreUtilities {

	/** logger */
	private static Logger logger = Logger
			.getLogger(SpaceCoreUtilities.class);

	/**
	 * Returns null for a null format. Otherwise the local host name is substituted into the format
	 * by formatHostName.
	 */
	public static String resolveComputerName(String formatString) {
		if (formatString == null) {
			logger.debug("format string is NULL, returning NULL");
			return null;
		}

		logger.debug("format string: " + formatString);
    	String logicalHostName = getClientHostName();
    	String formatedHostName = formatHostName(formatString,logicalHostName);
		logger.info("formated host name: " + formatedHostName);
    	
		return formatedHostName;
	}
	
	public static String formatHostName(String formatString, String logicalHostName) {
		logger.debug("format string: " + formatString);
		logger.debug("host name: " + logicalHostName);
		
		// Placeholders match in any letter case, e.g. <HostName>.
		String lower_case_name = formatString.toLowerCase();
		
		String second_string = "";
		
		// Only the first matching placeholder is replaced, tried in the order <hostname>,
		// <hostname_to_lower>, <hostname_to_upper>. <hostname> keeps the name as returned.
		// Example: "pc-<HOSTNAME_TO_UPPER>" with host ab12 gives "pc-AB12". Without a placeholder
		// the format is returned unchanged.
		int index = lower_case_name.indexOf("<hostname>");
		
		if (index == -1) {
			index = lower_case_name.indexOf("<hostname_to_lower>");
			
			if (index == -1) {
				index = lower_case_name.indexOf("<hostname_to_upper>");
				
				if (index > -1) {
					logicalHostName = logicalHostName.toUpperCase();
					second_string = formatString.substring(index + "<hostname_to_upper>".length());
				}
			}
			else {
				logicalHostName = logicalHostName.toLowerCase();
				second_string = formatString.substring(index + "<hostname_to_lower>".length());
			}
		}
		else {
			second_string = formatString.substring(index + "<hostname>".length());
		}
		
		String formatedHostNamename = formatString;
		
		if (index != -1) {
			formatedHostNamename = formatString.substring(0, index) + logicalHostName + second_string;
		}
		
		logger.info("formated host name: " + formatedHostNamename);
		
		return formatedHostNamename;
	}
		
	/**
	 * resolve client computer name
	 * 
	 * @return logical host name
	 */
	private static String getClientHostName() {
		// Falls back to the literal unknown_hostname, so this method never returns null.
		String logicalHostName = null;
		try {
			logicalHostName = InetAddress.getLocalHost().getHostName();
			logger.debug("host name is: " + logicalHostName);
		} catch (UnknownHostException e) {
			logger.error("getHostName generated:" + e.getMessage());
			logger.error("returning <unknown_hostname>");
			logicalHostName = "unknown_hostname";
		}
		
		return logicalHostName;
	}

	/**
	 * Reads String in format host:port into host and port numbers, then
	 * creates a ServerConfig with the read data with the specified
	 * connection timeout.
	 * If the data cannot be read, the server config is created with default 
	 * values.
	 * @param properties properties
	 * @param propName property name
	 * @param defaultHost default host
	 * @param defaultPort default port
	 * @param defaultTimeout default timeout
	 * @return server config
	 */
	public static ServerConfig readServerConfig(Properties properties, String propName,
			String defaultHost, short defaultPort, int defaultTimeout) {
		// Starts from the defaults and replaces them only when the property has a colon and the
		// port parses. The host is cut at the first colon and the timeout is always the default.
		// Example: "db1:4000" gives host db1 and port 4000. The port is kept in the short as
		// ServerConfig keeps it, so "db1:40000" gives port 40000 too.
		String s = properties.getProperty(propName);
		ServerConfig serverConfig = new ServerConfig(defaultHost, defaultPort,
				defaultTimeout);

		try {
			if (s != null && s.indexOf(":") != -1) {
				String host = s.substring(0, s.indexOf(":"));
				short port = (short) Integer.parseInt(s.substring(s.indexOf(":") + 1));

				serverConfig = new ServerConfig(host, port, defaultTimeout);
			}
		} catch (NumberFormatException e) {
			logger.info(
					"Error parsing host and port properties = " + s, e);
		}

		return serverConfig;
	}	
	
	/**
	 * Checks if the current thread is AWT Event Dispatch Thread one (EDT).
	 */
    public static void checkIfAwtEventThread() {
    	// The dispatch thread is detected only by the name prefix AWT. Off that thread the
    	// exception is thrown and caught at once just to log a stack trace; nothing reaches the
    	// caller.
    	String currentThreadName = Thread.currentThread().getName();
    	boolean isAwtEventThread = currentThreadName.startsWith("AWT"); 
    	if (!isAwtEventThread) {
    		try {
    			throw new IllegalAccessException("Illegal call of method in other thread then AWT Event Dispatch Thread: " + currentThreadName);
    		} catch (IllegalAccessException e) {
    			logger.info("Attemp to call a Swing code in another thread then AWT Event Dispatch Thread", e);
    		}
    	}
    }    
    
    /**
     * Displays the simple message dialog.
     * @param message message to be displayed in the message dialog
     * @param frame parent frame for the dialog
     */
    public static void displayMessage(String message, JFrame frame) {
		// A null message shows no dialog. The dialog is modal and blocks until it is closed.
		if (message == null) {
			return;
		}
		logger.info(message);
		JOptionPane.showMessageDialog(frame, message, CommonLocalizedTexts.getErrLabel(),
				JOptionPane.ERROR_MESSAGE);    	
    }

    /**
     * Displays the simple message dialog.
     * @param message message to be displayed in the message dialog
     * @param frame parent frame for the dialog
     * @param title title of the dialog
     * @param messageType type of the dialog
     */
    public static void displayMessage(String message, JFrame frame, String title, int messageType) {
    	if (message == null) {
			return;
		}
		logger.info(message);
		JOptionPane.showMessageDialog(frame, message, title, messageType);
    }

    /**
     * Perform (binary) file copy
     * @param from input file path
     * @param to output file path
     * @return true if operation was successful, false otherwise
     */
    public static boolean copyFile(String from, String to) {
    	boolean ok = false;
    	FileInputStream  fis = null;
    	FileOutputStream fos = null;
    	byte[] buffer = new byte[2048];
		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			int cnt;
			// Copies until read reports -1 at end of stream.
			while ((cnt = fis.read(buffer)) >= 0) {
				fos.write(buffer, 0, cnt);
			}
			ok = true;
		} catch (IOException ex) {
			logger.warn("Could not open or read or write on the streams !", ex);
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other. Close failures are logged but do not change the result.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.warn("Could not close the stream !", e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.warn("Could not close the stream!", e);
				}
			}
		}
		
		return ok;
    }	
}
