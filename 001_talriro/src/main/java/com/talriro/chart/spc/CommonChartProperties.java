/*
 * Builds the drawing properties for the common chart of a grouped chart setup. Most getters fetch
 * the SpcChartSetup for the stored data source index from the grouped setup, then read the value
 * from its MPC setup when sort-align mode is on and from the setup itself otherwise. The
 * constructor stores the setup, index and property map before building the bottom x-axis style
 * from those same getters. Legend items are gathered from the normal chart properties in the map
 * rather than from this chart's own setup. Row visibility depends on a row's line type, match mode
 * and the configured tic label source.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.LegendItem;
import com.talriro.chart.base.TicLabelMetadata;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *         An object containing all the necessary information when drawing the
 *         common chart.
 * 
 */
public class CommonChartProperties extends ChartProperties {

    /**
     * Grouped setup queried on every getter call; no setup value is cached here, so changes to it
     * show up on the next call.
     */
    private GroupChartSetup gcs;
    /**
     * Index passed to getCommonSpcChartSetup to pick this chart's setup out of the grouped setup.
     */
    private int dsIdx;
    /** Normal chart properties to data sources map. Keeps track of the normal chart properties of all the data sources
     * that are displayed in the current TL. 
     */
    private Map<IChartProperties, IDataSource> props2ds;

    /**
     * Creates the properties for the common chart.
     * 
     * @param aGcs grouped chart setup
     * @param theDsIdx index of data source used for common chart
     * @param theProps2Ds normal chart properties to data sources map. Keeps track of the normal chart properties of all
     * the data sources that are displayed in the current TL.
     */
    CommonChartProperties(final GroupChartSetup aGcs, final int theDsIdx, final Map<IChartProperties, IDataSource> theProps2Ds) {
        super(aGcs, theDsIdx, ChartType.COMMON);
        gcs = aGcs;
        dsIdx = theDsIdx;
        props2ds = theProps2Ds;
        // Must run after the three assignments above, because initAxisStyles reads the setup
        // through getters that dereference gcs and dsIdx.
        initAxisStyles();
    }

