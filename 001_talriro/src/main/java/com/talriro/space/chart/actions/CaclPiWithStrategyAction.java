package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This is an action that encapsulates a {@link JMenu} with a list of menu items,
 * each of them being associated to a specific subaction for calculating the process indices.
 */

public final class CaclPiWithStrategyAction extends ComposedAction
{
	private static final long serialVersionUID = 0L;

    /**
     * Constructor.
     * 
     * @param theSubActions		The list of subactions.
     * @param theMenu			The composed menu to which this menu action must belong to.
     */
    public CaclPiWithStrategyAction(List<TAction> theSubActions, JMenu theMenu)
    {
		// Groups the process index subactions under one menu. The last argument is null, where the
		// leaf actions pass their button.
		super(	theSubActions,
				SpecialActionGroup.CALCULATE,
				ActionsSection.CALCULATE_PI.name(),
				theMenu,
				getLocalizedMenu(),
				null);
    }
	
    private static JMenuItem getLocalizedMenu()
    {
    	return Localizer.localizeMenu(CaclPiWithStrategyAction.class, "mn.calc_proc_ind_strat",
    					new LocalizedMenuText("Process Indexes with Strategy", 'I', "", "", JMenuItem.HORIZONTAL));
    }

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// Always loads the SMALL icon, ignoring the requested size and toggle state. The icon is
		// resolved relative to SpaceDisplayPanelActions.
		return Icons.getIcon(SpaceDisplayPanelActions.class, "calculate_pi_with_strategy", Icons.Size.SMALL, state, null);
	}	

}
