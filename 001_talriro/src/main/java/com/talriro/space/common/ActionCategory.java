/*
 * Lists the fifteen action categories, each holding a display name fetched through Localizer from
 * its own resource key when the enum class is initialized. getName returns that stored text to
 * IActionCategory callers.
 */
package com.talriro.space.common;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.utility.Localizer;

public enum ActionCategory implements IActionCategory {

    /**
     * APPEARANCE's key uses the prefix lb.action_cat. while every other constant uses
     * lb.action_category., so resource files must use these exact keys. The English text follows
     * each key.
     */
    APPEARANCE(Localizer.localize(ActionCategory.class, "lb.action_cat.appearance",
               "Appearance")),
    RAWS(Localizer.localize(ActionCategory.class, "lb.action_category.raw_values",
               "Raw Values")),
    EDIT_SAMPLE(Localizer.localize(ActionCategory.class, "lb.action_category.edit_sample",
               "Edit sample")),
    HISTOGRAMS(Localizer.localize(ActionCategory.class, "lb.action_category.histograms",
               "Histograms")),
    MATCHING(Localizer.localize(ActionCategory.class, "lb.action_category.matching",
               "Matching")),
    CHANNEL_CKC(Localizer.localize(ActionCategory.class, "lb.action_category.channel_ckc",
               "Channel<->CKC")),
    CALCULATIONS(Localizer.localize(ActionCategory.class, "lb.action_category.calculations",
               "Calculate")),
    REFRESH(Localizer.localize(ActionCategory.class, "lb.action_category.refreshing",
               "Refreshing")),
    RESET(Localizer.localize(ActionCategory.class, "lb.action_category.reset_moving_charts",
               "Reset Moving Charts")),
    MISCELLANEOUS(Localizer.localize(ActionCategory.class, "lb.action_category.miscellaneous",
               "Miscellaneous")),
    SAVE(Localizer.localize(ActionCategory.class, "lb.action_category.save",
               "Save")),
    CONFIGURATION(Localizer.localize(ActionCategory.class, "lb.action_category.configuration",
               "Configuration")),
    SEARCH(Localizer.localize(ActionCategory.class, "lb.action_category.search_criterias",
               "Search Criterias")),
    PLUGINS(Localizer.localize(ActionCategory.class, "lb.action_category.plugins",
               "Plugins")),
    SYSTEM(Localizer.localize(ActionCategory.class, "lb.action_category.system",
               "System"));

    /**
     * The constructor assigns this once per constant, so the text stays as it was looked up during
     * class initialization even if the locale changes later.
     */
    private String name;

    ActionCategory(String aName) {
        name = aName;
    }

    @Override
	public String getName() {
        return name;
    }
}
