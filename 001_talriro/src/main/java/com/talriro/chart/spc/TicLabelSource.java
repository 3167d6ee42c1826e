/*
 * Pairs each tick-label source with a fixed int index; valueOf(int) reverses getIndex().
 */
package com.talriro.chart.spc;

public enum TicLabelSource {
    STATISTIC_ROW(0), RAW_ROW(1), MIXED(2);
    
    private int idx;
    
    TicLabelSource(int anIdx) {
        this.idx = anIdx;
    }
    
    public int getIndex(){
        return this.idx;
    }
    
    public static TicLabelSource valueOf(int anIdx) {
        switch(anIdx) {
        case 0 : return STATISTIC_ROW;
        case 1 : return RAW_ROW;
        case 2 : return MIXED;
        }
        // Unknown indexes, such as 3 or -1, map to MIXED.
        return MIXED;
    }
}
