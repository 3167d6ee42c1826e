/*
 * Configures one normal (non-histogram) SPC chart in a chart group: it builds the axis styles,
 * decides which data rows are painted, builds the legend and computes the area-layout flags. The
 * constructor stores the group setup, data-source index, normalization mode and channel flag, then
 * calls initAxisStyles, which reads the normalization mode to build the left-axis chart-name
 * decorations. isRowVisible is the central filter: getLegendItems calls it for each row, and it
 * combines the line type with setup switches (overlay, zones, spec limits, alarms, CKC, box and
 * whiskers) and with the row's destination and source chart types.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.ChartNameDecoration;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.LegendItem;
import com.talriro.chart.base.TicLabelMetadata;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.views.painters.AbstractLinePainter;
import com.talriro.jfc.utility.styles.LineStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NormalChartProperties extends ChartProperties {

/**
 * Any value other than NOT_NORMALIZED wraps axis labels as "Norm(...)" and, unless the setup hides
 * the original scale, sets the right-axis bit in getAreaFlags.
 */
private NormalizationMode normalizationMode;
/**
 * When true, isRowVisible picks between plain and CKC variants of limits, zones and alarms
 * according to isCKCViolationsAndLimitsShown; when false, CKC zone rows are always hidden.
 */
private boolean isChannel;
/**
 * Kept together with dsIdx so getAreaFlags and getLegendItems can ask the group for
 * per-data-source settings such as the setup, matching state and box-plot raw values.
 */
private GroupChartSetup gcs;
private int dsIdx;

/**
 * Main Constructor
 */
public NormalChartProperties(GroupChartSetup theGroupSetup,
                             int theDsIdx,
                             ChartType theChartType,
                             NormalizationMode normMode, 
                             boolean isAChannel) {
    super(theGroupSetup, theDsIdx, theChartType);
    // These fields are assigned before initAxisStyles runs because that method reads
    // normalizationMode when it builds the chart-name decorations.
    gcs = theGroupSetup;
    dsIdx = theDsIdx;
    isChannel = isAChannel;
    normalizationMode = normMode;
    initAxisStyles();
}

@Override
public boolean isHistogram() {
    // Normal charts are always reported as non-histogram charts.
    return false;
}

@Override
void initAxisStyles() {
    // Holds the chart names drawn on the left Y axis; overlay mode may put two names there, for a
    // chart and its EWMA partner.
    ChartNameDecoration chartNameDecos[];
    if (!getSetup().isOverlayModeON()) {
        chartNameDecos = getNonOverlayDecorations(getChartType(), getSetup(), normalizationMode);
    } else {
        chartNameDecos = getOverlayDecoration(getChartType(), getSetup(), normalizationMode);
    }
    // The left axis shows values with the chart-name decorations, the right axis shows point
    // labels without decorations, and the bottom axis shows point labels taken from the setup's
    // tic metadata, rotated when isRot45 is set.
    AxisStyle  leftYAxisStyle = new AxisStyle(chartNameDecos, AxisStyle.TicLabelsMode.VALUE, 
                                    null, true, getTicFont(), getAxisDecorationsFont(), false, false, false);
    AxisStyle  rightYAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, null, 
                                    true, getTicFont(), getAxisDecorationsFont(), false, false, false);
    AxisStyle  bottomXAxisStyle = new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, 
                                    getTicLabelMetadata(), isRot45(), getTicFont(), 
                                    getTextFont(), false, false, false);
    setBottomXAxisStyle(bottomXAxisStyle);
    setLeftYAxisStyle(leftYAxisStyle);
    setRightYAxisStyle(rightYAxisStyle);
}

/**
 * For the MEAN, SIGMA and RANGE families, returns the names of whichever members of the pair are
 * ordered to be displayed. The plain chart uses the values color and the EWMA chart uses the
 * overlay EWMA color. For example, EWMA_S with both SIGMA and EWMA_S displayed yields the SIGMA
 * name followed by the EWMA_S name.
 */
