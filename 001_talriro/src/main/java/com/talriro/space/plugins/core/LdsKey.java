package com.talriro.space.plugins.core;

/**
 * An object containing all necessary data for creating a SPACE LDS key.
 * 
 *
 */
public final class LdsKey {
	
	/**
	 * IDs 1 to 20 bound the extended keys, -21 is the sample ID, 0 is the sample date, and -1 is
	 * the dynamic attribute key.
	 */
	private static final int MIN_ID = 1;
	private static final int MAX_ID = 20;
	private static final int SAMPLE_ID = -21;
	private static final int SAMPLE_DATE_ID = 0;
	
	
	/*
	 * Mandatory attributes
	 */
	private int id;
	private String name;
	
	
	/**
	 * 
	 * @param anId id of the LDS key.
	 * @param aName its associated name.
	 */
	public LdsKey(int anId, String aName) {
		if (anId < SAMPLE_ID  ||  anId > MAX_ID)
			throw new IllegalArgumentException("Expected a valid LDS key. Found id = " + anId);
		
		// Names made only of whitespace are rejected as well, because of the trim.
		if (aName == null  ||  aName.trim().length() == 0) {
			throw new IllegalArgumentException("Expected name not null && not empty. Found = " + aName);
		}
		
		id = anId;
		name = aName;
	}
	
	/**
	 * Returns true if this is one of the Extended keys (exkeys).
	 */
	public boolean isExkey() {
		// This matches IDs 1 through 19. ID 20 is excluded.
		return id >= MIN_ID  &&  id < MAX_ID;
	}
	
	
	/**
	 * Returns true if this is one of the Dynamic Attribute keys (dakeys).
	 */
	public boolean isDakey() {
		// This range matches only ID -1.
		return id >= MIN_ID - 2 &&  id < MIN_ID - 1;
	}
	
	
	/**
	 * Returns true if this is the basic sample keys (sampleKey) in SPACE.
	 */
	public boolean isSampleId() {
		return id == SAMPLE_ID;
	}
	
	
	/**
	 * Returns true if this is the basic sample date key (sampleDateKey) in SPACE.
	 */
	public boolean isSampleDate() {
		return id == SAMPLE_DATE_ID;
	}
	
	
	/**
	 * Getter for id.
	 */
	public int getId() {
		return id;
	}
	
	
	/**
	 * Getter for name.
	 */
	public String getName() {
		return name;
	}


	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LdsKey)) {
			return false;
		}
		
		LdsKey otherKey = (LdsKey)obj;
		// Equality uses the ID alone. Keys with the same ID but different names are equal, and
		// hashCode stays consistent with that.
		return this.id == otherKey.id;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	
	@Override
	public String toString() {
		return "["+id+","+name+"]";
	}
	
}
