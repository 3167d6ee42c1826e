package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Action to set default zoom and layout.
 *
 */
public final class ResetZoomAndLayout extends TAction {

  private static final long serialVersionUID = 0l;

  private SpaceDisplayPanel sdp;
  
  /**
   * Creates an instance of this action.
   * 
   * @param aSdp the Space Display Panel to which this action must be applied
   */
  public ResetZoomAndLayout(SpaceDisplayPanel aSdp) {
    // Placed in the view group, zoom section.
    super(ActionGroup.VIEW, ActionsSection.VIEW_ZOOM.name(), getLocalizedMenu(),
        null, null);
    sdp = aSdp;
  }
  
  /**
   * @return the action name
   */
  public String getName() {
    return Localizer.localize(ResetZoomAndLayout.class, "lb.reset_zoom_and_layout", 
        "Reset zoom and layout");
  }
  
  /**
   * To get a menu item for this action
   * @return menu item for this action
   */
  private static JMenuItem  getLocalizedMenu() {
    // Without a mnemonic ('\0'); the accelerator is CONTROL Z.
    return Localizer.localizeMenu(ResetZoomAndLayout.class, 
        "mn.reset_zoom_and_layout", 
        new LocalizedMenuText("Reset Zoom and Layout", '\0', "Z", "CONTROL Z", 
        2));
  }
  
  /**
   * Returns the category of this action
   * @return the category of this action
   */
  public IActionCategory getCategory() {
    return ActionCategory.APPEARANCE;
  }
  
  /**
   * Returns the order of this action within the category
   * @return the order of this action
   */
  public int getOrdinal() {
    return 6;
  }
  
  /**
   * @see TAction#getKeyStrokes
   */
  public KeyStroke[] getKeyStrokes() {
    // The key name must match the localization resource as spelled. The default CONTROL Z agrees
    // with the menu accelerator.
    return  Localizer.localizeKey(ResetZoomAndLayout.class, "key.reset_zoom_amd_layout", "CONTROL Z");
  }
  
  /**
   * Resets zoom and layout
   */
  public void actionPerformed(ActionEvent e) {
    // There is no isEnabled override, so this runs whenever the action is triggered and always
    // acts on the panel's group setup.
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    gcs.resetZoomAndLayout();
  }
}
