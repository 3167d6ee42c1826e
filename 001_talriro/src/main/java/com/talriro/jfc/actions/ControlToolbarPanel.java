/*
 * Shows one check box per action that has a toolbar button, ticked according to the generator's
 * current visibility. apply then pushes only the changed choices back to ActionGUIGenerator. init
 * clears and refills the lists, and the action list and the box list are parallel, so index i of
 * one matches index i of the other.
 */
package com.talriro.jfc.actions;

import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.utility.Localizer;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Lets the user choose which action buttons the toolbar shows.
 */
public class ControlToolbarPanel extends JPanel implements IEditorPanel
{
	private static final long serialVersionUID = 0L;

	private IActions target;
	private ActionGUIGenerator generator;
	/**
	 * Parallel to boxes: the same index pairs an action with its check box.
	 */
	private List<TAction> actions = new ArrayList<TAction>();
	private List<JCheckBox> boxes = new ArrayList<JCheckBox>();

	/**
	 * @param aTarget the actions of the current target
	 * @param aGenerator the generator that builds the toolbar
	 */
	public ControlToolbarPanel(IActions aTarget, ActionGUIGenerator aGenerator)
	{
		target = aTarget;
		generator = aGenerator;
		setBorder(BorderFactory.createTitledBorder(Localizer.localize(this, "lb.toolbar_buttons", "Toolbar buttons")));
		init();
	}

	/** {@inheritDoc} */
	public void init()
	{
		removeAll();
		actions.clear();
		boxes.clear();
		for (List<TAction> group : target.getGroupActions().values())
		{
			for (TAction a : group)
			{
				if (a == null || a.getButton() == null)
					continue;
				JCheckBox cb = new JCheckBox(a.getName(), generator.isButtonVisible(a));
				actions.add(a);
				boxes.add(cb);
			}
		}
		// One column, one row per check box; with no buttons, a single empty row.
		setLayout(new GridLayout(Math.max(1, boxes.size()), 1));
		for (JCheckBox cb : boxes)
			add(cb);
	}

	/** {@inheritDoc} */
	public boolean canApply()
	{
		return true;
	}

	/** {@inheritDoc} */
	public void apply()
	{
		// Only changed boxes are applied, since each setButtonVisible call rebuilds the whole GUI
		// and calls targetChanged.
		for (int i = 0; i < actions.size(); i++)
			if (generator.isButtonVisible(actions.get(i)) != boxes.get(i).isSelected())
				generator.setButtonVisible(actions.get(i), boxes.get(i).isSelected());
	}

	/** {@inheritDoc} */
	public void displayErrorMessage()
	{
		// every choice of buttons can be applied
	}

	/** {@inheritDoc} */
	public void dispose()
	{
		removeAll();
		actions.clear();
		boxes.clear();
	}
}
