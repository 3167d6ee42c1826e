package com.talriro.space.api;

/**
 * Contains the parameter
 * settings of a CKC.
 */
public class CKCSettingsConfig implements Cloneable {

    /********************************************************************************************************
     * field declaration
     ********************************************************************************************************/
    private short tsgDisplayMode      = -1;
    /**
     * Every field starts at -1. CKC.fillConfig sets every field except violTemplateId, and
     * CKC.applyConfig never reads violTemplateId.
     */
    private short controlLimitMode    = -1;
    private short sampleWindow        = -1;
    private short samplesInChart      = -1;
    private short digits              = -1;
    private int collectionInterval    = -1;
    private int violTemplateId = -1;

    /********************************************************************************************************
     * package private constructors
     ********************************************************************************************************/
    /**
     * package private constructor.
     */
    CKCSettingsConfig (){
    }

    /********************************************************************************************************
     * package private getter methods
     ********************************************************************************************************/
    /**
     * Returns the control limit mode.
     *
     * @return the control limit mode.
     */
    short getControlLimitMode () {
        return controlLimitMode;
    }

    /**
     * Returns number of digits.
     *
     * @return number of digits.
     */
    short getDigits () {
        return digits;
    }

    /**
     * Returns the samples in chart.
     *
     * @return the samples in chart.
     */
    short getSamplesInChart () {
        return samplesInChart;
    }

    /**
     * Returns the sample window.
     *
     * @return the sample window.
     */
    short getSampleWindow () {
        return sampleWindow;
    }

    /**
     * Returns the tsgDisplayMode
     *
     * @return the TSG display mode
     */
    short getTsgDisplayMode () {
        return tsgDisplayMode;
    }

    /**
     * Returns the collection interval.
     *
     * @return the collection interval
     */
    int getCollectionInterval () {
        return collectionInterval;
    }

    /**
     * Returns the id of the sample violation template
     *
     * @return the sample violation template
     */
    int getViolTemplateId () { return violTemplateId;}

    /********************************************************************************************************
     * package private setter methods
     ********************************************************************************************************/
    /**
     * Set the control limit mode.
     *
     * @param newControlLimitMode the new control limit mode.
     */
    void setControlLimitMode(short  newControlLimitMode) {
        // None of these setters checks ranges; values reach the data object exactly as given.
        controlLimitMode = newControlLimitMode;
    }

    /**
     * Set the number of digits.
     *
     * @param newDigits the new number of digits
     */
    void setDigits(short newDigits) {
        digits = newDigits;
    }

    /**
     * Set the sample in chart.
     *
     * @param newSampleInChart the new sample in chart
     */
    void setSamplesInChart(short newSampleInChart) {
        samplesInChart = newSampleInChart;
    }

    /**
     * Set the sample in window.
     *
     * @param newSampleInWindow the new sample in window
     */
    void setSampleWindow(short newSampleInWindow) {
        sampleWindow = newSampleInWindow;
    }

    /**
     * Set the TsgDisplayMode.
     *
     * @param newTsgDisplayMode the new TSG display mode
     */
    void setTsgDisplayMode (short newTsgDisplayMode) {
        tsgDisplayMode = newTsgDisplayMode;
    }

    /**
     * Set the id for the Sample Violation Template.
     *
     * @param newViolTemplateId the id of the Sample Violation Template
     */
    void setViolTemplateId (int newViolTemplateId) {
        violTemplateId = newViolTemplateId;
    }

    /**
     * Set the collection interval.
     *
     * @param newCollectionInterval the new delta t
     */
    void setCollectionInterval(int newCollectionInterval) {
        collectionInterval = newCollectionInterval;
    }

    /**
     * Overrides the method in Object.
     *
     * @return a shallow copy of the calling object.
     */
    protected Object clone(){
        try {
            // A shallow copy is enough because every field is a primitive.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new Error("Assertion failure");
        }
    }
}
