package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints spaces
 */
final class SpaceElement implements IStyleSheetElement {

    /**
     * Unlike the other elements' fields, this one is package-private, so classes in this package
     * can change it after construction.
     */
    int numSpaces;

    /**
     * Creates a new instance of SpaceElement
     */
    SpaceElement(int aNumSpace) {
        numSpaces = aNumSpace;
    }

    /**
     * Creates a set of spaces in a <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the spaces are added
     * @param squeezeFactor factor for dilatating or squeezing the text (not used)
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // The count is passed unchanged and squeezeFactor is ignored.
        aStyleSheet.addSpace(numSpaces);
    }
}
