package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ViolationCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The violation panel for violation conditions
 */
public class ViolationEdPanel extends EditorPanel {
    private static final long serialVersionUID = 0L;

    /** constructor. Initializes the graphical elements.
     */
    public ViolationEdPanel() {
        Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer
                .localize(this, "label.violation_matches", "Violation matches"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        setBorder(compoundBorder);

        pnViolationPrompt = new ViolationEdPanelPrompt();
        // The label is empty, so the controller shows no text of its own and the titled border
        // carries the caption.
        pnController = new PromptControllerPanel("", pnViolationPrompt);

        setLayout(new BorderLayout());
        add(pnController, BorderLayout.CENTER);
    }

    /** Sets the violation condition to the graphical elements
     * @param vc the violation condition
     */
    public void setViolationCond(ViolationCondition vc) {
        // Only the prompt flag is kept here. The controller's condition flag is neither loaded nor
        // stored.
        pnController.setPromptSelected(vc.isPrompt());
        pnViolationPrompt.setViolationCond(vc);
    }

    /** Retrieve the graphical elements settings to the violation condition 
     * @param vc the violation condition which is to be set
     */
    public void applyViolationCond(ViolationCondition vc) {
        vc.setPrompt(pnController.isPromptSelected());
        pnViolationPrompt.applyViolationCond(vc);

    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
    public void beginEdit() {
        ViolationCondition origVC = (ViolationCondition) getTarget();
        // Loads from a clone, so the target is written only by applyEdit.
        setViolationCond((ViolationCondition) origVC.clone());
    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
    public void applyEdit() {
        ViolationCondition origVC = (ViolationCondition) getTarget();
        applyViolationCond(origVC);
    }

    /** 
     * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
     */
    public boolean isInputValidated() {
        // Validity rests entirely on the inner prompt panel.
        return pnViolationPrompt.isInputValidated();
    }

    /**
     * disposes, releases all graphical GUI components
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose() {
        // The children are disposed and dropped before the base class dispose runs.
        pnController.dispose();
        pnController = null;
        
        pnViolationPrompt.dispose();
        pnViolationPrompt = null;
        super.dispose();
    }

    // panel data
    private PromptControllerPanel pnController;

    private ViolationEdPanelPrompt pnViolationPrompt;
}
