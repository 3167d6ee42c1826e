/*
 * Query control-limit action for a strategy submenu entry. It inherits the whole calculation and
 * differs only in returning a null icon.
 */
package com.talriro.space.chart.actions;

import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;

import javax.swing.Icon;
import javax.swing.JMenu;

public final class CalculateLimitsForQueryWithStrategy extends CalculateLimitsForQuery
{
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor.
	 */
	public CalculateLimitsForQueryWithStrategy(SpaceDisplayPanel sdp, JMenu theMenu, String aStrategyName)
	{
		super(sdp, theMenu, aStrategyName);
	}

	@Override
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		return null;
	}

}
