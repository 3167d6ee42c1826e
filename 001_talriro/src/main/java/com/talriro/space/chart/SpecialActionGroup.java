/*
 * Supplies the application's own action groups, each able to build its own localized top-level
 * menu. getMenu looks up a resource key per constant through Localizer, with an English fallback
 * label, mnemonic and description. getMenuLabel reads the label back from that menu.
 */
package com.talriro.space.chart;

import com.talriro.jfc.actions.IActionGroup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.JMenu;

public enum SpecialActionGroup implements IActionGroup {
    SAMPLE,
    MATCHING,
    CHARTS,
    HISTOGRAMS,
    CALCULATE,
    SEARCH;

    /**
     * Every constant of this group reports itself as not standard.
     */
    public boolean isStandard() {
        return false;
    }

    /**
     * Builds a fresh menu on each call by casting the localized item to JMenu; each case passes
     * its own resource key plus fallback label, mnemonic and description, with the last two
     * LocalizedMenuText arguments always an empty string and 0.
     */
    public JMenu getMenu() {
        switch (this) {
            case MATCHING:
                return (JMenu) Localizer.localizeMenu(this, "mn.matching",
                                              new LocalizedMenuText("Matching",
                                                                    'M',
                                                                    "Matching operations", "", 0));
            case SAMPLE:
                return (JMenu) Localizer.localizeMenu(this, "mn.sample",
                                              new LocalizedMenuText("Sample",
                                                                    'M',
                                                                    "Sample operations", "", 0));

            case CHARTS:
                return (JMenu) Localizer.localizeMenu(this, "mn.charts",
                                              new LocalizedMenuText("Charts",
                                                                    'C',
                                                                    "Charts", "", 0));

            case HISTOGRAMS:
                return (JMenu) Localizer.localizeMenu(this, "mn.histograms",
                                              new LocalizedMenuText("Histograms",
                                                                    'H',
                                                                    "Histogram operations", "", 0));
            case CALCULATE:
                return (JMenu) Localizer.localizeMenu(this, "mn.calculate",
                                              new LocalizedMenuText("Calculate",
                                                                    'C',
                                                                    "Calculate process indexes and control limits", "", 0));
            case SEARCH:
                return (JMenu) Localizer.localizeMenu(this, "mn.search",
                                              new LocalizedMenuText("Search",
                                                                    'S',
                                                                    "Search operations", "", 0));
        }
        // Reached only by a constant without a case above; every current constant has one, so none
        // gets null today.
        return null;
    }

    /**
     * Builds a whole menu only to read its text, so the label follows the same localization as the
     * menu; a null menu yields "".
     */
    public String getMenuLabel() {
        JMenu mnu = getMenu();
        return mnu != null ? mnu.getText() : "";
    }
}
