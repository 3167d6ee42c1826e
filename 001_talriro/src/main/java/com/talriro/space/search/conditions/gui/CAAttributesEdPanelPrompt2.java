/*
 * Edits the same CA attributes condition through a table editor with a "one of" or "none of"
 * option. getAllInfo offers every CA attribute from the application server as a candidate entry.
 * beginEdit loads the option and names from a clone of the target. applyEdit writes the selected
 * option and the selected entries back onto the target itself.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * This is another implementation of CAAttributesEdPanelPrompt, based on a table editor
 * with "one of" / "none of" options.
 */
public class CAAttributesEdPanelPrompt2 extends EdPanelPromptTypeTable {

    private static final long serialVersionUID = 0L;

    CAAttributesEdPanelPrompt2(boolean extraFrame, boolean hasAddRemove) {

        super(extraFrame, hasAddRemove, new OptionPanel(new short[] { 2, 3 },
                new String[] { CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }, new short[] { 0, 0 }));
    }

    @Override
    public CamVector<Object> getAllInfo() {

        // The server is queried on each call, so the candidates match its current list.
        List<String> attributes = SpaceServersWrapper.getAppServer().getCaAttributes();
        return new CamVector<Object>(attributes);
    }

    void setCAAttributesCond(CAAttributesCondition ac) {

        selectOption(ac.getWhichAttribute());
        setEntries(new CamVector<Object>(ac.getAttributeNames()));
    }

    void applyCAAttributesCond(CAAttributesCondition ac) {

        ac.setWhichAttribute(whichOptionIsSelected());
        ac.setAttributeNames(getSelectedInfo());
    }

    @Override
    public void beginEdit() {
        CAAttributesCondition origAC = (CAAttributesCondition) getTarget();
        // Only a clone is read here, so the target changes only when applyEdit runs.
        setCAAttributesCond((CAAttributesCondition) origAC.clone());
    }

    @Override
    public void applyEdit() {
        CAAttributesCondition origAC = (CAAttributesCondition) getTarget();
        applyCAAttributesCond(origAC);
    }
}
