/*
 * Base menu action for accepting calculated control limits, filed under the CALCULATE group and
 * the CALCULATE_LIMITS section, with a localized "Accept New Limits" item bound to CONTROL F4.
 * Subclasses implement actionPerformed for a specific kind of data object and share the enablement
 * rule here. That rule needs a selected data source whose data object offers chart configuration,
 * a displayed chart, calculated limits and permission to change them.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataObject;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**   Accept the calculated limits.
 *
 *  @sg.Responsibility  Accept a new set of control limits.
 *
 */
public abstract class AcceptNewLimits extends TAction {
    /**
     * Display panel queried for the selected data source and chart state; subclasses also use it
     * to carry out the acceptance.
     */
    protected SpaceDisplayPanel sdp;
    private static final long serialVersionUID = 0L;

    /** Create the TAction.
     *
     */
    public AcceptNewLimits(SpaceDisplayPanel aSdp, JMenu theMenu) {
        super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_LIMITS.toString(),
              theMenu, getLocalizedMenu(), null, null);
        this.sdp = aSdp;
    }

    /**
     * Static because it is called among the super constructor's arguments, before any instance
     * field is set.
     */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(AcceptNewLimits.class,
                                                 "mn.accept_new_limits",
                                                 new LocalizedMenuText("Accept New Limits",
                                                                       'A',
                                                                       "", "CONTROL F4", 1));
    }

    @Override
    public String getName() {
        return Localizer.localize(AcceptNewLimits.class, "lb.accept_new_limits", "Accept New Limits");
    }

    public IActionCategory getCategory() {
        return ActionCategory.CALCULATIONS;
    }

    public int getOrdinal() {
        return 2;
    }

    // enable the action:
    @Override
    public boolean isEnabled() {
        // is there a chart present
        ISpcDataProvider crtDs = sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        }
        // A null data object fails the instanceof check below and so disables the action, as does
        // any object that does not implement IChartConfigProvider.
        DataObject obj = (DataObject)crtDs.getDataObject();
        if (!(obj instanceof IChartConfigProvider)) {
            return false;
        }
        IChartConfigProvider chartProvider = (IChartConfigProvider)obj;
        return sdp.isAnyChartDisplayed() && crtDs.isControlLimitsCalculated()
               && chartProvider.isControlLimitChangeAllowed();
    }
}
