package com.talriro.space.inputclient.models;

import com.talriro.space.api.AttributiveValue;
import com.talriro.space.api.RawValue;
import com.talriro.space.api.SampleSpecLimits;
import com.talriro.space.api.SampleStatistics;
import com.talriro.space.core.SampleTag;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Business Object representing Parameter Properties and the
 * raw data associated with it.
 */
public final class Parameter  {

    public static final String EMPTY = "";

    public enum Type {
        RAW_VALUES, COMPRESSED, ATTRIBUTIVE
    }

    private String name;
    private String unit;
    private List<KeyData> exkeys;
    private List<KeyData> dakeys;
    private boolean specSent;
    private String comment;
    private Type type;
    private SpaceSpecLimits specLimit;
    private boolean extSpecSent;
    private SpaceExtSpecLimits extSpecLimit;
    private SpaceStatistics statistics;
    private List<Individual> individuals;
    private List<SpaceAttributiveData> attributiveData;
    private List<SampleTag> sampleTags;
    private boolean acceptanceLimitSent;
    private AcceptanceLimits acceptanceLimits;
    
    /**
     * Creates a parameter with given exkeys and dakeys.
     * It is assumed that the keysets are not empty!
     * @param theExkeys
     * @param theDakeys
     */
    public Parameter(List<KeyData> theExkeys, List<KeyData> theDakeys) {
        exkeys = theExkeys;
        dakeys = theDakeys;
        name = EMPTY;
        unit = EMPTY;
        specSent = false;
        comment = EMPTY;
        // New parameters start as COMPRESSED, so data comes from statistics unless the type is
        // changed.
        type = Type.COMPRESSED;
        // Defaults are no spec limit values, and extended limits 0.0 and 0.0 with both flags "N".
        specLimit = new SpaceSpecLimits(null, null, null);
        extSpecLimit = new SpaceExtSpecLimits(0.0, 0.0, "NN");
        individuals = new ArrayList<>();
        statistics = new SpaceStatistics();
        attributiveData = new ArrayList<>();
        sampleTags = new ArrayList<>();
    }

    /**
     * Creates a copy of the given {@code aParam} parameter with copy
     * of all relationship to the other objects.
     * 
     * @param aParam
     * @throws IllegalArgumentException if aParam is null
     */
    Parameter(Parameter aParam) {
// Test whether aParam not null.
        if (aParam == null) 
            throw new IllegalArgumentException(
                "Expected a fully defined parameter. Found null!");
// Copy primitives.
        this.name = aParam.getName();
        this.unit = aParam.getUnit();
        // getExkeys and getDakeys return per-key copies, so the copy and the source do not share
        // KeyData objects.
        this.exkeys = aParam.getExkeys();
        this.dakeys = aParam.getDakeys();
        this.specSent = aParam.isSpecSent();
        this.comment = aParam.getComment();
        this.type = aParam.getType();
// Copy simple objects.
        this.specLimit = aParam.getCopyOfSpecLimit();
        this.extSpecLimit = aParam.getCopyOfExtSpecLimit();
        this.extSpecSent = aParam.isExtSpecSent();
        this.acceptanceLimitSent = aParam.isAcceptanceLimitSent();
        this.acceptanceLimits = aParam.getAcceptanceLimits();
        // A new list holding the same SampleTag objects.
        this.sampleTags = aParam.getCopyOfSampleTags();
 // Copy complex objects.
        this.statistics = aParam.getCopyOfStatistics();
        this.individuals = aParam.getCopyOfIndividuals();
        this.attributiveData = aParam.getCopyOfAttributiveDataAt();
    }


    /**
     * Returns the first problem found as a message, or null when the parameter passes. idx only
     * appears in the message for an empty name.
     */
    String isValid(int idx) {
        if (name == null || name.trim().length() == 0) {
            return "Parameter name for parameter " + idx + " is empty!";
        }
        // Spec limits are checked only when they are to be sent. Each enabled limit needs a value,
        // checked in the order upper, target, lower.
        if (specSent) {
            if (specLimit == null) {
                return "Have specification limits for parameter " + name + " forgotten?";
            }
            if (specLimit.isUpperSpecLimitEnabled()) {
                if (specLimit.getUpperSpecLimit() == null) {
                    return "Has Upper Spec Limit been forgotten ?";
                }
            }
            if (specLimit.isTargetEnabled()) {
                if (specLimit.getSpecTarget() == null) {
                    return "Has Target Spec Limit been forgotten ?";
                }
            }
            if (specLimit.isLowerSpecLimitEnabled()) {
                if (specLimit.getLowerSpecLimit() == null) {
                    return "Has Lower Spec Limit been forgotten ?";
                }
            }
        }
        return null;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }

