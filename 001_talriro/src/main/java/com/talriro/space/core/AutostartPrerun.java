/*
 * Converts autostart pre-run settings to and from the letters Y, N and I, and from a boolean.
 */
package com.talriro.space.core;

/**
 * Class wraps autostart pre-run values.
 *
 */
public enum AutostartPrerun {

	YES  ("Y"),
	NO   ("N"),
	INHERIT ("I");
	
	private String letter;
	
	private AutostartPrerun(String aLetter) {
		letter = aLetter;
	}
	
	public String getLetter() {
		return letter;
	}
	
	public static AutostartPrerun getValueOf(String aLetter) {
		// Matching is case-sensitive; null or an unknown letter yields null.
		for(AutostartPrerun asp: AutostartPrerun.values()) {
			if(asp.letter.equals(aLetter)) return asp;
		}
		return null;
	}
	
	/**
	 * A boolean can only give YES or NO, never INHERIT.
	 */
	public static AutostartPrerun getValueOf(boolean value) {
		return value ? YES : NO;
	}
}
