package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * <code>CalculatedIndexEdPanel</code> is a CalculatedIndexCondition editor panel that 
 * shows a CalculatedIndexEdPanelPrompt inside a PromptControllerPanel.
 */
public class CalculatedIndexEdPanel extends EditorPanel 
{
    private static final long serialVersionUID = 0L;

    /**
     * Wraps the index panel and adds a prompt checkbox to it.
     */
    private PromptControllerPanel pnController;
    
    private CalculatedIndexEdPanelPrompt  pnCalculatedIndex;
    
    /**
     * Simple contructor
     */
    public CalculatedIndexEdPanel()
    {
        Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.process_indexes", "Process indexes"));
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        setBorder(compoundBorder);

        pnCalculatedIndex  = new CalculatedIndexEdPanelPrompt ();
        // An empty string is passed as the prompt panel's title.
        pnController = new PromptControllerPanel("", pnCalculatedIndex );

        setLayout(new BorderLayout());
        add(pnController, BorderLayout.CENTER);
    }

    /**
     * The <code>setCalculatedIndexCond</code>  metod takes a CalculatedIndexCondition
     * object as a parameter and shows its prompt flag and its condition.
     *
     * @param cic
     */
    void setCalculatedIndexCond(CalculatedIndexCondition cic)
    {
        // The prompt flag is kept in the controller, and the remaining fields in the inner panel.
        pnController.setPromptSelected(cic.isPrompt());
        pnCalculatedIndex .setCalculatedIndexCond(cic);
    }

    /**
     * The <code>applyCalculatedIndexCond</code>  method takes a CalculatedIndexCondition 
     * object as a parameter. The input of the Calculated INdexes entered by the user is
     * stored in this object.  This also includes the boolean value of prompt (whether
     * prompt is selected or not).
     * 
     * @param cic
     */
    void applyCalculatedIndexCond(CalculatedIndexCondition cic)
    {
        // The prompt flag is stored even when the inner panel holds no valid input.
        cic.setPrompt(pnController.isPromptSelected());
        pnCalculatedIndex .applyCalculatedIndexCond(cic);
    }

    /**
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
    public void beginEdit()
    {
        CalculatedIndexCondition origCIC = (CalculatedIndexCondition)getTarget();
        // The panels are filled from a clone, so the target changes only in applyEdit.
        setCalculatedIndexCond((CalculatedIndexCondition)origCIC.clone());
    }

    /**
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
    public void applyEdit()
    {
        CalculatedIndexCondition origCIC = (CalculatedIndexCondition)getTarget();
        applyCalculatedIndexCond(origCIC);
    }

    /**
     * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
     */
    public boolean isInputValidated()
    {
        // With prompting on, the values are asked for later, so incomplete input here is accepted.
        if (pnController.isPromptSelected())
            return true;
            
        if (!pnCalculatedIndex .isInputValidated())
        {
            // The inner panel's message is copied so the caller reads the error from this panel.
            setErrorText(pnCalculatedIndex .getErrorText());
            return false;
        }
        return true;
    }

    /**
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    public void dispose()
    {
        // After dispose both fields are null, and the panel cannot be used again.
        pnController.dispose();
        pnController = null;
        pnCalculatedIndex .dispose();
        pnCalculatedIndex  = null;
        super.dispose();
    }
}
