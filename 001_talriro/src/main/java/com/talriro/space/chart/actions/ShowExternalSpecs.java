/*
 * Provides a view action that turns the external specification limit lines on or off through the
 * panel's group chart setup. The checked state is read for the current data source index, while a
 * click passes the button's selected state to setViewExtSpecifications, which takes no index.
 * Enabling depends only on whether the panel displays any chart.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Toggles the display of the external specification limit lines.<br>
 */
public final class ShowExternalSpecs extends TAction {

    /**
     * the serial version.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Panel giving access to the group chart setup and the current data source index; set once in
     * the constructor.
     */
    private SpaceDisplayPanel sdp;

    /**
     * Ctor.
     * @param aSdp the DS provider.
     */
    public ShowExternalSpecs(final SpaceDisplayPanel aSdp) {
        // getLocalizedMenu is called once for each of the two menu slots, and the toolbar slot
        // gets the localized toggle button.
        super(ActionGroup.VIEW,
                ActionsSection.VIEW_LINES.name(),
                getLocalizedMenu(), getLocalizedMenu(), getLocalizedButton());
        sdp = aSdp;
    }

    /**
     * @return the localized menu item for showing the external specification
     * limits.
     */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(ShowExternalSpecs.class,
                "cb.show_ext_spec",
                new LocalizedMenuText("External Specifications",
                        'n', "Show external specification limits",
                        "", 2)
        );
    }

    /**
     * @return the localized toggle bt.
     */
    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(
                ShowExternalSpecs.class,
                "bt.show_ext_spec",
                new LocalizedMenuText("", '\0',
                "Show external specification limits", "",
                4)
        );
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state, 
            final Icons.ToggleState toggleState) {
        return Icons.getIcon(ShowExternalSpecs.class, 
                "show_ext_spec_limits", size, state, toggleState);
    }

    /** {@inheritDoc}. */
    public String getName() {
        return Localizer.localize(ShowExternalSpecs.class,
            "lb.show_ext_specifications", "Show External Specifications");
    }

    /** {@inheritDoc}. */
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    /** {@inheritDoc}. */
    public int getOrdinal() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        // Enabled whenever at least one chart is displayed; no data source selection is checked
        // here.
        return sdp.isAnyChartDisplayed();
    }

    @Override
    public boolean isSelected() {
        final GroupChartSetup gcs;

        gcs = sdp.getGroupChartSetup();
        // Selection reflects the flag stored for the current data source index.
        return gcs.isExtSpecificationsDisplayed(sdp.getCrtDatasourceIdx());
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final GroupChartSetup gcs;
        final boolean viewSpecs;
        gcs = sdp.getGroupChartSetup();
        // The event source is cast to AbstractButton, so the action must be fired from a button or
        // menu item; its selected state is taken as the requested visibility.
        viewSpecs = ((AbstractButton) e.getSource()).isSelected();
        // The requested state is passed as is rather than inverted, so the setup follows whatever
        // the firing control shows.
        gcs.setViewExtSpecifications(viewSpecs);
    }

}
