package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JMenuItem;

/**
 * Composite action for reset moving charts.
 *
 */
public class ResetMovingComposed extends ComposedAction {

  private static final long serialVersionUID = 0l;

  /**
   * Allocates and initializes the list of sub-actions and the menu item for this
   * composite action.
   * 
   * @param theSubActions composite action's sub-actions
   */
  public ResetMovingComposed(List<TAction> theSubActions) {
    // No direct menu is passed; the sub-actions appear as entries under the composite "Reset
    // Moving Charts" item.
    super(theSubActions, ActionGroup.EDIT, ActionsSection.EDIT_CHARTS.name(), null, getLocalizedMenu(), null);
  }  
  
  /**
   * To get a menu item for this action
   * @return menu item for this action
   */
  private static JMenuItem getLocalizedMenu() {
    // Mnemonic 'M', with no accelerator.
    return Localizer.localizeMenu(ResetMovingComposed.class, "mn.reset_moving_charts", 
        new LocalizedMenuText("Reset Moving Charts", 'M', "", "", 0));
  }
}