    public void setUnit(String aUnit) {
        unit = aUnit;
    }

    public String getUnit() {
        return unit;
    }

    public void setIsSpecSent(boolean isSpecSent) {
        specSent = isSpecSent;
    }

    public boolean isSpecSent() {
        return specSent;
    }

    public void setType(Type aType) {
        type = aType;
    }

    public Type getType() {
        return type;
    }

    public void setComment(String aComment) {
        comment = aComment;
    }

    String getComment() {
        return comment;
    }

    /**
     * Sets {@link SpaceStatistics} object that will be sent to the Statistical
     * Server.
     * @param newStatistics
     */
    public void setStatistics(SpaceStatistics newStatistics) {
        statistics = newStatistics;
    }

    /**
     * Sets {@link SpaceStatistics} object that will be sent to the Statistical
     * Server. 
     * 
     * This is an overloaded version that allows client to set opt type of object:
     * one Space API that is used by applications.
     * 
     * @param smplStatistics
     */
    public void setStatistics(SampleStatistics smplStatistics) {
        statistics = new SpaceStatistics();
        statistics.setSampleSize(smplStatistics.getSampleSize());
        statistics.setMean(smplStatistics.getMean());
        statistics.setSigma(smplStatistics.getSigma());
        statistics.setMin(smplStatistics.getMin());
        statistics.setMax(smplStatistics.getMax());
        statistics.setMedian(smplStatistics.getMedian());
    }
    
    /**
     * Returns a {@link SpaceStatistics} object of this parameter, if any available.
     * @return null or SpaceStatistics object
     */
    public SpaceStatistics getStatistics() {
        return statistics;
    }

    /**
     * Returns a copy of {@link SpaceStatistics} of that this parameter has, o.w. it 
     * returns a newly instantiated {@link SpaceStatistics} with all data zeroed!
     * @return
     */
    public SpaceStatistics getCopyOfStatistics() {
        // Never returns null. A missing statistics object gives a fresh default instance.
        SpaceStatistics copyStatistics = null;
        if (statistics != null)
            copyStatistics = new SpaceStatistics(statistics);
        else
            copyStatistics = new SpaceStatistics();
        return copyStatistics;
    }
    
    /**
     * Sets {@link SpaceSpecLimits} object that will be sent to the Space 
     * along with the sample data. Note that this method should not be used by
     * the UI as it is a pair of the setSpecLimit(SampleSpecLimits) that does
     * more conversion between API objects.
     * 
     * @param spec
     */
    public void setSpecLimit(SpaceSpecLimits spec) {
        specLimit = spec;
    }

    /**
     * Sets {@link SpaceExtSpecLimits} object that will be sent to the Space 
     * along with the sample data. Note that this method should not be used by the 
     * UI as it is a pair of the setExtSpecLimit(SampleSpecLimits) that does
     * more conversion between API objects.
     * 
     * @param extSpec
     */
    public void setExtSpecLimit(SpaceExtSpecLimits extSpec) {
        extSpecLimit = extSpec;
    }

