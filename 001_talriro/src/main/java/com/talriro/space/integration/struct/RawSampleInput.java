/*
 * Builds a sample input that carries individual raw values, each with its own extractor and data
 * keys. Shared properties are forwarded to one private SampleInput, which creates the base
 * SpaceSample. createSpaceSample then attaches an array of SpaceRawValue built from the added Raw
 * objects. Each raw's keys are spread into fixed-size string arrays whose length is the number of
 * keys declared on the sample itself, so sample keys should be added before createSpaceSample is
 * called.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceSample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RawSampleInput implements ISampleInput {

    private SampleInput sampleInput = new SampleInput();

    /**
     * Only grows through addRaw, which rejects null; getRaws returns this same list, so changes
     * made through it reach createSpaceRawValues.
     */
    private List<Raw> raws = new ArrayList<Raw>();

    public List<Raw> getRaws() {
        return this.raws;
    }

    public void addRaw(Raw raw) {
        if (raw == null) {
            throw new IllegalArgumentException("raw = null");
        }

        this.raws.add(raw);
    }

    @Override
    public SpaceSample createSpaceSample() {
        SpaceSample spaceSample = sampleInput.createSpaceSample();

        // The raw values are built from the raws present at call time.
        spaceSample.setRawValues(createSpaceRawValues());

        return spaceSample;
    }

    private SpaceRawValue[] createSpaceRawValues() {

        // Array lengths come from the sample-level key lists, read once before the loop. A raw's
        // key id must lie between 1 and these counts, otherwise the write below throws
        // ArrayIndexOutOfBoundsException.
        int extractorKeysNumber = getExtractorKeys().size();
        int dataKeysNumber = getDataKeys().size();
        List<SpaceRawValue> spaceRawValues = new ArrayList<SpaceRawValue>();

        for (Raw raw : this.raws) {
            String[] rawExtractorKeys = new String[extractorKeysNumber];
            // Prefilled with empty strings so positions a raw leaves unset come out as "" rather
            // than null. Example: with 3 sample extractor keys and one raw key of id 2 and value
            // "A", the array is ["", "A", ""].
            Arrays.fill(rawExtractorKeys, "");

            // key ids are 1-based positions in the key arrays
            List<Key> keys = raw.getExtractorKeys();
            // A raw with no key list keeps all positions empty.
            if (keys != null) {
                for (Key key : keys) {
                    // A later key with the same id overwrites an earlier one.
                    rawExtractorKeys[key.getId() - 1] = key.getValue();
                }
            }

            String[] rawDataKeys = new String[dataKeysNumber];
            Arrays.fill(rawDataKeys, "");

            keys = raw.getDataKeys();
            if (keys != null) {
                for (Key key : keys) {
                    rawDataKeys[key.getId() - 1] = key.getValue();
                }
            }

            SpaceRawValue spaceRawValue = new SpaceRawValue(raw.getValue(), rawExtractorKeys, rawDataKeys);
            spaceRawValues.add(spaceRawValue);
        }

        // Values keep the order of the raws; with no raws the array is empty.
        return spaceRawValues.toArray(new SpaceRawValue[0]);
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
    public void addDataKey(Key dataKey) {
        sampleInput.addDataKey(dataKey);
    }

    /**
     * Keys added here set the length of every raw's key arrays, so adding one changes the size of
     * those arrays on the next createSpaceSample.
     */
    @Override
    public void addExtractorKey(Key extractorKey) {
        sampleInput.addExtractorKey(extractorKey);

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
