package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.ListCondition;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/////////////////////////////////////////////////////////////////////
//Title:        StringEdPanel
//
//Description:  A two mode panel displaying:
//				- a panel where some strings are listed and can be
//					selected.
//				- a prompt.
/////////////////////////////////////////////////////////////////////
public class StringEdPanel extends StringPanelPrompt
{
	private static final long serialVersionUID = 0L;

	private StringPanelPrompt pnString;
	private PromptControllerPanel pnCtrl;

	/**
	 * Constructs a new editor panel using title for
	 * the surrounding titled border.
	 */
	public StringEdPanel(String title)
	{
		// This panel acts as a prompt itself, but it delegates the actual string editing to the
		// inner pnString.
		super();

		//Create components.
		pnString = new StringPanelPrompt();
		pnCtrl = new PromptControllerPanel("", pnString);

		//Do swing stuff.
		Border insideBorder = BorderFactory.
								createEmptyBorder(5, 5, 5, 5);

		Border outsideBorder = BorderFactory.
									 createTitledBorder(title);

		Border compoundBorder = BorderFactory.
			createCompoundBorder(outsideBorder, insideBorder);

		setBorder(compoundBorder);

		setLayout(new BorderLayout());
		add(pnCtrl, BorderLayout.CENTER);
	}

	public void setListCondition(ListCondition lc)
	{
		pnCtrl.setPromptSelected(lc.isPrompt());

		pnString.setListCond(lc);
	}

	public void applyListCondition(ListCondition lc)
	{
		lc.setPrompt(pnCtrl.isPromptSelected());

		pnString.applyListCond(lc);
	}

	@Override
	public void beginEdit()
	{
		ListCondition origLC = (ListCondition)getTarget();

		// The inner prompt gets the same target object, not a clone, before its fields are loaded.
		pnString.setTarget(origLC);

		// The condition is loaded directly from the target, so no copy separates editing from the
		// original until applyEdit.
		setListCondition(origLC);
	}

	@Override
	public void applyEdit()
	{
		ListCondition origLC = (ListCondition)getTarget();

		applyListCondition(origLC);
	}

	@Override
	public boolean isInputValidated()
	{
		// The inner prompt is validated only when prompting is off; its error text is copied up so
		// callers see it on this panel.
		if (!pnCtrl.isPromptSelected())
		{
			boolean ret = pnString.isInputValidated();
			if (!ret)
			{
				setErrorText(pnString.getErrorText());
			}
			return ret;
		}
		return true;
	}

	@Override
	public void dispose()
	{
		super.dispose();

		removeAll();

		// Once these are nulled, the set and apply methods cannot be called again.
		pnString = null;
		pnCtrl = null;
	}
}
