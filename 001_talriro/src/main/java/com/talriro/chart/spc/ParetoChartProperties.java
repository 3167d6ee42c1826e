/*
 * Chart properties for a Pareto chart, built on the histogram properties. In a RAW chart, VALUE
 * rows are split by row name into count rows and cumulative-percentage rows, and each kind is
 * shown on one scale, picked by the orientation. The percentage scale is forced to run from 0 to
 * FIXED_SCALE_LIMIT, while the other scale falls back to the parent's limits. Area flags, axis
 * styles, tic label metadata and the line renderer follow the same vertical or horizontal choice.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.AxisStyle;
import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.TicLabelMetadata;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;

import java.util.ArrayList;
import java.util.List;

class ParetoChartProperties extends HistoChartProperties {
    // Fixed to standard fixed scale:
    private static final int FIXED_SCALE_LIMIT = 125;

    /**
     * Supplied by the caller and returned as is; its key bar style association is passed to every
     * line renderer.
     */
    private IParetoProperties paretoProps;
    /**
     * The group's master setup, passed to each ParetoLineRenderer.
     */
    private SpcChartSetup setup;

    ParetoChartProperties(GroupChartSetup theGroupSetup, int theDsIdx, ChartType theChartType, IParetoProperties theParetoProps) {
        super(theGroupSetup, theDsIdx, theChartType);
        paretoProps = theParetoProps;
        setup = theGroupSetup.getMasterSetup();
    }

    /**
     * For RAW VALUE rows in a vertical chart, count rows go to left/bottom and percentage rows to
     * right/top; horizontal charts swap the two. All other rows use the parent's rule, and a null
     * row is never visible.
     */
    @Override
    public boolean isRowVisible(final IDataRow dr, final Const.Scale scaleAssign) {
        if (dr == null) {
            return false;
        }
        final LineType drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);
        final boolean isParetoRow = isParetoRow(dr);
        final boolean isParetoPercentageRow = isParetoPercentageRow(dr);
        if (getChartType() == ChartType.RAW && drType == LineType.VALUE) {
            if (!isVertical()) {
                return scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? isParetoPercentageRow : isParetoRow;
            }
            return scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? isParetoRow : isParetoPercentageRow;
        }
        return super.isRowVisible(dr, scaleAssign);
    }

    /**
     * Both tests use substring matching: a row is a Pareto row if its name contains the RAW chart
     * type text anywhere, and a percentage row if the name also contains "._pareto_perc_sum_".
     */
    private static boolean isParetoRow(IDataRow dr) {
        return dr.getName().contains(ChartType.RAW.toString()) && !dr.getName().contains("._pareto_perc_sum_");
    }

    private static boolean isParetoPercentageRow(IDataRow dr) {
        return dr.getName().contains(ChartType.RAW.toString()) && dr.getName().contains("._pareto_perc_sum_");
    }

    /**
     * Horizontal charts force the X minimum on both scales but the X maximum only on left/bottom;
     * vertical charts force both Y limits only on right/top.
     */
    @Override
    public boolean isAnyXMinimumForced(Const.Scale scaleAssigned) {
        return !isVertical();
    }

    @Override
    public boolean isAnyXMaximumForced(Const.Scale scaleAssigned) {
        return !isVertical() && (scaleAssigned == Const.Scale.SA_LEFT_BOTTOM);
    }

    @Override
    public boolean isAnyYMinimumForced(final Const.Scale scaleAssigned) {
        return isVertical() && (scaleAssigned == Const.Scale.SA_RIGHT_TOP);
    }

    @Override
    public boolean isAnyYMaximumForced(final Const.Scale scaleAssigned) {
        return isVertical() && (scaleAssigned == Const.Scale.SA_RIGHT_TOP);
    }

    /**
     * A forced minimum is 0 and a forced maximum is FIXED_SCALE_LIMIT; any scale that is not
     * forced falls back to the parent's value.
     */
    @Override
    public double getForcedXMinimum(final Const.Scale scaleAssigned) {
        return isAnyXMinimumForced(scaleAssigned) ? 0 : super.getForcedXMinimum(scaleAssigned);
    }

    @Override
    public double getForcedXMaximum(final Const.Scale scaleAssigned) {
        return isAnyXMaximumForced(scaleAssigned) ? FIXED_SCALE_LIMIT : super.getForcedXMaximum(scaleAssigned);
    }

    @Override
    public double getForcedYMinimum(final Const.Scale scaleAssigned) {
        return isAnyYMinimumForced(scaleAssigned) ? 0 : super.getForcedYMinimum(scaleAssigned);
    }

    @Override
    public double getForcedYMaximum(final Const.Scale scaleAssigned) {
        return isAnyYMaximumForced(scaleAssigned) ? FIXED_SCALE_LIMIT : super.getForcedYMaximum(scaleAssigned);
    }

    @Override
    public IParetoProperties getParetoProperties() {
        return this.paretoProps;
    }

    /**
     * Create and return a ParetoLine Renderer.
     */
    @Override
    public ILinePainter getLineRenderer(IDataRow dr) {
        // Builds a new renderer on every call.
        return new ParetoLineRenderer(dr, paretoProps.getKeyBarStylesAssoc(), this.setup);
    }

    /**
     * Example: a vertical chart with an X axis gives 0x10|1|4|2 = 23, and a horizontal chart
     * without one gives 0x10|1|8 = 25.
     */
    @Override
    public int getAreaFlags() {
        int areaFlags = 0;

        // plot only
        areaFlags |= 0x10;

        // axis lines on X
        areaFlags |= 1;

        // axis lines on Y
        areaFlags |= hasXAxis() ? 4 : 0;

        // vertical rendering
        areaFlags |= isVertical() ? 2 : 0;

        // inverted when horizontal
        areaFlags |= isVertical() ? 0 : 8;
        return areaFlags;
    }

    /**
     * Build the Axis Styles.
     */
    @Override
    void initAxisStyles() {
        final AxisStyle bottomXAxisStyle;
        final AxisStyle topXAxisStyle;
        final AxisStyle leftYAxisStyle;
        final AxisStyle rightYAxisStyle;

        // Vertical charts get point labels at the bottom, value labels on the left and fixed
        // labels on the right, with no top axis. Horizontal charts get fixed labels at the bottom,
        // point labels on the left and vertical value labels on top, with no right axis.
        bottomXAxisStyle = isVertical() ? new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, getTicLabelMetadata(), isRot45(), getTicFont(), getAxisDecorationsFont(), false,
                false, false) : new AxisStyle(null, AxisStyle.TicLabelsMode.FIXED, null, isRot45(), getTicFont(), getAxisDecorationsFont(), false, false, false);

        leftYAxisStyle = isVertical() ? new AxisStyle(null, AxisStyle.TicLabelsMode.VALUE, getTicLabelMetadata(), false, getTicFont(), getAxisDecorationsFont(), false, false,
                false) : new AxisStyle(null, AxisStyle.TicLabelsMode.POINT, getTicLabelMetadata(), false, getTicFont(), getAxisDecorationsFont(), false, false, false);

        rightYAxisStyle = isVertical() ? new AxisStyle(null, AxisStyle.TicLabelsMode.FIXED, null, false, getTicFont(), getAxisDecorationsFont(), false, false, false) : null;

        topXAxisStyle = isVertical() ? null : new AxisStyle(null, AxisStyle.TicLabelsMode.VALUE, null, false, getTicFont(), getAxisDecorationsFont(), false, false, false);

        if (topXAxisStyle != null) {
            topXAxisStyle.setVerticalTicLabelsOnly();
        }

        setBottomXAxisStyle(bottomXAxisStyle);

        setTopXAxisStyle(topXAxisStyle);

        setLeftYAxisStyle(leftYAxisStyle);

        setRightYAxisStyle(rightYAxisStyle);
    }

    @Override
    public Object[] getTicLabelsFromSetup() {
        // A single fixed key, so getTicLabelMetadata builds exactly one entry.
        return new Object[] { "Counts_tick_label_key" };

    }

    @Override
    public boolean isRowAcceptsCursor(IDataRow dr) {
        // Only count rows take the cursor, and getCursor supplies no cursor decoration.
        return isParetoRow(dr);
    }

    @Override
    public IDecoration getCursor() {
        return null;
    }

    @Override
    public boolean isRowProvidingTicLabels(IDataRow dr) {
        // Every row, including null, is reported as providing tic labels.
        return true;
    }

    @Override
    public int getRepresentation() {
        return 1; // set as histo
    }

    @Override
    public List<TicLabelMetadata> getTicLabelMetadata() {
        final int numTics = this.getTicLabelsFromSetup().length;
        final List<TicLabelMetadata> ticLabelsMetadata = new ArrayList<TicLabelMetadata>(numTics);

        for (int i = 0; i < numTics; i++) {
            // Every entry is tied to the row key formed from the RAW chart type text, a dot, and
            // the VALUE name.
            TicLabelMetadata tlm = new TicLabelMetadata(ChartType.RAW.toString() + '.' + LineType.VALUE.name(), this.getTicLabelsFromSetup()[i]);
            ticLabelsMetadata.add(tlm);

        }

        return ticLabelsMetadata;
    }
}// class ParetoChartProperties