private static ChartNameDecoration[] getOverlayDecoration(ChartType chartType, SpcChartSetup setup, NormalizationMode normMode) {
    ChartNameDecoration cndMean = new ChartNameDecoration(getChartName(ChartType.MEAN, setup, normMode), setup.getValuesStyle().getColor());
    ChartNameDecoration cndEwmaMean = new ChartNameDecoration(getChartName(ChartType.EWMA_MEAN, setup, normMode), setup.getOverlayEWMAValuesStyle().getColor());
    ChartNameDecoration cndS = new ChartNameDecoration(getChartName(ChartType.SIGMA, setup, normMode), setup.getValuesStyle().getColor());
    ChartNameDecoration cndEwmaS = new ChartNameDecoration(getChartName(ChartType.EWMA_S, setup, normMode), setup.getOverlayEWMAValuesStyle().getColor());
    ChartNameDecoration cndR = new ChartNameDecoration(getChartName(ChartType.RANGE, setup, normMode), setup.getValuesStyle().getColor());
    ChartNameDecoration cndEwmaR = new ChartNameDecoration(getChartName(ChartType.EWMA_R, setup, normMode), setup.getOverlayEWMAValuesStyle().getColor());
    // Fallback single decoration for chart types outside the three paired families; it uses the
    // values color.
    String chartName = getChartName(chartType, setup, normMode);
    ChartNameDecoration cnd = new ChartNameDecoration(chartName, setup.getValuesStyle().getColor());
    switch (chartType) {
    case MEAN:
    case EWMA_MEAN:
        if (setup.isChartOrdered2BDisplayed(ChartType.MEAN) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_MEAN)) {
            return new ChartNameDecoration[] {cndMean, cndEwmaMean};
        } else if (setup.isChartOrdered2BDisplayed(ChartType.MEAN) && !setup.isChartOrdered2BDisplayed(ChartType.EWMA_MEAN)) {
            return new ChartNameDecoration[] {cndMean};
        } else if (!setup.isChartOrdered2BDisplayed(ChartType.MEAN) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_MEAN)) {
            return new ChartNameDecoration[] {cndEwmaMean};
        }
    case SIGMA:
    case EWMA_S:
        if (setup.isChartOrdered2BDisplayed(ChartType.SIGMA) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_S)) {
            return new ChartNameDecoration[] {cndS, cndEwmaS};
        } else if (setup.isChartOrdered2BDisplayed(ChartType.SIGMA) && !setup.isChartOrdered2BDisplayed(ChartType.EWMA_S)) {
            return new ChartNameDecoration[] {cndS};
        } else if (!setup.isChartOrdered2BDisplayed(ChartType.SIGMA) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_S)) {
            return new ChartNameDecoration[] {cndEwmaS};
        }
    case RANGE:
    case EWMA_R:
        if (setup.isChartOrdered2BDisplayed(ChartType.RANGE) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_R)) {
            return new ChartNameDecoration[] {cndR, cndEwmaR};
        } else if (setup.isChartOrdered2BDisplayed(ChartType.RANGE) && !setup.isChartOrdered2BDisplayed(ChartType.EWMA_R)) {
            return new ChartNameDecoration[] {cndR};
        } else if (!setup.isChartOrdered2BDisplayed(ChartType.RANGE) && setup.isChartOrdered2BDisplayed(ChartType.EWMA_R)) {
            return new ChartNameDecoration[] {cndEwmaR};
        }
    default:
        break;
    }
    return new ChartNameDecoration[] {cnd};
}

List<TicLabelMetadata> getTicLabelMetadata() {
    // read the tic lables from the chart setup
    int numTics = getTicLabelsFromSetup().length;
    List<TicLabelMetadata> ticLabelsMetadata = new ArrayList<TicLabelMetadata>(numTics);
    for (int i = 0; i < numTics; i++) {
        Object ticLabelProperty = getTicLabelsFromSetup()[i];
        // Each entry is keyed by chart type and the VALUE line type; a MEAN chart, for example,
        // produces the key "MEAN.VALUE".
        TicLabelMetadata tlm = new TicLabelMetadata(getChartType().name() + '.' + LineType.VALUE.name(), ticLabelProperty);
        ticLabelsMetadata.add(tlm);
    }
    return ticLabelsMetadata;
}

private static ChartNameDecoration[] getNonOverlayDecorations(ChartType chartType, SpcChartSetup setup, NormalizationMode normMode) {
    // Outside overlay mode the axis shows only this chart's own name.
    String chartName = getChartName(chartType, setup, normMode);
    ChartNameDecoration cnd = new ChartNameDecoration(chartName, setup.getValuesStyle().getColor());
    return new ChartNameDecoration[] {cnd};
}

private static String getChartName(ChartType chartType, SpcChartSetup setup, NormalizationMode normMode) {
    // A setup label such as "Xbar" becomes "Norm(Xbar)" in any normalized mode and stays "Xbar"
    // when not normalized.
    return (normMode == NormalizationMode.NOT_NORMALIZED) ? setup.getChartLabel(chartType) 
                                                                      : "Norm(" + setup.getChartLabel(chartType) + ")";
}

