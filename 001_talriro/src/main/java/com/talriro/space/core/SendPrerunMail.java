package com.talriro.space.core;

/**
 * indicates the usage of send pre-run mails for processings
 */
public enum SendPrerunMail {
	/** use send prerun mail */
	YES("Y"),
	/** do not use send prerun mail */
	NO("N"),
	/** inherit use send prerun mail */
	INHERIT("I")
	;
	
	private String letter;
	
	private SendPrerunMail(String aLetter) {
		this.letter = aLetter;
	}
	
	public String getLetter() {
		return this.letter;
	}
	
	/**
	 * Unknown letters and null return null; the constant's letter is the receiver of equals, so
	 * null input is accepted.
	 */
	public static SendPrerunMail getValueOf(String aLetter) {
		for(SendPrerunMail spm : SendPrerunMail.values()) {
			if(spm.letter.equals(aLetter)) {
				return spm;
			}
		}
		
		return null;
	}
	
	/**
	 * A boolean never maps to INHERIT.
	 */
	public static SendPrerunMail getValueOf(boolean b) {
		return b ? YES : NO;
	}
}
