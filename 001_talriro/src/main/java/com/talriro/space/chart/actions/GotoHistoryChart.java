/*
 * Search-group action, shown with a back icon on its toolbar button, that returns the display
 * frame to its previous history chart. Both the enabled state and the work are delegated to the
 * panel's parent SpaceDisplayFrame. isEnabled asks the frame whether a history chart is available
 * for this panel, and actionPerformed calls the frame's gotoHistoryChart.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class GotoHistoryChart extends TAction {
    private static final long serialVersionUID = 0L;
    private SpaceDisplayPanel sdp;

    public GotoHistoryChart(final SpaceDisplayPanel aSdp, JMenu theMenu) {
        // Unlike the CKC and channel actions, this constructor also takes the target menu and a
        // localized toolbar button.
        super(SpecialActionGroup.SEARCH, ActionsSection.SEARCH.toString(), theMenu, GotoHistoryChart.getLocalizedMenu(), null, getLocalizedButton());
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(GotoHistoryChart.class, "mn.view_prev_history_charts", new LocalizedMenuText("Previous History Chart", '\0', "", "", 1));
    }

    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(GotoHistoryChart.class, "bt.show_prev_history_charts", new LocalizedMenuText("", '\0', "Show previous history chart", "", 5));
    }

    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
        // The icon depends only on size and state; the toggle state is ignored and null is passed
        // in its place.
        return Icons.getIcon(GotoHistoryChart.class, "back", size, state, null);
    }

    public String getName() {
        return Localizer.localize(GotoHistoryChart.class, "lb.go_to_previous_history_chart", "Go to previous History Chart");
    }

    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    public int getOrdinal() {
        return 0;
    }

    public boolean isEnabled() {
        // Evaluated on every call with this panel as argument, so the result follows the frame's
        // current state rather than a stored flag.
        return this.sdp.getParentFrame().isHistoryChartEnabled(this.sdp);
    }

    public void actionPerformed(ActionEvent event) {
        sdp.getParentFrame().gotoHistoryChart();
    }

}