public int getAreaFlags() {
    // Bits 0x10 and 1 are always set, 32 depends on normalization and 4 depends on the bottom
    // axis. A normalized chart that keeps its original scale and has an X axis gets 0x10|1|32|4 =
    // 53; a non-normalized chart with no X axis and no legend gets 17.
    int areaFlags = 0;

    areaFlags |= 0x10;
    areaFlags |= 1;
    // The setup for this data source is looked up in the group by index to read the
    // hide-original-scale option.
    SpcChartSetup setup = gcs.getSpcChartSetup(dsIdx);
    boolean hasNormRightYAxis = normalizationMode != NormalizationMode.NOT_NORMALIZED
                                && !setup.isOriginalScaleInNormModeHidden();
    areaFlags |= hasNormRightYAxis ? 32 : 0;
    // A legend also needs the bottom area, so the bit is set when either an X axis or a legend is
    // present.
    boolean hasBottomXAxis = hasXAxis() || getSetup().hasLegend();
    areaFlags |= hasBottomXAxis ? 4 : 0;
    return areaFlags;
}

/**
 * Determine if this row accepts the cursor
 * @param dr IDataRow data row
 * @return <tt>true</tt> for value, overlay and box plot rows,
 * <tt>false</tt> otherwise
 */
public boolean isRowAcceptsCursor(IDataRow dr) {
    // A row with no line type matches none of the three types and returns false.
    LineType lineType = (LineType)dr.get(SpcDataRow.K_LINE_TYPE);
    return lineType == LineType.VALUE
           || lineType == LineType.OVERLAY
           || lineType == LineType.BPW;
}

public boolean isRowProvidingTicLabels(IDataRow dr) {
    // Tic labels are taken from the same rows that accept the cursor: value, overlay and box-plot
    // rows.
    return isRowAcceptsCursor(dr);
}

/**
 * Determines whether or not a row should be painted.
 *
 * @param dr Row to be determined for visibility
 * @param scaleAssign Scale the row is assigned to
 * @return <tt>true</tt> if the row should be painted, <tt>false</tt> otherwise
 */
