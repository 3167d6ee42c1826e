package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Achieves visibility toggling between all parameters/channel and a certain
 * chart type.<br>
 * All on / all off.<br>
 * Immutable.
 */
public final class ShowAllCharts extends TAction {

    /** Logger for watching events. */
    private static final Logger logger = Logger.getLogger(ShowAllCharts.class);

    /**
     * ShowAllCharts
     */
    private static final long serialVersionUID = 0L;
    /** The DS provider. */
    private SpaceDisplayPanel sdp;
    /**
     * This is the chart type whose visibility is switched for every parameter at once.
     */
    private ChartType ct;
    /** All on / all off */
    private boolean allOn;

    /**
     * Ctor.
     * @param aSdp the display panel.
     * @param aCt the chart type to display
     * @param b all on/all off (true/false).
     * @param mnuCt the parent menu for charts.
     */
    public ShowAllCharts(final SpaceDisplayPanel aSdp, final ChartType aCt,
            final boolean b, final JMenu mnuCt) {
        // no shortcuts and icons for this action
        super(SpecialActionGroup.CHARTS,
                ActionsSection.CHARTS_MPC_ALL_CHARTS.name(),
                mnuCt, getLocalizedMenu(b), null, null);
        ct = aCt;
        allOn = b;
        sdp = aSdp;
    }

    /** Gets the menu localized.
    * @param isAllOn all or no modes
    * @return localized menu.
    */
   private static JMenuItem getLocalizedMenu(final boolean isAllOn) {
       // Only the label of the localized text is carried over into the new JMenuItem. The mnemonic
       // passed here ('o' for on, 'f' for off) is not applied to the item.
       LocalizedMenuText lmt = null;
       if (isAllOn) {
           lmt = Localizer.localizeMenu(
                   SpaceDisplayPanelActions.class,
                   "mn.all_on",
                   "All On", 'o', "", "", 0);
       } else {
           lmt = Localizer.localizeMenu(
                   SpaceDisplayPanelActions.class,
                   "mn.all_off",
                   "All Off", 'f', "", "", 0);
       }
       return new JMenuItem(lmt.getLabel());
   }

    /**
     * The progress display is started before any work and stopped only after the visibility has
     * been set for all parameters.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        final ISpcDataProvider[] dss;
        final GroupChartSetup gcs;

        String msg = Localizer.localize(ShowAllCharts.class, 
                "msg.charts_on_off", 
                "Please wait...the charts configuration is changing.");
        sdp.getParentFrame().startProgressDisplay(msg);
        gcs = sdp.getGroupChartSetup();
        dss = sdp.getDataSources();
        // The index i serves both as the data source index and as the parameter index. Data
        // sources for which this chart type is not allowed are skipped.
        for (int i = 0; i < dss.length; i++) {
            if (!sdp.isChartAllowed(i, ct)) {
                continue;
            }
            // Raw values are fetched only when RAW charts are switched on. Switching them off, or
            // any other chart type, loads nothing.
            if (ct == ChartType.RAW && allOn) { // all raw values
                final ISpcDataProvider ds;

                ds = dss[i];
                try {
                    final ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval;

                    retval = ds.makeAllRawValuesAvailableAndInformDs();
                    // This applies when the provider returned quartiles instead of raw values;
                    // forceBpw is then called for this index.
                    if (retval == ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.QUARTILES_RETURNED) {
                        gcs.forceBpw(i, dss);
                    }
                } catch (UserException e) {
                    logger.debug(
                            "Error making raw values available for datasource "
                               + ds.toString(), e
                    );
                }
            }
            CommonLocalizedComponents.displayBpwMessage(sdp.getParentFrame(),
                    gcs);
        }
        // This runs once, after the loop, so that raw values are already requested before RAW
        // charts become visible.
        gcs.setChartsVisibilityForAllParams(ct, allOn);
        sdp.getParentFrame().stopProgressDisplay();
    }
}
