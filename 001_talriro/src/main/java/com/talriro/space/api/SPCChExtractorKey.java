package com.talriro.space.api;

import java.util.HashSet;

/**
 * A channel extractor key which can be configured to be either fixed or
 * wildcard and will be used to specify a part of the multidimensional 
 * coordinate of a channel.
 * 
 *  @see SPCChannelConfig#getSPCChannelKeys()
 *	@see SPCChannelConfig#setSPCChannelKeys(SPCChExtractorKey[])
 */
public final class SPCChExtractorKey implements Cloneable
{
	/**
	 * The maximum number of keys in a channel.
	 */
	public static final int MAX_EXKEY_NUM = 20;
	
	/**
	 * The wildcard value of a key that is not fixed.
	 */
	public static final String STAR = "*";
	
	// properties
	private short id = 0;
	/**
	 * Only STAR may coexist with excluded values. Each setter clears the other property when a
	 * concrete fixed value and exclusions would meet.
	 */
	private String fixedValue = null;
	private String [] excludedValues = null;
	
	/**
	 * Constructor
	 * 
	 * @param theId The id of this extractor key. The value range of the IDs
	 * 		  for channel extractor keys is <code>[ 1 .. 
	 * 		  {@link #MAX_EXKEY_NUM}]</code>.
	 */
	SPCChExtractorKey( short theId )
	{
		//check valid boundaries
		if (theId<=0 || theId> MAX_EXKEY_NUM)
			throw new IllegalArgumentException(
				"The maximum number of extractor keys is "+MAX_EXKEY_NUM+".");
			
		// Valid ids are 1 to MAX_EXKEY_NUM inclusive, so 0 or 21 is rejected above.
		id = theId;
	}

	/**
	 * Get the id of the extractor key.
	 * @return The id of the extractor key. 
	 */
	public short getId()
	{
		return id; 
	}
	
	/**
	 * Get the fixed value of the extractor key.
	 * @return The fixed value of the extractor key. If 
	 * <code>null</code>, then the value of this key is not
	 * fixed. If {@link #STAR}, then the key is also not
	 * fixed but can receive values that are not excluded.. 
	 * 
	 * @see #getExcludedValues()
	 */
	public String getFixedValue()
	{
		return fixedValue;
	}
	
	/**
	 * Set the fixed value of the extractor key.
	 * @param newFixedValue The fixed value to be set for the extractor key. 
	 * 	If <code>null</code> then key is not fixed. 
	 * But if {@link #STAR}, then that means that this value is 
	 * not fixed but it shouldn't be excluded.	 
	 * @see #setExcludedValues(String[])
	 */
	public void setFixedValue(String newFixedValue)
	{
		fixedValue = newFixedValue;
		// Fixing the key to a concrete value drops any exclusions; null or STAR keeps them.
		if ( fixedValue!=null && !fixedValue.equals( STAR ) )
			excludedValues = null;
	}
	
	/**
	 *  Returns the excluded values of this extractor key.
	 *
	 * @return An array of strings with the excluded values for this extractor key,
	 * 		or <code>null</code> if nothing is excluded.
	 * 
	 *	@see #getFixedValue()
	 */
	public String [] getExcludedValues()
	{
		// A copy is returned, so callers cannot change the stored exclusions through the array.
		String [] copy = excludedValues == null ? null :
			new String [ excludedValues.length ];
		if ( excludedValues != null )
			System.arraycopy( excludedValues,0, copy, 0, excludedValues.length );
		return copy;
	}

		
	/**
	 * Set the excluded values for this extractor key.
	 * @param newExcludedValues The array with the values to be excluded from this key.
	 * @see #setFixedValue(String)
	 */
	public void setExcludedValues(String [] newExcludedValues)
	{
		// Null and an empty array both mean nothing is excluded and are stored as null.
		if ( newExcludedValues==null || newExcludedValues.length==0 )
			excludedValues = null;
		else
		{
			HashSet<String> hs = new HashSet<String>( newExcludedValues.length );
			boolean added = true;
			for ( int i=0; i<newExcludedValues.length; i++ ) 
			{
				// Every element is checked before any field changes, so a rejected array leaves
				// the key as it was.
				if ( newExcludedValues[i] == null || newExcludedValues[i].equals( "" ) )
					throw new IllegalArgumentException( 
							"The array with excluded values cannot contain null empty strings!" );
				added = hs.add( newExcludedValues[i] );
				if ( !added )
					throw new IllegalArgumentException( 
							"The array with excluded values cannot contain duplicates!" );
			}
			excludedValues = new String [ newExcludedValues.length ];
			System.arraycopy( newExcludedValues, 0, excludedValues, 0, newExcludedValues.length );
			// Exclusions clear a concrete fixed value. For example, after setFixedValue("A") and
			// then setExcludedValues({"B"}), the fixed value is null.
			if ( !STAR.equals( fixedValue ) )
				fixedValue = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	protected Object clone()
	{
		try
		{
			// super.clone shares the excluded-values array, so it is copied to keep the clone
			// independent; the strings themselves are shared.
			SPCChExtractorKey keyCloned = (SPCChExtractorKey)super.clone();
			String [] exclValuesCloned = null;
			if ( excludedValues!=null )
			{
				exclValuesCloned = new String [ excludedValues.length ];
				System.arraycopy( excludedValues, 0, exclValuesCloned, 0, excludedValues.length );
			}
			keyCloned.excludedValues = exclValuesCloned;
			return keyCloned;
		}
		catch ( CloneNotSupportedException e )
		{
			//this should never happen
			throw new Error( "Assertion failure" );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj ) 
	{
		// Equality and hashCode use only the id, so keys with the same id but different values
		// compare equal.
		if ( !(obj instanceof SPCChExtractorKey) )
			return false;
		SPCChExtractorKey exkey = (SPCChExtractorKey)obj;
		return id == exkey.getId();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() 
	{
		return id; 
	}
}
