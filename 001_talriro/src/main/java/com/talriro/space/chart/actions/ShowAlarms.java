package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Shows or hides the alarm limits of the active grouped chart.
 */
public final class ShowAlarms extends TAction {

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
   */
  public ShowAlarms(final SpaceDisplayPanel aSdp) {
    // Unlike the chart actions built with a JMenu, this one takes no menu argument. It registers
    // under the VIEW group and the VIEW_LINES section.
    super(ActionGroup.VIEW, ActionsSection.VIEW_LINES.name(),
          getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
    sdp = aSdp;
  }

  /**
   * Builds the action's menu.
   * @return the menu associated with this action.
   */
  private static JMenuItem getLocalizedMenu() {
    // Mnemonic 'a'. Unlike the other items, this one has a tooltip-style text and no accelerator.
    return Localizer.localizeMenu(ShowAlarms.class, "cb.show_alarms",
                             new LocalizedMenuText("Alarm Limits", 'a',
                                                   "Show alarms limits",
                                                   "", 2));
  }

  /**
   * Builds the action's toolbar button.
   * @return the button associated with this action.
   */
  private static AbstractButton getLocalizedButton() {
    return Localizer.localizeButton(ShowAlarms.class,
                               "bt.show_alarms",
                               new LocalizedMenuText("",
                                                     (char) 0,
                                                     "Show alarm limits",
                                                     "", 4));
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
    // toggleState is passed through, so the icon reflects whether the alarm limits are shown.
    return Icons.getIcon(ShowAlarms.class,
                          "show_alarms",
                          size, state, toggleState);
  }

  /**
   * Returns the Name of this action. The name is intended for
   * human being use and can be very localized.
   * @return the intended User Name
   */
  public String getName() {
    return
      Localizer.localize(ShowAlarms.class,
                         "lb.show_alarms",
                         "Show Alarms");
  }

  /**
   * Gets the category that this action belongs.
   * @return the category for this action
   * and ordinal.
   */
  public IActionCategory getCategory() {
    return ActionCategory.APPEARANCE;
  }

  /**
   * Returns the action ordinal, a secondary key within the whole action list.
   * Together with the type and the category the action ordinal allows
   * for full actions ordering.
   * @return the action ordinal
   */
  public int getOrdinal() {
    return 0;
  }

  /**
   * Checks if this action should be enabled.
   * @return true if the action should be enabled
   */
  public boolean isEnabled() {
    return sdp.isAnyChartDisplayed();
  }

  /**
   * Checks if the alarms are displayed for the current data source.
   * @return true if the alarms are displayed.
   */
  public boolean isSelected() {
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    // The state is read per data source, using the current data source index.
    return gcs.isAlarmsDisplayed(sdp.getCrtDatasourceIdx());
  }

  /**
   * Shows or hides the alarms according to the state of the source button.
   * @param e the action event.
   */
  public void actionPerformed(final ActionEvent e) {
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    // The message is looked up under SpaceDisplayPanel's keys, not this class's.
    String msg = Localizer.localize(SpaceDisplayPanel.class,
                                    "msg.show_alarms",
                                    "Please wait...the alarms are shown/hidden.");
    SpaceDisplayFrame frame = sdp.getParentFrame();
    frame.startProgressDisplay(msg);

    // Swing flips a toggle button before firing, so this reads the new state. The event source
    // must be an AbstractButton, or the cast throws ClassCastException.
    boolean viewAlarms = ((AbstractButton) e.getSource()).isSelected();
    // The target state is passed explicitly rather than flipped, so repeated events cannot move
    // the chart out of step with the button.
    gcs.toggleAlarms(viewAlarms);
    frame.stopProgressDisplay();
  }
}
