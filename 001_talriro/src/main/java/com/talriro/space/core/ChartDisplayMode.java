/*
 * Converts chart display modes to and from the letters Y, N and I.
 */
package com.talriro.space.core;

/**
 * Class wraps chart display mode attribute value.
 *
 */
public enum ChartDisplayMode {

	MATCHING ("Y"),
	NORMAL   ("N"),
	INHERITED ("I");
	
	private String letter;
	
	private ChartDisplayMode(String aLetter) {
		letter = aLetter;
	}
	
	public String getLetter() {
		return letter;
	}
	
	public static ChartDisplayMode getValueOf(String aLetter) {
		// The comparison is case-sensitive, so "i" or null finds no mode and the method returns
		// null.
		for(ChartDisplayMode cdm: ChartDisplayMode.values()) {
			if(cdm.letter.equals(aLetter)) return cdm;
		}
		return null;
	}
}
