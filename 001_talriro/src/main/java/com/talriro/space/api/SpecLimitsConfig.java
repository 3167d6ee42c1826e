package com.talriro.space.api;

/**
 * Plain value holder for spec and acceptance limits. Every field is a primitive, so a copy made by
 * clone shares no state with the original.
 */
public final class SpecLimitsConfig implements Cloneable {

    private boolean specLimtModeInherit;
    private double upper;
    private double upperAcceptFactor;
    /**
     * The four disabled flags start false, so every limit and acceptance factor is active until it
     * is switched off explicitly.
     */
    private boolean upperDisabled = false;
    private boolean upperAcceptFactorDisabled = false;
    private double target;
    private double lower;
    private boolean lowerDisabled = false;
    private double lowerAcceptFactor;
    private boolean lowerAcceptFactorDisabled = false;
    private boolean acceptanceLimitInherit;
    private boolean useAcceptFactor; 
    private double acceptanceFactor;
    /**
     * Stored as given; no range or value check is made on the mode.
     */
    private short specLimitMode;
    
    /**
     * Package-private, so only code in this package can create instances.
     */
    SpecLimitsConfig(){
    }

    public  double getAcceptanceFactor() {
        return acceptanceFactor;
    }

    /**
     * Stored independently of useAcceptFactor; setting a factor does not turn its use on.
     */
    public  void setAcceptanceFactor(double newAcceptFactor){
        acceptanceFactor = newAcceptFactor;
    }

    public boolean isUseAcceptFactor() {
        return useAcceptFactor;
    }

    public boolean isAcceptanceLimitInherit() {
        return acceptanceLimitInherit;
    }


    public void setUseAcceptFactor(boolean newUseAcceptFactor){
        useAcceptFactor = newUseAcceptFactor;
    }
    
    public void setAcceptanceLimitInherit(boolean newAcceptLimitInherit){
        acceptanceLimitInherit = newAcceptLimitInherit;
    }
    
    /**
     * Returns the lower bound of the specification area.
     *
     * @return  The lower specification limit
     */
    public double getLower() {
        return lower;
    }

    /**
     * Sets the lower bound of the specification area.
     * <p>
     *
     * @param newLower The new value for lower specification limit
     */
    public  void setLower(double newLower) {
        // None of the limit setters validate: a lower limit above the upper one, or NaN, is stored
        // unchanged.
        this.lower = newLower;
    }

    /**
     * Returns the lower bound of the acceptance area.
     *
     * @return  The lower acceptance limit
     */
    public double getLowerAcceptFactor() {
        return lowerAcceptFactor;
    }

    /**
     * Sets the lower bound of the acceptance area.
     * <p>
     * @param newLowerAcceptFactor The new value for lower acceptance limit
     */
    public  void setLowerAcceptFactor(double newLowerAcceptFactor) {
        lowerAcceptFactor = newLowerAcceptFactor;
    }

    /**
     * Returns the flag that indicates that the lower besh control rule is applied or not.
     *
     * @return  true if the lower besh control rule is not applied, false otherwise
     */
    public boolean isLowerAcceptFactorDisabled() {
        return lowerAcceptFactorDisabled;
    }

    /**
     * Sets the flag  that indicates that the lower besh control rule is applied or not.
     *
     * @param newLowerDisabled true if the lower besh control rule is not applied, false otherwise
     */

    public void setLowerAcceptFactorDisabled(boolean newLowerDisabled) {
        lowerAcceptFactorDisabled =  newLowerDisabled;
    }

    public boolean isLowerDisabled() {
        return lowerDisabled;
    }

    public void setLowerDisabled(boolean newLowerDisabled) {
        lowerDisabled = newLowerDisabled;
    }

    public short getSpecLimitMode() {
        return specLimitMode;
    }

    public void setSpecLimitMode(short newSpecLimitMode) {
        specLimitMode = newSpecLimitMode;
    }

    public boolean isSpecLimtModeInherit() {
        return specLimtModeInherit;
    }

    public void setSpecLimtModeInherit(boolean newSpecLimtModeInherit) {
        specLimtModeInherit = newSpecLimtModeInherit;
    }

    
    public double getTarget() {
        return target;
    }

    public void setTarget(double newTarget) {
        target = newTarget;
    }

    public double getUpper() {
        return upper;
    }

    public void setUpper(double newUpper) {
        upper = newUpper;
    }
    
    /**
     * Returns the upper bound of the acceptance area.
     *
     * @return  The upper acceptance limit
     */
    public double getUpperAcceptFactor() {
        return upperAcceptFactor;
    }

    /**
     * Sets the upper bound of the acceptance area.
     * <p>
     * @param newUpperAcceptFactor The new value for upper acceptance limit
     */
    public  void setUpperAcceptFactor(double newUpperAcceptFactor) {
        upperAcceptFactor = newUpperAcceptFactor;
    }

    /**
     * Returns the flag that indicates that the upper besh control rule is applied or not.
     *
     * @return  true if the upper besh control rule is not applied, false otherwise
     */
    public boolean isUpperAcceptFactorDisabled() {
        return upperAcceptFactorDisabled;
    }

    /**
     * Sets the flag  that indicates that the upper besh control rule is applied or not.
     *
     * @param newUpperAcceptFactorDisabled true if the upper besh control rule is not applied, false otherwise
     */

    public void setUpperAcceptFactorDisabled(boolean newUpperAcceptFactorDisabled) {
        upperAcceptFactorDisabled =  newUpperAcceptFactorDisabled;
    }

    public boolean isUpperDisabled() {
        return upperDisabled;
    }
    
    public void setUpperDisabled(boolean newUpperDisabled) {
        upperDisabled = newUpperDisabled;
    }
    
    /**
     * Returns a clone of this spec limits configuration.
     *
     * @return A clone of this configuration object
     */
    protected Object clone() {
        // super.clone cannot fail because the class implements Cloneable, so the Error marks an
        // unreachable path.
        try {
            SpecLimitsConfig clone = (SpecLimitsConfig) super.clone();
            return clone;
        }
        catch (CloneNotSupportedException exc) {
            throw new Error("Assertion failure");
        }
    }
}
