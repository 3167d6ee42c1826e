/*
 * Holds a specification's upper, target and lower values, any of which may be null, together with
 * flag strings that say which of them are in force. The limit flags live in one four-character
 * string: position 0 marks upper enabled, 1 lower enabled, 2 upper accepted and 3 lower accepted.
 * The target flag is read from a single first character. Setters normalise the flag strings before
 * storing them, and the query methods read single characters from them. Copies come from the copy
 * constructor or from clone.
 */
package com.talriro.space.inputapi;

public class SpaceSpecLimits implements Cloneable 
{
	public static final String ALL_SPEC_ENABLED = "YYYY";    
	public static final String ALL_SPEC_DISABLED = "NNNN";    
	/**
	 * Shared instance with no limit values and every flag set to 'N'; the four-character disabled
	 * string passes through setLimitEnable unchanged.
	 */
	public static final SpaceSpecLimits SPECS_DISABLED = new SpaceSpecLimits(null, null, null, ALL_SPEC_DISABLED, "N");    

    private Double upper;    
    private Double target;
    private String targetEnable;
    private Double lower;
    private String limitEnable;
    
	/**
     * Constructor with all limits and the target enabled
     */
    public SpaceSpecLimits(Double pUpper, Double pTarget, Double pLower) {
        // Delegates so that all four limit flags and the target flag start as 'Y'.
        this(pUpper, pTarget, pLower, ALL_SPEC_ENABLED, "Y"); 
    }
    /**
     * Copies fields directly without the setters, so the source's flag strings are kept exactly as
     * they are.
     */
    public SpaceSpecLimits(SpaceSpecLimits spec) {
        this.upper = spec.upper;
        this.target = spec.target;    
        this.targetEnable = spec.targetEnable;
        this.lower = spec.lower;
        this.limitEnable = spec.limitEnable;
    }

    
    /**
     * Constructor
     */
    public SpaceSpecLimits(Double pUpper, Double pTarget, Double pLower, String pLimitEnable, String pTargetEnable) {
        upper = pUpper;
        target = pTarget;
        lower = pLower;
        // Goes through the setter so the limit flags are checked and padded or cut to four
        // characters; the target flag on the next line is stored as given.
        setLimitEnable(pLimitEnable);
        targetEnable = pTargetEnable;
    }
    
   
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();

		sb.append("\n upper = " + upper);
		sb.append("\n target = " + target);
		sb.append("\n lower = " + lower);
		sb.append("\n limitEnable = " + limitEnable);
		sb.append("\n targetEnable = " + targetEnable);
		
		return sb.toString();
	}


    /**
     * @return Returns the upperSpecLimit
     */
    public Double getUpperSpecLimit() {
        return this.upper;
    }


    /**
     * @param theUpper the upperSpecLimit to set
     */
    public void setUpperSpecLimit(Double theUpper) {
        this.upper = theUpper;
    }

    /**
     * @return Returns the specTarget
     */
    public Double getSpecTarget() {
        return this.target;
    }

        /**
     * @param theTarget the specTarget to set
     */
    public void setSpecTarget(Double theTarget) {
        this.target = theTarget;
    }

    /**
     * @return Returns the lowerSpecLimit
     */
    public Double getLowerSpecLimit() {
        return this.lower;
    }

    /**
     * @param theLower the lowerSpecLimit to set
     */
    public void setLowerSpecLimit(Double theLower) {
        this.lower = theLower;
    }


    /**
     * @return Returns the limitEnable
     */
    public String getLimitEnable() {
        return this.limitEnable;
    }

    
    public boolean isUpperSpecLimitEnabled(){
    	// Each of these four checks reads one position of the flag string, which setLimitEnable
    	// keeps at exactly four characters.
    	return (limitEnable.charAt(0) == 'Y');    
    }
    public boolean isLowerSpecLimitEnabled(){
    	return (limitEnable.charAt(1) == 'Y');    
    }
    public boolean isUpperSpecLimitAccepted(){
    	return (limitEnable.charAt(2) == 'Y');    
    }
    public boolean isLowerSpecLimitAccepted(){
    	return (limitEnable.charAt(3) == 'Y');    
    }    
    // target enable
    public boolean isTargetEnabled() {
     	// Only the first character counts, so "Y" and "Yes" both report enabled.
     	return (targetEnable.charAt(0) == 'Y');    
    }
    /**
     * @param theLimitEnable the limitEnable to set; padded with 'N' or cut to 4 characters
     */
    public void setLimitEnable(String theLimitEnable) {
    	// Fewer than two characters is rejected, so at least the upper and lower enable flags must
    	// be supplied.
    	if ((theLimitEnable == null) || (theLimitEnable.length() < 2))
    		throw new IllegalArgumentException("Limit enable length must be at least 2, found: " + theLimitEnable);
    	else
    	{
    		String limEn= theLimitEnable; 
        	// Missing positions are filled from the disabled pattern, so "YY" becomes "YYNN" and
        	// both accept flags default to off.
        	if (limEn.length() < 4) 
        		limEn += ALL_SPEC_DISABLED.substring(limEn.length());
        	// Extra characters are dropped, so "YYNNY" is stored as "YYNN".
        	if (limEn.length() > 4) 
        		limEn = limEn.substring(0, 4);
        	this.limitEnable = limEn;
    	}
    }

    /**
     * @return Returns the targetEnable
     */
    public String getTargetEnable() {
        return targetEnable;
    }

    /**
     * @param theTargetEnable the targetEnable to set
     */
    public void setTargetEnable(String theTargetEnable) {
    	if ((theTargetEnable == null) || (theTargetEnable.length() ==0))
    		throw new IllegalArgumentException("target enable length must be at least 1, found: " + theTargetEnable);
    	else
    		targetEnable = theTargetEnable.substring(0, 1);
    }
    
    public SpaceSpecLimits clone()
    {
    	// all fields hold immutable values, so a shallow copy is enough
    	try {
    		return (SpaceSpecLimits)super.clone();
    	} catch (CloneNotSupportedException e){
    		// Because the class implements Cloneable, super.clone does not throw here; the catch
    		// only satisfies the checked exception.
    		throw new RuntimeException("SpaceSpecLimits should implement Cloneable!");
    	}
    }
}
