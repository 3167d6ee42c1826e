/*
 * Pairs each spec type with a fixed integer code, and finds the constant for a given code.
 */
package com.talriro.space.core;

/**
 * <pre>
 * The spec types.
 * 
* 
* 
 * </pre> 
 * 
 *
 */
public enum SpecType {
	
	UPPER( 0 ),
	TARGET( 1 ),
	LOWER( 2 );

	private int oldInt;
	
	SpecType(int anOldInt) {
		oldInt = anOldInt;
	}
	
	public int getOldInt() {
		return oldInt;
	}
	
	/**
	 * Scans every constant for a matching code, so 1 gives TARGET, and any unmatched code such as
	 * 3 returns null.
	 */
	public static SpecType valueOf( int aType  ) {
		
		SpecType[] specTypes = SpecType.values();
		
		for( SpecType specType: specTypes ) {
			if( specType.getOldInt() == aType )
				return specType;
		}
		
		return null;
		
	}

}
