/*
 * Maps the six ids 1 to 6 to enum constants, each carrying a lowercase name, with lookups from id
 * to name, from id to constant and from name to constant. These lookups differ on bad input:
 * getNameFor throws, valueOf(int) falls back to W_SPC_INP3, and getValueOf returns W_SPC_INP4 for
 * null and null for any other unknown name.
 */
package com.talriro.space.core;

public enum WSpcInp  {
	W_SPC_INP(1,"w_spcinp"),
	W_SPC_INP2(2,"w_spcinp2"),
	W_SPC_INP3(3,"w_spcinp3"),
	W_SPC_INP4(4,"w_spcinp4"),
	W_SPC_INP5(5,"w_spcinp5"),
	W_SPC_INP6(6,"w_spcinp6");
	
	// -------------------------------------------------------------------
	
	private int id;
	private String name;
	
	// -------------------------------------------------------------------
	
	WSpcInp(int anId, String aName) {
		id = anId; 
		name = aName;
	} // WSpcInp(int, String)
	
	// -------------------------------------------------------------------
	// Getter methods and getValueOf() methods
	
	public int getId() {return id;}
	String getName() {return name;}
	
	/**
	 * Names are written out again here rather than read from the constants, so getNameFor(2) gives
	 * "w_spcinp2" and getNameFor(0) throws.
	 */
	public static String getNameFor(int anId) { 
		switch(anId) {
		case 1: return "w_spcinp";
		case 2: return "w_spcinp2";
		case 3: return "w_spcinp3";
		case 4: return "w_spcinp4";
		case 5: return "w_spcinp5";
		case 6: return "w_spcinp6";
		default:
			throw new IllegalArgumentException("Expected valid w_spcinp (1-6). Found w_spcinpVersion = " + anId);
		}
	} // getNameFor(int) 
	
	/**
	 * Overloads the enum's built-in valueOf(String); an id such as 0 or 7 returns W_SPC_INP3
	 * instead of failing.
	 */
	public static WSpcInp valueOf ( int anId ) {
		switch (anId) {
		case 1:
			return W_SPC_INP;
		case 2:
			return W_SPC_INP2;
		case 3:
			return W_SPC_INP3;
		case 4:
			return W_SPC_INP4;
		case 5:
			return W_SPC_INP5;
		case 6:
			return W_SPC_INP6;
		default:
			 return W_SPC_INP3;
		}
	} // valueOf(int)
	
    /**
     * Matching is exact and case-sensitive, so "W_SPCINP2" returns null.
     */
    public static WSpcInp getValueOf ( String aName ){
        if (aName == null){ return W_SPC_INP4; }
    	if (aName.equals("w_spcinp"))
    		return W_SPC_INP;
    	if (aName.equals("w_spcinp2"))
    		return W_SPC_INP2;
    	if (aName.equals("w_spcinp3"))
    		return W_SPC_INP3;
    	if (aName.equals("w_spcinp4"))
    		return W_SPC_INP4;
    	if (aName.equals("w_spcinp5"))
    		return W_SPC_INP5;
    	if (aName.equals("w_spcinp6"))
    		return W_SPC_INP6;
    	else
    		return null;
    } // getValueOf(String)
    
    // -------------------------------------------------------------------
	
	/** 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	} // toString()
	
} // end WSpcInp
