/*
 * Action in the matching section that deselects every matching combination shown in the panel's
 * chart display. It is enabled only while some chart is displayed and matching is turned on in the
 * panel's GroupChartSetup. When invoked, it wraps the chart panel's hideAllMatchingCombinations
 * call between the parent frame's startProgressDisplay and stopProgressDisplay, so a wait message
 * is shown while it runs.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class HideAllMatchingCombinations extends TAction {
    private static final long serialVersionUID = 0L;
    private SpaceDisplayPanel sdp;

    public HideAllMatchingCombinations(final SpaceDisplayPanel aSdp, JMenu theMenu) {
        // Receives the target menu and a localized toolbar button, like GotoHistoryChart.
        super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_VIEW.toString(), theMenu, HideAllMatchingCombinations.getLocalizedMenu(), null, getLocalizedButton());
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(ToggleHistogramsOnOff.class, "mn.deselect_matching", new LocalizedMenuText("Deselect all matching combinations", '\0', "", "", 1));
    }

    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(HideAllMatchingCombinations.class, "bt.deselect_matching", new LocalizedMenuText("", '\0', "Deselect All Matching", "", 5));
    }

    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
        // The icon depends on size and state only; toggleState is not used.
        return Icons.getIcon(HideAllMatchingCombinations.class, "matching_desel_all", size, state, null);
    }

    public String getName() {
        return Localizer.localize(HideAllMatchingCombinations.class, "lb.deselect_all_matching_combinations", "Deselect All Matching Combinations");
    }

    public IActionCategory getCategory() {
        return ActionCategory.MATCHING;
    }

    public int getOrdinal() {
        return 0;
    }

    public boolean isEnabled() {
        GroupChartSetup gcs = this.sdp.getGroupChartSetup();
        // gcs is dereferenced only when a chart is displayed, because && stops at the first false
        // operand.
        return this.sdp.isAnyChartDisplayed() && gcs.isMatchingEnabled();
    }

    public void actionPerformed(ActionEvent event) {
        // The wait message is localized on every invocation instead of being held in a static
        // field.
        String msg = Localizer.localize(HideAllMatchingCombinations.class, "msg.matching_all_combs_hidden", "Please wait...all matching combinations have to be hidden.");

        SpaceDisplayFrame frame = sdp.getParentFrame();
        // startProgressDisplay and stopProgressDisplay must stay paired around the hide call, on
        // the same frame instance fetched above.
        frame.startProgressDisplay(msg);

        this.sdp.getChartDisplayPanel().hideAllMatchingCombinations();

        frame.stopProgressDisplay();
    }

}
