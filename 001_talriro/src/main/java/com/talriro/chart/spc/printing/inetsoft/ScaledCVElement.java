package com.talriro.chart.spc.printing.inetsoft;

import com.talriro.chart.views.ChartView;

import inetsoft.report.StyleSheet;

/**
 * Implementation of IStyleSheetElement which prints a chart view scaled to a given size
 */
final class ScaledCVElement implements IStyleSheetElement {

    private ChartView cv;
    /**
     * printWidth and printHeigh keep the unsqueezed size; the getters return it, not the size
     * passed in add.
     */
    private double printWidth;
    private double printHeigh;

    /**
     * Creates a new instance of ScaledCVElement
     */
    ScaledCVElement(ChartView aCv, double aPrintWidth, double aPrintHeight) {
        cv = aCv;
        printWidth = aPrintWidth;
        printHeigh = aPrintHeight;
    }

    /**
     * Returns the width printed on the paper
     * @return the width
     */
    public double getPrintWidth() {
        return printWidth;
    }

    /**
     * Returns the height printed on the paper
     * @return the height
     */
    public double getPrintHeigh() {
        return printHeigh;
    }

    /**
     * Adds the chart view as a component to the <code>StyleSheet</code>
     * @param aStyleSheet the StyleSheet where the chart view is added to
     * @param squeezeFactor factor for dilatating or squeezing the print size
     */
    @Override
    public void add(StyleSheet aStyleSheet, double squeezeFactor) {
        // Both dimensions use the same factor, keeping the aspect ratio; 400 x 300 with factor 0.5
        // is added as 200 x 150. Only this element here uses squeezeFactor.
        aStyleSheet.addComponent(cv, printWidth * squeezeFactor, printHeigh * squeezeFactor);
    }
}
