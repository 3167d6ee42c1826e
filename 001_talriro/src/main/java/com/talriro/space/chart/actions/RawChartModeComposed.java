/*
 * Groups the given sub-actions under one "Raw Chart Mode" entry in the View charts section. The
 * menu text and its description come from keys under SpaceDisplayPanelActions. The first and last
 * menu arguments of the ComposedAction are null, so only the middle one receives a localized menu
 * item.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JMenuItem;

public class RawChartModeComposed extends ComposedAction {

    private static final long serialVersionUID = 0L;

    public RawChartModeComposed(final List<TAction> theSubActions) {
        super(theSubActions, true, ActionGroup.VIEW, ActionsSection.VIEW_CHARTS.name(), null, getLocalizedMenu(), null);
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(SpaceDisplayPanelActions.class, "mn.raw_chart_mode",
                                                                 new LocalizedMenuText("Raw Chart Mode", (char) 0, "Displays Raw Chart in a specified mode", "", 0));
    }
}
