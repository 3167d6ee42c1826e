package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The class ParameterEdPanel makes it possible to enter user information for a 
 * {@link com.talriro.space.search.conditions.ParameterNameCondition}
 * object.
 * 
 * @see com.talriro.space.search.conditions.ParameterNameCondition
 */
public class ParameterEdPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;
	
	private PromptControllerPanel pnController;
	private ParameterEdPanelPrompt2 pnParameterNamePrompt;
	
	public ParameterEdPanel() {
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.param_name_match", "Parameter name matches"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		this.setBorder(compoundBorder);
		
		pnParameterNamePrompt = new ParameterEdPanelPrompt2( true, true, true);
		pnController = new PromptControllerPanel("", pnParameterNamePrompt);
		
		this.setLayout( new BorderLayout());
		this.add( pnController, BorderLayout.CENTER);
	}
	
	/**
	 * Sets the current status of prompter panel controller according to the specified condition.
	 *  
	 * @param pnc the condition associated with the prompter panel
	 */
	public void setParameterNameCond( ParameterNameCondition pnc) {
		pnController.setPromptSelected(pnc.isPrompt());
		pnParameterNamePrompt.setParameterCond( pnc);
	}
	
	/**
	 * Applies the current information displayed by the prompter panel
	 * controller to the specified condition.
	 * 
	 * @param pnc the condition
	 */
	public void applyParameterNameCond( ParameterNameCondition pnc) {
		// The prompt flag is written before the parameter names.
		pnc.setPrompt(pnController.isPromptSelected());
		pnParameterNamePrompt.applyParameterCond( pnc);
	}

	public void beginEdit() {
		ParameterNameCondition origDC = (ParameterNameCondition) getTarget();
		// The panel is filled from a clone, so the attached condition changes only in applyEdit.
		setParameterNameCond( (ParameterNameCondition) origDC.clone());
	}
	
	public void applyEdit() {
		ParameterNameCondition origPNC = (ParameterNameCondition) getTarget();
		applyParameterNameCond( origPNC);
	}
	
	/**
	 * This method asks the ParameterEdPanelPrompt2 for an error message
	 * resulting from its plausibility checks.
	 * 
	 * @return true if the condition is valid, false otherwise
	 */
	public boolean isInputValidated() {
		// A non-null message means invalid input. Unlike OwnerEdPanel, this check runs even when
		// the prompt is selected.
		String errMes = pnParameterNamePrompt.isErrorMessage();
		if ( errMes != null) {
			this.setErrorText( errMes);
			return false;
		}
		return true;
	}

	/**
	 * Disposes the controller and prompter panels and then this panel.
	 */	
	public void dispose() {
		// Child panels are disposed before the superclass cleanup.
		pnController.dispose();
		pnController = null;
		
		pnParameterNamePrompt.dispose();
		pnParameterNamePrompt = null;
		
		super.dispose();
	}
}
