package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.views.IChartView;

import java.util.List;

/**
 * Class which provides algorithms for calculating the visible ranges for X and Y for Spc Pareto Chart. Field names and explanations can be found in declaration of
 * {@link SpcScaleControllerTemplate}.
 */
final class ParetoChartScaller extends SpcScaleControllerTemplate {
    /**
     * {@inheritDoc} <em>Adjustments:<em><br/>
     *
     * 1.) In vertical mode Y scale is calculated on all visible rows. <br/>
     * 2.) In horizontal mode Y scale is calculated only on values rows.<br/>
     * 3.) When no values are found, -1; 1 is explicitly set.<br/>
     * 4.) A range epsilon near zero is widened by a dynamic offset.
     *
     */
    @Override
    void scaleOnY(final IChartView chartView, final ChartType ct, final Const.Scale scaleAssign) {
        // Sentinels that any value row replaces. They are used only in horizontal mode.
        double tmpMinY = java.lang.Double.MAX_VALUE;
        double tmpMaxY = -java.lang.Double.MAX_VALUE;
        ChartProperties chartProps = (ChartProperties) chartView.getChartProperties();

        IDataRow dr = null;
        /*
         * Get the visible rows of the assigned scale
         */
        final List<String> xVisibleRows = scaleAssign == Const.Scale.SA_LEFT_BOTTOM ? chartView.getLeftVisibleRows() : chartView.getRightVisibleRows();
        String rowName = null;
        LineType drType = null;

        for (int i = 0; i < xVisibleRows.size(); i++) {
            rowName = xVisibleRows.get(i);
            dr = chartView.getDataSource().getDataRow(rowName);
            // Missing or empty rows add nothing to the range.
            if (dr == null || dr.getCount() == 0) {
                continue;
            }

            // Vertical mode widens the inherited minY/maxY from whatever they already hold.
            // Horizontal mode gathers only VALUE rows and copies the result after the loop.
            if (chartProps.isVertical()) {
                minY = (dr.getMinY() < minY) ? dr.getMinY() : minY;
                maxY = (dr.getMaxY() > maxY) ? dr.getMaxY() : maxY;
            } else {

                drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);// mandatory
                if (drType == LineType.VALUE) {
                    tmpMinY = (tmpMinY > dr.getMinY()) ? dr.getMinY() : tmpMinY;
                    tmpMaxY = (tmpMaxY < dr.getMaxY()) ? dr.getMaxY() : tmpMaxY;

                }// horizontal

            }
        }
        if (!chartProps.isVertical()) {
            minY = tmpMinY;
            maxY = tmpMaxY;

        }

        // check for Y range
        if (minY == java.lang.Double.MAX_VALUE || maxY == (-java.lang.Double.MAX_VALUE)) {
            // Nothing was found, so fall back to -1..1 and flag it through yDefault.
            minY = -1;
            maxY = 1;
            yDefault = true;
        }

        /* Adjust Y_min & Y_max in order to be unique */
        final double diffMaxMinY = Math.abs(maxY - minY);
        // A range of at most 1e-13 is widened on both sides by the same offset, so min and max
        // never coincide.
        if (diffMaxMinY <= 1e-13) {
            final double offset = getDynamicOffset(maxY);

            maxY += offset;
            minY -= offset;
        }

    }

    @Override
    void applyBorderOnX(final IChartView chartView, final Const.Scale sa) {
        IChartProperties chartProps = chartView.getChartProperties();
        if (chartProps.isVertical()) {
            // Adds half a unit on each side, e.g. X 0..4 becomes -0.5..4.5.
            minX -= 0.5;
            maxX += 0.5;

        }

        if (!chartProps.isVertical()) {
            final double diff = maxX - minX;
            // Horizontal adds 2% of the span at the top only, e.g. 0..125 becomes 0..127.5.
            maxX += 0.02 * diff;
        }
    }

    @Override
    void applyBorderOnY(final IChartView chartView, final Const.Scale sa) {

        IChartProperties chartProps = chartView.getChartProperties();
        // Hard coded 0.5
        minY -= 0.5;
        // The 2% is taken from the span already widened by 0.5, e.g. 0..10 gives -0.5..10.5, then
        // max 10.72.
        maxY += 0.5;
        if (chartProps.isVertical()) {
            final double diff = maxY - minY;
            maxY += 0.02 * diff;
        }// if vertical
    }

    @Override
    void overrideDynScale(IChartView chartView, ChartType ct) {
        // make nothing

    }
}
