package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Displays all matching combinations of the active grouped chart.
 */
public final class SelectAllMatchingCombinations extends TAction {

  /**
   * Generated serialVersionUID.
   */
  private static final long serialVersionUID = 0L;

  /**
   * It is used for retrieving other properties (like current sample or
   * selected density combination).
   */
  private SpaceDisplayPanel sdp;

  /**
   * Creates a new action and inserts it into the site menu bar and toolbar.
   * @param aSdp a SpaceDisplayPanel.
   * @param theMenu reference to the associated menu.
   */
  public SelectAllMatchingCombinations(final SpaceDisplayPanel aSdp,
                                       final JMenu theMenu) {
    // The fifth argument is null here, where the flag actions pass a second menu item, so this
    // action is wired only to the menu entry and the toolbar button.
    super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_VIEW.toString(),
          theMenu, getLocalizedMenu(), null, getLocalizedButton());
    sdp = aSdp;
  }

  /**
   * Builds the action's menu.
   * @return the menu associated with this action.
   */
  private static JMenuItem getLocalizedMenu() {
    // The zero mnemonic and empty accelerator leave this item without a keyboard shortcut, unlike
    // the exclude and internal-flag items.
    return Localizer.localizeMenu(ToggleHistogramsOnOff.class, "mn.select_matching",
                             new LocalizedMenuText("Select all matching "
                                                      + "combinations",
                                                   (char) 0, "", "",
                                                   JMenuItem.VERTICAL));
  }

  /**
   * Returns the localized header for this action.
   * @return the header for this action
   */
  private static AbstractButton getLocalizedButton() {
    return Localizer.localizeButton(SelectAllMatchingCombinations.class,
                               "bt.select_matching",
                               new LocalizedMenuText("",
                                                     (char) 0,
                                                     "Select All Matching",
                                                     "", 5));
  }

  /**
   * Returns the icon to be used by the activator component for this action.
   * @param size the component size.
   * @param state the desired component state.
   * @param toggleState the desired component toggle state.
   * @return the icon to be used by the activator component for this action.
   * @see Icons
   */
  public Icon getIcon(final Icons.Size size, final Icons.State state,
                      final Icons.ToggleState toggleState) {
    // Passes null instead of toggleState: this action runs once per click and has no on/off state,
    // so its icon does not follow the toggle state.
    return Icons.getIcon(SelectAllMatchingCombinations.class, "matching_sel_all",
                         size, state, null);
  }

  /**
   * Returns the Name of this action. The name is intended for
   * human being use and can be very localized.
   * @return the intended User Name
   */
  public String getName() {
    return Localizer.localize(SelectAllMatchingCombinations.class,
                              "lb.select_all_matching_combinations",
                              "Select All Matching Combinations");
  }

  /**
   * Gets the category that this action belongs.
   * @return the category for this action
   * and ordinal.
   */
  public IActionCategory getCategory() {
    return ActionCategory.MATCHING;
  }

  /**
   * Returns the action ordinal, a secondary key within the whole action list.
   * Together with the type and the category the action ordinal allows
   * for full actions ordering.
   * @return the action ordinal
   */
  public int getOrdinal() {
    // First entry within the MATCHING category.
    return 0;
  }

  /**
   * Checks if this action should be enabled.
   * @return true if the action should be enabled
   */
  public boolean isEnabled() {
    // getGroupChartSetup is called even when no chart is shown. The && below calls
    // isMatchingEnabled only while a chart is displayed.
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    return (sdp.isAnyChartDisplayed() && gcs.isMatchingEnabled());
  }

  /**
   * Displays all matching combinations while a progress message is shown.
   * @param e the action event.
   */
  public void actionPerformed(final ActionEvent e) {
    SpaceDisplayFrame frame = sdp.getParentFrame();
    // The message is looked up under SpaceDisplayPanel's keys, not this class's, so it shares that
    // panel's translation.
    String msg = Localizer.localize(SpaceDisplayPanel.class,
                                    "msg.matching_all_combs_shown",
                                    "Please wait...all matching combinations "
                                    + "have to be displayed.");
    // The progress message stays up for the whole showAllMatchingCombinations call, which runs on
    // this thread before stopProgressDisplay.
    frame.startProgressDisplay(msg);
    sdp.getChartDisplayPanel().showAllMatchingCombinations();
    frame.stopProgressDisplay();
  }
}
