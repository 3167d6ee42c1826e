/*
 * Defines each offline chart action as an enum constant that is bound, when the class is first
 * initialised, to a localized label, a button icon, a menu icon, optional keystrokes, an action
 * category and a per-category number. Each constant overrides two hooks: one builds its localized
 * menu item and the other its toolbar button, and either hook may return null when the action has
 * no such widget. The public getters call a hook, put the stored icon on the result and remember
 * the widget they built. setOnOffImageToButton and getKeyStrokes later read those remembered
 * widgets, so a widget must be built before they can act on it. getKeyStrokes stores what it
 * derives in the same field the constructor fills, so once that field is non-null it never
 * changes.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.StandardAction;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.CommonChartAction;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The order of the constants below is the Java enum order, while getOrdinal returns the separate
 * number given to each constructor, which decides nothing by itself here.
 */
public enum OfflineChartAction implements IActionDescriptor {

    //------------------------------------
    // Application / File - Menu Actions
    //------------------------------------

    EXPORT_SAMPLES(Localizer.localize(OfflineChartAction.class, "lb.export_samples", "Export Samples"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.MISCELLANEOUS, 1)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            // Builds the menu entry from the lookup key "mn.export_samples", with mnemonic 'a' and
            // the accelerator text "CONTROL SHIFT X"; the label passed to the constructor above
            // comes from a different key, "lb.export_samples".
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.export_samples", new LocalizedMenuText("Export Samples...", 'a', "", "CONTROL SHIFT X", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            // Null means this action has no toolbar button; getLocalizedButton calls setIcon on
            // whatever the hook returns, so it suits only the four constants whose hook returns a
            // button: both matching select actions, VIEW_CKC_OVERVIEW and REFRESH_FOCUSED_CHART.
            return null;
        }
    },

    /**
     * Number 0 is shared in the MATCHING category with EDIT_MATCHING and the select and deselect
     * matching actions, so this number alone does not give these four a unique order.
     */
    SAVE_MATCHING_EXCLUDE_LIST(Localizer.localize(OfflineChartAction.class, "lb.save_matching_exclude_list", "Save Matching Exclude List"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.MATCHING, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.save_matching_exclude_list", new LocalizedMenuText("Save Matching Exclude List", 'M', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * The three SAVE_VISUAL_SETUP_TO_* constants after this one use short menu texts ("LDS", "LDS
     * Folder", "SPC Channel"), and their full labels name them as destinations for saving the
     * visual chart setup.
     */
    SAVE_VISUAL_SETUP(Localizer.localize(OfflineChartAction.class, "lb.save_visual_chart", "Save Visual Chart Setup"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.SAVE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.file_save_visual_setup", new LocalizedMenuText("Save Visual Setup", 'S', "", "", 0));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Passes null for both icons, whereas SAVE_VISUAL_SETUP passes StandardAction.imgEmpty;
     * getLocalizedMenu therefore sets a null icon on this item.
     */
    SAVE_VISUAL_SETUP_TO_LDS(Localizer.localize(OfflineChartAction.class, "lb.save_visual_chart_setup_to_lds", "Save Visual Chart Setup to LDS"), null, null, null, ActionCategory.SAVE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.save_visual_setup_in_lds", new LocalizedMenuText("LDS", 'L', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    SAVE_VISUAL_SETUP_TO_FOLDER(Localizer.localize(OfflineChartAction.class, "lb.save_visual_chart_setup_to_lds_folder", "Save Visual Chart Setup to LDS Folder"), null, null, null, ActionCategory.SAVE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.save_visual_setup_to_lds_folder", new LocalizedMenuText("LDS Folder", 'F', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    SAVE_VISUAL_SETUP_TO_CHANNEL(Localizer.localize(OfflineChartAction.class, "lb.save_visual_chart_setup_to_spc_channel", "Save Visual Chart Setup to SPC Channel"), null, null, null, ActionCategory.SAVE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.save_visual_setup_to_spc_channel", new LocalizedMenuText("SPC Channel", 'C', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * The label speaks of closing all charts, while the menu entry reads just "Close" with the
     * accelerator text "ALT F4".
     */
    FILE_CLOSE_ALL(Localizer.localize(OfflineChartAction.class, "lb.close_all_charts", "Close all charts"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.SYSTEM, 2)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.close", new LocalizedMenuText("Close", 'C', "", "ALT F4", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    // ----------------------------------------------------------
    // Sample Right-Click -Edit Menu Actions
    // ----------------------------------------------------------

    TOGGLE_INTERNAL_FLAG(Localizer.localize(OfflineChartAction.class, "lb.toggle_sample_internal_flag", "Toggle Sample Internal Flag"), new ImageIcon(OfflineChartAction.class.getResource("images/flag2.gif")), new ImageIcon(OfflineChartAction.class.getResource("images/flag2.gif")), null, ActionCategory.EDIT_SAMPLE, 2)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            // The lookup key is used exactly as written, and the last argument is 2 here and for
            // EXCLUDE_SAMPLE, while most other menu entries pass 1.
            return Localizer.localizeMenu(OfflineChartAction.class, "cb.mi_toogle_interal_flag", new LocalizedMenuText("Toggle Internal Flag", 'F', "", "CONTROL F", 2));
        }

        // no such button in toolbar
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    // ----------------------------------------------------------
    // Sample Right-Click - Edit Menu Actions
    // ----------------------------------------------------------

    EXCLUDE_SAMPLE(Localizer.localize(OfflineChartAction.class, "lb.exclude_sample", "Exclude Sample"), new ImageIcon(OfflineChartAction.class.getResource("images/exclude.gif")), new ImageIcon(OfflineChartAction.class.getResource("images/exclude.gif")), null, ActionCategory.EDIT_SAMPLE, 3)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "cb.mi_exclude", new LocalizedMenuText("Exclude", 'x', "", "CONTROL X", 2));
        }

        // no such button in toolbar
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Number 5 is the highest in EDIT_SAMPLE, ahead of EXCLUDE_SAMPLE (3) and TOGGLE_INTERNAL_FLAG
     * (2); SET_INTERNAL_FLAG and CLEAR_INTERNAL_FLAG both use 0.
     */
    ASSIGN_CA(Localizer.localize(OfflineChartAction.class, "lb.assign_corrective_action", "Assign Corrective Action"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.EDIT_SAMPLE, 5)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.mi_assign_ca", new LocalizedMenuText("Assign CA", 'A', "", "SHIFT CONTROL A", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Unlike TOGGLE_INTERNAL_FLAG, this menu text names all charts as the target, and the label
     * key here carries the "mn." prefix rather than "lb.".
     */
    SET_INTERNAL_FLAG(Localizer.localize(OfflineChartAction.class, "mn.set_internal_flag", "Set Internal Flag"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.EDIT_SAMPLE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.set_internal_flags", new LocalizedMenuText("Set Internal Flag in All Charts", 'S', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CLEAR_INTERNAL_FLAG(Localizer.localize(OfflineChartAction.class, "mn.clear_internal_flags", "Clear Internal Flag"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.EDIT_SAMPLE, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.clear_internal_flags", new LocalizedMenuText("Clear Internal Flag in All Charts", 'C', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Filed under ActionCategory.REFRESH with number 1, which falls between REFRESH (0) and
     * REFRESH_FOCUSED_CHART (2), even though its label is about selecting samples.
     */
    EDIT_SAMPLE_SELECTION(Localizer.localize(OfflineChartAction.class, "lb.select_a_collection_of_samples", "Select a collection of samples"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.REFRESH, 1)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.mi_selection", new LocalizedMenuText("Selection...", 'S', "", "CONTROL S", 1));
        }

        // no such button in toolbar
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * The menu icon is resolved relative to CommonChartAction's package rather than this class's
     * package, while the button icon is the empty placeholder.
     */
    EDIT_MATCHING(Localizer.localize(OfflineChartAction.class, "lb.edit_matching_combination", "Edit Matching Combinations"), StandardAction.imgEmpty, new ImageIcon(CommonChartAction.class.getResource("images/matching.gif")), null, ActionCategory.MATCHING, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.mi_matching", new LocalizedMenuText("Matching...", 'M', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Within CHANNEL_CKC the numbers run VIEW_CKC_OVERVIEW 0, CKC_LIMITS_ON_OFF 1,
     * CKC_VIOLATIONS_ON_OFF 2, GO_TO_CKC 3 and this constant 4.
     */
    GO_TO_CHANNEL(Localizer.localize(OfflineChartAction.class, "lb.go_to_spc_channel_chart", "Go to SPC Channel Chart"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.CHANNEL_CKC, 4)
    {
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.show_channel_chart", new LocalizedMenuText("Channel Chart", 'C', "", "CONTROL G", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    GO_TO_CKC(Localizer.localize(OfflineChartAction.class, "lb.go_to_ckc_chart", "Go to CKC Chart"), StandardAction.imgEmpty, StandardAction.imgEmpty, null, ActionCategory.CHANNEL_CKC, 3)
    {
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.show_ckc_chart", new LocalizedMenuText("CKC Chart", 'K', "", "CONTROL G", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * This is one of only two constants, along with CKC_VIOLATIONS_ON_OFF, that pass keystrokes to
     * the constructor; kss is therefore set from the start, and getKeyStrokes returns it without
     * looking at any widget.
     */
    CKC_LIMITS_ON_OFF(Localizer.localize(OfflineChartAction.class, "lb.toggle_ckc_limits_on_off", "Toggle CKC Limits ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty, Localizer.localizeKey(OfflineChartAction.class, "key.ckc.limits.on.off", "L"), ActionCategory.CHANNEL_CKC, 1)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            // Neither a menu item nor a button exists for this action, so no widget should be
            // built for it; its keystroke comes only from the localizeKey call in the constructor
            // arguments.
            return null;
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CKC_VIOLATIONS_ON_OFF(Localizer.localize(OfflineChartAction.class, "lb.toggle_ckc_violations_on_off", "Toggle CKC Violations ON/OFF"), StandardAction.imgEmpty, StandardAction.imgEmpty, Localizer.localizeKey(OfflineChartAction.class, "key.ckc.violations.on.off", "C"), ActionCategory.CHANNEL_CKC, 2)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return null;
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    //-------------------------------------
    // Calculate / Refresh - Menu Actions
    //-------------------------------------

    CALCULATE(Localizer.localize(OfflineChartAction.class, "lb.calculate", "Calculate"), null, null, null, ActionCategory.CALCULATIONS, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.calculate", new LocalizedMenuText("Calculate", 'u', "", "", 0));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Within CALCULATIONS, CALCULATE, CALCULATE_CONTROL_LIMITS_WITH_STRATEGY,
     * CANCEL_CONTROL_LIMITS_CALCULATION and CALCULATE_PROCESS_INDEXES_STRATEGY use 0, this
     * constant and CALCULATE_PROCESS_INDEXES use 1, and the limit decisions follow with 2 to 5.
     */
    CALCULATE_CONTROL_LIMITS(Localizer.localize(OfflineChartAction.class, "lb.calculate_control_limits", "Calculate Control limits"), null, null, null, ActionCategory.CALCULATIONS, 1)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.control_limits", new LocalizedMenuText("Control Limits", 'C', "", "F7", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CALCULATE_CONTROL_LIMITS_WITH_STRATEGY(Localizer.localize(OfflineChartAction.class, "lb.calculate_control_limits_with_strategy", "Calculate Control Limits with Strategy"), null, null, null, ActionCategory.CALCULATIONS, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.calc_limit_strat", new LocalizedMenuText("Control Limits with Strategy", 'S', "", "", 0));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    VIEW_CONTROL_LIMITS_FLAGS(Localizer.localize(OfflineChartAction.class, "lb.view_control_limits_flags", "View Control Limits Flags"), null, null, null, ActionCategory.CALCULATIONS, 5)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.cl_flags", new LocalizedMenuText("Control Limit Flags...", 'F', "", "CONTROL L", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * ACCEPT_NEW_LIMITS, REJECT_NEW_LIMITS and KEEP_OLD_LIMITS take 2, 3 and 4, and
     * VIEW_CONTROL_LIMITS_FLAGS takes 5, so all of them come after this calculation step if the
     * category is sorted by getOrdinal.
     */
    ACCEPT_NEW_LIMITS(Localizer.localize(OfflineChartAction.class, "lb.accept_new_limits", "Accept New Limits"), null, null, null, ActionCategory.CALCULATIONS, 2)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.accept_new_limits", new LocalizedMenuText("Accept New Limits", 'A', "", "CONTROL F4", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    REJECT_NEW_LIMITS(Localizer.localize(OfflineChartAction.class, "lb.reject_new_limits", "Reject New Limits"), null, null, null, ActionCategory.CALCULATIONS, 3)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.reject_new_limits", new LocalizedMenuText("Reject New Limits", 'R', "", "CONTROL F7", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    KEEP_OLD_LIMITS(Localizer.localize(OfflineChartAction.class, "lb.keep_old_limits_in_new_revision", "Keep Old Limits in New Revision"), null, null, null, ActionCategory.CALCULATIONS, 4)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.keep_old_limits", new LocalizedMenuText("Keep Old Limits in New Revision", 'K', "", "CONTROL F6", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CANCEL_CONTROL_LIMITS_CALCULATION(Localizer.localize(OfflineChartAction.class, "lb.cancel_control_limits", "Cancel Control Limit Calculation"), null, null, null, ActionCategory.CALCULATIONS, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.cancel_cl_calculation", new LocalizedMenuText("Cancel Control Limit Calculation", 'L', "", "", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CALCULATE_PROCESS_INDEXES(Localizer.localize(OfflineChartAction.class, "lb.calculate_process_indexes", "Calculate Process Indexes"), null, null, null, ActionCategory.CALCULATIONS, 1)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.process_indexes", new LocalizedMenuText("Process Indexes...", 'P', "", "F6", 1));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    CALCULATE_PROCESS_INDEXES_STRATEGY(Localizer.localize(OfflineChartAction.class, "lb.calculate_process_indexes_strategically", "Calculate Process Indexes based on a strategy"), null, null, null, ActionCategory.CALCULATIONS, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.calc_proc_ind_strat", new LocalizedMenuText("Process Indexes with Strategy", 'I', "", "", 0));
        }

        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * Icons are loaded relative to this class's package while the enum is being initialised; if an
     * image is missing, getResource returns null and the ImageIcon constructor fails, so the whole
     * enum fails to initialise.
     */
    SELECT_ALL_MATCHING_COMBINATIONS(Localizer.localize(OfflineChartAction.class, "lb.select_all_matching_combinations", "Select All Matching Combinations"),
            new ImageIcon(OfflineChartAction.class.getResource("images/btn_match_sel_all.gif")), StandardAction.imgEmpty, null, ActionCategory.MATCHING, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            // There is no menu item for this action; it exists only as a button in the MATCHING
            // group.
            return null;
        }

        AbstractButton makeLocalizedButton()
        {
            // Passes an empty first text and a zero mnemonic character, unlike the menu entries;
            // the wording is in the third string, and the icon is added afterwards by
            // getLocalizedButton.
            return Localizer.localizeButton(OfflineChartAction.class, "bt.select_matching", new LocalizedMenuText("", (char) 0, "Select All Matching", "", 5));
        }
    },

    DESELECT_ALL_MATCHING_COMBINATIONS(Localizer.localize(OfflineChartAction.class, "lb.deselect_all_matching_combinations", "Deselect All Matching Combinations"),
            new ImageIcon(OfflineChartAction.class.getResource("images/btn_match_desel_all.gif")), StandardAction.imgEmpty, null, ActionCategory.MATCHING, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return null;
        }

        AbstractButton makeLocalizedButton()
        {
            return Localizer.localizeButton(OfflineChartAction.class, "bt.deselect_matching", new LocalizedMenuText("", (char) 0, "Deselect All Matching", "", 5));
        }
    },

    /**
     * One of two constants, with REFRESH_FOCUSED_CHART, whose hooks return both a menu item and a
     * button; the large image becomes btIi for the button and the _small image becomes miIi for
     * the menu item.
     */
    VIEW_CKC_OVERVIEW(Localizer.localize(OfflineChartAction.class, "lb.view_channel_ckc_overview", "View Channel/CKCs Overview"), new ImageIcon(OfflineChartAction.class.getResource("images/ckcViolations.gif")), new ImageIcon(OfflineChartAction.class.getResource("images/ckcViolations_small.gif")), null, ActionCategory.CHANNEL_CKC, 0)
    {

        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.view_violations_in_ckc", new LocalizedMenuText("Channel/CKCs Overview", (char) 0, "", "", 2));
        }

        AbstractButton makeLocalizedButton()
        {
            return Localizer.localizeButton(OfflineChartAction.class, "bt.show_violations_in_ckc", new LocalizedMenuText("", (char) 0, "View Channel/CKCs overview", "", 4));
        }
    },
    //------------------------------------
    // Refresh SubMenu Actions
    //------------------------------------

    REFRESH(Localizer.localize(OfflineChartAction.class, "lb.refresh", "Refresh"), StandardAction.imgEmpty, new ImageIcon(OfflineChartAction.class.getResource("images/refresh_small.gif")), null, ActionCategory.REFRESH, 0)
    {

        @Override
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.menu_refresh", new LocalizedMenuText("Refresh", 'R', "", "", 0));
        }

        @Override
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    /**
     * The large refresh icon goes to the button and the menu icon is null, while REFRESH above
     * uses the placeholder for the button and refresh_small.gif for its menu item.
     */
    REFRESH_FOCUSED_CHART(Localizer.localize(OfflineChartAction.class, "lb.refresh_focused_chart", "Refresh the Focused Chart"), new ImageIcon(OfflineChartAction.class.getResource("images/refresh.gif")), null, null, ActionCategory.REFRESH, 2)
    {
        @Override
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.refresh_sel", new LocalizedMenuText("Focused Chart", 'f', "", "F5", 1));
        }

        @Override
        AbstractButton makeLocalizedButton()
        {
            return Localizer.localizeButton(OfflineChartAction.class, "bt.refresh", new LocalizedMenuText("", (char) 0, "Refreshes the focused chart", "", 5));
        }
    },

    REFRESH_ALL_CHARTS(Localizer.localize(OfflineChartAction.class, "lb.refresh_all_charts", "Refresh All Charts"), null, null, null, ActionCategory.REFRESH, 3)
    {

        @Override
        public JMenuItem makeLocalizedMenuItem()
        {
            // The refresh entries spread their accelerator texts across F5 with no modifier,
            // CONTROL, SHIFT and CONTROL SHIFT, and their numbers run from 2 to 5.
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.refresh_all", new LocalizedMenuText("All Charts", 'a', "", "CONTROL F5", 1));
        }

        @Override
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    REFRESH_FOCUSED_CHART_WITH_SELECTION_INTERVAL(Localizer.localize(OfflineChartAction.class, "lb.refresh_focused_chart_on_selection_interval", "Refresh the Focused Chart based on actual Selection Interval"), null, null, null, ActionCategory.REFRESH, 4)
    {

        @Override
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.refresh_sel_interval", new LocalizedMenuText("Focused Chart with Selection Interval", 'c', "", "SHIFT F5", 1));
        }

        @Override
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    },

    REFRESH_ALL_FOCUSED_CHARTS_WITH_SELECTION_INTERVAL(Localizer.localize(OfflineChartAction.class, "lb.refresh_all_charts_on_selection_interval", "Refresh All Charts based on actual Selection Interval"), null, null, null, ActionCategory.REFRESH, 5)
    {

        @Override
        public JMenuItem makeLocalizedMenuItem()
        {
            return Localizer.localizeMenu(OfflineChartAction.class, "mn.refresh_all_interval", new LocalizedMenuText("All Charts with Selection Interval", 's', "", "CONTROL SHIFT F5", 1));
        }

        @Override
        AbstractButton makeLocalizedButton()
        {
            return null;
        }
    };

    /**
     * Every constant uses this form, which passes null for both toggle icons, so btOnIi and
     * btOffIi hold null.
     */
    private OfflineChartAction(String aName, ImageIcon anIi, ImageIcon aSmi, KeyStroke[] theKeyStrokes, IActionCategory aCat, int anOrdinal)
    {
        this(aName, anIi, aSmi, null, null, theKeyStrokes, aCat, anOrdinal);
    }

    private OfflineChartAction(String aName, ImageIcon anIi, ImageIcon aSmi, ImageIcon anOnIi, ImageIcon anOffIi, KeyStroke[] theKeyStrokes, IActionCategory aCat, int anOrdinal)
    {
        // Stores the arguments unchanged; theKeyStrokes may be null, in which case getKeyStrokes
        // later derives the keystrokes from a built widget.
        name = aName;
        btIi = anIi;
        miIi = aSmi;
        btOnIi = anOnIi;
        btOffIi = anOffIi;
        kss = theKeyStrokes;
        cat = aCat;
        ordinal = anOrdinal;
    }

    /**
     * Each constant overrides this hook to build a fresh menu item, or returns null when the
     * action has none; each getLocalizedMenu call invokes it again.
     */
    abstract JMenuItem makeLocalizedMenuItem();

    /**
     * Each constant overrides this hook to build a fresh button, or returns null when the action
     * has no toolbar presence.
     */
    abstract AbstractButton makeLocalizedButton();

    public String getName()
    {
        // The label was resolved once during class initialisation, so this returns that same
        // string on every call.
        return name;
    }

    public JMenuItem getLocalizedMenu()
    {
        // Each call builds a new item and overwrites locMi; because an enum constant is a single
        // shared instance, the most recently built item is what getKeyStrokes later reads,
        // whichever caller built it.
        locMi = makeLocalizedMenuItem();
        // Replaces whatever icon the hook set with the menu icon taken from the constructor's
        // second ImageIcon argument.
        locMi.setIcon(miIi);
        return locMi;
    }

    public AbstractButton getLocalizedButton()
    {
        // Each call builds a new button and overwrites locBt, which setOnOffImageToButton then
        // acts on.
        locBt = makeLocalizedButton();
        locBt.setIcon(btIi);
        // Zero insets remove the space between the button's border and its icon.
        locBt.setMargin(new Insets(0, 0, 0, 0));
        return locBt;
    }

    /**
     * on/off toggle buttons have two icons: one on and one off. So one sets the
     * proper icon according to its selected (on or off) state.
     *
     * @param isSelected whether the button is in the on state
     */
    public void setOnOffImageToButton(boolean isSelected)
    {
        // Acts on locBt, the button from the most recent getLocalizedButton call, so that call
        // must come first; true selects btOnIi and false selects btOffIi.
        if (isSelected)
        {
            locBt.setIcon(btOnIi);

        } else
        {
            locBt.setIcon(btOffIi);
        }
    }

    /**
     * Returns the keystrokes, or null if none are known yet.
     * If no keystroke is assigned for the menu item there will be null as first value in the array
     * @return <code>KeyStroke[]</code> the array of <code>KeyStroke</code>s
     */
    public KeyStroke[] getKeyStrokes()
    {
        // Only when no keystrokes were given and none have been derived yet does the code consult
        // the widgets; otherwise it returns the existing array.
        if (kss == null)
        {
            if (locMi != null)
            {
                // The menu item takes priority over the button text: the result is a one-element
                // array holding the item's accelerator, which may itself be null.
                kss = new KeyStroke[]
                {
                    locMi.getAccelerator()
                };

            } else if (locButton != null)
            {
                // Falls back to the LocalizedMenuText held in locButton, a separate field from the
                // built button locBt.
                kss = locButton.getKeyStroke();
            }
        }

        // If neither widget is present, kss stays null and the next call tries again; once it is
        // non-null, it is returned as is on every later call.
        return kss;
    }

    /*
     * Get the hotkey offered by this action for shortcuts. If for the menu item
     * no keystroke is assigned this method will return null.
     */
    public KeyStroke getHotkey()
    {
        // Stores back the same reference that getKeyStrokes returned. For example, for
        // CKC_LIMITS_ON_OFF that is the array from localizeKey; for REFRESH_ALL_CHARTS after
        // getLocalizedMenu it is the one-element accelerator array.
        kss = getKeyStrokes();
        // A null array and an empty array both give null; otherwise only the first keystroke is
        // used and any others are ignored.
        return (kss == null || kss.length < 1) ? null : kss[0];
    }

    public IActionCategory getCategory()
    {
        return cat;
    }

    public int getOrdinal()
    {
        // Returns the number given to the constructor, not Enum.ordinal(); REFRESH_ALL_CHARTS, for
        // example, gives 3 here even though it is one of the last constants declared.
        return ordinal;
    }

    /**
     * Localized label, fixed once at class initialisation.
     */
    private String name;
    /**
     * Last menu item built by getLocalizedMenu; getKeyStrokes reads its accelerator.
     */
    private JMenuItem locMi;
    /**
     * Last button built by getLocalizedButton; it is the target of setOnOffImageToButton.
     */
    private AbstractButton locBt;
    /**
     * Text descriptor that getKeyStrokes consults only when no menu item has been built.
     */
    private LocalizedMenuText locButton;
    /**
     * Menu icon
     */
    private ImageIcon miIi;
    /**
     * Button icon
     */
    private ImageIcon btIi;
    /**
     * Button icon for the on state of a toggle button
     */
    private ImageIcon btOnIi;
    /**
     * Button icon for the off state of a toggle button
     */
    private ImageIcon btOffIi;
    /**
     * Keystrokes passed to the constructor, or the ones derived and then kept by getKeyStrokes.
     */
    private KeyStroke[] kss;
    /**
     * Category that groups this action with others, such as CALCULATIONS, REFRESH or CHANNEL_CKC.
     */
    private IActionCategory cat;
    /**
     * Number within the category; values repeat inside a category, for example 0 and 1 each occur
     * twice or more in CALCULATIONS.
     */
    private int ordinal;
}
