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
 * Action to show/hide zones limits
 * on all charts.
 */
public final class ShowZones extends TAction
{
	private static final long serialVersionUID = 0L;

	/*
     * ShowZones members
     */
    /** SpaceDisplayPanel */
    private SpaceDisplayPanel sdp;

    /**
     * Creates a new instance of ShowZones.
     *
     * @param aSdp SpaceDisplayPanel
     */
    public ShowZones(final SpaceDisplayPanel aSdp)
    {
        // The same helper supplies the menu item and the second item as separate instances; the
        // button carries only a tooltip and an icon.
        super(ActionGroup.VIEW,
              ActionsSection.VIEW_LINES.name(),
              getLocalizedMenu(),
              getLocalizedMenu(),
              getLocalizedButton());

        sdp = aSdp;
    } //end constructor

    /**
     * Provides localized JMenuItem.
     *
     * @return JMenuItem
     */
    private static JMenuItem getLocalizedMenu()
    {
        return Localizer.localizeMenu( ShowZones.class,
                                                  "cb.show_zones",
                                                  new LocalizedMenuText(
                                                    "Zones",
                                                    'z',
                                                    "Show zones limits",
                                                    "",
                                                    2));
    } //END getLocalizedMenu

    /**
     * Provides localized button
     *
     * @return AbstractButton
     */
    private static AbstractButton getLocalizedButton()
    {
        return Localizer.localizeButton(
                                  ShowZones.class,
                                  "bt.show_zones",
                                  new LocalizedMenuText(
                                    "",
                                    '\0',
                                    "Show zones limits",
                                    "",
                                    4));
    } //END getLocalizedButton

    /**
     * Provides the icon of this action.
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
                        final Icons.ToggleState toggleState) {
        // The toggle state is passed through, so the icon can differ between shown and hidden
        // zones.
        return Icons.getIcon(ShowZones.class,
                             "show_zones",
                             size,
                             state,
                             toggleState);
    }

    /**
     * @see com.talriro.jfc.actions.TAction#getName()
     */
    @Override
    public String getName() {
        return Localizer.localize(ShowZones.class,
                          "lb.show_zones",
                          "Show Zones");
    }

    /**
     * Get the category of the item.
     */
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    /**
     * Get the ordinal of the sub-item inside a category.
     */
    public int getOrdinal() {
        // First item in the APPEARANCE category.
        return 0x0;
    }

    /**
     * If a chart is displayed.
     *
     * @see com.talriro.jfc.actions.TAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return sdp.isAnyChartDisplayed();
    }

    /**
     * Signal if zones should be shown
     * for the current parameter.
     *
     * @see com.talriro.jfc.actions.TAction#isSelected()
     */
    @Override
    public boolean isSelected()
    {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The check box reflects only the data source currently in focus.
        return gcs.isZonesDisplayed(sdp.getCrtDatasourceIdx());
    } //END isSelected

    /**
     * Invoked when an action occurs.
     *
     * @param e  ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        GroupChartSetup gcs = sdp.getGroupChartSetup();

        String msg = Localizer.localize(
           SpaceDisplayPanel.class,
           "msg.show_zones",
           "Please wait...the zones are shown/hidden.");
        final SpaceDisplayFrame frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);

        // The event must come from a toggle button or check box item; its selected state is the
        // new state the user asked for, not the one before the click.
        final boolean viewZones = ((AbstractButton)e.getSource()).isSelected();
        gcs.toggleViewZones(viewZones);

        frame.stopProgressDisplay();
    } //END actionPerformed
} //END class ShowZones
