package com.talriro.space.core;

import com.talriro.jfc.utility.SplashWindow;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.utility.Localizer;
import com.talriro.version.Versions;

import java.io.IOException;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.SystemException;

/**
 * Class to hold Space version constants for synchronized processing.
 */
public class SpaceVersions2 extends SpaceVersions {

    // Must be Major.Minor.Release [X.X.0{a,b,c}...]
    // All characters are allowed except '.' and ',' separators, e.g. 6.2.0a
    public final static String SPACE_VERSION     = VERSION + SPACE_BUILD;                 //$NON-NLS-1$  //$NON-NLS-2$
    /**
     * Example: "7.0.0" + "b4" gives "7.0.0b4". Server compatibility is checked against VERSION
     * alone, without the build suffix.
     */
    public final static String STAT_CALC_VERSION = VERSION + STAT_CALC_BUILD;             //$NON-NLS-1$  //$NON-NLS-2$
    
    public static final String PRODUCT_NAME = "SPACE";
	
	/** The last stored server version. */
	private static String serverVersionStr;
	
	/** String[] of allowed server versions if different. */
	private static String[] allowedServerVersions = new String[] {
	};

	// Various strings required with messages dialogs
	private final static String CHECKING_SEVER_VERSIONS = Localizer.localize(SpaceVersions2.class, "label.checking_server_version", "Checking server versions");
	/**
	 * These localized texts are resolved once at class load, so a later locale change does not
	 * affect them.
	 */
	private final static String VERSION_MISMATCH        = Localizer.localize(SpaceVersions2.class, "label.version_mismatch","Version mismatch");
    
    private static final String SERVER_NOT_RESPONDING = Localizer.localize(SpaceVersions2.class, "msg.server_not_responding", 
            "The server is not responding. Please check if the server is running and configured correctly.\n\nThe program will now terminate.");
    private static final String SERVER_NOT_RESPONDING_DIED_IN_EXEC = Localizer.localize(SpaceVersions2.class, "msg.server_not_responding_died_during_exec", 
            "The server is not responding (probably died during execution)\nPlease check if the server is running and configured correctly.\n\nThe program will now terminate.");
    private static final String SERVER_NOT_IMPL_VERSION_CHECK = Localizer.localize(SpaceVersions2.class, "msg.server_not_implement_version_checking", 
            "The server does not yet implement version checking.\nPlease install an up-to-date server.\n\nThe program will now terminate.");
    private static final String SERVER_NOT_RUNNING = Localizer.localize(SpaceVersions2.class, "msg.error_calling_server", 
            "Error calling the server. Please check if the server is running and configured correctly.\n\nThe program will now terminate.");
    private static final String SERVER_NOT_RUNNING_VERSION_COULD_NOT_CHECKED = Localizer.localize(SpaceVersions2.class, "msg.server_version_could_not_be_checked", 
            "Server version could not be checked. Please contact the software vendor.\nThe program will continue, but there may be errors because of incompatibilities.");
    private static final String VERSION_CHECK_FAILED = Localizer.localize(SpaceVersions2.class, "label.version_check_failed", "Version check failed");
    private static final String COMMON_ERROR_VERSION_INFO = Localizer.localize(SpaceVersions2.class, "label.common_error_version_info", "Common error version info");
    private static Logger log4j = Logger.getLogger(SpaceVersions2.class);
    
    
    /**
     * Initialize versions and other info about this release.
     */
    public static void initializeVersions() {
    	Versions.setProductName(PRODUCT_NAME);
    	Versions.setProductVersion("Version "+VERSION);
    	// The end year comes from the current clock at startup, not from a fixed value.
    	Versions.setCopyright1(" 1998 - "+(Calendar.getInstance().get(Calendar.YEAR)));
    	Versions.setProductBuild(SPACE_BUILD);
    	Versions.setProductNameLogoResource("/com/talriro/space/navigator/space.jpg");
    }

