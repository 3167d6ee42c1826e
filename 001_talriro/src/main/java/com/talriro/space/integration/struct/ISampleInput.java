/*
 * Declares the common contract of sample inputs: identity, parameter name and unit, flag and
 * comment, four control limits plus specifications, external specification and acceptance limits,
 * extractor and data keys, tag ids, and createSpaceSample, which turns the collected values into a
 * SpaceSample. RawSampleInput and CompressedSampleInput implement it by forwarding to a shared
 * SampleInput.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.inputapi.SpaceSample;

import java.util.List;

public interface ISampleInput {

    int getLdsId();

    void setLdsId(int ldsId);

    String getParameterName();

    void setParameterName(String parameterName);

    String getParameterUnit();

    void setParameterUnit(String parameterUnit);

    boolean isFlagged();

    void setFlagged(boolean flagged);

    String getComment();

    void setComment(String comment);

    SpecAndControlLimit getSpecifications();

    void setSpecifications(SpecAndControlLimit specifications);

    SpecAndControlLimit getMeanLimit();

    void setMeanLimit(SpecAndControlLimit meanLimit);

    SpecAndControlLimit getSigmaLimit();

    void setSigmaLimit(SpecAndControlLimit sigmaLimit);

    SpecAndControlLimit getRangeLimit();

    void setRangeLimit(SpecAndControlLimit rangeLimit);

    SpecAndControlLimit getRawLimit();

    void setRawLimit(SpecAndControlLimit rawLimit);

    ExtSpecAndAcceptLimit getExtSpecLimit();

    void setExtSpecLimit(ExtSpecAndAcceptLimit eslimit);

    ExtSpecAndAcceptLimit getAcceptanceLimit();

    void setAcceptanceLimit(ExtSpecAndAcceptLimit alimit);

    /**
     * Keys are added one at a time; no method replaces the whole list.
     */
    List<Key> getExtractorKeys();

    void addExtractorKey(Key extractorKey);

    List<Key> getDataKeys();

    void addDataKey(Key dataKey);

    SpaceSample createSpaceSample();

    void setTagId(int[] tagIds);

    int[] getTagId();
}