    /**
     * Sets {@link SpaceSpecLimits} using API types that are used in the UI.
     * This method safely sets internal {@link SpaceSpecLimits} object along 
     * with the values and flags.
     * 
     * @param smplSpec
     */
    public void setSpecLimit(SampleSpecLimits smplSpec) {
// Convert Sample API values to that of Input API (0 = upper, 1 = target, 2 = lower).
        Double upperSpec = smplSpec.getLimitValue(SampleSpecLimits.USL);
        Double targetSpec = smplSpec.getLimitValue(SampleSpecLimits.TARGET);
        Double lowerSpec = smplSpec.getLimitValue(SampleSpecLimits.LSL);
// Convert flags with values.
        String limitEnable = EMPTY;
        // The four-character flag string is ordered upper, lower, then two fixed 'Y' flags. This
        // differs from the value index order (0 upper, 1 target, 2 lower). For example, upper on
        // and lower off gives "YNYY".
        boolean isUpperEnabled = smplSpec.isLimitEnabled(SampleSpecLimits.USL);
        limitEnable += isUpperEnabled ? 'Y' : 'N';
        boolean isLowerEnabled = smplSpec.isLimitEnabled(SampleSpecLimits.LSL);
        limitEnable += isLowerEnabled ? 'Y' : 'N';
        limitEnable += 'Y'; // hNDEnabled ('Y' or 'N');
        limitEnable += 'Y'; // lNDEnabled ('Y' or 'N');
        boolean isTargetEnabled = smplSpec.isLimitEnabled(SampleSpecLimits.TARGET);
        // The target flag travels separately from the limit flags.
        String targetEnable = isTargetEnabled?"Y":"N"; // targetEnable ('Y' or 'N');
// Do not check correctness of operation here - just do it here.
        specLimit = new SpaceSpecLimits(
                            upperSpec, targetSpec, lowerSpec, 
                            limitEnable, targetEnable);
    }
    
    /**
     * Sets {@link SpaceExtSpecLimits} using API types that are used in the UI.
     * This method safely sets internal {@link SpaceExtSpecLimits} object along 
     * with the values and flags.
     * 
     * @param smplExtSpec
     */
    public void setExtSpecLimit(SampleSpecLimits smplExtSpec) {
        // Convert Sample API values to that of Input API (0 = upper, 2 = lower).
        double extUpperSpec = smplExtSpec.getLimitValue(SampleSpecLimits.USL);
        double extLowerSpec = smplExtSpec.getLimitValue(SampleSpecLimits.LSL);
        // Convert flags with values.
        String extLimitEnable = EMPTY;
        boolean isExtUpperEnabled = smplExtSpec.isLimitEnabled(SampleSpecLimits.USL);
        // Two flags, upper then lower. For example, upper on and lower off gives "YN".
        extLimitEnable += isExtUpperEnabled ? 'Y' : 'N';
        boolean isExtLowerEnabled = smplExtSpec.isLimitEnabled(SampleSpecLimits.LSL);
        extLimitEnable += isExtLowerEnabled ? 'Y' : 'N';
        // Do not check correctness of operation here - just do it here.
        extSpecLimit = new SpaceExtSpecLimits(extUpperSpec, extLowerSpec, extLimitEnable);
    }
    
    public SpaceSpecLimits getSpecLimit() {
        return specLimit;
    }
    
    public SpaceExtSpecLimits getExtSpecLimit() {
        return extSpecLimit;
    }

    public SpaceSpecLimits getCopyOfSpecLimit() {
        return specLimit.clone();
    }
    
    public SpaceExtSpecLimits getCopyOfExtSpecLimit() {
        return extSpecLimit.clone();
    }

    
    public AcceptanceLimits getAcceptanceLimits() {
        return acceptanceLimits;
    }
    
    public void setAcceptanceLimits(AcceptanceLimits al) {
        acceptanceLimits = al;
    }

    
    /**
     * Builds statistics.getSampleSize() values around the stored mean and range. statistics must
     * not be null.
     */
    private double[] calculateRawValuesRandomly(boolean isMeanExact,
            boolean isRangeExact) {
        int sampleSize = statistics.getSampleSize();
        double meanValue = statistics.getMean();
        double range = statistics.getRange();
        // A negative sample size yields an empty array; zero also yields one, and every loop below
        // is then skipped.
        double[] randomValues = new double[sampleSize >= 0 ? sampleSize : 0];
        if (sampleSize < 0)
            return randomValues;
        // normate on samplesize
        double sum = 0.0;
        for (int i = 0; i < sampleSize; i++) {
            // Each value is uniform in [mean - range/2, mean + range/2). For example, mean 10 and
            // range 4 give values from 8 up to (but not including) 12.
            randomValues[i] = Math.random() * range + meanValue - range / 2.0;
            sum += randomValues[i];
        }
        double calcMeanValue = sum / sampleSize;
        double calcRange = 0.0;
        double adj = 0.0;
        // A single value has zero spread, so rescaling it to the requested range is skipped.
        if (isRangeExact && (sampleSize > 1)) {
            sum = 0;
            double max = randomValues[0];
            double min = max;
            for (int j = 1; j < randomValues.length; j++) {
                if (randomValues[j] > max) {
                    max = randomValues[j];
                }
                if (randomValues[j] < min) {
                    min = randomValues[j];
                }
            }
            calcRange = max - min;
            // Stretches each value's distance from the current mean by this factor, so max - min
            // becomes the requested range and the mean is unchanged. For example, generated min
            // 8.5 and max 11.5 with range 4 give adj = 4 / 3.
            adj = calcRange != 0.0 ? range / calcRange : 0.0;
            for (int i = 0; i < sampleSize; i++) {
                randomValues[i] = (randomValues[i] - calcMeanValue) * adj
                        + calcMeanValue;
                sum += randomValues[i];
            }
        }
        // sum holds the total of the current values on both paths: the first loop's total, or the
        // rescaled total when the range branch ran.
        calcMeanValue = sum / sampleSize;
        if (isMeanExact) {
            // A uniform shift moves the mean onto the requested value and leaves max - min as it
            // is, so an exact range is kept.
            adj = calcMeanValue - meanValue;
            for (int i = 0; i < sampleSize; i++) {
                randomValues[i] = randomValues[i] - adj;
            }
        }
        return randomValues;
    }

