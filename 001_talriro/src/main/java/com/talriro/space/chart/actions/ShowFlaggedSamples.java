/*
 * Provides a view action that shows or hides flagged samples in the charts through the panel's
 * group chart setup. The checked state is read for the current data source index, and a click
 * passes the firing button's selected state to toggleViewFlaggedSamples while the parent frame
 * shows a progress message. Enabling requires a panel and at least one displayed chart.
 */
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
 * Toggles visibility of the flagged samples in the charts.<br>
 * Enabled: any chart is displayed.
 */
public final class ShowFlaggedSamples extends TAction {

    /**
     * the serial version.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Panel giving the group chart setup, current data source index and parent frame; set once in
     * the constructor.
     */
    private SpaceDisplayPanel sdp;

    /**
     * Ctor.
     * @param aSdp the DS provider.
     */
    public ShowFlaggedSamples(final SpaceDisplayPanel aSdp) {
        super(ActionGroup.VIEW,
                ActionsSection.VIEW_FLAGS.name(),
                getLocalizedMenu(),
                getLocalizedMenu(),
                getLocalizedButton());
        sdp = aSdp;
    }

    /**
     * @return the localized menu item for showing the flagged samples.
     */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(
            ShowFlaggedSamples.class,
            "cb.show_flagged",
            new LocalizedMenuText("Flagged Samples",
                'l', "Show flagged samples", "F", 2)
        );
    }

    /**
     * @return the localized toggle bt.
     */
    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(
                ShowFlaggedSamples.class,
                "bt.show_flagged",
                new LocalizedMenuText("", '\0',
                "Show flagged samples", "F", 4)
        );
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
            final Icons.ToggleState toggleState) {
        return Icons.getIcon(ShowFlaggedSamples.class,
                "show_flagged_samples", size, state, toggleState);
    }

    /** {@inheritDoc}. */
    public String getName() {
        return Localizer.localize(ShowFlaggedSamples.class,
                "lb.show_flagged_samples", "Show Flagged Samples");
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    /** {@inheritDoc}. */
    public int getOrdinal() {
        // Same category as the external specifications action, which returns 0 there.
        return 2;
    }

    @Override
    public boolean isEnabled() {
        // Returns false when no panel was supplied instead of calling through a null reference.
        return sdp != null ? sdp.isAnyChartDisplayed() : false;
    }

    @Override
    public boolean isSelected() {
        final GroupChartSetup gcs;

        gcs = sdp.getGroupChartSetup();
        // Selection reflects the flag stored for the current data source index.
        return gcs.isFlaggedSamplesDisplayed(sdp.getCrtDatasourceIdx());
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final GroupChartSetup gcs;
        String msg;

        gcs = sdp.getGroupChartSetup();
        msg = Localizer.localize(SpaceDisplayPanel.class,
                "msg.show_flagged_samples",
                "Please wait...the flagged samples are shown/hidden.");
        final SpaceDisplayFrame frame;

        // The frame is fetched once so the same object starts and stops the progress display.
        frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);
        final boolean viewFS;

        // The event source must be an AbstractButton; its selected state is the requested
        // visibility.
        viewFS = ((AbstractButton) e.getSource()).isSelected();
        // Although named toggle, the call receives the explicit state taken from the button rather
        // than flipping a stored value.
        gcs.toggleViewFlaggedSamples(viewFS);
        frame.stopProgressDisplay();
    }

}
