/*
 * Shows an EventCondition for editing inside a titled group box, pairing a prompt toggle panel
 * with a prompt panel that holds the event fields. beginEdit loads both panels from a clone of the
 * target, and applyEdit writes the prompt flag and the prompt panel's values back into the target
 * itself. Input checks on the event fields apply only while prompting is off.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.EventCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class EventEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	private PromptControllerPanel pnController;
	private EventEdPanelPrompt pnEventPrompt;

	public EventEdPanel(boolean bNoneOf)
	{
		pnEventPrompt = new EventEdPanelPrompt(bNoneOf);
		// The controller wraps the event prompt panel and is given an empty label.
		pnController = new PromptControllerPanel("", pnEventPrompt);

		setLayout(new BorderLayout());
		add(pnController, BorderLayout.CENTER);
	}


	public void setEventCond(EventCondition ec)
	{
		pnController.setPromptSelected(ec.isPrompt());
		pnEventPrompt.setEventCond(ec);

		//
		//	set group-box's label
		//
		final String  borderTitle   = Localizer.localize(EventEdPanel.class, "label.matches", "{0} matches", ec.getName());
		// Five pixels of padding on each side sit inside the titled outer border.
		Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		Border outsideBorder = BorderFactory.createTitledBorder(borderTitle);
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);

		// The new border changes the component's insets, so layout is redone.
		revalidate();
	}


	public void applyEventCond(EventCondition ec)
	{
		ec.setPrompt(pnController.isPromptSelected());

		pnEventPrompt.applyEventCond(ec);
	}


	public void beginEdit()
	{
		EventCondition origEC = (EventCondition)getTarget();
		setEventCond((EventCondition)origEC.clone());
	}


	public boolean isInputValidated()
	{
		// When prompting is selected the event fields are not checked at all; otherwise the prompt
		// panel's error text is copied here for the caller to show.
		if (!pnController.isPromptSelected() && !pnEventPrompt.isInputValidated())
		{
			setErrorText(pnEventPrompt.getErrorText());
			return false;
		}

		return true;
	}

	public void applyEdit()
	{
		EventCondition origEC = (EventCondition)getTarget();
		applyEventCond(origEC);
	}


	public void dispose()
	{
		pnController.dispose();
		// Child references are released after disposal, before the base class disposes itself.
		pnController = null;

		pnEventPrompt.dispose();
		pnEventPrompt = null;

		super.dispose();
	}
}
