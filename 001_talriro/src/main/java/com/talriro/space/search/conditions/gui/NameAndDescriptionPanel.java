package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.utility.Localizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.Border;

/**
 * This editing panel collects the data to construct the
 * {@link com.talriro.space.search.conditions.NameDescriptionCondition}.
 * <p>
 * The name and the description queries can be defined regardlessly of one
 * another, that's why the controller {@link PromptControllerPanel} serves
 * for both prompt panels {@link NamePanelPrompt} and {@link 
 * DescriptionPanelPrompt} respectively. 
 */
public class NameAndDescriptionPanel extends EditorPanel {
	private static final long serialVersionUID = 0;
	private NamePanelPrompt pnNamePrompt;		// contains a TextField and optional prompt
	private DescriptionPanelPrompt pnDescPrompt;	// contains a TextField and optional prompt
	private PromptControllerPanel pnSearchName;	// contains a checkbox for control the name
	private PromptControllerPanel pnSearchDesc;	// contains a checkbox for control the description
	
	/**
	 * Creates the name and the description panel with its controllers.
	 */
	public NameAndDescriptionPanel() {
		// The empty inner border adds a 5 pixel gap between the titled frame and the two
		// controller rows.
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.name_and_desc", "Name and Description"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);

		pnNamePrompt = new NamePanelPrompt();
		pnSearchName = new PromptControllerPanel(Localizer.localize(this, "label.name_like", "Name is like"), pnNamePrompt);

		pnDescPrompt = new DescriptionPanelPrompt();
		pnSearchDesc = new PromptControllerPanel(Localizer.localize(this, "label.description_like", "Description is like"), pnDescPrompt);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(pnSearchName);
		add(pnSearchDesc);
	}
	
	/**
	 * Fills the view with the data of the given condition.
	 */
	public void setNameDescriptionCond(NameDescriptionCondition ndc) {
		// The controller check boxes are set first, then the prompt panel is filled from the same
		// condition, for both name and description.
		pnSearchName.setCondSelected(ndc.isNameLike());
		pnSearchName.setPromptSelected(ndc.isNameLikePrompted());
		pnNamePrompt.setNameDescriptionCond(ndc);
		
		pnSearchDesc.setCondSelected(ndc.isDescriptionLike());
		pnSearchDesc.setPromptSelected(ndc.isDescriptionLikePrompted());
		pnDescPrompt.setNameDescriptionCond(ndc);
		
	}
	
	/**
	 * Applies the edited data to the given condition object.
	 */
	public void applyNameDescriptionCond(NameDescriptionCondition ndc) {
		ndc.setNameLike(pnSearchName.isCondSelected());
		ndc.setNameLikePrompt(pnSearchName.isPromptSelected());
		pnNamePrompt.applyNameDescriptionCond(ndc);
		
		ndc.setDescriptionLike(pnSearchDesc.isCondSelected());
		ndc.setDescriptionLikePrompt(pnSearchDesc.isPromptSelected());
		pnDescPrompt.applyNameDescriptionCond(ndc);
	}
	
	/**
	 * Creates initially the copy of the target object and
	 * fills the view with the data.
	 */
	@Override
	public void beginEdit() {
		// The prompt panels and the view work on a clone, so editing never touches the target
		// until applyEdit copies the values back.
		NameDescriptionCondition origNDC = (NameDescriptionCondition) getTarget();
		NameDescriptionCondition copyNDC = (NameDescriptionCondition) origNDC.clone();
		pnNamePrompt.setTarget(copyNDC); 
		pnDescPrompt.setTarget(copyNDC); 
		setNameDescriptionCond(copyNDC);
	}
	
	/**
	 * Transfer the edited data to the target object.
	 */
	@Override
	public void applyEdit() {
		// Values go into the original target; the clone from beginEdit is not used here.
		NameDescriptionCondition origNDC = (NameDescriptionCondition) getTarget();
		applyNameDescriptionCond(origNDC);
	}

	/**
	 * If the name or the description condition is selected without
	 * its prompt, the corresponding input field has to be valid.
	 * @return true if the input is validated to be correct.
	 */
	@Override
	public boolean isInputValidated() {
		// A field is checked only when its condition is on and not prompted. The name is checked
		// first, so its error text wins when both fail.
		if (pnSearchName.isCondSelected() && !pnSearchName.isPromptSelected() && !pnNamePrompt.isInputValidated()) {
			setErrorText(pnNamePrompt.getErrorText());
			return false;
		}
		if (pnSearchDesc.isCondSelected() && !pnSearchDesc.isPromptSelected() && !pnDescPrompt.isInputValidated()) {
			setErrorText(pnDescPrompt.getErrorText());
			return false;
		}
		return true;
	}

	/**
	 * Disposes all created objects.
	 */
	@Override
	public void dispose() {
		// After this every field is null, so the panel cannot be filled or applied again.
		super.dispose();
		pnNamePrompt.dispose();
		pnDescPrompt.dispose();
		removeAll();
		pnNamePrompt = null;	
		pnDescPrompt = null;
		pnSearchName = null;
		pnSearchDesc = null;
	}
}
