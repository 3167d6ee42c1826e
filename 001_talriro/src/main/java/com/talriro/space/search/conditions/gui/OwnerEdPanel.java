package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.OwnerCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * This class presents an editor panel for an owner condition, consisting
 * of a prompt controller and a panel in which the users can be chosen.
 */
public class OwnerEdPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;

	private PromptControllerPanel pnController;
	private OwnerEdPanelPrompt pnOwnerPrompt;

	public OwnerEdPanel() {
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.owner_matches", "Owner matches"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		this.setBorder(compoundBorder);
		
		pnOwnerPrompt = new OwnerEdPanelPrompt(false, false);
		// The prompt panel is handed to the controller, and only the controller is added to this
		// panel.
		pnController = new PromptControllerPanel("", pnOwnerPrompt);
		
		this.setLayout( new BorderLayout());
		this.add( pnController, BorderLayout.CENTER);
	}
	
	/**
	 * Sets the current status of prompter panel controller according to the specified condition.
	 *  
	 * @param oc the condition associated with the prompter panel
	 */
	public void setOwnerCond( OwnerCondition oc) {
		// The prompt flag is set on the controller first, then the owner details are passed to the
		// prompt panel.
		pnController.setPromptSelected(oc.isPrompt());
		pnOwnerPrompt.setOwnerCond( oc);
	}
	
	/**
	 * Applies the current information displayed by the prompter panel
	 * controller to the specified condition.
	 * 
	 * @param oc the OwnerConditon instance
	 */
	public void applyOwnerCond( OwnerCondition oc) {
		oc.setPrompt( pnController.isPromptSelected());
		pnOwnerPrompt.applyOwnerCond( oc);
	}
	
	/**
	 * Fills this panel from a clone of the attached OwnerCondition object.
	 */
	public void beginEdit() {
		OwnerCondition origOC = (OwnerCondition) getTarget();
		// The panel is filled from a clone, so the attached condition changes only when applyEdit
		// runs.
		setOwnerCond( (OwnerCondition) origOC.clone());
	}
	
	/**
	 * This method provides the functionality to apply this edit operation to the
	 * attached object.
	 * <p>
	 * It is expected that some method before has attached an object which has the
	 * specific nature required by the subclass. The edited information is written
	 * directly into the attached object.
	 */
	public void applyEdit() {
		OwnerCondition origOC = (OwnerCondition) getTarget();
		// Writes into the attached condition itself, not the clone used by beginEdit.
		applyOwnerCond( origOC);
	}

	/**
	 * Unless the prompt is selected, this method invokes the method
	 * <code>isInputValidated</code> provided by the prompter panel.
	 * 
	 * @return true, if a apply operation can be executed, false otherwise
	 */
	public boolean isInputValidated() {
		// The owner list is checked only when the prompt is not selected; with the prompt
		// selected, any input is accepted.
		if ( !pnController.isPromptSelected()) {
			if ( !pnOwnerPrompt.isInputValidated()) {
				this.setErrorText( pnOwnerPrompt.getErrorText());
				return false;
			}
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
		
		pnOwnerPrompt.dispose();
		pnOwnerPrompt = null;
		
		super.dispose();
	}
}
