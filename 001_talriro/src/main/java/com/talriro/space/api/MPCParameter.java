package com.talriro.space.api;

/**
 *  Holds the request flag and display rule associated with an MPC parameter.<br>
 *  For definitions of allowed rule values, please refer to the
 *  constants of this class.
 */
public final class MPCParameter implements Cloneable {
    
    
    // --------  M P C   P A R A M E T E R   C O N S T A N T S  --------------------------------
    
    /**
     *  Display rule: 'Offline only'.
     */
    public static final int DR_OFFLINE_ONLY  = 1; 
    
    /** 
     *  Display rule: 'Always'.
     */
    public static final int DR_ALWAYS        = 2;  
    
    /**
     *  Display rule: 'Violation only'.
     */
    public static final int DR_VIOLATION_ONLY = 3;
    
    /**
     *  Display rule: 'On demand'.
     */
    public static final int DR_ON_DEMAND     = 4;
    
    /**
     *  The parameter name.
     */
    private String name; 
    /**
     * After construction, name always passes check and displayRule is always one of the DR_
     * constants, because every setter validates first.
     */
    private boolean requested;
    private int displayRule;
    
    
    // --------  M P C   P A R A M E T E R   P R I V A T E   M E T H O D S ----------------------

    /**
     *  Validates the display rule value represented by the given argument.
     *  
     *  @param dispRule The value constant which represents the display rule.
     */
    private static void ckeck(final int dispRule) {
        // Only the four DR_ constants, 1 to 4, are accepted.
        if ( (dispRule !=    DR_OFFLINE_ONLY) &&  
             (dispRule !=    DR_ALWAYS) &&
             (dispRule !=    DR_VIOLATION_ONLY) &&
             (dispRule !=    DR_ON_DEMAND) ) 
        {
            throw new IllegalArgumentException("Invalid display rule: "
                    + dispRule);
        }
    }

    /**
     *  Validates the given string by checking if it is a valid parameter name. 
     *  Invalid strings are null, empty or are too long.
     * 
     *  @param text The string to be checked.
     */
    private static void check(final String text) {
        // The length limit is measured after trimming, but the untrimmed text is what gets stored;
        // "  x  " passes and keeps its spaces.
        if ((text == null) || (text.trim().length() == 0) 
                || (text.trim().length() > 256)) {
            throw new IllegalArgumentException("Invalid name: " + text);
        }
    }

    
    // --------  M P C   P A R A M E T E R   C L A S S   M E T H O D S  --------------------------
    
    /**
     *  Maps the numeric values as stored in the SPACE database
     *  to the numeric value constants which are exchanged in the object 
     *  builder APIs.
     *  
     *  @param constant The value constant to be mapped.
     */
    static int map(final short constant) {
        // Database codes 0..3 map to the API constants 1..4 (database value plus one). The short
        // and int overloads are inverses of each other, and the argument type decides which one
        // runs, so an int literal picks the other overload.
        if (constant == 0) {
            return DR_OFFLINE_ONLY;
        } else if (constant == 1) {
            return DR_ALWAYS;
        } else if (constant == 2) {
            return DR_VIOLATION_ONLY;
        } else if (constant == 3) {
            return DR_ON_DEMAND;
        } else {
            throw new IllegalArgumentException("Invalid DataMPCDef display rule: "
                    + constant);
        }
    }

    /**
     *  Method which maps the value constants which are exchanged in the object
     *  builder API to the numeric values as stored in the SPACE database. 
     *  
     *  @param constant The value constant to be mapped.
     */
    static short map(final int constant) {
        // This is the inverse of map(short): API constants 1..4 become database codes 0..3.
        if (constant == DR_OFFLINE_ONLY) {
            return 0;
        } else if (constant == DR_ALWAYS) {
            return 1;
        } else if (constant == DR_VIOLATION_ONLY) {
            return 2;
        } else if (constant == DR_ON_DEMAND) {
            return 3;
        } else {
            throw new IllegalArgumentException("Invalid display rule: "
                    + constant);
        }
    }

    
    // --------  M P C   P A R A M E T E R   P U B L I C   M E T H O D S  ----------------------
    
    /**
     *  Creates the instance of this class.
     *
     *  @param theName The parameter name.
     *  @param theRequest True when parameter is requested.
     *  @param theDr The parameter's display rule.
     */
    public MPCParameter(
            final String theName, 
            final boolean theRequest, 
            final int theDr) 
    {
        this.name = "";
        this.displayRule = 0;
       
        // Both checks run before any argument is stored, so invalid input leaves no partly built
        // object.
        check(theName);
        ckeck(theDr);
        
        this.name = theName;
        this.requested = theRequest;
        this.displayRule = theDr;
    }
    
    /**
     *  Gets the parameter name.
     * 
     *  @return The parameter name
     */
    public String getName() {
        return this.name;
    }

    /**
     *  Sets the parameter name. 
     *  A valid name can not be empty or null and must contain at most
     *  256 characters (ignoring leading and trailing whitespace).
     * 
     *  @param newName The parameter name
     */
    public void setName(final String newName) {
        check(newName); // throws IllegalArgumentException
        this.name = newName;
    }
    
    /**
     *  Indicates whether this parameter is requested.
     * 
     *  @return True means parameter is requested.
     */
    public boolean isRequested() {
        return requested;
    }
    
    /**
     *  Sets the parameter's request property.
     * 
     *  @param newRequest New request property.
     */
    public void setRequested(final boolean newRequest) {
        requested = newRequest;
    }
    
    /**
     *  Gets the display rule property which is an int constant.
     * 
     *  @return The display rule property.
     */
    public int getDisplayRule() {
        return displayRule;
    }
    
    /**
     *  Sets the display rule property. It must be one of the
     *  display rule constants of this class. Otherwise an
     *  IllegalArgumentException will be thrown.
     * 
     *  @param newDisplayRule The display rule property.
     */
    public void setDisplayRule(final int newDisplayRule) {
        ckeck(newDisplayRule);
        this.displayRule = newDisplayRule;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality and hashCode use only the name, compared exactly without trimming. Two
        // parameters that differ only in the request flag or the display rule are equal, so a set
        // keeps just one of them.
        if (!(obj instanceof MPCParameter)) {
            return false;
        }
        final MPCParameter param = (MPCParameter)obj;
        return this.name.equals(param.getName());
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            // A shallow copy is enough here, since the fields are a String and primitives.
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new Error("Assertion failure");
        }
    }
}