    public void setRandomRawValues(final boolean isMeanExact,
                                   final boolean isRangeExact) {
// Calculate random raw values.
        double[] rawValues = calculateRawValuesRandomly(isMeanExact, isRangeExact);
// Store raw values into individuals.
        if (individuals == null)
            individuals = new ArrayList<>();
        else
            individuals.clear();
        int numRaws = rawValues.length;
        for (int i = 0; i < numRaws; i++) {
            // Only keys flagged as raw are attached to each individual.
            Individual individual = new Individual(i, rawValues[i], 
                                                   getRawExkeys(), getRawDakeys());
            individuals.add(individual);
        }
    }
    
    /**
     * Sets the internal individuals with given raw values from the Space API.
     * 
     * @param raws
     * @param smplExkeys
     * @param smplDakeys
     */
    public void setIndividuals(RawValue[] raws, List<KeyData> smplExkeys, 
                               List<KeyData> smplDakeys) {
// Clear existing individuals.
        if (individuals == null)
            individuals = new ArrayList<>();
        else
            individuals.clear();
// Convert and set according raw values into individuals.
        int numRaws = raws.length;
        for (int i = 0; i < numRaws; i++) {
            Individual individual = new Individual(raws[i], smplExkeys, smplDakeys);
            individuals.add(individual);
        }
    }

    /**
     * Key value arrays follow the parameter's current exkey and dakey order, with each individual
     * asked for values against copies of those keys.
     */
    SpaceRawValue[] getSpaceRawValues() {
        SpaceRawValue[] raws = new SpaceRawValue[individuals.size()];
        for (int i = 0; i < individuals.size(); i++) {
            Individual indiv = individuals.get(i);
            // An emptied value cell holds null; it is sent as 0, as the statistics fields and the
            // settings file take an empty value.
            Double rawValue = indiv.getValue() != null ? indiv.getValue() : 0;
            String[] exkeyValues = indiv.getExkeyValues(getExkeys());
            String[] dakeyValues = indiv.getDakeyValues(getDakeys());
            raws[i] = new SpaceRawValue(rawValue, exkeyValues, dakeyValues);
        }
        return raws;
    }
    
    List<Individual> getIndividuals() {
        return individuals;
    }

    /**
     * Adds a new Individual with value 0.0 and
     * ascending sample id at the end of the individuals list.
     */
    void addNewIndividual() {
        // The id is the current list size, so ids ascend only while existing ids are exactly 0 to
        // n - 1.
        int idxRow = individuals.size();
        Individual newIndividual = new Individual(idxRow , 0.0, getRawExkeys(), getRawDakeys());
        individuals.add(newIndividual);
    }

    /**
     * Returns copies of the individuals of this parameter,
     * o.w. returns an empty list.
     * @return
     */
    List<Individual> getCopyOfIndividuals() {
        // Never returns null. Each individual is copied with Individual's copy constructor.
        List<Individual> copyIndividuals = new ArrayList<>();
        if (individuals != null) {
            for(Individual indiv : individuals) {
                Individual copyIndiv = new Individual(indiv);
                copyIndividuals.add(copyIndiv);
            }
        }
        return copyIndividuals;
    }
    
