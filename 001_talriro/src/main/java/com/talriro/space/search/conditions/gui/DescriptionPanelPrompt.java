/*
 * Edits the description text of a NameDescriptionCondition in the ifString field inherited from
 * StringPanelPrompt. beginEdit fills the field from a clone of the target, and applyEdit writes
 * the field text straight back onto the target.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.NameDescriptionCondition;

public class DescriptionPanelPrompt extends StringPanelPrompt
{
    private static final long serialVersionUID = 0;
    
    public void setNameDescriptionCond(NameDescriptionCondition ndc)
    {
        ifString.setText(ndc.getDescriptionLikeText());    
    }
    
    public void applyNameDescriptionCond(NameDescriptionCondition ndc)
    {
        // The text is stored exactly as typed, with no trimming or check here.
        ndc.setDescriptionLikeText(ifString.getText());
    }
    
    public void beginEdit()
    {
        NameDescriptionCondition origNDC, copyNDC;

        origNDC = (NameDescriptionCondition)getTarget();
        copyNDC = (NameDescriptionCondition)origNDC.clone();
        setNameDescriptionCond(copyNDC);
    }
    
    public void applyEdit()
    {
        NameDescriptionCondition origNDC;
        
        origNDC = (NameDescriptionCondition)getTarget();
        applyNameDescriptionCond(origNDC);    
    }
}
