package com.talriro.space.api;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the key data for secondary ckc
 * samples.
 */
final class ChartSampleData implements Cloneable {

    private long sampleId;
    private IChart chart;
    private boolean outOfOrder = false;
    /* only relates to secondary samples */
    private boolean nonMatchingFilterKey;
    private SampleLimits limits;
    private SampleMovingValues movingValues;
    private List<SampleViolation> violations;
    /**
     * Both ids stay 0 until their setters are called.
     */
    private int folderId;
    private int divisionId;
    private String owner;

    /**
     * The chart is mandatory; toString dereferences it without a check.
     */
    ChartSampleData(long id, IChart hitChart) {
        sampleId = id;
        if (hitChart == null) {
            throw new IllegalArgumentException("hit chart = null");
        }
        chart = hitChart;
    }

    long getId() {
        return sampleId;
    }

    IChart getChart() {
        return chart;
    }

    /**
     * @return <code>true</code>, if this sample is an out of sequence
     *  sample
     */
    boolean isOutOfOrder() {
        return outOfOrder;
    }

    void setOutOfOrder(boolean value) {
        outOfOrder = value;
    }

    void setNonMatchingFilterKey(boolean value) {
        nonMatchingFilterKey = value;
    }

    /**
     * This is more an info than a key. Use this method
     * to check if the ckcId is actually related to the
     * utilized SPACE subseries ("filter key").
     *
     * @return <code>true</code>, if the filter key of the secondary ckc
     * does not match the ckc filter key.
     */
    public boolean isNonMatchingFilterKey() {
    	return nonMatchingFilterKey;
    }


    /**
     * @return the user limits for an online ckc sample or the limits
     *  loaded from exactly this sample object and an offline ckc sample
     */
    SampleLimits getLimits() {
        // limits, movingValues and violations start null. Their getters throw until the matching
        // setter has been called.
        if (limits == null) {
            throw new IllegalStateException("limits = null");
        }
        // Returns a copy, so callers cannot alter the stored limits. The setter, however, keeps
        // the given object itself.
        return limits.clone();
    }

    void setLimits(SampleLimits values) {
        if (values == null) {
            throw new IllegalArgumentException("values = null");
        }
        limits = values;
    }

    /**
     * @return the moving values for an online ckc sample or the moving values
     *  associated with exactly this sample object for an offline ckc sample
     */
    SampleMovingValues getMovingValues() {
        if (movingValues == null) {
            throw new IllegalStateException("moving values = null");
        }
        return (SampleMovingValues) movingValues.clone();
    }

    void setMovingValues(SampleMovingValues values) {
        if (values == null) {
            throw new IllegalArgumentException("values = null");
        }
        movingValues = values;
    }

    /**
     * @return the list of known violations for this secondary ckc sample
     */
    SampleViolation[] getViolations() {
        if (violations == null) {
            throw new IllegalStateException("violations = null");
        }
        // A new array on each call, but the violation objects inside are the same ones held in the
        // list.
        return violations.toArray(new SampleViolation[violations.size()]);
    }

    void setViolations(List<SampleViolation> list) {
        if (list == null) {
            throw new IllegalArgumentException("values = null");
        }
        // The list is kept by reference, so later changes made by the caller show up here.
        violations = list;
    }

    /**
     * @return the owner of this secondary ckc sample
     */
    String getOwner() {
        // Null until setOwner is called; null is also accepted by the setter.
        return owner;
    }

    void setOwner(String owner) {
        this.owner = owner;
    }

    int getDivisionId() {
        return divisionId;
    }

    /**
     * @param divisionId the divisionId to set
     */
    public void setDivisionId(int divisionId) {
        this.divisionId = divisionId;
    }

    int getFolderId() {
        return folderId;
    }

    void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    protected ChartSampleData clone() {
        try {
            ChartSampleData copy = (ChartSampleData) super.clone();
            // We want to provide deep cloning!
            copy.limits = limits.clone();
            copy.movingValues = (SampleMovingValues) movingValues.clone();
            copy.violations = new ArrayList<SampleViolation>(violations.size());
            for (int i = 0; i < violations.size(); i++) {
                copy.violations.add((SampleViolation) violations.get(i).clone());
            }
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new Error("Class ChartSampleData should implement Cloneable!");
        }
    }

    @Override
    public String toString() {
        return "sample = " + sampleId
            + ", ch/ckc = " + chart.getChannelId() + "/" + chart.getCkcId();
    }
}
