package com.talriro.chart.spc.filter;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;

/**
 * Base of a chain of handlers deciding whether a violation type decorator applies.
 */
class DecoHandler {
    /**
     * A null successor ends the chain.
     */
    protected DecoHandler successor; // the next handler

    protected SpcChartSetup setup;

    DecoHandler() {
        successor = null;
        setup = null;
    }

    DecoHandler(DecoHandler aDecoHandler, SpcChartSetup aSetup) {
        successor = aDecoHandler;
        setup = aSetup;
    }

    /**
     * FALSE means no handler in the chain claimed the case. Subclasses return null when they claim
     * the case but no decorator applies.
     */
    Boolean isDecorator(ViolTypeDecoratorId aVtdId, boolean isTopViol, ChartType dstChartType,
            ChartType srcChartType, boolean isOverlay) {
        // by default
        return Boolean.FALSE;
    }

}
