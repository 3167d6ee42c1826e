package com.talriro.space.core;

/**
 * This class uses a communication protocol string, which matches the 
 * "Ext_Limit_Enable" parameter, which is sent via the SPACE communication 
 * protocol to evaluate the limits locations and limit types. Depending on
 * the limit type it creates different limit objects containing the 
 * limit values, which where sent by the machine. 
 */
public final class LimitResolver {
    
    /**
     * Each character of this string is a 'Y' flag read at a fixed index. LCL/CL/UCL indexes are:
     * mean 0/6/1, sigma 2/7/4, range 28/8/3, raw 19/20/21, EWMA mean 12/11/10, EWMA sigma
     * 22/23/24, EWMA range 25/26/27, MA 15/14/13 and MS 18/17/16. Alarm LAL/UAL indexes are: mean
     * 29/30, raw 31/32, sigma 33/34 and range 35/36.
     */
    private String extLimitEnable;
    private boolean globalEnableLimits;
    
    /**
     * Create a LimitResolver based on the Ext_Limit_Enable Parameter.
     * 
     * @param anExtLimitEnable Ext_Limit_Enable String
     */
    public LimitResolver(String anExtLimitEnable) {
        // The string must be non-null and at least 10 characters long here. Only an uppercase 'Y'
        // at index 9 enables anything; any other character disables every limit.
        extLimitEnable = anExtLimitEnable;
        
        /*
         * The global limit enable information is stored at position 9.
         */
        globalEnableLimits = (extLimitEnable.charAt(9) == 'Y') ? true : false;
    }
    
