/*
 * Builds a sample input that carries summary statistics and attributive data instead of individual
 * raw values. All key, limit, tag, comment and flag accessors of ISampleInput pass straight
 * through to one private SampleInput, which also produces the base SpaceSample. createSpaceSample
 * then sets a flag, adds a SpaceStatistics built from the stored Statistics, and adds one
 * SpaceAttributiveData per added Attributive. Each call reads the current state, so values must be
 * set before createSpaceSample is called.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceStatistics;

import java.util.ArrayList;
import java.util.List;

public class CompressedSampleInput implements ISampleInput {

    /**
     * Holds every property this class shares with RawSampleInput; this class keeps only statistics
     * and attributives outside it.
     */
    private SampleInput sampleInput = new SampleInput();

    /**
     * Starts as an empty Statistics, so the min, max, mean, median and sigma shortcuts below work
     * without a prior setStatistics call; those shortcuts need this field to stay non-null.
     */
    private Statistics statistics = new Statistics();

    private List<Attributive> attributives = new ArrayList<Attributive>();

    public Statistics getStatistics() {
        return this.statistics;
    }

    /**
     * Replaces the whole Statistics object, and the shortcut setters below write into whichever
     * object is current. Passing null makes createSpaceSample leave statistics out.
     */
    public void setStatistics(Statistics theStatistics) {
        this.statistics = theStatistics;
    }

    /**
     * Returns the live list, so changes made through it are seen by the next createSpaceSample.
     */
    public List<Attributive> getAttributives() {
        return this.attributives;
    }

    /**
     * Rejects null so createSpaceSample can call createSpaceSampleData on each element without a
     * check.
     */
    public void addAttributive(Attributive attributive) {
        if (attributive == null) {
            throw new IllegalArgumentException("attributive = null");
        }
        this.attributives.add(attributive);
    }

    @Override
    public SpaceSample createSpaceSample() {
        // The base sample is built first so the values set below are layered on top of it, and the
        // flag set next overrides whatever value the base left.
        SpaceSample spaceSample = sampleInput.createSpaceSample();

        spaceSample.setRvStoreFlag("N");

        if (getStatistics() != null) {
            // Range is derived, not stored: with min 2.5 and max 7.0 it is 7.0 - 2.5 = 4.5.
            // Arguments go in the order min, max, mean, median, sigma, range, size.
            SpaceStatistics spaceStats = new SpaceStatistics(getStatistics().getMin(), getStatistics().getMax(),
                    getStatistics().getMean(), getStatistics().getMedian(), getStatistics().getSigma(),
                    getStatistics().getMax() - getStatistics().getMin(), getStatistics().getSize());
            spaceSample.setStatistics(spaceStats);
        }

        if (this.attributives != null) {
            // Attributives are added in insertion order; an empty list adds none.
            for (Attributive attributive : this.attributives) {
                SpaceAttributiveData spaceAttrData = attributive.createSpaceAttributiveData();
                spaceSample.addAttributiveData(spaceAttrData);
            }
        }

        return spaceSample;
    }

    @Override
    public void addDataKey(Key dataKey) {
        sampleInput.addDataKey(dataKey);

    }

    @Override
    public void addExtractorKey(Key extractorKey) {
        sampleInput.addExtractorKey(extractorKey);
    }

    @Override
    public String getComment() {
        return sampleInput.getComment();
    }

    @Override
    public List<Key> getDataKeys() {
        return sampleInput.getDataKeys();
    }

    @Override
    public List<Key> getExtractorKeys() {
        return sampleInput.getExtractorKeys();
    }

    @Override
    public SpecAndControlLimit getMeanLimit() {
        return sampleInput.getMeanLimit();
    }

    @Override
    public int getLdsId() {
        return sampleInput.getLdsId();
    }

    @Override
    public String getParameterName() {
        return sampleInput.getParameterName();
    }

    @Override
    public String getParameterUnit() {
        return sampleInput.getParameterUnit();
    }

    @Override
    public SpecAndControlLimit getRangeLimit() {
        return sampleInput.getRangeLimit();
    }

    @Override
    public SpecAndControlLimit getRawLimit() {
        return sampleInput.getRawLimit();
    }

    @Override
    public SpecAndControlLimit getSigmaLimit() {
        return sampleInput.getSigmaLimit();
    }

    @Override
    public SpecAndControlLimit getSpecifications() {
        return sampleInput.getSpecifications();
    }

    @Override
    public boolean isFlagged() {
        return sampleInput.isFlagged();
    }

    @Override
    public void setComment(String comment) {
        sampleInput.setComment(comment);

    }

    @Override
    public void setFlagged(boolean flagged) {
        sampleInput.setFlagged(flagged);
    }

    @Override
    public void setLdsId(int ldsId) {
        sampleInput.setLdsId(ldsId);
    }

    @Override
    public void setMeanLimit(SpecAndControlLimit meanLimit) {
        sampleInput.setMeanLimit(meanLimit);
    }

    @Override
    public void setParameterName(String parameterName) {
        sampleInput.setParameterName(parameterName);
    }

    @Override
    public void setParameterUnit(String parameterUnit) {
        sampleInput.setParameterUnit(parameterUnit);
    }

    @Override
    public void setRangeLimit(SpecAndControlLimit rangeLimit) {
        sampleInput.setRangeLimit(rangeLimit);
    }

    @Override
    public void setRawLimit(SpecAndControlLimit rawLimit) {
        sampleInput.setRawLimit(rawLimit);
    }

    @Override
    public void setSigmaLimit(SpecAndControlLimit sigmaLimit) {
        sampleInput.setSigmaLimit(sigmaLimit);
    }

    @Override
    public void setSpecifications(SpecAndControlLimit specifications) {
        sampleInput.setSpecifications(specifications);
    }

    /**
     * These shortcuts read and write the current Statistics object directly. Size has a getter but
     * no setter here, so it comes from the object given to setStatistics.
     */
    public double getMax() {
        return this.statistics.getMax();
    }

    public double getMean() {
        return this.statistics.getMean();
    }

    public double getMedian() {
        return this.statistics.getMedian();
    }

    public double getMin() {
        return this.statistics.getMin();
    }

    public double getSigma() {
        return this.statistics.getSigma();
    }

    public int getSize() {
        return this.statistics.getSize();
    }

    public void setMax(double max) {
        this.statistics.setMax(max);
    }

    public void setMean(double mean) {
        this.statistics.setMean(mean);
    }

    public void setMedian(double median) {
        this.statistics.setMedian(median);
    }

    public void setMin(double min) {
        this.statistics.setMin(min);
    }

    public void setSigma(double sigma) {
        this.statistics.setSigma(sigma);
    }

    @Override
    public void setTagId(int[] tagIds) {
        sampleInput.setTagId(tagIds);
    }

    @Override
    public int[] getTagId() {
        return sampleInput.getTagId();
    }

    @Override
    public ExtSpecAndAcceptLimit getExtSpecLimit() {
        return sampleInput.getExtSpecLimit();
    }

    @Override
    public void setExtSpecLimit(ExtSpecAndAcceptLimit eslimit) {
        sampleInput.setExtSpecLimit(eslimit);
    }

    @Override
    public ExtSpecAndAcceptLimit getAcceptanceLimit() {
        return sampleInput.getAcceptanceLimit();
    }

    @Override
    public void setAcceptanceLimit(ExtSpecAndAcceptLimit alimit) {
        sampleInput.setAcceptanceLimit(alimit);
    }

}