    @Override
    void initAxisStyles() {
        // The style is built once from the current getter values, including the sort-align choice,
        // so later setup changes do not reach this stored style unless initAxisStyles runs again.
        AxisStyle bottomXAxisStyle = 
            new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, getTicLabelMetadata(), isRot45(), getTicFont(), getTextFont(), hasScrollBar(), 
                          hasTimeRuler(), hasLegend());
        setBottomXAxisStyle(bottomXAxisStyle);
    }

    @Override
    public Font getTicFont() {
        // Same pattern as the other getters: sort-align mode reads the MPC setup's COMMON value,
        // otherwise the common setup's own.
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getTicFont(
            ChartType.COMMON) : commonSetup.getTicFont(ChartType.COMMON);
    }

    @Override
    public Color getAxisBackground() {
        // Returns the axis background, the same value getChartBackground returns.
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getAxisBackground(
            ChartType.COMMON) : commonSetup.getAxisBackground(ChartType.COMMON);
    }

    @Override
    public Color getForeground() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getForeground(
            ChartType.COMMON) : commonSetup.getForeground(ChartType.COMMON);
    }

    @Override
    public Font getAxisDecorationsFont() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        // Uses the "other" font, the same font getTextFont returns.
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getOtherFont(
            ChartType.COMMON) : commonSetup.getOtherFont(ChartType.COMMON);
    }

    @Override
    public boolean isShowXGrid() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().isXgrid() : commonSetup.isXgrid();
    }

    @Override
    public boolean isShowYGrid() {
        // The y grid is off whatever the setup says.
        return false;
    }

    @Override
    public boolean isXAxisDateMode() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().isXDateMode() : commonSetup.isXDateMode();
    }

    @Override
    public int getMinPointDistance() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getMinPointDistance() : commonSetup.getMinPointDistance();
    }

    /**
     * Returns the area flags of the common chart. The bottom x-axis is needed if the x-axis is enabled and there are any tic labels,
     * a scroll bar, a legend or a time ruler in date mode.
     * 
     * @return 4 if a bottom x-axis is to be painted, 0 otherwise
     */
    public int getAreaFlags() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        // In sort-align mode the MPC setup only decides when its x-axis is enabled for COMMON;
        // otherwise control falls through to the common setup's own check. Example: sort-align on,
        // MPC x-axis off, common setup x-axis on with a legend gives 4.
        if (gcs.isSortAlignMode()) {
            MpcChartSetup mpcSetup = commonSetup.getMpcChartSetup();
            final boolean hasBottomXAxis;
            if (mpcSetup.isXAxis(ChartType.COMMON)) {
                Object[] commonTicLabels = mpcSetup.getTicLabelKeys(ChartType.COMMON);
                hasBottomXAxis = mpcSetup.hasScrollBar() || 
                                 mpcSetup.hasLegend() || 
                                 (mpcSetup.isXDateMode() && mpcSetup.hasTimeRuler()) || 
                                 (commonTicLabels != null && commonTicLabels.length > 0);
                return hasBottomXAxis ? 4 : 0;
            }
        }
        if (commonSetup.isXAxis(ChartType.COMMON)) {
            ISpcK[] commonTicLabels = commonSetup.getTicLabelKeys(ChartType.COMMON);
            final boolean hasBottomXAxis;
            hasBottomXAxis = commonSetup.hasScrollBar() || 
                             commonSetup.hasLegend() || 
                             (commonSetup.isXDateMode() && commonSetup.hasTimeRuler()) || 
                             (commonTicLabels != null && commonTicLabels.length > 0);
            return hasBottomXAxis ? 4 : 0;
        }
        // No enabled x-axis in either setup means no bottom area.
        return 0;
    }

    @Override
    public Object[] getTicLabelsFromSetup() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getTicLabelKeys(
            ChartType.COMMON) : commonSetup.getTicLabelKeys(ChartType.COMMON);
    }

    @Override
    public Font getTextFont() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getOtherFont(
            ChartType.COMMON) : commonSetup.getOtherFont(ChartType.COMMON);
    }

    /**
     * Gets whether a legend is supposed to be drawn, as set by the user in the setup.
     */
    public boolean hasLegend() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().hasLegend() : commonSetup.hasLegend();
    }

    /**
     * Collects the legend items of all normal charts, sorted by their ordinal.
     */
    @Override
    public Collection<LegendItem> getLegendItems(final IDataSource ds) {
        // A set keeps one copy of items that compare equal, so an item reported by several normal
        // charts is listed once.
        Set<LegendItem> allLegendItems = new HashSet<>();
        Set<IChartProperties> allChartProperties = props2ds.keySet();
        for (IChartProperties cp : allChartProperties) {
            // Each normal chart is asked with its own mapped data source; the ds argument of this
            // method is not used.
            Collection<LegendItem> cpLegendItems = cp.getLegendItems(props2ds.get(cp));
            allLegendItems.addAll(cpLegendItems);
        }
        // The hash set has no order, so items with equal ordinals come out in an unspecified order
        // after the sort.
        List<LegendItem> sortedLegendItems = new ArrayList<>(allLegendItems);
        Collections.sort(sortedLegendItems, new Comparator<LegendItem>() {
            @Override
            public int compare(final LegendItem lm1, final LegendItem lm2) {
                // Sorts in ascending ordinal order.
                return lm1.getOrdinal() - lm2.getOrdinal();
            }
        });
        return sortedLegendItems;
    }

    @Override
    public boolean hasScrollBar() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().hasScrollBar() : commonSetup.hasScrollBar();
    }

    @Override
    public boolean hasTimeRuler() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().hasTimeRuler() : commonSetup.hasTimeRuler();
    }

    @Override
    public boolean isRot45() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        // True only for ROT45; any other rotation gives false.
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getRotation(ChartType.COMMON) == TicLabelRotation.ROT45 : 
                                       commonSetup.getRotation(ChartType.COMMON) == TicLabelRotation.ROT45;

    }

    /**
     * Whether the processinfo can be mirrored into the chart view.
     */
    public boolean isRowAcceptsCursor(final IDataRow dr) {
        // Never accepts the cursor for any row.
        return false;
    }

    /**
     * Returns flag whether row should be drawn on its view.
     * 
     * @param dr the dataRow
     * @param scaleAssign
     * 
     * @return whether it should be drawn
     */
    public boolean isRowVisible(IDataRow dr, Const.Scale scaleAssign) {
        String rowName = dr.getName();
        // Rows whose line type is not VALUE, including a null type, skip the block and are hidden.
        LineType drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
        if (drType == LineType.VALUE) {
            // A missing match mode is treated as false, so only an explicit TRUE marks the row as
            // alternative.
            boolean isAlternative = Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE));
            boolean hasGid = dr.get(SpcDataRow.K_MATCH_ID) != null;
            // Alternative rows are hidden until they carry a match id.
            if (isAlternative && !hasGid) {
                return false;
            }
            
            SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
            TicLabelSource commonCase = gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getTicLabelSource() : 
                                                                commonSetup.getTicLabelSource();
            // Chooses rows by substring match on the row name. Example: with RAW_ROW, a row whose
            // name contains the RAW chart type string is shown; MIXED accepts either a MEAN or a
            // RAW name.
            switch (commonCase) {
            case RAW_ROW:
                return rowName.indexOf(ChartType.RAW.toString()) > -1;
            case STATISTIC_ROW:
                return rowName.indexOf(ChartType.MEAN.toString()) > -1;
            case MIXED:
                return rowName.indexOf(ChartType.MEAN.toString()) > -1 || rowName.indexOf(ChartType.RAW.toString()) > -1;
            default:
                break;
            }
        }

        // Reached for non-VALUE rows and for tic label sources not listed in the switch.
        return false;
    }

    /**
     * Returns whether this row should be used to calculate the points.
     */
    public boolean isRowProvidingTicLabels(final IDataRow dr) {
        // Every row takes part in point calculation.
        return true;
    }

    @Override
    public double getForcedXMaximum(Const.Scale scaleAssigned) {
        // The forced bounds are all 0, and the isAny...Forced methods below report false for every
        // scale.
        return 0;
    }

    @Override
    public double getForcedXMinimum(Const.Scale scaleAssigned) {
        return 0;
    }

    @Override
    public double getForcedYMaximum(Const.Scale scaleAssigned) {
        return 0;
    }

    @Override
    public double getForcedYMinimum(Const.Scale scaleAssigned) {
        return 0;
    }

    @Override
    public Color getChartBackground() {
        SpcChartSetup commonSetup = gcs.getCommonSpcChartSetup(dsIdx);
        return gcs.isSortAlignMode() ? commonSetup.getMpcChartSetup().getAxisBackground(
            ChartType.COMMON) : commonSetup.getAxisBackground(ChartType.COMMON);
    }

    @Override
    public int getPreferredChartAreaHeight() {
        return 0;
    }

    @Override
    public IDecoration getCursor() {
        // The common chart has no cursor decoration.
        return null;
    }

    @Override
    public ILinePainter getLineRenderer(final IDataRow dr) {
        // Creates a new renderer on each call, passing the row and this chart's setup, first setup
        // and chart type.
        return new NormalLineRenderer(dr, getSetup(), getFirstSetup(), getChartType());
    }

    @Override
    public boolean isAnyXMaximumForced(final Const.Scale scaleAssigned) {
        return false;
    }

    @Override
    public boolean isAnyXMinimumForced(final Const.Scale scaleAssigned) {
        return false;
    }

    @Override
    public boolean isAnyYMaximumForced(final Const.Scale scaleAssigned) {
        return false;
    }

    @Override
    public boolean isAnyYMinimumForced(final Const.Scale scaleAssigned) {
        return false;
    }

    @Override
    public boolean isBackgroundGradient() {
        return false;
    }

    @Override
    public boolean isHistogram() {
        return false;
    }

    @Override
    public int getClasses() {
        return 0;
    }

    @Override
    public boolean isContinuous() {
        return false;
    }

    @Override
    public boolean isVertical() {
        return false;
    }

    @Override
    public short getTicLabelNumberOfDecimals(boolean onX, Const.Scale scaleAssign) {
        return 0;
    }

    @Override
    public String getName() {
        // The name is the enum constant's name, not its toString.
        return ChartType.COMMON.name();
    }

    public List<TicLabelMetadata> getTicLabelMetadata() {
        // Each getTicLabelsFromSetup call reads the setup again; a null array gives an empty list.
        int numTics = getTicLabelsFromSetup() == null ? 0 : getTicLabelsFromSetup().length;
        List<TicLabelMetadata> ticLabelsMetadata = new ArrayList<>(numTics);
        for (int i = 0; i < numTics; i++) {
            Object ticLabelProperty = getTicLabelsFromSetup()[i];
            // Every entry uses the same row key, the MEAN name, a dot and the VALUE name, paired
            // with the setup's tic label property at the same index.
            TicLabelMetadata tlm = new TicLabelMetadata(ChartType.MEAN.name() + '.' + LineType.VALUE.name(),
                                                        ticLabelProperty);
            ticLabelsMetadata.add(tlm);
        }
        return ticLabelsMetadata;
    }

    public IParetoProperties getParetoProperties() {
        // The common chart has no Pareto properties.
        return null;
    }

}
