/*
 * Supplies the line style and the point painters for one data row of a normal SPC chart. The
 * constructor builds a single shared decoration painter from the setup and groups the decorations
 * by category. getApplicableLineStyle looks up the row's line type and optional match id, picks a
 * style and stores both values in fields. getPointRenderer then reads those fields, so
 * getApplicableLineStyle must run first for the same row; until it does, drType is null and
 * getPointRenderer throws a NullPointerException. VALUE and OVERLAY rows get the shared
 * decorations, and BPW rows in a RAW box-and-whiskers chart get a box plot painter drawn beneath
 * them.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.CompositePointPainter;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DecoratorCategory;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.chart.views.painters.AbstractLinePainter;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.chart.views.painters.DefaultPointPainter;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SpaceSystemProperties;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Line Renderer special for normal chart. Different data rows shall be drawn in different modes.
 */
class NormalLineRenderer extends AbstractLinePainter {

    /**
     * Source of every decoration and of every line style except the matching styles.
     */
    private SpcChartSetup setup;
    /**
     * Read only in getApplicableLineStyle, to get the array of matching styles.
     */
    private SpcChartSetup firstSetup;
    /**
     * Row state written by getApplicableLineStyle and read later by getPointRenderer; null when
     * the row has no K_MATCH_ID.
     */
    private Integer matchId = null;
    private ChartType chartType;
    /**
     * Index into the matching styles. It starts as drType.getSpcK() and is replaced by matchId
     * modulo the number of styles; for example, matchId 7 with 3 styles gives index 1.
     */
    private int matchingLineType;
    private LineType drType;

    /**
     * Filled once in the constructor. The same instance is returned for each VALUE and OVERLAY row
     * and is also wrapped into the box plot composite.
     */
    private DefaultPointPainter decosCollection = new DefaultPointPainter();

    /**
     * The row is used only to decide whether the BASIC decoration is included, so the decorations
     * fit the row this renderer is built for.
     */
    NormalLineRenderer(IDataRow dr, SpcChartSetup theSetup, SpcChartSetup theFirstSetup, ChartType theChartType) {
        this.setup = theSetup;
        this.firstSetup = theFirstSetup;
        this.chartType = theChartType;
        initPointRenderer(dr);

    }

    private boolean isBoxAndWhiskers() {
        return this.setup.isBoxAndWhiskers();
    }

