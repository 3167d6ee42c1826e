package com.talriro.space.qr.data;

import org.apache.log4j.Logger;

public class DataPercDevelopment implements Cloneable {
	
	private static Logger log4j = Logger.getLogger(DataPercDevelopment.class);
    
	private String procIndKey;
	private int noCycles;
        
    public DataPercDevelopment() {
    	// Starts with an empty key and noCycles 0.
    	this("");
    }
    
	/**
	 * constructor 
	 * @param pProcInfKey String
	 */
    public DataPercDevelopment(String pProcInfKey) {
	    procIndKey = pProcInfKey;
	}
    
    /**
     * clone this Object by calling super.clone()
     * @return Object clone of this
     */
    @Override
	public DataPercDevelopment clone() {
		try {
			// A field copy is enough, since the String is immutable and noCycles is a primitive.
			// The catch cannot run, because the class implements Cloneable.
			return (DataPercDevelopment) super.clone();
		}
		catch (CloneNotSupportedException e) {
			// should never occur
			log4j.debug("error in clone",e);
			return null;
		}
	}   

    /**
     * Gets procIndKey.
     * @return String containing procIndKey.
     */
    public String getProcIndKey(){
        return procIndKey;
    }

    /**
     * Sets procIndKey.
     * @param newValue The new procIndKey String.
     */
    public void setProcIndKey(String newValue){
        procIndKey = newValue;
    }
    
    /**
     * Gets no cycles.
     * @return int containing no cycles
     */
    public int getNoCycles(){
        return noCycles;
    }

    /**
     * Sets no cycles.
     * @param newValue The new no cycles integer.
     */
    public void setNoCycles(int newValue){
        noCycles = newValue;
    }
 
}