    /**
     * Checks if a server version is compatible with 'this' client version.
     * @param serverVersion The version to check.
     * @return true if the version is OK, otherwise false.
     */
    public static boolean checkAndStoreServerVersion(String serverVersion) {
    	// The value is stored before any check, so getServerVersion returns the last value offered
    	// here, even null or a mismatching one.
    	serverVersionStr = serverVersion;
    	if(serverVersion == null) {
    		return false;
    	}
        // Only the bare VERSION is compared, so any build of the same version passes. With
        // allowedServerVersions empty, an exact match is the only way through.
        if (SpaceVersions.VERSION.equals(serverVersion)) {
            return true;
        }
        for(int i = 0; i < allowedServerVersions.length; i++) {
            if(allowedServerVersions[i].equals(serverVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored server version.
     * @return The version (or null if checkServerVersion has not been called)
     */
    public static String getServerVersion() {
        return serverVersionStr;
    }
	
	
    /**
     * Checks the version of the given server and shows a message if the check fails.
     * @return true if the server version has been validated.
     */
    public static boolean validateServerVersion(String serverName) {
    	// This is true only when the check returns no message and nothing was thrown. Every
    	// failure path shows a message and returns false, leaving the caller to decide whether to
    	// continue.
    	boolean versionsValidated = false;

        final Navigator navigator = Navigator.getNavigator();

        // Check versions
        NavigatorProperties navProperties = SpaceProperties.getNavigatorProperties();
        String batchDirectory = navProperties.getBatchDirectory();

        // The COMM_FAILURE, NO_RESPONSE and BAD_OPERATION catches must stay ahead of
        // SystemException, their superclass, or they become unreachable.
        try {
			// A non-empty batch directory means no splash progress is shown. The directory is
			// assumed non-null.
			if (batchDirectory.length() > 0) {
				log4j.info("\nChecking server versions\n");
			} else {
			    SplashWindow sw = Navigator.getSplashWindow();
				if (sw != null) {
					sw.displayDynamicText(CHECKING_SEVER_VERSIONS, 100, 35);
				}
			}

            // Check server version
            String message = checkServerVersion(serverName);
			if (message != null) {
				displayMessage(navigator, Localizer.localize(SpaceVersions2.class, "msg._program_will_terminate", "{0}\n\nThe program will now terminate.", message), VERSION_MISMATCH, JOptionPane.ERROR_MESSAGE);
			} else
				versionsValidated = true;	//No problems found
		} catch (COMM_FAILURE e) {
            log4j.warn("The server is not responding. Please check if the server is running and configured correctly: ", e);
            displayMessage(navigator, SERVER_NOT_RESPONDING, VERSION_CHECK_FAILED, JOptionPane.ERROR_MESSAGE);
        } catch (NO_RESPONSE e) {
            log4j.warn("The server is not responding (probably died during execution - Please check if the server is running and configured correctly: ): ", e);
            displayMessage(navigator, SERVER_NOT_RESPONDING_DIED_IN_EXEC, VERSION_CHECK_FAILED, JOptionPane.ERROR_MESSAGE);
        } catch (BAD_OPERATION e) {
            // The server version does not implement the checkServerVersion() method
            log4j.warn("The server does not yet implement version checking - Please install an up-to-date server: ", e);
            displayMessage(navigator, SERVER_NOT_IMPL_VERSION_CHECK, VERSION_CHECK_FAILED, JOptionPane.ERROR_MESSAGE);
        } catch (SystemException e) {
            log4j.warn("The server is not responding. Please check if the server is running and configured correctly: ", e);
            displayMessage(navigator, SERVER_NOT_RUNNING, VERSION_CHECK_FAILED, JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            // Any other exception is shown in full first, then summarized. The method still
            // returns false.
            Navigator.getErrorCode().displayException(e, "errors", null, COMMON_ERROR_VERSION_INFO, navigator);
            displayMessage(navigator, SERVER_NOT_RUNNING_VERSION_COULD_NOT_CHECKED, VERSION_CHECK_FAILED, JOptionPane.ERROR_MESSAGE);
        }
    	
    	return versionsValidated;
    }
        
    
    /**
     * Checks the Server version against 'this' client version.  
     * 
     * @return String message detailing the issue (or null if no issues are found)
     * @throws Exception if we cannot determine a companion server version
     */
    public static String checkServerVersion(String serverName) throws Exception {
        final String srvrVer = SpaceAdminServer.getServerVersion(serverName);
        log4j.info("Client ver = " + VERSION);
        log4j.info("Server ver = " + srvrVer);
        String message = null;

		// A null server version also lands here, and the message then shows "null" as the server
		// version.
		if (!checkAndStoreServerVersion(srvrVer)) {
			message = Localizer.localize(SpaceVersions2.class, "msg.server_version_client_version", "The server version does not match the client version.\nClient version = {0} \nServer version = {1} \nPlease install the correct server.", VERSION, srvrVer);
		}
		
        return message;
    }

    /**
     * Utility method to display a message when connectivity cannot be established.
     * @param frame The JFrame to use
     * @param message The message
     * @param title The title to use
     */
    private static void displayMessage(final JFrame frame, final String message, final String title, final int messageType) {
        // Batch console mode - write to stdout
        NavigatorProperties navProperties = SpaceProperties.getNavigatorProperties();
        String batchDirectory = navProperties.getBatchDirectory();
        boolean isBatchConsole = navProperties.getBatchConsole();
        // Console output is used only when both a batch directory and batch console are set. A
        // batch directory without the console flag still shows a dialog.
        if (batchDirectory.length() > 0 && isBatchConsole) {
        	
            log4j.info(message);

            System.out.println("\nPress ENTER key to quit the application");
            try {
            	// This blocks until a byte arrives on standard input, so the message stays visible
            	// before the application quits.
            	System.in.read();
            } catch (IOException e) {
                log4j.warn("Error reading input stream", e);
            }
        } else {
        	JOptionPane.showMessageDialog(frame, message, title, messageType);        
        }
    }
}
