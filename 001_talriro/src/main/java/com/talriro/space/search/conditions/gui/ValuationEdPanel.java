/*
 * Edits a ValuationCondition through two PromptControllerPanel sections: one wraps the rule panel
 * in the center and one wraps the inheritance panel in the south. Each controller carries a
 * condition-selected flag and a prompt-selected flag. setValuationCond loads both flags and the
 * sub-panel's values from the condition, and applyValuationCond writes them back in the same
 * order. beginEdit reads from a clone of the target, while applyEdit changes the target itself.
 * dispose nulls all four panel references, so the set and apply methods cannot run afterward.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Implementation of editor panel for {@link ValuationCondition}
 */
public class ValuationEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;

    /** Constructor. */
	public ValuationEdPanel() {
		// pnValuationRule is not null here because its field initializer runs before this
		// constructor body.
		pnCtrlRule = new PromptControllerPanel (
			Localizer.localize (this, "label.violation_is_one_of",
				"Valuation is one of"), pnValuationRule);

		// The inheritance panel must exist before its controller is built on the next line.
		pnInhValuations = new ValuationInhEdPanelPrompt ();
		pnCtrlInheritance = new PromptControllerPanel(
			Localizer.localize (this, "label.valuations_are", 
				"Valuations are"), pnInhValuations);

    	setLayout (new BorderLayout());
		add (pnCtrlRule, BorderLayout.CENTER);
		add (pnCtrlInheritance, BorderLayout.SOUTH);

    	// The 5-pixel empty border is placed inside the titled border, which sets the gap between
    	// the title frame and the content.
    	Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
    	Border outsideBorder = 
            BorderFactory.createTitledBorder(
                Localizer.localize (
                    this,
                    "label.valuations",
                    "Valuations"));
    	Border compoundBorder = BorderFactory .createCompoundBorder(outsideBorder, insideBorder);
    	setBorder(compoundBorder);
	}

    /** Sets valuation condition to be represented by panel viewer.
     * @param vc valuation condition.
     */
	void setValuationCond (ValuationCondition vc) {
		// The rule controller takes the val-rule and val-prompt flags. The inheritance controller
		// below takes the search-inheritance and inheritance-prompt flags.
		pnCtrlRule.setCondSelected (vc.isValRule());
		pnCtrlRule.setPromptSelected (vc.isValPrompt());
		pnValuationRule.setValuationCond (vc);

		pnCtrlInheritance.setCondSelected (vc.isSearchInheritance());
		pnCtrlInheritance.setPromptSelected (vc.isInheritancePrompt());
		pnInhValuations.setValuationCond (vc);
	}

    /** Retrieves valuation condition in accordance to current settings 
     * of the panel viewer.
     * @param vc valuation condition.
     */
    void applyValuationCond (ValuationCondition vc) {
		// This mirrors setValuationCond: each controller's flags go back into the matching
		// setters, then each sub-panel writes its own values.
		vc.setValRule (pnCtrlRule.isCondSelected());
		vc.setValPrompt (pnCtrlRule.isPromptSelected());
		pnValuationRule.applyValuationCond (vc);

		vc.setSearchInheritance(pnCtrlInheritance.isCondSelected());
		vc.setInheritancePrompt (pnCtrlInheritance.isPromptSelected());
		pnInhValuations.applyValuationCond (vc);
	}

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
	public void beginEdit() {
		ValuationCondition origVC = (ValuationCondition)getTarget();
		setValuationCond((ValuationCondition)origVC.clone());
	}
    
    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
	public void applyEdit() {
		ValuationCondition origVC = (ValuationCondition)getTarget();
		applyValuationCond(origVC);
	}
    
    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose() {
        super.dispose();
        removeAll();
        pnCtrlRule = null;
        pnValuationRule = null;
        pnCtrlInheritance = null;
        pnInhValuations = null;
    }
	
	// GUI data
	private PromptControllerPanel pnCtrlRule;
	/**
	 * This is the only panel created by a field initializer; the constructor passes it to the
	 * first controller.
	 */
	private ValuationRuleEdPanelPrompt pnValuationRule = new ValuationRuleEdPanelPrompt();
	private PromptControllerPanel pnCtrlInheritance;
	private ValuationInhEdPanelPrompt pnInhValuations;
}
