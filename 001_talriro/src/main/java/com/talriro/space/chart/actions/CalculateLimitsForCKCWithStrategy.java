package com.talriro.space.chart.actions;

import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Action performed when selecting the @Menu Calculate Limits|strategy_name
 */
public final class CalculateLimitsForCKCWithStrategy extends CalculateLimitsForCKC
{
	/**
	 * Leaf entry of the strategy submenu. Its menu text is the strategy name itself.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor.
	 * 
	 * @param sdp
	 *            The space display panel we want to configure
	 * @param theMenu
	 *            The parent menu
	 * @param aStrategyName
	 *            The strategy to use for all calculations
	 */
	public CalculateLimitsForCKCWithStrategy(SpaceDisplayPanel sdp, JMenu theMenu, String aStrategyName)
	{
		super(sdp, theMenu, aStrategyName);
	}
	
	@Override
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// No icon, so strategy entries show text only.
		return null;
	}

}