    /**
     * Create a Limit object.
     * 
     * @param extMvLCL lower limit
     * @param extMvCenter center line
     * @param extMvUCL Upper limit
     * @return Limit object
     */
    public Limit getMeanLimit(double extMvLCL, double extMvCenter, double extMvUCL) {
        // Starting with all bounds null means a disabled flag leaves that bound unset, so its
        // isXxxLimitEnabled() check returns false.
        Limit sampleMeanLimits = new Limit(null, null, null);
    
        // The global flag is tested first, so when it is off, no other index is read. A
        // 10-character string then works for every getter. When it is on, the string needs at
        // least 37 characters, or the charAt call throws StringIndexOutOfBoundsException.
        if (globalEnableLimits && extLimitEnable.charAt(0) == 'Y') {
            sampleMeanLimits.setLow(extMvLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(6) == 'Y') {
            sampleMeanLimits.setNominal(extMvCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(1) == 'Y') {
            sampleMeanLimits.setHigh(extMvUCL);
        }

        return sampleMeanLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extSigmaLCL lower limit
     * @param extSigmaCenter center line
     * @param extSigmaUCL Upper limit
     * @return Limit object
     */    
    public Limit getSigmaLimit(double extSigmaLCL, double extSigmaCenter, double extSigmaUCL) {
        Limit sampleSigmaLimits = new Limit(null, null, null);

        if (globalEnableLimits && extLimitEnable.charAt(2) == 'Y') {
            sampleSigmaLimits.setLow(extSigmaLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(7) == 'Y') {
            sampleSigmaLimits.setNominal(extSigmaCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(4) == 'Y') {
            sampleSigmaLimits.setHigh(extSigmaUCL);
        }

        return sampleSigmaLimits;
    }
    
    /**
     * Create a Limit object.
     * 
     * @param extRangeLCL lower limit
     * @param extRangeCenter center line
     * @param extRangeUCL Upper limit
     * @return Limit object
     */    
    public Limit getRangeLimit(double extRangeLCL, double extRangeCenter, double extRangeUCL) {
        Limit sampleRangeLimits = new Limit(null, null, null);

        // The range LCL flag sits at 28, away from the CL and UCL flags at 8 and 3.
        if (globalEnableLimits && extLimitEnable.charAt(28) == 'Y') {
            sampleRangeLimits.setLow(extRangeLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(8) == 'Y') {
            sampleRangeLimits.setNominal(extRangeCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(3) == 'Y') {
            sampleRangeLimits.setHigh(extRangeUCL);
        }

        return sampleRangeLimits;
    }
    
    /**
     * Create a Limit object.
     * 
     * @param extRawLCL lower limit
     * @param extRawCenter center line
     * @param extRawUCL upper limit
     * @return Limit object
     */ 
    public Limit getRawLimit(double extRawLCL, double extRawCenter, double extRawUCL) {
        Limit sampleRawLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(19) == 'Y') {
            sampleRawLimits.setLow(extRawLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(20) == 'Y') {
            sampleRawLimits.setNominal(extRawCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(21) == 'Y') {
            sampleRawLimits.setHigh(extRawUCL);
        }
        
        return sampleRawLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extEWMAMeanLCL lower limit
     * @param extEWMAMeanCenter center line
     * @param extEWMAMeanUCL upper limit
     * @return Limit object
     */ 
    public Limit getEwmaMeanLimits(double extEWMAMeanLCL, double extEWMAMeanCenter, double extEWMAMeanUCL) {
        Limit sampleEwmaMeanLimits = new Limit(null, null, null);
        
        // For EWMA mean, the flags run from upper to lower: UCL is at 10, CL at 11 and LCL at 12.
        // MA (13 to 15) and MS (16 to 18) follow the same reversed order.
        if (globalEnableLimits && extLimitEnable.charAt(12) == 'Y') {
            sampleEwmaMeanLimits.setLow(extEWMAMeanLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(11) == 'Y') {
            sampleEwmaMeanLimits.setNominal(extEWMAMeanCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(10) == 'Y') {
            sampleEwmaMeanLimits.setHigh(extEWMAMeanUCL);
        }

        return sampleEwmaMeanLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extEWMASigmaLCL lower limit
     * @param extEWMASigmaCenter center line
     * @param extEWMASigmaUCL upper limit
     * @return Limit object
     */ 
    public Limit getEwmaSigmaLimits(double extEWMASigmaLCL, double extEWMASigmaCenter, double extEWMASigmaUCL) {
        Limit sampleEwmaSigmaLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(22) == 'Y') {
            sampleEwmaSigmaLimits.setLow(extEWMASigmaLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(23) == 'Y') {
            sampleEwmaSigmaLimits.setNominal(extEWMASigmaCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(24) == 'Y') {
            sampleEwmaSigmaLimits.setHigh(extEWMASigmaUCL);
        }
        
        return sampleEwmaSigmaLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extEWMARangeLCL lower limit
     * @param extEWMARangeCenter center line
     * @param extEWMARangeUCL upper limit
     * @return Limit object
     */ 
    public Limit getEwmaRangeLimits(double extEWMARangeLCL, double extEWMARangeCenter, double extEWMARangeUCL) {
        Limit sampleEwmaRangeLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(25) == 'Y') {
            sampleEwmaRangeLimits.setLow(extEWMARangeLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(26) == 'Y') {
            sampleEwmaRangeLimits.setNominal(extEWMARangeCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(27) == 'Y') {
            sampleEwmaRangeLimits.setHigh(extEWMARangeUCL);
        }
        
        return sampleEwmaRangeLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extMAMeanLCL lower limit
     * @param extMAMeanCenter center line
     * @param extMAMeanUCL upper limit
     * @return Limit object
     */ 
    public Limit getMaLimits(double extMAMeanLCL, double extMAMeanCenter, double extMAMeanUCL) {
        Limit sampleMaLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(15) == 'Y') {
            sampleMaLimits.setLow(extMAMeanLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(14) == 'Y') {
            sampleMaLimits.setNominal(extMAMeanCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(13) == 'Y') {
            sampleMaLimits.setHigh(extMAMeanUCL);
        }

        return sampleMaLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param extMSMeanLCL lower limit
     * @param extMSMeanCenter center line
     * @param extMSMeanUCL upper limit
     * @return Limit object
     */ 
    public Limit getMsLimits(double extMSMeanLCL, double extMSMeanCenter, double extMSMeanUCL) {
        Limit sampleMsLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(18) == 'Y') {
            sampleMsLimits.setLow(extMSMeanLCL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(17) == 'Y') {
            sampleMsLimits.setNominal(extMSMeanCenter);
        }
        if (globalEnableLimits && extLimitEnable.charAt(16) == 'Y') {
            sampleMsLimits.setHigh(extMSMeanUCL);
        }
        
        return sampleMsLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param mvLAL lower limit
     * @param mvUAL upper limit
     * @return Limit object
     */ 
    public Limit getMeanAlarmLimits(double mvLAL, double mvUAL) {
        
        // Alarm limits never set a center, so the nominal value stays null.
        Limit sampleMeanAlarmLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(29) == 'Y') {
            sampleMeanAlarmLimits.setLow(mvLAL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(30) == 'Y') {
            sampleMeanAlarmLimits.setHigh(mvUAL);
        }
        
        return sampleMeanAlarmLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param sigmaLAL lower limit
     * @param sigmaUAL upper limit
     * @return Limit object
     */
    public Limit getSigmaAlarmLimits(double sigmaLAL, double sigmaUAL) {

        Limit sampleSigmaAlarmLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(33) == 'Y') {
            sampleSigmaAlarmLimits.setLow(sigmaLAL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(34) == 'Y') {
            sampleSigmaAlarmLimits.setHigh(sigmaUAL);
        }
        
        
        return sampleSigmaAlarmLimits;
    }

    /**
     * Create a Limit object.
     * 
     * @param rangeLAL lower limit
     * @param rangeUAL upper limit
     * @return Limit object
     */
    public Limit getRangeAlarmLimits(double rangeLAL, double rangeUAL) {

        Limit sampleRangeAlarmLimits = new Limit(null, null, null);
        
        if (globalEnableLimits && extLimitEnable.charAt(35) == 'Y') {
            sampleRangeAlarmLimits.setLow(rangeLAL);
        }
        if (globalEnableLimits && extLimitEnable.charAt(36) == 'Y') {
            sampleRangeAlarmLimits.setHigh(rangeUAL);
        }
        
        return sampleRangeAlarmLimits;
    }
    
    public Limit getRawAlarmLimits(double rawLAL, double rawUAL) {
        Limit sampleRawAlarmLimits = new Limit(null, null, null);

        if (globalEnableLimits && extLimitEnable.charAt(31) == 'Y') {
            sampleRawAlarmLimits.setLow(rawLAL);
        }

        if (globalEnableLimits && extLimitEnable.charAt(32) == 'Y') {
            sampleRawAlarmLimits.setHigh(rawUAL);
        }
        
        return sampleRawAlarmLimits;
    }
}
