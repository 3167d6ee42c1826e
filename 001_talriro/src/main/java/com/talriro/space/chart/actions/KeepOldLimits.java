/*
 * Abstract base for the Calculate-menu action that keeps the old control limits in a new revision.
 * It fixes the menu text with its CONTROL F6 accelerator, the name, the CALCULATIONS category,
 * ordinal 4 and the enabled rule, and leaves the action itself to subclasses.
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
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class KeepOldLimits extends TAction {
    private static final long serialVersionUID = 0L;

    /**
     * Protected so subclasses can reach the panel when they perform the action.
     */
    protected SpaceDisplayPanel sdp;

    public KeepOldLimits(SpaceDisplayPanel aSdp, JMenu theMenu) {
        super(SpecialActionGroup.CALCULATE, ActionsSection.CALCULATE_LIMITS.toString(), theMenu, KeepOldLimits.getLocalizedMenu(), null, null);
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(KeepOldLimits.class, "mn.keep_old_limits", new LocalizedMenuText("Keep Old Limits in New Revision", 'K', "", "CONTROL F6", 1));
    }

    @Override
    public String getName() {
        return Localizer.localize(KeepOldLimits.class, "lb.keep_old_limits_in_new_revision", "Keep Old Limits in New Revision");
    }

    public IActionCategory getCategory() {
        return ActionCategory.CALCULATIONS;
    }

    public int getOrdinal() {
        return 4;
    }

    @Override
    public boolean isEnabled() {
        ISpcDataProvider crtDs = this.sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        } else {
            IChartConfigProvider chartConfigProv = crtDs.getDataObject();
            // Besides a displayed chart, the limits must already be calculated for the source and
            // its configuration must allow control-limit changes; && stops at the first false
            // test.
            return this.sdp.isAnyChartDisplayed() && crtDs.isControlLimitsCalculated() && chartConfigProv.isControlLimitChangeAllowed();
        }
    }
}
