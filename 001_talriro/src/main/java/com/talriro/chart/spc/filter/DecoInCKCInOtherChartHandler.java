/*
 * Chain link for ids with a different stat but the same CKC. An id with the same top-violation
 * level whose valuation excludes the chart type gives TRUE when setup marks it specific, and null
 * otherwise. Ids that don't match go on to the successor, or get FALSE at the end of the chain.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;

/**
 * 
 * different stat AND same CKC AND in OTHERS
 *
 */
class DecoInCKCInOtherChartHandler extends DecoHandler {

    DecoInCKCInOtherChartHandler(DecoHandler aDecoHandler, SpcChartSetup aSetup) {
        super(aDecoHandler, aSetup);
    }

    @Override
    Boolean isDecorator(ViolTypeDecoratorId aVtdId, boolean isTopViol, ChartType dstChartType,
            ChartType srcChartType, boolean isOverlay) {
        if (!aVtdId.isSameStat() && aVtdId.isSameCKC()) {

            Boolean decoratorExist = null;

            if (aVtdId.isTopViolation() == isTopViol) {
                // Overlay charts test the source chart type, and all other charts test the
                // destination.
                if (aVtdId.getValuation().isNotIn((isOverlay) ? srcChartType : dstChartType)) {

                    decoratorExist = (setup.isViolTypeSpecificDecorator(aVtdId)) ? Boolean.TRUE
                            : null;

                }
            }

            return decoratorExist;
        } else if (successor != null) {
            return successor.isDecorator(aVtdId, isTopViol, dstChartType, srcChartType, isOverlay);
        }

        // default
        return Boolean.FALSE;
    }

}
