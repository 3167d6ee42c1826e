package com.talriro.space.navigator;

import com.talriro.utility.Localizer;

import java.util.Properties;

/**
 * Utility object-type class for all features of the control limits calculation definition option records or not records for documents
 * 
 * The options are read from the Properties-object at instantiation
 */
public final class CLCalcRecordProperties {

	/**
	 * Initialize from the given properties
	 * 
	 * @param ldsId The LDS id
	 */
	public CLCalcRecordProperties(int ldsId, Properties props) {
		// Keys are prefixed with the LDS id, e.g. "lds.7.accept_comment" for id 7. A missing key
		// falls back to the localized default text.
		acceptRevComment =
			props.getProperty(
				"lds." + ldsId + ".accept_comment",
				Localizer.localize(
					CLCalcWizardAction.class, "msg.cl_calculatd_and_accepted", "Control limits were calculated and accepted"));
		keepRevComment = props.getProperty("lds." + ldsId + ".keep_comment",
				Localizer.localize(
						CLCalcWizardAction.class, "msg.cl_checked_and_confirmed", "Control limits were checked and confirmed"));
		// Only "Y" or "true", in any letter case, enables recording. Any other value, such as
		// "yes" or "1", or a missing key, gives false.
		String s = props.getProperty("lds." + ldsId + ".record_check_results", "N");
		recCheckRes = s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true");
		s = props.getProperty("lds." + ldsId + ".record_cl_options", "N");
		recCLOpt = s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true");
	}
	
	//Workflow
	private String acceptRevComment;
	private String keepRevComment;
	
	// Option recording
	/** Record results of the CL check */
	private boolean recCheckRes = false;

	/** Record all set calculation options */
	private boolean recCLOpt = false;
	
	public String getAcceptRevComment() {
		return acceptRevComment;
	}

	public String getKeepRevComment() {
		return keepRevComment;
	}

	public boolean isRecCheckRes() {
		return recCheckRes;
	}

	public boolean isRecCLOpt() {
		return recCLOpt;
	}

}
