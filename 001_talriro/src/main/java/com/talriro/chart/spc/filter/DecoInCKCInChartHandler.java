/*
 * Chain link that claims ids with the same stat and the same CKC. For these it decides by the
 * violation level and by whether the valuation includes the chart type. Any other id goes on to
 * the successor.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;

/**
 * 
 * same stat AND same CKC AND in CHART
 *
 */
class DecoInCKCInChartHandler extends DecoHandler {

    DecoInCKCInChartHandler(DecoHandler aDecoHandler, SpcChartSetup aSetup) {
        super(aDecoHandler, aSetup);
    }

    @Override
    Boolean isDecorator(ViolTypeDecoratorId aVtdId, boolean isTopViol, ChartType dstChartType,
            ChartType srcChartType, boolean isOverlay) {
        if (aVtdId.isSameStat() && aVtdId.isSameCKC()) {

            // This stays null, meaning undecided, unless every check passes and setup marks the id
            // as specific.
            Boolean decoratorExist = null;

            if (aVtdId.isTopViolation() == isTopViol) {
                if (aVtdId.getValuation().isIn((isOverlay) ? srcChartType : dstChartType)) {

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
