/*
 * Histogram-section action that raises the number of histogram classes through the panel's
 * GroupChartSetup. It is enabled only while a chart is displayed and at least one histogram is
 * visible. Its key stroke is NUMPAD8, given both in the menu text and in getKeyStrokes.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class IncreaseHistogramClasses extends TAction {
    private static final long serialVersionUID = 0L;
    private SpaceDisplayPanel sdp;

    public IncreaseHistogramClasses(SpaceDisplayPanel aSdp, JMenu theMenu) {
        super(SpecialActionGroup.HISTOGRAMS, ActionsSection.HISTOGRAMS_CONFIGURATION.toString(), theMenu, IncreaseHistogramClasses.getLocalizedMenu(), null, null);
        // The constructor adds its own menu item to the given menu, while the sibling actions only
        // hand the menu to super; sdp is assigned only after this call.
        theMenu.add(this.getMenuItem());
        sdp = aSdp;
    }

    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(IncreaseHistogramClasses.class, "mn.increase_histo_classes", new LocalizedMenuText("Increase histogram classes", '\0', "", "NUMPAD8", 1));
    }

    public String getName() {
        return Localizer.localize(IncreaseHistogramClasses.class, "lb.increase_histograms_classes", "Increase Histograms Classes");
    }

    public IActionCategory getCategory() {
        return ActionCategory.HISTOGRAMS;
    }

    public int getOrdinal() {
        return 3;
    }

    public boolean isEnabled() {
        GroupChartSetup gcs = this.sdp.getGroupChartSetup();
        // Both must hold: a displayed chart, and at least one visible histogram whose classes can
        // change.
        return this.sdp.isAnyChartDisplayed() && gcs.isAtLeastOneHistogramVisible();
    }

    public KeyStroke[] getKeyStrokes() {
        // The key stroke is looked up under a key separate from the menu text, so the two can be
        // localized independently.
        return Localizer.localizeKey(IncreaseHistogramClasses.class, "key.increase.histogram.classes", "NUMPAD8");
    }

    public void actionPerformed(ActionEvent e) {
        GroupChartSetup gcs = this.sdp.getGroupChartSetup();
        // The setup is fetched fresh on every call, so the increase applies to whichever setup the
        // panel holds at that moment.
        gcs.increaseHistoClasses();
    }

}
