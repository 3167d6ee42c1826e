/*
 * Returns the actions for a sample-search result: a null first entry, then one sample-mode action
 * bound to the given target.
 */
package com.talriro.space.navigator;

import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import javax.swing.Action;

public class SampleSearch_SPC_ResultGUIFactoryHelper {
    
    public CamVector<Action> getActions(final Object target) {
        CamVector<Action> v = new CamVector<Action>();
        // The null holds index 0, so the sample-mode action sits at index 1.
        v.add(null);
        v.add(new ChartSampleModeAction(Localizer.localize(this, "label.sample_mode", "Sample Mode"), target, false));
        return v;
    }
}
