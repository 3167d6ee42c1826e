/*
 * Paired getters and setters for per-chart display options: time ruler, scroll bar, legend and
 * tick label source.
 */
package com.talriro.chart.spc;

public interface ICommonChartTypeSetup {

    boolean hasTimeRuler();
    void setTimeRuler(boolean ruler);
    boolean hasScrollBar();
    void setScrollBar(boolean sb);
    boolean hasLegend();
    void setLegend(boolean legend);
    TicLabelSource getTicLabelSource();
    void setTicLabelSource(final TicLabelSource ticLabelSource);
    
}
