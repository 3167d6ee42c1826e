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
 * Action to reorder points
 * ( perform sort&Align on charts )
 * or not ( preserve sample order ).
 */
public final class SortAlignMPC extends TAction
{
	private static final long serialVersionUID = 0L;

	/*
     * SortAlignMPC members
     */
    /** SpaceDisplayPanel */
    private SpaceDisplayPanel sdp;

    /**
     * Creates a new instance of SortAlignMPC.
     *
     * @param aSdp SpaceDisplayPanel
     */
    public SortAlignMPC(SpaceDisplayPanel aSdp)
    {
        // The menu and button texts are localized under cb.sort_align and bt.sort_align so they
        // can be translated separately.
        super( ActionGroup.VIEW,
               ActionsSection.VIEW_AXIS.name(),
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
        return Localizer.localizeMenu(
                       SortAlignMPC.class,
                       "cb.sort_align",
                       new LocalizedMenuText(
                        "Sort&Align / Preserve Order",
                        'S',
                        "",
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
               SortAlignMPC.class,
               "bt.sort_align",
               new LocalizedMenuText(
               "",
               '\0',
               "Sort&Align / Preserve Order",
               "",
               4));
    } //END getLocalizedButton

    /**
     * Provides the icon matching the toggle state of this action.
     */
    public Icon getIcon(final Icons.Size size, final Icons.State state,
                        final Icons.ToggleState toggleState) {
        // toggleState must not be null, since a switch on a null enum throws NullPointerException.
        switch(toggleState) {
        case SELECTED:
            return Icons.getIcon(SortAlignMPC.class,
                                 "sort_aligned",
                                 size,
                                 state,
                                 toggleState);
        case UNSELECTED:
            return Icons.getIcon(SortAlignMPC.class,
                                 "preserve_order",
                                 size,
                                 state,
                                 toggleState);
        // Any toggle state other than SELECTED or UNSELECTED yields no icon.
        default:
            return null;
        }

    }

    /**
     * @see com.talriro.jfc.actions.TAction#getName()
     */
    @Override
    public String getName() {
        return Localizer.localize(SortAlignMPC.class,
                          "lb.toggle_sort_align_preserve_order",
                          "Toggle Sort&Align/Preserve Order of samples");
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
        // Shares ordinal 0 in APPEARANCE with the zones action.
        return 0x0;
    }

    /**
     * If a chart is displayed and not in date mode.
     *
     * @see com.talriro.jfc.actions.TAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // Disabled in date mode, so this toggle cannot be used while samples are placed by date.
        return sdp.isAnyChartDisplayed() && (!gcs.isDateMode());
    }

    /**
     * Signal if the charts are in sort&align mode.
     *
     * @see com.talriro.jfc.actions.TAction#isSelected()
     */
    @Override
    public boolean isSelected()
    {
        GroupChartSetup gcs = sdp.getGroupChartSetup();

        // Selected means sort&align; unselected means the sample order is kept.
        return gcs.isSortAlignMode();
    } //END isSelected

    /**
     * Invoked when an action occurs.
     *
     * @param e  ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        GroupChartSetup gcs = sdp.getGroupChartSetup();

        String msg = Localizer.localize(
           SpaceDisplayPanel.class,
           "msg.sort_aligned_on_off",
           "Please wait..the charts are displayed in sort&align mode or preserving the order of samples.");
        final SpaceDisplayFrame frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);

        // The source's selected state after the click is the mode to apply; the cast needs an
        // AbstractButton as the event source.
        final boolean isSortAlign = ((AbstractButton) e.getSource()).isSelected();
        gcs.toggleSortAlignMode(isSortAlign);

        frame.stopProgressDisplay();
    } //END actionPerformed
} //END class SortAlignMPC