public boolean isRowVisible(IDataRow dr, Const.Scale scaleAssign) {
    if (dr == null) {
        return false;
    }
    
    // Rows assigned to the right/top scale are never painted by this chart.
    if (scaleAssign == Const.Scale.SA_RIGHT_TOP) {
        return false;
    }
    
    LineType drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
    if (drType == null) {
        return false;
    }
    
    // hide the raw values if Box & Whiskers are turned on 
    // and the chart is drawing Raw Values
    if (getSetup().isBoxAndWhiskers() && getChartType() == ChartType.RAW && drType == LineType.VALUE) {
        return false;
    }
    // hide the bpw values if Box & Whiskers are turned off 
    // and the chart is drawing Raw Values
    if (!getSetup().isBoxAndWhiskers() && getChartType() == ChartType.RAW && drType == LineType.BPW) {
        return false;
    }
    
    // In match mode, rows without a match id hide their value, overlay and BPW lines, and also
    // hide CKC lines when matching is sorted. Rows with a match id show CKC lines at once when
    // matching is unsorted, skipping every later check.
    if (Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE))) { //TODO must compare something with ChartDestinationOrdinal?
        if (dr.get(SpcDataRow.K_MATCH_ID) == null) {
            // RawDataRow
            if (drType == LineType.VALUE || 
                    drType == LineType.OVERLAY ||
                    drType == LineType.BPW) {
                return false;
            }
            // CKC DataRows
            if (gcs.isMatchingSorted()) {
                if (drType == LineType.CKC_UCL ||
                        drType == LineType.CKC_LCL ||
                        drType == LineType.CKC_CENTER ||
                        drType == LineType.CKC_ZONE_A_UPPER ||
                        drType == LineType.CKC_ZONE_A_LOWER ||
                        drType == LineType.CKC_ZONE_C_UPPER ||
                        drType == LineType.CKC_ZONE_C_LOWER ||
                        drType == LineType.CKC_OVERLAY_UCL ||
                        drType == LineType.CKC_OVERLAY_LCL ||
                        drType == LineType.CKC_OVERLAY_CENTER) {
                    return false;
                }
            }
        } else { // SpcDataRow
            if (!gcs.isMatchingSorted()) {
                if (drType == LineType.CKC_UCL ||
                        drType == LineType.CKC_LCL ||
                        drType == LineType.CKC_CENTER ||
                        drType == LineType.CKC_ZONE_A_UPPER ||
                        drType == LineType.CKC_ZONE_A_LOWER ||
                        drType == LineType.CKC_ZONE_C_UPPER ||
                        drType == LineType.CKC_ZONE_C_LOWER ||
                        drType == LineType.CKC_OVERLAY_UCL ||
                        drType == LineType.CKC_OVERLAY_LCL ||
                        drType == LineType.CKC_OVERLAY_CENTER) {
                    return true;
                }
            }
        }
    }
    
    // The overlay and limit checks below show a row only when it is destined for this chart type
    // and its source chart is ordered to be displayed.
    ChartType drDestChartType = (ChartType) dr.get(SpcDataRow.K_CHART_TYPE_DEST);
    ChartType drSourceChartType = (ChartType) dr.get(SpcDataRow.K_CHART_TYPE_SOURCE);
    
    if (drType == LineType.USL
            || drType == LineType.LSL
            || drType == LineType.TARGET
            || drType == LineType.USLRAW
            || drType == LineType.LSLRAW
            || drType == LineType.TARGETRAW) {
        // Spec-limit rows are hidden when the spec-limit switch is off; otherwise they go on to
        // the final destination check at the end.
        if (!getSetup().isSpecLimitsShown()) {
            return false;
        }
    }
    if (drType == LineType.RAW_EXT_USL
            || drType == LineType.RAW_EXT_LSL
            || drType == LineType.MEAN_EXT_USL
            || drType == LineType.MEAN_EXT_LSL) {
        if (!getSetup().isExtSpecLimitsShown()) {
            return false;
        }
    }
    if (drType == LineType.ZONE_A_UPPER 
            || drType == LineType.ZONE_A_LOWER 
            || drType == LineType.ZONE_C_UPPER 
            || drType == LineType.ZONE_C_LOWER
            || drType == LineType.CKC_ZONE_A_UPPER 
            || drType == LineType.CKC_ZONE_A_LOWER 
            || drType == LineType.CKC_ZONE_C_UPPER 
            || drType == LineType.CKC_ZONE_C_LOWER) {
        // Zones need the zones switch. A non-channel chart shows only plain zones. A channel chart
        // shows CKC zones when CKC limits are shown and plain zones otherwise. Rows that pass
        // continue to the final checks.
        if (!getSetup().isZonesShown()) {
            return false;
        }
        if (!isChannel) {
            if (drType == LineType.CKC_ZONE_A_UPPER 
                    || drType == LineType.CKC_ZONE_A_LOWER 
                    || drType == LineType.CKC_ZONE_C_UPPER 
                    || drType == LineType.CKC_ZONE_C_LOWER) {
                return false;
            }
        } else {
            if (!getSetup().isCKCViolationsAndLimitsShown()) {
                if (drType == LineType.CKC_ZONE_A_UPPER 
                        || drType == LineType.CKC_ZONE_A_LOWER 
                        || drType == LineType.CKC_ZONE_C_UPPER 
                        || drType == LineType.CKC_ZONE_C_LOWER) {
                    return false;
                }
            } else {
                if (drType == LineType.ZONE_A_UPPER 
                        || drType == LineType.ZONE_A_LOWER 
                        || drType == LineType.ZONE_C_UPPER 
                        || drType == LineType.ZONE_C_LOWER) {
                    return false;
                }
            }
        }
    }
    
    if (drType == LineType.OVERLAY) {
        // Overlay value rows appear only in overlay mode, on their destination chart, and when
        // their source chart is ordered to be displayed.
        return getSetup().isOverlayModeON() 
               && drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType); 
    }
    if (drType == LineType.OVERLAY_UCL 
            || drType == LineType.OVERLAY_LCL 
            || drType == LineType.OVERLAY_CENTER 
            || drType == LineType.CKC_OVERLAY_UCL 
            || drType == LineType.CKC_OVERLAY_LCL 
            || drType == LineType.CKC_OVERLAY_CENTER
            || drType == LineType.CALC_OVERLAY_UCL 
            || drType == LineType.CALC_OVERLAY_LCL 
            || drType == LineType.CALC_OVERLAY_CENTER) {
        // Overlay limit rows need overlay mode. On a channel chart, plain or CKC overlay limits
        // are dropped according to the CKC switch; CALC overlay limits are never dropped by that
        // switch.
        if (!getSetup().isOverlayModeON()) {
            return false;
        }
        if (isChannel) {
            if (getSetup().isCKCViolationsAndLimitsShown()) {
                if (drType == LineType.OVERLAY_UCL 
                        || drType == LineType.OVERLAY_LCL 
                        || drType == LineType.OVERLAY_CENTER) {
                    return false;
                }
            } else {
                if (drType == LineType.CKC_OVERLAY_UCL 
                        || drType == LineType.CKC_OVERLAY_LCL 
                        || drType == LineType.CKC_OVERLAY_CENTER) {
                    return false;
                }
            }
        }
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType);
    }
    
    if (drType == LineType.LCL 
            || drType == LineType.UCL 
            || drType == LineType.CENTER) {
        // On a channel chart with CKC limits shown, plain control limits give way to the CKC
        // limits below. The reverse applies to CKC limits when CKC is off, and non-channel charts
        // keep both.
        if (isChannel && getSetup().isCKCViolationsAndLimitsShown()) {
            return false;
        }
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType);
    }
    if (drType == LineType.CKC_LCL 
            || drType == LineType.CKC_UCL 
            || drType == LineType.CKC_CENTER) {
        if (isChannel && !getSetup().isCKCViolationsAndLimitsShown()) {
            return false;
        }
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType);
    }
    if (drType == LineType.LAL || drType == LineType.UAL) {
        // Alarm lines need the alarms switch first, then follow the same channel and CKC split as
        // the control limits.
        if (!getSetup().isAlarmsShown()) {
            return false;
        }
        if (isChannel && getSetup().isCKCViolationsAndLimitsShown()) {
            return false;
        }
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType);
    }
    
    if (drType == LineType.CKC_LAL || drType == LineType.CKC_UAL) {
        if (!getSetup().isAlarmsShown()) {
            return false;
        }
        if ((isChannel && !getSetup().isCKCViolationsAndLimitsShown())) {
            return false;
        }
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drSourceChartType);
    }
    
    // Remaining rows in overlay mode also need their destination chart to be ordered to be
    // displayed; outside overlay mode only the destination chart type must match.
    if (getSetup().isOverlayModeON()) {
        return drDestChartType == getChartType() 
               && getSetup().isChartOrdered2BDisplayed(drDestChartType);
    }
    
    return drDestChartType == getChartType();
}

