package com.talriro.space.api;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.space.core.SortAlignRule;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * This class holds the Layout info for an MPC.
 * 
 * To create an instance of this class one must use the methods 
 * {@link IMPC#getLayoutConfig()} of an MPC object.
 * An instance of this class can be used to update the layout of an MPC
 * using the methods {@link IMPC#setLayoutConfig(
 * com.talriro.space.api.MPCLayoutConfig)}. 
 * 
 * 
 * @see IMPC#setLayoutConfig(com.talriro.space.api.MPCLayoutConfig);
 * @see IMPC#getLayoutConfig()
 */
public final class MPCLayoutConfig implements Cloneable {

    /**
     * Getters and setters clone, so this config never shares the chart setup or rule objects with
     * its callers.
     */
    private MpcChartSetup mpcChartSetup;
    /**
     * The inherited flags are independent of the value fields: setting a value does not clear its
     * flag, and setting a flag does not clear the value.
     */
    private boolean mpcChartSetupInherited;
    private CamVector<SortAlignRule> sortAlignRules;
    private boolean sortAlignRulesInherited;
      
    
    /**
     * Constructs an instance of this class.
     */
    MPCLayoutConfig() {
        // A new config starts with both parts inherited and no values of its own.
        this.mpcChartSetupInherited = true;
        this.sortAlignRulesInherited = true;
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override 
    protected Object clone() {
        try {
            // super.clone copies the flags and the references; the lines below replace the
            // references with deep copies, so the copy and the original share no setup or rule
            // objects.
            final MPCLayoutConfig copy = (MPCLayoutConfig) super.clone();
            copy.mpcChartSetup = (this.mpcChartSetup == null) ? null : this.mpcChartSetup.clone();
            CamVector<SortAlignRule> copyRules = (this.sortAlignRules == null)
                    ? null : new CamVector<SortAlignRule>(this.sortAlignRules.size());
            if (copyRules != null) {
                SortAlignRule sar = null;
                for (int i = 0; i < this.sortAlignRules.size(); i++) {
                    sar = this.sortAlignRules.get(i);
                    // A null element in the rules throws NullPointerException here.
                    copyRules.add((SortAlignRule)sar.clone());
                }
            }
            copy.sortAlignRules = copyRules;
            return copy;
        } catch (final CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable.
            throw new Error("Assertion failure");
        }
    }
    
    /** 
     * @return New instance of sort align rules Collection. Return null when there 
     *         aren't any rules.
     * 
     * @see #setSortAlignRules(List)
     * @see #isSortAlignRulesInherited()
     */
    CamVector<SortAlignRule> getSortAlignRules() {
        // The result is a fresh list of cloned rules, so changing it does not affect this config.
        // A null result (nothing set) is distinct from an empty list.
        CamVector<SortAlignRule> copyRules = null;
        if (this.sortAlignRules != null) {
            copyRules = new CamVector<SortAlignRule>(this.sortAlignRules.size());
            SortAlignRule sar = null;
            for (int i = 0; i < this.sortAlignRules.size(); i++) {
                sar = this.sortAlignRules.get(i);
                copyRules.add((SortAlignRule)sar.clone());
            }
        }
        return copyRules;
    }

    /** 
     * @return True when Sort align rules are inherited from the above 
     *         hierarchical level, False otherwise.
     *         
     * @see #setSortAlignRulesInherited(boolean)
     * @see #getSortAlignRules()
     */
    boolean isSortAlignRulesInherited() {
        return this.sortAlignRulesInherited;
    }

    /**
     * @return New instance of MpcChartSetup object. NULL when there isn't any object.
     * 
     * @see #setMpcChartSetup(MpcChartSetup)
     * @see #isMpcChartSetupInherited()
     */
    MpcChartSetup getMpcChartSetup() {
        return (this.mpcChartSetup == null) ? null : this.mpcChartSetup.clone();
    }

    /** 
     * @return True when the MpcChartSetup object is inherited from the above 
     *         hierarchical level, False otherwise.
     * 
     * @see #setMpcChartSetupInherited(boolean)
     * @see #getMpcChartSetup()
     */
    boolean isMpcChartSetupInherited() {
        return this.mpcChartSetupInherited;
    }
    
    /**
     * Sets the configuration with a Sort align rules Collection.
     *     
     * @param newSortAlignRules Sort align rules Collection. When a NULL 
     *                          value is provided, the rules are set to undefined state.
     * 
     * @see #isSortAlignRulesInherited()
     * @see #getSortAlignRules()
     */
    void setSortAlignRules(final List<SortAlignRule> newSortAlignRules) {
        // Null clears the rules and an empty list stores an empty vector; neither changes
        // sortAlignRulesInherited.
        if (newSortAlignRules == null) {
            this.sortAlignRules = null;
        } else {
            this.sortAlignRules = new CamVector<SortAlignRule>(newSortAlignRules.size());
            SortAlignRule sar = null;
            for (int i = 0; i < newSortAlignRules.size(); i++) {
                sar = newSortAlignRules.get(i);
                this.sortAlignRules.add((SortAlignRule)sar.clone());
            }    
        }
    }
    
    /** 
     * Explicitly sets Sort align rules inherited state.
     * 
     * @param inherited True sort align rules are undefined and are inherited from the above 
     *                  hierarchical level, False otherwise.
     * 
     * @see #isSortAlignRulesInherited()
     * @see #setSortAlignRules(List)
     * 
     */
    void setSortAlignRulesInherited(final boolean inherited) {
        this.sortAlignRulesInherited = inherited;
    }

    /**
     * Sets the configuration with a MpcChartSetup object.
     *     
     * @param newMpcChartSetup MpcChartSetup object. When a NULL 
     *                         value is provided, the object is set to undefined state.
     * 
     * @see #isMpcChartSetupInherited()
     * @see #getMpcChartSetup()
     */
    void setMpcChartSetup(final MpcChartSetup newMpcChartSetup) {
        // A clone is stored, so later changes to the argument do not reach this config.
        this.mpcChartSetup = (newMpcChartSetup == null) ? null : newMpcChartSetup.clone();
    }

    /** 
     * Explicitly sets MpcChartSetup object inherited state.
     * 
     * @param inherited True MpcChartSetup object is undefined and is inherited from
     *                  the above hierarchical level, False otherwise.
     * 
     * @see #isMpcChartSetupInherited()
     * @see #setMpcChartSetup(MpcChartSetup)
     * 
     */
    void setMpcChartSetupInherited(final boolean inherited) {
        this.mpcChartSetupInherited = inherited;
    }
}
