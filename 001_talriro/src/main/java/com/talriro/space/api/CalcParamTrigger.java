package com.talriro.space.api;

/**
 * The CalcParamTrigger defines which event should start the statistical calculation. The CalcParamTrigger
 * specifies the parameter name, which trigger the calculation and the extractor key name/value pairs
 * <ul>
 * <li>
 * For each new trigger parameter value a new calculation is done, if the trigger extractor key do
 * not define a filter for trigger event.
 * </li>
 * <li>
 * If the trigger extractor key define a filter, only extractor key values meet the filter criteria causes a calculation.
 * </li>
 * </ul>
 */
public class CalcParamTrigger implements Cloneable {

    private String parameterName;
    /**
     * Null and an empty array both mean that no trigger filter is configured.
     */
    private CPKeyIdValue[] triggerKeys;

    /**
     * Note: When the getter retrieves the parameter name that triggers any recalculation of the current
     * calculated parameter instance, the exact string value set previously is returned.
     * @return the string value
     */
    public String getParameterName() {
        return parameterName;
    }

    /**
     * Sets a new string for the parameter name. This will be the new string returned when {@link #getParameterName()}
     * is called.
     *
     * @param newParamName the new trigger parameter name
     */
    public void setParameterName(String newParamName) {
        this.parameterName = newParamName;
    }

    /**
     * The method retrieves the current filter settings for any extractor key of the currently configured parameter.
     * @return Several pairs of extractor key-filter values, each one defining filter value for only one defined type of extractor key.
     * If no filter is defined, then an array with zero elements is returned.
     * This is the copy of current settings and can be further used to define new settings.
     */
    public CPKeyIdValue[] getTriggerKeys() {
      // A null field reads back as an empty array, never null.
      if (triggerKeys == null) {
          return new CPKeyIdValue[0];
      }
      // Each non-null element is cloned, so editing the returned settings does not change this
      // trigger until they are passed back to setTriggerKeys.
      CPKeyIdValue[] copy = new CPKeyIdValue[triggerKeys.length];
      for (int i = 0; i < triggerKeys.length; i++) {
          copy[i] = triggerKeys[i] == null ? null : (CPKeyIdValue) (triggerKeys[i].clone());
      }
      return copy;
  }


    /**
     * Defines the extractor key value - key value pairs which are used to filter trigger arguments for the defined type of extractor keys.
     * Any previous settings are discarded and replaced by the new ones.
     * <b>Note:</b> If the passed argument is <i>null</i>, then any previous stored filter values are discarded and <i>no</i> filter is configured.
     * @param newTriggerKeys an array with new parameter trigger definitions.
     * If no filter should be used (anymore), then the argument is <i>null</i> or an array with zero elements must be passed.
     */
    public void setTriggerKeys(CPKeyIdValue[] newTriggerKeys) {
      if (newTriggerKeys == null) {
          this.triggerKeys = null;
          return;
      }
      // The incoming array and its elements are copied, so later changes by the caller are not
      // seen here.
      this.triggerKeys = new CPKeyIdValue[newTriggerKeys.length];
      for (int i = 0; i < newTriggerKeys.length; i++) {
          this.triggerKeys[i] = newTriggerKeys[i] == null ? null : (CPKeyIdValue) (newTriggerKeys[i].clone());
      }
  }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        CalcParamTrigger theClone = null;
        try {
            theClone = (CalcParamTrigger)super.clone();
            CPKeyIdValue[] clonedTriggerKeys = null;
            // Unlike the setter, this turns an empty array into null in the clone. getTriggerKeys
            // returns an empty array in both cases.
            if (this.triggerKeys != null && this.triggerKeys.length > 0) {
              clonedTriggerKeys = new CPKeyIdValue[triggerKeys.length];
                for (int i = 0; i < this.triggerKeys.length; i++) {
                  clonedTriggerKeys[i] = (this.triggerKeys[i]==null)?null:(CPKeyIdValue)this.triggerKeys[i].clone();
                }
            }
            theClone.triggerKeys = clonedTriggerKeys;
        } catch (CloneNotSupportedException ex) {
            // This cannot happen because the class implements Cloneable.
            throw new Error("Assertion failure");
        }
        return theClone;
    }

}
