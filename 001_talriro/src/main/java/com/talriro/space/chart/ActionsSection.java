/*
 * Names the sections that actions are filed under, from the FILE_ entries through HELP; a
 * constant's toString() is the section key handed to a TAction, as AcceptNewLimits does with
 * CALCULATE_LIMITS.
 */
package com.talriro.space.chart;

public enum ActionsSection {
    FILE_SAMPLES,
    FILE_NAVIGATOR,
    FILE_PRINT,
    FILE_MISC,
    FILE_SAVE,
    FILE_EXIT,
    EDIT_COPY,
    EDIT_SPC_PROPERTIES,
    EDIT_MPC_PROPERTIES,
    EDIT_CHARTS,
    VIEW_FLAGS,
    VIEW_LINES,
    VIEW_CKC,
    VIEW_AXIS,
    VIEW_CHARTS,
    VIEW_ZOOM,
    VIEW_TOOLBAR,
    SAMPLE_SHOW_PROPERTIES,
    SAMPLE_ASSIGN_FLAGS,
    SAMPLE_ASSIGN_COMMENTS,
    SAMPLE_EXPORT,
    MATCHING_EDIT,
    MATCHING_VIEW,
    CHARTS,
    CHARTS_MPC_ALL_CHARTS,
    CHARTS_MPC_ALL_PARAMETERS,  // allows to select between All parameters or only 1
    CHARTS_MPC_PARAMETER,
    HISTOGRAMS_ACTIVATION,
    HISTOGRAMS_APPEARANCE,
    HISTOGRAMS_CONFIGURATION,
    CALCULATE_PI,
    CALCULATE_LIMITS,
    CALCULATE_LIMITS_FLAGS,
    CALCULATE_CANCEL,
    SEARCH,
    HELP
}