    /**
     * Sets a new attributive data as a list
     * @param theAttributiveData
     */
    public void setAttributiveDataAt(List<SpaceAttributiveData> theAttributiveData) {
        // Stores the given list itself. Later changes to it by the caller show up here.
        attributiveData = theAttributiveData;
    }
    
    /**
     * Sets a new attributive data as an array
     * @param attrValues
     */
    public void setAttributiveDataAt(AttributiveValue[] attrValues) {
        attributiveData = new ArrayList<>();
        for(int i = 0; i < attrValues.length; i++) {
            AttributiveValue attrValue = attrValues[i];
            SpaceAttributiveData sad = new SpaceAttributiveData( 
                               attrValue.getType(), 
                               attrValue.getLocation(),
                               attrValue.getCause(), 
                               attrValue.getCount());
            attributiveData.add(sad);
        }
    }

    public List<SpaceAttributiveData> getAttributiveDataAt() {
        return attributiveData;
    }

    /**
     * Returns a list of Attributive data existing in this parameter,
     * o.w. returns an empty list.
     * @return
     */
    public List<SpaceAttributiveData> getCopyOfAttributiveDataAt() {
        // Never returns null. Each entry is copied.
        List<SpaceAttributiveData> copyAttributiveData = new ArrayList<>();
        if (attributiveData != null) {
            for(SpaceAttributiveData attrData : attributiveData) {
                SpaceAttributiveData copyAttrData = new SpaceAttributiveData(attrData);
                copyAttributiveData.add(copyAttrData);
            }
        }
        return copyAttributiveData;
    }
    
    public List<SampleTag> getSampleTags() {
        return sampleTags;
    }
    
    int[] getSampleTagIds() {
        int[] tagIds = new int[sampleTags.size()];
        for(int i = 0; i < tagIds.length; i++)
            tagIds[i] = sampleTags.get(i).getTagId();
        return tagIds;
    }
    
    public List<SampleTag> getCopyOfSampleTags() {
        // A new list, but the SampleTag objects are shared.
        return new ArrayList<>(sampleTags);
    }
    
    public void setSampleTags(List<SampleTag> tags) {
        // The tags are copied into the existing list after clearing it. null leaves it empty, and
        // so does passing the list returned by getSampleTags.
        sampleTags.clear();
        if (tags == null)
            return;
        sampleTags.addAll(tags);
    }

    List<KeyData> getExkeys() {
        // Returns copies, so changing a returned key does not change this parameter. Use
        // setKeyValue, setKeyAsRawKey or setKeyLocked for that.
        List<KeyData> copyExkeys = new ArrayList<>();
        for(KeyData key : exkeys)
            copyExkeys.add(new KeyData(key));
        return copyExkeys;
    }
    
    List<KeyData> getDakeys() {
        List<KeyData> copyDakeys = new ArrayList<>();
        for(KeyData key : dakeys)
            copyDakeys.add(new KeyData(key));
        return copyDakeys;
    }
    
    List<KeyData> getAllKeys() {
        List<KeyData> allKeys = new ArrayList<KeyData>();
        allKeys.addAll(getExkeys());
        allKeys.addAll(getDakeys());
        return allKeys;
    }

    /**
     * Stores copies of the given keys, so that later edits of this parameter's keys leave the
     * given lists (the request's LDS keys, which Recall hands in) as they are.
     */
    void setAllKeys(List<KeyData> theExkeys, List<KeyData> theDakeys) {
        this.exkeys = theExkeys.stream().map(KeyData::new).collect(Collectors.toList());
        this.dakeys = theDakeys.stream().map(KeyData::new).collect(Collectors.toList());
    }

    /**
     * Sets, if available, the asynronous value of the parameter's key under 
     * the same name.
     * 
     * @param key
     */
    void setKeyValue(KeyData key) {
// Look for key in the exkeys. If one key matches the given key by name,
// then exkey or dakey is found.
        KeyData localKey = findKey(key);
// Set value to exkey.
        localKey.setValueAtSmplLevel(key.getValueAtSmplLevel());
    }

