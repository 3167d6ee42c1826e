/*
 * Chain link for ids that differ in both stat and CKC. It checks that the valuation leaves out the
 * chart type under test.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;

/**
 * 
 * different stat AND different CKC AND in OTHERS
 *
 */
class DecoInOtherChartHandler extends DecoHandler {

    DecoInOtherChartHandler(DecoHandler aDecoHandler, SpcChartSetup aSetup) {
        super(aDecoHandler, aSetup);
    }

    @Override
    Boolean isDecorator(ViolTypeDecoratorId aVtdId, boolean isTopViol, ChartType dstChartType,
            ChartType srcChartType, boolean isOverlay) {
        if (!aVtdId.isSameStat() && !aVtdId.isSameCKC()) {

            Boolean decoratorExist = null;

            // A top-violation id only applies to top-violation requests, and any other id only to
            // other requests, so a level mismatch yields null.
            if (aVtdId.isTopViolation() == isTopViol) {
                if (aVtdId.getValuation().isNotIn((isOverlay) ? srcChartType : dstChartType)) {

                    decoratorExist = (setup.isViolTypeSpecificDecorator(aVtdId)) ? Boolean.TRUE
                            : null;

                }
            }

            return decoratorExist;
        } else if (successor != null) {
            // Ids this link does not claim are passed unchanged down the chain, and with no
            // successor the result is FALSE.
            return successor.isDecorator(aVtdId, isTopViol, dstChartType, srcChartType, isOverlay);
        }

        // default
        return Boolean.FALSE;
    }
}
