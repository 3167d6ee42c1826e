package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * Save Visual Chart Setup to CKC (as SPC Channel)
 *
 */
public final class SaveVisualSetupToCKC extends TAction {

  private static final long serialVersionUID = 0l;
  
  private SpaceDisplayPanel sdp;
  
  /**
   * Creates an instance of this action.
   * 
   * @param aSdp - the Space Display Panel to act on
   */
  public SaveVisualSetupToCKC(SpaceDisplayPanel aSdp) {
    super(ActionGroup.FILE, ActionsSection.FILE_SAVE.name(), getLocalizedMenu(), null, null);
    sdp = aSdp;
  }

  /**
   * To get a menu item for this action
   * @return menu item for this action
   */
  private static JMenuItem getLocalizedMenu() {
    return Localizer.localizeMenu(SaveVisualSetupToCKC.class, 
        "mn.save_visual_setup_to_spc_channel", 
        new LocalizedMenuText("SPC Channel",  'C', "", "", 1));
  }  
  
  /**
   * @return the action name
   */
  public String getName() {
    return Localizer.localize(SaveVisualSetupToCKC.class, 
        "lb.save_visual_chart_setup_to_spc_channel",   
        "Save Visual Chart Setup to SPC Channel");
  }
  
  /**
   * Returns the category of this action
   * @return the category of this action
   */
  public IActionCategory getCategory() {
    return ActionCategory.SAVE;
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
    // With no selected source there is no channel to write to.
    ISpcDataProvider crtDs = sdp.getSelectedDataSource();
    if (crtDs == null) {
      return false;
    }
    IChartConfigProvider chartConfig = crtDs.getDataObject();
    // Requires write permission on the chart configuration as well as a displayed chart.
    return  sdp.isAnyChartDisplayed() && chartConfig.isWriteAllowed();
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent e) {
    // Assumes a selected data source; isEnabled disables the action without one.
    ISpcDataProvider crtDs = sdp.getSelectedDataSource();
    IChartConfigProvider chartConfig = crtDs.getDataObject();
    try {
      DataSPCChannel channel = chartConfig.getDataSpcChannel();
      // drop the cached channel details and fetch them again before overwriting
      channel.forgetDetails();
      channel.fetchDetailsExt(); 
      GroupChartSetup grp = sdp.getGroupChartSetup();
      // The setup of the current data source is the one written to the channel.
      int crtIdx = sdp.getCrtDatasourceIdx();
      SpcChartSetup currentSetup = grp.getSpcChartSetup(crtIdx);
      channel.setSpcChartSetup(currentSetup);
      //also disable old inherit... flag
      if (channel.isInheritSpcChartSetup()) {
        channel.setInheritChartSetupBlob(false);
      }
      // Persists the channel with the new setup and the cleared inherit flag.
      channel.updateExt();
    } catch (UserException ex) { 
      // A UserException is reported as the channel not being found, identified by its chart and
      // ckc ids.
      JOptionPane.showMessageDialog(Navigator.getNavigator(), 
          CommonLocalizedTexts.getChannelNotFound(chartConfig.getChId(), chartConfig.getCkcId()),
          CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
    }
  }  
}
