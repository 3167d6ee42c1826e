package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints a separator in footer
 */
final class FooterSeparatorElement implements IStyleSheetElement {

    /**
     * Creates a new instance of FooterSeparatorElement
     */
    FooterSeparatorElement() {
    }

    /**
     * Creates a footer separator in <code>aStyleSheet</code>
     * @param aStyleSheet the StyleSheet where the separator is included
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // The same argument is passed to addHeaderSeparator in HeaderSeparatorElement; change both
        // together to keep header and footer separators alike.
        aStyleSheet.addFooterSeparator(4097);
    }

}
