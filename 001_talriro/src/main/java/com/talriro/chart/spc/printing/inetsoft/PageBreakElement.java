package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints a pageBreak
 */
final class PageBreakElement implements IStyleSheetElement {

    /**
     * Creates a new instance of PageBreakElement
     */
    PageBreakElement() {
    }

    /**
     * Creates a pageBreak in <code>aStyleSheet</code>
     * @param aStyleSheet the StyleSheet where the pageBreak is included
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // This element holds no state, so every instance adds the same page break; squeezeFactor
        // has no effect.
        aStyleSheet.addPageBreak();
    }

}
