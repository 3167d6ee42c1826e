package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Toggles the exclude flag of the currently selected sample.
 */
public final class SetExcludeFlag extends TAction {

  /**
   * Generated serialVersionUID.
   */
  private static final long serialVersionUID = 0L;

  /** Used for logging back traces.
   * */
  private static Logger logger4j = Logger.getLogger(SetExcludeFlag.class);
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
  public SetExcludeFlag(final SpaceDisplayPanel aSdp, final JMenu theMenu) {
    // getLocalizedMenu is called twice so that each slot gets its own JMenuItem. A Swing component
    // can have only one parent, so one instance cannot sit in two menus.
    super(SpecialActionGroup.SAMPLE, ActionsSection.SAMPLE_ASSIGN_FLAGS.name(),
          theMenu, getLocalizedMenu(), getLocalizedMenu(),
          getLocalizedButton());
    sdp = aSdp;
  }

  /**
   * Builds the action's menu.
   * @return the menu associated with this action.
   */
  private static JMenuItem getLocalizedMenu() {
    // Mnemonic 'x' and accelerator CONTROL X. The last field, 2, matches the internal-flag item's
    // value, not JMenuItem.VERTICAL.
    return Localizer.localizeMenu(SetExcludeFlag.class, "cb.mi_exclude",
                             new LocalizedMenuText("Exclude", 'x', "", "CONTROL X",
                                                   2));
  }

  /**
   * Returns the localized header for this action.
   * @return the header for this action
   */
  private static AbstractButton getLocalizedButton() {
    return Localizer.localizeButton(ToggleMatchingMode.class,
                               "bt.toggle_exclude_flag",
                               new LocalizedMenuText("",
                                                     (char) 0,
                                                     "Toggle Exclude Flag",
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
    // toggleState is passed through, so the icon follows whether the selected sample is shown as
    // excluded.
    return Icons.getIcon(SetExcludeFlag.class, "exclude_sample", size, state,
                         toggleState);
  }

  /**
   * Returns the Name of this action. The name is intended for
   * human being use and can be very localized.
   * @return the intended User Name
   */
  public String getName() {
    return Localizer.localize(SetExcludeFlag.class, "lb.exclude_sample",
                              "Exclude Sample");
  }

  /**
   * Gets the category that this action belongs.
   * @return the category for this action
   * and ordinal.
   */
  public IActionCategory getCategory() {
    return ActionCategory.EDIT_SAMPLE;
  }

  /**
   * Returns the action ordinal, a secondary key within the whole action list.
   * Together with the type and the category the action ordinal allows
   * for full actions ordering.
   * @return the action ordinal
   */
  public int getOrdinal() {
    // Sorts after the internal-flag toggle, which has ordinal 2, within EDIT_SAMPLE.
    return 3;
  }

  /**
   * Checks if this action should be enabled.
   * @return true if the action should be enabled
   */
  public boolean isEnabled() {
    return sdp.isAnySampleSelected();
  }

  /**
   * Checks if the selected sample is excluded or not.
   * @return true if the sample is excluded
   */
  public boolean isSelected() {
    SpcSample currentPoint = sdp.getCurrentSelectedSample();
    if (currentPoint == null) {
      return false;
    }
    // Only the presence of EXCLUDED counts, not its value: a sample holding Boolean.FALSE under
    // this key also reports selected.
    return currentPoint.get(DpKey.EXCLUDED) != null;
  }

  /**
   * Toggles the exclude flag of the selected sample and notifies the
   * current data source.
   * @param e the action event.
   */
  public void actionPerformed(final ActionEvent e) {
    // -1 means there is no current data source. Returning here keeps the index below from reaching
    // the dss array.
    int crtParamIdx = sdp.getCrtDatasourceIdx();
    if (crtParamIdx == -1) {
      return;
    }

    // Start time for the duration logged at the end, covering the flag change and the event
    // dispatch.
    long start = System.currentTimeMillis();

    ISpcDataProvider[] dss = sdp.getDataSources();
    // crtParamIdx must be a valid index into getDataSources(), because the event is fired on this
    // provider.
    ISpcDataProvider dsProvider = dss[crtParamIdx];
    SpcSample currentPoint = sdp.getCurrentSelectedSample();
    // With no selected sample, nothing is changed and no event is fired.
    if (currentPoint == null) {
      return;
    }

    // TRUE only when the key is absent. Any existing value, TRUE or FALSE, leads to FALSE being
    // stored.
    Boolean valToSet =
      (currentPoint.get(DpKey.EXCLUDED) == null) ? Boolean.TRUE : Boolean.
      FALSE;

    // mark the sample only
    // do not update db
    currentPoint.put(DpKey.EXCLUDED, valToSet);

    // notify user interface to update views and fire event
    ChDsChangeEvent dsEvent =
      new ChDsChangeEvent(dsProvider, DsEventType.DS_SAMPLE_EXCLUDED);
    // The provider is the event source, so only listeners of the current data source hear about
    // the change.
    dsProvider.fireDataSourceChanged(dsEvent);

    long end = System.currentTimeMillis();
    // Logs the elapsed time at info level, for example "12 msec".
    logger4j.info((end - start) + " msec");
  }
}
