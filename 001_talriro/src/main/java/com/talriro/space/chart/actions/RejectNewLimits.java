package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.omg.CORBA.SystemException;

/**
 * Reject new limits
 *
 */
public final class RejectNewLimits extends TAction {

  private static final long serialVersionUID = 0l;
  
  private SpaceDisplayPanel sdp;
  
  /**
   * Creates an instance of this action.
   * 
   * @param aSdp - the Space Display Panel to act on
   */
  public RejectNewLimits(SpaceDisplayPanel aSdp, JMenu theMenu) {
    // Registered under the calculation group, in the calculate-limits section of the given menu.
    super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_LIMITS.toString(), theMenu, getLocalizedMenu(), null, null);
    sdp = aSdp;
  }

  /**
   * To get a menu item for this action
   * 
   * @return menu item for this action
   */
  private static JMenuItem getLocalizedMenu() {
    return Localizer.localizeMenu(RejectNewLimits.class, "mn.reject_new_limits", 
        new LocalizedMenuText("Reject New Limits",  'R', "", "CONTROL F7", 1));
  }

  /**
   * @return the action name
   */
  public String getName() {
    return Localizer.localize(RejectNewLimits.class, "lb.reject_new_limits", "Reject New Limits");
  }
  
  /**
   * Returns the category of this action
   * @return the category of this action
   */
  public IActionCategory getCategory() {
    return ActionCategory.CALCULATIONS;
  }
  
  /**
   * Returns the order of this action within the category
   * @return the order of this action
   */
  public int getOrdinal() {
    return 3;
  }

  /**
   * @see TAction#isEnabled
   */
  public boolean isEnabled() {
    ISpcDataProvider crtDs = sdp.getSelectedDataSource();
    // Enabled only while a chart is shown and the selected source holds freshly calculated control
    // limits, since only those can be rejected.
    return sdp.isAnyChartDisplayed() && crtDs.isControlLimitsCalculated();
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent e) {
    int paramIndex = sdp.getCrtDatasourceIdx();
    // -1 means no current data source, so there is nothing to restore.
    if (paramIndex == -1) {
      return;
    }
    // check recalculation limits state
    if (sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED) {
      // While the limits wizard chart is displayed, rejecting means closing that internal frame;
      // the limit table is left untouched.
      SpaceDisplayPanelActions sdpActions = (SpaceDisplayPanelActions) sdp.getIActions();
      TAction closeInternalFrame = sdpActions.getCloseInternalFrame();
      closeInternalFrame.actionPerformed(null);
      return;
    }

    String msg = Localizer.localize(this, "msg.control_limits_rejected", 
        "Please wait...the control limits are rejected.");
    SpaceDisplayFrame frame = sdp.getParentFrame();
    try {
      frame.startProgressDisplay(msg);
      //reject: restore the original limit table
      ISpcDataProvider[] dss = sdp.getDataSources();
      ISpcDataProvider dsProvider = dss[paramIndex];
      // Rejecting puts the original limit table back as the calculated data, discarding the new
      // limits.
      dsProvider.setCalculatedData(dsProvider.getOriginalLimitTable(), null);
      ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_CONTROL_LIMITS_REJECTED);
      // Listeners redraw from this event; without it the chart keeps showing the rejected limits.
      dsProvider.fireDataSourceChanged(dsEvent);
    } catch (NrException ex) {
      frame.stopProgressDisplay();
      ErrorCode.displayError(CommonLocalizedTexts.getCalculationError(), 
          ex.getMessage(), frame);
    } catch (SystemException ex) {
      frame.stopProgressDisplay();
      ServerExceptionHandler.handle(ex, frame);
    } finally {
      // Runs on every path, so the progress display never stays open after an error.
      frame.stopProgressDisplay();
    }
  }
}
