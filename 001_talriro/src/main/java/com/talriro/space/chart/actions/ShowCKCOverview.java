/*
 * Provides a view action that switches the CKC overview on or off for the data source currently
 * selected in the display panel. The panel is the only state held: isEnabled and isSelected ask it
 * and its GroupChartSetup on every call, so nothing is cached and the action's state follows
 * whichever data source is current. actionPerformed reads the current data source index from the
 * panel and passes it to toggleCKCOverview, wrapping that call in the frame's progress display.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Toggles visibility of the CKC overview for a channel.<br>
 * Immutable.
 */
public final class ShowCKCOverview extends TAction {

    /**
     * the serial version.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Panel supplying the selected data source, its index and the group chart setup; assigned once
     * in the constructor and read on every query and click.
     */
    private SpaceDisplayPanel sdp;

    /**
     * Ctor.
     * @param aSdp the DS provider.
     */
    public ShowCKCOverview(final SpaceDisplayPanel aSdp) {
        // The second menu slot is null here, while the external specs and flagged samples actions
        // pass a second menu item in that position.
        super(ActionGroup.VIEW,
                ActionsSection.VIEW_CKC.name(),
                getLocalizedMenu(),
                null,
                getLocalizedButton());
        sdp = aSdp;
    }

    /**
     * @return the localized menu item for showing the ckc overview.
     */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(ShowCKCOverview.class,
                "mn.view_violations_in_ckc",
                new LocalizedMenuText("Show Channel/CKCs Overview",
                        '\0', "", "", 2)
        );
    }

    /**
     * @return the localized toggle bt.
     */
    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(
                ShowCKCOverview.class,
                "bt.show_violations_in_ckc",
                new LocalizedMenuText("", '\0',
                "View Channel/CKCs overview", "", 4)
        );
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
            final Icons.ToggleState toggleState) {
        return Icons.getIcon(ShowCKCOverview.class, "show_ckc_violations",
                size, state, toggleState);
    }

    /** {@inheritDoc}. */
    public String getName() {
        return Localizer.localize(ShowCKCOverview.class,
                "lb.view_channel_ckc_overview", "View Channel/CKCs Overview");
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.CHANNEL_CKC;
    }

    /** {@inheritDoc}. */
    public int getOrdinal() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        final ISpcDataProvider crtDs;
        final IChartConfigProvider dataObject;
        final boolean isChannel;
        final GroupChartSetup gcs;

        // With no selected data source there is nothing to toggle, so the action is disabled
        // before getDataObject would be called on null.
        crtDs = sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        }
        dataObject = crtDs.getDataObject();
        isChannel = dataObject.isChannel();
        gcs = sdp.getGroupChartSetup();
        // Needs at least one displayed chart plus either a channel data object or MPC mode; e.g. a
        // non-channel data source with charts shown is enabled only when isMPCMode returns true,
        // and with no chart displayed the result is false whatever the data object is.
        return sdp.isAnyChartDisplayed() && (isChannel || gcs.isMPCMode());
    }

    @Override
    public boolean isSelected() {
        final GroupChartSetup gcs;

        gcs = sdp.getGroupChartSetup();
        // The checked state is looked up per data source index, so changing the current data
        // source can change this toggle's state without any click.
        return gcs.isCKCOverview2BeShown(sdp.getCrtDatasourceIdx());
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final GroupChartSetup gcs;
        final int paramIdx;

        gcs = sdp.getGroupChartSetup();
        // The index is read once, before the progress display starts, and that same value is the
        // one toggled.
        paramIdx = sdp.getCrtDatasourceIdx();
        final String msg = Localizer.localize(this,
                "msg.ckc_overview_on_off",
                "Please wait...the ckc overview is switched on/off.");
        // The progress message is shown just around the toggle call and removed as soon as it
        // returns.
        sdp.getParentFrame().startProgressDisplay(msg);
        gcs.toggleCKCOverview(paramIdx);
        sdp.getParentFrame().stopProgressDisplay();
    }

}
