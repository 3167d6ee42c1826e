/*
 * Edits a ControlLimitsCondition through two rows, one PromptControllerPanel for the
 * control-limits setting and one for the control-limit mode, each wrapping its own prompt panel.
 * setControlLimitsCond and applyControlLimitsCond copy each row's condition and prompt flags and
 * pass the condition on to the prompt panels, limits row first, then mode row. beginEdit loads a
 * clone of the target and applyEdit writes into the target. dispose releases the children, after
 * which the panel can no longer be loaded, applied or validated.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ControlLimitsCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ControlLimitsEdPanel extends EditorPanel {

    private static final long serialVersionUID = 0L;

    private PromptControllerPanel pnCtrlCL;
    private ControlLimitsEdPanelPrompt pnControlLimitsPrompt = new ControlLimitsEdPanelPrompt();
    private PromptControllerPanel pnCtrlCLMode;
    private ControlLimitsModeEdPanelPrompt pnControlLimitsModePrompt;
    
	public ControlLimitsEdPanel() {

		pnCtrlCL = new PromptControllerPanel(Localizer.localize(this, "label.cl_are_with", "Control limits are with"),
				pnControlLimitsPrompt);	
		pnControlLimitsModePrompt = new ControlLimitsModeEdPanelPrompt();
		pnCtrlCLMode = new PromptControllerPanel(
	            Localizer.localize(this, "label.control_limits_mode_is", "Control limit mode is"), pnControlLimitsModePrompt);	

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout());

		// In the BorderLayout the limits row takes CENTER and so any spare height, while the mode
		// row sits at SOUTH at its preferred height; the 10-pixel bottom border on the limits row
		// separates the two.
		this.add(pnCtrlCL, BorderLayout.CENTER);

		pnCtrlCL.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        
        this.add(pnCtrlCLMode, BorderLayout.SOUTH);
		
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label._limits", "Limits"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		this.setBorder(compoundBorder);
		
	} 

	public void setControlLimitsCond(ControlLimitsCondition clc) {

		pnCtrlCL.setCondSelected(clc.isClCondition());
		pnCtrlCL.setPromptSelected(clc.isClPrompt());
		pnControlLimitsPrompt.setControlLimitsCond(clc);
		
		pnCtrlCLMode.setCondSelected(clc.isClMode());
		pnCtrlCLMode.setPromptSelected(clc.isClModePrompt());
		pnControlLimitsModePrompt.setControlLimitsCond(clc);
	}

	public void applyControlLimitsCond(ControlLimitsCondition clc) {

		clc.setClCondition(pnCtrlCL.isCondSelected());
		clc.setClPrompt(pnCtrlCL.isPromptSelected());
		pnControlLimitsPrompt.applyControlLimitsCond(clc);
		
		clc.setClMode(pnCtrlCLMode.isCondSelected());
		clc.setClModePrompt(pnCtrlCLMode.isPromptSelected());
		pnControlLimitsModePrompt.applyControlLimitsCond(clc);
	}

    public void beginEdit() {

        ControlLimitsCondition origCLC = (ControlLimitsCondition)this.getTarget();
        this.setControlLimitsCond((ControlLimitsCondition)origCLC.clone());
    }

    public void applyEdit() {

        ControlLimitsCondition origCLC = (ControlLimitsCondition)this.getTarget();
        this.applyControlLimitsCond(origCLC);
    }

    public boolean isInputValidated() {

        // checking control limits panel
        if (!pnCtrlCL.isPromptSelected() && pnCtrlCL.isCondSelected()) {
            if (!pnControlLimitsPrompt.isInputValidated()) {
                this.setErrorText(pnControlLimitsPrompt.getErrorText());
                return false;
            }
        }
        return true;
    }
    
   public void dispose() {
   		// Each child is disposed and then nulled; afterwards set, apply and validation calls would
   		// hit null fields and throw NullPointerException, so dispose must be the last call on the
   		// panel.
   		pnCtrlCL.dispose();
   		pnCtrlCL = null;
      	pnCtrlCLMode.dispose();
      	pnCtrlCLMode = null;
       	pnControlLimitsPrompt.dispose();
       	pnControlLimitsPrompt = null;
      	pnControlLimitsModePrompt.dispose();
       	pnControlLimitsModePrompt = null;
   	    super.dispose();
   }

}
