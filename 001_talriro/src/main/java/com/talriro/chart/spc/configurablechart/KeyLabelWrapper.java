package com.talriro.chart.spc.configurablechart;

/**
 * This enum lists the types of character wrapping for keys in a label for chart
 * configuration.
 **/
public enum KeyLabelWrapper {

	/**
	 * Constant order is the combobox order, and NONE comes first, so it is what a new item row
	 * selects. NONE has empty wrappers, so the value appears bare.
	 */
	NONE("", ""), SQUARE_BRACKETS("[", "]"), BRACES("{", "}"), TAGS("<", ">"), PARENTHESIS(
			"(", ")"), PERCENT("%", "%"), SHARPS("#", "#"), QUOTE("'", "'"), DOUBLEQUOTES(
			"\"", "\"");

	/** Separator placed between the leading and terminating wrapper in the display text */
	private final static String SPACE = " ";

	/** The leading character(s) before a certain key name or value is represented */
	private String leadingWrapper;
	/** The terminating character(s) after a certain key name or value is represented */
	private String terminatingWrapper;

	/**
	 * @param aLeadingWrapper
	 * @param aTerminatingWrapper
	 */
	private KeyLabelWrapper(String aLeadingWrapper, String aTerminatingWrapper) {
		leadingWrapper = aLeadingWrapper;
		terminatingWrapper = aTerminatingWrapper;
	}

	/**
	 * @return the leadingWrapper
	 */
	public String getLeadingWrapper() {
		return leadingWrapper;
	}

	/**
	 * @return the terminatingWrapper
	 */
	public String getTerminatingWrapper() {
		return terminatingWrapper;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Text form only, e.g. "[ ]" for SQUARE_BRACKETS and a single space for NONE. Label output
		// uses the two getters instead.
		return leadingWrapper + SPACE + terminatingWrapper;
	}

}
