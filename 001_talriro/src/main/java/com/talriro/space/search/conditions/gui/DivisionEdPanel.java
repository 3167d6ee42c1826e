/*
 * Edits a DivisionCondition by wrapping a DivisionEdPanelPrompt in a PromptControllerPanel inside
 * a titled border. The controller owns the condition's prompt flag, and the inner panel owns the
 * division values, so set and apply pass each part to its own component. beginEdit loads a clone,
 * which keeps the target unchanged until applyEdit writes to it directly. Validation and dispose
 * both pass through to the two child panels.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.DivisionCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * compound panel for <b>division</b> condition field<br>
 * The division prompt is wrapped by a prompt controller.<br>
 */
public class DivisionEdPanel extends EditorPanel 
{
    private static final long serialVersionUID = 0;
    
    private PromptControllerPanel pnController;
    private DivisionEdPanelPrompt pnDivisionPrompt;
    
    public DivisionEdPanel()
    {
        Border insideBorder, outsideBorder, compoundBorder;
        
        insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.division_matches", "Division matches"));
        compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        setBorder(compoundBorder);
        
        pnDivisionPrompt = new DivisionEdPanelPrompt(false, false, true);
        // The controller gets an empty label, so its only caption is the titled border.
        pnController = new PromptControllerPanel("",  pnDivisionPrompt);

        setLayout(new BorderLayout());
        add(pnController, BorderLayout.CENTER);
    }
    
    /**
     * read values from given <code>DivisionCondition</code> and display it.
     */
    public void setDivisionCond(DivisionCondition dc)
    {
        // The prompt flag is set on the controller before the inner panel loads its own fields
        // from the same condition.
        pnController.setPromptSelected(dc.isPrompt());
        pnDivisionPrompt.setDivisionCond(dc);
    }
    
    /**
     * store values displayed on this panel to given <code>DivisionCondition</code>
     */
    public void applyDivisionCond(DivisionCondition dc)
    {
        // The prompt flag and the division values are written to the same object, so a single
        // applyEdit updates both.
        dc.setPrompt(pnController.isPromptSelected());
        pnDivisionPrompt.applyDivisionCond(dc);
    }
    
    /**
     * read values from a copy of the target <code>DivisionCondition</code>
     */    
    public void beginEdit()
    {
        DivisionCondition origDC, copyDC;
        
        origDC = (DivisionCondition)getTarget();
        copyDC = (DivisionCondition)origDC.clone();
        setDivisionCond(copyDC);
    }

    /**
     * apply set on this panel by user to the target <code>DivisionCondition</code>
     */    
    public void applyEdit()
    {
        DivisionCondition origDC;
        
        origDC = (DivisionCondition)getTarget();
        applyDivisionCond(origDC);    
    }

    public boolean isInputValidated()
    {
        // Input fails only when the inner panel is invalid and prompting is off, so invalid
        // division values are accepted while the prompt option is selected.
        if(!pnDivisionPrompt.isInputValidated() && !pnController.isPromptSelected())
        {
            // The inner panel's own message is reused, so the user sees the exact reason for the
            // failure.
            setErrorText(pnDivisionPrompt.getErrorText());
            return false;
        }
        return true;
    }    
    
    /**
     * Each child is disposed before its field is set to null, and super.dispose runs last. Any
     * later call to set, apply or validate throws a NullPointerException.
     */
    public void dispose()
    {
        pnController.dispose();
        pnController = null;
        pnDivisionPrompt.dispose();
        pnDivisionPrompt = null;
        
        super.dispose();
    }    
}
