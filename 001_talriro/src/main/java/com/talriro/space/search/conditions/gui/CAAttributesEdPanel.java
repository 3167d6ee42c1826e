/*
 * Edits a CA attributes condition through a prompt-controller panel that wraps a prompt editor,
 * all inside a titled, padded border. beginEdit loads a clone of the target into both sub-panels:
 * the controller gets the prompt flag and the prompt editor gets the rest. applyEdit writes those
 * values back onto the original target. dispose releases both sub-panels before the base class.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A {@link CAAttributesEdPanel} is attribute condition (stored in an
 * {@link com.talriro.space.search.conditions.CAAttributesCondition}) editor panel.
 *
 */
public class CAAttributesEdPanel
	extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	/**
	 * Create an attribute conditions editor pane.
	 */
	public CAAttributesEdPanel()
	{
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(Localizer.localize(this, "label.ca_attributes", "CA Attributes"));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);
		
		pnCAAttrPrompt = new CAAttributesEdPanelPrompt2(true, true);
		pnController = new PromptControllerPanel("", pnCAAttrPrompt);
		setLayout(new BorderLayout());
		add(pnController, BorderLayout.CENTER);
	}

	void setCAAttrCond(CAAttributesCondition caac)
	{
		pnController.setPromptSelected(caac.isPrompt());
		pnCAAttrPrompt.setCAAttributesCond(caac);
	}

	void applyCAAttrCond(CAAttributesCondition caac)
	{
		// The prompt flag comes from the controller's selection and the other settings come from
		// the prompt editor.
		caac.setPrompt(pnController.isPromptSelected());
		pnCAAttrPrompt.applyCAAttributesCond(caac);
	}

	public void beginEdit()
	{
		CAAttributesCondition origCAAC = (CAAttributesCondition) getTarget();
		// The sub-panels are loaded from a clone, while applyEdit writes to the original target
		// object.
		setCAAttrCond((CAAttributesCondition) origCAAC.clone());
	}

	public void applyEdit()
	{
		CAAttributesCondition origCAAC = (CAAttributesCondition) getTarget();
		applyCAAttrCond(origCAAC);
	}

	public void dispose()
	{
		// Each sub-panel is disposed and its field nulled before super.dispose.
		pnController.dispose();
		pnController = null;
		pnCAAttrPrompt.dispose();
		pnCAAttrPrompt = null;
		super.dispose();
	}

	private PromptControllerPanel pnController;
	private CAAttributesEdPanelPrompt2 pnCAAttrPrompt;
}
