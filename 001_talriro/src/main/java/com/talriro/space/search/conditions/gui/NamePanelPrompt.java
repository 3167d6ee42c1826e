package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.NameDescriptionCondition;

/**
 * Panel to edit an object name condition.
 * 
 * 
 */
public class NamePanelPrompt extends StringPanelPrompt {
    private static final long serialVersionUID = 0L;

    /**
     * Transfers the name information from the name description condition to
     * this panel.
     * 
     * @param ndc
     *            The source name description condition.
     */
    public void setNameDescriptionCond(NameDescriptionCondition ndc) {
        // Only the name text is set here; the enable and prompt flags are set by
        // NameAndDescriptionPanel.
        ifString.setText(ndc.getNameLikeText());
    }

    /**
     * Transfers the name information from this panel to the target name
     * description condition.
     * 
     * @param ndc
     *            The target name description condition.
     */
    public void applyNameDescriptionCond(NameDescriptionCondition ndc) {
        // Stored as the field returns it, with no check here.
        ndc.setNameLikeText(ifString.getText());
    }

    /**
     * Initializes the name text field with the name condition.
     */
    public void beginEdit() {
        NameDescriptionCondition origNDC = (NameDescriptionCondition) getTarget();
        // Reads from a clone, while applyEdit writes into the original target.
        setNameDescriptionCond((NameDescriptionCondition) origNDC.clone());
    }

    /**
     * Applies the settings to the name description condition.
     */
    public void applyEdit() {
        NameDescriptionCondition origNDC = (NameDescriptionCondition) getTarget();
        applyNameDescriptionCond(origNDC);
    }
}
