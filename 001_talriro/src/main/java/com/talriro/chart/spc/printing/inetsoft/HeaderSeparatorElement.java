package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints a separator in header
 */
final class HeaderSeparatorElement implements IStyleSheetElement {

    /**
     * Creates a new instance of HeaderSeparatorElement
     */
    HeaderSeparatorElement() {
    }

    /**
     * Creates a header separator in <code>aStyleSheet</code>
     * @param aStyleSheet the StyleSheet where the separator is included
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // Same argument as in FooterSeparatorElement; squeezeFactor is ignored, so the separator
        // does not scale.
        aStyleSheet.addHeaderSeparator(4097);
    }

}
