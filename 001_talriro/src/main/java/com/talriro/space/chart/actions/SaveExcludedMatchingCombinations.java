package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Save excluded matching combinations
 *
 */
public final class SaveExcludedMatchingCombinations extends TAction {

  private static final long serialVersionUID = 0l;
  
  private SpaceDisplayPanel sdp;
    
  /**
   * Creates an instance of this action.
   * 
   * @param aSdp - the Space Display Panel to act on
   */
  public SaveExcludedMatchingCombinations(SpaceDisplayPanel aSdp, JMenu theMenu) {
    // Registered in the matching group, in the matching-edit section of the given menu.
    super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_EDIT.name(), theMenu, getLocalizedMenu(), null, null);
    sdp = aSdp;
  }

  /**
   * To get a menu item for this action
   * @return menu item for this action
   */
  private static JMenuItem getLocalizedMenu() {
    return Localizer.localizeMenu(SaveExcludedMatchingCombinations.class, 
        "mn.save_matching_exclude_list", 
        new LocalizedMenuText("Save Matching Exclude List", 'M', "", "", 1));
  }

  /**
   * @return the action name
   */
  public String getName() {
    return Localizer.localize(SaveExcludedMatchingCombinations.class, 
        "lb.save_matching_exclude_list", "Save Matching Exclude List");
  }
  
  /**
   * Returns the category of this action
   * @return the category of this action
   */
  public IActionCategory getCategory() {
    return ActionCategory.MATCHING;
  }
  
  /**
   * Returns the order of this action within the category
   * @return the order of this action
   */
  public int getOrdinal() {
    return 0;
  }

  /**
   * @see TAction#isEnabled
   */
  public boolean isEnabled() {
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    // Enabled only while a chart is shown and some matching combinations are excluded.
    return  sdp.isAnyChartDisplayed() && gcs.isMatchingCombinationsExcluded();
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent e) {
    String msg = Localizer.localize(this, "msg.matching_excl_combinations_saved",     
        "Please wait... matching excluded combinations are saved.");
    sdp.getParentFrame().startProgressDisplay(msg);
    GroupChartSetup gcs = sdp.getGroupChartSetup();
    // Outside a matching definition nothing is saved; the progress display is still shown and
    // closed.
    if (gcs.isMatchingDefinition()) {
      int[] ids = getMpcElementIds();
      gcs.saveExcludedMatchingCombinations(ids);
    }
    sdp.getParentFrame().stopProgressDisplay();
  }
   
  /**
   * One id per data source, in data-source order; no data sources gives an empty array.
   */
  private int[] getMpcElementIds() {
    ISpcDataProvider[] dss = sdp.getDataSources();
    int[] ids = new int[dss.length];
    for (int k = 0; k < dss.length; ++k) {
      IChartConfigProvider chProv = dss[k].getDataObject();
      ids[k] = chProv.getId();
    }
    return ids;
  }  
}