/**
 * Returns a collection of
 * {@link com.talriro.chart.base.LegendItem}s.
 * Legend items are displayed on the chart as a part of legend
 * @param ds IDataSource data source
 * @return a collection of <tt>LegendItem</tt>s representing
 * chart legend to be displayed on the chart
 */
@Override
public Collection<LegendItem> getLegendItems(IDataSource ds) {
    // A set is used, so legend items that compare equal are added only once.
    Set<LegendItem> legendItems = new HashSet<LegendItem>();
    Collection<String> rowNames = ds.getRowNames();
    for (String rowName : rowNames) {
        IDataRow dr = ds.getDataRow(rowName);
        // Rows that are null or contain only gaps contribute no legend entry.
        if (dr != null && !dr.hasOnlyGaps()) {
            LineType lt = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
            if (isRowVisible(dr, Const.Scale.SA_LEFT_BOTTOM) || isRowVisible(dr, Const.Scale.SA_RIGHT_TOP)) {
                AbstractLinePainter alp = (AbstractLinePainter) getLineRenderer(dr);
                LineDecorator ld = alp.getApplicableLineStyle(dr);
                LineStyle style = ld.getLineDecoration();
                // A row whose applicable line style is EMPTY is not drawn, so it gets no legend
                // entry.
                if (style.getStyle() != LineStyle.Style.EMPTY) {
                    // With matching enabled, value and overlay lines are left out of the legend.
                    if (gcs.isMatchingEnabled() && (lt == LineType.VALUE || lt == LineType.OVERLAY)) {
                        continue;
                    }
                    // When raw values are displayed inside the box plot on a RAW chart, value and
                    // BPW rows are left out of the legend.
                    if (gcs.isRawValueInBPWDisplayed(dsIdx)
                            && getChartType() == ChartType.RAW
                            && (lt == LineType.VALUE || lt == LineType.BPW)) {
                        continue;
                    }
                    // The line type's ordinal is passed along with its description and style.
                    LegendItem leg = new LegendItem(lt.getDescription(), style, lt.getOrdinal());
                    legendItems.add(leg);
                }
            }
        }
    }
    return legendItems;
}

@Override
public ILinePainter getLineRenderer(IDataRow dr) {
    // A new renderer is built on each call from the row, this chart's setup, the first setup and
    // the chart type.
    return new NormalLineRenderer(dr, getSetup(), getFirstSetup(), getChartType());
}

public IParetoProperties getParetoProperties() {
    // Normal charts return null here instead of Pareto properties.
    return null;
}
}// end of NormalChartProperties