    void setKeyAsRawKey(KeyData key) {
// Look for exkey or dakey with the same name.
        KeyData localKey = findKey(key);
// Set key as raw.
        localKey.setRawKey(key.isRawKey());
// Add key to individuals, if any.
        if (individuals != null && !individuals.isEmpty()) {
            // Only the first individual is checked, on the rule that all individuals carry the
            // same keys.
            Individual firstIndiv = individuals.get(0);
// Add exkey, if it is not in individuals yet.
            if (localKey.isExkey() && !firstIndiv.containsExkey(localKey)) {
                for (Individual i : individuals) {
                    // Each individual gets its own copy of the key, so later changes to one
                    // individual's key do not reach the others.
                    KeyData newKey = new KeyData(localKey);
                    i.addExkeyKey(newKey);
                }
            }
// Add dakey, if not yet added.
            if (!localKey.isExkey() && !firstIndiv.containsDakey(localKey)) {
                for (Individual i : individuals) {
                    KeyData newKey = new KeyData(localKey);
                    i.addDakeyKey(newKey);
                }
            }
        }
    }

    void setKeyLocked(KeyData key) {
// Look for exkey or dakey with the same name.
        KeyData localKey = findKey(key);
// Set lock state of the key.
        localKey.setLock(key.isLocked());
    }
    
    private KeyData findKey(KeyData key) {
// Try exkeys.
        int idx = exkeys.indexOf(key);
// If index is not found, try dakeys.
        if (idx != -1) {
            return exkeys.get(idx);
        }
        idx = dakeys.indexOf(key);
        if (idx != -1) {
            return dakeys.get(idx);
        }
        // Callers get this exception when the key is in neither list.
        throw new IllegalArgumentException("Suspect key = "+key.getName());
    }

    String[] getExkeyValues() {
        // One value per exkey, in exkey order, taken from each key's sample-level value.
        List<String> exkeyValues = new ArrayList<>();
        for(KeyData key : exkeys)
            exkeyValues.add(key.getValueAtSmplLevel());
        String[] exkeyValuesArray = new String[exkeyValues.size()];
        exkeyValues.toArray(exkeyValuesArray);
        return exkeyValuesArray;
    }
    
    String[] getDakeyValues() {
        List<String> dakeyValues = new ArrayList<>();
        for(KeyData key : dakeys)
            dakeyValues.add(key.getValueAtSmplLevel());
        String[] dakeyValuesArray = new String[dakeyValues.size()];
        dakeyValues.toArray(dakeyValuesArray);
        return dakeyValuesArray;
    }
    
    String[] getDakeyNames() {
        String[] dakeyNames = new String[dakeys.size()];
        for(int i = 0; i < dakeys.size(); i++) {
            KeyData key = dakeys.get(i);
            dakeyNames[i] = key.getName();
        }
        return dakeyNames;
    }
    
    List<KeyData> getRawExkeys() {
        // Returns the parameter's own KeyData objects, not copies as getExkeys does.
        List<KeyData> rawKeys = new ArrayList<>();
        for(KeyData key : exkeys) {
            if (key.isRawKey())
                rawKeys.add(key);
        }
        return rawKeys;
    }

    List<KeyData> getRawDakeys() {
        List<KeyData> rawKeys = new ArrayList<>();
        for(KeyData key : dakeys) {
            if (key.isRawKey())
                rawKeys.add(key);
        }
        return rawKeys;
    }

    List<KeyData> getRawKeys() {
        List<KeyData> allRawKeys = new ArrayList<>();
        allRawKeys.addAll(getRawExkeys());
        allRawKeys.addAll(getRawDakeys());
        return allRawKeys;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isExtSpecSent() {
        return extSpecSent;
    }

    public void setExtSpecSent(boolean extSpecSent) {
        this.extSpecSent = extSpecSent;
    }

    public boolean isAcceptanceLimitSent() {
        return acceptanceLimitSent;
    }

    public void setAcceptanceLimitSent(boolean acceptanceLimitSent) {
        this.acceptanceLimitSent = acceptanceLimitSent;
    }

    public void setExkeys(List<KeyData> exkeys) {
        this.exkeys = exkeys;
    }
    
    public void setDakeys(List<KeyData> dakeys) {
        this.dakeys = dakeys;
    }
   
}
