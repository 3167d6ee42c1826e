package com.talriro.chart.spc;

/**
 * This class lists type of events that can happen on a data source event 
 *
 */
public enum DsEventType {
    /**
     * Events on a single sample come first. Later constants concern control limits, indexes or the
     * whole data source.
     */
    DS_SAMPLE_FLAGGED,
    DS_SAMPLE_EXCLUDED,
    DS_SAMPLE_CA_APPLIED,
    DS_SAMPLE_COMMENTED,
    DS_SAMPLE_TAGGED,
    DS_RAW_VALUES_MADE_AVAILABLE,
    DS_CONTROL_LIMITS_ACCEPTED,
    DS_CONTROL_LIMITS_REJECTED,
    DS_CONTROL_LIMITS_CALCULATED,
    DS_CONTROL_LIMITS_ENABLED,
    DS_OLD_CONTROL_LIMITS_KEPT,
    DS_PROCESS_INDEXES_CALCULATED,
    DS_INITIALIZED,
    DS_REFRESHED,
    DS_SELECTION_INTERVAL_CHANGED,
    DS_MOVING_CHARTS_RESET,
    DS_WE_RULES_CHANGED;
}
