/*
 * Collects parameter data, extractor and data keys, tag ids and optional limit sets, then
 * createSpaceSample turns them into one SpaceSample. Each limit set may be null, in which case it
 * is skipped or written as disabled. Enable flags are converted to the forms the SpaceSample types
 * take: "Y"/"N" character strings for specification and extended spec limits, a boolean array for
 * raw limits, and per-index flags for control limits. createSpaceSample sorts the key lists in
 * place, so calling it reorders the lists returned by getExtractorKeys and getDataKeys.
 */
package com.talriro.space.integration.struct;

import com.talriro.space.inputapi.SpaceControlLimits;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceRawControlLimits;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSpecLimits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO representation of a sample input.
 */
public class SampleInput implements ISampleInput {
	
	private int ldsId;
	
	private String parameterName;
	
	private String parameterUnit;

	private boolean flagged;
	
	private String comment;
	
	private SpecAndControlLimit specifications;

	/**
	 * The order in which values reach the sample follows Key.KeyIdComparator, not the order of
	 * addExtractorKey calls.
	 */
	private List<Key> extractorKeys = new ArrayList<Key>();
	
	private List<Key> dataKeys = new ArrayList<Key>();

	private SpecAndControlLimit meanLimit;

	private SpecAndControlLimit sigmaLimit;

	private SpecAndControlLimit rangeLimit;
	
	private SpecAndControlLimit rawLimit;

	private ExtSpecAndAcceptLimit extSpecLimit;

	/**
	 * Feeds both positions 2 and 3 of the specification enable string and the sample's acceptance
	 * limits.
	 */
	private ExtSpecAndAcceptLimit acceptanceLimit;
	
	/**
	 * Stored as given by setTagId and passed to the sample as the same array, possibly null.
	 */
	private int tagIds[];
	
	public int getLdsId() {
	
		return ldsId;
	}
	
	public void setLdsId(int theLdsId) {
	
		this.ldsId = theLdsId;
	}
	
	
	public String getParameterName() {
	
		return parameterName;
	}
	
	public void setParameterName(String aParameterName) {
	
		this.parameterName = aParameterName;
	}

	public String getParameterUnit() {
	
		return parameterUnit;
	}
	
	public void setParameterUnit(String aParameterUnit) {
	
		this.parameterUnit = aParameterUnit;
	}

	public boolean isFlagged() {
	
		return flagged;
	}
	
	public void setFlagged(boolean isFlagged) {
	
		this.flagged = isFlagged;
	}

	public String getComment() {
	
		return comment;
	}
	
	public void setComment(String aComment) {
	
		this.comment = aComment;
	}

	public SpecAndControlLimit getSpecifications() {
	
		return specifications;
	}
	public void setSpecifications(SpecAndControlLimit theSpecifications) {
	
		this.specifications = theSpecifications;
	}
	
	public SpecAndControlLimit getMeanLimit() {
		
		return meanLimit;
	}
	
	public void setMeanLimit(SpecAndControlLimit theMeanLimit) {
		
		this.meanLimit = theMeanLimit;
	}
	
	public SpecAndControlLimit getSigmaLimit() {
		
		return sigmaLimit;
	}
	
	public void setSigmaLimit(SpecAndControlLimit theSigmaLimit) {
		
		this.sigmaLimit = theSigmaLimit;
	}
	
	public SpecAndControlLimit getRangeLimit() {
		
		return rangeLimit;
	}
	
	public void setRangeLimit(SpecAndControlLimit theRangeLimit) {
		
		this.rangeLimit = theRangeLimit;
	}
	
	public SpecAndControlLimit getRawLimit() {
		
		return rawLimit;
	}
	
	public void setRawLimit(SpecAndControlLimit theRawLimit) {
		
		this.rawLimit = theRawLimit;
	}
	
	/**
	 * Returns the live list, which createSpaceSample sorts in place.
	 */
	public List<Key> getExtractorKeys() {
	
		return extractorKeys;
	}
	
	/**
	 * No null check here; each key must be non-null because createSpaceSample calls getValue on
	 * it.
	 */
	public void addExtractorKey(Key extractorKey) {
		
		extractorKeys.add(extractorKey);
	}
	
