package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Editor for a StateCondition, shown with the title "Channel state matches".
 */
public class StateEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	//Prompt for this condition.
	private PromptControllerPanel pnController;

	//State prompt
	private StateEdPanelPrompt pnStatePrompt;

	public StateEdPanel()
	{
		//Do swing stuff.
		Border insideBorder = BorderFactory.
								createEmptyBorder(5, 5, 5, 5);

		Border outsideBorder = BorderFactory.
				createTitledBorder(Localizer.localize(this, "label.ch_state_match", "Channel state matches"));

		Border compoundBorder = BorderFactory.
			createCompoundBorder(outsideBorder, insideBorder);

		setBorder(compoundBorder);

		//Create prompts and prompt controller for this condition.
		pnStatePrompt = new StateEdPanelPrompt(false, false);

		pnController = new PromptControllerPanel("", pnStatePrompt);

		setLayout(new BorderLayout());

		add(pnController, BorderLayout.CENTER);
	}

	public void setStateCond(StateCondition sc)
	{
		pnController.setPromptSelected(sc.isPrompt());

		pnStatePrompt.setStateCond(sc);
	}

	public void applyStateCond(StateCondition oc)
	{
		oc.setPrompt(pnController.isPromptSelected());

		pnStatePrompt.applyStateCond(oc);
	}

	@Override
	public void beginEdit()
	{
		StateCondition origSC = (StateCondition)getTarget();

		// Widgets are filled from a clone; the target is written only in applyEdit.
		setStateCond((StateCondition)origSC.clone());
	}

	@Override
	public void applyEdit()
	{
		StateCondition origSC = (StateCondition)getTarget();

		applyStateCond(origSC);
	}

	@Override
	public boolean isInputValidated()
	{
		// The state list is checked only when prompting is off. When prompting is on, nothing is
		// validated and true is returned.
		if (!pnController.isPromptSelected())
		{
			if (!pnStatePrompt.isInputValidated())
			{
				setErrorText(pnStatePrompt.getErrorText());
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose()
	{
		// The children are disposed before the superclass, and the fields are nulled, so the panel
		// cannot be reused afterwards.
		pnController.dispose();
		pnController = null;

		pnStatePrompt.dispose();
		pnStatePrompt = null;

		super.dispose();
	}
}
