/*
 * Holds the outcome for one sample on one chart: identifiers, out-of-blob and out-of-order
 * markers, the violated charts, stored EWMA values, a state string, routing addresses and seven
 * control limits. The limits can be filled in one step by setLimits, which turns a single flag
 * string plus twenty-one numbers into SpecAndControlLimit objects. The external specification and
 * acceptance limits are set separately through package-private accessors. Both lists start empty
 * and only grow through their add methods, which reject null.
 */
package com.talriro.space.integration.struct;

import java.util.ArrayList;
import java.util.List;

public class HitChart {

    private long sampleId;
    private int chId;
    private int ckcId;
    private int calcParamId;
    private boolean outOfBlob;
    private boolean outOfOrder;

    /**
     * Neither list has a setter, so both stay non-null for the object's life.
     */
    private List<IViolatedChart> violatedCharts = new ArrayList<IViolatedChart>();

    /**
     * These three values are only stored here; nothing in this class computes them from sample
     * data.
     */
    private double ewmaMean;
    private double ewmaSigma;
    private double ewmaRange;
    private SpecAndControlLimit meanLimit;
    private SpecAndControlLimit sigmaLimit;
    private SpecAndControlLimit rangeLimit;
    private SpecAndControlLimit rawLimit;
    private SpecAndControlLimit ewmaMeanLimit;
    private SpecAndControlLimit ewmaSigmaLimit;
    private SpecAndControlLimit ewmaRangeLimit;

    /**
     * Not touched by setLimits, so they keep their values when the other limits are rebuilt.
     */
    private ExtSpecAndAcceptLimit extSpecLimit;
    private ExtSpecAndAcceptLimit acceptanceLimit;

    /**
     * Free-form string; no value is checked here.
     */
    private String state;

    private List<String> routingAddresses;

    // constructor

    public HitChart() {
        // set array list of routing addresses
        this.routingAddresses = new ArrayList<String>();
    }

    // public methods

    public long getSampleId() {
        return this.sampleId;
    }

    public void setSampleId(long theSampleId) {
        this.sampleId = theSampleId;
    }

    public int getChId() {
        return this.chId;
    }

    public void setChId(int theChId) {
        this.chId = theChId;
    }

    public int getCkcId() {
        return this.ckcId;
    }

    public void setCkcId(int theCkcId) {
        this.ckcId = theCkcId;
    }

    public int getCalcParamId() {
        return this.calcParamId;
    }

    public void setCalcParamId(int theCalcParamId) {
        this.calcParamId = theCalcParamId;
    }

    public boolean isOutOfBlob() {
        return this.outOfBlob;
    }

    public void setOutOfBlob(boolean isOutOfBlob) {
        this.outOfBlob = isOutOfBlob;
    }

    public boolean isOutOfOrder() {
        return this.outOfOrder;
    }

    public void setOutOfOrder(boolean isOutOfOrder) {
        this.outOfOrder = isOutOfOrder;
    }

    /**
     * Returns the live list; anything added through it skips the null check in addViolatedChart.
     */
    public List<IViolatedChart> getViolatedCharts() {
        return this.violatedCharts;
    }

    public void addViolatedChart(IViolatedChart chart) {
        if (chart == null) {
            throw new IllegalArgumentException("chart = null");
        }

        this.violatedCharts.add(chart);
    }

    public double getEwmaMean() {
        return this.ewmaMean;
    }

    public void setEwmaMean(double theEwmaMean) {
        this.ewmaMean = theEwmaMean;
    }

    public double getEwmaSigma() {
        return this.ewmaSigma;
    }

    public void setEwmaSigma(double theEwmaSigma) {
        this.ewmaSigma = theEwmaSigma;
    }

    public double getEwmaRange() {
        return this.ewmaRange;
    }

    public void setEwmaRange(double theEwmaRange) {
        this.ewmaRange = theEwmaRange;
    }

    public SpecAndControlLimit getMeanLimit() {
        return this.meanLimit;
    }

    public void setMeanLimit(SpecAndControlLimit theMeanLimit) {
        this.meanLimit = theMeanLimit;
    }