	public List<Key> getDataKeys() {
		
		return dataKeys;
	}

	public void addDataKey(Key dataKey) {
	
		dataKeys.add(dataKey);
	}

	@Override
	public SpaceSample createSpaceSample() {
		
		
		SpaceSample spaceSample = new SpaceSample(parameterName,parameterUnit);
		
		spaceSample.setExternalFlag(flagged? "Y":"N");
		spaceSample.setComExt(comment);
		// Sorting changes the stored list itself, not a copy.
		Collections.sort(getExtractorKeys(), new Key.KeyIdComparator());
		List<String> keyValues = new ArrayList<String>();
		for (Key key : getExtractorKeys()) {
			keyValues.add(key.getValue());
		}
		// With no keys, the sample gets an empty array rather than null.
		spaceSample.setExkeyValue(keyValues.toArray(new String[0]));
		Collections.sort(getDataKeys(), new Key.KeyIdComparator());
		keyValues = new ArrayList<String>();
		for (Key key : getDataKeys()) {
			keyValues.add(key.getValue());
		}
		spaceSample.setDakeyValue(keyValues.toArray(new String[0]));
		
		if (specifications != null) {
			
			double upper = specifications.getUpper();
			double target = specifications.getTarget();
			double lower = specifications.getLower();
			
			SpaceSpecLimits spaceSpecs = new SpaceSpecLimits(Double.valueOf(upper), Double.valueOf(target), Double.valueOf(lower));

    		// Position 0 is upper spec, 1 lower spec, 2 upper acceptance, 3 lower acceptance.
    		// Example: upper spec enabled, lower spec disabled and only lower acceptance enabled
    		// gives "YNNY".
    		char limEn[] = "NNNN".toCharArray();
    			
			if (specifications.isUpperEnabled())
			{
				limEn[0] = 'Y';
			}
				
			if (specifications.isLowerEnabled())
			{
				limEn[1] = 'Y';
			}

            // The target flag is set on its own and has no position in the enable string.
            spaceSpecs.setTargetEnable(specifications.isTargetEnabled() ? "Y" : "N");

			if (acceptanceLimit != null)
			{
				if (acceptanceLimit.isUpperEnabled())
				{
					limEn[2] = 'Y';
				}
					
				if (acceptanceLimit.isLowerEnabled())
				{
					limEn[3] = 'Y';
				}
			}
			else {
				// With specifications present but no acceptance limit, acceptance is written as
				// disabled with 0.0 bounds; without specifications and without an acceptance
				// limit, setAcceptanceLimits is never called.
				spaceSample.setAcceptanceLimits(false, 0.0, 0.0);
			}
			
			spaceSpecs.setLimitEnable(new String(limEn));	        
			
			spaceSample.setSpecLimit(spaceSpecs);
			
		}
		
		// Applied whether or not specifications exist, passing lower before upper.
		if (acceptanceLimit != null)
		{
			spaceSample.setAcceptanceLimits(true, acceptanceLimit.getLower(), acceptanceLimit.getUpper());
		}

		if (extSpecLimit != null)
		{
			
			double upper = extSpecLimit.getUpper();
			double lower = extSpecLimit.getLower();
	        
    		SpaceExtSpecLimits spaceExtSpecs = null;
    		
        	// Position 0 is upper, position 1 is lower; both enabled gives "YY".
        	char limEn[] = "NN".toCharArray();
        	
			if (extSpecLimit.isUpperEnabled())
			{
				limEn[0] = 'Y';
			}
				
			if (extSpecLimit.isLowerEnabled())
			{
				limEn[1] = 'Y';
			}
	        
    		spaceExtSpecs = new SpaceExtSpecLimits(upper, lower, new String(limEn));

    		spaceSample.setExtSpecLimit(spaceExtSpecs);

		}
		
		if (rawLimit != null) {
			
			double upper = rawLimit.getUpper();
			double target = rawLimit.getTarget();
			double lower = rawLimit.getLower();
			
			SpaceRawControlLimits spaceRawLimits = new SpaceRawControlLimits(upper, target, lower);
			// The flag array is ordered lower, target, upper, the reverse of the constructor's
			// upper, target, lower value order.
			spaceRawLimits.setLimitEnable(new boolean[] {rawLimit.isLowerEnabled(), rawLimit.isTargetEnabled(), rawLimit.isUpperEnabled()});
			
			spaceSample.setRawControlLimit(spaceRawLimits);
			
		}
        
    	// One control-limit object is built if any of the three sets exists, starting from
    	// all-zero values; each missing set keeps its zero values and has its three flags set to
    	// false.
    	if (meanLimit != null || sigmaLimit != null || rangeLimit != null) {
    		
    		SpaceControlLimits spaceLimts = new SpaceControlLimits(0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0);
    			
    		// For a present set, each value is written together with its own enable flag.
    		if (meanLimit != null) {
    			
				spaceLimts.setExtMeanUpper(meanLimit.getUpper());
				spaceLimts.setLimitEnable(SpaceControlLimits.MV_UCL,meanLimit.isUpperEnabled());
				spaceLimts.setExtMeanCenter(meanLimit.getTarget());
				spaceLimts.setLimitEnable(SpaceControlLimits.MV_CENTER,meanLimit.isTargetEnabled());
				spaceLimts.setExtMeanLower(meanLimit.getLower());
				spaceLimts.setLimitEnable(SpaceControlLimits.MV_LCL,meanLimit.isLowerEnabled());

    		}
    		else {
    		
    			spaceLimts.setLimitEnable(SpaceControlLimits.MV_UCL, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.MV_CENTER, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.MV_LCL, false);
    			
    		}
    			
    		if (sigmaLimit != null) {
    			
				spaceLimts.setExtSigmaUpper(sigmaLimit.getUpper());
				spaceLimts.setLimitEnable(SpaceControlLimits.S_UCL, sigmaLimit.isUpperEnabled());
				spaceLimts.setExtSigmaCenter(sigmaLimit.getTarget());
				spaceLimts.setLimitEnable(SpaceControlLimits.S_CENTER, sigmaLimit.isTargetEnabled());
				spaceLimts.setExtSigmaLower(sigmaLimit.getLower());
				spaceLimts.setLimitEnable(SpaceControlLimits.S_LCL, sigmaLimit.isLowerEnabled());

    		}
    		else {
    			
    			spaceLimts.setLimitEnable(SpaceControlLimits.S_UCL, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.S_CENTER, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.S_LCL, false);
				
    		}
    			
    		if (rangeLimit != null) {
    			
				spaceLimts.setExtRangeUpper(rangeLimit.getUpper());
				spaceLimts.setLimitEnable(SpaceControlLimits.R_UCL, rangeLimit.isUpperEnabled());
				spaceLimts.setExtRangeCenter(rangeLimit.getTarget());
				spaceLimts.setLimitEnable(SpaceControlLimits.R_CENTER, rangeLimit.isTargetEnabled());
				spaceLimts.setExtRangeLower(rangeLimit.getLower());
				spaceLimts.setLimitEnable(SpaceControlLimits.R_LCL, rangeLimit.isLowerEnabled());
			}
    		else {
    			
				spaceLimts.setLimitEnable(SpaceControlLimits.R_UCL, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.R_CENTER, false);
				spaceLimts.setLimitEnable(SpaceControlLimits.R_LCL, false);
				
    		}
    			
    		spaceSample.setControlLimit(spaceLimts);
    			
    	}

		// Called even when no tag ids were set, so the sample may receive null.
		spaceSample.setTagIds(tagIds);
		
		return spaceSample;
	}

	@Override
	public void setTagId(int[] aTagIds) {
		
		this.tagIds = aTagIds;
	}

	@Override
	public int[] getTagId() {
		
		return tagIds;
	}

	public ExtSpecAndAcceptLimit getExtSpecLimit() {
		return extSpecLimit;
	}
	
	public void setExtSpecLimit(ExtSpecAndAcceptLimit eslimit) {
		this.extSpecLimit = eslimit;
	}
	
	public ExtSpecAndAcceptLimit getAcceptanceLimit() {
		return acceptanceLimit;
	}
	
	public void setAcceptanceLimit(ExtSpecAndAcceptLimit alimit) {
		this.acceptanceLimit = alimit;
	}
}
