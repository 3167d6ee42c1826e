/*
 * Variant of the process index action tied to one named strategy. Its menu item carries the
 * strategy name as text, and actionPerformed passes that name to the dialog. It supplies no icon
 * and reports ordinal 1 within its category.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Special action representing Calculate process Indexes.
 * 
 */
public final class CalculateProcessIndexesWithStrategy extends CalculateProcessIndexes
{
	private static final long serialVersionUID = 0L;

	public CalculateProcessIndexesWithStrategy(SpaceDisplayPanel aSdp, JMenu theMenu, String aStrategyName)
	{
		super(aSdp, theMenu, new JMenuItem(aStrategyName));
		// Assigned after super returns because the parent constructor has no strategy parameter.
		// The field is read only when the action fires, which is after construction.
		this.strategyName = aStrategyName;
	}

	@Override
	public String getName()
	{
		return Localizer.localize(CalculateProcessIndexesWithStrategy.class, "lb.calculate_process_indexes",
			"Calculate Process Indexes");
	}

	@Override
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// Returns no icon, unlike the parent, which loads its calculate_pi icon.
		return null;
	}

	@Override
	public IActionCategory getCategory()
	{
		return ActionCategory.CALCULATIONS;
	}

	public int getOrdinal()
	{
		return 1;
	}

}
