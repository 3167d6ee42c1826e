/*
 * Merges three setup interfaces and adds flags for x-axis suppression and sort alignment.
 */
package com.talriro.chart.spc;

public interface IMpcSetup extends IChartTypeSetup, ICommonChartTypeSetup, IGeneralSetup {

    void setXaxisSupressed(boolean supressed);
    boolean isXaxisSupressed();

    void setSortAlign(boolean sortAlign);
    boolean isSortAlign();

}
