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
 * "Save Visual Chart Setup" composite action.
 *
 */
public class SaveVisualChartSetupComposed extends ComposedAction {

  private static final long serialVersionUID = 0l;
  
  /**
   * Allocates and initializes the list of sub-actions and the menu item for this composite action.
   * 
   * @param theSubActions composite action's sub-actions
   */
  public SaveVisualChartSetupComposed(List<TAction> theSubActions) {
    // Placed in the file group, save section; the sub-actions supply the concrete save targets.
    super(theSubActions, ActionGroup.FILE, ActionsSection.FILE_SAVE.name(), null, getLocalizedMenu(), null);
  }
  
  /**
   * To get a menu item for this action
   * @return menu item for this action
   */
  private static JMenuItem getLocalizedMenu() {
    // Mnemonic 'S', with no accelerator.
    return Localizer.localizeMenu(SaveVisualChartSetupComposed.class, 
        "mn.file_save_visual_setup", 
        new LocalizedMenuText("Save Visual Setup",  'S', "", "", 0));
  }
}
