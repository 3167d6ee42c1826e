/*
 * Holds the options for printing a chart as a mutable bean: five boolean flags and one MpcChoices
 * value, each read and written only through its own getter and setter, with no checks and no links
 * between them.
 */
package com.talriro.chart.spc.printing;

import com.talriro.chart.spc.MpcChoices;

/**
* Print settings
*/
public final class PrintSettings {

    /**
     * Every flag starts false, since no constructor sets it, so printing without histograms is the
     * default until setWithHistograms(true) is called.
     */
    private boolean withHistograms;
    private boolean withSampleInfo;
    private boolean withMatchingInfo;
    private boolean withPageBreak;
    private boolean landscape;
    /**
     * Stays null until setMpcParamChoice is called, and the setter accepts null too, so callers of
     * getMpcParamChoice must allow for it.
     */
    private MpcChoices mpcParamChoice;

    /**
     * @return Returns the withHistograms.
     */
    public boolean isWithHistograms() {

        return withHistograms;
    }

    /**
     * @param isWithHistograms The withHistograms to set.
     */
    public void setWithHistograms( boolean isWithHistograms) {
        withHistograms = isWithHistograms;
    }

    public boolean isWithSampleInfo() {
        return withSampleInfo;
    }

    public void setWithSampleInfo( boolean isWithSampleInfo) {
        this.withSampleInfo = isWithSampleInfo;
    }

    public boolean isWithMatchingInfo() {
        return withMatchingInfo;
    }

    public void setWithMatchingInfo( boolean isWithMatchingInfo) {
        this.withMatchingInfo = isWithMatchingInfo;
    }

    public boolean isWithPageBreak() {
        return withPageBreak;
    }

    public void setWithPageBreak( boolean isWithPageBreak) {
        this.withPageBreak = isWithPageBreak;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape( boolean isLandscape) {
        this.landscape = isLandscape;
    }

    public MpcChoices getMpcParamChoice() {
        return mpcParamChoice;
    }

    public void setMpcParamChoice( MpcChoices aMpcParamChoice) {
        this.mpcParamChoice = aMpcParamChoice;
    }
}
