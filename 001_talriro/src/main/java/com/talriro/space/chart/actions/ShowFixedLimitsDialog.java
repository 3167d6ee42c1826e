/*
 * Opens a manual scaling dialog for the chart setup of the current data source. setChartType may
 * be called beforehand to choose which chart type the dialog edits; if it never was, MEAN is used.
 * Each click builds a new ScaleFixedLimitsPanel and OkApplyCancelDialog from the panel's state at
 * that moment and shows the dialog.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.gui.ScaleFixedLimitsPanel;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * Shows the manual scaling dialog for the current chart setup.<br>
 * Enabled: any chart is displayed.
 */
public final class ShowFixedLimitsDialog extends TAction {

    /**
     * the serial version.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Panel providing digits, the group chart setup, the current data source index and the parent
     * frame.
     */
    private SpaceDisplayPanel sdp;
    /**
     * Chart type chosen through setChartType; null until then, which actionPerformed treats as
     * MEAN.
     */
    private ChartType ct;

    /**
     * Ctor.
     * @param aSdp the DS provider.
     */
    public ShowFixedLimitsDialog(final SpaceDisplayPanel aSdp) {
        super(ActionGroup.EDIT,
                ActionsSection.EDIT_SPC_PROPERTIES.name(),
                getLocalizedMenu(),
                getLocalizedMenu(),
                null);
        sdp = aSdp;
    }

    /**
     * @return the localized menu item for the manual scaling dialog.
     */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(
            ShowFixedLimitsDialog.class,
            "mn.edit_manual_scaling_",
            new LocalizedMenuText("Manual Scaling...",
                'Y', "", "", 1)
        );
    }

    /**
     * @param aCt chart type
     */
    public void setChartType(final ChartType aCt) {
        // The value stays in effect for every later click until it is replaced.
        ct = aCt;
    }

    /** {@inheritDoc}. */
    public String getName() {
        return Localizer.localize(ShowFixedLimitsDialog.class,
                "lb.manual_scaling", "Manual Scaling");
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.CONFIGURATION;
    }

    /** {@inheritDoc}. */
    public int getOrdinal() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        // Enabled whenever at least one chart is displayed.
        return sdp.isAnyChartDisplayed();
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final ScaleFixedLimitsPanel pnFixedScale;
        final JDialog d;
        final String title;

        String lblKey = "label.manual_scaling";
        String lblVal = "Manual Scaling";
        title = Localizer.localize(this, lblKey, lblVal);
        // The setup is chosen by indexing getSpcChartSetups with the current data source index,
        // e.g. index 2 selects the third setup; the digit count comes from the panel.
        pnFixedScale = new ScaleFixedLimitsPanel(
            false, sdp.getDigits(), 
            sdp.getGroupChartSetup().getSpcChartSetups()
               [sdp.getCrtDatasourceIdx()], 
            ct != null ? ct : ChartType.MEAN
        );
        // A fresh dialog owned by the parent frame is created for each click and then made
        // visible.
        d = new OkApplyCancelDialog(sdp.getParentFrame(), title,
                pnFixedScale, false);
        d.setVisible(true);
    }

}
