package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Action for toggling visibility of a chart for one parameter.<br>
 * Immutable.
 */
public final class ShowChart extends TAction {

    /** Logger for watching events. */
    private static final Logger logger = Logger.getLogger(ShowChart.class);

    private static final long serialVersionUID = 0L;
    /** The DS provider. */
    private SpaceDisplayPanel sdp;
    /** The chart type. */
    private ChartType ct;
    /** Index of the parameter for which to show the chart. */
    private int paramIdx;

    /** Computes the label from the SpcChartSetup. */
    private static JMenuItem getLocalizedMenu(
            final SpaceDisplayPanel aSdp, final ChartType ct,
            final int aParamIdx) {
        // In MPC mode the label is the parameter's menu name; otherwise it is the setup's label
        // for this chart type. aParamIdx must be a valid index into both.
        GroupChartSetup gcs = aSdp.getGroupChartSetup();
        if (gcs.isMPCMode()) {
            return new JCheckBoxMenuItem(aSdp.getParamMenuNames()[aParamIdx]);
        } else {
            final SpcChartSetup setup;

            setup = gcs.getSpcChartSetup(aParamIdx);
            return new JCheckBoxMenuItem(setup.getChartLabel(ct));
        }
    }

    /**
     * Ctor.
     * @param aSdp the DS provider.
     * @param aCt the chart type to display
     * @param theMenu the parent menu for charts.
     * @param aParamIdx the index for a given parameter.
     */
    public ShowChart(final SpaceDisplayPanel aSdp, final ChartType aCt,
            final JMenu theMenu, final int aParamIdx) {
        // the label depends on the current SpcChartSetup
        // no shortcuts and icons for this action
        super(SpecialActionGroup.CHARTS,
                ActionsSection.CHARTS_MPC_ALL_PARAMETERS.toString(),
                theMenu, getLocalizedMenu(aSdp, aCt, aParamIdx), null, null);
        ct = aCt;
        paramIdx = aParamIdx;
        sdp = aSdp;
    }

    /**
     * Ctor for the first parameter.
     * @param aSdp the DS provider.
     * @param aCt the chart type to display
     * @param theMenu the parent menu for charts.
     */
    public ShowChart(final SpaceDisplayPanel aSdp, final ChartType aCt,
            final JMenu theMenu) {
        // This constructor defaults to parameter index 0.
        this(aSdp, aCt, theMenu, 0);
    }

    /**
     * The setup's enable flags are indexed by ct.getSpcK(). The array returned for paramIdx must
     * be longer than that key.
     */
    @Override
    public boolean isEnabled() {
        final GroupChartSetup gcs;
        final boolean[] chartsEnable;

        gcs = sdp.getGroupChartSetup();
        chartsEnable = gcs.isCharts2BEnabled(paramIdx);
        return chartsEnable[ct.getSpcK()];
    }

    /**
     * The display flags are indexed the same way as in isEnabled.
     */
    @Override
    public boolean isSelected() {
        final GroupChartSetup gcs;
        final boolean[] chartsVisible;

        gcs = sdp.getGroupChartSetup();
        chartsVisible = gcs.isCharts2BDisplayed(paramIdx);
        return chartsVisible[ct.getSpcK()];
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        boolean visibility;
        final GroupChartSetup gcs;

        // A disallowed chart returns before the progress display starts, so no start/stop pair is
        // left open.
        if (!sdp.isChartAllowed(paramIdx, ct)) {
            return;
        }
        String msg = Localizer.localize(SpaceDisplayPanel.class,
                "msg.charts_on_off",
                "Please wait...the charts configuration is changing.");
        sdp.getParentFrame().startProgressDisplay(msg);
        // The event source must be an AbstractButton. Swing flips a checkbox item's selection
        // before firing, so this value is the requested new visibility.
        visibility = ((AbstractButton) e.getSource()).isSelected();
        gcs = sdp.getGroupChartSetup();
        // Raw values are loaded only when RAW is switched on; otherwise nothing is fetched.
        if (ct == ChartType.RAW && visibility) { // all raw values
            final ISpcDataProvider[] dss;
            dss = sdp.getDataSources();
            final  ISpcDataProvider dsProvider;

            dsProvider = dss[paramIdx];
            try {
                final ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval;

                retval = dsProvider.makeAllRawValuesAvailableAndInformDs();
                if (retval == ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.QUARTILES_RETURNED) {
                    gcs.forceBpw(paramIdx, dss);
                }
            } catch (UserException ex) {
                logger.debug("Error making raw values available for "
                        + "dataSource " + dsProvider.toString(), ex
                );
            }
            CommonLocalizedComponents.displayBpwMessage(sdp.getParentFrame(),
                    gcs);
        }
        // The visibility is applied after any raw values have been requested.
        gcs.setChartsVisibility(paramIdx, ct, visibility);
        sdp.getParentFrame().stopProgressDisplay();
    }

    @Override
    public String toString() {
        // This returns the enum constant name, not the localized label.
        return ct.name();
    }

}
