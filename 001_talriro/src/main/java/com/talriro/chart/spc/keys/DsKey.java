/*
 * Enumerates data-source keys and implements ISpcK for them with category CHART, no chart type, no
 * CKC or normalized counterpart, and isCkcKey false for every constant. Each constant stores an
 * Integer spcK from SpcConstants. Several store null and three share K_UNUSED, so getSpcK is
 * neither unique nor always non-null. getName gives localized labels for a subset of keys and
 * falls back to the enum name. getKeyFor translates legacy integer codes back into constants, but
 * not every constant has such a code.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

public enum DsKey implements ISpcK {

    LDS_ID(SpcConstants.K_LDS_ID),
    LDS_NAME(SpcConstants.K_LDS_NAME),

    FOLDER_ID(SpcConstants.K_FOLDER_ID),
    FOLDER_NAME(SpcConstants.K_FOLDER_NAME),

    CH_ID(SpcConstants.K_CH_ID),
    CH_NAME(SpcConstants.K_CH_NAME),

    CKC_ID(SpcConstants.K_CKC_ID),
    CKC_NAME(SpcConstants.K_CKC_NAME),

    QT_ID(SpcConstants.K_QT_ID),
    QT_NAME(SpcConstants.K_QT_NAME),

    QT_CH_ID(SpcConstants.K_QT_CH_ID),
    QT_CH_NAME(SpcConstants.K_QT_CH_NAME),

    QU_ID(SpcConstants.K_QU_ID),
    QU_NAME(SpcConstants.K_QU_NAME),

    QU_CKC_ID(SpcConstants.K_QU_CKC_ID),
    QU_CKC_NAME(SpcConstants.K_QU_CKC_NAME),

    OBJ_TYPE(SpcConstants.K_OBJ_TYPE),

    DIVISION_ID(SpcConstants.K_DIVISION_ID),
    OWNER(SpcConstants.K_OWNER),

    PARAM_NAME(SpcConstants.K_PARAM_NAME),
    PARAM_UNIT(SpcConstants.K_PARAM_UNIT),
    ATTRIBUTIVE(SpcConstants.K_ATTRIBUTIVE),
    ATTRIBUTIVE_UNITS(SpcConstants.K_ATTRIBUTIVE_UNITS),
    PARAM_DIGITS(SpcConstants.K_PARAM_DIGITS),
    NORMALIZATION_MODE(SpcConstants.K_NORMALIZATION_MODE),
    
    /**
     * CHART_DESIGN_ID and every later constant built with null have no spcK, so getSpcK returns
     * null for them and unboxing that result to int throws NullPointerException.
     */
    CHART_DESIGN_ID(null),

    /**
     * These three share K_UNUSED, so their spcK values are equal and cannot tell them apart; none
     * of them is returned by getKeyFor.
     */
    DS_HAS_VIOLATIONS(SpcConstants.K_UNUSED),
    NUM_RAW_VALUES_FOR_ALL_SAMPLES(SpcConstants.K_UNUSED),
    DS_HAS_RAWS_FETCHED(SpcConstants.K_UNUSED),

    SELECTION_INTERVAL(SpcConstants.K_SELECTION_INTERVAL),
    SSELECT_FROM(SpcConstants.K_SSELECT_FROM),
    SSELECT_TO(SpcConstants.K_SSELECT_TO),
    SELECT_CNT(SpcConstants.K_SELECT_CNT),
    RESTRICTION_OPTIONS(SpcConstants.K_RESTRICTION_OPTIONS),

    /**
     * Null-keyed entries; like CUSTOM_FIELDS, LIMIT_TABLE and CALC_LIMIT_RESULT below, they have
     * no legacy code in getKeyFor and get their enum name from getName.
     */
    NUM_FLAGGED_SAMPLES(null),
    NUM_VISIBLE_SAMPLES(null),
    PLUGIN_SIGNATURES(null),
    MISCONFIG_PLUGINS(null),

    CUSTOM_FIELDS(null),

    PROC_INDEXES(SpcConstants.K_PROC_INDEXES),

    LIMIT_TABLE(null),
    CALC_LIMIT_RESULT(null);

    /**
     * Assigned only by the constructor and may be null, as for CHART_DESIGN_ID.
     */
    private Integer spcK;

    private DsKey(Integer theSpcK) {
        this.spcK = theSpcK;
    }


    @Override
    public ChartType getChartType() {
        return null;
    }

    @Override
    public ISpcK getN2NKey() {
        return null;
    }

    @Override
    public ISpcK getC2CKey() {
        return null;
    }

    @Override
    public String getName(SpcChartSetup setup) {
        // Each localized case passes SpcConstants.class as lookup context, a resource key and an
        // English default; for example QT_CH_ID asks for label.ch_qt_id with default CH/QT ID.
        switch (this) {
            case QT_CH_ID:
                return Localizer.localize(SpcConstants.class, "label.ch_qt_id", "CH/QT ID");
            case QT_CH_NAME:
                return Localizer.localize(SpcConstants.class, "label.ch_qt_name", "CH/QT Name");
            case QU_CKC_ID:
                return Localizer.localize(SpcConstants.class, "label.ckc_qu_id", "CKC/QU ID");
            case QU_CKC_NAME:
                return Localizer.localize(SpcConstants.class, "label.ckc_qu_name", "CKC/QU Name");
            case LDS_ID:
                return Localizer.localize(SpcConstants.class, "label.lds_id", "LDS ID");
            case LDS_NAME:
                return Localizer.localize(SpcConstants.class, "label.lds_name", "LDS Name");
            case QU_ID:
                return Localizer.localize(SpcConstants.class, "label.qu_id", "QU ID");
            case QT_ID:
                return Localizer.localize(SpcConstants.class, "label.qt_id", "QT ID");
            case QU_NAME:
                return Localizer.localize(SpcConstants.class, "label.qu_name", "QU Name");
            case QT_NAME:
                return Localizer.localize(SpcConstants.class, "label.qt_name", "QT Name");
            case CH_ID:
                return Localizer.localize(SpcConstants.class, "label.ch_id", "CH ID");
            case CKC_ID:
                return Localizer.localize(SpcConstants.class, "label.ckc_id", "CKC ID");
            case CH_NAME:
                return Localizer.localize(SpcConstants.class, "label.ch_name", "CH Name");
            case CKC_NAME:
                return Localizer.localize(SpcConstants.class, "label.ckc_name", "CKC Name");
            case PARAM_NAME:
                return Localizer.localize(SpcConstants.class, "label.parameter", "Parameter");
            case PARAM_UNIT:
                return Localizer.localize(SpcConstants.class, "label.unit", "Unit");
            case SSELECT_FROM:
                return Localizer.localize(SpcConstants.class, "label.selection_start", "Selection Start");
            case SSELECT_TO:
                return Localizer.localize(SpcConstants.class, "label.selection_end", "Selection End");
            case RESTRICTION_OPTIONS:
                return Localizer.localize(SpcConstants.class, "label.selection_restriction_options", "Restriction Options");
            case SELECT_CNT:
                return Localizer.localize(SpcConstants.class, "label.selected_count", "Selected Count");
            case OBJ_TYPE:
                return Localizer.localize(SpcConstants.class, "label.object_type", "Object type");
            case FOLDER_NAME: 
            	return Localizer.localize(SpcConstants.class, "label.folder_name", "Folder Name");
            case FOLDER_ID:
            	return Localizer.localize(SpcConstants.class, "label.folder_id", "Folder ID");
            case NORMALIZATION_MODE:
            	return Localizer.localize(SpcConstants.class, "label.normalization_mode", "Normalization mode");
        }
        // Constants without a case, such as OWNER, PARAM_DIGITS, PROC_INDEXES or CUSTOM_FIELDS,
        // fall through to their enum name, so this method never returns null.
        return this.name();
    }

    @Override
    public Integer getSpcK() {
        return spcK;
    }

    /**
     * False for every data-source key, CKC_ID and CKC_NAME included.
     */
    @Override
    public boolean isCkcKey() {
        return false;
    }

    /**
     * Get the data source key to a given old SpcK value.
     */
    public static ISpcK getKeyFor(int oldSpcK) {
        // -1 returns null before the switch; any other code without a case, for example 30001,
        // also returns null after it.
        if (oldSpcK == -1) {
            return null;
        }
        // Codes are neither contiguous nor in declaration order: 30000 maps to LDS_ID but 30001
        // has no key, and 30029 to 30032 give QU_CKC_ID, QT_CH_ID, QU_CKC_NAME, QT_CH_NAME in that
        // interleaved order. None of these codes falls in the range 30039 to 30066 used by
        // GroupKey.getKeyFor.
        switch (oldSpcK) {
            case 30000:
                return LDS_ID;
            case 30002:
                return LDS_NAME;
            case 30004:
                return QU_ID;
            case 30005:
                return QT_ID;
            case 30006:
                return QU_NAME;
            case 30007:
                return QT_NAME;
            case 30008:
                return CH_ID;
            case 30009:
                return CKC_ID;
            case 30010:
                return CH_NAME;
            case 30011:
                return CKC_NAME;
            case 30012:
                return PARAM_NAME;
            case 30013:
                return PARAM_UNIT;
            case 30021:
                return PARAM_DIGITS;
            case 30023:
                return SSELECT_FROM;
            case 30025:
                return SSELECT_TO;
            case 30026:
                return RESTRICTION_OPTIONS;
            case 30027:
                return SELECT_CNT;
            case 30029:
                return QU_CKC_ID;
            case 30030:
                return QT_CH_ID;
            case 30031:
                return QU_CKC_NAME;
            case 30032:
                return QT_CH_NAME;
            case 30033:
                return FOLDER_NAME;
            case 30034:
                return FOLDER_ID;
            case 30035:
                return DIVISION_ID;
            case 30036:
                return OWNER;
            case 30037:
                return SELECTION_INTERVAL;
            case 30038:
            	return NORMALIZATION_MODE;

            // Case order in a switch does not affect matching, so 30100 may be listed before
            // 30070; both lie outside the group-key range.
            case 30100:
                return PROC_INDEXES;

            case 30070:
                return OBJ_TYPE;
            case 30103:
            	return ATTRIBUTIVE;
            case 30104:
            	return ATTRIBUTIVE_UNITS;

        }
        return null;
    }

    /**
     * CHART here, whereas DrKey and GroupKey report ANY.
     */
    @Override
    public KeyCategory getCategory() {
        return KeyCategory.CHART;
    }
}
