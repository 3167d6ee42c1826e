package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Editor for a FlagsAcceptedCondition: a prompt controller wrapping the flags prompt, framed by a
 * titled border.
 */
public class SampleFlagsEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	//Prompt for this condition.
	private PromptControllerPanel pnController;

	//Flags prompt
	private SampleFlagsEdPanelPrompt pnSampleFlagsPrompt;

	public SampleFlagsEdPanel()
	{
		//Do swing stuff.
		Border insideBorder = BorderFactory.
								createEmptyBorder(5, 5, 5, 5);

		Border outsideBorder = BorderFactory.
			createTitledBorder(Localizer.localize(this, "label.sample_flags_", "Sample Flags"));

		Border compoundBorder = BorderFactory.
			createCompoundBorder(outsideBorder, insideBorder);

		setBorder(compoundBorder);

		//Create prompts and prompt controller for this condition.
		pnSampleFlagsPrompt = new SampleFlagsEdPanelPrompt();

		pnController = new PromptControllerPanel("", pnSampleFlagsPrompt);

		setLayout(new BorderLayout());

		add(pnController, BorderLayout.CENTER);
	}

	public void setFlagsAcceptedCond(FlagsAcceptedCondition fac)
	{
		pnController.setPromptSelected(fac.isPrompt());

		pnSampleFlagsPrompt.setFlagsCondition(fac);
	}

	public void applyFlagsAcceptedCond(FlagsAcceptedCondition fac)
	{
		// The prompt choice and the flag fields are written into the same object passed in, so the
		// caller's condition changes in place.
		fac.setPrompt(pnController.isPromptSelected());

		pnSampleFlagsPrompt.applyFlagsCondition(fac);
	}

	@Override
	public void beginEdit()
	{
		FlagsAcceptedCondition origFAC = (FlagsAcceptedCondition)getTarget();

		// Widgets are filled from a clone, so the target itself is written only in applyEdit.
		setFlagsAcceptedCond((FlagsAcceptedCondition)origFAC.clone());
	}

	@Override
	public void applyEdit()
	{
		FlagsAcceptedCondition origFAC = (FlagsAcceptedCondition)getTarget();

		applyFlagsAcceptedCond(origFAC);
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// After this the panel cannot be reused, because the set and apply methods would
		// dereference the nulled fields.
		removeAll();

		pnController = null;

		pnSampleFlagsPrompt = null;
	}
}
