/*
 * Edits whether a ControlLimitsCondition uses internal or external mode, with two radio buttons.
 * The buttons share a ButtonGroup, so selecting one deselects the other. beginEdit shows a clone
 * of the target, so loading the panel never changes the condition. applyEdit then writes the
 * Internal button's state straight onto the target.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ControlLimitsModeEdPanelPrompt extends EditorPanel
{
    private static final long serialVersionUID = 0;
    
    private JRadioButton rbInternal = (JRadioButton)Localizer.localizeButton(this, "rb.internal", new LocalizedMenuText("Internal", '\0', "", "", 6));
    private JRadioButton rbExternal = (JRadioButton)Localizer.localizeButton(this, "rb.external", new LocalizedMenuText("External", '\0', "", "", 6));

    public ControlLimitsModeEdPanelPrompt()
    {
        ButtonGroup gb = new ButtonGroup();
        gb.add(rbInternal);
        gb.add(rbExternal);
        
        setLayout(new BorderLayout());
        // A 21-pixel empty left border indents both buttons, with no space on the other sides.
        setBorder(BorderFactory.createEmptyBorder(0, 21, 0, 0));
        
        add(rbInternal, BorderLayout.NORTH);
        add(rbExternal, BorderLayout.SOUTH);
    }

    /**
     * This does not call super, so only the two buttons change their enabled state, not the panel
     * itself.
     */
    public void setEnabled(boolean enable)
    {
        rbInternal.setEnabled(enable);
        rbExternal.setEnabled(enable);
    }
    
    public void setControlLimitsCond(ControlLimitsCondition clc)
    {
        rbInternal.setSelected(clc.isModeInternal());
        // Both buttons are set from one boolean, so exactly one of them ends up selected.
        rbExternal.setSelected(!clc.isModeInternal());
    }
    
    public void applyControlLimitsCond(ControlLimitsCondition clc)
    {
        // The external mode is not read separately: if Internal is not selected, false is stored,
        // even when neither button is selected.
        clc.setModeInternal(rbInternal.isSelected());
    }
    
    public void beginEdit()
    {
        ControlLimitsCondition origCLC, copyCLC;
        origCLC = (ControlLimitsCondition)getTarget();
        copyCLC = (ControlLimitsCondition)origCLC.clone();
        setControlLimitsCond(copyCLC);
    }
    
    public void applyEdit()
    {
        ControlLimitsCondition origCLC;
        origCLC = (ControlLimitsCondition)getTarget();
        applyControlLimitsCond(origCLC);    
    }
    
    /**
     * After the buttons are set to null, any later call to set, apply or setEnabled throws a
     * NullPointerException.
     */
    public void dispose()
    {    
        rbInternal = null;
        rbExternal = null;
        
        super.dispose();        
    }    
}