    public SpecAndControlLimit getSigmaLimit() {
        return this.sigmaLimit;
    }

    public void setSigmaLimit(SpecAndControlLimit theSigmaLimit) {
        this.sigmaLimit = theSigmaLimit;
    }

    public SpecAndControlLimit getRangeLimit() {
        return this.rangeLimit;
    }

    public void setRangeLimit(SpecAndControlLimit theRangeLimit) {
        this.rangeLimit = theRangeLimit;
    }

    public SpecAndControlLimit getRawLimit() {
        return this.rawLimit;
    }

    public void setRawLimit(SpecAndControlLimit theRawLimit) {
        this.rawLimit = theRawLimit;
    }

    public SpecAndControlLimit getEwmaMeanLimit() {
        return this.ewmaMeanLimit;
    }

    public void setEwmaMeanLimit(SpecAndControlLimit theEwmaMeanLimit) {
        this.ewmaMeanLimit = theEwmaMeanLimit;
    }

    public SpecAndControlLimit getEwmaSigmaLimit() {
        return this.ewmaSigmaLimit;
    }

    public void setEwmaSigmaLimit(SpecAndControlLimit theEwmaSigmaLimit) {
        this.ewmaSigmaLimit = theEwmaSigmaLimit;
    }

    public SpecAndControlLimit getEwmaRangeLimit() {
        return this.ewmaRangeLimit;
    }

    public void setEwmaRangeLimit(SpecAndControlLimit theEwmaRangeLimit) {
        this.ewmaRangeLimit = theEwmaRangeLimit;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String aState) {
        this.state = aState;
    }

    public List<String> getRoutingAddresses() {
        return this.routingAddresses;
    }

    /**
     * Null is rejected so the list holds only real entries; order of addition is kept.
     */
    public void addRoutingAddress(String routingAddress) {
        if (routingAddress == null) {
            throw new IllegalArgumentException("routingAddress = null");
        }

        this.routingAddresses.add(routingAddress);
    }

