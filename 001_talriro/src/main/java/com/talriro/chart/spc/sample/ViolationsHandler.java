/*
 * Answers violation-related lookups for one sample and passes every other key down a chain of
 * handlers. The fields are filled by init or the two setters and then read by get, which turns the
 * stored violation lists into parallel arrays of IDs or names. Keys that are not violation keys,
 * and violation keys that reach no case, go to the successor. dispose drops the violation
 * references before the superclass teardown runs.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.ViolKey;
import com.talriro.space.common.ValuationConstants;

import java.util.List;

/**
 * Handles all the violation data of a sample, such as the IDs and names of its top, all and additional
 * violations and the selected corrective action.
 */
final class ViolationsHandler
    extends SampleHandler
{
    /**
     * Whether this is null decides the answers for HAS_VIOLATIONS, TOP_VIOL_ID and TOP_VIOL_TEXT.
     */
    private ValuationConstants topViol;
    private List<ValuationConstants> allViols;
    private List<ValuationConstants> additionalViols;
    /**
     * Returned as stored for CA_ID_SELECTED, so callers may receive null.
     */
    private Integer caIdSelected;
    
    ViolationsHandler(int theSampleId, NormalizationMode theNormMode) {
        super(theSampleId, theNormMode);
    }

    /**
     * Replaces all four fields together; the list references are kept as passed, so later changes
     * to those lists show up in get.
     */
    void init(ValuationConstants theTopViol,
        List<ValuationConstants> theAllViols, List<ValuationConstants> theAdditionalViols,
        Integer theCaIdSelected)
    {
        this.topViol = theTopViol;
        this.allViols = theAllViols;
        this.additionalViols = theAdditionalViols;
        this.caIdSelected = theCaIdSelected;
    }
    
    void setCaIdSelected(Integer theCaIdSelected) {
        this.caIdSelected = theCaIdSelected;
    }
    
    void setAllViols(List<ValuationConstants> theAllViols) {
        this.allViols = theAllViols;
    }
    
    @Override
    public Object get(ISpcK key) {
        // Any other key type skips the switch and goes straight to the successor.
        if (key instanceof ViolKey) {
            ViolKey spcK = (ViolKey) key;
            switch (spcK) {
            case HAS_VIOLATIONS:
                // Yields TRUE or null, never FALSE, so callers test for null rather than for
                // false.
                return topViol != null ? Boolean.TRUE : null;
            case ALL_VIOL_IDS:
                if (allViols != null) {
                    // The array is sized to the whole list and null entries are skipped, so the
                    // unused tail keeps its defaults: a list of A, null, B gives idA, idB, 0.
                    int[] allViolIds = new int[allViols.size()];
                    int k = 0;
                    for (ValuationConstants val : allViols) {
                        if (val != null) {
                            allViolIds[k++] = val.getId();
                        }
                    }
                    // An empty list returns an empty array here, while the text and additional
                    // cases turn an empty list into null.
                    return allViolIds;
                } else {
                    return null;
                }
            case ALL_VIOL_TEXTS:
                if (allViols != null) {
                    String[] allViolNames = new String[allViols.size()];
                    int k = 0;
                    for (ValuationConstants val : allViols) {
                        if (val != null) {
                            allViolNames[k++] = val.getName();
                        }
                    }
                    // A length of zero only happens for an empty list, which is answered with
                    // null.
                    return allViolNames.length > 0 ? allViolNames : null;
                } else {
                    return null;
                }
            case TOP_VIOL_ID:
                return topViol != null ? new Integer(topViol.getId()) : null;
            case TOP_VIOL_TEXT:
                return topViol != null ? topViol.getName() : null;
            case ADDITIONAL_VIOL_IDS:
                if (additionalViols != null) {
                    int[] additionalViolIds = new int[additionalViols.size()];
                    int k = 0;
                    for (ValuationConstants val : additionalViols) {
                        if (val != null) {
                            additionalViolIds[k++] = val.getId();
                        }
                    }
                    return additionalViolIds.length > 0 ? additionalViolIds : null;
                } else {
                    return null;
                }
            case ADDITIONAL_VIOL_TEXTS:
                if (additionalViols != null) {
                    String[] additionalViolNames = new String[additionalViols.size()];
                    int k = 0;
                    for (ValuationConstants val : additionalViols) {
                        if (val != null) {
                            additionalViolNames[k++] = val.getName();
                        }
                    }
                    return additionalViolNames.length > 0 ? additionalViolNames : null;
                } else {
                    return null;
                }
            case CA_ID_SELECTED:
                return this.caIdSelected;
            }
        }
        // Returns null when this handler is the last in the chain.
        return successor != null ? successor.get(key) : null;
    }
    
    @Override
    void dispose() {
        // Only the violation references are cleared here; caIdSelected keeps its value.
        this.topViol = null;
        this.allViols = null;
        this.additionalViols = null;
        super.dispose();
    }
}
