/*
 * Pairs each sample tag kind with a one-letter code, which toString and getValue return and the
 * static getValue maps back.
 */
package com.talriro.space.core;

/**
 * type of sample tag
 *
 */
public enum SampleTagType {
	ANNOTATION ("A"),
	STANDARD ("S"),
	;
	
	private String type;
	
	private SampleTagType(String anType) {
		this.type = anType;
	}
	
	@Override
	public String toString()
    {
        return this.type;
    }
	
	public String getValue() {
		return this.type;
	}
	
	public static SampleTagType getValue(String aString) {
		if(ANNOTATION.type.equals(aString)) {
			return ANNOTATION;
		}
		else if(STANDARD.type.equals(aString)) {
			return STANDARD;
		}
		
		// Any other code, including null, gives null rather than an exception.
		return null;
	}
}
