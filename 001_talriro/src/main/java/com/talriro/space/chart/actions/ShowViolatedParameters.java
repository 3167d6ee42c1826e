package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Action to show only the parameters
 * that have violations.
 */
public final class ShowViolatedParameters extends
        TAction {

	private static final long serialVersionUID = 0L;

	/*
    * ShowViolatedParameters members
    */
   /** SpaceDisplayPanel */
   private SpaceDisplayPanel sdp;

   /**
    * Creates a new instance of ShowViolatedParameters
    *
    * @param aSdp SpaceDisplayPanel
    * @param theMenu parent menu of the item represented by this action
    */
   public ShowViolatedParameters(SpaceDisplayPanel aSdp, JMenu theMenu) {
      // Registered in the CHARTS group under the MPC parameter section of the given parent menu,
      // with no toolbar button or icon.
      super(SpecialActionGroup.CHARTS, ActionsSection.CHARTS_MPC_PARAMETER
         .toString(), theMenu, getLocalizedMenu(), null, null);

      sdp = aSdp;
   } //end constructor

   /**
    * Provides localized JMenuItem.
    *
    * @return JMenuItem
    */
   private static JMenuItem getLocalizedMenu() {
      // The text is looked up under SpaceDisplayPanelActions rather than this class, so its
      // resource entry lives with that class.
      LocalizedMenuText lmtViolOnly = Localizer.localizeMenu(
            SpaceDisplayPanelActions.class,
            "mn.violation_only",
            "Violation only",
            'V',
            "",
            "",
            0);
      return new JMenuItem(lmtViolOnly.getLabel());
   }

   /**
    * Invoked when an action occurs.
    *
    * @param e  ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      String msg = Localizer.localize(
         SpaceDisplayPanel.class,
         "msg.charts_on_off",
         "Please wait...the charts configuration is changing.");
      sdp.getParentFrame().startProgressDisplay(msg);

      ISpcDataProvider ds = null ;
      ISpcDataProvider[] dss = sdp.getDataSources();

      // Index i into the data sources is used directly as the parameter index in the group setup,
      // so both must list parameters in the same order.
      GroupChartSetup gcs = sdp.getGroupChartSetup();
      for (int i = 0; i < dss.length; ++i) {
         ds = dss[i];
         Boolean hasViolations = (Boolean) ds.get(DsKey.DS_HAS_VIOLATIONS);
         // Each parameter is shown exactly when its data source reports violations; all the others
         // are hidden, not just left as they were.
         gcs.setParameterVisibility(i, hasViolations);
      }

      sdp.getParentFrame().stopProgressDisplay();
   } //END actionPerformed

} //end class ShowViolatedParameters
