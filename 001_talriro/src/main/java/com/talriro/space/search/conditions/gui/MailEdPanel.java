package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.MailAddressCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Editor panel for user selection with a controller and a prompt panel to edit
 * mail address objects.
 * 
 * 
 */
public class MailEdPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;

	// sub-panels
	private PromptControllerPanel pnController;
	private MailEdPanelPrompt pnMailPrompt;

	/**
	 * Constructs the GUI of this editor panel.
	 */
	public MailEdPanel() {
		// Add a border
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.targets_match",
				"Notification receiver matches"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);

		// Build GUI
		pnMailPrompt = new MailEdPanelPrompt();
		// The controller has an empty label and decides whether the prompt panel's values are
		// checked.
		pnController = new PromptControllerPanel("", pnMailPrompt);
		setLayout(new BorderLayout());
		add(pnController, BorderLayout.CENTER);
	}

	/**
	 * Transfers the user condition information from the mail address condition to
	 * this panel.
	 * 
	 * @param sc The source mail address condition.
	 */
	public void setMailCond(MailAddressCondition sc) {
		// The prompt flag goes to the controller; the option and the receivers go to the prompt
		// panel.
		pnController.setPromptSelected(sc.isPrompt());
		pnMailPrompt.setMailCond(sc);
	}

	/**
	 * Transfers the user condition information from this panel to the mail address
	 * condition.
	 * 
	 * @param oc The target mail address condition.
	 * 
	 */
	public void applyMailCond(MailAddressCondition oc) {
		oc.setPrompt(pnController.isPromptSelected());
		pnMailPrompt.applyMailCond(oc);
	}

	/**
	 * Initializes the search panels.
	 */
	public void beginEdit() {
		MailAddressCondition origSC = (MailAddressCondition) getTarget();
		// The view is filled from a clone, so the original changes only when applyEdit writes back
		// into it.
		setMailCond((MailAddressCondition) origSC.clone());
	}

	/**
	 * Applies the settings to the mail address condition.
	 */
	public void applyEdit() {
		MailAddressCondition origSC = (MailAddressCondition) getTarget();
		applyMailCond(origSC);
	}

	/**
	 * Validates the user input.
	 */
	public boolean isInputValidated() {
		// When prompted, the receiver list is not checked.
		if (!pnController.isPromptSelected()) {
			// validate input
			boolean test = pnMailPrompt.isInputValidated();
			if (!test) {
				setErrorText(pnMailPrompt.getErrorText());
				return false;
			}
		}
		return true;
	}

	/**
	 * Cleans up this panel and the entry panels.
	 */
	public void dispose() {
		// The sub-panels are disposed before the superclass, which is the reverse of ListEdPanel.
		pnController.dispose();
		pnController = null;
		pnMailPrompt.dispose();
		pnMailPrompt = null;
		super.dispose();
	}

}
