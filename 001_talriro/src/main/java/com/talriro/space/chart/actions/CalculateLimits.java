/*
 * Base for menu actions that calculate control limits. These actions are placed in the CALCULATE
 * group under the CALCULATE_LIMITS section and are enabled only while the panel shows a chart.
 * Subclasses supply actionPerformed and use the stored panel and strategy name. An empty or null
 * name makes them resolve the strategy from their data source's setup.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Each strategy presented in a sub menu of <code>Calculate Limits</code> must be
 * displayed individually.
 */
public abstract class CalculateLimits extends TAction
{
	private static final long serialVersionUID = 0L;
    
	/** The strategy associated to the action */
    protected String strategyName;
    /** The panel associated to the menu */
    protected SpaceDisplayPanel sdp;

    /**
     * Constructor.
     */
	public CalculateLimits(SpaceDisplayPanel aSdp, JMenu theMenu, String aStrategyName)
	{
		super(	SpecialActionGroup.CALCULATE,
				ActionsSection.CALCULATE_LIMITS.toString(), 
				theMenu, 
				getMenuItem(aStrategyName),
				null,
				null);
		
		strategyName = aStrategyName;
		sdp = aSdp;
	}
	
    /**
     * A null name yields the localized "Control Limits" item with F7 as its accelerator. Any other
     * name, including an empty one, becomes a plain item labelled with that name.
     */
    private static JMenuItem getMenuItem(String aStrategyName)
    {
    	if(aStrategyName==null)
    		return getLocalizedMenu();
    	
    	return new JMenuItem(aStrategyName);
    }
	
    private static JMenuItem getLocalizedMenu()
    {
    	return Localizer.localizeMenu(CalculateLimits.class, "mn.control_limits",
    					new LocalizedMenuText("Control Limits", 'C', "", "F7", 1));
    }
    
	public String getName()
	{
		return Localizer.localize(CalculateLimits.class, "lb.calculate_control_limits", "Calculate Control limits");
	}
	
	public IActionCategory getCategory()
	{
		return ActionCategory.CALCULATIONS;
	}

	public int getOrdinal()
	{
		return 1;
	}
	
	@Override
	public boolean isEnabled()
	{
		// The check runs on every query, so enablement follows whether the panel currently shows
		// any chart.
		return sdp.isAnyChartDisplayed();
	}
}
