/*
 * Describes the chart actions of the application as enum constants. Each constant carries a
 * localized display name, button and menu icons, optional selected and unselected icons for toggle
 * buttons, optional keystrokes, a category and a sort number. Each constant supplies two
 * factories, one for a menu item and one for a toolbar button. Many constants return null from one
 * or both factories; HISTOGRAM_ON_OFF, for example, returns null from both and carries only a
 * keystroke. Callers get widgets through getLocalizedMenu and getLocalizedButton, which build a
 * fresh widget, store it in the constant and apply the stored icon. Enum constants are single
 * shared instances, so that stored widget is the state that setOnOffImageToButton and getHotkey
 * read later, and those calls depend on a widget having been built first.
 */
package com.talriro.space.common;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Every constant has a body, so each is an anonymous subclass of the enum, and a new constant must
 * implement both package-private abstract factories declared near the end or the enum will not
 * compile. All constants are created when the class initializes, and that runs every Localizer
 * call and loads every image listed below.
 */
public enum CommonChartAction implements IActionDescriptor {
    /**
     * Uses the six-argument constructor. The first icon (imgEmpty) goes to the button field, and
     * the second, f4_small.gif, goes to the menu field. Class.getResource resolves images/
     * relative to this class's package and returns null when the file is absent, and that null is
     * then handed to the ImageIcon URL constructor during class initialization.
     */
    FILE_CLOSE_CHART(Localizer.localize(CommonChartAction.class, "lb.close_chart", "Close chart"), StandardAction.imgEmpty, new ImageIcon(CommonChartAction.class.getResource("images/f4_small.gif")), null,
            ActionCategory.SYSTEM, 1) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            // Builds the item through Localizer.localizeMenu with key mn.closechart, passing the
            // text Done, the letter 'D', an empty third string and the keystroke-style string F4.
            // This constant's keystroke array is null, so getHotkey can only report a shortcut
            // taken from the item built here.
            return Localizer.localizeMenu(CommonChartAction.class, "mn.closechart", new LocalizedMenuText("Done", 'D', "", "F4", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            // Returns null, and getLocalizedButton calls setIcon on whatever this returns, so
            // getLocalizedButton cannot be used on this constant without a NullPointerException.
            return null;
        }
    },
    /**
     * Both icon slots hold StandardAction.imgEmpty and the keystroke array is null. Its sort
     * number 0 is shared with several other APPEARANCE constants such as SCALE and SHOW_ZONES, so
     * getOrdinal does not tell them apart.
     */
    PRINT_PREVIEW(Localizer.localize(CommonChartAction.class, "lb.print_preview", "Print Preview"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.APPEARANCE,
            0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            // Character.MIN_VALUE, the char with code zero, sits in the second slot where other
            // entries pass a letter such as 'D'.
            return Localizer.localizeMenu(CommonChartAction.class, "mn.print_preview", new LocalizedMenuText("Print Preview...", Character.MIN_VALUE, "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * One of the few constants that supply both a menu item and a toolbar button. utility.gif
     * becomes the button icon and utility_small.gif the menu icon, following the constructor's
     * button-then-menu parameter order.
     */
    LAUNCH_EXTERNAL_PROGRAM(Localizer.localize(CommonChartAction.class, "lb.launch_external_program", "Launch external program"),
            new ImageIcon(CommonChartAction.class.getResource("images/utility.gif")), new ImageIcon(CommonChartAction.class.getResource("images/utility_small.gif")), null, ActionCategory.MISCELLANEOUS, 2) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.external_program_lunch",
                    new LocalizedMenuText("Launch", Character.MIN_VALUE, "Launch external program", "", 0));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            // The button's first string is empty, and the text Launch external program goes in the
            // third slot. The trailing 5 matches other toolbar buttons such as
            // SHOW_SAMPLE_PROPERTIES and SHOW_SAMPLE_SEARCH_CRITERIAS, while the toggle-style
            // buttons further down pass 4.
            return Localizer.localizeButton(CommonChartAction.class, "bt.toolbar_launch", new LocalizedMenuText("", Character.MIN_VALUE, "Launch external program", "", 5));
        }
    },
    /**
     * One of the CONFIGURATION entries, with sort number 1; EDIT_MPC_X_AXIS uses 2 and
     * EDIT_FIX_SCALE uses 0 in the same category.
     */
    EDIT_VISUAL_CHART_SETUP(Localizer.localize(CommonChartAction.class, "lb.edit_visual_chart_setup", "Edit Visual Chart Setup"), StandardAction.imgEmpty, StandardAction.imgEmpty, null,
            ActionCategory.CONFIGURATION, 1) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.visual", new LocalizedMenuText("Visual Chart Setup...", 'v', "", "F3", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Category EDIT_SAMPLE with sort number 4; SHOW_SAMPLE_PROPERTIES is the other EDIT_SAMPLE
     * constant, with 1.
     */
    APPEND_COMMENT(Localizer.localize(CommonChartAction.class, "lb.append_append", "Append comment to a sample"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.EDIT_SAMPLE,
            4) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            // The menu item passes the letter 'C' and the keystroke-style string CONTROL A; the
            // keystroke array is null, so getHotkey falls back to this item.
            return Localizer.localizeMenu(CommonChartAction.class, "mn.append_comment_", new LocalizedMenuText("Append Comment...", 'C', "", "CONTROL A", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Heads the RESET group, in which every constant uses sort number 0. Each reset target then
     * appears twice: a short-labelled entry such as to Current Date, and an _2 entry with the full
     * label.
     */
    RESET_MOVING_CHARTS(Localizer.localize(CommonChartAction.class, "lb.reset_moving_charts", "Reset Moving charts"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.reset_moving_charts", new LocalizedMenuText("Reset Moving Charts", 'M', "", "", 0));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * This entry and the other short-labelled reset entries pass null for both icons, so
     * getLocalizedMenu sets a null icon on their items.
     */
    RESET_MOVING_CHARTS_2_CURRENT_DATE(Localizer.localize(CommonChartAction.class, "lb.reset_to_current_date", "to Current Date"), null, null, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            // The short-labelled reset items pass Character.MIN_VALUE rather than a letter and an
            // empty keystroke-style string.
            return Localizer.localizeMenu(CommonChartAction.class, "mn.rmc_to_current_date", new LocalizedMenuText("to Current Date", Character.MIN_VALUE, "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * The _2 variants repeat the action with a full label. All three pass the letter 'R' and the
     * string CONTROL R, so the three items carry identical shortcut strings, and editing one
     * leaves the other two unchanged.
     */
    RESET_MOVING_CHARTS_2_CURRENT_DATE_2(
            Localizer.localize(CommonChartAction.class, "lb.reset_moving_charts_to_current_date", "Reset Moving Charts to Current Date"), null, null, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.reset_to_crt_date",
                    new LocalizedMenuText("Reset Moving Charts to Current Date", 'R', "", "CONTROL R", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RESET_MOVING_CHARTS_2_LAST_SAMPLE(Localizer.localize(CommonChartAction.class, "lb.reset_to_last_sample", "to Last Sample"), null, null, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.rmc_to_last_sample", new LocalizedMenuText("to Last Sample", Character.MIN_VALUE, "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RESET_MOVING_CHARTS_2_LAST_SAMPLE_2(
            Localizer.localize(CommonChartAction.class, "lb.reset_moving_charts_to_last_sample", "Reset Moving Charts to Last Sample"), null, null, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.reset_to_last_sample",
                    new LocalizedMenuText("Reset Moving Charts to Last Sample", 'R', "", "CONTROL R", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RESET_MOVING_CHARTS_2_CURSOR(Localizer.localize(CommonChartAction.class, "lb.reset_to_cursor", "to Cursor"), null, null, null, ActionCategory.RESET, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.rmc_to_cursor", new LocalizedMenuText("to Cursor", Character.MIN_VALUE, "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RESET_MOVING_CHARTS_2_CURSOR_2(Localizer.localize(CommonChartAction.class, "lb.reset_moving_charts_to_cursor", "Reset Moving Charts to Cursor"), null, null, null, ActionCategory.RESET,
            0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.reset_to_cursor", new LocalizedMenuText("Reset Moving Charts to Cursor", 'R', "", "CONTROL R", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // =========================================================
    // Edit Sample
    // =========================================================
    SHOW_SAMPLE_PROPERTIES(Localizer.localize(CommonChartAction.class, "lb.sample_properties", "Sample Properties"), new ImageIcon(CommonChartAction.class.getResource("images/edit.gif")),
            StandardAction.imgEditProperties, null,
            ActionCategory.EDIT_SAMPLE, 1) {

        // Sample properties: edit.gif is the button icon and StandardAction.imgEditProperties the
        // menu icon. Both widgets pass the string ALT ENTER and the same description text, Show
        // sample properties.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.sprop", new LocalizedMenuText("Sample Properties...", 'p', "Show sample properties", "ALT ENTER", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.sprop", new LocalizedMenuText("", Character.MIN_VALUE, "Show sample properties", "ALT ENTER", 5));
        }
    },
    // =========================================================
    // Raw Values
    // =========================================================
    SHOW_RAW_VALUES(Localizer.localize(CommonChartAction.class, "lb.raw_values", "Raw Values"), StandardAction.imgEmpty, new ImageIcon(CommonChartAction.class.getResource("images/f9_small.gif")), null,
            ActionCategory.RAWS, 1) {

        // RAWS category with sort number 1; the other RAWS constants further down use 2, 3, 4 and
        // 4.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.rawval", new LocalizedMenuText("Raw Values...", 'u', "", "F9", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // =========================================================
    // Configuration
    // =========================================================
    EDIT_MPC_X_AXIS(Localizer.localize(CommonChartAction.class, "lb.edit_mpc_x_axis", "Edit MPC X-Axis"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.CONFIGURATION, 2) {

        // The keystroke-style string CONTROL F3 is passed here, while EDIT_VISUAL_CHART_SETUP
        // passes F3.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.x_axis", new LocalizedMenuText("X-Axis...", 'x', "", "CONTROL F3", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // =========================================================
    // Appearance
    // =========================================================
    SHOW_CONTROL_CHARTS(Localizer.localize(CommonChartAction.class, "lb.show_charts", "Show Control Charts"), null, null, null, ActionCategory.APPEARANCE, 0) {

        // All three icon arguments are null, so the Charts item ends up with no icon, and the
        // factory below returns no button.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.charts", new LocalizedMenuText("Charts", 'C', "", "", 0));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Carries only the Y-Scaling menu entry with imgEmpty icons. The four SCALE_BY_* constants
     * that follow each supply both a menu item and a button.
     */
    SCALE(Localizer.localize(CommonChartAction.class, "lb.scale", "Scale"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.y_scale", new LocalizedMenuText("Y-Scaling", 'y', "", "", 0));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Only a button icon is supplied; the menu icon slot is null, so getLocalizedMenu calls
     * setIcon(null) and the item shows no icon.
     */
    SCALE_BY_VALUES(Localizer.localize(CommonChartAction.class, "lb.scale_by_values", "Scale by Values"), new ImageIcon(CommonChartAction.class.getResource("images/yval.gif")), null, null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            // Every cb.-keyed menu entry in this enum passes 2 as the last value, and its
            // bt.-keyed button counterpart passes 4. SCALE_BY_SPECIFICATIONS,
            // SCALE_BY_CONTROL_LIMITS, SCALE_BY_FIXED_BORDERS, SHOW_SPECIFICATION_LIMITS,
            // SHOW_ZONES, SHOW_FLAGGED_SAMPLES and SORT_ALIGN_OR_PRESERVE_ORDER follow the same
            // pairing.
            return Localizer.localizeMenu(CommonChartAction.class, "cb.y_values", new LocalizedMenuText("Values", 'a', "Y-Scaling by values", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.y_values", new LocalizedMenuText("", Character.MIN_VALUE, "Y-Scaling by values", "", 4));
        }
    },
    SCALE_BY_SPECIFICATIONS(Localizer.localize(CommonChartAction.class, "lb.scale_by_specifications", "Scale by Specifications"),
            new ImageIcon(CommonChartAction.class.getResource("images/yspec.gif")), null, null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.y_spec", new LocalizedMenuText("Specifications", 'c', "Y-Scaling by specification limits", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.y_spec", new LocalizedMenuText("", Character.MIN_VALUE, "Y-Scaling by specification limits", "", 4));
        }
    },
    SCALE_BY_CONTROL_LIMITS(Localizer.localize(CommonChartAction.class, "lb.scale_by_control_limits", "Scale by Control Limits"),
            new ImageIcon(CommonChartAction.class.getResource("images/ycont.gif")), null, null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.y_control", new LocalizedMenuText("Control Limits", 'o', "Y-Scaling by control limits", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.y_control", new LocalizedMenuText("", Character.MIN_VALUE, "Y-Scaling by control limits", "", 4));
        }
    },
    /**
     * Unlike the three SCALE_BY_* constants above, this one supplies a separate small image,
     * scale_fixed_small.gif, for the menu item.
     */
    SCALE_BY_FIXED_BORDERS(Localizer.localize(CommonChartAction.class, "lb.y_scaling_by_fix_borders", "Y-Scaling by Fixed Borders"),
            new ImageIcon(CommonChartAction.class.getResource("images/scale_fixed.gif")), new ImageIcon(CommonChartAction.class.getResource("images/scale_fixed_small.gif")), null,
            ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.manual_y_scale", new LocalizedMenuText("Y-Scaling by Fixed Borders", 'F', "Manual Y-Scaling", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.manual_y_scale", new LocalizedMenuText("", Character.MIN_VALUE, "Manual Y-Scaling", "", 4));
        }
    },
    /**
     * CONFIGURATION entry with sort number 0 and no button; its menu item passes the uppercase
     * letter 'Y', where SCALE passes lowercase 'y'.
     */
    EDIT_FIX_SCALE(Localizer.localize(CommonChartAction.class, "lb.manual_scaling", "Manual Scaling"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.CONFIGURATION, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.edit_manual_scaling_", new LocalizedMenuText("Manual Scaling...", 'Y', "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    SHOW_SPECIFICATION_LIMITS(Localizer.localize(CommonChartAction.class, "lb.show_specifications", "Show Specifications"),
            new ImageIcon(CommonChartAction.class.getResource("images/spec.gif")), new ImageIcon(CommonChartAction.class.getResource("images/spec_small.gif")), null,
            ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.show_spec", new LocalizedMenuText("Specifications", 'n', "Show specification limits", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.show_spec", new LocalizedMenuText("", Character.MIN_VALUE, "Show specification limits", "", 4));
        }
    },
    SHOW_ZONES(Localizer.localize(CommonChartAction.class, "lb.show_zones", "Show Zones"), new ImageIcon(CommonChartAction.class.getResource("images/zones.gif")),
            new ImageIcon(CommonChartAction.class.getResource("images/zones_small.gif")), null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.show_zones", new LocalizedMenuText("Zones", 'z', "Show zones limits", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.show_zones", new LocalizedMenuText("", Character.MIN_VALUE, "Show zones limits", "", 4));
        }
    },
    /**
     * Both widgets pass the string F, but the keystroke array is null, so getHotkey returns only
     * what the built menu item reports.
     */
    SHOW_FLAGGED_SAMPLES(Localizer.localize(CommonChartAction.class, "lb.show_flagged_samples", "Show Flagged Samples"), new ImageIcon(CommonChartAction.class.getResource("images/flag.gif")),
            new ImageIcon(CommonChartAction.class.getResource("images/flag_small.gif")), null, ActionCategory.APPEARANCE, 2) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.show_flagged", new LocalizedMenuText("Flagged Samples", 'l', "Show flagged samples", "F", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.show_flagged", new LocalizedMenuText("", Character.MIN_VALUE, "Show flagged samples", "F", 4));
        }
    },
    // =========================================================
    // Matching
    // =========================================================
    MATCHING_ON_OFF(Localizer.localize(CommonChartAction.class, "lb.toggle_matching_on_off", "Toggle Matching ON/OFF"), null, null,
            new ImageIcon(CommonChartAction.class.getResource("images/matching_on.gif")), new ImageIcon(CommonChartAction.class.getResource("images/matching_off.gif")),
            Localizer.localizeKey(CommonChartAction.class, "key.display.matching", "F2"), ActionCategory.MATCHING, 1) {

        // Uses the eight-argument constructor. The button and menu icons are null, matching_on.gif
        // and matching_off.gif are the images setOnOffImageToButton chooses between, and the
        // keystrokes come from Localizer.localizeKey with F2. Returning null here means
        // getLocalizedMenu cannot be used for this constant.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            // getLocalizedButton applies the null button icon to this button, so it shows no image
            // until setOnOffImageToButton is called with the current state.
            return Localizer.localizeButton(CommonChartAction.class, "bt.matching_group", new LocalizedMenuText("", Character.MIN_VALUE, "Matching On/Off", "", 4));
        }
    },
    /**
     * Six-argument form, so the on and off icons are null; setOnOffImageToButton on this constant
     * leaves its button without an icon. matching_sort.gif is the button icon, and the keystrokes
     * come from localizeKey with M.
     */
    MATCHING_SORT_UNSORT(Localizer.localize(CommonChartAction.class, "lb.toggle_matching_sort_unsort", "Toggle Matching Sort/Unsort"),
            new ImageIcon(CommonChartAction.class.getResource("images/matching_sort.gif")), StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.matching.sorted", "M"),
            ActionCategory.MATCHING, 2) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.sorted_matching", new LocalizedMenuText("", Character.MIN_VALUE, "Sorted Matching On/Off", "", 4));
        }
    },
    // keys
    SAMPLE_MODE_AND_DATE_MODE(
            Localizer.localize(CommonChartAction.class, "lb.toggle_in_sample_mode_date_mode", "Toggle in Sample Mode/Date Mode"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.display.sampleMode", "F11"), ActionCategory.APPEARANCE, 5) {

        // Key-only constant: both factories return null, so only getKeyStrokes and getHotkey
        // expose it. Its sort number 5 is unique among the APPEARANCE constants.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Eight-argument form. imgEmpty is the button icon and sortaligned_small.gif the menu icon;
     * sortaligned.gif is shown when selected and preservorder.gif when not. The keystroke array is
     * null.
     */
    SORT_ALIGN_OR_PRESERVE_ORDER(
            Localizer.localize(CommonChartAction.class, "lb.toggle_sort_align_preserve_order", "Toggle Sort&Align/Preserve Order of samples"), StandardAction.imgEmpty,
            new ImageIcon(CommonChartAction.class.getResource("images/sortaligned_small.gif")), new ImageIcon(CommonChartAction.class.getResource("images/sortaligned.gif")),
            new ImageIcon(CommonChartAction.class.getResource("images/preservorder.gif")), null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "cb.sort_align", new LocalizedMenuText("Sort&Align / Preserve Order", 'S', "", "", 2));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.sort_align", new LocalizedMenuText("", Character.MIN_VALUE, "Sort&Align / Preserve Order", "", 4));
        }
    },
    // =========================================================
    // Search
    // =========================================================
    SHOW_SAMPLE_SEARCH_CRITERIAS(Localizer.localize(CommonChartAction.class, "lb.show_sample_search_criterias", "Show Sample Search Criteria"),
            new ImageIcon(CommonChartAction.class.getResource("images/history.gif")), new ImageIcon(CommonChartAction.class.getResource("images/history_small.gif")), null, ActionCategory.SEARCH, 1) {

        // SEARCH category with sort number 1. The label speaks of search criteria, while the menu
        // text is Sample History... with F8 and the button text is Show sample history.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.view_history", new LocalizedMenuText("Sample History...", 'h', "", "F8", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.history_group", new LocalizedMenuText("", Character.MIN_VALUE, "Show sample history", "", 5));
        }
    },
    /**
     * The label, the back.gif and back_small.gif icons and both widget texts all refer to the
     * previous history chart. The category is APPEARANCE, not SEARCH.
     */
    SHOW_NEXT_SAMPLE_SEARCH_CHART(
            Localizer.localize(CommonChartAction.class, "lb.go_to_previous_history_chart", "Go to previous History Chart"), new ImageIcon(CommonChartAction.class.getResource("images/back.gif")),
            new ImageIcon(CommonChartAction.class.getResource("images/back_small.gif")), null, ActionCategory.APPEARANCE, 0) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.view_prev_history_charts",
                    new LocalizedMenuText("Previous History Chart", Character.MIN_VALUE, "", "", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return Localizer.localizeButton(CommonChartAction.class, "bt.show_prev_history_charts",
                    new LocalizedMenuText("", Character.MIN_VALUE, "Show previous history chart", "", 5));
        }
    },
    // =========================================================
    // Keys
    // =========================================================
    // HistoGrams
    HISTOGRAM_ON_OFF(Localizer.localize(CommonChartAction.class, "lb.toggle_histograms_on_off", "Toggle Histograms ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.display.histogram", "H"), ActionCategory.HISTOGRAMS, 1) {

        // First of five key-only HISTOGRAMS constants with sort numbers 1, 2, 3, 3 and 3. Their
        // localizeKey strings are H, Shift H, CONTROL H, NUMPAD8 and NUMPAD2.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    HISTOGRAMS_HORIZONTAL_VERTICAL(Localizer.localize(CommonChartAction.class, "lb.toggle_histograms_vertical_horizontal", "Toggle Histograms Vertical/Horizontal"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.orientation.histogram", "Shift H"), ActionCategory.HISTOGRAMS, 2) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    HISTOGRAMS_CONTINUOUS_DISCRETE(Localizer.localize(CommonChartAction.class, "lb.toggle_histograms_continuous_discrete", "Toggle Histograms Continuous/Discrete"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.type.histogram", "CONTROL H"), ActionCategory.HISTOGRAMS, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * Shares sort number 3 with HISTOGRAMS_CONTINUOUS_DISCRETE and HISTOGRAMS_DECREASE_CLASSES, so
     * ordering by getOrdinal alone leaves these three in no defined order relative to each other.
     */
    HISTOGRAMS_INCREASE_CLASSES(Localizer.localize(CommonChartAction.class, "lb.increase_histograms_classes", "Increase Histograms Classes"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.increase.histogram.classes", "NUMPAD8"), ActionCategory.HISTOGRAMS, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    HISTOGRAMS_DECREASE_CLASSES(Localizer.localize(CommonChartAction.class, "lb.decrease_histograms_classes", "Decrease Histograms Classes"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.decrease.histogram.classes", "NUMPAD2"), ActionCategory.HISTOGRAMS, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // Other
    CURSOR_INFO_ON_OFF(Localizer.localize(CommonChartAction.class, "lb.toggle_cursor_info_on_off", "Toggle Cursor Info ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.display.cursorInfo", "F12"), ActionCategory.APPEARANCE, 6) {

        // Key-only with localizeKey string F12. Sort number 6 is also used by
        // RESET_ZOOM_AND_LAYOUT in APPEARANCE.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    OVERLAY_ON_OFF(Localizer.localize(CommonChartAction.class, "lb.toggle_overlay_mode_on_off", "Toggle Overlay Mode ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.overlay.on.off", "O"), ActionCategory.APPEARANCE, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    LINEAR_LOGARITHMIC(Localizer.localize(CommonChartAction.class, "lb.toggle_linear_log", "Toggle samples in Linear/Logarithmic Mode (Y-Axis)"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.linear.log", "G"), ActionCategory.APPEARANCE, 4) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * RAW_VALUES_IN_BPW_CLASSIC and RAW_VALUES_IN_BPW_TUFTE both use RAWS sort number 4, with keys
     * B and T.
     */
    RAW_VALUES_IN_BPW_CLASSIC(Localizer.localize(CommonChartAction.class, "lb.display_raw_values_in_bpw", "Display Raw Values in Box and Whiskers Plot"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.raws.bpw", "B"), ActionCategory.RAWS, 4) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RAW_VALUES_IN_BPW_TUFTE(Localizer.localize(CommonChartAction.class, "lb.display_raw_values_in_bpw_tufte", "Display Raw Values in Tufte Box and Whiskers Plot"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.raws.bpw_tufte", "T"), ActionCategory.RAWS, 4) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RAW_VALUES_IN_ROW_MODE(Localizer.localize(CommonChartAction.class, "lb.display_raw_values_in_row_mode", "Display Raw Values in Row Mode"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.raws.inrow", "I"), ActionCategory.RAWS, 2) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    RAW_VALUES_IN_STACKED_MODE(Localizer.localize(CommonChartAction.class, "lb.display_raw_values_in_stacked_mode", "Display Raw Values in Stacked Mode"), StandardAction.imgEmpty,
            StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.raws.stacked", "S"), ActionCategory.RAWS, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // Moar Keys
    ADDITIONAL_ANNOTATIONS_ON_OFF(Localizer.localize(CommonChartAction.class, "lb.toggle_add_annotations", "Toggle Additional Annotations ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.additional.annotations.on.off", "A"), ActionCategory.APPEARANCE, 1) {

        // Key-only APPEARANCE toggle with localizeKey string A and sort number 1.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * The label is This Page while the menu text is Shortcuts. This entry, WINDOW_TILE and
     * WINDOW_CASCADE pass the digit '0' in the second slot and use SYSTEM sort numbers 3, 4 and 5;
     * FILE_CLOSE_CHART holds 1.
     */
    VIEW_HOTKEYS(Localizer.localize(CommonChartAction.class, "lb.this_page", "This Page"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.SYSTEM, 3) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.view_hotkeys", new LocalizedMenuText("Shortcuts", '0', "", "CONTROL SHIFT K", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    /**
     * All icon arguments are null, as for WINDOW_CASCADE below, so their menu items end up with no
     * icon.
     */
    WINDOW_TILE(Localizer.localize(CommonChartAction.class, "lb.window_tile", "Tile"), null, null, null, ActionCategory.SYSTEM, 4) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.window_tile", new LocalizedMenuText("Tile", '0', "", "CONTROL SHIFT T", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    WINDOW_CASCADE(Localizer.localize(CommonChartAction.class, "lb.window_cascade", "Cascade"), null, null, null, ActionCategory.SYSTEM, 5) {

        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return Localizer.localizeMenu(CommonChartAction.class, "mn.window_cascade", new LocalizedMenuText("Cascade", '0', "", "CONTROL SHIFT C", 1));
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // =========================================================
    // Keystrokes
    // =========================================================
    RESET_ZOOM_AND_LAYOUT(Localizer.localize(CommonChartAction.class, "lb.reset_zoom_and_layout", "Reset zoom and layout"), StandardAction.imgEmpty, StandardAction.imgEmpty,
            Localizer.localizeKey(CommonChartAction.class, "key.reset_zoom_amd_layout", "CONTROL Z"), ActionCategory.APPEARANCE, 6) {

        // Key-only APPEARANCE entry whose keystrokes come from localizeKey with CONTROL Z.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    },
    // =========================================================
    // Miscelanious
    // =========================================================
    QS(Localizer.localize(CommonChartAction.class, "lb.qs", "Qs"), StandardAction.imgEmpty, StandardAction.imgEmpty, Localizer.localizeKey(CommonChartAction.class, "key.qs", "CONTROL SHIFT F6"),
            ActionCategory.MISCELLANEOUS, 6) {

        // Key-only MISCELLANEOUS constant labelled Qs, with keystrokes from localizeKey with
        // CONTROL SHIFT F6 and sort number 6; LAUNCH_EXTERNAL_PROGRAM is the other MISCELLANEOUS
        // entry, with 2.
        @Override
        public JMenuItem makeLocalizedMenuItem() {
            return null;
        }

        @Override
        AbstractButton makeLocalizedButton() {
            return null;
        }
    };

    // =========================================================
    // Fields
    // =========================================================
    private String locName;
    /**
     * The menu item most recently built by getLocalizedMenu; it stays null until then. The
     * constant is shared, so a second call replaces it, and getHotkey then reads the newer item.
     */
    private JMenuItem locMi;
    /**
     * The button most recently built by getLocalizedButton. setOnOffImageToButton changes only
     * this one, so an earlier button built from the same constant keeps whatever icon it had.
     */
    private AbstractButton locBt;
    /**
     * Menu icon applied by getLocalizedMenu; it is null for the constants that pass null in the
     * second icon slot, such as the reset entries.
     */
    private ImageIcon miIi;
    /**
     * Button icon applied by getLocalizedButton; it is null for MATCHING_ON_OFF and the other
     * constants that pass null first.
     */
    private ImageIcon btIi;
    /**
     * Selected and unselected icons. Only MATCHING_ON_OFF and SORT_ALIGN_OR_PRESERVE_ORDER, the
     * two constants built with the eight-argument constructor, set them, and they are null for
     * every other constant.
     */
    private ImageIcon btOnIi;
    private ImageIcon btOffIi;
    /**
     * Keystrokes returned by Localizer.localizeKey, or null for constants that pass none;
     * getHotkey prefers its first element.
     */
    private KeyStroke[] kss;
    private IActionCategory cat;
    /**
     * Caller-supplied sort number, unrelated to the enum's own ordinal() position. Values repeat
     * within a category, for example 3 for three HISTOGRAMS constants, and 0 for every RESET
     * constant.
     */
    private int ordinal;

    /**
     * Parameter order is name, button icon, menu icon, selected icon, unselected icon, keystrokes,
     * category and sort number. The button icon comes before the menu icon, the reverse of the
     * field declarations above.
     */
    CommonChartAction(String aLocName, ImageIcon anBtIi, ImageIcon aMiIi, ImageIcon anBtOnIi, ImageIcon anBtOffIi, KeyStroke[] theKeyStrokes, IActionCategory aCat,
            int anOrdinal) {
        this.locName = aLocName;
        this.btIi = anBtIi;
        this.miIi = aMiIi;
        this.btOnIi = anBtOnIi;
        this.btOffIi = anBtOffIi;
        this.kss = theKeyStrokes;
        this.cat = aCat;
        this.ordinal = anOrdinal;
    }

    /**
     * Delegates with null on and off icons; every constant except MATCHING_ON_OFF and
     * SORT_ALIGN_OR_PRESERVE_ORDER uses this form.
     */
    CommonChartAction(String aLocName, ImageIcon aBtIi, ImageIcon aMiIi, KeyStroke[] theKeyStrokes, IActionCategory aCat, int anOrdinal) {
        this(aLocName, aBtIi, aMiIi, null, null, theKeyStrokes, aCat, anOrdinal);
    }

    /**
     * Package-private factory each constant overrides; it returns null when the constant has no
     * menu entry, and getLocalizedMenu is its caller here.
     */
    abstract JMenuItem makeLocalizedMenuItem();

    /**
     * Package-private factory for the toolbar button; it returns null for every constant without a
     * button, and getLocalizedButton is its caller here.
     */
    abstract AbstractButton makeLocalizedButton();

    /**
     * Returns the label resolved by Localizer.localize at class initialization. It is distinct
     * from the final Enum.name(), which returns the identifier such as FILE_CLOSE_CHART.
     */
    public String getName() {
        return locName;
    }

    /**
     * Builds a new item on every call and records it in locMi before setting the icon, so
     * getHotkey sees the item just returned. For a constant whose factory returns null, such as
     * MATCHING_ON_OFF, locMi becomes null and the setIcon call throws a NullPointerException.
     */
    public JMenuItem getLocalizedMenu() {
        locMi = makeLocalizedMenuItem();
        locMi.setIcon(miIi);
        return locMi;
    }

    /**
     * Builds a new button on every call and stores it in locBt before styling it, so later
     * setOnOffImageToButton calls reach this button. A constant whose factory returns null, such
     * as FILE_CLOSE_CHART, makes setIcon throw a NullPointerException.
     */
    public AbstractButton getLocalizedButton() {
        locBt = makeLocalizedButton();
        locBt.setIcon(btIi);
        locBt.setMargin(new Insets(0, 0, 0, 0)); // remove the ugly border
                                                 // around the button
        return locBt;
    }

    /**
     * Swaps the icon of the last button built by getLocalizedButton: true shows btOnIi, false
     * shows btOffIi. locBt is null until getLocalizedButton has run on this constant, so that call
     * must come first. Example: SORT_ALIGN_OR_PRESERVE_ORDER with false shows preservorder.gif,
     * while a six-argument constant gets setIcon(null).
     */
    public void setOnOffImageToButton(boolean isSelected) {
        if (isSelected) {
            locBt.setIcon(btOnIi);
        } else {
            locBt.setIcon(btOffIi);
        }
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes what getHotkey returns
     * for every later user of this shared constant.
     */
    public KeyStroke[] getKeyStrokes() {
        return kss;
    }

    /**
     * Returns the first configured keystroke when the array is present and non-empty, otherwise
     * the accelerator of the last item built by getLocalizedMenu, otherwise null. Example:
     * MATCHING_ON_OFF returns the first keystroke from its localizeKey call without any widget,
     * while FILE_CLOSE_CHART returns null until getLocalizedMenu has built its item.
     */
    public KeyStroke getHotkey() {
        // The length check sends an empty array down the same fallback path as a null one.
        if (kss != null && kss.length > 0) {
            return kss[0];
        }
        return locMi != null ? locMi.getAccelerator() : null;
    }

    /**
     * Returns the category passed to the constructor, one of the ActionCategory values named in
     * the constant declarations.
     */
    @Override
    public IActionCategory getCategory() {
        return cat;
    }

    /**
     * Returns the sort number given at construction, not Enum.ordinal(). The field comment shows
     * how the numbers repeat within a category.
     */
    public int getOrdinal() {
        return ordinal;
    }
}
