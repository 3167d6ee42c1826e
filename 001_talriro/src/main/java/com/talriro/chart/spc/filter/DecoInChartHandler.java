/*
 * Chain link for ids with the same stat and a different CKC. Once it claims an id it answers by
 * itself and never asks the successor, so the order of links in the chain decides which rule wins.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;

/**
 * 
 * same stat AND different CKC AND in CHART
 *
 */
class DecoInChartHandler extends DecoHandler {
    
    DecoInChartHandler(DecoHandler aDecoHandler, SpcChartSetup aSetup) {
        super(aDecoHandler, aSetup);
    }
    
    @Override
    Boolean isDecorator(ViolTypeDecoratorId aVtdId, boolean isTopViol,
            ChartType dstChartType, ChartType srcChartType, boolean isOverlay) {
        if (aVtdId.isSameStat() && !aVtdId.isSameCKC()) {
            
            Boolean decoratorExist = null;
            
            if (aVtdId.isTopViolation() == isTopViol) {
                if (aVtdId.getValuation().isIn((isOverlay) ? srcChartType : dstChartType)) {
                    
                    decoratorExist = (setup.isViolTypeSpecificDecorator(aVtdId)) ? Boolean.TRUE : null;
                    
                }
            }
            
            // Null here means the id was claimed but has no decorator, which differs from the
            // FALSE returned when the chain ends without any link claiming the id.
            return decoratorExist;
        } else if (successor != null) {
            return successor.isDecorator(aVtdId, isTopViol, dstChartType, srcChartType, isOverlay);
        }

        // default
        return Boolean.FALSE;
    }

}
