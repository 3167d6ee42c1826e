/*
 * Returns the inherited CKC actions for a target with a null entry and a
 * SearchToggleChartSampleMode built with false appended.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.data.DataObject;

import java.util.List;

public final class SampleSearch_CKC_ResultGUIFactory 
extends BmDataCkcGUIFactory {

    public SampleSearch_CKC_ResultGUIFactory () {
        super ();
    }

    /* (non-Javadoc)
     * @see com.talriro.space.navigator.BmDataCkcGUIFactory#getActions
     * (com.talriro.space.data.DataObject)
     */
    @Override
    public List<IAction> getActions (DataObject target) {
        // The inherited list is changed in place, so it must accept additions.
        List <IAction> actions = super.getActions (target);
        actions.add (null);
        actions.add (new SearchToggleChartSampleMode(target, false));
        return actions;
    }

}//:~
