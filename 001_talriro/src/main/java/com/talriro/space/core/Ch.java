/*
 * Two-valued Y/N flag whose toString gives its letter, with lookups from a char and from a string.
 */
package com.talriro.space.core;

public enum Ch {

	Y('Y'),
	N('N');

	private char type;
	
	Ch(char anType) {
		this.type = anType;
	}
	
	public String toString(){
		return String.valueOf(type);
	}
	
	public char getChar() {
		return type;
	}
	
	public static Ch getValue(char aChar) {
		switch(aChar) {
			case 'Y':
				return Y;
			case 'N':
				return N;
			// Any char other than uppercase 'Y' or 'N' gives null.
			default:
				return null;
		}
	}
	
	public static boolean getBoolean(String yesNo) {
		
		// Null is false, as is any text but exactly "Y", such as "y".
		if(yesNo == null) {
		    return false; 
		}
		
		return yesNo.equals(Y.toString());
	}
}