    /**
     * Each of the seven limit groups takes its upper, target and lower values from the numeric
     * arguments and decides each enabled flag from one character of limit_enable. A position
     * counts as enabled only when it holds exactly 'Y', so 'y', 'N' or a space all disable it. The
     * string must be at least 29 characters long because position 28 is read. A shorter string
     * throws StringIndexOutOfBoundsException and null throws NullPointerException, in both cases
     * after some limits have already been replaced.
     */
    public void setLimits(String limit_enable, double mv_lcl, double mv_center, double mv_ucl, double sigma_lcl,
            double sigma_center, double sigma_ucl, double range_lcl, double range_center, double range_ucl,
            double raw_lcl, double raw_center, double raw_ucl, double ewma_mv_lcl, double ewma_mv_center,
            double ewma_mv_ucl, double ewma_s_lcl, double ewma_s_center, double ewma_s_ucl, double ewma_r_lcl,
            double ewma_r_center, double ewma_r_ucl) {

        // A new object is made on each call, so a SpecAndControlLimit handed out earlier by
        // getMeanLimit is not changed. Flags here read positions 0 (lower), 1 (upper) and 6
        // (target): for "YNNNNNY..." lower and target are on and upper is off.
        this.meanLimit = new SpecAndControlLimit();
        this.meanLimit.setUpper(mv_ucl);
        this.meanLimit.setUpperEnabled(limit_enable.charAt(1) == 'Y');
        this.meanLimit.setTarget(mv_center);
        this.meanLimit.setTargetEnabled(limit_enable.charAt(6) == 'Y');
        this.meanLimit.setLower(mv_lcl);
        this.meanLimit.setLowerEnabled(limit_enable.charAt(0) == 'Y');

        // Sigma uses positions 2 (lower), 4 (upper) and 7 (target).
        this.sigmaLimit = new SpecAndControlLimit();
        this.sigmaLimit.setUpper(sigma_ucl);
        this.sigmaLimit.setUpperEnabled(limit_enable.charAt(4) == 'Y');
        this.sigmaLimit.setTarget(sigma_center);
        this.sigmaLimit.setTargetEnabled(limit_enable.charAt(7) == 'Y');
        this.sigmaLimit.setLower(sigma_lcl);
        this.sigmaLimit.setLowerEnabled(limit_enable.charAt(2) == 'Y');

        // Range reads 3 (upper) and 8 (target) but takes its lower flag from position 28, the
        // highest index read in this method.
        this.rangeLimit = new SpecAndControlLimit();
        this.rangeLimit.setUpper(range_ucl);
        this.rangeLimit.setUpperEnabled(limit_enable.charAt(3) == 'Y');
        this.rangeLimit.setTarget(range_center);
        this.rangeLimit.setTargetEnabled(limit_enable.charAt(8) == 'Y');
        this.rangeLimit.setLower(range_lcl);
        this.rangeLimit.setLowerEnabled(limit_enable.charAt(28) == 'Y');

        // Raw uses the consecutive positions 19, 20 and 21 for lower, target and upper.
        this.rawLimit = new SpecAndControlLimit();
        this.rawLimit.setUpper(raw_ucl);
        this.rawLimit.setUpperEnabled(limit_enable.charAt(21) == 'Y');
        this.rawLimit.setTarget(raw_center);
        this.rawLimit.setTargetEnabled(limit_enable.charAt(20) == 'Y');
        this.rawLimit.setLower(raw_lcl);
        this.rawLimit.setLowerEnabled(limit_enable.charAt(19) == 'Y');

        // The EWMA mean triple is read the other way round: 10 upper, 11 target, 12 lower.
        this.ewmaMeanLimit = new SpecAndControlLimit();
        this.ewmaMeanLimit.setUpper(ewma_mv_ucl);
        this.ewmaMeanLimit.setUpperEnabled(limit_enable.charAt(10) == 'Y');
        this.ewmaMeanLimit.setTarget(ewma_mv_center);
        this.ewmaMeanLimit.setTargetEnabled(limit_enable.charAt(11) == 'Y');
        this.ewmaMeanLimit.setLower(ewma_mv_lcl);
        this.ewmaMeanLimit.setLowerEnabled(limit_enable.charAt(12) == 'Y');

        // EWMA sigma uses 22 lower, 23 target, 24 upper, and EWMA range below uses 25 lower, 26
        // target, 27 upper. Positions 5, 9 and 13 to 18 are never read.
        this.ewmaSigmaLimit = new SpecAndControlLimit();
        this.ewmaSigmaLimit.setUpper(ewma_s_ucl);
        this.ewmaSigmaLimit.setUpperEnabled(limit_enable.charAt(24) == 'Y');
        this.ewmaSigmaLimit.setTarget(ewma_s_center);
        this.ewmaSigmaLimit.setTargetEnabled(limit_enable.charAt(23) == 'Y');
        this.ewmaSigmaLimit.setLower(ewma_s_lcl);
        this.ewmaSigmaLimit.setLowerEnabled(limit_enable.charAt(22) == 'Y');

        this.ewmaRangeLimit = new SpecAndControlLimit();
        this.ewmaRangeLimit.setUpper(ewma_r_ucl);
        this.ewmaRangeLimit.setUpperEnabled(limit_enable.charAt(27) == 'Y');
        this.ewmaRangeLimit.setTarget(ewma_r_center);
        this.ewmaRangeLimit.setTargetEnabled(limit_enable.charAt(26) == 'Y');
        this.ewmaRangeLimit.setLower(ewma_r_lcl);
        this.ewmaRangeLimit.setLowerEnabled(limit_enable.charAt(25) == 'Y');
    }

    /**
     * Package-private, unlike the other accessors, so only classes in this package can read or set
     * the two external limits.
     */
    ExtSpecAndAcceptLimit getExtSpecLimit() {
        return extSpecLimit;
    }

    void setExtSpecLimit(ExtSpecAndAcceptLimit extSpecLimit) {
        this.extSpecLimit = extSpecLimit;
    }

    ExtSpecAndAcceptLimit getAcceptanceLimit() {
        return acceptanceLimit;
    }

    void setAcceptanceLimit(ExtSpecAndAcceptLimit acceptanceLimit) {
        this.acceptanceLimit = acceptanceLimit;
    }
}
