package com.talriro.space.api;

/**
 * The CalcParamReference class defines the reference of the formula to the parameter values.
 * In addition to the extractor key values are the number of min and max samples the parameter is included...
 * <ul>
 *  <li>
 *  If min and max samples are passed, the calculation is only called when all parameters have at least
 *  min samples and maximum max samples.
 *  </li>
 *  <li>
 *  The calculation takes the max samples most recent values for each parameter.
 *  </li>
 *  <li>
 *  If not all parameters have at least min samples in the defined time frame before the trigger
 *  parameter time, the calculation is not started.
 *  </li>
 *  <li>
 *  The formula results have the date time of the trigger time.
 *  </li>
 * </ul>
 * <i> param[n]->paramName </i> is the name of the parameter the values are to be taken for the calculation.
 * <i> parmx[n]->idValue[m] </i> are key values to distinct different parameter happens.
 * <i> param[n]->selInterval </i> is time interval in seconds the values should be taken from the past.
 * <b>Parameters: </b>
 * <i>param[n] </i> is the parameter reference, including unique id and selection interval used for the
 * calculation.
 * <b>UNLIMITED_SELECTION</b> is selInterval must be set to 0, if all parameter values are to be selected for the calculation.
 * If min number of samples is 0, the triggered calculation is processed without checking number of samples.
 * In that case, the calculation is done with the most recent values of the parameters.
 * If min number of samples > 0, then no calculation is done, if there are not enough values for the parameters.
 */
final public class CalcParamReference implements Cloneable {
    private String parameterName;
    private CPKeyIdValue[] referenceKeys;
    /**
     * Defaults to 0, the same value as UNLIMITED_SELECTION, so a reference whose interval is never
     * set selects all values.
     */
    private int selectionInterval;
    /**
     * Both sample counts default to 1, so a reference that never sets them asks for exactly one
     * sample. CalculatedParameter.checkConfig rejects min greater than max and checks both against
     * the formula's bounds.
     */
    private int minSmp = 1;
    private int maxSmp = 1;

    /**
     * Defines the selection interval to be unlimited
     */
    public static final int UNLIMITED_SELECTION = 0;  // means all values will go to the stat calculation

    /**
     * Note: When the getter retrieves the parameter name, the exact string value set previously is returned.
     * @return the string value
     */
    public String getParameterName() {
        return parameterName;
    }

    /**
     * Sets the new parameter name string.
     * @param newParameterName the new string value to be set
     */
    public void setParameterName(String newParameterName) {
        this.parameterName = newParameterName;
    }

    /**
     * Retrieves the selection interval value [time value in seconds]. If the retrieved value is 0, then
     * there is no limit for the selected values.
     * @return the value of the time interval in the past
     */
    public int getSelectionInterval() {
        return selectionInterval;
    }

    /**
     * Sets the time interval in seconds on how long in the past the parameter values will be
     * selected for the calculation.
     * See {@link CalcParamReference#UNLIMITED_SELECTION}
     * @param newSelInterval the value of the time interval as time in seconds
     */
    public void setSelectionInterval(int newSelInterval) {
        this.selectionInterval = newSelInterval;
    }

    /**
     * Retrieves all extractor key settings of the parameter reference definition.
     *
     * @return an Array of key value pairs. Each element in the array contains a key definition.
     * If no such definition is available, an empty Array is returned.
     */
    public CPKeyIdValue[] getReferenceKeys() {
        // A never-set key array and one cleared with null both read back as an empty array, never
        // null, so callers cannot tell them apart.
        if (referenceKeys == null) {
            return new CPKeyIdValue[0];
        }
        // Each non-null element is replaced by its own clone and null slots stay null, so callers
        // can edit the returned array without changing this reference.
        CPKeyIdValue[] copy = new CPKeyIdValue[referenceKeys.length];
        for (int i = 0; i < referenceKeys.length; i++) {
            copy[i] = referenceKeys[i] == null ? null : (CPKeyIdValue) (referenceKeys[i].clone());
        }
        return copy;
    }

    /**
     * Sets new extractor key settings or an empty key/value Array. Each element of the Array defines the
     * requested setting for an extractor key. The elements are copied; passing <i>null</i> removes all settings.
     *
     * @param newReferenceKeys the updated extractor key definitions for a parameter reference
     */
    public void setReferenceKeys(CPKeyIdValue[] newReferenceKeys) {
        // Null is stored as null rather than as an empty array; getReferenceKeys hides this
        // difference.
        if (newReferenceKeys == null) {
            this.referenceKeys = null;
            return;
        }
        // Copying on the way in keeps the caller's array and its elements detached from this
        // object.
        this.referenceKeys = new CPKeyIdValue[newReferenceKeys.length];
        for (int i = 0; i < newReferenceKeys.length; i++) {
            this.referenceKeys[i] = newReferenceKeys[i] == null ? null : (CPKeyIdValue) (newReferenceKeys[i].clone());
        }
    }

    /**
     * This function returns the minimum number of samples for this reference parameter.
     * @return The minimum number of samples for this reference parameter.
     */
    public int getMinSmp() {
        return minSmp;
    }

    /**
     * This function sets the minimum number of samples for this reference parameter.
     * @param minSmp The minimum number of samples to take for the calculation.
     */
    public void setMinSmp(int minSmp) {
        this.minSmp = minSmp;
    }

    /**
     * This function returns the maximum number of samples for this reference parameter.
     * @return The maximum number of samples for this reference parameter.
     */
    public int getMaxSmp() {
        return maxSmp;
    }

    /**
     * This function sets the maximum number of samples for this reference parameter.
     * @param maxSmp The maximum number of samples to take for the calculation.
     */
    public void setMaxSmp(int maxSmp) {
        this.maxSmp = maxSmp;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        CalcParamReference copy;
        try {
            // super.clone copies the primitive fields and the name reference. The key array is
            // then rebuilt so that the copy shares neither the array nor its elements.
            copy = (CalcParamReference) super.clone();
            CPKeyIdValue[] copyKeys = null;
            if (this.referenceKeys != null) {
                copyKeys = new CPKeyIdValue[this.referenceKeys.length];
                for (int i = 0; i < this.referenceKeys.length; i++) {
                    copyKeys[i] = this.referenceKeys[i] == null ? null : (CPKeyIdValue) (this.referenceKeys[i].clone());
                }
            }
            copy.referenceKeys = copyKeys;
        }
        catch (CloneNotSupportedException impossible) {
            // This cannot happen because the class implements Cloneable. Throwing Error keeps
            // clone free of checked exceptions.
            throw new Error("Assertion failure");
        }
        return copy;
    }
}
