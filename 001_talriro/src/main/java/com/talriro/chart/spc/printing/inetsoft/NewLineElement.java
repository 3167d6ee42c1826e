package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints new lines
 */
final class NewLineElement implements IStyleSheetElement {

    /**
     * Passed unchanged to addNewline; zero or negative counts are not checked here.
     */
    private int numLines;

    /**
     * Creates a new instance of NewLineElement
     */
    NewLineElement(int aNumLines) {
        numLines = aNumLines;
    }

    /**
     * Creates a defined number of new lines in a <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the new lines are added to
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // squeezeFactor is ignored, so the number of lines never scales.
        aStyleSheet.addNewline(numLines);
    }
}
