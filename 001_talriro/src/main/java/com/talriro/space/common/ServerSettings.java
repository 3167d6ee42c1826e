package com.talriro.space.common;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.utility.Localizer;

import java.util.HashMap;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Global caps server settings
 * 
 *
 */
public class ServerSettings {
	
	/**
	 * All flags keep their default false until init has loaded the server settings.
	 */
	private static boolean revisioningEnabled;
	private static boolean undeleteEnabled;
	private static boolean signaturesEnabled;
	private static boolean spaceReplicationEnabled;
	private static boolean iVersion;
	
	
	// Spec change cutoff setting
	public enum SPEC_CHANGE_CUTOFF {
		/**
		 * The localized label is resolved once, when the enum class is loaded. toString returns
		 * that label, so use name() or valueOf for stable identifiers.
		 */
		SPEC(Localizer.localize(ServerSettings.class, "label.spec_change_cutoff.spec", "spec")),
		TARGET(Localizer.localize(ServerSettings.class, "label.spec_change_cutoff.target", "target"));

		String guiText;

		SPEC_CHANGE_CUTOFF(String txt) {
			guiText = txt;
		}

		@Override
		public String toString() {
			return guiText;
		}
	}
	
	/**
	 * Stays null until init has run.
	 */
	private static SPEC_CHANGE_CUTOFF specChangeCutoff;
	
	private static HashMap<String, String> attributes 
		= new HashMap<String, String>();
	

	/**
	 * Loads the settings from the server
	 * 
	 * @throws UserException
	 */
	public static void init() throws UserException {
		// get settings from server 
		IntHolder attr_cnt = new IntHolder();
		string_sequenceHolder attr_name = new string_sequenceHolder();
		string_sequenceHolder attr_value = new string_sequenceHolder();
		ApplicationServer.getFunctions().i_server_settings(attr_cnt, attr_name, attr_value);

		// Clearing first ensures that keys missing from a new server response do not survive from
		// an earlier init.
		attributes.clear();
		// The loop follows the length of attr_name rather than attr_cnt, so attr_value must be at
		// least as long.
		for (int i = 0; i < attr_name.value.length; i++) {
			attributes.put(attr_name.value[i], attr_value.value[i]);
		}
		
		// directly manage the frequently needed attributes
		revisioningEnabled = getBooleanValue("REVISIONING_ENABLED");
		undeleteEnabled = getBooleanValue("UNDELETE_ENABLED");
		signaturesEnabled = getBooleanValue("SIGNATURES_ENABLED");
		spaceReplicationEnabled = getBooleanValue("IS_REPLICATED");
		// A positive value selects TARGET; zero, a negative value or a missing key selects SPEC.
		if (getBooleanValue("SPEC_CHANGE_CUTOFF")) {
			specChangeCutoff = SPEC_CHANGE_CUTOFF.TARGET;
		}
		else {
			specChangeCutoff = SPEC_CHANGE_CUTOFF.SPEC;
		}
		
		iVersion = getBooleanValue("IVERSION_ENABLED");
	}
	
	/**
	 * Get integer value (0=false, 1=true)
	 * 
	 * @param key
	 * @return
	 */
	private static int getIntValue(String key) {
	    // A missing key reads as 0, i.e. false. A value that is not an integer throws
	    // NumberFormatException out of init.
	    String s = attributes.get(key);
	    if (s == null) {
	    	return 0;
	    }
	    
	    return Integer.parseInt(s);			
	}
	
	/**
	 * Get boolean value
	 * 
	 * @param key
	 * @return
	 */
	private static boolean getBooleanValue(String key) {
		int v = getIntValue(key);
		// Any positive number counts as true, so 2 is enabled and -1 is disabled.
		return v > 0 ? true : false;
	}
	
	/**
	 * Is revisioning feature enabled ?
	 * 
	 * @return
	 */
	public static boolean isRevisioningEnabled() {
		return revisioningEnabled;
	}
	
	/**
	 * Is undelete enabled ?
	 * 
	 * @return
	 */
	public static boolean isUndeleteSupportEnabled() {
		return undeleteEnabled;
	}
	
	/**
	 * Is signatures enabled ?
	 * 
	 * @return
	 */
	public static boolean isSignaturesSupportEnabled() {
		return signaturesEnabled;
	}

	/**
	 * Is it a space replicated server.
	 * 
	 * @return true, if it is a space replicated server, otherwise false
	 */
	public static boolean isSpaceReplicationEnabled() {
		return spaceReplicationEnabled;
	}
	
	/**
	 * Get the current spec change cutoff setting
	 * 
	 * @return
	 */
	public static SPEC_CHANGE_CUTOFF getSpecChangeCutoffSetting() {
		return specChangeCutoff;
	}
	
	/**
	 * Is IVersion enabled
	 * 
	 * @return
	 */
	public boolean isIVersion() {
		// Instance method reading the static flag that init sets.
		return iVersion;
	}
}
