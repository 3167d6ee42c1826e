/*
 * Converts the CL-in-pre-run flag to and from the letters Y, N and I.
 */
package com.talriro.space.core;

/**
 * Class wraps CL in pre-run flag values.
 *
 */
public enum CLInPrerun {

	YES("Y"),
	NO("N"),
	INHERIT("I");
	
	private String letter;
	
	private CLInPrerun(String aLetter) {
		letter = aLetter;
	}
	
	public String getLetter() {
		return letter;
	}
	
	public static CLInPrerun getValueOf(String aLetter) {
		// Matching is exact and case-sensitive; null or any other letter falls through to null.
		for(CLInPrerun clInPrerun: CLInPrerun.values()) {
			if(clInPrerun.letter.equals(aLetter)) return clInPrerun;
		}
		return null;
	}
	
}
