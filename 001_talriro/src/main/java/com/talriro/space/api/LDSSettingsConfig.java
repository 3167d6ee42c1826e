package com.talriro.space.api;

/**
 * Represents the "Settings" tab of an LDS object. 
 *
 */
public final class LDSSettingsConfig implements Cloneable
{
    /**
     * Defaults for a new settings object. They hold until a setter overwrites them.
     */
    private short sampleInWindow = 20;
    private short sampleInChart = 20;
    private short clMode = 1;
    
    private short specLimitMode = 0;
    private short tsgDisplayMode = 1;

    /**
     * The only non-short numeric setting. Its accessors, like the other numeric ones, are
     * package-private.
     */
    private double acceptanceFactor = 3.0;
    private short digits = 6;
    
    /** Violation template selected */
    private MailTemplate violTemplate = null;

    /** Calculated Parameter template selected */
    private MailTemplate calcParamTemplate = null;

    /** Auto create checked */
    private boolean autoCreateCkc = false;
    
    /** Store excluded samples */
    private boolean storeExcludedSamples = false;

    /**
     * Constructor. Use getters and setters to fill the object.
     */
    LDSSettingsConfig()
    {       
    }
    
    /**
     * 
     * @return factor
     */
    double getAcceptanceFactor()
    {
        return acceptanceFactor;
    }

    /**
     * 
     * @param factor
     */
    void setAcceptanceFactor(double factor)
    {
        acceptanceFactor = factor;
    }

    /**
     * 
     * @return clMode
     */
    short getClMode()
    {
        return clMode;
    }

    /**
     * 
     * @param mode
     */
    void setClMode(short mode)
    {
        clMode = mode;
    }

    /**
     * 
     * @return autoCreateCkc
     */
    public boolean isAutoCreateCkc()
    {
        return autoCreateCkc;
    }
    
    /**
     * 
     * @param ckcFlag
     */
    public void setAutoCreateCkc(boolean ckcFlag)
    {
        autoCreateCkc = ckcFlag;
    }
    
    /**
     * 
     * @return digits
     */
    short getDigits()
    {
        return digits;
    }

    /**
     * 
     * @param d
     */
    void setDigits(short d)
    {
        digits = d;
    }
    
    /**
     * 
     * @return sampleInChart
     */
    short getSampleInChart()
    {
        return sampleInChart;
    }

    /**
     * 
     * @param samples
     */
    void setSampleInChart(short samples)
    {
        sampleInChart = samples;
    }
    
    /**
     * 
     * @return sampleInWindow
     */
    short getSampleInWindow()
    {
        return sampleInWindow;
    }
    
    /**
     * 
     * @param samples
     */
    void setSampleInWindow(short samples)
    {
        sampleInWindow = samples;
    }
    
    /**
     * 
     * @return specLimitMode
     */
    short getSpecLimitMode()
    {
        return specLimitMode;
    }

    /**
     * 
     * @param mode
     */
    void setSpecLimitMode(short mode)
    {
        specLimitMode = mode;
    }

    /**
     * @return Returns the storeExcludedSamples.
     */
    public boolean isStoreExcludedSamples()
    {
        return storeExcludedSamples;
    }

    /**
     * @param store The storeExcludedSamples to set.
     */
    public void setStoreExcludedSamples(boolean store)
    {
        this.storeExcludedSamples = store;
    }

    /**
     * 
     * @return tsgDisplayMode
     */
    short getTsgDisplayMode()
    {
        return tsgDisplayMode;
    }

    /**
     * 
     * @param mode
     */
    void setTsgDisplayMode(short mode)
    {
        tsgDisplayMode = mode;
    }

    /**
     * Retrieves the selected violation template.
     * 
     * @return the selected MailTemplate
     */
    public MailTemplate getViolationTemplate()
    {
        return violTemplate;
    }

    /**
     * Sets a new violation template for the LDS. 
     * 
     * @param template
     */
    public void setViolationTemplate(MailTemplate template)
    {
        violTemplate = template;
    }

    /**
     * 
     * @return cloned object
     */
    @Override
    protected Object clone()
    {
        try
        {
            // A shallow copy: the clone shares the violation and calculated parameter MailTemplate
            // objects with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reachable, because the class implements Cloneable.
            throw new Error("Assert failure");
        }
    }
    
    /**
     * Retrieves the selected calculated parameter template.
     * 
     * @return the selected MailTemplate
     */
    public MailTemplate getCalcParamTemplate()
    {
        return calcParamTemplate;
    }

    /**
     * Sets a new calculated parameter template for the LDS. 
     * 
     * @param calcParamTemplate
     */
    public void setCalcParamTemplate(MailTemplate calcParamTemplate)
    {
        // The parameter shadows the field, so the this qualifier is required.
        this.calcParamTemplate = calcParamTemplate;
    }
}