    private void initPointRenderer(IDataRow dr) {
        decosCollection.reset();

        // Each list is later registered under its own DecoratorCategory. The four violation lists
        // keep classic decorators apart from viol-type-specific ones, and violations in this chart
        // apart from violations in other charts.
        final List<IDecoration> always = new ArrayList<IDecoration>();
        final List<IDecoration> logical = new ArrayList<IDecoration>();

        // need to distinct violations in the same chart and in other charts,
        // even if view in the same chart is available:
        final List<IDecoration> classicViolationsInChart = new ArrayList<IDecoration>();
        final List<IDecoration> classicViolationsInOtherChart = new ArrayList<IDecoration>();
        final List<IDecoration> specificViolationsInChart = new ArrayList<IDecoration>();
        final List<IDecoration> specificViolationsInOtherChart = new ArrayList<IDecoration>();

        // BASIC is left out only when overlay mode is on and the row is an OVERLAY row. EWMA
        // overlay and additional annotations are added for every row.
        if (!setup.isOverlayModeON() || (LineType) dr.get(SpcDataRow.K_LINE_TYPE) != LineType.OVERLAY) {
            always.add(setup.getMainDecoration(DecoratorKey.BASIC));
        }
        always.add(setup.getMainDecoration(DecoratorKey.OVERLAY_EWMA));
        always.add(setup.getMainDecoration(DecoratorKey.ADDITIONAL_ANNOTATIONS));

        // The compatibility flag is passed on, so the set or order of logical keys can depend on
        // it. The SAMPLE_TAGS key is expanded into one decorator per sample tag instead of a
        // single main decoration.
        Collection<DecoratorKey> logicalDks = DecoratorCategory.LOGICAL.getDistinctClassicDecoKeys(SpaceSystemProperties.isZOrderSpace5Compatible());
        for (DecoratorKey dk : logicalDks) {
            if (dk == DecoratorKey.SAMPLE_TAGS) {
                List<PointDecorator> tagDecorators = getSampleTagDecorators();
                logical.addAll(tagDecorators);
            } else {
                logical.add(setup.getMainDecoration(dk));
            }
        }

        Collection<DecoratorKey> violInChartDks = DecoratorCategory.VIOLATIONS_IN_CHART.getClassicDecoKeys();
        for (DecoratorKey dk : violInChartDks) {
            classicViolationsInChart.add(setup.getMainDecoration(dk));
        }

        Collection<DecoratorKey> violInOtherChartDks = DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS.getClassicDecoKeys();
        for (DecoratorKey dk : violInOtherChartDks) {
            classicViolationsInOtherChart.add(setup.getMainDecoration(dk));
        }

        // With a null map no specific decorators are added. Because the map is sorted, each
        // specific list keeps the key order.
        final SortedMap<ViolTypeDecoratorId, PointDecorator> violTypeSpecificDecorators = setup.getViolTypeSpecificDecorators();

        if (violTypeSpecificDecorators != null) {
            final Set<Map.Entry<ViolTypeDecoratorId, PointDecorator>> allViolSpecificDecorators = violTypeSpecificDecorators.entrySet();
            ViolTypeDecoratorId key = null;

            if (allViolSpecificDecorators != null) {
                for (Map.Entry<ViolTypeDecoratorId, PointDecorator> entry : allViolSpecificDecorators) {
                    key = entry.getKey();
                    // isSameStat routes an entry to the in-chart list; any other entry goes to the
                    // other-charts list.
                    if (key.isSameStat()) {
                        specificViolationsInChart.add(entry.getValue());
                    } else {
                        specificViolationsInOtherChart.add(entry.getValue());
                    }
                }
            }

        }

        // The two branches differ only in where LOGICAL is registered: last in compatible mode,
        // right after ALWAYS otherwise. In both branches, classic violation decorators come before
        // the specific ones of the same category.
        if (SpaceSystemProperties.isZOrderSpace5Compatible()) {
            // space5 keeps in smap file old decorator z-order key, so for a smap compatible with old 5 version the following order apply:
            decosCollection.addDecorations(DecoratorCategory.ALWAYS, always);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS, classicViolationsInOtherChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS, specificViolationsInOtherChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_CHART, classicViolationsInChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_CHART, specificViolationsInChart);
            decosCollection.addDecorations(DecoratorCategory.LOGICAL, logical);
        } else {
            decosCollection.addDecorations(DecoratorCategory.ALWAYS, always);
            decosCollection.addDecorations(DecoratorCategory.LOGICAL, logical);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS, classicViolationsInOtherChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_OTHER_CHARTS, specificViolationsInOtherChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_CHART, classicViolationsInChart);
            decosCollection.addDecorations(DecoratorCategory.VIOLATIONS_IN_CHART, specificViolationsInChart);
        }
    }

    /**
     * Builds one PointDecorator per tag returned by getAllSampleTags(null, false), using the tag's
     * point style and icon. Every tag gets the same Boolean.TRUE and the same fixed numeric
     * argument.
     */
    private static List<PointDecorator> getSampleTagDecorators() {

        List<PointDecorator> tagDecorators = new ArrayList<PointDecorator>();

        final Collection<SampleTag> allSampleTags = SampleTagManager.getAllSampleTags(null, false);

        for (SampleTag sampleTag : allSampleTags) {
            PointStyle ps = sampleTag.getPointStyle();

            PointDecorator pd = new PointDecorator(sampleTag, Boolean.TRUE, 2147483635, ps, sampleTag.getIcon());
            tagDecorators.add(pd);
        }
        return tagDecorators;
    }

    /* (non-Javadoc)
     * @see com.talriro.chart.views.painters.AbstractLinePainter#getApplicableLineStyle(com.talriro.chart.base.IDataRow)
     */
    @Override
    public LineDecorator getApplicableLineStyle(IDataRow dr) {
        // A row without a line type gets no style. drType then stays null, which getPointRenderer
        // cannot handle.
        drType = (LineType) dr.get(SpcDataRow.K_LINE_TYPE);// mandatory
        if (drType == null) {
            return null;
        }
        matchingLineType = drType.getSpcK();

        matchId = (Integer) dr.get(SpcDataRow.K_MATCH_ID);// optional
        // Comes from firstSetup, not setup.
        LineDecorator[] matchingStyles = firstSetup.getMatchingStyles();

        // The following code uses the modulo number of available matching styles by
        // dividing matchId by the array matchingStyles.length to identify the
        // matching styles:
        if (matchId != null) {
            // An empty matching-styles array makes the modulo throw ArithmeticException.
            int numMatchStylesAvail = matchingStyles.length;
            matchingLineType = matchId % numMatchStylesAvail;
        }

        // Matching styles replace the normal style only for VALUE, OVERLAY and BPW rows. For other
        // types, matchingLineType is still updated but the style comes from the switch.
        if (matchId != null && (drType == LineType.VALUE || drType == LineType.OVERLAY || drType == LineType.BPW)) {
            return matchingStyles[matchingLineType];
        }
        // Each CKC_ variant shares the style of its plain counterpart. Any line type not listed
        // here ends in the IllegalArgumentException below.
        switch (drType) {
        case UCL:
        case LCL:
        case CKC_UCL:
        case CKC_LCL:
            return setup.getControlLimitsStyle();
        case UAL:
        case LAL:
        case CKC_LAL:
        case CKC_UAL:
            return setup.getAlarmLimitsStyle();
        case CALC_UCL:
        case CALC_LCL:
            return setup.getCalcControlLimitsStyle();
        case CALC_UAL:
        case CALC_LAL:
            return setup.getCalcAlarmLimitsStyle();
        case OVERLAY_UCL:
        case OVERLAY_LCL:
        case CKC_OVERLAY_UCL:
        case CKC_OVERLAY_LCL:
            return setup.getOverlayEWMAControlLimitsStyle();
        case CALC_OVERLAY_UCL:
        case CALC_OVERLAY_LCL:
            return setup.getCalcOverlayEWMAControlLimitsStyle();
        case CENTER:
        case CKC_CENTER:
            return setup.getControlCenterStyle();
        case CALC_CENTER:
            return setup.getCalcControlCenterStyle();
        case OVERLAY_CENTER:
        case CKC_OVERLAY_CENTER:
            return setup.getOverlayEWMAControlCenterStyle();
        case CALC_OVERLAY_CENTER:
            return setup.getCalcOverlayEWMAControlCenterStyle();
        case USL:
        case LSL:
        case USLRAW:
        case LSLRAW:
            return setup.getSpecificationLimitsStyle();
        case RAW_EXT_USL:
        case RAW_EXT_LSL:
        case MEAN_EXT_USL:
        case MEAN_EXT_LSL:
            return setup.getExtSpecificationLimitsStyle();
        case TARGET:
        case TARGETRAW:
            return setup.getSpecificationTargetStyle();
        // Reached only by VALUE and BPW rows without a match id; with a match id they returned
        // above.
        case VALUE:
        case BPW:
            return setup.getValuesStyle();
        case OVERLAY:
            return setup.getOverlayEWMAValuesStyle();
        case ZONE_A_UPPER:
        case ZONE_A_LOWER:
        case ZONE_C_UPPER:
        case ZONE_C_LOWER:
        case CKC_ZONE_A_UPPER:
        case CKC_ZONE_A_LOWER:
        case CKC_ZONE_C_UPPER:
        case CKC_ZONE_C_LOWER:
            return setup.getZonesStyle();
        default:
            throw new IllegalArgumentException("Not known line style for data row " + dr);
        }
    }

    /**
     * Returns one of three results: a box plot composite, the shared decoration painter for VALUE
     * and OVERLAY rows, or null for every other row type. It depends on the fields set by the last
     * getApplicableLineStyle call.
     */
    public IPointPainter getPointRenderer(IDataPoint dp) {
        // for RAW CHART CASE ONLY
        if (drType.equals(LineType.BPW) && chartType == ChartType.RAW && isBoxAndWhiskers()) {
            // Matched rows take the color of their matching style, looked up in setup rather than
            // firstSetup; all other rows take the BASIC decoration color.
            Color color = matchId != null ? this.setup.getMatchingStyles()[matchingLineType].getColor() : setup.getMainDecoration(DecoratorKey.BASIC).getColor();

            Boolean areRawValueAvailables = (Boolean) dp.get(DpKey.RAW_AVAIL);
            // A missing RAW_AVAIL flag counts as false, which forces the BUTTERFLY style.
            final boolean bAreRawValueAvailables = (areRawValueAvailables != null && areRawValueAvailables);

            // if no raw values are available, then show the Box Plots as Butterfly-Box Plots
            final BoxPlotPainter.BwpStyle bwpStyle = bAreRawValueAvailables ? this.setup.getBwpStyle() : BoxPlotPainter.BwpStyle.BUTTERFLY;

            BoxPlotPainter painter = new BoxPlotPainter(color, setup.getMainDecoration(DecoratorKey.BASIC).getThickness(), setup.getMainDecoration(DecoratorKey.BASIC).getSize(),
                    bwpStyle);

            // The box plot painter is added before the decorations, so the composite holds it
            // first.
            Collection<IPointPainter> pps = new ArrayList<IPointPainter>(2);
            ((Collection) pps).add(painter);

            pps.add(decosCollection);

            CompositePointPainter compPP = new CompositePointPainter(pps);
            return compPP;
        }

        return !drType.equals(LineType.VALUE) && !drType.equals(LineType.OVERLAY) ? null : decosCollection;
    }

}
